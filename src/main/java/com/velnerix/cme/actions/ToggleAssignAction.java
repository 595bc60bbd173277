/*
 * Sets up the assign-mode toggle and runs its command. The constructor sets two widgets, the
 * assignModeToggle menu item and the first tool bar button with that action command, to the
 * inverse of the MPP panel's current assign mode. run then creates the registered command with the
 * application and executes it modally.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.util.MessageBox;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;

public class ToggleAssignAction extends AbstractAIFAction
{
	public ToggleAssignAction( AbstractAIFUIApplication app, String strAction)
	{
		super(app, strAction);
		theApp = app;

		String strTestCmd;

		MPPApplicationPanel panel = (MPPApplicationPanel)theApp.getApplicationPanel();
		
		// Both widgets get the inverted mode. For example, a panel that is not in assign mode
		// leaves the menu item and button selected.
		AbstractButton accelerator = theApp.getMenuItem("assignModeToggle");
		if(accelerator != null)
			accelerator.setSelected(!panel.getAssignMode());
		
		Component toolCmps[] = theApp.getApplicationToolBar().getComponents();
		accelerator = null;
		for(int index = 0; index < toolCmps.length; index++)
		{
			if(toolCmps[index] instanceof JSeparator)
				continue;

			strTestCmd = ((AbstractButton)toolCmps[index]).getActionCommand();
			if (strTestCmd != null)
			{
				if(strTestCmd.equals("assignModeToggle"))
				{
					accelerator = (AbstractButton)toolCmps[index];
					break;
				}
			}
		}
		
		if(accelerator != null)
			accelerator.setSelected(!panel.getAssignMode());
	}
		
	/** 
	 * @see com.velnerix.aif.common.actions.AbstractAIFAction#run()
	 */
	public void run()
	{
		try
		{
			// run does not update either widget; only the constructor sets their selection.
			AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(getCommandKey(), theApp);
			command.executeModal();
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	private AbstractAIFUIApplication theApp;
} // end ToggleAssignAction.java
