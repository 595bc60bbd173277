/*
 * A wizard step where the user picks an item in an upper table and then one of that item's
 * revisions in a lower table, filtered by a revision-rule combo box. Each constructor ties the
 * panel to one parent: an add panel, a replace-component panel or a replace-part panel. The parent
 * sets the texts, how the quantity is parsed, and which parent panels refresh when a revision is
 * pressed. Clicks on the upper table, combo changes, pastes and setSelection all go through
 * setRevisionRuleAndAddRows, which queues a LoadRevisionOperation on the session. That operation
 * reads the selected item through getItem and fills the revision table with
 * SwingUtilities.invokeLater. isReady needs a row selected in both tables and a quantity that
 * parses.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * This is a Subclass of AbstractStepPanel and provides a means to select a
 * Component + Revision for the given Instance. It asks for the type of Revision
 * the user desires and then fills the table with this information.
 *
 */
public class SelectComponentPanel extends AbstractStepPanel implements InterfaceArchitectureModeler {

    /**
     * Resource lookup for every text shown here; the two-argument getString calls pass the text to
     * use when the key has no entry.
     */
    protected Registry registry = Registry.getRegistry(this);

    /**
     * Created in each constructor; supplies the upper table, the quantity field and the paste
     * button, and is the first source getItem asks for the selection.
     */
    protected OpenByDesignNamePanel openByDesignNamePanel = null;

    protected IMANSession session;

    /**
     * Index 0 is always the all-revisions entry, added before anything else. Later entries are
     * revision rule components, appended by loadRevisionRuleComboBox. setRevisionRuleAndAddRows
     * and getRevisionRuleName rely on this index 0 rule.
     */
    protected JComboBox revisionRuleComboBox;

    /**
     * Gets a type-icon cell renderer in initializeRevRuleCombo and a wait cursor while revisions
     * or rules are being loaded.
     */
    protected JList revisionList;

    /**
     * Lower table; holds the revisions found for the item selected in componentTable, and
     * getItemRevision reads its first selected row.
     */
    protected IMANTable revisionTable;

    /**
     * Upper table; it is the table owned by openByDesignNamePanel, so rows added here show in that
     * panel too.
     */
    protected IMANTable componentTable;

    protected DefaultListModel revListModel = null;

    /**
     * Status line under the revision table; LoadRevisionOperation writes the count of revisions
     * found into it.
     */
    protected JLabel messageText;

    /**
     * Selector codes for getRevisions and the switch in LoadRevisionOperation; the calls in this
     * class pass only CONFIGURED and ALL.
     */
    static final protected short RELEASED = 0;

    static final protected short INPROCESS = 1;

    static final protected short WORKING = 2;

    static final protected short CONFIGURED = 3;

    static final protected short ALL = 4;

    /**
     * Taken from the add or replace-component parent; the replace-part constructor never sets it,
     * so getInfo and loadingData check it for null.
     */
    protected SelectProductPanel productPanel = null;

    /**
     * Each constructor sets exactly one of these three parent references and leaves the others
     * null; later code picks its behaviour by testing which one is set.
     */
    protected AddComponentPanel addCmpPanel = null;

    protected ReplaceComponentPanel replaceCmpPanel = null;

    protected ReplacePartPanel replacePartPanel = null;

    /**
     * Revisions handed to setSelection, stored at the same index as in the input array, with null
     * where an item was passed. LoadRevisionOperation uses them to preselect a row in the revision
     * table.
     */
    private IMANComponentItemRevision itemRevToBeSelected[] = null;    


