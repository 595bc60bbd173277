package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSignoffOriginType;
import com.velnerix.util.ArraySorter;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A object wrapper which houses a signoff object and it's corresponding
 * reveiwers or acknowloggers in a tree view.
 * 
 */
public class SignoffTreeNode extends DefaultMutableTreeNode 
    implements Comparable 
{

    /**
     * Type codes use the same numbers as SignoffEditPanel.ACTION_REVIEW, ACKNOWLEDGE and NOTIFY.
     * There is no perform code here.
     */
    public static final int REVIEW = 1;
    public static final int ACKNOW = 2;
    public static final int NOTIFY = 3;
	/**
	 * Stays -1 until setType receives one of REVIEW, ACKNOW or NOTIFY.
	 */
	protected int type = -1;
    protected IMANSignoffOriginType signOffType = null;
    protected ImageIcon nodeIcon = null;
    protected String parentName = null;
    protected boolean bAddVisible = false;
	protected boolean bRemoveVisible = false;
	protected boolean bModifyVisible = false;
	protected boolean bAddEnabled = false;
	protected boolean bRemoveEnabled = false;
	protected boolean bModifyEnabled = false;
    /**
     * @param userObject
     * @param allowsChildren
     * @param icon
     */
    public SignoffTreeNode(Object userObject, boolean allowsChildren, ImageIcon icon) 
    {
        super(userObject, allowsChildren);
        nodeIcon = icon;
    }

    /**
     * @param userObject
     * @param icon
     */
    public SignoffTreeNode(Object userObject, ImageIcon icon) 
    {
        this(userObject, true, icon);
    }    

    /**
     * @param userObject
     */
    public SignoffTreeNode(Object userObject) 
    {
        this(userObject, true, null);
    }    

    /** 
     * Returns the icon.
     * @return ImageIcon
     */
    public ImageIcon getIcon() 
    {
        return nodeIcon;
    }

    /**
     * Sets the icon.
     * @param icon The icon to set
     */
    public void setIcon(ImageIcon icon) 
    {
        nodeIcon = icon;
    }
    /**
     * Sets the parent node name.
     * @param name
     */
    public void setParentName(String name) 
    {
        parentName = name;
    }
    /**
     * Returns the parent node name.
     * @return String
     */
    public String getParentName() 
    {
        return parentName;
    }
    
    /**
     * Prefixes the parent name when there is one. Example: parent "Review" and node "smith" give
     * "Review - smith".
     */
    public String getNodeFullName()
    {
        String nodeFullName="";
        if (parentName != null)
        {
            nodeFullName = (new StringBuffer(parentName)).append(" - ").append(toString()).toString();
        }
        else 
            nodeFullName = toString();
        
        return nodeFullName;
    }

    /**
     * Returns the task signoff wrapped.
     * @return TaskSignoff
     */
    public TaskSignoff getTaskSignoff()
    {
        if (userObject instanceof TaskSignoff)
        {
            return (TaskSignoff)userObject;
        }
        return null;
    }

    /**
     * Returns the task wrapped.
     * @return IMANComponentTask
     */
    public IMANComponentTask getTask()
    {
        if (userObject instanceof TaskSignoff)
        {
            return ((TaskSignoff)userObject).getTask();
        }
        return null;
    }

    /**
     * Returns the signoff object wrapped.
     * @return IMANComponentSignoff
     */
    public IMANComponentSignoff getSignoff()
    {
        // Returns a signoff wrapped directly or one held by a TaskSignoff. Any other user object
        // gives null.
        if (userObject instanceof IMANComponentSignoff)
        {
            return (IMANComponentSignoff)userObject;
        }
        else if (userObject instanceof TaskSignoff)
        {
            return getTaskSignoff().getSignoff();
        }
        return null;
    }

    /**
     * Returns the profile wrapped.
     * @return IMANComponentProfile
     */
    public IMANComponentProfile getProfile()
    {
        if (userObject instanceof IMANComponentProfile)
        {
            return (IMANComponentProfile)userObject;
        }
        return null;
    }

    /**
     * Returns our IMANComponent that our user object represents.
     * @return IMANComponent
     */
    public IMANComponent getIMANComponent()
    {
        // A user object that is itself an IMANComponent takes precedence. Otherwise this falls
        // back to the TaskSignoff's signoff, or null.
        if (userObject instanceof IMANComponent)
        {
            return (IMANComponent)userObject;
        }
        TaskSignoff o = getTaskSignoff();
        return (o == null ? null : o.getSignoff());
    }

    public IMANSignoffOriginType getSignoffType() 
    {
        return signOffType;
    }
    /**
     * Sets the signoff origin type.
     * @param type The signOffType to set
     */
    public void setSignoffType(IMANSignoffOriginType type)
    {
        this.signOffType = type;
    }
    /**
     * Sets the addVisible.
     * @param addVisible The addVisible to set
     */
    public void setAddVisible(boolean addVisible) {
        bAddVisible = addVisible;
    }

    /**
     * Sets the modifyVisible.
     * @param modifyVisible The modifyVisible to set
     */
    public void setModifyVisible(boolean modifyVisible) {
        bModifyVisible = modifyVisible;
    }

    /**
     * Sets the removeVisible.
     * @param removeVisible The removeVisible to set
     */
    public void setRemoveVisible(boolean removeVisible) {
        bRemoveVisible = removeVisible;
    }

    /**
     * Sets the addEnabled.
     * @param addEnabled The addEnabled to set
     */
    public void setAddEnabled(boolean addEnabled) {
        bAddEnabled = addEnabled;
    }

    /**
     * Sets the modifyEnabled.
     * @param modifyEnabled The modifyEnabled to set
     */
    public void setModifyEnabled(boolean modifyEnabled) {
        bModifyEnabled = modifyEnabled;
    }

    /**
     * Sets the removeEnabled.
     * @param removeEnabled The removeEnabled to set
     */
    public void setRemoveEnabled(boolean removeEnabled) {
        bRemoveEnabled = removeEnabled;
    }

    /**
     * Returns the addVisible.
     * @return boolean
     */
    public boolean isAddVisible() {
        return bAddVisible;
    }

    /**
     * Returns the modifyVisible.
     * @return boolean
     */
    public boolean isModifyVisible() {
        return bModifyVisible;
    }

    /**
     * Returns the removeVisible.
     * @return boolean
     */
    public boolean isRemoveVisible() {
        return bRemoveVisible;
    }

    /**
     * Returns the addEnabled.
     * @return boolean
     */
    public boolean isAddEnabled() {
        return bAddEnabled;
    }

    /**
     * Returns the modifyEnabled.
     * @return boolean
     */
    public boolean isModifyEnabled() {
        return bModifyEnabled;
    }

    /**
     * Returns the removeEnabled.
     * @return boolean
     */
    public boolean isRemoveEnabled() {
        return bRemoveEnabled;
    }

    /**
     * Sets the add/modify/remove enabled/visible flags at once.
     * @param addVisible The addVisible to set
     * @param addEnabled The addEnabled to set
     * @param removeVisible The removeVisible to set
     * @param removeEnabled The removeEnabled to set
     * @param modifyVisible The modifyVisible to set
     * @param modifyEnabled The modifyEnabled to set
     */
    public void setValidActions(boolean addVisible, boolean addEnabled, boolean removeVisible, 
                                boolean removeEnabled, boolean modifyVisible, boolean modifyEnabled)
    {
        bAddVisible = addVisible;
        bAddEnabled = addEnabled;
        bRemoveVisible = removeVisible;
        bRemoveEnabled = removeEnabled;
        bModifyVisible = modifyVisible;
        bModifyEnabled = modifyEnabled;
    }
    
    /**
     * Nodes are ordered by toString. When both nodes wrap signoffs, a group-member signoff sorts
     * before a resource-pool one whatever the names. Example: member "Zed" against pool "Abc"
     * gives -1. If getMember fails, the name order is kept.
     */
    public int compareTo(Object other)
    {
        int o = toString().compareTo(other.toString());
        if (other instanceof SignoffTreeNode)
        {
            SignoffTreeNode otherNode = (SignoffTreeNode)other;
            IMANComponentSignoff thisSignoff = getSignoff();
            IMANComponentSignoff otherSignoff = otherNode.getSignoff();
            if (thisSignoff != null && otherSignoff != null)
            {
                try
                {
                    IMANComponent thisSO = thisSignoff.getMember();
                    IMANComponent otherSO = otherSignoff.getMember();
                    if (thisSO instanceof IMANComponentGroupMember 
                        && otherSO instanceof IMANComponentResourcePool)
                        o = -1;
                    else if (otherSO instanceof IMANComponentGroupMember 
                        && thisSO instanceof IMANComponentResourcePool)
                        o = 1;
                }
                catch(Exception e){}
            }
        }
        return o;
    }
        
    public void sortChildren()
    {
        ArraySorter.sort(children);
    }
    
    /**
     * Returns the child's index after the sort, which can differ from where add put it.
     */
    public int addNodeWithSort(MutableTreeNode newChild)
    {
        add(newChild);
        ArraySorter.sort(children);
        return children.indexOf(newChild);
    }

    /**
     *	Returns the type attribute of the SignoffTreeNode object
     *
     *	@return		int
     */
	public int getType()
	{
		// A wrapped TaskSignoff's type takes precedence over the local field.
		if (getTaskSignoff() != null)
        {
			return getTaskSignoff().getType();
        }
        return type;
	}

    /**
     *	Sets the type attribute of the SignoffTreeNode object
     *
     *	@param		i int
     */
	public void setType(int i)
	{
		// Only REVIEW, ACKNOW and NOTIFY are stored locally. Any value is still passed on to a
		// wrapped TaskSignoff.
		if((i == ACKNOW) || (i == NOTIFY) || (i == REVIEW))
        {
            type = i;
        }
        if (getTaskSignoff() != null)
        {
            getTaskSignoff().setType(i);
        }
	}


}
