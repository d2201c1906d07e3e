/*
 * Holds the application settings as one lazily created instance whose setters fire property change
 * events through the JGoodies Model base class. get creates the instance and loads setup.xml from
 * the .GpsMgr folder in the user's home directory, in the Properties XML format. load and save
 * cover five values: datum, coordinate type, map location, window width and window height. Any
 * value absent from the file keeps its default, and a file that cannot be opened or parsed leaves
 * all of them at their defaults.
 */
package org.dratara.GpsMgr.data;

import com.diddlebits.gpslib4j.Position;
import com.jgoodies.binding.beans.Model;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.Coordinate;
import org.dratara.JGeoCoordinate.CoordinateTypeRepository;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.ICoordinateFactory;
import org.dratara.JGeoCoordinate.WGS84Coordinate;

/**
 * This class represent the primary configuration of the application itself (as
 * opposed to the configuration of the uploadable data).
 */
public class Setup extends Model {
	private static final long serialVersionUID = -5310810039117711719L;

	//-------------- properties that can be observed while they change.
	public static final String PROPERTYNAME_DATUM = "datumName";
	public static final String PROPERTYNAME_COORDINATE_TYPE = "coordinateTypeName";
	public static final String PROPERTYNAME_MAP_LOCATION = "mapLocation";
	public static final String PROPERTYNAME_WINDOW_WIDTH = "windowWidth";
	public static final String PROPERTYNAME_WINDOW_HEIGHT = "windowHeight";
	public static final String PROPERTYNAME_GOOGLE_MAP_KEY = "googleMapKey";

	//-------------- All those values are not directly editable.
	private Datum datum = Datums.get().getWGS84();
	/**
	 * The coordinate factory is looked up by the name "lat/lon".
	 */
	private ICoordinateFactory coordinateFactory = CoordinateTypeRepository.get().getFactory("lat/lon");
	private File mapLocation = null;
	private Dimension windowSize = new Dimension(800, 600);
	private String googleMapKey = "YOUR_GOOGLE_MAP_KEY";

	public final static File CONFIG_DIR = new File(System.getProperty("user.home") + "/.GpsMgr");
	private final static String SETUP_FILE = "setup.xml";

	private static Setup singleton;
	/**
	 * The first call creates and loads the instance, and later calls return the same one; the null
	 * check has no locking.
	 */
	public static Setup get() {
		if (singleton == null) {
			singleton = new Setup();
			singleton.load();
		}
		return singleton;
	}

	
	private void load() {
		Properties properties = new Properties();
		InputStream stream;
		
		try {
			stream = new FileInputStream(new File(CONFIG_DIR, SETUP_FILE));
		} catch (FileNotFoundException e) {
			System.out.println("Cannot open the " + SETUP_FILE + " file");
			return;
		}

		// The stream is opened in the block above so a missing file can be reported apart from a
		// read error; this statement closes it in every case.
		try (stream) {
			properties.loadFromXML(stream);
		} catch (InvalidPropertiesFormatException e) {
			System.out.println("Cannot parse the " + SETUP_FILE + " file");
			return;
		} catch (IOException e) {
			System.out.println("Cannot read the " + SETUP_FILE + " file");
			return;
		}

		// Each key falls back to the current value, so a missing windowWidth gives "800" and then
		// 800. A non-numeric width or height throws NumberFormatException, which is not caught
		// here.
		setDatumName(properties.getProperty(PROPERTYNAME_DATUM, getDatumName()));
		setCoordinateTypeName(properties.getProperty(PROPERTYNAME_COORDINATE_TYPE,
				getCoordinateTypeName()));
		setMapLocation(properties.getProperty(PROPERTYNAME_MAP_LOCATION, getMapLocation()));
		setWindowWidth(Integer.parseInt(properties.getProperty(PROPERTYNAME_WINDOW_WIDTH, Integer
				.toString(getWindowWidth()))));
		setWindowHeight(Integer.parseInt(properties.getProperty(PROPERTYNAME_WINDOW_HEIGHT, Integer
				.toString(getWindowHeight()))));
	}

	
	/**
	 * Returns false when the file cannot be opened or written. CONFIG_DIR is not created here, so
	 * a missing folder makes the open fail.
	 */
	public boolean save() {
		Properties properties = new Properties();
		OutputStream stream;

		properties.setProperty(PROPERTYNAME_DATUM, getDatumName());
		properties.setProperty(PROPERTYNAME_COORDINATE_TYPE, getCoordinateTypeName());
		properties.setProperty(PROPERTYNAME_MAP_LOCATION, getMapLocation());
		properties.setProperty(PROPERTYNAME_WINDOW_WIDTH, Integer.toString(getWindowWidth()));
		properties.setProperty(PROPERTYNAME_WINDOW_HEIGHT, Integer.toString(getWindowHeight()));

		try {
			// false means the file is replaced rather than appended to.
			stream = new FileOutputStream(new File(CONFIG_DIR, SETUP_FILE), false);
		} catch (FileNotFoundException e) {
			System.out.println("Cannot open the " + SETUP_FILE + " file");
			return false;
		}

		try (stream) {
			properties.storeToXML(stream, "");
		} catch (IOException e) {
			System.out.println("Cannot write the " + SETUP_FILE + " file");
			return false;
		}
		return true;
	}

	
	// No configuration at the moment, for a singleton.
	private Setup() {
	}

