// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.utils;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Objects;

/**
 * Maps WGS84 positions (radians, longitude first) to the unscaled plane of a converter, then to
 * pixels of a panel (origin top-left, Y down), and back.
 */
public class MapTransformer<T> implements Cloneable {
    /** Projection between WGS84 and a plane (X east, Y north). */
    public interface Converter<T> {
        void fromWGS84(double longitude, double latitude, T dest);

        void toWGS84(T src, Point2D.Double wgsCoordinates);

        double getX(T xy);

        double getY(T xy);

        T createFromXY(double x, double y);
    }

    /** Part of the panel left free around an auto-scaled extent. */
    private static final double MARGIN = 0.9;
    /** Half size, in radians, of the box fitted around a single point. */
    private static final double POINT_PAD = 0.0005;
    private static final double GARMIN_PER_DEGREE = (1 << 24) / 360.0;

    private final Converter<T> converter;
    private int width, height;
    /** Plane point at the panel centre, and pixels per plane unit. */
    private double cx, cy, scale = 1;
    private boolean setupDone;
    /** Auto-scale extent, in the plane and in WGS84 radians. */
    private double minX, maxX, minY, maxY, minLon, maxLon, minLat, maxLat;
    /** Extent size waiting for a non-empty panel to be fitted. */
    private double fitDx, fitDy;
    private boolean fitPending;

    public MapTransformer(Converter<T> converter) {
        this.converter = converter;
        resetAutoScale();
    }

    /** Sets the panel size; a fit waiting for it is done now. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (fitPending && width > 0 && height > 0) {
            fitPending = false;
            fitScale();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void resetAutoScale() {
        minX = minY = minLon = minLat = Double.POSITIVE_INFINITY;
        maxX = maxY = maxLon = maxLat = Double.NEGATIVE_INFINITY;
    }

    public void adjustAutoScaleFromWgs84(double lonRad, double latRad) {
        Point2D.Double p = new Point2D.Double();
        wgs84ToMapNoScale(lonRad, latRad, null, p);
        if (Double.isFinite(p.x) && Double.isFinite(p.y)) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
            minLon = Math.min(minLon, lonRad);
            maxLon = Math.max(maxLon, lonRad);
            minLat = Math.min(minLat, latRad);
            maxLat = Math.max(maxLat, latRad);
        }
    }

    /**
     * Centres the view on the auto-scale extent and fits it in the panel. Without any point the view
     * is kept; a single point keeps the current scale, or gets a small box on the first setup. An
     * empty panel is fitted once it gets a size.
     */
    public void fixAspectRatio() {
        if (minX > maxX || minY > maxY) {
            return;
        }
        if (minX == maxX && minY == maxY && !setupDone) {
            double lon = minLon, lat = minLat;
            for (int i = -1; i <= 1; i += 2) {
                adjustAutoScaleFromWgs84(lon + i * POINT_PAD, lat - POINT_PAD);
                adjustAutoScaleFromWgs84(lon + i * POINT_PAD, lat + POINT_PAD);
            }
        }
        cx = (minX + maxX) / 2;
        cy = (minY + maxY) / 2;
        fitDx = maxX - minX;
        fitDy = maxY - minY;
        setupDone = true;
        fitPending = width <= 0 || height <= 0;
        if (!fitPending) {
            fitScale();
        }
    }

    private void fitScale() {
        double sx = fitDx > 0 ? width / fitDx : Double.POSITIVE_INFINITY;
        double sy = fitDy > 0 ? height / fitDy : Double.POSITIVE_INFINITY;
        double s = Math.min(sx, sy);
        if (Double.isFinite(s) && s > 0) {
            scale = s * MARGIN;
        }
    }

    /** Multiplies the scale by factor, keeping the plane point under pixel (x, y) in place. */
    public void zoom(double factor, int x, int y) {
        double ux = cx + (x - width / 2.0) / scale;
        double uy = cy - (y - height / 2.0) / scale;
        scale *= factor;
        cx = ux - (x - width / 2.0) / scale;
        cy = uy + (y - height / 2.0) / scale;
    }

