/*
 * Builds the top-level JUnit suite by nesting the data suite and then the coordinate suite, in
 * that order.
 */
package org.dratara.JGeoCoordinate.tests;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTestSuite {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for org.dratara.JGeoCoordinate.tests");
		
		suite.addTest(DataTestSuite.suite());
		suite.addTest(CoordinateTestSuite.suite());
		
		return suite;
	}

}
