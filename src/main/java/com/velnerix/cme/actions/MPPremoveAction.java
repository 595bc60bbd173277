/*
 * Removes objects by building the registry's "removeCommand" with the contexts and the desktop,
 * then running it modally. The contexts are either passed to the constructor or, if none were
 * given, read from the current selection when run is called. They are cleared after each run, so a
 * preset list is used for one run only.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MPPremoveAction extends AbstractAIFAction
{
    /**
     * Set to the desktop in the constructor and not read in run, which asks the application for
     * the desktop again.
     */
    Frame frame;
    Registry reg;
    /**
     * Holds preset contexts until run uses them. It is null when run should fall back to the
     * selection.
     */
    AIFComponentContext context[];

    public MPPremoveAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, application.getDesktop(), actionName);
        context = null;
        frame = application.getDesktop();
        reg = Registry.getRegistry(this);
    }

    public MPPremoveAction(AbstractAIFUIApplication application, String actionName, AIFComponentContext contexts[])
    {
        // Calls the basic constructor first, because it resets context to null. Only after that
        // are the given contexts stored.
        this(application, actionName);
        context = contexts;
    }

    public void run()
    {
        // The selection is read only when no contexts were preset.
        if(context == null)
            context = application.getTargetContexts();
        if(context == null)
        {
            MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
            return;
        }
        AbstractAIFCommand command = (AbstractAIFCommand)reg.newInstanceFor("removeCommand", new Object[] {
            context, ((AbstractAIFUIApplication)application).getDesktop()
        });
        try
        {
            command.executeModal();
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
        // Cleared even after a failure, so the next run reads the selection again.
        context = null;
    }
}
