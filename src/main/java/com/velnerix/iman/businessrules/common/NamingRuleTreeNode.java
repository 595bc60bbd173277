package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentNameRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

/**
 * NamingRuleTreeNode represents each node in the naming rule tree.
 */

public class NamingRuleTreeNode extends AbstractRuleTreeNode {
    // The Resource Registry
    public static Registry r = Registry.getRegistry("com.velnerix.iman.common.common");

    // nameField stores the name constraint information for the item.
    protected NameFieldInfo nameField = null;
    /**
     * Constructs a NamingRuleTreeNode
     *
     * @param item the object represented by this node
     * @param icon the icon to be displayed in the tree for this item
     * @param text a description of the item
     * @param nameField the name field info object for the item
     */

    public NamingRuleTreeNode( Object item,
                               ImageIcon icon,
                               String text,
                               NameFieldInfo nameField
                             ) {
        // Runs before the icon fallback in the three-argument constructor, so nameField is always
        // set (possibly to null) first.
        super(item, icon, text);

        initialize(nameField);
    }

    public NamingRuleTreeNode( Object item,
                               ImageIcon icon,
                               String text
                             ) {
        // The type icon is looked up only when no icon was given and the item is an IMANComponent;
        // otherwise nodeIcon keeps whatever the super constructor set.
        this(item, icon, text, null);
        if (nodeIcon == null && item instanceof IMANComponent)
            nodeIcon = getIcon( getIMANComponent() );
    }

    public NamingRuleTreeNode( Object item,
                               ImageIcon icon
                             ) {
        this(item,icon,null);

    }

    public NamingRuleTreeNode(Object item)
    {
        this(item,null,null);

    }

    public void initialize(NameFieldInfo nameField)
    {
        this.nameField = nameField;
    }

    public boolean isLeaf()
    {
        return super.isLeaf();
    }



    /**
     * Gets the case styling for a name field.
     *
     * @return an integer for the field case
     */
    public int getNameCase()
    {
        // -1 means no name field is attached; it is not a case value from the field.
        if(nameField != null)
            return nameField.getFieldCase();
        else
            return -1;
    }


    /**
     * Sets the case stylings for a naming field
     *
     * @param fieldCase an integer representing the case of the field
     */
    public void setNameCase(int fieldCase)
    {
        // Does nothing when the node has no name field; the value is not stored anywhere else.
        if(nameField != null) nameField.setFieldCase(fieldCase);
    }
    /**
     * Gets the name rule attached to a name field.
     *
     * @return the attached name rule, or null if there is no name field.
     */
    public IMANComponentNameRule getRule() {
        IMANComponentNameRule rule = null;
        if (nameField != null)
              rule = nameField.getAttachedNameRule();
        return rule;
    }
    /**
     * Gets the NameFieldInfo object for this node.
     *
     * @return NameFieldInfo object.
     */
    public NameFieldInfo getNameFieldInfo()
    {
        return nameField;
    }
    /**
     * Sets the name rule attached to a name field.
     */
    public void setRule(IMANComponentNameRule rule) {
       // Like setNameCase, this is silently dropped when there is no name field.
       if (nameField != null) nameField.setAttachedNameRule(rule);
    }
    /**
     * Gets the icon for a component type.
     */
   public static ImageIcon getIcon(IMANComponent imanObject) {
        ImageIcon icon = null;
        try {
            // A component that is not a type, or a null argument, throws here; the empty catch
            // then makes the method return null.
            IMANComponentType type = (IMANComponentType)imanObject;
            icon = IMANTypeRenderer.getTypeIcon(type, type.getTypeName());
            // The registry icon is the fallback when the type has no icon of its own.
            if(icon == null) icon = r.getImageIcon("type.ICON");
        } catch (Exception e) {}
        return icon;
    }

}
