/*
 * A JTable that shows a tree in its first column by using a JTree subclass as that column's
 * renderer. The tree and the table share one selection model. The tree model is wrapped in
 * AIFTreeTableModelAdapter, and table rows are read back through getRow. Children of a line are
 * loaded when it is first expanded. Loading goes through the component's session operation queue
 * when there is a session, then the line is refreshed on the event thread and the table is told
 * its data changed. The class also offers lookup by component or wildcard text, selection helpers,
 * column sorting and a plain-text export. The model constructor must run initializeTreeTable
 * before addEventListeners, because the listeners attach to the tree and header built there.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.util.Registry;
import com.velnerix.util.WildcardStringMatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AIFTreeTable extends JTable
    implements InterfaceAIFComponentEventListener
{
    protected AbstractAIFSession session;
    /**
     * Column widths in characters (pixel width divided by charWidth), filled by both
     * setColumnWidths variants.
     */
    public int columnWidths[] = null;
    /**
     * Column names captured by the String[] variant of setColumnWidths, index-aligned with
     * columnWidths.
     */
    public String columnNames[] = null;
    /**
     * Average pixel width of one character. It stays zero until setColumnWidths(String[]) or
     * getColumnWidthInt computes it, and whichever runs first fixes the value used afterwards.
     */
    public int charWidth;
    /**
     * The JTree that paints column 0 and holds all expansion state; it stays null until
     * initializeTreeTable runs.
     */
    public AIFTreeTableCellRenderer tree;
    /**
     * The ExpandBelowOperation most recently queued by expandBelow; it is replaced on each queued
     * call.
     */
    public ExpandBelowOperation myExpandOp = null;
    public AIFTreeTableModelAdapter modelAdapter;

    /**
     * sortColumn compares header icons to this instance by identity to decide the next sort order,
     * so the same objects must be used when setting icons.
     */
    protected ImageIcon ascendingIcon;
    protected ImageIcon descendingIcon;
    /**
     * Loaded in the no-arg constructor, which every constructor runs first, so initializeTreeTable
     * can read icons from it.
     */
    protected Registry registry;

    /**
     * Soft-abort flag, only written by setSoftAborted and read by isSoftAborted.
     */
    private boolean bStopped = false;

    /**
     * This constructor leaves tree and modelAdapter null. Most methods dereference them, so a
     * caller using it must call initializeTreeTable and, for lazy loading, addEventListeners
     * before the table is shown.
     */
    public AIFTreeTable() {
        registry = Registry.getRegistry("com.velnerix.aif.common.common");
    }

    public AIFTreeTable(AIFTreeTableModel treeTableModel) {
        this();
        initializeTreeTable(treeTableModel);
        // Must follow initializeTreeTable: it attaches the will-expand listener to tree and a
        // mouse listener to the header installed there.
        addEventListeners();
    }

    /**
     * Ctrl plus mouse press on the tree column toggles that row in the shared selection, so lines
     * can be picked one by one. The tree parameter is not read; the listener goes on the table
     * itself.
     */
    protected void addMouseSelectionToTree(final JTree tree) {
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The modifier mask is compared numerically. Button 1 with Ctrl gives 16 plus 2,
                // which is 18, and passes. The isControlDown test then requires Ctrl.
                if ((e.getModifiers() >= InputEvent.BUTTON1_MASK) && e.isControlDown()) {
                    Point p = e.getPoint();
                    int column = columnAtPoint(p);
                    int row = rowAtPoint(p);

                    // Only column 0 is handled here, because clicks on other columns already go
                    // through JTable's normal selection handling.
                    if (column == 0) {
                        // Toggling: a selected row is removed from the selection, an unselected
                        // one is added. Other selected rows are kept either way.
                        if (getSelectionModel().isSelectedIndex(row)) {
                            getSelectionModel().removeSelectionInterval(row, row);
                        } else {
                            getSelectionModel().addSelectionInterval(row, row);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the renderer tree, wraps the model in the adapter and makes table and tree share a
     * selection model. It also installs the tree renderer and editor for the tree column, turns
     * off grid and spacing, aligns row heights and loads the sort icons.
     */
    protected void initializeTreeTable(AIFTreeTableModel treeTableModel) {
        tree = new AIFTreeTableCellRenderer(treeTableModel);
        // Installing the tree
        modelAdapter = new AIFTreeTableModelAdapter(treeTableModel, tree);
        // Calls JTable's setModel directly on super, so any setModel override in a subclass is not
        // involved in the initial install.
        super.setModel(modelAdapter);
        addMouseSelectionToTree(tree);
        // The header subclass gives a tooltip with the column name only when the name is wider
        // than the column.
        setTableHeader(new JTableHeader(this.getColumnModel()) {
            public String getToolTipText(MouseEvent e) {
                try {
                    String tip = null;
                    Point p = e.getPoint();
                    int index = columnAtPoint(p);
                    int realIndex = convertColumnIndexToModel(index);
                    TableColumnModel m = getColumnModel();
                    int width = m.getColumn(index).getWidth();
                    tip = getColumnName(index);

                    // Only show the name when it does not fit into the header
                    if (tip != null) {
                        // A margin of 4 pixels is added to the text width. For example, a 60-pixel
                        // column with a 58-pixel name gives 62, which is more than 60, so the tip
                        // is shown. A 70-pixel column shows nothing.
                        if (width < getFontMetrics(getFont()).stringWidth(tip) + 4) {
                            return tip;
                        }
                    }
                } catch (Exception exception) {
                }

                return null;
            }
        });
        // Force the JTable and JTree to share their row selection models.
        TreeTableSelectionModelAdapter selectionModel = new TreeTableSelectionModelAdapter();

        tree.setSelectionModel(selectionModel); // For the tree
        // Discontiguous mode lets any set of table rows, such as rows picked with Ctrl-click, map
        // to unrelated tree paths.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setSelectionModel(selectionModel.getListSelectionModel()); // For the table
        // Both the renderer and the editor apply only to columns whose class reports
        // AIFTreeTableModel.class, which is how the tree column is recognised throughout.
        setDefaultRenderer(AIFTreeTableModel.class, tree);
        setDefaultEditor(AIFTreeTableModel.class, new TreeTableCellEditor());

        // No grid.
        setIntercellSpacing(new Dimension(0, 0));
        // With auto-resize off, columns keep the preferred widths set by setColumnWidths, and a
        // wide table scrolls horizontally instead of squeezing columns.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setShowGrid(false);

        // Table and tree rows must have the same height, because the renderer finds the painted
        // row by multiplying the row index by the row height.
        setRowHeight(tree.getRowHeight());
        // Both sort icons are loaded at 12 by 7 pixels and placed in header buttons by sortColumn.
        ascendingIcon = registry.getImageIcon("ascending.ICON", 12, 7);
        descendingIcon = registry.getImageIcon("descending.ICON", 12, 7);
    }

    public boolean isSoftAborted() {
        return bStopped;
    }

    public void setSoftAborted(boolean aborted) {
        bStopped = aborted;
    }

    /** Sets the root for the table to display. */
    public void setRoot(AIFTreeLine node) {
        // The cast assumes the model is still the AIFTreeTableModelAdapter installed in
        // initializeTreeTable.
        AIFTreeTableModelAdapter tableModel = (AIFTreeTableModelAdapter) getModel();

        // A null node leaves the current root in place. The expand call then returns at once
        // because expand ignores null.
        if (node != null) {
            tableModel.setRoot(node);
        }

        // Loads and shows the root's first level through the same lazy path as a user expansion.
        expand(node);
    }

    public AIFTreeLine getRoot() {
        AIFTreeTableModelAdapter tableModel = (AIFTreeTableModelAdapter) getModel();

        return (AIFTreeLine) tableModel.getRoot();
    }

    public void setTreeRendererPropertyName(String propname) {
        tree.setPropertyName(propname);
    }

    /** This method gets the selected tree nodes as reference
     *  so that the application could change its property.
     */
    public AIFTreeLine[] getSelectedLines() {
        // Maps each selected table row to its tree line through the tree's row paths; table and
        // tree rows match one to one. Returns null, not an empty array, when nothing is selected.
        int[] selection = this.getSelectedRows();
        int selectionCount = 0;

        if (selection != null) {
            selectionCount = selection.length;
        }

        AIFTreeLine lines[] = null;

        if (selectionCount > 0) {
            lines = new AIFTreeLine[selectionCount];

            for (int i = 0; i < selectionCount; i++) {
                lines[i] = (AIFTreeLine) tree.getPathForRow(selection[i]).getLastPathComponent();
            }
        }

        return lines;
    }

    /** Returns the components of the selected tree lines, or null if there are none.
     */
    public InterfaceAIFComponent[] getSelectedComponents() {
        // Works from the tree paths, not table rows; the two give the same set because the
        // selection model is shared.
        TreePath[] treepathes = getSelectedTreePaths();
        ArrayList vlDataset = new ArrayList();

        if ((treepathes != null) && (treepathes.length > 0)) {
            for (int i = 0; i < treepathes.length; i++) {
                // Path ends that are not AIFTreeLine and lines without a component are skipped. An
                // all-skipped selection gives null.
                if (treepathes[i].getLastPathComponent() instanceof AIFTreeLine) {
                    InterfaceAIFComponent comp = ((AIFTreeLine) treepathes[i].getLastPathComponent()).getComponent();

                    if (comp != null) {
                        vlDataset.add(comp);
                    }
                }
            }
        }

        if (vlDataset.isEmpty()) {
            return null;
        } else {
            return (InterfaceAIFComponent[]) vlDataset.toArray(new InterfaceAIFComponent[vlDataset.size()]);
        }
    }

    public AIFComponentContext[] getSelected() {
        // Like getSelectedComponents but returns each line's context. Lines with no context are
        // left out, and null is returned when none remain.
        AIFTreeLine[] lineSelected = getSelectedLines();
        AIFComponentContext[] dataSelected = null;

        if (lineSelected != null) {
            Vector data = new Vector();

            for (AIFTreeLine line : lineSelected) {
                AIFComponentContext context = line.getContextComponent();

                if (context != null) {
                    data.add(context);
                }
            }

            int dataSize = data.size();

            if (dataSize > 0) {
                dataSelected = new AIFComponentContext[dataSize];

                for (int i = 0; i < dataSize; i++) {
                    dataSelected[i] = (AIFComponentContext) data.elementAt(i);
                }
            }
        }

        return dataSelected;
    }

    /**
    * Make sure that this table's UI delegates are kept in synch with the
    * UI of the encapsulated tree.
    */
    public void updateUI() {
        // JTable's own constructor calls updateUI before tree is assigned, hence the null check
        // below.
        super.updateUI();

        if (tree != null) {
            tree.updateUI();
        }

        // The table takes the Tree colors and font so its other columns match the tree column's
        // look.
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
    * This is overridden to return -1 if editingColumn is a TreeTableModel
    * column as we're letting the tree paint and edit the row, otherwise
    * it returns editingRow.
    */
    public int getEditingRow() {
        // Reporting -1 for the tree column keeps JTable from treating that cell as being edited,
        // since the tree itself paints and handles it.
        return (getColumnClass(editingColumn) == AIFTreeTableModel.class) ? (-1)
            : (editingRow);
    }

    /**
     * Widths are given as counts of characters and converted to pixels with an average of the
     * widths of 'w' and 'a'. The last entry repeats for every column beyond the array. For
     * example, with charWidth 7, the input {"20","10"} and four columns, the preferred widths are
     * 140, 70, 70 and 70. Entries that are not numbers throw NumberFormatException.
     */
    public void setColumnWidths(String widthString[]) {
        if ((widthString == null) || (widthString.length == 0)) {
            // do nothing.
            return;
        }

        DefaultTableColumnModel colModel = (DefaultTableColumnModel) this.getColumnModel();
        // Now we set the width

        FontMetrics font;

        Integer sw;

        font = this.getFontMetrics(this.getFont());
        // Integer average. If 'w' is 9 pixels and 'a' is 6, the sum 15 divided by 2 gives 7.
        charWidth = (font.charWidth('w') + font.charWidth('a')) / 2;

        int totalColumns = colModel.getColumnCount();
        /* The last set value will be used for all others */
        Integer sw0 = Integer.valueOf(widthString[widthString.length - 1]);

        for (int i = 0; i < totalColumns; i++) {
            TableColumn col = colModel.getColumn(i);

            if (i < widthString.length) {
                sw = Integer.valueOf(widthString[i]);
            } else {
                sw = sw0;
            }

            col.setPreferredWidth(sw.intValue() * charWidth);
        }

        columnNames = new String[totalColumns];
        columnWidths = new int[totalColumns];

        for (int i = 0; i < totalColumns; i++) {
            TableColumn col = colModel.getColumn(i);
            // Reads the column's current width, which is kept apart from the preferred width just
            // set and can differ from it until the table lays out again.
            int colWidth = col.getWidth();
            // charWidth is at least 1 for a normal font here. The division truncates, so 150
            // pixels at 7 per character records 21.
            int cCols = colWidth / charWidth;
            columnWidths[i] = cCols;
            columnNames[i] = this.getColumnName(i);
        }
    }

    /**
     * Widths are given in pixels, one per column from the left, and their count must not exceed
     * the column count because each index goes to getColumn. Columns beyond the array keep their
     * widths.
     */
    public void setColumnWidths(int widths[]) {
        if ((widths == null) || (widths.length == 0)) {
            // do nothing.
            return;
        }

        // Now we set the width
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) this.getColumnModel();
        int size = widths.length;

        for (int i = 0; i < size; i++) {
            TableColumn col = colModel.getColumn(i);
            col.setPreferredWidth(widths[i]);
        }

        columnWidths = new int[size];

        for (int i = 0; i < size; i++) {
            TableColumn col = colModel.getColumn(i);

            // When charWidth has not been computed yet, the character counts stay zero instead of
            // dividing by zero.
            if (charWidth > 0) {
                columnWidths[i] = col.getWidth() / charWidth;
            }
        }
    }

    public String[] getColumnIdentifiers() {
        return modelAdapter.getColumnIdentifiers();
    }

    /**
     * The argument is a view column index. It is range-checked against the view, converted to the
     * model index and then resolved to the model's column ID. Out of range gives null.
     */
    public String getColumnIdentify(int modelIndex) {
        if ((modelIndex >= 0) && (modelIndex < this.getColumnCount())) {
            int col = convertColumnIndexToModel(modelIndex);
            return (modelAdapter.getTreeTableModel()).getColumnID(col);
        }

        return null;
    }

    /**
     * The table and the renderer tree each push a new height to the other only when the two
     * differ, so the exchange stops after one round. Setting 20 while the tree has 16 sets the
     * tree to 20. The tree's override then sees the table already at 20 and stops. tree is null
     * while JTable's constructor sets its first height.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);

        if ((tree != null) && (tree.getRowHeight() != rowHeight)) {
            tree.setRowHeight(getRowHeight());
        }
    }

    /** Total characters of specific column */
    public int getColumnWidthInt(int columnIndex) {
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) this.getColumnModel();

        if (charWidth <= 0) {
            FontMetrics font = this.getFontMetrics(this.getFont());
            int W = font.charWidth('W');
            int w = font.charWidth('a');
            charWidth = (W + w) / 2; // Average.
        }

        return ((colModel.getColumn(columnIndex)).getWidth() / charWidth);
    }

    /** Widths of all columns in pixels, in an integer array */
    public int[] getColumnWidthPixels() {
        // Pixel widths in view order. Returns null rather than an empty array when the table has
        // no columns.
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) this.getColumnModel();
        int total = this.getColumnCount();
        int[] columnPixels = null;

        if (total > 0) {
            columnPixels = new int[total];

            for (int i = 0; i < total; i++) {
                columnPixels[i] = (colModel.getColumn(i)).getWidth();
            }
        }

        return columnPixels;
    }

    public String getColumnWidth(int col) {
        int width = getColumnWidthInt(col);

        // Returns the character count from getColumnWidthInt as a decimal string.
        return (width >= 0) ? ("" + width) : null;
    }

    public JTree getTree() {
        return tree;
    }

    public AIFTreeTableModelAdapter getModelAdapter() {
        return modelAdapter;
    }

    public TreePath getSelectedTreePath() {
        // The tree's selection is the table's selection through the shared model, so these paths
        // match getSelectedRows.
        return tree.getSelectionPath();
    }

    public TreePath[] getSelectedTreePaths() {
        return tree.getSelectionPaths();
    }

    public void expandPath(TreePath path) {
        // Null paths are ignored here, unlike the isExpanded and isCollapsed pass-throughs below.
        if (path != null) {
            tree.expandPath(path);
        }
    }

    public void collapsePath(TreePath path) {
        if (path != null) {
            tree.collapsePath(path);
        }
    }

    public boolean isExpanded(TreePath path) {
        return tree.isExpanded(path);
    }

    public boolean isCollapsed(TreePath path) {
        return tree.isCollapsed(path);
    }

    /**
     * Refreshes the whole model, keeping the current selection.
     */
    public void refresh() {
        // The selection is captured as line objects, not row numbers, because a refresh can
        // rebuild and renumber rows. setSelected then finds each line's new row and expands
        // collapsed parents. An empty selection stays empty because setSelected ignores null.
        AIFTreeLine[] lines = getSelectedLines();
        modelAdapter.refresh();
        setSelected(lines);
    }

    /** Update the given node only, and will not change its selection state. */
    public void refreshNode(final AIFTreeNode node) {
        // Model changes must happen on the event thread. From any other thread, the caller blocks
        // until the refresh is done, and a failure or interruption is passed on as an unchecked
        // exception.
        Runnable runnable = new Runnable() {
                public void run() {
                    // Selection is re-applied by line identity, so lines that survive the refresh
                    // stay selected even if their rows move.
                    AIFTreeLine[] selectedLines = getSelectedLines();
                    modelAdapter.refreshNode(node);
                    setSelected(selectedLines);
                }
            };

        // invokeAndWait must not be called on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();

            return;
        }

        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /** Adds newNode as the last child of addNode, then either refreshes
     *  addNode or fires an insertion event. */
    public void addNode(AIFTreeNode addNode, AIFTreeNode newNode, boolean refresh) {
        if ((addNode == null) || (newNode == null)) {
            return;
        }

        int count = addNode.getChildCount();
        addNode.add(newNode);

        if (refresh) {
            refreshNode(addNode);
        } else {
            modelAdapter.getTreeTableModel().nodesWereInserted(addNode,
                new int[] { count });
        }
    }

    /** Adds newNode as the last child of addNode and refreshes addNode. */
    public void addNode(AIFTreeNode addNode, AIFTreeNode newNode) {
        this.addNode(addNode, newNode, true);
    }

    /**
     * parent must not be null. An index past the end is clamped to the end: with 2 children, index
     * 5 becomes 2. Negative indexes are passed through unchanged. The property cache is refreshed
     * before the event so listeners see updated values.
     */
    public void insertNode(AIFTreeLine parent, AIFTreeLine newChild, int index) {
        // Get the model and insert the new childs in there
        AIFTreeTableModel aifTreeModel = modelAdapter.getTreeTableModel();

        if (index >= parent.getChildCount()) {
            index = parent.getChildCount();
        }

        parent.insert(newChild, index);

        // Update the parent's cached properties
        parent.refreshPropertyCache();

        // Send the update
        aifTreeModel.nodesWereInserted(parent, new int[] { index });
    }

    /**
     * New children are appended in array order after the existing ones. A parent with 4 children
     * receiving 3 new ones gets them at indexes 4, 5 and 6, each inserted through the model one at
     * a time.
     */
    public void insertNodes(AIFTreeLine parent, AIFTreeLine[] newChildren) {
        // Get the model and insert the new childs in there
        AIFTreeTableModel aifTreeModel = modelAdapter.getTreeTableModel();

        if ((parent == null) || (newChildren == null) || (aifTreeModel == null)) {
            return;
        }

        AIFTreeLine[] lines = getSelectedLines();
        TreeTableSelectionModelAdapter selectionModel = (TreeTableSelectionModelAdapter) tree.getSelectionModel();

        // The flag is set only when the parent is the single selected line, so its one-row
        // selection is left as it is while the rows below it grow.
        boolean onlyParentSelected = (lines != null) && (lines.length == 1) && (lines[0] == parent);

        if (onlyParentSelected) {
            // With the flag set, resetRowSelection and updateSelectedPathsFromSelectedRows do
            // nothing. The insertions below therefore push no selection changes between the tree
            // and the table. The flag is cleared again after the insertions.
            selectionModel.updatingListSelectionModel = true;
        }

        int index1 = parent.getChildCount();
        int numNodes = newChildren.length;

        for (int i = 0; i < numNodes; i++) {
            aifTreeModel.insertNodeInto(parent, newChildren[i], index1 + i);
        }

        if (onlyParentSelected) {
            selectionModel.updatingListSelectionModel = false;
        }

        // Update the parent's cached properties
        parent.refreshPropertyCache();
    }

    /**
     * Removes the given node from its parent. Removing the root clears
     * the whole tree.
     */
    public void removeNode(AIFTreeNode child) {
        AIFTreeTableModel aifTreeModel = modelAdapter.getTreeTableModel();

        if ((child == null) || (aifTreeModel == null)) {
            return;
        }

        AIFTreeLine parent = (AIFTreeLine) child.getParent();

        // index counts siblings until child itself is reached.
        // That position goes into the removal event.
        int index = 0;

        // Compared by identity with the current root. Removing the root puts a new empty-named
        // line in its place instead of detaching anything.
        if (child != getRoot()) {
            Enumeration childrenList = parent.children();

            while (childrenList.hasMoreElements()) {
                AIFTreeNode node = (AIFTreeNode) childrenList.nextElement();

                if (node == child) {
                    parent.remove(child);

                    // Refresh the parent's properties
                    parent.refreshPropertyCache();

                    // Send the update
                    aifTreeModel.nodesWereRemoved(parent, new int[] { index },
                        new Object[] { child });

                    break;
                }

                index++;
            }
        } else {
            // Clear whole tree when select root.
            setRoot(new AIFTreeLine(""));
        }
    }

    /**
     * Drops every child of line and fires a structure change for line. Tree and table are then
     * revalidated and repainted, since the visible row count can shrink.
     */
    public void removeChildren(AIFTreeLine line) {
        AIFTreeTableModel aifTreeModel = modelAdapter.getTreeTableModel();

        if ((line == null) || (aifTreeModel == null)) {
            return;
        }

        line.removeAllChildren();
        // Update the parent's cached properties
        line.refreshPropertyCache();

        // Send the update
        aifTreeModel.nodeStructureChanged(line);
        tree.revalidate();
        tree.repaint();
        revalidate();
        repaint();
    }

    /**
     * Removes child from parent. With refresh set, the child is removed
     * directly and the parent is refreshed; otherwise removeNode(child)
     * is used, which fires a removal event.
     */
    public void removeNode(AIFTreeNode parent, AIFTreeNode child, boolean refresh) {
        if ((parent == null) || (child == null)) {
            return;
        }

        if (refresh) {
            parent.remove(child);
            refreshNode(parent);
        } else {
            removeNode(child);
        }
    }

    public void removeNode(AIFTreeNode parent, AIFTreeNode child) {
        removeNode(parent, child, true);
    }

    /**
     * The child count is captured before reordering so fireNodeStructureChangedIfNeeded can tell
     * whether the parent's children changed in number. A child without a parent, such as the root,
     * is left unchanged.
     */
    public void reorderChild(AIFTreeLine child, int index) {
        AIFTreeLine parent = (AIFTreeLine) child.getParent();

        if (parent != null) {
            int parentNumChildren = parent.getChildCount();

            parent.reorder(child, index);
            fireNodeStructureChangedIfNeeded(parent, parentNumChildren);
            tree.revalidate();
            tree.repaint();
            revalidate();
            repaint();
        }
    }

    /**
     * Same sequence as reorderChild: count before, reorder, then the smallest matching model event
     * and a repaint of both views. parent must not be null.
     */
    public void reorderChildren(AIFTreeLine parent) {
        int parentNumChildren = parent.getChildCount();
        parent.reorderChildren();
        fireNodeStructureChangedIfNeeded(parent, parentNumChildren);
        tree.revalidate();
        tree.repaint();
        revalidate();
        repaint();
    }

    public void reorderChildren(AIFTreeLine parent, AIFTreeLine[] children) {
        int parentNumChildren = parent.getChildCount();
        parent.reorderChildren(children);
        fireNodeStructureChangedIfNeeded(parent, parentNumChildren);
        tree.revalidate();
        tree.repaint();
        revalidate();
        repaint();
    }

    /**
     * Fires a full structure change when the count from getChildren differs from the count taken
     * before, and otherwise a change for every child index. For example, 3 before and 3 after
     * gives nodesChanged with indexes 0, 1 and 2, while 3 before and 2 after gives
     * nodeStructureChanged. Zero before with a null array fires nothing.
     */
    private void fireNodeStructureChangedIfNeeded(AIFTreeLine node, int parentNumChildren) {
        AIFTreeTableModel aifTreeModel = modelAdapter.getTreeTableModel();
        Object[] currentChildren = node.getChildren();

        if (((currentChildren == null) && (parentNumChildren != 0)) ||
                ((currentChildren != null) && (currentChildren.length != parentNumChildren))) {
            aifTreeModel.nodeStructureChanged(node);
        } else if (currentChildren != null) {
            int[] childIndices = new int[currentChildren.length];

            for (int i = 0; i < currentChildren.length; i++) {
                childIndices[i] = i;
            }

            aifTreeModel.nodesChanged(node, childIndices);
        }
    }

    /**
     * Adds a listener for ListSelection events.
     *
     */
    public void addListSelectionListener(ListSelectionListener a) {
        // Adds the listener to the list model the tree also uses, so it hears selection changes
        // made from either view.
        this.getSelectionModel().addListSelectionListener(a);
    }

    // Finds and returns the node with a particular InterfaceAIFComponent
    public AIFTreeLine findNode(InterfaceAIFComponent comp) {
        if (comp == null) {
            return null;
        }

        AIFTreeLine newNode = null;
        AIFTreeLine root = this.getRoot();
        Vector vl = new Vector();
        getAllTreeNodes(root, vl); // fills vl with all tree nodes

        int len = vl.size();

        for (int i = 0; i < len; i++) {
            AIFTreeLine node = (AIFTreeLine) vl.elementAt(i);

            if (comp == node.getComponent()) {
                newNode = node;

                break;
            }
        }

        return newNode;
    }

    // Finds and returns the nodes with a particular InterfaceAIFComponent
    // possible to have more than one, return all of them.
    public AIFTreeLine[] findNodes(InterfaceAIFComponent comp) {
        if (comp == null) {
            return null;
        }

        AIFTreeLine newNodes[] = null;
        AIFTreeLine root = this.getRoot();
        Vector allNodes = new Vector();
        getAllTreeNodes(root, allNodes); // fills allNodes with all tree nodes

        // Walking backwards keeps the remaining indexes valid while elements are removed, and
        // leaves the matches in pre-order.
        for (int i = allNodes.size() - 1; i >= 0; i--) {
            AIFTreeLine node = (AIFTreeLine) allNodes.elementAt(i);

            if (comp != node.getComponent()) {
                allNodes.removeElementAt(i);
            }
        }

        int len = allNodes.size();

        if (len > 0) {
            newNodes = new AIFTreeLine[len];

            for (int i = 0; i < len; i++) {
                AIFTreeLine node = (AIFTreeLine) allNodes.elementAt(i);
                newNodes[i] = node;
            }
        }

        return newNodes;
    }

    // Finds and returns the first node whose text matches a wildcard pattern
    public AIFTreeLine findNode(String objName) {
        if (objName == null) {
            return null;
        }

        objName = objName.trim();

        AIFTreeLine newNode = null;
        AIFTreeLine root = this.getRoot();
        Vector vl = new Vector();
        getAllTreeNodes(root, vl); // fills vl with all tree nodes

        int len = vl.size();
        WildcardStringMatcher theMatcher = new WildcardStringMatcher(objName);

        for (int i = 0; i < len; i++) {
            AIFTreeLine node = (AIFTreeLine) vl.elementAt(i);

            if (theMatcher.match(node.toString().toLowerCase().trim())) {
                newNode = node;

                break;
            }
        }

        return newNode;
    }

    // Finds and returns all nodes whose text matches a wildcard pattern
    public AIFTreeLine[] findNodes(String objName) {
        // Same matching as findNode(String), but every match is kept, in pre-order. Returns null
        // when nothing matches.
        objName = objName.trim();

        if (objName == null) {
            return null;
        }

        AIFTreeLine newNodes[] = null;
        AIFTreeLine root = this.getRoot();
        Vector allNodes = new Vector();
        getAllTreeNodes(root, allNodes); // fills allNodes with all tree nodes

        WildcardStringMatcher theMatcher = new WildcardStringMatcher(objName);

        for (int i = allNodes.size() - 1; i >= 0; i--) {
            AIFTreeLine node = (AIFTreeLine) allNodes.elementAt(i);
            String name = node.toString().toLowerCase().trim();

            if ((name == null) || !theMatcher.match(name)) {
                allNodes.removeElementAt(i);
            }
        }

        int len = allNodes.size();

        if (len > 0) {
            newNodes = new AIFTreeLine[len];

            for (int i = 0; i < len; i++) {
                AIFTreeLine node = (AIFTreeLine) allNodes.elementAt(i);
                newNodes[i] = node;
            }
        }

        return newNodes;
    }

    /**
     * Recursion depth equals tree depth. Only children already loaded into a node are visited;
     * nothing is fetched here.
     */
    public void getAllTreeNodes(TreeNode node, Vector vl) {
        // Adds node and all its descendants to vl, depth first.
        // The caller must allocate vl.
        if (node == null) {
            return;
        }

        vl.addElement(node);

        int childCount = node.getChildCount();

        for (int i = 0; i < childCount; i++) {
            this.getAllTreeNodes(node.getChildAt(i), vl);
        }
    }

    /**
     * A collapsed node is added but its children are not, so the result is the node plus
     * everything the tree would show below it. Every node reached must be an AIFTreeLine because
     * of the cast.
     */
    protected void getAllDisplayedTreeNodes(TreeNode node, Vector vl) {
        // Adds node and its descendants below expanded nodes to vl, depth first.
        // The caller must allocate vl.
        if (node == null) {
            return;
        }

        vl.addElement(node);

        AIFTreeLine line = (AIFTreeLine) node;

        if (tree.isCollapsed(line.getTreePath())) {
            return;
        }

        int childCount = node.getChildCount();

        for (int i = 0; i < childCount; i++) {
            this.getAllDisplayedTreeNodes(node.getChildAt(i), vl);
        }
    }

    /**
     * Removes a listener for ListSelection events
     *
     */
    public void removeListSelectionListener(ListSelectionListener a) {
        // Removes from the same shared list model that addListSelectionListener adds to.
        this.getSelectionModel().removeListSelectionListener(a);
    }

    /**
     * Adds a listener for TreeExpansion events.
     *
     */
    public void addTreeTableExpansionListener(TreeExpansionListener a) {
        tree.addTreeExpansionListener(a);
    }

    /**
     * Removes a listener for TreeExpansion events.
     *
     */
    public void removeTreeTableExpansionListener(TreeExpansionListener  a) {
        tree.removeTreeExpansionListener(a);
    }

    /**
     * Adds a listener for TreeWillExpand events.
     *
     */
    public void addTreeWillExpandListener(TreeWillExpandListener a) {
        tree.addTreeWillExpandListener(a);
    }

    /**
     * Removes a listener for TreeWillExpand events.
     *
     */
    public void removeTreeWillExpandListener(TreeWillExpandListener  a) {
        tree.removeTreeWillExpandListener(a);
    }

    /**
     * Adds a listener for TreeSelection events.
     *
     */
    public void addTreeTableSelectionListener(TreeSelectionListener a) {
        tree.addTreeSelectionListener(a);
    }

    /**
     * Removes a listener for TreeSelection events.
     *
     */
    public void removeTreeTableSelectionListener(TreeSelectionListener  a) {
        tree.removeTreeSelectionListener(a);
    }

    public void addTreeMouseListener(MouseListener a) {
        tree.addMouseListener(a);
    }

    public void removeTreeMouseListener(MouseListener a) {
        tree.removeMouseListener(a);
    }

    public void setTreeCellRenderer(TreeCellRenderer render) {
        if (render != null) {
            tree.setCellRenderer(render);
        }
    }

    public Object getRow(int rowIndex) {
        return modelAdapter.getRow(rowIndex);
    }

    /**
     * processComponentEvents: Override from InterfaceAIFComponentEventListener Interface
     *
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
    }

    public Object[] getRows(int[] rowIndices) {
        return modelAdapter.getRows(rowIndices);
    }

    /**
     * Synchronized on the table, but the lock covers only the checks and the queueing. The queued
     * operation runs later without it. Leaves and lines without a component are skipped.
     */
    public synchronized void expand(AIFTreeLine parent) {
        if ((parent == null) || parent.isLeaf() || (parent.getComponent() == null)) {
            return;
        }

        final AIFTreeLine node = parent;

        // Children already loaded: just expand the path.
        Enumeration dummyChildren = parent.children();

        // Children already loaded need no fetch, so the path is expanded on the calling thread.
        if ((dummyChildren != null) && dummyChildren.hasMoreElements()) {
            this.tree.expandPath(parent.getTreePath());

            return;
        }

        AbstractAIFSession theSession = parent.getComponent().getSession();

        if (theSession != null) {
            // Load the children in the session's operation queue.
            theSession.queueOperation(new AbstractAIFOperation(registry.getString(
                        "expansionString") + " ... " + node) {
                    // Runs in the session's queue. getChildren is called there, then refreshNode,
                    // which waits for the event thread. The path is expanded in a later event, and
                    // laterUpdateTreeTable scrolls to the last child. Nothing happens when no
                    // children come back.
                    public void executeOperation() {
                        AIFComponentContext[] newChildren = node.getChildren();

                        if ((newChildren != null) && (newChildren.length > 0)) {
                            AIFTreeTable.this.refreshNode(node);
                            SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        AIFTreeTable.this.tree.expandPath(node.getTreePath());
                                    }
                                });
                            laterUpdateTreeTable(node, true);
                        }
                    }
                });
        } else {
            // Without a session the fetch runs on the calling thread. This branch refreshes and
            // scrolls but does not call expandPath itself.
            AIFComponentContext[] newChildren = parent.getChildren();

            if ((newChildren == null) || (newChildren.length == 0)) {
                return;
            }

            refreshNode(parent);
            laterUpdateTreeTable(parent, true);
        }
    }

    public void expand(AIFTreeLine parents[]) {
        if (parents == null) {
            return;
        }

        // Each line is expanded on its own; null entries return early inside expand.
        for (AIFTreeLine line : parents) {
            expand(line);
        }
    }

    /**
     * parent must not be null. With a session, a queued ExpandBelowOperation expands the whole
     * subtree breadth first. Without one, expandAll posts recursive expansion to the event thread.
     * laterUpdateTreeTable's event is posted after expandAll's first event, so it runs after the
     * top level but before the events posted for deeper levels.
     */
    public void expandBelow(AIFTreeLine parent) {
        AbstractAIFSession theSession = (parent.getComponent() != null)
            ? parent.getComponent().getSession() : null;

        if (theSession != null) {
            myExpandOp = new ExpandBelowOperation(registry.getString("expansionString") +
                    " ... ", parent, theSession);
            theSession.queueOperation(myExpandOp);
        } else {
            expandAll(parent);
            laterUpdateTreeTable(parent, false);
        }
    }

    /**
     * Lines whose ancestor is also in the array are dropped, because expanding the ancestor
     * already covers them, and duplicates are removed. The rest are expanded from the lowest
     * visible row upward. Rows 3, 10 and 7 are handled as 10, then 7, then 3. Lines not shown have
     * row -1 and come last.
     */
    public void expandBelow(AIFTreeLine parents[]) {
        if ((parents == null) || (parents.length <= 0)) {
            return;
        }

        int len = parents.length;

        Vector allNodes = new Vector();

        for (int i = 0; i < len; i++) {
            TreeNode root = parents[i].getParent();

            // Only consider the top selected level: nested roots are excluded.
            if (!isNestedRoot(parents, root) && !allNodes.contains(parents[i])) {
                allNodes.add(parents[i]);
            }
        }

        // sort the nodes by its row number. Start expanding from bottom to top.
        while (!allNodes.isEmpty()) {
            int max = getRowForNode((AIFTreeLine) allNodes.elementAt(0));
            int maxIndex = 0;

            for (int i = 1; i < allNodes.size(); i++) {
                int row = getRowForNode((AIFTreeLine) allNodes.elementAt(i));

                if (max < row) {
                    max = row;
                    maxIndex = i;
                }
            }

            expandBelow((AIFTreeLine) allNodes.elementAt(maxIndex));
            allNodes.removeElementAt(maxIndex);
        }
    }

    /**
     * Walks from parent up to the root and reports whether any ancestor is one of lines. For lines
     * {A, C}, where C sits under B and B under A, C's parent B is not listed but A is, so C counts
     * as nested.
     */
    private boolean isNestedRoot(AIFTreeLine[] lines, TreeNode parent) {
        boolean bNested = false;

        if ((lines == null) || (parent == null)) {
            return bNested; // false
        }

        for (AIFTreeLine line : lines) {
            if (parent == line) {
                return true;
            }
        }

        return (isNestedRoot(lines, parent.getParent()));
    }

    /**
     * Does nothing here. The header's mouse-release listener calls it after the user drags or
     * resizes columns.
     */
    public void saveChangesToPrefs() {
    }

    public InterfaceAIFComponent getComponentForRow(int rowIndex) {
        // Out-of-range rows and rows that are not AIFTreeNode give null rather than an exception.
        if ((rowIndex >= this.getRowCount()) || (rowIndex < 0)) {
            return null;
        }

        Object rowObj = modelAdapter.getRow(rowIndex);

        if ((rowObj == null) || !(rowObj instanceof AIFTreeNode)) {
            return null;
        }

        return ((AIFTreeNode) rowObj).getComponent();
    }

    /**
     * Linear scan of the visible rows comparing by identity, so the cost grows with the row count.
     * A line under a collapsed ancestor is not a row and gives -1.
     */
    public int getRowForNode(AIFTreeLine node) {
        int theRow = -1;
        int rows = getRowCount();

        for (int i = 0; i < rows; i++) {
            if (node == getRow(i)) {
                theRow = i;

                break;
            }
        }

        return theRow;
    }

    /**
     * Replaces the current selection with lines, first expanding each line's parent so the line
     * becomes a row. selectionModel is JTable's field, which holds the list model shared with the
     * tree. Nothing changes for null or empty input.
     */
    public void setSelected(AIFTreeLine[] lines) {
        if ((lines == null) || (lines.length <= 0)) {
            return;
        }

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectionModel.clearSelection();

        int len = lines.length;

        for (int i = 0; i < len; i++) {
            AIFTreeLine parentNode = (AIFTreeLine) lines[i].getParent();

            if (parentNode != null) {
                TreePath path = parentNode.getTreePath();

                // JTree treats a path as collapsed when any ancestor is collapsed, and expanding
                // the parent path opens its ancestors too.
                if (this.isCollapsed(path)) {
                    this.expandPath(path);
                }
            }
        }

        // Rows are looked up only after all expansions, because each expansion shifts the row
        // numbers below it. Each found row is scrolled into view in turn, so the last one found
        // ends up visible.
        for (int i = 0; i < len; i++) {
            int row = getRowForNode(lines[i]);

            if (row >= 0) {
                selectionModel.addSelectionInterval(row, row);
                scrollRectToVisible(this.getCellRect(row, 0, true));
            }
        }

        this.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Adds to the current selection without expanding anything, so lines that are not shown are
     * skipped. While adjusting, ListSelectionHandler ignores the changes. Paths are synced once
     * when adjusting is switched off.
     */
    public void addSelected(AIFTreeLine[] lines) {
        if ((lines == null) || (lines.length < 0)) {
            return;
        }

        int len = lines.length;
        selectionModel.setValueIsAdjusting(true);

        for (int i = 0; i < len; i++) {
            int row = getRowForNode(lines[i]);

            if (row >= 0) {
                selectionModel.addSelectionInterval(row, row);
                scrollRectToVisible(this.getCellRect(row, 0, true));
            }
        }

        selectionModel.setValueIsAdjusting(false);
    }

    /**
     * Clears the selection, then adds or removes every row showing ifc. With highLight false the
     * selection ends up empty.
     */
    public void setComponentSelected(InterfaceAIFComponent ifc, boolean highLight) {
        if (ifc == null) {
            return;
        }

        // clear current selection first.
        selectionModel.clearSelection();
        addComponentSelected(ifc, highLight);
    }

    public void setComponentSelected(InterfaceAIFComponent[] ifc, boolean highLight) {
        if (ifc == null) {
            return;
        }

        // clear current selection first.
        selectionModel.clearSelection();
        addComponentSelected(ifc, highLight);
    }

    /**
     * Every visible row whose component is the same object as ifc is changed, so a component shown
     * in several rows affects all of them.
     */
    public void addComponentSelected(InterfaceAIFComponent ifc, boolean highLight) {
        if (ifc == null) {
            return;
        }

        int rowCount = this.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            if (ifc == getComponentForRow(i)) {
                if (highLight) {
                    selectionModel.addSelectionInterval(i, i);
                } else {
                    selectionModel.removeSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Unlike the single-component variant, membership uses Vector.contains, which compares with
     * equals rather than identity.
     */
    public void addComponentSelected(InterfaceAIFComponent[] compos, boolean highLight) {
        if (compos == null) {
            return;
        }

        int sz = compos.length;

        if (sz <= 0) {
            return;
        }

        Vector vec = new Vector();

        for (int j = 0; j < sz; j++) {
            vec.add(compos[j]);
        }

        int rowCount = this.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            InterfaceAIFComponent compo = getComponentForRow(i);

            if ((compo != null) && vec.contains(compo)) {
                if (highLight) {
                    selectionModel.addSelectionInterval(i, i);
                } else {
                    selectionModel.removeSelectionInterval(i, i);
                }
            }
        }
    }

    public void selectBelow(AIFTreeLine parent, final boolean setSelected) {
        if (parent == null) {
            return;
        }

        final AIFTreeLine node = parent;
        // The work is posted to the event thread because it reads expansion state and changes the
        // selection.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // do it on event dispatcher thread.
                    Vector allChildren = new Vector();
                    getAllDisplayedTreeNodes(node, allChildren);

                    TreePath nodePath = node.getTreePath();
                    Enumeration children = null;
                    // The starting node itself is excluded, so only what is shown below it can be
                    // selected.
                    allChildren.removeElement(node);

                    int num = allChildren.size();

                    // Drop expanded nodes, keep leaves and collapsed nodes.
                    for (int i = num - 1; i >= 0; i--) {
                        TreeNode line = (TreeNode) allChildren.elementAt(i);
                        children = line.children();

                        if ((children != null) && children.hasMoreElements()) {
                            TreePath childPath = ((AIFTreeLine) line).getTreePath();

                            if (tree.isExpanded(childPath)) {
                                allChildren.removeElementAt(i);

                                continue;
                            }
                        }
                    }

                    int len = allChildren.size();
                    AIFTreeLine lines[] = new AIFTreeLine[len];

                    for (int i = 0; i < len; i++) {
                        lines[i] = (AIFTreeLine) allChildren.elementAt(i);
                    }

                    if (setSelected) {
                        setSelected(lines);
                    } else {
                        addSelected(lines);
                    }
                }
            });
    }

    /** Added for selecting under a node starting with the node.
     */
    public void selectAll(AIFTreeLine parent, final boolean setSelected) {
        if (parent == null) {
            return;
        }

        final AIFTreeLine node = parent;
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // do it on event dispatcher thread.
                    Vector allChildren = new Vector();
                    getAllDisplayedTreeNodes(node, allChildren);

                    int len = allChildren.size();
                    AIFTreeLine lines[] = new AIFTreeLine[len];

                    for (int i = 0; i < len; i++) {
                        lines[i] = (AIFTreeLine) allChildren.elementAt(i);
                    }

                    if (setSelected) {
                        setSelected(lines);
                    } else {
                        addSelected(lines);
                    }
                }
            });
    }

    // Loads the children of a node that has none yet, through the session's
    // operation queue when there is a session.
    protected void processExpand(AIFTreeLine parent) {
        if (parent == null) {
            return;
        }

        Enumeration dummyChildren = parent.children();

        if ((dummyChildren != null) && dummyChildren.hasMoreElements()) {
            return;
        }

        if (parent.getComponent() == null) {
            return;
        }

        final AbstractAIFSession theSession = parent.getComponent().getSession();

        if (theSession != null) {
            final AIFTreeLine node = parent;

            theSession.queueOperation(new AbstractAIFOperation(registry.getString(
                        "expansionString") + " ... " + node) {
                    public void executeOperation() {
                        // Leaves are checked in the queued operation, after queueing, and skip the
                        // fetch.
                        if (node.isLeaf()) {
                            return;
                        }

                        AIFComponentContext[] newChildren = node.getChildren();

                        if ((newChildren != null) && (newChildren.length > 0)) {
                            SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        if (theSession != null) {
                                            theSession.setStatus(getStartMessage());
                                        }

                                        AIFTreeLine[] lines = getSelectedLines();
                                        // Already on the event thread, so the adapter is refreshed
                                        // directly instead of through refreshNode's invokeAndWait.
                                        modelAdapter.refreshNode(node);
                                        setSelected(lines);
                                        // Scroll all newly populated children into view
                                        int newChildCount = node.getChildCount();

                                        if (newChildCount > 0) {
                                            // Uses the row of the last child, so scrolling to it
                                            // brings the newly loaded block into view down to its
                                            // end.
                                            int firstNewRow = getRowForNode((AIFTreeLine) node.getChildAt(
                                                        newChildCount - 1));

                                            if (firstNewRow >= 0) {
                                                scrollRectToVisible(getCellRect(firstNewRow, 0, true));
                                            }
                                        }

                                        if (theSession != null) {
                                            theSession.setReadyStatus();
                                        }
                                    }
                                });
                        }
                    }
                });
        }
        else {
            // Without a session the fetch runs on the calling thread, followed by a refresh and a
            // posted table update that scrolls to the last child.
            AIFComponentContext[] newChildren = parent.getChildren();

            if ((newChildren == null) || (newChildren.length == 0)) {
                return;
            }

            refreshNode(parent);
            laterUpdateTreeTable(parent, true);
        }
    }

    /**
     * Answers from getSelectedRows by a linear scan of the selected indexes; no selection gives
     * false.
     */
    public boolean isRowSelected(int index) {
        int[] selectedIndex = this.getSelectedRows();

        if (selectedIndex != null) {
            for (int i : selectedIndex) {
                if (i == index) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Finds the session of a node, a component or a context, in that order of checks. Anything
     * else, or a missing component, gives null.
     */
    public AbstractAIFSession getSession(Object obj) {
        AbstractAIFSession theSession = null;

        if (obj instanceof InterfaceAIFNode) {
            final InterfaceAIFNode node = (InterfaceAIFNode) obj;

            if (node.getComponent() != null) {
                theSession = node.getComponent().getSession();
            }
        } else if (obj instanceof InterfaceAIFComponent) {
            theSession = ((InterfaceAIFComponent) obj).getSession();
        } else if (obj instanceof AIFComponentContext) {
            InterfaceAIFComponent comp = ((AIFComponentContext) obj).getComponent();

            if (comp != null) {
                theSession = comp.getSession();
            }
        }

        return theSession;
    }

    /** Sort function here, enhanced based on properties. */
    public void sortColumn(final int column)
        throws InterruptedException, InvocationTargetException {
        if (this.getRowCount() < 0) {
            return; // the table has not loaded.
        }

        final InterfaceAIFComponent fatherComp = getRoot().getComponent();

        if (fatherComp == null) {
            return;
        }

        final AbstractAIFSession theSession = fatherComp.getSession();
        String columnName = "";

        if (column > this.getColumnCount()) {
            return;
        }

        try {
            columnName = this.getColumnName(column);
        } catch (Exception nix) {
        }

        AbstractAIFOperation sortOperation = new AbstractAIFOperation(registry.getString(
                    "sortingStatus") + " " + columnName) {
                public void executeOperation() throws Exception {
                    final AbstractAIFOperation operation = this;
                    boolean ascending = true;
                    final TableColumnModel columnModel = getColumnModel();

                    // A negative column makes the operation do nothing.
                    if (column >= 0) {
                        Object headerValue = null;

                        try {
                            headerValue = columnModel.getColumn(column).getHeaderValue();
                        } catch (Exception e) {
                        }

                        // Toggle the order if the column is already sorted ascending
                        if ((headerValue != null) && headerValue instanceof JButton) {
                            // Only a header whose button currently shows the ascending icon
                            // switches to descending. The first sort and the one after a
                            // descending sort are ascending. Repeated clicks on one column
                            // therefore alternate.
                            if (((JButton) headerValue).getIcon() == ascendingIcon) {
                                ascending = false;
                            }
                        }

                        // Sort by identifier instead of column
                        final String identifier = getColumnIdentify(column);
                        // Every visible row is prepared. Its comparing property is set to the
                        // column ID, which Arrays.sort relies on through the lines' natural order.
                        // Its expanded state is recorded so expansion can be restored after
                        // reordering.
                        int nodeNum = getRowCount();
                        final AIFTreeLine[] directSubNodes = new AIFTreeLine[nodeNum];

                        for (int i = 0; i < nodeNum; i++) {
                            AIFTreeLine line = (AIFTreeLine) getRow(i);
                            line.setComparingProperty(identifier);
                            line.setExpandedStatus(tree.isExpanded(line.getTreePath()));
                            directSubNodes[i] = line;
                        }

                        final boolean order = ascending;
                        // The reordering and the header updates run on the event thread while the
                        // operation thread waits, so the operation finishes only after the table
                        // shows the new order.
                        SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    // This sets a new order of tree nodes on the VISIBLE nodes.
                                    sortByProperty(getRoot(), order, operation,
                                        directSubNodes);

                                    // Set icons to last and current column headers.
                                    int colNum = getColumnCount();

                                    for (int i = 0; i < colNum; i++) {
                                        JButton headButton = null;
                                        Object headObject = null;

                                        try {
                                            headObject = columnModel.getColumn(i).getHeaderValue();

                                            // Header buttons are created on first sort. Until then
                                            // a header value is whatever the column was built
                                            // with.
                                            if (!(headObject instanceof JButton)) {
                                                // renderer is not set yet
                                                setColumnRenderer(columnModel.getColumn(i));
                                            }

                                            headObject = columnModel.getColumn(i).getHeaderValue();
                                        } catch (Exception nix) {
                                            nix.printStackTrace();
                                        }

                                        if ((headObject != null) && (headObject instanceof JButton)) {
                                            headButton = (JButton) headObject;

                                            String id = getColumnIdentify(i);

                                            // Only the column whose ID matches the sorted one gets
                                            // an icon. Every other header button has its icon
                                            // cleared.
                                            if ((id != null) && (identifier != null) &&
                                                    id.equals(identifier)) {
                                                headButton.setIcon(order ? ascendingIcon : descendingIcon);
                                            } else {
                                                headButton.setIcon(null);
                                            }
                                        }
                                    }

                                    getTableHeader().revalidate();
                                    getTableHeader().repaint();
                                }
                            });
                    }
                }
            };

        // Without a session the sort runs on a thread of its own; it waits on the event thread.
        sortOperation.setSession(theSession);
        sortOperation.executeModeless();
    }

    /**
     * Sorts the children of every expanded non-leaf line, depth first from parent, and checks for
     * abort at each level. Collapsed lines keep their child order.
     */
    protected void sortByProperty(AIFTreeLine parent, boolean order,
        AbstractAIFOperation operation, AIFTreeLine[] directSubNodes) {
        if (operation.isAbortRequested() || (parent == null) || parent.isLeaf() ||
                isCollapsed(parent.getTreePath())) {
            return; // continue traveral only if parent is not leaf and it is expanded.
        }

        int nodeNum = parent.getChildCount();

        if (nodeNum <= 1) {
            return;
        }

        // Sort a copy of the children, then reorder the parent accordingly.
        AIFTreeLine[] sortedNodes = new AIFTreeLine[nodeNum];

        for (int i = 0; i < nodeNum; i++) {
            AIFTreeLine node = (AIFTreeLine) parent.getChildAt(i);
            sortedNodes[i] = node;
        }

        // Arrays.sort on objects is stable and uses the lines' natural ordering, so equal lines
        // keep their relative order in ascending mode.
        Arrays.sort(sortedNodes);

        if (!order) {
            // Descending order reverses the sorted array in place. For 5 lines, 2 swaps exchange 0
            // with 4 and 1 with 3, and the middle stays.
            int len = nodeNum / 2;

            for (int i = 0; i < len; i++) {
                AIFTreeLine temp = sortedNodes[nodeNum - 1 - i];
                sortedNodes[nodeNum - 1 - i] = sortedNodes[i];
                sortedNodes[i] = temp;
            }
        }

        if (!operation.isAbortRequested()) {
            // Reordering can fire a structure change, which makes JTree drop the expansion of
            // lines below the parent. Every line recorded as expanded before the sort is therefore
            // expanded again.
            reorderChildren(parent, sortedNodes);
            // Re-expand the lines that were expanded before sorting.
            int directSubNodesNum = directSubNodes.length;

            for (int i = 0; i < directSubNodesNum; i++) {
                if (directSubNodes[i].isExpanded()) {
                    tree.expandPath(directSubNodes[i].getTreePath());
                }
            }
        }

        // Recurse into the children.
        for (int i = 0; i < nodeNum; i++) {
            sortByProperty(sortedNodes[i], order, operation, directSubNodes);
        }
    }

    /**
     * Hooks lazy loading into the tree's will-expand event and the preferences hook into header
     * mouse release.
     */
    protected void addEventListeners() {
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
                public void treeWillExpand(TreeExpansionEvent event) {
                    TreePath path = event.getPath();

                    if (path == null) {
                        return;
                    }

                    Object component = path.getLastPathComponent();

                    // Only lines with no children trigger a fetch. The selection is captured and
                    // restored around it, but with a session the fetch is only queued, so the
                    // restore happens before the children arrive.
                    if ((component != null) && component instanceof AIFTreeLine &&
                            (((AIFTreeLine) component).getChildCount() == 0)) {
                        AIFTreeLine[] lines = getSelectedLines();
                        processExpand((AIFTreeLine) component);
                        setSelected(lines);
                    }
                }

                public void treeWillCollapse(TreeExpansionEvent event) {
                }
            });

        MouseAdapter listMouseListener = new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    saveChangesToPrefs();
                }
            };
        this.getTableHeader().addMouseListener(listMouseListener);
    }

    /**
     * Swaps the header value for a button carrying the old header text, with its icon shown to the
     * right of the text. The renderer returns the value itself, so the button is what the header
     * paints. The existing header value must not be null.
     */
    protected void setColumnRenderer(TableColumn col) {
        TableCellRenderer tcr = new TableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                    Object object, boolean isSelected, boolean hasFocus, int row, int rowcolumn) {
                    return (JComponent) object;
                }
            };

        JButton headButton = new JButton(col.getHeaderValue().toString());
        headButton.setMargin(new Insets(0, 0, 0, 0));
        headButton.setHorizontalTextPosition(SwingConstants.LEFT);
        col.setHeaderRenderer(tcr);
        col.setHeaderValue(headButton);
    }

    /**
     * Posts the work to the event thread. Each child posts its own event in turn, so expansion
     * spreads level by level through the event queue rather than in one pass. Lines whose
     * component repeats among their ancestors are not expanded, which stops endless expansion of
     * cyclic references.
     */
    public void expandAll(final AIFTreeLine root) {
        if ((root == null) || root.isLeaf()) {
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Enumeration children = root.children();

                    if (isReferencedByItself(root)) {
                        return;
                    }

                    if ((children != null) && children.hasMoreElements()) {
                        tree.expandPath(root.getTreePath());
                    } else {
                        // Already on the event thread, so refreshNode runs the refresh directly
                        // and the loaded children are read right after.
                        refreshNode(root);
                    }

                    children = root.children();

                    for (; children.hasMoreElements();) {
                        AIFTreeLine child = (AIFTreeLine) children.nextElement();
                        expandAll(child);
                    }
                }
            });
    }

    /**
     * True when a line's component is the same object as that of some ancestor. The walk stops at
     * the first ancestor without a component. For R with component X holding A with Y holding B
     * with X, B gives true. Every ancestor must be an AIFTreeLine.
     */
    private boolean isReferencedByItself(AIFTreeLine child) {
        boolean bRef = false;

        if (child == null) {
            return bRef;
        }

        InterfaceAIFComponent thisComp = child.getComponent();
        TreeNode parent = child.getParent();

        while (parent != null) {
            InterfaceAIFComponent parentComp = ((AIFTreeLine) parent).getComponent();

            if ((parentComp != null) && (parentComp == thisComp)) {
                return true;
            }

            if (parentComp == null) {
                break;
            }

            parent = parent.getParent();
        }

        return bRef;
    }

    /**
     * Color hooks called by the tree renderer for each painted row. The default uses the table's
     * normal or selection colors whatever the component.
     */
    public Color getBackgroundColorForComponent(InterfaceAIFComponent comp, boolean isSelected) {
        return (isSelected) ? getSelectionBackground() : getBackground();
    }

    public Color getForegroundColorForComponent(InterfaceAIFComponent comp, boolean isSelected) {
        return (isSelected) ? getSelectionForeground() : getForeground();
    }

    public Color getBackgroundColorForRow(int row, boolean isSelected) {
        return getBackgroundColorForComponent(getComponentForRow(row), isSelected);
    }

    public Color getForegroundColorForRow(int row, boolean isSelected) {
        return getForegroundColorForComponent(getComponentForRow(row), isSelected);
    }

    /**
     * Posts a full data-changed event for the table. When asked, it then scrolls to the row of the
     * node's last child. For example, with 5 children the row of the child at index 4 is brought
     * into view. A last child that is not shown is not scrolled to.
     */
    protected void laterUpdateTreeTable(final AIFTreeLine node, final boolean gotoLastChild) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    modelAdapter.fireTableDataChanged();

                    if (gotoLastChild) {
                        // Scroll all newly populated children into view
                        int newChildCount = node.getChildCount();

                        if (newChildCount > 0) {
                            int firstNewRow = getRowForNode((AIFTreeLine) node.getChildAt(
                                        newChildCount - 1));

                            if (firstNewRow >= 0) {
                                scrollRectToVisible(getCellRect(firstNewRow, 0, true));
                            }
                        }
                    }
                }
            });
    }

    public String getToolTipText(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        int column = columnAtPoint(event.getPoint());

        // Other columns use JTable's normal tooltip. The tree column shows its text only when it
        // is cut off.
        if (column != 0) {
            return super.getToolTipText(event);
        } else {
            Rectangle rowBounds = tree.getRowBounds(row);

            // Only show a tip when the point is on the tree row itself, not on the handle.
            if (!rowBounds.contains(event.getPoint())) {
                return null;
            }

            Rectangle cellRect = getCellRect(row, column, false);
            double offset = rowBounds.getX() - cellRect.getX();
            offset = (offset > 0) ? offset : 0;
            Object value = getValueAt(row, column);

            if (value != null) {
                String stringValue = value.toString().trim();

                // The tree's indent offset is added to the text width and compared with the cell
                // width less 16 pixels. For example, a 200-pixel cell, an offset of 40 and
                // 150-pixel text give 190, more than 184, so the tip is shown.
                if ((tree.getFontMetrics(tree.getFont()).stringWidth(stringValue) + offset) >
                        (cellRect.width - 16)) {
                    return ((stringValue.length() == 0) ? null : stringValue);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**  Get text of this tree. Used for copy or exporting to external file
     */
    public StringBuffer getText(String delimiter, boolean useTreeLayout, boolean showTree,
        boolean indent) {
        StringBuffer exportedText = null;
        // default delimiter
        if (delimiter == null) {
            delimiter = ",";
        }

        String openNodeString = "";
        String closedNodeString = "";
        String leafString = "";

        if (showTree) {
            openNodeString = "- ";
            closedNodeString = "+ ";
            leafString = "  ";
        }

        int fullColumnNum = getColumnCount();
        int rowCount = getRowCount();
        exportedText = new StringBuffer();

        // max length for each column
        int[] maxLen = new int[fullColumnNum];

        // tree depth of each row
        int[] tab = new int[rowCount];

        if (indent) {
            for (int i = 0; i < rowCount; i++) {
                // Depth is path length minus one, so the root gives 0 and its children 1. The
                // depth stays 0 for every row when indent is off.
                tab[i] = ((AIFTreeLine) getRow(i)).getPath().length - 1;
            }
        }

        if (useTreeLayout) {
            int spaceLen = "      ".length();
            int dataLen = 0;

            // The last column is not measured, so its width stays 0 and its cells are neither
            // padded nor cut.
            for (int j = 0; j < (fullColumnNum - 1); j++) {
                // set length of title
                Object title = this.getColumnName(j);
                dataLen = title.toString().trim().length();
                maxLen[j] = dataLen;

                for (int i = 0; i < rowCount; i++) {
                    Object detaildata = this.getValueAt(i, j);

                    if (j == 0) {
                        // The tree column's width counts the 2-character marker, the trimmed text
                        // and 6 spaces per level. For "Part" at depth 2 that is 2 + 4 + 12, which
                        // gives 18.
                        int nLen = showTree ? openNodeString.length() : 0;

                        if (detaildata != null) {
                            nLen += detaildata.toString().trim().length() +
                                (indent ? spaceLen * tab[i] : 0);
                        }

                        dataLen = nLen;
                    } else {
                        dataLen = (detaildata != null) ? detaildata.toString().length() : 0;
                    }

                    if (dataLen > maxLen[j]) {
                        maxLen[j] = dataLen;
                    }
                }

                // The measured width is capped at the column's on-screen width in characters, so
                // longer values are cut in the export.
                int tableWidth = this.getColumnWidthInt(j);

                if (tableWidth < maxLen[j]) {
                    maxLen[j] = tableWidth;
                }
            }
        }

        for (int k = 0; k < fullColumnNum; k++) {
            String exportedColumnName = getColumnName(k);

            // The header line has no delimiter after its last column. Data rows put the delimiter
            // after every cell, the last one included.
            if (k == (fullColumnNum - 1)) {
                exportedText.append(getEqualLengthString((exportedColumnName == null) ? ""
                        : exportedColumnName.toString().trim(), maxLen[k], ""));
            } else {
                exportedText.append(getEqualLengthString((exportedColumnName == null) ? ""
                        : exportedColumnName.toString().trim(), maxLen[k], delimiter));
            }
        }

        for (int i = 0; i < rowCount; i++) {
            exportedText.append("\n");

            for (int j = 0; j < fullColumnNum; j++) {
                Object data = this.getValueAt(i, j);

                if (j == 0) {
                    String label = "";

                    if (data != null) {
                        label = data.toString().trim();
                    }

                    if (showTree) {
                        if (((AIFTreeLine) getRow(i)).isLeaf()) {
                            label = leafString + label;
                        } else if (tree.isExpanded(i)) {
                            label = openNodeString + label;
                        } else {
                            label = closedNodeString + label;
                        }
                    }

                    if (indent) {
                        for (int k = 0; k < tab[i]; k++) {
                            label = "      " + label;
                        }
                    }

                    exportedText.append(getEqualLengthString(label, maxLen[j], delimiter));
                } else {
                    exportedText.append(getEqualLengthString((data == null) ? ""
                            : data.toString().trim(), maxLen[j], delimiter));
                }
            }
        }

        return exportedText;
    }

    /**
     * Pads with spaces or cuts text to length, and puts the delimiter right after the text, before
     * any padding. "ab" with length 5 and "," gives "ab,   ", and "abcdef" with length 4 gives
     * "abcd,". A length of zero or less gives the text plus the delimiter.
     */
    protected String getEqualLengthString(String theString, int length, String delimiter) {
        if (delimiter == null) {
            delimiter = "";
        }

        if (theString == null) {
            theString = "";
        }

        if (length <= 0) {
            theString += delimiter;
        } else {
            int leng = theString.length();

            if (leng > length) {
                theString = theString.substring(0, length) + delimiter;
            } else {
                int sz = length - leng;
                theString += delimiter;

                for (int i = 0; i < sz; i++) {
                    theString += " ";
                }
            }
        }

        return theString;
    }

    /**
     * Prints elapsed whole seconds since currentTime to standard output and splits them into
     * hours, minutes and seconds. 3725 seconds gives 1 hour, 2 minutes and 5 seconds. Hours are
     * not wrapped at 24.
     */
    protected void printTimeInterval(String action, long currentTime) {
        long endTime = System.currentTimeMillis();
        long totalSeconds = (endTime - currentTime) / 1000;
        System.out.println(" Total second is : " + totalSeconds);
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60) % 60;
        long hour = totalSeconds / 3600;
        System.out.println(action + " " + hour + " hours " + minute + " minutes " + second +
            " seconds.");
    }

    /**
     * Queued by expandBelow to expand a line's whole subtree in the session's operation queue,
     * with status messages and abort checks. The selection is captured and restored around the
     * expansion. The list model is held in adjusting mode so the tree paths are synced once at the
     * end.
     */
    private class ExpandBelowOperation extends AbstractAIFOperation {
        private AIFTreeLine line;
        private AbstractAIFSession session;

        public ExpandBelowOperation(String opID, AIFTreeLine theLine,
            AbstractAIFSession theSession) {
            super(opID);
            line = theLine;
            session = theSession;
        }

        public void executeOperation() throws Exception {
            setCursor(Cursor.getDefaultCursor());

            try {
                getSelectionModel().setValueIsAdjusting(true);

                Vector vec = new Vector();
                vec.add(line);

                AIFTreeLine[] selectedNodes = getSelectedLines();
                expandAllNodes(vec);
                setSelected(selectedNodes);
                // After a soft abort, the abort message is set and the operation stays busy for
                // two more seconds before finishing.
                if (isAbortRequested()) {
                    session.setStatus(AIFTreeTable.this.registry.getString("treeTable.softAbort"));
                    try {
                        java.lang.Thread.sleep(2000);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception untrapped) {
                setCursor(Cursor.getDefaultCursor());
                throw untrapped;
            }finally {
                getSelectionModel().setValueIsAdjusting(false);
            }
        }

        // Recursive, depth-first variant; executeOperation uses the Vector variant.
        protected void expandAllNodes(final AIFTreeLine parent) {
            if ((parent == null) || parent.isLeaf() || isAbortRequested()) {
                return;
            }

            session.setStatus(getStartMessage() + parent.toString());

            if (isReferencedByItself(parent) || isAbortRequested()) {

                return;
            }

            Enumeration subnodes = parent.children();

            if ((subnodes != null) && subnodes.hasMoreElements()) {
                AIFTreeTable.this.tree.expandPath(parent.getTreePath());
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                session.setStatus(getStartMessage() + (Object) parent);
                                modelAdapter.refreshNode(parent);
                            }
                        });
                } catch (Exception e) {
                }
            }

            subnodes = parent.children();

            while (subnodes.hasMoreElements()) {
                Object curSubnode = subnodes.nextElement();

                if (!isAbortRequested()) {
                    session.setStatus(getStartMessage() + parent);
                    expandAllNodes((AIFTreeLine) curSubnode);
                } else {
                    session.setStatus(Registry.getRegistry(this).getString("treeTable.softAbort"));
                }
            }
        }

        // Breadth-first expansion of all nodes in the queue and below them.
        private void expandAllNodes(Vector nodesToExpand) {
            if (nodesToExpand.isEmpty() || isAbortRequested()) {
                return;
            }

            while (!nodesToExpand.isEmpty() && !isAbortRequested()) {
                final AIFTreeLine curNode = (AIFTreeLine) nodesToExpand.elementAt(0);
                nodesToExpand.removeElementAt(0);
                session.setStatus(getStartMessage() + curNode.toString());

                if (!isReferencedByItself(curNode)) {
                    if (!isAbortRequested()) {
                        Enumeration childNodes = curNode.children();

                        // Lines with loaded children are expanded directly. For a leaf path
                        // JTree's expandPath has no effect.
                        if (((childNodes != null) && childNodes.hasMoreElements()) ||
                                curNode.isLeaf()) {
                            AIFTreeTable.this.tree.expandPath(curNode.getTreePath());
                        }
                        // Children not loaded yet: load them on the event thread.
                        else {
                            try {
                                // Loading happens on the event thread, and the operation waits for
                                // it so the children can be read right after. An interruption
                                // restores the thread's flag and ends the operation with an
                                // unchecked exception.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            modelAdapter.refreshNode(curNode);
                                        }
                                    });
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new RuntimeException(e);
                            } catch (InvocationTargetException e) {
                                throw new RuntimeException(e.getCause());
                            }
                        }

                        Enumeration enumeration = curNode.children();

                        while (enumeration.hasMoreElements() && !isAbortRequested()) {
                            Object curSubnode = enumeration.nextElement();

                            if (!isAbortRequested()) {
                                if (!((AIFTreeNode) curSubnode).isLeaf()) {
                                    nodesToExpand.add(curSubnode);
                                }
                            } else {
                                session.setStatus(Registry.getRegistry(this).getString(
                                        "treeTable.softAbort"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A JTree used as the renderer of the tree column. It is laid out at the table's full height
     * and shifted so the row being rendered lands in the cell. Colors come from the table's
     * per-row hooks.
     */
    public class AIFTreeTableCellRenderer extends JTree
        implements TableCellRenderer {
        protected int visibleRow;
        private String propertyName = null;

        public AIFTreeTableCellRenderer(TreeModel model) {
            super(model);
            setCellRenderer(new AIFTreeCellRenderer());
        }

        public void updateUI() {
            super.updateUI();
        }

        public void setRowHeight(int rowHeight) {
            // Heights of zero or less are ignored, so the tree keeps the fixed row height that the
            // table's row layout depends on.
            if (rowHeight > 0) {
                super.setRowHeight(rowHeight);

                if ((AIFTreeTable.this != null) &&
                        (AIFTreeTable.this.getRowHeight() != rowHeight)) {
                    // Do this to cause the tree's layout cacher to be reset.
                    AIFTreeTable.this.setRowHeight(getRowHeight());
                }
            }
        }

        public void setBounds(int x, int y, int w, int h) {
            // The height is forced to the whole table's and the top to 0, so the tree lays out
            // every row at the same y as the table row.
            super.setBounds(x, 0, w, AIFTreeTable.this.getHeight());
        }

        public void paint(Graphics g) {
            // Moves the drawing up by the rendered row's offset. With 18-pixel rows and visibleRow
            // 5, the translation is -90, so tree row 5 is drawn inside the cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
            this.setForeground(getForegroundColorForRow(row, isSelected));
            this.setBackground(getBackgroundColorForRow(row, isSelected));
            // Recorded for paint, which runs after this call when the table paints the cell.
            visibleRow = row;

            return this;
        }

        public void setPropertyName(String prop) {
            propertyName = prop;
        }

        public String convertValueToText(Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
            if (value == null) {
                return "";
            }

            AIFTreeLine line = null;

            // Without a property name, the line's toString is shown. With one, the value must be
            // an AIFTreeLine and the property must be a String or null, or a ClassCastException is
            // thrown.
            if (propertyName == null) {
                return value.toString();
            } else {
                line = (AIFTreeLine) value;

                return (String) line.getProperty(propertyName);
            }
        }
    }

    /**
     * The one selection model shared by the tree and the table. The flag breaks the loop where a
     * path change rewrites the rows, the row change rewrites the paths, and so on.
     */
    public class TreeTableSelectionModelAdapter extends DefaultTreeSelectionModel {
        /** If true, we are updating both the TreeModel path selection
         * and the TableModel row selection.  Having this flag true allows us
         * to ignore notification from the TableModel and TreeModel.
         */
        protected boolean updatingListSelectionModel;

        public TreeTableSelectionModelAdapter() {
            super();
            // The listener is registered at construction, so every row change made through the
            // table reaches updateSelectedPathsFromSelectedRows.
            getListSelectionModel().addListSelectionListener(createListSelectionListener());
        }

        /**
         * Returns the list selection model. ListSelectionModels are
         * used to track the row selection of the TreeTable.
         */
        public ListSelectionModel getListSelectionModel() {
            // Exposes the protected list model inherited from DefaultTreeSelectionModel, which
            // initializeTreeTable installs as the table's selection model.
            return listSelectionModel;
        }

        /**
         * This is overridden to set <code>updatingListSelectionModel</code>
         * and message super. This is the only place DefaultTreeSelectionModel
         * alters the ListSelectionModel.
         */
        public void resetRowSelection() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;

                try {
                    super.resetRowSelection();
                } finally {
                    updatingListSelectionModel = false;
                }
            }

            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // ListSelectionModel has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * Creates and returns an instance of ListSelectionHandler.
         */
        protected ListSelectionListener createListSelectionListener() {
            return new ListSelectionHandler();
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will
         * reset the selected paths from the selected rows in the list
         * selection model.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            // Rebuilds the tree paths from the selected rows. The flag is set first so the
            // resetRowSelection override skips while paths are rebuilt, and nothing is written
            // back into the list model that started the change.
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;

                try {
                    // This is way expensive, ListSelectionModel needs an
                    // enumerator for iterating.
                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();

                    clearSelection();

                    if ((min != -1) && (max != -1)) {
                        // Sized for the whole range and then compacted. Selected rows 2 and 5 give
                        // a range of 4 slots with 2 filled, copied into a 2-element array. Rows
                        // without a tree path are skipped.
                        TreePath[] paths = new TreePath[max - min + 1];

                        int counter = 0;

                        for (int i = min; i <= max; i++) {
                            if (listSelectionModel.isSelectedIndex(i)) {
                                TreePath path = tree.getPathForRow(i);

                                if (path != null) {
                                    paths[counter++] = path;
                                }
                            }
                        }

                        TreePath[] actualPaths = new TreePath[counter];

                        for (int i = 0; i < counter; i++) {
                            actualPaths[i] = paths[i];
                        }

                        addSelectionPaths(actualPaths);
                    }
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        class ListSelectionHandler implements ListSelectionListener {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are ignored, so batches made between setValueIsAdjusting(true)
                // and setValueIsAdjusting(false) sync paths once.
                if (!(e.getValueIsAdjusting())) {
                    updateSelectedPathsFromSelectedRows();
                }
            }
        }
    }

    public class TreeTableCellEditor extends AbstractCellEditor
        implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int r, int c) {
            // The tree itself is the editor component, the same object that renders the column.
            return tree;
        }

        /**
         * Mouse events on the tree column are forwarded to the tree, and the
         * cell is then reported as not editable.
         */
        public boolean isCellEditable(EventObject e) {
            // Non-mouse events and mouse events outside the tree column report the cell as
            // editable.
            boolean retValue = true;
            int row = -1;

            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                Point p = new Point(me.getX(), me.getY());

                int column = columnAtPoint(p);

                if (getColumnClass(column) == AIFTreeTableModel.class) {
                    // A copy of the event aimed at the tree, with coordinates unchanged. These
                    // line up with tree rows because the renderer starts at y 0 and spans the
                    // table's height. Expand handles and clicks therefore act on the tree, and
                    // returning false keeps JTable from starting an edit.
                    MouseEvent newME = new MouseEvent(AIFTreeTable.this.tree, me.getID(),
                            me.getWhen(), me.getModifiers(), me.getX(), me.getY(),
                            me.getClickCount(), me.isPopupTrigger());

                    AIFTreeTable.this.tree.dispatchEvent(newME);
                    retValue = false;
                }
            }

            return retValue;
        }
    }
}
