/*
 * Sets a RemoveSMRuleOperation created for the application as this command's runnable, so
 * execution performs that operation.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.operations.RemoveSMRuleOperation;

public class RemoveSMRuleCommand extends AbstractAIFCommand {

    private SMBApplication application;

    public RemoveSMRuleCommand(SMBApplication application) {
        this.application = application;
        setRunnable(new RemoveSMRuleOperation(this.application));
    }
}
