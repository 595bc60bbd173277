/*
 * Provides a report-design editor. A tree on the left lists the session's report designs. A form
 * on the right edits the selected design's name, description, saved query, PFF and ordered list of
 * report formatter datasets. Selecting a tree node fills the form through populateReportDesign.
 * The create, modify and delete buttons queue session operations that write the form to the server
 * and keep the tree's top level sorted case-insensitively. The list of defined formatters is
 * loaded once by a dataset query and then kept current by component create and delete events,
 * which also update the query and PFF combo boxes. Shared fields such as currentQuery, pffRequired
 * and populatePff decide which controls are enabled and whether the PFF list is reloaded.
 */
package com.velnerix.iman.commands.report.reportdesigner;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.delete.DeleteCommand;
import com.velnerix.iman.commands.namedreferences.ImportFileFilter;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.explorer.common.EditPffPopupButton;
import com.velnerix.iman.explorer.common.EditPopupButton;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.IMANComponentPffType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentReportDesign;
import com.velnerix.iman.kernel.IMANComponentReportDesignType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements the component event listener because initializePanel registers the panel with the
 * session, so processComponentEvents receives query, PFF and dataset create and delete events.
 */
public class ReportDesignerApplicationPanel extends JPanel 
									 implements InterfaceAIFComponentEventListener 
{
	/**
	 * Owning application; the constructor takes the desktop and the session from it.
	 */
	private ReportDesignerApplication app;
	
	
	private IMANSession session;
	private Registry reg;
	/**
	 * Tree whose top level is filled by the overridden getChildren with every report design,
	 * sorted by sortObjects.
	 */
	private IMANTree designTree;
	
	/**
	 * Starts as null and is handed out unchanged by getReportDesignerApplicationPanel.
	 */
	private ReportDesignerApplicationPanel reportDesignAdminApplicationPanel= null;
	/**
	 * Assigned twice in constructReportDesignPanel, so after construction it holds the
	 * description's document, not the name's.
	 */
	private FilterDocument doc;
	private JTextField designName;
	private JTextArea designDesc;
	/**
	 * Index 0 holds a blank string that stands for no query; every later entry is a query
	 * component, which is why index checks use "> 0".
	 */
	private JComboBox savedQueryComboBox;
	/**
	 * Like the query box, index 0 is a blank entry meaning no PFF, and only PFFs whose class fits
	 * the current query are added after it.
	 */
	private JComboBox pffDefComboBox;
	private EditPopupButton editQueryButton;
	private EditPffPopupButton editPffButton;
	private JFrame desktop;
	/**
	 * Same object as desktop; used as owner of dialogs and checked to be an AIFDesktop before the
	 * open and delete commands run.
	 */
	private Frame parent;
	/**
	 * Lists every formatter dataset found on the server; the user copies entries from here into
	 * the selected list.
	 */
	private JList definedReportFormatterListBox;
	private DefaultListModel definedReportFormatterListModel;
	/**
	 * Ordered formatters for the design being edited; this order is what create and modify send to
	 * the server.
	 */
	private JList selectedReportFormatterListBox;
	private DefaultListModel selectedReportFormatterListModel;
	private JButton addButton;
	private JButton removeButton;
	private JButton importButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton modifyButton;
	private JButton deleteButton;
	private JButton createButton;
	private JButton clearButton;
	private JButton openRFButton;
	private JButton deleteRFButton;
	
	/**
	 * Static and set only inside the tree's getChildren when the root's children are loaded;
	 * createReportDesignOperation depends on the tree having loaded its top level first.
	 */
	private static IMANComponentReportDesignType reportDesignType;

	/**
	 * Fields from here to currentReportFormatters hold the design as last loaded, so
	 * modifyReportDesignOperation can send only attributes that differ.
	 */
	private String currentDesignName;
	private String currentDesignDesc;
	/**
	 * Keeps the query as loaded, while currentQuery follows the query combo box; modify compares
	 * the two to decide whether to call setQuery.
	 */
	private IMANComponentQuery actualQuery;
	private IMANComponentQuery currentQuery;
	private IMANComponentPff currentPff;
	private IMANComponentDataset[] currentReportFormatters;
	private IMANPreferenceService prefService;
	/**
	 * Cleared by the tree selection handler while a design is loaded, so the query box's item
	 * listener does not queue a second PFF reload on top of the one populateReportDesign already
	 * does.
	 */
	private boolean populatePff = true;
	/**
	 * Set by updatePffComboBox; decides whether the PFF box paints its required marker and whether
	 * a query change reloads the PFF list.
	 */
	private boolean pffRequired = true;

	/**
	 * Dataset type and named-reference pairs: XMLReportFormatter with XSL and ExcelReportFormatter
	 * with XLT; a formatter is listed only if it has a file under its reference.
	 */
	public static final String XML_REPORT_FORMATTER = "XMLReportFormatter";
	public static final String EXCEL_REPORT_FORMATTER = "ExcelReportFormatter";
	public static final String XSL_REF = "XSL";
	public static final String XLT_REF = "XLT";
	
	/**
	 * Maximum length of a design name.
	 */
	private static final int DESIGN_NAME_SIZE = 64;
	
	
	/**
	 * Constructor
	 */
	public ReportDesignerApplicationPanel(ReportDesignerApplication a) 
	{
		// JPanel(true) requests double buffering.
		super(true);
		
		this.app = a;
		desktop = app.getDesktop();
		parent = desktop;
       	// Strings, icons and command classes used below are looked up through this registry.
       	reg = Registry.getRegistry(this);
		session = (IMANSession)app.getSession();
		
		
		// A failure to get the preference service is posted and construction continues.
		try {
			prefService = session.getPreferenceService();
		}catch (IMANException ike) {
			MessageBox.post(ike);
		}

		// Builds the tree, the form and the formatter lists, then loads formatters and registers
		// for events.
		initializePanel();
	}
	
	
	/**
	 * Sync the display to the current session
	 */
	public void initializeDisplay() {
		//nothing to be done
	}
	
		
	/**
	 * Initialize the panel
	 */
	private void initializePanel() {
		// The split pane holding tree and form is added at the centre of this layout.
		setLayout(new BorderLayout());
		
		// Instantiate the tree; its top level lists all report designs
		designTree = new IMANTree(session)
		{
			// Only the root (level 0) is served from the server type's extent, sorted; deeper
			// nodes use the tree's own child lookup. If the lookup fails the error is posted and
			// null is returned.
			public Object[] getChildren(AIFTreeNode a) {
				Object[] reportDesignList = null;
				if (a.getLevel() == 0)
				{
					try {
						// Also stores the design type in the static field that
						// createReportDesignOperation later uses to create designs.
						reportDesignType = (IMANComponentReportDesignType)ReportDesignerApplicationPanel.this.session.getTypeComponent("ReportDesign");
						reportDesignList = reportDesignType.extent();
						ReportDesignerApplicationPanel.sortObjects(reportDesignList);
					}catch(IMANException ike){
						MessageBox.post(ike);
					}
				}
				else
				{
					reportDesignList = super.getChildren(a);
				}
			    
				return reportDesignList;
			}
		};
		
		// The root shows a registry label, not a component, so the selection handler clears the
		// form when it is selected.
		designTree.setRoot(reg.getString("designTreeRoot.LABEL"));
		designTree.setPopupMenuEnabled(true);
		
		
		// Attach listeners
		session.addAIFComponentEventListener(designTree);
		// Selection handler that copies the chosen design into the form and enables Modify and
		// Delete.
		DesignTreeEventHandler lsnr = new DesignTreeEventHandler();
		designTree.addTreeSelectionListener(lsnr);
		// A non-positive row height lets the cell renderer decide each row's height.
		designTree.setRowHeight(-1);
		
		//create the JPanel to hold the left side
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add("Center", new JScrollPane(designTree));
	
		//Create the right panel.
		JPanel rightPanel = 
			constructReportDesignPanel();
		
		//Create the split pane holding both sides of the report designer
		SplitPane splitPane = new SplitPane(0);
		// The left tree gets 30 percent of the width.
		splitPane.setDividerLocation(0.30);
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		
		//add the two sides to the main panel
		add("Center", splitPane);

		//fill the defined report formatter list from the server
		loadDefinedReportFormatters();
		
		//register this panel as listener for component events
		session.addAIFComponentEventListener(this);
	}
	
	/**
	 * This method loads all of the existing Report Formatters into the Defined Report Formatter List.
	 */
	private void loadDefinedReportFormatters()
	{
		// Must run after constructReportFormatterPanel has created
		// definedReportFormatterListModel. XML formatters are gathered first, Excel ones appended,
		// and the combined array is sorted once so both kinds interleave by name.
		Vector rfs = findFormatters(XML_REPORT_FORMATTER, XSL_REF);
		rfs.addAll(findFormatters(EXCEL_REPORT_FORMATTER, XLT_REF));
		Object[] formatterArray = rfs.toArray();
		sortObjects(formatterArray);
		for(int i = 0; i < formatterArray.length; i++)
		{
			definedReportFormatterListModel.addElement(formatterArray[i]);
		}
	}
	
	/**
	 * Finds Teamcenter datasets of the given type that have files of the given named reference.
	 * 
	 * @param objType - Dataset type used to find the components
	 * @param fileType - Named reference the dataset must have files for
	 * @return - Vector containing the components
	 */
	private Vector findFormatters(String objType, String fileType)
	{
		// Collects matching datasets; on a server error the datasets gathered so far, possibly
		// none, are returned.
		Vector components = new Vector();
		
		try {
			IMANComponentQueryType qType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
			String param1 = "";
			String param2 = null;
			IMANTextService textService = session.getTextService();
			
			if (textService!=null){
				// The saved query's name comes from the text service; if there is no text service
				// the name stays as the empty initial value.
				param1 = textService.getTextValue("k_find_dataset_name");
		
			}
			IMANComponentQuery qFind = (IMANComponentQuery)qType.find(param1);
		
			// Reads the current display option, defaulting to 0, so it can be restored after the
			// query.
			int nDisplayOption = prefService.getInt(IMANPreferenceService.IMAN_preference_all, "QRY_dataset_display_option", 0);
			// If the preference is not 2 it is set to 2 only while the query runs, and afterwards
			// its original value is written back; a value of 2 is left untouched.
			if(nDisplayOption != 2)
			{
				prefService.setString(IMANPreferenceService.IMAN_preference_all, "QRY_dataset_display_option", "2" );
			}
			// One query criterion: the dataset type equals objType.
			String[] entries = {"Dataset Type"};
			String[] values = {objType};
			IMANComponent[] objs;
			// The finally block restores the preference even when execute throws, so a failed
			// query does not leave the option changed.
			try {
				objs = qFind.execute(entries, values);
			} finally {
				if(nDisplayOption != 2)
				{
					prefService.setString(IMANPreferenceService.IMAN_preference_all, "QRY_dataset_display_option", Integer.toString(nDisplayOption) );
				}
			}
			
				// Keeps only datasets with at least one file under fileType; for example an
				// XMLReportFormatter dataset with no XSL file is left out.
				for(int j = 0; j < objs.length; j++)
				{
					// The cast assumes the query returns only datasets.
					IMANComponentDataset iDatasetComponent = (IMANComponentDataset)objs[j];
					String[] fileNameArray = iDatasetComponent.getFileNames(fileType);
					if(fileNameArray.length > 0)
					{
						components.addElement(objs[j]);
					}
				}
		}catch (IMANException e) {
			MessageBox.post(e);
		}
		
		return components;
	}

	/**
	 * sorts an array of Objects, that were taken from a vector, so they can be added sorted to a list
	 */
	public static void sortObjects(Object inputArray[]) {
		// Sorts in place by the upper-cased toString of each element, so "beta", "Alpha", "gamma"
		// becomes "Alpha", "beta", "gamma". Arrays.sort on objects is stable, so "abc" and "ABC"
		// keep their input order.
		Arrays.sort(inputArray, new Comparator() {
			public int compare(Object a, Object b) {
				String upperA = a.toString().toUpperCase();
				String upperB = b.toString().toUpperCase();
				return upperA.compareTo(upperB);
			}
		});
		return; 
	}
	
	
	
	/**
	 * Update the fields on the panel to match the attributes of the component.
	 * @param design
	 */
	protected void populateReportDesign(IMANComponentReportDesign design)
	{
		// Loads every form field from the design and records the loaded values in the current*
		// fields used later by modify.
		try {
			currentDesignName = design.getDesignName();
			designName.setText(currentDesignName);
			
			currentDesignDesc = design.getDesignDescription();
			designDesc.setText(currentDesignDesc);
			
			// actualQuery and currentQuery start equal; only the combo box's item listener moves
			// currentQuery away from actualQuery.
			actualQuery = design.getQuery();
			currentQuery = design.getQuery();
			// Changing the selection fires the query item listener, which updates the edit button
			// and currentQuery; during tree selection populatePff is false, so no PFF reload is
			// queued.
			savedQueryComboBox.setSelectedItem(currentQuery);
			
			// Rebuilds the PFF list synchronously for the design's query, before the design's PFF
			// is selected, so that PFF is in the list when setSelectedItem runs.
			populatePffDefComboBox(currentQuery);
			
			currentPff = design.getDataFormatter();
			// On a non-editable combo box, selecting an item that is not in the filtered list
			// leaves the selection unchanged, here on the blank entry.
			pffDefComboBox.setSelectedItem(currentPff);
			updatePffComboBox();
			
			// Replaces the selected formatter list with the design's formatters in their stored
			// order.
			selectedReportFormatterListModel.removeAllElements();
			currentReportFormatters = design.getReportFormatters();
			for(int i = 0; i < currentReportFormatters.length; i++)
			{
				selectedReportFormatterListModel.addElement(currentReportFormatters[i]);
			}
		}catch(IMANException ike) {
			MessageBox.post(ike);
		}
	}
	
	
	/**
	 * 
	 * If the query is run by a user exit, an EINT query or a BOM report,
	 * then disable the pffComboBox and editPffButton.
	 * 
	 */
	protected void updatePffComboBox()
	{
		try {
			// The query flag is read as a string and compared with three run-mode constants. A
			// match disables the PFF box and its edit button and clears pffRequired; any other
			// value enables both and sets pffRequired.
			String queryPffFlag = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
			if((queryPffFlag.equals(IMANComponentQuery.QRY_RUN_BY_USER_EXIT))
			  || (queryPffFlag.equals(IMANComponentQuery.QRY_RUN_BY_EINT_QUERY))
			  || (queryPffFlag.equals(IMANComponentQuery.QRY_RUN_BY_BOM_REP)))
			{
				pffDefComboBox.setEnabled(false);
				editPffButton.setEnabled(false);
				pffRequired = false;
			}
			else
			{
				pffDefComboBox.setEnabled(true);
				editPffButton.setEnabled(true);
				pffRequired = true;
			}
		}catch (IMANException ike) {
			MessageBox.post(ike);
		}
	}
	
	
	/**
	 * Clear all of the fields on the panel.
	 */
	protected void clearAllFields()
	{
		// Empty texts make validateCreateButton treat the name as missing.
		designName.setText("");
		designDesc.setText("");
		
		// Index 0 is the blank query; if the selection changes, the item listener also clears
		// currentQuery and resets the PFF box.
		savedQueryComboBox.setSelectedIndex(0);
		
		// Leaves only the blank "no PFF" entry.
		pffDefComboBox.removeAllItems();
		pffDefComboBox.addItem(" ");
		
		pffDefComboBox.setEnabled(true);
		editPffButton.setEnabled(true);
		
		selectedReportFormatterListModel.removeAllElements();
		
		// Create, Modify and Delete stay disabled until a design is selected or the form becomes
		// valid again.
		createButton.setEnabled(false);
		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		
		// Empty strings rather than null, so validateCreateButton sees no loaded design and stops
		// toggling Modify.
		currentDesignName = "";
		currentDesignDesc = "";
		actualQuery = null;
		currentQuery = null;
		currentPff = null;
		currentReportFormatters = null;
	}
	

	/**
	 * Constructs the right side of the panel.
	 * 
	 * @return the right side JPanel
	 */
	public JPanel constructReportDesignPanel() 
	{
		JLabel titleLabel = new JLabel(
				reg.getImageIcon("ReportDesign.ICON"), JLabel.LEFT);
		
		// Name input limited to DESIGN_NAME_SIZE in the server's encoding.
		doc = new FilterDocument(DESIGN_NAME_SIZE, IMANSession.getServerEncodingName(session));
		// Paints the required-field marker after the normal painting.
		designName = new JTextField(doc, "", DESIGN_NAME_SIZE) {
			public void paint(Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};
		// Recomputes the button states after every key release, so Create follows the name as it
		// is typed.
		designName.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent event) {
				validateCreateButton();
			}
		});
		
		// Description limited to 240 in the server's encoding; this replaces the name's document
		// in the doc field.
		doc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
		designDesc = new JTextArea(doc, "", 5, 32);
		designDesc.setLineWrap(true);
		designDesc.setWrapStyleWord(true);
		designDesc.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent event) {
				validateCreateButton();
			}
		});
		JScrollPane designDescScrollPane = new JScrollPane(designDesc);
		
		// Fetches all saved queries for the query box; on an error the message is posted.
		IMANComponentQueryType qTypeComp = null;
		IMANComponent[] queryComponents = null;
		try {
			qTypeComp = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
			queryComponents = qTypeComp.extent();
		
			IMANComponentPffType pffTC = (IMANComponentPffType)session.getTypeComponent("ImanPFF");
			pffTC.extent();
			
		}catch (IMANException e) {
			MessageBox.post(e);
		}
		
		
		// The required marker is always painted on the query box because a design cannot be
		// created without a query.
		savedQueryComboBox = new JComboBox(){
			public void paint(Graphics g){
				super.paint(g);
				Painter.paintIsRequired(this,g);
			
			}
		};
		// JComboBox fires this for both the deselected and the selected item of one change, and
		// each call reads the current selection, so both calls act on the new item.
		savedQueryComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				Object source = savedQueryComboBox.getSelectedItem();
				
				// A query was chosen. The PFF controls are enabled or disabled for it, and the PFF
				// list is reloaded in a queued operation unless a design is being loaded or the
				// query needs no PFF.
				if (source instanceof IMANComponentQuery)
				{
					editQueryButton.setQuery((IMANComponentQuery)source);
					currentQuery = (IMANComponentQuery)source;
					
					updatePffComboBox();
					
					if(populatePff && pffRequired)
					{
						populatePffDefComboBoxOperation();
					}
				}
				else if (savedQueryComboBox.getSelectedIndex() == 0)
				{
					currentQuery = null;
					pffDefComboBox.removeAllItems();
					pffDefComboBox.addItem(" ");				
				}
				validateCreateButton();
			}      
		});
		
		// The required marker appears only while the chosen query needs a PFF.
		pffDefComboBox = new JComboBox(){
			public void paint(Graphics g){
				super.paint(g);
				if(pffRequired)  
				{
					Painter.paintIsRequired(this,g);
				}
			}
		};	
		// Keeps the PFF edit button pointed at the chosen PFF; choosing the blank entry leaves the
		// button on its previous PFF.
		pffDefComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				Object source = pffDefComboBox.getSelectedItem();
				
				if (source instanceof IMANComponentPff){
					editPffButton.setPff((IMANComponentPff)source);
				}
				validateCreateButton();
				
			}
		});	
	
		savedQueryComboBox.addItem(" ");//blank entry stands for no query selected
		// Adding items to an empty combo box selects the first one and fires the item listeners,
		// which reach validateCreateButton before the buttons exist; that is why it checks the
		// buttons for null.
		for (int i=0; i<queryComponents.length;i++){
			savedQueryComboBox.addItem(queryComponents[i]);						
		}
		
		
		pffDefComboBox.addItem(" ");//add a blank entry, in case we do not want a PFF
		
		// The desktop is cast to AIFDesktop, so the application's desktop must be one.
		editQueryButton = new EditPopupButton((AIFDesktop)desktop, session);
		editQueryButton.setIcon(reg.getImageIcon("queryButton.ICON"));
		editQueryButton.setText("");
		editQueryButton.setMargin(new Insets(0,0,0,0));
		editQueryButton.setFocusPainted(false);
		
		editPffButton = new EditPffPopupButton((AIFDesktop)desktop, session);
		editPffButton.setIcon(reg.getImageIcon("pffButton.ICON"));
		editPffButton.setText("");
		editPffButton.setMargin(new Insets(0,0,0,0));
		editPffButton.setFocusPainted(false);
		
		GridBagLayout nameDescQueryGridBagLayout = new GridBagLayout();
		GridBagConstraints nameDescQueryGridBagConstraints = new GridBagConstraints();
		JPanel nameDescQueryPanel = new JPanel(nameDescQueryGridBagLayout);
		
		// Grid rows: 0 name, 1 to 6 description, 8 query, 9 PFF; column 0 holds labels, column 1
		// fields, column 2 the edit buttons. The same constraints object is reused for every cell.
		nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
        nameDescQueryGridBagConstraints.gridx = 0;
        nameDescQueryGridBagConstraints.gridy = 0;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.EAST;
		JLabel label1 = new JLabel(reg.getString("designNameTextLabel"));
		nameDescQueryGridBagLayout.setConstraints(label1, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(label1);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameDescQueryGridBagConstraints.gridx = 1;
        nameDescQueryGridBagConstraints.gridy = 0;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(designName, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(designName);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
        nameDescQueryGridBagConstraints.gridx = 0;
        nameDescQueryGridBagConstraints.gridy = 1;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.EAST;
		JLabel label2 = new JLabel(reg.getString("designDescTextLabel"));
		nameDescQueryGridBagLayout.setConstraints(label2, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(label2);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
	    // Weight 60 against 10 for the other cells gives the description most of the extra
	    // vertical space.
	    nameDescQueryGridBagConstraints.weighty = 60;
		nameDescQueryGridBagConstraints.weightx = 10;
		// The description spans six rows so the text area is tall next to the single-row labels.
		nameDescQueryGridBagConstraints.gridheight  = 6;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.BOTH;
        nameDescQueryGridBagConstraints.gridx = 1;
        nameDescQueryGridBagConstraints.gridy = 1;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(designDescScrollPane, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(designDescScrollPane);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
    	// Resets the height to one row; otherwise the reused constraints would give every later
    	// cell a six-row span.
    	nameDescQueryGridBagConstraints.gridheight = 1;
        nameDescQueryGridBagConstraints.gridx = 0;
        nameDescQueryGridBagConstraints.gridy = 8;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.EAST;
		JLabel label3 = new JLabel(reg.getString("queryTextLabel"));
		nameDescQueryGridBagLayout.setConstraints(label3, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(label3);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameDescQueryGridBagConstraints.gridx = 1;
        nameDescQueryGridBagConstraints.gridy = 8;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(savedQueryComboBox, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(savedQueryComboBox);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
        nameDescQueryGridBagConstraints.gridx = 2;
        nameDescQueryGridBagConstraints.gridy = 8;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(editQueryButton, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(editQueryButton);
		
		nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
        nameDescQueryGridBagConstraints.gridx = 0;
        nameDescQueryGridBagConstraints.gridy = 9;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.EAST;
		JLabel label4 = new JLabel(reg.getString("pffTextLabel"));
		nameDescQueryGridBagLayout.setConstraints(label4, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(label4);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameDescQueryGridBagConstraints.gridx = 1;
        nameDescQueryGridBagConstraints.gridy = 9;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(pffDefComboBox, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(pffDefComboBox);
		
	    nameDescQueryGridBagConstraints.insets = new Insets(2,2,2,2);
		nameDescQueryGridBagConstraints.weightx = 10;
    	nameDescQueryGridBagConstraints.weighty = 10;
    	nameDescQueryGridBagConstraints.fill = GridBagConstraints.NONE;
        nameDescQueryGridBagConstraints.gridx = 2;
        nameDescQueryGridBagConstraints.gridy = 9;
        nameDescQueryGridBagConstraints.anchor = GridBagConstraints.WEST;
		nameDescQueryGridBagLayout.setConstraints(editPffButton, nameDescQueryGridBagConstraints);
		nameDescQueryPanel.add(editPffButton);
		
		
		// These are the buttons on the bottom of the right side of the Report Designer.
		createButton = new JButton(
				reg.getString("createButtonLabel"),
				reg.getImageIcon("createButton.ICON"));
		// Creates the design in a queued session operation from the current form contents.
		createButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				createReportDesignOperation();
			}
		});
		// Starts disabled; only validateCreateButton enables it once a name and a query are
		// present.
		createButton.setEnabled(false);
		modifyButton = new JButton(
				reg.getString("modifyButtonLabel"),
				reg.getImageIcon("modifyButton.ICON"));
		modifyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				modifyReportDesignOperation();
			}
		});
		modifyButton.setEnabled(false);
		deleteButton = new JButton(
				reg.getString("deleteButtonLabel"),
				reg.getImageIcon("deleteButton.ICON"));
		deleteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				deleteReportDesignOperation();
			}
		});
		deleteButton.setEnabled(false);
		clearButton = new JButton(
				reg.getString("clearButtonLabel"),
				reg.getImageIcon("clearButton.ICON"));
		clearButton.setMargin(new Insets(0, 5, 0, 5));
		// Clear starts disabled while the form is empty.
		clearButton.setEnabled(false);
		clearButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				clearAllFields();
			}
		});
		
		// Building the formatter panel here creates both list models before initializePanel loads
		// the defined formatters.
		JPanel reportFormatterPanel = constructReportFormatterPanel();
		
		JPanel buttonsPanel = new JPanel(new ButtonLayout());
		buttonsPanel.add(createButton);
		buttonsPanel.add(modifyButton);
		buttonsPanel.add(deleteButton);
		buttonsPanel.add(clearButton);
		
		// Vertical stack: title, form, formatter lists in the middle, and action buttons at the
		// bottom.
		JPanel panel = new JPanel(new VerticalLayout(10,5,5,5,5));
		panel.add("top", titleLabel);
		panel.add("top", new Separator());
		panel.add("top", nameDescQueryPanel);
		panel.add("top", new Separator());
		panel.add("unbound.bind", reportFormatterPanel);
		panel.add("bottom", buttonsPanel);
		panel.add("bottom", new Separator());
		return panel;
	}
		
	
	/**
	 * Builds the defined and selected formatter lists side by side with add, remove, import, open
	 * and delete buttons between them and move up and down buttons on the right.
	 */
	JPanel constructReportFormatterPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("ReportFormatterTextLabel")));
		
		JPanel definedPanel = new JPanel(new BorderLayout());
		definedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("definedFormatter.LABEL")));
		
		JPanel selectPanel = new JPanel(new BorderLayout());
		selectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("selectedFormatter.LABEL")));
		
		// Shows a formatter by its first XSL file name, or its first XLT file name if it has no
		// XSL file; with neither, the default text set by super remains.
		class FormatterListBoxRenderer extends DefaultListCellRenderer{
			public FormatterListBoxRenderer(){
			}
			/* (non-Javadoc)
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {

				super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
				// The cast assumes both lists hold only datasets, which every code path adding to
				// them ensures.
				IMANComponentDataset device = (IMANComponentDataset)value;
				String[] inames = null;
				try {
					inames = device.getFileNames(XSL_REF);
					if(inames.length <= 0)
					{
						inames = device.getFileNames(XLT_REF);
					}
					if(inames.length > 0)
					{
						setText(inames[0]);
					}
				} catch (IMANException e) {
					// A lookup failure is posted with the desktop as owner, and the cell still
					// renders with its default text.
					MessageBox.post(parent, e);
				}
				return this;
			}
		}
		
		// One renderer serves both lists; DefaultListCellRenderer returns itself, configured anew
		// for each cell.
		FormatterListBoxRenderer renderer = new FormatterListBoxRenderer();
		
		definedReportFormatterListModel = new DefaultListModel();
		definedReportFormatterListBox = new JList(definedReportFormatterListModel);
		definedReportFormatterListBox.setCellRenderer(renderer);
		// A click enables add, open and delete only while something is selected; a double click
		// also copies the selection into the selected list.
		definedReportFormatterListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	int[] selectedItems = definedReportFormatterListBox.getSelectedIndices();
        		if (selectedItems!=null && selectedItems.length>0){
        			addButton.setEnabled(true);
        			openRFButton.setEnabled(true);
        			deleteRFButton.setEnabled(true);
        		}
        		else{
        			addButton.setEnabled(false);
        			openRFButton.setEnabled(false);
        			deleteRFButton.setEnabled(false);
        		}
        		if (e.getClickCount() == 2) {
        			addToList(definedReportFormatterListBox, selectedReportFormatterListModel);
        		}
        	
            }
		});	
		
		JScrollPane definedScrollPane = new JScrollPane(definedReportFormatterListBox);
		definedScrollPane.setPreferredSize(new Dimension(200, 100));
		definedPanel.add(definedScrollPane);
		
		selectedReportFormatterListModel = new DefaultListModel();
		selectedReportFormatterListBox = new JList(selectedReportFormatterListModel);
		selectedReportFormatterListBox.setCellRenderer(renderer);
		// A double click first removes the clicked selection; the buttons then reflect whatever is
		// still selected, usually nothing.
		selectedReportFormatterListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	if (e.getClickCount() == 2) {
            		removeFromList(selectedReportFormatterListBox, selectedReportFormatterListModel);
            	}
            	int[] selectedItems = selectedReportFormatterListBox.getSelectedIndices();
        		if (selectedItems!=null && selectedItems.length>0){
        			removeButton.setEnabled(true);
        			moveUpButton.setEnabled(true);
            		moveDownButton.setEnabled(true);
        		}
        		else{
        			removeButton.setEnabled(false);
        			moveUpButton.setEnabled(false);
            		moveDownButton.setEnabled(false);
        		}
        		
        	
            }
		});	
		
		JScrollPane selectedScrollPane = new JScrollPane(selectedReportFormatterListBox);
		selectedScrollPane.setPreferredSize(new Dimension(200, 100));
		selectPanel.add(selectedScrollPane);
		
		// Copies the defined list's selection into the selected list, skipping entries already
		// present.
		addButton = new JButton(reg.getImageIcon("addButton.ICON"));
		addButton.setMargin(new Insets( 0, 0, 0, 0 ) );
	 	addButton.setFocusPainted(false);
	 	addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				addToList(definedReportFormatterListBox, selectedReportFormatterListModel);
			}
		});
	 	
		removeButton = new JButton(reg.getImageIcon("removeButton.ICON"));
		removeButton.setMargin(new Insets( 0, 0, 0, 0 ) );
		removeButton.setFocusPainted(false);
		removeButton.setEnabled(false);
		// After removal, Remove follows the remaining selection, while the move buttons stay
		// enabled whenever the list still has entries; moveInList does nothing without a
		// selection.
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				removeFromList(selectedReportFormatterListBox, selectedReportFormatterListModel);
				int[] selectedItems = selectedReportFormatterListBox.getSelectedIndices();
	    		if (selectedItems!=null && selectedItems.length>0){
	    			removeButton.setEnabled(true);
	    		}
	    		else{
	    			removeButton.setEnabled(false);
	    		}
	    		if (selectedReportFormatterListModel.isEmpty()){
	    			moveUpButton.setEnabled(false);
	        		moveDownButton.setEnabled(false);
	    		}
	    		else
	    		{
	    			moveUpButton.setEnabled(true);
	        		moveDownButton.setEnabled(true);
	    		}
			}
		});
		
		// Opens a file chooser and queues creation of a formatter dataset from the chosen file.
		importButton = new JButton(reg.getImageIcon("importButton.ICON"));
		importButton.setMargin(new Insets( 0, 0, 0, 0 ) );
		importButton.setFocusPainted(false);
		importButton.setToolTipText(reg.getString("importButton.TIP"));
		importButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				startImportFile();
			}
		});
		
		openRFButton = new JButton(reg.getImageIcon("openButton.ICON"));
		openRFButton.setEnabled(false);
		openRFButton.setMargin(new Insets( 0, 0, 0, 0 ) );
		openRFButton.setFocusPainted(false);
		openRFButton.setToolTipText(reg.getString("openRFButton.TIP"));
		// Opens the first selected defined formatter through the registry's "openCommand" class,
		// built with the desktop and the component, only when the owner is an AIFDesktop.
		openRFButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				IMANComponent component = (IMANComponent)definedReportFormatterListBox.getSelectedValue();
				if (component != null && parent != null && parent instanceof AIFDesktop)
				{
					try {
						OpenCommand opCom = (OpenCommand)reg.newInstanceForEx("openCommand", 
	                                                                     	 new Object[] { (AIFDesktop)parent, component });
							opCom.executeModeless();
					} catch(Exception ex)
					{
						MessageBox.post(ex);
					}
				}
			}
		});
		
		deleteRFButton = new JButton(reg.getImageIcon("deleteButton.ICON"));
		deleteRFButton.setEnabled(false);
		deleteRFButton.setMargin(new Insets( 0, 0, 0, 0 ) );
		deleteRFButton.setFocusPainted(false);
		deleteRFButton.setToolTipText(reg.getString("deleteRFButton.TIP"));
		deleteRFButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				IMANComponent component = (IMANComponent)definedReportFormatterListBox.getSelectedValue();
				if (component != null && parent != null && parent instanceof AIFDesktop)
				{
					try {
						// The delete command gets a context with no parent, this component and the
						// label "comp". The row leaves the defined list only when
						// processComponentEvents receives the delete event for this dataset.
						AIFComponentContext target = new AIFComponentContext(null, component, "comp");
						DeleteCommand deleteCom = (DeleteCommand)reg.newInstanceForEx("deleteCommand", 
	                                                                     	 new Object[] { target, (AIFDesktop)parent });
	                    deleteCom.executeModeless();
					} catch(Exception ex)
					{
						MessageBox.post(ex);
					}
				}
			}
		});
		
		// Buttons between the two lists, stacked from the top and not stretched.
		JPanel addRemoveButtonPanel = new JPanel(new VerticalLayout());
		addRemoveButtonPanel.add("top.nobind.center.center", addButton);
		addRemoveButtonPanel.add("top.nobind.center.center", removeButton);
		addRemoveButtonPanel.add("top.nobind.center.center", importButton);
		addRemoveButtonPanel.add("top.nobind.center.center", openRFButton);
		addRemoveButtonPanel.add("top.nobind.center.center", deleteRFButton);
		
	    moveUpButton = new JButton(reg.getImageIcon("moveUpAction.ICON"));
	    moveUpButton.setEnabled(false);
	    moveUpButton.setFocusPainted(false);
	    moveUpButton.setMargin(new Insets( 0, 0, 0, 0 ) );
	    
	    // Both move buttons share moveInList, which tells up from down by comparing the event
	    // source with the button fields.
	    moveUpButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {
	    		moveInList((JButton)event.getSource());
	    	}
	    });

	    moveDownButton = new JButton(reg.getImageIcon("moveDownAction.ICON"));
	    moveDownButton.setEnabled(false);
	    moveDownButton.setFocusPainted(false);
	    moveDownButton.setMargin(new Insets( 0, 0, 0, 0 ) );
	    
	    moveDownButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {
	    		moveInList((JButton)event.getSource());
	    	}
	    });
		JPanel moveButtonPanel = new JPanel(new VerticalLayout());
		moveButtonPanel.add("top.nobind.center.center", moveUpButton);
		moveButtonPanel.add("top.nobind.center.center", moveDownButton);
		
		// Left to right: defined list, transfer buttons, selected list, move buttons; the two
		// lists grow and the button columns keep their size.
		JPanel centerPanel = new JPanel(new HorizontalLayout());
		centerPanel.add("left.bind.center.center", definedPanel);
		centerPanel.add("left.nobind.center.center", addRemoveButtonPanel);
		centerPanel.add("left.bind.center.center", selectPanel);
		centerPanel.add("left.nobind.center.center", moveButtonPanel);		
		
		panel.add(centerPanel);
		
		return panel;
	}
	
	/**
	 * Copies selected values into moveTo in selection order, skipping those it already contains by
	 * equals. Selecting A and B while the target holds B adds only A. An empty selection does
	 * nothing.
	 */
	private void addToList(JList moveFrom, DefaultListModel moveTo)
	{
		Object[] selectedObjects = moveFrom.getSelectedValues();
		if(selectedObjects == null || selectedObjects.length == 0) 
		{
			return;
		}
		else
		{
			for(int i = 0; i < selectedObjects.length; i++)
			{
				if(!moveTo.contains(selectedObjects[i]))
				{
					moveTo.addElement(selectedObjects[i]);
				}
			}
		}
	}
	
	/**
	 * Removes each selected value from remModel by equals and then refreshes the list's layout and
	 * painting.
	 */
	private void removeFromList(JList removeFrom, DefaultListModel remModel) 
	{
		Object[] selectedObjects = removeFrom.getSelectedValues();
		if(selectedObjects == null || selectedObjects.length == 0) 
		{
			return;
		} else 
		{
			for(int i = 0; i < selectedObjects.length; i++) 
			{
				remModel.removeElement(selectedObjects[i]);
			}
			removeFrom.invalidate();
			removeFrom.doLayout();
			removeFrom.repaint();
		}
	}
	
	
	
	private void moveInList(JButton button)
	{
		// getSelectedIndex gives the lowest selected index, so with a multiple selection only that
		// entry moves.
		int index = selectedReportFormatterListBox.getSelectedIndex();
	    if (index < 0) {
	      return;
	    }
	          
	    IMANComponent selectedOption =
	      (IMANComponent)selectedReportFormatterListModel.elementAt(index);
	  	
	    int size = selectedReportFormatterListModel.size();
	    int position = index;
	    // Moving up from index 0 or down from the last index returns without change. For [A,B,C]
	    // with B selected, up gives position 0 and the list becomes [B,A,C].
	    if (button == moveUpButton) {
	      if (index > 0) {
	        position = index-1;
	      } else {
	        return;
	      }
	    }
	    
	    if (button == moveDownButton) {
	      if (index < (size-1)) {
	        position = index+1;
	      } else {
	        return;
	      }
	    }
	    // removeElement drops the first equal element; addToList prevents duplicates, so that is
	    // the entry at index.
	    selectedReportFormatterListModel.removeElement(selectedOption);
	    selectedReportFormatterListModel.insertElementAt(selectedOption, position);
	    // Selection follows the moved entry, so repeated clicks keep moving the same formatter.
	    selectedReportFormatterListBox.setSelectedIndex(position);
	    
	    selectedReportFormatterListBox.invalidate();
	    selectedReportFormatterListBox.doLayout();
		
	}
		
	/** 
	 * Return the reference to a report administrator application panel
	 * @return The current report administrator application panel reference
	 */
	public ReportDesignerApplicationPanel getReportDesignerApplicationPanel() {
		return reportDesignAdminApplicationPanel;
	}  
	
	
	/**
	 * Calls FileChooser to import a style sheet.
	 */
	private void startImportFile() 
	{
		// The chooser starts in the directory kept under the "DatasetImport.DIR" cookie.
		JFileChooser chooser = new JFileChooser(Utilities.getCookie("filechooser", "DatasetImport.DIR", true));
		// Only xsl and xlt files are offered, matching the two formatter dataset types.
		String[] filters = { "xsl", "xlt" };
		ImportFileFilter filter = new ImportFileFilter(filters);
		chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		chooser.setFileFilter(filter);
		int rc = chooser.showDialog(parent, reg.getString("importLabel"));
		if (rc == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();
			String filename = file.getName();
			String dsType = "";
			String refType = "";
			// The type is picked by a case-sensitive suffix test: "a.xsl" becomes an
			// XMLReportFormatter with the XSL reference, "a.xlt" an ExcelReportFormatter with XLT,
			// and "a.XSL" ends in the error message.
			if(filename.endsWith("xsl"))
			{
				dsType = XML_REPORT_FORMATTER;
				refType = XSL_REF;
			}
			else if(filename.endsWith("xlt"))
			{
				dsType = EXCEL_REPORT_FORMATTER;
				refType = XLT_REF;
			}
			else
			{
				MessageBox.post("File format not supported", "Import File Error", MessageBox.ERROR);
				return;
			}
			if (file != null) 
			{
				// Dataset creation runs later in the session's operation queue, not in the
				// chooser's event handler.
				createReportStyleDatasetOperation(file, dsType, refType);
			} else 
			{
				new MessageBox(parent,
						reg.getString("noImportFileSelection"),
						"",
						reg.getString("warning.TITLE"),
						MessageBox.WARNING,
						true).setVisible(true);
			}
		}
	}
	
	
	/**
	 * Create a Report Formatter Dataset using the file passed as a reference.
	 * @param file - file to be referenced by the dataset
	 * @param datasettype - type of the dataset to create
	 * @param namedref - named reference the file is attached as
	 */
	private void  createReportStyleDatasetOperation(final File file, final String datasettype, final String namedref){
		// Queued; all server calls and list updates below run when the session runs the operation.
		session.queueOperation(new AbstractAIFOperation(
						       reg.getString("createDataset.MESSAGE"))
		{
			public void executeOperation() {
				try {
					String name = file.getAbsolutePath();
					String filename = file.getName();
					IMANComponentDatasetType dsType = (IMANComponentDatasetType)session.getTypeComponent(datasettype);
					// The dataset takes the file's bare name, without its path, before any file is
					// attached.
					IMANComponentDataset dataset = dsType.create(filename, "", null, null, datasettype, "");
					
					if ((name!=null)&&(name.length()>0)){
						String filetype = null;
						// XSL files are attached as "Text" and XLT files as "Binary", both with
						// stype "Plain".
						if (namedref.equals("XSL"))
							filetype = "Text";
						else if (namedref.equals("XLT"))
							filetype = "Binary";
						else
						{
							MessageBox.post("File format not supported", "Import File Error", MessageBox.ERROR);
							return;
						}
						session.setStatus(reg.getString("importingFile"));
						String[] files = { name };
						String[] filetypes = {filetype};
						String[] stypes = { "Plain" };
						String[] refnames = { namedref };
						// Attaches the single file under the given named reference, which makes
						// the dataset pass the same file check as findFormatters.
						dataset.setFiles(files, filetypes, stypes, refnames);
						boolean inserted = false;
						int i = 0;
						// Finds the first entry whose upper-cased text is at or after the new file
						// name. In [alpha.xsl, gamma.xlt], adding Beta.xsl stops at index 1 and
						// lands between them; if no entry qualifies, i equals size and the dataset
						// is appended.
						int size = definedReportFormatterListModel.size();
						while(i < size)
						{
							String modelItem = definedReportFormatterListModel.elementAt(i).toString();
							String fileToAddName = filename;
							if(modelItem.toUpperCase().compareTo(fileToAddName.toUpperCase()) >= 0)
							{
								break;
							}
							i++;
						}
						if(i == size)
						{
							definedReportFormatterListModel.addElement(dataset);
						}
						else
						{
							definedReportFormatterListModel.add(i, dataset);
						}
					}
				} catch(IMANException ike) {
					MessageBox.post(ike);
				}
			}
		}
		);
	}
	
	/**
	 * This method executes the AIFOperation to create a new report design.
	 */
	private void createReportDesignOperation()
	{
		session.queueOperation(new AbstractAIFOperation(
		       reg.getString("createReportDesign.MESSAGE"))
		{
			public void executeOperation() {
				try {
					// Stays null when no formatter is selected; otherwise the selected list is
					// copied in its displayed order.
					IMANComponentDataset[] reportFormatterList = null;
					int reportFormatterListSize = selectedReportFormatterListModel.getSize();
					if(reportFormatterListSize > 0)
					{
						reportFormatterList = new IMANComponentDataset[reportFormatterListSize];
						Object[] rflObjectList = selectedReportFormatterListModel.toArray();
						for(int i = 0; i < reportFormatterListSize; i++)
						{
							reportFormatterList[i] = (IMANComponentDataset)rflObjectList[i];
						}
					}
					int index = 0;
					IMANComponentPff pff = null;
					index = pffDefComboBox.getSelectedIndex();
					// Index 0 is the blank entry, so the design is created with no PFF.
					if(index > 0)
					{
						pff = (IMANComponentPff)pffDefComboBox.getSelectedItem();
					}
					
					// Uses the static type set when the tree loaded its root. The query cast holds
					// because Create is enabled only with a query index above 0.
					IMANComponentReportDesign design = reportDesignType.create(
							designName.getText(),
							designDesc.getText(),
							(IMANComponentQuery)savedQueryComboBox.getSelectedItem(),
							pff,
							reportFormatterList);
					
					AIFTreeNode newDesignNode = designTree.createNode(design);
				    DefaultTreeModel treeModel =
				      (DefaultTreeModel)designTree.getModel();
				    
				    IMANTreeNode root = (IMANTreeNode)designTree.getRootNode();
				    boolean inserted = false;
				    int i = 0;
				    // Same ordering as the tree's initial load: the node goes before the first
				    // child whose upper-cased name is at or after its own. With children ALPHA and
				    // GAMMA, "beta" stops at index 1.
				    String designToAddName = design.toString().toUpperCase();
				    while(i < root.getChildCount())
				    {
				    	String modelItem = treeModel.getChild(root, i).toString().toUpperCase();
				    	if(designToAddName.compareTo(modelItem) <= 0)
				    	{
				    		
				    		break;
				    	}
				    	i++;
				    }
				    
				    // Inserted through the model so the tree repaints; selecting the new node then
				    // fires the selection handler, which reloads the form from the created design.
				    treeModel.insertNodeInto(newDesignNode, root, i);
				    designTree.expand(root.getTreePath());
				    designTree.setSelectionPath(newDesignNode.getTreePath());
			
				    //scroll the selected node into view
				    designTree.scrollPathToVisible(newDesignNode.getTreePath());
				    
				} catch(IMANException ike) {
					MessageBox.post(ike);
				}
				// Reached after success and after a posted error.
				session.setReadyStatus();
			}	
		});

	}
	
	/**
	 * This method executes the AIFOperation to delete a report design.
	 */
	private void deleteReportDesignOperation()
	{
		session.queueOperation(new AbstractAIFOperation(
		       reg.getString("deleteReportDesign.MESSAGE"))
		{
			public void executeOperation() {
				try {
				
					// Acts on the tree's current selection; Delete is enabled only after a design
					// has been selected.
					IMANTreeNode tNode = (IMANTreeNode)designTree.getLastSelectedPathComponent();
					IMANComponentReportDesign componentToDelete = (IMANComponentReportDesign)tNode.getComponent();
					int confirm = ConfirmationDialog.post(reg.getString("confirmDelete.TITLE"), 
							reg.getString("confirmDeleteReportDesign.MESSAGE") + " " + componentToDelete.toString());
					//if the user declines, don't delete it
					if (confirm == ConfirmationDialog.NO) {
						// Declining returns at once, leaving the design and the tree untouched.
						return;
					}
					// The server delete runs before the tree node is removed, so a failed delete
					// throws first and the tree keeps the node.
					componentToDelete.delete();
					DefaultTreeModel treeModel = (DefaultTreeModel)designTree.getModel();
					treeModel.removeNodeFromParent(tNode);
					Object rootNode = treeModel.getRoot();
					// Moves the selection to the root once the deleted node is gone.
					designTree.setSelectedNode(rootNode);
				} catch(IMANException ike) {
					MessageBox.post(ike);
				}
				catch(Exception e)
				{
					MessageBox.post(e);
				}
				session.setReadyStatus();
			}	
		});
	}
	
	
	/**
	 * This method executes the AIFOperation to modify the currently selected Report Design.
	 */
	private void modifyReportDesignOperation()
	{
		session.queueOperation(new AbstractAIFOperation(
		      reg.getString("modifyReportDesign.MESSAGE"))
		{
			public void executeOperation() {
				try {
				
					// Set only when the name changes, since only the name decides the node's
					// sorted position.
					boolean repopulateTree = false;
					
					IMANTreeNode tNode = (IMANTreeNode)designTree.getLastSelectedPathComponent();
					IMANComponentReportDesign modifyDesign = (IMANComponentReportDesign)tNode.getComponent();
					
					// Each attribute is compared with the snapshot taken in populateReportDesign
					// and sent only if it differs.
					if(!currentDesignName.equals(designName.getText()))
					{
						modifyDesign.setDesignName(designName.getText());
						repopulateTree = true;
					}
					
					if(!currentDesignDesc.equals(designDesc.getText()))
					{
						modifyDesign.setDesignDescription(designDesc.getText());
					}
					
					// currentQuery follows the combo box through its item listener, so a differing
					// value means the user picked another query.
					if(!actualQuery.equals(currentQuery))
					{
						modifyDesign.setQuery((IMANComponentQuery)savedQueryComboBox.getSelectedItem());
					}
					
					// With a loaded PFF, a changed selection sends the chosen PFF, or null when
					// the blank entry is chosen; loaded P1 and blank chosen gives
					// setDataFormatter(null). Without a loaded PFF, only a non-blank choice is
					// sent.
					if (currentPff != null)
					{
						if(!currentPff.equals(pffDefComboBox.getSelectedItem()))
						{
							if(pffDefComboBox.getSelectedIndex() > 0)
							{
								modifyDesign.setDataFormatter((IMANComponentPff)pffDefComboBox.getSelectedItem());
							}
							else //the blank entry is selected
							{
								modifyDesign.setDataFormatter(null);
							}
						}
					}
					else if (pffDefComboBox.getSelectedIndex() > 0)
					{
						modifyDesign.setDataFormatter((IMANComponentPff)pffDefComboBox.getSelectedItem());
					}
					
					// Copies the selected list into an array in display order for comparison and
					// saving.
					int rflSize = selectedReportFormatterListModel.getSize();
					IMANComponentDataset[] rfl = new IMANComponentDataset[rflSize];
					Object[] tempObjArray = selectedReportFormatterListModel.toArray();
					for(int i = 0; i < rflSize; i++)
					{
						rfl[i] = (IMANComponentDataset)tempObjArray[i];
					}
					
					// The comparison is by position, so reordering counts as a change: loaded
					// [A,B] against [B,A] differs at index 0.
					boolean listsEqual = true;
					
					if(currentReportFormatters.length == rfl.length)
					{					
						for(int i = 0; i < currentReportFormatters.length; i++)
						{
							if(!currentReportFormatters[i].equals(rfl[i]))
							{
								listsEqual = false;
								break;
							}
						}
					}
					else
					{
						listsEqual = false;
					}
					
					if(!listsEqual)
					{
						// An emptied list is sent as null rather than as an empty array.
						if(rflSize > 0)
						{
							modifyDesign.setReportFormatters(rfl);
						}
						else
						{
							modifyDesign.setReportFormatters(null);
						}
					}
					
					// Removes the node and reinserts it at the position for its new name, using
					// the same upper-case ordering as create.
					if(repopulateTree)
					{
						DefaultTreeModel treeModel = (DefaultTreeModel)designTree.getModel();
					    treeModel.removeNodeFromParent(tNode);
					    IMANTreeNode root = (IMANTreeNode)designTree.getRootNode();
					    boolean inserted = false;
					    int i = 0;
					    String designToAddName = designName.getText().toString().toUpperCase();
					    while(i < root.getChildCount())
					    {
					    	String modelItem = treeModel.getChild(root, i).toString().toUpperCase();
					    	if(designToAddName.compareTo(modelItem) <= 0)
					    	{
					    		break;
					    	}
					    	i++;
					    }
					    treeModel.insertNodeInto(tNode, root, i);
					    
					    // Reselecting fires the selection handler, which reloads the form and the
					    // snapshot from the modified design.
					    designTree.setSelectedNode(tNode);
					}
				} catch(IMANException ike) {
					MessageBox.post(ike);
				}
				session.setReadyStatus();
			}	
		});
	}
	

	/**
	 * Loads The PFF Definition Combo Box according to the passed in query and the
	 * associated class for that query
	 * @param query - Used to find the proper PFF definitions
	 */
	private void populatePffDefComboBox(IMANComponentQuery query)
	{
		try 
		{
			// Starts again from just the blank entry, so stale PFFs from an earlier query are
			// dropped.
			pffDefComboBox.removeAllItems();
			pffDefComboBox.addItem(" ");	
			// The PFF type name and the class property names come from registry keys.
			IMANComponentPffType pffTC = (IMANComponentPffType)session.getTypeComponent(
					                      reg.getString("PFF.ImanPFF"));
			IMANComponent[] pffComponents = pffTC.extent();
			IMANClass queryClass = null;
			String queryClassName = query.getProperty(reg.getString("PFF.queryClass"));
			queryClass = session.getClassService().find(queryClassName);
			for (int i = 0; i < pffComponents.length; i++)
			{
				String pffClassName = pffComponents[i].getProperty(reg.getString("PFF.pffClass"));
				// PFFs whose class is "BOMLine" are never offered; the others are kept only when
				// NavigatorPanel.isInClass accepts the query class with the PFF's class.
				if(!pffClassName.equals("BOMLine"))
				{
					IMANClass pffClass = session.getClassService().find(pffClassName);
					//
					//Check if the PFF matches this query class
					//
					boolean isSame = NavigatorPanel.isInClass(queryClass, pffClass);
					if(isSame)
					{
						pffDefComboBox.addItem(pffComponents[i]);
					}
				}
			}
		} catch (IMANException ex) {
			MessageBox.post(ex);
		}
		// Also reached when populateReportDesign calls this directly rather than through the
		// queued operation.
		session.setReadyStatus();
	}
	
	/**
	 * Queues an operation that loads the PFF Definition Combo Box for the
	 * query selected in the query combo box.
	 */
	private void populatePffDefComboBoxOperation()
	{
		session.queueOperation(new AbstractAIFOperation(
		        reg.getString("PFF.loadingPffs"))
		{
			public void executeOperation(){
				// The query is read when the operation runs, not when it was queued, so a later
				// change of selection is the one loaded.
				IMANComponentQuery qFind = (IMANComponentQuery)savedQueryComboBox.getSelectedItem();
				populatePffDefComboBox(qFind);
			}
		});
	}
	
	/**
	 * Handle Teamcenter Component Events - implementation of InterfaceAIFComponentEventListener.
	 * In this case, the events handled are those that notify the panel of Queries, PFF
	 * and report formatter components being created or deleted in Teamcenter.
	 * 
	 * @param events - component events received
	 */
	public void processComponentEvents(AIFComponentEvent[] events) 
	{
		// Each event is routed by component kind; events that are neither create nor delete are
		// ignored.
		for (int i=0; i<events.length; i++){
			IMANComponent component = (IMANComponent)events[i].getComponent();
			
			if (component instanceof IMANComponentQuery){
				if (events[i] instanceof AIFComponentCreateEvent){
					// A new query is appended at the end, unsorted, and selected, which fires the
					// query item listener.
					savedQueryComboBox.addItem(component);		
					savedQueryComboBox.setSelectedItem(component);
				}
				else if (events[i] instanceof AIFComponentDeleteEvent){
					savedQueryComboBox.removeItem(component);
				}
			}
			else if (component instanceof IMANComponentPff){
				if (events[i] instanceof AIFComponentCreateEvent){
					//a new PFF must fit the currently selected query
					if(currentQuery != null && !canUsePffForQuery(currentQuery, (IMANComponentPff)component))
					{
						// Local registry looked up for this panel, the same way as the field.
						Registry reg = Registry.getRegistry(this);
						MessageBox m = new MessageBox(reg.getString(
							"principalQueryDoesNotMatch.MESSAGE"), 
							reg.getString("application.TITLE"),
							MessageBox.INFORMATION);
						m.setModal(true);
						m.setVisible(true);
					}
					else
					{
						// Selecting the new PFF fires the PFF listener, which points the edit
						// button at it.
						pffDefComboBox.addItem(component);		
						pffDefComboBox.setSelectedItem(component);
					}
				}
				else if (events[i] instanceof AIFComponentDeleteEvent){
					pffDefComboBox.removeItem(component);
				}
			}
			else if (component instanceof IMANComponentDataset)
			{
				IMANComponentDataset dataset = (IMANComponentDataset)component;
				// Only datasets of the two formatter types are considered.
				String datasetType = dataset.getType();
				
				if(datasetType.equals(XML_REPORT_FORMATTER) || datasetType.equals(EXCEL_REPORT_FORMATTER))
				{
					if (events[i] instanceof AIFComponentDeleteEvent)
					{
						// indexOf matches by equals, and a dataset not in the list is ignored.
						int index = definedReportFormatterListModel.indexOf(dataset);
						if(index >= 0)
						{
							definedReportFormatterListModel.removeElementAt(index);
						}
					}
					else if (events[i] instanceof AIFComponentCreateEvent)
					{
						try {
							// A new dataset is listed only if it already has an XSL or XLT file,
							// and it is appended at the end rather than in sorted position.
							String[] references = dataset.getFileNames(XSL_REF);
							if(references.length <= 0)
							{
								references = dataset.getFileNames(XLT_REF);
							}
							if(references.length > 0)
							{
								definedReportFormatterListModel.addElement(dataset);
							}
						}catch(IMANException ike) {
							MessageBox.post(parent, ike);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handle tree selection events for the tree
	 */
	private class DesignTreeEventHandler implements TreeSelectionListener {
		/**
		 * Reacts to the new lead path; a cleared selection gives null and leaves the form
		 * unchanged.
		 */
		public void valueChanged(TreeSelectionEvent event) {
			TreePath treePath = event.getNewLeadSelectionPath();
			if (treePath != null)	{
	            IMANTreeNode node = (IMANTreeNode)treePath.getLastPathComponent();

				// A node without a design component, such as the root label, clears the form
				// instead.
				IMANComponentReportDesign reportComp = (IMANComponentReportDesign)node.getComponent();
	            if(reportComp != null) {
	            	// Suppresses the queued PFF reload during loading, because
	            	// populateReportDesign rebuilds the PFF list itself; it is switched back on
	            	// afterwards.
	            	populatePff = false;
	            	populateReportDesign(reportComp);
					// Modify and Delete apply to the tree selection, so they are enabled only once
					// a design is selected.
					modifyButton.setEnabled(true);
					deleteButton.setEnabled(true);
					populatePff = true;
				} 
	            else
	            {
	    			clearAllFields();
	            }
	        }
		}
	} // end: DesignTreeEventHandler
	

	/**
	 * This method determines whether a pff can be used with a query, based on the classes of both
	 * the query and the pff.
	 * 
	 * @param sQuery - query the report design runs
	 * @param designPff - PFF used to filter the report design
	 * @return - true if the PFF can be used, false otherwise
	 */
	private boolean canUsePffForQuery(IMANComponentQuery sQuery, IMANComponentPff designPff)	{
		// Returns false when there is no query or when a class lookup fails; otherwise it returns
		// what NavigatorPanel.isInClass reports for the query class and the PFF's class.
		boolean match = false;

		if (sQuery==null)
		{
			return match;
		}
		
		try{
			IMANClass queryClass = null;
			IMANClass objectClass = null;
			String queryClassName = null;
			queryClassName = sQuery.getProperty(
					                      reg.getString("PFF.queryClass"));
			// The class names are read from properties named by registry keys and resolved through
			// the session's class service.
			queryClass = session.getClassService().find(queryClassName);
			
			String pffClassName = designPff.getProperty(
					                      reg.getString("PFF.pffClass"));
			
			objectClass = session.getClassService().find(pffClassName);
			//
			//Check if the PFF matches this query class
			//
			boolean isSame = NavigatorPanel.isInClass(queryClass, objectClass);
			if(isSame){
				match = true;
			}

		}catch (IMANException ike) {
			MessageBox.post(ike);
		}	
		
		
		return match;

	}
	
	/**
	 * This method is called whenever a property is changed on  a Create, or Modify component
	 * This methods checks to see if the Create button should be enabled or disabled.
	 */
	private void validateCreateButton()
	{
		// Recomputes Create, Modify and Clear from the form's current state; each button is
		// checked for null because the item listeners call this during construction before the
		// buttons exist.
		String name = designName.getText();
		String desc = designDesc.getText();
		int queryIndex = savedQueryComboBox.getSelectedIndex();
		int pffIndex = pffDefComboBox.getSelectedIndex();
		boolean reportFormatterListEmpty = false;
		
		// An empty selected list matters only for Clear; a design can be created without
		// formatters.
		if(selectedReportFormatterListModel != null && selectedReportFormatterListModel.isEmpty())
		{
			reportFormatterListEmpty = true;
		}
		
		// Unlike the name, the description is optional for Create and only affects Clear.
		boolean isNameNullOrEmpty = true;
		boolean isDescNullOrEmpty = true;
		
		if(name == null || name.length() <= 0)
		{
			isNameNullOrEmpty = true;
		}
		else
		{
			isNameNullOrEmpty = false;
		}
		if(desc == null || desc.length() <= 0)
		{
			isDescNullOrEmpty = true;
		}
		else
		{
			isDescNullOrEmpty = false;
		}

		
		
		
		// Without a name or with the blank query, Create is disabled; Modify is disabled only when
		// a design is loaded, shown by a non-empty currentDesignName.
		if(isNameNullOrEmpty || queryIndex <= 0)
		{
			if(createButton != null)
			{
				createButton.setEnabled(false);
			}
			if(modifyButton != null)
			{
				if(currentDesignName != null && currentDesignName.length() > 0)
				{
					modifyButton.setEnabled(false);
				}
			}
		}
		else//let's check to see if the query has a runtime property value that doesn't need a pff
		{
			if(createButton != null)
			{
				// A chosen PFF is enough to enable Create.
				if(pffIndex > 0)
				{
					createButton.setEnabled(true);
				}
				else//no pff, but lets see if we are okay none the less
				{
					// Without a PFF, Create depends on bits 3 to 6 of the query flag being exactly
					// 1: flag 8 gives 8>>3 = 1, and 1&15 = 1, so Create is enabled; flag 24 gives
					// 3 and Create stays disabled.
					try {
						IMANComponentQuery singleQuery = 
							(IMANComponentQuery)savedQueryComboBox.getSelectedItem();
						if(singleQuery != null){
							int runTimeQueryProps = 
								singleQuery.getIntProperty(
								IMANComponentQuery.PROP_QUERY_FLAG);
							runTimeQueryProps = runTimeQueryProps >> 3;//drop the 3 lower bits
							runTimeQueryProps = (runTimeQueryProps & 15);//keep only the next 4 bits
							if(runTimeQueryProps == 1)
							{
								createButton.setEnabled(true);
							}
							else
							{
								createButton.setEnabled(false);
							}
						}
					}catch(IMANException ike)
					{
						MessageBox.post(ike);
					}
				}
			}
			
			// With a name and a query present, Modify is enabled again, but only while a design is
			// loaded.
			if(modifyButton!= null)
			{
				if(currentDesignName != null && currentDesignName.length() > 0)
				{
					modifyButton.setEnabled(true);
				}
			}
		}
		
		
		
		// Clear is disabled only when name, query, PFF, description and selected list are all
		// empty; typing just a description enables it.
		if(isNameNullOrEmpty
		    && queryIndex <= 0 
		    && pffIndex <= 0
		    && isDescNullOrEmpty
		    && reportFormatterListEmpty
		    )
		{
			if(clearButton != null)
			{
				clearButton.setEnabled(false);
			}
		}
		else
		{
			if(clearButton != null)
			{
				clearButton.setEnabled(true);
			}
		}
	}
	
 }
