/*
 * Modal dialog that splits a track into a chosen number of consecutive pieces of nearly equal
 * size. Each piece is added as a new track to the folder holding the original, which itself stays
 * in the folder. Each piece gets cloned points and a cloned header whose ident has the piece
 * number appended. After all pieces are added, one change for the folder is dispatched and the
 * dialog closes.
 */
package org.dratara.GpsMgr.converters;

import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointHeader;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.GpsMgr.editors.text.ValidatedMaskPanel;
import org.dratara.GpsMgr.editors.text.ValidatedTextField;

public class SplitTrackDialog extends JDialog {

	private static final long serialVersionUID = 2824428316996179263L;

	private TrackBag track;
	
	private final ValidatedTextField number;
	
	public SplitTrackDialog(Frame parent, TrackBag track) {
		super(parent, "Split track", true);
		this.track = track;
		setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 5;
		c.ipady = 5;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		panel.add(new JLabel("Number"), c);
		c.gridx = 1;
		c.weightx = 1;
		// Whole numbers from 0 to 100 are accepted.
		NumberFormatter formatter= new NumberFormatter(NumberFormat.getIntegerInstance());
		formatter.setAllowsInvalid(true);
		formatter.setMinimum(new Integer(0));
		formatter.setMaximum(new Integer(100));
		number = new ValidatedTextField(formatter);
		number.setText("2");
		// Wide enough for the largest number, 100, so the dialog is not packed around "2".
		number.setColumns(4);
		panel.add(number, c);
		c.fill = GridBagConstraints.CENTER;
		c.gridy = 1;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 0;
		JPanel buttons = new JPanel(new FlowLayout());
		JButton OK = new JButton("OK");
		buttons.add(OK, c);
		OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commit();
			}
		});
		panel.add(buttons, c);
		
		panel.validate();
		ValidatedMaskPanel validator = new ValidatedMaskPanel(panel);
		number.setValidationSubscriber(validator);
		add(validator, BorderLayout.CENTER);
		pack();
	}	

	/**
	 * Text that cannot be parsed gives 0, so commit adds no piece but still notifies and closes.
	 */
	private int getNumber() {
		try {
			number.commitEdit();
		} catch (ParseException e) {
			return 0;
		}
		return ((Integer)number.getValue()).intValue();
	}


	/**
	 * Piece cpt covers indices from totalPoints*cpt/nb up to, but not including,
	 * totalPoints*(cpt+1)/nb. Multiplying before dividing spreads the remainder across the pieces.
	 * Example: 10 points and nb 3 give 0-3, 3-6 and 6-10, so the sizes are 3, 3 and 4. With nb at
	 * most 100 the product stays well inside int range.
	 */
	void commit() {
		int nb = getNumber();
		GPSDataFolder folder = GPSDatabag.get().getParent(track);
		int totalPoints = track.getPoints().size();
		try {
			for (int cpt = 0; cpt < nb; cpt++)
				makeTrack(folder, cpt + 1, totalPoints * cpt / nb, totalPoints * (cpt + 1) / nb);
			// Listeners are told the folder changed, so the tree shows the new pieces.
			NotificationDispatcher.get().dispatchChange(null, folder);
			setVisible(false);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
		}
	}

	/**
	 * iter is 1-based, so with nb 2 a header ident "RUN" becomes "RUN1" and "RUN2". Points in
	 * [start, stop) are cloned, so the pieces share no point objects with the original.
	 */
	private void makeTrack(GPSDataFolder folder, int iter, int start, int stop) throws CloneNotSupportedException, InvalidFieldValue {
		TrackBag newTrack = new TrackBag();
		ITrackpointHeader header = (ITrackpointHeader)track.getHeader().clone();
		header.setIdent(header.getIdent() + Integer.toString(iter));
		newTrack.setHeader(header);
		for (int cpt = start; cpt < stop; cpt++) {
			newTrack.addPoint((ITrackpoint)track.getPoint(cpt).clone());
		}
		folder.getTracks().add(newTrack);
	}
}
