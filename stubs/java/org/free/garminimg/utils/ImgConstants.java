// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.utils;

/**
 * Garmin polygon types.
 */
public class ImgConstants {
    public static final int DEFINITION_AREA = 0x4A;
    public static final int BACKGROUND = 0x4B;

    private ImgConstants() {
    }
}
