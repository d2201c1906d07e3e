package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IGPSData;

/**
 * Visitor walking the GPS data structure. A container is announced by
 * startObject, then visited, then closed by endObject; a leaf is given to
 * terminalObject.
 */
public interface IStructureVisitor {
	/**
	 * Called before the children of a structure are visited
	 * 
	 * @param obj
	 *            the structure being entered
	 */
	void startObject(IGPSStructure obj);

	/**
	 * Called once the children of a structure have been visited
	 * 
	 * @param obj
	 *            the structure being left
	 */
	void endObject(IGPSStructure obj);

	/**
	 * Called for each leaf of the structure
	 * 
	 * @param obj
	 *            the GPS data found
	 */
	void terminalObject(IGPSData obj);
}
