package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IAltitude;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.Position;

import java.util.Date;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

/**
 * Finds where the tracks were at a given time: the first two consecutive
 * timed points of a track that surround that time give the position by linear
 * interpolation. Everything but track points is ignored.
 */
class FindPositionFromTimeVisitor implements IStructureVisitor {
	/** The time looked for, in milliseconds */
	private long time;

	/** The last timed point of the current track, null at a track start */
	private ITrackpoint previous;

	/** The position found, null until then */
	private WGS84Coordinate position;

	/** Set once a pair of points surrounding the time was found */
	private boolean found;

	FindPositionFromTimeVisitor(Date gpsTime) {
		time = gpsTime.getTime();
	}

	/**
	 * @return the position at the time looked for, or null if no track covers
	 *         it
	 */
	WGS84Coordinate getPosition() {
		return position;
	}

	public void startObject(IGPSStructure obj) {
		if (obj instanceof TrackBag)
			previous = null;
	}

	public void endObject(IGPSStructure obj) {
	}

	public void terminalObject(IGPSData obj) {
		if (found || !(obj instanceof ITrackpoint))
			return;
		ITrackpoint point = (ITrackpoint) obj;
		if (point.getTime() == null || point.getPosition() == null)
			return;
		if (previous != null) {
			long time1 = previous.getTime().getTime();
			long time2 = point.getTime().getTime();
			if (Math.min(time1, time2) <= time && time <= Math.max(time1, time2)) {
				found = true;
				interpolate(previous, point, time1 == time2 ? 0.0 : (double) (time - time1) / (time2 - time1));
				return;
			}
		}
		previous = point;
	}

	/**
	 * Sets the position at the given fraction of the way from the first point
	 * to the second
	 */
	private void interpolate(ITrackpoint point1, ITrackpoint point2, double ratio) {
		Position pos1 = point1.getPosition();
		Position pos2 = point2.getPosition();
		double lat = pos1.getLatitudeDegrees() + ratio * (pos2.getLatitudeDegrees() - pos1.getLatitudeDegrees());
		double lon = pos1.getLongitudeDegrees() + ratio * (pos2.getLongitudeDegrees() - pos1.getLongitudeDegrees());

		double altitude = 0;
		if (point1 instanceof IAltitude && point2 instanceof IAltitude) {
			double alt1 = ((IAltitude) point1).getAltitude();
			altitude = alt1 + ratio * (((IAltitude) point2).getAltitude() - alt1);
		}

		try {
			position = new WGS84Coordinate(Math.toRadians(lat), Math.toRadians(lon), altitude);
		} catch (ConversionError e) {
			e.printStackTrace();
		}
	}
}
