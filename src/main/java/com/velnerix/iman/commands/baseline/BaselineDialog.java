package com.velnerix.iman.commands.baseline;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog for defining all the parameters for a Baseline 
 * operation.
 */
public class BaselineDialog extends AbstractAIFDialog
    implements InterfaceAIFOperationListener, PropertyChangeListener
{

    // User Interface Elements
    private JTextField baselineItemId;
    private JTextField baselineRevId;
    private JTextField baselineRevName;
    private JTextArea descriptionText;
    private JComboBox blProcedures;
    private JTextField jobName;
    private JTextArea jobDescriptionText;
    private JCheckBox openOnCreate;
    private JCheckBox dryrun;
    private JCheckBox precise;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    protected JPanel basePanel;
    private int sitePrecisePref = 0;

    // Non-UI Elements
    protected String currentItemType = "Item";
    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected short okOrApply = OK_BUTTON_CLICKED;
    protected IMANSession session = null;
    protected InterfaceAIFComponent[] pasteTargets = null;
    protected IMANComponentItemRevision baseItemRev = null;
    protected AIFDesktop desktop = null;
    protected Frame parent = null;
    protected BaselineOperation baselineOp = null;

    // Preferences
    protected String openOnCreatePref = "";
    protected String dryrunPref = "";
    protected String precisePref = "";
    protected IMANPreferenceService prefService; 
    
    protected static final String OPENAFTERCREATEPREFERENCE = 
        "OpenAfterCreatePref"; 
    protected static final String DRYRUNPREFERENCE = 
        "baselineDryRun";
    protected static final String PRECISEPREFERENCE = 
        "Baseline_precise_bvr";
    protected static final String BLPROCEDURESPREFERENCE = 
        "Baseline_release_procedures";
    protected static final String OPENONCREATE_ON = "1";
    protected static final String OPENONCREATE_OFF = "0";
    protected static final String PRECISEONLY = "2";
    
    /** Resource registry for this dialog */
    private Registry appReg;

    /**
	 * Contains the beans used to support bound properties.
	 */
	private PropertyChangeSupport propertySupport;    
    
    /**
     * Original item type of the base item.
     */
    private String oldItemType = null;
    
    // Preference constants
    protected static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
    protected static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";
    
    // Default separators
    private String idRevSep = "/";
    private String revNameSep = "-";
    
    /**
     * The top BOM line as determined by inspection of the
     * specified BOM window.
     */
    
    private IMANComponentBOMLine topBOMLine = null;
    
    /**
     * The BOM window specified when this Baseline Dialog 
     * was created.
     */
    
    private IMANComponentBOMWindow window = null;

    /**
     * Constructor.
     *
     * @param parent Reference to the parent window.
     * @param targets Reference to the list of items to base baseline revision of.
     */
    public BaselineDialog(Frame parent, InterfaceAIFComponent targets[], IMANSession session)
    {
        super(parent, true);
        // this.session is always null at this point, so the session always comes from targets[0]
        // and the session argument goes unused. targets must hold at least one element, and
        // targets[0] must be an IMANComponentItemRevision for the cast below.
        if ( this.session == null ) {
            this.session =  (IMANSession)targets[0].getSession(); 
        }
        this.parent = parent;

        appReg = Registry.getRegistry( this ); 

        if ( targets.length == 1 ) 
        {
            this.baseItemRev = (IMANComponentItemRevision)targets[0];
        } else {
            MessageBox.post( 
                                appReg.getString("errorGettingTargets.MESSAGE"),
                                appReg.getString("command.TITLE"),
                                MessageBox.ERROR
                            );
            // Returning here skips initializeDialog, so the fields, buttons and propertySupport
            // all stay null.
            return;
        }

        if (parent instanceof AIFDesktop)
        {
            desktop = (AIFDesktop)parent;
        }

        initializeDialog();
    }

    /**
     * Constructor, to be called if the user is trying to Baseline an assembly.  
     * This constructor allows the dialog to get specific information about the 
     * BOMWindow attached to the top item revision.
     *
     * @param parent Reference to the parent window.
     * @param window Reference to the our BOMWindow for the assembly 
     * 										to be baseline revision.
     */
    public BaselineDialog(Frame parent, IMANComponentBOMWindow window, IMANSession session )
    {
        super(parent, true);
        this.session = session;
        this.window = window;
        appReg = Registry.getRegistry( this ); 

        // Either call may fail. Both cases are caught by the null check below, which posts the
        // error and returns without building the dialog.
        try {
            topBOMLine = this.window.getTopBOMLine();
            baseItemRev = topBOMLine.getItemRevision();
        } catch ( IMANException ior ) {
            // If we get an exception we'll leave baseItemRev set to null which
            // is an error anyway.
        }
        if( topBOMLine == null || baseItemRev == null ) {
            MessageBox.post(
                appReg.getString("errorGettingTargetBOMObjects.MESSAGE"),
                appReg.getString("command.TITLE"),
                MessageBox.ERROR );
            return;
        }
        this.parent = parent;
        if (parent instanceof AIFDesktop) {
            desktop = (AIFDesktop)parent;
        }

        initializeDialog();
    }

    /**
     * Calls various internal methods to initialize this dialog.
     */
    private void initializeDialog()
    {
		// Must come first: addPropertyChangeListener and removePropertyChangeListener delegate to
		// propertySupport.
		propertySupport = new PropertyChangeSupport(this);

        setTitle(appReg.getString("command.TITLE"));
        
        initializeFields();

        JLabel baselineIcon = new JLabel(appReg.getImageIcon("Baseline.ICON"));
        JLabel itemIdLabel = new JLabel(appReg.getString("itemId"));
        JLabel itemNameLabel = new JLabel(appReg.getString("name"));
        JLabel blRevLabel = new JLabel("Baseline Rev ID");
        JLabel contentLabel = new JLabel(appReg.getString("description"));
        JLabel blTemplateLabel = new JLabel(appReg.getString("baselineTemplate"));
        JLabel jobNameLabel = new JLabel("Job Name");
        JLabel jobDescLabel = new JLabel("Job Description");
        // The check boxes must exist before initializePreferences runs, because it sets their
        // selected and enabled state.
        openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));
        dryrun = new JCheckBox("Dry Run Creation");
        precise = new JCheckBox("Precise Baseline");

        // Establish our pref settings
        initializePreferences();
        
        // The buttons are created in initializeFields, which has already run.
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        JPanel descLabelPanel = new JPanel(new HorizontalLayout());
        descLabelPanel.add("left", itemIdLabel);
        // idRevSep and revNameSep hold the preference values only because initializePreferences
        // ran above. If it failed, they keep the defaults "/" and "-".
        descLabelPanel.add("left", new JLabel(idRevSep));
        descLabelPanel.add("left", blRevLabel);
        descLabelPanel.add("left", new JLabel(revNameSep));
        descLabelPanel.add("left.nobind", itemNameLabel);

        JPanel descFieldPanel = new JPanel(new HorizontalLayout());
        descFieldPanel.add("left", baselineItemId);
        descFieldPanel.add("left", new JLabel(idRevSep));
        descFieldPanel.add("left", baselineRevId);
        descFieldPanel.add("left", new JLabel(revNameSep));
        descFieldPanel.add("left", baselineRevName);

        JScrollPane contentSPane = new JScrollPane();
        contentSPane.getViewport().add(descriptionText);

        JScrollPane jobDescPane = new JScrollPane();
        jobDescPane.getViewport().add(jobDescriptionText);

        // Create details panel.
        JPanel detailsPanel = new JPanel(new PropertyLayout());
        detailsPanel.add("1.1.right.top", contentLabel);
        detailsPanel.add("1.2.center.center.resizable.resizable", contentSPane);
        detailsPanel.add("2.1.right.top", blTemplateLabel);
        detailsPanel.add("2.2", blProcedures);
        detailsPanel.add("3.1.right.top", jobNameLabel);
        detailsPanel.add("3.2", jobName);
        detailsPanel.add("4.1.right.top", jobDescLabel);
        detailsPanel.add("4.2.center.center.resizable.resizable", jobDescPane);

        JPanel ckBoxPanel = new JPanel(new PropertyLayout());
        ckBoxPanel.add("1.1.right.top", openOnCreate);
        ckBoxPanel.add("1.2.center.center", dryrun);
        ckBoxPanel.add("1.3", precise);
         
        // Create a new panel to hold the description fields and details panel.
        JPanel topPanel = new JPanel(new VerticalLayout());

        topPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            appReg.getString("itemInformation")));

        topPanel.add("top", descLabelPanel);
        topPanel.add("top.bind", descFieldPanel);
        
        // Add all our panels to basePanel.
        basePanel = new JPanel(new VerticalLayout());
        basePanel.add("top.bind.resizable.resizeable", topPanel);
        basePanel.add("top.bind.resizable.resizable", detailsPanel);
        basePanel.add("top.nobind.left", ckBoxPanel);

        // Create the main panel that will contain everything.
        JPanel contentsPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(contentsPanel);
        contentsPanel.add("top.nobind.left", baselineIcon);
        contentsPanel.add("top.bind", new Separator());
        contentsPanel.add("unbound.bind.center.top", basePanel);
        contentsPanel.add("bottom.bind.center.top", buttonPanel);
        contentsPanel.add("bottom.bind", new Separator());

        pack();

        centerToScreen();

        contentLabel.requestFocus();

        // Populate fields before setting default close operation.
        populateFields();
        // oldItemType is set inside populateFields. If populateFields throws before setting it,
        // currentItemType becomes null.
        currentItemType = oldItemType;

        // Prevent dialog from closing when using the
        // window system.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Stop is visible only while an operation is running (see startOperation), so
                // closing the window aborts a running baseline and otherwise cancels.
                if (stopButton.isVisible())
                {
                    // Perform same actions if user had
                    // clicked stopButton.
                    stopButton.doClick();
                }
                else
                {
                    // Perform same actions if user had
                    // clicked cancelButton.
                    cancelButton.doClick();
                }
            }
        });
    }

    /**
     * Initialization of all data fields and their listeners.
     */
    private void initializeFields()
    {
        // Insert Text Fields.
        baselineItemId = new JTextField(15)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        baselineItemId.setEditable(false);

        baselineRevId = new JTextField(8)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // Key events still reach these listeners when the field is not editable.
        baselineRevId.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent ke)
            {
                validateEntries();
            }

            public void keyTyped(KeyEvent ke) 
            {
                JTextField txtField = (JTextField) ke.getSource();
                String txtStr = txtField.getText();
                int maxLength = 32; // Maximum text length.

                // The field is cut to maxLength - 1 to leave room for the character being typed.
                // Only typed keys are checked; setText and paste are not.
                if (txtStr.length() >= maxLength)
                {

                    // Set text to the current String without last char
                    // then beep the terminal.

                    txtField.setText(txtStr.substring(0, maxLength - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        baselineRevId.setEditable(false);

        baselineRevName = new JTextField(10)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        baselineRevName.addKeyListener(new KeyAdapter()
        {

            public void keyReleased(KeyEvent ke)
            {
                validateEntries();
            }

            public void keyTyped(KeyEvent ke) 
            {
                JTextField txtField = (JTextField) ke.getSource();
                String txtStr = txtField.getText();
                int maxLength = 32; // Maximum text length.

                if (txtStr.length() >= maxLength)
                {

                    // Set text to the current String without last char
                    // then beep the terminal.

                    txtField.setText(txtStr.substring(0, maxLength - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        baselineRevName.setEditable(false);

        // Create the description text area.
        descriptionText = new JTextArea(3, 30);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);

        descriptionText.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent ke) 
            {
                JTextArea txtArea = (JTextArea) ke.getSource();
                String txtStr = txtArea.getText();
                // Same limit scheme as the ID fields, but 240 characters. Once 240 are present,
                // the next keystroke trims the text to 239.
                int maxLength = 240; // Maximum text length.

                if (txtStr.length() >= maxLength)
                {

                    // Set text to the current String without last char
                    // then beep the terminal.

                    txtArea.setText(txtStr.substring(0, maxLength - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        // The baseline release procedure combo box
        blProcedures = new JComboBox()
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // Index 0 is this prompt entry, not a procedure. Real procedures are appended after it by
        // populateFields.
        blProcedures.addItem(appReg.getString("selectRelProc.MESSAGE"));
        blProcedures.setEnabled(true);

        blProcedures.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                // OK and Apply are enabled only while a real procedure (index above 0) is
                // selected. With no procedures loaded they stay disabled.
                if ( blProcedures.getSelectedIndex() != 0 )
                {
                    okButton.setEnabled(true);
                    applyButton.setEnabled(true);
                }
                else
                {
                    okButton.setEnabled(false);
                    applyButton.setEnabled(false);
                }
            }
        });

        // Text Field for job name
        jobName = new JTextField(20)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        jobName.setEditable(false);

        // Create text area for job description
        jobDescriptionText = new JTextArea(3, 30);
        jobDescriptionText.setLineWrap(true);
        jobDescriptionText.setWrapStyleWord(true);

        jobDescriptionText.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent ke) 
            {
                JTextArea txtArea = (JTextArea) ke.getSource();
                String txtStr = txtArea.getText();
                int maxLength = 240; // Maximum text length.

                if (txtStr.length() >= maxLength)
                {

                    // Set text to the current String without last char
                    // then beep the terminal.

                    txtArea.setText(txtStr.substring(0, maxLength - 1));
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        // Create OK button.
        okButton = new JButton(appReg.getString("ok"));
        // The mnemonic resource strings must be non-empty, or charAt(0) throws.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // okOrApply is read in endOperation to decide whether to close the dialog after a
                // successful run. The preferences are stored before the operation is queued.
                okOrApply = OK_BUTTON_CLICKED;
                setOpenOnCreatePreference();
				setDryrunPreference();
				setPrecisePreference();
                startCreateOperation();
            }
        });
        
        // Create Apply button.
        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                okOrApply = APPLY_BUTTON_CLICKED;
                setOpenOnCreatePreference();
				setDryrunPreference();
				setPrecisePreference();
                startCreateOperation();
            }
        });

        // Create Stop button.
        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.setVisible(false);
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // baselineOp is null if Stop is triggered before any operation was started.
                if( baselineOp != null )
                    baselineOp.setAbortRequested( true );
                    
                // Disable the Stop button.
                stopButton.setText(appReg.getString("aborting"));
                stopButton.setEnabled(false);

                // Disable our input fields
                baselineItemId.setEnabled(false);
                baselineRevId.setEnabled(false);
                baselineRevName.setEnabled(false);
                descriptionText.setEnabled(false);
                blProcedures.setEnabled(false);
                dryrun.setEnabled(false);
                openOnCreate.setEnabled(false);
                
                // Alert the user that item creation has been
                // aborted.

                MessageBox.post(
                    parent,
                    appReg.getString("aborted"),
                    appReg.getString("aborted.TITLE"),
                    MessageBox.WARNING);

                // The property is fired before disposing, so listeners learn of the stop while the
                // dialog still exists.
                fireStopOperation();
                disposeDialog();
            }
        });

        // Create Cancel button.
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
    } // end initializeFields

   /**
    * Reads the check box states and separators from preferences. The first failing call skips
    * every later setting, and those keep their defaults.
    */
   private void initializePreferences()
    {
        try {
            // Get Preferences
            prefService = this.session.getPreferenceService();

            // Set the Open on Create checkbox according to the user's 
            // preference.
			
            openOnCreatePref = prefService.getString(
				IMANPreferenceService.IMAN_preference_all,
				OPENAFTERCREATEPREFERENCE
			);
			
			// Only the exact value "0" clears the box. Any other value, including an empty one,
			// selects it. The same "0"/"1" constants are reused for the dry run and precise
			// preferences.
			if ( openOnCreatePref.equals(OPENONCREATE_OFF)) {
				openOnCreate.setSelected(false);
			} else {
				openOnCreate.setSelected(true);
			}
            idRevSep =  
                prefService.getString(IMANPreferenceService.IMAN_preference_all, 
                                      IDREV_SEPARATOR_PREF);  
            revNameSep = 
                prefService.getString(IMANPreferenceService.IMAN_preference_all, 
                                      REVNAME_SEPARATOR_PREF); 
            
			dryrunPref = 
				prefService.getString(
					IMANPreferenceService.IMAN_preference_all,
					DRYRUNPREFERENCE
				);
			if ( dryrunPref.equals(OPENONCREATE_OFF)) {
				dryrun.setSelected(false);
			} else {
				dryrun.setSelected(true);
			}
			
            // If the site preference is set to Precise only, we are done.
            precisePref = 
                prefService.getString(
                	IMANPreferenceService.IMAN_preference_site,
                    PRECISEPREFERENCE
                );
                
            // The value read with scope 4 takes precedence. When it is PRECISEONLY, the scope 0
            // value is never read and the box is locked on.
            if ( precisePref.equals(PRECISEONLY) ) {
                // endOperation checks this value so that it does not re-enable the locked box.
                // precisePref then holds "2", which matches neither branch in
                // setPrecisePreference, so no precise preference is written.
                sitePrecisePref = 2;
                precise.setSelected(true);
                precise.setEnabled(false);
            } else {
                // Site Preference is not precise only,
                // we'll get the user preference
				precisePref = 
					prefService.getString(
						IMANPreferenceService.IMAN_preference_all,
						PRECISEPREFERENCE
					);
					
				if ( precisePref.equals(OPENONCREATE_OFF)) {
					precise.setSelected(false);
				} else {
					precise.setSelected(true);
				}
            }
        
            // If we're not doing an assy baseline 
            // disable precise option
            if( window == null ) {
                precise.setEnabled( false );
            }
        } catch( IMANException ior ) {
            MessageBox.post( ior );
        }
    }
    
    /**
     * Populate the fields with information that may exist in the
     * input IMANComponentItem object.
     */
    private void populateFields()
    {
        try
        {
            // baseItemRev must be non-null here. Both constructors return before initializeDialog
            // when it is not.
            IMANComponentItem itemObj = baseItemRev.getItem();

            String itemId = itemObj.getProperty("item_id");

            String itemName = baseItemRev.getProperty("object_name");

            String description = baseItemRev.getProperty("object_desc");

            // Remember the original item type.
            oldItemType = itemObj.getProperty("object_type");

            baselineItemId.setText(itemId);
            // Proposes the next revision ID. The same call is repeated in endOperation after every
            // run, so a later Apply gets a fresh ID.
            baselineRevId.setText(baseItemRev.getNewRevAlt("PDR"));
            baselineRevId.setScrollOffset(3);
            baselineRevName.setText(itemName);
            descriptionText.setText(description);
            
            // Get the baseline revision ID to determine the default job name.
            String jobNameStr = 
                new StringBuffer()
                .append( "Baseline_" )
                .append( itemId )
                .append( "_" )
                .append( getBaselineRevId() )
                .toString();
            if ( jobNameStr.length() > 32  ) {
                jobNameStr = jobNameStr.substring(0, 32);
            }
            
            jobName.setText(jobNameStr);
            
			// Clear the job description
            jobDescriptionText.setText("");
            
            // Let's fill up the baseline procedure user preference combo box.
            String [] relProcs = 
            	prefService.getStringArray( 
            		IMANPreferenceService.IMAN_preference_all, 
            		BLPROCEDURESPREFERENCE );
            		
			// A null or empty array leaves only the prompt entry in the combo box, so OK and Apply
			// can never be enabled. The return also skips validateEntries.
			if ( relProcs != null && relProcs.length != 0 ) {

            	for ( int i = 0; i < relProcs.length; i++ ) {
					blProcedures.addItem( relProcs[i] );				
				}
            } else {
                MessageBox.post( appReg.getString( "noBaselineProceduresPrefFound.MESSAGE" ),
                    appReg.getString( "command.TITLE"),
                    MessageBox.ERROR );
                return;
            }
            
            validateEntries();
        }
        catch (IMANException ioe)
        {
            MessageBox.post(ioe);
        }
    } // end populateFields

    /**
     * Used to create and initialize the Baseline operation, then place that
     * operation on the session's operation queue.  Called when the user
     * clicks either the OK or Apply buttons.
     */
    private void startCreateOperation()
    {
        // The precise check box is not passed here. Its state reaches only the stored preference.
        baselineOp = new BaselineOperation(
            session,
            desktop,
            this.baseItemRev,
            this.getDescription(),
            this.getBaselineRevId(),
            this.getReleaseProcedure(),
            this.getJobName(),
            this.getJobDesc(),
            this.window,
            this.getOpenOnCreateFlag(), 
            this.dryrun.isSelected(  ) );

        // Listeners are attached before queueing, so the start and end callbacks cannot be missed.
        baselineOp.addOperationListener(this);
        baselineOp.addPropertyChangeListener(this);
        session.queueOperation(baselineOp);
    }

    /**
     * Start baselining the target Item.
     *
     * @param operationName The name of this operation.
     */
    public void startOperation(String operationName)
    {
        // Listener callback when the queued operation starts. Swapping the buttons for Stop also
        // changes what closing the window does.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();

        // Disable our input fields
        baselineItemId.setEnabled(false);
        baselineRevId.setEnabled(false);
        baselineRevName.setEnabled(false);
        openOnCreate.setEnabled(false);
        dryrun.setEnabled(false);
        precise.setEnabled(false);
        blProcedures.setEnabled(false);
                
        validate();
    }

    /**
     * End the operation when the operation finishes normally such as when
     * the user cancels the operation.
     */
    public void endOperation()
    {
        // If baselining was not aborted then the stop button is visible.
        if (!baselineOp.isAbortRequested())
        {
            stopButton.setVisible(false);

            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            blProcedures.setEnabled(true);
            dryrun.setEnabled(true);
            openOnCreate.setEnabled(true);
            // Keeps the precise box locked when the scope 4 preference forced precise only.
            if( this.sitePrecisePref != 2 ) 
            {
                precise.setEnabled(true);
            }
            baselineRevName.requestFocus();
            baselineRevName.selectAll();
            validate();
            validateEntries();

            // Only OK with a successful run closes the dialog. Apply, or a failed run, leaves it
            // open for another baseline.
            if ((okOrApply == OK_BUTTON_CLICKED)&&
                    baselineOp.getSuccessFlag())
            {
                disposeDialog();
            }
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        try
        {
            // Runs whether or not the operation was aborted, replacing the used revision ID with
            // the next proposal.
            baselineRevId.setText(baseItemRev.getNewRevAlt("PDR"));
        }
        catch (IMANException ior)
        {
            MessageBox.post(ior);
        }

        session.setReadyStatus();
    }

    /**
     * Update the user preferences according to the current
     * state of the Open on Create checkbox.
     */
    private void setOpenOnCreatePreference()
    {
        try {
			// A preference is written only when the check box differs from the value last read or
			// written. If that value was neither "0" nor "1", nothing is written.
			if( getOpenOnCreateFlag() && openOnCreatePref.equals(OPENONCREATE_OFF)) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					OPENAFTERCREATEPREFERENCE,
					OPENONCREATE_ON 
				);
				openOnCreatePref = OPENONCREATE_ON;
			} else if ( !getOpenOnCreateFlag() && openOnCreatePref.equals(OPENONCREATE_ON)) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					OPENAFTERCREATEPREFERENCE,
					OPENONCREATE_OFF
				);
				openOnCreatePref = OPENONCREATE_OFF;
			}
		} catch( IMANException ior ) {
			MessageBox.post( ior );
		}
    }
    
    /**
     * Update the user preferences according to the current
     * state of the Dry run checkbox.
     */
    private void setDryrunPreference()
    {
        try {
			// Same rule as setOpenOnCreatePreference, compared against dryrunPref.
			if( getDryrunFlag() && dryrunPref.equals(OPENONCREATE_OFF)) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					DRYRUNPREFERENCE,
					OPENONCREATE_ON 
				);
				dryrunPref = OPENONCREATE_ON;
			} else if ( !getDryrunFlag() && dryrunPref.equals(OPENONCREATE_ON)) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					DRYRUNPREFERENCE,
					OPENONCREATE_OFF
				);
				dryrunPref = OPENONCREATE_OFF;
			}
		} catch( IMANException ior ) {
			MessageBox.post( ior );
		}
    }

	/**
	  * Update the user preferences according to the current
      * state of the Precise Assembly checkbox.
	  */
	 
	 private void setPrecisePreference() 
	 {
	 	try {
	 		// Same rule, compared against precisePref. When the forced value "2" was read, neither
	 		// branch runs.
	 		if( getPreciseAssyFlag() &&  precisePref.equals( OPENONCREATE_OFF ) ) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					PRECISEPREFERENCE,
					OPENONCREATE_ON 
				);
				precisePref = OPENONCREATE_ON;
			} else if ( !getPreciseAssyFlag() && precisePref.equals( OPENONCREATE_ON ) ) {
				prefService.setString(
					IMANPreferenceService.IMAN_preference_all,
					PRECISEPREFERENCE,
					OPENONCREATE_OFF
				);
				precisePref = OPENONCREATE_OFF;
			}
		} catch( IMANException ior ) {
			MessageBox.post( ior );
		}
	 }
    /**
     * The <code>fireStopOperation</code> method fires
     * the <code>iMAN Stop Operation</code> property.
     */
    public void fireStopOperation()
    {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * Call back for all properties set-up by this
     * instance.
     * 
     * @param propertyEvent
     *            the properties event object sent to this instance.
     */
    public void propertyChange(PropertyChangeEvent propertyEvent)
    {
        // The dialog registers itself on the operation in startCreateOperation, so a stop
        // signalled there runs the same path as the Stop button.
        if (propertyEvent.getPropertyName().equals("iMAN Stop Operation"))
        {
            // Queue on the event thread a click of the 
            // stop button of this dialog. 

            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    // doClick has no effect on a disabled button, and the Stop handler disables it
                    // after the first click.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }

            });
        }
    } // end propertyChange
    
	/**
	 * Adds a PropertyChangeListener to the listener list.  The listener is
	 * registered for all properties.
	 *
	 * @param p A PropertyChangeListener object.
	 */
	public void addPropertyChangeListener( PropertyChangeListener p ) { 
		// Routes listeners to propertySupport instead of the component's own listener list.
		propertySupport.addPropertyChangeListener( p ); 
	}
	
	/**
	 * Removes a PropertyChangeListener from the listener list.  This removes a
	 * PropertyChangeListener that was registered for all properties.
	 *
	 * @param p A PropertyChangeListener object.
	 */
	public void removePropertyChangeListener( PropertyChangeListener p ) {
		propertySupport.removePropertyChangeListener( p ); 
	}
    
    /**
     * Returns the item name to be used in item creation.
     *
     * @return Item Name
     */
    public String getItemName()
    {
        return baselineRevName.getText();
    }

    /**
     * Returns the item ID to be used in item creation.
     *
     * @return Item ID
     */
    public String getItemID()
    {
        return baselineItemId.getText();
    }

    /**
     * Returns the description to be used in item creation.
     *
     * @return Item Description
     */
    public String getDescription()
    {
        return descriptionText.getText();
    }

    /**
     * Returns the baseline revision ID to be used in the item creation.
     *
     * @return Item Baseline Revision ID
     */
    public String getBaselineRevId()
    {
        return baselineRevId.getText();
    }

    /**
     * Returns the job name to be used in the baseline workflow.
     *
     * @return Name of the job
     */
    public String getJobName() {
        return jobName.getText();
    }
    
    /**
     * Returns the job description to be used in the baseline workflow.
     *
     * @return Description of the job
     */
    public String getJobDesc() {
        return jobDescriptionText.getText();    
    }

    /**
     * Returns the selected baseline release procedure.
     *
     * @return Release Procedure
     */    
    public String getReleaseProcedure()
    {
        // Returns the prompt text if index 0 is selected, but OK and Apply are disabled in that
        // state.
        return (String) blProcedures.getSelectedItem();
    }

    /**
     * Returns the Open on Create flag
     * 
     * @return the flag
     */
    public boolean getOpenOnCreateFlag()
    {
        return openOnCreate.isSelected();
    }
    
    /**
     * Returns the Dry run flag
     * 
     * @return the flag
     */
    public boolean getDryrunFlag()
    {
        return dryrun.isSelected();
    }

    /**
     * Returns the Precise Baseline flag
     * 
     * @return the flag
     */
    public boolean getPreciseAssyFlag()
    {
        return precise.isSelected();
    }

    
    /**
     * Hook for validating the text fields; currently performs no checks.
     */
    private void validateEntries()
    {
    } // end validateEntries
    
    /**
     * Provides a means for <code>BaselineDialog</code>
     * to run independently and still appear responsive. 
     * 
     */

    public void run()
    {
        // The dialog is modal, so this blocks the calling thread until the dialog is disposed.
        setVisible(true);
    }

}
