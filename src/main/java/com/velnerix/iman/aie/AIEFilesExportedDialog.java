package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modal dialog listing each exported file with its export status. Pressing OK sets
 * filesToOverwrite[i] to TRUE for every row left on the overwrite or retry-write choice. The other
 * entries keep whatever the caller put there.
 */
public class AIEFilesExportedDialog

  extends AbstractAIFDialog

{
  /////////////////////////////////
  //  P r i v a t e   F i e l d s
  /////////////////////////////////

  private String[] filespecs = null; /* IN */
  /**
   * Parallel to filespecs. Entry i is the status code for filespecs[i], so it must be at least as
   * long as filespecs.
   */
  private Integer[] exportErrors = null; /* IN */
  /**
   * Written in place for the caller, so it must be at least as long as filespecs. Only TRUE is
   * ever stored here.
   */
  private Boolean[] filesToOverwrite = null; /* OUT */

  private String connName = null;

  /////////////////////////
  //  M e t h o d s
  /////////////////////////

  /**
   *  Constructor
   *
   *  @param frame the AIF parent frame the dialog is attached to
   */

  public AIEFilesExportedDialog(Frame frame, String connectionName,
    String[] filespecs, Integer[] errors, Boolean[] overwrites)
  {
    // Do the AbstractAIFDialog stuff
    super(frame, true);

    // Initialize fields
    this.filespecs = filespecs;
    this.exportErrors = errors;
    this.filesToOverwrite = overwrites;
    connName = connectionName;

    // Dialog stuff
    initializeRegistry();

    // With no files, only an information box is posted. The table is never built and
    // filesToOverwrite is left untouched. A null filespecs throws here.
    if (this.filespecs.length == 0)
    {
      MessageBox.post(frame, noFilesExportedText, informationTitle, MessageBox.INFORMATION);
    }
    else
    {
      initializeDialog();
    }

  }   // AIEFilesExportedDialog

  /**
   *   Initialize registry
   */
  private void initializeRegistry()
  {
    // Load the registry
    Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");

    // Read resources
    title = registry.getString("filesExported.TITLE");
    // These texts are both shown in the action column and compared with equals() to decide state
    // and the OK result. Two keys resolving to the same text would make their choices
    // indistinguishable.
    skipExist = registry.getString("filesExportedskipExist.TEXT");
    overwriteExist = registry.getString("filesExportedoverwriteExist.TEXT");
    cannotWrite = registry.getString("filesExportedcannotWrite.TEXT");
    retryWrite = registry.getString("filesExportedretryWrite.TEXT");
    cannotExport = registry.getString("filesExportedcannotExport.TEXT");
    retryExport = registry.getString("filesExportedretryExport.TEXT");
    fileOK = registry.getString("filesExportedFileOK.TEXT");
    fileName = registry.getString("filesExportedfileName.TEXT");
    action = registry.getString("filesExportedaction.TEXT");
    optionallyChangeTitle =
      registry.getString("filesExportedoptionallyChange.TEXT");
    filesExportedallOKText = registry.getString("filesExportedallOK.TEXT");
    noFilesExportedText = registry.getString("noFilesExported.TEXT");
    connectionNameText = registry.getString("connectionName.TEXT");
    informationTitle = registry.getString("information.TITLE");
    okText = registry.getString("ok.TEXT");
    openConnectionIcon = registry.getImageIcon("openConnection.ICON");
    floppyIcon = registry.getImageIcon("floppy.ICON");

    // Set table column names
    columnDisplayNames = new String[COLUMNS];
    columnDisplayNames[FILENAME] = fileName;
    columnDisplayNames[ACTION] = action;

    // Set action combo box contents
    actionComboData = new String[ACTION_CHOICES];
    // Initial combo items. isCellEditable replaces them with the pair that fits each row.
    actionComboData[SKIP] = skipExist;
    actionComboData[OVERWRITE] = overwriteExist;
  }  // initializeRegistry

  /**
   *   Initialize dialog
   */
  private void initializeDialog()
  {
    // Set the title
    setTitle(title);

    // Create the main panel and add it to the frame
    JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    getContentPane().add(mainPanel);

    // Load labels
    MLabel headerLabel = null;
    JLabel headerLabel1 = null;
    MyConnectionTableRenderer rend1 = new MyConnectionTableRenderer();
    MyConnectionTableActionRenderer rend2 = new MyConnectionTableActionRenderer();

    headerLabel = new MLabel(optionallyChangeTitle);
    headerLabel1 = new JLabel(filesExportedallOKText);

    // Load the combo box
    actionComboBox = new JComboBox(actionComboData);

    // Create the action table model
    tableModel = new ActionTableModel();

    // Create the action table
    actionTable = new JTable(tableModel);

   // Add rows to the table
    boolean errorsFound = false;
    int nFiles = filespecs.length;
    for (int i = 0; i < nFiles; i++)
    {
      // Row i is added for filespecs[i], in order, so table row i and array index i name the same
      // file. Any code other than the three listed below lands in the cannot-export row.
      switch (exportErrors[i].intValue())
      {
        // Status 0 gets fileOK, which the model makes non-editable and the renderer draws in
        // normal colours.
        case 0  :
          tableModel.addRow(filespecs[i], fileOK);
          break;
        // 88100 starts the row on the skip choice of the skip/overwrite pair.
        case 88100  :
          tableModel.addRow(filespecs[i], skipExist);
          errorsFound = true;
          break;
        // 88101 starts the row on the cannot-write choice of the cannot-write/retry-write pair.
        case 88101  :
          tableModel.addRow(filespecs[i], cannotWrite);
          errorsFound = true;
          break;
        default          :
          tableModel.addRow(filespecs[i], cannotExport);
          errorsFound = true;
          break;
      }   // switch
    }     // for

    // Calculate the required dimensions for the table. We have a max size for
    // the table, above which scroll bars will appear.
    int rowHeight = actionTable.getRowHeight();
    // Height allows one extra pixel per row and is capped at ten rows. With rowHeight 16, 3 files
    // give 3*17 = 51 px and 25 files give 10*17 = 170 px plus a scroll bar.
    int tableHeightPixels = MAX_UNSCROLLABLE_ROWS * (rowHeight + 1);
    if (nFiles < MAX_UNSCROLLABLE_ROWS)
    {
      tableHeightPixels = nFiles * (rowHeight + 1);
    }

    // Set the preferred width and height of the table
    actionTable.setPreferredScrollableViewportSize(new Dimension(500,
      tableHeightPixels));

    // Tell the table how to handle the action column
    TableColumn tc = null;

    tc = actionTable.getColumnModel().getColumn(FILENAME);
    // 325 + 175 = 500, matching the viewport width set above.
    tc.setPreferredWidth(325);
    tc.setCellRenderer(rend1);
    tc = actionTable.getColumnModel().getColumn(ACTION);
    tc.setPreferredWidth(175);
    tc.setCellRenderer(rend2);
    // One combo box is shared by every row. Its items are swapped in isCellEditable just before a
    // cell is edited.
    tc.setCellEditor(new DefaultCellEditor(actionComboBox));

    // Create the table scroll pane
    JScrollPane actionScrollPane = new JScrollPane(actionTable);
    // Zero minimum size lets the layout shrink the scroll pane below its preferred size instead of
    // refusing.
    actionScrollPane.setMinimumSize(new Dimension(0, 0));

    // Create the panel for the table scroll pane
    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());
    tablePanel.add(actionScrollPane, BorderLayout.CENTER);

    // Prepare the connection label for the top of the dialog

    JLabel connectionLabel;
    StringBuffer connectionText;
    String nameValue;
    connectionText = new StringBuffer();
    connectionText.append(connectionNameText);
    connectionText.append(" \"");
    connectionText.append(connName);
    connectionText.append("\"");
    nameValue = connectionText.toString();

    connectionLabel = new JLabel(nameValue, openConnectionIcon, SwingConstants.LEFT);

    // Create the button panel
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    JButton okButton = new JButton(okText);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Mark the files chosen for overwrite or retry
        for (int i = 0; i < filespecs.length; i++)
        {
          // Only the overwrite and retry-write choices mark a file. Rows still on skip,
          // cannot-write, cannot-export, retry-export or OK leave their entry unchanged.
          if (tableModel.getValueAt(i, ACTION).toString().equals(overwriteExist) ||
            tableModel.getValueAt(i, ACTION).toString().equals(retryWrite))
            filesToOverwrite[i] = Boolean.TRUE;
        }

        // Dispose
        disposeDialog();
      }
    });

    // Fill in the main panel
    mainPanel.add("top.bind.left", connectionLabel); 
    mainPanel.add("top.bind", new Separator());
    // The header that invites changes is shown only when at least one file did not export cleanly.
    if (errorsFound)
    {
      mainPanel.add("top.nobind", headerLabel);
    } 
    else
    {
      mainPanel.add("top.nobind", headerLabel1);
    }  
    mainPanel.add("top.bind", new Separator());
    mainPanel.add("top.bind", new Separator());
    buttonPanel.add(okButton);
    mainPanel.add("bottom.bind.center.top", buttonPanel);
    mainPanel.add("unbound.bind.center", tablePanel);

    // Make it visible
    pack();
    centerToScreen(1.5, 1.0);
    this.setVisible(true);

  }  //initializeDialog

  ///////////////////////////
  //  T a b l e   M o d e l
  ///////////////////////////

  /**
   *  Table model for the exported files and their actions
   */

  private class ActionTableModel
    extends AbstractTableModel
  {
    ///////////////////////////////////
    //  P r i v a t e   F i e l d s
    ///////////////////////////////////

    private Vector columnNames = new Vector(COLUMNS);
    /**
     * vFiles and data are parallel. Index i in each belongs to the same row, so every add and
     * remove touches both.
     */
    private Vector vFiles = new Vector();
    private Vector data = new Vector();

    //////////////////////////
    //   M e t h o d s
    //////////////////////////

    public ActionTableModel()
    {
      // Set all names coming in as the dialog is set up
      for (int i = 0; i < COLUMNS; i++)
      {
        columnNames.addElement(columnDisplayNames[i]);
      }
    }   // ActionTableModel()

    /**
     *  Gets # of columns
     *
     *  @return # of columns
     */

    public int getColumnCount()
    {
      return columnNames.size();
    }   // getColumnCount

    /**
     *  Gets # of rows
     *
     *  @return # of rows
     */

    public int getRowCount()
    {
      return vFiles.size();
    }   // getRowCount

    /**
     *  Gets a column name
     *
     *  @param col index within reference list
     */

    public String getColumnName(int col)
    {
      return (String) columnNames.elementAt(col);
    }   // getColumnName

    /**
     *  Gets the value for a cell
     *
     *  @param row index within reference list
     *  @param col index within reference list
     */

    public Object getValueAt(int row, int col)
    {
      // The FILENAME cell holds a JLabel and the ACTION cell holds a String.
      return ((Object[]) data.elementAt(row))[col];
    }   // getValueAt

    /**
     *  Gets the file at the given row
     *
     *  @param row index within reference list
     */

    public String getFileAt(int row)
    {
      return (String) vFiles.elementAt(row);
    }   // getFileAt

    /**
     *  Gets the indexed column's class
     *
     *  @param col index within reference list
     *
     *  @return the class
     */

    public Class getColumnClass(int col)
    {
      // Reads row 0, so it needs at least one row. The constructor guarantees that by not building
      // the table for an empty list.
      return getValueAt(0, col).getClass();
    }   // getColumnClass

    /**
     *  Defines which cells are editable
     *
     *  @param row index within reference list
     *  @param col index within reference list
     *
     *  @return true if editable, false otherwise
     */

    public boolean isCellEditable(int row, int col)
    {
      // Only the action column can ever be edited.
      if (col != ACTION)
      {
        return false;
      }

      // Files that exported fine are not editable
      String currentValue = getValueAt(row, ACTION).toString();
      // fileOK rows are read-only. The combo box is left as it is for them.
      boolean returnValue = !currentValue.equals(fileOK);
      // Side effect: the shared combo box is refilled with the two choices of this row's status
      // group. This way the editor offers only skip/overwrite, cannot-write/retry-write or
      // cannot-export/retry-export.
      if ((currentValue.equals(skipExist)) ||
          (currentValue.equals(overwriteExist)))
      {
        // RESET THE COMBO BOX -- IT'S VALUES WILL BE TOTALLY DIFFERENT
        actionComboBox.removeAllItems();
        actionComboBox.addItem(skipExist);
        actionComboBox.addItem(overwriteExist);

      }
      else if ((currentValue.equals(cannotWrite)) ||
          (currentValue.equals(retryWrite)))
      {
        // RESET THE COMBO BOX -- IT'S VALUES WILL BE TOTALLY DIFFERENT
        actionComboBox.removeAllItems();
        actionComboBox.addItem(cannotWrite);
        actionComboBox.addItem(retryWrite);
      }
      else if ((currentValue.equals(cannotExport)) ||
          (currentValue.equals(retryExport)))
      {
        // RESET THE COMBO BOX -- IT'S VALUES WILL BE TOTALLY DIFFERENT
        actionComboBox.removeAllItems();
        actionComboBox.addItem(cannotExport);
        actionComboBox.addItem(retryExport);
      }

      return returnValue;
    }   // isCellEditable

    /**
     *  Sets the value of a cell at the given row and column
     *
     *  @param aValue value to set
     *  @param row index within reference list
     *  @param col index within reference list
     */

    public void setValueAt(Object aValue, int row, int col)
    {
      Object[] rowData = (Object[]) data.elementAt(row);
      rowData[col] = aValue;
      data.set(row, rowData);
      fireTableCellUpdated(row, col);
    }   // setValueAt

    /**
     *  Removes a row at the given position
     *
     *  @param row index within reference list
     */

    public void removeRow(int row)
    {
      // Both vectors are removed at the same index so they stay aligned.
      vFiles.removeElementAt(row);
      data.removeElementAt(row);
      fireTableRowsDeleted(row, row);
    }   // removeRow

    /**
     *  Removes rows at the given positions
     *
     *  @param rows row indices
     */

    public void removeRows(int[] rows)
    {
      // Indices shift down after each removal. The caller must pass them in descending order to
      // remove the intended rows.
      for (int i = 0; i < rows.length; i++)
      {
        removeRow(rows[i]);
      }
    }   // removeRows

    /**
     *  Remove all rows
     */

    public void removeAllRows()
    {
      int numberOfRows = getRowCount();
      // Removes from the end so the remaining indices stay valid during the loop.
      for (int i = numberOfRows - 1; i >= 0; i--)
      {
        removeRow(i);
      }
    }   // removeAllRows

    /**
     *  Add a new row at the end
     *
     *  @param filespec file name
     *  @param action action to take 
     */

    public void addRow(String filespec, String action)
    {
      Object[] rowData = new Object[COLUMNS];
      // The file name is wrapped in a JLabel carrying the floppy icon. MyConnectionTableRenderer
      // unpacks it again.
      rowData[FILENAME] = new JLabel(filespec, floppyIcon, SwingConstants.LEFT);
      rowData[ACTION] = action;

      vFiles.addElement(filespec);
      data.addElement(rowData);
      int size = vFiles.size() - 1;
      fireTableRowsInserted(size, size);
    }   // addRow

  }   // ActionTableModel

  ////////////////////////////////
  //  T a b l e   R e n d e r e r
  ////////////////////////////////

  /**
   *  File name column renderer
   */

  private class MyConnectionTableRenderer
    extends DefaultTableCellRenderer
  {
    //////////////////////////
    //  M e t h o d s
    //////////////////////////

    public MyConnectionTableRenderer()
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    } 
  
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {
      // The cast requires the FILENAME cell to hold a JLabel. Selection and focus are ignored, so
      // the colours never change.
      JLabel label = (JLabel) value;
      setIcon(     label.getIcon() );
      setText(     label.getText() );
      return this;
    } 

  }   // MyConnectionTableRenderer

  ////////////////////////////////
  //  T a b l e   R e n d e r e r
  ////////////////////////////////

  /**
   *  Action column renderer; anything but the OK status is shown in bold red
   */

  private class MyConnectionTableActionRenderer
    extends DefaultTableCellRenderer
  {
    //////////////////////////
    //  M e t h o d s
    //////////////////////////

    public MyConnectionTableActionRenderer()
    {
      setHorizontalAlignment(SwingConstants.LEFT);
    } 

    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column)
    {
      // Any status other than fileOK, including the retry choices, is drawn bold red. Foreground
      // and font are reset for OK rows because this renderer instance is reused for every cell.
      String text = value.toString();
      setText(text);

      Font font = table.getFont();
      if (text.equals(fileOK))
      {
        setForeground(table.getForeground());
        setFont(font);
      }
      else
      {
        setForeground(Color.red);
        setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
      }

      return this;
    } 

  }   // MyConnectionTableActionRenderer

  private JTable actionTable;
  private ActionTableModel tableModel;
  private JComboBox actionComboBox;
  private String[] actionComboData;
  private String[] columnDisplayNames;

  /**
   * Column indices used for columnDisplayNames, each rowData array and the table column model.
   * They must stay 0..COLUMNS-1.
   */
  private static final int FILENAME = 0;
  private static final int ACTION = 1;
  private static final int COLUMNS = 2;

  /**
   * Indices into actionComboData, which fills the initial combo items.
   */
  private static final int SKIP = 0;
  private static final int OVERWRITE = 1;
  private static final int ACTION_CHOICES = 2;

  /**
   * Above this many rows the table scrolls instead of growing the dialog.
   */
  private static final int MAX_UNSCROLLABLE_ROWS = 10;

  private ImageIcon openConnectionIcon = null;
  private ImageIcon floppyIcon = null;

  private String fileName = null;
  private String action = null;
  private String title = null;

  private String fileOK = null;
  private String skipExist = null;
  private String overwriteExist = null;
  private String cannotWrite = null;
  private String retryWrite = null;
  private String cannotExport = null;
  private String retryExport = null;

  private String optionallyChangeTitle = null;
  private String filesExportedallOKText = null;
  private String noFilesExportedText = null;
  private String informationTitle = null;
  private String connectionNameText = null;
  private String okText = null;

}   // AIEFilesExportedDialog
