package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.ActionRule;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.FilterRule;
import com.velnerix.iman.kernel.PIERuleInfo;
import com.velnerix.iman.kernel.PropertySet;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.Registry;

/**
 * <B>
 * PIETreeNode is a default tree node used in Plmxml Export Import Administration Application.
 * It is implemented for transfer modes and rules. 
 *
 */

public class PIETreeNode extends IMANTreeNode 
{
    private String category;
    private Object ruleObject;
    private boolean isCategory;
    private String displayName;
    private PIERuleInfo pieRuleInfo;
    /**
     * Create a PIETreeNode
     *
     * @param userObject    Object you want the tree node to represent.
     * @param category      Assigned category for the tree node.
     */
    public PIETreeNode(Object userObject, String category)
    {
        super(userObject);
        // the category is taken from the category argument
        this.category = category;

        // TransferMode nodes are categories and can expand, while rule and property-set nodes are
        // leaves. Each cast relies on the category matching the object's type. A category
        // matching none of these names leaves displayName null and isCategory false.
        if (this.category.equals("TransferMode"))
        {
            isCategory = true;
            displayName = ((TransferMode)userObject).getName();
        }
        else if (this.category.equals("ClosureRule"))
        {
            isCategory = false;
            displayName = ((ClosureRule)userObject).getName();
        }
        else if (this.category.equals("FilterRule"))
        {
            isCategory = false;
            displayName = ((FilterRule)userObject).getName();
        }
        else if (this.category.equals("ActionRule"))
        {
            isCategory = false;
            displayName = ((ActionRule)userObject).getName();
        }
        else if (this.category.equals("PropertySet"))
        {
            isCategory = false;
            displayName = ((PropertySet)userObject).getName();
        }
    }

    /**
     * The display name comes from the registry key "<category>.TITLE".
     */
    public PIETreeNode(String category)
    {
        super(category);
        this.ruleObject = null;
        this.category = category;

        Registry r = Registry.getRegistry(this);
        this.displayName = r.getString(category + ".TITLE");
        this.isCategory = true;
    }

    public PIETreeNode(String displayName, String category)
    {
        super(displayName);
        this.displayName = displayName;
        this.category = category;
        this.isCategory = true;
    }

    /**
     * The rule info is what getObject uses to look up the object by display name, and what the
     * tree updates on delete.
     */
    public PIETreeNode(String displayName, String category, PIERuleInfo ruleInfoObj)
    {
        this(displayName, category);
        this.pieRuleInfo = ruleInfoObj;
    }

    public PIERuleInfo getPIERuleInfo()
    {
        return this.pieRuleInfo;
    }
    
    public String toString()
    {
        return displayName;
    }

    /**
     * Prefers the user object's string form and falls back to ruleObject. If both are null,
     * displayName is left unchanged.
     */
    public void updateNode()
    {
        if (super.getUserObject() != null)
            displayName = super.getUserObject().toString();
        else if (ruleObject != null)
            displayName = ruleObject.toString();
    }

    public boolean isCategory()
    {
        return isCategory;
    }

    public String getCategory()
    {
        return category;
    }

    /**
     * A node is a leaf exactly when it is not a category.
     */
    public boolean isLeaf()
    {
        return !isCategory();
    }

    public Object getObject()
    {
        // a non-string user object is the PIE object itself
	Object value = getUserObject();

        if( (value != null) && !(value instanceof String))
            return value;

	// For a string or missing user object, the PIE object is looked up by display name. If the
	// lookup throws, the user object is returned as it stands.
	if (pieRuleInfo != null)
	{
	    try
            {
		value = pieRuleInfo.getPIERuleObjectFromName(displayName);
	    }
	    catch (Exception ex)
            {
		return value;
	    }
	}
        return value;
    }
}
