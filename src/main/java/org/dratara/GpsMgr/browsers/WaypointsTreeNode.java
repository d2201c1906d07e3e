/*
 * Folder node for a WaypointsBag in the tree. It refuses every drop and returns null from
 * buildLocalMenu, so it has no popup menu of its own.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.WaypointsBag;

public class WaypointsTreeNode extends KindTreeNode<WaypointsBag> {

  private static final long serialVersionUID = 3798260621434939124L;

  public WaypointsTreeNode(WaypointsBag obj) {
    super(obj);
  }

  @Override
  public boolean drop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public boolean canDrop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public JPopupMenu buildLocalMenu(Component parent) {
    return null;
  }

}
