/*
 * Creates a new item in a pseudo folder selected in the ECM viewer tree by running the registry's
 * newItemCommand with that folder as its only target. run passes the application's target
 * components to createNewItem, but the folder is taken from the viewer tree through getTree. Only
 * the UI-application constructor sets ecmviewer, so getTree needs an action built that way. With
 * the frame constructor the lookup throws, and run shows that exception in a message box.
 */
package com.velnerix.iman.ecmanagement.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.ecmanagement.ECMViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ECMCustomizedNewItemAction extends AbstractAIFAction {
    private Frame parent;
    private ECMViewer ecmviewer;
    private Registry registry;


    public ECMCustomizedNewItemAction(AbstractAIFApplication aifapplication, Frame frame, String actionName) {

	super(aifapplication, frame, actionName);
	parent = frame;
	registry = Registry.getRegistry(this);
    }

    public ECMCustomizedNewItemAction(AbstractAIFUIApplication aifuiapplication, String actionName) {
	super(aifuiapplication, actionName);
	// The desktop becomes the owner frame for the message boxes and the parent passed to the
	// new-item command.
	parent = aifuiapplication.getDesktop();
	registry = Registry.getRegistry(this);
	ecmviewer = (ECMViewer)aifuiapplication.getApplicationPanel();
    }

    /**
     * Called by the user interface framework to execute the action.
     */
    public void run() {
        try{
            // Errors from createNewItem that its own handler does not catch end up in this message
            // box.
            createNewItem(application.getTargetComponents());

        }catch(Exception exception){
	    MessageBox msgBox = new MessageBox(parent, exception);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }

    private void createNewItem(InterfaceAIFComponent comp[]){

	AIFComponentContext caIFComponentContext[] = null;
	IMANComponent pseudoFolder = null;
        AbstractAIFCommand c1 = null;

	// The selection comes from the viewer tree, not from comp.
	caIFComponentContext = (getTree()).getSelectedContexts();

	// Unless exactly one tree node is selected, nothing happens and no message is shown.
	if(caIFComponentContext != null && caIFComponentContext.length == 1){
            pseudoFolder = (IMANComponent) caIFComponentContext[0].getComponent();


	    // A single selection that is not a pseudo folder gets the information box below instead of
	    // the command.
	    if(pseudoFolder != null && pseudoFolder instanceof IMANComponentPseudoFolder) {

            try {
                InterfaceAIFComponent[] comps = new InterfaceAIFComponent[1];
                comps[0] = pseudoFolder;

                // The new-item command gets the pseudo folder as its only target. Failures
                // creating or running it are shown in a message box.
                c1 = (AbstractAIFCommand)registry.newInstanceForEx("newItemCommand", new Object[] {parent, comps});
                // newInstanceForEx and run both throw into the catch below, which reports the
                // failure to the user.
                c1.run();

            }
            catch(Exception e) {
                MessageBox msgBox = new MessageBox(parent, e);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
            }

            else {
		Registry reg = Registry.getRegistry(this);
		// Unlike the other message boxes in this class, this one has no owner frame.
		MessageBox msgBox = new MessageBox(reg.getString("selection_message"),
                                                   reg.getString("selection_error"),
                                                   MessageBox.INFORMATION);
		msgBox.setModal(true);
		msgBox.setVisible(true);
		return;
	    }
    }

    }

    private IMANTree getTree(){
	return ecmviewer.ECMTree;
    }
}
