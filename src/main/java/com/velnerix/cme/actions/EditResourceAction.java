package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.ActivitiesSubPanel;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class EditResourceAction extends AbstractAIFAction
{
	/**
	 * Constructor which sets the parent of the dialogs to a frame owned by the
	 * desktop of specified application.
	 *
	 */
	public EditResourceAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

	public EditResourceAction(AbstractAIFUIApplication application, String actionName)
	{
		super(application, actionName);
	}

	/**
	 * run method which will be called when the user clicks on the action
	 * button or selects this action from the menu.
	 */
	public void run()
	{
		try
		{
			InterfaceAIFComponent[] topLines = application.getTargetComponents();
			// The selection must be non-null and non-empty.
			if(topLines != null && topLines.length > 0) {
				IMANComponentMEOPRevision aComponentBVL = null;
				if(application instanceof MPPApplication) {
					// Assumes the selected tab of the MPP panel is an ActivitiesSubPanel. A
					// ClassCastException otherwise ends in the error box below.
					ActivitiesSubPanel aSubPanel = (ActivitiesSubPanel)((MPPApplicationPanel)((MPPApplication)application).getApplicationPanel()).getSelectedComponent();
					aComponentBVL = aSubPanel.getCurrentOp();
					String commandName = getCommandKey();

					// Set arguments from the invoking method into object array.
					Object[] args = new Object[4];
					args[0] = application;
					args[1] = parent;
					args[2] = topLines;
					// Without a current operation, args[3] stays null and the command receives
					// null there.
					if(aComponentBVL != null)
						args[3] = aComponentBVL;

					// Use registry to employ a dynamic delegate to edit the resources.
					AbstractAIFCommand delegate = (AbstractAIFCommand)this.registry.newInstanceFor(commandName, args);

					// Execute the command.
					delegate.executeModal();
				}
			}
			else {
				MessageBox.post("At least one activity must be selected", "Selection Error", MessageBox.ERROR);
				return;
			}


		}
		catch (Exception e)
		{
			MessageBox messagebox = new MessageBox(parent, e);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}


	}
}
