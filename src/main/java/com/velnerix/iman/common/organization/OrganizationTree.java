/*
 * Shows an organization as a lazily loaded Swing tree of groups, the roles in each group and the
 * users in each role, fetched by name from the session's Group and GroupMember type components.
 * getChildren sends each expanded node to getChildrenForGroup or getChildrenForRole, which build
 * OrgNodeInfo placeholders and register their icon data with OrgIconHelper, where the cell
 * renderer looks it up by name and type. When a node is selected, getOrgObject turns placeholders
 * into real session components and stores them back on the nodes, so later expansion and rendering
 * must handle both kinds of user object. processComponentEvents listens to session events and
 * renames, repaints, refreshes or inserts nodes, using getFullGroupName to rebuild dotted group
 * paths from the tree itself.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Registered as a component event listener on its own session in initializeTree, so
 * processComponentEvents runs for session events, and the inherited tree machinery calls
 * getChildren and createNode to populate nodes on demand.
 */
public class OrganizationTree extends IMANTree
{
	protected IMANSession session;
	protected Registry appReg;
	/**
	 * When null, the root node holds a title string and its children come from the server's root
	 * group list; when set, the root node holds this group, is loaded like any other group, and
	 * takes part in full group names.
	 */
	private IMANComponentGroup orgRoot = null;

	public OrganizationTree(IMANSession session)
	{
	    this(session, null);
	}

