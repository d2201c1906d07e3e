// Stand-in for the gpslib4j library, written for GpsMgr: a waypoint of the "Text" unit.
package com.diddlebits.gpslib4j;

public class TextWaypoint implements IWaypoint, IAltitude {
    private static final long serialVersionUID = 1L;

    private String ident = "";
    private String comment;
    private Position position;
    private double altitude;
    private boolean altitudeDefined;
    private int symbol;
    private int color;

    public TextWaypoint() {
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) throws InvalidFieldValue {
        this.ident = TextFields.ident(ident);
    }

    public String getComment() {
        return comment;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public double getAltitude() {
        return altitudeDefined ? altitude : 0;
    }

    public void visit(IGPSDataReadVisitor v) {
        v.startEntry("waypoint");
        v.stringField("ident", !ident.isEmpty(), ident, TextFields.IDENT);
        v.stringField("comment", comment != null, comment, TextFields.COMMENT);
        v.positionField("position", position != null, position);
        v.floatField("altitude", altitudeDefined, altitude, TextFields.ALTITUDE);
        v.enumField("symbol", true, symbol, TextFields.SYMBOLS);
        v.enumField("color", true, color, TextFields.COLORS);
        v.endEntry();
    }

    public void visit(IGPSDataWriteVisitor v) throws InvalidFieldValue {
        v.startEntry("waypoint");
        ident = TextFields.ident(v.stringField("ident", !ident.isEmpty(), ident, TextFields.IDENT));
        comment = TextFields.string("comment", v.stringField("comment", comment != null, comment,
                TextFields.COMMENT), TextFields.COMMENT);
        position = TextFields.position("position", v.positionField("position", position != null, position));
        Double newAltitude = TextFields.altitude(v, altitudeDefined, altitude);
        altitudeDefined = newAltitude != null;
        altitude = altitudeDefined ? newAltitude : 0;
        try {
            symbol = TextFields.SYMBOLS.check(v.enumField("symbol", true, symbol, TextFields.SYMBOLS));
        } catch (IGPSDataWriteVisitor.NullField e) {
            // not nullable: keeps its value
        }
        try {
            color = TextFields.COLORS.check(v.enumField("color", true, color, TextFields.COLORS));
        } catch (IGPSDataWriteVisitor.NullField e) {
            // not nullable: keeps its value
        }
        v.endEntry();
    }

    public TextWaypoint clone() {
        try {
            return (TextWaypoint) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
