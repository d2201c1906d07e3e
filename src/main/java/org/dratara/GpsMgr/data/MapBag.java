package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IGPSData;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * A named selection of maps: one MapSelection per chosen map file, in the
 * order they were chosen
 */
public class MapBag implements IGPSStructure {
	private static final long serialVersionUID = -4400599102250411864L;

	private String name;

	/** The chosen maps */
	private ArrayList<MapSelection> maps = new ArrayList<MapSelection>();

	public MapBag(String name) {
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
	 * Gives each chosen map to terminalObject; the same instances every time
	 * 
	 * @see IGPSStructure#visitStructure(IStructureVisitor)
	 */
	public void visitStructure(IStructureVisitor visitor) {
		for (MapSelection map : maps) {
			visitor.terminalObject(map);
		}
	}

	/**
	 * @param mapName
	 *            a map file name, e.g. 63240001.img
	 * @return true if this map is chosen
	 */
	public boolean isSelected(String mapName) {
		return find(mapName) != null;
	}

	/**
	 * Chooses the map if it was not, or drops it if it was, then tells the
	 * listeners that this selection changed
	 * 
	 * @param mapName
	 *            a map file name
	 */
	public void toggleMap(String mapName) {
		MapSelection map = find(mapName);
		if (map != null)
			delete(map);
		else
			maps.add(new MapSelection(mapName));
		NotificationDispatcher.get().dispatchChange(this, this);
	}

	private MapSelection find(String mapName) {
		for (MapSelection map : maps) {
			if (map.getIdent().equals(mapName))
				return map;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#delete(java.lang.Object)
	 */
	public boolean delete(Object userObject) {
		return GPSDataFolder.removeSame(maps, userObject);
	}

	/**
	 * Takes the name from the "name" attribute when there is one, and appends
	 * the maps of the "object" children
	 * 
	 * @see org.dratara.GpsMgr.data.IGPSStructure#fromXML(org.w3c.dom.Node)
	 */
	public void fromXML(Node main) {
		if (main.getAttributes() != null) {
			Node nameAttribute = main.getAttributes().getNamedItem("name");
			if (nameAttribute != null)
				name = nameAttribute.getNodeValue();
		}
		RestoreFromXMLVisitor visitor = new RestoreFromXMLVisitor();
		for (Node cur = main.getFirstChild(); cur != null; cur = cur.getNextSibling()) {
			if ((cur.getNodeType() == Node.ELEMENT_NODE) && cur.getNodeName().equals("object")) {
				IGPSData data = visitor.restore(cur);
				if (data instanceof MapSelection)
					maps.add((MapSelection) data);
			}
		}
	}
}
