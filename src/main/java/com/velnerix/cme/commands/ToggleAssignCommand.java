package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.cme.operations.ToggleAssignOperation;
import com.velnerix.util.MessageBox;

/**
 * command to toggle assignment mode in mpp
 */
public class ToggleAssignCommand extends AbstractAIFCommand {

	public ToggleAssignCommand(AbstractAIFUIApplication app) {
		// The application panel must be an MPPApplicationPanel. Otherwise the cast fails, the
		// exception is posted and nothing is queued.
		try {
			//Create the operation and schedule it on the queue
			MPPApplicationPanel appPanel = 
				(MPPApplicationPanel)app.getApplicationPanel();
			
			ToggleAssignOperation operation =
				new ToggleAssignOperation(appPanel);
			
			app.getSession().queueOperation(operation);
			
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
