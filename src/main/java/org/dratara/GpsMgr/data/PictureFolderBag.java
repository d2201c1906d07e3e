/*
 * Groups a set of pictures with the settings needed to place and publish them: a time offset
 * between camera time and GPS time, and URL prefixes and postfixes for full-size images and
 * thumbnails. Pictures enter through addImage or fromXML, and each keeps a pointer back to this
 * folder. Each picture reads timeOffset and locationHolder from here to find its position on the
 * track. visitStructure reports the folder and then its pictures in time order. The write visit
 * updates the settings and clears every cached picture position, so the next lookup uses the new
 * offset.
 */
package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IGPSData;
import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.IntegerSpecification;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.RegexpStringValidator;
import com.diddlebits.gpslib4j.StringValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Node;

public class PictureFolderBag implements IGPSStructure, IGPSData {
	private static final long serialVersionUID = 8685853088048747200L;
	
	/**
	 * The time value is in seconds
	 * GPS time = local time + timeOffset
	 */
	private final static IntegerSpecification timeOffsetSpec = new IntegerSpecification(-86400, 86400, false);
	/**
	 * Both validators are built once at class load, and a pattern the library rejects ends the
	 * process.
	 */
	private final static StringValidator httpPrefixValidator = createHttpPrefixValidator();
	private final static StringValidator httpPostfixValidator = createHttpPostfixValidator();

	private String name;
	private int timeOffset = 0;
	/**
	 * These URL parts hold until a write visit or fromXML replaces them.
	 */
	private String fullSizeUrlPrefix = "http://toto.com/tutu";
	private String fullSizeUrlPostfix = "";
	private String thumbUrlPrefix = "http://toto.com/tutu";
	private String thumbUrlPostfix = "";

	// The GPS configuration that was current when the pictures were taken.
	private IGPSStructure locationHolder;

	/**
	 * PictureBag does not override equals or hashCode, so this set compares by identity and two
	 * pictures with the same path are both kept.
	 */
	private HashSet<PictureBag> images = new HashSet<PictureBag>();

	public PictureFolderBag() {
	}

	/**
	 * The no-arg constructor leaves locationHolder null, and fromXML does not set it.
	 */
	public PictureFolderBag(IGPSStructure locationHolder) {
		this();
		this.locationHolder = locationHolder;
	}

	public PictureFolderBag(String name, IGPSStructure locationHolder) {
		this(locationHolder);
		this.name = name;
	}

	private static StringValidator createHttpPrefixValidator() {
		try {
			// Accepts http or https, a host of letters, digits, dots and hyphens, a slash, an
			// optional tilde, then path characters, up to 50 characters.
			return new RegexpStringValidator("URL prefix", "https?://[a-zA-Z0-9.-]+/~?[a-zA-Z0-9_/\\.-]*", 50, true);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			System.exit(-1);
			return null;
		}
	}

	private static StringValidator createHttpPostfixValidator() {
		try {
			// The pattern ends in *, so an empty postfix is valid.
			return new RegexpStringValidator("URL postfix", "[a-zA-Z0-9_/\\.-]*", 50, true);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			System.exit(-1);
			return null;
		}
	}

	/**
	 * Sorting calls getTime on every picture, which reads that file's EXIF data the first time.
	 * The result is a new list, so changing it leaves images untouched; pictures taken at the same
	 * time are all kept.
	 */
	public Collection<PictureBag> getTimeSortedPictures() {
		ArrayList<PictureBag> sorted = new ArrayList<PictureBag>(this.images);
		Collections.sort(sorted, new Comparator<PictureBag>() {
			public int compare(PictureBag o1, PictureBag o2) {
				// Pictures with equal times compare as 0, and the list sort is stable, so both
				// stay in set iteration order.
				return o1.getTime().compareTo(o2.getTime());
			}
		});
		return sorted;
	}

