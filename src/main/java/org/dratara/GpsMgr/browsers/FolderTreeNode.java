package org.dratara.GpsMgr.browsers;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.IStructureVisitor;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.PictureFolderBag;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * Handles tree nodes for folders
 * 
 */
public class FolderTreeNode extends KindTreeNode<GPSDataFolder> {
	/**
	 * auto generated serial
	 */
	private static final long serialVersionUID = 2659729734694263483L;

	/**
	 * Create a node
	 * 
	 * @param obj
	 *            data to hold
	 */
	public FolderTreeNode(GPSDataFolder obj) {
		super(obj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.dratara.GpsMgr.browsers.KindTreeNode#drop(org.dratara.GpsMgr.browsers.GpsItemsTransferable
	 * )
	 */
	@Override
	public boolean drop(GpsItemsTransferable nodes) {
		// The more specific types are tested before IGPSStructure, so folders, track bags, picture
		// folders and map selections are added as a whole rather than walked item by item.
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object cur = it.next();
			// Items of any other type are ignored.
			if (cur instanceof IWaypoint)
				getData().getWaypoints().add((IWaypoint) cur);
			else if (cur instanceof TrackBag)
				getData().getTracks().add((TrackBag) cur);
			else if (cur instanceof GPSDataFolder)
				getData().addFolder((GPSDataFolder) cur);
			else if (cur instanceof PictureFolderBag)
				getData().getPictureFolders().add((PictureFolderBag) cur);
			else if (cur instanceof MapBag)
				getData().getMapBags().add((MapBag) cur);
			else if (cur instanceof IGPSStructure)
				swallowStructure((IGPSStructure) cur);
		}
		// the model is updated here, so the drop itself is not completed
		return false;
	}

