/*
 * Tree node for a MapBag. It refuses every drop and offers a popup menu with a single Delete
 * entry. Delete uses the GPSDatabag singleton to find the folder that holds the bag, removes the
 * bag from that folder, and then tells listeners through NotificationDispatcher that the folder
 * changed.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.MapBag;
import org.dratara.GpsMgr.data.NotificationDispatcher;

@SuppressWarnings("serial")
public class MapBagNode extends KindTreeNode<MapBag> {

  public MapBagNode(MapBag mapBag) {
    super(mapBag);
  }

  @Override
  public boolean drop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public JPopupMenu buildLocalMenu(final Component parent) {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem deleteMapBag = new JMenuItem("Delete");
    deleteMapBag.setMnemonic(KeyEvent.VK_D);
    deleteMapBag.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deleteMapBag(parent);
      }
    });
    menu.add(deleteMapBag);

    return menu;
  }

  @SuppressWarnings("deprecation")
  private void deleteMapBag(Component parent) {
    // The parent folder is fetched before the delete so that the change notification can name the
    // folder that held the bag.
    GPSDataFolder folder = GPSDatabag.get().getParent(getData());
    folder.delete(getData());
    NotificationDispatcher.get().dispatchChange(null, folder);
  }

  @Override
  public boolean canDrop(GpsItemsTransferable nodes) {
    return false;
  }

}
