/*
 * Builds the dialog that creates an engineering change: a change-type list, id, revision, name,
 * process and description fields with one tab per form type, and a folder tree of objects to
 * attach. Each constructor calls initializeDialog, which builds the panels and, when the target is
 * an existing change, prefills the fields and the tree from that change's revision. A settled type
 * choice reloads the processes and creates fresh forms, which load into their tabs on first
 * selection. OK or Apply queues createEC; after validation, saveEC queues a CreateECOperation with
 * this dialog registered as its operation listener.
 */
package com.velnerix.iman.commands.create;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.commands.open.OpenCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.ICEffectivityPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.ecmanagement.ECMAffectedItems;
import com.velnerix.iman.effectivity.UnitDateRangePanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.form.LoadFormProgressPanel;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.BMFService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentChangeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentImanId;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.project.ProjectSelectionPanel;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * Implements the operation listener so it can be registered on the queued create operation, and
 * the clipboard owner interface so pasteInClipboard can pass the dialog as owner when it places
 * objects on the portal clipboard.
 */
public class CreateECDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, ClipboardOwner
{
    private Frame parent = null;
    private AIFDesktop desktop;
    private IMANSession session = null;
    private InterfaceAIFComponent target = null;
    private Registry appReg;
    /**
     * Set by safeToDispose; once it is true, both run methods stop packing and showing the dialog.
     */
    private boolean disposable;

    private javax.swing.JTextField nameText;
    private LOVUIComponent nameLOVUI; 
	private javax.swing.JTextField idText;
    private javax.swing.JTextField revIdText;
    protected ChangeTypesPanel ecTypesPanel;
    private javax.swing.JComboBox procBox;
    private javax.swing.JTextArea descText;
    private ECMAffectedItems assignAffDialog;
    private javax.swing.JPanel attrPanel;
    private JTabbedPane attrTabPane;
    private javax.swing.JPanel optAttrPanel;
    protected ECTree tree;
    private JTabbedPane mainTabPane;
    private JTabbedPane tabbedPane;
    private javax.swing.JPanel descPanel;
    private javax.swing.JPanel namePanel = null;
    /**
     * Holds one entry per created form, each a two-element Vector with the form type component at
     * index 0 and the created form at index 1; cancel, loadECForms, saveEC and validateFormProps
     * all read it in that shape.
     */
    private Vector forms;

    /* for saveas/reviseAs */
    private javax.swing.JComboBox basedOnRevID;
    private javax.swing.JCheckBox isProcToCreate;
    private javax.swing.JCheckBox openOnCreate;
    /**
     * When true the dialog gets the based-on panel, and saveEC passes the chosen base revision to
     * the create operation; it does not depend on nonBasedRev, which only controls prefilling.
     */
    protected boolean isBased = false;
    protected boolean bOpenOnCreate = false;
    private IMANComponentItem currentItem = null;
    private IMANComponentItemRevision currentRev = null;
    /**
     * Set by getBasedOnECType when the target is a change item or revision; while it is set,
     * populateFields prefills the fields and tree from it and createForm tries to copy its forms.
     */
    private IMANComponentItemRevision nonBasedRev = null;
    /**
     * Tells OK from Apply so that endOperation knows whether to close the dialog or reset it for
     * another change.
     */
    protected boolean okClicked = false;
    protected boolean error_occured = false;
    protected boolean openOnCreateFlag = true;
    /**
     * False only until the first type event of a prefilled dialog; while it is false, the type
     * listener keeps the prefilled id and revision instead of clearing them.
     */
    protected boolean typeChanged = false;
    protected javax.swing.JButton okButton;
    protected javax.swing.JButton applyButton;
    protected javax.swing.JButton cancelButton;
    /**
     * Maps revision id strings to the revisions of the target item; addBasedPanel fills it only
     * when the target is an item, and saveEC reads it back with the combo selection.
     */
    private Hashtable itemRevTable;
    private Object selectedRev = null;
    private String openOnCreatePref;
    protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    protected static final String OPENONCREATE_ON = "1";
    protected static final String OPENONCREATE_OFF = "0";
    protected String oldECType = null;
    private IMANTable ECMPropertyTable;

    /**
     * Reference to the dialog that saveEC hands to CreateECOperation.
     */
    private CreateECDialog thisclass;
    private javax.swing.JPanel projectPanel = null;
    private ProjectSelectionPanel projSelPanel = null;
    private boolean projPanelLoaded = false;
    public static final String COLUMN_SHOWN_KEY = "NavigatorColumnShown";
    public static final String COLUMN_SHOWN_WIDTH_KEY = "NavigatorColumnWidths";
    private JLabel tableLabelPart1;
    private JLabel tableLabelPart2;
    private IMANViewerPanel viewComp;
    private EventHandler eventHandler;
    /**
     * loadECForms keeps these three lists in step: index i of formScrollPanels and formComps
     * belongs to the form whose tab is at index i+1 of formTabPane, because the description tab
     * stays at index 0; loadedFormPanels gains an entry only once that form's UI has been loaded.
     */
    private Vector formScrollPanels = new Vector();
    private Vector loadedFormPanels = new Vector();
    private Vector formComps = new Vector();
    private iTabbedPane formTabPane;
	private IMANInformationCenter infoCenter;
	boolean isNameMandatory = true;
	boolean isDescMandatory = false;
    /**
     * Entries written as relation:type, read by readDeepCopyRules; null means no rule applies, so
     * every form and folder object of the based change is copied.
     */
    private String[] deepCopyRules = null;
    /**
     * Static, so it is filled once from the ECM_pseudofolder_names preference and shared by every
     * dialog; it maps a pseudo folder name to its relation name.
     */
    private static Hashtable relationsTable = null;
    /**
     * Static cache of the change revision type, used to turn relation names into display names.
     */
    private static IMANComponentItemRevisionType irType = null;
    /**
     * Zero for plain creation, or EC_REVISE or EC_SAVEAS from the four-argument constructor; it
     * chooses the title, the status message and which fields populateFields keeps.
     */
    private int opType = 0;
    public static final int EC_REVISE = 1;
    public static final int EC_SAVEAS = 2;

    private JButton assignRevButton = null;
    private JButton assignButton = null;
    private boolean modifyIDFlag = true;
    /**
     * Quiet period in milliseconds that the type selection must stay unchanged before
     * ChangeTypesPanel notifies its listeners.
     */
    protected static long selectionDelay = 400L;
    private ICEffectivityPanel effectivityPanel = null;
    private IntentListPanel intentList = null;
    private AbstractAIFUIApplication theApp = null;
    /**
     * Id whose intents were loaded last; updateIntents skips reloading while the id field still
     * matches it.
     */
    private String loadedIntentsForItemId;

    /**
     * Creates the Engineering Change dialog for the given target.
     */
    public CreateECDialog( Frame parent, InterfaceAIFComponent target, boolean isBased )
    {
        // The dialog is built modal and switched to non-modal before run(true), so setVisible
        // returns at once and the status reset and the failure check below run while the dialog is
        // showing.
        super( parent, true );
        this.parent = parent;		
        this.target = target;
        this.isBased = isBased;

        forms = new Vector();

        // The session is taken from the target, so this constructor needs a non-null target.
        session = ( IMANSession ) ( this.target.getSession() );

        if( parent instanceof AIFDesktop )
        {
            desktop = ( AIFDesktop ) parent;
            desktop.setBusy();
        }

        appReg = Registry.getRegistry( this );

        if( isBased )
        {
            session.setStatus( appReg.getString("dialogOpenSaveAs.MSG") );
        }

        // initializeDialog returns false only when the attribute panel cannot be built; the result
        // is acted on only after run, when the dialog is disposed.
        boolean successful = initializeDialog();

        setModal( false );
        disposable = false;
        run( true );

        thisclass = this;
        session.setReadyStatus();

        if( !successful )
            this.disposeDialog();
    }
    
    /**
     * Creates the Engineering Change dialog for the given operation type (EC_REVISE or EC_SAVEAS).
     */
    public CreateECDialog( Frame parent, InterfaceAIFComponent target, boolean isBased, int opType )
    {
        // Follows the same sequence as the three-argument constructor, except that opType is
        // stored before initializeDialog so the title and the revise handling see it.
        super( parent, true );
        this.parent = parent;		
        this.target = target;
        this.isBased = isBased;

        forms = new Vector();

        this.opType = opType;
        session = ( IMANSession ) ( this.target.getSession() );

        if( parent instanceof AIFDesktop )
        {
            desktop = ( AIFDesktop ) parent;
            desktop.setBusy();
        }
        appReg = Registry.getRegistry( this );
        if( isBased )
        {
        	// EC_REVISE shows the revise status message and EC_SAVEAS the save-as one; any other
        	// value leaves the status unchanged.
        	if ( opType == EC_REVISE )
        	{
        		session.setStatus( appReg.getString("dialogOpenRevise.MSG") );
        	} else if ( opType == EC_SAVEAS )
        	{
        		session.setStatus( appReg.getString("dialogOpenSaveAs.MSG") );
        	}
            
        }

        boolean successful = initializeDialog();

        setModal( false );
        disposable = false;
        run( true );

        thisclass = this;
        session.setReadyStatus();

        if( !successful )
            this.disposeDialog();
    }

    /**
     * Creates the Engineering Change dialog without a parent frame.
     */
    public CreateECDialog( InterfaceAIFComponent target, boolean isBased )
    {
        // With no parent frame, the desktop is taken from the session's current operation.
        super( true );
        this.parent = null;
        this.target = target;
        this.isBased = isBased;

        session = ( IMANSession ) ( this.target.getSession() );
        desktop = session.getCurrentOperation().getCurrentDesktop();

        forms = new Vector();

        boolean successful = initializeDialog();

        setModal( false );
        run( true );

        thisclass = this;
        session.setReadyStatus();

        if( !successful )
        	this.disposeDialog();
    }

    /**
     * Creates the Engineering Change dialog for the given session.
     */
    public CreateECDialog( Frame parent, IMANSession session, boolean isBased )
    {
        // No target is given, so getBasedOnECType finds nothing to base on and the dialog starts
        // empty.
        super( parent, true );
        this.parent = parent;
        this.isBased = isBased;

        if( parent instanceof AIFDesktop )
        {
            desktop = ( AIFDesktop ) parent;
            desktop.setBusy();
        }

        forms = new Vector();
        this.session = session;

        boolean successful = initializeDialog();
        setModal( false );
        disposable = false;
        run( true );

        thisclass = this;
        this.session.setReadyStatus();

        if( !successful )
            this.disposeDialog();
    }

    /**
     * Listener callback for the start of an operation: disables all three buttons so a second
     * create cannot start, and writes the open-after-create choice back to the preference if it
     * changed.
     */
    public void startOperation( String commandName )
    {
        okButton.setEnabled( false );
        applyButton.setEnabled( false );
        cancelButton.setEnabled( false );
        setOpenOnCreatePreference();
        validate();
    }

    public void setErrorOccured( boolean err )
    {
        error_occured = err;
    }

    /**
     * Listener callback for the end of an operation. It clears the id and revision, refreshes the
     * target's item, then closes the dialog (OK without error), leaves it open (OK with error), or
     * prepares it for another change (Apply).
     */
    public void endOperation()
    {
        cancelButton.setEnabled( true );

        idText.setText( "" );
        revIdText.setText( "" );
        // Runs after the clearing, so OK and Apply are disabled again and both assign buttons are
        // enabled.
        validateEntries();
        validate();
        refreshTarget();

        // If OK clicked and no error occurred, close.
        //
        if( okClicked && !error_occured )
        {
            disposeDialog();
        }

        // If OK clicked and error occurred, don't close.
        //
        else if( okClicked && error_occured )
        {
            // Reset flag to false.
            //
            error_occured = false;
        }

        // Apply: keep the dialog open for the next object.
        //
        else
        {
            if( !error_occured )
            {
                // start with fresh forms for the next object
                forms.removeAllElements();
                formComps.removeAllElements();
                formScrollPanels.removeAllElements();
                loadedFormPanels.removeAllElements();
                loadECForms(true);
            }
            
            assignButton.setEnabled(true);
            assignRevButton.setEnabled(true);

            // Reset flag to false.
            //
            error_occured = false;
        }
    }

