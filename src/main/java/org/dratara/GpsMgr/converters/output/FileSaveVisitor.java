package org.dratara.GpsMgr.converters.output;

import java.io.PrintStream;

import org.dratara.GpsMgr.data.IStructureVisitor;

/**
 * Class that will write/read information from the PrintStream as long as structure visitor advances
 *
 */
public abstract class FileSaveVisitor implements IStructureVisitor {
	/** the stream to write into */
	protected PrintStream out;
	
	/**
	 * Create a print visitor
	 * @param out out to write
	 */
	public FileSaveVisitor(PrintStream out) {
		// The visitor writes into this stream but never closes it. Closing the file is left to the
		// converter that created it.
		this.out = out;
	}
	
	/**
	 * First call of the visitor
	 */
	public abstract void startFile();

	/**
	 * Final call of the visitor
	 */
	public abstract void endFile();
}
