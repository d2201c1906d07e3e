/*
 * Converts geodetic positions to and from Universal Transverse Mercator easting, northing and
 * zone, with the altitude passed through. The forward conversion picks the zone number from the
 * longitude, with the Norway and Svalbard exceptions. It picks the letter from the latitude band,
 * then evaluates the transverse Mercator series around the zone's central meridian with scale k0.
 * The inverse conversion reverses the series from the stored zone and returns a WGS84Coordinate.
 * The zone written by the forward path is what the inverse path and isXYCompatible read later, and
 * visit lets a reader or writer fill all five fields.
 */
package org.dratara.JGeoCoordinate;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UTM map projection geographic position
 */ 
 public class UTMCoordinate extends Coordinate implements IXYProjection, IAltitudeProjection{

     /**
      * Set by the constructors, the forward conversion or visit; the letter decides the
      * hemisphere, with letters before 'N' meaning south.
      */
     private int zoneNumber;
     private char zoneLetter;
     private double easting;
     private double northing;
     private double altitude;

     /**
      * Scale factor on the central meridian, applied to both easting and northing and divided out
      * again in the inverse.
      */
     final static double k0 = 0.9996;

     /**
      * Zone text is digits followed by one word character, and matches() requires the whole string
      * to fit: "31N" gives 31 and 'N', while "31 N" or "N31" are rejected.
      */
     private static Pattern ZoneParser = Pattern.compile("(\\d+)(\\w)");
     
     /**
      * Create from string easier to read and write for a human beeing
      * 
      * @param datum   datum where the georeferenttial will be applied
      * @param easting   UTM easting in meters
      * @param northing   UTM northing in meters
      * @param zone    the UTM zone in string format (ex: zone 31N)
      * @throws ConversionError an error will be throw if the zone cannot be parsed
      */
     public UTMCoordinate(Datum datum, double easting, boolean north, double northing, String zone)
             throws ConversionError {
         // The zone is parsed after easting and northing are stored; altitude stays 0 in both
         // explicit constructors.
         super(datum);
         this.easting = easting;
         this.northing = northing;
         Matcher m = ZoneParser.matcher(zone);
         if(!m.matches())throw new ConversionError("Cannot parse the zone");
         zoneNumber = Integer.parseInt(m.group(1));
         zoneLetter = m.group(2).charAt(0);
     }

     /**
      * Create from a separate zone letter and number
      * 
      * @param datum   datum where the georeferenttial will be applied
      * @param easting   UTM easting in meters
      * @param northing   UTM northing in meters
      * @param zoneNumber    the UTM zone number
      * @param zoneLetter    the UTM zone letter
      * @throws ConversionError error thrown if a datum problem is raised
      */
     public UTMCoordinate(Datum datum, double easting, boolean north, double northing, int zoneNumber, char zoneLetter)
             throws ConversionError {
         super(datum);
         this.easting = easting;
         this.northing = northing;
         this.zoneNumber = zoneNumber;
         this.zoneLetter = zoneLetter;
     }

     /**
      * Dynamic constructor used by the factory
      *
      * @param datum Datum to use for those coordinates
      * @throws ConversionError error thrown if a datum problem is raised
      * @see ICoordinateFactory
      * @see ICoordinateFactory#create(Datum)
      */
     public UTMCoordinate(Datum datum) throws ConversionError {
         // Leaves easting, northing, zone and altitude at their defaults until visit or a
         // conversion fills them.
         super(datum);
     }
    
    @Override
    protected void fromGeodeticWithoutDatumTransform(GeodeticCoordinate in) throws ConversionError {
        // The ellipsoid parameters come from the input coordinate's datum.
        final Ellipsoide ellipsoide = in.getDatum().getEllipsoide();

        double a =          ellipsoide.getSemiMajorAxis();
        double eccSquared = ellipsoide.getE2();
        
        // Wraps the longitude by shifting by 180, removing whole turns and shifting back: 190
        // gives 370 − 360 − 180 = −170.
        double longTemp = (in.getLongitudeDegrees()+180)-(int)((in.getLongitudeDegrees()+180)/360)*360-180; // -180.00 .. 179.9
 
        double latRad = in.getLatitudeRadian();
        double longRad = longTemp * Angle.RadianPerDegrees;
        double longOriginRad;

        // Each zone spans 6 degrees starting at −180: longitude 2.35 gives 182.35 / 6 = 30.39,
        // truncated to 30, plus 1 = zone 31.
        zoneNumber = (int)((longTemp + 180.0)/6.0) + 1;

        // Between 56 and 64 degrees north and from 3 to 12 degrees east, the zone is widened to
        // 32.
        if( in.getLatitudeDegrees() >= 56.0 && in.getLatitudeDegrees() < 64.0 && longTemp >= 3.0 && longTemp < 12.0 ){
            zoneNumber = 32;
        }

        // Special zones for Svalbard
        if( in.getLatitudeDegrees() >= 72.0 && in.getLatitudeDegrees() < 84.0 ) {
            // From 72 to 84 degrees north, only zones 31, 33, 35 and 37 are used, each over the
            // longitude range tested here; other longitudes keep the computed zone.
            if(      longTemp >= 0.0  && longTemp <  9.0 ){
                zoneNumber = 31;
            }else if( longTemp >= 9.0  && longTemp < 21.0 ){
                zoneNumber = 33;
            }else if( longTemp >= 21.0 && longTemp < 33.0 ){
                zoneNumber = 35;
            }else if( longTemp >= 33.0 && longTemp < 42.0 ){
                zoneNumber = 37;
            }
        }

        // Central meridian of the zone: zone 31 gives (31 − 1) * 6 − 180 + 3 = 3 degrees.
        double longOrigin = (zoneNumber - 1)*6 - 180 + 3; 
        longOriginRad = longOrigin * Angle.RadianPerDegrees;
        
        // Throws ConversionError for latitudes outside the lettered bands, so the conversion fails
        // before any easting is computed.
        zoneLetter = UTMLetterDesignator(in.getLatitudeDegrees());

        double eccPrimeSquared = (eccSquared)/(1-eccSquared);

        // N is the prime-vertical radius of curvature, T the squared tangent, C the
        // second-eccentricity term, and A the longitude offset from the central meridian scaled by
        // cos(lat).
        double N = a/Math.sqrt(1-eccSquared*Math.sin(latRad)*Math.sin(latRad));
        double T = Math.tan(latRad)*Math.tan(latRad);
        double C = eccPrimeSquared*Math.cos(latRad)*Math.cos(latRad);
        double A = Math.cos(latRad)*(longRad-longOriginRad);

        // M is the meridian arc length from the equator to the latitude, as a series in powers of
        // e².
        double M = a*((1	- eccSquared/4		- 3*eccSquared*eccSquared/64	- 5*eccSquared*eccSquared*eccSquared/256)*latRad
                        - (3*eccSquared/8	+ 3*eccSquared*eccSquared/32	+ 45*eccSquared*eccSquared*eccSquared/1024)*Math.sin(2*latRad)
                                                + (15*eccSquared*eccSquared/256 + 45*eccSquared*eccSquared*eccSquared/1024)*Math.sin(4*latRad)
                                                - (35*eccSquared*eccSquared*eccSquared/3072)*Math.sin(6*latRad));

        // 500000 is the false easting, so a point on the central meridian, where A = 0, gets
        // easting 500000.
        easting=k0*N*(A+(1-T+C)*Math.pow(A,3)/6.0 + (5 - 18*T + Math.pow(T,2) + 72*C - 58*eccPrimeSquared)*Math.pow(A,5)/120.0 )
            + 500000.0;

        northing=k0*(M+N*Math.tan(latRad)*(A*A/2 + (5 - T + 9*C + 4*Math.pow(C,2))*Math.pow(A,4)/24.0 
                    + (61 - 58*T + Math.pow(T,2) + 600*C - 330*eccPrimeSquared)*Math.pow(A,6)/720.0) );
                    
        // Southern latitudes get a 10000000 false northing; the inverse subtracts it again, based
        // on the zone letter.
        if (in.getLatitudeRadian() < 0) northing += 10000000.0;

        altitude = in.getAltitude();
     }

    /**
     * Compute the zone letter using latitude 
     * @param latitude the latitude in degrees ( -80 < k < 84)
     * @return the letter
     * @throws ConversionError latitude out of range
     */
     private char UTMLetterDesignator(double latitude) throws ConversionError {
         char letterDesignator;
         if(     (84.5 >= latitude )&&(latitude >= 72))  letterDesignator = 'X';
         else if((72 > latitude ) &&(latitude >= 64)) letterDesignator = 'W';
         else if((64 > latitude ) &&(latitude >= 56)) letterDesignator = 'V';
         else if((56 > latitude ) &&(latitude >= 48)) letterDesignator = 'U';
         else if((48 > latitude ) &&(latitude >= 40)) letterDesignator = 'T';
         else if((40 > latitude ) &&(latitude >= 32)) letterDesignator = 'S';
         else if((32 > latitude ) &&(latitude >= 24)) letterDesignator = 'R';
         else if((24 > latitude ) &&(latitude >= 16)) letterDesignator = 'Q';
         else if((16 > latitude ) &&(latitude >= 8))  letterDesignator = 'P';
         else if(( 8 > latitude ) &&(latitude >= 0))  letterDesignator = 'N';
         else if(( 0 > latitude ) &&(latitude >= -8)) letterDesignator = 'M';
         else if((-8> latitude )  &&(latitude >= -16))letterDesignator = 'L';
         else if((-16 > latitude )&&(latitude >= -24))letterDesignator = 'K';
         else if((-24 > latitude )&&(latitude >= -32))letterDesignator = 'J';
         else if((-32 > latitude )&&(latitude >= -40))letterDesignator = 'H';
         else if((-40 > latitude )&&(latitude >= -48))letterDesignator = 'G';
         else if((-48 > latitude )&&(latitude >= -56))letterDesignator = 'F';
         else if((-56 > latitude )&&(latitude >= -64))letterDesignator = 'E';
         else if((-64 > latitude )&&(latitude >= -72))letterDesignator = 'D';
         else if((-72 > latitude )&&(latitude >= -80.5))letterDesignator = 'C';
         else throw new ConversionError("Latitude out of range: -80.5<=" + latitude + "<=84.5");
         return letterDesignator;
     }
     
    @Override
    protected GeodeticCoordinate toGeodeticWithoutDatumTransform() throws ConversionError {
        // Uses this coordinate's datum ellipsoid; e1, derived from e², drives the footpoint
        // latitude series.
        final Ellipsoide ellipsoide = getDatum().getEllipsoide();
 
        double a =          ellipsoide.getSemiMajorAxis();
        double eccSquared = ellipsoide.getE2();
        double eccPrimeSquared = ellipsoide.getEp2();

        double e1 =(1-Math.sqrt(1-eccSquared))/(1+Math.sqrt(1-eccSquared));

        // Removes the false easting; in the northern hemisphere the northing is used as it is.
        double x = easting - 500000.0;
        double y = northing;
        
        // zone letters before 'N' are in the southern hemisphere
        if (zoneLetter < 'N')
        y = y - 10000000.0;

        double longOrigin = (zoneNumber - 1)*6 - 180 + 3; 
        eccPrimeSquared = (eccSquared)/(1-eccSquared);

        // mu is the rectifying latitude, from the unscaled meridian distance divided by the
        // leading arc-series term; phi1Rad is the footpoint latitude whose meridian arc equals M.
        double M = y / k0;
        double mu = M / ( a * (1 - eccSquared/4 - 3 * eccSquared*eccSquared/64 - 5 * eccSquared*eccSquared*eccSquared/256) );

        double phi1Rad = mu   + (3*e1/2 - 27*Math.pow(e1,3)/32) * Math.sin( 2*mu) 
                                    + (21*Math.pow(e1,2)/16 - 55*Math.pow(e1,4)/32) * Math.sin( 4*mu)   
                                    + (151*Math.pow(e1,3)/96) * Math.sin( 6*mu );

        // N1, T1, C1 and R1 are curvature terms at the footpoint latitude, and D is the unscaled
        // easting offset relative to N1; both correction series use them.
        double N1 = a / Math.sqrt( 1 - eccSquared * Math.sin(phi1Rad)*Math.sin(phi1Rad) );
        double T1 = Math.tan(phi1Rad)*Math.tan(phi1Rad);
        double C1 = eccPrimeSquared * Math.cos(phi1Rad)*Math.cos(phi1Rad);
        double R1 = a * (1 - eccSquared) / Math.pow( 1 - eccSquared * Math.sin(phi1Rad)*Math.sin(phi1Rad), 1.5);
        double D = x / (N1 * k0);

        // The latitude correction grows with D²: on the central meridian D = 0, so latRad equals
        // phi1Rad.
        double latRad = phi1Rad - (N1*Math.tan(phi1Rad)/R1)*(Math.pow(D,2)/2 - (5 + 3 * T1 + 10 * C1 - 4 * Math.pow(C1,2) - 9 * eccPrimeSquared)*Math.pow(D,4)/24
                        +(61 + 90*T1 + 298*C1 + 45*Math.pow(T1,2) - 252*eccPrimeSquared - 3*Math.pow(C1,2))*Math.pow(D,6)/720);

        // Longitude offset from the central meridian in radians; the central meridian of the
        // stored zone number is then added.
        double longRad=(D - (1 + 2 * T1 + C1)*Math.pow(D,3)/6+(5 - 2* C1 + 28 * T1 - 3*  Math.pow(C1,2) + 8 * eccPrimeSquared + 24*Math.pow(T1,2)) 
                        * Math.pow(D,5)/120)/Math.cos(phi1Rad);

        longRad = longOrigin * Angle.RadianPerDegrees + longRad;

        // The result is built from the latitude and longitude computed above and the stored
        // altitude.
        return new WGS84Coordinate(latRad,longRad,altitude);
     }

     @Override
     public String toString (){
        // Appends the unrounded altitude and the datum short name after the rounded position.
        return positionToString()+ " alt="+altitude+" " + getDatum().getShortName();
     }

    @Override
    public String positionToString() {
        // Easting and northing are rounded to whole meters, e.g. 448251.8, 5411932.4 and zone 31U
        // give "448252 5411932 31U".
        return  Math.round(easting) + " " + Math.round(northing) + " " + getZone();
    }
    
    public double getEasting() {
         return easting;
     }
 
     public double getNorthing() {
         return northing;
     }
 
     public String getZone() {
         // Number and letter are joined without a separator, the same form the string constructor
         // parses.
         return Integer.toString(zoneNumber) + zoneLetter;
     }

    public double getAltitude() {
        return altitude;
    }

    public char getZoneLetter(){
        return zoneLetter;
    }

    public int getZoneNumber(){
        return zoneNumber;
    }

    private static final CoordinateFieldDescription EastingDescription = new CoordinateFieldDescription(
            "easting", "easting", "meters","m", "E", ""
    );

    private static final CoordinateFieldDescription NorthingDescription = new CoordinateFieldDescription(
            "northing", "northing", "meters", "m", "N", ""
    );

    private static final CoordinateFieldDescription ZoneNumberDescription = new CoordinateFieldDescription(
            "zone number", "zone#", "", "", "Z", ""
    );

    private static final CoordinateFieldDescription ZoneLetterDescription = new CoordinateFieldDescription(
            "zone letter", "letter", "", "", "", ""
    );

    /**
     * Allowed zone letters offered to the visitor; built once at class load.
     */
    private static final Set ZoneSet = buildZoneSet();

    @Override
    protected void visit(ICoordinateReadWriteVisitor visitor) {
        easting = visitor.floatField(EastingDescription, easting);
        northing = visitor.floatField(NorthingDescription, northing);
        // The visitor's integer is cast to int; the letter goes through an enum field whose
        // choices are ZoneSet, and the first character of the returned string is kept.
        zoneNumber = (int)visitor.integerField(ZoneNumberDescription,zoneNumber);
        zoneLetter = visitor.enumField(ZoneLetterDescription, ZoneSet, String.valueOf(zoneLetter)).charAt(0);
        altitude = visitor.floatField(GeodeticCoordinate.AltitudeDescription, altitude);
    }

    private static Set<String> buildZoneSet(){
        Set<String> zone = new TreeSet<>();
        // Holds every letter from C to X as a single-character string, kept sorted by the TreeSet.
        for (char l = 'C'; l<='X';++l){
            zone.add(String.valueOf(l));
        }
        return zone;
    }

    @Override
    public String getCoordinateType() {
        return type;
    }

    private static final String type = "UTM";

    public static void register(){
        CoordinateTypeRepository.get().registerFactory(new ICoordinateFactory() {
            @Override
            public Coordinate create(Datum datum) throws ConversionError {
                // The requested datum is passed on to the new coordinate.
                return new UTMCoordinate(datum);
            }

            @Override
            public String getName() {
                return type;
            }
        });
    }

    @Override
    public boolean isAltitudeCompatible(IAltitudeProjection other) {
        // Only the identity of the Datum instance is compared, so a projection of another type on
        // the same datum also qualifies.
        return getDatum() == other.getDatum();
    }

    @Override
    public boolean isXYCompatible(IXYProjection other) {
        if ( other instanceof  UTMCoordinate ){
            UTMCoordinate utm = (UTMCoordinate)other;
            // Requires an equal zone number, the same hemisphere (letters before 'N' are south) and
            // the identical Datum instance.
            return zoneNumber == utm.getZoneNumber() && (zoneLetter < 'N') == (utm.getZoneLetter() < 'N')
                    && getDatum() == utm.getDatum();
        }
        // Any projection that is not UTM is rejected, even on the same datum.
        return false;
    }

    @Override
    public double getMapX() {
        // Map axes follow the UTM axes directly: easting is horizontal and northing is vertical.
        return easting;
    }

    @Override
    public double getMapY() {
        return northing;
    }

    @Override
    public void setMapX(double value) {
        easting = value;
    }

    @Override
    public void setMapY(double value) {
        northing = value;
    }
}
