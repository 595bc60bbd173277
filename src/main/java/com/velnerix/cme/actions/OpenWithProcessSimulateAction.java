package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Runs the registered command on the target component of an MPP or CC application.
 */
@SuppressWarnings("serial")
public class OpenWithProcessSimulateAction extends AbstractAIFAction
{

    /**
     * @param theAIFUIApplication the application
     * @param theRegistry the registry
     * @param theCommand the command name
     */
    public OpenWithProcessSimulateAction(AbstractAIFUIApplication theAIFUIApplication, Registry theRegistry, String theCommand)
    {

        super(theAIFUIApplication, theRegistry, theCommand);
    }

    /**
     * @param theAIFApplication the application
     * @param parent the parent frame
     * @param theRegistry the command name
     */
    public OpenWithProcessSimulateAction(AbstractAIFApplication theAIFApplication, Frame parent, String theRegistry)
    {

        super(theAIFApplication, parent, theRegistry);
    }

    /**
     * @param theAIFUIApplication the application
     * @param theCommand the command name
     */
    public OpenWithProcessSimulateAction(AbstractAIFUIApplication theAIFUIApplication, String theCommand)
    {

        super(theAIFUIApplication, theCommand);
    }

    @Override
    public void run()
    {

        try
        {
            // Only MPP and CC applications run the command. Any other application makes this a
            // silent no-op.
            if(application instanceof MPPApplication || application instanceof CCApplication)
            {
                String cmdKey = getCommandKey();
                // The registered command is built from the application and its current target
                // component, in that order.
                AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdKey, new Object[]{application,application.getTargetComponent()});
                cmd.executeModal();
            }
        }
        catch(Exception theExecption)
        {
            theExecption.printStackTrace();
            // Any failure, including the registry lookup or the cast of the command, is printed
            // and then posted.
            MessageBox.post(theExecption);
        }
    }

}
