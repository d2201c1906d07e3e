/*
 * Exercises the data tree's nodes and view on the root folder, which the GPX fixture fills before
 * each test. Delete from a node's local menu must remove a map selection, a track, a waypoint or a
 * folder from its holder. The popup of a scrolled tree must open where the click was. A change
 * notification for a waypoint or a track header must relabel the waypoint or track node. Dropping
 * a picture folder and a map selection on a folder must add those same objects to it.
 */
package org.dratara.GpsMgr.browsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.Before;
import org.junit.Test;

public class TreeMenusTest {
	private GPSDatabag root;

	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		root = GPSDatabag.get();
	}

	/**
	 * Builds the node's popup and clicks the first item with that text; every component is cast to
	 * a menu item, and a missing text fails the test.
	 */
	private static void click(TreeNode node, String text) {
		JPopupMenu menu = node.buildLocalMenu(null);
		for (int cpt = 0; cpt < menu.getComponentCount(); cpt++) {
			JMenuItem item = (JMenuItem) menu.getComponent(cpt);
			if (item.getText().equals(text)) {
				item.doClick();
				return;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void deleteRemovesTheItemFromItsFolder() {
		GPSDataFolder trips = root.getOrCreateFolder("Trips");
		MapBag maps = trips.getOrCreateMapSelection("Alps");
		click(new MapBagNode(maps), "Delete");
		assertTrue(trips.getMapBags().isEmpty());

		click(new TrackNode(root.getTracks().getByName("Walk")), "Delete");
		assertNull(root.getTracks().getByName("Walk"));
		assertEquals(1, root.getTracks().getTracks().size());

		IWaypoint waypoint = root.getWaypoints().getWaypoints().iterator().next();
		click(new WaypointNode(waypoint), "Delete");
		assertEquals(2, root.getWaypoints().getWaypoints().size());

		click(new FolderTreeNode(trips), "Delete");
		assertTrue(root.getFolders().isEmpty());
	}

	@Test
	public void theMenuOpensAtTheClickedNodeOfAScrolledTree() {
		// Forty extra folders give the tree enough rows to scroll inside the 450-pixel-high frame.
		for (int cpt = 0; cpt < 40; cpt++)
			root.getOrCreateFolder("F" + cpt);
		GPSTree tree = new GPSTree();
		JFrame frame = new JFrame();
		frame.add(tree);
		frame.setSize(300, 450);
		frame.setVisible(true);
		JTree view = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();
		view.scrollRowToVisible(view.getRowCount() - 1);
		// The row just below the first visible one, found from the top of the visible rectangle;
		// its bounds are in the tree's own coordinates, which differ from the visible area's after
		// scrolling.
		Rectangle row = view.getRowBounds(view.getClosestRowForLocation(0, view.getVisibleRect().y) + 1);
		tree.showLocalMenu(row.x + 5, row.y + 5);
		// The first element of the selected path is the popup just opened.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		Point expected = view.getLocationOnScreen();
		expected.translate(row.x + 5, row.y + 5);
		// The menu must sit at the view's screen origin plus the click offset, both taken in the
		// scrolled tree's coordinates.
		assertEquals(expected, menu.getLocationOnScreen());
		menu.setVisible(false);
		frame.dispose();
	}

	@Test
	public void anEditedIdentOrTrackNameIsRelabelledAtOnce() {
		GPSTree tree = new GPSTree();
		JTree view = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();
		final ArrayList<Object> relabelled = new ArrayList<Object>();
		view.getModel().addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				for (Object node : e.getChildren())
					relabelled.add(((TreeNode) node).getData());
			}
			public void treeNodesInserted(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) {}
			public void treeStructureChanged(TreeModelEvent e) {}
		});
		// as the Editor's Apply does
		IWaypoint waypoint = root.getWaypoints().getWaypoints().iterator().next();
		NotificationDispatcher.get().dispatchChange(null, waypoint);
		TrackBag walk = root.getTracks().getByName("Walk");
		NotificationDispatcher.get().dispatchChange(null, walk.getHeader());
		// The track header's change is reported as a change of the track itself, after the
		// waypoint's.
		assertEquals(Arrays.asList(waypoint, walk), relabelled);
	}

	@Test
	public void aDroppedPictureFolderOrMapSelectionIsKept() {
		GPSDataFolder trips = root.getOrCreateFolder("Trips");
		GpsItemsTransferable items = new GpsItemsTransferable();
		items.add(root.createPictureFolder("Photos"));
		items.add(root.getOrCreateMapSelection("Alps"));
		new FolderTreeNode(trips).drop(items);
		// Compared by equals, the dropped objects end up first in the target folder's lists.
		assertEquals(items.get(0), trips.getPictureFolders().get(0));
		assertEquals(items.get(1), trips.getMapBags().get(0));
	}
}
