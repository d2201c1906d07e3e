/*
 * Builds an editor form for one GPS entry from the visitor callbacks. startEntry clears the target
 * panel and restarts at row 0. Each field callback adds its name as a right-aligned label in
 * column 0 and a typed editor in column 1 of the current row, and endEntry revalidates the panel.
 * Every editor also goes into a name-keyed map, which getFields exposes for CompareEditorVisitor
 * to read back. One GridBagConstraints object is reused, so each add first sets gridx, gridy and
 * anchor.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Initialize a JPanel with all controls needed to view/edit a GPS data entry.
 *
 */
public class CreateEditorVisitor implements IGPSDataReadVisitor {

	private JPanel target;

	/**
	 * GridBagLayout copies these constraints on add, so changing them later does not move
	 * components already placed.
	 */
	private GridBagConstraints c;
	
	/**
	 * Row index for the next field; it advances once per field that gets a label.
	 */
	private int curLine;

	private HashMap<String, Object> fields;

	public CreateEditorVisitor(JPanel xTarget) {
		target = xTarget;
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.weighty = 0.0;
		fields = new HashMap<String, Object>();
	}

	public void startEntry(String type) {
		target.removeAll();
		curLine = 0;
	}

	public void endEntry() {
		target.validate();
	}

	public void boolField(String name, boolean isDefined, boolean value) {
		createLabel(name);
		// An undefined bool gets only a label and no map entry, so a later comparison skips it.
		if (isDefined) {
			JCheckBox editor = new JCheckBox();
			editor.setSelected(value);
			c.gridx = 1;
			c.gridy = curLine;
			c.anchor = GridBagConstraints.LINE_START;
			target.add(editor, c);
			fields.put(name, editor);
		}
		curLine++;
	}

	public void intField(String name, boolean isDefined, long value, IntegerSpecification spec) {
		// Skip undefined fields that cannot be null
		if (!spec.isCanBeNull() && !isDefined)
			return;
		createLabel(name);
		NumberFormatter formatter = new NumberFormatter(NumberFormat.getIntegerInstance());
		formatter.setMinimum(new Long(spec.getMin()));
		formatter.setMaximum(new Long(spec.getMax()));
		// With invalid edits disallowed, a keystroke that leaves unparsable or out-of-range text
		// is rejected; with min 0 and max 255, typing 3, 0, 0 keeps "30" after the last key.
		formatter.setAllowsInvalid(false);
		NullableEditor editor = new NullableEditor(new ValidatedTextField(formatter), name, spec.isCanBeNull());
		// The width comes from the spec, so the field is sized for its longest text.
		editor.setWidth(spec.getMaxStringLength());
		if (isDefined) {
			editor.setText(Long.toString(value));
		}
		// The null state mirrors isDefined; CompareEditorVisitor reads it back as its "null" case.
		editor.setContentNull(!isDefined);
		c.gridx = 1;
		c.gridy = curLine;
		c.anchor = GridBagConstraints.LINE_START;
		target.add(editor, c);
		fields.put(name, editor);
		curLine++;
	}

	public void floatField(String name, boolean isDefined, double value, FloatSpecification spec) {
		createLabel(name);
		NumberFormatter formatter = new NumberFormatter(NumberFormat.getNumberInstance());
		formatter.setAllowsInvalid(false);
		formatter.setMinimum(new Double(spec.getMin()));
		formatter.setMaximum(new Double(spec.getMax()));
		NullableEditor editor = new NullableEditor(new ValidatedTextField(formatter), name, spec.isNullAllowed());
		editor.setWidth(spec.getMaxStringLength());
		// The value is rounded by the spec's toPrecision before it becomes text.
		if (isDefined)
			editor.setText(Double.toString(spec.toPrecision(value)));
		editor.setContentNull(!isDefined);
		c.gridx = 1;
		c.gridy = curLine;
		c.anchor = GridBagConstraints.LINE_START;
		target.add(editor, c);
		fields.put(name, editor);
		curLine++;
	}

	public void stringField(String name, boolean isDefined, String value, StringValidator validator) {
		createLabel(name);
		// StringFormatter takes its rules from the validator; the width follows the validator's
		// maximum length.
		NullableEditor editor = new NullableEditor(new ValidatedTextField(new StringFormatter(validator)), name, false);
		if (isDefined) {
			editor.setText(value);
		}
		editor.setWidth(validator.getMaxLength());
		editor.setContentNull(!isDefined);
		c.gridx = 1;
		c.gridy = curLine++;
		c.anchor = GridBagConstraints.LINE_START;
		target.add(editor, c);
		fields.put(name, editor);
		curLine++;
	}

	public void positionField(String name, boolean isDefined, Position value) {
		createLabel(name);
		// The editor is flagged content-null when the value is undefined; a null Position leaves
		// both fields at their mask placeholders.
		CoordinateEditor editor = new CoordinateEditor(value, !isDefined);
		c.gridx = 1;
		c.gridy = curLine;
		c.anchor = GridBagConstraints.LINE_START;
		target.add(editor.getComponent(), c);
		fields.put(name, editor);
		curLine++;
	}
	
	public void timeField(String name, boolean isDefined, Date value) {
		createLabel(name);
		// Short date and short time in the default locale; the value is set as a Date rather than
		// as text, so the formatter renders it.
		DateFormatter formatter = new DateFormatter(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
		NullableEditor editor = new NullableEditor(new ValidatedTextField(formatter), name, true);
		if (isDefined)
			editor.setValue(value);
		editor.setContentNull(!isDefined);
		c.gridx = 1;
		c.gridy = curLine;
		c.anchor = GridBagConstraints.LINE_START;
		target.add(editor, c);
		fields.put(name, editor);
		curLine++;
	}

	public void enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition) {
		createLabel(name);
		if (isDefined) {
			// Items are the definition's values, drawn by EnumComboRenderer; setSelectedItem boxes
			// the int, and the selection only changes if that boxed value equals one of the items.
			JComboBox editor = new JComboBox(definition.getValues());
			EnumComboRenderer renderer = new EnumComboRenderer(definition);
			editor.setRenderer(renderer);
			editor.setSelectedItem(value);
			c.gridx = 1;
			c.gridy = curLine;
			c.anchor = GridBagConstraints.LINE_START;
			target.add(editor, c);
			fields.put(name, editor);
		}
		curLine++;
	}
	
	private void createLabel(String name) {
		JLabel label = new JLabel(name);
		c.gridx = 0;
		c.gridy = curLine;
		c.anchor = GridBagConstraints.LINE_END;
		target.add(label, c);
	}

	/**
	 * Returns the current row and then advances it, so a caller can place its own component on a
	 * row the fields will not reuse.
	 */
	public int getAndIncCurLine() {
		return curLine++;
	}

	public HashMap<String, Object> getFields() {
		return fields;
	}

}
