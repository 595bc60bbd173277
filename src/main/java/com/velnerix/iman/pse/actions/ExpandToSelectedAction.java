package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.PSEApplication;

/**
 * ExpandToSelected action.
 */
public class ExpandToSelectedAction extends AbstractAIFAction
{
	/**
	 * Creates a new <code>ExpandToSelectedAction</code>
	 * 
	 * @param app.
	 *            The PSEApplication instance that the action will belong
	 *            to
	 * @param actionKey.
	 *            The key to retrieve the action from the Registry
	 */
	public ExpandToSelectedAction(PSEApplication app, String actionKey)
	{
		super(app, actionKey);
	}

	/**
	 * Expands the BOM panel of the PSEApplication to the selected lines
	 */
	public void run()
	{
		// This cast relies on the inherited application being the PSEApplication that was given to
		// the constructor.
		PSEApplication pseApp = (PSEApplication) application;
		pseApp.getBOMPanel().expandToSelected();
	}
}
