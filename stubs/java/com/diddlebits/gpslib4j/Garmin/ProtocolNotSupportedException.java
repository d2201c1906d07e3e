// Stand-in for the gpslib4j library, written for GpsMgr: a known protocol that is not implemented.
package com.diddlebits.gpslib4j.Garmin;

public class ProtocolNotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolNotSupportedException() {
    }

    public ProtocolNotSupportedException(String message) {
        super(message);
    }
}
