// Stand-in for the gpslib4j library, written for GpsMgr: a string field checked by a regular expression.
package com.diddlebits.gpslib4j;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexpStringValidator extends StringValidator {
    private static final long serialVersionUID = 1L;

    private final Pattern pattern;
    private final int maxLength;
    private final boolean nullAllowed;

    public RegexpStringValidator(String fieldName, String regexp, int maxLength, boolean nullAllowed)
            throws InvalidFieldValue {
        try {
            pattern = Pattern.compile(regexp);
        } catch (PatternSyntaxException e) {
            throw new InvalidFieldValue(fieldName, regexp, e.getDescription());
        }
        this.maxLength = maxLength;
        this.nullAllowed = nullAllowed;
    }

    public String checkSyntax(String value) {
        if (value == null || value.isEmpty())
            return nullAllowed ? null : "a value is required";
        if (value.length() > maxLength)
            return "longer than " + maxLength + " characters";
        if (!pattern.matcher(value).matches())
            return "does not match " + pattern.pattern();
        return null;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
