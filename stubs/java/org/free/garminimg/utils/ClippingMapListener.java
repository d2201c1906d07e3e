// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.utils;

import org.free.garminimg.ImgFileBag;
import org.free.garminimg.Label;
import org.free.garminimg.MapListener;

/**
 * Forwards only the polygons whose bounding box meets a rectangle. Empty polygons are dropped.
 */
public class ClippingMapListener implements MapListener {
    private final int minX, maxX, minY, maxY;
    private final MapListener next;

    public ClippingMapListener(int minX, int maxX, int minY, int maxY, MapListener next) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.next = next;
    }

    public void startMap(ImgFileBag file) {
        next.startMap(file);
    }

    public void addPoly(int type, int[] xPoints, int[] yPoints, int nbPoints, Label label, boolean line) {
        if (nbPoints <= 0) {
            return;
        }
        int x0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y0 = Integer.MAX_VALUE, y1 = Integer.MIN_VALUE;
        for (int i = 0; i < nbPoints; i++) {
            x0 = Math.min(x0, xPoints[i]);
            x1 = Math.max(x1, xPoints[i]);
            y0 = Math.min(y0, yPoints[i]);
            y1 = Math.max(y1, yPoints[i]);
        }
        if (x0 <= maxX && x1 >= minX && y0 <= maxY && y1 >= minY) {
            next.addPoly(type, xPoints, yPoints, nbPoints, label, line);
        }
    }
}
