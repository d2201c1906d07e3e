/*
 * Clusters positioned items so that items at about the same place share one marker. Each item
 * joins the first cluster whose anchor lies within one arc-second of it; otherwise it starts a new
 * cluster anchored at its own position. Clusters also collect at most one icon and one colour
 * style from their members. printAll writes each cluster through the header, per-point and footer
 * hooks, then empties the grouper.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.dratara.GpsMgr.editors.map.StyleFindVisitor;

public abstract class PointOutputGrouper {
	private List<PositionList> positions;

	public PointOutputGrouper() {
		positions = new LinkedList<PositionList>();
	}

	public void add(IPosition val) {
		Position position = val.getPosition();
		PositionList list = findOrCreatePosition(position);
		list.add(val);
	}

	/**
	 * This is a linear search in creation order. A position near several clusters joins the oldest
	 * one, and anchors never move as items are added.
	 */
	private PositionList findOrCreatePosition(Position position) {
		Iterator<PositionList> it = positions.iterator();

		while (it.hasNext()) {
			PositionList cur = it.next();
			if (cur.isNear(position))
				return cur;
		}
		PositionList newList = new PositionList(position);
		positions.add(newList);
		return newList;
	}

	public void printAll(PrintStream out) {
		Iterator<PositionList> it = positions.iterator();
		while (it.hasNext()) {
			PositionList cur = it.next();
			// A cluster is created only inside add, which puts an item into it straight away, so
			// get(0) always exists.
			IPosition first = cur.points.get(0);
			printLocationHeader(out, first, cur.color, cur.icon, cur.iconName);
			cur.print(out);
			printLocationFooter(out, first, cur.color, cur.icon, cur.iconName);
		}
		// Clearing lets the same grouper be filled again, and stops clusters from being printed
		// twice.
		positions.clear();
	}

	protected abstract void printLocationHeader(PrintStream out, IPosition first, Color color, ImageIcon icon, String iconName);

	protected abstract void printLocationFooter(PrintStream out, IPosition first, Color color, ImageIcon icon, String iconName);

	public abstract void printOnePoint(PrintStream out, IPosition val, Color color, ImageIcon icon, String iconName, boolean isFirst);

	private class PositionList {
		/**
		 * This is 1/3600 of a degree, one arc-second. Distance is measured directly in degrees,
		 * with latitude and longitude weighted alike.
		 */
		private final static double Near = 1.0 / 3600;
		private List<IPosition> points;

		private Position position;
		private Collection<Class> toFind;

		private ImageIcon icon;
		private String iconName;
		private Color color;

		public PositionList(Position position) {
			this.icon = null;
			this.iconName = null;
			this.color = null;
			this.position = position;
			points = new LinkedList<IPosition>();
			toFind = new ArrayList<Class>();
			toFind.add(ImageIcon.class);
			toFind.add(Color.class);
		}

		/**
		 * When a style is found, its class is removed from toFind and the search repeats on the
		 * same item for the classes left. Earlier members therefore fix the cluster's icon and
		 * colour, and later members search only for what is still missing.
		 */
		public void getStyles(IPosition position) {
			StyleFindVisitor visitor;
			Object found;

			try {
				visitor = new StyleFindVisitor(toFind.toArray(new Class[toFind.size()]));
				position.visit(visitor);
				found = visitor.getBestStyle();
				if (found != null) {
					if (found instanceof ImageIcon) {
						icon = (ImageIcon) found;
						iconName = visitor.getBestStyleName();
						toFind.remove(ImageIcon.class);
					} else if (found instanceof Color) {
						color = (Color) found;
						toFind.remove(Color.class);
					}
					getStyles(position);
				}
			} catch (InvalidFieldValue ex) {
			}
		}

		public void add(IPosition position) {
			getStyles(position);
			points.add(position);
		}

		public void print(PrintStream out) {
			Iterator<IPosition> it = points.iterator();
			boolean first = true;
			while (it.hasNext()) {
				IPosition cur = it.next();
				printOnePoint(out, cur, color, icon, iconName, first);
				first = false;
			}
		}

		public boolean isNear(Position other) {
			double distance;

			distance = Math.pow(position.getLatitudeDegrees() - other.getLatitudeDegrees(), 2);
			distance += Math.pow(position.getLongitudeDegrees() - other.getLongitudeDegrees(), 2);
			// For example, offsets of 0.0002 degrees in both latitude and longitude give about
			// 0.000283, which exceeds 0.000278, so the positions are not near.
			return Math.sqrt(distance) <= Near;
		}
	}
}
