package com.velnerix.iman.workflow.commands.execute;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;

/**
 * The ExecuteCommand class defines a class for changing a process' mode from 
 * edit to run.
 * Note that this command requires the use of the IMAN Workflow Designer.
 */
public class ExecuteCommand extends AbstractAIFCommand 
{
	//--------------------------------------------------------------------------
	//
	//  Static Variables
	//
	//--------------------------------------------------------------------------	
	//--------------------------------------------------------------------------
	//  Initialization of static String variables.
	//--------------------------------------------------------------------------
	/**
	 * Registry Key for the execute confirmation message box title and message.
	 */
	private static final String CONFIRM_REG_KEY = "confirm";

	/**
	 * Registry Key for the toggle message for toggling to run mode..
	 */
	private static final String UNLOCK_MESSAGE_REG_KEY =
		"unlockProcessMessage";

	/**
	 * Registry Key for the toggle message for saving a process' changes
	 * before toggling to run mode..
	 */
	private static final String SAVE_MESSAGE_REG_KEY = "saveProcessMessage";	

	//--------------------------------------------------------------------------
	//
	//  Instance Variables
	//
	//--------------------------------------------------------------------------
	//--------------------------------------------------------------------------                                  
	//  Declaration of private variables
	//--------------------------------------------------------------------------	
	/**
	 * Application's IMANDesktop instance.
	 */
	private AIFDesktop desktop;

	/**
	 * The application for this command.
	 */	
	private AbstractAIFUIApplication application;
	
	/**
	 * The Registry to use for retrieving localized strings.
	 */	
	private Registry registry;

	/**
	 * The session for this command.
	 */	
	private AbstractAIFSession session;

   	//--------------------------------------------------------------------------
	//
	//  Constructor(s)
	//
	//--------------------------------------------------------------------------
   	//--------------------------------------------------------------------------
	//  Public constructor(s)
	//--------------------------------------------------------------------------	

	/**
	 * Constructs a ExecuteCommand instance.
	 */
	public ExecuteCommand(AIFDesktop desktop, AbstractAIFUIApplication application)
	{
		// Set the application's IMANDesktop
		this.desktop = desktop;

		// Save the application reference locally.
		this.application = application;

		// Save the application's session reference locally.
		this.session = this.application.getSession();


		// Determine the appropriate registry for use by this command.
		registry = Registry.getRegistry(this);
	}

   	//--------------------------------------------------------------------------
	//
	//  Public methods
	//
	//--------------------------------------------------------------------------
   	//--------------------------------------------------------------------------
	//  Overridden methods
	//--------------------------------------------------------------------------		
	
	protected final void executeCommand() throws Exception
	{	
		// The work is queued on the session, not run in place, so the confirmation, the save and
		// the mode switch run together as one session operation. executeCommand returns as soon as
		// the operation is queued.
		session.queueOperation(new AbstractAIFOperation()
		{
			// Does nothing except reset the status bar unless the application is a
			// ProcessViewerApplication. Every normal path ends with the ready status.
			public final void executeOperation() throws Exception
			{

				// Local reference to proper registry
				Registry registry = ExecuteCommand.this.registry;

				// Cast the current application to a ProcessViewerApplication.
				ProcessViewerApplication pvaApp =
					(application instanceof ProcessViewerApplication) ?
							(ProcessViewerApplication) application : null;
							
				// Ensure the application is actually a ProcessViewer.
				if (pvaApp != null)
				{
					// If the process has been modified in any way, 
					// make sure if the user wants to save those changes.
					if (pvaApp.getProcessDefinitionModified())
					{
						// This prompt appears only when the definition has been modified. An
						// answer of 2 saves and then switches, and 3 stops without switching. Any
						// other answer skips the save and still switches to run mode.
						int answer = ConfirmationDialog.post(
								desktop,
								registry.getString(CONFIRM_REG_KEY + ".TITLE"),
								registry.getString(CONFIRM_REG_KEY + ".MESSAGE"),
								true);
						
						// If the user chooses to save changes,
						// make sure the process is saved before
						// proceeding.
						if (answer == ConfirmationDialog.YES)
						{
							// Set status bar message to show the template
							// to be saved.
							session.setStatus(registry.getString(SAVE_MESSAGE_REG_KEY));

							// The save comes before setMode(EXECUTE_MODE) so the edits are stored before the
							// process leaves edit mode. If the save throws, the exception leaves
							// the operation and the mode is not changed.
							pvaApp.saveTemplateChanges();				
						}
						else if (answer == ConfirmationDialog.CANCEL)
						{
							// Set status bar message.
							session.setReadyStatus();
							// Returning here leaves the process in edit mode with its changes
							// still unsaved.
							return;
						}
					}

					// Set status bar message to show the template to be toggled.
					session.setStatus(registry.getString(UNLOCK_MESSAGE_REG_KEY));

					// Switch to run mode.
					pvaApp.setMode(ProcessViewerApplication.EXECUTE_MODE);
				}

				// Set status bar message.
				session.setReadyStatus();
				
			}
		});
	}
	
}
