/*
 * Main window of the GPS manager: it builds a dockable layout and a File, GPS, View and
 * Perspective menu bar, and it loads and saves the GPS data bag as XML. The constructor sets the
 * window size from Setup, then the docking factories and layout persistence before loading the
 * layout, then adds the viewport and status bar, and builds the menus last. main initialises
 * ellipsoids and datums and creates the config directory, then builds the GUI on the event thread.
 * Opening a file replaces the data bag and notifies listeners. Saving writes an XML envelope that
 * a visitor fills. Both remember the file name, which enables Save.
 */
package org.dratara.GpsMgr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.flexdock.docking.DockingManager;
import org.flexdock.docking.drag.effects.EffectsManager;
import org.flexdock.docking.drag.preview.GhostPreview;
import org.flexdock.docking.state.PersistenceException;
import org.flexdock.perspective.PerspectiveManager;
import org.flexdock.perspective.actions.OpenPerspectiveAction;
import org.flexdock.perspective.persist.FilePersistenceHandler;
import org.flexdock.perspective.persist.PersistenceHandler;
import org.flexdock.perspective.persist.xml.XMLPersister;
import org.flexdock.view.Viewport;
import org.flexdock.view.actions.DefaultDisplayAction;
import org.dratara.GpsMgr.converters.input.InputConverter;
import org.dratara.GpsMgr.converters.output.OutputConverter;
import org.dratara.GpsMgr.data.GPSDatabag;
import org.dratara.GpsMgr.data.NotificationDispatcher;
import org.dratara.GpsMgr.data.Setup;
import org.dratara.GpsMgr.data.XMLSaveVisitor;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.Ellipsoides;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class GpsMgr extends JFrame {
	private static final long serialVersionUID = -8927579358171949945L;
	/**
	 * Name of the layout file inside Setup.CONFIG_DIR, read and written by the
	 * FilePersistenceHandler.
	 */
	public static final String PERSPECTIVE_FILE = "perspectives.xml";

	/**
	 * Kept as a field so that setFilename can enable it once a file name is known.
	 */
	private JMenuItem saveMenu;
	/**
	 * Path of the last file opened or saved; null until then, in which case menuFileSave does
	 * nothing.
	 */
	private String filename;
	
	/**
	 * Default application constructor.
	 */
	public GpsMgr() {
		super("GPS Manager");
		/* Application initialisation */
		setSize(Setup.get().getWindowSize());
		// On closing, the current size is stored and Setup is saved before EXIT_ON_CLOSE ends the
		// program; menuFileExit goes through the same path.
		addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent e) {}
			public void windowClosing(WindowEvent e) {
				Setup.get().setWindowSize(GpsMgr.this.getSize());
				Setup.get().save();
			}
			public void windowClosed(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowActivated(WindowEvent e) {}
			public void windowDeactivated(WindowEvent e) {}
		});
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The dockable factory and the perspective factory are set before loadLayoutModel below,
		// so that the views named in a saved layout can be built when it loads.
		DockingManager.setDockableFactory(new ViewFactory());
		DockingManager.setFloatingEnabled(true); // enable floating
		EffectsManager.setPreview(new GhostPreview());
		PerspectiveManager.setFactory(new GPSPerspectiveFactory());
        PerspectiveManager.setRestoreFloatingOnLoad(true);
        
        // configure the PersistenceHandler with a location, then invoke loadLayoutModel.
        PerspectiveManager mgr = PerspectiveManager.getInstance();
        // This id matches GPSPerspectiveFactory.DEFAULT; that factory builds the Tree, Map and
        // Editor layout for any requested id.
        mgr.setDefaultPerspective(GPSPerspectiveFactory.DEFAULT);
        
        // main creates CONFIG_DIR before the GUI starts, so this file can be written there.
        PersistenceHandler persister = new FilePersistenceHandler(new File(Setup.CONFIG_DIR, PERSPECTIVE_FILE), 
          XMLPersister.newDefaultInstance());
        PerspectiveManager.setPersistenceHandler(persister);
        
        try {
        	// A false result counts as a first run and selects the default perspective. A
        	// PersistenceException, from a layout file in another format, also falls back to it.
        	// An IOException is only printed.
        	if (!DockingManager.loadLayoutModel()) {
        		System.out.println("First run");
        		/* This is the first run, fallback to default */
        		mgr.setCurrentPerspective(GPSPerspectiveFactory.DEFAULT);
        	}
        } catch(IOException ex) {
        	ex.printStackTrace();
        } catch (PersistenceException ex) {
        	System.out.println("New layout format");
    		/* This is the first run after new Docker setup, fallback to default */
        	mgr.setCurrentPerspective(GPSPerspectiveFactory.DEFAULT);
        }

        // With auto-persist on, layout changes are saved to the perspectives file without an
        // explicit save call.
        DockingManager.setAutoPersist(true);
        
    	Viewport viewport = new Viewport();
        add(viewport, BorderLayout.CENTER);

        add(StatusBar.get(), BorderLayout.SOUTH);
        
        // Menus are built last, after the docking setup, because the View menu's display actions
        // refer to the view ids configured above.
        setupMenu();
	}

	/**
	 * Setup the menu on the menu bar.
	 */
	private void setupMenu() {
	    JMenuBar menuBar = new JMenuBar();
	    setupFileMenu(menuBar);
	    // The GPS menu sits between File and View; GPSController may connect at once here if only
	    // one brand is known.
	    GPSController.get().setupMenu(menuBar);
	    setupViewMenu(menuBar);
	    setJMenuBar(menuBar);
	}

	/**
	 * Setup the File menu.
	 * @param menu menu bar
	 */
	private void setupFileMenu(JMenuBar menu) {
	    JMenu fileMenu = new JMenu("File");
	    menu.add(fileMenu);
	    
	    JMenuItem openMenu = new JMenuItem("Open");
	    fileMenu.add(openMenu);
	    openMenu.setMnemonic(KeyEvent.VK_O);
	    openMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
	    openMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		menuFileOpen();
	    	}
	    });
	    
	    saveMenu = new JMenuItem("Save");
	    fileMenu.add(saveMenu);
	    saveMenu.setMnemonic(KeyEvent.VK_S);
	    saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
	    saveMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		menuFileSave();
	    	}
	    });
	    // Save stays disabled until setFilename receives a non-null name.
	    saveMenu.setEnabled(false);

	    JMenuItem saveAsMenu = new JMenuItem("Save as");
	    fileMenu.add(saveAsMenu);
	    saveAsMenu.setMnemonic(KeyEvent.VK_A);
	    saveAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
	    saveAsMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		menuFileSaveAs();
	    	}
	    });

	    JMenu importMenu = new JMenu("Import");
	    fileMenu.add(importMenu);
	    // Import and Export entries are added by the converter classes, and the export side is
	    // given this frame.
	    InputConverter.registerConverters(importMenu);
	    
	    JMenu exportMenu = new JMenu("Export");
	    fileMenu.add(exportMenu);
	    OutputConverter.registerConverters(this, exportMenu);
	    
	    JMenuItem exitMenu = new JMenuItem("Exit");
	    fileMenu.add(exitMenu);
	    exitMenu.setMnemonic(KeyEvent.VK_E);
	    exitMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
	    exitMenu.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		menuFileExit();
	    	}
	    });
	}

	private void setupViewMenu(JMenuBar menu) {
	    JMenu viewMenu = new JMenu("View");
	    menu.add(viewMenu);
	    // Each action shows the dockable with this id; the ids must match those placed by
	    // GPSPerspectiveFactory, and "Setup" is not placed by the default layout.
	    DefaultDisplayAction action = new DefaultDisplayAction("Tree");
	    viewMenu.add(action);
	    action = new DefaultDisplayAction("Map");
	    viewMenu.add(action);
	    action = new DefaultDisplayAction("Editor");
	    viewMenu.add(action);
	    action = new DefaultDisplayAction("Setup");
	    viewMenu.add(action);
	    
	    JMenu perspectiveMenu = new JMenu("Perspective");
	    // The Perspective menu offers only the default perspective, so choosing it reapplies the
	    // Tree, Map and Editor layout.
	    OpenPerspectiveAction perspectiveAction = 
	        new OpenPerspectiveAction(GPSPerspectiveFactory.DEFAULT);
	    perspectiveMenu.add(perspectiveAction);

	    menu.add(perspectiveMenu);
	}

	/**
	 * Called when the Open menu is selected. Open a File Dialog.
	 */
	public void menuFileOpen() {
		JFileChooser dialog = new JFileChooser();
		int ret = dialog.showOpenDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION) {
			String curFilename = dialog.getSelectedFile().getAbsolutePath();
			if (curFilename != null)
				openFile(curFilename);
		}
	}
	
	private void openFile(String curFilename) {
		openXMLFile(curFilename);
	}
	
	private void openXMLFile(String curFilename) {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // Refuse DOCTYPE declarations so no external entities are resolved
	    try {
	        // If the parser does not support this feature, the exception is printed and parsing
	        // goes on with the factory's defaults.
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    }
	    DocumentBuilder builder;
        try {
	        builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
	        // This should never happen with a well behaved JVM.
	        e.printStackTrace();
	        // There is no way to read files without a builder, so the program ends; the return
	        // keeps the compiler sure that builder is assigned below.
	        System.exit(-1);
	        return;
        }
	    Document document;
        try {
	        // On a parse or read error the method returns before GPSDatabag.init, so the data
	        // already loaded stays untouched.
	        document = builder.parse(curFilename);
        } catch (SAXException e1) {
	        e1.printStackTrace();
	        return;
        } catch (IOException e1) {
	        e1.printStackTrace();
	        return;
        }
	    // The first child of the document is taken as the root, the GpsMgr element that saveXML
	    // writes.
	    Node main = document.getChildNodes().item(0);
	    // The data bag is reset before fromXML fills it, and listeners are then told of the change
	    // with this frame as the source.
	    GPSDatabag.init();
	    GPSDatabag.get().fromXML(main);
	    NotificationDispatcher.get().dispatchChange(this, GPSDatabag.get());
	    // The name is recorded only after a successful load, so Save then writes back to the same
	    // file.
	    setFilename(curFilename);
	}
	
	/**
	 * Called when the Save menu item is selected.
	 */
	public void menuFileSave() {
		if (filename != null)
			save(filename);
	}
	
	public void menuFileSaveAs() {
		JFileChooser dialog = new JFileChooser();
		int ret = dialog.showSaveDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION) {
			String curFilename = dialog.getSelectedFile().getAbsolutePath();
			if (curFilename != null)
				save(curFilename);
		}
	}
	
	private void save(String curFilename) {
		saveXML(curFilename);
	}
	
	private void saveXML(String curFilename) {
		FileOutputStream file;
		try {
	        // An existing file at this path is truncated; if it cannot be opened, nothing is
	        // written and the file name is left unchanged.
	        file = new FileOutputStream(curFilename);
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return;
        }
		BufferedOutputStream buffer = new BufferedOutputStream(file);
		// The encoding matches the UTF-8 declaration written on the next line. Auto-flush is off,
		// so text stays buffered until close.
		PrintStream out = new PrintStream(buffer, false, StandardCharsets.UTF_8);
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<GpsMgr>");
	    XMLSaveVisitor visitor = new XMLSaveVisitor(out, 1);
	    // The visitor writes the whole data bag between the opening and closing GpsMgr tags.
	    GPSDatabag.get().visitStructure(visitor);
		out.println("</GpsMgr>");
		try {
	        // Closing the buffer flushes the remaining text into the file; if the close fails, the
	        // file name is not recorded.
	        buffer.close();
	        file.close();
        } catch (IOException e) {
	        e.printStackTrace();
	        return;
        }
		setFilename(curFilename);
	}
	
	private void setFilename(String curFilename) {
		filename = curFilename;
		saveMenu.setEnabled(filename != null);
	}
	
	public void menuFileExit() {
		// Closes as the window does, so its listener saves the setup before EXIT_ON_CLOSE.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	/**
	 * Create the GUI and show it.  For thread safety,
	 * this method should be invoked from the
	 * event-dispatching thread.
	 */
	private static void createAndShowGUI(String[] args) {
		// The cross-platform look and feel is requested; if it cannot be set, Swing keeps its
		// default.
		String laf = UIManager.getCrossPlatformLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(laf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    //Create and set up the window.
		GpsMgr app = new GpsMgr();

	    // Exactly one argument is opened as a data file before the layout is restored and the
	    // window is shown.
	    if (args.length == 1)
	    	app.openFile(args[0]);

		DockingManager.restoreLayout();
	    app.setVisible(true);
    }

	public static void main(final String[] args) {
		try {
        	// Ellipsoids are set up before datums. Any failure ends the program with status -1
        	// before the GUI is built.
        	Ellipsoides.Init();
        	Datums.Init();
		} catch(Exception e) {
			System.out.println("Initialisation error: "+e.toString());
			System.exit(-1);
		}			
		// setup.xml, perspectives.xml and the GPS factory are written to the config directory.
		Setup.CONFIG_DIR.mkdirs();

	    // The GUI is built on the event-dispatching thread, as createAndShowGUI requires.
	    SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        		createAndShowGUI(args);
            }});
	}
}
