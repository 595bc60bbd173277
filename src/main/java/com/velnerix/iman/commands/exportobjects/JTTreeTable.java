package com.velnerix.iman.commands.exportobjects;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.SortOrderListener;
import com.velnerix.iman.pse.treetable.SortingTableColumnModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * BOM tree table whose column 1 is a checkbox. Checked lines are kept in the model's
 * editable-nodes map, and checking a line also checks all its descendants.
 */
public class JTTreeTable extends BOMTreeTable
{
    public JTTreeTable(IMANSession session, IMANComponentBOMLine[] bomLines)
    {
        // Preference names under which the shown columns and their widths are stored.
        super(session, "JTTreeTableColumnsShownPref", "JTTreeTableShownColumnWidthsPref");

        //-- Disable DnD
        setDnDEnabled(false);

        addMouseListener(new JTMouseListener());

        // Each root is set synchronously on the calling thread. A line that fails is reported, and
        // the remaining lines are still set.
        for (int i = 0 ; i < bomLines.length ; i++)
        {
            (new SetRoot(this, bomLines[i])).run();
        }

        // Column 1 must stay the checkbox column, because JTMouseListener toggles values only for
        // clicks on column index 1.
        this.getColumnModel().getColumn(1).setCellRenderer(new ChkBoxCellRenderer());
    }

    protected JTableHeader createDefaultTableHeader()
    {
        return new JTreeTableHeader(columnModel) {
            //-- Disable right customization pop-up window
            protected void postCustomizationMenu(int x, int y, int columnIndex)
            {

            }
            public boolean getReorderingAllowed()
            {
                return false;
            }

            // getColumnIndexAtX gives -1 outside any column. Such clicks, and clicks on column 0,
            // never reach the header's default handling.
            protected void processMouseEvent(MouseEvent e)
            {
                SortingTableColumnModel scm = (SortingTableColumnModel) getColumnModel();
                int columnIndex = scm.getColumnIndexAtX(e.getPoint().x);

                if (columnIndex <= 0)
                {
                    //-- Ignore mouse events on column 0
                    return;
                }
                super.processMouseEvent(e);
            }

            //-- disable sort order listener
            public void addSortOrderListener(SortOrderListener l)
            {

            }
        };
    }

    protected BOMTreeTableModel createModel()
    {
        return new JTTreeTableModel();
    }

    /**
     * Overridden to set the foreground color to black.
     */
    public Color getForeground(TreeTableNode node, boolean isSelected)
    {
        return Color.BLACK;
    }

    /**
     * Overridden to set the background color
     * This method looks up the stored map for the received TreeTableNode which is always
     * of type BOMLineNode and if found, calls the super's getBackground() with the corresponding
     * boolean value.
     * If the map does not have mapping for the node, it returns Color.WHITE as default background color
     */
    public Color getBackground(TreeTableNode node, boolean selected)
    {
        // Nodes are always BOMLineNode here. Checked lines are painted with the selected
        // background whether or not the row is selected; every other line is white, even when
        // selected.
        BOMLineNode bNode = (BOMLineNode) node;
        HashMap editMap = ((JTTreeTableModel) bNode.getModel()).getEditableNodes();
        if (editMap != null)
        {
            Object result = editMap.get(bNode);
            if (result != null)
            {
                boolean bb = ((Boolean) result).booleanValue();
                return super.getBackground(node, bb);
            }
        }
        return Color.WHITE;
    }

