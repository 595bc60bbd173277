/*
 * Builds the types screen as a split pane, with the type tree on the left and, on the right, a
 * header, the current type panel and the create, modify and delete buttons. Each tree selection
 * goes through loadTypePanel, which builds the category's panel reflectively and either queues its
 * loadData for a type node or only validates it. The buttons queue session operations against the
 * panel and component captured at click time, and modify reloads after saving. initializeDisplay
 * must run before initialize, loadTypePanel or refresh, because they use the tree, panels and
 * buttons it creates.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.usertypetree.UserTypesTree;
import com.velnerix.iman.types.usertypetree.UserTypesTreeNode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Panel of the types application: the tree of type categories and types on the left, and on the
 * right the type panel of the selected category (named by the "&lt;category&gt;.PANEL" registry
 * entry) with the create, modify and delete buttons that act on it.
 */
public class TypesApplicationPanel extends JPanel
{
    protected TypesApplication app;
    protected IMANSession session;
    protected Registry r;
    /**
     * Stays true until initialize runs, so a type panel that reads getReadOnlyFlag before then
     * treats the screen as read-only.
     */
    protected boolean readOnlyFlag = true;

    public UserTypesTree typesTree;
    /**
     * Public so type panels can set the buttons themselves; IdContextRulePanel enables
     * createButton from its validateFields.
     */
    public JButton createButton;
    public JButton modifyButton;
    public JButton deleteButton;

    /** Level of the selected node: 0 for the root, 1 for a category, 2 for a type. */
    public int selectedLevel = -1;

    private JPanel typeMainPanel;
    private JPanel headerPanel;
    private JLabel headerLabel;
    /**
     * Null when the selection is not a UserTypesTreeNode or its panel class could not be built;
     * startCreateOperation, startModifyOperation and startDeleteOperation all return early on
     * null.
     */
    private AbstractTypePanel typePanel;

    public TypesApplicationPanel(TypesApplication application)
    {
        super(new BorderLayout());
        app = application;
        session = (IMANSession) application.getSession();
        // The registry supplies every label, icon and tooltip here, and also the panel class names
        // used by loadTypePanel.
        r = Registry.getRegistry(this);
    }

    public void initializeDisplay()
    {
        typesTree = new UserTypesTree(session);
        JPanel treePanel = new JPanel(new BorderLayout());
        // A zero minimum size lets the split divider shrink either side completely.
        treePanel.setMinimumSize(new Dimension(0, 0));
        treePanel.add("Center", new JScrollPane(typesTree));

        JPanel detailPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        detailPanel.setMinimumSize(new Dimension(0, 0));
        headerPanel = new JPanel(new HorizontalLayout());
        typeMainPanel = new JPanel(new BorderLayout());

        createButton = createButton("createType");
        modifyButton = createButton("modifyType");
        deleteButton = createButton("deleteType");
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);

        detailPanel.add("top.nobind.left.center", headerPanel);
        detailPanel.add("top.bind.center.center", new Separator());
        detailPanel.add("bottom.bind.center.center", buttonPanel);
        detailPanel.add("bottom.bind.center.center", new Separator());
        detailPanel.add("unbound.bind.center.center", typeMainPanel);

        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
        splitPane.setDividerSize(2);
        splitPane.setDividerLocation(0.3);
        splitPane.setLeftComponent(treePanel);
        splitPane.setRightComponent(detailPanel);
        add("Center", splitPane);

        typesTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Fires on every selection change, including one that leaves nothing selected;
                // loadTypePanel then gets null, sets selectedLevel to -1 and shows no panel.
                loadTypePanel(typesTree.getSelectedNode());
            }
        });
        // A renamed type's node takes its new name through the tree's component events; the
        // header follows the selected node.
        typesTree.getModel().addTreeModelListener(new TreeModelListener()
        {
            public void treeNodesChanged(TreeModelEvent e)
            {
                // headerLabel is null whenever loadTypePanel built no header, so there is nothing
                // to rename.
                if (headerLabel != null && getSelectedNode() != null)
                {
                    headerLabel.setText(getSelectedNode().toString());
                }
            }
            // Insertions, removals and structure changes do not touch the header or the type
            // panel.
            public void treeNodesInserted(TreeModelEvent e) {}
            public void treeNodesRemoved(TreeModelEvent e) {}
            public void treeStructureChanged(TreeModelEvent e) {}
        });
        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startCreateOperation();
            }
        });
        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startModifyOperation();
            }
        });
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startDeleteOperation();
            }
        });
    }

    private JButton createButton(String key)
    {
        JButton button = new JButton(r.getString(key), r.getImageIcon(key + ".ICON"));
        button.setToolTipText(r.getString(key + ".TIP"));
        // Every button starts disabled. This class only ever disables them, so enabling is left to
        // the type panel's validateFields.
        button.setEnabled(false);
        return button;
    }

    /**
     * Editing is allowed only with DBA privilege; the buttons follow the flag.
     */
    public void initialize()
    {
        // When the user is privileged, the current panel is validated again so the buttons it
        // controls match the new flag.
        readOnlyFlag = !app.isDBAPrivileged();
        if (readOnlyFlag)
        {
            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        else if (typePanel != null)
        {
            typePanel.validateFields();
        }
    }

    public boolean getReadOnlyFlag()
    {
        return readOnlyFlag;
    }

    public IMANSession getSession()
    {
        return session;
    }

    public Frame getParentFrame()
    {
        return app.getDesktop();
    }

    public AIFTreeNode getSelectedNode()
    {
        return typesTree.getSelectedNode();
    }

    /**
     * The component of the selected type node, or null for the root and the categories.
     */
    public IMANComponent getSelectedComponent()
    {
        AIFTreeNode node = getSelectedNode();
        // The root and category nodes give null, which makes modify and delete return without
        // doing anything for them.
        if (node instanceof UserTypesTreeNode && !((UserTypesTreeNode) node).isCategory())
        {
            return ((UserTypesTreeNode) node).getIMANComponent();
        }
        return null;
    }

    /**
     * Puts the type panel of the node's category into the detail area and loads the node's type
     * into it.
     */
    public void loadTypePanel(AIFTreeNode node)
    {
        // All state is cleared first, so if no panel can be built the detail area stays empty and
        // all three buttons stay disabled.
        typeMainPanel.removeAll();
        headerPanel.removeAll();
        typePanel = null;
        headerLabel = null;
        createButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        // For example, the root gives 0, a category 1 and a type 2, and IdContextRulePanel enables
        // create only when selectedLevel is 1, that is, when a category is selected.
        selectedLevel = (node == null) ? -1 : node.getLevel();

        if (node instanceof UserTypesTreeNode)
        {
            String category = ((UserTypesTreeNode) node).getCategory();
            headerLabel = new JLabel(node.toString(), r.getImageIcon(category + ".ICON"), JLabel.LEFT);
            headerPanel.add("left.nobind.center.center", headerLabel);
            try
            {
                // The class name comes from the "<category>.PANEL" entry and is constructed with
                // this panel as its only argument. Any exception, such as a missing entry or a
                // class that is not an AbstractTypePanel, is swallowed and leaves the detail area
                // empty.
                typePanel = (AbstractTypePanel) Instancer.newInstanceEx(
                        r.getString(category + ".PANEL"), new Object[] { this });
            }
            catch (Exception e)
            {
                typePanel = null;
            }
        }

        if (typePanel != null)
        {
            typeMainPanel.add("Center", typePanel);
            // Copied into finals so the queued load uses this selection's panel and component even
            // if the selection changes before the operation runs.
            final AbstractTypePanel panel = typePanel;
            final IMANComponent comp = getSelectedComponent();
            if (comp != null)
            {
                // The load runs as a queued session operation, not on the event thread.
                // IdContextRulePanel's loadData ends by calling validateFields itself.
                session.queueOperation(new AbstractAIFOperation(r.getString("loadingType"))
                {
                    public void executeOperation()
                    {
                        try
                        {
                            panel.loadData(comp);
                        }
                        catch (IMANException e)
                        {
                            MessageBox.post(app.getDesktop(), e);
                        }
                    }
                });
            }
            else
            {
                // With no component (a category), the panel only validates its empty fields, which
                // sets the buttons for a new type.
                panel.validateFields();
            }
        }
        // The children were swapped after the panel was shown, so both areas must be laid out and
        // painted again.
        typeMainPanel.revalidate();
        typeMainPanel.repaint();
        headerPanel.revalidate();
        headerPanel.repaint();
    }

    /**
     * Reloads the whole tree, off the event thread as the tree's reload needs.
     */
    public void refresh()
    {
        // With no root there is nothing to reload and no operation is queued.
        final AIFTreeNode root = typesTree.getRootNode();
        if (root != null)
        {
            session.queueOperation(new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    refresh(root);
                }
            });
        }
    }

    /**
     * Refreshes a node: a type node reloads its component, a category or the root reloads its
     * children. The type panel is then reloaded for the selection.
     */
    public void refresh(final AIFTreeNode node)
    {
        try
        {
            // A type node reloads only its component; a category or the root is reloaded through
            // the tree, and only if its children are already loaded.
            if (node instanceof UserTypesTreeNode && !((UserTypesTreeNode) node).isCategory())
            {
                IMANComponent comp = ((UserTypesTreeNode) node).getIMANComponent();
                if (comp != null)
                {
                    comp.refresh();
                }
            }
            else if (node.isLoaded())
            {
                typesTree.refreshNode(node, false);
            }
        }
        catch (Exception e)
        {
            // An error is shown, but the type panel is still rebuilt for the current selection.
            MessageBox.post(app.getDesktop(), e);
        }
        // refresh(node) runs inside a queued operation, so the Swing work in loadTypePanel is
        // handed back to the event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                loadTypePanel(getSelectedNode());
            }
        });
    }

    private void startCreateOperation()
    {
        // Captured at click time so a later selection change cannot redirect the queued create.
        final AbstractTypePanel panel = typePanel;
        if (panel == null)
        {
            return;
        }
        session.queueOperation(new AbstractAIFOperation(r.getString("creatingType") + " " + panel.getName())
        {
            public void executeOperation()
            {
                try
                {
                    // The returned component is not used here, and the tree is not refreshed by
                    // this call.
                    panel.createType();
                }
                catch (IMANException e)
                {
                    MessageBox.post(app.getDesktop(), e);
                }
            }
        });
    }

    private void startModifyOperation()
    {
        final AbstractTypePanel panel = typePanel;
        final IMANComponent comp = getSelectedComponent();
        if (panel == null || comp == null)
        {
            return;
        }
        session.queueOperation(new AbstractAIFOperation(r.getString("modifyingType") + " " + comp)
        {
            public void executeOperation()
            {
                try
                {
                    // Reloading after the save resets the panel's stored property values; without
                    // it the next save would compare against the values from before this one. If
                    // saveType throws, the reload is skipped.
                    panel.saveType(comp);
                    panel.loadData(comp);
                }
                catch (IMANException e)
                {
                    MessageBox.post(app.getDesktop(), e);
                }
            }
        });
    }

    private void startDeleteOperation()
    {
        final AbstractTypePanel panel = typePanel;
        final IMANComponent comp = getSelectedComponent();
        if (panel == null || comp == null)
        {
            return;
        }
        // The confirmation is shown on the calling thread before anything is queued, and NO ends
        // the delete with no change.
        if (ConfirmationDialog.post(r.getString("confirmDelete.TITLE"),
                r.getString("confirmDelete.MESSAGE") + " " + comp + "?") == ConfirmationDialog.NO)
        {
            return;
        }
        session.queueOperation(new AbstractAIFOperation(r.getString("deletingType") + " " + comp)
        {
            public void executeOperation()
            {
                try
                {
                    // The tree is not refreshed after the delete here, so the deleted node remains
                    // until a refresh.
                    panel.deleteType(comp);
                }
                catch (IMANException e)
                {
                    MessageBox.post(app.getDesktop(), e);
                }
            }
        });
    }
}
