/*
 * Sets a CloseAllSMIROperation built for the given application as the runnable, so executing the
 * command performs that operation.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.operations.CloseAllSMIROperation;

public class CloseAllSMIRCommand extends AbstractAIFCommand {

    private SMBApplication application;

    public CloseAllSMIRCommand(SMBApplication application) {
        this.application = application;
        setRunnable(new CloseAllSMIROperation(this.application));
    }
}
