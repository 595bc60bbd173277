/*
 * A plane-zone search criterion whose coordinates and zone comparator are read through its
 * component type. The componentType is cast to IMANComponentSearchCriteriaPlaneZoneType and given
 * this object, so the server is queried by its uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentSearchCriteriaPlaneZone 
	extends IMANComponentSearchCriteria{

	/**
	 * Returns the coordinates array produced by the type. It is traced with returnValueArray
	 * because the result is a double array.
	 */
	public double[] getCoordinates() throws IMANException 
	{
		if(Journal.assertActive())
	        {
	            Journal.startMethod("IMANComponentSearchCriteriaPlaneZone.getCoordinates");
	            Journal.parameterIn(this.getUid());
	            Journal.parameterIn(this);
	            Journal.endParameter();
	        }
		 // This throws ClassCastException if componentType is not an
		 // IMANComponentSearchCriteriaPlaneZoneType.
		 double[] coordinates = 
                ((com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZoneType) componentType).getCoordinates(this);

		 if(Journal.assertActive())
	        {
	            Journal.returnValueArray("Get Coordinates", coordinates);
	            Journal.endMethod();
	        }

		 return coordinates;
	}

	/**
	 * Returns the comparator int read from the server by this zone's uid.
	 */
	public int getZoneComparator() throws IMANException
	{
		if(Journal.assertActive())
	        {
	            Journal.startMethod("IMANComponentSearchCriteriaPlaneZone.getZoneComparator");
	            Journal.parameterIn(this.getUid());
	            Journal.parameterIn(this);
	            Journal.endParameter();
	        }

		int ZoneComparator = ((com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZoneType) componentType).getZoneComparator(this);

		if(Journal.assertActive())
	        {
	            Journal.returnValue("Zone Comparator", ZoneComparator);
	            Journal.endMethod();
	        }

		return ZoneComparator;
	}
}
