package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Property tree for the PFF builder. A double click on an ordinary node inserts its dotted path
 * into the clause panel, and reference nodes either expand in place or open a class dialog.
 * selectedTreeNode is shared state: the selection listener and setReferencedClass write it, and
 * queued operations and the dialog thread read it later.
 */
public class IMANPropertyTreePanel extends IMANTreePanel {
	private POMClassPropertyTreeNode selectedTreeNode;
	private IMANClassTreeDialog classTreeDialog = null;
	private IMANClassTreeDialog inClassTreeDialog = null;
	private PffBuilderApplicationPanel pAppPanel = null;

	/**
	 * Constructor.
	 */
	public IMANPropertyTreePanel(AbstractAIFUIApplication app, 
                          JTable table, 
                          PffBuilderApplicationPanel appPanel) {
		super(app, table);
		pAppPanel = appPanel;
	}
	
	/**
	 * Constructor.
	 */
	public IMANPropertyTreePanel(IMANSession session, JTable table, PffBuilderApplicationPanel appPanel, Registry targetReg) {
		super(session, table, targetReg);
		pAppPanel = appPanel;
	}
	
	/**
	 * Create the tree.
	 */
	public JTree createTree (IMANSession session) {
		JTree uiTree = new POMPropertyTree(session, 1024);
		
		uiTree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A row height of -1 makes each row ask the renderer for its own height, so rows size to
		// their icon and text instead of a fixed height.
		uiTree.setRowHeight(-1);
		// Per-cell tool tips from the renderer only show once the tree is registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(uiTree);
		uiTree.setCellRenderer(new TipCellRenderer());
		
		// One handler serves as both selection and mouse listener, so mouseClicked acts on the
		// selectedTreeNode that valueChanged last set.
		PropertyTreeEventHandler eventHandler = new PropertyTreeEventHandler();
		uiTree.addTreeSelectionListener(eventHandler);
		uiTree.addMouseListener(eventHandler);
		
		return uiTree;
	}		

	/**
	 * Gets the currently selected node as a string.
	 * @return  null if nothing is selected or the selected node's position in the tree
	 * is a reference or high level attribute.
	 */
	public String getSelectedNode () {
		if (containerTree.getSelectionCount() <= 0) {
			String msg = appReg.getString("nothingSelected.MESSAGE");
			String ttl = appReg.getString("nothingSelected.MESSAGE.TITLE");
			MessageBox.post(msg, ttl, MessageBox.INFORMATION);
			return null;
		}
		TreePath path = containerTree.getSelectionPath();
		Object[] parentPath = path.getPath();
		// A path of length 1 means only the root is selected, which names no property, so it gets
		// the same message as no selection.
		if (parentPath.length <= 1) {
			String msg = appReg.getString("nothingSelected.MESSAGE");
			String ttl = appReg.getString("nothingSelected.MESSAGE.TITLE");
			MessageBox.post(msg, ttl, MessageBox.INFORMATION);
			return null;
		}
		POMClassPropertyTreeNode selNode = 
			(POMClassPropertyTreeNode) path.getLastPathComponent();
		
		//check for reference or unexpanddable complex high level attribute
		int selNodeType = selNode.getType();
		// Types 11, 13 and 14 are refused with a message instead of yielding a path. Type 10 is
		// not in this list and passes.
		if (selNodeType == 11 ||
				selNodeType == 13 ||
				selNodeType == 14) {
			String msg = appReg.getString("referenceSelected.MESSAGE");
			String ttl = appReg.getString("referenceSelected.MESSAGE.TITLE");
			MessageBox.post(msg, ttl, MessageBox.ERROR);
			return null;
		}
		
		// Joins the root's text with each later node's getName, e.g. root "Item" with children
		// "owner" then "name" gives "Item.owner.name".
		String selectedNode = parentPath[0].toString();
		for (int i = 1; i < parentPath.length; i++)
			selectedNode += "." + ((POMClassPropertyTreeNode) parentPath[i]).getName();
		
		return selectedNode;
	}
	
