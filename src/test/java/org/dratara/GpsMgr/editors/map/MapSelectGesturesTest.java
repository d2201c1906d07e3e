/*
 * Tests picking map tiles with MapSelectGestures over the two test tiles. The map is sized and
 * fitted to all tiles, the gestures edit a MapBag, and each step is checked by painting into an
 * image and looking for colours. Before any click the image has orange and no red. After a click
 * in the first tile it has both. A second click at the same spot takes the tile out of the bag
 * again.
 */
package org.dratara.GpsMgr.editors.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.MapBag;
import org.junit.Test;

/**
 * A map selection over the two tiles of src/test/resources/maps (made by mkgmap): 63240001.img
 * covers 6.10..6.25 E, 63240002.img 6.25..6.40 E, both 46.10..46.20 N.
 */
public class MapSelectGesturesTest {
	private static boolean hasColor(BufferedImage image, Color color) {
		// Returns at the first pixel whose RGB, with alpha masked off, equals the colour, and
		// scans the whole image when none does.
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF))
					return true;
		return false;
	}

	private static BufferedImage paint(MapSelectGestures gestures) {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		gestures.paint(g2);
		// The graphics context is disposed once the gestures have painted, before the image is
		// read.
		g2.dispose();
		return image;
	}

	@Test
	public void aClickInATileTogglesItInTheSelection() throws Exception {
		GpxFixture.prepare();
		MapArea map = new MapArea();
		map.setBounds(0, 0, 400, 300);
		// addMapLocation reads the tiles of the test folder and showAllMap fits the view to them,
		// so both tiles fall inside the 400 by 300 pixels.
		map.addMapLocation(new File("src/test/resources/maps"));
		map.showAllMap();
		MapBag bag = GPSDatabag.get().getOrCreateMapSelection("Alps");
		MapSelectGestures gestures = new MapSelectGestures(map);
		gestures.setMapBag(bag);

		BufferedImage image = paint(gestures);
		assertTrue(hasColor(image, Color.ORANGE));
		assertFalse(hasColor(image, Color.RED));

		Point2D.Double inFirst = new Point2D.Double();
		// 6.175 E, 46.15 N is the middle of the first tile; the transformer takes radians,
		// longitude first.
		map.getTransformer().wgs84ToMap(Math.toRadians(6.175), Math.toRadians(46.15),
				map.getTransformer().createTempCoord(), inFirst);
		MouseEvent click = new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, (int) inFirst.x, (int) inFirst.y,
				1, false, MouseEvent.BUTTON1);
		// The button release acts as the click: it toggles the tile under the cursor, here
		// 63240001.img alone.
		gestures.mouseReleased(click);
		assertTrue(bag.isSelected("63240001.img"));
		assertFalse(bag.isSelected("63240002.img"));
		image = paint(gestures);
		assertTrue(hasColor(image, Color.RED));
		// Once one of the two tiles is selected, both colours appear.
		assertTrue(hasColor(image, Color.ORANGE));

		// The same click again toggles the tile back out.
		gestures.mouseReleased(click);
		assertFalse(bag.isSelected("63240001.img"));
	}
}
