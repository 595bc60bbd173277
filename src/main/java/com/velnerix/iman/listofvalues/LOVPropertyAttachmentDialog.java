/*
 * Presents a modal dialog where the user picks a type property in a types tree on the left and
 * attaches it to a list of values in an attachment tree on the right. The attachment tree's first
 * level comes from LOVPropertyPanel.getAttachmentNodes for the current list of values. The add and
 * remove buttons change only the tree model; nothing reaches the list of values until
 * okApplyAction concatenates the attachment arrays of each top-level node and passes them to
 * setAttachedProperties. validateButtons runs after every selection change in either tree and
 * enables or disables the add, remove and dependency buttons. A popup menu and the dependency
 * button edit a single attachment's parent level and dependents.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.TcTypesTree;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog used to manage property attachment with list of values
 */
public class LOVPropertyAttachmentDialog extends AbstractAIFDialog {
	
	/**
	 * Session used to build both trees; when the constructor receives null, it is taken from the
	 * list of values instead.
	 */
	IMANSession session;

	/**
	 * The caller's property type, which is also handed to the dependent-attachment dialog; for a
	 * hierarchical list of values the types tree gets -1 instead, but this field keeps the
	 * caller's value.
	 */
	protected short type = 0;
	
	/**
	 * List of values whose attachments are edited; while it is null, the attachment tree shows no
	 * children and okApplyAction saves nothing.
	 */
	protected IMANComponentListOfValues lovComp = null;

	private TcTypesTree typeTree;

	private Registry r;

	/**
	 * The direct children of the hidden root are the attachment nodes that okApplyAction saves;
	 * deeper nodes are their own children.
	 */
	IMANTree attachmentList;

	private JButton addButton;

	private JButton removeButton;

	private JButton attachDependentButton;

	/**
	 * Label outside this dialog whose text okApplyAction replaces with a summary of the saved
	 * attachments.
	 */
	private JLabel hyperLink;

