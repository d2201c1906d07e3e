// Stand-in for the gpslib4j library, written for GpsMgr: range and resolution of a decimal field.
package com.diddlebits.gpslib4j;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatSpecification implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double min;
    private final double max;
    private final int decimals;
    private final boolean nullAllowed;

    /** decimals: digits kept after the point, e.g. 1 for a resolution of 0.1. */
    public FloatSpecification(double min, double max, int decimals, boolean nullAllowed) {
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.nullAllowed = nullAllowed;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public boolean isNullAllowed() {
        return nullAllowed;
    }

    public int getMaxStringLength() {
        return Math.max(format2String(min).length(), format2String(max).length());
    }

    /** Rounds to the resolution. */
    public double toPrecision(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Plain decimal text, no grouping, no unit; Double.parseDouble reads it back. */
    public String format2String(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** Equal once both are rounded to the resolution. */
    public boolean areEqual(double a, double b) {
        return Double.compare(toPrecision(a), toPrecision(b)) == 0;
    }

    /** Returns the rounded value, or throws when it is out of range. */
    double check(String fieldName, double value) throws InvalidFieldValue {
        if (!(value >= min && value <= max))
            throw new InvalidFieldValue(fieldName, Double.toString(value),
                    "must be between " + format2String(min) + " and " + format2String(max));
        return toPrecision(value);
    }
}
