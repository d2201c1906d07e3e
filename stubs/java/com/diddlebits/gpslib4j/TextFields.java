// Stand-in for the gpslib4j library, written for GpsMgr: field rules shared by the records of the "Text" unit.
package com.diddlebits.gpslib4j;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.ImageIcon;

final class TextFields {
    static final StringValidator IDENT = validator("ident", "[^\\r\\n]*", 51);
    static final StringValidator COMMENT = validator("comment", "(?s).*", 255);
    static final FloatSpecification ALTITUDE = new FloatSpecification(-11000, 100000, 1, true);

    static final GPSEnumDefinition COLORS = new GPSEnumDefinition("color",
            new String[] { "red", "green", "blue", "yellow", "magenta", "cyan", "black", "white", "gray",
                    "orange" },
            new Object[] { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN,
                    Color.BLACK, Color.WHITE, Color.GRAY, Color.ORANGE });

    private static final String[] SYMBOL_NAMES = { "waypoint", "flag", "house", "summit", "parking", "fuel",
            "restaurant", "car", "campground", "danger", "geocache location", "geocache found" };
    static final GPSEnumDefinition SYMBOLS = new GPSEnumDefinition("symbol", SYMBOL_NAMES, symbolIcons());

    private TextFields() {
    }

    private static StringValidator validator(String name, String regexp, int maxLength) {
        try {
            return new RegexpStringValidator(name, regexp, maxLength, true);
        } catch (InvalidFieldValue e) {
            throw new IllegalStateException(e);
        }
    }

    /** A checked string; null or empty gives null. */
    static String string(String name, String value, StringValidator validator) throws InvalidFieldValue {
        if (value == null || value.isEmpty())
            return null;
        String error = validator.checkSyntax(value);
        if (error != null)
            throw new InvalidFieldValue(name, value, error);
        return value;
    }

    /** A checked ident, never null. */
    static String ident(String value) throws InvalidFieldValue {
        String checked = string("ident", value, IDENT);
        return checked == null ? "" : checked;
    }

    static Position position(String name, Position value) throws InvalidFieldValue {
        if (value != null && !value.isValid())
            throw new InvalidFieldValue(name, value.getLatitudeDegrees() + "," + value.getLongitudeDegrees(),
                    "latitude must be within +-90 and longitude within +-180 degrees");
        return value;
    }

    /** The checked altitude of a write visit, or null when the visitor leaves it undefined. */
    static Double altitude(IGPSDataWriteVisitor v, boolean isDefined, double value) throws InvalidFieldValue {
        try {
            return ALTITUDE.check("altitude", v.floatField("altitude", isDefined, value, ALTITUDE));
        } catch (IGPSDataWriteVisitor.NullField e) {
            return null;
        }
    }

    static Date copy(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    private static Object[] symbolIcons() {
        Object[] icons = new Object[SYMBOL_NAMES.length];
        for (int i = 0; i < icons.length; i++) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(1.5f));
            drawSymbol(g, SYMBOL_NAMES[i]);
            g.dispose();
            icons[i] = new ImageIcon(image);
        }
        return icons;
    }

    private static void drawSymbol(Graphics2D g, String name) {
        switch (name) {
        case "flag":
            g.setColor(Color.DARK_GRAY);
            g.drawLine(3, 1, 3, 15);
            g.setColor(Color.RED);
            g.fillPolygon(new int[] { 4, 14, 4 }, new int[] { 1, 5, 9 }, 3);
            break;
        case "house":
            g.setColor(new Color(150, 80, 40));
            g.fillPolygon(new int[] { 1, 8, 15 }, new int[] { 8, 1, 8 }, 3);
            g.setColor(new Color(230, 200, 150));
            g.fillRect(3, 8, 10, 7);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(7, 10, 3, 5);
            break;
        case "summit":
            g.setColor(new Color(120, 100, 80));
            g.fillPolygon(new int[] { 0, 8, 16 }, new int[] { 15, 2, 15 }, 3);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[] { 5, 8, 11 }, new int[] { 7, 2, 7 }, 3);
            break;
        case "parking":
            square(g, new Color(30, 80, 200));
            g.setColor(Color.WHITE);
            g.drawLine(5, 3, 5, 13);
            g.drawArc(3, 3, 8, 6, -90, 180);
            break;
        case "fuel":
            g.setColor(new Color(0, 130, 60));
            g.fillRect(2, 3, 8, 12);
            g.setColor(Color.WHITE);
            g.fillRect(4, 5, 4, 3);
            g.setColor(Color.BLACK);
            g.drawLine(10, 6, 13, 9);
            g.drawLine(13, 9, 13, 14);
            break;
        case "restaurant":
            g.setColor(new Color(240, 130, 0));
            g.fillOval(1, 1, 14, 14);
            g.setColor(Color.WHITE);
            g.drawLine(6, 4, 6, 12);
            g.drawLine(10, 4, 10, 12);
            g.drawLine(5, 4, 7, 4);
            break;
        case "car":
            g.setColor(new Color(40, 90, 200));
            g.fillRoundRect(1, 5, 14, 7, 4, 4);
            g.fillRect(4, 2, 8, 4);
            g.setColor(Color.BLACK);
            g.fillOval(2, 10, 4, 4);
            g.fillOval(10, 10, 4, 4);
            break;
        case "campground":
            g.setColor(new Color(30, 120, 30));
            g.fillPolygon(new int[] { 1, 8, 15 }, new int[] { 14, 2, 14 }, 3);
            g.setColor(Color.BLACK);
            g.fillPolygon(new int[] { 6, 8, 10 }, new int[] { 14, 8, 14 }, 3);
            break;
        case "danger":
            g.setColor(Color.YELLOW);
            Polygon diamond = new Polygon(new int[] { 8, 15, 8, 1 }, new int[] { 1, 8, 15, 8 }, 4);
            g.fillPolygon(diamond);
            g.setColor(Color.BLACK);
            g.drawPolygon(diamond);
            g.drawLine(8, 4, 8, 9);
            g.fillRect(7, 11, 2, 2);
            break;
        case "geocache location":
        case "geocache found":
            square(g, new Color(60, 140, 60));
            g.setColor(new Color(200, 230, 180));
            g.drawLine(2, 6, 13, 6);
            if (name.equals("geocache found")) {
                g.setColor(Color.WHITE);
                g.drawLine(4, 10, 7, 13);
                g.drawLine(7, 13, 12, 8);
            }
            break;
        default: // waypoint
            g.setColor(Color.RED);
            g.fillOval(3, 3, 10, 10);
            g.setColor(Color.BLACK);
            g.drawOval(3, 3, 10, 10);
            break;
        }
    }

    private static void square(Graphics2D g, Color color) {
        g.setColor(color);
        g.fillRect(1, 1, 14, 14);
        g.setColor(Color.BLACK);
        g.drawRect(1, 1, 13, 13);
    }
}
