package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Report command in the file menu.
 *
 */
public class NewReportAction extends AbstractAIFAction
{
    /**
     * Create a new report action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewReportAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new report action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewReportAction(AbstractAIFUIApplication app, String name)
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
            InterfaceAIFComponent[] components = 
                application.getTargetComponents();

            // Both branches below assign command, so this initial null is always replaced before
            // executeModal.
            AbstractAIFCommand command = null;
            String commandId = getCommandKey();

            // A null array means there are no targets; the command then receives the session
            // instead of components.
            if(null == components)
            {
                // The cast requires an IMANSession; a mismatch is caught and posted below.
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[] { parent, (IMANSession)application.getSession()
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
			// Unlike the other actions here, the parent frame is not passed when the failure is
			// posted.
			MessageBox.post(exception) ;
        }
    }
}
