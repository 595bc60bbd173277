package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class SaveAsItemInfoPanel extends ItemInfoPanel
{
	/**
	 * Holds the source revision's item, set by itemTypeSelected; validateId compares it by
	 * reference to reject reuse of the original ID.
	 */
	public IMANComponentItem oldItemRevComp = null;
	public SaveAsItemRevPanel saveAsPanel;
	
	/**
	 * Stays null until getAssignedIds generates an ID or rejects one; while it is null the
	 * focus-lost handler below does nothing.
	 */
	private String prevEnteredId = null;
	

		
	public SaveAsItemInfoPanel (Frame window,IMANSession session,SaveAsItemRevPanel panel)
	{
		super(window,session,panel);
				
		saveAsPanel = panel;	
		//assign button starts disabled
		
		assignButton.setEnabled(false);
				
		// Both key listeners re-evaluate the assign button after every keystroke, so its state
		// follows whether the ID and revision are filled.
		revTextField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt) 
			{
				validateAssignButton();		
				
				}
		});
		
		idTextField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt) 
			{
				validateAssignButton();									
			}
		});
		
		idTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e){
			}

			public void focusLost(FocusEvent e){
				String currentEnteredId = idTextField.getText();

				// Example: an ID generated as "000123" is edited to "000124" and focus leaves. The
				// revision is cleared and made editable, the new value is remembered, and
				// autoAssign looks up a revision for it. Leaving with the text unchanged does
				// nothing.
				if ( (prevEnteredId != null) &&
				    (! prevEnteredId.equals(currentEnteredId))){
					revTextField.setText("");
					revTextField.setEditable(true);
					prevEnteredId = currentEnteredId;
					autoAssign();
				}
			}
		});
	
		// Run once here so a freshly opened panel is already pre-filled from the source item.
		itemTypeSelected();	
	
	}
	
	public void itemTypeSelected(){
		super.itemTypeSelected();

		try{
					
			// The first paste target must be an item revision; its item supplies the default name,
			// description and unit of measure. A lookup failure is shown to the user, and
			// autoAssign still runs.
			oldItemRevComp = ((IMANComponentItemRevision)saveAsPanel
						.dialog.pasteTargets[0]).getItem();
			String tmpStr = oldItemRevComp.getProperty("object_name");
			String tmpDesc = oldItemRevComp.getProperty("object_desc");
			String tmpUOM = oldItemRevComp.getProperty("uom_tag");
											
			//by default, name and desc is the same as the original
			if ( getNameField() instanceof iTextField ){
				nameTextField.setText(tmpStr);
			}
			else{
				nameLOVUI.setSelectedValue(tmpStr);
			}
			descTextArea.setText(tmpDesc);
			//By default, uom is the same as the original
			uomLovComboBox.setSelectedValue(tmpUOM);
			// Locking the unit of measure keeps the copy on the original's unit.
			uomLovComboBox.setEnabled(false);
			
		}
		catch (IMANException ie){
			if (Debug.isOn("NewItem"))
				ie.printStackTrace();
			MessageBox.post(parentFrame,ie);
		}

		autoAssign();
	}
	
	public void autoAssign(){
		boolean needToAutoAssign = false;
					
		// Auto-assignment happens only when the selected type is in idAutoGenerateTypes, e.g. with
		// {"Part","Document"} and "Document" selected. With a null or empty list the assign button
		// is enabled instead. A non-empty list with no match leaves the button unchanged.
		if ( (saveAsPanel.idAutoGenerateTypes != null) &&
		     (saveAsPanel.idAutoGenerateTypes.length > 0) ){
						     	
			for ( int i=0; i<saveAsPanel.idAutoGenerateTypes.length; i++ ){				
				if ( saveAsPanel.selectedItemType.equals(
						saveAsPanel.idAutoGenerateTypes[i])){								
					needToAutoAssign = true;											
					break;
				}
			}
			if (needToAutoAssign == true){
				getAssignedIds(); 
				
				// invokeLater defers the focus request until the current event, including any
				// focus change that triggered this call, has finished.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						nameTextField.requestFocus();
					}
				});		
			}
		}
		else{
			assignButton.setEnabled(true);				
		}		
	}
				
	public boolean validateId(){
		IMANComponentItem iterator = null;
		
		// Returns true for an empty ID and when the type lookup throws, so only a confirmed match
		// against an existing item can reject it. A match passes when it is the item this save-as
		// already created. Otherwise it is rejected when copying as a revision isn't allowed, or
		// when it is the source item itself.
		if  ( (getItemID().length() > 0 ) ){
			try{
				IMANComponentItemType itemTypeComp = (IMANComponentItemType)
					(this.session).getTypeComponent(itemPanel.selectedItemType);
											
				if (itemTypeComp != null){
					iterator = itemTypeComp.find(getItemID());
				}												
			}
			catch(IMANException ib){
			
				return true;	
			}
			
			if (iterator != null){

				if ( saveAsPanel.newComponent == iterator )					
				{
					return true;
				}
				else if ( !allowCopyAsRevision() ) {
					Registry r = Registry.getRegistry(this);
					MessageBox.post(parentFrame,
							r.getString("sameAsOldId"),
							r.getString("error.TITLE"),
							MessageBox.WARNING);
					return false;
				}
				
				// check if itemId is the same as oldItemID
				
				if ( oldItemRevComp!=null && oldItemRevComp==iterator ){
				
					Registry r = Registry.getRegistry(this);
					MessageBox.post(parentFrame,
							r.getString("sameAsOldId"),
							r.getString("error.TITLE"),
							MessageBox.WARNING);
					return false;	
				}
				
			}
		}

		return true;
	}
	
	/**
	 * Disables the wizard's Back and Home buttons; the Next button is handled by isPerformable.
	 */
	public void setButtons(){
		this.controlWizardPanel.getBackButton().setEnabled(false);
		this.controlWizardPanel.getHomeButton().setEnabled(false);		
	}
	
	public IMANComponent getUOMComp(){
		return null;
	}

	public boolean isPerformable(){
		boolean enable = true;				
		
		// ID, revision and name must be non-blank after trimming; the description counts only when
		// its field is marked required. The Next button is changed only while the wizard is on
		// this panel's step, but the result is returned either way.
		int IDLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		int nameLength = getItemName().trim().length();
		int descLength = getItemDescription().trim().length();

		if ( IDLength <= 0 || revLength <= 0  || nameLength <= 0 ){ 
			enable = false;					
		}
		
		if ( enable == true ){
			if (descTextArea.isRequired()){				
				if (descLength <= 0) {					
					enable = false;
				}
			}
		}
		
		if ( enable == false){
			if (this.controlWizardPanel.step == saveAsPanel.getItemInfoStep()){
				this.controlWizardPanel.getNextButton().setEnabled(false);
				}
			return false;			
		}
	 	else{
	 		if (this.controlWizardPanel.step == saveAsPanel.getItemInfoStep()){	 		
	 			this.controlWizardPanel.getNextButton().setEnabled(true);
	 		}
	 		return true;
	 	}
	}
	
	public void getAssignedIds()
	{
	
		String newID = null;
		String newRev = null;			
		IMANComponentItem item=null;
		boolean isModifiable;
			
		
		IMANComponentItemType itemTypeComp;
		try
		{
			
			itemTypeComp = (IMANComponentItemType)this.session.getTypeComponent(itemPanel.selectedItemType);
									
			//Get ID
			if(getItemID().length()==0)
			{
				newID=itemTypeComp.getNewID();
				isModifiable = itemTypeComp.isNewIDModifiable(newID);
				idTextField.setText(newID);				

				prevEnteredId = newID;
				if ( isModifiable == false){
					idTextField.setEditable(false);	
				}
			}
			else if(itemTypeComp!=null)
			{
				item= itemTypeComp.find(getItemID());
				
			}							
		}
		catch (IMANException ie)
			{
				if (Debug.isOn("NewItem"))
					ie.printStackTrace();
				MessageBox.post(parentFrame,ie);
				return;					
			}

		//Getting revision number
		try
		{			
			if(!validateId())
			{						
				idTextField.setText("");

				// An empty string rather than null arms the focus-lost handler, so the next ID the
				// user types triggers a fresh revision lookup.
				prevEnteredId = "";
				idTextField.requestFocus();
				validateAssignButton();
				return;
			}
			// Revision generation runs only after validateId passes. Either failing kernel call is
			// posted and returns before the assign button is re-evaluated.
			newRev = itemTypeComp.getNewRev(item);
			isModifiable = itemTypeComp.isNewRevModifiable(item,newRev);
			revTextField.setText(newRev);
			if (  isModifiable == false){
				revTextField.setEditable(false);
			}
			nameTextField.requestFocus();						
		}
		catch (IMANException ie)
		{
			if (Debug.isOn("NewItem"))
				ie.printStackTrace();
			MessageBox.post(parentFrame,ie);
			return;					
		}
		validateAssignButton();
	}

		protected void validateAssignButton(){
		// Assign is disabled once both ID and revision hold non-blank text, and enabled while
		// either is blank, so it is offered only while something remains to fill.
		int IDLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		
		if ( IDLength > 0 && revLength > 0 ){
			assignButton.setEnabled(false);
		}
		else{
			assignButton.setEnabled(true);
		}
		

	}
}
