/*
 * Shows the GPSDatabag singleton as a JTree, rebuilds it on change notifications from
 * NotificationDispatcher, publishes tree selections and acts as both drag source and drop target.
 * updateTree walks the data with UpdateTreeStructureVisitor, which reuses the existing node for
 * each object through findChild and marks it still present, or creates a node for a new object. On
 * every call after the first, clearGones then removes the nodes that were not marked. Each drop is
 * handed to the TreeNode under the pointer through canDrop and drop, and a finished move deletes
 * the selected objects from the databag.
 */
package org.dratara.GpsMgr.browsers;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Stack;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IChangeListener;
import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.IStructureVisitor;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.GpsMgr.data.MapSelection;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.PictureBag;
import org.dratara.GpsMgr.data.PictureFolderBag;
import org.dratara.GpsMgr.data.TrackBag;

/**
 * Handles GPS tree browser with drag'n'drop
 * 
 */
public class GPSTree extends JPanel implements IChangeListener,
		TreeSelectionListener, DragGestureListener, DragSourceListener,
		DropTargetListener {
	/**
	 * auto-generated version id
	 */
	private static final long serialVersionUID = 4029063981445746707L;
	/**
	 * tree component
	 */
	private JTree tree;
	/**
	 * Tree model and root node
	 */
	private TreeNode root = null;
	/**
	 * Stays null until the first updateTree has built the whole tree, so the visitor fires no
	 * model events during that first walk.
	 */
	private DefaultTreeModel treeModel;

	/**
	 * Constructor
	 */
	public GPSTree() {
		super(new BorderLayout());

		tree = new JTree();
		// Runs while root is still null, so it builds the root node and the model from scratch
		// before the renderer and the listeners are attached.
		updateTree(null);

		tree.setShowsRootHandles(false);
		tree.setCellRenderer(new GPSTreeCellRenderer());
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		// Discontiguous selection lets several items be dragged or deleted together.
		selectionModel.setSelectionMode(DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);
		tree.addTreeSelectionListener(this);
		DragGestureRecognizer dgr = DragSource.getDefaultDragSource()
				.createDefaultDragGestureRecognizer(tree,
						DnDConstants.ACTION_COPY_OR_MOVE, this);
		// Clears bit 4 from the actions the recognizer allows and keeps every other bit unchanged.
		dgr
				.setSourceActions(dgr.getSourceActions()
						& ~4);

		// Popup menu management
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup is tested on both press and release because platforms differ in which
				// of these events is the popup trigger.
				if (e.isPopupTrigger()) {
					showLocalMenu(e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}
		});

		JScrollPane scrollPane = new JScrollPane(tree);
		add(scrollPane);
		setMinimumSize(new Dimension(150, 400));
		validate();

		// The DropTarget registers itself on the tree with this panel as its listener, so no
		// reference to it needs to be kept.
		new DropTarget(tree, this);
		// Registration comes last, so change notifications arrive only once the tree and its model
		// exist.
		NotificationDispatcher.get().registerChangeListener(this);
	}

	/**
	 * Show local menu on right-clic
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	protected void showLocalMenu(int x, int y) {
		// The path is null when the click is not on a row, and then no menu is shown.
		TreePath path = tree.getPathForLocation(x, y);
		if (path != null) {
			TreeNode node = (TreeNode) path.getLastPathComponent();
			// The node builds its own menu and gets this panel as the parent for its dialogs; a
			// null menu means that node kind has no menu.
			JPopupMenu menu = node.buildLocalMenu(this);
			if (menu != null)
				menu.show(tree, x, y);
		}
	}

	/**
	 * Update tree data
	 * 
	 * @param changedObj
	 *            this is the object that has changed, can be null. we pass if
	 *            forward to the update function
	 */
	private void updateTree(Object changedObj) {
		// Only the first call sees a null root; later calls update the existing nodes in place.
		boolean fromScratch = root == null;
		GPSDatabag rootData = GPSDatabag.get();
		if (fromScratch) {
			root = new FolderTreeNode(rootData);
		}
		// The walk both adds nodes for new objects and marks existing ones as still present.
		rootData.visitStructure(new UpdateTreeStructureVisitor(root, changedObj));

		// The model is created after the first walk, so no events are fired while the tree is
		// built; later walks end by removing every node left unmarked.
		if (fromScratch) {
			treeModel = new DefaultTreeModel(root);
			tree.setModel(treeModel);
		} else
			root.clearGones(treeModel);
	}

	/**
	 * Handles updating the tree model while visiting the data structure
	 * 
	 */
	private class UpdateTreeStructureVisitor implements IStructureVisitor {
		/**
		 * Holds the tree node of each container still open in the walk; the top is the parent for
		 * the next object visited.
		 */
		private Stack<TreeNode> stack = new Stack<TreeNode>();
		private Object changedObj;

		/**
		 * create a new visitor
		 * 
		 * @param root
		 *            root of the tree
		 * @param changedObj
		 *            object that changed
		 */
		public UpdateTreeStructureVisitor(TreeNode root, Object changedObj) {
			stack.push(root);
			this.changedObj = changedObj;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.dratara.GpsMgr.data.IStructureVisitor#startObject(org.dratara.GpsMgr
		 * .data.IGPSStructure)
		 */
		public void startObject(IGPSStructure obj) {
			TreeNode parent = stack.peek();
			// Reusing the existing child keeps the node that the tree already knows about, instead
			// of replacing it.
			TreeNode newNode = parent.findChild(obj);
			if (newNode == null) {
				if (obj instanceof GPSDataFolder)
					newNode = new FolderTreeNode((GPSDataFolder) obj);
				else if (obj instanceof TrackBag)
					newNode = new TrackNode((TrackBag) obj);
				else if (obj instanceof PictureFolderBag)
					newNode = new PictureFolderNode((PictureFolderBag) obj);
				else if (obj instanceof MapBag)
					newNode = new MapBagNode((MapBag) obj);
				// A container of any other kind gets no node and is not pushed, so its children
				// attach to the enclosing node.
				if (newNode != null) {
					stack.push(newNode);
					parent.add(newNode);
					// Only after the first build does adding a child fire a structure event on its
					// parent.
					if (treeModel != null)
						treeModel.nodeStructureChanged(parent);
				}
			} else {
				newNode.setStillHere();
				stack.push(newNode);
				// Only the object named in the notification gets a repaint event.
				if (treeModel != null && changedObj == obj)
					treeModel.nodeChanged(newNode);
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
			// The pop happens only when the top node holds this object, so ending a container that
			// was never pushed leaves its parent on the stack.
			if (stack.peek().getUserObject() == obj) {
				stack.pop();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.dratara.GpsMgr.data.IStructureVisitor#terminalObject(com.diddlebits
		 * .gpslib4j.IGPSData)
		 */
		public void terminalObject(IGPSData obj) {
			// Terminal objects are never pushed; they are always children of the current top node.
			TreeNode parent = stack.peek();
			TreeNode newNode = parent.findChild(obj);
			if (newNode == null) {
				if (obj instanceof IWaypoint)
					newNode = new WaypointNode((IWaypoint) obj);
				else if (obj instanceof PictureBag)
					newNode = new PictureNode((PictureBag) obj);
				else if (obj instanceof MapSelection)
					newNode = new MapNode((MapSelection) obj);
				if (newNode != null) {
					parent.add(newNode);
					if (treeModel != null)
						treeModel.nodeStructureChanged(parent);
				} else if (treeModel != null && changedObj == obj)
					// Data with no node of its own, such as a track header, is shown by its parent.
					treeModel.nodeChanged(parent);
			} else {
				newNode.setStillHere();
				if (treeModel != null && changedObj == obj)
					treeModel.nodeChanged(newNode);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.dratara.GpsMgr.data.IChangeListener#objectChanged(java.lang.Object)
	 */
	public void objectChanged(Object obj) {
		// Changes to track bags do not rebuild the tree. All other changes do.
		if (!(obj instanceof TrackBag)) {
			// The changed object is passed on so that only its node, or its parent, is repainted.
			updateTree(obj);
			validate();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event
	 * .TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// getSelectionPaths returns null when nothing is selected, and an empty array is then sent
		// instead.
		TreePath[] paths = tree.getSelectionPaths();
		Object[] objects;
		if (paths != null) {
			objects = new Object[paths.length];
			for (int cpt = 0; cpt < paths.length; cpt++) {
				objects[cpt] = ((DefaultMutableTreeNode) paths[cpt]
						.getLastPathComponent()).getUserObject();
			}
		} else
			objects = new Object[0];
		NotificationDispatcher.get().dispatchSelections(this, objects);
	}

	/**
	 * Get all selected objects
	 * 
	 * @return an array with all selected userObjects, empty if none
	 */
	public GpsItemsTransferable getSelectedGpsNodes() {
		// The selected user objects are collected straight into a transferable, so the result can
		// be handed to startDrag as it is.
		TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
		GpsItemsTransferable result = new GpsItemsTransferable();
		if (paths != null) {
			for (int cpt = 0; cpt < paths.length; cpt++) {
				result.add(((DefaultMutableTreeNode) paths[cpt]
						.getLastPathComponent()).getUserObject());
			}
		}
		return result;
	}

	/* ********************************************************** *
	 * Drag source
	 * ********************************************************** */
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent
	 * )
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		GpsItemsTransferable selected = getSelectedGpsNodes();
		// A drag starts only when something is selected.
		if (selected.size() > 0) {
			// The drag starts with a no-drop cursor, which uses the move form when the gesture is
			// a move.
			Cursor cursor = DragSource.DefaultCopyNoDrop;
			int action = dge.getDragAction();
			if (action == DnDConstants.ACTION_MOVE)
				cursor = DragSource.DefaultMoveNoDrop;

			dge.getDragSource().startDrag(dge, cursor, selected, this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent
	 * )
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent
	 * )
	 */
	public void dragOver(DragSourceDragEvent dsde) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent
	 * )
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent
	 * )
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// After a move, the objects of every path still selected are deleted from the databag,
		// because the drop target has already added them at their new place.
		if (dsde.getDropAction() == DnDConstants.ACTION_MOVE) {
			TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
			for (int cpt = 0; cpt < paths.length; cpt++) {
				TreeNode node = (TreeNode) paths[cpt].getLastPathComponent();
				GPSDatabag.get().delete(node.getUserObject());
			}
			// A move is announced with a null source, while any other completed action passes this
			// panel as the source.
			NotificationDispatcher.get().dispatchChange(null,
					GPSDatabag.get());
		} else if (dsde.getDropAction() != DnDConstants.ACTION_NONE) {
			NotificationDispatcher.get().dispatchChange(this,
					GPSDatabag.get());
		}
	}

	/* ********************************************************** *
	 * Drop Target
	 * ********************************************************** */
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent
	 * )
	 */
	public void dragEnter(DropTargetDragEvent dtde) {

		// The transfer data is read while the drag is still under way, and the drag is accepted
		// only when the node under the pointer reports canDrop.
		try {

			Object object = dtde.getTransferable().getTransferData(
					GpsItemsTransferable.flavor);
			if (object != null) {
				GpsItemsTransferable items = (GpsItemsTransferable) object;
				TreePath path = tree.getPathForLocation(dtde.getLocation().x,
						dtde.getLocation().y);
				if (path != null) {
					TreeNode node = (TreeNode) path.getLastPathComponent();
					if (node.canDrop(items)) {
						dtde.acceptDrag(dtde.getDropAction());
						return;
					}
				}
			}
		} catch (Exception e) {
			// An exception, missing data or a position off the rows all fall through to printing
			// the offered flavors and rejecting the drag.
			e.printStackTrace();
		}
		System.out.println("Unsupported formats:");
		DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
		for (int cpt = 0; cpt < flavors.length; cpt++)
			System.out.println("  " + flavors[cpt].getMimeType() + "("
					+ flavors[cpt].getDefaultRepresentationClassAsString()
					+ ")");
		dtde.rejectDrag();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent
	 * )
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		// The check runs again at each move of the pointer, so acceptance follows whichever node
		// is under it.
		dragEnter(dtde);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent
	 * )
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dtde) {
		// The drop target repeats the dragEnter lookup, because the pointer may have moved since
		// the last check.
		try {
			Object object = dtde.getTransferable().getTransferData(
					GpsItemsTransferable.flavor);
			if (object != null) {
				GpsItemsTransferable items = (GpsItemsTransferable) object;
				TreePath path = tree.getPathForLocation(dtde.getLocation().x,
						dtde.getLocation().y);
				if (path != null) {
					TreeNode node = (TreeNode) path.getLastPathComponent();
					// The drop is accepted with its action, then the node's own result decides
					// whether it is reported as completed. A missing node, missing data or any
					// exception rejects the drop.
					dtde.acceptDrop(dtde.getDropAction());
					// For a folder node, drop changes the data and then returns false, so the drop
					// is reported as not completed.
					dtde.dropComplete(node.drop(items));
				} else
					dtde.rejectDrop();
			} else
				dtde.rejectDrop();
		} catch (Exception e) {
			dtde.rejectDrop();
		}
	}
}
