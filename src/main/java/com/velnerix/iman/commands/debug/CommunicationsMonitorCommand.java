/*
 * Opens the CORBA call monitoring window for the given session as soon as the command is
 * constructed, through CorbaCallDialog.show.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Runs the CORBA Call Monitoring tool.
 */
public class CommunicationsMonitorCommand extends AbstractAIFCommand {
    /**
     *  Constructor
     */
    public CommunicationsMonitorCommand(Frame parent, IMANSession jp)
    {
        CorbaCallDialog.show(jp);
    }
}
