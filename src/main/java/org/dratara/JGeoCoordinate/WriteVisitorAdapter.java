/*
 * Adapts a write-only visitor to the read-write visitor interface: each field callback ignores the
 * current value it is handed and returns whatever the wrapped visitor produces from the field
 * description alone.
 */
package org.dratara.JGeoCoordinate;

import java.util.Set;

public class WriteVisitorAdapter implements ICoordinateReadWriteVisitor 
{
	private ICoordinateWriteVisitor visitor ;
	
	public WriteVisitorAdapter(ICoordinateWriteVisitor visitor)
	{
		this.visitor = visitor ;
	}

	
	public long integerField(CoordinateFieldDescription desc, long value) 
	{
		return visitor.integerField(desc) ;
	}

	public double floatField(CoordinateFieldDescription desc, double value) 
	{
		return visitor.floatField(desc) ;
	}

	public String enumField(CoordinateFieldDescription desc, Set definition, String value) 
	{
		return visitor.enumField(desc) ;
	}

	public Angle angleField(CoordinateFieldDescription desc, Angle value) 
	{
		return visitor.angleField(desc) ;
	}
}
