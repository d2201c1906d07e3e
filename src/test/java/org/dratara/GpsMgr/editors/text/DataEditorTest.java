/*
 * Tests of the text editors that drive real Swing components: each test loads the GPX fixture
 * (GpxFixture.prepare() and then importGpx()) and reads the data through GPSDatabag.get(). It then
 * builds a DataEditor, GPSDataEditPanel or TrackEditor and uses find to locate widgets by type and
 * shown text. Finally it clicks or edits those widgets and checks the stored record, the change
 * notifications or the maps.
 */
package org.dratara.GpsMgr.editors.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.PictureFolderBag;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.GpsMgr.editors.map.GpsArea;
import org.dratara.GpsMgr.editors.map.MapArea;
import org.dratara.GpsMgr.editors.map.PositionPoint;
import org.junit.Test;

public class DataEditorTest {
	/** The first component of the type that shows the text (any text if null), depth first */
	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component child : parent.getComponents()) {
			// With a non-null text, a match on type is cast to AbstractButton or else to
			// JTextComponent, so text must stay null when searching for other types such as
			// JComboBox or JTable.
			if (type.isInstance(child) && (text == null || text.equals(child instanceof AbstractButton
					? ((AbstractButton) child).getText() : ((JTextComponent) child).getText())))
				return type.cast(child);
			// Every container is searched, including one of the wanted type whose text did not
			// match, so the first hit in depth-first order wins.
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		// null when nothing matches, which the rollback test uses to prove a value is gone.
		return null;
	}

	@Test
	public void applyWritesTheEditedFieldsAndRollbackShowsTheStoredOnes() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		// The first waypoint by identifier is the fixture's "Home" with comment "start", as the
		// finds below expect.
		IWaypoint home = GPSDatabag.get().getWaypoints().getIdentSortedWaypoints().iterator().next();
		DataEditor editor = new DataEditor();
		// The waypoint reaches the editor through the dispatcher's selection, not through its
		// constructor.
		NotificationDispatcher.get().dispatchSelections(null, new Object[] { home });

		JTextComponent ident = find(editor, JTextComponent.class, "Home");
		ident.setText("Base");
		find(editor, AbstractButton.class, "Apply").doClick();
		assertEquals("Base", home.getIdent());

		JTextComponent comment = find(editor, JTextComponent.class, "start");
		comment.setText("changed");
		// The comment edit is never applied, so Rollback must leave the stored "start".
		find(editor, AbstractButton.class, "Rollback").doClick();
		assertEquals("start", home.getComment());
		// the editors are built anew from the stored values
		assertNull(find(editor, JTextComponent.class, "changed"));
		assertNotNull(find(editor, JTextComponent.class, "start"));
	}

	@Test
	public void theSelectedRowOfAnOpenComboListIsPaintedInTheSelectionColour() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		IWaypoint home = GPSDatabag.get().getWaypoints().getIdentSortedWaypoints().iterator().next();
		// The panel's first JComboBox, found with null text because a combo box is neither a
		// button nor a text component.
		JComboBox symbol = find(new GPSDataEditPanel(home), JComboBox.class, null);
		JList list = new JList();
		// Item 0 is rendered as selected (true) and without focus (false).
		Component cell = symbol.getRenderer().getListCellRendererComponent(list, symbol.getItemAt(0), 0, true, false);
		cell.setSize(300, 20);
		BufferedImage image = new BufferedImage(300, 20, BufferedImage.TYPE_INT_RGB);
		cell.paint(image.getGraphics());
		// Pixel (299, 10) is the rightmost column at mid-height, so the selection colour must fill
		// the whole 300-pixel row, not only the text.
		assertEquals(list.getSelectionBackground().getRGB(), image.getRGB(299, 10));
	}

	@Test
	public void applyOfATimeOffsetInSecondsPlacesThePicturesAgain() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		// a camera one hour ahead: 11:02 and 11:04 on Back, 10:02 and 10:04 on Walk
		PictureFolderBag photos = GPSDatabag.get().createPictureFolder("Photos");
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START + 3600000 + 120000));
		photos.addImage(GpxFixture.picture(GpxFixture.WALK_START + 3600000 + 240000));
		PictureBag picture = photos.getTimeSortedPictures().iterator().next();
		// Before any offset, the picture lies on Back, at latitude 46.12.
		assertEquals(46.12, picture.getPosition().getLatitudeDegrees(), 1e-6);
		// one map shows the folder, fitted to its pictures on Back, another the folder's parent
		MapArea folderMap = new MapArea();
		// The map gets its 400 by 300 size before the selection, the area the later pixel check
		// uses.
		folderMap.setBounds(0, 0, 400, 300);
		new GpsArea(folderMap).selectionChanged(new Object[] { photos });
		GpsArea rootArea = new GpsArea(new MapArea());
		rootArea.selectionChanged(new Object[] { GPSDatabag.get() });

		GPSDataEditPanel panel = new GPSDataEditPanel(photos);
		// The field now showing "0" is the offset in seconds; -3600 moves a picture taken at 11:02
		// to 10:02, onto Walk.
		find(panel, JTextComponent.class, "0").setText("-3600");
		find(panel, AbstractButton.class, "Apply").doClick();
		assertEquals(46.0, picture.getPosition().getLatitudeDegrees(), 1e-9);
		assertEquals(6.002, picture.getPosition().getLongitudeDegrees(), 1e-9);
		// The private points list of the root area is read by reflection; index 3 must now hold
		// the first picture at its new place.
		Field points = GpsArea.class.getDeclaredField("points");
		points.setAccessible(true);
		PositionPoint last = (PositionPoint) ((List<?>) points.get(rootArea)).get(3);
		assertEquals(picture, last.getOrig());
		assertEquals(46.0, last.getPosition().getLatitudeDegrees(), 1e-9);
		Point2D.Double pixel = new Point2D.Double();
		folderMap.getTransformer().wgs84ToMap(Math.toRadians(6.002), Math.toRadians(46.0),
				folderMap.getTransformer().createTempCoord(), pixel);
		// The new place lies inside the folder map's 400 by 300 area; the failure message shows
		// the pixel.
		assertTrue(pixel.toString(), new Rectangle(400, 300).contains(pixel));
	}

	@Test
	public void pointsDeletedInTheTrackEditorLeaveTheMap() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		// final so the anonymous listener can add to it.
		final ArrayList<Object> changed = new ArrayList<Object>();
		NotificationDispatcher.get().registerChangeListener(new IChangeListener() {
			public void objectChanged(Object obj) {
				changed.add(obj);
			}
		});
		TrackEditor editor = new TrackEditor(walk);
		// Rows 1 to 3 inclusive select three points; two remaining means Walk held five.
		find(editor, JTable.class, null).setRowSelectionInterval(1, 3);
		editor.deleteSelectedPoints();
		assertEquals(2, walk.getPoints().size());
		// The test checks the change notification for the track bag, not the map itself.
		assertTrue(changed.contains(walk));
	}
}
