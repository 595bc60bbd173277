package com.velnerix.iman.commands.newenvelope;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.recipiententry.Recipient;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * NewEnvelopeCommand provides the creates a new envelope with 
 * the user inputed information.
 *
 */
public class NewEnvelopeCommand extends AbstractAIFCommand implements
										  PropertyChangeListener
{
	// Public Action Code Constants
	public static final short SEND_ACTION_CODE		= 0;
	public static final short SAVE_ACTION_CODE		= 1;

	/**
	 * Relays dialog events to this command's listeners. Every constructor creates it.
	 */
	private PropertyChangeSupport propertySupport; 
    
	/**
	 * Constructs a NewEnvelopeCommand using the specified input objects with the
	 * option create an envelope attached to the array of components.
	 *
	 * @param  frame				the parent frame 
	 * @param  session  			the iMAN session
	 * @param  components		    the array of components 
	 *
	 */
	public NewEnvelopeCommand(Frame frame, IMANSession session, InterfaceAIFComponent[] components)
	{		
		 IMANComponent[] imanComponents = convertArray(components);

		NewEnvelopeDialog newEnvelopeDialog = null;

		// Without a parent frame the dialog is built from the session alone.
		if (frame != null)
		{
			newEnvelopeDialog = new NewEnvelopeDialog(frame, session, imanComponents);
		}
		else
		{
			newEnvelopeDialog = new NewEnvelopeDialog(session, imanComponents);
		}
		
		// Events from the dialog reach propertyChange, which re-fires them through propertySupport
		// as a stop-operation event.
		newEnvelopeDialog.addPropertyChangeListener(this);
		propertySupport = new PropertyChangeSupport(this);
		setRunnable(newEnvelopeDialog); 
	}

	/**
	 * Constructs a NewEnvelopeCommand using the specified input objects
	 * @param  frame				the parent frame 
	 * @param session  				the iMAN session
	 */
	public NewEnvelopeCommand(Frame frame, IMANSession session)
	{
		// Null components make convertArray return null, so the dialog is given a null array.
		this(frame, session, null);
	}


	/**
	 * Constructs a NewEnvelopeCommand using the specified input objects.
     *
	 * @param session  					the iMAN session
	 * @param toRecipientArray			the toList recipients
	 * @param ccRecipientArray			the ccList recipients
	 * @param subject					the message's subject
	 * @param message					the message body
	 * @param attachments				the envelope attachments
	 * @param actionCodeInteger			specifies the initial action to take
	 *									-0 = send (default)
	 *									-1 = save
	 */
	public NewEnvelopeCommand
	(
		IMANSession session, 
		Recipient[] toRecipientArray,
		Recipient[] ccRecipientArray,
		String subject,
		String message,
		IMANComponent[] attachments,
		Integer actionCodeInteger
	) 
	{	
		setRunnable(new NewEnvelopeRunnable
		(
			session, 
			toRecipientArray, 
			ccRecipientArray, 
			subject, 
			message, 
			attachments, 
			actionCodeInteger != null ? actionCodeInteger.intValue() : SEND_ACTION_CODE
		 ));
		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * NewEnvelopeCommand propery change event handler,
	 * used to listen for new envelope dialog events.
	 *
	 * @param  event  (PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Pass on the stop operation event
		propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
	}

	/**
	 * NewEnvelopeCommand addPropertyChageListener method.
	 *
	 * An add listner method is used to add a temporary 
	 * property change listener.
	 * 
	 * @param  listener  the property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * NewEnvelopeCommand removePropertyChangeListener method.
	 *
	 * A remove listner method is used to remove the temporary 
	 * existing listener.
	 * 
	 * @param  listener  the property change listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{		
		propertySupport.removePropertyChangeListener(listener);
	}	
	
	/**
	 * Converts an array of InterfaceAIFComponent's to IMANComponent's and returns 
	 * the valid IMANComponent's in a array of IMANComponent's.
	 *
	 * @param objects    the array of InterfaceAIFComponent's
	 * @return the valid IMANComponent's.
	 */
	private IMANComponent[] convertArray(InterfaceAIFComponent[] objects)
	{
		// Returns null rather than an empty array when the input is null or empty or holds no
		// IMANComponent. Other entries, nulls included, are dropped and the rest keep their order,
		// so [item, non-IMAN, rev] gives [item, rev].
		IMANComponent[] results = null;

		// Ensure that objects exists
		if ((objects != null) && (objects.length != 0))
		{
			Vector imanObjects = new Vector();

			// Traverse through the object array and keep each object
			// that is an IMANComponent
			for (int ii=0;ii<objects.length; ++ii)
			{
				if (objects[ii] instanceof IMANComponent)
				{
					imanObjects.addElement(objects[ii]);
				}
			}

			int size = imanObjects.size();

			if (size != 0)
			{
				results = new IMANComponent[size];

				// Convert the vector to an array
				for (int ii=0; ii<size; ++ii)
				{
					results[ii] = (IMANComponent)imanObjects.elementAt(ii);
				}
			}
		}
		return results;
	}
	
	/**
	 * NewEnvelopeRunnable implements a runnable class used to lauch 
	 * the NewEnvelopeOperation class with valid input objects and to fork 
	 * the operation off into a separate thread.
	 */
	private class NewEnvelopeRunnable implements Runnable
	{
		private NewEnvelopeOperation op = null;
		
		/**
		 * The public constructor passes the Integer action code as an int, using the send action
		 * when it is null.
		 */
		public NewEnvelopeRunnable(IMANSession session, 
   								   Recipient[] toRecipientArray, Recipient[] ccRecipientArray,
								   String subject, String body, 
								   IMANComponent[] attachments, int actionCode)
		{
			 // Desktop and envelope are always null here, so the operation always creates a new
			 // envelope and posts its message boxes without a parent.
			 op = new NewEnvelopeOperation(session, null, 
										   toRecipientArray, ccRecipientArray, 
										   subject, body, 
										   attachments, actionCode, null);
		}
		
		/**
		 * Runs the new envelope operation modeless.
		 */
		public void run()
		{
			op.executeModeless();
		}
	}
}
