package org.dratara.GpsMgr.editors.map;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITrackpoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.ISelectionListener;
import org.dratara.GpsMgr.data.IStructureVisitor;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.PictureFolderBag;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

/**
 * Gps selected elements: points and tracks.
 */
public class GpsArea extends JPanel implements ISelectionListener, IChangeListener, PropertyChangeListener {
	static final Color DefaultColor = Color.BLACK;
	
	/** Points to display. */
	private ArrayList<PositionPoint> points;
	/** Tracks to display. */
	private ArrayList<TrackPoints> tracks;
	private MapArea mapPanel;
	/** Objects selected, of which the displayed elements were made. */
	private Object[] selection={};

	private PainterGestures gestures;

	
	public GpsArea(MapArea mapPanel) {
		this.mapPanel=mapPanel;
		// Transparent so the MapArea beneath it in the layered pane stays visible.
		setOpaque(false);
		points=new ArrayList<PositionPoint>();
		tracks=new ArrayList<TrackPoints>();
		NotificationDispatcher.get().registerSelection(this);
		NotificationDispatcher.get().registerChangeListener(this);
		Setup.get().addPropertyChangeListener("coordinateTypeName", this);
		Setup.get().addPropertyChangeListener("datumName", this);
		Setup.get().addPropertyChangeListener("mapLocation", this);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The copy keeps the stroke change from leaking into the caller's Graphics.
		Graphics2D g2=(Graphics2D) g.create();
		g2.setStroke(new BasicStroke(3));
		// Points are drawn first, then tracks over them, then gestures on top.
		for (PositionPoint point : points) {
			point.paint(g2, this, mapPanel.getTransformer());
		}
		for (TrackPoints track : tracks) {
			track.paint(g2, this, mapPanel.getTransformer());
		}
		if (gestures!=null) {
			gestures.paint(g2);
		}
		g2.dispose();
	}

	/**
	 * Recompute auto scale using position of displayed objects.
	 */
	private void autoScale() {
		// With an empty selection the transformer is not reset, so the current view is kept if one
		// exists.
		if (!points.isEmpty() || !tracks.isEmpty()) {
			mapPanel.getTransformer().resetAutoScale();
			for (PositionPoint point : points) {
				WGS84Coordinate position=point.getPosition();
				mapPanel.getTransformer().adjustAutoScaleFromWgs84(position.getLongitudeRadian(), position.getLatitudeRadian());
			}
			for (TrackPoints track : tracks) {
				track.adjustAutoScale(mapPanel.getTransformer());
			}
			mapPanel.getTransformer().fixAspectRatio();
			// Repaint only once the transformer has enough data to map positions.
			if (mapPanel.getTransformer().isSetupDone()) {
				repaint();
				mapPanel.repaint();
			}
		}
		// If nothing gave the transformer a scale, the whole map is shown instead.
		if (!mapPanel.getTransformer().isSetupDone()) {
			// happens when nothing is displayed
			mapPanel.showAllMap();
			repaint();
		}
	}

	/**
	 * Update displayed objects for new selection.
	 */
	@Override
	public void selectionChanged(Object[] objects) {
		// The selection replaces the display entirely; an empty array leaves nothing shown.
		selection=objects;
		tracks.clear();
		points.clear();
		for (int cpt=0; cpt < objects.length; cpt++) {
			addObjectToSelection(objects[cpt]);
		}
		autoScale();
	}
	
