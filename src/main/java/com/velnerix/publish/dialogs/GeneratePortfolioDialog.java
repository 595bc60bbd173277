/*
 * Collects the name, description, optional dataset id and revision, role and file source for a
 * portfolio dataset, then queues a GeneratePortfolioOperation that reads those values back through
 * the dialog's getters. The dialog works in one of two modes: create mode starts from selected
 * targets and shows a role list; update mode starts from an existing component passed in and hides
 * the role list. The dialog also listens to the operation it queues. startOperation swaps OK and
 * Cancel for Stop and locks the inputs, while endOperation restores them and closes after a
 * successful OK. The template, import and clear choices stay mutually exclusive through one
 * ButtonGroup and the three setUse*Action methods.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.InterfaceUseTemplateDialog;
import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.common.DataModelValidator;
import com.velnerix.iman.kernel.DatasetName;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.publish.commands.GeneratePortfolioCommand;
import com.velnerix.publish.operations.GeneratePortfolioOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Serves as both the input form and the listener of its own operation; PropertyChangeListener is
 * how the running operation asks the dialog to press Stop.
 */
public class GeneratePortfolioDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener,PropertyChangeListener ,InterfaceUseTemplateDialog
{
    IMANComponent[] cmps = null;

    /**
     * Set once from the site preference before any panel is built. When false, idTextField,
     * revTextField and assignButton are never created, and getDatasetId and getDatasetRev return
     * null.
     */
    public boolean bDatasetId;

    public JTextField idTextField;

    public JTextField revTextField;

    public JTextField dsNameTextField;

    public JTextArea dsDescTextArea;

    public JScrollPane dsDescScrollPane;

    private JButton okButton;	//contains OK button field value.

    private JButton cancelButton;	//contains cancel button value

    private JButton stopButton;	//contains stop button

    public JButton assignButton;

    private JCheckBox openOnCreate;

    public JPanel inputPanel;

    public JPanel importPanel;

    public JPanel textPanel;

    public JPanel infoPanel;

    public JPanel leftPanel;

    public JLabel datasetNameLabel;

    public JCheckBox openOnCreateCheckBox;

    public String openOnCreatePref = null;

    public JButton importButton;

    public JLabel importLabel;

    public JTextField importTextField;

    /**
     * importFileType and importRefType are filled only when the file chooser returns
     * APPROVE_OPTION, and stay null until then.
     */
    public String importFileType = null;

    public String importRefType = null;

    /**
     * Created on the first import and reused afterwards; startImportFile swaps in a new dataset
     * definition when the looked-up one differs from the chooser's.
     */
    public ImportFilesFileChooser fc = null;

    private JRadioButton useImportButton;

    private JRadioButton useClearButton;

    private JLabel tmExportLabel = null;

    /**
     * Created only in create mode (theIdc null), so every reader of the combo checks it for null
     * first.
     */
    private JComboBox tmExportCombo = null;

    private CheckTcAEGMOLicense tcaeLicense;

    boolean hasLicense = false;

    private PropertyChangeSupport propertySupport;

    public static DataModelValidator dataModel = null;

    public boolean dataModelSupported = false;

    public static boolean tcaeLicenseChecked = false;

    /**
     * Static and shared by all dialog instances; checkTcAELicense only ever sets it to true.
     */
    public static boolean hasTcAELicense = false;

    public DatasetName userDatasetName = null;

    private PortfolioTemplatePanel useTemplatePanel;

    protected AbstractAIFUIApplication theApp = null;

    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    /**
     * endOperation closes the dialog only when this equals OK_BUTTON_CLICKED and the operation
     * reports success.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;

    private IMANSession session = null;
    private Frame parent = null;
    private InterfaceAIFComponent[] selectedTargets = null;

    /**
     * Holds the most recently queued operation; each OK replaces it, and Stop uses it to set the
     * abort flag.
     */
    private GeneratePortfolioOperation newIdcOp = null;

    private Registry appReg;

    public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

    private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";
    private static final String OPENONCREATE_ON = "1";
    /**
     * Static so the default from the previous dialog is remembered. A field that still holds the
     * last rule-supplied default gets the new default, while text the user typed is kept.
     */
    private  static String prevObjectNameInitValue = "";
    private  static String prevObjectDescInitValue = "";


    /**
     * Parallel to the role combo: element i describes combo item i, which getExportTM and getRole
     * rely on.
     */
    private PortfolioInfo[] portfolioInfo = null;

    public IMANComponentStructureContext scPasteTo = null;

    /**
     * A non-null value selects update mode, which changes the title, the initial OK state and
     * which rows the name panel shows.
     */
    private  IMANComponentAppInterface theIdc = null;

