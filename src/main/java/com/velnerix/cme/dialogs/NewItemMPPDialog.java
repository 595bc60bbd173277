/*
 * Builds a modal dialog that collects ID, revision, name, description, item type and unit of
 * measure for a new item or a new revision, optionally copied from a template item, and queues a
 * NewItemMPPOperation to create it. The constructor lays out the UI and queues LoadTypesOperation,
 * which fills the type and unit combos through invokeLater and then prefills fields from a single
 * paste target. Each keystroke runs validateEntries, which may auto-assign ID and revision and
 * decides whether OK and Apply are enabled. Per-type extra attributes, drawn from an exported text
 * dataset plus property rules, fill a second tab and are written to the new master forms when the
 * operation ends.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.operations.NewItemMPPOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.PropertyRulesHelper;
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
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * The operation listener methods swap OK, Apply and Cancel for Stop while a create runs; the
 * property listener receives the stop notification; the template-dialog callback favoriteSelected
 * copies data from a chosen template item.
 */
public class NewItemMPPDialog extends AbstractAIFDialog
	implements InterfaceAIFOperationListener, PropertyChangeListener, InterfaceUseTemplateDialog
{

    //---------------------------------------------------------------------------
	// FIELDS
    //---------------------------------------------------------------------------
	
	public static final String PREFERENCE_KEY = "Product.Template";
	
    /**
     * All three must be non-empty before OK and Apply are enabled; getAssignedIds makes ID or
     * revision read-only when the type says a generated value may not be changed.
     */
    private JTextField
    idField,
    revField,
    nameField;
    private JTextArea  descriptionText;
    private JComboBox  uomCombo;
    private JComboBox  typeCombo;
    private JCheckBox setAsRootCheckbox;
    private JCheckBox assignAsTargetCheckBox;
    private JPanel assignAsTargetPanel;
    private JButton
    okButton,
    applyButton,
    cancelButton,
    assignButton,
    stopButton;

    private JTabbedPane
    customTab;                 //Tabbed pane for dialog fields

    //Panels
    protected JPanel
    baseImanPanel,
    customPanel;


    JPanel addAttrPanel; 
    //Addtional Intermediate data usd to maintain the Additional Attributes
    public static String idAutoGenerateTypes[] = null;
    public static final String AUTO_GENERATE_ID = "ITEM_autogenerate_id";
    IMANComponentForm itemRevMaster = null;
    IMANComponentForm itemMaster = null;
    IMANComponent itemFormClass = null;
    IMANComponent revFormClass = null;
    /**
     * Lines of the additional attributes file; because it is static, the dataset is exported and
     * read only while it is still null, and later dialogs reuse the lines.
     */
    private static Vector stringArray = null;
     /**
      * Text fields of the attributes tab marked Mandatory; validateEntries keeps OK and Apply off
      * until each of them holds text.
      */
     private Vector mandatoryFields = new Vector();
    //Hold the Text Fields
    private Vector textFieldVector = new Vector();
    //Holds the max size of all the text fields in the textFieldVector
    private Vector maxSizeVector = new Vector();
    File attrFile = null;
    /**
     * Spec strings built from property rules by getProcessedProps, in the same #-separated form as
     * lines of the attributes file.
     */
    private Vector mandatoryProps = new Vector();
    /**
     * Spec lines shown in the attributes tab; index i here matches index i of fieldNames,
     * fieldValues, targetClasses and field.
     */
    private Vector custProps = new Vector();


    protected String currentItemType = "";
    //String array for saving the Field names, their types and values
    protected String  fieldNames[];
    protected String  fieldValues[];
    /**
     * IM or IRM for each attribute, choosing whether its value goes to the item master form or the
     * revision master form.
     */
    protected String targetClasses[];
    /**
     * A JTextField or an LOVPopupButton per attribute; startCreateOperation reads each back into
     * fieldValues according to its runtime class.
     */
    protected Object field[];
    /**
     * Temporary directory the attributes file is exported into; readAttrFile removes it once the
     * lines are read.
     */
    private String readFileDir = "";
    boolean unGreyFlag = true;

    protected final static short OK_BUTTON_CLICKED    = 0;

    protected final static short APPLY_BUTTON_CLICKED = 1;

    /**
     * Records which button started the current create; endOperation disposes the dialog only for
     * OK, and only when the operation reports success.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;

    protected IMANSession session = null;

    protected AIFComponentContext[] pasteTargets = null;

    /**
     * Process offered as the sole paste target when the assign-as-target box is ticked.
     */
    AIFComponentContext targetterProcess;

    protected AIFDesktop desktop = null;

   protected Frame parent = null;

    protected NewItemMPPOperation newItemOp = null;
    
    protected LoadTypesOperation loadOp = null;
    
    protected IMANPreferenceService prefService;
    
    /**
     * Every UnitOfMeasure component, loaded by LoadTypesOperation; getUnitofMeasure maps the combo
     * text back to one of them by its symbol.
     */
    private IMANComponent[] uomList = null;

    private Registry appReg;

    private PropertyChangeSupport propertySupport;

    /**
     * Existing item that the new revision goes under, taken from the paste target or found by ID;
     * null means a brand-new item is made.
     */
    private IMANComponentItem itemComponent = null;
    
    /**
     * Type and unit of the prefilled item, reselected once LoadTypesOperation has filled the
     * combos.
     */
    private String oldItemType = null;
    private String oldUOM = null;
    
    /**
     * True when making a new revision of an existing item: type and unit stay locked, ID and name
     * are kept after a create, and no template panel is built.
     */
    private boolean revising = false;
    private IMANComponentItemRevision revToRevise = null;
    
    private METemplatePanel		useTemplatePanel = null;
    
    protected static final String UOM_SYMBOL = "symbol";
    /**
     * Preference names whose values become the separator labels between the ID, revision and name
     * inputs.
     */
    protected static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
    protected static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";

    //---------------------------------------------------------------------------
    // INITIALIZATION
    //---------------------------------------------------------------------------

    public NewItemMPPDialog(Frame parent, AIFComponentContext[] pasteTargets,
							AIFComponentContext targetterProcess)
    {
        super(parent, true);
        // The session comes from the first paste target, so this constructor needs a non-empty
        // pasteTargets array.
        session = ((IMANSession) pasteTargets[0].getComponent().getSession());
        this.pasteTargets = pasteTargets;
        this.targetterProcess = targetterProcess;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
        	desktop = (AIFDesktop)parent;
        initializeDialog();
    }

    public NewItemMPPDialog(Frame parent, AIFComponentContext[] pasteTargets, 
    						boolean revising, AIFComponentContext targetterProcess)
    {
        super(parent, true);
        session = ((IMANSession) pasteTargets[0].getComponent().getSession());
        this.pasteTargets = pasteTargets;
        this.targetterProcess = targetterProcess;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
        	desktop = (AIFDesktop)parent;
        this.revising = revising;
        // A BOM line resolves to its item revision and a revision is used as is; if resolving
        // throws, revToRevise stays null and the dialog still opens.
        if (revising & (pasteTargets != null && pasteTargets.length > 0))
        {
        		if (pasteTargets[0].getComponent() instanceof IMANComponentBOMLine) {
        		try {
        			revToRevise = ((IMANComponentBOMLine)pasteTargets[0].getComponent()).getItemRevision();
        		} catch (IMANException ie) {
        		}
        	} else if (pasteTargets[0].getComponent() instanceof IMANComponentItemRevision) {
        		revToRevise = (IMANComponentItemRevision)pasteTargets[0].getComponent();
        	}
        }	
        initializeDialog();
    }

    /**
     * Used with no selection: pasteTargets stays null, so the set-as-root box is ticked and locked
     * and populateFields does nothing.
     */
    public NewItemMPPDialog(Frame parent, IMANSession session, 
    						AIFComponentContext targetterProcess)
    {
        super(parent, true);
        this.session = session;
        this.targetterProcess = targetterProcess;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
        	desktop = (AIFDesktop)parent;
        initializeDialog();
    }


    /**
     * Creates every component and listener, lays them out and only then queues LoadTypesOperation,
     * because that operation and the listeners touch typeCombo, uomCombo and customTab, which must
     * already exist.
     */
    private void initializeDialog()
    {
    	IMANComponentBOMWindow window = null;
    	// The owning BOM window of a BOM-line target is kept only to decide, near the end of this
    	// method, whether the assign-as-target panel is offered.
    	if (pasteTargets != null && pasteTargets.length > 0)
    	{
    		try {
    			if (pasteTargets[0].getComponent() instanceof IMANComponentBOMLine)
    				window = ((IMANComponentBOMLine)pasteTargets[0].getComponent()).window();
    		} catch (IMANException ie) {
    			// ignore; assume null window
    		}
    	}
        propertySupport = new PropertyChangeSupport(this);

        appReg = Registry.getRegistry(this);

        setTitle(appReg.getString("newItemMPP.TITLE"));
        // Load the additional attributes data file once
		if(this.stringArray == null) {
		    attrFile = getAttrDataFile();
		    if(attrFile != null) {
		    	stringArray = readAttrFile(attrFile);
			}
	    }
	     
        //=============================================================
        // CREATE ALL PANELS
        //=============================================================

        JPanel mainPanel   = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JPanel idLabels    = new JPanel(new HorizontalLayout());
        JPanel idFields    = new JPanel(new HorizontalLayout());
        JPanel nameInfo    = new JPanel(new VerticalLayout());
        JPanel autoPanel   = new JPanel(new PropertyLayout());
        baseImanPanel = new JPanel(new VerticalLayout());

        //=============================================================
        // CREATE ALL UI COMPONENTS
        //=============================================================
        JLabel mppImage = new JLabel(appReg.getImageIcon("newItem.ICON"));

        JLabel idLabel   = new JLabel(appReg.getString("itemId"));

        JLabel revLabel = new JLabel(appReg.getString("rev"));

        JLabel nameLabel = new JLabel(appReg.getString("name"));

        // Paints the required-field marker over the normal rendering; the same override is used on
        // the revision, name and type inputs.
        idField = new JTextField(15)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        idField.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    validateEntries();
                }

                public void keyTyped(KeyEvent event)
                {
                    JTextField scrButton = (JTextField) event.getSource();
                    String buttonString = scrButton.getText();
                    String tempString = "";
                    int maxSizeOfString = 32;
                    int length = buttonString.length();
                    // When the field already holds 32 or more characters at a keystroke, the text
                    // is cut to its first 31 and a beep sounds; the same rule is repeated for the
                    // revision and name fields.
                    if (length >= maxSizeOfString) {
                        tempString = buttonString.substring(0, maxSizeOfString-1);
                        scrButton.setText(tempString);
                        Toolkit.getDefaultToolkit().beep();
                    }
                }

            });

        revField = new JTextField(4)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        revField.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    validateEntries();
                }

                public void keyTyped(KeyEvent event)
                {
                JTextField scrButton = (JTextField) event.getSource();
                String buttonString = scrButton.getText();
                String tempString = "";
                int maxSizeOfString = 32;
				int length = buttonString.length();
				if (length >= maxSizeOfString) {
					tempString = buttonString.substring(0, maxSizeOfString-1);
					scrButton.setText(tempString);
					Toolkit.getDefaultToolkit().beep();
				}
            }

            });

        nameField = new JTextField(10)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        nameField.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    validateEntries();
                }

                public void keyTyped(KeyEvent event)
                {
                JTextField scrButton = (JTextField) event.getSource();
                String buttonString = scrButton.getText();
                String tempString = "";
                int maxSizeOfString = 32;
				int length = buttonString.length();
				if (length >= maxSizeOfString) {
					tempString = buttonString.substring(0, maxSizeOfString-1);
					scrButton.setText(tempString);
					Toolkit.getDefaultToolkit().beep();
				}
            }

            });


        // Starts disabled; LoadTypesOperation enables it once types exist, and afterwards
        // validateEntries enables it only while ID or revision is empty.
        assignButton = new JButton(appReg.getString("assign"));
        assignButton.setEnabled(false);
        assignButton.setMargin(new Insets(0,0,0,0));
        assignButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Fills ID and revision for the selected type, refreshes the button states and
                    // moves focus to the name field.
                    getAssignedIds(getItemType());
                    validateEntries();
                    nameField.requestFocus();
                }
            });

        JLabel descriptionLabel = new JLabel(appReg.getString("description"));


        descriptionText = new JTextArea(3, 30);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.addKeyListener(
            new KeyAdapter()
            {
                public void keyTyped(KeyEvent event)
                {
                JTextArea scrButton = (JTextArea) event.getSource();
                String buttonString = scrButton.getText();
                String tempString = "";
                int maxSizeOfString = 240;
				int length = buttonString.length();
				// Same truncation rule as the short fields but with a limit of 240: at 240 or more
				// characters the text becomes its first 239.
				if (length >= maxSizeOfString) {
					tempString = buttonString.substring(0, maxSizeOfString-1);
					scrButton.setText(tempString);
					Toolkit.getDefaultToolkit().beep();
				}
            }

            });

        JScrollPane descriptionPane = new JScrollPane();
        descriptionPane.getViewport().add(descriptionText);


        JLabel measureLabel = new JLabel(appReg.getString("unitOfMeasure"));

        uomCombo = new JComboBox();
        // Stays disabled until LoadTypesOperation has filled the list of units.
        uomCombo.setEnabled(false);


        JLabel typeLabel = new JLabel(appReg.getString("itemType"));

        typeCombo = new JComboBox()
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // Enabled by LoadTypesOperation once at least one type has been loaded.
        typeCombo.setEnabled(false);


        setAsRootCheckbox = new JCheckBox(appReg.getString("setAsRootProduct"));
        // With no selection there is nothing to paste under, so the new item must open as the root
        // product.
        if(pasteTargets == null) {
            setAsRootCheckbox.setSelected(true);
            setAsRootCheckbox.setEnabled(false); 
        }
        
        // Fallback separators shown when the preference lookup throws; the error is also shown in
        // a modal message box.
        String separatorPref = "/";
        String revSeparator = "-";
        try
        {
        	prefService = session.getPreferenceService();
        	separatorPref = prefService.getString(IMANPreferenceService.IMAN_preference_all,
						IDREV_SEPARATOR_PREF);
        	revSeparator = prefService.getString(IMANPreferenceService.IMAN_preference_all,
						REVNAME_SEPARATOR_PREF);
        }
        catch(IMANException ie)
        { 	
        	MessageBox msg = new MessageBox(parent, ie);
			msg.setModal(true);
			msg.setVisible(true); 
		}

		assignAsTargetCheckBox = new JCheckBox(
			appReg.getString("newTargetOf"), pasteTargets == null);
		assignAsTargetPanel = new JPanel(new HorizontalLayout(0));
		assignAsTargetCheckBox.setSelected(false);

		IMANComponent c = null;
		// The process name and icon are shown beside the assign-as-target box; a failed name
		// lookup leaves the label out and keeps the box.
		if(targetterProcess != null && 
		   targetterProcess.getComponent() instanceof IMANComponent)
		{
			c = (IMANComponent)targetterProcess.getComponent();

			ImageIcon icon = IMANTypeRenderer.getIcon(c, false);

			try
			{
				String processName = c.getStringProperty("object_name");

				assignAsTargetPanel.add("right", 
					new JLabel(processName,icon,SwingConstants.RIGHT));
			}
			catch(IMANException ie)
			{
			}
		}

		assignAsTargetPanel.add("right.nobind", assignAsTargetCheckBox);

        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic( appReg.getString("ok.MNEMONIC").charAt(0) );
        okButton.setEnabled(false);
        okButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    okOrApply = OK_BUTTON_CLICKED;
					// validateId blocks the create when an item with the entered ID already exists
					// for the selected type.
					if(validateId()) startCreateOperation();
                }
            });

        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic( appReg.getString("apply.MNEMONIC").charAt(0) );
        applyButton.setEnabled(false);
        applyButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    okOrApply = APPLY_BUTTON_CLICKED;
                    {
                        // Same path as OK, but okOrApply tells endOperation to keep the dialog
                        // open for another entry.
                        if(validateId() == true) {
                            startCreateOperation();
                        }
                    }
                }
            });

        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setMnemonic( appReg.getString("stop.MNEMONIC").charAt(0) );
        // Hidden until startOperation shows it in place of OK, Apply and Cancel.
        stopButton.setVisible(false);
        stopButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only flags the running create for abort; every input is then disabled so
                    // nothing changes while it winds down.
                    if (newItemOp != null)
                        newItemOp.setAbortRequested(true);
                    stopButton.setText(appReg.getString("aborting"));
                    stopButton.setEnabled(false);
                    idField.setEnabled(false);
                    revField.setEnabled(false);
                    nameField.setEnabled(false);
                    descriptionText.setEnabled(false);
                    uomCombo.setEnabled(false);
                    typeCombo.setEnabled(false);
                    assignButton.setEnabled(false);
					setAsRootCheckbox.setEnabled(false);
					assignAsTargetCheckBox.setEnabled(false);
                    MessageBox msg = new MessageBox(parent,
                        appReg.getString("aborted"),
                        appReg.getString("aborted.TITLE"), MessageBox.WARNING);
                    msg.setModal(true);
                    msg.setVisible(true);
                    // Notifies listeners registered on this dialog, then the dialog is disposed.
                    fireStopOperation();
                    disposeDialog();
                }
            });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic( appReg.getString("cancel.MNEMONIC").charAt(0) );
        cancelButton.addActionListener(
			new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	// Aborts a type load still in progress and resets the session status before
                	// closing.
                	if (loadOp != null)
                	{
		                 loadOp.setAbortRequested(true); 
    		             session.setReadyStatus();
                	}
                	disposeDialog();
                }
            });
		
		//Using Template inits 
		if (!revising)
		{
			// The template panel also listens to OK and Cancel, so it sees the dialog being
			// confirmed or closed.
			useTemplatePanel = new METemplatePanel(this, session, desktop, 
				PREFERENCE_KEY, "Product.Template.Item", "Item", true);
	
			cancelButton.addActionListener(useTemplatePanel);
			okButton.addActionListener(useTemplatePanel);
	
			useTemplatePanel.cloneTemplateCheckBox.addItemListener(
				new ItemListener()
				{
					public void itemStateChanged(ItemEvent event)
					{
						// Ticking the clone box hands type and attributes to the template;
						// unticking clears the copied text and returns control of type, attributes
						// and unit to the user.
						if(useTemplatePanel.cloneTemplateCheckBox.isSelected())
						{	
							boolean deselected = (event.getStateChange() == ItemEvent.DESELECTED);
			
							// Enabled only for a deselection event outside revising mode; within
							// this branch the box is ticked, so the type combo is usually disabled
							// here.
							typeCombo.setEnabled(deselected && !revising);
							// Reset additional attributes tab
							if (customTab.getTabCount() == 2)
							{
								customTab.removeTabAt(1);
								mandatoryFields.removeAllElements();
								custProps.removeAllElements();
								mandatoryProps.removeAllElements();
							}
							// Looks the template ID up and copies its name, description and type;
							// a failed lookup unticks the box again.
							updateDialogForTemplateID();
							validateEntries();
						}
						else
						{
							// Reset name, description
							nameField.setText("");
							descriptionText.setText("");
			
							typeCombo.setEnabled(true);
							
							// Rebuilds the attributes tab for whatever type is selected now, since
							// the template branch removed it.
							updateAddAttrTab();
							
							// Enable UOM
							uomCombo.setEnabled(true);
			
							// OK and Apply stay off until the next keystroke revalidates the
							// cleared entries.
							okButton.setEnabled(false);
							applyButton.setEnabled(false);
						}
					}
				});
			
			useTemplatePanel.getTemplateTextField().addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						// Pressing Enter in the template ID field looks it up; ticking the box
						// fires the item listener, which runs the lookup a second time.
						if(updateDialogForTemplateID())
						{
							useTemplatePanel.cloneTemplateCheckBox.setSelected(true);
							okButton.requestFocus();
						}
					}
				});
		}

		JPanel checkBoxPanel = new JPanel(new HorizontalLayout());
		if (!revising)
			checkBoxPanel.add("right", useTemplatePanel.cloneTemplateCheckBox);
		// The set-as-root box is not offered when the current application is a CCApplication.
		if (!(desktop.getCurrentApplication() instanceof CCApplication))
        	checkBoxPanel.add("right", setAsRootCheckbox);

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Closing the window acts like Stop while an operation runs and like Cancel otherwise,
        // since default closing is switched off.
        addWindowListener(
            new WindowAdapter()
            {

                public void windowClosing(WindowEvent event)
                {
                    if(stopButton.isVisible())
                    {
                        stopButton.doClick();
                    }
                    else
                    {
                        cancelButton.doClick();
                    }
                }
            });

        typeCombo.addActionListener(
				new ActionListener()
				{

					/**
					 * Update the form attributes tab whenever the item type changes.
					 */
					public void actionPerformed(ActionEvent e)
					{
						// Rebuilds only on a real change of type; currentItemType must be updated
						// before updateAddAttrTab because getAttrs and getFormType read it.
						if(!getItemType().equals(currentItemType))
						{
							mandatoryFields.removeAllElements();
							currentItemType = getItemType();
							updateAddAttrTab();
							validateEntries();

						}
					}
				});

        //=============================================================
        // SET col CONSTRAINTS FOR PANEL
        //=============================================================
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        // Labels follow the same order as the fields below them, ID, separator, revision,
        // separator, name, so each label sits above its input.
        idLabels.add("left", idLabel);
        idLabels.add("left", new JLabel(separatorPref)); //OM_ID_REV_SEPARATOR
        idLabels.add("left", revLabel);
        idLabels.add("left", new JLabel(revSeparator));
        idLabels.add("left.nobind", nameLabel);


        idFields.add("left.nobind", idField);
        idFields.add("left", new JLabel(separatorPref)); //OM_ID_REV_SEPARATOR
        idFields.add("left.nobind", revField);
        idFields.add("left", new JLabel(revSeparator));
        idFields.add("left.nobind", nameField);
        idFields.add("left.nobind", assignButton);
       
        autoPanel.add("1.1.right.top", descriptionLabel);
        autoPanel.add("1.2.center.center.resizable.resizable", descriptionPane);

        nameInfo.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), appReg.getString("itemInformation") ) );
        nameInfo.add("top", idLabels);
        nameInfo.add("top.bind", idFields);

        autoPanel.add("2.1.right.top", typeLabel);
        autoPanel.add("2.2", typeCombo);
        autoPanel.add("3.1.right.top", measureLabel);
        autoPanel.add("3.2", uomCombo);

        baseImanPanel.add("top.bind.resizable.resizeable", nameInfo);
        baseImanPanel.add("top.bind.resizable.resizable", autoPanel);
        baseImanPanel.add("top.nobind.right", checkBoxPanel);
        
        // Offer assigning the new item as target of the process,
		// unless the selection lives in a BOS or BOP window.
		if(targetterProcess != null)
		{	
			// The assign-as-target panel is shown only when there is a process and the selection
			// does not live in a BOS or BOP window.
			if (window == null || 
				!(window instanceof IMANComponentBOSWindow) &&
				!(window instanceof IMANComponentBOPWindow))
				baseImanPanel.add("top.nobind.right",assignAsTargetPanel);
		}
		
		

        // Tab 0 holds the base fields; updateAddAttrTab adds, replaces or removes tab 1 for the
        // additional attributes.
        customTab = new JTabbedPane();
        customTab.addTab(appReg.getString("base.TITLE"), null, baseImanPanel, null);

		mainPanel.add("top.nobind.left", mppImage);
		mainPanel.add("top.bind", new Separator());
        if(useTemplatePanel != null)
        {
            mainPanel.add("top.bind", useTemplatePanel);
        }
        mainPanel.add("unbound.bind.center.top", customTab);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        pack();
        centerToScreen();

        if(!revising)
	        idField.requestFocus();
        
