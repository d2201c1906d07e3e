/*
 * Wraps one input component, optionally followed by a checkbox whose ticked state means a value is
 * present; unticking it disables the input and marks the content null. Text access works for
 * JTextField and JComboBox inputs, and value access for JFormattedTextField inputs, where getValue
 * turns a parse failure into a LocalInvalidFieldValue carrying the field name. Validation is
 * delegated to the wrapped input when it implements IValidatedEntry and the content is not null.
 * Checkbox changes ask the registered IValidatedPanel to refresh its invalid markers.
 */
package org.dratara.GpsMgr.editors.text;

import java.text.ParseException;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An entry editor whose content may be null
 *
 */
public class NullableEditor extends JPanel implements IValidatedEntry {

	private static final long serialVersionUID = 4381610073021409572L;
	
	private JComponent editor;
	/**
	 * Created only when the content may be null; without it the content is never null.
	 */
	private JCheckBox checkbox;
	/**
	 * Field name put into the errors raised by getValue.
	 */
	private String name;
	/**
	 * Stays null until setValidationSubscriber is called, in which case checkbox changes notify
	 * nobody.
	 */
	private IValidatedPanel validationSubscriber;

	public NullableEditor(JComponent xEditor, String xName, boolean canBeNull) {
		BoxLayout layout = new BoxLayout(this, BoxLayout.LINE_AXIS);
		setLayout(layout);
		
		name = xName;
		editor = xEditor;
		
		add(editor);
		
		if (canBeNull) {
			checkbox = new JCheckBox();
			add(checkbox);
			checkbox.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					checkBoxChanged();
				}					
			});
		}
	}

	public void checkBoxChanged() {
		// A null value leaves nothing to edit, so the input is enabled only while the box is
		// ticked.
		editor.setEnabled(checkbox.isSelected());
		if (validationSubscriber != null) {
			validationSubscriber.updateInvalidIcons();
		}
	}

	public void setContentNull(boolean contentNull) {
		// Without a checkbox the content cannot be null, so the request is ignored.
		if (checkbox != null) {
			// Ticked means not null, hence the negation; checkBoxChanged then keeps the input's
			// enabled state and the markers in step.
			checkbox.setSelected(!contentNull);
			checkBoxChanged();
		}
	}

	public void setText(String string) {
		// JFormattedTextField is a JTextField, so it also takes this branch and receives raw text.
		if (editor instanceof JTextField) {
			JTextField textField = (JTextField)editor;
			textField.setText(string);
		}
		else if (editor instanceof JComboBox) {
			JComboBox combo = (JComboBox)editor;
			combo.setSelectedItem(string);
		}
		else
			assert(false);
	}
	
	public void setValue(Date value) {
		if (editor instanceof JFormattedTextField) {
			JFormattedTextField textField = (JFormattedTextField)editor;
			textField.setValue(value);
		}
		else
			assert(false);
	}

	public boolean isContentNull() {
		if (checkbox != null)
			return !checkbox.isSelected();
		else
			return false;
	}

	public String getText() {
		if (editor instanceof JTextField) {
			JTextField textField = (JTextField)editor;
			return textField.getText();
		} else if (editor instanceof JComboBox) {
			JComboBox combo = (JComboBox)editor;
			return (String)combo.getSelectedItem();
		}
		else
			assert(false);
		return null;
	}

	public Object getValue() throws LocalInvalidFieldValue {
		if (editor instanceof JFormattedTextField) {
			JFormattedTextField textField = (JFormattedTextField)editor;
			try {
				// commitEdit parses the current text through the field's formatter; with
				// StringFormatter a syntax error arrives as "value?message", which
				// LocalInvalidFieldValue splits.
				textField.commitEdit();
			} catch (ParseException e) {
				throw new LocalInvalidFieldValue(name, e);
			}
			return textField.getValue();
		}
		else
			assert(false);
		return null;
	}

	public void setWidth(int maxStringLength) {
		// Columns are capped at 40, so a 64-character limit gives a 40-column field.
		if (maxStringLength > 40)
			maxStringLength = 40;
		
		if (editor instanceof JTextField) {
			JTextField textField = (JTextField)editor;
			textField.setColumns(maxStringLength);
		}
		else
			assert(false);		
	}

	@Override
	public String getErrorMessage() {
		// Null content, or an input that does not validate itself, yields no message.
		if (!isContentNull() && editor instanceof IValidatedEntry) {
			IValidatedEntry entry = (IValidatedEntry)editor;
			return entry.getErrorMessage();
		}
		return null;
	}

	@Override
	public boolean isContentValid() {
		// A null field always counts as valid, whatever text the disabled input still holds.
		if (!isContentNull() && editor instanceof IValidatedEntry) {
			IValidatedEntry entry = (IValidatedEntry)editor;
			return entry.isContentValid();
		}
		return true;
	}

	@Override
	public void setValidationSubscriber(IValidatedPanel subscriber) {
		// Forwarded so the wrapped input can request refreshes itself, and kept here for checkbox
		// changes.
		if (editor instanceof IValidatedEntry) {
			IValidatedEntry entry = (IValidatedEntry) editor;
			entry.setValidationSubscriber(subscriber);
		}
		validationSubscriber = subscriber;
	}
}
