/*
 * Converts a vector of items to an IMANComponent array and sets an add dialog for them under the
 * given BOM top line as the runnable. isOk reports the dialog's result.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.dialogs.AddDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

public class PasteAsMPPCommand extends AbstractAIFCommand
{

    private AddDialog mDlg = null;

    public PasteAsMPPCommand(IMANComponentBOMLine bomTop, Frame frame, Vector items)
        throws IMANException
    {
        IMANComponent iManComponents[] = null;
        try
        {
            // If an element is not an IMANComponent, toArray throws ArrayStoreException, which is
            // rethrown as an IMANException with the registry's "cantConvert" text.
            iManComponents = (IMANComponent[])items.toArray(new IMANComponent[0]);
        }
        catch(Exception ex)
        {
            Registry reg = Registry.getRegistry(this);
            throw new IMANException(reg.getString("cantConvert"));
        }
        mDlg = new AddDialog(bomTop, frame, iManComponents);
        setRunnable(mDlg);
    }

    public boolean isOk()
    {
        return mDlg.isOk();
    }
}
