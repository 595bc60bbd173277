/*
 * Builds a read-only Swing panel that shows one group's name, description, parent, privilege,
 * volume and roles. The constructor stores the group and calls initializePanel, which reads each
 * property into a label or text component with captions from the registry. It then places an icon
 * and name header and a labelled property grid into a vertical stack with a separator between
 * them. If any property read throws, the error is posted and none of the components are placed, so
 * only the empty main panel remains.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Picture;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This class provides an object panel for IMANComponentGroup objects. 
 * 
 */
public class GroupPanel extends JPanel
{
    /**
     * Group whose properties are displayed; set once by the constructor before initializePanel
     * reads it.
     */
    private IMANComponentGroup nodeSelected;
    private Picture picture;
    private JLabel infoLabel;
    private JLabel nameLabel;
    private JLabel nameInfo;
    private JLabel descriptionLabel;
    private JTextArea descriptionInfo;
    private JLabel privilegeLabel;
    private JLabel privilegeInfo;
    private JLabel parentLabel;
    private JLabel parentInfo;
    private JLabel volumeLabel;
    private JLabel volumeInfo;
    private JLabel roleLabel;
    /**
     * Role components read from list_of_role; roleList row i shows the toString of role[i].
     */
    private IMANComponent[] role;
    private JList roleList;
    private JScrollPane completeScrollPane;
    private JScrollPane scrollPane;
    
    public GroupPanel( IMANComponentGroup imanGroup)
    {
        // JPanel(true) asks for a double-buffered panel.
        super( true);
        nodeSelected = imanGroup;
        initializePanel();
    }
    
