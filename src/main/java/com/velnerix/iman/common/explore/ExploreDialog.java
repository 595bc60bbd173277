/*
 * Shows the chosen components in a modal checkbox tree and returns the components the user checks
 * beneath them. The constructor turns each BOM line or item revision into a context tagged
 * "explore" and records the starting components in originalCompVector. ExploreTree loads children
 * on demand, inserting relation-named pseudo folders under items and revisions, and marks each
 * newly loaded node by testing it against the type/relation rule table. Loading, select-all,
 * refresh and OK run as operations queued on the session; the last three register this dialog as
 * listener, so startOperation and endOperation swap OK/Cancel for Stop. OK saves the rules as the
 * "Selection Criteria" preference, fires the selection as a property change and disposes the
 * dialog.
 */
package com.velnerix.iman.common.explore;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCheckRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class provides an explore Dialog which facilitate user to explore
 * all the relation under the selected components.
 */

public class ExploreDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {

    /**
     * Owner window for every MessageBox the dialog posts, including those posted later from
     * invokeLater runnables.
     */
    protected Frame parent=null;
    protected IMANSession session=null;
    protected ExploreTree exploreTree;
    protected JTable ruleTable;
    protected JPanel rightPanel;
    protected DefaultTableModel ruleTableModel;
    protected JButton addRuleButton, removeRuleButton;
    protected JButton refreshTreeButton;
    protected JComboBox typeComboBox;
    protected JComboBox relationComboBox;
    protected JButton okButton, cancelButton, stopButton;
    /**
     * Normalized copy of the contexts passed in, at the same indexes; ExploreTree.getChildren
     * returns this array as the root's children, so each entry becomes a level-1 node.
     */
    protected AIFComponentContext aifComponentContext[];
    /**
     * Starting components. For contexts tagged "explore" the parent component is stored, otherwise
     * the component itself. These nodes are always checked, have their check box disabled and are
     * left out of the returned selection.
     */
    protected Vector originalCompVector;
    /**
     * Set only by the Stop button and cleared by startOperation and endOperation. expandBelow,
     * expandLevelNode, getSelectedComponents and RefreshTreeOperation read it and stop early once
     * it is set.
     */
    protected boolean abortRequest=false;

    /**
     * Ten spaces that separate type from relation in each stored preference string. readPreference
     * splits at the first occurrence, so "T" + these spaces + "R" yields index 1, type "T" and
     * relation "R".
     */
    public static final String SPACES_FOR_USER_PREFERENCES = "          ";

    /**
     * Builds normalized contexts from the caller's contexts, records the starting components and
     * then builds the UI. The array passed in must not be null, and none of its entries may be
     * null.
     */
    public ExploreDialog (Frame parent, IMANSession session, AIFComponentContext[] aifComponentContexts) {
        super(parent, true);
        this.parent=parent;
        this.session=session;
        // Same length as the input, so entry i always describes input i, whether it was converted
        // or copied.
        this.aifComponentContext = new AIFComponentContext[aifComponentContexts.length];
        for (int i=0; i<aifComponentContexts.length; i++) {
            try {
                InterfaceAIFComponent comp = aifComponentContexts[i].getComponent();
                // GDE lines are BOM lines too, but they are excluded here and fall through to the
                // plain copy in the else branch.
                if (comp instanceof IMANComponentBOMLine && !(comp instanceof IMANComponentGDELine))
                {
                    IMANComponentBOMLine bomLine = (IMANComponentBOMLine) comp;
                    // A BOM line becomes a context tagged "explore" that is built from its item
                    // revision and its item. ExploreTree.getChildren recognizes this tag at level
                    // 1 and shows the revision beneath the item node.
                    this.aifComponentContext[i] = new AIFComponentContext(bomLine.getItemRevision(), bomLine.getItem(), "explore");
                }
                else if (comp instanceof IMANComponentItemRevision)
                {
                    IMANComponentItemRevision compRev = (IMANComponentItemRevision) comp;
                    // A bare item revision is rebuilt the same way so that it also appears beneath
                    // its item in the tree.
                    this.aifComponentContext[i] = new AIFComponentContext(compRev, compRev.getItem(), "explore");
                }
                else
                    this.aifComponentContext[i] = aifComponentContexts[i];
            }
            catch (IMANException exp)
            {
                // When the revision or item cannot be fetched, the context is kept unchanged and
                // the error is shown. The loop then goes on with the next entry.
                this.aifComponentContext[i] = aifComponentContexts[i];
                MessageBox.post(this.parent, exp);
                if (Debug.isOn("explore"))
                    exp.printStackTrace();
            }
        }

        // store the component vector
        originalCompVector = new Vector();
        for (int i=0; i<this.aifComponentContext.length; i++)
        {
            // The null check guards contexts that carry no context value. Only the "explore" tag
            // selects the parent component.
            if (this.aifComponentContext[i].getContext()!=null &&
                this.aifComponentContext[i].getContext().equals("explore"))
                originalCompVector.add(this.aifComponentContext[i].getParentComponent());
            else
                originalCompVector.add(this.aifComponentContext[i].getComponent());
        }
        // Runs after the contexts and originalCompVector exist, because the tree and its renderer
        // read both.
        initializeDlg();
    }

