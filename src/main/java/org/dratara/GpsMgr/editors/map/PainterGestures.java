/*
 * Lets a mouse-gesture handler draw its own overlay onto a Graphics2D.
 */
package org.dratara.GpsMgr.editors.map;

import java.awt.Graphics2D;

public interface PainterGestures {
	public void paint(Graphics2D g2);
}
