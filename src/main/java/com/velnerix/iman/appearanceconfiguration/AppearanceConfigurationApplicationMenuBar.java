package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

/**
 * Menu bar for this application; it adds nothing to the admin menu bar it extends.
 */
public class AppearanceConfigurationApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar 
{
	/**
	 * Constructs a <code>AppearanceConfigurationApplicationMenuBar</code> object
	 * for the given application.
	 *
	 * @param application the application the menu bar belongs to
	 */
	public AppearanceConfigurationApplicationMenuBar(AbstractAIFUIApplication application)
	{
		super (application);
	}
}
