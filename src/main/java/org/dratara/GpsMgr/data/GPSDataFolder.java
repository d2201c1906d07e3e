package org.dratara.GpsMgr.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * A named folder: its tracks, its waypoints, and ordered lists of sub-folders,
 * picture folders and map selections
 */
public class GPSDataFolder implements IGPSStructure {
	private static final long serialVersionUID = 1399146150635291695L;

	/** Name given to a folder created without one */
	private static final String DEFAULT_NAME = "Folder";

	private String name;

	/** The tracks of this folder */
	private TracksBag tracks = new TracksBag();

	/** The waypoints of this folder */
	private WaypointsBag waypoints = new WaypointsBag();

	/** The sub-folders, in order */
	private ArrayList<GPSDataFolder> folders = new ArrayList<GPSDataFolder>();

	/** The picture folders, in order; this folder's tracks place their pictures */
	private ArrayList<PictureFolderBag> pictureFolders = new ArrayList<PictureFolderBag>();

	/** The map selections, in order */
	private ArrayList<MapBag> mapBags = new ArrayList<MapBag>();

	public GPSDataFolder() {
		this(DEFAULT_NAME);
	}

	public GPSDataFolder(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * Renames this folder
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Visits the tracks, the waypoints, then each sub-folder, picture folder
	 * and map selection
	 * 
	 * @see IGPSStructure#visitStructure(IStructureVisitor)
	 */
	public void visitStructure(IStructureVisitor visitor) {
		visitChild(visitor, tracks);
		visitChild(visitor, waypoints);
		for (GPSDataFolder folder : folders) {
			visitChild(visitor, folder);
		}
		for (PictureFolderBag pictures : pictureFolders) {
			visitChild(visitor, pictures);
		}
		for (MapBag mapBag : mapBags) {
			visitChild(visitor, mapBag);
		}
	}

	private static void visitChild(IStructureVisitor visitor, IGPSStructure child) {
		visitor.startObject(child);
		child.visitStructure(visitor);
		visitor.endObject(child);
	}

	/**
	 * Removes a direct sub-folder, picture folder or map selection; otherwise
	 * the object is searched in the tracks, the waypoints, the picture folders,
	 * the map selections and then the sub-folders. Objects are matched by
	 * identity and only the first match is removed.
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#delete(java.lang.Object)
	 */
	public boolean delete(Object userObject) {
		if (removeSame(folders, userObject) || removeSame(pictureFolders, userObject)
				|| removeSame(mapBags, userObject))
			return true;
		if (tracks.delete(userObject) || waypoints.delete(userObject))
			return true;
		for (PictureFolderBag pictures : pictureFolders) {
			if (pictures.delete(userObject))
				return true;
		}
		for (MapBag mapBag : mapBags) {
			if (mapBag.delete(userObject))
				return true;
		}
		for (GPSDataFolder folder : folders) {
			if (folder.delete(userObject))
				return true;
		}
		return false;
	}

	/**
	 * Removes an object, matched by identity, from a list
	 * 
	 * @return true if it was there
	 */
	static boolean removeSame(Collection<?> list, Object userObject) {
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			if (it.next() == userObject) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the element children: "tracks", "waypoints", "folder" (a new
	 * sub-folder named by its "name" attribute) and "pictures"; other nodes are
	 * ignored. The content is added to what this folder already holds.
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#fromXML(org.w3c.dom.Node)
	 */
	public void fromXML(Node folder) {
		for (Node cur = folder.getFirstChild(); cur != null; cur = cur.getNextSibling()) {
			if (cur.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String kind = cur.getNodeName();
			if (kind.equals("tracks")) {
				tracks.fromXML(cur);
			} else if (kind.equals("waypoints")) {
				waypoints.fromXML(cur);
			} else if (kind.equals("folder")) {
				Node nameAttribute = cur.getAttributes().getNamedItem("name");
				GPSDataFolder subFolder = new GPSDataFolder(
						nameAttribute != null ? nameAttribute.getNodeValue() : DEFAULT_NAME);
				subFolder.fromXML(cur);
				folders.add(subFolder);
			} else if (kind.equals("pictures")) {
				PictureFolderBag pictures = new PictureFolderBag(this);
				pictures.fromXML(cur);
				pictureFolders.add(pictures);
			}
		}
	}

	/**
	 * @return the waypoints of this folder
	 */
	public WaypointsBag getWaypoints() {
		return waypoints;
	}

	/**
	 * @return the tracks of this folder
	 */
	public TracksBag getTracks() {
		return tracks;
	}

	/**
	 * @return the sub-folders; the list is a handle, not a copy
	 */
	public ArrayList<GPSDataFolder> getFolders() {
		return folders;
	}

	/**
	 * @return the picture folders; the list is a handle, not a copy
	 */
	public ArrayList<PictureFolderBag> getPictureFolders() {
		return pictureFolders;
	}

	/**
	 * @return the map selections; the list is a handle, not a copy
	 */
	public ArrayList<MapBag> getMapBags() {
		return mapBags;
	}

	/**
	 * Appends a sub-folder
	 * 
	 * @param folder
	 */
	public void addFolder(GPSDataFolder folder) {
		folders.add(folder);
	}

	/**
	 * Removes a direct sub-folder
	 * 
	 * @param folder
	 */
	public void removeFolder(GPSDataFolder folder) {
		removeSame(folders, folder);
	}

	/**
	 * Returns the sub-folder with the given name, appending a new one if none
	 * has it
	 * 
	 * @param name
	 * @return the existing or newly created folder
	 */
	public GPSDataFolder getOrCreateFolder(String name) {
		for (GPSDataFolder folder : folders) {
			if (folder.getName().equals(name))
				return folder;
		}
		GPSDataFolder folder = new GPSDataFolder(name);
		folders.add(folder);
		return folder;
	}

	/**
	 * Returns the track with the given name, creating it if none has it
	 * 
	 * @param name
	 * @return the track, or null if the GPS factory cannot create one
	 */
	public TrackBag getOrCreateTrack(String name) {
		return tracks.getOrCreateTrack(name);
	}

	/**
	 * Appends a new picture folder, whose pictures are placed on this folder's
	 * tracks
	 * 
	 * @param name
	 * @return the new picture folder
	 */
	public PictureFolderBag createPictureFolder(String name) {
		PictureFolderBag pictures = new PictureFolderBag(name, this);
		pictureFolders.add(pictures);
		return pictures;
	}

	/**
	 * Returns the map selection with the given name, appending a new one if
	 * none has it
	 * 
	 * @param name
	 * @return the existing or newly created map selection
	 */
	public MapBag getOrCreateMapSelection(String name) {
		for (MapBag mapBag : mapBags) {
			if (mapBag.getName().equals(name))
				return mapBag;
		}
		MapBag mapBag = new MapBag(name);
		mapBags.add(mapBag);
		return mapBag;
	}
}
