/*
 * Builds a modal dialog around a tree that a subclass supplies through createTree, with a find
 * panel above it and OK and Cancel buttons below. The OK button and a double click on a node both
 * store that node in selectedNode and then call selectCallback, so a subclass reads its choice
 * from that field. createTree runs inside the base constructor, so a subclass's own fields are not
 * yet assigned when it is called. Every close path hides the dialog, and disposes it only while
 * the close operation is still DISPOSE_ON_CLOSE.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

abstract public class IMANTreeDialog extends JDialog {
	/**
	 * Creates the tree shown in the dialog.
	 */	
	abstract AIFTree createTree(IMANSession session);
	
	/**
	 * Called when a tree node is chosen.
	 * @return whether the dialog should close after a double click.
	 */	
	abstract boolean selectCallback();

	protected Registry appReg;
	protected IMANSession session;
	protected Object rootObject;
	protected Object attrObject;
	protected AIFTree containerTree;
	protected IMANTreePanel treePanel;
	/**
	 * Set just before each selectCallback call and never cleared, so it holds the last node
	 * chosen.
	 */
	protected DefaultMutableTreeNode selectedNode;
	
	/**
	 * Constructor.
	 */
	public IMANTreeDialog (IMANSession session, AIFDesktop desktop, Registry appReg, 
			IMANTreePanel tp, Object rootObject, Object attrObject) {
		super(desktop);
		this.session = session;
		this.treePanel = tp;
		this.appReg = appReg;
		this.rootObject = rootObject;
		this.attrObject = attrObject;
		initialize(true);
	}
    
	/**
	 * Constructor.
	 */
	public IMANTreeDialog (IMANSession session, AIFDesktop desktop, Registry appReg,  IMANTreePanel tp, Object leafObject) {
		super(desktop);
		this.session = session;
		this.treePanel = tp;
		this.appReg = appReg;
		// This constructor leaves rootObject null and keeps the given object only in attrObject.
		this.attrObject = leafObject;
		initialize(true);
	}
		
	/**
	 * Sets up the UI.
	 * @param modal Whether this should be a modal dialog
	 */
	private void initialize (boolean modal) {
		//define self
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The wait cursor stays on while createTree runs and is reset once the button panel is
		// laid out.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setTitle(this.appReg.getString("ClassSelectionDialog.TITLE"));
		// Both constructors pass true, so setVisible(true) blocks the caller until a button or
		// double click hides the dialog.
		setModal(modal);
		
		//create overall panel
		JPanel classOverallPanel = new JPanel(new VerticalLayout());
		
		//create tree
		containerTree = createTree(session);

		//add tree listeners
		addTreeListeners();
		AIFTree.FindInDisplayPanel display = 
			containerTree.getFindInDisplayPanel(false, true);
		containerTree.setVisibleRowCount(15);
		classOverallPanel.add("TOP", display);
		
		//add clear button listener to display combo
		display.getClearButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Once the selection is cleared, OK closes the dialog without calling
				// selectCallback.
				containerTree.clearSelection();
			}
		});
		
		//add buttons
		JButton selectBut = 
			new JButton(this.appReg.getString("ok"));
		selectBut.setMnemonic(this.appReg.getString("ok.MNEMONIC").charAt(0));
		selectBut.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent evt) {
				// With nothing selected, OK acts like Cancel.
				if (containerTree.getSelectionCount() <= 0) {
					setVisible(false);
					// A caller that switched the dialog to HIDE_ON_CLOSE gets it hidden but kept,
					// so it can be shown again.
					if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE)
						dispose();
				} else {
					TreePath path = containerTree.getSelectionPath();
					selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
					// The return value is ignored here, so OK always closes, unlike a double
					// click.
					selectCallback();
					setVisible(false);
					if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE)
						dispose();
				}
			}
		} );
		JButton closeBut =  new JButton(this.appReg.getString("cancel"));
		closeBut.setMnemonic(this.appReg.getString("cancel.MNEMONIC").charAt(0));
		closeBut.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent evt) {
				setVisible(false);
				if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE)
					dispose();
			}
		});
		JPanel buttonPan = new JPanel(new ButtonLayout());
		buttonPan.add(selectBut);
		buttonPan.add(closeBut);
		classOverallPanel.add("bottom.bind", buttonPan);
		
		//add overall panel to the dialog
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		getContentPane().add (classOverallPanel, "Center");
		
		// The dialog is packed before centering so the centering uses its final size.
		pack();
		validate();
		UIUtilities.centerToScreen(this);		
	}
	
	/**
	 * Add the tree's mouse listener. 
	 */
	private void addTreeListeners () {
		this.containerTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked (MouseEvent evt) {
		        int clicks = evt.getClickCount();
		        TreePath path;
		        JTree tree;
		        if (clicks > 1) {
		        	tree = (JTree) evt.getSource();
		        	// The selection path is null when nothing is selected, for example after the
		        	// find panel's clear button.
		        	path = tree.getSelectionPath();
		        	//return if selected is not a node
		            if (path == null) return;
		            
					selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
					// A double click closes the dialog only when the subclass accepts the node by
					// returning true, for example 3 double clicks on rejected nodes leave it open.
					if (selectCallback()) {
						setVisible(false);
						if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE)
							dispose();
					}
		        }
			}
		});
	}
}
