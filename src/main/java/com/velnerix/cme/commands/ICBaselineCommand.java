package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.ICBaselineDialog;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
* This class is a command to open the IC baseline dialog.
*
*/
public class ICBaselineCommand extends AbstractAIFCommand
{
    /**
    * Construct a new <code>ICBaselineCommand</code> object.
    *
    * @param   p_owningFrame    The frame that
    *                           uses this command
    * @param   p_selection      The selected component
    * @param   p_window         The owning background iMAN window
    * @param   p_session        The iMAN session
    */
    public ICBaselineCommand
    (
        Frame                       p_owningFrame,
        InterfaceAIFComponent            p_selection,
        IMANComponentBOMWindow      p_window,
        IMANSession                 p_session
    )
    {
        // The dialog is built when the command is constructed and registered as its runnable; all
        // four arguments reach it unchanged, including the BOM window used as the background
        // window.
        setRunnable
        (
            new ICBaselineDialog
            (
                p_owningFrame,
                p_selection,
                p_window,
                p_session
            )
        );
    }
}
