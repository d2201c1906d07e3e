/*
 * Assembles the scrollable setup screen. One PresentationModel over the Setup singleton is handed
 * to both sub-forms, stacked in rows 0 and 1, so their buffered edits share one buffer. Apply
 * commits every buffered value to the bean and Cancel flushes the buffers back to the bean's
 * values. Both buttons are enabled only while the model reports that it is buffering changes.
 */
package org.dratara.GpsMgr.editors.setup;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.PropertyConnector;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dratara.GpsMgr.data.Setup;

public class SetupPanel extends JScrollPane {
	
	private static final long serialVersionUID = -4466285927932874676L;

	private JPanel main;

	private PresentationModel pm;
	
	public SetupPanel() {
		main = new JPanel(new GridBagLayout());
		pm = new PresentationModel(Setup.get());
		GridBagConstraints c = new GridBagConstraints();
		c.ipadx = 10;
		c.ipady = 10;

		SetupCoordinatePanel coordinates = new SetupCoordinatePanel(pm);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		main.add(coordinates, c);

		SetupGooglePanel google = new SetupGooglePanel(pm);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		main.add(google, c);
				
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton apply = new JButton(new ApplyAction());
		// PropertyConnector.connect does not copy the current value, so the start state is set
		// here to match a fresh model with nothing buffered.
		apply.setEnabled(false);
		PropertyConnector.connect(pm, "buffering", apply, "enabled");
		buttonPanel.add(apply);
		JButton cancel = new JButton(new CancelAction());
		cancel.setEnabled(false);
		PropertyConnector.connect(pm, "buffering", cancel, "enabled");
		buttonPanel.add(cancel);
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		main.add(buttonPanel, c);
		
		setViewportView(main);
	}

	private class ApplyAction extends AbstractAction {
		
		private static final long serialVersionUID = 5264797988533119928L;

		public ApplyAction() {
			super("Apply");
		}

		/**
		 * Writes the buffered values of both sub-forms into Setup; buffering then turns false,
		 * which disables both buttons.
		 */
		public void actionPerformed(ActionEvent e) {
			pm.triggerCommit();
		}
	}
	
	private class CancelAction extends AbstractAction {
		
		private static final long serialVersionUID = -9092627667423036332L;

		public CancelAction() {
			super("Cancel");
		}

		/**
		 * Discards the buffers so the fields show the bean's values again; buffering turns false
		 * and the buttons disable.
		 */
		public void actionPerformed(ActionEvent e) {
			pm.triggerFlush();
		}
	}
}
