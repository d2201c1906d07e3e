/*
 * Snapshots a track's points as WGS84 coordinates in radians, plus a per-point flag for where a
 * new segment begins, and picks a drawing colour from the track header's enum fields. paint
 * projects each stored point and joins them into one path, lifting the pen at the first point and
 * at each flagged one; adjustAutoScale feeds the same points to the transformer's auto-scale.
 * Slots left unfilled stay null and are skipped by both.
 */
package org.dratara.GpsMgr.editors.map;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IAltitude;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Coordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class TrackPoints {
	private static final int HandleSize=6;
	private TrackBag orig;
	private Color color;
	private WGS84Coordinate[] positions;
	private boolean[] interruptions;

	public TrackPoints(TrackBag track) {
		orig=track;
		ArrayList<ITrackpoint> trackPoints=track.getPoints();
		positions=new WGS84Coordinate[trackPoints.size()];
		// Both arrays are indexed alike, one slot per track point.
		interruptions=new boolean[trackPoints.size()];

		Iterator<ITrackpoint> it=trackPoints.iterator();
		int cpt=0;
		TrackInterruptionVisitor interruptionVisitor=new TrackInterruptionVisitor();
		while (it.hasNext()) {
			ITrackpoint cur=it.next();
			double altitude=0;
			if (cur instanceof IAltitude) {
				altitude=((IAltitude)cur).getAltitude();
			}
			try {
				cur.visit(interruptionVisitor);
				// startEntry clears the flag, which lets one visitor be reused for every point.
				interruptions[cpt]=interruptionVisitor.interrupted;
				// Degrees become radians, e.g. 45 degrees becomes about 0.785; points without
				// altitude get 0.
				positions[cpt++]=new WGS84Coordinate(cur.getPosition().getLatitudeDegrees()*Math.PI/180, cur.getPosition().getLongitudeDegrees()*Math.PI/180, altitude);
			} catch (ConversionError e1) {
				e1.printStackTrace();
			} catch (InvalidFieldValue e1) {
				e1.printStackTrace();
			}
		}
		// Only Color styles rank, so any other style leaves getBestStyle null and the default
		// colour is used.
		Class[] priority={Color.class};
		StyleFindVisitor styleFindVisitor=new StyleFindVisitor(priority);
		try {
			track.getHeader().visit(styleFindVisitor);
		} catch (InvalidFieldValue e) {}
		setStyle(styleFindVisitor.getBestStyle());
	}

	public void paint(Graphics2D g2,GpsArea area, MapTransformer<Coordinate> transformer) {
		GeneralPath shape = new GeneralPath();
		Point2D.Double point = new Point2D.Double();
		Coordinate tempCoord = transformer.createTempCoord();
		for (int cpt = 0; cpt < positions.length; cpt++) {
			WGS84Coordinate cur = positions[cpt];
			if (cur != null) {
				transformer.wgs84ToMap(cur.getLongitudeRadian(), cur.getLatitudeRadian(),tempCoord, point);

				// Index 0 and each point flagged as a new track start a subpath, so separate
				// segments aren't joined by a line.
				if (cpt == 0 || interruptions[cpt]) {
					shape.moveTo((int) point.x, (int) point.y);
				} else {
					shape.lineTo((int) point.x, (int) point.y);
				}
			}
		}
		g2.setColor(color);
		g2.draw(shape);
	}

	public void adjustAutoScale(MapTransformer<Coordinate> transformer) {
		for (int cpt = 0; cpt < positions.length; cpt++) {
			WGS84Coordinate coordinate = positions[cpt];
			if (coordinate != null) {
				transformer.adjustAutoScaleFromWgs84(coordinate.getLongitudeRadian(),coordinate.getLatitudeRadian());
			}
		}
	}

	private void setStyle(Object graph) {
		// Null and non-Color styles, and a colour equal to the map background, all fall back to
		// the default colour.
		if (graph==null || !(graph instanceof Color)) {
			color=MapArea.DefaultColor;
		} else {
			Color newColor=(Color) graph;
			if (!newColor.equals(MapArea.BG_COLOR)) {
				color=newColor;
			} else {
				color=MapArea.DefaultColor;
			}
		}
	}
	public TrackBag getOrig() {
		return orig;
	}
	
	/**
	 * Sets interrupted when a defined, true boolean field named "new track" is visited; all other
	 * fields are ignored.
	 */
	private class TrackInterruptionVisitor implements IGPSDataReadVisitor {
		private boolean interrupted=false;

		public void startEntry(String type) {
			interrupted=false;
		}
		public void endEntry() {
		}
		public void boolField(String name, boolean isDefined, boolean value) {
			if (name.equals("new track") && isDefined && value) {
				interrupted=true;
			}
		}
		public void intField(String name, boolean isDefined, long value,IntegerSpecification spec) {
		}
		public void floatField(String name, boolean isDefined, double value,FloatSpecification spec) {
		}
		public void stringField(String name, boolean isDefined, String value,StringValidator validator) {
		}
		public void positionField(String name, boolean isDefined, Position value) {
		}
		public void timeField(String name, boolean isDefined, Date value) {
		}
		public void enumField(String name, boolean isDefined, int value,GPSEnumDefinition definition) {
		}
	}
}
