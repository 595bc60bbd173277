package com.velnerix.iman.commands.rulesbasedarchive;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * 
 * The <code>RulesBasedArchiveCommand</code> class is a simple command to launch
 * the actual dialog which is <code>RulesBasedArchiveDialog</code>.
 *
 */
public class RulesBasedArchiveCommand extends AbstractAIFCommand {

    private Frame parent = null;

    private IMANSession session = null;


    /**
     * Constructor taking the parent frame and IMAN session objects.
     * @param parent
     * @param session
     */
    public RulesBasedArchiveCommand(Frame parent, IMANSession session) {
        this.parent = parent;
        this.session = session;
        // The dialog is built when the command is constructed, using the parent frame and session
        // passed in, and is then registered as the command's runnable.
        setRunnable(new RulesBasedArchiveDialog(this.parent, this.session));
    }


}
