/*
 * Turns GPS field visits into GPX XML appended to a shared StringBuffer. startEntry clears the
 * state. The field callbacks keep only certain field names, mapping them to GPX child elements
 * held in a set sorted by priority. endEntry then writes the optional wrapping element with lat
 * and lon, followed by the children in priority order. When an element name is set, a "new track"
 * flag on any entry except the first written closes the current trkseg and opens a new one.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class GpxVisitor implements IGPSDataReadVisitor {
    private StringBuffer out;

    /**
     * Sorted by priority so children come out as ele, time, name, cmt, sym whatever the visit
     * order. The TreeSet compares only priority, so a second field mapping to the same priority is
     * dropped.
     */
    private SortedSet<Attribute> attributes;

    /**
     * Pattern yyyy-MM-dd'T'HH:mm:ss with a literal Z, formatted in UTC, which matches what GPX
     * time elements expect.
     */
    public final static SimpleDateFormat dateAndTime = createDateAndTime();

    private boolean newTrack;

    private Position position;

    private String eleName;

    /**
     * Stays true until the first endEntry, so a "new track" flag on the first point does not
     * produce an empty trkseg.
     */
    private boolean firstPoint;

    public GpxVisitor(StringBuffer out, String eleName, Position position) {
        super();
        this.out = out;
        this.eleName = eleName;
        this.position = position;
        firstPoint = true;

        attributes = new TreeSet<Attribute>();
    }

    public GpxVisitor(StringBuffer out) {
        this(out, null, null);
    }

    public void startEntry(String name) {
        // The flag and the fields are reset for every entry, so a "new track" mark only affects
        // the point that carries it, and an entry whose visit failed leaves nothing behind.
        newTrack = false;
        attributes.clear();
    }

    public void endEntry() {
        // For example, with three points where the third is flagged, the output is trkseg, pt1,
        // pt2, then /trkseg and trkseg, then pt3.
        if (newTrack && (eleName != null) && !firstPoint) {
            out.append("    </trkseg>\n");
            out.append("    <trkseg>\n");
        }
        if (eleName != null) {
            // When no position is set, the element is written without lat and lon attributes.
            out.append("      <"
                            + eleName
                            + ((position != null) ? (" lat=\"" + position.getLatitudeDegrees() + "\" lon=\"" + position
                                    .getLongitudeDegrees()) + "\">\n" : ">\n"));
        }
        Iterator<Attribute> it = attributes.iterator();

        while (it.hasNext()) {
            Attribute attr = it.next();
            // Child text is escaped; element names are the fixed GPX names set in stringField.
            out.append("<" + attr.getName() + ">" + escape(attr.getValue()) + "</" + attr.getName() + ">\n");
        }
        attributes.clear();
        if (eleName != null) {
            out.append("      </" + eleName + ">\n");
        }
        firstPoint = false;
    }

    // Escapes XML markup characters in element text.
    private static String escape(String value) {
        if (value == null) {
            return value;
        }
        // The ampersand is replaced first, so the entities added for angle brackets are not
        // escaped a second time; null passes through unchanged.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void boolField(String name, boolean isDefined, boolean value) {
        stringField(name, isDefined, value ? "1" : "0", null);
        // "new track" matches none of stringField's names, so its only effect is this flag, which
        // is set whether or not the field is defined.
        if (name.equals("new track")) {
            if (value) {
                newTrack = true;
            }
        }
    }

    public void intField(String name, boolean isDefined, long value, IntegerSpecification spec) {
        // Numbers are kept only when their name matches in stringField, for example "altitude"
        // becomes ele.
        stringField(name, isDefined, Long.toString(value), null);
    }

    public void floatField(String name, boolean isDefined, double value, FloatSpecification spec) {
        stringField(name, isDefined, Double.toString(value), null);
    }

    /**
     * Any defined field whose name is not listed below is silently dropped.
     */
    public void stringField(String name, boolean isDefined, String value, StringValidator validator) {
        if (isDefined) {
            if (name.equals("ident")) {
                attributes.add(new Attribute(4, "name", value));
            } else if (name.equals("comment")) {
                attributes.add(new Attribute(5, "cmt", value));
            } else if (name.equals("altitude")) {
                attributes.add(new Attribute(0, "ele", value));
            } else if (name.equals("time")) {
                attributes.add(new Attribute(1, "time", value));
            } else if (name.equals("symbol")) {
                attributes.add(new Attribute(9, "sym", value));
            }
        }
    }

    /**
     * Positions are ignored here; lat and lon come from the constructor or from setPosition.
     */
    public void positionField(String name, boolean isDefined, Position value) {
    }

    public void timeField(String name, boolean isDefined, Date value) {
        if (isDefined && value != null) {
            // Undefined or null times are skipped; otherwise the Date is stored as UTC text, for
            // example under the "time" name.
            stringField(name, isDefined, dateAndTime.format(value), null);
        }
    }

    public void enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition) {
        try {
            // The enum's text form is stored, for example for a "symbol" field it becomes sym.
            stringField(name, isDefined, definition.enumToString(value), null);
        } catch (InvalidFieldValue ex) {
            // this is impossible assuming valid enum definitions
        }
    }

    private static SimpleDateFormat createDateAndTime() {
        SimpleDateFormat result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        result.setTimeZone(TimeZone.getTimeZone("UTC"));
        return result;
    }

    private class Attribute implements Comparable {
        private int priority;

        private String name;

        private String value;

        private Attribute(int priority, String name, String value) {
            super();
            this.priority = priority;
            this.name = name;
            this.value = value;
        }

        /**
         * Ordering is by priority alone; the priorities are small constants, so the subtraction
         * cannot overflow.
         */
        public int compareTo(Object obj) {
            if (obj instanceof Attribute) {
                Attribute other = (Attribute)obj;
                return priority - other.priority;
            } else {
                return -1;
            }
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Lets one visitor be reused across points; the position must be set before each point is
     * visited.
     */
    public void setPosition(Position position) {
        this.position = position;
    }
}
