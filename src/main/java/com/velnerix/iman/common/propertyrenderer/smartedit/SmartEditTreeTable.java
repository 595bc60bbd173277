package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * Contains methods and attributes needed to create, load, and display components
 *
 */

public class SmartEditTreeTable extends JTreeTable
        implements ExpansionCompleteListener {

    private Registry reg;
    private IMANSession session = null;
    /**
     * The model index for the next added column. It only grows, so indexes stay unique across
     * repeated addColumns calls.
     */
    private int nextModelIndex = 0;
    /**
     * Lazily built map from each modified component to its modified properties, where null means
     * not yet built. Building it clears each node's modified flag, so the same changes are not
     * collected twice.
     */
    private Hashtable modifiedCmpsAndProperties = null;
    private ButtonHeaderRenderer renderer = null;
    /**
     * Taken from the first header renderer built, and used to restore a header button once it is
     * no longer pressed.
     */
    private Color foregroundColor = null;
    private Color backgroundColor = null;

    /**
     * Constructor for <code>SmartEditTreeTable</code>.
     *
     * @param sess <code>IMANSession</code>the IMANSession
     */
    public SmartEditTreeTable(IMANSession sess) {
        initialize(sess);
    }

    /**
     * Constructor for <code>SmartEditTreeTable</code>.
     *
     * @param sess <code>IMANSession</code> The IMANSession
     * @param columnNames <code>String[]</code> The unique identifiers
     */
    public SmartEditTreeTable(IMANSession sess, String[] columnNames) {
        // initialize must run first, because addColumns needs the header renderer and the model
        // that it creates.
        initialize(sess);

        // Add columns
        addColumns(columnNames, null);
    }


    /**
     * Add the component to the tree
     * @param comp The component to be added
     */
    public void addRow(IMANComponent comp) {

        if (comp != null) {
            IMANComponent[] comps = new IMANComponent[1];
            comps[0] = comp;
            addRows(comps);
        }
    }


    /**
     * Add the components to the tree
     * @param comps The components to be added
     */
    public void addRows(final IMANComponent[] comps) {
        if (comps != null && comps.length > 0) {

            try {
                // Insertion and expansion are queued on the event thread, so the new rows exist
                // only after this method has returned.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        SmartEditTreeTableModel treeTableModel = (SmartEditTreeTableModel) getModel();
                        for (int i = 0; i < comps.length; i++) {
                            // Insert the node
                            treeTableModel.insertNode(comps[i]);
                            // Expand the node
                            expandNode(treeTableModel.getNode(comps[i]));
                        }
                    }
                });
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /**
     * Clear the header selection state
     */
    public void clearHeaderSelection() {

        // -1 means no header column is pressed. The header is repainted only when that state
        // actually changes.
        if (renderer != null && renderer.getPressedColumn() != -1) {
            renderer.setPressedColumn(-1);
            tableHeader.repaint();
        }
    }

    /**
     * Handle expansion of a node
     */
    public void expansionComplete(TreeTableNode parentNode) {
        // The model fires this after insertNode, passing the root, so the inserted nodes get
        // expanded.
        expandNode(parentNode);
    }


    /**
     * Gets the name of the column at the given position in the table.
     *
     * @param column <code>int</code> Index in the table
     * @return <code>String</code> the column name
     */
    public String getColumnName(int column) {
        // Returns the header text, which may be a display name from the text service rather than
        // the column identifier.
        return getColumnModel().getColumn(column).getHeaderValue().toString();
    }

    /**
     * Get the component that corresponds to the given row.
     * @param row
     * @return
     */
    public IMANComponent getComponentForRow(int row) {
        // Rows that are not backed by a ComponentNode give null.
        TreeTableNode cpNode = getNodeForRow(row);
        if (cpNode instanceof ComponentNode) {
            return ((ComponentNode) cpNode).getComponent();
        } else {
            return null;
        }
    }

    /**
     * Gets the modified components.
     *
     * @return <code>IMANComponent[]</code> IMANComponent
     */
    public IMANComponent[] getModifiedComponents() {
        IMANComponent[] modifiedComponents = null;
        // The map is built once and reused until saveValues drops it. Later edits are not seen
        // before then.
        getModifiedComponentsAndProperties();
        Set mapKeys = modifiedCmpsAndProperties.keySet();
        // Returns null, not an empty array, when nothing was modified.
        if (mapKeys.size() > 0) {
            modifiedComponents = (IMANComponent[]) mapKeys.toArray(new IMANComponent[mapKeys.size()]);
        }

        return modifiedComponents;
    }

    /**
     * Gets the modified properties.
     *
     * @return <code>IMANProperty[][]</code> The modified properties
     */
    public IMANProperty[][] getModifiedProperties() {

        IMANProperty[][] modifiedProperties = null;

        IMANComponent[] modifiedComponents = getModifiedComponents();

        if (modifiedComponents != null && modifiedComponents.length > 0) {
            modifiedProperties = new IMANProperty[modifiedComponents.length][];

            for (int m = 0; m < modifiedComponents.length; m++) {
                // Entry m belongs to component m, because both arrays come from the same unchanged
                // table.
                modifiedProperties[m] = (IMANProperty[]) modifiedCmpsAndProperties.get(modifiedComponents[m]);
            }
        }

        return modifiedProperties;
    }

    /**
     * Get the node that corresponds to the given component
     * @param comp
     * @return
     */
    public ComponentNode getNode(IMANComponent comp) {
        return (ComponentNode) ((SmartEditTreeTableModel) getTreeTableModel()).getNode(comp);
    }

    /**
     * Get the root node
     * @return
     */
    public TreeTableNode getRootNode() {
        return (TreeTableNode) ((SmartEditTreeTableModel) getTreeTableModel()).getRoot();
    }

    /**
     * Gets the TableNode for the row at the given index.
     *
     * @param row <code>int</code> Index
     * @return <code>Object</code> the TableTreeNode for the row.
     */
    public Object getRow(int row) {
        return getNodeForRow(row);
    }

    /**
     * Gets the selected components.
     *
     * @return <code>IMANComponent[]</code> the selected components
     */
    public IMANComponent[] getSelectedComponents() {
        IMANComponent[] selectedComps = null;

        // Get the selected modes
        TreeTableNode ttNodes[] = getSelectedNodes((componentNodeClass == null ? (componentNodeClass = loadClass("com.velnerix.iman.common.propertyrenderer.smartedit.ComponentNode")) : componentNodeClass));

        if (ttNodes != null && ttNodes.length > 0) {
            selectedComps = new IMANComponent[ttNodes.length];

            for (int i = 0; i < ttNodes.length; i++) {
                selectedComps[i] = ((ComponentNode) ttNodes[i]).getComponent();
            }
        }

        // null when no component node is selected.
        return selectedComps;
    }

    /**
     * Get the IMANSession
     * @return
     */
    public IMANSession getSession() {
        return session;
    }

    /**
     * Get the tree table's drawn tree
     * @return
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Updates the TreeTable with the given contexts
     * @param contexts
     */
    public void updateTreeTable(AIFComponentContext[] contexts) {
        TreeTableNode root = getRootNode();
        Enumeration nodes = null;
        TreeTableNode childNode = null;

        // If the argument is null or has a length of 0, the user wants to collapse
        // the tree table
        if (contexts == null || contexts.length == 0) {
            for (Enumeration e = root.children(); e.hasMoreElements();) {
                childNode = (TreeTableNode) e.nextElement();

                if (!childNode.isRoot() && childNode instanceof ComponentNode) {
                    // Level 1 means a direct child of the hidden root.
                    if (childNode.getLevel() == 1) {
                        ((ComponentNode) childNode).removeChildren();
                    }
                }
            }
        } // Expand the given context
        else {
            InterfaceAIFComponent parent = null;
            InterfaceAIFComponent child = null;
            ComponentNode node = null;
            TreeTableNode tempNode;
            nodes = null;

            for (int i = 0; i < contexts.length; i++) {
                parent = contexts[i].getParentComponent();
                // Each context starts a fresh breadth-first search. The child goes under the first
                // node whose component is the same object (==) as the context's parent. Contexts
                // whose parent is not in the tree are ignored.
                nodes = root.breadthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    tempNode = (TreeTableNode) nodes.nextElement();

                    if (!tempNode.isRoot() && tempNode instanceof ComponentNode) {
                        if (parent == ((ComponentNode) tempNode).getComponent()) {
                            node = (ComponentNode) tempNode;
                            child = contexts[i].getComponent();
                            node.addChild(child);

                            break;
                        }
                    }
                }
            }

            validate();
            repaint();
        }
    }

    /**
     * Add the given columns to the table.
     *
     * @param columnNames <code>String[]</code> The new columns
     */
    protected void addColumns(String[] columnNames, String[] widths) {

        String[] identifiers = columnNames.clone();
        // null when the text service fails, in which case the raw identifiers are used as headers.
        String[] headers = getColumnHeaders(columnNames);
        TableColumn newColumn = null;
        // Widths are counted in average character widths. For example, 15 at 7 pixels per
        // character gives 105 pixels.
        int width = 15;
        int curs = getAverageCharWidth();

        int start = 0;

        for (int i = start; i < columnNames.length; i++) {

            newColumn = new TableColumn(nextModelIndex++);
            if (headers == null) {
                newColumn.setHeaderValue(columnNames[i]);
            } else {
                newColumn.setHeaderValue(headers[i]);
            }
            newColumn.setIdentifier(identifiers[i]);

            newColumn.setHeaderRenderer(renderer);

            // Columns without their own entry take the last given width. With widths {"20","30"}
            // and four columns the result is 20, 30, 30, 30. A non-numeric entry throws
            // NumberFormatException.
            if (widths == null || widths.length == 0) {
                width = 15;
            } else {
                // Columns without their own width use the last given width
                if (i < widths.length && widths[i] != null) {
                    width = Integer.parseInt(widths[i]);
                } else {
                    width = Integer.parseInt(widths[widths.length - 1]);
                }
            }

            newColumn.setWidth(width * curs);
            newColumn.setPreferredWidth(width * curs);

            this.getColumnModel().addColumn(newColumn);
            if (getTreeTableModel() != null) {
                // This tells the model which identifier sits at which model index. It is skipped
                // while no model is set.
                getTreeTableModel().setPropertyForIndex(newColumn.getIdentifier(), newColumn.getModelIndex());
            }
        }
    }

    /**
     * Create the TreeTableModel that will be used to support the tree table.
     *
     * @return <code>SmartEditTreeTableModel</code> the model
     */
    protected SmartEditTreeTableModel createModel() {
        return new SmartEditTreeTableModel();
    }

    /**
     * Gets the display names for the given column identifiers.
     *
     * @param columnNames <code>String[]</code> The column identifiers
     * @return <code>String[]</code> the display names, or null if they could not be retrieved
     */
    protected String[] getColumnHeaders(String[] columnNames) {
        try {
            return session.getTextService().getTextValues(columnNames);
        } catch (IMANException e) {
            return null;
        }
    }

    /**
     * Overridden to prevent reordering of the table columns.
     */
    protected JTableHeader createDefaultTableHeader() {
        JTableHeader header = new JTableHeader(getColumnModel());
        // With reordering off, view and model column indexes stay equal. The header listener
        // relies on this by using getColumnIndexAtX's view index as a model index.
        header.setReorderingAllowed(false);

        // This is a very important line of code, since it makes the header
        // column auto-sense the table width
        header.setTable(this);

        return header;
    }

    /**
     * Sets up the model, renderers, listeners and selection models.
     *
     * @param sess
     */
    protected void initialize(IMANSession sess) {
        session = sess;
        // Columns come only from addColumns, never from the model.
        setAutoCreateColumnsFromModel(false);
        if (reg == null) {
            reg = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.smartedit.smartedit");
        }
        // Create the data model
        SmartEditTreeTableModel treeTableModel = createModel();

        setModel(treeTableModel);

        // make root invisible
        setRootVisible(false);
        setColumnSelectionAllowed(true);

        // Filters are read from the preferences once, at setup, and later preference changes do
        // not reach this model.
        treeTableModel.setFilter(getFiltersSetByUser());

        // The renderer must exist before addHeaderListener and addColumns, which both hold on to
        // it.
        renderer = new ButtonHeaderRenderer();

        addMouseListener(new SmartEditTreeTableMouseListener());

        addHeaderListener();
        treeTableModel.addExpansionCompleteListener(this);

        // Set the selection model for the tree
        TreeTableTreeSelectionModel selectionModel = (TreeTableTreeSelectionModel) getTree().getSelectionModel();

        // Set the tree list selection model to my list selection model
        SmartEditTreeTableListSelectionModel listSelectionModel = new SmartEditTreeTableListSelectionModel(this);
        // Tree and table share one list selection model, which keeps their row selections in step.
        selectionModel.setListSelectionModel(listSelectionModel);

        // Set the table tree model to my list selection model
        setSelectionModel(listSelectionModel);
    }

    private void addHeaderListener() {
        JTableHeader header = getTableHeader();
        header.addMouseListener(new HeaderListener(header, renderer));
    }

    // ------------ Private methods ---------------
    private Hashtable getFiltersSetByUser() {
        int insertIndex = -1;
        String[] filters = null;
        String[] tokens = null;
        String columnName = null;
        String criteria = null;
        // A run of spaces separates the column name from its criteria in each preference entry.
        String SECRETDELIM = "          ";
        Hashtable hashtable = new Hashtable();

        // Get the filters from the user's preferences
        try {
            // On any failure the filters stay empty and are never null.
            filters = session.getPreferenceService().getStringArray(
                    IMANPreferenceService.IMAN_preference_all,
                    "Selection Criteria");

            if (filters != null && filters.length > 0) {
                for (int index = 0; index < filters.length; index++) {
                    insertIndex = filters[index].indexOf(SECRETDELIM);

                    // The index must be above 0, so entries with no delimiter or an empty column
                    // name are ignored. A later entry for the same column replaces an earlier one.
                    if (insertIndex > 0) {
                        columnName = filters[index].substring(0, insertIndex);
                        criteria = filters[index].substring(insertIndex + SECRETDELIM.length());

                        hashtable.put(columnName, criteria);
                    }

                    tokens = null;
                    tokens = null;
                }
            }
        } catch (Exception e) {
            //do nothing, no filters were found
        }

        return hashtable;
    }

    /**
     * Have the model save the given components and the data that changed for each.
     * @throws IMANException
     */
    public void saveValues() throws IMANException {

        // Rebuild the modified properties map
        Hashtable previous = modifiedCmpsAndProperties;
        // Dropping the cache forces a rebuild from the current nodes, so the save sees every
        // change made since the last collection. Entries collected earlier are kept.
        modifiedCmpsAndProperties = null;
        getModifiedComponentsAndProperties();
        if (previous != null) {
            for (Enumeration e = previous.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                if (!modifiedCmpsAndProperties.containsKey(key)) {
                    modifiedCmpsAndProperties.put(key, previous.get(key));
                }
            }
        }

        // Get the modified components
        IMANComponent[] components = getModifiedComponents();
        // Get each component's properties that modified
        IMANProperty[][] properties = getModifiedProperties();

        // When nothing was modified, setPropertiesSet is not called.
        if (components != null) {
            IMANComponentType.setPropertiesSet(components, properties);
        }
        modifiedCmpsAndProperties = null;
    }

    private Hashtable getModifiedComponentsAndProperties() {

        if (modifiedCmpsAndProperties == null) {
            modifiedCmpsAndProperties = new Hashtable();

            // Grab the root
            TreeTableNode root = getRootNode();

            Enumeration nodes = root.breadthFirstEnumeration();
            TreeTableNode tempNode = null;
            ComponentNode compNode = null;
            while (nodes.hasMoreElements()) {
                tempNode = (TreeTableNode) nodes.nextElement();
                if (!tempNode.isRoot() && tempNode instanceof ComponentNode) {
                    compNode = (ComponentNode) tempNode;
                    if (compNode.propertiesModified()) {

                        modifiedCmpsAndProperties.put(compNode.getComponent(),
                                compNode.getModifiedProperties());
                        // The flag is cleared as the node is collected, so a later rebuild skips
                        // this node until it changes again.
                        compNode.setModified(false);
                    }
                }
            }
        }

        return modifiedCmpsAndProperties;
    }
    static Class componentNodeClass;

    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException classnotfoundexception) {
            // This rethrows as an unchecked error so callers need no catch block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * List selection shared by the tree and the table, keeping tree paths in step with row
     * selection.
     */
    private class SmartEditTreeTableListSelectionModel extends DefaultListSelectionModel {

        // We have these attributes so we can have access to the table model and selection model
        private SmartEditTreeTable treeTable;
        private TreeTableTreeSelectionModel tsm;

        public SmartEditTreeTableListSelectionModel(SmartEditTreeTable treeTable) {
            this.treeTable = treeTable;
            // Get my tree selection model
            tsm = treeTable.getTreeSelectionModel();
        }

        public void setSelectionInterval(int from, int to) {

            try {
                int[] selectedColumns = treeTable.getColumnModel().getSelectedColumns();

                // When no column is selected, the row selection request is dropped. Exceptions
                // here are swallowed.
                if (selectedColumns != null && selectedColumns.length > 0) {
                    int columnSelected = selectedColumns[0];
                    // Outside the first column the tree's paths are cleared, so only table cells
                    // show as selected.
                    if (columnSelected != 0) {
                        TreePath[] paths = tsm.getSelectionPaths();
                        // Prevent the tree from selecting anything
                        tsm.removeSelectionPaths(paths);
                    }
                    // Set the list selection
                    super.setSelectionInterval(from, to);
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        public void addSelectionInterval(int from, int to) {
            // Synchronize the tree selection
            TreePath path = null;

            // Both ends are inclusive, and each row's tree path is selected before the list
            // itself.
            for (int i = from; i <= to; i++) {
                path = treeTable.getPathForRow(i);
                // Add the path to the tree table model again
                tsm.addSelectionPath(path);
            }
            // Now do the list
            super.addSelectionInterval(from, to);
        }
    }

    private class HeaderListener extends MouseAdapter {

        JTableHeader header;

        ButtonHeaderRenderer renderer;

        public HeaderListener(JTableHeader header, ButtonHeaderRenderer renderer) {
            this.header = header;
            this.renderer = renderer;
        }

        public void mousePressed(MouseEvent e) {
            // Exact equality means only a plain left press with no modifier keys is handled.
            if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                int col = header.columnAtPoint(e.getPoint());
                renderer.setPressedColumn(col);
                header.repaint();

                int modelIndex = getColumnModel().getColumnIndexAtX(e.getX());
                // The clicked column becomes the tree column, and its cells are then selected.
                getTreeTableModel().setTreeColumn(modelIndex);

                int rowCount = getRowCount();
                ListSelectionModel lsm = getSelectionModel();
                changeSelection(0, modelIndex, false, false);
                lsm.setSelectionInterval(0, rowCount - 1);
            }
        }
    }

    private class ButtonHeaderRenderer extends JButton
            implements TableCellRenderer {

        /**
         * -1 means no column is pressed.
         */
        int pushedColumn;

        public ButtonHeaderRenderer() {
            pushedColumn = -1;
            setMargin(new Insets(0, 0, 0, 0));

            if (foregroundColor == null) {
                foregroundColor = getForeground();
            }

            if (backgroundColor == null) {
                backgroundColor = getBackground();
            }
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // One renderer paints every header cell, so the text, pressed state and colours are
            // set on each call.
            setText((value == null) ? "" : value.toString());
            boolean isPressed = (column == pushedColumn);
            getModel().setPressed(isPressed);
            getModel().setArmed(isPressed);
            if (isPressed) {
                setForeground(SystemColor.activeCaptionText);
                setBackground(SystemColor.controlShadow);
            } else {
                setForeground(foregroundColor);
                setBackground(backgroundColor);
            }

            return this;
        }

        public void setPressedColumn(int col) {
            pushedColumn = col;
        }

        public int getPressedColumn() {
            return pushedColumn;
        }
    }

    private class SmartEditTreeTableMouseListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            // Any press in the table body clears the pressed header column.
            renderer.setPressedColumn(-1);
            tableHeader.repaint();
        }

        public void mouseClicked(MouseEvent e) {

            Point p = e.getPoint();
            int col = columnAtPoint(p);
            int row = rowAtPoint(p);

            if (e.getClickCount() == 1) {
                // A single click moves the tree column to the clicked column.
                if (getTreeTableModel().getTreeColumn() != col) {
                    getTreeTableModel().setTreeColumn(col);
                }

                // Shift and control clicks leave the selection to the default handling. Otherwise
                // the selection becomes just the clicked row.
                if (e.getModifiers() < MouseEvent.BUTTON1_MASK || e.isShiftDown() || e.isControlDown()) {
                    return;
                } else {
                    ListSelectionModel lsm = getSelectionModel();
                    changeSelection(row, col, false, false);
                    lsm.setSelectionInterval(row, row);
                }
            }
        }
    }
}
