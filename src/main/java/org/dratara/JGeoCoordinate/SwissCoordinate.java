/*
 * Converts positions between geodetic latitude/longitude on the CH-1903 datum and Swiss plane
 * coordinates x and y in meters, carrying the altitude through unchanged. The forward and inverse
 * conversions are mirror paths: ellipsoid to sphere, a rotation about the projection center, then
 * a Mercator step. Both rely on four projection constants that are computed lazily from the
 * datum's ellipsoid and cached in static fields shared by every instance. visit lets a reader or
 * writer fill or export x, y and altitude, register makes the type creatable by its name, and the
 * map accessors expose y as horizontal and x as vertical.
 */
package org.dratara.JGeoCoordinate;

/**
 * Swiss projection (CH-1903) coordinate
 */
public class SwissCoordinate extends Coordinate implements IXYProjection, IAltitudeProjection{
    /**
     * These bounds are never read.
     */
    protected static final int maxY = 300000;
    protected static final int minY = 50000;
    protected static final int maxX = 850000;
    protected static final int minX = 450000;

    /**
     * Plane coordinates in meters are written by the forward conversion or by visit and read back
     * by the inverse conversion; altitude passes through both conversions unchanged.
     */
    protected double x;
    protected double y;
    protected double altitude;

    /**
     * Latitude and longitude of the projection center in radians, fixed at class load; sinPhy0 is
     * reused by getR, getB0 and getK.
     */
    private static final double phy0 = Angle.fromDegrees(46,57,8.66,true).getRadian();
    private static final double sinPhy0 = Math.sin(phy0);
    private static final double lambda0 = Angle.fromDegrees(7, 26, 22.5,false).getRadian();

    /**
     * Lazily computed projection constants; 0 marks a value not yet computed, and once set, each
     * value is shared by all instances.
     */
    private static double R_ = 0;
    private static double alpha_ = 0;
    private static double b0_ = 0;
    private static double K_ = 0;

    /**
     * Every instance is bound to the datum registered under the short name CH-1903, and the lazy
     * constants read their ellipsoid from it.
     */
    public SwissCoordinate() throws ConversionError {
        super(Datums.get().getByShortName("CH-1903"));
    }

    public SwissCoordinate(double x, double y, double altitude) throws ConversionError {
        this();
        this.x = x;
        this.y = y;
        this.altitude = altitude;
    }

    /**
     * Projects a geodetic position onto the Swiss plane: the ellipsoid is mapped to a sphere,
     * rotated around the projection center, then projected with an oblique Mercator.
     *
     * @param in a GeodeticCoordinate in which fields are filled
     * @throws ConversionError if the conversion fails
     */

    @Override
    protected void fromGeodeticWithoutDatumTransform(GeodeticCoordinate in) throws ConversionError {
        final Ellipsoide ellipsoide = getDatum().getEllipsoide();

        // Sa1 + Sa2 is the negated isometric latitude on the ellipsoid, so the leading minus in S
        // restores its sign before S is scaled by alpha and shifted by K into the sphere's
        // isometric latitude.
        double Sa1 = Math.log(Math.tan(Math.PI/4-in.getLatitudeRadian()/2));
        double Sa2 = (ellipsoide.getE()/2)* Math.log((1+ellipsoide.getE()*Math.sin(in.getLatitudeRadian()))/(1-ellipsoide.getE()*Math.sin(in.getLatitudeRadian())));

        double S = -(getAlpha())*(Sa1+Sa2)+getK();
        double b = 2*(Math.atan(Math.exp(S))-Math.PI/4);
        double I = getAlpha()*(in.getLongitudeRadian()-lambda0);
        // Rotates the sphere so the projection center lands at the origin of the rotated system:
        // for b = b0 and I = 0, both rotB and rotI come out as 0.
        double rotI = Math.atan(Math.sin(I)/(Math.sin(getB0())*Math.tan(b)+Math.cos(getB0())*Math.cos(I)));
        double rotB = Math.asin(Math.cos(getB0())*Math.sin(b)-Math.sin(getB0())*Math.cos(b)*Math.cos(I));
        // Mercator step on the rotated sphere, where R/2·ln((1+sin)/(1−sin)) is R times the
        // isometric latitude of rotB. At the center rotB = rotI = 0, which gives x = 200000 and y
        // = 600000.
        x = getR()/2 * Math.log( (1 + Math.sin(rotB))/(1 - Math.sin(rotB)) ) + 200000;
        y = getR() * rotI + 600000;
        altitude = in.getAltitude();
    }

