/*
 * Shows a track as a header edit panel stacked above a table of its points. The table is refilled
 * from the track whenever the notification dispatcher reports a change to the track or to an
 * object under it, and whenever the coordinate type or datum setting changes, since those alter
 * how positions are printed. Double-clicking a row opens a modal TrackPointEditor for that point,
 * and typing delete removes the selected points from both track and model, then dispatches a
 * change. Whether the editor can close is decided by the header panel alone.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * Content editor for a track, need to divide space between track data and point list 
 *
 */
public class TrackEditor extends JPanel implements IChangeListener, PropertyChangeListener {

	private static final long serialVersionUID = 5721996867670461403L;

	private TrackBag track;
	private GPSDataEditPanel headerEdit;
	/**
	 * Rebuilt by buildList and kept so the previous one can be removed first.
	 */
	private JPanel pointsBase;
	private JTable pointsTable;

	public TrackEditor(TrackBag xTrack) {
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(layout);
		
		track = xTrack; 
		buildDialogue();
		// Registering on the shared dispatcher and on Setup is what makes outside edits and
		// display-setting changes refill the table.
		NotificationDispatcher.get().registerChangeListener(this);
		Setup.get().addPropertyChangeListener("coordinateTypeName", this);
		Setup.get().addPropertyChangeListener("datumName", this);
	}

	private void buildDialogue() {
		if (headerEdit != null)
			remove(headerEdit);
		headerEdit = new GPSDataEditPanel(track.getHeader());
		headerEdit.setBorder(new TitledBorder("Header"));
		add(new ValidatedMaskPanel(headerEdit));
		buildList();
		// The preferred size is fixed to what the layout needs for the current header and table.
		setPreferredSize(getLayout().preferredLayoutSize(this));
		revalidate();
	}

	private void buildList() {
		if (pointsBase != null)
			remove(pointsBase);
		
		pointsBase = new JPanel(new BorderLayout());
		pointsBase.setBorder(new TitledBorder("Points"));
		
		pointsTable = new JTable(new TrackPointsTableModel());
		fillTable();
		pointsTable.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {/** No-Op */}

			@Override
			public void keyReleased(KeyEvent e) {/** No-Op */}

			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_DELETE)
					deleteSelectedPoints();				
			}
			
		});
		
		pointsTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editSelectedPoint();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {/** No-Op */}

			@Override
			public void mouseExited(MouseEvent e) {/** No-Op */}

			@Override
			public void mousePressed(MouseEvent e) {/** No-Op */}

			@Override
			public void mouseReleased(MouseEvent e) {/** No-Op */}
		});
		
		// The table is not inside a scroll pane, so its header has to be placed explicitly to
		// appear.
		pointsBase.add(pointsTable.getTableHeader(), BorderLayout.PAGE_START);
		pointsBase.add(pointsTable, BorderLayout.CENTER);
		pointsBase.add(new JLabel("To edit a point, use the map or double click on it"), BorderLayout.SOUTH);
		
		add(pointsBase);
	}

	protected void editSelectedPoint() {
		int selected = pointsTable.getSelectedRow();
		// The selected row is used directly as the point index, which holds because fillTable adds
		// rows in the track's point order.
		ITrackpoint point = track.getPoint(selected);
		// The top-level ancestor must be a Frame for this cast; the dialog is modal, so setVisible
		// blocks until it is disposed.
		TrackPointEditor editor = new TrackPointEditor(point, (Frame)this.getTopLevelAncestor());
		editor.setVisible(true);
	}

	protected void deleteSelectedPoints() {
		int[] selected = pointsTable.getSelectedRows();
		TrackPointsTableModel model = (TrackPointsTableModel)pointsTable.getModel();
		// Indices are walked from last to first because JTable returns them ascending and deleting
		// a lower row first would shift the higher ones; selected {1,3} deletes 3, then 1.
		for (int cpt=selected.length-1; cpt>=0; --cpt) {
			track.deletePoint(selected[cpt]);
			model.deleteRow(selected[cpt]);
		}
		// One data-changed event follows all removals, and the dispatch lets other views learn
		// that the track changed.
		model.fireTableDataChanged();
		NotificationDispatcher.get().dispatchChange(this, track);
	}
	
	private void fillTable() {
		TrackPointsTableModel model = (TrackPointsTableModel)pointsTable.getModel();
		// The model is emptied first; with no points nothing else is done.
		model.clear();
		if (track.getPoints().size()>0) {
			TableHeaderVisitor headerVisitor = new TableHeaderVisitor(pointsTable);
			try {
				// Columns come from the first point only; every row is then matched against them
				// by position.
				track.getPoints().get(0).visit(headerVisitor);
			} catch (InvalidFieldValue e) {
				e.printStackTrace();
				System.exit(-1);
			}
			
			TableRowVisitor rowVisitor = new TableRowVisitor(pointsTable);
			for (int cpt=0; cpt<track.getPoints().size(); cpt++)
			{
				try {
					// setData must precede visit so position cells can use this point's altitude.
					rowVisitor.setData(track.getPoint(cpt));
					track.getPoint(cpt).visit(rowVisitor);
				} catch (InvalidFieldValue e) {
					e.printStackTrace();
					System.exit(-1);
				}
			}
			
			// Columns that read "NULL" in every row are dropped before the table is told its
			// structure changed.
			model.purgeNullColumns();
			
			// Now, since the model has changed, we need to notify by firing an event
			model.fireTableStructureChanged();
			pointsTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			pointsTable.doLayout();
		}
	}

	protected boolean isContentValid() {
		return false;
	}

	protected void applyChanges() {
	}

	public String canBeClosed() {
		// Only the header panel is asked; points are edited in their own dialogs.
		return headerEdit.canBeClosed();
	}

	@Override
	public void objectChanged(Object obj) {
		// Only changes to this track or to objects under it trigger a refill.
		if (GPSDatabag.get().isChildOf(obj, track) || obj == track)
			fillTable();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both registered properties affect position text, so any event rebuilds the table.
		fillTable();
	}
}
