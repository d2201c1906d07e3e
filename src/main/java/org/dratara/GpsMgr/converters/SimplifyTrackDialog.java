/*
 * Modal dialog that thins a track by dropping points that lie within a chosen distance of the
 * straight line between the points kept on either side of them. Check runs the pass and shows the
 * resulting count without touching the track. OK runs the pass again, removes the marked points
 * from the track's point list and dispatches a change for the track. Points are converted to
 * geocentric coordinates on the setup datum at zero height, so precision is measured in that
 * system's units.
 */
package org.dratara.GpsMgr.converters;

import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.Position;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;
import org.dratara.GpsMgr.editors.text.ValidatedMaskPanel;
import org.dratara.GpsMgr.editors.text.ValidatedTextField;
import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.GeocentricCoordinate;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class SimplifyTrackDialog extends JDialog {

	private static final long serialVersionUID = 3890917637373063324L;

	private TrackBag track;
	
	private final ValidatedTextField precision;
	
	private JLabel newNbPoints;
	
	public SimplifyTrackDialog(Frame parent, TrackBag track) {
		super(parent, "Simplify track", true);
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
		panel.add(new JLabel("Original nb points"), c);
		c.gridx = 1;
		c.weightx = 1;
		JLabel origPoints = new JLabel(Integer.toString(track.getPoints().size()));
		panel.add(origPoints, c);
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 0;
		panel.add(new JLabel("new nb points"), c);
		c.gridx = 1;
		c.weightx = 1;
		// Starts equal to the original count and changes only when check() runs.
		newNbPoints = new JLabel(Integer.toString(track.getPoints().size()));
		panel.add(newNbPoints, c);
		c.gridy = 2;
		c.gridx = 0;
		c.weightx = 0;
		panel.add(new JLabel("Precision"), c);
		c.gridx = 1;
		c.weightx = 1;
		NumberFormatter formatter= new NumberFormatter(NumberFormat.getNumberInstance());
		// Typed text is kept even while invalid; values must lie between 0 and 1000000 to commit.
		formatter.setAllowsInvalid(true);
		formatter.setMinimum(new Double(0.0));
		formatter.setMaximum(new Double(1000000.0));
		precision = new ValidatedTextField(formatter);
		precision.setText("15.000");
		panel.add(precision, c);
		c.fill = GridBagConstraints.CENTER;
		c.gridy = 3;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 0;
		JPanel buttons = new JPanel(new FlowLayout());
		JButton check = new JButton("Check");
		buttons.add(check);
		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				check();
			}
		});
		JButton OK = new JButton("OK");
		buttons.add(OK);
		OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commit();
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		buttons.add(cancel);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panel.add(buttons, c);
		
		panel.setPreferredSize(this.getLayout().preferredLayoutSize(this));
		panel.validate();
		ValidatedMaskPanel validator = new ValidatedMaskPanel(panel);
		precision.setValidationSubscriber(validator);
		add(validator, BorderLayout.CENTER);
		pack();
	}	

	/**
	 * Greedy pass. A run grows from startMerge while every interior point stays within prec of the
	 * chord from startMerge to cpt. When cpt breaks that, endMerge is cpt - 1, the run up to it is
	 * merged, and a new run starts at cpt. Example: points 0..4 where 1 and 2 fit the chord 0-3
	 * but not 0-4. At cpt 4, points 1 and 2 are flagged, 0 and 3 are kept, and a run starts at 4.
	 * Returns one flag per point, where true means delete.
	 */
	ArrayList<Boolean> check() {
		double prec = getPrecision();
		ArrayList<ITrackpoint> points = track.getPoints();
		ArrayList<Boolean> toDelete = new ArrayList<Boolean>(points.size());
		int startMerge = 0;
		int endMerge = 0;
		for (int cpt = 0; cpt < points.size(); cpt++) {
			// The flag is appended before any merge, so merge only sets indices that already
			// exist.
			toDelete.add(new Boolean(false));
			if (canMerge(points, startMerge, cpt, prec)) {
				endMerge = cpt;
			} else {
				merge(toDelete, startMerge, endMerge);
				startMerge = cpt;
				endMerge = cpt;
			}
		}
		// Closes the last run; an empty track flags nothing and the count becomes 0.
		merge(toDelete, startMerge, endMerge);
		updateNewNbPoints(toDelete);
		return toDelete;
	}
	

	/**
	 * Text that cannot be parsed gives 0.0, which keeps every point not lying exactly on a chord.
	 */
	private double getPrecision() {
		try {
			precision.commitEdit();
		} catch (ParseException e) {
			return 0.0;
		}
		return ((Double)precision.getValue()).doubleValue();
	}
	
	private void updateNewNbPoints(ArrayList<Boolean> toDelete) {
		int count = 0;
		for (int cpt = 0; cpt < toDelete.size(); cpt++) {
			if (!toDelete.get(cpt).booleanValue()) count++;
		}
		newNbPoints.setText(Integer.toString(count));
	}

	/**
	 * Walks backward so each removal leaves the indices still to be visited unchanged.
	 */
	private void finalizeMerge(ArrayList<ITrackpoint> points, ArrayList<Boolean> toDelete) {
		for (int cpt = (points.size() - 1); cpt >= 0; cpt--) {
			if (toDelete.get(cpt).booleanValue()) {
				points.remove(cpt);
			}
		}
	}
	
	private boolean canMerge(ArrayList<ITrackpoint> points, int startMerge, int endMerge, double precision) {
		// With at most two points there is no interior point to test, so the run always extends.
		if ((endMerge - startMerge) <= 1) return true;
		GeocentricCoordinate startPoint = getXYZ(points.get(startMerge));
		GeocentricCoordinate endPoint = getXYZ(points.get(endMerge));
		for (int cpt = (startMerge + 1); cpt < endMerge; cpt++) {
			// Null points are skipped rather than tested against the chord.
			if (points.get(cpt) != null) {
				if (getDistance(startPoint, endPoint, getXYZ(points.get(cpt))) > precision) return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the distance of other from the line start-to-end: the length of the cross product
	 * over the base. For example, start (0,0,0), end (10,0,0) and other (3,4,0) give 40 / 10 = 4.
	 * Coincident start and end give 1E12, which exceeds the largest allowed precision, so the run
	 * is refused.
	 */
	private double getDistance(GeocentricCoordinate start, GeocentricCoordinate end, GeocentricCoordinate other) {
		double x1 = end.getX() - start.getX();
		double y1 = end.getY() - start.getY();
		double z1 = end.getZ() - start.getZ();
		double x2 = other.getX() - start.getX();
		double y2 = other.getY() - start.getY();
		double z2 = other.getZ() - start.getZ();
		double cx = y1 * z2 - z1 * y2;
		double cy = z1 * x2 - x1 * z2;
		double cz = x1 * y2 - y1 * x2;
		double base = Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1);
		if (base > 0)
		return Math.sqrt(cx * cx + cy * cy + cz * cz) / base;
		else return 1E12;
	}

	/**
	 * Uses latitude and longitude with height 0 on the configured datum; on ConversionError it
	 * prints the trace and returns null.
	 */
	private GeocentricCoordinate getXYZ(ITrackpoint trackpoint) {
		try {
			Position pos = trackpoint.getPosition();
			GeocentricCoordinate result = new GeocentricCoordinate(Setup.get().getDatum());
			result.fromWGS84(new WGS84Coordinate(pos.getLatitudeRadian(), pos.getLongitudeRadian(), 0));
			return result;
		} catch (ConversionError e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Flags only the points strictly between the two ends, so both ends of every run are kept. A
	 * run with end - start <= 1 flags nothing.
	 */
	private void merge(ArrayList<Boolean> toDelete, int startMerge, int endMerge) {
		for (int cpt = startMerge + 1; cpt < endMerge; cpt++) 
			toDelete.set(cpt, new Boolean(true));
	}
	
	/**
	 * Calls check() again so the current field value is used even if Check was never pressed. The
	 * flags are then applied to the list that getPoints returns.
	 */
	void commit() {
		ArrayList<Boolean> toDelete = check();
		finalizeMerge(track.getPoints(), toDelete);
		NotificationDispatcher.get().dispatchChange(this, track);
	}
}