	/**
	 * When true, add and remove stay disabled and okApplyAction returns without saving; this class
	 * only reads it.
	 */
	protected boolean readOnly = false;
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent frame
	 */
	public LOVPropertyAttachmentDialog(Frame parent, IMANSession imansession, short propertyType, 
			IMANComponentListOfValues lovComponent, JLabel showHyperLink) {
		super(parent, true);
		session = imansession;
		lovComp = lovComponent;
		// Falls back to the list of values' own session so that both trees still get a session.
		if (session == null && lovComp != null)
			session = lovComp.getIMANSession();
		type = propertyType;

		hyperLink = showHyperLink;
		
		// Only the local parameter becomes -1 for a hierarchical list of values, so the types tree
		// is built with -1 while the type field keeps the caller's value; if the check throws, the
		// given type is kept.
		if (lovComp != null) {
			try {
				if (lovComp.isHierarchicalLOV())
					propertyType = -1;
			} catch (Exception ex) {}
		}

		r = Registry.getRegistry(this);

		/**
		 * tcTypesTree
		 */
		typeTree = new TcTypesTree(session, propertyType);
		// Single selection means getSelectedNode returns the one node that the add action and
		// validateButtons inspect.
		typeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		typeTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tse) {
				validateButtons();
			}
		});
		AIFTree.FindInDisplayPanel findPanel = typeTree.getFindInDisplayPanel(false, false);

		/**
		 * dialog content pane
		 */
		JPanel dialogContentPane = (JPanel) getContentPane();
		dialogContentPane.setLayout(new VerticalLayout(0, 2, 2, 2, 2));
		dialogContentPane.add("top.nobind.left.top", findPanel);

		/**
		 * split pane
		 */
		SplitPane splitPane = new SplitPane(0);
		splitPane.setLeftComponent(new JScrollPane(typeTree));

		/**
		 * attachment tree
		 */
		JPanel attachmentPanel = new JPanel(new BorderLayout());
		// At the root (level 0), children are fresh attachment nodes read from the list of values;
		// below the root, a node's existing child nodes are returned, so nodes inserted through
		// the model are not rebuilt from the list of values.
		attachmentList = new IMANTree("Attachment List", session){
			protected Object[] getChildren(AIFTreeNode node){
				Object[] children = null;
				if (node == null || lovComp == null)
					return children;
				
				if (node.getLevel()==0)
					children = LOVPropertyPanel.getAttachmentNodes(lovComp);
				else
					children = node.getChildNodes();
				
				return children;
			}
			// Nodes that are already tree nodes are returned unchanged, so LOVAttachmentNode
			// instances keep their subclass and state instead of being wrapped again.
			public AIFTreeNode createNode(Object object, Object componentHandle){
				if (object instanceof AIFTreeNode)
					return (AIFTreeNode) object;
				else
					return super.createNode(object, componentHandle);
			}
			
		};
		// The parent-level menu opens only for a top-level attachment with no children, and not at
		// all when the menu cannot be built.
		attachmentList.addMouseListener(new PopupTriggerAdapter() {
			protected void processPopupEvent(MouseEvent e) {
				AIFTreeNode selNode = attachmentList.getSelectedNode();
				if (selNode != null && selNode.getChildCount()==0 && selNode.getLevel()==1) {
					iPopupMenu parentLevelMenu = getIncludeParentPopupMenu();
					if (parentLevelMenu != null)
						parentLevelMenu.show(attachmentList, e.getX(), e.getY());
				}
			}
		});
		// Hiding the root makes each attachment appear as a top-level row.
		attachmentList.setRootVisible(false);

		/**
		 * buttons panel
		 */
		JPanel buttonsPanel = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
		addButton = UIUtilities.createButton("", r.getImageIcon("addButton.ICON"), r.getString("addButton.TIP"),
				false);
		removeButton = UIUtilities.createButton("", r.getImageIcon("removeButton.ICON"),
				r.getString("removeButton.TIP"), false);
		attachDependentButton = UIUtilities.createButton("", r.getImageIcon("attachDependency.ICON"),
				r.getString("attachDependencyButton.TIP"), false);
		// The cast relies on validateButtons, which enables this button only while a level-1 node
		// is selected.
		attachDependentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final LOVAttachmentNode selectedNode = (LOVAttachmentNode) attachmentList
						.getSelectedNode();
				SwingUtilities
						.invokeLater(new LOVDependentPropertyAttachmentDialog(
								LOVPropertyAttachmentDialog.this, session, selectedNode, type) {
							// After the dependent dialog's own run, a second deferred task sets
							// the root of the attachment tree as the edited node's parent again
							// and expands below it, so the dependents become visible.
							public void run() {
								super.run();
								// re-attach the edited node and show its dependents
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										selectedNode.setParent(
												LOVPropertyAttachmentDialog.this.attachmentList
														.getRootNode());
										LOVPropertyAttachmentDialog.this.attachmentList
												.expandBelow(new TreePath[] { selectedNode
														.getTreePath() });
									}
								});
							}
						});
			}
		});

		// Attachment selection changes re-evaluate the same buttons as type selection changes.
		attachmentList.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tse) {
				validateButtons();
			}
		});

		buttonsPanel.add("top", addButton);
		buttonsPanel.add("top", removeButton);
		JPanel dependentButtonPanel = new JPanel(new VerticalLayout());
		dependentButtonPanel.add("top.nobind", attachDependentButton);
		attachmentPanel.add(BorderLayout.WEST, buttonsPanel);
		attachmentPanel.add(BorderLayout.CENTER, new JScrollPane(attachmentList));
		attachmentPanel.add(BorderLayout.EAST, dependentButtonPanel);

		splitPane.setRightComponent(attachmentPanel);

		splitPane.setDividerLocation(0.5);
		dialogContentPane.add("unbound", splitPane);

		dialogContentPane.add("bottom.bind", new Separator());
		dialogContentPane.add("bottom", getButtonPanel(false));

		setTitle(r.getString("LOVPropertyAttachment.TITLE"));

		/**
		 * listeners
		 */
		typeTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2) {
					TreePath tp = typeTree.getSelectionPath();
					if (tp == null || tp.getPathCount() != 3)
						return;
					addButton.doClick();
				}
			}
		});
		// Applies the same eligibility test as validateButtons: the selected node must carry a
		// property descriptor or an attribute. It builds the attachment from that node's user
		// object and its parent's user object, then appends it after the last child of the root
		// through the model so the view updates. Duplicates are screened only by the button's
		// enabled state.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IMANTreeNode selectedTypeNode = (IMANTreeNode) typeTree.getSelectedNode();
				boolean shouldAdd = !readOnly && selectedTypeNode != null
						&& (selectedTypeNode.getPropertyDescriptor() != null || selectedTypeNode
								.getAttribute() != null);
				if (shouldAdd) {
					Object typeObject = selectedTypeNode.getUserObject();
					AIFTreeNode parentNode = (AIFTreeNode) selectedTypeNode.getParent();
					Object parentTypeObject = parentNode.getUserObject();
					
					LOVAttachmentNode newNode = 
						new LOVAttachmentNode(lovComp, typeObject, null, parentTypeObject);
					DefaultTreeModel treeModel = (DefaultTreeModel) attachmentList.getModel();
					AIFTreeNode rootNode = attachmentList.getRootNode();
					treeModel.insertNodeInto(newNode, rootNode, rootNode.getChildCount());
				}
			}
		});

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the selected paths from the attachment tree only; the list of values
				// changes on OK.
				Utilities.deletePaths(attachmentList, null, null, true);
			}
		});

		// Called after all listeners exist, so loading attachments and adjusting the types tree
		// can trigger button updates.
		setLOVComponent(lovComponent);

		dialogContentPane.setPreferredSize(UIUtilities.getSizeRelatedToScreen(0.45, 0.45));
		
		// Sets the initial button state, because no selection event has fired yet.
		validateButtons();
	}

	/**
	 * @param lovComponent
	 *            The lovComp to set.
	 */
	public void setLOVComponent(IMANComponentListOfValues lovComponent) {
		/**
		 * type
		 */
		short propertyType = type;
		// Repeats the hierarchical check for the new component; the type field itself is never
		// changed here.
		if (lovComponent != null) {
			try {
				if (lovComponent.isHierarchicalLOV())
					propertyType = -1;
			} catch (Exception ex) {
			}
		}
		typeTree.setPropertyType(propertyType);
		/**
		 * nodes to choose selection from TcTypesTree
		 */
		this.lovComp = lovComponent;
		// These nodes are used only to choose a selection; refresh rebuilds the tree through
		// getChildren, which reads the attachments again.
		final LOVAttachmentNode[] attachments = LOVPropertyPanel.getAttachmentNodes(lovComp);
		attachmentList.refresh();
		// The deferred task selects, in the types tree, the node whose path matches the last
		// attachment's type name and value property, so the most recent attachment is shown.
		if (attachments != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					LOVAttachmentNode lastAttachmentNode = attachments[attachments.length - 1];
					Object[] pathObjects = { lastAttachmentNode.getUserObject().toString(),
							lastAttachmentNode.getValueProperty() };
					typeTree.setSelectedNode(typeTree.findNodesByPathObjects(pathObjects));
				}
			});
		}
	}

	/**
	 * Enables or disables the buttons according to the current selections.
	 */
	public void validateButtons() {
		// Add is enabled only if the dialog is not read-only, the type node has a descriptor or
		// attribute, and Utilities.contains finds no equal attachment among the root's children;
		// the candidate is built exactly as the add action builds it.
		IMANTreeNode selectedTypeNode = (IMANTreeNode) typeTree.getSelectedNode();
		boolean shouldAdd = !readOnly && selectedTypeNode != null
				&& (selectedTypeNode.getPropertyDescriptor() != null || selectedTypeNode
						.getAttribute() != null);
		if (shouldAdd) {
			Object typeObject = selectedTypeNode.getUserObject();
			AIFTreeNode parentNode = (AIFTreeNode) selectedTypeNode.getParent();
			Object parentTypeObject = parentNode.getUserObject();
			LOVAttachmentNode pNodeTemp = 
				new LOVAttachmentNode(lovComp, typeObject, null, parentTypeObject);
			Object[] currentChildren = attachmentList.getRootNode().getChildNodes();
			shouldAdd = !Utilities.contains(pNodeTemp, currentChildren);
		}
		addButton.setEnabled(shouldAdd);

		// Remove and dependency editing share one condition: the selection is a top-level
		// attachment (level 1).
		IMANTreeNode selectedPropertyNode = (IMANTreeNode) attachmentList.getSelectedNode();
		boolean shouldRemove = !readOnly && selectedPropertyNode != null
				&& selectedPropertyNode.getLevel() == 1;
		removeButton.setEnabled(shouldRemove);
		attachDependentButton.setEnabled(shouldRemove);
	}

	/**
	 * Stores the attachments on the list of values and updates the link text.
	 */
	protected void okApplyAction() {
		if (readOnly || lovComp == null){
			return;
		}

		// The child array is cast to LOVAttachmentNode[], so the root must hold only attachment
		// nodes.
		LOVAttachmentNode[] newAttachments = (LOVAttachmentNode[]) attachmentList.getRootNode()
				.getChildNodes();
		/**
		 * set attached properties in LOV
		 */
		String[] attachedTypes = null;
		String[] attachedProperties = null;
		int[] attachedTypeCodes = null;
		boolean[] attachedMandatoryProperties = null;
		int[] parentLevels = null;
		// Each getAttachments result holds five parallel arrays: types, properties, type codes,
		// mandatory flags and parent levels. Nodes returning null are skipped. For example, if the
		// first node gives 2 entries and the next gives 3, five new arrays of length 5 are built,
		// with the earlier entries at indices 0–1 and the new ones at 2–4. If every node returns
		// null, null arrays are saved.
		for (int i = 0; newAttachments != null && i < newAttachments.length; i++) {
			Object[] attachmentData = newAttachments[i].getAttachments();
			if (attachmentData != null) {
				String[] tarrNewAttachedTypes = (String[]) attachmentData[0];
				String[] tarrNewAttachedProperties = (String[]) attachmentData[1];
				int[] tarrNewAttachedCodes = (int[]) attachmentData[2];
				boolean[] tarrNewMandatory = (boolean[]) attachmentData[3];
				int[] tarrNewLevels = (int[]) attachmentData[4];
				
				// The first non-null result is adopted by reference, not copied.
				if (attachedTypes == null) {
					attachedTypes = (String[]) attachmentData[0];
					attachedProperties = (String[]) attachmentData[1];
					attachedTypeCodes = (int[]) attachmentData[2];
					attachedMandatoryProperties = (boolean[]) attachmentData[3];
					parentLevels = (int[]) attachmentData[4];
				} else {
					// The new length comes from the types array alone, so all five arrays of a
					// batch must have the same length.
					int length = attachedTypes.length + ((String[]) attachmentData[0]).length;
					String[] tarrTypes = new String[length];
					String[] tarrProperties = new String[length];
					int[] tarrTypeCodes = new int[length];
					boolean[] tarrMandatory = new boolean[length];
					int[] tarrLevels = new int[length];
					System.arraycopy(attachedTypes, 0, tarrTypes, 0, attachedTypes.length);
					System.arraycopy(tarrNewAttachedTypes, 0, tarrTypes, attachedTypes.length,
							tarrNewAttachedTypes.length);
					System.arraycopy(attachedProperties, 0, tarrProperties, 0,
							attachedTypes.length);
					System.arraycopy(tarrNewAttachedProperties, 0, tarrProperties,
							attachedTypes.length, tarrNewAttachedTypes.length);
					System.arraycopy(attachedMandatoryProperties, 0, tarrMandatory, 0,
							attachedTypes.length);
					System.arraycopy(tarrNewMandatory, 0, tarrMandatory, attachedTypes.length,
							tarrNewAttachedTypes.length);
					System.arraycopy(attachedTypeCodes, 0, tarrTypeCodes, 0, attachedTypes.length);
					System.arraycopy(tarrNewAttachedCodes, 0, tarrTypeCodes,
							attachedTypes.length, tarrNewAttachedTypes.length);
					System.arraycopy(parentLevels, 0, tarrLevels, 0, attachedTypes.length);
					System.arraycopy(tarrNewLevels, 0, tarrLevels,
							attachedTypes.length, tarrNewAttachedTypes.length);
					attachedTypes = tarrTypes;
					attachedProperties = tarrProperties;
					attachedTypeCodes = tarrTypeCodes;
					attachedMandatoryProperties = tarrMandatory;
					parentLevels = tarrLevels;
				}
			}
		}
		/**
		 * Save changes
		 */
		try {
			// If saving throws, the error is shown in a message box and the label keeps its old
			// text.
			lovComp.setAttachedProperties(attachedTypes, attachedProperties, attachedTypeCodes, parentLevels,
					attachedMandatoryProperties);
			String attachmentLinkText = LOVAttachmentNode.getAttachmentLinkString(newAttachments);
			// A null or blank summary is shown as the registry's noAttachment text.
			if (attachmentLinkText == null || attachmentLinkText.trim().length()<1)
				attachmentLinkText = r.getString("noAttachment");
			hyperLink.setText(attachmentLinkText);
		} catch (Exception ex) {
			MessageBox.post(UIUtilities.getParentFrame(LOVPropertyAttachmentDialog.this), ex);
		}
	}
	

	/**
	 * Builds one menu item per level from 1 to getNumOfLevels; choosing item n sets the selected
	 * attachment's parent level to n. Returns null when the level count cannot be read; a count of
	 * zero gives a menu with only its header.
	 */
	protected iPopupMenu getIncludeParentPopupMenu() {
		iPopupMenu parentLevelPopupMenu = new iPopupMenu();
		parentLevelPopupMenu.addPopupHeader(r.getString("selectIncludeParentLevel"));
		
		int maxLevels = 0;
		try {
			maxLevels = lovComp.getNumOfLevels();
		} catch (Exception ex) {
			return null;
		}
		for (int i = 1; i <= maxLevels; i++) {
			// A final copy of the loop index is needed for capture by the listener.
			final int levelValue = i;
			JMenuItem levelNumSelMenuItem = new JMenuItem(i + " " + r.getString("level"));
			levelNumSelMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((LOVAttachmentNode)attachmentList.getSelectedNode()).setParentLevel(levelValue);
				}
			});
			parentLevelPopupMenu.add(levelNumSelMenuItem);
		}
		
		return parentLevelPopupMenu;
	}
}
