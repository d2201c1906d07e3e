/*
 * Opens the main window and checks its title and its four menus. It then checks that closing the
 * window and choosing File > Exit both write the setup to setup.xml in the configuration
 * directory. Each test reads that file back as XML properties and compares the window size with
 * what it set just before; the Exit test also compares the coordinate type.
 */
package org.dratara.GpsMgr;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.Setup;
import org.junit.Test;

public class GpsMgrTest {
	/** The program's window, which closes without ending the test run */
	private static GpsMgr start() throws Exception {
		GpxFixture.prepare();
		final GpsMgr[] app = new GpsMgr[1];
		// The frame is built on the event thread; invokeAndWait blocks until it exists, and the
		// one-slot array carries it out of the anonymous class.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				app[0] = new GpsMgr();
			}
		});
		app[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return app[0];
	}

	private static Properties savedSetup() throws Exception {
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(Setup.CONFIG_DIR, "setup.xml"));
		saved.loadFromXML(in);
		in.close();
		return saved;
	}

	@Test
	public void theWindowOpensWithItsMenusAndClosingSavesTheSetup() throws Exception {
		GpsMgr app = start();
		assertEquals("GPS Manager", app.getTitle());
		JMenuBar menus = app.getJMenuBar();
		assertEquals(4, menus.getMenuCount());
		assertEquals("File", menus.getMenu(0).getText());
		assertEquals("GPS", menus.getMenu(1).getText());
		assertEquals("View", menus.getMenu(2).getText());
		assertEquals("Perspective", menus.getMenu(3).getText());

		app.setSize(700, 500);
		app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
		Properties saved = savedSetup();
		assertEquals("700", saved.getProperty("windowWidth"));
		assertEquals("500", saved.getProperty("windowHeight"));
	}

	@Test
	public void fileExitSavesTheSetupToo() throws Exception {
		GpsMgr app = start();
		// Set just before Exit, so the saved value shows that the setup was written then.
		Setup.get().setCoordinateTypeName("CH-1903");
		app.setSize(640, 480);
		JMenu file = app.getJMenuBar().getMenu(0);
		// getItem returns null for separators, hence the null check before the text is read.
		for (int cpt = 0; cpt < file.getItemCount(); cpt++)
			if (file.getItem(cpt) != null && "Exit".equals(file.getItem(cpt).getText()))
				file.getItem(cpt).doClick();
		Properties saved = savedSetup();
		assertEquals("CH-1903", saved.getProperty("coordinateTypeName"));
		assertEquals("640", saved.getProperty("windowWidth"));
	}
}
