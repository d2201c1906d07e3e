package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.awt.Component;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * CSV output. Supports basics informations like location and point's time
 * All the traces are written into the same file
 *
 */
public class CsvOutput extends FileOutputConverter {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/** file filter to store CSV files */
	private static final FileFilter filter = new FileFilter() {
		public boolean accept(File f) {
			// The suffix match is case-sensitive. A name typed without .csv is written under
			// exactly that name.
			return f.getPath().endsWith(".csv") || f.isDirectory();
		}

		@Override
		public String getDescription() {
			return "CSV file";
		}
	};
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Public functions
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a CSV saver registered into the converters menu
	 * @param parent parent for the dialog box
	 * @param convertersMenu the menu to register the exporter to
	 */
	public CsvOutput(Component parent, JMenu convertersMenu) {
		super("CSV", filter, parent, convertersMenu);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	// helper functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	protected void printHeader(PrintStream out) { 
	}

	protected void printFooter(PrintStream out) {
	}

	@Override
	protected FileSaveVisitor createPrintVisitor(PrintStream out) {
		return new Visitor(out);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	//  Inner classes
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * To reveiw a bag
	 *
	 */
	private class Visitor extends FileSaveVisitor {
		
		private StringBuffer waypointTxt = new StringBuffer();
		
		public Visitor(PrintStream out) {
			super(out);
		}

		@Override
		public void startObject(IGPSStructure obj) {
			// Only TrackBag objects produce lines. Waypoints and other structures write nothing,
			// since terminalObject and endObject are empty.
			if (obj instanceof TrackBag) {
				printTrack((TrackBag) obj);
			}
		}

		@Override
		public void endObject(IGPSStructure obj) {}
		
		@Override
		public void terminalObject(IGPSData obj) {}

		@Override
		public void startFile() {
			// Four fixed header lines. Each data line below must supply exactly the 11 columns
			// named on the last header line.
			out.println("Version 2:CSV");
			out.println("Datum:,WGS-84");
			out.println("ZoneOffset:,0.000000");
			out.println("\"Type\",\"Name|Color|Visibility\",\"Lat\",\"Long\",\"Month#\",\"Day#\",\"Year\",\"Hour\",\"Min\",\"Sec\",\"Altitude (Meters)\"");
		}

		@Override
		public void endFile() {
		}
		
		/////////////////////////////////////////////////////////////////////////////////////////
		// helper functions
		/////////////////////////////////////////////////////////////////////////////////////////
		
		protected void printTrack(TrackBag track) {
			StringBuilder trackTxt = new StringBuilder();
			
			Iterator<ITrackpoint> it = track.getPoints().iterator();
			
			CsvLineVisitor visitor = new CsvLineVisitor(trackTxt);
			while (it.hasNext()) {
				ITrackpoint point = it.next();
				try {
					point.visit(visitor);
				} catch (InvalidFieldValue e) {
					e.printStackTrace();
				}
			}
			
			/* write output */
			out.print(trackTxt);
		}
	}
	
	/** Helper class to change Date to wanted format*/
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M,d,yyyy,H,m,s,"); 
	
	/**
	 * To review a trackpoint
	 *
	 */
	private class CsvLineVisitor implements IGPSDataReadVisitor {
		/** the track text, one line appended per endEntry call */
		private StringBuilder trackTxt;
		
		private Position position = null;
		private Date time = null;
		private Double altitude = null;
		
		public CsvLineVisitor(StringBuilder trackTxt) {
			this.trackTxt = trackTxt;
		}

		@Override
		public void startEntry(String type) {
			// Reset for each point so that values from the previous trackpoint never leak into the
			// next line.
			position = null;
			time = null;
			altitude = null;
		}

		@Override
		public void endEntry() {
			// Type T with an empty name column. For a point at 46.5, 6.6 with altitude 312.0 and
			// no time, the line is T,,46.5,6.6,,,,,,,312.0
			// A trackpoint with no defined position gets no line.
			if (position == null)
				return;
			trackTxt.append("T,,");
			trackTxt.append(position.getLatitudeDegrees()).append(",").append(position.getLongitudeDegrees()).append(",");
			// The pattern has no zero padding, uses the JVM default time zone, and ends with a
			// comma so the altitude follows directly. The else branch writes six empty fields to
			// keep the column count.
			if (time != null)
				trackTxt.append(DATE_FORMAT.format(time));
			else
				trackTxt.append(",,,,,,");
			trackTxt.append(altitude != null ? altitude.toString() : "").append("\n");
		}

		@Override
		public void boolField(String name, boolean isDefined, boolean value) {}

		@Override
		public void intField(String name, boolean isDefined, long value,
				IntegerSpecification spec) {}

		@Override
		public void floatField(String name, boolean isDefined, double value,
				FloatSpecification spec) {
			// An undefined altitude stays null and gives an empty last column.
			if (!isDefined)
				return;
			
			if (name.equals("altitude")) {
				altitude = value;
			}
		}

		@Override
		public void stringField(String name, boolean isDefined, String value,
				StringValidator validator) {}
		
		@Override
		public void positionField(String name, boolean isDefined,
				Position value) {
			if (!isDefined)
				return;
			
			if (name.equals("position")) {
				position = value;
			}
		}

		@Override
		public void timeField(String name, boolean isDefined, Date value) {
			if (!isDefined)
				return;
			
			if (name.equals("time")) {
				time = value;
			}
		}

		@Override
		public void enumField(String name, boolean isDefined, int value,
				GPSEnumDefinition definition) {}
	}
}
