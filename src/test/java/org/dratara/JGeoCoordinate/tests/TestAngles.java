package org.dratara.JGeoCoordinate.tests;

import junit.framework.TestCase;

import org.dratara.JGeoCoordinate.Angle;

/**
 * Angles written as degrees, minutes and seconds.
 */
public class TestAngles extends TestCase {

	public void testToString() {
		assertEquals("N46°00'14.400\"", Angle.fromDegrees(46.004, true).toString());
		assertEquals("O006°30'00.000\"", Angle.fromDegrees(-6.5, false).toString());
		// a value a hair below a whole degree or minute carries instead of printing 59.100"
		assertEquals("N46°00'00.000\"", Angle.fromDegrees(45.99999999999, true).toString());
		assertEquals("E008°01'00.000\"", Angle.fromDegrees(8 + 1 / 60.0 - 1e-12, false).toString());
	}
}
