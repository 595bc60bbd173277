package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Modal dialog listing files to import, each starting on the import choice. OK sets isOK() true
 * and fills getSkipFlags() with one flag per file. Cancel sets isOK() false and leaves the flags
 * as they were.
 */
public class AIEFilesToImportDialog

  extends AbstractAIFDialog

{
  /////////////////////////////////
  //  P r i v a t e   F i e l d s
  /////////////////////////////////

  private Frame parent = null;
  private String titleText = null;
  private String connectionNameText = null;
  private String dummyConnectionText = null;
  private String okText = null;
  private String cancelText = null;
  private String skipText = null;
  private String importText = null;
  private String fileNameText = null;
  private String actionText = null;
  private String headerText = null;
  private ImageIcon openConnectionIcon = null;
  private ImageIcon floppyIcon = null;

  private IMANComponentConnection connectionComponent = null;
  private String[] fileSpecs = null;

  private JTable actionTable;
  private JScrollPane actionScrollPane;
  private ActionTableModel tableModel;
  /**
   * Null until OK is pressed. Afterwards flag i corresponds to fileSpecs[i].
   */
  private boolean[] skipFlags = null;
  private boolean okToProceed = false;

  private String[] columnDisplayNames; 
  private static final int FILENAME = 0;
  private static final int ACTION = 1;
  private static final int COLUMNS = 2;
  private String[] actionComboData;
  private static final int SKIP = 0;
  private static final int IMPORT = 1;
  private static final int ACTION_CHOICES = 2;
  private static final int MAX_UNSCROLLABLE_ROWS = 10;

  /////////////////////////
  //  M e t h o d s
  /////////////////////////

  /**
   *  Constructor 
   */

  public AIEFilesToImportDialog(Frame frame,
    IMANComponentConnection connComp,
    String[] files)
  {
    // Do the AbstractAIFDialog stuff
    super(frame, true);

    // Init parent & connection information

    parent = frame;
    connectionComponent = connComp;
    fileSpecs = files;

    // Dialog stuff
    initializeRegistryStuff();
    // Resources must be loaded first, since the table model copies columnDisplayNames and the
    // labels use the loaded texts.
    initializeDialog();

  }   // AIEFilesToImportDialog

  /**
   *  Initialize registry stuff 
   */
  private void initializeRegistryStuff()
  {
    Registry registry = Registry.getRegistry("com.velnerix.iman.aie.aie");
    titleText = registry.getString("filesToImport.TITLE");
    connectionNameText = registry.getString("connectionName.TEXT");
    dummyConnectionText = registry.getString("dummyConnection.TEXT");
    okText = registry.getString("ok.TEXT");
    cancelText = registry.getString("cancel.TEXT");
    skipText = registry.getString("filesToImportSkip.TEXT");
    importText = registry.getString("filesToImportImport.TEXT");
    fileNameText = registry.getString("filesToImportFileName.TEXT");
    actionText = registry.getString("filesToImportAction.TEXT");
    headerText = registry.getString("filesToImportHeader.TEXT");

    openConnectionIcon = registry.getImageIcon("openConnection.ICON");
    floppyIcon = registry.getImageIcon("floppy.ICON");

    // Set column names
    columnDisplayNames = new String[COLUMNS];
    columnDisplayNames[FILENAME] = fileNameText;
    columnDisplayNames[ACTION] = actionText;

    // Set action combo box contents
    actionComboData = new String[ACTION_CHOICES];
    actionComboData[SKIP] = skipText;
    actionComboData[IMPORT] = importText;

  }  // initializeRegistryStuff

  /**
   *  Initializes the dialog
   */
  private void initializeDialog()
  {
    // Set the title
    setTitle(titleText);

    // Create the main panel and add it to the frame

    JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    getContentPane().add(mainPanel);

    // Load labels

    MLabel headerLabel = new MLabel(headerText);

    // Load the combo box

    JComboBox actionComboBox = new JComboBox(actionComboData);

    // Create the renderer for the table

    MyConnectionTableRenderer rend1 = new MyConnectionTableRenderer();

    // Create the action table model
    tableModel = new ActionTableModel();

    // Create the table
    actionTable = new JTable(tableModel);

    // Calculate the required dimensions for the table. We have a max size for
    // the table, above which scroll bars will appear.
    int nSegments = fileSpecs.length;
    int rowHeight = actionTable.getRowHeight();
    // Same sizing rule as the export dialog. With rowHeight 16, 4 files give 4*17 = 68 px, and 10
    // or more give 170 px with scrolling.
    int tableHeightPixels = MAX_UNSCROLLABLE_ROWS*(rowHeight + 1);
    if ( nSegments < MAX_UNSCROLLABLE_ROWS )
    {
      tableHeightPixels = nSegments*(rowHeight + 1);
    }

    // Set the preferred width and height of the table
    actionTable.setPreferredScrollableViewportSize(new Dimension(400, tableHeightPixels));

    // Tell the table how to handle the action column
    TableColumn tc = null;

    tc = actionTable.getColumnModel().getColumn(FILENAME);
    // 325 + 75 = 400, matching the viewport width.
    tc.setPreferredWidth(325);
    tc.setCellRenderer(rend1);
    tc = actionTable.getColumnModel().getColumn(ACTION);
    tc.setPreferredWidth(75);
    // The combo box here always holds the fixed skip/import pair, and every action cell may be
    // edited.
    tc.setCellEditor(new DefaultCellEditor(actionComboBox));

    // Allow only single selections

    actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Create the table scroll pane. THIS IS VERY IMPORTANT -- WITHOUT IT, THE
    // TABLE DOESN'T RESPECT THE DIMENSIONS SET BY setPreferredScrollableViewportSize()

    actionScrollPane = new JScrollPane(actionTable);
    actionScrollPane.setMinimumSize(new Dimension(0, 0));

    // Create the panel for the table scroll pane
    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());

    tablePanel.add(actionScrollPane, BorderLayout.CENTER);

    // Prepare the connection label for the top of the dialog

    JLabel connectionLabel;
    // If reading the connection name fails, the error is posted and the dialog is still built
    // using the dummy connection text.
    String connectionName = dummyConnectionText;
    try
    {
      connectionName = connectionComponent.getProperty("name");
    }
    catch (Exception e)
    {
      MessageBox.post(parent, e);
    } // try
    StringBuffer connectionText = new StringBuffer();
    connectionText.append(connectionNameText);
    connectionText.append("\"");
    connectionText.append(connectionName);
    connectionText.append("\"");
    String nameValue = connectionText.toString();
    connectionLabel = new JLabel(nameValue, openConnectionIcon, SwingConstants.LEFT);

    // Create the button panel and add to the main panel

    JPanel buttonPanel = new JPanel(new ButtonLayout());
    JButton okButton = new JButton(okText);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Set skip flags from the table model actions
        int rows = tableModel.getRowCount();
        // Rebuilt on every OK press from the table rows. loadFiles adds one row per fileSpecs
        // entry in order, so index i matches fileSpecs[i].
        skipFlags = new boolean[rows];

        for (int i = 0; i < rows; i++)
        {
          String currentAction = tableModel.getValueAt(i, ACTION).toString();
          // Only the skip text counts as skip. Any other value means import.
          skipFlags[i] = currentAction.equals(skipText);
        }

        // Set for proceeding
        okToProceed = true;

        // Dispose
        disposeDialog();

      }   // actionPerformed
    });

    JButton cancelButton = new JButton(cancelText);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Set for not proceeding
        okToProceed = false;

        // Dispose
        disposeDialog();

      }   // actionPerformed

    });

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // Put the main pieces in the main pane

    mainPanel.add("top.bind.left", connectionLabel); 
    mainPanel.add("top.bind", new Separator());
    mainPanel.add("top.nobind", headerLabel); 
    mainPanel.add("top.bind", new Separator());
    mainPanel.add("top.bind.center", tablePanel);
    mainPanel.add("top.bind", new Separator());
    mainPanel.add("bottom.bind.center.top", buttonPanel); 

    // Show the dialog

    pack();
    // The table is sized from fileSpecs.length above, so it can be packed before rows exist. Rows
    // are loaded before setVisible so they appear on first show.
    centerToScreen(1.5, 1.0);

    // LOAD THE TABLE IMMEDIATELY

    loadFiles();

    // Set visible

    this.setVisible(true);

  }   // initializeDialog

  /**
   *  Loads the files into the table
   */
  private void loadFiles()
  {
    // Load files
    actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The wait cursor is shown on the scroll pane only for the duration of the row loop.
    int nSegments = fileSpecs.length;
    String filespec = "";
    for (int i = 0; i < nSegments; i++)
    {
      filespec = fileSpecs[i];
      tableModel.addRow(filespec, importText);
    }
    actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // Validate & paint the scrolling pane
    actionScrollPane.validate();
    actionScrollPane.repaint();

    // Validate & paint the table
    actionTable.validate();
    actionTable.repaint();

  }   // loadFiles 

  /**
   *  Fetches the array of skip flags
   *
   *  @return flags for each file in the fileSpecs array.
   */
  public boolean[] getSkipFlags()
  {
    // Null if OK was never pressed.
    return skipFlags;
  }
 
  /**
   *  Are we OK to proceed?
   *
   *  @return true / false
   */
  public boolean isOK()
  {
    // False unless OK was pressed. Cancel sets it back to false.
    return okToProceed;
  }
 
  ///////////////////////////
  //  T a b l e   M o d e l
  ///////////////////////////

  /**
   *  Table model for the files to import and their actions
   */

  private class ActionTableModel
    extends AbstractTableModel
  {
    ///////////////////////////////////
    //  P r i v a t e   F i e l d s
    ///////////////////////////////////

    private Vector columnNames = new Vector(COLUMNS);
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
    }   // ActionTableModel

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
      // Reads row 0, so it needs at least one row: FILENAME yields JLabel and ACTION yields
      // String.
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
      // Every action cell is editable. The file name column never is.
      return (col == ACTION);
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
      for (int i = 0; i < rows.length; i++)
      {
        // Indices shift down after each removal, so they must be given in descending order.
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
      // Same JLabel wrapping as the export dialog. MyConnectionTableRenderer unpacks it.
      rowData[FILENAME] = new JLabel(filespec, floppyIcon, SwingConstants.LEFT);
      rowData[ACTION] = action;

      vFiles.addElement(filespec);
      data.addElement(rowData);
      int size = vFiles.size();
      fireTableRowsInserted(size - 1, size - 1);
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
      JLabel label = (JLabel) value;
      setIcon(     label.getIcon() );
      setText(     label.getText() );
      // Unlike the export dialog renderer, this one follows selection: a selected cell gets the
      // selection background with white text.
      if (table.isCellSelected(row, column)) {
        setBackground(table.getSelectionBackground());
        setForeground(Color.white);
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }
      return this;
    } 

  }   // MyConnectionTableRenderer

}   // AIEFilesToImportDialog
