/*
 * Tree node for a TrackBag whose popup menu offers Delete, Simplify and Split. Delete removes the
 * track from the tracks collection of the folder that holds it, found through the GPSDatabag
 * singleton, then notifies listeners that the folder changed. Simplify and Split each open a
 * dialog on the track. Each dialog is owned by the frame at the root of the component the menu was
 * built for. The node accepts no drops.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.dratara.GpsMgr.converters.SimplifyTrackDialog;
import org.dratara.GpsMgr.converters.SplitTrackDialog;
import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.TrackBag;

public class TrackNode extends TreeNode<TrackBag> {
  private static final long serialVersionUID = -2372346483957415136L;

  public TrackNode(TrackBag obj) {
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
  public JPopupMenu buildLocalMenu(final Component parent) {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem deleteTrack = new JMenuItem("Delete");
    deleteTrack.setMnemonic(KeyEvent.VK_D);
    deleteTrack.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deleteTrack(parent);
      }
    });
    menu.add(deleteTrack);

    JMenuItem simplifyTrack = new JMenuItem("Simplify");
    simplifyTrack.setMnemonic(KeyEvent.VK_S);
    simplifyTrack.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        simplifyTrack(parent);
      }
    });
    menu.add(simplifyTrack);

    JMenuItem splitTrack = new JMenuItem("Split");
    splitTrack.setMnemonic(KeyEvent.VK_S);
    splitTrack.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        splitTrack(parent);
      }
    });
    menu.add(splitTrack);

    return menu;
  }

  protected void deleteTrack(Component parent) {
    GPSDataFolder folder = GPSDatabag.get().getParent(getData());
    // Tracks are deleted through the folder's getTracks() collection, whereas MapBagNode deletes
    // its bag from the folder itself.
    folder.getTracks().delete(getData());
    NotificationDispatcher.get().dispatchChange(null, folder);
  }

  protected void simplifyTrack(Component parent) {
    // The root of parent is cast to Frame, so the component passed to buildLocalMenu must sit
    // inside a Frame. A root of any other window type would throw ClassCastException here and in
    // splitTrack.
    SimplifyTrackDialog dialog = new SimplifyTrackDialog((Frame) SwingUtilities.getRoot(parent), getData());
    dialog.setVisible(true);
  }

  private void splitTrack(Component parent) {
    SplitTrackDialog dialog = new SplitTrackDialog((Frame) SwingUtilities.getRoot(parent), getData());
    dialog.setVisible(true);
  }
}
