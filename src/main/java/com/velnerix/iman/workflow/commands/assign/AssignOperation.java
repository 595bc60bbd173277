package com.velnerix.iman.workflow.commands.assign;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * Defines an operation that assigns a specified resource (pool, user, or group)
 * to one or more tasks.
 */
public class AssignOperation extends AbstractAIFOperation {
   private static final String ASSIGN_MSG_REG_KEY = "assign";
   private IMANSession session = null;
   private IMANComponentTask[] tasks = null;
   private IMANComponent resource = null;
	private AIFDesktop desktop = null;

   /**
    * Creates an AssignOperation to assign a specified resource (pool, user, or group)
    * to one or more tasks.
    *
    * @param session
    *           The session to which the resource and tasks belong.
    * @param parentDesktop
    *           The calling desktop, or null.
    * @param tasks
    *           The tasks to assign.
    * @param resource
    *           The resource to which the task will be assigned.
    */
   public AssignOperation(IMANSession session, AIFDesktop parentDesktop, IMANComponentTask[] tasks, IMANComponent resource) {
        this.session = session;
        this.tasks = tasks;
        this.resource = resource;
        this.desktop = parentDesktop;
   }

   /**
    * Sets the responsible party of each task to the resource specified in the
    * constructor. If an error occurs while setting the reponsible party, then an
    * exception is thrown and logged.
    */
   public void executeOperation() throws IMANException {
        Registry appReg = Registry.getRegistry(this);
        // The status is set before the empty check, so it is shown even when there is nothing to
        // do.
        session.setStatus(appReg.getString(ASSIGN_MSG_REG_KEY) + " ...");

		Vector exceptions = new Vector();

		if(tasks == null || tasks.length == 0) {
			return;
		}

        for (int i = 0; i < tasks.length; i++) {
        	try {
				IMANComponent tempResource = tasks[i].getResponsibleParty();
				// A task already assigned to this resource is skipped.
				if ((tempResource == null) || !tempResource.equals(resource)) {
					tasks[i].setResponsibleParty(resource);
					IMANComponent savedTask = new IMANComponent();
					savedTask = tasks[i];
					// The task is refreshed, then listeners such as open trees are told about the
					// change.
					savedTask.refresh();
					savedTask.fireComponentChangeEvent();
					if (Debug.isOn("select_signoff")) {
				        Debug.on("EPMDUMP");
						Debug.println("====> After Save Signoff");
						Debug.println("====> Task Before Add Signoff ");
						Debug.println("====> Task After Add Signoff ");
						tasks[i].dump();

					}

				}
			} catch (IMANException ex) {
					String failMessage = appReg.getString("failToAssign") + " " + tasks[i].toString() + " - " + ex.toString();
					// A failure carrying exactly one error code, 6007, is only logged and is left
					// out of the final exception.
					if( ex.errorCodeCount == 1 && ex.errorCodes[0] == 6007 )
					{
						System.err.println( failMessage );
					}
					else
					{
					        // Other failures are collected so that the remaining tasks are still
					        // processed.
					        exceptions.add( tasks[i].toString() + "  " + ex.toString() );
					        System.err.println( failMessage );
					}
			}
		}

		// Convert the exception list to a meaningful exception, if any exceptions occured.
		if( exceptions.size() > 0 )
		{
		   String[] exceptionStrings = new String[exceptions.size()];
		   exceptions.toArray( exceptionStrings );

		   IMANException iman = new IMANException( exceptionStrings );

		   // Only pop up the MessageBox if we are called from the desktop.
		   if (desktop != null)
		   {
			   // The box is modal, so the exception below is thrown only after the user closes it.
			   MessageBox msgHandler = new MessageBox(iman);
			   msgHandler.setModal(true);
			   msgHandler.setVisible(true);
		   }

		   // The exception is thrown whether or not a box was shown.
		   throw iman;
		}
   }
}
