package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
  IMANComponent for SearchCriteria saved in a Concert server
*/
public class IMANComponentSearchCriteriaBoxZone extends IMANComponentSearchCriteria
{
	
	/**
		double[] getCoordinates
		Gets The coordinatesdefined for this utility.
		@return double[], The  coordinates in double array.
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaBoxZoneType#getZoneComparator(IMANComponentSearchCriteriaBoxZone)
		@see class IMANComponentSearchCriteriaBoxZoneType
		@see class IMANComponentFactory
	*/
	
	public double[] getCoordinates()
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentItem.getCoodinates");
			Journal.parameterIn(getUid());
			Journal.parameterIn(this);
			Journal.endParameter();
		}
		// Every call asks the server through the component type, and nothing is kept here.
		// componentType must be an IMANComponentSearchCriteriaBoxZoneType or the cast throws
		// ClassCastException.
		double d[] = ((IMANComponentSearchCriteriaBoxZoneType)componentType).getCoordinates(this);
		if(Journal.assertActive())
		{
			Journal.returnValueArray("Get Coordinates",d);
			Journal.endMethod();
		}
		return d;
	}
	
	/**
		int getZoneComparator
		Gets the zone comparator defined for this utility.
		@return int, integer comparator of SearchCriteriaZoneComparison class
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaBoxZoneType#getCoordinates(IMANComponentSearchCriteriaBoxZone)
		@see IMANComponentSearchCriteriaBoxZoneType
	*/
	
	public int getZoneComparator()
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentItem.getZoneComparator");
			Journal.parameterIn(getUid());
			Journal.parameterIn(this);
			Journal.endParameter();
		}
		// Same path as getCoordinates: a server query through the type, with the same cast
		// requirement on componentType.
		int i = ((IMANComponentSearchCriteriaBoxZoneType)componentType).getZoneComparator(this);
		if(Journal.assertActive())
		{
			Journal.returnValue("Zone Comparator",i);
			Journal.endMethod();
		}
		return i;
	}	
}
