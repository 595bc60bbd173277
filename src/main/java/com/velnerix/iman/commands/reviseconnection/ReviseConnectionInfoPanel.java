package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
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

/**
 *
 * Wizard panel of the revise process.
 *
 * Based on the component type that is being revised it allows to enter
 * a new name and description for the new item revision.
 *
 **/
public class ReviseConnectionInfoPanel extends ItemInfoPanel
{

	  public IMANComponentPSConnection oldConnectionComp = null;
    IMANComponentPSConnectionRev
    oldConnectionRevComp = null;
    public ConnectionRevisePanel revisePanel;


/**
 * Constructor
 *
 * @param parentFrame 	parent frame
 * @param session 	IMANSession
 * @param revisePanel 	wizard panel of the revise process
 */
public ReviseConnectionInfoPanel( Frame parentFrame,
    IMANSession session,ConnectionRevisePanel revisePanel )
{
    super( parentFrame, session, revisePanel );
    this.revisePanel = revisePanel;
    assignButton.setEnabled( false );

    // This is checked on every key release. Assign is offered only while the rev field is blank or
    // whitespace.
    revTextField.addKeyListener( new KeyAdapter()
    {
        public void keyReleased( KeyEvent evt )
        {
            String id = getItemRev();
            if ( id.trim().length() == 0 )
            {
                assignButton.setEnabled( true );
            }
            else
            {
                assignButton.setEnabled( false );
            }
        }
    } );
}

/**
 * Fills the fields from the connection revision being revised.
 */
public void itemTypeSelected()
{
    try
    {
        // This local hides the field of the same name. The field is set below only when the item
        // is a connection, and getAssignedIds reads the field, not this local.
        IMANComponentItem oldConnectionComp =
            ( (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0] ).getItem();
        // Get the Old Connection

			  if( oldConnectionComp instanceof IMANComponentPSConnection )
        {
            this.oldConnectionComp = (IMANComponentPSConnection)oldConnectionComp;
        }

        String oldID = this.oldConnectionComp.getProperty( "item_id" );
        String oldName = this.oldConnectionComp.getProperty( "object_name" );

        // Get the old Connection Rev

        IMANComponentItemRevision oldConnectionRevComp =
            (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];

        if ( oldConnectionRevComp instanceof IMANComponentPSConnectionRev )
        {
            this.oldConnectionRevComp =
            (IMANComponentPSConnectionRev)oldConnectionRevComp;
        }

        String oldDesc = oldConnectionRevComp.getProperty( "object_desc" );
        String oldUOMRef = oldConnectionRevComp.getProperty( "uom_tag" );


        // getNameField returns either a text field or an LOV widget, and the old name goes to
        // whichever is in use.
        JComponent nameField = getNameField();
        if ( nameField instanceof iTextField )
        {
            nameTextField.setText( oldName );
        }
        else // for LOV
        {
            nameLOVUI.setSelectedValue( oldName );
        }
        descTextArea.setText( oldDesc );


        // check if old name or desc matches the init value from property
        // rule - if it does, set the init value
        String[] propNames = {
            "object_name", "object_desc"
        };
        // initVals lines up with propNames: index 0 is the name and index 1 the description.
        String[] initVals = PropRuleInfo.checkInitValuePropertyRule(
            session, oldConnectionRevComp.getType(), propNames );

        // A property-rule initial value fills the name only when the old name is exactly empty. A
        // non-empty old name, even whitespace, is kept.
        if ( oldName.equals( "" ) )
        {
            if ( initVals[0] != null )
            {
                if ( nameField instanceof iTextField )
                {
                    nameTextField.setText( initVals[0] );
                }
                else // for LOV
                {
                    nameLOVUI.setSelectedValue( initVals[0] );
                }
            }
        }
        if ( oldDesc.equals( "" ) )
        {
            if ( initVals[1] != null )
            {
                descTextArea.setText( initVals[1] );
            }
        }

        // Unit of measure and item id come from the old revision and are locked, so only rev, name
        // and description can change.
        uomLovComboBox.setSelectedValue( oldUOMRef );
        uomLovComboBox.setEnabled( false );

        idTextField.setText( oldID );
        idTextField.setEditable( false );
        idTextField.setEnabled( false );
    }
    catch ( IMANException ex )
    {
        if ( Debug.isOn( "NewConnection" ) )
        {
            ex.printStackTrace();
        }

        MessageBox.post( parentFrame, ex );
    }

    // Skipped when the old connection could not be read above.
    if ( oldConnectionComp != null )
    {
        autoAssign();
    }
}

public void setOptions()
{
    // The classify box shows only when the preference is ItemRevision in any case. It is then
    // ticked unless classifyPref is exactly "0"; otherwise it is hidden and cleared.
    if ( classifyNewPref.equalsIgnoreCase( "ItemRevision" ) )
    {
        classifyCheckBox.setVisible( true );

        if ( classifyPref.equals( "0" ) )
        {
            classifyCheckBox.setSelected( false );
        }
        else
        {
            classifyCheckBox.setSelected( true );
        }
    }
    else
    {
        classifyCheckBox.setVisible( false );
        classifyCheckBox.setSelected( false );
    }
}

/**
 *
 * Fills in the new revision id given by the connection type.
 *
 */
public void getAssignedIds()
{
    // construct type component to get ID and REV
    IMANComponentItemType itemType = null;
    IMANComponentPSConnectionType conType = null;
    String assignedRev = "";
    boolean isRevModifiable = true;


    try
    {
        // cast the component to the architecture component type
        itemType = (IMANComponentItemType)session.getTypeComponent(
            revisePanel.selectedItemType );

        if ( itemType instanceof IMANComponentPSConnectionType )
        {
            conType = (IMANComponentPSConnectionType)itemType;
        }
        // The connection type derives the next rev from the old connection and says whether the
        // user may edit it. A rev that may not be edited makes the field read-only.
        assignedRev = conType.getNewRev( oldConnectionComp );
        isRevModifiable =
            conType.isNewRevModifiable( oldConnectionComp, assignedRev );

        revTextField.setText( assignedRev );

        // A null or empty rev leaves the assign button as it was.
        if ( assignedRev != null && assignedRev.length() > 0 )
        {
            assignButton.setEnabled( false );
        }

        if ( !isRevModifiable )
        {
            // disable the text field
            revTextField.setEditable( false );
        }
        nameTextField.requestFocus();
    }
    catch ( IMANException ex )
    {
        if ( Debug.isOn( "NewConnection" ) )
        {
            ex.printStackTrace();
        }

        MessageBox.post( parentFrame, ex );
    }

}

/**
 * If the selected type is listed in idAutoGenerateTypes, the rev is filled in and assign is turned
 * off. Otherwise, including when the list is null or empty, assign stays on for manual entry.
 */
public void autoAssign()
{

    if ( revisePanel.idAutoGenerateTypes != null &&
        revisePanel.idAutoGenerateTypes.length > 0 )
    {
        boolean bAssignable = true; // be optimistic
        for ( int i = 0; i < revisePanel.idAutoGenerateTypes.length; i++ )
        {
            if ( revisePanel.selectedItemType.equals(
                revisePanel.idAutoGenerateTypes[i] ) )
            {
                bAssignable = false;
                getAssignedIds();
                // The focus request is deferred so it runs after the current event has been
                // processed.
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        nameTextField.requestFocus();
                    }
                } );
                break;
            }
        }
        assignButton.setEnabled( bAssignable );
    }
    else
    {
        // can be assigned only manually
        assignButton.setEnabled( true );
    }
}

