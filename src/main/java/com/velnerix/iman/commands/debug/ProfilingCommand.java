package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This class implements the profiling command. The profiling command opens a dialog that starts and stops Corba,
 * IPA and SQL profiling.
 * <p>
 */

public class ProfilingCommand extends AbstractAIFCommand {
    /**
     * Creating the command opens the profiling dialog at once. The dialog is non-modal, so this
     * returns immediately.
     */
    public ProfilingCommand(final Frame parent, final IMANSession session) {
        final ProfilingDialog dialog = new ProfilingDialog(parent, session);
        dialog.show();
    }
}
