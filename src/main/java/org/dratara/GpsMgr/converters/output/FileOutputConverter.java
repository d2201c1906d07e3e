package org.dratara.GpsMgr.converters.output;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.InvalidFieldValue;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.filechooser.FileFilter;

import org.dratara.GpsMgr.data.IGPSStructure;
import org.dratara.GpsMgr.editors.map.StyleFindVisitor;

/**
 * Ways to exports data into a file.
 *
 */
public abstract class FileOutputConverter extends OutputConverter {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// static
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/** Data type used to search for icon */
	protected static final Class[] iconType = new Class[] {ImageIcon.class};
	
	/** Data type used to search for color */
	private static final Class[] colorType = new Class[] {Color.class};
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Protected members
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/** file filter to store the files in */
	FileFilter filter;
	/** parent for the dialog to import file */
	Component parent;
	/** true if a position has been set */
	protected boolean positionSet;
	
	/** list of know icons. Used by childrens */
	private Set<String> knownIcons;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// Public functions
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	public FileOutputConverter(String name, FileFilter filter, Component parent, JMenu convertersMenu) {
		super(name, convertersMenu);
		/** Set the parameters */
		this.filter = filter;
		this.parent = parent;
	}
	
	@Override
	public void setGpsNodes(Collection nodes) {
		/* open dialog to find the file to write into */
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			FileOutputStream out;
			try {
				// false truncates an existing file, and no confirmation is asked before
				// overwriting.
				out = new FileOutputStream(chooser.getSelectedFile(), false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			// fillFile flushes its buffered PrintStream before the close below. Closing only this
			// raw stream would not push the buffered bytes out.
			try {
				fillFile(out, nodes);
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	// helper functions
	/////////////////////////////////////////////////////////////////////////////////

	/**
	 * Will fill the file with the datas
	 * @param outFile stream to write into
	 * @param nodes data to fill into the stream
	 */
	protected void fillFile(FileOutputStream outFile, Collection nodes) {
		// A fresh set per file, so each file records every icon once. isKnownIconOrAdd is only
		// usable after this line.
		knownIcons = new HashSet<String>();
		
		positionSet = false;
		PrintStream out = new PrintStream(new BufferedOutputStream(outFile));
		printContent(out, nodes);
		
		// Flush rather than close, because closing the PrintStream would also close outFile, which
		// setGpsNodes closes itself. The PrintStream keeps write errors to itself, so they are
		// printed here.
		out.flush();
		if (out.checkError())
			System.err.println("Error while writing the file, it is incomplete");
	}
	
	/**
	 * @param gps data
	 * @return the color of such a track/waypoint
	 */
	protected String getColor(IGPSData data) {
		// FF0000 is kept when the style visit throws InvalidFieldValue.
		String color = "FF0000";
		
		try {
			StyleFindVisitor visitor = new StyleFindVisitor(colorType);
			data.visit(visitor);
			
			Color wantedColor = (Color) visitor.getBestStyle();
			// The mask drops the alpha byte. toHexString omits leading zeros, so blue gives "ff",
			// which the loop below pads to "0000ff".
			color = Integer.toHexString(wantedColor.getRGB() & 0x00FFFFFF);
		} catch (InvalidFieldValue e) {
		} 
		
		while (color.length() < 6)
			color = "0" + color;
		
		return color;
	}
	
	/**
	 * Will print the nodes using the printVisitor returned by #createPrintVisitor
	 * 
	 * @param out the stream to print into
	 * @param nodes all the nodes to print
	 */
	protected void printContent(PrintStream out, Collection nodes) {
		Iterator it = nodes.iterator();
		FileSaveVisitor visitor = createPrintVisitor(out);

		// Call order: startFile, then for each structure startObject, its visitStructure and
		// endObject. Plain IGPSData gets terminalObject, other objects are ignored, and endFile
		// comes last.
		visitor.startFile();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof IGPSStructure) {
				IGPSStructure structure = (IGPSStructure) object;
				visitor.startObject(structure);
				
				structure.visitStructure(visitor);
				
				visitor.endObject(structure);
			} else if (object instanceof IGPSData) {
				visitor.terminalObject((IGPSData) object);
			}
		}
		visitor.endFile();
	}
	
	/**
	 * @return the object to use to print the nodes
	 */
	protected abstract FileSaveVisitor createPrintVisitor(PrintStream out);

	/**
	 * Checks the icon and adds it to the known ones if it is not there yet
	 * @param iconName icon name
	 * @return true if the icon was already known
	 */
	protected boolean isKnownIconOrAdd(String iconName) {
		// The first call for a name records it and returns false. Every later call for it in the
		// same file returns true.
		if (knownIcons.contains(iconName))
			return true;
		
		knownIcons.add(iconName);
		return false;
	}
}
