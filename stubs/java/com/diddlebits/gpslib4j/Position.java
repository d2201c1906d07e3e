// Stand-in for the gpslib4j library, written for GpsMgr: an immutable WGS84 latitude and longitude.
package com.diddlebits.gpslib4j;

import java.io.Serializable;
import java.util.Locale;

public final class Position implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    /** Degrees, latitude first; any value is kept (-200 marks a missing one). */
    public Position(double latitudeDeg, double longitudeDeg) {
        latitude = latitudeDeg;
        longitude = longitudeDeg;
    }

    public double getLatitudeDegrees() {
        return latitude;
    }

    public double getLongitudeDegrees() {
        return longitude;
    }

    public double getLatitudeRadian() {
        return Math.toRadians(latitude);
    }

    public double getLongitudeRadian() {
        return Math.toRadians(longitude);
    }

    /** e.g. N45'30.500 (mask U##''##.###). */
    public static String Latitude2DM(double degrees) {
        return toDM(degrees, 'N', 'S', 2);
    }

    /** e.g. E006'30.500 or O006'30.500 for west (mask U###''##.###). */
    public static String Longitude2DM(double degrees) {
        return toDM(degrees, 'E', 'O', 3);
    }

    private static String toDM(double degrees, char positive, char negative, int width) {
        // counted in thousandths of a minute, so 59.9996' carries into the next degree
        long thousandths = Math.round(Math.abs(degrees) * 60000);
        long deg = thousandths / 60000;
        double minutes = (thousandths % 60000) / 1000.0;
        char sign = degrees < 0 && thousandths != 0 ? negative : positive;
        return sign + String.format(Locale.ROOT, "%0" + width + "d'%06.3f", deg, minutes);
    }

    boolean isValid() {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Position))
            return false;
        Position p = (Position) o;
        return Latitude2DM(latitude).equals(Latitude2DM(p.latitude))
                && Longitude2DM(longitude).equals(Longitude2DM(p.longitude));
    }

    public int hashCode() {
        return Latitude2DM(latitude).hashCode() * 31 + Longitude2DM(longitude).hashCode();
    }
}
