package org.dratara.JGeoCoordinate;

/**
 * Write only visitor on the {@link Coordinate} fields.
 *
 */
public interface ICoordinateWriteVisitor {

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @return new value modified
     */
    long integerField(CoordinateFieldDescription description);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @return new value modified
     */
    double floatField(CoordinateFieldDescription description);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @return new value modified
     */
    String enumField(CoordinateFieldDescription description);

    /**
     * Apply a visitor on the field of the {@link Coordinate}
     *
     * @param description information about the field
     * @return new value modified
     */
    Angle angleField(CoordinateFieldDescription description);
}
