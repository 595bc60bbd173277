package com.velnerix.iman.aie;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Asks user to indicate what files import, what actions to perform, and specifies any situations
 * which might prevent import.
 *
 */

public class BOMAIEFilesToImportDialog extends AbstractAIFDialog
{

    private Frame parent = null;
    private String titleText = null;
    private String connectionNameText = null;
    private String dummyConnectionText = null;
    private String skipText = null;
    private String importText = null;
    private String importAsText = null;
    private String importImplicitCOText = null;
    private String importOverwriteText = null;
    private String importNextRevText = null;
    private String fileNameText = null;
    private String itemIDText = null;
    private String itemREVText = null;
    private String itemNameText = null;
    private String existTypeText = null;
    private String actionText = null;
    private String retainCOText = null;
    private String commentsText = null;
    private String headerText = null;
    private String supplierText = null;
    private String batchText = null;
    private String importNewText = null;
    private String importNewLabel = null;
    private Registry appReg = null;
    private String yesText = null;
    private String noText = null;
    protected String idRevSep = "/";
    protected String revNameSep = "-";
    private String batchTip = null;
    private String workflowTip = null;
    private String autoGenerateTip = null;
    private String autoTranslateTip = null;
    private String importNewOnlyTip = null;
    private String interactiveLabel = null;
    private boolean defaultType = false;
    private IMANSession session = null;
    private ImageIcon openConnectionIcon = null;
    private ImageIcon floppyIcon = null;
    private ImageIcon floppyNewIcon = null;
    private IMANComponentConnection connectionComponent = null;
    // The user that this import is for, if for a supplier
    private String supplierUser = null;
    /**
     * All per-row arrays share one index: entry i belongs to table row i. sortColumn reorders them
     * together with the rows.
     */
    private String analErrors[] = null;
    private String fileSpecs[] = null;
    private String existItemTypes[] = null;
    private String existItemIDs[] = null;
    private String existRevIDs[] = null;
    private String existItemNames[] = null;
    private String importFileSpecs[] = null;
    private String importItemTypes[] = null;
    private String importItemIDs[] = null;
    private String importRevIDs[] = null;
    private String importItemNames[] = null;
    /**
     * One assigned-value slot per row. ImportAs and ImportNextRev restore ID, rev and name from
     * these arrays when a row switches back, so the user's entries survive changes of action.
     */
    private String asItemIDs[] = null;
    private String asRevIDs[] = null;
    private String asItemNames[] = null;
    private String datasetTypes[] = null;
    private String importRoots[] = null;
    /**
     * Null until OK, then one entry per non-skipped row.
     */
    private boolean retainCOArray[] = null;
    private boolean overwriteExistingArray[] = null;
    private boolean implicitCheckoutOKArray[] = null;
    private boolean deleteConn = true;
    private Boolean implicitCheckoutOK[] = null;
	private Boolean newFile[] = null;
    private String processName = "";
    private IMANComponentTaskTemplate processTemplate = null;
    private boolean processDatasets = false;
    private boolean autoGenerateFlag[] = null;
    private boolean batchImportFlag = false;
    private boolean emailNotify = false;

    private String batchDate = null;
    private String batchTime = null;
    private String batchServer;
    private String batchUser;
    private String batchPassword;

    private SearchPanel              sp;
    private JPanel                   assemblyTreePanel;
    private JPanel                   searchTargetPanel;    
    private SearchCriteriaPanel      scp;
    private BOMSearchResultsPanel    sRP;
    private JPanel                   searchResultPanel;    

    private JTable actionTable = null;
    private BOMImportAssemblyTree assemblyTree = null;
    private JScrollPane actionScrollPane = null;
    private ActionTableModel tableModel = null;
    private DefaultTableColumnModel tcm = null;
    private JComboBox actionComboBox = null;
    private JComboBox importTypeCombo = null;
    private JRadioButton autoGenButton = null;
    private JRadioButton autoTranslateButton = null;
    public JComboBox relProceedureComboBox = null;
    private JRadioButton itemRevButton = null;
    private JRadioButton datasetButton = null;
    private BOMAIEBatchProcessDialog batchProcessDialog = null;
    private JCheckBox importNewCheckBox = null;
    private JLabel timeLabel = null;
    private boolean okToProceed = false;
    /**
     * Stays true when the preference cannot be read.
     */
    private boolean importDataModifiable = true;
    private String columnDisplayNames[] = null;
    private boolean isGMCustom = false;

    /**
     * Indexes into each row's Object[] and into columnDisplayNames; COLUMNS is their count.
     */
    private static final int FILENAME_COL = 0;
    private static final int ITEMID_COL = 1;
    private static final int ITEMREV_COL = 2;
    private static final int ITEMNAME_COL = 3;
    private static final int EXISTTYPE_COL = 4;
    private static final int ACTION_COL = 5;
    private static final int RETAINCO_COL = 6;
    private static final int COMMENTS_COL = 7;
    private static final int COLUMNS = 8;

    private String actionComboData[] = null;

    /**
     * Indexes into actionComboData. ImplicitCO is not among them; isCellEditable adds it to the
     * combo when a row allows implicit checkout.
     */
    private static final int SKIP = 0;
    private static final int IMPORT = 1;
    private static final int IMPORTAS = 2;
    private static final int IMPORT_OVERWRITE_EXISTING = 3;
    private static final int IMPORT_NEXT_REV = 4;
    private static final int ACTION_CHOICES = 5;

	private static final String AIE_IMPORT_MASTER = "AIE_import_master";
	private static final String AIE_OVERWRITE_ITEM_TYPES = "AIE_overwrite_default_import_item_types";
	private ImageIcon ascendingIcon;
    private ImageIcon descendingIcon;

	private IMANAIEPersistentConnService persistentConnService;

    static final int ALL = 1;
    static final int ASSIGNED = 2;

    /**
     * Create a dialog for entering files and information for import into SDM
     *
     * @param parent          the parent frame
     * @param connectionComponent  the connection component
     * @param supplierUser
     * @param fileSpecs       array of strings containing fileSpecs for import
     * @param analErrors      array of Mandatory attribute errors from internal analyze
     * @param existItemTypes  array of existing item types 
     * @param existItemIDs    array of existing item ids
     * @param existRevIDs     array of existing rev ids
     * @param existItemNames  array of existing Names
     * @param importItemIDs   array of item ids for import
     * @param importItemNames array of item names for import
     * @param importRevIDs    array of rev ids for import
     * @param importItemTypes array of item types for import
     * @param datasetTypes    array of dataset name
     * @param implicitCheckoutOK Boolean array of flags for implicit checkout for each object
     * @param newFile         Boolean array to identify objects that are not existing in Imanager 
     * @param deleteConn      Boolean indicating if the connection object was newly created
     * @exception IMANException
     */
    public BOMAIEFilesToImportDialog(Frame parent, IMANComponentConnection connectionComponent, 
				     String supplierUser, String[] fileSpecs, String[] analErrors,
				     String[] datasetTypes, String[] existItemTypes, String[] existItemIDs, String[] existRevIDs,
				     String[] existItemNames, String[] importItemIDs, String[] importItemNames, 
				     String[] importRevIDs, String[] importItemTypes, String[] importRoots, Boolean[] implicitCheckoutOK, Boolean[] newFile, boolean deleteConn) throws IMANException
    {
		super(parent, true);

		this.parent = parent;
		this.connectionComponent = connectionComponent;
		this.supplierUser = supplierUser;
		this.session = this.connectionComponent.getIMANSession();
		persistentConnService = session.getIMANAIEPersistentConnService();

		this.fileSpecs = fileSpecs;
		this.existItemTypes = existItemTypes;
		this.existItemIDs = existItemIDs;
		this.existRevIDs = existRevIDs;
		this.existItemNames = existItemNames;
		// Initialize assigned ID and REV array with length equal to existItemIDs array.
		
		this.asItemIDs = new String[this.existItemIDs.length];
		this.asRevIDs = new String[this.existRevIDs.length];	    
		this.asItemNames = new String[this.existItemNames.length];

		// This aliases the input until OK replaces it with the non-skipped rows. After Cancel,
		// getImportFiles still returns the constructor's fileSpecs array.
		this.importFileSpecs = this.fileSpecs;

        this.importItemIDs = importItemIDs;
		this.importRevIDs = importRevIDs;
		this.importItemNames = importItemNames;
		this.importItemTypes = importItemTypes;
		this.datasetTypes = datasetTypes;
		this.implicitCheckoutOK = implicitCheckoutOK;
		this.newFile = newFile;

		autoGenerateFlag = new boolean[this.existItemIDs.length];
		
		for(int i = 0; i < this.existItemIDs.length; i++)
		{
			autoGenerateFlag[i] = false;
			
			// The fields hold the caller's array references, so clearing these entries also
			// changes the arrays the caller passed in. A row flagged here has its ID and rev cells
			// locked by isCellEditable.
			if(this.importItemIDs[i].equalsIgnoreCase("AutoGenerate") || this.importItemIDs[i].equalsIgnoreCase("AutoTranslate"))
			{
				// In case of AutoGenerate or AutoTranslate the item id and item rev are cleared.
				importItemIDs[i] = "";
				importRevIDs[i] = "";

				this.existItemIDs[i] = "";
				this.existRevIDs[i] = "";

				autoGenerateFlag[i] = true;
			}

			// An empty import item type is replaced by the existing item type.
			if(this.importItemTypes[i].toString().equalsIgnoreCase(""))
				this.importItemTypes[i] = existItemTypes[i];

			// Rows with import data start with that data as their assigned values. Rows without it
			// start from the existing ID and name, with an empty rev.
			if(!isImportInfoEmpty(i))        
			{
				asRevIDs[i] = importRevIDs[i].toString();
				asItemNames[i] = importItemNames[i].toString();
				asItemIDs[i] = importItemIDs[i].toString();
			}
			else
			{
				asRevIDs[i] = "";
				asItemNames[i] = this.existItemNames[i].toString();
				asItemIDs[i] = this.existItemIDs[i].toString();
			}
		}
		
		this.analErrors = analErrors;
		this.deleteConn = deleteConn;
		this.importRoots = importRoots;
		// Order matters. The import-master flag, the registry texts, the column names and
		// defaultType must all be set before initializeDialog. initializeDialog builds the table
		// model from columnDisplayNames, and loadFiles picks each row's action and type from these
		// values.
		getImportPref();
		initializeRegistryStuff();
		initializeDialog();
    }

