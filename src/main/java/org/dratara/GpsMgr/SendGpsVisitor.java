package org.dratara.GpsMgr;

import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IWaypoint;

import java.util.LinkedList;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.IStructureVisitor;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * This is an Individual or Composite visitor that sends a selection to the current GPS.
 */
public class SendGpsVisitor implements IStructureVisitor {
	/**
	 * Set to null after a failed send. Every later call then does nothing, and finish() returns
	 * false.
	 */
	private GPS gps;
	private LinkedList<IWaypoint> waypoints;
	
	public SendGpsVisitor(GPS gps) {
		this.gps = gps;
		waypoints = new LinkedList<IWaypoint>();
	}

	/**
	 * Tracks are sent at once, one call per TrackBag. Waypoints are only collected and sent
	 * together in finish().
	 */
	public void startObject(IGPSStructure obj) {
		if (gps == null)
			return;
		if (obj instanceof TrackBag) {
			TrackBag track = (TrackBag)obj;
			try {
	            gps.sendTrack(track.getHeader(), track.getPoints());
            } catch (Exception e) {
	            e.printStackTrace();
	            gps = null;
            }
		}
	}

	public void endObject(IGPSStructure obj) {}

	public void terminalObject(IGPSData obj) {
		if (gps == null)
			return;
		if (obj instanceof IWaypoint)
			waypoints.add((IWaypoint)obj);
	}

	/**
	 * @return true if the tracks and the waypoints were all sent
	 */
	public boolean finish() {
		if (gps == null)
			return false;
		try {
	        // All collected waypoints go in a single call; an empty list is still sent.
	        gps.sendWaypoints(waypoints);
        } catch (Exception e) {
	        e.printStackTrace();
	        return false;
        }
		return true;
	}
}