    /**
     * Create a new  component dialog.
     * @param parentCmd the parent command for the dialog
     */
    public GeneratePortfolioDialog(GeneratePortfolioCommand parentCmd)
    {
        // Modal, so the command that opens the dialog is blocked until the dialog is hidden.
        super(parentCmd.parentFrame, true);
        parent = parentCmd.parentFrame;
        // Only this constructor sets the selected targets and paste context; the other leaves both
        // null.
        selectedTargets = parentCmd.selectedArray;
        session = parentCmd.session;

        scPasteTo = parentCmd.sc;

        // Must run last, because building the panels reads session, selectedTargets and theIdc.
        initializeDialog();
    }

    public GeneratePortfolioDialog( IMANSession sess, IMANComponentAppInterface updateIdc)
    {
        super(sess.getCurrentApplication().getDesktop(), true);

        // The parent is cast to AIFDesktop later (getDesktop, template panel), so it must be the
        // application desktop.
        parent = sess.getCurrentApplication().getDesktop();
        session = sess;
        // Assigned before initializeDialog, since the panel builders branch on theIdc.
        theIdc = updateIdc;
        initializeDialog();
    }

    /**
     * Initializes all buttons and panels on the dialog.
     */
    private void initializeDialog()
    {
        tcaeLicense = new CheckTcAEGMOLicense(session);
        // Runs before the panels are built, so the static license flag is set when construction
        // starts.
        checkTcAELicense();

        // addPropertyChangeListener is overridden to delegate here, so this must exist before any
        // listener can be added.
        propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);

        /*
         * Build the Dialog
         */
        bDatasetId = isDatasetIdAvailable(session);

        if( theIdc == null )
        {
        	setTitle(appReg.getString("generatePortfolio.TITLE"));
        }
        else
        {
        	setTitle(appReg.getString("updatePortfolio.TITLE"));
        }
        //add the dialog panels to this panel
        JPanel pane = new JPanel(new VerticalLayout(5,2,2,2,2));
        getContentPane().add(pane);  //add this panel as main panel of dialog

        // The buttons are built first so that okButton exists before any name-field key listener
        // calls validateEntries.
        JPanel buttonPanel = initializeButtonPanel();
        JPanel importPanel = initializeDatasetPanel();

        // The name panel is built after the dataset panel and reassigns the infoPanel field that
        // initializeDatasetPanel also sets.
        pane.add("top.bind.center.top",initializeNameDescriptionPanel());
        pane.add("unbound.bind.center.top",importPanel);
        pane.add("bottom.bind.center.top",buttonPanel);
        pane.add("bottom.bind",new Separator());

        dsNameTextField.requestFocus();

        pack();

