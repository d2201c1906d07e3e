// Stand-in for the gpslib4j library, written for GpsMgr: the header of a track, sent before its points.
package com.diddlebits.gpslib4j;

public interface ITrackpointHeader extends INamed {
}
