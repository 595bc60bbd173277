/*
 * Opens the first selected object in the application. A BOM line is opened directly by the
 * application. Any other object goes through its session's open command. Before that,
 * getPersistentTargets replaces configuration attachment lines with their underlying components,
 * so the type checks in run see the real objects.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPopenAction extends AbstractAIFAction
{
    /**
     * The application is kept as the UI type so that open and getDesktop can be called on it.
     */
    AbstractAIFUIApplication mppApp;

    public MPPopenAction(AbstractAIFUIApplication aapp, String actionKey)
    {
        super(aapp, aapp.getDesktop(), actionKey);
        mppApp = aapp;
    }

    public void run()
    {
        try
        {
            // The result has the same length and order as the selection, but a slot can be null if
            // a lookup failed.
            InterfaceAIFComponent targets[] = getPersistentTargets();
            // A null first slot also covers an attachment line whose underlying component could
            // not be fetched.
            if(targets == null || targets[0] == null)
            {
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            // Only the first target decides the path. For a BOM line, the other targets are
            // ignored.
            if(targets[0] instanceof IMANComponentBOMLine)
            {
                IMANComponentBOMLine topLine = (IMANComponentBOMLine)targets[0];
                mppApp.open(topLine);
            } 
            else // Support non-IMANComponentBOMLine
            {
                Object openOperation = null;
                
                AIFDesktop desktop = mppApp.getDesktop();
                AbstractAIFSession session = targets[0].getSession();
                
                try
                {
                    // Unlike the BOM line path, the whole target array, not just the first target,
                    // goes to the open command together with the desktop.
                    session.getOpenCommand( new Object[] { desktop, targets } ).executeModal();
                }
                catch(Exception e)
                {
                    // Open failures are shown in a modal box owned by the inherited parent frame.
                    MessageBox messageBox = new MessageBox(parent, e);
                    messageBox.setModal(true);
                    messageBox.setVisible(true);
                }
            }
            
        }
        catch(ClassCastException e)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR);
            return;
        }
    }

    /**
     * Maps each target to what should be opened: attachment lines become their underlying
     * component, and everything else passes through unchanged. If getting the underlying component
     * fails, the stack trace is printed and that slot stays null. It returns null when the
     * application has no target components.
     */
    public InterfaceAIFComponent[] getPersistentTargets()
    {
        InterfaceAIFComponent targets[] = application.getTargetComponents();
        if(targets == null)
            return null;
        InterfaceAIFComponent targets2[] = new InterfaceAIFComponent[targets.length];
        
        for(int i = 0; i < targets.length; i++)
        {
            if(targets[i] instanceof IMANComponentCfgAttachmentLine)
            {
                IMANComponentCfgAttachmentLine cutline = (IMANComponentCfgAttachmentLine)targets[i];
                try
                {
                    targets2[i] = cutline.getUnderlyingComponent();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            } else {
                targets2[i] = targets[i];
            }
        }
        return targets2;
    }
}
