/*
 * Starts classification of the item behind the root line of the MRM application's BOM tree table.
 * It builds the command named by this action's key from the application's registry, passing the
 * application, the MRM root context, the item and the type name "Item", then runs it modally. Any
 * failure is shown in a modal error box owned by the parent frame.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MRMClassifyItemAction extends AbstractAIFAction
{
    public MRMClassifyItemAction(AbstractAIFApplication AIFApp, Frame parent, String ActionString)
    {
        super(AIFApp, parent, ActionString);
    }

    public MRMClassifyItemAction(AbstractAIFUIApplication app, String actionString2)
    {
        super(app, actionString2);
    }

    public void run()
    {
        try
        {
            IMANComponentBOMLine root = null;
            IMANComponentItem item = null;
            // The item stays null if the table or its root is missing. The command is still built
            // and run with a null item.
            BOMTreeTable bomttable = ((MRMApplication)application).getBOMTreeTable();
            if(bomttable != null)
            {
                root = bomttable.getRoot();
                if(root != null)
                    item = root.getItem();
            }
            // The command comes from the application's registry, not the action's inherited
            // registry.
            String strNewCmd = getCommandKey();
            MRMContext rootContext = ((MRMApplication)application).getRootContext();
            AbstractAIFCommand command = (AbstractAIFCommand)application.getRegistry().newInstanceFor(strNewCmd, new Object[] {
                application, rootContext, item, "Item"
            });
            // A null command from the registry would throw here and end in the error box below.
            command.executeModal();
        }
        catch(Exception e)
        {
            MessageBox messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
