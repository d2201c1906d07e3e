// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg;

/**
 * Receives the contents of the maps read by readMap.
 */
public interface MapListener {
    void startMap(ImgFileBag file);

    void addPoly(int type, int[] xPoints, int[] yPoints, int nbPoints, Label label, boolean line);
}