    //-----------------------------------------------------------------
    /**
     * Constructor with AddComponentPanel parameter.
     */
    public SelectComponentPanel(IMANSession s, AddComponentPanel cmpPanel) {
        // Add-mode constructor. The order matters: the all-revisions entry and revisionList must
        // exist before initializeRevRuleCombo, and revisionTable must exist before
        // loadRevisionRuleComboBox, because the queued operation sets cursors on both.
        super(new VerticalLayout());

        // Mode 0 means a design is added and any other mode a part; validateQuantity also treats
        // mode 1 as needing a decimal quantity.
        if (cmpPanel.mode == 0) {
            setTitle(registry.getString("selectDesignInAdd", "Select the Design"));
            setInfo(registry.getString("selectDesignInAdd.INFO", "Choose the Design you want to add to product"));
            setToolTip(registry.getString("selectDesignInAdd.TIP", "Choose the Design you want to add to product"));
        } else {
            setTitle(registry.getString("selectPartInAdd", "Select the Part"));
            setInfo(registry.getString("selectPartInAdd.INFO", "Choose the Part you want to add to product"));
            setToolTip(registry.getString("selectPartInAdd.TIP", "Choose the Part you want to add to product"));
        }
        session = s;
        addCmpPanel = cmpPanel;
        productPanel = addCmpPanel.productPanel;

        // create needed components
        revisionRuleComboBox = new JComboBox();
        // Added before the listener is attached, so the automatic selection of this first entry
        // does not trigger a revision load.
        revisionRuleComboBox.addItem(registry.getString("allRevisions", "All Revisions"));

        revListModel = new DefaultListModel();
        revisionList = new JList(revListModel);

        messageText = new JLabel(registry.getString("selectToLoad", "Select a rule to load revisions."));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());
        initializeRevRuleCombo();

        revisionTable = new IMANTable(session,
                "Folder_ColumnPreferences", "Folder_ColumnWidthPreferences");
        revisionTable.assignColumnRenderer();
        // Queues the load of all revision rules; they are appended after the all-revisions entry
        // when the operation finishes.
        loadRevisionRuleComboBox();

        // Use an OpenByDesignNamePanel to find items and take its table
        // as the component table.
        openByDesignNamePanel = new OpenByDesignNamePanel(
                session, "Item", new String[]{"object_name", "item_id"}, cmpPanel);
        componentTable = openByDesignNamePanel.getTable();
        componentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        componentTable.assignColumnRenderer();

        componentTable.repaint();
        componentTable.revalidate();
        componentTable.updateUI();

        componentTable.getTablePreferences().setTablePreferences(
                new String[]{"Folder_ColumnPreferences",
                    "Folder_ColumnWidthPreferences"});
        componentTable.loadColumnPreferenceValue(session,
                "Folder_ColumnPreferences",
                "Folder_ColumnWidthPreferences");

