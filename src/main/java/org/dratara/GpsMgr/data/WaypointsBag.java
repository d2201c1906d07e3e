package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.FeatureNotSupportedException;
import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.IWaypointListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.dratara.GpsMgr.StatusBar;
import org.w3c.dom.Node;

/**
 * This contains a set of waypoints and implements the IWaypointListener
 * interface
 */
public class WaypointsBag implements IWaypointListener, IGPSStructure, Serializable {
	private static final long serialVersionUID = 7046348441465057517L;
	private Collection<IWaypoint> waypoints;
	/** Used during loading */
	private transient boolean reading;
	/** Set by errorReceived during loading */
	private transient boolean failed;

	public WaypointsBag() {
		waypoints = new ArrayList<IWaypoint>();
	}

	/**
	 * This reads the waypoint list from the GPS;
	 * 
	 * @param gps
	 *            The GPS to read the waypoints
	 * @return true if reading was successful
	 */
	public synchronized boolean readFromGPS(GPS gps) {
		boolean ret = false;

		gps.addWaypointListener(this);
		try {
			// Same handshake as in TracksBag: set the flag before requesting, then wait until
			// transferComplete or errorReceived clears it. Returns false after an error.
			// Waypoints are appended to any already held.
			this.reading = true;
			this.failed = false;
			gps.requestWaypoints();
			// wait end of transfer
			try {
				while (reading)
					this.wait();
				ret = !failed;
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
		} catch (FeatureNotSupportedException e) {
		}
		gps.removeWaypointListener(this);
		StatusBar.get().setMisc(ret ? "Waypoints loaded" : "Error while loading the waypoints");
		NotificationDispatcher.get().dispatchChange(this, this);
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.IWaypointListener#waypointReceived(com.diddlebits.gpslib4j.IWaypoint)
	 */
	public synchronized void waypointReceived(IWaypoint wp) {
		waypoints.add(wp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.IWaypointListener#transferStarted(int)
	 */
	public synchronized void transferStarted(int count) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.IWaypointListener#transferComplete()
	 */
	public synchronized void transferComplete() {
		this.reading = false;
		System.out.println("Waypoints received");
		this.notifyAll();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.IWaypointListener#errorReceived(java.lang.Exception)
	 */
	public synchronized void errorReceived(Exception e) {
		System.out.println("Got an error while reading waypoints: "
				+ e.toString());
		this.failed = true;
		this.reading = false;
		this.notifyAll();
	}

	/**
	 * Return a sorted waypoint list based on the ident
	 * 
	 * @return the waypoints sorted by ident
	 */
	public Collection<IWaypoint> getIdentSortedWaypoints() {
		// The sort is stable, so waypoints sharing an ident are all kept, in the order they were
		// added.
		ArrayList<IWaypoint> res = new ArrayList<IWaypoint>(waypoints);
		Collections.sort(res,
				new Comparator<IWaypoint>() {
					public int compare(IWaypoint a, IWaypoint b) {
						return a.getIdent().compareTo(b.getIdent());
					}
				});
		return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#visitStructure(org.dratara.GpsMgr.data.IStructureVisitor)
	 */
	public void visitStructure(IStructureVisitor visitor) {
		Iterator<IWaypoint> it = getIdentSortedWaypoints().iterator();
		IWaypoint waypoint;
		while (it.hasNext()) {
			waypoint =  it.next();
			visitor.terminalObject(waypoint);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#fromXML(org.w3c.dom.Node)
	 */
	public void fromXML(Node main) {
		IWaypoint waypoint;
		RestoreFromXMLVisitor visitor = new RestoreFromXMLVisitor();

		for (Node cur = main.getFirstChild(); cur != null; cur = cur
				.getNextSibling()) {
			if ((cur.getNodeType() == Node.ELEMENT_NODE)
					&& cur.getNodeName().equals("object")) {
				// Every "object" child is cast to IWaypoint, so any other restored type throws
				// ClassCastException.
				waypoint = (IWaypoint) visitor.restore(cur);
				waypoints.add(waypoint);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#getName()
	 */
	public String getName() {
		return "Waypoints";
	}

	/**
	 * Adds a waypoint if it is not already in this bag
	 * 
	 * @param waypoint
	 * @return true if the waypoint was added
	 */
	public boolean add(IWaypoint waypoint) {
		// Duplicates are detected with contains, that is by equals, whereas delete matches by
		// identity.
		if (!waypoints.contains(waypoint)) {
			waypoints.add(waypoint);
			return true;
		}
		return false;
	}

	/**
	 * @return true if this bag holds the object, compared by equals
	 */
	public boolean isYours(Object data) {
		return waypoints.contains(data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#delete(java.lang.Object)
	 */
	public boolean delete(Object userObject) {
		Iterator<IWaypoint> it = waypoints.iterator();
		IWaypoint waypoint;
		while (it.hasNext()) {
			waypoint = it.next();

			if (waypoint == userObject) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Recupere la liste des points de ce repertoire
	 * 
	 * @return the waypoints, not a copy
	 */
	public Collection<IWaypoint> getWaypoints() {
		return waypoints;
	}

	public void deleteAll() {
		waypoints.clear();

	}

	public boolean isEmpty() {
		return waypoints.isEmpty();
	}
}
