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
 * Creates an application interface through a registry-defined operation (no dialog) or a
 * registry-defined dialog. Both receive this command and read its public fields.
 */
public class NewAppInterfaceCommand extends AbstractAIFCommand implements PropertyChangeListener {

	public PropertyChangeSupport propertySupport; 
	public InterfaceAIFComponent[] targetArray = null;
	public IMANSession session;
	public String aiName;
	public String aiDesc;
	public String aiType;

	public AbstractAIFApplication application;
	public Frame parentFrame;

	/**
	 * Constructor. Used without a dialog.
	 *
	 * @param session The current session connection.
	 *
	 * @param aiName the name for the new object.
	 *
	 * @param aiDesc the description for the new object.
	 *
	 * @param aiType the type for the new object.
	 * 
	 * @param objects the target objects.
	 *
	 */
	public NewAppInterfaceCommand(IMANSession session, String aiName, String aiDesc, String aiType, InterfaceAIFComponent[] objects) {

		this.session = session;
		this.aiName = aiName;
		this.aiDesc = aiDesc;
		this.aiType = aiType;
		try {
			// If the check throws, the error is posted and targetArray stays null; construction
			// goes on.
			this.targetArray = checkComponents(objects);
		}catch (Exception e) {
			MessageBox.post(e);
		}

		// Create the operation from the registry.
        Registry registry = Registry.getRegistry(this);
        // The operation receives this command, so the fields above must be assigned before this
        // call. The returned instance is not kept.
        registry.newInstanceFor("newAppInterfaceOperation", new Object[] { this });
	}

	/**
	 * Constructor. Used from within application.
	 *
	 * @param parent The current frame.
	 *
	 * @param application The application that created this object.
	 *
	 */
	public NewAppInterfaceCommand(Frame parent, AbstractAIFApplication application) {
		this.parentFrame = parent;
		this.application = application;
		this.session = (IMANSession) this.application.getSession();
		try {
			this.targetArray = checkComponents(this.application.getTargetComponents());
		}catch (Exception exception) {
			MessageBox.post(parent, exception);
		}
        Registry registry = Registry.getRegistry(this);
        // The dialog reads session and targetArray from this command, so both are set first.
        AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog) registry.newInstanceFor("newAppInterfaceDialog", new Object[] { this });

        // Without a dialog from the registry, no runnable is set and propertySupport stays null.
        if (dlg != null) {
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
        }else {
            MessageBox.post(parent, registry.getString("failFindDialog"), registry.getString("newAppInterfaceError.TITLE"),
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
		// Only "iMAN Stop Operation" is relayed. It is fired with both values null, which
		// PropertyChangeSupport still delivers.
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
