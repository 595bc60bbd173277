/*
 * Opens a new InClass dialog on the root context's application, with a listener bound to that
 * context.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.G4MInClassDialogListener;

public class MRMInClassDialogCommand extends AbstractAIFCommand
{
    G4MInClassDialog    m_dialog;
    MRMApplication   m_app;
    MRMContext      m_context;

    /**
     * Constructor
     *
     * @param app The MRM application component.
     */

    public MRMInClassDialogCommand( AbstractAIFApplication app )
    {
        // The root context is captured once here, so each run uses the context that existed when
        // the command was built.
        m_app = (MRMApplication)app;
        m_context = m_app.getRootContext();
    }

    /**
     * Executes the command
     */

    protected void executeCommand() throws Exception
    {
        // A fresh dialog is built and wired on every run; the listener receives the stored
        // context.
        m_dialog = new G4MInClassDialog( m_context.getApplication(),
                                         2 );

        m_dialog.addG4MInClassDialogListener( new G4MInClassDialogListener( m_context ) );

        m_dialog.run();
    }
}
