// Stand-in for the gpslib4j library, written for GpsMgr: receives tracks, each header before its points.
package com.diddlebits.gpslib4j;

public interface ITrackpointListener extends ITransferListener {
    void trackpointHeaderReceived(ITrackpointHeader header);

    void trackpointReceived(ITrackpoint point);
}
