/*
 * Builds the tree-and-table model behind a modular variants panel: a root labelled with the top
 * BOM line, child nodes for options and presented options, then either three simple constraint
 * tables or one node holding the raw constraint text. The constructor reads the line's constraint
 * text from the variant service, fills the option tables, then tries to parse the constraints into
 * simple tables, falling back to expert mode when parsing fails. getTableData maps each node, by
 * identity, to the table model shown for it. The expertMode flag decides which constraint nodes
 * are attached; convertToExpert and leaveExpert swap them and notify views through
 * nodeStructureChanged. The model listens to its ConstraintsModel and reloads the simple tables
 * when that model reports a change.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeModel;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Registers itself as listener on each ConstraintsModel that getSimpleConstraints or refresh
 * creates, so edits to the simple constraint tables come back through constraintsChanged.
 */
class TopTableTreeModel extends JamSwingBasicTableTreeModel implements ConstraintModelListener {
    
    private Registry reg = Registry.getRegistry(this);
    private ROptionPanel panel = null;
    private IMANSession session = null;
    private IMANComponentBOMLine bomLine = null;
    private IMANVariantService varService = null;
    private boolean hasModule = false;

    /**
     * These are registry keys, not labels: localizeColumnNames appends ".TEXT" to each, and their
     * order must match the six-element rows built for ordinary options in refreshOptions.
     */
    private static final String[] optionColDefs = new String[] {
        "name", 
        "visibility", 
        "valueType", 
        "allowedValues",
        "default", 
        "description" };

    /**
     * Must line up with the eight-element rows built for presented options (optionType 1) in
     * refreshOptions.
     */
    private static final String[] presentsColDefs = new String[] {
        "name", 
        "presentsitem", 
        "presentsoption",
        "path", 
        "allowedValues",
        "default", 
        "valueType", 
        "description" };

    private static final String[] errorCheckColDefs = new String[] {
        "severity", 
        "message", 
        "iforand", 
        "item", 
        "option", 
        "op",
        "value" };

    /**
     * Shared by the module and child constraint tables; the repeated item, option, op and value
     * keys are looked up independently, so the duplicates simply yield repeated headers.
     */
    private static final String[] optConstraintColDefs = new String[] {
        "setfix", 
        "item", 
        "option", 
        "path", 
        "tovalue", 
        "iforand",
        "item", 
        "option", 
        "op", 
        "value" };
    
    private static final String[] constraintColDefs = new String[] { "constraints" };
    private static final String OptionColumnsPref = "PSE_MVOptionTableColumnOrder";
    private static final String PresentsColumnsPref = "PSE_MVPresentsTableColumnOrder";
    private int[] optionColumnOrder;
    private int[] presentsColumnOrder;
    // Nodes
    JamSwingBasicTableTreeNode topRoot = null;
    
    // Variant Model
    String lineConstr = null;
    
    /**
     * When true, constraintsNode is the constraint child of the root and the three simple
     * constraint nodes are not attached; fireStructureChanged and getTableData rely on this split.
     */
    boolean expertMode = false;    
    // Options Model
    ModularOptionModel mvModel = null;
    ConstraintsModel constraintModel = null;
    
    // Options
    JamSwingBasicTableTreeNode optionsNode;
    JamSwingBasicTableTreeNode presentsNode;
    
    // Constraints
    JamSwingBasicTableTreeNode errChkNode;
    JamSwingBasicTableTreeNode moduleNode;
    JamSwingBasicTableTreeNode childNode;
    JamSwingBasicTableTreeNode constraintsNode = null;
    
    /**
     * Parallel to the table rows: entry i is the option shown in row i of the matching table, and
     * both arrays are replaced on every refreshOptions.
     */
    private OVEOption[] optionsInModel = new OVEOption[0];
    private OVEOption[] presentsInModel = new OVEOption[0];
    SortableStringDataTableModel optionsModel = new SortableStringDataTableModel();
    SortableStringDataTableModel presentsModel = new SortableStringDataTableModel();
    private StringTableModel errChkModel = new StringTableModel();
    private StringTableModel moduleConstraintsModel = new StringTableModel();
    private StringTableModel childConstraintsModel = new StringTableModel();
    
