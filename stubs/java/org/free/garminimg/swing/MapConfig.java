// Stand-in for the Garmin IMG map library, written for GpsMgr.
package org.free.garminimg.swing;

/**
 * Drawing options of a MapDrawer. The stand-in draws nothing, so it has none.
 */
public class MapConfig {
}
