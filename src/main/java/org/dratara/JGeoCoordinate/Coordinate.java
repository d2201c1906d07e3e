/*
 * Base for coordinates tied to a non-null datum. Conversions to and from WGS84 pass through a
 * geodetic form in this coordinate's own datum, which subclasses produce or consume, with the
 * datum shift done in between. The public visit methods wrap read or write visitors in adapters
 * and hand them to the subclass's read-write visit.
 */
package org.dratara.JGeoCoordinate;

public abstract class Coordinate implements IDatumProjection	{
    private Datum datum;

    public Coordinate(Datum datum) throws ConversionError {
        // A null datum, such as the result of a failed lookup by name, is rejected here instead of
        // failing later in a conversion.
        if (datum == null)
            throw new ConversionError("Unknown datum");
        this.datum = datum;
    }

    public Datum getDatum() {
        return datum;
    }

    public WGS84Coordinate toWGS84() throws ConversionError {
        GeodeticCoordinate geodetic = toGeodeticWithoutDatumTransform();
        return geodetic.shiftToWGS84(datum);
    }

    public void fromWGS84(WGS84Coordinate in) throws ConversionError {
        GeodeticCoordinate shifted = in.shiftToDatum(getDatum());
        fromGeodeticWithoutDatumTransform(shifted);
    }

    abstract protected void fromGeodeticWithoutDatumTransform(GeodeticCoordinate geodetic)
			throws ConversionError;

	abstract protected GeodeticCoordinate toGeodeticWithoutDatumTransform()
			throws ConversionError;

	protected void setDatum(Datum newDatum) {
    	datum = newDatum;
    }
    
    public void visit(ICoordinateReadVisitor visitor) {
        visit(new ReadVisitorAdapter(visitor));
    }
    
    public void visit(ICoordinateWriteVisitor visitor) {
        visit(new WriteVisitorAdapter(visitor));
    }
    
    protected abstract void visit(ICoordinateReadWriteVisitor visitor);

    public abstract String getCoordinateType();
    
    public String toString() {
        return "(" + getDatum().getShortName() +")";
    }
    
    public abstract String positionToString();
}
