// Stand-in for the gpslib4j library, written for GpsMgr: a named place.
package com.diddlebits.gpslib4j;

public interface IWaypoint extends IPosition, INamed {
    /** May be null. */
    String getComment();
}
