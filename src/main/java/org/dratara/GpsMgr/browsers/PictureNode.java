/*
 * Tree node wrapping a PictureBag with no behaviour of its own: it refuses every drop and returns
 * null instead of a popup menu.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.PictureBag;

public class PictureNode extends TreeNode<PictureBag> {
  private static final long serialVersionUID = -5172917425652773694L;

  public PictureNode(PictureBag bag) {
    super(bag);
  }

  @Override
  public boolean drop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public JPopupMenu buildLocalMenu(Component parent) {
    // Null means this node contributes no context menu.
    return null;
  }

  @Override
  public boolean canDrop(GpsItemsTransferable nodes) {
    return false;
  }

}
