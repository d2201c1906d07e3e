/*
 * Builds an InvalidFieldValue either from explicit parts or from a ParseException whose message
 * holds the rejected value and the error joined by '?', the form StringFormatter produces.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.text.ParseException;

public class LocalInvalidFieldValue extends InvalidFieldValue {

	private static final long serialVersionUID = -294174223373200571L;

	public LocalInvalidFieldValue(String fieldName, String fieldValue,
			String message) {
		super(fieldName, fieldValue, message);
	}

	public LocalInvalidFieldValue(String name, ParseException e) {
		super(name, LocalInvalidFieldValue.parseException(e, 0), LocalInvalidFieldValue.parseException(e, 1));
	}

	// Splits a "value?message" exception text: field 0 is the value, field 1 the message
	private static String parseException(ParseException e, int field) {
		// The first '?' splits: "a?b?too long" gives value "a" and message "b?too long".
		int pos = e.getMessage().indexOf('?');
		if (pos >= 0) {
			if (field==0)
				return e.getMessage().substring(0, pos);
			else
				return e.getMessage().substring(pos+1);
		}
		// Without a '?', the value becomes "?" and the whole text is the message.
		if (field==0)
			return "?";
		else
			return e.getMessage();
	}
}
