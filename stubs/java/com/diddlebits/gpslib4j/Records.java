// Stand-in for the gpslib4j library, written for GpsMgr: one record of the line protocol, "TAG name=value ...".
package com.diddlebits.gpslib4j;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class Records {
    private Records() {
    }

    /** The tag, then " name=value" per defined field, both URL-encoded. */
    static String format(String tag, IGPSData data) throws InvalidFieldValue {
        StringBuilder line = new StringBuilder(tag);
        if (data != null)
            data.visit(new Writer(line));
        return line.toString();
    }

    /** The first word of a line. */
    static String tag(String line) {
        int space = line.indexOf(' ');
        return space < 0 ? line : line.substring(0, space);
    }

    /** Fills a fresh record from the fields of a line; absent fields stay undefined. */
    static <T extends IGPSData> T parse(String line, T data) throws InvalidFieldValue {
        Map<String, String> fields = new HashMap<String, String>();
        String[] words = line.split(" ");
        for (int i = 1; i < words.length; i++) {
            if (words[i].isEmpty())
                continue;
            int eq = words[i].indexOf('=');
            if (eq < 0)
                throw new InvalidFieldValue("record", words[i], "not a name=value pair");
            try {
                fields.put(URLDecoder.decode(words[i].substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(words[i].substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new InvalidFieldValue("record", words[i], "bad encoding");
            }
        }
        data.visit(new Reader(fields));
        return data;
    }

    private static final class Writer implements IGPSDataReadVisitor {
        private final StringBuilder line;

        Writer(StringBuilder line) {
            this.line = line;
        }

        private void add(String name, boolean isDefined, Object value) {
            if (isDefined && value != null)
                line.append(' ').append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }

        public void startEntry(String type) {
        }

        public void endEntry() {
        }

        public void boolField(String name, boolean isDefined, boolean value) {
            add(name, isDefined, value);
        }

        public void intField(String name, boolean isDefined, long value, IntegerSpecification spec) {
            add(name, isDefined, value);
        }

        public void floatField(String name, boolean isDefined, double value, FloatSpecification spec) {
            add(name, isDefined, value);
        }

        public void stringField(String name, boolean isDefined, String value, StringValidator validator) {
            add(name, isDefined, value);
        }

        public void positionField(String name, boolean isDefined, Position value) {
            if (value != null)
                add(name, isDefined, value.getLatitudeDegrees() + "," + value.getLongitudeDegrees());
        }

        public void timeField(String name, boolean isDefined, Date value) {
            if (value != null)
                add(name, isDefined, value.getTime());
        }

        public void enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition) {
            add(name, isDefined, value);
        }
    }

    private static final class Reader implements IGPSDataWriteVisitor {
        private final Map<String, String> fields;

        Reader(Map<String, String> fields) {
            this.fields = fields;
        }

        private String need(String name) throws NullField {
            String value = fields.get(name);
            if (value == null)
                throw new NullField();
            return value;
        }

        public void startEntry(String type) {
        }

        public void endEntry() {
        }

        public boolean boolField(String name, boolean isDefined, boolean value) throws NullField, InvalidFieldValue {
            String text = need(name);
            if (!text.equals("true") && !text.equals("false"))
                throw new InvalidFieldValue(name, text, "not true or false");
            return text.equals("true");
        }

        public long intField(String name, boolean isDefined, long value, IntegerSpecification spec)
                throws NullField, InvalidFieldValue {
            String text = need(name);
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw new InvalidFieldValue(name, text, "not an integer");
            }
        }

        public double floatField(String name, boolean isDefined, double value, FloatSpecification spec)
                throws NullField, InvalidFieldValue {
            String text = need(name);
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new InvalidFieldValue(name, text, "not a number");
            }
        }

        public String stringField(String name, boolean isDefined, String value, StringValidator validator) {
            return fields.get(name);
        }

        public Position positionField(String name, boolean isDefined, Position value) throws InvalidFieldValue {
            String text = fields.get(name);
            if (text == null)
                return null;
            int comma = text.indexOf(',');
            try {
                return new Position(Double.parseDouble(text.substring(0, comma)),
                        Double.parseDouble(text.substring(comma + 1)));
            } catch (RuntimeException e) {
                throw new InvalidFieldValue(name, text, "not latitude,longitude");
            }
        }

        public Date timeField(String name, boolean isDefined, Date value) throws InvalidFieldValue {
            String text = fields.get(name);
            if (text == null)
                return null;
            try {
                return new Date(Long.parseLong(text));
            } catch (NumberFormatException e) {
                throw new InvalidFieldValue(name, text, "not a time in milliseconds");
            }
        }

        public int enumField(String name, boolean isDefined, int value, GPSEnumDefinition definition)
                throws NullField, InvalidFieldValue {
            String text = need(name);
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new InvalidFieldValue(name, text, "not a code");
            }
        }
    }
}
