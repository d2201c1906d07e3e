package org.dratara.GpsMgr.browsers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handle the drag'n'drop of items inside the tree
 * 
 */
public class GpsItemsTransferable extends ArrayList<Object> implements
		Transferable {
	/**
	 * Auto generated
	 */
	private static final long serialVersionUID = -1526112848086113941L;
	/**
	 * flavor symbolizing DragNDrop data transfer
	 */
	static public final DataFlavor flavor = new DataFlavor(GPSTree.class,
			"GpsMgr tree node");
	/**
	 * supported data Flavor
	 */
	static private DataFlavor[] flavors = { flavor };

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// Only the single tree flavor is offered.
		return flavors;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer
	 * .DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// DataFlavor equality compares the MIME type and the representation class. Flavors from
		// other sources are not supported.
		return flavor.equals(GpsItemsTransferable.flavor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer
	 * .DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// The list itself is returned, so the receiver casts the result to GpsItemsTransferable
		// and iterates the same objects the source selected.
		if (flavor.equals(GpsItemsTransferable.flavor))
			return this;
		else
			throw new UnsupportedFlavorException(flavor);
	}
}