/**
 *
 * Checks that the new Rev id is not the same as an existing Rev.
 *
 */
public boolean validateId()
{
    if ( Debug.isOn( "NewConnection" ) )
    {
        System.out.println(
            "ReviseConnectionInfoPanel::validateId()" );
    }

    IMANComponentItemRevision revObj = null;

    // This uses the untrimmed length. An empty rev skips the lookup and passes here, leaving
    // isPerformable to reject it, while a whitespace rev is still looked up.
    int length = getItemRev().length();

    if ( length > 0 )
    {
        // try to get the item. if an exception is thrown -- item with the ID doesn't
        // exist
        try
        {
            // get the possibly existing revision with specified id/rev
            revObj = ((IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0] ).findRevision( getItemRev() );
        }
        catch ( IMANException ex )
        {
            // A failed lookup is taken to mean there is no such revision, so the rev is accepted.
            return true;
        }

        // A found revision means this rev already exists on the item. The user is told, and focus
        // goes back to the rev field after the current event.
        if ( revObj != null )
        {
            Registry registry = Registry.getRegistry( this );
            MessageBox.post(
                parentFrame,
                registry.getString( "sameAsOldRev" ),
                registry.getString( "error.TITLE" ),
                MessageBox.WARNING );

            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    revTextField.requestFocus();
                }
            } );

            return false;
        }
    }

    // must be valid value
    return true;
}

/**
 * Disables the back and home buttons.
 */
public void setButtons()
{
    controlWizardPanel.getBackButton().setEnabled( false );
    controlWizardPanel.getHomeButton().setEnabled( false );
}

public IMANComponent getUOMComp()
{
    return null;
}



public boolean isPerformable()
{
    int id = getItemID().trim().length();
    int rev = getItemRev().trim().length();
    int name = getItemName().trim().length();

    // Id, rev and name must all be non-blank. The next button changes only while the wizard is on
    // the item info step; from other steps only the result is returned.
    if ( id > 0 && rev > 0 && name > 0 )
    {
        // need to activate the nextbutton
        if ( controlWizardPanel.step == this.revisePanel.getItemInfoStep() )
        {
            controlWizardPanel.getNextButton().setEnabled( true );
        }
        return true;
    }

    // have to disable nextbutton
    if ( controlWizardPanel.step == this.revisePanel.getItemInfoStep() )
    {
        controlWizardPanel.getNextButton().setEnabled( false );
    }

    return false;
}

}
