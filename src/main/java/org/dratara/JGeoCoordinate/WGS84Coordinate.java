package org.dratara.JGeoCoordinate;

public class WGS84Coordinate extends GeodeticCoordinate 
{
	/** Cached geocentric values */
	private GeocentricCoordinate geocentric = null ;

	/** Create an unset coordinate. */
	public WGS84Coordinate() throws ConversionError
	{
		super(Datums.get().getWGS84()) ;
	}
	
	/** Create a coordinate with fixed data. */
	public WGS84Coordinate(double lat,double lon,double alt) throws ConversionError 
	{
		super(Datums.get().getWGS84(), lat, lon, alt) ;		
	}

	/** Create a coordinate with fixed data and optional geocentric */
	public WGS84Coordinate(double lat, double lon, double alt, GeocentricCoordinate xyz) throws ConversionError
	{
		this(lat,lon,alt) ;
		// Nothing checks that xyz matches lat/lon/alt. The cache gets a new object built from xyz,
		// not the caller's instance.
		if (null != xyz) geocentric = new GeocentricCoordinate(xyz) ;
	}

	/** Create a coordinate with fixed data. */
	public WGS84Coordinate(Angle lat,Angle lon,double alt) throws ConversionError
	{
		this(lat.getRadian(),lon.getRadian(),alt) ;
	}

	protected void fromGeodeticWithoutDatumTransform(GeodeticCoordinate in) throws ConversionError
	{
		super.fromGeodeticWithoutDatumTransform(in) ;
		// The position may have changed, so the cached X,Y,Z are dropped and recomputed on the
		// next request.
		geocentric = null ;
	}
		
	/**
	 * Get the geo-centric coordinate of this point.
	 * @return the cached geocentric coordinate
	 * @throws ConversionError 
	 */
	public GeocentricCoordinate getGeocentric() throws ConversionError 
	{
		// Returns the cached instance itself, so a caller who changes it changes the cache.
		if (null == geocentric){
			geocentric = new GeocentricCoordinate(Datums.get().getWGS84()) ;
			geocentric.fromGeodeticWithoutDatumTransform(this) ;
		}
		return geocentric ;
	}
	
	/**
	 * Shift the X,Y,Z coordinate to a new Datum.
	 * @param datum
	 * @return the newly created coordinate
	 * @throws ConversionError
	 */
	public GeodeticCoordinate shiftToDatum(Datum datum) throws ConversionError 
	{
		// Identity check. WGS84 has zero shift parameters, so only the datum tag changes.
		if (datum == Datums.get().getWGS84()) 
		{
			return new GeodeticCoordinate(datum, latitude, longitude, altitude) ;
		}
		
		GeocentricCoordinate shiftedGeocentric
			= getGeocentric().shiftDatum(datum);
		return shiftedGeocentric.toGeodeticWithoutDatumTransform();
	}
}
