/*
 * Holds six display strings for one coordinate field: full and short names, full and short unit
 * labels, and text to put before and after the value.
 */
package org.dratara.JGeoCoordinate;

public class CoordinateFieldDescription {
    private String name;
    private String nameShort;
    private String unit;
    private String unitShort;
    private String prefix;
    private String postfix;
    
    /**
     * All values are set only here and there are no setters, so a description never changes once
     * built.
     */
    public CoordinateFieldDescription(String name, String nameShort, String unit, String unitShort, String prefix, String postfix) {
        this.name = name;
        this.nameShort = nameShort;
        this.unit = unit;
        this.unitShort = unitShort;
        this.prefix = prefix;
        this.postfix = postfix;
    }
    
    public String getName() {
        return name;
    }
    public String getNameShort() {
        return nameShort;
    }
    public String getUnit() {
        return unit;
    }
    public String getUnitShort() {
        return unitShort;
    }
    
    public String getPostfix() {
        return postfix;
    }
    
    public String getPrefix() {
        return prefix;
    }
}
