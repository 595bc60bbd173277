package com.velnerix.iman.pse.treetable.tabletree;

import com.velnerix.iman.pse.treetable.table.JamSwingTable;
import com.velnerix.iman.pse.treetable.table.JamSwingTableEditEvent;
import com.velnerix.iman.pse.treetable.table.JamSwingTableEditListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * JamSwingTableTree - Creates a JTree with embedded JamSwingTables.
 *
 */
public class JamSwingTableTree extends JTree implements ListSelectionListener
{
    private JamSwingTableTreeModel  mTableTreeModel;
    /**
     * Maps each TableModel to the JTable created for it.
     */
    private HashMap                 mTableModel2Table;
    /**
     * Maps each JTable to the panel component the renderer displays for it.
     */
    private HashMap                 mTable2Panel;
    private JTable                  mActiveTable;
    private TotalUpdater            mTotalUpdater;
    private List                    mSelectionListeners;
    private List                    mMouseListeners;
    private MouseListener           mMouseHandler;
    private EditorListenerManager   mEditManager;
    private TableResizer            mTableResizer;
    private ActionListener          mCheckActioned;
    private boolean                 mDisplayTotals;
    private JamSwingTableFactory        mTableFactory;
    private boolean                     mRenderAsDisabled    = false;
    private boolean                 mHeaderAutoResizeDisabled = false;
    /**
     * Indexed first by table entry, then by column. Each entry is a pixel width as a string.
     */
    private String[][]                  m_tableColumnWidths;
   
