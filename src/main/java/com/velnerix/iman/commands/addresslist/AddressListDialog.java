/*
 * Provides a modal dialog for maintaining server-side alias (address) lists through an
 * IMANSession. The left tree shows every alias list and the right list shows the members of the
 * selected one. Picking a tree node calls buildMemberList, which sets selectedAliasList and loads
 * its listOfMembers property. Each later member add or remove goes both to that list on the server
 * and to the sorted JList model. Members are typed in or picked from an organization browser,
 * whose choice arrives in propertyChange and is added inside a queued operation. The
 * deletingProcess flag lets removeAliasList and buildMemberList steer the tree listener, and
 * validateButtons recomputes control states after each action.
 */
package com.velnerix.iman.commands.addresslist;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrgSelectionDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAliasList;
import com.velnerix.iman.kernel.IMANComponentAliasListType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog registers itself as property change listener on the organization browser it opens,
 * and its operation callbacks disable and later re-enable its controls.
 */
public class AddressListDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener {
	// member types
	public static final short USER		= 0;
	/**
	 * These type codes follow USER (0); addMemberToList sorts members by them, so users come first
	 * and e-mail addresses last.
	 */
	public static final short GROUP	= 1;
	public static final short ALIAS	= 2;
	public static final short EMAIL	= 3;

	/**
	 * The session serves type lookups and queued operations; parent owns message boxes and
	 * confirmations and is left null by the single-argument constructor.
	 */
	protected IMANSession session			= null;
	protected Frame parent					= null;

	private IMANTree addressListTree			= null;
	private JList memberList					= null;

	/**
	 * Fetched once in initializeDialog and used for find, extent and create; a type whose fetch
	 * did not complete stays null.
	 */
	private IMANComponentUserType userType		= null;
	private IMANComponentGroupType groupType	= null;
	private IMANComponentAliasListType aliasType	= null;
	/**
	 * The alias list whose members are shown and the target of every addMembers and removeMembers
	 * call; buildMemberList sets it, and it becomes null when the tree selection empties.
	 */
	private IMANComponentAliasList selectedAliasList	= null;
	
	/**
	 * The border title is rewritten to name the selected list, or to the emptyTitle text when
	 * nothing is selected.
	 */
	private TitledBorder memberListTitleBorder	= null;
	private JPanel memberPanel					= null;

	private JTextField listNameField			= null;
	private JTextField memberName				= null;

	private JButton addListButton				= null;
	private JButton removeListButton			= null;
	private JButton addMemberButton				= null;
	private JButton removeMemberButton			= null;
	private JButton closeButton					= null;

	/**
	 * Resolved in initializeDialog; every title, message, tooltip and icon is looked up in it by
	 * key.
	 */
	private Registry r							= null;
	private JCheckBox includeSubgroupCheckBox   = null;
	private JButton orgButton					= null;
	
	// set while an address list is being removed, so the following selection change is ignored
	private boolean deletingProcess = false;


	public AddressListDialog (IMANSession session, Frame parent) {
		super(parent, true);
		this.session = session;
		this.parent = parent;
		initializeDialog();
	}

	public AddressListDialog (IMANSession session) {
		super (true);
		this.session = session;
		initializeDialog();
	}

	/**
	 * The dialog is modal, so setVisible blocks here until the dialog is closed.
	 */
	public void run ( ) {
		this.setVisible(true);
	}

