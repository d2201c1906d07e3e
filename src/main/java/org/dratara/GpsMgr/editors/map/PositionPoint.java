/*
 * Holds a map marker at a WGS84 position and caches its projected, unscaled map point, so
 * painting, bounds and distance need only the transformer's scale step. Subclasses set colour,
 * icon and label, and supply the object the marker stands for. A marker with no position paints
 * nothing.
 */
package org.dratara.GpsMgr.editors.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.JGeoCoordinate.Coordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public abstract class PositionPoint implements IMapItem {
	private WGS84Coordinate position;
	/**
	 * Map point before scaling, set only by setPosition and reused at every zoom through scale().
	 */
	private Point2D.Double unscaledPosition=new Point2D.Double();
	private ImageIcon icon;
	private Color color=Color.BLACK;
	private String ident;

	public PositionPoint() {
	}

	public PositionPoint(WGS84Coordinate position,MapTransformer<Coordinate> transformer) {
		this();
		setPosition(position,transformer);
	}

	public void setPosition(WGS84Coordinate position,MapTransformer<Coordinate> transformer) {
		this.position=position;
		transformer.wgs84ToMapNoScale(position.getLongitudeRadian(),position.getLatitudeRadian(),transformer.createTempCoord(),unscaledPosition);
	}

	protected void setColor(Color color) {
		this.color=color;
	}

	protected void setIcon(ImageIcon icon) {
		this.icon=icon;
	}

	protected void setIdent(String ident) {
		this.ident=ident;
	}

	public void paint(Graphics2D g2,GpsArea map, MapTransformer<Coordinate> transformer) {
		if (position!=null) {
			Point2D.Double pos=new Point2D.Double();
			transformer.scale(unscaledPosition, pos);
			// Without an icon a 5 by 5 square is drawn centred on the point; with one, the icon's
			// own size is used, and the label starts one width to the right.
			int width=5;
			int height=5;
			if (icon!=null) {
				width=icon.getIconWidth();
				height=icon.getIconHeight();
				g2.drawImage(icon.getImage(),(int)pos.x-width/2,(int)pos.y-height/2,map);
			} else {
				g2.setColor(color);
				g2.drawRect((int)pos.x-width/2,(int)pos.y-height/2,width,height);
			}
			if (ident!=null) {
				g2.setColor(color);
				g2.drawChars(ident.toCharArray(), 0, ident.length(),(int)pos.x+width,(int)pos.y);
			}
		}
	}

	public abstract Object getOrig();

	public WGS84Coordinate getPosition() {
		return position;
	}

	/**
	 * Measured in unscaled map units, so the caller must pass a point in that same space.
	 */
	public double getDistance(Point2D.Double unscaled) {
		return unscaledPosition.distance(unscaled);
	}

	public Rectangle getBounds(MapTransformer<Coordinate> transformer) {
		Point2D.Double pos=new Point2D.Double();
		transformer.scale(unscaledPosition, pos);
		int width=5;
		int height=5;
		if (icon!=null) {
			width=icon.getIconWidth();
			height=icon.getIconHeight();
		}
		// The box is the drawn size plus a 2-pixel margin on each side; e.g. no icon at (100,50)
		// gives (96,46), 9 by 9.
		return new Rectangle((int)pos.x-width/2-2,(int)pos.y-height/2-2,width+4,height+4);
	}

}
