package com.velnerix.iman.commands.revisesignal;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class SignalReviseAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel
{
    public SignalRevisePanel revisePanel;
    public iComboBox idComboBox;

public SignalReviseAlternateIdInfoPanel( Frame parentFrame,
    IMANSession session, SignalRevisePanel panel )
{
    super( parentFrame, session, panel );
    revisePanel = panel;
}

/**
 * 	Overloaded for logic of Id combobox.
 */
public void initPanel()
{
    // let the superclass do it's magic
    super.initPanel();

    // The combo is editable so a new id can be typed. Single select allows only one id to be
    // revised or created.
    idComboBox = new iComboBox( true );
    idComboBox.setEditable( true );
    idComboBox.setMultipleSelect( false );

    // get the server encoding name
    String encodingName = IMANSession.getServerEncodingName( session );

    // constrain the id field length
    FilterDocument document = new FilterDocument( 128, encodingName );

    // apply the constraint to the text field of the combo box
    idComboBox.getTextField().setDocument( document );

     /*
      *    Re-use the textPanel as the id panel that is needed for
      *    this subclass.
      */
    // make sure all existing text are removed.
    textPanel.removeAll();

    textPanel.add( "left.nobind", idComboBox );
    textPanel.add( "left", new JLabel( idRevSeparator ) );
    textPanel.add( "left.nobind", revTextField );
    textPanel.add( "left", new JLabel( revNameSeparator ) );
    textPanel.add( "left.nobind", namePanel );
    textPanel.add( "left.nobind", assignButton );

    // Layout is redone on textPanel, its container and this panel, so the replaced children show
    // at once.
    textPanel.doLayout();
    textPanel.revalidate();
    textPanel.repaint();
    itemInfoPanel.doLayout();
    itemInfoPanel.revalidate();
    itemInfoPanel.repaint();
    doLayout();
    repaint();

    // Ids are loaded before the listener is attached, so filling the combo does not call
    // updatePanel.
    loadIds();
    idComboBox.addActionListener( new ActionListener()
    {
        public void actionPerformed( ActionEvent e )
        {
            updatePanel();
        }
    } );
}

/**
 * 	Sets the panel up for the selected identifier type.
 */
public void identifierTypeSelected()
{
    String type = getType();

    setPanelForType( type, !isReviseId() );
}

/**
 * 	Overloaded for inheritance chain overload of
 * 	idField and idComboBox.
 */
public void loadIds()
{
    /*
     *    	Add one item which signifies the [lack of ] user choosing
     *     to use a new id, but leave it blank.
     */
    idComboBox.addItem( "" );

    // retrieve already used ids
        revisePanel = (SignalRevisePanel)controlWizardPanel;
    IMANComponentItemRevision revComp = (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];

    try
    {
        // get the related components
        IMANComponent[] altIdComps = revComp.getRelatedComponents(
            "altid_list" );

        // check whether the component has any related altid identifiers
        if ( altIdComps != null )
        {
            // for each altid component (identifier) add it to the
            // idComboBox as an item
            for ( int i = 0; i < altIdComps.length; i++ )
            {
                // Identifiers are added as components rather than strings, so isReviseId can tell
                // an existing id from typed text or the blank entry.
                idComboBox.addItem( altIdComps[i] );
            }
        }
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
 * 	Overloaded so that the combo boxes are updated.
 *
 */
public void updatePanel()
{
    // determine whether to allow inputs
    Object testItem = idComboBox.getSelectedItem();
    boolean enabled = true;

    // Choosing an existing identifier fixes context and type to that identifier's values, so both
    // combos are locked. Typed text unlocks them.
    if ( testItem instanceof IMANComponent ) // this overrides text entry.
    {
        enabled = false;
    }

    contextComboBox.setEnabled( enabled );
    typeComboBox.setEnabled( enabled );

    IMANComponentIdentifier idToRevise = getIdToRevise();

    // With a new id there is nothing to copy, and context and type keep their current values.
    if ( idToRevise == null )
    {
        return;
    }

    // Any failure here, including a null reference property, leaves both combos as they were. The
    // type is matched against the toString of each type combo item, and no match leaves the
    // selection unchanged.
    try
    {
        // display context from found id
        IMANComponent idContext =
            idToRevise.getReferenceProperty( "idcontext" );
        contextComboBox.setSelectedItem( idContext );

        // determine type from found id
        IMANComponent suppCntxtProp =
            idToRevise.getReferenceProperty( "suppl_context" );
        String type = suppCntxtProp.getProperty( "object_type" );

        // now set the combo box, using the type property, by finding
        // the type in the typeComboBox
        int itemCount = typeComboBox.getItemCount();

        for ( int i = 0; i < itemCount; i++ )
        {
            String curType = typeComboBox.getItemAt( i ).toString();

            if ( type.equals( curType ) )
            {
                // this is it.
                typeComboBox.setSelectedIndex( i );
                break;
            }
        }
    }
    catch ( Exception ex )
    {
        // just leave combo boxes as they were.
    }
}

/**
 * 	Overloaded for get new id one the getNewAltIds method.
 */
public void getAssignedIds() // better be assignable type if here
{
    try
    {
        // For a new id, the identifier type gives a fresh pair for the chosen context: index 0 is
        // the id and index 1 the rev. A field that is disabled is left untouched.
        if ( !isReviseId() )
        { // get a new ID
            String type = getType();

            // from the type, get the iMANComponent that represents it
            Object typeComp = session.getTypeService().getTypeComponent( type );
            IMANComponentIdentifierType idType = (IMANComponentIdentifierType)
                                                 typeComp;

            IMANComponentIdContext context = getContext();
            String[] newIdPair = idType.getNewAltIds( context );

            if ( !isIdDisabled() )
            {
                idComboBox.setSelectedItem( newIdPair[0] );
            }

            if ( !isRevDisabled() )
            {
                revTextField.setText( newIdPair[1] );
            }
        }
        else
        { // get the next rev ID
            // this alt with rev -- which is it?
            IMANComponentIdentifier idToRevise = getIdToRevise();

            if ( idToRevise == null )
            {
                return;
            }

            // For an existing identifier only the rev advances, and the id stays the same.
            String nextRev = idToRevise.getNewAltRevId();

            if ( !isRevDisabled() )
            {
                revTextField.setText( nextRev );
            }
        }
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
 * 	Returns true if the selected combo box item is an existing
 * 	identifier component.
 */
public boolean isReviseId()
{
    Object selected = idComboBox.getSelectedItem();

    return selected instanceof IMANComponent;
}

/**
 * 	Returns the id combo box as the id field.
 */
public JComponent getIdField()
{
    return idComboBox;
}

/**
 * 	Overloaded to return the editable combobox's string value if present,
 * 	or the alternate identifier <b>id</b> field if it is an iMANComponent
 * 	(an IMANComponentAltIdType).
 */
public String getAlternateId()
{
    Object selected = idComboBox.getSelectedItem();

    try
    {
        // For an existing identifier the id is read from idfr_id of its suppl_context. If that
        // reference is null or the read fails, the item's toString is returned instead.
        if ( selected instanceof IMANComponent )
        {
            IMANComponent current = (IMANComponent)selected;

            IMANComponent idLOV =
                current.getReferenceProperty( "suppl_context" );

            if ( idLOV != null )
            {
                return idLOV.getProperty( "idfr_id" );
            }
        }
    }
    catch ( IMANException ex )
    {
        if ( Debug.isOn( "NewSignal" ) )
        {
            ex.printStackTrace();
        }

        MessageBox.post( parentFrame, ex );
    }

    if ( selected != null )
    {
        return selected.toString();
    }

    // With nothing selected the id is an empty string, never null.
    return "";
}

/**
 * 	Returns the selected identifier to revise, or null if a new
 * 	id is entered.
 *
 */
public IMANComponentIdentifier getIdToRevise()
{
    if ( !isReviseId() )
    {
        return null;
    }

    Object selected = idComboBox.getSelectedItem();

    if ( selected instanceof IMANComponent )
    {
        return (IMANComponentIdentifier)selected;
    }

    return null;
}
}
