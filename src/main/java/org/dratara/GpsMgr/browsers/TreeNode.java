package org.dratara.GpsMgr.browsers;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class defines a node insode the trees that represent the database. There are two big subcategories:
 * Structure nodes that wraps GPS database objects, like Tracks, Waypoints, etc Folder nodes that are generated when the
 * tree is generated
 * 
 * @param <DATA>
 */
@SuppressWarnings("serial")
public abstract class TreeNode<DATA> extends DefaultMutableTreeNode {
  /** Flag to know that this node is still in the tree (used when doing model refreshes) */
  private boolean stillHere = true;

  public TreeNode(Object obj) {
    super(obj);
  }

  public abstract boolean drop(GpsItemsTransferable nodes);

  public abstract boolean canDrop(GpsItemsTransferable nodes);

  /**
   * The user object is cast unchecked, so a wrong type fails only where the caller uses the
   * result.
   */
  public DATA getData() {
    return (DATA) getUserObject();
  }

  public abstract JPopupMenu buildLocalMenu(Component parent);

  /**
   * This function finds a child node representing a particular object
   * 
   * @param obj
   * @return
   */
  public TreeNode<?> findChild(Object obj) {
    for (int cpt = 0; cpt < getChildCount(); cpt++) {
      // Every child must be a TreeNode, or this cast throws.
      TreeNode<?> cur = (TreeNode<?>) getChildAt(cpt);
      // Matching is by identity, not equals, so an equal but distinct object is not found.
      if (cur.getData() == obj)
        return cur;
    }
    return null;
  }

  /**
   * This function removes nodes that existed but don't exist anymore when a model refresh is needed. This is mostly
   * used after deleting elements in trees.
   * 
   * @param treeModel
   */
  public void clearGones(DefaultTreeModel treeModel) {
    boolean changed = false;
    // cpt advances only when a child is kept, because remove shifts the later children down one
    // place.
    for (int cpt = 0; cpt < getChildCount();) {
      TreeNode<?> cur = (TreeNode<?>) getChildAt(cpt);
      // A child survives only if setStillHere was called on it since the last pass; survivors are
      // reset to false here, so the next refresh must mark them again.
      if (!cur.stillHere) {
        remove(cpt);
        changed = true;
      } else {
        // Refresh his sub nodes now
        cur.stillHere = false;
        cur.clearGones(treeModel);
        cpt++;
      }
    }
    // One structure-changed event covers all removals at this level.
    if (changed)
      treeModel.nodeStructureChanged(this);
  }

  /**
   * This method sets the refresh flag on this node.
   */
  public void setStillHere() {
    stillHere = true;
  }
}
