package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * Abstract Class for all G4M commands
 *
 */
public abstract class AbstractG4MCommand
    extends AbstractAIFCommand
    implements InterfaceAIFOperationExecutionListener
{
    /**
     * The command name
     **/
    private String m_commandName;

    /**
     * The context
     **/
    protected AbstractG4MContext m_context;

    /**
     * Custom pre hook for this command
     **/
    private AbstractAIFCommand m_customPreHook = null;

    /**
     * Custom post hook for this command
     **/
    private AbstractAIFCommand m_customPostHook = null;

    /**
     * Run the operation modally?
     **/
    private boolean m_modal = false;

    /**
     * Run in batchMode?
     **/
    private boolean m_batchMode = false;

    /**
     * @param context the context for this command
     * @param argCommandName The command name for this command
     */
    public AbstractG4MCommand(
        final AbstractG4MContext context,
        String argCommandName)
    {
        super();
        m_context = context;
        m_commandName = argCommandName;

    }

    /**
     * Returns the context this command is working on.
     *
     * @return the context
     **/
    public AbstractG4MContext getG4MContext()
    {
        return m_context;
    }

    /**
     * Sets the modal flag for this command
     * @param modal the modal flag for this command
     */
    public void setModal(boolean modal)
    {
        m_modal = modal;
    }

    /**
     * Gets the modal flag for this command
     * @return the modal flag of this command
     */
    public boolean isModal()
    {
        return m_modal;
    }

    /**
     * Sets if this command was invoked in batch mode
     * @param batchMode
     */
    public void setBatchMode(boolean batchMode)
    {
        m_batchMode = batchMode;
    }

    /**
     * Returns if this command was invoked in batch mode
     * @return the batch mode flag
     */
    public boolean isBatchMode()
    {
        return m_batchMode;
    }

    /**
     * Instantiate the correct command for the given context and action.
     * Uses the Registry to look for an entry called <i>action</i>.COMMAND .
     * Instantiates using the context as the first argument, the action as
     * the second, followed by the given arguments.
     *
     * @start
     * G4M.EXAMPLE.COMMAND=com.velnerix.iman.classification....
     * G4M.EXAMPLE.OPERATION=com.velnerix.iman.classification....
     * G4M.EXAMPLE.DIALOG=com.velnerix.iman.classification....BooleanDialog
     * @end
     *
     * @return the created instance
     * @exception IMANException for all problems
     * @param context the AbstractG4MContext
     * @param action the command to create
     * @param args the arguments
     */
    public static AbstractG4MCommand getCommand(
        AbstractG4MContext context,
        String action,
        Object[] args)
        throws IMANException
    {
        // The lookup key is the action plus ".COMMAND", for example "G4M.EXAMPLE.COMMAND". The
        // null default is what lets a missing entry be detected.
        String commandName = context
            .getRegistry()
            .getString(action + ".COMMAND", null);
        if (commandName == null)
        {
            String msg =
                context.getRegistry().getString(
                    "noCommandEntryForAction",
                    "!!!No command is defined for")
                        + " "
                        + action;
            throw new IMANException(msg);
        }
        Object result = null;
        try
        {
            // Constructor arguments are the context, the action, then the caller's arguments, so
            // two extra arguments give an array of four. A null args array fails here and is
            // reported as an IMANException.
            Object theArgs[] = new Object[args.length + 2];
            theArgs[0] = context;
            theArgs[1] = action;
            System.arraycopy(args, 0, theArgs, 2, args.length);
            result = Instancer.newInstanceEx(commandName, theArgs);
        }
        catch (Exception e)
        {
            // Any reflection failure, such as an unknown class or no matching constructor, is
            // wrapped, so callers only handle IMANException.
            throw new IMANException(e);
        }
        // This check also rejects a null result.
        if (!(result instanceof AbstractG4MCommand))
        {
            throw new IMANException(
                commandName + " is not a subtype of AbstractG4MCommand ");
        }
        return (AbstractG4MCommand) result;
    }

    /**
     * Runs the command modally
     *
     * @param args the extra arguments passed to the command constructor
     * @param batchMode the batch flag passed to the command
     * @return the created commando
     */
    public static AbstractG4MCommand runModal(
        AbstractG4MContext context,
        String action,
        Object[] args,
        boolean batchMode)
        throws Exception
    {
        // get the command
        AbstractG4MCommand command = getCommand(context, action , args);
        // Both flags are set before execution so code run during it sees them;
        // startCommandOperation reads the modal flag.
        command.setBatchMode(batchMode);
        command.setModal(true);
        command.executeModal();
        return command;
    }

    /**
     * Runs the command modeless
     *
     * @param args the extra arguments passed to the command constructor
     * @param batchMode the batch flag passed to the command
     * @return the created command
     */
    public static AbstractG4MCommand runModeless(
        AbstractG4MContext context,
        String action,
        Object[] args,
        boolean batchMode)
        throws Exception
    {
        // get the command
        AbstractG4MCommand command = getCommand(context, action , args);
        command.setBatchMode(batchMode);
        // The modal flag is left at its default of false, so startCommandOperation queues the
        // operation instead of performing it.
        command.executeModeless();
        return command;
    }

    /**
     * Get the dialog associated with this command.
     * The dialog is instantiated with (desktop, command, batchMode, args...).
     *
     * @return the created dialog
     * @exception IMANException for all problems
     * @param batchMode batch run ???
     * @param args the extra arguments used to create the dialog
     */
    public AbstractIMANCommandDialog getDialog(
        boolean batchMode,
        Object[] args)
        throws IMANException
    {
        // The key uses the name this command was constructed with, plus ".DIALOG".
        String dialogName = m_context
            .getRegistry()
            .getString(m_commandName + ".DIALOG", null);
        if (dialogName == null)
        {
            String msg =
                m_context.getRegistry().getString(
                    "noDialogEntryForAction",
                    "!!!No dialog is defined for")
                        + " "
                        + m_commandName;
            throw new IMANException(msg);
        }
        Object result = null;
        try
        {
            // Dialog constructor arguments are the desktop, this command, the boxed batch flag,
            // then args; one extra argument gives an array of four.
            Object[] theArgs = new Object[args.length + 3];
            theArgs[0] = m_context.getApplication().getDesktop();
            theArgs[1] = this;
            theArgs[2] = new Boolean(batchMode);
            System.arraycopy(args, 0, theArgs, 3, args.length);
            result = Instancer.newInstanceEx(dialogName, theArgs);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        return (AbstractIMANCommandDialog) result;
    }

    /**
     * Get the operation associated with this command
     *
     * @return the created operation
     * @param context the G4Mcontext
     * @param args arguments to the operation constructor
     * @exception IMANException for all problems
     */
    public AbstractAIFOperation getOperation(
        AbstractG4MContext context,
        Object[] args)
        throws IMANException
    {
        // The key is the command name plus ".OPERATION". Note that the class is constructed with
        // m_context, not with the context parameter.
        String operationName = context
            .getRegistry()
            .getString(m_commandName + ".OPERATION", null);
        if (operationName == null)
        {
            String msg =
                context.getRegistry().getString(
                    "noOperationEntryForAction",
                    "!!!No operation is defined for")
                        + " "
                        + m_commandName;
            throw new IMANException(msg);
        }
        Object result = null;
        try
        {
            // The operation constructor receives the context first, then args.
            Object[] theArgs = new Object[args.length + 1];
            theArgs[0] = m_context;
            System.arraycopy(args, 0, theArgs, 1, args.length);
            result = Instancer.newInstanceEx(operationName, theArgs);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        return (AbstractAIFOperation) result;
    }

    /**
     * Creates the operation and performs it directly when modal,
     * otherwise queues it in the session.
     *
     */
    public void startCommandOperation(Object[] operationArgs)
    throws Exception
    {
        try
        {
            // get the Operation
            AbstractAIFOperation operation = getOperation(m_context, operationArgs);
            // The listener is attached before the operation is performed or queued, so
            // exceptionThrown sees every failure.
            operation.addOperationListener(this);
            
            if (isModal())
            {
                // When modal, the operation is performed directly on the session; otherwise it is
                // queued to run later.
                m_context.getSession().performOperation(operation);
            } 
            else
            {
                m_context.getSession().queueOperation(operation);
            }
        }
        catch (IMANException e)
        {
            // Only lookup and construction failures are shown here. Any other exception propagates
            // to the caller.
            MessageBox.post(e, "AbstractG4MCommand.startCommand");
        }
    }

    // InterfaceAIFOperationExecutionListener interface -----------------------------------------

    public void startOperation(final String operationName)
    {
    }

    public void endOperation()
    {
    }

    public void exceptionThrown(final Exception ex)
    {
        // Failures inside a running operation are only reported to the user, not rethrown.
        MessageBox.post(ex, "AbstracG4MCommand.exceptionThrown");
    }
    

    // Custom hooks mechanism
    // ----------------------

    /**
     * registers the custom pre and post hooks for this command
     * 
     * @param commandName
     */
    protected void registerCustomHooks(String commandName)
    {
        Debug.println("G4M", "AbstractG4MComand.registerCustomHooks(" + commandName + ") ...");

        Registry registry = m_context.getRegistry();

        // custom pre save hook
        try
        {
            // An empty default means no hook is configured for this key.
            String customPreHook = registry.getString(commandName + ".customPreHook.COMMAND", "");

            if (customPreHook.length() > 0)
            {
                // The hook is constructed with the context as its only argument. A class that is
                // not an AbstractAIFCommand is ignored without any message.
                Object saveCommand = Instancer.newInstanceEx(customPreHook, m_context);
                if (saveCommand instanceof AbstractAIFCommand)
                {
                    m_customPreHook = (AbstractAIFCommand) saveCommand;
                    Debug.println("G4M", "G4MSaveCommand customPreHook \"" + customPreHook + "\" registered");
                }
            }
        }
        catch (Exception ex)
        {
            // A failed registration is only printed, and the command continues without the pre
            // hook.
            System.err.println("Failed to register custom pre save hook " + ex);
        }

        // custom post save hook
        try
        {
            String customPostHook = registry.getString(commandName + ".customPostHook.COMMAND", "");

            if (customPostHook.length() > 0)
            {
                Object saveCommand = Instancer.newInstanceEx(customPostHook, m_context);
                if (saveCommand instanceof AbstractAIFCommand)
                {
                    m_customPostHook = (AbstractAIFCommand) saveCommand;
                    Debug.println("G4M", "G4MSaveCommand customPostHook \"" + customPostHook + "\" registered");
                }
            }
        }
        catch (Exception ex)
        {
            // A failed registration is only printed, and the command continues without the post
            // hook.
            System.err.println("Failed to register custom post save hook " + ex);
        }

        Debug.println("G4M", "G4MSaveComand.registerCustomHooks() done.");
    }

    /**
     * Invokes the custom pre hook if one is registered
     */
    protected void invokeCustomPreHook()
    {
        if (m_customPreHook != null)
        {
            try
            {
                // The hook runs modally. Its failure is shown to the user but does not stop the
                // calling command.
                m_customPreHook.executeModal();
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
    }

    /**
     * Invokes the custom post hook if one is registered
     */
    protected void invokeCustomPostHook()
    {
        if (m_customPostHook != null)
        {
            try
            {
                // The hook runs modally. Its failure is shown to the user but does not stop the
                // calling command.
                m_customPostHook.executeModal();
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
    }
}
