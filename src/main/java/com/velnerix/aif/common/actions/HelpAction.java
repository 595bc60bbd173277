/*
 * Shows a help topic by creating the command class named under the action's COMMAND registry key
 * and running it modally. The action name decides which constructor arguments the command
 * receives.
 */
package com.velnerix.aif.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * HelpAction - Displays a help topic
 *
 */
public class HelpAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public HelpAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}
    public HelpAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }

	/**
	 * Display a help topic
	 */
	public void run()
	{
            try
            {

                String className = getCommandKey();

                if (className == null) {
                    return;
                }
                AbstractAIFCommand command = null;
                // Only frameworkHelpAction and applicationHelpAction build a command. The
                // framework one gets only the session, and the application one also gets the
                // application. Any other name leaves command null, so run ends quietly.
                if (actionName.equals("frameworkHelpAction")) {
                    command = (AbstractAIFCommand) registry.newInstanceFor(className,
                            new Object[]{application.getSession()});
                }
                else if(actionName.equals("applicationHelpAction")){
		command = (AbstractAIFCommand)registry.newInstanceFor(className, new Object[]{application,
                application.getSession()});
		}

                if (command != null){
                    command.executeModal();
       }
            }

            catch(Exception e)
            {
                    // Any failure, such as a missing registry entry reported by getCommandKey, is
                    // shown in a modal message box over the parent frame.
                    MessageBox msgBox = new MessageBox(parent, e);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
            }
    }

}
