/*
 * Chooses which display or context panel shows a selected organization object. The constructor
 * builds all nine panels once from the same session, application panel and frame. Each lookup
 * returns one of these shared instances, so a panel keeps its state between selections. The two
 * loadPanel overloads map either a concrete component or a tree node holding a type component to a
 * display panel. loadContextPanel maps a component to one of the three org panels.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

import javax.swing.tree.DefaultMutableTreeNode;

public	class PanelManager
{

	private SitePanel			sitePanel;
	private RolePanel			rolePanel;
    private PersonPanel			personPanel;
    private UserPanel			userPanel;	
    private GroupPanel			groupPanel;
    private VolumePanel			volumePanel;
    private OrgGroupPanel       orgGroupPanel;
    private OrgRolePanel        orgRolePanel;
    private OrgUserPanel        orgUserPanel;
    
	
	public	PanelManager(IMANSession session, OrganizationApplicationPanel orgAppPanel, Frame parentFrame)
	{
		sitePanel=new SitePanel(session,orgAppPanel,parentFrame);
		rolePanel=new RolePanel(session,orgAppPanel,parentFrame);
		personPanel=new PersonPanel(session,orgAppPanel,parentFrame);
		userPanel=new UserPanel(session,orgAppPanel,parentFrame);
		groupPanel=new GroupPanel(session,orgAppPanel,parentFrame);
		volumePanel=new VolumePanel(session,orgAppPanel,parentFrame);
		orgGroupPanel=new OrgGroupPanel(session,orgAppPanel,parentFrame);        
        orgRolePanel=new OrgRolePanel(session,orgAppPanel,parentFrame);
        orgUserPanel=new OrgUserPanel(session,orgAppPanel,parentFrame);
	}
	
	
	
	/**
	 * Tests run in order and the first match wins; a group member is shown in the same user panel
	 * as a user. Returns null for any other kind, including null input, so callers must handle
	 * null.
	 */
	public AbstractDisplayPanel	loadPanel(IMANComponent comp)
	{
		if(comp instanceof IMANComponentSite)
		{
			return sitePanel;
		}
		else if(comp instanceof IMANComponentRole)
		{
			return rolePanel;
		}
		else if(comp instanceof IMANComponentGroupMember)
		{
			return userPanel;
		}
		else if(comp instanceof IMANComponentUser)
		{
			return userPanel;
		}	
		else if(comp instanceof IMANComponentPerson)
		{
			return personPanel;
		}
		else if(comp instanceof IMANComponentGroup)
		{
			return groupPanel;
		}
		else if(comp instanceof IMANComponentVolume)
		{
			return volumePanel;
		}
		
		return null;
	}
	
	
	
	/**
	 * Handles tree nodes that stand for object types rather than instances, and only AIFTreeNode
	 * nodes are examined. There is no group-member case here; any other node or component type
	 * yields null.
	 */
	public AbstractDisplayPanel	loadPanel(DefaultMutableTreeNode dmtn)
	{
		InterfaceAIFComponent comp; 
		if(dmtn instanceof AIFTreeNode)
		{
			comp=((AIFTreeNode) dmtn).getComponent();
			if(comp instanceof IMANComponentSiteType)
			{
				return sitePanel;
			}
			else if(comp instanceof IMANComponentRoleType)
			{
				return rolePanel;
			}
			else if(comp instanceof IMANComponentUserType)
			{
				return userPanel;
			}	
			else if(comp instanceof IMANComponentPersonType)
			{
				return personPanel;
			}
			else if(comp instanceof IMANComponentGroupType)
			{
				return groupPanel;
			}
			else if(comp instanceof IMANComponentVolumeType)
			{
				return volumePanel;
			}
		
		}
		return null;
	}
    
    /**
     * Only groups, roles and group members get their own context panel. Any other component, and
     * null because instanceof is false for null, falls back to the group context panel, so this
     * never returns null.
     */
    public AbstractContextPanel loadContextPanel(IMANComponent component)
    {
        if(component instanceof IMANComponentGroup)
        {
            return orgGroupPanel;
        }
        else if(component instanceof IMANComponentRole)
        {
            return orgRolePanel;
        }
        else if(component instanceof IMANComponentGroupMember)
        {
            return orgUserPanel;
        }
        else
            return orgGroupPanel;
        
    }
}
