package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplicationMenuBar;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplicationToolBar;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalAttribute;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.log.Debug;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import com.velnerix.iman.eintegrator.eintom.dialogs.SQLDialog;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.sql.SQLException;
import javax.swing.ButtonGroup;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.ExternalDsQrsMetaData;
import com.velnerix.iman.kernel.IMANComponentFolder;
import java.awt.Rectangle;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import com.velnerix.iman.kernel.IMANComponentExternalAttributeType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import java.sql.Types;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentMappedProperty;
import com.velnerix.util.Utilities;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import java.awt.Component;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import java.awt.FontMetrics;
import javax.swing.table.DefaultTableColumnModel;
import com.velnerix.aif.InterfaceAIFOperationListener;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import java.awt.event.InputEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;
import com.velnerix.iman.eintegrator.eintom.dialogs.DataSourceConnectDialog;
import com.velnerix.iman.kernel.ExternalDsColumnResultSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.tree.DefaultTreeCellRenderer;
import com.velnerix.iman.kernel.ExternalDsIndexResultSet;
import com.velnerix.iman.kernel.ExternalDsTableResultSet;
import javax.swing.JList;
import javax.swing.ListCellRenderer;


public class eIntegratorApplicationPanel extends JPanel
                                     implements PropertyChangeListener,
                                     InterfaceAIFComponentEventListener
{

    final int C_DATE = 11;
    final int SQL_DATETIME = 9;
    
    //data is valid, no problems
    public static final short eIntValidMapping = 0x1;

    //flag for duplicated mappings
    public static final short eIntDuplicatedMapping = 0x2;
    
    //flag for incompatible length mapping
    public static final short eIntIncompatibleLengthMapping = 0x4;

    //when validate it, there is error column length incompatible
    public static final short eIntIncompatibleLengthError = 0x8;

    // a mapped property is too long
    public static final short eIntPropNameMaxLengthError = 0x10;

    /**
     * Each flag is a distinct bit, so several can be OR-ed into one short value.
     */
    public static final short eIntMissingObjectNameError = 0x20;

    // flags used to identify Data Source(s) conditions when user is "connecting to data source"
    public static final short eIntDsConnected = 0x1;
    /**
     * These data source flags reuse the same bit values as the mapping flags, so a value is
     * meaningful only within its own group.
     */
    public static final short eIntDsNoSelection = 0x2;
    public static final short eIntDsNoConnection = 0x4;

    private static final int EINTEGRATOR_FEATURE_NO = 629;
    private EintAdminApplication   application;
    private ExternalDsConnection        currentConnection = null;
    private ExternalDsMetaData     currentMetaData = null;
    private String        processedSQL = null;
    private String        savedSQL = null;
    private JTable        dataTable = null;
    private DefaultTableModel tableModel;   // the same table model as dataTable
    private JScrollPane   scrollpane = null;
    private JButton       pageLoadButton = null;
    private JButton       pageLoadAllButton = null;
    private ExternalDsQueryResultSet    queryRs = null;
    private ExternalDsStatement stmt = null;
    /**
     * Replaced when the EINT_max_num_rows preference arrives.
     */
    private int           loadLimit = 30;
    private boolean       loadAllRows = false; 
    private JButton       deleteButton = null;
    private JButton       saveButton = null;
    private JButton       clearMappingButton = null;
    private JButton       importButton = null;
    private IMANSession         session = null;
    private IMANEintService eIntService;
    private Registry       registry = null;
    private String        formStorageClassName = null;
    private int           selColumnIndexes[];
    private String        queryColNames[];
    private String        queryColTableNames[];
    private int           mappedColTypes[];
    
    AIFDesktop desktop    = null;    
    //name of selected type (could be null)
    private String theSelectedTypeName = null;  
    //selected form type
    private IMANComponentFormType theSelectedFormType = null;
    //reference to selected form node in tree
    private eIntFormTypeNode theSelectedFormNode = null;
    //reference to selected object mapping
    private IMANComponentObjectMapping theSelectedObjectMapping = null;
    //object mapping count
    private int objectMappingCount = 0;

    private boolean theCreateNewType = false;       //flag to save new type
    private String theNewTypeName = null;           //the new type name
    private String theSavedQueryName = null;
    private boolean theCreateNewItemChecked = true;
    private int theRelatedItemIdIndex, theRelatedItemRevIndex;
    private int theRelatedItemNameIndex, theRelatedItemDescIndex;
    private String theRelatedItemTypeName;

    private Vector dataSourceV = null;

    private eIntFormTypeTree formTypeTree = null;

    private DataSourceTree dataSourceTree = null;

    private JPanel mappingPanel ;
    /**
     * True matches the Form tab, which is added first and selected when the tab pane is shown.
     */
    private boolean formMappingIsActive = true;  // by default, we start with form mapping panel
    private formMappingTable formMapTable = null;

    private itemMappingTable itemMapTable = null;

    private JButton toTheRightBtn;
    private JButton  deleteBtn;
    
    private JButton upButton;
    private JButton  downButton;
    private eIntFormTypeTreeBanner eIntFormBanner;
    private JPanel eIntFormTypePanel;
    private JPanel rightPanel;
    private SplitPane lrSplitPane;
    //variables of AppMenus and AppButtons
    private EintAdminApplicationToolBar toolBar = null;
    private EintAdminApplicationMenuBar menuBar = null;
    private JToggleButton eIntFormTreeButton = null;
    private JMenu fileNewMenu = null;
    private JMenuItem renameMenuItem = null;
    
    private JMenuItem dsConnectMenuItem = null;
    
    private   ImportOptionsButton importOptionButton;
    private   JButton             checkMappingButton;
    // *****************************************************************
    // GLOBAL SETTINGS / SWITCH BUTTONS
    // *****************************************************************
    private JRadioButton   persistentRB;
    
    private JRadioButton runtimeRB;
    private JCheckBox      updateOnSaveCB;
    //reference to preference service
    private IMANPreferenceService prefService;
    // flag indicating if type is persistent or not
    private boolean persistentFlag = false;
    // flag indicating if form should be updated when mapping is changed and saved (default=false)
    private boolean updateOnSaveFlag = false;
	
    /**
     * These defaults are replaced by the EINT_import_selected_rows, EINT_create_new_forms and
     * EINT_copy_to_clipboard preferences.
     */
    private boolean processAllFlag  = false;
  	/**
  	 * true always creates a new form per row; false first looks for existing forms by name and
  	 * type.
  	 */
  	private boolean newObjectFlag = true;
    /**
     * When true, forms go to the clipboard through copyCommand; otherwise they are pasted into the
     * Newstuff folder.
     */
    private boolean copyToClipboard = true;
    
    private AbstractAIFOperation importOperation;
    //denotes if user has the right level
    private boolean validLicense = false;
    
    //denotes if user is a DBA
    private boolean isDBA = true;
    
    private boolean omPanelIsVisible = false;
    
    //added for debug
    public static final String DEBUG_EINT = "eint";

    
    public eIntegratorApplicationPanel(AbstractAIFUIApplication  app)
    {
        super(new BorderLayout());
        this.application  = (EintAdminApplication)app;
        this.desktop  = app.getDesktop();
        this.session = (IMANSession) app.getSession();
        registry = Registry.getRegistry("com.velnerix.iman.eintegrator.eintom.eintom");
        try
        {
            eIntService = session.getEintService();
            prefService = session.getPreferenceService();
            prefService.addPropertyChangeListener(this);
        }
        catch (IMANException ex)
        {
            String theTitle = registry.getString("messageBox.TITLE");
            MessageBox.post(desktop, ex.getDetailsMessage(), theTitle, MessageBox.ERROR);
            // Leaves the panel empty: no sub-panels, menus, toolbar listeners or session listener
            // are set up after a failed service lookup.
            return;
        }
        
        //check the EINT license
        validLicense = eIntLicense();
        
        eIntFormTypePanel = buildeIntFormTypePanel();
        
		//Loading the Object Mapping Panel
        JPanel ePanel = buildObjectMappingPanel();

        JPanel panel = new JPanel(new BorderLayout());
        panel.setMinimumSize(new Dimension(0,0));
        panel.add(buildResultPanel(),"Center");
        panel.add(buildSaveButtonPanel(),"South");

        SplitPane rightEastPanel = new SplitPane(SwingConstants.VERTICAL);
        rightEastPanel.setTopComponent(ePanel);
        rightEastPanel.setBottomComponent(panel);
        rightEastPanel.setDividerLocation(.5);

        rightPanel = new JPanel(new BorderLayout());

        rightPanel.add(rightEastPanel,"Center");
        
        //this split panel take the form type panel and the right panel
        lrSplitPane = new SplitPane(SwingConstants.HORIZONTAL);	
        // Only the left side is set at first. rightPanel is added directly below, so the form type
        // tree starts hidden until seteIntFormTypePanelVisible(true) moves rightPanel into the
        // split pane.
        lrSplitPane.setLeftComponent(eIntFormTypePanel);
        lrSplitPane.setDividerLocation(.25);

        add(rightPanel,"Center");

        // Called after the panels exist, because both methods read lrSplitPane and the selected
        // node.
        getMenuBar(false);
        getToolBar();
        startReadingPreferenceOperation();
        
        //added the component listener to the session
        session.addAIFComponentEventListener(this);
        
        validate();
        repaint();
    }
    
    //get Application ToolBar one time and add listeners to buttons
    private void getToolBar()
    {
    	EintAdminApplicationToolBar appToolBar = (EintAdminApplicationToolBar)application.getApplicationToolBar();
    	// Listeners are attached only when the application hands back a different toolbar object.
    	// Repeated calls with the same toolbar add no duplicate listeners. lrSplitPane must
    	// already exist, which is why the constructor calls this after building the panels.
    	if(appToolBar != this.toolBar)
	    {
    		this.toolBar = appToolBar;
	    	this.eIntFormTreeButton = this.toolBar.geteIntFormTreeButton();
	    	//add action listener for eIntFormTreeButton
		    eIntFormTreeButton.addActionListener(
		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                boolean selected = eIntFormTreeButton.isSelected();
		                seteIntFormTypePanelVisible(selected);
		            }
		        }
		    );
		    
			
		    //add listener to close button ( x ) of the panel bar
		    eIntFormBanner.setCloseListener(
		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                // Closing through the banner clicks the toolbar button, so the button
		                // state and the panel visibility change together through one listener.
		                eIntFormTreeButton.doClick();
		            }
		        }
		    );
		    
		    // Brings the toggle state into line with whether the split pane is currently shown.
		    // setSelected does not fire the action listener above, so no panels are moved here.
		    if(lrSplitPane.getParent() == this)
		    {
		    	if(!eIntFormTreeButton.isSelected())eIntFormTreeButton.setSelected(true);
		    }
		    else
		    {
		    	if(eIntFormTreeButton.isSelected())eIntFormTreeButton.setSelected(false);
		    }

			// The application buttons are shown or hidden only when their current visibility
			// differs from omPanelIsVisible. The license result decides what is enabled.
			if (this.eIntFormTreeButton.isVisible() != omPanelIsVisible)
				this.toolBar.setAppButtonVisible(omPanelIsVisible, validLicense);
			
	    }
    }
    
	private void getMenuBar(boolean reset)
	{
		EintAdminApplicationMenuBar appMenuBar = (EintAdminApplicationMenuBar)application.getApplicationMenuBar();
	    // Menu items are fetched again only for a new menu bar object. The enable states below are
	    // still recomputed on every call.
	    if(appMenuBar != this.menuBar)
	    {
	    	this.menuBar = appMenuBar;
	    	fileNewMenu = this.menuBar.getFileNewMenu();
	    	renameMenuItem = this.menuBar.getRenameMenuItem();
	    	dsConnectMenuItem = this.menuBar.getDsConnectMenuItem();

	    	// Menu visibility is restored only on a reset while the panel is visible. The
	    	// constructor passes false, so the first call never does this.
	    	if(reset && omPanelIsVisible)this.menuBar.setAppMenuVisible(omPanelIsVisible);
	    }
	    fileNewMenu.setEnabled(isDBA);
	    // Rename is enabled only for a DBA with a selected form node whose comp is null.
	    renameMenuItem.setEnabled(isDBA && (theSelectedFormNode != null) && (theSelectedFormNode.comp == null));
	}
    
    public void propertyChange(final PropertyChangeEvent pce)
    {
        String prefKey = pce.getPropertyName();
        boolean updateFlag = false;
        if (prefKey.equals("EINT_storage_type"))
        {
            String newValue = (String) pce.getNewValue();
            if (newValue != null)
            {
                // Only "1" selects runtime storage. Any other non-null value, "0" included,
                // selects persistent.
                if (newValue.equals("1"))
                    persistentFlag = false;
                else
                    persistentFlag = true;// default is persistent
                // The radio buttons follow the preference only while they are enabled. The flag is
                // updated either way.
                if (persistentRB.isEnabled())
                {
                    persistentRB.setSelected(persistentFlag);
                    runtimeRB.setSelected(!persistentFlag);
                }
            }
        }
        else if (prefKey.equals("EINT_update_on_save"))
        {
            String newValue = (String) pce.getNewValue();
            if (newValue != null)
            {
                // Only "0" and "1" change the flag. Any other value leaves it as it was, but the
                // checkbox is still synced to it.
                if (newValue.equals("0"))
                    updateOnSaveFlag = false;// default is OFF
                else if (newValue.equals("1"))
                    updateOnSaveFlag = true;
                if (updateOnSaveCB.isEnabled())
                {
                    updateOnSaveCB.setSelected(updateOnSaveFlag);
                }
            }
        }
        else if (prefKey.equals("EINT_import_selected_rows"))
        {
            String theValue = (String) pce.getNewValue();
            if(theValue != null)
            {
                // The values are inverted here: "0" means process all rows, "1" means only the
                // selected rows.
                if(theValue.equals("0"))
                    processAllFlag = true;
                else if (theValue.equals("1"))
                    processAllFlag = false;
                
                updateFlag = true;
            }
        }        
        else if (prefKey.equals("EINT_create_new_forms"))
        {
            String theValue = (String) pce.getNewValue();
            if(theValue != null)
            {
                if(theValue.equals("0"))
                	newObjectFlag = false;
                else if (theValue.equals("1"))
                	newObjectFlag = true;
                
                updateFlag = true;
            }
        }
		else if (prefKey.equals("EINT_copy_to_clipboard"))
		{
			String theValue = (String) pce.getNewValue();
			if(theValue != null)
			{
				if(theValue.equals("0"))
					copyToClipboard = false;
				else if (theValue.equals("1"))
					copyToClipboard = true;
					
				updateFlag = true;
			}
		}
		else if (prefKey.equals("EINT_max_num_rows"))
		{
			String theValue = (String) pce.getNewValue();
			if(theValue != null)
			{
				// The value must be a decimal int. For example, "50" sets loadLimit to 50,
				// replacing the default of 30.
				loadLimit = (new Integer(theValue)).intValue();
				updateFlag = true;
			}
		}
        
        // Only the four keys that feed the import options push them to importOptionButton. Storage
        // type and update-on-save changes do not.
        if(updateFlag)
        {
            importOptionButton.setImportOptions( processAllFlag, newObjectFlag, copyToClipboard, loadLimit );
        }       
        
    }
    
    public void processComponentEvents(AIFComponentEvent[] componentEvents) 
    {

		// Events are routed by component type. Components of any other type are ignored.
		for( int i=0; i< componentEvents.length; i++ )
		{
			IMANComponent imanComp = (IMANComponent)componentEvents[i].getComponent();
			if (imanComp instanceof IMANComponentExternalDataSource) 
			{
				dataSourceTree.processComponentEvent(componentEvents[i]);
			}
			else if (imanComp instanceof IMANComponentFormType) 
			{
				formTypeTree.processComponentEvent(componentEvents[i]);
			}
			else if  (imanComp instanceof IMANComponentItemType)
			{
				itemMapTable.processComponentEvent(componentEvents[i]);
			}    
		}
	}

    //method for check eIntegrator License
    private final boolean eIntLicense()
    {
	    boolean validLicense = false;
		try
		{
	    	// Returns false when the license check throws, after the error has been shown.
	    	validLicense = session.getFlexLMService().checkModule(EINTEGRATOR_FEATURE_NO);
		}
		catch (IMANException exc)
		{
        	MessageBox.post(desktop, exc.getDetailsMessage(),registry.getString("messageBox.TITLE"),MessageBox.ERROR);
		}
		return validLicense;
    }


    //read user preferences for processing and displaying form(s)
    private void startReadingPreferenceOperation()
    {
        AbstractAIFOperation theReadPrefOperation = new ReadingPreferenceOperation(session,  registry.getString("gatheringUserPref.MESSAGE", "reading Preferences"));

        try
        {
            session.performOperation(theReadPrefOperation);
        }
        catch (IMANException ex1)
        {
            MessageBox.post(desktop, ex1);
        }
        catch (Exception ex)
        {
            // Non-IMAN exceptions are shown in a plain message box with their toString() text.
            new MessageBox(desktop, ex.toString(), registry.getString("exception.MESSAGE"), MessageBox.ERROR).setVisible(true);
            return;
        }
    }


    //method for displaying or not the eIntFormTypePanel (tree part)
    private void seteIntFormTypePanelVisible(boolean setVisible)
    {
        // Returns at once when the split pane's presence already matches the request, so the panel
        // is never added twice and the tree is not repopulated for nothing.
        if((lrSplitPane.getParent() == this) == setVisible) return;
        if(setVisible)
        {
            // Adding rightPanel to the split pane takes it out of this panel, because an AWT
            // component has only one parent. Going the other way, adding it back to this panel
            // takes it out of the split pane.
            lrSplitPane.setRightComponent(rightPanel);
            this.add(lrSplitPane,"Center");
            // The tree is populated again every time the panel is shown, not only the first time.
            formTypeTree.populateTree();
        }
        else
        {
            this.remove(lrSplitPane);
            this.add(rightPanel,"Center");
        }
        
        this.validate();
        this.repaint();
    }

    private JPanel buildSaveButtonPanel()
    {
        //create all buttons

        //import button
        String  label = registry.getString("importButton.TITLE", "Import");
        importButton = new JButton(label, registry.getImageIcon("importButton.ICON"));
        importButton.setMargin(new Insets(0,5,0,5));
        // Starts disabled, like the save, delete and clear buttons.
        importButton.setEnabled(false);
        importButton.setToolTipText(registry.getString("importButton.TIP"));        
                                            
        importButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    processImport();
                }
            }
        );                                  

        //save mapping button
        label = registry.getString("saveButton.TITLE", "Save");
        saveButton = new JButton(label, registry.getImageIcon("saveButton.ICON"));
        saveButton.setMargin(new Insets(0,5,0,5));
        saveButton.setEnabled(false);
        saveButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
					processSaveMapping();
                }
            }
        );        
        saveButton.setEnabled(false);
        saveButton.setToolTipText(registry.getString("saveButton.TIP"));                    
        
        label = registry.getString("deleteMappingButton.TITLE", "Delete");
        deleteButton = new JButton(label, registry.getImageIcon("deleteMappingButton.ICON"));
        deleteButton.setMargin(new Insets(0,5,0,5));
        deleteButton.setEnabled(false);
        deleteButton.setToolTipText(registry.getString("deleteMappingButton.TIP"));        
        deleteButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    processDeleteMapping();
                }
            }
        );        
        deleteButton.setEnabled(false);

        //Clear Button
        label = registry.getString("clearButton.TITLE", "Clear");
        clearMappingButton = new JButton(label, registry.getImageIcon("clearButton.ICON"));
        clearMappingButton.setMargin(new Insets(0,5,0,5));
        clearMappingButton.setEnabled(false);
        clearMappingButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Buttons are re-evaluated right after clearing, so they reflect the emptied
                    // mapping.
                    clear(true,true);
                    validateSaveButtons();
                }
            }
        );        
        clearMappingButton.setEnabled(false);
        clearMappingButton.setToolTipText(registry.getString("clearButton.TIP")); 


        //create, only one panel
        JPanel  saveButtonPanel = new JPanel(new ButtonLayout());
        //add the save mapping button
        saveButtonPanel.add(saveButton);

        //delete mapping button
        saveButtonPanel.add(deleteButton);

        //import button
        saveButtonPanel.add(importButton);
        
        //clear button
        saveButtonPanel.add(clearMappingButton);

        //return the panel
        return saveButtonPanel;
    }

    private void processDeleteMapping()
    {
        //nothing to delete without a selected node
        String theNameToBeDeleted = new String("");
        // With no selected node or no selected type, nothing is asked and nothing is deleted.
        if((theSelectedFormNode == null) || (theSelectedFormType == null))
        {
            return;//no selected node
        }
        
        //that name will be shown when the user is trying to delete a form
        theNameToBeDeleted = theSelectedFormType.getTypeName();

        int answer =
            ConfirmationDialog.post
            (
                registry.getString("confirmDelete.TITLE"),
                registry.getString("confirmDelete.MSG")+ " " + theNameToBeDeleted
            );

        if (answer != ConfirmationDialog.YES) return;

        // The delete runs as a queued session operation, so it happens after this method returns,
        // not on the caller's thread.
        AbstractAIFOperation theUpdateOperation = new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                try
                {
                    eIntegratorApplicationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    String statusMessage = registry.getString("deleteMapping.MSG", "Delete Mapping Object...");
                    session.setStatus(statusMessage);

                    if (Debug.isOn(DEBUG_EINT))
                    {
                        Debug.println("Process delete mapping");
                    }
                    //remove the selected form type
                    if ( (theSelectedFormNode != null) &&(theSelectedFormType !=null) )
                    {
                        // The type is removed through the "Form" type component rather than
                        // through the selected type itself.
                        IMANComponentFormType iman = (IMANComponentFormType)session.getTypeComponent("Form");
                        iman.removeType(theSelectedFormType);
                        
                        // The selection and the saved SQL are dropped so that nothing later refers
                        // to the removed type.
                        theSelectedTypeName = null;
                        theSelectedFormType = null;
                        savedSQL = null;
                    }

                    clear(true,false);
                    validateSaveButtons();
                }
                catch (Exception ex)
                {
                    //no need to show IMANException stack
                    String errMsg = "";
                    // IMANException uses its details message. Other exceptions use getMessage(),
                    // falling back to toString() when that is null.
                    if (ex instanceof IMANException)
                    {
                        errMsg = ((IMANException)ex).getDetailsMessage();
                    }
                    else
                    {
                        errMsg = ex.getMessage();
                        if (errMsg == null)
                        {
                            errMsg = ex.toString();
                        }
                    }
                    MessageBox.post(desktop, errMsg, registry.getString("messageBox.TITLE"), MessageBox.ERROR);
                }
                // Outside the try/catch, so the cursor and status are reset after both success and
                // failure.
                eIntegratorApplicationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                session.setReadyStatus();
            }
        }; //end of class theUpdateOperation

        session.queueOperation(theUpdateOperation);
    }
    
    /**
     * Returns the 1-based position of the attribute among the query columns, or -1 when it is not
     * found. For example, a match at queryColNames[2] returns 3. The column name must match
     * exactly, while the table name ignores case. The first match wins.
     */
    protected int getExtAttrIndex(IMANComponentExternalAttribute attr)
    {
        if(Debug.isOn(DEBUG_EINT)) Debug.println("Getting index for IMANComponentExternalAttribute " + attr.getKey());
        try
        {
            if (attr != null)   
            {
                String attrName = attr.getName();//get name of attribute for this IMANExternalAttribute
                String tableName = attr.getTableName();
                if(Debug.isOn(DEBUG_EINT)) Debug.println(" IMANComponentExternalAttribute " + attr.getKey() + " is for attrName [" + attrName + "], tableName[" + tableName + "]");
                //now need to find index of this attribute in columns selected
                for (int  colIdx=0; colIdx < queryColNames.length; colIdx++)
                {                    
                    // An attribute with a null name or null table name never matches.
                    if (attrName != null && tableName != null )
                    {
                        if(attrName.equals(queryColNames[colIdx]) && tableName.equalsIgnoreCase(queryColTableNames[colIdx]) )
                        {
                            if(Debug.isOn(DEBUG_EINT)) Debug.println("got index = " + (colIdx + 1));
                            return colIdx + 1;
                        }
                    }
                }
            }

        }
        catch (Exception ex)
        {
            MessageBox.post(desktop, ex.getMessage(), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
            Debug.printStackTrace(ex);
        }
        if(Debug.isOn(DEBUG_EINT)) Debug.println("No index eis found");
        return -1;
    }//end of getExtAttrIndex
  
    //returns whether the Form Type has instances
    protected boolean typeHasInstances(IMANComponentFormType formType)
    {
        // Returns false when extent() is null or empty, and also when it throws.
        boolean hasInstances = false;
        try 
        {
            // check for instances of this Form Type
            IMANComponent[] instances = formType.extent();
            if ((instances != null) && (instances.length > 0))
            {
                hasInstances = true;
            }
            if(Debug.isOn(DEBUG_EINT))
            {
                if( hasInstances )
                {
                    Debug.println("Form Type [ " + formType.getTypeName() + " ] has " + instances.length + " instances" );
                }
                else
                {
                    Debug.println("Form Type [ " + formType.getTypeName() + " ] has NO instances");
                }
            }
        } 
        catch (IMANException ex) 
        {
            Debug.printStackTrace(ex);
        }
        return(hasInstances);
    }
    
    
    private IMANComponentQuery getSavedQuery(IMANComponentFormType form)
    {
        // Stays null when the service throws, after the message has been shown.
        IMANComponentQuery theQuery = null;
        try 
        {
            theQuery = eIntService.getSavedQuery(form);
        }
        catch (IMANException ex)
        {

            MessageBox.post(desktop, ex.getDetailsMessage(),
                                         registry.getString("messageBox.TITLE"),
                                         MessageBox.ERROR);
        }

        return theQuery;
    }
    
    /**
     * Builds qryName_col1_col2_..._dsName from the mapped columns and the first data source. For
     * example, "Q" with columns ID and NAME on "DS1" gives "Q_ID_NAME_DS1". With no mapped
     * columns, qryName is kept and dataSourceV is never read.
     */
    protected String getDefaultSavedQryName(String qryName, Vector dataSourceV, Vector mappedColNameV)
    {
        StringBuffer tmpName = new StringBuffer("");
        if(mappedColNameV.size() > 0)
        {
            StringBuffer sb = new StringBuffer("");
            for( int i=0; i < mappedColNameV.size(); i++)
            {
                String colName = (String)mappedColNameV.elementAt(i);
                if( i > 0 )
                    sb.append("_");
                sb.append( colName );
            }
            // A non-empty column list requires dataSourceV to hold an EintDataSource at index 0.
            String dsName = ((EintDataSource)dataSourceV.elementAt(0)).getDataSourceName();
            tmpName.append(qryName);
            tmpName.append("_");tmpName.append(sb.toString());tmpName.append("_");tmpName.append(dsName);
            qryName = tmpName.toString();
            sb = null;
        }
        
        //names longer than 32 characters are cut to 31
        if(qryName.length() > 32) qryName = qryName.substring(0,31);
        
        return qryName;
    }

    /**
     * Returns a display label for a JDBC column type; character types also show the column size.
     */
    private String getExtColumnTypeName(int intype, int colsize) {
        // Always returns a non-null label; an unlisted type code is logged to standard output and
        // labelled "(Unknown)".
        String xxxType = null;
        switch (intype) {
            case java.sql.Types.BIT:
                xxxType = "(Bit)";
                break;
            case java.sql.Types.TINYINT:
                xxxType = "(TinyInt)";
                break;
            case java.sql.Types.SMALLINT:
                xxxType = "(SmallInt)";
                break;
            case java.sql.Types.INTEGER:
                xxxType = "(Integer)";
                break;
            case java.sql.Types.BIGINT:
                xxxType = "(BigInt)";
                break;
            case java.sql.Types.FLOAT:
                xxxType = "(Float)";
                break;
            case java.sql.Types.REAL:
                xxxType = "(Real)";
                break;
            case java.sql.Types.DOUBLE:
                xxxType = "(Double)";
                break;
            case java.sql.Types.NUMERIC:
                xxxType = "(Numeric)";
                break;
            case java.sql.Types.DECIMAL:
                xxxType = "(Decimal)";
                break;
            case java.sql.Types.CHAR:
                xxxType = "(CHAR)";
                // The size is shown only when positive, so VARCHAR with size 40 gives "(VARCHAR
                // 40)" while size 0 gives "(VARCHAR)".
                if (colsize > 0)
                    xxxType = "(CHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.VARCHAR:
                xxxType = "(VARCHAR)";
                if (colsize > 0)
                    xxxType = "(VARCHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.LONGVARCHAR:
                xxxType = "(LONGVARCHAR)";
                if (colsize > 0)
                    xxxType = "(LONGVARCHAR ".concat(String.valueOf(colsize)).concat(")");
                break;
            case java.sql.Types.BINARY:
                xxxType = "(Binary)";
                break;
            case java.sql.Types.VARBINARY:
                xxxType = "(VaBinary)";
                break;
            case java.sql.Types.LONGVARBINARY:
                xxxType = "(LongVaBinary)";
                break;
            case java.sql.Types.OTHER:
                xxxType = "(Other)";
                break;
            case java.sql.Types.DISTINCT:
                xxxType = "(Distinct)";
                break;
            case java.sql.Types.STRUCT:
                xxxType = "(Struct)";
                break;
            case java.sql.Types.ARRAY:
                xxxType = "(Array)";
                break;
            case java.sql.Types.BLOB:
                xxxType = "(BLOB)";
                break;
            case java.sql.Types.CLOB:
                xxxType = "(CLOB)";
                break;
            case java.sql.Types.REF:
                xxxType = "(REF)";
                break;
            case java.sql.Types.JAVA_OBJECT:
                xxxType = "(JAVA_Object)";
                break;
            // 0, 91, 92 and 93 are the values of java.sql.Types NULL, DATE, TIME and TIMESTAMP; 9
            // and 11 get the same label as DATE.
            case 0:
                xxxType = "(NULL)";
                break;
            case 9:
            case 11:
            case 91:
                xxxType = "(Date)";
                break;
            case 92:
                xxxType = "(Time)";
                break;
            case 93:
                xxxType = "(TimeStamp)";
                break;
            default:
                System.out.println("Unknow Type = " + intype);
                xxxType = "(Unknown)";
                break;
        }
        return xxxType;
    }

    /**
     * Checks whether an external column can be mapped to a property of the given type.
     * Returns null when compatible, otherwise a pair of severity ("e" error, "w" warning) and message.
     */
    private String[] checkCompatibleType(String theTypeName, String
            attrName, int columnType, int columnSize) {
        try {
            // A failed type or property lookup in the block below lands in the catch at the end
            // and is reported as compatible (null), the same as a clean match.
            String[] alertMessage = null;
            // Correct for special Teamcenter column names
            if (attrName.equalsIgnoreCase("item_id")) {
                if (columnType == java.sql.Types.BIGINT || columnType == java.sql.Types.INTEGER ||
                        columnType == java.sql.Types.SMALLINT) {
                    return null;
                }
            }
            IMANPropertyDescriptor propDescriptor = session.getTypeComponent(theTypeName)
                    .getPropertyDescriptor(attrName);
            int propType = propDescriptor.getType();
            switch (propType) {
                // Property types 0 and 9 produce an error for every column type, so no external
                // column can feed them.
                case 0:
                case 9: {
                    // Considering any kind of reference.
                    String extColumnType = getExtColumnTypeName(columnType, columnSize);
                    alertMessage = new String[2];
                    alertMessage[0] = "e";
                    alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to Reference");
                    break;
                }
                case 1:
                case 8:
                    if (columnType == java.sql.Types.CHAR || columnType == java.sql.Types.VARCHAR ||
                            columnType == java.sql.Types.LONGVARCHAR) {
                        int myMaxLen = propDescriptor.getMaxStringLength();
                        if (columnSize > myMaxLen) {
                            String extColName = Integer.toString(columnSize);
                            String itemColName = Integer.toString(myMaxLen);
                            alertMessage = new String[2];
                            alertMessage[0] = "w";
                            alertMessage[1] = "A ".concat(extColName).concat
                                (" chars field is mapped to a ").concat (itemColName).concat (" chars");
                        }
                    }
                    break;
                case 2:
                    // Columns of type 9 and 11 pass here as well, matching the "(Date)" label that
                    // getExtColumnTypeName gives them.
                    if (columnType != java.sql.Types.DATE && columnType != java.sql.Types.TIME
                            && columnType != java.sql.Types.TIMESTAMP && columnType != 9 && columnType != 11) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to DATE type");
                    }
                    break;
                // Property types 3 and 4 accept the same five numeric column types; only the
                // message differs.
                case 3:
                    if (columnType != java.sql.Types.DOUBLE && columnType != java.sql.Types.FLOAT
                            && columnType != java.sql.Types.NUMERIC && columnType != java.sql.Types.REAL &&
                            columnType != java.sql.Types.DECIMAL) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to DOUBLE type");
                    }
                    break;
                case 4:
                    if (columnType != java.sql.Types.FLOAT && columnType != java.sql.Types.DOUBLE
                            && columnType != java.sql.Types.NUMERIC && columnType != java.sql.Types.REAL &&
                            columnType != java.sql.Types.DECIMAL) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (
                                " to FLOAT type");
                    }
                    break;
                case 5:
                    if (columnType != java.sql.Types.BIGINT && columnType != java.sql.Types.INTEGER &&
                            columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType)
                                .concat (" to Integer type");
                    }
                    break;
                case 7:
                    // Property type 7 is narrower than type 5: INTEGER and BIGINT columns are
                    // rejected.
                    if (columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT) {
                        String extColumnType = getExtColumnTypeName(columnType, columnSize);
                        alertMessage = new String[2];
                        alertMessage[0] = "e";
                        alertMessage[1] = "Cannot map ".concat (extColumnType).concat (
                                " to Short Integer type");
                    }
                    break;
                default:
                    // Only item_revision is checked for property types not listed above; any other
                    // attribute of such a type is accepted without a message.
                    if (attrName.equalsIgnoreCase("item_revision") == true) {
                        if (columnType != java.sql.Types.CHAR && columnType != java.sql.Types.VARCHAR &&
                                columnType != java.sql.Types.LONGVARCHAR) {
                            // Besides character columns, item_revision also accepts the four
                            // integer column types without a message.
                            if (columnType != java.sql.Types.BIGINT && columnType != java.sql.Types.INTEGER &&
                                    columnType != java.sql.Types.SMALLINT && columnType != java.sql.Types.TINYINT ) {
                                String extColumnType = getExtColumnTypeName(columnType, columnSize);
                                alertMessage = new String[2];
                                alertMessage[0] = "e";
                                alertMessage[1] = "Cannot map ".concat (extColumnType).concat (" to String type");
                            }
                        } else {
                            // ok Char was chosen for ItemRev; if large, report it
                            if (columnSize > 32) {
                                String extColName = Integer.toString(columnSize);
                                alertMessage = new String[2];
                                alertMessage[0] = "e";
                                alertMessage[1] = "Cannot map a ".concat (extColName).concat
                                        (" chars field to a 32 chars.");
                            }
                        }
                    }
                    break;
            }
            // if no error or warning, we end up here
            if (alertMessage == null) {
                return null;
            } else {
                return alertMessage;
            }
        } catch (com.velnerix.iman.kernel.IMANException e) {
            return null;
        }
    }

    private String[] getSelectedTypeProperties(IMANComponentFormType comp, String theTypeName)
            throws com.velnerix.iman.kernel.IMANException {
        try {
            String[] propNames = session.getTypeComponent(theTypeName).getPropertyNames();
            Vector typeProperties = new Vector();
            // Objects always have this
            typeProperties.addElement("object_name");
            typeProperties.addElement("object_desc");
            for (int i = 0; i < propNames.length; i++) {
                boolean bFound = false;
                // These bookkeeping properties are left out, matched without regard to case.
                if (propNames[i].equalsIgnoreCase("timestamp") ||
                        propNames[i].equalsIgnoreCase("pid") ||
                        propNames[i].equalsIgnoreCase("owning_site") ||
                        propNames[i].equalsIgnoreCase("is_frozen") ||
                        propNames[i].equalsIgnoreCase("eint_keyattrs") ||
                        propNames[i].equalsIgnoreCase("eint_keyvalues")) {
                    bFound = true;
                }
                if (bFound == false) {
                    typeProperties.addElement(propNames[i]);
                }
            }
            String[] propertyNames = new String[typeProperties.size()];
            typeProperties.toArray(propertyNames);
            return propertyNames;
        } catch (Exception e) {
            // Any failure while reading the property names reaches the caller as an IMANException.
            throw new IMANException(e);
        }
    }

    private JPanel buildResultPanel() {
        tableModel = new DefaultTableModel();
        dataTable = new JTable(tableModel);
        dataTable.setAutoscrolls(true);
        scrollpane = new JScrollPane(dataTable);
        JPanel tablePane = new JPanel(new VerticalLayout());
        String labelString = registry.getString("resultTable.TITLE", "Query Results");
        tablePane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), labelString));
        tablePane.add("unbound.bind.center.center", scrollpane);
        dataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // With rows selected, import needs a license and DBA rights; with none selected it
                // also needs processAllFlag.
                if (!lsm.isSelectionEmpty()) {
                    importButton.setEnabled(validLicense && isDBA);
                } else {
                    importButton.setEnabled(validLicense && processAllFlag && isDBA);
                }
            }
        });
        ImageIcon iconIcon = registry.getImageIcon("pageLoadAllButton.ICON");
        String toolTipText = registry.getString("pageLoadAllButton.TIP");
        pageLoadAllButton = createButton(iconIcon, toolTipText);
        // Both paging buttons start disabled.
        pageLoadAllButton.setEnabled(false);
        pageLoadAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // true loads all remaining rows; the other button passes false to load one more
                // page.
                loadMoreDataRows(true);
            }
        });
        iconIcon = registry.getImageIcon("downButton.ICON");
        toolTipText = registry.getString("pageLoadButton.TIP");
        // The tooltip ends with the page size, for example the pageLoadButton.TIP text followed by
        // "30".
        pageLoadButton = createButton(iconIcon, toolTipText + loadLimit);
        pageLoadButton.setEnabled(false);
        pageLoadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadMoreDataRows(false);
            }
        });
        // Import button options
        importOptionButton = new ImportOptionsButton(application);
        JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));
        buttonPanel.add("top.bind", pageLoadAllButton);
        buttonPanel.add("top.bind", pageLoadButton);
        buttonPanel.add("bottom.bind", importOptionButton);
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(tablePane, BorderLayout.CENTER);
        resultPanel.add(buttonPanel, BorderLayout.EAST);
        resultPanel.add(new Separator(), BorderLayout.SOUTH);
        return resultPanel;
    }

    private void clear(boolean clearTable, boolean clearComponent) {
        // Clear the Mapping Tables
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ")));
        formMapTable.clear();
        itemMapTable.clear();
        if (clearTable == true) {
            // Rows are removed from the last to the first so the index of each row still to be
            // removed stays valid.
            for (int i = (dataTable.getRowCount() - 1); i >= 0; i--) {
                tableModel.removeRow(i);
            }
            Vector headVector = new Vector();
            // An empty identifier vector drops all columns, so the next result set can bring its
            // own headers.
            tableModel.setColumnIdentifiers(headVector);
            dataTable.revalidate();
            dataTable.repaint();
            //  Also need to sync the column headers
            scrollpane.revalidate();
            scrollpane.repaint();
        }
        if (clearComponent == true) {
            formTypeTree.clearSelection();
            dataSourceTree.clearSelection();
            theNewTypeName = null;
            theSelectedFormType = null;
            theSelectedTypeName = null;
            theSelectedFormNode = null;
            theSelectedObjectMapping = null;
        }
        // Update Options
        persistentRB.setSelected(persistentFlag);
        runtimeRB.setSelected(!persistentFlag);
        updateOnSaveCB.setSelected(updateOnSaveFlag);
        // Options are only enabled with a valid license
        persistentRB.setEnabled(validLicense);
        runtimeRB.setEnabled(validLicense);
        updateOnSaveCB.setEnabled(validLicense);
    }

    private JPanel buildeIntFormTypePanel() {
        formTypeTree = new eIntFormTypeTree(session, registry) {
            public void notifyDoubleClick(DefaultMutableTreeNode selectedNode, boolean isNewType) {
                // A double click only records whether the node is a new type; the selection itself
                // is handled in notifySelection.
                theCreateNewType = isNewType;
            }

            public void notifySelection(DefaultMutableTreeNode selectedNode, boolean isNewType) {
                theCreateNewType = isNewType;
                if (!isNewType) {
                    theNewTypeName = null;
                    if (selectedNode instanceof eIntFormTypeNode) {
                        // An existing form type was selected
                        eIntFormTypeNode typeNode = (eIntFormTypeNode) selectedNode;
                        theSelectedTypeName = typeNode.typeName;
                        theSelectedFormNode = typeNode;
                        theSelectedObjectMapping = null;
                        IMANComponentObjectMapping[] mappings;
                        // A non-null array always has length >= 0, so only the null test decides
                        // which branch is taken; a missing array is treated as no mappings.
                        if (typeNode.mappingObjects != null && typeNode.mappingObjects.length >= 0) {
                            mappings = typeNode.mappingObjects;
                            objectMappingCount = typeNode.mappingObjects.length;
                        } else {
                            mappings = new IMANComponentObjectMapping[0];
                            objectMappingCount = 0;
                        }
                        // Mapping data is reloaded only when this node's component differs from
                        // the selected form type, so selecting the same type again keeps the
                        // current tables.
                        if (theSelectedFormType != typeNode.comp) {
                            loadTypeMappingData(typeNode.comp, mappings, typeNode.isPersistent,
                                    typeNode.updateOnSave);
                        }
                        // The first child names the saved query when it holds an
                        // IMANComponentQuery; otherwise the type name is used. With no children
                        // and no component, the previous query name is kept.
                        if (typeNode.getChildCount() > 0) {
                            Object childObject = ((DefaultMutableTreeNode) typeNode.getChildAt(0)).getUserObject();
                            if (childObject instanceof IMANComponentQuery) {
                                theSavedQueryName = ((IMANComponentQuery) childObject).toString();
                            } else {
                                theSavedQueryName = theSelectedTypeName;
                            }
                        } else if (typeNode.comp != null) {
                            theSavedQueryName = theSelectedTypeName;
                        }
                    } else {
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                        Object nodeObject = selectedNode.getUserObject();
                        if (nodeObject instanceof IMANComponentObjectMapping) {
                            // An object mapping below a form type was selected
                            eIntFormTypeNode typeNode = (eIntFormTypeNode) parentNode;
                            theSelectedTypeName = typeNode.typeName;
                            // While an object mapping is selected no form type node counts as
                            // selected, though the type name is kept.
                            theSelectedFormNode = null;
                            if (typeNode.mappingObjects != null && typeNode.mappingObjects.length >= 0) {
                                objectMappingCount = typeNode.mappingObjects.length;
                            } else {
                                objectMappingCount = 0;
                            }
                            // The mapping is reloaded only when a different mapping object is
                            // picked.
                            if (theSelectedObjectMapping != (IMANComponentObjectMapping) nodeObject) {
                                theSelectedObjectMapping = (IMANComponentObjectMapping) nodeObject;
                                loadObjectMappingData(typeNode.comp, theSelectedObjectMapping,
                                        typeNode.isPersistent, typeNode.updateOnSave);
                            }
                        } else {
                            theSelectedTypeName = null;
                            theSelectedFormNode = null;
                            theSelectedFormType = null;
                            theSelectedObjectMapping = null;
                            objectMappingCount = 0;
                            // Any other node resets the selection state but keeps the result table
                            // and the tree selections.
                            eIntegratorApplicationPanel.this.clear(false, false);
                        }
                    }
                } else {
                    theSelectedTypeName = null;
                    theSelectedFormNode = null;
                    theSelectedFormType = null;
                    theSelectedObjectMapping = null;
                    objectMappingCount = 0;
                    String typeName;
                    if (selectedNode instanceof eIntFormTypeNode) {
                        eIntFormTypeNode typeNode = (eIntFormTypeNode) selectedNode;
                        theSelectedFormNode = typeNode;
                        typeName = typeNode.typeName;
                        if (typeNode.getChildCount() > 0) {
                            DefaultMutableTreeNode queryNode = (DefaultMutableTreeNode) typeNode.getChildAt(0);
                            // Under a type that is still new, child nodes are expected to hold the
                            // query name as a String; another user object would fail this cast.
                            theSavedQueryName = (String) queryNode.getUserObject();
                        }
                    } else {
                        eIntFormTypeNode parentNode = (eIntFormTypeNode) selectedNode.getParent();
                        typeName = parentNode.typeName;
                        theSelectedFormNode = parentNode;
                        theSavedQueryName = (String) selectedNode.getUserObject();
                    }
                    // A name already loaded, compared without regard to case, is not loaded again.
                    if (theNewTypeName == null || !theNewTypeName.equalsIgnoreCase(typeName)) {
                        loadNewTypeMappingData(typeName);
                    }
                }
                // Runs after every branch so the save buttons reflect the state just set.
                validateSaveButtons();
            }

            public void notifyNewTypeName(String newTypeName) {
                // The name is stored before the buttons are checked, so validation sees it.
                theNewTypeName = newTypeName;
                eIntegratorApplicationPanel.this.mappingPanel.setBorder(new TitledBorder(
                        BorderFactory.createEtchedBorder(),
                        eIntegratorApplicationPanel.this.registry.getString("mappingPanel.LABEL", "Mapping For ")
                                + " " + newTypeName));
                validateSaveButtons();
            }

            public void notifyNewQueryName(String newQueryName) {
                theSavedQueryName = newQueryName;
                validateSaveButtons();
            }
        };
        JScrollPane treePane = new JScrollPane(formTypeTree);
        eIntFormBanner = new eIntFormTypeTreeBanner(registry);
        JPanel treePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        treePanel.add("top.bind", eIntFormBanner);
        treePanel.add("unbound.bind.center.center", treePane);
        return treePanel;
    }

    public void createNewFormTypeNode() {
        formTypeTree.createNewTypeNode();
        // The title shows the default new type name until the node is renamed through
        // notifyNewTypeName.
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " "
                        + registry.getString("newFormType.NAME", "newFormType")));
        validateSaveButtons();
    }

    public void renameFormTypeTreeNode() {
        formTypeTree.startEditing();
    }

    private JPanel buildObjectMappingPanel() {
        JPanel sourcePanel = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));
        sourcePanel.add("unbound.bind", buildDataSourceTreePanel(session, registry));
        sourcePanel.add("right.bind.center.center", buildToRightButtonPanel());
        JPanel attrMappingPanel = buildObjectAttrMappingPanel(session, registry);
        SplitPane splitPane = new SplitPane(SplitPane.HORIZONTAL);
        splitPane.setLeftComponent(sourcePanel);
        splitPane.setRightComponent(attrMappingPanel);
        splitPane.setDividerLocation(0.3);
        JPanel objectMappingPanel = new JPanel(new BorderLayout());
        objectMappingPanel.add(splitPane, BorderLayout.CENTER);
        return objectMappingPanel;
    }
    private JPanel buildDataSourceTreePanel( IMANSession session, Registry registry )
    {
        JPanel mainPanel = new JPanel( new BorderLayout() );        
        mainPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                               registry.getString( "dataSourceTree.LABEL",
                                               "Data Sources" ) ) );        
        dataSourceTree = new DataSourceTree( this.session, registry )
        {
            public void notifyDoubleClick( DefaultMutableTreeNode node, int treePathCount )
            {
                if ( validLicense ) insertFormMapTable( node, treePathCount );
            }
            // A null data source clears both the connection and the metadata together. The add
            // button is re-evaluated only for real tree selection events.
            public void notifySelection(EintDataSource eds, boolean treeSelectionEvent)
            {
                if ( validLicense )
                {
                    if( treeSelectionEvent )
                    toTheRightBtn.setEnabled( activateToTheRightAction() );                                                                                        
                }                
                if( eds != null )
                {
                    currentConnection = eds.getCurrentonnection();
                    currentMetaData = eds.getMetaData();
                }
                else
                {
                    currentConnection = null;
                    currentMetaData = null;
                }
                // The menu item offers Disconnect while a connection exists and Connect otherwise.
                if( currentConnection != null )
                   dsConnectMenuItem.setText( eIntegratorApplicationPanel.this.registry.getString( "dataSourceDisconnectAction.NAME" ) );
                else
                   dsConnectMenuItem.setText( eIntegratorApplicationPanel.this.registry.getString( "dataSourceConnectAction.NAME") ); 
                validateSaveButtons();
            }
        };
        JScrollPane scrollPane = new JScrollPane( dataSourceTree );
        mainPanel.add( BorderLayout.CENTER, scrollPane );                     
        return mainPanel;      
    }
    private JPanel buildToRightButtonPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new ButtonLayout( ButtonLayout.VERTICAL ) );            
        toTheRightBtn = createButton(registry.getImageIcon( "addButton.ICON"),registry.getString( "addButton.TIP" ) );
        toTheRightBtn.setEnabled( false );
        toTheRightBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
               toTheRightAction();
            }
        });        
        panel.add( toTheRightBtn );
        deleteBtn = createButton( registry.getImageIcon( "deleteButton.ICON"), registry.getString("deleteButton.TIP") );
        deleteBtn.setEnabled( false );
        deleteBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Removing rows can change what is saveable, so the save buttons are revalidated
                // afterwards.
                formMapTable.processRemoveRequest();
                validateSaveButtons();
            }
        });
        panel.add( deleteBtn );        
        return panel;    
    }
    
    /**
     * Each selected path is inserted on its own. An exception on one path is posted and the
     * remaining paths are still inserted.
     */
    private void toTheRightAction()
    {
        TreePath[] selections = dataSourceTree.getSelectionPaths();
        if( selections != null )
        {
           for( int i = 0;  i < selections.length;  i++ )
           {
               try
               {
                   DefaultMutableTreeNode node = 
                           (DefaultMutableTreeNode) (selections[i].getLastPathComponent());
                   insertFormMapTable( node, selections[i].getPathCount() );
               }
               catch(Exception ex)
               {
                   MessageBox.post( desktop, ex );
               }
           }
        }    
    }
    /**
     * The add button is valid only with a license and a non-empty selection in which every path is
     * at least 3 deep (table or column level). An exception on one path marks the result invalid
     * but does not stop the loop, so further paths may post more errors.
     */
    private boolean activateToTheRightAction()
    {
        if( !validLicense ) return false;
        boolean valid = true;
        TreePath[] selections = dataSourceTree.getSelectionPaths();
        if( selections != null )
        {
           for( int i = 0;  i < selections.length;  i++ )
           {
               try
               {
                   if( selections[i].getPathCount() < 3 )
                   {
                       valid = false;
                       break;
                   }
               }
               catch(Exception ex)
               {
                   MessageBox.post( desktop, ex );
                   valid = false;
               }
           }
        }
        else 
        { 
            valid = false; 
        }
        return valid;
    }    
    
    /**
     * Paths of depth 3 point at a table node and depth 4 at a column node; any other depth leaves
     * glyphs null and nothing is inserted. For a table, one icon is taken per child column, so the
     * icon vector from the data source must hold at least getChildCount() entries. A table with no
     * children inserts nothing.
     */
    private void insertFormMapTable( DefaultMutableTreeNode selectedNode, int treePathCount )
    {
        EintDataSource eds = null;
        String tableName = null;
        ImageIcon[] glyphs = null;
        if( treePathCount == 3 )
        {
            int childNum = selectedNode.getChildCount();
            if( childNum > 0 )
            {
                // add user selected table columns
                DefaultMutableTreeNode dsNode = 
                        (DefaultMutableTreeNode) selectedNode.getParent();                
                eds =  (EintDataSource) dsNode.getUserObject();
                tableName = (String) selectedNode.getUserObject();
                glyphs = new ImageIcon[childNum];
                Vector icons = eds.getTableColumnImageIcons( tableName );
                for( int i = 0; i < childNum; i++ )
                     glyphs[i] = (ImageIcon) icons.elementAt( i );
            }            
        }
        else if( treePathCount == 4 )
        {
            // add user selected a single column form a table            
            DefaultMutableTreeNode parentNode = 
                    (DefaultMutableTreeNode) selectedNode.getParent();
            tableName = (String) parentNode.getUserObject();
            DefaultMutableTreeNode dsNode = 
                    (DefaultMutableTreeNode) parentNode.getParent();
            eds =  (EintDataSource) dsNode.getUserObject();
            glyphs = new ImageIcon[1];
            // A column's position under its table node is also its index into the table's column
            // icon vector.
            glyphs[0] = (ImageIcon) eds.getTableColumnImageIcons( tableName ).elementAt( parentNode.getIndex( selectedNode ) );
        }        
        if( glyphs != null )
        {
            // While the item tab is active nothing is inserted, but the save buttons are still
            // revalidated.
            if( formMappingIsActive )
            {
                Vector dsVector = formMapTable.getSelectedDataSources();
                if( dsVector.size() > 0 )
                {
                    // only allow adding items from a single data source
                    if( !((EintDataSource) dsVector.elementAt( 0 )).isDataSource( eds.getDataSourceName() ) )
                    {
                        String msg = registry.getString( "multipleDataSources.MSG" );
                        String title = registry.getString( "multipleDataSourcesErrorDialog.TITLE", 
                                                           "Adding Mutiple Data Sources" );
                        // format and post the error message up
                        MessageBox.post( desktop, msg, title, MessageBox.ERROR );
                        return;
                    }
                }
                formMapTable.insertColumns( eds, tableName, glyphs );
            }
            validateSaveButtons();
        }
    }
    private JPanel buildObjectAttrMappingPanel( IMANSession session, Registry registry )
    {
        formMapTable = new formMappingTable( this.session, this.registry)
        {
            public void notifySelection( boolean data )
            {
            }
        };
        
        JScrollPane scrollPane = new JScrollPane( formMapTable );
        // Up button
        upButton = createButton( registry.getImageIcon( "upButton.ICON"), 
                                 registry.getString( "upButton.TIP") );
        upButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               formMapTable.processMoveRequest( true );
           }
        });
        // Down button
        downButton = createButton( registry.getImageIcon( "downButton.ICON"), 
                                   registry.getString( "downButton.TIP") );
        downButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               formMapTable.processMoveRequest( false );
           }
        });
        upButton.setEnabled( false );
        downButton.setEnabled( false );
        // Mapping check button
        checkMappingButton = createButton( registry.getImageIcon( "mappingCheckButton.ICON"), 
                                          registry.getString( "mappingCheckButton.TIP") );
        checkMappingButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               Vector problemVector = new Vector();
               int mapStatus = checkMapping( problemVector );
               // When checkMapping reports status 8, 16 or 32 it returns exactly that value. This
               // handler then stops without showing a dialog.
               if( ((mapStatus & 0x8) > 0) || ((mapStatus & 0x10) > 0) || ((mapStatus & 0x20) > 0) )
               {
                   // stop here when checkMapping reports one of these statuses
                   return;
               }
               // The result is empty when the mapping is fine. Otherwise it holds a headline and
               // details, and the details may be null when the only problem is a missing join
               // clause.
               String[] msgStrings = getWarningMsgs( mapStatus, problemVector );
               if( msgStrings.length > 0 )
               {
                   String title = eIntegratorApplicationPanel.this.registry.getString( "mappingWarningDialog.TITLE", 
                                                      "Mapping Problems Found" );
                   // format and post the warning message up
                   MessageBox.post( desktop, msgStrings[0], msgStrings[1], title, MessageBox.WARNING );                                                                     
               }
               else
               {
                   // inform mapping Ok
                   String title = eIntegratorApplicationPanel.this.registry.getString( "mappingOkDialog.TITLE", 
                                                      "Object Mapping OK" );
                   String msg = eIntegratorApplicationPanel.this.registry.getString( "mappingOk.MSG" );
                   MessageBox.post( desktop, msg, title, MessageBox.INFORMATION );                                                                     
               }                              
           }
        });
        // The enabled state is fixed from validLicense at build time and is not updated afterwards
        // here.
        checkMappingButton.setEnabled( validLicense );
        // put attribute manipulation buttons in a panel
        JPanel buttonPanel = new JPanel( new VerticalLayout( 2, 2, 2, 22, 2 ) );
        buttonPanel.add( "top", downButton );
        buttonPanel.add( "top", upButton );
        buttonPanel.add( "bottom", checkMappingButton );                                
        JPanel formPanel = new JPanel( new BorderLayout() );
        formPanel.add( BorderLayout.CENTER, scrollPane );
        formPanel.add( BorderLayout.EAST, buttonPanel );
        // radio buttons
        String prompt = this.registry.getString("persistentButton.TITLE", "Persistent Object" );
        persistentRB = new JRadioButton( prompt, true );
        persistentRB.setToolTipText(registry.getString("persistentButton.TIP" ));
        prompt = this.registry.getString("runtimeButton.TITLE", "Proxy Object" );
        runtimeRB = new JRadioButton( prompt, false );
        runtimeRB.setToolTipText(registry.getString("runtimeButton.TIP" ));
        ButtonGroup group = new ButtonGroup();
        group.add( persistentRB );
        group.add( runtimeRB );
        // at the moment, they don't do anything
        persistentRB.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
              JRadioButton rb = (JRadioButton) evt.getSource();
              rb.setSelected( true );  
           }            
        });        
        runtimeRB.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
              JRadioButton rb = (JRadioButton) evt.getSource();
              rb.setSelected( true );  
           }            
        });
        JPanel radioPanel = new JPanel( new BorderLayout() );
        radioPanel.add( BorderLayout.CENTER, persistentRB );
        radioPanel.add( BorderLayout.EAST, runtimeRB );
        // update on Save checkBox
        prompt = this.registry.getString("updateOnSaveOption.TITLE", "Update on Save" );
        updateOnSaveCB = new JCheckBox( prompt, false );
        updateOnSaveCB.setToolTipText(registry.getString("updateOnSaveOption.TIP" ) );
        persistentRB.setEnabled( validLicense );
        runtimeRB.setEnabled( validLicense );
        updateOnSaveCB.setEnabled( validLicense );
        // add a line to divide between radio options and update on save option
        JPanel lPanel = new JPanel( new BorderLayout() )
        {
           // Paints an etched vertical divider down the centre of the panel: a shadow column at
           // the midpoint and a highlight column one pixel to its right, each capped with a short
           // horizontal stroke.
           public void paint( Graphics g )
           {
               super.paint( g );
               Dimension size = getSize();
               int middlePosition = size.width/2;
               g.setColor( SystemColor.controlShadow );
               g.drawLine( middlePosition, 0, middlePosition + 1, 0 );
               g.drawLine( middlePosition, 0, middlePosition, size.height - 1 );
               g.setColor( SystemColor.controlLtHighlight );
               g.drawLine( middlePosition + 1, 0, middlePosition + 1, size.height - 1 );
               g.drawLine( middlePosition, size.height - 1, middlePosition + 1, size.height - 1 );
           }
        };
        // Only the width of 2 matters here; as the CENTER component of a BorderLayout, the panel
        // is stretched to the row height.
        lPanel.setPreferredSize( new Dimension( 2, 2 ) );
        JPanel optionPanel = new JPanel( new BorderLayout() );
        optionPanel.add( BorderLayout.WEST, radioPanel );    
        optionPanel.add( BorderLayout.CENTER, lPanel );  
        optionPanel.add( BorderLayout.EAST, updateOnSaveCB );
        formPanel.add( BorderLayout.SOUTH, optionPanel );
        // add a tab pane for item mapping
        itemMapTable = new itemMappingTable( this.session, this.registry );
        scrollPane = new JScrollPane( itemMapTable );
        JPanel itemPanel = new JPanel( new BorderLayout() );
        itemPanel.add( BorderLayout.CENTER, scrollPane );
        // Finally, add all to a tab pane
        JTabbedPane tp = new JTabbedPane( JTabbedPane.TOP );
        tp.addTab( this.registry.getString( "formTab.TITLE", "Form" ), 
                   this.registry.getImageIcon( "formTab.ICON" ), 
                   formPanel,
                   this.registry.getString( "formTab.TIP" ) );
        tp.addTab( this.registry.getString( "itemTab.TITLE", "Item" ), 
                   this.registry.getImageIcon( "itemTab.ICON" ), 
                   itemPanel,
                   this.registry.getString( "itemTab.TIP" ) );
        // listen to tab change events
        tp.addChangeListener( new ChangeListener()
        {
            // The tab indices follow the addTab order above: 0 is Form and 1 is Item. The table
            // being left stops editing so its pending cell value is committed before the switch.
            public void stateChanged( ChangeEvent event )
            {
                JTabbedPane tabPane = (JTabbedPane)event.getSource();
                int tabIndex = tabPane.getSelectedIndex();
                if( tabIndex == 0 )
                {
                   // switch to formMappingTable                   
                   formMappingIsActive = true;
                   // stop itemMappingTable edit
                   itemMapTable.stopEditing();
                   toTheRightBtn.setEnabled( activateToTheRightAction() );
                   deleteBtn.setEnabled( formMapTable.getSelectedRowCount() > 0 );
                }
                else if( tabIndex == 1 )
                {
                   // switch to itemMappingTable
                   // stop formMappingTable edit
                   formMapTable.stopEditing();                   
                   formMappingIsActive = false;
                   // The item table is given the form table's current data sources and tables so
                   // both tabs work on the same selection.
                   itemMapTable.setSelectedTables( formMapTable.getSelectedDataSources(),
                                                   formMapTable.getSelectedTables() );
                   // disable formMappingTable buttons
                   toTheRightBtn.setEnabled( false );
                   deleteBtn.setEnabled( false );
                }                
            }
        });
        mappingPanel = new JPanel( new BorderLayout() );      
        mappingPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                            registry.getString( "mappingPanel.LABEL", 
                                            "Mapping For " ) ) );        
               
        mappingPanel.add( BorderLayout.CENTER, tp );
        return mappingPanel;
    }

    /**
     * Returns true only when more than one table is selected and either no SQL has been saved or
     * the saved SQL has no join clauses. With zero or one table it is always false.
     */
    private boolean checkMissingJoinClause()
     {
        Vector tableVector = formMapTable.getSelectedTables();
        if(  tableVector.size() > 1 )
        {
            // join clauses are needed only for multiple tables
            if( savedSQL == null )
            {
                // user hasn't saved his SQL yet, flag a warning
                // that possible join clauses are missing
                return true;
            }
            else
            {
                // user has saved SQL query statement, check
                // to see whether join clauses are missing
                Vector joinClauseVector = new Vector();
                Vector joinOnClauseVector = new Vector();
                SQLDialog.extractJoinClauses( savedSQL, joinClauseVector, joinOnClauseVector );
                if( joinClauseVector.size() <= 0 )
                {
                    // join clauses don't exist, flag a warning
                    // that join clauses are missing
                    return true;
                }                
            }            
        }
        return false;
     }
     
    /**
     * A status of 1 is treated as no mapping problems, and then only the join-clause check can
     * produce a message. For any other status two strings are returned: a headline built from bits
     * 2 and 4 joined by line separators, and numbered details. Two problems "a" and "b" give "(1)
     * a", a line separator, then "(2) b".
     */
    private String[] getWarningMsgs( int mappingStatus, Vector problemVector )
    {
        if( mappingStatus != 1 )
        {
            String warningHeadline = "";
            if( (mappingStatus & 2) > 0 )
            {
                // duplicated mapping was found                    
                 warningHeadline = warningHeadline +  
                                        registry.getString( "duplicatedMapping.MSG",
                                        "An external column is mapped to multiple properties" );
            }
            if( (mappingStatus & 4) > 0 )
            {
                // incompatible type length was found                    
                 if( warningHeadline.length() == 0 )
                     warningHeadline = warningHeadline +  
                                            registry.getString( "typeLengthIncompatible.MSG",
                                            "The length of an external column type is incompatible with the length of the mapped property" );
                 else
                    warningHeadline = warningHeadline +  
                                        System.getProperty("line.separator") +
                                        registry.getString( "typeLengthIncompatible.MSG",
                                        "The length of an external column type is incompatible with the length of the mapped property" );
            }
            
            String warningDetails = "";
            int size = problemVector.size();
            for( int i = 0; i < size; i++ )
            {
                String msg = "(" +  Integer.toString( i + 1 ) + ") " + 
                             (String) problemVector.elementAt( i );
                if( i > 0 )
                    warningDetails = warningDetails + System.getProperty("line.separator") + msg;
                else
                    warningDetails = warningDetails + msg;                    
            }
            String[] strings = { warningHeadline, warningDetails };
            if( checkMissingJoinClause() )
                strings[0] = strings[0] + System.getProperty("line.separator") + 
                                          registry.getString( "missingJoinClauses.MSG" );
            return strings;                                    
        }
        else
        {
            if( checkMissingJoinClause() )
            {
                // The details entry is null here, unlike the other path, which returns a string.
                String[] strings = { registry.getString( "missingJoinClauses.MSG" ), null };
                return strings;
            }
        }
        // An empty array is what makes the caller show the mapping OK dialog.
        return new String[0];    
    }

    /**
     * A zero margin lets the icon fill the button, and the focus rectangle is not painted over it.
     */
    private JButton createButton(ImageIcon icon, String tooltip)
    {
        JButton button = new JButton( icon );
        button.setMargin( new Insets(0, 0, 0, 0) );
        button.setFocusPainted( false );
        button.setEnabled( true );
        button.setToolTipText(tooltip);
        return button;
    }    

    /**
     * The result set is closed before its statement. Each field is nulled only after its close
     * succeeds, so if closing the result set throws, the statement is left open and both fields
     * stay set. The SQLException is swallowed.
     */
    private void clearQueryConnection()
    {
        try
        { 
            // close the result set and the statement
            if( queryRs != null)
            {
              queryRs.close();
              queryRs = null;               
            }
            if( stmt != null )
            {
              stmt.close();
              stmt = null; 
            }
        }
        catch( SQLException ex )
        {
            // catch potential SQLException - no need to post an error message rightaway.
        } 
    }
    /**
     * Resets loadAllRows before running the query, so each new SQL starts without the load-all
     * setting.
     */
    public void processSQL( String newSQL )
    {
        processedSQL = newSQL;
        loadAllRows = false;
        queryOperation( newSQL );
        validateSaveButtons();
     }

    /**
     * Regenerates the SQL from the form table and keeps everything from the first "WHERE" in the
     * saved SQL, matched case-insensitively. Example: generated "SELECT A FROM T" with saved
     * "select a from t where a > 1" gives "SELECT A FROM T where a > 1". The tail keeps its
     * original case. If the generated SQL is empty, no SQL has been saved, or WHERE is not found
     * after position 0, the generated SQL is returned as is.
     */
    public String getSavedSQL()
    {
        String sql = formMapTable.generateSQL();
        if( (sql.length() > 0) && (savedSQL != null) )
        {
            String whereClaseToken = "WHERE";
            String afterWhereClause = "";
            int whereClausePos = savedSQL.toUpperCase().indexOf( whereClaseToken );
            if( whereClausePos > 0 )
            {
                afterWhereClause = savedSQL.substring( whereClausePos );
                StringBuffer sB = new StringBuffer();
                sB.append( sql ).append( " " ).append( afterWhereClause );
                return sB.toString();
            }
        }
        return sql;
    }

    /**
     * The saved SQL feeds both getSavedSQL and the join-clause check.
     */
    public void saveSQL( String newSQL )
    {
        savedSQL = newSQL;
    }
    
    /**  Check mapping status
     *   Problem descriptions are added to problemVector.
     *
     *    Return:  8, 16 or 32 when the form or item mapping check reports that bit,
     *          otherwise the combined status of both checks, with bit 2 set
     *          when an item mapping duplicates a form mapping.
     */
    private int checkMapping( Vector problemVector )
    {
        // The active table stops editing first so a value still in an editor is part of the check.
        // Both tables add their problems to the same vector.
        int status;
        if( formMappingIsActive )
            formMapTable.stopEditing();
        else
            itemMapTable.stopEditing();
        status = formMapTable.checkMapping( problemVector ) | 
                 itemMapTable.checkMapping( problemVector ) ;
        // The three checks run in a fixed order: when several of these bits are set, 8 wins over
        // 16 and 16 over 32. All other bits are dropped in that case.
        if( (status & 8) > 0 )
            return 8;
        if( (status & 0x10) > 0 )
            return 16;
        if( (status & 0x20) > 0 )
            return 32;                         

        String [] mapping = itemMapTable.getItemIdMapping();
        // A null mapping means that item property is unmapped and is not checked. Any growth of
        // the problem vector during the check is counted as a duplicated mapping (bit 2).
        if( mapping != null )
        {
            int size = problemVector.size();
            // problems added by this check mark a duplicated mapping
            formMapTable.checkMapping( 0, -1, "ItemId", 
                                       mapping[0], mapping[1], mapping[2], problemVector );
            if( size < problemVector.size() )
            {
                // added problem found
                status = status | 2;
            }                                   
        }
        
        mapping = itemMapTable.getItemRevMapping();
        if( mapping != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "Revision", 
                                       mapping[0], mapping[1], mapping[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;
        }
        
        mapping = itemMapTable.getItemNameMapping();
        if( mapping != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "ItemName", 
                                       mapping[0], mapping[1], mapping[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;    
        }

        mapping = itemMapTable.getItemDescMapping();
        if( mapping != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "Description", 
                                       mapping[0], mapping[1], mapping[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;    
        }
        return status;
    }

    /**
     * Fills tableNames and columnIcons in parallel from the form table's data sources and tables.
     * This relies on the two selection vectors having the same length and order. A table without
     * column icons still adds its name but no icons, so the vectors fall out of step and false is
     * returned. For example, tables A and B with icons missing for B give names [A, B], icons
     * [iconsA] and false.
     */
    public boolean getSelectedTables( Vector tableNames, Vector columnIcons )
    {
        boolean iconSizeCorrect = true;
        Vector eintDSVector = formMapTable.getSelectedDataSources();
        Vector tableVector = formMapTable.getSelectedTables();    
        int size = eintDSVector.size();
        if( size > 0 )
        {
            for( int j = 0; j < size; j ++)
            {
               EintDataSource eds = (EintDataSource) eintDSVector.elementAt( j );
               String tableName = (String)  tableVector.elementAt(j);            
               tableNames.addElement( tableName );
               if( eds.getTableColumnImageIcons( tableName ) != null )
                   columnIcons.addElement( eds.getTableColumnImageIcons( tableName ) );               
               else iconSizeCorrect = false;
            }
        }
        return iconSizeCorrect;
    }


        private void queryOperation(String query)
        {
            if(currentConnection == null)
            {
                String msg = registry.getString("needConnection.MSG",
                                "No DataSource connection has been made");
                MessageBox.post(desktop,
                     msg,
                     registry.getString("messageBox.TITLE"),
                     MessageBox.WARNING);
                return;
            }

            String newQuery = query.trim();

            StringTokenizer st = new StringTokenizer(newQuery);
            // Called before stmt and queryRs are reassigned for the new query.
            clearQueryConnection();
            int queryType=0; // unknown type
            // The query must contain at least one token; for a blank string nextToken throws
            // NoSuchElementException.
            String cmd = st.nextToken();
            final int SELECT_QRY = 1;
            final int CREATE_VIEW_QRY = 2;
            final int DROP_VIEW_QRY = 3;
            //TODO: Do we/should we support all sort of queries

            if(cmd.equalsIgnoreCase("SELECT")) {
                queryType = SELECT_QRY;
            } else if(cmd.equalsIgnoreCase("CREATE")) {
                queryType = CREATE_VIEW_QRY;
                while(st.hasMoreTokens()) {
                    cmd = st.nextToken();
                    if (cmd.equalsIgnoreCase("VIEW"))
                        break;
                }
            } else if(cmd.equalsIgnoreCase("DROP")) {
                queryType = DROP_VIEW_QRY;
                while(st.hasMoreTokens()) {
                    cmd = st.nextToken();
                    if (cmd.equalsIgnoreCase("TABLE") ||
                        cmd.equalsIgnoreCase("VIEW") )
                        break;
                }
            }

            try
            {
                // create the statement object
                stmt = currentConnection.createStatement();
                if(Debug.isOn("eint"))
                    Debug.println("Created statement [" + stmt + "] for query [" + query + "]");

                // execute the query and retrieve results
                queryRs = stmt.executeQuery(query);
                if (Debug.isOn("eint"))
                    Debug.println("Executed query ["+ query + "]");

                boolean data_loaded = false;
                if (queryType == SELECT_QRY) {
                    //remove all data from the table
                    for (int i=dataTable.getRowCount()-1; i>=0; i--)
                        tableModel.removeRow(i);

                    try {
                        setResultTableColumnIdentifiers(queryRs);
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                        String errorMessage = e.getMessage();
                        // Converts any failure while reading column metadata into SQLException, so
                        // the outer handler shows it in a message box.
                        throw new SQLException(errorMessage);
                    }

                    if(loadAllRows)
                    {
                        if (Debug.isOn("eint"))
                            Debug.println("Loading all rows ["+ query + "]");
                        printAllData();
                        // The load-all request is one-shot. After it, both paging buttons are
                        // disabled because no rows remain.
                        loadAllRows = false;
                        pageLoadAllButton.setEnabled(false);
                        pageLoadButton.setEnabled(false);
                    }
                    else
                    {
                        if (Debug.isOn("eint"))
                            Debug.println("Loading " + loadLimit + " rows ["+ query + "]");
                        data_loaded = printData();
                        if (data_loaded) {
                            pageLoadAllButton.setEnabled(true);
                            pageLoadButton.setEnabled(true);
                        }
                    }
                }

                // The statement and result set are kept only while a paged SELECT may still have
                // rows. Non-SELECT statements, empty pages and load-all runs leave data_loaded
                // false and are cleared here.
                if (!data_loaded)
                    clearQueryConnection();
            }

            catch(SQLException ex)
            {
                String msg = ex.getMessage();
                // This message is ignored without a dialog, so statements such as CREATE or DROP
                // sent through executeQuery do not report an error.
                if (msg != null && msg.equalsIgnoreCase("No ResultSet was produced"))
                    return;

                msg = ex.getMessage();
                MessageBox.post(desktop,
                        msg == null ? ex.toString() : msg,
                        registry.getString("messageBox.TITLE"),
                        MessageBox.ERROR);
            }
        }

        /**
         * Sets the table headers from the result metadata. Where the driver gives no table name
         * for some column, table names are taken from the parsed SQL instead.
         */
        private void setResultTableColumnIdentifiers(ExternalDsQueryResultSet qrs)
                throws SQLException
        {
            if (Debug.isOn("eint"))
                Debug.println("setResultTableColumnIdentifiers("+ qrs +")");

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = qrs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            if (Debug.isOn("eint"))
                Debug.println("  got ExternalDsQrsMetaData ["+ rsMetaData +"], "+ cols +" columns");

            queryColNames = new String[cols];
            queryColTableNames = new String[cols];

            boolean valid_table_names = true;

            for (int col=1; col<=cols; col++) {
                queryColNames[col-1] = rsMetaData.getColumnName(col);
                if (Debug.isOn("eint"))
                        Debug.println("  queryColNames["+(col-1)+"] "+queryColNames[col-1]);

                queryColTableNames[col-1] = rsMetaData.getTableName(col);
                // check table name
                if (valid_table_names && (queryColTableNames[col-1] == null ||
                                          queryColTableNames[col-1].length() == 0))
                        valid_table_names = false;
            }

            // process sql statement
            if (!valid_table_names) {
                if (Debug.isOn("eint"))
                    Debug.println("Figuring out table name");
                Vector attrs = new Vector();
                Vector tables = new Vector();
                // Table names are parsed from processedSQL, not from the query passed to
                // queryOperation, so processedSQL must hold the same statement.
                SQLDialog.extractAttrsAndTables(processedSQL, attrs, tables);
                String oneTable = null;

                // A bare "*" select list puts every result column in the first parsed table.
                if (attrs.size() == 1 && ((String)attrs.elementAt(0)).equals("*"))
                    oneTable = (String)tables.elementAt(0);

           CHK_COL:
                if (oneTable != null || (attrs.size() == cols && attrs.size() == tables.size())) {
                    for (int c=0; c<cols; c++) {
                        if (oneTable != null || queryColNames[c].equalsIgnoreCase((String)attrs.elementAt(c))) {
                            if (oneTable != null)
                                queryColTableNames[c] = oneTable;
                            else
                                queryColTableNames[c] = (String)tables.elementAt(c);
                        } else {
                            if (Debug.isOn("eint"))
                                Debug.printStackTrace("Results from External source does not match the query");
                            String msg = registry.getString("queryDataMismatch.MSG",
                                    "Results from External source does not match the query");
                            MessageBox.post(desktop,
                                    msg,
                                    registry.getString("messageBox.TITLE"),
                                    MessageBox.ERROR);

                            // Columns before the mismatch keep their parsed table names, and later
                            // ones keep the metadata values. The column headers are still set
                            // below.
                            break CHK_COL;
                        }
                    }
                } else {
                    if (Debug.isOn("eint"))
                            Debug.printStackTrace("Results from External source does not match the query");
                    String msg = registry.getString("queryDataMismatch.MSG",
                            "Results from External source does not match the query");
                    MessageBox.post(desktop,
                            msg,
                            registry.getString("messageBox.TITLE"),
                            MessageBox.ERROR);
                }
            }

            tableModel.setColumnIdentifiers(queryColNames);
            this.dataTable.validate();
            this.dataTable.repaint();
        }

        /**
         * Execute a command to load more data rows
         * from the query results
         */

        private void loadMoreDataRows(boolean loadAll)
        {
            // Set before queuing so that printData, run later on the session queue, ignores
            // loadLimit for this load.
            loadAllRows = loadAll;

            AbstractAIFOperation loadMoreOperation = new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        String msg = registry.getString("fetchingData.MSG", "Fetching More Data...");
                        session.setStatus(msg);
                        boolean data_loaded = printData();
                        if (!loadAllRows) {
                            if (!data_loaded) {
                                clearQueryConnection();
                                pageLoadAllButton.setEnabled(false);
                                pageLoadButton.setEnabled(false);
                            } else {
                                pageLoadAllButton.setEnabled(true);
                                pageLoadButton.setEnabled(true);
                            }
                        } else {
                            // A load-all consumes every remaining row, so the flag is reset to its
                            // one-shot default and the query state is cleared.
                            loadAllRows = false;
                            clearQueryConnection();
                            pageLoadAllButton.setEnabled(false);
                            pageLoadButton.setEnabled(false);
                        }
                    }
                    catch(Exception e)
                    {
                        String msg = e.getMessage();
                        MessageBox.post(desktop,
                                msg == null ? e.toString() : msg,
                                registry.getString("messageBox.TITLE"),
                                MessageBox.ERROR);
                    }
                    // Reached after the catch as well, so the cursor and status are restored when
                    // a fetch fails.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
            };

            session.queueOperation(loadMoreOperation);
        }

        /**
         * Populate the data table rows
         * from the ResultSet
         */

        private void printAllData()
                    throws SQLException
        {
            // get the result set
            ExternalDsQueryResultSet rs = queryRs;

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = rs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            // Rows are read until getNextRow returns false, with no page limit.
            boolean loadNextRow = rs.getNextRow(); // loads the first row

            SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");

            String[] row;

            // retrieve data
            while(loadNextRow)
            {
                row = new String[cols];
                for(int i=1; i<=cols; i++)
                {
                    row[i-1] = rs.getColumnDataAsString(i);

                    int colType = rsMetaData.getColumnType(i);

                    // date and time column types (JDBC and ODBC codes)
                    if(colType == 91 ||
                       colType == 92 ||
                       colType == 93 ||
                       colType == 9  ||
                       colType == 11 )
                    {
                            // The driver string must be in Timestamp format, yyyy-mm-dd hh:mm:ss
                            // with optional fractional seconds; otherwise valueOf throws
                            // IllegalArgumentException. The shown text uses a two-digit year,
                            // colon separators and no fractional seconds.
                            long millis = Timestamp.valueOf(row[i-1]).getTime();
                            row[i-1] = sdf.format(new Date(millis));
                    }
                }

                tableModel.addRow(row);

                loadNextRow = rs.getNextRow();
            }

            if (tableModel.getRowCount() > 0) {
                ListSelectionModel lsm = dataTable.getSelectionModel();
                lsm.setSelectionInterval (0 , 0);
                Rectangle cellRect = dataTable.getCellRect (0, 0,true);
                dataTable.scrollRectToVisible(cellRect);
            }

            dataTable.validate();
            dataTable.repaint();

            scrollpane.revalidate();
            scrollpane.repaint();
        }

        /**
         * Appends up to loadLimit rows, or all remaining rows when loadAllRows is set, after the
         * rows already in the table.
         */
        private boolean printData()
                    throws SQLException
        {
            // get the result set
            ExternalDsQueryResultSet rs = queryRs;

            // retrieve metadata from the ResultSet
            ExternalDsQrsMetaData rsMetaData = rs.getMetaData();
            int cols = rsMetaData.getColumnCount();

            boolean loadNextRow = rs.getNextRow(); // loads the first row
            boolean reached_data_limit = false;
            int rowCnt = 0;

            // Index that the first new row will take.
            int first_row = tableModel.getRowCount();

            SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
            String[] row;

            // retrieve data
            while(loadNextRow)
            {
                row = new String[cols];
                for(int i=1; i<=cols; i++)
                {
                    row[i-1] = rs.getColumnDataAsString(i);

                    int colType = rsMetaData.getColumnType(i);

                    // date and time column types (JDBC and ODBC codes)
                    if(colType == 91 ||
                       colType == 92 ||
                       colType == 93 ||
                       colType == 9  ||
                       colType == 11 )
                    {
                            long millis = Timestamp.valueOf(row[i-1]).getTime();
                            row[i-1] = sdf.format(new Date(millis));
                    }
                }

                tableModel.addRow(row);
                rowCnt++;

                // Breaks before calling getNextRow, so the result set stays on the last row added
                // and the next call's first getNextRow moves to the first unread row. The check is
                // skipped when loadAllRows is set.
                if(!loadAllRows && rowCnt == loadLimit)
                {
                    reached_data_limit = true;
                    break;
                }

                loadNextRow = rs.getNextRow();
            }

            if (rowCnt > 0) {
                ListSelectionModel lsm = dataTable.getSelectionModel();
                // Selects and scrolls to the first row added by this page. With 30 rows already
                // shown, the next page adds rows 30 to 59 and row 30 is selected.
                lsm.setSelectionInterval (first_row , first_row);
                Rectangle cellRect = dataTable.getCellRect (first_row, 0,true);
                dataTable.scrollRectToVisible(cellRect);
            }

            dataTable.validate();
            dataTable.repaint();

            scrollpane.revalidate();
            scrollpane.repaint();

            // True only when a full page of loadLimit rows was read, meaning more rows may remain.
            // With exactly 30 rows left this still returns true, and the following page adds
            // nothing and returns false.
            return reached_data_limit;
        }

        /**
         * Process the import request
         */

        private void processImport()
        {
            // Kept in a field so copyPasteForms can suspend and resume this operation around its
            // modal paste.
            importOperation =  new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        if (theSelectedFormNode == null && theSelectedObjectMapping == null)
                        {
                            String msg = registry.getString("noFormTypeSelection.MSG");
                            String title = registry.getString("messageBox.TITLE");
                            MessageBox.post(desktop,
                                    msg,
                                    title,
                                    MessageBox.ERROR);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            return;
                        }

                        // Mapping information is saved only when the selected form node has no
                        // component or no mapping objects. A selected object mapping alone skips
                        // this step.
                        if ((theSelectedFormNode != null) &&
                            (theSelectedFormNode.comp == null ||
                             theSelectedFormNode.mappingObjects == null ||
                             theSelectedFormNode.mappingObjects.length == 0))
                        {
                            String msg = registry.getString("saveMapping.MSG", "Save Mapping info...");
                            session.setStatus(msg);

                            if(theCreateNewType)
                            {
                                try
                                {
                                    // A new form type is defined before saveMappingInfo runs, and
                                    // only when theCreateNewType is set.
                                    defineNewFormType();
                                }
                                catch (Exception e)
                                {
                                    if (Debug.isOn("eint")) {
                                        Debug.println("Caught exception from defineNewFormType()");
                                        Debug.printStackTrace(e);
                                    }
                                    // Rethrown after logging so the outer catch posts the message
                                    // to the user.
                                    throw e;
                                }
                            }
                            try
                            {
                                saveMappingInfo();
                            }
                            catch (Exception e)
                            {
                                if (Debug.isOn("eint")) {
                                    Debug.println("Caught exception from saveMappingInfo()");
                                    Debug.printStackTrace(e);
                                }
                                throw e;
                            }
                        }

                        // When processAllFlag is set, no row selection is required before
                        // importing.
                        if (!processAllFlag)
                        {
                            Debug.println("eint", "processAllFlag is " + processAllFlag);
                            int[] selectedRows = dataTable.getSelectedRows();

                            if(selectedRows.length <= 0)
                            {
                                String msg = registry.getString("noDataSelection.MSG",
                                                "No data row has been selected");
                                String title = registry.getString("messageBox.TITLE");
                                MessageBox.post(desktop,
                                     msg,
                                     title,
                                     MessageBox.WARNING);

                                session.setReadyStatus();
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                return;
                            }

                            if (Debug.isOn("eint"))
                                Debug.println("Selected " + selectedRows.length + " rows");
                        }

                        String msg = registry.getString("importData.MSG", "Importing data...");
                        session.setStatus(msg);

                        try {
                            importData();
                        } catch (Exception e) {
                            if (Debug.isOn("eint")) {
                                Debug.println("Caught exception from importData()");
                                Debug.printStackTrace(e);
                            }
                            throw e;
                        }
                    }
                    catch(Exception e)
                    {
                        String msg = e.getMessage();
                        MessageBox.post(desktop,
                             msg == null ? e.toString() : msg,
                             registry.getString("messageBox.TITLE"),
                             MessageBox.ERROR);
                        session.setReadyStatus();
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            };

            session.queueOperation(importOperation);
        }
        /**
         * Copy the given forms to the clipboard, or paste those not yet
         * in the user's Newstuff folder into it
         * @param comps List of forms
         */
        private void copyPasteForms(IMANComponent [] comps) throws Exception
        {
            if (!copyToClipboard)
            {
                // Forms are pasted into the user's Newstuff folder only if they are not already
                // related to it, keyed by getKey.
                IMANComponentFolder folder = session.getUser().getNewStuffFolder();
                InterfaceAIFComponent targetObjs[] = {folder};
                IMANComponent items[] = folder.getRelatedComponents(folder.getDefaultPasteRelation());
                Hashtable oldStuff = new Hashtable();
                for(int ii=0; ii<items.length; ii++)
                   oldStuff.put(items[ii].getKey(), items[ii]);
                int openIdx = -1;
                for (int ii=0; ii<comps.length; ii++)
                {
                    Object existing = oldStuff.get(comps[ii].getKey());
                    if (existing == null)
                        comps[++openIdx] = comps[ii];
                }
                if (openIdx >= 0)
                {
                    IMANComponent cplist[] = new IMANComponent[openIdx+1];
                    for (int ii=0; ii<=openIdx; ii++)
                         cplist[ii] = comps[ii];

                    Registry myMenuRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
                    AbstractAIFCommand command = (AbstractAIFCommand)myMenuRegistry.newInstanceForEx("pasteCommand", new Object[]{cplist, targetObjs, desktop});
                    // The modal paste runs from inside the queued import operation, so that
                    // operation is suspended for the duration of the command and resumed
                    // afterwards.
                    session.suspendOperation(importOperation);
                    command.executeModal();
                    session.resumeOperation(importOperation);
                }
            }
            else
            {
                Registry myMenuRegistry = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
                AbstractAIFCommand command = (AbstractAIFCommand)myMenuRegistry.newInstanceForEx("copyCommand", new Object[]{comps});
                command.executeModal();
            }
        }

	
