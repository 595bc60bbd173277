/*
 * A non-modal dialog that assigns a user, or a resource pool for a group and role, as the
 * responsible party of one workflow task or of several tasks. The constructor reads the task's
 * current responsible party and uses it to preselect the group, role and user in an OrgComboPanel.
 * A toggle button builds a TaskList on first use, rooted at the workflow's root task. OK calls
 * startAssignOperation, which queues an AssignOperation with this dialog as its listener;
 * startOperation disables OK and endOperation detaches the dialog and disposes it. TaskList writes
 * into the dialog's session, appReg and task fields, so after it is built, task holds the
 * component passed to it.
 */
package com.velnerix.iman.workflow.commands.assign;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentResourcePoolType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iToggleButton;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Defines a dialog that enables a user to assign another
 * user, group, or role to a specified task.
 */
public class AssignDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {
	/**
	 * Preferred width in pixels of the TaskList panel; the collapsed dialog size in
	 * setTaskPanelVisible is a separate literal and does not read this field.
	 */
	private int PREFERED_WIDTH = 340;
	/**
	 * Keys looked up in the Registry obtained for this dialog, giving the localized title, icon
	 * and button labels.
	 */
	private static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
	private static final String ASSIGN_ICON_REG_KEY = "assign.ICON";
	private static final String OK_BUTTON_REG_KEY = "ok.BUTTON";
	private static final String CANCEL_BUTTON_REG_KEY = "cancel.BUTTON";
	protected IMANSession session = null;
	protected Registry appReg = null;
	/**
	 * Set only when the constructor argument is an IMANComponentTask, and replaced by the TaskList
	 * constructor with the component that list is rooted at.
	 */
	protected IMANComponentTask task = null;
	protected OrgComboPanel comboPanel = null;
	protected JPanel taskLabelPanel = null;
	/**
	 * Replaced each time OK queues an assignment; endOperation reads it to unregister this dialog.
	 */
	private AssignOperation assignOp;
	private AIFDesktop desktop = null;
	private JPanel dialogPanel = null;
	private TaskList taskListPanel = null;
	private JPanel middlePanel = null;
	private JButton okButton = null;
	/**
	 * Looked up from the session on the first pool assignment, then reused.
	 */
	private IMANComponentResourcePoolType resourcePoolTypeCmp = null;

