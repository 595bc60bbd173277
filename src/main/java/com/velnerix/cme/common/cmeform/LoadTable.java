/*
 * Fills a Swing table with the property values of the forms a FormPanel is currently showing, one
 * row per form and one column per form-type attribute, and lets the user sort, edit, open, drag
 * and right-click those forms. processing() is the entry point: the first call builds the base
 * model, a sorting wrapper, header renderers, a row-header table of form names and a drag source,
 * while later calls reuse the table stored on the FormPanel and only reload its rows.
 * SortedTableModel keeps a view-to-source row mapping that the FormPanel, the row header, popup
 * menus, drag and cell editing all read to turn a visible row into a form index. Edited text is
 * written back to the form through setPropertyData, and getPropertyData converts property strings
 * into typed values for display.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Class LoadTable
 * 从CMEForm平台中加载表格内容
 */
public class LoadTable
{
  /**
   * Resource lookup for this class; it supplies the row-header label, the row-header width, the
   * form icons and the error text shown for unreadable integer values.
   */
  private Registry r;

  /**
   * Form Panel上的FormTable所在的Panel
   */
  private FormPanel theFormPanel;

  /**
   * 用于显示行标题的表
   */
  private RowHeaderTable rowHeaderTable;

  /**
   * 在JScrollPane中的用于显示FormTable的表
   */
  private JTable table;

  /**
   * 行标题中显示的Form名称
   */
  private String[] formNames;

  /**
   * 表格中显示的Form Type Attributes的个数
   */
  private int columnCount;

  /**
   * 用于对表格中的列进行排序的实现TableModel接口的类
   */
  private SortedTableModel sortedTM;

  /**
   * 在行标题表格中用于进行行排序的表头
   */
  private JPanel formNamePanel;

  /**
   * 在formNamePanel中的用于显示行标题表头名称的JLabel
   */
  private JLabel formNameLabel;

  /**
   * 行标题的表所在的Viewport
   */
  private JViewport viewport;

  /**
   * 在内容表格(以及相应的行标题表格)中用于进行列方向排序的表头的Renderer
   */
  private SortedColumnHeaderRenderer sortedColumnHeaderRenderer;

  /**
   * 行标题表头排序的标记
   */
  private boolean sortRowHeader = true;

  /**
   * 行标题表头排序的标记(升序,降序)
   */
  private boolean sortRowHeaderAscending = true;

  /**
   * Form Type Attributes
   */
  private IMANAttribute[] formAttr;

  /**
   * TableModeFunctionPanel的panel
   */
  private TableModeFunctionPanel tableModeFunctionPanel;

  /**
   * 表格TableModel
   */
  private DefaultTableModel tableModel;

  /**
   * 指示是否重新创建TableModeFunctionPanel
   */
  private boolean updateFunctionPanel = true;

  /**
   * Cached Class for java.lang.Object, filled on first use through class$ and used to fetch a
   * table's default cell renderer.
   */
  static Class class$java$lang$Object; /* synthetic field */

  /**
   * Cached Class for CellEditorListener, filled lazily through class$ and used as the key when
   * adding, removing and notifying editor listeners.
   */
  static Class class$javax$swing$event$CellEditorListener; /* synthetic field */

  /**
   * *******************************************************************
   * Method:       LoadTable
   * Description:  构造方法
   * ********************************************************************
   */
  public LoadTable(FormPanel theFormPanel)
  {
    this.r = Registry.getRegistry(this);
    this.theFormPanel = theFormPanel;
    // This table only gets a model and listeners in initialTable; when processing takes the
    // rebuild path, it is replaced by the table already stored on the FormPanel.
    table = new JTable();
  }

  /**
   * *******************************************************************
   * Method:       processing
   * Description:  执行表格显示的主要过程
   * ********************************************************************
   */
  public void processing()
  {
    // Any exception from the steps below is caught and printed, so a failure leaves the panel in
    // whatever state the completed steps produced.
    try
    {
      //建立表格模型的主要过程
      if (theFormPanel.getFormTable() == null)
      {
        //在theForm Panel还没有formTable的情况下的处理
        if (!initialTable())
          return;
      }
      else
      { //已有FormTable的情况下的处理
        rebuildTable();
      }

      // Each load starts in source order: clearSort builds an identity mapping sized to the new
      // row count, and that same array is handed to the FormPanel, where other code reads it to
      // map visible rows back to forms.
      sortedTM.clearSort();
      theFormPanel.setSortMappingIndeces(sortedTM.getSortMappingIndeces());
      theFormPanel.setFormTableMode(true); //切换到表对象级表模式
      theFormPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
      theFormPanel.setBackground(Color.white);
      // An empty panel gets both the function panel and the scroll pane; on later loads the scroll
      // pane stays in place and the bottom panel is rebuilt only while updateFunctionPanel is
      // true.
      if (theFormPanel.getComponentCount() == 0)
      {
        tableModeFunctionPanel = new TableModeFunctionPanel(theFormPanel);
        theFormPanel.add("South", (Component) this.tableModeFunctionPanel); //将功能面板放到Form Panel的底部
        theFormPanel.add("Center", formScrollPane);
      }
      else if (updateFunctionPanel)
      {
        // The stale function panel is taken out of the container before its replacement is added
        // to the South position.
        theFormPanel.remove((Component) tableModeFunctionPanel);
        tableModeFunctionPanel = new TableModeFunctionPanel(theFormPanel);
        theFormPanel.add("South", (Component) this.tableModeFunctionPanel); //将功能面板放到Form Panel的底部
      }

      // Names are stored in source-row order; the row-header model and the name sort index them
      // through the sort mapping.
      theFormPanel.setFormNamesArray(formNames);
      theFormPanel.setFormTable(table);

      formScrollPane.repaint();
      theFormPanel.setVisible(true);
      theFormPanel.revalidate();
      theFormPanel.repaint();
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction!");
    }
  }

