/*
 * Checked exception carrying a message for failed coordinate conversions or unknown datums.
 */
package org.dratara.JGeoCoordinate;

public class ConversionError extends Exception {
	private static final long serialVersionUID = 5038595740256581231L;

	public ConversionError(String string) {
		super(string);
	}

}
