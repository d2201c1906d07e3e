package org.dratara.JGeoCoordinate;

/**
 * Interface defining the methods required of a {@link org.dratara.JGeoCoordinate.Coordinate} that can project itself into
 * two dimensional space.
 *
 */
public interface IXYProjection
        extends IDatumProjection {
    /**
     * Determines if one {@link IXYProjection} object is compatible with another
     *
     * @param other the coordinate to be tested for compatibility
     * @return <code>true</code> if the projections are compatible
     */
    boolean isXYCompatible(IXYProjection other);

    /**
     * Get the X coordinate of this projection.
     *
     * @return the X coordinate of the projection.
     */
    double getMapX();

    /**
     * Get the Y coordinate of this projection.
     *
     * @return the Y coordinate of the projection.
     */
    double getMapY();

    /**
     * Set the X coordinate of this projection.
     */
    void setMapX(double mapX);

    /**
     * Set the Y coordinate of this projection.
     */
    void setMapY(double mapY);
}
