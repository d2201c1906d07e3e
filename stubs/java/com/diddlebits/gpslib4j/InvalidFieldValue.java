// Stand-in for the gpslib4j library, written for GpsMgr: a field value that was rejected.
package com.diddlebits.gpslib4j;

public class InvalidFieldValue extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidFieldValue(String fieldName, String fieldValue, String message) {
        super(fieldName + ": invalid value '" + fieldValue + "': " + message);
    }
}
