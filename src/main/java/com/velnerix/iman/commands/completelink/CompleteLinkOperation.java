package com.velnerix.iman.commands.completelink;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Operation that refreshes the target component after a link is completed.
 */

public class CompleteLinkOperation extends AbstractAIFOperation{
	private IMANSession session;
    private InterfaceAIFComponent target;
    
 	/**
     * Constructor for the Operation object for corresponding Objects.
     * @param targetAppl     the target object
     */
    public CompleteLinkOperation(InterfaceAIFComponent targetAppl){
       	super();
    	target = targetAppl;
		session = (IMANSession) target.getSession();
    }
    
    /**
     * executeOperation.
     * This method refreshes the target object.
     */
    public void executeOperation() throws Exception{
        Registry reg = Registry.getRegistry(this);
        String operationMsg = reg.getString("completelink");
         
        session.setStatus(operationMsg + "  ...");
        if (abortRequested)	{
            operationMsg = reg.getString("abort");
			session.setStatus(operationMsg + "  ...");
            return;
        }

        try {
            IMANComponent editable = new IMANComponent();
            editable = (IMANComponent)target;
            editable.refresh();
        } catch (Exception e) {
            MessageBox mbox = new MessageBox(e);
            mbox.setModal(true);
            mbox.setVisible(true);
        }
        
        session.setReadyStatus();
    }
}
