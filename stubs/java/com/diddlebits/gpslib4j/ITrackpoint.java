// Stand-in for the gpslib4j library, written for GpsMgr: one point of a track.
package com.diddlebits.gpslib4j;

import java.util.Date;

public interface ITrackpoint extends IPosition {
    /** null when undefined. */
    Date getTime();
}
