/*
 * Checks conversion between WGS84 geodetic coordinates and geocentric X, Y, Z. One point is tried
 * under all four latitude and longitude sign combinations and at an antipodal longitude, and each
 * result is compared with expected metre values to 0.01 and then converted back. A further test
 * makes the round trip through a geocentric coordinate held in another datum.
 */
package org.dratara.JGeoCoordinate.tests;

import org.dratara.JGeoCoordinate.Angle;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.GeocentricCoordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class TestGeocentricCoordinates extends BaseCoordinateTestCase 
{
	/**
	 * Reference case: the other quadrant tests reuse its X, Y, Z magnitudes and change only their
	 * signs.
	 */
	public void testNorthEast() throws ConversionError
	{
		Angle lat = Angle.fromDegrees(53,48,33.82,true) ;
		Angle lon = Angle.fromDegrees(2,7,46.38,false) ;
		double alt = 73.0 ;
		WGS84Coordinate geodetic = new WGS84Coordinate(lat,lon,alt) ;
		GeocentricCoordinate geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
		geocentric.fromWGS84(geodetic) ;
		
		assertEquals("Bad X coordinate value",3771793.97,geocentric.getX(),0.01) ;
		assertEquals("Bad Y coordinate value",140253.34,geocentric.getY(),0.01) ;
		assertEquals("Bad Z coordinate value",5124304.35,geocentric.getZ(),0.01) ;
		
		// Latitude and longitude are compared with Angle's own equals, so the tolerance is
		// whatever Angle defines; altitude may drift by up to 0.1 m.
		WGS84Coordinate back = geocentric.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
	
	/**
	 * In another datum the point is shifted into it, and comes back to WGS84 within 0.1 m.
	 */
	public void testOtherDatum() throws ConversionError
	{
		Datum datum = Datums.get().getByShortName("CH-1903") ;
		WGS84Coordinate geodetic = new WGS84Coordinate(Angle.fromDegrees(46.0,true),Angle.fromDegrees(6.0,false),400.0) ;
		// The geocentric target is in CH-1903 while the input and output are WGS84, so fromWGS84
		// and toWGS84 must shift the datum in both directions.
		GeocentricCoordinate geocentric = new GeocentricCoordinate(datum) ;
		geocentric.fromWGS84(geodetic) ;
		
		// The same Datum instance must be kept, not an equal copy.
		assertSame("Datum lost",datum,geocentric.getDatum()) ;
		WGS84Coordinate back = geocentric.toWGS84() ;
		// Compares in decimal degrees to one millionth of a degree, not through Angle equality.
		assertEquals("Bad latitude",46.0,back.getLatitudeDegrees(),0.000001) ;
		assertEquals("Bad longitude",6.0,back.getLongitudeDegrees(),0.000001) ;
		assertEquals("Bad altitude",400.0,back.getAltitude(),0.1) ;
	}
	
	/**
	 * Negating the latitude and adding 180 degrees to the longitude gives the antipode; with the
	 * same altitude, X, Y and Z all change sign relative to testNorthEast.
	 */
	public void testSouthOtherSide() throws ConversionError
	{
		Angle lat = Angle.fromDegrees(-53,48,33.82,true) ;
		Angle lon = Angle.fromDegrees(182,7,46.38,false) ;
		double alt = 73.0 ;
		WGS84Coordinate geodetic = new WGS84Coordinate(lat,lon,alt) ;
		GeocentricCoordinate geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
		geocentric.fromWGS84(geodetic) ;
		
		assertEquals("Bad X coordinate value",-3771793.97,geocentric.getX(),0.01) ;
		assertEquals("Bad Y coordinate value",-140253.34,geocentric.getY(),0.01) ;
		assertEquals("Bad Z coordinate value",-5124304.35,geocentric.getZ(),0.01) ;
		
		WGS84Coordinate back = geocentric.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		// The expected longitude is still the 182 degree angle, so this passes only if
		// Angle.equals treats the returned longitude as equal to it.
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
	
	/**
	 * A negative longitude flips only Y, since Y follows the sine of the longitude, while X
	 * follows its cosine, which does not change.
	 */
	public void testNorthWest() throws ConversionError
	{
		Angle lat = Angle.fromDegrees(53,48,33.82,true) ;
		Angle lon = Angle.fromDegrees(-2,7,46.38,false) ;
		double alt = 73.0 ;
		WGS84Coordinate geodetic = new WGS84Coordinate(lat,lon,alt) ;
		GeocentricCoordinate geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
		geocentric.fromWGS84(geodetic) ;
		
		assertEquals("Bad X coordinate value",3771793.97,geocentric.getX(),0.01) ;
		assertEquals("Bad Y coordinate value",-140253.34,geocentric.getY(),0.01) ;
		assertEquals("Bad Z coordinate value",5124304.35,geocentric.getZ(),0.01) ;
		
		WGS84Coordinate back = geocentric.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
	
	/**
	 * A negative latitude flips only Z, which follows the sine of the latitude; X and Y depend on
	 * its cosine.
	 */
	public void testSouthEast() throws ConversionError
	{
		Angle lat = Angle.fromDegrees(-53,48,33.82,true) ;
		Angle lon = Angle.fromDegrees(2,7,46.38,false) ;
		double alt = 73.0 ;
		WGS84Coordinate geodetic = new WGS84Coordinate(lat,lon,alt) ;
		GeocentricCoordinate geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
		geocentric.fromWGS84(geodetic) ;
		
		assertEquals("Bad X coordinate value",3771793.97,geocentric.getX(),0.01) ;
		assertEquals("Bad Y coordinate value",140253.34,geocentric.getY(),0.01) ;
		assertEquals("Bad Z coordinate value",-5124304.35,geocentric.getZ(),0.01) ;
		
		WGS84Coordinate back = geocentric.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
	
	/**
	 * With both signs negative, Y and Z flip together; X stays positive because the longitude is
	 * under 90 degrees either way.
	 */
	public void testSouthWest() throws ConversionError
	{
		Angle lat = Angle.fromDegrees(-53,48,33.82,true) ;
		Angle lon = Angle.fromDegrees(-2,7,46.38,false) ;
		double alt = 73.0 ;
		WGS84Coordinate geodetic = new WGS84Coordinate(lat,lon,alt) ;
		GeocentricCoordinate geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
		geocentric.fromWGS84(geodetic) ;
		
		assertEquals("Bad X coordinate value",3771793.97,geocentric.getX(),0.01) ;
		assertEquals("Bad Y coordinate value",-140253.34,geocentric.getY(),0.01) ;
		assertEquals("Bad Z coordinate value",-5124304.35,geocentric.getZ(),0.01) ;
		
		WGS84Coordinate back = geocentric.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
}
