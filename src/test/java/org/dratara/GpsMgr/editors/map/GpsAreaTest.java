package org.dratara.GpsMgr.editors.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDataFolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.Before;
import org.junit.Test;

public class GpsAreaTest {
	private MapArea map;
	private GpsArea area;

	@Before
	public void setUp() throws Exception {
		GpxFixture.prepare();
		GpxFixture.importGpx();
		map = new MapArea();
		area = new GpsArea(map);
		map.setBounds(0, 0, 400, 300);
		area.setBounds(0, 0, 400, 300);
	}

	@Test
	public void aSelectedTrackIsFittedAndDrawnInItsColour() {
		TrackBag walk = GPSDatabag.get().getTracks().getByName("Walk");
		area.selectionChanged(new Object[] { walk });
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		area.paint(image.getGraphics());
		// the track's header colour is red; fitted to the view, it spans most of its width
		int left = 400, right = -1;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 300; y++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == (Color.RED.getRGB() & 0xFFFFFF)) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		assertTrue(left + ".." + right, right - left > 300);
	}

	@Test
	public void picturesOfASelectedFolderAreDrawnAsPictures() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		photo.setLastModified(GpxFixture.WALK_START + 90000);
		GPSDataFolder root = GPSDatabag.get();
		root.createPictureFolder("Photos").addImage(photo.getAbsolutePath());

		area.selectionChanged(new Object[] { root });
		Field field = GpsArea.class.getDeclaredField("points");
		field.setAccessible(true);
		int pictures = 0;
		for (Object point : (List<?>) field.get(area))
			if (point instanceof PicturePoint)
				pictures++;
		assertEquals(1, pictures);
	}
}
