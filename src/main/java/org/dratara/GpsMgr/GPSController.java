package org.dratara.GpsMgr;

import com.diddlebits.gpslib4j.FeatureNotSupportedException;
import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSFactory;
import com.diddlebits.gpslib4j.ITransferListener;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.dratara.GpsMgr.converters.CurrentSelectionHolder;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.data.Setup;

/**
 * 
 * GPS Connection controller
 *
 */
public class GPSController implements ITransferListener {
	
	/** Registered GPS Model (name of the brand like 'Magellan' or 'Garmin' */
	private String brand;
	
	/** Name of the serial port used by the GPSController */
	private String portName;
	
	/** The GPS Port menu */
	private transient JMenu portMenu;
	
	/** The GPS Receive Menu */
	private transient JMenu receiveMenu;
	
	private transient JMenuItem sendMenu;
	
	/** The GPS instance */
	private transient GPS gps;
	
	/** Flag used by the GPS receiver to check if GPS is connected */
	private transient boolean connected;

	/** Set by errorReceived when the GPS answers the connection with an error */
	private transient boolean failed;
	
	private transient IGPSFactory factory;
	
	/**
	 * Setup the menu item
	 * @param menu menu bar
	 */
	public void setupMenu(JMenuBar menu) {
	    // Receive and Send stay disabled until createGpsInterface connects.
	    JMenu gpsMenu = new JMenu("GPS");
	    menu.add(gpsMenu);
	    gpsMenu.setMnemonic(KeyEvent.VK_G);
	    setupReceiveMenu(gpsMenu);
	    setupSendMenu(gpsMenu);
	    setupSetupMenu(gpsMenu);
	}

