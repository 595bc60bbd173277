package com.velnerix.iman.commands.latest;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;

import java.awt.Frame;

/**
 The progress monitor dialog for the latest operation.
 */
public class LatestDialog extends AbstractProgressDialog
{
    /*
     * Targets to set latest
     */
    private AIFComponentContext[] arrayTargets;

    /**
    constructor
    @param targets target components
    */
     public LatestDialog(AIFComponentContext[] targets)
     {
        super();
        // This must be assigned before initialization(), which hands these targets to the progress
        // dialog.
        arrayTargets = targets;
        initialization();
        
     }

    /**
    constructor
    @param parent parent frame for setting this dialog parent and for error dialog.
    @param targets target components
    */ 
     public LatestDialog(Frame parent, AIFComponentContext[] targets)
     {
        super(parent);
        // This must be assigned before initialization(), which hands these targets to the progress
        // dialog.
        arrayTargets = targets;
        initialization();
     }

    
     /**
       Initialize dialog and its variables 
      */ 
     public void initialization()
     {
         setConfirmationFlag(true);
         setDisplaySuccessComponents(true);
         setCommandIcon(r.getImageIcon("latest.ICON"));
         setSuccessIcon(r.getImageIcon("success.ICON"));
         setConfirmationText(r.getString("confirmationText"));

         // do not show parent name
         setShowParentFlag(false);
         // This comes after the flags and texts above are set.
         setIMANComponents(arrayTargets);
     }

     /**
       @param  comp context of the IMAN dataset to operate on
     */
     protected void getOperations(AIFComponentContext comp)
     {
         // Each target's component must be a dataset, or this cast throws ClassCastException.
         addOperation(new LatestOperation((IMANComponentDataset)comp.getComponent()));
     }
}
