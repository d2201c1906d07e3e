/*
 * Base for coordinate tests: before every test it loads the ellipsoids and then the datums.
 */
package org.dratara.JGeoCoordinate.tests;

import junit.framework.TestCase;

import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.Ellipsoides;

public abstract class BaseCoordinateTestCase extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
		
		try {
			Ellipsoides.Init();
			Datums.Init();
		}
		catch (Exception e) {
			// assertTrue with false always fails, so any load exception becomes the failure
			// message.
			assertTrue("Initialisation error: "+e.toString(),false) ;
		}
	}



}
