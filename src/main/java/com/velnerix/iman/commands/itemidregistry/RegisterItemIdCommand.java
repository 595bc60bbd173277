/*
 * Turns a selection of components into a request to register their item IDs. The client
 * constructor checks the selection and prepares a RegisterItemIdOperation, which executeCommand
 * later hands to the session. When the selection is null or holds a non-item, it shows a warning
 * or error box and stops early instead. The other constructor skips these checks and installs a
 * runnable that runs the same operation modelessly. The constructors set the session, contexts and
 * prepared operation in fields that executeCommand later reads.
 */
package com.velnerix.iman.commands.itemidregistry;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The register Item ID command.
 */
public class RegisterItemIdCommand extends AbstractAIFCommand
{
    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext = null;
    private IMANSession session = null;
    /**
     * Stays null when the client constructor returns early, and always in the runnable
     * constructor; executeCommand treats null as nothing to do.
     */
    private RegisterItemIdOperation registerOper = null;

    // Client constructor
    public RegisterItemIdCommand(Frame frame,
            InterfaceAIFComponent[] aifComponent)
    {
        parent = frame;

        // Command invoked with no selections
        if (aifComponent == null)
        {
            Registry reg = Registry.getRegistry(this);
            MessageBox mbx = new MessageBox(parent,
                reg.getString("noObjectsSelected"),
                reg.getString("registerItemId.TITLE"), MessageBox.WARNING);
            mbx.setModal(true);
            mbx.setVisible(true);

            return;
        }

        // Save session from first selected object
        session = (IMANSession)aifComponent[0].getSession();

        int iLen = aifComponent.length;
        aifComponentContext = new AIFComponentContext[iLen];

        // Wrap each component in a context; every one must be an item
        for (int i = 0; i < iLen; i++)
        {
            // Each component is wrapped with itself as both arguments, and the check runs on the
            // wrapped component. The first non-item ends the constructor: for a selection of item,
            // folder, item, the error names the folder and no operation is built, not even for the
            // item before it.
            AIFComponentContext aifCompContext = new AIFComponentContext(
                    aifComponent[i], aifComponent[i], "context");
            if (!(aifCompContext.getComponent() instanceof IMANComponentItem))
            {
                Registry reg = Registry.getRegistry(this);
                MessageBox mbx = new MessageBox(parent, aifComponent[i].getObjectString() + " "
                        + reg.getString("objectNotItem"),
                        reg.getString("registerItemId.TITLE"), MessageBox.ERROR);
                mbx.setModal(true);
                mbx.setVisible(true);
                return;
            }

            aifComponentContext[i] = aifCompContext;
        }

        registerOper = new RegisterItemIdOperation(aifComponentContext);
    }
    
    /**
     * Builds contexts for every component without the null or item checks and wraps them in a
     * runnable that calls executeModeless. Here unregisterOper-style preparation is skipped, so
     * registerOper stays null and executeCommand does nothing on this path.
     */
    public RegisterItemIdCommand(InterfaceAIFComponent[] aifComponent)
    {
        int iLen = aifComponent.length;
        aifComponentContext = new AIFComponentContext[iLen];

        for (int i = 0; i < iLen; i++)
        {
            aifComponentContext[i] = new AIFComponentContext(
                    aifComponent[i], aifComponent[i], "context");
        }
        
        setRunnable(new RegisterRunnable(aifComponentContext));
    }
    
    protected void executeCommand() throws Exception
    {
        // No operation was prepared (no or invalid selection), so this is a no-op
        if (registerOper == null)
        {
            return;
        }

        session.performOperation(registerOper);
    }
    
    //----------------------------------------------------------------------
    // Inner Class for client-mode Operations
    //----------------------------------------------------------------------

    /**
     * This Runnable class is used to perform the service request operation.
     */
    private class RegisterRunnable implements Runnable
    {
        private RegisterItemIdOperation op = null;
        
        public RegisterRunnable(AIFComponentContext[] context)
        {
            op = new RegisterItemIdOperation(context);
        }
        
        public void run()
        {
            op.executeModeless();
        }
    }
}
