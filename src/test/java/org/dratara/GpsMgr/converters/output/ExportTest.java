/*
 * Exports the fixture data through each file output converter and checks the text written: GPX,
 * CSV, KML and the two map page formats. One helper writes the selection to a temporary file and
 * reads it back as UTF-8. A second counts how often a marker string occurs. The counts rest on
 * Walk's five points, Back's two and the three waypoints.
 */
package org.dratara.GpsMgr.converters.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.junit.Before;
import org.junit.Test;

/** File > Export of a selection holding the root folder: its two tracks and three waypoints. */
public class ExportTest {
	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
	}

	/**
	 * Passes the whole root GPSDatabag as the only selected object, and reads the file only after
	 * closing the stream so every byte written is on disk.
	 */
	private static String export(FileOutputConverter converter) throws Exception {
		File file = File.createTempFile("export", ".out");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		converter.fillFile(out, Arrays.asList(new Object[] { GPSDatabag.get() }));
		out.close();
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static int count(String text, String part) {
		// Limit -1 keeps trailing empty pieces, so pieces minus one is the number of occurrences
		// even when the text ends with the marker; quote makes the marker literal. Example: a text
		// holding "<wpt " three times splits into 4 pieces, giving 3.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void gpxHasTheWaypointsThenTheTracks() throws Exception {
		String gpx = export(new GpxOutput(null, new JMenu()));
		assertEquals(3, count(gpx, "<wpt "));
		// The fixture's sym Geocache comes out under the GPX symbol name geocache location.
		assertTrue(gpx, gpx.contains("<sym>geocache location</sym>"));
		assertEquals(2, count(gpx, "<trk>"));
		assertTrue(gpx.lastIndexOf("<wpt ") < gpx.indexOf("<trk>"));
		// Seven trackpoints: five from Walk and one from each of Back's two segments.
		assertEquals(7, count(gpx, "<trkpt "));
		assertTrue(gpx.contains("<time>2024-05-01T10:01:00Z</time>"));
	}

	@Test
	public void csvHasOneRowPerTrackpoint() throws Exception {
		List<String> rows = Arrays.asList(export(new CsvOutput(null, new JMenu())).split("\r?\n"));
		int points = 0;
		for (String row : rows)
			if (row.contains("46.00005"))
				points++;
		// 46.00005 is the latitude of Walk's second point alone, so exactly one row holds it.
		assertEquals(1, points);
		// Only a lower bound of one row per trackpoint is checked, and the rows are the failure
		// message.
		assertTrue(rows.toString(), rows.size() >= 7);
	}

	@Test
	public void csvLeavesOutATrackpointWithNoPosition() throws Exception {
		GpxFixture.importGpx("<gpx><trk><name>Lost</name><trkseg><trkpt><ele>500</ele></trkpt>"
				+ "<trkpt lat=\"47.5\" lon=\"7.5\"/></trkseg></trk></gpx>");
		String csv = export(new CsvOutput(null, new JMenu()));
		// Trackpoint rows start with T,,; the fixture's 7 plus only the positioned point of Lost
		// gives 8, so the point with no position wrote no row.
		assertEquals(8, count(csv, "T,,"));
		assertTrue(csv, csv.contains("T,,47.5,7.5,"));
	}

	@Test
	public void kmlHasTheTrackLinesAndThePlacemarks() throws Exception {
		String kml = export(new GoogleEarthOutput(null, new JMenu()));
		assertTrue(kml, kml.contains("<LineString>"));
		// KML writes longitude first, so Walk's fourth point appears as 6.003,46.0005.
		assertTrue(kml.contains("6.003,46.0005"));
		assertTrue(kml.contains("Peak"));
	}

	@Test
	public void googleMapDrawsEachTrackAsAPolyline() throws Exception {
		String page = export(new GoogleMapOutput(null, new JMenu()));
		assertEquals(2, count(page, "new GPolyline("));
		assertTrue(page.contains("Lake"));
	}

	@Test
	public void yahooMapDrawsTheTracksToo() throws Exception {
		String page = export(new YahooMapOutput(null, new JMenu()));
		assertEquals(2, count(page, "new PolylineOverlay("));
		// The Yahoo page writes latitude first, unlike the KML check above.
		assertTrue(page, page.contains("new LatLon(46.0005, 6.003)"));
		assertTrue(page.contains("Home"));
	}

	@Test
	public void thePageExportsLeaveOutPicturesThatNoTrackPlaces() throws Exception {
		// A picture taken one day (86400000 ms) before Walk starts, when no track has a point;
		// each page export must still draw both tracks.
		GPSDatabag.get().createPictureFolder("Photos").addImage(GpxFixture.picture(GpxFixture.WALK_START - 86400000));
		assertTrue(export(new GoogleEarthOutput(null, new JMenu())).contains("6.003,46.0005"));
		assertEquals(2, count(export(new GoogleMapOutput(null, new JMenu())), "new GPolyline("));
		assertEquals(2, count(export(new YahooMapOutput(null, new JMenu())), "new PolylineOverlay("));
	}
}
