package com.velnerix.iman.common.deepcopy;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A DeepCopyTreeNode.  You can use this node just like the
 * DefaultMutableTreeNode.  The only difference is, adding additional constructors in 
 * node creation.
 *
 */
public class DeepCopyTreeNode extends DefaultMutableTreeNode
{
    /**
     * Empty unless set; the renderer compares it with "copy_as_reference", "copy_as_object" and
     * "no_copy".
     */
    protected String copyType = "";
    //provides the IMANComponent to this node
    protected IMANComponent component;
    //provides the name of the display to be displayed
    protected String displayName = "";
    /**
     * Registry key prefix for nodes without a component; ".ICON" is appended where it is used.
     * Null for the component constructors.
     */
    protected String iconText;
    
    protected com.velnerix.aif.kernel.AIFComponentContext context;
    
    /**
     * False until overrideCopyOption is called.
     */
    protected boolean nodeEditable;

    /**
     * Constructor that takes a component and a copy type
     * @param component
     * @param copyType
     */
    public DeepCopyTreeNode(IMANComponent component, String copyType)
    {
        // The display name is taken once from component.toString(); updateNode refreshes it. The
        // component must be non-null.
        super(component);
        this.component = component;
        this.copyType = copyType;
        displayName = component.toString();
    }

    public DeepCopyTreeNode(IMANComponent component)
    {
        super(component);
        this.component = component;
        this.copyType = "";
        displayName = component.toString();
    }

    /**
     * Placeholder node with no component and no user object; its icon comes from iconText.
     */
    public DeepCopyTreeNode(String displayName, String iconText)
    {
        super();
        this.component = null;
        this.displayName = displayName;
        this.iconText = iconText;
    }

    @Override
    public String toString()
    {
        return displayName;
    }

    @Override
    public void setUserObject(Object userObject)
    {
        // The display name follows the new user object, which must be non-null.
        super.setUserObject(userObject);
        displayName = userObject.toString();
    }

    /**
     * Call this method in the cut and paste operation
     * to update the name of the component again, if this needs
     * to be displayed again.
     */
    public void updateNode()
    {
        if(component != null)
        {
            displayName = component.toString();
        }
    }

    /**
     * @return the icon key of the node.
     */

    public String getIconString()
    {
        return this.iconText;
    }

    
    /**
     * @return the copy type.
     */

    public String getCopyType()
    {
        return this.copyType;
    }

    /**
     * @param copyType  copy type.
     */

    public void setCopyType(String copyType)
    {
        this.copyType = copyType;
    }

    /**
     * @param name the display name of the node.
     */
    public void setDisplayName(String name)
    {
        this.displayName = name;
    }
    
    /**
     * Sets the context for this node
     * @param context
     */
    public void setContext(com.velnerix.aif.kernel.AIFComponentContext context)
    {
        this.context = context;
    }

    /**
     * @return the IMAN component of the node.
     */

    public IMANComponent getComponent()
    {
        return this.component;
    }
    
    /**
     * Gets the context for this node
     * @return the context
     */
    public com.velnerix.aif.kernel.AIFComponentContext getContext()
    {
        return context;
    }

    /**
     * Creates and returns a TreePath instance for this node.
     */
    public TreePath getTreePath()
    {
        TreeNode[] path = getPath();
        return new TreePath(path);
    }

    /**
     * Any exception while reading the class falls back to the type name.
     */
    public String getNodeClass()
    {
        try
        {
            return component.getIMANClass().toString();
        }
        catch(Exception e)
        {
            return component.getType().toString();
        }
    }

    /**
     * Item, ItemRevision and Alias are never copied as objects, nor is any node under a parent
     * named "IMAN_reference", nor an identifier in an "IMAN_aliasid" context. An IMANException
     * gives false. Needs a context and a DeepCopyTreeNode parent.
     */
    public boolean canBeCopiedAsObj()
    {
        IMANComponent comp = this.getComponent();
        String contextClass = getContext().getContext().toString();
        DeepCopyTreeNode parentNode = (DeepCopyTreeNode)this.getParent();
        try
        {
            if(comp.isTypeOf("Item")
            || comp.isTypeOf("ItemRevision")
            || comp.isTypeOf("Alias"))
            {
                return false;
            }
            else if(parentNode.toString().equals("IMAN_reference"))
            {
                return false;
            }
            else if( (comp instanceof IMANComponentIdentifier) && contextClass != null && contextClass.equals("IMAN_aliasid"))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(IMANException e)
        {
        }
        return false;
    }

    /**
     * Only Identifier types are refused; an IMANException gives true.
     */
    public boolean canBeCopiedAsReference()
    {
        try
        {
            IMANComponent comp = this.getComponent();

            if(comp.isTypeOf("Identifier"))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(IMANException e)
        {
            return true;
        }
    }

    /**
     * Sets whether the copy option of this node can be edited;
     * a value of "true" makes it non-editable.
     * @param editable
     */
    public void overrideCopyOption(String editable)
    {
        // Inverted: "true" in any case makes the copy option not editable, any other string makes
        // it editable. The argument must be non-null.
        if(editable.equalsIgnoreCase("true"))
        {
            this.nodeEditable = false;
        }
        else
        {
            this.nodeEditable = true;
        }
    }
    
    /**
     * Returns the boolean value stored in the node object, to track
     * whether the copy option of this node can be edited or not.
     * @return true if the copy option is editable
     */
    public boolean isCopyOptionEditable()
    {
        return nodeEditable;
    }
}