    /**
     * Holds the raw constraint text shown in expert mode; it stays empty until getConstraints or
     * setLineConstraints supplies text.
     */
    private SingleStringTableModel complexConstraintsModel = new SingleStringTableModel( "");

/**
 * Order matters: getHeader must run first because getOptions and getSimpleConstraints attach their
 * nodes to topRoot. A failure reading the line's constraint text posts the error and returns
 * before any node is built.
 */
public TopTableTreeModel(com.velnerix.iman.pse.variants.modularvariants.ROptionPanel _panel) {
    super();
    panel = _panel;
    session = panel.getSession();
    bomLine = panel.root;           /// top component
    if( bomLine == null)
        return;
    try {
        varService = session.getVariantService();
        mvModel = new ModularOptionModel( (BOMTreeTable)_panel.app.getViewableTreeTable(), bomLine, false);
        // For a line without a module lineConstr stays null, and that null is what
        // ConstraintsModel is later given.
        if( bomLine.hasModule()) {
            try {
                lineConstr = varService.askLineMvl( bomLine);
            } catch (IMANException e) {
                MessageBox.post(panel.frame, e);
                return;
            }
        }
        getHeader();
        getOptions();
        // if simple is nogood, convert to expert
        if( !getSimpleConstraints()) {
            expertMode = true;
            getConstraints();
        }
    } catch (Exception e) {
        MessageBox.post(panel.frame, e);
    }
}
/**
 * Updates the cached text and the expert text node but does not re-parse, so the simple tables
 * change only on refresh or leaveExpert.
 */
public void setLineConstraints( String constraints) {
    lineConstr = constraints;
    complexConstraintsModel.setText( constraints);
}
// Switch to expert mode: keep the constraints as MVL text and replace
// the simple constraint tables with the complex constraints node
public void convertToExpert() {
    if( !expertMode) {
        // Serializes the current simple constraints to text before their nodes are dropped, so
        // edits made in simple mode carry over into the expert node.
        lineConstr = constraintModel.asMvl();
        errChkNode.removeFromParent();
        moduleNode.removeFromParent();
        childNode.removeFromParent();
        getConstraints();
        // Views reload the root's children; expandBelow then opens the new structure so the
        // constraint node is visible.
        nodeStructureChanged( topRoot);
        MVTableTree ttt = panel.topTableTree;
        if( ttt != null)
            ttt.expandBelow( topRoot);
        expertMode = true;
    }
}
public void leaveExpert() {
    if( expertMode) {
        // only convert if good
        if( getSimpleConstraints()) {
            constraintsNode.removeFromParent();
            constraintsNode = null;
            nodeStructureChanged( topRoot);
            MVTableTree ttt = panel.topTableTree;
            if( ttt != null)
                ttt.expandBelow( topRoot);
            expertMode = false;
        } else
            MessageBox.post( reg.getString("leaveExpertErr.TEXT"),
                reg.getString("leaveExpertErr.TITLE"),
                1); 
    }
}
    public ConstraintsModel constraintModel() { return constraintModel; }
    public OVEOption[] getOptionsInModel() { return optionsInModel; }
    public OVEOption[] getPresentedOptionsInModel() { return presentsInModel; }
    // Refresh the data
    public void refresh() {
        // Rebuilds the option model and rereads the line's constraint text; in simple mode a fresh
        // ConstraintsModel replaces the old one and a parse failure switches to expert mode, while
        // in expert mode only the text node is reset.
        try {
            mvModel = new ModularOptionModel( (BOMTreeTable)panel.app.getViewableTreeTable(), bomLine, false);
            if( bomLine.hasModule()) {
                try {
                    lineConstr = varService.askLineMvl( bomLine);
                } catch (IMANException e) {
                    MessageBox.post(panel.frame, e);
                    return;
                }
            }
            refreshOptions();
            if( !expertMode) {
                constraintModel = new ConstraintsModel( mvModel.itemID, lineConstr, bomLine, varService);
                constraintModel.addConstraintModelListener( this);
                if( !constraintModel.parse())   // reset if not good
                    convertToExpert();
                else
                    refreshSimpleConstraints();
            } else
                getConstraints();
        } // refresh
        catch( Exception e) {
            MessageBox.post( e);
        }
    }
void tableCreated(JTable table, TableModel model) {
    JTable t = null;    
}
/**
 * Sends one nodes-changed event per active node, each with a two-element path from root to that
 * node, so the tables under them repaint; the node set follows expertMode.
 */
private void fireStructureChanged() {
    Object root  = getRoot();
    Object[] path = { root, null };
    
    JamSwingBasicTableTreeNode[] nodes;
    if( expertMode)
        nodes = new JamSwingBasicTableTreeNode[] { optionsNode, presentsNode, constraintsNode }; 
    else
        nodes = new JamSwingBasicTableTreeNode[] { optionsNode, presentsNode, 
            errChkNode, moduleNode, childNode };
    for(int i = 0; i < nodes.length; i++ ) {
        path[1] = nodes[i];
        fireTreeNodesChanged(this, path, null, null);
    }
}
/**
 * The root label is the line's bl_line_name property; if reading it throws, the label stays empty.
 */
private void getHeader() {
    String name = "";
    if( bomLine == null)
        name = reg.getString( "noModule.TEXT");
    else
        try {
            name = bomLine.getProperty( "bl_line_name");
        } catch (Exception e) {
        }
    topRoot = createTreeNode( null, name);
    setRoot( topRoot);
}

// Methods to create and update the tables....
public boolean isExpert() { return expertMode; }

