package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Displays the Debug Dialog.
 */
public class DebugCommand extends AbstractAIFCommand
{
    /**
     * Constructor.
     *
     * @param  frame  Parent frame.
     * @param  session Current user session.
     */
    public DebugCommand(Frame frame, IMANSession session)
    {
        // The debug dialog becomes the runnable that this command executes.
        setRunnable(new DebugDialog(frame, session));
    }


    public DebugCommand(IMANSession session)
    {
        // Same as above, but without a parent frame.
        setRunnable(new DebugDialog(session));
    }


} // end class DebugCommand
