/*
 * Builds a form for naming a new subtype in the CCObject type family and creates that subtype
 * through the session's type service. The constructor lays out the form from the component
 * selected in the owning TypesApplicationPanel. createType reads the selection again when it runs,
 * so the new type becomes a child of whatever is selected at that moment, or of CCObject when
 * nothing is selected.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCCObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Defines a panel to create a ugmanager subtype of the CCObject type component.
 */

public class CCTypePanel extends AbstractTypePanel {
    /**
     * The class constructor.
     *
     * @param panel The <code>TypesApplicationPanel</code> creating this panel
     */
    public CCTypePanel( TypesApplicationPanel panel ) {
        super( panel );
        // Both flags are cleared before createPanel is called, so anything that reads them during
        // that call sees false.
        qModifyButton = false;
        qSetPrimaryTextField = false;
        // The returned panel is kept because the rows below are added to it. The label key is null
        // because the labels depend on the selection, which is examined afterwards.
        JPanel typePanel = createPanel( "CC.ICON", null );
        // The field is built with the session's server encoding name and stored in the inherited
        // primaryTextField so both layouts below can place it.
        primaryTextField = createTextField( IMANSession.getServerEncodingName( getSession() ),
                                            20,
                                            32,
                                            true,
                                            true );
// Prompt for the values
        IMANComponent selected = panel.getSelectedComponent();
        IMANComponent parentType = null;
        // A failed lookup is printed and swallowed, so parentType stays null and the form falls
        // back to the single-row layout.
        try {
            if ( selected != null ) {
                parentType = selected.getRelatedComponent( "parent_type" );
            }
        } catch ( IMANException e ) {
            Debug.printStackTrace( e );
        }
        // Three label/value rows (parent type, selected type, new name) appear only for a
        // selection at level 2 or deeper that has a parent. For example, a level-1 selection, or a
        // level-3 selection whose lookup failed, gets only the type-name label and the field.
        if ( panel.selectedLevel >= 2 && parentType != null ) {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "parentTypeName" ) ) );
            typePanel.add( "1.2.left.center", new JLabel( parentType.toString() ) );
            typePanel.add( "2.1.right.center", new JLabel( r.getString( "CCTypeName" ) ) );
            typePanel.add( "2.2.left.center", new JLabel( selected.toString() ) );
            typePanel.add( "3.1.right.center", new JLabel( r.getString( "newSubtypeName" ) ) );
            typePanel.add( "3.2.left.center", primaryTextField );
        } else {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "CCTypeName" ) ) );
            typePanel.add( "1.2.left.center", primaryTextField );
        }
        // Runs last so it sees the finished form, including the name field.
        validateFields();
    }

    /*-----------------------------------------------
     * Overridden methods
     *-----------------------------------------------*/
    /**
     * Creates the <code>CCObject</code> subtype.
     *@return  The created component
     * @throws IMANException if creating the type fails.
     */
    protected IMANComponent createType()
                                        throws IMANException {
        IMANComponentCCObjectType type = null;
        IMANTypeService typeService = getSession().getTypeService();
        // Without a type service nothing is created and null is returned.
        if ( typeService != null ) {
// create a subtype for the selected type
            IMANComponent selectedComponent = appPanel.getSelectedComponent();
            // The selected component's display string names the parent. For example, a selection
            // shown as MyCC leads to createType(name, "MyCC"), while no selection falls back to
            // the CCObject base type.
            String parentTypeName = ( selectedComponent == null
                    ? "CCObject" : selectedComponent.toString() );
            // The message is built only when the IMANTYPE debug flag is on.
            if ( Debug.isOn( "IMANTYPE" ) ) {
                Debug.println( new StringBuffer().append( "Creating subtype [" ).append( getName() ).append( "] of [" )
                        .append( parentTypeName ).append( "]" ).toString() );
            }
            // An IMANException from the service propagates, so only the Creating message gets
            // logged. The cast throws ClassCastException if a component of another class comes
            // back.
            type = ( IMANComponentCCObjectType )typeService.createType( getName(), parentTypeName );
            if ( Debug.isOn( "IMANTYPE" ) ) {
                Debug.println( new StringBuffer().append( "Created subtype [" ).append( getName() ).append( "] of [" )
                        .append( parentTypeName ).append( "]" ).toString() );
            }
        }
        return type;
    }
}
