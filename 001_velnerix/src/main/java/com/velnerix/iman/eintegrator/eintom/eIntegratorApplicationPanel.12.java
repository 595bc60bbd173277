package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class eIntegratorApplicationPanel extends JPanel implements PropertyChangeListener, InterfaceAIFComponentEventListener
{
    private IMANSession session = null;
    private Registry registry = null;
    AIFDesktop desktop = null;
    private String theNewTypeName = null;
    private JToggleButton eIntFormTreeButton = null;
    private JMenuItem renameMenuItem = null;
    private JRadioButton persistentRB;
    private JCheckBox updateOnSaveCB;
    private boolean validLicense = false;
    private boolean isDBA = true;

    /**
     * A tree under a titled root. Form types sit at path count 2, and each type's saved query and
     * object mappings at path count 3.
     */
    private class eIntFormTypeTree extends JTree implements InterfaceAIFOperationListener
    {
        private IMANSession session;
        private Registry registry;
        private JPopupMenu popup;
        private JMenu newFormTypeMenu = null;
        private JMenuItem popupNewFormMenuItem = null;
        private JMenuItem popupRenameMenuItem = null;
        private DefaultMutableTreeNode root = null;
        private DefaultTreeModel treeModel = null;
        private DefaultMutableTreeNode selectedNode = null;
        private eIntFormTypeNode newTypeNode = null;
        private ImageIcon formRootIcon = null;
        private ImageIcon formTypeIcons[] = null;
        private ImageIcon objectMappingIcons[] = null;
        private ImageIcon queryIcon = null;
        private String eIntFormTypes[] = null;
        private boolean isPopulated = false;

        public void notifyDoubleClick(DefaultMutableTreeNode theNode, boolean isFormType)
        {
        }

        public void notifySelection(DefaultMutableTreeNode theNode, boolean isFormType)
        {
        }

        public void notifyNewTypeName(String theNewTypeName)
        {
        }

        public void notifyNewQueryName(String theQueryName)
        {
        }

        /* Implements Interface Operation Listener */
        public void startOperation(String startText)
        {
        }

        public void endOperation()
        {
            // Insert new type node into tree.
            if (newTypeNode != null)
                insertNewTypeNode();
        }

        public void processComponentEvent(AIFComponentEvent event)
        {
            // Events that arrive before the tree is loaded are ignored, since no type nodes exist
            // yet.
            if (!isPopulated)
                return;
            IMANComponent theComp = (IMANComponent) event.getComponent();
            if (theComp instanceof IMANComponentFormType)
            {
                IMANComponentFormType formType = (IMANComponentFormType) theComp;
                if (event instanceof AIFComponentDeleteEvent)
                {
                    // The index is the type node's position among the root's children. It is found
                    // by identity with the deleted component.
                    int index = getTypeIndex(formType);
                    if (index >= 0)
                    {
                        DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(index);
                        treeModel.removeNodeFromParent(theNode);
                    }
                }
                else if (event instanceof AIFComponentCreateEvent)
                {
                }
                else if (event instanceof AIFComponentChangeEvent)
                {
                }
            }
        }

        private int getTypeIndex(IMANComponentFormType theType)
        {
            int result = -1;
            if (theType != null)
            {
                int cnt = root.getChildCount();
                for (int i = 0; i < cnt; i++)
                {
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(i);
                    if (theNode instanceof eIntFormTypeNode)
                    {
                        eIntFormTypeNode ntNode = (eIntFormTypeNode) theNode;
                        if (ntNode.comp == theType)
                            return i;
                    }
                }
            }
            return result;
        }

        /**
         * Returns the insertion index that keeps the root's children in ascending case-insensitive
         * order. It returns -1 for a null or blank name, or when a child has the same name
         * ignoring case. Each child's user object must be a String. Example: children "ALPHA",
         * "GAMMA" and name "beta" give 1.
         */
        private int getNewTypeIndex(String theTypeName)
        {
            int result = -1;
            if (theTypeName != null && theTypeName.trim().length() > 0)
            {
                int cnt = root.getChildCount();
                result = 0;
                String t1 = theTypeName.toUpperCase();
                for (int i = 0; i < cnt; i++)
                {
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(i);
                    String t2 = ((String) theNode.getUserObject()).toUpperCase();
                    int diff = t1.compareTo(t2);
                    // The count only grows while the new name sorts after the current child. The
                    // first child that sorts after the new name ends the scan, so this is correct
                    // only if the children are already sorted.
                    if (diff > 0)
                    {
                        result = result + 1;
                    }
                    else if (diff == 0)
                    {
                        result = -1;
                        break;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            return result;
        }

        public eIntFormTypeTree(IMANSession ses, Registry reg)
        {
            super();
            session = ses;
            registry = reg;
            this.setRootVisible(true);
            initializeTree();
        }

        private void initializeTree()
        {
            // Get icons
            formTypeIcons = new ImageIcon[3];
            formTypeIcons[0] = registry.getImageIcon("persistentFormType.ICON");
            formTypeIcons[1] = registry.getImageIcon("runtimeFormType.ICON");
            formTypeIcons[2] = registry.getImageIcon("No.ICON");
            formRootIcon = registry.getImageIcon("formTypeTreeRoot.ICON");
            objectMappingIcons = new ImageIcon[2];
            objectMappingIcons[0] = registry.getImageIcon("persistentObjectMapping.ICON");
            objectMappingIcons[1] = registry.getImageIcon("runtimeObjectMapping.ICON");
            queryIcon = registry.getImageIcon("savedQuery.ICON");
            // set the root of the tree to be the form types title
            String rootValue = registry.getString("formTypeTreeRoot.TITLE", "Form Types");

            root = new DefaultMutableTreeNode(rootValue);
            // model is the standard data structure for the tree. It handles how to do
            // changes and stuff. DefaultTreeModel is the most basic type for this
            treeModel = new DefaultTreeModel(root, true);
            // tree will essentially just give us a view of this model. There is usually a
            // 1 to 1 mapping of tree component to model.
            this.setModel(treeModel);
            this.setCellRenderer(new eIntFormTypeTreeCellRenderer());
            this.isPopulated = false;
            // Selection, expansion and rename handling exist only with a valid license. The create
            // menu is enabled only for isDBA.
            if (validLicense)
                addeIntFormTypeTreeListeners();
            // Add popup menu.
            this.popup = new JPopupMenu();
            // Add pop-up menus.
            // New Form Type Menu.
            newFormTypeMenu = new JMenu(registry.getString("fileNewMenu.NAME"));
            newFormTypeMenu.setMnemonic(registry.getChar("fileNewMenu.MNEMONIC", 'N'));
            newFormTypeMenu.setActionCommand("fileNewMenu");
            newFormTypeMenu.setEnabled(isDBA);
            // New Form Menu Item.
            popupNewFormMenuItem = new JMenuItem();
            String title = registry.getString("newFormTypeAction.NAME");
            ImageIcon icon = registry.getImageIcon("newFormTypeAction.ICON");
            popupNewFormMenuItem.setIcon(icon);
            popupNewFormMenuItem.setText(title);
            popupNewFormMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    createNewTypeNode();
                    validateSaveButtons();
                }
            });
            newFormTypeMenu.add(popupNewFormMenuItem);
            popup.add(newFormTypeMenu);
            // Popup Rename Menu Item.
            popupRenameMenuItem = new JMenuItem();
            title = registry.getString("renameAction.NAME");
            icon = registry.getImageIcon("renameAction.ICON");
            popupRenameMenuItem.setIcon(icon);
            popupRenameMenuItem.setText(title);
            popupRenameMenuItem.setEnabled(false);
            popupRenameMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    startEditing();
                }
            });
            popup.add(popupRenameMenuItem);
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent event)
                {
                    int modifiers = event.getModifiers();
                    // Uses an exact match on the modifiers, so a right press with a modifier key
                    // held does not open the popup.
                    if (modifiers == InputEvent.BUTTON3_MASK)
                    {
                        eIntFormTypeTree tree = (eIntFormTypeTree) event.getSource();
                        int row = tree.getRowForLocation(event.getX(), event.getY());
                        if (row != -1)
                        {
                            // A single right-click selects only the row under the pointer, so the
                            // popup's actions act on it. A press on empty space clears the
                            // selection.
                            if (event.getClickCount() == 1)
                            {
                                tree.clearSelection();
                                tree.addSelectionRow(row);
                            }
                        }
                        else
                            tree.clearSelection();
                        popup.show(event.getComponent(), event.getX(), event.getY());
                    }
                }
            });
        }

        private void addeIntFormTypeTreeListeners()
        {
            // Double-clicking or selecting a new, unsaved form type makes it editable.
            this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            this.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    int clickCount = event.getClickCount();
                    if (clickCount == 2)
                    {
                        eIntFormTypeTree theTree = (eIntFormTypeTree) event.getSource();
                        TreePath path = theTree.getSelectionPath();
                        if (path != null)
                        {
                            int cnt = path.getPathCount();
                            // A path count below 2 is the root, so double-clicking it does
                            // nothing.
                            if (cnt < 2)
                                return;
                            selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                            DefaultMutableTreeNode testNode = selectedNode;
                            // A path count of 3 is a query or mapping node, and its parent type
                            // decides editability. Only unsaved types (comp == null) become
                            // editable, and only when isDBA.
                            if (cnt == 3)
                                testNode = (DefaultMutableTreeNode) testNode.getParent();
                            eIntFormTypeNode eIntFormTypeNode = null;
                            if (testNode != null && testNode instanceof eIntFormTypeNode)
                                eIntFormTypeNode = (eIntFormTypeNode) testNode;
                            if (eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                            {
                                eIntFormTypeTree.this.setEditable(isDBA);
                                renameMenuItem.setEnabled(isDBA);
                                popupRenameMenuItem.setEnabled(isDBA);
                            }
                            else
                            {
                                eIntFormTypeTree.this.setEditable(false);
                                renameMenuItem.setEnabled(false);
                                popupRenameMenuItem.setEnabled(false);
                            }
                            // Report Selection
                            notifyDoubleClick(selectedNode, eIntFormTypeNode != null && eIntFormTypeNode.comp == null);
                        }
                    }
                }
            });
            this.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    TreePath path = e.getNewLeadSelectionPath();
                    if (path != null)
                    {
                        int cnt = path.getPathCount();
                        selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                        DefaultMutableTreeNode testNode = selectedNode;
                        if (cnt == 3)
                            testNode = (DefaultMutableTreeNode) testNode.getParent();
                        eIntFormTypeNode eIntFormTypeNode = null;
                        if (testNode != null && testNode instanceof eIntFormTypeNode)
                            eIntFormTypeNode = (eIntFormTypeNode) testNode;
                        if (eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                        {
                            eIntFormTypeTree.this.setEditable(isDBA);
                            renameMenuItem.setEnabled(isDBA);
                            popupRenameMenuItem.setEnabled(isDBA);
                        }
                        else
                        {
                            eIntFormTypeTree.this.setEditable(false);
                            renameMenuItem.setEnabled(false);
                            popupRenameMenuItem.setEnabled(false);
                        }
                        // Report Selection
                        notifySelection(selectedNode, eIntFormTypeNode != null && eIntFormTypeNode.comp == null);
                    }
                }
            });
            // Load the query and object mappings of a form type as its node expands.
            addTreeExpansionListener(new TreeExpansionListener()
            {
                public void treeExpanded(TreeExpansionEvent event)
                {
                    TreePath path = event.getPath();
                    // Expanded object must be the FormType.
                    if (path == null)
                        return;
                    // Only type nodes (path count 2: root, type) load children. The isExpanded
                    // flag makes the load happen once per node, so collapsing and re-expanding
                    // does not insert duplicates.
                    if (path.getPathCount() != 2)
                        return;
                    selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    // The cast assumes every depth-2 node is an eIntFormTypeNode.
                    if (!((eIntFormTypeNode) selectedNode).isExpanded)
                    {
                        expandTypeNode(selectedNode);
                    }
                }

                public void treeCollapsed(TreeExpansionEvent event)
                {
                }
            });
            treeModel.addTreeModelListener(new TreeModelListener()
            {
                public void treeNodesChanged(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    int cnt = path.getPathCount();
                    try
                    {
                        // The event carries no child indices when the changed node is the root
                        // itself, so the resulting NullPointerException is caught and theNode
                        // stays at the path's last node. Otherwise the changed child is taken and
                        // cnt grows by one to match that child's depth.
                        int index = e.getChildIndices()[0];
                        theNode = (DefaultMutableTreeNode) theNode.getChildAt(index);
                        cnt = cnt + 1;
                    }
                    catch (NullPointerException npe)
                    {
                    }
                    DefaultMutableTreeNode testNode = theNode;
                    if (cnt == 3)
                        testNode = (DefaultMutableTreeNode) testNode.getParent();
                    eIntFormTypeNode eIntFormTypeNode = null;
                    if (testNode instanceof eIntFormTypeNode)
                        eIntFormTypeNode = (eIntFormTypeNode) testNode;
                    // Only a rename of an unsaved type node (depth 2, comp == null) goes on to the
                    // name checks. An edit one level below an unsaved type marks its query name as
                    // user-edited, so later type renames stop overwriting it.
                    if (cnt == 3 || eIntFormTypeNode == null || eIntFormTypeNode.comp != null)
                    {
                        if (cnt == 3 && eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                        {
                            eIntFormTypeNode.queryNameEdited = true;
                            String nm = (String) theNode.getUserObject();
                            notifyNewQueryName(nm);
                        }
                        return;
                    }
                    String t = (String) eIntFormTypeNode.getUserObject();
                    // On a duplicate name the editor reopens and typeName keeps its old value, so
                    // the clashing name is never recorded.
                    boolean test = checkDuplicatedName(t, eIntFormTypeNode);
                    if (test)
                    {
                        startEditing();
                        return;
                    }
                    eIntFormTypeNode.typeName = t;
                    notifyNewTypeName(t);
                    if (!eIntFormTypeNode.queryNameEdited)
                    {
                        // Update the query name.
                        DefaultMutableTreeNode queryNode = (DefaultMutableTreeNode) eIntFormTypeNode.getChildAt(0);
                        queryNode.setUserObject(t);
                        notifyNewQueryName(t);
                    }
                }

                public void treeNodesInserted(TreeModelEvent e)
                {
                }

                public void treeNodesRemoved(TreeModelEvent e)
                {
                }

                public void treeStructureChanged(TreeModelEvent e)
                {
                }
            });
        }

        /* Expand Form Type Node, i.e. load its saved query and object mappings */
        private void expandTypeNode(DefaultMutableTreeNode node)
        {
            eIntFormTypeNode typeNode = (eIntFormTypeNode) node;
            IMANComponentObjectMapping mappings[] = typeNode.getMappingObjects();
            int cnt = 0;
            // The saved query is only shown for a type with at least one mapping. It goes first,
            // and the mappings are shifted by cnt. Example: a query and 2 mappings land at indices
            // 0, 1, 2.
            if (mappings.length > 0)
            {
                IMANComponentQuery theQuery = getSavedQuery(typeNode.comp);
                if (theQuery != null)
                {
                    // A node that allows no children, with isLeaf overridden to match, so the
                    // query and mapping nodes never show an expand handle.
                    DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(theQuery, false)
                    {
                        public boolean isLeaf()
                        {
                            return !this.getAllowsChildren();
                        }
                    };
                    treeModel.insertNodeInto(queryNode, node, 0);
                    cnt = cnt + 1;
                }
            }
            for (int i = 0; i < mappings.length; i++)
            {
                DefaultMutableTreeNode mappingObjNode = new DefaultMutableTreeNode(mappings[i], false)
                {
                    public boolean isLeaf()
                    {
                        return !this.getAllowsChildren();
                    }
                };
                treeModel.insertNodeInto(mappingObjNode, node, i + cnt);
            }
            typeNode.isExpanded = true;
        }

        private boolean checkDuplicatedName(String theTypeName, DefaultMutableTreeNode theNode)
        {
            int cnt = root.getChildCount();
            boolean result = false;
            for (int i = 0; i < cnt; i++)
            {
                DefaultMutableTreeNode theNode1 = (DefaultMutableTreeNode) root.getChildAt(i);
                // Every root child is cast to eIntFormTypeNode, and names are compared ignoring
                // case. Passing the node being renamed keeps it from matching itself; passing null
                // checks against all types.
                if (theNode != theNode1 && ((eIntFormTypeNode) theNode1).typeName.equalsIgnoreCase(theTypeName))
                {
                    result = true;
                    break;
                }
            }
            if (result)
            {
                String header = registry.getString("typeExisted1.MSG", "Invalid type entry. Type [ ");
                String footer = registry.getString("typeExisted2.MSG", " ] is already defined");
                String msg = header + theTypeName + footer;
                MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), 2);
            }
            return result;
        }

        public void populateTree()
        {
            // isPopulated is set before the license check and before the operation runs. Repeated
            // calls therefore queue nothing more, and without a license the tree stays empty for
            // good.
            if (!isPopulated)
            {
                isPopulated = true;
                if (!validLicense)
                    return;
                String msg = registry.getString("loadingFormTypes.MSG", "Loading eIntegrator Form Types ...");
                AbstractAIFOperation op = new AbstractAIFOperation(msg) {
                    public void executeOperation()
                    {
                        try
                        {
                            // Exceptions are swallowed so the cursor is always reset below. Any
                            // types inserted before a failure stay in the tree.
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // Retrieve FormType and save to tree.
                            IMANComponentFormType types[] = geteIntFormType();
                            for (int i = 0; i < types.length; i++)
                            {
                                eIntFormTypeNode theNode = new eIntFormTypeNode(types[i], types[i].toString());
                                // Types are inserted in the order the query returns them.
                                treeModel.insertNodeInto(theNode, root, i); // root is the top level node
                            }
                            // Let the tree expand.
                            expandRow(0);
                        }
                        catch (Exception e)
                        {
                        }
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                };
                // The tree listens to the load only while a new type is pending, so endOperation
                // can insert that node after the saved types are loaded.
                if (newTypeNode != null)
                    op.addOperationListener(this);
                session.queueOperation(op);
            }
        }

        public boolean askIsPopulated()
        {
            return isPopulated;
        }

        public void createNewTypeNode()
        {
            String newName = registry.getString("newFormType.NAME", "newFormType");
            // A clash with the default name only posts the warning. The node is created either
            // way.
            checkDuplicatedName(newName, null);
            // Whether the tree was populated is captured before the toggle button is clicked. If
            // it was, the node is inserted at once. If not, it stays pending in newTypeNode for
            // endOperation.
            boolean test = isPopulated;
            this.newTypeNode = new eIntFormTypeNode(newName, persistentRB.isSelected(), updateOnSaveCB.isSelected());
            if (!eIntFormTreeButton.isSelected())
            {
                eIntFormTreeButton.doClick();
                if (test)
                    insertNewTypeNode();
            }
            else
            {
                insertNewTypeNode();
            }
        }

        /**
         * Insert the new node into tree.
         */
        private void insertNewTypeNode()
        {
            int cnt = root.getChildCount();
            // A new type is appended at the end, not in sorted order. It moves to its sorted place
            // only once saved, in updateFormTypeNode.
            treeModel.insertNodeInto(newTypeNode, root, cnt);
            String newName = registry.getString("newQuery.NAME", "newQuery");
            DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(newName);
            treeModel.insertNodeInto(queryNode, newTypeNode, 0);
            // Made editable regardless of isDBA so the default name can be typed over right away.
            this.setEditable(true);
            this.clearSelection();
            TreeNode nodeList[] = newTypeNode.getPath();
            TreePath npath = new TreePath(nodeList);
            this.expandPath(npath);
            this.addSelectionPath(npath);
            this.scrollPathToVisible(npath);
            selectedNode = newTypeNode;
            // Report Selection.
            notifySelection(selectedNode, true);
            // Remember new Type Name.
            theNewTypeName = newTypeNode.typeName;
            // Cleared so a later endOperation does not insert the same node again.
            newTypeNode = null;
            startEditing();
        }

        public void startEditing()
        {
            // selectedNode must be set; a null here throws.
            TreeNode nodeList[] = selectedNode.getPath();
            TreePath npath = new TreePath(nodeList);
            this.startEditingAtPath(npath);
        }

        private void addChildNodes(eIntFormTypeNode parentNode, IMANComponentFormType theType, IMANComponentObjectMapping theMapping)
        {
            if (parentNode != null)
            {
                int cnt = parentNode.getChildCount();
                // The query node is added only with a type's first child, so it stays at index 0
                // ahead of the mappings.
                if (cnt == 0)
                {
                    // Need to create query node.
                    IMANComponentQuery theQuery = getSavedQuery(theType);
                    if (theQuery != null)
                    {
                        DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(theQuery, false)
                        {
                            public boolean isLeaf()
                            {
                                return !this.getAllowsChildren();
                            }
                        };
                        treeModel.insertNodeInto(queryNode, parentNode, cnt);
                        cnt = cnt + 1;
                    }
                }
                // The new mapping always goes after the existing children.
                DefaultMutableTreeNode objMappingNode = new DefaultMutableTreeNode(theMapping);
                treeModel.insertNodeInto(objMappingNode, parentNode, cnt);
                renameMenuItem.setEnabled(false);
                popupRenameMenuItem.setEnabled(false);
                parentNode.addNewObjectMapping(theType, theMapping);
                this.invalidate();
                this.repaint();
            }
        }

        public void updateFormTypeNode(IMANComponentFormType theType, IMANComponentObjectMapping theMapping)
        {
            // Nothing to update without a selection or with the root selected. A selected query or
            // mapping node is resolved to its parent type below.
            if (selectedNode == null || selectedNode.isRoot())
                return;
            eIntFormTypeNode parentNode = null;
            if (selectedNode instanceof eIntFormTypeNode)
                parentNode = (eIntFormTypeNode) selectedNode;
            else
            {
                DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) selectedNode.getParent();
                if (pNode instanceof eIntFormTypeNode)
                    parentNode = (eIntFormTypeNode) pNode;
            }
            if (parentNode != null)
            {
                // An unsaved placeholder is replaced by a node backed by the saved type, at its
                // sorted place among the root's children.
                if (parentNode.comp == null)
                {
                    // Created Form Type.
                    // Remove parent and insert a new parent node.
                    treeModel.removeNodeFromParent(parentNode);
                    int index = getNewTypeIndex(theType.toString());
                    if (index >= 0)
                    {
                        parentNode = new eIntFormTypeNode(theType, theType.toString());
                        treeModel.insertNodeInto(parentNode, root, index);
                    }
                }
                else
                // Add Object Mapping to the parent node.
                    addChildNodes(parentNode, theType, theMapping);
                TreeNode nodeList[] = parentNode.getPath();
                TreePath npath = new TreePath(nodeList);
                this.expandPath(npath);
                this.setSelectionPath(npath);
                this.scrollPathToVisible(npath);
                this.invalidate();
                this.repaint();
            }
        }
    }

}
