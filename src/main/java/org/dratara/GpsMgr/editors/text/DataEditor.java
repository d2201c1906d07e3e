/*
 * Hosts the editor for the current selection in a scroll pane and, from construction on, is
 * registered with the NotificationDispatcher for selection and change events. canSelect refuses a
 * new selection while the open editor reports unsaved work. selectionChanged builds a fresh editor
 * for the first selected object. objectChanged repaints when a change touches what is being
 * edited.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.IGPSData;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.ISelectionListener;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * Associated to the application to have a component for all things edited.
 * Responsible for the NotificationDispatcher registrations.
 *
 */
public class DataEditor extends JScrollPane implements ISelectionListener, IChangeListener {

	private static final long serialVersionUID = -3753634072392041807L;

	// The current component being viewed
	private JComponent editor;
	// Contains the object that is viewed through the active editor
	private Object curSelection;
	
	public DataEditor() {
		NotificationDispatcher.get().registerSelection(this);
		NotificationDispatcher.get().registerChangeListener(this);
	}
	
	/**
	 * A non-null message from the open editor's canBeClosed means it cannot be left; the message
	 * is shown in a warning dialog and false is returned. Any other editor type, or no editor,
	 * allows the change.
	 */
	private boolean canGetRidOfOldOne() {
		String result = null;
		if (editor instanceof ValidatedMaskPanel) {
			ValidatedMaskPanel gpsEdit = (ValidatedMaskPanel)editor;
			result = ((GPSDataEditPanel)gpsEdit.getPanel()).canBeClosed();
		} else if (editor instanceof TrackEditor) {
			TrackEditor trackEditor = (TrackEditor)editor;
			result = trackEditor.canBeClosed();
		}
		if (result != null)
			JOptionPane.showMessageDialog(editor, result + "\nApply or rollback to continue", "Cannot change selection", JOptionPane.WARNING_MESSAGE);
		return result == null;
	}
	
	/**
	 * Only the first selected object is edited; a null or empty selection keeps the current
	 * editor.
	 */
	public void selectionChanged(Object[] objects) {
		if (objects == null || objects.length < 1)
			return;
		
		curSelection = objects[0];
		
		if (curSelection instanceof IGPSData) {
			editor = new ValidatedMaskPanel(new GPSDataEditPanel((IGPSData)curSelection));
		} else if (curSelection instanceof TrackBag) {
			editor = new TrackEditor((TrackBag)curSelection);
		} else {
			assert(false);
		}
		
		setViewportView(editor);
	}

	public boolean canSelect(Object[] objects) {
		// Reselecting the same object, or selecting nothing, never consults the editor: selecting
		// the track already being edited returns true with no dialog.
		return (objects == null || objects.length == 0 || objects[0] == curSelection) || canGetRidOfOldOne();
	}

	public void objectChanged(Object obj) {
		// If the changed object belongs to the current selection, repaint
		if (editor != null)
			if (GPSDatabag.get().isChildOf(obj, curSelection)) {
				editor.repaint();
			}
	}

}
