/*
 * Checks the loaded ellipsoid table: testInit runs Ellipsoides.Init and fails on either checked
 * exception, then the other tests read the shared table from Ellipsoides.Get() without loading it
 * themselves, checking its size and the WGS84 axes.
 */
package org.dratara.JGeoCoordinate.tests;

import java.io.IOException;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Ellipsoide;
import org.dratara.JGeoCoordinate.Ellipsoides;

public class TestEllipsoides extends BaseCoordinateTestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testInit() {
		try {
			Ellipsoides.Init() ;
		} catch (IOException e) {
			// Failing this way reports the exception text as an assertion failure.
			assertTrue("init failed: "+e.toString(),false) ;
		} catch (ConversionError e) {
			assertTrue("init failed: "+e.toString(),false) ;
		}
		assertNotNull(Ellipsoides.Get()) ;
	}
	
	public void testNumberLoaded(){
		// The shipped table holds 25 ellipsoids.
		assertEquals(25,Ellipsoides.Get().getCount()) ;
	}
	
	public void testWGS84() 
	{
		Ellipsoide wgs84 = Ellipsoides.Get().getWGS84() ;
		assertNotNull("cannot find WGS84",wgs84) ;
		// Axes are in metres and checked within 1 mm.
		assertEquals("Wrong semi-major axis",wgs84.getSemiMajorAxis(),6378137,0.001) ;
		assertEquals("Wrong semi-minor axis",wgs84.getSemiMinorAxis(),6356752.3142,0.001) ;
	}
}
