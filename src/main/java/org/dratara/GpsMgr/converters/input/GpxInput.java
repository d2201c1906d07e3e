package org.dratara.GpsMgr.converters.input;

import com.diddlebits.gpslib4j.Garmin.ProtocolNotRecognizedException;
import com.diddlebits.gpslib4j.Garmin.ProtocolNotSupportedException;
import com.diddlebits.gpslib4j.IGPSFactory;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointHeader;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dratara.GpsMgr.GPSController;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Tool to do a GPX import.
 * Traces and waypoints are imported.
 * <ul>
 * 	<li>GPX files can contain several traces. Each will be put into a tracebag object</li>
 * 	<li>A GPX file can also contains some clicked waypoints. </li>
 * </ul>
 */
public class GpxInput extends FileInputConverter {
	private static final FileFilter filter = new FileFilter() {
		public boolean accept(File f) {
			// The suffix match is case-sensitive. Directories are accepted so the chooser can
			// still browse into folders.
			return f.getPath().endsWith(".gpx") || f.isDirectory();
		}

		@Override
		public String getDescription() {
			return "GPX file";
		}
	};
	
	/**
	 * Set by importTrack and importWaypoint and reset for each file, so that at most one change
	 * notification is sent per import.
	 */
	private boolean somethingAdded;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Public functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public GpxInput(JMenu convertersMenu, Component parent) {
		super("GPX", convertersMenu, filter, parent);
	}

	@Override
	protected void convertInput(FileInputStream in) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		/* no external entities or DTDs are fetched while parsing */
		try {
			// The first feature the parser rejects skips the remaining setFeature calls in this
			// block. The exception is only printed, and parsing still goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// A failure to build a parser ends the whole program. The return that follows only
			// satisfies definite assignment of builder.
			System.exit(-1);
			return;
		}
		
		Document document;
		try {
			// A malformed or unreadable file is only reported, and no notification is sent.
			document= builder.parse(in);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// The root element, whatever comment or doctype nodes come before it.
		Node main = document.getDocumentElement();
		somethingAdded = false;
		convertInput(main);
		// One notification covers the whole file, and it is sent only if at least one track or
		// waypoint was stored.
		if (somethingAdded)
			NotificationDispatcher.get().dispatchChange(this, GPSDatabag.get());
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Helper functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	private void convertInput(Node main) {
		// The name match is exact and case-sensitive. The message goes to standard output and
		// nothing is imported.
		if (!main.getNodeName().equals("gpx")) {
			System.out.println("The main node is not 'gpx': " + main.getNodeName());
			return;
		}
				
		Node cur = main.getFirstChild();
		while (cur != null) {
			// Only direct trk and wpt children are imported. All other children of gpx are
			// skipped.
			if (cur.getNodeName().equals("trk")) {
				importTrack(cur);
			} else if (cur.getNodeName().equals("wpt")) {
				importWaypoint(cur);
			}
			
			cur = cur.getNextSibling();
		}
	}

	/**
	 * Will add the newly found waypoint into the waypoints list
	 * @param waypointNode
	 */
	private void importWaypoint(Node waypointNode) {
		IWaypoint waypoint;
		try {
			waypoint = GPSController.get().getFactory().createWaypoint();
			// The visitor fills the waypoint fields from the wpt node's children and its lat/lon
			// attributes.
			waypoint.visit(new GpxVisitor(waypointNode));
			
			// A waypoint is stored only if the visit completes. Any of the caught exceptions skips
			// this waypoint, and the rest of the file still imports.
			GPSDatabag.get().getWaypoints().add(waypoint);
			
			somethingAdded = true;
		} catch (ProtocolNotRecognizedException e) {
			e.printStackTrace();
		} catch (ProtocolNotSupportedException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
		}
	}

	/**
	 * Will add the newly found track into the tracks list
	 * @param trackNode
	 */
	private void importTrack(Node trackNode) {
		try {
			TrackBag track = new TrackBag();
			
			Node cur = trackNode.getFirstChild();
			while (cur != null) {
				// An empty name element counts as no name.
				if (cur.getNodeName().equals("name") && cur.getFirstChild() != null) {
					ITrackpointHeader header = track.getOrCreateHeader();
					header.setIdent(cur.getFirstChild().getNodeValue());
				} else if (cur.getNodeName().equals("trkseg")) {
					importTrackSegment(cur, track);
				}
				
				cur = cur.getNextSibling();
			}
			// A track without a name element gets the ident UNKNOWN, so every stored track has a
			// header.
			if (track.getHeader() == null)
				track.getOrCreateHeader().setIdent("UNKNOWN");

			// A trk with no trkseg or no trkpt is still stored, as a track with zero points.
			GPSDatabag.get().getTracks().add(track);
			somethingAdded = true;
		} catch (ProtocolNotRecognizedException e) {
			e.printStackTrace();
		} catch (ProtocolNotSupportedException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Import the trackpoints into the track. Several segments are concatenated
	 * into the same track.
	 * @param segmentNode
	 * @param track
	 * @throws ProtocolNotRecognizedException 
	 * @throws ProtocolNotSupportedException 
	 */
	private void importTrackSegment(Node segmentNode, TrackBag track) throws ProtocolNotRecognizedException, ProtocolNotSupportedException {
		// The factory is fetched once per segment and reused for every point in it.
		IGPSFactory factory = GPSController.get().getFactory();
		
		Node cur = segmentNode.getFirstChild();
		while (cur != null) {
			if (cur.getNodeName().equals("trkpt")) {
				ITrackpoint point = factory.createTrackpoint();
				try {
					// A point whose field fails validation is still added, with whatever fields
					// were set before the failure.
					point.visit(new GpxVisitor(cur));
				} catch (InvalidFieldValue e) {
					e.printStackTrace();
				}
				
				/* all the segments are concatenated */
				track.addPoint(point);
			}
			
			cur = cur.getNextSibling();
		}
	}
}
