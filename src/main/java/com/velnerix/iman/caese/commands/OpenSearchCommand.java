/*
 * Makes a command, launched from an OpenItemDialog, whose runnable is a SearchDialog for that
 * dialog and session.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.dialogs.OpenItemDialog;
import com.velnerix.iman.caese.dialogs.SearchDialog;
import com.velnerix.iman.kernel.IMANSession;

public class OpenSearchCommand extends AbstractAIFCommand
{
    public OpenItemDialog parentDialog;
    public IMANSession session;
    public OpenSearchCommand(OpenItemDialog PDialog, IMANSession viewSession)
    {
        super();
        parentDialog = PDialog;
        session = viewSession;
        // The dialog is given the same parent dialog and session that the public fields keep.
        setRunnable(new SearchDialog(parentDialog, session));
    }
}
