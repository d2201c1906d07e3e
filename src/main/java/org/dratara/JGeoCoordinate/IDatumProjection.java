package org.dratara.JGeoCoordinate;

/**
 * Interface defining the first level method required of a {@link org.dratara.JGeoCoordinate.Coordinate} that needs to
 * project itself into a new {@link Datum}
 *
 */
public interface IDatumProjection {
    /**
     * Get the datum to which this object's coordinates belong.
     *
     * @return the datum of this object
     */
    Datum getDatum();
}
