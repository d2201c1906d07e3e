package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotRecognizedException;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotSupportedException;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.IGPSFactory;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointHeader;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.dratara.GpsMgr.GPSController;
import org.w3c.dom.Node;

/**
 * This class contains one track: its header and its points
 */
public class TrackBag implements IGPSStructure {
	private static final long serialVersionUID = 1208601432140769125L;

	/** The header; Should be non null */
	private ITrackpointHeader header;

	/** The points of this tracks */
	private ArrayList<ITrackpoint> points = new ArrayList<ITrackpoint>();

	/**
	 * Creates a track, with its header
	 * 
	 * @param header
	 */
	public TrackBag(ITrackpointHeader header) {
		// Chains to the no-arg constructor, which clears the header, and only then stores the given one.
		this();
		this.header = header;
	}

	public TrackBag() {
		header = null;
	}

	/**
	 * Adds a point to this tracks
	 * 
	 * @param tp
	 */
	public void addPoint(ITrackpoint tp) {
		points.add(tp);
	}

	/**
	 * Adds a point to the track list; This point only contains a longitude and
	 * a latitude set to non-null values
	 * @param lon
	 * @param lat
	 */

	public void addPoint(double lon, double lat) {
		IGPSFactory factory = GPSController.get().getFactory();
		// If the factory throws, no point is added and the caller is not told.
		try {
			ITrackpoint newPoint = factory.createTrackpoint();
			// Position takes latitude first, then longitude, the reverse of this method's
			// parameters.
			newPoint.setPosition(new Position(lat, lon));
			addPoint(newPoint);
		} catch (ProtocolNotRecognizedException e) {
			// this should not happen
			e.printStackTrace();
		} catch (ProtocolNotSupportedException e) {
			// this should not happen
			e.printStackTrace();
		}
	}

	/**
	 * @return the tracks's header
	 */
	public ITrackpointHeader getHeader() {
		return header;
	}

	/**
	 * @return the arraylist of the points; The array is a handle, not a copy !
	 */
	public ArrayList<ITrackpoint> getPoints() {
		return points;
	}

	/**
	 * Returns a point of the track
	 * 
	 * @param pos
	 *            the position to retrieve
	 * @return the point at that position
	 */
	public ITrackpoint getPoint(int pos) {
		return points.get(pos);
	}

	/**
	 * @see IGPSStructure#visitStructure(IStructureVisitor)
	 */
	public void visitStructure(IStructureVisitor visitor) {
		// The header goes first and the points follow in list order, so a save and fromXML reload
		// keep the point order.
		visitor.terminalObject(header);
		Iterator<ITrackpoint> it = points.iterator();
		while (it.hasNext()) {
			ITrackpoint tp = it.next();
			visitor.terminalObject(tp);
		}
	}

