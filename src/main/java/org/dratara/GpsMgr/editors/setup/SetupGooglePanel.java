/*
 * Builds the bordered "Google" form: one labelled text field bound to the buffered googleMapKey
 * property of the shared PresentationModel, laid out like the coordinate form, with the label
 * unweighted in column 0 and the field stretching in column 1.
 */
package org.dratara.GpsMgr.editors.setup;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SetupGooglePanel extends JPanel {

	private static final long serialVersionUID = -4216602592309350790L;

	public SetupGooglePanel(PresentationModel pm) {
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.ipady = 5;
		// Typed text goes to the model's buffer, not to the bean, until a commit.
		JTextField googleMapKey = BasicComponentFactory.createTextField(pm.getBufferedModel("googleMapKey"));
		
		googleMapKey.setAlignmentX(Component.LEFT_ALIGNMENT);
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
		add(new JLabel("Map key"), c);
		c.gridx = 1;
		c.weightx = 1.0;
		add(googleMapKey, c);
		setBorder(new TitledBorder("Google"));
	}

}
