/*
 * Checks conversions between WGS84 positions and Swiss grid coordinates, using both the fast
 * approximate converter and the computed one, alongside geodetic coordinates on the CH-1903 datum.
 * Each test builds a coordinate, converts it forward and asserts the grid values within a
 * tolerance. It then converts back and asserts the original angles and altitude. testFastNormal
 * ends by checking the two converters against each other on one point.
 */
package org.dratara.JGeoCoordinate.tests;

import org.dratara.JGeoCoordinate.Angle;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.FastSwissCoordinate;
import org.dratara.JGeoCoordinate.GeodeticCoordinate;
import org.dratara.JGeoCoordinate.SwissCoordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class TestSwissCoordinates extends BaseCoordinateTestCase {



        /*** Test type conversions  ***/
    //Test fast WGS84 to CH1903 conversion
    //TODO : Check for grids lower than 600 / 200
    public void testFast() {

        // Starts as null because it is assigned inside a try and the compiler needs a definite
        // value for the later uses; a failed conversion ends the test at the assertion before the
        // variable is read.
        WGS84Coordinate geodetic = null;

        //Test coordinates
        Angle lat = Angle.fromDegrees (46, 2, 38.87, true);
        // Together with the latitude this is about 46.04413° and 8.73050°; true is passed for
        // latitudes and false for longitudes throughout these tests.
        Angle lon = Angle.fromDegrees (8, 43, 49.79, false);
        double alt = 650.6;

        try {
            geodetic = new WGS84Coordinate(lat, lon, alt);
        } catch (ConversionError ce) {
            // assertTrue with false always fails, so a ConversionError becomes a test failure that
            // carries the error text.
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        FastSwissCoordinate swiss = null;

        try {
            swiss = new FastSwissCoordinate();
            swiss.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        // The fast formula must land this point on round grid values, X 100000 and Y 700000, each
        // within 1 m.
        assertEquals("Bad X coordinate value", 100000, swiss.getX(), 1);
        assertEquals("Bad Y coordinate value", 700000, swiss.getY(), 1);
        // The expected grid altitude is about 50.6 m below the 650.6 WGS84 input, checked within 1
        // m.
        assertEquals("Bad altitude value", 600, swiss.getAltitude(), 1);

        WGS84Coordinate back = null;

        try {
            back = swiss.toWGS84();
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        // The fast formulas are approximations good to about 1 m, finer than Angle.equals can
        // take (0.01"), so the round trip is checked within 1e-5° like testNormal.
        assertEquals("Bad latitude", lat.getDegrees(), back.getLatitudeDegrees(), 1e-5);
        assertEquals("Bad longitude", lon.getDegrees(), back.getLongitudeDegrees(), 1e-5);
        assertEquals("Bad altitude", alt, back.getAltitude(), 1);

    }

    //Test computed WGS84 to CH1903 conversion
    public void testNormal() {

        // Unlike the other tests, this one starts from a CH-1903 position rather than a WGS84 one,
        // and converts it to WGS84 first.
        GeodeticCoordinate swissGeodetic = null;
        WGS84Coordinate geodetic = null;

        //Test coordinates (radians)
        double lat = 0.8213177985845309;
        // In degrees (×180/π, as the asserts do) this is about 47.05804° and 8.48642°.
        double lon = 0.14811596717542347;
        double alt = 650.6;

        // The forward coordinate and both round-trip targets use this one datum instance, so every
        // comparison stays on CH-1903.
        Datum swissDatum = Datums.get().getByShortName("CH-1903");

        try {
            swissGeodetic = new GeodeticCoordinate(
                    swissDatum,
                    lat, lon, alt);
            geodetic = swissGeodetic.toWGS84();
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        //check WGS84 to geodetic conversion
        GeodeticCoordinate back2swiss = null;
        try {
            back2swiss = new GeodeticCoordinate(swissDatum);
            back2swiss.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        // A tolerance of 1e-5° is about 1.1 m of latitude, applied after CH-1903 → WGS84 →
        // CH-1903.
        assertEquals("Bad latitude", lat * 180 / Math.PI, back2swiss.getLatitudeDegrees(), 1e-5);
        assertEquals("Bad longitude", lon * 180 / Math.PI, back2swiss.getLongitudeDegrees(), 1e-5);
        assertEquals("Bad altitude", alt, back2swiss.getAltitude(), 0.1);

        SwissCoordinate swiss = null;

        try {
            swiss = new SwissCoordinate();
            swiss.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        // The grid values are checked to 1 cm. The altitude must equal the 650.6 CH-1903 input
        // height, whereas testNormal2, which starts from a WGS84 height of 650.6, expects 600.
        assertEquals("Bad X coordinate value", 212273.44, swiss.getX(), 0.01);
        assertEquals("Bad Y coordinate value", 679520.05, swiss.getY(), 0.01);
        assertEquals("Bad altitude value", 650.6, swiss.getAltitude(), 0.1);

        GeodeticCoordinate backSwiss = null;

        try {
            // The path is grid → WGS84 → CH-1903 geodetic, so the final checks cover the inverse
            // Swiss formulas and the datum shift together.
            WGS84Coordinate back = swiss.toWGS84();
            //check WGS84 to geodetic conversion
            backSwiss = new GeodeticCoordinate(swissDatum);
            backSwiss.fromWGS84(back);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        assertEquals("Bad longitude", lon * 180 / Math.PI, backSwiss.getLongitudeDegrees(), 1e-5);
        assertEquals("Bad latitude", lat * 180 / Math.PI, backSwiss.getLatitudeDegrees(), 1e-5);
        assertEquals("Bad altitude", alt, backSwiss.getAltitude(), 0.1);

    }

    public void testNormal2() {

        WGS84Coordinate geodetic = null;

        //Test coordinates (radians)
        double lat = 0.8036216794125702;
        // This is the testFast point given in radians: 0.8036216794125702 × 180/π ≈ 46.04413° and
        // 0.15237592186399682 × 180/π ≈ 8.73050°. The computed converter must therefore hit the
        // same X 100000 and Y 700000, but here within 1 cm.
        double lon = 0.15237592186399682;
        double alt = 650.6;

        try {
            geodetic = new WGS84Coordinate(lat, lon, alt);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        SwissCoordinate swiss = null;

        try {
            swiss = new SwissCoordinate();
            swiss.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        assertEquals("Bad X coordinate value", 100000, swiss.getX(), 0.01);
        assertEquals("Bad Y coordinate value", 700000, swiss.getY(), 0.01);
        assertEquals("Bad altitude value", 600, swiss.getAltitude(), 1);

        WGS84Coordinate back = null;

        try {
            back = swiss.toWGS84();
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        // The round trip is compared in radians; 1e-5 rad is about 64 m on the ground, looser than
        // the 1e-5° used in testNormal.
        assertEquals("Bad latitude", lat, back.getLatitudeRadian(), 1e-5);
        assertEquals("Bad longitude", lon, back.getLongitudeRadian(), 1e-5);
        assertEquals("Bad altitude", alt, back.getAltitude(), 1);

    }


        /*** And last, let's check our conversion algorithms consistency  ***/

    //check Swiss fast to normal conversion
    public void testFastNormal() {

        // This uses the same point as testNormal2 and feeds one WGS84 instance to both converters.
        // They must agree within 1 m on X, Y and altitude; the absolute values are pinned in
        // testFast and testNormal2.
        WGS84Coordinate geodetic = null;

        //Test coordinates (radians)
        double lat = 0.8036216794125702;
        double lon = 0.15237592186399682;
        double alt = 650.6;

        try {
            geodetic = new WGS84Coordinate(lat, lon, alt);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        FastSwissCoordinate swissFast = null;

        try {
            //Swiss fast
            swissFast = new FastSwissCoordinate();
            swissFast.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        SwissCoordinate swissNormal = null;

        try {
            //Swiss normal
            swissNormal = new SwissCoordinate();
            swissNormal.fromWGS84(geodetic);
        } catch (ConversionError ce) {
            assertTrue("Conversion error: " + ce.toString(), false);
        }

        assertEquals("Bad X coordinate value", swissFast.getX(), swissNormal.getX(), 1);
        assertEquals("Bad Y coordinate value", swissFast.getY(), swissNormal.getY(), 1);

        assertEquals("Bad altitude value", swissFast.getAltitude(), swissNormal.getAltitude(), 1);

    }
}
