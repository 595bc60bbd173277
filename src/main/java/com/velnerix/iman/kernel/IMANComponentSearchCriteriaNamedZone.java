/*
 * A named-zone search criterion whose name and zone comparator are read through its component
 * type. The componentType is cast to IMANComponentSearchCriteriaNamedZoneType, and this object is
 * passed so the type can query the server by its uid. Tracing happens only while
 * Journal.assertActive() is true.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentSearchCriteriaNamedZone 
	extends IMANComponentSearchCriteria{

	/**
	 * Returns the zone's name as the server reports it. The journal entry is labelled
	 * "IMANComponentItem.getName", so traces for this method appear under that label.
	 */
	public java.lang.String getName() throws IMANException 
	{
		if(Journal.assertActive())
	        {
	            Journal.startMethod("IMANComponentItem.getName");
	            Journal.parameterIn(this.getUid());
	            Journal.parameterIn(this);
	            Journal.endParameter();
	        }
		 // This throws ClassCastException if componentType is not an
		 // IMANComponentSearchCriteriaNamedZoneType. Any remote failure arrives as the
		 // IMANException declared by the type method.
		 java.lang.String name = 
                ((com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZoneType) componentType).getName(this);

		 if(Journal.assertActive())
	        {
	            Journal.returnValue("Get Name", name);
	            Journal.endMethod();
	        }

		 return name;
	}

	/**
	 * Returns the comparator as the plain int stored on the server. The value is passed through
	 * unchanged, without any lookup or range check here.
	 */
	public int getZoneComparator() throws IMANException
	{
		if(Journal.assertActive())
	        {
	            Journal.startMethod("IMANComponentItem.getZoneComparator");
	            Journal.parameterIn(this.getUid());
	            Journal.parameterIn(this);
	            Journal.endParameter();
	        }

		int ZoneComparator = ((com.velnerix.iman.kernel.IMANComponentSearchCriteriaNamedZoneType) componentType).getZoneComparator(this);

		if(Journal.assertActive())
	        {
	            Journal.returnValue("Zone Comparator", ZoneComparator);
	            Journal.endMethod();
	        }

		return ZoneComparator;
	}
}
