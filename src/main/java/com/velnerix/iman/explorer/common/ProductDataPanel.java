/*
 * Navigator panel that splits its left side into the inherited component tree on top and a
 * sortable item-revision tree below, with a revision selection button in the find bar. The
 * constructor builds the lower tree, applies open rules from the registry and the user's
 * display-order preference, and registers the tree and the panel for session component events.
 * setRoot turns an opened BOM line, item or item revision into an item for the upper tree and a
 * revision for the lower tree. getRootItem and getRootItemRevision read these back.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

/**
 * Navigator panel that shows the item revision tree below the component tree.
 */
public class ProductDataPanel extends NavigatorPanel {

    /**
     * Holds the component tree above the revision tree; it becomes the left side of the inherited
     * split pane at the end of the constructor.
     */
    protected SplitPane treeSplitPane = new SplitPane(1);

    protected RevisionSelectionButton revSelectionButton;

    /**
     * Constructor
     * 
     * @param app The application that owns this panel
     */
    public ProductDataPanel(final AbstractAIFUIApplication app) {
        // Delegates with a null root, so neither tree gets a root here.
        this(app, null);
    }

    public ProductDataPanel(final AbstractAIFUIApplication app, final IMANComponent root) {

        super(app, root);

        treeSplitPane.setMinimumSize(new Dimension(0, 0));

        // Set up findInDisplayPanel layout manager and components
        //
        revSelectionButton = new RevisionSelectionButton(this);
        revSelectionButton.setSuggestedVerticalAlignment(SwingConstants.TOP);

        // Clears whatever the inherited panel put in findInDisplayPanel before changing its
        // layout, so the revision button is its only child.
        findInDisplayPanel.removeAll();
        findInDisplayPanel.setLayout(new HorizontalLayout());

        // put the revision selection button on the right
        findInDisplayPanel.add("right.nobind", revSelectionButton);

        // Create Item Tree
        //
        itemRevisionTree = new IMANTree(true, true);
        itemRevisionTree.setSortable(true);

        // Each comma-separated entry of explorer.OPEN becomes an open rule; if the key is missing
        // the array is null and no rules are added.
        String[] open = appReg.getStringArray("explorer.OPEN", ",");

        if (open != null) {
            for (int i = 0; i < open.length; i++)
                itemRevisionTree.addOpenRule(open[i]);
        }

        // Any failure here is swallowed, including a NullPointerException when session is null,
        // and the tree then keeps its default order.
        try {
            // set the tree's displaying order
            IMANPreferenceService prefServ = session.getPreferenceService();

            // Registering the tree as a listener lets it see later preference changes as well as
            // the value read below.
            prefServ.addPropertyChangeListener(itemRevisionTree);
            itemRevisionTree.setDisplayingOrder(prefServ.getString(IMANPreferenceService.IMAN_preference_user,
                    "treeDisplayOrder"));
        } catch (Exception e) {
        }

        itemRevisionTree.addTreeSelectionListener(this);
        itemRevisionTree.addMouseListener(this);

        // Opening a node in the revision tree runs the session's open command modelessly on the
        // desktop; errors are shown in a message box, not thrown.
        itemRevisionTree.addTreeOpenListener(new IMANTreeOpenListener() {
            public void openTreeNode(IMANTreeOpenEvent e) {
                IMANComponent componentToOpen = e.getComponentToOpen();
                try {
                    session.getOpenCommand(new Object[] { explorerApp.getDesktop(),
                            componentToOpen }).executeModeless();
                } catch (Exception ex) {
                    MessageBox.post(explorerApp.getDesktop(), ex);
                }
            }
        });

        JScrollPane kitTreeScroll = new JScrollPane(itemRevisionTree);

        treeSplitPane.setTopComponent(treePanel);
        treeSplitPane.setBottomComponent(kitTreeScroll);

        // let the component tree to monitor the changes of components
        if (session != null) {
            // Both the revision tree and this panel receive component events; skipped when there
            // is no session.
            session.addAIFComponentEventListener(itemRevisionTree);
            session.addAIFComponentEventListener(this);
        }

        // Put finalized tree panel into application tab
        splitPane.setLeftComponent(treeSplitPane);
        // Set after both halves are added, putting the divider halfway.
        treeSplitPane.setDividerLocation(0.5);
    }

