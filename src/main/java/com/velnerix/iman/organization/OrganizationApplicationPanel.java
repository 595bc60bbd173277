/*
 * Lays out the organization administration screen: a context tree and a list tree stacked on the
 * left, and a right panel that shows a detail panel for whatever is selected. Listeners on the two
 * trees keep only one tree selected at a time; each clears the other tree's selection before
 * rebuilding the right panel through the PanelManager. The PanelManager and the read-only flag are
 * set in startInitializeOperation, which must run before any tree selection because both listeners
 * use panelManager. In every path shown, a loaded panel's Create and Modify buttons are disabled.
 * Add, Remove, Delete and Clear follow the read-only flag and the selected node.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrgTreePanel;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSiteInfo;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.iman.organization.organizationlist.OrganizationListTree;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OrganizationApplicationPanel extends JPanel
{
	/**
	 * Upper tree, taken from the OrgTreePanel; its selection leads to context panels
	 * (AbstractContextPanel) through initRightPanel.
	 */
	protected OrganizationTree contextTree;

	/**
	 * Lower tree; its selection leads to display panels (AbstractDisplayPanel) through
	 * OrgTreeEventHandler.
	 */
	protected OrganizationListTree orgListTree;

	/**
	 * Holds at most one child, at index 0, which is the current detail panel; it is emptied before
	 * each rebuild.
	 */
	protected JPanel rightPanel;

	protected IMANSession session;

	protected OrganizationApplication application;

	/**
	 * Null until startInitializeOperation; every panel load goes through it.
	 */
	protected PanelManager panelManager;

	/**
	 * True when the user lacks DBA privilege; while it is true, Add, Remove, Delete and Clear are
	 * never enabled.
	 */
	protected boolean readOnlyFlag = false;

	protected Registry appReg;

	public OrganizationApplicationPanel(OrganizationApplication app)
	{
		// Passing true makes the JPanel double-buffered.
		super(true);
		this.application = app;
		appReg = Registry.getRegistry(this);
		this.session = (IMANSession) application.getSession();
		// Builds the layout at once, but panels cannot be loaded until startInitializeOperation
		// creates the PanelManager.
		intializePanel();
	}

	public void intializePanel()
	{
		SplitPane main;
		SplitPane treeSplit;
		OrgTreePanel contextTreePanel;
		JScrollPane listTreeScrollPane;

		main = new SplitPane(SplitPane.HORIZONTAL);
		treeSplit = new SplitPane(SplitPane.VERTICAL);

		contextTreePanel = new OrgTreePanel(application.getDesktop(),session);
		contextTreePanel.showGroupMemberButton();

		contextTree = contextTreePanel.getOrgTree();
		// Both trees use single selection, so the handlers only need to read the lead path.
		contextTreePanel.setOrgTreeSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		orgListTree = new OrganizationListTree(session);
		
		listTreeScrollPane = new JScrollPane(orgListTree);
		orgListTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeSplit.setDividerSize(2);
		treeSplit.setDividerLocation(0.65);
		treeSplit.setTopComponent(contextTreePanel);
		treeSplit.setBottomComponent(listTreeScrollPane);

		rightPanel = new JPanel();
		main.setDividerSize(2);
		main.setDividerLocation(0.30);
		main.setLeftComponent(treeSplit);
		main.setRightComponent(rightPanel);

		setLayout(new BorderLayout());
		add("Center", main);

		// Each handler clears the other tree's selection. That fires the other tree's listener
		// with a null new lead path, which disables the old panel's buttons before the new panel
		// replaces it.
		TreeSelectionListener listener = new OrgContextTreeEventHandler();
		contextTree.addTreeSelectionListener(listener);

		listener = new OrgTreeEventHandler();
		orgListTree.addTreeSelectionListener(listener);
		// A press on the context tree while the list tree holds a selection clears that selection.
		// It then rebuilds the right panel from the context tree's existing selection, because
		// initRightPanel(null) falls back to that path.
		contextTree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (((IMANTree) e.getSource()) instanceof OrganizationTree)
				{
					if (orgListTree.getSelectionCount() > 0)
					{
						orgListTree.getSelectionModel().clearSelection();
						initRightPanel(null);
					}
				}
			}
		});
	}


	/**
	 * Rebuilds the right panel as a context panel for the given path, or for the context tree's
	 * current selection when the argument is null. With no path at all it returns and leaves the
	 * panel untouched.
	 */
	private void initRightPanel(TreePath selPath)
	{
		if (selPath == null)
			selPath = contextTree.getSelectionPath();
		if (selPath==null)
			return ;
		
		final DefaultMutableTreeNode lastElem = (DefaultMutableTreeNode) selPath.getLastPathComponent();

		if(lastElem==null)
			return;
		
		rightPanel.removeAll();
		rightPanel.validate();
		rightPanel.repaint();

		AbstractContextPanel tempRightPanel=null;
		// The root maps to a context panel with no group, role or member, and none of its edit
		// buttons are enabled.
		if (lastElem.isRoot())
		{
			tempRightPanel = panelManager.loadContextPanel(null);
			tempRightPanel.getCreateButton().setEnabled(false);
			tempRightPanel.getModifyButton().setEnabled(false);
			tempRightPanel.setComponent(null, null, null);
		}
		else
		{
			OrgObject currentOrg = contextTree.getSelectedObject();

			if (currentOrg != null)
			{
				IMANComponent target = currentOrg.getComponent();

				tempRightPanel = panelManager.loadContextPanel(target);
				tempRightPanel.getCreateButton().setEnabled(false);
				tempRightPanel.getModifyButton().setEnabled(false);

				// The three setComponent shapes follow the depth of the selection: a group alone,
				// a role with its group, or a group member with its group and role, all read from
				// the OrgObject.
				if (target instanceof IMANComponentGroup)
				{
					tempRightPanel.setComponent((IMANComponentGroup) target, null, null);

				}
				else if (target instanceof IMANComponentRole)
				{
					tempRightPanel.setComponent(currentOrg.getGroup(), (IMANComponentRole) target, null);
				}
				else if (target instanceof IMANComponentGroupMember)
				{
					tempRightPanel.setComponent(currentOrg.getGroup(), currentOrg.getRole(),
							(IMANComponentGroupMember) target);
				}

				if (!readOnlyFlag)
				{
					if (target != null)
					{
						tempRightPanel.getAddButton().setEnabled(true);
						// Levels count from the root at 0, so a node directly under the root
						// (level 1) cannot be removed, while a level 2 node can.
						if (lastElem.getLevel() == 1)
							tempRightPanel.getRemoveButton().setEnabled(false);
						else
							tempRightPanel.getRemoveButton().setEnabled(true);
					}
				}
			}
			else
			{
				// The loaded panel is never added, so with no selected OrgObject the right panel
				// stays empty after the earlier removeAll.
				tempRightPanel = panelManager.loadContextPanel(null);
				return;
			}
		}
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add("Center", tempRightPanel);

		rightPanel.validate();
		rightPanel.repaint();
		validate();
		repaint();
	}


	public void initializeDisplay()
	{
	}


	/**
	 * Order matters: panelManager must exist before setSelectionRow(0), because selecting the
	 * first row fires OrgContextTreeEventHandler, which calls initRightPanel and loads a panel
	 * through panelManager.
	 */
	public void startInitializeOperation()
	{
		readOnlyFlag = !application.isDBAPrivileged();

		panelManager = new PanelManager(session, this, application.getDesktop());
		contextTree.setSelectionRow(0);

		// set application status to ready

		Registry localRegistry = Registry.getRegistry(this);
		application.getDesktop().setMessage(localRegistry.getString("welcome.MESSAGE"));
	}


	public boolean getReadOnlyFlag()
	{
		return readOnlyFlag;
	}


	/**
	 * Applies the new flag to the panel already shown, without reloading it from either tree.
	 */
	public void setReadOnlyFlag(boolean readOnly)
	{
		this.readOnlyFlag = readOnly;
		// The right panel may be empty, in which case there is nothing to redraw.
		JPanel panel = rightPanel.getComponentCount() > 0 ? (JPanel) rightPanel.getComponent(0) : null;

		if (panel != null)
		{
			if (panel instanceof AbstractDisplayPanel)
			{
				AbstractDisplayPanel ad = (AbstractDisplayPanel) panel;

				ad.getCreateButton().setEnabled(false);
				ad.getModifyButton().setEnabled(false);
				// Calling setComponent again with the panel's own stored target refreshes its
				// content under the new flag.
				ad.setComponent(ad.targetComp);

				if (this.readOnlyFlag || ad.targetComp == null)
				{
					ad.getDeleteButton().setEnabled(false);
					ad.getClearButton().setEnabled(false);
				}
				else
				{
					ad.getDeleteButton().setEnabled(true);
					ad.getClearButton().setEnabled(true);
				}
			}
			else if (panel instanceof AbstractContextPanel)
			{
				AbstractContextPanel ad = (AbstractContextPanel) panel;

				// Each concrete context panel gets back its own stored group, role and member, in
				// the same shapes that initRightPanel uses.
				ad.getCreateButton().setEnabled(false);
				ad.getModifyButton().setEnabled(false);

				if (ad instanceof OrgGroupPanel)
					ad.setComponent(((OrgGroupPanel) ad).getTargetGroup(), null, null);
				else if (ad instanceof OrgRolePanel)
					ad.setComponent(((OrgRolePanel) ad).getTargetGroup(), ((OrgRolePanel) ad).getTargetRole(), null);
				else if (ad instanceof OrgUserPanel)
					ad.setComponent(((OrgUserPanel) ad).getTargetGroup(), ((OrgUserPanel) ad).getTargetRole(), ((OrgUserPanel) ad).getTargetGroupMember());

				if (!this.readOnlyFlag && ad.targetComp != null)
				{
					ad.getAddButton().setEnabled(true);
					// The Remove rule comes from the context tree's current node, because the
					// level check needs a tree node.
					final DefaultMutableTreeNode lastElem = (DefaultMutableTreeNode) contextTree.getLastSelectedPathComponent();
					if (lastElem != null)
					{
						if (lastElem.getLevel() == 1)
							ad.getRemoveButton().setEnabled(false);
						else
							ad.getRemoveButton().setEnabled(true);
					}
				}
			}
		}
	}


	public OrganizationTree getOrganizationTree()
	{
		return contextTree;
	}


	public OrganizationListTree getOrganizationListTree()
	{
		return orgListTree;
	}


	public void refresh()
	{
		contextTree.refresh();
		orgListTree.refresh();
	}

	/**
	 * A null new lead means the selection was cleared, for instance by OrgTreeEventHandler, so the
	 * context panel being shown loses Add and Remove.
	 */
	private class OrgContextTreeEventHandler implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent tse)
		{
			if (tse.getNewLeadSelectionPath() != null)
			{
				orgListTree.getSelectionModel().clearSelection();
				final TreePath selPath = tse.getPath();
				initRightPanel(selPath);
			}
			else
			{
				if (rightPanel.getComponentCount() > 0)
				{
					Component c = rightPanel.getComponent(0);

					if (c != null && c instanceof AbstractContextPanel)
					{
						((AbstractContextPanel) c).getAddButton().setEnabled(false);
						((AbstractContextPanel) c).getRemoveButton().setEnabled(false);
					}
				}
			}
		}
	}




	/**
	 * Handles list-tree selections by resolving the node to an IMANComponent and loading a display
	 * panel for it.
	 */
	private class OrgTreeEventHandler implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent tse)
		{
			if (tse.getNewLeadSelectionPath() != null)
			{
				contextTree.getSelectionModel().clearSelection();
				final DefaultMutableTreeNode lastElem = (DefaultMutableTreeNode) tse.getPath().getLastPathComponent();

				rightPanel.removeAll();
				rightPanel.validate();
				rightPanel.repaint();

				if (!lastElem.isRoot())
				{
					AbstractDisplayPanel tempRightPanel = null;

					IMANComponent target = null;
					// Level 1 nodes go to loadPanel as the node itself, with target left null, so
					// their Delete and Clear stay disabled.
					if( lastElem.getLevel() == 1 )
					{
						
						tempRightPanel = panelManager.loadPanel(lastElem);
					}
					else
					{
						// A String node is resolved with its parent's text as the type title and
						// its own text as the name.
						if (lastElem.getUserObject() instanceof String)
						{

							final String name = (String) lastElem.getUserObject();
							final String type = lastElem.getParent().toString();
							target = findComponent(type, name);
							// Caching the looked-up component in the node means the next selection
							// of it takes the IMANComponent branch. A failed lookup keeps the name.
							if (target != null)
								lastElem.setUserObject(target);
						}
						else if(lastElem.getUserObject() instanceof IMANSiteInfo)
						{
							final IMANSiteInfo info = (IMANSiteInfo) lastElem.getUserObject();
							target = findComponent(info);
							if (target != null)
								lastElem.setUserObject(target);
						}
						else if(lastElem.getUserObject() instanceof IMANComponent)
						{
							// Reads the component through IMANTreeNode.getComponent rather than
							// from the user object.
							target = (IMANComponent) ((IMANTreeNode)lastElem).getComponent();
						}
						else if (lastElem.getUserObject() instanceof NameIconIdStruct )
						{
							// Unlike the String and site branches, the result is not stored back
							// in the node, so each selection repeats the lookup.
							final String name = ((NameIconIdStruct) lastElem.getUserObject()).getObjectName();
                            final IMANTreeNode parentElem = (IMANTreeNode) lastElem.getParent();
                            String type = "";
                            // The type comes from the parent's struct name when the parent also
                            // holds a struct, and otherwise from the parent's text.
                            if(parentElem.getUserObject() instanceof NameIconIdStruct)
                                type = ((NameIconIdStruct)parentElem.getUserObject()).getObjectName();
                            else
                                type = parentElem.toString();
							target = findComponent(type, name);
						}

						// A null target still reaches loadPanel; whether a panel is shown depends
						// on what it returns.
						tempRightPanel = panelManager.loadPanel(target);
					}

					if(tempRightPanel!=null)
					{
						tempRightPanel.getCreateButton().setEnabled(false);
						tempRightPanel.getModifyButton().setEnabled(false);
						tempRightPanel.setComponent(target);

						if (readOnlyFlag || target == null)
						{
							tempRightPanel.getDeleteButton().setEnabled(false);
							tempRightPanel.getClearButton().setEnabled(false);
						}
						else
						{
							tempRightPanel.getDeleteButton().setEnabled(true);
							tempRightPanel.getClearButton().setEnabled(true);
						}

						rightPanel.setLayout(new BorderLayout());
						rightPanel.add("Center", tempRightPanel);
					}
					
				}

				// Runs even when the root is selected, so the emptied right panel is redrawn.
				rightPanel.validate();
				rightPanel.repaint();
				validate();
				repaint();
			}
			else
			{
				// Reached when the selection is cleared, for instance by
				// OrgContextTreeEventHandler; the display panel being shown loses Delete and
				// Clear.
				if (rightPanel.getComponentCount() > 0)
				{
					Component c = rightPanel.getComponent(0);

					if (c != null && c instanceof AbstractDisplayPanel)
					{
						((AbstractDisplayPanel) c).getDeleteButton().setEnabled(false);
						((AbstractDisplayPanel) c).getClearButton().setEnabled(false);
					}
				}
			}
		}
	}




	/**
	 * Returns true only when the group is the session group (element 0 of the session information)
	 * or one of its descendants, and the session user holds a privileged membership in that
	 * session group. Any other IMANException here gives false after printing the trace.
	 */
	protected boolean isGroupAdmin(IMANComponentGroup group)
	{
		boolean boo = false;
		try
		{
			final IMANComponentGroup adminGroup = (IMANComponentGroup) session.getUserSessionInformation().elementAt(0);
			final IMANComponentUser adminUser = session.getUser();
			IMANComponent parent = null;

			parent = group;

			// walk up the group hierarchy looking for the session's group
			boolean adminFound = false;
			try
			{
				// Example: for group C whose parent is B, and B's parent is A, the session group,
				// the loop checks B, moves to B, then finds A. The match uses reference equality
				// (==).
				while (!adminFound && parent != null)
				{
					final IMANComponent grandParent = parent.getReferenceProperty("parent");
					if (grandParent == adminGroup)
						adminFound = true;
					else
						parent = grandParent;
				}
			}
			catch (final IMANException e)
			{
				// A failure partway up the chain counts as not found instead of ending the whole
				// check.
				adminFound = false;
			}

			if (group == adminGroup || adminFound)
			{
				final IMANComponentGroupMemberType gmt = (IMANComponentGroupMemberType) session.getTypeComponent("GroupMember");
				// Fetches the session user's membership rows in the session group; one row with
				// getPriv true is enough.
				final IMANComponentGroupMember adminGroupAdmins[] = gmt.getGroupMembers(adminUser, adminGroup, null);
				if (adminGroupAdmins != null && adminGroupAdmins.length != 0)
				{
					for (int i = 0; i < adminGroupAdmins.length; i++)
					{
						if (adminGroupAdmins[i].getPriv())
						{
							boo = true;
							break;
						}
					}
				}
			}
		}
		catch (final IMANException e)
		{
			e.printStackTrace();
		}
		return boo;
	}

	/**
	 * Finds the site component by site ID through the POM_imc type; on IMANException it prints the
	 * trace and returns null.
	 */
	protected IMANComponent findComponent(IMANSiteInfo info)
	{
		IMANComponent target = null;
		try
		{
			target = ((IMANComponentSiteType) session.getTypeComponent("POM_imc")).find(info.getSiteID());
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}

		return target;
	}


	/**
	 * Compares the category title case-insensitively with the registry strings and calls the find
	 * of the matching type. An unknown title returns null, and so does an IMANException, without
	 * printing a trace.
	 */
	protected IMANComponent findComponent(String type, String name)
	{
		final Registry localRegistry = Registry.getRegistry(this);
		IMANComponent target = null;

		try
		{
			if(type.equalsIgnoreCase(localRegistry.getString("groups.TITLE")) )
			{
				final IMANComponentGroupType gT = (IMANComponentGroupType) session.getTypeComponent("Group");
				// The group is looked up with a period appended to the name.
				target = gT.find(name + ".");				
			}
			else if(type.equalsIgnoreCase(localRegistry.getString("roles.TITLE")))
			{
				final IMANComponentRoleType rT = (IMANComponentRoleType) session.getTypeComponent("Role");
				target = rT.find(name);				
			}
			else if( type.equalsIgnoreCase( localRegistry.getString("users.TITLE")))
			{
				final IMANComponentUserType uT = (IMANComponentUserType) session.getTypeComponent("User");
				// The node text is a formatted string; only the user ID taken from it is searched.
				target = uT.find(IMANComponentUser.getUserIdFromFormattedString(name));
			}
			else if( type.equalsIgnoreCase( localRegistry.getString("persons.TITLE")))
			{
				final IMANComponentPersonType uT = (IMANComponentPersonType) session.getTypeComponent("Person");
				target = uT.find(name);
			}
			else if( type.equalsIgnoreCase( localRegistry.getString("volumes.TITLE") ))
			{
				final IMANComponentVolumeType vT = (IMANComponentVolumeType) session.getTypeComponent("ImanVolume");
				target = vT.find(name);
			}			
		}
		catch (final IMANException imge)
		{
			target = null;
		}
		
		return target;
	}

}// end of OrganizationApplicationPanel
