/*
 * Runs the create-PF-member action named in the MRM registry on the application's root context,
 * showing a status text in the session while it runs.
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
 * MRMCreatePFMemberCommand is used to create a member of a PF.
 */

public class MRMCreatePFMemberCommand extends AbstractAIFCommand
{
    /**
     * Must be an MRMApplication, because executeCommand casts it to reach the root context.
     */
    protected AbstractAIFApplication    m_app;
    protected Registry m_mrmReg;

    /**
     * Constructs a default MRMCreatePFMemberCommand.
     *
     * @param  app  The MRM application component.
     */
    public MRMCreatePFMemberCommand(AbstractAIFApplication app)
    {
        m_mrmReg = Registry.getRegistry( "com.velnerix.cme.mrm.mrm" );

        m_app    = app;
    }

    /**
     * Executes the component.
     */
    protected void executeCommand() throws Exception
    {
        // The status is set before the try and reset after the catch, so ready status returns
        // whether the action succeeds or fails.
        m_app.getSession().setStatus(
                m_mrmReg.getString("createPFMember.NAME","!!!Create Graphics"));
        try
        {
            MRMContext visCtx =
                ((MRMApplication)m_app).getRootContext();

            // Any failure in creating, casting or running the action is reported through a message
            // box and is not rethrown.
            AbstractG4MAction   action =
                (AbstractG4MAction) m_mrmReg.newInstanceFor( "g4mcreatePFMember.ACTION",
                                                   new Object [] { visCtx,
                                                                   "g4mcreatePFMember",
                                                                   ""
                                                             }
                                                  );
            action.run();
        }
        catch ( Exception e )
        {
            MessageBox.post( e );
        }

        m_app.getSession().setReadyStatus();
    }
}
