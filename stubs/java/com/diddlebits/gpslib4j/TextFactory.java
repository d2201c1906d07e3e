// Stand-in for the gpslib4j library, written for GpsMgr: makes the records of the "Text" unit.
package com.diddlebits.gpslib4j;

public class TextFactory implements IGPSFactory {
    private static final long serialVersionUID = 4711071185423309217L;

    public IWaypoint createWaypoint() {
        return new TextWaypoint();
    }

    public ITrackpoint createTrackpoint() {
        return new TextTrackpoint();
    }

    public ITrackpointHeader createTrackpointHeader() {
        return new TextTrackpointHeader();
    }
}