//      	Start loading the item types in a background thread...
        startLoadTypesOperation();
    }


    //---------------------------------------------------------------------------
    // FIELD POPULATION
    //---------------------------------------------------------------------------

	/**
     * populate the dialog fields from the item of the single paste target
     */
	private void populateFields()
	{
		// Works only with exactly one paste target; a revision is raised to its item, and a BOM
		// line is raised to its item only when revising.
		if (pasteTargets != null && pasteTargets.length == 1)
		{
			IMANComponent selectedTarget = (IMANComponent) pasteTargets[0].getComponent();
			try
			{
			// Make sure we've got down to the item
        	if(pasteTargets[0].getComponent() instanceof IMANComponentItemRevision)
				selectedTarget = 
					((IMANComponentItemRevision)pasteTargets[0].getComponent()).getItem();
			if(pasteTargets[0].getComponent() instanceof IMANComponentItem)
				selectedTarget = 
					(IMANComponentItem)pasteTargets[0].getComponent();
			if (revising)
			{
				if(pasteTargets[0].getComponent() instanceof IMANComponentBOMLine)
					selectedTarget = 
						((IMANComponentBOMLine)pasteTargets[0].getComponent()).getItem();
			}
			if (selectedTarget instanceof IMANComponentItem)
			{
				itemComponent = (IMANComponentItem)selectedTarget;
				String newId = selectedTarget.getProperty("item_id");
				String newName = selectedTarget.getProperty("object_name");
				String newDesc = selectedTarget.getProperty("object_desc");
				// Stored so that LoadTypesOperation can reselect this type and unit after filling
				// the combos.
				oldItemType = selectedTarget.getProperty("object_type");
				oldUOM = selectedTarget.getProperty("uom_tag");
				idField.setText(newId);
				// The ID and type of an existing item cannot change, so both inputs are locked.
				idField.setEnabled(false);
				typeCombo.setSelectedItem(oldItemType);
				typeCombo.setEnabled(false);
				nameField.setText(newName);
				descriptionText.setText(newDesc);
				uomCombo.setSelectedItem(oldUOM);
				// Initialize the Ok/Apply button
            	validateEntries();
			}
			}
			catch (IMANException ie) {}
		}
	}
	


    /**
     * Get the next item id and revision for the given item type and fill in
     * the fields from an existing item with the entered id
     */
    private void getAssignedIds(String itemTypeName)
    {
		boolean idModifiable = true;

        IMANComponentItemType type = null;
        String itemID;

        String newId = null;
        try
        {
            // Throws for an unknown type name; the error is shown and neither ID nor revision is
            // filled.
            type = ((IMANComponentItemType) session.getTypeComponent( itemTypeName ));
            itemID = getItemID();
			// A new ID is generated only when the ID field is empty; it becomes read-only if the
			// type forbids changing that value.
			if(itemID.length() == 0)
            {
                newId = type.getNewID();
                idModifiable = type.isNewIDModifiable(newId); 
                idField.setText(newId);
                if(!idModifiable)
                    idField.setEditable(false);
            }

        }
        catch(IMANException imanException2)
        {
            MessageBox msg = new MessageBox(parent, imanException2);
            msg.setModal(true);
            msg.setVisible(true);
            return;
        }

        try
        {
            // itemID still holds the text read before generation, so a freshly generated ID, with
            // itemID empty, clears itemComponent and skips the lookup below.
            if(itemComponent != null && !itemComponent.getProperty("item_id").equals(itemID))
                itemComponent = null;

            if(itemID.length() > 0 && itemComponent == null)
            {
                // With a typed ID, an existing item of this type is looked up and its name,
                // description, type and unit copied in; a lookup error just means no base item.
                itemComponent = type.find(itemID);
                if (itemComponent != null)
                {
                    String newName = itemComponent.getProperty("object_name");
                    String newDesc = itemComponent.getProperty("object_desc");
                    String newType = itemComponent.getProperty("object_type");
                    String uomTag  = itemComponent.getProperty("uom_tag");
                    typeCombo.setSelectedItem(newType);
                    nameField.setText(newName);
                    descriptionText.setText(newDesc);
                    // The unit is added to the combo before selecting it because the list may not
                    // contain it yet.
                    uomCombo.addItem(uomTag);                    
                    uomCombo.setSelectedItem(uomTag);
                }
            }
        }
        catch(IMANException imanex)
        {
            itemComponent = null;
        }


        try
        {
            // The revision is computed against the base item, or against null for a new item, and
            // locked if the type forbids changing it.
            String newRevId = type.getNewRev(itemComponent);
            idModifiable = type.isNewRevModifiable(itemComponent, newRevId);
            revField.setText(newRevId);
            if(!idModifiable)
                revField.setEditable(false);
        }
        catch(IMANException imanException2)
        {
            MessageBox msg = new MessageBox(parent, imanException2);
            msg.setModal(true);
            msg.setVisible(true);
            return;
        }
    }

    /**
     * Start the Create (Update) background operation
     */
    private void startCreateOperation()
    {
		// Copies every attribute input into fieldValues by index so that setFormAttributes can
		// write them after the operation ends.
		if(custProps != null && custProps.size()>0) {
	       	for(int i=0; i< custProps.size(); i++) {
				if (field[i] instanceof JTextField)
					fieldValues[i] = getTextFieldData((JTextField)field[i]);
				else
					fieldValues[i] = getTextFieldData((LOVPopupButton)field[i]);
	        }
	 	}  
	    
		String templateId = null;
		String cloningRule = null;
		IMANComponentRevisionRule rule = null;
		
		// Without a template panel, as when revising, templateId, rule and cloning rule all stay
		// null.
		if (useTemplatePanel != null)
		{
			templateId = useTemplatePanel.getTemplateId();
			rule = useTemplatePanel.getTemplateRevisionRule();
			cloningRule = useTemplatePanel.getTemplateCloningRule();
		}
		
		// getPasteTargets returns just the process when the assign-as-target box is ticked,
		// otherwise the original selection.
		newItemOp = new NewItemMPPOperation(session,
		        desktop,
		        getItemName(),
		        getItemID(),
		        getRevID(),
		        getDescription(),
		        getItemType(),
		        getUnitofMeasure(),
		        getOpenOnCreateFlag(),
		        getPasteTargets(),
		        itemComponent,
		        revToRevise,
		        "Product.Template." + cloningRule,
		        templateId,
		        rule);
		   
		// The dialog receives start and end callbacks, plus the stop notification through its
		// property listener.
		newItemOp.addOperationListener(this);
		
		// Listen for the stop operation notification
		newItemOp.addPropertyChangeListener(this);

		session.queueOperation(newItemOp);
    }
 
 /**
	 * Queue the LoadTypes Operation.
	 */
	private void startLoadTypesOperation()
	{
		loadOp = new LoadTypesOperation();

		session.queueOperation(loadOp);
	}

    /**
     * Implementation of the InterfaceAIFOperationListener
     */
    public void startOperation(String operationName)
    {
        // Locks every input and shows Stop disabled; propertyChange enables and clicks it when the
        // operation reports a stop.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(false);
   	    stopButton.requestFocus();
        idField.setEnabled(false);
        revField.setEnabled(false);
        nameField.setEnabled(false);
        setAsRootCheckbox.setEnabled(false);
		assignAsTargetCheckBox.setEnabled(false);
		typeCombo.setEnabled(false);
		uomCombo.setEnabled(false);
        validate();
    }


    /**
     * Implementation of InterfaceAIFOperationListener
     */
    public void endOperation()
    {
        //Signal stop operation...
        if(!newItemOp.isAbortRequested())  // if operation actually finished...
        {
            // Restores the buttons and inputs; outside revising mode ID and name are cleared for
            // the next entry, while the revision is always cleared so a new one can be assigned.
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            nameField.setEnabled(true);
            if( !revising ) {
	            nameField.setText("");
	            idField.setEnabled(true);
	            idField.setText("");
            }
            revField.setEnabled(true);
            revField.setText("");
			typeCombo.setEnabled(!revising);
            uomCombo.setEnabled(!revising);
            
            // Without paste targets the new item must stay root, so the box stays locked.
            if(pasteTargets == null) {
                setAsRootCheckbox.setEnabled(false);
            } else {
	            setAsRootCheckbox.setEnabled(true);
            }
            if(useTemplatePanel != null)
            {
				useTemplatePanel.setCloneComponentsEnabled(true);
            }
            assignAsTargetCheckBox.setEnabled(true);

            nameField.requestFocus();
            nameField.selectAll();
            validate();
            validateEntries();

            //If (!error occurred) dispose dialog, else leave visible...
            if(okOrApply == OK_BUTTON_CLICKED && newItemOp.getSuccessFlag())
            {
                // After a successful OK the dialog is disposed here, before the form attributes
                // below are written.
                disposeDialog();
            }
               
        }
        // Runs whether or not an abort was requested: the listener is removed and the attribute
        // values gathered at start are written into the new forms.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
        Registry reg = Registry.getRegistry(this);
        session.setStatus(reg.getString("populatingTheForm"));
        newItemOp.removeOperationListener(this);
        setFormAttributes(newItemOp);
        session.setReadyStatus();
    }


    /**
     * Implementation of InterfaceUseTemplateDialog
     */
    public void favoriteSelected(IMANComponent favComponent)
    {
		// If Id and revision are both empty fill them in
		String favType = favComponent.getType();
		// Fresh ID and revision are fetched for the template's type only when both fields are
		// empty, so typed values are kept.
		if((idField.getText() == null || idField.getText().length() == 0) && 
			(revField.getText() == null || revField.getText().length() == 0))
		{
			getAssignedIds(favType);
		}

		// Fill in the name
		try
		{
			// Each property is copied independently; one that cannot be read leaves its field as
			// it was.
			String name = favComponent.getStringProperty("object_name");
			nameField.setText(name);
		}
		catch(IMANException ie)
		{
		}
		// Fill in the description
		try
		{
			String desc = favComponent.getStringProperty("object_desc");
			descriptionText.setText(desc);
		}
		catch(IMANException ie)
		{
		}

		// Set the item type
		typeCombo.setSelectedItem(favType);
		// Initialize the Ok/Apply button
        validateEntries();
    }

	
    //---------------------------------------------------------------------------
    // PROPERTY CHANGE & LISTENER METHODS
    //---------------------------------------------------------------------------

    /**
     * Implement this method to fire a property change event
     */
    public void fireStopOperation()
    {
        // PropertyChangeSupport fires even though old and new values are both null, because it
        // skips only equal non-null values.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }


    /**
     * This method gets called when a bound property of the created IMANComponent is changed.
     * @param event  A PropertyChangeEvent object describing the event source
     *      and the property that has changed.
     */
    public void propertyChange(final PropertyChangeEvent event)
    {
        // Only the stop notification is handled; the click is queued on the event thread, and
        // Stop's handler shows a modal box and disposes the dialog.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        stopButton.setEnabled(true);
                        stopButton.doClick();
                    }
                });
        }
    }


    /**
     * Support for unbound properties
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }


    /**
     * Support for unbound properties
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    //---------------------------------------------------------------------------
    // BASE DIALOG GET VALUES METHODS
    //---------------------------------------------------------------------------

    /**
     * get the current (custom) name
     */
    public String getItemName()
    {
        return nameField.getText();
    }


    /**
     * get the current (custom) id
     */
    public String getItemID()
    {
        return idField.getText();
    }


    /**
     * get the current (custom) rev
     */
    public String getRevID()
    {
		return revField.getText();
    }


    /**
     * get the current (custom) description
     */
    public String getDescription()
    {
        return descriptionText.getText();
    }


    /**
     * get the current (custom) unitofmeasure
     */
    public IMANComponent getUnitofMeasure()
    {
        // The combo text is matched case-insensitively against each unit's symbol; no match, a
        // blank entry or an exception, such as uomList still being null before loading, gives
        // null.
        String uomStr;
        uomStr = (String) uomCombo.getSelectedItem();
        try
        {
        	 for(int i = 0; i < uomList.length; i++)
        		{
            	if(uomStr.equalsIgnoreCase(uomList[i].getProperty(UOM_SYMBOL)))
            	    return uomList[i];
        	}
        }
        catch(Exception exception)
        {
        }
        return null;
    }


    /**
     * get the current (custom) item type
     */
    public String getItemType()
    {
        // Returns null while nothing is selected; validateEntries checks the selected index
        // instead.
        return (String) typeCombo.getSelectedItem();
    }

    /**
     * Method to get setAsRoot checkbox flag.
     * @return  True or False.
     *
     */
    public boolean getOpenOnCreateFlag()
    {
        return setAsRootCheckbox.isSelected();
    }

    AIFComponentContext[] getPasteTargets()
    {
    	// Ticking the assign-as-target box makes the process the only paste target.
    	if(assignAsTargetCheckBox.isSelected())
    		return new AIFComponentContext[] {targetterProcess};
    	else
	        return pasteTargets;	
    }

	public IMANComponentItem getBaseItem()
	{
		return itemComponent;
	}
	

    /**
    * Retrieve the text value for a JTextField
    */
    public String getTextFieldData(JTextField fld)
    {
        return fld.getText();
    }

    /**
    * Retrieve the text value for a LOVPopupButton
    */
    public String getTextFieldData(LOVPopupButton fld)
    {
        return fld.getText();
    }

    private void validateEntries()
    {
        // May fill ID and revision first, so the length checks below see the generated values.
        autoIdRev();

        int idLength = idField.getText().length();
        int nameLength = nameField.getText().length();
        int revLength = revField.getText().length();

        // Assign is useful only while ID or revision is missing and at least one type is loaded.
        if( (idLength > 0 && revLength > 0) || typeCombo.getItemCount() == 0)
        {
            assignButton.setEnabled(false);
        }
        else
        {
            assignButton.setEnabled(true);
        }

        // check the mandatory fields
        int count = mandatoryFields.size();
       	// True when no mandatory fields exist; otherwise the loop stops at the first empty one,
       	// leaving false, e.g. with three fields and the second empty the third is never checked.
       	boolean mandatoryFilled = false;
       	if (count == 0)
       		mandatoryFilled = true; 
        for(int i = 0; i < count; i++) {
        	mandatoryFilled = false;
        	String text = ((JTextField) mandatoryFields.elementAt(i)).getText();
            if (text.length() > 0) 
	       		mandatoryFilled = true; 
	       	else
	       		break; 
       	}

        // OK and Apply need ID, name and revision, every mandatory attribute filled and a type
        // selected.
        if( idLength > 0 && nameLength > 0 && revLength > 0 && mandatoryFilled &&
            typeCombo.getSelectedIndex() != -1)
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

    public void run()
    {
        // Shows the modal dialog; for a modal dialog setVisible blocks until it is hidden or
        // disposed.
        setVisible(true);
    }

	/**
	 * Looks the template id up with the "Item - simple" query, or the query named by the localized
	 * k_find_component_name text when that one is missing. Returns true only when the first hit is
	 * an item that is not an ME process, operation or workarea; any exception gives false, unticks
	 * the clone box and posts a message.
	 */
	private boolean updateDialogForTemplateID()
	{
		String idStr = useTemplatePanel.getTemplateTextField().getText();
		if(idStr != null && !idStr.equals(""))
		{
			try
			{
				IMANComponentQueryType type = (IMANComponentQueryType)session.getTypeComponent(
					"ImanQuery");

				IMANTextService service = session.getTextService();
	 			String name = service.getTextValue("k_find_component_name");

				String qName = "Item - simple";
				IMANComponentQuery workareaComp = (IMANComponentQuery)type.find(qName);

				if (workareaComp == null)
					workareaComp = (IMANComponentQuery)type.find(name);
				
				// The search attribute name is the localized ItemID text and its only value is the
				// template ID.
				String[] searchAttributes = {service.getTextValue("ItemID")};
				String[] searchValues = {idStr};
				IMANComponent[] outsideComps = workareaComp.getExecuteResultsList(
					searchAttributes, searchValues).toIMANComponentArray();
									
				if(outsideComps == null || outsideComps.length <= 0 || outsideComps[0] == null ||
						!(outsideComps[0] instanceof IMANComponentItem) ||
						outsideComps[0] instanceof IMANComponentMEProcess ||
						outsideComps[0] instanceof IMANComponentMEOP ||
						outsideComps[0] instanceof IMANComponentMEWorkarea)
				{
					useTemplatePanel.cloneTemplateCheckBox.setSelected(false);

					MessageBox.post(appReg.getString("NoMatchingObject.MSG"),
						appReg.getString("NoMatchingObject.TITLE"), MessageBox.ERROR);
						
					return false;
				}

				favoriteSelected(outsideComps[0]);
				return true;
			}
			catch(Exception ex)
			{
				useTemplatePanel.cloneTemplateCheckBox.setSelected(false);
				MessageBox.post(ex);
			}
		}
		return false;
	}

    /**
     * Only acts when attributes were shown; an item result is reduced to its latest revision, a
     * revision result is used as is, anything else ends here.
     */
    private void setFormAttributes(NewItemMPPOperation op) {
		try {
		if(custProps.size()>0) {
			IMANComponentItemRevision newItemRev = null;
			if (op.getNewItem() instanceof IMANComponentItem)
				newItemRev = ((IMANComponentItem)op.getNewItem()).getLatestItemRevision();
			else if (op.getNewItem() instanceof IMANComponentItemRevision)
				newItemRev = (IMANComponentItemRevision)op.getNewItem();
			if (newItemRev == null)
				return;
			// The item master form takes IM values and the revision master form IRM values; each
			// is written only when its form type has a non-empty definition class.
			IMANComponentForm mfcformItem = (IMANComponentForm) newItemRev.getItem().getRelatedComponent("IMAN_master_form");
			IMANComponentForm mfcformRev =
							(IMANComponentForm) newItemRev.getRelatedComponent("IMAN_master_form_rev");
			String storageClass = getFormStorageClass(mfcformItem);
			if(storageClass != null && storageClass.length()>0)
				setFormAttributes(mfcformItem,"IM");	
			storageClass = getFormStorageClass(mfcformRev);
			if(storageClass != null && storageClass.length()>0)
				setFormAttributes(mfcformRev,"IRM");
			
		}  
		}
		catch(IMANException ex) {
			String message = appReg.getString("fillFormError");
			String title = appReg.getString("error.TITLE");
			MessageBox.post(message,ex.toString(),title, MessageBox.ERROR);		
		}
	}
	//---------------------------------------------------------------------------
    // ADDITIONAL ATTRIBUTES FUNCTIONALITY METHODS
    //---------------------------------------------------------------------------

    private void updateAddAttrTab()
    {
        /* 
		Updates the additional attribute tab with appropriate Text Fields or 
		List of Value Pop up buttons for the additional attributes specific to 
		the current item type. The Attributes are read from the additional 
		attributes data file.
		*/
        int cnt = customTab.getTabCount();
		
        // Created here if missing because LoadTypesOperation may call this method too.
        if (propertySupport == null)
            propertySupport = new PropertyChangeSupport(this);
		
		Vector attrNames = new Vector();
        // Both lists are cleared so that getAttrs rebuilds the property-rule specs for the current
        // type.
        custProps.removeAllElements();
        mandatoryProps.removeAllElements();
        attrNames = getAttrs();
        
        
        addAttrPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel panel2 = new JPanel(new PropertyLayout());
        if(attrNames.size() == 0)
        {
            if(cnt == 2) //remove additional tab if no attrs for this type
            customTab.removeTabAt(1);
        }
        else
        {
            JLabel label[] = new JLabel[attrNames.size()];
            fieldNames = new String[attrNames.size()];
            fieldValues = new String[attrNames.size()];
  	    targetClasses = new String[attrNames.size()];
            field = new Object[attrNames.size()];
            // cnt was read before the tab is removed, so the new tab is reinserted at index 1
            // further down.
            if (cnt == 2) {
	            customTab.setEnabledAt(1, true);  
	            customTab.removeTabAt(1);
            }

            for (int i = 0; i < attrNames.size(); i++)
            {
				// Values come back in file order: name, target form, usage, type or LOV name,
				// default.
				Vector attrValues = parse_string_array((String)attrNames.elementAt(i));         
				String propertyString = (String)attrValues.elementAt(0);
				// Any target beginning with IRM goes to the revision master form; every other
				// value falls back to IM.
				if (((String)attrValues.elementAt(1)).startsWith("IRM")) {
					targetClasses[i] = "IRM";
				} else {
					targetClasses[i] = "IM";
				}
				fieldNames[i] = propertyString;
				label[i] = new JLabel(appReg.getString(propertyString));
		
				if( ((String)attrValues.elementAt(3)).equals("text")) {	//type string
					// Each text field gets its size limit in maxSizeVector at the same position as
					// the field in textFieldVector, which validateTextFields relies on.
					int maxSize = getMaxSizeOfString(targetClasses[i],propertyString);
					Integer max = new Integer(maxSize);
					maxSizeVector.addElement(max);
					if ( ((String)attrValues.elementAt(2)).equals("Mandatory")) {
						field[i] = new JTextField(15)
						{
							public void paint(Graphics g)
							{
								super.paint(g);
								Painter.paintIsRequired(this, g);
							}
						};
					    mandatoryFields.addElement(field[i]);
					} else {
						field[i] = new JTextField(15);
					}
					// A non-empty default from the spec is preset in the field.
					if (((String)attrValues.elementAt(4)).toString().length()>0) 
						((JTextField)field[i]).setText(((String)attrValues.elementAt(4)).toString());
					
					textFieldVector.addElement(field[i]);
					((JTextField)field[i]).addKeyListener(
					new KeyAdapter()
					{
						public void keyReleased(KeyEvent e)
						{
							validateEntries();
						}
						public void keyTyped(KeyEvent event)
						{
							validateTextFields(event);
						}
					});

				} else { //type lov attached
					try {
						// For a non-text type, the fourth value is an LOV name and the first
						// ListOfValues with that lov_name backs the popup.
						IMANComponent[] lovLists = session.getClassService().findByClass("ListOfValues", "lov_name" , (String)attrValues.elementAt(3));
						if ( lovLists != null && lovLists.length > 0 ){
							field[i] =
							new LOVPopupButton( (IMANComponentListOfValues)lovLists[0],
									null);
							((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);					
							// A mandatory LOV field is preset to the first value of its list so it
							// never starts empty.
							if ( ((String)attrValues.elementAt(2)).equals("Mandatory")) {
							    ListOfValuesInfo listOfValuesInfo = ((IMANComponentListOfValues) lovLists[0]).getListOfValues();
								if(listOfValuesInfo.getLength() != 0)
								{
									Object baseValue[] = listOfValuesInfo.getListOfValues();
									((LOVPopupButton)field[i]).setText((String)baseValue[0]);
								}
							}
						} else {
							// No LOV with that name gives an empty popup button.
							field[i] = new LOVPopupButton();
							((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
						}
					} catch (IMANException ie) {
						MessageBox.post(ie);
					}
				}
				// Row i+1 of the property layout holds the label in column 1 and the input in
				// column 2, e.g. i = 0 uses 1.1.right.top and 1.2.
				String constr1 = (i+1) + ".1.right.top";
				String constr = (i+1) + ".2";
				panel2.add(constr1,label[i]);
		
				if( ((String)attrValues.elementAt(3)).equals("text")) {
					panel2.add(constr, (JTextField)field[i]);
				} else {
					panel2.add(constr, (LOVPopupButton)field[i]);
				}
				attrValues.removeAllElements();
									
            }
	    
		addAttrPanel.add("top.bind.center", panel2);	
        JScrollPane comp1 = new JScrollPane();
        comp1.getViewport().add(addAttrPanel);
        // With a tab already present the new one goes back to index 1; otherwise it is appended
        // after the base tab.
        if (cnt == 2) {
            customTab.insertTab( appReg.getString("addattr.TITLE"), null, comp1, null, 1);
        } else {
	        customTab.addTab( appReg.getString("addattr.TITLE"), comp1);           
        }
		
        }
		
	}

	
	void  validateTextFields(KeyEvent event)
	{
		/* 
		Rejects '*' and '?' characters and limits the text length to the 
		maximum string size of the attribute behind the text field.
		*/
		JTextField scrButton = (JTextField) event.getSource();
		// Consumes a typed '*' or '?' and then also strips any already in the text, e.g. "a*b?"
		// becomes "ab" with length 2.
		if (event.getKeyChar() == '*' || event.getKeyChar() == '?') {
			event.consume();
			Toolkit.getDefaultToolkit().beep();
		}
		String buttonString = scrButton.getText();
		String tempString = "";
		int length = buttonString.length();
		int j;
		for(j = 0; j < length; j++)
		{
			char c = buttonString.charAt(j);
			if(c == '*' || c == '?') {
				scrButton.setText(null);
				tempString = buttonString.substring(0, j) + buttonString.substring(j+1);
				buttonString = tempString;
				length--;
				j--;
				scrButton.setText(tempString);
				Toolkit.getDefaultToolkit().beep();
			}
		}
		int vecSize = textFieldVector.size();
		int maxSize = 0;
		boolean found = false;
		int idx=0;
		// Finds the field's position in textFieldVector to read its limit from maxSizeVector at
		// the same index.
		for(int i=0; i<vecSize; i++) {
			if(scrButton.equals((JTextField)textFieldVector.elementAt(i))) {
				found = true;
				idx = i;
				break;
			}
		}
		if(found) {
			Integer size = (Integer)maxSizeVector.elementAt(idx);
			maxSize = size.intValue();
			// A limit of 0 means unknown and does not truncate; with limit 32 and length 32 the
			// text becomes its first 31 characters.
			if((length >= maxSize) && (maxSize>0)) {
				scrButton.setText(buttonString.substring(0, maxSize-1));
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
	
	Vector readAttrFile(File fileName)
    {
        /* 
		Reads the lines of the additional attributes data file and removes 
		the working directory it was exported to.
		*/
        FileReader fileReader = null;
        BufferedReader bf = null;
        Vector sArray = new Vector();
        try
        {
            // Every line is kept as is; after reading, the temporary export directory is deleted,
            // and errors are shown while whatever lines were read are still returned.
            fileReader = new FileReader(fileName.getAbsolutePath());
            bf = new BufferedReader(fileReader);
            String tempString = "";
            int count = 0;
            while((tempString =  bf.readLine()) != null)
            {
                sArray.addElement(tempString);
                count++;
            }
            fileReader.close();
			removeWorkingDir(readFileDir);

        }
        catch(FileNotFoundException e)
        {
			MessageBox.post(e);
        }
        catch(IOException e)
        {
            MessageBox.post(e);
        }
        catch(IMANException e)
        {
            MessageBox.post(e);
        }
        return sArray;
    }
	

    Vector parse_string_array( String stringToBeParsed)
    {
        /* 
		Method that parses the string array to extract field names, types and 
		values seperated by a '#'.
		*/
        Vector valueVector = new Vector();
        try
        {
            // Example:
            // "fieldname=code#formtype=IRM#fieldusage=Optional#fieldtype=Colors#default=a#b" gives
            // code, IRM, Optional, Colors, a#b.
            StringTokenizer token2 = new StringTokenizer(stringToBeParsed, "#");
            String newString = "";
            while (token2.hasMoreTokens())
            {
                newString = token2.nextToken();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (newString.startsWith("default=")) {
                    // Adding 9, the length of "#default=", skips that marker so the rest of the
                    // line is taken whole.
                    valueVector.addElement(stringToBeParsed.substring(stringToBeParsed.indexOf("#default=") + 9));
                    break;
                }
                String tempString = "";
                try {
                    // Keeps the text after the first '='; a token like "x=" or one without '=' has
                    // no second part and adds an empty string instead.
                    StringTokenizer token3 = new StringTokenizer(newString, "=");
                    tempString = token3.nextToken();          
                    tempString = token3.nextToken();
                    valueVector.addElement(tempString);
                } catch (NoSuchElementException nse) {
                    valueVector.addElement("");
                } 
            }
        }
        catch (NoSuchElementException ne)
        {
            valueVector.addElement("");
        }
	return valueVector;
    }
	
	int getMaxSizeOfString(String targetClasses, String propertyString)
	{
        /* 
		Method that determines the max size of the text string that can be 
		entered in the text fields of the additional attributes tab
		*/
        int maxSize = 0;
        IMANAttribute attr = null;
        try{
            IMANComponentFormType mfCompType = null;
            mfCompType = getFormType(targetClasses);
            if(mfCompType != null) {
                String formClass = mfCompType.getFormDefinitionInfo(mfCompType).getDefinitionClassName();
		attr = session.getClassService().find(formClass).getIMANAttribute(propertyString);
		// The limit is taken only when the attribute type code equals 2008; otherwise, or on any
		// error, 0 is returned and no limit applies.
		if(attr.getAttributeType()  == 2008)
			maxSize = attr.getAttributeMaxStringLength();
                    
            }
	}
	catch(IMANException e){
            maxSize = 0;
	}
	return maxSize;
    }
	
	//extracts the form type based on the itemrevision class
    IMANComponentFormType getFormType(String targetClass){
        /* 
		Returns the master form type associated with the item rev master def of 
		the selested item type in the Item Type combo box.
		*/
        IMANComponentFormType mfCompType = null;
		IMANTypeService typeService = null;
		String formTypeName;
		String mstrPrefix = null;
		String mstrSuffix = null;
		String commonMasterSuffix = "";
		String irevPrefix = null;
		String irevSuffix = null;
        String commonRevSuffix = "";

        try {
        	typeService = session.getTypeService();
			IMANTextService txService = session.getTextService();
			commonMasterSuffix = "";
           	mstrPrefix = txService.getTextValue("gk_master_prefix");
		    mstrSuffix = txService.getTextValue("gk_master_suffix");
		    irevPrefix = txService.getTextValue("gk_item_rev_type_name_prefix");
		    irevSuffix = txService.getTextValue("gk_item_rev_type_name_suffix");
  
		    // A null or empty suffix from the text service falls back to " Master" or " Revision".
		    if (mstrSuffix == null || mstrSuffix.compareTo(commonMasterSuffix) ==0)
			    mstrSuffix = " Master";
	        if (irevSuffix == null || irevSuffix.compareTo(commonRevSuffix) ==0)
   	     	    irevSuffix = " Revision";
            // For type Part with master prefix p, revision prefix r and both fallback suffixes, IM
            // looks up "pPart Master" and IRM "prPart Revision Master".
            if (targetClass.compareTo("IM") ==0) {
				formTypeName = mstrPrefix.concat(currentItemType).concat(mstrSuffix);
	        } else {
    	        formTypeName = mstrPrefix.concat(irevPrefix).concat(currentItemType).concat(irevSuffix).concat(mstrSuffix);
    	    }
            
            mfCompType = (IMANComponentFormType)typeService.getTypeComponent(formTypeName);	
        }
        catch(IMANException e){
			mfCompType = null;
        }
        // For IRM only, two fallbacks follow: "prPartRevision Master" without the space, then the
        // fixed "ItemRevision Master".
        if (mfCompType == null && targetClass.compareTo("IRM") ==0) {
            //Try to get the master form for the parent ItemRevision Type 
	        formTypeName = mstrPrefix.concat(irevPrefix).concat(currentItemType).concat("Revision").concat(mstrSuffix);
            try {
	            mfCompType = (IMANComponentFormType)typeService.getTypeComponent(formTypeName);
            } catch (IMANException e) {
                mfCompType = null;
            }
		    if (mfCompType == null && targetClass.compareTo("IRM") ==0) {
                //Try to get the master form for the master form for ItemRevision Type 
 		        formTypeName = "ItemRevision Master";
                try {
    	            mfCompType = (IMANComponentFormType)typeService.getTypeComponent(formTypeName);
                } catch (IMANException e) {
                    mfCompType = null;
                }
            }
        }    
        return mfCompType;
        
    }
    
    Vector getAttrs() {
        /* 
		Gives the list of attributes for the seleted item type in the Item Type 
		combo box.
		*/
        Vector attrVector = new Vector();
        Vector mandatoryVector = new Vector();
        String formTypeStartString;
        String formTypeEndString;
        // mandatoryProps is cleared by updateAddAttrTab before each call, so the property-rule
        // specs are rebuilt every time.
        if (mandatoryProps.size() == 0)
            mandatoryVector = getMandatoryProps();
       
        boolean enableAP = false;
        // The file groups lines per item type between an exact <Type> line and </Type> line.
        formTypeStartString = "<".concat(currentItemType).concat(">");
        formTypeEndString = "</".concat(currentItemType).concat(">");
	
        //Collect the lines between the start and end tags of the item type
        
        if(stringArray == null) {
            // Without a file only the property-rule specs are shown.
            custProps = mandatoryVector;
           return mandatoryVector;
        }
        
        for(int i = 0; i < stringArray.size(); i++) {
        	String line = stringArray.elementAt(i).toString();
            if(line.compareTo(formTypeStartString)== 0) {
            	 enableAP = true;
            }
            else if(line.compareTo(formTypeEndString)== 0) {
            	
                break;
				            } else if (enableAP) {
					// Only lines yielding at least five values, name to default, are taken as
					// attributes.
					if (parse_string_array(line).size() >= 5) attrVector.addElement(line);
				}

        }
       	
		// A file line is dropped when its text up to "#fieldusage" equals a property-rule spec,
		// meaning same name and target; e.g. "fieldname=cost#formtype=IM" is 26 characters, so a
		// file line starting with those 26 is replaced.
		for (int j=0; j<mandatoryVector.size(); j++) {
			String currString = (String)mandatoryVector.elementAt(j);
			int dis = currString.indexOf("#fieldusage");
			for (int i=0; i<attrVector.size(); i++) {
				String attrLine = (String)attrVector.elementAt(i);
				if (currString.regionMatches(0, attrLine, 0, dis)) attrVector.remove(i--);
			}
		}

		// Property-rule specs are appended after the remaining file lines, so they appear at the
		// bottom of the tab.
		for (int i=0; i<mandatoryVector.size(); i++) {
			attrVector.addElement(mandatoryVector.elementAt(i));
        }
	
		custProps = attrVector;
        return attrVector;
    }
    
    
    File getAttrDataFile()
    {
        /* 
		Method to get the Additional Attributes datafile associated with the 
		dataset named "Item Type Custom Data" of the dataset type named 
		"Text"
		*/
 		IMANComponentDataset dataset = null;
 		String dsname = "Item Type Custom Data";
 		String dstype = "Text";
 		String filename = "ItemAdditionalAttributes.txt";
 		boolean isExist = false;
 		File f =null;
		// The dataset file is exported into a fresh per-user directory created by getWorkingDir.
		readFileDir = getWorkingDir();
		File f1 = new File(readFileDir);
		if(!f1.isDirectory()) {
        }
 		IMANComponentDatasetType fileType = null;

        try
         {
            // A missing dataset type or dataset leaves isExist false and no file is exported.
            fileType = (IMANComponentDatasetType) session.getTypeComponent(dstype);
            dataset =  fileType.find(dsname);
            if (dataset != null)
 				isExist = true;
 					
         }
         catch(IMANException imanex)
         {
		 
         }

 		if (isExist == true){
 			try{
				f = dataset.getFile( dstype, filename, readFileDir);
	
			}catch(IMANException e){
			
			}catch(IOException e){
			
			}
		 }
 		// When nothing was exported, the empty working directory is removed at once.
 		if (f == null && f1.isDirectory()) {
 			try { removeWorkingDir(readFileDir); } catch(IMANException e) { }
 		}
 	
 		return f;
	}          
	
	String getWorkingDir()
	{       
		Date now = new Date();
		long resid = now.getTime();
        
		Registry resources = Registry.getRegistry(this);
		String exportPath = resources.getString("IMANExportDir", "/tmp");

		String userName = session.getUserName();
		    
		int shellNo = session.getAEShellManager().size();
		   
		// Example: export path /tmp, user u, 2 shells and a time of 1700 ms give
		// /tmp/iman_u_2_1700; the millisecond suffix keeps successive directories apart.
		String workingDir = exportPath + java.io.File.separator + "iman_" + userName + "_" + shellNo + "_" + resid;
		
		File projDir = new File(workingDir);
	    if (!projDir.exists())
			projDir.mkdir();
		return workingDir;
	}


	/**
	 * Deletes the direct entries of the directory, then the directory itself; a SecurityException
	 * is rethrown as an IMANException.
	 */
	void removeWorkingDir(String path) throws IMANException{	
		File root = new File(path);

		// retrieve list of files in this directory
		String f_list[] = root.list();
    

		int len = f_list.length;
		for(int i = 0; i < len; i++)
		{
			File f = new File(root,f_list[i]);
        
			try
			{
				f.delete();
			}
			catch(SecurityException sec)
			{
				throw new IMANException(sec);
			}
		} 
		root.delete();
	   
	}	 

	public void setStringToPropertyValue(IMANFormProperty prop, String value)
    {
        
        // A null value leaves the property untouched; a value that does not parse for the
        // property's type shows a warning and leaves it unchanged.
        if(value == null)
        {
            return;
        }
        Registry  reg = Registry.getRegistry(this);
        switch(prop.getPropertyType())
        {

        case 6: // logical
            try
            {
                boolean boolValue = (Boolean.valueOf(value)).booleanValue();
                prop.setLogicalValueData(boolValue);
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidLogical"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 7: // short
            try
            {
                Short shortObject = new Short(value);
                prop.setShortValueData(shortObject);
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidShort"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 5: // int
            try
            {
                prop.setIntValueData(Integer.parseInt(value));
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidInt"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 3: // double
            try
            {
                prop.setDoubleValueData(Double.parseDouble(value));
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidDouble"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 4: // float
            try
            {
                prop.setFloatValueData(Float.parseFloat(value));
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidFloat"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 2: // date
            try
            {
                 prop.setDateValueData(IMANDateEncoder.getDate(value));
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidDate"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;

        case 1: // char
            // An empty string sets nothing; otherwise only its first character is stored.
            if(value.length() > 0)
            {
                try
                {
                    prop.setCharValueData(value.charAt(0));
                }
                catch(Exception exception)
                {
                    MessageBox msg = new MessageBox(reg.getString("notValidChar"),
                            reg.getString("notValidType.TITLE"),
                            MessageBox.WARNING);
                    msg.setModal(true);
                    msg.setVisible(true);
                }
            }
            break;

        case 8: // string
            try
            {
                prop.setStringValueData(value);
            }
            catch(Exception exception)
            {
                MessageBox msg = new MessageBox(reg.getString("notValidString"),
                        reg.getString("notValidType.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
            }
            break;
	
        default:
		break;
        }
   }
   
   /**
    * Autogenerate Id and Rev.
    */
    private void autoIdRev() {
        // Runs only while ID or revision is empty, and only for types listed in the site
        // preference; a preference error is cached as an empty list.
        if (this.getItemID().equals("") || this.getRevID().equals("")) {
            // check if there are any types autogenerate ids
            if (idAutoGenerateTypes == null) {
                try {
                    idAutoGenerateTypes =  prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, AUTO_GENERATE_ID);
                } catch (IMANException pe) {
                    // assume no types to autogenerate                    
                    idAutoGenerateTypes = new String[0];
                }
            }
            if (idAutoGenerateTypes != null && idAutoGenerateTypes.length > 0) {
                // this type will autogenerate
                 for(int i = 0; i < idAutoGenerateTypes.length; i ++) {
                    // The types are compared by exact name with the selected type; the first match
                    // assigns ID and revision and stops.
                    if ( idAutoGenerateTypes[i].equals(this.getItemType()) ) {
                            // assign the id and revision
                            this.getAssignedIds(this.getItemType());
                            return;
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }    
    
    private Vector getMandatoryProps() {
		/*
        Get Mandatory properties for this Item type
		Gets Mandatory props of ItemRevision and ItemRevision Master.
		Gets Mandatory props for Items and ItemMasters
		*/
        //Check Item Rev and Item Revision Master
        PropertyRulesHelper ph = new PropertyRulesHelper(session);
        // Required properties are gathered first for the item master form and then for the
        // revision master form, so IM specs precede IRM specs.
        if (ph.isRequired(currentItemType, "IM")) {
   			getProcessedProps(ph.getRequiredProps(currentItemType,"IM"),"IM");    		
        }
        if (ph.isRequired(currentItemType, "IRM")) {
   			getProcessedProps(ph.getRequiredProps(currentItemType,"IRM"), "IRM");    		
        }    	
        return mandatoryProps;
    }
   
    private void getProcessedProps(Vector pv, String targetClass) {
        IMANClass imanC = null;
        IMANAttribute attr = null;
        String dstr = null;
        IMANComponentFormType mfCompType = null;
  	    // Without a form type or class, specs are still built but without initial values.
  	    mfCompType = getFormType(targetClass);
	    try {                    
            if(mfCompType != null) {
                String formClass = mfCompType.getFormDefinitionInfo(mfCompType).getDefinitionClassName();
                imanC = session.getClassService().find(formClass);
            }
        	for(int i = 0; i < pv.size(); i++) {
               	IMANPropertyDescriptor pd = (IMANPropertyDescriptor)pv.elementAt(i);
            	String fieldName = pd.getName();
                attr = (imanC != null) ? imanC.getIMANAttribute(fieldName) : null;
                String fieldTypeStr = null;
                // A property with an LOV records the LOV name as its field type, which
                // updateAddAttrTab turns into a popup; others become text.
                if(pd.getLOV() != null) {
                    IMANComponentListOfValues lovComp = pd.getLOV();
                    fieldTypeStr = lovComp.getProperty("lov_name");    	   
                } else {
                    fieldTypeStr = "text";
                }
							        
                dstr = null;
                if (attr != null && attr.hasInitialValue()) {  
                    dstr = (attr.getAttributeInitialValue()); 
                }
                if (dstr == null) {
                    dstr = "";
                }
                // Example: required field weight on IM without LOV or initial value gives
                // "fieldname=weight#formtype=IM#fieldusage=Mandatory#fieldtype=text#default=".
                String fieldSpec = "fieldname="+fieldName+"#formtype="+targetClass+
                    "#fieldusage="+(pd.isRequired()?"Mandatory"+"#":"Optional"+"#")
                    +"fieldtype="+fieldTypeStr+"#default="+dstr;
                mandatoryProps.add(fieldSpec);
		    
		    }
			
        } catch (IMANException e) {
        } 
    }

	private boolean validateId()
	{
		/*
        Check if item id matches the exisitng item. If so, exit create operation
		before it starts if both item type and id are changed.		
		*/
		IMANComponentItem comp = null;
		IMANComponentItemType type = null;
		if (getItemID().length() > 0)
		{
			// A failed type or item lookup lets the create go ahead; the operation itself then
			// handles the ID.
			try {
				type = (IMANComponentItemType)session.getTypeComponent(getItemType());
				if (type != null)
					comp = type.find(getItemID());
			} catch (IMANException ie) {
				comp = null;
				return true;
			}
			// An existing item of the selected type with this ID stops the create with a warning.
			if(comp != null)
			{
	        	Registry reg =  Registry.getRegistry(this);
				MessageBox.post(reg.getString("sameAsOldId"),
               						reg.getString("error.TITLE"),MessageBox.WARNING);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * For each form property, the first custom attribute with the same target class and name
	 * supplies the value; all properties are then saved in one call. Errors are posted in a message.
	 */
	private void setFormAttributes(IMANComponentForm mfcform, String targetClass)
	{
		 
		try {
       		IMANFormProperty props[] = mfcform.getAllFormProperties();
       		int cnt = props.length;
       		for(int k = 0; k < cnt; k++) {
		 		String propStr1 = props[k].getPropertyName();
		 		for (int j=0;j<custProps.size();j++) {
		     		// targetClasses, fieldNames and fieldValues share indexes with custProps, so j
		     		// picks one attribute's target, name and value together.
		     		if (targetClasses[j].equals(targetClass)) {
		     				if( propStr1.equals(fieldNames[j]) ) {
		 						setStringToPropertyValue(props[k],fieldValues[j]);
				    		 	break;		
		     				}
		     		}   		
		     	}
    		}
            mfcform.setIMANProperties(props);
    	
		} catch (IMANException e) {
			MessageBox.post(appReg.getString("fillFormError"), e.toString(), appReg.getString("error.TITLE"), MessageBox.ERROR);
		} 
	}
	
	/**
	 * Returns the definition class name of the form's type, or null when it cannot be read, which
	 * makes the caller skip that form.
	 */
	private String getFormStorageClass(IMANComponentForm mfc) {
		String storageClass = null;
        try {
        	IMANComponentFormType mfCompType = (IMANComponentFormType)mfc.getTypeComponent();
            storageClass = mfCompType.getFormDefinitionInfo(mfCompType).getDefinitionClassName();
    	}
		catch(IMANException e){
			storageClass = null;
    	}
		return storageClass;
	}
/**
	 * Operation to load the item types and units of measure for this new Item dialog.  
	 */
	private class LoadTypesOperation extends AbstractAIFOperation
	{
		/**
		 * Kept so that the invokeLater block can add the remaining types after the first.
		 */
		String[] itemTypes;
		
		/**
		 * Loads types first, then units; each part posts its Swing updates through invokeLater and
		 * stops early when an abort was requested.
		 */
		public void executeOperation() 
		{
			Registry reg = Registry.getRegistry(this);
			
			session.setStatus(reg.getString("loadingItemTypes"));
			// A placeholder entry with a wait cursor marks the unit list as loading until the real
			// units arrive.
			uomCombo.addItem(appReg.getString("loadingUnitOfMeasure"));
			uomCombo.setCursor(Cursor.getPredefinedCursor
				(Cursor.WAIT_CURSOR));

			String[] resourceTypeList = null;
			
			try
			{
				resourceTypeList = IMANUtilities.getDisplayableTypeNames(session, "Item");
				itemTypes = resourceTypeList;
				
				if (abortRequested) return;
				
				if (resourceTypeList != null && resourceTypeList.length > 0)
				{
					// The first type is added and selected at once so updateAddAttrTab can build
					// its tab; the rest follow later.
					currentItemType = itemTypes[0];
					typeCombo.addItem(currentItemType);
					typeCombo.setSelectedItem(currentItemType);

					updateAddAttrTab();
				}
				
				// With no displayable types a warning is posted, the type combo and Assign stay
				// disabled, and units are not loaded.
				if (typeCombo.getItemCount() == 0)
				{
					Object[] args2 = { "Item"};
			    	Registry res = Registry.getRegistry("com.velnerix.iman.common.common");
					String msg = MessageFormat.format(res.
						getString("noDisplayableResourceTypes"), args2);
					MessageBox.post(parent, msg, res.getString("warning.TITLE"), MessageBox.WARNING);
					typeCombo.setEnabled(false);
					assignButton.setEnabled(false);
					return;
				}

			}
			catch(Exception ex)
			{
				String msg = reg.getString("itemTypeError") + " - " + ex.toString();
				MessageBox msgBox = new MessageBox(parent, msg, null, reg.getString("error.TITLE"),
					MessageBox.ERROR, true);
		        msgBox.setVisible(true);
		    	typeCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				uomCombo.removeItem(appReg.getString("loadingUnitOfMeasure"));
		        uomCombo.setEnabled(true);
		        uomCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				session.setReadyStatus();
		        return;
			}

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() 
				{
					if (itemTypes != null)
					{
					    int size = itemTypes.length;
					    // Starts at 1 because the first type is already in the combo.
					    for (int i = 1; i < size; i++)
							typeCombo.addItem(itemTypes[i] );					
					}
					
					// The prefilled item's type wins; otherwise the type named Item is chosen if
					// present.
					if(oldItemType != null) {
						typeCombo.setSelectedItem(oldItemType);
					} else {
						typeCombo.setSelectedItem("Item");
					}
								
					if (typeCombo.getItemCount() > 0)
					{
						typeCombo.setEnabled(true);
						
						// Since we have types - allow assign ids
						assignButton.setEnabled(true);
					}
		    		typeCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	    		
			    	session.setReadyStatus();
				}
			});

			session.setStatus(reg.getString("loadingUnitOfMeasure"));

			
			
			try
			{
				IMANComponentType uomType =	session.getTypeService().
					getTypeComponent("UnitOfMeasure");
					uomList = uomType.extent();
					// An abort after reading the units returns with the placeholder still shown.
					if (abortRequested) return;
				
					uomCombo.removeItem(appReg.getString("loadingUnitOfMeasure"));
			}
			catch(Exception ex)
			{
				String msg = reg.getString("unitOfMeasureError") + " - " + ex.toString();
				MessageBox msgBox = new MessageBox(parent, msg, null, reg.getString("error.TITLE"),
					MessageBox.ERROR, true);
	   	        msgBox.setVisible(true);
				
				uomCombo.removeItem(appReg.getString("loadingUnitOfMeasure"));
				uomCombo.setEnabled(true);
   	            uomCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				session.setReadyStatus();
   	            return;
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() 
				{
					int size = 0;
					
					if(uomList != null)
					{
						size = uomList.length;
					}
					for(int i = 0; i < size; i++)
					{
						uomCombo.addItem(uomList[i].toString());
					}

					// A blank entry is added last and is the default choice, which
					// getUnitofMeasure turns into no unit.
					uomCombo.addItem("");
					if(oldUOM != null) {
						uomCombo.setSelectedItem(oldUOM);
					} else {
						uomCombo.setSelectedItem("");
					}
					// Units stay locked when revising; validateEntries then refreshes the buttons.
					uomCombo.setEnabled(!revising);
		    		uomCombo.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    		session.setReadyStatus();
		    		validateEntries();
				}
			});
			// Prefills from a single paste target as the last step of the operation.
			populateFields();
		}
	}
}
