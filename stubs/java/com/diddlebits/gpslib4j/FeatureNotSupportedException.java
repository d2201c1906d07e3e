// Stand-in for the gpslib4j library, written for GpsMgr: unknown brand or a transfer the unit lacks.
package com.diddlebits.gpslib4j;

public class FeatureNotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public FeatureNotSupportedException() {
    }

    public FeatureNotSupportedException(String message) {
        super(message);
    }
}
