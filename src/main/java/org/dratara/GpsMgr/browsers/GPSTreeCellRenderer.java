package org.dratara.GpsMgr.browsers;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.INamed;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.editors.map.StyleFindVisitor;

/**
 * Cell renderer for tree nodes
 * 
 */
public class GPSTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Auto-generated
	 */
	private static final long serialVersionUID = -8426590858830536628L;
	/**
	 * Property keys for IGPSData value, they are searched in this order
	 */
	static private Class[] kinds = { ImageIcon.class };

	/**
	 * Structures are shown by name and other GPS data by ident with an optional icon. Anything
	 * else uses the default rendering of the value.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		if (value instanceof TreeNode) {
			TreeNode node = (TreeNode) value;
			if (node.getUserObject() instanceof IGPSStructure) {
				IGPSStructure data = (IGPSStructure) node.getUserObject();
				return super.getTreeCellRendererComponent(tree, data.getName(),
						selected, expanded, leaf, row, hasFocus);
			} else if (node.getUserObject() instanceof IGPSData) {
				IGPSData data = (IGPSData) node.getUserObject();
				// The data object is passed both as the value, to get its name, and as the data,
				// to search for an icon.
				return getGPSDataComponent(tree, data, selected, expanded, leaf, row,
						hasFocus, data);
			}

		}
		return super.getTreeCellRendererComponent(tree, value, selected,
				expanded, leaf, row, hasFocus);
	}

	/**
	 * Get rendered component for IGPSData, with its optional icon and name
	 * 
	 * @return the rendering component
	 */
	private Component getGPSDataComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus, IGPSData data) {
		// optional icon
		StyleFindVisitor findIcon = new StyleFindVisitor(kinds);
		// If the icon search throws InvalidFieldValue, the stack trace is printed and the data is
		// shown with the icon found so far, if any.
		try {
			data.visit(findIcon);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
		}
		Object style = findIcon.getBestStyle();
		ImageIcon icon = null;
		if (style != null) {
			icon = (ImageIcon) style;
		}
		// optional name
		String name = null;
		// Data that is not INamed gets a null name, and it fails the assertion when assertions are
		// enabled.
		if (value instanceof INamed)
			name = ((INamed) value).getIdent();
		else
			assert false;
		if (icon != null) {
			// The super call sets the default leaf or folder icon. The style icon is set after it
			// so that it replaces the default.
			super.getTreeCellRendererComponent(tree, name, selected, expanded,
					leaf, row, hasFocus);
			setIcon(icon);
			return this;
		} else
			return super.getTreeCellRendererComponent(tree, name, selected,
					expanded, leaf, row, hasFocus);
	}
}