    /**
     * Creates a new JamSwingTableTree.
     */
    public JamSwingTableTree()
    {
        super();

        mTableModel2Table = new HashMap();
        mTable2Panel = new HashMap();
        
        setCellRenderer(new TableTreeCellRenderer());
        setCellEditor(new TableTreeCellEditor());
        setEditable(true);
        // A non-positive row height lets each row take its renderer's preferred height, so table
        // rows can be taller than category rows.
        setRowHeight(-1);

        addTreeSelectionListener(new SelectionManager());

        mMouseHandler = new MouseHandler();
        addMouseListener(mMouseHandler);

        mCheckActioned = new CheckAction();

        mMouseListeners = new ArrayList();
        mDisplayTotals = true;
        mTableResizer = new TableResizer();
        mEditManager = new EditorListenerManager();
        mTotalUpdater = new TotalUpdater();

        // Single selection keeps at most one table node active at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * Creates a new JamSwingTableTree.
     * @param treeModel     A JamSwingTableTreeModel specifying what to display
     */
    public JamSwingTableTree(JamSwingTableTreeModel treeModel)
    {
        this();
        
        setModel(treeModel);
    }
    
    /**
     * Creates a new JamSwingTableTree.
     * @param treeModel A JamSwingTableTreeModel specifying what to display
     * @param tableColumnWidths Column widths per table
     */
    public JamSwingTableTree(JamSwingTableTreeModel treeModel, String[][] tableColumnWidths){
    	this();
    	setModel(treeModel);
    	// The array is kept by reference, and setColumnWidthsForTable writes measured widths into
    	// it, so the caller can read them back.
    	m_tableColumnWidths = tableColumnWidths;
    }
    
    /** Returns which tables were instantiated in the Tree.
     * @return A list of tables associated with the tree.
     */
    public JTable[] getTables()
    {
        // Tables are created lazily by the renderer or editor and never removed, so this lists
        // every table shown so far.
        return (JTable[]) mTableModel2Table.values().toArray(new JTable[0]);
    }
    
    /** Set the model.
     * @param newModel  A JamSwingTableTreeModel to update the display with.
     */
    public void setModel(JamSwingTableTreeModel newModel)
    {
        // Order matters here. The adapter must be installed before recomputeSums, because the
        // totals walk getModel(), and only the adapter lists table models as children. Changing
        // the row height afterwards, for example from -1 to -2, passes a different value and so
        // makes the tree lay out its rows again. Any value of 0 or less keeps row heights driven
        // by the renderer.
        this.mTableTreeModel = newModel;
        
        TableTreeModelHandler handler = new TableTreeModelHandler();      
        mTableTreeModel.addTreeModelListener(handler);
        setModel(new TableTreeModelAdapter());

        // Register the totals updater
        mTableTreeModel.addTreeModelListener(mTotalUpdater);
        
        // Compute totals for the entire tree
        mTotalUpdater.recomputeSums();

        // Decrement the current row height by 1
        setRowHeight(getRowHeight() - 1);
    }
    
    /** Returns what model is being shown in the tree.
     * @return The underlying JamSwingTableTreeModel.
     */
    public JamSwingTableTreeModel getTableTreeModel()
    {
        return mTableTreeModel;
    }
    
    /** Specify how Tables are created for display in the tree. 
     *  @param tableFactory     A JamSwingTableFactory specifying how to produce tables.
     */
    public void setTableFactory(JamSwingTableFactory tableFactory)
    {
        this.mTableFactory = tableFactory;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JTree#isPathEditable(javax.swing.tree.TreePath)
     */
    @Override
    public boolean isPathEditable(TreePath arg0)
    {
        // Only table nodes are editable. Editing a table node replaces its rendered image with the
        // live table so it can take input.
        if (arg0.getLastPathComponent() instanceof TableModel)
            return true;
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.JTree#stopEditing()
     */
    @Override
    public boolean stopEditing()
    {
        // The embedded table's cell edit is committed before the tree removes the editor
        // component. mActiveTable is cleared, so no table stays active.
        if (mActiveTable != null && mActiveTable.isEditing())
            mActiveTable.getCellEditor().stopCellEditing();
        detachActiveTable();
        mActiveTable = null;

        return super.stopEditing();
    }

    /* (non-Javadoc)
     * @see javax.swing.JTree#cancelEditing()
     */
    @Override
    public void cancelEditing()
    {
        // The embedded table's pending cell edit is committed here too, not discarded.
        if (mActiveTable != null && mActiveTable.isEditing())
            mActiveTable.getCellEditor().stopCellEditing();
        detachActiveTable();
        mActiveTable = null;
            
        super.cancelEditing();
    }

    private void detachActiveTable()
    {
        if (mActiveTable != null)
        {
            mActiveTable.removeMouseListener(mMouseHandler);
            mActiveTable.getTableHeader().removeMouseListener(mMouseHandler);
            TableColumnModel columnModel = mActiveTable.getColumnModel();
            int cnt = mActiveTable.getModel().getColumnCount();
            for (int i = 0; i < cnt; i++)
                columnModel.getColumn(i).removePropertyChangeListener(mTableResizer);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#scrollRectToVisible(java.awt.Rectangle)
     */
    @Override
    public void scrollRectToVisible(Rectangle aRect)
    {
        // Scrolling to a rectangle is intentionally suppressed.
        return;
    }

    /* (non-Javadoc)
     * @see javax.swing.JTree#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Vertical scrolling moves by one table row when the top row is a table (16 pixels if its
        // table has not been created yet). Otherwise it snaps to tree row edges. Horizontal
        // scrolling always moves 4 pixels.
        int row;
        
        if (orientation == SwingConstants.VERTICAL)
        {
            row = getClosestRowForLocation(0, visibleRect.y);
            if (row != -1)
            {
                Object lastNode = getPathForRow(row).getLastPathComponent();
                
                if (lastNode instanceof TableModel)
                {
                    JTable t = (JTable) mTableModel2Table.get(lastNode);
                    if (t != null)
                        return t.getRowHeight();
                    else  
                        return 16;
                } 
                else 
                {
                    Rectangle rowBounds = getRowBounds(row);
                    
                    // If the top row is only partly visible, scrolling moves by the hidden or
                    // remaining part. For example, with the row at y=100, height 20 and the view
                    // at y=110: scrolling up moves 10 and scrolling down moves 100+20-110=10.
                    if (rowBounds.y != visibleRect.y)
                    {
                        // Adjust upward
                        if (direction < 0)
                            return visibleRect.y - rowBounds.y;
                        return rowBounds.y + rowBounds.height - visibleRect.y;
                    }
                    
                    if (direction >= 0) {
                        return rowBounds.height;
                    }
                    
                    // Scrolling up; want top of previous row
                    if (row != 0) {
                        return getRowBounds(row - 1).height;
                    }
                    return 0;
                }
            }
            return 0;
        }
        return 4;
    }
    
    /** Turns Totals display
     * @param displayTotals     Boolean flag for displaying totals.
     */
    public void setDisplayingTotals(boolean displayTotals)
    {
        // Only enabling recomputes and repaints. Disabling takes effect at the next repaint.
        if (mDisplayTotals != displayTotals)
        {
            mDisplayTotals = displayTotals;
            if (mDisplayTotals)
            {
                // Recompute totals
                mTotalUpdater.recomputeSums();
                repaint();
            }
        }
    }
    
    /** Returns whether or not the count totals are shown in the tree table.
     * @return  true if counts are shown, false otherwise.
     */
    public boolean isDisplayingTotals()
    {
        return mDisplayTotals;
    }
        
    /** Controls whether or not tables in tree automatically adjust their headers/columns.
     * @param disabled A boolean indicating whether or not to automatically adjust headers/columns
     */
    public void setHeaderAutoResizeDisabled(boolean disabled)
    {
        mHeaderAutoResizeDisabled = disabled;
    }
    
       
    /** Returns whether or not headers are set to be automatically resized.
     * @return If headers are set to not auto-resize.
     */
    public boolean isHeaderAutoResizeDisabled()
    {
        return mHeaderAutoResizeDisabled;
    }
    
    /** Controls whether or not tables in tree display themselves with a disabled look.
     * @param disable   A boolean indicating whether or not to disable the look of the tree.
     */
    public void setRenderAsDisabled(boolean disable)
    {
        // Only tables created so far are updated. Later tables pick up the flag in
        // createTableComponent. The repaint is deferred to the event queue.
        mRenderAsDisabled = disable;
        if (mTable2Panel != null)
        {
            Set keys = mTable2Panel.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext())
            {
                Object o = iter.next();
                if (o instanceof JamSwingTable)
                    ((JamSwingTable) o).setRenderAsDisabled(disable);
            }
            
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    JamSwingTableTree.this.repaint();
                }
            });
        }
    }
    
    /** Returns whether or not tables are displayed with a disabled look.
     * @return Boolean indicating whether or not the tables are looking disabled.
     */
    public boolean getRenderAsDisabled()
    {
        return mRenderAsDisabled;
    }
    
    /**
     * Creates a Table component for a given model.
     *
     * @param tableModel     The model to create a table for
     * @return The JTable used to render this model
     */
    protected JTable createTableComponent(TableModel tableModel)
    {
        JTable jTable = null;
        if (mTableFactory != null)
            jTable = mTableFactory.createTable(tableModel);
        else
            jTable = new JamSwingTable(tableModel);
        if (jTable instanceof JamSwingTable)
        {
            ((JamSwingTable) jTable).setRenderAsDisabled(mRenderAsDisabled);
            // Single-column tables always auto-resize their header, whatever the tree's setting.
            // Tables from a factory that are not JamSwingTables get neither flag.
            if (((JamSwingTable)jTable).getTableHeader().getColumnModel().getColumnCount() > 1)
               ((JamSwingTable) jTable).setHeaderAutoResizeDisabled(mHeaderAutoResizeDisabled);
            else
               //Force a single column table to auto-resize.
               ((JamSwingTable) jTable).setHeaderAutoResizeDisabled(false);
        }
        return jTable;
    }

    /** Adds a listener for tree table selection events.
     * @param listener  A JamSwingTableTreeSelectionListener whose methods will be called.
     */
    public void addTableTreeSelectionListener(JamSwingTableTreeSelectionListener listener)
    {
        // The listener list is created on first use, so removing a listener before any add does
        // nothing.
        if (mSelectionListeners == null)
            mSelectionListeners = new ArrayList();
        mSelectionListeners.add(listener);
    }

    /** Removes a listener for tree table selection events.
     * @param listener  The JamSwingTableTreeSelectionListener to remove
     */
    public void removeTableTreeSelectionListener(JamSwingTableTreeSelectionListener listener)
    {
        if (mSelectionListeners != null)
            mSelectionListeners.remove(listener);
    }

    /** Returns which table is selected.
     * @return The selected table or null.
     */
    public JTable getActiveTable()
    {
        return mActiveTable;
    }

    /** Returns which category is currently selected.
     * @return Which category is selected or null if none.
     */
    public Object getActiveCategory()
    {
        Object category = null;
        TreePath path = getSelectionPath();
        if (path != null)
        {
            category = path.getLastPathComponent();
            // For a table node, the owning category is its parent.
            if (category instanceof TableModel)
                category = path.getParentPath().getLastPathComponent();
        }

        return category;
    }

    /** Returns the table for a given model if it is available in the tree.
     * @param model     The table model for which to look for the respective table.
     * @return The table associated with model or null if it is not being rendered by the tree.
     */
    public JTable getTableForModel(TableModel model)
    {
        return (JTable) mTableModel2Table.get(model);
    }

    /** Adds a table edit listener.
     * @param listener      Adds a JamSwingTableEditListener to the tree table.
     */
    public void addTableEditListener(JamSwingTableEditListener listener)
    {
        mEditManager.addTableEditListener(listener);
    }
    
    /** Removes a table edit listener.
     * @param listener      The JamSwingTableEditListener to remove from the tree table.
     */
    public void removeTableEditListener(JamSwingTableEditListener listener)
    {
        mEditManager.removeTableEditListener(listener);
    }

    /** Adds a mouse listener that will get mouse component event code added by the tree table.
     * @param listener  A MouseListener to add to the listener.
     */
    public void addTableTreeMouseListener(MouseListener listener)
    {
        mMouseListeners.add(listener);
    }

    /** Removes a mouse listener from the list.
     * @param listener  The MouseListener to remove from the listener.
     */
    public void removeTableTreeMouseListener(MouseListener listener)
    {
        mMouseListeners.remove(listener);
    }

    /** Returns the map of each table's selection state.
     * @return A map from JTable to all row numbers selected.
     */
    public Map getSelectionState()
    {
        Map result = new HashMap();
        JTable[] tables = (JTable[]) mTableModel2Table.values().toArray(new JTable[0]);
        for (int i = 0; i < tables.length; i++)
        {
            JTable t = tables[i];
            result.put(t, t.getSelectedRows());
        }
        return result;
    }

    /** Sets the selection state given a map of table to row selection.
     * @param selection     Map of JTable to int[]
     */
    public void setSelectionState(Map selection)
    {
        // Keys must be JTables. The rows are added to the current selection, which is not cleared
        // first. Values that are not int[] are skipped.
        Set tables = selection.keySet();
        Object[] oTables = tables.toArray();
        for (int i = 0; i < oTables.length; i++)
        {
            JTable t = (JTable) oTables[i];
            ListSelectionModel lsm = t.getSelectionModel();
            Object o = selection.get(t);
            if (o != null && o instanceof int[])
            {
                // Adjusting groups the row additions into one notification.
                lsm.setValueIsAdjusting(true);
                int[] rows = (int[]) o;
                for (int j = 0; j < rows.length; j++)
                    lsm.addSelectionInterval(rows[j], rows[j]);
                lsm.setValueIsAdjusting(false);
            }
        }
    }

    /** Sets the selection state given a collection of TableNodes.
     * @param selection     Collection of TreeNodes representing what is selected.
     */
    public void setSelectionState(Collection selection)
    {
        Set tableSet = new HashSet(mTableModel2Table.values());
        
        // Clear all selection and set model notify to false
        Iterator tableIter = tableSet.iterator();
        while (tableIter.hasNext())
        {
            JTable t = (JTable) tableIter.next();
            ListSelectionModel lsm = t.getSelectionModel();
            // Every table is held in the adjusting state across both clearing and adding, so each
            // table sends one final selection event.
            lsm.setValueIsAdjusting(true);
            lsm.clearSelection();
        }
        
        Iterator iter = selection.iterator();
        while (iter.hasNext())
        {
            // Each element must be a JamSwingTableEditEvent. Its row is applied directly as a
            // selection index. Models whose table was never created are ignored.
            JamSwingTableEditEvent node = (JamSwingTableEditEvent) iter.next();
            TableModel model = node.getTableModel();
            int modelRow = node.getRow();
            JTable t = (JTable) mTableModel2Table.get(model);
            if (t != null)
                t.getSelectionModel().addSelectionInterval(modelRow, modelRow);
        }
        
        tableIter = tableSet.iterator();
        while (tableIter.hasNext())
        {
            JTable t = (JTable) tableIter.next();
            ListSelectionModel lsm = t.getSelectionModel();
            // Ending the adjustment here sends each table's single selection notification.
            lsm.setValueIsAdjusting(false);
        }
    }

    /** Returns a TableNode for a given screen location.
     * @param point     Location on the screen
     * @return          A TableNode representing the table and row at the given location
     */
    public JamSwingTableEditEvent getTableNodeForLocation(Point point)
    {
        // The point is converted from tree coordinates into table coordinates. It is shifted by
        // the path's bounds and by the table's bounds within its panel. For example, point
        // (150,300), path at (20,200) and table at (0,18) give (130,82). The table for the node
        // must already exist.
        JamSwingTableEditEvent node = null;
        
        TreePath path = getPathForLocation(point.x, point.y);
        if (path != null)
        {
            Object lastComponent = path.getLastPathComponent();
            if (lastComponent instanceof TableModel)
            {
                int y = 0;
                int x = 0;
                
                JTable t = (JTable) mTableModel2Table.get(lastComponent);
                
                // Table offset
                Rectangle tableRect = t.getBounds();
                x += tableRect.x;
                y += tableRect.y;
                
                // Path offset
                Rectangle pathRect = getPathBounds(path);
                x += pathRect.x;
                y += pathRect.y;
                
                // Calculate location in table coordinates
                Point p = new Point(point.x - x, point.y - y);

                // Look for table, row and column
                int row = t.rowAtPoint(p);
                int col = t.columnAtPoint(p);
                
                // Points on the header, or outside any cell, return null.
                if (row > -1 && col > -1)
                    node = new JamSwingTableEditEvent(this, t.getModel(), row, col);
            }
        }
        
        return node;
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // Every created table reports here, but listeners always receive mActiveTable, which may
        // be null, not the table that fired.
        if (mSelectionListeners != null)
            for (Iterator iter = mSelectionListeners.iterator(); iter.hasNext();)
                ((JamSwingTableTreeSelectionListener) iter.next()).selectionChanged(mActiveTable, e);
    }

    /** setColumnWidthsForTable: updates column widths for table.
     * @param model The table model
     * @param table The table to size
     * @param tableIndex Index of the table's entry in the column widths
     */
    public void setColumnWidthsForTable(TableModel model, JTable table, int tableIndex){
    	// With header auto-resize disabled, stored widths for this table are applied if present.
    	// Otherwise each column is fitted, and the fitted width is recorded so later calls reuse
    	// it. With auto-resize enabled, columns are always fitted and nothing is stored.
    	// tableIndex must be a valid index into m_tableColumnWidths.
    	int columnCount = model.getColumnCount();
    	if (((JamSwingTable) table).isHeaderAutoResizeDisabled()){
    		// A non-empty entry must hold at least columnCount strings. Null or empty strings
    		// leave that column at its current width.
    		if (m_tableColumnWidths != null && m_tableColumnWidths[tableIndex].length > 0){
    			for(int col = 0; col < columnCount; col++){
    				if (m_tableColumnWidths[tableIndex][col] != null && !m_tableColumnWidths[tableIndex][col].equals("")){
    					// Stored widths are decimal pixel strings. Integer.parseInt throws
    					// NumberFormatException on anything else.
    					int columnWidth = Integer.parseInt(m_tableColumnWidths[tableIndex][col]);
    					((JamSwingTable) table).setColumnWidth(col, columnWidth);
    				}
    			}
    		}
    		else{
    			// This branch is reached only when there are no widths at all or this table's
    			// entry is empty. In that case the entry is replaced by columnCount empty strings
    			// before fitting.
    			if (m_tableColumnWidths != null && (m_tableColumnWidths[tableIndex].length <= 0 || m_tableColumnWidths[tableIndex].length < columnCount)){
    				m_tableColumnWidths[tableIndex] = new String[columnCount];
    				for (int col = 0; col < columnCount; col++)
						m_tableColumnWidths[tableIndex][col] = new String();
    			}
    			for (int col = 0; col < model.getColumnCount(); col++){
    				((JamSwingTable) table).resizeColumnToFit(col);
    				// Each fitted width is written back into the caller's array. For example, a
    				// column fitted to 87 pixels is stored as "87", so the next call takes the
    				// first branch.
    				if (m_tableColumnWidths != null)
    					m_tableColumnWidths[tableIndex][col] = String.valueOf(((JamSwingTable) table).getColumnWidth(col));
    			}
    		}
    	}else{
    		for (int col = 0; col < model.getColumnCount(); col++){
    			((JamSwingTable) table).resizeColumnToFit(col);
    		}
    	}
    }
    
    /** Watches for model updates and recomputes the totals for the tree.
     */
    protected class TotalUpdater implements TreeModelListener
    {
        private HashMap mTotalMap;
        
        /** Creates a new instance of TotalUpdater. */
        public TotalUpdater()
        {
            mTotalMap = new HashMap();
        }
        public void treeNodesChanged(TreeModelEvent e) 
        {
            Object[] children = e.getChildren();
            if (children != null && children.length > 0)
            {
                // Totals are recomputed only when the changed children are tables. The whole tree
                // is rescanned, not just this branch.
                if (children[0] instanceof TableModel)
                {
                    recomputeSums();
                    // Update parents
                    TreePath path = e.getTreePath();
                    {
                        // Every ancestor up to the root is reported as changed, so each category
                        // label repaints with its new total.
                        while (path != null)
                        {
                            mTableTreeModel.valueForPathChanged(path, null);
                            path = path.getParentPath();
                        }
                    }
                }
            }
        }
    
        public void treeNodesInserted(TreeModelEvent e) {}
    
        public void treeNodesRemoved(TreeModelEvent e) {}
    
        public void treeStructureChanged(TreeModelEvent e) {}
        
        
        /** Recomputes all of the totals and updates the totals map. */
        public void recomputeSums()
        {
            recomputeSum(mTableTreeModel.getRoot());
        }
        
        
        private int recomputeSum(Object root)
        {
            // The count is the sum of the row counts of child tables plus the totals of child
            // categories. For example, category A holds a 3-row table and subcategory B, and B
            // holds a 4-row table: B gets 4 and A gets 7. Categories with nothing below them are
            // stored as 0. Table models themselves are never stored.
            int count = 0;
            
            if (root != null)
            {
                int nodeCnt = getModel().getChildCount(root);
                for (int i = 0; i < nodeCnt; i++)
                {
                    Object node = getModel().getChild(root, i);
                    
                    if (node instanceof TableModel)
                        count += ((TableModel) node).getRowCount();
                    else
                        count += recomputeSum(node);
                }
                mTotalMap.put(root, new Integer(count));
            }
            
            return count;
        }
        
        /** Returns the total count for a given node.
         * @param root  Node for which to return the count
         * @return      The total count for the subtree represented by root
         */
        public int getTotal(Object root)
        {
            // Nodes never reached by recomputeSum report 0.
            int total = 0;
            if (mTotalMap.containsKey(root))
                total = ((Integer) mTotalMap.get(root)).intValue();
            return total;
        }
    }

    /** Handles resizing a column to look slightly larger.
     */
    protected class TableResizer extends ComponentAdapter implements TableModelListener, PropertyChangeListener
    {
        public void componentResized(ComponentEvent e) 
        {
            // Do nothing
        }
        
        public void tableChanged(TableModelEvent e)
        {
            // Auto resize any table that changes
            TableModel tableModel = (TableModel) e.getSource();
            JTable table = (JTable) mTableModel2Table.get(tableModel);
            // A HEADER_ROW event means the column structure changed. Each column's preferred width
            // is set from its name plus eight spaces, measured with the tree's font, and then all
            // columns are sized to fit.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            {
                TableColumnModel model = table.getColumnModel();
                for (int column = 0; column < tableModel.getColumnCount(); column++)
                {
                    // Pad the header name so the column is slightly wider
                    StringBuffer headerName = new StringBuffer().append(tableModel.getColumnName(column));
                    headerName.append("        ");
                    
                    model.getColumn(column).setPreferredWidth(
                        SwingUtilities.computeStringWidth(getFontMetrics(getFont()), headerName.toString()));
                }
                table.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
            }
            
            if (table != null && table.equals(mActiveTable))
            {
                // Restart editing if necessary.
                TreePath path = getEditingPath();
                // The editing path must be read before stopEditing clears it. Editing then
                // restarts on the same path so the editor shows the changed table.
                stopEditing();
                startEditingAtPath(path);
            }
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            // This runs for the active table's columns only. When a column width changes, the
            // panel is resized to the header's preferred width.
            if (mActiveTable != null && evt.getPropertyName().equals("width"))
            {
                int prefWidth = mActiveTable.getTableHeader().getPreferredSize().width;
                JComponent panel = (JComponent) mTable2Panel.get(mActiveTable);
                panel.setSize(new Dimension(prefWidth, panel.getHeight()));
                
                // Highlight model node so it is repainted
                TreePath currentPath = getEditingPath();
                // Reporting the path as changed makes the tree re-measure and repaint the row at
                // the new width.
                if (currentPath != null)
                    getModel().valueForPathChanged(currentPath, mActiveTable.getModel());    
            }
        }
    }