	private void setupSendMenu(JMenu gpsMenu) {
		sendMenu = new JMenuItem("Send");
		gpsMenu.add(sendMenu);
		sendMenu.setMnemonic(KeyEvent.VK_S);
		sendMenu.setEnabled(false);
	    sendMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		sendSelection();
	    	}
	    });
	}

	private void setupSetupMenu(JMenu gpsMenu) {
	    JMenu setupMenu = new JMenu("Setup");
	    gpsMenu.add(setupMenu);
	    setupMenu.setMnemonic(KeyEvent.VK_E);
		portMenu = new JMenu("Port");
		setupMenu.add(portMenu);
		portMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {}
			public void menuDeselected(MenuEvent e) {}
			public void menuSelected(MenuEvent e) {
				setupPortMenu();
			}			
		});
		setupModelMenu(setupMenu);
	}
	
    /** Called by the viewer when the port menu is selected */
    private void setupPortMenu() {
        // Rebuilt on every opening, so ports attached since the last opening are listed.
        portMenu.removeAll();
        Enumeration ports;
        ports = CommPortIdentifier.getPortIdentifiers();

        final ArrayList<String> portNames = new ArrayList<String>();
        while (ports.hasMoreElements()) {
            CommPortIdentifier c = (CommPortIdentifier) ports.nextElement();
            final String curPortName = c.getName();
            portNames.add(curPortName);
            JMenuItem curMenu = new JMenuItem(curPortName);
            portMenu.add(curMenu);
            curMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	portName = curPortName;
                	createGpsInterface();
                }
            });
        }
    }

    /**
     * Send the current data selection
     */
	protected void sendSelection() {
		// Sending does nothing until a GPS interface exists.
		if (gps == null)
			return;
		// Structures are walked between startObject and endObject. Plain IGPSData items are
		// visited as terminals. Any other selected object is ignored. finish() then sends the
		// collected waypoints, and the status bar tells whether all was sent.
		Object[] selections = CurrentSelectionHolder.get().getCurrentSelections();
		if (selections == null)
			return;
		SendGpsVisitor visitor = new SendGpsVisitor(gps);
		for (int cpt = 0; cpt < selections.length; cpt++) {
			if (selections[cpt] instanceof IGPSStructure) {
				IGPSStructure structure = (IGPSStructure)selections[cpt];
				visitor.startObject(structure);
				structure.visitStructure(visitor);
				visitor.endObject(structure);
			} else if (selections[cpt] instanceof IGPSData)
				visitor.terminalObject((IGPSData)selections[cpt]);
		}
		StatusBar.get().setMisc(visitor.finish() ? "Selection sent" : "Send failed");
	}

	/** Create the model menu, or select the brand directly if only one is available */
	private void setupModelMenu(JMenu setupMenu) {
    	Vector brands = GPS.GetBrands();
    	// With a single brand, it is chosen at once and no Model menu is shown.
    	if (brands.size() == 1) {
    		brand = (String)brands.get(0);
    		createGpsInterface();
    	} else {
    		JMenu modelMenu = new JMenu("Model");
    		setupMenu.add(modelMenu);
    		modelMenu.setMnemonic(KeyEvent.VK_M);
    		Enumeration brandElements = brands.elements();
    		while(brandElements.hasMoreElements()) {
    	        final String curBrand = (String)brandElements.nextElement();
    			JMenuItem curMenu = new JMenuItem(curBrand);
    			modelMenu.add(curMenu);
    	        curMenu.addActionListener(new ActionListener() {
    	            public void actionPerformed(ActionEvent e) {
    	            	brand = curBrand;
    	            	createGpsInterface();
    	            }
    	        });
    		}
    	}		
	}

	/**
	 * Create receive menu
	 * @param gpsMenu parent menu item
	 */
	private void setupReceiveMenu(JMenu gpsMenu) {
	    receiveMenu = new JMenu("Receive");
	    gpsMenu.add(receiveMenu);
	    receiveMenu.setMnemonic(KeyEvent.VK_R);
	    receiveMenu.setEnabled(false);

	    JMenuItem readAllMenu = new JMenuItem("All");
	    receiveMenu.add(readAllMenu);
	    readAllMenu.setMnemonic(KeyEvent.VK_A);
	    readAllMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		GPSDatabag.get().readAllFromGPS(gps);
	    	}
	    });

	    JMenuItem readTracksMenu = new JMenuItem("Tracks");
	    receiveMenu.add(readTracksMenu);
	    readTracksMenu.setMnemonic(KeyEvent.VK_T);
	    readTracksMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		GPSDatabag.get().readTracksFromGPS(gps);
	    	}
	    });

	    JMenuItem readWaypointsMenu = new JMenuItem("Waypoints");
	    receiveMenu.add(readWaypointsMenu);
	    readWaypointsMenu.setMnemonic(KeyEvent.VK_W);
	    readWaypointsMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		GPSDatabag.get().readWaypointsFromGPS(gps);
	    	}
	    });
	}

	/**
	 * Create the GPS interface and check if it is functional
	 */
	private synchronized void createGpsInterface() {
		// A brand and a port must both be chosen. Once a GPS exists, later port or brand picks are
		// ignored.
		if (brand == null || portName == null || gps != null)
			return;
    	CommPortIdentifier portId;
		try {
			portId = CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {
			e.printStackTrace();
			return;
		}
    	CommPort port;
		try {
			// Opens the port with owner name "ConnectionTest", waiting up to 5000 ms if it is
			// busy.
			port = portId.open("ConnectionTest", 5000);
		} catch (PortInUseException e) {
			e.printStackTrace();
			return;
		}
    	BufferedInputStream input;
    	BufferedOutputStream output;
		try {
			input = new BufferedInputStream(port.getInputStream());
	    	output = new BufferedOutputStream(port.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
			port.close();
			return;
		}
		// Must be reset before CreateInterface, so the wait below lasts until a listener callback
		// arrives.
		connected = false;
		failed = false;
		try {
			gps = GPS.CreateInterface(brand, input, output, this);
		} catch (FeatureNotSupportedException e) {
			e.printStackTrace();
			port.close();
			return;
		}
		// Waits on this object's monitor, which wait() releases. transferComplete sets connected,
		// errorReceived sets failed, both call notifyAll. Without either within 10 s the GPS counts
		// as not answering.
		long end = System.currentTimeMillis() + 10000;
		while(!connected && !failed && System.currentTimeMillis() < end)
				try {
					wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {}
		/* Handshake over. Remove listener */
		gps.removeTransferListener(this);
		// Not connected: the GPS is given up, so a later port or brand pick tries again. The port
		// stays open, as the library's reader still reads it.
		if (!connected) {
			gps = null;
			return;
		}
		
		try {
        	// Saves the factory to the config directory, so getFactory can return it later without
        	// a connected GPS.
        	FileOutputStream file = new FileOutputStream(new File(Setup.CONFIG_DIR, "factory"));
        	ObjectOutputStream os = new ObjectOutputStream(file);
        	os.writeObject(gps.getFactory());
        	file.close();
        } catch(Exception e) {
        	e.printStackTrace();
        }

		receiveMenu.setEnabled(true);
		sendMenu.setEnabled(true);
		StatusBar.get().setGPSStatus(brand + " -> " + portName);
	}
	
	// Method of the ITransferListener interface
	public synchronized void transferStarted(int number) {}

	// Method of the ITransferListener interface	
	public synchronized void transferComplete() {
		connected = true;
		System.out.println("Connected to GPS");
		notifyAll();
	}

	// Method of the ITransferListener interface
	public synchronized void errorReceived(Exception e) {
		System.out.println(e);
		failed = true;
		notifyAll();
	}

	private static GPSController Instance;
	
	/**
	 * Get method of the Singleton pattern.
	 * @return single instance of the GPSController
	 */
	public static GPSController get() {
		if (Instance == null)
			Instance = new GPSController();
		return Instance;
	}

	/**
	 * Returns the factory for the current GPS
	 * @return GPS factory.
	 */
	public IGPSFactory getFactory() {
		// A live GPS's factory takes precedence. Otherwise the one saved by createGpsInterface is
		// read back. If neither exists, null is returned.
		if (gps != null)
			factory = gps.getFactory();
		if (factory == null) {
		    try (FileInputStream file = new FileInputStream(new File(Setup.CONFIG_DIR, "factory"))) {
		    	ObjectInputStream in = new ObjectInputStream(file);
		    	factory = (IGPSFactory)in.readObject();
		    } catch(Exception e) {
		    	e.printStackTrace();
		    }
		}
		return factory;
	}
}
