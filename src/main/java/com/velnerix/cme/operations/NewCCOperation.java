package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.NewCCCommand;
import com.velnerix.cme.dialogs.NewCCDialog;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCCObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewCCOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	/**
	 * Name of the new Change Control object to be created.
	 */
	protected String ccName = null;
	/**
	 * Description of the new Change Control object to be created.
	 */
	protected String ccDescription = null;
	/**
	 * Type of the new Change Control object to be created.
	 */
	protected String ccType = null;
	/**
	 * Open the new Change Control after creation.
	 */
	protected boolean openOnCreateFlag = false;
	/**
	 * Paste target array.
	 */
	protected InterfaceAIFComponent[] pasteTargets = null;
	/**
	 * Change Control object created by the Operation.
	 */
	protected IMANComponent newCC = null;
	/**
	 * Session under which the operation runs.
	 */
	protected IMANSession session = null;
	/**
	 * Desktop on which the Change Control is created. 
	 */
	protected AIFDesktop desktop = null;

	/**
	 * Property change support - Operation will propogate all changes to its listeners.
	 */
	protected PropertyChangeSupport propertySupport;
	/**
	 * Success of the operation.
	 */
	protected boolean successFlag = true;

	/**
	 * New Change Control dialog constructor
	 * @param dialog
	 */
	public NewCCOperation(NewCCDialog dialog)
	{
		// Reads the dialog's fields directly, so the dialog must not be null.
		session = dialog.session;
		desktop = dialog.desktop;

		ccName = dialog.getCCName();
		ccDescription = dialog.getCCDescription();
		ccType = dialog.getCCType(true);
		pasteTargets = dialog.pasteTargets;

		// When the dialog hides the open option, the flag comes from the paste targets: the object
		// is opened only when there are none.
		if(dialog.getDisplayFlagForOpen())
		{
			openOnCreateFlag = dialog.getOpenOnCreateFlag();
		}
		else
		{
			openOnCreateFlag = getOpenOnCreateFlag();
		}
		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * New Change Control command constructor
	 * @param command
	 */
	public NewCCOperation(NewCCCommand command)
	{
		// No desktop here, so create errors go to standard output and the new object is never
		// opened.
		session = command.session;
		desktop = null;

		ccName = command.ccName;
		ccDescription = command.ccDesc;
		ccType = command.ccType;
		openOnCreateFlag = false;
		pasteTargets = command.targetArray;

		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Get the Change Control object created by this operation.
	 * @return IMANComponent - The newly created Change Control.
	 */
	public IMANComponent getNewCC()
	{
		return newCC;
	}
	/**
	 * Get boolean variable which represents the success of this operation.
	 * @return boolean - true if no exceptions were thrown, otherwise false.
	 */
	public boolean getSuccessFlag()
	{
		return successFlag;
	}
	/**
	 * get openOnCreateFlag.
	 * @return true if there are no paste targets.
	 */
	public boolean getOpenOnCreateFlag()
	{
		// Overwrites openOnCreateFlag as a side effect, so calling it after construction replaces
		// a value taken from the dialog. A non-null empty pasteTargets array still counts as
		// having targets.
		if(pasteTargets==null)
		{
			openOnCreateFlag = true;
		}
		else
		{
			openOnCreateFlag = false;
		}
		return openOnCreateFlag;
	}

	public void executeOperation() throws Exception
	{
		// createCC rethrows on failure, so nothing is pasted or opened after an error.
		createCC();

		pasteNewCC();

		// abortRequested is set by a stop event received during the modal paste.
		if (abortRequested == false)
		{
			if (openOnCreateFlag == true)
			{
				openNewFolder();
			}
			else
			{
				session.setReadyStatus();
			}
		}
		else
		{
			session.setStatus(Registry.getRegistry(this).getString("ccAbort"));
		}
	}

	/**
	 * Creates a new Change Control object.
	 * @throws Exception - if there was a problem creating the Change Control.
	 */
	public void createCC() throws Exception
	{
		Registry registry = Registry.getRegistry(this);

		session.setStatus(
			registry.getString("creatingNewCC") + " " + ccName + "  ...");

		try
		{
			// ccType names both the type component looked up and the type passed to create.
			IMANComponentCCObjectType type =
				(IMANComponentCCObjectType) session.getTypeComponent(ccType);
			newCC = type.create(ccType, ccName, ccDescription);
		}

		catch (IMANException te)
		{
			String errorText =
				registry.getString("failToCreate")
					+ " "
					+ ccName
					+ " - "
					+ te.toString();
			// Without a desktop the error goes to standard output. successFlag is cleared before
			// the exception is rethrown.
			if (desktop != null)
			{
				MessageBox.post(
					desktop,
					errorText,
					registry.getString("newcc.error.TITLE"),
					MessageBox.ERROR);
			}
			else
			{
				System.out.println(errorText);
			}
			successFlag = false;
			throw te;
		}
	}

	/**
	 * Pastes a new Change Control object.
	 * @throws Exception - if there was a problem pasting the Change Control.
	 */
	public void pasteNewCC() throws Exception
	{
		IMANComponent[] ccArray = { newCC };
		PasteCommand pCmd =
			(PasteCommand) Registry.getRegistry(this).newInstanceForEx(
				"pasteCommand",
				new Object[] { ccArray, pasteTargets, desktop });

		pCmd.setFailBackFlag(true);
		pCmd.addPropertyChangeListener(this);
		// Suspended for the modal paste and resumed after it. Stop events from the paste arrive
		// through propertyChange while it runs.
		session.suspendOperation(this);
		pCmd.executeModal();
		session.resumeOperation(this);

	}

	/**
	 * Open the new Change Control.
	 * @throws Exception - if there was a problem opening the new Change Control.
	 */
	public void openNewFolder() throws Exception
	{
		// desktop is null when the operation is built from a NewCCCommand, but that path never
		// opens.
		OpenCommand openCmd = 
			(OpenCommand) Registry.getRegistry(this).newInstanceForEx(
				"openCommand",
				new Object[] { desktop, newCC });
		openCmd.executeModeless();
	}

	/**
	 * Sets the abort requested flag on a stop event and forwards the event to the listeners.
	 * @param evt the property change event.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}
		propertySupport.firePropertyChange(evt);
	}
	/**
	 * Add a PropertyChangeListener to the listener list.
	 * @param listener the change listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}
	/**
	 * Remove a PropertyChangeListener from the listener list.
	 * @param listener the change listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
