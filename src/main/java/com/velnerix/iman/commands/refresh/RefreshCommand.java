package com.velnerix.iman.commands.refresh;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The command that refreshes the given components.
 * @see RefreshOperation
 */

public class RefreshCommand extends AbstractAIFCommand
{

    /**
     * May be null or empty; executeCommand then shows a message and queues nothing.
     */
    InterfaceAIFComponent targets[] = null;

    /**
     * Create a RefreshCommand for the given argument(s).
     * 
     * @param targets an array of the components to refresh.
     */
    public RefreshCommand(InterfaceAIFComponent targets[])
    {

	this.targets = targets;

    } // RefreshCommand()


    /**
     *  Run the operation.
     */
    protected void executeCommand() throws Exception
    {

        Registry registry;

        // With nothing selected, the user is told so and no operation is performed.
        if(targets == null || targets.length == 0) {

	    registry = Registry.getRegistry(this);
	    MessageBox mb = new MessageBox(registry.getString("noObjectsSelected"),
	    			   registry.getString("refreshNoSelection.TITLE"),
	    			   MessageBox.WARNING);
	    mb.setVisible(true);
	    return;

	} // if

        // The session of the first target is used for every target. A null first entry skips the
        // whole batch, and each target gets its own RefreshOperation.
        if(targets[0] != null) {

            IMANSession session = (IMANSession)targets[0].getSession();

            for(int i = 0; i < targets.length; i++) {

                session.performOperation(new RefreshOperation(targets[i]));

            } // for i

        } // if

    } // executeCommand()

} // class RefreshCommand