	/**
	 * Gets the user friendly nodes mode value.  True if the user friendly name should
	 * be used in the root node and selected node, false if not.
	 * @return mode value.
	 */
	public boolean getClassPropertyMode () {
		return getClassAttributeMode();
	}

	/**
	 * Gets the real property mode value.  True if the real name should
	 * be used in the root node and selected node, false if not.
	 * @return mode value.
	 */
	public boolean getPropertyNameMode () {
		return getAttributeNameMode();
	}
	
	/**
	 * Sets the referenced class of the selected node, expands that node and
	 * then refreshes the tree in containerTree.
	 */
	public void setReferencedClass (IMANClass imanc) {
		//determine selected node (could have changed since this method was called)
		POMPropertyTree tree2set = (POMPropertyTree) containerTree;
		// The selection is read again here instead of trusting selectedTreeNode, since it may have
		// moved. This requires that a node is selected.
		TreePath path = tree2set.getSelectionPath();
		selectedTreeNode = (POMClassPropertyTreeNode) path.getLastPathComponent();
		selectedTreeNode.setReferencedClass(imanc);
		
		//handling the expand of the reference clause is no different than expanding an 
		// untyped reference clause
		tree2set.expandUntypedReferencedNode(selectedTreeNode, getClassPropertyMode(), getPropertyNameMode());
		
		//delay resetting the tree until the properties have been added
		AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("builTree.MESSAGE") + imanc.toString() ) {
			public void executeOperation() throws Exception {
				specializePropertyTree(selectedTreeNode, selectedTreeNode.getReferencedClass());
				session.setReadyStatus();
			}
		};
		
