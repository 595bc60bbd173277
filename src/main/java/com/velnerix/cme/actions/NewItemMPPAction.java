package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This is a class containing the action to be run for creating a new item.
 */
public class NewItemMPPAction extends AbstractAIFAction {

    /**
     * Construction
     * @param application The AbstractAIFApplication to be associated with this command.
     * @param parent The parent frame to receive any dialogs brought up by this command.
     * @param actionName The command key associated with this command.
     */
    public NewItemMPPAction(AbstractAIFApplication application,
            Frame parent,
            String actionName) {
        super(application, parent, actionName);
    }

    /**
     * Construction
     * @param application The AbstractAIFUIApplication to be associated with this this command.
     * @param actionName The command key associated with this command.
     */
    public NewItemMPPAction(AbstractAIFUIApplication application,
            String actionName) {
        super(application, actionName);
    }

    /**
     * This is the run method which will be called when this action is selected.
     */
    public void run() {
        AbstractAIFCommand createItemCommand = null;
        try 
		{
			// cx picks the argument layout for the command: null uses the session, anything else,
			// including an empty array, is passed as is.
			AIFComponentContext[] cx = application.getTargetContexts();
			AIFComponentContext rootInfo = null;
        	if (application instanceof MPPApplication ) {
				// Only an MPP application supplies a "Process" root; otherwise rootInfo stays null
				// and is still passed as the last argument.
				AIFComponentContext root = ((MPPApplication )application).getRoot("Process"); 
				if (null != root && root.getComponent() != null) {
					// the process root becomes the paste target for the new item
					rootInfo = new AIFComponentContext(null, root.getComponent(), "Paste=IMAN_METarget"); 
				}
			}
			String cky = getCommandKey(); 		
			// Both branches end with rootInfo, so the command always receives the paste target
			// slot, possibly null.
			if( cx == null)
			{ createItemCommand = (AbstractAIFCommand)
							(registry.newInstanceFor(cky, 
									new Object[] {parent, (IMANSession)application.getSession(), 
														rootInfo}));
			} else {
				createItemCommand = (AbstractAIFCommand)
							(registry.newInstanceFor(cky, 
											new Object []{parent, cx, rootInfo}));
			}
			
			createItemCommand.executeModal();
        } catch (Exception e) {
            // Any failure in creating or running the command is shown in a modal dialog.
            MessageBox dlg = new MessageBox(this.parent, e);
			dlg.setModal(true);
			dlg.setVisible(true);
        }
    }
}
