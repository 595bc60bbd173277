/*
 * A variant option revision component whose only operation asks its type for the revision's values
 * within a BOM window.
 */
package com.velnerix.iman.kernel;

public class IMANComponentVariantOptionRevision extends IMANComponent
{

	public IMANComponentVariantOptionRevision()
	{
	}

	public String[] listValues(IMANComponentBOMWindow p_bomwindow)throws IMANException
	{
		return ((IMANComponentVariantOptionRevisionType)componentType).listValues(this, p_bomwindow);
	}
}
