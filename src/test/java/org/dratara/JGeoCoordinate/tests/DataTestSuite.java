/*
 * Groups the ellipsoid and datum table tests into one JUnit suite, which the top-level suite runs
 * before the coordinate suite.
 */
package org.dratara.JGeoCoordinate.tests;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DataTestSuite {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for datums class for org.dratara.JGeoCoordinate");

		suite.addTestSuite(TestEllipsoides.class);
		suite.addTestSuite(TestDatums.class);
		
		return suite;
	}

}