  /**
   * Splits module options by optionType: type 1 rows go to the presents table, taking item, name
   * and value type from the option they are based on, and all other rows go to the options table.
   * valueType is 1-based, so valueType 1 maps to valTypes[0], while visibility indexes visTypes
   * directly.
   */
  private void refreshOptions() {
      
  	    // Create the data model 
        java.util.Vector optionsRows = new java.util.Vector();
        java.util.Vector presentsRows = new java.util.Vector();
        java.util.Vector optionsObjects = new java.util.Vector();
        java.util.Vector presentsObjects = new java.util.Vector();

        int[] optionIDs = mvModel.getAllModuleOptions();
        for(int i = 0; i < optionIDs.length; i++) {
            OVEOption op = mvModel.getOption( optionIDs[i]);
            // Option IDs that resolve to no option are skipped, as are presented options whose
            // base option cannot be resolved.
            if( op == null)
                continue;
            IMANVariantService.OveOption o = op.option;
            // option type 1 is a presented option
            if( o.optionType == 1) {
                OVEOption baseItem = mvModel.getOption( o.basedOn);
                if( baseItem == null)
                    continue;
                String[] vals = {
                    o.name,
                    baseItem.option.item,
                    baseItem.option.name,
                    op.presentsPath,
                    op.flattenValues(), 
                    op.defaultValue, 
                    ROptionPanel.valTypes[baseItem.option.valueType-1], 
                    o.desc };
                presentsRows.add( vals);
                presentsObjects.add( op);
            } else { 
                String[] vals = {
                        o.name, 
                        ROptionPanel.visTypes[o.visibility],
                        ROptionPanel.valTypes[o.valueType-1], 
                        op.flattenValues(), 
                        op.defaultValue, 
                        o.desc };
                optionsRows.add( vals);
                optionsObjects.add( op);
            }
        }// for - optionids
        // Rows and option objects are copied in the same order, keeping row i paired with
        // optionsInModel[i].
        String[][] optionData = new String[optionsRows.size()][];
        optionsRows.copyInto( optionData);
        
        optionsInModel = new OVEOption[optionsObjects.size()];
        optionsObjects.copyInto( optionsInModel);
        optionsModel.setData( optionData, optionsInModel);
        
        String[][] presentsData = new String[presentsRows.size()][];
        presentsInModel = new OVEOption[presentsObjects.size()];
        presentsObjects.copyInto( presentsInModel);
        presentsRows.copyInto( presentsData);
        presentsModel.setData( presentsData, presentsInModel);

  }
/**
 * Creating these nodes here makes options and presents the first two children of the root, ahead
 * of any constraint node.
 */
private void getOptions() {
    // top node
    optionsNode = createTreeNode( topRoot, reg.getString("options.TEXT"));
    presentsNode = createTreeNode( topRoot, reg.getString("presents.TEXT"));
    // Replaces the field-initialized models with models carrying localized column headers.
    optionsModel = new SortableStringDataTableModel( localizeColumnNames( optionColDefs));
    presentsModel = new SortableStringDataTableModel( localizeColumnNames( presentsColDefs));
    refreshOptions();
}
/**
 * Creates constraintsNode only once; later calls just reset its text. With no top line it does
 * nothing.
 */
private void getConstraints() {
    if( bomLine == null)
        return;
    if( constraintsNode == null)
       constraintsNode = createTreeNode( topRoot, reg.getString("constraints.TEXT"));
    complexConstraintsModel.setText( lineConstr); 
}
/**
 * Listener callback: reloads all three simple tables from the constraint model, then fires change
 * events for the active nodes.
 */
public void constraintsChanged() {
    refreshSimpleConstraints();
    fireStructureChanged();
}
/**
 * Each key becomes a registry lookup, e.g. "severity" is looked up as "severity.TEXT".
 */
private String[] localizeColumnNames( String[] cols) {
    String[] localcols = new String[cols.length];
    
    for(int i = 0; i < cols.length; i++ ) {
        localcols[i] = reg.getString( cols[i] + ".TEXT");
    }
    return localcols;
}
/**
 * Returns false without touching tables or nodes when parsing fails. On success it builds fresh
 * table models, registers as listener, fills the tables and appends a new set of three nodes to
 * the root, so the previous simple nodes must already be detached. With no top line it returns
 * true and adds no nodes.
 */
private boolean getSimpleConstraints() {
    constraintModel = new ConstraintsModel( mvModel.itemID, lineConstr, bomLine, varService);
    if( bomLine == null)
        return true;  // no module = no constraints
    if( !constraintModel.parse())
        return false;
    // Create the data model
    errChkModel = new StringTableModel( localizeColumnNames( errorCheckColDefs));
    moduleConstraintsModel = new StringTableModel( localizeColumnNames( optConstraintColDefs));
    childConstraintsModel = new StringTableModel( localizeColumnNames( optConstraintColDefs));
    constraintModel.addConstraintModelListener( this);
    refreshSimpleConstraints();
    errChkNode = createTreeNode( topRoot, reg.getString("errorChecks.TEXT"));
    moduleNode = createTreeNode( topRoot, reg.getString("moduleConstaints.TEXT"));
    childNode =  createTreeNode( topRoot, reg.getString("childConstaints.TEXT"));
    return true;
}
/**
 * Requires constraintModel to be parsed and the three table models to exist, as
 * getSimpleConstraints ensures before calling it.
 */
private void refreshSimpleConstraints() {
    // Error Check table
    String[][] errChkData = constraintModel.errorChecksTableData();
    errChkModel.setData( errChkData);
    // Module Constraints
    String[][] moduleData =  constraintModel.moduleConstraintsTableData();
    moduleConstraintsModel.setData( moduleData);
    // Child COnstraints
    String[][] childData =  constraintModel.childConstraintsTableData();
    childConstraintsModel.setData( childData);
}
public boolean hasTableData( Object node) {
    return getTableData( node) != null;
}
// Retrieve the table model shown for the node
public TableModel getTableData( Object node) {
    if( node == optionsNode) return optionsModel;
    if( node == presentsNode) return presentsModel;
    if( node == errChkNode) return errChkModel;
    if( node == childNode) return childConstraintsModel;
    if( node == moduleNode) return moduleConstraintsModel;
    if( node == constraintsNode) return complexConstraintsModel;
    return null;
}

/**
 * Appends the node as the last child of parent; a null parent yields a detached node, which
 * getHeader uses as the root.
 */
private JamSwingBasicTableTreeNode createTreeNode( JamSwingBasicTableTreeNode parent, String name) {
       JamSwingBasicTableTreeNode child = new JamSwingBasicTableTreeNode( name);
       if( parent != null)
           parent.add( child);
       return child;
}
private boolean buildSimpleMVL() throws IMANException {
    StringBuffer sb = new StringBuffer();
    return true;
}
}
