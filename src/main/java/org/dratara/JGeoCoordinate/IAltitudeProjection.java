package org.dratara.JGeoCoordinate;

/**
 * Interface defining the methods required of a {@link org.dratara.JGeoCoordinate.Coordinate} that can project itself into
 * three dimensional space.
 *
 */
public interface IAltitudeProjection
        extends IDatumProjection {
    /**
     * Get the altitude of this object.
     *
     * @return the altitude of this object
     */
    double getAltitude();

    /**
     * Determines if one {@link IAltitudeProjection} object is altitude-compatible (that is, exists in the same datum)
     * as another.
     *
     * @param other the coordinate to be tested for compatibility
     * @return <code>true</code> if the projection is compatible
     */
    boolean isAltitudeCompatible(IAltitudeProjection other);
}
