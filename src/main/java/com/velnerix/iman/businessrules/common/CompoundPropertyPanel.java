/*
 * Builds the editing panel for compound property definitions: a name field, a read-only toggle,
 * add, modify and remove buttons, and an attribute tree of candidate source properties. The owning
 * CompoundPropertyTree creates the panel and calls setCurrentNode whenever a node is selected. The
 * panel takes the target type from that tree's selection and the existing definitions from its
 * cpListTree. Each button queues a session operation that calls the type service to create, modify
 * or delete a definition and then updates cpListTree. Button states are recomputed from the
 * attribute selection, the name text and the inherited bReadOnly flag, using widgets that
 * initilizePanel creates.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class CompoundPropertyPanel extends AbstractRulePanel {
	protected AttributeTree attributeTree;
	protected AttributeTree attributeList;
	protected JButton addPropertyButton;
	protected JButton modifyPropertyButton;
	protected JButton removePropertyButton;
	protected String currentClassName;
	protected JTextField propertyName;
	/**
	 * Set only when a session is given and getTypeService succeeds; the add and modify operations
	 * call it.
	 */
	protected IMANTypeService typeService;
	protected JRadioButton readOnlyButton;

	/**
	 * Constructor
	 */
	public CompoundPropertyPanel(Frame frame,
			CompoundPropertyTreeNode currentRuleTreeNode, CompoundPropertyTree tree,
			IMANSession session) {
		super(frame, currentRuleTreeNode, tree, session);

		if (session != null) {
			// Lookup failures are swallowed here, leaving typeService null.
			try {
				typeService = session.getTypeService();
			}
			catch (Exception ex) {
			}
		}
    
	}

	/**
	 * Constructor
	 */
	public CompoundPropertyPanel(Frame frame, CompoundPropertyTree tree,
			IMANSession session) {
		this(frame, null, tree, session);
	}

	/**
	 * Constructor
	 */
	public CompoundPropertyPanel(Frame frame, CompoundPropertyTree tree) {
		this(frame, tree, null);
	}

	/**
	 * Constructor
	 */
	public CompoundPropertyPanel(CompoundPropertyTree tree) {
		this(null, tree);
	}

	/**
	 * Constructor
	 */
	public CompoundPropertyPanel() {
		this(null, null);
	}

	/**
	 * setCurrentNode
	 * 
	 * @param currentNode
	 * AbstractRuleTreeNode
	 */
	public void setCurrentNode(AbstractRuleTreeNode currentNode) {
		int i = 0;
		this.currentNode = currentNode;
		// The owning tree must already have built cpListTree in getRulesUIComponent; the panel
		// never creates its own list.
		CompoundPropertyListTree cpListTree = ((CompoundPropertyTree)this.ruleTree).cpListTree;
		// Number of definitions shown under the list root. The tree's selection listener resets
		// that root before calling this method, so the count belongs to the newly selected type.
		int size = cpListTree.getRootNode().getChildCount();

		// A null node or the tree root (level 0) hides the whole panel.
		if (currentNode != null && currentNode.getLevel() >= 1) {
			setVisible(true);
			CompoundPropertyTreeNode node = (CompoundPropertyTreeNode) currentNode;
			attributeTree.setRoot(node.toString());

			addPropertyButton.setVisible(true);
			modifyPropertyButton.setVisible(size > 0);
			// Modify stays disabled until an attribute selection or a key press enables it.
			modifyPropertyButton.setEnabled(false);
			removePropertyButton.setVisible(size > 0);
			if (size> 0)
			{
				// For a type node, getPropertyName returns null and isReadyOnly returns false,
				// because both need a leaf holding a component, so the name field is cleared and
				// the toggle is unselected.
				setPropertyName(node.getPropertyName());
				readOnlyButton.setSelected(node.isReadyOnly());
				// The read-only toggle can only be switched on by the user: once selected it is
				// disabled, and it is also disabled when the panel is read-only.
				readOnlyButton.setEnabled(!bReadOnly && !readOnlyButton.isSelected());
				
			}

		}
		else {
			setVisible(false);
		}
	}

	/**
	 * initilizePanel
	 */
	protected void initilizePanel() {
		// The name field is backed by a FilterDocument built with the session's server encoding,
		// so typed text goes through that document's filtering.
		FilterDocument propertyDoc = new FilterDocument(
			32, 
			IMANSession.getServerEncodingName(session));
		propertyName = new JTextField(propertyDoc, "", 20);
		// On each key release, add and modify are enabled only when the panel is editable, the
		// selected attribute accepts compound sources and the text is non-empty; clearing the
		// field disables both.
		propertyName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				AttributeTreeNode selNode = attributeTree.getSelectedNode();
				boolean enabled = (!bReadOnly && selNode != null && selNode
					.isSourceCPEnabled());
				String pmName = propertyName.getText();
				modifyPropertyButton.setEnabled((enabled && pmName != null 
					&& pmName.length() > 0));
				addPropertyButton.setEnabled((enabled && pmName != null 
					&& pmName.length() > 0));
			}
		});

		addPropertyButton = createButton(r.getImageIcon("addButton.ICON"), r.getString("addPattern.TIP"));
		addPropertyButton.setEnabled(false);
		addPropertyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The work runs as a queued session operation rather than in the listener. Add is
				// disabled first and comes back only through the key or selection listeners.
				session.queueOperation(new AbstractAIFOperation() {
					public void executeOperation() throws Exception {
						addPropertyButton.setEnabled(false);
						AttributeTreeNode selNode = attributeTree
								.getSelectedNode();
						CompoundPropertyTree cpTree = ((CompoundPropertyTree)ruleTree);
						CompoundPropertyListTree cpTreeListTree = cpTree.cpListTree;
						// The definition is added to the type selected in the owning rule tree,
						// not to anything in the attribute tree.
						CompoundPropertyTreeNode rootNodeToAdd = (CompoundPropertyTreeNode) cpTree.getSelectedNode();

						if (selNode != null && rootNodeToAdd != null) {
							String compPropName = null;
							// The source property name is used only when getText returns null; an
							// empty string is passed on unchanged.
							if (((compPropName = propertyName.getText()) == null))
								compPropName = selNode
										.getPropertyName();
							String className = attributeTree
									.getAttributeTypeName(selNode);
							String sourcPropName = selNode
									.getPropertyName();
							String objectHie = selNode
									.getPropertyHirarchy();
 
							try {
								// The type node's label is the type name, and the class name,
								// source property and hierarchy all come from the chosen attribute
								// node.
								IMANComponent cpComponent = typeService
										.createCompoundPropertyDef(
												rootNodeToAdd.toString(),
												compPropName, className,
												sourcPropName,
												objectHie, readOnlyButton.isSelected());
								cpTreeListTree.addNode(rootNodeToAdd,
										cpComponent, null, null);
								// Resetting the list root to the type node redraws the list with
								// the new child.
								cpTreeListTree.setRoot(rootNodeToAdd);
								// For the first definition of a type, setCurrentNode hid these
								// buttons because the count was zero; they are now shown but stay
								// disabled until something is selected.
								if (!removePropertyButton.isVisible()) {
									removePropertyButton.setVisible(true);
									removePropertyButton.setEnabled(false);
								}
								
								if (!modifyPropertyButton.isVisible()) {
									modifyPropertyButton.setVisible(true);
									modifyPropertyButton.setEnabled(false);
								}

								cpTreeListTree.repaint();
							}
							catch (Exception ex) {
								// On failure the error is shown in a message box and the list is
								// left as it was.
								MessageBox.post(AbstractAIFDialog
										.getComponentParentFrame(CompoundPropertyPanel.this), ex);
							}
						}
					}
				});

			}
		});

		modifyPropertyButton = createButton(
				r.getImageIcon("modify.ICON"),
				r.getString("modifyPattern.TIP"));
		modifyPropertyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				session.queueOperation(new AbstractAIFOperation() {
					public void executeOperation() throws Exception {
						modifyPropertyButton.setEnabled(false);
						AttributeTreeNode selNode = attributeTree
								.getSelectedNode();
						CompoundPropertyTree cpTree = ((CompoundPropertyTree)ruleTree);
						CompoundPropertyListTree cpTreeListTree = cpTree.cpListTree;
						IMANTreeNode cpProperty = (IMANTreeNode) cpTreeListTree.getSelectedNode();

						// The target is the definition selected in the list; the attribute
						// selection is optional, and with none selected the class, source and
						// hierarchy arguments are passed as null.
						if (cpProperty != null) {
							String compoundPropName = propertyName.getText();
							String className = (selNode == null ? null
									: attributeTree
											.getAttributeTypeName(selNode));
							String srcPropName = (selNode == null ? null
									: selNode.getPropertyName());
							String objectHie = (selNode == null ? null
									: selNode.getPropertyHirarchy());
							IMANComponent cpComponent = (IMANComponent) cpProperty.getClientData();
 
							try {
								// The parent node's label supplies the type name, matching the add
								// path's use of the type node's label.
								typeService.modifyCompoundPropertyDef(
										cpComponent, cpProperty.getParent().toString(), 
										compoundPropName, className, 
										srcPropName, objectHie, readOnlyButton.isSelected());
								// Refreshing reloads the component's properties, so the node's
								// label (compound name and hierarchy) shows the new values once
								// nodeChanged repaints it.
								cpComponent.refresh();

								((DefaultTreeModel)cpTreeListTree.getModel()).nodeChanged(cpProperty);

								cpTreeListTree.setRoot(cpTree.getSelectedNode());

							}
							catch (Exception ex) {
								MessageBox.post(AbstractAIFDialog
										.getComponentParentFrame(CompoundPropertyPanel.this), ex);
							}
						}
					}
				});

			}
		});

		removePropertyButton = createButton(
				r.getImageIcon("delete.ICON"),
				r.getString("removePattern.TIP"));
		removePropertyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				session.queueOperation(new AbstractAIFOperation() {
					public void executeOperation() throws Exception {
						CompoundPropertyListTree cpTreeListTree = ((CompoundPropertyTree)ruleTree).cpListTree;
						IMANTreeNode cpProperty = (IMANTreeNode) cpTreeListTree.getSelectedNode();

						// Nodes without client data, such as the list root, are not definitions,
						// so nothing is deleted.
						if (cpProperty != null
								&& cpProperty.getClientData() != null) {
							String title = r.getString("delete") + " " + cpProperty;
							String msg = r.getString("delete.CONFIRM") + " " + cpProperty + "?";
							// Any answer other than YES cancels the deletion.
							if (ConfirmationDialog.post(Utilities.getParentJFrame(removePropertyButton),
								title, msg) != ConfirmationDialog.YES)
								return;
 
							IMANComponent objectToDelete = null;
							String typeName;
							try {
								objectToDelete = (IMANComponent) cpProperty.getClientData();
								typeName = objectToDelete.getProperty("display_type_name");
								// The type component is looked up before delete, while the
								// component's own properties can still be read. After the delete,
								// that type's cached "__PROPDESC__" entry is cleared.
								IMANComponentType typeComponent = 
									objectToDelete.getIMANSession().getTypeComponent(typeName);
								
								objectToDelete.delete();
								typeComponent.clearCache(new String[] { "__PROPDESC__" });
								
								cpTreeListTree.removeNode(cpProperty);
								// When the last definition is removed, modify and remove are
								// hidden again, matching what setCurrentNode does for an empty
								// list.
								int size = cpTreeListTree.getRootNode().getChildCount();
								modifyPropertyButton.setVisible(size > 0);
								removePropertyButton.setVisible(size > 0);
								
							}
							catch (Exception ex) {
								MessageBox.post(AbstractAIFDialog.getComponentParentFrame(CompoundPropertyPanel.this), ex);
							}
						}
					}
				});

			}
		});
		modifyPropertyButton.setEnabled(false);

		JPanel allButtons = new JPanel(new VerticalLayout(10, 2, 2, 2, 2));
		allButtons.add("top", addPropertyButton);
		allButtons.add("top", modifyPropertyButton);
		allButtons.add("top", removePropertyButton);

		attributeTree = new AttributeTree(session);
		attributeTree
				.addTreeSelectionListener(new TreeSelectionListener() {
					// Selecting an attribute that can act as a compound source copies its name
					// into the field. A property that is not modifiable preselects read-only, and
					// an attribute without a descriptor clears it; any other attribute leaves the
					// toggle as it was.
					public void valueChanged(TreeSelectionEvent se) {
						AttributeTreeNode selNode = attributeTree
								.getSelectedNode();
						boolean enabled = (selNode != null && selNode
								.isSourceCPEnabled());
						if (enabled) {
							propertyName
									.setText(selNode.getPropertyName());
							
							IMANPropertyDescriptor propertyDescriptor = selNode.getPropertyDescriptor();
							if(propertyDescriptor != null)
							{
								readOnlyButton.setSelected(!propertyDescriptor.isModifiable());
							}
							else if (selNode.getUserObject() instanceof IMANAttribute )
							{
								readOnlyButton.setSelected(false);
							}
							readOnlyButton.setEnabled(!bReadOnly && !readOnlyButton.isSelected());
						}
						// The text is read after it may have been overwritten, so choosing a valid
						// source enables add and modify at once unless the panel is read-only.
						String pmName = propertyName.getText();
						addPropertyButton.setEnabled(!bReadOnly && enabled && pmName != null
								&& pmName.length() > 0);
						modifyPropertyButton.setEnabled(!bReadOnly && enabled && pmName != null
								&& pmName.length() > 0);
					}
				});

		JScrollPane treePane = new JScrollPane(attributeTree);

		JPanel mainPane = new JPanel(new HorizontalLayout());
		mainPane.add("left.bind.left.top", allButtons);
		mainPane.add("unbound", treePane);

		JPanel propNamePane = new JPanel(new HorizontalLayout());
		propNamePane.add("left", new JLabel(r
				.getString("compoundPropertyName")));
		propNamePane.add("left", propertyName);
		// The listeners above refer to readOnlyButton but run only on later events, by which time
		// this field is set.
		readOnlyButton = new JRadioButton(r
				.getString("readOnly"));
		
		propNamePane.add("right",readOnlyButton );

		add("top", propNamePane);
		add("unbound", mainPane);
	}

	/**
	 * setReadOnly
	 * 
	 * @param readOnly
	 * boolean
	 */
	public void setReadOnly(boolean readOnly) {
		// Passing false enables all five controls at once, skipping the selection and text checks;
		// the listeners narrow them again on the next key or selection event.
		super.setReadOnly(readOnly);
		modifyPropertyButton.setEnabled(!readOnly);
		addPropertyButton.setEnabled(!readOnly);
		removePropertyButton.setEnabled(!readOnly);
		propertyName.setEnabled(!readOnly);
		readOnlyButton.setEnabled(!readOnly);
	}

	/**
	 * enableModifyButton
	 * 
	 * @param enable
	 * boolean
	 */
	public void enableModifyButton(boolean enable) {
		modifyPropertyButton.setEnabled(enable);
	}

	/**
	 * enableRemoveButton
	 * 
	 * @param enable
	 * boolean
	 */
	public void enableRemoveButton(boolean enable) {
		// Remove is enabled only while it is visible, which means only while the list holds
		// definitions.
		if (removePropertyButton.isVisible()) {
			removePropertyButton.setEnabled(enable);
		}
	}

	/**
	 * setPropertyName
	 * 
	 * @param name
	 * String
	 */
	public void setPropertyName(String name) {
		// Null becomes an empty field.
		propertyName.setText(name == null ? "" : name);
	}

}
