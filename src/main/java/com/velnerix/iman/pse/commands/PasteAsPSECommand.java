/*
 * Turns a vector of pasted components into an array, checks that they fit the target parent line,
 * and registers an add dialog for them as this command's runnable.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.dialogs.AddDialog;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * <B>Description:</B><br>
 * Command for Paste As Command Dialogs. Just letting the UI know it can
 * be a separate dialog.
 *
 *
 */
public class PasteAsPSECommand extends AbstractAIFCommand {
    private AddDialog mDlg = null;

    public PasteAsPSECommand(IMANComponentBOMLine parent, Frame parentFrame,
                      Vector components)
        throws IMANException {

        IMANComponent comparray[] = null;
        
        // Any conversion failure, such as an element that is not an IMANComponent, is rethrown as
        // an IMANException with a registry message.
        try {
            comparray = 
                (IMANComponent[])components.toArray(new IMANComponent[0]);
        } catch (Exception e) {
            throw new IMANException(Registry.getRegistry(this).
                                    getString("cantConvert"));
        }

        // A GDE parent line accepts only a GDE or GDE line as the first pasted component; only
        // element zero is checked.
        if (parent instanceof IMANComponentGDELine &&
            !(comparray[0] instanceof IMANComponentGDE) &&
            !(comparray[0] instanceof IMANComponentGDELine)) {
            throw new IMANException(Registry.getRegistry(this).
                                    getString("notAItemBOMLine"));
        } 

        mDlg = new AddDialog(parent, parentFrame, comparray);
        setRunnable(mDlg);
    }

    /**
     * Reports the dialog's result; the dialog exists only when the constructor completed without
     * throwing.
     */
    public boolean isOk(){
        return mDlg.isOk();
    }
}
