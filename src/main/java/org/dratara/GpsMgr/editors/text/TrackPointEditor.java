/*
 * Modal dialog holding a GPSDataEditPanel for one track point, whose OK and Cancel buttons dispose
 * it.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.ITrackpoint;

import java.awt.Frame;

import javax.swing.JDialog;

public class TrackPointEditor extends JDialog {

	private static final long serialVersionUID = -7413762273492199387L;
	
	public TrackPointEditor(ITrackpoint point, Frame parent)
	{
		super(parent, "Track point editor", true);
		// The title-bar close does nothing, leaving those buttons as the way out.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		GPSDataEditPanel edit = new GPSDataEditPanel(point, this);
		this.add(edit);
		this.pack();
	}
}
