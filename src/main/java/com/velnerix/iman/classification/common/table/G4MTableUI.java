/*
 * Installs a mouse handler that records whether a press may start a drag of the current selection,
 * which performDrag() reports. A drag is allowed only when the press, without Ctrl, lands on a row
 * that is already selected.
 */
package com.velnerix.iman.classification.common.table;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

public class G4MTableUI extends BasicTableUI {

  private boolean performDrag;

  private MouseInputHandler handler = new MouseInputHandler() {

    public void mousePressed(MouseEvent e) {

      JTable table = getTable();
      if ( table.getSelectedRowCount() == 0 ) {
        performDrag = false;
      } else if ( e.isControlDown() ) {
        performDrag = false;
      } else if ( table.isRowSelected(table.rowAtPoint(e.getPoint())) ) {
        performDrag = true;
      } else {
        performDrag = false;
      }
      super.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
      // The cast requires this UI to be installed only on a G4MTable.
      G4MTable table = (G4MTable) getTable();
      
      Point point = e.getPoint();
      int row = table.rowAtPoint(point);
      int column = table.columnAtPoint(point);

      // A release without Ctrl on a selected row clears the drag flag and moves the selection to
      // that cell; Shift extends the selection.
      if (table.isRowSelected(row) && !e.isControlDown()) {
        performDrag = false;
        table.changeSelection(row,column,e.isControlDown(),e.isShiftDown());
      }

      super.mouseReleased(e);
    }
  };

  protected MouseInputListener createMouseInputListener() {
    return handler;
  }

  private JTable getTable() {
    return table;
  }

  public boolean performDrag() {
    return performDrag;
  }
}
