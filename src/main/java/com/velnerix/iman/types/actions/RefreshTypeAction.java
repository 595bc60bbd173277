package com.velnerix.iman.types.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * An action that runs the command registered for its command key.
 */
public class RefreshTypeAction extends AbstractAIFAction 
{
    /**
     * Constructor 
     *
     * @param app The application this action is in
     * @param commandKey The command key of this action
     */ 
    public RefreshTypeAction( AbstractAIFUIApplication app, String commandKey ) 
    {
        super( app, commandKey );

    }

    /**
     * Creates the command registered for this action's command key and
     * executes it modally.
     */
    public void run() {
	try {
            String commandKey = getCommandKey();
	    AbstractAIFCommand cmd = null;
            // The registry builds the command mapped to this key, passing the application as its
            // only constructor argument. The cast fails if the mapped class is not an
            // AbstractAIFCommand.
            cmd = (AbstractAIFCommand) registry.newInstanceFor( commandKey, 
                new Object[] { application } );
            cmd.executeModal();
	}
	catch (Exception e) {
	    // Any failure, whether in lookup, cast or execution, is shown in a modal message box
	    // instead of propagating.
	    MessageBox msgbox = new MessageBox(parent, e);
	    msgbox.setModal(true);
	    msgbox.setVisible(true);
        }
    }
}
