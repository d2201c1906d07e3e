/*
 * Pairs two masked text fields, longitude then latitude, in one left-flowing panel and converts
 * between them and a Position through the CoordinateConverter singleton. The constructor fills
 * both fields from the given Position in the converter's user format. getPosition commits both
 * fields and converts their text back. The content-null flag is only stored and returned;
 * getPosition does not read it.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;

import java.awt.FlowLayout;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.dratara.GpsMgr.CoordinateConverter;

public class CoordinateEditor {

	private JPanel main;

	private JFormattedTextField lat;

	private JFormattedTextField lon;

	private boolean contentNull;
	
	public CoordinateEditor(Position orig, boolean xContentNull) {
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		main = new JPanel(layout);
		contentNull = xContentNull;
		
		JLabel label = new JLabel("lon=");
		main.add(label);
		MaskFormatter formatter;
		try {
			// Mask: one uppercase letter, three digits, a literal apostrophe (the doubled quote
			// escapes it), two digits, a dot and three digits; the valid-character set below
			// limits the letter to E or O. The pattern is constant, so the ParseException branch
			// runs only if the pattern itself is malformed, and it ends the process.
			formatter = new MaskFormatter("U###''##.###");
		} catch (ParseException e) {
			e.printStackTrace();
			System.exit(-1);
			return;
		}
		formatter.setValidCharacters("0123456789EO");
		formatter.setPlaceholderCharacter('_');
		lon = new JFormattedTextField(formatter);
		if (orig != null)
			lon.setText(CoordinateConverter.Get().longitudeToUser(orig.getLongitudeDegrees()));
		lon.setColumns(11);
		main.add(lon);

		label = new JLabel("x lat=");
		main.add(label);
		try {
			// Same shape with two degree digits, and the letter limited to N or S.
			formatter = new MaskFormatter("U##''##.###");
		} catch (ParseException e) {
			e.printStackTrace();
			System.exit(-1);
			return;
		}
		formatter.setValidCharacters("0123456789NS");
		formatter.setPlaceholderCharacter('_');
		lat = new JFormattedTextField(formatter);
		if (orig != null)
			lat.setText(CoordinateConverter.Get().latitudeToUser(orig.getLatitudeDegrees()));
		lat.setColumns(10);
		main.add(lat);

	}

	public JTextField getLatitude() {
		return lat;
	}

	public JTextField getLongitude() {
		return lon;
	}
	
	public JPanel getComponent() {
		return main;
	}

	public Position getPosition() throws InvalidFieldValue {
		try {
			// commitEdit throws ParseException while a mask is not validly filled; latitude is
			// checked first, so when both fields are bad only the latitude error is thrown.
			lat.commitEdit();
		} catch (ParseException e) {
			throw new LocalInvalidFieldValue("latitude", e);
		}
		try {
			lon.commitEdit();
		} catch (ParseException e) {
			throw new LocalInvalidFieldValue("longitude", e);
		}
		return new Position(
				CoordinateConverter.Get().latitudeFromUser((String)lat.getValue()),
				CoordinateConverter.Get().longitudeFromUser((String)lon.getValue())
				);
	}

	public boolean isContentNull() {
		return contentNull;
	}

	public void setContentNull(boolean contentNull) {
		this.contentNull = contentNull;
	}
	
}
