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
 * Creates a CC object through a registry-defined operation or dialog. Both receive this command
 * and read its public fields.
 */
public class NewCCCommand extends AbstractAIFCommand implements PropertyChangeListener {

	public PropertyChangeSupport propertySupport; 
	public InterfaceAIFComponent[] targetArray = null;
	public IMANSession session;
	public String ccName;
	public String ccDesc;
	public String ccType;

	public AbstractAIFApplication application;
	public Frame parentFrame;

	/**
	 * Constructor. Used without a dialog.
	 *
	 * @param session The current session connection.
	 *
	 * @param ccName the name for the new object.
	 *
	 * @param ccDesc the description for the new object.
	 *
	 * @param ccType the type for the new object.
	 * 
	 * @param objects the target objects.
	 *
	 */
	public NewCCCommand(IMANSession session, String ccName, String ccDesc, String ccType, InterfaceAIFComponent[] objects) {

		this.session = session;
		this.ccName = ccName;
		this.ccDesc = ccDesc;
		this.ccType = ccType;
		try {
			// A failed check is posted and leaves targetArray null; the operation is still
			// created.
			this.targetArray = checkComponents(objects);
		}catch (Exception e) {
			MessageBox.post(e);
		}

		// Create the operation from the registry.
        Registry registry = Registry.getRegistry(this);
        // Called last because the operation reads the fields assigned above.
        setRunnable((Runnable) registry.newInstanceFor("newCCOperation", new Object[] { this }));
	}

	/**
	 * Constructor. Used from within application.
	 *
	 * @param parent The current frame.
	 *
	 * @param application The application that created this object.
	 *
	 */
	public NewCCCommand(Frame parent, AbstractAIFApplication application) {
		this.parentFrame = parent;
		this.application = application;
		this.session = (IMANSession) this.application.getSession();
		try {
			this.targetArray = checkComponents(this.application.getTargetComponents());
		}catch (Exception exception) {
			MessageBox.post(parent, exception);
		}
        Registry registry = Registry.getRegistry(this);
        // The dialog gets this command and reads session and targetArray, which are set above.
        AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog) registry.newInstanceFor("newCCDialog", new Object[] { this });

        // If the registry yields no dialog, only a message is shown and propertySupport stays
        // null.
        if (dlg != null) {
			dlg.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dlg);
        }else {
            MessageBox.post(parent, registry.getString("failFindDialog"), registry.getString("newCCError.TITLE"),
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
		// Other event names are ignored. The relayed event carries null old and new values and is
		// still delivered.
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
