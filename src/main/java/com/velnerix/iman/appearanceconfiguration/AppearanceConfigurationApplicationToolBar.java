package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
 * Toolbar for this application; it adds nothing to the base toolbar.
 */
public class AppearanceConfigurationApplicationToolBar extends AbstractAIFUIApplicationToolBar 
{
	/**
	 * Constructs a <code>AppearanceConfigurationApplicationToolBar</code> object
	 * for the given application.
	 *
	 * @param app the application the toolbar belongs to
	 */
    public AppearanceConfigurationApplicationToolBar( AbstractAIFUIApplication app )
    {
        super(app);
    }
}