  /**
   * *******************************************************************
   * Method:       initialTable
   * Description:  创建建立表格模型的初始化方法
   * Parameter:    无
   * Return:       取不到表头时返回false
   * ********************************************************************
   */
  private boolean initialTable()
  {
    try
    {
      String[] formTableHeader = getFormTableHeader();
      if (formTableHeader == null)
        return false;

      tableModel = new DefaultTableModel(formTableHeader, 0); //建立TableModel,然后用来生成该表格
      sortedTM = new SortedTableModel(tableModel);
      // Rows must be loaded before setTable installs sortedTM, and setTable must run before
      // setTableColumnHeader, which reads the columns JTable creates from that model;
      // setTableRowHeader creates formScrollPane, which processing later adds to the panel.
      // Exceptions in these steps are printed and the method still returns true.
      setTableModelData();
      setTable();
      setTableColumnHeader();
      setTableRowHeader();
      setDrag();
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - initialTable!");
    }
    return true;
  }

  /**
   * *******************************************************************
   * Method:       rebuildTable
   * Description:  根据已有的tableModel重新创建表格
   * Parameter:    无
   * Return:       无
   * ********************************************************************
   */
  private void rebuildTable()
  {
    try
    {
      // The table, the sorting model and the base model are taken back from the FormPanel rather
      // than from this object's fields, since an earlier load created them.
      table = theFormPanel.getFormTable();
      this.table.clearSelection();
      sortedTM = (SortedTableModel) table.getModel();
      tableModel = (DefaultTableModel) sortedTM.getModel();
      // Rows are removed from last to first, so each removeRow index still points at an existing
      // row while the model shrinks.
      for (int i = tableModel.getRowCount() - 1; i >= 0; i--)
      {
        tableModel.removeRow(i);
      }
      setTableModelData();
      // The old mapping may be sized for a different row count, so it is reset before the row
      // header repaints from it.
      sortedTM.clearSort();
      rowHeaderTable.refresh();
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - buildTable!");
    }
  }

  /**
   * *******************************************************************
   * Method:       getFormTableHeader
   * Description:  在表中加入表头名,即取得Form Type Atributes的显示名称
   *               并设置有关参数
   * Parameter:    无
   * Return:       表头名数组
   * ********************************************************************
   */
  private String[] getFormTableHeader()
  {
    String[] headers = null;
    try
    {
      // If reading the attributes throws, headers stays null and initialTable stops; a failure
      // while reading a display name returns the array with its remaining entries null.
      formAttr = theFormPanel.getFormAttributes();
      columnCount = formAttr.length;
      theFormPanel.setFormTypeDefined(true);
      headers = new String[columnCount];
      for (int i = 0; i < columnCount; i++)
      {
        headers[i] = formAttr[i].getAttributeDisplayName();
      }
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - getFormTableHeader!");
    }
    return headers;
  }