    /**
     * Called on mouse click on the Boolean cell. Sets the value of all its children to the received value.
     *
     * @param rowIndex The row selected
     * @param value The value to set
     */
    public void updateChildLines(int rowIndex, Object value)
    {
        // Runs as a queued session operation, so the descendants change after this method returns.
        // The repaint follows the update.
        final BOMLineNode node = (BOMLineNode) getNodeForRow(rowIndex);
        AbstractAIFOperation op = new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                processChildsOf(node, value);
                repaint();
            }
        };
        session.queueOperation(op);
    }

    /**
     * A recursive method that sets the given value on all the descendants of the node.
     *
     * @param node The BOMLineNode
     * @param value the value to set
     */
    public void processChildsOf(BOMLineNode node, Object value)
    {

        // Sets each child and then recurses into it, so every descendant at every depth gets the
        // value. The recursion goes as deep as the tree.
        if (node.hasChildren())
        {
            Iterator itr = node.allChildrenIterator(false);
            JTTreeTableModel bmodel = (JTTreeTableModel) getTreeTableModel();
            while (itr.hasNext())
            {
                BOMLineNode tmp = (BOMLineNode) itr.next();
                bmodel.setValueOf(tmp, value);
                processChildsOf(tmp, value);
            }
        }
    }

    /**
     * Returns the map consisting of TreeTableNode as key and Boolean value object
     *
     * @return HashMap of all the editable nodes
     */
    public HashMap getEditMap()
    {
        return ((JTTreeTableModel) getTreeTableModel()).getEditableNodes();
    }

    /**
     * Clears the stored map for the model
     */
    public void clearEditMap()
    {
        ((JTTreeTableModel) getTreeTableModel()).clearEditableNodes();
    }

    public class ChkBoxCellRenderer extends DefaultTableCellRenderer
    {
        private JCheckBox chkBox = new JCheckBox();

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            // Boolean values and the string "true" in any case count as checked. Null and anything
            // else count as unchecked.
            Boolean orig = null;
            boolean bb = false;

            if (value != null)
            {
                if (value instanceof Boolean)
                {
                    bb = ((Boolean) value).booleanValue();
                }
                else
                if (value instanceof String)
                {
                    if (value.toString().compareToIgnoreCase("true") == 0)
                    {
                        bb = true;
                    }
                }
            }

            chkBox.setSelected(bb);

            // A single checkbox is reused for every cell, so its colours must be set on each call.
            Component cc = chkBox;

            //-- The foreground and background are swapped for checked cells.
            if (bb)
            {
                cc.setBackground(getForeground());
                cc.setForeground(getBackground());
            }
            else
            {
                cc.setBackground(getBackground());
                cc.setForeground(getForeground());
            }
            return cc;
        }
    }
    private class SetRoot implements Runnable {
        IMANComponentBOMLine root;
        IMANComponentBOMWindow bomWin;
        JTTreeTable treeTable;

        SetRoot(JTTreeTable treeTable, IMANComponentBOMLine root) {
          this.root = root;
          this.treeTable = treeTable;
        }
        public void run() {
          try {
            treeTable.setRoot(root);
          } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
          }
        }
    }

    /**
     * Needed because the table is not editable, so it does not turn clicks on the checkbox cell
     * into edits itself.
     */
    private class JTMouseListener extends MouseAdapter
    {
        /**
         * mouseClicked event
         * Checks if the user clicked on Boolean column as the default mouse adapter
         * does not handle it since the table is not editable. Sets the value for the row clicked
         * in the model and calls updateChildLines().
         */
        public void mouseClicked(MouseEvent me)
        {
            int clickCount = me.getClickCount();
            // A double click also delivers a first event with count 1, so it toggles the value
            // once.
            if (clickCount == 1)
            {
                Point pt = me.getPoint();
                int row = rowAtPoint(pt);
                int column = columnAtPoint(pt);
                //-- The column which has the Boolean is identified by its index (1)
                if (column == 1)
                {
                    Object val = getValueAt(row, column);

                    boolean bb = false;
                    if (val != null)
                    {
                        if (val instanceof Boolean)
                        {
                            bb = ((Boolean) val).booleanValue();
                        }
                        else
                        {
                            if (val instanceof String)
                            {
                                if (val.toString().compareToIgnoreCase("true") == 0)
                                {
                                    bb = true;
                                }
                            }
                        }
                    }

                    // The new value is the inverse of the shown value. Null counts as unchecked
                    // and becomes true.
                    Boolean newVal = new Boolean(bb ? false : true);
                    JTTreeTable.this.setValueAt(newVal, row, column);

                    // Only checking propagates, turning all descendants checked. Unchecking leaves
                    // the descendants as they are.
                    if (bb != true)
                    {
                        updateChildLines(row, newVal);
                    }
                    JTTreeTable.this.repaint();
                }
            }
        }
    }
}
