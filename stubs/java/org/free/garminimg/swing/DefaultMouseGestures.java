// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.swing;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Default map mouse handling: a drag pans the map, the wheel zooms about the cursor.
 */
public class DefaultMouseGestures<T> extends MouseAdapter {
    protected MapPanel<T> mapPanel;
    /** Last point of a drag started by a press seen here; null otherwise. */
    private Point dragPoint;

    public DefaultMouseGestures(MapPanel<T> mapPanel) {
        this.mapPanel = mapPanel;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        dragPoint = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dragPoint = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragPoint != null) {
            mapPanel.getTransformer().translate(e.getX() - dragPoint.x, e.getY() - dragPoint.y);
            dragPoint = e.getPoint();
            mapPanel.repaint();
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        mapPanel.getTransformer().zoom(Math.pow(2, -e.getPreciseWheelRotation() / 2), e.getX(), e.getY());
        mapPanel.repaint();
    }
}
