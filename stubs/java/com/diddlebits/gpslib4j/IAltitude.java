// Stand-in for the gpslib4j library, written for GpsMgr: a record with a height.
package com.diddlebits.gpslib4j;

public interface IAltitude extends IGPSData {
    /** Metres, 0 when undefined. */
    double getAltitude();
}
