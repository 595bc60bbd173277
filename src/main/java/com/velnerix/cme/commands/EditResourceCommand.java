package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.EditResourceDialog;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
* This class is a command to verify the selections for editing a resource before
* creating the EditResourceDialog.
*
*/
public class EditResourceCommand extends AbstractAIFCommand
implements PropertyChangeListener
{
    /**
    * Construct a new <code>EditResourceCommand</code> object.
    *
    * @param   p_app            The application invoking this command.
    * @param   p_selection      The component selected in the selection panel.
    */
    public EditResourceCommand
    (
        AbstractAIFUIApplication     p_app,
        Frame                       p_frame,
        InterfaceAIFComponent[]          p_selection,
        IMANComponentMEOPRevision p_meoprev
    )
    {
    	boolean runCommand = false;

    	// The dialog and its listener hookup are only created when every selected component
    	// passes this check.
    	runCommand = checkComponents(p_selection, p_frame);
    	this.app = p_app;
    	propertySupport = new PropertyChangeSupport(this);

    	// When the check fails no runnable is set.
    	if (runCommand)
    	{
    		dlg = new EditResourceDialog(app, p_frame, p_selection, p_meoprev);
    		dlg.addPropertyChangeListener(this);
    		setRunnable(dlg);
    	}
    }
	/**
	 * Every change reported by the dialog is forwarded as "iMAN Stop Operation"; with both values
	 * null PropertyChangeSupport always fires it.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}
	///////////////////////////////////////////////////////////////////////////
	//                      Property Change Listeners                        //
	///////////////////////////////////////////////////////////////////////////
	/**
	* Adds a PropertyChangeListener to the listener list.
	* The listener is registered for all properties.
	*/
	public void addPropertyChangeListener(PropertyChangeListener p_listener)
	{
		propertySupport.addPropertyChangeListener(p_listener);
	}
	/**
	* Removes a PropertyChangeListener from the listener list.
	* This removes a PropertyChangeListener that was registered
	* for all properties.
	*/
	public void removePropertyChangeListener(PropertyChangeListener p_listener)
	{
		propertySupport.removePropertyChangeListener(p_listener);
	}
	/**
	 * Returns true for a non-null selection whose entries are all non-null ME activities or
	 * activity lines; an empty array passes. Otherwise shows a modal error and returns false.
	 */
	private boolean checkComponents
	(
        InterfaceAIFComponent[]          p_selection,
        Frame                       p_frame
    )
    {
    	Registry reg = Registry.getRegistry(this);

    	if (p_selection != null)
    	{
			int                 numSelected = p_selection.length;
			for (int i = 0; i < numSelected; i++)
			{
			  // Stops at the first invalid entry, so only one message is shown.
			  if (p_selection[i] == null ||
			      (! (p_selection[i] instanceof IMANComponentMEActivity) &&
			       ! (p_selection[i] instanceof IMANComponentCfgActivityLine)))
			  {
			    MessageBox msgBox = new MessageBox(
			      p_frame, reg.getString("invalidMEActivityObjects"),
			      reg.getString("newResourceError.TITLE"), MessageBox.WARNING);
			    msgBox.setModal(true);
			    msgBox.setVisible(true);
			    return false;
			  }
			}
			return true;
		}
		else
		{
			MessageBox mb = new MessageBox
				(
				p_frame,
				reg.getString("invalidObjects"),
			 	reg.getString("newResourceError.TITLE"),
			 	MessageBox.WARNING
			 	);
			mb.setModal(true);
			mb.setVisible(true);
			return false;
		}
	}
    private PropertyChangeSupport       propertySupport;
	private EditResourceDialog dlg;
	private AbstractAIFUIApplication     app;
}
