/*
 * Writes GPS data as a standalone HTML page that draws it with version 1 of the Google Maps
 * JavaScript API. startFile opens a script block inside an if (GBrowserIsCompatible()) test and
 * endFile closes it, so every statement printed by the callbacks in between lands in that block.
 * Tracks become numbered JavaScript arrays of GPoint values drawn as polylines. Waypoints and
 * pictures go to a Points grouper, which at the end of the file emits, for each location, a marker
 * with an info window that opens on click. The first position met centres the map once, through
 * the inherited positionSet flag.
 */
package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.Position;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;

public class GoogleMapOutput extends FileOutputConverter {

    private static final long serialVersionUID = -2428202679698827004L;

    private static final FileFilter filter = new FileFilter() {
        // Accepts names ending in ".html" plus directories; ".htm" and uppercase endings are
        // rejected.
        public boolean accept(File f) {
            return f.getPath().endsWith(".html") || f.isDirectory();
        }
        public String getDescription() {
            return "HTML file";
        }
    };

    public GoogleMapOutput(Component parentFrame, JMenu convertersMenu) {
        super("Google map", filter, parentFrame, convertersMenu);
    }

    /* (non-Javadoc)
     * @see org.dratara.GpsMgr.converters.output.FileOutputConverter#createPrintVisitor(java.io.PrintStream)
     */
    protected FileSaveVisitor createPrintVisitor(PrintStream out) {
        return new Visitor(out);
    }

    private String convertPosition(Position position) {
        // Builds a JavaScript constructor call with longitude first, so latitude 48.5 and
        // longitude 2.25 give "new GPoint(2.25, 48.5)".
        return "new GPoint(" + position.getLongitudeDegrees() + ", " + position.getLatitudeDegrees() + ")";
    }

    /**
     * Encodes text for HTML that is itself placed inside a JavaScript string literal.
     */
    private static String escapeHtmlInScript(String value) {
        // A null argument becomes the text "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            // Besides the HTML-special characters, backslash, CR, LF and the two Unicode line
            // separators become numeric entities, so none of them reaches the double-quoted
            // JavaScript literal raw.
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            case '\\': sb.append("&#92;"); break;
            case '\n': sb.append("&#10;"); break;
            case '\r': sb.append("&#13;"); break;
            case '\u2028': sb.append("&#8232;"); break;
            case '\u2029': sb.append("&#8233;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private class Visitor extends FileSaveVisitor {
        private PointOutputGrouper points;
        /**
         * uid numbers the polyline arrays across all tracks, so each var name in the shared script
         * is unique.
         */
        private int uid;
        
        public Visitor(PrintStream out) {
            super(out);
            points = new Points();
            uid = 0;
        }

        public void startFile() {
            out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
            out.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:v=\"urn:schemas-microsoft-com:vml\" style=\"height:100%;\">");
            out.println("<head>");
            out.println("  <style type=\"text/css\">v\\:* { behavior:url(#default#VML); }</style>");
            // The key from Setup is put into the script URL as it is given.
            out.println("<script src=\"http://maps.google.com/maps?file=api&v=1&key="+Setup.get().getGoogleMapKey()+"\" " +
                    "type=\"text/javascript\"></script>");
            out.println("</head>");
            out.println("<body style=\"height:100%;\">");
            out.println("<div id=\"map\" style=\"width: 100%; height: 90%\"></div>");
            out.println("<script type=\"text/javascript\">");
            out.println("//<![CDATA[");
            out.println("if (GBrowserIsCompatible()) {");
            out.println("var map = new GMap(document.getElementById(\"map\"));");
            out.println("map.addControl(new GSmallMapControl());");
            out.println("map.addControl(new GMapTypeControl());");
            out.println("map.setMapType(G_SATELLITE_TYPE);");
        }

        public void endFile() {
            // All markers are emitted here, after every track, and still inside the compatibility
            // test.
            points.printAll(out);
            out.println("} else {");
            out.println("  document.write(\"You browser is not compatible with Google Maps. Try another one.\");");
            out.println("}");
            out.println("//]]>");
            out.println("</script>");
            out.println("<a href=\"http://www.google.com/apis/maps/documentation/\">More info</a>");
            out.println("</body>");
            out.println("</html>");
        }
        
        public void startObject(IGPSStructure obj) {
            // Other structures produce no output and endObject does nothing, so grouping into
            // folders does not change the page.
            if (obj instanceof TrackBag) {
                printTrack((TrackBag)obj);
            }
        }

        public void endObject(IGPSStructure obj) {
        }
        
        public void terminalObject(IGPSData obj) {
            if (obj instanceof IWaypoint) {
                printWaypoint((IWaypoint)obj);
            } else if (obj instanceof PictureBag) {
                printPicture((PictureBag)obj);
            }
        }

        /**
         * Splits the track into polylines of at most 100 points, each one
         * starting with the last point of the previous one.
         */
        protected void printTrack(TrackBag track) {
            // The base colour is used unchanged and written after "#" as a CSS-style colour.
            String color = getColor(track.getHeader());
            if (track.getPoints().size() > 0) {
                printInitialPosition(track.getPoint(0).getPosition());
            }
            String arrayName = "poly" + (++uid);
            int cpt = 0;
            int index = 0;
            // The declared length is min(100, points left to write); an empty track declares an
            // empty array and still gets a polyline.
            out.println("var "+arrayName+"=new Array("+Math.min(100, track.getPoints().size()-cpt)+");");
            Iterator<ITrackpoint> it = track.getPoints().iterator();
            while (it.hasNext()) {
                ITrackpoint point = it.next();
                out.println(arrayName+"["+index+"]="+convertPosition(point.getPosition())+";");
                // For 250 points the arrays hold points 0–99, 99–198 and 198–249 (100, 100 and 52
                // entries); each new array starts with the point that filled the previous one, so
                // the lines join without a gap.
                if (++index == 100) {
                    out.println("map.addOverlay(new GPolyline("+arrayName+", \"#"+color+"\"));");
                    arrayName = "poly" + (++uid);
                    // cpt has not yet counted the current point, so this size also covers the
                    // repeated point.
                    out.println("var "+arrayName+"=new Array("+Math.min(100, track. getPoints().size()-cpt)+");");
                    index = 0;
                    out.println(arrayName+"["+index+"]="+convertPosition(point.getPosition())+";");
                    ++index;
                }
                ++cpt;
            }
            // Adds the last array; for a non-empty track it holds at least one point.
            out.println("map.addOverlay(new GPolyline("+arrayName+", \"#"+color+"\"));");
        }

        protected void printWaypoint(IWaypoint w) {
            printInitialPosition(w.getPosition());
            points.add(w);
        }

        public void printPicture(PictureBag p) {
            // A picture that no track places is left out.
            if (p.getPosition() == null)
                return;
            printInitialPosition(p.getPosition());
            points.add(p);
        }

        private void printInitialPosition(Position position) {
            if (!positionSet) {
                // Only the first position centres the map, at zoom level 6.
                out.println("map.centerAndZoom("+convertPosition(position)+", 6);");
                positionSet = true;
            }
        }
    }

