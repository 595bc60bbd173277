/*
 * Menu action that opens the tab add/remove dialog for the application's assembly-view tab
 * controller, and does nothing when the application has no such controller.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.dialogs.TabAddRemoveDialog;

public class AVTabAddRemoveAction extends AbstractAIFAction
{
	AbstractCMEApplication theApp;
	
	/**
	 * Constructor
	 * 
	 */
	public AVTabAddRemoveAction(AbstractCMEApplication app,String action)
	{
		super(app,app.getDesktop(),action);
		theApp = app;
	}

	public void run()
	{
		InterfaceTabController tabController = theApp.getAssemblyViewTabController();
		if (tabController != null)
			(new TabAddRemoveDialog(tabController)).run();
	}
}
