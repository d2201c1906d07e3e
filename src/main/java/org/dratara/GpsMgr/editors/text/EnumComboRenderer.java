/*
 * Renders an enum ordinal as a combo list cell. It asks the GPSEnumDefinition for a display name
 * and a graphic, showing an image as is or turning a color into a small swatch icon. One label
 * instance is returned for every cell, so each call resets colors, icon and text. Swatches are
 * cached in a static map shared by all renderers.
 */
package org.dratara.GpsMgr.editors.text;

import com.diddlebits.gpslib4j.GPSEnumDefinition;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendering of a combo using user friendly names and perhaps colors, images.
 *
 */
public class EnumComboRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 455547389559940488L;

	private GPSEnumDefinition definition;
	
	public EnumComboRenderer(GPSEnumDefinition def) {
		definition = def;
		// Opaque, so the background set for a selected cell is painted.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The value must be an Integer ordinal; anything else fails the cast.
		int val = ((Integer)value).intValue();
		
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		
		try {
			// Change the icon and text
			Object obj = definition.enumToGraph(val);
			ImageIcon icon = null;
			// A graphic that is neither an image nor a color leaves icon null, which clears the
			// icon set by the previous cell.
			if (obj instanceof ImageIcon)
				icon = (ImageIcon)obj;
			else if (obj instanceof Color)
				icon = getOrCreateColorIcon((Color)obj);
			
			setIcon(icon);
			String name = definition.enumToString(val);
			setText(name);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			// A value the definition cannot name is shown as "?".
			setText("?");
		}

		return this;
	}

	/**
	 * Maps each color to its swatch; it is shared by all renderer instances and never cleared, and
	 * equal colors reuse one icon.
	 */
	private static HashMap<Color, ImageIcon> ColorIconCache = new HashMap<Color, ImageIcon>();
	
	private ImageIcon getOrCreateColorIcon(Color color) {
		 if (ColorIconCache.containsKey(color)) {
			 return ColorIconCache.get(color);
		 }

		 BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		 Graphics2D g2 = image.createGraphics();
		 g2.setColor(color);
		 // Fills a 9x9 square, then draws the black outline from 0 to 9, which covers the full
		 // 10x10 edge of the image.
		 g2.fillRect(0,0,9,9);
		 g2.setColor(Color.BLACK);
		 g2.drawRect(0, 0, 9, 9);
		 ImageIcon icon = new ImageIcon(image);
		 ColorIconCache.put(color, icon);
		 return icon;
	}
	
}