    /**
     * Lays out the tree on the left and the rule table on the right, wires the cell editors and
     * button listeners, and finally queues the loading of the type and relation lists.
     */
    private void initializeDlg ()
    {
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("dialog.TITLE"));
        // create left panel
        exploreTree = new ExploreTree(registry.getString("root.TITLE"), session);
        // With the root hidden, the normalized contexts show as the top rows, which sit at tree
        // level 1. The level tests in getChildren count from there.
        exploreTree.setRootVisible(false);
        JScrollPane scrollPane = new JScrollPane(exploreTree);
        scrollPane.setPreferredSize(new Dimension(220, 200));
        JButton selectAllButton = new JButton(registry.getImageIcon("selectAll.ICON"));
        selectAllButton.setMargin(new Insets(0, 0, 0, 0));
        selectAllButton.setFocusPainted(false);
        selectAllButton.setToolTipText(registry.getString("selectAll.TIP"));
        JPanel leftButtonPanel = new JPanel(new HorizontalLayout(2,2,2,2,2));
        leftButtonPanel.add("right.nobind", selectAllButton);
        JPanel leftPanel = new JPanel(new VerticalLayout(2,2,2,2,2));
        leftPanel.add("unbound.bind.left.top", scrollPane);
        leftPanel.add("bottom.right.nobind", leftButtonPanel);

