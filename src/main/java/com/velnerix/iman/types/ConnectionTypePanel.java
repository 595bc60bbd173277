/*
 * Presents a form for naming a new subtype in the PSConnection type family and creates it through
 * the session's type service. The constructor reads the current selection of the owning
 * TypesApplicationPanel and its parent_type to decide how much context to show beside the name
 * field. createType later uses the then-selected component as the parent, or PSConnection when
 * there is no selection.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class defines a panel to create a ugmanager
 * subtype of the PSConnection type component.
 */

public class ConnectionTypePanel extends AbstractTypePanel {
    /**
     * Class constructor.
     *
     * @param panel The <code>TypesApplicationPanel</code> creating this object.
     */
    public ConnectionTypePanel( TypesApplicationPanel panel ) {
        super( panel );
        // Both flags are set false before createPanel runs, so any use of them inside that call
        // sees the cleared values.
        qModifyButton = false;
        qSetPrimaryTextField = false;
        // A null label key is passed, and the panel is kept so the rows chosen below can be added
        // to it.
        JPanel typePanel = createPanel( "PSConnection.ICON", null );
        // The name field is created with the session's server encoding name and kept in the
        // inherited field for both layouts.
        primaryTextField = createTextField( IMANSession.getServerEncodingName( getSession() ),
                                            20,
                                            32,
                                            true,
                                            true );
// Prompt for the values
        IMANComponent selected = panel.getSelectedComponent();
        IMANComponent parentType = null;
        // A lookup failure is printed rather than rethrown. With parentType left null, the form
        // uses the single-row layout.
        try {
            if ( selected != null ) {
                parentType = selected.getRelatedComponent( "parent_type" );
            }
        } catch ( IMANException e ) {
            Debug.printStackTrace( e );
        }
        // Both conditions must hold for the three-row form. For example, a level-2 selection with
        // a parent shows parent, selected type and new name, while anything else shows just the
        // type-name label and field.
        if ( panel.selectedLevel >= 2 && parentType != null ) {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "parentTypeName" ) ) );
            typePanel.add( "1.2.left.center", new JLabel( parentType.toString() ) );
            typePanel.add( "2.1.right.center", new JLabel( r.getString( "connectionTypeName" ) ) );
            typePanel.add( "2.2.left.center", new JLabel( selected.toString() ) );
            typePanel.add( "3.1.right.center", new JLabel( r.getString( "newSubtypeName" ) ) );
            typePanel.add( "3.2.left.center", primaryTextField );
        } else {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "connectionTypeName" ) ) );
            typePanel.add( "1.2.left.center", primaryTextField );
        }
        // Runs after the field and labels are added, so it checks the finished form.
        validateFields();
    }

    /*-----------------------------------------------
     * Overridden methods
     *-----------------------------------------------*/
    /**
     * Creates the PSConnection subtype.
     *@return The created component
     *
     * @throws IMANException if errors occur creating the subtype.
     */
    protected IMANComponent createType()
                                        throws IMANException {
        // The type service is fetched from the session each time a type is created.
        IMANTypeService typeService = getSession().getTypeService();
// create a connection subtype for the selected type
        IMANComponent selectedComponent = appPanel.getSelectedComponent();
        // The selection's display string becomes the parent type name. For example, a selection
        // shown as MyConn produces createType(name, "MyConn"), and no selection uses the
        // PSConnection base type.
        String parentTypeName = ( selectedComponent == null ? "PSConnection" : selectedComponent.toString() );
        // The log message is only built when the IMANTYPE debug flag is on.
        if ( Debug.isOn( "IMANTYPE" ) ) {
            Debug.println( new StringBuffer().append( "Creating subtype [" ).append( getName() ).append( "] of [" )
                    .append( parentTypeName ).append( "]" ).toString() );
        }
        // If the service throws IMANException, it propagates and only the Creating message has
        // been logged. A result of another class makes the cast throw ClassCastException.
        IMANComponentPSConnectionType type = ( IMANComponentPSConnectionType )typeService.createType( getName(),
                parentTypeName );
        if ( Debug.isOn( "IMANTYPE" ) ) {
            Debug.println( new StringBuffer().append( "Created subtype [" ).append( getName() ).append( "] of [" )
                    .append( parentTypeName ).append( "]" ).toString() );
        }
        return type;
    }
}
