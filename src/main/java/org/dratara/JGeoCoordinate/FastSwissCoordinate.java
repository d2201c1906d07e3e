package org.dratara.JGeoCoordinate;

/**
 * A swiss coordinate which is not quite reliable, but fast to convert from/to WGS84
 *
 */
public class FastSwissCoordinate extends SwissCoordinate {

    /**
     * Shared by getCoordinateType and the registered factory, so both report the same name.
     */
    private static final String typeFast = "CH-1903 (fast)";

    /**
     * @throws ConversionError cannot be converted to target
     */
    public FastSwissCoordinate() throws ConversionError {
        super();

    }

    /**
     * Convert to the WGS84 datum.
     *
     * @return the equivalent WGS84
     * @throws ConversionError cannot be converted to target
     */
    @Override
    public WGS84Coordinate toWGS84() throws ConversionError {
        // Moves to the false origin and scales to units of 1000 km. For example, y = 700000 gives
        // yp = 0.1.
        double yp = (y - 600000.0) / 1E6;
        double xp = (x - 200000.0) / 1E6;

        // Both polynomials produce units of 10000 arc seconds. Multiplying by 100/36 gives
        // degrees; for example, 2.6779094 becomes about 7.43864°.
        double lambda = 2.6779094 + 4.728982 * yp + 0.791484 * yp * xp + 0.1306 * yp * Math.pow(xp, 2.0) - 0.0436 * Math.pow(yp, 3.0);
        double phi = 16.9023892 + 3.238272 * xp - 0.270978 * Math.pow(yp, 2.0) - 0.002528 * Math.pow(xp, 2.0) - 0.0447 * Math.pow(yp, 2.0) * xp - 0.0140 * Math.pow(xp, 3.0);
        double alt = altitude + 49.55 - 12.60 * yp - 22.64 * xp;

        // x drives latitude (phi) and y drives longitude (lambda), so x is the northing and y the
        // easting.
        return new WGS84Coordinate(phi * 100 / 36 * Angle.RadianPerDegrees,
                lambda * 100 / 36 * Angle.RadianPerDegrees,
                alt);
    }

    /**
     * Create a swiss coordinate from a WGS84 coordinate.
     *
     * @param in the cooridinate in WGS84.
     * @throws ConversionError cannot be converted to target
     */
    @Override
    public void fromWGS84(WGS84Coordinate in) throws ConversionError {
        // Inverse direction: degrees become arc seconds, are offset, then scaled to units of 10000
        // arc seconds.
        double phi = (in.getLatitudeDegrees() * 3600.0 - 169028.66) / 10000.0;
        double lambda = (in.getLongitudeDegrees() * 3600.0 - 26782.5) / 10000.0;

        x = 200147.07 + 308807.95 * phi + 3745.25 * Math.pow(lambda, 2.0) + 76.63 * Math.pow(phi, 2.0) - 194.56 * Math.pow(lambda, 2.0) * phi + 119.79 * Math.pow(phi, 3.0);
        y = 600072.37 + 211455.93 * lambda - 10938.51 * lambda * phi - 0.36 * lambda * Math.pow(phi, 2.0) - 44.54 * Math.pow(lambda, 3.0);
        // This is not the exact inverse of the altitude formula in toWGS84, so a round trip can
        // shift the altitude.
        altitude = in.getAltitude() - 49.55 + 2.73 * lambda + 6.94 * phi;
    }

    /**
     * Get a descriptive name of the coordinate (useful for UI labels)
     *
     * @return the coordinate description
     */
    @Override
    public String getCoordinateType() {
        return typeFast;
    }

    /**
     * Register the factory {@link  FastSwissCoordinate} with {@link  CoordinateTypeRepository}
     */
    public static void register() {
        CoordinateTypeRepository.get().registerFactory(new ICoordinateFactory() {

            public Coordinate create(Datum datum) throws ConversionError {
                return new FastSwissCoordinate();
            }

            public String getName() {
                return typeFast;
            }
        });
    }

    /**
     * Altitude reuses GeodeticCoordinate's field description, so both coordinate types label it
     * the same way.
     */
    @Override
    protected void visit(ICoordinateReadWriteVisitor visitor) {
        x = visitor.floatField(XDescription, x);
        y = visitor.floatField(YDescription, y);
        altitude = visitor.floatField(GeodeticCoordinate.AltitudeDescription, altitude);
    }
}
