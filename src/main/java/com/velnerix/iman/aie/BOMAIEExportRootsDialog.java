package com.velnerix.iman.aie;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * BOMAIEExportRootsDialog - This dialog is used to specify the requested mode of export for each
 * dataset selected for export.
 */

public class BOMAIEExportRootsDialog extends AbstractAIFDialog {

  // The parent frame
  private Frame parent=null;

  // Registry file stuff 
  private Registry appReg;
  private String titleText=null;
  private String datasetNameText=null;
  private String itemRevText=null;
  private String toolText=null;
  private String actionText=null;
  private String commentsText=null;
  private String addText=null;
  private String resendText=null;
  private String refreshText=null;
  private String exportText=null;
  private String exportCOText=null;
  private String skipText=null;
  private String noGoodToolsText=null;
  private String noToolsAtAllText=null;
  private String readOnlyText=null;
  private String checkedOutText=null;
  private String checkedOutInConnText=null;
  private String noNamedRefsFoundText=null;
  private String commentsFieldText=null;
  private String changeText=null;
  private String checkOutText=null;
  private String BOMViewText=null;
  private String connectionNameText=null;
  private int[] action=null;
  private String interactiveLabel=null;
  private ImageIcon openConnectionIcon=null;
  
  // Dataset components selected for export.
  private IMANComponentDataset[] datasetComponents=null;
  
  // If a dataset can be exported using one of several tools, once the action is known, it then becomes 
  // necessary to show the registered tools (i.e. tools thru which the specified action can be performed 
  // successfully on the dataset) to allow the user to choose the preferred tool. 
  private IMANComponentTool[] toolComponents=null;

  // Whether each dataset was created through the 'File->New->Assembly root from folders' command.
  private boolean[] assyRootFromFolderFlags=null;

  // Controls for selecting the preferred tool(s) and actions
  private JComboBox toolsComboBox;
  private JComboBox actionComboBox;
  
  // Table to show the list of datasets to export.
  private JTable datasetTable;
  
  // Text area for user to type in change notice comments.
  private JTextArea commentsArea;
  
  // Text field for user to type in a change notice identifier.
  private JTextField chgIdField;
  
  // Scroll panel for table.
  private JScrollPane datasetScrollPane;
  
  // Table model.
  private DatasetTableModel tableModel;
  
  // All registered tools that can export a given dataset.
  private ArrayList allToolComponents[]; 

  // Dialog box to request batch export specification
  private BOMAIEBatchProcessDialog batchProcessDialog;
  
  // Checkbox for zip & archive prompt
  private JCheckBox archiveButton;
  
  // Label for displaying user's batch export selection
  private JLabel timeLabel;
  
  // The selected connection to which we export. 
  private IMANComponentConnection selectedConnection=null;
  
  // The array of license related errors for selected dataset list.
  private String[] datasetLicenseErrors=null;
  
  // Item revision components associated with selected datasets.
  private IMANComponentItemRevision[] itemRevComponents=null;
  
  // The array of imanfile components to export (selected by user)
  private IMANComponentImanFile[][] imanFileComponents=null;
  
  // Change notice identifier and comments (could be null).
  private String changeID=null;
  private String comments=null;
  
  // Has OK been pushed ?
  private boolean okPushed=false;
  
  // Has the operation been cancelled ?
  private boolean operationCancelled = false;

  // Batch export info
  private boolean batchExportFlag = false;
  private boolean emailNotify = false;
  private String batchDate = null;
  private String batchTime = null;
  private String batchServer;
  private String batchUser;
  private String batchPassword;

  // Session context
  private IMANSession session = null;
  
  // Map to cache dataset type and tool name combinations. The <key,value> pair represents:
  // <(dataset type + tool name + actionCode), boolean>
  private HashMap dsToolCombinations;

  // Internationalized output table column names
  private String[] columnDisplayNames;

  // Column identifications
  private static final int REVDETAILS = 0; 
  private static final int NAME = 1; 
  private static final int TOOL = 2; 
  private static final int ACTION = 3; 
  private static final int COMMENT = 4; 
  private static final int COLUMNS = 5; 

  // Internationalized export rules
  private String[] exportData;
  
  // Export rules
  private static final int ADD = 0; 
  private static final int RESEND = 1; 
  private static final int REFRESH = 2; 
  private static final int EXPORT_CHOICES = 3; 

  // actions
  private String[] actionData;
  
  // Action identifications
  private static final int EXPORTCO = 0; 
  private static final int EXPORT = 1; 
  private static final int SKIP = 2; 
  private static final int ACTION_CHOICES = 3; 

  /**
   * BOMAIEExportRootsDialog - Constructor method.
   *
   * @param parent The parent frame.
   * @param datasetComponents A IMANComponentDataset[] object representing dataset components.
   * @param itemRevComponents A IMANComponentItemRevision[] object representing item revision components. 
   * @param assyRootFromFolderFlags Whether a dataset is assembly root from folder or not.
   * @param selectedConnection A IMANComponentConnection object representing the user selected connection for export.
   */
  public BOMAIEExportRootsDialog(Frame parent,
                                 IMANComponentDataset[] datasetComponents,
                                 IMANComponentItemRevision[] itemRevComponents,
                                 boolean[] assyRootFromFolderFlags,
                                 IMANComponentConnection selectedConnection) {
    super(parent, true);

    // Assign parent and model.
    this.parent = parent;
    this.datasetComponents = datasetComponents;
    this.itemRevComponents = itemRevComponents;
    this.assyRootFromFolderFlags = assyRootFromFolderFlags;
    this.selectedConnection = selectedConnection;
    // The session comes from the first dataset, so at least one dataset must be passed in.
    session = (IMANSession)datasetComponents[0].getSession();
    
    // Initialize registry stuff.
    initializeRegistryStuff();
    
    // Initialize dialog.
    initializeDialog();
  }

