/*
 * Process-wide registry of datums read from a text resource, one datum per line, indexed by short
 * name and by long name. get returns null until one of the Init methods has run, and only the
 * first Init call loads anything; later calls are ignored even with another URL.
 */
package org.dratara.JGeoCoordinate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

public class Datums {
    private static Datums Instance;

    private HashMap<String, Datum> datums;
    private HashMap<String, Datum> longNames;

    public static Datums get() {
        return Instance;
    }

    public static void Init() throws IOException {
        if (Instance == null) {
            // The default list is datums.txt found next to this class.
            Init(Datums.class.getResource("datums.txt"));
        }
    }
    
    public static void Init(URL resource) throws IOException {
        if (Instance == null) {
            Instance = new Datums();
            Instance.load(resource);
        }
    }

    private void load(URL resource) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(resource.openStream()))) {
            String curLine = in.readLine();
            while (curLine != null) {
                Datum datum = new Datum(curLine);
                if (datum.isValid()) {
                    // Lines that fail to parse are skipped. A repeated short or long name replaces
                    // the earlier datum in that map, so getCount counts distinct short names.
                    datums.put(datum.getShortName(), datum);
                    longNames.put(datum.getLongName(), datum);
                }
                curLine = in.readLine();
            }
        }
    }

    private Datums() {
        datums = new HashMap<String, Datum>();
        longNames = new HashMap<String, Datum>();
    }

    public int getCount() {
        return datums.size();
    }

    
    public Datum getWGS84() {
        return getByShortName("WGE");
    }
    
    public Datum getByShortName(String name) {
        return datums.get(name);
    }


    public Datum getByLongName(String name) {
        return longNames.get(name);
    }

    
    public Set getAllShortNames() {
        return datums.keySet();
    }


    public Set getAllLongNames() {
        return longNames.keySet();
    }
}
