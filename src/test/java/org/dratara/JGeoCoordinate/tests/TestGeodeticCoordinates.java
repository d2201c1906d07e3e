/*
 * Checks datum shifts between WGS84 and geodetic coordinates in other datums. One test compares a
 * fixed point shifted into EUS with expected angles and height. The others loop over every datum
 * short name in the registry, going either from WGS84 to the datum and back or from the datum to
 * WGS84 and back. Each round trip must restore the angles under Angle equality and the height
 * within 0.1 m.
 */
package org.dratara.JGeoCoordinate.tests;

import java.util.Iterator;
import java.util.Set;

import org.dratara.JGeoCoordinate.Angle;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.GeodeticCoordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class TestGeodeticCoordinates extends BaseCoordinateTestCase 
{
	public void testConvertWGS84ToEuropAndBack() throws ConversionError
	{
		double alt = 516 ;
		Angle lat = Angle.fromDegrees(46,36.86,true) ;
		Angle lon = Angle.fromDegrees(6,31.705,false) ;
		WGS84Coordinate wgs84 = new WGS84Coordinate(lat,lon,alt) ;
		GeodeticCoordinate europ = new GeodeticCoordinate(Datums.get().getByShortName("EUS")) ;
		europ.fromWGS84(wgs84) ;
		
		assertEquals("Bad latitude",Angle.fromDegrees(46,36,54.929,true),europ.getLatitude()) ;
		assertEquals("Bad longitude",Angle.fromDegrees(6,31,46.416,false),europ.getLongitude()) ;
		// The EUS height is expected to be 50 m below the WGS84 input of 516, within 0.1.
		assertEquals("Bad altitude",466,europ.getAltitude(),0.1) ;
		
		GeodeticCoordinate back = europ.toWGS84() ;
		assertEquals("Bad latitude",lat,back.getLatitude()) ;
		assertEquals("Bad longitude",lon,back.getLongitude()) ;
		assertEquals("Bad altitude",alt,back.getAltitude(),0.1) ;
	}
	
	/**
	 * Uses one fixed WGS84 point against every datum, so a single datum that cannot take or return
	 * the point fails the whole test, and the message names that datum.
	 */
	public void testConvertWGS84ToAllAndBack()
	{
		WGS84Coordinate wgs84 = null ;
		double alt = 516 ;
		Angle lat = Angle.fromDegrees(46,36.86,true) ;
		Angle lon = Angle.fromDegrees(6,31.705,false) ;
		try {
			wgs84 = new WGS84Coordinate(lat,lon,alt) ;
		} catch (ConversionError e) {
			// assertTrue with false always throws, so wgs84 is never null after this block; the
			// same holds for europ and back below.
			assertTrue("Cannot create the WGS84 coordinate: "+e.toString(),false) ;
		}
		
		Set names = Datums.get().getAllShortNames() ;
		
		for(Iterator it = names.iterator(); it.hasNext(); ) 
		{
			String name = (String) it.next();			
			Datum datum = Datums.get().getByShortName(name) ;
			GeodeticCoordinate europ = null ;
			try {
				// A new coordinate is made for each datum, so no state carries over between
				// iterations.
				europ = new GeodeticCoordinate(datum) ;
			} catch (ConversionError e) {
				assertTrue("Cannot create the EUS coordinate: "+e.toString(),false) ;
			}			
			
			try {
				europ.fromWGS84(wgs84) ;
			} catch (ConversionError e) {
				assertTrue("Cannot convert to the "+name+" coordinate: "+e.toString(),false) ;
			}
			
			GeodeticCoordinate back = null ;
			try 
			{		
				back = europ.toWGS84();
			} 
			catch (ConversionError e) 
			{
				assertTrue("Cannot create the WGS84 coordinate: "+e.toString(), false);
			}

			
			assertEquals("Bad latitude WGS84<->"+name,lat,back.getLatitude()) ;
			assertEquals("Bad longitude WGS84<->"+name,lon,back.getLongitude()) ;
			assertEquals("Bad altitude WGS84<->"+name,alt,back.getAltitude(),0.1) ;
		}

	}
	
	/**
	 * Reverse direction: the same numeric latitude, longitude and height are read as a position in
	 * each datum, shifted to WGS84, and shifted back into a new coordinate of that datum.
	 */
	public void testConvertAllToWGS84AndBack()
	{
		double alt = 516 ;
		Angle lat = Angle.fromDegrees(46,36.86,true) ;
		Angle lon = Angle.fromDegrees(6,31.705,false) ;

		Set names = Datums.get().getAllShortNames() ;
		
		for(Iterator it = names.iterator(); it.hasNext(); ) 
		{
			String name = (String) it.next();			
			Datum datum = Datums.get().getByShortName(name) ;
			GeodeticCoordinate europ = null ;
			try {
				europ = new GeodeticCoordinate(datum,lat,lon,alt) ;
			} catch (ConversionError e) {
				assertTrue("Cannot create the X coordinate: "+e.toString(),false) ;
			}			
			
			WGS84Coordinate wgs84 = null ;
			try {
				wgs84 = europ.toWGS84() ;
			} catch (ConversionError e) {
				assertTrue("Cannot create the WGS84 coordinate: "+e.toString(),false) ;
			}
			
			GeodeticCoordinate back = null ;
			try {
				// A separate target coordinate keeps the original europ unchanged, so the
				// comparison is with the starting values and not with the same object.
				back = new GeodeticCoordinate(datum) ;
				back.fromWGS84(wgs84) ;
			} catch (ConversionError e) {
				assertTrue("Cannot create the back coordinate: "+e.toString(),false) ;
			}
			
			assertEquals("Bad latitude "+name+"<->WGS84",lat,back.getLatitude()) ;
			assertEquals("Bad longitude "+name+"<->WGS84",lon,back.getLongitude()) ;
			assertEquals("Bad altitude "+name+"<->WGS84",alt,back.getAltitude(),0.1) ;
		}

	}
}
