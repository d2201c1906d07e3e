/*
 * Builds the column headers of a TrackPointsTableModel by visiting one GPS data item: each field
 * callback, whatever its type, appends one column named after the field, in visit order. Values
 * and defined flags are ignored, so a field undefined in the visited item still gets a column.
 * Entry start and end carry nothing for headers. TrackEditor runs it on the first track point
 * before TableRowVisitor fills the rows.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.Date;

import javax.swing.JTable;

public class TableHeaderVisitor implements IGPSDataReadVisitor {

	private JTable table;
	private TrackPointsTableModel model;

	public TableHeaderVisitor(JTable xTable) {
		table = xTable;
		// The table must already use a TrackPointsTableModel, or this cast fails.
		model = (TrackPointsTableModel) table.getModel();
	}

	@Override
	public void startEntry(String type) {
		// no op
	}

	@Override
	public void endEntry() {
		// no op		
	}

	@Override
	public void boolField(String name, boolean isDefined, boolean value) {
		model.addColumn(name);
	}

	@Override
	public void intField(String name, boolean isDefined, long value,
			IntegerSpecification spec) {
		model.addColumn(name);
	}

	@Override
	public void floatField(String name, boolean isDefined, double value,
			FloatSpecification spec) {
		model.addColumn(name);
	}

	@Override
	public void stringField(String name, boolean isDefined, String value,
			StringValidator validator) {
		model.addColumn(name);
	}

	@Override
	public void positionField(String name, boolean isDefined, Position value) {
		model.addColumn(name);
	}

	@Override
	public void timeField(String name, boolean isDefined, Date value) {
		model.addColumn(name);
	}

	@Override
	public void enumField(String name, boolean isDefined, int value,
			GPSEnumDefinition definition) {
		model.addColumn(name);
	}

}
