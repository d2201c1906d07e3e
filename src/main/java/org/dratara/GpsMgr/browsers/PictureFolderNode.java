/*
 * Tree node for a PictureFolderBag whose popup menu offers "Add images". That entry opens a
 * multi-select file chooser that shows only readable entries. It adds the absolute path of each
 * chosen file to the bag, then sends one change notification for the bag through
 * NotificationDispatcher. The node accepts no drops.
 */
package org.dratara.GpsMgr.browsers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.PictureFolderBag;

public class PictureFolderNode extends KindTreeNode<PictureFolderBag> {
  private static final long serialVersionUID = 7370674113941408054L;

  public PictureFolderNode(PictureFolderBag obj) {
    super(obj);
  }

  @Override
  public boolean drop(GpsItemsTransferable nodes) {
    return false;
  }

  @Override
  public JPopupMenu buildLocalMenu(final Component parent) {

    JPopupMenu menu = new JPopupMenu();

    JMenuItem addImages = new JMenuItem("Add images");
    addImages.setMnemonic(KeyEvent.VK_F);
    addImages.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addImages(parent);
      }
    });
    menu.add(addImages);

    return menu;

  }

  protected void addImages(Component parent) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(true);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(File f) {
        // Directories pass the filter so the user can browse into them. Files need a ".jpg" ending
        // in any letter case, so "A.JPG" is listed but "a.jpeg" is not.
        return f.canRead() && (f.isDirectory() || f.isFile() && f.getName().toLowerCase().endsWith(".jpg"));
      }

      @Override
      public String getDescription() {
        return "JPEG files";
      }
    });

    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      File[] files = chooser.getSelectedFiles();
      for (int cpt = 0; cpt < files.length; cpt++) {
        getData().addImage(files[cpt].getAbsolutePath());
      }
      // A single notification after the loop lets listeners refresh once for the whole batch.
      // Cancelling the dialog adds nothing and sends nothing.
      NotificationDispatcher.get().dispatchChange(null, getData());

    }
  }

  @Override
  public boolean canDrop(GpsItemsTransferable nodes) {
    return false;
  }

}
