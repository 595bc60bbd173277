/*
 * Builds a JournalDialog for the given session, owned by the frame when one is passed, and
 * installs it as the command's runnable.
 */
package com.velnerix.iman.commands.journal;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Journal Command
 */
public class JournalCommand extends AbstractAIFCommand
{
    public JournalCommand(Frame frame, IMANSession session)
    {
        setRunnable(new JournalDialog(frame, session));
    }

    public JournalCommand(IMANSession session)
    {
        setRunnable(new JournalDialog(session));
    }
}
