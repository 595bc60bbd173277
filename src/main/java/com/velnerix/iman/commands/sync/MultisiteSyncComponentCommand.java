package com.velnerix.iman.commands.sync;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Command that collects the items and item revisions in a selection that have an owning site, and
 * opens a MultisiteSyncDialog for them.
 */
public class MultisiteSyncComponentCommand extends AbstractAIFCommand {
    /**
     * Creates a MultisiteSyncComponentCommand that will pop up a dialog that let user 
     * do multisite export/import for the selected items
     * @param parent - parent frame
     * @param aifComponentContext - The target component contexts
     * @param panel - The panel passed to the dialog
     * */
    public MultisiteSyncComponentCommand(Frame parent,
            AIFComponentContext[] aifComponentContext, JPanel panel) {
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        this.panel = panel;
        // The dialog is prepared during construction, so the fields must be assigned before this
        // call.
        postDialog();
    }
    

    /**
     * Creates a MultisiteSyncComponentCommand that will pop up a dialog that let user make multisite import
     * for the selected items
     * @param parent - parent frame
     * @param aifComponentContext - The target component contexts
     * */
    public MultisiteSyncComponentCommand(Frame parent,
            AIFComponentContext[] aifComponentContext) {
        this.parent = parent;
        this.aifComponentContext = aifComponentContext;
        postDialog();
    }


    /**
     * Creates a MultisiteSyncComponentCommand that will pop up a dialog that let user make export/import
     * for the selected items
     *
     * @param aifComponentContext
     *            The target component contexts
     * */
    public MultisiteSyncComponentCommand(AIFComponentContext[] aifComponentContext) {
        // Leaves parent and panel null, and both reach the dialog as null.
        this.aifComponentContext = aifComponentContext;
        postDialog();
    }

    private void postDialog() {
        // Retrieve resources
        InterfaceAIFComponent aifComponent = null;
        InterfaceAIFComponent[] components = null;
        Registry registry = Registry.getRegistry( this );
        Vector targetVector = new Vector();
        
        try
        {
            for( int cnt=0; cnt<aifComponentContext.length; cnt++ )
            {
                // aifComponentContext must not be null. Each context's component is checked in
                // selection order.
                aifComponent = aifComponentContext[cnt].getComponent();
                // only components with an owning site are synchronized
                if( aifComponent.getProperty("owning_site").length() > 0 )
                {
                    // ignore input component that is not item or item revision
                    if (aifComponent instanceof IMANComponentItem
                            || aifComponent instanceof IMANComponentItemRevision ) 
                        targetVector.add( aifComponent );
                }
            }
        }
        catch ( Exception e )
        {
             // Any exception while reading a property ends the scan. After the message, the
             // components collected before the exception are still used.
             MessageBox.post( e );
        }
        
        int numOfObj = targetVector.size();
        // Unlike the assembly command, this passes the components themselves rather than their
        // contexts, and BOM lines are not accepted.
        if ( numOfObj > 0 ) 
        {
            components = new InterfaceAIFComponent[numOfObj];

            for ( int i = 0 ; i < numOfObj ; i++ )
            {
                components[i] = (InterfaceAIFComponent)targetVector.elementAt(i);
            }
        }
        else 
        {
            // post no component is selected to run sync
            MessageBox.post( registry.getString("syncNoCompSync"),
                registry.getString("syncNoCompSync.TITLE"),
                MessageBox.WARNING);
                // Nothing qualified, so no runnable is set.
                return;
        }
        
        if (components.length > 0)
        {
            // The last argument is 1 here, while the assembly command passes 2.
            setRunnable(new MultisiteSyncDialog( parent, components, panel, 1 ));
        }
    }

    private Frame parent = null;
    private AIFComponentContext[] aifComponentContext;
    private JPanel panel = null;

}
