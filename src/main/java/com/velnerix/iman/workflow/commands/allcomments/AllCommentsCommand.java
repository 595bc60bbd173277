/*
 * Command whose constructor builds an AllCommentsDialog for the given frame and target and sets it
 * as the runnable, so running the command shows that dialog.
 */
package com.velnerix.iman.workflow.commands.allcomments;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class AllCommentsCommand extends AbstractAIFCommand
{

    /** Creates a new instance of AllCommentsCommand */
    public AllCommentsCommand(Frame owningFrame, InterfaceAIFComponent target)
    {
        setRunnable(new AllCommentsDialog(owningFrame, target));
    }
}
