// Stand-in for the gpslib4j library, written for GpsMgr: supplies new values for a GPS record.
package com.diddlebits.gpslib4j;

import java.util.Date;

public interface IGPSDataWriteVisitor {
    /** Thrown by a visitor to leave a field without a value. */
    public static class NullField extends Exception {
        private static final long serialVersionUID = 1L;

        public NullField() {
        }
    }

    void startEntry(String type);

    void endEntry();

    boolean boolField(String name, boolean isDefined, boolean value) throws NullField, InvalidFieldValue;

    long intField(String name, boolean isDefined, long value, IntegerSpecification spec)
            throws NullField, InvalidFieldValue;

    double floatField(String name, boolean isDefined, double value, FloatSpecification spec)
            throws NullField, InvalidFieldValue;

    /** null leaves the field undefined. */
    String stringField(String name, boolean isDefined, String value, StringValidator validator)
            throws InvalidFieldValue;

    /** null leaves the field undefined. */
    Position positionField(String name, boolean isDefined, Position value) throws InvalidFieldValue;

    /** null leaves the field undefined. */
    Date timeField(String name, boolean isDefined, Date value) throws InvalidFieldValue;

    int enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition)
            throws NullField, InvalidFieldValue;
}
