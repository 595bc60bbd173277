package com.velnerix.iman.commands.newform;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>
 * <code>NewFormCommand</code> is the command class which is used to start the
 * <code>NewFormDialog</code> for a new form execution.
 * 
 * @see com.velnerix.aif.AbstractAIFCommand
 */
public class NewFormCommand extends AbstractAIFCommand implements
		PropertyChangeListener {
	
	/**
	 * Created for every command; the dialog constructors create it again before use.
	 */
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	/**
	 * Create a new form with the specified component as the master object.
	 * 
	 * @param aifdesktop
	 *            - AIF desktop
	 * @param target
	 *            - the components containing the master object.
	 */
	public NewFormCommand(AIFDesktop aifdesktop, InterfaceAIFComponent[] target) {
		// On invalid targets no runnable is set, so the command has nothing to run.
		InterfaceAIFComponent[] targetTmp = checkComponents(target, aifdesktop);
		if (targetTmp == null){
			return;
		}
		
		// The dialog is wired to this command so its events are relayed to this command's own
		// listeners.
		NewFormDialog newFormDialog = new NewFormDialog(aifdesktop, targetTmp);
		newFormDialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);  
		setRunnable(newFormDialog);
	}

	/**
	 * Create a new form in the given session.
	 * 
	 * @param aifdesktop
	 *            - AIF desktop
	 * @param session
	 *            - the IMAN session.
	 */
	public NewFormCommand(AIFDesktop aifdesktop, IMANSession session) {
		NewFormDialog newFormDialog = new NewFormDialog(aifdesktop, session);
		newFormDialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);  
		setRunnable(newFormDialog);
	}

	/**
	 * Create a new form with the specified component as the master object,
	 * using a frame as the dialog parent.
	 * 
	 * @param frame
	 *            - AWT frame
	 * @param target
	 *            - the components containing the master object.
	 */
	public NewFormCommand(Frame frame, InterfaceAIFComponent[] target) {
		InterfaceAIFComponent[] targetTmp = checkComponents(target, frame);
		if (targetTmp == null){
			return;
		}
		
		NewFormDialog newFormDialog = new NewFormDialog(frame, targetTmp);
		newFormDialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);  
		setRunnable(newFormDialog);
	}

	/**
	 * Create a new form in the given session, using a frame as the dialog
	 * parent.
	 * 
	 * @param frame
	 *            - AWT frame
	 * @param session
	 *            - the IMAN session.
	 */
	public NewFormCommand(Frame frame, IMANSession session) {
		NewFormDialog newFormDialog = new NewFormDialog(frame, session);
		newFormDialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);  
		setRunnable(newFormDialog);
	}

	/**
	 * Create a new form with the specified component as the master object,
	 * without showing a dialog.
	 * 
	 * @param formtype
	 *            - the form type
	 * @param name
	 *            - the form name
	 * @param revision
	 *            - the form revision
	 * @param unique
	 *            - the unique flag passed to the operation
	 * @param target
	 *            - the components containing the master object.
	 */
	public NewFormCommand(String formtype, String name, String revision,
			boolean unique, InterfaceAIFComponent[] target) {
		// With no parent frame, an error message here has no owner window.
		InterfaceAIFComponent[] targetTmp = checkComponents(target, null);
		if (targetTmp == null){
			return;
		}
		
		// Only the targets are passed here; the session argument stays null.
		NewFormRunnable newFormRunnable = new NewFormRunnable(null, formtype,
				name, revision, unique, targetTmp);
		setRunnable(newFormRunnable);
	}

	/**
	 * Create a new form in the given session, without showing a dialog.
	 * 
	 * @param session
	 *            - the IMAN session.
	 * @param formtype
	 *            - the form type
	 * @param name
	 *            - the form name
	 * @param revision
	 *            - the form revision
	 * @param unique
	 *            - the unique flag passed to the operation
	 */
	public NewFormCommand(IMANSession session, String formtype, String name,
			String revision, boolean unique) {
		// Only the session is passed here; the target argument stays null.
		NewFormRunnable newFormRunnable = new NewFormRunnable(session,
				formtype, name, revision, unique, null);
		setRunnable(newFormRunnable);
	}

	/**
	 * Protected constructor used by derived classes.
	 */
	protected NewFormCommand() {
	}

	/**
	 * Called when an event occurs in the dialog which should cause the command
	 * to shutdown.
	 * 
	 * @param propertyChangeEvent
	 *            - the property change event.
	 */
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		// Any property change from the dialog becomes one stop event, whatever its name or values.
		// With both values null, PropertyChangeSupport still fires, so every event reaches the
		// listeners.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}
	
	/**
	 * Adds the specified listener.
	 * @param pcl  PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl){
		// Requires propertySupport, which every constructor leaves set.
		propertySupport.addPropertyChangeListener(pcl);
	}

	/**
	 * Removes the specified listener.
	 * @param pcl  PropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl){
		propertySupport.removePropertyChangeListener(pcl);
	}
	
	/**
	 * Checks that components were given and none of them is null; shows an
	 * error message and returns null otherwise.
	 * 
	 * @param target
	 *            - the components to check
	 * @param parent
	 *            - the parent frame for the error message
	 * @return the given components, or null if they are invalid
	 */
	protected InterfaceAIFComponent[] checkComponents (InterfaceAIFComponent[] target, Frame parent) {
		// Both error paths read their message and title from this registry.
		Registry registry = Registry.getRegistry(this);
		
		// A null array and a null element get different messages. An empty array passes and is
		// returned as is.
		if (target == null) {
			MessageBox messageBox = new MessageBox(
					parent,
					registry.getString("noObjectsSelected"),
					registry.getString("newFormError.TITLE"),
					MessageBox.WARNING);
					// Modal, so the constructor blocks until the user closes the message.
					messageBox.setModal(true);
					messageBox.setVisible(true);
			return null;
		} 
		else {
			// Stops at the first null element, so only one message is shown.
			for (int i = 0; i < target.length; i++) {
				if (target[i] == null) {
					MessageBox messageBox = new MessageBox(
							parent,
							registry.getString("invalidObjects"),
							registry.getString("newFormError.TITLE"),
							MessageBox.WARNING);
							messageBox.setModal(true);
							messageBox.setVisible(true);
					return null;
				}
			}
		}
	 // Returns the same array, not a copy.
	 return target;
	}
	
	/***************************************************************************
	 * <code>NewFormRunnable</code> is the <code>Runnable</code> instance which
	 * is executed to perform the new form operation.
	 * 
	 * @see java.lang.Runnable
	 * @see com.velnerix.iman.commands.newform.NewFormOperation
	 **************************************************************************/
	private class NewFormRunnable implements Runnable {

		/**
		 * Built once in the constructor, so each run uses the same operation.
		 */
		private NewFormOperation newFormOperation = null;

		/**
		 * Creates a new instance.
		 */
		public NewFormRunnable(IMANSession session, String formtype,
				String name, String revision, boolean unique,
				InterfaceAIFComponent[] target) {

			newFormOperation = 
				new NewFormOperation (session, null, formtype, name, revision, unique, target);
		}

		/**
		 * Executes the operation.
		 */
		public void run() {
			// Starts the operation without waiting for it to finish.
			newFormOperation.executeModeless();
		}

	}
}