	/**
	 * Add an IGPSStructure as whole to our structure, avoid adding container
	 * such a folder or trackbag, declare them as we go and then actually adding
	 * data that is not part of one of them
	 * 
	 * @param structure
	 *            IGPSStructure to add.
	 */
	private void swallowStructure(IGPSStructure structure) {
		// The visitor keeps the container it has just added in ignoreUntil. Containers and
		// waypoints reached before that container ends are not added a second time, because they
		// arrive with the container.
		structure.visitStructure(new IStructureVisitor() {
			Object ignoreUntil = null;

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.dratara.GpsMgr.data.IStructureVisitor#startObject(org.dratara.GpsMgr
			 * .data.IGPSStructure)
			 */
			public void startObject(IGPSStructure obj) {
				// Track bags and folders are added as whole containers, and they are not broken up
				// into their contents. Containers inside a marked one arrive with it.
				if (ignoreUntil != null)
					return;
				if (obj instanceof TrackBag) {
					getData().getTracks().add((TrackBag) obj);
					ignoreUntil = obj;
				} else if (obj instanceof GPSDataFolder) {
					getData().addFolder((GPSDataFolder) obj);
					ignoreUntil = obj;
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.dratara.GpsMgr.data.IStructureVisitor#endObject(org.dratara.GpsMgr
			 * .data.IGPSStructure)
			 */
			public void endObject(IGPSStructure obj) {
				// Reference comparison. Only the end of the marked container clears the mark.
				if (obj == ignoreUntil)
					ignoreUntil = null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.dratara.GpsMgr.data.IStructureVisitor#terminalObject(com.diddlebits
			 * .gpslib4j.IGPSData)
			 */
			public void terminalObject(IGPSData obj) {
				// Only waypoints are copied. Other terminal data outside a container is dropped.
				if (ignoreUntil == null)
					if (obj instanceof IWaypoint)
						getData().getWaypoints().add((IWaypoint) obj);
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.dratara.GpsMgr.browsers.KindTreeNode#canDrop(org.dratara.GpsMgr.browsers.
	 * GpsItemsTransferable)
	 */
	@Override
	public boolean canDrop(GpsItemsTransferable nodes) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object cur = it.next();
			// One item of a droppable type is enough to accept the whole set. Items of other types
			// are ignored later in drop.
			if (cur instanceof IWaypoint || cur instanceof TrackBag
					|| cur instanceof IGPSStructure)
				return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.dratara.GpsMgr.browsers.KindTreeNode#buildLocalMenu(java.awt.Component)
	 */
	@Override
	public JPopupMenu buildLocalMenu(Component parent) {
		JPopupMenu menu = new JPopupMenu();

		JMenuItem newFolder = new JMenuItem("New folder");
		newFolder.setMnemonic(KeyEvent.VK_F);
		newFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFolder(parent);
			}
		});
		menu.add(newFolder);

		JMenuItem newTrack = new JMenuItem("New track");
		newTrack.setMnemonic(KeyEvent.VK_T);
		newTrack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newTrack(parent);
			}
		});
		menu.add(newTrack);

		JMenuItem newMapSel = new JMenuItem("New map selection");
		newMapSel.setMnemonic(KeyEvent.VK_M);
		newMapSel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newMapSelection(parent);
			}
		});
		menu.add(newMapSel);

		JMenuItem deleteFolder = new JMenuItem("Delete");
		deleteFolder.setMnemonic(KeyEvent.VK_D);
		deleteFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFolder(parent);
			}
		});
		menu.add(deleteFolder);

		JMenuItem renameFolder = new JMenuItem("Rename");
		renameFolder.setMnemonic(KeyEvent.VK_R);
		renameFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameFolder(parent);
			}
		});
		menu.add(renameFolder);
		
		JMenuItem newPictureFolder = new JMenuItem("Add pictures");
		newPictureFolder.setMnemonic(KeyEvent.VK_P);
		newPictureFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newPictureFolder(parent);
			}
		});
		menu.add(newPictureFolder);

		return menu;
	}

	/**
	 * Ask for a name to create a new empty map selection
	 * 
	 * @param parent
	 *            parent component
	 */
	private void newMapSelection(Component parent) {
		String name = JOptionPane.showInputDialog(parent, "Map selection name");
		// A cancelled dialog returns null and creates nothing. The listeners are notified about
		// this folder so the tree shows the new child.
		if (name != null) {
			getData().getOrCreateMapSelection(name);
			NotificationDispatcher.get().dispatchChange(null, getData());
		}
	}

	/**
	 * Ask for a name to create a new empty track
	 * 
	 * @param parent
	 *            parent component
	 */
	private void newTrack(Component parent) {
		String name = JOptionPane.showInputDialog(parent, "Track name");
		if (name != null) {
			getData().getOrCreateTrack(name);
			NotificationDispatcher.get().dispatchChange(null, getData());
		}
	}

	/**
	 * Ask for a name to create a new picture folder 
	 * 
	 * @param parent
	 *            parent component
	 */
	protected void newPictureFolder(Component parent) {
		String name = JOptionPane.showInputDialog(parent, "Picture folder name");
		if (name != null) {
			getData().createPictureFolder(name);
			NotificationDispatcher.get().dispatchChange(null, getData());
		}
	}

	/**
	 * Delete calling folder
	 * 
	 * @param parent
	 *            parent component
	 */
	protected void deleteFolder(Component parent) {
		// After a deletion the parent is reported as changed, because this folder is no longer
		// part of the structure.
		GPSDataFolder parentFolder = GPSDatabag.get().getParent(getData());
		parentFolder.removeFolder(getData());
		NotificationDispatcher.get().dispatchChange(null, parentFolder);
	}

	/**
	 * Ask for a name to create a new folder under the caller
	 * 
	 * @param parent
	 *            parent component
	 */
	protected void newFolder(Component parent) {
		String name = JOptionPane.showInputDialog(parent, "Folder name");
		if (name != null) {
			getData().getOrCreateFolder(name);
			NotificationDispatcher.get().dispatchChange(null, getData());
		}
	}

	/**
	 * Ask for a new caller name
	 * 
	 * @param parent
	 *            parent component
	 */
	private void renameFolder(Component parent) {
		String name = JOptionPane.showInputDialog(parent, "Folder name");
		if (name != null) {
			// Only the folder's own name changes, so listeners are notified about this folder
			// alone.
			getData().setName(name);
			NotificationDispatcher.get().dispatchChange(null, getData());
		}
	}
}
