package com.velnerix.iman.commands.mergesubusages;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.Registry;

/**
 * Operation to merge sub usages.<br/>
 * User should be able to select  multiple sub-usages of the same parent and merge in the BOM tree.
 */
public class MergeSubUsagesOperation extends AbstractAIFOperation { 
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;

    /**
     * Merge sub usages constructor<br/>
     * @param targets - Array containing the selected target objects
     */
    public MergeSubUsagesOperation(AIFComponentContext[] targets) {
        this.targets = targets;
        // targets must be non-null with at least one element. The session of the first target is
        // used for the whole merge.
        session = (IMANSession)this.targets[0].getComponent().getSession();
    }
    
    /**
     * A single selection is wrapped in a one-element array, so executeOperation works the same for
     * both constructors.
     */
    public MergeSubUsagesOperation(AIFComponentContext target) {
        targets = new AIFComponentContext[1];
        targets[0] = target;
        session = (IMANSession)targets[0].getComponent().getSession();
    }
    
    /**
     * Merge sub usages operation implementation<br/>
     */
    public void executeOperation() throws Exception {
        Registry reg = Registry.getRegistry(this);
        
        session.setStatus(reg.getString("mergeSubUsages.STATUS"));
        // Abort is checked only once, before the service call. Once the merge is sent, it cannot
        // be aborted here.
        if (abortRequested) {
            session.setStatus(reg.getString("abort"));
            return;
        }
        
        try {
            // convert the  component contexts into IMANComponent list to send to merge sub usages service.
            IMANComponent[] imanComps = new IMANComponent[targets.length];
            for (int i = 0; i < targets.length; i++)
                imanComps[i] = (IMANComponent)targets[i].getComponent();
                
            // invoke merge sub usages service method to merge all the selected sub usages 
            TcPartBOMService.mergeSubUsages(session, imanComps);
        } catch(Exception e) {
            // The status is reset before rethrowing, so a failed merge does not leave the merge
            // message in the status line.
            session.setReadyStatus();
            throw e;
        }

        // Do a refresh and notify tree of child count change on the parent
        IMANComponent parent = (IMANComponent) targets[0].getParentComponent();
        // The parent comes from the first target, which assumes all targets share one parent. The
        // refresh must come before the child-count event so the tree reads the merged children.
        parent.refresh();
        parent.fireChildCountChange("");
       
        session.setReadyStatus();
    } // end executeOperation method
}
