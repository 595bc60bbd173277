package com.velnerix.iman.commands.saveassignal;

import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
* Performs save as signal item revision operation.
* Extends NewItemOperation for reuse of common logic including progress
* monitor, exception handling, and form pasting.
*/
public class SaveAsSignalRevOperation extends NewItemOperation{
	
	/**
	* BOM line taken from the dialog.
	*/
	public IMANComponentBOMLine bomLine = null;

	/**
	* Deep Copy Info.
	*/
	public DeepCopyInfo [] deepCopyInfo = null;

	/**
	 * Set only by createComponent, when Allow_Copy_As_Revision is true and the item type already
	 * finds itemId. pasteNewComponent reads it and resets it.
	 */
	public boolean itemRevCreated = false;
	/**
	 * The default stays "false" until createComponent reads the preference. It is compared
	 * case-insensitively, so "TRUE" also counts as true.
	 */
	public String allowCopyAsRevisionPref = "false";
	/**
	* Constructor: starting from the dialog
	*/
	public SaveAsSignalRevOperation(SaveAsSignalRevDialog dialog){
		super(dialog);
		bomLine = dialog.bomLineComp;
		// Handed unchanged to saveAsItem in createComponent. Command-built operations leave it
		// null.
		deepCopyInfo = dialog.getToTreeResult();
	}
	
	/**
	* Constructor: starting from the command
	*/
	public SaveAsSignalRevOperation(SaveAsSignalRevCommand command){
		this.session = command.session;
		this.desktop = null;
		this.pasteTargets = command.targetArray;
		this.itemName = command.itemName;
		this.itemId = command.itemId;
		this.revId = command.itemRevId;
		this.itemDesc = command.itemDesc;
		this.itemType = command.itemType;
	}
	
	/**
	* Executes operation: Calls each step for SaveAsSignalRev operation.
	* createComponent() -> setFormAttrs() -> pasteNewComponent() ->
	* assignToProjects() -> openNewComponent() -> classifyNewComponent()
	*/
	public void executeOperation() throws Exception{
		// When the dialog panel already holds a component, the id check and its progress step are
		// skipped. This matches loadFinishPanel, which lists "checkingIds" only when newComponent
		// is null. Each setNextStep below must stay in step with that list.
		newComp = (dialog != null) ? (dialog.dialogPanel).newComponent : null;
		if (newComp == null) {
			checkItemIdAndRev(); // checkItemIdAndRev() is implemented at NewItemOperation.
			if (processIndicator != null) processIndicator.setNextStep();			
		}
		// A Boolean true makes saveAsItem receive nameFlag true.
		if (newComp == null)
			createComponent(true); // createComponent() is implemented here
		if (processIndicator != null) processIndicator.setNextStep();	
		setFormAttrs(); // setFormAttrs() is implemented at NewItemOperation.
		if (processIndicator != null) processIndicator.setNextStep();
		if (dialog != null && dialog.toCreateAlternateId()) {	
			operationForAlternateIds();	// operationForAlternateIds() is implemented at NewItemOperation.
			if (processIndicator != null) processIndicator.setNextStep();
		}
		pasteNewComponent(); // pasteNewComponent() is implemented here
		if (processIndicator != null) processIndicator.setNextStep();		
		if (projects != null && projects.length > 0) {
			assignToProjects(); // assignToProjects() is implemented at NewItemOperation.
			if (processIndicator != null) processIndicator.setNextStep();
		}
		if (!abortRequested) {
			if ((!newInPSE()) && openOnCreateFlag) { // openOnCreateFlag is created on NewItemOperation.
				openNewComponent(); // openNewComponent() is implemented at NewItemOperation.
			}
			else {
				session.setReadyStatus();
			}
			// Classification runs even when opening is skipped, as long as no abort was requested.
			classifyNewComponent(); // classifyNewComponent() is implemented at NewItemOperation.
		}
		else {
			Registry r = Registry.getRegistry(this);
			session.setStatus(r.getString("abort"));
		}
		if (processIndicator != null) processIndicator.setNextStep();
	}

