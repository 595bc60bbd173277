package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.UpdateAssemblyTreeDialog;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * command to update the assembly tree of a bop line based on a dialog
 */
public class UpdateAssemblyTreeCommand extends AbstractAIFCommand implements PropertyChangeListener {

	
	private PropertyChangeSupport propertySupport;
	
	private UpdateAssemblyTreeDialog dlg;
	
	/**
	 * When top is null, an error box is shown, and no dialog, runnable or propertySupport is
	 * created.
	 */
	public UpdateAssemblyTreeCommand(Frame frame, IMANComponentBOPLine top) {
		
		IMANComponentBOPLine selection =
			(IMANComponentBOPLine)checkComponent(top,frame);
		
		if(selection != null) {
		    dlg = 
			    new UpdateAssemblyTreeDialog(frame, selection);
			
		    dlg.addPropertyChangeListener(this);
		
		    propertySupport = new PropertyChangeSupport(this);
		    setRunnable(dlg);	
		    }
	}
	
	
	
	/**
	 * Every event from the dialog is forwarded as "iMAN Stop Operation", whatever its own name,
	 * with null old and new values.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		propertySupport.firePropertyChange("iMAN Stop Operation",null,null);
	}

	/**
	 *  Adds a PropertyChangeListener to the listener list
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 *  Removes a PropertyChangeListener from the listener list
	 */
	public void removePropertyChangeListener(
			final PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
	

	/**
	 * shows an error box if the component is null
	 * @param comp  the selected component
	 * @param frame parent of the error box
	 * @return the component, or null if it was null
	 */
	private InterfaceAIFComponent checkComponent(InterfaceAIFComponent comp,Frame frame) {

		Registry reg = Registry.getRegistry(this);
		// The modal box blocks until the user closes it, and then null is returned.
		if (comp == null) {
			MessageBox mb = new MessageBox(frame, reg
					.getString("invalidObjects"), reg
					.getString("newItemError.TITLE"), MessageBox.WARNING);
			mb.setModal(true);
			mb.setVisible(true);
			return null;
		}
		
		return comp;

	}
	
	
	

}
