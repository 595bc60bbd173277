/*
 * Exports through the registered command, sending the whole BOM window when the application is a
 * BOM-line viewer with a window loaded, and the selected components otherwise. A missing command
 * key ends the run silently, an empty selection shows a warning, and any exception is shown in a
 * modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * An action that is used to initiate export processing
 * of one or more AIF components.
 */
public class ExportObjectsAction extends AbstractAIFAction
{
    /**
     * Creates a new <code>ExportObjectsAction</code>.
     *
     * @param application the application context.
     * @param actionName the action name.
     */
    public ExportObjectsAction(AbstractAIFUIApplication application,
                               String                   actionName)
    {
        super(application, actionName);
    }


    /**
     * Creates a new <code>ExportObjectsAction</code>.
     *
     * @param application the application context.
     * @param parent the parent AWT Frame.
     * @param actionName the action name.
     */
    public ExportObjectsAction(AbstractAIFApplication application,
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
        try
        {
            AbstractAIFCommand command = null;

            String commandKey = getCommandKey();
            if (commandKey == null)
            {
                return;
            }

            // For a viewer with a window, the selection is never read; only a null window falls
            // through to the selection path.
            if (application instanceof AbstractBOMLineViewerApplication)
            {
                IMANComponentBOMWindow window = ((AbstractBOMLineViewerApplication)application).getBOMWindow();
                if (window != null)
                {
                    // Window exports use three arguments (parent, window, session), while
                    // selection exports use two, so the command class must accept both forms.
                    command = (AbstractAIFCommand)registry.newInstanceFor(
                        commandKey, new Object[]{parent, window, (IMANSession) application.getSession()});
                }
            }

            // Reached for applications that are not viewers, or viewers without a loaded window.
            if (command == null)
            {
                InterfaceAIFComponent[] components = application.getTargetComponents();
                if (components == null || components.length == 0)
                {
                    MessageBox messageBox = new MessageBox(parent, 
                         registry.getString("noObjectsSelected"), 
                         registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
                    messageBox.setModal(true);         
                    messageBox.setVisible(true);
                    return;                   
                }
                // Constructor arguments are (parent, components), with no session.
                command = (AbstractAIFCommand)registry.newInstanceFor(
                    commandKey, new Object[]{parent, components});
            }
            if (command != null)
            {
                command.executeModal();
            }
        }
        catch(Exception exception)
        {
            MessageBox messageBox = new MessageBox(parent, exception);
            messageBox.setModal(true);         
            messageBox.setVisible(true);
        }
    }
}
