package org.dratara.GpsMgr.data;

/**
 * Is told when some GPS data has been modified
 */
public interface IChangeListener {
	/**
	 * @param obj
	 *            the object that changed
	 */
	void objectChanged(Object obj);
}
