package org.dratara.GpsMgr;

import org.flexdock.perspective.LayoutSequence;
import org.flexdock.perspective.Perspective;
import org.flexdock.perspective.PerspectiveFactory;

/**
 * This PerspectiveFactory implementation is intended to provide the FlexDock Perspective
 * for which no default is present. The Perspective provides the layout of the DockableViews.
 *  
 *  @see org.flexdock.perspective.PerspectiveManager
 *  @see org.flexdock.perspective.Perspective
 */
public class GPSPerspectiveFactory implements PerspectiveFactory {
	/**
	 * This id must match the one passed to setDefaultPerspective and OpenPerspectiveAction in
	 * GpsMgr.
	 */
	final static String DEFAULT = "default";

	/**
	 * This method will be called as the need arises to instantiate
	 * any Perspective for which this PerspectiveFactory was configured.
	 */
	public Perspective getPerspective(String persistentId) {
		// persistentId is ignored: every requested perspective gets the default layout.
		return createDefaultPerspective();
	}

	/**
	 * Creates a new instance of the default Perspective.  This methods uses the
	 * Perspective class itself to declare the layout of DockableViews.  Another
	 * approach would be to create a Perspective implementation that defines this
	 * default layout.
	 */
	private Perspective createDefaultPerspective() {
		// first create the basic Perspective instance and give it a description
		Perspective perspective = new Perspective(DEFAULT, "Default");
		
		// fetch the first LayoutSequence that corresponds to the default layout
		LayoutSequence sequence = perspective.getInitialSequence(true);
		
		// now place the DockablePanels into defined root locations
		sequence.add("Tree");
		// Map is docked east of Tree and Editor south of Map. The float is the split proportion
		// given to FlexDock.
		sequence.add("Map", "Tree", "EAST", 0.7f);
		sequence.add("Editor", "Map", "SOUTH", 0.5f);

		return perspective;
	}
}
