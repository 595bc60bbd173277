/*
 * Shows the user's task inbox as a tree and lets the user subscribe to, or drop, resource pools
 * that are keyed by a group and a role. initializeDialog builds the whole layout once.
 * getGroupNames fills the group combo and caches groupComps, and the combo listener and
 * CreateListener search that cache by display name; setRoles refills the role combo and its
 * matching roleComps. Selecting an inbox node owned by a resource pool copies that pool's group
 * and role into the combos. Adding subscribes the user to the chosen pool and deleting removes the
 * selected inbox node; both then fire a child-count change on the inbox.
 */
package com.velnerix.iman.workflow.commands.resourcepool;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentResourcePoolType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog for subscribing to and unsubscribing from resource pools.
 */
public class ResourcePoolDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
	//...MEMBER VARIABLES......................................................................

	private int PREFERED_COMBO_WIDTH = 180;

	/**
	 * Holds the groups behind the group combo, in combo order minus the leading "*", so
	 * groupComps[i] matches combo entry i+1; getGroupNames replaces it on every successful fill.
	 */
	private IMANComponentGroup[] groupComps = null;
	/**
	 * Holds the roles currently listed in the role combo after its "*" entry; setRoles rebuilds
	 * it.
	 */
	private IMANComponentRole[] roleComps = null;
	protected IMANSession session = null;
	protected Frame parent = null;


	private IMANTree resourcePoolTree;
	private JButton addButton;
	private JButton deleteButton;

	private AbstractAIFOperation operation;
	private Registry r;

	private JRadioButton loadAllGroupButton;
	private JRadioButton loadAccessibleGroupButton;

	private SearchableComboBox groupcb;
	private SearchableComboBox rolecb;
	private ButtonGroup group1;
	/**
	 * The user's task inbox: root of the tree and the object whose "contents" are removed from and
	 * refreshed.
	 */
	private IMANComponent userInbox = null;;

	//...CONSTRUCTORS..........................................................................

	/**
	 * Constructor
	 * @param session the iman session
	 * @param parent the parent frame
	 */
	public ResourcePoolDialog(IMANSession session, Frame parent)
	{
		// Variant with an owner frame; the other constructor is used when ResourcePoolCommand has
		// no parent.
		super(parent, true);
		this.session = session;
		this.parent = parent;
		initializeDialog();
	}

	/**
	 * Constructor
	 * @param session the iman session
	 */
	public ResourcePoolDialog(IMANSession session)
	{
		super(true);
		this.session = session;
		initializeDialog();
	}

	//...METHODS...............................................................................


	/**
	 * Makes the dialog box visible.
	 */
	public void run()
	{
		setVisible(true);
	}


	private void initializeDialog()
	{
		//get the registry and set the title
		r = Registry.getRegistry(this);
		setTitle(r.getString("command.TITLE"));

		//create the panels to hold the display
		JPanel mainPanel = new JPanel(new VerticalLayout(7,4,4,4,4));
		getContentPane().add(mainPanel);

		SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
		splitPane.setPreferredSize(new Dimension(400, 150));

		//create contents of tree panel
		IMANTreeNode root = null;
		// If the inbox cannot be fetched, root stays null, the tree is built without a root and
		// the expand step is skipped.
		try
		{
			userInbox = session.getUser().getUserInBox();
			root = new IMANTreeNode(userInbox);
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
		   
		// Display the Resource Pools presently subscribed
		resourcePoolTree = new IMANTree (root);
		// Registers the tree for component events raised through the session, so inbox changes can
		// reach it.
		session.addAIFComponentEventListener(resourcePoolTree);
		// Single selection lets the listeners below read only element [0] of the selected
		// contexts.
		resourcePoolTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (root != null)
		{
			resourcePoolTree.expand(root.getTreePath());
		}

		JScrollPane scrollPane = new JScrollPane(resourcePoolTree);
		resourcePoolTree.addTreeSelectionListener(new TreeSelectionListener()
		{
            public void valueChanged(TreeSelectionEvent e)
			{
				if (resourcePoolTree.getSelectionPath() == null)
				{
					return;
				}

				IMANComponentGroup giu = null;
				IMANComponentRole imr = null;

				// The selection path was checked for null, so at least one context exists here.
				IMANComponent component = (IMANComponent)resourcePoolTree.getSelectedContexts()[0].getComponent();
				try
				{
					IMANComponent resourcePool = null;
					// Only inbox nodes can name an owning resource; any other node leaves
					// resourcePool null and disables Delete.
					if(component instanceof IMANComponentTaskInBox)
					{
						 resourcePool = ((IMANComponentTaskInBox)component).getOwningResource();
					}

					if(resourcePool!= null && resourcePool instanceof IMANComponentResourcePool)
					{
						giu = (IMANComponentGroup)resourcePool.getReferenceProperty("group");
						imr = (IMANComponentRole)resourcePool.getReferenceProperty("role");
						if (giu!= null)
						{
							// Combos are matched by display string, so this only selects an entry
							// if that name is in the current list.
							groupcb.setSelectedItem(giu.toString());
						}

						if(imr!= null)
						{
							rolecb.setSelectedItem(imr.toString());
						}			  
						deleteButton.setEnabled(true);
					}
					else
					{
						deleteButton.setEnabled(false);
					}
				}
				catch(IMANException ie)
				{
					MessageBox.post(ie);
				}
            }
        });


		JPanel treePanel = new JPanel(new VerticalLayout());
		treePanel.add("unbound.bind", scrollPane);

		JPanel treeLabelPanel = new JPanel(new HorizontalLayout(2,2,10,2,2));
		treeLabelPanel.add("unbound.bind.left.top", treePanel);


		// create contents of choice panel


		loadAllGroupButton = new JRadioButton(r.getString("loadAllGroups"), false);
		loadAllGroupButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				JRadioButton radioButton = (JRadioButton) ae.getSource();

				if( radioButton.isSelected())
				{
					// All groups will be loaded into the group combobox.
					groupcb.removeAllItems();
					// Passing true loads every group in the system, not just the user's
					// memberships.
					String groupListArray[] = getGroupNames(true);
					for(int ii = 0; (groupListArray != null && ii<groupListArray.length);ii++)
					{
						groupcb.addItem( groupListArray[ii]);
					}
					groupcb.sort();
				}
			}
		}
								);
		
		loadAccessibleGroupButton = new JRadioButton (r.getString("loadAccessibleGroups"), true);
		loadAccessibleGroupButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				JRadioButton radioButton = (JRadioButton) ae.getSource();

				if( radioButton.isSelected())
				{
					// only accesible groups will be loaded into the group combobox
					groupcb.removeAllItems();
					// Passing false loads only groups the user belongs to, the same set shown at
					// startup.
					String groupListArray[] = getGroupNames(false);
					for(int ii = 0; (groupListArray != null && ii<groupListArray.length);ii++)
					{
						groupcb.addItem( groupListArray[ii]);
					}
					groupcb.sort();
				}
					
			}
		}
								);


		JPanel radioButtonPanel = new JPanel(new FlowLayout());
		radioButtonPanel.add(loadAccessibleGroupButton);
		radioButtonPanel.add(loadAllGroupButton);

		// Grouping the two buttons makes them mutually exclusive, so exactly one load mode is
		// selected.
		group1  = new ButtonGroup();
		group1.add(loadAccessibleGroupButton);
		group1.add(loadAllGroupButton);
		
		JLabel groupLbl = new JLabel(r.getString("groupLabel"));
		groupcb = new SearchableComboBox();
		
		// Initial fill uses the accessible-groups mode, matching loadAccessibleGroupButton being
		// preselected.
		String groupListArray [] = getGroupNames(false);
		for(int ii = 0; (groupListArray != null && ii<groupListArray.length);ii++)
		{
			groupcb.addItem( groupListArray[ii]);
		}
		groupcb.sort();

		JLabel roleLbl = new JLabel(r.getString("roleLabel"));
		rolecb = new SearchableComboBox();
		
		// A null group lists every Role in the system.
		setRoles(null);

		// Registered after the initial fill, so building the list does not reach this listener.
		groupcb.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				 SearchableComboBox cb = (SearchableComboBox) ae.getSource();
				 int selectedIndex = cb.getSelectedIndex();
				 IMANComponentGroup selectedGroup = null;
				 // Index 0 is treated as the "*" wildcard, which shows all roles; any other entry
				 // is mapped back to its group by name.
				 if( selectedIndex >= 1 )
				 {
					String selectedGroupName = (String)groupcb.getSelectedItem();

					int ii = 0;
					for(ii=0; ii<groupComps.length;ii++)
					{
						if( selectedGroupName.equals(groupComps[ii].toString()) )
						{
							selectedGroup = groupComps[ii];
							break;
						}
					}
				}
				else
				{
					selectedGroup = null;
				}

				setRoles( selectedGroup );
			}
		}
								 );



		addButton = new JButton(r.getImageIcon("add.ICON"));
		addButton.setToolTipText(r.getString("add.TIP"));
		addButton.addActionListener(new CreateListener());
		deleteButton = new JButton(r.getImageIcon("remove.ICON"));
		deleteButton.setToolTipText(r.getString("remove.TIP"));
		deleteButton.addActionListener(new DeleteListener());
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);

		// Make the gropu and roleCombos the same size
		Dimension cbSize = new Dimension(groupcb.getPreferredSize());
		// Both combos keep the group combo's preferred height but share a fixed width, so they
		// line up in the grid.
		cbSize.width = PREFERED_COMBO_WIDTH;
		groupcb.setPreferredSize(cbSize);
		rolecb.setPreferredSize(cbSize);

		//add the pieces to the panel
		JPanel programPanel = new JPanel();
		programPanel.setLayout(new PropertyLayout(10, 10, 5, 5, 5, 5));
		// Empty labels pad column 1 so the radio buttons and Add/Delete buttons sit in column 2
		// with the combos.
		programPanel.add("1.1.right.center.preferred.preferred",new JLabel(""));
		programPanel.add("1.2.left.center.preferred.preferred", radioButtonPanel);
		programPanel.add("2.1.right.center.preferred.preferred", groupLbl);
		programPanel.add("2.2.left.center.preferred.preferred",groupcb);
		programPanel.add("3.1.right.center.preferred.preferred",roleLbl);
		programPanel.add("3.2.left.center.preferred.preferred",rolecb);
		programPanel.add("4.1.right.center.preferred.preferred",new JLabel(""));
		programPanel.add("4.2.center.center.preferred.preferred",buttonPanel);


		splitPane.setLeftComponent(treeLabelPanel);
		splitPane.setRightComponent(programPanel);
		splitPane.setDividerSize(2);
		// Gives the tree about 40% of the split width and the controls the rest.
		splitPane.setDividerLocation(0.4);


		JPanel buttonPanel1 = new JPanel(new ButtonLayout());
		JButton cancelButton = new JButton(r.getString("cancelButton"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
		buttonPanel1.add(cancelButton);

		mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("resourcePool.ICON"), JLabel.CENTER));
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("unbound.bind.left", splitPane);
		mainPanel.add("bottom.bind", buttonPanel1);
		mainPanel.add("bottom.bind", new Separator());

		this.pack();

		centerToScreen(1.4, 1.0, 0.5, 0.4);
	}


	public void startOperation(String string)
	{

	}


	public void endOperation()
	{
		// Detaches this dialog from the operation it was listening to once that operation ends.
		operation.removeOperationListener(this);
	}



	// This method will retrieve all groups (true) or the user's own groups (false);
	// it will return null if no groups are available
	private String[] getGroupNames(boolean showAll)
	{
		// Any IMANException is shown to the user and turns into a null result.
		try
		{
			// retrieve either all groups or the groups the user is a member of
			IMANComponent[] comps = null;
			if( showAll )
			{
				 comps = ((IMANComponentGroupType)session.getTypeComponent("Group")).extent();
			}
			else
			{
				 // Walks the user's group memberships and keeps each group only once, comparing
				 // groups by display string.
				 IMANComponentGroupMember[] componentGroupMemArray = session.getUser().getGroupMembers();
				 if( componentGroupMemArray != null && componentGroupMemArray.length > 0 )
				 {
					 Vector groupVector = new Vector();
					 for(int ii=0; ii<componentGroupMemArray.length; ii++)
					 {
						 boolean duplicate = false;
						 for( int jj=0; (groupVector.size()> 0 && jj < groupVector.size()); jj++)
						 {
							 if( ((IMANComponent)groupVector.elementAt(jj)).toString().equals( componentGroupMemArray[ii].getGroup().toString()))
							 {
								 duplicate = true;
								 break;
							 }
						 }

						 if( !duplicate )
						 {
							 groupVector.addElement( componentGroupMemArray[ii].getGroup() );
						 }
					 }
					 // An empty membership list skips this block, so comps stays null and the
					 // method returns null.
					 comps = new IMANComponent[groupVector.size()];
					 groupVector.toArray(comps);
				 }
			}

			if(comps==null)
			{
				return null;
			}
				
			int ncomps = comps.length;
			// One extra slot holds the "*" wildcard at index 0; for example 2 groups give ["*",
			// g0, g1] with groupComps = [g0, g1].
			String[] groupNames = new String[ncomps+1];
			
			groupComps = new IMANComponentGroup[ncomps];
			groupNames[0] = "*";
			
			for(int i = 0; i < ncomps; i++)
			{
				groupComps[i] = (IMANComponentGroup)comps[i];
				groupNames[i+1] = groupComps[i].toString();
			}
			return groupNames;
		}
		catch (IMANException ex)
		{
		    (new MessageBox(ex)).setVisible(true);
		    return null;
		}
	}

    //fill the role combo box with the roles of the given group, or all roles if none
	private void setRoles(IMANComponentGroup grp) 
	{
		try 
		{
			// Cleared first so a stale list is never reused; an error below then leaves roleComps
			// null while the combo keeps its old entries.
			roleComps = null;

			if (grp != null) 
			{
				roleComps = grp.getRoles();
			}
			else
			{
				IMANComponent[] comProp = ((IMANComponentRoleType)session.getTypeComponent("Role")).extent();
				int ncomprop = comProp.length;
				// With no roles at all, roleComps stays null and only "*" is listed.
				if(ncomprop > 0)
				{
					roleComps = new IMANComponentRole[ncomprop];
				}
				
				for(int k = 0; k < ncomprop; k++)
				{
					roleComps[k] = (IMANComponentRole)comProp[k];
				}

			}
		}
		catch (IMANException ex) 
		{
			(new MessageBox(ex)).setVisible(true);
			return;
		}

		rolecb.removeAllItems();
		
		// "*" is added ahead of the role names to act as the "any role" choice.
		rolecb.addItem("*");

		for (int jj = 0; roleComps != null && jj < roleComps.length; jj++) 
		{
			rolecb.addItem(roleComps[jj].toString());
		}
		rolecb.sort();
	}


	private class DeleteListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (resourcePoolTree.getSelectionPath() == null)
			{
				return;
			}

			// Removes the selected node from the inbox contents, then fires a child-count change
			// so listeners on the inbox see the new contents.
			IMANComponent component = (IMANComponent)resourcePoolTree.getSelectedContexts()[0].getComponent();
			try
			{
				userInbox.remove("contents", component);
				userInbox.fireChildCountChange("contents");
			}
			catch(IMANException e)
			{
				MessageBox.post(e);
			}
		}
	}


	private class CreateListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			String groupName  = "";
			String roleName = "";
			IMANComponentGroup grp = null;
			// Index 0 ("*") leaves grp null, meaning any group; a name not found in groupComps
			// also leaves grp null and groupName empty.
			if (groupcb.getSelectedIndex() > 0) 
			{
				String selectedGroupName = (String)groupcb.getSelectedItem();

				int ii=0;
				for(ii=0; ii<groupComps.length;ii++)
				{
					if( selectedGroupName.equals(groupComps[ii].toString()) )
					{
						grp = groupComps[ii];
						groupName = grp.toString();
						break;
					}
				}
			}
			else
			{
				groupName = "*";
			}

			IMANComponentRole role = null;
			if (rolecb.getSelectedIndex() > 0)
			{
				String selectedRoleName = (String)rolecb.getSelectedItem();

				int ii=0;
				for(ii=0; roleComps != null && ii<roleComps.length; ii++)
				{
					if( selectedRoleName.equals(roleComps[ii].toString() ))
					{
						role = roleComps[ii];
						roleName = role.toString();
						break;
					}
				}
			}
			else
			{
				roleName = "*";
			}
			
			
			String all = "*";
			// A pool with both group and role as wildcards is never requested; the click does
			// nothing.
			if (groupName.equals(all) && roleName.equals(all))
			{
				return;
			}
			try
			{
				IMANComponentResourcePoolType rpt = (IMANComponentResourcePoolType)session.getTypeComponent("ResourcePool");
                // Null grp or role stands for the "*" side, so each group/role pair yields one
                // pool, for example a group with any role.
                IMANComponentResourcePool resourcePool = rpt.get(grp, role, false);
				// Subscription is stored on the user; the inbox refresh afterwards lets the tree
				// show the pool's inbox.
				session.getUser().add("subscribed_resourcepools", resourcePool);
				userInbox.fireChildCountChange("contents");

			}
			catch(IMANException e)
			{
				MessageBox.post(e);
			}
		}
	}
}