    /** Creates the tool bar above the folder tree. */
    private javax.swing.JPanel createToolBar()
    {
        // Each button works on the folder tree through the portal clipboard: cut and copy put the
        // selected object there, paste adds the clipboard objects to the tree, clear empties the
        // selected node, and new item creates items and pastes them in.
        javax.swing.JPanel p = new javax.swing.JPanel( new HorizontalLayout( 5, 2, 2, 2, 2 ) );

        ImageIcon cutIcon = appReg.getImageIcon( "cutAction.ICON" );
        ImageIcon copyIcon = appReg.getImageIcon( "copyAction.ICON" );
        ImageIcon pasteIcon = appReg.getImageIcon( "pasteAction.ICON" );
        ImageIcon clearIcon = appReg.getImageIcon( "clearAction.ICON" ); // Clear all
        ImageIcon newItemIcon = appReg.getImageIcon( "newItemAction.ICON" ); 
        
        String cutTip = appReg.getString( "cutAction.TIP" );
        String copyTip = appReg.getString( "copyAction.TIP" );
        String pasteTip = appReg.getString( "pasteAction.TIP" );
        String clearTip = appReg.getString( "clearAction.TIP" ); // Clear all
        String newItemTip = appReg.getString( "newItemAction.TIP" );

        JButton cutButton = new JButton( cutIcon );
        cutButton.setToolTipText( cutTip );
        cutButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        cutButton.setPreferredSize( new java.awt.Dimension( 25, 25 ) );
        cutButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                cutData(); // Cut
            }
        } );

        JButton copyButton = new JButton( copyIcon );
        copyButton.setToolTipText( copyTip );
        copyButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        copyButton.setPreferredSize( new java.awt.Dimension( 25, 25 ) );
        copyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                copyData(); // Copy
            }
        } );

        JButton pasteButton = new JButton( pasteIcon );
        pasteButton.setToolTipText( pasteTip );
        pasteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        pasteButton.setPreferredSize( new java.awt.Dimension( 25, 25 ) );
        pasteButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                pasteData(); // Paste
            }
        } );

        JButton clearButton = new JButton( clearIcon );
        clearButton.setToolTipText( clearTip );
        clearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        clearButton.setPreferredSize( new java.awt.Dimension( 25, 25 ) );
        clearButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                clearAllNodes(); // Clear all
            }
        } ); 

        JButton newItemButton = new JButton( newItemIcon );
        newItemButton.setToolTipText( newItemTip );
        newItemButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        newItemButton.setPreferredSize( new java.awt.Dimension( 25, 25 ) );
        newItemButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                createNewItem(); // create new item in New Stuff
            }
        } );
        
        p.add( "left.nobind", cutButton );
        p.add( "left.nobind", copyButton );
        p.add( "left.nobind", pasteButton );
        p.add( "left.nobind", clearButton );
        p.add( "left.nobind", newItemButton );

        return p;
    }

    /**
     * Creates the split pane with the folder tree and the property, viewer and referencer tabs.
     * 
     * @return
     */
    private SplitPane createECTreePanel()
    {
        // The left side holds the toolbar, the folder tree and an information center; the right
        // side holds three tabs at fixed indexes (properties 0, viewer 1, referencers 2), which
        // the two change listeners rely on.
        javax.swing.JPanel leftPanel = new javax.swing.JPanel( new BorderLayout() );
        javax.swing.JPanel toolBarPanel = createToolBar();

        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                // Index 2 is the referencers tab; the affected-items panel is pointed at the
                // selected tree object only when that tab becomes visible.
                if( ( tabbedPane.getSelectedIndex() == 2 )
                        && ( tree.getSelectedComponent() != null ) )
                {
                	assignAffDialog.setTree( null, tree.getSelectedComponent() );
                }
            }

        } );

        // The tree must already exist here; initializeDialog creates it before calling this
        // method.
        JScrollPane scrollPane2 = new JScrollPane( tree );
        scrollPane2.setMinimumSize( new java.awt.Dimension( 0, 0 ) );
        
        // Needs a desktop; EventHandler.mousePressed feeds it the clicked object.
        infoCenter = new IMANInformationCenter( desktop.getCurrentApplication() );

        leftPanel.add( BorderLayout.NORTH, toolBarPanel );
        leftPanel.add( BorderLayout.CENTER, scrollPane2 );
        leftPanel.add( BorderLayout.SOUTH, infoCenter );
        leftPanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        
        leftPanel.setPreferredSize(new Dimension(300,300));
        
        // A single handler serves both the tree and the property table, for selection and for
        // mouse events.
        eventHandler = new EventHandler();

        // add tree with selection listener.
        //
        tree.addTreeSelectionListener(eventHandler);
        tree.addMouseListener(eventHandler);

        SplitPane splitTreeTab = new SplitPane(0);
        splitTreeTab.setDividerLocation(0.2);
        splitTreeTab.setLeftComponent(leftPanel);
        
        javax.swing.JPanel upperRight = new javax.swing.JPanel(new HorizontalLayout(15,5,2,2,2));
        
        upperRight.setBorder(BorderFactory.createLoweredBevelBorder());
        
        // Initialize with the default no selection.
        
        tableLabelPart1 = new JLabel(appReg.getString("tableLabelOneSelection"));
        tableLabelPart2 = new JLabel();
        
        upperRight.add("left",tableLabelPart1);
        upperRight.add("left",tableLabelPart2);
        
        // Create the panels for the right side.
        viewComp = new IMANViewerPanel((AbstractIMANApplication)desktop.getCurrentApplication());
        
        ECMPropertyTable = new IMANTable(session, COLUMN_SHOWN_KEY, COLUMN_SHOWN_WIDTH_KEY);
        // Registering the table with the session lets it receive component events.
        if (session != null)
        {
            session.addAIFComponentEventListener(ECMPropertyTable);
        }
        // setup listeners on the table
        ECMPropertyTable.getSelectionModel().addListSelectionListener(eventHandler);
        ECMPropertyTable.addMouseListener(eventHandler);

		// The property table is embedded through its threshold manager panel, with the selection
		// label row placed on top.
		JPanel propTable = ECMPropertyTable.getThreshHoldManagerPanel();
		propTable.add("North", upperRight);
		tabbedPane.addTab(appReg.getString("propertiesTab"),
						appReg.getImageIcon("propertiesTab.ICON"),
						propTable,
						appReg.getString("propertiesTab.TIP"));
        
        tabbedPane.addTab(appReg.getString("browseTab"),appReg.getImageIcon("browseTab.ICON"),
                viewComp,appReg.getString("browseTab.TIP"));
        
        assignAffDialog = new ECMAffectedItems ( null, session);
        tabbedPane.addTab(appReg.getString("referencersTab"), appReg.getImageIcon("referencersTab.ICON"), assignAffDialog, appReg.getString("referencersTab.TIP"));
        
        tabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                javax.swing.JTabbedPane srcTP = (javax.swing.JTabbedPane) e.getSource();
                // Index 1 is the viewer tab; each time it is selected the viewer is made visible
                // and given a native peer.
                if (srcTP.getSelectedIndex() ==1)
                {
                    viewComp.setVisible(true);
                    viewComp.addNotify();
                }
            }
        });
        
        splitTreeTab.setRightComponent(tabbedPane);
        splitTreeTab.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        
        return splitTreeTab;
    }

    /**
     * Creates the change types panel.
     * @param selectedType type to select initially, may be null
     */
    private void createECTypesPanel(final String selectedType)
    {
        ecTypesPanel = new ChangeTypesPanel(session, "ChangeTypeData", selectedType);
        // Listeners added here go into ChangeTypesPanel's own list, which is notified only after
        // the selection has stayed still for selectionDelay ms, so this reload runs once per
        // settled type choice.
        ecTypesPanel.addActionListener(
                new ActionListener()
                {
                    // user selected a different type
        					public void actionPerformed(ActionEvent e)
        					{
                                // The new type brings its own process list and form types;
                                // loadECForms(true) also queues deletion of the forms made for the
                                // previous type.
                                loadProcesses();
        						loadECForms(true);
        						// On the first event of a prefilled dialog typeChanged is still
        						// false, so the id and revision taken from the based change
        						// survive; every later type change clears them, and also clears
        						// the name when the name is optional.
        						if(typeChanged)
        						{
        							idText.setText("");
                    				revIdText.setText("");
                    				if(!isNameMandatory)
                    				{
                    					if(namePanel.getComponent(0) instanceof LOVUIComponent)
                    					{
                    						nameLOVUI.setText("");
                                        }
                    				   else
                    				   {
                    					   nameText.setText("");  
                    				   }	
                    				}	
                    			}	
        						// From here on, every type change clears the fields.
        						typeChanged = true;
        						validateEntries();
        					}
        } );
    }

    /**
     * Creates the tabs with the id, revision, name and process attributes.
     */
    private JTabbedPane createECAttrPanel()
    {
        // Builds two tabs: the base tab with id, revision, open-on-create and, when the name is
        // mandatory, the name; and the more tab with the process choice and, when the name is
        // optional, the name. The site preferences below decide that placement, so they are read
        // before any layout.
        javax.swing.JPanel basePanel = new javax.swing.JPanel( new HorizontalLayout() );

        // Id field painted with the required marker; each key release reruns validateEntries so OK
        // and Apply follow the field contents.
        idText = new JTextField( new FilterDocument( 32 ), "", 10 )
        {
            public void paint( Graphics g )
            {
                super.paint( g );
                Painter.paintIsRequired( this, g );
            }
        };
        idText.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                validateEntries();
            }
        } );
        assignButton = new JButton( appReg.getString( "assignId" ) );
        assignButton.setPreferredSize( new Dimension( 85, 25 ) );

        revIdText = new JTextField( new FilterDocument( 32 ), "", 5 )
        {
            public void paint( Graphics g )
            {
                super.paint( g );
                Painter.paintIsRequired( this, g );
            }
        };
        revIdText.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                validateEntries();
            }
        } );
        assignRevButton = new JButton( appReg.getString( "assignRevId" ) );
        assignRevButton.setPreferredSize( new Dimension( 85, 25 ) );

        assignButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                assignECID();
            }
        } );
        assignRevButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                assignECRevID();
            }
        } );

        javax.swing.JPanel leftPanel = new javax.swing.JPanel( new PropertyLayout() );
        javax.swing.JPanel rightPanel = new javax.swing.JPanel( new PropertyLayout() );
        leftPanel.add( "1.1.left.center", new JLabel( appReg.getString( "ecid" ) ) );

        javax.swing.JPanel idPanel = new javax.swing.JPanel( new HorizontalLayout() );
        idPanel.add( "left.unbound", idText );
        idPanel.add( "left.unbound", assignButton );
        leftPanel.add( "1.2.left.center", idPanel );

        javax.swing.JPanel revIdPanel = new javax.swing.JPanel( new HorizontalLayout() );
        revIdPanel.add( "left.unbound", revIdText );
        revIdPanel.add( "left.unbound", assignRevButton );

        openOnCreate = new JCheckBox( appReg.getString( "openOnCreate" ) );
        // Runs after the checkbox is created because it sets the checkbox from the stored
        // preference.
        getOpenOnCreate();
        openOnCreate.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                bOpenOnCreate = openOnCreate.isSelected();
            }
        } );

        try
        {
            IMANPreferenceService prefService = session.getPreferenceService();
            String nameMandatory = prefService.getString( IMANPreferenceService.IMAN_preference_site, "ECM_change_name_is_mandatory" );
            // The name stays mandatory unless the site preference is FALSE in any letter case; a
            // missing preference keeps the default.
            if( nameMandatory != null && nameMandatory.compareToIgnoreCase( "FALSE" ) == 0 )
            {
                isNameMandatory = false;
            }
            String idModifiable = prefService.getString( IMANPreferenceService.IMAN_preference_site, "ECM_change_id_modifiable" );
            // Likewise, the ids stay editable unless this preference is FALSE; when it is,
            // assignECID and assignECRevID make the fields read-only after filling them.
            if( idModifiable != null && idModifiable.compareToIgnoreCase( "FALSE" ) == 0 )
            {
                modifyIDFlag = false;
            }
            // The description is mandatory if the change revision type requires object_desc, or,
            // except when revising, if the change item type requires it.
            isDescMandatory = ( ( IMANComponentItemRevisionType ) session.getTypeComponent( "EngChange Revision" ) )
                    .getPropertyDescriptor( "object_desc" ).isRequired();
            if( !isDescMandatory && opType != EC_REVISE )
            {
                isDescMandatory = ( ( IMANComponentItemType ) session.getTypeComponent( "EngChange" ) )
                        .getPropertyDescriptor( "object_desc" ).isRequired();
            }
        }
        catch( Exception e )
        {
            // Any failure above falls back to a mandatory name and an optional description.
            isNameMandatory = true;
            isDescMandatory = false;
            e.printStackTrace();
        }

        nameText = new JTextField( new FilterDocument( 32 ), "", 15 )
        {
            public void paint( Graphics g )
            {
                super.paint( g );
                // The required marker is painted only when the name is mandatory.
                if( isNameMandatory )
                {
                    Painter.paintIsRequired( this, g );
                }
            }
        };
        nameText.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                validateEntries();
            }
        } );

        namePanel = new javax.swing.JPanel( new HorizontalLayout() );
        try
        {
            // use a list of values for the name if one is defined
            IMANComponentListOfValues lov = ( ( IMANComponentItemType ) session.getTypeComponent( "EngChange" ) )
                    .getPropertyDescriptor( "object_name" ).getLOV();
            // When object_name of the change item type has a list of values, an LOV component
            // replaces the text field; other methods find out which one is in use by checking
            // namePanel's first component.
            if( lov != null )
            {
                nameLOVUI = new LOVUIComponent( lov, "", -1, isNameMandatory );
                nameLOVUI.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent evt )
                    {
                        validateEntries();
                    }
                } );
                namePanel.removeAll();
                namePanel.add( "left.bind.left.center", nameLOVUI );
            }
            else
            {
                namePanel.removeAll();
                namePanel.add( "left.bind.left.center", nameText );
            }
            namePanel.revalidate();
            namePanel.repaint();
        }
        catch( IMANException ie )
        {
            // Without the type information, the plain text field is used.
            namePanel.removeAll();
            namePanel.add( "left.bind.left.center", nameText );
        }

        // The layout depends on isNameMandatory; the name panel is placed either here or on the
        // more tab below, never in both.
        if( isNameMandatory )
        {
            rightPanel.add( "1.1.right.center", new JLabel( appReg.getString( "ecrevid" ) ) );
            rightPanel.add( "1.2", revIdPanel );
            rightPanel.add( "2.1.right.center", new JLabel( "   " ) );
            rightPanel.add( "2.2.right.center", openOnCreate );
            leftPanel.add( "2.1.right.center", new JLabel( appReg.getString( "ecname" ) ) );
            leftPanel.add( "2.2.left.nobind", namePanel );
            basePanel.add( "left.bind", leftPanel );
            basePanel.add( "right.unbound", rightPanel );
        }
        else
        {
            leftPanel.add( "2.1.right.center", new JLabel( appReg.getString( "ecrevid" ) ) );
            leftPanel.add( "2.2", revIdPanel );
            javax.swing.JPanel openPanel = new javax.swing.JPanel( new HorizontalLayout() );
            openPanel.add( "right.bind", openOnCreate );
            basePanel.add( "left.bind", leftPanel );
            basePanel.add( "right.bind", openPanel );
        }
        basePanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );

        optAttrPanel = new javax.swing.JPanel( new PropertyLayout() );
        procBox = new JComboBox();
        procBox.setPreferredSize( new Dimension( 250, 25 ) );
        // The process combo and its checkbox start enabled and ticked only when the registry entry
        // checkStatus is TRUE.
        procBox.setEnabled( "TRUE".equals( appReg.getString( "checkStatus" ) ) );
        // loadProcesses reads the selected type from ecTypesPanel, so createECTypesPanel must run
        // before this method.
        loadProcesses();

        isProcToCreate = new JCheckBox( "", "TRUE".equals( appReg.getString( "checkStatus" ) ) );
        isProcToCreate.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Keeps the process combo enabled exactly while the checkbox is ticked.
                if( !isProcCheckBoxSeleceted() )
                {
                    procBox.setEnabled( false );
                }
                else
                {
                    procBox.setEnabled( true );
                }
            }
        } );

        javax.swing.JPanel procPanel = new javax.swing.JPanel( new HorizontalLayout() );
        procPanel.add( "left.unbound", procBox );
        procPanel.add( "left.bind", isProcToCreate );
        procPanel.add( "left.unbound", isProcToCreate );

        if( !isNameMandatory )
        {
            optAttrPanel.add( "1.1.left.center", new JLabel( appReg.getString( "ecname" ) ) );
            optAttrPanel.add( "1.2.left.center", namePanel );
            optAttrPanel.add( "2.1.left.center", new JLabel( appReg.getString( "isProcToCreate" ) ) );
            optAttrPanel.add( "2.2.left.center", procPanel );
        }
        else
        {
            optAttrPanel.add( "1.1.left.center", new JLabel( appReg.getString( "isProcToCreate" ) ) );
            optAttrPanel.add( "1.2.left.center", procPanel );
        }

        attrTabPane = new JTabbedPane();
        attrTabPane.addTab( appReg.getString( "baseAttrTabLabel" ), null, basePanel );
        attrTabPane.addTab( appReg.getString( "moreAttrTabLabel" ), null, optAttrPanel );
        return attrTabPane;
    }

    /**
     * Creates the panel holding the description text.
     */
    private javax.swing.JPanel createDescPanel()
    {
        javax.swing.JPanel p = new javax.swing.JPanel( new BorderLayout() );
        p.add( "North", new JLabel( appReg.getString( "descriptionLabel" ) ) );

        // Every key release reruns validateEntries, which counts the description only when it is
        // mandatory.
        descText = new JTextArea( new FilterDocument( 240 ), "", 7, 30 );
        descText.addKeyListener( new KeyAdapter()
        {
            public void keyReleased( KeyEvent evt )
            {
                validateEntries();
            }
        } );
        JScrollPane scrollPane = new JScrollPane( descText );
        descText.setLineWrap( true );
        descText.setWrapStyleWord( true );

        p.add( "Center", scrollPane );
        p.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        return p;
    }

    /**
     * Creates the OK, Apply and Cancel buttons.
     */
    private javax.swing.JPanel createButtonPanel()
    {
        javax.swing.JPanel p = new javax.swing.JPanel( new FlowLayout() );

        okButton = new JButton( appReg.getString( "ok" ) );
        okButton.setEnabled( false );
        // The mnemonic is the first character of the registry value, so that value must not be
        // empty.
        okButton.setMnemonic( appReg.getString( "ok.MNEMONIC" ).charAt( 0 ) );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // OK and Apply both run createEC, and okClicked tells endOperation afterwards
                // whether to close or reset. All buttons are disabled first so a second request
                // cannot start while the work runs.
                okClicked = true;
                okButton.setEnabled( false );
                applyButton.setEnabled( false );
                cancelButton.setEnabled( false );
                createEC();
            }
        } );

        applyButton = new JButton( appReg.getString( "apply" ) );
        applyButton.setEnabled( false );
        applyButton.setMnemonic( appReg.getString( "apply.MNEMONIC" ).charAt( 0 ) );
        applyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                okClicked = false;
                okButton.setEnabled( false );
                applyButton.setEnabled( false );
                cancelButton.setEnabled( false );
                createEC();
            }
        } );

        cancelButton = new JButton( appReg.getString( "cancel" ) );
        cancelButton.setMnemonic( appReg.getString( "cancel.MNEMONIC" ).charAt( 0 ) );
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // delete the forms created for this dialog
                for( int i = 0; i < forms.size(); i++ )
                {
                    // Forms are created on the server as soon as a type is loaded, so cancelling
                    // queues a delete for each one before closing; the refresh then updates the
                    // target's item.
                    final IMANComponentForm form = ( IMANComponentForm ) ( ( Vector ) forms.elementAt( i ) ).elementAt( 1 );
                    if( form != null )
                    {
                        session.queueOperation( new AbstractAIFOperation()
                        {
                            public void executeOperation() throws Exception
                            {
                                form.delete();
                            }
                        } );
                    }
                }
                refreshTarget();
                disposeDialog();
            }
        } );

        p.add( okButton );
        p.add( applyButton );
        p.add( cancelButton );
        p.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
        return p;
    }

    /**
     * Creates the change attributes tab: types, attributes, forms and buttons.
     */
    private javax.swing.JPanel createECAttributesPanel()
    {
        // Assembles the first main tab: a title, the type list and attribute area in a split pane,
        // and the buttons. The type panel is created first, with the based change's type
        // preselected, because createECAttrPanel loads processes from it; getBasedOnECType also
        // sets nonBasedRev and the deep copy rules used later.
        BorderLayout layout = new BorderLayout();
        layout.setVgap( 12 );
        javax.swing.JPanel p = new javax.swing.JPanel( layout );

        formTabPane = new iTabbedPane()
        {
            // Selecting a form tab starts a lazy load of that form; loadFormOperation maps the tab
            // index to the form lists.
            public void tabSelected( Tab tab )
            {
                super.tabSelected( tab );
                int index = indexOfTab( tab );
                loadFormOperation( index );
            }
        };
        formTabPane.setPreferredSize( new Dimension( 180, 485 ) );

        descPanel = createDescPanel();

        javax.swing.JPanel titlePanel = new javax.swing.JPanel( new HorizontalLayout() );
        titlePanel.add( "left.bind", new JLabel( appReg.getImageIcon( "ecmItem.ICON" ) ) );
        titlePanel.add( "left.bind", new JLabel( appReg.getString( "label.TITLE" ) ) );
        titlePanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );

        createECTypesPanel( getBasedOnECType() );
        JTabbedPane attrPane = createECAttrPanel();

        javax.swing.JPanel rightPanel = new javax.swing.JPanel( new BorderLayout() );
        rightPanel.add( "North", attrPane );
        rightPanel.add( "Center", formTabPane );
        // The based-on panel is added only when isBased is set, and it needs the target to be an
        // item or an item revision.
        if( isBased )
        {
            rightPanel.add( "South", addBasedPanel() );
        }

        SplitPane splitPane = new SplitPane( 0 );
        splitPane.setDividerLocation( 0.12 );
        splitPane.setLeftComponent( ecTypesPanel );
        splitPane.setRightComponent( rightPanel );
        splitPane.setBorder( new BevelBorder( BevelBorder.LOWERED ) );

        javax.swing.JPanel buttonPanel = createButtonPanel();

        p.add( "North", titlePanel );
        p.add( "Center", splitPane );
        p.add( "South", buttonPanel );
        return p;
    }

    /**
     * Type list for change types of ChangeTypeData. Outside listeners are kept in actionListeners
     * and notified only after the selection has settled, through a Swing timer driven by an
     * internal listener registered on the superclass.
     */
    public class ChangeTypesPanel extends TypesPanel
    {
        private IMANComponent selectedComp = null;
        private IMANComponent[] ecComponents;   // no initializer: the loading the super constructor starts may have set it already
        String selectedType = null;
        /**
         * Non-null only while a settle wait is in progress; the internal listener creates it on
         * the first selection event, and the timer callback nulls it after firing.
         */
        protected Timer selectionListenerTimer = null;
        String previousSelectedType = null;
        /**
         * Time of the latest selection event; the timer compares it with the current time.
         */
        protected long treeSelectionEventTimeStamp = -1;

        /**
         * A list to add event listeners. The desired firing interval can be controlled by using the property of selection
         * delay.
         * 
         */
        protected ArrayList actionListeners = new ArrayList();
        /**
         * Snapshot of actionListeners taken just before each firing, so listeners added or removed
         * while firing do not affect that round.
         */
        protected ArrayList firingActionListener = null;

        protected ActionEvent event = null; // an event to be fired.

        public ChangeTypesPanel(IMANSession session, String typeName, String selectedType)
        {
            // The superclass is built first; the list panel is replaced and the selected component
            // resolved afterwards.
            super(session, typeName, selectedType);
            this.selectedType = selectedType;
            
            // override the TypelistPanel defined
            
            this.typeListPanel = new TypeListPanel(this)
                                    {
                                    	// Chooses which change types appear. It takes the latest
                                    	// used type from the cookie, then counted types in sorted
                                    	// order up to listSize entries in all; if the cookie
                                    	// yields none, it takes every type minus the excluded
                                    	// ones. The requested selectedType is then moved or
                                    	// inserted to the front, and each chosen name is resolved
                                    	// to a type component and shown as an option.
                                    	public void loadTypes()
                                    	{

                                    	   // fill the list with the most used types.
                                    		Vector allTypes = new Vector();
                                    		// Caps the cookie-based candidates at four; the
                                    		// display loop below adds options while the list holds
                                    		// four or fewer, so a list that starts empty can end
                                    		// with five once the selected type is put in front.
                                    		int listSize = 4; //default number of types in the list is 5
                                    		
                                    		// get latest used Type;
                                    		String latestType = null;
                                    		// readCookie must succeed before the cookie fields are
                                    		// used; otherwise only the all-types fallback below
                                    		// fills the list.
                                    		if(readCookie())
                                    		{
                                    			latestType = (cookie.getString(LATEST_TYPE));

                                    			// discard a corrupted cookie entry
                                    			if (latestType != null && latestType.indexOf("AAAAAAAAAAAAA") > 0)
                                    			{
                                    				// A latest type containing that marker after its
                                    				// first character is removed from the cookie and not
                                    				// shown.
                                    				cookie.removeKey(LATEST_TYPE);
                                    				latestType = null;
                                    			}
                                    			
                                    			//if latest type is null, it would not be shown in the list
                                    			if (latestType != null)
                                    			{
                                    				//add latest used type as TypesPanel's TypeOption
                                    				allTypes.add(new ComparableType(latestType, cookie.getNumber(latestType+ TYPE_USED), true));
                                    			}

                                    			// 2. Get the most used types from cookie file and show them in the list
                                    			String[] typesUsed = cookie.getKeysContain(TYPE_USED);
                                    			// Keys containing TYPE_USED are usage counters; the
                                    			// type name is the part before the suffix, and the
                                    			// latest type is skipped so it is not listed twice.
                                    			if (typesUsed != null)
                                    			{
                                    				 Vector dataVec = new Vector();
                                    				// construct the data vector
                                    				for (int i = 0; i < typesUsed.length; i++)
                                    				{
                                    					int hit = typesUsed[i].indexOf(TYPE_USED);
                                    					//get substring before TYPE_USED
                                    					String typeName = typesUsed[i].substring(0,hit);

                                    					//we do not need latest used type in dataVec
                                    					if (!typeName.equals(latestType))
                                    					{
                                    						 dataVec.add(new ComparableType(typeName, cookie.getNumber(typesUsed[i]), false));
                                    					}
                                    				}
                                    				// sort data vec
                                    				if (!dataVec.isEmpty())
                                    				{
                                    					// Sorting lets the loop below take the leading
                                    					// entries; the order comes from ComparableType's
                                    					// comparison.
                                    					ArraySorter.sort(dataVec);
                                    				}

                                    				int dataNum = dataVec.size();
                                    				int allTypesPlus = allTypes.size();
                                    				// Fills only the slots left after the latest type.
                                    				// For example, with a latest type present
                                    				// allTypesPlus is 1, so at most three counted types
                                    				// are added, giving four.
                                    				for (int i = 0; (i+allTypesPlus) < listSize && i < dataNum; i++)
                                    				{
                                    					String nm = ((ComparableType)
                                    							dataVec.elementAt(i)).getTypeObject().toString();
                                    					try
                                    					{
                                                			// A name that cannot become a ComparableType is
                                                			// removed from the cookie instead of being listed.
                                                			ComparableType option = new ComparableType(nm, 0, false);
                                                			allTypes.add(option);
                                    					}
                                    					catch(Exception re)
                                    					{
                                    						/* for defend if any illegal type name in cookie file*/
                                    						cookie.removeKey(nm+ TYPE_USED);
                                    						try
                                    						{
                                        						cookie.close();
                                    						}
                                    						catch(Exception ex)
                                    						{
                                    						 ex.printStackTrace();	
                                    						}
                                    					}
                                    				} 
                                    			}
                                    		}

                                    		// no types from the cookie, so load all types
                                    		if (allTypes.isEmpty())
                                    		{
                                    			// Fallback when the cookie gave no names: every
                                    			// change type name minus the excluded ones, with no
                                    			// count limit at this stage.
                                    			try
                                    			{
                                                    // have to load all the types.
                                                    String[] allTypeNames = loadAllTypes();

                                                    // remove the excluded types which are in the list
                                                    String[] usedType = removeExcludedTypes(allTypeNames);

                                    			    if( usedType != null)
                                    			    {
                                    			        for(int i = 0; i < usedType.length; i++)
                                    			        {
                                    			            ComparableType option = new ComparableType(usedType[i], 0, false);
                                    			            allTypes.add(option);
                                    			        }
                                    			    }
                                    			}
                                    			catch(Exception e)
                                    			{
                                    			    e.printStackTrace();
                                    			}
                                    		}

                                    		//check selected type, if it is existed in allTypes,then move it to the first element
                                    		//of allTypes vector, if not, then create ComparableType and insert it into
                                    		//allType's first place
                                    		if (ChangeTypesPanel.this.selectedType != null && ChangeTypesPanel.this.selectedType.trim().length() > 0)
                                    		{
                                    			// The requested type always ends up first: an
                                    			// existing entry is moved there, otherwise a new
                                    			// entry with count zero is inserted.
                                    			ComparableType selDefType = null;
                                    			int numType = allTypes.size();
                                    			for (int i = 0; i < numType; i++)
                                    			{
                                    				ComparableType ctype = (ComparableType)allTypes.elementAt(i); 
                                    				if (ctype.getTypeObject().toString().equals(ChangeTypesPanel.this.selectedType))
                                    				{
                                    					selDefType = ctype;
                                    					allTypes.removeElement(ctype);
                                    					break;
                                    				}
                                    			}

                                    			//creates selected type with received selDef
                                    			if (selDefType == null)
                                    			{
                                    				selDefType = new ComparableType(ChangeTypesPanel.this.selectedType, 0, false);
                                    			}
                                    			//add to allTypes
                                    			allTypes.insertElementAt(selDefType,0);
                                    		}

                                    		//creates alltypes panel
                                    		if (!allTypes.isEmpty())
                                    		{
                                    			int allNum = allTypes.size();
                                    			// Entries may be type components or names; names are
                                    			// resolved with getType, and a name that resolves to
                                    			// nothing is skipped without an option.
                                    			for (int i = 0; currentListTypes.size() <= listSize && i < allNum; i++)
                                    			{
                                    				Object type =( (ComparableType)allTypes.elementAt(i) ).getTypeObject();
                                    				try
                                    				{
                                    					IMANComponent component = null;
                                    					if (type instanceof IMANComponent)
                                    					{
                                    						component = (IMANComponent) type;
                                    					}
                                        				else if (type != null)
                                        				{
                                        					// gets type from name
                                        					component = getType(type.toString());
                                        				}

                                    					if (component != null) 
                                    					{
                                    						// Every option gets the ChangeTypeData icon rather
                                    						// than an icon per type.
                                    						TypeOption option = new TypeOption(component, ChangeTypesPanel.this.typeName);
                                                            option.setIcon(IMANTypeRenderer.getTypeIcon((String) null, "ChangeTypeData"));
                                                            currentListTypes.add(option);
                                                            add("top", option);
                                    					}
                                    				}
                                    				catch(Exception e)
                                    				{
                                    					// type does not exist, remove it from the cookie
                                    					cookie.removeKey(type+TYPE_USED);
                                    					// A type that fails to load is removed from the
                                    					// usage counters and, if it was the latest type,
                                    					// from that entry as well, so it is not offered
                                    					// again.
                                    					String lastType = cookie.getString(LATEST_TYPE);

                                    					//now check latest used type also
                                    					if((lastType != null) && (type != null))
                                                        {
                                    					    if (lastType.equals(type))
                                                            {
                                    					        cookie.removeKey(LATEST_TYPE);
                                    					    }
                                                        }
                                    					try
                                    					{
                                    						cookie.close();
                                    					}
                                    					catch(Exception ex)
                                    					{
                                    						ex.printStackTrace();	
                                    					}
                                    				}
                                    			}

                                    		}
											
											// Tells the owning panel that the list is complete,
											// whichever branch filled it.
											parent.loadCompleted();

                                    	}
                                    };
                                    	
			try
			{
				// Resolves the constructor's selected type name to its component once, so
				// getSelectedComponent has a fallback when no list option resolves.
				ecComponents = this.session.getTypeComponent("ChangeTypeData").extent();
				for (int i = 0; i < ecComponents.length; i++) {
					IMANComponentChangeType compType  = (IMANComponentChangeType) ecComponents[i];
					if (this.selectedType != null && this.selectedType.equals(compType.askName()))
					{
						selectedComp = ecComponents[i];
						break;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
            
			// register an action listener for use internally
			super.addActionListener(new ActionListener()
			{
				// Every raw selection event stamps the time; the first event of a burst also
				// starts a repeating timer that checks whether selectionDelay ms have passed since
				// the last stamp.
				public void actionPerformed(ActionEvent e)
				 {						
					// start the timer unless it is already running
					if (selectionListenerTimer == null)
					{
						selectionListenerTimer = new Timer((int)selectionDelay, new ActionListener()
						{   
							/**
							 * Called when the selection delay has elapsed.
							 */
							public void actionPerformed(ActionEvent event)
							{
								// Example with the 400 ms default: events at 0 and 250 ms start
								// the timer at 0; at 400 only 150 ms have passed, so it restarts;
								// at about 800, 550 ms have passed and the listeners fire once for
								// the type selected then.
								long now = System.currentTimeMillis();

								    // if the selection delay has elapsed
								    if (now - treeSelectionEventTimeStamp >= selectionDelay)
								    {
										 String selected = getSelectedType(false);
				                         // With nothing selected, the timer keeps polling instead
				                         // of firing.
				                         if ((selected == null) || 
				                         		 selected.equals(previousSelectedType))
				                         {
				                             selectionListenerTimer.restart();
				                             return;
				                         }
				                         // set this as the type
				                         previousSelectedType = selected;
										 
										 ActionEvent selEvent = new ActionEvent(
								                    ChangeTypesPanel.this, 
								                    ActionEvent.ACTION_PERFORMED, 
								                    selected);

										 // Listeners are notified from a copy, so a listener that
										 // changes the list cannot disturb this loop.
										 firingActionListener = (ArrayList)actionListeners.clone();

								         // fire all the events!
											fireActionEvent(selEvent);
                                            
											// Stopping and nulling the timer lets the next
											// selection event start a new wait.
											selectionListenerTimer.stop();
											selectionListenerTimer = null;
								  			previousSelectedType = null;
								    }
								    // timer has been started but the delay has not yet elapsed
								    else
								    {
										selectionListenerTimer.restart();
								    }
								}
							});
							selectionListenerTimer.start();
					}
						
					// record this time stamp
					treeSelectionEventTimeStamp = System.currentTimeMillis();
				}
			});
	
        }

        /**
         * These constructors skip the custom list panel, the selected component lookup and the
         * settle timer, so listeners added through addActionListener on such a panel are stored
         * but not called by any shown path.
         */
        public ChangeTypesPanel(IMANSession session, String typeName, String[] excludedTypes)
        {
            super(session, typeName, excludedTypes);
        }

        public ChangeTypesPanel(IMANSession session, String typeName)
        {
            super(session, typeName, (String)null);
        }

        /**
         * Paints the required marker over the list.
         */
        public void paint( java.awt.Graphics g )
        {
            super.paint( g );
            com.velnerix.util.Painter.paintIsRequired( this, g );
        }

        /**
         * Returns the names of all ChangeTypeData instances, loading and caching them in
         * ecComponents on first use; on a failure it returns what was built so far, which may be
         * null or partly filled.
         */
        public String[] loadAllTypes() throws Exception
        {
            String[] types = null;
            try
            {
                if (ecComponents == null)
                	{
                	 ecComponents = session.getTypeComponent("ChangeTypeData").extent();
                	}	
                
                types = new String[ecComponents.length];
                for (int i = 0; i < ecComponents.length; i++) {
					IMANComponentChangeType compType  = (IMANComponentChangeType) ecComponents[i];
					types[i] = compType.askName();
				}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return types;
        }

        /**
         * Linear search of the cached change types by name; returns null when the name is null or
         * unknown, and also when loading fails.
         */
        protected IMANComponent getType(String typeName) throws IMANException
        {
            IMANComponent ret = null;
            try
            {
                if (ecComponents == null)
                	{
                	 ecComponents = session.getTypeComponent("ChangeTypeData").extent();
                	}	
               for (int i = 0; i < ecComponents.length; i++) {
    				IMANComponentChangeType compType  = (IMANComponentChangeType) ecComponents[i];
    				if (typeName != null && typeName.equals(compType.askName()))
    				{
    					return ecComponents[i];
    				}	
    			}
            } catch (IMANException e)
            {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * Resolves the currently selected type name to its component; when that gives null, it
         * falls back to the type resolved from the constructor's selectedType, which may itself be
         * null.
         */
        public IMANComponent getSelectedComponent()
        {
            IMANComponent c = null;

            try
            {
                c = getType(getSelectedType(false));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return (c == null) ? selectedComp : c;
        }

        /**
         * Add a listener who is to receive action events from menu options.
         */
        public void addActionListener(ActionListener listener)
        {
            // Null and duplicate listeners are ignored; accepted ones are called only by
            // fireActionEvent after the selection settles.
            if (listener != null && !actionListeners.contains(listener))
            {
                actionListeners.add(listener);
            }
        }
        
        /**
         * Notifies the listeners captured for the current firing.
         * 
         * @param evt
         */
        protected void fireActionEvent(final ActionEvent evt)
        {
            // Iterates the snapshot, not the live list, and calls only entries that are
            // ActionListeners.
            if( firingActionListener != null && !firingActionListener.isEmpty())
            { 
                int size = firingActionListener.size();
                for( int i = 0; i < size; i++ )
                {
                    Object listener = firingActionListener.get(i);
                    if (listener instanceof ActionListener)
                    {
                        ((ActionListener)listener).actionPerformed(evt);
                    }
                }
            }
        }


        /**
         * Remove a listener from receiving action events from menu options.
         */
        public void removeActionListener(ActionListener listener)
        {
            if (listener != null)
                actionListeners.remove(listener);
        }
    }

    /**
     * Renders row index from its own components vector rather than from value, so that vector must
     * match the list model row for row.
     */
    class ItemListCellRenderer extends DefaultListCellRenderer
    {

        Vector components = null;

        ItemListCellRenderer(Vector components)
        {

            this.components = components;
        }

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {

            IMANComponent component = (IMANComponent) components.elementAt(index);
            setIcon( IMANTypeRenderer.getIcon(component, false) );
            return super.getListCellRendererComponent(list, component.toString(), index,
                    isSelected, cellHasFocus);
        }
    }

    /**
     * Builds the dialog in a fixed order. The attribute tab comes first, which creates the type
     * panel and sets nonBasedRev. Then come the tree built from the change's folder names, the
     * folder tab that needs that tree, and the optional incremental change tabs. Last is
     * populateFields, which fills fields and a tree that already exist.
     */
    private boolean initializeDialog()
    {
        appReg = Registry.getRegistry(this);
        theApp = session.getCurrentApplication();
        
        if( opType == EC_REVISE )
        {
        	setTitle( appReg.getString("reviseCommand.TITLE"));
        } else if ( opType == EC_SAVEAS )
        {
        	setTitle( appReg.getString("saveAsCommand.TITLE"));
        } else
        {
        	setTitle( appReg.getString("command.TITLE"));	
        }

        javax.swing.JPanel contentPanel = new javax.swing.JPanel( new java.awt.BorderLayout() );

        mainTabPane = new JTabbedPane();
        // The project tab loads only on its first selection: an auto-assign project, if there is
        // one, is preselected and locked before the project list loads; selecting the intents tab
        // refreshes the intents for the current id.
        mainTabPane.addChangeListener(new ChangeListener()
        {
        	public void stateChanged(ChangeEvent e)
			{
        		Component selectedComponet = mainTabPane.getSelectedComponent();
            	if(projectPanel != null 
        			&& selectedComponet != null 
        			&& projectPanel.equals(selectedComponet) 
        			&& projPanelLoaded == false)
        		{
        			IMANComponentProject proj = getAutoAssignProject();
        			if(proj != null)
        			{
        				IMANComponentProject[] projs = new IMANComponentProject[1];
        				projs[0] = proj; 
        				projSelPanel.disableProjectSelection(projs);
        				projSelPanel.setSelectedProjects(projs);
        			}
        			// load project list
        			projSelPanel.loadProjects();
        			projPanelLoaded = true;
        		}
            	else if (selectedComponet != null && intentList != null && selectedComponet.equals(intentList))
		   		{
		   		  updateIntents();	
		   		}

			}
        });
        
        // Get such a size that the tree is legible.
        //
        Dimension d = parent.getSize();
        // Sizes the tab area from the parent frame. For a 1000 by 800 frame the width becomes 720,
        // and the height 624 with the based-on panel or 544 without it.
        d.width =(int)Math.round(d.width * .72);
        if (isBased)
        {
        	d.height =(int)	Math.round(d.height * .78);
        } else 
        {
        	d.height =(int)	Math.round(d.height * .68);
        }	
        
        mainTabPane.setPreferredSize(d);
        
        // A null attribute panel ends initialization with false, which makes the constructor
        // dispose the dialog.
        if ((attrPanel = createECAttributesPanel()) == null)
            return false;

        // The tree starts with one folder per change folder display name from getECChildren.
        tree = new ECTree(getECChildren());
        
        contentPanel.add("Center",mainTabPane);
        mainTabPane.addTab( appReg.getString("changeAttrTab"),null,attrPanel);
        mainTabPane.addTab( appReg.getString("foldersTab"),null,createECTreePanel());

        // The effectivity and intents tabs appear only when the site preference
        // Incremental_Change_Management is true; any error while reading it leaves them out.
        boolean incrementalChange = false;
        try
		{
        	incrementalChange = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site,
                    																	"Incremental_Change_Management" );
		}catch (Exception e)
		{
			//fall-through
		}
        
        // Only add the panel if the preference is set.
        //
		if (incrementalChange)
		{
        	addEffectivityPanel();
        	addIntentsPanel();
		}

        this.getContentPane().add( contentPanel );

        // fill in info if reviseAs or saveAs
        populateFields();

        return true;
    }
    
    private void addEffectivityPanel()
    {
        // The effectivity tab is added only when the preference Incremental_Change_ReleaseStatus
        // is non-empty; a read error is shown and leaves the name empty, so no tab is added.
        String ecTypeName = "";
        try
        {
            ecTypeName = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "Incremental_Change_ReleaseStatus");
        }
        catch (IMANException ie)
        {
            MessageBox.post(ie);//fall thru
        }
        
        if (ecTypeName.length() != 0)
        {  
            effectivityPanel = new ICEffectivityPanel(this, theApp, (IMANComponentReleaseStatus[])null);
            mainTabPane.addTab(appReg.getString("ICEffectivity" ), null, effectivityPanel );
        }
    }

	private void addIntentsPanel()
	{
   		// The intents tab depends on the application having intents enabled; updateIntents fills
   		// it later.
   		if (theApp.isIntentsEnabled())
   		{	
   			intentList = new IntentListPanel(theApp.getDesktop(), session, null, false);
			mainTabPane.addTab(appReg.getString("ICIntent" ), null, intentList );
   		}
   			
	}

	/**
	 * Asks the selected type's id_format counter for the next id and its rev_id_format counter for
	 * the initial revision, fills both fields, and makes them read-only when ids are not
	 * modifiable; errors are shown in a modal box.
	 */
	private void assignECID()
	{
        try { 
            IMANComponentChangeType compType = 
            	(IMANComponentChangeType) ecTypesPanel.getSelectedComponent();
            if (compType != null)
            {
                IMANComponentImanId idComp = (IMANComponentImanId)(compType.getIMANProperty("id_format").getReferenceValue());
                if (idComp != null)
                {
                    String value = idComp.getNextValue();
                    idText.setText(value);
                    if (!modifyIDFlag)
                    {
                        idText.setEditable(false);
                    }
                }
                
                //assign revId
                idComp =  (IMANComponentImanId)(compType.getIMANProperty("rev_id_format").getReferenceValue());
                if (idComp != null)
                {
                    String initRev = idComp.getInitialValue();
                    revIdText.setText(initRev);
                    if (!modifyIDFlag)
                    {
                        revIdText.setEditable(false);
                    }
                }
            }
            
        } catch (Exception e)
        {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible( true);
        }
        validateEntries();
	}
	
	/**
	 * With a revision already typed, takes the next value after it. With an empty field, it starts
	 * from the initial value and, if an item with the typed id exists, advances past each existing
	 * revision id it meets while walking the revision list in order; the button is then disabled.
	 */
	private void assignECRevID()
	{
        try { 
            IMANComponentChangeType compType = 
            	(IMANComponentChangeType) ecTypesPanel.getSelectedComponent();
            if (compType != null)
            {
                IMANComponentImanId idComp =  (IMANComponentImanId)(compType.getIMANProperty("rev_id_format").getReferenceValue());
                if (idComp != null)
                {
                    String initRev = "";
                    
                    if ( revIdText.getText().length() > 0)
                    {
                        initRev = idComp.getNextValue(revIdText.getText());
                        revIdText.setText(initRev);
                        if (!modifyIDFlag)
                        {
                            revIdText.setEditable(false);
                        }
                    }
                    else
                    {
                        initRev = idComp.getInitialValue();
                        String id = idText.getText();
                        
                        if ( id.length() > 0 )
                        {
                            IMANComponentItemType itemType = (IMANComponentItemType)session.getTypeComponent("Item");
                            IMANComponentItem item = itemType.find(id);
                            
                            if ( item != null)
                            {
                                IMANComponent[] imanComps = item.getRelatedComponents("revision_list");
                                
                                // skip revision ids that already exist
                                for (int j = 0; j < imanComps.length; j++)
                                {
                                    // Example: initial value A and revisions listed as A then B.
                                    // If the counter yields B after A and C after B, A matches and
                                    // becomes B, then B matches and becomes C, which is written to
                                    // the field.
                                    String prop = imanComps[j].getProperty("item_revision_id");
                                    if (prop.equals (initRev))
                                    {
                                        initRev = idComp.getNextValue( initRev);
                                    }
                                }
                            }
                        }
                        
                        revIdText.setText( initRev);
                        if (!modifyIDFlag)
                        {
                            revIdText.setEditable(false);
                        }
                        assignRevButton.setEnabled(false);
                    }
                }
            }
        } catch (Exception e)
        {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible( true);
        }
        validateEntries();
	}
	
	/*
	 * Read the open-after-create preference and set the OpenOnCreate checkbox accordingly.
     */
    private void getOpenOnCreate()
    {
        // The checkbox starts cleared only when the stored preference is 0; any other value ticks
        // it. The value read is kept in openOnCreatePref so setOpenOnCreatePreference can compare
        // against it later.
        try
        {
            openOnCreatePref  = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE);                   
            if (openOnCreatePref.equals(OPENONCREATE_OFF))
            {
                bOpenOnCreate = false;
            }
            else
            {
                bOpenOnCreate = true;
            }
            openOnCreate.setSelected( bOpenOnCreate );
        }                
        catch (IMANException ie)
        {
            MessageBox.post(parent,ie);
			// Fallthru
        }
    }
    
    /**
     *  Create the panel that shows the object the new change is based on.
     */
    private javax.swing.JPanel addBasedPanel()
    {
        // Fills the based-on row from the target. For an item, the combo lists every revision id
        // in the hash table's order, with the latest revision preselected; for a revision, it
        // shows just that revision and is disabled. Any target that is not an item is cast to a
        // revision.
        String itemId = "";
        String itemName =  "";
        
        if (target instanceof IMANComponentItem)
        {
            currentItem = (IMANComponentItem)(target);
            itemRevTable = new Hashtable();
            
            try
            {
                IMANComponentItemRevision imanComp = currentItem.getLatestItemRevision();
                
                selectedRev = imanComp.getProperty("item_revision_id");
                itemId = currentItem.getProperty("item_id");
                itemName = currentItem.getProperty("object_name");
                
                IMANComponent[] revisions = currentItem.getRelatedComponents("revision_list");
                                
                int len = revisions.length;
                
                for (int j =0; j < len; j++)
                {
                    String propStr = ((IMANComponentItemRevision)revisions[j]).getProperty("item_revision_id");
                    // itemRevTable lets saveEC map the chosen revision id back to the revision
                    // object.
                    itemRevTable.put (propStr, revisions[j]);	
                }
                
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            currentRev = (IMANComponentItemRevision)(target);
            
            try
            {
                currentItem = currentRev.getItem();
                selectedRev = currentRev.getProperty("item_revision_id");
                itemId = currentItem.getProperty("item_id");
                itemName = currentRev.getProperty("object_name");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
                
        javax.swing.JPanel labelPanel = new javax.swing.JPanel( new HorizontalLayout() );
        javax.swing.JPanel fieldsPanel = new javax.swing.JPanel( new HorizontalLayout() );
      
		javax.swing.JPanel p = new javax.swing.JPanel( new VerticalLayout() );
		
		String setLabel = appReg.getString( "ecid")+" / "+
						  appReg.getString( "ecrevid")+ " - "+
		                  appReg.getString( "ecname");
		       
		labelPanel.add("left",new JLabel(setLabel));
		
        // These local fields shadow the dialog's idText and nameText; they are disabled,
        // display-only copies of the based object.
        javax.swing.JTextField idText = new javax.swing.JTextField(itemId,15);
        idText.setEnabled(false);
        basedOnRevID = new javax.swing.JComboBox();
        
        if (currentRev == null)
        {
            Enumeration en = itemRevTable.keys();
            
            while( en.hasMoreElements() )
            {
                basedOnRevID.addItem(en.nextElement());
            }
            
            basedOnRevID.setSelectedItem(selectedRev);
        }
        else
        {
            basedOnRevID.addItem(selectedRev);
            basedOnRevID.setSelectedItem(selectedRev);
            basedOnRevID.setEnabled(false);	
        }
         
        javax.swing.JTextField nameText = new javax.swing.JTextField(itemName,25);
        nameText.setEnabled(false);
        
        fieldsPanel.add("left.nobind", idText);
        fieldsPanel.add("left", new JLabel("/"));
        fieldsPanel.add("left.nobind", basedOnRevID);
        fieldsPanel.add("left", new JLabel("-"));
        fieldsPanel.add("left.nobind", nameText);
        p.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(),"Based On"));
        
        p.add("top",labelPanel);
        p.add("top.bind",fieldsPanel);
                	
        return p;

   }

    /**
     * Used when the dialog is based on an existing change. It searches the based revision's forms
     * under the change type's form relation for one of the requested type and, unless the deep
     * copy rules exclude it, returns a copy. It returns null when none is found or the copy is
     * excluded, and createForm then makes a blank form.
     */
    private IMANComponentForm saveAsForm( String formType)
    {
        IMANComponentForm compForm = null;
		
        try
        {
            IMANComponentEngineeringChangeType engType;
             
            engType = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
            String formRel = engType.getFormRelation();
            
            AIFComponentContext[] attach = nonBasedRev.getRelated(formRel);
            
            for (int i = 0; i < attach.length; i++) 
            {
                IMANComponent attachment = (IMANComponent)attach[i].getComponent();
                
                if (attachment instanceof IMANComponentForm)
                {
                    IMANComponentForm imanForm = (IMANComponentForm)attachment;
                    
                    if (formType.equals(imanForm.getType()))
                    {
                    	 if (isFormCopyRequired(formRel, formType ))
                    	{
							compForm = imanForm.saveAs("Tmp Name"); // this is needed. will be modified during save
                    	}                                     
                        // Only the first form of the requested type is considered, whether or not
                        // it is copied.
                        break;
                    }
                }
            }
        }
        catch (IMANException ie)
        {
            MessageBox.post(ie);
        }
        
        return compForm;    
    }

    /**
     * Rebuilds the form tabs for the selected type. With clearForms set, it queues deletion of the
     * previous type's forms and empties the parallel lists, keeps the description tab, then
     * creates one form and one empty tab per form type. Type selection is disabled and a wait
     * cursor shown meanwhile.
     */
    private void loadECForms( boolean clearForms )
    {
		// Clear feedback & initialize workspace
        setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        session.setStatus(appReg.getString("loadingForm"));
        
        // Disable type selection while loading.
        ecTypesPanel.setEnabled(false);
        
        IMANComponentChangeType ecType = (IMANComponentChangeType)(ecTypesPanel.getSelectedComponent());
        
        if (ecType != null)
        {
			try
            {
                if( clearForms && (forms != null))  // clear previous loaded form prior to loading the new one.
                {
                    for( int n =0; n < forms.size(); n++ )
                    {
                        // Element 1 of each entry is the form; the deletes run later on the
                        // session queue.
                        final IMANComponentForm tform = ( IMANComponentForm )
                        																((Vector)forms.elementAt(n)).elementAt(1);
                        session.queueOperation( new AbstractAIFOperation()
                        {
                            public void executeOperation() throws Exception
                            {
                                tform.delete();
                            }
                        } );
                    }
                    forms.removeAllElements();
                    formComps.removeAllElements();
                    formScrollPanels.removeAllElements();
                    loadedFormPanels.removeAllElements();
                }
       			
                // clean formTabPane
                
                // first, find descpanel index
                int descPanelIndex = formTabPane.indexOfComponent(descPanel);
                // Tabs are removed from the last index down so that removals do not shift indexes
                // still to visit; the description tab is skipped, so it ends up at index 0.
                int count = formTabPane.getTabCount();
                
                // remove in reverse order
                for (int i = count-1; i >= 0; i--)
                {   
                    if (i != descPanelIndex)
                    {
                    	Tab toRemoveTap = formTabPane.getTabAt(i);
						formTabPane.remove(toRemoveTap);
                        
                    }
                }
                // Added only on the first load; isDescMandatory marks the tab as required.
                if(descPanelIndex== -1) // add only the first time
                {
    	       		formTabPane.addTab(appReg.getString( "descTabLabel"),null,descPanel,appReg.getString( "descTabLabel"), isDescMandatory);
                }
				
                IMANComponent[] allFormTypes = ecType.getIMANProperty("form_types").getReferenceValueArray();

                if (allFormTypes != null)
                {
                	int len = allFormTypes.length;

                	for (int i = 0; i < len; i++)
                    {
                        // ECMAttributesTab and ECMReferencersTab form types get no form and no
                        // tab.
                        boolean skipProp = false;
                        
                    	// these form types get no tab
                    	if  (allFormTypes[i].toString().equals( "ECMAttributesTab")) skipProp = true;
                    	if  (allFormTypes[i].toString().equals( "ECMReferencersTab")) skipProp = true; 
                        if ( !skipProp )
                        {
                    		// The form exists on the server from this point, before the user saves
                    		// anything; cancel or the next clearing load deletes it.
                    		final IMANComponentForm form = createForm(allFormTypes[i]);
                        
                    		Vector vec = new Vector();
                    		JScrollPane panel = new JScrollPane();
                    		
							// The tab gets an empty scroll pane; loadFormOperation puts the form
							// UI into it on first selection.
							formTabPane.addTab(allFormTypes[i].toString(),null,panel,null);

                    		// store panel reference before lazy load starts
                    		formScrollPanels.addElement(panel);
                    		formComps.addElement(form);
                    		
                    		vec.addElement(allFormTypes[i]);
                    		vec.addElement(form);
                    		forms.addElement(vec);
                        } 
                    }
                    // The project tab is inserted whenever the type lists form types.
                    insertAssignToProjectTab();
                }
                
				// Selecting the first form tab fires tabSelected and so starts loading that form;
				// without forms, the description tab is shown.
				if(formComps.size() != 0)
				{
					formTabPane.setSelectedComponent((java.awt.Component)formScrollPanels.get(0));       		
				} 
				else 
				{
					formTabPane.setSelectedComponent(descPanel);
				}
			}catch (IMANException ie)
			{
				MessageBox.post(ie);
			}
		}
		ecTypesPanel.setEnabled(true);
		setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }
    
    private boolean isProcCheckBoxSeleceted()
    {
         return isProcToCreate.isSelected();
    }

    
    private void loadProcesses()
    {
        // Replaces the process choices with the selected type's processes property; when the
        // property has no values, the old choices stay.
        IMANComponentChangeType ecType = (IMANComponentChangeType)(ecTypesPanel.getSelectedComponent());
		
        if (ecType != null)
        {
            try
            {
                IMANProperty process = ecType.getIMANProperty("processes");
                String [] procs = process.getStringValueArray();
                
                if (procs != null)
                {
                    if( procBox != null )
                    {
                        procBox.removeAllItems();
                    }
                    
                    for (int i = 0; i < procs.length; i++)
                    {
                        procBox.addItem(procs[i]);
                    }
                }
            }catch (IMANException ie)
            {
                MessageBox.post(ie);
            }	
        }
    }

    
    //create new item in new stuff
    
    private void createNewItem()
    {// create temp dummy folder
        // Runs the new item command against a temporary folder so the created items can be found
        // as its children. It pastes their latest revisions into the tree folder named by the
        // solutionItems entry, moves the items to the user's Newstuff folder with the paste
        // command, and finally queues deletion of the temporary folder.
        IMANComponentFolder tempFolder = null;
        try
        {
            tempFolder = ((IMANComponentFolderType)session.getTypeComponent("Folder")).create("DummyFolder", "Fun of it", "Folder");
        } catch (IMANException ie)
        {
            MessageBox.post(ie);
        }
        if (tempFolder != null)
        {//show new item command
            InterfaceAIFComponent[] targets = new InterfaceAIFComponent[1];
            targets[0] = tempFolder;
            
            AbstractAIFCommand ac;
            try
            {
                // A failure to create or run the command is ignored, and the steps below still
                // run.
                ac = (AbstractAIFCommand) appReg.newInstanceForEx("newItemCommand",new Object[] {parent, targets});
                ac.run();
            }
            catch (Exception e)
            {// empty- command not instantiated
            }
            try
            {
                AIFComponentContext[] newItems = tempFolder.getChildren();
                if (newItems != null)
                {// fill vector of newly created items	
                    Vector items = new Vector();
                    for (int i = 0; i < newItems.length; i++)
                    {
                        items.addElement(((IMANComponentItem) (newItems[i].getComponent())).getLatestItemRevision());
                    }
                    // put all revisions in clippboard
                    pasteInClipboard(items);
                    // paste in solution items
                    tree.setSelectedRow(appReg.getString("solutionItems"));
                    // The solution items row is selected before pasting; the clipboard now holds
                    // only the new revisions, replacing whatever it held before.
                    pasteData();
                    //now move items to newstuff folder. 
                    IMANComponent[] comps4passedToCmd; // converted array passed to command

                    IMANComponentUser user = session.getUser();
                    IMANComponentFolder userFolder = user.getNewStuffFolder();
                    InterfaceAIFComponent[] target = new InterfaceAIFComponent[] {userFolder}; // folderTarget
                    
                    Vector compsComps = new Vector();
                    for (int i = 0; i < newItems.length; i++)
                    {
                        compsComps.addElement((IMANComponentItem) (newItems[i].getComponent()));
                    }
                    comps4passedToCmd = (IMANComponent[]) compsComps.toArray(new IMANComponent[compsComps.size()]);
                    try
                    {
                        ac = (AbstractAIFCommand) appReg.newInstanceForEx("pasteCommand",new Object[] {comps4passedToCmd, target, Boolean.TRUE});
                        ac.executeModeless();
                    }
                    catch (Exception e)
                    {// empty- command not instantiated
                    }
                } // newItems not empty	
                
                // finally delete dummy folder
                final IMANComponentFolder folderToDelete = tempFolder;

                // The temporary folder is deleted whether or not any items were created.
                session.queueOperation( new AbstractAIFOperation()
                {
                    public void executeOperation() throws Exception
                    {
                        folderToDelete.delete();
                    }
                } );

            } catch (IMANException ie)
            {
                MessageBox.post(ie);
            }
            
        } // tempfolder not null
    }
    
    /**
     * Prefills from nonBasedRev when the target is an existing change. The id is kept except for
     * save-as; revising also computes a new revision id. The name goes into whichever name
     * component is in use, then the description and the tree are filled. Without a based change,
     * it only sets typeChanged so the first type event clears the fields.
     */
    private void populateFields()
    {
        try
        {
            if (nonBasedRev != null)
            {
                IMANComponentItemRevision itemRev = nonBasedRev;
                IMANComponentItem citem = itemRev.getItem();
                
                String strItemId = citem.getProperty("item_id");
                String strItemName = itemRev.getProperty("object_name");
                String strItemDesc = itemRev.getProperty("object_desc");
                if (opType == EC_REVISE)//reviseAs
                {
                    // For EC_REVISE the id is kept; for EC_SAVEAS it is cleared and the assign
                    // button stays usable; for plain creation it is cleared here and restored by
                    // the next block.
                    idText.setText(strItemId);
                }
                else
                {
                	idText.setText("");
                }
                if (opType != EC_SAVEAS)// keep the id unless saving as
                {
                	idText.setText(strItemId);
                    if (!modifyIDFlag)
                    {
                        idText.setEditable(false);
                    }	
                    assignButton.setEnabled(false);
                }
                if (opType == EC_REVISE)//reviseAs
                
                {
                	// assignECRevID looks for a revision id not yet used by the existing change
                	// item, starting from the type's initial value because the field is still
                	// empty.
                	assignECRevID();
                }
                else
                {
                	revIdText.setText("");
                }
               
                if(namePanel.getComponent(0) instanceof LOVUIComponent)
				{
					nameLOVUI.setText(strItemName);	
				}
                else
                {
                nameText.setText(strItemName);
                }
                descText.setText( strItemDesc );
                populateTree();
            }
            else//newItem
            {
            	typeChanged = true;	
            }
        } catch (IMANException ie)
        {
            MessageBox.post(ie);
        }
    }
    
    /**
     * Determine the already selected EC type to fill the <code>CreateECDialog</code>.
     * @return The current EngChange type
     */
    private String getBasedOnECType()
    {
    	// Returns the change type of the target when the target is a change item (using its latest
    	// revision) or one of its revisions, recording that revision in nonBasedRev and loading
    	// the deep copy rules for the type; for any other target, or none, it returns null and
    	// leaves nonBasedRev unset.
    	String ecTypeForWS = null;
    	
    	// The selected targets can only be either one Item or one ItemRevision.
		if (target != null)
		{
			IMANComponentItem itemToTest = null;
			IMANComponentItemRevision revToTest = null;
            
				// Cast to IMANComponent for later Extract
				IMANComponent comp = (IMANComponent) target;

			try
			{
				// If one ItemRevision is selected get related Item
				if (comp instanceof IMANComponentItemRevision)
				{
					itemToTest = ((IMANComponentItemRevision)comp).getItem();
					revToTest = (IMANComponentItemRevision)comp;
				}
                
				if ( target instanceof IMANComponentItem )
				{
                    itemToTest = (IMANComponentItem) comp;
                    revToTest = itemToTest.getLatestItemRevision();
				}

				// if we got an EC Revision
				if	(( itemToTest != null ) && ((revToTest != null ) && (itemToTest.getType().equals("EngChange")) ))
				{
					// Only items whose type is exactly EngChange count.
					nonBasedRev = revToTest;
					ecTypeForWS = nonBasedRev.getECComponent().getECType();
				}
			} catch (IMANException ie)
			{
				ie.printStackTrace();
			}
            
			if ( nonBasedRev != null)
			{
	            // read deep copy rules assigned to this type
				readDeepCopyRules(ecTypeForWS);			
			}
        }// End if target != null
		
		return ecTypeForWS;
        
    }

    /**
     * Create the tree structure for the objects of the EC the dialog is based on, for non-empty folders only.
     */
    public void populateTree()
    {
        // For each folder of the based change that has contents, adds those objects to the
        // matching tree folder, filtered by the deep copy rules for the folder's relation when
        // rules exist; folders left empty get no nodes.
        IMANComponent[] comps = null;

        try
        {
            IMANComponentEngineeringChange engChange =  nonBasedRev.getECComponent();
            
            IMANComponentEngineeringChangeType engCompType =(IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
            String [] folders = engCompType.getECFolderNames();
            if ((folders != null) && (folders.length !=0 ))
            {
                int len = folders.length;
                
                for (int i = 0; i < len; i++)
                {
                    comps = engChange.getContents(folders[i]);
                    if (comps != null && comps.length > 0)
                    {
                        if (deepCopyRules == null)
                        {
                            fillTreeNodes( folders[i], comps );
                        }
                        else
                        {                        	
                        	// relationsTable maps the folder to its relation name; a folder
                        	// missing from it has no relation, so itemsTobeCopied keeps all its
                        	// objects.
                        	IMANComponent[] compsToDeepCopy  = itemsTobeCopied((String)relationsTable.get(folders[i]), comps);	
                        	if(compsToDeepCopy != null && compsToDeepCopy.length>0 )
                        	{
                        		fillTreeNodes( folders[i], compsToDeepCopy );
                        	}	
                               	
                        }	
                    }  
                }
            }

        } catch (IMANException e)
        {
        	MessageBox.post(e);
        }
    }

    /**
     *  Fill the tree with the objects contained in the array for the Type given. 
     */
    private void fillTreeNodes(String pseudo, IMANComponent[] nodes) throws IMANException
    {
        // Tree folders are keyed by display name, so the relation name is first translated through
        // the change revision type; a relation without a display name adds nothing.
        try
        {
            if ( irType ==null)
            {
                irType = (IMANComponentItemRevisionType)(session.getTypeComponent("EngChange Revision"));
            }
            
            //get displayname for "pseudo"
            String name = irType.getPropertyDescriptor(pseudo).getDisplayName();
            if (name != null && name.length() > 0)
			{
                tree.fillNodes(name, nodes);
			}
        } catch (IMANException ie)
        {
            throw ie;
        }
    }

    /**
     * Get the list of objects that shall be copied. 
     * @param relationName
     * @param nodes
     * @return Array with objects that shall be copied, or null if all are excluded.
     */
    
    private IMANComponent[] itemsTobeCopied(String relationName, IMANComponent[] nodes)
    {
				
    	// Collects the excluded types from rules written as relation:type whose text starts with
    	// the relation name, then keeps the objects of all other types. Example: rules relA:TypeX
    	// and relA:TypeY drop TypeX and TypeY objects from relA's folder, while a rule relA:*
    	// drops everything and returns null.
    	IMANComponent[] itemsToKeep = null;
    	
    	if(deepCopyRules == null)
    	{
    		return nodes;
    	}
			
    	Vector vec = new Vector();
		
		for (int i = 0; i < deepCopyRules.length; i++)
		{
			if (relationName == null || relationName.length() == 0 || !deepCopyRules[i].startsWith(relationName))
				continue;
			
			String[] tmps = deepCopyRules[i].split(":");
			
			// A rule that does not split into exactly two parts on the colon is ignored.
			if(tmps.length == 2)
				vec.add(tmps[1]);			
		}
		
		if(vec.contains("*"))// all types are excluded
		{
			itemsToKeep = null;
		}
		else
		{
			Vector vect = new Vector();
			
			for (int i = 0; i < nodes.length; i++)
			{
				if (vec.contains(nodes[i].getType()))
				{
					continue;
				}
					vect.add(nodes[i]);
			}
			itemsToKeep = new IMANComponent[vect.size()];
			vect.toArray(itemsToKeep);
		}
		
		return itemsToKeep;
    }
    
    /**
     * Sizes, centers and shows the dialog unless safeToDispose has been called.
     */
    public void run()
    {
        if( !disposable)
        {
            pack();
            validate();
            centerToScreen();
            setVisible( true );
        }
    }

    public void run( boolean visible)
    {
        if( !disposable)
        {
            pack();
            validate();
            centerToScreen();
            setVisible( visible );
        }
    }

    /**
     * Marks the dialog disposable and always reports it as ready to dispose, so later run calls do
     * nothing.
     */
    protected boolean safeToDispose()
    {
        disposable = true;
        return disposable;
    }
    
    /**
     * Removes the selected object from the tree, puts it alone on the clipboard, and refreshes the
     * panels; if nothing is removed, the clipboard is left unchanged.
     */
    void cutData()
    {
   		Object ob ;
   		if((ob = (Object) tree.removeSelectedNode()) != null)
	   	{
   		IMANComponent comp = (IMANComponent)ob;
   		Vector vec = new Vector();
   		vec.addElement(comp);
   		pasteInClipboard(vec);
   		updatePanels();	
   	}
    }



    /**
     * Puts the selected tree object on the clipboard without changing the tree; nothing happens
     * when no object is selected.
     */
    void copyData()
    {
	   	IMANComponent comp = tree.getSelectedComponent();
	   	if (comp != null)
	   	{
	   		Vector vec = new Vector();
	   		vec.addElement(comp);
	   		pasteInClipboard(vec);
	   	}
    }
    
    void clearAllNodes()
    {//clear node from the tree. if string equal to folder name clear all , else clear particular	
        tree.clearNodes(tree.getSelectedString());
    }

    /**
     * Reads the clipboard's vector of components, replaces each BOM line with its item revision,
     * and adds every object not already in a tree folder. A duplicate shows a message and the rest
     * continue; a failed BOM line lookup stops the paste before the panels refresh.
     */
    private void pasteData()
    {
        Clipboard clipboard = 
            AIFPortal.getClipboard();
        Transferable trans = null;

        if( (trans = clipboard.getContents(this)) == null)
            return;

        Vector items = new Vector();

        try
        {
            // The clipboard must hold a Vector under the AIF Vector flavor; anything else shows
            // the error and ends the paste.
            items = (Vector) trans.getTransferData(new DataFlavor(Vector.class, "AIF Vector") );
        } catch (Exception ex)
        {
            MessageBox box = new MessageBox(parent, ex);
            box.setModal(true);
            box.setVisible( true);
            return;
        }

        for (int nn = 0; nn < items.size(); nn++)
        {
            IMANComponent itemComp = (IMANComponent) items.elementAt(nn);
            IMANComponent rev = null;
            
            // This is a BOMLine object. Need to retrieve the itemRevision for display.
            if( itemComp instanceof IMANComponentBOMLine)
            {
                	try
                    {
						rev = ((IMANComponentBOMLine)itemComp).getItemRevision();
                    } catch (IMANException ie)
                    {
                        MessageBox.post(ie);
                        return;
                    }
            }
            else
            {
                rev = itemComp;
            }

            if (notAlreadyPasted(rev))
                tree.addTreeNode(rev);
            else
            {
                MessageBox box = new MessageBox(
                        appReg.getString("AlreadyPasted.MESSAGE"), appReg.getString("ChgType_TITLE"),
                        MessageBox.INFORMATION);
                box.setModal(true);
                box.setVisible( true);
            }
        }

        updatePanels();
    }

    /**
     * Scans every pseudo folder of the tree and returns false as soon as the same object instance
     * is found; the comparison is by reference, not by equals.
     */
    private boolean notAlreadyPasted(IMANComponent newObj)
    {
        boolean notPaste = true;
        Vector pFolders = tree.getPseudoFolders();
		
        if ((pFolders != null) && (pFolders.size() != 0))
        {
        	for (int i= 0;i < pFolders.size() && notPaste; i++)
            {
        		String folderName  = (String)pFolders.elementAt(i);
                Vector containedObj = tree.getFolderComponents(folderName);
                if ((containedObj != null) && (containedObj.size() > 0))
                {
                	for(int j = 0; j < containedObj.size() && notPaste; j++ )
                    {
                	if (newObj == (IMANComponent)containedObj.elementAt(j))
                    {
                		notPaste = false;
                    }

                    }
                }
            }
        }
        
        return notPaste;	
    }

    /*
     * Performed when the "OK" or "Apply" button is hit. A reference to this
     * dialog is passed to the operation, so that the endOperation() method can
     * reset the dialog after an "Apply" operation, allowing the user to create
     * multiple objects with one dialog.
     */
    private void saveEC()
    {
    	// Runs on the session queue after form validation. It stops with an error if a change with
    	// this id and revision exists, saves each loaded form UI and stops at the first that
    	// reports an error, then renames and saves all created forms. Finally it queues a
    	// CreateECOperation carrying the field values, folder contents, forms, projects,
    	// effectivity and intents.
    	boolean canSave = true;

        try
        {
        	if (((IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange")).find(idText.getText(), revIdText.getText()) != null)
        	{
        		canSave = false;
        		MessageBox.post(appReg.getString("failToCreate") + " " + idText.getText() + "/" + revIdText.getText(), appReg.getString("ChangeError.TITLE"), MessageBox.ERROR);
        		validateEntries();
        	}
        }
        catch (Exception e)
        {
        	// A failed lookup is treated as no existing change.
        	canSave = true;
        }
    		
    		Vector pseudos = null;
    		
    		// get the pseudo folders of the tree
    		try
            {
    			pseudos = tree.getPseudoFolders();
    		} catch (Exception e)
    		{
    			//empty - fall thru
    		}
    		
    		final Vector pseudoFolders = pseudos;
    		
            // get the contents for each folder
            final Vector folderContents = new Vector();
            
            // folderContents is built in parallel with pseudoFolders, so entry i holds the objects
            // of folder i.
            if (!(pseudoFolders.isEmpty()))
            {
            	for (int i = 0;i < pseudoFolders.size(); i++)
                {
                    Vector contents = tree.getFolderComponents((String)pseudoFolders.elementAt(i));
                    folderContents.addElement(contents);
                } 
            }
            
            if (canSave)
            {
            	
                IMANComponentItemRevision baseRev = null;
                
                if (isBased)
                {
                    // For an item target, the base is the revision chosen in the combo, looked up
                    // through itemRevTable; for a revision target, it is that revision.
                    if( currentRev == null )
                    {
                        Object selectedRev = basedOnRevID.getSelectedItem();
                        baseRev = (IMANComponentItemRevision)itemRevTable.get(selectedRev);
                    }
                    else
                        baseRev = this.currentRev;
                }
                
            	// save the loaded forms, stop on the first error
            	for(int i  = 0; i < loadedFormPanels.size(); i++)
                {
            		Object panel = loadedFormPanels.elementAt(i);
                    
            		AbstractIMANForm form = null;
            		AbstractRendering rendering = null;
            		int j = 0;
                    
            		// Loaded panels are either form panels or stylesheet renderings; each is
            		// saved, and its error flag decides whether to go on.
            		if(panel instanceof AbstractIMANForm)
                    {
            			form = (AbstractIMANForm)panel;
            			form.saveForm();
            			canSave = !form.getErrorFlag();
            		}
            		else
                    {
            			rendering = (AbstractRendering)panel;
            			rendering.saveRendering();
            			canSave = !rendering.getErrorFlag();
            		}
            		
            		if(!canSave)
                    {
            			String msg = appReg.getString("NoChange.MESSAGE");
                    	
            			canSave = false;
                    	Object[] args = null;
                    	if(form != null)
                        {
							args = new Object[] {form.getFormComponent().toString()};
                        }
                    	else
                    		args = new Object[] {rendering.getComponent().toString()};
                                        
                    	// The message names the failing form; validateEntries then enables the
                    	// buttons again for another attempt.
                    	MessageBox.post(MessageFormat.format(msg, args), appReg.getString("ChangeError.TITLE"), MessageBox.ERROR);
                    	
                    	validateEntries();
                    	return;
                    }
            	}
            	
            	Vector childForms = new Vector();
                
            	// 3. proceed all forms
            	if (!forms.isEmpty())
                {
            		for (int i = 0; i < forms.size(); i++)
                    {
                        try
                        {
                            Vector tmpVec = (Vector) forms.elementAt(i);
            				IMANComponent type = (IMANComponent)tmpVec.elementAt(0);
						String name = type.toString(); 
            				IMANComponentForm form = (IMANComponentForm) tmpVec.elementAt(1);
                        
            				// Each form is renamed to id/revision-type and cut to 32 bytes.
            				// Example: id EC100, revision A and type ECForm give EC100/A-ECForm,
            				// which is 14 bytes and kept whole.
            				childForms.addElement(form); // add form
            				//set name of the forms to "ecid/ecrevid-formtype" and lock it
            				name = idText.getText()+"/"+revIdText.getText()+"-"+ name;
            				if (name.getBytes().length > 32)  
            				{
								name = new String(name.getBytes(), 0, 32);
            				}

    	        			// The form is locked for the rename and save, and the finally block
    	        			// unlocks it even when saving fails.
    	        			form.lock();
    	        			try
    	        			{
								form.setProperty("object_name", name);
								form.save();
    	        			}
    	        			finally
    	        			{
	    						form.unlock();
    	        			}
    	        			
                            }
                            catch (IMANException ie)
                            {
								MessageBox.post(ie);
								ie.printStackTrace();
            					// A form error is shown and flagged, but the remaining forms and
            					// the create operation still go ahead; endOperation reads the flag
            					// afterwards.
            					error_occured = true;
                            }
                        }
                    }
					Object comp = namePanel.getComponent(0);
					String nameTxt = ""; 
					
					if(comp instanceof LOVUIComponent)
					{
						nameTxt=nameLOVUI.getText();	
					}
					else
					{
						nameTxt=nameText.getText();
					}	
					
					// An optional name that is left empty falls back to the change id.
					if (!isNameMandatory && nameTxt.length() == 0)
					{ 
						nameTxt=idText.getText();
					}	
					
                    // gather effectivity data, if available
                    IMANComponentItem effDateEndItem = null;
                    UnitDateRangePanel udrp = null;

                    if (effectivityPanel != null)
                    {
                        udrp = effectivityPanel.getRangePanel();
                        effDateEndItem = effectivityPanel.getSelectedEndItem();
                        if (effDateEndItem != null)
                        {
                            // The chosen end item is recorded in the panel's recently used list
                            // before creating.
                            effectivityPanel.addEndItemToMRUList(effDateEndItem);
                        }
                    }
                    
					IMANComponent[] intents = null; 
					if (intentList != null)
					{
						// The intents are refreshed for the current id before they are read, so
						// they belong to the change being created.
						updateIntents();
						intents = intentList.getIntentList();
					}
					// The process name is empty when the combo has no selection. projSelPanel must
					// exist here; insertAssignToProjectTab creates it whenever the selected type
					// lists form types.
					CreateECOperation op = new CreateECOperation(session, (AIFDesktop) parent, baseRev, nameTxt,
							idText.getText(), revIdText
							.getText(), descText.getText(), ecTypesPanel.getSelectedComponent().toString()
							, isProcCheckBoxSeleceted(), procBox.getSelectedItem() == null ? "" : procBox.getSelectedItem().toString(),
							pseudoFolders, folderContents, childForms, bOpenOnCreate, new InterfaceAIFComponent[] {target}, null, thisclass,
								projSelPanel.getSelectedProjects(),
                                effDateEndItem, udrp,
                                intents);
					op.addOperationListener(this);
					session.queueOperation(op);
                
            }
    }

    /*
     * Update the panels that depend on the table's root. 
     * 
     */
    
    private void updatePanels()
    {
        // Refreshes the right-hand tabs from the tree selection. A selected object becomes the
        // property table root, the viewer's content and the affected-items target; a selected
        // folder lists its objects as table rows and shows a no-viewer message; with no selection,
        // everything is cleared.
        try
        {
            IMANComponent c = tree.getSelectedComponent();
            // The root is cleared first so a stale root is not kept when no object is selected.
            ECMPropertyTable.setRoot((AIFComponentContext)null);

           if (c != null)
           {
               tableLabelPart2.setText(c.toString());
               tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(c));

               ECMPropertyTable.setRoot(c);
               
               viewComp.setComponent(c);
               viewComp.revalidate();

               // set the selection for affected items
               assignAffDialog.setTree( null, c);
               assignAffDialog.revalidate();
           }
           else
           {
               assignAffDialog.resetPanels();
               assignAffDialog.revalidate();
               assignAffDialog.repaint();

               viewComp.removeAll();
               
               // load default message.
               String noviewer = appReg.getString( "noviewer.MESSAGE");
               JLabel noviewerlabel = new JLabel( noviewer, JLabel.CENTER);

               viewComp.add(BorderLayout.CENTER,noviewerlabel);
               viewComp.validate();
               viewComp.repaint();
               
               if( tree.getSelectionCount() != 0)
               {
                   Object ob = tree.getSelectionPath().getLastPathComponent();
                   
                   TreeNode treeNode = (TreeNode)ob;
                   String folderName = treeNode.toString();
                   
                   Vector nodesMap = tree.getFolderComponents(folderName);
                   
                   tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                   tableLabelPart2.setText(treeNode.toString());
                   tableLabelPart2.setIcon(null);
                   
                   if (nodesMap.size() > 0)
                   {
                       // The folder's objects are copied into a fresh array before being added as
                       // rows.
                       IMANComponent[] newroots = new IMANComponent[nodesMap.size()];
                       nodesMap.toArray(newroots);
                       // Work with a copy of the array.
                       IMANComponent[] actualRoots = new IMANComponent[newroots.length];
                       for (int i = 0; i < newroots.length; i++)
                       {
                           actualRoots[i] = newroots[i];
                       }

                       ECMPropertyTable.clearSelection();
                       ECMPropertyTable.clear();
                       ECMPropertyTable.addRows(actualRoots);
                   }else // the folder is empty
                   {
                       ECMPropertyTable.clearSelection();
                       ECMPropertyTable.clear();
                       ECMPropertyTable.setRoot((AIFComponentContext)null);
                   }
               }// End non empty Selection
               else
               {
                   tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                   tableLabelPart2.setText("");
                   tableLabelPart2.setIcon(null);
                   ECMPropertyTable.clearSelection();
                   ECMPropertyTable.clear();
                   ECMPropertyTable.setRoot((AIFComponentContext)null);
               }
           }
        }catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    /**
     * This is required in order for the object to be an owner of the clipboard, which allows it to send content.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    /**
     * Create a transferable{@link AIFTransferable}and add it to the clipboard.
     */
    private void pasteInClipboard(Vector data)
    {
        // Wraps the vector for the portal clipboard with this dialog as owner; pasteData reads it
        // back as a Vector.
        AIFTransferable pasteComps = new AIFTransferable(data);
        AIFPortal.getClipboard().setContents(pasteComps, this);
    }

    /**
     * Get the display names of the pseudofolder relations of the EngChange.
     */
    Vector getECChildren()
    {
        // Sorts the change folder relation names and returns their display names in that order,
        // with a null entry where a lookup fails; it also fills the static irType cache that
        // fillTreeNodes uses.
        String[] relationNames = null;
        Vector comps = new Vector();

        try
        {
           IMANComponentEngineeringChangeType engType =
                (IMANComponentEngineeringChangeType)(session.getTypeComponent("EngineeringChange"));
            if (irType == null)
            {
                irType = (IMANComponentItemRevisionType)(session.getTypeComponent("EngChange Revision"));
            }
			
            relationNames = engType.getECFolderNames();
            Arrays.sort(relationNames);
          
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
            
        if( relationNames != null)
        {
            for (int i = 0; i < relationNames.length; i++)
            {
                String displayName = null;
                
                try
                {
                    displayName = irType.getPropertyDescriptor(relationNames[i]).getDisplayName();
                }
                catch (IMANException ie)
                {
                    ie.printStackTrace();
                }
				
                comps.addElement(displayName);
            }
        }
        
        return comps;
    }

    /**
     * Validation : check if <code>idText</code>,<code>nameText</code> and <code>revIdText</code> are not empty
     */
    private void validateEntries()
    {
    	// Enables OK and Apply only when the id and revision are non-empty and, where required,
    	// the name and description too; optional fields count as filled. Each assign button is
    	// enabled only while its field is empty. Example: id EC1 with an empty revision disables
    	// OK and Apply and enables the revision assign button.
    	int idIsOK = idText.getText().length();
    	int nameIsOK = 0;    	
    	int revIsOK = revIdText.getText().length();

    	if(namePanel.getComponent(0) instanceof LOVUIComponent)
        {
    		nameIsOK = nameLOVUI.getText().length();    	
        }	
		else
       {
    		nameIsOK = nameText.getText().length();    	
       }
    	int descIsOK = descText.getText().length();

    	if (!isNameMandatory)
    	{
    		nameIsOK = 1;
    	}

    	if(!isDescMandatory)
    	{
    		descIsOK = 1;
    	} 
    	
        if (idIsOK > 0 && nameIsOK > 0 && revIsOK > 0 && descIsOK > 0)
        {
            okButton.setEnabled( true);
            applyButton.setEnabled( true);
        } else
        {
            okButton.setEnabled( false);
            applyButton.setEnabled( false);
        }
        
        cancelButton.setEnabled( true);
        assignRevButton.setEnabled(revIsOK <= 0 ); 
        assignButton.setEnabled(idIsOK <= 0 );
    }

    /**
     * Create an {@link IMANComponentForm}associated type and name
     */
    IMANComponentForm createForm(IMANComponent imanComp)
    {
    	// Form names are cut to 32 bytes of the type name. When the dialog is based on a change, a
    	// copy of that change's form of the same type is tried first; otherwise, or when no copy
    	// is made, a new form of that type is created. A failure shows a message and returns null.
    	IMANComponentForm compForm = null;
		
        String formName = imanComp.toString();
        if (formName.getBytes().length > 32) 
        {
            formName = new String(formName.getBytes(), 0, 32);
        }
        
        try
        {
            IMANComponentFormType formType = (IMANComponentFormType)(session.getTypeComponent("Form"));
            
            if(nonBasedRev != null)
        	{
        		compForm = saveAsForm(imanComp.toString());
        	}
            if (compForm == null)
            {
        	compForm = formType.create(formName, "", imanComp.toString());
            }
        } catch (IMANException ie)
        {
			MessageBox.post(ie);
        }
        
        return compForm;
    }

    /**
     *  Update preferences in tailored area
     */
    protected void setOpenOnCreatePreference()
    {
        // Writes the preference only when the checkbox differs from the value read at start:
        // ticked with 0 stored writes 1, cleared with 1 stored writes 0, and any other stored
        // value is left alone.
        try
        {
            IMANPreferenceService prefService = session.getPreferenceService();
            
            if (bOpenOnCreate && openOnCreatePref.equals(OPENONCREATE_OFF))
            {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);              
            }
            else if (!bOpenOnCreate && openOnCreatePref.equals(OPENONCREATE_ON))
            {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);              
            }	
        
        }  catch (IMANException ie)
        {
            MessageBox.post( parent, ie);
        }
     }

    private void	refreshTarget ()
    {
        // Refreshes the target, or the item that owns a target revision; if the item lookup fails,
        // the revision itself is refreshed.
        IMANComponent compTarget = (IMANComponent)target;
        IMANComponent container = compTarget;
        
        if (compTarget instanceof IMANComponentItemRevision)
        {
        	IMANComponentItemRevision revision = (IMANComponentItemRevision)compTarget;
        	
        	try
			{
				container = revision.getItem();
        	} catch (IMANException ie)
        	{
				MessageBox.post(ie);
        	}
        }
        
        if (container != null)
        {
	        try
			{
	        	container.refresh();
        	} catch (IMANException ie)
        	{
        		ie.printStackTrace();
        	}
        }
     }

	/**
	 * Shared listener for the tree and the property table: tree selection drives updatePanels,
	 * table selection does nothing, and mouse presses on the tree feed the information center or
	 * open the object.
	 */
	private class EventHandler extends MouseAdapter implements TreeSelectionListener,ListSelectionListener
	{
		/** 
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e)
		{
		}
	  	
	  	/**
	  	 * Update the panels when a node is selected in the tree and clear the table selection.
	  	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	  	 */
	  	public void valueChanged(TreeSelectionEvent e)
	  	{
        	try
        	{
                updatePanels();
                ListSelectionModel lsm = ECMPropertyTable.getSelectionModel();
                // Temporarily remove the listener to the table, to be sure.
                lsm.removeListSelectionListener(eventHandler);
                // The handler is detached during the clear so that the clear does not come back as
                // a table selection event.
                ECMPropertyTable.clearSelection();
                lsm.addListSelectionListener(eventHandler);
	       	}
	       	catch (Exception ee)
	       	{
	       	    ee.printStackTrace();
	        }
		}
	
        /** Shows the selected tree component in the information center on a single click
         * and opens it on a double click.
         * @param e The MouseEvent that caused this method to be called
         */
        public synchronized void mousePressed(MouseEvent e)
        {
            try
            {
            	// A single press shows the object in the information center; a double press opens
            	// it with the open command, except for pseudo folders.
            	int clickCount = e.getClickCount();
            	
               if (e.getSource() == tree)
               {
                   IMANComponent comp = tree.getSelectedComponent();

                   if( clickCount == 1)
                   {
                        if (comp != null)
                            infoCenter.setComponent(comp);
                   }
                   else if( clickCount >= 2 )
                   {
                       if ( (comp != null) && !(comp instanceof IMANComponentPseudoFolder))
                       { 

                           new OpenCommand( desktop, comp).executeModeless();
                       }
                   }
               }
               
            }catch (Exception ee)
            {
                new MessageBox(ee).setVisible(true);
            }
        }	
	}
	/**
	 * Loads the form associated to the selected form tab, unless it is already loaded.
	 */
    protected void loadFormOperation(int index)
    {
        // index corresponds to tab index, that's why -1
    	int compIndex = index - 1;
    	// Maps the tab index to the form lists by subtracting one, since the description tab holds
    	// index 0; that tab gives -1 and returns. Example: selecting tab 2 loads formComps entry 1
    	// into formScrollPanels entry 1.
    	if(formComps.size() == 0 || compIndex < 0) 
    	{
    		return;
    	}
    	if(formComps.elementAt(compIndex) instanceof IMANComponentForm)
        {
    		final IMANComponentForm form = (IMANComponentForm)formComps.elementAt(compIndex);
            
    		// Check if the rendering is already been loaded into the pane.
    		for (int i=0; i < loadedFormPanels.size(); i++)
            {
                // A form already present in loadedFormPanels is not loaded again, so each form is
                // built at most once per type load.
                if (loadedFormPanels.elementAt(i) instanceof AbstractIMANForm)
                {
                    AbstractIMANForm formPanel = (AbstractIMANForm) loadedFormPanels.elementAt(i);
                    if (formPanel.getFormComponent() == form)
                    {
                        return;
                    }
                }
                else
                {
                    AbstractRendering renderPanel = (AbstractRendering) loadedFormPanels.elementAt(i);
                    if (renderPanel.getComponent() == form)
                    {
                        return;
                    }
                }
            }
            
            String taskName = "Loading Form"+form+ " ... " ;
            
            // Loading runs on the session queue; a progress panel fills the tab until the form UI
            // replaces it.
            session.queueOperation( new AbstractAIFOperation( taskName) {
                public void executeOperation() 
                {
                    JScrollPane pane = (JScrollPane) formScrollPanels.elementAt(compIndex);

                    // display progress panel
                    LoadFormProgressPanel progress = new LoadFormProgressPanel(750L); // in ms

                    pane.getViewport().add(progress);
                    
                    try
                    {
                    	// With a stylesheet rendering available, the rendering is used when the
                    	// form loader returns an automatic form, and the loaded form panel is used
                    	// otherwise; without a rendering, the form loader's panel is always used.
                    	AbstractRendering viewer = RenderingLoader.load(form);
                    	AbstractIMANForm cmeForm = null;
                    	
                        if (viewer == null)
                            cmeForm = FormLoader.load(form);
                        else
                        	{
                            cmeForm = FormLoader.load(form);
                            if ( cmeForm instanceof AutomaticIMANForm){
                            	cmeForm = null;
                        	}	
                        }
                        //replace progress form
                        pane.getViewport().remove(progress);
                        progress.stopUpdateThread();
                        pane.getViewport().setOpaque(false);
                        
                        if (cmeForm != null)
                        {
                        	pane.getViewport().add(cmeForm);
                        }
                        else
                        	{
                            pane.getViewport().add(viewer);
                        }

                        // The result is recorded only if the form still belongs to the current
                        // type; a type change during loading empties formComps, so a late result
                        // is not saved with the new forms.
                        if (formComps.contains(form))
                        {
                            if (cmeForm != null)
                            {
                            	loadedFormPanels.addElement(cmeForm);
                            }
                            else
                            	{
                                loadedFormPanels.addElement(viewer);
                        	}
                        }
                    }
                    catch (Exception e)
                    {
                    	e.printStackTrace();
                    }
                    
                }
            });
        }
    }

    /**
     * Insert a new {@link JPanel}in mainTabPane after the first tab (mainTabPane@0);
     */
    private void insertAssignToProjectTab()
    {
        // Creates the project panel once and inserts it as the second main tab unless it is
        // already there; the count check keeps getComponentAt from reading past a single tab.
        if(projectPanel == null)
        {
            projectPanel =  new javax.swing.JPanel(new VerticalLayout());
            projSelPanel = new ProjectSelectionPanel(session,"", null, false);
            projectPanel.add("unbound.bind.left.center",projSelPanel);
        }
        
        int index = 1;
        int count = mainTabPane.getTabCount();
        
        if(count > 0)
        {
            if( count == 1 || mainTabPane.getComponentAt(index) != projectPanel )
            {
                mainTabPane.insertTab(appReg.getString("project.TITLE", "Assign to Project"),
                    null, projectPanel, appReg.getString("projectToolTip"), index);
            }
        }
    }
    /**
     * Return current project or return null
     */
    protected IMANComponentProject getAutoAssignProject()
    {
        // Returns the session's current project only when the user is a privileged member and
        // auto-assign is configured for the relevant operations: item or revision creation for a
        // new change, or one of three copy operations when based on an existing object. Otherwise,
        // or on error, it returns null.
        IMANComponentProject project = null;
        try
        {
            project = session.getCurrentProject();
            if(project != null)
            { 
                IMANComponentProjectType type = (IMANComponentProjectType)session.getTypeComponent("TC_Project");
                boolean isPrivilegedMember = type.isPrivilegedMember(project, session.getUser());
                if(isPrivilegedMember)
                {
                    if ( !isBased )
                    {
                          if ( !isAutoAssignConfigured("EngChange", "ITEM_create" ) ) 
						        {
						          if ( !isAutoAssignConfigured("EngChange Revision", "ITEM_create_rev" ) ) 
						          {
						              project = null;
						          }
							    }
					}
                    else 
                    {
                    	if ( ! ( isAutoAssignConfigured("EngChange", "ITEM_create_from_rev" ) ||
                               isAutoAssignConfigured("EngChange Revision","ITEM_copy_rev_to_existing" ) ||
                               isAutoAssignConfigured("EngChange Revision","ITEM_copy_rev" ) ) )
                    		{
                    		project = null;
                          }
                    }
                }
                else
                {
                    project = null;
                }
            }
            //else project is null
        }catch(IMANException ie)
        {
            project = null;
            MessageBox.post(ie);
        }
        return project;
    }
    
    /**
     * Return true if autoAssignToProject is configured
     * for the specified type and operation.
     * If one of the parameters is incorrect or if it is not configured, 
     * returns false
     */
    
    private boolean isAutoAssignConfigured(String itemType,String opType)
    {
		// Finds the type's business operation whose message name equals opType, takes its first
		// post extension point, and reports whether any attached extension is named
		// autoAssignToProject with condition true. A missing operation or post point gives false,
		// and an error is shown and also gives false.
		boolean  ret = false;
	
	   try
	   {
            BMFService bmfServ = session.getBMFService();
            BMFOperation opGot = null;
			BMFOperation[] bmOperations = bmfServ.getBMOperationsForType( itemType );
			for (int i = 0; i < bmOperations.length; i++)
			{
                if ( 0 == bmOperations[i].getMsgName().compareTo(opType))
                {
                	opGot = bmOperations[i];
					break;
				}
			}
			if (opGot == null)
			{
				return false;
			}
		   
			BMFExtensionPoint[] opGotExtPoin = bmfServ.getExtensionPointsForOperation(opGot.getUid() );
					   
			BMFExtensionPoint opGotExtPoinGot = null;
			for (int i = 0; i < opGotExtPoin.length; i++){
				// Only the first post extension point is examined.
				if (opGotExtPoin[i].getType() == BMFExtensionPoint.EXTENSIONPOINTTYPE_POST) {
					opGotExtPoinGot = opGotExtPoin[i];
									break;
				}
			}
			
			if (opGotExtPoinGot == null)
			{
				return false;
			}
			
			// Get the list Extension for this extPoint.
			opGotExtPoinGot.fillDetails(session);
			BMFExtensionDescriptor[] extnList = opGotExtPoinGot.getExtnDescriptorList();
                    
           for (int k=0; k < extnList.length ; k++)
		   {
			   if ( 0 == extnList[k].getBmfExtension().getName().compareTo("autoAssignToProject" ) &&
			       ( 0 == extnList[k].getCondition().compareTo("true")))
				{
					ret = true;
					break;
				}
			}     
       }catch (IMANException ie)
       {
		   MessageBox.post(ie);
		}
       return ret;

    }
    
    /**
     * Active only when the registry entry use_deepcopy_rules is true. It reads the site preference
     * named after the type, for example EngChange Revision_X_Revise_no_copy for type X, and builds
     * the static folder-to-relation table once from ECM_pseudofolder_names entries written as
     * folder/relation; entries that do not split into two parts are skipped.
     */
    private void readDeepCopyRules(String ecType)
    {
	    if (appReg.getString("use_deepcopy_rules").compareTo("true") == 0)
    	{	
	    	try
	    	{	
	    		IMANPreferenceService prefServ = session.getPreferenceService();
	    		deepCopyRules =    prefServ.getStringArray(IMANPreferenceService.IMAN_preference_site, 
                                                        new StringBuffer("EngChange Revision").append("_").append(ecType).append("_Revise_no_copy").toString());
	    		
	    		if (relationsTable == null)
	    		{
	    			String[] relations =  prefServ.getStringArray(IMANPreferenceService.IMAN_preference_site, "ECM_pseudofolder_names");
	    		    if (relations != null)
	    		    {
	    		        relationsTable = new Hashtable();
	    		        
	    		        for (int i = 0; i < relations.length; i++)
	    		        {
                            String[] values = relations[i].split("/");
                            
                            if (values.length == 2)
	    		            {
	    		                    relationsTable.put(values[0], values[1]);   
	    		            }
	    		        }
	    		    }
	    		}
	    	}
	    	catch (Exception ie)
	    	{
               	System.out.println(ie.toString() );
	    	}
    	}	
    }
    
    /**
     * Decide whether the form of the given type attached with the given relation
     * shall be copied, according to the deep copy rules.
     * @param relation
     * @param type
     * @return true if the form shall be copied
     */
    
    private boolean	isFormCopyRequired(String relation, String type )
    {
    	// Copies by default when there are no rules. Otherwise it gathers the types of rules
    	// starting with the relation and copies only when neither * nor the form type is among
    	// them. Example: rule relA:FormX gives false for FormX and true for FormY under relA.
    	boolean refer = true;
    	
    	if(deepCopyRules == null)
    	{
    	    return refer;
    	}
    	
    	Vector vec = new Vector();
		for (int i = 0; i < deepCopyRules.length; i++)
		{
            if ( deepCopyRules[i].startsWith(relation))
			{
              String[] tmps = deepCopyRules[i].split(":");
                if(tmps.length == 2)
				{
					vec.add(tmps[1]);
				}	
			}
		}
		if(!vec.contains("*") && !vec.contains(type))
        {
            refer = true;
        }
        else
        {            
            refer = false;
        }    
       
    	return refer;
    }

	/**
	 * Checks forms before saving: each loaded form panel or rendering must report itself savable,
	 * and each created form that was never loaded must have a non-blank value for every required
	 * property; the first problem shows a message and returns false. Without forms it returns
	 * true.
	 */
	private boolean validateFormProps()
	{
		if(!forms.isEmpty())
		{
			try
			{
     			int size = loadedFormPanels.size();
     			Vector forms2CopyProps = new Vector();
     			
				for(int i  = 0; i < size; i++)
                {
					Object panel = loadedFormPanels.elementAt(i);
					
     				com.velnerix.iman.form.AbstractIMANForm form = null;
					com.velnerix.iman.stylesheet.AbstractRendering rendering = null;
					
					if(panel instanceof AbstractIMANForm)
                    {
						form = (AbstractIMANForm)panel;
						if(form.isFormSavable())
                        {
							forms2CopyProps.add(form.getFormComponent());
						}
						else
						{
							return false;
						}	
					}	
					else
                    { // for automatic form
						rendering = (AbstractRendering)panel;
						if (rendering.isObjectSavable())
						{
							forms2CopyProps.add(rendering.getComponent());
						}
						else
						{
							Registry reg = Registry.getRegistry(this);
							MessageBox.post(Utilities.getParentFrame(this),
									rendering.getComponent().toString() + ":  " +
									reg.getString("notValidInput.MSG"),
									reg.getString("notValidInput.TITLE"),
									MessageBox.INFORMATION);
							return false;
						}	
					}
                }
				
				// Fewer loaded panels than forms means some tabs were never opened; those forms
				// are checked through their properties, since no panel validated them.
				if(size < forms.size())
				{ // some forms were never loaded: check their required properties

					for (int i = 0; i < forms.size(); i++)
                    {
                        Vector tmpVec = (Vector)forms.elementAt(i);
    					IMANComponent type = (IMANComponent)tmpVec.elementAt(0);
    					IMANComponentForm form = (IMANComponentForm) tmpVec.elementAt(1);
    					if ( !forms2CopyProps.contains(form) )
    					{
    						try
    						{
    							ArrayList problems = new ArrayList();
    							
    							IMANProperty props[] = form.getFormIMANProperties();
    							
    							int plen = props.length;
    							for (int n = 0; n < plen; n++)
    							{
    								if(props[n].isRequired())
    								{
    									if(props[n].getUIFValue().trim().length() == 0)
    									{
    										problems.add(props[n].getPropertyDisplayName());
    									}
    								}
    							}
    							if(!problems.isEmpty())
    							{
    								Registry reg = Registry.getRegistry(this);
    								MessageBox.post(Utilities.getParentFrame(this),
    										reg.getString("notValidInput.MSG") +
    										Utilities.getStringForArray(problems.toArray(), ",") +
    										".",
    										type.toString() + ":  " +
    										reg.getString("notValidInput.TITLE"),
    										MessageBox.INFORMATION);
    								return false;
    							}
    						}catch (Exception e)
    						{
    							e.printStackTrace();
    						}
    					}
                    }
				}
     			forms2CopyProps.removeAllElements();
         		return true;
         		
			}catch (Exception e2)
			{
				e2.printStackTrace();
			}	
		}
		
		// don't return false when there's no form
		return true;	
	}

	
	/**
	 * Queues validation and saving as one session operation, so it runs after any form loads
	 * already queued; on success the chosen type is stored and the effectivity panel reset,
	 * otherwise validateEntries enables the buttons again.
	 */
	private void createEC()
	{
		session.queueOperation(new AbstractAIFOperation(appReg
				.getString("validatingInputs"))
			{
				public void executeOperation() throws Exception
				{
					if (validateFormProps())
	                {
						saveEC();
						ecTypesPanel.getSelectedType(true);//set default type by setting as cookie 
            	if(effectivityPanel != null)
            		effectivityPanel.resetData();
					}
					else
					{
						validateEntries();
				}
	
				}
			});
	}

	/**
	 * Loads the intents related to the change item with the current id, or an empty list when no
	 * such item exists yet, and skips the reload while the id matches the last one loaded,
	 * ignoring letter case.
	 */
	private void updateIntents()
	{
		if (intentList == null)
		{
			return;
		}
		
		String itemID = idText.getText();
		
		if (itemID == null)
		{
			return;
		}
				
		try
		{		

			// If we have an intent list already loaded for this item then return
			if ((loadedIntentsForItemId == null) || 
				(0 != itemID.compareToIgnoreCase(loadedIntentsForItemId)))
			{
                IMANComponentItem currentItem = null;
			
    			// This will be null until actual create
    			try
    			{
    				currentItem= ((IMANComponentItemType)session.getTypeComponent("EngChange")).find(itemID);
    			}catch (Exception e)
    			{
                    // don't care --item does not exist yet
    			}

    			if (currentItem == null)
    			{
    				// Use the empty array
    				intentList.setIntentList(new IMANComponent[0]);
    			}				
    			else
    			{
    				intentList.setIntentList(currentItem.getRelatedComponents("IMAN_ic_intent"));
    			}
				
				loadedIntentsForItemId = itemID;
			}
		}
		catch (IMANException e)
		{
			MessageBox.post(appReg.getString("errorUpdatingIntents") + " - " + e.toString(),
					appReg.getString("error.TITLE"),
					MessageBox.ERROR);
		}
		
	}

}
