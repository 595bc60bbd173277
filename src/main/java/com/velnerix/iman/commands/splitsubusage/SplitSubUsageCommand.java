/*
 * Sets the split sub-usage dialog as this command's runnable, built from the session and the first
 * target context.
 */
package com.velnerix.iman.commands.splitsubusage;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Implements the Split Sub Usage Command
 *
 */
public class SplitSubUsageCommand extends AbstractAIFCommand {

    private Frame parent = null;


    /**
     * Constructor
     */
    public SplitSubUsageCommand(Frame parent, IMANSession session, AIFComponentContext[] targetContexts) {
        this.parent = parent;
        
        // Only element 0 is used; an empty array throws ArrayIndexOutOfBoundsException.
        setRunnable(new SplitSubUsageDialog(parent, session, targetContexts[0]));
    }
}