    /**
     * Prefers openedComponent when it is an item, then the selected node's component when that is
     * an item; null otherwise.
     */
    public IMANComponentItem getRootItem() {
        if (openedComponent instanceof IMANComponentItem) {
            return (IMANComponentItem) openedComponent;
        }

        if (getSelectedNode() != null) {
            AIFTreeNode selectedNode = getSelectedNode();
            if (selectedNode.getComponent() instanceof IMANComponentItem) {
                return (IMANComponentItem) selectedNode.getComponent();
            }
        }
        return null;
    }

    /**
     * Returns the revision tree's root component when setRoot put an item revision there; null for
     * any other root component.
     */
    public IMANComponentItemRevision getRootItemRevision() {
        InterfaceAIFComponent rootComp = ((IMANTreeNode) itemRevisionTree.getRootNode())
                .getComponent();

        if (rootComp instanceof IMANComponentItemRevision) {
            return (IMANComponentItemRevision) rootComp;
        }

        return null;
    }

    /**
     * Any exception not caught inside removes this panel from its tabbed pane and posts the error.
     */
    protected void setRoot(IMANComponent root) {
        IMANComponentItemRevision rootRevision = null;

        try {
            if (root != null) {
                // if the input component is a BOM line, get its item revision
                // (or its item if there is no revision), and then continue processing.
                //
                if ((root instanceof IMANComponentBOMLine)
                        && !(root instanceof IMANComponentGDELine)) {
                    // If reading the BOM line fails, root stays the BOM line itself and ends in
                    // the invalid-type branch below.
                    try {
                        IMANComponentItemRevision bomRev = ((IMANComponentBOMLine) root)
                                .getItemRevision();
                        if (bomRev == null) {
                            IMANComponentItem bomItem = ((IMANComponentBOMLine) root).getItem();
                            if (bomItem != null) {
                                root = bomItem;
                            }
                        } else {
                            root = bomRev;
                        }
                    } catch (Exception e) {
                    }
                }

                // An item is shown with its latest revision; if fetching it fails the revision
                // tree is emptied, but the item still becomes the upper root.
                if (root instanceof IMANComponentItem) {
                    try {
                        rootRevision = ((IMANComponentItem) root).getLatestItemRevision();
                    } catch (IMANException e) {
                        ((DefaultTreeModel) itemRevisionTree.getModel()).setRoot(null);
                        MessageBox.post(explorerApp.getDesktop(), e);
                    }
                } else if (root instanceof IMANComponentItemRevision) {
                    // For a revision, the revision roots the lower tree and its item roots the
                    // upper tree.
                    rootRevision = (IMANComponentItemRevision) root;
                    root = rootRevision.getItem();
                } else {
                    // root is still non-null here, so after the warning the code below still
                    // passes it to super.setRoot.
                    iTabbedPane.getTabbedPane(this).remove(this);
                    MessageBox.post(explorerApp.getDesktop(), appReg
                            .getString("invalidObjectType.MESSAGE"), appReg
                            .getString("invalidObjectType.TITLE"), MessageBox.WARNING);
                }

                // root is null here only when a revision's getItem returned null.
                if (root != null) {

                    openComponent = root;

                    super.setRoot(root);
                }

                if (rootRevision != null) {
                    IMANTreeNode itemRevisionTreeNode = new IMANTreeNode(rootRevision);
                    itemRevisionTree.setRoot(itemRevisionTreeNode);
                    // Expands the new root so its first level of children is visible at once.
                    itemRevisionTree.expand(itemRevisionTreeNode.getTreePath());
                }
            }
        } catch (Exception e) {
            iTabbedPane.getTabbedPane(this).remove(this);
            MessageBox.post(explorerApp.getDesktop(), e);
        }
    }
}
