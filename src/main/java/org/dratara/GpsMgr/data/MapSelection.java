/*
 * Holds the file name of one chosen map as a GPS data leaf, which a MapBag gives to its visitors.
 * One shared validator checks names against a pattern that refuses empty names and any slash or
 * backslash. Both visit methods frame a "map" entry with one "ident" field; the write-visitor
 * variant stores what the visitor returns through setIdent, so that value is checked again.
 */
package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.INamed;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.RegexpStringValidator;
import com.diddlebits.gpslib4j.StringValidator;

/**
 * One map chosen in a MapBag, known by its file name
 */
public class MapSelection implements IGPSData, INamed {
	private static final long serialVersionUID = 4676965859188791384L;

	private final static StringValidator identValidator = createIdentValidator();

	/** The map file name, e.g. 63240001.img */
	private String ident = "";

	// Used for the file import.
	public MapSelection() {
	}

	/**
	 * The name is stored as given, without the check that setIdent applies.
	 */
	public MapSelection(String mapName) {
		this();
		this.ident = mapName;
	}

	/**
	 * A file name: not empty, without a directory separator
	 */
	private static StringValidator createIdentValidator() {
		try {
			return new RegexpStringValidator("ident", "[^/\\\\]+", 255, false);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			// The process ends here; the return is never reached.
			System.exit(-1);
			return null;
		}
	}

	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) throws InvalidFieldValue {
		String error = identValidator.checkSyntax(ident);
		if (error != null)
			throw new InvalidFieldValue("ident", ident, error);
		this.ident = ident;
	}

	public void visit(IGPSDataReadVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("map");
		visitor.stringField("ident", true, ident, identValidator);
		visitor.endEntry();
	}

	public void visit(IGPSDataWriteVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("map");
		setIdent(visitor.stringField("ident", true, ident, identValidator));
		visitor.endEntry();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
