/*
 * Builds a SaveAllIROperation from the application and node array and queues it on the
 * application's session inside the constructor. Creating the command is therefore what schedules
 * the work.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.smb.operations.SaveAllIROperation;

public class SaveAllIRCommand extends AbstractAIFCommand {

   
    public SaveAllIRCommand(AbstractAIFUIApplication application,
            Object[] componentInfo) {

    	SaveAllIROperation operation = new SaveAllIROperation(application, componentInfo);
        application.getSession().queueOperation(operation);
    }
}
