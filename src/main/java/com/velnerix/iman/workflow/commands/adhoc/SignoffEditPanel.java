/*
 * Lets a user pick or edit a signoff member, either as an address list or as a group, role and
 * user choice. The constructor builds an icon header. getPanel then stacks an address-list
 * chooser, made of a combo and a sorted member list, above an OrgComboPanel that also holds a
 * hidden action chooser. setComponent loads an existing signoff, profile, address list or
 * origin-type marker and shows the matching half. setNewComponent prepares a new member and
 * reveals the action chooser. Org-panel selections are applied through operations queued on the
 * session. getNewMember and getActionType later read back what the visible half selects.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.addresslist.AddressMember;
import com.velnerix.iman.commands.addresslist.MemberListRenderer;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentAliasListType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentResourcePoolType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSignoffOriginType;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SignoffEditPanel extends JPanel 
{   
    /**
     * Type lookups filled by the constructor; each stays null if its lookup throws, since the
     * exception is only printed.
     */
    protected IMANComponentUserType userType=null;
protected IMANComponentGroupType groupType=null;
protected IMANComponentGroupMemberType groupMemberType=null;
protected IMANComponentResourcePoolType resourcePoolType=null;
protected IMANComponentAliasListType aliasType=null;
/**
 * Holds what the last setComponent(Object) call received: an address list, a signoff, a profile,
 * an IMANSignoffOriginType marker or null. getNewMember compares against it.
 */
protected Object component = null;
protected IMANSession session;

protected OrgComboPanel orgPanel = null;
protected JList memberList;
protected SearchableComboBox addressListCombo;
protected JLabel addressListField;
protected JPanel addressListPanel;

protected JLabel iconLabel;


