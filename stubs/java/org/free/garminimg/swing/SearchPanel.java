// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Map label search. The stand-in reads no labels, so it only says so.
 */
public class SearchPanel extends JDialog {
    public SearchPanel(Frame owner, MapPanel<?> mapPanel) {
        super(owner, "Search", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel message = new JLabel("There are no map labels to search.");
        message.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(message, BorderLayout.CENTER);
        add(buttons, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(close);
        pack();
        setLocationRelativeTo(owner);
    }
}
