package org.dratara.GpsMgr;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockableFactory;
import org.flexdock.view.View;
import org.dratara.GpsMgr.browsers.GPSTree;
import org.dratara.GpsMgr.editors.map.MapControlArea;
import org.dratara.GpsMgr.editors.setup.SetupPanel;
import org.dratara.GpsMgr.editors.text.DataEditor;

/**
 * Handles creating views/dockables
 */
public class ViewFactory implements DockableFactory {
	/**
	 * Id for the editor panel
	 */
	static final String EDITOR = "Editor";
	/**
	 * Id for the map panel
	 */
	static final String MAP = "Map";
	/**
	 * Id for the tree
	 */
	static final String TREE = "Tree";
	/**
	 * Id for the setup
	 */
	static final String SETUP = "Setup";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.flexdock.docking.DockableFactory#getDockableComponent(java.lang.String
	 * )
	 */
	public Component getDockableComponent(String dockableId) {
		// Each known id builds a new view with a new panel on every call; any other id returns
		// null.
		if (TREE.equals(dockableId)) {
			return createView(TREE, TREE, new GPSTree());
		} else if (MAP.equals(dockableId)) {
			return createView(MAP, MAP, new MapControlArea());
		} else if (EDITOR.equals(dockableId)) {
			return createView(EDITOR, EDITOR, new DataEditor());
		} else if (SETUP.equals(dockableId)) {
			return createView(SETUP, SETUP, new SetupPanel());
		} else
			return null;
	}

	/**
	 * Create a FlexDock view
	 * 
	 * @param id
	 *            view id
	 * @param text
	 *            view title
	 * @param component
	 *            panel to host in the view
	 * @return the view to pass to flexdock
	 */
	private View createView(String id, String text, JComponent component) {
		// The id is also used as the title, so renaming a constant changes both the lookup key and
		// the visible caption.
		View view = new View(id, text);
		// no close / pin for the tree
		if (!id.equals(TREE)) {
			view.addAction("close");
			view.addAction("pin");
		}
		// Every hosted panel gets the same one pixel gray line border.
		component.setBorder(new LineBorder(Color.GRAY, 1));
		view.setContentPane(component);
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.flexdock.docking.DockableFactory#getDockable(java.lang.String)
	 */
	public Dockable getDockable(String dockableId) {
		return null;
	}
}
