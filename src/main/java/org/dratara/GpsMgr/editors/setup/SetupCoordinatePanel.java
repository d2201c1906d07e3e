/*
 * Builds the bordered "Coordinates & maps" form, whose rows edit the coordinate type, datum and
 * map location of the given PresentationModel. Each widget is bound to a buffered property of that
 * model, so edits stay in its buffer until the owner commits or flushes them. Labels sit in column
 * 0 with no horizontal weight and editors sit in column 1 with weight 1, so only the editors widen
 * when the panel grows.
 */
package org.dratara.GpsMgr.editors.setup;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.dratara.JGeoCoordinate.CoordinateTypeRepository;
import org.dratara.JGeoCoordinate.Datums;

public class SetupCoordinatePanel extends JPanel {

	private static final long serialVersionUID = -8193084263257797150L;

	public SetupCoordinatePanel(PresentationModel pm) {
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.ipady = 5;
		
		// Choices come from the repository's type set, sorted by natural order, so every element
		// must be Comparable or Arrays.sort throws ClassCastException.
		Object[] ctypes = CoordinateTypeRepository.get().getTypes().toArray();
		Arrays.sort(ctypes);
		// Selecting an item writes it to the buffered coordinateTypeName property, and a change of
		// that property moves the selection.
		SelectionInList coordinateTypeList = new SelectionInList(
				ctypes,
				pm.getBufferedModel("coordinateTypeName"));
		JComboBox coordinateType = BasicComponentFactory.createComboBox(coordinateTypeList);
		coordinateType.setAlignmentX(Component.LEFT_ALIGNMENT);
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
		add(new JLabel("Type"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		add(coordinateType, c);

		Object[] datumNames = Datums.get().getAllLongNames().toArray();
		Arrays.sort(datumNames);
		SelectionInList datumList = new SelectionInList(
				datumNames,
				pm.getBufferedModel("datumName"));
		JComboBox datum = BasicComponentFactory.createComboBox(datumList);
		datum.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// Row 1 is left empty, and GridBagLayout gives an empty row no height, so Datum sits
		// directly under Type.
		c.gridy = 2;
		c.gridx = 0;
		c.weightx = 0.0;
		add(new JLabel("Datum"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		add(datum, c);
		
		// The plain text field writes the typed location into the buffer, not into the bean.
		JTextField mapDir = BasicComponentFactory.createTextField(pm.getBufferedModel("mapLocation"));
		mapDir.setAlignmentX(Component.LEFT_ALIGNMENT);
		c.gridy = 3;
		c.gridx = 0;
		c.weightx = 0.0;
		add(new JLabel("Map location"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		add(mapDir, c);
		
		setBorder(new TitledBorder("Coordinates & maps"));
	}

}
