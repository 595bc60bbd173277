/*
 * Puts a process viewer into design mode once the user agrees. The constructor stores the desktop,
 * the application, that application's session and a registry. executeCommand does no work itself:
 * it queues an operation on the session. That operation posts a yes/no confirmation dialog and, on
 * yes, shows a status message and switches the mode. The session is set back to ready status
 * whatever the answer.
 */
package com.velnerix.iman.workflow.commands.design;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;

public class DesignCommand extends AbstractAIFCommand 
{
    private static final String CONFIRM_REG_KEY = "confirm";
    private static final String LOCK_MESSAGE_REG_KEY = "lockProcessMessage";

    private AIFDesktop desktop;
    private AbstractAIFUIApplication application;
    private Registry registry;
    private AbstractAIFSession session;

    public DesignCommand(AIFDesktop desktop, AbstractAIFUIApplication  application) 
    {
	this.desktop = desktop;
	this.application = application;
	// The session is read once here, and the queued operation queues on and reports status through
	// this stored copy.
	this.session = this.application.getSession();
	registry = Registry.getRegistry(this); 
    }

    protected final void executeCommand() throws Exception
    {
	session.queueOperation
	(new AbstractAIFOperation() 
	 {
	     public final void executeOperation() throws Exception
	     {
		 Registry registry = DesignCommand.this.registry;		 
		 int code = ConfirmationDialog.post(desktop,
						    registry.getString("confirm.TITLE"),
						    registry.getString("confirm.MESSAGE")
						    );
		 if (code == ConfirmationDialog.YES)
		 {
         	  AbstractAIFUIApplication app = application;
         	  // Only a ProcessViewerApplication has a mode to switch, so for any other application
         	  // a yes changes nothing but the status.
         	  if (app instanceof ProcessViewerApplication)
         	   {
         	     session.setStatus(registry.getString("lockProcessMessage"));
         	     ((ProcessViewerApplication)app).setMode(ProcessViewerApplication.DESIGN_MODE);
         	      
         	     session.setReadyStatus();
         	   }

		 }
		 session.setReadyStatus();
	     }
	 }
	 );
    }
}
