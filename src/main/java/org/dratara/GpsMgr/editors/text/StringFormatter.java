/*
 * Formatter for JFormattedTextField that accepts any text the given StringValidator passes and
 * rejects the rest with a ParseException.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.StringValidator;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

/**
 * A formatter for the string editor
 *
 */
public class StringFormatter extends JFormattedTextField.AbstractFormatter {

	private static final long serialVersionUID = -2777229410814578765L;

	private StringValidator validator;

	private String currentError;

	public StringFormatter (StringValidator xValidator) {
		validator = xValidator;
	}
	
	@Override
	public Object stringToValue(String text) throws ParseException {
		if (text != null) {
			// The error is kept for getCurrentError, and the thrown message packs text and error
			// as "text?error", the form LocalInvalidFieldValue splits.
			currentError = validator.checkSyntax(text);
			if (currentError != null)
				throw new ParseException(text + '?' + currentError, 0);
		}
		else
			currentError = null;
		
		return text;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		// Null stays null instead of becoming the text "null".
		if (value != null)
			return value.toString();
		return null;
	}
	
	public String getCurrentError() {
		return currentError;
	}	 
}
