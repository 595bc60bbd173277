/*
 * Creates a general design element through the session's "GeneralDesignElement" type component,
 * pastes it into the given targets with a modal paste command, and then either opens it or sets
 * the ready status. The operation listens to the paste command's property changes. A stop event
 * marks the operation as aborted, and every event is passed on to this operation's own listeners.
 * Callers read the outcome after executeOperation through getNewInterfaceGDE and getSuccessFlag.
 */
package com.velnerix.iman.commands.newinterfacegde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewInterfaceGDEOperation extends AbstractAIFOperation implements
		PropertyChangeListener {

	private String gdeName = null;
	private String gdeDescription = null;
	private String gdeType = null;
	private boolean openOnCreateFlag = false;
	private InterfaceAIFComponent[] pasteTargets = null;

	private IMANSession session = null;
	private AIFDesktop desktop = null;

	private Registry registry;
	private PropertyChangeSupport propertySupport;

	/**
	 * Starts true and is cleared only when createGDE throws an IMANException, so a failed or
	 * aborted paste still leaves it true.
	 */
	private boolean successFlag = true;

	/**
	 * Stays null until createGDE returns, so getNewInterfaceGDE gives null before execution or
	 * after a failed creation.
	 */
	private IMANComponentGDE newGDE = null;

	public NewInterfaceGDEOperation(IMANSession session, AIFDesktop desktop,
			String gdeName, String gdeDescription, String gdeType,
			boolean openOnCreateFlag,
			InterfaceAIFComponent[] pasteTargets) {

		this.session = session;
		this.desktop = desktop;
		this.gdeName = gdeName;
		this.gdeDescription = gdeDescription;
		this.gdeType = gdeType;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;

		// Uses this operation as the event source; propertyChange refires the paste command's
		// events through it.
		propertySupport = new PropertyChangeSupport(this);
	}

	public IMANComponentGDE getNewInterfaceGDE() {
		return newGDE;
	}

	public boolean getSuccessFlag() {
		return successFlag;
	}

	public void executeOperation() throws Exception {

		// The registry is resolved only when the operation runs, so every registry string below
		// depends on this call coming first.
		registry = Registry.getRegistry(this);

		session.setStatus(registry.getString("creatingNewInterfaceGDE") +" "+ gdeName+"  ...") ;

		IMANComponentGDE gde = null;

		try{
			// The cast expects the "GeneralDesignElement" type component to be an
			// IMANComponentGDEType; a ClassCastException is not caught by the IMANException
			// handler below.
			IMANComponentGDEType gdeTypeObject = (IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement");
			gde = gdeTypeObject.createGDE(gdeName, gdeDescription, gdeType);
			newGDE = gde;
		}
		catch (IMANException e) {
			// The error goes to a message box when there is a desktop and to standard output
			// otherwise, then the exception is rethrown so no paste is attempted.
			String message = registry.getString("failToCreate")+" "+gdeName+" - "+e.toString();
			if (desktop != null) {
				new MessageBox(desktop, message, null, registry.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
			}
			else {
				System.out.println(message);
			}
			successFlag = false;
			throw e;
		}

		IMANComponent[] objectsToPaste = new IMANComponent[] {newGDE};
		// The order must match what the "pasteCommand" registry entry's constructor takes: the
		// objects to paste, the targets, then the desktop.
		Object[] args = new Object[] {objectsToPaste, pasteTargets, desktop};

		PasteCommand pasteCommand = (PasteCommand) registry.newInstanceForEx("pasteCommand", args);

		pasteCommand.setFailBackFlag(true);
		// Registering here is how a stop event raised during the paste reaches propertyChange and
		// sets abortRequested.
		pasteCommand.addPropertyChangeListener(this);

		// The operation is suspended while the modal paste runs and resumed once executeModal
		// returns.
		session.suspendOperation(this);
		pasteCommand.executeModal();
		session.resumeOperation(this);

		if (abortRequested) {
			session.setStatus(registry.getString("abort"));
		}
		else {
			if (openOnCreateFlag) {
				// Runs modeless, so this operation finishes without waiting for the opened view.
				OpenCommand openCommand = (OpenCommand) registry.newInstanceForEx("openCommand", new Object[] {desktop, newGDE});
				openCommand.executeModeless();
			}
			else {
				session.setReadyStatus();
			}
		}
		if (!abortRequested) {
			session.setReadyStatus();
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Only this property name counts as an abort; other events are just forwarded.
		if( e.getPropertyName().equals("iMAN Stop Operation")) {
			abortRequested = true;
		}
		// Every event, including the stop event, is refired to this operation's listeners.
		propertySupport.firePropertyChange(e);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(l);
	}
}
