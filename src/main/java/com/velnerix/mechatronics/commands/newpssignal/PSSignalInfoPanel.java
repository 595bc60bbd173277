package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

/**
 * The <code>PSSignalInfoPanel</code> panel extends a <code>ItemInfoPanel</code> component.
 *
 */
public class PSSignalInfoPanel extends ItemInfoPanel {

	/**
	 * Typed reference to the owning wizard panel; every method below reads selectedItemType from
	 * it.
	 */
	public NewPSSignalPanel itemPanel;

	/**
	 * Constructor.
	 *
	 * @param parentFrame
	 *            Parent Frame for this Panel.
	 * @param session
	 *            Current IMANSession
	 * @param itemPanel
	 *            The <code>NewPSSignalPanel</code> that manages the panel.
	 */
	public PSSignalInfoPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel itemPanel) {
		super(parentFrame, session, itemPanel);
		this.itemPanel = itemPanel;
	}

	/**
	 * Gets the new Item ID and Rev from Type.
	 */
	public void getAssignedIds() {
	  	boolean editable = true;
	  	String nextID = null;
	  	String nextRev = null;
		IMANComponentPSSignalType type =null;
		try{

		type =(IMANComponentPSSignalType)session.getTypeComponent(itemPanel.selectedItemType);
		// A default ID is fetched only when the field is empty, so an ID the user already typed is
		// kept and then checked by validateId.
		if (getItemID().length() == 0) {
			// Call the API to find a default item id
			nextID = type.getNewID();
			// Is the returned item id editable?
			editable = type.isNewIDModifiable(nextID);
			// Set the item id text field
			idTextField.setText(nextID);
			// Lock the field if the id may not be modified
			if (!editable) idTextField.setEditable(false);
		}
	    } 
		catch (IMANException e) {
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
            // Stop here on failure: type may still be null, and the revision step below would
            // dereference it.
            return;
		    }
		try {
			// The ID is checked whether it was generated or typed. A duplicate clears the field,
			// returns focus to it, and leaves the revision unassigned.
			if(!validateId()) {
			    idTextField.setText("");
			    idTextField.requestFocus();
			    return;
			}

			nextRev = type.getNewRev(null);
			// Is the returned rev editable?
			editable = type.isNewRevModifiable(null, nextRev);
			// Set the rev text field
			revTextField.setText(nextRev);
			// Lock the field if the rev may not be modified
			if (!editable) revTextField.setEditable(false);

			// Set focus to the name field after assigning item
			// id and rev
			nameTextField.requestFocus();
		} catch (IMANException e) {
			if(Debug.isOn("NewItem"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
	}

	/**
	 * Validates the new Item ID.
	 * 
	 * @return TRUE if success FALSE if failed.
	 */
	public boolean validateId() {
		if(Debug.isOn("NewItem")) System.out.println("ItemInfoPanel::validateId()");
		Registry reg = null;
		IMANComponentPSSignal tmpComponent = null; // Temporary component

		// Check for valid item id
		if (getItemID().length() > 0) {
			try {
				IMANComponentPSSignalType type = (IMANComponentPSSignalType) session.getTypeComponent(itemPanel.selectedItemType);
				if (type != null) tmpComponent = (IMANComponentPSSignal)type.find(getItemID());
			} catch (IMANException e) {
			    // A failed lookup counts as "no existing item", so the ID is accepted. Only a
			    // component actually found blocks it.
			    tmpComponent = null;
			    //Ignore the error, assume no error
			    return true;
			}
			if (tmpComponent != null) {
			    reg = Registry.getRegistry(this);
			    MessageBox.post(parentFrame, reg.getString("sameAsOldId"), reg.getString("error.TITLE"), MessageBox.WARNING);
			    return false;
			}

		}
    
		return true;
	}

	/**
	 * Method to update values onto Type Selection Panel when the Item type is
	 * selected.
	 */
	public void itemTypeSelected() {
		if(Debug.isOn("NewItem")) System.out.println("ItemInfoPanel::itemTypeSelected()");
		// With no type selected yet, the name field is left as it is.
		if(itemPanel.selectedItemType == null) return;
        IMANComponentListOfValues lov;
        try {
            IMANComponentPSSignalType type = (IMANComponentPSSignalType) session.getTypeComponent(itemPanel.selectedItemType);
          
            // If object_name has a list of values, the name field is replaced by a list-of-values
            // widget; otherwise the plain text field is used. The panel is cleared first so only
            // one name component is shown.
            lov = type.getPropertyDescriptor("object_name").getLOV();

            if(lov != null) {
                nameLOVUI = new LOVUIComponent(lov, "", -1, true);
                namePanel.removeAll();
                namePanel.add("left.bind.left.center", nameLOVUI);
            }
            else {
                namePanel.removeAll();
                namePanel.add("left.bind.left.center", nameTextField);
            }
            namePanel.revalidate();
            namePanel.repaint();
        }
        catch(IMANException e) {
             // On any lookup failure the plain text field is restored as the name component.
             namePanel.removeAll();
             namePanel.add("left.bind.left.center", nameTextField);
        }
        // Tooltips are set after the name component is swapped. A failure here is only logged
        // under debug and does not undo the type selection.
        try {
            Registry reg = Registry.getRegistry(this);
            IMANComponentNameFieldType nameFieldType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");
            String toolTip = reg.getString("name.TOOLTIP");
            setToolTip(nameFieldType, "object_name", getNameField(), toolTip);
            toolTip = reg.getString("id.TOOLTIP");
            setToolTip(nameFieldType, "item_id", idTextField, toolTip);
            toolTip = reg.getString("rev.TOOLTIP");
            setToolTip(nameFieldType, "item_revision_id", revTextField, toolTip);
        }
        catch(Exception ex) {
        	if(Debug.isOn("NewItem"))
                ex.printStackTrace();
        }   
	}
}
