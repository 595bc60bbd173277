/*
 * Modal dialog that collects new class ids for copying a classification class and, optionally, its
 * whole subtree. startDialog builds a tree rooted at the source class and seeds m_classesToCopy,
 * which maps each source class id to a descriptor copy holding the new id. When a subclass shows
 * the hierarchy panel, traverseSubtree runs as a queued session operation, and the UI work that
 * follows is posted back to the event thread. Edits to either id field are committed through
 * setTextFieldProperty on focus loss or tree selection change; it checks uniqueness and
 * re-prefixes the ids of child views. Subclasses supply the options panel, the reset logic, how
 * discovered classes enter the map, and the copy performed when OK is pressed.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeChildren;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public abstract class AbstractICAClassCopyDialog extends AbstractAIFDialog implements InterfaceG4MTextFieldUser, TreeSelectionListener, FocusListener
{
	protected Registry				m_registry;
	protected ICAHierarchyContext	m_context;
	protected ICAClassCopyContext	m_copyContext;
	protected Font					m_font;

	// UI Items
	protected JPanel				m_mainPanel;

	/**
	 * Built lazily the first time the hierarchy panel is displayed, then reused.
	 */
	protected JPanel				m_hierarchyPanel				= null;

	protected G4MTextField			m_classIdField;
	protected JTextField			m_sourceSubclassId;
	protected G4MTextField			m_subClassIdField;
	protected JPanel				m_okCancelPanel;
	protected JButton				m_okButton;
	protected JButton				m_cancelButton;

	/**
	 * True while the hierarchy panel is shown; setTextFieldProperty only rewrites child view ids
	 * when this is set.
	 */
	protected boolean				m_hierarchyPanelIsActive		= false;

	// Status properties.
	protected G4MTextField			m_textFieldWithFocus;
	protected JLabel				m_statusLabel;
	protected Icon					m_statusIdleIcon;
	protected Icon					m_statusBusyIcon;

	// SelectedClass panel displays descriptive text
	protected JLabel				m_titleLabel;
	protected JLabel				m_sourceClassIdLabel;
	protected JLabel				m_subclassIdLabel;

	protected G4MTreeNode			m_rootNode;
	protected G4MTree				m_hierarchyTree;

	protected String				m_newParentId;
	/**
	 * Node last chosen in the tree; edits to the subclass id field are applied to this node.
	 */
	protected G4MTreeNode			m_selectedNode;

	/**
	 * Keyed by source class id; each value is a copy of the source descriptor whose id is replaced
	 * by the id the new class will get.
	 */
	protected HashMap				m_classesToCopy					= new HashMap();

	/**
	 * Set during traversal when any fetched child list reports unreadable children, and read after
	 * loading to post a warning.
	 */
	boolean							m_hasUnreadableChildren			= false;

	/**
	 * m_registry must be assigned before initializeDialog, which reads labels and icons from it.
	 * Note that initializeOptionsPanel is abstract and runs from here, before any subclass field
	 * initializers have run.
	 */
	public AbstractICAClassCopyDialog(ICAHierarchyContext context, Frame frame)
	{
		super(frame);
		m_context = context;
		m_registry = m_context.getRegistry();
		initializeDialog();
		setModal(true);
		centerToScreen();
	}

	private void initializeDialog()
	{
		// Uses the logical monospaced font at the dialog's default size.
		m_font = new Font("DialogInput", Font.PLAIN, getFont().getSize());

		JPanel classIdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The name "newclassid" is what setTextFieldProperty uses to route edits from this field
		// to the root node.
		m_classIdField = new G4MTextField("newclassid", m_font, 32, 32, false, false, this, true, false);
		m_classIdField.addFocusListener(this);
		m_classIdField.setEditable(true);
		// Default commit target, so valueChanged has a field to commit even if no focus event has
		// arrived yet.
		m_textFieldWithFocus = m_classIdField;

		classIdPanel.add(new JLabel(m_registry.getString("icaHierarchy.copyClass.newId.NAME", "!!!New Class Id")));
		classIdPanel.add(m_classIdField);

		JPanel optionsPanel = initializeOptionsPanel();
		m_okCancelPanel = initializeOkCancelPanel();

		JPanel statusPanel = new JPanel(new BorderLayout());
		m_statusIdleIcon = m_registry.getImageIcon("serverState.IDLE");
		m_statusBusyIcon = m_registry.getImageIcon("serverState.BUSY");
		m_statusLabel = new JLabel();
		m_statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		m_statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		statusPanel.add(new Separator(), BorderLayout.NORTH);
		statusPanel.add(m_statusLabel, BorderLayout.SOUTH);
		// Must follow creation of the class id field and both buttons, because setStatus toggles
		// all of them.
		setStatus("Ready");

		JPanel topPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
		topPanel.add("unboud", classIdPanel);
		topPanel.add("unboud", new JLabel(m_registry.getString("icaHierarchy.copyClass.newClassId.NOTE", "<html><table valign=\"top\"><tr><td><b>Note:</b></td><td>!!!If no Class Id is entered, the system automatically <br> generates a new Class Id.</td></tr> </table></html>")));
		topPanel.add("unboud", optionsPanel);

		m_mainPanel = new JPanel(new BorderLayout(5, 5));
		m_mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 3, 8));
		m_mainPanel.add(topPanel, BorderLayout.NORTH);
		m_mainPanel.add(m_okCancelPanel, BorderLayout.SOUTH);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(m_mainPanel, BorderLayout.CENTER);
		contentPanel.add(statusPanel, BorderLayout.SOUTH);

		setContentPane(contentPanel);
	}

	private JPanel initializeOkCancelPanel()
	{
		m_okButton = new JButton(m_registry.getString("g4mOK.NAME", "!!!OK"));
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The copy runs synchronously on the event thread, and the dialog closes only
				// after it returns.
				copyClasses();
				dispose();
			}
		});
		m_cancelButton = new JButton(m_registry.getString("g4mCancel.NAME", "Cancel"));
		m_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel pnl = new JPanel(new ButtonLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnl.add(m_okButton);
		pnl.add(m_cancelButton);
		return pnl;
	}

	/**
	 * To be implemented by the concrete dialogs.
	 */
	abstract protected JPanel initializeOptionsPanel();

	/**
	 * Initialize the panel containing the hierarchy tree.
	 */
	protected JPanel initializeHierarchyPanel()
	{
		// Requires startDialog to have created m_hierarchyTree and m_rootNode;
		// displayHierarchyPanel calls this lazily.
		m_hierarchyTree.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		m_titleLabel = new JLabel(m_registry.getString("icaHierarchy.copyClass.selectedClass.NAME", "!!!Selected Class:") + "  ");
		Font titleFont = new Font(Font.DIALOG_INPUT, Font.BOLD, getFont().getSize());
		m_titleLabel.setFont(titleFont);

		JPanel sourcePanel = new JPanel(new HorizontalLayout(1, 0, 0, 0, 0));
		m_sourceSubclassId = new JTextField(m_rootNode.getICSDescriptor().getId());
		// Width is the id length plus one column, so a root id of 6 characters gives 7 columns.
		m_sourceSubclassId.setColumns(m_rootNode.getICSDescriptor().getId().length() + 1);
		m_sourceSubclassId.setEditable(false);
		m_sourceSubclassId.setBorder(m_titleLabel.getBorder());
		m_sourceClassIdLabel = new JLabel(m_registry.getString("icaHierarchy.copyClass.sourceId.NAME", "!!!Source Class ID:") + "  ");
		sourcePanel.add("unboud", m_sourceClassIdLabel);
		sourcePanel.add("unboud", m_sourceSubclassId);

		JPanel newIdPanel = new JPanel(new HorizontalLayout(5, 0, 0, 5, 5));
		// The name "newsubclassid" routes edits to m_selectedNode; the field stays read-only until
		// a selectable node is chosen.
		m_subClassIdField = new G4MTextField("newsubclassid", m_font, 32, 32, false, false, this, true, false);
		m_subClassIdField.addFocusListener(this);
		m_subClassIdField.setEditable(false);
		m_subclassIdLabel = new JLabel(m_registry.getString("icaHierarchy.copyClass.newId.NAME", "!!!New Class ID:") + "  ");
		newIdPanel.add("unboud", m_subclassIdLabel);
		newIdPanel.add("unboud", m_subClassIdField);

		JPanel infoPanel = new JPanel(new VerticalLayout(2, 5, 5, 2, 5));
		infoPanel.add("unboud", m_titleLabel);
		infoPanel.add("unboud", sourcePanel);
		infoPanel.add("unboud", newIdPanel);

		JPanel selectedClassPanel = new JPanel(new BorderLayout());
		selectedClassPanel.setBorder(new TitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)),
				m_registry.getString("icaHierarchy.copyClass.targetHierarchy.NAME", "!!!Target Class Hierarchy"),
				TitledBorder.LEFT,
				TitledBorder.TOP));
		selectedClassPanel.add(m_hierarchyTree, BorderLayout.CENTER);
		selectedClassPanel.add(infoPanel, BorderLayout.SOUTH);

		return selectedClassPanel;
	}

	/**
	 * Only the exact text "Ready" restores the idle state. Any other text shows the wait cursor
	 * and disables the dialog and both buttons, so the user can neither edit nor close it while a
	 * load runs.
	 */
	private void setStatus(String text)
	{
		m_statusLabel.setText(text);
		if (text.equals("Ready"))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			m_statusLabel.setIcon(m_statusIdleIcon);
			setEnabled(true);
			m_classIdField.setEditable(true);
			m_okButton.setEnabled(true);
			m_cancelButton.setEnabled(true);
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_statusLabel.setIcon(m_statusBusyIcon);
			setEnabled(false);
			m_classIdField.setEditable(false);
			m_okButton.setEnabled(false);
			m_cancelButton.setEnabled(false);
		}
	}

	/**
	 * Each call creates a fresh copy context and tree and resets the map to hold just the root.
	 * show() is called last and blocks, because the dialog is modal.
	 */
	public void startDialog(ICSHierarchyNodeDescriptor rootClass, String newParentId)
	{
		setStatus("Ready");
		m_copyContext = new ICAClassCopyContext(m_context.getAdminContext());
		m_newParentId = newParentId;
		m_classIdField.setText("");

		m_hierarchyTree = new G4MTree(m_copyContext, false, false, false, false, rootClass);
		m_hierarchyTree.setPreferredSize(new Dimension(300, 160));
		m_rootNode = m_hierarchyTree.getRootNode();
		m_hierarchyTree.setShowPopupMenu(false);
		// The tree's own selection handler is swapped out, so selections reach only valueChanged.
		m_hierarchyTree.getTree().removeTreeSelectionListener(m_hierarchyTree);
		m_hierarchyTree.getTree().addTreeSelectionListener(this);

		m_classesToCopy.clear();
		// The root entry starts with an empty id until the user types one into the class id field.
		ICSHierarchyNodeDescriptor newDescriptor = new ICSHierarchyNodeDescriptor(rootClass);
		newDescriptor.setId("");
		m_classesToCopy.put(rootClass.getId(), newDescriptor);

		resetDialog(rootClass);
		pack();
		show();
	}

	abstract protected void resetDialog(ICSHierarchyNodeDescriptor rootClass);

	/**
	 * Recursive depth-first load. Children are fetched only for nodes that isNodeAView does not
	 * report as a view or subclass, so those nodes stay leaves. Each child is registered through
	 * addClassToClassesToCopy before recursing, because the view check on that child reads its map
	 * entry.
	 */
	private void traverseSubtree(G4MTreeNode root)
	{
		m_context.setActiveObject(root.getNodeType(), root.getNodeName(), false);

		// Defaults to an empty array, so the loop is skipped when the node is a view or the fetch
		// returns null.
		ICSHierarchyNodeDescriptor[] children = new ICSHierarchyNodeDescriptor[0];
		ICSHierarchyNodeChildren childrenArray = null;
		String rootId = root.getNodeName();
		if (!isNodeAView(root.getNodeName(), true))
		{
			childrenArray = m_copyContext.getChildrenWithCheck(rootId, 6);
			if (childrenArray != null)
			{
				children = childrenArray.getChildren();
				if (childrenArray.hasUnreadableChildren())
					m_hasUnreadableChildren = true;
			}
		}

		for (int i = 0; i < children.length; i++)
		{
			G4MTreeNode kid = new G4MTreeNode(m_hierarchyTree, children[i]);
			kid.setParent(root);
			addClassToClassesToCopy(kid.getICSDescriptor());
			traverseSubtree(kid);
		}

		// Expansion happens after all children of this node have been attached.
		m_hierarchyTree.expandToClass(root.getNodeName());

	}

	protected void setStatusBarVisible(boolean visible)
	{
		m_statusLabel.setVisible(visible);
	}

	/**
	 * Display or hide the hierarchy panel.
	 * @param display
	 */
	protected void displayHierarchyPanel(boolean display)
	{
		// Checking for null makes sure the panel is built only once across repeated show and hide
		// calls.
		if (display && m_hierarchyPanel == null)
		{
			m_hierarchyPanel = initializeHierarchyPanel();
		}
		// The subtree is loaded only on the transition from hidden to shown.
		if (m_hierarchyPanelIsActive == false && display == true)
		{
			setStatus("Loading hierarchy... please wait!");
			AbstractAIFOperation operation = new AbstractAIFOperation("Loading hierarchy...")
			{
				public void executeOperation() throws Exception
				{
					try
					{
						traverseSubtree(m_rootNode);
					}
					catch (Exception ex)
					{
						// On failure the dialog is returned to its idle state so it is not left
						// disabled, and the exception is rethrown to the operation.
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								setStatus("Ready");
							}
						});
						throw ex;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							setStatus("Ready");
							// The panel is added only after the traversal completes, followed by
							// root selection, labels and the view id prefixing.
							m_mainPanel.add(m_hierarchyPanel, BorderLayout.CENTER);
							pack();
							m_hierarchyTree.setActiveTreePath(new TreePath(m_rootNode));
							setNodeDescriptions(m_rootNode);
							updateViewsWithNewClassId(m_rootNode, ((ICSHierarchyNodeDescriptor) m_classesToCopy.get(m_rootNode.getNodeName())).getId());
							if (m_hasUnreadableChildren)
								MessageBox.post(
									AbstractICAClassCopyDialog.this,
									m_registry.getString(
										"icaHierarchy.copyClass.unreadableChildren.WARNING",
										"<html>!!!The selected class has one or more children that are not readable. Note that these unreadable classes will not be copied.</html>"),
									m_registry.getString("g4mWarning.NAME", "!!!Warning"),
									MessageBox.WARNING);
						}
					});
				}
			};
			// The load is queued on the admin session rather than run inline, and every UI change
			// it makes is posted back through invokeLater.
			m_context.getAdminContext().getSession().queueOperation(operation);
		}
		else if (m_hierarchyPanelIsActive == true && display == false)
		{
			// Hiding the panel drops every subtree entry and rebuilds the root entry from the
			// current class id field text.
			m_classesToCopy.clear();
			ICSHierarchyNodeDescriptor newDescriptor = new ICSHierarchyNodeDescriptor(m_rootNode.getICSDescriptor());
			newDescriptor.setId(m_classIdField.getText());
			m_classesToCopy.put(m_rootNode.getICSDescriptor().getId(), newDescriptor);
			m_mainPanel.remove(m_hierarchyPanel);
		}
		// The flag changes immediately, even though a load started above may still be running.
		m_hierarchyPanelIsActive = display;
		pack();
	}

	/**
	 * Relabels this node and all of its descendants as "{newId} name". Each node's name must
	 * already have an entry in m_classesToCopy.
	 */
	public void setNodeDescriptions(G4MTreeNode treeNode)
	{
		String classId = ((ICSHierarchyNodeDescriptor) m_classesToCopy.get(treeNode.getNodeName())).getId();

		treeNode.setCustomNodeLabel("{" + classId + "} " + treeNode.getICSDescriptor().getName());

		Enumeration enumChildren = treeNode.children();
		while (enumChildren.hasMoreElements())
		{
			G4MTreeNode child = (G4MTreeNode) enumChildren.nextElement();
			setNodeDescriptions(child);
		}
	}

	/**
	 * Returns false only when a non-empty new id fails the uniqueness check, in which case the
	 * descriptor is left unchanged. The map lookup uses the node's source id. An unchanged value
	 * is skipped, and an empty value bypasses the uniqueness check.
	 */
	public boolean setTextFieldProperty(String name, String value)
	{
		Debug.println("G4M", "G4MClassCopyDialog.setTextFieldProperty( " + name + ", " + value + " )");
		boolean rc = true;
		boolean getDescriptor = true;
		G4MTreeNode node = null;

		node = name.equals("newclassid") ? m_rootNode : m_selectedNode;

		ICSHierarchyNodeDescriptor descriptor = (ICSHierarchyNodeDescriptor) m_classesToCopy.get(node.getICSDescriptor().getId());

		// Old value and new value are same, no need to update.
		if (descriptor.getId().equals(value))
		{
			getDescriptor = false;
		}

		// Display message if class id is not unique.
		if (getDescriptor && !value.equals("") && !isClassIdUnique(value))
		{
			MessageBox.post(this, m_registry.getString("icaHierarchy.copyClass.uniqueClassId.WARNING", "!!!The Class id is not unique."), m_registry.getString("g4mWarning.NAME", "!!!Warning"), MessageBox.WARNING);
			getDescriptor = false;
			rc = false;
		}

		if (getDescriptor && node != null)
		{
			node.setCustomNodeLabel("{" + value + "} " + descriptor.getName());
			descriptor.setId(value);
			if (m_hierarchyPanelIsActive)
				updateViewsWithNewClassId(node, value);
			// Mirrors the accepted value into the subclass field, so both fields agree when the
			// root is edited.
			if (m_subClassIdField != null)
				m_subClassIdField.setText(value);
		}
		return rc;
	}

	/**
	 * First rejects any id already pending in m_classesToCopy, then asks the server. If the server
	 * call throws, rc keeps its earlier true, so the id counts as unique.
	 */
	protected boolean isClassIdUnique(String classId)
	{
		boolean rc = true;
		ICSHierarchyNodeDescriptor descriptor = null;

		// First check if class id is unique in the tree
		Iterator it = m_classesToCopy.values().iterator();
		while (it.hasNext() && rc == true)
		{
			descriptor = (ICSHierarchyNodeDescriptor) it.next();
			if (descriptor.getId().equals(classId))
			{
				rc = false;
			}
		}

		// Check on server if class exists
		if (rc)
		{
			try
			{
				rc = !m_context.getClassificationService().classExists(classId);
			}
			catch (IMANException e)
			{
				Debug.println("G4M", "Exception in G4MClassCopyDialog.isClassIdUnique(): " + e);
			}
		}
		return rc;
	}

	/**
	 * Types "View" and "SubClass" always count. With includeSubclass set, a "StorageClass" whose
	 * subtype is "SubClass" counts too. An id with no map entry returns false.
	 */
	protected boolean isNodeAView(String nodeId, boolean includeSubclass)
	{
		boolean rc = false;
		ICSHierarchyNodeDescriptor descriptor = (ICSHierarchyNodeDescriptor) m_classesToCopy.get(nodeId);
		if (descriptor != null)
		{
			String nodeType = descriptor.getType();
			if (nodeType.equals("View") || nodeType.equals("SubClass"))
			{
				rc = true;
			}
			if (includeSubclass)
			{
				if (nodeType.equals("StorageClass") && descriptor.getSubType().equals("SubClass"))
				{
					rc = true;
				}
			}
		}
		return rc;
	}

	/**
	 * Commits the pending edit of the focused field before the selection moves. The focus listener
	 * is detached meanwhile, so a focus change triggered by the update does not commit the same
	 * field again.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		m_textFieldWithFocus.removeFocusListener(this);
		setTextFieldProperty(m_textFieldWithFocus.getName(), m_textFieldWithFocus.getText());
		m_selectedNode = (G4MTreeNode) e.getPath().getLastPathComponent();
		updateUIAfterSelectedNodeChanged();
		m_textFieldWithFocus.addFocusListener(this);
	}

	/**
	 * UI update after selected node in the tree changed
	 */
	protected void updateUIAfterSelectedNodeChanged()
	{
		m_subClassIdField.setEditable(true);
		if (m_selectedNode.equals(m_rootNode) || isNodeAView(m_selectedNode.getNodeName(), false))
		{
			m_subClassIdField.setEditable(false);
		}
		String selectedSourceNodeName = m_selectedNode.getICSDescriptor().getId();

		ICSHierarchyNodeDescriptor newDescriptor = (ICSHierarchyNodeDescriptor) m_classesToCopy.get(selectedSourceNodeName);
		if (newDescriptor != null)
		{
			m_subClassIdField.setText(newDescriptor.getId());
		}
		// Resizes the read-only source field to the selected id's length plus one column.
		m_sourceSubclassId.setColumns(selectedSourceNodeName.length() + 1);
		m_sourceSubclassId.setText(selectedSourceNodeName);
		validate();
	}

	/**
	 * Update views information with new classId.
	 * @param node
	 * @param newClassId
	 */
	private void updateViewsWithNewClassId(G4MTreeNode node, String newClassId)
	{
		Enumeration enumChildren = node.children();
		while (enumChildren.hasMoreElements())
		{
			G4MTreeNode child = (G4MTreeNode) enumChildren.nextElement();

			if (isNodeAView(child.getNodeName(), false))
			{
				String descId = ((ICSHierarchyNodeDescriptor) m_classesToCopy.get(child.getICSDescriptor().getId())).getId();
				// Keep only the part of the view id from the "::" separator on.
				int idx = descId.indexOf("::");
				if (idx > 0)
				{
					descId = descId.substring(idx);
				}
				descId = newClassId + descId;
				// Update the child view class id with the new class id prefix.
				((ICSHierarchyNodeDescriptor) m_classesToCopy.get(child.getICSDescriptor().getId())).setId(descId);
				child.setCustomNodeLabel("{" + descId + "} " + child.getICSDescriptor().getName());
			}
		}
	}

	/**
	 * Temporary focus losses are ignored, as are read-only or disabled fields, so only real edits
	 * are committed.
	 */
	public void focusLost(FocusEvent e)
	{
		G4MTextField src = (G4MTextField) e.getSource();
		if (src.isEditable() && src.isEnabled() && !e.isTemporary())
		{
			setTextFieldProperty(src.getName(), src.getText());
		}
	}

	public void focusGained(FocusEvent e)
	{
		// Remembers the field so that valueChanged can commit its text when the tree selection
		// changes.
		m_textFieldWithFocus = (G4MTextField) e.getSource();
	}

	/**
	 * Called once for each child found during traversal, with that child's source descriptor.
	 * Later lookups by source id in isNodeAView, setNodeDescriptions and setTextFieldProperty
	 * depend on the entries this adds.
	 */
	protected abstract void addClassToClassesToCopy(ICSHierarchyNodeDescriptor descriptor);

	/**
	 * This and the two setters below change labels created in initializeHierarchyPanel, so they
	 * apply only after that panel exists.
	 */
	protected void setSubclassIdPanelTitle(String titleText)
	{
		m_titleLabel.setText(titleText);
	}

	protected void setSubclassIdPanelInfo1(String label)
	{
		m_sourceClassIdLabel.setText(label);
	}

	protected void setSubclassIdPanelInfo2(String label)
	{
		m_subclassIdLabel.setText(label);
	}

	/**
	 * Invoked from the OK button on the event thread, just before the dialog is disposed.
	 */
	protected abstract void copyClasses();
}
