package com.velnerix.iman.commands.exportobjects;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command whose runnable is an ExportObjectsDialog. The dialog is built either for a BOM window or
 * for a selection of components.
 */
public class ExportObjectsCommand extends AbstractAIFCommand {

    public ExportObjectsCommand(Frame frame, IMANComponentBOMWindow window, IMANSession session) {
        super();
        this.setRunnable(new ExportObjectsDialog(frame, window, session));
    }

    public ExportObjectsCommand(Frame frame, InterfaceAIFComponent[] components) {
        super();

        // To hold the Package Format which will be set as the default format
        // for export dialog.
        String pkgFormat = null ;
        // Some variables usefull in later looping.
        int childIndex = 0 ;
        Registry r = Registry.getRegistry(this);

        // A null selection shows a message and sets no runnable. An empty array skips the loop, so
        // no runnable is set and no message is shown.
        if (components != null) {
            InterfaceAIFComponent[] selectedComponents = new InterfaceAIFComponent[components.length];
            try {
                int count = components.length;
                for (int i = 0; i < count; i++) {

                    // Only IMANException is caught below, so a component that is not an
                    // IMANComponent ends the constructor with a ClassCastException.
                    IMANComponent c = (IMANComponent) components[i];

                    // The first component of an unsupported type shows errorType and ends the
                    // constructor. Components after it are not examined.
                    if (!c.isTypeOf("Folder") && !c.isTypeOf("Item") &&
                        !c.isTypeOf("ItemRevision") &&
                        !c.isTypeOf("Form") && !c.isTypeOf("Dataset") &&
                        !c.isTypeOf("CCObject") &&
                        !c.isTypeOf("StructureContext") &&
                        !(c instanceof IMANComponentCfgAttachmentLine) &&
                        !c.isTypeOf("AppearanceGroup") &&
                        !c.isTypeOf("RoutePath") &&
                        !c.isTypeOf("Allocation")
                        )
                    {
                        MessageBox mb = new MessageBox(frame, r.getString("errorType"),
                                r.getString("imanExportObjects.TITLE"), MessageBox.ERROR);
                        mb.setModal(true);
                        mb.setVisible(true);
                        return;
                    }
                    selectedComponents[i] = c;
                    // Each pass replaces the runnable, and the one built on the last pass is kept.
                    // By then every slot of selectedComponents is filled, and its package format
                    // reflects only the last component.
                    if (ExpressPreferenceCheck.getInstance().isExpressUser()) { // Check if the Teamcenter client is in Express mode.
                        // Initialise the variables.
                        childIndex = 0 ;
                        // Reset per component so a format found on an earlier component is not
                        // reused for a later one.
                        pkgFormat = null ;
                        // Number of dataset children found.
                        int componentCount = 0 ;
                        // Only an ItemRevision of type "Review_Pckg Revision" can preset the
                        // package format. Other types open the dialog with its default format.
                        if ( c.isTypeOf( "ItemRevision" ) ) {
                            // Copy of Item Revision.
                            IMANComponentItemRevision itemRev ;
                            itemRev = (IMANComponentItemRevision) c ;
                            // Extract the type of Item Revision.
                            String revType = itemRev.getType() ;
                            // Check if the type is "Review_Pckg Revision".
                            if ( revType.equals( "Review_Pckg Revision" ) ) {
                                // Holds all the structural children of Item Revision.
                                AIFComponentContext[] itemRevChildren ;
                                // Get the list of all the child components.
                                itemRevChildren = itemRev.getChildren() ;
                                // Loop through the dataset children of the Item Revision and
                                // pick the package format from their type.
                                for ( childIndex = 0 ; childIndex < itemRev.getChildrenCount() ; childIndex++ ) {
                                    // Only datasets are counted.
                                    if ( !(itemRevChildren[childIndex].getComponent() instanceof IMANComponentDataset) ) {
                                        continue ;
                                    } // End if.
                                    // Increment the componentCount.
                                    componentCount++ ;
                                    // Compare the type of the dataset child with the "pcf" type.
                                    if ( (itemRevChildren[childIndex].getComponent()).getType().equals( r.getString( "pcf" ) ) ) {
                                        pkgFormat = r.getString("pcf");
                                    } // End if.
                                    // Compare the type of the dataset child with the "zip" type.
                                    if ( (itemRevChildren[childIndex].getComponent()).getType().equals( r.getString( "zip" ) ) ) {
                                        pkgFormat = r.getString("zip");
                                    } // End if.
                                    // Exit the loop if the componentCount is > 1.
                                    if ( componentCount > 1 ) {
                                        // A second dataset child makes the format ambiguous, so
                                        // counting stops and the default dialog is used. Example:
                                        // one "zip" dataset gives the zip format; a "pcf" and a
                                        // "zip" dataset give componentCount 2 and no preset.
                                        break;
                                    } // End if.
                                } // End for.
                            } // End if.
                        } // End if.
                        // Open the ExportObjectsDialog with the selectedComponents array
                        // and package format.
                        if (componentCount == 1 && pkgFormat != null)
                    	this.setRunnable(new ExportObjectsDialog(frame, selectedComponents, pkgFormat));
                        else
                        	this.setRunnable(new ExportObjectsDialog(frame, selectedComponents));
                    } // End if.
                    else {
                    	this.setRunnable(new ExportObjectsDialog(frame, selectedComponents));
                    } // End else.
                } // End for.
            } catch (IMANException mex) {
                // Raised by the type checks or the child lookup. The command stops after showing
                // the error.
                MessageBox mb = new MessageBox(mex);
                mb.setModal(true);
                mb.setVisible(true);
                return;
            }

        } else {
            MessageBox mb = new MessageBox(frame,
                    r.getString("noObjectsSelected"),
                    r.getString("exportObjectsNoSelection.TITLE"),
                    MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
