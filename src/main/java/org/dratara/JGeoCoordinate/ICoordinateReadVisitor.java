package org.dratara.JGeoCoordinate;

import java.util.Set;

/**
 * Read only visitor on the {@link Coordinate} fields.  This object is informed as fields are traversed
 *
 */
public interface ICoordinateReadVisitor {

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    void integerField(CoordinateFieldDescription description, long value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    void floatField(CoordinateFieldDescription description, double value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param definition  enumeration tag/description of the field
     * @param value       value so far
     */
    void enumField(CoordinateFieldDescription description, Set definition, String value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    void angleField(CoordinateFieldDescription description, Angle value);
}
