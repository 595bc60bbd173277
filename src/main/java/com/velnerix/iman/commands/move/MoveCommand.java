/*
 * Moves the selected objects up, down, to the top or to the bottom within their parent folder or
 * envelope, as chosen by the action code passed in. executeCommand first offers to clear the
 * user's sorted tree display preference. It then groups the selected components by parent and
 * reports those whose parent is neither a folder nor an envelope. Next it offers to clear each
 * grouped parent's sort_criteria and sort_order properties, and finally hands the grouped table to
 * a MoveOperation run by the session. Declining any confirmation, or any exception in either
 * check, ends the command without moving anything.
 */
package com.velnerix.iman.commands.move;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

public class MoveCommand extends AbstractAIFCommand {

    /** targets is the array of target objects used for this command */
    private AIFComponentContext[] arrayTargets = null;
    /**
     * Passed unchanged to MoveOperation, which acts only on UP, DOWN, TOP or BOTTOM.
     */
    private String actionCode;
    /**
     * Owner frame for the message boxes; the confirmation dialogs cast it to JFrame.
     */
    private Frame parent;
    /**
     * Constructor of Move Command Class.
     */
    public MoveCommand(Frame parent, AIFComponentContext[] targets, String actionCode) {
        arrayTargets = targets;
        this.actionCode = actionCode;
        this.parent = parent;
    }
    /**
     * This is the Standard Command Execution Function
     *
     */
    protected void executeCommand()  throws Exception {
        Registry r = Registry.getRegistry(this);
        // Check For the selection before moving operation starts
        if (arrayTargets == null || arrayTargets.length == 0) {
            // With no selection only this error box is shown, and no session is looked up.
            MessageBox.post(parent, 
                        r.getString("noObjectsSelected"), 
                        r.getString("moveNoSelection.TITLE"), 
                        MessageBox.ERROR);
            return;
        }
        // The session comes from the first target and serves both for the preference lookup and
        // for running the operation.
        IMANSession  session  = (IMANSession)arrayTargets[0].getComponent().getSession();
        // If the tree is displayed in sorted order, ask to clear it before doing the operation
        try {
            IMANPreferenceService pService = session.getPreferenceService();
            String ascdesc  = pService.getString(IMANPreferenceService.IMAN_preference_user, "treeDisplayOrder");
            // Only the values ascending and descending count as sorted; null or any other value
            // skips the question.
            if (ascdesc != null && 
                ((ascdesc.equals("ascending")) || 
                (ascdesc.equals("descending")))) {
                        
                if (ConfirmationDialog.post((JFrame)parent,
                                            r.getString("sortingConfirm.TITLE"), 
                                            r.getString("sortingConfirm")) == 
                    ConfirmationDialog.NO) {
                    return;
                } else {
                    // Answering yes clears the user's treeDisplayOrder preference to an empty
                    // string before anything is moved.
                    pService.setString(IMANPreferenceService.IMAN_preference_user, "treeDisplayOrder", "");
                }
            } 
        } catch (Exception e) {
            // Any failure while reading or writing the preference stops the command with nothing
            // moved.
            e.printStackTrace();
            return;
        }
        // Parent and children as a vector to init operation class
        Hashtable parentChildTable   = new Hashtable();
        int       length             = arrayTargets.length;
        boolean   invalidObjExists   = false;
        Vector    invalidObjects     = new Vector();
            
        // Each target is filed under its parent component, so targets a and b in folder F and c in
        // envelope E give the table {F: [a, b], E: [c]}, with each vector in selection order.
        for (int i=0; i < length; i++ ) {
            IMANComponent parentComponent = (IMANComponent)arrayTargets[i].getParentComponent();
                
            if (!((parentComponent instanceof IMANComponentFolder) || 
                    (parentComponent instanceof IMANComponentEnvelope))) {
                // Targets whose parent is neither a folder nor an envelope are gathered for the
                // error message and left out of the table.
                if (invalidObjExists == false) 
                    invalidObjExists = true;
                invalidObjects.addElement(arrayTargets[i].getComponent());
                continue;
            }
            Vector vect = (Vector)parentChildTable.get(parentComponent);
            if (vect == null) {
                vect = new Vector();
                parentChildTable.put(parentComponent, vect);
            }
                
            vect.addElement(arrayTargets[i].getComponent());
        }
            
        // The bad objects are only reported; the valid targets in the table are still moved
        // afterwards.
        if (invalidObjExists) {
            StringBuffer badObjList = new StringBuffer();
            Object[] invalidArray = invalidObjects.toArray();
            if (invalidArray  != null) {
                for (int i=0; i < invalidArray.length; i++ ) 
                    badObjList.append(invalidArray[i] + ",");
                // Drops the trailing comma, so components A and B give A,B; the list is never
                // empty here because at least one invalid object was added.
                badObjList.setLength(badObjList.length()-1);
            }
            MessageBox.post(parent, 
                        r.getString("error.MSG"), 
                        r.getString("error.TITLE") + " " + badObjList.toString(),
                        MessageBox.ERROR);
        }
                
        if (!parentChildTable.isEmpty()) {
            // Before actually doing the operation , check if the objects positioning follows any attributes as of now
            try {
                // check the sorting with attributes in the same parent selections
                for (int i = 0; i < length; i++) {
                    IMANComponent parentComponent = (IMANComponent)arrayTargets[i].getParentComponent();
                    if (!((parentComponent instanceof IMANComponentFolder) || 
                            (parentComponent instanceof IMANComponentEnvelope))) continue;
                    IMANProperty  aProp           = parentComponent.getIMANProperty("sort_criteria");
                    IMANProperty  sProp           = parentComponent.getIMANProperty("sort_order");
                    
                    // A parent whose sort criteria and sort order are both zero needs no change
                    // and no question.
                    if ((aProp.getIntValue() == 0) && (sProp.getIntValue() == 0)) continue;
                    
                    if (ConfirmationDialog.post((JFrame)parent,
                                                    r.getString("asorderedConfirm.TITLE"), 
                                                      r.getString("asorderedConfirm")) == 
                          ConfirmationDialog.NO) {
                        // Declining for any one parent cancels the whole move, even though parents
                        // accepted earlier in the loop keep their cleared properties.
                        return;
                    } else {
                        // Accepting resets both properties to zero on the parent and refreshes it
                        // before the move runs.
                        aProp.setIntValue(0);
                        parentComponent.setIMANProperty(aProp);
                        sProp.setIntValue(0);
                        parentComponent.setIMANProperty(sProp);
                        parentComponent.refresh();
                    }
                }
            } catch (Exception e) {
                // A failure while reading or setting the properties ends the command with nothing
                // moved.
                e.printStackTrace();
                return;
            }

                
        }
            
        // Runs the move through the session only when at least one target had a folder or envelope
        // parent.
        if (!parentChildTable.isEmpty())
            session.performOperation(new MoveOperation(parentChildTable, session, actionCode));
        
    }
}
