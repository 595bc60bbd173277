/*
 * Opens the snapshot list for a selected engineering change revision. `executeCommand` checks that
 * the target is an item revision of type "EngChange Revision" and, if so, shows an
 * `ECMSelectSnapshotDialog` for it. A target that is not an item revision gets a warning instead.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Retrieves a list of Snapshots based on the contents of the Engineering Change in the selected item revision
 *
 */


public class ECMSnapshotOpenCommand extends AbstractAIFCommand {

    private Frame parent = null;
    private InterfaceAIFComponent target = null;
    private IMANSession session = null;
    private Registry reg = null;
    
    public ECMSnapshotOpenCommand(Frame frame, IMANSession session, InterfaceAIFComponent comp, Boolean cmdOnly) {
        parent = frame;
        target = comp;
        this.session = session;
        // Read here because the warning branch of `executeCommand` needs registry strings.
        reg = Registry.getRegistry(this);
    }
   
    protected void executeCommand() throws Exception {
        // An item revision of another type passes this check but then shows nothing. Errors are
        // shown in a modal box over `parent`.
        if (target instanceof IMANComponentItemRevision)
        {
            try {
			    if(target.getType().equals("EngChange Revision"))
			    {
			        IMANComponentItemRevision ecRev = (IMANComponentItemRevision) target;
			        // LIST SNAPSHOTS
			        new ECMSelectSnapshotDialog(session, ecRev).show();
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
}
