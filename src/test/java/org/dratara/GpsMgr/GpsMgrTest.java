package org.dratara.GpsMgr;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.dratara.GpsMgr.converters.input.GpxFixture;
import org.dratara.GpsMgr.data.Setup;
import org.junit.Test;

public class GpsMgrTest {
	@Test
	public void theWindowOpensWithItsMenusAndClosingSavesTheSetup() throws Exception {
		GpxFixture.prepare();
		new File(Setup.CONFIG_DIR, "setup.xml").delete();
		final GpsMgr[] app = new GpsMgr[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				app[0] = new GpsMgr();
			}
		});
		assertEquals("GPS Manager", app[0].getTitle());
		JMenuBar menus = app[0].getJMenuBar();
		assertEquals(4, menus.getMenuCount());
		assertEquals("File", menus.getMenu(0).getText());
		assertEquals("GPS", menus.getMenu(1).getText());
		assertEquals("View", menus.getMenu(2).getText());
		assertEquals("Perspective", menus.getMenu(3).getText());

		// closing the window, without ending the test run
		app[0].setSize(700, 500);
		app[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		app[0].dispatchEvent(new WindowEvent(app[0], WindowEvent.WINDOW_CLOSING));
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(Setup.CONFIG_DIR, "setup.xml"));
		saved.loadFromXML(in);
		in.close();
		assertEquals("700", saved.getProperty("windowWidth"));
		assertEquals("500", saved.getProperty("windowHeight"));
	}
}