        // center the dialog both horizontally and vertically
        centerToScreen(1.0d,0.75d);
    }

    /**
     * Creates a panel with dataset name and descriptions info labels and input text boxes.
     * @return JPanel the panel showing dataset name and description labels and text boxes.
     */
    private JPanel initializeNameDescriptionPanel()
    {
        JLabel label = null;
        // This local PropertyLayout grid, addressed as row.column, is the panel that is returned;
        // the field of the same name gets its own separate panel.
        JPanel infoPanel = new JPanel(new PropertyLayout());

        this.infoPanel = new JPanel(new VerticalLayout());
        textPanel = new JPanel(new HorizontalLayout());

        // With dataset ids on, row 1 holds id / revision - name plus the Assign button; otherwise
        // it holds only the name.
        if (bDatasetId)
        {
            //Temporary StringBuffer for concatenating the Dataset and Revision Labels and
            // Dataset Name into one name
            StringBuffer tempStringBuffer = new StringBuffer(
            		appReg.getString("datasetId") +
            		" / " +
            		appReg.getString("revId") +
            		" - " +
            		appReg.getString("name") );

            datasetNameLabel = new JLabel(tempStringBuffer.toString());

            // The third argument is the FilterDocument length limit, so id, revision and name are
            // capped at 32 each, as the description is capped at 240.
            idTextField = createTextField(null, 15, 32, false);

            idTextField.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    String strID = idTextField.getText();
                    String strRev = revTextField.getText();

                    boolean disableAssignID = (strID.length() < 1 || strRev.length() < 1);

                    assignButton.setEnabled(disableAssignID);
                }
            });

            revTextField = createTextField(null, 6, 32, false);

            revTextField.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    String strID = idTextField.getText();
                    String strRev = revTextField.getText();

                    boolean disableAssignID = (strID.length() < 1 || strRev.length() < 1);
                    assignButton.setEnabled(disableAssignID);
                }
            });

            // The name is the only required field, so only it gets the painted required marker.
            dsNameTextField = createTextField(null, 10, 32, true);

            assignButton = new JButton(appReg.getString("assign"));
            assignButton.setEnabled(true);
            assignButton.setMargin(new Insets(0,0,0,0));
            assignButton.setFocusable(false);
            assignButton.addActionListener(new ActionListener()
            {
                // Fills in the id and revision, then returns focus to the name field and disables
                // Assign until the next key release in id or revision.
                public void actionPerformed(ActionEvent event)
                {
                    assignID();
                    dsNameTextField.requestFocus();
                    assignButton.setEnabled(false);
                }
            });

            textPanel.add("left.nobind",idTextField);
            textPanel.add("left",new JLabel("/"));
            textPanel.add("left.nobind",revTextField);
            textPanel.add("left",new JLabel("-"));
            textPanel.add("left.nobind",dsNameTextField);
            textPanel.add("left.nobind",assignButton);

            // add widgets to infoPanel
            infoPanel.add("1.1.right.top.preferred.preferred",datasetNameLabel);
            infoPanel.add("1.2.center.center.preferred.preferred",textPanel);
        }
        else
        {
            datasetNameLabel = new JLabel(appReg.getString("name"));
            // Without ids, a single 20-column name field takes row 1.
            dsNameTextField = createTextField(
            		"",
            		20,
            		32,
            		true);

            // add widgets to infoPanel
            infoPanel.add("1.1.right.top.preferred.preferred",datasetNameLabel);
            infoPanel.add("1.2.center.center.preferred.preferred",dsNameTextField);
        }

        // Every key release re-checks whether OK may be enabled. Text set in code does not fire
        // this listener, so a prefilled name in create mode leaves OK disabled until a key is
        // typed.
        dsNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                validateEntries();
            }
        });


        /*
        * Description  TextArea
        */
        label = new JLabel(appReg.getString("description"));
        String encoding = IMANSession.getServerEncodingName(session);
        // Set dsDescTextArea's maxLength to 240
        FilterDocument  labelDoc = new FilterDocument(240,encoding);
        dsDescTextArea = new JTextArea(labelDoc, "", 3, 30);
        dsDescTextArea.setLineWrap(true);
        dsDescTextArea.setWrapStyleWord(true);

        dsDescScrollPane = new JScrollPane(dsDescTextArea);

        // Editable here; setUserDatasetName, called next, may lock the field again when the naming
        // rule marks the name as not modifiable.
        if (!dsNameTextField.isEditable())
        {
            dsNameTextField.setEditable(true);
        }

        // May replace the name with one generated from the first selected target.
        setUserDatasetName(getDatasetType());

        // Default values for Object Name and Description on Portfolio
        String[]   initValues   = null;
        String[]   propNames    = {"object_name", "object_desc"};

        // Index 0 holds the init value for object_name and index 1 the one for object_desc; a null
        // entry means no default.
        initValues   = PropRuleInfo.checkInitValuePropertyRule(session, getDatasetType(), propNames);

        // For example, with a previous default "A" and a field still reading "A", a new default
        // "B" replaces it; a field reading "X" that the user typed stays unchanged.
        if(((getDatasetName().equals(""))||(getDatasetName().equals(prevObjectNameInitValue)))
            &&(initValues[0] != null) )
        {
            dsNameTextField.setText(initValues[0]);
            prevObjectNameInitValue = initValues[0];
        }

        if( (getDatasetDescription().equals("")) || (getDatasetDescription().equals(prevObjectDescInitValue)) )
        {
            if( initValues[1] != null)
            {
                dsDescTextArea.setText(initValues[1]);
                prevObjectDescInitValue = initValues[1];
            }
        }

        infoPanel.add("2.1.right.top.preferred.preferred",label);
        infoPanel.add("2.2.center.center.preferred.preferred",dsDescScrollPane);

        try
        {
            openOnCreateCheckBox = new JCheckBox(appReg.getString("openOnCreate"));
            int count =0;
            // The checkbox starts checked only when OpenAfterCreatePref equals "1", ignoring case.
            boolean openPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,OPENAFTERCREATEPREF).equalsIgnoreCase(OPENONCREATE_ON);
            openOnCreateCheckBox.setSelected(openPref);
            if(theIdc == null)
            {
            	// In create mode this overwrites any generated or default name with the first
            	// target's object_name, so selectedTargets must hold at least one component.
            	dsNameTextField.setText(((IMANComponent)selectedTargets[0]).getProperty("object_name"));

                tmExportLabel = new JLabel(appReg.getString("role"));
                tmExportCombo = new JComboBox();
                tmExportCombo.removeAllItems();


                IMANPreferenceService psvc = session.getPreferenceService();
                IMANTextService tsvc = session.getTextService();

                // Roles offered for the portfolio; each role has its own transfer mode preference
                String[] theTransferModes = psvc.getStringArray(IMANPreferenceService.IMAN_preference_all, "TechnicalPortfolioRoles");

                String textValue = null;
                String transferMode = null;
                // With no roles, portfolioInfo stays null and the combo is empty, so getExportTM
                // and getRole return null.
                if ((theTransferModes != null) && (theTransferModes.length != 0))
                {
                    portfolioInfo = new PortfolioInfo[theTransferModes.length];

                    for (int i = 0; i < theTransferModes.length; i++)
                    {
                        textValue = tsvc.getTextValue(theTransferModes[i]);
                        transferMode = psvc.getString(IMANPreferenceService.IMAN_preference_all,"TechnicalPortfolioTransferMode_"+ theTransferModes[i]);
                        portfolioInfo[i] = new PortfolioInfo(theTransferModes[i],textValue,transferMode);

                        tmExportCombo.addItem(textValue);
                    }
                }

                // Create mode uses row 3 for the role and row 4 for the checkbox; update mode has
                // no role row and puts the checkbox on row 3.
                infoPanel.add("3.1.right.top.preferred.preferred",tmExportLabel);
                infoPanel.add("3.2.center.center.preferred.preferred",tmExportCombo);

                infoPanel.add("4.1.right.top.preferred.preferred",openOnCreateCheckBox);

            }
            else
            {
            	dsNameTextField.setText(theIdc.getProperty("object_name"));
                infoPanel.add("3.1.right.top.preferred.preferred",openOnCreateCheckBox);

            }
        }
        catch(Exception e)
        {
            // Any failure stops the rest of this block, so rows after the failing statement are
            // missing, but the panel is still returned.
            e.printStackTrace();
        }
        return infoPanel;
    }

    /**
     * Creates the panel with the template, import and clear choices for the portfolio file.
     * @return JPanel the panel with the above information.
     */
    private JPanel initializeDatasetPanel()
    {
        JLabel label = null;
        // The local panel is the one returned; this.importPanel holds only the import button and
        // path field.
        JPanel importPanel = new JPanel(new VerticalLayout());

        inputPanel = new JPanel(new PropertyLayout());

        this.importPanel = new JPanel(new HorizontalLayout());
        infoPanel = new JPanel(new VerticalLayout());

        // The template panel owns the clone checkbox, which stays disabled until some template
        // text exists.
        useTemplatePanel = new PortfolioTemplatePanel(this,session,(AIFDesktop)parent,  " ");

        useTemplatePanel.cloneTemplateCheckBox.setEnabled(false);

        // Typing a template name switches the file choice to the template and clears any import
        // path.
        useTemplatePanel.getTemplateTextField().addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                setUseTemplateAction();
            }
        });

        importLabel = new JLabel(appReg.getString("importLabel"));
        importTextField = new JTextField(20);
        // Disabled, so a path reaches this field only through the file chooser in startImportFile.
        importTextField.setEnabled(false);

        importTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                setUseImportAction();
            }
        });


        importButton = new JButton(appReg.getImageIcon("importButton.ICON"));
        importButton.setMargin(new Insets(0,0,0,0));
        importButton.setToolTipText(appReg.getString("importButton.TIP"));
        importButton.setFocusPainted(true);
        importButton.setEnabled(true);

        importButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // After the chooser closes, the import radio is enabled and selected and the
                // template text is cleared.
                startImportFile();

                useImportButton.setEnabled(true);
                useImportButton.setSelected(true);
                useTemplatePanel.getTemplateTextField().setText("");

            }
        });

        this.importPanel.add("right.nobind.left.center",importButton);
        this.importPanel.add("unbound.nobind.left.center",importTextField);

        leftPanel = new JPanel(new VerticalLayout());

        leftPanel.add("unbound.bind.center.top",inputPanel);

        // add all created panels in parent panel
        importPanel.add("top.bind",useTemplatePanel);
        importPanel.add("bottom.bind.center.center",leftPanel);

        JPanel filePanel = new JPanel(new PropertyLayout());
        filePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),appReg.getString("file")));

        // The checkbox's text moves into a separate column-1 label so all three choices line up as
        // label and button columns; the checkbox itself is left with an empty label.
        filePanel.add("1.1.right.top.preferred.preferred",new JLabel(useTemplatePanel.cloneTemplateCheckBox.getLabel()));
        useTemplatePanel.cloneTemplateCheckBox.setLabel("");

        filePanel.add("1.2.center.center.preferred.preferred",useTemplatePanel.cloneTemplateCheckBox);

        useImportButton = new JRadioButton();

        // Stays disabled until a path exists.
        useImportButton.setEnabled(false);

        filePanel.add("2.1.right.top.preferred.preferred",importLabel);
        filePanel.add("2.2.center.center.preferred.preferred",useImportButton);
        filePanel.add("2.3.center.center.perferred.preferred",this.importPanel);

        label = new JLabel(appReg.getString("useClear"));

        useClearButton = new JRadioButton();
        // Clear is the starting choice, so a new portfolio starts with no file.
        useClearButton.setSelected(true);
        useClearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                setUseClearAction();
            }
        });

        filePanel.add("3.1.right.top.preferred.preferred",label);
        filePanel.add("3.2.center.center.preferred.preferred",useClearButton);

        // Selecting any one of the three deselects the others. setSelected(false) can still leave
        // none selected.
        ButtonGroup xor = new ButtonGroup();
        xor.add(useTemplatePanel.cloneTemplateCheckBox);
        xor.add(useImportButton);
        xor.add(useClearButton);

        importPanel.add("top.bind", filePanel);

        return importPanel;
    }


    public void setUseTemplateAction()
    {

        // if template is selected...the "import" is disabled ..vice versa happens
        boolean bEnable = useTemplatePanel.getTemplateTextField().getText().length() > 0;
        useTemplatePanel.cloneTemplateCheckBox.setEnabled(bEnable);
        useTemplatePanel.cloneTemplateCheckBox.setSelected(bEnable);
        // setText raises no key event, so clearing the import path here does not call
        // setUseImportAction back.
        importTextField.setText("");
        useImportButton.setEnabled(!bEnable);
        useImportButton.setSelected(!bEnable);
        useClearButton.setSelected(!bEnable);
    }

    public void setUseImportAction()
    {
        // With a path, import ends up selected and the template text is cleared. With an empty
        // path, the checkbox and then clear are selected, so clear wins.
        boolean bEnable = importTextField.getText().length() > 0;
        useImportButton.setEnabled(bEnable);
        useImportButton.setSelected(bEnable);
        useTemplatePanel.getTemplateTextField().setText("");
        useTemplatePanel.cloneTemplateCheckBox.setEnabled(!bEnable);
        useTemplatePanel.cloneTemplateCheckBox.setSelected(!bEnable);
        useClearButton.setSelected(!bEnable);

    }

    //	when clear is selected..import and clone template radios are reset

    public void setUseClearAction()
    {
        // Resets both other choices and disables their controls, leaving only clear selected.
        importTextField.setText("");
        useImportButton.setEnabled(false);
        useImportButton.setSelected(false);
        useTemplatePanel.getTemplateTextField().setText("");
        useTemplatePanel.cloneTemplateCheckBox.setEnabled(false);
        useTemplatePanel.cloneTemplateCheckBox.setSelected(false);
        useClearButton.setSelected(true);
    }

    /**
    * create a panel with OK and Cancel and Stop buttons
    * @return JPanel the panel created
    */
    private JPanel initializeButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        okButton = new JButton(appReg.getString("ok"));
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        // In create mode OK starts disabled until validateEntries sees a name; in update mode it
        // starts enabled.
        if( theIdc == null )
        {
        	okButton.setEnabled(false);
        }
        else
        {
        	okButton.setEnabled(true);
        }
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Recorded before queueing so endOperation knows whether to close on success.
                okOrApply = OK_BUTTON_CLICKED;
                startCreateOperation();
            }
        });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                setVisible(false);
                dispose();
            }
        });

        stopButton = new JButton(appReg.getString("stop"));
        // Hidden until startOperation shows it in place of OK and Cancel.
        stopButton.setVisible(false);
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Only sets the abort flag on the queued operation; the dialog still closes below
                // whether or not one exists.
                if(newIdcOp != null)
                {
                    newIdcOp.setAbortRequested(true);
                }

                stopButton.setText(appReg.getString("idcaborting"));
                stopButton.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                dsNameTextField.setEnabled(false);
                dsDescTextArea.setEnabled(false);
                openOnCreateCheckBox.setEnabled(false);

                // The modal box blocks here until it is dismissed; after that, listeners are told
                // of the stop and the dialog is closed.
                MessageBox box = new MessageBox(parent,appReg.getString("idcaborted"),appReg.getString("idcaborted.TITLE"),MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                fireStopOperation();
                setVisible(false);
                dispose();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Closing the window runs Stop while an operation is running (Stop visible), and Cancel
        // otherwise.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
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

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        return buttonPanel;
    }

    /**
     * Kicks off the actual create Dataset, write named reference and import file actions
     */
    private void startCreateOperation()
    {
        // Queued only when there is something to work on: selected targets for create, or a
        // component for update. The operation reads all input through this dialog.
        if( selectedTargets != null || theIdc != null)
        {
            newIdcOp = new GeneratePortfolioOperation(this);
            // Both listeners are registered before queueing so that the operation's start and end
            // callbacks reach this dialog.
            newIdcOp.addOperationListener(this);
            newIdcOp.addPropertyChangeListener(this);
            session.queueOperation(newIdcOp);
        }
    }

    /**
     * Validates the input data.
     */
    private void validateEntries()
    {
        // An empty name, for example, disables OK; any non-empty name enables it.
        if (dsNameTextField.getText().length() > 0)
        {
            okButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
        }
    }

    /**
     * Method getIdcName.
     * @return String
     */
    public String getIdcName()
    {
       return dsNameTextField.getText();
    }

    /**
     * Method getIdcDescription.
     * @return String
     */
    public String getIdcDescription()
    {
        return dsDescTextArea.getText();
    }

    public IMANComponentAppInterface getIdc()
    {
        return theIdc;
    }

    public void checkTcAELicense()
    {
        // The flag is only raised, never cleared, so one successful check holds for every later
        // dialog.
        if (tcaeLicense.checkTcAELicense())
        {
            hasTcAELicense = true;
        }
    }

    /**
     * Shows this dialog.
     */
    public void run()
    {
        setVisible(true);
    }

    /* (non-Javadoc)
     * @see com.velnerix.aif.InterfaceAIFOperationListener#startOperation(java.lang.String)
     */
    public void startOperation(String operationName)
    {
        // Locks the form while the operation runs so its inputs cannot change underneath it; Stop
        // takes focus so Enter aborts.
        okButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();

        dsNameTextField.setEnabled(false);
        dsDescTextArea.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        if( tmExportCombo != null )
        {
            tmExportCombo.setEnabled(false);
        }
        validate();
    }

    /* (non-Javadoc)
     * @see com.velnerix.aif.InterfaceAIFOperationListener#endOperation()
     */
    public void endOperation()
    {
        // Detaches from the finished operation, so a later OK must register a fresh one.
        newIdcOp.removeOperationListener(this);

        // After an abort the Stop handler has already disposed the dialog, so nothing is restored.
        if(newIdcOp.isAbortRequested()==false)
        {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            cancelButton.setVisible(true);

            dsNameTextField.setEnabled(true);
            dsDescTextArea.setEnabled(true);
            openOnCreateCheckBox.setEnabled(true);
            dsNameTextField.requestFocus();
            dsNameTextField.selectAll();
            if( tmExportCombo != null )
            {
                tmExportCombo.setEnabled(true);
            }
            validate();

            // If completes normally then close the dialog

            if ((okOrApply == OK_BUTTON_CLICKED) && (newIdcOp.getSuccessFlag()))
            {
                setVisible(false);
                dispose();
            }
        }
    }

    public void fireStopOperation()
    {
        // Both values are null, and PropertyChangeSupport fires whenever either value is null, so
        // the event always goes out.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Clicking Stop opens a modal message box that blocks its thread. Running the click later
        // on the event thread lets this listener return at once.
        if(evt.getPropertyName().equals("iMAN Stop Operation"))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // doClick has no effect on a disabled button, so Stop is re-enabled first in
                    // case an earlier click disabled it.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see com.velnerix.cme.dialogs.InterfaceUseTemplateDialog#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    /* (non-Javadoc)
     * @see com.velnerix.cme.dialogs.InterfaceUseTemplateDialog#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);

    }

    public boolean getOpenOnCreateFlag()
    {
        boolean bOpenFlag = false;

        // Reads the checkbox at call time, so the operation sees the state locked in by
        // startOperation.
        bOpenFlag = this.openOnCreateCheckBox.isSelected();

        return bOpenFlag;
    }

    public IMANSession getSession()
    {
        return session;
    }

    public AIFDesktop getDesktop()
    {
        return (AIFDesktop)parent;
    }

    public String getExportTM()
    {
        String sTM = null;
        if( tmExportCombo != null && portfolioInfo != null )
        {
            // Maps the selected combo index to its role entry; for example, the second item
            // selects portfolioInfo[1]. Returns null in update mode or when no roles are
            // configured.
            sTM = portfolioInfo[tmExportCombo.getSelectedIndex()].getTransferMode();
        }
        return sTM;
    }

    public String getRole()
    {
        String sRole = null;
        if( tmExportCombo != null && portfolioInfo != null )
        {
            sRole = portfolioInfo[tmExportCombo.getSelectedIndex()].getRole();
        }

        return sRole;
    }

    public InterfaceAIFComponent[] getSelectedTargets()
    {
        return selectedTargets;
    }

    public IMANComponentStructureContext getSCPasteTo()
    {
        return scPasteTo;
    }

    public IMANComponentDataset getDatasetTemplate()
    {
        IMANComponentDataset templateDataset = null;
        // Tests whether the checkbox is enabled, not whether it is selected; setUseTemplateAction
        // enables it whenever template text is present.
        if(useTemplatePanel.cloneTemplateCheckBox.isEnabled())
        {
            templateDataset = useTemplatePanel.getTemplate();
        }
        return templateDataset;
    }

    public String getDatasetName()
    {
        return dsNameTextField.getText();
    }

    public String getDatasetDescription()
    {
        return dsDescTextArea.getText();
    }

    public String getDatasetType()
    {
        // The one type name used for the naming rule, init values, id generation and the import
        // definition lookup.
        return "TCPublishingTechnicalPortfolio";
    }

    public String getDatasetId()
    {
        String datasetID = null;
        if (bDatasetId)
        {
            datasetID = idTextField.getText();
        }

        return datasetID;
    }

    public String getDatasetRev()
    {
        String datasetRev = null;
        if (bDatasetId)
        {
            datasetRev = revTextField.getText();
        }

        return datasetRev;
    }

    public String getDatasetImportFile()
    {
        String datasetImportFile = null;

        // Returns the field text, which is an empty string when no file was chosen.
        if (importTextField != null)
        {
            datasetImportFile = importTextField.getText();
        }

        return datasetImportFile;
    }

    public  String getDatasetImportFileType()
    {
        return importFileType;
    }

    public String getDatasetImportFileRefType()
    {
        return importRefType;
    }

    /**
     * Determines whether the Option "AE_dataset_id_usage" is set to ON.
     */

    public boolean isDatasetIdAvailable(IMANSession session)
    {
        String option = null;
        boolean isDatsetIdAvailable = false;
        if (session == null)
        {
            return isDatsetIdAvailable;
        }
        try
        {
            // Read at site level, and true only for "ON" in any case; a null session, a missing
            // value or any exception gives false.
            option =  session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "AE_dataset_id_usage");
            if ( option != null && (option.length() > 0) && option.equalsIgnoreCase("ON") )
            {
                isDatsetIdAvailable = true;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isDatsetIdAvailable;
    }

    public JTextField createTextField(String str, int cols, int fieldType, boolean required)
    {
        final int DEFAULT_COLUMNS = 10;

        int theCols = cols;

        // A column count of zero or less falls back to 10, and a null initial text becomes empty.
        if (theCols <= 0)
        {
            theCols = DEFAULT_COLUMNS;
        }

        String theStr = str;

        if (theStr == null)
        {
            theStr = "";
        }

        String encoding = IMANSession.getServerEncodingName(session);
        // fieldType is passed to FilterDocument as the input limit, with the server encoding the
        // description area also uses.
        FilterDocument stringDoc = new FilterDocument(fieldType, encoding);

        // create a JTextField that paints the required marker when the
        // input field is mandatory; if not, just return a regular JTextField
        JTextField aTextField = null;

        if (required)
        {
            // The required variant paints its normal look first and then the required marker on
            // top.
            aTextField =  new JTextField(stringDoc, theStr, theCols)
            {
                public  void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            aTextField = new JTextField(stringDoc, theStr, theCols);
        }

        return aTextField;
    }

    public void assignID()
    {
        IMANComponentDatasetType   						datasetType = null;
        IMANComponent   								seedIMANComponent = null;
        String          								idField = null;
        String          								revField = null;

        idField = idTextField.getText();

        try
        {
            datasetType = (IMANComponentDatasetType)session.getTypeComponent(getDatasetType());

            // An id is generated only when the id field is empty; a typed id such as "X" is kept,
            // and only its revision is fetched.
            if (idField == null || (idField.length() <= 0))
            {
                seedIMANComponent = null;
                // The generator gets a seed only when exactly one target is selected and it is an
                // item or item revision; otherwise it gets null.
                if( selectedTargets == null
                    ||
                    (selectedTargets.length == 0 || selectedTargets.length > 1))
                {
                }
                else if( selectedTargets[0] instanceof IMANComponentItemRevision
                         ||
                         selectedTargets[0] instanceof IMANComponentItem)
                {
                    seedIMANComponent = (IMANComponent)selectedTargets[0];
                }
                else
                {
                }

                idField = datasetType.getNewID(seedIMANComponent);

                idTextField.setText(idField);
            }

            // Always asks for the next revision of the final id, whether it was typed or
            // generated.
            revField = datasetType.getNewRev(idField);

            revTextField.setText(revField);
        }
        catch (IMANException e)
        {
            // On failure the error is shown, and the fields keep whatever was set before the
            // failing call.
            MessageBox.post(parent,e);
        }
    }

    public void setUserDatasetName(String datasetType)
    {
        IMANComponentDatasetType userDatasetType = null;

        IMANComponent seed = null;

        if (selectedTargets != null)
        {
            // The first selected target seeds the naming rule; in update mode there is no seed.
            seed = (IMANComponent)selectedTargets[0];
        }

        try
        {
            userDatasetType = (IMANComponentDatasetType)session.getTypeComponent("Dataset");
            // Asks the generic Dataset type for a name for this portfolio type; on failure
            // userDatasetName keeps its earlier value.
            userDatasetName = userDatasetType.newDatasetName(seed, datasetType, null, null);
        }
        catch (Exception e)
        {
            MessageBox.post(parent,e);
        }

        if (userDatasetName == null)
        {
            return;
        }

        // Nothing changes when the rule gives no name. Otherwise an empty field takes the rule's
        // name, and a different name is replaced, with a notice first when the rule forbids
        // editing.
        if (userDatasetName.getDatasetName() != null && !userDatasetName.getDatasetName().equals(""))
        {
            if (getDatasetName().equals("") || getDatasetName() == null)
            {
                dsNameTextField.setText(userDatasetName.getDatasetName());
            }
            else if (!getDatasetName().equals(userDatasetName.getDatasetName()))
            {
                if (!userDatasetName.isNameModifiable())
                {
                    Registry appReg = Registry.getRegistry(this);
                    MessageBox.post(parent,appReg.getString("overrideName.MSG"),appReg.getString("overrideName.TITLE"), MessageBox.INFORMATION);
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
                else
                {
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
            }
            // The field's editability then follows the rule, which can undo the setEditable(true)
            // done in the name panel.
            dsNameTextField.setEditable(userDatasetName.isNameModifiable());
        }
    }

    public void favoriteSelected(IMANComponent favorite)
    {
        // Choosing a favorite switches the file choice the same way typing a template name does.
        setUseTemplateAction();

        String favoritePropName = null;

        // Only empty fields are filled from the favorite, so text the user typed is kept.
        if ((dsNameTextField.getText() == null) || (dsNameTextField.getText().length() == 0))
        {
            try
            {
                favoritePropName = favorite.getStringProperty("object_name");
                dsNameTextField.setText(favoritePropName);
            }
            catch (IMANException iae)
            {
                // propName do not exist for this type
            }
        }

        if ((dsDescTextArea.getText() == null) || (dsDescTextArea.getText().length() == 0))
        {
            try
            {
                favoritePropName = favorite.getStringProperty("object_desc");
                dsDescTextArea.setText(favoritePropName);
            }
            catch (IMANException iae)
            {
                // propName do not exist for this type
            }
        }

        validate();
    }

    public void startImportFile()
    {
        IMANComponentDatasetDefinitionType datasetDefType = null;
        IMANComponentDatasetDefinition datasetDef = null;
        NamedReferenceContext[] contexts = null;

        try
        {
            // Looks up the dataset definition for the portfolio type so the chooser offers only
            // its named-reference contexts.
            datasetDefType = (IMANComponentDatasetDefinitionType)session.getTypeComponent("DatasetType");
            datasetDef = datasetDefType.find(getDatasetType());
            contexts = datasetDef.getNamedReferenceContexts();
        }
        catch (IMANException e)
        {
            MessageBox.post(parent,e);
        }

        Registry myReg = Registry.getRegistry(this);

        // With no contexts (including a failed lookup) the user is warned and no chooser opens.
        if (contexts == null || contexts.length == 0)
        {
            MessageBox.post(parent,myReg.getString("noRefTypeFound"),myReg.getString("noRefTypeFound.TITLE"),MessageBox.WARNING);

            return;
        }

        if (fc == null)
        {
            fc = new ImportFilesFileChooser(datasetDef,parent);
        }
        else if (datasetDef != fc.getDatasetDefinition())
        {
            fc.setDatasetDefinition(datasetDef);
        }

        // If an import file was specified then set path

        int response = -1;
        response = fc.showDialog(parent,null);

        // Cancelling the chooser leaves the path, type and reference type as they were.
        if (response == JFileChooser.APPROVE_OPTION)
        {
            File file = fc.getSelectedFile();
            // Type and reference type come from the chooser's own selection and are returned later
            // by the two import getters.
            importFileType = fc.getType();
            importRefType = fc.getReferenceType();

            if (file != null)
            {
                importTextField.setText(file.getAbsolutePath());

                // Switches the file choice to import because setText raises no key event.
                setUseImportAction();

                // If successful selection of file ,then save this location in
                // the preferences file for future use.

                Utilities.setCookie("filechooser",true,"DatasetImport.DIR",file.getParent());
            }
            else
            {
                MessageBox mb = new MessageBox(parent, myReg.getString("noImportFileSelection"),"",myReg.getString("warning.TITLE"),MessageBox.WARNING,true);
                mb.setVisible(true);
            }
        }
    }

    /**
     * One role entry from TechnicalPortfolioRoles: the role key, its text-service display label
     * and its transfer-mode preference value.
     */
    class PortfolioInfo
    {
        String theRole = null;
        String theDisplayName = null;
        String theTransferMode = null;

        PortfolioInfo(String role, String displayName, String transfermode)
        {
            theRole = role;
            theDisplayName = displayName;
            theTransferMode = transfermode;
        }

        String getRole()
        {
            return theRole;
        }

        String getDisplayName()
        {
            return theDisplayName;
        }

        String getTransferMode()
        {
            return theTransferMode;
        }
    }
}
