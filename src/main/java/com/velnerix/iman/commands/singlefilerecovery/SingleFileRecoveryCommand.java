/*
 * Starts recovery for a single selected component. The constructor checks the target count, queues
 * a SingleFileRecoveryOperation on the component's own session and then shows a modal information
 * message. For any other count it shows a modal warning and queues nothing.
 */
package com.velnerix.iman.commands.singlefilerecovery;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class SingleFileRecoveryCommand extends AbstractAIFCommand 
{

    private Frame parent = null;


    public SingleFileRecoveryCommand(Frame parent, InterfaceAIFComponent[] targetComponents, AbstractAIFUIApplication app) 
    {
        this.parent = parent;
        Registry registry = Registry.getRegistry(this);

        // Zero targets also land in the else branch, so the same "tooManyObjects" warning is shown
        // for an empty selection.
        if (targetComponents.length == 1) 
        {
            // Throws ClassCastException if the selection is not an IMANComponent, before anything
            // is queued.
            IMANComponent target = (IMANComponent) targetComponents[0];
            targetComponents[0].getSession().queueOperation(new SingleFileRecoveryOperation(app, target));
            
            MessageBox mbs = new MessageBox(parent, registry.getString("newstuffRecover"),
                    registry.getString("singlefilerecoveryNoSelection.TITLE"), MessageBox.INFORMATION);
            mbs.setModal(true);
            mbs.setVisible(true);
            return;
        } 
        else 
        {
            MessageBox mbs = new MessageBox(parent, registry.getString("tooManyObjects"),
                    registry.getString("singlefilerecoveryNoSelection.TITLE"), MessageBox.WARNING);
            mbs.setModal(true);
            mbs.setVisible(true);
        }
    }
}
