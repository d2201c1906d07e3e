package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.dratara.GpsMgr.data.NotificationDispatcher;

/*
 * Generic GPS content editor.
 */
public class GPSDataEditPanel extends JPanel {

	private static final long serialVersionUID = -3822575430028316872L;

	private HashMap<String, Object> fields;
	private IGPSData dataToEdit;
	private JButton apply;
	private JButton rollback;
	
	private Window mainWindow;
	
	/**
	 * Field editors come from the data's own visitor. mainWindow is still null while this runs, so
	 * the buttons start as "Apply" and "Rollback".
	 */
	public GPSDataEditPanel(IGPSData xData) {
		dataToEdit = xData;

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		buildDialogue();
	}

	/**
	 * Create an edit panel inside a window. The buttons become "OK" and
	 * "Cancel", and both close the window.
	 * 
	 * @param point the track point to edit
	 * @param editor the window holding this panel
	 */
	public GPSDataEditPanel(ITrackpoint point, Window editor) {
		this(point);

		// The window is known only after this(point) has built the buttons, so they are relabelled
		// here.
		mainWindow = editor;
		apply.setText("OK");
		rollback.setText("Cancel");
	}

	private void buildDialogue() {
		
		apply = new JButton(mainWindow==null?"Apply":"OK");

		CreateEditorVisitor visitor = new CreateEditorVisitor(this);
		try {
			dataToEdit.visit(visitor);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
		}

		// Editor components collected by the visitor. The update and compare visitors read the
		// edited values back from this map.
		fields = visitor.getFields();

		// Apply and reset buttons
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		apply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (isContentValid())
					applyChanges();
			}
		});

		buttons.add(apply);
		
		rollback = new JButton(mainWindow==null?"Rollback":"Cancel");
		rollback.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel means that we reset the UI to active values
				cancelChanges();
			}
		});

		buttons.add(rollback);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 5, 3, 5);

		c.gridx = 0;
		// The button row goes on the line after the last field row and spans both columns.
		c.gridy = visitor.getAndIncCurLine();
		c.gridwidth = 2;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTH;

		this.add(buttons, c);
	}
	
	public boolean isContentValid()
	{
		// Validation writes into a clone, so a rejected value leaves dataToEdit untouched. Only
		// applyChanges writes to the real data.
		IGPSData copy;
		try {
			copy = (IGPSData) dataToEdit.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// Any data edited here must support clone(), otherwise the whole application exits.
			System.exit(-1);
			return false;
		}
		
		UpdateFromEditorVisitor visitor = new UpdateFromEditorVisitor(fields);
		try {
			copy.visit(visitor);
			return true;
		} catch (InvalidFieldValue e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Bad content",
					JOptionPane.ERROR_MESSAGE);
		}
		
		return false;
	}

	/**
	 * Called by apply button. When user says he wants to apply modifications
	 */
	protected void applyChanges() {
		UpdateFromEditorVisitor visitor = new UpdateFromEditorVisitor(fields);
		try {
			// Listeners are notified only when every field was accepted. The window is disposed in
			// both cases.
			dataToEdit.visit(visitor);
			NotificationDispatcher.get().dispatchChange(this, dataToEdit);
		} catch (InvalidFieldValue e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Bad content",
					JOptionPane.ERROR_MESSAGE);
		}
		if (mainWindow != null)
			mainWindow.dispose();
	}

	/*
	 * Returns null if nothing has been modified, otherwise a message
	 * describing the form error or the modified fields
	 */
	public String canBeClosed() {
		// Compares without writing. A field that fails to parse becomes the message that blocks
		// closing.
		CompareEditorVisitor visitor = new CompareEditorVisitor(fields);
		try {
			dataToEdit.visit(visitor);
		} catch (InvalidFieldValue e) {
			return e.getMessage();
		}
		
		ArrayList<String> differences = visitor.getDifferences(); 
		if (differences.size()>0)
			return "Modified fields: " + differences.toString(); 
		return null;
	}

	private void cancelChanges() {
		// Rebuilds the editors from the current values of dataToEdit, which discards any unapplied
		// edits.
		buildDialogue();
		revalidate();
		if (mainWindow != null)
			mainWindow.dispose();
	}

	
}
