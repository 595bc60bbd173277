/*
 * Builds an organization browser: a search row with a text field, user, role and group search
 * buttons, a refresh button and a hidden toggle for inactive group members, above an
 * OrganizationTree. A search runs as a queued session operation: it finds components of one class
 * by one attribute, clears the tree and then rebuilds only the matching branches. buildTreeForUser
 * and buildTreeForRole reduce their results to group chains and hand them to buildTreeForGroup.
 * buildTreeForGroup inserts each chain through insertNode, which reuses existing nodes so that
 * shared ancestors merge. The toggle reads and writes a user preference and reloads the tree after
 * each change.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel that owns its OrganizationTree; callers read the selection and change the selection mode
 * through it.
 */
public class OrgTreePanel extends JPanel
{

	private Registry appReg;

	private OrganizationTree orgTree;

	private IMANSession session;

	private JTextField searchText;

	/**
	 * GROUP, ROLE and USER are passed to findByClass as class names, used as registry keys for
	 * messages and compared in search to pick the tree builder.
	 */
	private static final String GROUP = "Group";

	private static final String ROLE = "Role";

	private static final String USER = "User";

	private Frame parentFrame;
	
	private JButton userButton;

	/**
	 * Selected means the preference holds "1" and unselected means "0"; the button is hidden until
	 * showGroupMemberButton is called.
	 */
	private JToggleButton showAllGMButton =  null;

	public OrgTreePanel(Frame parent, IMANSession session)
	{
		this(parent, session, null);
	}

	public OrgTreePanel(IMANSession session)
	{
		this(null, session);
	}

	/**
	 * A null treeroot gives the full tree with the search row attached; a non-null treeroot shows
	 * the tree alone.
	 */
	public OrgTreePanel(Frame parent, IMANSession session,
			IMANComponentGroup treeroot)
	{
		super(true);
		parentFrame = parent;
		appReg = Registry
				.getRegistry("com.velnerix.iman.common.organization.organization");
		this.session = session;

		initialize(treeroot);
	}

	public OrgTreePanel(IMANSession session, IMANComponentGroup treeroot)
	{
		this(null, session, treeroot);
	}