//------------------------------------------------------------------------------
	private void importData() throws Exception
	{
		// queryColNames and queryColTableNames must be the same length; each full name is
		// "table.column".
		int numberOfColumns = queryColNames.length;
		String[] queryColFullNames = new String[numberOfColumns];
		int rCount;
		String value;
		
		for (int i = 0; i < numberOfColumns; i++)
			queryColFullNames[i] = queryColTableNames[i] + "." + queryColNames[i];

		String[] queryColData = null;
		int rows = 0;
		int[] tableRowIndexes = null;

		if (processAllFlag == false)
		{
			tableRowIndexes = dataTable.getSelectedRows();
			rows = tableRowIndexes.length;
			// Cells go into one flat row-major array, so the cell in row r and column c sits at r
			// * numberOfColumns + c; with 3 columns and 2 selected rows the array holds 6 strings,
			// and the second row starts at 3.
			queryColData = new String[numberOfColumns * rows];
			for (int ii = 0; ii < tableRowIndexes.length; ii++)
			{
				int selRow = tableRowIndexes[ii];
				int rIndex = ii * numberOfColumns;
				for (rCount = 0; rCount < numberOfColumns; rCount++)
				{
					value =(String) tableModel.getValueAt(selRow,rCount);
					if (value == null)
						value = "";

					queryColData[rIndex+rCount] = value;
				}
			}
		}
		else
		{
			rows = tableModel.getRowCount();
			queryColData = new String[numberOfColumns * rows];
			for (int r = 0; r < rows; r++)
			{
				int rIndex = r * numberOfColumns;
				for (rCount = 0; rCount < numberOfColumns; rCount++)
				{
					value = (String) tableModel.getValueAt(r,rCount);
					if (value == null)
						value = "";

					queryColData[rIndex+rCount] = value;
				}
			}
		}

		IMANComponent[] comps = null;
		Vector errors = new Vector();
		
		// With no selected rows the service is not called, and the status reports a success count
		// of 0.
		if ((queryColData != null) && (queryColData.length > 0))
		{
			try
			{
				comps =
					eIntService.importExternalData(
					theSelectedFormType,
					queryColFullNames,
					queryColData,
					errors);
			}
			catch (Exception e)
			{
				if (Debug.isOn("eint"))
				{
					Debug.println("Caught exception from eIntService.importExternalData(" + theSelectedFormType + ")");
					Debug.printStackTrace(e);
				}
				// The exception is rethrown after logging, so no status or message box is produced
				// for this run.
				throw e;
			}
		}
		if (comps != null)
		{
			try
			{
				copyPasteForms(comps);
			}
			catch (Exception e)
			{
				if (Debug.isOn("eint"))
				{
					Debug.println("Caught exception from copyPasteForms(" +theSelectedFormType + ")");
					Debug.printStackTrace(e);
				}
				throw e;
			}
		}
			
		if (errors.size() == 0)
		{
			String successMessage = registry.getString("importDataSuccess.MSG","Successfully imported all the selected rows");			
			session.setStatus(successMessage + " (" + Integer.toString(rows) + ")");
		}
		else
		{
			int nerrors = errors.size();
			if (Debug.isOn("eint") && Debug.isOn("traceback"))
				Debug.printStackTrace(" " + nerrors + " errors occured");

			int errorNum = 0;
			String failureMessage = registry.getString("importDataFailure.MSG","Failed to import some rows");			
			String rowLabel = registry.getString("row.MSG","Row");			
			int rowNum;
			String msgWithNewLine = failureMessage;
			for (int i = 0; i < nerrors; i++)
			{
				String e = (String) errors.elementAt(i);
				// Null or empty entries mark rows that imported; they are skipped but still
				// advance i, so i keeps matching the row position.
				if ((e != null) && (e.length() != 0))
				{
					errorNum++;
					// When all rows are processed the error position is the model row itself;
					// otherwise it is mapped back through the selection, so with rows 4 and 7
					// selected a failure on the second reads "Row (8)".
					rowNum = i;
					if (tableRowIndexes != null)
						rowNum = tableRowIndexes[i];

					String msg = "(" + Integer.toString(errorNum) + ") " + rowLabel + " (" + Integer.toString(rowNum+1) + "): " + e;
					msgWithNewLine += System.getProperty("line.separator") + msg;	
				}
			}

			session.setStatus(failureMessage);
			String msgTitle = registry.getString("importDataFailureDialog.TITLE");			
			MessageBox.post(desktop, msgWithNewLine, msgTitle, MessageBox.WARNING);
		}

		return;
	}
