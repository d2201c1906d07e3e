package org.dratara.GpsMgr.browsers;

import org.dratara.GpsMgr.data.IGPSStructure;

/**
 * This class handles a folder that is generated when building a particular kind of bag, like waypoints or tracks
 *
 * @param <DATA>
 */
@SuppressWarnings("serial")
public abstract class KindTreeNode<DATA extends IGPSStructure> extends TreeNode<DATA> {

  /**
   * The given structure becomes the user object, which getData later returns cast to DATA.
   */
  public KindTreeNode(IGPSStructure obj) {
    super(obj);
  }
}
