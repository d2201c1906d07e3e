// Stand-in for the gpslib4j library, written for GpsMgr: receives waypoints.
package com.diddlebits.gpslib4j;

public interface IWaypointListener extends ITransferListener {
    void waypointReceived(IWaypoint waypoint);
}
