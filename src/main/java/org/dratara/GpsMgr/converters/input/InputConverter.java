package org.dratara.GpsMgr.converters.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.dratara.GpsMgr.GPSController;
import org.dratara.GpsMgr.converters.CurrentSelectionHolder;

/**
 * Way to import GPS data into the GPS databag.
 * After the selection of the file/GPS, the implementation
 * will have to fill the GPSDatabag local data and just send
 * a complete change notification.
 *
 */
public abstract class InputConverter implements ActionListener {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/** name as displayed to the user in the menu */
	private String name;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Public functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public InputConverter(String name, JMenu convertersMenu) {
		this.name = name;
		// The menu entry is added during construction, so every new instance adds one more item to
		// the menu.
		addMenuEntry(convertersMenu);
	}
	
	/**
	 * Add an entry with this class name into the menu
	 * @param convertersMenu the menu to add to
	 */
	private void addMenuEntry(JMenu convertersMenu) {
		JMenuItem menu = new JMenuItem(name);
		convertersMenu.add(menu);
		menu.addActionListener(this);
	}
	
	/**
	 * Will register all the know converters
	 * @param convertersMenu the menu to add each converters to
	 */
	public static void registerConverters(JMenu convertersMenu) {
		// A null parent gives the file dialog no owner component.
		new GpxInput(convertersMenu, null);
		CurrentSelectionHolder.get(); // so the instance will exist
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		/* test to see if a gps has already been connected */
		if (GPSController.get().getFactory() == null) {
			System.out.println("You must at least connect your GPS to your PC once for that");
			return;
		}

		convertInput();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Helper functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * To implement.
	 * Will make the convertion
	 */
	protected abstract void convertInput();
}
