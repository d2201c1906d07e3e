package org.dratara.JGeoCoordinate;

/**
 * Factory creator that {@link CoordinateTypeRepository} uses to create new {@link Coordinate} for the UI or when
 * importing from a file
 *
 */
public interface ICoordinateFactory {
    /**
     * Create a new {@link Coordinate} of the factory type
     *
     * @param datum to use
     * @return new {@link Coordinate}
     * @throws ConversionError cannot be converted to target
     */
    Coordinate create(Datum datum) throws ConversionError;

    /**
     * Get a descriptive name of the coordinate (useful for UI labels)
     *
     * @return the coordinate description
     */
    String getName();
}
