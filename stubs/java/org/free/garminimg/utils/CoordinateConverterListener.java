// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.utils;

import java.awt.geom.Point2D;

import org.free.garminimg.ImgFileBag;
import org.free.garminimg.Label;
import org.free.garminimg.MapListener;

/**
 * Converts polygons from Garmin units (360 / 2^24 degrees) to pixels of a transformer.
 */
public class CoordinateConverterListener<T> implements MapListener {
    private static final double GARMIN_TO_RADIANS = 2 * Math.PI / (1 << 24);
    private final MapTransformer<T> transformer;
    private final MapListener next;
    private final T temp;

    public CoordinateConverterListener(MapTransformer<T> transformer, MapListener next) {
        this.transformer = transformer;
        this.next = next;
        this.temp = transformer.createTempCoord();
    }

    public void startMap(ImgFileBag file) {
        next.startMap(file);
    }

    public void addPoly(int type, int[] xPoints, int[] yPoints, int nbPoints, Label label, boolean line) {
        int[] xs = new int[nbPoints];
        int[] ys = new int[nbPoints];
        Point2D.Double px = new Point2D.Double();
        for (int i = 0; i < nbPoints; i++) {
            transformer.wgs84ToMap(xPoints[i] * GARMIN_TO_RADIANS, yPoints[i] * GARMIN_TO_RADIANS, temp, px);
            xs[i] = (int) Math.round(px.x);
            ys[i] = (int) Math.round(px.y);
        }
        next.addPoly(type, xs, ys, nbPoints, label, line);
    }
}
