package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;

/**
 * Abstract base class for all IMAN Application tool bars.
 */
public class AbstractIMANApplicationToolBar
	extends AbstractAIFUIApplicationToolBar
{
    /**
     * Set by a cast in the constructor, so a non-IMAN application fails when the toolbar is
     * constructed.
     */
    AbstractIMANApplication application;

	/**
	 * Construct an IMANApplicationToolBar.
	 */
	public AbstractIMANApplicationToolBar(AbstractAIFUIApplication app)
	{
		super(app);
        this.application = (AbstractIMANApplication)app;
    }


    /**
     * Overridden addNotify to apply command suppression prefernce
     */
    public void addNotify()
    {
    	super.addNotify();
        // Suppression runs after super.addNotify, once the toolbar is being displayed.
        CommandSuppressionSuppressor.suppressCommands(application,this);
    }
}
