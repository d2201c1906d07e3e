// Stand-in for the gpslib4j library, written for GpsMgr: a record with a name.
package com.diddlebits.gpslib4j;

public interface INamed extends IGPSData {
    /** Never null. */
    String getIdent();

    void setIdent(String ident) throws InvalidFieldValue;
}