        // create right panel
        String[] columnNames = {
            registry.getString("type"),
            registry.getString("relation")
        };
        // Two columns and zero rows. Rows come from readPreference, the add button and
        // updateRuleTable; every cell holds a String.
        ruleTableModel = new DefaultTableModel(columnNames, 0);
        ruleTable = new JTable(ruleTableModel);
        JScrollPane ruleScrollPane = new JScrollPane(ruleTable);
        ruleScrollPane.setPreferredSize(new Dimension(100, 200));
        ruleScrollPane.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(),
                             registry.getString("ruleTitle")));
        addRuleButton = new JButton(registry.getImageIcon("add.ICON"));
        addRuleButton.setMargin(new Insets(0, 0, 0, 0));
        addRuleButton.setFocusPainted(false);
        addRuleButton.setToolTipText(registry.getString("addRule.TIP"));
        removeRuleButton = new JButton(registry.getImageIcon("remove.ICON"));
        removeRuleButton.setMargin(new Insets(0, 0, 0, 0));
        removeRuleButton.setFocusPainted(false);
        removeRuleButton.setToolTipText(registry.getString("removeRule.TIP"));
        refreshTreeButton = new JButton(registry.getImageIcon("refresh.ICON"));
        refreshTreeButton.setMargin(new Insets(0, 0, 0, 0));
        refreshTreeButton.setFocusPainted(false);
        refreshTreeButton.setToolTipText(registry.getString("refreshTree.TIP"));
        JPanel rightButtonPanel = new JPanel(new HorizontalLayout(2,2,2,2,2));
        rightButtonPanel.add("left.nobind.left.top", refreshTreeButton);
        rightButtonPanel.add("right.nobind.left.top", removeRuleButton);
        rightButtonPanel.add("right.nobind.left.top", addRuleButton);
        rightPanel = new JPanel(new VerticalLayout());
        rightPanel.add("unbound.bind.left.top", ruleScrollPane);
        rightPanel.add("bottom.bind.right.top", rightButtonPanel);

        // create center panel
        SplitPane centerPanel = new SplitPane(0);
        centerPanel.setRightComponent(rightPanel);
        centerPanel.setLeftComponent(leftPanel);
        // Gives the tree 60 percent of the split width.
        centerPanel.setDividerLocation(0.6);

        // create bottom panel
        okButton = new JButton(registry.getString("ok"));
        cancelButton = new JButton(registry.getString("cancel"));
        stopButton = new JButton(registry.getString("stop"));
        stopButton.setVisible(false);
        JPanel bottomPanel = new JPanel(new ButtonLayout());
        bottomPanel.add(okButton);
        bottomPanel.add(cancelButton);
        bottomPanel.add(stopButton);

        // create main content panel
        JPanel cp = new JPanel(new VerticalLayout());
        cp.add("top.nobind.left", new JLabel(registry.getImageIcon("explore.ICON")));
        cp.add("top", new Separator());
        cp.add("unbound.bind", centerPanel);
        cp.add("bottom", bottomPanel);
        cp.add("bottom", new Separator());

        // Final touch
        getContentPane().add(cp);
        pack();
        centerToScreen(1.3, 1, 0.4);

        // Each column shares a single combo box editor. loadTypeRelations fills the combos later,
        // so the choices appear only after that operation runs.
        typeComboBox = new JComboBox();
        relationComboBox = new JComboBox();
        TableColumn tc;
        DefaultCellEditor tce;
        for (int i=0; i<2; i++)
        {
            tc = ruleTable.getColumnModel().getColumn(i);
            if (i == 0) // Type column
                tce = new DefaultCellEditor(typeComboBox);
            else // Relation column
                tce = new DefaultCellEditor(relationComboBox);
            // Editing starts on a double click, so a single click only selects the row that the
            // remove button acts on.
            tce.setClickCountToStart(2);
            tc.setCellEditor(tce);
        }

        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                okPressed();
            }
        } );

        cancelButton.addActionListener(new IC_DisposeActionListener());
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag stops the expansion loops at their next check. The tree then collapses
                // rows 0 to n-1, where n is the root's child count.
                abortRequest = true;
                int nchildren = exploreTree.getRootNode().getChildCount();
                for (int i=0; i<nchildren; i++)
                {
                    exploreTree.collapseRow(i);
                }
            }
        });

        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllPressed();
            }
        });

        addRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Appends a row of two empty strings. Until it is edited,
                // getRelationTypeSettingFromTable sees type "" with relation "".
                Vector row=new Vector();
                row.add("");
                row.add("");
                ruleTableModel.addRow(row);
                int selectRow = ruleTable.getRowCount()-1;
                // Selects the new last row and scrolls it into view.
                setSelectedRow(selectRow);
            }
        });

        removeRuleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stops any cell edit in progress first, so the edited value is committed before
                // rows are removed.
                TableCellEditor tce = ruleTable.getCellEditor();
                if (tce != null)
                    tce.stopCellEditing();
                int[] rows = ruleTable.getSelectedRows();
                if (rows == null || rows.length == 0)
                    return;
                // remove from the last row so the remaining indices stay valid
                for (int i=rows.length-1; i>=0; i--)
                {
                    ruleTableModel.removeRow(rows[i]);
                }
                ruleTable.validate();
                ruleTable.repaint();
            }
        });

        refreshTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshTreePressed();
            }
        });

        // load the type and relation name
        loadTypeRelations();
    }

    /**
     * Listener callback fired when a queued operation with this dialog as listener starts. It
     * clears a stale stop request and shows only the Stop button.
     */
    public void startOperation (String name)
    {
        abortRequest=false;
        okButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
    }

    /**
     * Listener callback for the end of such an operation. It restores OK and Cancel, hides Stop
     * and clears the flag.
     */
    public void endOperation ()
    {
        abortRequest=false;
        okButton.setVisible(true);
        cancelButton.setVisible(true);
        stopButton.setVisible(false);
    }

    /**
     * Queues the work that saves rules and collects the selection. This dialog listens, so Stop is
     * offered while the tree expands.
     */
    public void okPressed ()
    {
        Registry registry = Registry.getRegistry(this);
        OkOperation op = new OkOperation(registry.getString("gettingSelection"));
        op.addOperationListener(this);
        session.queueOperation(op);
    }

    // after ok is pressed, this is called to get all the selected components
    public AIFComponentContext[] getSelectedComponents ()
    {
        // expand all the node
        expandAllExploreTree();
        if (abortRequest)
        {
            if (Debug.isOn("explore"))
                System.out.println("Selected Comps: abort requested, return null");
            return null;
        }
        // get the whole tree first
        AIFTreeNode rootNode = exploreTree.getRootNode();
        Vector treeNodes = new Vector();
        getAllTreeNodes(rootNode, treeNodes);

        // loop through objects to check whether it's selected.
        Vector selectedComps = new Vector(); //contains all the selected componnets
        for (int i=0; i<treeNodes.size(); i++)
        {
            AIFTreeNode tn = (AIFTreeNode) treeNodes.elementAt(i);
            // Client data holds the check state, with Boolean.TRUE meaning checked. Nodes that
            // were never marked have null and are skipped.
            Boolean selected=(Boolean)tn.getClientData();
            if (selected != null && selected.booleanValue() &&
                tn.getComponent() instanceof IMANComponent &&
                !originalCompVector.contains(tn.getComponent())) // already there
            {
                // The context component is collected instead of the plain component, so the caller
                // also learns the relation through which each object was reached.
                selectedComps.addElement ( ((AIFTreeNode)treeNodes.elementAt(i)).getContextComponent() );
            }
        }
        if (Debug.isOn("explore"))
        {
            DebugUtilities.printVector("Selected Comps: ", selectedComps, false);
        }

        AIFComponentContext[] compContexts = new AIFComponentContext[selectedComps.size()];
        compContexts = (AIFComponentContext[]) selectedComps.toArray(compContexts);
        
        return compContexts;
    }

    /**
     * Selects the given row and scrolls it into view. Indexes outside 0 to rowCount-1 are ignored.
     */
    protected void setSelectedRow(int row)
    {
        int numRows = ruleTable.getRowCount();
        if (row>=0 && row<numRows)
        {
            ruleTable.setRowSelectionInterval(row, row);
            Rectangle rowB = ruleTable.getCellRect(row, 0, true);
            ruleTable.scrollRectToVisible(rowB);
            ruleTable.validate();
            ruleTable.repaint();
        }
    }

    /**
     * Queues an operation that reads every type name and every ImanRelation type from the type
     * service. It adds them, sorted and after a leading "Any", to the two combo editors, then
     * loads the saved rules into the table.
     */
    protected void loadTypeRelations ()
    {
        final Registry registry = Registry.getRegistry(this);
        AbstractAIFOperation op = new AbstractAIFOperation(registry.getString("loadTypeRelation")) 
        {
            public void executeOperation ()
            {
                if (Debug.isOn("explore"))
                {
                    System.out.println("loadTypeRelations::begin");
                }
                // The combos are disabled and the wait cursor is shown while loading. The finally
                // block undoes both, even when the type service fails.
                typeComboBox.setEnabled (false);
                relationComboBox.setEnabled (false);
                rightPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    IMANTypeService service = session.getTypeService();
                    final Vector types=ArraySorter.sort(service.getTypeNames());
                    final Vector relations=ArraySorter.sort(service.getTypes("ImanRelation"));
                    
                    // Items are added on the Swing event thread through invokeLater, so the combos
                    // fill after this method has continued.
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run ()
                        {
                            // "Any" is always the first choice, whether or not types were found;
                            // setSelected treats it as a wildcard.
                            typeComboBox.addItem("Any");
                            if (types != null && types.size()>0)
                            {
                                for (int i=0; i<types.size(); i++)
                                    typeComboBox.addItem(types.elementAt(i));
                            }
                        }
                    });
                    
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run ()
                        {
                            relationComboBox.addItem("Any");
                            if (relations != null && relations.size()>0)
                            {
                                for (int i=0; i<relations.size(); i++)
                                    relationComboBox.addItem(relations.elementAt(i).toString());
                            }
                        }
                    });
                    
                }
                catch (final IMANException exp)
                {
                    if (Debug.isOn("explore"))
                        exp.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            MessageBox.post(parent, exp);
                        }
                    });
                    // Returns after the finally block runs, so no saved rules are loaded when the
                    // type lists could not be read.
                    return;
                }
                finally
                {
                    rightPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    typeComboBox.setEnabled (true);
                    relationComboBox.setEnabled (true);
                }
                if (Debug.isOn("explore"))
                {
                    System.out.println("loadTypeRelations::end");
                }
                session.setStatus(registry.getString("loadRules"));
                //read in user preference and add the rules in the table
                readPreference();
            }
        };
        session.queueOperation(op);
    }

    // This method return a HashMap representing the content of the table.
    // the key is a type, value is a list of relation.
    // If return null, it means no rule,
    // if a key 'Any' exist, then the value will be all the relations, or
    // a 'Any' to represent all the relations.
    protected HashMap getRelationTypeSettingFromTable ()
    {
        // Example: rows (A,R1), (A,R2), (B,Any) and (A,R1) give {A=[R1,R2], B=[Any]}. Duplicate
        // pairs collapse, and relations keep their first-seen order. A new map is built on every
        // call, so edits made since the last call take effect.
        int numRows = ruleTableModel.getRowCount();
        if (numRows == 0)
        {
            if (Debug.isOn("explore"))
                System.out.println("Rule table is empty.");
            return null;
        }
        HashMap t2r = new HashMap();
        for (int i=0; i<numRows; i++)
        {
            String iType=(String)ruleTableModel.getValueAt(i, 0);
            String iRelation= (String) ruleTableModel.getValueAt(i, 1);
            if (!t2r.containsKey(iType))
            {
                Vector relVector = new Vector();
                relVector.addElement(iRelation);
                t2r.put(iType, relVector);
            }
            else
            {
                Vector relVector = (Vector) t2r.get(iType);
                if (relVector!=null && !relVector.contains(iRelation))
                {
                    relVector.addElement(iRelation);
                    t2r.put(iType, relVector);
                }
            }
        }
        if (Debug.isOn ("explore"))
        {
            Object[] keys = t2r.keySet().toArray();
            for (int i=0; i<keys.length; i++)
            {
                System.out.print("Type="+keys[i]);
                Vector v = (Vector) t2r.get(keys[i]);
                DebugUtilities.printVector("", v, false);
            }
        }
        return t2r;
    }

    /**
     * Sets a node's check state from the rules and returns the same node. Nodes with no
     * IMANComponent are untouched. Starting components are always TRUE, and a null rule map makes
     * every other node FALSE.
     */
    protected AIFTreeNode setSelected (AIFTreeNode node, HashMap t2r)
    {
        InterfaceAIFComponent comp = node.getComponent();
        if (comp == null || (!(comp instanceof IMANComponent)))
            return node;
        if (originalCompVector.contains(comp))
        {
            // always selected if it's original one
            node.setClientData(Boolean.TRUE);
            return node;
        }
        if (t2r==null)
        {
            node.setClientData(Boolean.FALSE);
            return node;
        }
        else
        {
            // The relation is taken from the node's context, meaning the relation or pseudo folder
            // name under which the node was loaded.
            String compRelation=node.getContextComponent().getContext().toString();
            String type = ((IMANComponent) comp).getType();
            // if it's 'any' type, just check its relation
            if (t2r.containsKey("Any"))
            {
                Vector vector = (Vector) t2r.get("Any");
                if (vector.contains("Any"))
                {
                    node.setClientData(Boolean.TRUE);
                    return node;
                }
                else if (vector.contains(compRelation))
                {
                    node.setClientData(Boolean.TRUE);
                    return node;
                }
            }
            // it's not Any
            if (t2r.containsKey(type))
            {
                Vector vector = (Vector) t2r.get(type);
                if (vector.contains("Any")) // any relation under it
                {
                    node.setClientData(Boolean.TRUE);
                }
                else if (vector.contains(compRelation)) // the relation is in the vector
                {
                    node.setClientData(Boolean.TRUE);
                }
                else // not in the list, not selected, default false
                {
                    node.setClientData(Boolean.FALSE);
                }
            }
            else
            {
                node.setClientData(Boolean.FALSE);
            }
            return node;
        }
    }

    /**
     * Queues RefreshTreeOperation with this dialog as listener, so the Stop button can end the
     * expansion.
     */
    protected void refreshTreePressed()
    {
        RefreshTreeOperation op = new RefreshTreeOperation(Registry.getRegistry(this).getString("updatingTree"));
        op.addOperationListener(this);
        session.queueOperation(op);
    }

    /**
     * Called when the user checks a box. It appends a (type, relation) row unless the table
     * already holds that exact type with that relation. "Any" rows are not counted, so rules
     * {Any=[Any]} still gain a row for type T and relation R.
     */
    protected void updateRuleTable (AIFTreeNode node)
    {
        InterfaceAIFComponent comp = node.getComponent();
        if (comp == null || (!(comp instanceof IMANComponent)))
            return;
        // Nodes with no context, such as top-level nodes that kept their input context, add no
        // rule.
        if (node.getContextComponent().getContext()==null)
            return;
        String type = ((IMANComponent) comp).getType();
        String relation = node.getContextComponent().getContext().toString();

        boolean addRule = false;
        HashMap ruleMap = getRelationTypeSettingFromTable();
        if (ruleMap==null || (!ruleMap.containsKey(type)))
        {
            addRule = true;
        }
        else
        {
            Vector relVector = (Vector) ruleMap.get(type);
            if (!relVector.contains(relation)) { addRule = true; }
        }
        if (addRule)
        {
            Vector row = new Vector(2);
            row.addElement(type);
            row.addElement(relation);
            ruleTableModel.addRow(row);
            ruleTable.revalidate();
        }
    }

    /**
     * Queues SelectionAllOperation with this dialog as listener.
     */
    protected void selectAllPressed ()
    {
        Registry registry = Registry.getRegistry(this);
        SelectionAllOperation op = new SelectionAllOperation(registry.getString("selectingAll"));
        op.addOperationListener(this);
        session.queueOperation(op);
    }

    /**
     * Saves the rule table as the "Selection Criteria" string array, one "type + spaces +
     * relation" entry per pair. An empty table stores null. Entries follow HashMap key order, not
     * table row order.
     */
    protected void setPreferences ()
    {
        HashMap ruleTable = getRelationTypeSettingFromTable();
        try
        {
            IMANPreferenceService service = session.getPreferenceService();
            if (ruleTable == null)
            {// no rule defined,
                service.setStringArray(IMANPreferenceService.IMAN_preference_all,
                    "Selection Criteria", null);
            }
            else
            {// aggregate the all the types together
                Vector pref = new Vector();
                Object[] keys = ruleTable.keySet().toArray();
                for (int i=0; i<keys.length; i++)
                {
                    Vector relVector = (Vector) ruleTable.get(keys[i]);
                    if (relVector != null && relVector.size()>0)
                    {
                        for (int p=0; p<relVector.size(); p++)
                        {
                            // The same separator is used by readPreference, so changing
                            // SPACES_FOR_USER_PREFERENCES makes earlier saved entries unreadable.
                            String prefString = keys[i]+SPACES_FOR_USER_PREFERENCES+relVector.elementAt(p);
                            if (!pref.contains(prefString))
                                pref.addElement(prefString);
                        }
                    }
                }
                if (Debug.isOn("explore"))
                {
                    DebugUtilities.printVector("SetPref: ", pref, false);
                }
                String[] prefArray = new String [pref.size()];
                prefArray = (String[]) pref.toArray(prefArray);
                service.setStringArray(IMANPreferenceService.IMAN_preference_all,
                                       "Selection Criteria", prefArray);
            }
        }
        catch (final IMANException exp)
        {
            if (Debug.isOn("explore"))
                exp.printStackTrace();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageBox.post(parent, exp);
                }
            });
        }
    }

    /**
     * Appends one table row for each stored "Selection Criteria" entry. Rows are added directly to
     * the model, so existing rows stay and repeated calls would duplicate them.
     */
    protected void readPreference ()
    {
        String[] strArray = null;
        String[] types = null;
        String[] relations = null;
        try
        {
            IMANPreferenceService service = session.getPreferenceService();
            strArray=service.getStringArray(
                IMANPreferenceService.IMAN_preference_all, "Selection Criteria");
            if (Debug.isOn("explore"))
            {
                DebugUtilities.printArray("ReadRef: " , strArray, false);
            }
            if (strArray == null || strArray.length == 0)
            {
                if (Debug.isOn("explore"))
                    System.out.println("readPreference: no rules");
                return;
            }
            types = new String[strArray.length];
            relations= new String[strArray.length];
            int index=0;
            for (int i=0; i<strArray.length; i++)
            {
                // Splits at the first separator. An index below 1 means there is no separator or
                // the type is empty, and that entry is skipped. The relation is everything after
                // the ten spaces, so "T" + spaces + "R" gives T and R.
                index=strArray[i].indexOf(SPACES_FOR_USER_PREFERENCES);
                if (index < 1) // something wrong
                    continue;
                types[i]=strArray[i].substring(0, index);
                relations[i]=strArray[i].substring(index+SPACES_FOR_USER_PREFERENCES.length());
                if (Debug.isOn("explore"))
                    System.out.println("Type="+types[i]+"  Relation="+relations[i]);
                Vector row = new Vector(2);
                row.addElement(types[i]);
                row.addElement(relations[i]);
                ruleTableModel.addRow(row);
            }
            ruleTable.revalidate();
        }
        catch (final Exception exp)
        {
            if (Debug.isOn("explore"))
                exp.printStackTrace();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MessageBox.post(parent, exp);
                }
            });
        }
    }

    /**
     * Appends root and then its descendants in pre-order. It only visits children already loaded
     * into the tree, which is why callers expand the whole tree first.
     */
    protected void getAllTreeNodes (TreeNode root, Vector nodes)
    {
        if (root==null) return;
        nodes.addElement(root);
        int cc=root.getChildCount();
        for (int i=0; i<cc; i++)
        {
            getAllTreeNodes (root.getChildAt(i), nodes);
        }
    }

    /**
     * Expands every top-level node and everything below it, loading children that have not been
     * loaded yet. It runs inside queued operations and stops early once Stop is pressed.
     */
    protected void expandAllExploreTree()
    {
        if (Debug.isOn("explore"))
            System.out.println("expandAllExploreTree::begin");
        exploreTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        AIFTreeNode root=exploreTree.getRootNode();
        int nodeCount=root.getChildCount();
        TreePath[] paths=new TreePath[nodeCount];
        for (int i=0; i<nodeCount; i++)
        {
            paths[i]=((AIFTreeNode)root.getChildAt(i)).getTreePath();
        }
        exploreTree.expandBelow(paths);
        exploreTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (Debug.isOn("explore"))
            System.out.println("expandAllExploreTree::end");
    }
    
    // get related component and we need to filter it using preference
    protected AIFComponentContext[] getChildrenComponents (IMANComponent comp)
    {
        Vector tmpRelated=new Vector();
        try {
            AIFComponentContext[] vecs=comp.getRelated();
            if (vecs==null || vecs.length==0)
                return null;
            IMANPreferenceService service = session.getPreferenceService();
            String[] prefValues =
                service.getStringArray(IMANPreferenceService.IMAN_preference_all,
                                       comp.getType()+ "_DefaultChildProperties");
            if (prefValues==null || prefValues.length==0)
            { // no preference, if Item, use Item_DefaultChildProperties
                String SpePref = null;
                if (comp instanceof IMANComponentItem)
                    SpePref = "Item_DefaultChildProperties";
                else
                    SpePref = "ItemRevision_DefaultChildProperties";
                prefValues = service.getStringArray(
                    IMANPreferenceService.IMAN_preference_all, SpePref);
            }
            Vector prefValuesV = Utilities.convertArrayToVector(prefValues);
            // loop through the child to see whether it's in list
            for (int i=0; i<vecs.length; i++)
            {
                if (prefValuesV.contains(vecs[i].getContext().toString()))
                {
                    tmpRelated.addElement(vecs[i]);
                }
            }
            AIFComponentContext[] retVal = new AIFComponentContext[tmpRelated.size()];
            retVal = (AIFComponentContext[]) tmpRelated.toArray(retVal);
            return retVal;
        }
        catch (IMANException e)
        {
            if (Debug.isOn("explore"))
                e.printStackTrace();
            postLater(e);
            return null;
        }
    }

    // Posts the error on the event thread, for failures met while the tree loads its children.
    private void postLater(final IMANException e)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MessageBox.post(parent, e);
            }
        });
    }

    /**
     * Check-box tree that builds the explore hierarchy through getChildren. It marks nodes as they
     * load and offers expansion that can be stopped midway.
     */
    protected class ExploreTree extends IMANTree
    {
        /**
         * Disables the check box for the root, pseudo folders (String user objects), nodes with no
         * component and starting components, so none of these can be toggled by a click.
         */
        IMANTreeCheckRenderer render = new IMANTreeCheckRenderer() {
            public boolean getEnabled(Object value)
            {
                AIFTreeNode node = (AIFTreeNode )value;
                if (node.isRoot()) return false;
                if (node.getUserObject() instanceof String) return false; //pseduo folder
                if (node.getComponent()==null) return false;
                if (originalCompVector.contains(node.getComponent()))
                    return false;
                return true;
            }
        };

        public ExploreTree (Object root, IMANSession session)
        {
            super(root, session);
            setCellRenderer(render);
            addMouseListener( new MouseAdapter() {
                public void mousePressed(MouseEvent ev) {
                    int x=ev.getX();
                    int y=ev.getY();
                    TreePath treePath = getPathForLocation(x, y);
                    if (treePath==null)
                        return;
                    AIFTreeNode node = (AIFTreeNode)treePath.getLastPathComponent();
                    Rectangle rect = getPathBounds(treePath);
                    if (rect==null)
                        return;
                    if (node==null)
                        return;
                    if (!render.getEnabled(node)) // disablesd
                        return;
                    // Only clicks inside a check-box-sized rectangle at the left edge of the row
                    // toggle the state. Clicks on the label only change the tree selection.
                    Dimension d = render.getCheckBoxPreferredSize();
                    Rectangle rect2 = new Rectangle(rect.getLocation(), d);
                    if (!rect2.contains(x, y))
                        return;
                    Boolean selected = (Boolean) node.getClientData();
                    Boolean newValue;
                    if (selected!=null && selected.booleanValue())
                        newValue=Boolean.FALSE;//uncheck
                    else
                        newValue=Boolean.TRUE;//check
                    if (!newValue.equals(selected))
                    {
                        // Checking a node also adds a matching rule through updateRuleTable.
                        // Unchecking never removes a rule.
                        node.setClientData(newValue);
                        if (newValue.booleanValue())
                            updateRuleTable(node);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Repaints just the check box area, after the current event has
                                // finished.
                                repaint(rect2);
                            }
                        });
                    }
                }
            } );
        }

        // use AIFComponentContext since we need to know the relation
        protected Object[] getChildren (AIFTreeNode node)
        {
            if (node == null)
                return null;
            if (node.isRoot())
            {
                if (Debug.isOn("explore"))
                    System.out.println("This is a root");
                return aifComponentContext;
            }
            if (node.getComponent() instanceof IMANComponentFolder)
            {// folder
                if (node.getLevel()==1) // level=1, root's children
                {
                    if (Debug.isOn("explore"))
                        System.out.println("Level = 1, and it's a folder.");
                    // Only top-level folders are opened; folders found deeper are shown as leaves.
                    return super.getChildren(node);
                }
                else // not level = 1, do not allow folder under folder
                {
                    if (Debug.isOn("explore"))
                        System.out.println("Level > 1, and it's a folder.");
                    return null;
                }
            }
            else if (node.getComponent() instanceof IMANComponentItem)
            {// we need to check its parent, we need to create a pseduo folder here
                if (node.getLevel()==1) // level=1, need a psuedo folder or
                {// if a selected node, it's not folder, has a context, specialcase
                    if (node.getContextComponent()!=null && "explore".equals(node.getContextComponent().getContext()))
                    {
                        if (Debug.isOn("explore"))
                            System.out.println("Level = 1, it's an item, special case");
                        // For the "explore" case the single child is the context's parent
                        // component. This component is in originalCompVector, so it shows as
                        // checked and locked.
                        return new Object [] { node.getComponentParent() }; //containing Item
                    }
                    if (Debug.isOn("explore"))
                        System.out.println("Level = 1, it's an item, get pseduo folder");
                    // get child compnent according to the property
                    AIFComponentContext[] childs=getChildrenComponents((IMANComponent)node.getComponent());
                    Vector compV = new Vector();
                    // Pseudo folders are the distinct relation names, in first-seen order. An item
                    // with no matching relations gets an empty array and shows no children.
                    if (childs!=null && childs.length>0)
                    {
                        for (int i=0; i<childs.length; i++)
                        {
                            if (childs[i] instanceof AIFComponentContext &&
                                !compV.contains(childs[i].getContext().toString()))
                            compV.addElement(childs[i].getContext().toString());
                        }
                    }
                    return compV.toArray();
                }
                else // levle > 1, need to figure out
                {
                    if (Debug.isOn("explore"))
                        System.out.println("Level > 1, it's an item");
                    return null;
                }
            }
            else if (node.getComponent() instanceof IMANComponentItemRevision)
            { // we need to check its parent, we need to create a pseduofolder here again
                // Level 2 is a revision under a level-1 item; level 3 is a revision reached
                // through an item's pseudo folder.
                if (node.getLevel()==2 || node.getLevel()==3)
                {
                    AIFTreeNode parent=(AIFTreeNode) node.getParent();
                    if (parent.getComponent() instanceof IMANComponentFolder)
                    {
                        if (Debug.isOn("explore"))
                            System.out.println("Level = 2 or 3, it's an item rev, under folder, return null");
                        return null;
                    }
                    else
                    {
                        if (Debug.isOn("explore"))
                            System.out.println("Level = 2 or 3, it's an item rev, get pseduo folders");
                        // get child compnent according to the property
                        AIFComponentContext[] childs=getChildrenComponents((IMANComponent)node.getComponent());
                        Vector compV = new Vector();
                        if (childs!=null && childs.length>0)
                        {
                            for (int i=0; i<childs.length; i++)
                            {
                                if (childs[i] instanceof AIFComponentContext &&
                                    !compV.contains(childs[i].getContext().toString()))
                                compV.addElement(childs[i].getContext().toString());
                            }
                        }
                        return compV.toArray();
                    }
                }
                else
                { // level is neither 2 nor 3
                    if (Debug.isOn("explore"))
                        System.out.println("Level != 2, it's an item rev");
                    return null;
                }
            }
            else if (node.getLevel()==2 && (node.getUserObject() instanceof String))
            { // this node is a pseduo folder for item
                // The node's text is the relation name; the level-2 parent is the item that
                // provided this pseudo folder.
                String folder = node.toString();
                if (Debug.isOn("explore"))
                    System.out.println("Level = 2, it's item's pseduo folder: "+folder);
                IMANComponentItem item = (IMANComponentItem) ((AIFTreeNode)node.getParent()).getComponent();
                try {
                    // Each returned context carries the relation, which setSelected and
                    // updateRuleTable later read as the node's relation.
                    return item.getRelated(folder);
                }
                catch (IMANException exp){
                    if (Debug.isOn("explore"))
                        exp.printStackTrace();
                    postLater(exp);
                    return null;
                }
            }
            else if ((node.getLevel()==4 || node.getLevel()==3) && (node.getUserObject() instanceof String))
            { // this node is a pseduo folder for item revision
                String folder = node.toString();
                if (Debug.isOn("explore"))
                    System.out.println("Level = 3 or 4, it's item rev's pseduo folder: "+folder);
                // Here the parent must be an item revision, the only component that getChildren
                // gives pseudo folders at level 2 or 3.
                IMANComponentItemRevision itemRev = (IMANComponentItemRevision) ((AIFTreeNode)node.getParent()).getComponent();
                try {
                    return itemRev.getRelated(folder);
                }
                catch (IMANException exp){
                    if (Debug.isOn("explore"))
                        exp.printStackTrace();
                    postLater(exp);
                    return null;
                }
            }
            return super.getChildren(node);
        }

        //synchronized to make sure only one thread in, also the threads after
        //can access unloaded nodes
        public synchronized AIFTreeNode [] processLoadChildren (
            AIFTreeNode node, boolean expand)
        {
            // Nodes loaded here get their check state from the rule table as it is at load time.
            // Rules edited later only reach these nodes through RefreshTreeOperation.
            AIFTreeNode[] childs=super.processLoadChildren(node, expand);
            if (childs==null || childs.length==0)
                return childs;
            // when loadChildren is called, we need to check whether it's in
            // the rule table, if so, we checked it.
            HashMap t2r = getRelationTypeSettingFromTable();
            AIFTreeNode[] retChilds=new AIFTreeNode[childs.length];
            for (int i=0; i<childs.length; i++)
            {
                retChilds[i]=setSelected(childs[i], t2r);
            }
            Runnable dt=new Runnable() {
                public void run ()
                {
                    ExploreTree.this.repaint();
                }
            };
            // Repaints at once when already on the event thread, otherwise queues the repaint
            // there.
            if (SwingUtilities.isEventDispatchThread())
            {
                dt.run();
            }
            else
            {
                SwingUtilities.invokeLater(dt);
            }

            return retChilds;
        }

        /**
         * Expands each given path fully in turn and stops at the first path reached after Stop is
         * pressed.
         */
        public void expandBelow (TreePath[] path)
        {
            if (path==null)
                return;
            for (int i=0; i<path.length; i++)
            {
                if (abortRequest) // clicked stop button
                    break;
                Object last=path[i].getLastPathComponent();
                if (last instanceof AIFTreeNode)
                {
                    expandLevelNode((AIFTreeNode)last);
                }
            }
        }

        /**
         * Depth-first expansion. It loads or expands node, then recurses into every child,
         * checking abortRequest before each step. Nodes for which isReferencedByItself returns
         * true are not descended into.
         */
        private void expandLevelNode (AIFTreeNode node)
        {
            if (abortRequest) // clicked stop button
                return;
            if (node == null)
                return;
            if (isReferencedByItself(node.getTreePath()))
                return;
            if (!node.isLoaded())
            {
                // Loads the children without the tree's own expansion. The empty invokeAndWait
                // waits until events queued earlier on the event thread, such as the repaint
                // posted by processLoadChildren, have run. Exceptions from it are ignored.
                processLoadChildren(node, false);
                try {
                    SwingUtilities.invokeAndWait(new Runnable(){
                        public void run () {
                        }
                    });
                }
                catch (Exception exp) {
                }
            }
            else
            {
                expandPath(node.getTreePath());
            }
            int childs=node.getChildCount();
            for (int i=0; i<childs; i++)
            {
                if (abortRequest)
                    break;
                expandLevelNode((AIFTreeNode)node.getChildAt(i));
            }
        }
    }

    /**
     * Applies the current rule table to every node, loading the whole tree first so that nodes not
     * yet loaded are covered as well.
     */
    protected class RefreshTreeOperation extends AbstractAIFOperation
    {
        public RefreshTreeOperation (String name)
        {
            super (name);
        }

        public void executeOperation ()
        {
            // expand the tree first to make sure all selections are setup
            expandAllExploreTree ();
            // Read once before the loop, so edits made during the refresh are not seen.
            HashMap selTypeTable = getRelationTypeSettingFromTable();
            // get the tree nodes
            AIFTreeNode rootNode = exploreTree.getRootNode();
            Vector treeNodes = new Vector();
            getAllTreeNodes(rootNode, treeNodes);
            for (int i=0; i<treeNodes.size(); i++)
            {
                Object element = treeNodes.elementAt(i);
                if (!(element instanceof AIFTreeNode))
                    continue;
                AIFTreeNode node = (AIFTreeNode) element;
                setSelected(node, selTypeTable);
                // Nodes already visited keep their new marks. The final repaint is skipped when
                // Stop ends the loop.
                if (abortRequest)
                    return;
            }
            exploreTree.repaint();
        }
    }

    /**
     * Checks every node that holds a real component, starting components included, after loading
     * the whole tree. Root and pseudo folders are skipped.
     */
    protected class SelectionAllOperation extends AbstractAIFOperation
    {
        public SelectionAllOperation(String name)
        {
            super(name);
        }

        public void executeOperation ()
        {
            // expand all the node first
            expandAllExploreTree();
            // get all the nodes
            Vector treeNodes = new Vector();
            getAllTreeNodes(exploreTree.getRootNode(), treeNodes);
            for (int i=0; i<treeNodes.size(); i++)
            {
                AIFTreeNode tn=(AIFTreeNode)treeNodes.elementAt(i);
                if (tn.isRoot())
                    continue;
                if (tn.getComponent()==null)
                    continue;
                if (tn.getUserObject() instanceof String)
                    continue;
                if (Debug.isOn("explore"))
                    System.out.println("SelectAll: select node "+tn.toString());
                tn.setClientData(Boolean.TRUE);
            }
            exploreTree.repaint();
        }
    }

    /**
     * Finishes the dialog on the session's operation queue.
     */
    protected class OkOperation extends AbstractAIFOperation
    {
        public OkOperation(String name)
        {
            super(name);
        }

        public void executeOperation()
        {
            // Saves rules before collecting, so the stored criteria match what the user saw even
            // when collection is stopped.
            setPreferences();
            // Listeners for "ExploreDialogSelectionChanged" receive the selected contexts as the
            // new value, or null if Stop was pressed during expansion; the old value is always
            // null.
            firePropertyChange("ExploreDialogSelectionChanged", null, getSelectedComponents());
            disposeDialog();
        }
    }
}
