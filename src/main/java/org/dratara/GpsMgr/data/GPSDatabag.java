package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.IGPSData;

import java.util.Collection;

/**
 * The root folder holding all the GPS data of the application. It is saved
 * without a folder element of its own, so its name is only a label.
 */
public class GPSDatabag extends GPSDataFolder {
	private static final long serialVersionUID = 2720785335330264477L;

	private static GPSDatabag singleton;

	private GPSDatabag() {
		super("GPS data");
	}

	/**
	 * @return the root folder, created empty on the first call
	 */
	public static synchronized GPSDatabag get() {
		if (singleton == null) {
			singleton = new GPSDatabag();
		}
		return singleton;
	}

	/**
	 * Empties the root folder. The same instance is kept, so views holding it
	 * show the data loaded afterwards.
	 */
	public static void init() {
		GPSDatabag root = get();
		root.getTracks().deleteAll();
		root.getWaypoints().deleteAll();
		root.getFolders().clear();
		root.getPictureFolders().clear();
		root.getMapBags().clear();
	}

	/**
	 * Reads the tracks, then the waypoints, from the GPS into this folder
	 * 
	 * @param gps
	 */
	public void readAllFromGPS(GPS gps) {
		readTracksFromGPS(gps);
		readWaypointsFromGPS(gps);
	}

	/**
	 * Reads the tracks from the GPS into this folder
	 * 
	 * @param gps
	 */
	public void readTracksFromGPS(GPS gps) {
		getTracks().readFromGPS(gps);
	}

	/**
	 * Reads the waypoints from the GPS into this folder
	 * 
	 * @param gps
	 */
	public void readWaypointsFromGPS(GPS gps) {
		getWaypoints().readFromGPS(gps);
	}

	/**
	 * Finds the folder that directly holds an object: in its tracks, its
	 * waypoints, or its lists of sub-folders, picture folders and map
	 * selections. Folders are searched depth first and objects matched by
	 * identity.
	 * 
	 * @param child
	 * @return the folder, or null if none holds the object
	 */
	public GPSDataFolder getParent(Object child) {
		return findParent(this, child);
	}

	private static GPSDataFolder findParent(GPSDataFolder folder, Object child) {
		if (holdsSame(folder.getTracks().getTracks(), child)
				|| holdsSame(folder.getWaypoints().getWaypoints(), child)
				|| holdsSame(folder.getFolders(), child)
				|| holdsSame(folder.getPictureFolders(), child)
				|| holdsSame(folder.getMapBags(), child))
			return folder;
		for (GPSDataFolder subFolder : folder.getFolders()) {
			GPSDataFolder found = findParent(subFolder, child);
			if (found != null)
				return found;
		}
		return null;
	}

	private static boolean holdsSame(Collection<?> objects, Object child) {
		for (Object cur : objects) {
			if (cur == child)
				return true;
		}
		return false;
	}

	/**
	 * Tells if an object is the given parent or is reached, at any depth, when
	 * visiting it
	 * 
	 * @param child
	 *            the object looked for
	 * @param parent
	 *            the object that may contain it
	 * @return true if child is parent or is inside it
	 */
	public boolean isChildOf(final Object child, Object parent) {
		if (child == parent)
			return true;
		if (!(parent instanceof IGPSStructure))
			return false;

		final boolean[] found = { false };
		((IGPSStructure) parent).visitStructure(new IStructureVisitor() {
			public void startObject(IGPSStructure obj) {
				if (obj == child)
					found[0] = true;
			}

			public void endObject(IGPSStructure obj) {
			}

			public void terminalObject(IGPSData obj) {
				if (obj == child)
					found[0] = true;
			}
		});
		return found[0];
	}
}
