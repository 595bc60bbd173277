/*
 * Shows a fixed grid of 100 rows by 2 columns of dates, read as from/to pairs, in a Swing table
 * backed by the inner LocalTableModel, which owns the Date array. The outer table's methods
 * forward to that model, and each model write fires a table event so the view redraws. Flat date
 * lists are packed row by row into pairs, and the UP_DATE and STOCK_OUT_DATE markers of
 * UnitDateRangePanel are shown as text. validateRange checks that the filled cells form one
 * ascending, gap-free run, and enabling the empty first cell turns a null in the first cell into
 * the zero date, which shows blank.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DateRangeTable extends JTable {
  public static final int NumOfRows = 100;
  public static final int NumOfCols = 2;

  private ListSelectionModel colSelectionModel;
  private ListSelectionModel rowSelectionModel;
  private LocalTableModel localTableModel;
  private Registry reg;
  private boolean enabledEmptyFirstCell = false;

  public DateRangeTable() {
    // reg must be set before the model is built, because the model's column-name initializer reads
    // it through the outer instance.
    reg = Registry.getRegistry(this);
    localTableModel = new LocalTableModel();
    setModel(localTableModel);

    colSelectionModel = getColumnModel().getSelectionModel();
    rowSelectionModel = getSelectionModel();
    rowSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  public Date[][] getAllDates() {
    // Returns the model's own array, so changes made through it skip the table events that
    // setDateAt and setDates fire.
    return localTableModel.getAllDates();
  }

  public void setDateAt(Date newDate, int row, int col) {
    localTableModel.setDateAt(newDate, row, col);
  }

  public void setDates(Date[][] newDates) {
    if (newDates == null)
      return;
    localTableModel.setDates(newDates);
  }

  public void setDates(Date[] newDates, Date upDate) {
    // Appends upDate after the given dates and packs them as pairs; e.g. three dates plus upDate
    // fill rows 0 and 1, with upDate in row 1, column 1. newDates must not be null here, since its
    // length is read before any null check.
    Date fullDates[] = new Date[newDates.length + 1];
    int i;

    for (i = 0; i < newDates.length; i++)
      fullDates[i] = newDates[i];
    fullDates[i] = upDate;
    setDates(fullDates);
  }

  public void setDates(Date[] newDates) {
    if (newDates == null)
      return;

    // Every cell that newDates does not reach stays null, so the call replaces the whole grid;
    // newDates may hold at most NumOfRows * NumOfCols (200) entries.
    Date retDates[][] = new Date[NumOfRows][NumOfCols];
    boolean fromDate = true;

    // Even indexes go to the from column and odd ones to the to column of row i/2; e.g. index 5
    // lands in row 2, column 1.
    for (int i = 0; i < newDates.length; i++) {
      if (fromDate) {
        retDates [i/NumOfCols][0] = newDates [i];
        fromDate = false;
      } else {
        retDates [i/NumOfCols][1] = newDates [i];
        fromDate = true;
      }
    }
    localTableModel.setDates(retDates);
  }

  public boolean isValidRange() {
    return localTableModel.isValidRange();
  }

  public void validateRange() throws com.velnerix.iman.kernel.IMANException {
    localTableModel.validateRange();
  }

  public void removeAllElements() {
    localTableModel.removeAllElements();
  }

  public void setSelectedRowAndColumn(int r, int c) {
    // A column past the last wraps to column 0 of the next row, and a row past the end is pulled
    // back by one; e.g. (99, 2) becomes (100, 0) and then (99, 0).
    if (c >= NumOfCols) {
      c = 0;
      r++;
    }
    if (r >= NumOfRows)
      r--;
    rowSelectionModel.setSelectionInterval(r, r);
    colSelectionModel.setSelectionInterval(c, c);
  }

  public void clearSelectionu() {
    // Clears both the row and the column selection models, so no cell stays selected.
    rowSelectionModel.clearSelection();
    colSelectionModel.clearSelection();
  }

  public void setEnabled(boolean enabled) {
    // Enables or disables the header's default renderer and, where one is set, each column's own
    // cell renderer; both renderers are cast to JLabel.
    for (int i=0; i<NumOfCols; i++) {
      TableColumn tc = getColumnModel().getColumn(i);
      JLabel label = (JLabel) getTableHeader().getDefaultRenderer();

      if (label != null) {
        label.setEnabled(enabled);
      }
      label = (JLabel) tc.getCellRenderer();
      if (label != null) {
        label.setEnabled(enabled);
      }
    }
  }

  /**
   * A zero date in the first cell is shown as an empty cell.
   */
  public void enableEmptyFirstCell(boolean enableFirstEmptyCell) {
    this.enabledEmptyFirstCell = enableFirstEmptyCell;
    // This runs only when enabling. An empty first cell becomes the zero date, which
    // getValueAt shows as blank.
    if (enableFirstEmptyCell && localTableModel.getDateAt(0, 0) == null)
      setDateAt (new Date(0), 0, 0);
  }

  public boolean isEmpty() {
    return localTableModel.isEmpty();
  }


  public class LocalTableModel extends AbstractTableModel {

    String[] columnNames = {reg.getString("fromDate"),
                                   reg.getString("toDate")};

    Date dates[][] = new Date [NumOfRows][NumOfCols];

    public int getRowCount() { return NumOfRows; }

    public int getColumnCount() { return columnNames.length; }

    public Object getValueAt(int r, int c) {
      String entryText = null;

      // Checks run in order: empty cell, the zero date in the first cell (shown blank), the two
      // marker dates matched by identity, then a medium date followed by a short time in
      // parentheses. An equal Date copy of a marker is formatted as a normal date.
      if (dates [r][c] == null)
        return null;


      if (dates [r][c].getTime() == 0 && r == 0 && c == 0)
        return null;

      if (dates [r][c] == UnitDateRangePanel.UP_DATE)
        return UnitDateRangePanel.getUpString();

      if (dates [r][c] == UnitDateRangePanel.STOCK_OUT_DATE)
        return UnitDateRangePanel.getStockOutString();

      DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
      entryText = format.format(dates [r][c]);

      format = DateFormat.getTimeInstance(DateFormat.SHORT);
      entryText += "  (" + format.format(dates [r][c]) + ")";

      return entryText;
    }

    public Date getDateAt(int r, int c) {
      // Returns the raw cell, so a blanked first cell comes back as the zero date, not null.
      return dates [r][c];
    }

    public Date[][] getAllDates() {
      return dates;
    }

    public void setDateAt(Date newDate, int r, int c) {
      // With the empty first cell enabled, clearing the first cell stores the zero date instead of
      // null.
      if (enabledEmptyFirstCell && newDate == null && r == 0 && c == 0)
        dates [r][c] = new Date(0);
      else
        dates [r][c] = newDate;
      // Signals an update of only row r, column c.
      fireTableChanged(new TableModelEvent(this, r, r, c));
    }

    public void setDates(Date[][] newDates) {
      // Copies NumOfRows x NumOfCols cells, so newDates must be at least that large.
      for (int i=0; i<NumOfRows; i++)
        for (int j=0; j<NumOfCols; j++) {
          dates [i][j] = newDates [i][j];
        }
      fireTableDataChanged();
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public void removeAllElements() {
      for (int i=0; i<NumOfRows; i++)
        for (int j=0; j<NumOfCols; j++)
          dates [i][j] = null;
      fireTableDataChanged();
    }

    public boolean isEmpty() {
      // The zero date kept in an enabled empty first cell counts as a value, so the table is then
      // not empty.
      for (int i=0; i<NumOfRows; i++)
        for (int j=0; j<NumOfCols; j++)
          if (dates [i][j] != null)
            return false;
      return true;
    }

    public boolean isValidRange() {
      try {
        // Shows the validation error in a message box and reports false instead of throwing.
        validateRange();
      } catch (IMANException ex) {
        MessageBox.post(ex);
        return false;
      }
      return true;
    }

    /**
     * Dates must be ascending, and no cell may follow an empty or special cell.
     */
    public void validateRange () throws IMANException {
      // prevDate starts at the zero date, so a first date before it fails the order check, while
      // the zero date in the first cell passes as equal.
      Date prevDate = new Date(0);
      Date actualDate, tmpDate = new Date(0);

      for (int i=0; i<NumOfRows; i++) {

        for (int j=0; j<NumOfCols; j++) {
          // Cells are read row by row, from before to, and each date must not be earlier than the
          // one before it; equal dates pass. E.g. row 0 of Jan 1 to Mar 1 followed by Feb 1 in row
          // 1 fails at (1,0).
          actualDate = dates [i][j];
          // On an empty or marker cell, every later cell in row-major order must be null, else the
          // error names the position of that empty or marker cell.
          if (actualDate == null || actualDate == UnitDateRangePanel.UP_DATE || actualDate == UnitDateRangePanel.STOCK_OUT_DATE) {
            int m=j+1;
            // m starts after j for the current row and resets to 0 for each following row.
            for (int n=i; n<NumOfRows; n++, m=0)
              for ( ; m<NumOfCols; m++)
                if (dates [n][m] != null)
                  throw new IMANException (reg.getString("occEffectEmptyCell")+" (" +i+","+j+")");

            // Leaves only the column loop; if nothing was thrown, all later cells are null, so the
            // following rows pass.
            break;
          } else if (prevDate.compareTo(actualDate) > 0)
            throw new IMANException (reg.getString("occEffectInconsistent")+" ( " + i + "," + j + ")");
          prevDate = actualDate;
        }
      }
    } // validateRange
  } // class
}
