/*
 * A popup button for searching an archive library and marking result-tree nodes for restore. The
 * constructor reads icons and strings from a Registry and takes the session from the first target,
 * and initPopupWindow builds the query form, the dialog buttons and the result tree. Each user
 * action becomes a nested AbstractAIFOperation that is performed or queued on that session: find
 * buttons rebuild the tree, Select All/None rewrite every node's client data, double presses
 * expand a node, and OK/Apply walk the root's children. The nested operations and the mouse
 * handler reach into the owner's fields (root, resultTree, treeSelectionPanel, session), so
 * initPopupWindow must run before any of them executes.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//******************************************************************************
//******************** Main Class **** ArchiveLibraryButton ***********************


public class ArchiveLibraryButton extends AbstractPopupButton 
  implements InterfaceAIFOperationListener
{
	
	/**
	 * Click count at or above which EventHandler.mousePressed treats a press as a double click and
	 * starts an expansion.
	 */
	private static final int DOUBLE_CLICK = 2;

	/**
	 * Query fields. The logical device, file name and object fields each have a find button, and
	 * pressing Enter in one of them clicks that button; the label, media type and media name
	 * fields only gather input.
	 */
	private JTextField labelField;
	private JTextField logicalDevice;
	private JTextField mediaTypeField;
	private JTextField mediaNameField;
	private JTextField fileNameField;
	private JTextField objectField;

	private JButton findByLogicalDeviceButton;
	private JButton findByFileNameButton;
	private JButton findByObjectNameButton;
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton stopButton;
	private JButton selectAllButton;
	private JButton selectNoneButton;
  
	private JScrollPane newTreeScrollPane;
	private JPanel treeSelectionPanel;
	private JPanel buttonPanel;

	/**
	 * LoadTreeOperation empties this root and TraverseTreeOperation walks its direct children, so
	 * both operations assume initPopupWindow has already created it.
	 */
	private IMANTree resultTree;
	private IMANTreeNode root; 

	private Registry r;
	private IMANSession session;
	/**
	 * Holds the most recent ExpansionOperation from startExpansionOperation; each new expansion
	 * replaces it.
	 */
	private AbstractAIFOperation op;
	private RestoreTreePanel dataPanel;

	/**
	 * Values written to okOrApply. OK and Apply set it before the traversal, and constructing a
	 * SetSelectionOperation sets it to SELECT_BUTTON_CLICKED at once, before the operation is even
	 * queued.
	 */
	private static final short OK_BUTTON_CLICKED = 0;
	private static final short APPLY_BUTTON_CLICKED = 1;  
	private static final short SELECT_BUTTON_CLICKED = 2;
	private short okOrApply = OK_BUTTON_CLICKED;

	/**
	 * The constructor reads element 0 for the session, so the array must hold at least one entry.
	 */
	private InterfaceAIFComponent[] targets;

	//**************************************************************************
	//************************* CONSTRUCTOR ***********************************
	//**************************************************************************

	/**
	*
	* Creates the Registry (for String, Icon lookup), sets up the button's
	* look and keeps the targets, their session and the data panel.
	*
	*/
	public ArchiveLibraryButton(InterfaceAIFComponent[] targets, RestoreTreePanel dataPanel)
	{
		// Registry lookup is tied to this class, so every key used below (for example
		// "archiveLibrary.ICON") must be resolvable through it.
		r = Registry.getRegistry(this);

		setIcon(r.getImageIcon("archiveLibrary.ICON"));
		setToolTipText(r.getString("archiveLibrary.TIP"));
  
		//margin removal
		setMargin(new Insets(0,0,0,0));
		//eliminate unsightly border around text
		setFocusPainted(false);
		//formatting
		setSuggestedVerticalAlignment(SwingConstants.TOP);
		setSuggestedHorizontalAlignment(SwingConstants.LEFT);
  
		this.targets = targets;
		// Every later operation is performed or queued on this one session, which is taken from
		// the first target; an empty array throws ArrayIndexOutOfBoundsException here.
		session = (IMANSession) this.targets[0].getSession();
		// Created here rather than in initPopupWindow because LoadTreeOperation removes and
		// re-adds the tree scroll pane on this panel.
		treeSelectionPanel = new JPanel(new HorizontalLayout());
		this.dataPanel = dataPanel;
	}


	//**************************************************************************
	//************************** initPopupWindow *********************************
	//**************************************************************************

	/**
	* Builds the contents of the popup window: the query fields, the dialog
	* buttons and the result tree.
	*/
	public void initPopupWindow() {
	  
		// The outer panel stacks the header, the query form, the tree panel and the dialog
		// buttons; panel1 holds the icon, panel2 the form and panel3 the select buttons.
		JPanel panel = new JPanel( new VerticalLayout(2,2,2,2,2));
		JPanel panel1 = new JPanel( new HorizontalLayout());
		JPanel panel2 = new JPanel( new PropertyLayout());
		buttonPanel = new JPanel( new ButtonLayout());
		JPanel panel3 = new JPanel( new VerticalLayout());

		panel1.add("left.nobind.left.center",
			new JLabel(r.getImageIcon("restore.ICON"), SwingConstants.CENTER));

		//find by logical device
		findByLogicalDeviceButton = new JButton(r.getImageIcon("find.ICON"));
		//margin removal
		findByLogicalDeviceButton.setMargin(new Insets(0,0,0,0));
		//tip
		findByLogicalDeviceButton.setToolTipText(r.getString("findByLogicalDevice"));
		//listener
		findByLogicalDeviceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				// An empty field gets a modal warning instead of a query. A non-empty field runs
				// performQuery and is then cleared, so clicking the same button again without new
				// input gives the warning.
				if (logicalDevice.getText().length() != 0) {
					performQuery();
					logicalDevice.setText(null);
				} else {
					MessageBox mb = new MessageBox(r.getString("emptyField"),
            r.getString("command.TITLE"), MessageBox.WARNING);

					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		});

		//find by file name
		findByFileNameButton = new JButton(r.getImageIcon("find.ICON"));
		//margin removal
		findByFileNameButton.setMargin(new Insets(0,0,0,0));
		//tip
		findByFileNameButton.setToolTipText(r.getString("findByFileName"));
		//listener
		findByFileNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				if (fileNameField.getText().length() != 0) {
					performQuery();
					fileNameField.setText(null);
				} else {
					MessageBox mb = new MessageBox(r.getString("emptyField"),
						r.getString("command.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		});

		//find by object name
		findByObjectNameButton = new JButton(r.getImageIcon("find.ICON"));
		//margin removal
		findByObjectNameButton.setMargin(new Insets(0,0,0,0));
		//tip
		findByObjectNameButton.setToolTipText(r.getString("findByObjectName"));
		//listener
		findByObjectNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (objectField.getText().length() != 0) {
					performQuery();
					objectField.setText(null);
				} else {
					MessageBox mb = new MessageBox(r.getString("emptyField"),
						r.getString("command.TITLE"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		});
  
		JLabel label = new JLabel(r.getString("label"));
		labelField = new JTextField(15);
		JLabel label1 = new JLabel(r.getString("logicalDevice"));
		logicalDevice = new JTextField(15);
		// Enter goes through doClick so that it passes the same empty check and clearing as the
		// button.
		logicalDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				findByLogicalDeviceButton.doClick();
			}
		});
		JLabel label2 = new JLabel(r.getString("mediaType"));
		mediaTypeField = new JTextField(15);
		JLabel label3 = new JLabel(r.getString("mediaName"));
		mediaNameField = new JTextField(15);
		JLabel label4 = new JLabel(r.getString("fileName"));
		fileNameField = new JTextField(15);
		fileNameField.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae) {
				findByFileNameButton.doClick();
			}
		});
		JLabel label5 = new JLabel(r.getString("object"));
		objectField = new JTextField(15);
		objectField.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae) {
				findByObjectNameButton.doClick();
			}
		});

		// Constraint strings put each label and its field on one of six rows, with the find
		// buttons in a third slot on rows 2, 5 and 6.
		panel2.add("1.1.left.top.preferred.preferred", label);
		panel2.add("1.2.center.center.preferred.preferred", labelField);
		panel2.add("2.1.left.top.preferred.preferred", label1);
		panel2.add("2.2.center.center.preferred.preferred", logicalDevice);
		panel2.add("2.3.right.top.preferred.preferred", findByLogicalDeviceButton);
		panel2.add("3.1.left.top.preferred.preferred", label2);
		panel2.add("3.2.center.center.preferred.preferred", mediaTypeField);
		panel2.add("4.1.left.top.preferred.preferred", label3);
		panel2.add("4.2.center.center.preferred.preferred", mediaNameField);
		panel2.add("5.1.left.top.preferred.preferred", label4);
		panel2.add("5.2.center.center.preferred.preferred", fileNameField);
		panel2.add("5.3.right.top.preferred.preferred", findByFileNameButton);
		panel2.add("6.1.left.top.preferred.preferred", label5);
		panel2.add("6.2.center.center.preferred.preferred", objectField);
		panel2.add("6.3.right.top.preferred.preferred", findByObjectNameButton);

	////////////
	//
	// dialog buttons
  
	okButton = new JButton(r.getString("ok"));
	// The mnemonic is the first character of the registry entry, so each ".MNEMONIC" string needs
	// at least one character or charAt(0) throws StringIndexOutOfBoundsException.
	okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));

	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae)
		{
			// OK runs the traversal and then postDown closes the popup; Apply below runs the same
			// traversal but leaves the popup open.
			okOrApply = OK_BUTTON_CLICKED;
			displaySelectionInList();
			postDown();
		}
	});
  
	applyButton = new JButton(r.getString("apply"));
	applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
	applyButton.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent ae) {
			okOrApply = APPLY_BUTTON_CLICKED;
			displaySelectionInList();
	  }
	});

	cancelButton = new JButton(r.getString("cancel"));
	cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
	cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			// Cancel closes the popup without traversing the tree or changing any node's
			// selection.
			postDown();
		}
	});

	stopButton = new JButton(r.getString("stop"));
	stopButton.setVisible(false);

	stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));
	stopButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		}
	});
  
	buttonPanel.add(okButton);
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	buttonPanel.add(stopButton);
  
  
	//select restore objects
	selectAllButton = new JButton(r.getString("selectAll"));
	selectAllButton.setMnemonic(r.getString("selectAll.MNEMONIC").charAt(0));
	selectAllButton.setToolTipText(r.getString("selectAll.TIP"));

	selectAllButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae)
		{
			// Queues an operation that writes "true" into the client data of the root and every
			// descendant; this button is registered as its listener, and its start and end
			// callbacks do nothing.
			SetSelectionOperation op = new SetSelectionOperation
				(ArchiveLibraryButton.this, "true", r.getString("selectAllStatusMsg"));
      
			op.addOperationListener(ArchiveLibraryButton.this);
			session.queueOperation(op);
		}
	});
  
	selectNoneButton = new JButton(r.getString("selectNone"));
	selectNoneButton.setMnemonic(r.getString("selectNone.MNEMONIC").charAt(0));
	selectNoneButton.setToolTipText(r.getString("selectNone.TIP"));
	selectNoneButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae)
		{
      
			// The same operation with "false", which isNodeSelected reads as not selected.
			SetSelectionOperation op = new SetSelectionOperation
				(ArchiveLibraryButton.this, "false", r.getString("selectAllStatusMsg"));
			op.addOperationListener(ArchiveLibraryButton.this);
			session.queueOperation(op);
		}
	});
  
	panel3.add("top.bind", selectAllButton);
	panel3.add("top.bind", selectNoneButton);
  
	//build default objects tree
	resultTree = new IMANTree();
	// The root is itself a node, so setSelection marks it along with its descendants.
	root = new IMANTreeNode(r.getString("resultsFromQuery"));

	resultTree.setRoot(root);
  
	//**************************************************************************

	newTreeScrollPane = new JScrollPane(resultTree);
	//create TitledBorder for our panel on page
	treeSelectionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
		r.getString("restoreObjects")));
	// LoadTreeOperation later removes this scroll pane and adds a replacement with the same
	// constraint string.
	treeSelectionPanel.add("unbound.bind", newTreeScrollPane);
	treeSelectionPanel.add("right.nobind.center.top", panel3);
	 
	treeSelectionPanel.validate(); //display the tree
	 
	panel.add("top", panel1);
	panel.add("top", new Separator());
	panel.add("top", panel2);
	
	panel.add("bottom.bind.center.top", buttonPanel);
	panel.add("bottom.bind", new Separator());
	panel.add("unbound.bind.center.top", treeSelectionPanel);
	panel.validate();
	JScrollPane scrollPane = new JScrollPane(panel);
	scrollPane.setPreferredSize(new Dimension(300,400));
	getPanel().add("Center", scrollPane);

	//set the window's title
	setPopupTitle(r.getString("archiveLibrary.TITLE"));

  }
 
	/**
	 * Runs TraverseTreeOperation through session.performOperation; any exception it throws is
	 * shown in a modal MessageBox and does not reach the button listener.
	 */
	private void displaySelectionInList(){
		try {
			TraverseTreeOperation op = new TraverseTreeOperation ( this );
			session.performOperation(op);
		} catch (Exception e) {
			MessageBox mb = new MessageBox(e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/**
	 * Same pattern with LoadTreeOperation, which rebuilds the result tree.
	 */
	private void performQuery(){
		try {
			LoadTreeOperation op = new LoadTreeOperation ( this );
			session.performOperation(op);
		} catch (Exception e) {
			MessageBox mb = new MessageBox(e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
  
	/**
	 * Same pattern with LoadRestoreOperation for the given node, so its errors also surface as a
	 * modal MessageBox.
	 */
	protected void loadRestoreNodes(IMANTreeNode node){
		try {
			LoadRestoreOperation op = new LoadRestoreOperation ( this, node );
			session.performOperation(op);
		} catch (Exception e) {
			MessageBox mb = new MessageBox(e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
  
	//**************************************************************************
	//************************** isNodeSelected ********************************
	//**************************************************************************

	public static boolean isNodeSelected(Object object) {

		// Null counts as not selected. Otherwise the check goes through toString, so Boolean.TRUE,
		// "true" and "TRUE" all give true, while "yes" or "1" give false.
		if(object == null)
			return false;

		// a node counts as selected when its client data reads "true",
		// ignoring case
		if (object.toString().toLowerCase().equals("true"))
			return true;
		else
			return false;
	}

	//**************************************************************************
	//************************* getNodeSelectionOppositeValue ********************************
	//**************************************************************************
  
	private String getNodeSelectionOppositeValue(Object object) {

		// Always returns a String, never a Boolean, so a toggled node holds "true" or "false"; a
		// node with null data toggles to "true".
		String toggler;
    
		if(isNodeSelected(object))
			toggler = "false";
		else
			toggler = "true";

		return toggler;
	}
  
	//**************************************************************************
	//************************** processExpand ********************************
	//**************************************************************************
  
	/**
	* expands nodes within tree
	*/
	protected void processExpand(IMANTree tree, IMANTreeNode expandingNode) {
		// A null node is ignored; otherwise its path is expanded, and the tree is revalidated and
		// repainted so the new rows appear.
		if (expandingNode != null) {
			tree.expandPath(expandingNode.getTreePath());
			tree.validate();
			tree.repaint();
		}
	}
  
	//**************************************************************************
	//************************** startExpansionOperation ****************************************
	//**************************************************************************
  
	/**
	* Creates an operation for expanding the tree
	*/
	protected void startExpansionOperation (IMANTree tree, IMANTreeNode expandingNode){
		//status is the expansion message followed by the node name
		String status = r.getString("expansionString");
		// Example: if "expansionString" maps to "Expanding" and the node prints as "Job1", the
		// status reads "Expanding Job1". expandingNode must be non-null here, because toString
		// runs before the null check in processExpand.
		String newStatus = status + " " + expandingNode.toString();

		// The operation is kept in op and queued rather than performed directly, with this button
		// as its listener.
		op = new ExpansionOperation (this, tree, newStatus, expandingNode);
		op.addOperationListener(this);
		session.queueOperation(op);
	}
  
  
	//*********************** startOperation ***************************************
	/**
	* Called by operation when it starts.
	*/
	public void startOperation(String commandName)
	{
	}

	//*********************** endOperation ***************************************
	/**
	* Called by operation upon its completion.
	*/
	public void endOperation()
	{

	}
  
	/**
	 * Depth-first: the node gets the value first, then each child subtree in order. A root with
	 * two children that each hold three leaves gets 1 + 2 + 6 = 9 writes, and the recursion depth
	 * equals the tree depth.
	 */
	public void setSelection(IMANTreeNode rootNode, Object selectedUserObject) {
		rootNode.setClientData( selectedUserObject );
		Enumeration children = rootNode.children();
		while(children.hasMoreElements()) {
			IMANTreeNode child = (IMANTreeNode) children.nextElement();
			this.setSelection(child, selectedUserObject);
		}
	}
  
	/**
	 * Runs setSelection from the root of resultTree with the value given at construction, then
	 * revalidates and repaints the tree.
	 */
	private static class SetSelectionOperation extends AbstractAIFOperation
	{
		private Object value;
		private final ArchiveLibraryButton owner;

		public SetSelectionOperation(ArchiveLibraryButton owner, Object value,
			String statusMsg)
		{
			super(statusMsg);
			this.owner = owner;
			this.value = value;
			// This side effect happens when the operation is created, not when the session runs
			// it.
			owner.okOrApply = SELECT_BUTTON_CLICKED;
		}
    

		public void executeOperation()
		{
			IMANTreeNode rootNode = (IMANTreeNode) owner.resultTree.getRootNode();
			owner.setSelection( rootNode, value );
			owner.resultTree.validate();
			owner.resultTree.repaint();
		}
	}

	/**
	 * Wraps processExpand so that expansion runs as a session operation, then sets the session
	 * status back to ready.
	 */
	private static class ExpansionOperation extends AbstractAIFOperation
	{

		private IMANTreeNode nodeToExpand;
		private IMANTree aTree;
		private final ArchiveLibraryButton owner;

		public ExpansionOperation(ArchiveLibraryButton owner, IMANTree tree, String statusMsg,
			IMANTreeNode node) {
			super(statusMsg);
			this.owner = owner;
			aTree = tree;
			nodeToExpand = node;
		}

		public void executeOperation() {
			owner.processExpand(aTree, nodeToExpand);
			owner.session.setReadyStatus();
		}
	}
	
	/**
	 * One class serves as both mouse listener and tree selection listener; LoadTreeOperation
	 * attaches a fresh instance for each role.
	 */
	private static class EventHandler extends java.awt.event.MouseAdapter
		implements TreeSelectionListener 
	{
		private IMANTree cmpTree;
		private final ArchiveLibraryButton owner;

		public EventHandler(ArchiveLibraryButton owner, IMANTree tree) {
			this.owner = owner;
			cmpTree = tree;
		}

		public void valueChanged(TreeSelectionEvent e) {
		}

		// toggles the selection value of the clicked node
		public void mouseClicked(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();

			// getRowForLocation returns -1 when the point is not on a row, and getPathForRow then
			// returns null, so clicks on empty space change nothing.
			int row = cmpTree.getRowForLocation(x, y);
			TreePath path = cmpTree.getPathForRow(row);

			if (path != null) {
				IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
				// Each click flips the node between "true" and "false" through
				// getNodeSelectionOppositeValue; the repaint lets the renderer show the new state.
				node.setClientData(owner.getNodeSelectionOppositeValue(node.getClientData()));
				cmpTree.validate();
				cmpTree.repaint();
			}
		}

		/*This handles double clicks*/
		public void mousePressed(MouseEvent e) {

			// Uses the tree's current selection path, not the mouse location, so the node expanded
			// is whichever node is selected when the second press arrives.
			if (e.getClickCount() >= DOUBLE_CLICK) {

				TreePath selectionPath = cmpTree.getSelectionPath();
				if (selectionPath != null) {
					Object object = selectionPath.getLastPathComponent();
					owner.startExpansionOperation(cmpTree, (IMANTreeNode) object);
				}
			}
		}
	}
	
	/**
	 * Reads the selection state of the root's direct children only; deeper nodes are not visited.
	 */
	private static class TraverseTreeOperation extends AbstractAIFOperation{

		private final ArchiveLibraryButton owner;
		public TraverseTreeOperation( ArchiveLibraryButton owner ){
			this.owner = owner;
		}
		public void executeOperation() throws Exception{
			owner.session.setStatus(owner.r.getString("queryingArchiveLibrary.STATUS"));
      
			// On abort the method returns with the abort status still shown and does not reach
			// setReadyStatus.
			if (this.abortRequested) {
				owner.session.setStatus(owner.r.getString("abort"));
				return;
			}
      
			try {        
				for (int i = 0; i < owner.root.getChildCount(); i++ ) {
					IMANTreeNode node = (IMANTreeNode) owner.root.getChildAt(i);
					if ( isNodeSelected(node.getClientData()) ) {
						// selected nodes are not processed yet
					}   
				}
			} catch (Exception e) {
				// errors are ignored
			}
			owner.session.setReadyStatus();
		}
	}
  
	/**
	 * Clears the root's children and detaches the old scroll pane, then reinstalls the renderer,
	 * the listeners, the selection mode and a new scroll pane around the same tree.
	 */
	private static class LoadTreeOperation extends AbstractAIFOperation{

		private final ArchiveLibraryButton owner;
		public LoadTreeOperation( ArchiveLibraryButton owner ){
			this.owner = owner;
		}
		public void executeOperation() throws Exception{
			owner.session.setStatus(owner.r.getString("queryingArchiveLibrary.STATUS"));
      
			if (this.abortRequested) {
				owner.session.setStatus(owner.r.getString("abort"));
				return;
			}
      
			try {
				// The root keeps its own label and client data; only its children are removed.
				owner.root.removeAllChildren();
				owner.treeSelectionPanel.remove(owner.newTreeScrollPane);
				owner.treeSelectionPanel.validate();
				for (int i = 0, ii = owner.targets.length; i < ii; i ++ ) {
				} 
			} catch (Exception e) {
				throw e;
			}
      
			owner.resultTree.setCellRenderer(new CheckRenderer());
			// Removing earlier EventHandler mouse listeners first stops a single click from
			// toggling a node once for every previous query.
			MouseListener[] mouseListeners = owner.resultTree.getMouseListeners();
			for (int i = 0; i < mouseListeners.length; i++) {
				if (mouseListeners[i] instanceof EventHandler) {
					owner.resultTree.removeMouseListener(mouseListeners[i]);
				}
			}
			owner.resultTree.addMouseListener(new EventHandler(owner, owner.resultTree));
			// Single tree selection means getSelectionPath in mousePressed refers to exactly one
			// node.
			owner.resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			owner.resultTree.addTreeSelectionListener(new EventHandler(owner, owner.resultTree));
			owner.newTreeScrollPane = new JScrollPane(owner.resultTree);
			owner.treeSelectionPanel.validate();
      
			// The new scroll pane is added with the same constraint as in initPopupWindow and the
			// panel is revalidated so that it is laid out again.
			owner.treeSelectionPanel.add("unbound.bind", owner.newTreeScrollPane);
			owner.treeSelectionPanel.validate();
			owner.session.setReadyStatus();

		}
	}
  
	/**
	 * Follows the same status flow as the other operations: a loading message, an early return on
	 * abort and a ready status at the end; parentNode is the node passed to loadRestoreNodes.
	 */
	private static class LoadRestoreOperation extends AbstractAIFOperation{

		private final ArchiveLibraryButton owner;
		private IMANTreeNode parentNode;
		public LoadRestoreOperation( ArchiveLibraryButton owner, IMANTreeNode parentNode ){
			this.owner = owner;
			this.parentNode = parentNode;
		}
		public void executeOperation() throws Exception{
			owner.session.setStatus(owner.r.getString("loadingRestoreRequests.STATUS"));
      
			if (this.abortRequested) {
				owner.session.setStatus(owner.r.getString("abort"));
				return;
			}
      
			try {
				for (int i = 0, ii = owner.targets.length; i < ii; i ++ ) {
				} 
			} catch (Exception e) {
				throw e;
			}

			owner.session.setReadyStatus();
		}
	}

}

//================================ EOF =========================================
