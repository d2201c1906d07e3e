/*
 * Writes editor contents back into a GPS record. It implements the gpslib4j write visitor, and for
 * every field the record asks about, it looks up a Swing component under the field's name in the
 * shared map passed to the constructor. A registered editor's content always wins; without one,
 * the record's own value is returned if defined, otherwise the field is reported absent. Primitive
 * fields report absence by throwing NullField, while position, string and time fields return null.
 * startEntry and endEntry do nothing, so one instance can serve any sequence of entries.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.Date;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;

public class UpdateFromEditorVisitor implements IGPSDataWriteVisitor {


    /**
     * Field name to editor component, held by reference, so components added to the map later are
     * seen. Each getter casts to the widget type it expects, and a mismatch raises
     * ClassCastException.
     */
    private HashMap<String, Object> fields;

    public UpdateFromEditorVisitor(HashMap<String, Object> xFields) {
        fields = xFields;
    }
    
    public boolean boolField(String name, boolean isDefined, boolean value) throws NullField {
        JToggleButton editor = (JToggleButton) fields.get(name);
        if (editor != null)
            return editor.isSelected();
        if (isDefined)
            return value;
        throw new NullField();
    }

    public void endEntry() {
    }

    public double floatField(String name, boolean isDefined, double value, FloatSpecification spec)
            throws NullField, InvalidFieldValue {
        NullableEditor editor = (NullableEditor) fields.get(name);
        if (editor != null) {
            // An editor whose content is cleared makes the field absent even when the record had a
            // value: an emptied number box throws NullField instead of keeping the old number.
            if (editor.isContentNull())
                throw new NullField();
            // Going through Number accepts any numeric value type the editor produces.
            return ((Number) editor.getValue()).doubleValue();
        }
        if (isDefined)
            return value;
        throw new NullField();
    }

    public int enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition)
            throws NullField, InvalidFieldValue {
        JComboBox editor = (JComboBox) fields.get(name);
        if (editor != null)
            return ((Integer) editor.getSelectedItem()).intValue();
        if (isDefined)
            return value;
        throw new NullField();
    }

    public long intField(String name, boolean isDefined, long value, IntegerSpecification spec)
            throws NullField, InvalidFieldValue {
        NullableEditor editor = (NullableEditor) fields.get(name);
        if (editor != null) {
            if (editor.isContentNull())
                throw new NullField();
            // longValue truncates a fractional value, e.g. 12.7 gives 12.
            return ((Number) editor.getValue()).longValue();
        }
        if (isDefined)
            return value;
        throw new NullField();
    }

    public Position positionField(String name, boolean isDefined, Position value)
            throws InvalidFieldValue {
        CoordinateEditor editor = (CoordinateEditor) fields.get(name);
        if (editor != null) {
            if (editor.isContentNull())
                return null;
            return editor.getPosition();
        }
        if (isDefined)
            return value;
        return null;
    }

    public String stringField(String name, boolean isDefined, String value,
            StringValidator validator) throws InvalidFieldValue {
        NullableEditor editor = (NullableEditor) fields.get(name);
        if (editor != null) {
            if (editor.isContentNull())
                return null;
            return (String) editor.getValue();
        }
        if (isDefined)
            return value;
        return null;
    }

    public Date timeField(String name, boolean isDefined, Date value) throws InvalidFieldValue {
        NullableEditor editor = (NullableEditor) fields.get(name);
        if (editor != null) {
            if (editor.isContentNull())
                return null;
            return (Date) editor.getValue();
        }
        if (isDefined)
            return value;
        return null;
    }

    public void startEntry(String type) {
    }
}
