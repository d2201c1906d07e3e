package org.dratara.GpsMgr.editors.map;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Coordinate;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.GeodeticCoordinate;
import org.dratara.JGeoCoordinate.ICoordinateFactory;
import org.dratara.JGeoCoordinate.IXYProjection;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

/**
 * Coordinate transformations.
 * 
 * @see MapTransformer
 */
public class CoordinateConverter implements MapTransformer.Converter<Coordinate>, PropertyChangeListener {
	/** Factory for coordinates, as selected by user. */
	private ICoordinateFactory coordinateFactory;
	/** Datum use for longitude and latitude, as selected by user. */
	private Datum datum;
	/**
	 * The last position placed in the plane. A UTM coordinate made from x and y takes its zone,
	 * the zone of the area shown.
	 */
	private WGS84Coordinate lastPlaced;

	/**
	 * Both current settings are loaded here; MapArea passes on their changes.
	 */
	public CoordinateConverter() {
		setCoordinateFactory();
		setDatum();
	}

	/**
	 * The WGS84Coordinate constructor takes latitude first, so the arguments are swapped here,
	 * with altitude fixed at 0. On ConversionError, dest is left unchanged.
	 */
	@Override
	public void fromWGS84(double longitude, double latitude, Coordinate dest) {
		try {
			WGS84Coordinate wgs84 = new WGS84Coordinate(latitude, longitude, 0);
			dest.fromWGS84(wgs84);
			lastPlaced = wgs84;
		} catch (ConversionError e) {
			// Should never happen! But add error warning.
			System.out.println(e.toString());
		}
	}

	/**
	 * x receives longitude and y latitude, both in radians. On ConversionError, wgsCoordinates
	 * keeps its previous values.
	 */
	@Override
	public void toWGS84(Coordinate src, Point2D.Double wgsCoordinates) {
		try {
			WGS84Coordinate wgs84 = src.toWGS84();
			wgsCoordinates.x = wgs84.getLongitudeRadian();
			wgsCoordinates.y = wgs84.getLatitudeRadian();
		} catch (ConversionError e) {
			// Should never happen! But add error warning.
			System.out.println(e.toString());
		}
	}

	private void setDatum() {
		datum = Setup.get().getDatum();
		assert (datum != null);
	}

	private void setCoordinateFactory() {
		coordinateFactory = Setup.get().getCoordinateFactory();
		assert (coordinateFactory != null);
	}

	/**
	 * Each event reloads only the setting it names.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("datumName")) {
			setDatum();
		} else if (evt.getPropertyName().equals("coordinateTypeName")) {
			setCoordinateFactory();
		}
	}

	/**
	 * Geodetic coordinates use x as longitude and y as latitude, in radians, matching getX/getY.
	 * A projected coordinate keeps what the last placed position gives it beyond x and y, such as
	 * a UTM zone. Returns null for any other coordinate type or on ConversionError.
	 */
	public Coordinate createFromXY(double x, double y) {
		try {
			Coordinate coord = coordinateFactory.create(datum);
			if (coord instanceof IXYProjection) {
				if (lastPlaced != null) {
					coord.fromWGS84(lastPlaced);
				}
				IXYProjection xy = (IXYProjection) coord;
				xy.setMapX(x);
				xy.setMapY(y);
				return coord;
			} else if (coord instanceof GeodeticCoordinate) {
				GeodeticCoordinate latLon = (GeodeticCoordinate) coord;
				latLon.setLongitudeRadian(x);
				latLon.setLatitudeRadian(y);
				return coord;
			} else {
				return null;
			}
		} catch (ConversionError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any coordinate type other than these two yields 0.0.
	 */
	@Override
	public double getX(Coordinate xy) {
		if (xy instanceof IXYProjection) {
			IXYProjection proj = (IXYProjection) xy;
			return proj.getMapX();
		} else if (xy instanceof GeodeticCoordinate) {
			GeodeticCoordinate latLon = (GeodeticCoordinate) xy;
			return latLon.getLongitudeRadian();
		} else {
			// Shouldn't happen
			System.out.println("Don't know how to get X");
			return 0.0;
		}
	}

	@Override
	public double getY(Coordinate xy) {
		if (xy instanceof IXYProjection) {
			IXYProjection proj = (IXYProjection) xy;
			return proj.getMapY();
		} else if (xy instanceof GeodeticCoordinate) {
			GeodeticCoordinate latLon = (GeodeticCoordinate) xy;
			return latLon.getLatitudeRadian();
		} else {
			// Shouldn't happen
			System.out.println("Don't know how to get Y");
			return 0.0;
		}
	}
}
