package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.dialogs.ImportPLMXMLDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;

import java.awt.Frame;

/**
* This class is a command to import objects
*
*/
public class ImportPLMXMLCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>ImportPLMXMLCommand</code> object.
    *
    * @param   p_owningFrame    The frame that
    *                           uses this command.
    */
    public ImportPLMXMLCommand
    (
        AbstractAIFApplication                  p_app,
        Frame                                   p_owningFrame,
        IMANComponentBOMLine                    p_window,
        String                                  p_operation
    )
    {
        // p_window is a BOM line, not a window, and is handed to the dialog with the operation
        // string; the dialog becomes the command's runnable.
        dlg = new ImportPLMXMLDialog
        (
            p_app,
            p_owningFrame,
            p_window,
            p_operation
        );
        setRunnable(dlg);
    }
    private ImportPLMXMLDialog              dlg;
}
