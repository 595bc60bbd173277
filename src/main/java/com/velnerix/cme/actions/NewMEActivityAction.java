/*
 * Runs the modal command registered under this action's command key. It hands that command the
 * application's target components, or the session when there are none. Any exception is shown in a
 * modal message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewMEActivityAction extends AbstractAIFAction
{
    public NewMEActivityAction(AbstractAIFApplication application, 
                          Frame parent,
                          String actionName)
    {
        super(application, parent, actionName);
    }

    public NewMEActivityAction(AbstractAIFUIApplication application, 
                          String actionName)
    {
        super(application, actionName);
    }

    /**
     * Only a null target array selects the session form; any non-null array, even an empty one, is
     * handed to the command unchanged.
     */
    public void run()
    {

        try
        {
	        InterfaceAIFComponent comp[] = 
                application.getTargetComponents();
            String classKey = this.getCommandKey();
			AbstractAIFCommand createMECommand;
			if (comp == null) {
                createMECommand = 
					(AbstractAIFCommand)(registry.newInstanceFor(classKey,
                    	                                       new Object[] {parent, (IMANSession)application.getSession()}));
			} else {
                createMECommand = 
                    (AbstractAIFCommand)(registry.newInstanceFor(classKey,
                            		                             new Object[] {parent, comp }));
            }
            createMECommand.executeModal();           
        }
        catch (Exception e)
        {
            // Catching Exception keeps anything from escaping run, including a failed registry
            // lookup, a failed cast and errors raised by the command itself.
            MessageBox dlg = new MessageBox(this.parent, e);
            dlg.setModal(true);
            dlg.setVisible(true);
        }
    }
}
