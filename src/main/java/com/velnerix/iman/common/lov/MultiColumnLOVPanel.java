/*
 * Shows a multi-column list of values in a read-only table that the user can sort by clicking
 * headers, pages through the fetched rows, and filters them by a case-insensitive prefix. A
 * double-clicked row's primary values are reported through a "LOVSelectionChanged" property
 * change. The load button queues an operation that fetches the values on the Swing thread
 * (initMultiLovValues, then generateTableValues) and hands rows to LoadOperation, which replaces
 * the model's rows. Paging, filtering and sorting all read and rewrite the shared row stores objs,
 * initialObjs and tableListData, together with the 1-based window
 * indexOfFirstLoad..indexOfLastLoad. Each queued operation brackets its work with setWindowBusy
 * and setWindowIdle, and the latter decides which paging buttons are live. DisplayControlDialog
 * hides or re-inserts columns and saves the hidden names as a user preference, which later fetches
 * and filters read back; query clause values can also be merged into preferences.
 */
package com.velnerix.iman.common.lov;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.MultiColInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Built from a list-of-values component, either given directly or found by name. When there is no
 * component, or its usage is 3, initialization returns without building any controls, so the
 * table, model and buttons stay null.
 */
public class MultiColumnLOVPanel extends JPanel
{
  protected Registry registry;
  protected IMANComponentListOfValues lovComponent = null;
  /**
   * Usage of the list of values as read from the column mapping; 2 is the starting value, and 3
   * makes initialization stop before the controls are built.
   */
  protected short usageType = 2;
  protected short lovType;
  protected JTable multiColumnLOVTable = null;
  protected MultiColTableModel model;
  protected JTextField findTextField;
  protected JButton filterButton;
  protected JButton loadNextButton;
  protected JButton loadPrevButton;
  protected JButton sqlButton;
  protected JButton loadButton;
  protected JLabel messageText;
  protected JComponent focusComponent;
  /**
   * Page size for paging, and the row count at or above which the user is asked before loading.
   * Read from the site preference named by MaxCols with a default of 50; it stays 0 if the
   * preference read fails.
   */
  protected int NUM_LOADED_ONCE = 0;
  /**
   * indexOfFirstLoad and indexOfLastLoad hold the 1-based, inclusive range of rows now shown, as
   * used by generateArray and printed by setMessageText; for example 51 and 100 for the second
   * page of 50 rows.
   */
  protected int indexOfFirstLoad = 0;
  protected int indexOfLastLoad = 0;
  protected RowObject[] objs; // all rows fetched from the LOV
  /**
   * One Vector per fetched row holding every fetched column in fetch order, hidden ones included;
   * filtering, clearing the filter and sorting all start again from it.
   */
  protected Vector initialObjs;
  protected RowObject[] currentobjs; // the autofilter results
  protected Object currentObject;
  protected Object selectionObj;
  public Object[] userSelectedObject; // get user selected values
  protected String[] colNames;
  /**
   * Filled on double-click. It maps property names to the selected cell values; with a single
   * primary column it holds the lone dependent column key instead. Handed out by getSelectedRow.
   */
  protected Map valueInfo;
  protected IMANComponentQuery savedQuery;
  protected String[] primaryAttributes;
  private JFrame parentFrame;
  protected SqlDialog sqlDlg;

  private IMANPreferenceService prefs;
  /**
   * Appended to the LOV component's string form to make the user preference key that holds the
   * hidden column names.
   */
  public static final String pref_name = "_hidden_columns";
  public static final String MaxCols = "ATTRSHARING_max_rows_expected";
  /**
   * Maps a column title to the name of the property it fills; a primary column not found among its
   * keys feeds the primary property on double-click.
   */
  private Map dependent_props;
  private String[] userValues;
  public boolean bSorted = true;
  IMANSession sess;
  /**
   * True when the table holds every fetched row rather than a page; decides whether reshowing
   * after a column change or a cleared filter reloads everything or only the first page.
   */
  boolean allLoaded = false;
  boolean allLoadedBackUp = false;
  protected MultiColInfo info = null;
  protected ColumnHeaderToolTips tips;
  protected int lenLimit;
  protected DisplayControlDialog dlg;
  /**
   * One ColumnDataInfo per fetched column, in fetch order, so entry i describes cell i of each
   * initialObjs row; rebuilt on every fetch and rewritten by sorting.
   */
  protected ArrayList tableListData;
  /**
   * Number of rows found, shown in the status text: the fetched row count, or the match count
   * while a filter is applied.
   */
  public int counter = 0;
  /**
   * Set while a non-empty filter is applied; setWindowIdle then keeps both paging buttons off.
   */
  public boolean isFiltered;
  /**
   * Property this panel was opened for; on double-click, a dependent column whose property equals
   * it becomes the selection instead of going into valueInfo.
   */
  private String prop = null;

  public MultiColumnLOVPanel()
  {
    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    initialization();
  }

  public MultiColumnLOVPanel(IMANComponentListOfValues LOVComponent)
  {
    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    lovComponent = LOVComponent;
    initialization();
  }

  public MultiColumnLOVPanel(IMANComponentListOfValues LOVComponent, String property)
  {
    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    this.prop = property;
    lovComponent = LOVComponent;
    initialization();
  }

  /**
   * Looks the list of values up with findLOVByName; if none matches, lovComponent stays null and
   * initialization builds nothing.
   */
  public MultiColumnLOVPanel(IMANSession session, String lovName)
  {
    registry = Registry.getRegistry("com.velnerix.iman.common.lov.lov");
    lovComponent = findLOVByName(session, lovName);
    initialization();
  }

  /**
   * Reads the page size and the column mapping, then builds the controls. It must run after
   * lovComponent is set because every step reads it, and iniPanel is reached only when the usage
   * is not 3. A failed mapping read is posted and leaves colNames null, which iniPanel then
   * reports as a missing mapping.
   */
  public void initialization()
  {
    if (lovComponent == null)
      return;
    try
    {
      prefs = ((IMANSession)lovComponent.getSession()).getPreferenceService();
      NUM_LOADED_ONCE = prefs.getInt(IMANPreferenceService.IMAN_preference_site, MaxCols, 50);
    }
    catch (IMANException e1)
    {
      MessageBox.post(parentFrame, e1);
    }

    usageType = 2;
    lovType = 0;
    // this Vector is created for keeping the default vales
    // so that when the filter works, we have a set of values to do the OPERATION
    initialObjs = new Vector();
    try
    {
      info = lovComponent.getMappedAttrnamesandQuery();
      if (info != null)
      {
        colNames = info.getColumnNames();
        primaryAttributes = info.getPrimaryAttrs();
        savedQuery = info.getQueryComponent();
        usageType = info.getLOVUseage();
        lovType = info.getLOVType();
        dependent_props = info.getDependentProperty();
      }
    }
    catch (IMANException e)
    {
      MessageBox.post(e);
    }

    if (usageType == 3)
    {
      return;
    }

    iniPanel();
  }

  /**
   * Returns the first name in the component's lov_attached_properties array that is not a value in
   * dependent_props, i.e. the property no dependent column fills. Example: attached
   * {"item_id","item_rev"} with dependent_props {"Rev" -> "item_rev"} yields "item_id". Returns
   * null when every attached property is dependent, when the array is null, or after posting a
   * read failure.
   */
  public String findPrimaryProperty()
  {
    String prop = null;
    try
    {
      String[] strs = lovComponent.getIMANProperty("lov_attached_properties").getStringValueArray();
      if (strs != null)
      {
        for (int i = 0; i < strs.length; i++)
        {
          if (!dependent_props.containsValue(strs[i]))
          {
            prop = strs[i];
            break;
          }
        }
      }
    }
    catch (IMANException e)
    {
      MessageBox.post(e);
    }

    return prop;
  }

