/*
 * Looks up the delete action in the MRM registry and runs it against the application's root
 * context, reporting any failure in a message box.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * MRMDeleteCommand runs the delete action on the root context.
 */

public class MRMDeleteCommand extends AbstractAIFCommand
{
    /**
     * Must be an MRMApplication, because executeCommand casts it to reach the root context.
     */
    protected AbstractAIFApplication    m_app;
    protected Registry m_mrmReg;

    /**
     * Constructs a default MRMDeleteCommand.
     *
     * @param  app  The MRM application component.
     */
    public MRMDeleteCommand(AbstractAIFApplication app)
    {
        m_app    = app;
        m_mrmReg = Registry.getRegistry( "com.velnerix.cme.mrm.mrm" );
    }

    /**
     * Executes the component.
     */
    protected void executeCommand() throws Exception
    {
        try
        {
            MRMContext context = ((MRMApplication)m_app).getRootContext();

            // The action class is taken from the "g4mDelete.ACTION" registry key and built with
            // the context, the action name and an empty string.
            AbstractG4MAction action =
                (AbstractG4MAction) m_mrmReg.newInstanceFor( "g4mDelete.ACTION",
                                                  new Object [] { context,
                                                                  "g4mDelete",
                                                                  ""
                                                                }
                                                 );

            action.run();
        }
        catch ( Exception e )
        {
            // Errors from lookup, cast or the deletion itself are shown to the user, not rethrown.
            MessageBox.post( e );
        }
    }
}