	/**
	* Create Component 
	*/
	public void createComponent(Object withName) throws Exception{
	if (Debug.isOn("NewSignal"))	
		System.out.println("SaveAsSignalRevOperation::createComponent()");
	Registry r = Registry.getRegistry(this); 
	session.setStatus(r.getString("savingAsSignalRev") + " " + itemName + " ...");
	boolean nameFlag = false; // toWithName flag.
	try {
		// A null or non-Boolean withName leaves nameFlag false.
		if ((withName != null) && (withName instanceof Boolean)) {
			nameFlag = ((Boolean)withName).booleanValue();
		}

		// get Boolean preference value of Allow_Copy_As_Revision
		IMANComponentItemRevision IRComp = (IMANComponentItemRevision)pasteTargets[0];
		// Read on every call and overwrites the field, so pasteNewComponent sees the value from
		// this run.
		allowCopyAsRevisionPref = (session.getPreferenceService()).getString(4, "Allow_Copy_As_Revision");

		//If preference value of Allow_Copy_As_Revision is true
		if(allowCopyAsRevisionPref.equalsIgnoreCase("true"))
		{
			//check for same Item ID in DB
			IMANComponentItemType itemIdObj = (IMANComponentItemType)IRComp.getItem().getTypeComponent();
			// The save still happens below. A found id only marks the later paste to be skipped.
			if(itemIdObj.find(itemId) != null)
				itemRevCreated = true;
		}
		newComp = ((IMANComponentItemRevision)pasteTargets[0]).saveAsItem(itemId, revId, itemName, itemDesc, nameFlag, deepCopyInfo);
	}
	catch(IMANException ie) {
		String failMsg4SaveAsItem = r.getString("failToSaveAs") + " " + itemId + "/" + itemName + " - " + ie.toString();
		String detailsMsg4SaveAsItem = ie.getDetailsMessage();
		// Deletes whatever newComp holds when the save fails. removeComponent ignores null.
		if (newComp != null) {
			removeComponent(newComp);
		}
		// desktop is null for command-built operations, so no message is posted. The exception is
		// still rethrown.
		if (desktop != null) {
			MessageBox.post(desktop, failMsg4SaveAsItem, detailsMsg4SaveAsItem, r.getString("error.TITLE"), MessageBox.ERROR, true);
		}
		// The panel's endOperation reads this through getSuccessFlag to choose between resetting
		// and staying on the current step.
		successFlag = false; // SaveAsFailed.
		throw ie;
	}
}

/**
* Paste New Component
*/
public void pasteNewComponent() throws Exception{
	if (Debug.isOn("NewSignal"))	
		System.out.println("SaveAsSignalRevOperation::pasteNewComponent()");
	Registry r = Registry.getRegistry(this); 
	
	//skip pasteNewComponent for Item ID exists in db
	if(allowCopyAsRevisionPref.equalsIgnoreCase("true") && itemRevCreated)
	{
		// Cleared so the next run on this operation does not skip its paste.
		itemRevCreated = false; // Make flag false
		return;
	}

	session.setStatus(r.getString("pastingNewSignal") + " " + itemName + " ...");
	IMANComponent[] comps = {newComp};
	PasteCommand pc = (PasteCommand)r.newInstanceForEx("pasteCommand", new Object[] {comps , null, desktop});
	
	pc.setFailBackFlag(true);
	
	pc.addPropertyChangeListener(this);
	// The operation is suspended while the modal paste runs and resumed when it returns. This
	// object listens for its property changes.
	session.suspendOperation(this);
	pc.executeModal();
	session.resumeOperation(this);
}

/**
* Removes component.
*/
public void removeComponent(IMANComponent comp) {
	if (comp == null) return;
	try {
		// Delete failures are swallowed and printed only under the NewSignal debug switch.
		comp.delete();
	} catch (Exception e) {
		if (Debug.isOn("NewSignal"))	
		e.printStackTrace();
	}
}
}
