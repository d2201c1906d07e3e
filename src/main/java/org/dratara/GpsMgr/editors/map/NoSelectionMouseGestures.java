package org.dratara.GpsMgr.editors.map;

import java.awt.event.MouseEvent;

import org.free.garminimg.swing.DefaultMouseGestures;
import org.free.garminimg.swing.MapPanel;
import org.dratara.GpsMgr.StatusBar;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Mouse interaction with a map when no layer is selected.
 */
public class NoSelectionMouseGestures extends DefaultMouseGestures<Coordinate> {
	int startMoveX = -1;
	int startMoveY = -1;
	int curMoveX = -1;
	int curMoveY = -1;

	public NoSelectionMouseGestures(MapPanel mapPanel) {
		super(mapPanel);
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		// Converts the screen position with the current view and shows it in the format of the
		// selected coordinate type.
		// A type with no map plane, such as geocentric, gives no coordinate and shows nothing.
		Coordinate coord = mapPanel.getTransformer().map2geo(e.getX(), e.getY());
		String text = coord == null ? "" : coord.positionToString();
		StatusBar.get().setCoordinate(text);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Clears the position shown in the status bar once the mouse leaves the map.
		StatusBar.get().setCoordinate("");
	}
}
