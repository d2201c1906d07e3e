package org.dratara.JGeoCoordinate;

import java.util.Set;

/**
 * Package-private. Each method receives the field's current value and returns the value to store;
 * coordinates assign the result back to the field. Returning the argument leaves the field
 * unchanged.
 */
interface ICoordinateReadWriteVisitor {

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    long integerField(CoordinateFieldDescription description, long value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    double floatField(CoordinateFieldDescription description, double value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param definition  enumeration tag/description of the field
     * @param value       value so far
     */
    String enumField(CoordinateFieldDescription description, Set definition, String value);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @param value       value so far
     */
    Angle angleField(CoordinateFieldDescription description, Angle value);
}
