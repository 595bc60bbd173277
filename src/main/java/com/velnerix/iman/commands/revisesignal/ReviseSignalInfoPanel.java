package com.velnerix.iman.commands.revisesignal;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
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
 * Wizard panel of the revise process.
 *
 * Based on the component type that is being revised it allows to enter
 * a new name and description for the new item revision.
 */
public class ReviseSignalInfoPanel extends ItemInfoPanel
{
    public IMANComponentItem oldItemComp = null;
    public SignalRevisePanel revisePanel;
    IMANComponentPSSignal oldSignalComp = null;
    IMANComponentPSSignalRev
    oldSignalRevComp = null;



/**
 * Constructor
 *
 * @param parentFrame 	parent frame
 * @param session 	IMANSession
 * @param revisePanel 	wizard panel of the revise process
 */
public ReviseSignalInfoPanel( Frame parentFrame, IMANSession session,
    SignalRevisePanel revisePanel )
{
    super( parentFrame, session, revisePanel );
    this.revisePanel = revisePanel;
    assignButton.setEnabled( false );

    // Assign is enabled only while the rev field holds nothing but whitespace, and this is
    // re-checked on each key release.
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
 * Fills the fields from the signal revision being revised.
 */

public void itemTypeSelected()
{
    // The superclass runs first, so the values set below replace whatever it put in the same
    // fields.
    super.itemTypeSelected();
    try
    {
        // pasteTargets[0] is the signal revision being revised. Its item supplies id and name, and
        // the revision supplies description and unit of measure.
        oldItemComp = ( (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0] ).getItem();
        // Get the Old Signal

        if( oldItemComp instanceof IMANComponentPSSignal )
        {
            oldSignalComp = (IMANComponentPSSignal)oldItemComp;
        }

        String oldID = oldSignalComp.getProperty( "item_id" );
        String oldName = oldSignalComp.getProperty( "object_name" );

        // Get the old Signal Rev
        IMANComponentItemRevision oldSignalRevComp =
            (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];

        if ( oldSignalRevComp instanceof IMANComponentPSSignalRev )
        {
            this.oldSignalRevComp =
                (IMANComponentPSSignalRev)oldSignalRevComp;
        }

        String oldDesc = oldSignalRevComp.getProperty( "object_desc" );
        String oldUOMRef = oldSignalRevComp.getProperty( "uom_tag" );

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
            "object_name",
            "object_desc"
        };
        // initVals follows the order of propNames: index 0 is the name and index 1 the
        // description.
        String[] initVals = PropRuleInfo.checkInitValuePropertyRule(
            session, oldSignalRevComp.getType(), propNames );

        // A property-rule initial value replaces the old name only when that name is exactly
        // empty. Whitespace counts as a value and is kept.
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

        // Unit of measure and item id are copied from the old revision and locked, so a revise
        // changes only rev, name and description.
        uomLovComboBox.setSelectedValue( oldUOMRef );
        uomLovComboBox.setEnabled( false );

        idTextField.setText( oldID );
        idTextField.setEditable( false );
        idTextField.setEnabled( false );
    }
    catch ( IMANException ex )
    {
        if ( Debug.isOn( "NewSignal" ) )
        {
            ex.printStackTrace();
        }

        MessageBox.post( parentFrame, ex );
    }

    // Skipped when the old signal could not be read above.
    if ( oldSignalComp != null )
    {
        autoAssign();
    }
}

public void setOptions()
{
    // The classify box is shown only for the ItemRevision preference, in any case. It is ticked
    // unless classifyPref is exactly "0"; otherwise it is hidden and unticked.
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
 * Fills in the new revision id given by the signal type.
 *
 */
public void getAssignedIds()
{
    // construct type component to get ID and REV
    IMANComponentItemType itemType = null;
    IMANComponentPSSignalType sigType = null;
    String assignedRev = "";
    boolean isRevModifiable = true;


    try
    {
        // cast the component to the architecture component type
        itemType = (IMANComponentItemType)session.getTypeComponent(
            revisePanel.selectedItemType );

        if ( itemType instanceof IMANComponentPSSignalType )
        {
            sigType = (IMANComponentPSSignalType)itemType;
        }
        // The signal type computes the next rev from the old signal and decides whether the user
        // may edit it. If not, the rev field becomes read-only.
        assignedRev = sigType.getNewRev( oldSignalComp );
        isRevModifiable =
            sigType.isNewRevModifiable( oldSignalComp, assignedRev );

        revTextField.setText( assignedRev );

        // A null or empty rev leaves the assign button unchanged.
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
        if ( Debug.isOn( "NewSignal" ) )
        {
            ex.printStackTrace();
        }

        MessageBox.post( parentFrame, ex );
    }

}

/**
 * A selected type found in idAutoGenerateTypes gets its rev filled in and assign turned off. Any
 * other type, or a null or empty list, leaves assign on for manual entry.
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
                // The focus request is queued so it takes effect after the current event has been
                // handled.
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
    if ( Debug.isOn( "NewSignal" ) )
    {
        System.out.println(
            "ReviseSignalInfoPanel::validateId()" );
    }

    IMANComponentItemRevision revObj = null;

    // This uses the untrimmed length. An empty rev skips the lookup and passes, and isPerformable
    // rejects it later.
    if ( getItemRev().length() > 0 )
    {
        // try to get the item. if an exception is thrown -- item with the ID doesn't
        // exist
        try
        {
            // get the possibly existing revision with specified id/rev
            revObj = ( (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0] ).findRevision( getItemRev() );
        }
        catch ( IMANException ex )
        {
            // A failed lookup is read as meaning the revision does not exist, so the rev is
            // accepted.
            return true;
        }

        // A found revision means the rev is already used on this item. The user is warned, and
        // focus returns to the rev field once the current event is done.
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

    // Id, rev and name must all be non-blank. The next button is changed only at the item info
    // step, and at any other step only the result is returned.
    if ( id > 0 && rev > 0 && name > 0 )
    {
        // need to activate the nextbutton
        if ( controlWizardPanel.step == revisePanel.getItemInfoStep() )
        {
            controlWizardPanel.getNextButton().setEnabled( true );
        }
        return true;
    }

    // have to disable nextbutton
    if ( controlWizardPanel.step == revisePanel.getItemInfoStep() )
    {
        controlWizardPanel.getNextButton().setEnabled( false );
    }

    return false;
}
}
