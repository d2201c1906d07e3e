package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.IGPSDataReadVisitor;
import com.diddlebits.gpslib4j.IGPSDataWriteVisitor;
import com.diddlebits.gpslib4j.INamed;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.InvalidFieldValue;
import com.diddlebits.gpslib4j.Position;
import com.diddlebits.gpslib4j.RegexpStringValidator;
import com.diddlebits.gpslib4j.StringValidator;
import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectory;

import java.io.File;
import java.util.Date;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

public class PictureBag implements INamed, IPosition {
	// TODO if there is no timezone in the picture, a warning should be displayed
	// TODO and the default timezone should be addable in the pictureFolderBag
	private static final long serialVersionUID = -1198424284850372603L;

	private final static StringValidator pathValidator = createPathValidator();
	
	private String path = null;
	/**
	 * Time and position are transient and rebuilt lazily on first use, so only path and parent
	 * survive serialization.
	 */
	private transient Date time;
	private transient WGS84Coordinate position;
	
	// Pointer to the PictureFolderBag to which this picture belong.
	private PictureFolderBag parent = null;
	
	// Used for the file import.
	public PictureBag() {
	}
	
	public PictureBag(String path, PictureFolderBag parent) {
		this();
		this.path = path;
		this.parent = parent;
	}

	/**
	 * The EXIF DateTime is preferred. When there is no EXIF directory or reading fails, the file's
	 * last-modified time is used instead.
	 */
	private void setTimeFromPicture() {
		// try to read the EXIF data from the file.
		File file = new File(path);
		try {
			Metadata metadata = JpegMetadataReader.readMetadata(file);
			Directory directory = metadata.getDirectory(ExifDirectory.class);
			if (directory != null) {
				time = directory.getDate(ExifDirectory.TAG_DATETIME);
				return;
			}
		} catch (JpegProcessingException e) {
			e.printStackTrace();
		} catch (MetadataException e) {
			e.printStackTrace();
		}

		// assume it was taken at the same time the file was saved
		time = new Date(file.lastModified());
	}

	public void visit(IGPSDataReadVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("picture");
		visitor.stringField("path", true, path, pathValidator);
		visitor.endEntry();
	}

	public void visit(IGPSDataWriteVisitor visitor) throws InvalidFieldValue {
		visitor.startEntry("picture");
		path = visitor.stringField("path", true, path, pathValidator);
		visitor.endEntry();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private static StringValidator createPathValidator() {
		try {
			return new RegexpStringValidator("path", ".+", 255, false);
		} catch (InvalidFieldValue e) {
			e.printStackTrace();
			System.exit(-1);
			return null;
		}
	}

	/**
	 * The position is computed from the parent's track and then cached, until the parent's time
	 * offset changes.
	 */
	public Position getPosition() {
		if (position == null) {
			computePosition();
		}
		return GpsUtils.WGS84ToPosition(position);
	}

	/**
	 * Keeps the altitude of the current position, or takes 0 when none was computed yet.
	 */
	public void setPosition(Position position) {
		try {
			this.position = GpsUtils.PositionToWGS84(position, this.position == null ? 0 : this.position.getAltitude());
		} catch (ConversionError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shifts the picture time by the folder offset in seconds before searching the track. For
	 * example, a picture time of 1000 ms with an offset of -1 gives 0 ms. This needs the parent
	 * and its location holder to be set.
	 */
	private void computePosition() {
		Date gpsTime = new Date(getTime().getTime() + parent.getTimeOffset() * 1000L);
		FindPositionFromTimeVisitor visitor = new FindPositionFromTimeVisitor(gpsTime);
		parent.getLocationHolder().visitStructure(visitor);
		position = visitor.getPosition();
	}

	public Date getTime() {
		if (time == null) {
			setTimeFromPicture();
		}
		return time;
	}

	/**
	 * Forgets the position, so that the next getPosition places the picture again.
	 */
	void clearPosition() {
		position = null;
	}

	/*
	 * Used only during file read, do not use anywhere els.
	 */
	public void setParent(PictureFolderBag parent) {
		this.parent = parent;
	}

	public String getIdent() {
		// Returns everything after the last slash, and a path without a slash whole. For example,
		// "/a/b/img.jpg" gives "img.jpg".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public void setIdent(String ident) throws InvalidFieldValue {
		throw new InvalidFieldValue("ident", ident, "This field is not editable with this method");
	}

	public PictureFolderBag getParent() {
		return parent;
	}

	/**
	 * This is null until getPosition or setPosition has set it.
	 */
	public WGS84Coordinate getWGS84Position() {
		return position;
	}

}
