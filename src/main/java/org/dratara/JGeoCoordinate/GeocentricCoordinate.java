package org.dratara.JGeoCoordinate;

/**
 * Represents a coordinate in the 3 dimensional space. The coordinate system has the origin in the center of mass, the
 * Z-axis goes through the north pole and the X-axis goes through the point at 0N, 0E.
 *
 */
public class GeocentricCoordinate extends Coordinate {
    private static final double AD_C = 1.0026; //Fudge factor for Bowring calc to preserve accuracy
    /**
     * Threshold for choosing the altitude formula. Within 67.5° of the equator it divides by the
     * cosine, nearer the poles by the sine, so the divisor never gets close to zero.
     */
    private static final double COS_67P5 = Math.cos(Math.PI * 67.5d / 180.0d); //Cosine of 67.5 deg in rad

    private double x, y, z;

    /**
     * @throws ConversionError cannot be converted to target
     */
    public GeocentricCoordinate(Datum datum) throws ConversionError {
        super(datum);
    }

    /**
     * Copy constructor
     *
     * @param coordinate coordinate to copy
     * @throws ConversionError cannot be created
     */
    public GeocentricCoordinate(GeocentricCoordinate coordinate) throws ConversionError {
        // The copy keeps the same Datum reference; only x, y and z are duplicated.
        this(coordinate.getDatum(), coordinate.x, coordinate.y, coordinate.z);
    }

