package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * The IMANComponentAlias represents an Alias
 * This object provides functionality to set owners
 */

public class IMANComponentAlias extends IMANComponent
{
  
    /**
     * Set owners of this Alias.
     * 
     * @param	arrayOfOwner 		The array of owners.
     * @exception   IMANException   Thrown if an error occurs.
     */

    public void setOwners(IMANComponent[] arrayOfOwner) throws IMANException
    {
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentAlias.setOwners");
		Journal.parameterIn(arrayOfOwner);
		Journal.endParameter();
		}
		// componentType must be an IMANComponentAliasType. Failures are journaled only when the
		// journal is active and are rethrown unchanged, so endMethod() is skipped on error.
		try
		{
			((IMANComponentAliasType) componentType).
			                     setOwners(this,arrayOfOwner);
		}
		catch (IMANException ex)
		{
		    if (Journal.assertActive())
		    {
                    Journal.printStackTrace(ex);
            }
		    throw ex;
		}
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
    }
}
