/*
 * Writes GPS data as a KML document. A FileSaveVisitor subclass gets start and end callbacks for
 * structures and one callback per terminal item, and prints XML to the stream as these arrive. A
 * TrackBag is written in full when it starts, as line placemarks plus a second folder of
 * timestamped dots. Waypoints and pictures go to a Points grouper and are printed only when the
 * enclosing folder ends or the file ends. The first position met sets the single LookAt view,
 * using the inherited positionSet flag, and colours from the base class are reordered for KML.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.FloatSpecification;
import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.StringValidator;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.TrackBag;

public class GoogleEarthOutput extends FileOutputConverter {

    private static final long serialVersionUID = 2377835522748092392L;

    /**
     * Accepts names ending in ".kml" plus directories, so the chooser can still move between
     * folders; the test is case-sensitive, so "track.KML" is rejected.
     */
    private static final FileFilter filter = new FileFilter() {
        public boolean accept(File f) {
            return f.getPath().endsWith(".kml") || f.isDirectory();
        }
        public String getDescription() {
            return "KML file";
        }
    };

    public GoogleEarthOutput(Component parentFrame, JMenu convertersMenu) {
        super("Google Earth", filter, parentFrame, convertersMenu);
    }

    /**
     * Prints the separator whenever a trackpoint starts a new track.
     */
    private class TrackInterruptionVisitor implements IGPSDataReadVisitor {
        /**
         * Stream and separator are fixed per instance; printTrack builds a new one for every
         * trackpoint, with the close-and-reopen markup as the separator.
         */
        private PrintStream out;
        private String separator;
        
        public TrackInterruptionVisitor(PrintStream out, String separator) {
            this.out = out;
            this.separator = separator;
        }
        public void startEntry(String type) {
        }
        public void endEntry() {
        }
        public void boolField(String name, boolean valid, boolean value) {
            // Only a valid, true "new track" flag prints; a false or invalid flag, and every other
            // kind of field, is ignored.
            if (name.equals("new track") && valid && value) {
                out.print(separator);
            }
        }
        public void intField(String name, boolean valid, long value,
                IntegerSpecification spec) {
        }
        public void floatField(String name, boolean valid, double value,
                FloatSpecification spec) {
        }
        public void stringField(String name, boolean valid, String value,
                StringValidator validator) {
        }
        public void positionField(String name, boolean valid, Position pos) {
        }
        public void timeField(String name, boolean valid, Date time) {
        }
        public void enumField(String name, boolean valid, int value,
                GPSEnumDefinition def) {
        }
    }
    
    private String convertPosition(Position position) {
        // KML wants longitude before latitude, so latitude 48.5 and longitude 2.25 give
        // "2.25,48.5".
        return position.getLongitudeDegrees() + "," + position.getLatitudeDegrees();
    }

    private static String escapeXml(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
            // Each of the five XML-special characters becomes an entity and all others are copied,
            // so "A&B <1>" becomes "A&amp;B &lt;1&gt;".
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    protected FileSaveVisitor createPrintVisitor(PrintStream out) {
        return new Visitor(out);
    }

    /**
     * KML expects the color components in reverse order (BBGGRR).
     */
    protected String getColor(IGPSData data) {
        // The base string is read as six hex digits RRGGBB and its pairs are swapped, so "ff8000"
        // becomes "0080ff"; a shorter string makes substring throw.
        String ret = super.getColor(data);
        return ret.substring(4, 6) + ret.substring(2, 4) + ret.substring(0, 2);
    }
    
    private class Visitor extends FileSaveVisitor {
        /**
         * Holds waypoints and pictures until endObject or endFile prints them, so their placemarks
         * land inside the folder that is open at that time.
         */
        private PointOutputGrouper points;
        
        public Visitor(PrintStream out) {
            super(out);
            points = new Points();
        }

        public void startFile() {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<kml xmlns=\"http://earth.google.com/kml/2.1\">");
            out.println("  <Document>");
            out.println("    <description>GpsMgs output</description>");
            out.println("    <name>GpsMgr</name>");
            out.println("    <visibility>1</visibility>");
        }

        public void endFile() {
            // Flushes points that were added outside any folder, or since the last folder closed,
            // before the document is closed.
            points.printAll(out);
            out.println("  </Document>"); 
            out.println("</kml>"); 
        }
        
        public void startObject(IGPSStructure obj) {
            // A TrackBag is written completely here, including its own folders, which is why
            // endObject does nothing for it.
            if (obj instanceof TrackBag) {
                printTrack((TrackBag)obj);
            } else if (obj instanceof IGPSStructure) {
                // Any other structure opens a KML Folder that endObject closes.
                printStartFolder(obj);
            }
        }

        public void endObject(IGPSStructure obj) {
            if (obj instanceof TrackBag) {
                // do nothing
            } else if (obj instanceof IGPSStructure) {
                // Pending points are printed before the closing tag so that their placemarks fall
                // inside this folder.
                points.printAll(out);
                
                printEndFolder(obj);
            }
        }

        public void terminalObject(IGPSData obj) {
            // Terminal items that are neither waypoints nor pictures produce no output.
            if (obj instanceof IWaypoint) {
                printWaypoint((IWaypoint)obj);
            } else if (obj instanceof PictureBag) {
                printPicture((PictureBag)obj);
            }
        }

        private void printStartFolder(IGPSStructure structure) {
            out.println("<Folder>");
            out.println("<name>"+escapeXml(structure.getName())+"</name>");
        }

        private void printEndFolder(IGPSStructure structure) {
            out.println("</Folder>");
        }
        
        protected void printTrack(TrackBag track) {
            // This getColor is the reordering override, so the colour is already in BBGGRR form.
            String color = getColor(track.getHeader());
            // Only a non-empty track can set the view; an empty one still gets both folders and an
            // empty coordinates list.
            if (track.getPoints().size() > 0) {
                printInitialPosition(track.getPoint(0).getPosition());
            }
            out.println("    <Folder>");
            out.println("      <name>"+escapeXml(track.getHeader().getIdent())+"</name>");
            out.println("      <visibility>1</visibility>");

            StringBuilder style = new StringBuilder();
            style.append("      <Style>\n");
            style.append("        <LineStyle>\n");
            // The 7f prefix fills the alpha byte of KML's aabbggrr colour, about half opacity.
            style.append("          <color>7f"+color+"</color>\n");
            style.append("          <width>4</width>\n");
            style.append("        </LineStyle>\n");
            style.append("        <PolyStyle>\n");
            style.append("          <color>7f"+color+"</color>\n");
            style.append("        </PolyStyle>\n");
            style.append("      </Style>\n");

            // startLine is printed once here and kept, so that each track break can reopen a
            // placemark with the same style.
            StringBuilder startLine = new StringBuilder();
            startLine.append("      <Placemark>\n");         
            startLine.append(style);
            startLine.append("        <LineString>\n");
            startLine.append("          <extrude>1</extrude>\n");
            startLine.append("          <tessellate>1</tessellate>\n");
            startLine.append("          <altitudeMode>clampToGround</altitudeMode>\n");
            startLine.append("          <coordinates>\n");
            out.print(startLine);
            StringBuffer endLine = new StringBuffer();
            endLine.append("          </coordinates>\n");
            endLine.append("        </LineString>\n");
            endLine.append("      </Placemark>\n");
            
            StringBuffer waypoints = new StringBuffer();
            
            Iterator<ITrackpoint> it = track.getPoints().iterator();
            while (it.hasNext()) {
                ITrackpoint point = it.next();
                Position position = point.getPosition();

                // The separator closes the open LineString placemark and starts a new one, so a
                // point flagged as starting a new track begins a fresh line instead of joining the
                // previous one.
                TrackInterruptionVisitor vis = new TrackInterruptionVisitor(
                        out, endLine.toString() + startLine.toString());
                // Visiting runs before the coordinate is printed, which puts the flagged point
                // after the break; if it throws InvalidFieldValue, the break for that point is
                // skipped and its coordinate is still written.
                try {
                    point.visit(vis);
                } catch (InvalidFieldValue e) {
                }
                out.println(convertPosition(position));
                
                // Dot placemarks are buffered, not printed, because they belong in a separate
                // folder that follows the line folder.
                addTrackWaypoint(point.getTime(), position, waypoints);
            }
            // Closes whichever line placemark is open: the first one, or the last one reopened by
            // a break.
            out.print(endLine);
            
            out.println("    </Folder>");
            
            out.println("    <Folder>");
            out.println("      <name>"+escapeXml(track.getHeader().getIdent())+" waypoints</name>");
            out.println("      <visibility>1</visibility>");
            // The shared style id lets every buffered dot refer to it through styleUrl
            // "#trackWaypoints".
            out.append("        <Style id=\"trackWaypoints\">\n");
            out.append("          <IconStyle>\n");
            out.append("            <Icon><href>http://www.dots.example/images/KML/dot.png</href></Icon>\n");
            out.append("            <scale>0.2</scale>\n");
            out.append("          </IconStyle>\n");
            out.append("        </Style>\n");

            out.print(waypoints);
            out.println("    </Folder>");
        }

        private void addTrackWaypoint(Date time, Position position,
                StringBuffer out) {
            // Points without a time get no dot, so the waypoints folder holds only timed points.
            if (time != null) {
                out.append("      <Placemark>\n");
                String timeStr = toGoogleTime(time);
                out.append("        <TimeStamp><when>"+timeStr+"</when></TimeStamp>\n");
                out.append("        <styleUrl>#trackWaypoints</styleUrl>\n");
                out.append("        <Point><coordinates>"+convertPosition(position)+"</coordinates></Point>\n");
                out.append("      </Placemark>\n");
            }
        }
        
        private String toGoogleTime(Date time) {
            // Fields are read in UTC, so the trailing Z holds whatever the JVM's default zone is.
            Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(time);
            // Calendar.MONTH counts from zero, hence the +1: a MONTH value of 2 is written as
            // "03".
            return String.format("%04d-%02d-%02dT%02d:%02d:%02dZ",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND));
        }

        protected void printWaypoint(IWaypoint w) {
            // The grouper prints the waypoint later, but it can still set the initial view now.
            printInitialPosition(w.getPosition());
            points.add(w);
        }

        private void printPicture(PictureBag p) {
            // A picture that no track places is left out.
            if (p.getPosition() == null)
                return;
            printInitialPosition(p.getPosition());
            points.add(p);
        }

        private void printInitialPosition(Position position) {
            // positionSet stays true once set, so only the first track, waypoint or picture
            // position becomes the LookAt; a range of 1000 with zero tilt and heading looks
            // straight down.
            if (!positionSet) {
                out.println("    <LookAt>");
                out.println("      <longitude>"+position.getLongitudeDegrees()+"</longitude>");
                out.println("      <latitude>"+position.getLatitudeDegrees()+"</latitude>");
                out.println("      <range>1000</range>");
                out.println("      <tilt>0.0</tilt>");
                out.println("      <heading>0.0</heading>");
                out.println("    </LookAt>");
                
                positionSet = true;
            }
        }
    }
    
    private class Points extends PointOutputGrouper {
        /**
         * html and name are per-location buffers: the header clears them, printOnePoint appends
         * each point, and the footer writes them out.
         */
        StringBuffer html = new StringBuffer();
        StringBuffer name = new StringBuffer();
        
        protected void printLocationHeader(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName) {
            out.println("    <Placemark>");
            out.println("      <visibility>1</visibility>");
            // Without an icon no Style is written; with one, the hotspot is the icon centre, so a
            // 32 by 24 icon gives x 16 and y 12.
            if (icon != null) {
                out.println("      <Style>");
                out.println("        <IconStyle>");
                out.println("          <Icon>");
                out.println("            <href>http://www.icons.example/gpsIcons/"+iconName+".png</href>");
                out.println("            <x>"+(icon.getIconWidth()/2)+"</x>");
                out.println("            <y>"+(icon.getIconHeight()/2)+"</y>");
                out.println("            <w>"+icon.getIconWidth()+"</w>");
                out.println("            <h>"+icon.getIconHeight()+"</h>");
                out.println("          </Icon>");
                out.println("        </IconStyle>");
                out.println("      </Style>");
            }
            html.setLength(0);
            name.setLength(0);
        }

        public void printOnePoint(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName, boolean isFirst) {
            // Later points of the same location are joined to the name with ", " and to the
            // description with a rule, so idents A and B give the name "A, B".
            if (!isFirst) {
                name.append(", ");
                html.append("<br/><hr/>");
            }
            // Ident and comment are each optional, and a waypoint with neither adds nothing to the
            // name.
            if (pos instanceof IWaypoint) {
                    IWaypoint w = (IWaypoint)pos;
                    if (w.getIdent() != null) {
                        html.append("<b>"+escapeXml(w.getIdent())+"</b>");
                        name.append(escapeXml(w.getIdent()));
                    }
                    if (w.getComment() != null) {
                        html.append("<br/>"+escapeXml(w.getComment()));
                        
                    }
                } else if (pos instanceof PictureBag) {
                    PictureBag p = (PictureBag)pos;
                    // Links are built from the parent's URL prefix and postfix around the escaped
                    // ident, and the time is written with Date.toString.
                    html.append("<b>"+escapeXml(p.getIdent())+"</b>" +
                            "<br/>"+p.getTime().toString()+
                            "<br/><a target=\"fullSize\" href=\""+p.getParent().getFullSizeUrlPrefix()+escapeXml(p.getIdent())+
                            p.getParent().getFullSizeUrlPostfix()+"\">" +
                            "<img src=\""+p.getParent().getThumbUrlPrefix()+escapeXml(p.getIdent())+p.getParent().getThumbUrlPostfix()+"\"/></a>");
                    name.append(escapeXml(p.getIdent()));
                }
        }

        protected void printLocationFooter(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName) {
            // Inside CDATA the HTML built above stays markup without entity-escaping; name already
            // holds escaped text.
            out.println("      <description><![CDATA["+html+"]]></description>");
            out.println("      <name>"+name+"</name>");
            out.println("      <Point>");
            out.println("        <extrude>1</extrude>");
            out.println("        <altitudeMode>relativeToGround</altitudeMode>");
            // The ",0" altitude with relativeToGround and extrude puts the point on the ground.
            out.println("        <coordinates>"+convertPosition(pos.getPosition())+",0</coordinates>");
            out.println("      </Point>");
            out.println("    </Placemark>");
        }
    }
}