    private class Points extends PointOutputGrouper {
        /**
         * pictureIndex grows for each location, so its marker and html var names are unique.
         */
        private int pictureIndex = 0;
        private StringBuffer html = new StringBuffer();
        private String realIconName = null;
        private int size = 0;
        
        protected void printLocationHeader(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName) {
            if (icon != null && iconName != null) {
                // Each run of characters other than letters, digits and underscore becomes one
                // underscore, then the name is lowercased, so "Boat Ramp" gives "icon_boat_ramp".
                realIconName = "icon_" + iconName.replaceAll("[^\\w\\d]+", "_").toLowerCase();
            } else {
                realIconName = null;
            }
            ++pictureIndex;
            html.setLength(0);
            size = 0;
            // The GIcon var is printed only when isKnownIconOrAdd returns false for the raw name;
            // image and shadow both use the sanitized name, and the anchor is the icon centre.
            if (realIconName != null && !isKnownIconOrAdd(iconName)) {
                out.println("var "+realIconName+"=new GIcon();");
                out.println(realIconName+".image=\"http://www.icons.example/gpsIcons/"+realIconName+".png\";");
                out.println(realIconName+".shadowImage=\"http://www.icons.example/gpsIcons/"+realIconName+".png\";");
                out.println(realIconName+".iconSize=new GSize("+icon.getIconWidth()+","+icon.getIconHeight()+");");
                out.println(realIconName+".shadowSize=new GSize("+icon.getIconWidth()+","+icon.getIconHeight()+");");
                out.println(realIconName+".iconAnchor=new GPoint("+(icon.getIconWidth()/2)+","+(icon.getIconHeight()/2)+");");
            }
        }
        
        public void printOnePoint(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName, boolean isFirst) {
            if (!isFirst)
                html.append("<br/><hr/>");

            if (pos instanceof PictureBag) {
                PictureBag p = (PictureBag)pos;
                // This HTML ends up in a double-quoted JavaScript string, so attribute quotes are
                // written as \" and text fields go through escapeHtmlInScript.
                html.append("<b>"+escapeHtmlInScript(p.getIdent())+"</b>" +
                        "<br/>"+p.getTime().toString()+
                        "<br/><a target=\\\"fullSize\\\" href=\\\""+p.getParent().getFullSizeUrlPrefix()+escapeHtmlInScript(p.getIdent())+
                        p.getParent().getFullSizeUrlPostfix()+"\\\">" +
                        "<img src=\\\""+p.getParent().getThumbUrlPrefix()+escapeHtmlInScript(p.getIdent())+p.getParent().getThumbUrlPostfix()+"\\\"/></a>");
                // A picture counts 10 and a waypoint 1 toward the footer's choice of a scrolling
                // box.
                size += 10;
            } else if (pos instanceof IWaypoint) {
                IWaypoint w = (IWaypoint)pos;
                // A null ident shows as "null".
                html.append("<b>"+escapeHtmlInScript(w.getIdent())+"</b>");
                size += 1;
            }
        }

        protected void printLocationFooter(PrintStream out, IPosition pos, Color color, ImageIcon icon, String iconName) {
            String markerName = "pictureMarker" + pictureIndex;
            String htmlName = "pictureHtml" + pictureIndex;
            // The icon var is passed as the second argument only when the header set one.
            out.println("var " + markerName + "=new GMarker("+convertPosition(pos.getPosition())+(realIconName!=null?(","+realIconName):"")+");");
            // large contents get a scrollable box
            if (size > 10) {
                // Above 10 means more than one picture, a picture plus a waypoint (11), or eleven
                // or more waypoints; a single picture (10) stays unwrapped.
                out.println("var " + htmlName + " = \"<div style=\\\"overflow:auto; width: 350px; height:350px\\\">" + html + "</div>\";");
            } else {
                out.println("var " + htmlName + " = \"" + html + "\";");
            }
            // The handler reads the html var by name when the marker is clicked, so each marker
            // opens its own content.
            out.println("GEvent.addListener(" + markerName + ", \"click\", function() {");
            out.println("  " + markerName + ".openInfoWindowHtml(" + htmlName + ");");
            out.println("});");
            out.println("map.addOverlay(" + markerName + ");");
        }
    }
}
