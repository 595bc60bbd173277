package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;

/**
 * Responsible for executing the remove all SMRule operation.
 * 
 */
public class RemoveAllSMRuleOperation extends AbstractAIFOperation
{
    /**
     * Only the application is stored. The rule panel is looked up when the operation runs, and the
     * application panel must be an SMBApplicationPanel or the cast throws.
     */
    SMBApplication theApp;

    /**
     * Constructs the remove all SMRule operation object
     * 
     * @param theApp
     *        SMBApplication object
     * @see SMBApplication
     */
    public RemoveAllSMRuleOperation(SMBApplication theApp)
    {
        this.theApp = theApp;
    }

    /**
     * Execute the RemoveAllSMRuleOperation operation.
     * 
     */
    public void executeOperation() throws Exception
    {
        ((SMBApplicationPanel) theApp.getApplicationPanel()).getSMRulePanel().removeAllSMRules();
    }
}
