package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.cme.dialogs.NewAppGroupDialog;
import com.velnerix.cme.operations.NewAppGroupOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * UI for newAppGroup.
 *
 */

public class NewAppGroupCommand extends AbstractAIFCommand implements PropertyChangeListener {

	/**
	 * Created only by the dialog constructors, and only after the component check passes.
	 */
	private PropertyChangeSupport propertySupport; 
	private NewAppGroupDialog dlg;

	/**
	 * Primary constructor. Opens the dialog for the given BOM line.
	 *
	 * @param parent The current frame.
	 *
	 * @param line The BOM line.
	 *
	 */
	public NewAppGroupCommand(Frame parent, IMANComponentBOMLine line) {
		// checkComponent shows a modal error for a null line and returns null; no dialog or
		// runnable is set then.
		line = (IMANComponentBOMLine) checkComponent(line, parent);

		if (line != null) {
			dlg = new NewAppGroupDialog(parent, line);
			// The command listens to its dialog and relays the dialog's events to its own
			// listeners through propertySupport.
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
		}

	}

	/**
	 * Secondary constructor. Opens the dialog for the given BOM line and browser.
	 *
	 * @param parent The current frame.
	 *
	 * @param line The BOM line.
	 *
	 * @param remErrChooserTree The end item browser.
	 *
	 */
	public NewAppGroupCommand(Frame parent, IMANComponentBOMLine line, StructureContextEndItemBrowser remErrChooserTree) {
		line = (IMANComponentBOMLine) checkComponent(line, parent);

		if (line != null) {
			dlg = new NewAppGroupDialog(parent, line, remErrChooserTree);
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
		}

	}

	/**
	 * Tertiary constructor. Opens the dialog for the given component.
	 *
	 * @param parent The current frame.
	 *
	 * @param component The component.
	 *
	 * @param line The BOM line.
	 *
	 */
	public NewAppGroupCommand(Frame parent, IMANComponent component, IMANComponentBOMLine line) {
		// Only the component is checked here; line is passed to the dialog as given and may be
		// null.
		component = (IMANComponent) checkComponent(component, parent);

		if (component != null) {
			dlg = new NewAppGroupDialog(parent, component, line);
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
		}

	}

	/**
	 * Fourth constructor. Non-graphical.
	 *
	 * @param appGroupName The name.
	 *
	 * @param appGroupDesc The description.
	 *
	 * @param component The component.
	 *
	 * @param line The BOM line.
	 *
	 */
	public NewAppGroupCommand(String appGroupName, String appGroupDesc, IMANComponent component, IMANComponentBOMLine line) {
		// No parent frame exists without a dialog, so an error message has no owner.
		component = (IMANComponent) checkComponent(component, null);

		if (component != null) {
			IMANSession session = (IMANSession) component.getSession();
			
			// Run the creation without a dialog.
			Runnable op = new NewAppGroupRunnable(session, appGroupName, appGroupDesc, component);
			setRunnable(op);
		}
	}

	/**
	 * Outputs the property chage information to listeners.
	 *
	 * @param event - contains the old/new settings.
	 *
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Every event from the dialog, whatever its name, is relayed as "iMAN Stop Operation". Old
		// and new values are both null, and PropertyChangeSupport still fires for two nulls.
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * Adds a property change lisenter.
	 *
	 * @param listener The new listener.
	 *
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a property change lisenter.
	 *
	 * @param listener The new listener.
	 *
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Makes sure component is valid just in case user somehow managed to select something
	 * other than a valide component.
	 *
	 * @param component - the object ot be tested.
	 *
	 * @param parent - the parent frame.
	 *
	 * @return the component if valid else NULL.
	 */
	private InterfaceAIFComponent checkComponent(InterfaceAIFComponent component, Frame parent) {
		// The registry is looked up for this class on each call.
		Registry registry = Registry.getRegistry(this);

		if (component == null) {
			String actionMessage = registry.getString("invalidObjects");
			String header = registry.getString("newItemError.TITLE");
			MessageBox messageBox = new MessageBox(parent, actionMessage, header, MessageBox.WARNING);
			messageBox.setModal(true);
			messageBox.setVisible(true);
			return null;
		}
		return component;
	}

	/**
	 * Runnable that executes the new app group operation modeless.
	 *
	 */
	private class NewAppGroupRunnable implements Runnable {

		private NewAppGroupOperation op = null;

		/**
		 * Constructor.
		 *
		 */
		public NewAppGroupRunnable(IMANSession session, String appGroupName, String appGroupDesc, InterfaceAIFComponent component) {
		}


		@Override
		public void run() {
			op.executeModeless();
		}

	}

}
