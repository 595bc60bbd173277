package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * A configuration context component that can be cut from and saved as a new context.
 */
public class IMANComponentConfigurationContext extends IMANComponent
{

    /*
     * Remove the given components under the given name from this context
     */
    public void cutOperation(String contextType,
                IMANComponent[] formsToCut)
        throws IMANException
    {
		// The cut is simply a remove under the given context type.
		remove(contextType, formsToCut);
    }

	
    /*
     * Save this configuration context as a new one with the given name and description
     */
	public IMANComponentConfigurationContext saveAs(String name, String description)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentConfigurationContext.saveAs");
			Journal.parameterIn(name);
			Journal.parameterIn(description);
			Journal.endParameter();
		}

		// The type creates a separate new context and returns it, leaving this one as it is.
		IMANComponentConfigurationContext newConfigContext = 
		    ((IMANComponentConfigurationContextType)componentType).saveAs(this, name, description);
		if (Journal.assertActive())
		{
			Journal.returnValue("saveAs ConfigurationContext", newConfigContext);
			Journal.endMethod();
		}
		
		return newConfigContext;
	}

}
