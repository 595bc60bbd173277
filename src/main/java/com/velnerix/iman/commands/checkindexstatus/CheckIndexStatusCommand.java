/*
 * Wraps the index-status dialog as a command. Each constructor builds the dialog for the given
 * targets and hands it to setRunnable, and posts any construction failure to a message box instead
 * of throwing it.
 */
package com.velnerix.iman.commands.checkindexstatus;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CheckIndexStatusCommand extends AbstractAIFCommand {

    private Frame parent = null;

    public CheckIndexStatusCommand(Frame parent, InterfaceAIFComponent[] targets) {
        this.parent = parent;    	
        try {
            // Building the dialog reads targets[0], so an empty targets array fails here and ends
            // up in the catch.
            setRunnable(new CheckIndexStatusDialog(this.parent, targets));
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }    

    public CheckIndexStatusCommand(InterfaceAIFComponent[] targets) {
        try {
            setRunnable(new CheckIndexStatusDialog(targets));
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }    

}
