package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * An action that is used to initiate export processing
 * of one or more AIF components.
 */
public class ExportToConnectionAction extends AbstractAIFAction
{
	/**
	 * Creates a new <code>ExportToConnectionAction</code>.
	 *
	 * @param application the application context.
	 * @param actionName the action name.
	 */
	public ExportToConnectionAction(AbstractAIFUIApplication application,
								String                   actionName)
	{
		super(application, actionName);
	}


    /**
	 * Creates a new <code>ExportToConnectionAction</code>.
	 *
	 * @param application the application context.
	 * @param parent the parent AWT Frame.
	 * @param actionName the action name.
	 */
	public ExportToConnectionAction(AbstractAIFApplication application,
								Frame                  parent,
								String                 actionName)
	{
		super(application, parent, actionName);
	}


    /**
	 * Initiates the export processing for the selected contexts.
	 *
	 */
	public void run()
	{
        // This fixed operation name goes to the command, whose constructor takes {parent, session,
        // operation, contexts} in that order.
        String                 operation = "export";
        AIFComponentContext[]  components = null;
        try
        {
            AbstractAIFSession session = application.getSession();
            components = application.getTargetContexts();
            // The selection is checked before the command key, so an empty selection shows a
            // message even when no command is registered.
            if (components == null || components.length == 0)
            {
                MessageBox.post(registry.getString("noObjectsSelected"), 
                                registry.getString("error.TITLE"), MessageBox.WARNING);
                                     
                return;
            }

            String commandKey = getCommandKey();
            // With no registered command, it returns silently.
            if (commandKey == null)
            {
                return;
            }

            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(
												commandKey, new Object[] { parent, session, 
												                           operation, components });

            if (command != null)
            {
                command.executeModal();
            }                             
        }
	    catch(Exception exception)
	    {
            MessageBox.post(exception);
		}
	}

}
