/*
 * Sets a RemoveAllSMRuleOperation built for the given application as the runnable, so executing
 * the command runs that operation.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.operations.RemoveAllSMRuleOperation;

public class RemoveAllSMRuleCommand extends AbstractAIFCommand {

    private SMBApplication application;

    public RemoveAllSMRuleCommand(SMBApplication application) {
        this.application = application;
        setRunnable(new RemoveAllSMRuleOperation(this.application));
    }
}