    /** Handles mouse input events that occur in the tree table.
     */
    protected class MouseHandler implements MouseListener
    {
        private boolean mMouseInTable = false;
        private MouseEvent mLastEvent = null;
        
        public void mouseEntered(MouseEvent e) 
        {
            if (e.getComponent() instanceof JamSwingTableTree)
            {
                // An enter on the tree right after an enter on a table means the pointer came back
                // from the table. It is swallowed, so listeners only see entries into the tree
                // from outside.
                if (mMouseInTable)
                    mMouseInTable = false;
                else
                {
                    if (!isRepeatEvent(e))
                    {
                        // Forward event to interested parties
                        mLastEvent = e;
                        Iterator iter = mMouseListeners.iterator();
                        while (iter.hasNext())
                            ((MouseListener) iter.next()).mouseEntered(e);
                    }
                }
            }
            else
                mMouseInTable = true;
        }
    
        public void mouseExited(MouseEvent e) 
        {
            // Moving onto an embedded table also produces an exit from the tree. Such exits are
            // dropped while the point still falls inside the tree's bounds.
            if (e.getComponent() instanceof JamSwingTableTree)
            {
                // Check if mouse is really outside the SwingTableTree
                if (!e.getComponent().contains(e.getPoint())) {
                    if (!isRepeatEvent(e))
                    {
                        // Forward event to interested parties
                        mLastEvent = e;
                        Iterator iter = mMouseListeners.iterator();
                        while (iter.hasNext())
                            ((MouseListener) iter.next()).mouseExited(e);
                    }
                }
            }
        }
    
