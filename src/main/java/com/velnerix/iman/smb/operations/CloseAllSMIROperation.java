package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.smb.SMBApplication;

/**
 * Responsible for executing close all SMIR request.
 * 
 */
public class CloseAllSMIROperation extends AbstractAIFOperation
{
    SMBApplication theApp;

    /**
     * Wraps the close-all call as an AIF operation; all of the work happens in
     * SMBApplication.closeAllSMIR.
     */
    public CloseAllSMIROperation(SMBApplication theApp)
    {
        this.theApp = theApp;
    }

    /**
     * Executes close all SMIR operation
     * 
     */
    public void executeOperation() throws Exception
    {
        theApp.closeAllSMIR();
    }
}
