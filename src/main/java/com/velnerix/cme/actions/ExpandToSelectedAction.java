/*
 * Expands the viewer container tree table of a CME application panel down to its current
 * selection; run casts both application and panel with no try block, so other types throw
 * ClassCastException to the caller.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;

public class ExpandToSelectedAction extends AbstractAIFAction
{
	public ExpandToSelectedAction(AbstractCMEApplication application, String actionName)
	{
		super(application, actionName);
	}

	public void run()
	{
	    AbstractCMEApplicationPanel applicationPanel = (AbstractCMEApplicationPanel)((AbstractCMEApplication)application).getApplicationPanel();
	    applicationPanel.getViewerContainerTreeTable().expandToSelected();
	}
}
