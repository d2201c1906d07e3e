package org.dratara.GpsMgr.converters.input;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

/**
 * 
 *Abstract class whih stores/provide some features used in every file converter
 *
 */
public abstract class FileInputConverter extends InputConverter {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/** the wanted file filter */
	private FileFilter filter;
	/** the parent the file choosed shall be used */
	private Component parent;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Public functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Create an file importer
	 * 
	 * @param name name of the mehu entry
	 * @param convertersMenu the menu to add the entry to
	 * @param filter filter for the file chooser
	 * @param parent parent of the file-choosing window
	 */
	public FileInputConverter(String name, JMenu convertersMenu, FileFilter filter, Component parent) {
		super(name, convertersMenu);
		this.filter = filter;
		this.parent = parent;
	}

	/**
	 * Will ask for a file to import and pass it to the convertInput(FileInputStream) function
	 */
	@Override
	protected void convertInput() {
		// A new chooser is built on every call, so the dialog does not keep the last folder
		// between imports.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);

		// Cancelling or closing the dialog returns without reading anything.
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			
			FileInputStream in;
			try {
				in = new FileInputStream(selectedFile);
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is only reported on the console, and nothing is
				// imported.
				e.printStackTrace();
				return;
			}
		
			try {
				convertInput(in);
			} finally {
				try {
					// The stream is closed here once convertInput returns or throws, so
					// implementations must finish reading before they return and need not close it.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Helper functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * To implement. will make the convertion.
	 * @param in The opened stream to read tracking data from
	 */
	protected abstract void convertInput(FileInputStream in);
}
