/*
 * Converts latitudes and longitudes between decimal degrees and the degree-minute text shown to
 * the user. Output is formatted by Position's DM methods. Input is parsed with a regular
 * expression: a hemisphere letter, whole degrees, an apostrophe, then decimal minutes, and a
 * southern or "O" letter makes the value negative. The one shared instance is created on the first
 * call to Get().
 */
package org.dratara.GpsMgr;

import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinateConverter {
	private static CoordinateConverter Instance;
	
	public static CoordinateConverter Get() {
		if (Instance == null)
			Instance = new CoordinateConverter();
		return Instance;
	}
	
	public String latitudeToUser(double lat) {
		return Position.Latitude2DM(lat);
	}
	
	public String longitudeToUser(double lon) {
		return Position.Longitude2DM(lon);
	}
	
	/**
	 * The whole string must match, so "N45'30.5" gives 45 + 30.5/60 = 45.5083, while "N45'30"
	 * fails because the minutes need a decimal point.
	 */
	private Pattern latitudeRegExp = Pattern.compile("([NS])(\\d+)'(\\d+\\.\\d+)");
	
	public double latitudeFromUser(String string) throws InvalidFieldValue {
		Matcher matcher = latitudeRegExp.matcher(string);
		if (matcher.matches()) {
			int degrees = Integer.parseInt(matcher.group(2));
			double minutes = Double.parseDouble(matcher.group(3));
			double result = degrees + minutes/60;
			if (matcher.group(1).equals("S"))
				return -result;
			else if (matcher.group(1).equals("N"))
				return result;
			else
				throw new InvalidFieldValue("latitude", string, "Cannot convert the sign");
		} else {
			throw new InvalidFieldValue("latitude", string, "Cannot convert");
		}
	}
	
	/**
	 * "O" is the letter that yields a negative result, so "O2'15.0" gives -(2 + 15.0/60) = -2.25,
	 * and "E" keeps it positive.
	 */
	private Pattern longitudeRegExp = Pattern.compile("([EO])(\\d+)'(\\d+\\.\\d+)");
	
	public double longitudeFromUser(String string) throws InvalidFieldValue {
		Matcher matcher = longitudeRegExp.matcher(string);
		if (matcher.matches()) {
			int degrees = Integer.parseInt(matcher.group(2));
			double minutes = Double.parseDouble(matcher.group(3));
			double result = degrees + minutes/60;
			if (matcher.group(1).equals("O"))
				return -result;
			else if (matcher.group(1).equals("E"))
				return result;
			else
				throw new InvalidFieldValue("longitude", string, "Cannot convert the sign");
		} else {
		throw new InvalidFieldValue("longitude", string, "Cannot convert");
		}
	}
}
