// Stand-in for the gpslib4j library, written for GpsMgr: makes empty records of the unit's kind.
package com.diddlebits.gpslib4j;

import com.diddlebits.gpslib4j.Garmin.ProtocolNotRecognizedException;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotSupportedException;

import java.io.Serializable;

public interface IGPSFactory extends Serializable {
    IWaypoint createWaypoint() throws ProtocolNotRecognizedException, ProtocolNotSupportedException;

    ITrackpoint createTrackpoint() throws ProtocolNotRecognizedException, ProtocolNotSupportedException;

    ITrackpointHeader createTrackpointHeader()
            throws ProtocolNotRecognizedException, ProtocolNotSupportedException;
}
