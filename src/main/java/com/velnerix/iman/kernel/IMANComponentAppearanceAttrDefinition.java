package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 *  <code>IMANComponentAppearanceAttrDefinition</code> is the client-side proxy object
 *  that corresponds to the server-side implementation of the
 *  <code>IMANComponentAppearanceAttrDefinition</code> component. It provides methods
 *  for interacting with AppearanceAttrDefinition objects.
 * 
 *  @see IMANComponentAppearanceAttrDefinitionType
 *  @see IMANComponent
 */
public class IMANComponentAppearanceAttrDefinition extends IMANComponent 
{
    public IMANComponentAppearanceAttrDefinition()
    {
    }

	/**
	 * The journal entry is opened with no parameters before the type call and closed after it
	 * returns.
	 */
	public void deleteInstances()
	throws IMANException
	{
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAppearanceAttrDefinition.deleteInstances");
            Journal.endParameter();
        }
        ((IMANComponentAppearanceAttrDefinitionType)componentType).deleteInstances(this);
        if (Journal.assertActive())
            Journal.endMethod();
    }
    
    public String askName()
		throws IMANException
	{
		return ((IMANComponentAppearanceAttrDefinitionType)componentType).askName(this);
	}
}
