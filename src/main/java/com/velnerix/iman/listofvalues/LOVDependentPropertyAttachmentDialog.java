/*
 * Lets the user attach a list of values to a property through a chain of dependent properties. The
 * left type tree lists the properties of the attachment's type or class, minus any already used in
 * the attachment tree. The right tree holds the LOVAttachmentNode objects themselves, rooted at
 * the passed node. The add and remove buttons edit that tree, and validateButtons re-evaluates
 * which actions are allowed after every selection or edit. A shared selection listener mirrors the
 * selected attachment level into the LOVHierarchyPanel below, whose nodes are loaded by a queued
 * session operation. A side dialog edits the LOV's classification.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.TcTypesTree;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The LOV dependency attachment dialog, that allows to define the dependency
 * attachment, e.g. how the list of values is attached to the input property in
 * terms of the dependent properties.
 */
public class LOVDependentPropertyAttachmentDialog extends AbstractAIFDialog {

    private IMANSession session;
    /**
     * Root of the attachment tree being edited; add value clones it to make each new child.
     */
    protected LOVAttachmentNode attachNode = null;
    /**
     * Final so that the anonymous listeners and the preload operation can reach it. Its depth
     * limits how deep values can be added.
     */
    final LOVHierarchyPanel hierarchyPanel;
    private TcTypesTree typeTree;
    private IMANTree dependentTree;
	private Registry r;

	private JButton addValueButton;
	private JButton removeValueButton;
	private JButton addDescButton;
	private JButton removeDescButton;

    public LOVDependentPropertyAttachmentDialog(Dialog parent, IMANSession session,
    LOVAttachmentNode attachNode, int mode) {
        super(parent, true);

        this.session = session;
		if (this.session == null && attachNode != null) {
			this.session = attachNode.getIMANSession();
		}

		this.attachNode = attachNode;
        r = Registry.getRegistry(this);
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new VerticalLayout(0, 2, 2, 2, 2));

		SplitPane splitPaneH = new SplitPane(0);
		// The attachment's type component is preferred as the type tree's starting point, and its
		// class is used when there is none.
		Object startFrom = attachNode.getTypeComponent(this.session, true);
		if (startFrom == null) {
			startFrom = attachNode.getIMANClass(this.session, true);
		}

		typeTree = new TcTypesTree(this.session, startFrom, -1) {
			// Passes the displayed properties through minusArrayOrCollection together with every
			// value or description property already used under attachNode, so a used property is
			// not offered again.
			protected Object[] getDisplayableProperties(IMANTreeNode objectNode) {
				Object[] props = super.getDisplayableProperties(objectNode);
				if (props != null) {
					props = (Object[])
						Utilities.minusArrayOrCollection(props, getAllProperties(attachNode));
				}
				return props;
			}
        };

        if (attachNode != null) {
            typeTree.setRoot(startFrom);
		}
		typeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		dependentTree = new IMANTree(this.session) {
			// Children come straight from the attachment node. Any exception yields null, which
			// shows as no children.
			protected Object[] getChildren(AIFTreeNode node) {
				Object[] children = null;
				if (node != null) {
					try {
						children = node.getChildNodes();
					} catch (Exception ex) {
					}
				}
				return children;
			}

			public AIFTreeNode createNode(Object obj, Object parent) {
				// Attachment nodes are returned as their own tree nodes rather than wrapped. This
				// is what lets the listeners cast getSelectedNode to LOVAttachmentNode and insert
				// clones into the model.
				if (obj instanceof LOVAttachmentNode) {
					return (LOVAttachmentNode) obj;
				}
				return super.createNode(obj, parent);
			}
		};
		dependentTree.setRoot(attachNode);

		typeTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				TreePath typeTreePath = typeTree.getSelectionPath();
				// A path count above 1 means a node below the type tree's root is selected. If
				// nothing is chosen on the right yet, the first leaf of the attachment tree is
				// selected, so the add buttons have a target.
				if (typeTreePath != null && typeTreePath.getPathCount() > 1 &&
					dependentTree.getSelectedNode() == null )
				{
					dependentTree.setSelectedNode((AIFTreeNode) dependentTree.getRootNode().getFirstLeaf());
				}
			}
		});

		JPanel dependencyPanel = new JPanel(new BorderLayout());

        // add, remove buttons
        JPanel buttonPanel = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
        addValueButton = UIUtilities.createButton("", r.getImageIcon("addValue.ICON"),r.getString("addValue.TIP"),false);
		addValueButton.setMargin(new Insets(0, 0, 0, 0));
		addValueButton.setFocusPainted(false);
		addValueButton.setToolTipText(r.getString("addValue.TIP"));
		removeValueButton =	UIUtilities.createButton("", r.getImageIcon("removeValue.ICON"), r.getString("removeValue.TIP"),false);

		addDescButton = UIUtilities.createButton("", r.getImageIcon("addDesc.ICON"), r.getString("addDesc.TIP"),false);
		removeDescButton= UIUtilities.createButton("", r.getImageIcon("removeDesc.ICON"), r.getString("removeDesc.TIP"),	false);

		buttonPanel.add("top", addValueButton);
		buttonPanel.add("top", removeValueButton);
		buttonPanel.add("top", addDescButton);
		buttonPanel.add("top", removeDescButton);

        dependencyPanel.add(BorderLayout.WEST, buttonPanel);
        dependencyPanel.add(BorderLayout.CENTER, new JScrollPane(dependentTree));

		splitPaneH.setLeftComponent( new JScrollPane(typeTree) );
		splitPaneH.setRightComponent( dependencyPanel );
        splitPaneH.setDividerLocation(0.5);

		SplitPane splitPaneV = new SplitPane(1);
        splitPaneV.setDividerLocation(0.6);


		// List of values hierarchy panel
		hierarchyPanel = new LOVHierarchyPanel(this.session, attachNode.getLOV(), true);
		hierarchyPanel.add("top.bind.left", new JLabel(r.getString("hierarchy")));
        hierarchyPanel.displayClassification(true);
		JButton classBtn = UIUtilities.createButton("",
		r.getImageIcon("classified.ICON"),
		r.getString("defineClassification.TIP"));
		classBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Runs the classification dialog on its own thread; it is built as editable.
				ClassificationDialog dlg = new ClassificationDialog(LOVDependentPropertyAttachmentDialog.this.session, true);
				new Thread(dlg).start();
			}
		});
		classBtn.setFocusPainted(false);

		JPanel panel = new JPanel(new HorizontalLayout());
		panel.add("unbound", hierarchyPanel);
		panel.add("right.nobind.center.top", classBtn);

		splitPaneV.setTopComponent(splitPaneH);
		splitPaneV.setBottomComponent(panel);

		// main size pane..
		contentPane.add("unbound", splitPaneV);

        contentPane.add("bottom.bind", new Separator());
		contentPane.add("bottom", getButtonPanel(true));

		setTitle(r.getString("LOVDependentPropertyAttachment.TITLE"));

		// Registered on both trees. Any selection change re-checks the buttons, but only a change
		// in the attachment tree moves the hierarchy selection.
		TreeSelectionListener treeListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				validateButtons();
				if (e.getSource() == dependentTree.getSelectionModel()) {
					AIFTreeNode n = dependentTree.getSelectedNode();
					if (n instanceof LOVAttachmentNode) {
						LOVAttachmentNode nn = (LOVAttachmentNode) n;

						String[] classificationNames = null;
						try {
							classificationNames = nn.getLOV().getClassificationNames();
						} catch (Exception ex) {
						}
						// Without classification names, the tree level is used directly as the
						// hierarchy level. With names, level n picks name n-1: for names A, B, C,
						// level 2 selects B, and the root at level 0 selects nothing. A failed
						// name lookup counts as having no names.
						int level = n.getLevel();
						if (classificationNames == null || classificationNames.length < 1) {
							hierarchyPanel.setSelectedLevel(level);
						} else {
							if (level >= 1 && level <= classificationNames.length) {
								hierarchyPanel.setClassificationSelection(classificationNames[level-1]);
							}
						}
					}
				}
			}
		};

		typeTree.getSelectionModel().addTreeSelectionListener(treeListener);
		dependentTree.getSelectionModel().addTreeSelectionListener(treeListener);

		ActionListener bl = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Both add buttons need a property picked in the type tree; otherwise the click
				// does nothing.
				final Object property = typeTree.getSelectedPropertyOrAttribute();
				if (property == null) {
					return;
				}

				// Add value builds a new node from a clone of the root, with only the value
				// property and a cleared description. Add description changes the selected node
				// itself.
				LOVAttachmentNode rn = (LOVAttachmentNode) dependentTree.getSelectedNode();
				final LOVAttachmentNode newNode = (evt.getSource() ==
				addValueButton) ? attachNode.cloneNode() : rn;

				if (evt.getSource() == addValueButton) {
					newNode.setValueProperty(property);
					newNode.setDescProperty(null);
				} else if (evt.getSource() == addDescButton) {
					newNode.setDescProperty(property);
				}

				// The tree model is changed later, on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        DefaultTreeModel model = (DefaultTreeModel) dependentTree.getModel();
                        final LOVAttachmentNode parentNode = rn;
                        // A clone is never the selected node, so it is appended as that node's
                        // last child and the parent is expanded. An edited node is only redrawn.
                        // Add value is enabled only on a leaf, so each add deepens the chain by
                        // one level.
                        if (parentNode != null && newNode != parentNode) {
                            model.insertNodeInto(newNode, parentNode,
                            parentNode.getChildCount());
                            model.nodeStructureChanged(parentNode);
                            dependentTree.expand(parentNode.getTreePath());
                        } else {
                            model.nodeChanged(newNode);
                        }
					Utilities.deletePaths(typeTree, null, null, true);
					// After the insert the parent is no longer a leaf, so add value stays off
					// until a deeper node is selected.
					validateButtons();
				}
			});
			}
		};

		addValueButton.addActionListener(bl);
		addDescButton.addActionListener(bl);

		ActionListener ul = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Remove value acts on the selected attachment path. Remove description is enabled
                // only when the selected node has a description, so the node is non-null here.
                if (evt.getSource() == removeValueButton) {
                    Utilities.deletePaths(dependentTree, null, null, true);
                } else if (evt.getSource() == removeDescButton) {
                    LOVAttachmentNode nodeDependentTree = (LOVAttachmentNode) dependentTree.getSelectedNode();
                    nodeDependentTree.setDescProperty(null);
                }
                // The type tree is refreshed because its displayed properties depend on
                // getAllProperties, which has just changed.
                typeTree.refresh();
                validateButtons();
            }
        };

		removeValueButton.addActionListener(ul);
		removeDescButton.addActionListener(ul);

        contentPane.setPreferredSize(UIUtilities.getSizeRelatedToScreen(0.35, 0.35));
        validateButtons();

		// preloading hierarchy tree..
		AbstractAIFOperation op = new AbstractAIFOperation() {
            public void executeOperation() throws Exception {
				hierarchyPanel.hierarchyTree.loadAllNodes(
				hierarchyPanel.hierarchyTree.getRootNode());
			}
		};
		this.session.queueOperation(op);
	}

	/**
	 * Null gives an empty string and a negative level gives the all-levels label. Otherwise the
	 * result is the level label plus the number, so 2 becomes the level text followed by 2.
	 */
	protected String getLevelDisplayingName(Integer val) {
		if (val != null) {
			int level = val.intValue();
			if (level >= 0) {
				return (r.getString("level")+" "+level);
			} else {
				return r.getString("allLevel");
			}
		}
		return "";
	}

	public void run() {
		// After super.run, the event thread follows child 0 down from the root. For example, a
		// root with children A and B, where A has child C, selects C. That selection fires the
		// shared listener, which sets the buttons and the hierarchy selection.
		super.run();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AIFTreeNode nodeToSelect = dependentTree.getRootNode();
				while (nodeToSelect != null && nodeToSelect.getChildCount()	> 0) {
					nodeToSelect = (AIFTreeNode) nodeToSelect.getChildAt(0);
				}

				// select the deepest first-child node and expand to it.
				if (nodeToSelect != null) {
					TreePath tp = nodeToSelect.getTreePath();
					dependentTree.expandPath(tp);
					dependentTree.setSelectionPath(tp);
				}

			}
		});
	}
	/**
	 * Add value needs a selected leaf attachment node above the hierarchy depth and a selected
	 * property. Add description needs a selected attachment node, a selected
	 * property and no existing description. Remove value needs a level above 0, so the root can
	 * never be removed. Remove description needs an existing description.
	 */
	private void validateButtons() {
		LOVAttachmentNode node = null;
		AIFTreeNode treeNode = dependentTree.getSelectedNode();
		if (treeNode instanceof LOVAttachmentNode) {
			node = (LOVAttachmentNode) treeNode;
		}

		Object selectedPropOrAtt = typeTree.getSelectedPropertyOrAttribute();
		boolean upEnabled = node != null && node.isLeaf() && selectedPropOrAtt != null;
		if (upEnabled) {
            // Example: with a hierarchy depth of 3, leaves at levels 0 to 2 can take a value, so
            // values reach at most level 3; a leaf at level 3 cannot.
            upEnabled = node.getLevel() < hierarchyPanel.getDepth();
        }
		addValueButton.setEnabled(upEnabled);
		addDescButton.setEnabled(node != null && selectedPropOrAtt != null	&& node.getDescProperty() == null);
		removeValueButton.setEnabled(node != null && node.getLevel() > 0);
		removeDescButton.setEnabled(node != null && node.getDescProperty()	!= null);
	}

	/**
	 * Walks the tree in preorder and collects each node's value and description properties,
	 * skipping nulls and non-attachment nodes; duplicates are kept. Returns null rather than an
	 * empty array when nothing is set or attachNode is null.
	 */
	protected Object[] getAllProperties(LOVAttachmentNode attachNode) {
		if (attachNode == null) {
			return null;
		}

		Enumeration enu = attachNode.preorderEnumeration();
        ArrayList allProps = new ArrayList();
        while (enu.hasMoreElements()) {
            Object element = enu.nextElement();
			if (element instanceof LOVAttachmentNode) {
				LOVAttachmentNode node = (LOVAttachmentNode) element;
                Object prop = node.getValueProperty();
                if (prop != null) {
                    allProps.add(prop);
                }
				prop = node.getDescProperty();
                if (prop != null) {
                    allProps.add(prop);
                }
			}
		}
		return (!allProps.isEmpty() ? allProps.toArray() : null);
	}

	/**
	 * Dialog owned by the outer dialog that edits the classification of the attachment's LOV.
	 */
	protected class ClassificationDialog extends AbstractAIFDialog {

        LOVClassificationPanel classPanel;
		public ClassificationDialog(IMANSession session, boolean isEditable) {
			super(LOVDependentPropertyAttachmentDialog.this);
			JPanel content = new JPanel(new VerticalLayout());
			getContentPane().add(content);

            // The panel receives the negation of isEditable as its second argument.
            classPanel = new LOVClassificationPanel( attachNode.getLOV(), !isEditable );

            content.add("top.nobind.left.center", new JLabel(r.getImageIcon("classified.ICON")));
            content.add("top.bind", new Separator());
            content.add("unbound", classPanel);
            content.add("bottom.bind", new Separator());
            content.add("bottom", getButtonPanel(false));

            setTitle(r.getString("defineClassification.TITLE"));

		}
    protected void okApplyAction() {
		classPanel.saveValues();
	}
    }
 }
