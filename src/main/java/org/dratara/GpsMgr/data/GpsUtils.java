package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.Position;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

/**
 * Conversions between the GPS library positions and the WGS84 coordinates
 */
public class GpsUtils {
	private GpsUtils() {
	}

	/**
	 * @param coordinate
	 *            a WGS84 coordinate, can be null
	 * @return its position, or null for a null coordinate
	 */
	public static Position WGS84ToPosition(WGS84Coordinate coordinate) {
		if (coordinate == null)
			return null;
		return new Position(coordinate.getLatitudeDegrees(), coordinate.getLongitudeDegrees());
	}

	/**
	 * @param position
	 *            a GPS position
	 * @param altitude
	 *            the altitude in meters
	 * @return the WGS84 coordinate of the position at that altitude
	 * @throws ConversionError
	 */
	public static WGS84Coordinate PositionToWGS84(Position position, double altitude)
			throws ConversionError {
		return new WGS84Coordinate(position.getLatitudeRadian(), position.getLongitudeRadian(),
				altitude);
	}
}
