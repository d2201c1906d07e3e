/*
 * Writes the GPS data tree as indented XML to a PrintStream. It acts as two visitors: as a
 * structure visitor it opens and closes container elements (folder, track, tracks, waypoints,
 * pictures) in startObject and endObject. For each leaf data object, terminalObject writes an
 * object element and passes this visitor to the object. The field callbacks then print one child
 * element per field. The indent counter is shared by all of these, so startObject and endObject
 * must come in matched pairs for the nesting and indentation to line up.
 */
package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.io.PrintStream;
import java.util.Date;

/**
 * This class is used to save the GPS data tree as a XML file
 */

public class XMLSaveVisitor implements IStructureVisitor, IGPSDataReadVisitor {
	/**
	 * Destination of all output; this class only prints to it and never closes it.
	 */
	private PrintStream out;
	/**
	 * Current nesting depth; printIndent writes two spaces per level. The constructor takes the
	 * start value, so the output can sit inside an already indented enclosing document.
	 */
	private int indent;

	private static final String AMP = "&amp;";
	private static final String LT = "&lt;";
	private static final String GT = "&gt;";
	private static final String SLASH_R = "&#x0D;";
	private static final String QUOT = "&quot;";

	public XMLSaveVisitor(PrintStream xOut, int xIndent) {
		this.out = xOut;
		this.indent = xIndent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IStructureVisitor#startObject(org.dratara.GpsMgr.data.IGPSStructure)
	 */
	public void startObject(IGPSStructure obj) {
		// Only these five types produce an element and raise the indent; any other structure
		// writes nothing, and endObject likewise ignores it, so the depth stays balanced. The
		// folder and pictures elements carry the escaped name as an attribute.
		if (obj instanceof GPSDataFolder) {
			printIndent();
			out.println("<folder name=\"" + toXML(obj.getName()) + "\">");
			indent++;
		} else if (obj instanceof TrackBag) {
			printIndent();
			out.println("<track>");
			indent++;
		} else if (obj instanceof TracksBag) {
			printIndent();
			out.println("<tracks>");
			indent++;
		} else if (obj instanceof WaypointsBag) {
			printIndent();
			out.println("<waypoints>");
			indent++;
		} else if (obj instanceof PictureFolderBag) {
			printIndent();
			out.println("<pictures name=\"" + toXML(obj.getName()) + "\">");
			indent++;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IStructureVisitor#endObject(org.dratara.GpsMgr.data.IGPSStructure)
	 */
	public void endObject(IGPSStructure obj) {
		if (obj instanceof GPSDataFolder) {
			indent--;
			printIndent();
			out.println("</folder>");
		} else if (obj instanceof TrackBag) {
			indent--;
			printIndent();
			out.println("</track>");
		} else if (obj instanceof TracksBag) {
			indent--;
			printIndent();
			out.println("</tracks>");
		} else if (obj instanceof WaypointsBag) {
			indent--;
			printIndent();
			out.println("</waypoints>");
		} else if (obj instanceof PictureFolderBag) {
			indent--;
			printIndent();
			out.println("</pictures>");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IStructureVisitor#terminalObject(com.diddlebits.gpslib4j.IGPSData)
	 */
	public void terminalObject(IGPSData obj) {
		printIndent();
		// The class attribute records the concrete type of the data object; the indent is raised
		// so that each field line nests one level under this element.
		out.println("<object class=\"" + obj.getClass().getCanonicalName() + "\">");
		indent++;
		try {
			obj.visit(this);
		} catch (InvalidFieldValue e) {
			// An invalid field prints the stack trace and ends the whole program with status -1,
			// leaving the output written so far as it is.
			e.printStackTrace();
			System.exit(-1);
		}
		indent--;
		printIndent();
		out.println("</object>");

	}

	/**
	 * No output for entry boundaries, because the object element already brackets the fields.
	 */
	public void startEntry(String type) {
	}

	public void endEntry() {
	}

	/**
	 * Prints a boolean value
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#boolField(java.lang.String,
	 *      boolean, boolean)
	 */
	public void boolField(String name, boolean isDefined, boolean value) {
		// Unlike the other field printers, this one ignores isDefined, so an undefined bool is
		// still written with whatever value it was given.
		printIndent();
		out.println("<" + nameToXML(name) + " type=\"bool\">"
				+ (value ? "true" : "false") + "</" + nameToXML(name) + ">");
	}

	private void printIndent() {
		for (int cpt = 0; cpt < indent; cpt++) {
			out.print("  ");
		}
	}

	/**
	 * Turns a field name into an XML element name by replacing spaces with
	 * underscores
	 * 
	 * @param value
	 */
	private String nameToXML(String value) {
		// Only spaces change, so "new track" becomes "new_track"; any other character is kept
		// unchanged.
		return value.replace(' ', '_');
	}
	
	/**
	 * Transform a string to a XML compatible string
	 * @param value
	 * @return the escaped string
	 */
    public static String toXML(String value)
	{
		// Escapes five characters one by one; for example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
		// Carriage returns become a character reference, while newlines and tabs pass through
		// unchanged.
		StringBuffer result = new StringBuffer();
        int length = value.length();

        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);

            switch (c) {
               case '<':
				result.append(LT);
				break;
				
			   case '>':
				result.append(GT);
				break;
				
			   case '&':
				result.append(AMP);
				break;
				
			   case '\r':
				result.append(SLASH_R);
				break;

               case '"':
				result.append(QUOT);
				break;

               default:
				result.append(c);
				break;
            }
        }
        
        return result.toString();
	}


	/**
	 * Prints an int value
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#intField(java.lang.String,
	 *      boolean, long, com.diddlebits.gpslib4j.IntegerSpecification)
	 */
	public void intField(String name, boolean isDefined, long value,
			IntegerSpecification spec) {
		if (isDefined) {
			printIndent();
			out.println("<" + nameToXML(name) + " type=\"int\">" + value
					+ "</" + nameToXML(name) + ">");
		}
	}

	/**
	 * Prints a float value
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#floatField(java.lang.String,
	 *      boolean, double, com.diddlebits.gpslib4j.FloatSpecification)
	 */
	public void floatField(String name, boolean isDefined, double value,
			FloatSpecification spec) {
		// Undefined numbers are skipped entirely; defined values are formatted by the field's own
		// specification.
		if (isDefined) {
			printIndent();
			out.println("<" + nameToXML(name) + " type=\"float\">"
					+ spec.format2String(value) + "</" + nameToXML(name) + ">");
		}
	}

	/**
	 * Prints a string value
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#stringField(java.lang.String,
	 *      boolean, java.lang.String,
	 *      com.diddlebits.gpslib4j.StringValidator)
	 */
	public void stringField(String name, boolean isDefined, String value,
			StringValidator validator) {
		if (isDefined && (value != null)) {
			printIndent();
			out.println("<" + nameToXML(name) + " type=\"string\">"
					+  toXML(value)
					+ "</" + nameToXML(name) + ">");
		}
	}

	/**
	 * Prints a position field
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#positionField(java.lang.String,
	 *      boolean, com.diddlebits.gpslib4j.Position)
	 */
	public void positionField(String name, boolean isDefined, Position value) {
		if (isDefined && (value != null)) {
			printIndent();
			// The position is written as nested lon and lat children on one line, in degrees,
			// using the default Java double text form.
			out.println("<" + nameToXML(name) + " type=\"position\">"
					+ "<lon>" + value.getLongitudeDegrees() + "</lon>" + "<lat>"
					+ value.getLatitudeDegrees() + "</lat></"
					+ nameToXML(name) + ">");
		}
	}

	/**
	 * Prints a time field
	 * 
	 * @see com.diddlebits.gpslib4j.IGPSDataReadVisitor#timeField(java.lang.String,
	 *      boolean, java.util.Date)
	 */
	public void timeField(String name, boolean isDefined, Date value) {
		if (isDefined && (value != null)) {
			printIndent();
			// The time is stored as milliseconds since the epoch, taken from Date.getTime.
			out.println("<" + nameToXML(name) + " type=\"time\">"
					+ value.getTime() + "</" + nameToXML(name) + ">");
		}
	}

	public void enumField(String name, boolean isDefined, int value,
			GPSEnumDefinition definition) {
		if (isDefined) {
			printIndent();
			// The enum is written as its integer code, not as a label from its definition.
			out.println("<" + nameToXML(name) + " type=\"enum\">" + value
					+ "</" + nameToXML(name) + ">");
		}

	}

}
