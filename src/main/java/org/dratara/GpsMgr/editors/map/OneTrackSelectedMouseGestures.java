package org.dratara.GpsMgr.editors.map;

import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.Position;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.free.garminimg.swing.DefaultMouseGestures;
import org.free.garminimg.swing.MapPanel;
import org.free.garminimg.utils.MapTransformer;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.JGeoCoordinate.Coordinate;

/**
 * Mouse handling for editing one track. Hovering highlights the nearest point or segment, and
 * button 1 drags, adds or removes points. Other buttons are handled by the default map gestures.
 */
public class OneTrackSelectedMouseGestures extends DefaultMouseGestures<Coordinate> implements
		PainterGestures {
	private TrackBag track=null;
	private GpsArea gpsArea=null;
	private boolean moving=false;
	/**
	 * Index of the highlighted point, or -1 for none. When lineSelected is true, it marks the
	 * segment from this point to the next one.
	 */
	private int curPointIndex=-1;
	private boolean lineSelected=false;
	
	/**
	 * The highlight of the previous track is dropped, as its index may not exist in this one.
	 */
	public void setTrack(TrackBag track) {
		this.track=track;
		clearHighlight();
	}
	
	public OneTrackSelectedMouseGestures(MapPanel mapPanel, GpsArea gpsArea) {
		super(mapPanel);
		this.gpsArea=gpsArea;
	}

	public void paint(Graphics2D g2) {
		// A change that shortened the track (an Editor delete, Simplify) drops a highlight past its end.
		if (curPointIndex+(lineSelected?1:0)>=track.getPoints().size()) clearHighlight();
		if (curPointIndex!=-1) {
			Color c=g2.getColor();
			// Inverting every bit of the current colour makes the highlight stand out from what
			// was drawn last. The original colour is restored afterwards.
			Color inverse=new Color(~c.getRGB());
			g2.setColor(inverse);
			ITrackpoint point=track.getPoint(curPointIndex);
			Position position=point.getPosition();
			Point2D.Double pos=new Point2D.Double();
			MapTransformer<Coordinate> transformer=mapPanel.getTransformer();
			Coordinate tempCoord=transformer.createTempCoord();
			transformer.wgs84ToMap(position.getLongitudeRadian(),position.getLatitudeRadian(),tempCoord,pos);
			
			int x1=(int) pos.x;
			int y1=(int) pos.y;
			if (lineSelected) {
				point=track.getPoint(curPointIndex+1);
				position=point.getPosition();
				transformer.wgs84ToMap(position.getLongitudeRadian(),position.getLatitudeRadian(),tempCoord,pos);
				int x2=(int) pos.x;
				int y2=(int) pos.y;
				g2.drawLine(x1, y1, x2, y2);
			} else {
				g2.drawOval(x1 - 2, y1 - 2, 5, 5);
			}
			g2.setColor(c);
		}
	}

	public enum EditMode {
		ADD,
		MOVE,
		REMOVE };

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		// The old state is kept before it changes, so the area of the previous highlight can be
		// repainted as well.
		int oldPoint=curPointIndex;
		boolean wasLineSelected=lineSelected;
		
		// Points come before segments: a segment is only searched for when no point is in reach.
		int newPoint=findPoint(e.getX(),e.getY());
		if (newPoint>=0) {
			// The same point is still highlighted, so nothing needs repainting. A segment that starts
			// at this point has the same index and is replaced by the point.
			if (oldPoint==newPoint && !wasLineSelected) return;
			curPointIndex=newPoint;
			lineSelected=false;
			if (wasLineSelected) { // free last highlight
				refreshZone(oldPoint,oldPoint+1,newPoint);
			} else {
				refreshZone(oldPoint,newPoint);
			}
		} else {
			int newLine=findLine(e.getX(),e.getY());
			if (newLine>=0) {
				curPointIndex=newLine;
				lineSelected=true;
				if (wasLineSelected) {
					refreshZone(oldPoint,oldPoint+1,newLine,newLine+1);
				} else {
					refreshZone(oldPoint,newLine,newLine+1);
				}
			} else {
				curPointIndex=-1;
				lineSelected=false;
				if (wasLineSelected) {
					refreshZone(oldPoint,oldPoint+1);
				} else {
					refreshZone(oldPoint);
				}
			}
		}
	}

	private int findLine(int x, int y) {
		Point2D.Double pos=new Point2D.Double();
		mapPanel.getTransformer().map2wgs84(x,y,pos);
		Point2D.Double posOffset=new Point2D.Double();
		// The map distance covered by 5 pixels at the current scale is the search tolerance. It is
		// converted from radians to degrees along with the position.
		mapPanel.getTransformer().map2wgs84(x+5,y,posOffset); // eval precision
		double precision=Math.sqrt(Math.pow(pos.x-posOffset.x,2)+Math.pow(pos.y-posOffset.y, 2));
		return track.findLineNear(pos.x*180/Math.PI,pos.y*180/Math.PI,precision*180/Math.PI);
	}

	public int findPoint(int x, int y) {
		Point2D.Double pos1=new Point2D.Double();
		// Searches a 10x10 pixel box centred on the cursor, with both corners converted to
		// degrees.
		mapPanel.getTransformer().map2wgs84(x-5,y-5,pos1);
		Point2D.Double pos2=new Point2D.Double();
		mapPanel.getTransformer().map2wgs84(x+5,y+5,pos2);
		return track.findPointInRange(pos1.x*180/Math.PI,pos1.y*180/Math.PI,pos2.x*180/Math.PI,pos2.y*180/Math.PI);
	}

	/**
	 * Repaints the area around the given points. Negative indexes (no highlight) are skipped, and
	 * if all are negative nothing is repainted.
	 */
	public void refreshZone(int ... indexes) {
		Point2D.Double minPos=new Point2D.Double(Double.MAX_VALUE,Double.MAX_VALUE);
		Point2D.Double maxPos=new Point2D.Double(-Double.MAX_VALUE,-Double.MAX_VALUE);
		int count=0;
		MapTransformer<Coordinate> transformer=mapPanel.getTransformer();
		Coordinate tempCoord=transformer.createTempCoord();
		for (int cpt=0;cpt<indexes.length;cpt++) {
			if (indexes[cpt]>=0) {
				count++;
				ITrackpoint point=track.getPoint(indexes[cpt]);
				Position position=point.getPosition();
				Point2D.Double pos=new Point2D.Double();	
				transformer.wgs84ToMap(position.getLongitudeRadian(),position.getLatitudeRadian(),tempCoord,pos);
				if (minPos.x>pos.x) minPos.x=pos.x;
				if (maxPos.x<pos.x) maxPos.x=pos.x;
				if (minPos.y>pos.y) minPos.y=pos.y;
				if (maxPos.y<pos.y) maxPos.y=pos.y;
			}
		}
		if (count>0) {
			gpsArea.repaint((int)minPos.x-10,(int)minPos.y-10,(int)(maxPos.x-minPos.x)+20,(int)(maxPos.y-minPos.y)+20);
		}
	}

	public void mousePressed(MouseEvent e) {
		if (e.getButton()==MouseEvent.BUTTON1) {
			// Without shift, pressing on a segment duplicates its first point and selects the next
			// index, so the drag that follows moves that point.
			if (curPointIndex>=0) {     //Edit a point or a line
				if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)==0) {
					if (lineSelected) { // ADD : duplicate the point
						track.duplicatePoint(curPointIndex);
						curPointIndex++;
						lineSelected=false;
					}
				}
			} else {  // ADD : On vide, on peut creer un point à la demande
				Point2D.Double pos=new Point2D.Double(Double.NaN,Double.NaN);
				mapPanel.getTransformer().map2wgs84(e.getX(),e.getY(),pos);
				// A type with no map plane, such as geocentric, gives no position, so nothing is added.
				if (Double.isNaN(pos.x)) return;
				// The new point is appended, so its index is the size taken before addPoint.
				curPointIndex=track.getPoints().size();  // select the point about to be added
				lineSelected=false;
				track.addPoint(pos.x*180/Math.PI,pos.y*180/Math.PI);                        // add a point at the end of the track
				NotificationDispatcher.get().dispatchChange(null,track);
			}
			moving=true;
		} else {
			super.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.getButton()==MouseEvent.BUTTON1) {
			if (curPointIndex>=0) {
				// Shift on release deletes. On a segment the track is interrupted at its second
				// point; on a point the point is removed. Either way the highlight is cleared.
				if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)!=0) { // Suppression
					if (lineSelected) {
						track.interruptAt(curPointIndex+1);
					} else {
						track.deletePoint(curPointIndex);
					}
					NotificationDispatcher.get().dispatchChange(null,track);
					curPointIndex=-1;
				}
				moving=false;
			}
		} else {
			super.mouseReleased(e);
		}
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (curPointIndex>=0 && moving) {
			ITrackpoint point=track.getPoint(curPointIndex);
			Point2D.Double pos=new Point2D.Double(Double.NaN,Double.NaN);
			mapPanel.getTransformer().map2wgs84(e.getX(),e.getY(),pos);
			// A type with no map plane, such as geocentric, gives no position, so the point stays.
			if (Double.isNaN(pos.x)) return;
			// pos.y is passed first here, while addPoint takes pos.x first.
			point.setPosition(new Position(pos.y*180/Math.PI,pos.x*180/Math.PI));
			NotificationDispatcher.get().dispatchChange(null,track);
		}
	}

	/**
	 * Clears the highlight without repainting.
	 */
	public void clearHighlight() {
		curPointIndex=-1;
		lineSelected=false;
	}
}
