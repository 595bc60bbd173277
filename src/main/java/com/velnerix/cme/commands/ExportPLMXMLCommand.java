package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.dialogs.ExportPLMXMLDialog;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
* This class is a command to export objects
*
*/
public class ExportPLMXMLCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>ExportPLMXMLCommand</code> object.
    *
    * @param   p_owningFrame    The frame that
    *                           uses this command.
    */
    public ExportPLMXMLCommand
    (
        Frame                       p_owningFrame,
        IMANSession                 p_session,
        AIFComponentContext[]       p_objects,
        String                      p_operation
    )
    {
        // The dialog is built now and registered as the command's runnable; session, objects and
        // operation are passed through unchanged.
        dlg = new ExportPLMXMLDialog
        (
            p_owningFrame,
            p_session,
            p_objects,
            p_operation
        );
        setRunnable(dlg);
    }
    /**
     * Holds the same dialog that was set as the runnable.
     */
    private ExportPLMXMLDialog              dlg;
}