	public void visitStructure(IStructureVisitor visitor) {
		// The folder is reported before its pictures, so a visitor sees the settings first.
		visitor.terminalObject(this);

		Iterator<PictureBag> it = getTimeSortedPictures().iterator();
		while (it.hasNext()) {
			PictureBag cur = it.next();
			visitor.terminalObject(cur);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Removes a picture of this folder, matched by identity
	 */
	public boolean delete(Object userObject) {
		return GPSDataFolder.removeSame(images, userObject);
	}

	public void fromXML(Node main) {
		// The element must carry a name attribute, otherwise getNamedItem returns null and this
		// line throws.
		name = main.getAttributes().getNamedItem("name").getNodeValue();
		Node cur = main.getFirstChild();
		RestoreFromXMLVisitor visitor = new RestoreFromXMLVisitor();
		PictureFolderBag copy;

		for (; cur != null; cur = cur.getNextSibling()) {
			// Only element children named object are restored; text and whitespace nodes are
			// skipped.
			if (cur.getNodeName().equals("object")) {
				Object restored = visitor.restore(cur);
				if (restored instanceof PictureBag) {
					PictureBag data = (PictureBag) restored;
					// The parent is set so the picture can reach timeOffset and locationHolder.
					data.setParent(this);
					images.add(data);
				} else {
					// Any restored object that is not a picture is taken as a folder holding the
					// saved settings; only its five setting fields are copied, not its pictures.
					copy = (PictureFolderBag) restored;
					timeOffset = copy.timeOffset;
					fullSizeUrlPrefix = copy.fullSizeUrlPrefix;
					fullSizeUrlPostfix = copy.fullSizeUrlPostfix;
					thumbUrlPrefix = copy.thumbUrlPrefix;
					thumbUrlPostfix = copy.thumbUrlPostfix;
				}
			}
		}
	}

	public void visit(IGPSDataReadVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("pictures");
		visitor.intField("time offset", true, timeOffset, timeOffsetSpec);
		visitor.stringField("full size URL prefix", true, fullSizeUrlPrefix, httpPrefixValidator);
		visitor.stringField("full size URL postfix", true, fullSizeUrlPostfix, httpPostfixValidator);
		visitor.stringField("thumb URL prefix", true, thumbUrlPrefix, httpPrefixValidator);
		visitor.stringField("thumb URL postfix", true, thumbUrlPostfix, httpPostfixValidator);
		visitor.endEntry();
	}

	/**
	 * A missing time offset keeps the current value, and a missing URL field is replaced by a
	 * default so none of them stays null. The pictures are placed again with the offset.
	 */
	public void visit(IGPSDataWriteVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("pictures");
		try {
			// If the field is missing, NullField is thrown before the assignment, so timeOffset
			// keeps its current value.
			timeOffset = (int) visitor.intField("time offset", true, timeOffset, timeOffsetSpec);
		} catch (IGPSDataWriteVisitor.NullField e) {
			e.printStackTrace();
		}
		// Cached positions are cleared even when the offset did not change, so each picture
		// recomputes on its next getPosition.
		for (PictureBag image : images) {
			image.clearPosition();
		}
		fullSizeUrlPrefix = visitor.stringField("full size URL prefix", true, fullSizeUrlPrefix, httpPrefixValidator);
		if (fullSizeUrlPrefix == null) {
			// These defaults differ from the field initialisers and apply only when the visitor
			// returns null.
			fullSizeUrlPrefix = "http://toto.com/pics/";
		}
		fullSizeUrlPostfix = visitor.stringField("full size URL postfix", true, fullSizeUrlPostfix, httpPostfixValidator);
		if (fullSizeUrlPostfix == null) {
			fullSizeUrlPostfix = "";
		}
		thumbUrlPrefix = visitor.stringField("thumb URL prefix", true, thumbUrlPrefix, httpPrefixValidator);
		if (thumbUrlPrefix == null) {
			thumbUrlPrefix = "http://toto.com/pics/thumb-";
		}
		thumbUrlPostfix = visitor.stringField("thumb URL postfix", true, thumbUrlPostfix, httpPostfixValidator);
		if (thumbUrlPostfix == null) {
			thumbUrlPostfix = "";
		}
		visitor.endEntry();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void addImage(String absolutePath) {
		// Each call makes a new picture, so adding the same path twice gives two entries.
		images.add(new PictureBag(absolutePath, this));
	}

	public IGPSStructure getLocationHolder() {
		return locationHolder;
	}

	public int getTimeOffset() {
		return timeOffset;
	}

	public String getFullSizeUrlPrefix() {
		return fullSizeUrlPrefix;
	}

	public String getThumbUrlPrefix() {
		return thumbUrlPrefix;
	}

	public String getFullSizeUrlPostfix() {
		return fullSizeUrlPostfix;
	}

	public String getThumbUrlPostfix() {
		return thumbUrlPostfix;
	}
}
