/*
 * Tests the map view GpsArea over a 400 by 300 MapArea: fitting a selection, switching the
 * coordinate type, and the mouse gestures that add and move points of a selected track. Each test
 * imports the fixture and may change the coordinate type in the process-wide Setup; tearDown sets
 * it back to lat/lon. Helpers turn WGS84 degrees into pixels through the map's transformer and
 * build left-button mouse events at those pixels. The fit is checked by scanning a painted image
 * for red pixels.
 */
package org.dratara.GpsMgr.editors.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.diddlebits.gpslib4j.Position;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GpsAreaTest {
	private MapArea map;
	private GpsArea area;

	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		map = new MapArea();
		area = new GpsArea(map);
		// Both components get the same bounds, so a pixel of the area is the same pixel of the map
		// and its transformer.
		map.setBounds(0, 0, 400, 300);
		area.setBounds(0, 0, 400, 300);
	}

	@After
	public void tearDown() {
		// The coordinate type lives in the shared Setup, so without this reset a test that ends in
		// CH-1903, UTM or geocentric would change the next one.
		Setup.get().setCoordinateTypeName("lat/lon");
	}

	/** Walk is drawn in its header's colour, red: fitted to the view, it spans most of its width */
	private void assertWalkIsFitted() {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		area.paint(image.getGraphics());
		// left starts past the last column and right before the first, so with no red pixel the
		// span is negative and the check fails.
		int left = 400, right = -1;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 300; y++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == (Color.RED.getRGB() & 0xFFFFFF)) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		// A red span over 300 of 400 pixels means the track was fitted to the view; the span is
		// the failure message.
		assertTrue(left + ".." + right, right - left > 300);
	}

	@Test
	public void aSelectedTrackIsFittedAndDrawnInItsColour() {
		area.selectionChanged(new Object[] { GPSDatabag.get().getTracks().getByName("Walk") });
		assertWalkIsFitted();
	}

	@Test
	public void aTrackWithAPointPastThePoleIsFittedToItsOtherPoints() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		// Latitude 95 is past the pole; the fit must leave this point out and still fit the four
		// others.
		walk.getPoint(1).setPosition(new Position(95, 6.001));
		area.selectionChanged(new Object[] { walk });
		assertWalkIsFitted();
	}

	@Test
	public void aNewCoordinateTypeFitsTheSelectionInItsPlane() {
		area.selectionChanged(new Object[] { GPSDatabag.get().getTracks().getByName("Walk") });
		// Changing the type alone, with no new selection, must refit Walk in the CH-1903 plane.
		Setup.get().setCoordinateTypeName("CH-1903");
		assertWalkIsFitted();
	}

	@Test
	public void withNothingSelectedANewPlaneShowsTheSameAreaAndHoveringNeverFails() {
		area.selectionChanged(new Object[] { GPSDatabag.get().getTracks().getByName("Walk") });
		// The empty selection comes first, so the plane change below keeps the shown area instead
		// of refitting a track.
		area.selectionChanged(new Object[0]);
		Setup.get().setCoordinateTypeName("CH-1903");
		Point2D.Double centre = new Point2D.Double();
		// Pixel 200,150 is the view centre, and map2wgs84 returns radians with x as longitude and
		// y as latitude. Walk spans 6.000..6.004 and 46.0..46.0005, so its centre is near 6.002,
		// 46.0.
		map.getTransformer().map2wgs84(200, 150, centre);
		assertEquals(46.0, Math.toDegrees(centre.y), 0.001);
		assertEquals(6.002, Math.toDegrees(centre.x), 0.001);

		// geocentric coordinates have no map plane: leaving them shows the area shown before
		Setup.get().setCoordinateTypeName("geocentric");
		// The hover must complete without an exception while the type has no plane.
		new NoSelectionMouseGestures(map).mouseMoved(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, 200, 150, 0, false));
		Setup.get().setCoordinateTypeName("lat/lon");
		centre = new Point2D.Double();
		map.getTransformer().map2wgs84(200, 150, centre);
		assertEquals(46.0, Math.toDegrees(centre.y), 0.001);
		assertEquals(6.002, Math.toDegrees(centre.x), 0.001);
	}

	/** The pixel of a position, in the current plane */
	private Point2D.Double pixel(double latitude, double longitude) {
		Point2D.Double pixel = new Point2D.Double();
		// wgs84ToMap takes longitude before latitude, both in radians, plus a scratch coordinate
		// from the transformer.
		map.getTransformer().wgs84ToMap(Math.toRadians(longitude), Math.toRadians(latitude),
				map.getTransformer().createTempCoord(), pixel);
		return pixel;
	}

	private MouseEvent mouse(int id, Point2D.Double pixel) {
		// Button 1 with click count 1, at the pixel truncated to whole coordinates; the truncation
		// is why later checks allow 0.00002 degrees.
		return new MouseEvent(map, id, 0, 0, (int) pixel.x, (int) pixel.y, 1, false, MouseEvent.BUTTON1);
	}

	/** The gestures of a track selected alone, as MapControlArea sets them */
	private OneTrackSelectedMouseGestures gesturesOn(TrackBag track) {
		area.selectionChanged(new Object[] { track });
		// The track is selected first, so the view is fitted to it before any pixel is computed;
		// the gestures get the same track through setTrack.
		OneTrackSelectedMouseGestures gestures = new OneTrackSelectedMouseGestures(map, area);
		gestures.setTrack(track);
		return gestures;
	}

	@Test
	public void aClickOnEmptyMapAppendsThePointUnderTheCursorUnlessTheTypeHasNoPlane() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		OneTrackSelectedMouseGestures gestures = gesturesOn(walk);
		// UTM is set after the selection, so the click is converted in the UTM plane; the endsWith
		// check shows the point falls in zone 32T.
		Setup.get().setCoordinateTypeName("UTM");
		Point2D.Double pixel = pixel(46.0003, 6.001);
		assertTrue(map.getTransformer().map2geo((int) pixel.x, (int) pixel.y).positionToString().endsWith(" 32T"));
		// A press on empty map appends a sixth point, at index 5, with the position under the
		// cursor.
		gestures.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, pixel));
		assertEquals(6, walk.getPoints().size());
		assertEquals(46.0003, walk.getPoint(5).getPosition().getLatitudeDegrees(), 0.00002);
		assertEquals(6.001, walk.getPoint(5).getPosition().getLongitudeDegrees(), 0.00002);

		Setup.get().setCoordinateTypeName("geocentric");
		// In geocentric there is no plane, so the hover and press at the centre must add no point.
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, new Point2D.Double(200, 150)));
		gestures.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(200, 150)));
		assertEquals(6, walk.getPoints().size());
	}

	@Test
	public void anotherTrackDropsTheHighlightOfTheLastPoint() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		OneTrackSelectedMouseGestures gestures = gesturesOn(walk);
		// Hovering Walk's last point, 46.0, 6.004, highlights it. Switching to Back, which has two
		// points, leaves that index past Back's end, and the test passes when paint completes
		// without an exception.
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, pixel(46.0, 6.004)));
		gestures.setTrack(GPSDatabag.get().getTracks().getByName("Back"));
		gestures.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics());
	}

	@Test
	public void aTrackShortenedUnderItsHighlightIsDrawnAndHoveredWithoutIt() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		OneTrackSelectedMouseGestures gestures = gesturesOn(walk);
		area.setGestures(gestures);
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, pixel(46.0, 6.004)));
		// Point 4 is deleted while it holds the highlight and the change is dispatched; the paint
		// and the later hover must both complete.
		walk.deletePoint(4);
		NotificationDispatcher.get().dispatchChange(null, walk);
		area.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).getGraphics());
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, pixel(46.0, 6.002)));
	}

	@Test
	public void aDragMovesThePointUnderTheCursorUnlessTheTypeHasNoPlane() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		OneTrackSelectedMouseGestures gestures = gesturesOn(walk);
		// over the segment that starts at the point first: the point then takes the highlight
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, pixel(46.00025, 6.0025)));
		// The cursor then rests on point 2 itself; the press grabs it, and the drag and release
		// move it to 46.0002, 6.0025.
		gestures.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, pixel(46.0, 6.002)));
		gestures.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, pixel(46.0, 6.002)));
		gestures.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, pixel(46.0002, 6.0025)));
		gestures.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, pixel(46.0002, 6.0025)));
		double latitude = walk.getPoint(2).getPosition().getLatitudeDegrees();
		assertEquals(46.0002, latitude, 0.00002);
		assertEquals(6.0025, walk.getPoint(2).getPosition().getLongitudeDegrees(), 0.00002);

		// With no plane, a press and drag leave point 2 exactly where it was, hence a tolerance of
		// 0 on the latitude.
		Setup.get().setCoordinateTypeName("geocentric");
		gestures.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(200, 150)));
		gestures.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(205, 150)));
		assertEquals(latitude, walk.getPoint(2).getPosition().getLatitudeDegrees(), 0);
	}

	@Test
	public void picturesOfASelectedFolderAreDrawnAsPictures() throws Exception {
		GPSDataFolder root = GPSDatabag.get();
		// Taken 90 s after Walk starts, a time Walk covers, so the picture gets a position on the
		// map.
		root.createPictureFolder("Photos").addImage(GpxFixture.picture(GpxFixture.WALK_START + 90000));

		// Selecting the root folder draws its pictures too; exactly one of the drawn points must
		// be a picture.
		area.selectionChanged(new Object[] { root });
		// points is private, so reflection reads the list of drawn items to count PicturePoint
		// entries.
		Field field = GpsArea.class.getDeclaredField("points");
		field.setAccessible(true);
		int pictures = 0;
		for (Object point : (List<?>) field.get(area))
			if (point instanceof PicturePoint)
				pictures++;
		assertEquals(1, pictures);
	}
}
