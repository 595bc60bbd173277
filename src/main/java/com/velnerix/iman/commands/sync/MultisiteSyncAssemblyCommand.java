package com.velnerix.iman.commands.sync;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Command that collects the items, item revisions and BOM lines in a selection and opens a
 * MultisiteSyncDialog for them.
 */
public class MultisiteSyncAssemblyCommand extends AbstractAIFCommand {
    /**
     * Creates a MultisiteSyncAssemblyCommand that will pop up a dialog that let user
     * make multisite import for the selected items
     * 
     * @param parent - parent frame
     * @param aifComponentContext
     *            The target component contexts
     * */
    public MultisiteSyncAssemblyCommand(Frame parent,
            AIFComponentContext[] aifComponentContext) {
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        // The dialog is prepared during construction, so parent, contexts and panel must be
        // assigned before this call.
        postDialog();
    }

    /**
     * Creates a MultisiteSyncAssemblyCommand that will pop up a dialog that let user
     * make multisite import for the selected items
     * 
     * @param parent
     *            The parent frame
     * @param aifComponentContext
     *            The target component contexts
     * @param panel
     *            The panel passed to the dialog
     * */
    public MultisiteSyncAssemblyCommand(Frame parent,
            AIFComponentContext[] aifComponentContext, JPanel panel) {
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        this.panel = panel;
        postDialog();
    }

    /**
     * Creates a MultisiteSyncAssemblyCommand that will pop up a dialog that let the user
     * make multisite import for the selected items
     * 
     * @param aifComponentContext -
     *            The target component contexts
     * */
    public MultisiteSyncAssemblyCommand(AIFComponentContext[] aifComponentContext) {
        // Leaves parent and panel null, and both reach the dialog as null.
        this.aifComponentContext = aifComponentContext;
        postDialog();
    }

    private void postDialog() {
        Registry registry = Registry.getRegistry(this);
        Vector componentVector       = new Vector();
        Object bomLine = null;
        // aifComponentContext must not be null. Its length sizes this array and the loop below.
        InterfaceAIFComponent[] components = new InterfaceAIFComponent[aifComponentContext.length];
        
        for (int i = 0; i < aifComponentContext.length; i++) {
            components[i] = aifComponentContext[i].getComponent();
            
            // Only items, item revisions and BOM lines are kept, and other components are dropped
            // without notice. The context itself is kept, not its component.
            if (components[i] instanceof IMANComponentItem
                    || components[i] instanceof IMANComponentItemRevision
                    || components[i] instanceof IMANComponentBOMLine
                            ) {
                componentVector.add(aifComponentContext[i]);
            }
        }
        
        int totalNumOfExportableItems = componentVector.size();
        // If nothing qualifies, a message is posted without a parent frame and no runnable is set.
        if (totalNumOfExportableItems < 1){
            MessageBox.post(registry.getString("syncAssyNonItemSelected"),
                    registry.getString("syncAssyNonItemSelected.TITLE"),
                    MessageBox.WARNING);
            return;
        }
        
        // Copies the kept contexts, in selection order, into the array the dialog takes. The
        // dialog's last argument is 2 here, while the component command passes 1.
        AIFComponentContext[] targets = new AIFComponentContext[totalNumOfExportableItems];
        for ( int i = 0 ; i < totalNumOfExportableItems ; i++ )
        {
            targets[i] = (AIFComponentContext)componentVector.elementAt(i);
        }
        
        // open the assembly sync dialog
        setRunnable(new MultisiteSyncDialog(parent, targets, panel, 2));
    }

    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext;
    private JPanel panel = null;
}