  /**
   * *******************************************************************
   * Method:       setTableModelData
   * Description:  将Form Panel中的Form Type对象的Form Properties加到FormTable
   *               中,并设置formNames
   * Parameter:    无
   * Return:       无
   * ********************************************************************
   */
  private void setTableModelData()
  {
    try
    {
      // The row count is the inclusive shown range: showing forms 11 to 20 gives 20 - 11 + 1 = 10
      // rows. It is forced to 0 when the panel holds no forms.
      int formsCount = theFormPanel.getCurrentShowTo() - theFormPanel.getCurrentShowFrom() + 1;
      if (theFormPanel.getFormsCount() == 0)
        formsCount = 0;
      formNames = new String[formsCount];
      if (theFormPanel.getFormsCount() > 0)
      {
        // The shown range is 1-based while getForm is 0-based, so position i reads form i - 1 into
        // source row i - showFrom; with showFrom = 11, position 11 reads getForm(10) into row 0.
        for (int i = theFormPanel.getCurrentShowFrom(); i <= theFormPanel.getCurrentShowTo(); i++)
        {
          tableModelAddRow(theFormPanel.getForm(i - 1));
          formNames[i - theFormPanel.getCurrentShowFrom()] =
            theFormPanel.getForm(i - 1).toString();
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - setTableModelData!");
    }
  }

  /**
   * *******************************************************************
   * Method:       tableModelAddRow
   * Description:  在FormTable中加入一行
   * Parameter:    Form对象
   * *******************************************************************
   */
  public void tableModelAddRow(IMANComponentForm form)
  {
    try
    {
      // The result of this first call and any failure are discarded; the properties from the
      // second call are the ones used, and a failure there skips the row.
      try //先调用一次,忽略失败
      {
        form.getAllFormProperties();
      }
      catch (Exception imanEx){}

      IMANFormProperty[] properties = form.getAllFormProperties();
      Object[] allProValue = new Object[properties.length];

      // Column indices run up to the property count, and each column takes its value from the last
      // property whose display name contains the column name, so a column named Weight would also
      // take a later property named Net Weight. Columns with no match stay null, and a null
      // converted value becomes an empty string.
      for (int column = 0; column < properties.length; column++) //column = table's column
      {
        for (int j = 0; j < properties.length; j++)
        {
          if ( (properties[j].getPropertyDisplayName().indexOf(tableModel.
              getColumnName(column)) >= 0))
          {
            if (getPropertyData(properties[j]) == null)
              allProValue[column] = "";
            else
              allProValue[column] = getPropertyData(properties[j]);
          }
        }
      }
      // addRow notifies listeners of the base model only; SortedTableModel registers no listener
      // on it, so callers refresh the view through clearSort afterwards.
      tableModel.addRow(allProValue);
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - tableModelAddRow!");
    }
  }

  /**
   * *******************************************************************
   * Method:       setTable
   * Description:  设定表
   * Parameter:    无
   * Return:       无
   * ********************************************************************
   */
  private void setTable()
  {
    try
    {
      table.setModel(sortedTM);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Clicks on the content table keep the row header's highlight on the same visible row, and
      // right clicks post the context menu for the form under the pointer.
      table.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if (e.getSource() == table)
          {
            // getSelectedRow returns -1 when nothing is selected, hence the range check before
            // syncing the row header.
            int selectedRow = table.getSelectedRow();
            if ( (selectedRow >= 0) && (selectedRow < table.getRowCount()))
              rowHeaderTable.setRowSelectionInterval(selectedRow, selectedRow);
          }

          // The equality test matches only when the modifiers are exactly the right-button mask,
          // so a right click with a keyboard modifier held posts no menu.
          if (e.getModifiers() == InputEvent.BUTTON3_MASK)
          {
            theFormPanel.getFormTable().clearSelection(); //取消所有的选择
            Point rcPoint = new Point(e.getX(), e.getY());
            int currentRow = table.rowAtPoint(rcPoint);
            if (currentRow != -1)
            {
              theFormPanel.getFormTable().setRowSelectionInterval(currentRow,
                  currentRow);
              rowHeaderTable.setRowSelectionInterval(currentRow, currentRow);
            }
            Vector forms1 = theFormPanel.getFormContexts();
            // The visible row is mapped to its source row and then shifted by the shown range to a
            // form index; for example, showFrom = 11 and source row 2 pick context 12.
            int selectedForm = theFormPanel.getSortMappingIndeces()[currentRow] +
                theFormPanel.getCurrentShowFrom() - 1;
            AIFComponentContext[] forms =
                new AIFComponentContext[]
                {
                (AIFComponentContext) forms1.elementAt(selectedForm)};
            IMANComponentPopupMenuManager.post( (java.awt.Component) e.getSource(),
                rcPoint, forms);
          }
        }
      });
      // JTable shares one default Object renderer across its cells, so these colours apply to
      // every cell that has no explicit renderer.
      JComponent c = (JComponent) table.getDefaultRenderer(class$java$lang$Object == null ?
          (class$java$lang$Object = class$("java.lang.Object"))
          : class$java$lang$Object); //设置默认renderer的颜色
      c.setBackground(Color.white);
      c.setForeground(Color.blue);
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - setTable!");
    }
  }

  /**
   * *******************************************************************
   * Method:       setTableColumnHeader
   * Description:  设定表头属性
   * Parameter:    无
   * Return:       无
   * ********************************************************************
   */
  private void setTableColumnHeader()
  {
    try
    {
      // One renderer instance serves every column header and holds the current sort column and
      // direction.
      sortedColumnHeaderRenderer = new SortedColumnHeaderRenderer(sortedTM);
      TableColumnModel cm = table.getColumnModel();
      for (int i = 0; i < columnCount; i++)
      {
        TableColumn col = cm.getColumn(i);
        // Each column gets its own TextCellEditor, so edits go through setPropertyData instead of
        // JTable's default editor.
        col.setCellEditor(new TextCellEditor());
        col.setHeaderRenderer(sortedColumnHeaderRenderer);
      }
      // A press on a header sorts by that column: the first press sorts ascending, a second on the
      // same column sorts descending, and a third restores source order. Pressing a different
      // column starts again at ascending.
      table.getTableHeader().addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          int column = ( (JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
          sortedColumnHeaderRenderer.columnSelected(column);
        }
      });
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - setTableColumnHeader!");
    }
  }

  /**
   * Scroll pane holding the content table, with the name table as its row header; created by
   * setTableRowHeader and added to the panel by processing when the panel is still empty.
   */
  private JScrollPane formScrollPane;

  /**
   * *******************************************************************
   * Method:       setTableRowHeader
   * Description:  设定行表头属性
   * Parameter:    无
   * Return:       无
   * ********************************************************************
   */
  private void setTableRowHeader()
  {

    try
    {
      // The name table sits in the row-header viewport, so it scrolls vertically with the content
      // table but stays fixed when the content scrolls sideways.
      rowHeaderTable = new RowHeaderTable(table);

      viewport = new JViewport();
      viewport.setView(rowHeaderTable);

      formScrollPane = new JScrollPane(table);

      formScrollPane.setRowHeader(viewport);

      formNamePanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
      formNameLabel = new JLabel(r.getString("Form.Name"));

      formNamePanel.add(formNameLabel, BorderLayout.CENTER);
      formNamePanel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      // Presses on the corner label cycle the name sort: first ascending by form name, then
      // descending, then back to source order.
      formNamePanel.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          if (e.getSource() == formNamePanel)
          {
            // column is a local flag, where 1 means sort by names and 0 means clear the sort.
            // Starting from sortRowHeader = true, the first press sets it false and sorts
            // ascending, the second flips to descending, and the third flips back to ascending,
            // which switches to clearing and resets sortRowHeader.
            int column = 1;
            if (sortRowHeader)
            {
              sortRowHeader = false;
              sortRowHeaderAscending = true;
            }
            else
            {
              sortRowHeaderAscending = !sortRowHeaderAscending;
              if (sortRowHeaderAscending)
              {
                column = 0;
                sortRowHeader = true;
              }
            }
            if (column == 0)
            {
              sortedTM.clearSort();
              formNamePanel.repaint();
            }
            else
            {
              // The names come from the FormPanel's array, which processing filled with formNames
              // in source-row order, matching the row indices that sortRows walks.
              sortedTM.sortRows(theFormPanel.getFormNamesArray(),
                                sortRowHeaderAscending);
            }
            // The FormPanel receives the new mapping array after every change because popup menus,
            // drag and editing read it from there.
            theFormPanel.setSortMappingIndeces(sortedTM.getSortMappingIndeces());
            rowHeaderTable.refresh();
          }
        }
      });
      // The upper-left corner sits above the row header, so the label acts as the header of the
      // name column.
      formScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, formNamePanel);
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - setTableRowHeader!");
    }
  }

  /**
   * Registers the content table as a drag source; the gesture listener decides whether a drag
   * actually starts.
   */
  private void setDrag()
  {
    try
    {
      DragHandler dragHandler = new DragHandler();
      DragSource dragSource = new DragSource();
      dragSource.createDefaultDragGestureRecognizer(table,
          DnDConstants.ACTION_COPY_OR_MOVE, dragHandler);
    }
    catch (Exception e)
    {
      System.out.println("Exception in LoadTableAction - setDrag!");
    }
  }

  /**
   * Starts a drag of the forms behind the selected rows; the DragSourceListener callbacks are
   * empty, so nothing is done when the drop ends.
   */
  private class DragHandler
      implements DragGestureListener, DragSourceListener
  {
    public void dragGestureRecognized(DragGestureEvent e)
    {
      Vector vf = new Vector();
      if (theFormPanel.getFormsCount() > 0)
      {
        // The selection is read from the FormPanel's table even when the gesture began on the name
        // table, whose press handler copies its selection into that table.
        int[] sr = theFormPanel.getFormTable().getSelectedRows();
        if (sr.length > 0) //有选中的Form
        {
          for (int j = 0; j < sr.length; j++)
          {
            // Each selected visible row is overwritten in place with its source row and then
            // offset by the shown range to a form index, the same mapping the popup menu uses.
            sr[j] = theFormPanel.getSortMappingIndeces()[sr[j]];
            vf.addElement(theFormPanel.getForm(sr[j] +
                                               theFormPanel.getCurrentShowFrom() - 1));
          }
        }
        if (!vf.isEmpty())
        {
          // The copy cursor is shown although the recognizer accepts copy or move; the
          // transferable carries the form objects themselves.
          e.startDrag(DragSource.DefaultCopyDrop,
                      new AIFTransferable(vf),
                      this);
        }
      }
    }

    public void dragEnter(DragSourceDragEvent e)
    {
    }

    public void dragDropEnd(DragSourceDropEvent e)
    {
    }

    public void dragOver(DragSourceDragEvent e)
    {
    }

    public void dropActionChanged(DragSourceDragEvent e)
    {
    }

    public void dragExit(DragSourceEvent e)
    {
    }
  }

  /**
   * Method:       setUpdateFunctionPanel
   * Description:  设置是否重新创建TableModeFunctionPanel
   ***/
  public void setUpdateFunctionPanel(boolean update)
  {
    // Set this to false to keep the existing bottom panel on the next processing() call; it has no
    // effect while the panel is still empty.
    this.updateFunctionPanel = update;
  }

  /**
   * Reorders rows without moving any data: view row v shows source row sortMappingIndeces[v], and
   * viewToSourceIndeces[s] holds the view position of source row s. Both arrays stay null until
   * clearSort or sortRows runs, and they must be rebuilt whenever the base row count changes.
   */
  class SortedTableModel
      extends AbstractTableModel
  {
    protected TableModel sourceModel;
    protected int[] sortMappingIndeces;
    protected int[] viewToSourceIndeces;

    /**
     * Form names indexed by source row, used when sorting by name instead of by a column.
     */
    protected String[] nameArray;

    public SortedTableModel(TableModel sourceModel)
    {
      this.sourceModel = sourceModel;
    }

    public TableModel getModel()
    {
      return this.sourceModel;
    }

    public int getRowCount()
    {
      return this.sourceModel.getRowCount();
    }

    public int getColumnCount()
    {
      return this.sourceModel.getColumnCount();
    }

    public Object getValueAt(int aRow, int aColumn)
    {
      int row = aRow;
      // Before any sort or clear the mapping is null and rows pass through unchanged.
      if (sortMappingIndeces != null)
      {
        row = getSortMappingIndex(row);
      }
      return sourceModel.getValueAt(row, aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
      int row = aRow;
      if (sortMappingIndeces != null)
      {
        row = getSortMappingIndex(row);
      }
      // Writes land on the source row behind the visible one, so an edit in a sorted view reaches
      // the right row.
      sourceModel.setValueAt(aValue, row, aColumn);
    }

    public boolean isCellEditable(int row, int column)
    {
      return sourceModel.isCellEditable(row, column);
    }

    public String getColumnName(int column)
    {
      return sourceModel.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
      return sourceModel.getColumnClass(column);
    }

    public int[] getSortMappingIndeces()
    {
      return sortMappingIndeces;
    }

    /**
     * Returns -1 while no mapping exists.
     */
    public int getSortMappingIndex(int viewIndex)
    {
      int si = -1;
      if (sortMappingIndeces != null)
      {
        si = sortMappingIndeces[viewIndex];
      }
      return si;
    }

    public int[] getViewToSourceIndeces()
    {
      return viewToSourceIndeces;
    }

    /**
     * The argument is a source row and the result is its current view position, or -1 before any
     * mapping exists.
     */
    public int getViewToSourceIndex(int sourceIndex)
    {
      int si = -1;
      if (viewToSourceIndeces != null)
      {
        si = viewToSourceIndeces[sourceIndex];
      }
      return si;
    }

    /**
     * Collects one holder per source row into a TreeSet, which returns them in value order, then
     * writes that order into both arrays; a column of -1 sorts by nameArray. Example with values
     * b, a, c in rows 0, 1, 2: ascending gives sortMappingIndeces [1, 0, 2], and descending fills
     * from the end, giving [2, 0, 1] with viewToSourceIndeces [1, 2, 0].
     */
    public void sortRows(final int sortByColumn, boolean ascending)
    {
      final TreeSet ts = new TreeSet(); //一个有序的红黑树组
      int n = getRowCount();
      for (int row = 0; row < n; row++)
      {
        Object cellValue;
        if (sortByColumn == -1)
        {
          //do sort by nameArray
          SortedItemHolder sih = new SortedItemHolder(nameArray[row], row);
          ts.add(sih);
        }
        else
        {
          // SortedItemHolder casts each value to Comparable, so a column must hold values of one
          // mutually comparable type for the sort to succeed.
          cellValue = sourceModel.getValueAt(row, sortByColumn); //没有row header,所以不用+１
          SortedItemHolder sih = new SortedItemHolder(cellValue, row);
          ts.add(sih); //ts是一个已排序的树组
        }
      }

      //Now that the correct order is in ts,
      //store it int the sortMappingIndeces so we have it
      sortMappingIndeces = new int[n];
      viewToSourceIndeces = new int[n];
      Iterator it = ts.iterator();
      // Descending order comes from filling positions from the end, so rows with equal values also
      // appear in reverse source order.
      if (ascending)
      {
        int i = 0;
        while (it.hasNext())
        {
          SortedItemHolder sih = (SortedItemHolder) it.next();
          sortMappingIndeces[i] = sih.position;
          viewToSourceIndeces[sih.position] = i;
          i++;
        }
      }
      else
      {
        int i = n - 1;
        while (it.hasNext())
        {
          SortedItemHolder sih = (SortedItemHolder) it.next();
          sortMappingIndeces[i] = sih.position;
          viewToSourceIndeces[sih.position] = i;
          i--;
        }
      }
      refreshViews();
    }

    public void sortRows(String[] nameArray, boolean ascending)
    {
      this.nameArray = nameArray;
      // -1 is the marker that makes sortRows read nameArray instead of a column.
      sortRows( -1, ascending);
    }

    public void clearSort()
    {
      // Resets both arrays to the identity mapping at the current row count, so for 3 rows both
      // become [0, 1, 2].
      sortMappingIndeces = new int[getRowCount()];
      viewToSourceIndeces = new int[getRowCount()];
      for (int i = 0; i < getRowCount(); i++)
      {
        sortMappingIndeces[i] = i;
        viewToSourceIndeces[i] = i;
      }
      refreshViews();
    }

    public void refreshViews()
    {
      // fireTableDataChanged makes the JTable re-read every cell through the new mapping.
      fireTableDataChanged();
    }

    //将要排序的内容放在对象里保存起来
    class SortedItemHolder
        implements Comparable
    {
      public final Object value;
      public final int position;

      public SortedItemHolder(Object vl, int pos)
      {
        this.value = vl;
        this.position = pos;
      }

      /**
       * Equal values fall back to source position, so the TreeSet keeps duplicates instead of
       * merging them; two equal values at rows 3 and 1 order as row 1 then row 3, as in a stable
       * sort.
       */
      public int compareTo(Object o)
      {
        SortedItemHolder sih = (SortedItemHolder) o;
        int result = ( (Comparable) value).compareTo(sih.value);

        if (result == 0) //两个对象相等的情况
        {
          result = position < sih.position ? -1 : 1; //值相等时按位置排序
        }

        return result;
      }

      public int hashCode()
      {
        return position;
      }

      public boolean equals(Object o)
      {
        if (o instanceof SortedItemHolder)
        {
          SortedItemHolder sih = (SortedItemHolder) o;
          // Values are compared by reference here, while the TreeSet orders and deduplicates
          // holders through compareTo.
          return (position == sih.position) && (value == sih.value); //只有position,value相等才是唯一的
        }
        else
        {
          return false;
        }
      }
    }
  }

  /**
   * This class implements a table header cell renderer; selecting a column
   * sorts the rows by that column.
   */
  class SortedColumnHeaderRenderer
      implements TableCellRenderer
  {
    protected TableCellRenderer textRenderer; //用于显示标题名
    protected SortedTableModel sortedModel; //排序用的表格模型
    /**
     * -1 means no column sort is active.
     */
    protected int sortColumn = -1;
    protected boolean sortAscending = true;

    public SortedColumnHeaderRenderer(SortedTableModel sortedModel,
                                      TableCellRenderer textRenderer)
    {
      this.sortedModel = sortedModel;
      this.textRenderer = textRenderer;
    }

    public SortedColumnHeaderRenderer(SortedTableModel sortedModel)
    {
      this(sortedModel, null);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean selected,
                                                   boolean hasFocus, int row,
                                                   int column)
    {
      // A new panel is built each time a header cell is painted; with no text renderer, as this
      // class constructs it, the value is shown in a centred label using the look-and-feel header
      // colours and font.
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());

      Component cmp;
      if (textRenderer != null) //使用给定的renderer显示列标题名
      {
        cmp = textRenderer.getTableCellRendererComponent(table, value, selected,
            hasFocus, row, column);
      }
      else //创建列头名的风格
      {
        cmp = new JLabel( (String) value, JLabel.CENTER);
        LookAndFeel.installColorsAndFont( (JComponent) cmp,
                                         "TableHeader.background",
                                         "TableHeader.foreground",
                                         "TableHeader.font");
      }
      panel.add(cmp, BorderLayout.CENTER);
      LookAndFeel.installBorder(panel, "TableHeader.cellBorder");
      return panel;
    }

    /**
     * Drives the header sort cycle: a new column sorts ascending, the same column again sorts
     * descending, and a third press sets sortColumn to -1 and restores source order. The resulting
     * mapping is pushed to the FormPanel and the row header is repainted from it.
     */
    public void columnSelected(int column)
    {
      if (column != sortColumn)
      {
        sortColumn = column;
        sortAscending = true;
      }
      else
      {
        sortAscending = !sortAscending;
        if (sortAscending)
        {
          sortColumn = -1;
        }
      }

      if (sortColumn != -1)
        sortedModel.sortRows(sortColumn, sortAscending);
      else
        sortedModel.clearSort();
      theFormPanel.setSortMappingIndeces(sortedTM.getSortMappingIndeces());
      rowHeaderTable.refresh();
    }
  }

  /**
   * A text-field editor whose value is written straight to the form property; it remembers the
   * edited cell so getCellEditorValue can find the form and the property.
   */
  class TextCellEditor
      extends JTextField
      implements TableCellEditor
  {
    private EventListenerList listenerList = new EventListenerList();

    private ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * View row and column of the cell being edited, set by getTableCellEditorComponent.
     */
    private int cellRow = 0;

    private int cellColumn = 0;

    /**
     * The value shown before editing, returned when the new text cannot be stored.
     */
    private Object valueBeforeEditing = null;

    public TextCellEditor()
    {
      super();
      // Pressing Enter in the field stops editing.
      addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fireEditingStopped();
        }
      });
    }

    public void addCellEditorListener(CellEditorListener l)
    {
      listenerList.add(class$javax$swing$event$CellEditorListener == null ?
                       (class$javax$swing$event$CellEditorListener =
                        class$("javax.swing.event.CellEditorListener"))
                       : class$javax$swing$event$CellEditorListener, l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
      listenerList.remove(class$javax$swing$event$CellEditorListener == null ?
                          (class$javax$swing$event$CellEditorListener =
                           class$("javax.swing.event.CellEditorListener"))
                          : class$javax$swing$event$CellEditorListener, l);
    }

    private void fireEditingStopped()
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      // Notify the listeners that are interested in this event
      for (int i = 0; i < listeners.length; i++)
      {
        // EventListenerList stores class and listener pairs, so a matching class at i is followed
        // by its listener at i + 1.
        if (listeners[i] ==
            (class$javax$swing$event$CellEditorListener == null
             ? (class$javax$swing$event$CellEditorListener =
                class$("javax.swing.event.CellEditorListener"))
             : class$javax$swing$event$CellEditorListener))
        {
          ( (CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
        }
      }
      // Passing -1 always clears the sort, so after every edit the view returns to source order;
      // only once the table has stored the value in the row that was edited.
      sortedColumnHeaderRenderer.columnSelected( -1);
    }

    public void fireEditingCanceled()
    {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      // Notify the listeners that are interested in this event
      for (int i = 0; i < listeners.length; i++)
      {
        if (listeners[i] ==
            (class$javax$swing$event$CellEditorListener == null
             ? (class$javax$swing$event$CellEditorListener =
                class$("javax.swing.event.CellEditorListener"))
             : class$javax$swing$event$CellEditorListener))
        {
          ( (CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
        }
      }
    }

    public void cancelCellEditing()
    {
      fireEditingCanceled();
    }

    /**
     * Notifying the listeners makes JTable call getCellEditorValue and setValueAt before the sort
     * is cleared; returning true means a stop request is never refused.
     */
    public boolean stopCellEditing()
    {
      //修改表格的值
      fireEditingStopped();
      return true;
    }

    public boolean isCellEditable(EventObject anEvent)
    {
      // The event is treated as a MouseEvent; editing starts on a double click, while a single
      // click returns false and just selects.
      if ( ( (MouseEvent) anEvent).getClickCount() >= 2)
      {
        return true;
      }
      else
        return false;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }

    /**
     * Writes the typed text into the matching property of the edited form and returns the value to
     * store in the cell, or the old value when nothing could be stored.
     */
    public Object getCellEditorValue()
    {
      Object newValue = valueBeforeEditing;
      IMANFormProperty[] properties = null;
      try
      {
        int row = cellRow;
        // The edited view row is mapped through the FormPanel's sort mapping and shifted by the
        // shown range; view row 0 mapped to source row 2 with showFrom = 11 reads getForm(12).
        row = theFormPanel.getSortMappingIndeces()[row] +
            theFormPanel.getCurrentShowFrom() - 1;
        properties = theFormPanel.getForm(row).
            getAllFormProperties();
      }
      catch (Exception ex)
      {}

      String columnName = theFormPanel.getFormTable().getColumnName(cellColumn);
      for (int i = 0; i < properties.length; i++)
      {
        // The match runs the other way from loading: the column name must contain the property
        // display name. Every match writes the text again, so the last matching property decides
        // the returned value.
        if ( (columnName.indexOf(properties[i].getPropertyDisplayName()) >= 0))
        {
          try
          {
            // setPropertyData returns null when the text cannot be parsed or stored, which brings
            // back the old value.
            newValue = setPropertyData(properties[i], getText());
            if (newValue == null) //失败的设置，返回用户没有改之前的数据
            {
              newValue = valueBeforeEditing;
            }
          }
          catch (NumberFormatException nfe)
          {
            // A number format failure returns the old value at once; any other exception is
            // ignored and the scan goes on with newValue unchanged.
            newValue = valueBeforeEditing;
            return newValue;
          }
          catch (Exception ex){}
        }
      }
      return newValue;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column)
    {
      // Records the cell and its original value before showing the text; String.valueOf turns a
      // null value into the text null.
      valueBeforeEditing = value;
      cellRow = row;
      cellColumn = column;
      setText(String.valueOf(value));
      return this;
    }
  }

  /**
   * 用于显示表格行标题的表
   */
  class RowHeaderTable
      extends JTable
  {
    /**
     * Content table whose row height and row count the name column follows.
     */
    private JTable theTable;

    private RowHeaderTableModel rowHeaderTableModel;

    public RowHeaderTable(JTable dt)
    {
      super();
      this.theTable = dt;
      // The model reads names through the sort mapping, so names stay beside their rows after
      // sorting.
      rowHeaderTableModel = new RowHeaderTableModel();
      this.setModel(rowHeaderTableModel);
      //Renderer 和 Table 的字体颜色
      this.setBackground(SystemColor.text);

      // The selection background matches the normal background, so selected names are not
      // highlighted.
      this.setSelectionBackground(SystemColor.text);
      this.setRowSelectionAllowed(false);
      this.setColumnSelectionAllowed(false);
      this.setCellSelectionEnabled(false);
      // The width is read from the registry as text and must parse as an integer; otherwise
      // construction throws and setTableRowHeader prints the error.
      int width = Integer.parseInt(r.getString("row.header.width"));
      this.setPreferredScrollableViewportSize(new Dimension(width,
          (int) Math.ceil(this.getPreferredSize().getHeight())));
      this.getColumnModel().getColumn(0).setCellRenderer(new
          RowHeaderCellRenderer());
      // Presses pick the FormPanel's current form, open it on a double click and post its context
      // menu on a right click.
      this.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          if (e.getSource() == rowHeaderTable)
          {
            theFormPanel.setCatchFormAttributeChange(true);
            int clickCount = e.getClickCount();
            int selectedRow = rowHeaderTable.getSelectedRow();
            if ( (selectedRow >= 0) && (selectedRow < theFormPanel.
                                        getFormsCount())) //防止选择到不该选的行
            {
              theFormPanel.getFormTable().setRowSelectionInterval(selectedRow,
                  selectedRow);
              // selectedRow is a view row: the sort mapping turns it into a source row and the
              // shown range into a form index, so view row 0 mapped to source row 4 with showFrom
              // = 21 makes form 24 current.
              int selectedForm = sortedTM.getSortMappingIndeces()[selectedRow];
              theFormPanel.setCurrentFormIndex(selectedForm +
                                               theFormPanel.getCurrentShowFrom() - 1);
              if (clickCount >= 2)
              {
                IMANComponentForm curForm = theFormPanel.getForm(
                    theFormPanel.getCurrentFormIndex());
                OpenCommand cmd = new OpenCommand(theFormPanel.
                    getApplication().getDesktop(),
                    curForm);
                cmd.executeModeless();
              }

            }
            // Same exact-mask test and row-to-form mapping as the content table's right-click
            // handler.
            if (e.getModifiers() == InputEvent.BUTTON3_MASK)
            {
              rowHeaderTable.clearSelection(); //取消所有的选择
              Point rcPoint = new Point(e.getX(), e.getY());
              int currentRow = rowHeaderTable.rowAtPoint(rcPoint);
              if (currentRow != -1)
              {
                rowHeaderTable.setRowSelectionInterval(currentRow, currentRow);
                theFormPanel.getFormTable().setRowSelectionInterval(currentRow,
                    currentRow);
                //FormTable的currentRow只是selectedIndex,而用于取得FormContexts的却是FormsIndeces(在显示几行后面从0开始的),所以需要加上 getCurrentShowFrom()-1
              }
              Vector forms1 = theFormPanel.getFormContexts();
              int selectedForm = theFormPanel.getSortMappingIndeces()[currentRow] +
                  theFormPanel.getCurrentShowFrom() - 1;

              AIFComponentContext[] forms =
                  new AIFComponentContext[]
                  {
                  (AIFComponentContext) forms1.elementAt(selectedForm)};
              IMANComponentPopupMenuManager.post( (java.awt.Component) e.
                                                 getSource(), rcPoint, forms);
            }
          }

        }
      });
      /** *******for DnD******** */
      DragHandler dragHandler = new DragHandler();
      // Drags from the name column use the same handler, which reads the content table's
      // selection.
      DragSource dragSource = new DragSource();
      dragSource.createDefaultDragGestureRecognizer(this,
          DnDConstants.ACTION_COPY_OR_MOVE, dragHandler);
      /** ************end******* */
      JComponent c = (JComponent) this.getDefaultRenderer(class$java$lang$Object == null ?
          (class$java$lang$Object = class$("java.lang.Object"))
          : class$java$lang$Object);
      // Name cells use the header colours, font and border so the column looks like a row header.
      c.setBackground(UIManager.getColor("TableHeader.background"));
      c.setForeground(UIManager.getColor("TableHeader.foreground"));
      c.setFont(UIManager.getFont("TableHeader.font"));
      c.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    /**
     * Rows follow the content table's height so names stay level with their rows.
     */
    public int getRowHeight(int row)
    {
      return theTable.getRowHeight();
    }

    public void refresh()
    {
      rowHeaderTableModel.refreshViews();
    }

    class RowHeaderTableModel
        extends AbstractTableModel
    {
      public int getRowCount()
      {
        // The row count is read from the content table's model, so both tables have the same
        // number of rows.
        return theTable.getModel().getRowCount();
      }

      public int getColumnCount()
      {
        return 1;
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
        // Needs a sort mapping: the view row picks a source row, which indexes formNames;
        // processing creates the mapping with clearSort before the panel is shown.
        int row = sortedTM.getSortMappingIndeces()[rowIndex];
        return formNames[row];
      }

      public void refreshViews()
      {
        fireTableDataChanged();
      }
    }

    class RowHeaderCellRenderer
        extends JLabel
        implements TableCellRenderer
    {
      public RowHeaderCellRenderer()
      {
        super();
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      }

      public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column)
      {
        // One label is shared by every cell, so the icon is set on each call: the allocated icon
        // when one is found, otherwise the form type's default icon.
        if (!setAllocatedIcon(row))
        {
          setIcon(r.getImageIcon(theFormPanel.getFormType() + ".ICON"));
        }
        if (value != null)
          setText(value.toString());
        return this;
      }

      private boolean setAllocatedIcon(int row)
      {
        boolean isSet = false;
        try
        {
          // getFormSorted takes the view row; an out-of-range index is ignored and leaves the
          // default icon.
          if (isAllocatedForm(theFormPanel.getFormSorted(row)))
          {
            String key = theFormPanel.getFormType() + ".allocatedIcon";
            Object obj = null;
            ImageIcon icon = r.getImageIcon(key);

            if (icon != null)
            {
              setIcon(icon);
              isSet = true;
            }
          }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {}
        return isSet;
      }
    }
  }

  //被引用处中有活动(或以活动为祖先的文件夹)时为已分配的Form
  public static boolean isAllocatedForm(IMANComponent form)
  {
    boolean isAllocated = false;
    try
    {
      AIFComponentContext[] parents = null;
      parents = form.whereReferenced();

      // A form is examined only when it is referenced from more than one place, so with a single
      // referencer the result is false even if that referencer is an activity. The scan stops at
      // the first parent that is an activity or has one above it through folders.
      if (parents.length > 1)
      {
        for (int i = 0; (i < parents.length) && (isAllocated == false); i++)
        {
          if (isAncestorActivity( (IMANComponent) parents[i].getComponent()))
            isAllocated = true;
        }
      }
    }
    catch (com.velnerix.iman.kernel.IMANException ex)
    {
    }
    // A failed reference lookup counts as not allocated.
    return isAllocated;
  }

  private static boolean isAncestorActivity(IMANComponent parent)
  {
    // Walks up through folders: an activity gives true, a folder checks the places that reference
    // it in turn, and null or any other component gives false.
    boolean isParentActivity = false;

    if (parent == null)
      return isParentActivity;
    if (parent instanceof IMANComponentMEActivity)
    {
      isParentActivity = true;
    }
    else if (parent instanceof IMANComponentFolder)
    {
      try
      {
        AIFComponentContext[] ownerFolders = null;
        ownerFolders = parent.whereReferenced();
        // As with forms, a folder referenced from only one place is not searched further.
        if (ownerFolders.length > 1)
        {
          for (int i = 0;
               (i < ownerFolders.length) && (isParentActivity == false); i++)
          {
            isParentActivity =
                isAncestorActivity( (IMANComponent) ownerFolders[i].getComponent());
          }
        }
      }
      catch (Exception ex)
      {}
    }
    // A lookup failure on a folder counts as no activity found.
    return isParentActivity;
  }

  /**
       * *******************************************************************
       * Method:       setPropertyData
       * Description:  将用户在table中编辑的属性值的内容设置到form的迭代property上去
       * Parameter:    IMANFormProperty ipp 迭代property, String s value
       * return:          Object value:为表格中设置的值相同类型的类的实例(如:如果是应该为Date类型的表格项，那么以
              Date类的实例形式返回表格项设置的值)
       * ********************************************************************
   */
  public Object setPropertyData(IMANFormProperty ipp, String text) throws
      IMANException
  {
    // Dispatches on the property type code; each branch parses the text, writes it to the property
    // and returns the parsed object, or null when parsing or writing throws. An unlisted code also
    // returns null.
    int type = ipp.getPropertyType();
    Object value = null;
    switch (type)
    {
      case 1: //java.lang.Character
        // The first character is taken outside the try, so empty text throws
        // StringIndexOutOfBoundsException to the caller, where getCellEditorValue's general catch
        // absorbs it.
        char ch = text.charAt(0);
        try
        {
          ipp.setCharValue(ch);
          value = new Character(ch);
        }
        catch (Exception ex){}

        break;
      case 2: //java.util.Date
        try
        {
          String sv = text;
          // The date is parsed before the write, so value is already set if setDateValue then
          // throws.
          value = IMANDateEncoder.getDate(sv);
          ipp.setDateValue(IMANDateEncoder.getDate(sv));
        }
        catch (Exception ex){}

        break;
      case 3: //java.lang.Double
        try
        {
          // The property is written before value is assigned, so a failed write leaves null and
          // the editor restores the old value.
          ipp.setDoubleValue(Double.parseDouble(text));
          value = new Double(text);
        }
        catch (Exception ex){}

        break;
      case 4: //java.lang.Float
        try
        {
          ipp.setFloatValue(Float.parseFloat(text));
          value = new Float(text);
        }
        catch (Exception ex){}

        break;
      case 5: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 6: //java.lang.Boolean
        try
        {
          // Boolean.valueOf does not throw: any text other than a case-insensitive true stores
          // false.
          ipp.setLogicalValue(Boolean.valueOf(text).booleanValue());
          value = Boolean.valueOf(text);
        }
        catch (Exception ex){}

        break;
      case 7: //java.lang.Short
        try
        {
          ipp.setShortValue(Short.parseShort(text));
          value = new Short(text);
        }
        catch (Exception ex){}

        break;
      case 8: //java.lang.String
        // String values are written without a try, so an IMANException from the write reaches the
        // caller.
        ipp.setStringValue(text);
        value = text;
        break;
      case 9: //java.lang.Integer
        try
        {
          // Codes 9 to 14 are all handled as int values, the same way as code 5.
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 10: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 11: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 12: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 13: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

        break;
      case 14: //java.lang.Integer
        try
        {
          ipp.setIntValue(Integer.parseInt(text));
          value = new Integer(text);
        }
        catch (Exception ex){}

    } //end switch
    return value;
  } //end method

  //取得form的property的值，用于将其内容显示到表格上

  public Object getPropertyData(IMANFormProperty ipp)
  {
    // Reads the property's UI string and converts it into an object of the matching type for
    // display; a conversion that throws gives null, which tableModelAddRow shows as an empty cell.
    int type = ipp.getPropertyType();
    Object value = null;
    switch (type)
    {
      case 1: //java.lang.Character
        try
        {
          // Empty text has no first character, so it converts to null.
          value = new Character(ipp.getUIFValue().charAt(0));
        }
        catch (Exception ex){}

        break;

      case 2: //java.util.Date
        try
        {
          // The UI string is parsed with the default locale's date format and reformatted by
          // IMANDateEncoder, so the cell holds a String, not a Date.
          DateFormat df = DateFormat.getDateInstance();
          Date d = df.parse(ipp.getUIFValue());
          value = IMANDateEncoder.getDateString(d);
        }
        catch (Exception ex){}

        break;

      case 3: //java.lang.Double
        try
        {
          value = new Double(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 4: //java.lang.Float
        try
        {
          value = new Float(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 5: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 6: //java.lang.Boolean
        try
        {
          // Boolean.valueOf does not throw; any text other than a case-insensitive true displays
          // as false.
          value = Boolean.valueOf(ipp.getUIFValue());
        }
        catch (Exception ex){}
        break;

      case 7: //java.lang.Short
        try
        {
          value = new Short(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 8: //java.lang.String
        value = ipp.getUIFValue();
        break;

      case 9: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex)
        {
          // Only code 9 shows a registry message instead of an empty cell when the text is not an
          // integer.
          value = Registry.getRegistry(this).getString("form.value.error");
        }
        break;

      case 10: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 11: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 12: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;

      case 13: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

        break;
      case 14: //java.lang.Integer
        try
        {
          value = new Integer(ipp.getUIFValue());
        }
        catch (Exception ex){}

    }
    return value;
  }

  /**
   * Loads a class by name for the lazily filled Class fields; a ClassNotFoundException becomes a
   * NoClassDefFoundError with the original exception as its cause.
   */
  static Class class$(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
    }
  }

}
