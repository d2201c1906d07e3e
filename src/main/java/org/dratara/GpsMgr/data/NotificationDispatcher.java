package org.dratara.GpsMgr.data;

import java.util.ArrayList;

/**
 * Passes data changes and selection changes to the registered listeners
 */
public class NotificationDispatcher {
	private static NotificationDispatcher singleton;

	/** Listeners told about modified data, in registration order */
	private ArrayList<IChangeListener> changeListeners = new ArrayList<IChangeListener>();

	/** Listeners told about the selection, in registration order */
	private ArrayList<ISelectionListener> selectionListeners = new ArrayList<ISelectionListener>();

	private NotificationDispatcher() {
	}

	/**
	 * @return the only dispatcher, created on the first call
	 */
	public static synchronized NotificationDispatcher get() {
		if (singleton == null) {
			singleton = new NotificationDispatcher();
		}
		return singleton;
	}

	/**
	 * Registers a listener for data changes
	 * 
	 * @param listener
	 */
	public synchronized void registerChangeListener(IChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Registers a listener for selection changes
	 * 
	 * @param listener
	 */
	public synchronized void registerSelection(ISelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Tells every change listener, the source included, that an object changed.
	 * A listener registered while this runs is not called for this change.
	 * 
	 * @param source
	 *            the object reporting the change, can be null
	 * @param changed
	 *            the object that changed
	 */
	public void dispatchChange(Object source, Object changed) {
		IChangeListener[] listeners;
		synchronized (this) {
			listeners = changeListeners.toArray(new IChangeListener[changeListeners.size()]);
		}
		for (IChangeListener listener : listeners) {
			listener.objectChanged(changed);
		}
	}

	/**
	 * Asks every selection listener whether the selection may change; if none
	 * vetoes it, they are all given the new selection. Listeners registered
	 * while this runs are not called.
	 * 
	 * @param source
	 *            the object reporting the selection
	 * @param selections
	 *            the new selection, empty if nothing is selected
	 */
	public void dispatchSelections(Object source, Object[] selections) {
		ISelectionListener[] listeners;
		synchronized (this) {
			listeners = selectionListeners.toArray(new ISelectionListener[selectionListeners.size()]);
		}
		for (ISelectionListener listener : listeners) {
			if (!listener.canSelect(selections))
				return;
		}
		for (ISelectionListener listener : listeners) {
			listener.selectionChanged(selections);
		}
	}
}