    private void initializePanel()
    {                
        Registry appReg = Registry.getRegistry( this);
        JPanel headerPanel = new JPanel( new HorizontalLayout());
        JPanel propertyPanel = new JPanel( new PropertyLayout());
        JPanel mainPanel = new JPanel( new VerticalLayout());
        // mainPanel is attached before it is filled, so the early return in the catch block leaves
        // it attached but empty.
        add( mainPanel);
        
        try
        {
            // All captions and the icon come from the registry resolved for this panel, so the
            // keys must exist there.
            picture = new Picture( appReg.getImageIcon( "group.ICON"));
            nameLabel = new JLabel( appReg.getString( "name"));
            descriptionLabel = new JLabel( appReg.getString( "descriptionLabel"));
            privilegeLabel = new JLabel( appReg.getString( "privilegeLabel"));
            parentLabel = new JLabel( appReg.getString( "parentLabel"));
            volumeLabel = new JLabel(appReg.getString( "volumeLabel"));
            roleLabel = new JLabel(appReg.getString( "roleLabel"));
            IMANProperty imanProp = nodeSelected.getIMANProperty( "name");
            // A missing property or an empty name both fall back to a single space, so the header
            // and the name row still get a label with text.
            if( imanProp != null && imanProp.toString().length() != 0)
            {
                // The same name text is used twice: centred in the header next to the icon, and as
                // the value in the first property row.
                infoLabel = new JLabel( imanProp.toString(), SwingConstants.CENTER);
                nameInfo = new JLabel( imanProp.toString(), SwingConstants.CENTER);
            }
            else
            {
                infoLabel = new JLabel( " ");
                nameInfo = new JLabel( " ");
            }
            IMANProperty privProp = nodeSelected.getIMANProperty( "privilege");
            // The UIF value is a string: "0" shows the registry's "no" text, "1" its "yes" text,
            // and any other value, such as "2" or "", shows a blank label.
            if( privProp.getUIFValue().equals("0"))
            {
                privilegeInfo = new JLabel( appReg.getString( "no"));
            }
            else if( privProp.getUIFValue().equals("1"))
            {
                privilegeInfo = new JLabel( appReg.getString( "yes"));
            }
            else
            {
                privilegeInfo = new JLabel( " ");
            }
            IMANProperty parentProp = nodeSelected.getIMANProperty( "parent");
            if( parentProp !=null && parentProp.toString().length()!= 0)
            {
                // The parent label carries the icon that IMANTypeRenderer gives for the referenced
                // parent component, placed left of the parent's text.
                ImageIcon icon = IMANTypeRenderer.getIcon( parentProp.getIMANComponent(), false);
                parentInfo = new JLabel( parentProp.toString(), icon, SwingConstants.LEFT);
            }
            else
            {
                parentInfo = new JLabel( " ");
            }
            IMANProperty roleProp = nodeSelected.getIMANProperty("list_of_role");
            // An empty reference array gives an empty roleName array and so an empty list.
            role = roleProp.getReferenceValueArray();
            String[] roleName = new String[role.length];
            for( int i =0; i < role.length;i++)
            {
                roleName[i] = role[i].toString();
            }
            roleList = new JList( roleName);
            completeScrollPane = new JScrollPane( roleList);
            // The role list is given a fixed 150 by 150 preferred size and scrolls when the roles
            // do not fit.
            completeScrollPane.setPreferredSize(new Dimension( 150, 150)); 
            IMANProperty descriptionProp = nodeSelected.getIMANProperty("description");
            // Three rows by thirty columns, wrapping at word boundaries, so long descriptions
            // scroll vertically inside scrollPane.
            descriptionInfo = new JTextArea( 3, 30);
            descriptionInfo.setLineWrap( true);
            descriptionInfo.setWrapStyleWord( true);
            descriptionInfo.setText( descriptionProp.getUIFValue());
            scrollPane = new JScrollPane( descriptionInfo);
            // Disabling the text area keeps the description from being edited in this view.
            descriptionInfo.setEnabled( false);
            IMANProperty volumeProp = nodeSelected.getIMANProperty( "volume");
            if( volumeProp !=null && volumeProp.toString().length()!= 0)
            {
                volumeInfo = new JLabel( volumeProp.toString(), SwingConstants.LEFT);
            }
            else
            {
                volumeInfo = new JLabel( " ");
            }
            
        }
        catch( Exception e) 
        {
            // Any failure while reading properties is posted to the user, and the layout below
            // is skipped so the panel stays empty.
            MessageBox.post(e);
            return;
        }
        
        // The header holds the group icon on the left and the centred name beside it.
        headerPanel.add( "left.nobind.left.top", picture);
        headerPanel.add( "left.bind.center.top", infoLabel);
        // Each caption and its value share a leading number, giving six caption/value pairs from
        // name down to roles.
        propertyPanel.add( "1.1.right.top.preferred.preferred", nameLabel);
        propertyPanel.add( "1.2.center.center.preferred.preferred", nameInfo);
        propertyPanel.add( "2.1.right.top.preferred.preferred", descriptionLabel);
        propertyPanel.add( "2.2.center.bottom.resizable.resizable", scrollPane);
        propertyPanel.add( "3.1.right.top.preferred.preferred", parentLabel);
        propertyPanel.add( "3.2.center.center.preferred.preferred", parentInfo);
        propertyPanel.add( "4.1.right.top.preferred.preferred", privilegeLabel);
        propertyPanel.add( "4.2.center.center.preferred.preferred", privilegeInfo);
        propertyPanel.add( "5.1.right.top.preferred.preferred", volumeLabel);
        propertyPanel.add( "5.2.center.center.preferred.preferred", volumeInfo);
        propertyPanel.add( "6.1.right.top.preferred.preferred", roleLabel);
        propertyPanel.add( "6.2.center.bottom.preferred.preferred", completeScrollPane);
        // Header, separator and property grid are stacked top to bottom; only the grid uses the
        // "unbound" constraint.
        mainPanel.add( "top.bind.center.center",headerPanel);
        mainPanel.add( "top.bind.center.center", new Separator());
        mainPanel.add( "unbound.bind.center.center",propertyPanel);
    }
}
