/*
 * Sets a CloseSMIROperation created for the application as this command's runnable, so execution
 * runs that operation.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.operations.CloseSMIROperation;

public class CloseSMIRCommand extends AbstractAIFCommand {

    private SMBApplication application;

    public CloseSMIRCommand(SMBApplication application) {
        this.application = application;
        setRunnable(new CloseSMIROperation(this.application));
    }
}
