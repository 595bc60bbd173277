/*
 * Creates an application interface of a chosen subtype through the session's "AppInterface" type
 * component, applies optional export and import transfer modes and an optional
 * "incremental_change" reference, then pastes it into the targets with a paste command built from
 * the registry. The constructors only store their inputs, and executeOperation does all the work,
 * leaving the result in newAi for getNewAi and getAIObject. While the modal paste runs, the
 * operation is suspended and listens to the paste command. A stop event sets abortRequested, and
 * every event is passed on to this operation's own listeners. Afterwards it reports the abort,
 * opens the new object or sets ready status.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewAppInterfaceOperation extends AbstractAIFOperation implements PropertyChangeListener
{

	private String aiName = null;
	private String aiDescription = null;
	private String aiType = null;
	/**
	 * Transfer-mode context names; a null value skips that mode, and only the constructors taking
	 * these arguments set them.
	 */
	private String aiImpTransMode = null;
	private String aiExpTransMode = null;
	private boolean openOnCreateFlag = false;
	/**
	 * Left null by the constructors without a targets argument, and passed to the paste command
	 * unchanged.
	 */
	private InterfaceAIFComponent[] pasteTargets = null;
	private IMANComponentAppInterface newAi = null;
	private IMANSession session = null;
	private AIFDesktop desktop = null;
	private Registry registry;
	private PropertyChangeSupport propertySupport;
	/**
	 * Starts true and turns false only when creation throws.
	 */
	private boolean successFlag = true;
	/**
	 * When non-null, the paste command is built with four arguments instead of three.
	 */
	private String relation = null;
	private IMANComponent aiIC;
	/**
	 * Sets no paste targets, leaves opening off and uses the three-argument paste form.
	 */
	public NewAppInterfaceOperation(
		IMANSession session,
		AIFDesktop desktop,
		String aiName,
		String aiDescription,
		String aiType,
		String aiImpTransMode,
		String aiExpTransMode,
		IMANComponent aiIC)
	{
		this.session = session;
		this.desktop = desktop;
		this.aiName = aiName;
		this.aiDescription = aiDescription;
		this.aiType = aiType;
		this.aiImpTransMode = aiImpTransMode;
		this.aiExpTransMode = aiExpTransMode;
		this.aiIC = aiIC;

		propertySupport = new PropertyChangeSupport(this);
	}

	public NewAppInterfaceOperation(
		IMANSession session,
		AIFDesktop desktop,
		String aiName,
		String aiDescription,
		String aiType,
		InterfaceAIFComponent[] pasteTargets,
		IMANComponent aiIC)
	{
		this.session = session;
		this.desktop = desktop;
		this.aiName = aiName;
		this.aiDescription = aiDescription;
		this.aiType = aiType;
		this.pasteTargets = pasteTargets;
		this.aiIC = aiIC;

		propertySupport = new PropertyChangeSupport(this);
	}

	public NewAppInterfaceOperation(
		IMANSession session,
		AIFDesktop desktop,
		String aiName,
		String aiDescription,
		String aiType,
		boolean openOnCreateFlag,
		InterfaceAIFComponent[] pasteTargets,
		IMANComponent aiIC)
	{
		this.session = session;
		this.desktop = desktop;
		this.aiName = aiName;
		this.aiDescription = aiDescription;
		this.aiType = aiType;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;
		this.aiIC = aiIC;

		propertySupport = new PropertyChangeSupport(this);
	}
	
	public NewAppInterfaceOperation(
			IMANSession session,
			AIFDesktop desktop,
			String aiName,
			String aiDescription,
			String aiType,
			String aiImpTransMode,
			String aiExpTransMode,
			IMANComponent aiIC,
			String relation)
		{
			this.session = session;
			this.desktop = desktop;
			this.aiName = aiName;
			this.aiDescription = aiDescription;
			this.aiType = aiType;
			this.aiImpTransMode = aiImpTransMode;
			this.aiExpTransMode = aiExpTransMode;
			this.aiIC = aiIC;
			this.relation = relation;
			
			propertySupport = new PropertyChangeSupport(this);
		}

		public NewAppInterfaceOperation(
			IMANSession session,
			AIFDesktop desktop,
			String aiName,
			String aiDescription,
			String aiType,
			boolean openOnCreateFlag,
			InterfaceAIFComponent[] pasteTargets,
			IMANComponent aiIC,
			String relation)
		{
			this.session = session;
			this.desktop = desktop;
			this.aiName = aiName;
			this.aiDescription = aiDescription;
			this.aiType = aiType;
			this.openOnCreateFlag = openOnCreateFlag;
			this.pasteTargets = pasteTargets;
			this.aiIC = aiIC;
			this.relation = relation;

			propertySupport = new PropertyChangeSupport(this);
		}

	public IMANComponentAppInterface getNewAi()
	{
		return newAi;
	}
	public boolean getSuccessFlag()
	{
		return successFlag;
	}
	public void executeOperation() throws Exception
	{
		// Looked up on each execution; the failure message and status texts below all come from
		// it.
		registry = Registry.getRegistry(this);

		session.setStatus(
			registry.getString("creatingNewAppInterface") + " " + aiName + "  ...");

		try
		{
			IMANComponentAppInterfaceType type =
				(IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface");
			newAi = type.create(aiType, aiName, aiDescription);
		}

		catch (IMANException te)
		{
			// On failure the error goes to a message box when a desktop exists, or to standard
			// output otherwise, and is then rethrown, so newAi stays null and nothing after this
			// runs.
			String errorText =
				registry.getString("failToCreate")
					+ " "
					+ aiName
					+ " - "
					+ te.toString();
			if (desktop != null)
			{
				MessageBox mb =
					new MessageBox(
						desktop,
						errorText,
						null,
						registry.getString("error.TITLE"),
						MessageBox.ERROR,
						true);
				mb.setVisible(true);
			}
			else
			{
				System.out.println(errorText);
			}
			successFlag = false;
			throw te;
		}

		if (aiExpTransMode != null)
		{
			// A name with no matching context gives null, and that mode is then skipped without
			// error.
			TransferMode eTrMod =
				session.getIMANPIEService().getTransferModeForContext(
					aiExpTransMode);
			if (eTrMod != null)
			{
				// 0 = export transfer mode
				newAi.setTransferMode(
					eTrMod.getRuleTag(),
					(short) 0);
			}
		}

		if (aiImpTransMode != null)
		{
			TransferMode iTrMod =
				session.getIMANPIEService().getTransferModeForContext(
					aiImpTransMode);
			if (iTrMod != null)
			{
				// 1 = import transfer mode
				newAi.setTransferMode(
					iTrMod.getRuleTag(),
					(short) 1);
			}
		}
		
		if(aiIC!=null)
			newAi.setReferenceProperty("incremental_change", aiIC);

		IMANComponent[] aiArray = { newAi };
		PasteCommand pCmd=null;

		// The argument array must match a constructor of the class registered under
		// "pasteCommand"; the relation, when present, is inserted before the desktop.
		if(relation==null)
			pCmd =
				(PasteCommand) registry.newInstanceForEx(
					"pasteCommand",
					new Object[] { aiArray, pasteTargets, desktop });
		else
			pCmd =
				(PasteCommand) registry.newInstanceForEx(
						"pasteCommand",
						new Object[] { aiArray, pasteTargets, relation, desktop });
		pCmd.setFailBackFlag(true);
		pCmd.addPropertyChangeListener(this);
		// The resume sits in finally so the session is resumed even when the paste throws.
		session.suspendOperation(this);
		try
		{
			pCmd.executeModal();
		}
		finally
		{
			session.resumeOperation(this);
		}

		// The only code here that sets abortRequested is propertyChange, when a stop event arrives
		// during the paste.
		if (abortRequested == true)
		{
			session.setStatus(registry.getString("abort"));
		}
		else
			if (openOnCreateFlag == true)
			{
				OpenCommand openCmd = 
				(OpenCommand) registry.newInstanceForEx("openCommand", 
				new Object[] { desktop, newAi });
				openCmd.executeModeless();
			}
			else
			{
				session.setReadyStatus();
			}
	}

	/**
	 * Receives every event from the paste command; only "iMAN Stop Operation" sets the abort, but
	 * all events are forwarded to registered listeners.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}
		propertySupport.firePropertyChange(evt);
	}
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
	
	public IMANComponent getAIObject()
	{
		return newAi;
	}
}
