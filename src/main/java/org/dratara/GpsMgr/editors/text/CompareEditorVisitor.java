/*
 * Walks a GPS entry through the visitor callbacks and compares each field's value with the editor
 * that CreateEditorVisitor stored under the same name, collecting one "name(reason)" string per
 * mismatch. The reason is "value" for a differing value, "null" when the editor is marked empty
 * but the entry defines the field, and "invalid" when reading the editor throws. Fields with no
 * editor in the map are ignored. The difference list is never cleared, so results accumulate
 * across every entry visited by the same instance.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

/**
 * Compare the current editor settings to another GPS entity.
 *
 */
public class CompareEditorVisitor implements IGPSDataReadVisitor {

	/**
	 * Maps each field name to its editor widget; each callback casts to the widget type that
	 * CreateEditorVisitor stores for that kind of field.
	 */
	private HashMap<String, Object> fields;
	private ArrayList<String> differences;

	public CompareEditorVisitor(HashMap<String, Object> xFields) {
		fields = xFields;
		differences = new ArrayList<String>();
	}

	public void startEntry(String type) {
	}

	public void endEntry() {
	}

	public void boolField(String name, boolean isDefined, boolean value) {
		// A missing key, such as an undefined bool field that got only a label, is skipped rather
		// than reported.
		JToggleButton editor = (JToggleButton)fields.get(name);
		if (editor != null)
			if (editor.isSelected() != value)
				addDifference(name, "value");
	}

	public void intField(String name, boolean isDefined, long value, IntegerSpecification spec) {
		NullableEditor editor = (NullableEditor)fields.get(name);
		if (editor != null) {
			if (editor.isContentNull()) {
				// An empty editor differs only when the entry defines the field; if both are
				// undefined, nothing is recorded.
				if (isDefined)
					addDifference(name, "null"); // editor is null, but not the value
			} else {
				// getValue may throw LocalInvalidFieldValue when the text cannot be read, and that
				// is recorded as invalid rather than as a value difference.
				try {
					if (((Number)editor.getValue()).longValue() != value)
						addDifference(name, "value");
				} catch (LocalInvalidFieldValue e) {
					addDifference(name, "invalid");
				}
			}
		}
	}

	public void floatField(String name, boolean isDefined, double value, FloatSpecification spec) {
		NullableEditor editor = (NullableEditor)fields.get(name);
		if (editor != null) {
			if (editor.isContentNull()) {
				if (isDefined)
					addDifference(name, "null"); // editor is null, but not the value
			} else {
				try {
					// The float specification decides equality, so values that the spec treats as
					// equal do not count as a difference.
					if (!spec.areEqual(((Number)editor.getValue()).doubleValue(), value))
						addDifference(name, "value");
				} catch (LocalInvalidFieldValue e) {
					addDifference(name, "invalid");
				}
			}
		}
	}

	public void stringField(String name, boolean isDefined, String value, StringValidator validator) {
		NullableEditor editor = (NullableEditor)fields.get(name);
		if (editor != null) {
			if (editor.isContentNull()) {
				if (isDefined)
					addDifference(name, "null"); // editor is null, but not the value
			} else {
				try {
					String newValue = (String)editor.getValue();
					// Empty text against an undefined value is no difference: an undefined entry
					// with text "" records nothing, while an undefined entry with "abc" records
					// value.
					if (isDefined || newValue.length() != 0)
						if (!newValue.equals(value))
							addDifference(name, "value");
				} catch (LocalInvalidFieldValue e) {
					addDifference(name, "invalid");
				}
			}
		}
	}

	public void positionField(String name, boolean isDefined, Position value) {
		CoordinateEditor editor = (CoordinateEditor)fields.get(name);
		if (editor != null) {
			try {
				// Position equality decides; an unparsable latitude or longitude in the editor is
				// reported as invalid.
				if (!editor.getPosition().equals(value))
					addDifference(name, "value");
			} catch (InvalidFieldValue e) {
				addDifference(name, "invalid");
			}
		}
	}

	public void timeField(String name, boolean isDefined, Date value) {
		NullableEditor editor = (NullableEditor)fields.get(name);
		if (editor != null) {
			if (editor.isContentNull()) {
				if (isDefined)
					addDifference(name, "null"); // editor is null, but not the value
			} else {
				try {
					if (!((Date)editor.getValue()).equals(value))
						addDifference(name, "value");
				} catch (LocalInvalidFieldValue e) {
					addDifference(name, "invalid");
				}
			}
		}
	}

	public void enumField(String name, boolean isDefined, int ordinal, GPSEnumDefinition definition) {
		JComboBox editor = (JComboBox)fields.get(name);
		// The selected item is cast to Integer and compared with the entry's ordinal, the same
		// Integer form the renderer expects.
		if (editor != null)
			if (((Integer)editor.getSelectedItem()).intValue() != ordinal)
				addDifference(name, "value");
	}

	private void addDifference(String field, String reason) {
		differences.add(field + "(" + reason + ")");
	}

	public ArrayList<String> getDifferences() {
		return differences;
	}
}
