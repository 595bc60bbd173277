/*
 * Makes the RemoveIncrementalChangesDialog the whole action of this command: the constructor
 * passes the frame, session and context straight to that dialog and sets it as the runnable.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.dialogs.RemoveIncrementalChangesDialog;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class RemoveIncrementalChangesCommand extends AbstractAIFCommand
{

    public RemoveIncrementalChangesCommand(Frame pFrame, IMANSession session, AIFComponentContext context)
    {
        setRunnable(new RemoveIncrementalChangesDialog(pFrame, session, context));
    }

}
