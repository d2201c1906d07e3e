/*
 * Base for export actions that each add a menu item and, when it is clicked, hand the current
 * selection to setGpsNodes. Constructing an instance is enough to register it, because the
 * constructor adds the menu entry with the instance as its listener. registerConverters builds one
 * instance of each shown export format.
 */
package org.dratara.GpsMgr.converters.output;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.dratara.GpsMgr.converters.CurrentSelectionHolder;

public abstract class OutputConverter implements ActionListener {
	private static final long serialVersionUID = 2924423661520495556L;

	private String name;

	public OutputConverter(String name, JMenu convertersMenu) {
		this.name = name;
		addMenuEntry(convertersMenu);
	}

	public static void registerConverters(Component parent, JMenu convertersMenu) {
		new GoogleEarthOutput(parent, convertersMenu);
		new GoogleMapOutput(parent, convertersMenu);
		new GpxOutput(parent, convertersMenu);
		new YahooMapOutput(parent, convertersMenu);
		new CsvOutput(parent, convertersMenu);
	}

	private void addMenuEntry(JMenu convertersMenu) {
		JMenuItem menu = new JMenuItem(name);
		convertersMenu.add(menu);
		menu.addActionListener(this);
	}

	public abstract void setGpsNodes(Collection nodes);

	public void actionPerformed(ActionEvent e) {
		Object[] selections = CurrentSelectionHolder.get().getCurrentSelections();
		// With no selection, nothing is exported; otherwise the array is passed on as a List.
		if (selections != null) {
			setGpsNodes(Arrays.asList(selections));
		}
	}
}
