/*
 * Offers a form for naming a new subtype under the ConfigurationContext type and creates it
 * through the session's type service. The constructor inspects the component selected in the
 * owning TypesApplicationPanel to decide between a three-row and a one-row layout. createType
 * consults the selection again at creation time and uses it as the parent, falling back to the
 * ConfigurationContext base type when nothing is selected.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConfigurationContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class defines a panel to create a ugmanager subtype of the ConfigurationContext type component.
 */

public class ConfigurationContextTypePanel extends AbstractTypePanel {
    /**
     * The class constructor.
     *
     * @param panel The <code>TypesApplicationPanel</code> creating this panel
     */
    public ConfigurationContextTypePanel( TypesApplicationPanel panel ) {
        super( panel );
        // Cleared ahead of createPanel, so that call and anything it triggers see both flags as
        // false.
        qModifyButton = false;
        qSetPrimaryTextField = false;
        // No label key is passed, because the label rows are added below once the selection has
        // been examined. That is why the returned panel is kept.
        JPanel typePanel = createPanel( "ConfigurationContext.ICON", null );
        // Built with the session's server encoding name and assigned to the inherited field, so
        // whichever layout is chosen below can add it.
        primaryTextField = createTextField( IMANSession.getServerEncodingName( getSession() ),
                                            20,
                                            32,
                                            true,
                                            true );
// Prompt for the values
        IMANComponent selected = panel.getSelectedComponent();
        IMANComponent parentType = null;
        // Any IMANException from the parent_type lookup is only printed. parentType then stays
        // null, which selects the short layout.
        try {
            if ( selected != null ) {
                parentType = selected.getRelatedComponent( "parent_type" );
            }
        } catch ( IMANException e ) {
            Debug.printStackTrace( e );
        }
        // The long layout needs both a selection level of at least 2 and a resolved parent. For
        // example, selecting a level-2 subtype shows its parent, its own name and the new-name
        // field, while a level-1 selection shows only the type-name label and field.
        if ( panel.selectedLevel >= 2 && parentType != null ) {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "parentTypeName" ) ) );
            typePanel.add( "1.2.left.center", new JLabel( parentType.toString() ) );
            typePanel.add( "2.1.right.center", new JLabel( r.getString( "ConfigurationContextTypeName" ) ) );
            typePanel.add( "2.2.left.center", new JLabel( selected.toString() ) );
            typePanel.add( "3.1.right.center", new JLabel( r.getString( "newSubtypeName" ) ) );
            typePanel.add( "3.2.left.center", primaryTextField );
        } else {
            typePanel.add( "1.1.right.center", new JLabel( r.getString( "ConfigurationContextTypeName" ) ) );
            typePanel.add( "1.2.left.center", primaryTextField );
        }
        // Called after every component is in place so validation covers the complete form.
        validateFields();
    }

    /*-----------------------------------------------
     * Overridden methods
     *-----------------------------------------------*/
    /**
     * Creates the <code>ConfigurationContext</code> subtype.
     *@return The created component
     *
     * @throws IMANException if the subtype could not be created.
     */
    protected IMANComponent createType()
                                         throws IMANException {
        IMANComponentConfigurationContextType type = null;
        IMANTypeService typeService = getSession().getTypeService();
        // If the session has no type service, the method returns null without creating anything.
        if ( typeService != null ) {
            IMANComponent selectedComponent = appPanel.getSelectedComponent();
            // The parent is named by the selected component's toString. For example, with a
            // selection displayed as MyContext, the new type is created under MyContext, and with
            // no selection it is created under ConfigurationContext.
            String parentTypeName = ( selectedComponent == null
                    ? "ConfigurationContext" : selectedComponent.toString() );
            // Debug text is assembled only when the IMANTYPE flag is on, so it costs nothing
            // otherwise.
            if ( Debug.isOn( "IMANTYPE" ) ) {
                Debug.println( new StringBuffer().append( "Creating subtype [" ).append( getName() ).append( "] of [" )
                        .append( parentTypeName ).append( "]" ).toString() );
            }
            // An IMANException from the service reaches the caller before the Created message is
            // printed. A result of another class makes the cast throw ClassCastException.
            type = ( IMANComponentConfigurationContextType )typeService.createType( getName(), parentTypeName );
            if ( Debug.isOn( "IMANTYPE" ) ) {
                Debug.println( new StringBuffer().append( "Created subtype [" ).append( getName() ).append( "] of [" )
                        .append( parentTypeName ).append( "]" ).toString() );
            }
        }
        return type;
    }
}
