/*
 * Drives the GPS menu against a serial unit program reached through pseudo-terminals. Before the
 * tests, two socat processes each link a pty pair under a temporary directory; the unit program
 * listens on the ".unit" end of the first pair, while nothing answers on the second. The test
 * picks the silent port, then the answering one, sends the imported GPX data, empties the root
 * folder, receives everything back and checks tracks, points and waypoints. It then stops the
 * first socat and checks that Send fails and Receive adds nothing, while the factory is kept.
 */
package org.dratara.GpsMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.dratara.GpsMgr.converters.CurrentSelectionHolder;
import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.TrackBag;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GPS > Setup > Port, Send and Receive against the stand-in unit on a socat pseudo-terminal pair,
 * as stubs/gps-unit.sh runs it.
 */
public class GpsTransferTest {
	private static Process socat;
	private static Process socatOff;
	private static String port;
	/** A port whose unit is off */
	private static String portOff;
	private static JMenuBar menuBar = new JMenuBar();

	@BeforeClass
	public static void startUnit() throws Exception {
		File dir = Files.createTempDirectory("gpsunit").toFile();
		port = dir + "/ttyGPS0";
		portOff = dir + "/ttyGPS1";
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + port + ".unit")
				.inheritIO().start();
		socatOff = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + portOff, "pty,raw,echo=0,link=" + portOff + ".unit")
				.inheritIO().start();
		// Waits at most 50 × 100 ms = 5 s for socat to create the link files, then goes on either
		// way.
		for (int cpt = 0; cpt < 50 && !(new File(port + ".unit").exists() && new File(portOff).exists()); cpt++)
			Thread.sleep(100);
		// The unit program answers on the ".unit" end of the first pair; as a daemon thread it
		// does not keep the JVM running once the tests end.
		Thread unit = new Thread() {
			public void run() {
				try {
					gpsunit.GpsUnit.main(new String[] { port + ".unit" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		unit.setDaemon(true);
		unit.start();
		// Lists the two application-side ends, joined by the platform path separator, as serial
		// ports before the GPS menu is built.
		System.setProperty("gnu.io.rxtx.SerialPorts", port + File.pathSeparator + portOff);
		GpxFixture.prepare();
		GPSController.get().setupMenu(menuBar);
		// made at start with the Import menu, it keeps the tree's selection for Send
		CurrentSelectionHolder.get();
	}

	@AfterClass
	public static void stopUnit() {
		socat.destroy();
		socatOff.destroy();
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (int cpt = 0; cpt < menu.getItemCount(); cpt++)
			if (menu.getItem(cpt) != null && menu.getItem(cpt).getText().equals(text))
				return menu.getItem(cpt);
		throw new AssertionError(text + " not in " + menu.getText());
	}

	private static String misc() {
		return ((javax.swing.JLabel) StatusBar.get().getComponent(1)).getText();
	}

	@Test
	public void sentTracksAndWaypointsComeBackFromTheUnit() throws Exception {
		JMenu gps = menuBar.getMenu(0);
		JMenu portMenu = (JMenu) item((JMenu) item(gps, "Setup"), "Port");
		// opening the menu lists the ports
		portMenu.setSelected(true);
		// Deleting the factory file first lets the test tell whether picking a port saved one.
		new File(Setup.CONFIG_DIR, "factory").delete();
		// a unit that does not answer leaves the GPS unconnected, and another port can be picked
		item(portMenu, portOff).doClick();
		assertFalse(item(gps, "Send").isEnabled());
		assertFalse(new File(Setup.CONFIG_DIR, "factory").exists());
		item(portMenu, port).doClick();
		assertTrue(item(gps, "Send").isEnabled());
		assertTrue(new File(Setup.CONFIG_DIR, "factory").exists());
		assertEquals("Text -> " + port, ((javax.swing.JLabel) StatusBar.get().getComponent(0)).getText());

		GpxFixture.importGpx();
		// Selecting the root folder makes Send transfer all its tracks and waypoints.
		NotificationDispatcher.get().dispatchSelections(null, new Object[] { GPSDatabag.get() });
		item(gps, "Send").doClick();

		// Emptying the root means that everything checked below came back from the unit.
		GPSDatabag.init();
		item((JMenu) item(gps, "Receive"), "All").doClick();
		ArrayList<TrackBag> tracks = new ArrayList<TrackBag>(GPSDatabag.get().getTracks().getNameSortedTracks());
		assertEquals(2, tracks.size());
		assertEquals("Back", tracks.get(0).getName());
		TrackBag walk = tracks.get(1);
		assertEquals("Walk", walk.getName());
		assertEquals(5, walk.getPoints().size());
		assertEquals(46.0005, walk.getPoint(3).getPosition().getLatitudeDegrees(), 1e-9);
		// 240000 ms is four minutes after the walk's start, the time of its fifth point.
		assertEquals(new Date(GpxFixture.WALK_START + 240000), walk.getPoint(4).getTime());
		assertEquals(3, GPSDatabag.get().getWaypoints().getWaypoints().size());

		// the unit stops: Send and Receive end with an error, Receive adds nothing
		socat.destroy();
		// Waiting for socat to end makes sure the pseudo-terminal is gone before the next Send.
		socat.waitFor();
		NotificationDispatcher.get().dispatchSelections(null, GPSDatabag.get().getWaypoints().getWaypoints().toArray());
		item(gps, "Send").doClick();
		assertEquals("Send failed", misc());
		GPSDatabag.init();
		item((JMenu) item(gps, "Receive"), "Tracks").doClick();
		assertTrue(GPSDatabag.get().getTracks().isEmpty());
		NotificationDispatcher.get().dispatchSelections(null, new Object[] { walk });
		item(gps, "Send").doClick();
		assertEquals("Send failed", misc());
		assertNotNull(GPSController.get().getFactory());
	}
}
