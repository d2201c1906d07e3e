/*
 * Writes the selected GPS data as a GPX 1.1 XML document. startFile writes the XML declaration and
 * the opening gpx element straight to the stream. As objects are visited, waypoints and tracks are
 * rendered into two separate buffers by GpxVisitor instances. Only endFile prints them, waypoints
 * first and then tracks, followed by the closing tag. Because of this, the output order does not
 * depend on the order in which objects are visited.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Component;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.TrackBag;

public class GpxOutput extends FileOutputConverter {
	private static final long serialVersionUID = -2104056707028720947L;
	/**
	 * Accepts paths ending in ".gpx", which is a case-sensitive match. It also accepts
	 * directories, so the file chooser can navigate into them.
	 */
	private static final FileFilter filter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.getPath().endsWith(".gpx") || file.isDirectory();
		}

		@Override
		public String getDescription() {
			return "GPX file";
		}
	};

	public GpxOutput(Component parent, JMenu convertersMenu) {
		super("GPX", filter, parent, convertersMenu);
	}

	/**
	 * Writes nothing; the GPX prologue and closing tag come from the visitor's startFile and
	 * endFile instead.
	 */
	protected void printFooter(PrintStream out) {
	}

	protected void printHeader(PrintStream out) {
	}

	@Override
	protected FileSaveVisitor createPrintVisitor(PrintStream out) {
		return new Visitor(out);
	}

	/**
	 * Holds each waypoint's and each track's text until endFile, when the waypoint text is printed
	 * ahead of the track text.
	 */
	private class Visitor extends FileSaveVisitor {
		private StringBuffer trackTxt = new StringBuffer();
		private StringBuffer waypointTxt = new StringBuffer();

		public Visitor(PrintStream out) {
			super(out);
		}

		@Override
		public void startObject(IGPSStructure obj) {
			if (obj instanceof TrackBag)
				printTrack((TrackBag) obj);
		}

		@Override
		public void endObject(IGPSStructure obj) {
		}

		@Override
		public void terminalObject(IGPSData obj) {
			if (obj instanceof IWaypoint)
				printWaypoint((IWaypoint) obj);
		}

		@Override
		public void startFile() {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<gpx version=\"1.1\" creator=\"GpsMgr\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\" "
					+ "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">");
		}

		@Override
		public void endFile() {
			// Waypoints go out before tracks because GPX 1.1 expects wpt elements to come before
			// trk elements.
			out.print(waypointTxt);
			out.print(trackTxt);
			out.println("</gpx>");
		}

		/**
		 * The header is visited with a GpxVisitor that has no element name, so its fields become
		 * bare children of trk. A single trkpt visitor is then reused for every point, so its
		 * firstPoint state lets a "new track" flag on a later point close the current trkseg and
		 * open a new one.
		 */
		protected void printTrack(TrackBag track) {
			trackTxt.append("  <trk>\n");
			GpxVisitor visitor = new GpxVisitor(trackTxt);
			try {
				track.getHeader().visit(visitor);
			} catch (InvalidFieldValue ex) {
			}
			trackTxt.append("    <trkseg>\n");
			Iterator<ITrackpoint> it = track.getPoints().iterator();
			visitor = new GpxVisitor(trackTxt, "trkpt", null);
			while (it.hasNext()) {
				ITrackpoint point = it.next();
				// The visitor writes lat and lon when each point's entry ends, so it must be given
				// this point's position before the point is visited.
				visitor.setPosition(point.getPosition());
				try {
					point.visit(visitor);
				} catch (InvalidFieldValue ex) {
				}
			}
			trackTxt.append("    </trkseg>\n");
			trackTxt.append("  </trk>\n");
		}

		protected void printWaypoint(IWaypoint waypoint) {
			// Each waypoint gets its own visitor, which writes one wpt element carrying the
			// waypoint's position.
			GpxVisitor visitor = new GpxVisitor(waypointTxt, "wpt", waypoint.getPosition());
			try {
				waypoint.visit(visitor);
			} catch (InvalidFieldValue ex) {
				ex.printStackTrace();
			}
		}
	}
}
