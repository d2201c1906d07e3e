/*
 * Folder node for a TracksBag in the tree. It accepts no drops and supplies no popup menu,
 * returning null from buildLocalMenu.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.TracksBag;

public class TracksTreeNode extends KindTreeNode<TracksBag> {
  private static final long serialVersionUID = -1898304462414269279L;

  public TracksTreeNode(TracksBag obj) {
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
    // Callers get null here, not an empty menu.
    return null;
  }
}
