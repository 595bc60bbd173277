/*
 * Displays a tree table rooted at a search criteria component. The constructor builds a
 * SearchCriteriaTreeTableModel on that root and installs it. It then adds one column per requested
 * name and registers each column's identifier with the model under its model index.
 * Double-clicking a row toggles that node between expanded and collapsed, and expandTree expands
 * rows in bulk.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;

public class SearchCriteriaTreeTable extends JTreeTable
{
    SearchCriteriaTreeTableModel scTreeTableModel = null;
    IMANSession session = null;
    Registry reg;
    /**
     * Next model index to hand out; it keeps counting across addColumns calls, so a first call
     * with three names uses 0, 1 and 2 and a second call starts at 3.
     */
    private int nextModelIndex = 0;
    private IMANComponent rootComponent;

    public SearchCriteriaTreeTable(IMANComponentSearchCriteria rootComponent,
            String[] columnNames, IMANSession session)
            throws CloneNotSupportedException
    {
        super();

        reg = Registry
                .getRegistry("com.velnerix.iman.designcontext.designcontext");
        this.session = session;
        this.rootComponent = rootComponent;
        scTreeTableModel = new SearchCriteriaTreeTableModel(rootComponent,
                session);

        // With auto-resize off, columns keep the widths set in addColumns instead of being
        // stretched to the table width.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The model is installed before addColumns, which registers column properties only when
        // getTreeTableModel is non-null.
        this.setModel(scTreeTableModel);
        setRootVisible(true);

        addColumns(columnNames);

        // Only a release that ends a double click acts. The node under the pointer collapses if
        // expanded and expands otherwise; nodes of other types are ignored, and a veto is printed.
        addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent mouseevent)
            {
                Point point = mouseevent.getPoint();
                int i = rowAtPoint(point);
                if (mouseevent.getClickCount() == 2)
                {
                    try
                    {
                        TreeTableNode treetablenode = getNodeForRow(i);
                        if (treetablenode instanceof SearchCriteriaTreeTableNode)
                        {
                            if (((SearchCriteriaTreeTableNode) treetablenode)
                                    .isExpanded())
                            {
                                treetablenode.willCollapse();
                            }
                            else
                            {
                                treetablenode.willExpand();
                            }
                        }

                    }
                    catch (ExpandVetoException expandvetoexception)
                    {
                        expandvetoexception.printStackTrace();
                    }
                }
            }
        });
    }

    public SearchCriteriaTreeTableModel getSearchCriteriaTreeTableModel()
    {
        return scTreeTableModel;
    }

    /**
     * The row count is read once before the loop. Each row index up to that count is then expanded,
     * if not already expanded, by the node found at that index at that moment.
     */
    public void expandTree()
    {
        // Iterate through all the conditions in the tree table and set the
        // "expand" flag on the item.
        int nodeCount = this.getSearchCriteriaTreeTableModel().getRowCount();
        for (int i = 0; i < nodeCount; i++)
        {
            // A veto on one row is printed and the loop goes on with the next row.
            try
            {
                TreeTableNode treetablenode = getNodeForRow(i);

                if (treetablenode instanceof SearchCriteriaTreeTableNode)
                {
                    if (!((SearchCriteriaTreeTableNode) treetablenode)
                            .isExpanded())
                    {
                        treetablenode.willExpand();
                    }
                }
            }
            catch (ExpandVetoException expandvetoexception)
            {
                expandvetoexception.printStackTrace();
            }
        }
    }

    protected void addColumns(String cols[]) throws CloneNotSupportedException
    {
        // Identifiers come from a copy of the array, so later changes to the caller's array do not
        // change them.
        String aColumnIds[] = cols.clone();
        int average_char_width = getAverageCharWidth();
        for (int i = 0; i < cols.length; i++)
        {
            TableColumn tablecolumn = new TableColumn(nextModelIndex++);
            try
            {
                // The header is looked up under the root's type name, a dot and the column id; any
                // exception falls back to the raw column name.
                tablecolumn.setHeaderValue(session.getTextService()
                        .getTextValue(
                                rootComponent.getType() + "." + aColumnIds[i]));
            }
            catch (Exception e)
            {
                tablecolumn.setHeaderValue(cols[i]);
            }
            tablecolumn.setIdentifier(aColumnIds[i]);
            // Width is ten average characters; with a 7-pixel average character the column is 70
            // pixels wide.
            int i_width = 10;
            tablecolumn.setWidth(i_width * average_char_width);
            tablecolumn.setPreferredWidth(i_width * average_char_width);
            getColumnModel().addColumn(tablecolumn);
            if (getTreeTableModel() != null)
            {
                // Maps the column identifier to its model index so the model can find which
                // property each column shows.
                getTreeTableModel().setPropertyForIndex(
                        tablecolumn.getIdentifier(), tablecolumn.getModelIndex());
            }
        }

    }

    /**
     * Returns the tree field inherited from JTreeTable.
     */
    public JTree getTree()
    {
        return tree;
    }

    /**
     * Renders a tree cell by painting one shared JTree. setBounds keeps y at 0 and the height at
     * the whole tree's height, and paint shifts the drawing up by visibleRow row heights so only
     * the current row falls inside the cell. Example: row 3 with 18-pixel rows shifts up by 54
     * pixels.
     */
    class TreeTableCellRenderer extends JTree implements
            TableCellRenderer
    {
        protected int visibleRow;

        public TreeTableCellRenderer(
                SearchCriteriaTreeTableModel searchcriteriatreetablemodel)
        {
            super(searchcriteriatreetablemodel);
        }

        public void setBounds(int i, int j, int k, int l)
        {
            super.setBounds(i, 0, k, getHeight());
        }

        public void paint(Graphics g)
        {
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        /**
         * Records the row for the next paint and takes the table's selection or normal background.
         */
        public Component getTableCellRendererComponent(JTable jtable,
                Object value, boolean isSelected, boolean hasFocus, int i, int j)
        {
            if (isSelected)
            {
                setBackground(jtable.getSelectionBackground());
            }
            else
            {
                setBackground(jtable.getBackground());
            }
            visibleRow = i;
            return this;
        }

    }

}
