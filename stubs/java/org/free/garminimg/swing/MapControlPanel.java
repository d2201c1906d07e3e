// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.swing;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A map panel under a toolbar to zoom and show all maps; mouse gestures act on the map panel.
 */
public class MapControlPanel extends JPanel {
    @SuppressWarnings("rawtypes")
    protected MapPanel mapPanel;
    private DefaultMouseGestures<?> gestures;

    public MapControlPanel(MapPanel<?> mapPanel) {
        this.mapPanel = mapPanel;
        setupPanel();
    }

    protected void setupPanel() {
        setLayout(new BorderLayout());
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        fillButtonPanel(toolbar);
        add(toolbar, BorderLayout.PAGE_START);
        add(mapPanel, BorderLayout.CENTER);
    }

    protected void fillButtonPanel(JToolBar toolbar) {
        addButton(toolbar, "Zoom in", () -> zoom(2));
        addButton(toolbar, "Zoom out", () -> zoom(0.5));
        addButton(toolbar, "Show all", () -> mapPanel.showAllMap());
    }

    private void addButton(JToolBar toolbar, String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> {
            action.run();
            mapPanel.repaint();
        });
        toolbar.add(button);
    }

    private void zoom(double factor) {
        mapPanel.getTransformer().zoom(factor, mapPanel.getWidth() / 2, mapPanel.getHeight() / 2);
    }

    /** Replaces the active gestures on the map panel. */
    public void setMouseGestures(DefaultMouseGestures<?> g) {
        if (gestures != null) {
            mapPanel.removeMouseListener(gestures);
            mapPanel.removeMouseMotionListener(gestures);
            mapPanel.removeMouseWheelListener(gestures);
        }
        gestures = g;
        if (g != null) {
            mapPanel.addMouseListener(g);
            mapPanel.addMouseMotionListener(g);
            mapPanel.addMouseWheelListener(g);
        }
    }
}
