/*
 * Builds one JUnit suite running six coordinate test classes in the order added; TestDatums and
 * TestEllipsoides are left out of it.
 */
package org.dratara.JGeoCoordinate.tests;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CoordinateTestSuite {

	/**
	 * Groups the conversion, factory and utility test classes for coordinates.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite("Test for Coordinates classes in org.dratara.JGeoCoordinate.tests");
		
		// Each class contributes all its public test methods.
		suite.addTestSuite(TestGeocentricCoordinates.class) ;
		suite.addTestSuite(TestGeodeticCoordinates.class) ;
		suite.addTestSuite(TestUTMCoordinates.class) ;
		suite.addTestSuite(TestFactory.class);
		suite.addTestSuite(TestUtils.class);
		suite.addTestSuite(TestAngles.class);
		
		return suite;
	}

}
