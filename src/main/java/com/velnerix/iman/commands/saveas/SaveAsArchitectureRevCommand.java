/*
 * Starts the architecture save-as wizard. After the base command stores the targets, it gets the
 * dialog named "saveAsArchitectureRevDialog" from the registry, passing itself. It then listens
 * for the dialog's property changes and makes the dialog its runnable. With no targets nothing is
 * built; if no dialog is returned, an error box is posted.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

public class SaveAsArchitectureRevCommand extends ReviseCommand
{
    /**
     * Constructor
     * 
     * @param frame
     * @param targets
     */
    public SaveAsArchitectureRevCommand(Frame frame, InterfaceAIFComponent[] targets)
    {
        super(frame, targets);
        if (targetArray == null)
            return;
        Registry registry = Registry.getRegistry(this);
        AbstractAIFDialog dialog = (AbstractAIFDialog) registry.newInstanceFor(
                "saveAsArchitectureRevDialog", new Object[]
                {
            this
        });
        if (dialog != null)
        {
            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
        else
        {
            MessageBox.post(frame, registry.getString("failFindDialog"), registry.getString("error.TITLE"),
                    MessageBox.ERROR);
        }
    }
}
