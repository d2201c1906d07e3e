// Stand-in for the gpslib4j library, written for GpsMgr: the codes, names and pictures of an enum field.
package com.diddlebits.gpslib4j;

import java.io.Serializable;

public class GPSEnumDefinition implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private final String[] names;
    private final Object[] graphs;

    /** Code i is names[i]; graphs[i] is an ImageIcon, a java.awt.Color or null. */
    public GPSEnumDefinition(String fieldName, String[] names, Object[] graphs) {
        this.fieldName = fieldName;
        this.names = names.clone();
        this.graphs = graphs.clone();
    }

    public Integer[] getValues() {
        Integer[] values = new Integer[names.length];
        for (int i = 0; i < values.length; i++)
            values[i] = i;
        return values;
    }

    public String enumToString(int value) throws InvalidFieldValue {
        return names[check(value)];
    }

    /** An ImageIcon, a Color or null; null also for an unknown code. */
    public Object enumToGraph(int value) {
        return value >= 0 && value < graphs.length ? graphs[value] : null;
    }

    /** Case is ignored. */
    public int StringToEnum(String name) throws InvalidFieldValue {
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(name))
                return i;
        throw new InvalidFieldValue(fieldName, name, "unknown name");
    }

    /** Returns the code, or throws when it is unknown. */
    int check(int value) throws InvalidFieldValue {
        if (value < 0 || value >= names.length)
            throw new InvalidFieldValue(fieldName, Integer.toString(value), "unknown code");
        return value;
    }
}
