package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.FeatureNotSupportedException;
import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotRecognizedException;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotSupportedException;
import com.diddlebits.gpslib4j.IGPSFactory;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointHeader;
import com.diddlebits.gpslib4j.ITrackpointListener;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.dratara.GpsMgr.GPSController;
import org.dratara.GpsMgr.StatusBar;
import org.w3c.dom.Node;

/**
 * This class contains a set of tracks;
 */
public class TracksBag implements ITrackpointListener, IGPSStructure, Serializable {

	private static final long serialVersionUID = 5997507450571367738L;

	/** The tracks inside this TracksBag */
	private Collection<TrackBag> tracks;
	
	/** The current track, receiving the points read from the GPS */
	private TrackBag curTrack; 

	/** Used during loading */
	private transient boolean reading;

	/** Set by errorReceived during loading */
	private transient boolean failed;
	
	public TracksBag() {
		tracks = new ArrayList<TrackBag>();
	}
	
	
	/**
	 * This reads the track list from the GPS;
	 * 
	 * @param gps
	 *            The GPS to read the tracks
	 * @return true if reading was successful
	 */
	public synchronized boolean readFromGPS(GPS gps) {
		boolean ret = false;


		gps.addTrackListener(this);
		try {
			// Set before the request so that a completion arriving early still clears it. wait()
			// releases this monitor, which lets the synchronized listener callbacks run on the
			// reader's thread. The loop guards against spurious wakeups.
			this.reading = true;
			this.failed = false;
			gps.requestTracks();
			// wait end of transfer
			try {
				while (reading)
					this.wait();
				// False when errorReceived ended the transfer.
				ret = !failed;
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
		} catch (FeatureNotSupportedException e) {
		}
		// Runs on every path, including IO failure and interruption. Received tracks are appended
		// to those already held.
		gps.removeTrackListener(this);
		StatusBar.get().setMisc(ret ? "Tracks loaded" : "Error while loading the tracks");
		NotificationDispatcher.get().dispatchChange(this, this);
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.ITrackpointListener#transferStarted(int count)
	 */
	public synchronized void transferStarted(int count) {
		// A header must precede its points, since trackpointReceived adds to curTrack.
		curTrack = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.ITrackpointListener#transferComplete()
	 */
	public synchronized void transferComplete() {
		this.reading = false;
		this.notifyAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.ITrackpointListener#errorReceived(java.lang.Exception)
	 */
	public synchronized void errorReceived(Exception e) {
		System.out.println("Got an error while reading tracks: "
				+ e.toString());
		this.failed = true;
		this.reading = false;
		this.notifyAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.ITrackpointListener#trackpointHeaderReceived(com.diddlebits.gpslib4j.ITrackpointHeader)
	 */
	public synchronized void trackpointHeaderReceived(ITrackpointHeader header) {
		curTrack = new TrackBag(header);
		tracks.add(curTrack);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.diddlebits.gpslib4j.ITrackpointListener#trackpointReceived(com.diddlebits.gpslib4j.ITrackpoint)
	 */
	public synchronized void trackpointReceived(ITrackpoint tp) {
		curTrack.addPoint(tp);
	}

	/**
	 * Return a sorted track list based on the track name
	 * @return the tracks sorted by name
	 */
	public Collection<TrackBag> getNameSortedTracks() {
		// The sort is stable, so tracks with the same name are all kept, in the order they were added.
		ArrayList<TrackBag> res = new ArrayList<TrackBag>(tracks);
		Collections.sort(res,
				new Comparator<TrackBag>() {
					public int compare(TrackBag a, TrackBag b) {
						return a.getName().compareTo(b.getName());
					}
				});
		return res;
	}

	/**
	 * @see org.dratara.GpsMgr.data.IGPSStructure#visitStructure(IStructureVisitor)
	 */
	public void visitStructure(IStructureVisitor visitor) {
		TrackBag track;

		Iterator<TrackBag> it = getNameSortedTracks().iterator();
		while (it.hasNext()) {
			track = it.next();
			visitor.startObject(track);
			track.visitStructure(visitor);
			visitor.endObject(track);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#fromXML(org.w3c.dom.Node)
	 */
	public void fromXML(Node main) {
		TrackBag track;
		for (Node cur = main.getFirstChild(); cur != null; cur = cur
				.getNextSibling()) {
			if ((cur.getNodeType() == Node.ELEMENT_NODE)
					&& cur.getNodeName().equals("track")) {
				track = new TrackBag();
				track.fromXML(cur);
				// A track without a header is dropped, because getName and sorting read the
				// header.
				if (track.getHeader() != null)
					tracks.add(track);
				else
					System.out.println("Cannot find a header in track");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#getName()
	 */
	public String getName() {
		return "Tracks";
	}

	/**
	 * Adds a track to this TracksBag
	 * 
	 * @param track
	 */
	public void add(TrackBag track) {
		tracks.add(track);
	}

	/**
	 * @return true if this bag holds the object, compared by equals
	 */
	public boolean isYours(Object data) {
		return tracks.contains(data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#delete(java.lang.Object)
	 */
	public boolean delete(Object userObject) {
		Iterator<TrackBag> it = tracks.iterator();
		TrackBag track;

		while (it.hasNext()) {
			track = it.next();

			// A track is matched by identity first. Otherwise each track is asked to delete the
			// object as one of its points.
			if (track == userObject) {
				it.remove();
				return true;
			}
			if (track.delete(userObject)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the tracks of this TracksBag
	 * 
	 * @return the tracks, not a copy
	 */
	public Collection<TrackBag> getTracks() {
		return tracks;
	}

	public void deleteAll() {
		tracks.clear();
	}

	public boolean isEmpty() {
		return tracks.isEmpty();
	}

	/**
	 * Returns the track with the given name
	 * 
	 * @param name
	 * @return the track, or null if none has this name
	 */
	public TrackBag getByName(String name) {
		for (TrackBag track : tracks) {
			if (track.getName().equals(name))
				return track;
		}
		return null;

	}

	/**
	 * This creates the new track with the given name if none existed
	 * 
	 * @param name
	 * @return the existing or newly created track
	 */
	public TrackBag getOrCreateTrack(String name) {
		TrackBag track = getByName(name);
		if (track == null) {
			IGPSFactory factory = GPSController.get().getFactory();
			try {
				ITrackpointHeader header = factory.createTrackpointHeader();
				header.setIdent(name);
				track = new TrackBag(header);
				tracks.add(track);
				// Only a newly created track triggers a notification. If the factory fails, null
				// is returned.
				NotificationDispatcher.get().dispatchChange(this, this);
			} catch (ProtocolNotRecognizedException e) {
				// this should not happen
				e.printStackTrace();
			} catch (ProtocolNotSupportedException e) {
				// this should not happen
				e.printStackTrace();
			} catch (InvalidFieldValue invalidFieldValue) {
				// should not happen
				invalidFieldValue.printStackTrace();
			}
		}
		return track;
	}

}
