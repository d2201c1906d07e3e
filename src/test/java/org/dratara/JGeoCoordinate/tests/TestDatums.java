/*
 * Checks the datum table: a repeated load succeeds and leaves a registry, the loaded count matches
 * the shipped table, and the WGS84 datum has seven zero parameters.
 */
package org.dratara.JGeoCoordinate.tests;

import java.io.IOException;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.Ellipsoides;

public class TestDatums extends BaseCoordinateTestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * setUp has already loaded both tables, so this also shows that a second load does not throw.
	 */
	public void testInit(){
		try {
			Ellipsoides.Init();
			Datums.Init();
		} catch (IOException e) {
			assertTrue("Init failed: "+e.toString(),false) ;			
		} catch (ConversionError e) {
			assertTrue("Init failed: "+e.toString(),false) ;			
		}
		
		assertNotNull(Datums.get()) ;
	}
	
	public void testNbLoaded(){
		// The shipped table: 249 datums of 3_param.dat plus WGE and CH-1903.
		assertEquals(251,Datums.get().getCount()) ;
	}
	
	public void testWGS84(){
		Datum wgs84 = Datums.get().getWGS84() ;
		assertNotNull("Cannot find the WGS84 datum",wgs84) ;
		// Parameters 0 to 6 must each be zero within 0.001; the failure message counts them from 1
		// to 7.
		for (int cpt = 0; cpt < 7; cpt++)
			assertEquals("parameter "+(cpt+1)+" wrong",0.0,wgs84.getParameter(cpt),0.001);
	}
}
