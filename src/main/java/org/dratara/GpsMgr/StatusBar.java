package org.dratara.GpsMgr;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Handles the status bar
 * 
 */
public class StatusBar extends JPanel {
	private static final long serialVersionUID = 3299291840053156109L;
	/**
	 * Label for the GPS status
	 */
	private JLabel gpsStatus;
	/**
	 * Misc label
	 */
	private JLabel misc;
	/**
	 * Label for the coordinate
	 */
	private JLabel coordinate;

	/**
	 * create the status bar
	 */
	public StatusBar() {
		// Three equal-width cells, filled left to right in the order of the add calls below: GPS
		// status, misc message, coordinate.
		super(new GridLayout(1, 3));
		// Leaves a 5 pixel gap above the bar and no gap on the other sides.
		setBorder(new EmptyBorder(5, 0, 0, 0));

		gpsStatus = new JLabel("No GPS");
		add(gpsStatus);

		misc = new JLabel("Hello world!");
		add(misc);

		// Starts empty so the cell shows nothing until a coordinate is set.
		coordinate = new JLabel("");
		add(coordinate);

		gpsStatus.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		misc.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		coordinate.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	}

	/**
	 * Set the GPS status
	 * 
	 * @param txt
	 *            status to show
	 */
	public void setGPSStatus(String txt) {
		gpsStatus.setText(txt);
	}

	/**
	 * Informational message
	 * 
	 * @param txt
	 *            text to show
	 */
	public void setMisc(String txt) {
		misc.setText(txt);
	}

	/**
	 * singleton pattern
	 */
	private static StatusBar Instance;

	/**
	 * Singleton accessor
	 * 
	 * @return singleton instance
	 */
	static public StatusBar get() {
		// The bar is created on the first call; every later call returns that same bar.
		if (Instance == null) {
			Instance = new StatusBar();
		}
		return Instance;
	}

	/**
	 * Set the coordinate string to show
	 * 
	 * @param text
	 *            what to show
	 */
	public void setCoordinate(String text) {
		coordinate.setText(text);
	}

}
