package com.velnerix.iman.commands.newenvelope;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.recipiententry.Recipient;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasListType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentEnvelopeType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Vector;

/**
 * NewEnvelopeOperation operation provides a new envelope based on the specified
 * input objects.
 *
 */
public class NewEnvelopeOperation extends AbstractAIFOperation implements
											PropertyChangeListener
{
	protected IMANSession              session           = null;
	protected AIFDesktop               desktop           = null;
	protected Recipient[]			   toRecipients      = null;
	protected Recipient[]			   ccRecipients      = null;
	protected String                   subject           = null;
	protected String                   message           = null;
	protected IMANComponent[]          attachmentList    = null;
	protected int                      actionCode;
	protected IMANComponentEnvelope    envelope          = null;
	/**
	 * True when executeOperation created the envelope, false when it updated one passed in; only
	 * created envelopes are pasted.
	 */
	protected boolean                  createFlag        = true;

	private PropertyChangeSupport propertySupport;
	/**
	 * Filled by either getReceivers method. externalUsers and ccFlagArray always have the same
	 * length.
	 */
	private IMANComponent[]    receivers    = null;
	private String[]           externalUsers   = null;
	private boolean[]          ccFlagArray     = null;
    private boolean            toListOnly      = false;

	/**
	 * Constructs a NewEnvelopeOperation using the specified input objects.
     *
	 * @param session  					the iMAN session
	 * @param desktop   				the aif desktop
	 * @param toRecipientArray			the toList recipients
	 * @param ccRecipientArray			the ccList recipients
	 * @param subject					the message's subject
	 * @param message					the message body
	 * @param attachments				the envelope attachments
	 * @param actionCode				specifies the initial action to take
	 *										-0 = send (default)
	 *										-1 = save
     * @param envelope                  the existing envelope or null.
	 */
	public NewEnvelopeOperation
	(
		IMANSession session, 
		AIFDesktop desktop, 
		Recipient[] toRecipientArray,
		Recipient[] ccRecipientArray,
		String subject,
		String message,
		IMANComponent[] attachments,
		int actionCode,
        IMANComponentEnvelope envelope
	) 
	{			
		this.session             = session;
		this.desktop             = desktop;
		this.toRecipients        = toRecipientArray;
		this.ccRecipients        = ccRecipientArray;
		this.subject             = subject;
		this.message             = message;
		this.attachmentList      = attachments;
		this.actionCode          = actionCode;
        this.envelope            = envelope;
		this.toListOnly          = false;
		
		propertySupport = new PropertyChangeSupport(this);		
	}

	/**
	 * Constructs a NewEnvelopeOperation using the specified input objects.
	 *
	 * @param session  					the iMAN session
	 * @param toListOnly				send only to the toList
	 */
	public NewEnvelopeOperation(IMANSession session, boolean toListOnly) 
	{
		// Only session and toListOnly are set. propertySupport stays null, so propertyChange and
		// the listener methods throw NullPointerException on an instance built here.
		this.session = session;
		this.toListOnly = toListOnly;
	}

	/**
	 * NewEnvelopeOperation executeOperation method.
	 */
	public void executeOperation() throws Exception
	{
		Registry registry = Registry.getRegistry(this);

		// Create the new envelope with specified attributes 
		boolean locked = false;
		try
		{
            if (envelope == null) 
            {
                session.setStatus(registry.getString("creatingNewEnvelope"));
                IMANComponentEnvelopeType envelopType = (IMANComponentEnvelopeType)session.getTypeComponent("Envelope");
                envelope = envelopType.create(subject, message, "Envelope");
                createFlag = true;
            }
            else
            {
                session.setStatus(registry.getString("updatingEnvelope"));
                envelope.lock();
                locked = true;
                envelope.setProperty("object_name", subject);
                envelope.setProperty("object_desc", message);
                envelope.save();
                envelope.unlock();
                createFlag = false;
            }
		}

		catch(IMANException exception)
		{
            // Only an envelope that this update locked is unlocked before the error is reported
            // and rethrown.
            if (locked)
			{
				envelope.unlock();
			}
			
			MessageBox.post(desktop, exception);
			session.setReadyStatus();
			throw exception;
		}
		
		// Add receivers to the envelope
		try
		{
			// The return value is ignored; the call fills receivers, externalUsers and
			// ccFlagArray, which are never null afterwards though they may be empty.
			getReceivers(toRecipients, ccRecipients);
			if ((receivers != null) && (receivers.length > 0))
			{
				envelope.addReceivers(receivers);
			}

			if ((externalUsers != null) && (externalUsers.length > 0))
			{
				// ccFlagArray runs parallel to externalUsers: entry i is true when external name i
				// came from the ccList.
				envelope.addExternalReceivers(ccFlagArray, externalUsers);
			}
			// Add attachments to the envelope
			IMANComponent[] attachments = validateAttachments();
			// validateAttachments returns null for no input and may return an empty array when
			// every attachment was rejected. Rejected ones have already been reported; the rest
			// are still added.
			if ((attachments != null) && (attachments.length > 0))
			{
				envelope.addAttachments(attachments);
			}
		}

		catch(IMANException exception)
		{
			MessageBox.post(desktop,exception);
			session.setReadyStatus();
			// A failure here leaves the envelope created or updated above in place. The error is
			// reported and rethrown, so nothing is pasted or sent.
			throw exception;
		}
		
		// Paste the newly created envelope into the userinfo/newstuff folder
		if (actionCode == NewEnvelopeCommand.SAVE_ACTION_CODE && createFlag)
		{			
			// Only a newly created envelope under a SAVE action is pasted into the newstuff
			// folder; an updated one is not.
			IMANComponentFolder newstuffFolder = session.getUser().getNewStuffFolder();
			InterfaceAIFComponent[] targets = {newstuffFolder};
			IMANComponent[] source = {envelope};
			
			PasteCommand pasteCommand = (PasteCommand)registry.newInstanceForEx("pasteCommand", new Object[] {source, targets, desktop});
			pasteCommand.setFailBackFlag(true);
			// Listening to the paste command lets its stop-operation event set abortRequested in
			// propertyChange.
			pasteCommand.addPropertyChangeListener(this);
			
			// The operation is suspended in the session while the modal paste runs and resumed
			// once executeModal returns.
			session.suspendOperation(this);
			pasteCommand.executeModal();
			session.resumeOperation(this);						
		}
				
		// Only the status text changes; no later step checks abortRequested, so a SEND action
		// still sends.
		if (abortRequested)
		{
			session.setStatus(registry.getString("abortSending"));
		}
		
		// Send the newly created envelope
		if (actionCode == NewEnvelopeCommand.SEND_ACTION_CODE)
		{
			session.setStatus(registry.getString("sendingEnvelope"));
			try
			{
				envelope.send();
			}
			
			catch(IMANException exception)
			{
				// Unlike the earlier steps, a send failure is reported in a modal box and not
				// rethrown, and the envelope keeps its receivers and attachments.
				MessageBox msBox = new MessageBox(
					desktop,
					exception.getDetailsMessage(),
					registry.getString("command.TITLE2"),
					MessageBox.ERROR,
					"sendEnvelope");
				msBox.setModal(true);
				msBox.setVisible(true);
				session.setReadyStatus();
			}
		}
		
		session.setReadyStatus();
	}

	/**
	 * Gets all primitive receivers from the list of recipients.  These
	 * receivers do not contain the external people ie Outside Contacts.
	 * The ExternalReceivers are stored as strings externalUsers, where
	 * each corresponding entry in the array of ccFlagArray is true
	 * for ccList recipients and false for toList recipients.
	 *
	 * @param   toListRecipients    Aray of recipients in the toList.
	 * @param   ccListRecipients    Aray of recipients in the ccList.
	 *
	 * @return the valid IMANComponent's.
	 */
	private IMANComponent[] getReceivers(Recipient[] toListRecipients,
										 Recipient[] ccListRecipients)
	{
		// toList recipients are collected before ccList ones. Unlike the String-based overload, no
		// duplicates are removed, and a null array entry throws NullPointerException.
		ArrayList receiverList = new ArrayList();
		ArrayList externalNameList = new ArrayList();
		ArrayList ccFlagList = new ArrayList();

		//loop through toListRecipients
		if( (toListRecipients != null) && (toListRecipients.length > 0) )
		{
			for (int ii=0; ii<toListRecipients.length; ii++)
			{
				// Skip external recipients and just save the componnet
				if (toListRecipients[ii].getRecipientType() != 4)
				{
					receiverList.add(toListRecipients[ii].getComponent());
				}
				else
				{
					// Save string name of recipient to externalNameList 
					// and the cc flag to ccFlagList
					externalNameList.add(toListRecipients[ii].toString());
					ccFlagList.add(new Boolean(false));
				}
			}
		}

		if( (ccListRecipients != null) && (ccListRecipients.length > 0) )
		{
			for (int ii=0; ii<ccListRecipients.length; ii++)
			{
				// Skip external recipients and just save the componnet
				if (ccListRecipients[ii].getRecipientType() != 4)
				{
					receiverList.add(ccListRecipients[ii].getComponent());
				}
				else
				{
					// Save string name of recipient to externalNameList 
					// and the cc flag to ccFlagList
					externalNameList.add(ccListRecipients[ii].toString());
					ccFlagList.add(new Boolean(true));
				}
			}
		}

		//convert ArrayList to valid array 'receivers'
		int size1 = receiverList.size();
		receivers = new IMANComponent[size1];
		for (int ii=0;ii<size1;ii++)
		{
			receivers[ii] = (IMANComponent)receiverList.get(ii);
		}

		//convert ArrayList to valid array 'externalUsers'
		int size2 = externalNameList.size();
		externalUsers = new String[size2];
		ccFlagArray = new boolean[size2];
		for (int ii=0;ii<size2;ii++)
		{
			externalUsers[ii] = (String)externalNameList.get(ii);

			Boolean bool = (Boolean)ccFlagList.get(ii);
			ccFlagArray[ii] = bool.booleanValue();
		}

		return receivers;
	}

	/**
	 * Grabs users from organization and returns the associated <code>IMANComponent</code>
	 * objects.
	 *
	 * @param  toListNames      An array of Strings which represent component names in the
	 *                          toList.
	 * @param  ccListNames      An array of Strings which represent componnet names in the
	 *                          CC list.
	 * @return the list of valid <code>IMANComponent</code> objects that was found.
	 */
	public IMANComponent[] getReceivers(String[] toListNames, String ccListNames[]) throws IMANException
	{
		// If there is no toList recipients, return with nothing
		// OR if there is no toList and ccList recipients, return with nothing.
		if ( (toListNames == null) && (toListOnly) )
		{
			// With toListOnly the cc names are ignored and may be null; otherwise both arrays must
			// be non-null. Returning null here leaves receivers, externalUsers and ccFlagArray as
			// they were.
			return null;
		}
		else if ( ( (toListNames == null) || (ccListNames == null) ) && !(toListOnly) )
		{
			return null;
		}

		IMANComponent component        = null;

		Vector receiverList   = new Vector();
		Vector externalNameList   = new Vector();
		Vector ccFlagList    = new Vector();
		Vector externalCcFlagList = new Vector();

		// Load useful IMANComponentTypes for search below
		IMANComponentUserType   userType = null;
		IMANComponentGroupType  groupType = null;
		IMANComponentAliasListType aliasListType = null;
		try
		{
			userType = (IMANComponentUserType)session.getTypeComponent("User");
			groupType =(IMANComponentGroupType)session.getTypeComponent("Group");
			aliasListType = (IMANComponentAliasListType)session.getTypeComponent("ImanAliasList");
		}
		catch (IMANException iex)
		{
			throw iex;
		}
		
		// Example: 2 toList and 3 ccList names give 5 slots, or 2 when toListOnly.
		int recipientLength = toListNames.length;
        if (!toListOnly)
        {
		    recipientLength = recipientLength + ccListNames.length;
        }
        
		// A null entry in either name array throws NullPointerException at the trim below.
		String[] stringUsers = new String[recipientLength];

		// Build up an array of strings, which need to be found in the
		// search below, and track toList users and ccList users
		int count = 0;

		// Add toList recipients to the unified array to be searched
		for (int ii=0; ii<toListNames.length; ii++)
		{
			stringUsers[count] = toListNames[ii];
			ccFlagList.addElement(new Boolean(false));
			count++;
		}
        
        if (!toListOnly)
        {
		    // Add ccList recipients to the unified array to be searched
		    for (int ii=0; ii<ccListNames.length; ii++)
		    {
			    stringUsers[count] = ccListNames[ii];
			    ccFlagList.addElement(new Boolean(true));
                count++;
		    }
        }

		// Loop through the unified array of users to find  
		// and to place each into correct approriate list 
		for (int ii=0; ii<stringUsers.length; ii++)
		{
			boolean externalUserFound = false;
				
			// Trim token of leading and trailing whitespace
			String name = stringUsers[ii].trim();

			// Skip element if it is empty
			if (name.length() == 0)
			{
				continue;
			}

			// Look for User types
			try
			{
				// Lookup order is User, then Group, then alias list. A failed find signals by
				// throwing, and the first type that finds the name wins.
				component = (IMANComponent)userType.find(name);
			}
			catch (IMANException iex1)
			{
				externalUserFound = true;  // Not found so try again
			}

			// Look for Group types
			if (externalUserFound)
			{
				externalUserFound = false;
				try
				{
					component = (IMANComponent)groupType.find(name);
				}
				catch (IMANException iex1)
				{
					externalUserFound = true;
				}
			}

			// Look for alias list  types
			if (externalUserFound)
			{
				externalUserFound = false;
				try
				{
					component = (IMANComponent)aliasListType.find(name);
				}
				catch (IMANException iex1)
				{
					externalUserFound = true;
				}
			}

			// If user is found in iman organization 
			if (!externalUserFound)
			{
				// Components are de-duplicated with contains, keeping the first occurrence's
				// position.
				if (!receiverList.contains(component))
				{
					receiverList.addElement(component);
				}
			}
			
			// If user is not found in iman organization then it is an external user,
			// so keep its name and cc flag
			else
			{
				if (!externalNameList.contains(name))
				{
					externalNameList.addElement(name);
					// The flag is looked up by the name's position in stringUsers, not in
					// externalNameList, because ccFlagList was filled in step with stringUsers,
					// empty names included. For a repeated name the first occurrence's flag is
					// kept, so a name in both lists counts as toList.
					externalCcFlagList.addElement(ccFlagList.elementAt(ii));
				}
			}
		}
		
		//convert Vector to valid arrays (receivers, externalUsers, ccFlagArray)
		int size = receiverList.size();
		receivers = new IMANComponent[size];
		for (int ii=0;ii<size;ii++)
		{
			receivers[ii] = (IMANComponent)receiverList.elementAt(ii);
		}

		size = externalNameList.size();
		externalUsers = new String[size];
		ccFlagArray = new boolean[size];
		for (int ii=0;ii<size;ii++)
		{
			externalUsers[ii] = (String)externalNameList.elementAt(ii);

            // With toListOnly every flag stays at the array default false, meaning toList.
            if (!toListOnly)
            {
			    Boolean bool = (Boolean)externalCcFlagList.elementAt(ii);
			    ccFlagArray[ii] = bool.booleanValue();
            }
		}

		return receivers;
	}

	/**
	 * NewEnvelopeOperation propery change event handler,
	 * used to listen for paste command events.
	 * 
	 * @param event  (PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Span the stop operation request
		if (event.getPropertyName().equals("iMAN Stop Operation"))
		{
			// Only the stop-operation event sets abortRequested; every event is still forwarded to
			// this operation's listeners.
			abortRequested = true;
		}
		
		// Pass the event onto all registered listeners
		propertySupport.firePropertyChange(event);
	}
	
	/**
	 * NewEnvelopeOperation addPropertyChageListener method.
	 *
	 * An add listner method is used to add a temporary 
	 * property change listener.
	 * 
	 * @param listener  the property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * NewEnvelopeOperation removePropertyChangeListener method.
	 *
	 * A remove listner method is used to remove the temporary 
	 * existing listener.
	 * 
	 * @param listener  the property change listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{		
		propertySupport.removePropertyChangeListener(listener);
	}
		
	/**
	 * Validates the attachment list prior to adding these components to an iMAN 
	 * envelope.  If a BOMLine is found, the associated item revision will replace it in the 
	 * return array of IMANComponents.  If a user or group PseudoFolder is found, an error 
	 * will appear stating this and it will flagged as an invalid attachment.
	 *
	 * @return the validated array of IMANComponents to be set up against the envelope
	 */
	public IMANComponent[] validateAttachments()
	{
		if ( (attachmentList == null) || (attachmentList.length == 0) )
		{
			return null;
		}

		ArrayList validAttachmentList = new ArrayList();
		ArrayList exceptionList = new ArrayList();
		Registry registry = Registry.getRegistry(this);
		
		for (int ii=0; ii<attachmentList.length; ii++)
		{
			try
			{
				// Replace all BOMLines with the associating ItemRevision
				if (attachmentList[ii].isTypeOf("BOMLine"))
				{
					// The item revision replaces the BOMLine; it is not checked against revisions
					// already in the list.
					IMANComponentBOMLine bomline = (IMANComponentBOMLine)attachmentList[ii];
					IMANComponentItemRevision rev  = bomline.getItemRevision();
					validAttachmentList.add(rev);
				}
				// User or Group PFolders are invalid
				else if (attachmentList[ii].isTypeOf("PseudoFolder"))
				{
					IMANException exception = new IMANException(attachmentList[ii].toString() + "-" + registry.getString("invalidAttach.MESSAGE"));
					exceptionList.add(exception);
				}
				else
				{
					validAttachmentList.add(attachmentList[ii]);
				}
			}
			catch (IMANException exception)
			{
				// A failed type check or revision lookup drops only that attachment; its message
				// is reported with the others and the loop continues.
				exceptionList.add(exception);
			}
		}
		
		// Report the attachments that could not be added
		if (exceptionList.size() > 0)
		{	
			StringBuffer buffer = new StringBuffer();			
			for (int ii=0; ii<exceptionList.size(); ii++)
			{
				IMANException exception = (IMANException)exceptionList.get(ii);
				buffer.append(exception.getMessage() + "\n");
			}
						
			// All failures appear in one box, one message per line, and the valid attachments are
			// still returned.
			MessageBox.post(
				desktop, 
				buffer.toString(), 
				registry.getString("errorAddingAttach.TITLE"), 
				MessageBox.ERROR);
		}
		
		int size = validAttachmentList.size();
		IMANComponent[] newAttachments = new IMANComponent[size];
		validAttachmentList.toArray(newAttachments);		
		return newAttachments;
	}
}
