// Stand-in for the gpslib4j library, written for GpsMgr: checks the text of a string field.
package com.diddlebits.gpslib4j;

import java.io.Serializable;

public abstract class StringValidator implements Serializable {
    private static final long serialVersionUID = 1L;

    /** null when the text is valid, else the reason. */
    public abstract String checkSyntax(String value);

    public abstract int getMaxLength();
}
