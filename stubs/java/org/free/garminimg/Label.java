// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg;

import java.io.IOException;

/**
 * Label of a map object. The stand-in reads no labels, so it never creates one.
 */
public class Label {
    public String getName() throws IOException {
        return "";
    }
}
