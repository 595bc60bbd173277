/*
 * Opens the analysis revision under a CAE component: when exactly one child is an
 * IMANComponentCAEAnalysisRevision it is opened at once, otherwise an OpenAnalysisIRDialog for the
 * component becomes the runnable.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.OpenAnalysisIRDialog;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.util.MessageBox;

import javax.swing.DefaultListModel;

public class OpenAnalysisIRCommand extends AbstractAIFCommand
{
    public OpenAnalysisIRCommand(CAESEApplication app, InterfaceAIFComponent cae)
    {
        try
        {
            AIFComponentContext[] allChildren = cae.getChildren();

            // The list model only counts matching children; the dialog is built from the
            // component, not from this model.
            DefaultListModel model = new DefaultListModel();
            for (int i =0; i < allChildren.length; i++)
            {
                if (allChildren[i].getComponent() instanceof IMANComponentCAEAnalysisRevision)
                    model.addElement(allChildren[i]);
            }

            // Zero matches lead to the dialog just as two or more do; opening directly sets no
            // runnable.
            if (model.getSize() == 1)
               app.open(((AIFComponentContext)model.get(0)).getComponent());
            else
               setRunnable(new OpenAnalysisIRDialog(app, cae));
        }
        catch( Exception e)
        {
            // Errors are reported, leaving the command without a runnable.
            e.printStackTrace();
            MessageBox.post(e);
        }
    }
}