  /**
   * Builds the filter row, the table and the button row, and wires their listeners. No rows are
   * loaded here, so the find field and filter button start disabled and the paging buttons stay
   * off until setWindowIdle turns them on.
   */
  private void iniPanel()
  {
    setLayout(new VerticalLayout(2, 2, 2, 2, 2));

    findTextField = new JTextField(15);
    findTextField.setToolTipText(registry.getString("findText.TIP"));
    findTextField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        // Pressing Enter in the find field runs the same code as the filter button.
        filterButton.doClick();
      }

    });
    // disabled until values have been loaded
    findTextField.setEnabled(false);

    filterButton = new JButton(registry.getImageIcon("filterButton.ICON"));
    filterButton.setToolTipText(registry.getString("filterButton.TIP"));
    filterButton.setMargin(new Insets(0,0,0,0));
    filterButton.setFocusPainted(false);
    filterButton.setEnabled(false);
    filterButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        if (lovComponent != null)
        {
          // Empty text clears the filter. The rows are rebuilt from the full fetch with only the
          // columns now in the table, and either every row or the first page is queued again,
          // matching how they were first loaded. When no fetch has produced objs yet, only the
          // flag changes.
          if (findTextField.getText().trim().length() == 0)
          {
            isFiltered = false;
            if (objs != null)
            {
              objs = getShownRowData(initialObjs);
              counter = objs.length;
              int loadMode = allLoaded?2:1;
              loadLOVValues(loadMode);
            }
          }
          else
          {
            isFiltered = true;
            // Non-empty text is matched in a queued LoadFirstOperation, which runs doFiltering on
            // the Swing thread and then idles the window.
            LoadFirstOperation doFilter = new LoadFirstOperation(registry.getString("LOVLoadFirst"), false);
            lovComponent.getSession().queueOperation(doFilter);
          }
        }
        else
        {
          messageText.setText(registry.getString("LOVComponentInvalid"));
        }
      }

    });
    if (colNames == null)
    {
      MessageBox.post(parentFrame, registry.getString("LOVMultiColumnNoMapping"), registry.getString("MultiColumnPanel.ERROR"), MessageBox.ERROR);
    }

    // get the actual shown columns by excluding the hidden columns preference
    Vector colTitle = new Vector();
    String[] shownNames = null;
    // Shown titles leave out the names saved as hidden. When that yields null (no mapping, or
    // every column hidden), the full mapped list is used, or an empty list if there is no mapping
    // at all.
    shownNames = getACtualShownColumns(colNames);

    if (shownNames == null)
    {
      String[] allNames = new String[colNames == null ? 0 : colNames.length];
      shownNames = colNames == null ? allNames : colNames;
    }
    for (int i = 0; i < shownNames.length; i++)
    {
      colTitle.add(shownNames[i]);
    }

    // constucting the MultiColumnLOVTable based on the column names
    model = new MultiColTableModel(colTitle, 0)
    {
      // cells of the multicolumn lov are read only
      public boolean isCellEditable(int nRow, int nCol)
      {
        return false;
      }

    };
    multiColumnLOVTable = new JTable(model);

    setPrimaryCols();
    model.addMouseListenerToHeaderInTable(multiColumnLOVTable);
    multiColumnLOVTable.setRowSelectionAllowed(true);
    multiColumnLOVTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    multiColumnLOVTable.getTableHeader().setReorderingAllowed(false);
    multiColumnLOVTable.getTableHeader().doLayout();
    // With this off, later setDataVector calls reuse the existing TableColumn objects, so their
    // primary-header renderers and tooltip entries are kept across reloads.
    multiColumnLOVTable.setAutoCreateColumnsFromModel(false);

    //handle when user double click on one row
    multiColumnLOVTable.addMouseListener(new MouseAdapter()
    {
      // On a double-click on an enabled table, the cells of the selected row that lie in primary
      // columns are gathered in model column order. They are turned into selectionObj and
      // valueInfo, and a LOVSelectionChanged event is fired. The view row index is used directly
      // as the model row, since sorting reorders the model's own rows rather than using a view
      // sorter.
      public void mouseClicked(MouseEvent event)
      {
        if (!multiColumnLOVTable.isEnabled())
          return;
        if (event.getClickCount() == 2)
        {
          //need to handle the model when the multicolumn lov is autofilter
          if (multiColumnLOVTable.getSelectedRow() == -1)
            return;
          int idx = multiColumnLOVTable.getSelectedRow();
          ArrayList a = new ArrayList();
          Vector v = new Vector();
          for (int i = 0; i < model.getColumnCount(); i++)
          {
            String colTitle = model.getColumnName(i);
            boolean isPrimary = isColumnHeaderPrimary(colTitle);
            if (isPrimary)
            {
              v.add(colTitle);
              a.add(model.getValueAt(idx, i));
            }
          }
          userSelectedObject = a.toArray();
          Object[] pname = v.toArray();
          //need to find which is the primary property
          String pprop = null;
          // With several primary values, storage depends on prop. Example: primary columns "Id"
          // and "Rev", dependent_props {"Rev" -> "rev_prop"}, primary property "id_prop". If prop
          // is "rev_prop", the Rev cell becomes selectionObj and valueInfo gets {"id_prop" -> Id
          // cell}. If prop is null or "id_prop", valueInfo gets {"rev_prop" -> Rev cell} and the
          // Id cell becomes selectionObj.
          if (userSelectedObject.length > 1)
          {
            valueInfo = new HashMap();
            pprop = findPrimaryProperty();
            if (prop != null && !prop.equals(pprop))
            {
              //need to handle the case which has dependent property
              for (int i = 0; i < pname.length; i++)
              {
                if (dependent_props.containsKey(pname[i]))
                {
                  if (prop.equals(dependent_props.get(pname[i]).toString()))
                    selectionObj = userSelectedObject[i];
                  else
                    valueInfo.put(dependent_props.get(pname[i]), userSelectedObject[i]);
                }
                else
                {
                  valueInfo.put(pprop, userSelectedObject[i]);
                }
              }
            }
            else
            {
              for (int i = 0; i < pname.length; i++)
              {
                if (dependent_props.containsKey(pname[i]))
                {
                  valueInfo.put(dependent_props.get(pname[i]), userSelectedObject[i]);
                }
                else
                {
                  selectionObj = userSelectedObject[i];
                }
              }
            }
          }
          else
          {
            // With a single primary value, that value is the selection. valueInfo gets an entry
            // only when dependent_props has exactly one key, and that entry is keyed by the column
            // key rather than by a property name.
            valueInfo = new HashMap();
            if (!dependent_props.isEmpty())
            {
              Set key = dependent_props.keySet();
              if (key.size() == 1)
              {
                Object[] keyArray = key.toArray();
                valueInfo.put(keyArray[0], userSelectedObject[0]);
              }
            }
            selectionObj = userSelectedObject[0];
          }
          //need to reset the text field
          findTextField.setText("");
          setAction(selectionObj, multiColumnLOVTable);
        }
      }

    });

    JScrollPane tableSP = new JScrollPane(multiColumnLOVTable);
    tableSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    tableSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    //need to set the preferred size other wise the preferred size of the dialog will be awful
    tableSP.setPreferredSize(new Dimension(this.getPreferredSize().width, multiColumnLOVTable.getPreferredScrollableViewportSize().width));

    loadButton = new JButton(registry.getImageIcon("readAccess.ICON"));
    loadButton.setToolTipText(registry.getString("addButton.TIP"));
    loadButton.setMargin(new Insets(0,0,0,0));
    loadButton.setFocusPainted(false);

    parentFrame = Utilities.getParentJFrame(this);

    loadButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        if (lovComponent != null)
        {
          requestListOfValues();
          // clear the filter text when reloading
          findTextField.setText("");
        }
      }
    });

    loadPrevButton = new JButton(registry.getImageIcon("prevButton.ICON"));
    loadPrevButton.setToolTipText(registry.getString("prevButton.TIP"));
    loadPrevButton.setMargin(new Insets(0,0,0,0));
    loadPrevButton.setFocusPainted(false);
    loadPrevButton.setEnabled(false);

    loadPrevButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (lovComponent != null)
        {
          // Moves the window back one page. Example: with a page of 50 and rows 51-100 shown, last
          // becomes 50 and first becomes 1, so rows 1-50 are queued. If first would drop below 0,
          // both indexes are set to 0, the button is disabled and nothing is loaded.
          indexOfLastLoad = indexOfFirstLoad - 1;
          indexOfFirstLoad = indexOfFirstLoad - NUM_LOADED_ONCE;

          if (indexOfFirstLoad < 0)
          {
            indexOfFirstLoad = 0;
            indexOfLastLoad = 0;
            loadPrevButton.setEnabled(false);
            return;
          }

          RowObject[] rowsToLoad = generateArray(objs, indexOfFirstLoad, indexOfLastLoad);
          LoadOperation prevOpertation = new LoadOperation(registry.getString("loadPrevious"), rowsToLoad);
          lovComponent.getSession().queueOperation(prevOpertation);
        }
        else
        {
          messageText.setText(registry.getString("LOVComponentInvalid"));
        }
      }
    });

    loadNextButton = new JButton(registry.getImageIcon("nextButton.ICON"));
    loadNextButton.setToolTipText(registry.getString("nextButton.TIP"));
    loadNextButton.setMargin(new Insets(0,0,0,0));
    loadNextButton.setFocusPainted(false);
    loadNextButton.setEnabled(false);

    loadNextButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (lovComponent != null)
        {
          int countcheck = objs.length;
          if (countcheck == 0)
            return;
          // Moves the window forward one page within objs, whose length is the row total. Example:
          // with 120 rows, a page of 50 and rows 51-100 shown, first becomes 101 and last 150.
          // That exceeds 120, so the clamp expression, which equals countcheck, sets last to 120
          // and the button is disabled.
          indexOfFirstLoad = indexOfLastLoad + 1;
          indexOfLastLoad = indexOfFirstLoad + NUM_LOADED_ONCE - 1;
          //the maximum is objs.length
          if (indexOfLastLoad > countcheck)
          {
            indexOfLastLoad = (indexOfFirstLoad + (countcheck - indexOfFirstLoad));
            loadNextButton.setEnabled(false);
          }
          // set the rows which will be used to load the next "NUM_LOADED_ONCE" listOfValues items
          RowObject[] rowsToLoad = generateArray(objs, indexOfFirstLoad, indexOfLastLoad);
          LoadOperation nextOpertation = new LoadOperation(registry.getString("loadNext"), rowsToLoad);
          lovComponent.getSession().queueOperation(nextOpertation);
        }
      }

    });

    sqlButton = new JButton(registry.getImageIcon("sqlButton.ICON"));
    sqlButton.setToolTipText(registry.getString("sqlButton.TIP"));
    sqlButton.setMargin(new Insets(0,0,0,0));
    sqlButton.setFocusPainted(false);
    sqlButton.setEnabled(true);

    sqlButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        // Opens the SqlDialog for the saved query from the mapping. Without a saved query it gets
        // null text and clauses; a failed describe is posted and leaves clauses null.
        String savedQueryStr = null;
        IMANQueryClause[] clauses = null;
        try
        {
          if (savedQuery != null)
          {
            savedQueryStr = savedQuery.toString();
            clauses = savedQuery.describe();
          }
        }
        catch (IMANException e)
        {
          MessageBox.post(parentFrame, e);
        }
        sqlDlg = new SqlDialog(parentFrame, savedQueryStr, clauses, (IMANSession)lovComponent.getSession());
        sqlDlg.setVisible(true);
      }

    });

    messageText = new JLabel(registry.getString("LOVDefaultMessage"));
    messageText.setBorder(BorderFactory.createLoweredBevelBorder());

    JPanel filterPanel = new JPanel(new HorizontalLayout());
    filterPanel.add("left.nobind", new JLabel(registry.getString("searchLabel.NAME")));
    filterPanel.add("left.nobind", findTextField);
    filterPanel.add("left.nobind", filterButton);
    filterPanel.add("right.nobind", loadNextButton);
    filterPanel.add("right.nobind", loadPrevButton);

    JPanel buttonPanel = new JPanel(new HorizontalLayout());
    buttonPanel.add("right.nobind", loadButton);
    buttonPanel.add("right.nobind", sqlButton);
    buttonPanel.add("unbound", messageText);

    // The table takes the free space; the button row, a separator and the filter row are stacked
    // along the bottom.
    add("unbound.bind", tableSP);
    add("bottom", buttonPanel);
    add("bottom", new Separator());
    add("bottom.bind.left.center", filterPanel);
  }
  
  /**
   * Removes the view column at col and its data. The view index is first turned into the model
   * index, then the header and that cell of every row are deleted from the model. Each remaining
   * TableColumn whose model index is at or above it is then shifted down one, so it still points
   * at its own data. Example: removing model column 1 of A,B,C leaves A at 0 and moves C from 2 to
   * 1.
   */
  public void removeColumnAndData(int col)
  {

    // for removing a column from JTable
    TableColumn column = multiColumnLOVTable.getColumnModel().getColumn(col);
    int indexToBeRemoved = column.getModelIndex();

    Vector data = model.getDataVector();
    Vector colId = model.getColumnIdentifiers();

    // Removing the column from JTable
    multiColumnLOVTable.removeColumn(column);
    multiColumnLOVTable.setAutoCreateColumnsFromModel(false);

    // removing the related header from the model
    colId.removeElementAt(indexToBeRemoved);

    // removing the data of that particular column
    for (int i = 0; i < data.size(); i++)
    {
      ((Vector)data.get(i)).removeElementAt(indexToBeRemoved);
    }
    // setDataVector fires a structure change, but auto-creation is off, so the remaining
    // TableColumn objects are kept and only their model indexes need adjusting below.
    model.setDataVector(data, colId);

    // decrement the modelIndex for each column, higher to the index removed
    Enumeration e = multiColumnLOVTable.getColumnModel().getColumns();
    while (e.hasMoreElements())
    {
      TableColumn tcol = (TableColumn)e.nextElement();
      if (tcol.getModelIndex() >= indexToBeRemoved)
      {
        tcol.setModelIndex(tcol.getModelIndex() - 1);
      }
    }
    model.fireTableStructureChanged();
  }
  
   /**
   * Load the columns and the data after user has closed the display control dialog
   **/
  private void loadLOVColumns()
  {
    // Removes every view column, last to first, together with its header identifier, then adds
    // each back in the earlier order through addColumnwithData, which rebuilds the rows from
    // tableListData. Afterwards counter is reset to the full fetch. When only a page was loaded,
    // objs is rebuilt from initialObjs with all columns and the window is set to the first page.
    int size = model.getColumnCount();
    String[] newColNames = model.getColumnNames();
    for (int i = size - 1; i >= 0; i--)
    {
      TableColumn tc = multiColumnLOVTable.getColumnModel().getColumn(i);
      multiColumnLOVTable.removeColumn(tc);
      Vector colVector = model.getColumnIdentifiers();
      // Auto-creation is off while the identifier is removed, so the model change does not rebuild
      // the columns in the middle of the loop.
      multiColumnLOVTable.setAutoCreateColumnsFromModel(false);
      colVector.removeElementAt(i);
      multiColumnLOVTable.setAutoCreateColumnsFromModel(true);
    }

    for (int i = 0; i < size; i++)
    {
      addColumnwithData(newColNames[i]);
    }

    setWindowIdle();
    counter = initialObjs.size();
    if (!allLoaded)
    {
      indexOfFirstLoad = 1;
      indexOfLastLoad = NUM_LOADED_ONCE ;
      objs = getRowDataFromVector(initialObjs);
    }
    setMessageText();
  }  

  /**
   * Adds the stored data of the named column back into the table
   **/
  public void addColumnwithData(String colName)
  {

    // Does nothing for a null name or when nothing has been fetched. For a stored column whose
    // name matches, the position is its current model index, or its fetch index if the model does
    // not hold it.
    if (colName == null)
      return;
    
    if (tableListData.size() == 0)
      return;

    Object[] tableData = tableListData.toArray();

    for (int i = 0; i < tableData.length; i++)
    {

      ColumnDataInfo colInfo = (ColumnDataInfo)tableData[i];
      if (colInfo.getColumnName().compareTo(colName) == 0)
      {

        int index = model.getColumnIndex(colName);

        if (index == -1)
        {
          index = colInfo.getColumnIndex();
        }

        Object[] colData = colInfo.getColumnData();

        if (colData == null)
          return;

        // Each row of objs is rebuilt with size cells: its first size-1 cells followed by this
        // column's value, so objs gets the column at its end whatever index the table uses. The
        // row count is the smaller of objs and the column data.
        int size = model.getColumnCount() + 1;
        int colTotal = colData.length;
        int rowCount = 0;
        if (colTotal > objs.length)
        {
            rowCount = objs.length;
        }
        else
        {
            rowCount = colTotal;
        }
        RowObject[] newRObjs = new RowObject[rowCount];
                
        for (int j = 0; j < rowCount; j++)
        {

          Object[] t = new Object[size];

          for (int s = 0; s < size; s++)
          {

            if (s != size - 1)
            {
              t[s] = objs[j].getObjectAt(s);
            }
            else
            {
              t[s] = colData[j];
            }
          }

          newRObjs[j] = new RowObject(t);

        }

        objs = null;
        objs = new RowObject[newRObjs.length];
        objs = newRObjs;

        ArrayList tempList = new ArrayList();

        // When only a page is shown, the data passed on is cut to the window. Example: with window
        // 1-50 and 120 stored values, elements 0 to 49 are kept.
        if (!allLoaded)
        {
          for (int j = Math.max(indexOfFirstLoad - 1, 0); j < indexOfLastLoad; j++)
          {
            tempList.add(colData[j]);
          }

          colData = null;
          colData = tempList.toArray();

        }

        Integer sortCriteria = colInfo.getSortCriteria();
        insertTableColumn(colName, index, colData, colInfo.isPrimaryCol(), sortCriteria);
      }//end if
    }//end for
  }

 /**
  * Inserts a column with its data into the table at the given index
  **/
  public void insertTableColumn(
  String colName, int index, Object[] colData, boolean isCol, Integer sortCriteria)
  {

    // Inserts colName at position index. A TableColumn bound to model index is appended to the
    // view and moved to index when index lies before the last position; otherwise index becomes
    // that last position. The header is inserted into the model identifiers at the same place.
    // Each new row takes the table's current cells for the other positions and colData[i] at
    // index, so the row count becomes colData.length.
    multiColumnLOVTable.setAutoCreateColumnsFromModel(false);
    TableColumn tabCol = new TableColumn(model.getColumnCount());
    tabCol.setHeaderValue(colName);
    tabCol.setModelIndex(index);
    multiColumnLOVTable.addColumn(tabCol);
    int columnSize = multiColumnLOVTable.getColumnCount() - 1;

    if (columnSize > index)
    {
      multiColumnLOVTable.moveColumn(columnSize, index);
    }
    else
    {
      index = columnSize;
    }

    Vector colId = model.getColumnIdentifiers();
    colId.insertElementAt(tabCol.getHeaderValue(), index);

    Vector newD = new Vector();

    for (int i = 0; i < colData.length; i++)
    {

      Vector newV = new Vector(colData.length);

      for (int j = 0; j < multiColumnLOVTable.getColumnCount(); j++)
      {
        if (j != index)
        {
          newV.add(multiColumnLOVTable.getValueAt(i, j));
        }
        else
        {
          newV.add(colData[i]);
        }
      }
      newD.add(newV);
    }

    // The data vector is emptied and then replaced while auto-creation is still off, so the
    // TableColumn objects just arranged are kept.
    model.setDataVector(new Vector(), new Vector());
    model.setDataVector(newD, colId);
    multiColumnLOVTable.setAutoCreateColumnsFromModel(true);
    // A new ascending toggle is appended for the added column. Because the new header is a plain
    // string, each primary column gets its icon header applied again.
    model.updateSortColumn(new Integer(1));
    model.fireTableDataChanged();
    String[] columns = model.getColumnNames();
    
    for (int j = 0; j < columns.length; j++)
    {
      setPrimaryColumn(columns[j]);
    }
    // The window is reset to 1 through the number of rows just inserted.
    indexOfFirstLoad = 1;
    indexOfLastLoad = colData.length;
  }//end public void insertTableColumn(...)
  
  public JTable getLovTable()
  {
    return multiColumnLOVTable;
  }

  public JTextField getFilterField()
  {
    return findTextField;
  }

  /**
   * Gets the primary indexs in mutlicolumn table so it can be used by LOV Popup to set primary
   * items in MuticolumnTable
   */
  public Integer[] getPrimaryColumnIndexs(String[] mColumn, String[] primaryColumn)
  {
    // For each name in mColumn that also occurs in primaryColumn, returns its position in mColumn,
    // in mColumn order; a name listed twice in primaryColumn gives two entries. Example: mColumn
    // {"A","B","C"} and primaryColumn {"C","A"} give {0, 2}. Returns null when either array is
    // null.
    if (mColumn == null || primaryColumn == null)
      return null;
    Vector indexV = new Vector();
    for (int i = 0; i < mColumn.length; i++)
    {
      for (int j = 0; j < primaryColumn.length; j++)
      {
        if (mColumn[i].compareTo(primaryColumn[j]) == 0)
          indexV.add(new Integer(i));
      }
    }

    Integer[] indices = new Integer[indexV.size()];
    for (int i = 0; i < indices.length; i++)
    {
      indices[i] = (Integer)indexV.get(i);
    }
    return indices;
  }

  /**
   * Returns the component of the last selection
   */
  public JComponent getFocusComponent()
  {
    // Set by setAction to the table when a row is chosen; null before any choice.
    return focusComponent;
  }

  /**
   * Copies the first rows elements of writeData into a new array; the array is new, but the
   * RowObject elements are the same instances.
   */
  public RowObject[] generateArray(RowObject[] writeData, int rows)
  {
    if ((writeData == null) && (rows < 0))
      return null;
    RowObject[] copy = new RowObject[rows];
    for (int i = 0; i < rows; i++)
    {
      copy[i] = writeData[i];
    }
    return copy;
  }

  /**
   * start and end are 1-based, inclusive positions, so element i is read from writeData[i - 1].
   * Example: start 51 and end 100 copy writeData[50] through writeData[99] into a 50-element
   * array.
   */
  public RowObject[] generateArray(RowObject[] writeData, int start, int end)
  {
    int length = end - start + 1;
    if ((writeData == null) && (length < 0))
      return null;
    RowObject[] copy = new RowObject[length];
    for (int i = start; i <= end; i++)
    {
      copy[i - start] = writeData[i - 1];
    }
    return copy;
  }

  /**
   * Applies the primary header to each model column name; names that are not primary are left as
   * they are.
   */
  public void setPrimaryCols()
  {
    int col = model.getColumnCount();
    for (int i = 0; i < col; i++)
    {
      setPrimaryColumn(model.getColumnName(i));
    }
  }

  // primary columns get a header with the primary icon
  public void setPrimaryColumn(String colTitle)
  {
    // Gives the header of colTitle the primary icon when the name is in primaryAttributes. The
    // local TextAndIcon value carries text and icon together, so the renderer can tell a primary
    // header from a plain one. The renderer copies the header's colours and font, puts the text
    // left of the icon and centres it. The model position found by name is used as the view column
    // position.
    class TextAndIcon
    {
      String text;

      Icon icon;

      TextAndIcon(String s, Icon icon)
      {
        text = s;
        this.icon = icon;
      }

    }

    DefaultTableCellRenderer primaryRenderer = new DefaultTableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        if (jtable != null)
        {
          JTableHeader tableHeader = jtable.getTableHeader();
          if (tableHeader != null)
          {
            setForeground(tableHeader.getForeground());
            setBackground(tableHeader.getBackground());
            setFont(tableHeader.getFont());
          }
        }

        if (value instanceof TextAndIcon)
        {
          setText(((TextAndIcon)value).text);
          setIcon(((TextAndIcon)value).icon);
          setVerticalTextPosition(JLabel.BOTTOM);
          setHorizontalTextPosition(JLabel.LEFT);
        }
        else
        {
          setText((value == null) ? "" : value.toString());
          setIcon(null);
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(JLabel.CENTER);
        return this;
      }
    };

    if (isColumnHeaderPrimary(colTitle))
    {
      int col = model.getColumnIndex(colTitle);
      if (col == -1)
        return;
      TableColumn column = multiColumnLOVTable.getColumnModel().getColumn(col);
      column.setHeaderRenderer(primaryRenderer);
      column.setHeaderValue(new TextAndIcon(colTitle, registry.getImageIcon("primary.ICON")));
    }
  }

  public void setLengthLimit(int limit)
  {
    lenLimit = limit;
  }

  /**
   * Returns the map filled on the last double-click, not a table row; null before any selection.
   */
  public Map getSelectedRow()
  {
    return this.valueInfo;
  }

  public Object getSelectedObject()
  {
    return this.selectionObj;
  }

  /**
   * Exact, case-sensitive match against the primary attribute names from the mapping; false when
   * the mapping gave none.
   */
  public boolean isColumnHeaderPrimary(String colHeader)
  {
    if (primaryAttributes == null)
      return false;
    for (int i = 0; i < primaryAttributes.length; i++)
    {
      if (primaryAttributes[i].compareTo(colHeader) == 0)
        return true;
    }
    return false;
  }

  /**
   * Reads the hidden-column preference again on each call, so a save from the display dialog is
   * seen at once.
   */
  public boolean isColumnHidden(String colHeader)
  {
    String[] hideCol = getHiddenColumns();
    if (hideCol == null)
      return false;
    for (int i = 0; i < hideCol.length; i++)
    {
      if (hideCol[i].compareTo(colHeader) == 0)
        return true;
    }
    return false;
  }

  /**
   * Returns the length of primaryIndex, or 0 for null.
   */
  public int getPrimaryColumnCount(int[] primaryIndex)
  {
    if (primaryIndex == null)
      return 0;
    int counter = 0;
    for (int i = 0; i < primaryIndex.length; i++)
    {
      counter++;
    }
    return counter;
  }

  /**
   * Stores the choice and fires LOVSelectionChanged. Because the old value passed is null, the
   * event reaches listeners on every double-click, even when the same value is chosen twice.
   */
  private void setAction(Object selectionObj, JComponent comp)
  {
    currentObject = selectionObj;
    focusComponent = comp;
    firePropertyChange("LOVSelectionChanged", null, currentObject);
  }

  /**
   * Gets the LOV component references with LOV name
   */
  private IMANComponentListOfValues findLOVByName(IMANSession session, String lovName)
  {
    // Returns the first ListOfValues whose name matches, or null when none matches or the lookup
    // throws; the exception is not reported.
    IMANComponentListOfValues lovTag = null;
    try
    {
      IMANComponentListOfValuesType lovType = (IMANComponentListOfValuesType)session.getTypeComponent("ListOfValues");
      IMANComponentListOfValues[] result = lovType.find(lovName);
      if ((result != null) && (result.length > 0))
        lovTag = result[0];
    }
    catch (IMANException e)
    {
      lovTag = null;
    }
    return lovTag;

  }

 /**
  * Turns header-click sorting on or off; MultiColTableModel.sort returns at once while it is off.
  */
 public void setSortEnabled(boolean bSort)
  {
    bSorted = bSort;
  }

  /**
   * Populate the MULTI COLUMN listOfValues
   **/
  private void initMultiLovValues()
  {
    // Runs on the Swing thread through requestListOfValues; a missing component posts an error.
    // When the table holds at least two rows, the model, initialObjs, tableListData and objs are
    // cleared first. The component cache is cleared so the values are fetched again. Fewer rows
    // than the page size are loaded in full. Otherwise the user is asked with the row count, and
    // whatever the confirmation dialog returns is handed to loadLOVValues.
    try
    {
      if (lovComponent == null)
      {
        MessageBox.post(registry.getString("LOVPopupMsgFailToLoad"), registry.getString("LOVPopupMsgTitle"), MessageBox.ERROR);
        return;
      }
      if ((model.getRowCount() - 1) > 0)
      {

        Vector tempV = model.getColumnIdentifiers();
        model.setDataVector(new Vector(), tempV);
        initialObjs.clear();
        tableListData.clear();
        objs = null;
        setMessageText();
      }
      lovComponent.clearCache();
      ListOfValuesInfo lovValues = lovComponent.getListOfValues();

      String[] cols = lovValues.getColumnNames();

      Object[] multiValues = lovValues.getListOfValues();

      if (multiValues == null || multiValues.length == 0)
      {
        setWindowIdle();
        return;
      }
      objs = generateTableValues(cols, multiValues);

      if (objs != null)
      {
        int returnValue = 2;
        if (objs.length < NUM_LOADED_ONCE)
        {
          returnValue = 2;
        }
        else
        {
          returnValue = ConfirmationDialog.post(parentFrame, registry.getString("MultiColumnFoundRows.TITLE"), objs.length + " " + registry.getString("MultiColumnFoundRows"), true);
        }

        loadLOVValues(returnValue);
      }
      else
      {
        setWindowIdle();
      }
    }
    catch (IMANException e)
    {
      // A failed fetch sets the not-all-loaded state before idling the panel and posting the
      // error.
      allLoaded = false;
      setWindowIdle();
      MessageBox.post(parentFrame, e);
    }
  }

  // 2 loads all rows, 1 loads the first part, anything else clears the rows
  private void loadLOVValues(int returnValue)
  {
    // Both load cases set the window before queueing a LoadOperation. setWindowIdle runs here
    // first so the find field and filter button are enabled; the operation then marks the panel
    // busy, refills the model and idles again. Example: for the part load with a page of 50, rows
    // 1 to 50 of objs are queued. The clearing case drops objs, disables the filter and paging
    // controls and enables the load button.
    if (returnValue == 2)
    {
      allLoaded = true;
      indexOfFirstLoad = 1;
      indexOfLastLoad = objs.length;
      setWindowIdle();
      findTextField.setEnabled(true);
      filterButton.setEnabled(true);
      LoadOperation loadOperation = new LoadOperation(registry.getString("loadAll"), objs);
      lovComponent.getSession().queueOperation(loadOperation);
    }
    else if (returnValue == 1)
    {
      allLoaded = false;
      indexOfFirstLoad = 1;
      indexOfLastLoad = indexOfFirstLoad + NUM_LOADED_ONCE - 1;
      setWindowIdle();
      findTextField.setEnabled(true);
      filterButton.setEnabled(true);
      RowObject[] rowsToLoad = generateArray(objs, indexOfFirstLoad, indexOfLastLoad);
      LoadOperation loadOperation = new LoadOperation(registry.getString("loadByPart"), rowsToLoad);
      lovComponent.getSession().queueOperation(loadOperation);
    }
    else
    {
      objs = null;
      setWindowIdle();
      findTextField.setEnabled(false);
      filterButton.setEnabled(false);
      loadPrevButton.setEnabled(false);
      loadNextButton.setEnabled(false);
      loadButton.setEnabled(true);
    }
  }

  /***************************************************************************
   * Generate a row data matrix from the linear const Object[] multiValues
   **/
  private RowObject[] generateTableValues(String[] cols, Object[] multiValues)
  {
    // Turns the flat, row-major value array into rows. The row count is the integer quotient of
    // values by columns, so leftover values are dropped: 7 values over 3 columns give 2 rows and
    // the seventh is ignored. It also sets counter and replaces initialObjs with one full Vector
    // per row. Returns null for null or empty input.
    if (cols == null || multiValues == null)
      return null;
    int colCount = cols.length;
    int idx = 0; // used to index all the multivalues[]
    int multiValuesLength = multiValues.length;
    if (colCount == 0 || multiValuesLength == 0)
      return null;
    RowObject[] rowValues = null;
    tableListData = new ArrayList();
    Vector totalValues = new Vector();

    int rowCount = multiValuesLength / colCount;
    counter = rowCount;

    idx = 0;
    rowValues = new RowObject[rowCount];
    Object[] rowData = new Object[colCount];
    Vector tVector = new Vector();
    for (int i = 0; i < rowCount; i++)
    {
      for (int j = 0; j < colCount; j++)
      {
        rowData[j] = multiValues[idx];
        tVector.add(multiValues[idx]);
        if (idx == multiValuesLength - 1)
          break;
        idx++;
      }

      rowValues[i] = new RowObject(rowData);
      totalValues.add(tVector);
      tVector = null;
      tVector = new Vector(colCount);
      rowData = new Object[colCount];
    }

    initialObjs = totalValues;
    totalValues = null;

    Object [] tempCols = null;
    // Each fetched column gets a record holding its values taken from the full rows before hidden
    // cells are dropped, its primary and hidden flags, and an ascending sort toggle.
    for (int i = 0; i < colCount; i++)
    {
      int index = i;
      boolean isColPrimary = isColumnHeaderPrimary(cols[index]);
      boolean isColHidden = isColumnHidden(cols[index]);
      Object [] colWiseValues = new Object[rowValues.length];
      for (int j=0;j<rowValues.length;j++)
      {
        colWiseValues[j] = rowValues[j].getObjectAt(i);
      }
      ColumnDataInfo colDataInfo = new ColumnDataInfo(cols[index], index, colWiseValues, isColPrimary, isColHidden, new Integer(1));
      tableListData.add(colDataInfo);
      colDataInfo = null;
      tempCols = null;
    }

    // drop the hidden columns from the row data
    if (getHiddenColumns() != null)
    {
      // The returned rows keep only the columns not saved as hidden, in fetch order, so their
      // cells line up with the table columns; initialObjs and tableListData still hold every
      // column.
      int iHidden = 0;
      for (int i = 0; i < colCount; i++)
      {
        if (isColumnHidden(cols[i]))
          iHidden++;
      }

      RowObject[] tempBRowObjs = new RowObject[rowValues.length];
      int iShownCols = colCount - iHidden;
      for (int m = 0; m < rowValues.length; m++)
      {
        if (iShownCols != -1)
        {
          Object[] tempValues = new Object[iShownCols];
          Object[] objs = rowValues[m].getRowObjects();
          int ii = 0;
          for (int n = 0; n < objs.length; n++)
          {
            if (!isColumnHidden(cols[n]))
            {
              tempValues[ii] = objs[n];
              ii++;
            }
          }
          tempBRowObjs[m] = new RowObject(tempValues);
        }
        else
          continue;
      }
      RowObject[] copyRowObjs = new RowObject[tempBRowObjs.length];
      rowValues = tempBRowObjs;
    }
    return rowValues;
  }

  /******************************************************************************
   * The window is set busy.
   **/
  private void setWindowBusy()
  {
    // Shows the wait cursor over this panel and all its children and disables every control, the
    // table included, until setWindowIdle runs.
    setComponentCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), this);
    findTextField.setEnabled(false);
    filterButton.setEnabled(false);
    multiColumnLOVTable.setEnabled(false);
    loadButton.setEnabled(false);
    loadPrevButton.setEnabled(false);
    loadNextButton.setEnabled(false);
    sqlButton.setEnabled(false);
  }

  public JTable getLOVMulticolumnTable()
  {
    return multiColumnLOVTable;
  }

  /**
   * Sets the cursor on component and, depth first, on every component inside it.
   */
  private void setComponentCursor(Cursor inCursor, Component component)
  {
    component.setCursor(inCursor);
    if (component instanceof Container)
    {
      Component[] components = ((Container)component).getComponents();
      for (int i = 0; i < components.length; i++)
        setComponentCursor(inCursor, components[i]);
    }

  }

  /**
   * Re-enables the panel and chooses the paging buttons. When the table's row count differs from
   * the fetched count and no filter is applied, a page is shown. Previous is then live only past
   * the first row; next is live only while the window ends before the last fetched row and is not
   * 0. Example: with 120 rows, a page of 50 and window 51-100 both are live; with 101-120 only
   * previous is. Otherwise both are off.
   */
  private void setWindowIdle()
  {

    int countcheck = 0;
    if (initialObjs != null)
    {
      countcheck = initialObjs.size();
    }

    if (multiColumnLOVTable.getModel().getRowCount() != countcheck && !isFiltered)
    {
      loadButton.setEnabled(true);
      sqlButton.setEnabled(true);
      if (indexOfFirstLoad <= 1)
      {
        loadPrevButton.setEnabled(false);
      }
      else
      {
        loadPrevButton.setEnabled(true);
      }
      if (indexOfLastLoad >= countcheck || indexOfLastLoad == 0)
      {
        loadNextButton.setEnabled(false);
      }
      else
      {
        loadNextButton.setEnabled(true);
      }
    }
    else
    {
      loadButton.setEnabled(true);
      loadPrevButton.setEnabled(false);
      loadNextButton.setEnabled(false);
      sqlButton.setEnabled(true);

    }
    setComponentCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), this);
    filterButton.setEnabled(true);
    findTextField.setEnabled(true);
    multiColumnLOVTable.setEnabled(true);

    // Focus goes to the table when rows were fetched; otherwise the find field is made editable.
    if (countcheck == 0)
    {
      findTextField.setEditable(true);
    }
    else
    {
      multiColumnLOVTable.requestFocus();
    }
  }

  private void requestListOfValues()
  {
    if (lovComponent == null)
      return;
    // Keeps the session in sess, which setQueryValues later uses for preferences.
    sess = ((IMANSession)lovComponent.getSession());

    AbstractAIFOperation firstOperation = new AbstractAIFOperation(registry.getString("getValues"))
    {
      // The queued operation marks the panel busy, then uses invokeAndWait so initMultiLovValues
      // runs on the Swing thread while the operation waits for it; any failure there is posted.
      public void executeOperation()
      {
        setWindowBusy();
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    initMultiLovValues();
                }
            });
        }
        catch (Exception e)
        {
            MessageBox.post(parentFrame,e);
        }
      }
    };
    sess.queueOperation(firstOperation);
  }

  /*******************************************************
   * Set message to give information about the amount of data shown
   *******************************************************/
  private void setMessageText()
  {
    // Shows the no-results text when nothing was fetched or counter is 0. Otherwise it shows the
    // count and the window: counter 120 with window 51-100 gives "120 <found> (51-100 <shown>)".
    // The singular text is used when counter is 1.
    String text;
    if (initialObjs.size() == 0 || counter == 0)
    {
      text = registry.getString("LOVNoFound.TIP");
    }
    else if (counter == 1)
    {
      text = counter + " " + registry.getString("LOVFound1") + " (" + indexOfFirstLoad + "-" + indexOfLastLoad + " " + registry.getString("LOVShown") + ")";
    }
    else
    {
      text = counter + " " + registry.getString("LOVFound") + " (" + indexOfFirstLoad + "-" + indexOfLastLoad + " " + registry.getString("LOVShown") + ")";
    }
    messageText.setText(text);
  }

  /**
   * Search all the components in all columns
   */
  private RowObject[] getStringsStartWithChar(String queryString, RowObject[] strs)
  {
    // Keeps, in order, each row where some cell's text starts with queryString, ignoring case; a
    // row is added once even if several cells match. Example: "ab" matches a row holding "Abc".
    // Returns null when nothing matches or either argument is null.
    if (queryString != null && strs != null)
    {
      ArrayList results = new ArrayList();
      int n = queryString.length();
      for (int i = 0; i < strs.length; i++)
      {
        Object[] temps = strs[i].getRowObjects();
        for (int j = 0; j < temps.length; j++)
        {
          if (temps[j].toString().regionMatches(true, 0, queryString, 0, n))
          {
            results.add(strs[i]);
            break;
          }
        }
      }
      int total = results.size();
      if (total > 0)
      {
        RowObject[] result = new RowObject[total];
        for (int i = 0; i < total; i++)
          result[i] = (RowObject)results.get(i);
        return result;
      }
      else
        return null;
    }
    else
      return null;
  }

  /**
   * Get the columns which should be shown by excluding the hidden columns
   */
  public String[] getACtualShownColumns(String[] allCols)
  {
    // Keeps the names in allCols that are not in the hidden list, in allCols order. Example:
    // {"A","B","C"} with hidden {"B"} gives {"A","C"}. Returns allCols itself when nothing is
    // hidden, and null when allCols is null or every column is hidden.
    String[] hiddenCols = getHiddenColumns();
    if (allCols == null)
      return null;
    if (hiddenCols == null)
      return allCols;
    ArrayList tempCols = new ArrayList();
    for (int i = 0; i < allCols.length; i++)
    {
      for (int j = 0; j < hiddenCols.length; j++)
      {
        if (allCols[i].compareTo(hiddenCols[j]) == 0)
          break;
        if (j == hiddenCols.length - 1)
          tempCols.add(allCols[i]);
      }
    }
    if (tempCols.size() == 0)
      return null;
    Object[] strs = tempCols.toArray();
    String[] strs2 = new String[strs.length];
    for (int i = 0; i < strs.length; i++)
    {
      strs2[i] = strs[i].toString();
    }
    return strs2;
  }

  /**
   * Get the MultiValueListOfValues Panel column names
   */
  public String[] getColumnNames()
  {
    return colNames;
  }

  /**
   * Get the invisible columns name from the last saved hidden columns
   */
  public String[] getHiddenColumns()
  {
    // Reads the user preference keyed by the component's string form plus pref_name. Returns null
    // without a component or preference service, when the array is empty, or after posting a read
    // error.
    if (lovComponent == null || prefs == null)
      return null;
    String key = lovComponent.toString() + pref_name;
    String[] prefStrs = null;
    try
    {
      prefStrs = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, key);
      if (prefStrs.length != 0)
      {
        return prefStrs;
      }
    }
    catch (IMANException e2)
    {
      MessageBox.post(parentFrame, e2);
    }
    return null;
  }

  /**
   * Gets the RowObject from a Vector
   */
  public RowObject[] getRowDataFromVector(Vector data)
  {
    // Returns null for an empty Vector; otherwise one RowObject per row Vector, in the same order.
    if (data.size() == 0)
    {
      return null;
    }
    Object[] datas = data.toArray();
    RowObject[] table = new RowObject[datas.length];
    for (int i = 0; i < datas.length; i++)
    {
      Vector rowVector = (Vector)datas[i];
      table[i] = new RowObject(rowVector.toArray());
    }
    return table;
  }

  /**
   * Gets the rows with only the cells of the table's columns, in table column order
   */
  private RowObject[] getShownRowData(Vector data)
  {
    // When columns are hidden, each full row is cut down to the table's current columns in the
    // table's order, matching names to fetch positions through tableListData. Example: fetch order
    // A,B,C and table columns C,A take cells 2 and 0. A table column not found in tableListData
    // gets a null cell. Without hidden columns, the full rows are returned unchanged.
    RowObject[] rows = getRowDataFromVector(data);
    if (rows == null || getHiddenColumns() == null)
      return rows;
    String[] shown = model.getColumnNames();
    int[] indexes = new int[shown.length];
    for (int j = 0; j < shown.length; j++)
      indexes[j] = getFullColumnIndex(shown[j]);
    for (int i = 0; i < rows.length; i++)
    {
      Object[] cells = new Object[shown.length];
      for (int j = 0; j < shown.length; j++)
        cells[j] = (indexes[j] == -1) ? null : rows[i].getObjectAt(indexes[j]);
      rows[i] = new RowObject(cells);
    }
    return rows;
  }

  /**
   * Gets the position of the named column in the fetched rows, or -1
   */
  private int getFullColumnIndex(String colName)
  {
    // Searches tableListData by exact name and returns the stored fetch index, or -1 when the name
    // is absent or nothing was fetched.
    for (int i = 0; tableListData != null && i < tableListData.size(); i++)
    {
      ColumnDataInfo colInfo = (ColumnDataInfo)tableListData.get(i);
      if (colInfo.getColumnName().equals(colName))
        return colInfo.getColumnIndex();
    }
    return -1;
  }

  /**
   * Runs on the Swing thread from LoadFirstOperation. It matches the trimmed find text against
   * every fetched row, cut to the table's columns, and replaces the model's rows with the matches.
   * With no match, the window and counter go to 0. Otherwise objs becomes the match list, so
   * paging and the status text work on it until the filter is cleared. The early returns leave the
   * panel busy here; LoadFirstOperation idles it afterwards.
   */
  private void doFiltering()
  {
    setWindowBusy();
    if (findTextField.getText().trim().equals(""))
      return;
    //******Filter the whole results******//
    if (initialObjs.size() == 0)
    {
      return;
    }
    RowObject[] tempRows = getShownRowData(initialObjs);
    currentobjs = getStringsStartWithChar(findTextField.getText().trim(), tempRows);
    Vector tempV = model.getColumnIdentifiers();
    model.setDataVector(new Vector(), tempV);
    if (currentobjs == null)
    {
      indexOfFirstLoad = 0;
      indexOfLastLoad = 0;
      counter = 0;
      setMessageText();
      setWindowIdle();
      return;
    }
    for (int i = 0; i < currentobjs.length; i++)
    {
      model.addRow(currentobjs[i].getRowObjects());
    }
    indexOfFirstLoad = 1;
    indexOfLastLoad = model.getRowCount();
    objs = currentobjs;
    counter = objs.length;
    currentobjs = null;
    setMessageText();
    setWindowIdle();
    return;
  }

  /**
   * Stores name#value entries for the saved query and refreshes the preference service from sess.
   * Any failure there, including sess never having been set, is ignored and the earlier service is
   * kept. Saving happens only with a saved query and at least one value.
   */
  public void setQueryValues(String[] values)
  {
    userValues = values;
    try
    {
      prefs = sess.getPreferenceService();
    }
    catch (Exception e)
    {
    }
    if (savedQuery != null && userValues != null && userValues.length > 0)
    {
      saveQueryDetails();
    }
  }

 /** Update the values to the query and write them back to the user preferences
 */
  private void saveQueryDetails()
  {
    // Writes the merged clauses under the saved query's string form plus "_query_clauses" in the
    // user preferences; nothing is written when the merge yields none.
    String queryName = savedQuery.toString();
    String prefKey = queryName + "_query_clauses";
    String[] queryClauses = updateUserValues(userValues);
    try
    {
      if (queryClauses != null && queryClauses.length > 0)
      {
        prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, prefKey, queryClauses);
      }
    }
    catch (IMANException e)
    {
      MessageBox.post(parentFrame, e);
    }
  }

  /**
   * Compare the values entered with the ones in the saved preferences.
   * If new entered is found, use it otherwise use the existing one
   * @param userValues entries of the form name#value
   * @return the query clauses, or null if there are none
   */
  private String[] updateUserValues(String[] userValues)
  {
    // Builds one AND#entry#operator#value string per clause of the saved query. A user value wins
    // when its entry contains the clause's entry name and splits on '#' into exactly two parts
    // whose first equals the name, ignoring case. Otherwise a saved four-part entry whose second
    // part matches supplies the value, falling back to the clause default. Clauses with an empty
    // value are left out. Example: userValues {"Name#abc"} and clause "Name" with operator "="
    // give "AND#Name#=#abc".
    String[] newVals = null;
    // get the user entered defaults
    String queryName = savedQuery.toString();
    String prefKey = queryName + "_query_clauses";
    try
    {
      String[] userEntries = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, prefKey);
      IMANQueryClause[] queryClauses = savedQuery.describe();
      Vector vals = new Vector();
      for (int i = 0; i < queryClauses.length; i++)
      {
        boolean bValueFromUser = false;
        String value = queryClauses[i].getDefaultValue();
        String currBuffer = queryClauses[i].getUserEntryName();
        for (int j = 0; j < userValues.length; j++)
        {
          if (userValues[j].indexOf(currBuffer.toString()) != -1)
          {
            String[] values = userValues[j].split("#");

            if (values == null || values.length != 2)
              continue;

            if (values[0].compareToIgnoreCase(currBuffer) == 0)
            {
              value = values[1];
              vals.add("AND" + "#" + currBuffer + "#" + queryClauses[i].getMathOperator() + "#" + value);
              bValueFromUser = true;
              break;
            }
          }
        }
        if (bValueFromUser == false)
        {
          if (userEntries != null)
          {
            for (int k = 0; k < userEntries.length; k++)
            {
              String[] userEntry = userEntries[k].split("#");
              if (userEntry == null || userEntry.length != 4)
                continue;

              if (userEntry[1].compareToIgnoreCase(currBuffer) == 0)
              {
                value = userEntry[3];
                break;
              }
            }
          }

          if (value != null && value.trim().length() > 0)
            vals.add("AND" + "#" + currBuffer + "#" + queryClauses[i].getMathOperator() + "#" + value);
        }
      }
      if (vals.size() > 0)
      {
        newVals = new String[vals.size()];
        vals.toArray(newVals);
      }
    }
    catch (IMANException e)
    {
      MessageBox.post(e);
    }
    return newVals;
  }
  
  /**
   * Holds one fetched column: its name, its fetch position, its values in the current row order,
   * and the primary, hidden and sort flags recorded at fetch time. sort replaces the values when
   * rows are reordered, and addColumnwithData reads them to put a hidden column back.
   */
  private class ColumnDataInfo
  {

    private String colName;
    private int colIndex;
    private Object[] colData;
    private boolean isPrimary;
    private boolean isHidden;
    private Integer sortingMechanism;

    public ColumnDataInfo(String name, int index, Object[] data, boolean isCol, boolean isHidden,
    Integer sortCriteria)
    {
      colName = name;
      colIndex  = index;
      colData = data;
      isPrimary = isCol;
      this.isHidden = isHidden;
      sortingMechanism = sortCriteria;
    }

    public String getColumnName()
    {
      return colName;
    }

    public int getColumnIndex()
    {
      return colIndex;
    }

    public Object[] getColumnData()
    {
      return colData;
    }

    public void setColumnData(Object[] colData)
    {
      this.colData = colData;
    }

    public boolean isPrimaryCol()
    {
      return isPrimary;
    }

    public boolean isHiddenCol()
    {
      return isHidden;
    }

    public Integer getSortCriteria()
    {
      return sortingMechanism;
    }
  }

  /**
   * Dialog used to allow users to display/hide the columns in the LOVMultiColumnTable
   */
  private class DisplayControlDialog extends AbstractAIFDialog
  {
    /**
     * Modal dialog listing the shown columns on the left and the hidden ones on the right. Names
     * move between the lists by double-click or the arrow buttons. Save applies the moves to the
     * table through processChanges and stores the hidden names as a user preference; Cancel
     * disposes without applying anything. shownCols and hiddenCols record the state the table is
     * in, so processChanges acts only on names that moved.
     */
    private IMANComponentListOfValues lovComponent;
    private JLabel headerLabel;
    private DefaultListModel columnHiddenModel, columnShownModel;
    private JList totalColumnList, hiddenColumns;
    private JButton columnAddButton, columnRemoveButton;
    private Vector shownCols, hiddenCols;

    public DisplayControlDialog(Frame frameName, IMANComponentListOfValues lovcomp, JTable table)
    {
      super(frameName, true);
      lovComponent = lovcomp;
      initializeDialog();
    }

    public void initializeDialog()
    {
      JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
      setTitle(registry.getString("displayDialog.TITLE"));

      headerLabel = new JLabel();
      setHeaderInfo(registry.getString("displayDialog.Header"));

      JPanel headerPanel = new JPanel(new HorizontalLayout());
      headerPanel.add("left.nobind.left.top", headerLabel);

      // put the two lists and buttons in a horizontal panel
      JPanel columnShowPanel = new JPanel(new VerticalLayout());
      columnShowPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      registry.getString("lovTableshownColumns.LABEL")));

      JPanel colPlaneView = new JPanel(new HorizontalLayout());
      String[] colTitles = getColumnNames();
      String[] shownNames = getACtualShownColumns(colTitles);

      JPanel shownCol = new JPanel(new VerticalLayout());
      shownCol.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      registry.getString("generalColumn.available")));
      columnShownModel = new DefaultListModel();
      totalColumnList = new JList(columnShownModel);
      shownCols = new Vector();
      for (int i = 0; i < shownNames.length; i++)
      {
        columnShownModel.addElement(shownNames[i]);
        shownCols.add(shownNames[i]);
      }
      totalColumnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane sp1 = new JScrollPane(totalColumnList);
      sp1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      sp1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      sp1.setPreferredSize(new Dimension(150, 150));
      shownCol.add("unbound.bind.left.top", sp1);

      //add mouseListener for this list, so we can double click to add the selectons to the list on
      // Right
      MouseAdapter mouseListener = new MouseAdapter()
      {
        // The primary check runs before the click count is tested. The move is refused, with an
        // error, when the selected column is primary and another primary column is still in the
        // shown list.
        public void mouseClicked(MouseEvent e)
        {
          Object selectedColumn = totalColumnList.getSelectedValue();
          Object[] shownColumns = columnShownModel.toArray();
          if (selectedColumn != null && validateValue(shownColumns, selectedColumn))
          {
            return;
          }

          if (e.getClickCount() == 2)
          {
            addToList(totalColumnList, hiddenColumns, columnShownModel, columnHiddenModel);
            if (!columnHiddenModel.isEmpty())
            {
              columnRemoveButton.setEnabled(true);
            }
          }
        }
      };
      totalColumnList.addMouseListener(mouseListener);
      //Add buttons to add or remove the selected value from this list
      //Buttons
      JPanel buttons2 = new JPanel(new VerticalLayout());
      columnAddButton = createButton(">", registry.getString("addToHidden.TIP"));
      columnAddButton.addActionListener(new ActionListener()
      {
        // Same primary check as the double-click, then moves the selection; the remove button is
        // enabled once the hidden list has an entry.
        public void actionPerformed(ActionEvent e)
        {
          Object selectedColumn = totalColumnList.getSelectedValue();
          Object[] shownColumns = columnShownModel.toArray();
          if (selectedColumn != null && validateValue(shownColumns, selectedColumn))
          {
            return;
          }

          addToList(totalColumnList, hiddenColumns, columnShownModel, columnHiddenModel);
          if (!columnHiddenModel.isEmpty())
          {
            columnRemoveButton.setEnabled(true);
          }
        }
      });
      JPanel hiddenCol = new JPanel(new VerticalLayout());
      hiddenCol.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      registry.getString("generalColumn.selected")));
      columnHiddenModel = new DefaultListModel();
      String[] hiddenNames = getHiddenColumns();
      hiddenColumns = new JList(columnHiddenModel);
      hiddenCols = new Vector();
      if (hiddenNames != null)
      {
        for (int i = 0; i < hiddenNames.length; i++)
        {
          columnHiddenModel.addElement(hiddenNames[i]);
          hiddenCols.add(hiddenNames[i]);
        }
      }

      columnRemoveButton = createButton("<", registry.getString("removeFromHidden.TIP"));
      buttons2.add("top.nobind.center.center", columnAddButton);
      buttons2.add("top.nobind.center.center", columnRemoveButton);
      columnRemoveButton.addActionListener(new ActionListener()
      {
        // Moving back to the shown list has no primary check; the remove button is disabled once
        // the hidden list is empty.
        public void actionPerformed(ActionEvent e)
        {
          addToList(hiddenColumns, totalColumnList, columnHiddenModel, columnShownModel);
          if (columnHiddenModel.isEmpty())
          {
            columnRemoveButton.setEnabled(false);
          }
        }
      });
      if (hiddenCols.size() == 0)
      {
        columnRemoveButton.setEnabled(false);
      }
      hiddenColumns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane sp2 = new JScrollPane(hiddenColumns);
      sp2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      sp2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      sp2.setPreferredSize(new Dimension(150, 150));
      hiddenCol.add("unbound.bind.right.top", sp2);

      //add mouseListener for this list as well
      MouseAdapter mouseListener2 = new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if (e.getClickCount() == 2)
          {
            addToList(hiddenColumns, totalColumnList, columnHiddenModel, columnShownModel);
            if (columnHiddenModel.isEmpty())
            {
              columnRemoveButton.setEnabled(false);
            }
          }
        }
      };
      hiddenColumns.addMouseListener(mouseListener2);

      //add the 2 lists and buttons
      colPlaneView.add("left.bind.left.top", shownCol);
      colPlaneView.add("center.nobind.center.center", buttons2);
      colPlaneView.add("left.bind.right.top", hiddenCol);
      columnShowPanel.add("right.bind.left.top", colPlaneView);

      JButton saveButton = new JButton(registry.getString("saveButton.TITLE"), registry.getImageIcon("saveButton.ICON"));
      saveButton.setToolTipText(registry.getString("colsaveButton.TIP"));
      saveButton.setMargin(new Insets(0,0,0,0));
      saveButton.setFocusPainted(false);
      saveButton.setEnabled(true);

      // applies the changes and saves the hidden columns
      saveButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The table is changed first; a failed preference write is posted, and the dialog still
          // closes.
          processChanges();
          //Saving the preference
          String prefKey = lovComponent.toString() + pref_name;
          Object[] hiddenCols = columnHiddenModel.toArray();
          String[] hiddenNames = new String[hiddenCols.length]; // toArray returns Object[]
          for (int i = 0; i < hiddenCols.length; i++)
          {
            hiddenNames[i] = hiddenCols[i].toString();
          }
          try
          {
            // prefs is fetched here when initialization could not get it.
            if (prefs == null)
              prefs = ((IMANSession)lovComponent.getSession()).getPreferenceService();
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, prefKey, hiddenNames);
          }
          catch (IMANException e1)
          {
            MessageBox.post(parentFrame, e1);
          }
          disposeDialog();
        }
      });

      JButton cancelButton = new JButton(registry.getString("cancel"));
      cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
      cancelButton.setMargin(new Insets(0,0,0,0));
      cancelButton.setFocusPainted(false);
      cancelButton.setEnabled(true);
      cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
      JPanel buttonPanel = new JPanel(new ButtonLayout());
      buttonPanel.add(saveButton);
      buttonPanel.add(cancelButton);

      mainPanel.add("top", headerPanel);
      mainPanel.add("top", new Separator());
      mainPanel.add("center.bind.center.center", columnShowPanel);
      mainPanel.add("bottom.bind.center.center", buttonPanel);
      mainPanel.add("bottom", new Separator());

      this.getContentPane().add(mainPanel);
      pack();
      validate();
      repaint();

      centerToScreen();
    }

    /**
     * Hides first, then shows. Each name newly in the hidden list whose title is a model column
     * has that column and its data removed. Each name newly in the shown list that is a mapped
     * column is put back with addColumnwithData, and then loadLOVColumns rebuilds every column
     * from stored data. Names already recorded in shownCols or hiddenCols are skipped.
     */
    public void processChanges()
    {
      Object[] hiddenCol = columnHiddenModel.toArray();
      boolean isRemove = true;
      if (hiddenCol == null || hiddenCol.length == 0)
        isRemove = false;

      // remove the column if the header can be found from the model
      // otherwise move the value from the column list, then show them in multicolumnlovtable
      if (isRemove)
      {
        for (int i = 0; i < hiddenCol.length; i++)
        {
          if (hiddenCols.contains(hiddenCol[i]))
          {
            continue;
          }
          String hiddenColHeader = hiddenCol[i].toString();
          for (int k = 0; k < model.getColumnCount(); k++)
          {
            String modelColHeader = model.getColumnName(k);
            if (hiddenColHeader.compareTo(modelColHeader) == 0)
            {
              hiddenColHeader = modelColHeader;
              hiddenCols.add(hiddenColHeader);
              shownCols.remove(hiddenColHeader);
              //should remove the related data in the model firstly
              removeColumnAndData(k);
            }
          }
        }
      }

      Object[] shownCol = columnShownModel.toArray();
      if (shownCol == null || shownCol.length == 0)
        return;

      // show the column if itS title is found in the colNames
      // otherwise show in the multicolumn lov table
      for (int j = 0; j < shownCol.length; j++)
      {
        if (shownCols.contains(shownCol[j]))
        {
          continue;
        }

        String shownColHeader = shownCol[j].toString();
        for (int k = 0; k < colNames.length; k++)
        {
          String modelColHeader = colNames[k];

          if (modelColHeader.compareTo(shownColHeader) == 0)
          {
            shownColHeader = shownCol[j].toString();
            hiddenCols.remove(shownColHeader);
            shownCols.add(shownColHeader);
            addColumnwithData(shownColHeader);
            loadLOVColumns();
          }
        }
      }
    }

    /**
     * Returns true, after posting an error, when column is a primary column and the list holds
     * another primary column; false otherwise, including for null.
     */
    private boolean validateValue(Object[] hiddenCol, Object column)
    {
      // Example: with primaries "Id" and "Rev" both in the list, selecting "Id" returns true
      // because "Rev" is there; selecting a non-primary column returns false at once.
      if (column == null)
      {
        return false;
      }
      String colHeader = column.toString();
      if (isColumnHeaderPrimary(colHeader) == false)
      {
        return false;
      }

      if (hiddenCol == null)
      {
        return false;
      }

      for (int i = 0; i < hiddenCol.length; i++)
      {
        String header = hiddenCol[i].toString();
        if (header.compareTo(colHeader) != 0 && isColumnHeaderPrimary(header))
        {
          String msg = registry.getString("isPrimaryColumn") + " " + colHeader;
          MessageBox.post(parentFrame, msg, registry.getString("primary.ERROR"), MessageBox.ERROR);
          return true;
        }
      }
      return false;
    }

    /**
     * Place holder of dialog
     **/
    public void setHeaderInfo(String headerInfo)
    {
      headerLabel.setText(headerInfo);
    }

    /**
     * Helpermethod just to move elements between lists
     **/
    private void addToList(JList addFrom, JList addTo, DefaultListModel removeModelFrom, DefaultListModel addToModel)
    {
      // Moves the selected value from one list model to the other, appending it at the end;
      // nothing happens without a selection.
      Object objValue = addFrom.getSelectedValue();
      if (objValue == null)
        return;
      removeModelFrom.removeElement(objValue);
      addToModel.addElement(objValue);
    }

    private JButton createButton(String name, String tip)
    {
      JButton button = new JButton(name);
      button.setMargin(new Insets(0,0,0,0));
      button.setFocusPainted(false);
      button.setEnabled(true);
      button.setToolTipText(tip);
      return button;
    }
  }

  /**
   * Shows a per-column tooltip on the table header. setToolTip records text for a TableColumn, and
   * pointer movement over the header switches the header's tooltip to the entry of the column
   * under the pointer.
   */
  private class ColumnHeaderToolTips extends MouseMotionAdapter
  {
    // Current column whose tip is being displayed.
    // This variable is used to minimize the calls to setToolTipText().
    TableColumn curCol;

    // Maps TableColumn objects to tip strings.
    Map tips = new HashMap();

    public void setToolTip(TableColumn col, String tooltip)
    {
      if (tooltip == null)
      {
        tips.remove(col);
      }
      else
      {
        tips.put(col, tooltip);
      }
    }

    /**
     * The tooltip changes only when the pointer enters a different column; past the last column
     * the column is null and the tooltip is cleared.
     */
    public void mouseMoved(MouseEvent evt)
    {
      TableColumn col = null;
      JTableHeader header = (JTableHeader)evt.getSource();
      TableColumnModel colModel = header.getTable().getColumnModel();
      int index = colModel.getColumnIndexAtX(evt.getX());

      if (index >= 0)
      {
        col = colModel.getColumn(index);
      }

      if (col != curCol)
      {
        header.setToolTipText((String)tips.get(col));
        curCol = col;
      }
    }
  }
  
   /**
   * Class used by the MultiColumnTable to do all its own formatting
   **/
  private class MultiColTableModel extends DefaultTableModel implements Comparator
  {

    // Index of column which all comparisons use.
    protected int currCol;

    // Sort toggle value for every column;
    protected Vector ascendCol;
    /**
     * Table model that sorts its own rows. compare orders row Vectors by the cell at currCol,
     * using ascendCol, which holds 1 or -1 per model column, as the direction multiplier. Each
     * header click sorts the clicked column and keeps initialObjs and tableListData in the same
     * order. It then flips that column's multiplier, so the next click reverses the order.
     */
    protected Integer one;
    protected Integer minusOne;

    public MultiColTableModel()
    {
      super();
      one = new Integer(1);
      minusOne = new Integer(-1);
      ascendCol = new Vector();
    }

    /**
     * data here holds the column identifiers, not rows: super(data, rows) makes them the columns,
     * and one ascending toggle is added per column.
     */
    public MultiColTableModel(Vector data, int rows)
    {
      super(data, rows);
      one = new Integer(1);
      minusOne = new Integer(-1);
      ascendCol = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
        ascendCol.add(i, one);
      }
    }

    /**
     * Each added column gets an ascending toggle, so ascendCol keeps one entry per column.
     */
    public void addColumn(Object columnName)
    {
      super.addColumn(columnName);
      ascendCol.add(one);
    }

    public void addColumn(Object columnName, Object[] columnData)
    {
      super.addColumn(columnName, columnData);
      ascendCol.add(one);
    }

    public void addColumn(Object columnName, Vector columnData)
    {
      super.addColumn(columnName, columnData);
      ascendCol.add(one);
    }

    /**
     * Returns the model's own identifier Vector, so callers that edit it change the model's
     * headers directly, as removeColumnAndData and insertTableColumn do.
     */
    public Vector getColumnIdentifiers()
    {
      return columnIdentifiers;
    }

    /*
     * Appends a sort toggle value for a new column
     */
    public void updateSortColumn(Integer a)
    {
      // insertTableColumn calls this with 1 for a newly inserted column.
      ascendCol.add(a);
    }

    //Same function as used in superclass with local variable modif. changed
    public String[] getColumnNames()
    {
      int colCount = getColumnCount();
      String[] retArray = new String[colCount];

      for (int i = 0; i < colCount; i++)
      {
        retArray[i] = getColumnName(i);
      }
      return retArray;
    }

    /**
     * First position whose header equals columnName exactly, or -1.
     */
    public int getColumnIndex(String columnName)
    {
      String currentColName;
      int index = -1;
      int colCount = getColumnCount();
      for (int i = 0; i < colCount; i++)
      {
        currentColName = getColumnName(i);
        if (currentColName.compareTo(columnName) == 0)
        {
          index = i;
          break;
        }
      }
      return index;
    }

    /**
     * Compares two row Vectors by the cell at currCol, multiplied by that column's toggle, so -1
     * reverses the order; null rows or cells count as smaller. The type of the first non-null cell
     * picks the rule. Numbers whose direct superclass is Number compare by double value, Date by
     * time, String case-sensitively, Boolean with false first, and anything else by toString.
     * Example: ascending, Integers 2 and 10 give 2 first, while Strings "10" and "2" give "10"
     * first.
     */
    public int compare(Object o1, Object o2)
    {
      int multiplier;

      multiplier = ((Integer)ascendCol.get(currCol)).intValue();

      if (o1 == null && o2 == null)
      {
        return 0;
      }
      else if (o1 == null)
      {
        return -1 * multiplier;
      }
      else if (o2 == null)
      {
        return 1 * multiplier;
      }

      Object v1 = ((Vector)o1).get(currCol);
      Object v2 = ((Vector)o2).get(currCol);
      Class c;

      if (v1 != null)
      {
        c = v1.getClass();
      }
      else if (v2 != null)
      {
        c = v2.getClass();
      }
      else
      {
        c = Object.class;
      }

      if (v1 == null && v2 == null)
        return 0;
      else if (v1 == null)
      {
        return -1 * multiplier;
      }
      else if (v2 == null)
      {
        return 1 * multiplier;
      }
      else if (c.getSuperclass() == Number.class)
      {
        double d1 = ((Number)v1).doubleValue();
        double d2 = ((Number)v2).doubleValue();

        if (d1 < d2)
          return -1 * multiplier;
        else if (d1 > d2)
          return 1 * multiplier;
        else
          return 0;
      }
      else if (c == Date.class)
      {
        long n1 = ((Date)v1).getTime();
        long n2 = ((Date)v2).getTime();

        if (n1 < n2)
          return -1 * multiplier;
        else if (n1 > n2)
          return 1 * multiplier;
        else
          return 0;
      }
      else if (c == String.class)
      {
        int iResult = ((String)v1).compareTo((String)v2);
        if (iResult < 0)
          return -1 * multiplier;
        else if (iResult > 0)
          return 1 * multiplier;
        else
          return 0;
      }
      else if (c == Boolean.class)
      {
        boolean b1 = ((Boolean)v1).booleanValue();
        boolean b2 = ((Boolean)v2).booleanValue();

        if (b1 == b2)
          return 0;
        else if (b1)
          return 1 * multiplier;
        else
          return -1 * multiplier;
      }
      else
      {
        String s1 = v1.toString();
        String s2 = v2.toString();
        int result = s1.compareTo(s2);

        if (result < 0)
          return -1 * multiplier;
        else if (result > 0)
          return 1 * multiplier;
        else
          return 0;
      }
    }

    /**
     * Sorts the model rows in place with the current toggle, then sorts initialObjs by the same
     * named column. Each ColumnDataInfo's values are rewritten from the sorted rows, so stored
     * columns follow the new row order. Finally the toggle of currCol is flipped: a column just
     * sorted ascending (1) is stored as -1 for the next click.
     */
    public void sort()
    {
      if (!bSorted)
        return;
      if (dataVector.size() == 0)
        return;
      if (ascendCol.size() == 0)
        return;

      Collections.sort(dataVector, this);

      int multiplier = ((Integer)ascendCol.get(currCol)).intValue();
      // Go through initialobjs and re-sort those as well
      if (initialObjs.size() != 0)
      {
        // initialObjs rows hold every column, while compare reads position currCol. Each row is
        // therefore wrapped in a Vector that carries only the named column's cell, at position
        // currCol; when the name is unknown (-1), the full row is compared as it is.
        final int shownCol = currCol;
        final int fullCol = getFullColumnIndex(getColumnName(currCol));
        // initialObjs rows hold every column, so they are compared on the cell of the same named
        // column, placed at the position the table uses.
        Collections.sort(initialObjs, new Comparator()
        {
          public int compare(Object o1, Object o2)
          {
            return MultiColTableModel.this.compare(toTableRow(o1), toTableRow(o2));
          }

          private Object toTableRow(Object row)
          {
            if (row == null || fullCol == -1)
              return row;
            Vector v = new Vector();
            v.setSize(shownCol + 1);
            v.set(shownCol, ((Vector)row).get(fullCol));
            return v;
          }
        });
        RowObject[] tempObjs = getRowDataFromVector(initialObjs);
        // Column record i describes fetch position i, so cell i of each sorted full row becomes
        // its new value list.
        if (tableListData.size() != 0)
        {
          Object[] tempData = tableListData.toArray();
          for (int i = 0; i < tempData.length; i++)
          {
            ColumnDataInfo tempColDataInfo = (ColumnDataInfo)tempData[i];
            Object[] temps = new Object[tempObjs.length];
            for (int j = 0; j < tempObjs.length; j++)
            {
              temps[j] = tempObjs[j].getObjectAt(i);
            }
            tempColDataInfo.setColumnData(temps);
          }
        }
      }
      ascendCol.remove(currCol);

      if (multiplier == 1)
      {
        ascendCol.add(currCol, minusOne);
      }
      else
      {
        ascendCol.add(currCol, one);
      }

    }

    /**
     * Sorts by model column column and tells listeners that all data changed.
     */
    public void sortByColumn(int column)
    {
      currCol = column;
      sort();
      this.fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Sorting responds only to a single click whose modifiers are exactly the left button, so
     * clicks with Shift, Ctrl or another button are ignored. After sorting, the clicked column's
     * tooltip names the direction now shown: a stored toggle of 1 means the last sort was
     * descending. Other columns lose their tooltip. The tooltip listener is created here and
     * stored in tips, which the click handler reads.
     */
    public void addMouseListenerToHeaderInTable(JTable tempTable)
    {
      final MultiColTableModel sorter = this;
      final JTable tableView = tempTable;

      tableView.setColumnSelectionAllowed(false);
      MouseAdapter listMouseListener = new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          int buttonType = e.getModifiers();
          if (buttonType != InputEvent.BUTTON1_MASK)
            return;
          TableColumnModel columnModel = tableView.getColumnModel();
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int column = tableView.convertColumnIndexToModel(viewColumn);
          if (e.getClickCount() == 1 && column != -1)
          {
            sorter.sortByColumn(column);
            Integer ascending = (Integer)(ascendCol.get(column));
            for(int i=0;i<tableView.getColumnCount();i++)
            {
              TableColumn tableColumn = tableView.getColumnModel().getColumn(i);
              if(i == column)
              {
                if (ascending.equals(one))
                  tips.setToolTip(tableColumn, registry.getString("Descending"));
                else
                  tips.setToolTip(tableColumn, registry.getString("Ascending"));              
              }
              else
              {
                tips.setToolTip(tableColumn,null);
              }
            }
          }
        }
      };
      JTableHeader tableHeader = tableView.getTableHeader();
      tableHeader.addMouseListener(listMouseListener);

      tips = new ColumnHeaderToolTips();
      tableHeader.addMouseMotionListener(tips);
    }
  }



  /**
   * Replaces every model row with rowsToLoad on the Swing thread, then refreshes the status text,
   * idles the panel and sets the session status back to ready; the panel is made busy before the
   * rows are handed over.
   */
  private class LoadOperation extends AbstractAIFOperation
  {
    RowObject[] rowsToLoad;

    public LoadOperation(String operationName, RowObject[] rows)
    {
      super(operationName);
      rowsToLoad = rows;
    }

    public void executeOperation()
    {

      setWindowBusy();

      if(rowsToLoad == null)
        return;
        
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          lovComponent.getSession().setStatus(registry.getString("startLoading"));
          Vector tempV = model.getColumnIdentifiers();
          model.setDataVector(new Vector(), tempV);
          for (int i = 0; i < rowsToLoad.length; i++)
          {
            model.addRow(rowsToLoad[i].getRowObjects());
          }
          multiColumnLOVTable.setEditingRow(0);
          multiColumnLOVTable.repaint();
          setMessageText();
          setWindowIdle();
          lovComponent.getSession().setReadyStatus();
        }
      });
    }
  }

  /**
   * Runs doFiltering on the Swing thread and waits for it. Whatever happens, the finally block
   * schedules setWindowIdle and sets the session to ready, so a filter run ends with the panel
   * idle even after an early return. A failure is only printed to standard error.
   */
  private class LoadFirstOperation extends AbstractAIFOperation
  {
    public LoadFirstOperation(String operationName, boolean isUserFilter)
    {
      super(operationName);
    }

    public void executeOperation()
    {
      try
      {
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            doFiltering();
          }
        });
      }
      catch (Exception x)
      {
        x.printStackTrace();
      }
      finally
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            setWindowIdle();
          }
        });
        lovComponent.getSession().setReadyStatus();
      }
    }
  }
}
