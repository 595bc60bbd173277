/*
 * Edits an ordered list of clauses in a two-column table (property path, column name) and
 * serializes the list to a string. Rows come in through the add button, which takes the clause
 * currently selected in the application panel's property tree and inserts it after the selected
 * row, or in bulk through addClauses. The up, down and remove buttons act on the current row
 * selection. Mouse clicks and model changes call validateButtons, which enables move and remove
 * only while rows are selected and then asks the application panel to revalidate its own buttons.
 * rowSelectionModel is captured by the selection listener, and buildPffClauses relies on selClass,
 * which clearTable or setSelectedClass sets.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class PffClausePanel extends JPanel
{

    /**
     * Set by the selection listener; it stays null until the table's selection first changes.
     */
    private ListSelectionModel rowSelectionModel = null;
    private DefaultTableModel clauseTableModel;
    private JTable clauseTable;
    private PffBuilderApplicationPanel pAppPanel;
    private JButton upButton;
    private JButton downButton;
    private JButton removeButton;
    private JButton addButton;

    private Registry r = Registry.getRegistry(this);
    private IMANClass selClass;

    public PffClausePanel(PffBuilderApplicationPanel pAppPanel)
    {
        this.pAppPanel = pAppPanel;

        String columnNames[] = {
            r.getString("pff.property_path"), r.getString("pff.col_name")
        };
        // Null or empty registry headers are replaced with a single space.
        for(int i = 0; i < columnNames.length; i++)
            if(columnNames[i] == null || columnNames[i].length() <= 0)
                columnNames[i] = " ";

        clauseTableModel = new DefaultTableModel(columnNames, 0)
            {

                public boolean isCellEditable(int row, int column)
                {
                    // Only the top-left cell, the path of the first row, is read-only; every other
                    // path cell and every column-name cell can be edited.
                    if(column == 0 && row == 0)
                        return false;
                    return true;
                }

            }
        ;
        clauseTable = new JTable(clauseTableModel);
        clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        clauseTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
        JScrollPane scroller = new JScrollPane(clauseTable);
        initColumnSizes(clauseTable);
        clauseTable.addMouseListener(new MouseListener()
            {

                public void mouseClicked(MouseEvent e)
                {
                    validateButtons(false);
                }

                public void mousePressed(MouseEvent e)
                {
                }

                public void mouseReleased(MouseEvent e)
                {
                }

                public void mouseEntered(MouseEvent e)
                {
                }

                public void mouseExited(MouseEvent e)
                {
                }

            }
        );
        // Any model change (insert, remove, move, edit) rechecks the enabled state of the buttons.
        clauseTableModel.addTableModelListener(new TableModelListener()
            {

                public void tableChanged(TableModelEvent e)
                {
                    validateButtons(false);
                }

            }
        );
        clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {

                public void valueChanged(ListSelectionEvent listSelectionEvent)
                {
                    rowSelectionModel = (ListSelectionModel)listSelectionEvent.getSource();
                }

            }
        );
        // All four buttons start disabled. Up and down pass -1 and +1 as the row offset to
        // processMoveRequest.
        upButton = new JButton(r.getImageIcon("upButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setFocusPainted(false);
        upButton.setToolTipText(r.getString("upButton.TIP"));
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    processMoveRequest(-1);
                }

            }
        );
        downButton = new JButton(r.getImageIcon("downButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setFocusPainted(false);
        downButton.setToolTipText(r.getString("downButton.TIP"));
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    processMoveRequest(1);
                }

            }
        );
        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText(r.getString("removeButton.TIP"));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    processRemoveRequest();
                }

            }
        );
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setFocusPainted(false);
        addButton.setToolTipText(r.getString("addButton.TIP"));
        addButton.setEnabled(false);
        addButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    processAddRequest();
                }
            }
        );
        // The VerticalLayout constraints put up and down at the top of the strip and remove and
        // add at the bottom.
        JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        buttonPanel.add("top", upButton);
        buttonPanel.add("top", downButton);
        buttonPanel.add("bottom", removeButton);
        buttonPanel.add("bottom", addButton);
        setLayout(new BorderLayout());
        add(scroller, "Center");
        add(buttonPanel, "East");
    }


    public void validateButtons(boolean validAdd)
    {
        // validAdd forces move and remove on; insertClause passes true right after it selects the
        // new row. The add button is not changed here.
        if(validAdd || (clauseTable != null) && (clauseTable.getSelectedRowCount() > 0) && (clauseTable.getRowCount() > 0))
        {
            upButton.setEnabled(true);
            downButton.setEnabled(true);
            removeButton.setEnabled(true);
        } else
        {
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
        }

        pAppPanel.validateButtons();
        validate();
        repaint();
    }

    /**
     * Precondition: a selection event has already set rowSelectionModel. The buttons that call
     * this method are enabled only after rows are selected.
     */
    public void processMoveRequest(int n)
    {
        if(rowSelectionModel.isSelectionEmpty())
        {
            String sMsg = r.getString("nothingSelected.MESSAGE");
            String sMsg2 = r.getString("nothingSelected.MESSAGE.TITLE");
            MessageBox msgBox = new MessageBox(sMsg, "", sMsg2, MessageBox.INFORMATION, false);
            msgBox.setVisible(true);
            return;
        }
        int iMinSelectedIndex = rowSelectionModel.getMinSelectionIndex();
        int iMaxSelectedIndex = rowSelectionModel.getMaxSelectionIndex();
        int iRowCount = clauseTableModel.getRowCount();
        // Commits any cell being edited before rows are moved, so the edited value moves with its
        // row.
        stopEditing();
        if(n == -1)
        {
            // Moving up scans from low to high so a selected block moves as a unit. Example: with
            // rows 2 and 3 selected, row 2 goes to 1 and then row 3 goes to the freed index 2,
            // leaving {1,2} selected. A block touching row 0 does not move, because row 0 fails i
            // > 0 and each row after it finds its target still selected.
            for(int i = iMinSelectedIndex; i <= iMaxSelectedIndex; i++)
            {
                int newIdx = i + n;
                if(rowSelectionModel.isSelectedIndex(i) && i > 0 && !rowSelectionModel.isSelectedIndex(newIdx))
                {
                    clauseTableModel.moveRow(i, i, newIdx);
                    rowSelectionModel.removeSelectionInterval(i, i);
                    rowSelectionModel.addSelectionInterval(newIdx, newIdx);
                    clauseTable.scrollRectToVisible(clauseTable.getCellRect(newIdx, 0, true));
                }
            }

        } else
        {
            // Moving down mirrors this: the scan runs from high to low, and the last row blocks
            // anything below it.
            for(int i = iMaxSelectedIndex; i >= iMinSelectedIndex; i--)
            {
                int newIdx = i + n;
                if(rowSelectionModel.isSelectedIndex(i) && i < iRowCount - 1 && !rowSelectionModel.isSelectedIndex(newIdx))
                {
                    clauseTableModel.moveRow(i, i, newIdx);
                    rowSelectionModel.removeSelectionInterval(i, i);
                    rowSelectionModel.addSelectionInterval(newIdx, newIdx);
                    clauseTable.scrollRectToVisible(clauseTable.getCellRect(newIdx, 0, true));
                }
            }

        }
    }

    public void processRemoveRequest()
    {
        if(rowSelectionModel.isSelectionEmpty())
        {
            String sMsg = r.getString("nothingSelected.MESSAGE");
            String sMsg2 = r.getString("nothingSelected.MESSAGE.TITLE");
            MessageBox msgBox = new MessageBox(sMsg, "", sMsg2, MessageBox.INFORMATION, false);
            msgBox.setVisible(true);
        } else
        {
            int iMinSelectedIndex = rowSelectionModel.getMinSelectionIndex();
            int iMaxSelectedIndex = rowSelectionModel.getMaxSelectionIndex();
            stopEditing();
            // Rows are removed from the highest index down, so the indices still to be checked do
            // not shift.
            for(int i = iMaxSelectedIndex; i >= iMinSelectedIndex; i--)
            {
                if(rowSelectionModel.isSelectedIndex(i))
                    clauseTableModel.removeRow(i);
            }
            // reselect the row now at the lowest removed position
            int newIdx = iMinSelectedIndex;
            int rowCount = clauseTableModel.getRowCount();
            if(newIdx >= rowCount)
                newIdx--;
            if(newIdx >= 0 && newIdx < rowCount)
            {
                rowSelectionModel.setSelectionInterval(newIdx, newIdx);
                clauseTable.scrollRectToVisible(clauseTable.getCellRect(newIdx, 0, true));
            }
        }
        pAppPanel.validateButtons();
    }

    public void processAddRequest()
    {
        // A null clause from the property tree means nothing is selected there, and nothing is
        // added.
        Object selClause[] = pAppPanel.getPropertyTreePanel().getSelectedPropClause();
        if(selClause != null)
        {
            insertClause(selClause);
            pAppPanel.validateButtons();
        }
    }

    public void enableAddButton(boolean enabled)
    {
        addButton.setEnabled(enabled);
    }


    /**
     * Resets the table for a new class. Add stays disabled until enableAddButton turns it on.
     */
    public void clearTable(IMANClass imanClass)
    {
        removeAllClauses();
        validate();
        repaint();
        setSelectedClass(imanClass);
        addButton.setEnabled(false);
    }

    public void addClauses(IMANPffClause clauses[])
    {
        for(int i = 0; i < clauses.length; i++)
        {
            IMANPffClause pffClause = clauses[i];
            Object rowData[] = new Object[2];
            // Each clause becomes one row: attribute name in the path column, user entry name in
            // the column-name column.
            rowData[0] = pffClause.getAttributeName();
            rowData[1] = pffClause.getUserEntryName();
            clauseTableModel.addRow(rowData);
        }

    }

    public void removeAllClauses()
    {
        int rowCount = clauseTableModel.getRowCount();
        ListSelectionModel tsModel = clauseTable.getSelectionModel();
        // The selection is cleared before rows are removed, and editing is stopped only when there
        // are rows to remove.
        if(tsModel != null && !tsModel.isSelectionEmpty())
            tsModel.clearSelection();
        if(rowCount > 0)
            stopEditing();
        for(int i = rowCount - 1; i >= 0; i--)
            clauseTableModel.removeRow(i);

    }

    public JTable getClauseTable()
    {
        return clauseTable;
    }

    private void initColumnSizes(JTable table)
    {
        TableColumn column = null;
        for(int i = 0; i < 2; i++)
        {
            column = table.getColumnModel().getColumn(i);
            column.sizeWidthToFit();
        }

    }


    /**
     * Returns "" for an empty table. Otherwise each row becomes "path;name", joined by commas:
     * rows (a.b, X) and (c, Y) give "a.b;X,c;Y". When rows exist, selClass must be non-null, since
     * toString is called on it.
     */
    public String buildPffClauses()
    {
        int rows = clauseTableModel.getRowCount();
        if(rows == 0)
            return "";
        stopEditing();
        String clauseStr = "";
        IMANClass tmpClass = selClass;
        String className = selClass.toString();
        if(selClass instanceof IMANICSClass)
        {
            tmpClass = selClass;
            try
            {
                className = tmpClass.getClassName();
            }
            catch(IMANException ex)
            {
                // A class-name lookup failure is shown in a modal box, and building then
                // continues.
                MessageBox mb = new MessageBox(ex);
                mb.setModal(true);
                mb.setVisible(true);
            }
            (new StringBuffer("<")).append(className).append(">").toString();
        }
        for(int i = 0; i < rows; i++)
        {
            //composing property name
            String segment = (String)clauseTableModel.getValueAt(i, 0);
            String separator;
            String colName = (String)clauseTableModel.getValueAt(i, 1);
            separator = ",";
            if(i == 0)
                separator = "";
            clauseStr = clauseStr + separator + segment + ";" + colName;
        }

        return clauseStr;
    }

    public void setSelectedClass(IMANClass selClass)
    {
        this.selClass = selClass;
    }


    public void insertClause(Object clause[])
    {
        // getSelectedRow returns the lowest selected row, or -1 when nothing is selected.
        int selRow = clauseTable.getSelectedRow();
        if(selRow == -1)
        {
            // With no selection, the clause is appended at the end and selected.
            selRow = clauseTable.getRowCount();
            clauseTableModel.insertRow(selRow, clause);
            clauseTable.getSelectionModel().setSelectionInterval(selRow, selRow);
        } else
        {
            ListSelectionModel tsm = clauseTable.getSelectionModel();
            // Otherwise the clause goes directly after the lowest selected row, becomes the only
            // selection and is scrolled into view.
            clauseTableModel.insertRow(selRow + 1, clause);
            tsm.setSelectionInterval(selRow + 1, selRow + 1);
            clauseTable.scrollRectToVisible(clauseTable.getCellRect(selRow + 1, 0, true));
        }
        validateButtons(true);
    }

    public void stopEditing()
    {
        // stopCellEditing commits the active editor's value into the model, so later reads of the
        // model see it.
        TableCellEditor ce = clauseTable.getCellEditor();
        if(ce != null)
            ce.stopCellEditing();
    }


    /**
     * Resolves a dotted path to its leaf attribute, one segment at a time. A path with no dot is
     * looked up as an attribute of startClassName. For the first segment: if it has ":" (or,
     * failing that, "<-") after its first character, the text before that marker names the class
     * to continue in. Otherwise the segment is an attribute of the start class, and the walk
     * continues in that attribute's logical referenced class. Example: "A:x.y" resolves attribute
     * y in class A. Any exception along the way, including a class or attribute that is not found,
     * yields null.
     */
    public IMANAttribute deduceLeafAttr(String originalName, String startClassName)
    {
        IMANAttribute selAttr = null;
        try
        {
            int prodPointLoc = originalName.indexOf(".");
            if(prodPointLoc < 0)
                return pAppPanel.getImanSession().getClassService().find(startClassName).getIMANAttribute(originalName);
            String currPrefix = originalName.substring(0, prodPointLoc);
            String currSuffix = originalName.substring(prodPointLoc + 1);
            int colonPointLoc = currPrefix.indexOf(":");
            // A marker at index 0 counts as no marker, because colonPointLoc <= 0 falls through to
            // the "<-" check.
            if(colonPointLoc <= 0)
                colonPointLoc = currPrefix.indexOf("<-");
            if(colonPointLoc > 0)
            {
                String classTypeName = currPrefix.substring(0, colonPointLoc);
                selAttr = deduceLeafAttr(currSuffix, classTypeName);
            } else
            {
                IMANClass classCmp = pAppPanel.getImanSession().getClassService().find(startClassName);
                IMANAttribute attrCmp = classCmp.getIMANAttribute(currPrefix);
                IMANClass logClassCmp = attrCmp.getAttributeLogicalReferencedClass();
                selAttr = deduceLeafAttr(currSuffix, logClassCmp.getClassName());
            }
        }
        catch(Exception ex)
        {
        }
        return selAttr;
    }
}
