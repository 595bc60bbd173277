/*
 * Modal export dialog where the user picks an existing persistent connection or names a new one,
 * then chooses a dataset type, enters a change id and comments, and can schedule a batch run
 * instead of an interactive one. The dataset-type combo drives the export. Its first non-blank
 * choice resolves the connection, has the export driver initialize the export, loads the selected
 * tree nodes into the selector and locks the connection controls. Later choices cancel and restart
 * the export on the same connection. Once the dialog closes, callers read the outcome through the
 * getters at the end.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.aie.BOMAIEBatchProcessDialog;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponentAIEPersistentConnectionType;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinition;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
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
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AIEExportDialog extends AbstractAIFDialog
{
	/**
	 * Owner frame, reused as the parent of the batch scheduling dialog and of error message boxes.
	 */
	private JFrame myParent;
    private Registry appReg = null;
    private IMANSession session = null;
    private AIEExportSelector mySelector;
    private AIEExportDriver exportDriver;
    /**
     * Nodes to export. The selector receives the whole array, but only the first element is used
     * to resolve the top BOM line.
     */
    private AIECheckoutTreeNode[] selections;
    /**
     * Parallel to userPersistentConns: index i of the connection combo maps to
     * connectionComponents[i].
     */
    private IMANComponentConnection[] connectionComponents;    
    /**
     * Null until a dataset type is first chosen. Once set, getSelectedConnection returns it
     * unchanged, so later dataset changes reuse the same connection.
     */
    private IMANComponentConnection selectedConnection = null;
    private JPanel selectionPanel = null;
    private JTextField rootDirField;
    private JTextField newConnectionField;
    private JCheckBox newConnectionDirFlag;
    private JComboBox datasetTypeCombo;
    private JComboBox inputField1;
    private JTextArea commentsArea;
    private JTextField chgIdField;    
    private JPopupMenu myPopupMenu;
    private JMenuItem branchCkoItem;
    private JMenuItem branchExportItem;
    private JButton dirButton;
    private JButton okButton;
    private BOMAIEBatchProcessDialog batchProcessDialog;
    private JCheckBox archiveButton;
    private JPanel batchButtonPanel;
    private String interactiveLabel = null;
    private JLabel timeLabel;
        
    private String[] exportData;
    
    /**
     * Stays null when the user has no persistent connections or the lookup failed, which forces
     * new-connection mode.
     */
    private String[] userPersistentConns = null;
    private String[] AIEDatasetTypes = null;
    private String rootDir = null;
    
    private String addText = null;
    private String resendText = null;
    private String refreshText = null;
    private String newConnectionName = null;
    private String selectedDatasetTypeName = null;
    private String batchTip = null;

    /**
     * Indices into exportData. EXPORT_CHOICES is 3, one past the last index, and is used as the
     * array length.
     */
    private static final int ADD = 0;
    private static final int RESEND = ADD + 1;
    private static final int REFRESH = RESEND + 1;
    private static final int EXPORT_CHOICES = REFRESH + 1;

    /**
     * getExportRule resets this to ADD before every initializeExport call.
     */
    private int exportRule = ADD;
    private boolean isExported = false;
    /**
     * Becomes true only after an export was initialized and its top BOM line resolved. It switches
     * the dataset combo listener from first-time setup to the restart branch.
     */
    private boolean datasettypeSelected = false;
    /**
     * Set only by a successful batch scheduling dialog; okToBatchExport reports it.
     */
    private boolean batchExportFlag = false;
    private boolean emailNotify = false;
    private String batchDate = null;
    private String batchTime = null;
    private String batchServer;
    private String batchUser;
    private String batchPassword;
    
    /**
     *  Constructor
     */
    public AIEExportDialog(JFrame parent, AIECheckoutTreeNode[] selections,
    		IMANSession sess, AIEExportDriver driver)
    {
    	// The registry lookup is keyed on this instance, so every later appReg.getString depends
    	// on this line.
    	super(parent, true);
        appReg = Registry.getRegistry( this );
        exportDriver = driver;
        myParent = parent;
        session = sess;
        this.selections = selections;
    	
        // Must run before initializeDialog, which reads interactiveLabel for the time label and
        // the text fields filled here.
        initializeRegistry();
        initializeDialog();
        pack();
        centerToScreen();
        setVisible(true); 
    }

    private void initializeRegistry(){
    	
        addText = appReg.getString( "exportRootsAdd.TEXT" );
        resendText =  appReg.getString( "exportRootsResend.TEXT" );
        refreshText =  appReg.getString( "exportRootsRefresh.TEXT" );
        batchTip = appReg.getString( "batch.TIP" );
        
        // One slot per export choice, filled at its constant index, e.g. exportData[RESEND] at
        // index 1.
        exportData = new String[EXPORT_CHOICES];
        exportData[ADD] = addText;
        exportData[RESEND] = resendText;
        exportData[REFRESH] = refreshText;
        
        // The label shown when no batch time is scheduled comes from a separate registry.
        Registry aieReg = Registry.getRegistry( "com.velnerix.iman.aie.aie" );
        interactiveLabel = aieReg.getString( "interactive.LABEL" );
    }
    
    private void initializeDialog(){

        setTitle( appReg.getString( "exportRoots.TITLE" ) );
    	   	
        // Main panel
        JPanel mainPanel = new JPanel( new VerticalLayout() );
        getContentPane().add( mainPanel );

        // Selector panel
        selectionPanel = new JPanel( new BorderLayout() );

        // buildPopupMenu creates the menu items that addMenuHandlers wires later. Reversing the
        // two calls would leave the items null.
        mySelector = new AIEExportSelector( buildPopupMenu() );
        selectionPanel.add( mySelector, BorderLayout.CENTER );

        JPanel connectionPanel,connectionFieldsPanel,newConnectionFlagPanel,connectionDirPanel;
        connectionPanel = new JPanel( new VerticalLayout() );
        connectionFieldsPanel = new JPanel( new PropertyLayout() );
        newConnectionFlagPanel = new JPanel(new HorizontalLayout());
        connectionDirPanel = new JPanel(new PropertyLayout());
        
        JLabel label0 = new JLabel( appReg.getString( "exportRootsSelectAConnection.TEXT" ) );
        JLabel labelRootDir = new JLabel( appReg.getString( "connectionRootDir.TEXT" ) );
        
        // Read-only. It is filled only by the directory chooser below or by updateSelectionFields.
        rootDirField = new JTextField(32);
        rootDirField.setEditable(false);
        
        dirButton = new JButton( appReg.getImageIcon( "browseButton.ICON" ) );
        dirButton.setFocusPainted( false );
        // Disabled until new-connection mode is entered via updateSelectionFields(true).
        dirButton.setEnabled(false);
        dirButton.setMargin( new Insets(0,0,0,0) );            	
        dirButton.addActionListener( new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		JFileChooser fc = new JFileChooser();
        		fc.setDialogTitle( appReg.getString( "connectionRootDir.TEXT" ));
        		fc.setApproveButtonText( appReg.getString( "ok" ));
        		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        		
        		// A null approve text keeps the button text set above. Cancelling the chooser
        		// leaves the directory field unchanged.
        		int returnVal = fc.showDialog(null,null);
        		if (returnVal == JFileChooser.APPROVE_OPTION){
        			rootDirField.setText(fc.getSelectedFile().getAbsolutePath());
				}
        	}
        });
                
        JPanel dirFieldPanel = new JPanel(new HorizontalLayout());
        dirFieldPanel.add("right.nobind.center.center",dirButton);
        dirFieldPanel.add("unbound.bind.center.center",rootDirField);
        
        
        JLabel labelNewName = new JLabel(appReg.getString( "newConnection.TEXT" ));
        
        FilterDocument doc = new FilterDocument( 32, IMANSession.getServerEncodingName(session));
        newConnectionField = new JTextField(doc,"",32) ;
        newConnectionField.setEditable(false);
        
        // Must run before the combo is built below, because a null userPersistentConns decides the
        // starting mode. rootDir must also be loaded before updateSelectionFields(true) copies it
        // into the directory field.
        getAllPersistentConn();
        rootDir = getAIEConnectionRootDir();
        
        newConnectionDirFlag = new JCheckBox(appReg.getString( "newConnectionDir.TEXT" ));            
        newConnectionDirFlag.setSelected(false);
        
        newConnectionDirFlag.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
            	if (newConnectionDirFlag.isSelected())
            		updateSelectionFields(true);
            	else
				{
                    // With no existing connections, unchecking is undone at once, so the user
                    // cannot leave new-connection mode.
                    if (userPersistentConns == null)
					{
                    	newConnectionDirFlag.setSelected(true);
					}
					else
					{
						updateSelectionFields(false);
					}
				}
            }
        });
        
             
        // Existing connections are shown by directory with the first one preselected. Editing is
        // allowed, but typed text yields index -1, which getSelectedConnection treats as no
        // selection.
        if( userPersistentConns != null )
		{
            inputField1 = new JComboBox(userPersistentConns);
            inputField1.setSelectedIndex(0);
            inputField1.setEditable(true);
        }
		else
		{
        	inputField1 = new JComboBox();
            newConnectionDirFlag.setSelected(true);
            // This call works only here, after inputField1 exists, because updateSelectionFields
            // disables that combo.
            updateSelectionFields(true);
        }
        
        JPanel datasetTypePanel = new JPanel( new PropertyLayout() );
        JLabel datasetTypeLabel = new JLabel( appReg.getString( "datasetType.TEXT" ) );
        
        datasetTypeCombo = new JComboBox();
        
        String[] aieDatasetNames = exportDriver.getAIEMasterDatasetTypeNames();
        // The blank first entry marks no choice. For driver names {A, B}, the items become "", A,
        // B, All. If the driver returns null, the combo stays empty.
        if (aieDatasetNames != null) {        
        	datasetTypeCombo.addItem("");
        	for (int i=0; i < aieDatasetNames.length; i++)
        		datasetTypeCombo.addItem(aieDatasetNames[i]);
        	datasetTypeCombo.addItem("All");
        	datasetTypeCombo.setSelectedItem("");
        }

        datasetTypeCombo.addActionListener(new ActionListener()
        {
        	public void actionPerformed( ActionEvent e )
        	{
        		String strSelected = ((String)datasetTypeCombo.getSelectedItem());
        		
        		// Restart branch, entered after a successful first initialization.
        		if(datasettypeSelected == true)
				{
        			// Re-picking the current type, e.g. A while A is active, is ignored.
        			if(selectedDatasetTypeName.equals(strSelected))
					{
        				return;
					}

					// Dataset type changed: cancel the running export and restart it on the same connection
					mySelector.clearAll();
					try
					{
	        			// The running export is cancelled and its operation finished before
	        			// reinitializing. A failure is only reported and the restart proceeds
	        			// anyway.
	        			IMANAIEPersistentConnService aieService = selectedConnection.getIMANSession().getIMANAIEPersistentConnService();             
	        			aieService.cancelExport(selectedConnection);
	        			aieService.finishRMOperation(selectedConnection);
	        		}
	        		catch( IMANException e2 )
	        		{
	        			MessageBox.post( e2 );
	        	    }

					selectedDatasetTypeName = strSelected;
					getExportRule();

					// If reinitialization fails, the selector stays cleared and the new type name
					// is still recorded.
					if(exportDriver.initializeExport(selectedConnection, exportRule) == true)
					{
						exportDriver.setDatasetType(selectedDatasetTypeName);

						mySelector.addTopNode(selections);

						try
						{
							// The node state is reset from the driver's top BOM line even when
							// resolving the revision threw and was reported.
							exportDriver.getTopBOMLineRev(selections[0]);
						}
						catch( IMANException e1 )
						{
							MessageBox.post( e1 );
						}

						selections[0].resetNodeState(exportDriver.getTopBOMLine());
						mySelector.repaint();
					}
				}
        		else
				{
	        		// First-time branch: the flag is held false until every step below succeeds.
	        		selectedDatasetTypeName = strSelected;

	        		datasettypeSelected = false;
	        		
	        		// Reference comparison against the literal. The blank item added above is the
	        		// same interned literal, so picking the blank entry does nothing.
	        		if (selectedDatasetTypeName != ""){
	        			
		        		// A null result means an error was shown or nothing was selected. The
		        		// combo has already been reset to blank, and that reset refires this
		        		// listener harmlessly.
		        		selectedConnection = getSelectedConnection();
		        		
		        		if (selectedConnection != null)
						{
		        			getExportRule();
		        			
		            		if(exportDriver.initializeExport(selectedConnection, exportRule) == true)
	    					{
		            			exportDriver.setDatasetType(selectedDatasetTypeName);
		
		            			mySelector.addTopNode(selections);
		            			
		            			// Locks the connection controls and enables OK. This happens
		            			// before the BOM revision lookup, so OK is enabled even if that
		            			// lookup fails.
		            			updateExportDialog();
		            			
		            			try
								{
			            			exportDriver.getTopBOMLineRev(selections[0]);
			            			// Set only when no exception was thrown. After a failure, the
			            			// next pick runs this first-time branch again on the now
			            			// cached connection.
			            			datasettypeSelected = true;
								}
								catch( IMANException e1 )
								{
									MessageBox.post( e1 );
								}
			            			            			
			            		// Once an export is running the blank entry is dropped, so the
			            		// user cannot return to no choice. The removed item is not the
			            		// selected one.
			            		datasetTypeCombo.removeItem("");
	    					}
		            		else{
		            			// Initialization failed: resetting to blank refires the listener
		            			// with "", which is skipped.
		            			datasetTypeCombo.setSelectedItem("");
		            		}
	        			}
	        		}
				}
        	}
        });
        
        connectionFieldsPanel.add( "1.1.right.top.preferred.preferred", label0 );
        connectionFieldsPanel.add( "1.2.center.center.preferred.preferred", inputField1 );

        newConnectionFlagPanel.add( "left.bind.left.center", newConnectionDirFlag );
        
        connectionDirPanel.add( "1.1.right.top.preferred.preferred", labelRootDir );
        connectionDirPanel.add( "1.2.left.center.preferred.preferred", dirFieldPanel );
        connectionDirPanel.add( "2.1.right.top.preferred.preferred", labelNewName );
        connectionDirPanel.add( "2.2.center.center.preferred.preferred", newConnectionField );
        
        connectionPanel.add("top.bind",connectionFieldsPanel);
        connectionPanel.add("top.bind",newConnectionFlagPanel);
        connectionPanel.add("top.bind",connectionDirPanel);
        connectionPanel.setBorder( BorderFactory.createTitledBorder(appReg.getString("connection.TEXT")));
        
        datasetTypePanel.add( "1.1.right.top.preferred.preferred", datasetTypeLabel );
        datasetTypePanel.add( "1.2.left.top.preferred.preferred", datasetTypeCombo );
                
        JPanel checkOutPanel = new JPanel( new VerticalLayout() );
        JLabel labelComments = new JLabel( appReg.getString( "exportRootsCommentsField.TEXT" ) );
        JLabel labelChange = new JLabel( appReg.getString( "exportRootsChange.TEXT" ) );

        FilterDocument commentsDoc = new FilterDocument( 240, IMANSession.getServerEncodingName(session));
        commentsArea = new JTextArea( commentsDoc, "", 3, 30 );
        commentsArea.setLineWrap( true );
        commentsArea.setWrapStyleWord( true );
      
        JScrollPane commentsScrollPane = new JScrollPane();
        commentsScrollPane.getViewport().add( commentsArea );	
            
        FilterDocument doc1 = new FilterDocument( 10, IMANSession.getServerEncodingName(session));
        chgIdField = new JTextField( doc1,"",10 );
        
        JPanel checkOutFieldsPanel = new JPanel( new PropertyLayout() );
        checkOutFieldsPanel.add( "1.1.right.top.preferred.preferred", labelChange );
        checkOutFieldsPanel.add( "1.2.center.top.preferred.preferred", chgIdField );
        checkOutFieldsPanel.add( "2.1.right.top.preferred.preferred", labelComments );
        checkOutFieldsPanel.add( "2.2.right.top.preferred.preferred", commentsScrollPane );

        checkOutPanel.add( "top.bind", checkOutFieldsPanel );
        checkOutPanel.setBorder( BorderFactory.createTitledBorder(appReg.getString("exportRootsCheckOut.TITLE")));
        
        // Holds the schedule button, the scheduled time label and the archive checkbox.
        batchButtonPanel = new JPanel(new PropertyLayout(5,15,10,20,5,5));
        batchButtonPanel.setPreferredSize(new Dimension(250,110));

        archiveButton = new JCheckBox( appReg.getString( "archive.LABEL" ) );
        
        JButton batchButton = new JButton();
        Registry subscribeReg = Registry.getRegistry( "com.velnerix.iman.commands.subscribe.subscribe" );
        
        batchButton.setIcon( subscribeReg.getImageIcon( "executeTime.ICON" ) );
        batchButton.setToolTipText(batchTip);
        batchButton.setMargin(new Insets(3,3,3,3));
        batchButton.addActionListener( new ActionListener()                                  
        {                                                                            
            public void actionPerformed( ActionEvent e )                         
            {                                                                        
            	// Cleared before the scheduling dialog opens, so a cancelled dialog reverts to
            	// interactive mode. Values from an earlier success stay in the fields, but
            	// okToBatchExport reports false.
            	batchExportFlag = false;
            	batchProcessDialog = new BOMAIEBatchProcessDialog(myParent, session);
            	if (batchProcessDialog.succeeded())
				{
            		batchExportFlag = true;
            		batchDate = batchProcessDialog.getDate();
            		batchTime = batchProcessDialog.getTime();
            		emailNotify = batchProcessDialog.emailNotificationRequested();
            		batchServer = batchProcessDialog.getServer();
            		batchUser = batchProcessDialog.getUser();
					batchPassword = batchProcessDialog.getPassword();
            		
            		// Shows the scheduled moment as the date and time joined by one space.
            		timeLabel.setText(batchProcessDialog.getDate() + " " + 
            				batchProcessDialog.getTime());
				}
            	else
				{
            		timeLabel.setText(interactiveLabel);
				}
            }
		});
        
        // Created after the listener above is registered but before any click can happen, so the
        // listener always finds the label.
        timeLabel = new JLabel(interactiveLabel);
        
        batchButtonPanel.add( "1.1.left.center", batchButton );
        batchButtonPanel.add( "1.2.left.center", timeLabel );
        batchButtonPanel.add( "2.1.left.center", new JLabel("") );
        batchButtonPanel.add( "2.2.left.center", archiveButton );
        
        JPanel batchPanel = new JPanel(new PropertyLayout(25,1,2,2,1,1));
        // Checkout fields go to column 1 and the batch controls to column 2 by their constraints,
        // not by insertion order.
        batchPanel.add("1.2.left.center",batchButtonPanel);
        batchPanel.add("1.1.left.center",checkOutPanel);
        
        mainPanel.add( "top.bind.left", 
                new JLabel( " ", appReg.getImageIcon( "openConnection.ICON" ), JLabel.LEFT ) );
        mainPanel.add( "top.bind", new Separator() );
        mainPanel.add( "top.bind.center", connectionPanel);
        mainPanel.add( "top.bind.center", datasetTypePanel);
        mainPanel.add( "top.bind.center", batchPanel);                  
        mainPanel.add( "top.bind", new Separator() );
        // The only unbound component, so extra vertical space goes to the node selector.
        mainPanel.add( "unbound.nobind.center", selectionPanel );
        mainPanel.add( "bottom.bind.center.top", addActionButtons() );

        addMenuHandlers();
        
        // Applied before the constructor's pack, so the selector's 600 by 400 preferred size
        // shapes the packed dialog.
        mySelector.setPreferredSize(new Dimension(600,400));

     }    

    /**
     *  Build the popup menu with the branch selection menu items.
     */
    private JPopupMenu buildPopupMenu()
    {
        // The items are kept in fields because addMenuHandlers attaches their listeners later.
        myPopupMenu = new JPopupMenu();
    
        branchCkoItem = new JMenuItem(appReg.getString("branchCO.TEXT"));       
        branchExportItem = new JMenuItem(appReg.getString("branchExport.TEXT"));           
        myPopupMenu.add(branchCkoItem);
        myPopupMenu.add(branchExportItem);
        return myPopupMenu;
    }

    /**
     *  Add menu item listeners.
     */
    private void addMenuHandlers()
    {

        branchCkoItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Branch checkout and branch export are handled entirely by the selector on its
            	// current selection.
            	mySelector.checkoutBranchSelections();
            }
        });

        branchExportItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	mySelector.exportBranchSelections();
            }
        });
    }
    
  //--------------------------------------------------------------------------------
  /**
   * Displays the checkout history section of the dialog.
   * @return The panel created of type JPanel.
   */
  protected JPanel addHistoryComponents()
  {
      // Builds a separate history panel and reassigns commentsArea and chgIdField to plain fields
      // without FilterDocuments. After a call, getChangeId and getChangeReason read these new
      // fields.
      JPanel historyPanel = new JPanel( new VerticalLayout() );
      
      JLabel labelChange = new JLabel( appReg.getString( "exportRootsChange.TEXT" ) );
      JLabel labelComments = new JLabel( appReg.getString( "exportRootsCommentsField.TEXT" ) );
      
      commentsArea = new JTextArea( 3, 30 );
      commentsArea.setLineWrap( true );
      commentsArea.setWrapStyleWord( true );
      JScrollPane scrollPane = new JScrollPane();
      scrollPane.getViewport().add( commentsArea );

      chgIdField = new JTextField( 10 );
      
      JPanel fieldsPanel = new JPanel( new PropertyLayout() );
      fieldsPanel.add( "1.1.right.top.preferred.preferred", labelChange );
      fieldsPanel.add( "1.2.center.top.preferred.preferred", chgIdField );
      fieldsPanel.add( "2.1.right.top.preferred.preferred", labelComments );
      fieldsPanel.add( "2.2.right.top.preferred.preferred", scrollPane );
      
      historyPanel.add( "top.bind", fieldsPanel );
      historyPanel.setBorder( BorderFactory.createTitledBorder(appReg.getString("checkoutHistory.TITLE")));
      
      return historyPanel;
  }
  
    private JPanel addActionButtons(){

        // Stays disabled until updateExportDialog runs after a successful export initialization.
        okButton = new JButton( appReg.getString( "ok" ) );
        okButton.setMnemonic( appReg.getString( "ok.MNEMONIC" ).charAt( 0 ) );
        okButton.setEnabled( false );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Pending selector edits are finished before the dialog is disposed. Cancel does
                // the same with the flag false.
                isExported = true;
                mySelector.finishAllEdits();
                disposeDialog();
            }
      });

        JButton cancelButton = new JButton( appReg.getString( "cancel" ) );
        cancelButton.setMnemonic( appReg.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                isExported = false;
                mySelector.finishAllEdits();
                disposeDialog();
            }
        });
        

        JPanel actionPanel = new JPanel( new ButtonLayout() );
        actionPanel.add( okButton );
        actionPanel.add( cancelButton );

        return actionPanel;
    }

  /**
     * @return String[]
     */
    public String[] getAllAIESuppDatasets()
    {
	   // Collects the dataset_type_name of every registered AppDataModelDefinition. It returns
	   // null when none exist or on error, and it keeps the previous array if a later call finds
	   // none.
	   IMANComponentAppDataModelDefinition[] comps = null;
        try
		{
        	IMANComponentAppDataModelDefinitionType 
        	type = (IMANComponentAppDataModelDefinitionType)
        	    session.getTypeComponent( "AppDataModelDefinition" );
            comps = type.askRegisteredDatasettypes();
            
            if ( comps.length > 0 ){
                AIEDatasetTypes = new String[ comps.length ];
	
                for ( int i = 0; i < comps.length; ++i )
                {   	
                    AIEDatasetTypes[ i ] = comps[ i ].getStringProperty( "dataset_type_name" );
                }	    
            }
		}
		catch( IMANException e )
		{
			MessageBox.post( e );
	    }	
		return AIEDatasetTypes;
    }
    
    /**
     * Fills the parallel arrays of connection components and their directories. An empty result
     * leaves userPersistentConns null, and an exception is reported and leaves it unchanged.
     */
    private void getAllPersistentConn(){
    	
    	try{
    		connectionComponents = IMANComponentConnection.getAllUserConnections(session,"AIEPersistentConnection");
    		
    		if ( connectionComponents.length > 0 ){
	        	userPersistentConns = new String[ connectionComponents.length ];
	        
		        for ( int i = 0; i < connectionComponents.length; ++i
		        ){
		
		        	userPersistentConns[i] = connectionComponents[i].getConnectionDir();
		        }
    		}    		
    	}
    	catch (IMANException e){
	        MessageBox.post(e);
    	}
    }

    /**
     * Reads the AIE_export_dir preference. A lookup exception is swallowed and leaves the value
     * blank, and a blank value falls back to the registry's IMANExportDir. The local variable
     * shadows the field.
     */
    public String getAIEConnectionRootDir(){
    	
        String rootDir = "";
        try
	    {
        	rootDir = session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "AIE_export_dir" );
	    }
        catch (IMANException e)
		{
       	}
        if (rootDir.equals("")) 
        	rootDir = appReg.getString("IMANExportDir");
        
        return rootDir;
    }
    
    /**
     * Returns the cached connection if one exists. Otherwise it creates one in new-connection mode
     * or maps the combo index, e.g. index 1 gives connectionComponents[1], whose directory is
     * userPersistentConns[1]. It does not store the result; the caller does.
     */
    public IMANComponentConnection getSelectedConnection()
    {    	
       	if ( selectedConnection != null )
    	    return selectedConnection;
       	
       	IMANComponentConnection newConnection = null;
       	
    	if (newConnectionDirFlag.isSelected())
    	{
    		newConnectionName = newConnectionField.getText();
    		
    		// An empty name posts an error, resets the dataset combo to blank and yields null.
    		if (newConnectionName == null || newConnectionName.length() == 0)
			{
				MessageBox.post(myParent, appReg.getString("newConnectionName.ERROR"), 
						"Error", MessageBox.ERROR);
				datasetTypeCombo.setSelectedItem("");
				return null;
			}
			else
			{
				try
		    	{
		    		IMANComponentAIEPersistentConnectionType type = 
					            (IMANComponentAIEPersistentConnectionType)session.getTypeComponent("AIEPersistentConnection");
					// The new connection is created from the typed name, an empty second argument
					// and the chosen root directory. A failure resets the combo and yields null.
					newConnection = (IMANComponentConnection)type.create(newConnectionName, 
					            "", rootDirField.getText());
		    	}
		    	catch (IMANException e)
				{
			        MessageBox.post(myParent, e);
			        datasetTypeCombo.setSelectedItem("");
	        		return null;
				}
	    	}
    	}
    	else
    	{
    		if (inputField1.getSelectedIndex() < 0)
    		{
    			datasetTypeCombo.setSelectedItem("");
    			return null;
    		}
    		newConnection = connectionComponents[inputField1.getSelectedIndex()]; 
    	}
    	
    	return newConnection;
    }
    
    /**
     * Called once an export is initialized: the connection can no longer change, and OK becomes
     * available.
     */
    public void updateExportDialog()
    {    
		newConnectionDirFlag.setEnabled(false);
    	newConnectionField.setEditable(false);
    	inputField1.setEnabled(false);
    	dirButton.setEnabled(false);
    	okButton.setEnabled(true);
    }
    
    /**
     * True switches to new-connection mode and prefills the default root directory. False restores
     * the existing-connection combo and clears the name and directory fields.
     */
    public void updateSelectionFields(boolean newConnectionFlag){
    	
    	if (newConnectionFlag == true)
		{
    		inputField1.setEditable(false);
    		inputField1.setEnabled(false);
    		newConnectionField.setEditable(true);
    	    dirButton.setEnabled(true);
    	    rootDirField.setText(rootDir);
		}
    	else
		{
    		inputField1.setEditable(true);
    		inputField1.setEnabled(true);
    		dirButton.setEnabled(false);
	        newConnectionField.setEditable(false);
	        newConnectionField.setText("");
	        rootDirField.setText("");
		}
    }
    
    /**
     * The batch getters return values captured from the last successful scheduling dialog. Before
     * any scheduling they return null or false.
     */
    public boolean okToBatchExport(){
    	return(batchExportFlag);
    }
    
    public String getbatchDate(){
    	return(batchDate);
    }

    public String getbatchTime(){
    	return(batchTime);
    }
    
    public boolean okToemailNotify(){
    	return(emailNotify);
    }
    
    public String getbatchServer(){
    	return(batchServer);
    }
    
    public String getbatchUser(){
    	return(batchUser);
    }
    
    public String getbatchPassword(){
    	return(batchPassword);
    }

    /**
     * Reads the checkbox live, so it reflects its state whenever it is called.
     */
    public boolean isAchiveRequested(){
    	return(archiveButton.isSelected());
    }

    /**
     * Sets the field instead of returning it, and it always chooses ADD.
     */
    public void getExportRule(){

    	exportRule = ADD;
    }
	/**
	 *  return a boolean isExported flag.
	 */    
	public boolean wasExported(){
	    return( isExported );
	}
	
	public boolean wasCanceled(){
	    // Any close other than OK, including Cancel, counts as cancelled.
	    return( !isExported );
	}

	/**
	 *  return a string of the checkout Id.
	 */
	public String getChangeId(){
	    // Reads whichever change-id field is current, which addHistoryComponents may have
	    // replaced.
	    return( chgIdField.getText() );
	}

	/**
	 *  return a string of the change reason.
	 */
	public String getChangeReason(){
	    return( commentsArea.getText() );
	}
}
