// Stand-in for the gpslib4j library, written for GpsMgr: range of an integer field.
package com.diddlebits.gpslib4j;

import java.io.Serializable;

public class IntegerSpecification implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long min;
    private final long max;
    private final boolean canBeNull;

    public IntegerSpecification(long min, long max, boolean canBeNull) {
        this.min = min;
        this.max = max;
        this.canBeNull = canBeNull;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public boolean isCanBeNull() {
        return canBeNull;
    }

    /** Characters needed to write any value of the range. */
    public int getMaxStringLength() {
        return Math.max(Long.toString(min).length(), Long.toString(max).length());
    }
}
