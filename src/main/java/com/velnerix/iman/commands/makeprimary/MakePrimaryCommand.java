/*
 * Command that checks the selection and, when it is valid, passes a MakePrimaryOperation to the
 * session to run. The constructor does all the checks: on an invalid selection it shows a modal
 * message and leaves the operation null, and executeCommand then does nothing.
 */
package com.velnerix.iman.commands.makeprimary;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MakePrimaryCommand extends AbstractAIFCommand {

    private Frame parent = null;
    private IMANSession session = null;
    private MakePrimaryOperation makePrimaryOp = null;

    public MakePrimaryCommand(Frame parent, AIFComponentContext[] context) {
        this.parent = parent;

        Registry reg = Registry.getRegistry(this);

        //check to see if anything is selected
        if (context == null) {
            // The modal box blocks until dismissed; the constructor then returns without building
            // an operation.
            MessageBox msgB = new MessageBox(this.parent,
                    reg.getString("makePrimaryInvalidSelection"),
                    reg.getString("makePrimary.TITLE"),0x2);
            msgB.setModal(true);
            msgB.setVisible(true);
            return;
        }
        
        //check to see if multiple things are selected
        if (context.length != 1) {
            MessageBox msgB = new MessageBox(this.parent,
                    reg.getString("multipleSelectionError"),
                    reg.getString("makePrimary.TITLE"),0x2);
            msgB.setModal(true);
            msgB.setVisible(true);
            return;
        }
        
        //check to see if component is a IMANComponentItemRevision and the parent
        //is a partproxy.
        IMANComponent comp = (IMANComponent) context[0].getComponent();
        IMANComponent parentComp = (IMANComponent) context[0].getParentComponent();
        // A revision shown under a pseudo folder is checked against the folder's owning component,
        // so the test below sees the part proxy itself.
        if (parentComp instanceof IMANComponentPseudoFolder) {
            parentComp = ((IMANComponentPseudoFolder) parentComp).getOwningComponent();
        }
        
        // Only an item revision whose parent resolves to a part proxy is accepted.
        if (!(parentComp instanceof IMANComponentPartProxy) ||
            !(comp instanceof IMANComponentItemRevision)) {
            MessageBox msgB = new MessageBox(this.parent,
                    reg.getString("makePrimaryInvalidSelection"),
                    reg.getString("makePrimary.TITLE"),0x2);
            msgB.setModal(true);
            msgB.setVisible(true);
            return;
        }

        // Session and operation are set only on this success path; executeCommand uses the null
        // operation to skip running.
        session = (IMANSession) context[0].getComponent().getSession();
        makePrimaryOp = new MakePrimaryOperation(this.parent, context);
    }

    protected void executeCommand() throws Exception {
        if (makePrimaryOp == null) {
            return;
        }
        session.performOperation(makePrimaryOp);
    }

}
