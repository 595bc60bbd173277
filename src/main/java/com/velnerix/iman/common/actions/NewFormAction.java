package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Form command in the file menu.
 *
 */
public class NewFormAction extends AbstractAIFAction
{
    /**
     * Mode value that makes run refuse the command; it is compared by exact equality with
     * getRemoteTcfsMode.
     */
    private int TCFS_RDONLY_MODE = 29;

    /**
     * Create a new form action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewFormAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new form action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewFormAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
    }

    /**
     * Run the action.
     *
     */
    public void run()
    {
        try
        {
            // The cast requires the application's session to be an IMANSession; otherwise the
            // ClassCastException ends up in the dialog below.
            IMANArchiveRestoreService  intarchiveService = ((IMANSession)application.getSession()).getArchiveRestoreService();
            // Checked before the target lookup, so in TCFS_RDONLY_MODE no command is created at
            // all and the user only sees the service's message.
            if (intarchiveService.getRemoteTcfsMode() == TCFS_RDONLY_MODE)
            {
            	String message = intarchiveService.getRemoteTcfsMessage();
            	MessageBox msg = new MessageBox(message, "Tcfs Message", MessageBox.INFORMATION) ;
    			msg.setModal(true);
    			msg.setVisible(true);
    			// Returning here skips command creation and execution entirely.
    			return;
            }
            
            InterfaceAIFComponent[] components = 
                application.getTargetComponents();

            AbstractAIFCommand command;
            String commandId = getCommandKey();

            // With nothing selected the command gets the session instead of components, so the
            // registered command class must accept both argument lists.
            if (components == null)
            {
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[]
                        {
                            parent, ((IMANSession)application.getSession())
                        });
            }
            else
            {
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[] { parent, components });
            }

            command.executeModal();

        }
        catch (Exception exception)
        {
            // Any exception from lookup, creation or execution is shown in a modal dialog owned by
            // parent and is not rethrown.
            MessageBox msg = new MessageBox(parent, exception) ;
			msg.setModal(true);
			msg.setVisible(true);
        }
    }
}