protected Registry r=null;

    protected JList actionList = null;
    private JLabel actionLabel = null;
    JScrollPane listScroller = null;
    DefaultListModel actionListModel = null;


    /**
     * Action codes stored as Integers in the action list; the values 1, 2 and 3 match
     * SignoffTreeNode's REVIEW, ACKNOW and NOTIFY constants.
     */
    static final int ACTION_PERFORM = 0;
    static final int ACTION_REVIEW = 1;
    static final int ACTION_ACKNOWLEDGE = 2;    
    static final int ACTION_NOTIFY = 3;

    /**
     * Default user handed to the org panel when the loaded member carries no user of its own.
     */
    protected IMANComponentUser currentUser;


	public SignoffEditPanel(IMANSession session) 
	{
		r = Registry.getRegistry(this);
		this.session = session;	
		try
		{
			userType = (IMANComponentUserType)session.getTypeComponent("User");
			groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
			aliasType = (IMANComponentAliasListType)session.getTypeComponent("ImanAliasList");
			groupMemberType = (IMANComponentGroupMemberType)session.getTypeComponent("GroupMember");
			resourcePoolType = (IMANComponentResourcePoolType)session.getTypeComponent("ResourcePool");
			
			currentUser = session.getUser();
		}
		catch(IMANException e){e.printStackTrace();}
		
        // orgPanel must exist before getPanel runs below, because getPanel adds it to the panel it
        // returns and hides it.
        orgPanel = new OrgComboPanel(session);
                
        
            actionListModel = new DefaultListModel();
            actionList = new JList(actionListModel);
            actionList.setCellRenderer(new ActionListRenderer());
            actionList.setCellRenderer(new ActionListRenderer());
            actionList.setVisibleRowCount(4);
        
            // Copies the list's preferred size and fixes only the width at 160 pixels, keeping the
            // height the list reports.
            Dimension std = new Dimension(actionList.getPreferredSize()); 
        std.width=160;  
        actionList.setPreferredSize(std); 
            listScroller = new JScrollPane(actionList);
                listScroller.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                listScroller.validate();
                listScroller.repaint();
                
            actionLabel = new JLabel (r.getString("action")); 

            orgPanel.add("4.1.right.center.preferred.preferred",actionLabel);
            orgPanel.add("4.2.left.center.preferred.preferred",listScroller);
            
            // the action chooser is only shown for new signoffs
            actionLabel.setVisible(false);
            actionList.setVisible(false);
            listScroller.setVisible(false);

        setLayout(new VerticalLayout());
        iconLabel =new JLabel("",JLabel.CENTER);
		add("top.nobind.left",iconLabel);
        add("top.bind",new Separator());
		// getPanel also creates addressListPanel, addressListCombo, addressListField and
		// memberList, which later methods use without null checks.
		JPanel panel = getPanel();
		if (panel!=null)
		{
			add("unbound.bind",panel);
		}
	}

	/**
	 * The org panel shows only for a non-null component that is neither an address list nor the
	 * PROFILE marker, and the address list panel shows exactly when isAddressList holds. Enability
	 * is reset to true first so a signoff with an address-list origin loaded earlier does not
	 * leave the panel disabled. Example: passing IMANSignoffOriginType.ALIASLIST shows the address
	 * panel, yet still falls through to setOrgPanelSelection with no group or role and the current
	 * user.
	 */
	public void setComponent(Object component)
	{		
		this.component = component;
		boolean isAddressList = component instanceof IMANComponentAliasList 
        || component == IMANSignoffOriginType.ALIASLIST ;
		
        orgPanel.setVisible(
            !isAddressList && component !=null 
            && component != IMANSignoffOriginType.PROFILE);
        addressListPanel.setVisible(isAddressList);

        orgPanel.setPanelEnability(true);
        
		if (component instanceof IMANComponentAliasList)
		{
			setComponent((IMANComponentAliasList)component);
		}
		else if (component!=null)
		{
            IMANComponentUser user = currentUser;
			IMANComponentGroup group = null;
			IMANComponentRole role=null;
            
            IMANComponentGroup allowedGroup = null;
            IMANComponentRole allowedRole = null;
			boolean allsubgrp=false;
            
			try
			{
				// For a signoff, the member decides the seed values: a group member gives group,
				// role and user, a resource pool gives group and role with no user, and any other
				// member keeps the current user.
				if (component instanceof IMANComponentSignoff)
				{
                    IMANComponentSignoff signoff = (IMANComponentSignoff)component;
					IMANComponent o = signoff.getMember();
					if (o instanceof IMANComponentGroupMember)
					{
						IMANComponentGroupMember mem = (IMANComponentGroupMember)o;
						group = mem.getGroup();
						role = mem.getRole();
						user = mem.getUser();
					}
					else if (o instanceof IMANComponentResourcePool)
					{
						IMANComponentResourcePool rp = (IMANComponentResourcePool)o;
						group = rp.getGroup();
						role = rp.getRole();
						user = null;
					}
                    IMANSignoffOriginType originType = signoff.getOriginType();
                    // Signoffs that came from a profile or an address list are pinned to their own
                    // group and role; for an address-list origin the whole org panel is also
                    // disabled.
                    if (originType == IMANSignoffOriginType.PROFILE 
                        || originType == IMANSignoffOriginType.ALIASLIST)
                    {
                        allowedGroup = group;
                        allowedRole = role;
                        orgPanel.setPanelEnability(originType != IMANSignoffOriginType.ALIASLIST);
                    }
				}
				else if (component instanceof IMANComponentProfile )
				{
					IMANComponentProfile profile = (IMANComponentProfile)component;
					group = profile.getGroup();
					role = profile.getRole();
                    allowedGroup = group;
                    allowedRole = role;
					allsubgrp = profile.isSubgroupAllowed();
				}
                // Both change flags are true here, so limits come only from the allowed group and
                // role and the panel enability set above.
                setOrgPanelSelection(group, role, user, allowedGroup, allowedRole, allsubgrp, true, true);
            }
            catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 *	Shows the members of the given address list.
	 *	@param addressList
	 */
	public void setComponent(IMANComponentAliasList addressList) 
	{
		((DefaultListModel)memberList.getModel()).
            removeAllElements();
		// A null list leaves the member list empty and the label showing its previous text.
		if (addressList == null)
		{
			return;
		}
		addressListField.setText(addressList.toString());
		try
		{
			String[] members =
            addressList
            .getIMANProperty("listOfMembers")
            .getStringValueArray();
			if (members == null)
			{
				return;
			}
			int len = members.length;
			if (len > 0)
			{
				// Members are inserted one at a time in reverse, but addMemberToList places each
				// insertion in order, so the final order is by type then name regardless of this
				// loop's direction.
				for (int i = len-1; i>=0; i--)
					addMemberToList(new 
                        AddressMember(members[i],getMemberType(members[i]))); 
				memberList.validate();	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
    
	
    /**
     *  Sets up the panel for a new signoff member.
     *
     *@param  component The new member
     *@param  profile The profile the member is chosen for, or null
     *@param  actionVector The selectable action types
     *@param  allowGroupChange Whether the group may be changed
     *@param  allowRoleChange Whether the role may be changed
     */
    public void setNewComponent(
            IMANComponent component,
            IMANComponentProfile profile,
            Vector actionVector,
            boolean allowGroupChange,
            boolean allowRoleChange) {
        // Unlike setComponent, this always shows the org panel and reveals the action chooser.
        // actionVector must not be null and should hold Integer action codes, since the renderer
        // and getActionType cast entries to Integer.
        addressListPanel.setVisible(false);
        orgPanel.setVisible(true);

        orgPanel.setPanelEnability(true);

        actionLabel.setVisible(true);
        actionList.setVisible(true);
        listScroller.setVisible(true);

        actionListModel.removeAllElements();
        actionListModel = (DefaultListModel) actionList.getModel();
        for (int inx = 0; inx < actionVector.size(); inx++) {
            actionListModel.addElement(actionVector.get(inx));
        }
        // Preselecting the first action makes getActionType return it unless the user changes it.
        // An empty vector leaves nothing selected, so getActionType falls back to ACTION_PERFORM.
        if (actionVector.size() > 0) {
            actionList.setSelectedIndex(0);
        }

        Object[] data = null;
        // A bare user is passed with no group, role or restriction and with subgroups allowed.
        if (component != null && component instanceof IMANComponentUser) {
            setOrgPanelSelection(
                    null, null, (IMANComponentUser) component, null, null, true,
                    allowGroupChange, allowRoleChange);
 
        } else if (component != null) {
            IMANComponentUser user = currentUser;
            IMANComponentGroup group = null;
            IMANComponentRole role = null;
            IMANComponentGroup allowedGroup = null;
            IMANComponentRole allowedRole = null;
            boolean allsubgrp = false;
            
            try {
                if (component instanceof IMANComponentGroupMember) {
                    IMANComponentGroupMember mem =
                            (IMANComponentGroupMember) component;
                    group = mem.getGroup();
                    role = mem.getRole();
                    user = mem.getUser();
                    // A group member or resource pool is pinned to its own group and role only
                    // when it was chosen for a profile; otherwise only the caller's change flags
                    // limit editing.
                    if (profile != null)
                    {
                        allowedGroup = group;
                        allowedRole = role;
                        allsubgrp = profile.isSubgroupAllowed();
                    }
                } else if (component instanceof IMANComponentResourcePool) {
                    IMANComponentResourcePool rp =
                            (IMANComponentResourcePool) component;
                    group = rp.getGroup();
                    role = rp.getRole();
                    user = null;
                    if (profile != null) {
                        allowedGroup = group;
                        allowedRole = role;
                        allsubgrp = profile.isSubgroupAllowed();
                    }
                } else if (component instanceof IMANComponentProfile) {
                    IMANComponentProfile p = (IMANComponentProfile) component;
                    group = p.getGroup();
                    role = p.getRole();
                    allowedGroup = group;
                    allowedRole = role;
                    allsubgrp = p.isSubgroupAllowed();
                }
                setOrgPanelSelection(group, role, user, allowedGroup, allowedRole, allsubgrp, allowGroupChange, allowRoleChange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    

    /**
     * Hides both halves and disables the org panel; the action chooser keeps its current
     * visibility.
     */
    public void resetComponentPanel()
    {
        addressListPanel.setVisible(false);
        orgPanel.setVisible(false);

        orgPanel.setPanelEnability(false);
    }

    /**
     * Sets the readOnly of the SignoffEditPanel object
     *
     * @param isReadOnly The new readOnly value
     */
    public void setReadOnly(boolean isReadOnly) {
        //do nothing
    }

    
    /**
     *	Sets the icon shown at the top of the panel.
     *	@see		javax.swing.Icon
     */
	public void setIcon(Icon icon)
	{
		iconLabel.setIcon(icon);
	}

	/**
	 * Builds the address list half and returns a panel stacking it above orgPanel, which starts
	 * hidden. The combo lists every alias list from aliasType.extent(), sorted. If none are found,
	 * or aliasType is null, the combo is empty and gets no listener. Choosing an entry reloads the
	 * member list through setComponent(IMANComponentAliasList).
	 */
	protected JPanel getPanel()
	{

		addressListPanel = new JPanel (new VerticalLayout());
		JPanel appPanel = new JPanel (new HorizontalLayout());
		
		IMANComponent[] list = null;
		
		
		try
		{
			if (aliasType!=null)
			{
				list = aliasType.extent();
			}
		}
		catch(Exception e){e.printStackTrace();}
		
		if( list == null || list.length < 1 )
        {
			addressListCombo = new SearchableComboBox();
		}
		else
		{
            ArraySorter.sort(list);
			addressListCombo = new SearchableComboBox(list);
			addressListCombo.addActionListener(
				new 
					ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							Object o = addressListCombo.getSelectedItem();
							if(o instanceof IMANComponentAliasList)
								setComponent((IMANComponentAliasList)o);
						}
					}
				);
		}

		addressListField = new JLabel();

		appPanel.add("left.nobind", new JLabel(r.getString("addressList")+":"));
		appPanel.add("unbound.bind",addressListCombo);
		
		DefaultListModel listModel = new DefaultListModel();
		memberList = new JList(listModel);
		memberList.setCellRenderer(new MemberListRenderer());
		JScrollPane scrollPane = new JScrollPane(memberList);
		memberList.setVisibleRowCount(15);

		addressListPanel.add("top.bind",appPanel);
		addressListPanel.add("unbound.bind",scrollPane);

		JPanel globalPanel = new JPanel(new VerticalLayout());
		globalPanel.add("unbound.bind", addressListPanel);
		globalPanel.add("unbound.bind", orgPanel);
		orgPanel.setVisible(false);
		// Selecting the first entry up front gives getNewMember an address list to return even if
		// the user never touches the combo.
		if( addressListCombo.getItemCount() > 0 )
        {
			addressListCombo.setSelectedIndex(0);
		}
		
		return globalPanel;
	}

    /**
     * Parameters are final because the queued anonymous operation captures them. The combos are
     * updated inside an operation queued on the session rather than inline, labelled with the
     * registry text settingMemberData.MSG. Nothing happens when orgPanel is null.
     */
    protected void setOrgPanelSelection(
        final IMANComponentGroup group,
        final IMANComponentRole role,
        final IMANComponentUser user,
        final IMANComponentGroup allowedGroup,
        final IMANComponentRole allowedRole,
        final boolean allowSubGroups,
        final boolean allowGroupChange,
        final boolean allowRoleChange)
    {
        if (orgPanel != null)
            session.queueOperation(
                new AbstractAIFOperation(
                    r.getString("settingMemberData.MSG")){
                    public void executeOperation()
                        throws Exception
                    {
                        // Combos are refilled before the role and group enabled flags are applied.
                        orgPanel.updateCombos(
                            group, 
                            role,
                            user, 
                            allowedGroup,allowedRole,allowSubGroups);
                        orgPanel.setRoleEnabled(allowRoleChange);
                        orgPanel.setGroupEnabled(allowGroupChange);
                    }
                }
            );
    }
    
	/**
	 * Keeps the model ordered by member type (users 0, groups 1, address lists 2, others 3) and
	 * then by name, assuming it already is. The new member goes before the first entry of a higher
	 * type, or of the same type with an equal or greater name. Example: with [user ann, group
	 * eng], adding user bob passes ann because bob sorts after it, stops at eng because type 1 is
	 * greater than 0, and lands at index 1.
	 */
	private void addMemberToList(AddressMember newMember)
	{
		DefaultListModel listModel = (DefaultListModel)memberList.getModel();
		int idx = listModel.getSize();
		int mType = newMember.getType();
		String mName = newMember.toString();
		int i = 0;
		for (; i < idx; i++)
		{
			AddressMember member = (AddressMember)listModel.getElementAt(i);
			int mType2 = member.getType();
			String mName2 = member.toString();
			if (mType < mType2)
			{
				break;
			}
			if (mType == mType2 && mName.compareTo(mName2) <= 0)
			{
				break;
			}
		}
		listModel.insertElementAt(newMember,i);
	}

	/**
	 * Tries user, group and alias-list lookups in that order, so a name found as both user and
	 * group counts as a user. A failing lookup is ignored and the next is tried, so each name may
	 * cost up to three lookups.
	 */
	private int getMemberType(String name)
	{
		try
		{
			if (userType.find(name)!=null)
				return 0;
		}
		catch(Exception e){}
		try
		{
			if (groupType.find(name)!=null)
				return 1;
		}
		catch(Exception e){}
		try
		{
			if (aliasType.find(name)!=null)
				return 2;
		}
		catch(Exception e){}
		return 3;
	}

	/**
	 * Returns the member chosen in the visible half. It returns null when nothing is chosen or
	 * when the choice is the same object as the current one. The old member is known only when the
	 * panel was loaded with a signoff; otherwise any valid choice is returned.
	 */
	public IMANComponent getNewMember()
	{
		IMANComponent newMember = null;
		IMANComponent oldMember = null;
        try
		{
			if (component instanceof IMANComponentSignoff)
            {
				oldMember = ((IMANComponentSignoff)component).getMember();
            }
		}
		catch(Exception e){e.printStackTrace();}
		if (addressListPanel.isVisible())
		{
			Object selectedItem = addressListCombo.getSelectedItem();
			if (selectedItem == null)
			{
				return null;
			}
			if(selectedItem instanceof IMANComponentAliasList)			//AddressList
			{
				// Compared against component itself, so choosing again the address list that was
				// loaded yields null.
				if (selectedItem!=component)
				newMember = (IMANComponent) selectedItem;
			}
		}
		else
		{
			IMANComponentGroup group = orgPanel.getSelectedGroup();
            IMANComponentRole role = orgPanel.getSelectedRole();
            IMANComponentUser user = orgPanel.getSelectedUser();
			try
			{
				if (user != null )
				{
					// Only the first matching group member is used. An empty array throws on
					// tArray[0], and the catch below absorbs it, leaving the result null.
					IMANComponentGroupMember[] tArray = 
                        groupMemberType.getGroupMembers(user, group, role);
					if (tArray == null)
					{
						return null;
					}
					if (tArray[0] != oldMember)
					{
						newMember = tArray[0];
					}
				}
				else
				{
					// With no user selected, the member is the resource pool for the chosen group
					// and role.
					IMANComponentResourcePool rp = 
                        resourcePoolType.get(group, role, false);
					if(oldMember != rp)
                    {
						newMember = rp;
                    }
				}
			}
			catch(Exception e){}
		}
		return newMember;
	}

    /**
     *  Gets the actionType attribute of the SignoffEditPanel object
     *
     *@return The actionType value
     */
    public int getActionType() {
        // Falls back to ACTION_PERFORM when the chooser is hidden, as it is until setNewComponent
        // runs, or when nothing is selected.
        int actionType = SignoffEditPanel.ACTION_PERFORM;
        if (actionList.isVisible() && actionList.getSelectedValue() != null) {
            actionType = ((Integer) actionList.getSelectedValue()).intValue();
        }
        return actionType;
    }

    /**
     * Keeps the superclass's selection colors and replaces only the text. Any code other than 0, 1
     * or 3, including ACTION_ACKNOWLEDGE, shows as Acknow; values must be Integers.
     */
    public class ActionListRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            int itemType = ((Integer)value).intValue();
            if(itemType == ACTION_PERFORM)
                this.setText("Perform");
            else if(itemType == ACTION_REVIEW)
                this.setText("Review");
            else if(itemType == ACTION_NOTIFY)
                this.setText("Notify");
            else 
                this.setText("Acknow");
            return this;
        }
    }
}
