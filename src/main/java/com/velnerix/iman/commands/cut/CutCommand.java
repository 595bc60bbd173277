package com.velnerix.iman.commands.cut;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;

import java.awt.Frame;

/**
 * The cut command: a CutDialog removes each context's component from its parent and puts the
 * components on the clipboard. With the confirmation flag the user is asked first; with the
 * pending-cut flag the components are only marked, and leave their parents when pasted.
 */
public class CutCommand extends AbstractAIFCommand
{
    public CutCommand(AIFComponentContext[] contexts, Frame parent, Boolean confirmation, Boolean pendingCut)
    {
        setRunnable(new CutDialog(contexts, parent, confirmation.booleanValue(), pendingCut.booleanValue()));
    }

    public CutCommand(AIFComponentContext[] contexts, Boolean confirmation, Boolean pendingCut)
    {
        setRunnable(new CutDialog(contexts, confirmation.booleanValue(), pendingCut.booleanValue()));
    }

    public CutCommand(AIFComponentContext context, Boolean confirmation, Boolean pendingCut)
    {
        this(new AIFComponentContext[] { context }, confirmation, pendingCut);
    }
}
