/*
 * Operation that makes the selected item revision the primary representation of its part proxy
 * through TcPartBOMService, setting the session status before and after the call. It reads the
 * proxy's DAK id before and after the service call and, when the id is non-empty and unchanged,
 * tells the user the revision was already primary.
 */
package com.velnerix.iman.commands.makeprimary;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MakePrimaryOperation extends AbstractAIFOperation {

    private Frame frame = null;
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;

    /**
     * Constructor for developers who want perform this action
     * programmatically.
     * 
     * @see AbstractAIFOperation#AbstractAIFOperation()
     */
    public MakePrimaryOperation(Frame frame,
            AIFComponentContext[] targets) {
        this.frame = frame;
        this.targets = targets;        
        // Only the first target is used, and the session comes from its component, so the array
        // must hold at least one context.
        session = (IMANSession) this.targets[0].getComponent().getSession();       
    }

    /**
     * Alternate Constructor for developers who want perform this action
     * programmatically.
     * 
     * @see AbstractAIFOperation#AbstractAIFOperation()
     */    
    public MakePrimaryOperation(AIFComponentContext context) {        
        // This constructor leaves frame null, so the already-primary message box is created with a
        // null frame.
        this.targets = new AIFComponentContext[] {
            context 
        };
        session = (IMANSession) this.targets[0].getComponent().getSession();        
    }

    
    /**
     * @see AbstractAIFOperation#executeOperation()
     */
    public void executeOperation() throws Exception {
        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("makePrimary.STATUS"));
        
        // abortRequested is checked once, before the service call; an abort requested after this
        // point does not stop the call.
        if (abortRequested) {
            session.setStatus(reg.getString("abort"));
            return;
        }
        
        MessageBox msgBox = null;
        String oldDAKid = null;
        String newDAKid = null;
        
        //The DAK id of the part proxy is compared before and after the change
        //to tell whether the revision already was the primary one.
        IMANComponent rootComp = (IMANComponent) targets[0].getComponent();
        IMANComponent parentComp = (IMANComponent) targets[0].getParentComponent();
        
        // The parent is resolved through a pseudo folder in the same way as in MakePrimaryCommand,
        // so the DAK id is read from the part proxy.
        if (parentComp instanceof IMANComponentPseudoFolder) {
            parentComp = ((IMANComponentPseudoFolder) parentComp).getOwningComponent();
        }
        
        if (parentComp instanceof IMANComponentPartProxy) {
            oldDAKid = ((IMANComponentPartProxy)parentComp).getDAKid();
        }
        
        //call the operation
        try {
            TcPartBOMService.makePrimaryRepresentation(session, rootComp, parentComp);
        } catch (Exception e) {
            // The status is set back to ready before rethrowing, so a failure does not leave the
            // busy message shown.
            session.setReadyStatus();
            throw e;
        }
        
        // get the new DAK id after the change
        if (parentComp instanceof IMANComponentPartProxy) {
            newDAKid = ((IMANComponentPartProxy)parentComp).getDAKid();
        }

        // For example, old id A1 and new id A1 shows the message; A1 then B2, or a null or empty
        // new id, shows nothing.
        if (newDAKid != null && !newDAKid.equals("") && newDAKid.equals(oldDAKid)) { 
            msgBox = new MessageBox(frame,reg.getString("alreadyPrimary.MSG"),reg.getString("makePrimary.TITLE"),0x2);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        session.setReadyStatus();
    }
}