		op.addOperationListener(new InterfaceAIFOperationListener() {
			public void startOperation(String commandName) {}
			
			// reload fires a structure change from the root, which collapses paths and can drop
			// the selection. So the specialized node is expanded again, and it is selected only if
			// nothing else is.
			public void endOperation() {
				POMPropertyTree tree2set = (POMPropertyTree) containerTree;
				((DefaultTreeModel) tree2set.getModel()).reload();
				
				//make sure the specialized node is visible and expanded
				TreeNode[] nodes = selectedTreeNode.getPath();
				TreePath path = new TreePath(nodes);
				if (tree2set.isCollapsed(path))
					tree2set.expandPath(path);
				if (tree2set.getSelectionCount() <= 0)
					tree2set.setSelectionPath(path);
				
				tree2set.validate();
				tree2set.repaint();
				session.setReadyStatus();
			}
		});
		session.queueOperation(op);
	}
	
	/**
	 * Reloads the tree model and repaints the tree.
	 */
	public void specializePropertyTree (final POMClassPropertyTreeNode parentPropertyNode, 
									  	final IMANClass attrClass) {
		// Both parameters go unused here; the whole model reloads from the root whichever node
		// changed.
		DefaultTreeModel treeModel = (DefaultTreeModel) this.containerTree.getModel();
		treeModel.reload();
		this.containerTree.validate();
		this.containerTree.repaint();
	}
			
	/**
	 * Prepares the tree by adding the parent class as the root node in the containerTree,
	 * then queues a refresh of the tree.
	 * @param rootObject A parent class.
	 */
	void buildTree (Object rootObject) {
		if (rootObject == null) { 
			// With no root object the tree still gets a model, holding a single placeholder root.
			POMClassPropertyTreeNode defaultTopNode = new POMClassPropertyTreeNode("");
			containerTree.setModel(new DefaultTreeModel(defaultTopNode));
		} else {
			final IMANClass topClass = (IMANClass) rootObject;
			
			//Add root node
			((POMPropertyTree) containerTree).setRoot(topClass, allAttrsFlag, realNameFlag);
			// The root is read back from the model after setRoot, so the queued refresh targets
			// the root that call installed.
			final POMClassPropertyTreeNode rootNode = (POMClassPropertyTreeNode)
				((DefaultTreeModel) containerTree.getModel()).getRoot();
			
			//refresh the tree once the root has been set
			AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("builTree.MESSAGE") + topClass.toString()) {
				public void executeOperation() throws Exception {
					specializePropertyTree(rootNode, topClass);
					session.setReadyStatus();
				}
			};
			session.queueOperation(op);		
		}
	}
	
	/**
	 * Gets the most recently selected node as an array.
	 * @return  null if nothing usable is selected, else an array holding the selected
	 * node's path string and an empty string.
	 */
	public Object[] getSelectedPropClause () {
		String selectedNode = null;
		if ((selectedNode = getSelectedNode()) == null)
			return null;
		
		//the selected node must hold a property descriptor
		((IMANPropertyDescriptor) selectedTreeNode.getUserObject()).getType();
		Object[] selectedVals = {selectedNode, ""};
					
		return selectedVals;
	}
	
	/**
	 * Expands one level of the typed reference contained in the selected node.
	 * Specializes the tree at that point with the attributes of this class.
	 */
	private void expandTypedReferenceClass () {	
		final POMClassPropertyTreeNode expandNode = selectedTreeNode;
		//start the expansion
		try {
			// The expansion runs as a queued session operation, not directly on the calling
			// thread.
			session.queueOperation( new AbstractAIFOperation(appReg.getString("expandTypeRefMsg")) {
				public void executeOperation() throws Exception {
					IMANPropertyDescriptor pd = (IMANPropertyDescriptor) expandNode.getUserObject();
				    final IMANClass targetClass = expandNode.getLogicalReferencedClass();
	
				    //if allows sub classes, have the user choose thru dialog
			    	IMANClass[] subClasses = targetClass.getSubClasses();
			    	// A class with subclasses lets the user pick one in a dialog on its own
			    	// thread. Otherwise the reference expands directly, and a second queued
			    	// operation refreshes the tree.
			    	if (subClasses != null && subClasses.length > 0) {
			    		ClassTreeThread dispatch = new ClassTreeThread(pd, targetClass);
			    		dispatch.start();
			    	} else {
			    		final POMPropertyTree tree2set = (POMPropertyTree) containerTree;
			    		tree2set.expandUntypedReferencedNode(expandNode, allAttrsFlag, realNameFlag);
			    		
						
						//delay resetting the tree until the properties have been added
			    		AbstractAIFOperation op = new AbstractAIFOperation(appReg.getString("builTree.MESSAGE") + targetClass.toString() ) {
							public void executeOperation() throws Exception {
				    			specializePropertyTree(expandNode, targetClass);
								session.setReadyStatus();
							}
						};
				    	
			    		session.queueOperation(op);
			    		op.addOperationListener(new InterfaceAIFOperationListener() {
							public void startOperation(String commandName) {}
							
							public void endOperation() {
								POMPropertyTree tree2set = (POMPropertyTree) containerTree;
								((DefaultTreeModel) tree2set.getModel()).reload();
								
								//make sure added node is visible
								TreeNode[] nodes = expandNode.getPath();
								TreePath path = new TreePath(nodes);
								if (tree2set.isCollapsed(path))
									tree2set.expandPath(path);
								if (tree2set.getSelectionCount() <= 0)
									tree2set.setSelectionPath(path);
								
								tree2set.validate();
								tree2set.repaint();
								session.setReadyStatus();
							}
						});
						session.setReadyStatus();
			    	}
				}
			});	
		} catch (Throwable e) {
			throw e;
		}		
	}
	
	/**
	 * Gets the tool tip text for a tree node.
	 */
	protected String getTooTipText (JTree uiTree, DefaultMutableTreeNode dmtNode) {
		String tipText = null;
		
		TreePath path = new TreePath(dmtNode.getPath());
		// The root tip is the node text plus an expand or collapse hint matching its current
		// state. Non-root nodes without a property descriptor get null, which shows no tip.
		if (dmtNode.getLevel() == 0) {
			tipText = dmtNode + " " + appReg.getString(
					(uiTree.isCollapsed(path) ? "rootExpand" : "rootCollapse") + ".TIP");
		} else if (dmtNode.getUserObject() instanceof IMANPropertyDescriptor){
			IMANPropertyDescriptor pd = (IMANPropertyDescriptor) dmtNode.getUserObject();
			// A typed reference follows the expansion state like the root. Other references and relations share one
			// tip, and every other type offers to add a clause.
			switch (pd.getType()) {
				case IMANProperty.PROP_typed_reference:
					if (uiTree.isCollapsed(path))
						tipText = appReg.getString("expand.TIP");
					else
						tipText = appReg.getString("collapse.TIP");
					break;
				case IMANProperty.PROP_untyped_reference:
				case IMANProperty.PROP_external_reference:
				case IMANProperty.PROP_typed_relation:
				case IMANProperty.PROP_untyped_relation:
					tipText = appReg.getString("untypeRef.TIP");
					break;
				default:
					tipText = appReg.getString("addClause.TIP");
					break;
			}
		}
		return tipText;
	}
	
	/**
	 * Renders tree cells with a tool tip and a type icon.
	 *
	 */
	private class TipCellRenderer extends DefaultTreeCellRenderer {
		public TipCellRenderer() {}
		
		public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, 
									   boolean leaf, int row, boolean hasFocus) {
			// The super call sets text and colours. The icon is replaced afterwards, and returning
			// this reuses one component for every cell.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// This cast requires every node in the tree to be a DefaultMutableTreeNode.
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) value;
			setToolTipText(getTooTipText (tree, parentNode));

			//add picture to cell
			Object userObj = parentNode.getUserObject();
			if (userObj instanceof IMANPropertyDescriptor)
				setIcon(IMANTypeRenderer.getIcon(userObj));
			else
				setIcon(IMANTypeRenderer.classIcon);
				
			return this;
		}
	}
	
	/**
	 * Dialog thread for type reference classes
	 *
	 */
	private class ClassTreeThread extends Thread {
		private IMANPropertyDescriptor prop = null;
		private IMANClass lrClass = null;
		
		public ClassTreeThread (IMANPropertyDescriptor pd, IMANClass targetClass) {
			super();
			prop = pd;
			lrClass = targetClass;
		}
		
		/**
		 * setVisible runs on this thread, so a dialog that blocks holds this thread rather than
		 * the one that started it.
		 */
		public void run() {
			JDialog classSelectionDialog = null;

			//have a separate class tree dialig for IMAN_classification
			if (prop != null && prop.getName().compareTo("IMAN_classification") == 0) {
				IMANAttribute classAttr = new IMANAttribute(lrClass, "IMAN_classification", 
						prop.getDisplayName(), 2015, 0, 
						null, null, -1, 0);
				if (inClassTreeDialog == null) {
					inClassTreeDialog = new IMANClassTreeDialog(session, 
							pAppPanel.getDesktop(), appReg, (IMANTreePanel) IMANPropertyTreePanel.this, classAttr);
					inClassTreeDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				}
				classSelectionDialog = inClassTreeDialog;
			//generic class tree dialog
			} else if (prop != null && prop.getType() == IMANProperty.PROP_typed_reference) {
				classSelectionDialog = new IMANClassTreeDialog(session, 
						pAppPanel.getDesktop(), appReg, (IMANTreePanel) IMANPropertyTreePanel.this, lrClass, null);
			} else {
				if (classTreeDialog == null) {
					classTreeDialog = new IMANClassTreeDialog(session, 
							pAppPanel.getDesktop(), appReg, (IMANTreePanel) IMANPropertyTreePanel.this, null);
					classTreeDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				}
				classSelectionDialog = classTreeDialog;
			}
			
			if (classSelectionDialog != null)
				classSelectionDialog.setVisible(true);
		}
	}
	
	/**
	 * The triggered event handler for the tree property panel.  Takes mouse clicks
	 * and selection.
	 */
	private class PropertyTreeEventHandler extends MouseAdapter implements TreeSelectionListener {
		private TreePath currentPath;
		
		/**
		 * The root, nodes without a property descriptor, and types 13 and 14 disable Add; all
		 * other nodes enable it. Nothing changes when there is no clause panel.
		 */
		public void valueChanged (TreeSelectionEvent evt) {
			currentPath = evt.getPath(); 		
			
			selectedTreeNode = (POMClassPropertyTreeNode) currentPath.getLastPathComponent();
			PffClausePanel clausePanel = pAppPanel.getPffClausePanel();
			if (clausePanel != null) {
				DefaultTreeModel rootModel = (DefaultTreeModel) containerTree.getModel();
				POMClassPropertyTreeNode rootNode = (POMClassPropertyTreeNode) rootModel.getRoot();
				//if head node still selected, disable
				if (rootNode == selectedTreeNode)
					clausePanel.enableAddButton(false);
				else {
					if (!(selectedTreeNode.getUserObject() instanceof IMANPropertyDescriptor)) {
						clausePanel.enableAddButton(false);
						return;
					}
					int selectedType =
						((IMANPropertyDescriptor) selectedTreeNode.getUserObject()).getType();
					if (selectedType == 13 ||
							selectedType == 14)
						clausePanel.enableAddButton(false);
					else
						clausePanel.enableAddButton(true);
				}
			}
		}
		
		public void mouseClicked (MouseEvent evt) {
	        int clicks = evt.getClickCount();
	        // Only double clicks act; a single click only selects, through valueChanged.
	        if (clicks < 2) return;
	        
	        if (containerTree.getSelectionPath() == null) return;
	
	        //if head node selected, just return
	        DefaultTreeModel rootModel = (DefaultTreeModel) containerTree.getModel();
			POMClassPropertyTreeNode rootNode = (POMClassPropertyTreeNode) rootModel.getRoot();			
			// Identity check: double clicking the root does nothing.
			if (rootNode == selectedTreeNode) return;
	        
	        // Dispatches on the node last set by the selection listener, not on the clicked point.
	        switch (selectedTreeNode.getType()) {
	        	//typed reference: expand it or let the user pick a sub class
		    	case 9: 
		    		expandTypedReferenceClass();
		    		break;
		    	//untyped references and high level types display the class tree in a dialog
		    	case 10:
		    	case 11:
		    	case 13:
		    	case 14:
		    		IMANPropertyDescriptor pd = selectedTreeNode.getIMANPropertyDescriptor();
		    		ClassTreeThread dispatch = new ClassTreeThread(pd, selectedTreeNode.getLogicalReferencedClass());
		    		dispatch.start();
		    		break;
		    	//any other type of node adds to pff def clause
		    	default: 
		    		if (pAppPanel.getPffClausePanel() == null) 
		    			return;
					
					//get selected node as */*/.../child
					String selectedNode = null;
					if ((selectedNode = getSelectedNode()) == null)
						return;
					
					//get selected node's user friendly name: child
					String selNodeDisplayName = selectedTreeNode.getDisplayName();
					// Clause layout: [0] is the dotted path from getSelectedNode, [1] the node's
					// display name. validateButtons runs after the insert so the buttons reflect
					// the new row.
					Object[] insertedClause = new Object[2];
					insertedClause[0] = selectedNode;
					insertedClause[1] = selNodeDisplayName;
		    		//enter as clause into table
                    pAppPanel.getPffClausePanel().insertClause(insertedClause);
                    pAppPanel.validateButtons();
		    }
		}
	}
}
