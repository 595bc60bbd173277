/*
 * Joins a DateRangeTable with a calendar panel so dates are picked on the calendar and written
 * into the selected cell. Selecting a cell, through either the row or the column selection model,
 * calls valueChanged, which loads that cell's date into the calendar, scrolls the row into view
 * and repaints the owning dialog. The arrow buttons step from cell to cell across rows, the set
 * button writes the calendar's time and moves to the next cell, and the clear button empties the
 * cell and the calendar. Most other public methods forward to the table.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.CalendarPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

public class DateRangeTableAndCalendar extends JPanel
  implements ListSelectionListener {
  private DateRangeTable dateRangeTable;
  private CalendarPanel calendar;
  private Registry reg;
  private Date dates [][] = null;
  private JScrollPane tableScroll;
  private JDialog repaintedDialog;
  private BasicArrowButton nextCellBtn;
  private BasicArrowButton prevCellBtn;
  private JLabel cellSelectLabel;
  private JButton setDateBtn;
  private JButton clrDateBtn;

  public DateRangeTableAndCalendar(JDialog dialog) {
    // dialog that is repainted when the table selection changes
    repaintedDialog = dialog;
    reg = Registry.getRegistry("com.velnerix.iman.pse.common.common");
    calendar = new CalendarPanel();
    nextCellBtn = new BasicArrowButton(BasicArrowButton.EAST);
    prevCellBtn = new BasicArrowButton(BasicArrowButton.WEST);
    cellSelectLabel = new JLabel("Cell Selection", JLabel.CENTER);
    setDateBtn = new JButton(reg.getString("setDate"));
    clrDateBtn = new JButton(reg.getString("clearDate"));

    setLayout(new HorizontalLayout(4, 0, 0, 0, 0));
    dateRangeTable = new DateRangeTable();
    // Cell selection lets a single from or to cell be picked rather than a whole row.
    dateRangeTable.setCellSelectionEnabled(true);
    // Listening to both models makes valueChanged run whether the row or only the column changes.
    dateRangeTable.getSelectionModel().addListSelectionListener(this);
    dateRangeTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
    if (dates != null)
      dateRangeTable.setDates(dates);

    JPanel bigPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));

    JPanel cellSelectPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
    cellSelectPanel.setBorder(BorderFactory.createEtchedBorder ());
    nextCellBtn.setPreferredSize (new Dimension (20, 20));
    nextCellBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        int row = dateRangeTable.getSelectedRow();
        int col = dateRangeTable.getSelectedColumn();

        // Moves from column 0 to 1, or from column 1 to column 0 of the next row; in the last row
        // column 1 stays put. With nothing selected both indexes are -1, so the first press
        // selects (0, 0).
        if (col == 0)
          col = 1;
        else if (row < DateRangeTable.NumOfRows - 1) {
          col = 0;
          row++;
        }
        dateRangeTable.setSelectedRowAndColumn(row, col);
      }
    });

    prevCellBtn.setPreferredSize (new Dimension (20, 20));
    prevCellBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        int row = dateRangeTable.getSelectedRow();
        int col = dateRangeTable.getSelectedColumn();

        // Mirror of the next button: column 1 goes to 0, column 0 goes to column 1 of the previous
        // row, and in row 0 column 0 stays put.
        if (col == 1)
          col = 0;
        else if (row > 0) {
          col = 1;
          row--;
        }
        dateRangeTable.setSelectedRowAndColumn(row, col);
      }
    });

    cellSelectPanel.add("left", prevCellBtn);
    cellSelectPanel.add("unbound", cellSelectLabel);
    cellSelectPanel.add("right", nextCellBtn);

    JPanel buttonsPanel = new JPanel(new ButtonLayout());

    clrDateBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        int row = dateRangeTable.getSelectedRow();
        int col = dateRangeTable.getSelectedColumn();

        // Does nothing without a selected cell. Clearing goes through setDateAt, so with the empty
        // first cell enabled the first cell becomes the zero date rather than null.
        if (row >=0 && col >=0) {
          dateRangeTable.setDateAt(null, row, col);
          calendar.setTime (null);
        }
      }
    });

    setDateBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        int row = dateRangeTable.getSelectedRow();
        int col = dateRangeTable.getSelectedColumn();

        if (row >=0 && col >=0) {
          Date date = calendar.getTime();
          dateRangeTable.setDateAt(date, row, col);
          // col + 1 past the last column wraps in setSelectedRowAndColumn; e.g. setting (3, 1)
          // selects (4, 0), and setting (99, 1) selects (99, 0).
          dateRangeTable.setSelectedRowAndColumn(row, col+1);
        }
      }
    });

    buttonsPanel.add(setDateBtn);
    buttonsPanel.add(clrDateBtn);

    bigPanel.add("top", calendar);
    bigPanel.add("top", cellSelectPanel);
    bigPanel.add("top", buttonsPanel);
    bigPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

    tableScroll = new JScrollPane(dateRangeTable);
    tableScroll.setPreferredSize(new Dimension(300, 0));
    add("left", tableScroll);
    add("left", bigPanel);
  }

  public JButton getSetDateButton() {
    // Returns the panel's own button, so callers can add listeners to it or change it directly.
    return setDateBtn;
  }

  public JButton getClearDateButton() {
    return clrDateBtn;
  }

  public boolean isEmpty() {
    return dateRangeTable.isEmpty();
  }

  public boolean isValidRange() {
    return dateRangeTable.isValidRange();
  }

  public void validateRange() throws com.velnerix.iman.kernel.IMANException {
    dateRangeTable.validateRange();
  }

  public Date[][] getAllDates() {
    return dateRangeTable.getAllDates();
  }

  public int getSelectedRow() {
    return dateRangeTable.getSelectedRow();
  }

  public int getSelectedCol() {
    return dateRangeTable.getSelectedColumn();
  }

  public void setDateAt(Date newDate, int row, int col) {
    dateRangeTable.setDateAt(newDate, row, col);
  }

  public void setDates(Date [][] newDates) {
    // Keeps the reference in dates as well; the other setDates overloads do not.
    dates = newDates;
    dateRangeTable.setDates(newDates);
  }

  public void setDates(Date [] newDates, Date upDate) {
    dateRangeTable.setDates(newDates, upDate);
  }

  public void setDates(Date [] newDates) {
    dateRangeTable.setDates(newDates);
  }

  public void removeAllElements() {
    dateRangeTable.removeAllElements();
  }

  public void enableEmptyFirstCell(boolean enable) {
    dateRangeTable.enableEmptyFirstCell(enable);
  }

  public void setEnabled(boolean enabled) {
    // Enables or disables each child control as well as the panel itself.
    super.setEnabled(enabled);
    dateRangeTable.setEnabled(enabled);
    calendar.setEnabled(enabled);
    nextCellBtn.setEnabled(enabled);
    prevCellBtn.setEnabled(enabled);
    cellSelectLabel.setEnabled(enabled);
    setDateBtn.setEnabled(enabled);
    clrDateBtn.setEnabled(enabled);
  }

  public void setSelectionRowAndColumn (int row, int col) {
    dateRangeTable.setSelectedRowAndColumn(row, col);
  }

  public void clearSelection() {
    // Calls JTable's own clearSelection on the table.
    dateRangeTable.clearSelection();
  }

  public void valueChanged(ListSelectionEvent evt) {
    // Skips intermediate events while a selection is still changing.
    if (evt.getValueIsAdjusting())
      return;

    int col = dateRangeTable.getSelectedColumn();
    int row = dateRangeTable.getSelectedRow();
    // -1 when nothing is selected
    if (col < 0 || row < 0)
      return;

    // The model is cast to LocalTableModel to reach the raw Date rather than the display text from
    // getValueAt.
    DateRangeTable.LocalTableModel tableModel =
      (DateRangeTable.LocalTableModel) dateRangeTable.getModel();
    Date date = tableModel.getDateAt(row, col);

    // Null and the two marker dates leave the calendar as it was; the zero date in an enabled
    // empty first cell is not null, so it is loaded into the calendar.
    if (date != null &&
      date != UnitDateRangePanel.UP_DATE &&
      date != UnitDateRangePanel.STOCK_OUT_DATE)
      calendar.setTime(date);

    // Scrolls the table so the selected row is visible.
    Utilities.ensureRowIsVisible(tableScroll, row, dateRangeTable.getModel().getRowCount(), 2);
    repaintedDialog.repaint();
  }
}
