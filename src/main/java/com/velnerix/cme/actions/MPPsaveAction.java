/*
 * Saves the selected objects. When every selection is a BOM line, it saves the BOM window of the
 * first line directly. Otherwise it runs the command named by this action's key with the parent
 * frame and the selection. While looping, it compares each BOM line's window with the first one
 * and warns when they differ, but it does not stop. Any exception ends in a modal error box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MPPsaveAction extends AbstractAIFAction
{
    /**
     * Constructs a save action.
     * @param MPPapplication MPPapplication with which this
     *        action is associated.
     * @param ActionKey The "key" for this action instance.
     */
    public MPPsaveAction(AbstractAIFUIApplication MPPapplication, String ActionKey)
    {
        super(MPPapplication, ActionKey);
    }

    /**
     * Constructs a save action.
     * @param MPPapplication MPPapplication with which this
     *        action is associated.
     * @param HostFrame Parent frame.
     * @param ActionKey The "key" for this action instance.
     */
    public MPPsaveAction(AbstractAIFApplication MPPapplication,
        Frame HostFrame, String ActionKey)
    {
        super(MPPapplication, HostFrame, ActionKey);
    }

    /**
     * This method is invoked when the action is performed.
     */
    public void run()
    {
        // Set from the first BOM line met. Later lines are compared with it, and it is the window
        // that gets saved.
        IMANComponentBOMWindow previousWin = null;

        try
        {
            InterfaceAIFComponent[] selectedComponents =  application.getTargetComponents();
            if(selectedComponents == null || selectedComponents.length == 0)
            {
                MessageBox messageBox = new MessageBox(parent, registry.getString("noObjectsSelected"),
                        registry.getString("saveNoSelection.TITLE"),MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);
                return;
            }

            boolean match1 = true;
            int numberOfBomLineItems = 0;
            int numberOfNonBomLineItems = 0;
            IMANComponentBOMWindow currentWin = null;
            // Windows are compared by reference, so two window objects for the same data would
            // count as different.
            for(int j=0;j<selectedComponents.length;j++)
            {
                if (selectedComponents[j] instanceof IMANComponentBOMLine)
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine)selectedComponents[j];
                    numberOfBomLineItems++;
                    if( previousWin == null)
                    {
                        previousWin = line.window();
                    }
                    else
                    {
                        currentWin = line.window();
                        // The warning does not stop the loop or the save. For example, lines from
                        // windows A and B still lead to A.save() alone.
                        if( previousWin != currentWin )
                        {
                            MessageBox messageBox = new MessageBox(parent, "BOMLine from multiple windows", "MPP-Save", MessageBox.WARNING);
                            messageBox.setVisible(true);
                            messageBox.setModal(true);
                        }
                    }
                }
                else
                    numberOfNonBomLineItems++;
            }
            // Non-BOM-line items only add to the count here. Any such item sends the save down the
            // command path.
            if(numberOfBomLineItems == selectedComponents.length)
                match1=true;
            else
                match1=false;
            // previousWin is non-null whenever match1 holds and the selection is non-empty, which
            // the early return guarantees.
            if(match1 && previousWin != null )
            {
                previousWin.save();
            }
            else
            {
                String strCommand = getCommandKey();
                // If the key or the created command is null, nothing is saved and no message
                // appears.
                if(strCommand != null)
                {
                    AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(strCommand, new Object[]
                                {
                                    parent, selectedComponents
                                });
                    if(command != null)
                    {
                        command.executeModal();
                    }
                }
            }
        }
        catch (Exception e)
        {
            MessageBox messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }

    }
}
