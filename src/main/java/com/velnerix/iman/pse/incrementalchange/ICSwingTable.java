/*
 * Table of incremental change elements that maps each row to its element through a
 * SortableObjectDataTableModel and, for per-row actions, on to the element's "incr_change_rev"
 * reference. A double click opens a view/edit dialog for that revision, then refreshes it and the
 * tree model. A popup trigger posts the component popup menu for the row under the mouse. Column
 * fitting is gated by a flag, and header drags or double clicks save column preferences through
 * the shared ICTopTableTreeModel, which may be null.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.ViewEditChangeDialog;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.iman.pse.treetable.table.JamSwingTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ICSwingTable extends JamSwingTable implements InterfaceIMANDnD {
    private AbstractBOMLineViewerApplication app;

    /*
     * If true, automatic column resizing is allowed. It is off by
     * default so that manual resizes by the end user are kept.
     */
    private boolean autoResize = false;

    private ICTopTableTreeModel tableTreeModel;


    /**
     * Row lookups below cast getModel() to SortableObjectDataTableModel, so the table model must
     * be of that type.
     */
    public ICSwingTable(TableModel tm, ICTopTableTreeModel model, AbstractBOMLineViewerApplication app) {
        super(tm);
        this.app = app;
        tableTreeModel = model;

        IMANDnDAdapter.addDragListener(this);
        this.getTableHeader().addMouseListener(new TableHeaderResizeListener());
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Uses the selection, which the first click of the pair has already set, rather
                // than the click point.
                if (e.getClickCount() == 2) {
                    JTable table = (JTable) e.getSource();
                    int row = table.getSelectedRow();
                    if (row != -1) {
                        ICSwingTable.this.showInfo(getIcRevForRow(row));
                    }
                }
            }
        });

        addMouseListener(new PopupTriggerAdapter() {
            protected void processPopupEvent(MouseEvent e) {
                Point p = new Point(e.getX(), e.getY());
                // rowAtPoint gives -1 below the last row, so no menu is posted there.
                int row = ICSwingTable.this.rowAtPoint(p);
                if (row != -1) {
                    //get the object for this row
                   AIFComponentContext acc = new AIFComponentContext(null,getIcRevForRow(row),"");
                    Component oc = (Component) e.getSource();
                    IMANComponentPopupMenuManager.post(oc,p,acc);
                }
            }
        });
    }

    /**
     * Returns the change revision under the point, or null outside any row or when the lookup
     * fails.
     */
    public IMANComponent getComponentForLocation(Point p) {
        int row = rowAtPoint(p);
        if (row != -1) {
            return getIcRevForRow(row);
        }
        return null;
    }

    /**
     * Only the first selected row is reported even when several are selected, and null (not an
     * empty array) means no selection.
     */
    public InterfaceAIFComponent[] getSelectedComponents() {
        int row = getSelectedRow();
        if (row == -1) {
            return null;
        }
        else {
            return new InterfaceAIFComponent[] {getIcRevForRow(row)};
        }
    }

    /**
     * Unlike getSelectedComponents, this returns the elements themselves for every selected row,
     * and an empty array when none is selected.
     */
    public IMANComponentIncrementalChangeElement[] getSelectedIces() {
        int rows[] = getSelectedRows();
        return getIcesForRows(rows);
    }

    /**
     * The result matches the input index for index, so rows {4, 1} give {element of row 4, element
     * of row 1}.
     */
    public IMANComponentIncrementalChangeElement[] getIcesForRows(int[] rows) {
        SortableObjectDataTableModel model = (SortableObjectDataTableModel)
            this.getModel();
        IMANComponentIncrementalChangeElement[] ices =
            new IMANComponentIncrementalChangeElement[rows.length];
        for (int ii = 0; ii < rows.length; ii++) {
            IMANComponentIncrementalChangeElement ice = (IMANComponentIncrementalChangeElement)model.userObjectForRow(rows[ii]);
            ices[ii] = ice;
        }

        return ices;
    }

    /**
     * The model set here is used for the dialog refresh and for saving column preferences; null
     * turns both off.
     */
    public void setTableTreeModel(ICTopTableTreeModel tableTreeModel) {
        this.tableTreeModel = tableTreeModel;
    }

    private IMANComponent getIcRevForRow(int row) {
        SortableObjectDataTableModel model = (SortableObjectDataTableModel)
            this.getModel();
        IMANComponentIncrementalChangeElement ice = (IMANComponentIncrementalChangeElement)model.userObjectForRow(row);
        IMANComponent icRev = null;
        try {
            // On IMANException an error box is posted and null is returned, which every caller
            // checks for.
            icRev = ice.getReferenceProperty("incr_change_rev");
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }
        return icRev;
    }

    private void showInfo(IMANComponent icRev) {
        if (icRev == null)
            return;
        ViewEditChangeDialog dlgViewChange = new ViewEditChangeDialog (this.app, icRev);
        dlgViewChange.run();
        dlgViewChange.requestFocus();
        // Refresh runs once run() returns; a failure is ignored so the model refresh below still
        // happens.
        try {
            //force a refresh of the object from the server
            icRev.refresh();
        }
        catch (IMANException ex) {
        }
        if(tableTreeModel != null)
            tableTreeModel.refresh();
    }


    /**
     * Superclass fitting only runs when the flag is set, which it is not by default, so widths the
     * user set stay.
     */
    public void resizeColumnToFit(int columnIndex) {
        if (allowAutoResize()) {
            super.resizeColumnToFit(columnIndex);
        }
    }

    public void allowAutoResize(boolean flag) {
        autoResize = flag;
    }

    public boolean allowAutoResize() {
        return (autoResize);
    }

    private class TableHeaderResizeListener extends MouseAdapter {
        /**
         * Header X position at the last press, compared on release.
         */
        private int mouseX = 0;
        /**
         * Capture the X position of the mouse when the mouse is pressed in
         * the table header.
         *
         * @param event The MouseEvent
         */
        public void mousePressed(MouseEvent event) {
            mouseX = event.getX();
        }

        /**
         * Captures the mouse release position during the mouse drag to resize
         * a column.  If the resize operation changes the X position, then the
         * table model is asked to store the information so it can be saved to
         * a user preference location.
         *
         * @param event The MouseEvent
         */
        public void mouseReleased(MouseEvent event) {
            // Any horizontal move between press and release counts as a change: press at 120 and
            // release at 135 saves, a click in place does not.
            if (event.getX() != mouseX && ICSwingTable.this.tableTreeModel != null) {
                // different width so save it
                ICSwingTable.this.tableTreeModel.saveTablePrefs(ICSwingTable.this);
            }
        }


        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() == 2) {
                //on double click, resize the column to the width of the widest item
                Point p = event.getPoint();
                int columnIndex = ICSwingTable.this.columnAtPoint(p);
                // Calls the superclass directly so a double click fits the column even when
                // automatic resizing is off.
                ICSwingTable.super.resizeColumnToFit(columnIndex);
                if(tableTreeModel != null)
                    ICSwingTable.this.tableTreeModel.saveTablePrefs(ICSwingTable.this);
            }
        }
    }
}
