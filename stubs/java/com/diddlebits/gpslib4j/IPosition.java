// Stand-in for the gpslib4j library, written for GpsMgr: a record with a place.
package com.diddlebits.gpslib4j;

public interface IPosition extends IGPSData {
    /** null only on a fresh record. */
    Position getPosition();

    void setPosition(Position position);
}
