// Stand-in for the gpslib4j library, written for GpsMgr: a track header of the "Text" unit.
package com.diddlebits.gpslib4j;

public class TextTrackpointHeader implements ITrackpointHeader {
    private static final long serialVersionUID = 1L;

    private String ident = "";
    private int color;

    public TextTrackpointHeader() {
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) throws InvalidFieldValue {
        this.ident = TextFields.ident(ident);
    }

    public void visit(IGPSDataReadVisitor v) {
        v.startEntry("track");
        v.stringField("ident", !ident.isEmpty(), ident, TextFields.IDENT);
        v.enumField("color", true, color, TextFields.COLORS);
        v.endEntry();
    }

    public void visit(IGPSDataWriteVisitor v) throws InvalidFieldValue {
        v.startEntry("track");
        ident = TextFields.ident(v.stringField("ident", !ident.isEmpty(), ident, TextFields.IDENT));
        try {
            color = TextFields.COLORS.check(v.enumField("color", true, color, TextFields.COLORS));
        } catch (IGPSDataWriteVisitor.NullField e) {
            // not nullable: keeps its value
        }
        v.endEntry();
    }

    public TextTrackpointHeader clone() {
        try {
            return (TextTrackpointHeader) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
