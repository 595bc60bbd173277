package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Runs the CORBA Profiling tool. 
 */
public class CommunicationsProfilerCommand extends AbstractAIFCommand {
    /**
     *  Constructor. Runs when this command is created.
     */
    public CommunicationsProfilerCommand(Frame parent, IMANSession jp)
    {
        // Construction alone opens the profiler window; the parent frame is never used.
        new CorbaCallProfilerDialog(jp).setVisible(true);
    }
}
