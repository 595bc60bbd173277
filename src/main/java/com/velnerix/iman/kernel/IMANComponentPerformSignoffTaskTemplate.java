package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Class used to model an IMAN <code>EPMPerformSignoffTaskTemplate</code>
 * business object. This class essentially provides a 'glue' layer to modeling data
 * contained in a <code>EPMPerformSignoffTaskTemplate</code> object.
 */
public class IMANComponentPerformSignoffTaskTemplate extends IMANComponentTaskTemplate
{
	/**
	 * BO type used to store a PerformSignoff task definition.
	 */
	public static final String TYPE_NAME = "EPMPerformSignoffTaskTemplate" ;

	/**
	 * Name of the reviewer task quorum property.
	 */
	public static final String PROP_REVIEW_TASK_QUOROM = "review_task_quorum" ;

	/**
	 * Name of the signoff profiles relation name.
	 */
	public static final String PROP_SIGNOFF_PROFILES = "signoff_profiles" ;

/**
 * Returns the number of approvals required to complete the given signoff task.
 *
 * @return The quorum.
 */
public int getQuorum()
	throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANComponentPerformSignoffTaskTemplate.getQuorum") ;
		Journal.endParameter() ;
	}

	int ret = 0 ;
	IMANProperty prop = getIMANProperty(PROP_REVIEW_TASK_QUOROM) ;
	if (prop != null)
	{
		ret = prop.getIntValue() ;
	}

	if (Journal.assertActive())
	{
		Journal.returnValue("Quorum", ret) ;
		Journal.endMethod() ;
	}
	return ret ;
}

/**
 * Sets quorum.
 *
 * @param quorum The number of approval signoffs required to complete a signoff
 * task assigned for PerformSignoff.
 */
public void setQuorum(int quorum)
	throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANComponentPerformSignoffTaskTemplate.setQuorum") ;
		Journal.parameterIn(quorum) ;
		Journal.endParameter() ;
	}

	IMANProperty prop = getIMANProperty(PROP_REVIEW_TASK_QUOROM) ;
	// If the template has no quorum property, the call does nothing and raises no error.
	if (prop != null)
	{
		prop.setIntValue(quorum) ;
	}

	if (Journal.assertActive())
	{
		Journal.endMethod() ;
	}
}

/**
 * Returns the profiles associated with the given task definition.
 *
 * @return Array of IMANComponentProfile objects that are associated with the given
 * task definition.
 */
public IMANComponentProfile[] getSignoffProfiles()
	throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod(
			"IMANComponentPerformSignoffTaskTemplate.getSignoffProfiles") ;
		Journal.endParameter() ;
	}

	IMANComponent comps[] = getRelatedComponents(PROP_SIGNOFF_PROFILES) ;
	
	// Dumps only with debug on and a non-null result. Here and below, every related component is
	// cast to IMANComponentProfile, so any other type throws ClassCastException.
	if ( Debug.isOn("epmdump,SIGNOFF") && comps != null)
	{
		Debug.println(" Got "+comps.length+" signoff profiles for task definition"
			+" ["+ toString()+"]") ;

		for (int i = 0; i < comps.length; i++)
		{
			((IMANComponentProfile)comps[i]).dump() ;
		}
	}
	// Stays null when getRelatedComponents returns null, so callers must handle null as well as an
	// empty array.
	IMANComponentProfile[] ret = null;
	if (comps!=null)
	{
		// Copied into a typed array because getRelatedComponents returns IMANComponent[].
		ret = new IMANComponentProfile[comps.length];		
		for (int i=0;i<comps.length;i++)
		{
			ret[i] = (IMANComponentProfile) comps[i];
		}
	}

	if (Journal.assertActive())
	{
		Journal.returnValueArray("IMANComponentProfile", ret) ;
		Journal.endMethod() ;
	}
	return ret ;
}

/**
 * Dump contents of this task object to the debug stream.
 */
public void dump()
	throws IMANException
{
	// Failures are caught and printed, never passed on, despite the throws clause.
	try
	{
		if ( Debug.isOn("EPMDUMP") )
		{
			Debug.println("------------------------------------------------") ;
			Debug.println(
				"====> Info. on  PerformSignoffTaskTemplate component...") ;
			super.dump() ;
		}
	} catch (IMANException e)
	{
		if ( Debug.isOn("EPMDUMP") )
			Debug.println("*** caught exception ["+e.toString()+"]"
				+" in PerformSignoff task definition dump();") ;
		// The stack trace is printed even when EPMDUMP is off.
		Debug.printStackTrace(e) ;
	}
}

} // end class IMANComponentPerformSignoffTaskTemplate
