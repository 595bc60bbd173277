package com.velnerix.iman.commands.newalternateid;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.progress.ProgressIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** 
 *  The NewAlternateIdOperation handles the operations of 
 *  creating and saving the new alternate and alias ids.  It receives
 *  all it's data from the NewAlternateIdDialog which references
 *  NewAlternateIdPanel
 */
public class NewAlternateIdOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	/** The array of new identifiers created */
	public IMANComponentIdentifier[] newIds = null;
	/** The session object */
	public IMANSession session = null;
	/** The parent desktop */
	public AIFDesktop desktop = null;
	/** PropertyChangeSupport object */
	public PropertyChangeSupport propertySupport;
	/** The success flag of the operation */
	public boolean successFlag = true;
	/** The ProgressIndicator */
	public ProgressIndicator processIndicator = null;
	/** The dialog */
	public NewAlternateIdDialog dialog = null;
	/** The name of this action */
	public String actionName;
	/** The list of targets for this operation */
	public InterfaceAIFComponent[] targetArray;
	/** id type */
	public String idType;
	/** context */
	public IMANComponentIdContext context;
	/** alternate id */
	public String id;
	/** alternate rev */
	public String rev;
	/** alternate name */
	public String name;
	/** alternate description */
	public String desc;
	/** Additional alternate id info panel */
	public PropertyPanelRenderer additionalIdPanel = null;
	/** Additional alternate rev info panel */
	public PropertyPanelRenderer additionalRevPanel = null;
	/** Set the id display default */
	public boolean itemDisplay;
	/** Set the rev display default */
	public boolean revDisplay;



	/**
	 * Constructor
	 **/
	public NewAlternateIdOperation(NewAlternateIdDialog dialog)
	{
		//Get the dialog.
		this.dialog = dialog;
		//Get the session object
		session = dialog.session;
		//Get the parent desktop for this operation
		desktop = dialog.desktop;
		//Get the process indicator from the dialog
		processIndicator = dialog.dialogPanel.finishPanel.pi;
		//PropertyChangeSupport
		propertySupport = new PropertyChangeSupport(this);
		//The name of the command that was used to start this operation
		actionName = dialog.getCommand();
		//Set the IdType selected
		idType = dialog.getIdType();
		//Target array
		targetArray = dialog.targetArray;
		//Get the context
		context = dialog.getContext();
		//Get the created identifiers from the dialog panel
		newIds = dialog.dialogPanel.newIds;
		//Get the alternate Id from the dialog
		id = dialog.getAlternateId();
		//Get the alternate Rev from the dialog
		rev = dialog.getAlternateRev();
		//Get the alternate Name from the dialog
		name = dialog.getAlternateName();
		//Get the description from the dialog
		desc = dialog.getDescription();
		//--- Info Panels ---
		//If this command was not fired by the "New Alias Id" menu option,
		//then we need to set pull some additional info
		if (!actionName.equals("NewAliasId"))
		{
			//Get the display property values
			itemDisplay = dialog.getIdDefaultDisplayFlag();
			// On the alias path these flags stay false and additionalRevPanel stays null;
			// setOptions returns before it would read them.
			revDisplay = dialog.getRevDefaultDisplayFlag();
			//Get the additional Rev info panel
			additionalRevPanel = dialog.getAdditionalRevInfoPropertyPanel();
		}
		//Get the additional Id info panel
		additionalIdPanel = dialog.getAdditionalIdInfoPropertyPanel();
	}



	/** Return the success status of this operation */
	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	/** 
	 * Returns the identifiers of this operation 
	 * @return the list of newly created identifiers.
	 **/
	public IMANComponentIdentifier[] getNewIds()
	{
		return newIds;
	}

	/**
	 * Call by the session to execute the operation.
	 * This is where the actual code is placed.
	 */
	public void executeOperation() throws Exception
	{
		//Create the new Alternate ids
		try
		{
			//Create the ids
			if (newIds == null)
			{
				// newIds is null unless the panel already created identifiers; in that case
				// creation and its progress step are both skipped.
				createNewIds();
				if (processIndicator != null)
					processIndicator.setNextStep();
			}
			//Set the properties of the newIds
		    setProperties();
			if (processIndicator != null)
			    processIndicator.setNextStep();
			
			//Save the newIds
			saveNewComponent();
			if (processIndicator != null)
				processIndicator.setNextStep();
			
			//Paste the id only if it is a alias
			if (actionName.equals("NewAliasId"))
			{
				pasteNewComponent();
				if (processIndicator != null)
				    processIndicator.setNextStep();
			}				
			//Set the options in the selected item
			if(!actionName.equals("NewAliasId"))
			{		
			     setOptions();
			     if (processIndicator != null)
				     processIndicator.setNextStep();
			}
		}
		catch (IMANException e)
		{
			// On IMANException the flag is cleared, the error is posted, and the exception is
			// rethrown so the session sees the failure. Other exception types propagate without
			// either step.
			if(Debug.isOn("AlternateId"))
				e.printStackTrace();
			successFlag = false;
			MessageBox.post(desktop, e);
			throw e;
		}
	}

	/**
	 * Creates the new identifier/s
	 */
	public void createNewIds() throws IMANException
	{
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::createNewIds()");
		//Create a IMANComponentIdentifierType from the TypeService
		IMANComponentIdentifierType idType = (IMANComponentIdentifierType) session.getTypeService().getTypeComponent("Identifier");
		
		// The alias path yields a one-element array. The alternate path yields two, with [0] for
		// the item and [1] for the revision, and later steps index by that order.
		if (actionName.equals("NewAliasId"))		
		{		
		//We need to create the alias id then the target for the command
			IMANComponentIdentifier newAliasId = idType.createAliasIdentifier(this.idType);
			newIds = new IMANComponentIdentifier[]{newAliasId};
		}
		else
		{ 
			//We need to get the selected item revision from the dialog.
			IMANComponentItemRevision irev = dialog.getSelectedItemRevision();
			// The dialog must return a selected revision here, or getItem throws.
			IMANComponentItem item = irev.getItem();
			//The new alternate ids returned has two new ids.  First is
			//the new Id item and the second it the new item revision
			newIds = idType.createAltIdentifier(this.idType, item, irev, this.context);
		}
	}

	/** 
	 * Sets the properties to the new object 
	 */
	public void setProperties() throws Exception
	{
		
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::setProperties()");
		//go to the NewAlternateIdPanel for this window and grab the infoPanels
		//from its stepPanels
		if (actionName.equals("NewAliasId"))
		{
			// Step panels are fetched by index from the main panel, so the cast depends on which
			// panel sits at that step.
			int basicPanelStep = dialog.dialogPanel.getBasicInfoStep();
			AlternateIdInfoPanel basicInfoPanel = (AlternateIdInfoPanel) dialog.dialogPanel.stepPanels.get(basicPanelStep);
			// Saved first so the idcontext check that follows sees any context the basic panel
			// set; the dialog's context is used only if none was set.
			basicInfoPanel.saveProperties(newIds[0], 0);
			//Set the ID context
			if(newIds[0].getReferenceProperty("idcontext") == null )
		    	newIds[0].setReferenceProperty("idcontext", context);

			int additionalIdStep = dialog.dialogPanel.getAdditionalIdInfoStep();
            AdditionalIdInfoPanel addInfoPanel = (AdditionalIdInfoPanel) dialog.dialogPanel.stepPanels.get(additionalIdStep);
			//Save the properties from the additional Id info panel
			addInfoPanel.saveAdditionalProperty( newIds[ 0 ] );
		}
		else
		{
			//Save properties below affects an alternate id
			//we've already created the alternate id so we need
			//to add the properties to them
			int basicPanelStep = dialog.dialogPanel.getBasicInfoStep();
			AlternateIdInfoPanel basicInfoPanel = (AlternateIdInfoPanel) dialog.dialogPanel.stepPanels.get(basicPanelStep);
			// The same basic panel fills both identifiers, with 0 selecting the item values and 1
			// the revision values.
			basicInfoPanel.saveProperties(newIds[0], 0);

			//Save the properties from the additional Id info panel
			int additionalIdStep = dialog.dialogPanel.getAdditionalIdInfoStep();
			AdditionalIdInfoPanel addInfoPanel = (AdditionalIdInfoPanel) dialog.dialogPanel.stepPanels.get(additionalIdStep);
			addInfoPanel.saveAdditionalProperty( newIds[ 0 ]); 

			//Save the attributes from the basic alternate revision panel
			basicInfoPanel.saveProperties(newIds[1], 1);
			//Save the properties from the additional Rev Panel
			int additionalRevStep = dialog.dialogPanel.getAdditionalRevInfoStep();
			// After this panel saves, the item is refreshed so it reflects the attributes just
			// set.
			AdditionalRevInfoPanel addRevInfo = (AdditionalRevInfoPanel) dialog.dialogPanel.stepPanels.get(additionalRevStep);
			addRevInfo.saveAdditionalProperty(newIds[1]);
			//Refresh the item after the additional attributes have been set onto object
			dialog.getSelectedItemRevision().getItem().refresh();
		}
	}

	/** 
	 * Saves a new alternate id component and any
	 * copies of this component 
	 */
	public void saveNewComponent() throws IMANException
	{
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::saveNewComponent()");
		//If the alias command used we create only one Identifier .. The alias Id
		if (actionName.equals("NewAliasId"))
		{
			// On the alias path the array holds only the alias identifier; unlock then runs over
			// the whole array after the save.
			newIds[0].save();
			for (int i = 0; i < newIds.length; i++)
				newIds[i].unlock();
		}
		else
		{
			newIds[0].save();
			newIds[1].save();
			//Now let's unlock each component
			for (int i = 0; i < newIds.length; i++)
				newIds[i].unlock();
		}
	}

	/**
	 * Call a paste command so that the main target will inherit the alias parent Id
	 * This only applies to the "New Alias Id" command. 
	 */
	public void pasteNewComponent() throws Exception
	{
		// Repeats the caller's check so a direct call outside the alias path does nothing.
		if (!actionName.equals("NewAliasId"))
			return;
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::pasteNewComponent()");
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::pasteNewComponent()");
		//Set the long status on the session
		Registry r = Registry.getRegistry(this);
		// The paste attaches the alias to the targets under "IMAN_aliasid"; this operation is
		// suspended while the paste runs modally and resumed afterwards.
		session.setStatus(r.getString("pastingNewId") + " ...");
		//Instantiate a Paste Command
		PasteCommand pasteCommand = (PasteCommand) r.newInstanceForEx("pasteCommand", new Object[] {newIds, this.targetArray, "IMAN_aliasid", desktop });
		//Set the fail back flag of the command to false.  We don't want
		//the old clipboard data to be put back on the clipboard after
		//this command executes
		pasteCommand.setFailBackFlag(false);
		//Set listener
		pasteCommand.addPropertyChangeListener(this);
		//Suspend the current operation
		session.suspendOperation(this);
		try
		{
			//Execute the paste command in modal state
			pasteCommand.executeModal();
		}
		finally
		{
			//Resume this operation
			session.resumeOperation(this);
		}
	}

	/** 
	 * The operation for creating an alternate id has completed, so
	 * we must now set the default display objects on the selected
	 * item and alternate rev (if true).  
	 */
	public void setOptions() throws IMANException
	{
		// Returns on the alias path, where itemDisplay and revDisplay were never read.
		if (actionName.equals("NewAliasId"))
			return;
		if (Debug.isOn("AlternateId"))
			System.out.println("NewAlternateIdOperation::setOptions()");
		// newIds[0] goes on the item and newIds[1] on the revision, matching the order
		// createAltIdentifier returns.
		IMANComponentItemRevision irev = dialog.getSelectedItemRevision();
		//Now get the item off the irev for this alternate Id operation
		IMANComponentItem item = irev.getItem();
		//Set the id on the item
		if (itemDisplay)
			item.setReferenceProperty("id_dispdefault", newIds[0]);
		//Set the id on the rev
		if (revDisplay)
			irev.setReferenceProperty("id_dispdefault", newIds[1]);
	}

	/**
	 * Property Changing event.  A stop event requests that this
	 * operation halt; every event is passed on to the listeners
	 * of this operation.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Matches the name NewAlternateIdDialog.fireStopOperation sends. Every event, stop
		// included, is forwarded to this operation's listeners, which include the dialog.
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
			abortRequested = true;
		propertySupport.firePropertyChange(evt);
	}

	/** 
	 * Register a change listener for this object. 
	 * @param listener The listener to register
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// propertySupport is created in the constructor, so unlike the dialog no null check is
		// needed.
		propertySupport.addPropertyChangeListener(listener);
	}

	/** 
	 * Remove a property change listener from this object. 
	 * @param listener The listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

}