	/**
	 * The renderer is installed before initializeTree runs, and orgRoot must be assigned before
	 * that call because initializeTree and every later getChildren read it.
	 */
	public OrganizationTree(final IMANSession session, IMANComponentGroup orgRt)
	{
		super(session);

		this.session = session;
		// The registry must be loaded before the icon lookup below and before initializeTree reads
		// the title string from it.
		appReg = Registry.getRegistry("com.velnerix.iman.common.organization.organization");

		final ImageIcon rootIcon = appReg.getImageIcon("organization.ICON");
		// The renderer sets an icon on the node itself on every paint. Level 0 first gets the
		// organization icon, but the later type checks can overwrite it: with a fixed orgRoot the
		// root holds an IMANComponentGroup, so it ends up with the group icon from OrgIconHelper
		// instead.
		setCellRenderer(new IMANTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel,
                            expanded, leaf, row, hasFocus);
                AIFTreeNode node = (AIFTreeNode)value;

                if (node.getLevel() == 0)
                    node.setNodeIcon(rootIcon);

                // icon types: 0 = group, 1 = role, 2 = user, 3 = person
                if (node.getUserObject() instanceof IMANComponent)
                {
                    IMANComponent comp = (IMANComponent)node.getUserObject();
                    // These checks are independent ifs rather than else-ifs, so if a component
                    // matched more than one interface, the icon from the last match would be the
                    // one kept.
                    if (comp instanceof IMANComponentUser)
                        node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 2));
                    if (comp instanceof IMANComponentGroup)
                        node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 0));
                    if (comp instanceof IMANComponentRole)
                        node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 1));
                    if (comp instanceof IMANComponentPerson)
                        node.setNodeIcon(OrgIconHelper.getIcon(node.getUserObject().toString(), 3));
                }
                // Placeholders are looked up by their value's text together with their type, which
                // is the same key that the loaders register through addNameIconIdStruct; type 3
                // only ever comes from person components above.
                if (node.getUserObject() instanceof OrgNodeInfo)
                {
                    OrgNodeInfo info = (OrgNodeInfo)node.getUserObject();
                    if (info.getType() == 0)
                        node.setNodeIcon(OrgIconHelper.getIcon(info.getValue().toString(), 0));
                    if (info.getType() == 1)
                        node.setNodeIcon(OrgIconHelper.getIcon(info.getValue().toString(), 1));
                    if (info.getType() == 2)
                        node.setNodeIcon(OrgIconHelper.getIcon(info.getValue().toString(), 2));
                }
                return this;
            }
            // Group components are labelled with their "name" property instead of their default
            // text, and any failure reading it falls back to the inherited label.
            protected String getNodeText(TreeNode node) {
                InterfaceAIFComponent comp = ((AIFTreeNode)node).getComponent();
                if (comp instanceof IMANComponentGroup) {
                    try {
                        return ((IMANComponentGroup)comp).getProperty("name");
                    } catch (Exception ex) {}
                }
                return super.getNodeText(node);
            }
		});

		setRootVisible(true);
		orgRoot = orgRt;
		initializeTree();
	}

	/**
	 * Replaces the model with a fresh single-node tree, so all children are loaded again lazily.
	 * Each call also adds this tree as a session listener once more.
	 */
	protected void initializeTree()
	{
		IMANTreeNode treeNode = null;

        // A title root is a plain string, which getChildren recognises by level 0 with orgRoot
        // null; a group root holds the component and is expanded by the group branch instead.
        if (orgRoot == null)
		    treeNode = new IMANTreeNode(appReg.getString("organization.TITLE"));
		else
		    treeNode = new IMANTreeNode(orgRoot);

		setModel(new DefaultTreeModel(treeNode));
		setRoot(treeNode);

		session.addAIFComponentEventListener(this);
	}


	/**
	 * Returns an array of OrgNodeInfo placeholders, or null when the node is null, has no
	 * children, holds a user placeholder or some other component, or the server call fails.
	 * Failures are shown to the user instead of being thrown.
	 */
	public Object[] getChildren(AIFTreeNode node)
	{
		String[] groupNames = null;
		OrgNodeInfo[] children = null;
		OrgNodeInfo nodeInfo = null;

		if (node == null)
			return null;

		try
		{
			// The root level is only handled specially for a title root; with a fixed orgRoot, the
			// root holds a group component and falls through to the group branch below.
			if (node.getLevel() == 0 && orgRoot == null)	// ROOT
			{
				// add root group children
				if (Debug.isOn("org"))
					Debug.println("contxtTree::getChildren(): getting root groups.");

				// Names are copied out for the placeholders, and the same structs are registered
				// under type 0 so the renderer can later find each root group's icon by its name.
				NameIconIdStruct[] nameIconIdStruct = 
							((IMANComponentGroupType)session.getTypeComponent("Group")).getRootGroupAndIconIdList();
				if (nameIconIdStruct != null && nameIconIdStruct.length > 0)
				{
					groupNames = new String[nameIconIdStruct.length];
					for (int i=0; i<nameIconIdStruct.length; i++)
						groupNames[i] = nameIconIdStruct[i].getObjectName();

					OrgIconHelper.addNameIconIdStruct(0, nameIconIdStruct);
				}

				// An empty or null server list leaves groupNames null, so the root gets null
				// rather than an empty array.
				if (groupNames != null)
				{
					children = new OrgNodeInfo[groupNames.length];
					for (int i=0; i<groupNames.length; i++)
						children[i] = new OrgNodeInfo(groupNames[i], 0);
				}

				return (children);
			}

			nodeInfo = null;
			// A node holds a placeholder until getOrgObject has resolved it on selection, and a
			// component afterwards, so both forms are routed to the same loaders.
			if (node.getUserObject() instanceof OrgNodeInfo)
				nodeInfo = (OrgNodeInfo)node.getUserObject();
			else if (node.getUserObject() instanceof IMANComponent)
			{
				IMANComponent comp = (IMANComponent)node.getUserObject();
				if (comp instanceof IMANComponentGroup) {
    				if (Debug.isOn("org")) Debug.println("contxtTree::getChildren(): getting children for group component.");
					children = getChildrenForGroup(node);
				}
				else if (comp instanceof IMANComponentRole) {
    				if (Debug.isOn("org")) Debug.println("contxtTree::getChildren(): getting children for role component.");
					children = getChildrenForRole(node);
				}
			}

			// Type 2 user placeholders match neither branch and keep null children, which agrees
			// with createNode's isLeaf treating them as leaves.
			if (nodeInfo != null)
			{
			    if (nodeInfo.getType() == 0) {
    				if (Debug.isOn("org")) Debug.println("contxtTree::getChildren(): getting children for group OrgNodeInfo.");
    				children = getChildrenForGroup(node);
			    }
			    else if (nodeInfo.getType() == 1) {
    				if (Debug.isOn("org")) Debug.println("contxtTree::getChildren(): getting children for role OrgNodeInfo.");
			    	children = getChildrenForRole(node);
			    }
			}
		}
		catch (Exception e)
		{
			// Whatever children were set before the failure are still returned after the message
			// is posted; in practice that is usually null.
			MessageBox.post(e);
			if (Debug.isOn("org"))
    			e.printStackTrace();
		}

		if (Debug.isOn("org"))
		{
			if (children == null || children.length == 0)
				Debug.println("contxtTree::getChildren(): no children found.");
			else
				Debug.println("contxtTree::getChildren(): children count = " + children.length);
		}

		return (children);
	}

	/**
	 * Lists child groups first and then roles, each in server order, and always returns an array,
	 * which is empty when the group has neither. Roles are fetched first, but they are added to
	 * the list after the groups.
	 */
	protected OrgNodeInfo[] getChildrenForGroup(AIFTreeNode node) throws IMANException
	{
		String[] groupNames = null;
		String[] roleNames = null;
		NameIconIdStruct[] nameIconIdStruct = null;
		OrgNodeInfo[] children = null;
		ArrayList childList = null;

		// get the full group name
		String grpName = getFullGroupName(node);

		if (Debug.isOn("org"))
			Debug.println("contxtTree::getChildrenForGroup(): group(FullName)=" + grpName);

		// add group roles and child groups
		IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");

		// get roles
		nameIconIdStruct = groupType.getRoleAndIconIdListForGroup(grpName);
		if (nameIconIdStruct != null && nameIconIdStruct.length > 0)
		{
			roleNames = new String[nameIconIdStruct.length];
			for (int i=0; i<nameIconIdStruct.length; i++)
				roleNames[i] = nameIconIdStruct[i].getObjectName();

			// Roles are registered under icon type 1 and child groups under type 0, matching the
			// placeholder types created below, so the renderer's name and type lookup finds them.
			OrgIconHelper.addNameIconIdStruct(1, nameIconIdStruct);
		}

		// get child groups
		nameIconIdStruct = groupType.getChildGroupAndIconIdList(grpName);
		if (nameIconIdStruct != null && nameIconIdStruct.length > 0)
		{
			groupNames = new String[nameIconIdStruct.length];
			for (int i=0; i<nameIconIdStruct.length; i++)
				groupNames[i] = nameIconIdStruct[i].getObjectName();

			OrgIconHelper.addNameIconIdStruct(0, nameIconIdStruct);
		}

		// create node info objects
		childList = new ArrayList();

		if (groupNames != null)
		{
			for (int i=0; i<groupNames.length; i++)
				childList.add(new OrgNodeInfo(groupNames[i], 0));
		}

		if (roleNames != null)
		{
			for (int i=0; i<roleNames.length; i++)
				childList.add(new OrgNodeInfo(roleNames[i], 1));
		}

        children = (OrgNodeInfo[])childList.toArray(new OrgNodeInfo[childList.size()]);

		return (children);
	}

	/**
	 * The node's parent must be the role's group node: the group path comes from the parent and
	 * the role name from this node's own text. Returns null when the role has no members in that
	 * group.
	 */
	protected OrgNodeInfo[] getChildrenForRole(AIFTreeNode node) throws IMANException
	{
		String[] userNames = null;
		NameIconIdStruct[] nameIconIdStruct = null;
		OrgNodeInfo[] children = null;

		// get the full group name
		String grpName = getFullGroupName((AIFTreeNode)node.getParent());
		String roleName = node.toString();

		if (Debug.isOn("org"))
			Debug.println("contxtTree::getChildrenForGroup(): group(FullName)=" + grpName +
						  "  Role=" + roleName);

		IMANComponentGroupMemberType grpMemType = (IMANComponentGroupMemberType)session.getTypeComponent("GroupMember");
		nameIconIdStruct = grpMemType.getGroupMemberAndIconIdList(grpName, roleName);
		if (nameIconIdStruct != null && nameIconIdStruct.length > 0)
		{
			// add user names
			userNames = new String[nameIconIdStruct.length];
			for (int i=0; i<nameIconIdStruct.length; i++)
				userNames[i] = nameIconIdStruct[i].getObjectName();

			// User placeholders are type 2 both here and in the icon helper, so a member's icon is
			// found by the same display text used for the node.
			OrgIconHelper.addNameIconIdStruct(2, nameIconIdStruct);
		}

		// sort the user names
		ArraySorter.sort(userNames);

		// create child node info objects
		if (userNames != null)
		{
			children = new OrgNodeInfo[userNames.length];
			for (int i=0; i<userNames.length; i++)
				children[i] = new OrgNodeInfo(userNames[i], 2);
		}

		return (children);
	}


	/**
	 * Handles the batch in order and carries state between events: a property change saves the
	 * component's old name in prevOldName and prevComp, so that a change event later in the same
	 * batch for the same component can still find nodes still labelled with the old name. The
	 * whole batch is then passed on to the inherited handler.
	 */
	public void processComponentEvents(final AIFComponentEvent[] event)
	{
		// Model and root are captured as finals because the Runnable for new root groups uses them
		// later on the event thread.
		final DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		AIFTreeNode[] possibleNodes = null;
		// old name kept from a property change event for later change events
		String prevOldName = null;
		IMANComponent prevComp = null;

		for (int i = 0; i < event.length; i++)
		{
			// Every event in the batch is cast to IMANComponent before its type is checked.
			final IMANComponent comp = (IMANComponent)event[i].getComponent();

			// A new group with no parent is appended to the root on the event thread. A new
			// subgroup instead makes its parent fire a change event, which later reaches the
			// change-event branch and refreshes that parent's nodes.
			if (event[i] instanceof AIFComponentCreateEvent && comp instanceof IMANComponentGroup)
			{
				// Any failure reading the parent, or firing its event, is silently ignored and the
				// event is skipped.
				try
				{
					final IMANComponent parent = comp.getReferenceProperty("parent");
					if (parent == null)
					{
						SwingUtilities.invokeLater(new Runnable() {
						    // This struct is a field of the Runnable, so it is built when
						    // invokeLater is called rather than inside run.
						    NameIconIdStruct newNode = new NameIconIdStruct(comp.toString(), 301);
							public void run() {
								IMANTreeNode node = new IMANTreeNode(comp);
								// The node is appended after the root's current last child;
								// insertNodeInto notifies the model's listeners, so the view
								// updates without a reload.
								treeModel.insertNodeInto(node, root, root.getChildCount());
								// add new node to the icon helper
								OrgIconHelper.addNameIconIdStruct(0, new NameIconIdStruct[] { newNode });
							}
						});
					}
			    	else parent.fireComponentChangeEvent();
				}
				catch (Exception ex) {}
			}
			else if (event[i] instanceof AIFComponentPropertyChangeEvent)
			{
				// Both names start as the current text, and possibleNodes stays null unless an old
				// value is found, so events without one only reach the inherited handler.
				String newName = comp.toString();
				String oldName = newName;
				boolean doNodeUpdate = true;

				AIFComponentPropertyChangeEvent evt = (AIFComponentPropertyChangeEvent)event[i];
    			Object oldValue = needOldValueForPropChange(evt);

				possibleNodes = null;

				if (oldValue != null)
				{
					oldName = oldValue.toString();
					// Saved for a change event later in this batch; see the change branch below.
					prevOldName = oldName;
					prevComp = comp;

					if (comp instanceof IMANComponentRole)
					{
						if (evt.isChangedProperty("role_name"))
						{
							newName = (String)evt.getToValue("role_name");
							if (Debug.isOn("org"))
    							Debug.println("contxtTree::role name is changed.");
							possibleNodes = updateNodes(newName, oldName, ((IMANComponentRole)comp));
							// Each rename branch clears doNodeUpdate, so matched nodes keep their
							// renamed placeholders and are only repainted, not swapped for the
							// component.
							doNodeUpdate = false;
						}
					}
					else if (comp instanceof IMANComponentPerson)
					{
						if (evt.isChangedProperty("user_name"))
						{
							newName = (String)evt.getToValue("user_name");
							if (Debug.isOn("org"))
    							Debug.println("contxtTree::person name is changed.");
							possibleNodes = updateUserNodesByPersonName(newName, oldName);
							doNodeUpdate = false;
						}
					}
					else if (comp instanceof IMANComponentUser)
					{
						// The current display string supplies the new name and id. Each of them is
						// replaced by the event's from-value only if that property changed, so if
						// only user_id changed, the old display string is rebuilt from the current
						// name and the previous id.
						if (evt.isChangedProperty("user_id") || evt.isChangedProperty("person"))
						{
							String fmtStr = comp.toString();
							newName = IMANComponentUser.getUserNameFromFormattedString(fmtStr);
							String newUserId = IMANComponentUser.getUserIdFromFormattedString(fmtStr);

							String oName = newName;
							String oUserId = newUserId;

							if (evt.isChangedProperty("user_id"))
								oUserId = (String)evt.getFromValue("user_id");
							if (evt.isChangedProperty("person"))
								oName = evt.getFromValue("person").toString();

							if (Debug.isOn("org"))
    							Debug.println("contxtTree::user name/id is changed.");
							possibleNodes = updateUserNodes(newName, newUserId, oName, oUserId);
							doNodeUpdate = false;
						}
					}
					else if (comp instanceof IMANComponentGroup)
					{
						if (evt.isChangedProperty("name") || evt.isChangedProperty("parent"))
						{
							String newGrpName = comp.toString();
							String oldGrpName = newGrpName;
							String oldGrpParent = null;

							// split the group name from its parent part
							int x = newGrpName.indexOf('.');
							if (x > 0)
								oldGrpName = newGrpName.substring(0, x);
							if (evt.isChangedProperty("name"))
								oldGrpName = evt.getFromValue("name").toString();
							if (evt.isChangedProperty("parent"))
								oldGrpParent = evt.getFromValue("parent").toString();

							if (Debug.isOn("org"))
    							Debug.println("contxtTree::group name/parent is changed.");
							possibleNodes
								= updateGroupNodes(newGrpName, oldGrpName, oldGrpParent);
							// If a group moved between top level and a parent, as seen by the old
							// parent text being empty and the new parent part non-empty or the
							// reverse, the root is refreshed because the set of top-level groups
							// has changed. Moves between two parents only rename nodes.
							if (evt.isChangedProperty("parent"))
							{
							    String newParent = "";
							    if (x > 0)
							        newParent = newGrpName.substring(x+1);
							        
								if (oldGrpParent.length() == 0 && newParent.length() > 0)
								{
    								if (Debug.isOn("org")) Debug.println("contxtTree::group is changed to a subgroup, refresh root list.");
									refreshNode(getRootNode(), false);
								}
								else if (oldGrpParent.length() > 0 && newParent.length() == 0)
								{
    								if (Debug.isOn("org")) Debug.println("contxtTree::group is changed to a root, refresh root list.");
									refreshNode(getRootNode(), false);
								}
							}
						}
					}
				}
				// refresh the node icons
				if (possibleNodes != null)
				{
					if (Debug.isOn("org"))
    					Debug.println("contxtTree::property change event: found nodes " + possibleNodes.length);
					// Each node is repainted through nodeChanged. When doNodeUpdate is set, a
					// placeholder is first replaced by the component, and the component's text is
					// registered in the icon helper under the placeholder's type.
					for (int n=0; n<possibleNodes.length; n++)
					{
						OrgNodeInfo nodeInfo = (OrgNodeInfo)possibleNodes[n].getUserObject();
						if (doNodeUpdate && !(possibleNodes[n].getUserObject() instanceof IMANComponent))
						{
							possibleNodes[n].setUserObject(comp);

							// add this component to the icon helper
							NameIconIdStruct[] nameIconIdStruct = new NameIconIdStruct[1];
							nameIconIdStruct[0] = new NameIconIdStruct(comp.toString(), nodeInfo.getType());
							OrgIconHelper.addNameIconIdStruct(nodeInfo.getType(), nameIconIdStruct);
						}
						treeModel.nodeChanged(possibleNodes[n]);
					}
				}
			}
			else if (event[i] instanceof AIFComponentChangeEvent)
			{
				String newName = comp.toString();
				// Unless the last kept name in this batch belongs to this component, nodes are
				// looked up by the component's current name.
				if (prevOldName == null || !comp.equals(prevComp))
					prevOldName = newName;
				prevComp = comp;

				// Nodes still carrying the old name of the same type are renamed to the current
				// text and then refreshed, so their children are loaded again, for example after a
				// new subgroup fires its parent's change event.
				possibleNodes = updateNodes(newName, prevOldName, event[i].getComponent());
				if (possibleNodes != null)
				{

					if (Debug.isOn("org"))
						Debug.println("contxtTree::change event: found nodes " + possibleNodes.length);
					for (int n=0; n<possibleNodes.length; n++)
						refreshNode(possibleNodes[n], false);
				}
			}
		}

		// The inherited handler sees the full batch only after the tree has applied its own
		// renames and inserts.
		super.processComponentEvents(event);
	}

	/**
	 * Finds nodes labelled oldName and keeps only placeholders whose type matches the component: 0
	 * for groups, 1 for roles, 2 for group members or users. Nodes holding components and other
	 * component kinds are ignored. Returns null if nothing matches.
	 */
	protected AIFTreeNode[] updateNodes(String newName, String oldName, InterfaceAIFComponent treeComp)
	{
		ArrayList  list = null;
		AIFTreeNode[] nameNodes = null;
		int type = -1;

		if (Debug.isOn("org"))
			Debug.println("contxtTree::updateNodes(): newName=" + newName + "  oldName=" + oldName +
						  " type=" + treeComp.getClass().toString());

		nameNodes = (AIFTreeNode[])findNodes(oldName);
		if (nameNodes == null || nameNodes.length == 0)
			return (null);

		if (treeComp instanceof IMANComponentGroup)
			type = 0;
		else if (treeComp instanceof IMANComponentRole)
			type = 1;
		else if (treeComp instanceof IMANComponentGroupMember ||
				 treeComp instanceof IMANComponentUser)
			type = 2;
		else
			return (null);

		list = new ArrayList();
		for (int i=0; i<nameNodes.length; i++)
		{
			if (nameNodes[i].getUserObject() instanceof OrgNodeInfo)
			{
				OrgNodeInfo node = (OrgNodeInfo)nameNodes[i].getUserObject();
				if (node.getType() == type)
				{
					// The icon is looked up with the placeholder's old value before the rename,
					// because that old name is the key already registered in OrgIconHelper. When
					// the names are equal, nodes are still returned for refreshing but left
					// unchanged.
					if (!newName.equals(oldName))
					{
						nameNodes[i].setNodeIcon(OrgIconHelper.getIcon(node.getValue().toString(), node.getType()));
						node.setValue(newName);
					}
					list.add(nameNodes[i]);
				}
			}
		}

		if (list.size() > 0)
			nameNodes = (AIFTreeNode[])list.toArray(new AIFTreeNode[list.size()]);
		else
			nameNodes = null;

		return (nameNodes);
	}

	public TreeNode[] findNodes(TreeNode node, String item)
	{
		return (findNodes(node, item, true));
	}

	/**
	 Returns all tree grouping nodes that had this user. newName and oldName are given
	 to get the user ids that have to be find.
	 */
	protected AIFTreeNode[] updateUserNodesByPersonName(String newName, String oldName)
	{
		String[] userIds = null;
		AIFTreeNode[] nodes = null;
		AIFTreeNode[] retNodes = null;
		ArrayList  list = null;

		if (Debug.isOn("org"))
			Debug.println("contxtTree::updateUserNodesByPersonName(): newName=" + newName + "  oldName=" + oldName);

		UserList uList = null;
		try
		{
			IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent("User");
			uList = userType.getUserListByUser(newName);
		}
		catch (IMANException ex)
		{
			if (Debug.isOn("org"))
    			ex.printStackTrace();
			// If the user lookup fails, null is returned and nothing is repainted for this event.
			return (null);
		}

		userIds = uList.getUserIds();
		if (userIds == null || userIds.length == 0)
			return (null);

		String[] oldNames = new String[userIds.length];
		for (int i=0; i<userIds.length; i++)
			oldNames[i] = IMANComponentUser.getFormattedToString(oldName, userIds[i]);

		list = new ArrayList();
		for (int i=0; i<oldNames.length; i++)	// for each user+userid find its nodes
		{
			nodes = (AIFTreeNode[])findNodes(oldNames[i]);
			if (nodes == null || nodes.length <= 0)
				continue;

			for (int j=0; j<nodes.length; j++)
			{
				if (nodes[j].getUserObject() instanceof OrgNodeInfo)
				{
					OrgNodeInfo node = (OrgNodeInfo)nodes[j].getUserObject();
					nodes[j].setNodeIcon(OrgIconHelper.getIcon(node.getValue().toString(), node.getType()));
					node.setValue(IMANComponentUser.getFormattedToString(newName, userIds[i]));
				}
				list.add(nodes[j]);
			}
		}

		if (list.size() > 0)
			retNodes = (AIFTreeNode[])list.toArray(new AIFTreeNode[list.size()]);
		else
			retNodes = null;

		return (retNodes);
	}

	/**
	 Returns all tree grouping nodes that had this changed user.
	 */
	protected AIFTreeNode[] updateUserNodes(String newName, String newUserId, String oldName, String oldUserId)
	{
		AIFTreeNode[] nodes = null;
		AIFTreeNode[] retNodes = null;
		ArrayList  list = null;

		if (Debug.isOn("org"))
			Debug.println("contxtTree::updateUserNodes(): newName=" + newName + "  newId=" + newUserId +
						"  oldName=" + oldName + "  oldId=" + oldUserId);

		String oldUser = IMANComponentUser.getFormattedToString(oldName, oldUserId);
		String newUser = IMANComponentUser.getFormattedToString(newName, newUserId);

		nodes = (AIFTreeNode[])findNodes(oldUser);
		list = new ArrayList();
		if (nodes != null && nodes.length > 0)
		{
			for (int j=0; j<nodes.length; j++)
			{
				if (nodes[j].getUserObject() instanceof OrgNodeInfo)
				{
					OrgNodeInfo node = (OrgNodeInfo)nodes[j].getUserObject();
					nodes[j].setNodeIcon(OrgIconHelper.getIcon(node.getValue().toString(), node.getType()));
					node.setValue(newUser);
					list.add(nodes[j]);
				}
			}
		}

		if (list.size() > 0)
			retNodes = (AIFTreeNode[])list.toArray(new AIFTreeNode[list.size()]);
		else
			retNodes = null;

		return (retNodes);
	}

	/**
	 Returns all tree grouping nodes that had this changed group.
	 */
	protected AIFTreeNode[] updateGroupNodes(String newGrpName, String oldGrpName, String oldGrpParent)
	{
		AIFTreeNode[] nodes = null;
		AIFTreeNode[] retNodes = null;
		ArrayList  list = null;

		if (Debug.isOn("org"))
			Debug.println("contxtTree::updateGroupNodes(): newGroupFullName=" + newGrpName + "  oldGroupName=" + oldGrpName +
						"  oldParentName=" + (oldGrpParent == null ? "null" : oldGrpParent));

		nodes = (AIFTreeNode[])findNodes(oldGrpName);
		if (nodes == null || nodes.length == 0)
			return (null);

		int x = newGrpName.indexOf('.');
		String searchGrpName = newGrpName.toString();
		// An old parent from the event is compared as given against a tail that starts with '.',
		// while a top-level group's tail is empty; with no dot in the new name, the whole name is
		// searched for with an empty parent part.
		String searchParentName = (oldGrpParent == null) ? "" : oldGrpParent;
		if (x > 0)
		{
			searchGrpName = newGrpName.substring(0, x);
			if (oldGrpParent == null)
				searchParentName = newGrpName.substring(x);
		}
		list = new ArrayList();
		for (int j=0; j<nodes.length; j++)
		{
			if (nodes[j].getUserObject() instanceof OrgNodeInfo)
			{
				OrgNodeInfo node = (OrgNodeInfo)nodes[j].getUserObject();
				if (node.getType() == 0)
				{
					String parentName = getFullGroupName(nodes[j]);
					String searchVal = "";
					x = parentName.indexOf('.');
					if (x > 0)
						searchVal = parentName.substring(x);	// parent part, including the leading '.'
					if (searchVal.equals(searchParentName))
					{
						nodes[j].setNodeIcon(OrgIconHelper.getIcon(node.getValue().toString(), node.getType()));
						node.setValue(searchGrpName);	// changed name
						list.add(nodes[j]);
					}
				}
			}
		}

		if (list.size() > 0)
			retNodes = (AIFTreeNode[])list.toArray(new AIFTreeNode[list.size()]);
		else
			retNodes = null;

		return (retNodes);
	}

	/**
	 * Uses the last selected path component; the root and an empty selection both give null.
	 * Resolving the node can replace user objects on it and its ancestors.
	 */
	public OrgObject getSelectedObject()
	{
		IMANTreeNode node = (IMANTreeNode)getLastSelectedPathComponent();

		if (node == null)
			return (null);

        if (node.isRoot())
            return (null);

        return (getOrgObject(node));
	}

	/**
	 * Returns null only when nothing is selected; otherwise nodes that resolve to null, such as
	 * the root, are skipped, so the array may be empty or shorter than the selection.
	 */
	public OrgObject[] getSelectedObjects()
	{
		OrgObject orgObject = null;
		OrgObject[] selections = null;
		IMANTreeNode node = null;
		int selectionCount;
		ArrayList  list = null;

		selectionCount = getSelectionCount();

		if (selectionCount == 0)
			return (null);

		list = new ArrayList();
		TreePath[] treePathSelections = getSelectionPaths();
		for (int i=0; i<selectionCount; i++)
		{
			node = (IMANTreeNode)treePathSelections[i].getLastPathComponent();
            orgObject = getOrgObject(node);
			if (orgObject != null)
				list.add(orgObject);
		}

        selections = (OrgObject[])list.toArray(new OrgObject[list.size()]);

		return (selections);
	}

	/**
	 * Turns a node into an OrgObject and, as a side effect, stores each looked-up component on the
	 * node and its ancestors, so later calls take the component branch below. The root, unknown
	 * placeholder types, user or person components, and lookup failures give null.
	 */
	private OrgObject getOrgObject(IMANTreeNode node)
	{
		if (node.isRoot())
			return (null);

        if (node.getUserObject() instanceof OrgNodeInfo)
        {
            OrgNodeInfo info = (OrgNodeInfo)node.getUserObject();

            try {
                if (info.getType() == 0)
                {
                    String grpName = getFullGroupName(node);
                    if (Debug.isOn("org"))
    					Debug.println("contxtTree::getOrgObject(): a group OrgNodeInfo is selected:" + grpName);

    				IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
    				// Groups are looked up by the full dotted path with a trailing '.', and roles
    				// by their bare name; the same forms are used in every branch below.
    				IMANComponentGroup group = groupType.find(grpName + ".");
                   	node.setUserObject(group);

                   	return (new OrgObject(group, null, null, 0));
                }
                else if (info.getType() == 1)
                {
                    String roleName = info.toString();
                    AIFTreeNode parent = (AIFTreeNode)node.getParent();
                    String grpName = getFullGroupName(parent);
					if (Debug.isOn("org"))
						Debug.println("contxtTree::getOrgObject(): a role OrgNodeInfo is selected: grp=" + grpName + "  role=" + roleName);

					IMANComponentRoleType roleType = (IMANComponentRoleType)session.getTypeComponent("Role");
					IMANComponentRole role = roleType.find(roleName);
                   	// The role is stored on the node before the group lookup, so if that lookup
                   	// throws, the node keeps the role while the result is null.
                   	node.setUserObject(role);

                    IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
    				IMANComponentGroup group = groupType.find(grpName + ".");
                   	parent.setUserObject(group);

                   	return (new OrgObject(group, role, null, 1));
                }
                else if (info.getType() == 2)
                {
                    String userName = info.toString();

                    AIFTreeNode parent = (AIFTreeNode)node.getParent();
                    String roleName = parent.toString();
                    AIFTreeNode grandParent = (AIFTreeNode)parent.getParent();
                    String grpName = getFullGroupName(grandParent);
					if (Debug.isOn("org"))
						Debug.println("contxtTree::getOrgObject(): a user OrgNodeInfo is selected: grp=" + grpName + "  role=" + roleName + "  user=" + userName);

					IMANComponentUserType userType = (IMANComponentUserType)session.getTypeComponent("User");
                    int n1, n2;
                    n1 = userName.indexOf("(");
                    n2 = userName.indexOf(")");
                    // If the display text has '(' after its first character, the text between the
                    // parentheses is passed to find instead: "Ann Lee (alee)" has n1 = 8 and n2 =
                    // 13 and gives "alee".
                    if (n1 > 0)
                        userName = userName.substring(n1+1, n2);
					IMANComponentUser user = userType.find(userName);

					IMANComponentRoleType roleType = (IMANComponentRoleType)session.getTypeComponent("Role");
					IMANComponentRole role = roleType.find(roleName);
                   	parent.setUserObject(role);

                    IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
    				IMANComponentGroup group = groupType.find(grpName + ".");
                   	grandParent.setUserObject(group);

					IMANComponentGroupMemberType grpMemType = (IMANComponentGroupMemberType)session.getTypeComponent("GroupMember");
					IMANComponentGroupMember[] groupMembers = grpMemType.getGroupMembers(user, group, role);
					IMANComponentGroupMember groupMember = null;
					if (groupMembers != null && groupMembers.length > 0)
					{
						// The first matching member replaces the placeholder; since isLeaf treats
						// members as leaves, the node stays a leaf.
						groupMember = groupMembers[0];
                       	node.setUserObject(groupMember);
					}

                   // Without a member, the node keeps its placeholder and the result is built from
                   // the looked-up group, role and user with type 2.
                   if (groupMember != null)
                       return (new OrgObject(groupMember));
                   else
					   return (new OrgObject(group, role, user, 2));
                }
            }
            catch (IMANException ex) {
				if (Debug.isOn("org"))
    				ex.printStackTrace();
                return (null);
            }
        }
		else if (node.getUserObject() instanceof IMANComponent)
        {
            IMANComponent comp = (IMANComponent)node.getUserObject();
			if (comp != null)
			{
				// group member
				if (comp instanceof IMANComponentGroupMember)
				{
					if (Debug.isOn("org"))
						Debug.println("contxtTree::getOrgObject(): a group member comp is selected:" + comp.toString());
					return (new OrgObject((IMANComponentGroupMember)comp));
				}
				// group
				else if (comp instanceof IMANComponentGroup)
				{
					if (Debug.isOn("org"))
						Debug.println("contxtTree::getOrgObject(): a group comp is selected:" + comp.toString());
					return (new OrgObject((IMANComponentGroup)comp, null, null, 0));
				}
				// role
				else if (comp instanceof IMANComponentRole)
				{
					// if parent is group comp
					IMANTreeNode parent = (IMANTreeNode)node.getParent();
					// A role under an already resolved parent takes that parent's component as its
					// group; otherwise the group is looked up from the parent's path, and if the
					// lookup fails, the result is still built with a null group.
					if (parent.getUserObject() instanceof IMANComponent)
					{
						if (Debug.isOn("org"))
							Debug.println("contxtTree::getOrgObject(): a role comp is selected:" + comp.toString() +
							  " grpComp=" + parent.getUserObject().toString());
						return (new OrgObject((IMANComponentGroup)parent.getUserObject(), (IMANComponentRole)comp, null, 1));
					}
					// if parent is OrgNodeInfo node
					else if (parent.getUserObject() instanceof OrgNodeInfo)
					{
						String grpName = getFullGroupName(parent);
						if (Debug.isOn("org"))
							Debug.println("contxtTree::getOrgObject(): a role comp is selected:" + comp.toString() +
							  " grpName=" + grpName);

						IMANComponentGroup group = null;
						try
						{
							IMANComponentGroupType groupType = (IMANComponentGroupType)session.getTypeComponent("Group");
							group = groupType.find(grpName + ".");
						}
						catch (IMANException ex) {
							if (Debug.isOn("org"))
	    						ex.printStackTrace();
						}
						if (group != null)
                       		parent.setUserObject(group);
						return (new OrgObject(group, (IMANComponentRole)comp, null, 1));
					}
				}
            }
		}

		return (null);
	}


	/**
	 * Builds the dotted group path from this node upward, leaf first, stopping before a title
	 * root, so its text is never part of it; a fixed root group is included. Example: a node "sub" under "mid" under
	 * "top" gives "sub.mid.top". Group components contribute their "name" property instead of
	 * their display text.
	 */
	private String getFullGroupName(AIFTreeNode node)
	{
		String grpName = node.toString();

		if (node.getUserObject() instanceof IMANComponentGroup)
            grpName = toGroupName((IMANComponentGroup)node.getUserObject(), node.toString());

		AIFTreeNode parent = (AIFTreeNode)node.getParent();
		while (parent != null && (!parent.isRoot() || orgRoot != null))
		{
            if (parent.getUserObject() instanceof IMANComponentGroup) {
                IMANComponentGroup grp = (IMANComponentGroup)parent.getUserObject();
				grpName += "." + toGroupName(grp, parent.toString());
            }
            else
				grpName += "." + parent.toString();
			parent = (AIFTreeNode)parent.getParent();
		}

		return (grpName);
	}

    /**
     * Returns the group's "name" property, or defVal when the group is null or reading the
     * property throws.
     */
    private String toGroupName(IMANComponentGroup grp, String defVal)
    {
        try
        {
            if (grp != null)
                defVal = grp.getProperty("name");
        }
        catch (Exception ex) {}

        return (defVal);
    }

    /**
	 Creates the AIFTreeNode object which will hold the user & org-parent objects.
	 */
	public AIFTreeNode createNode(Object node, Object userObject)
	{
		return (new IMANTreeNode(node, userObject) {
			public boolean equals(Object node)
			{
				if (toString().equals(node.toString()))
					return (true);
				else
					return (false);
			}

			public boolean isLeaf()
			{
				Object node = getUserObject();
				if (node == null)
					return (false);

				if (node instanceof IMANComponentGroupMember)
					return (true);
				if (node instanceof OrgNodeInfo &&
					((OrgNodeInfo)node).getType() == 2)
					return (true);

				return (false);
			}
		});
	}

}