	/**
	 * Add an object to display.
	 */
	private void addObjectToSelection(Object object) {
		// TrackBag and PictureBag are checked before the generic IPosition and IGPSStructure
		// cases, so they get their dedicated rendering.
		if (object instanceof TrackBag) {
			addTrackToSelection((TrackBag) object);
		} else if (object instanceof PictureBag) {
			addPictureToSelection((PictureBag) object);
		} else if (object instanceof IPosition) {
			addPointToSelection((IPosition) object);
		} else if (object instanceof IGPSStructure) {
			IGPSStructure structure=(IGPSStructure) object;
			structure.visitStructure(new IStructureVisitor() {
					public void startObject(IGPSStructure obj) {
						if (obj instanceof TrackBag) {
							addTrackToSelection((TrackBag) obj);
						}
					}
					public void terminalObject(IGPSData obj) {
						// Trackpoints are skipped so a track's points are not drawn as separate
						// icons; the track is added whole in startObject.
						// A PictureBag is an IPosition too, so it is tested first.
						if (obj instanceof PictureBag) {
							addPictureToSelection((PictureBag) obj);
						} else if (obj instanceof IPosition && !(obj instanceof ITrackpoint)) {
							addPointToSelection((IPosition) obj);
						}
					}
					
					public void endObject(IGPSStructure obj) {
						// Nothing to do
					}
				});
		}
	}

	/**
	 * Add a picture to the object to display.
	 */
	private void addPictureToSelection(PictureBag picture) {
		// Pictures without a position cannot be placed and are skipped.
		if (picture.getPosition()!=null) {
			points.add(new PicturePoint(picture, mapPanel.getTransformer()));
		}
	}

	/**
	 * Add a waypoint to the object to display.
	 */
	private void addPointToSelection(IPosition waypoint) {
		points.add(new IconPoint(waypoint, mapPanel.getTransformer()));
	}

	/**
	 * Add a track to the object to display.
	 */
	private void addTrackToSelection(TrackBag track) {
		tracks.add(new TrackPoints(track));
	}

	@Override
	public boolean canSelect(Object[] objects) {
		// We can select anything.
		return true;
	}

	/**
	 * Only the first displayed element that matches is rebuilt. The rebuilt element is appended,
	 * so it is drawn after the others. Auto scale is not recomputed.
	 * A displayed picture folder places all its pictures again, as its time offset moves them, and
	 * the view is fitted to what is displayed, as for a new selection.
	 */
	@Override
	public void objectChanged(Object obj) {
		if (obj instanceof PictureFolderBag) {
			for (Object selected : selection) {
				if (GPSDatabag.get().isChildOf(obj, selected)) {
					points.removeIf(point -> GPSDatabag.get().isChildOf(point.getOrig(), obj));
					addObjectToSelection(obj);
					autoScale();
					repaint();
					return;
				}
			}
		}
		// Is an existing point modified?
		Iterator<PositionPoint> it=points.iterator();
		while (it.hasNext()) {
			PositionPoint point=it.next();
			if (GPSDatabag.get().isChildOf(obj, point.getOrig())) {
				it.remove();
				if (point.getOrig() instanceof PictureBag) {
					points.add(new PicturePoint((PictureBag) point.getOrig(), mapPanel.getTransformer()));
				} else if (point.getOrig() instanceof IPosition) {
					points.add(new IconPoint((IPosition) point.getOrig(), mapPanel.getTransformer()));
				}
				repaint();
				// Returning right after add is required, because the iterator is invalid once the
				// list has been added to.
				return;
			}
		}
		// Is an existing track modified?
		Iterator<TrackPoints> it2=tracks.iterator();
		while (it2.hasNext()) {
			TrackPoints track=it2.next();
			if (GPSDatabag.get().isChildOf(obj, track.getOrig())) {
				// Remove and re-add
				it2.remove();
				tracks.add(new TrackPoints(track.getOrig()));
				repaint();
				return;
			}
		}
	}

	/**
	 * A map location change only needs a redraw. A coordinate type or datum change places the
	 * points again in the new plane and fits the view to what is displayed.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!evt.getPropertyName().equals(Setup.PROPERTYNAME_MAP_LOCATION)) {
			for (PositionPoint point : points) {
				point.setPosition(point.getPosition(), mapPanel.getTransformer());
			}
			autoScale();
		}
		repaint();
	}

	/**
	 * Set gestures to display on this map.
	 */
	public void setGestures(PainterGestures gestures) {
		this.gestures=gestures;
	}
	
}
