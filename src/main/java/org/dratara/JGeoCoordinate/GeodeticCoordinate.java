package org.dratara.JGeoCoordinate;

/**
 * Position expressed in terms of latitude and longitude.
 *
 */
public class GeodeticCoordinate
        extends Coordinate implements IAltitudeProjection {
    /**
     * The latitude of this coordinate in radians
     */
    protected double latitude;
    /**
     * The longitude of this coordinate in radians
     */
    protected double longitude;
    /**
     * The altitude of this coordinate in meters
     */
    protected double altitude;

    public GeodeticCoordinate(Datum datum) throws ConversionError {
        super(datum);
    }

    /**
     * Create a new latitude and longitude coordinate.
     *
     * @param datum     Datum for this coordinate
     * @param latitude  Latitude in the range &plusmn;90&deg;
     * @param longitude Longitude in range 0-360&deg; or &plusmn;180&deg;
     * @param altitude  Altitude in m/km/ft etc.
     * @throws ConversionError cannot be converted to target
     */
    public GeodeticCoordinate(Datum datum, double latitude, double longitude, double altitude)
            throws ConversionError {
        this(datum);

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;

        // Bounds are inclusive in radians: exactly ±π/2 is accepted, anything beyond throws.
        if ((this.latitude < -Math.PI / 2.0) || (this.latitude > Math.PI / 2.0)) {
            throw new ConversionError("Latitude out of range (-90<=" + getLatitude().toString() + "<=90");
        }

        // Shifts longitude by whole turns, rounded down, into [-π, π[. Example: 3π/2 gives
        // (3π/2+π)/2π = 1.25, which rounds down to 1, so the result is -π/2. π itself becomes -π.
        this.longitude =
                this.longitude
                        + Math.PI
                        - Math.floor((this.longitude + Math.PI) / 2.0 / Math.PI)
                        * 2.0
                        * Math.PI
                        - Math.PI;
    }


    /**
     * Copy constructor, perform a deep copy of the coordinate (need same type of coordinate)
     *
     * @throws ConversionError cannot be created
     */
    public GeodeticCoordinate(GeodeticCoordinate in) throws ConversionError {
        // Copies raw fields without the range check or wrapping of the value constructor.
        super(in.getDatum());
        fromGeodeticWithoutDatumTransform(in);
    }

    /**
     * Create a new latitude and longitude coordinate.
     *
     * @param datum     Datum for this coordinate
     * @param latitude  Latitude in the range &plusmn;90&deg;
     * @param longitude Longitude in range 0-360&deg; or &plusmn;180&deg;
     * @param altitude  Altitude in m/km/ft etc.
     * @throws ConversionError if the latitude is out of bounds
     */
    public GeodeticCoordinate(Datum datum, Angle latitude, Angle longitude,
                              double altitude) throws ConversionError {
        this(datum, latitude.getRadian(), longitude.getRadian(), altitude);
    }

    /**
     * Returns this coordinate in the same datum format.
     *
     * @return This coordinate converted to geodetic latitude and longitude. The altitude is in the units of the input
     *         coordinates.
     */

    protected GeodeticCoordinate toGeodeticWithoutDatumTransform() throws ConversionError {
        // Goes through the validating constructor, so a latitude set out of range by a setter
        // throws here, and longitude is wrapped again.
        return new GeodeticCoordinate(getDatum(), latitude, longitude, altitude);
    }


    /**
     * Copy the coordinate
     *
     * @param in geodetic point to copy in this instance
     */

    protected void fromGeodeticWithoutDatumTransform(GeodeticCoordinate in)
            throws ConversionError {
        // No range checks and the datum is not copied; the caller keeps its own datum.
        latitude = in.latitude;
        longitude = in.longitude;
        altitude = in.altitude;
    }

    /**
     * Convert this coordinate, expressed in the given datum, to WGS84 ({@link Datums#getWGS84})
     *
     * @param datum Datum in which this coordinate is expressed.
     * @return The equivalent WGS84 coordinate.
     */
    public WGS84Coordinate shiftToWGS84(Datum datum) throws ConversionError {
        // The datum comes from the argument, not getDatum(). The comparison is by reference, so
        // only the shared WGS84 instance skips the geocentric shift.
        if (datum == Datums.get().getWGS84()) {
            return new WGS84Coordinate(latitude, longitude, altitude);
        } else {
            // Converts to XYZ in the given datum, then lets the geocentric coordinate shift to
            // WGS84.
            GeocentricCoordinate geocentric = new GeocentricCoordinate(datum);
            geocentric.fromGeodeticWithoutDatumTransform(this);
            return geocentric.toWGS84();
        }
    }


    /**
     * Retrieve altitude of the coordinate
     *
     * @return altitude in meter
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Retrieve the latitude in radians of the coordinate
     *
     * @return Latitude in radians between &plusmn;90&deg;
     */
    public double getLatitudeRadian() {
        return latitude;
    }

    /**
     * Retrieve the longitude in radians of the coordinate
     *
     * @return Longitude in radians between [-180 - 180&deg;[
     */
    public double getLongitudeRadian() {
        return longitude;
    }

    /**
     * Retrieve the latitude in degrees of the coordinate
     *
     * @return Latitude in degrees between &plusmn;90&deg;
     */
    public double getLatitudeDegrees() {
        // For example, π/4 radians gives 45°.
        return latitude / Angle.RadianPerDegrees;
    }

    /**
     * Retrieve the longitude in degrees of the coordinate
     *
     * @return Longitude in degrees between [-180 - 180&deg;[
     */
    public double getLongitudeDegrees() {
        return longitude / Angle.RadianPerDegrees;
    }

    /**
     * Retrieve the latitude
     *
     * @return Latitude between &plusmn;90&deg;
     */
    public Angle getLatitude() {
        return Angle.fromRadian(latitude, true);
    }

    /**
     * Retrieve the longitude
     *
     * @return Longitude between [-180 - 180&deg;[
     */
    public Angle getLongitude() {
        return Angle.fromRadian(longitude, false);
    }

    /**
     * Get a string describing the position (e.g. useful for UI labels)
     *
     * @return the position description (latitude,longitude)
     */
    public String toString() {
        return positionToString() + " alt=" + altitude + " " + super.toString();
    }

    /**
     * Get a descriptive name of the position (useful for UI labels)
     *
     * @return the position description
     */
    public String positionToString() {
        return Angle.fromRadian(latitude, true).toString() + " x " + Angle.fromRadian(longitude, false);
    }

    private static final CoordinateFieldDescription LatitudeDescription = new CoordinateFieldDescription("latitude",
            "lat", "degrees", "?", "", "?");
    private static final CoordinateFieldDescription LongitudeDescription = new CoordinateFieldDescription("longitude",
            "long", "degrees", "?", "", "'");
    /**
     * Package-visible so other coordinate types reuse the same altitude description.
     */
    static final CoordinateFieldDescription AltitudeDescription = new CoordinateFieldDescription("altitude",
            "alt", "meters", "m", "", "\"");


    public static final String type = "lat/lon";

    @Override
    protected void visit(ICoordinateReadWriteVisitor visitor) {
        // Angles round-trip through Angle objects. Values the visitor returns are stored without
        // latitude checks or longitude wrapping.
        latitude = visitor.angleField(LatitudeDescription, getLatitude()).getRadian();
        longitude = visitor.angleField(LongitudeDescription, getLongitude()).getRadian();
        altitude = visitor.floatField(AltitudeDescription, altitude);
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
     * Determines if one {@link GeodeticCoordinate} object is altitude-compatible (that is, exists in the same datum) as
     * another.
     *
     * @param other the coordinate to be tested for compatibility
     * @return <code>true</code> if the geodetic coordinates are altitude-compatible
     */
    public boolean isAltitudeCompatible(IAltitudeProjection other) {
        // Reference equality: two equal but distinct Datum objects count as incompatible.
        return getDatum() == other.getDatum();
    }

    /**
     * Register the factory {@link  GeodeticCoordinate} with {@link  CoordinateTypeRepository}
     */
    public static void register() {
        CoordinateTypeRepository.get().registerFactory(new ICoordinateFactory() {

            public Coordinate create(Datum datum) throws ConversionError {
                return new GeodeticCoordinate(datum);
            }

            public String getName() {
                return type;
            }
        });
    }

    /**
     * Set the Latitude in radians
     *
     * @param latitude in radians
     */
    public void setLatitudeRadian(double latitude) {
        // Setters skip the constructor's range check and wrapping.
        this.latitude = latitude;
    }

    /**
     * Set the Longitude in radians
     *
     * @param longitude in radians
     */
    public void setLongitudeRadian(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Set the Altitude in meters
     *
     * @param altitude in meters
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
