/*
 * Fills one GPS library record from one GPX DOM element. The library drives the visit and calls
 * one method per field. Each method reads either the text of a matching child element or the
 * lat/lon attributes of the element passed to the constructor. Field names map to GPX tags (ident
 * to name, comment to cmt, altitude to ele, time to time, symbol to sym), and any other name
 * yields null. Numeric and boolean fields turn that null into NullField. Times are parsed with the
 * date format shared with the output GpxVisitor, so import and export agree on the text form.
 */
package org.dratara.GpsMgr.converters.input;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Node;

/** 
 * Will put the gpx points into calculated values
 *
 */
class GpxVisitor implements IGPSDataWriteVisitor {
	/** current node being worked upon */
	private Node input;
	
	public GpxVisitor(Node input) {
		this.input = input;
	}

	@Override
	public void startEntry(String type) {
	}

	@Override
	public void endEntry() {
	}

	@Override
	public boolean boolField(String name, boolean isDefined, boolean value)
			throws InvalidFieldValue, NullField {
		
		// The current value is passed only as text, and stringField ignores it and reads the
		// element instead, so a missing child gives null rather than the old value.
		String result = stringField(name, isDefined, value ? "true" : "false",
			null);
		if (result == null) {
			throw new NullField();
		}
		// Accepts true or false in any case, and also 1 or 0; for example "1" returns true, while
		// "yes" throws InvalidFieldValue.
		if (result.equalsIgnoreCase("true")) {
			return true;
		} else if (result.equalsIgnoreCase("false")) {
			return false;
		} else if (result.equalsIgnoreCase("1")) {
			return true;
		} else if (result.equalsIgnoreCase("0")) {
			return false;
		} else {
			throw new InvalidFieldValue(name, result, "Value not boolean: " + result);
		}
	}

	@Override
	public long intField(String name, boolean isDefined, long value, IntegerSpecification spec)
			throws NullField {
		String result = stringField(name, isDefined, Long.toString(value),
			null);
		if (result == null) {
			throw new NullField();
		}
		return Long.parseLong(result);
	}

	@Override
	public double floatField(String name, boolean isDefined, double value,
			FloatSpecification spec) throws NullField {
		String result = stringField(name, isDefined, Double.toString(value),
			null);
		if (result == null) {
			throw new NullField();
		}
		return Double.parseDouble(result);
	}

	@Override
	public String stringField(String name, boolean isDefined, String value,
			StringValidator validator) {
		
		/* will retreive the field value using the current input */
		if (name.equals("ident")) {
			return getNode("name");
		} else if (name.equals("comment")) {
			return getNode("cmt");
		} else if (name.equals("altitude")) {
			return getNode("ele");
		} else if (name.equals("time")) {
			return getNode("time");
		} else if (name.equals("symbol")) {
			return getNode("sym");
		}

		return null;
	}
	
	/**
	 * Try to fetch a child node content of the current node.
	 * @param name the node name wanted
	 * @return the node content
	 */
	private String getNode(String name) {
		Node cur = input.getFirstChild();
		while (cur != null) {
			// Child names are compared ignoring case. The first matching child with content wins,
			// and an empty one is skipped, so a later sibling with the same name can still be
			// used.
			if (cur.getNodeName().equalsIgnoreCase(name)) {
				if (cur.getFirstChild() != null)
					return cur.getFirstChild().getNodeValue();
			}
			
			cur = cur.getNextSibling();
		}
		return null;
	}
	
	@Override
	public Position positionField(String name, boolean isDefined, Position value) {
		try {
			// If lat or lon is absent or not a number, the exception is caught and the incoming
			// value is returned unchanged.
			value = new Position(Double.parseDouble(input.getAttributes().getNamedItem("lat").getNodeValue()),
				Double.parseDouble(input.getAttributes().getNamedItem("lon").getNodeValue()));
			
		} catch (Exception e) { }
		
		return value;
	}

	@Override
	public Date timeField(String name, boolean isDefined, Date value)
			throws InvalidFieldValue {
		String oldDate = null;
		if (isDefined && value != null)
			oldDate = org.dratara.GpsMgr.converters.output.GpxVisitor.dateAndTime.format(value);
		
		// oldDate is passed but not used by stringField, so a missing time child returns null.
		String result = stringField(name, isDefined, oldDate, null);
		if (result == null)
			return null;
		
		try {
			return org.dratara.GpsMgr.converters.output.GpxVisitor.dateAndTime.parse(result);
		} catch (ParseException e) {
			throw new InvalidFieldValue(name, result, e.getMessage());
		}
	}
	
	@Override
	public int enumField(String name, boolean isDefined, int value,
			GPSEnumDefinition definition) {
		
		String result = stringField(name, isDefined, Long.toString(value), null);
		if (result != null) {
			try {
				// Only the exact text "Geocache" is mapped, to the definition's "geocache
				// location" entry; any other symbol, or a failed lookup, keeps the incoming value.
				if (result.equals("Geocache")) {
					value = definition.StringToEnum("geocache location");
				}
			} catch (InvalidFieldValue e) {
			}
		}
		
		return value;
	}
}
