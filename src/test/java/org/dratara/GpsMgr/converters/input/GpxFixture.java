package org.dratara.GpsMgr.converters.input;

import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.ITransferListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenu;

import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.Ellipsoides;

/**
 * Test data: a GPX file imported through GpxInput into the root folder, after the set-up that the
 * start and a first GPS connection leave (user.home is target/test-home, see pom.xml).
 */
public class GpxFixture {
	/**
	 * Walk zig-zags: its second point is 5.6 m off the line from the first to the third, its
	 * fourth 55 m off. Its points are one minute apart from 10:00 UTC.
	 */
	public static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<gpx version=\"1.1\" creator=\"test\">\n"
			+ "<wpt lat=\"46.01\" lon=\"6.01\"><ele>400.0</ele><name>Home</name><cmt>start</cmt><sym>Geocache</sym></wpt>\n"
			+ "<wpt lat=\"46.02\" lon=\"6.02\"><name>Peak</name></wpt>\n"
			+ "<wpt lat=\"46.03\" lon=\"6.03\"><name>Lake</name></wpt>\n"
			+ "<trk><name>Walk</name><trkseg>\n"
			+ "<trkpt lat=\"46.0\" lon=\"6.000\"><ele>400</ele><time>2024-05-01T10:00:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"46.00005\" lon=\"6.001\"><ele>410</ele><time>2024-05-01T10:01:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"46.0\" lon=\"6.002\"><ele>420</ele><time>2024-05-01T10:02:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"46.0005\" lon=\"6.003\"><time>2024-05-01T10:03:00Z</time></trkpt>\n"
			+ "<trkpt lat=\"46.0\" lon=\"6.004\"><time>2024-05-01T10:04:00Z</time></trkpt>\n"
			+ "</trkseg></trk>\n"
			+ "<trk><name>Back</name><trkseg>\n"
			+ "<trkpt lat=\"46.1\" lon=\"6.1\"><time>2024-05-01T11:00:00Z</time></trkpt>\n"
			+ "</trkseg><trkseg>\n"
			+ "<trkpt lat=\"46.2\" lon=\"6.2\"><time>2024-05-01T11:10:00Z</time></trkpt>\n"
			+ "</trkseg></trk>\n"
			+ "</gpx>\n";

	/** 2024-05-01T10:00:00Z, the time of Walk's first point */
	public static final long WALK_START = 1714557600000L;

	/**
	 * Loads the coordinate tables, drops a setup that an earlier test saved, saves the GPS factory
	 * in the config directory as a connection does, and empties the data.
	 */
	public static void prepare() throws Exception {
		Ellipsoides.Init();
		Datums.Init();
		Setup.CONFIG_DIR.mkdirs();
		new File(Setup.CONFIG_DIR, "setup.xml").delete();
		File factoryFile = new File(Setup.CONFIG_DIR, "factory");
		if (!factoryFile.exists()) {
			GPS gps = GPS.CreateInterface((String) GPS.GetBrands().get(0),
					new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), new ITransferListener() {
						public void transferStarted(int number) {}
						public void transferComplete() {}
						public void errorReceived(Exception e) {}
					});
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(factoryFile));
			out.writeObject(gps.getFactory());
			out.close();
		}
		GPSDatabag.init();
	}

	/** A JPEG without EXIF data, so its file time is the time it was taken. */
	public static String picture(long time) throws IOException {
		File file = File.createTempFile("photo", ".jpg");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		file.setLastModified(time);
		return file.getAbsolutePath();
	}

	/** Imports GPX into the root folder as File > Import > GPX does. */
	public static void importGpx() throws IOException {
		importGpx(GPX);
	}

	public static void importGpx(String gpx) throws IOException {
		File file = File.createTempFile("fixture", ".gpx");
		file.deleteOnExit();
		Files.write(file.toPath(), gpx.getBytes("UTF-8"));
		FileInputStream in = new FileInputStream(file);
		new GpxInput(new JMenu(), null).convertInput(in);
		in.close();
	}
}