    /**
     * Read locale-specific text and icon info from resource bundle.
     */
    private void initializeRegistryStuff()
    {
		appReg = Registry.getRegistry(this);
		titleText = appReg.getString("filesToImport.TITLE");
		connectionNameText = appReg.getString("connectionName.TEXT");
		dummyConnectionText = appReg.getString("dummyConnection.TEXT");
		skipText = appReg.getString("filesToImportSkip.TEXT");		
		importText = appReg.getString("filesToImportImport.TEXT");
		importAsText = appReg.getString("filesToImportImportAs.TEXT");
		importImplicitCOText = appReg.getString("filesToImportImportImplicitCO.TEXT");
		importOverwriteText = appReg.getString("filesToImportImportOverwrite.TEXT");
		importNextRevText = appReg.getString("filesToImportImportNextRev.TEXT");		
		fileNameText = appReg.getString("filesToImportFileName.TEXT");
		itemIDText = appReg.getString("itemId");
		itemREVText = appReg.getString("rev");
		itemNameText = appReg.getString("name");
		existTypeText = appReg.getString("filesToImportExistType.TEXT");
		actionText = appReg.getString("filesToImportAction.TEXT");
		retainCOText = appReg.getString("filesToImportRetainCO.TEXT");
		commentsText = appReg.getString("filesToImportComments.TEXT");
		headerText = appReg.getString("filesToImportHeader.TEXT");
		supplierText = appReg.getString("importForSupplier.TEXT");
		yesText = appReg.getString("yes.TEXT");
		noText = appReg.getString("no.TEXT");
		openConnectionIcon = appReg.getImageIcon("openConnection.ICON");
		floppyIcon = appReg.getImageIcon("floppy.ICON");
		floppyNewIcon = appReg.getImageIcon("floppynew.ICON");
		ascendingIcon = appReg.getImageIcon("ascending.ICON",12,7);
		descendingIcon = appReg.getImageIcon("descending.ICON",12,7);
		batchText = appReg.getString("exportRootsBatchOptions.TITLE");
		importNewText = appReg.getString("importNew.TEXT");
		importNewLabel = appReg.getString("importNew.LABEL");
		batchTip = appReg.getString("batch.TIP");
		workflowTip = appReg.getString("workflow.TIP");
		autoGenerateTip = appReg.getString("autoGenerate.TIP");
		autoTranslateTip = appReg.getString("autoTranslate.TIP");
		importNewOnlyTip = appReg.getString("importNewOnly.TIP");
		interactiveLabel = appReg.getString("interactive.LABEL");

		columnDisplayNames = new String[COLUMNS];
		columnDisplayNames[FILENAME_COL] = fileNameText;
		columnDisplayNames[ITEMID_COL] = itemIDText;
		columnDisplayNames[ITEMREV_COL] = itemREVText;
		columnDisplayNames[ITEMNAME_COL] = itemNameText;
		columnDisplayNames[EXISTTYPE_COL] = existTypeText;
		columnDisplayNames[ACTION_COL] = actionText;
		columnDisplayNames[RETAINCO_COL] = retainCOText;
		columnDisplayNames[COMMENTS_COL] = commentsText;

		actionComboData = new String[ACTION_CHOICES];
		actionComboData[SKIP] = skipText;
		actionComboData[IMPORT] = importText;
		actionComboData[IMPORTAS] = importAsText;
		actionComboData[IMPORT_OVERWRITE_EXISTING] = importOverwriteText;
		actionComboData[IMPORT_NEXT_REV] = importNextRevText;

		try 
		{
			// The preference counts as true when its value matches any string in this list. If
			// reading fails, defaultType stays false and only the first supported item type is
			// offered per row.
			defaultType = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all, AIE_OVERWRITE_ITEM_TYPES,
				new String[] {"1", "true", "t", "yes", "y", "on", "TRUE", "T", "YES", "Y", "ON"});
		}
		catch (IMANException ex)
		{
			MessageBox.post(parent, ex);
		}
    }

    /**
     * Builds the import and search tabs and shows the dialog.
     */
    private void initializeDialog()
    {		
		setTitle(titleText);
		
		JPanel pany = new JPanel(new BorderLayout());

		JTabbedPane tabbedPane = new JTabbedPane();
		assemblyTreePanel = new JPanel (new BorderLayout());
		searchTargetPanel = new JPanel (new BorderLayout());
		searchResultPanel = new JPanel (new BorderLayout());

		// SplitPane for "Import Files" tab.
		JScrollPane scrollPane = new JScrollPane(assemblyTreePanel);
		JSplitPane importTabSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
						scrollPane, pany);						
		importTabSplitPane.setDividerLocation(200);

		// SplitPane for "Search for Files" tab.
		JSplitPane searchTabSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
						searchTargetPanel, searchResultPanel);
		searchTabSplitPane.setDividerLocation(240);

		// Added tab panels
		tabbedPane.addTab(appReg.getString("importPanel.TITLE"), importTabSplitPane);
		tabbedPane.addTab(appReg.getString("searchPanel.TITLE"), searchTabSplitPane);
		
		getContentPane().add(tabbedPane);
		
		relProceedureComboBox = new JComboBox();
		relProceedureComboBox.setToolTipText(workflowTip);
		relProceedureComboBox.setPreferredSize(new Dimension(100,20));
		relProceedureComboBox.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Choosing any non-empty entry sets Retain CO to No on every row, whatever the
				// row's action, Skip rows included.
				String selectedRelationship = (String)relProceedureComboBox.getSelectedItem();
				
				if(!selectedRelationship.equalsIgnoreCase(""))
				{
					for(int j = 0; j<fileSpecs.length;j++)
					{
						actionTable.setValueAt(noText, j, RETAINCO_COL);
					}
				}
			}
		}); 		

		MLabel headerLabl = new MLabel(headerText);
		actionComboBox = new JComboBox(actionComboData);
		importTypeCombo = new JComboBox();

		String actionComboDataColL[] = new String[2];

		actionComboDataColL[0] = yesText;
		actionComboDataColL[1] = noText;

		JComboBox retainCOColComboBox = new JComboBox(actionComboDataColL);
		MyConnectionTableRenderer connectionRenderer = new MyConnectionTableRenderer();
		InputCellRenderer inputRenderer = new InputCellRenderer();
		CommentColumnRenderer commentRenderer = new CommentColumnRenderer();
		tableModel = new ActionTableModel();
		actionTable = new JTable(tableModel);
		tcm = (DefaultTableColumnModel)actionTable.getColumnModel();
		actionTable.setPreferredScrollableViewportSize (new Dimension (800,200));
		actionTable.setMinimumSize (new Dimension (0,200));

		// Adding List selection listener for action table.
		actionTable.getSelectionModel().addListSelectionListener (new ListSelectionListener ()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				// Intermediate events are ignored while a drag selection is still changing.
				if(event.getValueIsAdjusting())
					return;

				if (actionTable.getSelectedRowCount() >1)
				{
					for (int i=0; i<actionTable.getSelectedRowCount();i++)
					{	
						// With skipText, updateImportFields leaves the ID, rev, name and type
						// cells alone. It only resets the Retain CO cell from the row's current
						// action.
						updateImportFields(skipText, i);
					}
				}
				else
				{
					int row = actionTable.getSelectedRow();
					// A single selected row reloads its cells from the values kept for its current
					// action.
					if(row > -1)
						showImportDetails(row);
				}
			}
		});
		
		// Connection name column setup
		TableColumn connectionColumn = actionTable.getColumnModel().getColumn (FILENAME_COL);
		// The file name header becomes a button so sortColumn can show the sort icon on it.
		setColumnRenderer (connectionColumn);
		connectionColumn.setPreferredWidth(230);
		connectionColumn.setCellRenderer (connectionRenderer);

		// ItemID column
		TableColumn itemIDColumn = actionTable.getColumnModel().getColumn (ITEMID_COL);
		itemIDColumn.setPreferredWidth(60);
		itemIDColumn.setCellRenderer (inputRenderer);
		
		// ItemREV column
		TableColumn itemREVColumn = actionTable.getColumnModel().getColumn (ITEMREV_COL);
		itemREVColumn.setPreferredWidth(40);
		itemREVColumn.setCellRenderer (inputRenderer);
		
		// ItemName column
		TableColumn itemNameColumn = actionTable.getColumnModel().getColumn (ITEMNAME_COL);
		itemNameColumn.setPreferredWidth(120);
		itemNameColumn.setCellRenderer (inputRenderer);

		// Existing ItemType column
		TableColumn existTypeColumn = actionTable.getColumnModel().getColumn (EXISTTYPE_COL);
		existTypeColumn.setPreferredWidth(75);
		existTypeColumn.setCellEditor (new DefaultCellEditor (importTypeCombo));
		existTypeColumn.setCellRenderer (inputRenderer) ;

		// Action column
		TableColumn actionColumn = actionTable.getColumnModel().getColumn (ACTION_COL);
		actionColumn.setPreferredWidth(100);
		actionColumn.setCellEditor (new DefaultCellEditor (actionComboBox));
		actionColumn.setCellRenderer (inputRenderer);

		// Retain CO column
		TableColumn retainCOColumn = actionTable.getColumnModel().getColumn (RETAINCO_COL);
		retainCOColumn.setPreferredWidth(40);
		retainCOColumn.setCellEditor (new DefaultCellEditor (retainCOColComboBox));
		retainCOColumn.setCellRenderer (inputRenderer);       

		// Comments column
		TableColumn commentsColumn = actionTable.getColumnModel().getColumn (COMMENTS_COL);
		commentsColumn.setPreferredWidth(200);
		commentsColumn.setCellRenderer (commentRenderer);
		addMouseListenerToTableHeader();
		addMouseListenerToTable();

		// Columns keep their preferred widths, and the scroll pane scrolls horizontally instead of
		// squeezing them.
		actionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		actionScrollPane = new JScrollPane(actionTable);
		actionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		actionScrollPane.setMinimumSize(new Dimension(0, 200));
		
		JPanel batchPane = new JPanel (new HorizontalLayout());
		
		JPanel autoImportOptionsPanel = new JPanel (new VerticalLayout());
		autoImportOptionsPanel.setPreferredSize(new Dimension(150, 75));
		autoImportOptionsPanel.setBorder(BorderFactory.createTitledBorder(appReg.getString("missingImportInfo.TEXT")));
		ButtonGroup autoImportGroup  = new ButtonGroup();
		autoGenButton = new JRadioButton (appReg.getString("autoGen.LABEL"));
		autoGenButton.setToolTipText(autoGenerateTip);
		autoGenButton.setSelected(true);
		autoTranslateButton = new JRadioButton (appReg.getString("autoTranslate.LABEL"));
		autoTranslateButton.setToolTipText(autoTranslateTip);

		autoImportGroup.add (autoGenButton);
		autoImportGroup.add (autoTranslateButton);

		autoImportOptionsPanel.add("left.nobind.left.center", autoGenButton);
		autoImportOptionsPanel.add("left.nobind.left.center", autoTranslateButton);

		JPanel processOptionsPanel = new JPanel (new PropertyLayout());
		processOptionsPanel.setPreferredSize(new Dimension(400, 75));
		processOptionsPanel.setBorder(BorderFactory.createTitledBorder(appReg.getString("processOptions.TEXT")));

		datasetButton = new JRadioButton ("");
		JLabel datasetIcon = new JLabel ();
		Registry myRegistry = Registry.getRegistry ("com.velnerix.iman.common.common");
		datasetIcon.setIcon (myRegistry.getImageIcon ("Dataset.ICON"));
		datasetButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed(ActionEvent event)
			{
				populateProcessBox();
			}
		});

		itemRevButton = new JRadioButton ("");
		JLabel itemRevIcon = new JLabel ();
		itemRevIcon.setIcon (myRegistry.getImageIcon ("ItemRevision.ICON"));
		itemRevButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed(ActionEvent event)
			{
				populateProcessBox();
			}
		});

		itemRevButton.setSelected (true);
		ButtonGroup processObjectsButtons = new ButtonGroup();
		processObjectsButtons.add (itemRevButton);
		processObjectsButtons.add (datasetButton);

		populateProcessBox();

		JPanel batchOptionsPanel = new JPanel (new HorizontalLayout());
		batchOptionsPanel.setPreferredSize(new Dimension(175, 75));
		batchOptionsPanel.setBorder(BorderFactory.createTitledBorder(batchText));
		
		JButton myExecuteTime = new JButton ();
		Registry subRegistry = Registry.getRegistry ("com.velnerix.iman.commands.subscribe.subscribe");
		myExecuteTime.setIcon (subRegistry.getImageIcon ("executeTime.ICON"));
		myExecuteTime.setToolTipText(batchTip);
		myExecuteTime.setMargin(new Insets (3, 3, 3, 3));
		myExecuteTime.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event)
			{
				// The flag is cleared first, so a batch dialog that does not succeed returns the
				// import to interactive mode. Earlier batch date, time and login values stay in
				// their fields, but okToBatchImport reports false.
				batchImportFlag = false;
				batchProcessDialog = new BOMAIEBatchProcessDialog (parent, session);
				if (batchProcessDialog.succeeded())
				{
					batchImportFlag = true;
					batchDate = batchProcessDialog.getDate();
					batchTime = batchProcessDialog.getTime();
					emailNotify = batchProcessDialog.emailNotificationRequested();
					batchServer = batchProcessDialog.getServer();
					batchUser = batchProcessDialog.getUser();
					batchPassword = batchProcessDialog.getPassword();
					timeLabel.setText(batchProcessDialog.getDate() + " " + batchProcessDialog.getTime());
				}
				else
				{
					timeLabel.setText(interactiveLabel);
				}
			}
		});

		timeLabel = new JLabel(interactiveLabel);
		batchOptionsPanel.add ("left.nobind.left.center", myExecuteTime);
		batchOptionsPanel.add ("left.nobind.left.center", timeLabel);
		// Both radio buttons share one group, so this makes AutoTranslate the initial choice and
		// deselects AutoGenerate, which was selected above.
		autoTranslateButton.setSelected(true);

		JPanel importNewOptionsPanel = new JPanel(new HorizontalLayout());
		importNewOptionsPanel.setPreferredSize(new Dimension(175, 75));
		importNewOptionsPanel.setBorder(BorderFactory.createTitledBorder(importNewText));

		importNewCheckBox = new JCheckBox(importNewLabel);
		importNewCheckBox.setToolTipText(importNewOnlyTip);
		importNewCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Every row is rebuilt from the per-row arrays, because addRow picks Skip for
				// existing files while the box is checked. Cell edits that were never copied into
				// those arrays are replaced.
				reloadFiles();
			}
		});

		importNewOptionsPanel.add("left.bind.left.center",importNewCheckBox);
		batchPane.add ("left.bind.left.center", autoImportOptionsPanel);
		batchPane.add ("left.bind.left.center", importNewOptionsPanel);
		batchPane.add ("left.bind.left.center", batchOptionsPanel);

		String connName = dummyConnectionText;
		try
		{
			// If the name cannot be read, the label keeps the dummy connection text.
			connName = connectionComponent.getProperty("name");
		}
		catch (Exception ex)
		{
			MessageBox.post(parent, ex);
		}

		JLabel connectionLabel = new JLabel (connectionNameText+"\"" + connName +"\"",
					 openConnectionIcon, JLabel.LEFT);
	

		JPanel buttonPane = new JPanel(new ButtonLayout());
		JButton okButton = new JButton(appReg.getString("ok"));
		
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Call EndImportOperation
				try
				{
					// endImportOperation runs first. If it fails, the failure is only reported and
					// the rows are still collected.
					persistentConnService.endImportOperation(connectionComponent);
				}
				catch(IMANException imanex)
				{
					MessageBox.post(imanex);
				}
					
				
				// Only rows whose action is not Skip are kept, so the result arrays are compacted
				// and their index no longer equals the table row. Example: three rows with row 1
				// skipped give arrays of length 2, whose entry 1 is table row 2.
				int rowCnt = tableModel.getRowCount();
				
				// Allocate arrays
				List tmpActions = new ArrayList(rowCnt);
				List tmpFileSpecs = new ArrayList(rowCnt);
				List tmpItemTypes = new ArrayList(rowCnt);
				List tmpItemIDs = new ArrayList(rowCnt);
				List tmpRevIDs = new ArrayList(rowCnt);
				List tmpItemNames = new ArrayList(rowCnt);
				List tmpRetainCO = new ArrayList(rowCnt);
				List tmpImplicitCheckoutOKs = new ArrayList(rowCnt);

				// On ImportAs and ImportNextRev rows, an empty ID or rev cell is sent as the text
				// AutoGenerate or AutoTranslate, depending on which radio button is selected.
				String autoCase = "AutoGenerate";
				if(autoTranslateButton.isSelected())
					autoCase = "AutoTranslate"; 

				for (int row = 0; row < rowCnt; row++)
				{
					// Retrieve values for this row
					String action = (String)actionTable.getValueAt (row, ACTION_COL);
					
					if (!action.equals(skipText))
					{
						// Save action for this row
						tmpActions.add(action);
						
						if (action.equals(importAsText) || action.equals(importNextRevText))
						{
							tmpItemTypes.add (actionTable.getValueAt (row, EXISTTYPE_COL));
							if(actionTable.getValueAt (row, ITEMID_COL).toString() != "" && actionTable.getValueAt (row, ITEMID_COL).toString().length() > 0)
							{
								tmpItemIDs.add (actionTable.getValueAt (row, ITEMID_COL));
								importItemIDs[row] = (String)actionTable.getValueAt (row, ITEMID_COL);
							}
							else
							{
								// In case of renaming the AutoGenerate or AutoTranslate item id with new name.
								tmpItemIDs.add (autoCase);
							}

							if(actionTable.getValueAt (row, ITEMREV_COL).toString() != "" && actionTable.getValueAt (row, ITEMREV_COL).toString().length() > 0)
							{
								tmpRevIDs.add (actionTable.getValueAt (row, ITEMREV_COL).toString());
							}                             
							else
							{
								// In case of renaming the AutoGenerate or AutoTranslate item id with new name.
								tmpRevIDs.add (autoCase);
							}

							if(((String)actionTable.getValueAt (row, ITEMNAME_COL)) != "" && actionTable.getValueAt (row, ITEMNAME_COL).toString().length() > 0)
							{
								tmpItemNames.add (actionTable.getValueAt (row, ITEMNAME_COL));
							}
							else
							{
								// An empty name stays empty.
								tmpItemNames.add ("");
							}
						}
						else if ((action.equals(importText)) || (action.equals(importImplicitCOText)) ||
							 (action.equals(importOverwriteText)))
						{
							tmpItemTypes.add (actionTable.getValueAt (row, EXISTTYPE_COL));
							tmpItemIDs.add (actionTable.getValueAt (row, ITEMID_COL));
							tmpRevIDs.add (actionTable.getValueAt (row, ITEMREV_COL));
							tmpItemNames.add (actionTable.getValueAt (row, ITEMNAME_COL));
						}
					
						tmpFileSpecs.add (((JLabel)(actionTable.getValueAt (row, FILENAME_COL))).getText());

						tmpRetainCO.add(new Boolean(((actionTable.getValueAt (row, RETAINCO_COL))).
							 equals(yesText)));

						// implicitCheckoutOK is indexed by table row. sortColumn keeps it in table
						// order, so this lookup stays aligned after sorting.
						tmpImplicitCheckoutOKs.add(implicitCheckoutOK[row]);
					} // If skip
				} // for (int row = 0; row < rowCnt; ++row...

				// Assign data return member arrays from arrayList
				int arraySize = tmpFileSpecs.size();
				importFileSpecs = new String[arraySize];
				importItemTypes = new String[arraySize];
				importItemIDs = new String[arraySize];
				importRevIDs = new String[arraySize];
				importItemNames = new String[arraySize];
				retainCOArray = new boolean[arraySize];
				overwriteExistingArray = new boolean[arraySize];
				implicitCheckoutOKArray = new boolean[arraySize];
	    
				for (int row = 0; row < arraySize; row++)
				{
					String action = (String)tmpActions.get(row);
					importFileSpecs[row] = (String) tmpFileSpecs.get(row);
					importItemTypes[row] = (String) tmpItemTypes.get(row);
					importItemIDs[row] = (String) tmpItemIDs.get(row);
					importRevIDs[row] = (String) tmpRevIDs.get(row);
					importItemNames[row] = (String) tmpItemNames.get(row);
					retainCOArray[row] = ((Boolean) tmpRetainCO.get(row)).booleanValue();
					// Overwrite is true only for the Overwrite action. Implicit checkout is true
					// only for the ImplicitCO action on a row whose flag allows it, so Import and
					// Overwrite rows never request implicit checkout.
					overwriteExistingArray[row] = (action.equals(importOverwriteText));
					// If it is  Overwrite it should not be set as implicit
					implicitCheckoutOKArray[row] =
					(((Boolean)tmpImplicitCheckoutOKs.get(row)).booleanValue() && 
					action.equals(importImplicitCOText)); 
				} 
				
				processDatasets = datasetButton.isSelected();

				// Set before dispose so that isOK reports true once the modal dialog returns.
				okToProceed = true;
				disposeDialog();
			}
		});	

		JButton cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Cancel leaves the retain, overwrite and implicit arrays null and the import
				// arrays as they were passed in. Callers check isOK before reading them.
				okToProceed = false;
				disposeDialog();
			}
		});
		
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);

		pany.add(connectionLabel, BorderLayout.NORTH);

		JPanel southPane = new JPanel (new VerticalLayout(2,2,2,2,5));
	
		JPanel northPane = new JPanel (new VerticalLayout(2,2,2,2,5));		
		// supplierUser must not be null here. An empty string means the import is not for a
		// supplier, and the red supplier line is left out.
		if(!supplierUser.equals(""))
		{
			supplierText = supplierText.concat(" ");
			MLabel supplierLabel = new MLabel(supplierText.concat(supplierUser));
			supplierLabel.setForeground(Color.red);
			Font pnlFont = pany.getFont();
			supplierLabel.setFont(new Font(pnlFont.getName(), Font.BOLD, pnlFont.getSize()));
			
			northPane.add("top.bind.center",new Separator());		
			northPane.add("top.bind.center", supplierLabel);
		}
		
		northPane.add("top.bind.center",new Separator());		
		northPane.add("top.bind.center", headerLabl);
		northPane.add("top.bind.center",new Separator());
		
		pany.add(northPane, BorderLayout.NORTH);
		pany.add(actionScrollPane, BorderLayout.CENTER);
		southPane.add("top.bind.center", batchPane);
		southPane.add("top.bind.center",new Separator());
		southPane.add("top.bind.center", buttonPane);
		
		pany.add(southPane, BorderLayout.SOUTH);
			
		// Loads assembly tree
		loadAssemblyTree();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		if(assemblyTree != null)
		assemblyTreePanel.add(assemblyTree, BorderLayout.CENTER);						

		sp = new SearchPanel(session, (JFrame)parent, true, false, true);
    		searchTargetPanel.add (sp, BorderLayout.CENTER);
    		JPanel sPane = new JPanel (new FlowLayout());
    		JButton executionButton = new JButton ();
 		executionButton.setIcon (appReg.getImageIcon ("executionButton.ICON"));
 		JButton clearButton = new JButton();
 		clearButton.setIcon (appReg.getImageIcon("clearButton.ICON"));
 		executionButton.addActionListener (new ActionListener ()
 		{
    			public void actionPerformed (ActionEvent event)
    			{
    				scp = sp.getSearchCriteriaPanel();
    				Vector entryNames = new Vector();
    				Vector entryValues = new Vector();
     				if (scp != null)
       				{
       					scp.getEntryValues (entryNames, entryValues);
       					if (sRP != null)
       					{
       					// Results panels from earlier searches are closed and removed, so only the
       					// newest one stays in the panel.
       					Component comp[] = searchResultPanel.getComponents();
       					   for (int i=0; i<comp.length;i++)
       					   {
       					   	if (comp[i] instanceof BOMSearchResultsPanel )
       					   	{
       					   		((BOMSearchResultsPanel)comp[i]).closeSignaled();
       					   		searchResultPanel.remove(comp[i]);
       					   	}
       					   }
       					}
		   			sRP = new BOMSearchResultsPanel (parent, session, scp);
       					searchResultPanel.add(sRP, BorderLayout.CENTER);
       					sRP.revalidate();
       					sRP.repaint();
       				}
      			}
		});
 		clearButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event)
			{
			SearchCriteriaPanel availablePanel = sp.getSearchCriteriaPanel();
			if (availablePanel!=null)
			   availablePanel.clear();
			}});
   		 sPane.add (executionButton);
		 sPane.add (clearButton);
		 searchTargetPanel.add (sPane, BorderLayout.SOUTH);
		
		pack();
		centerToScreen(1.5, 1.0);
		// loadFiles needs the table model, combos, renderers and the import-new check box built
		// above.
		loadFiles();	
		validateImportActions();
		// The dialog is modal, so setVisible blocks until OK or Cancel disposes it. The
		// constructor returns only after that, when the getters hold the result.
		setVisible(true);
    }

     public void removeSearchPanel ()
    {
    	if (sp!=null)
   	   {
   	   Component comp[] = searchTargetPanel.getComponents();
   	   for (int i=0; i<comp.length;i++)
   	   	{
   	   		if (comp[i] instanceof SearchPanel )
   	   		{
   	   			((SearchPanel)comp[i]).closeSignaled();
   	   			searchTargetPanel.remove(comp[i]);
   	   		}
   	   	}
	   }
    	
    }    
    /**
     * Called when the process object selection changes; the process box is not filled.
     */
    private void populateProcessBox()
    {
    }    

    /**
     *
     * Builds the assembly tree for the import roots.
     */
      private void loadAssemblyTree()
    {
		assemblyTree = new BOMImportAssemblyTree(appReg.getString("connectionRoot.TEXT"), persistentConnService, connectionComponent);
		
		// With no roots, the tree holds only its connection root and gets no mouse listener.
		if (importRoots.length <= 0)
			return;
			
		addMouseListenerToTreeNodes();
				
		int[] processOptions = new int[importRoots.length];

		// Every root starts with no change to its BOM line.
		for (int i=0; i < importRoots.length ;i++)
			processOptions[i] = assemblyTree.AIE_DO_NOTHING_BOM_LINE;

		assemblyTree.addRoots(importRoots, processOptions);			
		// The first row is expanded so the roots are visible.
		assemblyTree.expandPath(assemblyTree.getPathForRow(0));			
	}		
	
    private void loadFiles()
	{		
		actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int count = fileSpecs.length;
		
		for(int i = 0; i < count; i++)
		{
			tableModel.addRow(fileSpecs[i], i);
		}
		actionScrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		actionScrollPane.validate();
		actionScrollPane.repaint();
		actionTable.validate();
		actionTable.repaint();
	}
	
	private void reloadFiles()
	{
		tableModel.removeAllRows();
		loadFiles();
	}
	
    private void getImportPref()
    {
		// Import data may not be modified when the AIE_import_master preference is "application"
		try 
		{
			// Any value other than "application", compared without regard to case, leaves import
			// data modifiable. If reading fails, the field keeps its default of true.
			String MasterSetting = session.getPreferenceService().getString (IMANPreferenceService.IMAN_preference_all, 
										AIE_IMPORT_MASTER);
			if(MasterSetting.equalsIgnoreCase("application"))
				importDataModifiable = false;
			else
				importDataModifiable = true;
		}
		catch (IMANException ex)
		{
			MessageBox.post(parent, ex);
		}
    }

    /**
    * Add right and left click mouse listener to assembly tree.
    */
    private void addMouseListenerToTreeNodes()
    {
		MouseAdapter mouseListener=new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				// The modifier mask must match exactly, so a click with a modifier key held does
				// nothing.
				int mods=me.getModifiers();
				// The closest path is used, so a click below the last node acts on the nearest
				// node.
				TreePath path = assemblyTree.getClosestPathForLocation(me.getX(), me.getY());
                DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode)path.getLastPathComponent();

				if (mods==InputEvent.BUTTON1_MASK)
				{
					int clickCount = me.getClickCount();
					if (clickCount == 1)
					{
					}
				}
				else if (mods == InputEvent.BUTTON3_MASK)
				{
					if(selectedTreeNode != null)
					{
						iPopupMenu pmyMenu = new iPopupMenu();
						pmyMenu.addPopupHeader (appReg.getString("TreeActions.TEXT"));

						pmyMenu.add(findInTable(pmyMenu));

						assemblyTree.setSelectionPath(assemblyTree.getClosestPathForLocation(me.getX(), me.getY()));
						pmyMenu.show(me.getComponent(),me.getX(), me.getY());
					}
				}
			}
		};		
		assemblyTree.addMouseListener(mouseListener);
    }		

    public JMenuItem findInTable(JPopupMenu pmyMenu)
    {
		JMenuItem findInTable = new JMenuItem (appReg.getString("FindInTable.TEXT"));
		findInTable.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event)
			{
				for (int i=0; i<tableModel.getRowCount();i++)
				{
					String nodeText = ((NodeInfo)((DefaultMutableTreeNode)assemblyTree.getSelectionPath().getLastPathComponent()).getUserObject()).getText();
					String tableStr = ((JLabel)actionTable.getModel().getValueAt(i,FILENAME_COL)).getText();

					// A table row matches when its file name ends with the node text. Example:
					// "dir/a.prt" matches "a.prt". Each match clears the selection first, so only the
					// last matching row stays selected.
					if (tableStr.endsWith(nodeText))
					{
						actionTable.getSelectionModel().clearSelection();
						actionTable.getSelectionModel().setSelectionInterval(i,i);
					}
				}
			}
		});
        return findInTable;		
   	}

    /*
     * Add right and left click mouse listener to the table.
    */
    private void addMouseListenerToTable()
    {
		MouseAdapter mouseListenerTable=new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				int mods=me.getModifiers();
				// Need to assign the proper row and col since if column is scrolled
				// we need to get the actual column
				// number and the row which is selected.
				int rowSelected = actionTable.rowAtPoint(me.getPoint());
				int colSelected = actionTable.columnAtPoint(me.getPoint());

				if (mods==InputEvent.BUTTON1_MASK)
				{
					int clickCount = me.getClickCount();
					if (clickCount == 1)
					{
					}
				}
				else if (mods == InputEvent.BUTTON3_MASK)
				{
					if(colSelected == 0)
					{
						// On the file name column display the Paste action
						iPopupMenu pmyMenu = new iPopupMenu();
						pmyMenu.addPopupHeader (appReg.getString("PropertyTablePopup.TITLE"));
					
						// Create the menu item for paste
						JMenuItem pasteFromClipboard = new JMenuItem(appReg.getString("PasteItem.TEXT"));
						pmyMenu.add(pasteFromClipboard);
						pasteFromClipboard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V , ActionEvent.CTRL_MASK));
						pasteFromClipboard.addActionListener(new ActionListener() 
						{
							public void actionPerformed(ActionEvent event) 
							{
								try 
								{
									// The clipboard contents must offer the AIF Vector flavor;
									// anything else ends in the error message posted below.
									Transferable transferred = AIFPortal.getClipboard().getContents(this);
									Vector transferredData = new Vector();
									transferredData = (Vector) transferred.getTransferData(new DataFlavor(Vector.class, "AIF Vector"));              
									// rowSelected is the row under the right-click, not the table
									// selection.
									InterfaceAIFComponent copiedComps = getClipboardContents(transferredData, rowSelected);
									// Saving the obj name
									String itemName = null;
									String itemId = null;
									String itemRev = null;
									if(copiedComps instanceof IMANComponentItem)
									{
										itemName = ((IMANComponentItem)copiedComps).getProperty("object_name");
										itemId = ((IMANComponentItem)copiedComps).getProperty("item_id"); 
										// An item carries no revision, so the rev cell is emptied.
										// A revision supplies its item's name and ID along with
										// its own rev.
										itemRev = "";
									}
									if(copiedComps instanceof IMANComponentItemRevision)
									{
										itemName = ((IMANComponentItemRevision)copiedComps).getItem().getProperty("object_name"); 
										itemId = ((IMANComponentItemRevision)copiedComps).getItem().getProperty("item_id"); 
										itemRev = ((IMANComponentItemRevision)copiedComps).getProperty("item_revision_id");
									}
								
									// For now we will only allow pasted objects to update
									// the row if its action is ImportAs or ImportNextRev, not Import
									if((actionTable.getValueAt(rowSelected, ACTION_COL) == importAsText) || (actionTable.getValueAt(rowSelected, ACTION_COL) == importNextRevText))
									{
										actionTable.setValueAt(itemName, rowSelected, ITEMNAME_COL);
										actionTable.setValueAt(itemId, rowSelected, ITEMID_COL);
										actionTable.setValueAt(itemRev, rowSelected, ITEMREV_COL);
									}
									else
									{
										// Any other action raises an error, which the catch below
										// reports.
										throw new IMANException(appReg.getString("invalidRowModification.TEXT") + ".");
									}	    

								}
								catch(UnsupportedFlavorException ufnex)
								{
									MessageBox.post(ufnex);
								}
								catch(IMANException imanex)
								{
									MessageBox.post(imanex);
								}
								catch(Exception ex)
								{
									MessageBox.post(ex);
								}
							}
						});
						pmyMenu.show(me.getComponent(),me.getX(), me.getY());
					}
				}
			}
		};		
		actionTable.addMouseListener(mouseListenerTable);
    }

   /**
    *
    * @return InterfaceAIFComponent if the object to be paste is valid one.
    * @exception IMANException
    * @param pastedComps The object Vector of copied objects from clipboard.
    * @param row the row being pasted into
    */
    private InterfaceAIFComponent getClipboardContents(Vector pastedComps, int row)throws IMANException
    {
		int pCount = pastedComps.size();
		Vector validCopyObjects = new Vector();

		// Exactly one item or item revision is accepted. More than one object, an object of
		// another kind, an item type not supported for the row's dataset type, or an empty vector
		// each raise an IMANException with a registry message.
		if(pCount > 1)
		{
			throw new IMANException(appReg.getString("tooManyPasteObjects.TEXT") + ".");
		}
		else
		{
			// For each object in the clipboard, confirm that is supported
			for(int i = 0; i< pCount; i++)
			{
				InterfaceAIFComponent pastedComp = (InterfaceAIFComponent)pastedComps.elementAt(i);
				if(pastedComp instanceof IMANComponentItem || pastedComp instanceof IMANComponentItemRevision)
				{
					IMANComponentItem objItem = new IMANComponentItem(); 
					if(pastedComp instanceof IMANComponentItem)
						objItem = (IMANComponentItem)pastedComp;
					if(pastedComp instanceof IMANComponentItemRevision)
						objItem = ((IMANComponentItemRevision)pastedComp).getItem(); 

					// Get the item type of the pasted object
					String objectType = objItem.getProperty("object_type");

					// Reject item types not supported for this row
					if (!isTypeSupported(objectType, row))
					{
						throw new IMANException(appReg.getString("typeNotSupported.TEXT"));
					}
					else
						validCopyObjects.add(pastedComp);
				}
				else
				{
					throw new IMANException(appReg.getString("invalidPasteObject.TEXT") + ". -- " + pastedComp + ".");
				}
			}
		}

		if(validCopyObjects.isEmpty())
			throw new IMANException(appReg.getString("NothingToPaste.TEXT"));

		InterfaceAIFComponent validCopyObjs[] = (InterfaceAIFComponent[])validCopyObjects.toArray(new InterfaceAIFComponent[validCopyObjects.size()]);

		return validCopyObjs[0];
    }
    
    /**
    * Add right click mouse listener to the table.
    */
    private void addMouseListenerToTableHeader()
    {
		MouseAdapter mouseListenerTable=new MouseAdapter() {
	    public void mouseClicked(MouseEvent me) {
		int mods=me.getModifiers();
		int colSelected = actionTable.columnAtPoint(me.getPoint());

		if (mods==InputEvent.BUTTON1_MASK) {
		    int clickCount = me.getClickCount();
		    if (clickCount == 1) {
			// Sort the column, ignoring clicks outside any column
			if (colSelected != -1)
				sortColumn(colSelected);
		    }
		}
		else if (mods == InputEvent.BUTTON3_MASK) {

		    if(colSelected >= ITEMID_COL && colSelected <= ITEMREV_COL)
		    {

			// On the ID and REV columns display the assign actions
			iPopupMenu pmyMenu = new iPopupMenu();
			pmyMenu.addPopupHeader (appReg.getString ("AssignPopup.TITLE"));
			pmyMenu.add (addAssignIDItem(pmyMenu));
			pmyMenu.add (addClearIDItem(pmyMenu));

			pmyMenu.show(me.getComponent(),me.getX(), me.getY());

		    } else if(colSelected == ACTION_COL) {
			// On the Action column display the import actions
			iPopupMenu pmyMenu = new iPopupMenu();
			pmyMenu.addPopupHeader (appReg.getString ("AssignPopup.TITLE"));
			pmyMenu.add (addImportActionItem(pmyMenu));
			pmyMenu.add (addImportAsActionItem(pmyMenu));
			pmyMenu.add (addSkipActionItem(pmyMenu));
			pmyMenu.show(me.getComponent(),me.getX(), me.getY());

		    }
		    else if(colSelected == RETAINCO_COL)
		    {
		    	iPopupMenu pmyMenu = new iPopupMenu();
                        pmyMenu.addPopupHeader (appReg.getString ("AssignPopup.TITLE"));
			pmyMenu.add (addAssignSurenderCOItem(pmyMenu));
			pmyMenu.add (addAssignRetainCOItem(pmyMenu));
			pmyMenu.show(me.getComponent(),me.getX(), me.getY());	
		    	    
		    }
		}
	    }
	};		

	actionTable.getTableHeader().addMouseListener(mouseListenerTable);
    }
    
   public JMenuItem addAssignSurenderCOItem(JPopupMenu pmyMenu) {
	JMenuItem assignSurenderCO = new JMenuItem (noText);
	assignSurenderCO.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			for (int i=0; i<rows.length;i++) {
			    // Skip rows keep an empty Retain CO cell.
			    if(!actionTable.getValueAt(rows[i],ACTION_COL).equals(skipText))
			         actionTable.setValueAt(noText, rows[i],RETAINCO_COL);				
			}
		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
		return assignSurenderCO;
    }

   public JMenuItem addAssignRetainCOItem(JPopupMenu pmyMenu) {
	JMenuItem assignRetainCO = new JMenuItem (yesText);
	assignRetainCO.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			for (int i=0; i<rows.length;i++) {
			    if(!actionTable.getValueAt(rows[i],ACTION_COL).equals(skipText))
			 	actionTable.setValueAt(yesText, rows[i],RETAINCO_COL);				
			}

		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
		return assignRetainCO;
    }
    
    public JMenuItem addAssignIDItem(JPopupMenu pmyMenu) {
	JMenuItem assignID = new JMenuItem (appReg.getString("AssignID-REV.TEXT"));
	assignID.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			for (int i=0; i<rows.length;i++) {
			    // Import and Skip rows keep the existing ID and rev, so only the other actions get
			    // assigned values. The cells are copied into asItemIDs and asRevIDs, so switching
			    // actions later restores them.
			    if(!actionTable.getValueAt(rows[i], ACTION_COL).toString().equalsIgnoreCase(importText) && 
				    !actionTable.getValueAt(rows[i], ACTION_COL).toString().equalsIgnoreCase(skipText))
			    {
				getAssignedIds(rows[i]);
				asItemIDs[rows[i]] = actionTable.getValueAt (rows[i], ITEMID_COL).toString();
				asRevIDs[rows[i]] = actionTable.getValueAt (rows[i], ITEMREV_COL).toString();
			    }
			}

		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
		return assignID;
    }
        
    public JMenuItem addClearIDItem(JPopupMenu pmyMenu) {
	JMenuItem clearID = new JMenuItem ("Clear ID-REV");
	clearID.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			for (int i=0; i<rows.length;i++) {
			    // The same rule as assignment applies. The stored assigned values are cleared
			    // along with the cells so they are not restored later.
			    if(!actionTable.getValueAt(rows[i], ACTION_COL).toString().equalsIgnoreCase(importText) && 
				    !actionTable.getValueAt(rows[i], ACTION_COL).toString().equalsIgnoreCase(skipText))
			    {
				actionTable.setValueAt ("", rows[i], ITEMID_COL);
				actionTable.setValueAt ("", rows[i], ITEMREV_COL);
				asItemIDs[rows[i]] = "";
				asRevIDs[rows[i]] = "";
			    }
			}
		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
		return clearID;
    }
    
     public JMenuItem addSkipActionItem(JPopupMenu pmyMenu) {
	JMenuItem assignIDs = new JMenuItem (skipText);
	assignIDs.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) { 
			    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			updateImportAction(rows, skipText);
		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
	return assignIDs;
    }
    
    public JMenuItem addImportAsActionItem(JPopupMenu pmyMenu) {
	JMenuItem assignIDs = new JMenuItem (importAsText);
	assignIDs.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			updateImportAction(rows, importAsText);
		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
	return assignIDs;
    }
    
    public JMenuItem addImportActionItem(JPopupMenu pmyMenu) {
	JMenuItem assignIDs = new JMenuItem (importText);
	assignIDs.addActionListener (new ActionListener () {
		public void actionPerformed (ActionEvent event) {

		    int rows[] = actionTable.getSelectedRows();

		    if (rows != null && rows.length != 0) {
			updateImportAction(rows, importText);
		    } else {
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		    }
		}
	    });
		
		return assignIDs;
    }
    

    /**Sort the selected column NameList.
    * @param colSelected  The selected column number.
    */
    public void sortColumn(int colSelected) {
	int col = colSelected;

	if (actionTable.getRowCount() < 0)
	    return;
	if (col > actionTable.getColumnCount())
	    return;
	// A header that already shows the ascending icon is sorted descending; otherwise it is sorted
	// ascending. So the first click on a column always sorts ascending.
	boolean ascending = true;

	if (col >= 0) {
	    // Keep track of both the model column and real column

	    Object headerValue = null;
	    try {
		headerValue = tcm.getColumn(col).getHeaderValue();
	    } catch(Exception ex) {
		// Unknown column
	    }

	    if ((headerValue != null) && (headerValue instanceof JButton)) {
		if(((JButton)headerValue).getIcon() == ascendingIcon)
		    ascending = false;
	    }

	    // The clicked view column is converted to its model index before the model sorts.
	    tableModel.sortColumn(actionTable.convertColumnIndexToModel(col), ascending);
	    int colCount = actionTable.getColumnCount();
	    // Make sure every header is a button, then set the sort icon
	    // on the sorted column and clear it on the others.
	    for (int i = 0; i < colCount; i++) 
	    {
	        try 
                {
		    headerValue = tcm.getColumn(i).getHeaderValue();
		    if (! (headerValue instanceof JButton))
		    {
                        setColumnRenderer(tcm.getColumn(i));
		    }
		    headerValue = tcm.getColumn(i).getHeaderValue();
	        } 
                catch(Exception ex) 
                {
		    ex.printStackTrace();
		    // Unknown column
	        }	    
	        if ((headerValue != null) && (headerValue instanceof JButton)) 
		{
		    // Modify the current column
		    JButton col_btn = (JButton)headerValue;

		    if(i == col)
		    {
		        col_btn.setIcon(ascending ? ascendingIcon : descendingIcon);
		    }
		    else
		    {
			col_btn.setIcon(null);
		    }
	        }
	    }

	    actionTable.getTableHeader().revalidate();
	    actionTable.getTableHeader().repaint();
	}
    }

	/**
	 * Set the renderer of columns to JComponent
	 */
	protected void setColumnRenderer ( TableColumn column )
	{
		// Set function to allow for using JComponents when dealing with column headers.
		TableCellRenderer tableCellRenderer = new TableCellRenderer()
		{
			// The header value itself is returned as the rendered component, so every header using
			// this renderer must hold a JComponent. setColumnRenderer stores a button there below.
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				return (JComponent)value;
			}
		};

		// The button text is taken from the current header value, so this must run while the
		// header is still the plain column name. sortColumn calls it only for headers that are not
		// yet buttons.
		JButton button = new JButton (column.getHeaderValue().toString());
		button.setMargin (new Insets(0, 0, 0, 0));
		button.setHorizontalTextPosition (SwingConstants.LEFT);
		column.setHeaderRenderer (tableCellRenderer);
		column.setHeaderValue (button);
	}

    /**
    * On the table cell entry, if the Action is
    * change to 'importAs' or 'importNextRev' or 'ImportNew' then load the objects again if it was
    * rename or assigned ID's from the 'Import Files' tab.
    */
    private void updateImportFields(String importType, int row)
    {
		if((importType.equals(importAsText)) || (importType.equals(importNextRevText)))
		{
			actionTable.setValueAt(asItemIDs[row], row, ITEMID_COL);
			// Next revision keeps the assigned ID and name but empties the rev.
			if(importType.equals(importNextRevText))
				actionTable.setValueAt("", row, ITEMREV_COL);
			else
			actionTable.setValueAt(asRevIDs[row], row, ITEMREV_COL);
			actionTable.setValueAt(asItemNames[row], row, ITEMNAME_COL);
		}

		if((importType.equals(importText)) || (importType.equals(importImplicitCOText)) || (importType.equals(importOverwriteText)))
		{
			// Import, ImplicitCO and Overwrite show the existing ID, rev, name and type.
			actionTable.setValueAt(existItemIDs[row], row, ITEMID_COL);
			actionTable.setValueAt(existRevIDs[row], row, ITEMREV_COL);
			actionTable.setValueAt(existItemNames[row], row, ITEMNAME_COL);
			actionTable.setValueAt(existItemTypes[row], row, EXISTTYPE_COL);
		}

		// Retain CO rule: Skip rows are empty. A new connection, or implicit checkout on an
		// existing file, forces No. Otherwise an empty cell becomes Yes, and a value the user
		// chose is kept.
		if(tableModel.getValueAt(row, ACTION_COL).equals(skipText))
			tableModel.setValueAt("", row, RETAINCO_COL);
		else if(deleteConn || (implicitCheckoutOK[row].equals(Boolean.TRUE) && newFile[row].equals(Boolean.FALSE)))
				tableModel.setValueAt(noText, row, RETAINCO_COL);
                        // An empty retain CO value defaults to yes
                        else if(!tableModel.getValueAt(row, ACTION_COL).equals(skipText)) 
				if(tableModel.getValueAt(row, RETAINCO_COL).equals(""))
					tableModel.setValueAt(yesText, row, RETAINCO_COL);
    }

    /**
    * On the table cell entry, if the Action is assigned as 'importAs'
    * or 'importNextRev' or 'ImportNew' or 'Skip' then field values to be used
    * are not same as read from connection objects and vice versa.
    */
    private void showImportDetails(int row)
    {
		// Update Importas fields
		if(actionTable.getValueAt(row, ACTION_COL).equals(importAsText))
		{
			updateImportFields(importAsText, row);
		}
		else if
			((actionTable.getValueAt(row, ACTION_COL).equals(importText)) || (actionTable.getValueAt(row, ACTION_COL).equals(importImplicitCOText)) ||
			(actionTable.getValueAt(row, ACTION_COL).equals(importOverwriteText)))
		{
			// Import, ImplicitCO and Overwrite share one layout, so all three pass importText.
			updateImportFields(importText, row);
		}
		else if(actionTable.getValueAt(row, ACTION_COL).equals(importNextRevText))
		{
			updateImportFields(importNextRevText, row);
		}
		else if(actionTable.getValueAt(row, ACTION_COL).equals(skipText))
		{
			updateImportFields(skipText, row);
		}
    }
    
    // Disables the automatic ID options when import data may not be modified, unless in custom mode.
    private void validateImportActions()
    {
	if(!importDataModifiable)
	{
		if (isGMCustom) {
			return;
	 	}

	 	// Reached only when the import-master preference forbids changes and isGMCustom is false.
	 	autoGenButton.setSelected(false);
		autoGenButton.setEnabled(false);
		autoTranslateButton.setEnabled(false);
	}
    }
   
    /**
    * Checks if Import Information is empty
    * @param row the select row
    */
    private boolean isImportInfoEmpty(int row)
    {
		// A null entry is not allowed here; only an empty string counts as empty.
		String importIDEmpty = "";
	
		// Check Import (file) information is empty
		boolean isEmpty = ((importItemIDs[row] == importIDEmpty) || (importItemIDs[row].length() == 0));
		return isEmpty;
    }

    /**
    * Checks if IMANInfo has values other than a blank string
    * @param row the select row
    */
    private boolean isImanInfoEmpty(int row)
    {
		// A null entry is not allowed here; only an empty string counts as empty.
		String itemIDEmpty = "";

		// Check Iman information exists
		boolean isEmpty = ((existItemIDs[row] == itemIDEmpty) || (existItemIDs[row].length() == 0));

		return isEmpty;
    }
    
  /**
    * Populate the Action table cells.
    * The action is assigned based on few conditions.
    * Additionally, the assigned IDs by the user from the 'Import Files' tab is verified and rename the
    * flag is updated accordingly.
    * @param rows  The selected rows
    * @param action the assigned action in the temp variable.
    */
    private void updateImportAction(int[] rows, String action)
    {
		String tmpAction = action;
		
		if (rows != null && rows.length != 0)	
		{
			for(int index = 0; index < rows.length; index++)
			{
				int row = rows[index];
				
				Object objVerifyPassComments = actionTable.getValueAt(row, COMMENTS_COL);
				// For an Import request, rows that allow implicit checkout get ImplicitCO instead.
				boolean implicitCOOk = implicitCheckoutOK[row].equals(Boolean.TRUE);
				if (implicitCOOk && action.equals(importText))
					tmpAction = importImplicitCOText;
				else
					tmpAction = action;  

				// Rows that failed verification keep their action
				if (((String)objVerifyPassComments).equals("") || (((String)objVerifyPassComments).equalsIgnoreCase("ok")))
				{
					if (!isImanInfoEmpty(row))
					{
						// Name exists use Iman info by default
						actionTable.setValueAt(tmpAction, row, ACTION_COL);
							
					}
					else
					{
						// Without Iman info only Import As or Skip are applied
						if (action.equals(importAsText) || action.equals(skipText))
							actionTable.setValueAt(tmpAction, row, ACTION_COL);
					}
				}
				
	
				// Populate item fields based on selected menu option
				if (actionTable.getValueAt(row, ACTION_COL).equals(importAsText))
				{
					// The current cells become the assigned values, and the rev is emptied so
					// ImportAs starts without a revision.
					asItemIDs[row] = (String)actionTable.getValueAt (row, ITEMID_COL);
					asRevIDs[row] = (String)actionTable.getValueAt (row, ITEMREV_COL);
					asItemNames[row] = (String)actionTable.getValueAt (row, ITEMNAME_COL);
					actionTable.setValueAt("", row, ITEMREV_COL);
				}	    
				
				// Unlike updateImportFields, this always overwrites Retain CO and ignores newFile.
				// Skip gets empty, a new connection or implicit checkout gets No, and everything
				// else gets Yes.
				if (actionTable.getValueAt(row, ACTION_COL).equals(skipText))
					actionTable.setValueAt("", row, RETAINCO_COL);
				else if(deleteConn || implicitCOOk)
					actionTable.setValueAt(noText, row, RETAINCO_COL);
				else
					actionTable.setValueAt(yesText, row, RETAINCO_COL);
			}
		} 
		else 
		{
			MessageBox.post(parent,
					appReg.getString("selectRow.TEXT"),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		}
    }
    
  /**
    * This method verifies the assigned import details with existing info
    * and update the flag
    * @param row  The select row
    */
    public boolean importDetailsChanged(int row)
    {
		boolean modifiedFlag = false;
	
		// The comparison ignores case, so ID "A100", rev "a" counts as equal to "a100", "A". Any
		// other difference in ID, rev or name counts as changed.
		if(importItemIDs[row].equalsIgnoreCase(existItemIDs[row]) && importRevIDs[row].equalsIgnoreCase(existRevIDs[row]) && importItemNames[row].equalsIgnoreCase(existItemNames[row]))
			modifiedFlag = false;
		else
			modifiedFlag = true;

		return modifiedFlag;
     }

    /**For the assigned ID's by the user from the 'Import Files' tab,
    * verify against the ImanServer and update the ID and REV properly or set an error.
    * @param row  The select row.
    */
    private void getAssignedIds(int row)
    {
		String newID = null;
		String newRev = null;
		IMANComponent imanComponent = null;
		IMANComponentItemType imanItemType = null;
		String itemID = (String)actionTable.getValueAt (row, ITEMID_COL);
		
		try
		{
			// Get the item type
			String selectedItemType = (String)actionTable.getValueAt (row, EXISTTYPE_COL);
			// The type comes from the row's type cell. If it cannot be loaded, nothing is
			// assigned.
			imanItemType = (IMANComponentItemType)session.getTypeComponent(selectedItemType);

			// If not ID was Assigned, get and assign a new one
			if((itemID.length() == 0) || (itemID.equalsIgnoreCase("AutoGenerate")))        
			{
			
				// itemID keeps its old value, so the lookup below is skipped and the rev is
				// requested with a null item.
				newID = imanItemType.getNewID();
				actionTable.setValueAt (newID, row, ITEMID_COL);
			}
		}
		catch(IMANException imanex)
		{
			MessageBox.post(parent,imanex);
			return;
		}
		
		try
		{
			// Now see if we can find this item in the datbase
			if((itemID.length() > 0) && !(itemID.equalsIgnoreCase("AutoGenerate")))        
			{
				imanComponent = imanItemType.find(itemID);
				if(imanComponent != null)
				{
					// An ID equal to the existing one skips the type check. Any other found item
					// must be of a type supported for the row; otherwise the name is left as it is
					// and no rev is assigned.
					if(!itemID.equalsIgnoreCase(existItemIDs[row]))
					{
						// Object was found in Database.  Make sure its type is supported.
						String objectType = imanComponent.getProperty("object_type");

						//	see if supported...
						if(!isTypeSupported(objectType, row))
						{
							MessageBox.post(parent, appReg.getString("typeNotSupported.TEXT"),
									appReg.getString("error.TITLE"), MessageBox.ERROR);
							return;	// Do not continue processing
						} 
					}
					actionTable.setValueAt (imanComponent.getProperty("object_name"), row, ITEMNAME_COL);
				}
			}
		}
		catch(IMANException imanex)
		{
			// Item not found; a new revision is requested without an item
			imanComponent = null;
		}
		
		try
		{
			// imanComponent is null when the ID was empty, AutoGenerate or not found, and holds
			// the found item otherwise.
			newRev = imanItemType.getNewRev((IMANComponentItem)imanComponent);
			actionTable.setValueAt (newRev, row, ITEMREV_COL);
		}
		catch(IMANException imanex)
		{
			MessageBox.post(parent,imanex);
			return;
		}		    
    }       
       
    
  /**
    * Checks if the item type is supported for the given row
    * @param objType  The item type.
    * @param row      The row.
    */
    private boolean isTypeSupported(String objType, int row)
    {
        boolean typeSupport = false;

        // Get list of item types        
        String suppItemTypes[] = getSuppItemTypes(row);
         
        // True if the item type is among the supported types
        for(int i = 0; i < suppItemTypes.length; i++)
        {
            // Item types match without regard to case.
            if(objType.equalsIgnoreCase(suppItemTypes[i]))
            {
                typeSupport = true;
                break;
            }
        } // for supItem

        return typeSupport;
    }


    /**
     * Get item types to support input datasets
     * @param row           the select row.
     * @return supItems     the item types.
     */
    private String[] getSuppItemTypes(int row)
    {
	// Given a dataset check AppDataModeDef and see which Item types can support the import file

	String datasetType = datasetTypes[row];
	String suppItems[] = null;

	try
	{
	    IMANComponentAppDataModelDefinitionType appDefType = (IMANComponentAppDataModelDefinitionType)session.getTypeComponent("AppDataModelDefinition");

	    // Rule strings for the row's dataset type, reduced to type names by parseRules.
	    String itemTypeRules[] = appDefType.askDatasettypeItemtypes(datasetType, "Specification");


	    // With no rules, or when the lookup fails, the result stays null.
	    if (itemTypeRules != null && itemTypeRules.length > 0)
	    {
		if (defaultType)
		    suppItems = parseRules(itemTypeRules);

		if (!defaultType)
		{
		    String types[] = null;
		    // When the AIE_overwrite_default_import_item_types preference is false
		    // only the first item type is offered
		    types = parseRules(itemTypeRules);

		    // Only the first parsed type is offered when the overwrite preference is false.
		    suppItems = new String[1];
		    suppItems[0] = types[0];
		}
	    }
	}
	catch(IMANException imanex)
	{
                MessageBox.post(parent,imanex);
	}

	return suppItems;
    }

    /**
     * Parse out item type names from rules of the form type:...
     */

    private String[] parseRules(String[] workflowRules)
    {
	List typeLst = new ArrayList(workflowRules.length);
	String currType = null;
	boolean allFlag = false;

	for (int i = 0; i < workflowRules.length; i++)
	{
	    // Only the text before the first ':' of each rule is kept. Example: {"Item:a",
	    // "Document:b"} gives {"Item", "Document"}. An empty rule has no token and is skipped.
	    StringTokenizer strTokens = new StringTokenizer(workflowRules[i], ":");

	    if (strTokens.countTokens() > 0)
	    {
		currType = strTokens.nextToken();
		// "*" adds nothing when explicit types are also listed. On its own, it is expanded below
		// to every type under Item.
		if (!currType.equalsIgnoreCase("*"))
		{
		    typeLst.add(currType);
		}
		else if (allFlag == false)
		{
		    allFlag = true;
		}
	    }
	}
	// If only the wildcard was given, all item types are supported.
	try
	{
	    if((typeLst.size() == 0) && (allFlag == true))
	    {
                IMANComponentType types[] = session.getTypeService().getTypes("Item");

		for(int i=0; i< types.length; i++)
		{
                    typeLst.add(types[i].getTypeName());
		}
	    } 
	}
	catch(IMANException e)
	{
	    MessageBox.post(parent,e);
	}

	// The parameter variable is reused for the result; the caller's array is not changed.
	workflowRules = new String[typeLst.size()];

	for (int i = 0; i < typeLst.size(); i++)
	{
	    workflowRules[i] = (String)typeLst.get(i);
	}

	typeLst.clear();
	typeLst = null;

	return workflowRules;
    }

    /**
     * Get array of flags for retaining CO
     *
     */

    public boolean[] getRetainCOFlags()
    {
	// Null until OK. After OK there is one entry per non-skipped row, in table order.
	return retainCOArray;	
    }

    /**
     * Get array of flags for overwriting existing data
     *
     */

    public boolean[] getOverwriteExistingFlags()
    {
	return overwriteExistingArray;	
    }

    /**
     * Get array of flags for implicit checkout
     *
     */
    public boolean[] getImplicitCheckoutFlags()
    {
	return implicitCheckoutOKArray;	
    }

    /**
     * Get currently selected process
     */

    public String getProcessName()
    {
	return processName;
    }

    /**
     * Get selected process template
     */
    public IMANComponentTaskTemplate getProcessTemplate()
    {
	return processTemplate;
    }

    /**
     * Get flag for processing datasets
     */

    public boolean getProcessDatasets()
    {
	return processDatasets;
    }

    /**
     * Get the selected import files.
     * @return importFiles   the import file names.
     */
    public String[] getImportFiles()
    {
	// Before OK this is the constructor's fileSpecs array; after OK it holds only the non-skipped
	// rows.
	return importFileSpecs;
    }

    /**
     * Get the Item types for the selected files for import.
     * @return itemTypes     the item type.
     */
    public String[] getSelectedItemTypes()
    {
	return importItemTypes;
    }

    /**
     * Get the Item IDs for the selected files for import.
     * @return itemIDs     the item id.
     */
    public String[] getSelectedItemIDs()
    {
	// Before OK this holds the constructor input, with AutoGenerate and AutoTranslate entries
	// cleared. After OK it holds only the non-skipped rows.
	return importItemIDs;
    }

    /**
     * Get the Rev IDs for the selected files for import.
     * @return revIDs     the rev id.
     */
    public String[] getSelectedRevIDs()
    {
	return importRevIDs;
    }

    /**
     * Get the Item names for the selected files for import.
     * @return names     the item names.
     */
    public String[] getSelectedItemNames()
    {
	return importItemNames;
    }

    /**
     * Return ok to proceed status
     */
    public boolean isOK()
    {
	return okToProceed;    
    }

    /**
     * Return a boolean as to whether we should do a Batch Import 
     * @return batchImportFlag   the batchImportFlag.
     */
    public boolean okToBatchImport()
    {
	return batchImportFlag;    
    }

    /**
     * Return import date
     */
    public String getbatchDate()
    {
	return batchDate;    
    }

    /**
     * Return import time
     */
    public String getbatchTime()
    {
	return batchTime;    
    }

    /**
     * Return a boolean as to whether notification is used
     */
    public boolean okToemailNotify()
    {
	return emailNotify;    
    }

    /**
     * Return Batch Server
     */
    public String getbatchServer()
    {
	return batchServer;    
    }

    /**
     * Return Batch User
     */
    public String getbatchUser()
    {
	return batchUser;    
    }

    /**
     * Return Batch Password
     */
    public String getbatchPassword()
    {
	return batchPassword;    
    }

    /**
     * Return whether only new files are to be imported
     */
    public boolean importNewFilesOnly()
    {
	// Read live from the check box, so addRow and isCellEditable see its current state.
	return importNewCheckBox.isSelected();    
    }

    /**
     *
     * Display multicolor input when row is selected else regular display.   
     * Set JLabel properties with red color text and background color. 
     */
    private class CommentColumnRenderer extends DefaultTableCellRenderer
    {
       public CommentColumnRenderer()
       {
          setHorizontalAlignment( SwingConstants.LEFT );
       }


       public Component getTableCellRendererComponent(JTable table, Object value,
                             boolean isSelected, boolean hasFocus, int row, int column)
       {
          Color bgColor = table.getBackground();
          Font currFont = getFont();
          String comment = (String)value;
          
          // An empty comment is drawn plain, with Skip rows shown gray when not selected.
          if (comment == null || comment.equals(""))
          {
	      setValue("");
	      if (table.isCellSelected(row, column))
	      {
		  setBackground(table.getSelectionBackground());
                  setForeground(Color.white);
	      }
	      else
	      {
		  bgColor = table.getBackground();
		  if(table.getValueAt(row,ACTION_COL).equals(skipText))
		      bgColor = Color.lightGray;							

		  setBackground(bgColor);
		  setForeground(table.getForeground());
	      }
              setFont (new Font (currFont.getName(), Font.PLAIN, currFont.getSize()));
          }
	  else
	  {                
	      // A non-empty comment is shown red and bold on the normal background, even when the cell
	      // is selected.
	      setValue(value);
	      setForeground(Color.red);
              setFont (new Font (currFont.getName(), Font.BOLD, currFont.getSize()));			  
	      setBackground(table.getBackground());				
	  }

          return this;
       } // end getTableCellRendererComponent
    } //end class CommentColumnRenderer

    /**
     * Display multicolor table.
     */
    private class InputCellRenderer extends DefaultTableCellRenderer
    {
	public InputCellRenderer()
	{
            setHorizontalAlignment (SwingConstants.LEFT);		
	}

	public Component getTableCellRendererComponent (JTable table,
				Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex)
	{
	    setText((String)value);
	    Color bgColor = table.getBackground();
	    Color fgColor = table.getForeground();

	    // Skip rows are shown gray in every column this renderer covers.
	    if (table.getValueAt(rowIndex,ACTION_COL).equals(skipText))
	        bgColor = Color.lightGray;
		
	    if (table.isCellSelected (rowIndex, colIndex))
	    {
                setBackground (table.getSelectionBackground());
                setForeground (Color.white);
	    }
	    else
	    {
                setBackground (bgColor);
                setForeground (fgColor);
	    }
	    return this;
	}
    }

    /**
     * Display multicolor in connection column.
     */
    private class MyConnectionTableRenderer extends DefaultTableCellRenderer
    {
        public MyConnectionTableRenderer ()
        {
            setHorizontalAlignment (SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent (JTable table,
              Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex)
        {
	    JLabel label = (JLabel)value;
	    setIcon(label.getIcon());
	    setText(label.getText());
	    Color bgColor = table.getBackground();                            
	
            if (table.getValueAt(rowIndex,ACTION_COL).equals(skipText))
	    	bgColor = Color.lightGray;
		
	    if (table.isCellSelected (rowIndex, colIndex))
	    {
                setBackground (table.getSelectionBackground());
                setForeground (Color.white);
	    }
	    else
	    {
                setBackground (bgColor);
                setForeground (table.getForeground());
	    }

            return this;
       }
    }    
   /**
    * Table model holding one row per file to import.
    */
   private class ActionTableModel extends DefaultTableModel
   {
        /**
         * The model keeps its own vector of Object[COLUMNS] rows, indexed by the column constants,
         * and overrides the DefaultTableModel accessors to use it.
         */
        private Vector columnNames = new Vector(COLUMNS);
        private Vector data = new Vector();
	private int[] indexes;
        private Vector sortingColumnData = new Vector();
        private boolean isInteger = false;
        private boolean ascending;
         
	  public ActionTableModel()
	  {
	      for (int n = 0; n < COLUMNS; n++) {
		  columnNames.addElement(columnDisplayNames[n]);
	      }
	  }

	  public int getColumnCount() 
	  {
	      return columnNames.size();
	  }

	  public int getRowCount() 
	  { 
	      if (data != null)
	      {
		  return data.size();
              }
	      return 0;
	  }

	  public String getColumnName(int column) 
	  {
	      return (String)columnNames.elementAt(column);
	  }

	  public Object getValueAt(int row, int column) 
	  { 
	      return ((Object[])data.elementAt(row))[column];
	  }

	  public Class getColumnClass(int column)
	  { 
	      //All column has values assigned.  None are empty when a new row
	      //is added so this should not be a problem.
	      return getValueAt(0, column).getClass();
	  }

	  /**
	   * JTable asks this before it starts an edit. The Action and type combo editors are shared by
	   * every row, so this method refills both combos for the row being asked about. It also
	   * copies the row's current ID, rev and name into the asItem arrays for ImportAs and
	   * ImportNextRev rows. Calling it therefore changes state; it is not a pure check.
	   */
	  public boolean isCellEditable(int row, int column)
	  { 
	      boolean canEdit = false;		

	      // If the file to import has been autoGenerated, 
	      // the ID and REV values are disabled.
	      if(autoGenerateFlag[row])
	      {
		  if((column == ITEMID_COL || column == ITEMREV_COL))
		  {
		      canEdit = false;
		      return canEdit;
		  }
	      }
				
	      if (actionTable.getValueAt(row,ACTION_COL).toString().equalsIgnoreCase(importAsText)
	         || actionTable.getValueAt(row,ACTION_COL).toString().equalsIgnoreCase(importNextRevText))
	      {
		  asItemIDs[row] = (String)actionTable.getValueAt (row, ITEMID_COL);
		  asRevIDs[row] = (String)actionTable.getValueAt (row, ITEMREV_COL);
		  asItemNames[row] = (String)actionTable.getValueAt (row, ITEMNAME_COL);
	      }			

	      // Refilled on every query because the type combo editor is shared by all rows.
	      importTypeCombo.removeAllItems();
	
	      // Update the allowed item types for this row
	      String suppItemTypes[] = getSuppItemTypes(row);

	      for(int i = 0; i <  suppItemTypes.length; i++)
		  importTypeCombo.addItem(suppItemTypes[i]);

		// Flag for floppyNEW icon
		boolean isFileNew = newFile[row].equals(Boolean.TRUE);

		if (column == ACTION_COL)	
		{
			// A comment other than empty or "ok" means verification failed. Such a row offers Skip
			// and ImportAs only when there is no supplier; for a supplier import the combo stays
			// empty and the cell is not editable.
			Object verifyComments = getValueAt(row, COMMENTS_COL);

			actionComboBox.removeAllItems();

			// With Import new only checked, existing files can only be skipped.
			if(importNewFilesOnly() && !isFileNew)
			{
				actionComboBox.addItem(skipText);
			}
			else if (!((String)verifyComments).equals("") && !((String)verifyComments).equalsIgnoreCase("ok"))
			{
				// There are Import Information errors; without a supplier the row may be skipped or imported as
				if(supplierUser == null || supplierUser.equals(""))
				{
					actionComboBox.addItem(skipText);
					actionComboBox.addItem(importAsText);
					canEdit = true;
				}
			}
			else
			{
				// With unmodifiable import data, the choices depend on which of the import info
				// and the existing info are present.
				if (!importDataModifiable)
				{
					// There are Import information, now get the status of IMAN information

					if (!isImportInfoEmpty(row) && !isImanInfoEmpty(row))
					{
						// Now, if there are differences between the Import file name and Iman
						// name, use Import As option.Otherwise, use
						// "Import" as the default

						// If there is a difference between file and Iman info
						// then ImportAs and Skip are populated.
						if (importDetailsChanged(row))
						{
							// The import information has changed, so use
							// ImportAS by default
							actionComboBox.addItem(importAsText);
							// NextRev and Overwrite are offered only for files that already exist.
							if(!isFileNew)
								actionComboBox.addItem(importNextRevText);
							actionComboBox.addItem(skipText);
							canEdit = true;
						}
						else
						{
							// if there is no difference Import and Skip are populated.
							if(implicitCheckoutOK[row].equals(Boolean.TRUE))		    
								actionComboBox.addItem(importImplicitCOText);
							else
							{
								actionComboBox.addItem(importText);
								if(!isFileNew)
									actionComboBox.addItem(importOverwriteText);
							}
							actionComboBox.addItem(skipText);
							canEdit = true;
						}
					}
					else if (isImportInfoEmpty(row) && !isImanInfoEmpty(row))
					{
						// There is no Import Information, however,the Iman Information has been assigned
						// so by default it will be populated as Import and Skip
						if(implicitCheckoutOK[row].equals(Boolean.TRUE))		    
							actionComboBox.addItem(importImplicitCOText);
						else
						{
							actionComboBox.addItem(importText);
							if(!isFileNew)
								actionComboBox.addItem(importOverwriteText);
						}
						actionComboBox.addItem(skipText);
						canEdit = true;
					}
					else if (!isImportInfoEmpty(row) && isImanInfoEmpty(row))
					{
						// There is no Iman Information, but the Import Information
						// exists, so by default it will be populated as Import As and Skip
						actionComboBox.addItem(importAsText);
						if(!isFileNew)
							actionComboBox.addItem(importNextRevText);
						actionComboBox.addItem(skipText);
						canEdit = true;
					}
					else if (isImportInfoEmpty(row) && isImanInfoEmpty(row))
					{
						// Since there is no Iman or Import file information, only Skip is offered
						actionComboBox.addItem(skipText);
					}
				}
				else // importDataModifiable is true
				{                
					if(isImanInfoEmpty(row))
					{
						// There is no Iman Information, so Import As is offered
						actionComboBox.addItem(importAsText);
						if(!isFileNew)
							actionComboBox.addItem(importNextRevText);
						actionComboBox.addItem(skipText);
						canEdit = true;
					}
					else
					{
						// ImplicitCO replaces Import when the row allows implicit checkout.
						if(implicitCheckoutOK[row].equals(Boolean.TRUE))
							actionComboBox.addItem(importImplicitCOText);
						else
							actionComboBox.addItem(importText);
						actionComboBox.addItem(importAsText);
						if(!isFileNew)
						{
							actionComboBox.addItem(importOverwriteText);
							actionComboBox.addItem(importNextRevText);
						}
						actionComboBox.addItem(skipText);
						canEdit = true;
					}
				}
			} // Else verification of Import file info succeeded.					
		}        

		//The Import info should be same for Import as.
		if(importDataModifiable)
		{
			if((getValueAt(row, ACTION_COL).equals(importAsText)) && ((column == ITEMID_COL) || (column == ITEMNAME_COL) || (column == EXISTTYPE_COL) || (column == ITEMREV_COL)))
				canEdit = true;
		}

		// Retain CO is editable only for an existing connection on a non-Skip row that either
		// cannot be implicitly checked out or is a new file. In the other cases the row rule fixes
		// it to No.
		if(!deleteConn && (column == RETAINCO_COL))
                {
		    if(!getValueAt(row, ACTION_COL).equals(skipText) && (implicitCheckoutOK[row].equals(Boolean.FALSE) || newFile[row].equals(Boolean.TRUE)))
			canEdit = true;
		}            

	      return canEdit;
	  }

	  public void setValueAt(Object aValue, int row, int column)
	  {
	      Object[] dataRow = (Object[])data.elementAt(row);
	      dataRow[column] = aValue;
	      data.set(row, dataRow);
	      // An Action change reloads the row's cells only when exactly one row is selected. Bulk
	      // changes from updateImportAction with several rows selected do not.
	      fireTableCellUpdated(row, column);

	      // To update the row whenever action column value is modifid.
	      if(column == ACTION_COL && actionTable.getSelectedRows().length == 1)
	      {
		  showImportDetails(row);
	      }
	  }
	
	  /**
	   * Removes a row from the table.
	   *
	   * @param row       number representing the displayed row
	   */
	  public void removeRow(int row)
	  {   
	      data.removeElementAt(row);
	      fireTableRowsDeleted(row, row);
	  }
	    
	  /**
	   * Removes a selected number of rows
	   */
	  public void removeRows(int rows[])
	  {
	      for(int i = 0; i < rows.length; i++)
	      {
		  removeRow(rows[i]);
	      }
	  }	
			
		
    	 /**
	  * Removes all rows from the table.
	  */
	  public void removeAllRows()
	  {
              // Rows are removed from the end so the remaining indexes stay valid.
              for(int i = (getRowCount() - 1); i >= 0; i--)
	      {
		  removeRow(i);             
	      }
	  }
    

	/**
	 * Rows are addressed by their position in the per-row arrays (existItemIDs, importItemIDs,
	 * asItemIDs, datasetTypes, newFile, implicitCheckoutOK and the rest). Those arrays are
	 * reordered with the same permutation as the rows. Vector.toArray fills the array it is given
	 * when that array is large enough, and each vector here has exactly getRowCount() elements. So
	 * the arrays are reordered in place, and callers holding them see the new order. Any new
	 * per-row array has to be reordered here too.
	 */
	public void sortColumn(int c, boolean ascending) {
	    int r = getRowCount();
	    this.ascending = ascending;
	    reallocateIndexes();
	    loadingSortingColumnData(r, c);
	    n2sort();
	    
	    Vector tempRows1 = new Vector();

	    Vector tmpExistItemIDs = new Vector();
	    Vector tmpImportItemIDs = new Vector();
	    Vector tmpExistItemRevs = new Vector();
	    Vector tmpImportItemRevs = new Vector();
	    Vector tmpImportItemTypes = new Vector();
	    Vector tmpItemTypes = new Vector();
	    Vector tmpAnalErrors = new Vector();
	    Vector tmpExistItemNames = new Vector();
	    Vector tmpImportItemNames = new Vector();
	    Vector tmpAsIDs = new Vector();
	    Vector tmpAsRevs = new Vector();
	    Vector tmpAsNames = new Vector();
	    Vector tmpDatasetTypes = new Vector();
	    Vector tmpExistItemNames1 = new Vector();
	    Vector tmpExistItemIDs1 = new Vector();
	    Vector tmpExistItemRevs1 = new Vector();
	    boolean tmpAutoGenFlags[] = new boolean[r];
	    // Selection flags are stored by new position, so reselecting index i after the rebuild
	    // follows each row to its new place.
	    boolean selectedRow[] = new boolean[r];
	    Vector tmpNewFileFlag = new Vector(); //flag to store if the file is a old file or new file
	    Vector tmpCheckoutFlag = new Vector(); //flag to store if the file can be implicit checkout
	    Vector tmpFileNames = new Vector(); //file names in sorted order
	    

	    // indexes[i] is the old row that moves to position i. Example: column values "b", "a", "c"
	    // sorted ascending give indexes {1, 0, 2}, so old row 1 becomes row 0.
	    for(int i = 0; i < r; i++) {  // get a row at a time
		tempRows1.addElement(getRow(indexes[i]));
		//Populate the list to keep track to which row is selected before sorting
		selectedRow[i] = actionTable.isRowSelected(indexes[i]);
		
		tmpExistItemIDs.add(existItemIDs[indexes[i]]);
		tmpImportItemIDs.add(importItemIDs[indexes[i]]);
		tmpExistItemRevs.add(existRevIDs[indexes[i]]);
		tmpImportItemRevs.add(importRevIDs[indexes[i]]);
		tmpImportItemTypes.add(existItemTypes[indexes[i]]);
		tmpItemTypes.add(importItemTypes[indexes[i]]);
		tmpAnalErrors.add(analErrors[indexes[i]]);
		tmpExistItemNames.add(existItemNames[indexes[i]]);
		tmpImportItemNames.add(importItemNames[indexes[i]]);
		tmpAsIDs.add(asItemIDs[indexes[i]]);
		tmpAsRevs.add(asRevIDs[indexes[i]]);
		tmpAsNames.add(asItemNames[indexes[i]]);
		tmpDatasetTypes.add(datasetTypes[indexes[i]]);
		tmpAutoGenFlags[i] = autoGenerateFlag[indexes[i]];
		tmpExistItemNames1.add(existItemNames[indexes[i]]);
		tmpExistItemIDs1.add(existItemIDs[indexes[i]]);
		tmpExistItemRevs1.add(existRevIDs[indexes[i]]);
		tmpFileNames.add(fileSpecs[indexes[i]]);
		tmpNewFileFlag.add(newFile[indexes[i]]);
		tmpCheckoutFlag.add(implicitCheckoutOK[indexes[i]]);
	    }

	    int row = getRowCount();

	    // The selection is cleared before the rows are rebuilt.
	    actionTable.clearSelection();
    
	    removeAllRows();
	    
	    for(int i = 0; i < row; i++) {
		addRow((Object[])tempRows1.elementAt(i));
		// autoGenerateFlag is copied here rather than with toArray because it is a primitive
		// array.
		autoGenerateFlag[i] = tmpAutoGenFlags[i];
	    }

	    tmpExistItemIDs.toArray(existItemIDs);
	    tmpImportItemIDs.toArray(importItemIDs);
	    tmpExistItemRevs.toArray(existRevIDs);
	    tmpImportItemRevs.toArray(importRevIDs);
	    tmpImportItemTypes.toArray(existItemTypes);
	    tmpItemTypes.toArray(importItemTypes);
	    tmpAnalErrors.toArray(analErrors);
	    tmpExistItemNames.toArray(existItemNames);
	    tmpImportItemNames.toArray(importItemNames);
	    tmpAsIDs.toArray(asItemIDs);
	    tmpAsRevs.toArray(asRevIDs);
	    tmpAsNames.toArray(asItemNames);
	    tmpDatasetTypes.toArray(datasetTypes);
	    tmpExistItemNames1.toArray(existItemNames);
	    tmpExistItemIDs1.toArray(existItemIDs);
	    tmpExistItemRevs1.toArray(existRevIDs);
	    tmpFileNames.toArray(fileSpecs);
	    tmpNewFileFlag.toArray(newFile);
	    tmpCheckoutFlag.toArray(implicitCheckoutOK);

	    //Select all the rows which are selected before sorting the tables 
	    for(int zz = 0; zz < row; zz++)
	    {
		if(selectedRow[zz])
		    actionTable.getSelectionModel().addSelectionInterval(zz,zz);
	    }

	    fireTableRowsUpdated(0, row - 1);
	}

	/**
	 * Exchange sort over indexes only; it swaps whenever compare reports the pair as out of order.
	 * Its cost grows with the square of the row count, and equal rows may change their relative
	 * order.
	 */
	public void n2sort() {
	    for (int i = 0, n = getRowCount(); i < n; i++) {
		for (int j = i + 1; j < n; j++) {
		    if (compare(indexes[i], indexes[j]) == 1) {
			swap(i, j);
		    }
		}
	    }
	}

	/////////////////////////////////////////////////////////////////
	//// Helper methods
	private void reallocateIndexes() {
	    int rowCount = getRowCount();

	    // Set up a new array of indexes with the right number of elements
	    // for the new data model.
	    indexes = new int[rowCount];

	    // Initialise with the identity mapping.
	    for (int row = 0; row < rowCount; row++)
		indexes[row] = row;
	}

	/**
	 * Returns an array of the objects in a row 
	 * @return the objects in a given row.
	 * @param row int number that represents the row.
	 */
	public Object[] getRow(int row) 
	{
	    Object rs[] = new Object[actionTable.getColumnCount()];

	    for(int index = 0; index < actionTable.getColumnCount(); index++) 
	    {
		rs[index] = getValueAt(row, index);
	    }

	    return rs;
	}

	public void swap(int i, int j) {
	    int tmp = indexes[i];
	    indexes[i] = indexes[j];
	    indexes[j] = tmp;
	}

	/**
	 * Values are stored by current row number; compare later looks them up through the original
	 * row numbers held in indexes.
	 */
	private void loadingSortingColumnData(int r, int c) {
	    sortingColumnData.removeAllElements();
	    isInteger = false;

	    for (int i = 0; i < r; i++) 
		sortingColumnData.add(getTableValueAt(i, c));

	}

	public String getTableValueAt(int row, int col) 
	{   
	    Object value = getValueAt(row,col);
	    String sValue = null;
	    if (value != null)
	    {
		sValue = value.toString();
	    }
	    else
	    {
		sValue = "";
	    }
	    return sValue;
	}
	/**
	 * Descending order negates the comparison, so one comparison serves both directions.
	 */
	private int compare(int row1, int row2) {
	    int result = compareRowsByColumn(row1, row2);
	    if (result != 0) {
		return (ascending ? result : -result);
	    }
	    return 0;
	}
	private int compareRowsByColumn(int row1, int row2) {
	    Object firstValue = sortingColumnData.elementAt(row1);
	    Object secondValue = sortingColumnData.elementAt(row2);

	    // Define null less than everything, regardless of ascending/descending
	    if (firstValue == null && secondValue == null) {
		return 0;
	    } else if (firstValue == null) {
		return -1;
	    } else if (secondValue == null) {
		return 1;
	    }

	    String first;
	    String second;
	    // Values compare as case-sensitive strings. So "B10" sorts before "B9", and uppercase
	    // letters sort before lowercase.
	    if (!isInteger) {
		first = (String)firstValue;
		second = (String) secondValue;
		// Compare the values as Strings
		int comparison = first.compareTo(second);
		if (comparison < 0) {
		    return -1;
		} else if (comparison > 0) {
		    return 1;
		} else {
		    return 0;
		}
	    } else {
		// Compare the values as Integers
		int sz1 = Integer.parseInt((String) firstValue);
		int sz2 = Integer.parseInt((String) secondValue);
		if (sz1 < sz2) {
		    return -1;
		} else if (sz1 > sz2) {
		    return 1;
		} else {
		    return 0;
		}
	    }
	}
	    
	public void addRow(Object row[])
	{
	    data.addElement(row);
	}
	    
	public void addRow(String fileName, int rowCnt) 
	{
		// Builds row rowCnt from the per-row arrays, so rowCnt must index every one of them.
		Object file[] = new Object[COLUMNS];

		// Flag for floppyNEW icon
		boolean isFileNew = newFile[rowCnt].equals(Boolean.TRUE);

		// Icon based on not found in Imanager or localImport
		if(isFileNew)
			file[0] = new JLabel(fileName, floppyNewIcon, SwingConstants.LEFT);
		else
			file[0] = new JLabel(fileName, floppyIcon, SwingConstants.LEFT);

		file[ITEMREV_COL] = importRevIDs[rowCnt];
		file[ITEMID_COL] = importItemIDs[rowCnt];
		file[ITEMNAME_COL] = importItemNames[rowCnt];

		// A new file whose import type is not supported for its dataset type gets the first
		// supported type, or an empty type when there is none. Otherwise the import type is shown.
		String suppItemTypes[] = getSuppItemTypes(rowCnt);
		if(suppItemTypes == null)
			suppItemTypes = new String[0];
		boolean result = false;

		for(int i = 0; i < suppItemTypes.length; i++)
		{
			if(importItemTypes[rowCnt].equalsIgnoreCase(suppItemTypes[i]))
				result = true;
		}

		if(isFileNew && !result)
		{
			// Use the first supported type, or empty when there is none.
			if(suppItemTypes.length > 0)
				file[EXISTTYPE_COL] = suppItemTypes[0];
			else
				file[EXISTTYPE_COL] = "";
		}			
		else
			file[EXISTTYPE_COL] = importItemTypes[rowCnt];

		// Same Retain CO rule as updateImportFields: a new connection, or implicit checkout of an
		// existing file, gives No.
		if(deleteConn || (implicitCheckoutOK[rowCnt].equals(Boolean.TRUE) && newFile[rowCnt].equals(Boolean.FALSE)))
			file[RETAINCO_COL] = noText;
		else
			file[RETAINCO_COL] = yesText;
			
		// A row whose analysis text is neither empty nor "ok" starts as Skip and shows that text
		// as its comment.
		if (analErrors[rowCnt].length() != 0 && !analErrors[rowCnt].equalsIgnoreCase("ok"))	
		{
		   // Rows with analysis errors are skipped.
		    file[ACTION_COL] = skipText;
		}
		else
		{
		    // The starting action depends on which information is present. Both present and
		    // changed gives ImportAs; both present and unchanged gives Import or ImplicitCO. Only
		    // existing info gives Import or ImplicitCO, and only import info gives ImportAs.
		    // Neither gives ImportAs when data is modifiable, else Skip.
		    if(importNewFilesOnly() && !isFileNew)
		    {
			    // File exists in Imanager and should be only incremental
			    file[ACTION_COL] = skipText;
		    }
		    else if (!isImportInfoEmpty(rowCnt) && !isImanInfoEmpty(rowCnt))
		    {
			    // If the import information differs from the existing
			    // information use Import As, otherwise Import.
			    if (importDetailsChanged(rowCnt))
			    {
				    file[ACTION_COL] = importAsText;
			    }
			    else
			    {
				    if(implicitCheckoutOK[rowCnt].equals(Boolean.TRUE))
					    file[ACTION_COL] = importImplicitCOText;
				    else
					    file[ACTION_COL] = importText;
			    }
		    }
		    else if (isImportInfoEmpty(rowCnt) && !isImanInfoEmpty(rowCnt))
		    {
			    // There is no Import Information, however,the Iman Information has been assigned
			    // so by default it will be Import
			    if(implicitCheckoutOK[rowCnt].equals(Boolean.TRUE))			
				    file[ACTION_COL] = importImplicitCOText;
			    else
				    file[ACTION_COL] = importText;							   
		    }
		    else if (!isImportInfoEmpty(rowCnt) && isImanInfoEmpty(rowCnt))
		    {
			    // There is no Iman Information, but the Import Information
			    // exists, so by default it will be Import As
			    file[ACTION_COL] = importAsText;
		    }
		    else if (isImportInfoEmpty(rowCnt) && isImanInfoEmpty(rowCnt))
		    {
			// Without any information the row is Import As only if import data may be modified,
			// otherwise it is skipped.
				if(!importDataModifiable)
				{
				    file[ACTION_COL] = skipText;
				}
				else
				{
					file[ACTION_COL] = importAsText;
				}
		    }
		}
		
		// Import-like rows show the existing values. The existing type replaces the shown one only
		// when the import type is supported.
		if (file[ACTION_COL].equals(importText) || (file[ACTION_COL].equals(importImplicitCOText)) ||
			(file[ACTION_COL].equals(importOverwriteText)))		    
		{
			file[ITEMREV_COL] = existRevIDs[rowCnt];
			file[ITEMID_COL] = existItemIDs[rowCnt];
			file[ITEMNAME_COL] = existItemNames[rowCnt];
			if(result)
				file[EXISTTYPE_COL] = existItemTypes[rowCnt];
		}
		
		if(analErrors[rowCnt] == "" || (analErrors[rowCnt].length() == 0) || (analErrors[rowCnt].equalsIgnoreCase("ok")))
			file[COMMENTS_COL] = "";
		else
			file[COMMENTS_COL] = analErrors[rowCnt];

		// Skip rows carry no Retain CO value.
		if(file[ACTION_COL] == skipText)
			file[RETAINCO_COL] = "";

        data.addElement(file);
		int rowCount = data.size();
        fireTableRowsInserted(rowCount - 1, rowCount - 1);
	}
   }    
}
