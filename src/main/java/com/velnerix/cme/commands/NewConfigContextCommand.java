package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Creates a configuration context through a registry-defined operation or dialog. Each receives
 * this command and reads its public fields.
 */
public class NewConfigContextCommand extends AbstractAIFCommand implements PropertyChangeListener {

	public PropertyChangeSupport propertySupport; 
	public InterfaceAIFComponent[] targetArray = null;
	public IMANSession session;
	public String configcontextName;
	public String configcontextDesc;
	public String configcontextType;

	public AbstractAIFApplication application;
	public Frame parentFrame;

	/**
	 * Constructor. Used without a dialog.
	 *
	 * @param session The current session connection.
	 *
	 * @param configcontextName the name for the new object.
	 *
	 * @param configcontextDesc the description for the new object.
	 *
	 * @param configcontextType the type for the new object.
	 * 
	 * @param objects the target objects.
	 *
	 */
	public NewConfigContextCommand(IMANSession session, String configcontextName, String configcontextDesc, String configcontextType, InterfaceAIFComponent[] objects) {

		this.session = session;
		this.configcontextName = configcontextName;
		this.configcontextDesc = configcontextDesc;
		this.configcontextType = configcontextType;
		try {
			// On failure the exception is posted and targetArray keeps its null; construction
			// continues.
			this.targetArray = checkComponents(objects);
		}catch (Exception e) {
			MessageBox.post(e);
		}

		// Create the operation from the registry.
        Registry registry = Registry.getRegistry(this);
        // Must stay after the assignments above, since the created operation reads those fields
        // from this command.
        setRunnable((Runnable) registry.newInstanceFor("newConfigContextOperation", new Object[] { this }));
	}

	/**
	 * Constructor. Used from within application.
	 *
	 * @param parent The current frame.
	 *
	 * @param application The application that created this object.
	 *
	 */
	public NewConfigContextCommand(Frame parent, AbstractAIFApplication application) {
		this.parentFrame = parent;
		this.application = application;
		// session is taken from the application before the targets are checked and the dialog is
		// built.
		this.session = (IMANSession) this.application.getSession();
		try {
			this.targetArray = checkComponents(this.application.getTargetComponents());
		}catch (Exception exception) {
			MessageBox.post(parent, exception);
		}
        Registry registry = Registry.getRegistry(this);
        // The dialog is built with this command and reads its fields, so they are assigned first.
        AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog) registry.newInstanceFor("newConfigContextDialog", new Object[] { this });

        // When no dialog is found, the user gets a message, no runnable is set and propertySupport
        // is left null.
        if (dlg != null) {
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
        }else {
            MessageBox.post(parent, registry.getString("failFindDialog"), registry.getString("newConfigContextError.TITLE"),
                    MessageBox.ERROR);
        }
	}

	/**
	 * Outputs the property chage information to listeners.
	 *
	 * @param event - contains the old/new settings.
	 *
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only the stop event is passed on. Both values are null, which PropertyChangeSupport does
		// not treat as unchanged.
		if (event.getPropertyName().equals("iMAN Stop Operation"))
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
}
