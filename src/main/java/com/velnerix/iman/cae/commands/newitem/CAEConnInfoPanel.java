package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

/**
 * Item info panel for CAE connection items.
 */
public class CAEConnInfoPanel extends CAEInfoPanel {  


	
	/**
	* Constructor that accepts the frame and session instance
	* while creating this panel.
	*/
 	public CAEConnInfoPanel(Frame parentFrame, IMANSession sess, NewCAEPanel controlWizardPanel) {

		// No extra inputs are added here; the panel keeps the base components as they are.
		super(parentFrame, sess, controlWizardPanel);
	}

	/**
     * Returns true if all the mandatory info regarding the CAE item
     * is present in the component panel.
     */
	public boolean isPerformable() {

	//get wizard panel items count
	int id_length = getItemID().trim().length();
	// Trimming makes an ID, revision or name of only spaces count as empty.
	int rev_length = getItemRev().trim().length();
	int name_length = getItemName().trim().length();
		


	// The cast requires the controlling wizard to be a NewCAEPanel; any other type throws
	// ClassCastException here.
	boolean panelLoaded = ((NewCAEPanel)controlWizardPanel).panelLoaded;
    if ((itemPanel.selectedItemType == null) || (!panelLoaded)) { 
		assignButton.setEnabled(false);
	} else {
		// Assign is offered only while the ID or the revision is still empty.
		if ((id_length > 0) && (rev_length > 0)) {
			assignButton.setEnabled(false);
		} else {
			assignButton.setEnabled(true);
		}
	}


	//check for minimum required inputs
	if ((id_length > 0) && (rev_length > 0) && (name_length > 0)) {
		// Next is only touched on the item info step, so other steps keep their own Next state.
		if ( controlWizardPanel.step == itemPanel.getItemInfoStep() ) {
			controlWizardPanel.getNextButton().setEnabled(true);
		}

	// The result depends only on ID, revision and name, whatever the current step.
	return true;
    } else {  //minimum inputs are not present, disable Next button
		if ( controlWizardPanel.step == itemPanel.getItemInfoStep() ) {
			controlWizardPanel.getNextButton().setEnabled(false);
		}
		return false;
	}

   }
	
	
    /**
     * This is invoked when the selected item type of New Item is changed.
     */
    public void itemTypeSelected() {
	
	// get the item type selected
	if (itemPanel.selectedItemType == null) return;

	// CAE item type doesn't have nameLOV
	IMANComponentListOfValues lov = null;

	if (lov != null) {
		nameLOVUI  = new LOVUIComponent(lov, "", -1, true);
		// Clearing first keeps a single name component in namePanel across repeated type
		// selections.
		namePanel.removeAll();
		namePanel.add("left.bind.left.center", nameLOVUI);
	} else {
		namePanel.removeAll();
		namePanel.add("left.bind.left.center", nameTextField);
	}
	// The children were swapped, so layout and painting must be redone.
	namePanel.revalidate();
	namePanel.repaint();

	///
	/// Display properties of this item in the GUI
	///
	try {
	    Registry registry = Registry.getRegistry(this);
	    IMANComponentNameFieldType nameProp = (IMANComponentNameFieldType)session.getTypeComponent("NameField");

	    //get property descriptions
	    String tooltip = registry.getString("name.TOOLTIP");
	    //set property descriptions
	    setToolTip(nameProp, "object_name", getNameField(), tooltip);

	    //get property descriptions
	    tooltip = registry.getString("id.TOOLTIP");
	    //set property descriptions
	    setToolTip(nameProp, "item_id", idTextField, tooltip);
	    //get property descriptions
	    tooltip = registry.getString("rev.TOOLTIP");
	    //set property descriptions
	    setToolTip(nameProp, "item_revision_id", revTextField, tooltip);	
	}
	catch (Exception e) {
	    // A failure leaves the fields without tooltips; the trace is printed only with the NewItem
	    // debug flag on.
	    if (Debug.isOn("NewItem")) e.printStackTrace();
	}

    }


}
