/*
 * Repositions child components within their parent folders or envelopes. executeOperation walks a
 * table that maps each parent to a vector of its selected children and calls that parent's moveUp,
 * moveDown, moveTop or moveBottom with the vector, as picked by the action code. The table is
 * either passed in ready-made or built by the targets constructor, which groups targets by parent
 * and posts an error for each target under any other parent type. A status message is set for each
 * parent, and the session is returned to ready status at the end.
 */
package com.velnerix.iman.commands.move;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MoveOperation extends AbstractAIFOperation {
    private Hashtable        componentTable;
    private AbstractAIFSession session;
    private String actionCode;
    private Registry r;
    
    public MoveOperation(AIFComponentContext[] targets, String actionCode) {
        // The session comes from the first target, so the array must hold at least one element.
        session = targets[0].getComponent().getSession();
        // Group the selected targets by their parent
        componentTable = new Hashtable();
        r   = Registry.getRegistry(this);
        int length = targets.length;
        for (int i=0; i < length; i++ ) {
            IMANComponent parentComponent = (IMANComponent)targets[i].getParentComponent();
                
            if (!((parentComponent instanceof IMANComponentFolder) || 
                (parentComponent instanceof IMANComponentEnvelope))) {
                // Each target under another parent type gets its own error box and is skipped, so
                // the table can end up empty.
                MessageBox.post( r.getString("error.MSG"), 
                                 r.getString("error.TITLE")+ " "+ targets[i].getComponent(), 
                                 MessageBox.ERROR);
                continue;
            }
            
            Vector vect = (Vector)componentTable.get(parentComponent);
            if (vect == null) {
                vect = new Vector();
                componentTable.put(parentComponent, vect);
            }
            vect.addElement(targets[i].getComponent());
        }
        this.actionCode = actionCode;
    }

    /**
     * Uses the caller's table as already grouped and filtered; the registry is not set here.
     */
    public MoveOperation(Hashtable parentChildrenTable, AbstractAIFSession session, String actionCode) {
        this.session           = session;
        this.componentTable    = parentChildrenTable;
        this.actionCode        = actionCode;
    }
    
    public void executeOperation() throws Exception {
     
        // An empty table ends the operation before any status is set, leaving the session status
        // untouched.
        if (componentTable.isEmpty()) return;
        
        // Fetches the registry here because only the targets constructor sets it.
        if (r == null) r   = Registry.getRegistry(this);
        
        // Hashtable key order is unspecified, so parents are handled in no fixed order, while each
        // parent's children keep the order of its vector.
        Enumeration keyEnum = componentTable.keys();
        while (keyEnum.hasMoreElements()) {
            IMANComponent parentComponent = (IMANComponent)keyEnum.nextElement();
            Vector  vect = (Vector)componentTable.get(parentComponent);
            // An action code that matches none of the four values moves nothing and sets no status
            // for that parent.
            if (actionCode.equals("UP")) {
                session.setStatus(r.getString("moveUp.Status.MSG"));
                if (parentComponent instanceof  IMANComponentFolder)
                    ((IMANComponentFolder)parentComponent).moveUp(vect);
                else if (parentComponent instanceof  IMANComponentEnvelope)
                    ((IMANComponentEnvelope)parentComponent).moveUp(vect);
            } else if (actionCode.equals("DOWN")) {
                session.setStatus(r.getString("moveDown.Status.MSG"));
                if (parentComponent instanceof  IMANComponentFolder)
                    ((IMANComponentFolder)parentComponent).moveDown(vect);
                else if (parentComponent instanceof  IMANComponentEnvelope)
                    ((IMANComponentEnvelope)parentComponent).moveDown(vect);
            } else if (actionCode.equals("TOP")) {
                session.setStatus(r.getString("moveTop.Status.MSG"));
                if (parentComponent instanceof  IMANComponentFolder)
                    ((IMANComponentFolder)parentComponent).moveTop(vect);
                else if (parentComponent instanceof  IMANComponentEnvelope)
                    ((IMANComponentEnvelope)parentComponent).moveTop(vect);
            } else if (actionCode.equals("BOTTOM")) {
                session.setStatus(r.getString("moveBottom.Status.MSG"));
                if (parentComponent instanceof  IMANComponentFolder)
                    ((IMANComponentFolder)parentComponent).moveBottom(vect);
                else if (parentComponent instanceof  IMANComponentEnvelope)
                    ((IMANComponentEnvelope)parentComponent).moveBottom(vect);
            }
        }
        
        // Keeps the last move status shown for 1.5 seconds before the ready status replaces it.
        Thread.sleep(1500);
        session.setReadyStatus();
    }
}
