package com.velnerix.iman.commands.mergesubusages;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Merge sub usages command<br/>
 * User should be able to select  multiple sub-usages of the same parent and merge in the BOM tree.
 */

public class MergeSubUsagesCommand extends AbstractAIFCommand {
    private Frame parentFrame = null;
    private IMANSession session = null;

    private MergeSubUsagesOperation mergeOper = null;
    
    /**
    * Constructor<br/>
    * It will check for every context it got whether user selected the subusages from same parent or not
    * Constructs the operation which will be executed in command
    */
    public MergeSubUsagesCommand(Frame parentFrame, AIFComponentContext[] targets) {

        this.parentFrame = parentFrame;

        // A null or empty selection only shows a message. mergeOper stays null, so executeCommand
        // does nothing.
        if (targets == null || targets.length == 0) {
            Registry r = Registry.getRegistry(this);
            MessageBox mb = new MessageBox(parentFrame, 
                                            r.getString("noObjectsSelected"),
                                            r.getString("MergeSubUsages.TITLE"),
                                            MessageBox.ERROR);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }

        // Parents are compared by reference with !=, not equals, so every target must return the
        // very same parent instance. The first target is compared with itself, which always
        // passes.
        IMANComponent parent = (IMANComponent) targets[0].getParentComponent();
        for (int i = 0; i < targets.length; i++) {
           IMANComponent comp = (IMANComponent) targets[i].getParentComponent();
           if (comp != parent) {
               Registry r = Registry.getRegistry(this);
               MessageBox mb = new MessageBox(parentFrame, 
                                            r.getString("notFromSameLOU"),
                                            r.getString("MergeSubUsages.TITLE"),
                                            MessageBox.ERROR);
               mb.setModal(true);
               mb.setVisible(true);
               // Returning here leaves both mergeOper and session null.
               return;
           }
        }

        // The session is taken from the first target and is set only after every target has passed
        // the parent check.
        session = (IMANSession)targets[0].getComponent().getSession();

        mergeOper = new MergeSubUsagesOperation(targets);
    }
    
    /**
    * Constructor<br/>
    * Constructs the Runnable which will be executed from command
    */
    public MergeSubUsagesCommand(AIFComponentContext[] targets) {
        // This constructor does no selection or parent check. It builds the operation right away,
        // so targets must be non-null and non-empty.
        Runnable myRunnable = new MergeSubUsagesRunnable(targets);
        setRunnable(myRunnable);
    }

    /**
    * Execute command
    *
    * Adds the merge sub usages operation to the session to do the work
    */
    protected void executeCommand() throws Exception {
        // No operation was built (nothing selected or the selection has
        // different parents), so there is nothing to do
        if (mergeOper == null) return;
        session.performOperation(mergeOper);
    }

    private class MergeSubUsagesRunnable implements Runnable {
        private MergeSubUsagesOperation op = null;

        /**
         * Merge sub usages constructor<br/>
         * @param targets - Array containing the selected target objects
         */
        public MergeSubUsagesRunnable(AIFComponentContext[] targets) {
            // MergeSubUsagesOperation reads targets[0], so an empty array fails here.
            op = new MergeSubUsagesOperation(targets);
        }

        /**
         * Submit the merge sub usages operation.
         */
        public void run() {
            op.executeModeless();
        }
    } // end MergeSubUsagesRunnable class
} // end MergeSubUsagesCommand class
