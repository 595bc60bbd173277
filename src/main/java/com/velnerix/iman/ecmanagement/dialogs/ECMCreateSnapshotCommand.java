/*
 * Creates a snapshot of an engineering change from a selected revision. `executeCommand` checks
 * the selection, gets the change from the revision and queues an `ECMSnapshotCreateOperation` on
 * the session. That queued operation does the actual creation with a wait cursor and status text
 * shown. It uses the outer command's `session`, so the command's constructor must have supplied
 * it.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Cursor;
import java.awt.Frame;

/**
 * Creates a Snapshot based on the contents of the Engineering Change in the selected item revision
 * 
 */


public class ECMCreateSnapshotCommand extends AbstractAIFCommand {
  
    private Frame parent = null;
    private InterfaceAIFComponent target = null;
    private IMANSession session = null;
    
   public ECMCreateSnapshotCommand(Frame frame, IMANSession session, InterfaceAIFComponent comp)
    {
        parent = frame;
        target = comp;
        this.session = session;      
    }
   
    protected void executeCommand() throws Exception {
        Registry reg = Registry.getRegistry(this);
        // Anything other than an item revision gets a warning built from registry strings. An item
        // revision whose type is not "EngChange Revision" passes this check but then does nothing
        // and shows no message.
        if (target instanceof IMANComponentItemRevision)
        {
            try {
			    if(target.getType().equals("EngChange Revision"))
			    {
    			    IMANComponentItemRevision ecRev = (IMANComponentItemRevision) target;
    			    
    			    IMANComponentEngineeringChange theEC = ecRev.getECComponent();
    			    ECMSnapshotCreateOperation thisAbstractAIFOperation = new ECMSnapshotCreateOperation(theEC);
    			    // Queued rather than run here, so `executeCommand` returns before the snapshot
    			    // exists. Errors while getting the change are shown in a modal box over
    			    // `parent`.
    			    session.queueOperation(thisAbstractAIFOperation);
                }
			} catch (Exception exception) {
			    MessageBox theReading1 = new MessageBox(parent, exception);
			    theReading1.setModal(true);
			    theReading1.setVisible(true);
			}
        }
        else {
		    MessageBox theReading = new MessageBox(parent, reg.getString("selectSingleECRev.MSG"),
		        reg.getString("selectSingleECRev.TITLE"), MessageBox.WARNING);
		    theReading.setModal(true);
		    theReading.setVisible(true);
		}
    }  
    
    /**
     * An inner, non-static class, so it reaches the enclosing command's `session` for the desktop,
     * the status bar and the queue.
     */
    public class ECMSnapshotCreateOperation extends AbstractAIFOperation {
        private IMANComponentEngineeringChange targetEC = null;
        
        public ECMSnapshotCreateOperation(IMANComponentEngineeringChange theEC)
        {
            targetEC = theEC;
        }
        
        public void executeOperation() throws Exception {
            Registry reg = Registry.getRegistry(this);
		    
		    String statusText = reg.getString("creatingECSnapshot");
		    AIFDesktop desk = session.getCurrentDestkop();
			desk.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			session.setStatus(statusText);
			try {
    			// The description comes from the registry. An `IMANException` here is posted, and
    			// the cursor and status below are still reset.
    			targetEC.createECSnapshot(reg.getString("ecsnapshot_DefaultDescription"));
    			targetEC.getIR().clearCache("EC_snapshot_rel"); // This ensures the Snapshot list will get refreshed
			} catch (IMANException rf) {
    			MessageBox.post(rf);
			}				
			desk.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            session.setReadyStatus();				
        }
        
    }

}