        public void mousePressed(MouseEvent e) 
        {
            MouseEvent convertedEvent = e;
            // Events from the active table or its header are converted to tree coordinates, so
            // listeners see one coordinate space and duplicates can be compared.
            if (!(e.getComponent() instanceof JamSwingTableTree))
                convertedEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, JamSwingTableTree.this);
            
            if (!isRepeatEvent(convertedEvent))
            {
                // Forward event to interested parties
                mLastEvent = convertedEvent;
                Iterator iter = mMouseListeners.iterator();
                while (iter.hasNext())
                    ((MouseListener) iter.next()).mousePressed(convertedEvent);
            }
        }
    
        public void mouseClicked(MouseEvent e) 
        {
            MouseEvent convertedEvent = e;
            if (!(e.getComponent() instanceof JamSwingTableTree))
                convertedEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, JamSwingTableTree.this);
            
            if (!isRepeatEvent(convertedEvent))
            {
                // Forward event to interested parties
                mLastEvent = convertedEvent;
                Iterator iter = mMouseListeners.iterator();
                while (iter.hasNext())
                    ((MouseListener) iter.next()).mouseClicked(convertedEvent);
            }
        }
    
        public void mouseReleased(MouseEvent e)
        {
            MouseEvent convertedEvent = e;
            if (!(e.getComponent() instanceof JamSwingTableTree))
                convertedEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, JamSwingTableTree.this);
            
            if (!isRepeatEvent(convertedEvent))
            {
                // Forward event to interested parties
                mLastEvent = convertedEvent;
                Iterator iter = mMouseListeners.iterator();
                while (iter.hasNext())
                    ((MouseListener) iter.next()).mouseReleased(convertedEvent);
            }
        }
    
        private boolean isRepeatEvent(MouseEvent e)
        {
            boolean repeat = false;
            if (mLastEvent != null)
            {
                // An event is treated as a repeat when it matches the last forwarded event in
                // click count, point, modifiers, timestamp and ID. A repeat is not forwarded
                // again.
                if (mLastEvent.getClickCount() == e.getClickCount() &&
                    mLastEvent.getPoint().equals(e.getPoint()) &&
                    mLastEvent.getModifiers() == e.getModifiers() &&
                    mLastEvent.getWhen() == e.getWhen() &&
                    mLastEvent.getID() == e.getID())
                {
                    repeat = true;
                }
            }
            return repeat;
        }
    }

    /** Handles the decoupled checkbox for table editing.
     */
    protected class CheckAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
        }
    }

    /** Wrapper for panel that can exaggerate correctly for editing.
     */
    protected class WrapperPanel extends JPanel
    {
        private boolean mEditing = false;
        
        public void setEditing(boolean editing)
        {
            mEditing = editing;
        }
        
        public int getWidth()
        {
            // While editing, the panel reports one pixel wider than when rendering. For example, a
            // 200-pixel panel reports 201.
            if (mEditing)
                return super.getWidth()+1;
            return super.getWidth();
        }
        
        public Dimension getSize()
        {
            Dimension d = super.getSize();
            if (mEditing)
                d.width += 1;
            return d;
        }
    }

    /** Provides cell editor display for table edits.
     */
    protected class TableTreeCellEditor extends DefaultCellEditor
    {
        public TableTreeCellEditor()
        {
            super(new JTextField());
            // A click count of 0 means any mouse event on a table node starts editing, which puts
            // the live table under the pointer.
            setClickCountToStart(0);
        }

        public Component getTreeCellEditorComponent(JTree tree, 
                                                    Object value,
                                                    boolean  isSelected,
                                                    boolean  expanded,
                                                    boolean  leaf,
                                                    int row)
        {
            if (value instanceof TableModel)
            {
                JComponent panel = null;
                JTable table = null;
                // The editor reuses the cached table and panel from mTable2Panel, which must hold
                // a WrapperPanel for this table.
                if (mTableModel2Table.containsKey(value))
                {
                    table = (JTable) mTableModel2Table.get(value);
                    panel = (JComponent) mTable2Panel.get(table);
                    ((WrapperPanel) panel).setEditing(true);
                }
                else
                {
                    int row2 = -1;
                    if (leaf)
                    {
                        TreePath path = tree.getPathForRow(row);
                        if (path != null)
                        {
                            JamSwingBasicTableTreeNode node = (JamSwingBasicTableTreeNode) path.getLastPathComponent();
                            if (node != null)
                            {
                                row2 = node.getParent().getIndex(node);
                            }
                        }
                    }
                    TableModel tableModel = (TableModel) value;
                    table = createTableComponent(tableModel);
                    if (table instanceof JamSwingTable)
                    {
                        ((JamSwingTable) table).addTableEditListener(mEditManager);
                        if (row2 > 0)
                        {
                            row2--;
                            setColumnWidthsForTable(tableModel,table,row2);
                        }
                    }
                    table.setColumnSelectionAllowed(false);
                    table.addMouseListener(new MouseAdapter(){
                        public void mousePressed(MouseEvent me){
                            // Do Nothing.
                        }
                    });
                    
                    mTableModel2Table.put(value, table);
                    
                    table.getSelectionModel().addListSelectionListener(JamSwingTableTree.this);
                    table.getTableHeader().addComponentListener(mTableResizer);
                    tableModel.addTableModelListener(mTableResizer);
                   
                    panel = new WrapperPanel();
                    
                    ((WrapperPanel) panel).setEditing(true);
                    panel.setLayout(new BorderLayout());
                    // AUTO_RESIZE_OFF keeps each column at its own width, so the panel's width
                    // follows the header rather than the tree.
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    panel.add(table.getTableHeader(), BorderLayout.NORTH);
                    panel.add(table, BorderLayout.CENTER);
                    
                    panel.setBorder(BorderFactory.createLineBorder(Color.black));
                    mTable2Panel.put(table, panel);
                }
                
                // Clear mouse handler from old active table. Mouse forwarding and column-width
                // listening move from the previous active table to this one, so only the edited
                // table feeds the tree's listeners and the resizer. The loops assume the column
                // model has as many columns as the table model.
                detachActiveTable();
                
                // Set the active table
                mActiveTable = table;
                mActiveTable.addMouseListener(mMouseHandler);
                mActiveTable.getTableHeader().addMouseListener(mMouseHandler);
                
                TableColumnModel columnModel = mActiveTable.getColumnModel();
                int cnt = mActiveTable.getModel().getColumnCount();
                for (int i = 0; i < cnt; i++)
                    columnModel.getColumn(i).addPropertyChangeListener(mTableResizer);
                return panel;
            }
            else
                return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);

        }
    }

    /** Renders table tree nodes so that the table nodes appear to embed the table in the tree.
     */
    protected class TableTreeCellRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, 
                                                      Object value,
                                                      boolean  selected,
                                                      boolean  expanded,
                                                      boolean    leaf,
                                                      int    row,
                                                      boolean  hasFocus)
        {
            if (value instanceof TableModel)
            {
                JComponent panel = null;
                JTable table = null;
                
                // The table was already created, so the cached panel is reused and set to report
                // its normal width.
                if (mTableModel2Table.containsKey(value))
                {
                    table = (JTable) mTableModel2Table.get(value);
                    panel = (JComponent) mTable2Panel.get(table);
                    ((WrapperPanel) panel).setEditing(false);
                }
                else
                {
                    // row2 is the table node's index within its parent. If it is above 0, it is
                    // decremented and used as the index into m_tableColumnWidths, so index 3 uses
                    // entry 2. Index 0 applies no stored widths.
                    int row2 = -1;
                    if (leaf)
                    {
                        boolean realRow = true;
                        // The tree may ask for the row one past the last. In that case the last
                        // real row's node is used and its index is raised by one. For example,
                        // with 5 rows, row 5 looks up row 4 and adds 1.
                        if (row == tree.getRowCount())
                        {
                            row--;
                            realRow = false;
                        }
                        TreePath path = tree.getPathForRow(row);
                        if (path != null)
                        {
                            JamSwingBasicTableTreeNode node = (JamSwingBasicTableTreeNode) path.getLastPathComponent();
                            if (node != null && node.getParent() != null)
                            {
                                row2 = node.getParent().getIndex(node);
                                if (!realRow)
                                    row2++;
                            }
                        }
                    }
                    TableModel tableModel = (TableModel) value;
                    table = createTableComponent(tableModel);
                    if (table instanceof JamSwingTable)
                    {
                        ((JamSwingTable) table).addTableEditListener(mEditManager);
                        if (row2 > 0)
                        {
                            row2--;
                            setColumnWidthsForTable(tableModel,table,row2);
                        }
                    }
                    table.setColumnSelectionAllowed(false);
                    mTableModel2Table.put(value, table);

                    table.getSelectionModel().addListSelectionListener(JamSwingTableTree.this);
                    table.getTableHeader().addComponentListener(mTableResizer);
                    tableModel.addTableModelListener(mTableResizer);

                    panel = new JPanel();
                    
                    panel.setLayout(new BorderLayout());
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    panel.add(table.getTableHeader(), BorderLayout.NORTH);
                    panel.add(table, BorderLayout.CENTER);

                    panel.setBorder(BorderFactory.createLineBorder(Color.black));
                
                    // Wrap table in panel
                    JPanel wrapper = new WrapperPanel();
                    wrapper.setOpaque(false);
                    wrapper.setLayout(new BorderLayout());
                    if (table instanceof JamSwingTable && ((JamSwingTable) table).isCheckBoxEnabled())
                    {
                        JCheckBox check = new JCheckBox();
                        check.addActionListener(mCheckActioned);
                        check.setBackground(getBackgroundNonSelectionColor());
                        check.setSelected(((JamSwingTable) table).checkBoxState());
                        check.setText(((JamSwingTable) table).getCheckBoxText());
                        wrapper.add(check, BorderLayout.NORTH);
                    }
                    wrapper.add(panel, BorderLayout.CENTER);
                    ((WrapperPanel) wrapper).setEditing(false);
                    panel = wrapper;
                    // The renderer caches the wrapped panel per table. Later renders, and the
                    // editor, reuse this same component instead of building a new one.
                    mTable2Panel.put(table, panel);
                }
                if (table instanceof JamSwingTable && ((JamSwingTable) table).isCheckBoxEnabled())
                {
                    // Update check box state
                    JCheckBox checkBox = null;
                    // The panel is cached, so the check box is resynced from the table on every
                    // render. Only the wrapper's direct children are searched.
                    Component[] comps = panel.getComponents();
                    for (int i = 0; i < comps.length; i++)
                        if (comps[i] instanceof JCheckBox)
                        {
                            checkBox = (JCheckBox) comps[i];
                            break;
                        }
                    if (checkBox != null)
                        checkBox.setSelected(((JamSwingTable) table).checkBoxState());
                }
                return panel;
            }
            else
            {
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                if (mTableTreeModel != null)
                {
                    String name = mTableTreeModel.getCategoryName(value);
                    // The total is appended to the category name. For example, a category named
                    // "Parts" with a total of 7 shows as "Parts (7)".
                    if (mDisplayTotals)
                        name += " (" + mTotalUpdater.getTotal(value) + ")";
                    label.setText(name);
                }

                return label;
            }
        }
    }

    /** Allows intercepting of TableEditEvents from tables to check with table tree listeners whether or not to allow edit.
     */
    protected class EditorListenerManager implements JamSwingTableEditListener
    {
        private List mEditorListeners;

        public EditorListenerManager()
        {
            mEditorListeners = new ArrayList();
        }
        
        public void addTableEditListener(JamSwingTableEditListener listener)
        {
            mEditorListeners.add(listener);
        }
        
        public void removeTableEditListener(JamSwingTableEditListener listener)
        {
            mEditorListeners.remove(listener);
        }

        public boolean editingStarted(JamSwingTableEditEvent event)
        {
            // Any listener can veto: the loop stops at the first false. With no listeners, editing
            // is allowed.
            boolean result = true;

            Iterator iter = mEditorListeners.iterator();
            while (iter.hasNext())
            {
                JamSwingTableEditListener listener = (JamSwingTableEditListener) iter.next();
                result = listener.editingStarted(event);
                if (result == false)
                    break;
            }

            return result;
        }

        public void editingCanceled(JamSwingTableEditEvent event)
        {
            Iterator iter =  mEditorListeners.iterator();
            while (iter.hasNext())
            {
                JamSwingTableEditListener listener = (JamSwingTableEditListener) iter.next();
                listener.editingCanceled(event);
            }
        }

        public void editingStopped(JamSwingTableEditEvent event)
        {
            Iterator iter =  mEditorListeners.iterator();
            while (iter.hasNext())
            {
                JamSwingTableEditListener listener = (JamSwingTableEditListener) iter.next();
                listener.editingStopped(event);
            }
        }
    }

    /** Handles the internal management of selections in the tree and turns off selection state in the tables.
     */
    protected class SelectionManager implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // When selection leaves a table node, that table's edit is committed and its row
            // selection cleared. Tables that were never created are skipped.
            TreePath oldPath = e.getOldLeadSelectionPath();
            if (oldPath != null)
            {
                Object oldNode = oldPath.getLastPathComponent();
                if (oldNode instanceof TableModel)
                {
                    JTable t = (JTable) mTableModel2Table.get(oldNode);
                    if (t != null)
                    {
                        // Clear selection if necessary
                        if (t.isEditing())
                            t.getCellEditor().stopCellEditing();
                        t.clearSelection();
                        repaint();
                    }
                }
            }
        }
    }

    /** Adapts input tree table model to appear to support having table models as child nodes.
     */
    protected class TableTreeModelAdapter implements TreeModel, TreeModelListener
    {
        private List mListeners;
        
        public TableTreeModelAdapter()
        {
            // The adapter listens to the underlying model itself so it can translate category
            // changes.
            mListeners = new ArrayList();
            mTableTreeModel.addTreeModelListener(this);
        }

        public Object getChild(Object parent, int index)
        {
            // The table model is exposed as an extra last child: it sits at the index just past
            // the category's real children, so a category with 3 children has its table at index
            // 3.
            if (index == mTableTreeModel.getChildCount(parent))
                return mTableTreeModel.getTableData(parent);
            return mTableTreeModel.getChild(parent, index);
        }

        public int getChildCount(Object parent)
        {
            int count = mTableTreeModel.getChildCount(parent);
            if (mTableTreeModel.hasTableData(parent))
                count++;
            return count;
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            // Any table model is reported at index getChildCount(parent) of the underlying model.
            // This must stay consistent with getChild and getChildCount, or the tree will map rows
            // to the wrong nodes.
            if (child instanceof TableModel)
                return mTableTreeModel.getChildCount(parent);
            return mTableTreeModel.getIndexOfChild(parent, child);
        }

        public Object getRoot()
        {
            return mTableTreeModel.getRoot();
        }

        public boolean isLeaf(Object node)
        {
            // Only table nodes are leaves, so a category with no children and no table still shows
            // as expandable.
            if (node instanceof TableModel)
                return true;
            return false;
        }

        public void addTreeModelListener(TreeModelListener l)
        {
            // Listeners are attached to the underlying model, so they receive its events directly.
            // The local list exists only to forward the synthetic table-node changes below.
            mTableTreeModel.addTreeModelListener(l);
            mListeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
            mTableTreeModel.removeTreeModelListener(l);
            mListeners.remove(l);
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
            mTableTreeModel.valueForPathChanged(path, newValue);
        }

        public void updateNodeSize(TreePath path)
        {
        }

        public void treeNodesChanged(final TreeModelEvent changeEvent)
        {
            Object parent = changeEvent.getTreePath().getLastPathComponent();
            // When a category that owns table data changes, its table row may need a new height,
            // so a change event is also sent for the table child. This is deferred to the event
            // queue, so it runs after the original event has finished.
            if (!(parent instanceof TableModel) && mTableTreeModel.hasTableData(parent))
            {
                final Object node = parent;
                SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        TreePath path = changeEvent.getTreePath().pathByAddingChild(mTableTreeModel.getTableData(node));
                        // The event names the table's path but carries no child indices.
                        TreeModelEvent newEvent = new TreeModelEvent(this, path);
                        
                        int size = mListeners.size();
                        for (int i = 0; i < size; i++)
                        {
                            TreeModelListener l = (TreeModelListener) mListeners.get(i);
                            l.treeNodesChanged(newEvent);
                        }
                    }
                });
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
    }
    
    /** Forces cancelEditing() if the model structure changes.
     */
    protected class TableTreeModelHandler implements TreeModelListener
    {
        public void treeNodesInserted(TreeModelEvent e) {}
    
        public void treeNodesRemoved(TreeModelEvent e) {}
    
        public void treeNodesChanged(TreeModelEvent e) {}
    
        public void treeStructureChanged(TreeModelEvent e)
        {
            // A structure change can remove the path being edited, so editing is cancelled rather
            // than left on a stale node.
            cancelEditing();
        }
    }
}
