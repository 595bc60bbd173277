package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *
 * This class is to set a closure rule for CM Attachments<br>
 * Accepts the target {@link com.velnerix.aif.kernel.AIFComponentContext}
 * and runs the registered command on its configuration context<br><br>
 *
 */

@SuppressWarnings("serial")
public class SetConfigClosureRuleAction extends
		AbstractAIFAction {

	/**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     *
     * @param app application from which the action is instantiated
     * @param parent Frame
     * @param theName Name of the action as located in the Commands Registry
     */
	public SetConfigClosureRuleAction(AbstractAIFApplication app, Frame parent, String theName) {
		super(app, parent, theName);
	}

	/**
     * Constructor used to configure the Action according to system parameters
     * (initialization)
     *
     * @param app application from which the action is instantiated
     * @param theName Name of the action as located in the Commands Registry
     */
	public SetConfigClosureRuleAction(AbstractAIFUIApplication app, String theName) {
		// This constructor uses the application's desktop as the parent frame.
		super(app, app.getDesktop(), theName);
	}

	@Override
	public void run() {
        try {
        	// Only a null array counts as no selection. Then a modal box is shown and the action
        	// returns.
        	AIFComponentContext[] selections = application.getTargetContexts();

        	/** Warn the user if no objects are selected */
        	if (selections == null) {
        		MessageBox box = new MessageBox(parent,
                            registry.getString("noObjectsSelected"),
                            registry.getString("pasteNoSelection.TITLE"),
                            MessageBox.WARNING);
                    box.setModal(true);
                    box.setVisible(true);
                    return;
        	}
        	/** Open Configuration Rule Dialog */

        	IMANComponent targetComp = null;
        	// Only the first selection is used, and only when it is a configuration attachment
        	// line. Its underlying component is what gets checked.
        	if(selections[0].getComponent() instanceof IMANComponentCfgAttachmentLine)
           	 targetComp = ((IMANComponentCfgAttachmentLine)selections[0].
           			 							getComponent()).getUnderlyingComponent();

        	// Any other target, including null from a line of another kind, does nothing and shows
        	// no message.
        	if(targetComp instanceof IMANComponentConfigurationContext)
        	        	{
        		IMANComponentConfigurationContext targetConfigCtx = (IMANComponentConfigurationContext)
        										targetComp;
        		String cmdKey = getCommandKey();
        		 // Built with newInstanceForEx from the parent frame, the application and the
        		 // configuration context, in that order.
        		 final AbstractAIFCommand cmdObj = (AbstractAIFCommand)
        		 						registry.newInstanceForEx(cmdKey,
        		   new Object[] {parent, application, targetConfigCtx});

        		 cmdObj.executeModal();
        	        	}
        } catch (Exception ex) {
            // Any failure is shown in a modal box built from the exception.
            MessageBox box = new MessageBox(parent, ex);
            box.setModal(true);
            box.setVisible(true);
        }
	}
}
