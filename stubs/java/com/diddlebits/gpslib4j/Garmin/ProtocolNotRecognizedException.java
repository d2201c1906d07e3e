// Stand-in for the gpslib4j library, written for GpsMgr: the unit speaks an unknown protocol.
package com.diddlebits.gpslib4j.Garmin;

public class ProtocolNotRecognizedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolNotRecognizedException() {
    }

    public ProtocolNotRecognizedException(String message) {
        super(message);
    }
}
