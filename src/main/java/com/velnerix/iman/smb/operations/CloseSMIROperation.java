package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.smb.SMBApplication;

/**
 * Responsible for executing the close SMIR operation.
 * 
 */
public class CloseSMIROperation extends AbstractAIFOperation
{
    SMBApplication theApp;

    /**
     * Constructs the CloseSMIR operation object
     * 
     * @param theApp
     *        SMBApplication object
     * @see SMBApplication
     */
    public CloseSMIROperation(SMBApplication theApp)
    {
        this.theApp = theApp;
    }

    /**
     * Execute the CloseSMIROperation operation.
     * 
     */
    public void executeOperation() throws Exception
    {
        // Delegates entirely to SMBApplication.closeSMIR; this class only lets the call run as an
        // AIF operation.
        theApp.closeSMIR();
    }
}
