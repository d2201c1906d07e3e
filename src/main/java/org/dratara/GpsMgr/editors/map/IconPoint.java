/*
 * Turns a gpslib4j position into a drawable point: the constructor places it in WGS84 and picks
 * its look, and getOrig hands back the same position so changes to it can be matched.
 */
package org.dratara.GpsMgr.editors.map;

import com.diddlebits.gpslib4j.IAltitude;
import com.diddlebits.gpslib4j.INamed;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.GpsUtils;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Waypoint or POI (Point Of Interest).
 * 
 */
public class IconPoint extends PositionPoint {
	private IPosition orig;
	
	public IconPoint(IPosition point, MapTransformer<Coordinate> transformer) {
		orig=point;
		// Points without altitude are placed at altitude 0.
		double altitude = 0;
        if (point instanceof IAltitude) {
        	IAltitude altPoint=(IAltitude) point;
        	altitude = altPoint.getAltitude();
        }
        // On a ConversionError no position is set here, and the point is still built.
        try {
        	setPosition(GpsUtils.PositionToWGS84(point.getPosition(), altitude), transformer);
        } catch (ConversionError e) {
        }
        // An icon wins over a colour when the point carries both.
        Class[] priority = { ImageIcon.class, Color.class };
		StyleFindVisitor visitor=new StyleFindVisitor(priority);
		try {
			point.visit(visitor);
		} catch (InvalidFieldValue e) {}
		Object style=visitor.getBestStyle();
		if (style instanceof ImageIcon) {
			setIcon((ImageIcon) style);
		} else if (style instanceof Color) {
			setColor((Color) style);
		}
		// Only named points get a label.
		if (point instanceof INamed) {
			setIdent(((INamed) point).getIdent());
		}
	}


	@Override
	public IPosition getOrig() {
		return orig;
	}
}
