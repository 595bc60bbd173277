package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This class implements the SM tracking command. The SM tracking command opens a dialog that controls SM memory
 * tracking.
 */

public class SMTrackingCommand extends AbstractAIFCommand {
    /**
     * Creating the command opens the SM memory tracking dialog at once. The dialog is non-modal.
     */
    public SMTrackingCommand(final Frame parent, final IMANSession session) {
        final SMTrackingDialog dialog = new SMTrackingDialog(parent, session);
        dialog.show();
    }
}