	/**
	 * Creates a dialog for assigning a user, group, or role
	 * to the given task.
	 *
	 * @param parent  The calling desktop.
	 * @param treeNodeOrNode  The Task to which to assign.
	 */
	public AssignDialog(Frame parent, InterfaceAIFComponent treeNodeOrNode) {
		super(parent, false);
		session = (IMANSession) treeNodeOrNode.getSession();
		appReg = Registry.getRegistry(this);
		if (parent instanceof AIFDesktop) {
			desktop = (AIFDesktop) parent;
		}
		if (treeNodeOrNode instanceof IMANComponentTask) {
			task = (IMANComponentTask) treeNodeOrNode;
		}
		try {
			setTitle(appReg.getString(COMMAND_TITLE_REG_KEY));
			dialogPanel = new JPanel(new VerticalLayout(5, 5, 2, 2, 2));
			getContentPane().add(dialogPanel);
			JLabel taskLabel = new JLabel(appReg.getImageIcon(ASSIGN_ICON_REG_KEY), SwingConstants.CENTER);
			IMANComponentUser selectedUser = null;
			IMANComponentGroup selectedGroup = null;
			IMANComponentRole selectedRole = null;
			// Drops the cached responsible_party property, so the next read reflects the task's
			// current assignment.
			task.clearCache("responsible_party");
			IMANComponent responsibleParty = task.getResponsibleParty();
			if (responsibleParty instanceof IMANComponentUser) {
				selectedUser = (IMANComponentUser) responsibleParty;
				IMANComponentGroupMemberType memberType = (IMANComponentGroupMemberType) session.getTypeComponent("GroupMember");
				// A user with several group memberships gets the group and role of the first
				// record only; with no records, group and role stay null.
				IMANComponentGroupMember[] members = memberType.findByUser(selectedUser);
				if ((members != null) && (members.length > 0)) {
					selectedGroup = members[0].getGroup();
					selectedRole = members[0].getRole();
				}
			} else if (responsibleParty instanceof IMANComponentResourcePool) {
				IMANComponentResourcePool resource = (IMANComponentResourcePool) responsibleParty;
				selectedGroup = resource.getGroup();
				selectedRole = resource.getRole();
				IMANComponentGroup sessionGrp = session.getGroup();
				IMANComponentRole sessionRole = session.getRole();
				IMANComponentGroup resourcePoolGrp = resource.getGroup();
				IMANComponentRole resourcePoolRole = resource.getRole();
				// Groups and roles are compared by reference. The current user is preselected only
				// when the pool's group and role match the session's or are null; for example, a
				// pool with group G and no role matches any session logged into G.
				if(((sessionGrp == resourcePoolGrp) || (resourcePoolGrp == null))
					&& ((sessionRole == resourcePoolRole) || (resourcePoolRole == null))) {
					selectedUser = session.getUser();
				}
			}
			comboPanel = new OrgComboPanel(session, selectedGroup, selectedRole, selectedUser);
			comboPanel.setComboSize(240);
			JPanel bottomPanel = new JPanel(new ButtonLayout());
			okButton = new JButton(appReg.getString(OK_BUTTON_REG_KEY));
			okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent event) {
					startAssignOperation();
				}
			});
			// The check is made once, against the preselected user, which is null when a pool did
			// not match the session. No code in this class enables the button again.
			if(!task.isPrivilegedUser(selectedUser)) {
				okButton.setEnabled(false);
			}
			JButton cancelButton = new JButton(appReg.getString(CANCEL_BUTTON_REG_KEY));
			cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
			cancelButton.addActionListener(new IC_DisposeActionListener());
			bottomPanel.add(okButton);
			bottomPanel.add(cancelButton);
			middlePanel = new JPanel(new VerticalLayout());
			final iToggleButton taskListToggleButton = new iToggleButton(appReg.getString("showTaskList"));
			taskListToggleButton.setFlatLook(false);
			taskListToggleButton.setToolTipText(appReg.getString("toggleTaskList.TOOLTIP"));
			taskListToggleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The list is built lazily on the first click. If getting the root task fails,
					// the panel stays null, the toggle changes nothing on screen, and the next
					// click tries again.
					if (taskListPanel == null) {
						try {
							taskListPanel = new TaskList(task.getRoot());
						} catch (Exception e ) {
							System.out.println("failed to get RootTask for .." + task.toString());
							MessageBox msgHandler = new MessageBox(e);
						 	msgHandler.setModal(true);
						 	msgHandler.setVisible(true);
						}

					}
					if (taskListPanel != null) {
						setTaskPanelVisible(taskListToggleButton.isSelected(), taskListToggleButton);
					}
			 	}
			});
			JPanel topPanel = new JPanel(new VerticalLayout());
			topPanel.add("top.nobind.left", taskLabel);
			topPanel.add("bottom.bind", comboPanel);
			dialogPanel.add("top.nobind.left", topPanel);
			dialogPanel.add("unbound.bind.center", middlePanel);
			dialogPanel.add("bottom.bind.center", bottomPanel);
			middlePanel.add("top.nobind.left", taskListToggleButton);
			// Sizes the dialog to the collapsed layout before it is centred; the task list is
			// added only later, by the toggle.
			pack();
			centerToScreen();
		} catch (IMANException ex) {
			MessageBox msgHandler = new MessageBox(ex);
		 	msgHandler.setVisible(true);
		}
	}

	/*
	 * Shows or hides the task list panel and resizes the dialog
	 */
	void setTaskPanelVisible(boolean _visible, iToggleButton _toggleButton) {
		// Showing grows the dialog to 350x500 and adds the list; hiding removes it and shrinks the
		// dialog to 340x200. The revalidate and repaint calls are needed because the child set
		// changes after pack.
		if(_visible) {
			setSize(new Dimension(350, 500));
			middlePanel.add("bottom.bind", taskListPanel);
			_toggleButton.setText(appReg.getString("hideTaskList"));
		} else {
			middlePanel.remove(taskListPanel);
			_toggleButton.setText(appReg.getString("showTaskList"));
			setSize(new Dimension(340, 200));
		}
		// Keeps the button's selected state in step with the visibility just applied.
		_toggleButton.setSelected(_visible);
		middlePanel.repaint();
	 	middlePanel.revalidate();
		dialogPanel.revalidate();
		dialogPanel.repaint();
		validate();
		repaint();
	}


	public void run() {
		setVisible(true);
	}

	/**
	 * Unregisters the task tree from the session's component events before the dialog goes.
	 */
	public void dispose() {
		// The tree was registered for session component events in createTreeView; removing it here
		// stops the session from notifying a tree whose dialog has gone.
		if ((taskListPanel != null) && (taskListPanel.taskTreeView != null)) {
			session.removeAIFComponentEventListener(taskListPanel.taskTreeView);
		}
		super.dispose();
	}

	/**
	 * Implements the InterfaceAIFOperationListener.startOperation method.
	 */
	public void startOperation(String commandId) {
		// disable the okButton
		okButton.setEnabled(false);
	}

	/**
	 * Implements the InterfaceAIFOperationListener.endOperation method.
	 */
	public void endOperation() {
		// Called when the queued operation ends; the dialog stops listening and then closes
		// itself.
		assignOp.removeOperationListener(this);
		disposeDialog();
	}

	/**
	 * A user selected in the combo takes priority. Otherwise the resource pool for the selected
	 * group and role is fetched. If that yields null or throws, nothing is queued and the dialog
	 * stays open.
	 */
	private void startAssignOperation() {
		IMANComponent resourcePoolOrUser = null;
		// if no user selected, assign to a resource pool
		resourcePoolOrUser = comboPanel.getSelectedUser();
		if (resourcePoolOrUser == null) {
			IMANComponentGroup group = comboPanel.getSelectedGroup();
			IMANComponentRole role = comboPanel.getSelectedRole();
			try {
				if (resourcePoolTypeCmp == null) {
					resourcePoolTypeCmp = (IMANComponentResourcePoolType) session.getTypeComponent("ResourcePool");
				}
				resourcePoolOrUser = resourcePoolTypeCmp.get(group, role, false);
			} catch (IMANException ex) {
				MessageBox mb = new MessageBox(ex);
				mb.setVisible(true);
			}
		}
		// Once the task list has been built, its tree selection is used even while the panel is
		// hidden, because hiding only removes the panel and does not clear the field. An empty
		// selection gives null, and AssignOperation then returns without assigning anything. The
		// dialog is added as a listener before the operation is queued, so it receives the start
		// and end callbacks.
		if (resourcePoolOrUser != null) {
			IMANComponentTask[] selectedTasks = null;
			if(taskListPanel != null) {
				selectedTasks = taskListPanel.getSelectedTasks();
			} else {
				selectedTasks = new IMANComponentTask[1];
				selectedTasks[0] = task;
			}

			// create an AssignOperation
			assignOp = new AssignOperation(session, desktop, selectedTasks, resourcePoolOrUser);

			// subscribe the AssignDialog as
			// a listener to the operation
			assignOp.addOperationListener(this);

			// queue the AssignOperation
			session.queueOperation(assignOp);
		}
	}

	/**
	 * A panel showing the workflow's task tree, with select-all and clear buttons;
	 * getSelectedTasks supplies the tasks for startAssignOperation.
	 */
	public class TaskList extends JPanel
	{
		/**
		 * Also read by the dialog's dispose to unregister the tree from session events.
		 */
		protected IMANTree taskTreeView;
		protected JScrollPane treeScrollPane;
		public TaskList(InterfaceAIFComponent treeNodeOrNode) {
							
			// These assignments go to the enclosing dialog's fields, so the dialog's task becomes
			// the component passed here, which setTreeContents then uses as the tree root.
			session = (IMANSession)treeNodeOrNode.getSession();
			appReg = Registry.getRegistry(this);
			if (treeNodeOrNode instanceof IMANComponentTask) {
				task = (IMANComponentTask)treeNodeOrNode;
			}	
			setLayout(new VerticalLayout());
			setPreferredSize( new Dimension(PREFERED_WIDTH, 300));
			treeScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// The tree is created and placed in the viewport straight away, while its contents are
			// filled later on the event queue.
			createTreeView();
			setTreeViewContents();
			JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 80, 0, 0, 0));
		 	JButton selectAllButton = new JButton(appReg.getImageIcon("selectall.ICON"));
		 	selectAllButton.addActionListener(new ActionListener() {
			 	public void actionPerformed (ActionEvent event) {
					// Collects the path of every visible row, selects them all, then deselects row
					// 0, the root task, so the root is never assigned. Only expanded rows count: a
					// root with three visible children gives four paths, and three tasks stay
					// selected.
					int rowCount = taskTreeView.getRowCount();
					TreePath[] allRows = new TreePath[rowCount];
					for(int i = 0; i < rowCount; i++) {
						allRows[i] = taskTreeView.getPathForRow(i);
					}
			 		taskTreeView.setSelectionPaths(allRows);
					taskTreeView.removeSelectionRow(0);
				}
			});
			selectAllButton.setPreferredSize(new Dimension(25, 21));
			selectAllButton.setMargin(new Insets(0,0,0,0));
			selectAllButton.setToolTipText(appReg.getString("selectAll.TOOLTIP"));
			buttonPanel.add(selectAllButton);
		 	JButton clearAllButton = new JButton(appReg.getImageIcon("clearall.ICON"));
			clearAllButton.addActionListener(new ActionListener() {
			 	public void actionPerformed (ActionEvent event) {
			 		taskTreeView.clearSelection();
				}
			});
			clearAllButton.setPreferredSize(new Dimension(25, 21));
			clearAllButton.setMargin(new Insets(0,0,0,0));
			clearAllButton.setToolTipText(appReg.getString("clearAll.TOOLTIP"));
			buttonPanel.add("right.unbound", clearAllButton);
			buttonPanel.add("right.bind", selectAllButton);
			setBorder(BorderFactory.createLoweredBevelBorder());
			add("unbound.bind.center", treeScrollPane);
			add("bottom.bind.center", buttonPanel);   
		}
		private void createTreeView() {
			// The tree and its listener registration are created only once per panel.
			if (taskTreeView == null) {
				taskTreeView = new IMANTree(session, false, true);
				setTreeFilterProperties();
				session.addAIFComponentEventListener(taskTreeView);
			}
			if( taskTreeView != null) {
				// Setting the root and expanding below row 0 is posted to the event queue, so it
				// runs after the constructor has returned.
				Runnable populateTree = new Runnable() {
					public void run() {
						setTreeContents();
						TreePath taskPath[] = new TreePath[1];
						taskPath[0] = taskTreeView.getPathForRow(0);
						taskTreeView.expandBelow(taskPath);
					}
				};
				SwingUtilities.invokeLater(populateTree);
			}
		}			
			
		private synchronized void setTreeContents() {
			taskTreeView.setRoot(task, true);
		}
			
		protected void setTreeFilterProperties()
		{
			ExpansionRule expRule = new ExpansionRule() {
				// A child is shown only if it is a task the user may WRITE, it has a parent, the
				// parent's definition is not one of the three template types listed, and its state
				// differs from the registry's "taskCompleted" text. Any exception prints a stack
				// trace and rejects the child.
				public boolean isValidChild (InterfaceAIFComponent component) {
					boolean addChildFlag = false;
					if (component instanceof IMANComponentTask) {
				        try {
				        	IMANComponentTask childTask = (IMANComponentTask)component;
				        	if (session.getIMANAccessControlService().checkPrivilege(childTask, "WRITE")) {
					        	IMANComponentTask parentTask = childTask.getParent();
					        	if (parentTask != null) {
						        	String parentType = parentTask.getTaskDefinition().getType();
						        	if((parentType.compareTo("EPMRouteTaskTemplate") == 0)||
						        		(parentType.compareTo("EPMReviewTaskTemplate") == 0)||
						        		(parentType.compareTo("EPMAcknowledgeTaskTemplate") == 0)) {
						        		addChildFlag = false;
									} else {
										String taskState = childTask.getTaskState();
										if(taskState.compareTo(appReg.getString("taskCompleted")) != 0) {															
							 				addChildFlag = true;
							 			}
									}
								}
			 				}
			 			} catch( Exception ex) {
			 				ex.printStackTrace();
			 			}
			 		}
					return addChildFlag;
				}
			};
			// The rule object is installed first and then filled through addRule below. If the
			// type lookup fails, the method returns and the rule keeps no expansion entries.
			taskTreeView.setExpansionRule(expRule);
			IMANComponentType[] allTypes = null;
			try {
				allTypes = session.getTypeService().getTypes("EPMTask");
			} catch (IMANException ex) {
				MessageBox mb = new MessageBox(ex);
				mb.setVisible(true);
				return;
			}
			// For every EPMTask type, the tree expands through the child_tasks property.
			for (int i = 0; i < allTypes.length; i++) {
				expRule.addRule(allTypes[i].getTypeName(), "child_tasks");
				expRule.addRule(allTypes[i].getTypeName(), "child_tasks");
			}
		}
		private void setTreeViewContents() {
			if (taskTreeView != null) {
				treeScrollPane.getViewport().setView(taskTreeView);
			}
			// Scrolls back to the top-left after the view is placed.
			treeScrollPane.getViewport().setViewPosition(new Point(0,0));
			treeScrollPane.revalidate();
			treeScrollPane.repaint();
		}
		public IMANComponentTask[] getSelectedTasks() {
			// Returns null when the tree reports no selection. The cast assumes each node holds a
			// task, as the expansion rule admits only task children.
			AIFTreeNode[] anodes = taskTreeView.getSelectedNodes();
			IMANComponentTask[] selObjs = null;
			if( anodes != null) {
				selObjs = new IMANComponentTask[anodes.length];
				for ( int i = 0; i < anodes.length; i++) {
					selObjs[i] = (IMANComponentTask)((IMANTreeNode)anodes[i]).getIMANComponent();
				}

			}
			return selObjs;
		}
	}
}
