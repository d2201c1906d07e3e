package org.dratara.JGeoCoordinate.tests;

import java.util.Iterator;
import java.util.Set;

import org.dratara.JGeoCoordinate.ConversionError;
import org.dratara.JGeoCoordinate.CoordinateTypeRepository;
import org.dratara.JGeoCoordinate.Datum;
import org.dratara.JGeoCoordinate.Datums;
import org.dratara.JGeoCoordinate.ICoordinateFactory;

/**
 * Looks up every registered coordinate type by name, prints the name, and asks its factory to
 * build a coordinate in the CH-1903 datum; a ConversionError from any factory fails the test.
 */
public class TestFactory extends BaseCoordinateTestCase 
{
	public void testCreate() throws ConversionError
	{
		// One fixed datum serves all types, so a single factory that rejects it fails the whole
		// test at that type.
		Datum datum = Datums.get().getByShortName("CH-1903") ;
		ICoordinateFactory factory ;
		
		Set types = CoordinateTypeRepository.get().getTypes() ;
		
		for (Iterator it = types.iterator(); it.hasNext();) {
			String name = (String) it.next();
			System.out.println(name);
			
			factory = CoordinateTypeRepository.get().getFactory(name) ;
			factory.create(datum) ;
		}
	}
	
}
