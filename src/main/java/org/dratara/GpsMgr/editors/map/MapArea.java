package org.dratara.GpsMgr.editors.map;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.free.garminimg.swing.MapPanel;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Map display.
 * Contains the map data.
 */
public class MapArea extends MapPanel<Coordinate> implements PropertyChangeListener {
	private static final long serialVersionUID = 7234887880951059851L;

	static final Color DefaultColor = Color.BLACK;
	
	
	public MapArea() {
		super(new CoordinateConverter(), 10);
		try {
			File mapLocation = Setup.get().getMapLocationFile();
			// With no map location configured, no map is loaded.
			if (mapLocation != null) {
				addMapLocation(mapLocation);
				showAllMap();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Setup.get().addPropertyChangeListener("coordinateTypeName", this);
		Setup.get().addPropertyChangeListener("datumName", this);
		Setup.get().addPropertyChangeListener("mapLocation", this);
	}

	/**
	 * Only mapLocation is handled; the other registered events are ignored here.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("mapLocation")) {
			try {
				// Old maps are cleared first so a new location replaces them and is not merged
				// with them. If loading fails, the panel is left without maps.
				clearMaps();
				File mapDir = Setup.get().getMapLocationFile();
				if (mapDir != null) {
					addMapLocation(mapDir);
					showAllMap();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				// Simply skip map loading.
			}
			repaint();
		}
	}
}
