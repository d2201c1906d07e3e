/*
 * Lazily created single registry mapping a coordinate type string to the factory that builds that
 * type; the static block calls register on five coordinate classes when the class is initialised.
 */
package org.dratara.JGeoCoordinate;

import java.util.HashMap;
import java.util.Set;

public class CoordinateTypeRepository {
    private static CoordinateTypeRepository instance;
    private HashMap<String, ICoordinateFactory> types;
    
    private CoordinateTypeRepository() {
        types = new HashMap<String, ICoordinateFactory>();
    }
    
    public static CoordinateTypeRepository get() {
        if (instance == null)
            instance = new CoordinateTypeRepository();
        return instance;
    }
    
    public void registerFactory(ICoordinateFactory factory) {
        // The type key is learned by building a sample in the WGS84 datum, so Datums must be
        // initialised first. A ConversionError here ends the process, and a second factory with
        // the same type replaces the first.
        Coordinate sample = null;
        try {
            sample = factory.create(Datums.get().getWGS84());
        } catch (ConversionError e) {
            e.printStackTrace();
            System.exit(-1);
        }
        String type = sample.getCoordinateType();
        types.put(type, factory);
    }
    
    public Set getTypes() {
        return types.keySet();
    }
    
    public ICoordinateFactory getFactory(String name) {
        return types.get(name);
    }
    
    static {
        FastSwissCoordinate.register();
        SwissCoordinate.register();
        UTMCoordinate.register();
        GeocentricCoordinate.register();
        GeodeticCoordinate.register();
    }
}
