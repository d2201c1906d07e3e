// Stand-in for the gpslib4j library, written for GpsMgr: receives the fields of a GPS record.
package com.diddlebits.gpslib4j;

import java.util.Date;

public interface IGPSDataReadVisitor {
    void startEntry(String type);

    void endEntry();

    void boolField(String name, boolean isDefined, boolean value);

    void intField(String name, boolean isDefined, long value, IntegerSpecification spec);

    void floatField(String name, boolean isDefined, double value, FloatSpecification spec);

    void stringField(String name, boolean isDefined, String value, StringValidator validator);

    void positionField(String name, boolean isDefined, Position value);

    void timeField(String name, boolean isDefined, Date value);

    void enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition);
}