    /** Moves the map contents by (dx, dy) pixels. */
    public void translate(int dx, int dy) {
        cx -= dx / scale;
        cy += dy / scale;
    }

    /** A coordinate to pass as temp to the conversion methods; may be null. */
    public T createTempCoord() {
        return converter.createFromXY(0, 0);
    }

    public void wgs84ToMapNoScale(double lonRad, double latRad, T temp, Point2D.Double out) {
        if (temp == null) {
            temp = createTempCoord();
        }
        if (temp == null) {
            out.setLocation(Double.NaN, Double.NaN);
            return;
        }
        converter.fromWGS84(lonRad, latRad, temp);
        out.setLocation(converter.getX(temp), converter.getY(temp));
    }

    public void wgs84ToMap(double lonRad, double latRad, T temp, Point2D.Double outPx) {
        wgs84ToMapNoScale(lonRad, latRad, temp, outPx);
        scale(outPx, outPx);
    }

    /** Plane point to pixels; unscaled and outPx may be the same object. */
    public void scale(Point2D.Double unscaled, Point2D.Double outPx) {
        outPx.setLocation((unscaled.x - cx) * scale + width / 2.0, height / 2.0 - (unscaled.y - cy) * scale);
    }

    /** Coordinate at pixel (x, y); null if the converter cannot make one. */
    public T map2geo(int x, int y) {
        return converter.createFromXY(cx + (x - width / 2.0) / scale, cy - (y - height / 2.0) / scale);
    }

    /** WGS84 radians at pixel (x, y); outRad is left unchanged if no coordinate can be made. */
    public void map2wgs84(int x, int y, Point2D.Double outRad) {
        T coord = map2geo(x, y);
        if (coord != null) {
            converter.toWGS84(coord, outRad);
        }
    }

    /** Box of the visible area in Garmin units (360 / 2^24 degrees), sampled along the panel edges. */
    public Rectangle getGarminBoundingBox() {
        double lon0 = Double.POSITIVE_INFINITY, lon1 = Double.NEGATIVE_INFINITY;
        double lat0 = Double.POSITIVE_INFINITY, lat1 = Double.NEGATIVE_INFINITY;
        Point2D.Double p = new Point2D.Double();
        for (int i = 0; i <= 4; i++) {
            int x = width * i / 4, y = height * i / 4;
            int[][] pixels = {{x, 0}, {x, height}, {0, y}, {width, y}};
            for (int[] px : pixels) {
                p.setLocation(Double.NaN, Double.NaN);
                map2wgs84(px[0], px[1], p);
                if (Double.isFinite(p.x) && Double.isFinite(p.y)) {
                    lon0 = Math.min(lon0, p.x);
                    lon1 = Math.max(lon1, p.x);
                    lat0 = Math.min(lat0, p.y);
                    lat1 = Math.max(lat1, p.y);
                }
            }
        }
        if (lon0 > lon1) {
            lon0 = lat0 = -Math.PI;
            lon1 = lat1 = Math.PI;
        }
        int w = toGarmin(lon0), e = toGarmin(lon1), s = toGarmin(lat0), n = toGarmin(lat1);
        return new Rectangle(w, s, e - w, n - s);
    }

    private static int toGarmin(double rad) {
        double deg = Math.max(-180, Math.min(180, Math.toDegrees(rad)));
        return (int) Math.round(deg * GARMIN_PER_DEGREE);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapTransformer)) {
            return false;
        }
        MapTransformer<?> t = (MapTransformer<?>) o;
        return converter == t.converter && width == t.width && height == t.height && setupDone == t.setupDone
                && Double.compare(cx, t.cx) == 0 && Double.compare(cy, t.cy) == 0
                && Double.compare(scale, t.scale) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(converter), width, height, cx, cy, scale, setupDone);
    }

    /** Copy with its own state; the converter is shared. */
    @Override
    @SuppressWarnings("unchecked")
    public MapTransformer<T> clone() {
        try {
            return (MapTransformer<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
