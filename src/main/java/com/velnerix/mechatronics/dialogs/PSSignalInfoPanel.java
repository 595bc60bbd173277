/*
 * Fills in and checks the identity fields of a new PSSignal during the creation wizard, working
 * from the signal type named in the wizard panel's selectedItemType. itemTypeSelected swaps the
 * name widget between a list-of-values picker and a plain text field, then sets the field
 * tooltips. getAssignedIds generates an ID when the ID field is empty and then asks validateId
 * whether a signal with that ID already exists. Only when the ID passes does it fill the revision
 * field and move focus to the name. Each method resolves the type component again from the session
 * rather than caching it.
 */
package com.velnerix.mechatronics.dialogs;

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

public class PSSignalInfoPanel extends ItemInfoPanel
{
  /**
   * The wizard panel passed to the superclass, kept here with its PSSignal type so that
   * selectedItemType can be read from it.
   */
  public NewPSSignalPanel itemPanel;
  
  public PSSignalInfoPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel)
  {
    super(parentFrame, session, controlWizardPanel);
    itemPanel = controlWizardPanel;
  }
  
  /**
   * Get system assigned ids.
   */
  public void getAssignedIds()
  {
	IMANComponentPSSignalType psSignalType = null;
    try
    {
    	// If the type lookup or ID generation fails, the error is posted and the method returns
    	// before the revision field is touched.
    	psSignalType = (IMANComponentPSSignalType)session.getTypeComponent(itemPanel.selectedItemType);
      // Only an empty ID field gets a generated ID; an ID the user typed is kept and only checked
      // below.
      if ((getItemID()).length() == 0)
      {
        String newPSSignalID = psSignalType.getNewID();
        boolean modifiable = psSignalType.isNewIDModifiable(newPSSignalID);
        
        idTextField.setText(newPSSignalID);
        // When the type says the generated ID may not be changed, the field is made read-only so
        // the user cannot edit it.
        if(!modifiable)
          idTextField.setEditable(false);
      }
    }
    catch (IMANException ex)
    {
      if (Debug.isOn("NewItem"))
        ex.printStackTrace();
      MessageBox.post(parentFrame, ex);
      return;
    }
    
    // get the next(revision) number
    try
    {
      String newRevNum;
      boolean modifiable;
      
      // validate id
      if (!validateId())
      {
        // A taken ID clears the field and gives it focus so the user can retype it, and the
        // revision stays unset.
        idTextField.setText("");
        idTextField.requestFocus();
        return;
      }
      // The revision is requested with a null argument, so it does not depend on the ID just
      // chosen; the modifiable check passes null the same way.
      newRevNum = psSignalType.getNewRev(null);
      modifiable = psSignalType.isNewRevModifiable(null, newRevNum);
      revTextField.setText(newRevNum);
      if(!modifiable)
        revTextField.setEditable(false);

      // request input focus for name text field
      nameTextField.requestFocus();
    }
    catch (IMANException ex)
    {
      if (Debug.isOn("NewItem"))
        ex.printStackTrace();
      MessageBox.post(parentFrame, ex);
    }
  }
  
  public boolean validateId()
  {
	if (Debug.isOn("NewItem"))
      System.out.println("ItemInfoPanel::validateId()");
	IMANComponentPSSignal psSignalComp = null;
	// An empty ID skips the lookup and counts as valid.
	if ((getItemID()).length() > 0)
	{
	    try
	    {
	    	IMANComponentPSSignalType psSignalTypeComp = 
	    		           (IMANComponentPSSignalType)session.getTypeComponent(itemPanel.selectedItemType);
	      // A null type component leaves psSignalComp null, so the ID is accepted.
	      if (psSignalTypeComp != null)
	        psSignalComp = (IMANComponentPSSignal)psSignalTypeComp.find(getItemID()); 
	    }
	    catch (IMANException ex)
	    {
	      // lookup failed, treat the id as valid
	      return true;
	    }
        // Finding any existing signal under this ID means it is already in use: a warning is
        // posted and false is returned.
        if (psSignalComp != null)
        {
          // Same as old id.
          Registry reg = Registry.getRegistry(this);
          MessageBox.post(parentFrame, reg.getString("sameAsOldId"), reg.getString("error.TITLE"), MessageBox.WARNING);
          return false;
        }
	}
    return true;
  }
  
  /**
   * Method is called by itemPanel after panel input.
   * It sets up the name field depending on whether there is a list of values
   * associated with this item.
   */
  public void itemTypeSelected()
  {
    if (Debug.isOn("NewItem"))
      System.out.println("ItemInfoPanel::itemTypeSelected()");

    // Without a selected type there is nothing to look up, and the current name widget stays as it
    // is.
    if (itemPanel.selectedItemType == null)
      return;
    
    try
    {
      IMANComponentPSSignalType psSignalTypeComp = 
        (IMANComponentPSSignalType)session.getTypeComponent(itemPanel.selectedItemType);
      // Whether the object_name property has a list of values decides which name widget is shown.
      IMANComponentListOfValues lov = psSignalTypeComp.getPropertyDescriptor("object_name").getLOV();
      if (lov != null)
      {
        nameLOVUI = new LOVUIComponent(lov, "", -1, true);
        namePanel.removeAll();
	    namePanel.add("left.bind.left.center", nameLOVUI);
      }
      else
      {
        namePanel.removeAll();
	    namePanel.add("left.bind.left.center", nameTextField);
      }
      namePanel.revalidate();
      namePanel.repaint();
    }
    catch (IMANException ex)
    {
      // On a lookup failure the panel falls back to the plain text field, but it is not
      // revalidated or repainted here.
      namePanel.removeAll();
      namePanel.add("left.bind.left.center", nameTextField);
    }
    
    // The tooltips sit in their own try, so a failure here only prints a trace in debug mode and
    // does not undo the name widget chosen above.
    try
    {
      Registry reg = Registry.getRegistry(this);

      IMANComponentNameFieldType nameFieldType =
        (IMANComponentNameFieldType)session.getTypeComponent("NameField");
      String tip = reg.getString("name.TOOLTIP");
      setToolTip(nameFieldType, "object_name", getNameField(), tip);
      tip = reg.getString("id.TOOLTIP");
      setToolTip(nameFieldType, "item_id", idTextField, tip);
      tip = reg.getString("rev.TOOLTIP");
      setToolTip(nameFieldType, "item_revision_id", revTextField, tip);
    }
    catch(Exception ex)
    {
      if (Debug.isOn("NewItem"))
        ex.printStackTrace();
    }
  }
  
}
