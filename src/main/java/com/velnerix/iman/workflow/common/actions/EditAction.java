/*
 * Puts the current application into an editing mode. The process viewer goes straight to its
 * design mode. The process designer reads the task template at the root of its panel and chooses a
 * mode from that template's stage.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.ConfirmationDialog;

public class EditAction extends AbstractAIFAction
{
	public EditAction(AbstractAIFUIApplication app, String name)
	{
		super(app, name);
	}

	public void run()
	{
		if (this.application instanceof ProcessDesignerApplication)
		{
			ProcessDesignerApplication app = (ProcessDesignerApplication)this.application;
			// These casts require the designer's panel to be a ProcessDesignerApplicationPanel
			// whose root is a task template.
			ProcessDesignerApplicationPanel pdappPanel = (ProcessDesignerApplicationPanel) 
				app.getApplicationPanel();
			IMANComponentTaskTemplate task = (IMANComponentTaskTemplate) 
				pdappPanel.getRoot();
			// a released template asks before it is edited
			if ( task.getStage() == 2 )
			{
				// The dialog is posted on the desktop with registry texts; NO keeps normal edit
				// mode, YES switches to offline editing, and any other return value leaves the
				// designer in browse mode.
				int retval = ConfirmationDialog.post(app.getDesktop(), 
					this.registry.getString("visibilityMessage.TITLE"), 
					this.registry.getString("visibilityMessage.MSG"),
					true);
				if ( retval == ConfirmationDialog.NO )
				{
					app.setMode(ProcessDesignerApplication.EDIT_MODE);
				}
				else if ( retval == ConfirmationDialog.YES )
				{
					app.setMode(ProcessDesignerApplication.EDIT_OFFLINE_MODE);
				}
				else
				{
					app.setMode(ProcessDesignerApplication.BROWSE_MODE);
				}
			}
			else
			{
				// A template at any other stage goes straight into edit mode without asking.
				app.setMode(ProcessDesignerApplication.EDIT_MODE);
			}
		}
		else if ( this.application instanceof ProcessViewerApplication )
		{
			ProcessViewerApplication app = (ProcessViewerApplication)this.application;
			app.setMode(ProcessViewerApplication.DESIGN_MODE);
		}
	}

}
