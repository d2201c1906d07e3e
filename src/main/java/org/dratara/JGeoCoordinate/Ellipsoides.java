package org.dratara.JGeoCoordinate;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

/**
 * List of reference ellipsoides. You should call <code>Ellipsoides.Init()</code> once before you can use it.
 * It reads the resource "ellipsoides.txt", which is located next to this class
 *
 */
public class Ellipsoides {
    /**
     * Stays null until one of the Init methods runs, so Get() returns null before that.
     */
    private static Ellipsoides Instance = null;
    private HashMap<String, Ellipsoide> ellipsoides = new HashMap<String, Ellipsoide>();

    /**
     * Get the shared instance: If you did not call static constructor {@link Ellipsoides#Init()} before, then null is
     * returned
     */
    public static Ellipsoides Get() {
        return Instance;
    }

    /**
     * Static constructor: reads the resource "ellipsoides.txt", which is located next to this class
     *
     * @throws IOException     the ellipsoide file could not be found or read
     * @throws ConversionError the ellipsoide file contains an invalid ellipsoide
     */
    public static void Init() throws IOException, ConversionError {
        // Only the first successful call loads anything; later calls do nothing, whatever resource
        // they name.
        if (Instance == null) {
            URL url = Ellipsoides.class.getResource("ellipsoides.txt");
            if (url == null) {
                // A missing resource is reported as FileNotFoundException, which is an
                // IOException.
                throw new FileNotFoundException();
            }
            Init(url);
        }
    }

    /**
     * Static constructor: reads the file for an URL
     *
     * @throws IOException     the ellipsoide file could not be read
     * @throws ConversionError the ellipsoide file contains an invalid ellipsoide
     */
    public static void Init(URL resource) throws IOException, ConversionError {
        // Once set, the instance is never replaced, so a later Init(URL) with another file has no
        // effect. It is set only once the whole file has loaded, so a failed load can be retried.
        if (Instance == null) {
            Ellipsoides loaded = new Ellipsoides();
            loaded.load(resource);
            Instance = loaded;
        }
    }

    private void load(URL resource) throws IOException, ConversionError {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(resource.openStream()))) {
            String curLine = in.readLine();
            while (curLine != null) {
                // A matching line whose inverse flattening is outside 250..350 throws and stops the
                // load. Lines that do not match are skipped.
                Ellipsoide ellipsoide = new Ellipsoide(curLine);
                if (ellipsoide.isValid()) {
                    // A later line with the same short name replaces the earlier entry.
                    ellipsoides.put(ellipsoide.getShortName(), ellipsoide);
                }

                curLine = in.readLine();
            }
        }

    }

    /**
     * Private so that instances come only from Init.
     */
    private Ellipsoides() {
    }

    /**
     * Retrieve an ellipsoide by its shortname
     *
     * @param shortName shortname of the ellipsoide e.g "WE" for WGS84
     * @return the ellipsoide (null if it was not found)
     */
    public Ellipsoide getByShortName(String shortName) {
        return ellipsoides.get(shortName);
    }

    /**
     * Get the number of reference ellipsoides
     *
     * @return the count of reference ellipsoide
     */
    public int getCount() {
        return ellipsoides.size();
    }

    /**
     * Get WGS84 reference ellipsoide (e.g. used for GPS devices)
     *
     * @return WGS84 ellipsoide
     */
    public Ellipsoide getWGS84() {
        // Returns null unless the loaded file has an entry with short name "WE".
        return getByShortName("WE");
    }
}
