/*
 * Turns each visited GPS data item into one row of strings for a TrackPointsTableModel, appending
 * one cell per field in visit order so cells line up by position with the columns
 * TableHeaderVisitor created. Undefined fields become "NULL", the marker purgeNullColumns looks
 * for. A row is started by startEntry and handed to the model by endEntry, so field callbacks
 * outside an entry have no row to write to.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IAltitude;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;

import org.dratara.GpsMgr.data.Setup;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Coordinate;

public class TableRowVisitor implements IGPSDataReadVisitor {

	private JTable table;
	private TrackPointsTableModel model;
	private Vector<String> curRow;
	private IGPSData data;

	public TableRowVisitor(JTable xTable) {
		table = xTable;
		model = (TrackPointsTableModel) table.getModel();
	}
	
	/**
	 * Must be set to the item about to be visited, because positionField reads its altitude from
	 * it.
	 */
	public void setData(IGPSData data)
	{
		this.data=data;
	}

	@Override
	public void startEntry(String type) {
		curRow = new Vector<String>();
	}

	@Override
	public void endEntry() {
		model.addRow(curRow);
		// Cleared so the next row starts fresh at startEntry.
		curRow = null;
	}

	@Override
	public void boolField(String name, boolean isDefined, boolean value) {
		if (!isDefined)
			addNull();
		else
			curRow.add(value?"true":"false");
	}

	private void addNull() {
		// Matches the model's null marker, which lets columns undefined in every row be purged.
		curRow.add("NULL");
	}

	@Override
	public void intField(String name, boolean isDefined, long value,
			IntegerSpecification spec) {
		if (!isDefined)
			addNull();
		else
			curRow.add(Long.toString(value));
	}

	@Override
	public void floatField(String name, boolean isDefined, double value,
			FloatSpecification spec) {
		if (!isDefined)
			addNull();
		else
			curRow.add(spec.format2String(value));
		
	}

	@Override
	public void stringField(String name, boolean isDefined, String value,
			StringValidator validator) {
		if (!isDefined)
			addNull();
		else
			curRow.add(value);
	}

	@Override
	public void positionField(String name, boolean isDefined, Position value) {
		if (!isDefined)
			addNull();
		else {
			// Items that do not implement IAltitude are converted at altitude 0.
			double altitude=0;
			if (data != null && data instanceof IAltitude)
				altitude = ((IAltitude)data).getAltitude();
			String text = "???";
			try {
				// Conversion follows the coordinate settings held in Setup; a ConversionError
				// leaves the cell as "???".
				Coordinate coord = Setup.get().gps2coordinate(value, altitude);
				text = coord.positionToString(); 
			} catch (ConversionError e) {
			}
			curRow.add(text);
		}
	}

	@Override
	public void timeField(String name, boolean isDefined, Date value) {
		if (!isDefined)
			addNull();
		else
			curRow.add(value.toString());
	}

	@Override
	public void enumField(String name, boolean isDefined, int value,
			GPSEnumDefinition definition) {
		if (!isDefined)
			addNull();
		else {
			try {
				curRow.add(definition.enumToString(value));
			} catch (InvalidFieldValue e) {
				// A value the enum definition rejects shows as "?" instead of aborting the row.
				curRow.add("?");
			}
		}
	}
}
