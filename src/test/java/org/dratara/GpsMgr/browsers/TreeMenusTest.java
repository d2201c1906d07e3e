package org.dratara.GpsMgr.browsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.diddlebits.gpslib4j.IWaypoint;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.MapBag;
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
}