	protected void initialize(IMANComponentGroup treeroot)
	{
		JPanel search = new JPanel(new HorizontalLayout(1));
		JPanel southPanel = new JPanel(new HorizontalLayout());
		setLayout(new VerticalLayout(2, 2, 2, 2, 2));

		// Search
		searchText = new JTextField(10);
		searchText.setToolTipText(appReg.getString("search.TIP"));
		// Pressing Enter in the field runs a user search by clicking userButton.
		searchText.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				userButton.doClick();			
			}
		});

		JButton group = new JButton(appReg.getImageIcon("group.ICON"));
		group.setMargin(new Insets(0, 0, 0, 0));
		group.setFocusPainted(false);
		group.setToolTipText(appReg.getString("groupButton.TIP"));
		group.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// An empty field does nothing, so no search is queued.
				if (searchText.getText().length() > 0)
					search(GROUP, "name", searchText.getText());
			}
		});

		JButton role = new JButton(appReg.getImageIcon("role.ICON"));
		role.setMargin(new Insets(0, 0, 0, 0));
		role.setFocusPainted(false);
		role.setToolTipText(appReg.getString("roleButton.TIP"));
		role.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (searchText.getText().length() > 0)
					search(ROLE, "role_name", searchText.getText());
			}
		});

		userButton = new JButton(appReg.getImageIcon("user.ICON"));
		userButton.setMargin(new Insets(0, 0, 0, 0));
		userButton.setFocusPainted(false);
		userButton.setToolTipText(appReg.getString("userButton.TIP"));
		userButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				if (searchText.getText().length() > 0)
					search(USER, "user_id", searchText.getText());
			}
		});

		
		JButton refeshButton = new JButton(appReg.getImageIcon("refresh.ICON"));
		refeshButton.setMargin(new Insets(0, 0, 0, 0));
		refeshButton.setFocusPainted(false);
		refeshButton.setToolTipText(appReg.getString("refreshButton.TIP"));
		refeshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reloadOrgTree();
			}
		});

		showAllGMButton = new JToggleButton(appReg.getImageIcon("showAllGMButton.ICON"));
		showAllGMButton.setMargin(new Insets(0, 0, 0, 0));
		showAllGMButton.setFocusPainted(false);
		
		// Only an explicit "0" starts the toggle unselected; null, "" (returned when the read
		// fails) or any other value starts it selected.
		String supGMEntry = this.getDeactvatedGMEntry();
		if (supGMEntry != null && supGMEntry.equals("0")){
			showAllGMButton.setSelected(false);
			 showAllGMButton.setToolTipText(appReg.getString("supressAllGMButton.TIP"));
		}else{
			showAllGMButton.setSelected(true);
			showAllGMButton.setToolTipText(appReg.getString("showAllGMButton.TIP"));
		}
		
		
	
		// The tooltip and the stored preference follow the new toggle state, and the tree is then
		// reloaded so the setting takes effect.
		showAllGMButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			
		       // toggle buttons have two states
		       if (showAllGMButton.isSelected()) {
		          showAllGMButton.setToolTipText(appReg.getString("showAllGMButton.TIP"));
		          setDeactvatedGMEntry(true);
		       } else {
		    	   showAllGMButton.setToolTipText(appReg.getString("supressAllGMButton.TIP"));
		    	   setDeactvatedGMEntry(false);
		       }
		       reloadOrgTree();
			}
		});
		
		
		search.add("unbound.top.center.center", searchText);
		search.add("right.nobind", userButton);
		search.add("right.nobind", role);
		search.add("right.nobind", group);
		
		JPanel central = new JPanel(new HorizontalLayout(1));

		central.add("right.bind", showAllGMButton);
		central.add("right.bind", refeshButton);
		
		// central is added to search here and then to southPanel below; a Swing component has one
		// parent, so the second add moves it into southPanel.
		search.add("right.nobind", central);
		
		// Kept hidden until a caller opts in with showGroupMemberButton.
		showAllGMButton.setVisible(false);
		southPanel.add("unbound.bind.center.center", search);
		southPanel.add("right.nobind", central);

		// OrgTree
		orgTree = new OrganizationTree(session, treeroot);
		// The scrolled tree fills the remaining space; the search row is added at the bottom only
		// for a full tree (treeroot null).
		add("unbound", new JScrollPane(orgTree));

		// Build the panel
		if (treeroot == null)
			add("bottom.bind.center.center", southPanel);

		validate();
		repaint();
	}

	public OrgObject getSelectedObject()
	{
		return orgTree.getSelectedObject();
	}

	public OrgObject[] getSelectedObjects()
	{
		return orgTree.getSelectedObjects();
	}
	

	public void showGroupMemberButton(){
		showAllGMButton.setVisible(true);
	}
	public void reloadOrgTree()
	{
		orgTree.refresh();
	}

	public void setOrgTreeSelectionMode(int mode)
	{
		orgTree.getSelectionModel().setSelectionMode(mode);
	}


	public OrganizationTree getOrgTree()
	{
		return orgTree;
	}

	/**
	 * Returns at once on null or empty text; otherwise it queues a session operation, so the
	 * lookup and tree rebuild happen when the session runs it.
	 */
	protected void search(String _class, String _attribute, String _value)
	{
		if (_value == null || _value.length() == 0)
			return;

		final String searchClass = _class;

		final String searchAttr = _attribute;

		final String searchTxt = _value;

		// The progress title is built from registry strings, for example searchingFor + the text
		// for "User" + the typed text + inOrgTree.
		StringBuffer buf = new StringBuffer(appReg.getString("searchingFor"));
		buf.append(" ").append(appReg.getString(searchClass)).append(" ");
		buf.append(searchTxt).append(" ").append(appReg.getString("inOrgTree"));

		AbstractAIFOperation operation = new AbstractAIFOperation(buf.toString())
		{
			public void executeOperation()
			{
				Object model = null;
				try
				{
					// Finds every component of searchClass whose searchAttr matches searchTxt.
					IMANComponent[] components = session.getClassService()
							.findByClass(searchClass, searchAttr, searchTxt);

					// if no matching components print msg & return
					if (components == null || components.length == 0)
					{
						// The message key is built from the class, for example "noUserFound" for
						// an empty user search; the tree is left untouched.
						StringBuffer buf = new StringBuffer("no");
						buf.append(searchClass).append("Found");
						String msg = appReg.getString(buf.toString());
						MessageBox.post(parentFrame, msg, appReg
								.getString("search.TITLE"),
								MessageBox.INFORMATION);
						return;
					}

					// Warn user that large amount of nodes may be loaded into
					// tree
					int loadLimit = appReg.getInt("searchLoadLimit", 100);
					// With the default limit of 100, a result of 150 components asks the user to
					// confirm before loading.
					if (components.length > loadLimit)
					{
						StringBuffer buff = new StringBuffer();
						buff.append(appReg.getString("thereAre")).append(" ");
						buff.append(components.length).append(" ").append(
								appReg.getString("confirmLoad"));
						String msg = buff.toString();
						int option = ConfirmationDialog.post(
								(JFrame) parentFrame, appReg
										.getString("search.TITLE"), msg);
						// A NO answer abandons the search before the tree is cleared, so
						// the current tree stays as it is.
						if (option == ConfirmationDialog.NO)
							return;
					}

					// Clear tree, then wait for pending UI events
					orgTree.removeAllChildren(orgTree.getRootNode());
					// Any exception from the wait is ignored and the tree is built anyway.
					try
					{
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
							}
						});
					}
					catch (Exception e)
					{
					}

					// build tree
					int len = components.length;
					// Any class other than Group or Role is treated as User.
					if (searchClass.equals(GROUP))
					{
						IMANComponentGroup[] groups = new IMANComponentGroup[len];
						// Copies the results into a typed array; an element of another type throws
						// ArrayStoreException, which the outer catch reports in a message box.
						System.arraycopy(components, 0, groups, 0, len);
						buildTreeForGroup(groups, null, null);
					}
					else if (searchClass.equals(ROLE))
					{
						IMANComponentRole[] roles = new IMANComponentRole[len];
						System.arraycopy(components, 0, roles, 0, len);
						buildTreeForRole(roles);
					}
					else
					{
						IMANComponentUser[] users = new IMANComponentUser[len];
						System.arraycopy(components, 0, users, 0, len);
						buildTreeForUser(users);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MessageBox.post(parentFrame, e.toString(), appReg
							.getString("search.TITLE"), MessageBox.INFORMATION);
				}
			}
		};

		session.queueOperation(operation);
	}

	/*
	 * This method will build a tree for an array of Groups supplied.
	 */
	protected void buildTreeForGroup(IMANComponentGroup[] groups,
			IMANComponentRole role, IMANComponentGroupMember groupmember)
			throws IMANException
	{
		if (groups == null || groups.length == 0)
			return;
		DefaultTreeModel model;
		IMANTreeNode treeroot = (IMANTreeNode) orgTree.getRootNode();
		IMANTreeNode groupnode;
		model = (DefaultTreeModel) orgTree.getModel();

		int len = groups.length;
		for (int i = 0; i < len; i++)
		{
			// Holds one chain per group from the deepest entry upward: group member, role, the
			// group, then each ancestor as the loop finds it.
			List inactivegroupnodes = new ArrayList();
			IMANComponentGroup group = groups[i];

			if (groupmember != null)
			{
				inactivegroupnodes.add(groupmember);
			}
			if (role != null)
			{
				inactivegroupnodes.add(role);
			}
			// create node for this group
			// check if node already exist in tree before creating new one

			inactivegroupnodes.add(group);

			// Follows the "parent" reference until a group has none; that topmost group ends the
			// chain.
			while (true)
			{
				// Does group have parent?
				IMANProperty pProp = group
						.getIMANProperty("parent");
				IMANComponentGroup parent = null;
				if (pProp != null)
				{
					parent = (IMANComponentGroup) pProp.getReferenceValue();
				}
				if (parent == null)
				{
					groupnode = treeroot;

					// Inserts the chain in reverse, so the topmost ancestor goes under the root.
					// For group A with parent B and role R, the list [R, A, B] becomes root→B→A→R,
					// and each insert returns the node the next one goes under.
					for (int ii = inactivegroupnodes.size() - 1; ii >= 0; ii--)
					{
						groupnode = insertNode((IMANTreeNode) orgTree
								.createNode(inactivegroupnodes.get(ii)),
								groupnode, model);
					}

					break;
				}
				else
				{
					inactivegroupnodes.add(parent);
					group = parent;
				}
			}

		}
	}

	/**
	 * Each role is shown under every group returned by getAllGroups, with the role as the leaf.
	 */
	protected void buildTreeForRole(IMANComponentRole[] roles)
			throws IMANException
	{
		if (roles == null || roles.length == 0)
			return;

		// build tree for all groups that have this role
		int len = roles.length;
		for (int i = 0; i < len; i++)
		{
			IMANComponentGroup[] groups = roles[i].getAllGroups();
			buildTreeForGroup(groups, roles[i], null);
		}
	}

	protected void buildTreeForUser(IMANComponentUser[] users)
			throws IMANException
	{
		if (users == null || users.length == 0)
			return;

		// Type component for GroupMember; it is used to find the group memberships of each user.
		IMANComponentGroupMemberType trgType = (IMANComponentGroupMemberType) session
				.getTypeComponent("GroupMember");

		List grpMbrTreelist = new ArrayList();
		// 		for each user, query with imantype api findByUser
		int len = users.length;
		for (int i = 0; i < len; i++)
		{
			// Only users whose status UIF value is "0" contribute memberships; other users produce
			// no nodes.
			if (users[i].getIMANProperty("status").getUIFValue().equals("0"))
			{

				IMANComponentGroupMember[] aGroupmbrs = trgType
						.findByUser(users[i]);
				if (aGroupmbrs != null && aGroupmbrs.length > 0)
				{
					for (int ii = 0; ii < aGroupmbrs.length; ii++)
					{
						grpMbrTreelist.add(aGroupmbrs[ii]);
					}
				}

			}
		}

		// Each membership becomes a chain of group, role and group member, so a user in two groups
		// appears under both.
		for (int g = 0; g < grpMbrTreelist.size(); g++)
		{
			IMANComponentGroupMember groupmember = (IMANComponentGroupMember) grpMbrTreelist
					.get(g);
			IMANComponentGroup group = groupmember.getGroup();
			IMANComponentRole role = groupmember.getRole();
			IMANComponentGroup[] groups = {group};
			buildTreeForGroup(groups, role, groupmember);

		}
	}

	/**
	 * Returns the node that the next level of a chain is inserted under: either an existing child
	 * with the same component or the newly inserted node.
	 */
	private IMANTreeNode insertNode(IMANTreeNode node, IMANTreeNode insertat,
			DefaultTreeModel model)
	{
		int cnt = insertat.getChildCount();
		boolean found = false;
		for (int i = 0; i < cnt; i++)
		{
			IMANTreeNode child = (IMANTreeNode) insertat.getChildAt(i);
			// Matches by reference equality of the components, not equals; when a match is found
			// the freshly created node is dropped.
			if (child.getComponent() == node.getComponent())
			{
				node = child;
				found = true;
				break;
			}
		}
		if (!found)
		{

			// New nodes are appended after the existing children, and the parent is expanded so
			// that results are visible.
			model.insertNodeInto(node, insertat, cnt);
			orgTree.expandPath(insertat.getTreePath());
		}
		return node;
	}
	
	/**
	 * Get the User supress Inactive Group Members preference
	 * 
	 * @return the preference value
	 */
	public String getDeactvatedGMEntry() {
		// Reads the user-scope preference; on failure the stack trace is printed and "" is
		// returned.
		String prefGM = "IMAN_suppress_inactive_group_members";
		String value = "";
		try {
			value = session.getPreferenceService().getString(
					IMANPreferenceService.IMAN_preference_user, prefGM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Set the User Preference for the deactivated group member.
	 * 
	 * @param suppress
	 *            true or false
	 */
	public void setDeactvatedGMEntry(boolean suppress) {
		// True is stored as "1" and false as "0", which is the value the toggle setup in
		// initialize tests against.
		String supGM = "";
		if (suppress){
			supGM = "1";
		}else{
			supGM = "0";
		}
		String prefGM = "IMAN_suppress_inactive_group_members";
		try {
			// On a write failure the error is shown and the toggle is set back to match the
			// stored value.
			session.getPreferenceService().setString(
					IMANPreferenceService.IMAN_preference_user, prefGM, supGM);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
			showAllGMButton.setSelected(!suppress);
			showAllGMButton.setToolTipText(appReg.getString(suppress ? "supressAllGMButton.TIP" : "showAllGMButton.TIP"));
		}
	}


}
