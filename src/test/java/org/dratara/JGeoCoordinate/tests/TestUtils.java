/*
 * Checks the altitude difference, B minus A, in the pair returned by
 * Utils.convert2AltitudeComparables. The difference stays at 155 when both points share a datum
 * and changes when the datums differ.
 */
package org.dratara.JGeoCoordinate.tests;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.GeodeticCoordinate;
import org.dratara.JGeoCoordinate.SwissCoordinate;
import org.dratara.JGeoCoordinate.Utils;

public class TestUtils extends BaseCoordinateTestCase {

	public void testAltitude2Same() throws ConversionError {
		SwissCoordinate a = new SwissCoordinate(300000, 500000, 345);
		SwissCoordinate b = new SwissCoordinate(310000, 510000, 500);

		Utils.AltitudeComparables alts = Utils.convert2AltitudeComparables(a, b);

		// Both points are the same type, so 500 − 345 = 155 m must come through unchanged.
		assertEquals(155d, alts.getB().getAltitude() - alts.getA().getAltitude(), 0.001);
	}

	public void testAltitudeSameDatum() throws ConversionError {
		SwissCoordinate a = new SwissCoordinate(300000, 500000, 345);
		// Built on a's own datum, so mixing coordinate types must still yield 155.
		GeodeticCoordinate b = new GeodeticCoordinate(a.getDatum(), 1, 1, 500);

		Utils.AltitudeComparables alts = Utils.convert2AltitudeComparables(a, b);

		assertEquals(155d, alts.getB().getAltitude() - alts.getA().getAltitude(), 0.001);
	}

	public void testAltitudeDifferentDatum() throws ConversionError {

		GeodeticCoordinate a = new GeodeticCoordinate(Datums.get().getByShortName("EUR-A"), 1, 1, 345);
		GeodeticCoordinate b = new GeodeticCoordinate(Datums.get().getByShortName("EUR-B"), 1, 1, 500);

		Utils.AltitudeComparables alts = Utils.convert2AltitudeComparables(a, b);

		// Across EUR-A and EUR-B the same raw inputs give 147.927 instead of 155, so the
		// conversion shifts the two heights by about 7.07 m relative to each other.
		assertEquals(147.927d, alts.getB().getAltitude() - alts.getA().getAltitude(), 0.001);
	}
}