    /**
     * Create the XYZ coordinate using the ellipsoide
     *
     * @param datum Geodetic datum
     * @param x     Position on the x axis
     * @param y     Position on the y axis
     * @param z     Position on the z axis
     * @throws ConversionError cannot be converted to target
     */
    public GeocentricCoordinate(Datum datum, double x, double y, double z) throws ConversionError {
        this(datum);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Get coordinate on the x axis (axis between the origin and the point 0N,0E)
     *
     * @return x position
     */
    public double getX() {
        return x;
    }

    /**
     * Get coordinate on the y axis (axis between the origin and the point 0N,90E)
     *
     * @return y position
     */
    public double getY() {
        return y;
    }

    /**
     * Get coordinate on the z axis (axis between the origin and the point 90N)
     *
     * @return z position
     */
    public double getZ() {
        return z;
    }

    /**
     * Convert to WGS84
     *
     * @return new coordinate
     */

    public WGS84Coordinate toWGS84() throws ConversionError {
        // The datum shift runs in geocentric space first. The result carries the WGS84 datum, so
        // the geodetic step then uses the WGS84 ellipsoid.
        GeodeticCoordinate geodetic = unshiftDatum().toGeodeticWithoutDatumTransform();

        return new WGS84Coordinate(geodetic.getLatitudeRadian(), geodetic.getLongitudeRadian(),
                geodetic.getAltitude());
    }

    /**
     * Copy a WGS84 coordinate based on the given position
     *
     * @param in WGS84 position
     */

    public void fromWGS84(WGS84Coordinate in) throws ConversionError {
        // X,Y,Z of the input on the WGS84 ellipsoid, shifted into this coordinate's datum.
        GeocentricCoordinate shifted = in.getGeocentric().shiftDatum(getDatum());
        // shiftDatum returns a new object, so its values are copied back into this instance.
        x = shifted.x;
        y = shifted.y;
        z = shifted.z;
    }

    /**
     * Get the WGS84 coordinate based on the local coordinate
     *
     * @return WGS84 based coordinate
     */
    public GeocentricCoordinate unshiftDatum() throws ConversionError {
        // Reference comparison. A distinct Datum object with the same values still goes through
        // the shift. A copy is returned so callers never share this instance.
        if (getDatum() == Datums.get().getWGS84()) {
            return new GeocentricCoordinate(this);
        }
        // Seven-parameter shift. Parameters 0-2 are added as X/Y/Z offsets, 3-5 multiply
        // coordinates as small-angle rotations (so they are in radians), and 6 is the scale offset
        // s in 1+s.
        double S = 1.0 + getDatum().getParameter(6);
        double newX = S * (x - getDatum().getParameter(5) * y + getDatum().getParameter(4) * z) + getDatum().getParameter(0);
        double newY = S * (y + getDatum().getParameter(5) * x - getDatum().getParameter(3) * z) + getDatum().getParameter(1);
        double newZ = S * (z - getDatum().getParameter(4) * x + getDatum().getParameter(3) * y) + getDatum().getParameter(2);
        return new GeocentricCoordinate(Datums.get().getWGS84(), newX, newY, newZ);
    }

    /**
     * Shift this coordinate, taken as WGS84 based, into the given datum
     *
     * @param datum target datum
     * @return coordinate based on the given datum
     */
    public GeocentricCoordinate shiftDatum(Datum datum) throws ConversionError {
        if (datum == Datums.get().getWGS84()) {
            return new GeocentricCoordinate(datum, x, y, z);
        }
        // First-order inverse of unshiftDatum: scale 1-s with rotations and offsets negated. A
        // round trip is exact only to first order; for s = 1e-5, (1+s)(1-s) = 1 - 1e-10.
        double S = 1.0 - datum.getParameter(6);
        double newX = S * (x + datum.getParameter(5) * y - datum.getParameter(4) * z) - datum.getParameter(0);
        double newY = S * (y - datum.getParameter(5) * x + datum.getParameter(3) * z) - datum.getParameter(1);
        double newZ = S * (z + datum.getParameter(4) * x - datum.getParameter(3) * y) - datum.getParameter(2);
        return new GeocentricCoordinate(datum, newX, newY, newZ);
    }

    /**
     * Returns this coordinate in terms of geographic latitude and longitude.
     *
     * @return This coordinate converted to geodetic latitude and longitude. The altitude is in the units of the input
     *         coordinates.
     */
    @Override
    public GeodeticCoordinate toGeodeticWithoutDatumTransform() throws ConversionError {
        // Single-step Bowring solution: an initial parametric latitude estimate, corrected once.
        double lat = 0.0f;
        double lon = 0.0f;
        boolean atPole = false;
        Ellipsoide ellipsoide = getDatum().getEllipsoide();

        // On the Z axis longitude is undefined, so 0 is used and latitude is fixed to a pole.
        if (x != 0.0) {
            lon = Math.atan2(y, x);
        } else {
            if (y > 0.0) {
                lon = Math.PI / 2.0;
            } else if (y < 0.0) {
                lon = -Math.PI / 2.0;
            } else {
                atPole = true;
                lon = 0.0d;
                if (z > 0.0) {
                    lat = Math.PI / 2.0;
                } else if (z < 0.0) {
                    lat = -Math.PI / 2.0;
                } else {
                    // At the exact centre, the result is the north pole at an altitude of minus
                    // the semi-minor axis.
                    lat = Math.PI / 2.0;
                    double alt = -ellipsoide.getSemiMinorAxis();
                    return new GeodeticCoordinate(getDatum(), lat, lon, alt);
                }
            }
        }

        double alt;
        // w is the distance from the Z axis.
        double w2 = Math.pow(x, 2.0) + Math.pow(y, 2.0);
        double w = Math.sqrt(w2);
        // Initial estimate of the latitude. Scaling z by AD_C keeps the single step accurate.
        double t0 = z * AD_C;
        double s0 = Math.sqrt(t0 * t0 + w2);
        double sinB0 = t0 / s0;
        double cosB0 = w / s0;
        double sin3B0 = Math.pow(sinB0, 3.0);
        // One correction step, using b·e'²·sin³ for the Z term and a·e²·cos³ for the equatorial
        // term.
        double t1 = z + ellipsoide.getSemiMinorAxis() * ellipsoide.getEp2() * sin3B0;
        double sum = w - ellipsoide.getSemiMajorAxis() * ellipsoide.getE2() * Math.pow(cosB0, 3.0);
        double s1 = Math.sqrt(t1 * t1 + sum * sum);
        double sinP1 = t1 / s1;
        double cosP1 = sum / s1;
        // Prime vertical radius of curvature at the corrected latitude.
        double rn = ellipsoide.getSemiMajorAxis() / Math.sqrt(1.0 - ellipsoide.getE2() * Math.pow(sinP1, 2.0));
        if (cosP1 >= COS_67P5) {
            alt = w / cosP1 - rn;
        } else if (cosP1 <= -COS_67P5) {
            alt = w / -cosP1 - rn;
        } else {
            alt = z / sinP1 + rn * (ellipsoide.getE2() - 1.0);
        }

        // At a pole the exact ±90° set above is kept instead of dividing by a cosine near zero.
        if (!atPole) {
            lat = Math.atan(sinP1 / cosP1);
        }

        return new GeodeticCoordinate(getDatum(), lat, lon, alt);
    }

    /**
     * Set this coordinate based on coordinates in terms of latitude and longitude and altitude
     *
     * @param in position with the latitude and longitude of the location
     */
    @Override
    public void fromGeodeticWithoutDatumTransform(GeodeticCoordinate in)
            throws ConversionError {
        Ellipsoide ellipsoide = getDatum().getEllipsoide();

        double sinLat = Math.sin(in.getLatitudeRadian());
        double cosLat = Math.cos(in.getLatitudeRadian());
        // Prime vertical radius: equals a at the equator and a/sqrt(1-e²) at the poles.
        double Rn = ellipsoide.getSemiMajorAxis() / Math.sqrt(1.0 - ellipsoide.getE2() * Math.pow(sinLat, 2.0));

        x = (Rn + in.getAltitude()) * cosLat * Math.cos(in.getLongitudeRadian());
        y = (Rn + in.getAltitude()) * cosLat * Math.sin(in.getLongitudeRadian());
        // Z uses the factor (1-e²), so points on the ellipsoid satisfy the ellipsoid equation.
        z = (Rn * (1.0 - ellipsoide.getE2()) + in.getAltitude()) * sinLat;
        // The ellipsoid above is read from the datum held before this call. Only afterwards is the
        // input's datum adopted.
        setDatum(in.getDatum());
    }

    /**
     * Get a string describing the position XYZ (e.g. useful for UI labels)
     *
     * @return the position description (x,y,z)
     */
    @Override
    public String toString() {
        // Values are rounded to whole meters, so the text cannot reproduce the exact position.
        return "X" + Math.round(x) + " Y" + Math.round(y) + " Z" + Math.round(z) + " " + super.toString();
    }

    /**
     * Get a descriptive name of the position (useful for UI labels)
     *
     * @return the position description
     */
    @Override
    public String positionToString() {
        return toString();
    }

    private static final CoordinateFieldDescription XDescription = new CoordinateFieldDescription("x", "X",
            "meter", "m", "X", "");
    private static final CoordinateFieldDescription YDescription = new CoordinateFieldDescription("y", "Y",
            "meter", "m", "Y", "");
    private static final CoordinateFieldDescription ZDescription = new CoordinateFieldDescription("z", "Z",
            "meter", "m", "Z", "");


    private static final String type = "geocentric";

    @Override
    protected void visit(ICoordinateReadWriteVisitor visitor) {
        // Each field is replaced by what the visitor returns, in the order x, y, z.
        x = visitor.floatField(XDescription, x);
        y = visitor.floatField(YDescription, y);
        z = visitor.floatField(ZDescription, z);
    }

    /**
     * Get a descriptive name of the coordinate (useful for UI labels)
     *
     * @return the coordinate description
     */
    @Override
    public String getCoordinateType() {
        return type;
    }

    /**
     * Register the factory {@link GeocentricCoordinate} with {@link CoordinateTypeRepository}
     */
    public static void register() {
        CoordinateTypeRepository.get().registerFactory(new ICoordinateFactory() {

            public Coordinate create(Datum datum) throws ConversionError {
                return new GeocentricCoordinate(datum);
            }

            public String getName() {
                return type;
            }
        });
    }
}
