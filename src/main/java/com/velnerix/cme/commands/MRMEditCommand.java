package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.util.MessageBox;

/**
 * MRMEditCommand puts the root context into edit mode, or into add mode
 * if no object is selected.
 */

public class MRMEditCommand extends AbstractAIFCommand
{
    protected AbstractAIFApplication    m_app;

    /**
     * Constructs a default MRMEditCommand.
     *
     * @param  app  The MRM application component.
     */
    public MRMEditCommand(AbstractAIFApplication app)
    {
        m_app    = app;
    }

    /**
     * Executes the component.
     */
    protected void executeCommand() throws Exception
    {
        try
        {
            MRMContext context = ((MRMApplication)m_app).getRootContext();

            // A cursor position above zero means an object is loaded, so it is edited. Otherwise
            // the context changes mode instead.
            if ( context.getICSApplicationObject().getCursorPosition() > 0 )
            {
                context.edit();
            }
            else
            {
                context.setMode( G4MConstants.MODE_EDIT );
            }
        }
        catch ( Exception e )
        {
            // Errors are shown to the user and not rethrown.
            MessageBox.post( e );
        }
    }
}
