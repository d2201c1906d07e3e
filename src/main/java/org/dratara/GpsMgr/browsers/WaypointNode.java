/*
 * Tree node for a single IWaypoint whose popup menu holds one Delete entry; it accepts no drops.
 * Delete finds the folder that holds the waypoint through the GPSDatabag singleton. It removes the
 * waypoint from that folder's waypoints collection, then notifies listeners through
 * NotificationDispatcher that the folder changed.
 */
package org.dratara.GpsMgr.browsers;

import com.diddlebits.gpslib4j.IWaypoint;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;

public class WaypointNode extends TreeNode<IWaypoint> {

  private static final long serialVersionUID = 3121649975466473916L;

  public WaypointNode(IWaypoint obj) {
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

  /**
   * The listener below captures parent, so parent must stay effectively final. The delete runs
   * later, when the menu entry is chosen, not when the menu is built.
   */
  @Override
  public JPopupMenu buildLocalMenu(Component parent) {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem deleteWaypoint = new JMenuItem("Delete");
    deleteWaypoint.setMnemonic(KeyEvent.VK_D);
    deleteWaypoint.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deleteWaypoint(parent);
      }
    });
    menu.add(deleteWaypoint);

    return menu;
  }

  @SuppressWarnings("deprecation")
  protected void deleteWaypoint(Component parent) {
    GPSDataFolder folder = GPSDatabag.get().getParent(getData());
    folder.getWaypoints().delete(getData());
    NotificationDispatcher.get().dispatchChange(null, folder);
  }

}
