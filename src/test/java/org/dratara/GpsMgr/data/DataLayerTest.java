/*
 * Exercises the data layer through the shared GPSDatabag root, filled from the GPX fixture. It
 * covers folder moves, a save and reload through XML, lookups and deletes across folders, picture
 * placement by time, selection vetoes and map selections. moveWalkToTrips copies a track into a
 * sub-folder and deletes it from the root. saveThenOpen writes the tree with XMLSaveVisitor,
 * empties the root with init and reads the XML back into the same object. Listeners register on
 * the process-wide NotificationDispatcher to see which selections and changes it sends.
 */
package org.dratara.GpsMgr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.Position;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.junit.Before;
import org.junit.Test;

public class DataLayerTest {
	/**
	 * The object GPSDatabag.get returns; the reload test shows init empties it in place rather
	 * than replacing it.
	 */
	private GPSDatabag root;

	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		root = GPSDatabag.get();
	}

	/** Moves a track to the new folder Trips as a tree drag does: add it there, delete the source. */
	private GPSDataFolder moveWalkToTrips() {
		GPSDataFolder trips = root.getOrCreateFolder("Trips");
		TrackBag walk = root.getTracks().getByName("Walk");
		// Added to Trips first, then deleted through the root, which removes it from the root's
		// own list, as the null lookup in the root further down shows.
		trips.getTracks().add(walk);
		root.delete(walk);
		return trips;
	}

	/** File > Save, then File > Open of what was saved */
	private void saveThenOpen() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflushing UTF-8 stream, matching the encoding the XML header declares; the GpsMgr
		// element wraps everything the visitor writes.
		PrintStream out = new PrintStream(bytes, true, "UTF-8");
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<GpsMgr>");
		root.visitStructure(new XMLSaveVisitor(out, 1));
		out.println("</GpsMgr>");
		out.close();

		// The data is shown empty before the parse, so the counts afterwards can only come from
		// the saved XML.
		GPSDatabag.init();
		assertTrue(root.getTracks().isEmpty());
		// item(0) is the GpsMgr document element, which fromXML reads into the existing root.
		root.fromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes.toByteArray())).getChildNodes().item(0));
	}

	@Test
	public void saveThenOpenBringsBackFoldersTracksWaypointsAndPictures() throws Exception {
		GPSDataFolder trips = moveWalkToTrips();
		trips.createPictureFolder("Photos").addImage(GpxFixture.picture(GpxFixture.WALK_START));

		saveThenOpen();
		// The reload fills the same root object rather than installing a new one.
		assertSame(root, GPSDatabag.get());
		// Only Back is left in the root, because Walk was moved to Trips before saving.
		assertEquals(1, root.getTracks().getTracks().size());
		assertNotNull(root.getTracks().getByName("Back"));
		assertEquals(3, root.getWaypoints().getWaypoints().size());
		assertEquals(1, root.getFolders().size());
		trips = root.getFolders().get(0);
		assertEquals("Trips", trips.getName());
		TrackBag walk = trips.getTracks().getByName("Walk");
		assertEquals(5, walk.getPoints().size());
		// A point's latitude and time must survive the XML round trip; the latitude is compared to
		// 1e-6 degrees.
		assertEquals(46.00005, walk.getPoint(1).getPosition().getLatitudeDegrees(), 1e-6);
		assertEquals(new Date(GpxFixture.WALK_START + 60000), walk.getPoint(1).getTime());
		assertEquals(1, trips.getPictureFolders().size());
		PictureFolderBag photos = trips.getPictureFolders().get(0);
		assertEquals("Photos", photos.getName());
		assertEquals(1, photos.getTimeSortedPictures().size());
		// the restored picture folder still places its pictures on the tracks of its folder
		assertSame(trips, photos.getLocationHolder());
	}

	@Test
	public void itemsThatShareANameOrATimeAreAllKept() throws Exception {
		// The same file is imported again: tracks and waypoints with equal names are not merged,
		// giving 2 + 2 tracks and 3 + 3 waypoints, before and after a reload.
		GpxFixture.importGpx();
		assertEquals(4, root.getTracks().getNameSortedTracks().size());
		assertEquals(6, root.getWaypoints().getIdentSortedWaypoints().size());
		saveThenOpen();
		assertEquals(4, root.getTracks().getNameSortedTracks().size());
		assertEquals(6, root.getWaypoints().getIdentSortedWaypoints().size());

		PictureFolderBag photos = root.createPictureFolder("Photos");
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START));
		// Two pictures with the same time are both kept.
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START));
		assertEquals(2, photos.getTimeSortedPictures().size());
	}

	@Test
	public void folderItemsAreCreatedFoundAndDeletedWhereTheyAre() throws Exception {
		GPSDataFolder trips = moveWalkToTrips();
		TrackBag walk = trips.getTracks().getByName("Walk");
		// getOrCreateFolder returns the existing folder for a name it already holds.
		assertSame(trips, root.getOrCreateFolder("Trips"));
		assertSame(trips, root.getParent(walk));
		assertSame(root, root.getParent(trips));
		assertNull(root.getTracks().getByName("Walk"));

		// a track, its points and a folder are children of the folders that hold them
		assertTrue(root.isChildOf(walk, walk));
		assertTrue(root.isChildOf(walk.getPoint(2), root));
		// Back stayed in the root, so it is not below Trips.
		assertFalse(root.isChildOf(root.getTracks().getByName("Back"), trips));

		// Folder > New track, New map selection, New folder, Rename
		TrackBag created = trips.getOrCreateTrack("Evening");
		// The name given to getOrCreateTrack becomes the ident of the new track's header.
		assertEquals("Evening", created.getHeader().getIdent());
		assertSame(created, trips.getOrCreateTrack("Evening"));
		MapBag maps = trips.getOrCreateMapSelection("Alps");
		assertSame(maps, trips.getOrCreateMapSelection("Alps"));
		GPSDataFolder sub = trips.getOrCreateFolder("Day 1");
		sub.setName("Day one");
		// After the rename, the folder is found under its new name.
		assertSame(sub, trips.getOrCreateFolder("Day one"));

		// Delete, wherever the item is
		IWaypoint peak = new ArrayList<IWaypoint>(root.getWaypoints().getIdentSortedWaypoints()).get(2);
		sub.getWaypoints().add(peak);
		root.getWaypoints().delete(peak);
		assertSame(sub, root.getParent(peak));
		// root.delete finds the waypoint in a nested folder and returns true because it removed
		// something.
		assertTrue(root.delete(peak));
		assertTrue(sub.getWaypoints().isEmpty());
		assertTrue(root.delete(maps));
		assertTrue(trips.getMapBags().isEmpty());
		root.getParent(sub).removeFolder(sub);
		assertTrue(trips.getFolders().isEmpty());
		// Once removeFolder has taken the folder out, no folder holds it, so delete returns false.
		assertFalse(root.delete(sub));
	}

	@Test
	public void picturesArePlacedOnTheTrackOfTheirFolderByTime() throws Exception {
		// The picture folder sits in the root, so its pictures are placed on the root's tracks,
		// Walk and Back.
		PictureFolderBag photos = root.createPictureFolder("Photos");
		// half way between Walk's second and third points
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START + 90000));
		// before any track
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START - 3600000));

		ArrayList<PictureBag> pictures = new ArrayList<PictureBag>(photos.getTimeSortedPictures());
		// Sorted by time, the picture from an hour before any track comes first and has no
		// position.
		assertNull(pictures.get(0).getPosition());
		Position position = pictures.get(1).getPosition();
		// Walk's second point (46.00005, 6.001, 410 m) is at 60 s and its third (46.0, 6.002, 420
		// m) at 120 s. At 90 s, half way, linear interpolation gives 46.000025, 6.0015 and 415 m.
		assertEquals(46.000025, position.getLatitudeDegrees(), 1e-7);
		assertEquals(6.0015, position.getLongitudeDegrees(), 1e-7);
		assertEquals(415, pictures.get(1).getWGS84Position().getAltitude(), 1e-6);
		// a picture that no track places takes a position set on it
		pictures.get(0).setPosition(new Position(46.5, 6.5));
		assertEquals(46.5, pictures.get(0).getPosition().getLatitudeDegrees(), 1e-9);

		// Delete on a picture
		assertTrue(root.delete(pictures.get(1)));
		assertEquals(1, photos.getTimeSortedPictures().size());
	}

	@Test
	public void aSelectionChangeStopsAtTheFirstVeto() {
		final ArrayList<Object[]> seen = new ArrayList<Object[]>();
		// A one-element array, so the anonymous listener reads a value the test changes later.
		final boolean[] allow = { false };
		NotificationDispatcher.get().registerSelection(new ISelectionListener() {
			public boolean canSelect(Object[] selected) {
				return allow[0];
			}
			public void selectionChanged(Object[] selections) {
				seen.add(selections);
			}
		});
		Object[] selection = { root };
		// While canSelect returns false the selection is vetoed and selectionChanged is not
		// called.
		NotificationDispatcher.get().dispatchSelections(null, selection);
		assertTrue(seen.isEmpty());
		allow[0] = true;
		NotificationDispatcher.get().dispatchSelections(null, selection);
		assertEquals(1, seen.size());
		// The listener receives the same array instance that was dispatched.
		assertSame(selection, seen.get(0));
	}

	@Test
	public void aMapSelectionTogglesItsMapsAndTellsTheListeners() {
		MapBag maps = root.getOrCreateMapSelection("Alps");
		final ArrayList<Object> changed = new ArrayList<Object>();
		NotificationDispatcher.get().registerChangeListener(new IChangeListener() {
			public void objectChanged(Object obj) {
				changed.add(obj);
			}
		});
		// A toggle adds the map file name to the selection and dispatches a change for the bag; a
		// second toggle removes it again.
		maps.toggleMap("63240001.img");
		assertTrue(maps.isSelected("63240001.img"));
		assertFalse(maps.isSelected("63240002.img"));
		assertTrue(changed.contains(maps));
		maps.toggleMap("63240001.img");
		assertFalse(maps.isSelected("63240001.img"));
	}
}
