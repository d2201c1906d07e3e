/*
 * One geodetic datum parsed from a text line: names, ellipsoid, seven transformation parameters,
 * three sigma values and a latitude/longitude area in radians. A line that does not match the
 * expected layout, or that names an ellipsoid the Ellipsoides registry lacks, yields an object
 * whose isValid is false, which Datums drops.
 */
package org.dratara.JGeoCoordinate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Datum {
    private static final double SECONDS_PER_RADIAN = 3600.0 * 180.0 / Math.PI;
    /**
     * Matches a non-space short name, a double-quoted long name, a two-character ellipsoid code
     * and ten numbers separated by spaces.
     */
    private static Pattern Pattern3 = Pattern
    .compile(
    		"^([^ ]+) +\"([^\"]+)\" *(..) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) *$");
    private static Pattern Pattern7 = Pattern
    .compile(
    		"^([^ ]+) +\"([^\"]+)\" *(..) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) +([-\\d\\.]+) *$");
    private String shortName;
    private String longName;
    private double[] parameters;
    private double sigmaX;
    private double sigmaY;
    private double sigmaZ;
    private double southLatitude;
    private double northLatitude;
    private double westLongitude;
    private double eastLongitude;
    private Ellipsoide ellipsoide;

    Datum(String curLine) {
        Matcher match3 = Pattern3.matcher(curLine);
        if (match3.matches()) {
            shortName = match3.group(1);
            longName = match3.group(2);
            ellipsoide = Ellipsoides.Get().getByShortName(match3.group(3));
            // The numbers alternate value and sigma for X, Y and Z, filling parameters 0-2 and the
            // three sigmas; the last four numbers are area bounds in degrees.
            parameters = new double[7];
            parameters[0] = Double.parseDouble(match3.group(4));
            sigmaX = Double.parseDouble(match3.group(5));
            parameters[1] = Double.parseDouble(match3.group(6));
            sigmaY = Double.parseDouble(match3.group(7));
            parameters[2] = Double.parseDouble(match3.group(8));
            sigmaZ = Double.parseDouble(match3.group(9));
            // Degrees become radians here, e.g. 45 gives 45 × π/180 ≈ 0.7854.
            southLatitude = Double.parseDouble(match3.group(10)) * Angle.RadianPerDegrees;
            northLatitude = Double.parseDouble(match3.group(11)) * Angle.RadianPerDegrees;
            westLongitude = Double.parseDouble(match3.group(12)) * Angle.RadianPerDegrees;
            eastLongitude = Double.parseDouble(match3.group(13)) * Angle.RadianPerDegrees;
            // Only three parameters come from the line; the other four are always zero.
            parameters[3] = 0;
            parameters[4] = 0;
            parameters[5] = 0;
            parameters[6] = 0;
        }
    }
    
    public boolean isValid() {
        // parameters is set only when the line matched, and ellipsoide is null when the code was
        // unknown.
        return parameters != null
             && ellipsoide != null;
    }

    public Ellipsoide getEllipsoide() {
        return ellipsoide;
    }

    public double getParameter(int i) {
        return parameters[i];
    }

    public double getEastLongitude() {
        return eastLongitude;
    }


    public String getLongName() {
        return longName;
    }


    public double getNorthLatitude() {
        return northLatitude;
    }


    public String getShortName() {
        return shortName;
    }


    public double getSigmaX() {
        return sigmaX;
    }

    public double getSigmaY() {
        return sigmaY;
    }

    public double getSigmaZ() {
        return sigmaZ;
    }


    public double getSouthLatitude() {
        return southLatitude;
    }


    public double getWestLongitude() {
        return westLongitude;
    }
}
