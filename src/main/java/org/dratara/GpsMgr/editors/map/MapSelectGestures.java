/*
 * Lets the user pick the maps of a MapBag by clicking their outlines on screen. paint rebuilds the
 * outline list only when the view's transformer has changed. It does this by reading background
 * and definition-area polygons inside the view through a listener that converts them to screen
 * points and clips them. It then draws them, orange for unselected maps and red for selected ones.
 * A left-button release toggles the map under the pointer. setMapBag must be called before paint
 * or a click, since both read the bag.
 */
package org.dratara.GpsMgr.editors.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.free.garminimg.ImgFileBag;
import org.free.garminimg.Label;
import org.free.garminimg.MapListener;
import org.free.garminimg.swing.DefaultMouseGestures;
import org.free.garminimg.swing.MapConfig;
import org.free.garminimg.swing.MapPanel;
import org.free.garminimg.utils.ClippingMapListener;
import org.free.garminimg.utils.CoordinateConverterListener;
import org.free.garminimg.utils.ImgConstants;
import org.free.garminimg.utils.MapDrawer;
import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Managing maps: looking at their contents and selecting the ones we want.
 */
public class MapSelectGestures extends DefaultMouseGestures<Coordinate> implements PainterGestures {
	private MapBag mapBag=null;
	/**
	 * This static filter is shared by all instances, so only background and definition-area
	 * polygons are read.
	 */
	private static BitSet typeFilter=initTypeFilter();
	/** Contains last transformer used by paint(). We need to know
	 * when it changes to calculate the new position of maps on the
	 * screen.
	 */
	private MapTransformer<Coordinate> previousTransformer=null;
	/** The place where maps are located on screen. */
	private ArrayList<MapBorder> mapBorders=new ArrayList<MapBorder>();
	private static final BasicStroke stroke=new BasicStroke(3);
	private static final Color unselectedColor=Color.ORANGE;
	private static final Color selectedColor=Color.RED;

	
	public MapSelectGestures(MapPanel<Coordinate> mapPanel) {
		super(mapPanel);
	}
	
	public void setMapBag(MapBag mapBag) {
		this.mapBag=mapBag;
		// Clearing the stored transformer forces the next paint to rebuild the outlines.
		previousTransformer=null;
	}

	public void paint(Graphics2D g2) {
		MapTransformer<Coordinate> transformer=mapPanel.getTransformer();
		if (!transformer.equals(previousTransformer)) {
			mapBorders.clear();
			// A clone is kept so that later changes to the live transformer make equals fail and
			// trigger a rebuild.
			previousTransformer=(MapTransformer<Coordinate>) transformer.clone();
			Rectangle bbox=previousTransformer.getGarminBoundingBox();
			int minLon=bbox.x;
			int maxLon=bbox.x+bbox.width;
			int minLat=bbox.y;
			int maxLat=bbox.y+bbox.height;
			// Polygons are converted from map coordinates to screen pixels and clipped to the view
			// size, then passed to MapBorderListener, which fills mapBorders.
			MapListener listener=new CoordinateConverterListener<Coordinate>(previousTransformer, 
				new ClippingMapListener(0, previousTransformer.getWidth(), 
					0, previousTransformer.getHeight(), 
					new MapBorderListener(g2)));
			try {
				mapPanel.getMap().readMap(minLon, maxLon, minLat, maxLat,
					Integer.MAX_VALUE, 128,
					typeFilter, listener);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g2.setStroke(stroke);
		g2.setColor(unselectedColor);
		for (int i=0; i<mapBorders.size(); i++) {
			MapBorder mapBorder=mapBorders.get(i);
			if (!mapBag.isSelected(mapBorder.map)) {
				g2.draw(mapBorder.path);
			}
		}
		// Selected outlines are drawn in a second pass, so red lies on top where borders overlap.
		g2.setColor(selectedColor);
		for (int i=0; i<mapBorders.size(); i++) {
			MapBorder mapBorder=mapBorders.get(i);
			if (mapBag.isSelected(mapBorder.map)) {
				g2.draw(mapBorder.path);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		switch(e.getButton()) {
		case MouseEvent.BUTTON1:
			toggleMap(e.getX(), e.getY());
			break;
		default:
			super.mouseReleased(e);
			break;
		}
	}

	/**
	 * Toggle selection of a map taking the mouse coordinate, if any.
	 */
	private void toggleMap(int x, int y) {
		for (int i=0; i<mapBorders.size(); i++) {
			MapBorder mapBorder=mapBorders.get(i);
			// Only the first outline in list order that contains the point is toggled.
			if (mapBorder.path.contains(x, y)) {
				System.out.println("Toggle map: "+mapBorder.map);
				mapBag.toggleMap(mapBorder.map);
				Rectangle rectangle=mapBorder.path.getBounds();
				// The rectangle is grown by 3 pixels to cover the 3-pixel stroke drawn along the
				// border.
				rectangle.grow(3, 3);
				mapPanel.repaint(rectangle);
				return;
			}
		}
	}

	/** Listener that filter border maps to put them in our
	 * maps list.
	 */
	private class MapBorderListener extends MapDrawer {
		private ImgFileBag curMap=null;

		public MapBorderListener(Graphics2D g2) {
			super(new MapConfig(), g2, mapPanel, 9, 
				  MapPanel.LABEL_COLOR, MapPanel.LABEL_BACKGROUND);
		}
		
		public void startMap(ImgFileBag file) {
			curMap=file;
		}

		@Override
		public void addPoly(int type, int[] xPoints, int[] yPoints, int nbPoints, Label label, boolean line) {
			String map=null;
			// A definition area names a sub-map in its label; for example, a label ending in
			// "|0a1b" yields "0a1b.img".
			if (type==ImgConstants.DEFINITION_AREA) {
				try {
					Matcher matcher=subMapPattern.matcher(label.getName());
					if (matcher.matches()) {
						map=matcher.group(1) + ".img";
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (type==ImgConstants.BACKGROUND && curMap.getFamily() != ImgFileBag.Family.BASE_MAP) {
				map=curMap.getFile().getName();
			}
			if (map!=null) {
				mapBorders.add(new MapBorder(map, xPoints, yPoints, nbPoints));
			}
		}
	}

	/** All the information for a map: its name, path and such.
	 */
	private class MapBorder {
		private String map;
		private GeneralPath path;

		/**
		 * nbPoints must be at least 1, and the path is closed by a line back to the first point.
		 */
		public MapBorder(String map, int[] xPoints, int[] yPoints, int nbPoints) {
			this.map=map;
			path=new GeneralPath();
			path.moveTo(xPoints[0], yPoints[0]);
			for (int cpt=1; cpt<nbPoints; cpt++) {
				path.lineTo(xPoints[cpt], yPoints[cpt]);
			}
			path.lineTo(xPoints[0], yPoints[0]);
		}
	}

	/**
	 * The match is case-insensitive and captures, as group 1, the hex suffix after the last '|' of
	 * the label.
	 */
	private static final Pattern subMapPattern=Pattern.compile("^.*\\|([\\dabcdef]+)$", Pattern.CASE_INSENSITIVE);

	private static BitSet initTypeFilter() {
		BitSet result=new BitSet();
		result.set(ImgConstants.BACKGROUND);
		result.set(ImgConstants.DEFINITION_AREA);
		return result;
	}
}
