package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.mpp.AssignModeProcessPanel;
import com.velnerix.util.MessageBox;

import java.awt.Container;

/**
 * DataPanelToggleAction toggles the data panel of the active
 *     browsing panel.
 */
public class DataPanelToggleAction extends AbstractAIFAction
{
	private AbstractCMEApplication theApp;
	/**
	 * Constructor takes the application which this action
	 *     will work on.
	 */
	public DataPanelToggleAction(AbstractCMEApplication theApp, String actionName)
	{
		super(theApp, actionName);
		this.theApp = theApp;
	}

	/**
	 * run() method flips the data panel state of the active browsing panel, updates
	 *     the toggle menu item and executes the registered command.
	 */
	public void run()
	{
		try
		{
			// This variable is never passed on; the command is created with theApp instead.
			Object argument = null;
			// find out the current state of the menu item
			InterfaceCMEBrowsingPanel cmeBPanel = theApp.getActiveInterfaceCMEBrowsingPanel();
			// status is the new state, the inverse of the current one. With no browsing panel it
			// stays false, so the menu item is switched off and no command runs.
			boolean status = false;
			
			if(cmeBPanel != null) {
				status = !cmeBPanel.getDataPanelStatus();
			}
			// Turning the data panel on also switches the second structure panel off, unless the
			// panel sits inside an AssignModeProcessPanel.
			if(status) {
				checkToTurnOffSecondStructure(cmeBPanel);
			}
			
			theApp.setToggleMenuToolBarItemStatus("dataPanelToggle",status, true);
			
			// create a delegate which knows how to perform this command.
			if(cmeBPanel != null) {
				String commandName = getCommandKey();
				AbstractAIFCommand delegate = (AbstractAIFCommand)this.registry.newInstanceFor(commandName, theApp);
				
				delegate.executeModal();
			}
			
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * Method to check and turn second structure panel off.
	 */
	 protected void checkToTurnOffSecondStructure(InterfaceCMEBrowsingPanel bPanel)
	{
		 // Precondition: the browsing panel must be a Container, or this cast fails.
		 Container parentPanel = (Container) bPanel;
		 // The walk starts at the panel itself and climbs to the top-level ancestor. Reaching null
		 // means no AssignModeProcessPanel was found.
		 while(parentPanel != null)
		 {
			 if(parentPanel instanceof AssignModeProcessPanel)
			 {
				 return;
			 }
			 parentPanel = parentPanel.getParent();
		 }
		 theApp.setToggleMenuToolBarItemStatus("secondStructurePanelToggle",false, true);
	}
}
