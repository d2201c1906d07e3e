/*
 * Rebuilds one object from an XML object element. restore reads the class attribute, creates an
 * instance through its no-arg constructor and passes this visitor to the object's write visit. The
 * object then pulls each field by name, and the methods here answer from the child elements of
 * that node. The current node is held in a field, so restore calls on one instance must not
 * overlap.
 */
package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.Date;

import org.w3c.dom.Node;

public class RestoreFromXMLVisitor implements IGPSDataWriteVisitor {

	private Node xml;

	public IGPSData restore(Node cur) {
		xml = cur;
		// The class attribute is required; the class must implement IGPSData and have an
		// accessible no-arg constructor.
		String className = xml.getAttributes().getNamedItem("class").getNodeValue();
		IGPSData data = null;

		try {
			// initialize is false, so static initialisers run only when newInstance is called;
			// asSubclass throws ClassCastException for a class outside IGPSData.
			Class<? extends IGPSData> type = Class.forName(className, false,
					RestoreFromXMLVisitor.class.getClassLoader()).asSubclass(IGPSData.class);
			data = type.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		try {
			data.visit(this);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			// An invalid field discards the whole object and the caller gets null.
			return null;
		}
		return data;
	}

	/**
	 * Fields are direct children of the object element, so entry boundaries need no handling.
	 */
	public void startEntry(String type) {
	}

	public void endEntry() {
	}

	public boolean boolField(String name, boolean isDefined, boolean value) throws NullField, InvalidFieldValue {
		// Any text other than true, including an empty element, reads as false.
		return findValue(name).equals("true");
	}

	private String findValue(String name) throws NullField {
		Node child = findNode(name).getFirstChild();
		if (child != null) {
			return child.getNodeValue();
		}
		// An element with no child gives "", which the numeric fields fail to parse.
		return "";
	}

	private Node findNode(String name) throws NullField {
		Node cur = xml.getFirstChild();
		// Spaces become underscores, so "time offset" is looked up as the element time_offset.
		name = name.replace(' ', '_');
		for (; cur != null; cur = cur.getNextSibling()) {
			if (cur.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			if (cur.getNodeName().equals(name)) {
				return cur;
			}
		}
		// A missing element is reported as NullField; each field method decides whether to pass it
		// on or return null.
		throw new NullField();
	}

	public long intField(String name, boolean isDefined, long value, IntegerSpecification spec)
			throws NullField, InvalidFieldValue {
		// The spec and current value are not used, so the range is not checked here.
		return Long.parseLong(findValue(name));
	}

	public double floatField(String name, boolean isDefined, double value, FloatSpecification spec)
			throws NullField, InvalidFieldValue {
		return Double.parseDouble(findValue(name));
	}

	public String stringField(String name, boolean isDefined, String value, StringValidator validator) throws InvalidFieldValue {
		String newValue;
		try {
			newValue = findValue(name);
		} catch (NullField e) {
			newValue = null;
		}
		return newValue;
	}

	public Position positionField(String name, boolean isDefined, Position value) throws InvalidFieldValue {
		Node position;
		try {
			position = findNode(name);
		} catch (NullField e) {
			return null;
		}
		// -200 lies outside both valid ranges and is kept when a lon or lat element is absent.
		double lon = -200;
		double lat = -200;

		Node cur = position.getFirstChild();
		for (; cur != null; cur = cur.getNextSibling()) {
			if (cur.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (cur.getNodeName().equals("lon")) {
				lon = Double.parseDouble(cur.getFirstChild().getNodeValue());
			} else if (cur.getNodeName().equals("lat")) {
				lat = Double.parseDouble(cur.getFirstChild().getNodeValue());
			}
		}
		return new Position(lat, lon);
	}

	public Date timeField(String name, boolean isDefined, Date value) throws InvalidFieldValue {
		String newValue;
		try {
			newValue = findValue(name);
		} catch (NullField e) {
			return null;
		}
		// The text is read as milliseconds since the epoch.
		return new Date(Long.parseLong(newValue));
	}

	public int enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition) throws NullField, InvalidFieldValue {
		return Integer.parseInt(findValue(name));
	}

}
