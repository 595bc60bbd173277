package com.velnerix.iman.commands.saveasconnection;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * This class used for Getting ID, Revision, Name, and Description information from
 * user during a new object creation operation.
 **/
public class SaveAsConnectionInfoPanel extends ItemInfoPanel
{
    /**
     * Holds the item of the first paste target and is set in itemTypeSelected; it is null before
     * that.
     */
    public IMANComponentItem oldItemRevComp = null;
	public SaveAsConnectionRevPanel saveAsPanel;
    /**
     * Constructor. It will create a status table with
     * proper attributes and an empty wizard steps used
     * for item creation.
     **/
    public SaveAsConnectionInfoPanel(Frame parentFrame, IMANSession session, SaveAsConnectionRevPanel panel)
    {
    	super (parentFrame, session, panel);
		this.saveAsPanel = panel;

		// Assign starts disabled; autoAssign and validateAssignButton decide its state later.
		assignButton.setEnabled(false);
		// Editing the ID or the revision re-checks whether Assign is still needed.
		revTextField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				validateAssignButton();
			}
		});
		
		idTextField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				validateAssignButton();
			}
		});
        
    }

	public void itemTypeSelected(){
		super.itemTypeSelected();
        try{
        	// Expects the first paste target to be an item revision; its item supplies the name,
        	// description and unit of measure.
        	oldItemRevComp = ((IMANComponentItemRevision)saveAsPanel.dialog.pasteTargets[0]).getItem();
            String objectName = oldItemRevComp.getProperty("object_name");
            String objectDesc = oldItemRevComp.getProperty("object_desc");
            String uomTag = oldItemRevComp.getProperty("uom_tag");
        	
            // The name input is either a text field or a list of values, so the value is set on
            // whichever one is in use.
            if (getNameField() instanceof iTextField){
	            nameTextField.setText (objectName);
            } else {
            	nameLOVUI.setSelectedValue(objectName);
            }
		    //Set the value of the Desc field
		    descTextArea.setText(objectDesc);
		    
		    //Set the value of the uomlov field
		    uomLovComboBox.setSelectedValue(uomTag);
		    // The unit of measure is fixed to the source item's value and cannot be changed.
		    uomLovComboBox.setEnabled(false);
		    
        } catch (IMANException imanEx){
        	// Lookup errors are shown to the user; auto assignment still runs afterwards.
        	if (Debug.isOn("NewConnection")){
        		imanEx.printStackTrace();
        	}
        	MessageBox.post(parentFrame, imanEx);
       }

		// Runs after the fields are filled, so any focus change it makes comes last.
		autoAssign();
	}

	 /**
     * This API will try to auto assign an ID and Rev,
     * if automatic assignment is allowed. Otherwise,
     * the assign button is enabled.
     */
    public void autoAssign()
    {
		// Determine if this item type allows for auto-assignment.
		boolean enableAutoAssign = true;
		// If the selected type is in the auto-generate list, ID and revision are fetched and
		// Assign stays disabled; with no list, or a type not in it, Assign is enabled.
		if(saveAsPanel.idAutoGenerateTypes != null && saveAsPanel.idAutoGenerateTypes.length > 0){

			for ( int i = 0; i < saveAsPanel.idAutoGenerateTypes.length; i++ ) {
				if( saveAsPanel.selectedItemType.equals(saveAsPanel.idAutoGenerateTypes[i]) ){
						// Item accepts auto-assignment so get the Id and Rev.
					enableAutoAssign = false;
					getAssignedIds();
					// The focus request is deferred until the current event handling has finished.
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							nameTextField.requestFocus();
						}
					});
					break;
				}
			}

			assignButton.setEnabled(enableAutoAssign);			
		} else {
			assignButton.setEnabled(true);
		}
    }

    /**
     * Validate the generated ID by the Type Component.
     * @return boolean
     */
    public boolean validateId()
    {
        IMANComponentItem itemComp = null;

        // An empty ID skips the lookup and counts as valid.
        if(getItemID().length() > 0)
        {
            try
            {
                IMANComponentItemType typeComp = (IMANComponentItemType) session.getTypeComponent(itemPanel.selectedItemType);
                // With no type component, itemComp stays null and the ID is accepted.
                if(typeComp != null)
                    itemComp = typeComp.find(getItemID());

            }
            catch(IMANException e)
            {
					// Most likely ERROR is format conflict with null ID
                return true;
            }

            // An existing item is accepted if it is the component this wizard already created.
            // Otherwise it is rejected when copy-as-revision is not allowed, and also when it is
            // the source item.
            if (itemComp != null)
            {
                // Test whether existing Component and New Component are the same instance.
				if(saveAsPanel.newComponent == itemComp)
				{
					return true;
				}
				// If a copy_as_revision preference is not set
				else if(allowCopyAsRevision() == false)
				{
					Registry reg = Registry.getRegistry(this);
					String msg = reg.getString("sameAsOldId");
					String title = reg.getString("error.TITLE");
					MessageBox.post(parentFrame, msg, title, MessageBox.WARNING);
					return false;
				}

				else if(oldItemRevComp == itemComp)
				{
					// The ID is the same as the old item's ID.
					Registry reg = Registry.getRegistry(this);
					String msg = reg.getString("sameAsOldId");
					String title = reg.getString("error.TITLE");
					MessageBox.post(parentFrame, msg, title, MessageBox.WARNING);
					return false;
				}
				
            }
        }

        return true;
    }

    /**
     * Disables the back and home buttons, so the user isn't allowed
     * to return to the previous steps after Id and Rev are assigned.
     */
    public void setButtons() {
			controlWizardPanel.getBackButton().setEnabled(false);
			controlWizardPanel.getHomeButton().setEnabled(false);
	}

    /**
     * Implements abstract APIs from the super class.
     */
    public IMANComponent getUOMComp()
    {
        return null; // no UOM for connection
    }
    public boolean isPerformable() {
    		// ID, revision and name must all be non-blank after trimming. Next is toggled only
    		// while the wizard is on the item info step.
    		int idLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		int nameLength = getItemName().trim().length();

		if ( idLength > 0 && revLength > 0 && nameLength > 0 ) {
			if(controlWizardPanel.step == saveAsPanel.getItemInfoStep())
				controlWizardPanel.getNextButton().setEnabled(true);
			return true;
		} else {
			if(controlWizardPanel.step == saveAsPanel.getItemInfoStep())
				controlWizardPanel.getNextButton().setEnabled(false);
			return false;
		}
    }
	/**
	 * Gets assigned item id and revision from Item Type.
	 */
	public void getAssignedIds() {
		IMANComponentItemType typeComp;
		IMANComponentItem itemComp = null;
		try {
			typeComp = (IMANComponentItemType)session.getTypeComponent(itemPanel.selectedItemType);
			// A blank ID gets a generated ID, locked if not modifiable; a typed ID is looked up so
			// that its existing item drives the revision.
			if (getItemID().length() == 0) {
				String assignedID = typeComp.getNewID();
				boolean isModifiable = typeComp.isNewIDModifiable(assignedID);
				idTextField.setText(assignedID);
				if (! isModifiable)
					idTextField.setEditable(false);
			} else if(typeComp != null)
					itemComp = typeComp.find(getItemID());
		}catch (IMANException e) {
			if (Debug.isOn("NewConnection")){
				e.printStackTrace();
			}
			// A failed lookup is reported and stops before any revision is assigned.
			MessageBox.post( parentFrame, e );
			return;
		}

		try {
			// verify id entered by user
			if (! validateId()) {
				// A rejected ID is cleared and focus returns to it; no revision is assigned.
				idTextField.setText("");
				idTextField.requestFocus();
				return;
			}

			// itemComp is null when the ID was just generated, so the revision is generated
			// without an existing item.
			String assignedRev = typeComp.getNewRev(itemComp);
			boolean isModifiable = typeComp.isNewRevModifiable(itemComp, assignedRev);
				revTextField.setText(assignedRev);
				if(isModifiable == false)
				{
					revTextField.setEditable(false);
				}
			nameTextField.requestFocus(); // Request focus.
		}catch(IMANException e)
		{
			if (Debug.isOn("NewConnection")){
				e.printStackTrace();
			}
			MessageBox.post( parentFrame, e );
			return;
		}		

		// Once both ID and revision are filled, this disables Assign.
		validateAssignButton();
	}
	
	/**
	 * This routine is used for enabling assign button
	 *
	 */
	protected void validateAssignButton()
	{	
		int idLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();   

		// Assign is offered only while the trimmed ID or revision is still blank.
		if ( idLength > 0 && revLength > 0 ) {
			assignButton.setEnabled(false);
		} else {
			assignButton.setEnabled(true);
		}
	}
}
