package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;

/**
 * Responsible for executing the remove selected SMRule operation.
 * 
 */
public class RemoveSMRuleOperation extends AbstractAIFOperation
{
    /**
     * Acts on the rule selected in the rule panel when the operation runs, not when it is built.
     * The application panel must be an SMBApplicationPanel.
     */
    SMBApplication theApp;

    /**
     * Constructs the remove SMRule operation object
     * 
     * @param theApp
     *        SMBApplication object
     * @see SMBApplication
     */
    public RemoveSMRuleOperation(SMBApplication theApp)
    {
        this.theApp = theApp;
    }

    /**
     * Execute the RemoveSMRuleOperation operation.
     * 
     */
    public void executeOperation() throws Exception
    {
        ((SMBApplicationPanel) theApp.getApplicationPanel()).getSMRulePanel().removeSelectedSMRule();
    }
}
