/*
 * Angle stored in radians, with a flag telling whether it is a latitude; neither field changes
 * after construction. The factories turn degrees, minutes and seconds into radians, and equals
 * compares angles after normalising. toString prints a hemisphere letter with degrees, minutes and
 * seconds, where the flag chooses N/S or E/O and two or three degree digits.
 */
package org.dratara.JGeoCoordinate;

public class Angle {
    private double radian;
    private boolean latitude;

    public final static double RadianPerDegrees = Math.PI/180.0;
    public final static double Precision = 4.84813681109536e-08;

    public static Angle fromDegrees(double degrees, boolean latitude) {
        return new Angle(degrees*RadianPerDegrees, latitude);
    }

    /**
     * The sign comes from degrees alone and minutes move the value away from zero, e.g. (-12,
     * 30.0) gives -12.5°; a sign on minutes is ignored, so (0, -30.0) gives +0.5°.
     */
    public static Angle fromDegrees(int degrees, double minutes, boolean latitude) {
        if (degrees < 0)
            return fromDegrees(degrees - (Math.abs(minutes)/60),  latitude);
        else
            return fromDegrees(degrees + (Math.abs(minutes)/60),  latitude);
    }

    public static Angle fromDegrees(int degrees, int minutes, double seconds, boolean latitude) {
        if (degrees < 0)
            return fromDegrees(degrees - (Math.abs(minutes)/60.0) - (Math.abs(seconds)/3600),  latitude);
        else
            return fromDegrees(degrees + (Math.abs(minutes)/60.0) + (Math.abs(seconds)/3600),  latitude);
    }

    public static Angle fromRadian(double radian, boolean latitude) {
        return new Angle(radian, latitude);
    }

    public double getRadian() {
        return radian;
    }

    public double getDegrees() {
        return radian / RadianPerDegrees;
    }

    private Angle(double angle, boolean latitude) {
        this.radian = angle;
        this.latitude = latitude;
    }


    public double getNormalizedRadian() {
        // Shifts by π, removes whole turns, then shifts back: for 3π/2, (3π/2+π)/(2π) = 1.25
        // truncates to 1, giving 3π/2+π-2π-π = -π/2.
        return radian + Math.PI
                - ((int) ((radian + Math.PI)/(2*Math.PI)))*(2*Math.PI)
                - Math.PI;
    }


    public boolean equals(Object val) {
        // The latitude flag is not compared, so a latitude and a longitude of the same value are
        // equal.
        if (val instanceof Angle)
            return Math.abs(getNormalizedRadian() - ((Angle) val).getNormalizedRadian())
                         <= Precision;
        else
            return false;
    }


    public String toString() {
        double degrees, min, sec;
        char sign;
        degrees = getDegrees();
        if (latitude) {
            sign = 'N';
            if (degrees < 0.0) {
                sign = 'S';
                degrees = -degrees;
            }
        } else {
            sign = 'E';
            if (degrees < 0.0) {
                sign = 'O';
                degrees = -degrees;
            }
        }
        // Rounded to thousandths of a second before the split, so that 59.9996" carries into the
        // minutes and degrees instead of printing as 59.100".
        long thousandths = Math.round(degrees * 3600000.0);
        // Long division keeps whole units: 12.5° gives 45000000 thousandths, hence 12 degrees, 750
        // % 60 = 30 minutes and 0.000 seconds, printed N12°30'00.000" for a latitude.
        degrees = thousandths / 3600000;
        min = thousandths / 60000 % 60;
        sec = thousandths % 60000 / 1000.0;
        return sign
        + format(degrees, latitude?2:3, 0)
        + '°'
        + format(min, 2, 0)
        + '\''
        + format(sec, 2, 3)
        + '"';
    }

    private static String format(double value, int beforeDot, int afterDot) {
        // Zero-pads the integer part to beforeDot digits, e.g. format(7, 3, 0) gives "007", then
        // appends afterDot rounded fraction digits.
        StringBuffer result = new StringBuffer(beforeDot + 1 + afterDot);
        double intpart = Math.floor(value);
        String intparttxt = Long.toString((long)intpart);

        for (int cpt = intparttxt.length(); cpt < beforeDot; cpt ++) {
            result.append('0');
        }
        result.append(intparttxt);
        if (afterDot > 0) {
            result.append('.');
            double rest = value - intpart;

            String afterdot = Long.toString(Math.round(rest * Math.pow(10, afterDot)));
            if (afterdot.length() > afterDot) {
                afterdot = afterdot.substring(0, afterDot);
            }
            // leading zeros keep the fraction's place value (0.05 -> "050")
            for (int cpt = afterdot.length(); cpt < afterDot; cpt ++) {
                result.append('0');
            }
            result.append(afterdot);
        }

        return result.toString();
    }
}
