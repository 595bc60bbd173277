package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.NewConfigContextCommand;
import com.velnerix.cme.dialogs.NewConfigContextDialog;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This is an implementation of <code>AbstractAIFOperation</code> interface
 * used to create and paste a new Configuration Context in the paste targets.
 */
public class NewConfigContextOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    // configuration context name
    protected String configcontextName = null;
    // configuration context description
    protected String configcontextDescription = null;
    // type of configuration context
    protected String configcontextType = null;
    // configuration context config name
    protected String configcontextConfigName = null;
    // revision rule
    protected IMANComponentRevisionRule revrule = null;
	// variant rule
    protected IMANComponent variantrule = null;
	// closure rule
    protected IMANComponentClosureRule closurerule = null;
    // flag to open the newly created Configuration Context or not
    protected boolean openOnCreateFlag = false;
    // target(s) where the new Configuration Context should be created
    protected InterfaceAIFComponent[] pasteTargets = null;
    // reference to the created Configuration Context
    protected IMANComponent newConfigContext = null;
    // reference to a valid iman session
    protected IMANSession session = null;
    // reference to a valid desktop
    protected AIFDesktop desktop = null;
	// property change support
    protected PropertyChangeSupport propertySupport;
    // boolean flag to indicate the operation status
    protected boolean successFlag = true;

    /**
     * <code>NewConfigContextOperation</code> constructor
     * @param command the command object from which the session, name, description, type and targets are fetched
     */
    public NewConfigContextOperation(NewConfigContextCommand command)
    {

		session = command.session;
        desktop = null;
        configcontextName = command.configcontextName;
		configcontextDescription = command.configcontextDesc;
		configcontextType = command.configcontextType;
        // This constructor never computes the open flag, so an operation built from a command
        // never opens the new context; it only pastes it.
        openOnCreateFlag = false;
        pasteTargets = command.targetArray;
		propertySupport = new PropertyChangeSupport(this);
	}

    /**
	 * <code>NewConfigContextOperation</code> Constructor
	 * @param dialog the new configuration context dialog containing all the user settings
	 */
    public NewConfigContextOperation(NewConfigContextDialog dialog)
    {
        session = dialog.session;
        desktop = dialog.desktop;
        configcontextName = dialog.getConfigContextName();
		configcontextDescription = dialog.getConfigContextDescription();
		configcontextType = dialog.getConfigContextType(true);
		configcontextConfigName = dialog.getConfigName();
		// Revision, variant and closure rules are set only by this constructor. Any of them may be
		// null, and createConfigContext then leaves that property unset.
		revrule = dialog.getSelectedRevRule();
		variantrule = dialog.getSelectedVariantRule();
		closurerule = dialog.getSelectedClosureRule();
        pasteTargets = dialog.pasteTargets;
        // This must follow the assignment of pasteTargets above because the flag is derived from
        // it. With no targets, the new context is opened as well as pasted.
        openOnCreateFlag = getOpenOnCreateFlag();
		propertySupport = new PropertyChangeSupport(this);
    }

    /**
	 * Returns the reference to the newly created Configuration Context
	 * @return IMANComponent new Configuration Context created by this operation
	 */
    public IMANComponent getNewConfigContext()
    {
        return newConfigContext;
    }

    /**
	 * Gets the boolean flag to indicate the operation status
	 *
	 * @return boolean The true/false flag to indicate the operation status
	 */
    public boolean getSuccessFlag()
    {
		return successFlag;
    }

    /**
	 * Sets and returns the flag to open the new Configuration Context:
	 * true when there are no paste targets, false otherwise
	 *
	 * @return boolean the open-on-create flag
	 */
    public boolean getOpenOnCreateFlag()
    {
        // Only a null array counts as no targets. An empty array still yields false, so nothing is
        // opened.
        if (pasteTargets == null)
        {
            openOnCreateFlag = true;
        }
        else
        {
            openOnCreateFlag = false;
        }
        return openOnCreateFlag;
    }

    /**
     * Performs the operation.
     */
    public void executeOperation() throws Exception
    {
        createConfigContext();

        pasteNewConfigContext();

        // This is checked only after creation and paste have both run. A stop request during the
        // paste therefore leaves the context created and pasted, and only skips opening and
        // changes the status text.
        if (!abortRequested)
        {
            if (openOnCreateFlag)
            {
                // open the newly created Configuration Context
                openNewFolder();
            }
            else
            {
                session.setReadyStatus();
            }
        }
        else
        {
            session.setStatus(Registry.getRegistry(this).getString("abort"));
        }
    }

    /**
     * Creates a new Configuration Context using the parameter values set in this operation
     * The exception message is posted to the desktop, or printed if the desktop is null
     */
    public void createConfigContext() throws Exception
    {
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("creatingNewConfigContext") + " "
            + configcontextName + "  ...");

		// create the new Configuration Context
		try
		{
			// The same string selects the type component and is passed to create as the type name.
			IMANComponentConfigurationContextType generictype = (IMANComponentConfigurationContextType)session.getTypeComponent(
        		configcontextType);
			newConfigContext = generictype.create(configcontextType,
				configcontextName, configcontextDescription);
				
				
			// A null result returns without error, with successFlag still true and no rules
			// attached.
			if (newConfigContext == null)
			{
				return;
			}

			// Each add is inside the try, so a failure while attaching a rule also marks the
			// operation failed and is rethrown.
			if (revrule != null)
			{
				newConfigContext.add ("revision_rule",revrule);
			}

			if (variantrule != null)
			{
				newConfigContext.add ("variant_rule",variantrule);
			}

			if (closurerule != null)
			{
				newConfigContext.add ("closure_rule",closurerule);
			}


		}
		catch (IMANException e)
		{
            String errorStr = registry.getString("failToCreate") + " " +
								  configcontextName + " - " + e.toString();

            if (desktop != null)
            {
				MessageBox.post(desktop, errorStr, registry.getString("error.TITLE"), MessageBox.ERROR);
			}
            else
			{
                System.out.println(errorStr);
			}
			// set the successFlag to false and throw back the exception
			successFlag = false;
			throw e;
		}
	}

    /**
     * Pastes the new configuration context into the paste targets.
     */
    public void pasteNewConfigContext() throws Exception
    {
        // The paste command takes arrays, so the single new context is wrapped in a one-element
        // batch.
        IMANComponent newComp[] =
		{
            newConfigContext
        };

        // do a batch paste command to the target folder
		PasteCommand pcmd = (PasteCommand)Registry.getRegistry(this).newInstanceForEx(
            "pasteCommand",
			new Object[]
			{
				newComp, pasteTargets, desktop
			});

        pcmd.setFailBackFlag(true);
        // Listening to the paste command lets its stop event set abortRequested, which
        // executeOperation checks afterwards.
        pcmd.addPropertyChangeListener(this);
        // This operation is suspended while the modal paste runs and resumed once it returns.
        session.suspendOperation(this);
        try
        {
            pcmd.executeModal();
        }
        finally
        {
            session.resumeOperation(this);
        }
    }

    /**
     * Opens the new configuration context in the desktop.
     */
    public void openNewFolder() throws Exception
    {
        OpenCommand ocmd = (OpenCommand)Registry.getRegistry(this).newInstanceForEx(
            "openCommand",
            new Object[]
        {
            desktop, newConfigContext
        });
        ocmd.executeModeless();
    }

    /**
     * Captures property change events for progress and status reporting, and makes them available
     * to objects interested in them.
     *
     * @param event the Java bean <code>PropertyChangeEvent</code> notification.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
		// Every event is forwarded to this operation's own listeners, including the stop event
		// after it sets abortRequested.
		if (event.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;
        propertySupport.firePropertyChange(event);
    }

    /**
     * Adds a property change listener to this operation. This operation will be interested
     * in property change events for status and progress reporting.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener from this operation.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

	/**
     * Pastes a component to the target, with the specified relation.
     */
    void pasteComponent(IMANComponent component, IMANComponent target, String relation)
                       throws Exception
    {
        // A null component is a silent no-op, and no paste command is created.
        if (component == null)
            return;

        Registry registry = Registry.getRegistry(this);
        IMANComponent targArray[] = null;
        // A null target leaves targArray null, and it is handed to the paste command as is.
        if (target != null)
            targArray = new IMANComponent[]{target};

        IMANComponent comps[] = new IMANComponent []{ component };
        // batch paste
        PasteCommand pcmd = null;
        // A relation of at least one character selects the form that passes the relation. A null
        // or empty relation uses the form without one.
        if (relation != null && relation.length() >= 1)
            pcmd = (PasteCommand)registry.newInstanceForEx(
						"pasteCommand",
						new Object[]{comps, targArray, relation, desktop});
        else
            pcmd = (PasteCommand)registry.newInstanceForEx(
						"pasteCommand",
						new Object[]{comps, targArray, desktop});

        // This is the same listen, suspend, modal paste and resume sequence as
        // pasteNewConfigContext.
        pcmd.setFailBackFlag(true);
        pcmd.addPropertyChangeListener(this);
        session.suspendOperation(this);
        try
        {
            pcmd.executeModal();
        }
        finally
        {
            session.resumeOperation(this);
        }

    }
}
