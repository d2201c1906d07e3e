/*
 * Tests two track dialogs against the Walk track of the GPX fixture. Each test rebuilds the data
 * in setUp, opens a dialog with no parent frame and calls commit. It then checks the track data
 * and what the views were told. Simplify is checked through a change listener on the shared
 * NotificationDispatcher, and split through the labels of the top-level nodes of a GPSTree.
 */
package org.dratara.GpsMgr.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.dratara.GpsMgr.browsers.GPSTree;
import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.Before;
import org.junit.Test;

public class TrackDialogsTest {
	/**
	 * Walk holds five points from the fixture; setUp looks it up again for each test because
	 * prepare empties the data.
	 */
	private TrackBag walk;

	@Before
	public void setUp() throws Exception {
		// prepare must run before importGpx: it resets the shared GPSDatabag, so without it a Walk
		// from an earlier test could still be there when getByName runs.
		GpxFixture.prepare();
		GpxFixture.importGpx();
		walk = GPSDatabag.get().getTracks().getByName("Walk");
	}

	@Test
	public void simplifyDropsOnlyPointsNearTheLineAndTellsTheViews() {
		final ArrayList<Object> changed = new ArrayList<Object>();
		// The listener sits on the process-wide dispatcher and records every object a change is
		// dispatched for, so the test can see that the dialog reported the edited track.
		NotificationDispatcher.get().registerChangeListener(new IChangeListener() {
			public void objectChanged(Object obj) {
				changed.add(obj);
			}
		});
		SimplifyTrackDialog dialog = new SimplifyTrackDialog((Frame) null, walk);
		// precision 15 m: the second point (5.6 m off) goes, the fourth (55 m off) stays
		dialog.commit();
		// Five points minus the second leaves four: the old third point (lon 6.002) moves to index
		// 1 and the old fourth (lat 46.0005) to index 2.
		assertEquals(4, walk.getPoints().size());
		assertEquals(6.002, walk.getPoint(1).getPosition().getLongitudeDegrees(), 1e-9);
		assertEquals(46.0005, walk.getPoint(2).getPosition().getLatitudeDegrees(), 1e-9);
		assertTrue(changed.contains(walk));
		dialog.dispose();
	}

	@Test
	public void splitShowsTheNewPiecesInTheTree() {
		// Built before the split, so the label check below shows that the tree picks up tracks
		// added after it was created.
		GPSTree tree = new GPSTree();
		SplitTrackDialog dialog = new SplitTrackDialog((Frame) null, walk);
		// the dialog is big enough for its number field
		assertTrue(dialog.getPreferredSize().width > 100);
		// the default number is 2
		dialog.commit();
		// Walk's five points are split into pieces of 2 and 3 points, named Walk1 and Walk2, while
		// Walk itself keeps all five.
		assertEquals(2, GPSDatabag.get().getTracks().getByName("Walk1").getPoints().size());
		assertEquals(3, GPSDatabag.get().getTracks().getByName("Walk2").getPoints().size());
		assertEquals(5, walk.getPoints().size());

		// The tree's first child is a scroll pane whose view is the JTree; only top-level nodes
		// holding a TrackBag are collected, by name.
		JTree jtree = (JTree) ((JScrollPane) tree.getComponent(0)).getViewport().getView();
		TreeModel model = jtree.getModel();
		ArrayList<String> labels = new ArrayList<String>();
		for (int cpt = 0; cpt < model.getChildCount(model.getRoot()); cpt++) {
			Object data = ((DefaultMutableTreeNode) model.getChild(model.getRoot(), cpt)).getUserObject();
			if (data instanceof TrackBag)
				labels.add(((TrackBag) data).getName());
		}
		// The label list is the failure message, so a failing run shows what the tree held.
		assertTrue(labels.toString(), labels.contains("Walk1") && labels.contains("Walk2"));
		dialog.dispose();
	}
}
