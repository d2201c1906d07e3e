/*
 * Builds the map view as a toolbar with a Search button over a layered pane that stacks the GPS
 * overlay on top of the map, and it switches mouse gestures as the selection changes. When exactly
 * one track or one map is selected, that choice sets both the mouse gestures and what the overlay
 * paints. Any other selection goes back to plain gestures with no overlay painting.
 */
package org.dratara.GpsMgr.editors.map;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JToolBar;

import org.free.garminimg.swing.MapControlPanel;
import org.free.garminimg.swing.SearchPanel;
import org.dratara.GpsMgr.data.ISelectionListener;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * Map view.
 * Contains both the map view and the GPS data.
 */
public class MapControlArea extends MapControlPanel implements ISelectionListener {
	/** Default gestures for selections. */
	private NoSelectionMouseGestures normalGestures;
	/** Gestures to display a track and its profile. */
	private OneTrackSelectedMouseGestures oneTrackGestures;
	/** Gestures to select maps. */
	private MapSelectGestures mapSelectGestures;
	private GpsArea gpsPanel;

	public MapControlArea() {
		// The map is created here and is used afterwards through the inherited mapPanel.
		super(new MapArea());
		NotificationDispatcher.get().registerSelection(this);
		normalGestures=new NoSelectionMouseGestures(mapPanel);
		oneTrackGestures=new OneTrackSelectedMouseGestures(mapPanel, gpsPanel);
		mapSelectGestures=new MapSelectGestures(mapPanel);
		setMouseGestures(normalGestures);
	}

	@Override
	protected void setupPanel() {
		BorderLayout layout=new BorderLayout();
		setLayout(layout);
		JToolBar toolBar=new JToolBar(JToolBar.HORIZONTAL);
		fillButtonPanel(toolBar);
		add(toolBar, BorderLayout.PAGE_START);
		JLayeredPane layeredPane=new JLayeredPane();
		layeredPane.add(mapPanel, JLayeredPane.DEFAULT_LAYER);
		// The overlay is built on the map's own transformer, so the selected points follow its
		// zoom and pan.
		gpsPanel=new GpsArea((MapArea) mapPanel);
		// PALETTE_LAYER is above DEFAULT_LAYER, so the overlay draws over the map.
		layeredPane.add(gpsPanel, JLayeredPane.PALETTE_LAYER);
		add(layeredPane, BorderLayout.CENTER);
		// JLayeredPane has no layout manager, so both layers are resized by hand to its size, the
		// area below the toolbar.
		layeredPane.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					mapPanel.setSize(layeredPane.getSize());
					gpsPanel.setSize(layeredPane.getSize());
				}
			});
	}

	@Override
	protected void fillButtonPanel(JToolBar toolbar) {
		super.fillButtonPanel(toolbar);
		JButton search=new JButton("Search");
		toolbar.add(search);
		search.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog takes the top-level window as its owner and searches within this
					// map.
					SearchPanel search=new SearchPanel((Frame) getTopLevelAncestor(), mapPanel);
					search.setVisible(true);
				}
			});
	}
	
	@Override
	public boolean canSelect(Object[] objects) {
		return true;
	}

	@Override
	public void selectionChanged(Object[] objects) {
		// Only a selection of exactly one object can switch to track or map gestures.
		if (objects.length==1) {
			if (objects[0] instanceof TrackBag) {
				oneTrackGestures.setTrack((TrackBag) objects[0]);
				setMouseGestures(oneTrackGestures);
				// The overlay paints this same gestures object, so what it draws shows above the
				// map.
				gpsPanel.setGestures(oneTrackGestures);
				mapPanel.repaint();
				return;
			} else if (objects[0] instanceof MapBag) {
				MapBag mapBag=(MapBag) objects[0];
				mapSelectGestures.setMapBag(mapBag);
				setMouseGestures(mapSelectGestures);
				gpsPanel.setGestures(mapSelectGestures);
				mapPanel.repaint();
				return;
			}
		}
		// Empty, multiple or other selections end here, and the track highlight is cleared so it
		// does not linger.
		setMouseGestures(normalGestures);
		oneTrackGestures.clearHighlight();
		gpsPanel.setGestures(null);
		mapPanel.repaint();
	}
}
