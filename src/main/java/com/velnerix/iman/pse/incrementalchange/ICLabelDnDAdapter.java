package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.kernel.IMANComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Vector;

/**
 * An IncrementalChangeObjectLabel Drag and Drop Adapter.  This is the D&D code for the IC label.
 * This drop listener handles incoming {@link IMANComponent} objects, passing the first one
 * to the label.
 *
 */
public class ICLabelDnDAdapter extends IMANDnDAdapter {
    
    //The IC Label dnd label instance
    private IncrementalChangeObjectLabel icLabel;

    /**
     * The IncrementalChangeObjectLabel Dnd Adapter Constructor
     *
     * @param dragComp - the IncrementalChangeObjectLabel DnD label instance
     */
    public ICLabelDnDAdapter(IncrementalChangeObjectLabel dragComp) {
        // The superclass keeps the same label as dndComp, which drop() compares against.
        super(dragComp);
        icLabel = dragComp;
    }
	
    /**
     * Add this ICLabelDnDAdapter as the DragGestureListener for the specified label
     *
     * @param label The ic label to add this drag adapter to
     */
    public static void addDragListener(IncrementalChangeObjectLabel label) {
        // Does nothing for a null label or when drag and drop is turned off.
        if (label != null && IMANDnDAdapter.isDragDropEnabled()) {
            ICLabelDnDAdapter adapter = new ICLabelDnDAdapter(label);
            DragSource dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(label, DnDConstants.ACTION_COPY_OR_MOVE, adapter);
		}
    }

    /**
     * Add this ICLabelDnDAdapter as the DropTargetListener
     * for the specified label
     *
     * @param label The label to set up the listener for
     */
    public static void addDropListener(IncrementalChangeObjectLabel label) {
        if (label != null && IMANDnDAdapter.isDragDropEnabled()) {
            ICLabelDnDAdapter adapter = new ICLabelDnDAdapter(label);              
            // Building the DropTarget attaches it to the label, so the local variable need not be
            // kept.
            DropTarget dropTarget = new DropTarget(label, DnDConstants.ACTION_COPY_OR_MOVE, adapter);                
        }
    }	
	
     /**
      * Allow objects to be dropped onto the IC label
      *
      * @param event The drop event generated after the user selects where to drop
      */
    public void drop(DropTargetDropEvent event) {
        Transferable transferable = null;
        IMANComponent[] revToLoad = null;
        
        // Only drops from within this application are accepted.
        if (event.isLocalTransfer() == false )
            return;

        //Check Flavors
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        DataFlavor vectorFlavor = AIFTransferable.VECTOR_FLAVOR;
        // The drop is used only if the vector flavor is offered; other flavors are ignored.
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(vectorFlavor)) {
			    transferable = event.getTransferable();
                break;
            }
        }
        
        if (transferable == null)
            return;
            
        DropTarget target = (DropTarget)event.getSource();
        event.dropComplete(true); 
        
        Vector vector = null;
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
        }
             
        try {
            vector = (Vector) transferable.getTransferData(vectorFlavor); 
            // A null or empty vector leaves revToLoad null, so nothing reaches the label. An
            // element that is not an IMANComponent makes toArray throw, which the catch swallows
            // with the same result.
            if (vector != null && !vector.isEmpty()) 
                revToLoad =(IMANComponent[]) vector.toArray(new IMANComponent[vector.size()]);   
        }
        catch (Exception ex) {
        }
                  
            // Only the first dropped component is passed on, and only when the drop landed on this
            // adapter's label.
            if (target.getComponent() == this.dndComp && revToLoad != null) {
                this.icLabel.dropComponent(revToLoad[0]);
                
            }
    }
}