    @Override
    protected GeodeticCoordinate toGeodeticWithoutDatumTransform() throws ConversionError {
        final Ellipsoide ellipsoide = getDatum().getEllipsoide();

        // Removes the false offsets and reverses the Mercator step, then rotates back from the
        // rotated system to the spherical latitude b and the scaled longitude difference I.
        double X = x - 200000;
        double Y = y - 600000;

        double rotI = Y/getR();
        double rotB = 2*(Math.atan(Math.exp(X/getR()))-Math.PI/4);
        double b = Math.asin(Math.cos(getB0())*Math.sin(rotB)+Math.sin(getB0())*Math.cos(rotB)*Math.cos(rotI));
        double I = Math.atan( Math.sin(rotI)/(Math.cos(getB0())*Math.cos(rotI)-Math.sin(getB0())*Math.tan(rotB)) );

        // Undoes the alpha scaling of the longitude difference and restores the absolute longitude
        // in radians.
        double lambda = lambda0 + (I/getAlpha());

        // The ellipsoidal latitude has no closed form, so phy starts at the spherical latitude b
        // and is refined by fixed-point iteration. prevPhy starts far out of range, so the first
        // pass always runs.
        double S = 0;
        double phy = b;
        double prevPhy = -1000;
        int iteration = 0;

        // iterate the latitude until it converges
        while (Math.abs(phy- prevPhy) > 0.0000001 ){
            prevPhy = phy;
            ++iteration;
            // Stops with ConversionError when 20 passes have not brought successive estimates
            // within 1e-7 radians of each other.
            if (iteration > 20) throw new ConversionError("Too many iterations, cannot reach the precision");
            S = Math.log(Math.tan(Math.PI/4+phy/2));
            // New isometric latitude: the spherical isometric latitude minus K, divided by alpha,
            // plus the ellipsoid correction at the current estimate; the next line turns it back
            // into a latitude.
            S= 1/getAlpha()*(Math.log(Math.tan(Math.PI/4+b/2))-getK())+ellipsoide.getE()*Math.log(Math.tan(Math.PI/4+Math.asin(ellipsoide.getE()*Math.sin(phy))/2));
            phy = 2*Math.atan(Math.exp(S))-Math.PI/2;
        }
        return new GeodeticCoordinate(getDatum(),phy, lambda, altitude);
    }

    /**
     * Radius of the projection sphere: the ellipsoid's Gaussian mean radius at phy0, from the
     * semi-major axis and the squared eccentricity.
     */
    protected double getR(){
        if (R_ == 0){
            final Ellipsoide ellipsoide = getDatum().getEllipsoide();
            R_ = ellipsoide.getSemiMajorAxis()*Math.sqrt(1-ellipsoide.getE2())/(1-ellipsoide.getE2()*Math.pow(sinPhy0,2));
        }
        return R_;
    }

    /**
     * Ratio between spherical and ellipsoidal longitude differences, from e² and cos⁴ of the
     * center latitude; it exceeds 1 whenever e² is positive.
     */
    protected double getAlpha(){
        if (alpha_ == 0){
            final Ellipsoide ellipsoide = getDatum().getEllipsoide();
            alpha_ = Math.sqrt(1+(ellipsoide.getE2()/(1-ellipsoide.getE2()))*Math.pow(Math.cos(phy0),4));
        }
        return alpha_;
    }

    /**
     * Spherical latitude of the projection center; it calls getAlpha, so alpha is cached first if
     * needed.
     */
    protected double getB0(){
        if(b0_ == 0){
            b0_= Math.asin(sinPhy0 / getAlpha());
        }
        return b0_;
    }

    /**
     * Constant that makes phy0 map exactly to b0 in the forward conversion; it needs getB0 and
     * getAlpha.
     */
    protected double getK(){
        if(K_ == 0){
            final Ellipsoide ellipsoide = getDatum().getEllipsoide();
            K_ = Math.log(Math.tan(Math.PI/4+getB0()/2)) - (getAlpha())*Math.log(Math.tan(Math.PI/4+phy0/2)) +
                    (getAlpha()*ellipsoide.getE()/2) * Math.log( (1+ellipsoide.getE()*sinPhy0)/(1-ellipsoide.getE()*sinPhy0) );
        }
        return K_;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        // Altitude is rounded to one decimal: 512.46 gives Math.round(5124.6) = 5125, divided by
        // 10 gives 512.5.
        return positionToString()+" alt="+(Math.round(altitude*10))/(double)10;
    }

    @Override
    public String positionToString() {
        // Coordinates are rounded to whole meters, e.g. x 200000.4 and y 600000.6 give "X200000
        // Y600001".
        return "X"+ Math.round(x) + " Y"+ Math.round(y);
    }

    protected static final CoordinateFieldDescription XDescription = new CoordinateFieldDescription(
        "x", "X", "meter", "m", "X", ""
    );

    protected static final CoordinateFieldDescription YDescription = new CoordinateFieldDescription(
            "y", "Y", "meter", "m", "Y", ""
    );

    private static final String type = "CH-1903";

    @Override
    protected void visit(ICoordinateReadWriteVisitor visitor) {
        // The visitor receives each current value and returns the one to store, so one call order
        // serves both reading and writing: x, y, then altitude.
        x = visitor.floatField(XDescription, x);
        y = visitor.floatField(YDescription, y);
        altitude = visitor.floatField(GeodeticCoordinate.AltitudeDescription, altitude);
    }

    public static void register() {
        CoordinateTypeRepository.get().registerFactory(new ICoordinateFactory() {
            @Override
            public Coordinate create(Datum datum) throws ConversionError {
                // The datum argument is ignored; the created coordinate always uses CH-1903
                // through the no-argument constructor.
                return new SwissCoordinate();
            }

            @Override
            public String getName() {
                return type;
            }
        });
    }

    @Override
    public String getCoordinateType() {
        return type;
    }

    @Override
    public boolean isAltitudeCompatible(IAltitudeProjection other) {
        // Any other Swiss coordinate qualifies, as does any projection whose datum is the same
        // instance as this one's.
        return other instanceof SwissCoordinate || other.getDatum() == getDatum();
    }

    @Override
    public boolean isXYCompatible(IXYProjection other) {
        // Planar comparison is only allowed between Swiss coordinates.
        return other instanceof SwissCoordinate;
    }

    // Swiss x is the north axis and y the east axis, so they are swapped on the map
    @Override
    public double getMapX() {
        return y;
    }

    @Override
    public double getMapY() {
        return x;
    }

    @Override
    public void setMapX(double value) {
        y = value;
    }

    @Override
    public void setMapY(double value) {
        x = value;
    }
}
