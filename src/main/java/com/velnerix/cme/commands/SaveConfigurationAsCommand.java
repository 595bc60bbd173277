/*
 * Builds a dialog for saving the configuration context under a new name and makes it the command's
 * runnable, so running the command opens that dialog. The constructor reads the session from the
 * application, checks the application's target components, then registers the command as a
 * listener on the dialog. Stop requests coming from the dialog are passed on to listeners of the
 * command through its own PropertyChangeSupport.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.cme.dialogs.SaveConfigurationAsDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * command used to save the configuration context based on a dialog
 */
public class SaveConfigurationAsCommand extends AbstractAIFCommand implements
		PropertyChangeListener {
	public PropertyChangeSupport propertySupport;

	public IMANSession session;
	public AbstractAIFApplication application;
	public Frame parentFrame;
	public InterfaceAIFComponent[] targetArray = null;
	public String name;
	public String desc;
	public String typeName;
	public InterfaceConfigurationContextViewer contextViewer;

	public SaveConfigurationAsCommand(Frame parentFrame,
			AbstractAIFApplication application,
			InterfaceConfigurationContextViewer contextViewer) {
		this.parentFrame = parentFrame;
		this.application = application;
		session = (IMANSession) this.application.getSession();
		this.contextViewer = contextViewer;
		// If checking the targets throws, the error is shown over parentFrame and targetArray
		// stays null, but the dialog is still built and set as the runnable.
		try {
			targetArray = checkComponents(this.application
					.getTargetComponents());
		} catch (Exception e) {
			MessageBox.post(parentFrame, e);
		}

		SaveConfigurationAsDialog dialog = new SaveConfigurationAsDialog(
				parentFrame, session, this, contextViewer);
		dialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);
		setRunnable(dialog);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the stop property is forwarded; PropertyChangeSupport fires it even with null old
		// and new values, because it drops an event only when both values are equal and non-null.
		if (evt.getPropertyName().equals("iMAN Stop Operation")) {
			// FIXME - What else needs to be done to stop the thread?
			propertySupport.firePropertyChange("iMAN Stop Operation", null,
					null);
		}

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

}