	/**
	 * Delete a track point from this tracks
	 */
	public void deletePoint(int cpt) {
		points.remove(cpt);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#getName()
	 */
	public String getName() {
		return header.getIdent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#delete(java.lang.Object)
	 */
	public boolean delete(Object userObject) {
		for (int cpt = 0; cpt < points.size(); cpt++) {
			// Matches by identity, not equals, and removes only the first occurrence.
			if (points.get(cpt) == userObject) {
				points.remove(cpt);
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#fromXML(org.w3c.dom.Node)
	 */
	public void fromXML(Node main) {
		IGPSData data;
		RestoreFromXMLVisitor visitor = new RestoreFromXMLVisitor();

		for (Node cur = main.getFirstChild(); cur != null; cur = cur
				.getNextSibling()) {
			if ((cur.getNodeType() == Node.ELEMENT_NODE)
					&& cur.getNodeName().equals("object")) {
				data = visitor.restore(cur);
				// A later header replaces an earlier one. Points are appended in document order
				// after any already held. Objects of other types are ignored.
				if (data instanceof ITrackpointHeader)
					header = (ITrackpointHeader) data;
				else if (data instanceof ITrackpoint)
					points.add((ITrackpoint) data);
			}
		}
	}

	/**
	 * Sets the header
	 * 
	 * @param header
	 *            The header to set.
	 */
	public void setHeader(ITrackpointHeader header) {
		this.header = header;
	}

	/**
	 * This builds the header if none current exist
	 * 
	 * @return the existing or newly created header
	 * @throws ProtocolNotRecognizedException
	 * @throws ProtocolNotSupportedException
	 */
	public ITrackpointHeader getOrCreateHeader()
			throws ProtocolNotRecognizedException, ProtocolNotSupportedException {
		if (header == null) {
			IGPSFactory factory = GPSController.get().getFactory();
			header = factory.createTrackpointHeader();
		}
		return header;

	}

	/**
	 * This finds the first track point within the box delimited by another
	 * point
	 * 
	 * @param lon1
	 *            The longitude of the 1st corner
	 * @param lat1
	 *            The latitude of the 1st corner
	 * @param lon2
	 *            The longitude of the 2nd corner
	 * @param lat2
	 *            The latitude of the 2nd corner
	 * @return the point index, or -1 if none is found
	 */
	public int findPointInRange(double lon1, double lat1, double lon2,
			double lat2) {
		// The swaps let the corners be given in any order. The test below is inclusive on all four
		// edges, e.g. corners (3,1) and (1,2) match a point at (1,2).
		if (lon1 > lon2) {
			// we swap longitude so the first is the lower
			double tmp = lon1;
			lon1 = lon2;
			lon2 = tmp;
		}

		if (lat1 > lat2) {
			// we swap latitude so the first is the lower
			double tmp = lat1;
			lat1 = lat2;
			lat2 = tmp;
		}

		int cpt = 0;
		Position p;
		for (ITrackpoint point : points) {
			p = point.getPosition();
			if ((lon1 <= p.getLongitudeDegrees())
					&& (p.getLongitudeDegrees() <= lon2)
					&& (lat1 <= p.getLatitudeDegrees())
					&& (p.getLatitudeDegrees() <= lat2))
				return cpt;
			cpt++;
		}
		return -1;

	}

	/**
	 * This finds the first track segment that is near the given point
	 * 
	 * @param lon
	 * @param lat
	 * @param precision
	 * @return the index of the segment that is near this point or -1 if not
	 *         found
	 */
	public int findLineNear(double lon, double lat, double precision) {
		// cpt counts segments, not points. Segment i joins point i and point i+1, so with points
		// A, B, C segment 0 is A-B and 1 is B-C. Fewer than two points gives -1.
		int cpt = 0;
		double dist;
		Position prevPos = null, pos;

		for (ITrackpoint point : points) {
			pos = point.getPosition();
			if (prevPos != null) {
				// Distance is planar, with longitude as x and latitude as y, so precision is in
				// degrees. No correction is made for longitude shrinking away from the equator.
				dist = Line2D.ptSegDist(prevPos.getLongitudeDegrees(),
						prevPos.getLatitudeDegrees(), pos.getLongitudeDegrees(),
						pos.getLatitudeDegrees(), lon, lat);

				if (dist <= precision) {
					// found it
					return cpt;
				}
				cpt++;
			}
			prevPos = pos;
		}
		return -1;
	}

	/**
	 * Insert a new point just after the given point; The new point as the same
	 * position
	 * 
	 * @param index
	 */
	public void duplicatePoint(int index) {
		ITrackpoint point = points.get(index);
		IGPSFactory factory = GPSController.get().getFactory();
		try {
			// The copy gets only the position. Its other fields are whatever the factory sets. An
			// invalid index throws before the factory is used.
			ITrackpoint newPoint = factory.createTrackpoint();
			newPoint.setPosition(point.getPosition());
			points.add(index + 1, newPoint);
		} catch (ProtocolNotRecognizedException e) {
			// this should not happen
			e.printStackTrace();

		} catch (ProtocolNotSupportedException e) {
			// this should not happen
			e.printStackTrace();

		}

	}

	/**
	 * This toggles the "new track" flag of the point at the given index
	 * 
	 * @param index
	 */
	public void interruptAt(int index) {
		ITrackpoint point = points.get(index);

		try {
			point.visit(new IGPSDataWriteVisitor() {

				public void startEntry(String type) {
				}

				public void endEntry() {
				}

				public boolean boolField(String name, boolean isDefined,
						boolean value) throws NullField, InvalidFieldValue {
					// Only "new track" is inverted, and it is inverted even when undefined. Other
					// undefined bool, int, float and enum fields throw NullField instead of
					// returning a value. String, position and time fields are returned unchanged
					// whether defined or not.
					if (name.equals("new track")) {
						return !value;
					}
					if (!isDefined)
						throw new NullField();
					return value;
				}

				public long intField(String name, boolean isDefined,
						long value, IntegerSpecification spec)
						throws NullField, InvalidFieldValue {
					if (!isDefined)
						throw new NullField();
					return value;
				}

				public double floatField(String name, boolean isDefined,
						double value, FloatSpecification spec) throws NullField,
						InvalidFieldValue {
					if (!isDefined)
						throw new NullField();
					return value;
				}

				public String stringField(String name, boolean isDefined,
						String value, StringValidator validator)
						throws InvalidFieldValue {
					return value;
				}

				public Position positionField(String name, boolean isDefined,
						Position value) throws InvalidFieldValue {
					return value;
				}

				public Date timeField(String name, boolean isDefined, Date value)
						throws InvalidFieldValue {
					return value;
				}

				public int enumField(String name, boolean isDefined, int value,
						GPSEnumDefinition definition) throws NullField,
						InvalidFieldValue {
					if (!isDefined)
						throw new NullField();
					return value;
				}

			});
		} catch (InvalidFieldValue invalidFieldValue) {
			invalidFieldValue.printStackTrace();
		}

	}

}
