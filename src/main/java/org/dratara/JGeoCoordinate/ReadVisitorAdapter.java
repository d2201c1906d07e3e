/*
 * Lets a read-only visitor traverse a coordinate's fields through the read-write visit path: each
 * method forwards the field to the wrapped visitor and hands back the value it received.
 */
package org.dratara.JGeoCoordinate;

import java.util.Set;

public class ReadVisitorAdapter implements ICoordinateReadWriteVisitor {
    private ICoordinateReadVisitor visitor;

    public ReadVisitorAdapter(ICoordinateReadVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Returning the incoming value keeps the coordinate unchanged, because visit methods assign
     * each result back to their field.
     */
    public long integerField(CoordinateFieldDescription desc, long value) {
        visitor.integerField(desc, value);
        return value;
    }

    public double floatField(CoordinateFieldDescription desc, double value) {
        visitor.floatField(desc, value);
        return value;
    }

    public String enumField(CoordinateFieldDescription desc, Set definition, String value) {
        visitor.enumField(desc, definition, value);
        return value;
    }

    public Angle angleField(CoordinateFieldDescription desc, Angle value) {
        visitor.angleField(desc, value);
        return value;
    }
}
