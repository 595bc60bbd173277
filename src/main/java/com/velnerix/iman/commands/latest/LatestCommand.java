package com.velnerix.iman.commands.latest;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 A command that runs the latest operation on the selected datasets.
 */
public class LatestCommand extends AbstractAIFCommand
{
    /**
     constructor
     @param targets target components
     */
    public LatestCommand(AIFComponentContext[] targets)
    {
        // An empty or missing selection only posts a message; no runnable is set, so running this
        // command does nothing.
        if (targets == null || targets.length == 0)
        {
            Registry r = Registry.getRegistry(this);
            MessageBox.post(r.getString("noObjectsSelected"),
                                   r.getString("latestNoSelection.TITLE"),
                                   MessageBox.WARNING);
        }
        else
        {
            // The dialog, not this command, does the work on every target.
            setRunnable(new LatestDialog(targets));
        }
    }

    /**
     constructor
     @param parent parent frame for setting parent frame to progress monitor dialog.
     @param targets target components
     */
    public LatestCommand(Frame parent, AIFComponentContext[] targets)
    {
        // This is the same check as the frameless constructor, but the message is parented to the
        // given frame.
        if (targets == null || targets.length == 0)
        {
            Registry r = Registry.getRegistry(this);
            MessageBox.post(parent,
                            r.getString("noObjectsSelected"),
                            r.getString("latestNoSelection.TITLE"),
                            MessageBox.WARNING);
        }
        else
        {
            setRunnable(new LatestDialog(parent, targets));
        }
    }
}
