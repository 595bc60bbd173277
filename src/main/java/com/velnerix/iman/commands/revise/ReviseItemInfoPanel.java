/*
 * Fills the item-information step of the revise wizard from the first paste target, which must be
 * an item revision. It copies the item id, name, revision description and unit of measure into the
 * fields, and locks the id and unit, so only the new revision id, name and description can change.
 * itemTypeSelected loads these values, using initial-value property rules where name or
 * description is empty, and then calls autoAssign to ask the item type for the next revision id. A
 * key listener and isPerformable keep the assign and Next buttons in step with what is typed, and
 * validateId rejects a revision id that the item already has.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ReviseItemInfoPanel extends ItemInfoPanel 
{
    /**
     * Set from the first paste target in itemTypeSelected; if the read there throws, it may stay
     * null, and autoAssign is then skipped.
     */
    public IMANComponentItem oldItemComp; //reference to old item
    public RevisePanel revisePanel; // reference to the revision panel

    /**
     * constructor
     */
    public ReviseItemInfoPanel(Frame f, IMANSession s , RevisePanel rp )
    {

        super( f, s, rp );

        this.oldItemComp = null;
        // Must be set before itemTypeSelected runs at the end of the constructor, because that
        // method reads revisePanel.dialog.pasteTargets.
        this.revisePanel = rp;

        // Assign starts disabled; after each key release the listener enables it only while the
        // revision field is blank.
        assignButton.setEnabled(false);

        revTextField.addKeyListener
        (
            new KeyAdapter() 
            {
                public void keyReleased(KeyEvent e) 
                {
                    // Whitespace counts as empty, so a revision field holding "  " enables assign
                    // and "B" disables it.
                    if( (getItemRev().trim()).length() == 0 )
                        assignButton.setEnabled(true);
                    else
                        assignButton.setEnabled(false);
                }
            }
        );

        itemTypeSelected();

    }

    public void itemTypeSelected() 
    {
        super.itemTypeSelected();

        try{
            // Only IMANException is caught below, so the first paste target has to be an item
            // revision for this cast to work.
            this.oldItemComp = ((IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0]).getItem();
            String itemId =  this.oldItemComp.getProperty("item_id");
            String itemName = this.oldItemComp.getProperty("object_name");
            IMANComponentItemRevision revComp = (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];
            String revDesc = revComp.getProperty("object_desc");
            String uom = revComp.getProperty("uom_tag");
            JComponent nameComponent = this.getNameField();

            // The name may be shown either as a plain text field or as a list of values, so each
            // update goes to whichever one getNameField returns.
            if( nameComponent instanceof iTextField )
            {
                this.nameTextField.setText(itemName);
            }
            else
            {
                this.nameLOVUI.setSelectedValue(itemName);
            }
            this.descTextArea.setText(revDesc);

            String propNames[] = new String[] {"object_name", "object_desc"};
            // The returned values follow the order of propNames, so index 0 is the name rule value
            // and index 1 is the description rule value.
            String propValues[] = PropRuleInfo.checkInitValuePropertyRule(this.session, revComp.getType(), propNames);
            // A rule value only fills a blank name; an existing name such as "Bracket" is kept
            // even when the rule gives one.
            if (itemName.equals("") && (propValues[0] != null)){
                if( nameComponent instanceof iTextField )
                {
                    this.nameTextField.setText(propValues[0]);
                }
                else
                {
                    this.nameLOVUI.setSelectedValue(propValues[0]);
                }
            }

            if (revDesc.equals("") && (propValues[1] != null))
                this.descTextArea.setText(propValues[1]);

            // The unit of measure and the id are taken from the old item and locked, because a new
            // revision keeps them.
            this.uomLovComboBox.setSelectedValue(uom);
            this.uomLovComboBox.setEnabled(false);
            this.idTextField.setText(itemId);
            this.idTextField.setEditable(false);
            this.idTextField.setEnabled(false);
        }catch(IMANException imane){
            if( Debug.isOn("NewItem"))
                imane.printStackTrace();

            // The error is posted and the remaining fields keep whatever was set before the
            // failing call.
            MessageBox.post(this.parentFrame, imane);
        }

        // Next revision id is requested only when the old item was read.
        if (this.oldItemComp != null)
            this.autoAssign();
    }

    public void setOptions(){

        // The classify box is shown only when the preference equals "ItemRevision", ignoring case;
        // its initial state is off when the other preference is "0" and on for any other value.
        if( this.classifyNewPref.equalsIgnoreCase("ItemRevision") ){
            this.classifyCheckBox.setVisible( true );

            if( this.classifyPref.equals("0")){
                this.classifyCheckBox.setSelected( false );
            }
            else{
                this.classifyCheckBox.setSelected(true );
            }
        }
        else{
            this.classifyCheckBox.setVisible(false);
            this.classifyCheckBox.setSelected(false);
        }
    }

    /**
     * Asks the type component of the selected item type for the next revision id of the old item
     * and writes it into the revision field, even when it is null. Assign is disabled when a value
     * comes back, and the field becomes read-only when the type says that revision cannot be
     * changed. Errors are posted and leave the fields as they were.
     */
    public void getAssignedIds()
    {
        boolean revIsModifiable = true;

        String revValue = null;
        try {

            IMANComponentItemType typeComp = (IMANComponentItemType)this.session.getTypeComponent(this.revisePanel.selectedItemType);
        
            revValue = typeComp.getNewRev(this.oldItemComp);

            revIsModifiable = typeComp.isNewRevModifiable(this.oldItemComp, revValue);
            
            this.revTextField.setText( revValue );
            
        	if( (revValue != null) && (revValue.length()> 0))
        	{	
                this.assignButton.setEnabled(false);
        	}

            if( !revIsModifiable ){
                this.revTextField.setEditable(false);
            }

            this.nameTextField.requestFocus();
        	
        } catch( IMANException imane ){

            if( Debug.isOn("NewItem"))
                imane.printStackTrace();
            
            MessageBox.post(this.parentFrame, imane);
        }
    }
    
    public void autoAssign()
    {
        this.getAssignedIds();

        // Assign is disabled even when no revision id came back, unlike the check in
        // getAssignedIds.
        this.assignButton.setEnabled(false);

        // Focus is requested after pending events, so the name field gets focus once the panel has
        // been laid out.
        SwingUtilities.invokeLater
        (
            new Runnable() { public void run() { nameTextField.requestFocus(); } }
        );
        
    }
    
    /**
     * Returns false only when the item already has a revision with the entered id. A blank field,
     * or a failing lookup, counts as valid and returns true.
     */
    public boolean validateId() 
    {
        if( Debug.isOn("NewItem") )
            System.out.println("ReviseItemInfoPanel::validateId()");
            
        IMANComponentItemRevision oldRevComp = null;
        
        // The entered value is not trimmed here, unlike in isPerformable.
        if( getItemRev().length() > 0){
            try{
                oldRevComp = ((IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0]).findRevision( getItemRev() );

            }catch(IMANException imane ){
                return true;
            }

            if( oldRevComp != null ){
                Registry registry = Registry.getRegistry(this);
                MessageBox.post(this.parentFrame, registry.getString("sameAsOldRev"), registry.getString("error.TITLE"), MessageBox.WARNING);
                // Focus goes back to the revision field after the warning has been shown.
                SwingUtilities.invokeLater
                (
                    new Runnable() { public void run() { revTextField.requestFocus(); } }
                );
                return false;
            }
        }
        
        return true;
    }
    
    public void setButtons()
    {
        // On this step the Back and Home buttons of the wizard are disabled.
        this.controlWizardPanel.getBackButton().setEnabled( false );
        this.controlWizardPanel.getHomeButton().setEnabled( false );    
    }

    public IMANComponent getUOMComp(){
        return null;
    }

    /**
     * Needs non-blank id, revision and name; the description is checked only when its field is
     * marked as required. For example, id "A100", revision "B" and name "Bracket" with an
     * optional, empty description pass. Next is switched on or off only while the wizard is on the
     * item-information step, but the result is returned on every step.
     */
    public boolean isPerformable()
    {
        boolean performable = true;
       
        int idRequired = getItemID().trim().length();
        int revRequired = getItemRev().trim().length();
        int nameRequired = getItemName().trim().length();
        int descRequired = getItemDescription().trim().length();
       
        if( (idRequired > 0) && (revRequired > 0) && (nameRequired > 0 )){
           performable = true;
        }
        else{
           performable = false;
        }

        if( performable == true && descTextArea.isRequired()){
           if( descRequired > 0 ){
                performable = true;
            }
            else{
                performable = false;
            }
        }
		
        if(performable)
        {
            if( this.controlWizardPanel.step == this.revisePanel.getItemInfoStep() ){ 
            	this.controlWizardPanel.getNextButton().setEnabled(true);
            }
            return true;
        }
        else{
            if( this.controlWizardPanel.step == this.revisePanel.getItemInfoStep() ){ 
                this.controlWizardPanel.getNextButton().setEnabled(false);
            }
            return false;
        }
    }

}
