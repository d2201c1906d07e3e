/*
 * Prepares pairs of coordinates for comparison, either by altitude or by planar position. Each
 * method first checks whether the two arguments already agree through their own compatibility
 * test, and if so returns them wrapped in a small holder. The altitude variant falls back to
 * converting through WGS84 into geodetic coordinates on the first coordinate's datum. The planar
 * variant has no fallback and throws.
 */
package org.dratara.JGeoCoordinate;

public class Utils {

    /**
     * Holder for a pair whose altitudes can be compared directly; it keeps the references it is
     * given.
     */
    public static class AltitudeComparables{
        private IAltitudeProjection a;
        private IAltitudeProjection b;

        public AltitudeComparables(IAltitudeProjection a, IAltitudeProjection b) {
            this.a = a;
            this.b = b;
        }

        public IAltitudeProjection getA() {
            return a;
        }

        public IAltitudeProjection getB() {
            return b;
        }

    }

    /**
     * Make two coordinates comparable in altitude. If they are not directly compatible,
     * both are converted to geodetic coordinates in the datum of the first one.
     * @param a the first coordinate
     * @param b the other coordinate
     * @return the pair of altitude comparable coordinates
     * @throws ConversionError if a conversion fails
     */
    public static AltitudeComparables convert2AltitudeComparables(Coordinate a, Coordinate b) throws ConversionError{
        IAltitudeProjection altA,altB;
        if (a instanceof IAltitudeProjection && b instanceof IAltitudeProjection){
            altA = (IAltitudeProjection) a;
            altB = (IAltitudeProjection) b;
            if (altA.isAltitudeCompatible(altB)){
                return new AltitudeComparables(altA,altB);
            }
        }

        GeodeticCoordinate geodeticA, geodeticB;
        // The first coordinate is reused when it is already geodetic; otherwise it goes to WGS84
        // and back into a geodetic coordinate on its own datum.
        if(a instanceof GeodeticCoordinate){
            geodeticA = (GeodeticCoordinate)a;
        } else {
            WGS84Coordinate wgs84A = a.toWGS84();
            geodeticA = new GeodeticCoordinate(a.getDatum());
            geodeticA.fromWGS84(wgs84A);
        }

        // The second coordinate is reused only when it is geodetic and on the same Datum instance
        // as the first; otherwise it is converted into the first one's datum, so both share a
        // datum.
        if (b instanceof GeodeticCoordinate && a.getDatum() == b.getDatum()){
            geodeticB = (GeodeticCoordinate)b;
        } else {
            WGS84Coordinate wgs84B = b.toWGS84();
            geodeticB = new GeodeticCoordinate(a.getDatum());
            geodeticB.fromWGS84(wgs84B);
        }

        return new AltitudeComparables(geodeticA,geodeticB);
    }

    public static class MetricComparables{
        private IXYProjection a;
        private IXYProjection b;

        public MetricComparables(IXYProjection a, IXYProjection b) {
            this.a = a;
            this.b = b;
        }


        public IXYProjection getA() {
            return a;
        }

        public IXYProjection getB() {
            return b;
        }
    }

    public static MetricComparables convert2XYComparables(Coordinate a, Coordinate b) throws ConversionError{
        IXYProjection projA,projB;
        if( a instanceof IXYProjection && b instanceof IXYProjection ){
            projA = (IXYProjection) a;
            projB = (IXYProjection) b;
            if (projA.isXYCompatible(projB)){
                return new MetricComparables(projA,projB);
            }
        }
        // Two UTM coordinates in zones 31 and 32 end up here, because their isXYCompatible check
        // fails.
        throw new ConversionError("Cannot compare the position between " + a.getCoordinateType() + " and " + b.getCoordinateType());
    }
}