//------------------------------------------------------------------------------
    protected void buildMappedColumnIndexInResultTable(
    							Vector attrNames, 
    							Vector dataSrcNames, 
    							Vector tableNames, 
    							Vector colNames) throws Exception
    {
		String msg;
		String mappedColName;
		
		formMapTable.getFormMappingInfo(attrNames, dataSrcNames, tableNames, colNames);
		
		// The first mapped attribute must be object_name because selColumnIndexes[0] is later read
		// as the name column; an empty attrNames throws here.
		if (((String) attrNames.elementAt(0)).equals("object_name") == false)
		{
			msg = registry.getString("noNameMapping.MSG","No column is mapped to the required object_name attribute");
			throw new Exception(msg);
		}
	
    	int numberOfAtts = colNames.size();
    	
    	// Both arrays are indexed like attrNames, dataSrcNames and tableNames, so entry i of each
    	// describes the same mapped attribute.
    	selColumnIndexes = new int[numberOfAtts];
    	mappedColTypes = new int[numberOfAtts];
    	String mappedDataSource;
    	String mappedTableName;
    	EintDataSource eds = null;
    	int tableIndex;
    	int columnIndex;
    	int columnType;
    	
    	for (int i = 0; i < numberOfAtts; i++)
    	{
    		mappedColName = (String) colNames.elementAt(i);
    		int queryIndex = -1;
    		
    		for (int j = 0; j < queryColNames.length; j++)
    		{
    			// Column names match case-insensitively and the first match wins; an unmatched
    			// mapped column aborts the whole mapping with an exception naming it.
    			if (mappedColName.equalsIgnoreCase(queryColNames[j]))
    			{
    				queryIndex = j;
    				break;
    			}
    		}
    		
    		if (queryIndex < 0)
    		{
     			msg = registry.getString("noQueryColumnMatch.MSG","mapped column is not found among the columns of the Query Result");
     			throw new Exception(mappedColName + " " + msg);
    		}
    		
    		selColumnIndexes[i] = queryIndex;
    		mappedDataSource = (String) dataSrcNames.elementAt(i);
    		mappedTableName = (String) tableNames.elementAt(i);
    		// look the data source up again only when it differs from the previous one
    		if ((eds == null) || (mappedDataSource.equalsIgnoreCase((String) dataSrcNames.elementAt(i - 1)) == false))
    		{
    			// At i = 0 eds is null, so the short-circuit keeps elementAt(i - 1) from being
    			// read with index -1.
    			eds = findDataSource(mappedDataSource);
    		}
			tableIndex = eds.findTableIndex(mappedTableName);
			columnIndex = eds.findTableColumnNameIndex(tableIndex, mappedColName);
			columnType = eds.findTableColumnType(tableIndex, columnIndex);
			mappedColTypes[i] = columnType;
    	}

    	//find corresponding column index for related Item 
    	String[] idMapping = itemMapTable.getItemIdMapping();
    	// -1 means the related item part is not mapped or its column (element 2 of the mapping) is
    	// absent from the query result; the rev, name and desc indexes below follow the same rule.
    	theRelatedItemIdIndex = -1;
    	if (idMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (idMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemIdIndex = i;
    				break;
    			}
			}
		}

    	String[] revMapping = itemMapTable.getItemRevMapping();
    	theRelatedItemRevIndex = -1;
    	if (revMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (revMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemRevIndex = i;
    				break;
    			}
			}
		}
    	
    	String[] nameMapping = itemMapTable.getItemNameMapping();
    	theRelatedItemNameIndex = -1;
    	if (nameMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (nameMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemNameIndex = i;
    				break;
    			}
			}
		}

    	String[] descMapping = itemMapTable.getItemDescMapping();
    	theRelatedItemDescIndex = -1;
    	if (descMapping != null)
    	{
			for (int i = 0; i < queryColNames.length; i++)
			{
				if (descMapping[2].equalsIgnoreCase(queryColNames[i]))
				{
    				theRelatedItemDescIndex = i;
    				break;
    			}
			}
		}

    	theRelatedItemTypeName = itemMapTable.getMappedTypeName();
    	
    }
//---------------------------------------------------------------
    protected String importRowDataToForm
    	(
    		int rowIndex,
    		Vector attrNames, 
    		Vector dataSrcNames, 
    		Vector results
    	)
    {
    	try
    	{
    		String msg;
    		String idValue, descValue, revValue, nameValue;
    		IMANComponent item = null;

    		// Without a mapped item id column the form is imported with no related item.
    		if (theRelatedItemIdIndex >= 0)
    		{
    			idValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemIdIndex);
    			nameValue = null;
    			if (theRelatedItemNameIndex >= 0)
    				nameValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemNameIndex);
    			descValue = null;
    			if (theRelatedItemDescIndex >= 0)
    				descValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemDescIndex);
    			revValue = null;
    			if (theRelatedItemRevIndex >= 0)
    			{
    				revValue = (String) tableModel.getValueAt(rowIndex, theRelatedItemRevIndex);
    			}
    			String itemTypeName = theRelatedItemTypeName;
    			item = findItem(idValue, nameValue, revValue);
    			if (item == null)
    			{
	    			if (theCreateNewItemChecked == false)
	    			{
		    			msg = registry.getString("noItemImport.MSG","item is not found; The form object for this item will not be imported");
		    			// The user is told per row, and the same message is also returned as the
		    			// row's error.
		    			MessageBox.post(desktop, idValue + " " + msg, registry.getString("messageBox.TITLE"), MessageBox.WARNING);
		    			return msg;
	    			}
	    			else
	    			{
	    				if (revValue != null)
	    				{
	    					//is there any other revision of this item is loaded? If not, create a new item
	    					//otherwise, revise it
	    					Object tmpItem = findItem(idValue, nameValue, null);
	    					// Any loaded revision of the item is revised to revValue; only when
	    					// none exists is a new item created with that revision.
	    					if (tmpItem == null)
	    					{
	    						item = createItem(idValue, nameValue, revValue, descValue, itemTypeName);
	       					}
	       					else
	    					{
	    						item = ((IMANComponentItem) tmpItem).revise(revValue, nameValue, descValue);
	    					}
	    				}	
	    				else
	    				{
	    					item = createItem(idValue, nameValue, revValue, descValue, itemTypeName);
		    			}
	    			}
    			}
    		}
    		
			int nameColumn = selColumnIndexes[0];
    		String objName = (String) tableModel.getValueAt(rowIndex, nameColumn);

    		IMANComponentForm form = null;
    		IMANComponent[] existingForms = null;
    		// With newObjectFlag false, every existing form with the same name and selected type
    		// is updated instead of creating one.
    		if (newObjectFlag == false)
    		{
    			existingForms = findFormObjects(objName, theSelectedTypeName);
    		}
    		if ((existingForms != null) && (existingForms.length > 0))
    		{
    			for (int i = 0; i < existingForms.length; i++)
    				setFormData((IMANComponentForm) existingForms[i], rowIndex, attrNames);
    		}
    		else
    		{
    			form = createFormObject(theSelectedFormType, objName, rowIndex, attrNames, dataSrcNames);
    		}
    		
    		// form stays null when existing forms were updated, so results and the item relation
    		// only ever receive newly created forms.
    		if (form != null)
    		{
				if (item != null)
				{
    				Vector relatedForms = new Vector();
					relatedForms.add(form);
					// The new form is attached to the item under IMAN_reference, and the item, not
					// the form, is recorded in results.
					item.insertRelated("IMAN_reference", relatedForms, 0);
					results.addElement(item);
				}
				else
				{
					results.addElement(form);
				}
    		}
    	}
    	catch (Exception ex)
    	{
    		// Any failure becomes this row's error message; a null return means the row imported.
    		return ex.getMessage();
    	}

    	return null;
    }
    
//-----------------------------------------------------------------------------------
	private IMANComponent createItem(
		String id,
		String name,
		String rev,
		String desc,
		String type)
		throws Exception
	{
		IMANComponentItemType itemType = null;
		IMANComponent item = null;
		String theName, theRev, theDescription, theType;

		// Defaults: revision "A", empty description, type "Item", and the item id as the name when
		// none is given.
		if ((rev != null) && (rev.length() > 0))
		{
			theRev = rev;
		}
		else
		{
			theRev = "A";
		}

		if ((desc != null) && (desc.length() > 0))
		{
			theDescription = desc;
		}
		else
		{
			theDescription = "";
		}

		if ((type != null) && (type.length() > 0))
			theType = type;
		else
			theType = "Item";

		if ((name != null) && (name.length() > 0))
		{
			theName = name;
		}
		else
		{
			theName = id;
		}

		try
		{
			itemType =
				(IMANComponentItemType) session.getTypeComponent(theType);
		}
		catch (IMANException e)
		{
			throw new Exception(e.getDetailsMessage());
		}
		
		try
		{
			// arguments: id, revision id, type, name, description, master form
			item =
				itemType.create(
					id,
					theRev,
					theType,
					theName,
					theDescription,
					null);
		}
		catch (IMANException e)
		{
			throw new Exception(e.getDetailsMessage());
		}
		
		return item;
	}
//-----------------------------------------------------------------------------------
	private IMANComponent findItem(String id, String name, String rev)
	{
		String queryName;

		Vector tmpEntries = new Vector();
		Vector tmpValues = new Vector();
		tmpEntries.add("Item ID");
		tmpValues.add(id);
		if ((name != null) && (name.length() > 0))
		{
			tmpEntries.add("Name");
			tmpValues.add(name);
		}

		if ((rev != null) && (rev.length() > 0))
		{
			// A revision value switches to the revision query; the entries and values arrays stay
			// parallel.
			queryName = "Item Revision...";
			tmpEntries.add("Revision");
			tmpValues.add(rev);
		}
		else
		{
			queryName = "Item...";
		}

		String[] entries = new String[tmpEntries.size()];
		String[] values = new String[tmpValues.size()];
		tmpEntries.toArray(entries);
		tmpValues.toArray(values);
		
		return executeQuery(queryName, entries, values);
	}

