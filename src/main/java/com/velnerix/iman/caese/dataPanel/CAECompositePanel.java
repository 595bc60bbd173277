/*
 * Shows the configured attachment lines under the active main panel's root in a tree table. A
 * toolbar offers a relation filter and a refresh button, plus an item-type or view/inspect choice
 * that depends on the panel active at construction. The constructor builds only the toolbar.
 * setActive calls constructPanel, which once creates the BOM window, the attachment window and the
 * table, then calls load. load replaces the table's root line with a new top line for the root,
 * and in Model panel Inspect Product mode it also walks the Product BOM tree and the new
 * attachment tree; the toolbar controls call load, and clear empties the table.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.AvailableRelationInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CAECompositePanel extends AbstractDataPanelSubPanel {
    private CAESEApplication app;

    private JPanel treeTablePanel;
    private CompositeTreeTable compositeTreeTable;

    /**
     * Stays null until constructPanel succeeds; while it is null, load clears the table instead of
     * building one.
     */
    private IMANComponentCfgAttachmentWindow attachmentWindow;

    private JPanel mainPanel;

    private JComboBox itemBox;
    private iComboBox filterRelationComboBox;

    private AbstractAIFSession session;
    /**
     * Available relations of the ItemRevision type, sorted; they fill filterRelationComboBox in
     * that order.
     */
    private AvailableRelationInfo[] relations;

    private JComboBox viewInspectBox;

    /**
     * getItemType returns an index into this array: 0 is CAEModel, 1 is CAEGeometry, 2 is ALL.
     */
    private String[] itemNames = { "CAEModel", "CAEGeometry", "ALL" };
    /**
     * getViewInspect returns one of these strings; load compares it with the second one, ignoring
     * case.
     */
    private String[] viewInspectNames = { "View Product Data", "Inspect Product" };

    /**
     * Root last read from the active panel by load; the Runnable that sets the table root casts it
     * to IMANComponentBOMLine.
     */
    private InterfaceAIFComponent root;

    /** Creates a new instance of CAECompositePanel */
    public CAECompositePanel(String name, AbstractIMANApplication theApp) {
        super(name, theApp);

        this.app = (CAESEApplication) theApp;
        session = this.app.getSession();
        mainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        add(mainPanel);
        JPanel northPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

        filterRelationComboBox = new iComboBox();
        // Several relation types can be chosen at once; getfilterRelation reports each one as a
        // string.
        filterRelationComboBox.setMultipleSelect(true);
        filterRelationComboBox.setMaximumRowCount(10);
        filterRelationComboBox.setAutoCompleteSuggestive(true);
        try {
            String type = "ItemRevision";
            // Relations come from the ItemRevision type component; an IMANException is printed and
            // the constructor carries on with whatever entries were added.
            IMANComponentItemRevisionType revType = (IMANComponentItemRevisionType) ((IMANSession) session)
                    .getTypeComponent(type);
            relations = revType.getAvailableRelation();
            ArraySorter.sort(relations);
            if (relations != null) {
                for (int i = 0; i < relations.length; i++) {
                    // Each entry pairs the display names with the original relation names.
                    filterRelationComboBox.addItem(relations[i].getDisplayRelNames(), relations[i].getOrigRelNames());
                }
            }
        } catch (IMANException imanE) {
            imanE.printStackTrace();
        }

        northPanel.add("left.nobind", new JLabel("Relation Type:"));
        northPanel.add("left.nobind", filterRelationComboBox);

        // At most one of itemBox and viewInspectBox is created, chosen by the panel active at
        // construction; with neither a ProductPanel nor a ModelPanel active, both stay null.
        if (app.getActivePanel() instanceof ProductPanel) {
            itemBox = new JComboBox<>(itemNames);
            // ALL is selected before the listener is attached, so this initial choice does not
            // trigger load.
            itemBox.setSelectedIndex(2);
            itemBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Swing reports a deselection and a selection for each change, so one pick
                    // calls load twice; before constructPanel has run, load only reaches clear,
                    // which returns at once.
                    load();
                }
            });
            northPanel.add("left.nobind", new JLabel("Item type:"));
            northPanel.add("left.nobind", itemBox);
        } else if (app.getActivePanel() instanceof ModelPanel) {
            viewInspectBox = new JComboBox<>(viewInspectNames);
            northPanel.add("left.nobind", new JLabel("View/Inspect:"));
            northPanel.add("left.nobind", viewInspectBox);
            viewInspectBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    load();
                }
            });
        }

        Registry theRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        JButton refreshButton = new JButton(theRegistry.getImageIcon("refreshAction.ICON"));
        refreshButton.setMargin(new Insets(0, 0, 0, 0));
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent aevt) {
                CAECompositePanel.this.load();
            }
        });
        northPanel.add("left.nobind", refreshButton);

        // Empty placeholder under the toolbar; constructPanel later adds the table panel with the
        // unbound constraint.
        JPanel centerPanel = new JPanel();

        mainPanel.add("top", northPanel);
        mainPanel.add("bottom", centerPanel);

    }

    /**
     * Builds the tree table on first activation only; once treeTablePanel is set, later calls do
     * nothing. An IMANException while creating the BOM and attachment windows is shown, and the
     * table is still built; load then leaves it empty.
     */
    private void constructPanel() {
        if (treeTablePanel == null) {
            IMANSession theSession = (IMANSession) app.getSession();
            try {
                // The BOM window is created first because createAttachmentWindow needs it
                // alongside the revision rule; both use the session's default rule, which is
                // fetched twice.
                IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType) theSession
                        .getTypeComponent("BOMWindow");
                IMANComponentBOMWindow bomWindow = bomWindowType
                        .create(getDefaultRevRule(theSession));

                IMANComponentRevisionRule revRule = getDefaultRevRule(theSession);

                IMANComponentCfgAttachmentWindowType cfgWinType = (IMANComponentCfgAttachmentWindowType) theSession
                        .getTypeComponent("CfgAttachmentWindow");
                attachmentWindow = cfgWinType.createAttachmentWindow(revRule,
                        bomWindow);

            } catch (IMANException e) {
                e.printStackTrace();
                MessageBox.post(app.getDesktop(), e);
            }

            compositeTreeTable = new CompositeTreeTable(theSession);

            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(compositeTreeTable);
            // Giving the viewport, scroll pane and panel the table's background keeps the space
            // below the last row in the table's color.
            scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
            scrollPane.getViewport().setBackground(compositeTreeTable.getBackground());
            scrollPane.setBackground(compositeTreeTable.getBackground());

            treeTablePanel = new JPanel(new BorderLayout());

            treeTablePanel.setBackground(compositeTreeTable.getBackground());
            treeTablePanel.add(scrollPane, "Center");

            mainPanel.add("unbound", treeTablePanel);
            load();
            // Refreshes the desktop so the newly added table panel is laid out and shown.
            app.getDesktop().refreshApplicationDisplay();
        }
    }

    /**
     * Looks up the RevisionRule type and returns its default rule; lookup errors propagate to
     * constructPanel.
     */
    private IMANComponentRevisionRule getDefaultRevRule(IMANSession session) throws IMANException {
        IMANComponentRevisionRuleType revRuleType = (IMANComponentRevisionRuleType) session
                .getTypeComponent("RevisionRule");

        return revRuleType.getDefaultRule();
    }

    /**
     * Signals close only to a built table panel; before the first setActive there is nothing to
     * release.
     */
    public void closePanel() {
        if (treeTablePanel != null) {
            SignalOnClose.close(treeTablePanel);
        }
    }

    /**
     * Selection changes are ignored; the tree follows the active panel's root only when load runs.
     */
    @Override
    public void updateSelection(AIFComponentContext[] contexts) {
    }

    /**
     * Rebuilds the tree from the active panel's root, and clears the tree when there is no root or
     * no attachment window.
     * The root must be an IMANComponent, and the reference-component step casts it to
     * IMANComponentBOMLine. In Model panel "Inspect Product" mode, the Product panel's BOM tree is
     * walked first, and the new attachment tree is walked afterwards in a queued operation.
     */
    public void load() {
        // The root is read again on each call, so the tree follows whichever main panel is active
        // now.
        root = app.getActivePanel().getRoot();

        if (root == null || attachmentWindow == null) {
            clear();
            return;
        }

        // getViewInspect returns an empty string when viewInspectBox was not created, so this test
        // fails then even with a Model panel active.
        if (((CAESEApplicationPanel) app.getApplicationPanel()).getActivePanel() instanceof ModelPanel
                && getViewInspect().equalsIgnoreCase("Inspect Product")) {
            AbstractHolderPanel productPanel = ((CAESEApplicationPanel) app.getApplicationPanel())
                    .getPanel("Product");
            // Walks the Product panel's BOM tree from its root before the attachment top line is
            // created.
            BOMTreeTable prodBOMTT = (BOMTreeTable) productPanel.getTreeTable();
            BOMTreeTableModel prodModel = (BOMTreeTableModel) prodBOMTT.getModel();
            BOMLineNode pseRoot = (BOMLineNode) prodBOMTT.getRootNode();
            loadAllChildren(pseRoot);
        }

        AttachmentTreeTableModel treemodel = (AttachmentTreeTableModel) compositeTreeTable.getTreeTableModel();

        // These final copies let the Runnables and the queued operation capture the table and the
        // previous root.
        final CompositeTreeTable theTreeTable = compositeTreeTable;
        final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
        try {
            // The old root line is removed before the new top line is created, so an exception
            // after this point leaves the table without a root.
            if (prevRoot != null) {
                Utilities.invokeNow(new Runnable() {
                    @Override
                    public void run() {
                        theTreeTable.removeRootNode(prevRoot);
                    }
                });
            }

            // The top line is built from the root's underlying component, not from the root
            // itself.
            final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) attachmentWindow
                    .createTopLine(((IMANComponent) root).getUnderlyingComponent());

            // A null top line leaves the table with no root.
            if (topLine != null) {
                Utilities.invokeNow(new Runnable() {
                    @Override
                    public void run() {
                        theTreeTable.setRoot(topLine);

                        theTreeTable.revalidate();
                        ((CompositeLineNode) theTreeTable.getRootAttachmentLineNode())
                                .setReferenceComponent((IMANComponentBOMLine) root);
                    }
                });
            }

        } catch (Exception ime) {
            // Any exception from removal, creation or casting is only printed; the Inspect Product
            // walk below still runs.
            ime.printStackTrace();
        }

        if (((CAESEApplicationPanel) app.getApplicationPanel()).getActivePanel() instanceof ModelPanel
                && getViewInspect().equalsIgnoreCase("Inspect Product")) {
            AbstractAIFOperation loadOp = new AbstractAIFOperation() {
                @Override
                public void executeOperation() {
                    loadAllChildren(theTreeTable.getRootAttachmentLineNode());
                }
            };
            // The attachment walk is queued on the session as an operation instead of running
            // inside load.
            theApp.getSession().queueOperation(loadOp);
        }

    }

    /**
     * Removes the table's current root line, if there is one; does nothing before constructPanel
     * has built the table.
     */
    public void clear() {
        if (treeTablePanel == null) {
            return;
        }

        AttachmentTreeTableModel treemodel = (AttachmentTreeTableModel) compositeTreeTable.getTreeTableModel();

        final CompositeTreeTable theTreeTable = compositeTreeTable;
        final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
        try {
            if (prevRoot != null) {
                Utilities.invokeNow(new Runnable() {
                    @Override
                    public void run() {
                        theTreeTable.removeRootNode(prevRoot);
                    }
                });
            }
        } catch (Exception ime) {
            ime.printStackTrace();
        }
    }

    @Override
    public void setActive() {
        // Each activation calls constructPanel, but only the first one builds and loads; later
        // activations do not reload.
        constructPanel();

    }

    @Override
    public void setInActive() {
    }

    /**
     * Valid only when itemBox exists, which needs a ProductPanel active at construction.
     */
    public int getItemType() {
        return itemBox.getSelectedIndex();
    }

    /**
     * Returns null when the combo gives no selection array; otherwise returns one string per
     * selected item, taken from its toString.
     */
    public String[] getfilterRelation() {
        Object o[] = filterRelationComboBox.getSelectedItems();
        String[] names = null;
        if (o != null) {
            names = new String[o.length];
            for (int i = 0; i < o.length; i++) {
                names[i] = o[i].toString();
            }
        }
        return names;
    }

    /**
     * Returns "" unless viewInspectBox was created, that is, when the Model panel was active at
     * construction.
     */
    public String getViewInspect() {
        return viewInspectBox == null ? "" : viewInspectBox.getSelectedItem().toString();
    }

    public TreeTableNode[] getSelected() {
        return compositeTreeTable.getSelectedNodes();
    }

    /**
     * Applies the table's expandBelow to each selected node; with no selection nothing happens.
     */
    public void expandBelow() {
        TreeTableNode[] selectedNodes = compositeTreeTable.getSelectedNodes();

        if (selectedNodes != null) {
            for (int i = 0; i < selectedNodes.length; i++) {
                compositeTreeTable.expandBelow(selectedNodes[i]);
            }
        }

    }

    /**
     * Same loop as expandBelow, but each selected node goes through expandNode instead.
     */
    public void expand() {
        TreeTableNode[] selectedNodes = compositeTreeTable.getSelectedNodes();

        if (selectedNodes != null) {
            for (int i = 0; i < selectedNodes.length; i++) {
                compositeTreeTable.expandNode(selectedNodes[i]);
            }
        }
    }

    /**
     * Depth-first walk: a leaf ends the recursion, otherwise each child from
     * allChildrenIterator(false) is visited in turn. For a root with two non-leaf children of
     * three leaf parts each, the iterator is requested on the root and on both children, and the
     * six parts stop the recursion.
     */
    private void loadAllChildren(BOMLineNode rowNode) {
        if (rowNode.isLeaf()) {
            return;
        }

        Iterator iterator = rowNode.allChildrenIterator(false);
        while (iterator.hasNext()) {
            BOMLineNode child = (BOMLineNode) iterator.next();
            loadAllChildren(child);
        }

    }

    /**
     * Same depth-first walk over attachment line nodes; load runs it from its queued operation.
     */
    private void loadAllChildren(AttachmentLineNode node) {
        if (node.isLeaf()) {
            return;
        }

        Iterator iterator = node.allChildrenIterator(false);
        while (iterator.hasNext()) {
            AttachmentLineNode child = (AttachmentLineNode) iterator.next();
            loadAllChildren(child);
        }

    }

}
