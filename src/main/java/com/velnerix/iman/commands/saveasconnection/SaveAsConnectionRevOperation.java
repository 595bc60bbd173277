package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * saveAsConnectionRev Operation.
 * This operation saves the selected connection revision as a new connection.
 * <P>
 */
public class SaveAsConnectionRevOperation extends NewItemOperation
{
	public IMANComponentBOMLine bomLine = null;
	public DeepCopyInfo[] deepCopyInfo = null;
	
	// for Allow_Copy_As_Revision test for new connection
	public boolean itemRevCreated = false;
	/**
	 * Set in createComponent and compared case-insensitively with "true" in pasteNewComponent; the
	 * "false" default lets the paste go ahead if createComponent never ran.
	 */
	public String allowCopyAsRevisionPref = "false";	
	
    /**
     * The constructor takes a dialog
     *
     * @param dialog The dialog which has the necessary information.
     */
    public SaveAsConnectionRevOperation(SaveAsConnectionRevDialog dialog)
    {
        super(dialog);
		// The BOM line and deep copy choices are taken once, here; later changes in the dialog are
		// not seen.
		this.bomLine = dialog.bomLineComp;
		this.deepCopyInfo = dialog.getToTreeResult();
    }

    /**
     * Constructor
     * @param  command of type SaveAsConnectionRevCommand.
     */
    public SaveAsConnectionRevOperation(SaveAsConnectionRevCommand command)
    {
		//don't store dialog as we won't be getting the pasteTarget dialog
        this.session = command.session;
		// With no desktop, createComponent posts no message box on failure.
		this.desktop = null;
        this.pasteTargets = command.targetArray;

        this.itemName = command.itemName;
        this.itemId = command.itemId;
        this.revId = command.itemRevId;
        this.itemDesc = command.itemDesc;
        
        this.itemType = command.itemType;
    }	    
    
    /**
     * Perform the saveAsConnectionRev operation .
     */
    public void executeOperation() throws Exception
    {
        // If the wizard already made a component, the ID and revision check and createComponent
        // are skipped.
        newComp = dialog != null ? ( dialog.dialogPanel).newComponent : null;
        if(newComp == null)
        {
            checkItemIdAndRev();
            if(processIndicator != null)
                processIndicator.setNextStep();
        }

        // Creating a component.
        if(newComp == null)
            createComponent(Boolean.TRUE);
        if(processIndicator != null)
            processIndicator.setNextStep();

            // Setting the Form Attributes for the newly created Component.
        setFormAttrs();
        if(processIndicator != null)
            processIndicator.setNextStep();

        // Alternate IDs are handled only when a dialog exists and asks for them.
        if(dialog != null && dialog.toCreateAlternateId())
        {
            operationForAlternateIds();
            if(processIndicator != null)
                processIndicator.setNextStep();
        }

        // Pasting a newly created component into the targets and connecting relation to.
        pasteNewComponent();
        if(processIndicator != null)
            processIndicator.setNextStep();

        if(projects != null && projects.length > 0)
        {
            assignToProjects();
            if(processIndicator != null)
                processIndicator.setNextStep();
        }

        if( !abortRequested )
        {
            // Open the new component only if the open-on-create toggle is on
            // and the component was not created in the PSE.
            if(newInPSE() == true || openOnCreateFlag == false)
                session.setReadyStatus();
            else
                openNewComponent();

            classifyNewComponent();
        }
        else
        {
            // Show the abort message.
            Registry reg = Registry.getRegistry(this);
            session.setStatus(reg.getString("abort"));
        }


        if(processIndicator != null)
            processIndicator.setNextStep();

    }

    /**
     * This method creates a new copy of the ItemRevision by the given values in the
     * Dialog Panel.
     * @param createReference Boolean Create reference of the component in the new object.
     * @exception Exception if there is an error while revising a Connection.
     **/
    public void createComponent(Object createReference) throws Exception
    {
        if(Debug.isOn("NewConnection"))
        {
            System.out.println("SaveAsConnectionRevOperation::createComponent()");
        }

        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("savingAsConnectionRev") + " " + itemName + " ...");
        boolean createRef = false;

        try
        {
            // A null or non-Boolean argument means no reference is created.
            if(createReference != null && createReference instanceof Boolean)
                createRef = ((Boolean)createReference).booleanValue();

            IMANComponentItemRevision itemRevComp = ((IMANComponentItemRevision)pasteTargets[0]);
            
            // Check for Allow_Copy_As_Revision preference
			allowCopyAsRevisionPref  = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Allow_Copy_As_Revision");
			// When copy-as-revision is allowed and an item with this ID already exists,
			// itemRevCreated makes pasteNewComponent skip the paste.
			if (allowCopyAsRevisionPref.equalsIgnoreCase("true"))
			{
				IMANComponentItemType itemTypeComp = (IMANComponentItemType) itemRevComp.getItem().getTypeComponent();
				IMANComponentItem finditemComp = itemTypeComp.find(itemId);
				if (finditemComp != null)
					itemRevCreated = true;
			}
            
            newComp = itemRevComp.saveAsItem(itemId, revId, itemName, itemDesc, createRef, deepCopyInfo);
        }
        catch(IMANException imanEx)
        {
            // The message names the failed ID and name, for example "<failToSaveAs> A100/Bracket -
            // <exception>".
            String message = reg.getString("failToSaveAs") + " " + itemId + "/" + itemName + " - " + imanEx.toString();
            String details = imanEx.getDetailsMessage();
            // Deletes a partly created component before the exception is rethrown.
            if(newComp != null)
                removeComponent(newComp);
            if(desktop != null)
                MessageBox.post(desktop, message, details, reg.getString("error.TITLE"), MessageBox.ERROR, true);

            successFlag = false;
            // Re-throwing the exception so that method invoking this can take care of the exception.
            throw imanEx;
        }
    }


    /**
     * Method that will perform the paste operation on the new item.
     * @exception IMANException.
     */
    public void pasteNewComponent() throws Exception
    {
        if(Debug.isOn("NewConnection"))
        {
            System.out.println("SaveAsConnectionRevOperation::pasteNewComponent()");
        }

        IMANComponent[] targetArray = new IMANComponent[1];
        targetArray[0] = newComp;
        Registry reg = Registry.getRegistry(this);
        
        // After a save into an existing item there is no new item to paste.
        if (allowCopyAsRevisionPref.equalsIgnoreCase("true"))
        {
			if (itemRevCreated)
			{
				// set to false, so if other routines reuse the same operation, it will not be
				// broken
				itemRevCreated = false;
				return;
			}
        }
        
        session.setStatus(reg.getString("pastingNewConnection") + " " + itemName + " ...");

        // The paste runs modally on a one-element array holding the new component; this operation
        // is suspended until it returns.
        PasteCommand pasteCmd = (PasteCommand)reg.newInstanceForEx("pasteCommand", new Object[] { targetArray, null, desktop });
        pasteCmd.setFailBackFlag(true);
        pasteCmd.addPropertyChangeListener(this);
        session.suspendOperation(this);
        pasteCmd.executeModal();
        session.resumeOperation(this);
    }

    public void removeComponent(IMANComponent comp)
    {
        if(comp == null)
            return;
        try
        {
            // Delete failures are swallowed, so the original save exception stays the one thrown.
            comp.delete();
        }
        catch(Exception ee)
        {
            if(Debug.isOn("NewConnection"))
                ee.printStackTrace();
        }
    }


}
