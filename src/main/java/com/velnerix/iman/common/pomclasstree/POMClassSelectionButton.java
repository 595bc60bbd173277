/*
 * Popup button for picking an IMAN class, and optionally one of its attributes, from a POMTree;
 * the button text shows the current choice or a question mark placeholder. The tree is built
 * lazily: initPopupWindow queues loadPopupWindow on the session, which creates the tree and wires
 * its listeners. Then, on the Swing event thread, it loads all nodes, places the finder panel in
 * the popup and reapplies stored selections. Until the tree exists, choices live in the selections
 * array and show only as text; afterwards they are read from and written to the tree's selection.
 */
package com.velnerix.iman.common.pomclasstree;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class POMClassSelectionButton extends AbstractPopupButton implements PropertyChangeListener {
	private IMANSession session;
	private IMANClass rootClass;
	/**
	 * Node type handed to POMTree to control which attributes it shows; -1 when no type was given.
	 */
	protected int showAttributType = -1;
	private POMTree classTree = null;
	private AbstractAIFUIApplication application;
	private JLabel msgLabel; // a label which shows the ready message
	private Registry registry;
	/**
	 * Mode passed to POMTree only when no root class is set.
	 */
	private int addICSClass = 0;
	private boolean showAttribute = false;
	
	/**
	 * Holds {class} or {class, attribute}; slot 1 is read only when it holds an IMANAttribute.
	 */
	protected Object[] selections = null;

	public POMClassSelectionButton(IMANSession session) {
		this(session, (IMANClass) null);
	}

	public POMClassSelectionButton(IMANSession session, boolean showAttr) {
		this(session, (IMANClass) null, showAttr, -1);
	}

	public POMClassSelectionButton(IMANSession session, boolean showAttr, int showAttNode) {
		this(session, (IMANClass) null, showAttr, showAttNode);
	}

	public POMClassSelectionButton(IMANSession session, IMANClass rootClass) {
		this(session, rootClass, false, -1);
	}

	public POMClassSelectionButton(IMANSession session, IMANClass rootClass, boolean showAttr, int showAttNode) {
		this.showAttributType = showAttNode;
		this.showAttribute = showAttr;
		this.session = session;
		registry = Registry.getRegistry(this);
		this.rootClass = rootClass;

		setIcon(IMANTypeRenderer.classIcon);
		setMargin(new Insets(0, 0, 0, 0));
		setSize(200, 150);
		setToolTipText(registry.getString("POMClassSelectionButton.TIP"));
		// Trimmed, this placeholder and the wider ones set elsewhere all equal "?", which postUp
		// and propertyChange read as nothing chosen.
		setText("    ?    ");
		setHorizontalTextPosition(SwingConstants.LEFT);
	}

	public POMClassSelectionButton(IMANSession session, AbstractAIFUIApplication application) {
		this(session, (IMANClass) null);
		this.application = application;
	}

	public void initPopupWindow() {
		session.queueOperation(new AbstractAIFOperation(registry.getString("loadingPopupWindow")) {
			public void executeOperation() {
				loadPopupWindow();
			}
		});
	}

	private void loadPopupWindow() {
		setPopupTitle(registry.getString("POMClassSelectionButton.TITLE"));
		if (rootClass == null) {
			// With no root class the tree is built with the ICS class mode; with a root class that
			// mode is not passed.
			classTree = new POMTree(session, null, addICSClass, showAttribute, showAttributType);			
		} else {			
			classTree = new POMTree(session, rootClass, showAttribute, showAttributType);		
		}
		
		classTree.addPropertyChangeListener(this);
		addPOMTreeListeners();

		final JPanel finder = classTree.getFindInDisplayPanel(true, true);
		classTree.setVisibleRowCount(15);
		msgLabel = null;
		// The first JLabel in the finder panel becomes the target of setReadyMessage; if there is
		// none, msgLabel stays null and setReadyMessage does nothing.
		int count = finder.getComponentCount();
		for (int i = 0; msgLabel == null && i < count; ++i)
			if (finder.getComponent(i) instanceof JLabel)
				msgLabel = (JLabel) finder.getComponent(i);
		AIFTree.FindInDisplayPanel fidp = (AIFTree.FindInDisplayPanel) finder;
		fidp.getClearButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				classTree.clearSelection();
			}
		});

		// These steps touch Swing components, so they run on the event thread. Selections stored
		// before the tree existed are applied only after all nodes are loaded, and super.postUp is
		// called directly, bypassing this class's own postUp.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				classTree.loadAllNodes(classTree.getRootNode());
				doClick();

				JPanel buttonPanel = POMClassSelectionButton.this.getPanel();
				buttonPanel.add("Center", finder);
				buttonPanel.doLayout();
				setSelections(selections);
				POMClassSelectionButton.super.postUp();
				finder.requestFocus();
			}
		});
	}
	
	/**
	 * Each time the popup is shown, the tree gets the current attribute type and, when the text
	 * holds a real choice, selects the node whose text matches.
	 */
	public void postUp() 
	{  
		super.postUp();
		
		String text = getText();
		if(classTree==null) return;
		if(classTree!=null)
			classTree.setShownAttributeType(showAttributType);
		if (text != null && !text.trim().equals("?")){
			classTree.setSelectedNode(text.trim());
		}
	}

	public IMANClass getSelectedClass() {
		IMANClass rClass = null;
		if (classTree != null) {
			IMANTreeNode node = (IMANTreeNode) classTree.getSelectedNode();
			rClass = node != null ? node.getIMANClass() : null;
			// A selected node with no class of its own, such as an attribute node, yields its
			// parent's class.
			if (rClass == null && node != null && node.getParent() != null)
				rClass = ((IMANTreeNode) node.getParent()).getIMANClass();
		} else {
			// Before the tree exists, the stored first selection is returned if it is a class.
			if (selections != null && selections[0] instanceof IMANClass)
				return (IMANClass) selections[0];
		}

		return rClass;
	}

	public IMANAttribute getSelectedAttribute() {
		if (classTree != null) {
			IMANTreeNode node = (IMANTreeNode) classTree.getSelectedNode();
			return node == null ? null : node.getAttribute();
		} else {
			if (selections != null && selections.length > 1 && selections[1] instanceof IMANAttribute)
				return (IMANAttribute) selections[1];
			else
				return null;
		}
	}

	public void setSelections(Object[] selections) {
		this.selections = selections;
		// With a tree, the objects are resolved to a node path; without one, only the button text
		// changes. Example: {Item, name} shows "Item -> name", and a blank first entry keeps the
		// placeholder.
		if (classTree != null && selections != null)
			classTree.setSelectedNode(classTree.findNodesByPathObjects(selections));
		else if (selections != null && classTree == null) {
			int size = selections.length;
			String label = "        ?          ";
			if (size > 0 && selections[0].toString().trim().length() > 0) {
				label = selections[0].toString();
				if (size >= 2 && selections[1].toString().trim().length() > 0)
					label = new StringBuffer().append(label).append(" -> ").append(selections[1]).toString();
			}
			setText(label);
		} else if (selections == null) {
			setText("        ?          ");
			if (classTree != null)
				classTree.clearSelection();
		}
	}

	public Object[] getSelections() {
		if (classTree != null) {
			// With attributes shown, a fresh {class, attribute} array is built. Otherwise only
			// slot 0 is overwritten, in a new one-slot array if none exists yet.
			if (showAttribute) {
				selections = new Object[2];
				selections[1] = getSelectedAttribute();
			} else if (selections == null) {
				selections = new Object[1];
			}
			selections[0] = getSelectedClass();
		}
		return selections;
	}

	/**
	 * Without a tree, a two-slot array is created when none exists so that slot 1 can hold an
	 * attribute later. A null class only resets the text and leaves selections as they were.
	 */
	public void setSelectedClass(Object selectedClass) {
		if (classTree != null)
			classTree.setSelectedNode(selectedClass);
		else{
			if(selectedClass == null){
				setText("      ?      ");			
			}else{
				if(selections == null){
					selections = new Object[2];
				}
				selections[0] = selectedClass;
				setText(selectedClass.toString());		
			}
		}		
	}

	public AbstractAIFUIApplication getApplication() {
		return application;
	}

	public POMTree getPOMTree() {
		return classTree;
	}

	/**
	 * When the tree reports that loading has finished, the node named by the button text is
	 * selected, so a choice set before loading completed shows in the tree.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("POMTreeLoadingDone")) {
			String text = getText();
			if (text == null)
				return;
			if (!text.trim().equals("?"))
				classTree.setSelectedNode(text.trim());
		}
	}

	public void addPOMTreeListeners() {
		classTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent clicked) {
				// In class mode a double click accepts a leaf or an ICS class that can be queried.
				// In attribute mode the selected leaf must carry an attribute, and the selection
				// listener has already written its text.
				if (clicked.getClickCount() > 1) {
					IMANClass chosenClass = classTree.getSelectedClass();
					IMANTreeNode selNode = (IMANTreeNode) classTree.getSelectedNode();
					if (!showAttribute) {
						if (selNode != null && selNode.isLeaf() || ((chosenClass instanceof IMANICSClass) && ((IMANICSClass) chosenClass).canBeQueried())) {
							setSelectedClass(chosenClass);
							postDown();
						}
					} else if (selNode != null && selNode.isLeaf() && selNode.getAttribute() != null)
						postDown();
				}
			}
		});

		classTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// The text follows the selection: the class name, "parent -> attribute" for an
				// attribute node, or the placeholder otherwise.
				IMANClass selectedClass = classTree.getSelectedClass();
				if (selectedClass != null)
					setText(selectedClass.toString());
				else {
					IMANTreeNode node = (IMANTreeNode) classTree.getSelectedNode();
					IMANAttribute att = node != null ? node.getAttribute() : null;
					if (att != null)
						setText(new StringBuffer().append(node.getParent()).append(" -> ").append(node).toString());
					else
						setText("     ?      ");
				}
			}
		});
	}

	public void setReadyMessage() {
		if (msgLabel != null)
			msgLabel.setText(registry.getString("ready"));
	}

	public void setShowAttributeType(int showNodeType) {
		this.showAttributType = showNodeType;
	}

	public void setAddICSClassMode(int addICSClassMode) {
		this.addICSClass = addICSClassMode;
	}

	public void clearSelection() {
		// Both the stored selections and the tree's selection are dropped, so getSelections
		// afterwards rebuilds from an empty tree selection.
		selections = null;
		if (null != classTree)
			classTree.clearSelection();
	}
}
