package org.dratara.GpsMgr.editors.map;

import java.awt.Rectangle;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Item that can be displayed on a map.
 *
 */
public interface IMapItem {
    /**
     * Bounds of the item as placed by the given transformer.
     */
    public Rectangle getBounds(MapTransformer<Coordinate> transformer);
}
