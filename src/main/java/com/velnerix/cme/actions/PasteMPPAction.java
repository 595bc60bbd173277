package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class runs the registered paste command on the selected target contexts.
 */
@SuppressWarnings("serial")
public class PasteMPPAction extends AbstractAIFAction{

    
	/**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param app application from which the action is instantiated
     * @param parent Frame
     * @param Name Name of the action as located in the Commands Registry
     */
    public PasteMPPAction(final AbstractAIFApplication app, Frame parent,
            final String Name) {
        super(app, parent, Name);
    }
    
    /**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     * 
     * @param app application from which the action is instantiated
     * @param Name Name of the action as located in the Commands Registry
     */
    public PasteMPPAction(final AbstractAIFUIApplication app,
            final String Name) {
        super(app, Name);
    }
    

    @Override
    public void run() {
        try {
        	AIFComponentContext[] selections = application.getTargetContexts();
        	// Warn the user if no objects are selected
        	if (selections == null) {
        		MessageBox box = new MessageBox(parent,
                        registry.getString("noObjectsSelected"),
                        registry.getString("pasteNoSelection.TITLE"),
                        MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
        	}
        	// Run the paste command
        	String cmdKey = getCommandKey();
            // The command is built with newInstanceForEx from the selections, the parent frame and
            // Boolean.FALSE, in that order.
            final AbstractAIFCommand cmdObj = (AbstractAIFCommand)registry.newInstanceForEx(cmdKey, new Object[] {selections, parent, Boolean.FALSE});
            cmdObj.executeModal();
        } catch (Exception ex) {
            // Any failure, including the lookup or cast of the command, is shown in a modal box
            // built from the exception.
            MessageBox box = new MessageBox(parent, ex);
            box.setModal(true);
            box.setVisible(true);
        }
    }
        
}
