// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.utils;

import java.awt.Color;
import java.awt.Graphics2D;

import org.free.garminimg.ImgFileBag;
import org.free.garminimg.Label;
import org.free.garminimg.MapListener;
import org.free.garminimg.swing.MapConfig;
import org.free.garminimg.swing.MapPanel;

/**
 * Listener meant to draw map contents. The stand-in draws nothing; subclasses override what they
 * need.
 */
public class MapDrawer implements MapListener {
    public MapDrawer(MapConfig config, Graphics2D g2, MapPanel<?> panel, int n, Color labelColor,
            Color labelBackground) {
    }

    public void startMap(ImgFileBag file) {
    }

    public void addPoly(int type, int[] xPoints, int[] yPoints, int nbPoints, Label label, boolean line) {
    }
}
