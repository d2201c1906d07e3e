/*
 * Checks the GPX import into the root folder with the full fixture file and with a file whose
 * track has an empty name. prepare empties the data before each test, so the counts see only this
 * import.
 */
package org.dratara.GpsMgr.converters.input;

import static org.junit.Assert.assertEquals;

import com.diddlebits.gpslib4j.IAltitude;
import com.diddlebits.gpslib4j.IWaypoint;

import java.util.ArrayList;
import java.util.Date;

import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.Before;
import org.junit.Test;

public class GpxInputTest {
	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
	}

	@Test
	public void importsTracksAndWaypointsIntoTheRoot() throws Exception {
		GpxFixture.importGpx();

		// Sorted by name, Back comes before Walk, which fixes the indexes used below.
		ArrayList<TrackBag> tracks = new ArrayList<TrackBag>(GPSDatabag.get().getTracks().getNameSortedTracks());
		assertEquals(2, tracks.size());
		assertEquals("Back", tracks.get(0).getName());
		// the two segments of Back are joined
		assertEquals(2, tracks.get(0).getPoints().size());
		TrackBag walk = tracks.get(1);
		assertEquals("Walk", walk.getName());
		assertEquals(5, walk.getPoints().size());
		assertEquals(6.003, walk.getPoint(3).getPosition().getLongitudeDegrees(), 1e-9);
		// Point 1 is one minute (60000 ms) after WALK_START, as its time element in the fixture
		// says.
		assertEquals(new Date(GpxFixture.WALK_START + 60000), walk.getPoint(1).getTime());

		// Sorted by ident, the three waypoints are Home, Lake, Peak, so Home is at index 0.
		ArrayList<IWaypoint> waypoints = new ArrayList<IWaypoint>(GPSDatabag.get().getWaypoints().getIdentSortedWaypoints());
		assertEquals(3, waypoints.size());
		IWaypoint home = waypoints.get(0);
		assertEquals("Home", home.getIdent());
		assertEquals("start", home.getComment());
		// The altitude comes from the ele element; the cast relies on the imported waypoint also
		// implementing IAltitude.
		assertEquals(400.0, ((IAltitude) home).getAltitude(), 1e-6);
		assertEquals(46.01, home.getPosition().getLatitudeDegrees(), 1e-9);
	}

	@Test
	public void aTrackWithAnEmptyNameIsImportedWithTheRestOfTheFile() throws Exception {
		GpxFixture.importGpx("<gpx><trk><name></name><trkseg><trkpt lat=\"46.0\" lon=\"6.0\"/></trkseg></trk>"
				+ "<wpt lat=\"46.01\" lon=\"6.01\"><name>Home</name></wpt></gpx>");
		// The track with an empty name is stored as UNKNOWN, and the waypoint after it in the file
		// is still imported.
		assertEquals(1, GPSDatabag.get().getTracks().getByName("UNKNOWN").getPoints().size());
		assertEquals(1, GPSDatabag.get().getWaypoints().getWaypoints().size());
	}
}
