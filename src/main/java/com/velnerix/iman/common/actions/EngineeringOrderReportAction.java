/*
 * Runs the registered report command on the selected components, passing along the session cached
 * when the action was built. An unregistered command key ends the run silently, and an empty
 * selection shows a warning. Any exception is shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/*
 * This action is used to extract engineering order objects related
 * to an item revision. 
 *
 */
public class EngineeringOrderReportAction
    extends AbstractAIFAction
{
    /**
     * Taken from the application in each constructor and passed unchanged as the command's third
     * argument.
     */
    private IMANSession session = null; 

    /*
     * Constructor
     */
    public EngineeringOrderReportAction(AbstractAIFUIApplication application,
            String actionName)
    {
        super(application, actionName);
        session = (IMANSession) application.getSession();
    }


    /*
     * Constructor
     */
    public EngineeringOrderReportAction(AbstractAIFApplication application,
            Frame parent,
            String actionName)
    {
        super(application, parent, actionName);
        session = (IMANSession) application.getSession();
    }

    /*
     * Executes this action's command.
     */
    public void run()
    {
        try
        {
            InterfaceAIFComponent[] components = null;
            
            AbstractAIFCommand command = null;

            /*
        * Get the AIFCommandID from this action. This value indicates
        * which command class should be executed.
        */
         String commandKey = getCommandKey();
         // With no command registered for this action, run returns without any message.
         if (commandKey == null)
         {
             return;
         }
                     
            // command is still null at this point, so this block runs on every call that gets past
            // the key check.
            if (command == null)
            {
                components = application.getTargetComponents();
                if (components == null || components.length == 0)
                {
                    // The warning reuses the export dialog's title resource.
                    MessageBox messageBox = new MessageBox(parent, 
                                              registry.getString("noObjectsSelected"), 
                                              registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
                    messageBox.setModal(true);         
                    messageBox.setVisible(true);
                    return;                   
                }
                // Constructor arguments are (parent, components, session), in that order.
                command = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[]
                    {parent, components, session});
            }
            
            
            if (command != null)
            {
                command.executeModal();
            }
        }
        catch (Exception exception)
        {
         MessageBox messageBox = new MessageBox(parent, exception);
         messageBox.setModal(true);         
         messageBox.setVisible(true);
        }
    }
}