  /**
   * Initialize registry stuff.
   */
  private void initializeRegistryStuff() {

    // Get registry and the strings for this dialog and table used. 
    appReg = Registry.getRegistry(this);
    titleText = appReg.getString("exportRoots.TITLE");
    connectionNameText = appReg.getString("connectionName.TEXT");
    datasetNameText = appReg.getString("exportRootsDatasetName.TEXT");
    itemRevText = appReg.getString("exportRevDetails.TEXT");
    toolText = appReg.getString("exportRootsTool.TEXT");
    actionText = appReg.getString("exportRootsAction.TEXT");
    commentsText = appReg.getString("exportRootsComments.TEXT");
    addText = appReg.getString("exportRootsAdd.TEXT");
    resendText = appReg.getString("exportRootsResend.TEXT");
    refreshText = appReg.getString("exportRootsRefresh.TEXT");
    exportText = appReg.getString("exportRootsExport.TEXT");
    exportCOText = appReg.getString("exportRootsExportCO.TEXT");
    skipText = appReg.getString("exportRootsSkip.TEXT");
    commentsFieldText = appReg.getString("exportRootsCommentsField.TEXT");
    changeText = appReg.getString("exportRootsChange.TEXT");
    checkOutText = appReg.getString("exportRootsCheckOut.TITLE");
    noGoodToolsText = appReg.getString("noTools.TEXT");
    noToolsAtAllText = appReg.getString("noToolsAtAll.TEXT");
    readOnlyText = appReg.getString("readOnly.TEXT");
    checkedOutText = appReg.getString("checkedOut.TEXT");
    checkedOutInConnText = appReg.getString("checkedOutInConn.TEXT");
    noNamedRefsFoundText = appReg.getString("noPrimaryNamedRefFound");
    BOMViewText = appReg.getString("BOMViewsFound.TEXT");
    openConnectionIcon = appReg.getImageIcon("openConnection.ICON");
    
    interactiveLabel = appReg.getString("interactive.LABEL");

    // Internationalized column names.
    columnDisplayNames = new String[COLUMNS];
    columnDisplayNames[REVDETAILS] = itemRevText;
    columnDisplayNames[NAME] = datasetNameText;
    columnDisplayNames[TOOL] = toolText;
    columnDisplayNames[ACTION] = actionText;
    columnDisplayNames[COMMENT] = commentsText;

    // Internationalized export rules
    exportData = new String[EXPORT_CHOICES];
    exportData[ADD] = addText;
    exportData[RESEND] = resendText;
    exportData[REFRESH] = refreshText;

    // Internationalized out of date actions
    actionData = new String[ACTION_CHOICES];
    actionData[EXPORTCO] = exportCOText;
    actionData[EXPORT] = exportText;
    actionData[SKIP] = skipText;
  }
  
