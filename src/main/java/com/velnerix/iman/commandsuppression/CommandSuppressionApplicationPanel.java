package com.velnerix.iman.commandsuppression;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.commandsuppression.applicationtree.CSApplicationTree;
import com.velnerix.iman.commandsuppression.applicationtree.CSApplicationTreeNode;
import com.velnerix.iman.commandsuppression.commandstree.CSCommandsTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.organization.OrgNodeInfo;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This panel shows the Applications tree in the left top panel, the Organization tree in the left bottom panel and 
 * the Commands tree in the right panel.<p>
 * 
 * Once both an Application is chosen from the Applications tree (the left top panel)
 * and a Group or a Role is chosen from the Organization tree, the Command Suppression for the corresponding
 * application and the chosen role or group will be shown in the right panel. The user is allowed to show or hide some of 
 * the commands. <p>
 * 
 * If there are unsaved changes in the right panel, the user is asked whether to save them when one of the following happens:
 * <p>
 * - The Application tree has another application selected.<br>
 * - The Organziation tree has another group or role selected.<br>
 * - The application is closed<br>
 * <p>
 */


public class CommandSuppressionApplicationPanel
	extends JPanel
	implements InterfaceSignalOnClose
{
	private JPanel rightPanel;
	private Registry appReg;
	private CSApplicationTree applicationTree;
	private OrganizationTree orgTree;
	private CSCommandsTree commandsTree;
	private JButton hideButton;
	private JButton showButton;
	/**
	 * The commands tree is loaded only when both this and orgNodeSelected are true; otherwise it
	 * shows a hint node.
	 */
	private boolean appNodeSelected = false;
	private boolean orgNodeSelected = false;
	/**
	 * Set on every application selection, including the root.
	 */
	private String packageName;
	private CommandSuppressionApplicationToolBar toolBar;
	/**
	 * Either the selected role's node text, or "*" when a group itself is selected.
	 */
	private String roleName = null;
	private String groupName = null;
	private IMANSession session;
	private CommandSuppressionApplication application;
	/**
	 * Updated by startInitializeOperation and by the application whenever DBA privilege changes.
	 */
	private boolean readOnlyFlag = false;

	public CommandSuppressionApplicationPanel(CommandSuppressionApplication application)
	{
		// Passes true to JPanel, which turns on double buffering.
		super(true);

		this.application = application;
		appReg = Registry.getRegistry(this);
		session = (IMANSession)this.application.getSession();

		intializePanel();
	}

	public void intializePanel()
	{
		
		// the entire panel is a split pane with the trees on the left hand
		// side and the commands on the right hand side. The left hand side is
		// a split pane (one on top the other) - applications tree and
		// organization tree each in their own scroll pane. The right hand side
		// panel contains the show/hide button panel at the bottom and a
		// scroll pane with the commands tree

		SplitPane mainSplit = new SplitPane(0);
		SplitPane treeSplit = new SplitPane(1);
		

		applicationTree = new CSApplicationTree(session);
		applicationTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane applicationTreeScroll = new JScrollPane(applicationTree);


		orgTree = new OrganizationTree(session)
		{
			public AIFTreeNode createNode(Object obj, Object node)
			{
				return new IMANTreeNode(obj, node)
				{
					// Only OrgNodeInfo nodes of type 1 are leaves. Every other node reports itself
					// as expandable.
					public boolean isLeaf()
					{
						if (userObject instanceof OrgNodeInfo)
						{
							OrgNodeInfo info = (OrgNodeInfo) userObject;
							// type 1 nodes are leaves
							if (info.getType() == 1)
							{
								return true;
							}
						}
						return false;
					}
				};
			}

		};

		orgTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane orgTreeScroll = new JScrollPane(orgTree);

		commandsTree = new CSCommandsTree(session);
		JScrollPane commandsTreeScroll = new JScrollPane(commandsTree);

		treeSplit.setDividerSize(2);
		treeSplit.setDividerLocation(0.55);
		treeSplit.setTopComponent(applicationTreeScroll);
		treeSplit.setBottomComponent(orgTreeScroll);

		rightPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		rightPanel.setMinimumSize(new Dimension(0, 0));


		JPanel buttonPanel = new JPanel(new ButtonLayout());

		hideButton = new JButton(appReg.getString("hide"), appReg.getImageIcon("hide.ICON"));
		hideButton.setToolTipText(appReg.getString("hide.TIP"));
		// Takes the first character of the registry text, so an empty mnemonic string throws here.
		hideButton.setMnemonic(appReg.getString("hide.MNEMONIC").charAt(0));
		hideButton.setMargin(new Insets(0, 0, 0, 0));
		// Both buttons start disabled. Only enablePanelButtons, called on a privilege change,
		// turns them on.
		hideButton.setEnabled(false);

		showButton = new JButton(appReg.getString("show"), appReg.getImageIcon("show.ICON"));
		showButton.setToolTipText(appReg.getString("show.TIP"));
		showButton.setMnemonic(appReg.getString("show.MNEMONIC").charAt(0));
		showButton.setMargin(new Insets(0, 0, 0, 0));
		showButton.setEnabled(false);

		buttonPanel.add(showButton);
		buttonPanel.add(hideButton);

 		hideButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				commandsTree.hideCommands();
			}
		});

		showButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				commandsTree.showCommands();
			}
		});

		// checkForSave depends on this toolbar, so getApplicationToolBar must return a
		// CommandSuppressionApplicationToolBar before any selection happens.
		toolBar = (CommandSuppressionApplicationToolBar)application.getApplicationToolBar();

		applicationTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent ev)
			{
				try
				{
					// Runs before the new selection is read, so pending edits for the old
					// application are saved or dropped before the commands tree is replaced.
					checkForSave();

					DefaultMutableTreeNode node;

					// Null when the selection is cleared. The flags and names then keep their
					// previous values.
					TreePath path = ev.getNewLeadSelectionPath();

					if (path != null)
					{
						// get the selected node
						CSApplicationTreeNode selNode = (CSApplicationTreeNode)path.getLastPathComponent();

						packageName = selNode.getPackageName();
				
						// checking whether the user is choosing the root
						if (selNode.isRoot())
						{
							application.getDesktop().setMessage(appReg.getString("CommandSuppressionApp.INFO"));

							node = new DefaultMutableTreeNode(appReg.getString("CommandSuppressionApp.INFO"));
							commandsTree.setModel(new DefaultTreeModel(node));
							setAppNodeSelected(false);
						}
						else
						{
							setAppNodeSelected(true);

							if (isOrgNodeSelected() == true)
							{
								// groupName and roleName come from the last organization
								// selection.
								commandsTree.setRoot(application, packageName, groupName, roleName);
							}
							else
							{
								application.getDesktop().setMessage(appReg.getString("CommandSuppressionGR.INFO"));

								node = new DefaultMutableTreeNode(appReg.getString("CommandSuppressionGR.INFO"));
								commandsTree.setModel(new DefaultTreeModel(node));
							}

						} // if..else node is root
					}
				}
				catch (Exception e)
				{
					// By this point the selection flags may already have been updated.
					MessageBox.post(application.getDesktop(), e);
					e.printStackTrace();
				}
			}

		});


		orgTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent ev)
			{
				try
				{
					// Runs before the new group or role is read, so pending edits are handled
					// before the commands tree changes.
					checkForSave();

					DefaultMutableTreeNode node;

					TreePath path = ev.getNewLeadSelectionPath();

					if (path != null)
					{
						// get the selected node
						DefaultMutableTreeNode orgNode = (DefaultMutableTreeNode)path.getLastPathComponent();

						// checking whether the user is choosing the root
						if (orgNode.isRoot())
						{
							application.getDesktop().setMessage(appReg.getString("CommandSuppressionGR.INFO"));

							node = new DefaultMutableTreeNode(appReg.getString("CommandSuppressionGR.INFO"));
							commandsTree.setModel(new DefaultTreeModel(node));
							setOrgNodeSelected(false);
						}
						else
						{
							IMANComponent parent, orgComp;
							
							setOrgNodeSelected(true);

							OrgObject selectedObj = orgTree.getSelectedObject();
							orgComp = selectedObj == null ? null : selectedObj.getComponent();

							// check whether the selected node is Role or Group

							if (orgComp instanceof IMANComponentRole)
							{
								// For a role, the group name is taken from the parent tree node
								// and the role name from the node text.
								parent = (IMANComponent)((IMANTreeNode)orgNode.getParent()).getComponent();
								groupName = ((IMANComponentGroup)parent).getProperty("object_full_name");
								roleName = orgNode.toString();
							}
							else if (orgComp instanceof IMANComponentGroup)
							{
								groupName = ((IMANComponentGroup)orgComp).getProperty("object_full_name");
								// A group selection passes "*" as the role name to setRoot.
								roleName = "*";
							}
							else
							{
								setOrgNodeSelected(false);
								application.getDesktop().setMessage(appReg.getString("CommandSuppressionGR.INFO"));

								node = new DefaultMutableTreeNode(appReg.getString("CommandSuppressionGR.INFO"));
								commandsTree.setModel(new DefaultTreeModel(node));
								return;
							}

							if (isAppNodeSelected() == true)
							{
								commandsTree.setRoot(application, packageName, groupName, roleName);
							}
							else
							{
								application.getDesktop().setMessage(appReg.getString("CommandSuppressionApp.INFO"));

								node = new DefaultMutableTreeNode(appReg.getString("CommandSuppressionApp.INFO"));
								commandsTree.setModel(new DefaultTreeModel(node));
							}

						} // if..else node is root
					}
				}
				catch (Exception e)
				{
					MessageBox.post(application.getDesktop(), e);
					e.printStackTrace();
				}
			}

		});

		rightPanel.add("bottom", buttonPanel);
		rightPanel.add("bottom", new Separator());
		rightPanel.add("unbound.bind", commandsTreeScroll);

		mainSplit.setDividerSize(2);
		mainSplit.setDividerLocation(0.3);
		mainSplit.setLeftComponent(treeSplit);
		mainSplit.setRightComponent(rightPanel);

        setLayout(new BorderLayout());

		// check the read only flag and if set then set the title of the frame
		// accordingly

		if (readOnlyFlag)
		{
			application.getApplicationHeader().setName(
					application.getTitle() +
					appReg.getString("CommandSuppressionReadOnly.TITLE"));
		}

		add("Center", mainSplit);
	}

	public void checkForSave()
	{
		// An enabled save button is how pending edits are detected.
		if (toolBar.isSaveButtonEnabled())
		{
			// Any answer other than 2 only disables the save button. The edits are not written,
			// and later checks do not prompt again.
			int answer = ConfirmationDialog.post(application.getDesktop(),
				appReg.getString("saveChanges.TITLE"), appReg.getString("saveChanges.MESSAGE"));

			if (answer == ConfirmationDialog.YES)
			{
				saveChanges();
			}
			else
				toolBar.disableSaveButton();
		}
	}

	public void saveChanges()
	{
		// Saves first; the button is disabled only once save returns without throwing.
		commandsTree.save();
		toolBar.disableSaveButton();
	}