	public String getCoordinateTypeName() {
		return coordinateFactory.getName();
	}

	public void setCoordinateTypeName(String coordinateType) {
		String old = getCoordinateTypeName();
		coordinateFactory = CoordinateTypeRepository.get().getFactory(coordinateType);
		// The event carries the names before and after the lookup, so listeners see the resolved
		// factory name rather than the argument.
		firePropertyChange(PROPERTYNAME_COORDINATE_TYPE, old, getCoordinateTypeName());
	}

	public void setMapLocation(String mapLocation) {
		File newValue = new File(mapLocation);
		// A path that cannot be read is ignored with no event, and the previous location stays.
		if (newValue.canRead()) {
			String old = getMapLocation();
			this.mapLocation = newValue;
			firePropertyChange(PROPERTYNAME_MAP_LOCATION, old, getMapLocation());
		}
	}

	public String getMapLocation() {
		// An unset location is returned and saved as an empty string.
		return mapLocation == null ? "" : mapLocation.getAbsolutePath();
	}
	
	public File getMapLocationFile() {
		return mapLocation;
	}

	public String getDatumName() {
		return datum.getLongName();
	}

	public void setDatumName(String datum) {
		String old = getDatumName();
		this.datum = Datums.get().getByLongName(datum);
		firePropertyChange(PROPERTYNAME_DATUM, old, getDatumName());
	}

	public Datum getDatum() {
		return datum;
	}

	public ICoordinateFactory getCoordinateFactory() {
		return coordinateFactory;
	}

	// conversion function wrapping the library
	public Coordinate gps2coordinate(Position value, double altitude) throws ConversionError {
		// Degrees are converted to radians for the library, so 90 degrees becomes PI/2.
		WGS84Coordinate wgs84 = new WGS84Coordinate(value.getLatitudeDegrees() * Math.PI / 180, value
				.getLongitudeDegrees()
				* Math.PI / 180, altitude);
		// A coordinate of the chosen type in the chosen datum is created and then filled from the
		// WGS84 value.
		Coordinate dest = getCoordinateFactory().create(getDatum());
		dest.fromWGS84(wgs84);
		return dest;
	}

	public Dimension getWindowSize() {
		return windowSize;
	}

	public void setWindowWidth(int width) {
		int old = windowSize.width;
		// The shared Dimension is changed in place, so a caller holding the result of
		// getWindowSize sees the new width.
		windowSize.width = width;
		firePropertyChange(PROPERTYNAME_WINDOW_WIDTH, old, windowSize.width);
	}

	public int getWindowWidth() {
		return windowSize.width;
	}

	public void setWindowHeight(int height) {
		int old = windowSize.height;
		windowSize.height = height;
		firePropertyChange(PROPERTYNAME_WINDOW_HEIGHT, old, windowSize.height);
	}

	public int getWindowHeight() {
		return windowSize.height;
	}
	
	public void setWindowSize(Dimension size) {
		// A copy is stored and no event is fired; later width and height changes apply to this
		// copy.
		windowSize = (Dimension) size.clone();
	}

	public String getGoogleMapKey() {
		return googleMapKey;
	}

	public void setGoogleMapKey(String googleMapKey) {
		String old = this.googleMapKey;
		this.googleMapKey = googleMapKey;
		firePropertyChange(PROPERTYNAME_GOOGLE_MAP_KEY, old, this.googleMapKey);
	}
}
