/*
 * Checks WGS84 to UTM conversion in both hemispheres and the zone check in
 * Utils.convert2XYComparables. The conversion tests assert easting, northing, altitude and zone
 * string, convert back, and compare the Angle objects with equals.
 */
package org.dratara.JGeoCoordinate.tests;

import org.dratara.JGeoCoordinate.Angle;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.UTMCoordinate;
import org.dratara.JGeoCoordinate.Utils;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class TestUTMCoordinates extends BaseCoordinateTestCase {

	public void testWGS84NorthEast() throws ConversionError {

		//Test coordinates
		Angle lat = Angle.fromDegrees (46, 2, 38.87, true);
		Angle lon = Angle.fromDegrees (8, 43, 49.79, false);
		double alt = 650.6;

		WGS84Coordinate geodetic = new WGS84Coordinate(lat, lon, alt);

		UTMCoordinate utm = new UTMCoordinate(Datums.get().getWGS84());
		utm.fromWGS84(geodetic);

		// Longitude 8.7305° lies west of the 9°E central meridian of zone 32, so the easting falls
		// below the 500000 m false easting.
		assertEquals("Bad X coordinate value", 479148, utm.getEasting(), 0.5);
		assertEquals("Bad Y coordinate value", 5098986, utm.getNorthing(), 0.5);
		assertEquals("Bad altitude value", 650.6, utm.getAltitude(), 0.1);
		assertEquals("Bad zone value", "32T", utm.getZone());

		WGS84Coordinate back = utm.toWGS84();

		assertEquals("Bad latitude", lat, back.getLatitude());
		assertEquals("Bad longitude", lon, back.getLongitude());
		assertEquals("Bad altitude", alt, back.getAltitude(), 0.1);
	}

	public void testWGS84SouthWest() throws ConversionError {

		//Test coordinates
		Angle lat = Angle.fromDegrees (-46, 2, 38.87, true);
		Angle lon = Angle.fromDegrees (-8, 43, 49.79, false);
		double alt = 650.6;

		WGS84Coordinate geodetic = new WGS84Coordinate(lat, lon, alt);

		UTMCoordinate utm = new UTMCoordinate(Datums.get().getWGS84());
		utm.fromWGS84(geodetic);

		// These mirror the north-east case: 500000 + 20852 for the easting, and 10000000 − 5098986
		// from the southern false northing.
		assertEquals("Bad X coordinate value", 520852, utm.getEasting(), 0.5);
		assertEquals("Bad Y coordinate value", 4901014, utm.getNorthing(), 0.5);
		assertEquals("Bad altitude value", 650.6, utm.getAltitude(), 0.1);
		// -8.7305° lies in zone 29 (12°W to 6°W), east of its 9°W central meridian, which is why
		// the easting is above 500000.
		assertEquals("Bad zone value", "29G", utm.getZone());

		WGS84Coordinate back = utm.toWGS84();

		assertEquals("Bad latitude", lat, back.getLatitude());
		assertEquals("Bad longitude", lon, back.getLongitude());
		assertEquals("Bad altitude", alt, back.getAltitude(), 0.1);
	}

	/** The zone number, not the band letter, gives the plane on which two positions compare */
	public void testXYComparablesShareTheZone() throws ConversionError {
		// 47.9° is in band T (40°–48°) and 48.1° is in band U, but both are in zone 32, so the
		// next call must not throw.
		UTMCoordinate band32T = utm(47.9, 9.0);
		Utils.convert2XYComparables(band32T, utm(48.1, 9.0));
		try {
			// Longitude 5.9° falls in zone 31 (0° to 6°E), so this pair spans two zones and a
			// ConversionError is expected.
			Utils.convert2XYComparables(band32T, utm(47.9, 5.9));
			fail("31T and 32T compared");
		} catch (ConversionError e) {
			// two planes
		}
	}

	/**
	 * Builds a WGS84-datum UTM coordinate at altitude 0 from decimal degrees.
	 */
	private static UTMCoordinate utm(double lat, double lon) throws ConversionError {
		UTMCoordinate utm = new UTMCoordinate(Datums.get().getWGS84());
		utm.fromWGS84(new WGS84Coordinate(Angle.fromDegrees(lat, true), Angle.fromDegrees(lon, false), 0));
		return utm;
	}
}
