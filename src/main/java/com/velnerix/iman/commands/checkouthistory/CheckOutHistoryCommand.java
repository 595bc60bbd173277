/*
 * Builds a check-out history dialog for one target after passing it through
 * ReserveCommand.getPersistentTarget, then registers the dialog with setRunnable. Exceptions
 * during that work are posted to a message box.
 */
package com.velnerix.iman.commands.checkouthistory;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reserve.ReserveCommand;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CheckOutHistoryCommand extends AbstractAIFCommand {

    private Frame parent = null;

    public CheckOutHistoryCommand(Frame parent, InterfaceAIFComponent target) {
        this.parent = parent;
       
        try {
            target = ReserveCommand.getPersistentTarget(target);
            // The dialog constructor already calls run, so the dialog is shown, or suppressed,
            // during this call and before setRunnable receives it.
            setRunnable(new CheckOutHistoryDialog(this.parent, target));
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
   
    public CheckOutHistoryCommand(InterfaceAIFComponent target) {
        try {
            target = ReserveCommand.getPersistentTarget(target);
            setRunnable(new CheckOutHistoryDialog(target));
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
   

}
