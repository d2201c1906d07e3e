/*
 * Keeps the latest selection reported through NotificationDispatcher in one lazily created
 * instance, which the first get() call creates and registers as a selection listener.
 * getCurrentSelections returns null until a selection change arrives, then the array last passed
 * in.
 */
package org.dratara.GpsMgr.converters;

import org.dratara.GpsMgr.data.ISelectionListener;
import org.dratara.GpsMgr.data.NotificationDispatcher;

public class CurrentSelectionHolder implements ISelectionListener {

	private Object[] currentSelections = null;
	
	private static CurrentSelectionHolder instance;
	
	public static CurrentSelectionHolder get() {
		
		if (instance == null) {
			instance = new CurrentSelectionHolder();
		}
		return instance;
	}
	
	private CurrentSelectionHolder() {
		
		NotificationDispatcher.get().registerSelection(this);
	}
	
	@Override
	public boolean canSelect(Object[] selected) {
		return true;
	}

	@Override
	public void selectionChanged(Object[] selections) {
		currentSelections = selections;
	}

	public Object[] getCurrentSelections() {
		return currentSelections;
	}
}
