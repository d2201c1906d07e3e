package org.dratara.GpsMgr.data;

/**
 * Follows the current selection of GPS data
 */
public interface ISelectionListener {
	/**
	 * Asked before the selection changes
	 * 
	 * @param selected
	 *            the new selection, never null
	 * @return false to veto the change
	 */
	boolean canSelect(Object[] selected);

	/**
	 * Called once every listener has accepted the new selection
	 * 
	 * @param selections
	 *            the new selection, never null
	 */
	void selectionChanged(Object[] selections);
}