        // Both pressed and clicked reload, so one click queues two loads. Each load clears the
        // table before adding rows, so the second result replaces the first instead of doubling
        // it.
        componentTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }
        });

        // Pressing a revision refreshes the parent's variant conditions and component ID panels,
        // so they follow the revision now selected.
        revisionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                addCmpPanel.variantConditionsPanel.refreshVariantPanel();
                addCmpPanel.componentIDPanel.refreshIDPanel();
            }
        });
    }

    /**
     * Constructor with ReplaceComponentPanel parameter.
     */
    public SelectComponentPanel(IMANSession s, ReplaceComponentPanel replCmpPanel) {

        // Replace-component constructor; it builds the same widgets in the same order as the add
        // constructor, then preloads the design being replaced.
        super(new VerticalLayout());

        setTitle(registry.getString("selectComponentInReplace", "Select the Design"));
        setInfo(registry.getString("selectComponentInReplace.INFO", "Select new Design, replacing"));
        setToolTip(registry.getString("selectComponentInReplace.TIP", "Select the Design you want to replace in the Product."));

        session = s;
        replaceCmpPanel = replCmpPanel;
        // Sharing the parent's product panel lets getInfo name the product context.
        productPanel = replaceCmpPanel.productPanel;

        // create needed components
        revisionRuleComboBox = new JComboBox();
        revisionRuleComboBox.addItem(registry.getString("allRevisions", "All Revisions"));

        revListModel = new DefaultListModel();
        revisionList = new JList(revListModel);

        messageText = new JLabel(registry.getString("selectToLoad", "Select a rule to load revisions."));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());
        initializeRevRuleCombo();

        revisionTable = new IMANTable(session,
                "Folder_ColumnPreferences", "Folder_ColumnWidthPreferences");
        revisionTable.assignColumnRenderer();
        loadRevisionRuleComboBox();

        // Use an OpenByDesignNamePanel to find items and take its table
        // as the component table.
        openByDesignNamePanel = new OpenByDesignNamePanel(
                session, "Item", new String[]{"object_name", "item_id"}, replCmpPanel);
        componentTable = openByDesignNamePanel.getTable();
        componentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        componentTable.assignColumnRenderer();

        componentTable.repaint();
        componentTable.revalidate();
        componentTable.updateUI();

        componentTable.getTablePreferences().setTablePreferences(
                new String[]{"Folder_ColumnPreferences",
                    "Folder_ColumnWidthPreferences"});
        componentTable.loadColumnPreferenceValue(session,
                "Folder_ColumnPreferences",
                "Folder_ColumnWidthPreferences");

        componentTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }
        });

        revisionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                replaceCmpPanel.variantConditionsPanel.refreshVariantPanel();
                replaceCmpPanel.componentIDPanel.refreshIDPanel();
            }
        });
        // put the item of the selected bom line into the top table.
        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) replaceCmpPanel.selectedBOMLine;
        // Preloads the item of the BOM line being replaced, so the step opens with the current
        // design selected and, under the all-revisions entry, its revisions loaded.
        if (bomLine != null) {
            setSelectedDesign(bomLine);
        }
    }

    /**
     * Constructor with ReplacePartPanel parameter.
     */
    public SelectComponentPanel(IMANSession s, ReplacePartPanel replPartPanel) {
        // Replace-part constructor. productPanel stays null here, so getInfo adds no context and
        // loadingData skips the product-panel flag.
        super(new VerticalLayout());

        // Unlike the other constructors, these lookups pass no fallback text.
        setTitle(registry.getString("selectPartReplace"));
        setInfo(registry.getString("selectPartReplace.INFO"));
        setToolTip(registry.getString("selectPartReplace.TIP"));

        session = s;
        replacePartPanel = replPartPanel;

        // create needed components
        revisionRuleComboBox = new JComboBox();
        revisionRuleComboBox.addItem(registry.getString("allRevisions"));

        revListModel = new DefaultListModel();
        revisionList = new JList(revListModel);

        messageText = new JLabel(registry.getString("selectToLoad"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());
        initializeRevRuleCombo();

        revisionTable = new IMANTable(session,
                "Folder_ColumnPreferences", "Folder_ColumnWidthPreferences");
        revisionTable.assignColumnRenderer();
        loadRevisionRuleComboBox();

        // Use an OpenByDesignNamePanel to find items and take its table
        // as the component table.
        openByDesignNamePanel = new OpenByDesignNamePanel(
                session, "Item",
                new String[]{"object_name", "item_id"}, replPartPanel);
        componentTable = openByDesignNamePanel.getTable();
        componentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        componentTable.assignColumnRenderer();

        componentTable.repaint();
        componentTable.revalidate();
        componentTable.updateUI();

        componentTable.getTablePreferences().setTablePreferences(
                new String[]{"Folder_ColumnPreferences",
                    "Folder_ColumnWidthPreferences"});
        componentTable.loadColumnPreferenceValue(session,
                "Folder_ColumnPreferences",
                "Folder_ColumnWidthPreferences");

        componentTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                setRevisionRuleAndAddRows();
            }
        });

        revisionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only the variant conditions panel is refreshed here; no component ID panel is
                // touched.
                replacePartPanel.variantConditionsPanel.refreshVariantPanel();
            }

        });

        // put the item of the selected bom line into the top table.
        IMANComponentBOMLine bomLine = (IMANComponentBOMLine) replPartPanel.selectedBOMLine;
        if (bomLine != null) {
            setSelectedDesign(bomLine);
        }
    }

    /** This correctly returns the information about this particular class, as
     * opposed to -- its ancestor's -- information.
     * @return the info text, extended by the selected product context
     */
    @Override
    public String getInfo() {
        // The base info text is extended with context, and the branch is chosen by which parent is
        // set. In add mode it becomes base plus the product context. In replace-component mode it
        // becomes base, the replaced line's revision, the inProduct text and the context. For
        // example, base X, revision A/1 and context P give "X A/1 <inProduct text> P".
        String info = super.getInfo();
        InterfaceAIFComponent context = null;
        // get the selected product/context from the drop down combo box of SelectProductPanel
        // and add it to the info string.
        if (addCmpPanel != null && productPanel != null) {
            context = productPanel.getSelectedProductContext();
            if (context != null) {
                info = info + " " + context;
            }
        }
        // get the selected product/context and originally selected bolLine from the ReplaceComponentPanel
        // and add them to the info string.
        if (replaceCmpPanel != null && productPanel != null) {
            context = productPanel.getSelectedProductContext();
            IMANComponentItemRevision itemRev = null;
            // If reading the replaced line's revision fails, the trace is printed and itemRev
            // stays null; concatenation then shows it as the text null.
            try {
                IMANComponentBOMLine bline = (IMANComponentBOMLine) replaceCmpPanel.selectedBOMLine;
                itemRev = bline.getItemRevision();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (context != null) {
                info = info + " " + itemRev + " " + registry.getString("inProduct") + " " + context;
            }
        }
        return info;
    }

    /** Loads the revisions of the selected item: all revisions when the first
     * combo box entry is selected, otherwise the revision configured by the
     * selected revision rule.
     */
    public void setRevisionRuleAndAddRows() {

        // Index 0 loads every revision. Any other index loads only the revision the selected rule
        // configures. With no selection the rule is null, CONFIGURED finds nothing and the status
        // shows 0 found.
        if (revisionRuleComboBox != null && revisionRuleComboBox.getSelectedIndex() == 0) {
            getRevisions(ALL, null);
        } else if (revisionRuleComboBox != null) {
            getRevisions(CONFIGURED, (IMANComponent) revisionRuleComboBox.getSelectedItem());
        }
    }

    /**
     * Adds the given items, or the items of the given revisions, to the
     * component table and remembers the revisions for later selection.
     */
    public void setSelection(InterfaceAIFComponent[] comps) {
        // Null or empty input returns before either the tables or itemRevToBeSelected are changed.
        if ((comps == null) || (comps.length == 0)) {
            return;
        }

        Vector addedItems = new Vector();

        // Sized like comps so index i matches the input. For example, [revA1, revA2, itemB] adds
        // rows A and B and stores [A1, A2, null]. addedItems records only items reached through a
        // revision; an item passed directly is added without that check.
        itemRevToBeSelected = new IMANComponentItemRevision[comps.length];
        // items are added as they are, revisions add their item only once
        for (int i = 0 ; i < comps.length ; i ++) {
            IMANComponentItem item = null;
            if (comps[i] instanceof IMANComponentItem)
                try {
                    componentTable.addRow(comps[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else if (comps[i] instanceof IMANComponentItemRevision)
                try {
                    itemRevToBeSelected[i] = (IMANComponentItemRevision)comps[i];
                    item = ((IMANComponentItemRevision)comps[i]).getItem();
                    if (!addedItems.contains(item)) {
                        componentTable.addRow(item);
                        addedItems.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        componentTable.assignColumnRenderer();
        componentTable.revalidate();
        componentTable.repaint();
        componentTable.updateUI();
        componentTable.validate();
        // Selects the first row and loads its revisions; LoadRevisionOperation then preselects one
        // of the stored revisions where that applies.
        if (componentTable.getRowCount() > 0) {
            int[] row = {0};
            componentTable.setSelected(componentTable.getRowLines(row));
            setRevisionRuleAndAddRows();
        }
    }

    /** A convenience method used to set up the components and perform
     * initialization.
     */
    @Override
    public void loadingData() throws Exception {

        // The layout is built only while the inherited bLoaded flag is false. In order: the search
        // panel, the rule combo row and a separator at the top, the revision table filling the
        // middle, and the status label with a separator at the bottom.
        if (!bLoaded) {
            openByDesignNamePanel.repaint();
            openByDesignNamePanel.revalidate();
            openByDesignNamePanel.updateUI();

            add("top", openByDesignNamePanel);
            repaint();
            revalidate();
            updateUI();
            JPanel comboPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

            comboPanel.add("left",
                    new JLabel(new StringBuffer().append(registry.getString("revisionRuleFilter")).append("   ").toString()));
            comboPanel.add("unbound.bind", revisionRuleComboBox);

            JScrollPane scroll = new JScrollPane(revisionTable);

            JPanel tablePanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
            tablePanel.add("unbound", messageText);

            // now add the resulting panel
            add("top", comboPanel);
            add("top", new Separator());
            add("unbound", scroll);
            add("bottom", tablePanel);
            add("bottom", new Separator());

            validate();
            repaint();

            // the paste button adds the pasted components to the component table
            openByDesignNamePanel.pasteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // pass the rows already in the table to the product panel
                    Vector rowComps = new Vector();
                    for (int i = 0 ; i < componentTable.getRowCount() ; i ++) {
                        rowComps.add(componentTable.getRowComponent(i));
                    }
                    Vector comps = SelectProductPanel.pasteRowsInTable(rowComps);

                    try {
                        for (int i = 0 ; i < comps.size() ; i ++) {
                            IMANComponent comp = (IMANComponent) comps.elementAt(i);
                            componentTable.addRow(comp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    componentTable.assignColumnRenderer();
                    componentTable.repaint();
                    componentTable.revalidate();
                    componentTable.updateUI();

                    // After a paste, the first row is selected and its revisions reloaded, the
                    // same as after setSelection.
                    if (componentTable.getRowCount() > 0) {
                        int[] row = {0};
                        componentTable.setSelected(componentTable.getRowLines(row));
                        setRevisionRuleAndAddRows();
                    }
                }
            });
        }
        super.loadingData();

        // Runs on every call, not only the first, after the inherited loading; it is skipped in
        // replace-part mode, where productPanel is null.
        if(null != productPanel) {
            productPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(true);
        }
    }

    /** This methods determines is the panel is "ready" to continue to the next panel.
     * @return true if a component and a revision are selected and the quantity is valid
     */
    @Override
    public boolean isReady() {
        // A row must be selected in both tables; the quantity is checked only when both are, so an
        // empty selection never reaches validateQuantity.
        boolean selected = (componentTable != null && componentTable.getSelectedRowCount() > 0) &&
                (revisionTable != null && revisionTable.getSelectedRowCount() > 0);

        if (selected) {
            selected = validateQuantity();
        }

        return selected;
    }

    // check that the qty entered by the user is not empty and can be parsed,
    // as a float for parts and as an integer otherwise.
    private boolean validateQuantity() {
        // Returns true when there is no search panel. Otherwise the quantity text must be
        // non-empty and must parse.
        boolean valided = true;
        if (openByDesignNamePanel != null) {
            String qty = openByDesignNamePanel.qtyField.getText();
            if (qty != null && qty.length() > 0) {

                // determine if we deal with integral value or float value 
                boolean isFloatValue = false;
                // Parts (add mode 1 or replace-part) take a decimal quantity; designs take a whole
                // number. For example, "2.5" passes in part mode but fails Integer.parseInt in
                // design mode, and "" always fails.
                if ((addCmpPanel != null && addCmpPanel.mode == 1) ||
                     replacePartPanel != null) {
                    isFloatValue = true;
                }

                try {
                    if (isFloatValue)
                        Float.parseFloat(qty);
                    else
                        Integer.parseInt(qty);
                } catch (Exception ex) {
                    valided = false;
                }
            } else {
                valided = false;
            }
        }

        return valided;
    }

    /*
     *  convenience method to get the item of the selected row
     *
     */
    public IMANComponentItem getItem() {
        IMANComponentItem item = null;
        IMANComponent comp = null;

        // Prefers the search panel's selection and falls back to the table's own only when that
        // returns null, not when it is empty. Returns the first selected item; revisions and other
        // types are skipped, giving null when no item is selected.
        InterfaceAIFComponent[] selectedComps = (openByDesignNamePanel == null ? null :
                openByDesignNamePanel.getSelectedComponents());
        if (selectedComps == null) {
            selectedComps = componentTable.getSelectedComponents();
        }

        if (selectedComps != null) {
            for (int i = 0 ; item == null && i < selectedComps.length ; i ++) {
                if (selectedComps[i] instanceof IMANComponentItem) {
                    item = (IMANComponentItem) selectedComps[i];
                }
            }
        }
        return item;
    }

    /**
     * Nothing to do when the step is finished.
     */
    @Override
    public void performAction(StepPanelManager tmp) throws Exception {
    }

    @Override
    public String selectedStatus() {
        // Returns null while the step is not ready. Otherwise it builds "<componentRevision text>
        // <revision> / <rule name>", for example "... A/1 / All Revisions".
        if (!isReady()) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        buf.append(registry.getString("componentRevision"));
        buf.append(" ");
        buf.append(getItemRevision());
        buf.append(" / ");
        buf.append(getRevisionRuleName());
        return buf.toString();
    }

    /**
     * Only the first selected row counts, and only if it is an item revision; otherwise null.
     */
    public IMANComponentItemRevision getItemRevision() {
        IMANComponentItemRevision revision = null;

        InterfaceAIFComponent[] comps =
                revisionTable.getSelectedComponents();
        if (comps != null && comps.length > 0) {
            if ((IMANComponent) comps[0] instanceof IMANComponentItemRevision) {
                revision = (IMANComponentItemRevision) comps[0];
            }
        }
        return revision;
    }

    /**
     * Old rows are removed at once, so the previous item's revisions are not shown while the load
     * waits in the session queue.
     */
    protected void getRevisions(short which, IMANComponent rule) {
        if (revisionTable != null && revisionTable.getRowCount() > 0) {
            revisionTable.removeAllRows();
        }

        session.queueOperation(new LoadRevisionOperation(
                registry.getString("loadingRevisions"), which, rule));
    }

    protected void loadRevisionRuleComboBox() {

        // Queued on the session like the revision loads. While it runs, revisionList and
        // revisionTable show the wait cursor.
        session.queueOperation(new AbstractAIFOperation(registry.getString("loadingRevRule")) {

            protected IMANComponent[] revRules = null;

            @Override
            public void executeOperation() {
                revisionList.setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                revisionTable.setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    // Reads every instance of the RevisionRule type; on failure the error is shown
                    // and revRules stays null.
                    revRules = session.getTypeService().getTypeComponent("RevisionRule").extent();
                } catch (IMANException ex) {
                    ex.printStackTrace();
                    MessageBox.post(ex);
                }

                // With no rules the cursors are reset and the combo keeps only the all-revisions
                // entry.
                if (revRules == null) {
                    revisionList.setCursor(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    revisionTable.setCursor(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }

                // The combo is changed through invokeLater, and rules are appended after index 0,
                // so the all-revisions rule stays intact.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        int len = revRules.length;
                        for (int i = 0; i < len; i++) {
                            revisionRuleComboBox.addItem(revRules[i]);
                        }
                        revisionList.setCursor(
                                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        revisionTable.setCursor(
                                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }

        });
    }

    protected String getRevisionRuleName() {
        // Index 0 gives a fixed English text rather than the registry's allRevisions string.
        // Otherwise the selected rule's string form is returned, or "null" when nothing is
        // selected.
        if (revisionRuleComboBox != null &&
                revisionRuleComboBox.getSelectedIndex() == 0) {
            return "All Revisions";
        }

        IMANComponentRevisionRule rule =
                (IMANComponentRevisionRule) revisionRuleComboBox.getSelectedItem();
        return rule + "";
    }

    /**
     * One queued load of revisions for the selected item. type picks the query and revRule is used
     * only for CONFIGURED. The rev results are read later by the runnable posted to the event
     * thread.
     */
    protected class LoadRevisionOperation extends AbstractAIFOperation {

        protected short type;
        protected IMANComponent revRule;
        protected IMANComponentItem item;

        IMANComponentItemRevision[] rev;

        public LoadRevisionOperation(String name, short which, IMANComponent rule) {
            super(name);
            type = which;
            revRule = rule;
            rev = null;
        }

        @Override
        public void executeOperation() {
            revisionList.setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            revisionTable.setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // should now contain an item
            item = getItem();

            // With no item the cursors are reset and nothing else changes; the table was already
            // cleared in getRevisions and the status text keeps its old value.
            if (item == null) {
                revisionList.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                revisionTable.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            try {
                switch (type) {
                    case RELEASED: {
                        rev = item.getReleasedItemRevisions();
                    }
                    break;

                    case INPROCESS: {
                        rev = item.getInProcessItemRevisions();
                    }
                    break;

                    case WORKING: {
                        rev = item.getWorkingItemRevisions();
                    }
                    break;

                    case CONFIGURED: {
                        // A null rule, or an item with no revision configured by the rule, leaves
                        // rev null, so the status shows 0 found.
                        if (revRule != null) {
                            IMANComponentItemRevision confrev =
                                    item.getConfiguredItemRevision(revRule);
                            if (confrev != null) {
                                rev = new IMANComponentItemRevision[1];
                                rev[0] = confrev;
                            }
                        }
                    }
                    break;

                    case ALL: {
                        // Every entry of the item's revision_list reference property is copied in
                        // order into a revision array.
                        IMANComponent[] rev1 = item.getIMANProperty("revision_list").getReferenceValueArray();
                        if (rev1 != null) {
                            rev = new IMANComponentItemRevision[rev1.length];
                            for (int i = 0; i < rev1.length; i++) {
                                rev[i] = (IMANComponentItemRevision) rev1[i];
                            }
                        }
                    }
                    break;

                    default:
                    break;

                }
            } catch (IMANException ex) {
                ex.printStackTrace();
                MessageBox.post(ex);
                setMessageText("0 " + registry.getString("numberFound"));
                revisionList.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                revisionTable.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            if (rev == null || rev.length == 0) {
                setMessageText("0 " + registry.getString("numberFound"));
                revisionList.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                revisionTable.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // The table is filled through invokeLater. With 3 revisions the status reads "3
            // <numberFound text>".
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    int len = rev.length;
                    setMessageText(len + " " + registry.getString("numberFound"));
                    // Cleared again here, so when two loads run back to back only the rows of the
                    // last one remain.
                    revisionTable.removeAllRows();

                    for (int i = 0; i < len; i++) {
                        try {
                            revisionTable.addRow(rev[i]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A single revision is selected automatically, so the user does not need to
                    // pick it.
                    if (revisionTable.getRowCount() == 1) {
                        revisionTable.setSelected(revisionTable.getRowLines(0, 0));
                    }

                    revisionTable.validate();

                    // In replace-component mode the row equal to the replaced line's revision is
                    // selected. If none matches, index stays 0 and the first row is selected.
                    if (replaceCmpPanel != null) {
                        try {
                            IMANComponentBOMLine bline = (IMANComponentBOMLine) replaceCmpPanel.selectedBOMLine;
                            IMANComponentItemRevision itemRev = bline.getItemRevision();
                            int index = 0;
                            for (int i = 0; i < revisionTable.getRowCount(); i++) {
                                IMANComponentItemRevision comp = (IMANComponentItemRevision) revisionTable.getRowComponent(i);
                                if (comp.equals(itemRev)) {
                                    index = i;
                                    break;
                                }
                            }
                            revisionTable.setRowSelectionInterval(index, index);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }

                    //select the revision passed in via setSelection when running in My Navigator
                    if (addCmpPanel != null && session.getCurrentApplication().getTitle().compareToIgnoreCase("My Navigator") == 0) {
                        try {
                            int index = 0;
                            for (int i = 0; i < revisionTable.getRowCount(); i++) {
                                boolean bBreakOutterLoop = false;
                                IMANComponentItemRevision comp = (IMANComponentItemRevision) revisionTable.getRowComponent(i);
                                for (int j = 0; j < itemRevToBeSelected.length; j++) {
                                	if (comp.equals(itemRevToBeSelected[j])) {
                                        index = i;
                                        bBreakOutterLoop = true;
                                        break;
                                    }
                                }
                                if (bBreakOutterLoop) {
                                    break;
                                }
                            }
                            revisionTable.setRowSelectionInterval(index, index);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }

                    revisionTable.setCursor(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }

    }

    /**
     * Also called from the operation before it posts to the event thread, for the 0 found cases.
     */
    protected void setMessageText(String text) {
        messageText.setText(text);
        messageText.validate();
        messageText.repaint();
    }

    public void refreshComponentPanel() {
        // Removes the selected item row, selects the first remaining row and empties the revision
        // table. The row is selected in code, which fires none of this class's mouse listeners, so
        // no revisions are reloaded until the user clicks or changes the rule.
        componentTable.removeRow(componentTable.getSelectedRow());
        componentTable.revalidate();
        componentTable.repaint();

        if (componentTable.getRowCount() > 0) {
            componentTable.setRowSelectionInterval(0, 0);
        }

        // we also need to remove records in the second table
        revisionTable.removeAllRows();
        revisionTable.revalidate();
        revisionTable.repaint();

    }

    /**
     * With no revision selected, isReady returns false until the user picks a revision again.
     */
    public void validateComponentPanelButtons() {
        // clear the selection in the revision table
        revisionTable.clearSelection();
        revisionTable.revalidate();
        revisionTable.repaint();

    }

    // Adds the item of the given bom line to the top table, selects it and,
    // if "all revisions" is chosen, loads its revisions.
    private void setSelectedDesign(IMANComponentBOMLine top) {
        // Adds the line's item and selects row 0. Revisions are loaded only when the combo is on
        // its all-revisions entry, which is the entry selected after construction because it is
        // added first.
        if (top == null) {
            return;
        }

        if (componentTable != null) {
            try {
                IMANComponentItem item = top.getItem();
                componentTable.addRow(item);
                int[] row = {0};
                componentTable.setSelected(componentTable.getRowLines(row));
                componentTable.assignColumnRenderer();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (revisionRuleComboBox != null && revisionRuleComboBox.getSelectedIndex() == 0) {
            getRevisions(ALL, null);
        }
    }

    private void initializeRevRuleCombo() {
        // Any combo change reloads revisions for the selected item under the new rule.
        revisionRuleComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRevisionRuleAndAddRows();
            }
        });

        // The default renderer's text is kept, and the icon for the value's type is added.
        revisionList.setCellRenderer(
                new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value,
                            int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value,
                                index, isSelected, cellHasFocus);
                        setIcon(IMANTypeRenderer.getIcon(value, true));
                        return this;
                    }
                });
    }

    // get quantity from the OpenByDesignNamePanel.
    protected int getQuantity() {
        // Delegates to the search panel, which turns its quantity text into an int;
        // validateQuantity only checks that the text parses.
        return openByDesignNamePanel.getQuantity();
    }
}