  /**
   * Initialize this dialog.
   */
  private void initializeDialog() {

    // Set the title of this dialog
    this.setTitle(titleText);

    // Initialize the map to cache registration info. 
    dsToolCombinations = new HashMap(datasetComponents.length*5 );

    // Create the main dialog content pane.
    JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    this.getContentPane().add(contentPanel);

    // Declare scroll pane and labels.
    JLabel cmtLabel;
    JLabel idLabel;
    JScrollPane cmtScroller;

    /**
     * Create the comments and change identifier labels and text field. Set the text
     * document properties for each text field.
     */
    JPanel cmtChgPanel = new JPanel(new VerticalLayout());
    cmtLabel = new JLabel(commentsFieldText);
    idLabel = new JLabel(changeText);
    FilterDocument commentsFilteredDocument = new FilterDocument(240, IMANSession.getServerEncodingName(session));
    commentsArea = new JTextArea(commentsFilteredDocument, "", 3, 30);
    commentsArea.setLineWrap(true);
    commentsArea.setWrapStyleWord(true);
    cmtScroller = new JScrollPane();
    cmtScroller.getViewport().add(commentsArea);

    FilterDocument changeIdFilteredDocument = new FilterDocument(10, IMANSession.getServerEncodingName(session));
    chgIdField = new JTextField(changeIdFilteredDocument, "", 10);

    // Arrange the labels & text fields nicely.
    JPanel cmtChgPanel1 = new JPanel(new PropertyLayout());
    cmtChgPanel1.add("1.1.right.top.preferred.preferred", idLabel);
    cmtChgPanel1.add("1.2.center.top.preferred.preferred", chgIdField);
    cmtChgPanel1.add("2.1.right.top.preferred.preferred", cmtLabel);
    cmtChgPanel1.add("2.2.right.top.preferred.preferred", cmtScroller);

    // Stuff all panels & labels in a layout.
    cmtChgPanel.add("top.bind", cmtChgPanel1);
    cmtChgPanel.setBorder(BorderFactory.createTitledBorder(checkOutText));
    
    /**
     * Create the archive and batch radio button & time label
     */
    JPanel batchPanel = new JPanel( new HorizontalLayout());
    batchPanel.setPreferredSize( new Dimension( 250,110 ));
    archiveButton = new JCheckBox( appReg.getString("archive.LABEL"));
    
    // Define the command button to call the batch process dialog box
    JButton exportTime = new JButton();
    String commandId = "com.velnerix.iman.commands.subscribe.subscribe";
    Registry commandRegistry = Registry.getRegistry(commandId);
    ImageIcon execIcon = commandRegistry.getImageIcon("executeTime.ICON");      
    exportTime.setIcon( execIcon);
    exportTime.setMargin(new Insets(3,3,3,3));
    
    // Turn off batch notification flag
    batchExportFlag = false;
    
    // The flag is cleared before the batch dialog opens. A failed second attempt therefore reverts
    // to interactive even after an earlier success, although the earlier batch values stay in
    // their fields.
    exportTime.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        
        // Declare the batch export process dialog 
        batchExportFlag = false;
        batchProcessDialog = new BOMAIEBatchProcessDialog(parent,session);
        if ( batchProcessDialog.succeeded()) {
          batchExportFlag = true;
          batchDate = batchProcessDialog.getDate();
          batchTime = batchProcessDialog.getTime();
          // Email notification and server credentials are copied only when the batch dialog
          // succeeds.
          emailNotify = batchProcessDialog.emailNotificationRequested();
          batchServer = batchProcessDialog.getServer();
          batchUser = batchProcessDialog.getUser();
          batchPassword = batchProcessDialog.getPassword();
          // The label shows the chosen date and time joined by a hyphen.
          timeLabel.setText( batchProcessDialog.getDate() + "-" + batchProcessDialog.getTime());
        } else {
          timeLabel.setText( interactiveLabel);
        }           
      }
    } );

    batchPanel.add("left.nobind.left.center", archiveButton);
    batchPanel.add("left.nobind.left.center", exportTime);
    // timeLabel is created after the listener above, but the listener only runs on a click. By
    // then the label exists.
    timeLabel = new JLabel( interactiveLabel);
    batchPanel.add("left.nobind.left.center", timeLabel);

    // Layout  subpanels.
    JPanel topPanel = new JPanel(new PropertyLayout(25,1,2,2,1,1));
    topPanel.add("1.2.left.center",batchPanel);
    topPanel.add("1.1.left.center",cmtChgPanel);

    
    // Initialize the column renderers. 
    DatasetColumnRenderer datasetRenderer = new DatasetColumnRenderer();
    CommentColumnRenderer commentRenderer = new CommentColumnRenderer();

    // Initialize the table with data and give it a sorter algorithm.
    tableModel = new DatasetTableModel();
    datasetTable = new JTable(tableModel);
    AIETableSorterUtil sortAdaptor = new AIETableSorterUtil(datasetTable, tableModel); 
    sortAdaptor.addMouseListenerToTableHeader(datasetTable);

    datasetTable.setPreferredScrollableViewportSize(new Dimension(700, 100));
    
    // Create the tool drop down list.  
    toolsComboBox = new JComboBox();

    // Create the send drop down list. 
    actionComboBox = new JComboBox(actionData);
    
    // Panel holding the table's scroll pane.
    JPanel datasetPane = null;

    TableColumn column = null;

    // First resize the columns themselves and handle the rendering.
    column = datasetTable.getColumnModel().getColumn(REVDETAILS); 
    column.setPreferredWidth(200); 
    column.setCellRenderer(datasetRenderer);

    column = datasetTable.getColumnModel().getColumn(NAME); 
    column.setPreferredWidth(150);
    column.setCellRenderer(datasetRenderer);

    // Set up the combobox for the TOOL column.
    column = datasetTable.getColumnModel().getColumn(TOOL); 
    column.setPreferredWidth(100);
    // The editor reuses toolsComboBox, whose items are filled per row in isCellEditable.
    column.setCellEditor(new DefaultCellEditor(toolsComboBox));

    // Set up the combobox for the ACTION column.
    column = datasetTable.getColumnModel().getColumn(ACTION); 
    column.setPreferredWidth(75);
    column.setCellEditor(new DefaultCellEditor(actionComboBox));

    column = datasetTable.getColumnModel().getColumn(COMMENT); 
    column.setPreferredWidth(250);
    column.setCellRenderer(commentRenderer);

    // Now initialize the table
    datasetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Auto-resize is off so the preferred widths set above are kept. Wider content scrolls
    // horizontally.
    datasetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // Create the scroll pane and add the table to it.
    datasetScrollPane = new JScrollPane(datasetTable);
    datasetScrollPane.setMinimumSize((new Dimension(0, 0)));

    datasetPane = new JPanel();
    datasetPane.setMinimumSize((new Dimension(0, 0)));
    datasetPane.setLayout(new BorderLayout());
    datasetPane.add(datasetScrollPane,BorderLayout.CENTER);

    // Initialize bottom panel for the buttons.
    JPanel bottomPanel = new JPanel(new ButtonLayout());
      
    // Initialize the op panel. Add the buttons to the panel with spaces between them.
    JButton okButton = new JButton(appReg.getString("ok"));
    // The mnemonic is the first character of the registry text, so that text must not be empty.
    okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // okPushed is set before any work starts. isOK also needs operationCancelled to be
          // false, so a failure or cancel further down still reports not OK.
          okPushed = true;
          comments = commentsArea.getText();
          changeID = chgIdField.getText();
          
          try 
          {
            int numDataset = datasetComponents.length;
          
            ArrayList workingDatasets = new ArrayList( numDataset);          
            ArrayList workingItemRevs = new ArrayList( numDataset);          
            ArrayList workingAssyRootFromFolderFlags = new ArrayList( numDataset);          
            ArrayList workingTools = new ArrayList( numDataset );          
            int[] allActions = new int[numDataset];
            int ruleIndex = 0;
          
            for( int i=0; i<numDataset; i++) 
            {
        
              // Pull the action code: 8 = export, 7 = export on check-out, 5 = skipped
              if ( datasetTable.getValueAt(i,ACTION).equals(exportText)) 
              {
                allActions[i] = 8;
              } else if ( datasetTable.getValueAt(i,ACTION).equals(exportCOText)) {
                allActions[i] = 7;
              } else {
                allActions[i] = 5;
              }
          
              // Pull the datasets for all non-skipped actions 
              if ( !datasetTable.getValueAt(i,ACTION).equals(skipText) ) 
              {
                // The chosen tool is matched to a registered tool by its display name, and the
                // first match wins. Only rows with a matching tool contribute a dataset, item
                // revision, flag and tool, and these are added in table order.
                for( int j=0, countJ=allToolComponents[i].size(); j<countJ; j++ )
                {
                  if ( datasetTable.getValueAt(i,TOOL).equals(allToolComponents[i].get(j).toString()))
                  {
                    workingDatasets.add( datasetComponents[i]);
                    workingItemRevs.add( itemRevComponents[i] );
                    workingAssyRootFromFolderFlags.add( new Boolean(assyRootFromFolderFlags[i]));
                    workingTools.add( allToolComponents[i].get(j));
                    break;
                  }
                }                
              }
            }
          
            // Now redefine the arrays based on the working variables
            int count = workingDatasets.size();
              
            // If no row survives, the exception is caught below. The user sees the message, and
            // the dialog closes as cancelled.
            if ( count == 0 ) {
              throw new IMANException( noToolsAtAllText);
            }
          
            // The caller's arrays are replaced by compacted copies. After OK, the getters return
            // only the exported entries, not the original selection.
            datasetComponents =new IMANComponentDataset[count];
            itemRevComponents = new IMANComponentItemRevision[count];
            assyRootFromFolderFlags = new boolean[count];
            toolComponents = new IMANComponentTool[count];
          
            workingDatasets.toArray( datasetComponents); 
            workingItemRevs.toArray( itemRevComponents);
            // toArray can only fill an object array, so the flags pass through a Boolean[] and are
            // then unboxed.
            Boolean[] tempAssyRootFromFolderFlags = new Boolean[count];
            workingAssyRootFromFolderFlags.toArray( tempAssyRootFromFolderFlags);
            for ( int flagCount=0; flagCount<count; flagCount++ ) 
            {
              assyRootFromFolderFlags[flagCount] = tempAssyRootFromFolderFlags[flagCount].booleanValue();
            }
            workingTools.toArray( toolComponents);
            action = new int[count];
          
            // Now load the action based on the higher order variables
            ruleIndex = 0;
            // Skipped rows, code 5, are dropped, and the rest keep their table order. For example,
            // codes 8, 5 and 7 become the action array 8, 7.
            for( int i=0; i<allActions.length; i++)
            {
              if ( allActions[i] != 5 )
              {
                action[ruleIndex++] = allActions[i];
              }      
            }       
        
            // Get the named ref lists from dialog
            BOMAIENamedRefsDialog namedRefsDialog = new BOMAIENamedRefsDialog(parent,selectedConnection,itemRevComponents,datasetComponents,toolComponents);
            // Cancelling the named-reference dialog clears the file list and marks the whole
            // operation cancelled.
            if (namedRefsDialog.isOK()) 
            {
              imanFileComponents = namedRefsDialog.getNamedRefsSelToExport();
            } else {
              imanFileComponents = null;
              operationCancelled = true;
            }
          } catch( Exception failure ) {
            MessageBox.post(parent,failure);
            operationCancelled = true;
          }
    
          // Hide and dispose off the dialog.
          setVisible(false);
          dispose();
        }
      }
    );

    JButton cancelButton = new JButton(appReg.getString("cancel"));
    cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          operationCancelled = true;
          setVisible(false);
          dispose();
        }
      }
    );

    // Add the buttons.
    bottomPanel.add(okButton);
    bottomPanel.add(cancelButton);

    // Get the connection name for display.
    String connectionName = new String();
    try {
      // If the name cannot be read, the error is shown and the label uses an empty name.
      connectionName = selectedConnection.getProperty("name");
    } catch( Exception iem) {
      MessageBox.post(parent,iem);
    }
    // The label is the registry prefix followed by the name in double quotes. For example, a
    // connection named Work yields the prefix plus "Work" in quotes.
    Object[] contentsConn = {connectionNameText + "\"" + connectionName + "\"" };
    JLabel stuff = new JLabel(contentsConn[0].toString(), openConnectionIcon, SwingConstants.LEFT);
    contentPanel.add("top.bind.left",stuff);
    contentPanel.add("top.bind", new Separator());

    // Arrange all panels.
    contentPanel.add("top.bind.center",topPanel);
    contentPanel.add("unbound.bind", datasetPane);

    contentPanel.add("top.bind", new Separator());
    contentPanel.add("bottom.bind.center.top",bottomPanel);

    // Pack, center and load relationships & contents.
    pack();
    centerToScreen();
    // Tools are collected once here. Later edits to the TOOL column only pick from these lists.
    loadTools();
    checkLicenses();
    loadDatasets();
    validate();

    okButton.requestFocus();

    // Show the dialog.
    setVisible(true);
  }

  /**
   * Check the licenses of the selected datasets for the selected connection.
   */
  private void checkLicenses() {

    // With no datasets there is nothing to check, and no error array is built.
    if (datasetComponents.length == 0) {
      return;
    }

    ArrayList licenseErrors = new ArrayList();
    try {
      session.getIMANAIEPersistentConnService().checkDatasetLicenses(selectedConnection, datasetComponents, licenseErrors);
        
      // Copy the results to the vector of licensing errors
      datasetLicenseErrors = new String[licenseErrors.size()];
      licenseErrors.toArray(datasetLicenseErrors);
      // The temporary list is cleared after copying, because the array now holds the results.
      licenseErrors.clear();
    } catch (IMANException iem) {
        
    }
  }

  /**
   * Refresh the table model to show data for the selected dataset.
   */
  private void loadDatasets() {

    // Show a wait cursor.
    datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    int numDataset = datasetComponents.length;
    for( int i=0; i<numDataset; i++) 
    {
      
      // Load dataset.
      tableModel.addRow(datasetComponents[i], datasetLicenseErrors[i], i);
    }
    
    // Hide the wait cursor.
    datasetScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    datasetScrollPane.validate();
    datasetScrollPane.repaint();

    datasetTable.validate();
    datasetTable.repaint();
  }

  /**
   * Collect the registered tools for each selected dataset.
   */
  private void loadTools() {
    
    IMANComponent toolsComponent[] = null;
    String datasetType = null;
    try {
      int countDs = datasetComponents.length;
      // There is one list per dataset, kept parallel to datasetComponents. A list may be empty
      // when no tool is registered.
      allToolComponents = new ArrayList[countDs];
      ArrayList registeredTools = null;

      for( int i=0; i<countDs; i++) 
      {
        toolsComponent = datasetComponents[i].getDatasetDefinitionComponent().getTools();
        datasetType = datasetComponents[i].getType();
        
        int numTools = toolsComponent.length;
        registeredTools = new ArrayList(numTools);
        allToolComponents[i] = registeredTools; 
        for (int j=0; j<numTools; j++) 
        {
          // Every dataset is filtered with the same action code from getAction. Results are shared
          // across datasets of the same type through the cache.
          if (isRegisteredCombination(datasetType,toolsComponent[j].toString(),getAction()))
          {
            registeredTools.add( toolsComponent[j]);
          }
        }        
      }
    } catch( IMANException failure ) {
          MessageBox.post( parent, failure );
          for( int i=0; i<allToolComponents.length; i++)
          {
            if (allToolComponents[i] == null)
              allToolComponents[i] = new ArrayList();
          }
    }
  }

  /**
   * Did the user request a batched export?
   *
   * @return <code>boolean</code> True if user requested a batch export.
   */
  public boolean okToBatchExport()
  { 
    // This is true only if the last batch dialog opened from this dialog succeeded.
    return batchExportFlag;
  }

  /**
   * Batch date.
   *
   * @return <code>String</code> The batch date.
   */
  public String getbatchDate()
  {
    return batchDate;
  }

  /**
   * Batch time.
   *
   * @return <code>String</code> The batch time.
   */
  public String getbatchTime()
  {
    return batchTime;
  }

  /**
   * Email notification on batch completion?.
   *
   * @return <code>boolean</code> Email notification on batch completion request.
   */
  public boolean okToemailNotify()
  { 
      return emailNotify;
  }

  /**
   * Batch server.
   *
   * @return <code>String</code> The server on which to perform the batch operation.
   */
  public String getbatchServer()
  { 
      return batchServer;
  }

  /**
   * Batch user.
   *
   * @return <code>String</code> The batch user.
   */
  public String getbatchUser()
  {
      return batchUser;
  }

  /**
   * Batch user password.
   *
   * @return <code>String</code> The batch user password.
   */
  public String getbatchPassword()
  {
      return batchPassword;
  }

  /**
   * Zip & archive requested?
   *
   * @return <code>boolean</code> True if Zip & archive requested.
   */
  public boolean isAchiveRequested() {
    // This reads the checkbox state directly, so it is valid after the dialog closes.
    return archiveButton.isSelected();
  }

  /**
   * Getter for selected connection.
   *
   * @return <code>IMANComponentConnection</code> Connection selected for export.
   */
  public IMANComponentConnection getSelectedConnection() {
    return selectedConnection;
  }

  /**
   * Getter for number of selected roots list.
   *
   * @return <code>IMANComponentDataset[]</code> Selected roots list.
   */
  public IMANComponentDataset[] getDatasets() {
    // After OK, this returns only the exported datasets, in table order.
    return datasetComponents;
  }

  /**
   * Getter for number of selected ItemRevisions list.
   *
   * @return <code>IMANComponentItemRevision[]</code> Selected ItemRevisions list.
   */
  public IMANComponentItemRevision[] getItemRevs() {
    return itemRevComponents;
  }

  /**
   * Getter for number of selected datasets associated flags, with whether a dataset can be
   * assembly root from folder or not.
   *
   * @return <code>boolean[]</code> Selected assembly root from folder container array.
   */
  public boolean[] getAssyRootFromFolderFlags() {
    return assyRootFromFolderFlags;
  }

  /**
   * Getter for the user requested roots actions list.
   *
   * @return <code>int[]</code> User requested roots actions.
   */
  public int[] getRequestedAction() {
    // The codes are 8 for export and 7 for export with check-out, one per exported dataset.
    return action;
  }

  /**
   * Getter for the export rule list.
   *
   * @return <code>int</code> Export rule.
   */
  public int getExportRule() {
    // This always returns 0, which is the ADD rule index.
    return 0;
  }
  
  /**
   * Getter for selected exporter (tool).
   *
   * @return <code>IMANComponentTool</code> Selected exporter.
   */
  public IMANComponentTool[] getTools() {
    // There is one tool per exported dataset, at the same index as getDatasets.
    return toolComponents;
  }

  /**
   * Getter for selected select named refs
   *
   * @return <code>IMANComponentImanFile[][]</code> 
   */
  public IMANComponentImanFile[][] getImanFiles() {
    // This is null when the named-reference dialog was cancelled or OK failed.
    return imanFileComponents;
  }

  /**
   * Getter for selected transaction action.
   *
   * @return <code>int</code> Selected transaction action.
   */
  public int getAction() {
    // This always returns 3. The same code is passed when registered tools and primary files are
    // looked up.
    return 3;
  }

  /**
   * Has OK been pushed ?
   */
  public boolean isOK() 
  {
    // This is true only when OK was pressed and neither the cancel button, an error nor the
    // named-reference dialog cancelled the operation.
    return okPushed && !operationCancelled;
  }

  /**
   * Returns the comments.
   */
  public String getComments() 
  {
    return comments;
  }

  /**
   * Returns the change notice id.
   *
   * @return <code>String</code> The change notice id.
   */
  public String getchangeID() 
  {
    return changeID;
  }

  /**
   * Queries the map to see whether a given dataset type and tool name combination is registered.
   *
   * @param datasetType The dataset type.
   * @param toolName The tool name.
   * @param action The action to be performed using the tool on the dataset.
   * @return <code>boolean</code> True if the dataset type and tool name combination is registered.
   * @exception <code>IMANException</code>
   */
  public boolean isRegisteredCombination(String datasetType, String toolName, int action) throws IMANException {

    // Query the cache. If not found, query the database and cache result.
    boolean isRegistered = false;

    // The key joins the type, tool name and action with no separator. For example, type "Text",
    // tool "Editor" and action 3 give "TextEditor3".
    String key = datasetType + toolName + action;
    Object cachedValue = dsToolCombinations.get(key);
    // False results are cached as well, so each combination is queried against the database at
    // most once.
    if ( cachedValue != null) {
      isRegistered = ((Boolean) cachedValue).booleanValue();
    } else {
      isRegistered = IMANComponentEncapsulation.isRegistered(session,datasetType,toolName,action);
      dsToolCombinations.put(key, new Boolean(isRegistered));
    }
    
    return isRegistered;
}

  /**
   * CommentColumnRenderer - Table column renderer for the comment column. Comments are shown
   * in a red bold font.
   */
  private class CommentColumnRenderer extends DefaultTableCellRenderer {
  
    // Get a left aligned table cell renderer.
    public CommentColumnRenderer () {
      setHorizontalAlignment(LEFT);
    }
    
    // Render the comment text for this table cell.
    public Component getTableCellRendererComponent(  JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column) {
    
      Font baseFont = getFont();
      if ( ((String) value) == null && ((String) value).equals("") ) {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        setFont(new Font(baseFont.getName(),Font.PLAIN,baseFont.getSize()));
      } else {
        setValue(value);
        setForeground(Color.red);      
        setFont(new Font(baseFont.getName(),Font.BOLD,baseFont.getSize()));
      }
      return this;
    }
  }
  
  /**
   * DatasetColumnRenderer - Table column renderer that shows the icon and text of a label,
   * using the selection colors when the cell is selected.
   */
  private class DatasetColumnRenderer extends DefaultTableCellRenderer {

    // Get a left aligned table cell renderer.
    public DatasetColumnRenderer() {
      setHorizontalAlignment(LEFT);
    }
    
    // Render a label element for this table cell.
    public Component getTableCellRendererComponent(  JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column) {

      // Set the icon.    
      JLabel label = (JLabel)value;
      // NAME and REVDETAILS cells hold JLabels built in addRow. Their icon and text are copied
      // into this renderer.
      setIcon(label.getIcon());
      
      setText(label.getText());

      if (table.isCellSelected(row, column)) {
        setBackground(table.getSelectionBackground());
        // Selected cells use the table's selection background with white text.
        setForeground(Color.white);
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }
      return this;
    }
  }

  /**
   * DatasetTableModel - A sortable table data model holding one row per dataset selected for export.
   */
  private class DatasetTableModel extends AbstractTableModel implements IAIESortableTableModel {

    // Column names.
    private Vector columnNames = new Vector(COLUMNS);

    // All dataset components selected for export.
    private Vector dsVector = new Vector();

    // Hold the table data in a simple vector.
    private Vector data = new Vector();

    /**
     * Constructor for table model.
     */
    public DatasetTableModel() {

      // Column names come from columnDisplayNames, which initializeRegistryStuff fills before the
      // model is created.
      for ( int i=0; i<COLUMNS; i++ ) {
        columnNames.addElement(columnDisplayNames[i]);
      }
    }

    /**
     * Returns the value of the cell in the table as a string.
     * @param row The row.
     * @param column The column.
     * @return The string value.
     */
    public String getTableValueAt(int row, int column) {

      Object value = null;
      String svalue = new String();
      
      // A cell is turned into text for the sorter through toString, whatever the cell holds.
      value = this.getValueAt(row,column);
      if ( value != null ) {
        svalue = value.toString();
      } else {
        // A null cell is returned as an empty string rather than null.
        svalue = "";
      }
      
      return svalue;
    }

    /**
     * Returns the row (as an object array) in the table.
     * @param row The row.
     * @return The row contents.
     */
    public Object getRow(int row) {

      // The row array is sized from the table's column count, which equals the model's COLUMNS.
      Object[] rowData = new Object[datasetTable.getColumnCount()];

      for ( int i=0, count=datasetTable.getColumnCount(); i<count; i++ ) {
        rowData[i] = this.getValueAt(row,i);
      }      
      
      return rowData;
    }

    
    /**
     * Returns the number of columns in this data table model.
     *
     * @return The number of columns.
     */
    public int getColumnCount() {
      // The column count comes from the names collected in the constructor.
      return columnNames.size();
    }

    /**
     * Returns the number of rows in this data table model.
     *
     * @return The number of rows.
     */
    public int getRowCount() {
      // The row count comes from dsVector, which always grows alongside data.
      return dsVector.size();
    }

    /**
     * Gets the column identifier by column position.
     *
     * @param column - The column position in the table.
     * @return <code>String</code>
     */
    public String getColumnName(int column) {
      // The header text is the internationalized registry string for that column.
      return (String) columnNames.elementAt(column);
    }

    /**
     * Gets the value for the specified position.
     *
     * @param row The row.
     * @param column The column.
     * @return The object in the specified cell.
     */
    public Object getValueAt(int row, int column) {

      // Pull the row array from the <code>Vector</code> and return the cell.
      Object[] rowData = (Object[])data.elementAt(row);
      // Rows are Object arrays indexed by the column constants, REVDETAILS through COMMENT.
      Object rowCol = rowData[column];
      return rowCol;
    }

    /**
     * Gets the dataset component associated with the row.
     *
     * @param row The row.
     * @return The IMANComponent associated with the row.
     */
    public IMANComponent getDatasetAt(int row) {
      // User data for a row is the dataset itself, kept in dsVector.
      return (IMANComponent)dsVector.elementAt(row);
    }

    /**
     * Gets the user data associated with this row.
     *
     * @param row The row to get user data from.
     * @return The user data.
     */
    public Object getRowUserDataAt(int row) {

      // Return the dataset for this row.
      return getDatasetAt(row);
    }

    /**
     * Returns the actual class for the column.
     *
     * @return <code>Class</code>
     */
    public Class getColumnClass(int column) {
      Class cls;
      // The class is taken from the first row's value, so each column must hold one type in every
      // row.
      Object test = getValueAt(0,column);
      cls = test.getClass();
      return cls;
    }
    
    /**
     * Returns the editing state for the cells in this column.
     *
     * @param row - The row.
     * @param column - The column.
     * @return <code>boolean</code>
     */
    public boolean isCellEditable(int row, int column) {
      
      // Only the TOOL and ACTION columns can be edited.
      if ( column==NAME || 
           column==REVDETAILS || 
           column==COMMENT ) 
      { 
        return false; 
      } else {
        if ( column==TOOL ) 
        {
          // One combo box is shared by every row of the TOOL column. JTable asks isCellEditable
          // before it starts an edit, so rebuilding the items here shows the tools of the row
          // being edited. Without this, the list would still hold the previous row's tools.
          toolsComboBox.removeAllItems();
          int allToolCount = allToolComponents[row].size();
          if ( allToolCount==0 ) 
          {
            // A row with no registered tools holds an empty TOOL cell. The single blank item keeps
            // the editor's choice equal to that cell.
            toolsComboBox.addItem("");
          } else {
            for( int i=0; i<allToolCount; i++ )
            {
              toolsComboBox.addItem(allToolComponents[row].get(i).toString());
            }
          }
        } else if ( column == ACTION ) 
        {
              
          // The available actions depend on the row's comment.
          Object comment = getValueAt(row,COMMENT);
          // The shared action combo box is rebuilt here for the same reason. The choices offered
          // narrow as the row's comment becomes more restrictive.
          actionComboBox.removeAllItems();
          
          // The comment cell is compared by text against the registry strings that addRow stores,
          // so these branches depend on those strings being distinct. A blank comment on a dataset
          // created from folders offers all three actions.
          if ( ((String) comment).equals("") &&  assyRootFromFolderFlags[row]) {
            
            // New dataset created thru assembly root from folder command, so all options are available.
            actionComboBox.addItem(exportCOText);
            actionComboBox.addItem(exportText);
            actionComboBox.addItem(skipText);
          } else if ( ((String) comment).equals("") ||  ((String) comment).equals(BOMViewText)) {
              
            // New dataset or dataset with BOM views so all options are available.
            actionComboBox.addItem(exportCOText);
            actionComboBox.addItem(exportText);
            actionComboBox.addItem(skipText);
          } else if ( ((String) comment).equals(readOnlyText) || 
                      ((String) comment).equals(checkedOutText)) {
            
            // Dataset is read-only or checked out, so only export and skip options are available.
            actionComboBox.addItem(exportText);
            actionComboBox.addItem(skipText);
          } else {
            
            // Any other problem; only skip is offered.
            actionComboBox.addItem(skipText);
          }
        }
        
        // TOOL and ACTION are always editable once their choices are filled.
        return true;
      }
    }// isCellEditable

    // Sets the value in the specified cell to the parameter <code>value</code>.
    public void setValueAt(Object value,int row, int column) {
      // The row array is changed in place. Storing it back keeps the vector entry the same object.
      Object[] rowData = (Object[])data.elementAt(row);
      rowData[column] = value;
      data.set(row, rowData);
      fireTableCellUpdated(row, column);
    }// setValueAt

    // Removes a row from the taskTable.
    public void removeRow(int row)
    {
      dsVector.removeElementAt(row);
      data.removeElementAt(row);
      fireTableRowsDeleted(row, row);
    }

    // Removes a range of rows from the taskTable.
    public void removeRows(int rows[])
    {
      // Each removal shifts later rows up by one. From four rows, removing {1, 2} removes the
      // original rows 1 and 3.
      for( int i=0; i<rows.length; i++)
      {
        removeRow(rows[i]);
      }
    }      

    // Removes all the rows from the table.
    public void removeAllRows()
    {
      // Row 0 is removed rowCount times, which empties the table whatever its size.
      for( int i=0,rowCount=getRowCount(); i< rowCount; i++)
      {
        removeRow(0);
      }
     }      

     /**
      * Adds a row to the end of the grid.
      *
      * @param rowData The data to put in the row.
      * @param dataset The dataset associated with this row.
      */
     public void addSortedRow(Object rowData, Object dataset) {

       // The dataset and row vectors grow together, so a row index addresses both.
       dsVector.addElement(dataset);
       data.addElement(rowData);
      
       int row = dsVector.size();
       fireTableRowsInserted(row - 1,row - 1);
    }

    /**
     * Place one dataset into one row at the end of the table.
     *
     * @param dataset The component to add.
     * @param licenseErrors The license check result for the dataset.
     * @param row The index of the dataset in the selected lists.
     */
    public void addRow(IMANComponent dataset, String licenseErrors, int row) 
    {

      Object[] rawData = new Object[COLUMNS];

      try 
      {
        IMANReservationService reservationService = session.getReservationService();
        dataset.refresh();
        // Properties are read in the order of attrNames: index 0 is the name and index 1 is the
        // tool used.
        String[] modelData = new String[2];
        String[] attrNames = {"object_name","tool_used"};
        modelData = dataset.getProperties(attrNames);
      
        String datasetType = new String();
        datasetType = ((IMANComponentDataset)dataset).getType();
        // The icon key is the object type plus ".ICON". For example, type "Text" looks up
        // "Text.ICON", with the generic dataset icon as fallback.
        String iconKey = new StringBuffer().append(datasetType).append(".").append("ICON").toString();
        ImageIcon icon = appReg.getImageIcon(iconKey);
        if (icon == null) {
          icon = appReg.getImageIcon("Dataset.ICON");
        }
      
        // The name cell is a JLabel so DatasetColumnRenderer can show the type icon next to the
        // text.
        rawData[NAME] = new JLabel(modelData[0].toString(),icon,SwingConstants.LEFT);

        String itemRevString = new String();
        // The revision column shows the item revision's object string at the same index as the
        // dataset.
        itemRevString = itemRevComponents[row].getProperty("object_string");
        String itemRevType = new String();
        itemRevType = itemRevComponents[row].getType();
        // The same scheme applies to item revisions, with the generic item revision icon as
        // fallback.
        String iconKey2 = new StringBuffer().append(itemRevType).append(".").append("ICON").toString();
        ImageIcon icon2 = appReg.getImageIcon(iconKey2);
        if (icon2 == null) {
          icon2 = appReg.getImageIcon("ItemRevision.ICON");
        }
        rawData[REVDETAILS] = new JLabel(itemRevString,icon2,SwingConstants.LEFT);

        String toolNameUsed = modelData[1].toString();

        // See if any comments are specified.
        if ( !licenseErrors.equals("OK") ) 
        {
          // With a license error no tool is shown, because the row cannot be exported.
          rawData[TOOL] = "";
          rawData[COMMENT] = licenseErrors;
          rawData[ACTION] = skipText;
        } else {
              
          // Load the cells.
          if (allToolComponents[row].isEmpty()) {

            // If there are no tools then export is not possible.
            rawData[TOOL] = "";
            // Without registered tools the row is skipped, and the comment explains that no usable
            // tool exists.
            rawData[COMMENT] = noGoodToolsText;
            rawData[ACTION] = skipText;
          } else {
            IMANComponentTool defaultTool = null;
            for( int i=0; i<allToolComponents[row].size(); i++)
            {
              // The loop does not break, so the last registered tool whose name equals the
              // recorded tool becomes the default.
              if ( allToolComponents[row].get(i).toString().equals(toolNameUsed)) 
              {
                defaultTool = (IMANComponentTool)allToolComponents[row].get(i);
                rawData[TOOL] = toolNameUsed;
              }
            }
            
            // If the tool used is not valid, take the first one as the selected one
            if ( rawData[TOOL] == null )
            {
              rawData[TOOL] = ((IMANComponentTool)allToolComponents[row].get(0)).toString();
              defaultTool = (IMANComponentTool)allToolComponents[row].get(0);
            }
            
            // See if there is correct named references defined
            IMANComponentImanFile namedRefList = null;
            // Action code 3 matches the value returned by getAction, which was also used to filter
            // the registered tools.
            namedRefList = IMANComponentEncapsulation.getAIEPrimaryFile((IMANComponentDataset)dataset,defaultTool,3,null);
            if (namedRefList == null) {
              // A dataset with no primary named reference for the default tool is skipped, and the
              // comment says why.
              rawData[ACTION] = skipText;
              rawData[COMMENT] = noNamedRefsFoundText;
            } else {

              // See if the dataset is reserved
              if (reservationService.isReserved(dataset) ) 
              {
                // If reserved export overwrites. If reserved and exported to the connection skip as you must be finished working with the file.
                boolean exportedToConnection = false;
                String exportDir = new String();
                exportDir = reservationService.getReservation(dataset).getProperty("export_dir_name");

                // Compare the paths by prefix match followed by a path separator.
                String connectionDir = new String();
                connectionDir = selectedConnection.getConnectionDir();
              
                // A reservation counts as inside the connection only when its export dir starts
                // with the connection dir followed by a path separator. With connection dir
                // "/x/c", "/x/c/a" matches. "/x/c2" does not match, and neither does "/x/c"
                // itself, because it has no separator after the prefix.
                if ( exportDir.startsWith(connectionDir,0) ) {
                  if ( exportDir.length() >= connectionDir.length() + 1 ) {
                    if ( exportDir.charAt(connectionDir.length()) == File.separatorChar ) 
                    {
                      exportedToConnection = true;  
                    }
                  }
                }
                
                // A dataset already exported into this same connection is skipped. A dataset
                // reserved elsewhere is exported without a new check-out, and the comment says so.
                if (exportedToConnection) 
                {
                  rawData[ACTION] = skipText;
                  rawData[COMMENT] = checkedOutInConnText;                        
                }
                
                if ( !exportedToConnection) 
                {
                  rawData[ACTION] = exportText;
                  rawData[COMMENT] = checkedOutText;
                }
              } else {
                // An unreserved, modifiable dataset defaults to export with check-out. The BOM
                // view comment appears only when the item revision has structure revisions and the
                // dataset was not created from folders.
                if (dataset.okToModify() ) {  
                  rawData[ACTION] = exportCOText;
                  if ( itemRevComponents[row].getRelatedComponents("structure_revisions").length != 0 && !assyRootFromFolderFlags[row] ){
                    rawData[COMMENT] = BOMViewText;
                  } else {
                    rawData[COMMENT] = "";
                  }  
                } else {
                  // A dataset the user may not modify can still be exported, but without a
                  // check-out.
                  rawData[ACTION] = exportText;
                  rawData[COMMENT] = readOnlyText;
                }
              }
            }
          }    
        }
      } catch( IMANException failure ) {
        System.out.println(failure);
        MessageBox.post( parent, failure );
      }
           
      // Add data to the table
      dsVector.addElement(dataset);
      // The dataset and cells are appended together, keeping dsVector and data the same length.
      data.addElement(rawData);
      
      int rec = dsVector.size();
      fireTableRowsInserted(rec - 1,rec - 1);
    }// addRow
  }
  
}
