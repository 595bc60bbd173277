/*
 * Opens a performance monitor dialog for the given frame and session as soon as the command is
 * constructed, showing it before packing and validating its layout.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class PerformanceMonitorCommand extends AbstractAIFCommand {
    /**
     * Execute the command.
     */
    public PerformanceMonitorCommand(Frame frame, IMANSession session) {
        PerformanceMonitorDialog dialog = new PerformanceMonitorDialog(frame, session);
        dialog.show();
        dialog.pack();
        dialog.validate();
    }
}
