/*
 * Starts the CAE save-as command: the base command is set up for the parent frame and targets,
 * then a SaveAsCAEItemRevDialog becomes its runnable and the command listens to the dialog's
 * property changes.
 */
package com.velnerix.iman.cae.commands.saveas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.saveas.SaveAsItemRevCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

public class SaveAsCAEItemRevCommand extends SaveAsItemRevCommand {

    public SaveAsCAEItemRevCommand(Frame parent, InterfaceAIFComponent target[])
    {
        super(parent, target);
        Registry reg = Registry.getRegistry(this);
        AbstractAIFDialog dialog = new SaveAsCAEItemRevDialog(this);
        // When the dialog is null, the registry's error message is posted and no runnable is set.
        if (dialog != null) {
            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        } else {
            MessageBox.post(parent, reg.getString("failFindSaveAsDialog"),
                    reg.getString("error.TITLE"),
                    MessageBox.ERROR);
        }
    }
}
