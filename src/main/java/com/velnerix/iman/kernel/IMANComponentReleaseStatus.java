/*
 * Release status component that forwards status setup and effectivity lookup to its
 * IMANComponentReleaseStatusType. On refresh it also clears the cache of each effectivity the type
 * returns, so cached effectivity data is discarded along with the status's own.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Class for Release Status component.
 */

public class IMANComponentReleaseStatus extends IMANComponent
{
	 public final static String TYPE_NAME = "ReleaseStatus";

	 public IMANComponentReleaseStatus()
	{
		super();
	}

    protected void refresh(int level)
		throws IMANException
	{
		// The base refresh runs first, so an exception there skips clearing the effectivities.
		super.refresh(level);

		// clear effectivities
		IMANComponentEffectivity[] eClasses = getEffectivities();

		// The effectivities are fetched again through getEffectivities, with its journal entries.
		// An empty array clears nothing, and an exception stops the loop part-way.
		for (int i=0; i<eClasses.length; i++)
		{
			eClasses[i].clearCache();
		}

	}

	public void initializeReleaseStatus(String status)
		throws IMANException
	{
		// The type performs the setup with this component and the given status string.
		if (Journal.assertActive())
		{
            Journal.startMethod("IMANComponentReleaseStatus.initializeReleaseStatus");
            Journal.parameterIn(status);
            Journal.endParameter();
		}
		((IMANComponentReleaseStatusType)componentType).initializeReleaseStatus(this, status);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
	}


	public IMANComponentEffectivity[] getEffectivities()
		throws IMANException
	{
		if (Journal.assertActive())
		{
            Journal.startMethod("IMANComponentReleaseStatus.getEffectivities");
            Journal.endParameter();
		}
		// The cast throws ClassCastException if componentType is not a release status type.
		IMANComponentEffectivity[] answer = ((IMANComponentReleaseStatusType)componentType).getEffectivities(this);
        if (Journal.assertActive())
        {
            Journal.returnValueArray( "effectivity components", answer);
            Journal.endMethod();
        }
        return answer;
	}
}
