/*
 * Flips the application's second structure panel status by reading the current value and setting
 * its opposite, so each run toggles once; an IMANException from the setter propagates to the
 * caller.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANException;

public class SecondStructurePanelToggleOperation extends AbstractAIFOperation
{

    private AbstractCMEApplication theApp;

    public SecondStructurePanelToggleOperation(AbstractCMEApplication pOpApp)
    {
        theApp = pOpApp;
    }

    public void executeOperation()
        throws IMANException
    {
        theApp.setSecondStructurePanelStatus(!theApp.getSecondStructurePanelStatus());
    }

}
