package org.dratara.JGeoCoordinate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model of a ellipsoide in which coordinates are based. You can retrieve standard Ellipsoides from {@link
 * Ellipsoides}.
 *
 */
public class Ellipsoide {
    private double semiMajorAxis;
    private double flattening;
    private String shortName, longName;
    /**
     * Expects a quoted long name, a two-character short name and three unsigned decimal columns.
     * Only the first column (semi-major axis) and the third (inverse flattening) are read. Signs
     * and exponents do not match.
     */
    private final static Pattern pattern = Pattern.compile("^\"([^\"]+)\" +(..) +([\\d\\.]+) +([\\d\\.]+) +([\\d\\.]+) *$");

    /**
     * Define a simple ellipsoide (only include major axis and flattening of the ellipsoide)
     *
     * @param shortName     short identifier of the ellipsoide
     * @param flattening    flattening factor
     * @param semiMajorAxis major axis in meter
     * @throws ConversionError incorrect parameter passed
     */
    public Ellipsoide(String shortName, double flattening, double semiMajorAxis) throws ConversionError {
        this.flattening = flattening;
        this.semiMajorAxis = semiMajorAxis;
        this.shortName = shortName;

        // Checked before dividing, so zero or a negative value never reaches the
        // inverse-flattening test.
        if (flattening <= 0.0) {
            throw new ConversionError("The flattening must be bigger than 0");
        }
        double invF = 1.0 / flattening;
        // For example, f = 1/300 gives invF = 300 and passes; f = 0.01 gives 100 and is rejected.
        if (invF < 250.0 || invF > 350.0) {
            throw new ConversionError("The inverse of the flattening must be between 250 and 350");
        }

    }

    /**
     * Define a simple ellipsoide (only include major axis and flattening of the ellipsoide) from a line of the
     * ellipsoide database. A line which does not match the expected format leaves the ellipsoide invalid.
     *
     * @param curLine line from the Ellipsoide Database
     * @throws ConversionError incorrect parameter passed
     */
    public Ellipsoide(String curLine) throws ConversionError {
        Matcher m = pattern.matcher(curLine);

        // A line that does not match leaves shortName null, so isValid() reports false and nothing
        // throws.
        if (m.matches()) {
            longName = m.group(1);
            shortName = m.group(2);
            semiMajorAxis = Double.parseDouble(m.group(3));
            // The fourth column is matched but never used.
            double invF = Double.parseDouble(m.group(5));
            if (invF < 250.0 || invF > 350.0) {
                throw new ConversionError("The inverse of the flattening must be between 250 and 350");
            }
            flattening = 1.0 / invF;
        }
    }

    /**
     * Get the flattening factor
     *
     * @return (semiMajorAxis-semiMinorAxis)/semiMajorAxis
     */
    public double getFlattening() {
        return flattening;
    }

    /**
     * Get the semi major axis
     *
     * @return semi major axis in meter
     */
    public double getSemiMajorAxis() {
        return semiMajorAxis;
    }

    /**
     * Get e² (ellipticity)=2*f-f²=(a²-b²)/a²
     *
     * @return e²
     */
    public double getE2() {
        // For f = 1/300: 2/300 - 1/90000 ≈ 0.0066556.
        return 2.0 * flattening - Math.pow(flattening, 2.0);
    }

    /**
     * Get e
     *
     * @return e
     */
    public double getE() {
        return Math.sqrt(getE2());
    }

    /**
     * Get е' (earth second eccentricity)=1/(1-e²)-1=(a²-b²)/b²
     *
     * @return e'
     */
    public double getEp2() {
        // Equals e²/(1-e²). For e² ≈ 0.0066556 this gives about 0.0067002.
        return 1.0 / (1.0 - getE2()) - 1.0;
    }

    /**
     * Get Minor Axis = a*(1-f)
     *
     * @return Minor Axis in meter
     */
    public double getSemiMinorAxis() {
        // For a = 6378137 and f = 1/300, b ≈ 6356876.5.
        return semiMajorAxis * (1.0 - flattening);
    }

    /**
     * Is the ellipsoide a valid one
     *
     * @return true if the ellipsoide has valide values
     */
    public boolean isValid() {
        // Validity rests only on the short name being set.
        return shortName != null;
    }

    /**
     * Get short name (2 characters)
     *
     * @return short name
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Get long name
     *
     * @return long name
     */
    public String getLongName() {
        return longName;
    }

}