	private void initializeDialog () {
		try {
			// The first failing lookup stops the others, and only a stack trace is printed.
			userType = (IMANComponentUserType) session.getTypeComponent("User");
			groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
			aliasType = (IMANComponentAliasListType)session.getTypeComponent("ImanAliasList");
		} catch (IMANException e) {
			e.printStackTrace();
		}

		r = Registry.getRegistry(this);
		this.setTitle (r.getString("command.TITLE"));
		JPanel mainPanel = new JPanel (new VerticalLayout (7, 4, 4, 4, 4));
		this.getContentPane().add (mainPanel);

		// Left
		SplitPane splitPane = new SplitPane (JSplitPane.VERTICAL_SPLIT);

		// Address List tree
		IMANTreeNode root = new IMANTreeNode (r.getString("root"));
		addressListTree = new IMANTree (root, session, false, true);

		DefaultTreeModel treeModel = (DefaultTreeModel) addressListTree.getModel();

		try {
			// extent yields the alias lists; each becomes a leaf appended in the returned order,
			// while lists created later are inserted at a sorted index. A failure shows a modal
			// message and keeps the nodes inserted so far.
			IMANComponent[] list = aliasType.extent();
			if ((list != null)) {
				int n = list.length;
				for (int i = 0; i < n; i++) {
					IMANTreeNode child = new IMANTreeNode (list[i]);
					child.setAllowsChildren(false);
					treeModel.insertNodeInto(child, root, root.getChildCount());
				}
			}
		} catch (Exception e) {
			MessageBox mb = new MessageBox (parent, e);
			mb.setModal(true);
			mb.setVisible(true);          
		}
		// Single selection lets removeAliasList treat getSelectionPath and the first selection row
		// as the same list.
		addressListTree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

		addressListTree.expand (root.getTreePath());

		JScrollPane addressListScrollPane = new JScrollPane (addressListTree);

		addressListTree.addTreeSelectionListener(new TreeSelectionListener () {
 			public void valueChanged (TreeSelectionEvent e) {
 				TreePath path = e.getPath();
 				// Members load only for a list node (deeper than the root) and only when no
 				// removal is in progress. Selecting the root, or the first event after
 				// removeListButton set the flag, goes to the else branch.
 				if ((path.getPathCount() > 1) && !deletingProcess) {
					IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
					IMANComponentAliasList list = null;
										
					try {
						// The node wraps its alias list in a context component; a failed cast or
						// lookup lands in the catch, which only refreshes the buttons.
						list = (IMANComponentAliasList) node.getContextComponent().getComponent();
												
						memberListTitleBorder.setTitle(r.getString("memberList") + " " + list);
						memberPanel.validate();
						memberPanel.repaint(); 
						
						buildMemberList(list);
						removeListButton.setEnabled(true);
					} catch (Exception ex) {
						validateButtons();
					    ex.printStackTrace();
					}
				} else {
					// Clearing keeps the root from staying selected. Resetting the flag lets the
					// next event, such as the row removeAliasList selects, load normally.
					addressListTree.clearSelection() ;
					if( deletingProcess )
						deletingProcess = false ;
				}
				
				// With nothing selected, the member view is emptied and selectedAliasList reset,
				// so a later pick of the same list reloads it; buildMemberList skips the list it
				// already shows.
				if (addressListTree.isSelectionEmpty () ) {
					removeListButton.setEnabled(false);
					removeMemberButton.setEnabled(false);
					((DefaultListModel)memberList.getModel()).removeAllElements();
					selectedAliasList = null;
					memberList.validate();
					memberListTitleBorder.setTitle(r.getString("emptyTitle"));
					memberPanel.validate();
					memberPanel.repaint(); 
				}
				
				if (memberList.isSelectionEmpty()) {
					removeMemberButton.setEnabled(false);
				} else {
					removeMemberButton.setEnabled(true);
				}
				validateButtons();
			}
		});

		addListButton = new JButton (r.getImageIcon("add.ICON"));
		addListButton.setToolTipText (r.getString("addList.TIP"));
		addListButton.setMargin(new Insets(0, 0, 0, 0));
		addListButton.addActionListener(new ActionListener (){
			public void actionPerformed (ActionEvent e){
				addAliasList();
			}
		});
		// The 40-character limit is enforced by createTextField, which also keeps addListButton
		// disabled until text is typed; Enter acts as a click on it.
		listNameField = createTextField (null, 15, 40, false, addListButton);
		listNameField.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e) {
				addListButton.doClick();
			}
		});

		removeListButton = new JButton (r.getImageIcon("remove.ICON"));
		removeListButton.setToolTipText (r.getString("removeList.TIP"));
		removeListButton.setMargin(new Insets(0, 0, 0, 0));
		removeListButton.setEnabled(false);
		removeListButton.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e){
				// Set before the removal so the selection event raised when the node leaves the
				// tree is passed over.
				deletingProcess = true ;
				removeAliasList();
			}
		});


		JPanel addrListPanel = new JPanel (new HorizontalLayout (10, 2, 2, 2, 2));
		addrListPanel.add("right.bind", addListButton);
		addrListPanel.add("unbound.bind", listNameField);

		JPanel leftPanel1 = new JPanel (new VerticalLayout ());
		leftPanel1.add("bottom.bind", addrListPanel);
		leftPanel1.add("unbound.bind", addressListScrollPane);

		JPanel leftPanel2 = new JPanel (new HorizontalLayout (2, 2, 10, 2, 2));
		leftPanel2.add("right.nobind.right.top", removeListButton);
		leftPanel2.add("unbound.bind.left.top", leftPanel1);

		// Right Panel
		DefaultListModel model = new DefaultListModel ();
		memberList = new JList(model);
		memberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		memberList.setCellRenderer (new MemberListRenderer());
		// The remove-member button follows whether a member is selected.
		memberList.addListSelectionListener (new ListSelectionListener (){
			public void valueChanged(ListSelectionEvent e) {
				if (memberList.getSelectedValue() == null) {
					removeMemberButton.setEnabled (false);
				} else {
					removeMemberButton.setEnabled (true);
				}
			}
		});
		
		
		JScrollPane listScrollPane = new JScrollPane (memberList);
		memberList.setVisibleRowCount(15);

		addMemberButton = new JButton (r.getImageIcon("add.ICON"));
		addMemberButton.setToolTipText (r.getString("addMember.TIP"));
		addMemberButton.setMargin(new Insets(0, 0, 0, 0));
		addMemberButton.addActionListener(new ActionListener (){
			public void actionPerformed (ActionEvent e){
				addMember();
			}
		});
		// Same pattern as the list name field, with a limit of 240 characters.
		memberName = createTextField (null, 15, 240, false, addMemberButton);
		memberName.addActionListener(new ActionListener(){
			public void actionPerformed (ActionEvent e) {
				addMemberButton.doClick();
			}
		});

		removeMemberButton = new JButton (r.getImageIcon("remove.ICON"));
		removeMemberButton.setToolTipText (r.getString("removeMember.TIP"));
		removeMemberButton.setMargin(new Insets(0, 0, 0, 0));
		removeMemberButton.setEnabled(false);
		removeMemberButton.addActionListener(new ActionListener (){
			public void actionPerformed (ActionEvent e){
				removeMember();
			}
		});
		
		includeSubgroupCheckBox = new JCheckBox(r.getString("includeSubGroup"));
		includeSubgroupCheckBox.setEnabled(false);
		
		orgButton = new JButton (r.getImageIcon("organization.ICON"));
		orgButton.setToolTipText(r.getString("organization.TIP"));
		orgButton.setMargin(new Insets(0, 0, 0, 0));
		orgButton.setEnabled(false);
		orgButton.addActionListener(new ActionListener (){
			public void actionPerformed (ActionEvent e){
				// open the organization browser; the selection comes back through propertyChange
				OrgSelectionDialog dialog = new OrgSelectionDialog(parent, session);
				dialog.addPropertyChangeListener(AddressListDialog.this);
				dialog.setShowDetailInfoFlag(false);
				dialog.setHeaderInfo(r.getImageIcon("organization.ICON"), r.getString("selectGroupOrUser"));
				dialog.setSelectionCriteria(true, false, true);
				dialog.setVisible(true);
			}
		});
		
		JPanel addPanel = new JPanel (new HorizontalLayout(10, 2, 2, 2, 2));
		addPanel.add("right.bind", orgButton);
		addPanel.add("right.bind", addMemberButton);
		addPanel.add("unbound.bind", memberName);

		JPanel panelCheckBox = new JPanel (new HorizontalLayout(10, 2, 2, 0, 0));
		panelCheckBox.add("right.bind", includeSubgroupCheckBox);
		
		JPanel rightPanel1 = new JPanel (new VerticalLayout ());
		rightPanel1.add("bottom.bind", panelCheckBox);
		rightPanel1.add("bottom.bind", addPanel);
		rightPanel1.add("unbound.bind", listScrollPane);

		memberPanel = new JPanel (new HorizontalLayout (2, 2, 10, 2, 2));
		// Starts with the emptyTitle text because no list is selected yet.
		memberListTitleBorder = new TitledBorder(BorderFactory.createEtchedBorder(),r.getString("emptyTitle"));
		memberPanel.setBorder(memberListTitleBorder);
		memberPanel.add("right.nobind.right.top", removeMemberButton);
		memberPanel.add("unbound.bind.left.top", rightPanel1);

		splitPane.setLeftComponent (leftPanel2);
		splitPane.setRightComponent (memberPanel);
		splitPane.setDividerSize(2);
		splitPane.setDividerLocation(0.5);

		JPanel closePanel = new JPanel (new ButtonLayout());
		JButton button = new JButton (r.getString("closeButton"));
		closeButton = button;
		button.addActionListener(new IC_DisposeActionListener());
		closePanel.add(button);

		mainPanel.add("top.nobind.left", new JLabel (r.getImageIcon("addressList.ICON"), JLabel.CENTER));
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("unbound.bind.left", splitPane);
		mainPanel.add("bottom.bind", closePanel);
		mainPanel.add("bottom.bind", new Separator() );

		this.pack();
		this.centerToScreen(1.4, 1.0, .5, .4);
	}

	/**
	 * Scans the model linearly using equalTo and returns the instance already listed, so callers
	 * select the object actually in the model; returns null when no entry matches.
	 */
	private AddressMember getMemberFromList(AddressMember member) {
		AddressMember m = null;
		DefaultListModel model = (DefaultListModel)memberList.getModel();
		int n = model.size();
		for (int i = 0; i < n; i++) {
			AddressMember listed = (AddressMember)model.elementAt(i);
			if (listed.equalTo(member)) {
				m = listed;
				break;
			}
		}
		return m;
	}

	/**
	 * Asks for confirmation, then removes the member by name on the server first; if that throws,
	 * a message is shown and the model is left unchanged.
	 */
	private void removeMember() {
		if (memberList.isSelectionEmpty()) {
			return;
		}
		
		int inx = memberList.getSelectedIndex();
		DefaultListModel model = ((DefaultListModel)memberList.getModel());
		if (inx >= 0) {
			AddressMember member = (AddressMember)memberList.getSelectedValue();
			if (ConfirmationDialog.post((JFrame)parent, r.getString("delete.TITLE"), r.getString("delete.MSG") + " " + member.toString() + "?") != ConfirmationDialog.YES) {
				return;
			}
			
			String name = member.getName();
			try {
        		selectedAliasList.removeMembers(new String[] {name});			
        	} catch (Exception e) {
        		MessageBox mb = new MessageBox (parent, e);
        		mb.setModal(true);
        		mb.setVisible(true);
        		return;
        	}
        	
            // The selection moves to a neighbour: with 3 entries, removing index 2 leaves size 2,
            // inx becomes 1 and the new last entry is selected; removing the only entry gives -1
            // and nothing is selected.
            model.removeElementAt(inx);
            if (inx >= model.getSize()) {
                //removed item in last position
                inx--;
            }

            if (inx >= 0) {
                memberList.setSelectedValue(model.getElementAt(inx), true);
            }
            validateButtons();
        }
	}

	
	/**
	 * A user counts as active when found and belonging to at least one group; no such user, or no
	 * group membership, gives false. An exception during lookup is swallowed and the method
	 * returns true.
	 */
	private boolean isActiveUser (String username) {
		try {
			IMANComponentUser user = userType.find(username);
			if (user != null){
				IMANComponentGroupMember[] member = user.getGroupMembers();
					if (member == null || member.length == 0)
						return false;
				}else
					return false;				
		} catch (Exception e){}
		return true;
	}
	
	/**
	 * Reads the name field and ignores blank input. A user without group membership is skipped
	 * without a message, and the field keeps its text. A name already listed is not sent to the
	 * server again, but it is still selected and the subgroup step still runs.
	 */
	private void addMember() {
		String name = memberName.getText();
		if (!isValidString(name)) {
			return;
		}
		if (getMemberType(name) == USER) {
			if (!(isActiveUser(name))){
				return; //Don't add user not active 
			}
		}
		AddressMember member = getMemberFromList(new AddressMember(name, getMemberType(name)));
		if (member == null) {
			member = new AddressMember (name, getMemberType(name));
			// The server is updated before the entry is shown. If addMembers fails, the method
			// returns before showing or selecting it and before clearing the text field.
			try {
        		selectedAliasList.addMembers(new String[] {name});	
        		addMemberToList(member);
        	} catch (Exception e) {
        		MessageBox.post(parent, e);
        		return;
        	} 		
		}
		
		
		
		// if add sub group
		if (member.getType() == GROUP && includeSubgroupCheckBox.isSelected()) {
			// Only the direct subgroups returned by getGroups are added, each through
			// addMember(String,int), which skips ones already listed. An exception ends the loop
			// and is shown, after which the member is still selected.
			try {
				IMANComponentGroup group = groupType.find(name);
				IMANComponentGroup [] theGroups = group.getGroups ();
				
				if (theGroups != null && theGroups.length > 0) {
					for (int i = 0 ; i < theGroups.length ; i++) {
						String subGroup = theGroups[i].getProperty("name") ;
						addMember (subGroup, GROUP) ;
					} 
				}
			} catch (Exception e) {
				MessageBox.post (parent, e) ;
			}
		}
				
		memberList.setSelectedValue(member, true);

		memberName.setText("");
		validateButtons();
	}
	
	
	/**
	 * The caller supplies the type, so no activity check or type lookup happens. Here the entry is
	 * inserted into the list before the server call; if addMembers throws, the method returns
	 * after the message, skipping the selection and the field reset.
	 */
	private void addMember(String memberName, int iType) {
		AddressMember member = getMemberFromList(new AddressMember(memberName, iType));
		if (member == null) {
			member = new AddressMember (memberName, iType);
			addMemberToList(member);
			try {
        		selectedAliasList.addMembers(new String[] {memberName});	
        	} catch (Exception e) {
        		MessageBox.post(parent, e);
        		return;
        	} 		
		}
		memberList.setSelectedValue(member, true);

		this.memberName.setText("");
		validateButtons();
	}


	/**
	 * Compares each list's display string under the root with the name exactly, case and spaces
	 * included, and returns the first match's path, or null.
	 */
	private TreePath getAliasListPath(String name) {
		TreePath tp = null;
		DefaultTreeModel model = (DefaultTreeModel)addressListTree.getModel();
		IMANTreeNode root = (IMANTreeNode)model.getRoot();
		int n = root.getChildCount();
		for (int i = 0; i < n; i++) {
			IMANTreeNode aliasNode = (IMANTreeNode)root.getChildAt(i);
			IMANComponentAliasList list = (IMANComponentAliasList)aliasNode.getContextComponent().getComponent();
			if (list.toString().equals(name)) {
				tp = aliasNode.getTreePath();
				break;
			}
		}
		return tp;
	}

	//------------------------------------------------------
	// Process remove address list from server and tree
	//------------------------------------------------------
	private void removeAliasList() {
		// Nothing to remove when no node or only the root is selected.
		TreePath treePath = addressListTree.getSelectionPath();

		if ((treePath == null) || (treePath.getPathCount() == 1)) {
            return;
        }

        int[] selectionRows = addressListTree.getSelectionRows();
        if (selectionRows != null && selectionRows.length > 0) {
            // The row is remembered before removal and clamped afterwards: with the root at row 0
            // and lists at rows 1 to 3, removing row 3 leaves 3 rows, so row 2 is selected.
            int rowToSelect = selectionRows[0];
            DefaultTreeModel model = (DefaultTreeModel)addressListTree.getModel();

            IMANTreeNode node = (IMANTreeNode) treePath.getLastPathComponent();

			// Cancelling resets the flag because no selection event will follow to reset it.
			if (ConfirmationDialog.post((JFrame)parent, r.getString("delete.TITLE"), r.getString("delete.MSG") + " " + node.toString() + "?") != ConfirmationDialog.YES) {
				deletingProcess = false ;
				return;
			}
			
            IMANComponentAliasList list = (IMANComponentAliasList)node.getContextComponent().getComponent();
            if (list != null) {
                try {
                	// The server list is deleted first; if that throws, the tree keeps the node.
                	list.delete();
                } catch (Exception e) {
                	deletingProcess = false ;
    				MessageBox mb = new MessageBox (parent, e);
        			mb.setModal(true);
        			mb.setVisible(true);
    				return;
                }
            }

            model.removeNodeFromParent(node);
            int rowCount = addressListTree.getRowCount();
            if (rowToSelect >= rowCount) {
                rowToSelect = rowCount - 1;
            }

            // Row 0 is the root, so when only the root remains nothing is selected.
            if (rowToSelect > 0) {
                //~ a tree path had been selected
                addressListTree.setSelectionRow(rowToSelect);
            } else {
                //~ tree path was at the root
                selectedAliasList = null;
                memberList.removeAll();
            }
			validateButtons();
        }

	}

	/**
	 * An existing name selects that node instead of creating a list. A new list is created on the
	 * server, inserted at its sorted index and selected, which fires the tree listener to load its
	 * members.
	 */
	private void addAliasList() {
		String name = listNameField.getText();
		if (!isValidString(name)) {
			return;
		}

        TreePath treePath = getAliasListPath(name);
		if (treePath != null) {
            addressListTree.setSelectionPath(treePath);
        } else {
	        try {
	            IMANComponentAliasList list = aliasType.create(name, null);
				DefaultTreeModel model = (DefaultTreeModel)addressListTree.getModel();
				IMANTreeNode root = (IMANTreeNode) model.getRoot();
                IMANTreeNode child = new IMANTreeNode (list);
				child.setAllowsChildren(false);
				model.insertNodeInto(child, root, root.getNodeSortedIndex(child, true));
	            addressListTree.setSelectionPath(child.getTreePath());
	        } catch (Exception e) {
    			MessageBox mb = new MessageBox (parent, e);
    			mb.setModal(true);
    			mb.setVisible(true);
	        }
		}

		// Reached after selecting, creating or a failed create, so the field is cleared in each of
		// those cases.
		listNameField.setText("");
		validateButtons();
	}
	
	//--------------------------------------------------------------
	// Function    : public void propertyChange(PropertyChangeEvent e)
	// Description : Adds the users and groups selected in the org. browser
	//--------------------------------------------------------------
	public void propertyChange(PropertyChangeEvent e) {
		// Reacts only to the organization browser's selection event; its new value is expected to
		// be an OrgObject array.
		String name = e.getPropertyName();
		if (!name.equals("OrgTree Selection Changed")) {
			return;
		} else {
			final OrgObject[] selectedOrgObjects = (OrgObject[]) e.getNewValue();
			if (selectedOrgObjects == null || selectedOrgObjects.length == 0) {
				MessageBox.post(parent, r.getString("selectionError.MSG"),
					r.getString("selectionError.TITLE"), MessageBox.INFORMATION);
				return;
			}			
			//  Queue operation
			session.queueOperation(new AbstractAIFOperation(r.getString("addingMembers.MESSAGE")) {
		  		public void executeOperation() {
  		 			boolean errFlag = false;
  		 			String memberId = null ;
  		 			 		 			

  					try {
  					for (int i = 0 ; i < selectedOrgObjects.length ; i++) {
  						IMANComponent component = selectedOrgObjects[i].getComponent () ;
  						 						
			   			// A group member contributes its user's user_id as a USER entry; a group
			   			// contributes its name as a GROUP entry.
			   			if ( component instanceof IMANComponentGroupMember ) {
			   				memberId = ((IMANComponentGroupMember) component).getUser().getProperty("user_id") ;
			   				addMember (memberId, USER) ;
		   				} else if ( component instanceof IMANComponentGroup ) {
		   					IMANComponentGroup group = (IMANComponentGroup) component ;
		   					memberId = group.getProperty ("name") ;
	   						addMember (memberId, GROUP) ;
		   					
		   					// The checkbox is read when the operation runs, and only direct
		   					// subgroups are added.
		   					if (includeSubgroupCheckBox.isSelected()==true) {
		   						IMANComponentGroup[] subGroups = group.getGroups (); 
		   						
		   						if (subGroups != null && subGroups.length > 0) {
					  				for (int j = 0 ; j < subGroups.length ; j++) {
										memberId = subGroups[j].getProperty ("name") ;
										addMember (memberId, GROUP) ;
					  				}
		   						}
		   					}
		   					
		   				} else {
		   					// Any other object kind raises the flag, so a single warning is shown
		   					// after the loop.
		   					errFlag = true ;
		   				}
		   			}
  					} catch (IMANException ime) {
  						// An IMANException ends the loop, so objects after the failing one are not
  						// added.
  						MessageBox.post (parent, ime) ;
  					}
   						 			
  			 		if (errFlag) {
  			 		   	MessageBox.post(parent, r.getString("selectionError.MESSAGE"),
			   				r.getString("selectionError.TITLE"), MessageBox.WARNING);
  			 		}
	  	   		}						
    			 
			});
		}
	}
	
	//---------------------------------------------------
	// AIFOperationListener
	//---------------------------------------------------
	public void startOperation(String s) {
		// Turns every control off; endOperation restores them through validateButtons, which
		// re-enables the tree, member list and close button and recomputes the rest.
		addressListTree.setEnabled (!true) ;
		addListButton.setEnabled (!true);
		removeListButton.setEnabled (!true);
		memberList.setEnabled (!true);
		addMemberButton.setEnabled (!true);
		removeMemberButton.setEnabled (!true);
		includeSubgroupCheckBox.setEnabled(!true);
		orgButton.setEnabled(!true);
		closeButton.setEnabled(!true);
		validate();
	}

	public void endOperation() {
		validateButtons();
	}
	
	//-----------------------------------------------------------------
	// Function    : public JTextField createTextField
	//              (String text, int columns, int maxLength, boolean required, JButton activeButton)
	// Description : Create a textfield whose length is limited to maxLength;
	//              activeButton is enabled only while the field has text.
	//------------------------------------------------------------------	
	public JTextField createTextField (String text, int columns, final int maxLength, boolean required, final JButton activeButton)
	{
		// A non-positive column count becomes 10. The button starts disabled because the field
		// starts without typed text.
		if (columns <= 0)
			columns = 10;
		activeButton.setEnabled(false);
		JTextField  tf;
		if (text ==null)
		{
			text = "";	
		}
		// Both callers in this dialog pass false, so they get the plain field.
		if (required)
		{
			/*
			 * If text field is required then a special painter marks it as required
			 */
			tf = new JTextField(text, columns)
				{
					public void paint(Graphics g)
						{
							super.paint(g);
							Painter.paintIsRequired (this, g);
						}
				};
		}			
		else
		{
			tf = new JTextField(text, columns);
		}
		
		// The check runs after each key release: once the text reaches maxLength characters it is
		// cut to maxLength-1 with a beep; with maxLength 40, typing the 40th character leaves 39.
		if ( maxLength > 0 ) {
			tf.addKeyListener (new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					JTextField textfield = (JTextField) e.getSource();
					String text = textfield.getText();
					if (text.length() >= maxLength) {
						textfield.setText (text.substring(0, maxLength-1));
						Toolkit.getDefaultToolkit().beep();
					}
					String name = textfield.getText();
					if (name != null && name.length() > 0) {
						activeButton.setEnabled(true);
					} else {
						activeButton.setEnabled(false);
					}
					// validateButtons then applies its own rules over the state set above; for
					// example, the add-member button stays disabled while no list is selected.
					validateButtons();
				}
			});
		}

		return tf;
	}

	/**
	 * Checks user, then group, then alias list, and the first match wins; lookup exceptions fall
	 * through to the next check. A name that is none of these is taken as an e-mail address, and a
	 * name that is both a user and a group counts as USER.
	 */
	private int getMemberType(String name) {
		try {
			if (userType.find(name) != null) {
				return USER;
			}
		} catch (Exception e) { /** do nothing */; }
		
		try {
			if (groupType.find(name) != null) {
				return GROUP;
			}
		} catch (Exception e) { /** do nothing */; }
		
		try {
			if (aliasType.find(name) != null) {
				return ALIAS;
			}
		} catch (Exception e) { /** do nothing */; }
		
		return EMAIL;
	}
	
	/**
	 * Inserts in order of type, then by ascending display string, with an equal name placed before
	 * the existing one. Example: with user bob and group eng listed, user amy goes to index 0, and
	 * an alias goes to the end.
	 */
	private void addMemberToList (AddressMember member) {
		DefaultListModel model = (DefaultListModel)memberList.getModel();
		
		int n = model.getSize();
		int mt = member.getType();
		String name = member.toString();

		int i;
		for (i = 0; i < n; i++) {
			AddressMember listed = (AddressMember)model.getElementAt(i);
			int t = listed.getType();
			String listedName = listed.toString();

			if (mt < t) {
				break;
			} else if (mt == t) {
				if (name.compareTo(listedName) <= 0) {
					break;
				}
			}
		}
		model.insertElementAt (member, i);
	}
	
	/**
	 * Returns at once when the same list object is already shown. Otherwise it clears the model
	 * and reloads, and a null list leaves the view empty.
	 */
	private void buildMemberList(IMANComponentAliasList list) {
		if (list == selectedAliasList) {
			return;
		}

		selectedAliasList = list;

		DefaultListModel model = ((DefaultListModel)memberList.getModel());
		model.removeAllElements();

		if (selectedAliasList == null) {
			return;
		}
		
		String[] value;
		
		try {
			// Refreshing first makes members changed elsewhere visible before listOfMembers is
			// read.
			selectedAliasList.refresh();
			value = selectedAliasList.getIMANProperty("listOfMembers").getStringValueArray();
			if ( value == null) {
				return;
			}
			int n = value.length;
			if (n > 0) {
				// Iteration runs from the end, but the sorted insert fixes the final order.
				for (int i = n - 1; i >=0; i--) {
					
					addMemberToList (new AddressMember(value[i], getMemberType(value[i])));
				}
				memberList.validate();
			}
		} catch (Exception e) {
			// endOperation re-enables the controls before the error is shown.
			endOperation();
			e.printStackTrace();
			MessageBox.post(parent, e);
			// The flag makes the tree listener pass over the cleared path instead of loading it again.
			deletingProcess = true ;
			addressListTree.clearSelection();
		}

	}
	
	/**
	 * Trims before testing, so whitespace-only text such as two spaces counts as invalid.
	 */
	protected boolean isValidString(String s) {
		boolean isValid = false;
		
		s = s.trim();
		if (s != null && s.length() > 0) {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Recomputes every control's enabled state from the text fields and the selections. It also
	 * re-enables the tree, the member list and the close button that startOperation turned off.
	 */
	private void validateButtons() {
		// Re-enabled unconditionally, which undoes startOperation for these three controls.
		addressListTree.setEnabled (true);
		memberList.setEnabled (true);
		closeButton.setEnabled (true);

		if (isValidString(listNameField.getText())) {
			addListButton.setEnabled (true);
		} else {
			addListButton.setEnabled (false);
		}
		
		// Adding a member also needs a list selected in the tree.
		if (isValidString(memberName.getText()) && addressListTree.getSelectionCount() > 0) {
			addMemberButton.setEnabled(true);
		} else {
			addMemberButton.setEnabled(false);
		}
		
		if (addressListTree.getSelectionCount() > 0) {
			includeSubgroupCheckBox.setEnabled(true);
			orgButton.setEnabled(true);
		} else {
			includeSubgroupCheckBox.setEnabled(false);
			orgButton.setEnabled(false);
		}
		
		// Removing needs a list node; the root path has a count of 1.
		if ((addressListTree.getSelectionCount() > 0)
			&& (addressListTree.getSelectionPath().getPathCount() > 1)) {
			removeListButton.setEnabled (true);
		} else {
			removeListButton.setEnabled (false);
		}
		
		if (memberList.getSelectedIndex() >= 0) {
			removeMemberButton.setEnabled(true);
		} else {
			removeMemberButton.setEnabled(false);
		}
		
		this.validate();
	}
	
	//-Tree selection listener
	protected class EventHandler extends MouseAdapter implements TreeSelectionListener {
		/**
		 * Maps a selection to its alias list, or to null for the root or a failed lookup, and
		 * hands it to buildMemberList, which then clears the member view.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getPath();
			IMANComponentAliasList list = null;
			if (path.getPathCount() > 1) {
				IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
				try {
					list = (IMANComponentAliasList)node.getContextComponent().getComponent();
				} catch (Exception e1) {
					//list is not defined
				}
			}
			buildMemberList(list);
		}
	}

}
