/*
 * Deletes the selected components by handing them to a command built from the registry, after
 * checking the remote file-server mode, an empty selection, and objects that are not application
 * objects, which the user must confirm. run drives the flow. It optionally opens a system-monitor
 * record, then refuses to go on in a restricted file-server mode. Next it resolves targets through
 * getTargetContexts, asks for confirmation when arePOMApplicationObjects fails, warns through
 * validateInput, and runs the command modally. With logging enabled, the monitor record is closed
 * with status 0 after the command and with status 1 on the restricted-mode, empty-selection and
 * exception paths.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * An action that is used to delete an
 * {@link InterfaceAIFComponent InterfaceAIFComponent} from the database.
 * When this action is performed it will initiate the command registered
 * for this action, which handles the actual deletion.
 */
public class DeleteAction extends AbstractAIFAction
{
    /**
     * Mode codes compared with getRemoteTcfsMode() in run; a match with either one makes run show
     * the server's message and return without deleting anything.
     */
    private int TCFS_RDONLY_MODE = 29;
    private int TCFS_BLOBBY_VOL_MODE = 31;

    /**
    * Constructor
    */
    public DeleteAction(AbstractAIFApplication application, Frame parent,
            String actionName)
    {
        super(application, parent, actionName);
    }


    /**
    * Constructor
    */
    public DeleteAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }

    /**
    * Constructor
    *
    */
    public DeleteAction(AbstractAIFUIApplication application,
                        Registry             actionRegistry,
                        String               actionName)
    {
        super(application, actionRegistry, actionName);
    }

    /*
    * (non-Javadoc)
    * @see com.velnerix.aif.common.actions.AbstractAIFAction#run()
    */
    public void run()
    {
        // Pull out the System Monitor parameters
        int SystemMonitorServer = 35;
        // Gates every monitor call below; it stays false unless is_enabled is reached and returns
        // true.
        boolean ll_isLogged = false;
        // These placeholders are replaced inside the try when logging is enabled, and they keep
        // both variables non-null for the catch block.
        SystemMonitorInfo logInfo = new SystemMonitorInfo();
        IMANSystemMonitorService utilService = new IMANSystemMonitorService();

        // Get a handle on the session
        IMANSession session = (IMANSession) application.getSession();

        // Initialize the util service based on the kind of session
        try
        {
            // The monitor lookup sits in the same try as the deletion, so a failure here is posted
            // as an error and nothing is deleted.
            utilService = session.getIMANSystemMonitorService();
            ll_isLogged = utilService.is_enabled(SystemMonitorServer);

            // start returns the record whose handle, metric arrays and string buffer are filled in
            // below and handed back to stop.
            if (ll_isLogged)
                logInfo = utilService.start(SystemMonitorServer);

            // Refuse to delete while the file server is in a restricted mode.
            IMANArchiveRestoreService archiveRestoreService = session.getArchiveRestoreService();

            // Both mode values lead to the same early exit, before the selection is even read.
            int iTcfsMode = archiveRestoreService.getRemoteTcfsMode();
            if (iTcfsMode == TCFS_RDONLY_MODE || iTcfsMode == TCFS_BLOBBY_VOL_MODE)
            {
                String msg = archiveRestoreService.getRemoteTcfsMessage();
                // The server-supplied message is both shown to the user and stored as the monitor
                // string.
                MessageBox.post(parent, msg, "Tcfs Message", MessageBox.INFORMATION);

                if (ll_isLogged)
                {
                    // Metric 0 and the status argument to stop are both 1 on this exit, marking an
                    // operation that did not complete.
                    logInfo.getMetricvalues()[0].numericid32(1);
                    logInfo.getString32().string_value(msg.getBytes());
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 1, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                return;
            }

            // getTargetContexts may rewrite entries, so everything below sees processes instead of
            // tasks and items instead of BOM lines.
            AIFComponentContext[] componentContexts = getTargetContexts();
            if(componentContexts == null || componentContexts.length == 0)
            {
                // The error path is chosen only after the rewrite, so a non-empty selection never
                // reaches this warning.
                MessageBox.post(parent, registry.getString("noObjectsSelected"),
                    registry.getString("deleteNoSelection.TITLE"), MessageBox.WARNING);

                if (ll_isLogged)
                {
                    // A fixed text is logged here instead of the registry message shown to the
                    // user.
                    String msg = "No Objects Selected";
                    logInfo.getMetricvalues()[0].numericid32(1);
                    logInfo.getString32().string_value(msg.getBytes());
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 1, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                return;
            }
            else if ( ! arePOMApplicationObjects( componentContexts) )
            {
                // Shown only when some selected component is not an application object; a
                // selection of only such objects goes straight on to validation.
                ConfirmationDialog dialog = new ConfirmationDialog(
                    (JFrame)parent, registry.getString("systemObjectDelete.TITLE"),
                    registry.getString("systemObjectDelete.MESSAGE"),
                    false, null, null, null)
                {
                    // The anonymous subclass moves focus to the "no" button before showing, so
                    // pressing Enter declines the deletion.
                    public void setVisible(boolean b)
                    {
                        this.no.requestFocus();
                        super.setVisible(b);
                    }
                };

                dialog.setVisible(true);

                // An answer of 1 abandons the deletion; any other answer carries on to validation
                // and the command.
                if ( dialog.getAnswer() == 1 )
                {
                    return;
                }
            }
            // validateInput only posts a message; it never throws or returns a result, so the
            // deletion goes ahead after it.
            validateInput(componentContexts);
            String commandKey = getCommandKey();
            // The registered command class is instantiated with the arguments (contexts, parent),
            // so its constructor must accept that order.
            AbstractAIFCommand command =
                  (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[]
                                    {componentContexts, parent});

            command.executeModal();

            if (componentContexts != null && ll_isLogged)
            {
                // Success is logged as metric 0 = 0 and metric 1 = number of contexts; for three
                // selected objects, counter32(3) is set and the first context's text is stored.
                logInfo.getMetricvalues()[0].numericid32(0);

                int counter = componentContexts.length;
                logInfo.getMetricvalues()[1].counter32(counter);

                //Add the first component name to the string32
                String string_value = componentContexts[0].toString();
                logInfo.getString32().string_value(string_value.getBytes());

                // Failure to close the record is swallowed so that a completed deletion is not
                // reported as an error.
                try
                {
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 0, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                catch (Exception exc)
                {
                }
            }
        }
        catch(Exception exception)
        {
            // Any exception from the mode check, the lookup, the dialog or the command ends up
            // here.
            MessageBox.post(parent, exception);

            if (ll_isLogged)
            {
                // The exception's hash code becomes metric 0, so the logged failure value differs
                // from one exception object to another.
                logInfo.getMetricvalues()[0].numericid32(exception.hashCode());

                try
                {
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 1, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                catch (Exception exc)
                {
                }
            }
        }
    }


    /**
     * Gets the context pointing to the component that is to be deleted
     * from the AIFApplication
     * @return an array of AIFComponentContext's
     */
    protected AIFComponentContext[] getTargetContexts() throws IMANException
    {
        // The array from the application is changed in place and then returned, so the
        // application's own array holds the rewritten entries too.
        AIFComponentContext[] targetContexts = application.getTargetContexts();

        if (targetContexts != null && targetContexts.length > 0)
        {
            for (int i=0; i < targetContexts.length; i++)
            {
                AIFComponentContext relatedProcessContexts[] = null;
                InterfaceAIFComponent comp = targetContexts[i].getComponent();
                // A task is replaced by the first context related through "parent_process"; if
                // that lookup throws or finds nothing, the task itself stays as the target.
                if (comp instanceof IMANComponentTask)
                {
                    // a task is deleted through its parent process
                    try
                    {
                        relatedProcessContexts = ((IMANComponentTask)comp).getRelated(new String[]{"parent_process"});
                    } catch(IMANException iie)
                    {
                    }
                    if ( relatedProcessContexts != null && relatedProcessContexts.length > 0)
                    {
                        targetContexts[i] = relatedProcessContexts[0];
                    }
                }
                // comp still holds the original component, so this test applies to BOM lines as
                // they were selected, not to a replaced process.
                if (comp instanceof IMANComponent && comp instanceof IMANComponentBOMLine)
                {
                    //we want to delete the item, not BOMLine
                    targetContexts[i].setComponent(((IMANComponentBOMLine)comp).getItem());
                    IMANComponentBOMWindow bomWindow = ((IMANComponentBOMLine)comp).window();
                    targetContexts[i].setParentComponent(bomWindow);
                    targetContexts[i].setContext("window");
                }
            }
        }
        return targetContexts;
    }

    /**
     * Checks that Parent objects are found for all of the selected contexts
     * @param componentContexts the array of selected contexts
     */
    protected void validateInput(AIFComponentContext[] componentContexts)
    {
        // Set when any context has no parent component, so the message appears once however many
        // contexts lack one.
        boolean bFound = false;
        if (componentContexts != null)
        {
            for(int i=0; i<componentContexts.length; i++)
            {
                if (componentContexts[i].getParentComponent() == null)
                {
                   bFound = true;
                }
            }

            if (bFound)
            {
                try
                {
                    // invokeAndWait runs the dialog on the Swing event thread and waits for it
                    // before validation returns.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            Registry reg = Registry.getRegistry(this);
                            MessageBox.post(parent,
                                reg.getString("deleteNoParent.MESSAGE"),
                                reg.getString("deleteNoParent.TITLE"),
                                MessageBox.INFORMATION, "DeleteComponent");
                        }
                    });
                } catch (Exception exception)
                {
                    // Failures to show the message are only printed; the caller carries on
                    // regardless.
                    exception.printStackTrace();
                }
            }
        }
    }


    /**
     * Used to check whether the selected contexts are POM APplication Objects
     */
    protected boolean arePOMApplicationObjects( AIFComponentContext[] contexts)
      throws IMANException
    {
        // Starts true, so an empty array returns true; null components, non-IMANComponent objects
        // and task templates are skipped and do not change the result.
        boolean ll_contextsFound = true;
        IMANComponent ic = null;
        InterfaceAIFComponent iaic;

        for ( int i=0; i<contexts.length  ; i++ )
        {
            iaic = contexts[i].getComponent();
            if ( iaic != null
                 && iaic instanceof IMANComponent
                 && ! ( iaic instanceof IMANComponentTaskTemplate )
               )
            {
                ic = (IMANComponent)iaic;
                // The loop stops at the first component that is not a "POM_application_object";
                // for example [A, template, B] with B failing returns false at index 2.
                ll_contextsFound = ic.isTypeOf("POM_application_object");
                if ( ll_contextsFound == false )
                    break;
            }
        }
        return ll_contextsFound;
    }
}
