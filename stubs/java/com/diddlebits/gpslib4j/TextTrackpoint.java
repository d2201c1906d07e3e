// Stand-in for the gpslib4j library, written for GpsMgr: a track point of the "Text" unit.
package com.diddlebits.gpslib4j;

import java.util.Date;

public class TextTrackpoint implements ITrackpoint, IAltitude {
    private static final long serialVersionUID = 1L;

    private Position position;
    private Date time;
    private double altitude;
    private boolean altitudeDefined;
    /** Starts a new segment of the track. */
    private boolean newTrack;

    public TextTrackpoint() {
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Date getTime() {
        return TextFields.copy(time);
    }

    public double getAltitude() {
        return altitudeDefined ? altitude : 0;
    }

    public void visit(IGPSDataReadVisitor v) {
        v.startEntry("trackpoint");
        v.positionField("position", position != null, position);
        v.timeField("time", time != null, TextFields.copy(time));
        v.floatField("altitude", altitudeDefined, altitude, TextFields.ALTITUDE);
        v.boolField("new track", true, newTrack);
        v.endEntry();
    }

    public void visit(IGPSDataWriteVisitor v) throws InvalidFieldValue {
        v.startEntry("trackpoint");
        position = TextFields.position("position", v.positionField("position", position != null, position));
        time = TextFields.copy(v.timeField("time", time != null, TextFields.copy(time)));
        Double newAltitude = TextFields.altitude(v, altitudeDefined, altitude);
        altitudeDefined = newAltitude != null;
        altitude = altitudeDefined ? newAltitude : 0;
        try {
            newTrack = v.boolField("new track", true, newTrack);
        } catch (IGPSDataWriteVisitor.NullField e) {
            // not nullable: keeps its value
        }
        v.endEntry();
    }

    public TextTrackpoint clone() {
        try {
            TextTrackpoint copy = (TextTrackpoint) super.clone();
            copy.time = TextFields.copy(time);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