/**
 * InterfaceSignalOnClose interface.
 */

	public void closeSignaled()
	{
		// Closing asks the same save question as changing a selection.
		checkForSave();
	}

	public void enablePanelButtons()
	{
		hideButton.setEnabled(true);
		showButton.setEnabled(true);
	}

	public void disablePanelButtons()
	{
		hideButton.setEnabled(false);
		showButton.setEnabled(false);
	}

	private boolean isAppNodeSelected()
	{
		return appNodeSelected;
	}

	private boolean isOrgNodeSelected()
	{
		return orgNodeSelected;
	}

	private void setAppNodeSelected(boolean selected)
	{
		appNodeSelected = selected;
	}

	private void setOrgNodeSelected(boolean selected)
	{
		orgNodeSelected = selected;
	}

	public void startInitializeOperation()
	{
		// Read here rather than in the constructor; later changes arrive through setReadOnlyFlag.
		readOnlyFlag = !application.isDBAPrivileged();

		if (readOnlyFlag)
		{
			application.getApplicationHeader().setName(
					application.getTitle() +
					appReg.getString("CommandSuppressionReadOnly.TITLE"));
		}

		application.getDesktop().setMessage(appReg.getString("CommandSuppression.INFO"));
	}

	public boolean getReadOnlyFlag()
	{
		return readOnlyFlag;
	}
	
	public void setReadOnlyFlag(boolean readOnly)
	{
		readOnlyFlag = readOnly;
	}
}