//-----------------------------------------------------------------------------------
	private IMANComponent executeQuery(
		String queryName,
		String[] entries,
		String[] values)
	{
		Object[] comps = null;
		IMANComponentQuery query;
  		
		try
		{
			query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find(queryName);
			if (query != null)
			{
				comps = query.execute(entries,values);
			}
		}
		catch (IMANException e)
		{
			// A query failure is reported to the user and then returns null exactly like a query
			// with no hits, so findItem callers treat it as "not found".
			MessageBox.post(desktop, e.getDetailsMessage(), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
			return null;
		}

		// Only the first hit is used when the query matches several objects.
		if ((comps != null) && (comps.length > 0))
			return (IMANComponent) comps[0];

		return null;
	}
//---------------------------------------------------------------
	protected boolean[] getPropertyKeyFlag(int num, Vector attrs, Vector keys) throws Exception
	{
		// Only attributes other than object_name and object_desc take a slot; for attrs
		// [object_name, object_desc, a, b] only flags[0] and flags[1] are set, so num must be at
		// least 2.
		boolean[] flags = new boolean[num];
		String attr;
		String key;
		int j = 0;		//index for the flags array

		for (int i = 0; i < attrs.size(); i++)
		{
			attr = (String) attrs.elementAt(i);
			if (attr.equalsIgnoreCase("object_name") || attr.equalsIgnoreCase("object_desc"))
				; //do nothing
			else
			{
				flags[j] = false;
				for (int k = 0; k < keys.size(); k++)
				{
					key = (String) keys.elementAt(k);
					if (attr.equalsIgnoreCase(key))
					{
						flags[j] = true;
						break;
					}
				}
				++j;
			}
		}
		return flags;
	}
//---------------------------------------------------------------
	private IMANComponentForm createFormObject(
		IMANComponentFormType theFormType,
		String name,
		int rowIndex,
		Vector attrs,
		Vector dataSrcs) throws Exception
	{
		IMANComponentForm form = null;

		try
		{
			// Requires at least two attributes; the description is read only when the second one
			// is object_desc, from selColumnIndexes[1].
			String desc = (String) attrs.elementAt(1);
			String descValue = "";
			if (desc.equals("object_desc") == true)
			{
				int colIndexInResultTable = selColumnIndexes[1];
				descValue = (String) tableModel.getValueAt(rowIndex, colIndexInResultTable);
			}
			else
				descValue = "";

			Vector keyAttrs    = new Vector();
			Vector keyDataSrcs = new Vector();
			Vector keyTableNames = new Vector();

			formMapTable.getKeyMappingInfo(keyAttrs, keyDataSrcs, keyTableNames);
			
			Vector tableKeyAtts  = new Vector();
			Vector tableKeyValues = new Vector();

			getKeyData(rowIndex, keyAttrs, keyDataSrcs, keyTableNames, tableKeyAtts, tableKeyValues);

			String[] keyValues = null;
			IMANComponentExternalAttribute[] keyAtts = null;
			// With no key values the key arrays stay null, and with no dynamic properties names,
			// values and isKey stay null.
			if (tableKeyValues.size() > 0)
			{
				keyValues = new String[tableKeyValues.size()];
				tableKeyValues.toArray(keyValues);
				keyAtts = new IMANComponentExternalAttribute[tableKeyAtts.size()];
				tableKeyAtts.toArray(keyAtts);
			}

			Vector propAttrs   = new Vector();
			Vector propValues  = new Vector();
			Vector propKeyFlag = new Vector();
			
			getFormData(rowIndex, attrs, dataSrcs, keyTableNames, propAttrs, propValues, propKeyFlag);
			String[] names = null;
			String[] values = null;
			boolean[] isKey = null;
			int dynNum = propAttrs.size();
			if (dynNum > 0)
			{
				String[] nameArray  = new String[dynNum];
				String[] valueArray = new String[dynNum];
				isKey = new boolean[dynNum];
				names = (String[]) propAttrs.toArray(nameArray);
				values = (String[]) propValues.toArray(valueArray);
				
				for (int i = 0; i < dynNum; i++)
				{
					isKey[i] = ((Boolean) propKeyFlag.elementAt(i)).booleanValue();					
				}
			}

			// truncate the object name if its length is > 32,
			// which leaves some room for the revision
			if( name.length() > 32 )
				name = name.substring(0,31);
			
			// truncate the description string to the allowed length
			if( descValue.length() > 240 )
				descValue = descValue.substring( 0,239 );
			
			// A 40-character name reaches the service as 31 characters and a 300-character
			// description as 239; a 32-character name passes unchanged.
			form = eIntService.createEintForm(name, descValue, theFormType, keyAtts, keyValues, names, values, isKey);
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		} 

		return form;
	}
//---------------------------------------------------------------
	private IMANComponent[] findFormObjects(String objName, String objTypeName) throws Exception
	{
		try
		{
			String[] tmpEntries = new String[2];
			String[] tmpValues = new String[2];
			tmpEntries[0] = "Name";
			tmpValues[0] = objName;
			tmpEntries[1] = "Type";
			tmpValues[1] = objTypeName;

			IMANComponentQuery query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("General...");
			// Every match of name and type is returned, and each one is updated by the caller.
			return query.execute(tmpEntries, tmpValues);
		}
		catch (IMANException ex)
		{
			throw new Exception(ex.toString());
		}
	}
//---------------------------------------------------------------
	private void getKeyData
		(
	 		int rowIndex,
	 		Vector keyAttrs, 
	 		Vector keyDataSrcs, 
	 		Vector keyTableNames,
	 		Vector keyAtts, 
	 		Vector keyValues
	 	) 
	 	throws Exception
	{
		try
		{
			IMANComponentExternalAttribute myAtt = null;
			IMANComponentExternalAttributeType atType = 
					(IMANComponentExternalAttributeType) session.getTypeComponent("ExternalAttribute");
		
			// Key table names are matched against query column names; a key is kept only when its
			// column, its attribute and a non-null cell all exist, which keeps keyAtts and
			// keyValues parallel.
			for (int i = 0; i < keyTableNames.size(); i++)
			{
				String tName = (String) keyTableNames.elementAt(i);
				int selColumnIndexInTable = -1;
				for (int j = 0; j < queryColNames.length; j++)
				{
					if (queryColNames[j] != null && tName.equalsIgnoreCase(queryColNames[j]))
					{
						selColumnIndexInTable = j;
						break;
					}
				}
	    		if (selColumnIndexInTable >= 0)
	    		{
	    			myAtt = atType.find((String) keyAttrs.elementAt(i),
									(String) keyDataSrcs.elementAt(i), tName);
	    
					String keyValue = (String) tableModel.getValueAt(rowIndex, selColumnIndexInTable);
					if ((keyValue != null) && (myAtt != null))
					{
						keyValues.addElement(keyValue);
						keyAtts.addElement(myAtt);
					}
				}
			}
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		} 
	}	
//---------------------------------------------------------------
	protected void setKeysData(IMANComponentForm form, int rowIndex) throws Exception
	{
		try
		{
			IMANComponentExternalAttribute myAtt = null;
			IMANComponentExternalAttributeType atType = 
					(IMANComponentExternalAttributeType) session.getTypeComponent("ExternalAttribute");
					
			Vector keyAttrs    = new Vector();
			Vector keyDataSrcs = new Vector();
			Vector keyTableNames = new Vector();
			
			formMapTable.getKeyMappingInfo(keyAttrs, keyDataSrcs, keyTableNames);
	
			Vector keyValues  = new Vector();
			Vector keyAtts = new Vector();
	
			for (int i = 0; i < keyTableNames.size(); i++)
			{
				String tName = (String) keyTableNames.elementAt(i);
				int selColumnIndexInTable = -1;
				for (int j = 0; j < queryColNames.length; j++)
				{
					if (queryColNames[j] != null && tName.equalsIgnoreCase(queryColNames[j]))
					{
						selColumnIndexInTable = j;
						break;
					}
				}
				
				if (selColumnIndexInTable >= 0)
				{
					myAtt = atType.find((String) keyAttrs.elementAt(i),
										(String) keyDataSrcs.elementAt(i), tName);

					String keyValue = (String) tableModel.getValueAt(rowIndex, selColumnIndexInTable);
					if ((keyValue != null) && (myAtt != null))
					{
						keyValues.addElement(keyValue);
						keyAtts.addElement(myAtt);
					}
				}
			}
			
			// A selected object mapping is required only when at least one key value was
			// collected; with none the form is left untouched.
			if (keyValues.size() > 0) 
			{
				String[] arrayOfValues = null;
				IMANComponentExternalAttribute[] arrayOfAtts = null;
	
				arrayOfValues = new String[keyValues.size()];
				keyValues.toArray(arrayOfValues);
				arrayOfAtts = new IMANComponentExternalAttribute[keyAtts.size()];
				keyAtts.toArray(arrayOfAtts);
				if (theSelectedObjectMapping == null)
				{
					String message = registry.getString("noObjectMappingSelection.MSG");			
					throw new Exception(message);
				}
				theSelectedObjectMapping.setKeysInfo(form, arrayOfAtts, arrayOfValues);
			}
		}
		catch (IMANException e)
		{
			throw new Exception(e.toString());
		}
	}
//---------------------------------------------------------------
	private void getFormData
		(
	 		int rowIndex,
	 		Vector attrs, 
	 		Vector dataSrcs, 
	 		Vector keyTableNames,
	 		Vector formAttrs, 
	 		Vector formValues,
	 		Vector formKeyFlags
	 	) 
	 	throws Exception
	{
		int numberOfAtts = attrs.size();
		String mappedDataSource;
		String p;

		for (int i = 0; i < numberOfAtts; i++)
		{
			p = (String) attrs.elementAt(i);
    		if (p.equalsIgnoreCase("object_name") || 
    			p.equalsIgnoreCase("object_desc"))
    			continue; 
    			
		    int colIndexInResultTable = selColumnIndexes[i];
			if (colIndexInResultTable >= 0)
			{
				String queryValue =(String) tableModel.getValueAt(rowIndex, colIndexInResultTable);

				// A null cell becomes an empty string and skips date conversion; a non-null date
				// cell must be in the form yyyy-mm-dd hh:mm:ss[.f], or Timestamp.valueOf throws
				// IllegalArgumentException, which is not an IMANException and so reaches
				// importRowDataToForm as that row's error message.
				if (queryValue == null)
					queryValue = "";
				else
				{
					// date, time and timestamp column types
					if ( (mappedColTypes[i] == 91) ||
						 (mappedColTypes[i] == 92) ||
						 (mappedColTypes[i] == 93) ||
						 (mappedColTypes[i] == 9) ||
						 (mappedColTypes[i] == 11) )
					{
						//needs to change to iman date format string
						long tm = Timestamp.valueOf(queryValue).getTime();
						String dateString = IMANDateEncoder.getDateString(new Date(tm));
						queryValue = dateString;
					}
				}

				formAttrs.addElement(p);
				formValues.addElement(queryValue);
				// A property counts as a key when its data source name equals one of the key table
				// names, ignoring case.
				mappedDataSource = (String) dataSrcs.elementAt(i);
				boolean keyFlag = false;
				for (int k = 0; k < keyTableNames.size(); k++)
				{
					if (mappedDataSource.equalsIgnoreCase((String) keyTableNames.elementAt(k)))
					{
						keyFlag = true; //this is a key column
						break;
					}
				}
				// Stored as a Boolean; createFormObject unboxes it into isKey at the same position
				// as the name and value.
				formKeyFlags.addElement(keyFlag);
			}
		}
	}

    private void setFormData(IMANComponentForm theForm, int selectedRow, Vector columnNames) throws Exception
    {
        try
        {
            IMANFormProperty formProperties[] = theForm.getAllFormProperties();
            int len = columnNames.size();
            for (int i=0; i<len; i++)
            {
                String name = (String) columnNames.elementAt(i);
                // selColumnIndexes runs parallel to columnNames, so it must have at least as many
                // entries. A negative entry marks a column that is not written.
                int columnIndex = this.selColumnIndexes[i];
                // the object name is not set from the table
                if (name.equalsIgnoreCase("object_name")) continue;
                if (name.equalsIgnoreCase("object_desc")) {
                    // write the description directly
                    if (columnIndex>=0) {
                        String val = (String) this.tableModel.getValueAt(selectedRow, columnIndex);
                        if (val!=null)
                            theForm.setProperty("object_desc", val);
                    }
                    continue;
                }
                
                // skip non-writable columns
                if (columnIndex<0) continue;
                // skip null or empty data
                String val = (String) this.tableModel.getValueAt(selectedRow, columnIndex);
                if (val!=null && val.length()>0)
                {
                    // The first form property whose name matches, ignoring case, takes the value.
                    // Only an IMANException from setPropertyData is dropped; a parse failure on a
                    // numeric value still ends the whole form.
                    for (int j=0; j<formProperties.length; j++)
                    {
                        if (name.equalsIgnoreCase(formProperties[j].getPropertyName())) {
                            try
                            {
                                setPropertyData(val, columnIndex, formStorageClassName, formProperties[j]);
                            } catch (IMANException ie)
                            {
                                // give up on this property
                                break;
                            }
                            break;
                        }
                    } // for
                }
            } // for
            // All collected values are written to the form in one call after the loop. Nothing is
            // written if an exception left the loop early.
            theForm.setIMANProperties(formProperties);
        } catch (IMANException me)
        {
            throw new Exception(me.getDetailsMessage());
        }
    } // setFormData
    
    /** Set a property value in a form from its string form
     *
     * @param value must be a String object in all cases
     */
    private void setPropertyData(String value, int columnIndex, String classname, IMANProperty theProperty) throws Exception
    {
        try
        {
            // Type codes not listed fall to default and leave the property unchanged without an
            // error. Number parsing throws NumberFormatException, which the IMANException catch
            // below does not handle.
            switch (theProperty.getDescriptor().getType())
            {
                case IMANProperty.PROP_char:
                case IMANProperty.PROP_string:
                    theProperty.setStringValueData(value);
                    break;
                case IMANProperty.PROP_date:
                    theProperty.setDateValueData(IMANDateEncoder.getDate(value));
                    break;
                case IMANProperty.PROP_double:
                    theProperty.setDoubleValueData(Double.parseDouble(value));
                    break;
                case IMANProperty.PROP_float:
                    theProperty.setFloatValueData(Float.parseFloat(value));
                    break;
                case IMANProperty.PROP_int:
                    theProperty.setIntValueData(Integer.parseInt(value));
                    break;
                case IMANProperty.PROP_short:
                    theProperty.setShortValueData(Short.parseShort(value));
                    break;
                default:
                    break;
            } // switch
        } catch (IMANException me)
        {
            throw new Exception(me.getDetailsMessage());
        }
    } // setPropertyData
    
    /** 
     * Make sure actual ODBC connection is closed
     */
    public void closeODBCConnection()
    {
        try
        {
            // The query connection is cleared before the data source connection is closed.
            clearQueryConnection();
            if (currentConnection!=null)
            {
                currentConnection.close();
                // The field is nulled after closing, so a later call skips the close.
                currentConnection = null;
            }
        } catch (SQLException se) 
        {
            MessageBox.post(desktop, se.getMessage(), 
                            registry.getString("messageBox.TITLE"), MessageBox.WARNING);
        }
    }

    /** Flag controlling whether to update on save.
     */
    public void updateMappingOptions(boolean updateOnSave)
    {
        updateOnSaveFlag = updateOnSave;
    }

    /** Flags controlling whether to process all rows, create new
     * objects, and/or copy results into clipboard, plus the load limit.
     */
    public void updateImportOptions(boolean allFlag, boolean newFlag, boolean copyFlag, String limit)
    {
        processAllFlag = allFlag;
        newObjectFlag = newFlag;
        copyToClipboard = copyFlag;
        // The three flags are set before the limit is parsed. A null or non-numeric limit throws
        // here with the flags already changed and loadLimit unchanged.
        this.loadLimit = new Integer(limit).intValue();
        
        // update the Import button
        if (!this.validLicense) return;
        
        // When processing all rows, any row in the table enables Import. Otherwise at least one
        // row must be selected. Both cases need isDBA.
        if (processAllFlag)
            importButton.setEnabled(isDBA && (dataTable!=null && dataTable.getRowCount()>0));
        else
            importButton.setEnabled(isDBA && (dataTable!=null && dataTable.getSelectedRowCount()>0));
    }

    // Toggle eIntegrator menu/button
    public void madeVisible(boolean b)
    {
        // notify whether it's currently visible
        this.omPanelIsVisible = b;
        
        // toolBar and menuBar could be updated even if no license
        toolBar.setAppButtonVisible(b, this.validLicense);
        menuBar.setAppMenuVisible(b);
        
        // perform refresh when activated
        if (b)
        {
            dataSourceTree.populateTree();
            
            // The form type tree is filled through its toggle button only once, when licensed, not
            // yet populated and not already selected.
            if (this.validLicense &&
                !formTypeTree.askIsPopulated() &&
                !this.eIntFormTreeButton.isSelected())
                this.eIntFormTreeButton.doClick();
        }
    }
    
    public void setIsDBA(boolean b)
    {
        this.isDBA = b;
        
        // validate Save/Reset button visibility
        if (saveButton!=null)
            validateSaveButtons();
        
        // update MenuBar/ToolBar
        getMenuBar(true);
        getToolBar();
        
        // validate FormType tree rendering
        if (this.formTypeTree!=null)
            this.formTypeTree.setIsDBA(this.isDBA);
    }
    
    /**
     * The bars are fetched again only when the given bar is not the one already held.
     */
    public void setApplicationMenuBar(JMenuBar menuBar)
    {
        // validate whether it's new or belongs to OM...
        if (this.menuBar!=menuBar)
            getMenuBar(true);
    }
    
    public void setApplicationToolBar(JToolBar toolBar)
    {
        // validate whether it's new or belongs to OM...
        if (this.toolBar!=toolBar)
            getToolBar();
    }
    
    private void processSaveMapping()
    {
        // validate if Query Name not available for MappingInfo
        if (theSavedQueryName==null || theSavedQueryName.length()<=0)
        {
            MessageBox.post(desktop, registry.getString("missingQueryName.MSG"), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
            return;
        }

        // validate if FormType is not selected for MappingInfo
        if (this.theSelectedFormNode==null)
        {
            String msg = registry.getString("noFormTypeSelection.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), MessageBox.ERROR);
            return;
        }
        
        // user has to edit the object mapping for which they made the edit
        if (this.theSelectedFormNode.mappingObjects!=null &&
            this.theSelectedFormNode.mappingObjects.length>0)
        {
            String msg = registry.getString("editObjectMapping.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), MessageBox.ERROR);
            return;
        }
        
        // user has to map Object Key(s)
        Vector theKeyTypes = new Vector();
        Vector theKeyColumns = new Vector();
        Vector theKeyNames = new Vector();
        this.formMapTable.getKeyMappingInfo(theKeyNames, theKeyTypes, theKeyColumns);
        // At least one key column must be mapped before anything else is checked.
        if (theKeyColumns.size()==0)
        {
            String msg = registry.getString("noKeySelection.MSG");
            MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), MessageBox.ERROR);
            return;
        }
        
        // check the rest of the mapping
        Vector theWarnings = new Vector();
        // If any of bits 8, 0x10 or 0x20 is set, the save stops here without a message in this
        // method.
        int whatMissing = this.checkMapping(theWarnings);
        
        // required mapping missing
        if ((whatMissing&8)>0 ||
            (whatMissing&0x10)>0 ||
            (whatMissing&0x20)>0)
        {
            return;
        }

        // warning
        String [] msgs = getWarningMsgs(whatMissing, theWarnings);
        // A non-empty result must have at least two entries. The first gets the continue question
        // appended and the second is passed as the dialog's other text.
        if (msgs.length>0)
        {
            msgs[0] += 
                System.getProperty("line.separator") +
                registry.getString("saveMappingContinue.MSG", "Do you really want to continue ?");
            // Any dialog result other than YES cancels the save.
            if (ConfirmationDialog.post(this.desktop,
                                        registry.getString("saveMappingConfimation.TITLE"),
                                        msgs[0], msgs[1], null) != ConfirmationDialog.YES)
            {
                return;
            }
        }

        // stop any tree/table editing if still happening
        formTypeTree.stopEditing();
        if (formMappingIsActive)
            formMapTable.stopEditing();
        else
            itemMapTable.stopEditing();

        // do operation in background queue
        AbstractAIFOperation job =
            new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    try
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        String statusMsg =
                            registry.getString("saveMapping.MSG", "Save Mapping info...");
                        session.setStatus(statusMsg);
                        
                        // create the actual form type and storage class
                        if (theCreateNewType)
                        {
                            defineNewFormType();
                        }

                        // save the mapping information
                        saveMappingInfo();
                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                        MessageBox.post(desktop, 
                                        errorMsg!=null ? errorMsg : e.toString(), 
                                        registry.getString("messageBox.TITLE"),
                                        MessageBox.ERROR);
                    }
                    
                    // The cursor and status are reset after the catch, so this runs whether the
                    // save succeeded or failed.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
            };        
        session.queueOperation(job);
    } // processSaveMapping
        
    private void defineNewFormType() throws Exception
    {
        if (Debug.isOn("eint"))
            Debug.println("defineNewFormType() for ["+theNewTypeName+"]");
        
        // if already exist, skip this step
        IMANComponentType type = null;
        try
        {
            type = session.getTypeComponent(theNewTypeName);
            // Found existing type
            if (type!=null) {
                if (Debug.isOn("eint"))
                    Debug.println("Find existing "+type.getClass().getName()+
                                    " ["+type+"]");
                return;
            }
        } catch (IMANException ie)
        {
            // Error 39014 is let through so the new type gets created. Any other lookup error is
            // rethrown.
            if (ie.getErrorCode() != 39014) {
                Debug.printStackTrace(ie);
                throw new Exception(ie.getDetailsMessage());
            }
        }

        // An empty type name creates nothing and reports no error.
        if (theNewTypeName.length()>0)
        {
            // create the storage class for this given type
            type = session.getTypeComponent("Form");
            IMANComponentFormType theFormType = (IMANComponentFormType) type;
            
            // The storage class name must be unique. 
            String typePrefix = theNewTypeName;
            long theTimestamp = (new Date()).getTime();
            // The storage class name is cut to 13 characters of type name, plus "FD_", plus the
            // millisecond timestamp, then to 27 in all. With a 13-digit timestamp,
            // "LongFormTypeName" gives "LongFormTypeN" + "FD_" + 13 digits = 29 characters, so the
            // last two digits are dropped and names stay distinct only across calls at least 100
            // ms apart.
            final int maxPrefixLength = 13;
            if (typePrefix.length()>maxPrefixLength)
                typePrefix = typePrefix.substring(0, maxPrefixLength);
            String storageClassName = typePrefix + "FD_" + theTimestamp;
            // do sanity check
            final int maxLen = 27;
            if (storageClassName.length()>maxLen)
                storageClassName = storageClassName.substring(0, maxLen);
            
            if (Debug.isOn("eint"))
                Debug.println("Creating StorageClass ["+storageClassName+
                              "] for new Form type ["+theNewTypeName+"]");

            // The new storage class is created as a subclass of ForeignData.
            IMANClass foreignDataClass = session.getClassService().find("ForeignData");
            IMANClass newStorageClass = null;
            try
            {
                if (this.persistentRB.isSelected())
                {
                    // map attributes to external columns
                    Vector theKeyNames = new Vector();
                    Vector theConnectionTypes = new Vector();
                    Vector theConnectionNames = new Vector();
                    Vector theKeyColumns = new Vector();
                    this.formMapTable.getFormMappingInfo(theKeyNames, theConnectionTypes, theConnectionNames, theKeyColumns);
                    
                    newStorageClass = definePersistentClass(storageClassName,
                                                            foreignDataClass, 
                                                            theKeyNames,
                                                            theConnectionTypes, 
                                                            theConnectionNames, 
                                                            theKeyColumns);
                } else
                {
                    newStorageClass = foreignDataClass.createSubClass(storageClassName);
                }
                if (Debug.isOn("eint"))
                    Debug.println("Created StorageClass ["+newStorageClass+"] for new Form type ["+theNewTypeName+"]");
            } catch (IMANException ie)
            {
                String errMsg = registry.getString("storageClassFailure.MSG", "Failed to create storage class:");
                if (Debug.isOn("eint")) Debug.printStackTrace(ie);
                throw new Exception(errMsg+" "+storageClassName+"; "+ie.getDetailsMessage());
            }

            // The form type is created, and the selected-type fields updated, only when a storage
            // class came back. Those fields stay unchanged if creation fails.
            if (newStorageClass != null)
            {
                try
                {
                    if (Debug.isOn("eint"))
                        Debug.println("Creating new Form type ["+theNewTypeName+"]");

                    IMANComponentFormType newFormType = theFormType.createType(theNewTypeName, "", storageClassName);
                    if (Debug.isOn("eint"))
                        Debug.println("Created new Form type ["+newFormType+"]");
                    // also update the selected form type data
                    theSelectedTypeName = theNewTypeName;
                    theSelectedFormType = newFormType;
                    formStorageClassName = storageClassName;
                } catch (IMANException ie)
                {
                    String errMsg = registry.getString("storageClassFailure.MSG", "Failed to create storage class:");
                    Debug.printStackTrace(ie);
                    throw new Exception(errMsg+" "+storageClassName+"; "+ie.getDetailsMessage());
                }
            }
        }
    } // defineNewFormType
    
    private EintDataSource findDataSource(String theSelectedConnection)
    {
        // The first data source that matches wins. The method returns null when none matches.
        int len = dataSourceV.size();
        for (int i=0; i<len; i++)
        {
            EintDataSource ds = (EintDataSource) dataSourceV.elementAt(i);
            if (ds.isDataSource(theSelectedConnection))
                return ds;
        }
        return null;
    }
    
    // define a Persistent storage class based on column mappings
    private IMANClass definePersistentClass(String storageClassName,
                                            IMANClass superClass, 
                                            Vector theKeyNames,
                                            Vector theConnectionTypes, 
                                            Vector theConnectionNames, 
                                            Vector theKeyColumns) throws IMANException
    {
        int hiddenObjCount = 0;
        // The object_name and object_desc keys are not made into storage attributes. They are
        // counted here so the arrays below have one slot per real attribute: keys [object_name,
        // PART_NO, QTY] give 2 slots.
        for (int i=0; i<theKeyColumns.size(); i++)
        {
            String keyName = (String) theKeyNames.elementAt(i);
            if (keyName.equalsIgnoreCase("object_name"))
                hiddenObjCount++;
            else if (keyName.equalsIgnoreCase("object_desc"))
                hiddenObjCount++;
        }
        
        // process dynamic length array for each attribute
        int nPropsCount = theKeyNames.size() - hiddenObjCount;
        String[] attrNames = new String[nPropsCount];
        int[] attrTypes = new int[nPropsCount];
        int[] attrLengths = new int[nPropsCount];
        IMANClass[] attrClasses = new IMANClass[nPropsCount];
        int[] attrFlags = new int[nPropsCount];
        int[] attrQualifiers = new int[nPropsCount];
        String[] attrDefaults = new String[nPropsCount];
        String[] attrLOVs = new String[nPropsCount];
        String[] attrPrivLOVs = new String[nPropsCount];

        EintDataSource currDataSource=null;
        // count is the next free array slot. It advances only for kept keys, so after the loop it
        // equals nPropsCount.
        int count = 0;
        // The loop runs over theKeyColumns but reads theKeyNames, theConnectionTypes and
        // theConnectionNames at the same index, so all four vectors must be the same length and in
        // the same order.
        for (int i=0; i<theKeyColumns.size(); i++)
        {
            String keyName = (String) theKeyNames.elementAt(i);
            if (keyName.equalsIgnoreCase("object_name"))
                continue;
            if (keyName.equalsIgnoreCase("object_desc"))
                continue;
            
            String keyColName = (String) theKeyColumns.elementAt(i);
            String keyType = (String) theConnectionTypes.elementAt(i);
            String keyTbl = (String) theConnectionNames.elementAt(i);
            
            // optimize for data source
            if ((currDataSource==null) || 
                (((i-1)<0) || !(keyType.equalsIgnoreCase((String)theConnectionTypes.elementAt(i-1)))))
                currDataSource = findDataSource(keyType);

            int tblIndex = currDataSource.findTableIndex(keyTbl);
            int colIndex = currDataSource.findTableColumnNameIndex(tblIndex, keyColName);
            int theSqlType = currDataSource.findTableColumnType(tblIndex, colIndex);
            int colSize = currDataSource.findTableColumnLength(tblIndex, colIndex);

            // map to IMAN data type
            switch (theSqlType)
            {
                case Types.BIT:
                    attrTypes[count] = 2006;
                    attrLengths[count] = 0;
                    break;
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                    attrTypes[count] = 2005;
                    attrLengths[count] = 0;
                    break;
                case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.VARCHAR:
                    attrTypes[count] = 2008;
                    attrLengths[count] = colSize;
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    attrTypes[count] = 2003;
                    attrLengths[count] = 0;
                    break;
                case 9:     // older date code
                case 11:    // older timestamp code
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    attrTypes[count] = 2002;
                    attrLengths[count] = 0;
                    break;
                default:
                    // treat unsupported types as String
                    attrTypes[count] = 2008;
                    attrLengths[count] = 240;
                    break;
            }

            // initialize the IMANProperty properties for persistent storage
            attrNames[count] = keyName;
            // Every attribute gets the same flag, qualifier, empty default and empty LOV values.
            // attrClasses stays all null.
            attrFlags[count] = 1;
            attrQualifiers[count] = 832;
            attrDefaults[count] = "";
            attrLOVs[count] = attrPrivLOVs[count] = "";
            // keep track of index
            count++;
        } // for

        IMANClass myNewClass = superClass.createSubClassWithAttrs(
            storageClassName, attrNames, attrTypes, attrLengths,
            attrClasses, attrFlags, attrQualifiers, attrDefaults,
            attrLOVs, attrPrivLOVs );
            
        return myNewClass;
    }

    /**
     * Builds the key and attribute arrays from the form mapping table, adds any item attribute
     * mappings, saves everything under theSavedQueryName, then refreshes the tree and marks both
     * tables up to date. It throws a plain Exception with a registry message when no key column is
     * chosen. An IMANException is rewrapped with its details message, so callers only need to
     * handle Exception.
     */
    private void saveMappingInfo() throws Exception
    {
        Vector dsV = new Vector();
        Vector tableV = new Vector();
        Vector colNameV = new Vector();
        if (Debug.isOn("eint")) Debug.println("saveMappingInfo()");
        formMapTable.getKeyMappingInfo(dsV, tableV, colNameV);
        // At least one key column is required; without one, nothing is built or saved.
        if (colNameV.size() == 0)
        {
            String message = registry.getString("noKeySelection.MSG");
            throw new Exception(message);
        }

        try
        {
            eIntegratorAttrMapping objectMapping = null;
            int keys = colNameV.size();
            String[] tableNames = new String[keys];
            int[] tableColumnTypes = new int[keys];
            int[] tableColumnLengths = new int[keys];
            String[] propNames = new String[keys];
            EintDataSource ds = null;

            // Compute arrays for the key mapping
            for (int i = 0; i < keys; i++)
            {
                String colName = (String)colNameV.elementAt(i);
                String dsRep = (String)dsV.elementAt(i);
                String tableName = (String)tableV.elementAt(i);
                // The data source lookup is reused while consecutive rows name the same source,
                // compared without regard to case. It is redone only when the name changes, so
                // sources A, A, B, A cause three lookups, not four.
                if (i == 0 || !dsRep.equalsIgnoreCase((String)dsV.elementAt(i - 1)) )
                {
                    ds = findDataSource(dsRep);
                }
                // Column type and length come from the data source metadata, located by table
                // index and then column index, not from the mapping table row.
                int tableIndex = ds.findTableIndex(tableName);
                int colIndex = ds.findTableColumnNameIndex(tableIndex, colName);
                propNames[i] = colName;
                tableNames[i] = tableName;
                tableColumnTypes[i] = ds.findTableColumnType(tableIndex, colIndex);
                tableColumnLengths[i] = ds.findTableColumnLength(tableIndex, colIndex);
            }

            Vector formPropNameV = new Vector();
            Vector formDsV = new Vector();
            Vector formTableV = new Vector();
            Vector formColNameV = new Vector();

            formMapTable.getFormMappingInfo(formPropNameV, formDsV, formTableV, formColNameV);

            int props = formColNameV.size();
            String[] formTableNames = new String[props];
            String[] formColumnNames = new String[props];
            int[] formTableColumnTypes = new int[props];
            int[] formTableColumnLengths = new int[props];
            String[] formPropNames = new String[props];
            EintDataSource formDs = null;

            // Compute arrays for AttrMapping
            for (int i = 0; i < props; i++)
            {
                String column = (String)formColNameV.elementAt(i);
                String dsName = (String)formDsV.elementAt(i);
                String tableName = (String)formTableV.elementAt(i);
                // The data source lookup is reused for consecutive rows, as in the key loop above.
                if (i == 0 || !dsName.equalsIgnoreCase((String)formDsV.elementAt(i - 1)) )
                {
                    formDs = findDataSource(dsName);
                }
                int tableIndex = formDs.findTableIndex(tableName);
                int colIndex = formDs.findTableColumnNameIndex(tableIndex, column);
                // The four vectors filled by getFormMappingInfo are read by the same index, so
                // they must have equal length; props is taken from the column vector.
                formPropNames[i] = (String)formPropNameV.elementAt(i);
                formTableNames[i] = tableName;
                formColumnNames[i] = column;
                formTableColumnTypes[i] = formDs.findTableColumnType(tableIndex, colIndex);
                formTableColumnLengths[i] = formDs.findTableColumnLength(tableIndex, colIndex);
            }

            // The data source of the first attribute row is the one passed to the new mapping.
            String firstDs = (String)formDsV.elementAt(0);

            if (objectMapping == null)
            {
            	objectMapping = new eIntegratorAttrMapping(firstDs, theSelectedTypeName, session, persistentRB.isSelected());            
            }

            if (objectMapping != null)
            {
                objectMapping.setKeyAttrMapping(tableNames, propNames, tableColumnTypes, tableColumnLengths);
                objectMapping.setAttrMapping(formTableNames, formColumnNames, formTableColumnTypes, formTableColumnLengths, formPropNames);
                String query_text = formMapTable.generateSQL();
                // The previously loaded SQL text is kept when compareSelects matches it to the
                // freshly generated select; otherwise the generated text is stored.
                if (savedSQL != null && SQLDialog.compareSelects(savedSQL, query_text))
                    objectMapping.setSQLStatement(savedSQL);
                else objectMapping.setSQLStatement(query_text);
                
                objectMapping.setUpdateOnSave(updateOnSaveCB.isSelected());
                
                // Use this for ItemMapping
                String[] tableInfo = null;
                Object tablePair = null;
                // Set to 1 as soon as any of the four item attributes is mapped; it drives the
                // default item type below.
                int itemFlag = 0;
                // Each returned array holds the data source name, table name and column name at
                // indexes 0, 1 and 2.
                tableInfo = itemMapTable.getItemIdMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemId(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemRevMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemRev(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemNameMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemName(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));
                }
                tableInfo = itemMapTable.getItemDescMapping();
                if (tableInfo != null)
                {
                    itemFlag = 1;
                    ds = findDataSource(tableInfo[0]);
                    int tableIndex = ds.findTableIndex(tableInfo[1]);
                    int colIndex = ds.findTableColumnNameIndex(tableIndex, tableInfo[2]);
                    objectMapping.setAttrForItemDesc(tableInfo[1], tableInfo[2], ds.findTableColumnType(tableIndex, colIndex), ds.findTableColumnLength(tableIndex, colIndex));

                }
                // Item type: see if we mapped any table and if so, set it to default type of Item
                String tableName = itemMapTable.getMappedTypeName();
                
                // If no type is defined and a table is mapped "Item" should be selected 
                if ( tableName == null && itemFlag == 1) 
                {
                	tableName = "Item";
                }
                
                if ( tableName != null)
                {
                	// Otherwise get the type defined by user and set
					IMANComponentItemType type = (IMANComponentItemType)session.getTypeComponent(tableName);
					// When the name resolves to no type component, no item type is set and the
					// save still goes ahead.
					if ( type != null)
					{
						objectMapping.setAttrForItemType(type);
					}	                
                }
                
                // The order here matters: the mapping is saved first, then read back.
                // objectMappingCount is incremented before validateSaveButtons, because a count
                // above zero disables Save for a selected type.
                objectMapping.saveMappings(theSavedQueryName);
                theSelectedObjectMapping = objectMapping.getObjectMapping();
                objectMappingCount++;
                formTypeTree.updateFormTypeNode(theSelectedFormType, theSelectedObjectMapping);
                formMapTable.setUpToDate();
                itemMapTable.setUpToDate();
                validateSaveButtons();
            }
        }
        catch (IMANException ie)
        {
            // Only the details message is carried over into the plain Exception.
            Exception e = new Exception(ie.getDetailsMessage());
            if (Debug.isOn("traceback"))
                Debug.println("Caught "+ie+" in saveMappingInfo()");
            throw e;
        }
    }

    /**
     * Lazily wraps every ExternalDataSource instance in an EintDataSource and caches the vector.
     * When none exist, or the lookup throws, a message box is shown and null is returned. Nothing
     * is cached in that case, so the next call tries again.
     */
    final Vector getDataSources()
    {
        if (dataSourceV != null) return dataSourceV;
        try
        {
            // Get an array of all ExternalDataSource type component objects
            IMANComponent[] extArray = ((IMANComponentExternalDataSourceType)session.getTypeService().getTypeComponent("ExternalDataSource")).extent();
            if (extArray == null || extArray.length == 0)
            {
                String message = registry.getString("noDSFound.MSG");
                MessageBox mb = new MessageBox(desktop, message, null, registry.getString("noDSFound.TITLE"), MessageBox.INFORMATION, true);
                mb.setVisible(true);
                return null;
            }
            else
            {
                dataSourceV = new Vector();
                for (int i = 0; i < extArray.length; i++)
                {
                    IMANComponentExternalDataSource extDataSource = (IMANComponentExternalDataSource)extArray[i];
                    EintDataSource eint = new EintDataSource(extDataSource);
                    dataSourceV.add(eint);
                }
            }
        }
        catch (Exception e)
        {
            String message = e.getMessage();
            MessageBox.post(desktop, (message != null ? message : e.toString()),
                registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            return null;
        }
        return dataSourceV;
    }

    /**
     * Recomputes the enabled state of the action buttons from the current selection, connection
     * and table contents.
     */
    private void validateSaveButtons()
    {
        // Without DBA rights the four action buttons are disabled and the method returns early, so
        // toTheRightBtn and deleteBtn keep their previous state.
        if (!isDBA)
        {
        	saveButton.setEnabled(false);
        	deleteButton.setEnabled(false);
        	importButton.setEnabled(false);
        	clearMappingButton.setEnabled(false);
        	return;
        }

        // Each of these flags is false when its table has not been created.
        boolean NoDataRows = (dataTable != null && dataTable.getRowCount() > 0);
        boolean NoFormRows = (formMapTable != null && formMapTable.getRowCount() > 0);
        boolean MappingComplete = ((formMapTable != null) && formMapTable.isMappingCompleted());
        boolean ItemMappingModified = ((itemMapTable != null) && itemMapTable.isMappingModified());
        boolean dataSourceConnected = ((formMapTable != null) && formMapTable.askDataSourceConnected(false));

        // For an existing type, Save needs a live connection, a complete mapping, and no mapping
        // yet saved from this panel. For a new type, Save needs theCreateNewType instead of the
        // count.
        if (theSelectedTypeName != null)
        {
            saveButton.setEnabled(dataSourceConnected && objectMappingCount == 0 && MappingComplete);
            deleteButton.setEnabled((theSelectedFormNode != null) && (theSelectedFormType != null));
        }
        else
        {
            saveButton.setEnabled(dataSourceConnected && theCreateNewType && MappingComplete);
            deleteButton.setEnabled(false);
        }

        clearMappingButton.setEnabled(NoDataRows || NoFormRows || ItemMappingModified);
        
        toTheRightBtn.setEnabled(formMappingIsActive && activateToTheRightAction());
        deleteBtn.setEnabled(formMappingIsActive && (formMapTable.getSelectedRowCount() > 0));
        
        // Without a valid license the import button is left as it is. With processAllFlag set,
        // import needs rows in both tables; otherwise it needs form rows and at least one selected
        // data row.
        if (validLicense)
        {
        	if (processAllFlag)
			{
				importButton.setEnabled(NoFormRows && NoDataRows);
			}
        	else importButton.setEnabled(NoFormRows && (dataTable != null) && (dataTable.getSelectedRowCount() > 0));
        }
    }

    /**
     * Loads the given mappings of a form type and updates the mapping panel label.
     */
    private void loadTypeMappingData(IMANComponentFormType formType, IMANComponentObjectMapping[] mappings, boolean persist, boolean updateOnSave)
    {
        try
        {
            String newTypeName = formType.getTypeName();
            clear(true, false);
            // The form type and its storage class name are fetched again only when the type name
            // changes; the same name keeps the cached values.
            if (theSelectedFormType == null || !theSelectedFormType.getTypeName().equals(newTypeName))
            {
                theSelectedFormType = formType;
                formStorageClassName = theSelectedFormType.getFormDefinitionInfo(theSelectedFormType).getDefinitionClassName();

            }
            mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));

            String[] propNames = getSelectedTypeProperties(theSelectedFormType, formStorageClassName);
            for (int i = 0; i < mappings.length; i++)
            {
                String dsName = mappings[i].getDataSource().getName();
                EintDataSource entdt =  dataSourceTree.selectDataSource(dsName);
                processedSQL = mappings[i].getQueryStmt();
                savedSQL = processedSQL;
                loadExistingFormMapping(propNames, entdt, mappings[i]);
                loadExistingItemMapping(entdt, mappings[i]);
            }
            // Runs after all mappings are loaded, so the item table is limited to every data
            // source and table picked in the form table.
            itemMapTable.setSelectedTables(formMapTable.getSelectedDataSources(), formMapTable.getSelectedTables());
            
            // Load the persistence options
            if ( persist ) persistentRB.setSelected(true);
            else runtimeRB.setSelected(true);
            updateOnSaveCB.setSelected(updateOnSave);
            
            // The persistence options of an existing mapping are shown but cannot be changed here.
            persistentRB.setEnabled(false);
            runtimeRB.setEnabled(false);
            updateOnSaveCB.setEnabled(false);
        }
        catch (IMANException ie)
        {
            MessageBox.post(desktop, ie.getDetailsMessage(), registry.getString("messageBox.TITLE"), MessageBox.WARNING);
        }
    }

    /**
     * This updates the mapping of a given object persistence instance
     */
    private void loadObjectMappingData(IMANComponentFormType formType, IMANComponentObjectMapping mapping, boolean persist, boolean updateOnSave)
    {
        try
        {
        	clear(true, false);
            String newTypeName = formType.getTypeName();
            if (theSelectedFormType == null || !theSelectedFormType.getTypeName().equals(newTypeName))
            {
                theSelectedFormType = formType;
                formStorageClassName = theSelectedFormType.getFormDefinitionInfo(theSelectedFormType).getDefinitionClassName();
            }
            mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));

            String dsName = mapping.getDataSource().getName();
            EintDataSource entdt =  dataSourceTree.selectDataSource(dsName);
            String[] propNames = getSelectedTypeProperties(theSelectedFormType, formStorageClassName);
            processedSQL = mapping.getQueryStmt();
            savedSQL = processedSQL;
            loadExistingFormMapping(propNames, entdt, mapping);
            loadExistingItemMapping(entdt, mapping);
            itemMapTable.setSelectedTables(formMapTable.getSelectedDataSources(), formMapTable.getSelectedTables());
            
            // Load the persistence options
            if ( persist ) persistentRB.setSelected(true);
            else runtimeRB.setSelected(true);
            updateOnSaveCB.setSelected(updateOnSave);
                        
            persistentRB.setEnabled(false);
            runtimeRB.setEnabled(false);
            updateOnSaveCB.setEnabled(false);
        }
        catch (IMANException ie)
        {
            MessageBox.post(desktop, ie.getDetailsMessage(), registry.getString("messageBox.TITLE"), MessageBox.WARNING);
        }
    }

    /**
     * This will prep the dialog for creating a new mapping
     */
    private void loadNewTypeMappingData(String newTypeName)
    {
        mappingPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
            registry.getString("mappingPanel.LABEL", "Mapping For ") + " " + newTypeName));
        theNewTypeName = newTypeName;
        processedSQL = null;
        savedSQL = null;
        persistentRB.setEnabled(true);
        runtimeRB.setEnabled(true);
        updateOnSaveCB.setEnabled(true);
    }
    
    /**
     * Nothing is loaded when either the mapped properties or propNames is null or empty. Mapped
     * properties lacking an attribute or a property name are skipped. The four vectors are always
     * appended together, so they stay index-aligned.
     */
    private void loadExistingFormMapping(String[] propNames, EintDataSource entdt, IMANComponentObjectMapping mapping) throws IMANException
    {
        IMANComponentMappedProperty[] extMappedProps = mapping.getMappedProps();
        if (extMappedProps != null && extMappedProps.length > 0 && propNames != null && propNames.length > 0)
        {
            if (Debug.isOn("eint"))
            {
                for (int i = 0; i < propNames.length; i++)
                {
                    Debug.println(" propNames["+i+"] = ["+propNames[i]+"]");
                }
            }

            IMANComponentExternalAttribute[] extGroups = mapping.getMappedKeys();
            Vector propNamesV = new Vector();
            Vector tableV = new Vector();
            Vector iconV = new Vector();
            Vector isKeyInfo = new Vector();

            for (int j = 0; j < extMappedProps.length; j++)
            {
                Object objArray = null;
                String propKey = extMappedProps[j].getImanPropName();
                IMANComponentExternalAttribute extAttr = extMappedProps[j].getExtAttr();
                if (extAttr != null && propKey != null)
                {
                    String colName = extAttr.getName();
                    String colTable = extAttr.getTableName();
                    propNamesV.addElement(propKey);
                    tableV.addElement(colTable);
                    iconV.addElement(entdt.findTableColumnImageIcon(colTable, colName));
                    // A mapped column is a key if it is one of the mapped key attributes
                    boolean isKey = false;
                    // A column counts as a key only on an exact, case-sensitive match of both
                    // table name and column name against a mapped key attribute.
                    for (int k = 0; k < extGroups.length; k++)
                    {
                        IMANComponentExternalAttribute extMain = extGroups[k];
                        if (colTable.equals(extMain.getTableName()) && colName.equals(extMain.getName()))
                        {
                            isKey = true;
                            break;
                        }
                    }
                    // Autoboxed to Boolean so it can be stored in the Vector.
                    isKeyInfo.addElement(isKey);
                }
            }
            formMapTable.loadExistingMapping(propNamesV, entdt, tableV, iconV, isKeyInfo);
        }
    }

    /**
     * Slots 0 to 3 hold item id, revision, name and description, in the same order saveMappingInfo
     * writes them. An unmapped or failing attribute leaves a null icon and an empty table name, so
     * one failure does not stop the other slots from loading.
     */
    private void loadExistingItemMapping(EintDataSource entdt, IMANComponentObjectMapping mapping)
    {
        ImageIcon[] cellData = new ImageIcon[4];
        String[] tableName = new String[4];
        Object tablePair = null;
        try
        {
            IMANComponentExternalAttribute attrItemId = mapping.getExtAttrItem();
            if (attrItemId != null)
            {
                cellData[0] = entdt.findTableColumnImageIcon(attrItemId.getTableName(), attrItemId.getName());
                tableName[0] = attrItemId.getTableName();
            }
            else
            {
                cellData[0] = null;
                tableName[0] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[0] = null;
            tableName[0] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemRev = mapping.getExtAttrItemRev();
            if (attrItemRev != null)
            {
                cellData[1] = entdt.findTableColumnImageIcon(attrItemRev.getTableName(), attrItemRev.getName());
                tableName[1] = attrItemRev.getTableName();
            }
            else
            {
                cellData[1] = null;
                tableName[1] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[1] = null;
            tableName[1] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemName = mapping.getExtAttrItemName();
            if (attrItemName != null)
            {
                cellData[2] = entdt.findTableColumnImageIcon(attrItemName.getTableName(), attrItemName.getName());
                tableName[2] = attrItemName.getTableName();
            }
            else
            {
                cellData[2] = null;
                tableName[2] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[2] = null;
            tableName[2] = "";
        }
        try
        {
            IMANComponentExternalAttribute attrItemDesc = mapping.getExtAttrItemDesc();
            if (attrItemDesc != null)
            {
                cellData[3] = entdt.findTableColumnImageIcon(attrItemDesc.getTableName(), attrItemDesc.getName());
                tableName[3] = attrItemDesc.getTableName();
            }
            else
            {
                cellData[3] = null;
                tableName[3] = "";
            }
        }
        catch (IMANException ie)
        {
            cellData[3] = null;
            tableName[3] = "";
        }
        
        // Item type: see if we have a mapped type and if so, select the type appropriately
        String typeName = null;
        // The type name stays null when no item type is mapped or when reading it fails.
        try
        {
        	Object typeObj = null;
        	IMANComponentItemType  attrItemType = mapping.getExtAttrItemType();
        	if ( attrItemType != null )
        	{
        		typeName = attrItemType.getTypeName();
        	}        	
        }
        catch (IMANException ie)
        {
            typeName = null;
        }
        itemMapTable.loadExistingMapping(entdt, tableName, cellData, typeName);
    }

    //------------------------------------------------------------------
    //
    // Connect is opened..
    //
    //------------------------------------------------------------------
    public void connectOpened(String dsDisplayName, String username, String password, ExternalDsAdapter adapter, ExternalDsConnection connection)
    {
        try
        {
            EintDataSource entdt = findDataSource(dsDisplayName);
            entdt.setConnectionInfo(username, password, adapter, connection);
            
            currentConnection = connection;
            currentMetaData = entdt.getMetaData();
            
            dataSourceTree.connectOpened(adapter, connection, currentMetaData);
            formMapTable.connectOpened();
            itemMapTable.connectOpened();
            
            validateSaveButtons();
            // The same menu item now offers to disconnect.
            dsConnectMenuItem.setText(registry.getString("dataSourceDisconnectAction.NAME"));
        }
        catch (Exception e)
        {
            String message = e.getMessage();
            MessageBox.post(desktop, (message != null ? message : e.toString()),
                registry.getString("messageBox.TITLE"), MessageBox.WARNING);
        }
    }
		
	public void connectReopened( ExternalDsAdapter adapter,
			                     ExternalDsConnection connection, 
			                     ExternalDsMetaData metaData ) {

		// The new connection is stored before the tree and tables are updated, so it stays current
		// even if one of those calls fails. Failures are posted in a message box, not thrown.
		currentConnection = connection;
		currentMetaData = metaData;

		try {

			dataSourceTree.connectReopened( adapter, connection, metaData );
			formMapTable.connectOpened();
			itemMapTable.connectOpened();
			
			validateSaveButtons();
			dsConnectMenuItem.setText( registry.getString("dataSourceDisconnectAction.NAME") );
			
		} catch (Exception e) {
			String msg = e.getMessage();
			// Some exceptions have no message, so the exception's string form is shown instead.
			if(msg == null) msg = e.toString();
			MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), MessageBox.WARNING);
		}
	}
	
	public String askSelectedDataSourceName() {
		
		// Before the tree exists this returns an empty name, never null.
		if(dataSourceTree == null) return "";
		
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null) return selectedDS.getDataSourceName();
    	
    	return "";
	}
	
	// 1: selected and connected, 4: selected but not connected, 2: nothing selected
	public int isSelectedDataSourceConnected() {
		if(dataSourceTree == null) return 2;
		
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		if(selectedDS.isCurrentlyConnected()) return 1;
    		else return 4;
    	}
		return 2;
	}
	
	public boolean isMappedDataSourceConnected() {
		// A result of 1 means dataSourceTree is non-null and something is selected, so the call
		// below cannot see a null tree.
		if(isSelectedDataSourceConnected() == 1) {
			if(formMapTable == null) return false;

			EintDataSource ds = dataSourceTree.askSelectedDataSource();
			return formMapTable.askDataSourceConnected(ds);
		}
		return false;
	}

	public String[] askAdaptersOfSelectedDataSource() {
		
    	if(dataSourceTree == null) return new String[0];
		EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		return selectedDS.getAdapters();
    	}
    	
    	// With nothing selected this returns an empty array, never null.
    	return new String[]{};
	}
	
	public void disconnectDataSource() {
		
    	// Unlike the query methods, this needs dataSourceTree to be built already. Nothing happens
    	// when no data source is selected.
    	EintDataSource selectedDS = dataSourceTree.askSelectedDataSource();
    	if(selectedDS != null)  {
    		
    		// The ODBC connection is closed before the references are dropped and the data source
    		// is marked disconnected.
    		closeODBCConnection();
    		
    		currentConnection = null;
    		currentMetaData = null;
    		
    		selectedDS.disconnectDataSource();			
			dsConnectMenuItem.setText( registry.getString("dataSourceConnectAction.NAME") );
    	}
	}

    //--------------------------------------------------------------------
    // inner class eIntFormTypeNode

    private class eIntFormTypeNode extends DefaultMutableTreeNode {
    	
        public IMANComponentFormType comp = null;
        public IMANComponentObjectMapping[] mappingObjects = null;
        public String typeName = null;
        public boolean isPersistent = true;
        public boolean updateOnSave = false;
        public boolean isExpanded = false;
        public boolean queryNameEdited = false;
        
        /**
         * A node with no form type yet starts with an empty mapping array and is expanded.
         */
        public eIntFormTypeNode(String name, boolean persistent, boolean update) {
            super(name);
            typeName = name;
            comp = null;
            mappingObjects = new IMANComponentObjectMapping[0];
            isPersistent = persistent;
            updateOnSave = update;
            isExpanded = true;
        }
        
        /**
         * The flags come from the first mapping. With no mappings, or if reading them fails, the
         * defaults stay: persistent true and update on save false. isExpanded stays false.
         */
        public eIntFormTypeNode(IMANComponentFormType t, String name) {
            super(name);
            comp = t;
            typeName = comp.toString();
            mappingObjects = getMappingObjects(t);
            if(mappingObjects.length > 0) {
            	try {
            		isPersistent = mappingObjects[0].getPersistentFlag();
            		updateOnSave = mappingObjects[0].getUpdataOnSaveFlag();
            	} catch (IMANException e) {
            	}
            }
        }
        
        public String toString() {
            return typeName;
        }
        
        public IMANComponentObjectMapping[] getMappingObjects() {
        	return mappingObjects;
        }
        
        /**
         * Form types are compared by reference. For a type other than comp the array is left as
         * is, but the flags are still taken from m and the node is still expanded.
         */
        public void addNewObjectMapping(IMANComponentFormType t, IMANComponentObjectMapping m) {
        	if(comp == null) {
                comp = t;
                mappingObjects = new IMANComponentObjectMapping[1];
                mappingObjects[0] = m;
            	
        	} else if(comp == t) {
           		// For example, two mappings become a new array of three, with m at index 2.
           		int numMapped = mappingObjects.length;
           		IMANComponentObjectMapping[] newMappingObjects =
           				    new IMANComponentObjectMapping[numMapped + 1];
           		int i;
           		for(i = 0; i < numMapped; i++) {
           			newMappingObjects[i] = mappingObjects[i];
           		}
           		newMappingObjects[numMapped] = m;
        		mappingObjects = newMappingObjects;
        	}
       		try {
        		isPersistent = m.getPersistentFlag();
        		updateOnSave = m.getUpdataOnSaveFlag();
        	} catch (IMANException e) {
        	}
        	isExpanded = true;
        }
        
        /**
         * Entries are compared by reference. The result is always one shorter than before, so
         * output is expected to occur exactly once.
         */
        public void removeObjectMapping(IMANComponentObjectMapping output) {
        	
        	if(mappingObjects == null || mappingObjects.length <= 0) return;
        	int numMapped = mappingObjects.length;
        	IMANComponentObjectMapping[] newMappingObjects =
    				    new IMANComponentObjectMapping[numMapped - 1];
    		int i, j;
    		j = 0;
    		for(i = 0; i < numMapped; i++) {
    			if(mappingObjects[i] != output) {
       				newMappingObjects[j] = mappingObjects[i];
       				j++;
    			}
    		}
    		mappingObjects = newMappingObjects;
    		return;
    	}
        
        /**
         * This never returns null. On a service error it posts the details and returns an empty
         * array.
         */
        private IMANComponentObjectMapping[] getMappingObjects(IMANComponentFormType t) {
             IMANComponentObjectMapping[] results = null;

             try {
            	 results = eIntService.getObjectMappings( t );

             } catch (IMANException e) {
                 MessageBox.post(desktop, e.getDetailsMessage(),
                                       registry.getString("messageBox.TITLE"),
                                       MessageBox.WARNING);
                 results = new IMANComponentObjectMapping[0];
                 return results;
             }
             if(results == null) results = new IMANComponentObjectMapping[0];
             return results;
        }
    }

    // End of inner class eIntFormTypeNode
    //--------------------------------------------------------------------
    // inner class ColumnTriplet
    private class ColumnTriplet {
    	
    	private String dsName;
    	private String tName;
    	private ImageIcon icon;

    	public ColumnTriplet(String dsName, String tName, ImageIcon icon) {
    		this.dsName = dsName;
    		this.tName = tName;
    		this.icon = icon;
    	}
    	
    	public String getDsName() {
    		return dsName;
    	}
    	
    	public String getTableName() {
    		return tName;
    	}
    	
    	public ImageIcon getIcon() {
    		return icon;
    	}
}
    // End of inner class ColumnTriplet
    //--------------------------------------------------------------------
    
    // inner class reading eIntegrator preferences
    private class ReadingPreferenceOperation extends AbstractAIFOperation {
    	
    	private IMANSession session = null;
    	
    	public ReadingPreferenceOperation (IMANSession session, String name) {
    		
    		super(name);
    		this.session = session;
    	}
    	
    	/**
    	 * Each preference is read as "0" or "1", and any other value leaves the flag as it was.
    	 * Note the inverted meanings: storage type "0" means persistent, and import-selected-rows
    	 * "0" means process all rows.
    	 */
    	public void executeOperation() {
    		String strValue = "";
    		try {
    			// The panel stays disabled with a wait cursor while preferences load. Both are
    			// restored afterwards, even after an IMANException.
    			setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    			
    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_storage_type" );
    			if(strValue.equals("0")) {
    				persistentFlag = true;
    			} else if(strValue.equals("1")) {
    				persistentFlag = false;
    			}
    			persistentRB.setSelected(persistentFlag);
				runtimeRB.setSelected(!persistentFlag);

    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_update_on_save" );
    			if(strValue.equals("0")) {
    				updateOnSaveFlag = false;
    			} else if(strValue.equals("1")) {
    				updateOnSaveFlag = true;
    			}  
    			updateOnSaveCB.setSelected(updateOnSaveFlag);

    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_import_selected_rows" );
    			if(strValue.equals("0")) {
    				processAllFlag = true;
    			} else if(strValue.equals("1")) {
    				processAllFlag = false;
    			}

    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_create_new_forms" );
    			if(strValue.equals("0")) {
    				newObjectFlag = false;
    			} else if(strValue.equals("1")) {
    				newObjectFlag = true;
    			}

    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_copy_to_clipboard" );
    			if(strValue.equals("0")) {
    				copyToClipboard = false;
    			} else if(strValue.equals("1")) {
    				copyToClipboard = true;
    			}

    			strValue = prefService.getString( IMANPreferenceService.IMAN_preference_site, "EINT_max_num_rows" );
		    	// An empty value falls back to 30, the same as the field's initial value. For
		    	// example, "50" sets a limit of 50 rows.
		    	if(strValue.length() > 0) {
		    		loadLimit = new Integer(strValue).intValue();
		    	} else {
		    		loadLimit = 30;
		    	}
    			
    			// The import options are pushed only after every preference has been read. If
    			// reading fails, the button keeps its previous options.
    			importOptionButton.setImportOptions( processAllFlag, newObjectFlag,
    					                             copyToClipboard, loadLimit );
    			
    		} catch (IMANException e) {
				MessageBox.post(desktop, e.getDetailsMessage(), registry.getString("messageBox.TITLE"), MessageBox.ERROR);
			}
    		
    		setEnabled(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		session.setStatus(null);		
    	}
    }

    // End of inner class
    //--------------------------------------------------------------------
    
    private class eIntFormTypeTreeBanner extends JComponent {
    	
    	private ImageIcon icon = null;
    	private String title;
    	private ActionListener closeListener = null;
    	private Rectangle closeRectangle;
    	private boolean insideClose;
    	private Font font = null;
    	
        public eIntFormTypeTreeBanner(Registry registry) {
            super();
            
            icon = registry.getImageIcon("formTypeTreeButton.ICON");
            title = registry.getString( "formTypeTree.TITLE", "eIntegrator Form Types" );
            font = Utilities.validateFont( registry.getString( "formTypeBannerFont.NAME", "Dialog" ),
                    Font.PLAIN, registry.getInt( "formTypeBannerFont.SIZE", 12 ), title );

            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent me) {
                	
                	Point point = new Point( me.getX(), me.getY() );
                	// closeRectangle is first set in paint, so clicks before the first paint are
                	// ignored.
                	if(closeRectangle == null || closeListener == null) return;
                	
                	if( closeRectangle.contains( point ) ) {
            			// The event source here is the mouse adapter, not the banner.
            			closeListener.actionPerformed( new ActionEvent( this,
                ActionEvent.ACTION_PERFORMED, "Close Search Panel") );
                	}
                }
                public void mouseExited(MouseEvent me) {
                	insideClose = false;
                	repaint();
                }
            });
            
            addMouseMotionListener( new MouseMotionListener() {
            	public void mouseDragged(MouseEvent me) {
            	}
            	public void mouseMoved(MouseEvent me) {
                	Point point = new Point( me.getX(), me.getY() );
                	if(closeRectangle == null) return;
                	
                	if( closeRectangle.contains( point ) ) {
                	    insideClose = true;
                	    repaint();    
                	} else {
                    	insideClose = false;
                    	repaint();  
                	}
            	}
            });
        }
        
        public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();

            // For example, a 24x24 icon gives a preferred size of 54x36.
            preferredSize.width = icon.getIconWidth() + 30;
            preferredSize.height = icon.getIconHeight() + 12;

            return preferredSize;
        }
        
        public void setCloseListener(ActionListener listener) {
        	closeListener = listener;
        }
        
        public void paint(Graphics graphics) {
        	
        	Color c1 = Color.darkGray;
        	Color c2 = Color.white;
			Graphics2D g2 = (Graphics2D) graphics;
			Dimension size = getSize();
			// This is a vertical gradient from dark gray at the top to white at the bottom.
			g2.setPaint(new GradientPaint(size.width / 2, 0, 
					c1, size.width / 2, size.height - 1, c2));
			g2.fillRect(0, 0, size.width, size.height);
			
			// The icon is placed 20 pixels from the right edge and centered vertically.
			int x = size.width - 20 - icon.getIconWidth();
			int y = ( size.height - icon.getIconHeight() ) / 2;
			g2.drawImage(icon.getImage(), x, y, icon.getIconWidth(), icon.getIconHeight(), this);
			graphics.setColor(Color.white);
			if(font != null)  {
				graphics.setFont(font);
			}
		    // The title baseline sits 16 pixels above the bottom edge.
		    graphics.drawString(title, 4, size.height - 16);
		    
		    // close cross in the top right corner
		    int left = size.width - 10;
		    g2.drawLine(left, 5, size.width - 5, 10);
		    g2.drawLine(left, 10, size.width - 5, 5);

		    // On hover, a box from width-12 to width-3 is drawn with dark top and left edges and
		    // white bottom and right edges.
		    if(insideClose) {
        	    graphics.setColor(c1);
                g2.drawLine(size.width - 3, 3, size.width - 12, 3);
                g2.drawLine(size.width - 12, 3, size.width - 12, 12);
                graphics.setColor(c2);
                g2.drawLine(size.width - 12, 12, size.width - 3, 12);
                g2.drawLine(size.width - 3, 12, size.width - 3, 3);
		    }
    
            // The hit area is recomputed on every paint, so it follows resizes. It covers x from
            // width-10 to width and y from 5 to 15.
            closeRectangle = new Rectangle(size.width - 10, 5, 10, 10);
			super.paint(graphics);
        }
    }
    
    // End of inner class eIntFormTypeTreeBanner
    //--------------------------------------------------------------------
    // inner class itemMappingTable
    
    private class itemMappingTable extends JTable {
    	
    	private IMANSession session = null;
    	private Registry registry = null;
    	private Vector dataSourceVector = null;
    	private Vector tableVector = null;
    	private boolean turnOffChecking = false;
		private DefaultTableModel itemMapTableModel = null;
        private JComboBox columnComboBox = null;
    	private int selectedRow = -1;
    	/**
    	 * These five names are filled in order: ItemId, Revision, ItemName, Description, ItemType.
    	 */
    	private String[] propNames = new String[5];
    	private Vector itemTypeList = null;
    	private Vector columnValues = null;
    	private boolean dataSourceConnected = false;
    	private boolean isModified = false;
    	
    	public itemMappingTable(IMANSession session, Registry registry) {
    		
    		super();
    		
    		this.session = session;
    		this.registry = registry;
    		
    		String[] columns = new String[] {
    				this.registry.getString("tableHeaderItemProperty", "Item Property"),
    				this.registry.getString("tableHeaderExternalColumn", "External Column"),
    				this.registry.getString("tableHeaderExternalTable", "External Table") };

    		itemMapTableModel = new DefaultTableModel(columns, 0) {
    			
                public boolean isCellEditable(int row, int col) {
                	// Only the external column can be edited, and only while a data source is
                	// connected.
                	return col == 1 && dataSourceConnected;
                }
    		};
    		setModel( itemMapTableModel );
            
    		getSelectionModel().addListSelectionListener(new ListSelectionListener(){
    			public void valueChanged(ListSelectionEvent e) {
    				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    				if (!lsm.isSelectionEmpty()) {
    					// With a multi-row selection, the combo box is reset for the lowest
    					// selected row.
    					int row = lsm.getMinSelectionIndex();
    					resetColumnComboBox( row );
    				}
    			}
    		});
    		
    		// Check edits of the external column and fill in the external table
    		itemMapTableModel.addTableModelListener(new TableModelListener() {
    			public void tableChanged(TableModelEvent e) {
    				
    				// This comes before the isModified check, so values filled in programmatically
    				// while checking is off never mark the table modified.
    				if(turnOffChecking) return;

    				int col = e.getColumn();
    				if(col == 1) {
    					isModified = true;
    				}
    				
    				int firstRow = e.getFirstRow();
    				int lastRow = e.getLastRow();
    				
    				// only single-row updates of the external column in the first four rows
    				if ( e.getType() != TableModelEvent.UPDATE
    						|| col != 1
    						|| firstRow != lastRow
							|| firstRow > 3 ) 
    				{
    					return;
    				}

    				// The writes below to columns 1 and 2 fire this listener again. The flag makes
    				// those nested events return at once, so they neither recurse nor set
    				// isModified.
    				turnOffChecking = true;
    				
    				Object columnValue = itemMapTableModel.getValueAt( firstRow, 1 );
    				if (columnValue != null && columnValue instanceof ColumnTriplet) {
    					ColumnTriplet ct = (ColumnTriplet)columnValue;
    					// A blank description marks the placeholder entry, so the external table
    					// cell is cleared. Any other entry fills it as "table (data source)", for
    					// example table PARTS in source erp gives "PARTS (erp)".
    					if (ct.getIcon().getDescription().length() <= 0) { 
    						itemMapTableModel.setValueAt( "", firstRow, 2 );
    					} else {
    						String table = ct.getTableName() + " (" + ct.getDsName() +")";
    						itemMapTableModel.setValueAt( table, firstRow, 2 );
    					}
    				}
    				
    				// If checkMapping rejects the row, it goes back to the combo box's first
    				// entry, and the table cell is refilled from that entry.
    				if ( !checkMapping( firstRow ) ) {
        				columnComboBox.setSelectedIndex(0);
        				columnComboBox.revalidate();
        				columnComboBox.repaint();
        				
        				columnValue = columnComboBox.getSelectedItem();
        				// This is JTable.setValueAt, which takes a view column index. That is one
        				// reason column reordering is switched off.
        				setValueAt( columnValue, firstRow, 1 );
        				if (columnValue != null && columnValue instanceof ColumnTriplet) {
        					ColumnTriplet ct = (ColumnTriplet)columnValue;
        					if (ct.getIcon().getDescription().length() <= 0) { 
        						itemMapTableModel.setValueAt( "", firstRow, 2 );
        					} else {
        						String table = ct.getTableName() + " (" + ct.getDsName() +")";
        						itemMapTableModel.setValueAt( table, firstRow, 2 );
        					}
        				}
    				}

    				turnOffChecking = false;				
    			}
    		});
       
    		// The combo box is assigned after the listener is registered. The listener reads it
    		// only once an edit fails checkMapping.
    		columnComboBox = setExternalColumnEditor( getColumnModel().getColumn(1),
    				  null, this.registry.getString( "tableExternalColumn.TIP" ) );
            
    		propNames[0] = this.registry.getString("ItemId", "ItemId" );
    		propNames[1] = this.registry.getString("Revision", "Revision" );
    		propNames[2] = this.registry.getString("ItemName", "ItemName" );
    		propNames[3] = this.registry.getString("Description", "Description" );
    		propNames[4] = this.registry.getString("ItemType", "ItemType" );
    		
    		itemTypeList = new Vector();
    		try {
	    		ImageIcon questionIcon = this.registry.getImageIcon( "Question.ICON" );
	    		// The description goes on a new icon rather than on the one returned by the
	    		// registry. The first entry keeps an empty description, which is the placeholder
	    		// test used in the listener.
	    		ImageIcon icon = new ImageIcon( questionIcon.getImage() );
	    		icon.setDescription("");
    			// The placeholder is always element 0 of itemTypeList, ahead of one entry per Item
    			// type name.
    			itemTypeList.addElement(new ColumnTriplet("", "", icon) );
    			
	    		IMANComponentType[] componentTypes = session.getTypeService().getTypes( "Item" );

	    		for (int i = 0; i < componentTypes.length; i++) {
	    			String typeName = componentTypes[i].getTypeName();
	    			ImageIcon icontype = this.registry.getImageIcon( "type.ICON" );
	    			icon = new ImageIcon( icontype.getImage() );
		    		icon.setDescription(typeName);
	    			itemTypeList.addElement(new ColumnTriplet("", "", icon) );
	    		}
				
	    	} catch (IMANException e) {
				MessageBox.post(desktop, e.getDetailsMessage(), this.registry.getString("messageBox.TITLE"), MessageBox.WARNING);
			}
            
            // Column 1 is fixed as the editable external column and column 2 as its table column,
            // both here and in the listener. Reordering would move view indices away from these.
            getTableHeader().setReorderingAllowed( false );
            
            initColumns();
    	}

		public void processComponentEvent(AIFComponentEvent event) {
			// The event component must be an IMANComponent, or this cast throws.
			IMANComponent comp = (IMANComponent) event.getComponent();
			if (comp instanceof IMANComponentItemType) {
				String typeName = ((IMANComponentItemType) comp).getTypeName();

				boolean found = false;
				int i = 0;
				int size = 0;

				if (event instanceof AIFComponentDeleteEvent) {
					// first check in the type list and remove it
					size = this.itemTypeList.size();
					for (i = 0; i < size; i++) {
						ColumnTriplet triplet = (ColumnTriplet) this.itemTypeList.elementAt(i);
						ImageIcon icon = triplet.getIcon();
						// Only the first type whose name matches, ignoring case, is removed.
						if (icon.getDescription().equalsIgnoreCase(typeName)) {
							this.itemTypeList.remove(i);
							found = true;
							break;
						}
					}

					if (found) {
						// now check item mapping table
						Object tempObj = this.itemMapTableModel.getValueAt(4, 1);
						if (tempObj instanceof ColumnTriplet) {
							ColumnTriplet triplet = (ColumnTriplet) tempObj;
							ImageIcon icon = triplet.getIcon();
							if (icon.getDescription().equalsIgnoreCase(typeName)) {
								// default the value
								triplet = (ColumnTriplet) this.itemTypeList.elementAt(0);
								this.itemMapTableModel.setValueAt(triplet, 4, 1);
							}
						}

						// check for columnComboBox value
						if (this.selectedRow == 4) {
							this.selectedRow = -1;
							resetColumnComboBox(4);
						}
					}
					return;

				} else if (event instanceof AIFComponentCreateEvent) {
					ImageIcon typeIcon = registry.getImageIcon("type.ICON");
					typeIcon.setDescription(typeName);
					// add the entry in type list
					this.itemTypeList.addElement(new ColumnTriplet("", "", typeIcon));

					// check for columnComboBox value
					if (this.selectedRow == 4) {
						this.selectedRow = -1;
						resetColumnComboBox(4);
					}
				}

				// A change event only reaches here after the create branch, because the delete
				// branch returns.
				if (event instanceof AIFComponentChangeEvent) {
					// type changes are not handled
				}
			}
		}

		/**
		 * Rows are built only once. Later calls return at once so mapped values survive. All rows
		 * start with the same blank triplet instance.
		 */
		private void initColumns() {
			if (this.getRowCount() > 0) {
				return;
			}

			this.turnOffChecking = true;

			Object[] rowData = null;
			ImageIcon imageIcon = null;

			// set the rows and select columns
			imageIcon = registry.getImageIcon("Question.ICON");
			imageIcon.setDescription("");
			ColumnTriplet selTriplet = new ColumnTriplet("", "", imageIcon);

			for (int i = 0; i < propNames.length; i++) {
				rowData = new Object[3];
				rowData[0] = propNames[i];
				rowData[1] = selTriplet;
				rowData[2] = "";

				this.itemMapTableModel.addRow(rowData);
			}
			this.turnOffChecking = false;
		}

		public void loadExistingMapping(EintDataSource eintDS, String[] propToTcAttrMap, ImageIcon[] columnIcons,
				String typeName) {
			// check table
			this.turnOffChecking = true;

			// create rows
			initColumns();

			ImageIcon imageIcon = registry.getImageIcon("Question.ICON");
			imageIcon.setDescription("");

			ColumnTriplet selTriplet = null;
			ImageIcon triIcon = null;
			String colName = null;
			String tempStr = null;

			String ds = eintDS.getDataSourceName();

			// Only rows 0 to 3 are filled from the arrays, and a null icon leaves that row as it
			// is. Column 2 shows the column and its source, for example "PART_NO (ERP)".
			for (int k = 0; k < 4; k++) {
				triIcon = columnIcons[k]; // gives icon
				if (triIcon != null) {
					colName = propToTcAttrMap[k];

					selTriplet = new ColumnTriplet(ds, colName, triIcon);
					this.itemMapTableModel.setValueAt(selTriplet, k, 1);

					tempStr = new StringBuffer().append(colName).append(" (").append(ds).append(")").toString();
					this.itemMapTableModel.setValueAt(tempStr, k, 2);
				}
			}

			if (typeName != null) {
				boolean found = false;
				int i = 0;
				int size = this.itemTypeList.size();
				for (i = 0; i < size; i++) {
					ColumnTriplet triplet = (ColumnTriplet) this.itemTypeList.elementAt(i);
					ImageIcon icon = triplet.getIcon();
					if (icon.getDescription().equalsIgnoreCase(typeName)) {
						found = true;
						this.itemMapTableModel.setValueAt(triplet, 4, 1);
						break;
					}
				}
				// A type missing from itemTypeList is still shown in row 4, but it is not added to
				// the list.
				if (!found) {
					ImageIcon typeIcon = registry.getImageIcon("type.ICON");
					typeIcon.setDescription(typeName);
					selTriplet = new ColumnTriplet("", "", typeIcon);
					this.itemMapTableModel.setValueAt(selTriplet, 4, 1);
				}
			}

			this.turnOffChecking = false;

			this.validate();
			this.repaint();
		}

		public void clear() {
			// remove the contents of the table
			int rows = this.getRowCount();
			if (rows > 0) {
				this.clearSelection();
				// Editing is stopped first so that a pending edit is ended before its row is
				// removed.
				this.stopEditing();

				// Rows are removed from the last one back so the remaining indices stay valid.
				for (int i = rows - 1; i >= 0; i--) {
					this.itemMapTableModel.removeRow(i);
				}

				this.validate();
				this.repaint();
			}

			// remove data sources
			if (this.dataSourceVector != null) {
				this.dataSourceVector.clear();
				this.tableVector.clear(); // also the table vector is cleared
				if (this.columnValues != null) {
					this.columnValues.clear();
					this.columnValues = null;
				}
			}

			this.selectedRow = -1;
			this.dataSourceConnected = false;
			this.isModified = false;

			// now recreate the rows
			initColumns();
		}

		private JComboBox setExternalColumnEditor(TableColumn attrColumn, Vector columnValues, String tipName) {
			JComboBox cmbBox = null;
			if (columnValues != null)
				cmbBox = new JComboBox(columnValues);
			else
				cmbBox = new JComboBox();

			cmbBox.setMaximumRowCount(10);

			// override the renderer
			cmbBox.setRenderer(new AttrComboBoxRenderer());

			DefaultCellEditor cellEditor = new DefaultCellEditor(cmbBox);
			// A single click opens the combo instead of the usual double click.
			cellEditor.setClickCountToStart(1);
			attrColumn.setCellEditor(cellEditor);

			AttrComboBoxTableCellRenderer cellRenderer = new AttrComboBoxTableCellRenderer();
			cellRenderer.setToolTipText(tipName);
			attrColumn.setCellRenderer(cellRenderer);

			// TableColumn has no header renderer unless one was set, so the tooltip is applied
			// only in that case.
			TableCellRenderer renderer = attrColumn.getHeaderRenderer();
			if (renderer instanceof DefaultTableCellRenderer) {
				((DefaultTableCellRenderer) renderer).setToolTipText(registry.getString("choice.TIP"));
			}

			return cmbBox;
		}

		/**
		 * Checks one edited row. It returns true when the row is unmapped or its data source was
		 * never connected. It returns false only after showing a dialog for an error-class type
		 * mismatch.
		 */
		private boolean checkMapping(int row) {
			String propName = (String) this.itemMapTableModel.getValueAt(row, 0);

			Object tempObj = this.itemMapTableModel.getValueAt(row, 1);
			String externalAttr = null;
			ColumnTriplet triplet = null;
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				triplet = (ColumnTriplet) tempObj;
				externalAttr = triplet.getIcon().getDescription();
			}

			if ((propName == null || propName.length() <= 0) || (externalAttr == null || externalAttr.length() <= 0)) {
				return true;
			}

			// get datasource and table
			EintDataSource eintDataSource = null;
			String dataSourceName = triplet.getDsName();
			String tableName = triplet.getTableName();

			eintDataSource = findDataSource(dataSourceName);
			if (!eintDataSource.wasConnected()) {
				// column types are not known until the data source was connected
				return true;
			}

			int tableIndex = -1;
			int columnIndex = -1;

			tableIndex = eintDataSource.findTableIndex(tableName);
			columnIndex = eintDataSource.findTableColumnNameIndex(tableIndex, externalAttr);

			String type = "";
			// Row 4 holds the item type and is given an empty type name here.
			if (row == 0) {
				// item id
				type = "item_id";
			} else if (row == 1) {
				// item rev
				type = "item_revision";
			} else if (row == 2) {
				// item name
				type = "object_name";
			} else if (row == 3) {
				// item desc
				type = "object_desc";
			}

			String msg[] = checkCompatibleType("Item", type,
					eintDataSource.findTableColumnType(tableIndex, columnIndex),
					eintDataSource.findTableColumnLength(tableIndex, columnIndex));
			if (msg != null && msg[0].equals("e")) {
				String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched Mapping");
				MessageBox.post(desktop, msg[1], title, MessageBox.ERROR);
				return false;
			}

			// first check duplicates
			Vector errMsg = new Vector();
			checkMapping(0, row, propName, dataSourceName, tableName, externalAttr, errMsg);
			formMapTable.checkMapping(0, -1, propName, dataSourceName, tableName, externalAttr, errMsg);

			return true;
		}

		/**
		 * Rows 0 to 3 pick from the external column values and row 4 picks from the item types.
		 * The shared editor combo is refilled only when the selection moves between these two
		 * groups, or when selectedRow or row is -1. Callers set selectedRow to -1 before passing 4
		 * to force a refill.
		 */
		private void resetColumnComboBox(int row) {
			if (this.selectedRow == -1 || row == -1 || (this.selectedRow <= 3 && row == 4)
					|| (this.selectedRow == 4 && row <= 3)) {
				// populate the EditorTable comboBox
				// with the item types or the column values
				Vector values = null;
				if (row > 3 && row != -1) {
					values = this.itemTypeList;
				} else {
					values = this.columnValues;
				}
				this.columnComboBox.removeAllItems();
				if (values != null) {
					for (int k = 0, size = values.size(); k < size; k++) {
						this.columnComboBox.addItem(values.elementAt(k));
					}
					// A row of -1 fills the combo with column values but leaves selectedRow at -1,
					// so the next real row always refills it.
					if (row >= 0) {
						// some valid value of row came
						this.selectedRow = row;
					}
				}
				this.columnComboBox.revalidate();
			}
		}

		/**
		 * Returns the data source, table and column for the row, or null when the row has no
		 * column chosen.
		 */
		private String[] getMapping(int row) {
			String externalAttr = null;
			ColumnTriplet triplet = null;

			Object tempObj = this.itemMapTableModel.getValueAt(row, 1);
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				triplet = (ColumnTriplet) tempObj;
				externalAttr = triplet.getIcon().getDescription();
			}

			if (externalAttr == null || externalAttr.length() <= 0) {
				return null;
			}

			// get datasource and table
			String dataSourceName = triplet.getDsName();
			String tableName = triplet.getTableName();

			return new String[] { dataSourceName, tableName, externalAttr };
		}

		public String[] getItemIdMapping() {
			return getMapping(0);
		}

		public String[] getItemRevMapping() {
			return getMapping(1);
		}

		public String[] getItemNameMapping() {
			return getMapping(2);
		}

		public String[] getItemDescMapping() {
			return getMapping(3);
		}

		/**
		 * Returns null when row 4 holds the blank choice.
		 */
		public String getMappedTypeName() {
			Object tempObj = this.itemMapTableModel.getValueAt(4, 1);
			ImageIcon icon = null;
			String type = null;
			if (tempObj != null && tempObj instanceof ColumnTriplet) {
				ColumnTriplet triplet = (ColumnTriplet) tempObj;
				icon = triplet.getIcon();
				type = icon.getDescription();
				if (type != null && type.length() > 0) {
					return type;
				}
			}
			return null;
		}

		public void setSelectedTables(Vector dataSource, Vector tableNames) {
			boolean retrieveNeeded = true;
			// A refresh is skipped only when the counts match and every old data source and table
			// pair has a new pair with the same data source instance and a table name equal
			// ignoring case. Order does not matter.
			if (this.dataSourceVector != null && this.dataSourceVector.size() == dataSource.size()) {
				int i = 0, size = dataSource.size(), j = 0;
				for (i = 0; i < size; i++) {
					EintDataSource oldDS = (EintDataSource) this.dataSourceVector.elementAt(i);
					String tName = (String) this.tableVector.elementAt(i);
					for (j = 0; j < size; j++) {
						EintDataSource newDS = (EintDataSource) dataSource.elementAt(j);
						String tableName = (String) tableNames.elementAt(j);
						if (oldDS == newDS && tName.equalsIgnoreCase(tableName)) {
							break;
						}
					}
					if (j >= size) {
						break;
					}
				}
				// no refresh needed
				if (i >= size) {
					retrieveNeeded = false;
				}
			}

			// dataSourceVector and tableVector are parallel: entry i of tableVector is the table
			// read from data source i.
			this.dataSourceVector = dataSource;
			this.tableVector = tableNames;

			// create rows if not already created
			this.initColumns();

			if (this.columnValues == null || retrieveNeeded == true) {
				// get the table metadata and create columnsValues

				// first get to know whether all data sources are connected
				this.dataSourceConnected = askDataSourceConnected();

				// now create columnValues
				computeColumnValues();

				// now resetColumnComboBox
				if (this.selectedRow != 4) {
					resetColumnComboBox(-1);
				} else {
					this.selectedRow = -1;
					resetColumnComboBox(4);
				}
			}
		}

		private void computeColumnValues() {
			// While any data source is disconnected, columnValues is not rebuilt and keeps its
			// previous contents, which may be null.
			if (this.dataSourceConnected) {
				int i = 0, size = 0;

				this.columnValues = new Vector();

				ImageIcon imageIcon = registry.getImageIcon("Question.ICON");
				imageIcon.setDescription("");
				// The first entry is a blank choice, so a row can be set back to unmapped.
				this.columnValues.addElement(new ColumnTriplet("", "", imageIcon));

				EintDataSource eintDataSource = null;
				String sourceName = null;
				String tName = null;
				Vector columnIcons = null;
				ImageIcon colIcon = null;
				ColumnTriplet triplet = null;

				size = this.dataSourceVector.size();
				if (size > 0) {
					for (i = 0; i < size; i++) {
						eintDataSource = (EintDataSource) this.dataSourceVector.elementAt(i);
						tName = (String) this.tableVector.elementAt(i);
						sourceName = eintDataSource.getDataSourceName();

						columnIcons = eintDataSource.getTableColumnImageIcons(tName);

						if (columnIcons != null && columnIcons.size() > 0) {
							for (int k = 0; k < columnIcons.size(); k++) {
								colIcon = (ImageIcon) columnIcons.elementAt(k);

								// check if this is already added
								triplet = checkAlreadyAdded(sourceName, tName, colIcon.getDescription());

								if (triplet == null) {
									triplet = new ColumnTriplet(sourceName, tName, colIcon);
								}

								this.columnValues.addElement(triplet);
							}
						}
					}
				}
			}
		}

		private ColumnTriplet checkAlreadyAdded(String dsName, String table, String colName) {
			ColumnTriplet triplet = null;
			String tempColName = null, tempTableName = null, tempDSName = null;

			ColumnTriplet tempTriplet = null;
			Object tempObj = null;
			for (int i = 0; i < 4; i++) {
				tempObj = this.itemMapTableModel.getValueAt(i, 1);
				if (tempObj != null && tempObj instanceof ColumnTriplet) {
					tempTriplet = (ColumnTriplet) tempObj;
					tempColName = tempTriplet.getIcon().getDescription();
					if (tempColName != null && tempColName.length() > 0) {
						tempTableName = tempTriplet.getTableName();
						tempDSName = tempTriplet.getDsName();
						if (tempColName.equalsIgnoreCase(colName) && tempTableName.equalsIgnoreCase(table)
								&& tempDSName.equalsIgnoreCase(dsName)) {
							triplet = tempTriplet;
							break;
						}
					}
				}
			}

			return triplet;
		}

		private void stopEditing() {
			TableCellEditor editor = this.getCellEditor();
			if (editor != null) {
				editor.stopCellEditing();
			}
		}

		public boolean isMappingModified() {
			return isModified;
		}

		public void setUpToDate() {
			isModified = false;
		}

		/**
		 * Acts only on the change from disconnected to connected. The column values and combo are
		 * then rebuilt as in setSelectedTables.
		 */
		public void connectOpened() {
			if (!this.dataSourceConnected) {
				this.dataSourceConnected = askDataSourceConnected();
				if (this.dataSourceConnected) {
					// now create columnValues
					computeColumnValues();

					// now resetColumnComboBox
					if (this.selectedRow != 4) {
						resetColumnComboBox(-1);
					} else {
						this.selectedRow = -1;
						resetColumnComboBox(4);
					}
				}
			}
		}

		/**
		 * Returns true only when the list exists, is not empty, and every data source in it is
		 * currently connected.
		 */
		private boolean askDataSourceConnected() {
			boolean connected = true;
			int i = 0;
			int size = 0;
			if (dataSourceVector != null) {
				size = dataSourceVector.size();
				for (i = 0; i < size; i++) {
					if (!((EintDataSource) dataSourceVector.elementAt(i)).isCurrentlyConnected()) {
						// a data source is not connected
						connected = false;
						break;
					}
				}
			} else {
				connected = false;
			}

			if (connected && size > 0) {
				return true;
			}

			return false;
		}

		/**
		 * Returns bit flags: 1 is always set, 4 is added when any mapped column raised a type
		 * warning, and 2 when any column is mapped twice, so warnings plus duplicates give 7. An
		 * error-class mismatch shows a dialog and returns 8 at once, without the 1 bit and without
		 * checking later rows.
		 */
		public int checkMapping(Vector errMsg) {
			// get mapping from item name to columnName
			Object[] itemMappings = new Object[4];

			itemMappings[0] = getItemIdMapping();
			itemMappings[1] = getItemRevMapping();
			itemMappings[2] = getItemNameMapping();
			itemMappings[3] = getItemDescMapping();

			// now check each one against other
			EintDataSource eintDataSource = null;

			int result = 1;
			boolean hasTypeCheck = false;
			boolean hasDuplicate = false;

			for (int i = 0; i < 4; i++) {
				String currentMapping[] = (String[]) itemMappings[i]; // a 3 item string

				if (currentMapping != null) {
					// first check for duplicates
					if (i < 3) {
						String msg = "";
						String dup[] = null;
						boolean isDuplicate = false;
						int j = 0;

						for (j = i + 1; j < 4; j++) {
							dup = (String[]) itemMappings[j];
							if (dup == null) {
								continue;
							}

							// Each pair is compared once, from its earlier row, so one message
							// lists every later row that holds the same column. Example:
							// "PART_NO.PARTS.ERP is mapped to id and name and desc".
							if ((currentMapping[0].equalsIgnoreCase(dup[0])
									&& currentMapping[1].equalsIgnoreCase(dup[1])
									&& currentMapping[2].equalsIgnoreCase(dup[2]))) {
								if (!isDuplicate) {
									msg = new StringBuffer().append(currentMapping[2]).append(".")
											.append(currentMapping[1]).append(".").append(currentMapping[0])
											.append(" is mapped to ").append(this.propNames[i]).toString();
								}
								msg = new StringBuffer().append(msg).append(" and ").append(this.propNames[j])
										.toString();

								isDuplicate = true;
							}
						}
						if (isDuplicate) {
							errMsg.addElement(msg);
							hasDuplicate = true;
						}
					}

					if (currentMapping != null) {
						// now check for type consistency
						// first get to know whether there is a datasource
						// stub

						if (eintDataSource == null
								|| eintDataSource.isDataSource(currentMapping[0]) == false) {
							eintDataSource = findDataSource(currentMapping[0]);
						}

						// Column types are not known for a data source that was never connected,
						// so type checking is skipped for that row.
						if (!eintDataSource.wasConnected()) {
							continue;
						}

						int tableIndex = -1;
						int columnIndex = -1;

						tableIndex = eintDataSource.findTableIndex(currentMapping[1]);
						columnIndex = eintDataSource.findTableColumnNameIndex(tableIndex, currentMapping[2]);

						String type = "";
						if (i == 0) {
							// item id
							type = "item_id";
						} else if (i == 1) {
							// item rev
							type = "item_revision";
						} else if (i == 2) {
							// item name
							type = "object_name";
						} else if (i == 3) {
							// item desc
							type = "object_desc";
						}

						String msg[] = checkCompatibleType("Item", type,
								eintDataSource.findTableColumnType(tableIndex, columnIndex),
								eintDataSource.findTableColumnLength(tableIndex, columnIndex));
						if (msg == null) {
							continue;
						}

						// A result starting with "e" is an error and stops the check. Any other
						// non-null result is kept as a warning, and a null result means the types
						// are compatible.
						if (msg[0].equals("e")) {
							String title = registry.getString("mappingErrorDialog.TITLE",
									"Type Length Mismatched Mapping");
							MessageBox.post(desktop, msg[1], title, MessageBox.ERROR);
							return 8;
						} else {
							errMsg.addElement(new StringBuffer().append(msg[1]).append(" of ")
									.append(this.propNames[i]).toString());
							hasTypeCheck = true;
							continue;
						}
					}
				}
			}

			if (hasTypeCheck) {
				result |= 4;
			}

			if (hasDuplicate) {
				result |= 2;
			}

			return result;
		}

		/**
		 * Appends one message if the given column is also mapped in a row from fromRow to 3.
		 * currRow is skipped, and -1 skips no row.
		 */
		public void checkMapping(int fromRow, int currRow, String propName, String dataSourceName, String tableName,
				String colName, Vector errMsg) {
			// get mapping from item name to columnName
			Object[] itemMappings = new Object[4];

			itemMappings[0] = getItemIdMapping();
			itemMappings[1] = getItemRevMapping();
			itemMappings[2] = getItemNameMapping();
			itemMappings[3] = getItemDescMapping();

			// now check each one against other
			boolean isDuplicate = false;
			String dup[] = null;
			String msg = "";
			for (int i = fromRow; i < 4; i++) {
				if (currRow == i) {
					continue;
				}

				dup = (String[]) itemMappings[i];
				if (dup != null && (dup[0].equalsIgnoreCase(dataSourceName) && dup[1].equalsIgnoreCase(tableName)
						&& dup[2].equalsIgnoreCase(colName))) {
					if (!isDuplicate) {
						msg = new StringBuffer().append(dup[2]).append(".").append(dup[1]).append(".").append(dup[0])
								.append(" is mapped to ").append(propName).toString();
					}
					msg = new StringBuffer().append(msg).append(" and ").append(this.propNames[i]).toString();
					isDuplicate = true;
				}
			}
			if (isDuplicate) {
				errMsg.addElement(msg);
			}
		}
}
	private class AttrComboBoxTableCellRenderer extends JLabel
		implements javax.swing.table.TableCellRenderer
	{

		public AttrComboBoxTableCellRenderer() {
			// JLabel is not opaque by default, so the selection background would not be painted
			// without this.
			this.setOpaque(true);
		}
	
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
		    	setForeground(table.getSelectionForeground());
            }
        	else
        	{
		    	setBackground(table.getBackground());
		    	setForeground(table.getForeground());
        	}

        	if (value instanceof ImageIcon)
        	{
	            ImageIcon icon = (ImageIcon)value;
	            setText(icon.getDescription());
	            setIcon(icon);
	        }
	        else if (value instanceof String)
	        {
	        	setText((String)value);
	        }
	        else if (value instanceof ColumnTriplet)
	        {
	        	// A triplet is shown by its icon, whose description is the column name.
	        	ImageIcon icon = ((ColumnTriplet)value).getIcon();
	            setText(icon.getDescription());
	            setIcon(icon);
	        }

			return this;
		}
}

    /*
     * formMappingTable class implements the form attribute mapping table
     */
	private class formMappingTable extends JTable
	{
		private Registry	registry					= null;
		private Vector		dataSourceVector			= new Vector();
		private Vector		tableVector					= new Vector();
        private DefaultTableModel 	formMapTableModel	= null;
		private JComboBox	columnComboBox				= null;
		private boolean		dataSourceConnected			= false;
        private Vector columnValues = null;
        private int columnComboSetAtRow = -1;
		private int			tableColumnCount			= 4;
		private int			indexForDup					= 0;
		private boolean		turnOffChecking				= false;
        private boolean isModified = false;
        private String[] formMapTableColumnNames;
		
		public formMappingTable(IMANSession session, Registry registry) {
            // This writes the enclosing panel's session, not a field of this table.
            eIntegratorApplicationPanel.this.session		= session;
			this.registry			= registry;	

            formMapTableColumnNames = new String[]{
					this.registry.getString("tableHeaderFormProperty", "Property"),
					this.registry.getString("tableHeaderExternalColumn", "External Column"),
					this.registry.getString("tableHeaderExternalTable", "External Table"),
					this.registry.getString("tableHeaderMappedKey", "Key")
			};

			//
			// Create the table model
			//
			formMapTableModel = new DefaultTableModel(formMapTableColumnNames, 0) {
				// In rows 0 and 1 the key cell is locked when the row is object_name or
				// object_desc, and editable otherwise, even with no connection. Every other cell
				// is editable only while all data sources are connected, and column 2 never is.
				public boolean isCellEditable(int rowIndex, int column) {
					int rowCount = formMapTableModel.getRowCount();
					
					if (column == 3 && rowCount >= 2
							&& (rowIndex == 0 || rowIndex == 1)) {
						String formPropName = (String)formMapTableModel.getValueAt(rowIndex, 0);

						if (formPropName.equalsIgnoreCase("object_name")
								|| formPropName.equalsIgnoreCase("object_desc"))
							return false;

						return true;
					}

					return (column != 2 && dataSourceConnected);
				}

				// Reporting Boolean for column 3 makes JTable render and edit the key column as a
				// checkbox, so column 3 must always hold Boolean values.
				public Class getColumnClass(int column) {
					if (column == 3) {
						return Boolean.class;
					} else {
						return super.getColumnClass(column);
					}
				}
			};
            setModel(formMapTableModel);

			this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel tableRowSelectionModel = 
						(ListSelectionModel)e.getSource();
          
					if (! tableRowSelectionModel.isSelectionEmpty() ) {
						int	selRow = tableRowSelectionModel.getMinSelectionIndex();
		
						//
						// Use this row number to reset the content of the combo-box
						//
						resetColumnComboBox(selRow);
						notifySelection(true);
					} else {
						notifySelection(false);
					}

					validateFormTableButtons();
				}
			});
			
			formMapTableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// The listener itself calls setValueAt, which fires further events. This flag
					// stops that re-entry, and loadExistingMapping also uses it so a load does not
					// count as a modification.
					if (turnOffChecking) {
						return;
					}
					
					isModified = true;
					
					//
					// A combo-box selection has been done or the table has been modified
					//
					int	tableColumn = e.getColumn();
					int firstRow	= e.getFirstRow();
					int lastRow		= e.getLastRow();

					int tableMode	= e.getType();
					// This is reset only at the end of the method. An exception in between would
					// leave every later event ignored.
					turnOffChecking = true;
					
					if (tableMode == TableModelEvent.UPDATE
							&& tableColumn == 1 && firstRow == lastRow) {
						Object	selObj = formMapTableModel.getValueAt(firstRow, 1);
						
						if ((selObj != null) && (selObj instanceof ColumnTriplet)) {
							ColumnTriplet	triplet = (ColumnTriplet)selObj;
							formMapTableModel.setValueAt(triplet.getTableName()
									+ " (" + triplet.getDsName() + ")" , firstRow, 2);
							
							// A placeholder column has no table, so the table text is blanked and
							// the key flag is dropped.
							if (triplet.getIcon().getDescription().length() <= 0) {
								//
								// Delete the table name
								//
								formMapTableModel.setValueAt("", firstRow, 2);
								
								//
								// Check whether the KEY flag was checked.
								// If Yes, it has to be cleared.
								//
								Boolean curChecked = (Boolean)(formMapTableModel.getValueAt(firstRow, 3));

								if (curChecked.booleanValue()) {
									formMapTableModel.setValueAt(Boolean.FALSE, firstRow, 3);
								}
							}
						}

						//
						// Check the mapping
						//
						if (checkMapping(firstRow) == false) {
							//
							// Set the combo-box selection to "NULL"
							//
							columnComboBox.setSelectedIndex(0);
							columnComboBox.revalidate();
							columnComboBox.repaint();
							
							//
							// Null the table value
							//
							Object newSelObj = columnComboBox.getSelectedItem();
							// This goes through JTable, so view index 1 is used. That only matches
							// model column 1 because column reordering is disabled.
							setValueAt(newSelObj, firstRow, 1);

							if ((newSelObj != null) && (newSelObj instanceof ColumnTriplet)) {
								ColumnTriplet	triplet = (ColumnTriplet)newSelObj;
								formMapTableModel.setValueAt(triplet.getTableName()
										+ " (" + triplet.getDsName() + ")", firstRow, 2);
								if (triplet.getIcon().getDescription().length() <= 0) {
									//
									// Delete the table name
									//
									formMapTableModel.setValueAt("", firstRow, 2);
	
									//
									// Check whether the KEY flag was checked.
									// If Yes, it has to be cleared.
									//
									Boolean curChecked = (Boolean)(formMapTableModel.getValueAt(firstRow, 3));
	
									if (curChecked.booleanValue()) {
										formMapTableModel.setValueAt(Boolean.FALSE, firstRow, 3);
									}
								}
							}
						}
					} else if (tableMode == TableModelEvent.DELETE) {
						//
						// Check whether a data source or table has finished being used.
						// If Yes, the connection between data source and table MUST be removed.
						//
						if (updateSelectedDsTableVectors()) {
							// Recompute over the pairs that remain. With none left, this yields
							// false.
							dataSourceConnected = askDataSourceConnected(true);
	
							//
							// Remove the mapped flag from combo-box items
							//
							computeColumnValues();
							resetColumnComboBox(-1);
						}
					} else if (tableMode == TableModelEvent.UPDATE
							&& tableColumn == 0 && firstRow == lastRow) {
						//
						// The user has updated the form property name.
						// Now the code should check if a duplicated name had been typed.
						//
						String formPropertyName = (String)formMapTableModel.getValueAt(firstRow, 0);
						
						// A duplicate typed name is blanked rather than rejected. The resulting
						// empty name is then left for the user to fix.
						if (checkDuplicatedPropName(formPropertyName, firstRow)) {
							String warningMsg	= registry.getString("duplicatedPropNameFound.MSG");
							String titleMsg		= registry.getString("duplicatedPropNameDialog.TITLE",
									"Duplicated Property Names");
							
							MessageBox.post(desktop, warningMsg, titleMsg, MessageBox.ERROR);
							formMapTableModel.setValueAt("", firstRow, 0);
						}
					}
					
					validateSaveButtons();
					turnOffChecking = false;
				}
			});

			columnComboBox = setExternalColumnEditor(getColumnModel().getColumn(1), null, 
					this.registry.getString("tableExternalColumn.TIP"));

			// Columns are addressed by fixed index 0..3 in both the model and the view, so
			// reordering must stay off.
			getTableHeader().setReorderingAllowed(false);
			
			setColumnWidths(formMapTableColumnNames);
			setPreferredScrollableViewportSize(new Dimension(400, 100));		
		}

		public void notifySelection(boolean isEnabled) {}
		
		public void insertColumns(EintDataSource dataSource,
				String externalTable, ImageIcon[] icons) {
			boolean needsTableRefresh = false;
			String dataSourceName		= dataSource.getDataSourceName();
			int rowCount				= formMapTableModel.getRowCount();
			String longestLabel			= "";

			// The first insertion seeds object_name and object_desc as rows 0 and 1, which
			// isCellEditable relies on. Both share one placeholder triplet. Reusing tableObject
			// works because addRow copies the array into a new row Vector.
			if (rowCount == 0) {
				//
				// Add both "OBJECT_NAME" and "OBJECT_DESC" out of the blue
				//
				ImageIcon qIcon = registry.getImageIcon("Question.ICON");
				// An empty description turns this icon into the placeholder marker.
				qIcon.setDescription("");

				ColumnTriplet objNameTriplet = new ColumnTriplet(dataSourceName, externalTable, qIcon);

				needsTableRefresh = true;
				Object[] tableObject = new Object[tableColumnCount];
				tableObject[0] = "object_name";
				tableObject[1] = objNameTriplet;
				tableObject[2] = externalTable + " (" + dataSourceName + ")";
				tableObject[3] = Boolean.FALSE;
				formMapTableModel.addRow(tableObject);

				tableObject[0] = "object_desc";
				tableObject[1] = objNameTriplet;
				tableObject[2] = externalTable + " (" + dataSourceName + ")";
				tableObject[3] = Boolean.FALSE;
				formMapTableModel.addRow(tableObject);
			}

			String	tableString = externalTable + " (" + dataSourceName + ")";
			boolean duplicatedProperties = false;

			for (int i = 0; i < icons.length; i++) {
				ImageIcon eachIcon = icons[i];
				String columnName = eachIcon.getDescription();
				String formProperty = columnName;

				// The counter is shared across calls and reset only by clear(). For example, a
				// first duplicate "price" becomes "price_1", and a later duplicate "qty" becomes
				// "qty_2".
				if (checkDuplicatedPropName(formProperty, -1)) {
					//
					// Rename the property to something else
					//
					duplicatedProperties = true;
					indexForDup++;
					formProperty = formProperty + "_" + Integer.toString(indexForDup);
				}

				//
				// Verify whether this external column has been already added
				//
				ColumnTriplet eachAddedColumnTriplet =
						checkAlreadyAdded(dataSourceName, externalTable, columnName);
				
				// A column already mapped from the same data source and table, compared
				// case-insensitively, is not added again.
				if (eachAddedColumnTriplet == null) {
					//
					// The column has not been added yet
					// => Add it as a new row
					//
					Object[] tableObject = new Object[tableColumnCount];
					ColumnTriplet	newTriplet = new ColumnTriplet(dataSourceName, externalTable, eachIcon);

					tableObject[0] = formProperty;
					tableObject[1] = newTriplet;
					tableObject[2] = tableString;
					tableObject[3] = Boolean.FALSE;
					formMapTableModel.addRow(tableObject);

					needsTableRefresh = true;

					if (longestLabel.length() < formProperty.length()) {
						//
						// Adjust the header length related with table widths
						//
						longestLabel = formProperty;
					}
				}
			}

			if (needsTableRefresh == true) {
				isModified = true;
				addDsTable(dataSource, externalTable);
				dataSourceConnected = askDataSourceConnected(true);
				computeColumnValues();
				resetColumnComboBox(-1);

				//
				// Scroll to the added row
				//
				this.getSelectionModel().setSelectionInterval(rowCount, rowCount);
				this.scrollRectToVisible(getCellRect(rowCount, 0, true));
				
				// This is a width heuristic. For example, longestLabel "customer_id" (11) plus
				// "ORDERS" (6) gives 17 characters. If that exceeds the column 1 header, column 1
				// is sized for 23 characters.
				String headerLabel = longestLabel + externalTable;
				if (headerLabel.length() > formMapTableColumnNames[1].length()) {
					//
					// Re-adjust the table column widths
					//
					String newHeaders[] = new String[4];
					
					newHeaders[0] = longestLabel;
					newHeaders[1] = headerLabel + externalTable;
					
					if (externalTable.length() > formMapTableColumnNames[2].length()) {
						newHeaders[2] = externalTable;
					} else {
						newHeaders[2] = formMapTableColumnNames[2];
					}

					newHeaders[3] = formMapTableColumnNames[3];
					setColumnWidths(newHeaders);
				}
				
				validate();
				repaint();
				
				if (duplicatedProperties) {
					String warningMsg	= registry.getString("duplicatedPropNameFix.MSG");
					String titleMsg		= registry.getString("duplicatedPropNameDialog.TITLE");
					MessageBox.post(desktop, warningMsg, titleMsg, MessageBox.WARNING);
				}
			}
		}

		private void setColumnWidths(String[] headers) {
			DefaultTableColumnModel tableColumnModel = (DefaultTableColumnModel)getColumnModel();
			FontMetrics fontMetric = getFontMetrics(getFont());
			// Width per header is the average width of 'W' and 'a' times the character count. For
			// example, W=11 and a=7 give 9 px, so "External Column" (15 characters) gets 135 px.
			// headers must have at least as many entries as there are columns.
			int avgCharWidth	= (fontMetric.charWidth('W') + fontMetric.charWidth('a')) / 2;
			int columnCount		= tableColumnModel.getColumnCount();

			for (int i = 0; i < columnCount; i++) {
				tableColumnModel.getColumn(i).setPreferredWidth(avgCharWidth*headers[i].length());
			}
		}
		
		/**
		 * dataSourceVector and tableVector are parallel: index i of each forms one pair. Pairs
		 * match on data source name and a case-insensitive table name.
		 */
		private void addDsTable(EintDataSource dataSource, String table) {
			//
			// This method is invoked only when a new pair <EntDataSource, Table>
			// has been added.
			// Because a table could be added more than once for a set of columns,
			// we need to check whether such a thing is already there.
			//
			boolean isNew = true;
			String dsName = dataSource.getDataSourceName();
			
			for (int i = 0; i < dataSourceVector.size(); i++) {
				EintDataSource	eachDs = (EintDataSource)dataSourceVector.elementAt(i);
				String			eachTable = (String)tableVector.elementAt(i);

				if (eachDs.isDataSource(dsName) && eachTable.equalsIgnoreCase(table)) {
					isNew = false;
					break;
				}
			}
			
			if (isNew) {
				dataSourceVector.addElement(dataSource);
				tableVector.addElement(table);
			}
		}

		/**
		 * true checks current connections and false checks past ones. An empty list always yields
		 * false.
		 */
		public boolean askDataSourceConnected(boolean justBeOpened) {
			boolean returnIt		= true;
			int		dataSourceCount	= dataSourceVector.size();
			
			for (int i = 0; i < dataSourceCount; i++) {
				EintDataSource dataSource = (EintDataSource)dataSourceVector.elementAt(i);

				if ((justBeOpened == true && dataSource.isCurrentlyConnected() == false)
				 ||	(justBeOpened == false && dataSource.wasConnected() == false)) {
					returnIt = false;
					break;
				}
			}
			
			return (returnIt && (dataSourceCount > 0));
		}

		/**
		 * The data source must be listed by identity, not by name, and all listed data sources
		 * must be connected.
		 */
		public boolean askDataSourceConnected(EintDataSource dataSource) {
			boolean returnIt = askDataSourceConnected(true);
			boolean foundIt = false;
			
			if (returnIt) {
				int count = dataSourceVector.size();
				
				for (int i = 0; i < count; i++) {
					EintDataSource eachDataSource = (EintDataSource)dataSourceVector.elementAt(i);
					
					if (eachDataSource == dataSource) {
						foundIt = true;
						break;
					}
				}
			}
			return (returnIt && foundIt);
		}
		
		/**
		 * All vectors are read by the same index up to formPropVector's size. booleanVector
		 * entries must be Boolean, because column 3 is cast to Boolean. Rows are appended to any
		 * existing ones.
		 */
		public void loadExistingMapping(Vector formPropVector, EintDataSource dataSource,
				Vector externalTableVector, Vector columnIconVector, Vector booleanVector) {
			final int count	= formPropVector.size();

			if (count <= 0) {
				return;
			}

			turnOffChecking = true;

			String dataSourceName = dataSource.getDataSourceName();
			
			//
			// Load all the mapping
			//
			for (int i = 0; i < count; i++) {
				String eachTable	= (String)(externalTableVector.elementAt(i));
				ImageIcon eachIcon	= (ImageIcon)(columnIconVector.elementAt(i));

				Object[] tableObject = new Object[tableColumnCount];
				tableObject[0] = formPropVector.elementAt(i);
				tableObject[1] =  new ColumnTriplet(dataSourceName, eachTable, eachIcon);
				tableObject[2] = eachTable + " (" + dataSourceName + ")";
				tableObject[3] = booleanVector.elementAt(i);
				formMapTableModel.addRow(tableObject);
				
				addDsTable(dataSource, eachTable);
			}

			dataSourceConnected = askDataSourceConnected(true);

			//
			// Remove the mapped flag from combo-box items
			//
			computeColumnValues();
			resetColumnComboBox(-1);
	
			validate();
			repaint();
			turnOffChecking = false;
		}

		public void clear() {
			int	rowCount = getRowCount();
			int index;
			
			if (rowCount > 0) {
				//
				// Empty the table
				//
				clearSelection();
				stopEditing();
				
				// Rows are removed from the end so the remaining indices stay valid. Each removal
				// fires a DELETE event, so isModified is reset only after the loop.
				for (index = rowCount-1; index >= 0; index--) {
                    formMapTableModel.removeRow(index);
				}
				validate();
				repaint();
			}

			validateFormTableButtons();
			dataSourceVector.clear();
			tableVector.clear();
			
			if (columnValues != null) {
				columnValues.clear();
				columnValues = null;
			}
			
			columnComboSetAtRow = -1;

			dataSourceConnected = false;
			
			isModified = false;

			indexForDup = 0;
		}
		
		/**
		 * Mapped rows are grouped by data source and table (case-insensitive), and duplicate
		 * columns are merged. One table with every column mapped gives "SELECT * FROM T". For
		 * example, ORDERS.id, ORDERS.total and CUST.name give "SELECT ORDERS.id, ORDERS.total,
		 * CUST.name FROM ORDERS, CUST". No join condition is produced. The result is empty when
		 * there are no rows, no connection (after a message) or no mapped columns.
		 */
		public String generateSQL() {
			int rowCount = formMapTableModel.getRowCount();

			if (rowCount <= 0) {
				return "";
			}

			if (dataSourceConnected == false) {
				String warningMsg = registry.getString("needConnection.MSG",
						"No DataSource connection has been made");

				MessageBox.post(desktop,
						warningMsg, registry.getString("messageBox.TITLE"), MessageBox.WARNING);
				return "";
			}

			int tripletCount = 0;
			Vector tripletVector = new Vector();
			Vector vectorForColumns = new Vector();
			
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				Object valuePerRow = formMapTableModel.getValueAt(rowIndex, 1);
					
				//
				// Check whether the both <DATASOURCE_NAME, TABLE_NAME>
				// pair already exists.
				//
				if (valuePerRow != null && valuePerRow instanceof ColumnTriplet) {
					ColumnTriplet eachTriplet = null;
					ColumnTriplet tmpTriplet = (ColumnTriplet)valuePerRow;
					String columnName = tmpTriplet.getIcon().getDescription();
					
					if (columnName == null || columnName.length() <= 0) {
						continue;
					}
					
					String dsName = tmpTriplet.getDsName();
					String tableName = tmpTriplet.getTableName();
					int comparedIndex = -1;

					for (int i = 0; i < tripletVector.size(); i++) {
						eachTriplet = (ColumnTriplet)tripletVector.elementAt(i);
						
						if (eachTriplet.getDsName().equalsIgnoreCase(dsName) &&
								eachTriplet.getTableName().equalsIgnoreCase(tableName)) {
							comparedIndex = i;
							break;
						}
					}

					Vector eachColumnVector = null;
					if (comparedIndex < 0) {
						tripletVector.addElement(tmpTriplet);
						eachColumnVector = new Vector();
						vectorForColumns.addElement(eachColumnVector);
					} else {
						eachColumnVector = (Vector)vectorForColumns.elementAt(comparedIndex);
					}

					int comparedIndexForColumn = -1;

					for (int i = 0; i < eachColumnVector.size(); i++) {
						String eachColumnName = (String)eachColumnVector.elementAt(i);

						if (eachColumnName.equalsIgnoreCase(columnName)) {
							comparedIndexForColumn = i;
							break;
						}
					}

					if (comparedIndexForColumn < 0) {
						eachColumnVector.addElement(columnName);
					}
				}
			}

			tripletCount = tripletVector.size();
			
			if (tripletCount <= 0) {
				return "";
			}

			String fieldsString = "SELECT ";
			String tableString = " FROM ";
			for (int i = 0; i < tripletCount; i++) {
					ColumnTriplet eachTriplet = (ColumnTriplet)(tripletVector.elementAt(i));
					String eachDataSourceName = eachTriplet.getDsName();
					String eachTable = eachTriplet.getTableName();

					//
					// Append the table to the FROM clause
					//
					if (i > 0) {
						tableString = tableString + ", ";
					}
					tableString = tableString + eachTable;
					// Every grouped data source name must resolve here, because the result is used
					// without a null check.
					EintDataSource eachDs = findDataSource(eachDataSourceName);
					Vector totalColumnsInEachTable = eachDs.getTableColumnImageIcons(eachTable);
					
					Vector eachTableColumnsVector = (Vector)(vectorForColumns.elementAt(i));
					// "*" depends only on the column count matching, after duplicates are merged.
					if ((tripletCount == 1) &&
							(eachTableColumnsVector.size() == totalColumnsInEachTable.size())) {
						fieldsString = fieldsString + "*";
					} else {
						if (i > 0) {
							fieldsString = fieldsString + ", ";
						}
						
						for (int j = 0; j < eachTableColumnsVector.size(); j++) {
							String eachColumn = (String)(eachTableColumnsVector.elementAt(j));

							if (j > 0) {
								fieldsString = fieldsString + ", ";
							}

							if (tripletCount > 1) {
								fieldsString = fieldsString + eachTable + "." + eachColumn;
							} else {
								fieldsString = fieldsString + eachColumn;
							}
						}
					}
			}
			
			return fieldsString + tableString;
		}

		public Vector getSelectedDataSources() {
			return dataSourceVector;
		}
		
		public Vector getSelectedTables() {
			return tableVector;
		}

		/**
		 * Returns true if any data source/table pair has no mapped row left and was dropped. The
		 * pairs are removed back to front to keep indices valid.
		 */
		public boolean updateSelectedDsTableVectors() {
			final int rowCount = formMapTableModel.getRowCount();

			if (rowCount <= 0) {
				if (dataSourceVector.size() > 0) {
					dataSourceVector.clear();
					tableVector.clear();
					return true;
				}
				
				return false;
			}

			boolean[] checkVector = new boolean[dataSourceVector.size()];

			for (int i = 0; i < checkVector.length; i++) {
				checkVector[i] = false;
			}

			String dsName, tableName, columnName;
			
			for (int i = 0; i < rowCount; i++) {
				Object valuePerRow = formMapTableModel.getValueAt(i, 1);
					
				//
				// Check whether the both <DATASOURCE_NAME, TABLE_NAME>
				// pair already exists.
				//
				if ((valuePerRow != null) && (valuePerRow instanceof ColumnTriplet)) {
					ColumnTriplet eachTriplet = null;
					ColumnTriplet tmpTriplet = (ColumnTriplet)valuePerRow;
					columnName = tmpTriplet.getIcon().getDescription();
					
					if (columnName == null || columnName.length() <= 0) {
						continue;
					}
					dsName = tmpTriplet.getDsName();
					tableName = tmpTriplet.getTableName();

					for (int j = 0; j < dataSourceVector.size(); j++) {
						EintDataSource	eachDs = (EintDataSource)dataSourceVector.elementAt(j);
						String			eachTable = (String)tableVector.elementAt(j);
						
						if (eachDs.isDataSource(dsName) && eachTable.equalsIgnoreCase(tableName)) {
							checkVector[j] = true;
							break;
						}
					}
				}
			}

			boolean returnIt = false;
			for (int j = checkVector.length-1; j >= 0; j--) {
				if (checkVector[j] == false) {
					dataSourceVector.remove(j);
					tableVector.remove(j);
					returnIt = true;
				}
			}
			
			return returnIt;
		}
		
		/**
		 * This only acts when not yet connected and rows exist. The combo-box is rebuilt only once
		 * every data source is connected.
		 */
		public void connectOpened() {
			if ((dataSourceConnected == false) && (getRowCount() > 0)) {
				dataSourceConnected = askDataSourceConnected(true);
				
				if (dataSourceConnected) {
					computeColumnValues();
					resetColumnComboBox(-1);
				}
			}
		}

		/**
		 * Returns the first triplet matching data source, table and column case-insensitively, or
		 * null if none does. Placeholders are never matched.
		 */
		private ColumnTriplet checkAlreadyAdded(String dsName, String tableName,
				String externalColumnDescription) {
			
			int rowCount = formMapTableModel.getRowCount();
			if (rowCount <= 0) {
				return null;
			}
			
			ColumnTriplet comparedTriplet = null;
			
			//
			// Check whether the given external column has already been added
			//
			for (int i = 0; i < rowCount; i++) {
				Object tableValue = formMapTableModel.getValueAt(i, 1);

				if (tableValue != null && (tableValue instanceof ColumnTriplet)) {
					ColumnTriplet triplet = (ColumnTriplet)tableValue;
					String columnDesc = triplet.getIcon().getDescription();
					
					if (columnDesc == null || columnDesc.length() <= 0) {
						continue;
					}

					String tName = triplet.getTableName();
					String dsName1 = triplet.getDsName();

					if (columnDesc.equalsIgnoreCase(externalColumnDescription) &&
						tName.equalsIgnoreCase(tableName) && dsName1.equalsIgnoreCase(dsName)) {

						comparedTriplet = triplet;
						break;
					}
				}
			}

			return comparedTriplet;
		}
	
		/**
		 * Sets default cell editors and renderers.
		 *
		 * @return will return the combo box used as the column editor
		 */
		private JComboBox setExternalColumnEditor(TableColumn col, Vector colnames, String headerTip)
		{
			JComboBox comboBox = null;
			
			if (colnames != null)
			{
				comboBox = new JComboBox(colnames);
			}
			else
			{
				comboBox = new JComboBox();
			}
	
			comboBox.setMaximumRowCount(10);
			comboBox.setRenderer(new AttrComboBoxRenderer());
	
			DefaultCellEditor acellEditor = new DefaultCellEditor(comboBox);
			// Editing starts on a single click instead of the default double click.
			acellEditor.setClickCountToStart(1); // single click
			col.setCellEditor(acellEditor);
	
			AttrComboBoxTableCellRenderer tableCellRenderer = new AttrComboBoxTableCellRenderer();
			tableCellRenderer.setToolTipText(headerTip);
			col.setCellRenderer(tableCellRenderer);
	
			TableCellRenderer hrenderer = col.getHeaderRenderer();
			if (hrenderer instanceof DefaultTableCellRenderer)
			{
				((DefaultTableCellRenderer)hrenderer).setToolTipText(registry.getString("choice.TIP"));
			}
		
			return comboBox;
		}
	
		/**
		 * check that there is compatible datasource col, form attr type and length
		 *
		 * @param editRow the row holding the attribute (column 0) and the selected column (column 1)
		 * @return will return true if attr and col are compatible, otherwise false
		 */
		private boolean checkMapping(int editRow)
		{
	        // The row must hold a String attribute in column 0. Anything in column 1 that is not a
	        // ColumnTriplet counts as unmapped and passes.
	        String attr = (String )formMapTableModel.getValueAt(editRow, 0);
	        String colName = null;
	        ColumnTriplet theColumnTriplet = null;
	        Object columnValue = formMapTableModel.getValueAt(editRow, 1);
	        if (  columnValue != null && columnValue instanceof ColumnTriplet )
	        {
	        	theColumnTriplet = (ColumnTriplet)columnValue;
	            colName = theColumnTriplet.getIcon().getDescription();
	        }

			if (attr != null && attr.length() > 0 && colName != null && colName.length() > 0)
			{
				//check type length matching
	            boolean isNameAttr = (attr.equals("object_name")||attr.equals("object_desc"))?true:false;

				String dsName = theColumnTriplet.getDsName();
				String tableName = theColumnTriplet.getTableName();

				String[] result = null;
				// && binds tighter than ||, so the type check runs when the selected node has
				// comp, or always for object_name and object_desc.
				if ( theSelectedFormNode != null && theSelectedFormNode.comp != null || isNameAttr )
	            {
					EintDataSource dataSource = findDataSource(dsName);
					if (!dataSource.wasConnected())
					{
						// A source that is not connected cannot be checked, so the mapping is
						// accepted.
						return true; // disconnected
					}
		
					int tableIndex = dataSource.findTableIndex(tableName);
					int tableColIndex = dataSource.findTableColumnNameIndex(tableIndex, colName);
					if (isNameAttr)
					{
						// object_name and object_desc are checked against the "Form" class instead
						// of formStorageClassName.
						result = checkCompatibleType("Form", attr, dataSource.findTableColumnType(tableIndex, tableColIndex), dataSource.findTableColumnLength(tableIndex, tableColIndex));
					}
					else
					{
						result = checkCompatibleType(formStorageClassName, attr, dataSource.findTableColumnType(tableIndex, tableColIndex), dataSource.findTableColumnLength(tableIndex, tableColIndex));
					}

					// "e" in result[0] rejects the edit. Any other non-null result is let through
					// here.
					if (result != null && result[0].equals("e"))
					{
						String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched Mapping");
						MessageBox.post(desktop, result[1], title, MessageBox.ERROR);
						return false;
					}
				}
			
				Vector messages = new Vector();
				checkMapping(0, editRow, attr, dsName, tableName, colName, messages);
				itemMapTable.checkMapping(0, -1, attr, dsName, tableName, colName, messages);	
				return true;
			}

			return true;
		}
	
	    /**
	     * Resets the Column Name combo box with the current column values.
	     */
	    private void resetColumnComboBox(int row)
	    {
			// The combo is refilled only when no row has claimed it yet, or when row is -1, which
			// forces a refill. After a fill with values and row >= 0, later calls for any row do
			// nothing until one is made with -1.
			if ( columnComboSetAtRow == -1 || row == -1 )
			{
		    	columnComboBox.removeAllItems();
		        if (columnValues != null)
		        {
		        	int count = columnValues.size();
		        	for (int i = 0; i < count; i++)
		        	{
		           		columnComboBox.addItem(columnValues.elementAt(i));
		           	}
	
		        	// When columnValues is null the combo stays empty and no row claims it, so the
		        	// next call refills again.
		        	if (row >= 0)
		        	{
		                columnComboSetAtRow = row;
	        		}
		        }
		        columnComboBox.revalidate();
	       	}
	    }
	
		/**
		 * This method is to get the mapping information between form attributes and table column
		 * 
		 * @parameter att_names   the attribute names
		 * @parameter ds_names    the data source names which contain the table
		 * @parameter table_names the table names which contain the column
		 * @parameter col_names   the column names
		 */
		public void getFormMappingInfo(Vector att_names, Vector ds_names, Vector table_names, Vector col_names)
		{		
			String att_name;
			String col_name;
			String dsName;
			String tableName;
		    ColumnTriplet theColumnTriplet = null;
	
			// Appends one entry to each of the four vectors per mapped row, so equal indexes
			// belong to the same row. The caller's vectors are not cleared first.
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return;
			}

			for (int i  = 0; i < nRowCount; i++)
			{
		        att_name = (String )formMapTableModel.getValueAt(i, 0);

		        col_name = null;
		        theColumnTriplet = null;
		        Object columnValue = formMapTableModel.getValueAt(i, 1);
		        if (  columnValue != null && columnValue instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)columnValue;
		            col_name = theColumnTriplet.getIcon().getDescription();
		        }
				
				if (col_name != null && col_name.length() > 0 && att_name.length() > 0)
				{
					dsName = theColumnTriplet.getDsName();
					tableName = theColumnTriplet.getTableName();

			        att_names.addElement(att_name);
			        ds_names.addElement(dsName);
		        	table_names.addElement(tableName);
		        	col_names.addElement(col_name);
				}
			}
			
			return;
		}	
		
		/**
		 * This method is to get the key mapping information between form attributes and table column
		 * and related source, filling the given vectors
		 */
		public void getKeyMappingInfo(Vector dsNames, Vector tableNames, Vector col_names)
		{		
			String att_name;
			String col_name;
			String dsName;
			String tableName;
		    ColumnTriplet theColumnTriplet = null;
	
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return;
			}

			for (int i  = 0; i < nRowCount; i++)
			{
		        att_name = (String )formMapTableModel.getValueAt(i, 0);

		        col_name = null;
		        theColumnTriplet = null;
		        Object columnValue = formMapTableModel.getValueAt(i, 1);
		        if (  columnValue != null && columnValue instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)columnValue;
		            col_name = theColumnTriplet.getIcon().getDescription();
		        }
				
			    // Column 3 must hold a non-null Boolean key flag, or the unboxing throws.
			    Boolean isKey = (Boolean) formMapTableModel.getValueAt(i, 3);
				
			    if (isKey.booleanValue() && col_name != null && col_name.length() > 0 && att_name.length() > 0)
			    {
					dsName = theColumnTriplet.getDsName();
					tableName = theColumnTriplet.getTableName();

					dsNames.addElement(dsName);
		        	tableNames.addElement(tableName);
		        	col_names.addElement(col_name);
				}
			}
			
			return;
		}

		/**
		 * Call before changing rows, so the editor's value is saved into the model first.
		 */
		private void stopEditing()
		{
			// Stop any editing that was happening in the cells
			// so it will save the cell editor value in the model
			TableCellEditor editor = getCellEditor();
			if (editor != null)
		    {
		        editor.stopCellEditing();
		    }
		}		
		
		public boolean isMappingModified()
		{
			return isModified;
		}

		public boolean isMappingCompleted()
		{
			// Complete means: row 0 mapped, at least one other row mapped, and at least one mapped
			// row flagged as key. An empty table is never complete.
			int nRowCount = formMapTableModel.getRowCount();
			if (nRowCount <= 0)
			{
				return false;
			}

			boolean hasObjectName = false;
			boolean hasObjectDesc = false;
			boolean hasKey = false;
			for (int i  = 0; i < nRowCount; i++)
			{
		        String attName = (String )formMapTableModel.getValueAt(i, 0);
		        String colName = null;
		        Object columnValue = formMapTableModel.getValueAt(i, 1);
		        if (  columnValue != null && columnValue instanceof ColumnTriplet )
		        {
		        	colName = ((ColumnTriplet)columnValue).getIcon().getDescription();
		        }
				
				if (colName != null && colName.length() > 0 && attName.length() > 0)
				{
	                // Row 0 is taken as object_name; any mapped row after it sets hasObjectDesc.
	                if ( i == 0 )
	                {
	                    hasObjectName = true;
					}
					else
	                {
	                    hasObjectDesc = true;
					}
					
				    Boolean isKey = (Boolean) formMapTableModel.getValueAt(i, 3);
					
				    if (isKey.booleanValue())
				    {
	                    hasKey = true;
					}

					if (hasObjectName && hasObjectDesc && hasKey)
	                {
	                    break;
					}
				}
			}

			if ( !hasObjectName || !hasObjectDesc || !hasKey)
			{
                return false;
			}

			return true;
		}

		public void setUpToDate()
		{
			isModified = false;
		}
		
		public void processMoveRequest(boolean up)
		{
			ListSelectionModel lsm = getSelectionModel();
			if (!lsm.isSelectionEmpty())
			{
				int nRowCount = formMapTableModel.getRowCount();
			    int[] selections = getSelectedRows();
			    int nSelectedRows = selections.length;
			    if (nSelectedRows <= 0)
			    {
			        return;
			    }
		
				// Commits any open cell edit first, so the editor value is not written into a row
				// that has since moved.
				stopEditing();
							
				// split the selection into contiguous blocks [from, to]
				Vector from = new Vector();
				// Splits sorted selections into contiguous blocks; for example [2,3,5] gives
				// from=[2,5] and to=[3,5].
				from.add(new Integer(selections[0]));
				Vector to = new Vector();
				for (int k = 1; k < nSelectedRows; k++)
				{
					if ((selections[k] - 1) != selections[k - 1])
					{
						from.add(new Integer(selections[k]));
						to.add(new Integer(selections[k - 1]));
					}
				}
				to.add(new Integer(selections[nSelectedRows - 1]));
	
				int block_count = from.size();
  			  	if (up)
	        	{
		        	// Blocks are moved top first when going up, so each block lands in rows the
		        	// block above it has already left.
		        	for (int i = 0; i < block_count; i++)
		        	{
                        int start = ((Integer)from.elementAt(i)).intValue();
                        int end = ((Integer)to.elementAt(i)).intValue();
						// A block already at row 0 stays where it is, while the other blocks still
						// move.
						if (start - 1 >= 0)
						{
							// The selection is cleared before moveRow and re-added one row higher,
							// so it follows the moved rows.
							lsm.removeSelectionInterval(start, end);
	
							for (int j = start; j <= end; j++)
							{
								formMapTableModel.moveRow(j, j, j - 1);
							}
	 						lsm.addSelectionInterval(start - 1, end - 1);
	
							Rectangle aRect = getCellRect(start - 1, 0, true);
					        scrollRectToVisible(aRect);
				        }
		        	}
	        	}
	            else
	            {
	            	// Blocks are moved bottom first when going down, for the same reason as moving
	            	// up in reverse; rows inside a block go end to start.
	            	for (int i = block_count - 1; i >= 0; i--)
		        	{
                        int start = ((Integer)from.elementAt(i)).intValue();
                        int end = ((Integer)to.elementAt(i)).intValue();
		                // A block that touches the last row is not moved down.
		                if (end + 1 < nRowCount)
		                {
                                lsm.removeSelectionInterval(start, end);
		
		                    for (int j = end; j >= start; j--)
		                    {
		                        formMapTableModel.moveRow(j, j, j + 1);
		                    }
                                lsm.addSelectionInterval(start + 1, end + 1);
					
			            Rectangle aRect = getCellRect(end + 1, 0, true);
			            scrollRectToVisible(aRect);
		                }
                    }
                }
				validateFormTableButtons();
			}
		}

		public void processRemoveRequest()
		{
			ListSelectionModel lsm = getSelectionModel();
			if (!lsm.isSelectionEmpty())
			{
				// Commits any open cell edit before rows are removed.
				stopEditing();
		
				int first = lsm.getMinSelectionIndex();
				int last = lsm.getMaxSelectionIndex();
	
			    // Iterate over all elements between first and last inclusive, from the bottom up.
			    for (int i= last; i >= first; i--)
	    		{
	        		if (lsm.isSelectedIndex(i))
	        		{
	        			formMapTableModel.removeRow(i);
	        		}
	    		}
		
			    // try to set selection when exitting
			    int selected = last;
			    int nRowCount = formMapTableModel.getRowCount();
			    if (selected >= nRowCount)
			    {
			       	selected = nRowCount - 1;
			    }

				if (selected >= 0 && selected < nRowCount)
				{
				    lsm.setSelectionInterval(selected, selected);
			
					Rectangle aRect = getCellRect(selected, 0, true);
			        scrollRectToVisible(aRect);
				}
	
				validateFormTableButtons();
			}
		}

		private void validateFormTableButtons()
		{
			boolean selected = getSelectedRowCount() > 0;

	        ListSelectionModel lsm = getSelectionModel();
			int start = lsm.getMinSelectionIndex();
	        int end   = lsm.getMaxSelectionIndex();

	        // the leading object_name (and object_desc) rows can't be removed or moved
	        int object_desc_row = 1;
	        if ( formMapTableModel.getRowCount() > 1 )
	        {
	            if ( ((String )formMapTableModel.getValueAt(1, 0)).equalsIgnoreCase("object_desc") )
                {
                    object_desc_row = 2;
			    }
	        }
			deleteBtn.setEnabled((selected) && (start >= object_desc_row) );
	        // Up needs start above the first movable row, so a movable row never goes into the
	        // protected leading rows.
	        upButton.setEnabled((selected) && (start > object_desc_row));
	        // Down is disabled when the selection already reaches the last row.
	        downButton.setEnabled((selected) && (start >= object_desc_row) && (end < (getRowCount() - 1)));
	        validate();
	        repaint();
		}

		private void computeColumnValues()
		{
	    	// columnValues is rebuilt only while a data source is connected; otherwise the
	    	// previous list is kept.
	    	if (dataSourceConnected)
	    	{
	       		columnValues = new Vector();

	    		ImageIcon aicon = registry.getImageIcon("Question.ICON");

	    		// The leading entry has an empty description. Every mapping check treats an empty
	    		// column name as unmapped, so picking it clears the mapping.
	    		aicon.setDescription("");

	       		columnValues.addElement(new ColumnTriplet("", "", aicon));

	   			int count = dataSourceVector.size();
	    		if (count > 0)
	    		{
		    		for (int j=0; j<count; j++)
		    		{
			    		EintDataSource aSource = (EintDataSource) dataSourceVector.elementAt(j);
			    		// dataSourceVector and tableVector are parallel: index j pairs a source
			    		// with one of its tables.
			    		String tableName = (String) tableVector.elementAt(j);
			    		
			    		String dsName = aSource.getDataSourceName();
			
			            Vector table_col_icons = aSource.getTableColumnImageIcons(tableName);
			            if ((table_col_icons != null) && (table_col_icons.size() > 0))
			            {
			                for (int i=0; i<table_col_icons.size(); i++)
			                {
			                    aicon = (ImageIcon)table_col_icons.elementAt(i);

			                    // We use the description field to save the model data
								ColumnTriplet triplet = checkAlreadyAdded(dsName, tableName, aicon.getDescription());
								// When checkAlreadyAdded returns null, a new triplet is made for
								// this source, table and column.
								if (triplet == null)
								{
			                    	triplet = new ColumnTriplet(dsName, tableName, aicon);
								}

                    			columnValues.addElement(triplet);
			                }
			            }
		        	}
		        }
	    	}
		}
		
		/**
		 * This method is to check attribute mapping: rows from fromRow on (except editRow)
		 * that map the same column are reported as one message added to messages
		 * 
		 * @parameter dsName  the data source name
		 * @parameter colName the column name
		 */
		public void checkMapping(int fromRow, int editRow, String attr, String dsName, String tableName, String colName, Vector messages)
		{
	        // Rows from fromRow on, except editRow, that map the same source, table and column
	        // (case-insensitive) add one combined message. Rows are numbered from 1, e.g. "C.T.D
	        // is mapped to a at row(2) and b at row(5)". Passing editRow -1 leaves out the editing
	        // row's number.
	        int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= fromRow)
	        {
	            return;
			}

            String msg = "";
            boolean bFound = false;
	        for (int i  = fromRow; i < nRowCount; i++)
			{
                if ( i == editRow )
                {
                    continue;
				}

		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
		        String c_name = null;
		        ColumnTriplet theColumnTriplet = null;
		        Object columnValue = formMapTableModel.getValueAt(i, 1);
		        if (  columnValue != null && columnValue instanceof ColumnTriplet )
		        {
		        	theColumnTriplet = (ColumnTriplet)columnValue;
		            c_name = theColumnTriplet.getIcon().getDescription();
		        }

				if (c_name != null && c_name.length() > 0 && a_name.length() > 0)
				{
					String ds = theColumnTriplet.getDsName();
					String tb = theColumnTriplet.getTableName();

					if (dsName.equalsIgnoreCase(ds) && tableName.equalsIgnoreCase(tb) && colName.equalsIgnoreCase(c_name))
					{
                        if ( !bFound )
                        {
                            msg = colName + "." + tableName + "." + dsName + " is mapped to " + attr;
                            if ( editRow >= 0 )
                            {
                                msg = msg + " at row("+Integer.toString(editRow+1)+")";
						    }
						}
                        msg = msg + " and " + a_name + " at row("+Integer.toString(i+1)+")";
                        bFound = true;
					}
				}
			}
	
            if ( bFound )
            {
                messages.addElement(msg);
            }
		}
		
		/**
		 * This method is to check that there is no duplicated attribute mappings
		 *
		 * @return a set of flags: pass, plus duplicate and type length warnings;
		 * or a single error code when a fatal problem is found
		 */
		public int checkMapping(Vector messages)
		{
			int type_length_warning = 4;
			int duplicate_warning = 2;
			int type_length_error = 8;
            int maxLength_warning = 16;
			int missing_object_name = 32;
			int pass = 1;
			boolean bDuplicated = false;
			boolean bWarnedling = false;
			EintDataSource aSource = null;

	        int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= 0)
	        {
	            return pass;
			}

	        for (int i  = 0; i < nRowCount; i++)
			{
		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
                // Row 0 must be object_name, or the whole check stops.
                if ( i == 0 && (a_name == null || !a_name.equals("object_name")) )
                {
					String msg = registry.getString("noNameMapping.MSG", "No column is mapped to the required object_name attribute");
					String title = registry.getString("noNameMappingDialog.TITLE", "Missing Object Name Mapping");
					MessageBox.post(desktop, msg, title, MessageBox.ERROR);
					return missing_object_name;
				}
				String c_name = null;
				ColumnTriplet theColumnTriplet = null;
				Object columnValue = formMapTableModel.getValueAt(i, 1);
				if (  columnValue != null && columnValue instanceof ColumnTriplet )
				{
					theColumnTriplet = (ColumnTriplet)columnValue;
					c_name = theColumnTriplet.getIcon().getDescription();
				}
                               
                                // maximum property name length
                                int a_length = a_name.length();
                                // Attribute names longer than 27 characters stop the check at the
                                // first one found.
                                if ( a_length > 27 )
                                {
					String title = registry.getString("maxLengthErrorDialog.TITLE", "Invalid Property Name Length");
					String msg = registry.getString("propNameMaxLength.MSG", "The length of this property name is over the maximum attribute name length");
                                    MessageBox.post(desktop, a_name+" "+msg, title, MessageBox.ERROR);
		                    return maxLength_warning;
                                }
                            
				if (a_length > 0 && c_name != null && c_name.length() > 0)
				{
					String dsName = theColumnTriplet.getDsName();
					String tableName = theColumnTriplet.getTableName();
		
			        // check col_mapping: Column to Attribute can only be 1-1 mapped
			        int msize = messages.size();
					// Only rows after i are compared, so each duplicate pair is reported once,
					// from its earlier row.
					checkMapping(i + 1, i, a_name, dsName, tableName, c_name, messages);
			        if (messages.size() > msize)
					{
			            bDuplicated = true;
				    }

				    //check type length matching
                    boolean isNameAttr = (a_name.equals("object_name")||a_name.equals("object_desc"))?true:false;

					String[] result = null;
					if ( theSelectedFormNode != null && theSelectedFormNode.comp != null || isNameAttr )
					{
						// The source is cached across rows and looked up again only when the row
						// names a different data source.
						if (aSource == null || !aSource.isDataSource(dsName))
						{
							aSource = findDataSource(dsName);
						}
	
						if (!aSource.wasConnected())
						{
							// With a disconnected source the row's type check is skipped, but its
							// duplicate check has already run.
							continue; // disconnected
						}
	
						int tableIndex = aSource.findTableIndex(tableName);
						int tableColIndex = aSource.findTableColumnNameIndex(tableIndex, c_name);
						if (isNameAttr)
	                    {
							result = checkCompatibleType("Form", a_name, aSource.findTableColumnType(tableIndex, tableColIndex), aSource.findTableColumnLength(tableIndex, tableColIndex));
	                    }
	                    else
	        			{
							result = checkCompatibleType(formStorageClassName, a_name, aSource.findTableColumnType(tableIndex, tableColIndex), aSource.findTableColumnLength(tableIndex, tableColIndex));
						}

						if (result != null)
						{
							if (result[0].equals("e"))
							{
								// fatal error
								String title = registry.getString("mappingErrorDialog.TITLE", "Type Length Mismatched");
								MessageBox.post(desktop, result[1], title, MessageBox.ERROR);
								return type_length_error;
							}
							else
							{
								// Warnings are collected with their 1-based row, and checking goes
								// on.
								messages.addElement(result[1] + " at row(" + Integer.toString(i + 1) + ")");
								bWarnedling = true;
							}
						}
					}
				}
			}
	
			int result = pass;
			if (bWarnedling)
			{
				result |= type_length_warning;
			}

			if (bDuplicated)
			{
				result |= duplicate_warning;
			}

			return result;
		}
	
		/**
		 * Case-insensitive name search. exceptionRow lets a row being renamed skip matching
		 * itself; -1 checks every row. Every column 0 value must be non-null.
		 */
		private boolean checkDuplicatedPropName(String name, int exceptionRow)
		{
			int nRowCount = formMapTableModel.getRowCount();
	        if (nRowCount <= 0)
	        {
	            return false;
			}

	        boolean bFound = false;
	        for (int i  = 0; i < nRowCount; i++)
			{
                if ( i == exceptionRow )
                {
                    continue;
				}

		        String a_name = (String )formMapTableModel.getValueAt(i, 0);
				if ( a_name.equalsIgnoreCase(name) )
				{
					bFound = true;
				    break;
				}
			}

			return bFound;
		}
}

    /**
     * Lazily filled cache returned by getColumnClass for the key column, so the Boolean class is
     * looked up once and then reused.
     */
    static Class class$java$lang$Boolean;

    /*
     * The eIntFormTypeTree class displays a JTree of the eIntegrator form types.
     * Each form type node holds its object mapping and query sub-nodes.
    */
    private class eIntFormTypeTree extends JTree implements
            InterfaceAIFOperationListener
    {
        private IMANSession session;
        private Registry registry;
        private JPopupMenu popup;

        /* Popup menu items */
        private JMenu newFormTypeMenu = null;
        private JMenuItem popupNewFormMenuItem = null;
        private JMenuItem popupRenameMenuItem = null;
        private DefaultMutableTreeNode root = null;

        private DefaultTreeModel treeModel = null;
        private DefaultMutableTreeNode selectedNode = null;
        private eIntFormTypeNode newTypeNode = null;

        /* The icons we use for various elements in our Tree */
        private ImageIcon formRootIcon = null;
        private ImageIcon formTypeIcons[] = null;
        private ImageIcon objectMappingIcons[] = null;
        private ImageIcon queryIcon = null;

        /* Cached names of the eIntegrator form types */
        private String[] eIntFormTypes = null;
        private boolean isPopulated = false;

        public void notifyDoubleClick(DefaultMutableTreeNode theNode, boolean isFormType)
        {
        }

        public void notifySelection(DefaultMutableTreeNode theNode, boolean isFormType)
        {
        }

        public void notifyNewTypeName(String theNewTypeName)
        {
        }

        public void notifyNewQueryName(String theQueryName)
        {
        }

        /* Implements Interface Operation Listener */
        public void startOperation(String startText)
        {
        }

        public void endOperation()
        {
            // Insert new type node into tree.
            if (newTypeNode != null)
                insertNewTypeNode();
        }

        public void processComponentEvent(AIFComponentEvent event)
        {
            // Events that arrive before the tree is loaded are ignored, since no type nodes exist
            // yet.
            if (!isPopulated)
                return;
            IMANComponent theComp = (IMANComponent) event.getComponent();
            if (theComp instanceof IMANComponentFormType)
            {
                IMANComponentFormType formType = (IMANComponentFormType) theComp;
                if (event instanceof AIFComponentDeleteEvent)
                {
                    // The index is the type node's position among the root's children. It is found
                    // by identity with the deleted component.
                    int index = getTypeIndex(formType);
                    if (index >= 0)
                    {
                        DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(index);
                        treeModel.removeNodeFromParent(theNode);
                    }
                }
                else if (event instanceof AIFComponentCreateEvent)
                {
                }
                else if (event instanceof AIFComponentChangeEvent)
                {
                }
            }
        }

        private int getTypeIndex(IMANComponentFormType theType)
        {
            int result = -1;
            if (theType != null)
            {
                int cnt = root.getChildCount();
                for (int i = 0; i < cnt; i++)
                {
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(i);
                    if (theNode instanceof eIntFormTypeNode)
                    {
                        eIntFormTypeNode ntNode = (eIntFormTypeNode) theNode;
                        if (ntNode.comp == theType)
                            return i;
                    }
                }
            }
            return result;
        }

        /**
         * Returns the insertion index that keeps the root's children in ascending case-insensitive
         * order. It returns -1 for a null or blank name, or when a child has the same name
         * ignoring case. Each child's user object must be a String. Example: children "ALPHA",
         * "GAMMA" and name "beta" give 1.
         */
        private int getNewTypeIndex(String theTypeName)
        {
            int result = -1;
            if (theTypeName != null && theTypeName.trim().length() > 0)
            {
                int cnt = root.getChildCount();
                result = 0;
                String t1 = theTypeName.toUpperCase();
                for (int i = 0; i < cnt; i++)
                {
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) root.getChildAt(i);
                    String t2 = ((String) theNode.getUserObject()).toUpperCase();
                    int diff = t1.compareTo(t2);
                    // The count only grows while the new name sorts after the current child. The
                    // first child that sorts after the new name ends the scan, so this is correct
                    // only if the children are already sorted.
                    if (diff > 0)
                    {
                        result = result + 1;
                    }
                    else if (diff == 0)
                    {
                        result = -1;
                        break;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            return result;
        }

        public eIntFormTypeTree(IMANSession ses, Registry reg)
        {
            super();
            session = ses;
            registry = reg;
            this.setRootVisible(true);
            initializeTree();
        }

        private void initializeTree()
        {
            // Get icons
            formTypeIcons = new ImageIcon[3];
            formTypeIcons[0] = registry.getImageIcon("persistentFormType.ICON");
            formTypeIcons[1] = registry.getImageIcon("runtimeFormType.ICON");
            formTypeIcons[2] = registry.getImageIcon("No.ICON");
            formRootIcon = registry.getImageIcon("formTypeTreeRoot.ICON");
            objectMappingIcons = new ImageIcon[2];
            objectMappingIcons[0] = registry.getImageIcon("persistentObjectMapping.ICON");
            objectMappingIcons[1] = registry.getImageIcon("runtimeObjectMapping.ICON");
            queryIcon = registry.getImageIcon("savedQuery.ICON");
            // set the root of the tree to be the form types title
            String rootValue = registry.getString("formTypeTreeRoot.TITLE", "Form Types");

            root = new DefaultMutableTreeNode(rootValue);
            // model is the standard data structure for the tree. It handles how to do
            // changes and stuff. DefaultTreeModel is the most basic type for this
            treeModel = new DefaultTreeModel(root, true);
            // tree will essentially just give us a view of this model. There is usually a
            // 1 to 1 mapping of tree component to model.
            this.setModel(treeModel);
            this.setCellRenderer(new eIntFormTypeTreeCellRenderer());
            this.isPopulated = false;
            // Selection, expansion and rename handling exist only with a valid license. The create
            // menu is enabled only for isDBA.
            if (validLicense)
                addeIntFormTypeTreeListeners();
            // Add popup menu.
            this.popup = new JPopupMenu();
            // Add pop-up menus.
            // New Form Type Menu.
            newFormTypeMenu = new JMenu(registry.getString("fileNewMenu.NAME"));
            newFormTypeMenu.setMnemonic(registry.getChar("fileNewMenu.MNEMONIC", 'N'));
            newFormTypeMenu.setActionCommand("fileNewMenu");
            newFormTypeMenu.setEnabled(isDBA);
            // New Form Menu Item.
            popupNewFormMenuItem = new JMenuItem();
            String title = registry.getString("newFormTypeAction.NAME");
            ImageIcon icon = registry.getImageIcon("newFormTypeAction.ICON");
            popupNewFormMenuItem.setIcon(icon);
            popupNewFormMenuItem.setText(title);
            popupNewFormMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    createNewTypeNode();
                    validateSaveButtons();
                }
            });
            newFormTypeMenu.add(popupNewFormMenuItem);
            popup.add(newFormTypeMenu);
            // Popup Rename Menu Item.
            popupRenameMenuItem = new JMenuItem();
            title = registry.getString("renameAction.NAME");
            icon = registry.getImageIcon("renameAction.ICON");
            popupRenameMenuItem.setIcon(icon);
            popupRenameMenuItem.setText(title);
            popupRenameMenuItem.setEnabled(false);
            popupRenameMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    startEditing();
                }
            });
            popup.add(popupRenameMenuItem);
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent event)
                {
                    int modifiers = event.getModifiers();
                    // Uses an exact match on the modifiers, so a right press with a modifier key
                    // held does not open the popup.
                    if (modifiers == InputEvent.BUTTON3_MASK)
                    {
                        eIntFormTypeTree tree = (eIntFormTypeTree) event.getSource();
                        int row = tree.getRowForLocation(event.getX(), event.getY());
                        if (row != -1)
                        {
                            // A single right-click selects only the row under the pointer, so the
                            // popup's actions act on it. A press on empty space clears the
                            // selection.
                            if (event.getClickCount() == 1)
                            {
                                tree.clearSelection();
                                tree.addSelectionRow(row);
                            }
                        }
                        else
                            tree.clearSelection();
                        popup.show(event.getComponent(), event.getX(), event.getY());
                    }
                }
            });
        }

        private void addeIntFormTypeTreeListeners()
        {
            // Double-clicking or selecting a new, unsaved form type makes it editable.
            this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            this.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    int clickCount = event.getClickCount();
                    if (clickCount == 2)
                    {
                        eIntFormTypeTree theTree = (eIntFormTypeTree) event.getSource();
                        TreePath path = theTree.getSelectionPath();
                        if (path != null)
                        {
                            int cnt = path.getPathCount();
                            // A path count below 2 is the root, so double-clicking it does
                            // nothing.
                            if (cnt < 2)
                                return;
                            selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                            DefaultMutableTreeNode testNode = selectedNode;
                            // A path count of 3 is a query or mapping node, and its parent type
                            // decides editability. Only unsaved types (comp == null) become
                            // editable, and only when isDBA.
                            if (cnt == 3)
                                testNode = (DefaultMutableTreeNode) testNode.getParent();
                            eIntFormTypeNode eIntFormTypeNode = null;
                            if (testNode != null && testNode instanceof eIntFormTypeNode)
                                eIntFormTypeNode = (eIntFormTypeNode) testNode;
                            if (eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                            {
                                eIntFormTypeTree.this.setEditable(isDBA);
                                renameMenuItem.setEnabled(isDBA);
                                popupRenameMenuItem.setEnabled(isDBA);
                            }
                            else
                            {
                                eIntFormTypeTree.this.setEditable(false);
                                renameMenuItem.setEnabled(false);
                                popupRenameMenuItem.setEnabled(false);
                            }
                            // Report Selection
                            notifyDoubleClick(selectedNode, eIntFormTypeNode != null && eIntFormTypeNode.comp == null);
                        }
                    }
                }
            });
            this.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    TreePath path = e.getNewLeadSelectionPath();
                    if (path != null)
                    {
                        int cnt = path.getPathCount();
                        selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                        DefaultMutableTreeNode testNode = selectedNode;
                        if (cnt == 3)
                            testNode = (DefaultMutableTreeNode) testNode.getParent();
                        eIntFormTypeNode eIntFormTypeNode = null;
                        if (testNode != null && testNode instanceof eIntFormTypeNode)
                            eIntFormTypeNode = (eIntFormTypeNode) testNode;
                        if (eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                        {
                            eIntFormTypeTree.this.setEditable(isDBA);
                            renameMenuItem.setEnabled(isDBA);
                            popupRenameMenuItem.setEnabled(isDBA);
                        }
                        else
                        {
                            eIntFormTypeTree.this.setEditable(false);
                            renameMenuItem.setEnabled(false);
                            popupRenameMenuItem.setEnabled(false);
                        }
                        // Report Selection
                        notifySelection(selectedNode, eIntFormTypeNode != null && eIntFormTypeNode.comp == null);
                    }
                }
            });
            // Load the query and object mappings of a form type as its node expands.
            addTreeExpansionListener(new TreeExpansionListener()
            {
                public void treeExpanded(TreeExpansionEvent event)
                {
                    TreePath path = event.getPath();
                    // Expanded object must be the FormType.
                    if (path == null)
                        return;
                    // Only type nodes (path count 2: root, type) load children. The isExpanded
                    // flag makes the load happen once per node, so collapsing and re-expanding
                    // does not insert duplicates.
                    if (path.getPathCount() != 2)
                        return;
                    selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    // The cast assumes every depth-2 node is an eIntFormTypeNode.
                    if (!((eIntFormTypeNode) selectedNode).isExpanded)
                    {
                        expandTypeNode(selectedNode);
                    }
                }

                public void treeCollapsed(TreeExpansionEvent event)
                {
                }
            });
            treeModel.addTreeModelListener(new TreeModelListener()
            {
                public void treeNodesChanged(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    DefaultMutableTreeNode theNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    int cnt = path.getPathCount();
                    try
                    {
                        // The event carries no child indices when the changed node is the root
                        // itself, so the resulting NullPointerException is caught and theNode
                        // stays at the path's last node. Otherwise the changed child is taken and
                        // cnt grows by one to match that child's depth.
                        int index = e.getChildIndices()[0];
                        theNode = (DefaultMutableTreeNode) theNode.getChildAt(index);
                        cnt = cnt + 1;
                    }
                    catch (NullPointerException npe)
                    {
                    }
                    DefaultMutableTreeNode testNode = theNode;
                    if (cnt == 3)
                        testNode = (DefaultMutableTreeNode) testNode.getParent();
                    eIntFormTypeNode eIntFormTypeNode = null;
                    if (testNode instanceof eIntFormTypeNode)
                        eIntFormTypeNode = (eIntFormTypeNode) testNode;
                    // Only a rename of an unsaved type node (depth 2, comp == null) goes on to the
                    // name checks. An edit one level below an unsaved type marks its query name as
                    // user-edited, so later type renames stop overwriting it.
                    if (cnt == 3 || eIntFormTypeNode == null || eIntFormTypeNode.comp != null)
                    {
                        if (cnt == 3 && eIntFormTypeNode != null && eIntFormTypeNode.comp == null)
                        {
                            eIntFormTypeNode.queryNameEdited = true;
                            String nm = (String) theNode.getUserObject();
                            notifyNewQueryName(nm);
                        }
                        return;
                    }
                    String t = (String) eIntFormTypeNode.getUserObject();
                    // On a duplicate name the editor reopens and typeName keeps its old value, so
                    // the clashing name is never recorded.
                    boolean test = checkDuplicatedName(t, eIntFormTypeNode);
                    if (test)
                    {
                        startEditing();
                        return;
                    }
                    eIntFormTypeNode.typeName = t;
                    notifyNewTypeName(t);
                    if (!eIntFormTypeNode.queryNameEdited)
                    {
                        // Update the query name.
                        DefaultMutableTreeNode queryNode = (DefaultMutableTreeNode) eIntFormTypeNode.getChildAt(0);
                        queryNode.setUserObject(t);
                        notifyNewQueryName(t);
                    }
                }

                public void treeNodesInserted(TreeModelEvent e)
                {
                }

                public void treeNodesRemoved(TreeModelEvent e)
                {
                }

                public void treeStructureChanged(TreeModelEvent e)
                {
                }
            });
        }

        /* Expand Form Type Node, i.e. load its saved query and object mappings */
        private void expandTypeNode(DefaultMutableTreeNode node)
        {
            eIntFormTypeNode typeNode = (eIntFormTypeNode) node;
            IMANComponentObjectMapping mappings[] = typeNode.getMappingObjects();
            int cnt = 0;
            // The saved query is only shown for a type with at least one mapping. It goes first,
            // and the mappings are shifted by cnt. Example: a query and 2 mappings land at indices
            // 0, 1, 2.
            if (mappings.length > 0)
            {
                IMANComponentQuery theQuery = getSavedQuery(typeNode.comp);
                if (theQuery != null)
                {
                    // A node that allows no children, with isLeaf overridden to match, so the
                    // query and mapping nodes never show an expand handle.
                    DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(theQuery, false)
                    {
                        public boolean isLeaf()
                        {
                            return !this.getAllowsChildren();
                        }
                    };
                    treeModel.insertNodeInto(queryNode, node, 0);
                    cnt = cnt + 1;
                }
            }
            for (int i = 0; i < mappings.length; i++)
            {
                DefaultMutableTreeNode mappingObjNode = new DefaultMutableTreeNode(mappings[i], false)
                {
                    public boolean isLeaf()
                    {
                        return !this.getAllowsChildren();
                    }
                };
                treeModel.insertNodeInto(mappingObjNode, node, i + cnt);
            }
            typeNode.isExpanded = true;
        }

        private boolean checkDuplicatedName(String theTypeName, DefaultMutableTreeNode theNode)
        {
            int cnt = root.getChildCount();
            boolean result = false;
            for (int i = 0; i < cnt; i++)
            {
                DefaultMutableTreeNode theNode1 = (DefaultMutableTreeNode) root.getChildAt(i);
                // Every root child is cast to eIntFormTypeNode, and names are compared ignoring
                // case. Passing the node being renamed keeps it from matching itself; passing null
                // checks against all types.
                if (theNode != theNode1 && ((eIntFormTypeNode) theNode1).typeName.equalsIgnoreCase(theTypeName))
                {
                    result = true;
                    break;
                }
            }
            if (result)
            {
                String header = registry.getString("typeExisted1.MSG", "Invalid type entry. Type [ ");
                String footer = registry.getString("typeExisted2.MSG", " ] is already defined");
                String msg = header + theTypeName + footer;
                MessageBox.post(desktop, msg, registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            }
            return result;
        }

        public void populateTree()
        {
            // isPopulated is set before the license check and before the operation runs. Repeated
            // calls therefore queue nothing more, and without a license the tree stays empty for
            // good.
            if (!isPopulated)
            {
                isPopulated = true;
                if (!validLicense)
                    return;
                String msg = registry.getString("loadingFormTypes.MSG", "Loading eIntegrator Form Types ...");
                AbstractAIFOperation op = new AbstractAIFOperation(msg) {
                    public void executeOperation()
                    {
                        try
                        {
                            // Exceptions are swallowed so the cursor is always reset below. Any
                            // types inserted before a failure stay in the tree.
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // Retrieve FormType and save to tree.
                            IMANComponentFormType types[] = geteIntFormType();
                            for (int i = 0; i < types.length; i++)
                            {
                                eIntFormTypeNode theNode = new eIntFormTypeNode(types[i], types[i].toString());
                                // Types are inserted in the order the query returns them.
                                treeModel.insertNodeInto(theNode, root, i); // root is the top level node
                            }
                            // Let the tree expand.
                            expandRow(0);
                        }
                        catch (Exception e)
                        {
                        }
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                };
                // The tree listens to the load only while a new type is pending, so endOperation
                // can insert that node after the saved types are loaded.
                if (newTypeNode != null)
                    op.addOperationListener(this);
                session.queueOperation(op);
            }
        }

        public boolean askIsPopulated()
        {
            return isPopulated;
        }

        public void createNewTypeNode()
        {
            String newName = registry.getString("newFormType.NAME", "newFormType");
            // A clash with the default name only posts the warning. The node is created either
            // way.
            checkDuplicatedName(newName, null);
            // Whether the tree was populated is captured before the toggle button is clicked. If
            // it was, the node is inserted at once. If not, it stays pending in newTypeNode for
            // endOperation.
            boolean test = isPopulated;
            this.newTypeNode = new eIntFormTypeNode(newName, persistentRB.isSelected(), updateOnSaveCB.isSelected());
            if (!eIntFormTreeButton.isSelected())
            {
                eIntFormTreeButton.doClick();
                if (test)
                    insertNewTypeNode();
            }
            else
            {
                insertNewTypeNode();
            }
        }

        /**
         * Insert the new node into tree.
         */
        private void insertNewTypeNode()
        {
            int cnt = root.getChildCount();
            // A new type is appended at the end, not in sorted order. It moves to its sorted place
            // only once saved, in updateFormTypeNode.
            treeModel.insertNodeInto(newTypeNode, root, cnt);
            String newName = registry.getString("newQuery.NAME", "newQuery");
            DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(newName);
            treeModel.insertNodeInto(queryNode, newTypeNode, 0);
            // Made editable regardless of isDBA so the default name can be typed over right away.
            this.setEditable(true);
            this.clearSelection();
            TreeNode nodeList[] = newTypeNode.getPath();
            TreePath npath = new TreePath(nodeList);
            this.expandPath(npath);
            this.addSelectionPath(npath);
            this.scrollPathToVisible(npath);
            selectedNode = newTypeNode;
            // Report Selection.
            notifySelection(selectedNode, true);
            // Remember new Type Name.
            theNewTypeName = newTypeNode.typeName;
            // Cleared so a later endOperation does not insert the same node again.
            newTypeNode = null;
            startEditing();
        }

        public void startEditing()
        {
            // selectedNode must be set; a null here throws.
            TreeNode nodeList[] = selectedNode.getPath();
            TreePath npath = new TreePath(nodeList);
            this.startEditingAtPath(npath);
        }

        private void addChildNodes(eIntFormTypeNode parentNode, IMANComponentFormType theType, IMANComponentObjectMapping theMapping)
        {
            if (parentNode != null)
            {
                int cnt = parentNode.getChildCount();
                // The query node is added only with a type's first child, so it stays at index 0
                // ahead of the mappings.
                if (cnt == 0)
                {
                    // Need to create query node.
                    IMANComponentQuery theQuery = getSavedQuery(theType);
                    if (theQuery != null)
                    {
                        DefaultMutableTreeNode queryNode = new DefaultMutableTreeNode(theQuery, false)
                        {
                            public boolean isLeaf()
                            {
                                return !this.getAllowsChildren();
                            }
                        };
                        treeModel.insertNodeInto(queryNode, parentNode, cnt);
                        cnt = cnt + 1;
                    }
                }
                // The new mapping always goes after the existing children.
                DefaultMutableTreeNode objMappingNode = new DefaultMutableTreeNode(theMapping);
                treeModel.insertNodeInto(objMappingNode, parentNode, cnt);
                renameMenuItem.setEnabled(false);
                popupRenameMenuItem.setEnabled(false);
                parentNode.addNewObjectMapping(theType, theMapping);
                this.invalidate();
                this.repaint();
            }
        }

        public void updateFormTypeNode(IMANComponentFormType theType, IMANComponentObjectMapping theMapping)
        {
            // Nothing to update without a selection or with the root selected. A selected query or
            // mapping node is resolved to its parent type below.
            if (selectedNode == null || selectedNode.isRoot())
                return;
            eIntFormTypeNode parentNode = null;
            if (selectedNode instanceof eIntFormTypeNode)
                parentNode = (eIntFormTypeNode) selectedNode;
            else
            {
                DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) selectedNode.getParent();
                if (pNode instanceof eIntFormTypeNode)
                    parentNode = (eIntFormTypeNode) pNode;
            }
            if (parentNode != null)
            {
                // An unsaved placeholder is replaced by a node backed by the saved type, at its
                // sorted place among the root's children.
                if (parentNode.comp == null)
                {
                    // Created Form Type.
                    // Remove parent and insert a new parent node.
                    treeModel.removeNodeFromParent(parentNode);
                    int index = getNewTypeIndex(theType.toString());
                    if (index >= 0)
                    {
                        parentNode = new eIntFormTypeNode(theType, theType.toString());
                        treeModel.insertNodeInto(parentNode, root, index);
                    }
                }
                else
                // Add Object Mapping to the parent node.
                    addChildNodes(parentNode, theType, theMapping);
                TreeNode nodeList[] = parentNode.getPath();
                TreePath npath = new TreePath(nodeList);
                this.expandPath(npath);
                this.setSelectionPath(npath);
                this.scrollPathToVisible(npath);
                this.invalidate();
                this.repaint();
            }
        }

        //*********************************************************
        public void deleteSelectedObjectMappingNode()
        {
            DefaultMutableTreeNode parentNode;

            // Does nothing unless the selected node holds an object mapping; form type and query
            // nodes are left alone.
            if ( selectedNode != null  )
            {
                Object userObject = selectedNode.getUserObject();
                if ( userObject instanceof  IMANComponentObjectMapping )
                {
                    // The parent must be read before the removal below, because
                    // removeNodeFromParent detaches the node and its getParent() then returns
                    // null. The cast to eIntFormTypeNode holds only because object mapping nodes
                    // sit directly under a form type node.
                    parentNode = (DefaultMutableTreeNode)selectedNode.getParent();
                    treeModel.removeNodeFromParent(selectedNode);
                    ( (eIntFormTypeNode)parentNode).removeObjectMapping(
                            (IMANComponentObjectMapping) userObject );
                    
                    // The removed node is dropped as the selection, and the selection moves to its
                    // parent form type, a node still in the tree.
                    selectedNode = null;
                    setSelectionPath( new TreePath(parentNode.getPath()) );
                    this.invalidate();
                    this.repaint();
                }
            }
        }

        //***********************************************
        private class eIntFormTypeTreeCellRenderer
                extends DefaultTreeCellRenderer
        {
            public eIntFormTypeTreeCellRenderer()
            {
                super();
            }

            //****************************************************
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value,
                    boolean sel,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
                // Level 1 nodes are cast to eIntFormTypeNode, so only such nodes may sit directly
                // under the root. Level 0, and anything below level 2, gets the root icon.
                int nodeLevel = treeNode.getLevel();
                if (nodeLevel == 1)
                {
                    eIntFormTypeNode formNode;
                    formNode = (eIntFormTypeNode)treeNode;

                    if ( formNode.mappingObjects != null &&
                            formNode.mappingObjects.length > 0 )
                    {
                        // Index 0 is for a persistent type with mappings, 1 for a non-persistent
                        // type with mappings, and 2 for a type with none. formTypeIcons therefore
                        // needs at least three entries.
                        if (formNode.isPersistent)
                            setIcon(formTypeIcons[0]);
                        else
                            setIcon(formTypeIcons[1]);
                    }
                    else
                        setIcon(formTypeIcons[2]);
                }
                else if (nodeLevel == 2)
                {
                    // Second-level children are either object mappings or queries. A mapping's
                    // icon follows its parent form type's isPersistent flag, so objectMappingIcons
                    // needs two entries.
                    if ( treeNode.getUserObject() instanceof IMANComponentObjectMapping)
                    {
                        if ( ((eIntFormTypeNode) treeNode.getParent()).isPersistent )
                            this.setIcon(objectMappingIcons[0]);
                        else
                            this.setIcon( objectMappingIcons[1]);
                    }
                    else
                        this.setIcon( queryIcon );
                }
                else
                    setIcon(formRootIcon);

                return this;
            }
        } // end of eIntFormTypeTreeCellRenderer


        //***********************************************
        public void setIsDBA( boolean isDBA )
        {
            if ( newFormTypeMenu != null )
                newFormTypeMenu.setEnabled( isDBA );

            if ( popupRenameMenuItem != null )
            {
                // Rename is enabled only for a DBA with a form type node selected whose comp is
                // null, while the new-form-type menu needs only the DBA flag. A menu that is still
                // null is skipped.
                popupRenameMenuItem.setEnabled( isDBA &&
                        eIntegratorApplicationPanel.this.theSelectedFormNode != null &&
                        eIntegratorApplicationPanel.this.theSelectedFormNode.comp == null );
            }
        }

        //***************************************
        protected String[] geteIntFormTypeNames()
        {
            // The result is cached for the life of the tree, including an empty array, so form
            // types added later are not picked up here.
            if (eIntFormTypes != null)
                return eIntFormTypes;

            Vector formTypesVector = new Vector();

            IMANComponentType compTypes[];

            try
            {
                compTypes = session.getTypeService().getTypes("Form");
                
                String className;
                IMANComponentFormType formType;

                for (int i=0; i < compTypes.length; i++)
                {
                    formType = (IMANComponentFormType)compTypes[i];

                    String typeName = formType.toString();

                    // Skips the base "Form" type itself, compared without case.
                    if (!typeName.equalsIgnoreCase("Form"))
                    {
                        try
                        {
                            className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();

                            // A form type counts only when its definition class is a direct
                            // subclass of ForeignData. ForeignData itself and deeper descendants
                            // are left out. An IMANException while resolving one class drops just
                            // that type.
                            if (className != null &&
                                    className.length() > 0 &&
                                    !className.equalsIgnoreCase("ForeignData") &&
                                    session.getClassService().find(className).getSuperClass().getClassName()
                                            .equalsIgnoreCase("ForeignData"))
                                formTypesVector.addElement(typeName);
                        }
                        catch( IMANException ex )
                        {
                            // Not an eIntegrator Form - ignore it.
                        }
                    }
                }
            }
            catch(IMANException IMANex )
            {
                // Only failures before the loop reach here, so an empty array is cached and
                // returned afterwards.
                MessageBox.post( desktop, IMANex.getDetailsMessage(),
                        registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            }

            int nSize = formTypesVector.size();
            if (nSize > 0)
            {
                eIntFormTypes = new String[nSize];
                eIntFormTypes = (String[])formTypesVector.toArray(eIntFormTypes);
            }
            else
                eIntFormTypes = new String[0];
            
            return eIntFormTypes;
        }

        //********************************************
        private IMANComponentFormType[] geteIntFormType()
        {
            // Get all of the existing eIntegrator form types from
            // the database, then sort them by component name,
            // ignoring case

            IMANComponentFormType compTypes[] = null; // array of "Form" Types

            try
            {
                compTypes = eIntService.getEintFormTypes();
            }
            catch( IMANException IMANex )
            {
                MessageBox.post( desktop, IMANex.getDetailsMessage(),
                        registry.getString("messageBox.TITLE"), MessageBox.WARNING);

                // Both a failure and a null result yield an empty array, so callers never receive
                // null.
                return new IMANComponentFormType[0];
            }

            if (compTypes != null)
            {
                // Upper-casing makes the order case-insensitive. Arrays.sort on objects is stable,
                // so names differing only in case keep the relative order the service gave them.
                Arrays.sort(compTypes, new Comparator(){

                    public int compare(Object o1, Object o2) {
                        IMANComponentFormType comp1 = (IMANComponentFormType)o1;
                        IMANComponentFormType comp2 = (IMANComponentFormType)o2;

                        return comp1.toString().toUpperCase().compareTo(comp2.toString().toUpperCase());
                    }
                });
            }
            else
                compTypes = new IMANComponentFormType[0];

            return compTypes;
        }
} // end of eIntFormTypeTree
    
    /**
     * The root is level 0, data sources holding an EintDataSource are level 1, tables holding the
     * table name are level 2, and columns are level 3. The path counts used by the listeners are
     * one more than these levels.
     */
    class DataSourceTree extends JTree
    {
        private IMANSession session;
        Registry registry;
        /** The panel whose data sources this tree shows. */
        final eIntegratorApplicationPanel transServer = eIntegratorApplicationPanel.this;

        DefaultMutableTreeNode root = null;
        DefaultTreeModel treeModel = null;
        private DefaultMutableTreeNode selectedDataSourceNode = null;

        /* The icons we use for various elements in our Tree */
        private ImageIcon dataSourceRootIcon;
        private ImageIcon dataSourceIcon;
        private ImageIcon dataSourceTableIcon;
        private ImageIcon dataSourceColumnIcon;

        /**
         * Created on first need by the double-click or expansion handlers, then reused.
         */
        private DataSourceConnectDialog connectDialog = null;

        /** Current adapter for this data source. */
        private ExternalDsAdapter adapter;

        /** Currect connection to this data source. */
        private ExternalDsConnection connect;

        /** Meta-data for the data source. */
        private ExternalDsMetaData metaData;

        /** Has tree been populated yet? */
        private boolean isPopulated = false;

        private String tablePattern = null;

        /**
         * Empty here; a subclass overrides these to react. notifySelection gets null for the root,
         * and true as its second argument when a table or column was chosen.
         */
        public void notifySelection( EintDataSource dataSourceSelected,
            boolean isColumnNodeSelected )
        {
        }

        /**
         * treeLevel is the selection path count, 3 for a table and 4 for a column, not the node
         * level.
         */
        public void notifyDoubleClick( DefaultMutableTreeNode selectedNode, int treeLevel )
        {
        }

        //***************************************************
        public DataSourceTree(IMANSession session, Registry registry)
        {
            this.session = session;
            this.registry = registry;

            setRootVisible(true);
            // The tree starts with only its root. Data sources appear after populateTree is
            // called.
            initializeTree();
        }
        
        //***************************************************
        public EintDataSource selectDataSource(String aDataSourceName)
        {
            // Select the specified data source in the tree and
            // return its EintDataSource.
            
            int rootNodeCount = root.getChildCount();
            DefaultMutableTreeNode rootChild = null;
            DefaultMutableTreeNode dataSourceTreeNode = null;
            EintDataSource eintDataSource = null;
            
            // The first child whose isDataSource accepts the name wins. When none matches, the
            // current selection is kept.
            for (int r=0; r < rootNodeCount; r++) 
            {
                // Get each child and its EintDataSource...
                rootChild = (DefaultMutableTreeNode)root.getChildAt(r);
                eintDataSource = (EintDataSource)rootChild.getUserObject();

                if ( eintDataSource.isDataSource(aDataSourceName) )
                {
                    dataSourceTreeNode = rootChild;
                    break;
                }
            }
            
            if (dataSourceTreeNode != null) 
            {
                selectedDataSourceNode = dataSourceTreeNode;
                TreePath path = new TreePath(selectedDataSourceNode.getPath());
                this.setSelectionPath(path);
                this.scrollPathToVisible(path);
            }

            return eintDataSource;
        }
        
        //***************************************************
        public void populateTree()
        {
            if (!isPopulated)
            {
                // The flag is set before queuing so a second call never queues a second load. It
                // stays set even if the queued load fails, so nothing retries.
                isPopulated = true;
                String loadingDataSources = registry.getString("loadingDataSources.MSG", "Loading Data Sources ...");

                session.queueOperation(new DataSourceLoadOperation(this, loadingDataSources));
            }
        }

        //**************************************************
        public void processComponentEvent(AIFComponentEvent event)
        {
            // Until the first load is queued there are no nodes to update, and the queued load
            // reads the current list from the service when it runs.
            if (!isPopulated)
                return;

            IMANComponent comp = (IMANComponent) event.getComponent();

            if (comp instanceof IMANComponentExternalDataSource)
            {
                // Handle events for external data sources

                IMANComponentExternalDataSource formTypeComponent = (IMANComponentExternalDataSource)comp;
                int indexNode = -1;

                if (event instanceof AIFComponentDeleteEvent)
                {
                    // Delete this node from the tree
                    indexNode = getTypeIndex(formTypeComponent);
                    // Events for data sources not in the tree are ignored.
                    if (indexNode >= 0)
                    {
                        DefaultMutableTreeNode formTypeNode;
                        formTypeNode = (DefaultMutableTreeNode) root.getChildAt(indexNode);
                        treeModel.removeNodeFromParent(formTypeNode);
                    }
                }
                else if (event instanceof AIFComponentCreateEvent)
                {
                    String schemaName = null;
                    try
                    {
                        schemaName = formTypeComponent.getName();
                    }
                    catch (IMANException IMANex)
                    {
                    }

                    // A name that cannot be read leaves schemaName null, and the event is dropped
                    // without a message.
                    if (schemaName == null)
                        return;

                    // A new data source was created, so add
                    // this node to the tree in the proper child
                    // position (sorted ignoring case)

                    indexNode = getNewTypeIndex(schemaName);
                    // A result of -1 means the name is blank or a data source with that name,
                    // compared without case, is already listed, so no duplicate node is added.
                    if ( indexNode >= 0)
                    {
                        DefaultMutableTreeNode newTypeNode;
                        newTypeNode = new DefaultMutableTreeNode( new EintDataSource(formTypeComponent) );
                        treeModel.insertNodeInto(newTypeNode, root, indexNode);
                    }
                }
                else if (event instanceof AIFComponentChangeEvent)
                {
                    // Let the changed data source update itself

                    indexNode = getTypeIndex(formTypeComponent);
                    if (indexNode >= 0)
                    {
                        DefaultMutableTreeNode formTypeNode;
                        formTypeNode = (DefaultMutableTreeNode) root.getChildAt(indexNode);
                        EintDataSource eintDataSource = (EintDataSource)formTypeNode.getUserObject();
                        // The node is updated in place and keeps its position even if the name
                        // changes.
                        eintDataSource.update();
                    }
                }
            }
        }

        //**************************************************
        private int getTypeIndex(IMANComponentExternalDataSource component )
        {
            // Find the index of the node holding the passed data source

            int retIndex = -1;
            int rootNodeCount = 0;
            EintDataSource eintFormType;
            IMANComponentExternalDataSource tmpComponent;

            if (component != null)
            {
                rootNodeCount = root.getChildCount();
                for (int r = 0; r < rootNodeCount; r++)
                {
                    // Get each child and its EintDataSource...
                    eintFormType = (EintDataSource) ((DefaultMutableTreeNode) root.getChildAt(r)).getUserObject();
                    tmpComponent = eintFormType.getExternalDataSource();

                    // Matching is by reference, so the event must carry the same component
                    // instance the EintDataSource holds. An equal but distinct object is not
                    // found, and -1 is returned.
                    if (component == tmpComponent)
                    {
                        retIndex = r;
                        break;
                    }
                }
            }

            return retIndex;
        }

        //*********************************************************
        private int getNewTypeIndex(String newSchemaName)
        {
            // Using the passed name, find the sorted insertion
            // index under the root node; -1 if it already exists
            int retIndex = -1;

            if (newSchemaName == null || newSchemaName.trim().length() <= 0)
                return retIndex;

            retIndex = 0;
            int rootChildCount = root.getChildCount();
            String testString = newSchemaName.toUpperCase();

            for (int i = 0; i < rootChildCount; i++)
            {
                String nodeSchemaName =
                        ((EintDataSource) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).
                        toString().toUpperCase();

                int comparison = testString.compareTo(nodeSchemaName);
                if (comparison > 0)
                    retIndex++;
                else
                {
                    if (comparison == 0)
                        retIndex = -1;

                    break;
                }
            }

            return retIndex;
        }

        //*******************************************
        private void initializeTree()
        {
            dataSourceRootIcon = registry.getImageIcon("dataSourceRoot.ICON");
            dataSourceIcon = registry.getImageIcon("dataSource.ICON");
            dataSourceTableIcon = registry.getImageIcon("dataSourceTable.ICON");
            dataSourceColumnIcon = registry.getImageIcon("dataSourceColumn.ICON");
            setCellRenderer(new DataSourceTreeCellRenderer());

            // Setup the tree's root node.
            String title = registry.getString("dataSourceRoot.TITLE", "Data Sources");
            root = new DefaultMutableTreeNode(title);
            // Passing true makes the model ask getAllowsChildren() instead of counting children. A
            // data source node with no tables loaded yet therefore still shows an expand handle,
            // and that is what lets treeExpanded below offer the connect dialog before anything is
            // loaded.
            treeModel = new DefaultTreeModel(root, true);
            setModel(treeModel);
            isPopulated = false;

            addDataSourceTreeListeners();
        }

        //*****************************************
        private class DataSourceTreeCellRenderer extends DefaultTreeCellRenderer
        {
            public DataSourceTreeCellRenderer()
            {
                super();
            }

            //***********************************************
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value,
                    boolean sel,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
                int nodeLevel = treeNode.getLevel();
                // Icons go by depth: root, data source, table, and a column icon for level 3 or
                // deeper.
                if (nodeLevel == 0)
                    this.setIcon(dataSourceRootIcon);
                else if (nodeLevel == 1)
                    this.setIcon(dataSourceIcon);
                else if (nodeLevel == 2)
                    this.setIcon(dataSourceTableIcon);
                else
                    this.setIcon(dataSourceColumnIcon);

                return this;
            }
} // end of DataSourceTreeCellRenderer class

        /**
         * connectOpened is called when a new connection has been opened.
         */
        public void connectOpened( ExternalDsAdapter adapter,
                ExternalDsConnection connect,
                ExternalDsMetaData metaData )
        {
            // Adapter successfully created and connection opened.
            this.adapter = adapter;
            // The fields are set before the load is queued, because adding tables reads metaData
            // through addTableEntry.
            this.connect = connect;
            this.metaData = metaData;

            try
            {
                // Loading tables and columns can be lengthy, so it's pushed onto
                // the AIF Operation Queue. Results are returned by adding
                // the metaData items to the tree.

                LoadTablesOperation loadTables = new LoadTablesOperation( selectedDataSourceNode );

                // The operation is bound to the node selected at this moment, so later selection
                // changes do not redirect it.
                session.queueOperation(loadTables);
            }
            catch (Exception ex)
            {
                String errorMessage = ex.getMessage();
                MessageBox.post(desktop, (errorMessage != null ? errorMessage : ex.toString()),
                        registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            }
        }

        /**
         * connectReopened is called when an earlier connection has been reopened.
         */
        public void connectReopened( ExternalDsAdapter adapter,
                ExternalDsConnection connect,
                ExternalDsMetaData metaData )
        {
            // Adapter successfully created and connection opened.
            this.adapter = adapter;
            // Same order as connectOpened: the fields are stored first, because adding tables
            // reads metaData.
            this.connect = connect;
            this.metaData = metaData;

            try
            {
                // Loading tables and columns can be lengthy, so it's pushed onto
                // the AIF Operation Queue. Results are returned by adding
                // the metaData items to the tree.

                LoadTablesOperation loadTables = new LoadTablesOperation( selectedDataSourceNode );

                // Bound to the node selected now, as in connectOpened.
                session.queueOperation(loadTables);
            }
            catch (Exception ex)
            {
                String errorMessage = ex.getMessage();
                MessageBox.post(desktop, (errorMessage != null ? errorMessage : ex.toString()),
                        registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            }
        }


        //*******************************************************
        // More general method to return the EintDataSource that
        // is currently selected in the tree.
        public EintDataSource askSelectedDataSource()
        {
            // Also set when a table or column under a data source is selected. Null only when
            // nothing under a data source is selected.
            if (selectedDataSourceNode != null)
                return (EintDataSource) selectedDataSourceNode.getUserObject();
            
            return null;
        }

        /**
         * This method adds listeners to various events on the Tree, including double-click,
         * tree expansion, and node selection.
        */
        private void addDataSourceTreeListeners()
        {
            // Allow double-clicking for item selection/dblclick action...
            this.addMouseListener(new MouseAdapter()
            {
                //***************************************
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        DataSourceTree dataSourcetree = (DataSourceTree) e.getSource();
                        // Acts on the current selection, not on the clicked location.
                        TreePath selPath = dataSourcetree.getSelectionPath();
                        // Cleared first, so a double-click on the root, or with nothing selected,
                        // leaves no data source selected.
                        selectedDataSourceNode = null;
                        if (selPath != null) 
                        {
                            // Check the tree depth at which user
                            // double-clicked
                            int selPathCount = selPath.getPathCount();
                            // Path count 2 is a data source node.
                            if ( selPathCount == 2 )
                            {
                                // A double-click on a data source opens
                                // a connection to it.
                                selectedDataSourceNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                                EintDataSource selectedDataSource = (EintDataSource)selectedDataSourceNode.getUserObject();
                                // The connect dialog is shown only when the source is not
                                // currently connected. Otherwise the previous connection is
                                // reopened without prompting.
                                if ( ! selectedDataSource.isCurrentlyConnected() )
                                {
                                    try
                                    {
                                        // The dialog is built once and reused. Hiding on close
                                        // keeps it for the next data source.
                                        if ( connectDialog == null )
                                        {
                                            // Initial creation of the dialog to manage connecting to a
                                            // data source.
                                            connectDialog = new DataSourceConnectDialog(
                                                    application,
                                                    desktop );
                                            connectDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                                        }
                                        else
                                            connectDialog.setDataSource(
                                                    selectedDataSource.getDataSourceName(),
                                                    selectedDataSource.getAdapters() );
                                    }
                                    catch(IMANException ex )
                                    {
                                        // Couldn't create the ConnectDialog ... so leave
                                        MessageBox.post(ex);
                                        return;
                                    }

                                    connectDialog.run();
                                }
                                else
                                {
                                    // reopen the same connection that was used before
                                    connect = selectedDataSource.reopenConnection();
                                    adapter = selectedDataSource.askCurrentAdapter();
                                    metaData = selectedDataSource.getMetaData();
                                    eIntegratorApplicationPanel.this.connectReopened(adapter, connect, metaData );
                                }
                            }
                            else if (selPathCount > 2)
                            {
                                // Allow child node to be passed to child class's
                                // notifyDoubleClick() method.

                                DefaultMutableTreeNode child =
                                    (DefaultMutableTreeNode) selPath.getLastPathComponent();

                                // A table's data source is its parent and a column's is its
                                // grandparent. Deeper paths leave no data source selected.
                                if (selPathCount == 3)
                                    selectedDataSourceNode = (DefaultMutableTreeNode)child.getParent();
                                else if ( selPathCount == 4 )
                                {
                                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)child.getParent();
                                    selectedDataSourceNode = (DefaultMutableTreeNode)parent.getParent();
                                }

                                notifyDoubleClick( child, selPathCount );
                            }
                        }
                        
                    } // end of double-click event(s)
                }
            });


            // Allow single-clicking for item selection...
            this.addTreeSelectionListener(new TreeSelectionListener()
            {
                //****************************************
                public void valueChanged(TreeSelectionEvent e)
                {
                    // Null when the selection is cleared. selectedDataSourceNode then keeps its
                    // previous value, and no notification is sent.
                    TreePath selPath = e.getNewLeadSelectionPath();
                    if (selPath != null) 
                    {
                        // Check the tree depth at which user
                        // made the click.
                        int selPathCount = selPath.getPathCount();

                        // Reset first, so selecting the root (path count 1) reports a null data
                        // source.
                        selectedDataSourceNode = null;
                        boolean notifyChild = false;
                        if (selPathCount > 2)
                        {
                            // A table or column node was selected
                            notifyChild = true;
                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                            if (selPathCount == 3)
                                selectedDataSourceNode = (DefaultMutableTreeNode) child.getParent();
                            else if (selPathCount == 4)
                            {
                                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) child.getParent();
                                selectedDataSourceNode = (DefaultMutableTreeNode) parent.getParent();
                            }
                        }
                        else if (selPathCount == 2)
                            selectedDataSourceNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();

                        EintDataSource eintFormType = null;
                        if (selectedDataSourceNode != null)
                            eintFormType = (EintDataSource)selectedDataSourceNode.getUserObject();

                        // Notify that an item was selected.
                        notifySelection( eintFormType, notifyChild );
                    }
                }
            });


            // Watch for tree expansion events...
            this.addTreeExpansionListener(new TreeExpansionListener()
            {
                //*********************************************
                public void treeExpanded(TreeExpansionEvent event)
                {
                    TreePath path = event.getPath();
                    if ( path == null) return;

                    int selPathCount = path.getPathCount();
                    if ( selPathCount != 2 )
                        return; // We only handle top-level children

                    // We're expanding a data source top-level child, so
                    // show the connect dialog if it was never connected
                    selectedDataSourceNode = (DefaultMutableTreeNode) path.getLastPathComponent();

                    // Expanding makes this node the target of a later table load even if it is not
                    // the selected row.
                    EintDataSource selectedDataSource = (EintDataSource)selectedDataSourceNode.getUserObject();
                    // Expansion prompts only for a source that was never connected. A source that
                    // was connected once and later closed is not prompted here; a double-click
                    // handles that case.
                    if ( ! selectedDataSource.wasConnected() )
                    {
                        try
                        {
                            if ( connectDialog == null )
                            {
                                // Initial creation of the dialog to manage connecting to a
                                // data source.
                                connectDialog = new DataSourceConnectDialog(
                                        application,
                                        desktop );
                                connectDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                            }
                            else
                                connectDialog.setDataSource(
                                        selectedDataSource.getDataSourceName(),
                                        selectedDataSource.getAdapters() );
                        }
                        catch(IMANException ex )
                        {
                            // Couldn't create the ConnectDialog ... so leave
                             MessageBox.post(desktop, ex.getDetailsMessage(),
                                     registry.getString("messageBox.TITLE"), MessageBox.WARNING);

                            return;
                        }
                        
                         connectDialog.run();
                    }
                }

                //****************************************************
                public void treeCollapsed(TreeExpansionEvent event)
                {
                }
            });

        } // end of addDataSourceTreeListeners()

        //*******************************************
        // Add a new tree entry for the passed in Table name,
        // and include its primary key information.
        protected void addTableEntry( DefaultMutableTreeNode dataSourceTreeNode,
                String tableName)
        {
            try
            {
                DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode( tableName );

                // Tables are appended, so they appear in the order this method is called.
                int nNodeIndex = dataSourceTreeNode.getChildCount(); // default is to add to end
                treeModel.insertNodeInto(tableNode, dataSourceTreeNode, nNodeIndex);

                // The table node is already in the tree at this point. A SQLException from here on
                // leaves it with whatever columns were added before the failure.
                Vector primaryKeyColumns = getTablePrimaryKey(tableName);
                ExternalDsColumnResultSet columnResultSet = metaData.getColumns(null, null, tableName, null);
                try
                {
                    addColumnNamesToTree(null, 0, tableNode, primaryKeyColumns, columnResultSet);
                }
                finally
                {
                    columnResultSet.close();
                }
            }
            catch(SQLException sqlEx )
            {
                MessageBox.post(desktop, sqlEx.getMessage(),
                     registry.getString("messageBox.TITLE"), MessageBox.WARNING);
            }

            // Runs whether or not loading the columns failed.
            this.revalidate();
            this.repaint();
        }

		protected void removeTableEntry(DefaultMutableTreeNode dataSourceNode,
										String tableName)
		{
			for (int i=0; i< dataSourceNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode childNode =
					(DefaultMutableTreeNode)dataSourceNode.getChildAt(i);
				if (tableName.equalsIgnoreCase(childNode.toString()))
				{
					dataSourceNode.remove(childNode);
					break;
				}
			}
			// reload() collapses the tree, so the data source node is expanded again afterwards.
			treeModel.reload();
			TreePath tPath = new TreePath(dataSourceNode.getPath());
			expandPath(tPath);
		}

		private class LoadTablesOperation extends AbstractAIFOperation
		{
			private DefaultMutableTreeNode node;

			public LoadTablesOperation(DefaultMutableTreeNode dsNode)
			{
				super(registry.getString("LoadDbTables.MSG",
					"Loading Database Tables ..."));
				node = dsNode;
			}

			public void executeOperation()
			{
				try
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// add table types from "TABLE" "VIEW" "SYNONYM"
					String[] tableTypes = registry.getStringArray("ExternalDBTableTypes",
						",", "TABLE,VIEW");

					// should null be replaced by "" if str does not exist

					String schemaPattern = registry.getString("ExternalDBSchemaNamePattern",
						"ExternalDBSchemaNamePattern");
					if (schemaPattern.equals("ExternalDBSchemaNamePattern"))
						schemaPattern = null;

					if (Debug.isOn("eint"))
					{
						for (int i=0; i<tableTypes.length; i++)
						{
							Debug.println("Table Type: " + tableTypes[i]);
						}
						String showValue = (schemaPattern != null) ? schemaPattern : "null";
						Debug.println("Schema Name Pattern: " + showValue);
					}

					// Without a dialog, the pattern from the previous load is reused, and it
					// starts as null, which matches all tables.
					if (connectDialog != null)
					{
						tablePattern = connectDialog.getTablePattern();
					}

					ExternalDsTableResultSet tableResultSet =
						metaData.getTables(null, schemaPattern, tablePattern, tableTypes);
					try
					{
						displayTables(node, tableResultSet);
					}
					finally
					{
						tableResultSet.close();
					}
				}
				catch (SQLException e)
				{
					MessageBox.post(desktop, e.getMessage(),
						registry.getString("messageBox.TITLE"), MessageBox.WARNING);
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		private void displayTables(DefaultMutableTreeNode dsNode, ExternalDsTableResultSet rset)
			throws SQLException
		{
			boolean anotherRow = rset.getNextRow();
			DefaultMutableTreeNode aNode = null;
			Vector tableVector = new Vector();
			while (anotherRow)
			{
				String tableName = rset.getTableName();

				// skip internal tables .. MS Access: MSysObject/...
				if (!tableName.startsWith("MSys"))
					tableVector.addElement(tableName.trim());

				anotherRow = rset.getNextRow();
			}

			String[] tableNames = new String[tableVector.size()];
			tableVector.toArray(tableNames);
			Arrays.sort(tableNames);

			// The names were sorted above before being stored, and the loop below adds column info
			// in that same sorted order. That keeps index i aligned across tableNames, the
			// per-table vectors and the tree children.
			EintDataSource ds = (EintDataSource)dsNode.getUserObject();
			ds.setTableNames(tableNames);

			if (Debug.isOn("eint"))
			{
				Debug.println("Tables No: " + tableVector.size());
			}

			// clear table/column info
			for (int i=0; i< dsNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode tableNode =
					(DefaultMutableTreeNode)dsNode.getChildAt(i);
				tableNode.removeAllChildren();
			}
			dsNode.removeAllChildren();
			treeModel.nodeStructureChanged(dsNode);

			// add tables and columns
			for (int i=0; i<tableVector.size(); i++)
			{
				aNode = new DefaultMutableTreeNode(tableNames[i]);
				treeModel.insertNodeInto(aNode, dsNode, i);

				// If a column query throws inside this loop, tableNames already holds every name,
				// but column info stops at the failing table.
				Vector tableKeys = getTablePrimaryKey(tableNames[i]);

				ExternalDsColumnResultSet columnResultSet =
					metaData.getColumns(null, null, tableNames[i], null);
				try
				{
					addColumnNamesToTree(ds, i, aNode, tableKeys, columnResultSet);
				}
				finally
				{
					columnResultSet.close();
				}
			}
			TreePath tp1 = new TreePath(root.getPath());
			expandPath(tp1);

			TreePath tp2 = new TreePath(dsNode.getPath());
			expandPath(tp2);
		}

		private Vector getTablePrimaryKey(String tableName)
		{
			Vector pkVector = new Vector();

			try
			{
				// only primary key columns and unique indexes
				ExternalDsIndexResultSet rIdxResultSet =
					metaData.getIndexInfo(null, null, tableName, true, false);

				try
				{
					while (rIdxResultSet.getNextRow())
					{
						String acolName = rIdxResultSet.getIndexColumnName();
						if (acolName != null)
							pkVector.addElement(acolName.trim());
					}
				}
				finally
				{
					rIdxResultSet.close();
				}
			}
			catch ( SQLException e )
			{
			}
			
			return pkVector;
		}

		// get Column Names ...
		private void addColumnNamesToTree(EintDataSource ds, int tableIndex,
			DefaultMutableTreeNode tableNode, Vector rKeys, ExternalDsColumnResultSet columnResultSet)
			throws SQLException
		{
			if (Debug.isOn("eint"))
			{
				Debug.println("addColumnNamesToTree");
			}

			boolean anotherRow = columnResultSet.getNextRow();
			DefaultMutableTreeNode aNode;
			Vector columnNameVector = new Vector();
			Vector columnTypeVector = new Vector();
			Vector columnLengthVector = new Vector();
			Vector columnKeysVector = new Vector();
			Vector columnImageIconVector = new Vector();
			int i = 0;

			while (anotherRow)
			{
				try
				{
					String dbColName = columnResultSet.getColumnName();
					int dbColType = columnResultSet.getColumnType();
					int colSize = columnResultSet.getColumnSize();
					
					String colType = getExtColumnTypeName(dbColType, colSize);
					
					if (Debug.isOn("eint"))
					{
						Debug.println("Column-Name = " + dbColName + "Type = " + dbColType);
					}

					// need to delete the trailing char ..
					dbColName = dbColName.trim();
					ImageIcon cIcon = null;
					// The tree label is the trimmed column name, then two spaces, then the type
					// name.
					String infoStr = dbColName + "  " + colType;

					aNode = new DefaultMutableTreeNode(infoStr);
					treeModel.insertNodeInto(aNode, tableNode, i++);

					// These five vectors are appended in lockstep, one element per column. Element
					// j in each one matches the j-th child node of tableNode.
					columnNameVector.addElement(dbColName);
					columnTypeVector.addElement(new Integer(dbColType));
					columnLengthVector.addElement(new Integer(colSize));
					
					cIcon = null;
					boolean columnIsKey = false;

					for (int ii=0; ii<rKeys.size(); ii++)
					{
						String rKey = (String) rKeys.elementAt(ii);
						// This is an exact, case-sensitive match on trimmed names. A key name that
						// differs only in case is not marked as a key.
						if (rKey.equals(dbColName))
						{
							columnIsKey = true;
							break;
						}
					}
					
					if (columnIsKey)
					{
						// A new ImageIcon is made per column, so that setDescription below labels
						// only this column's icon.
						ImageIcon someIcon = registry.getImageIcon("PrimaryKey.ICON");
						cIcon = new ImageIcon(someIcon.getImage());
						columnKeysVector.addElement(Boolean.TRUE);
					}
					else
					{
						ImageIcon someIcon = registry.getImageIcon("dataSourceColumn.ICON");
						cIcon = new ImageIcon(someIcon.getImage());
						columnKeysVector.addElement(Boolean.FALSE);
					}

					cIcon.setDescription(dbColName);
					columnImageIconVector.addElement(cIcon);
				}
				catch (SQLException e)
				{
					throw e;
				}
				anotherRow = columnResultSet.getNextRow();
			}
			ds.addTableInfo(columnNameVector, columnTypeVector, columnLengthVector,
				columnKeysVector, columnImageIconVector);
		}
}

	class EintDataSource
	{
		private IMANComponentExternalDataSource aDataSource;
		private String dsName    = "";
		private Vector  adapters = new Vector();
		private String userName = null;
		private String passWord = null;
		private ExternalDsConnection currentConnection = null;
		private ExternalDsAdapter currentAdapter = null;
		private ExternalDsMetaData currentMetaData = null;

		private String[] tableNames = null;
		/**
		 * Each of these five vectors holds one entry per table, and entry i belongs to
		 * tableNames[i]. Each entry is itself a Vector with one element per column, kept in the
		 * same column order across all five.
		 */
		private Vector   tableColumnNames = new Vector();
		// types and lengths are Integers
		private Vector   tableColumnTypes = new Vector();
		private Vector   tableColumnLengths = new Vector();
		private Vector   tableColumnKeys = new Vector();
		private Vector   tableColumnImageIcons = new Vector();

		public EintDataSource(String newDsName, String adapterName)
		{
			dsName = newDsName;
			adapters.add(adapterName);
		}

		/**
		 * If the name or adapter lookup throws, dsName stays "" and the adapter list may stay
		 * empty.
		 */
		public EintDataSource(IMANComponentExternalDataSource newDataSource)
		{
			aDataSource = newDataSource;

			try
			{
				dsName = aDataSource.getName();
				adapters.add(aDataSource.getAdapterName());
			}
			catch ( IMANException e) { }
		}

		/**
		 * This replaces the adapter list with the single adapter currently on the data source.
		 */
		public void update()
		{
			try
			{
				dsName = aDataSource.getName();
				adapters.clear();
				adapters.add(aDataSource.getAdapterName());
			}
			catch ( IMANException e) { }
		}

		public void addAdapter(String adapterName)
		{
			if (!adapters.contains(adapterName))
				adapters.add(adapterName);
		}

		/**
		 * This comparison ignores case, so "Sales" and "SALES" refer to the same data source.
		 */
		public boolean isDataSource(String dataSourceName)
		{
			return dsName.equalsIgnoreCase(dataSourceName);
		}

		/**
		 * An empty list gives a zero-length array, never null.
		 */
		public String[] getAdapters()
		{
			int size = adapters.size();
			String[] strArray = new String[size];
			if (size > 0)
				strArray = (String[])adapters.toArray(strArray);

			return strArray;
		}

		public String toString()
		{
			return dsName;
		}

		/**
		 * This must run before any addTableInfo call, because it empties the per-table vectors.
		 * Tables added afterwards must come in the same order as the array passed here, or lookups
		 * by table index will return another table's columns.
		 */
		public void setTableNames(String[] tables)
		{
			// add null check required? !!!!!!
			tableNames = tables;

			tableColumnNames.setSize(0);
			tableColumnTypes.setSize(0);
			tableColumnLengths.setSize(0);
			tableColumnKeys.setSize(0);
			tableColumnImageIcons.setSize(0);
		}

		public void addTableInfo(Vector colNames, Vector colTypes,
			Vector colLengths, Vector colKeys, Vector colImageIcons)
		{
			// add null & size check required? !!!
			tableColumnNames.add(colNames);
			tableColumnTypes.add(colTypes);
			tableColumnLengths.add(colLengths);
			tableColumnKeys.add(colKeys);
			tableColumnImageIcons.add(colImageIcons);
		}

		public String getDataSourceName()
		{
			return dsName;
		}

		public Vector getTableColumnImageIcons(String tableName)
		{

			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
					{
						return (Vector)tableColumnImageIcons.elementAt(i);
					}
				}
			}
			return null;
		}

		public ImageIcon findTableColumnImageIcon(String tableName,
			String columnName)
		{
		
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
					{
						Vector tblList = (Vector)tableColumnImageIcons.elementAt(i);
						
						for (int j=0; j<tblList.size(); j++)
						{
							ImageIcon cIcon = (ImageIcon)tblList.elementAt(j);
							if (columnName.equalsIgnoreCase(cIcon.getDescription()))
								return cIcon;
						}
					}
				}
			}
			// When no table or column matches, this falls back to the generic column icon, with
			// its description set to the requested column name.
			ImageIcon someIcon = registry.getImageIcon("dataSourceColumn.ICON");
			someIcon.setDescription(columnName);
			return someIcon;
		
		}

		public int findTableIndex(String tableName)
		{
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
						return i;
				}
			}
			return -1;
		}

		/**
		 * tableIndex must be a valid index, for example one from findTableIndex that is not -1. A
		 * missing table gives -1, and elementAt(-1) throws ArrayIndexOutOfBoundsException.
		 */
		public int findTableColumnNameIndex(int tableIndex, String colName)
		{
			Vector colNames = (Vector)tableColumnNames.elementAt(tableIndex);

			for (int i=0; i<colNames.size(); i++)
			{
				if (colName.equalsIgnoreCase((String)colNames.elementAt(i)))
					return i;
			}
			return -1;
		}

		/**
		 * This assumes the element is an Integer, as stored by addColumnNamesToTree.
		 */
		public int findTableColumnType(int tableIndex, int columnIndex)
		{
			return ((Integer)
				(((Vector)tableColumnTypes.elementAt(tableIndex)).elementAt(columnIndex))).intValue();
		}

		public int findTableColumnLength(int tableIndex, int columnIndex)
		{
			return ((Integer)
				(((Vector)tableColumnLengths.elementAt(tableIndex)).elementAt(columnIndex))).intValue();
		}

		public Vector getTableColumnNames(String tableName)
		{
			if (null != tableNames)
			{
				for (int i=0; i< tableNames.length; i++)
				{
					if (tableName.equalsIgnoreCase(tableNames[i]))
						return (Vector)tableColumnNames.elementAt(i);
				}
			}
			return null;
		}
		
		/**
		 * The metadata is null when getMetaData fails. Callers of getMetaData() must handle that.
		 */
		public void setConnectionInfo(String uName, String pwd,
			ExternalDsAdapter adapter, ExternalDsConnection connection)
		{
			userName = uName;
			passWord = pwd;
			currentAdapter = adapter;
			currentConnection = connection;
			try
			{
				currentMetaData = currentConnection.getMetaData();
			}
			catch ( SQLException e )
			{
				currentMetaData = null;
			}
		}

		public boolean wasConnected()
		{
			return currentAdapter != null;
		}
		
		public boolean isCurrentlyConnected()
		{
			return currentConnection != null;
		}

		/**
		 * Reconnecting needs the adapter and credentials stored by setConnectionInfo, so
		 * wasConnected() must be true first. On SQLException the result is null if getConnection
		 * itself failed.
		 */
		public ExternalDsConnection reopenConnection()
		{
			if (currentConnection == null)
			{
				try
				{
					String info = registry.getString("connecting.MSG",
						"Connecting to ");
					session.setStatus(info + " " + dsName + "...");
					
					currentConnection = currentAdapter.getConnection(
						dsName, userName, passWord);
					currentMetaData = currentConnection.getMetaData();
				}
				catch (SQLException e)
				{
					MessageBox.post(desktop, e.getMessage(),
									registry.getString("messageBox.TITLE"), MessageBox.WARNING);

				}
			}
			return currentConnection;
		}

		public ExternalDsConnection getCurrentonnection()
		{
			return currentConnection;
		}
		
		public ExternalDsAdapter askCurrentAdapter()
		{
			return currentAdapter;
		}
		
		public ExternalDsMetaData getMetaData()
		{
			return currentMetaData;
		}
		
		/**
		 * Only the connection is dropped. The adapter and credentials stay, so wasConnected()
		 * remains true and reopenConnection can connect again.
		 */
		public void disconnectDataSource()
		{
			currentConnection = null;
		}
		
		public IMANComponentExternalDataSource getExternalDataSource()
		{
			return aDataSource;
		}
	}

	class AttrComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public AttrComboBoxRenderer()
		{
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Any other value type keeps the text and icon from the last cell drawn, because this
			// label is reused for every cell.
			if (value instanceof ImageIcon)
			{
				ImageIcon icon = (ImageIcon)value;
				setText(icon.getDescription());
				setIcon(icon);
			}
			else if (value instanceof String)
			{
				setText((String)value);
			}
			else if (value instanceof ColumnTriplet)
			{
				ColumnTriplet ctrip = (ColumnTriplet)value;
				ImageIcon icon = ctrip.getIcon();

				String tabName = ctrip.getTableName();
				setIcon(icon);
				if ((null != tabName) && (tabName.length() >0))
				{
					setText(icon.getDescription() + " (" + tabName +")");
				}
				else
				{
					setText(icon.getDescription());
				}
			}
			return this;
		}
	}
}
