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
    private Registry      registry = null;
    private String        formStorageClassName = null;
    private int           selColumnIndexes[];
    private String        queryColNames[];
    private String        queryColTableNames[];
    private int           mappedColTypes[];
    AIFDesktop desktop = null;    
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
    private int theRelatedItemIdIndex;
    private int theRelatedItemRevIndex;
    private int theRelatedItemNameIndex;
    private int theRelatedItemDescIndex;
    private String theRelatedItemTypeName;
    private Vector dataSourceV = null;
    private eIntFormTypeTree formTypeTree = null;
    private DataSourceTree dataSourceTree = null;
    private JPanel mappingPanel;
    private boolean formMappingIsActive = true;
    private formMappingTable formMapTable = null;
    private itemMappingTable itemMapTable = null;
    private JButton toTheRightBtn;
    private JButton  deleteBtn;
    private JButton  upButton;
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
    private JRadioButton   runtimeRB;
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
    private boolean newObjectFlag   = true;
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
            eIntService = ((IMANSession)session).getEintService();
            prefService = ((IMANSession)session).getPreferenceService();
            prefService.addPropertyChangeListener(this);
        }
        catch (IMANException ex1)
        {
            String theTitle = registry.getString("messageBox.TITLE");
            MessageBox.post(desktop, ex1.getDetailsMessage(), theTitle, 3);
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
	    	validLicense = ((IMANSession)session).getFlexLMService().checkModule(EINTEGRATOR_FEATURE_NO);
		}
		catch (IMANException exc)
		{
        	MessageBox.post(desktop, exc.getDetailsMessage(),registry.getString("messageBox.TITLE"),3);
		}
		return validLicense;
    }


    //read user preferences for processing and displaying form(s)
    private void startReadingPreferenceOperation()
    {
        AbstractAIFOperation theReadPrefOperation = new ReadingPreferenceOperation((IMANSession)session,  registry.getString("gatheringUserPref.MESSAGE", "reading Preferences"));

        try
        {
            ((IMANSession)session).performOperation(theReadPrefOperation);
        }
        catch (IMANException ex1)
        {
            MessageBox.post(desktop, ex1);
        }
        catch (Exception ex)
        {
            // Non-IMAN exceptions are shown in a plain message box with their toString() text.
            new MessageBox(desktop, ex.toString(), registry.getString("exception.MESSAGE"), 3).setVisible(true);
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

        // a result of 2 means the user has confirmed the delete.
        if (answer != 2) return;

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
                        IMANComponentFormType iman = (IMANComponentFormType)((IMANSession)session).getTypeComponent("Form");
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
                catch (Exception ex1)
                {
                    //no need to show IMANException stack
                    String errMsg = "";
                    // IMANException uses its details message. Other exceptions use getMessage(),
                    // falling back to toString() when that is null.
                    if (ex1 instanceof IMANException)
                    {
                        errMsg = ((IMANException)ex1).getDetailsMessage();
                    }
                    else
                    {
                        errMsg = ex1.getMessage();
                        if (errMsg == null)
                        {
                            errMsg = ex1.toString();
                        }
                    }
                    MessageBox.post(desktop, errMsg, registry.getString("messageBox.TITLE"), 3);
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
            MessageBox.post(desktop, ex.getMessage(), registry.getString("messageBox.TITLE"), 3);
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
        catch (IMANException ex1) 
        {
            Debug.printStackTrace(ex1);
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
        catch (IMANException ex1)
        {

            MessageBox.post(desktop, ex1.getDetailsMessage(),
                                         registry.getString("messageBox.TITLE"),
                                         3);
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
    }//end of getDefaultSavedQryName
}
