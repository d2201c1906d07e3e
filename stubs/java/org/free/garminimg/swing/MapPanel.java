// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

import org.free.garminimg.MapSet;
import org.free.garminimg.utils.MapTransformer;

/**
 * Panel showing the loaded .img maps. The stand-in paints the background only; the transformer
 * follows the panel size.
 */
public class MapPanel<T> extends JPanel {
    public static final Color BG_COLOR = Color.WHITE;
    public static final Color LABEL_COLOR = Color.BLACK;
    public static final Color LABEL_BACKGROUND = new Color(255, 255, 220);
    private static final double GARMIN_TO_DEGREES = 360.0 / (1 << 24);

    private final MapTransformer<T> transformer;
    private final MapSet maps = new MapSet();

    /** n is kept for the callers and not used. */
    public MapPanel(MapTransformer.Converter<T> converter, int n) {
        transformer = new MapTransformer<>(converter);
        setBackground(BG_COLOR);
        showAllMap();
    }

    public MapTransformer<T> getTransformer() {
        return transformer;
    }

    public MapSet getMap() {
        return maps;
    }

    /** Adds the *.img files of a directory, or a single file. */
    public void addMapLocation(File location) throws IOException {
        maps.add(location);
    }

    public void clearMaps() {
        maps.clear();
    }

    /** Fits all loaded maps; without any, keeps a set-up view or shows the whole world. */
    public void showAllMap() {
        Rectangle b = maps.getBounds();
        if (b != null) {
            fit(b.x * GARMIN_TO_DEGREES, (b.x + b.width) * GARMIN_TO_DEGREES,
                    b.y * GARMIN_TO_DEGREES, (b.y + b.height) * GARMIN_TO_DEGREES);
        } else if (!transformer.isSetupDone()) {
            fit(-180, 180, -80, 80);
        }
        repaint();
    }

    /** Fits a box in degrees, sampled on a grid so that curved projections fit too. */
    private void fit(double west, double east, double south, double north) {
        transformer.resetAutoScale();
        for (int i = 0; i <= 8; i++) {
            for (int j = 0; j <= 8; j++) {
                transformer.adjustAutoScaleFromWgs84(Math.toRadians(west + (east - west) * i / 8),
                        Math.toRadians(south + (north - south) * j / 8));
            }
        }
        transformer.fixAspectRatio();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        transformer.setSize(width, height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(BG_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
