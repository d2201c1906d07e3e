package org.dratara.GpsMgr.editors.map;

import java.awt.Color;
import java.awt.geom.Point2D;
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
	
	/** Told of the coordinate type and datum by this map, once it has read the view in the old plane. */
	private final CoordinateConverter converter;
	/**
	 * Two opposite corners of the view in WGS84, as read on the last type or datum change from a
	 * plane that could give them; a type with no map plane, such as geocentric, leaves them as
	 * they were.
	 */
	private final Point2D.Double[] corners = { new Point2D.Double(Double.NaN, Double.NaN),
			new Point2D.Double(Double.NaN, Double.NaN) };
	
	public MapArea() {
		this(new CoordinateConverter());
	}

	private MapArea(CoordinateConverter converter) {
		super(converter, 10);
		this.converter = converter;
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
	 * A new map location replaces the maps. A new coordinate type or datum keeps the area shown,
	 * fitted in the new plane.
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
		} else {
			// The corners are read while the converter still has the old plane.
			getTransformer().map2wgs84(0, 0, corners[0]);
			getTransformer().map2wgs84(getWidth(), getHeight(), corners[1]);
			converter.propertyChange(evt);
			getTransformer().resetAutoScale();
			for (Point2D.Double corner : corners) {
				getTransformer().adjustAutoScaleFromWgs84(corner.x, corner.y);
			}
			getTransformer().fixAspectRatio();
			repaint();
		}
	}
}
