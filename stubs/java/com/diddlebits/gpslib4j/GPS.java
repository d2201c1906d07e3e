// Stand-in for the gpslib4j library, written for GpsMgr: a connected GPS unit and its listeners.
package com.diddlebits.gpslib4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GPS {
    protected final List<ITransferListener> transferListeners = new CopyOnWriteArrayList<ITransferListener>();
    protected final List<ITrackpointListener> trackListeners = new CopyOnWriteArrayList<ITrackpointListener>();
    protected final List<IWaypointListener> waypointListeners = new CopyOnWriteArrayList<IWaypointListener>();

    /** The brands CreateInterface knows. */
    public static Vector<String> GetBrands() {
        Vector<String> brands = new Vector<String>();
        brands.add(TextGPS.BRAND);
        return brands;
    }

    /**
     * Starts talking to the unit and returns at once; listener gets transferComplete() once the
     * unit answered, or errorReceived(e).
     */
    public static GPS CreateInterface(String brand, InputStream in, OutputStream out, ITransferListener listener)
            throws FeatureNotSupportedException {
        if (!TextGPS.BRAND.equals(brand))
            throw new FeatureNotSupportedException("unknown GPS brand: " + brand);
        TextGPS gps = new TextGPS(in, out);
        if (listener != null)
            gps.addTransferListener(listener);
        gps.connect();
        return gps;
    }

    public void addTransferListener(ITransferListener l) {
        transferListeners.add(l);
    }

    public void removeTransferListener(ITransferListener l) {
        transferListeners.remove(l);
    }

    public void addTrackListener(ITrackpointListener l) {
        trackListeners.add(l);
    }

    public void removeTrackListener(ITrackpointListener l) {
        trackListeners.remove(l);
    }

    public void addWaypointListener(IWaypointListener l) {
        waypointListeners.add(l);
    }

    public void removeWaypointListener(IWaypointListener l) {
        waypointListeners.remove(l);
    }

    /** Never null. */
    public abstract IGPSFactory getFactory();

    /** Asks for the tracks and returns; the track listeners then get them. */
    public abstract void requestTracks() throws IOException, FeatureNotSupportedException;

    /** Asks for the waypoints and returns; the waypoint listeners then get them. */
    public abstract void requestWaypoints() throws IOException, FeatureNotSupportedException;

    /** Returns once the unit stored the track. */
    public abstract void sendTrack(ITrackpointHeader header, List<ITrackpoint> points) throws IOException;

    /** Returns once the unit stored the waypoints. */
    public abstract void sendWaypoints(List<IWaypoint> waypoints) throws IOException;
}
