/*
 * Exports the selected data as an HTML page that draws it through the Yahoo Maps JavaScript API.
 * startFile writes the page head, the map container and the opening of the script. Each track is
 * written at once as a polyline when it is visited. Waypoints, and pictures that have a position,
 * are gathered in a PointOutputGrouper and written at endFile as one marker per cluster, with HTML
 * popup text. The first item with a position centres the map, tracked by a flag on the outer
 * converter.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.Position;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.TrackBag;

public class YahooMapOutput extends FileOutputConverter {
	/**
	 * Accepts paths ending in ".html", plus directories so the file chooser can navigate.
	 */
	private static final FileFilter filter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.getPath().endsWith(".html") || file.isDirectory();
		}

		@Override
		public String getDescription() {
			return "HTML file";
		}
	};

	public YahooMapOutput(Component parent, JMenu convertersMenu) {
		super("Yahoo map", filter, parent, convertersMenu);
	}

	@Override
	protected FileSaveVisitor createPrintVisitor(PrintStream out) {
		return new Visitor(out);
	}

	private class Visitor extends FileSaveVisitor {
		private PointOutputGrouper points;
		/** Number of tracks drawn so far, used to name their point arrays */
		private int trackIndex = 0;

		public Visitor(PrintStream out) {
			super(out);
			points = new Points();
		}

		@Override
		public void startFile() {
			out.println("<html>");
			out.println("<head>");
			out.println("<script type=\"text/javascript\" src=\"http://api.maps.yahoo.com/v2.0/fl/javascript/apiloader.js\"></script>");
			out.println("<style type=\"text/css\">");
			out.println("#mapContainer {");
			out.println("    height: 600px;");
			out.println("    width: 600px;");
			out.println("}");
			out.println("</style>");
			out.println("</head>");
			out.println("<body>");
			out.println("<div id=\"mapContainer\"></div>");
			out.println("<script type=\"text/javascript\">");
			out.println("    var map = new Map(\"mapContainer\", \"gpsmanager\", new LatLon(42,6), 5);");
			out.println("    map.addTool( new PanTool(), true );");
			out.println("    map.addWidget(new NavigationWidget());");
		}

		@Override
		public void endFile() {
			// Markers are written after every track, just before the script closes.
			points.printAll(out);
			out.println("</script>");
			out.println("</body>");
			out.println("</html>");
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
			else if (obj instanceof PictureBag) {
				printPicture((PictureBag) obj);
			}
		}

		/**
		 * Draws the track as one polyline in the colour of its header. An empty track draws
		 * nothing.
		 */
		protected void printTrack(TrackBag track) {
			// An empty track has no point 0 to centre on and nothing to draw.
			if (track.getPoints().isEmpty())
				return;
			printInitialPosition(track.getPoint(0).getPosition());
			// Each track gets its own array variable: track1, track2 and so on.
			String arrayName = "track" + (++trackIndex);
			out.println("var " + arrayName + " = new Array();");
			for (ITrackpoint point : track.getPoints()) {
				out.println(arrayName + ".push(" + convertPosition(point.getPosition()) + ");");
			}
			// The 0x prefix turns getColor's text for the header into a JavaScript hex literal.
			out.println("map.addOverlay(new PolylineOverlay(" + arrayName + ", 0x" + getColor(track.getHeader()) + ", 3, 1));");
		}

		protected void printWaypoint(IWaypoint waypoint) {
			printInitialPosition(waypoint.getPosition());
			points.add(waypoint);
		}

		public void printPicture(PictureBag picture) {
			// A picture that no track places is left out.
			if (picture.getPosition() == null)
				return;
			printInitialPosition(picture.getPosition());
			points.add(picture);
		}

		/**
		 * Only the first positioned item of the export writes a centring call; later calls see the
		 * flag already set.
		 */
		private void printInitialPosition(Position position) {
			if (!YahooMapOutput.this.positionSet) {
				out.println("map.setCenterByLatLon(" + convertPosition(position) + ", 0);");
				YahooMapOutput.this.positionSet = true;
			}
		}
	}

	private String convertPosition(Position position) {
		// Builds the text of a JavaScript LatLon constructor from the position's degrees.
		return "new LatLon(" + position.getLatitudeDegrees() + ", " + position.getLongitudeDegrees() + ")";
	}

	// Encodes text for HTML that is embedded in a double-quoted JavaScript string.
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
			case '<':
			case '>':
			case '"':
			case '\'':
			case '\\':
			case '\r':
			case '\n':
			case '\u2028':
			case '\u2029':
				// Each listed character becomes a numeric reference, e.g. '"' becomes "&#34;" and
				// a newline "&#10;". This leaves no quote, backslash or line break that could end
				// the JavaScript string.
				result.append("&#").append((int) c).append(';');
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Builds one cluster's popup HTML across its printOnePoint calls. size weighs each picture as
	 * 10 and each waypoint as 1, to decide whether the popup needs a scroll box. The footer writes
	 * the marker and resets both values.
	 */
	private class Points extends PointOutputGrouper {
		private int pictureIndex = 0;
		private StringBuffer html = new StringBuffer();
		private int size = 0;

		@Override
		protected void printLocationHeader(PrintStream out, IPosition first, Color color, ImageIcon icon, String iconName) {
		}

		@Override
		public void printOnePoint(PrintStream out, IPosition val, Color color, ImageIcon icon, String iconName, boolean isFirst) {
			if (!isFirst)
				html.append("<br/><hr/>");
			if (val instanceof PictureBag) {
				PictureBag picture = (PictureBag) val;
				// The Java text \\\" writes \" into the page, so attribute quotes stay inside the
				// double-quoted JavaScript string; every inserted value is passed through
				// escapeHtml.
				html.append("<b>" + escapeHtml(picture.getIdent()) + "</b>" + "<br/>" + escapeHtml(picture.getTime().toString())
						+ "<br/><a target=\\\"fullSize\\\" href=\\\""
						+ escapeHtml(picture.getParent().getFullSizeUrlPrefix() + picture.getIdent()
								+ picture.getParent().getFullSizeUrlPostfix())
						+ "\\\"><img src=\\\""
						+ escapeHtml(picture.getParent().getThumbUrlPrefix() + picture.getIdent()
								+ picture.getParent().getThumbUrlPostfix()) + "\\\"/></a>");
				size += 10;
			} else if (val instanceof IWaypoint) {
				IWaypoint waypoint = (IWaypoint) val;
				html.append("<b>" + escapeHtml(waypoint.getIdent()) + "</b>");
				size++;
			}
		}

		@Override
		protected void printLocationFooter(PrintStream out, IPosition position, Color color, ImageIcon icon, String iconName) {
			String content = html.toString();
			// One picture gives 10 and is not wrapped. A picture plus a waypoint gives 11, as do
			// eleven waypoints, and both are wrapped in the scroll box.
			if (size > 10)
				content = "<div style=\\\"overflow:auto; width: 350px; height:350px\\\">" + content + "</div>";
			if (color != null) {
				// Masking with 0xffffff drops alpha: red becomes "ff0000". Blue gives just "ff",
				// which as a hex literal is still the same value.
				out.println("map.addMarkerByLatLon(new CustomPOIMarker(\"" + pictureIndex + "\", \"" + pictureIndex + "\", \"" + content
						+ "\", 0x" + Integer.toHexString(color.getRGB() & 0xffffff) + ", 0x" + Integer.toHexString(color.getRGB() & 0xffffff)
						+ ")," + convertPosition(position.getPosition()) + ");");
			} else {
				out.println("map.addMarkerByLatLon(new CustomPOIMarker(\"" + pictureIndex + "\", \"" + pictureIndex + "\", \"" + content
						+ "\", 0x000000, 0x000000)," + convertPosition(position.getPosition()) + ");");
			}
			// Each marker gets the next index as its identifier, and the buffer and weight are
			// cleared so the next cluster starts empty.
			pictureIndex++;
			html.setLength(0);
			size = 0;
		}
	}
}
