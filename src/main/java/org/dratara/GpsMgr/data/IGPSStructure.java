package org.dratara.GpsMgr.data;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * A container of GPS data: a folder, a track, a set of tracks or waypoints, a
 * picture folder or a map selection.
 */
public interface IGPSStructure extends Serializable {
	/**
	 * @return the name shown for this structure
	 */
	String getName();

	/**
	 * Walks the content of this structure. The structure itself is not
	 * announced: child structures get startObject, their own visit and
	 * endObject, leaves get terminalObject.
	 * 
	 * @param visitor
	 */
	void visitStructure(IStructureVisitor visitor);

	/**
	 * Deletes an object held by this structure, matched by identity
	 * 
	 * @param userObject
	 *            the object to remove
	 * @return true if it was found and removed
	 */
	boolean delete(Object userObject);

	/**
	 * Adds the content read from a saved XML node
	 * 
	 * @param main
	 *            the node holding this structure
	 */
	void fromXML(Node main);
}
