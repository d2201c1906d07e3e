/*
 * Tree node wrapping a MapSelection. It refuses every drop and has no popup menu of its own, since
 * buildLocalMenu returns null.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.MapSelection;

@SuppressWarnings("serial")
public class MapNode extends TreeNode<MapSelection> {

  public MapNode(MapSelection mapSelection) {
    super(mapSelection);
  }

  @Override
  public boolean drop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public JPopupMenu buildLocalMenu(Component parent) {
    // Null here means no context menu, so callers of buildLocalMenu must handle a null result.
    return null;
  }

  @Override
  public boolean canDrop(GpsItemsTransferable nodes) {
    return false;
  }
}
