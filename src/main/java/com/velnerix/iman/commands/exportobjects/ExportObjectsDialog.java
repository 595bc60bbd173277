/*
 * Builds an export dialog. A left toolbar of six toggle buttons picks the export format, and the
 * right side swaps in that format's option panel. setStateForSelectedExportFormat rebuilds
 * middlePanel, relabels the shared rows, rewrites the file name suffix and records exportFormat;
 * validateButtons then decides whether OK and Apply are enabled. On OK or Apply,
 * okOrApplyButtonAction turns the fields into one ExportObjectsOperation and runs it on an
 * ExportObjectsDialogOperation thread, after which endOperation shows reports and closes the
 * dialog only after an OK without failure. The PLM XML path can instead send a transfer request to
 * a web service, and the review package path builds dataset type lists, option switches and a
 * mailto URL. The nested dialogs share state through outer fields such as prefPanel, the PLM XML
 * flags, datasetListTypes and jtEditableNodes.
 */
package com.velnerix.iman.commands.exportobjects;

import com.teamcenter.globalservices.transfer._2005_12._BOMTransferRequest;
import com.teamcenter.globalservices.transfer._2005_12._operation;
import com.teamcenter.globalservices.transfer.webservice._2005_12.BomTransferServiceLocator;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewAppInterfaceDialog;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.PreferenceSettingsManager;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSiteInfo;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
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
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the ActionListener for the six format toggle buttons and as the PropertyChangeListener
 * for site choices returned by IESiteDialog; startOperation and endOperation bracket an export
 * started from OK or Apply. Most widgets are fields because setStateForSelectedExportFormat,
 * validateButtons and the nested dialogs all read and change them after initializeDialog has built
 * them once.
 */
public class ExportObjectsDialog
        extends AbstractAIFDialog
        implements InterfaceAIFOperationListener,
        ActionListener,
        PropertyChangeListener {
    // exportFormat differentiates the AP203 and AP214 formats.
    // iMAN_FORMAT indicates that the user is performing an iMAN Format
    // export.
    // PLM_XML indicates that the user is performing an PLMXML Format
    // export.
    // APP_INTERFACE indicates that the user is performing an
    // Application Interface export.

    protected static final int iMAN_FORMAT = 0;
    /**
     * AP203_FORMAT and AP214_FORMAT are both reached through the STEP button; the radio button
     * pair on that screen decides which of the two getExportingFormat returns and which one
     * exportFormat holds.
     */
    protected static final int AP203_FORMAT = 1;
    protected static final int AP214_FORMAT = 2;
    protected static final int PLM_XML = 3;
    protected static final int APP_INTERFACE = 4;
    /**
     * JT_EXPORT works on BOM lines: its button is enabled only when fromPse is true, and
     * JTTreeDialog casts every source element to IMANComponentBOMLine.
     */
    protected static final int JT_EXPORT = 5;
    /**
     * REVIEW_PCKG_FORMAT is reachable only when initializeDialog sets isReview_PckgType, which
     * happens only for users that ExpressPreferenceCheck reports as express users; otherwise the
     * review package button stays hidden.
     */
    protected static final int REVIEW_PCKG_FORMAT = 6;
    /**
     * Names of preferences read through the session's preference service: the shown table columns
     * and their widths, the server directory shown when exports run in the background, and the
     * switch that decides whether the incremental update check box is created at all.
     */
    protected static final String COLUMNS_SHOWN_PREF = "WSColumnsShownPref";
    protected static final String COLUMNS_SHOWN_WIDTH_PREF = "WSShownColumnWidthsPref";
    protected static final String BACKGROUND_EXPORT_DIR_PREF = "IMAN_background_object_export_dir";
    protected static final String SHOW_INCREMENTAL_UPDATE_BUTTON = "AI_Incremental_Export";

    ///  Constants to determine whether the OK or the Apply button was clicked
    protected static final short OK_BUTTON_CLICKED = 0;
    /**
     * okOrApply records which of these was clicked last; endOperation disposes the dialog only for
     * OK, so Apply leaves it open for another export of the same targets.
     */
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected short okOrApply = OK_BUTTON_CLICKED;

    // Frame that becomes parent of the export objects dialog.
    protected Frame parentFrame;
    /**
     * Sites last received from the site dialog in propertyChange; the export itself reads the list
     * model of listSite through getExportingSites, not this array.
     */
    private IMANComponentSite[] newTargetSites = null;

    private IESiteDialog siteDialog;
    private AbstractAIFUIApplication application;
    private IMANSession session = null;
    /**
     * Objects to export. The constructors read targets[0] for the session and the flags, and
     * initializeDialog uses it for the default file name and the email lookup, so the array must
     * hold at least one element.
     */
    private InterfaceAIFComponent[] targets = null;
    /**
     * Set by the BOM window constructor and replaced by validateAssemForUnconfigured when it
     * builds a window to expand a structure; getPLMXMLExportRevRule reads its revision_rule
     * property whenever fromPse is true.
     */
    private IMANComponentBOMWindow window = null;
    /**
     * True for BOM line or configured line targets and for the BOM window constructor. It makes
     * PLM XML or the review package the first screen, disables the export and STEP buttons, drops
     * the revision rule row from the PLM XML panel and enables JT export.
     */
    private boolean fromPse = false;
    /**
     * True when the first target is an appearance group; like fromPse it starts on the PLM XML
     * screen with the export and STEP buttons disabled, but it leaves JT export disabled.
     */
    private boolean onlyPLMXML = false;
    /**
     * Directory shown when background mode is off. It starts from the cookie or the working
     * directory and changes only through the browse button, so processBackgroundSetting(false)
     * replaces any text typed into the field with this value.
     */
    private String stringExportParentDirectory = null;
    private JTextField textParentDirectory;
    private JTextField textDirectory;
    private JTextArea textComments;
    // Radio buttons for choosing between different export formats.
    private JRadioButton AP203FormatRadioButton;
    private JRadioButton AP214FormatRadioButton;
    // Buttons for the export formats.
    private iToggleButton plmxmlButton = null;
    private iToggleButton exportButton = null;
    private iToggleButton stepButton = null;
    private iToggleButton appInterfaceButton = null;
    private iToggleButton jtExportButton = null;
    private iToggleButton review_pckgButton = null;
    // checkbox to control the creation of a Log file, only for PLM XML exports
    private JCheckBox plmxmlLogFileCheckBox;
    // Label to describe the PLM XML Log file check box
    private JLabel viewPlmxmlLogFileLabel;
    // checkbox to control the creation of a Log file, only for JT exports
    private JCheckBox jtExportLogFileCheckBox;
    // Label to describe the JT Export Log file check box
    private JLabel jtExportLogFileLabel;

    private JLabel labelContainer;
    private JLabel labelRecepientsName;
    private JTextField textRecepientsName;

    /**
     * Map from BOMLineNode to Boolean, saved by the OK button of JTTreeDialog;
     * okOrApplyButtonAction sends only the lines mapped to true. It stays null until that dialog
     * has been closed once.
     */
    private HashMap jtEditableNodes = null;
    private JCheckBox stepLogFileCheckBox;
    // Label to describe the STEP Export Log file check box
    private JLabel viewLogFileLabel;

    // boolean to indicate whether JT is selected
    public static boolean jtSelected = false;

    private JLabel icon;

    // checkbox and label to control whether to open the generated plmxml file in browser, only for PLM XML exports
    private JLabel viewInBrowserLabel;
    private JCheckBox viewInBrowserCheckBox;
    private JLabel contextLabel;
    /**
     * Display string of the revision rule last read from the combo, cached by the context listener
     * and by getPLMXMLExportRevRule; it is returned while the blank first entry is selected.
     */
    private String userSelectedRule = null;
    /**
     * These five flags reach the PLM XML operation data only through ExportSettings: its OK button
     * copies the matching check boxes into them, and getOperationData and getPLMXMLExportMessage
     * write each one as a yes or no entry.
     */
    private boolean plmxmlTransferOwnership = false;
    private boolean plmxmlExportCAD = false;
    private boolean plmxmlExportJT = false;
    private boolean plmxmlExportONV = false;
    private boolean plmxmlExportImprecise = false;

    private JComboBox revRuleComboBox;
    private JLabel revRuleLabel;
    /**
     * The PLM XML setting check boxes belong to the dialog, not to PLMXMLExportSettingPanel, so
     * their states survive closing and reopening the settings dialog; each new panel lays out
     * these same boxes again.
     */
    private JCheckBox transferCheckBox = new JCheckBox();
    private JCheckBox cadCheckBox = new JCheckBox();
    private JCheckBox jtCheckBox = new JCheckBox();
    private JCheckBox onvCheckBox = new JCheckBox();
    private JCheckBox preciseCheckBox = new JCheckBox();


    /**
     * Screen currently shown, written by setStateForSelectedExportFormat and read by
     * validateButtons and endOperation. okOrApplyButtonAction asks getExportingFormat instead,
     * which works from the selected buttons.
     */
    private int exportFormat = iMAN_FORMAT;
    private JLabel labelTargetSites;
    private JLabel labelParentDirectory;
    private JLabel labelDirectory;
    private JLabel labelComments;
    private JLabel jtFileExtensionLabel;

    private JScrollPane commentsScroller;
    private JScrollPane tableScroller;

    private JList listSite;
    private JButton buttonExportSettings;
    private JButton buttonFileOptions;
    private JComboBox comboContext;
    private JComboBox comboContainer;


    /**
     * Built by okOrApplyButtonAction for the chosen format and handed to session.performOperation
     * by ExportObjectsDialogOperation.
     */
    private AbstractAIFOperation exportOp;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton browseButton;
    private Registry r;
    // Preference panel for options dialog.
    private IEOptionsPanel prefPanel = null;
    // Saves whether or not the preferences from previous set of
    // imports or exports should be retained.
    private static boolean useSessionPrefs = false;
    // Saves the previously set export option
    private static int previousSelectedFormat = 0;
    // Reference to the preview or completion report file.
    private File file = null;
    /**
     * Cleared when performOperation throws, so an OK click that failed keeps the dialog open;
     * endOperation sets it back to true after each run.
     */
    private boolean okToDismiss = true;
    protected String plmXMLExportTemplate = null;
    /**
     * First Item, ItemRevision or BOM line among the targets. Several lookups assign it with the
     * same loop and none of them resets it, so a value from an earlier lookup stays when no target
     * matches.
     */
    private InterfaceAIFComponent selectedComp = null;
    // Application Interface related controls
    private JTextField selAiName;
    /**
     * AppInterface controls: the name field is filled by updateOnCreateAi and updateOnSelectAi,
     * createAi opens NewAppInterfaceDialog, and findAi searches existing objects by name.
     */
    private JButton createAi;
    private OpenAIByNameButton findAi;
    private JCheckBox isPartialExpCheckBox;
    private JCheckBox incrementalUpdateCheckBox;
    private JCheckBox openOnCreateCheckBox;
    /**
     * Starting state of openOnCreateCheckBox, read from a cookie in initializeDialog; later reads
     * go to the check box itself.
     */
    private boolean openOnCreateFlag = true;
    /**
     * Set from the JT preference; it only decides whether the JT button is visible, while fromPse
     * decides whether it is enabled.
     */
    private boolean enableJTExport = false;
    private JLabel selAiLabel;
    /**
     * Chooses the PLM XML branch that exports through the ai component instead of to a file; on
     * the PLM XML screen it also relabels the name and comments rows.
     */
    private boolean useAi = false;
    /**
     * AppInterface used by the AppInterface and PLM XML exports. It is set by a find, by
     * setAppInterfaceComponent or by createAI, and cleared when Enter is pressed in the name
     * field.
     */
    private IMANComponentAppInterface ai = null;
    /**
     * Made false when findAi picks an existing object; the PLM XML AppInterface operation receives
     * its negation, so a found object is passed as true and a new one as false.
     */
    private boolean newAi = true;

    private SplitPane mainPane = null;
    private JPanel plmxmlPanel = null;
    private JPanel jtExportPanel = null;
    private JPanel review_pckgPanel = null;
    private JTTreeDialog jtDialog = null;

    private JPanel stepPanel = null;
    private JPanel parentPanel = null;
    private JPanel buttonPanel = null;
    private JPanel infoPanel = null;
    private JPanel sitePanel = null;
    private JPanel middlePanel = null;
    private JPanel formatPanel = null;
    private JPanel appInterfacePanel = null;
    private JPanel directoryPanel = null;
    //Variables for plmxml export
    private String plmXMLMessageType = null;
    /**
     * Staging directory checked before a stagingDownload message transfer; a null or empty value
     * stops the export with an error.
     */
    private String plmXMLStagingDir = null;
    /**
     * Static cache of every transfer mode, refilled by getPLMXMLContexts. getContextStr reads it,
     * so the contexts must be fetched before any name is looked up.
     */
    private static TransferMode[] tms = null;
    /**
     * Compared case-insensitively with a transfer mode's context string; a match turns the PLM XML
     * export into a message transfer and enables the export settings button.
     */
    protected static String TCLINK_CONTEXT_STRING = "TCLINK_PIE_CONTEXT_STRING";
    private JPanel topPanel = null;
    private JPanel reviewPckgTopPanel = null;

    /**
     * Dataset type names framed by commas, such as ",A,B,", so a type can be found by searching
     * for ",A," without matching part of a longer name. A lone comma means no list has been chosen
     * yet, and the export then rebuilds it from preferences.
     */
    private String datasetListTypes = ",";
    private String[] typesList = null;
    private String recepientName = null;
    /**
     * Action names of the checked review package option boxes, kept in step by createCheckBox;
     * okOrApplyButtonAction turns each one into a "-name " switch.
     */
    private Vector pcfOptionsList = null;
    private JLabel labelpcfOptionsName = null;
    private JLabel emailCheckBoxName = null;
    private JCheckBox emailCheckBox = null;
    private JTextArea sendToAddressText = null;
    private JLabel assemblyOptionsName = null;
    private JCheckBox assemblyOptionsCheckBox = null;
    /**
     * Whether the review package export attaches to email. The email checks in
     * okOrApplyButtonAction and the ContinueDialog buttons set it before it is passed to the
     * operation.
     */
    private boolean continueMail = false;
    /**
     * Container type given to the third constructor. When set, initializeDialog locks the
     * container combo, the file options and the assembly option, and the export passes this value
     * instead of the combo's choice and the type list.
     */
    private String containerDS = null;
    private JPanel datasetTypesPanel = null;
    /**
     * Include and exclude lists of dataset type names. The container listener and the review
     * package screen refill them from preferences, FileOptionsDialog edits them, and its OK button
     * turns the include list into datasetListTypes.
     */
    private DefaultListModel excludeListModel = null;
    private DefaultListModel includeListModel = null;
    private JList finalList = null;
    private JList datasetList = null;
    private JButton addButton = null;
    private JButton removeButton = null;
    private JButton excludeAllButton = null;
    private JButton includeAllButton = null;
    /**
     * Set in initializeDialog for express users with a review package target; it shows the review
     * package button and makes that the first screen.
     */
    private boolean isReview_PckgType = false;

    /**
     * Opens the dialog for selected objects. The session comes from the first target, so targets
     * must not be empty; the current application, needed only to create an AppInterface, is
     * fetched only when a parent frame is given.
     */
    public ExportObjectsDialog(Frame parentFrame,
            InterfaceAIFComponent[] targets) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.targets = targets;
        session =
                (IMANSession) this.targets[0].getSession();
        if (this.parentFrame != null) {
            application = session.getCurrentApplication();
        }
        if (this.targets[0] instanceof IMANComponentMECfgLine ||
                this.targets[0] instanceof IMANComponentBOMLine) {
            fromPse = true;
        }
        if (this.targets[0] instanceof IMANComponentAppearanceGroup) {
            onlyPLMXML = true;
        }
        initializeDialog();
    }

    /**
     * Opens the dialog for an open BOM window: the targets are the current application's target
     * components, and the dialog is always treated as fromPse, so PLM XML and JT are the working
     * formats.
     */
    public ExportObjectsDialog(Frame parentFrame,
            IMANComponentBOMWindow window,
            IMANSession session) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.window = window;
        application = session.getCurrentApplication();
        application = session.getCurrentApplication();
        targets = session.getCurrentApplication().getTargetComponents();

        fromPse = true;

        this.session = session;
        initializeDialog();
    }

    /**
     * Same as the first constructor, but it also fixes the review package container type;
     * initializeDialog then selects the matching combo entry and locks it.
     */
    public ExportObjectsDialog(Frame parentFrame,
            InterfaceAIFComponent[] targets, String containerDS) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.targets = targets;
        session =
                (IMANSession) this.targets[0].getSession();
        if (this.parentFrame != null) {
            application = session.getCurrentApplication();
        }
        if (this.targets[0] instanceof IMANComponentMECfgLine ||
                this.targets[0] instanceof IMANComponentBOMLine) {
            fromPse = true;
        }
        if (this.targets[0] instanceof IMANComponentAppearanceGroup) {
            onlyPLMXML = true;
        }
        this.containerDS = containerDS;
        initializeDialog();
    }

    /**
     * Builds every widget and panel once and wires their listeners, then clicks one format button
     * so that setStateForSelectedExportFormat shows the first screen exactly as a user click
     * would. Later screens only swap these panels in and out of middlePanel. The order matters:
     * listeners created early refer to revRuleComboBox, buttonExportSettings and the list models,
     * which exist by the time that first click fires.
     */
    private void initializeDialog() {
        r = Registry.getRegistry(this);
        plmXMLExportTemplate = r.getString("plmXMLExplortMsgTemplate");
        final int columns = 32;
        setTitle(r.getString("imanExportObjects.TITLE"));
        mainPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
        JPanel toolPanel = new JPanel(new VerticalLayout());

        ImageIcon exportIcon = r.getImageIcon("exportButton.ICON");
        exportButton =
                new iToggleButton(r.getString("export"), exportIcon);
        exportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        exportButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        exportButton.setPreferredSize(new Dimension(60, 60));
        toolPanel.add("top.bind", exportButton);

        ImageIcon stepIcon = r.getImageIcon("stepButton.ICON");
        stepButton =
                new iToggleButton(r.getString("stepexp"), stepIcon);
        stepButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stepButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        stepButton.setPreferredSize(new Dimension(60, 60));
        toolPanel.add("left.unbound", stepButton);

        ImageIcon plmxmlIcon = r.getImageIcon("plmxmlButton.ICON");
        plmxmlButton =
                new iToggleButton(r.getString("plmxml"), plmxmlIcon);
        plmxmlButton.setHorizontalTextPosition(SwingConstants.CENTER);
        plmxmlButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        plmxmlButton.setPreferredSize(new Dimension(60, 60));
        toolPanel.add("left.unbound", plmxmlButton);

        ImageIcon appInterfaceIcon = r.getImageIcon("appInterfaceButton.ICON");
        appInterfaceButton =
                new iToggleButton(r.getString("appInterface"), appInterfaceIcon);
        appInterfaceButton.setHorizontalTextPosition(SwingConstants.CENTER);
        appInterfaceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        appInterfaceButton.setPreferredSize(new Dimension(60, 60));
        toolPanel.add("left.unbound", appInterfaceButton);

        // The review package button appears only for express users whose first target passes the
        // type checks below.
        if (ExpressPreferenceCheck.getInstance().isExpressUser()) {
            if (targets[0] instanceof IMANComponentItem) {
                if (((IMANComponentItem) targets[0]).getType().equals("Review_Pckg")) {
                    isReview_PckgType = true;
                }
            } else if (targets[0] instanceof IMANComponentItemRevision) {
                if (((IMANComponentItemRevision) targets[0]).getType().equals("Review_Pckg Revision")) {
                    isReview_PckgType = true;
                }
            } else if (targets[0] instanceof IMANComponentBOMLine) {
                IMANComponentBOMLine rootLine = (IMANComponentBOMLine) targets[0];
                try {
                    if (rootLine.getItemRevision().getType().equals("ItemRevision")) {
                        isReview_PckgType = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        ImageIcon reviewIcon = r.getImageIcon("review_pckgButton.ICON");
        review_pckgButton =
                new iToggleButton(r.getString("review_pckg"), reviewIcon);
        review_pckgButton.setHorizontalTextPosition(SwingConstants.CENTER);
        review_pckgButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        review_pckgButton.setPreferredSize(new Dimension(120, 60));
        toolPanel.add("left.unbound", review_pckgButton);
        review_pckgButton.setVisible(isReview_PckgType);

        // JT export is offered when the preference holds yes or true in any case; a failing lookup
        // is shown and leaves the button hidden.
        try {
            IMANPreferenceService ps = session.getPreferenceService();
            String enableJT = null;
            enableJT = ps.getString(IMANPreferenceService.IMAN_preference_all, "ENABLE_JT_export_import");
            if (enableJT != null && (enableJT.equalsIgnoreCase("yes") || enableJT.equalsIgnoreCase("true"))) {
                enableJTExport = true;
            }
        } catch (Exception preferenceException) {
            MessageBox.post(this, preferenceException);
        }
        ImageIcon jtIcon = r.getImageIcon("jtButton.ICON");
        jtExportButton =
                new iToggleButton(r.getString("jtExport"), jtIcon);
        jtExportButton.setHorizontalTextPosition(SwingConstants.CENTER);
        jtExportButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        jtExportButton.setPreferredSize(new Dimension(60, 60));
        jtExportButton.setVisible(enableJTExport);
        toolPanel.add("left.unbound", jtExportButton);

        getContentPane().add(mainPane);
        mainPane.setLeftComponent(toolPanel);

        directoryPanel =
                new JPanel(new PropertyLayout());
        sitePanel =
                new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));
        infoPanel =
                new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));
        buttonPanel =
                new JPanel(new ButtonLayout());

        labelParentDirectory =
                new JLabel(r.getString("exportParentDirectory"));
        textParentDirectory = new JTextField(columns);
        // The parent directory starts from the cookie that the browse button writes, or from the
        // process working directory when nothing is stored.
        stringExportParentDirectory = Utilities.getCookie("filechooser",
                "ImportExportObject.DIR",
                true);
        if ((stringExportParentDirectory == null) ||
                (stringExportParentDirectory.length() == 0)) {
            stringExportParentDirectory =
                    System.getProperty("user.dir");
        }
        textParentDirectory.setText(stringExportParentDirectory);
        // Every key typed re-runs validateButtons, so OK and Apply follow the directory text.
        textParentDirectory.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent event) {
                validateButtons();
            }
        });
        final DirectoryChooser fileDlg =
                new DirectoryChooser(stringExportParentDirectory);
        fileDlg.setApproveButtonText(r.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(r.getString("fileChooser.TITLE"));

        browseButton =
                new JButton(r.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(r.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));
        // Opens the chooser at the directory in the text field. Cancelling leaves everything as it
        // was; a choice updates the field, stringExportParentDirectory and the cookie read at the
        // next start, then re-checks the buttons.
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String oldDirectory = textParentDirectory.getText();
                fileDlg.setCurrentDirectory(new File(oldDirectory));
                File baseFile =
                        fileDlg.showOpenDialog(parentFrame);
                if (baseFile == null) {
                    return;
                }
                stringExportParentDirectory = baseFile.getAbsolutePath();
                textParentDirectory.setText(stringExportParentDirectory);
                Utilities.setCookie("filechooser",
                        true, "ImportExportObject.DIR",
                        baseFile.getAbsolutePath());
                validateButtons();
            }
        });

        // Runs after the browse button exists, because background mode disables it and replaces
        // the local directory with the server directory.
        processBackgroundSetting(isBackgroundImportPreferenceSet());

        // Multiplatform return key support
        textParentDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Pressing Enter in the directory field opens the chooser through the browse
                // button.
                browseButton.doClick();
            }
        });

        labelDirectory = new JLabel(r.getString("exportDirectory"));
        jtFileExtensionLabel = new JLabel(".zip");

        // When the file name label text is wider than the directory label text, the directory
        // label takes the wider preferred size, so switching its text between screens does not
        // shift the layout.
        FontMetrics fontMetrics = labelDirectory.getFontMetrics(labelDirectory.getFont());
        if (fontMetrics.stringWidth(r.getString("exportFileName")) > fontMetrics.stringWidth(r.getString("exportDirectory"))) {
            JLabel tempLabel = new JLabel(r.getString("exportFileName"));
            Dimension labelDirectoryPrefferedSize = tempLabel.getPreferredSize();
            labelDirectory.setPreferredSize(labelDirectoryPrefferedSize);
        }

        textDirectory = new JTextField(columns);
        textDirectory.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                validateButtons();
            }
        });

        // The default name comes from the first target's display string, using the revision string
        // for a BOM line.
        IMANComponent target = (IMANComponent) targets[0];

        try {
            String objectNameWithName = "";
            if (target instanceof IMANComponentBOMLine) {
                objectNameWithName = target.getProperty("bl_rev_object_string");
            } else {
                objectNameWithName = target.getProperty("object_string");
            }

            // Slashes and backslashes become underscores because the PLM XML, JT and STEP branches
            // refuse names containing either; for example P100/A becomes P100_A.
            objectNameWithName = objectNameWithName.replace('/', '_').replace('\\', '_');
            textDirectory.setText(objectNameWithName);
        } catch (IMANException preferenceException) {
            Debug.printStackTrace("giman", preferenceException);
            MessageBox.post(parentFrame, preferenceException);
            return;
        }
        // The comments area is shared: it holds the export reason, the STEP comments or the
        // AppInterface description, and getExportingReason, getExportingComments and getAIDesc all
        // read the same text.
        labelComments = new JLabel(r.getString("reason"));
        textComments =
                new JTextArea(new FilterDocument(240), "", 3, columns);
        textComments.setLineWrap(true);
        textComments.setWrapStyleWord(true);
        commentsScroller = new JScrollPane();
        commentsScroller.getViewport().add(textComments);
        AP203FormatRadioButton =
                new JRadioButton(r.getString("formatAP203"));
        AP214FormatRadioButton =
                new JRadioButton(r.getString("formatAP214"));
        // The group keeps at most one STEP format selected; neither is selected until the STEP
        // screen applies the preference.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(AP203FormatRadioButton);
        buttonGroup.add(AP214FormatRadioButton);
        formatPanel =
                new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        formatPanel.add("left", AP203FormatRadioButton);
        formatPanel.add("left", AP214FormatRadioButton);
        // All six format buttons share actionPerformed, which tells the screens apart by action
        // command.
        exportButton.addActionListener(this);
        stepButton.addActionListener(this);
        plmxmlButton.addActionListener(this);
        appInterfaceButton.addActionListener(this);
        jtExportButton.addActionListener(this);
        review_pckgButton.addActionListener(this);
        viewLogFileLabel = new JLabel(r.getString("viewLogFile"));
        viewLogFileLabel.setEnabled(true);
        stepLogFileCheckBox = new JCheckBox();
        stepLogFileCheckBox.setEnabled(true);

        selAiLabel = new JLabel(r.getString("selAi"));
        selAiName = new JTextField(r.getString("newAi"));
        selAiName.setEnabled(false);
        // Enter in the name field drops the chosen AppInterface and passes the typed text to
        // findAi as its search; because ai is then null, updateOnCreateAi clears the field and
        // disables OK and Apply until one is found or created.
        selAiName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Clears out a selected Ai due to name change.
                ai = null;
                findAi.setSearch(selAiName.getText());
                updateOnCreateAi();
            }
        });

        createAi =
                new JButton(r.getImageIcon("createAi.ICON"));
        // Zero insets give the smallest size for the button.
        createAi.setMargin(new Insets(0, 0, 0, 0));
        createAi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                createAIObject();
            }
        });
        // findAi writes ai and newAi in the outer dialog when an object is picked.
        findAi = new OpenAIByNameButton(session);
        isPartialExpCheckBox = new JCheckBox(r.getString("aiIsPartialExport"));
        isPartialExpCheckBox.setEnabled(false);
        // The incremental update box is created only when the site preference says true; every
        // later use tests it for null.
        if (showIncrementalUpdateButton()) {
            incrementalUpdateCheckBox = new JCheckBox(r.getString("aiIsIncrementalUpdate"));
            incrementalUpdateCheckBox.setEnabled(false);
        }
        openOnCreateCheckBox = new JCheckBox(r.getString("aiOpenOnExport"));
        openOnCreateCheckBox.setEnabled(false);
        // Restores the last open-on-export choice from a cookie; if reading fails, the stack trace
        // is printed and the field keeps true.
        try {
            // Read the value from the cookie.
            Cookie cookie = Cookie.getCookie("openoncreate", true);
            openOnCreateFlag = cookie.getBooleanTrue("OpenOnCreate.AppInterface");
            cookie.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openOnCreateCheckBox.setSelected(openOnCreateFlag);
        viewInBrowserLabel = new JLabel(r.getString("viewPlmxmlFile"));
        viewInBrowserLabel.setEnabled(true);
        viewInBrowserCheckBox = new JCheckBox();
        viewInBrowserCheckBox.setEnabled(true);
        viewPlmxmlLogFileLabel = new JLabel(r.getString("viewLogFile"));
        viewPlmxmlLogFileLabel.setEnabled(true);
        plmxmlLogFileCheckBox = new JCheckBox();
        plmxmlLogFileCheckBox.setEnabled(true);

        jtExportLogFileLabel = new JLabel(r.getString("viewLogFile"));
        jtExportLogFileLabel.setEnabled(true);
        jtExportLogFileCheckBox = new JCheckBox();
        jtExportLogFileCheckBox.setEnabled(true);

        contextLabel = new JLabel(r.getString("exportContext"));
        contextLabel.setEnabled(true);
        comboContext = new JComboBox();
        comboContext.setEnabled(true);

        // Runs on each selection change of the PLM XML context combo. It stores the selection in
        // the cookie that the PLM XML screen reads to preselect a mode, and enables the settings
        // button only for the message-transfer context. It uses revRuleComboBox and
        // buttonExportSettings, created further down, which exist by then because items are added
        // only when the PLM XML screen is shown.
        comboContext.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                String item = (String) comboContext.getSelectedItem();
                String FullContextStr = null;
                if (item != null) {
                    FullContextStr = getContextStr(item);
                }
                if (itemEvent.getStateChange() == ItemEvent.DESELECTED &&
                        item != null) {
                    Utilities.setCookie("ImportExportObject",
                            true,
                            "ExportObjectPLMXML.TransferMode",
                            item);
                }
                if (FullContextStr != null && FullContextStr.compareToIgnoreCase(TCLINK_CONTEXT_STRING) == 0) {
                    // Index 0 is the blank entry, so only a real rule is cached in
                    // userSelectedRule.
                    int selectedRule = revRuleComboBox.getSelectedIndex();
                    if (selectedRule > 0) {
                        IMANComponent rule = (IMANComponent) revRuleComboBox.getSelectedItem();
                        userSelectedRule = rule.toString();
                    }
                    buttonExportSettings.setEnabled(true);
                } else {
                    buttonExportSettings.setEnabled(false);
                }
            }
        });
        // Creates revRuleLabel and revRuleComboBox, which the PLM XML panel lays out further down.
        createRevRulePanel();
        pcfOptionsList = new Vector();
        labelpcfOptionsName = new JLabel(r.getString("pcfOptions"));
        // Six option boxes fill a three by two grid; save and markup start checked and therefore
        // start in pcfOptionsList.
        String[] pcfChoices = new String[]{"save", "forward", "print", "markup", "measure", "cross"};
        final JPanel pcfOptionsPanel = new JPanel(new GridLayout(3, 2));
        for (int i = 0; i < pcfChoices.length; i++) {
            if (pcfChoices[i].equals("save") || pcfChoices[i].equals("markup")) {
                pcfOptionsPanel.add(createCheckBox(pcfChoices[i], true));
            } else {
                pcfOptionsPanel.add(createCheckBox(pcfChoices[i], false));
            }
        }
        comboContainer = new JComboBox();
        comboContainer.setEnabled(true);
        // Rebuilds both lists whenever the container type changes. For pcf every dataset type
        // starts excluded and the site's pcf include preference moves its types to the include
        // list; for zip every type starts included and the zip exclude preference moves its types
        // out. Example: types A, B and C with a pcf preference of B give include [B] and exclude
        // [A, C].
        comboContainer.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                String containerType = (String) comboContainer.getSelectedItem();
                if (containerType != null) {
                    try {
                        IMANComponentType datasettype = session.getTypeService().getTypeComponent("Dataset");
                        typesList = datasettype.getTypeNames();
                        includeListModel.clear();
                        excludeListModel.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Choosing pcf shows the option boxes and clears the assembly option; the zip
                    // branch below hides the option boxes.
                    if (containerType.equalsIgnoreCase(r.getString("pcf"))) {
                        pcfOptionsPanel.setVisible(true);
                        labelpcfOptionsName.setVisible(true);
                        assemblyOptionsCheckBox.setSelected(false);
                        String[] pcfTypes = null;
                        try {
                            IMANPreferenceService ps = session.getPreferenceService();
                            pcfTypes = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_included_types_pcf");
                        } catch (Exception prefserr) {

                            prefserr.printStackTrace();
                        }
                        for (int i = 0;
                                i < typesList.length;
                                i++) {
                            excludeListModel.addElement(typesList[i]);
                        }
                        for (int i = 0;
                                pcfTypes != null && i < pcfTypes.length;
                                i++) {
                            includeListModel.addElement(pcfTypes[i]);
                            excludeListModel.removeElement(pcfTypes[i]);
                        }
                    } else if (containerType.equalsIgnoreCase(r.getString("zip"))) {
                        labelpcfOptionsName.setVisible(false);
                        pcfOptionsPanel.setVisible(false);
                        assemblyOptionsCheckBox.setSelected(false);
                        String[] zipTypes = null;
                        try {
                            IMANPreferenceService ps = session.getPreferenceService();
                            zipTypes = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_excluded_types_zip");
                        } catch (Exception prefserr) {

                            prefserr.printStackTrace();
                        }
                        for (int i = 0;
                                i < typesList.length;
                                i++) {
                            includeListModel.addElement(typesList[i]);
                        }
                        for (int i = 0;
                                zipTypes != null && i < zipTypes.length;
                                i++) {
                            excludeListModel.addElement(zipTypes[i]);
                            includeListModel.removeElement(zipTypes[i]);
                        }
                    }
                }
            }
        });
        labelContainer = new JLabel(r.getString("containerType"));
        labelRecepientsName = new JLabel(r.getString("receipientName"));
        textRecepientsName = new JTextField(20);

        // The directory panel is shared by the export, STEP, PLM XML, JT and review package
        // screens; each screen relabels and hides its rows instead of building its own.
        directoryPanel.add("1.1.right.center",
                labelParentDirectory);
        directoryPanel.add("1.2.left.center.resizable.resizable",
                textParentDirectory);
        directoryPanel.add("1.3.right.center", browseButton);
        directoryPanel.add("2.1.right.center.resizable.resizable",
                labelDirectory);
        directoryPanel.add("2.2.left.center.resizable.resizable",
                textDirectory);
        directoryPanel.add("2.3.left.center", jtFileExtensionLabel);
        directoryPanel.add("3.1.right.center.resizable.resizable",
                labelComments);
        directoryPanel.add("3.2.left.center.resizable.resizable",
                commentsScroller);
        labelTargetSites =
                new JLabel(r.getString("targetSites"));
        // A DefaultListModel is needed because propertyChange, validateButtons and
        // validateDestinationEntries cast the model to it.
        DefaultListModel listModel = new DefaultListModel();
        listSite = new JList(listModel);
        listSite.setCellRenderer(new SiteCellRenderer());
        listSite.setVisibleRowCount(4);
        JScrollPane jScrollPane4 = new JScrollPane(listSite);
        JButton buttonSiteSelection = new JButton(r.getImageIcon("site.ICON"));
        buttonSiteSelection.setToolTipText(r.getString("siteSelection.TIP"));
        buttonSiteSelection.setMnemonic('S');
        // Asks IESiteDialog for target sites, requesting the ownership-transfer role when the
        // settings panel has transfer set or, before any settings panel exists, when the ownership
        // export preference is exactly TRUE. The chosen sites come back through propertyChange,
        // which refills the list.
        buttonSiteSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                String exportRole = null;
                try {
                    if (prefPanel == null) {
                        IMANPreferenceService ps =
                                session.getPreferenceService();
                        if (ps.getString(IMANPreferenceService.IMAN_preference_all,
                                "IMAN_ownership_export").equals("TRUE")) {
                            exportRole = "TRANSFER SITE OWNERSHIP";
                        }
                    } else if (prefPanel.isTransferSet()) {
                        exportRole = "TRANSFER SITE OWNERSHIP";
                    }
                } catch (Exception preferenceException) {
                    Debug.printStackTrace("giman", preferenceException);
                    MessageBox.post(ExportObjectsDialog.this,
                            preferenceException);
                }

                IMANComponent component =
                        (IMANComponent) targets[0];
                if (parentFrame == null) {
                    siteDialog = new IESiteDialog(session,
                            component,
                            exportRole);
                } else {
                    siteDialog = new IESiteDialog(parentFrame,
                            session,
                            component,
                            exportRole);
                }
                siteDialog.addPropertyChangeListener(ExportObjectsDialog.this);
                siteDialog.setVisible(true);
            }
        });
        buttonSiteSelection.setFocusPainted(false);

        buttonSiteSelection.setMargin(new Insets(0, 0, 0, 0));
        sitePanel.add("left.nobind.center.top",
                labelTargetSites);
        // This makes the select button small and the scroller large.
        sitePanel.add("unbound.bind", jScrollPane4);
        sitePanel.add("right.nobind.right.bottom", buttonSiteSelection);
        // Column names and widths come from preferences; if they cannot be read, the error is
        // shown and the table is built with null arrays.
        String[] shownColumnNames = null;
        String[] shownColumnWidths = null;
        try {
            IMANPreferenceService ps = session.getPreferenceService();
            shownColumnNames =
                    ps.getStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_PREF);
            shownColumnWidths =
                    ps.getStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_WIDTH_PREF);
        } catch (IMANException preferenceException) {
            Debug.printStackTrace("giman", preferenceException);
            MessageBox.post(parentFrame,
                    preferenceException);
        }
        IMANTable table = new IMANTable(session, shownColumnNames);
        table.setColumnWidths(shownColumnWidths);
        // BOM lines appear by their item, other targets as themselves; if a row cannot be added,
        // the error is shown and construction stops, leaving the later panels unbuilt.
        if (targets != null) {
            int nbrTargets = targets.length;
            for (int i = 0; i < nbrTargets; i++) {
                try {
                    if (targets[i] instanceof IMANComponentBOMLine) {
                        table.addRow(((IMANComponentBOMLine) targets[i]).getItem());
                    } else {
                        table.addRow(targets[i]);
                    }
                } catch (Exception rpsError) {
                    Debug.printStackTrace("giman", rpsError);
                    MessageBox.post(parentFrame,
                            rpsError);
                    return;
                }
            }
        }
        table.setPreferredScrollableViewportSize(new Dimension(50, 50));
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);
        tableScroller = new JScrollPane(table);
        infoPanel.add("left.nobind.right.top",
                new JLabel(r.getString("objectList")));
        infoPanel.add("unbound.bind.center.top", tableScroller);
        // OK and Apply start disabled; the first format click runs validateButtons, which decides
        // their state from then on.
        okButton = new JButton(r.getString("ok"));
        okButton.setEnabled(false);
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                okOrApply = OK_BUTTON_CLICKED;
                okOrApplyButtonAction();
            }
        });
        applyButton = new JButton(r.getString("apply"));
        applyButton.setEnabled(false);
        applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                okOrApply = APPLY_BUTTON_CLICKED;
                okOrApplyButtonAction();
            }
        });
        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        // Cancel disposes the dialog through the base class listener; the message-transfer export
        // also clicks it to close the dialog once its thread has started.
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonExportSettings =
                new JButton(r.getImageIcon("exportSettings.ICON"));
        buttonExportSettings.setToolTipText(r.getString("exportSettings.TIP"));
        buttonExportSettings.setMnemonic('O');
        buttonExportSettings.setMargin(new Insets(0, 0, 0, 0));
        buttonExportSettings.setEnabled(true);
        // One settings button serves the export, STEP, PLM XML and JT screens; ExportSettings
        // checks the selected format buttons when it opens to pick the panel it shows.
        buttonExportSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                new ExportSettings(parentFrame, session).setVisible(true);
            }
        });
        // The list models must exist before the first format click, because the review package
        // screen and the container listener fill them.
        includeListModel = new DefaultListModel();
        excludeListModel = new DefaultListModel();
        buttonFileOptions =
                new JButton(r.getImageIcon("exportSettings.ICON"));
        buttonFileOptions.setToolTipText(r.getString("buttonFileOptions.TIP"));
        buttonFileOptions.setMnemonic('O');
        buttonFileOptions.setMargin(new Insets(0, 0, 0, 0));
        buttonFileOptions.setEnabled(true);
        // The file options dialog edits the include and exclude lists and, on OK, rewrites
        // datasetListTypes.
        buttonFileOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                new FileOptionsDialog(parentFrame, session).setVisible(true);
            }
        });

        parentPanel = new JPanel(new VerticalLayout(7, 4, 4, 4, 4));
        middlePanel = new JPanel(new VerticalLayout());

        // Two headers share the top of the right side: the export icon header shown on most
        // screens, and the review package header, which only that screen makes visible.
        icon = new JLabel(r.getImageIcon("exportObjects.ICON"), SwingConstants.CENTER);
        topPanel = new JPanel(new VerticalLayout());
        topPanel.add("top.nobind.left", icon);
        JLabel reviewPckgIcon = new JLabel(r.getImageIcon("review_pckgButton.ICON"), SwingConstants.CENTER);
        reviewPckgTopPanel = new JPanel(new VerticalLayout());
        reviewPckgTopPanel.add("top.nobind.left", reviewPckgIcon);
        reviewPckgTopPanel.setVisible(false);
        reviewPckgTopPanel.add("unbound.bind", new Separator());
        topPanel.add("unbound.bind", new Separator());

        parentPanel.add("top.bind", topPanel);
        parentPanel.add("top.bind", reviewPckgTopPanel);

        parentPanel.add("unbound.bind.left", middlePanel);

        parentPanel.add("bottom.bind", new Separator());
        JPanel panelBottom = new JPanel(new VerticalLayout());
        panelBottom.add("top.bind", new Separator());
        panelBottom.add("top.bind", infoPanel);
        panelBottom.add("bottom.bind", buttonPanel);
        panelBottom.add("unbound.bind", new Separator());
        parentPanel.add("bottom.bind", panelBottom);
        appInterfacePanel =
                new JPanel(new PropertyLayout());
        appInterfacePanel.add("1.1.right.center.resizable.resizable",
                selAiLabel);
        appInterfacePanel.add("1.2.left.center", selAiName);
        appInterfacePanel.add("1.3.left.center", createAi);
        appInterfacePanel.add("1.4.left.center", findAi);
        appInterfacePanel.add("2.1.left.center", isPartialExpCheckBox);
        // Without the incremental update box, the open-on-export box takes row 3 instead of row 4.
        if (incrementalUpdateCheckBox == null) {
            appInterfacePanel.add("3.1.right.bottom", openOnCreateCheckBox);
        } else {
            appInterfacePanel.add("3.1.left.center", incrementalUpdateCheckBox);
            appInterfacePanel.add("4.1.left.center", openOnCreateCheckBox);
        }
        plmxmlPanel =
                new JPanel(new PropertyLayout());
        plmxmlPanel.add("1.1.right.center.resizable.resizable",
                contextLabel);
        plmxmlPanel.add("1.2.left.center", comboContext);
        plmxmlPanel.add("1.3.left.center", new JLabel(""));
        // For BOM line targets the rule comes from the BOM window, so the revision rule row is
        // left out and the remaining rows move up.
        if (fromPse) {
            plmxmlPanel.add("2.1.left.center", viewInBrowserLabel);
            plmxmlPanel.add("2.2.left.center", viewInBrowserCheckBox);
            plmxmlPanel.add("3.1.left.center", viewPlmxmlLogFileLabel);
            plmxmlPanel.add("3.2.left.center", plmxmlLogFileCheckBox);
        } else {
            plmxmlPanel.add("2.1.right.center.resizable.resizable",
                    revRuleLabel);
            plmxmlPanel.add("2.2.left.center", revRuleComboBox);
            plmxmlPanel.add("3.1.left.center", viewInBrowserLabel);
            plmxmlPanel.add("3.2.left.center", viewInBrowserCheckBox);
            plmxmlPanel.add("4.1.left.center", viewPlmxmlLogFileLabel);
            plmxmlPanel.add("4.2.left.center", plmxmlLogFileCheckBox);
        }

        stepPanel =
                new JPanel(new PropertyLayout());
        stepPanel.add("1.1.right.center.resizable.resizable",
                new JLabel(r.getString("exportFormat")));
        stepPanel.add("1.2.left.center", formatPanel);
        stepPanel.add("2.1.right.center.resizable.resizable", viewLogFileLabel);
        stepPanel.add("2.2.left.center", stepLogFileCheckBox);
        jtExportPanel =
                new JPanel(new PropertyLayout());
        jtExportPanel.add("1.1.right.center.resizable.resizable",
                jtExportLogFileLabel);
        jtExportPanel.add("1.2.right.center", jtExportLogFileCheckBox);


        // The review package panel stacks the container, recipient and option rows, the email rows
        // and the assembly option, separated by lines.
        review_pckgPanel = new JPanel(new VerticalLayout());
        final JPanel panel1 = new JPanel(new PropertyLayout());
        panel1.add("1.1.right.center.resizable.resizable",
                labelContainer);
        panel1.add("1.2.right.center", comboContainer);
        panel1.add("2.1.right.center.resizable.resizable",
                labelRecepientsName);
        panel1.add("2.2.right.center", textRecepientsName);
        panel1.add("3.1.right.center.resizable.resizable",
                labelpcfOptionsName);
        panel1.add("3.2.right.center",
                pcfOptionsPanel);
        final JPanel emailPanel = new JPanel(new PropertyLayout());
        emailCheckBoxName = new JLabel(r.getString("emailOptions"));
        emailCheckBox = new JCheckBox(r.getString("attachToEmail"));
        emailPanel.add("1.1.right.center.resizable.resizable",
                emailCheckBoxName);
        emailPanel.add("1.2.right.center", emailCheckBox);
        sendToAddressText = new JTextArea(2, 30);
        // Prefills the send-to address from the TCX_RevPRMaster_Email property of a form under the
        // first target's revision, the latest one for an item. When several forms carry it, the
        // last one read wins. Any failure, including a first target that is neither an item nor a
        // revision, is only printed and leaves the address empty.
        IMANComponentItemRevision itemRevision = null;
        try {
            if (targets[0] instanceof IMANComponentItem) {
                IMANComponentItem itemSelected = (IMANComponentItem) targets[0];
                itemRevision = itemSelected.getLatestItemRevision();

            } else if (targets[0] instanceof IMANComponentItemRevision) {
                itemRevision = (IMANComponentItemRevision) targets[0];
            }
            AIFComponentContext[] contents = itemRevision.getChildren();
            for (int EMC = 0;
                    EMC <
                    contents.length;
                    EMC++) {
                if (contents[EMC].getComponent() instanceof IMANComponentForm) {
                    IMANComponentForm form =
                            (IMANComponentForm) contents[EMC].getComponent();
                    String[] names = form.getPropertyNames();
                    String emailValue = null;
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals("TCX_RevPRMaster_Email")) {
                            emailValue = form.getProperty(names[i]);
                            sendToAddressText.setText(emailValue);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JScrollPane commentsBox = new JScrollPane();
        commentsBox.getViewport().add(sendToAddressText);
        emailPanel.add("2.1.right.center.resizable.resizable",
                new JLabel("               "));
        emailPanel.add("2.2.right.center", new JLabel(r.getString("sendTo")));
        emailPanel.add("3.1.right.center.resizable.resizable",
                new JLabel("               "));
        emailPanel.add("3.2.right.center",
                commentsBox);
        final JPanel assemblyPanel = new JPanel(new PropertyLayout());
        assemblyOptionsName = new JLabel(r.getString("assemblyOptions"));
        assemblyOptionsCheckBox = new JCheckBox(r.getString("JTOptions"));
        assemblyPanel.add("1.1.right.center.resizable.resizable",
                assemblyOptionsName);
        assemblyPanel.add("1.2.right.center",
                assemblyOptionsCheckBox);
        review_pckgPanel.add("top.bind", panel1);
        review_pckgPanel.add("top.bind", new Separator());
        review_pckgPanel.add("top.bind", emailPanel);
        review_pckgPanel.add("top.bind", new Separator());
        review_pckgPanel.add("top.bind", assemblyPanel);
        JLabel jtLabel = new JLabel(r.getString("selectEditTargets.TITLE"));
        jtLabel.setEnabled(true);

        JButton selectEditableTargetsButton =
                new JButton(r.getImageIcon("selectEditableTargetsButton.ICON"));
        selectEditableTargetsButton.setToolTipText(r.getString("selectEditTargets.TIP"));
        selectEditableTargetsButton.setMnemonic('S');
        selectEditableTargetsButton.setFocusPainted(false);
        selectEditableTargetsButton.setEnabled(true);

        selectEditableTargetsButton.setMargin(new Insets(0, 0, 0, 0));
        // For several targets, lines whose parent line is also a target are dropped, so each
        // branch appears once in the tree. The tree dialog is built on first use and reused
        // afterwards, so marks made in it persist while this dialog is open.
        selectEditableTargetsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                InterfaceAIFComponent[] sourceElements = null;

                if (targets.length > 1) {
                    sourceElements = adjustChildsOfParentsInTargets();
                } else {
                    sourceElements = targets;
                }
                if (jtDialog == null) {
                    jtDialog = new JTTreeDialog(parentFrame, session, sourceElements);
                }
                jtDialog.setVisible(true);
            }
        });
        jtExportPanel.add("2.1.right.center.resizable.resizable",
                jtLabel);
        jtExportPanel.add("2.2.right.center", selectEditableTargetsButton);
        // The first screen is chosen by clicking a format button, which runs
        // setStateForSelectedExportFormat just as a user click would.
        if (fromPse || onlyPLMXML) {
            // Start with PLM XML screen showing
            exportButton.setEnabled(false);
            stepButton.setEnabled(false);
            plmxmlButton.setEnabled(true);
            appInterfaceButton.setEnabled(true);
            if (isReview_PckgType) {
                review_pckgButton.doClick();
            } else {
                plmxmlButton.doClick();
            }
        } else {
            // Start with export screen showing
            if (isReview_PckgType) {
                review_pckgButton.doClick();
                // A fixed container selects its entry by index, relying on the review package
                // screen adding pcf first and zip second; for pcf the option boxes are disabled,
                // and in both cases the combo, the file options and the assembly option are
                // locked.
                if (containerDS != null) {
                    if (containerDS.equals(r.getString("pcf"))) {
                        comboContainer.setSelectedIndex(0);
                        for (int i = 0; i < pcfOptionsPanel.getComponentCount(); i++) {
                            pcfOptionsPanel.getComponent(i).setEnabled(false);
                        }
                    } else if (containerDS.equals(r.getString("zip"))) {
                        comboContainer.setSelectedIndex(1);
                    }
                    comboContainer.setEnabled(false);
                    buttonFileOptions.setEnabled(false);
                    assemblyOptionsCheckBox.setEnabled(false);
                }
            } else {
                exportButton.doClick();
            }
        }

        // JT export is enabled only for BOM line work; from other views the button stays disabled
        // with a tooltip of its own.
        if (fromPse) {
            jtExportButton.setEnabled(true);
            jtExportButton.setToolTipText(r.getString("jtExport.TIP"));
        } else {
            jtExportButton.setEnabled(false);
            jtExportButton.setToolTipText(r.getString("jtEportFromNavigator.TIP"));
        }
        mainPane.setRightComponent(parentPanel);
    }

    /**
     * Builds one review package option box labelled from the registry key action plus .TITLE, and
     * keeps pcfOptionsList matching its state: a checked box adds its action once, an unchecked
     * one removes it. For example, starting from save and markup, unchecking save and then
     * checking print leaves [markup, print].
     */
    private JCheckBox createCheckBox(final String action, boolean checkOption) {
        final JCheckBox cb = new JCheckBox(r.getString(action + "." + "TITLE"));
        cb.setActionCommand(action);
        cb.setSelected(checkOption);
        if (cb.isSelected()) {
            pcfOptionsList.addElement(action);
        }
        cb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (cb.isSelected() && !pcfOptionsList.contains(action)) {
                    pcfOptionsList.addElement(action);
                }
                if (!cb.isSelected() && pcfOptionsList.contains(action)) {
                    pcfOptionsList.remove(action);
                }
            }
        });
        return cb;
    }

    /**
     * Returns the targets without those whose parent line is also a target, keeping the original
     * order. Every target is cast to IMANComponentBOMLine, so this is used only for BOM line
     * selections. Example: targets A, B and C, where B is a child of A, give A and C.
     */
    private InterfaceAIFComponent[] adjustChildsOfParentsInTargets() {
        ArrayList targetsAL = new ArrayList();
        ArrayList parentsInTargets = new ArrayList();
        IMANComponentBOMLine comp = null;
        for (int i = 0;
                i <
                targets.length;
                i++) {
            comp = (IMANComponentBOMLine) targets[i];
            if (isParentExistsInTargetsFor(comp)) {
                parentsInTargets.add(targets[i]);
            }
            targetsAL.add(targets[i]);
        }
        for (int i = 0;
                i <
                parentsInTargets.size();
                i++) {
            targetsAL.remove(parentsInTargets.get(i));
        }
        return (InterfaceAIFComponent[]) targetsAL.toArray(new InterfaceAIFComponent[targetsAL.size()]);
    }

    /**
     * Tells whether the line's parent is the same object as one of the targets. A failure to get
     * the parent is printed and counts as no parent.
     */
    private boolean isParentExistsInTargetsFor(IMANComponentBOMLine bl) {
        IMANComponentBOMLine parent = null;
        try {
            parent = bl.parent();
            for (int i = 0;
                    i <
                    targets.length;
                    i++) {
                if (parent == (IMANComponentBOMLine) targets[i]) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns the names of the transfer modes whose direction equals the given value, in service
     * order, and caches all modes in the static tms for getContextStr. The PLM XML screen asks for
     * direction 0. Null comes back when the service has no modes, when none match, or when the
     * call fails.
     */
    public static String[] getPLMXMLContexts(IMANSession iSession,
            boolean useAi,
            int direction) {
        String[] returnContexts = null;
        try {
            tms = iSession.getIMANPIEService().extentTransferModes();
            if (tms == null || tms.length == 0) {
                return null;
            }
            Vector vec = null;
            vec = new Vector();
            for (int i = 0;
                    i <
                    tms.length;
                    i++) {
                if (tms[i].getDirection() == direction) {
                    vec.add(tms[i].getName());
                }
            }
            int nCount = vec.size();
            if (nCount > 0) {
                returnContexts = new String[nCount];
                for (int i = 0;
                        i <
                        nCount;
                        i++) {
                    returnContexts[i] = (String) vec.elementAt(i);
                }
            } else {
                returnContexts = null;
            }
        } catch (Exception spe) {
            spe.printStackTrace();
        }
        return returnContexts;
    }

    /**
     * Builds the transfer message text by replacing placeholders in the registry template:
     * BOMXFER_ID, ITEM_ID, SITE_ID, MESSAGE_TYPE, DESTINATION and OPERATION_DATA. Only the first
     * Item, ItemRevision or BOM line target is described; with more targets the user must confirm
     * that, and without one an error is shown. Null is returned when the user declines, nothing
     * matches or a lookup fails.
     */
    public String getPLMXMLExportMessage() {
        String selectedRev;
        String selectedItem = null;
        String plmXmlMessage = null;
        String revId = null;
        selectedRev = getPLMXMLExportRevRule();
        for (int i = 0;
                targets !=
                null &&
                i <
                targets.length;
                i++) {
            if ((targets[i] instanceof IMANComponentItem) ||
                    (targets[i] instanceof IMANComponentItemRevision) ||
                    (targets[i] instanceof IMANComponentBOMLine)) {
                selectedComp = targets[i];
                break;
            }
        }
        // With several targets but only one object described, answering No abandons the message.
        if ((selectedComp != null) &&
                (targets.length > 1)) {
            int rel = ConfirmationDialog.post((JFrame) parentFrame,
                    r.getString("plmXMLExportObjects.TITLE"),
                    Utilities.replaceString(r.getString("onlyItemSelected"),
                    "()", "(" + selectedComp + ")"));
            if (rel == ConfirmationDialog.NO) {
                return null;
            }
        } else if (selectedComp == null) {
            MessageBox.post(parentFrame,
                    r.getString("noItemSelected"),
                    r.getString("plmXMLExportObjects.TITLE"),
                    MessageBox.ERROR);
        }
        if (selectedComp != null) {
            String sPlmXMLMessageTemplate = plmXMLExportTemplate;
            String replacedPlmXMLExportTemplate = sPlmXMLMessageTemplate;
            String dest_site = null;
            try {
                IMANPreferenceService ps =
                        session.getPreferenceService();
                // The request id is the user id and an underscore, filled up to 16 characters with
                // the tail of the millisecond clock. Example: user1 gives user1_ with 6
                // characters, leaving 10, so the last 10 of the clock's 13 digits are appended. A
                // user id of 15 or more characters gets no clock part.
                String requestID = session.getUser().getUserId() +
                        "_";
                int availableSpace = 16 -
                        requestID.length();
                if (availableSpace > 0) {
                    String currentTime =
                            System.currentTimeMillis() + "";
                    if (availableSpace >= currentTime.length()) {
                        requestID += currentTime;
                    } else {
                        requestID +=
                                currentTime.substring(currentTime.length() -
                                availableSpace);
                    }
                }
                replacedPlmXMLExportTemplate =
                        Utilities.replaceString(sPlmXMLMessageTemplate,
                        "BOMXFER_ID",
                        requestID);
                // A revision id is taken for revisions and BOM lines; for an item only the item id
                // goes in, and the operation data then has no revId entry unless a rule supplies
                // one.
                String itemId = null;
                if (selectedComp instanceof IMANComponentItem) {
                    itemId = ((IMANComponentItem) selectedComp).getProperty("item_id");
                } else if (selectedComp instanceof IMANComponentItemRevision) {
                    revId = ((IMANComponentItemRevision) selectedComp).getProperty("item_revision_id");
                    itemId =
                            ((IMANComponentItemRevision) selectedComp).getItem().getProperty("item_id");
                } else if (selectedComp instanceof IMANComponentBOMLine) {
                    itemId =
                            ((IMANComponentBOMLine) selectedComp).getItem().getProperty("item_id");
                    revId =
                            ((IMANComponentBOMLine) selectedComp).getItemRevision().getProperty("item_revision_id");
                }
                replacedPlmXMLExportTemplate =
                        Utilities.replaceString(replacedPlmXMLExportTemplate,
                        "ITEM_ID",
                        itemId);


                // The source site is the site preference when it has non-blank text, otherwise the
                // current site's name.
                String srcSite =
                        ps.getString(IMANPreferenceService.IMAN_preference_site,
                        "PLMXML_tclink_source_site");
                if (srcSite == null ||
                        srcSite.trim().length() <= 0) {
                    // Fall back to the current site.
                    IMANSiteInfo siteInfo =
                            session.getCurrentSite().getSiteInfo();
                    srcSite = siteInfo.getSiteName() +
                            "";
                }
                replacedPlmXMLExportTemplate =
                        Utilities.replaceString(replacedPlmXMLExportTemplate,
                        "SITE_ID",
                        srcSite);
                replacedPlmXMLExportTemplate =
                        Utilities.replaceString(replacedPlmXMLExportTemplate,
                        "MESSAGE_TYPE",
                        plmXMLMessageType);

                // A blank or missing destination preference falls back to a fixed default site
                // name; the value is wrapped in destination tags before it replaces DESTINATION.
                dest_site = ps.getString(IMANPreferenceService.IMAN_preference_site,
                        "PLMXML_tclink_destination_site");
                if (dest_site == null ||
                        dest_site.trim().length() <= 0) {
                    dest_site = "TcEnt";
                }
                StringBuffer buffer = new StringBuffer("");
                buffer.append("<destination>");
                buffer.append(dest_site);
                buffer.append("</destination>");
                replacedPlmXMLExportTemplate =
                        Utilities.replaceString(replacedPlmXMLExportTemplate,
                        "DESTINATION",
                        buffer.toString());
            } catch (Exception preferenceException) {
                MessageBox.post(parentFrame,
                        preferenceException);
                return null;
            }
            // Operation data lists the transfer mode, then five yes or no flags in a fixed order,
            // then revId and revRule when known. Example: mode M, ownership only, revision A and
            // rule R give
            // <operation_data>transfermode=M,transferOwnership=yes,exportCAD=no,exportJT=no,exportImprecise=no,exportONV=no,revId=A,revRule=R</operation_data>.
            StringBuffer sOptiondata = new StringBuffer();
            sOptiondata.append("<operation_data>");
            selectedItem = (String) comboContext.getSelectedItem();
            sOptiondata.append("transfermode=");
            sOptiondata.append(selectedItem);
            if (plmxmlTransferOwnership) {
                sOptiondata.append(",");
                sOptiondata.append("transferOwnership=");
                sOptiondata.append("yes");
            } else {
                sOptiondata.append(",");
                sOptiondata.append("transferOwnership=");
                sOptiondata.append("no");
            }
            if (plmxmlExportCAD) {
                sOptiondata.append(",");
                sOptiondata.append("exportCAD=");
                sOptiondata.append("yes");
            } else {
                sOptiondata.append(",");
                sOptiondata.append("exportCAD=");
                sOptiondata.append("no");
            }
            if (plmxmlExportJT) {
                sOptiondata.append(",");
                sOptiondata.append("exportJT=");
                sOptiondata.append("yes");
            } else {
                sOptiondata.append(",");
                sOptiondata.append("exportJT=");
                sOptiondata.append("no");
            }
            if (plmxmlExportImprecise) {
                sOptiondata.append(",");
                sOptiondata.append("exportImprecise=");
                sOptiondata.append("yes");
            } else {
                sOptiondata.append(",");
                sOptiondata.append("exportImprecise=");
                sOptiondata.append("no");
            }
            if (plmxmlExportONV) {
                sOptiondata.append(",");
                sOptiondata.append("exportONV=");
                sOptiondata.append("yes");
            } else {
                sOptiondata.append(",");
                sOptiondata.append("exportONV=");
                sOptiondata.append("no");
            }
            if (revId != null ||
                    selectedRev != null) {
                if (revId != null) {
                    sOptiondata.append(",");
                    sOptiondata.append("revId=");
                    sOptiondata.append(revId);
                }
                if (selectedRev != null) {
                    sOptiondata.append(",");
                    sOptiondata.append("revRule=");
                    sOptiondata.append(selectedRev);
                }
            }
            sOptiondata.append("</operation_data>");
            replacedPlmXMLExportTemplate =
                    Utilities.replaceString(replacedPlmXMLExportTemplate,
                    "OPERATION_DATA",
                    sOptiondata.toString());
            plmXmlMessage = replacedPlmXMLExportTemplate;
        }
        // The finished message is printed only when the plmxml debug flag is on.
        if (Debug.isOn("plmxml")) {
            System.out.println("PLM Exporting message is: \n" + plmXmlMessage);
        }
        return plmXmlMessage;
    }

    /**
     * Returns the revision rule name sent with a PLM XML export. For BOM line work it is the BOM
     * window's rule, kept only when that rule has a creation date. Otherwise it is the rule picked
     * in the combo, the cached userSelectedRule, or a default taken from preferences.
     */
    public String getPLMXMLExportRevRule() {
        String revRule = null;
        try {
            if (fromPse) {
                IMANComponentRevisionRule rule =
                        (IMANComponentRevisionRule) window.getReferenceProperty("revision_rule");
                String creationDate =
                        rule.getProperty("creation_date");
                if (creationDate != null && !creationDate.equals("")) {
                    revRule = rule.toString();
                }
            } else {
                // A rule chosen in the combo is used and cached in userSelectedRule. With the blank
                // entry selected, the cached rule is returned once one exists.
                if (userSelectedRule == null || revRuleComboBox.getSelectedIndex() > 0) {
                    int selectedRule = revRuleComboBox.getSelectedIndex();
                    if (selectedRule > 0) {
                        IMANComponent rule = (IMANComponent) revRuleComboBox.getSelectedItem();
                        revRule = rule.toString();
                        userSelectedRule = revRule;
                    } else {
                        // Determine default revision rule from the preference.
                        IMANPreferenceService ps =
                                session.getPreferenceService();
                        String prefRevRule = ps.getString(IMANPreferenceService.IMAN_preference_all,
                                "IMAN_config_rule_name");
                        IMANComponentRevisionRule[] rules =
                                IMANComponentRevisionRule.listAllRules(session);
                        Vector rulesVector = new Vector();
                        for (int i = 0;
                                i <
                                rules.length;
                                i++) {
                            // Only rules with a creation date are candidates. The preferred rule
                            // wins if it is a candidate, then Latest Working, then the first
                            // candidate; for example, with candidates Any Status and Latest
                            // Working and a preferred rule not among them, Latest Working is
                            // returned.
                            String creationDate =
                                    rules[i].getProperty("creation_date");
                            if (creationDate != null && !creationDate.equals("")) {
                                String ruleName = rules[i].toString();
                                rulesVector.addElement(ruleName);
                            }
                        }
                        if (rulesVector.contains(prefRevRule)) {
                            revRule = prefRevRule;
                        } else if (rulesVector.contains("Latest Working")) {
                            revRule = "Latest Working";
                        } else {
                            revRule = (String) rulesVector.elementAt(0);
                        }
                    }
                } else {
                    revRule = userSelectedRule;
                }
            }
        } catch (IMANException preferenceException) {
            // A failing lookup is shown, and whatever was found so far, possibly null, is
            // returned.
            MessageBox.post(preferenceException);
        }
        return revRule;
    }

    /**
     * Sends the PLM XML transfer request to the configured message URL.
     */
    protected void exportPLMXMLAction() {
        try {
            IMANPreferenceService ps =
                    session.getPreferenceService();
            // A structure containing a line with no configured revision is refused before any
            // request is built.
            if (validateAssemForUnconfigured()) {
                MessageBox.post(r.getString("Export.UNCFGMSG"), "Error", MessageBox.ERROR);
            } else {
                _BOMTransferRequest requestMsg =
                        getMessageRequest();
                // A null request ends here without locking the desktop.
                if (requestMsg == null) {
                    return;
                }
                AIFDesktop desktop =
                        (AIFDesktop) parentFrame;
                String sStartMsg = r.getString("Export.SENDMSG");
                // parentFrame must be an AIFDesktop here, because the cast fails otherwise. The
                // desktop stays locked until one of the two branches below, or the failure
                // handler, posts its end message.
                desktop.setBusyAndLock(sStartMsg);
                try {
                String messageURL =
                        ps.getString(IMANPreferenceService.IMAN_preference_site,
                        "TcLink_message_url");
                // Without a message URL nothing is sent and the error status is shown; every path
                // below unlocks the desktop.
                if (messageURL != null &&
                        messageURL.length() > 0) {
                    URL url = new URL(messageURL);
                    BomTransferServiceLocator service_locator =
                            new BomTransferServiceLocator();
                    // The request is sent on this worker thread; okOrApplyButtonAction clicks
                    // Cancel right after starting the thread.
                    service_locator.getBomTransfer(url).bomTransferOp(requestMsg);
                    String sEndMsg = r.getString("Export.MSG");
                    desktop.setIdleAndUnLock(sEndMsg);
                    session.setStatus(sEndMsg);
                } else {
                    String sEndMsg = r.getString("Export.ERRMSG");
                    desktop.setIdleAndUnLock(sEndMsg);
                    session.setStatus(sEndMsg);
                }
                } catch (Exception sendException) {
                    // A failed send shows the same error status as a missing URL.
                    String sEndMsg = r.getString("Export.ERRMSG");
                    desktop.setIdleAndUnLock(sEndMsg);
                    session.setStatus(sEndMsg);
                    sendException.printStackTrace();
                }
            }
        } catch (IMANException imanException) {
            imanException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either the OK or Apply button in the Export Objects dialog was pushed.
     */
    private void okOrApplyButtonAction() {

        // getExportingFormat tests the STEP radio buttons before the other format buttons.
        // A selected STEP radio decides the result only while the STEP button is selected.
        int iExportFormat = getExportingFormat();
        // Each branch below builds one ExportObjectsOperation for the chosen format, or shows an
        // error and sets failedFormValidation; the worker thread starts only when no check failed.
        // The message-transfer path returns early and sends on its own thread instead.
        boolean failedFormValidation = false;
        // On this screen validateButtons keeps OK off; only updateOnCreateAi and updateOnSelectAi
        // turn it on once ai is set. The incremental flag is false when its box was never created.
        if (iExportFormat == APP_INTERFACE) {

            boolean isPartialExportFlag = getIsPartialExportFlag();
            boolean isIncrementalUpdateFlag =
                    incrementalUpdateCheckBox == null ? false
                    : incrementalUpdateCheckBox.isSelected();
            exportOp = new ExportObjectsOperation(targets,
                    iExportFormat,
                    ai,
                    openOnCreateCheckBox.isSelected(),
                    r.getString("exportStatusMsg"),
                    isPartialExportFlag,
                    isIncrementalUpdateFlag);
        } else if (iExportFormat == iMAN_FORMAT) {
            // A settings panel, once created, decides whether session copies of the preferences
            // are used.
            if (prefPanel != null) {
                useSessionPrefs =
                        prefPanel.useSessionPrefValues();
            }
            IMANComponent[] sites = getExportingSites();
            String sParentDirectory = getExportingParentDirectory();
            String sDirectory = getExportingDirectory();
            // The export folder is the parent directory plus the untrimmed directory text. An
            // objects.meta file already in that folder stops the export with an error.
            String exportPath = sParentDirectory +
                    File.separator +
                    sDirectory;
            File tmpFile = new File(exportPath + File.separator + "objects.meta");
            if (tmpFile.exists()) {
                MessageBox.post(parentFrame,
                        r.getString("exportOptionError.MSG"),
                        r.getString("exportOptionError.TITLE"),
                        MessageBox.ERROR);
                failedFormValidation = true;
            } else {
                exportOp = new ExportObjectsOperation(targets,
                        iExportFormat,
                        exportPath,
                        getExportingReason(),
                        sites,
                        r.getString("exportStatusMsg"),
                        useSessionPrefs,
                        isBackgroundImportPreferenceSet());
            }
        } else if (iExportFormat == PLM_XML) {
            // Without an AppInterface, the selected context decides between a message transfer and
            // a file export.
            if (!useAi) {
                String item = (String) comboContext.getSelectedItem();
                String FullContextStr = getContextStr(item);
                if (FullContextStr != null && FullContextStr.compareToIgnoreCase(TCLINK_CONTEXT_STRING) == 0) {
                    IMANPreferenceService ps =
                            null;
                    try {
                        ps = session.getPreferenceService();
                        plmXMLMessageType = ps.getString(IMANPreferenceService.IMAN_preference_site, "PLMXML_tclink_message_type");
                    } catch (IMANException pse) {
                        pse.printStackTrace();
                    }
                    // Unless the site message type is stagingDownload, the transfer request is
                    // sent on its own thread, the dialog is closed and no ExportObjectsOperation
                    // is built.
                    if ((plmXMLMessageType == null) || (plmXMLMessageType.compareToIgnoreCase("stagingDownload") != 0)) {
                        Thread exportThread = new Thread(
                                new Runnable() {

                            public void run() {
                                exportPLMXMLAction();

                            }
                        });
                        exportThread.start();
                        cancelButton.doClick();
                        return;
                    }
                    // A stagingDownload transfer needs a staging directory; without one an error
                    // is shown and nothing runs.
                    if (plmXMLStagingDir == null || plmXMLStagingDir.equals("")) {
                        MessageBox.post(r.getString("Export.STGMSG"),
                                "Error",
                                MessageBox.ERROR);
                        return;
                    }
                    String sDirectory = getExportingFileName();
                    int slashIndex =
                            sDirectory.indexOf('/');
                    int backslashIndex =
                            sDirectory.indexOf('\\');
                    // A name with a slash or backslash is refused with an error, since the file
                    // must go straight into the chosen directory; for example sub/a.xml is
                    // rejected while a.xml is accepted.
                    if (slashIndex < 0 &&
                            backslashIndex <
                            0) {
                        String revRule = "";
                        // The rule is passed by UID; the blank first entry leaves an empty string.
                        int selectedRule = revRuleComboBox.getSelectedIndex();
                        if (selectedRule > 0) {
                            IMANComponent rule = (IMANComponent) revRuleComboBox.getSelectedItem();
                            revRule = rule.getUid();
                        }
                        exportOp = new ExportObjectsOperation(targets, iExportFormat, plmXMLStagingDir, sDirectory, getExportingComments(), r.getString("exportStatusMsg"), (String) comboContext.getSelectedItem(), revRule, viewInBrowserCheckBox.isSelected());
                    } else {
                        MessageBox.post(parentFrame,
                                r.getString("invalidFileName.MSG"),
                                r.getString("errorInSettings.TITLE"),
                                MessageBox.ERROR);
                        failedFormValidation = true;
                    }
                } else {
                String sParentDirectory =
                        getExportingParentDirectory();
                String sDirectory = getExportingFileName();
                int slashIndex = sDirectory.indexOf('/');
                int backslashIndex = sDirectory.indexOf('\\');
                if (slashIndex < 0 && backslashIndex < 0) {
                    String revRule = "";
                    int selectedRule = revRuleComboBox.getSelectedIndex();
                    if (selectedRule > 0) {
                        IMANComponent rule = (IMANComponent) revRuleComboBox.getSelectedItem();
                        revRule = rule.getUid();
                    }
                    // The file export also passes the log and browser choices and the selected
                    // context name.
                    exportOp = new ExportObjectsOperation(targets,
                            iExportFormat,
                            sParentDirectory,
                            sDirectory,
                            getExportingComments(),
                            r.getString("exportStatusMsg"),
                            (String) comboContext.getSelectedItem(),
                            revRule,
                            plmxmlLogFileCheckBox.isSelected(),
                            viewInBrowserCheckBox.isSelected());
                } else {
                    MessageBox.post(parentFrame,
                            r.getString("invalidFileName.MSG"),
                            r.getString("errorInSettings.TITLE"),
                            MessageBox.ERROR);
                    failedFormValidation = true;
                }
                }
            } else {
                // When no AppInterface was chosen, one is created from the name and description
                // fields and the selected context, tied to the first listed site if there is one.
                if (ai == null) {
                    String sName = getAIName();
                    String sDesc = getAIDesc();
                    IMANComponent[] sites = getExportingSites();
                    IMANComponent site = null;
                    if (sites != null && sites.length > 0) {
                        site = sites[0];
                    }
                    ai = createAI(sName, sDesc, site, (String) comboContext.getSelectedItem());
                }

                exportOp = new ExportObjectsOperation(targets, iExportFormat, ai, r.getString("exportStatusMsg"), !newAi);
            }
        } else if (iExportFormat == REVIEW_PCKG_FORMAT) {
            // For a BOM line target that no review package references, getLatestItemRev creates
            // and pastes a new review package, so this step can change data before the export
            // starts.
            IMANComponentItemRevision itemRevision = getLatestItemRev();
            // A revision with no datasets or revisions under it stops the export; findDatasets has
            // already shown why.
            boolean isdataSet = findDatasets(itemRevision);
            if (isdataSet) {
                // When the file options dialog gave no types, the list is rebuilt from preferences
                // for the chosen container.
                if ((datasetListTypes.length() == 0) ||
                        (datasetListTypes == null) ||
                        (datasetListTypes.equals(","))) {
                    datasetListTypes = ",";
                    if (comboContainer.getSelectedItem().toString().equalsIgnoreCase(r.getString("zip"))) {
                        String[] zipexcludedItems = null;
                        try {
                            IMANPreferenceService ps = session.getPreferenceService();
                            zipexcludedItems = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_excluded_types_zip");
                            IMANComponentType datasettype = session.getTypeService().getTypeComponent("Dataset");
                            typesList = datasettype.getTypeNames();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // For zip, every dataset type is added once and each excluded type is then
                        // removed. Example: types A, B and C with exclusions B and C: the pair
                        // loop adds A, then B (it differs from C) and C (it differs from B), and
                        // the removals leave ",A,". Without exclusions every type is appended.
                        for (int i = 0;
                                i <
                                typesList.length;
                                i++) {
                            if (zipexcludedItems != null &&
                                    zipexcludedItems.length >
                                    0) {
                                for (int j = 0;
                                        j <
                                        zipexcludedItems.length;
                                        j++) {
                                    if (!typesList[i].equals(zipexcludedItems[j])) {
                                        if (datasetListTypes.indexOf("," + typesList[i] + ",") <
                                                0) {
                                            datasetListTypes = datasetListTypes + typesList[i] + ",";
                                        }
                                    }
                                }
                                for (int j = 0;
                                        j <
                                        zipexcludedItems.length;
                                        j++) {
                                    datasetListTypes = datasetListTypes.replaceFirst("," + zipexcludedItems[j] + ",", ",");
                                }
                            } else {
                                datasetListTypes = datasetListTypes + typesList[i] + ",";
                            }
                        }
                    } else if (comboContainer.getSelectedItem().toString().equalsIgnoreCase(r.getString("pcf"))) {
                        // For pcf the list is just the site's pcf include preference, framed by
                        // commas.
                        String[] pcfIncludeItems = null;
                        try {
                            IMANPreferenceService ps = session.getPreferenceService();
                            pcfIncludeItems = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_included_types_pcf");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        for (int i = 0;
                                pcfIncludeItems != null && i <
                                pcfIncludeItems.length;
                                i++) {
                            datasetListTypes = datasetListTypes + pcfIncludeItems[i] + ",";
                        }
                    }
                }
                // Each checked option becomes a switch; save and markup give "-save -markup ".
                String pcfType = "";
                for (int i = 0;
                        i <
                        pcfOptionsList.size();
                        i++) {
                    pcfType = pcfType + "-" + pcfOptionsList.elementAt(i) + " ";
                }
                String emailUrl = "";
                if (emailCheckBox.isSelected()) {
                    continueMail = true;
                    // The attachment path is the parent directory, a separator, the file name and
                    // the lowercased container name as extension; for example file name pkg with
                    // container Zip gives pkg.zip in that directory.
                    String attachEmail = getExportingParentDirectory() + File.separator + getExportingFileName().concat("." + ((String) comboContainer.getSelectedItem()).toLowerCase());
                    // A space after the first character of the path asks the user whether to go
                    // on, and the mailto URL is then built without an attachment.
                    if (attachEmail.indexOf(" ") > 0) {
                        String message = r.getString("spaceInAttachment.MSG");
                        ContinueDialog cd = new ContinueDialog(parentFrame, message);
                        cd.setVisible(true);
                        cd.setTitle(r.getString("emailErrors.TITLE"));
                        emailUrl = getURLtoEmail("");
                    } else {
                        emailUrl = getURLtoEmail(attachEmail);
                    }
                    // A mailto URL longer than 2015 characters is reported and continueMail is
                    // cleared, so no operation is built in this branch.
                    if (emailUrl.length() > 2015) {
                        String message = r.getString("urlError.MSG");
                        ContinueDialog cd = new ContinueDialog(parentFrame, message);
                        cd.setVisible(true);
                        continueMail = false;
                    }
                    if (continueMail) {
                        // A fixed container uses the shorter constructor, without the type list,
                        // the options or the assembly choice.
                        if (containerDS != null) {
                            exportOp = new ExportObjectsOperation(targets, iExportFormat, getExportingParentDirectory(), getExportingFileName(), containerDS, itemRevision, textRecepientsName.getText(), sendToAddressText.getText(), continueMail, emailUrl);
                        } else {
                            exportOp = new ExportObjectsOperation(targets, iExportFormat, getExportingParentDirectory(), getExportingFileName(), (String) comboContainer.getSelectedItem(), itemRevision, datasetListTypes, pcfType, textRecepientsName.getText(), sendToAddressText.getText(), continueMail, assemblyOptionsCheckBox.isSelected(), emailUrl);
                        }
                    }
                } else {
                    if (containerDS != null) {
                        exportOp = new ExportObjectsOperation(targets, iExportFormat, getExportingParentDirectory(), getExportingFileName(), containerDS, itemRevision, textRecepientsName.getText(), sendToAddressText.getText(), continueMail, emailUrl);
                    } else {
                        exportOp = new ExportObjectsOperation(targets, iExportFormat, getExportingParentDirectory(), getExportingFileName(), (String) comboContainer.getSelectedItem(), itemRevision, datasetListTypes, pcfType, textRecepientsName.getText(), sendToAddressText.getText(), continueMail, assemblyOptionsCheckBox.isSelected(), emailUrl);
                    }
                }
            } else {
                failedFormValidation = true;
            }
        } else if (iExportFormat == JT_EXPORT) {
            String sParentDirectory =
                    getExportingParentDirectory();
            String sDirectory = getExportingFileName();
            // The JT archive name always ends in .zip, matching the suffix label on that screen;
            // for example asm becomes asm.zip, and the slash check below runs on that name.
            sDirectory = sDirectory.concat(".zip");
            int slashIndex = sDirectory.indexOf('/');
            int backslashIndex = sDirectory.indexOf('\\');
            if (slashIndex < 0 && backslashIndex < 0) {
                String emptyArg = "";
                String jtTransferMode = r.getString("jtExportTransferMode");
                // Only lines marked true in the tree dialog's map are sent, each once even if
                // several nodes share a line. Without the map the array is empty.
                Vector selectedNodes = new Vector();
                HashMap dataMap = getJTEditableNodes();
                if (dataMap != null) {
                    Object[] keys = dataMap.keySet().toArray();
                    for (int i = 0;
                            i <
                            keys.length;
                            i++) {
                        if ((Boolean) dataMap.get(keys[i])) {
                            IMANComponentBOMLine selectedLine = ((BOMLineNode) keys[i]).getBOMLine();
                            if (!selectedNodes.contains(selectedLine)) {
                                selectedNodes.addElement(selectedLine);
                            }

                        }
                    }
                }
                IMANComponentBOMLine[] selectedLineArr =
                        new IMANComponentBOMLine[selectedNodes.size()];
                selectedLineArr =
                        (IMANComponentBOMLine[]) selectedNodes.toArray(selectedLineArr);

                exportOp = new ExportObjectsOperation(targets, selectedLineArr, iExportFormat, sParentDirectory, sDirectory, r.getString("exportStatusMsg"), jtTransferMode, emptyArg, jtExportLogFileCheckBox.isSelected());
            } else {
                MessageBox.post(parentFrame,
                        r.getString("invalidFileName.MSG"),
                        r.getString("errorInSettings.TITLE"),
                        MessageBox.ERROR);
                failedFormValidation = true;
            }
        } else {
            // Exports to STEP AP203 or AP214 format.
            String sParentDirectory = getExportingParentDirectory();
            String sDirectory = getExportingFileName();
            int slashIndex = sDirectory.indexOf('/');
            int backslashIndex = sDirectory.indexOf('\\');
            // STEP uses the same slash check, and the log file choice is passed along with the
            // comments.
            if (slashIndex < 0 && backslashIndex < 0) {
                exportOp = new ExportObjectsOperation(targets,
                        iExportFormat,
                        sParentDirectory,
                        sDirectory,
                        getExportingComments(),
                        r.getString("exportStatusMsg"),
                        stepLogFileCheckBox.isSelected());
            } else {
                MessageBox.post(parentFrame,
                        r.getString("invalidFileName.MSG"),
                        r.getString("errorInSettings.TITLE"),
                        MessageBox.ERROR);
                failedFormValidation = true;
            }
        }

        // The worker thread runs only when every check above passed; otherwise the dialog stays as
        // it is for correction.
        if (!failedFormValidation) {
            ExportObjectsDialogOperation expO =
                    new ExportObjectsDialogOperation();
            expO.start();
        }
    }

    /**
     * Refreshes the AppInterface controls after one is created or the name is edited. With ai set,
     * it shows the object name and enables OK, Apply and open-on-export, while partial export
     * stays unchecked and disabled, as does incremental update; with ai null, it clears the name
     * and disables them all.
     */
    private void updateOnCreateAi() {
        if (ai != null) {
            try {
                selAiName.setText(ai.getStringProperty("object_name"));
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
                isPartialExpCheckBox.setEnabled(false);
                isPartialExpCheckBox.setSelected(false);
                if (incrementalUpdateCheckBox != null) {
                    incrementalUpdateCheckBox.setEnabled(false);
                }
                openOnCreateCheckBox.setEnabled(true);
            } catch (IMANException imanException) {
                imanException.printStackTrace();
            }
        } else {
            ai = null;
            selAiName.setText("");
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            isPartialExpCheckBox.setEnabled(false);
            isPartialExpCheckBox.setSelected(false);
            if (incrementalUpdateCheckBox != null) {
                incrementalUpdateCheckBox.setEnabled(false);
            }
            openOnCreateCheckBox.setEnabled(false);
        }
    }

    /**
     * Same as updateOnCreateAi, except that a found AppInterface also enables partial export,
     * checked by default, and incremental update.
     */
    private void updateOnSelectAi() {
        if (ai != null) {
            try {
                selAiName.setText(ai.getStringProperty("object_name"));
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
                isPartialExpCheckBox.setEnabled(true);
                isPartialExpCheckBox.setSelected(true);
                if (incrementalUpdateCheckBox != null) {
                    incrementalUpdateCheckBox.setEnabled(true);
                }
                openOnCreateCheckBox.setEnabled(true);
            } catch (IMANException imanException) {
                imanException.printStackTrace();
            }
        } else {
            ai = null;
            selAiName.setText("");
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            isPartialExpCheckBox.setEnabled(false);
            isPartialExpCheckBox.setSelected(false);
            if (incrementalUpdateCheckBox != null) {
                incrementalUpdateCheckBox.setEnabled(false);
            }
            openOnCreateCheckBox.setEnabled(false);
        }
    }

    /**
     * Button selection inside of the Export Objects dialog.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Every format button lands here; the work is done in setStateForSelectedExportFormat.
        setStateForSelectedExportFormat(actionEvent);
    }

    /**
     * Switches the right side to the screen of the clicked format, chosen by the event's action
     * command, with the last branch serving the export button. Each branch empties middlePanel,
     * adds its own panels, selects only its own button, relabels the shared directory rows,
     * rewrites the file name suffix and ends with validateButtons and a relayout.
     */
    private void setStateForSelectedExportFormat(ActionEvent actionEvent) {
        String sExportOption = actionEvent.getActionCommand();
        if (sExportOption.equalsIgnoreCase("appInterface")) {
            jtFileExtensionLabel.setVisible(false);
            exportFormat = APP_INTERFACE;
            appInterfaceButton.setSelected(true);
            infoPanel.setVisible(true);
            topPanel.setVisible(true);
            reviewPckgTopPanel.setVisible(false);
            middlePanel.removeAll();
            middlePanel.add("top.bind.left", appInterfacePanel);
            // Insure that only selected button is export button
            exportButton.setSelected(false);
            stepButton.setSelected(false);
            plmxmlButton.setSelected(false);
            jtExportButton.setSelected(false);
            review_pckgButton.setSelected(false);
            setTitle(r.getString("appInterfaceExportObjects.TITLE"));

            validateButtons();
            invalidate();
            validate();
            repaint();
        } else if (sExportOption.equalsIgnoreCase("plmxml")) {
            exportFormat = PLM_XML;
            plmxmlButton.setSelected(true);
            // Remove the old sub panel and add the new sub-panel
            middlePanel.removeAll();
            infoPanel.setVisible(true);
            topPanel.setVisible(true);
            reviewPckgTopPanel.setVisible(false);
            // The context list is refetched on each visit, which also refreshes the static tms
            // cache used by getContextStr.
            comboContext.removeAllItems();
            middlePanel.add("top.bind.left", directoryPanel);

            middlePanel.add("top.bind.left", plmxmlPanel);
            middlePanel.add("bottom.nobind.right", buttonExportSettings);
            jtFileExtensionLabel.setVisible(false);
            labelComments.setVisible(false);
            commentsScroller.setVisible(false);
            // Insure that only selected button is exportButton
            exportButton.setSelected(false);
            stepButton.setSelected(false);
            appInterfaceButton.setSelected(false);
            jtExportButton.setSelected(false);
            review_pckgButton.setSelected(false);
            String[] tmpContexts =
                    getPLMXMLContexts(session, useAi, 0);
            // Disable the export settings button until a TCLINK type
            // is selected
            buttonExportSettings.setEnabled(false);
            if (tmpContexts != null &&
                    tmpContexts.length !=
                    0) {
                for (int i = 0;
                        i <
                        tmpContexts.length;
                        i++) {
                    comboContext.addItem(tmpContexts[i]);
                }
            }

            // With an AppInterface, the name and comments rows hold its name and description and
            // the parent directory is locked.
            if (useAi) {
                setTitle(r.getString("plmXMLExportObjects.TITLE"));
                labelParentDirectory.setEnabled(false);
                textParentDirectory.setEnabled(false);
                labelDirectory.setEnabled(true);
                textDirectory.setEnabled(true);
                browseButton.setEnabled(false);
                labelDirectory.setText(
                        r.getString("aiName"));
                labelComments.setText(
                        r.getString("aiDesc"));
                labelComments.setEnabled(true);
                textComments.setEnabled(true);
            } else {
                setTitle(r.getString("plmXMLExportObjects.TITLE"));
                labelParentDirectory.setText(
                        r.getString("exportDirectory"));
                labelDirectory.setText(
                        r.getString("exportFileName"));
                // The name gets an .xml suffix: text from the first dot on is replaced, so asm.stp
                // becomes asm.xml and asm becomes asm.xml; a name starting with a dot keeps it and
                // gains .xml.
                String fName = textDirectory.getText();
                int idxDot = fName.indexOf(".");
                if (idxDot > 0) {
                    fName = fName.substring(0, idxDot) +
                            ".xml";
                } else {
                    fName += ".xml";
                }
                textDirectory.setText(fName);
                if (tmpContexts != null && tmpContexts.length != 0) {
                    boolean hasTCLINK =
                            false;
                    for (int i = 0;
                            i <
                            tmpContexts.length;
                            i++) {
                        // A context whose context string matches TCLINK_CONTEXT_STRING is
                        // preselected and enables the settings button, provided the transport
                        // publisher class is loaded; with several matches the last one stays
                        // selected.
                        String FullContextStr = getContextStr(tmpContexts[i]);
                        // The TCLINK context is only used when its transport classes are loaded.
                        if (FullContextStr != null && FullContextStr.compareToIgnoreCase(TCLINK_CONTEXT_STRING) == 0
                                && Utilities.isClassLoaded("com.edsplm.plmi.transport.TransportPublisher")) {
                            hasTCLINK = true;
                            buttonExportSettings.setEnabled(true);
                            comboContext.setSelectedItem(tmpContexts[i]);
                        }
                    }
                    // The remembered mode is tried only when no message-transfer context was
                    // preselected; a name no longer in the list leaves the selection unchanged.
                    String iMANLastItem =
                            Utilities.getCookie("ImportExportObject",
                            "ExportObjectPLMXML.TransferMode",
                            true);
                    if (iMANLastItem != null &&
                            iMANLastItem.length() >
                            0) {
                        // Preselect the last mode used by the current iMAN client.
                        if (!hasTCLINK) {
                            comboContext.setSelectedItem(iMANLastItem);
                        }
                    }
                }

                String revRule =
                        Utilities.getCookie("ImportExportObject",
                        "ExportObjectPLMXML.RevRule",
                        true);
                if (revRule != null &&
                        !revRule.toString().equals("")) {
                    // Preselect the last revision rule used by the current iMAN client.
                    int itemCount = revRuleComboBox.getItemCount();
                    // Rules are matched by display string against the cookie, skipping the blank
                    // entry, and the first match is selected.
                    for (int i = 0;
                            i <
                            itemCount;
                            i++) {
                        Object revRuleObj = revRuleComboBox.getItemAt(i);
                        if (revRuleObj != null &&
                                !revRuleObj.toString().equals("")) {
                            if (revRuleObj.toString().equals(revRule)) {
                                revRuleComboBox.setSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }
            }
            validateButtons();

            invalidate();
            validate();
            repaint();
        } else if (sExportOption.equalsIgnoreCase("JTExport")) {
            exportFormat = JT_EXPORT;
            jtExportButton.setSelected(true);
            middlePanel.removeAll();
            infoPanel.setVisible(true);
            middlePanel.add("top.bind.left", directoryPanel);

            middlePanel.add("top.bind.left", jtExportPanel);
            middlePanel.add("bottom.nobind.right", buttonExportSettings);
            jtFileExtensionLabel.setVisible(true);

            labelComments.setVisible(false);
            commentsScroller.setVisible(false);

            exportButton.setSelected(false);
            plmxmlButton.setSelected(false);
            stepButton.setSelected(false);
            appInterfaceButton.setSelected(false);
            review_pckgButton.setSelected(false);

            // Disable the export settings button for now
            buttonExportSettings.setEnabled(false);
            topPanel.setVisible(true);
            reviewPckgTopPanel.setVisible(false);
            setTitle(r.getString("jtExportObjects.TITLE"));
            labelParentDirectory.setText(
                    r.getString("exportDirectory"));
            labelDirectory.setText(
                    r.getString("exportFileName"));
            String fName = textDirectory.getText();
            int idxDot = fName.indexOf(".");
            // Everything from the first dot on is dropped, even at position 0, so asm.stp becomes
            // asm; .zip is added at export time.
            if (idxDot >= 0) {
                fName = fName.substring(0, idxDot);
                textDirectory.setText(fName);
            }
            textDirectory.setText(fName);
            validateButtons();
            invalidate();
            validate();
            repaint();
        } else if (sExportOption.equalsIgnoreCase("STEP")) {
            stepButton.setSelected(true);
            setTitle(r.getString("stepExportObjects.TITLE"));
            labelParentDirectory.setText(
                    r.getString("exportDirectory"));
            labelDirectory.setText(
                    r.getString("exportFileName"));
            labelComments.setText(
                    r.getString("comments"));
            // Remove the old sub panel and add the new sub-panel
            middlePanel.removeAll();
            infoPanel.setVisible(true);
            topPanel.setVisible(true);
            reviewPckgTopPanel.setVisible(false);
            middlePanel.add("top.bind.left", directoryPanel);

            middlePanel.add("unbound.bind.left", stepPanel);
            middlePanel.add("bottom.nobind.right", buttonExportSettings);
            buttonExportSettings.setEnabled(true);
            labelParentDirectory.setEnabled(true);
            textParentDirectory.setEnabled(true);
            browseButton.setEnabled(true);
            jtFileExtensionLabel.setVisible(false);
            labelComments.setVisible(true);
            commentsScroller.setVisible(true);
            // Insure that only selected button is exportButton
            exportButton.setSelected(false);
            plmxmlButton.setSelected(false);
            appInterfaceButton.setSelected(false);
            jtExportButton.setSelected(false);
            review_pckgButton.setSelected(false);
            // Select the STEP format from the preference
            try {
                // The site preference picks AP203 or AP214. Any other value keeps the previous
                // radio choice, and AP214 is used when neither is selected.
                IMANPreferenceService ps =
                        session.getPreferenceService();
                String defaultExportType = ps.getString(IMANPreferenceService.IMAN_preference_site, "Step_export_data_format");
                if ((defaultExportType != null) &&
                        (defaultExportType.equals("AP203"))) {
                    AP203FormatRadioButton.setSelected(true);
                } else if ((defaultExportType != null) &&
                        (defaultExportType.equals("AP214"))) {
                    AP214FormatRadioButton.setSelected(true);
                }
            } catch (IMANException preferenceException) {
                MessageBox.post(preferenceException);
            }
            if (AP203FormatRadioButton.isSelected()) {
                exportFormat = AP203_FORMAT;
            } else if (AP214FormatRadioButton.isSelected()) {
                exportFormat = AP214_FORMAT;
            } else {
                exportFormat = AP214_FORMAT;
            }
            // The name gets an .stp suffix the same way the PLM XML screen adds .xml.
            String fName = textDirectory.getText();
            int idxDot = fName.indexOf(".");
            if (idxDot > 0) {
                fName = fName.substring(0, idxDot) +
                        ".stp";
            } else {
                fName += ".stp";
            }
            textDirectory.setText(fName);
            validateButtons();
            invalidate();
            validate();
            repaint();
        } else if (sExportOption.equalsIgnoreCase(r.getString("review_pckgButton"))) {
            exportFormat = REVIEW_PCKG_FORMAT;
            middlePanel.removeAll();
            middlePanel.add("top.bind.left", directoryPanel);
            middlePanel.add("bottom.nobind.right", buttonFileOptions);
            buttonFileOptions.setEnabled(true);
            // The container combo is refilled with pcf then zip and pcf is selected; the matching
            // block below then clears both lists and refills them from preferences.
            comboContainer.removeAllItems();
            String[] containerTypes = new String[]{new String(r.getString("pcf")), new String(r.getString("zip"))};
            for (int i = 0;
                    i <
                    containerTypes.length;
                    i++) {
                comboContainer.addItem(containerTypes[i]);
            }
            comboContainer.setSelectedIndex(0);
            try {
                IMANComponentType datasettype = session.getTypeService().getTypeComponent("Dataset");
                typesList = datasettype.getTypeNames();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (comboContainer.getSelectedItem().toString().equalsIgnoreCase(r.getString("zip"))) {
                includeListModel.clear();
                excludeListModel.clear();
                String[] zipExceptionTypes = null;
                try {
                    IMANPreferenceService ps = session.getPreferenceService();
                    zipExceptionTypes = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_excluded_types_zip");
                } catch (Exception prefserr) {

                    prefserr.printStackTrace();
                }
                for (int i = 0;
                        i <
                        typesList.length;
                        i++) {
                    includeListModel.addElement(typesList[i]);
                }
                for (int i = 0;
                        i <
                        zipExceptionTypes.length;
                        i++) {
                    excludeListModel.addElement(zipExceptionTypes[i]);
                    includeListModel.removeElement(zipExceptionTypes[i]);
                }
            } else if (comboContainer.getSelectedItem().toString().equalsIgnoreCase(r.getString("pcf"))) {
                includeListModel.clear();
                excludeListModel.clear();
                String[] pcfExceptionTypes = null;
                try {
                    IMANPreferenceService ps = session.getPreferenceService();
                    pcfExceptionTypes = ps.getStringArray(IMANPreferenceService.IMAN_preference_site, "TcX_pcf_included_types_pcf");
                } catch (Exception prefserr) {

                    prefserr.printStackTrace();
                }
                for (int i = 0;
                        i <
                        typesList.length;
                        i++) {
                    excludeListModel.addElement(typesList[i]);
                }
                for (int i = 0;
                        i <
                        pcfExceptionTypes.length;
                        i++) {
                    includeListModel.addElement(pcfExceptionTypes[i]);
                    excludeListModel.removeElement(pcfExceptionTypes[i]);
                }
            }
            middlePanel.add("top.bind.left", review_pckgPanel);
            review_pckgButton.setSelected(true);
            plmxmlButton.setSelected(false);

            stepButton.setSelected(false);
            appInterfaceButton.setSelected(false);
            jtExportButton.setSelected(false);
            exportButton.setSelected(false);
            // The object table and the usual header are hidden; the review package header replaces
            // them.
            infoPanel.setVisible(false);
            topPanel.setVisible(false);
            reviewPckgTopPanel.setVisible(true);
            setTitle(r.getString("review_pckgExport.TITLE"));
            labelParentDirectory.setText(r.getString("exportDirectory"));
            labelDirectory.setText(r.getString("exportFileName"));
            jtFileExtensionLabel.setVisible(false);
            labelParentDirectory.setEnabled(true);
            labelComments.setVisible(false);
            commentsScroller.setVisible(false);
            // Disable the export settings button for now
            buttonExportSettings.setEnabled(false);
            // A dotted suffix is dropped, since the container extension is added at export time.
            String fName = textDirectory.getText();
            int idxDot = fName.indexOf(".");
            if (idxDot > 0) {
                fName = fName.substring(0, idxDot);
                textDirectory.setText(fName);
            }
            exportFormat = REVIEW_PCKG_FORMAT;
            validateButtons();

            invalidate();
            validate();
            repaint();
        } else {
            // The export button must have been pushed.
            exportFormat = iMAN_FORMAT;
            exportButton.setSelected(true);
            // Remove the old subpanel and add the new sub-panel
            middlePanel.removeAll();
            infoPanel.setVisible(true);
            middlePanel.add("top.bind.left", directoryPanel);
            middlePanel.add("bottom.nobind.right", buttonExportSettings);
            // Only this screen shows the site list, which validateButtons requires to be non-empty
            // here.
            middlePanel.add("bottom.bind.left", sitePanel);
            // Insure that only selected button is exportButton
            plmxmlButton.setSelected(false);
            stepButton.setSelected(false);
            appInterfaceButton.setSelected(false);
            jtExportButton.setSelected(false);
            buttonExportSettings.setEnabled(true);
            setTitle(r.getString("imanExportObjects.TITLE"));
            labelParentDirectory.setText(r.getString("exportParentDirectory"));
            labelDirectory.setText(r.getString("exportDirectory"));
            jtFileExtensionLabel.setVisible(false);
            labelComments.setText(
                    r.getString("reason"));
            labelParentDirectory.setEnabled(true);
            // Reapplies background mode, which may put the server path in the parent directory
            // field and lock it.
            processBackgroundSetting(isBackgroundImportPreferenceSet());
            labelComments.setVisible(true);
            commentsScroller.setVisible(true);
            exportFormat = iMAN_FORMAT;
            // A dotted suffix from another screen is dropped, because this name becomes a folder
            // under the parent directory.
            String fName = textDirectory.getText();
            int idxDot = fName.indexOf(".");
            if (idxDot > 0) {
                fName = fName.substring(0, idxDot);
                textDirectory.setText(fName);
            }
            validateButtons();
            invalidate();
            validate();
            repaint();
        }
    }

    /**
     * Creates an AppInterface with the given name and description, links it to the site when one
     * is given and applies the transfer mode found for the context name. Failures are printed, and
     * the method then returns null or a partly set up object.
     */
    private IMANComponentAppInterface createAI(String sName,
            String sDesc,
            IMANComponent site,
            String item) {
        IMANComponentAppInterface tmpAI = null;
        try {
            IMANComponentAppInterfaceType aiType =
                    (IMANComponentAppInterfaceType) session.getTypeComponent("AppInterface");
            tmpAI = aiType.create("CAE Rose",
                    sName,
                    sDesc);
            if (site != null) {
                tmpAI.setReferenceProperty("site_id", site);
            }

            TransferMode tm = session.getIMANPIEService().getTransferModeForContext(item);
            if (tm != null) {
                tmpAI.setTransferMode(tm.getRuleTag(), (short) 0);
            }
        } catch (IMANException apie) {
            apie.printStackTrace();
        }

        return tmpAI;
    }

    /**
     * Returns the context string of the cached transfer mode whose name equals sContext ignoring
     * case; if several match, the last one wins, and null means no match. It reads tms, so
     * getPLMXMLContexts must have run first.
     */
    public String getContextStr(String sContext) {
        String retStr = null;
        for (int i = 0;
                i <
                tms.length;
                i++) {
            if ((tms[i].getName()).compareToIgnoreCase(sContext) ==
                    0) {
                retStr =
                        tms[i].getContextString();

            }
        }
        return retStr;
    }

    /** Run method called by block that displays this dialog */
    public void run() {
        pack();
        validate();
        centerToScreen(1.50, 1, 0.50, 0.60);
        // With a review package target, focus starts on its button.
        if (isReview_PckgType) {
            review_pckgButton.requestFocus();
        }
        setVisible(true);
    }

    /**
     * Validate whether the OK button clicking has valid inputs.
     * If the file name is blank then don't enable the export.
     */
    public void validateButtons() {
        // Initially set the flag to false
        boolean okEnable = false;
        String targetDirectory = textParentDirectory.getText();
        String filename = getExportingFileName();
        if (filename.length() == 0) {
            okButton.setEnabled(okEnable);
            applyButton.setEnabled(okEnable);
            return;
        }
        // Directory-based formats need a parent directory, and the export format also needs a
        // site. Traces: STEP with a file name and directory enables OK; PLM XML enables it once a
        // context is selected; the review package with an empty directory falls through to its own
        // branch and still enables OK; STEP with an empty directory stays disabled.
        if (exportFormat != APP_INTERFACE && exportFormat != PLM_XML && exportFormat != JT_EXPORT && targetDirectory != null && targetDirectory.length() != 0) {
            if (exportFormat != iMAN_FORMAT) {
                okEnable = true;
            } else if (((DefaultListModel) listSite.getModel()).isEmpty()) {
                okEnable = false;
            } else {
                // Enable the buttons if the directory is given and
                // a site is selected.
                okEnable = true;
            }
        } else if (exportFormat == APP_INTERFACE) {
            okEnable = false;
        } else if (exportFormat == PLM_XML) {
            String context = (String) comboContext.getSelectedItem();
            okEnable = (context != null &&
                    !"".equals(context));
        } else if (exportFormat == JT_EXPORT) {
            okEnable = true;
        } else if (exportFormat == REVIEW_PCKG_FORMAT) {
            okEnable = true;
        } else {
            okEnable = false;
        }
        okButton.setEnabled(okEnable);
        applyButton.setEnabled(okEnable);
    }

    /** Start an operation and disable buttons */
    public void startOperation(String commandName) {
        // Display the status message.
        session.setStatus(commandName);
        // All three buttons are disabled while the export runs; endOperation turns them back on.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        validate();
    }

    /**
     * Whenever the exporting operation completes, this method
     * checks to see if a preview report or a completion report
     * has been generated and shows it provided the user has set
     * the preferences.
     */
    public void endOperation() {
        // Runs after each export, on the worker thread. Only the export format looks for reports:
        // the options come from prefPanel when it exists, otherwise from preferences read as TRUE
        // in any case. Background runs show no report.
        boolean backgroundOn = false;
        if (exportFormat == iMAN_FORMAT) {
            try {
                boolean previewReport = false;
                boolean completionReport = false;
                boolean continueOnError = false;
                boolean runInBackground = false;
                if (prefPanel == null) {
                    // Import/Export options are set in the preferences.
                    IMANPreferenceService ps =
                            session.getPreferenceService();
                    String previewStr =
                            ps.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_preview");
                    String completionStr =
                            ps.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_completion_report");
                    String continueStr =
                            ps.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_ie_continue_on_error");
                    String backgroundStr =
                            ps.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_run_ie_in_background");
                    previewReport = "TRUE".equalsIgnoreCase(previewStr);
                    completionReport =
                            "TRUE".equalsIgnoreCase(completionStr);
                    continueOnError =
                            "TRUE".equalsIgnoreCase(continueStr);
                    runInBackground =
                            "TRUE".equalsIgnoreCase(backgroundStr);
                } else {
                    // Import/export options are set in this dialog.
                    previewReport = prefPanel.isPreviewSet();
                    completionReport =
                            prefPanel.isReportSet();
                    continueOnError =
                            prefPanel.isContOnErrorSet();
                    runInBackground = prefPanel.isBackgroundSet();
                }
                // No need to bring the report up if the job was being run in background.
                if (runInBackground) {
                    backgroundOn = true;
                }
                // A requested preview takes precedence over the completion report; when the report
                // file cannot be fetched, an error is shown if a preview or completion report was
                // asked for.
                if (!backgroundOn) {
                    if (previewReport) {
                        file = getPreviewReportFile();
                    } else if (!backgroundOn &&
                            (completionReport || continueOnError)) {
                        file = getCompletionReportFile();
                    }
                    if (file != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                new StringViewerDialog(file).setVisible(true);
                            }
                        });
                    } else if ((previewReport || completionReport)) {
                        MessageBox.post(parentFrame,
                                r.getString("fileGenError"),
                                r.getString("fileGenTitle"),
                                MessageBox.ERROR);
                    } else if (prefPanel != null) {
                        if (prefPanel.isContOnErrorSet()) {
                        }
                    }
                }
            } catch (IMANException preferenceException) {
                Debug.printStackTrace("giman", preferenceException);
                MessageBox.post(parentFrame,
                        preferenceException);
            }
        }
        // Restore buttons and screen to original status.
        okButton.setEnabled(true);
        applyButton.setEnabled(true);
        cancelButton.setEnabled(true);
        validate();
        session.setReadyStatus();
        // The dialog closes only after OK without a failure; Apply, or a failed run, leaves it
        // open.
        if (okOrApply == OK_BUTTON_CLICKED && okToDismiss) {
            disposeDialog();
        }
        okToDismiss = true;
    }

    /** Get the list holding the target sites */
    public JList getListSite() {
        return listSite;
    }

    /** Get the destination directory */
    public String getExportingParentDirectory() {
        return textParentDirectory.getText();
    }

    public void setExportingParentDirectory(String directoryPath) {
        textParentDirectory.setText(directoryPath);
    }

    /** Get the file name */
    public String getExportingDirectory() {
        return textDirectory.getText();
    }

    /** Method to return the exporting comments entered by user */
    public String getExportingComments() {
        return textComments.getText();
    }

    /** Check whether one of the objects selected is an EngChange */
    public boolean changeObjectsSelected() {
        // True when any target's type is EngChange or EngChange Revision; ExportSettings uses it
        // to switch the panel's change options.
        boolean isChange = false;
        for (int i = 0;
                i <
                targets.length;
                i++) {
            if (targets[i].getType().equals("EngChange") ||
                    targets[i].getType().equals("EngChange Revision")) {
                isChange = true;
                break;
            }
        }
        return isChange;
    }

    /** Method to return the target sites for exporting to */
    public IMANComponent[] getExportingSites() {
        // Copies the site list in display order; an empty list yields an empty array rather than
        // null.
        int nbrElements = listSite.getModel().getSize();
        IMANComponent[] sites = new IMANComponent[nbrElements];
        for (int i = 0;
                i <
                nbrElements;
                i++) {
            sites[i] = (IMANComponent) listSite.getModel().getElementAt(i);
        }
        return sites;
    }

    /** Method to return the reason entered by user for exporting */
    public String getExportingReason() {
        return textComments.getText();
    }

    /**
     * Method to return the file name entered by the user,
     * with leading and trailing white space trimmed.
     */
    public String getExportingFileName() {
        return textDirectory.getText().trim();
    }

    /**
     * On the AppInterface path the file name and comments rows hold the name and description.
     */
    public String getAIName() {
        return textDirectory.getText();
    }

    public String getAIDesc() {
        return textComments.getText();
    }

    /**
     * Method to return the export format based on the
     * button selected.
     *
     * @return int Export format specified by the user
     */
    public int getExportingFormat() {
        int retFormat = iMAN_FORMAT;
        if (exportButton.isSelected()) {
            retFormat = iMAN_FORMAT;
        } else {
            // The radio buttons stay selected after the user leaves the STEP screen, so they count
            // only while the STEP button is selected.
            if (stepButton.isSelected() && AP203FormatRadioButton.isSelected()) {
                retFormat = AP203_FORMAT;
            } else if (stepButton.isSelected() && AP214FormatRadioButton.isSelected()) {
                retFormat = AP214_FORMAT;
            } else if (plmxmlButton.isSelected()) {
                retFormat = PLM_XML;
            } else if (appInterfaceButton.isSelected()) {
                retFormat = APP_INTERFACE;
            } else if (jtExportButton.isSelected()) {
                retFormat = JT_EXPORT;
            } else if (review_pckgButton.isSelected()) {
                retFormat = REVIEW_PCKG_FORMAT;
            }
        }

        return retFormat;
    }

    /**
     *  Method to catch the checking and enable/disable flags for
     *  target sites and log file objects based on whether they are
     *  enabled or disabled.
     *
     * @param enabled
     */
    public void validateDestinationEntries(boolean enabled) {
        // Enable/disable the log file options of the STEP formats
        if (!AP214FormatRadioButton.isSelected() || !AP203FormatRadioButton.isSelected()) {
            // The STEP log file controls get the opposite of enabled.
            viewLogFileLabel.setEnabled(!enabled);
            stepLogFileCheckBox.setEnabled(!enabled);
        }
        // Disable the target sites label
        if (plmxmlButton.isSelected()) {
            labelTargetSites.setVisible(false);
        } else {
            labelTargetSites.setEnabled(enabled);
            listSite.setEnabled(enabled);
        }
        // Disabling also empties the site list, so on the export screen OK stays off until sites
        // are chosen again.
        if (!enabled) {
            DefaultListModel listModel =
                    (DefaultListModel) listSite.getModel();
            listModel.removeAllElements();
            listSite.validate();
            listSite.repaint();
        }
    }

    /**
     * Method to get the preview report file
     *
     * @return File preview report file
     */
    public File getPreviewReportFile() {
        // The preview and completion reports come from the same report service call; each returns
        // null on failure and stores its result in file.
        try {
            file =
                    session.getReportService().importExportReport();
        } catch (Exception e) {
            Debug.printStackTrace("giman", e);
            return null;
        }
        return file;
    }

    /**
     * Method to get the completion report file
     *
     * @return File completion report file
     */
    public File getCompletionReportFile() {
        try {
            file =
                    session.getReportService().importExportReport();
        } catch (Exception e) {
            Debug.printStackTrace("giman", e);
            return null;
        }
        return file;
    }

    /**
     * With background mode on, the parent directory field and browse button are locked and the
     * field shows the host and the background preference joined by a colon, such as srv:/exports.
     * With it off, the field is unlocked and reset to stringExportParentDirectory. A failed lookup
     * leaves the field locked with its old text.
     */
    private void processBackgroundSetting(boolean runInBackground) {
        if (runInBackground) {
            textParentDirectory.setEnabled(false);
            browseButton.setEnabled(false);
            try {
                IMANPreferenceService ps =
                        session.getPreferenceService();
                String host =
                        session.getServerHostname();
                String backgroundDir =
                        ps.getString(IMANPreferenceService.IMAN_preference_all, BACKGROUND_EXPORT_DIR_PREF);
                String dirText = host + ":" +
                        backgroundDir;
                textParentDirectory.setText(dirText);
            } catch (Exception preferenceException) {
                Debug.printStackTrace("giman", preferenceException);
                return;
            }
        } else {
            textParentDirectory.setEnabled(true);
            textParentDirectory.setText(stringExportParentDirectory);
            browseButton.setEnabled(true);
        }
    }

    /**
     * A settings panel, once created, decides; otherwise the background preference is read, from
     * its session copy when useSessionPrefs is set. Only TRUE in any case returns true; a missing
     * value or any failure returns false.
     */
    private boolean isBackgroundImportPreferenceSet() {
        if (prefPanel != null) {
            return prefPanel.isBackgroundSet();
        }
        try {
            IMANPreferenceService ps =
                    session.getPreferenceService();
            String preference;
            if (useSessionPrefs) {
                preference = "PORTAL_SESSION_IMAN_run_ie_in_background";
            } else {
                preference = "IMAN_run_ie_in_background";
            }

            String backgroundStr =
                    ps.getString(IMANPreferenceService.IMAN_preference_all, preference);
            return backgroundStr.equalsIgnoreCase("TRUE");
        } catch (Exception preferenceException) {
            Debug.printStackTrace("giman", preferenceException);
            return false;
        }
    }

    /**
     * Only the text true, in any case, returns true; a failed lookup returns false.
     */
    private boolean showIncrementalUpdateButton() {
        try {
            IMANPreferenceService ps =
                    session.getPreferenceService();
            String show =
                    ps.getString(IMANPreferenceService.IMAN_preference_site, SHOW_INCREMENTAL_UPDATE_BUTTON);
            return "true".equalsIgnoreCase(show);
        } catch (IMANException preferenceException) {
            Debug.printStackTrace("giman", preferenceException);
            return false;
        }
    }

    protected void createRevRulePanel() {
        IMANComponentRevisionRule[] tmpRevRules = null;
        try {
            tmpRevRules = IMANComponentRevisionRule.listAllRules(session);
        } catch (Exception ex) {
            MessageBox.post(ex);
        }
        revRuleLabel =
                new JLabel(r.getString("exportRevisionRule"));
        revRuleComboBox = new JComboBox();
        // The blank first entry stands for no rule: code treats index 0 as no choice and sends an
        // empty UID. If the rules cannot be listed, only the blank entry is present.
        revRuleComboBox.addItem("");
        if (tmpRevRules != null) {
            for (int i = 0;
                    i <
                    tmpRevRules.length;
                    i++) {
                revRuleComboBox.addItem(tmpRevRules[i]);
            }
        }
        revRuleComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                Object item = revRuleComboBox.getSelectedItem();
                String ruleStr =
                        "";
                if (item != null &&
                        !item.toString().equals("")) {
                    ruleStr =
                            item.toString();
                }
                // Save what has changed.
                if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                    // Saves the selection to the cookie the PLM XML screen reads to preselect a
                    // rule; the blank entry is saved as empty text.
                    Utilities.setCookie("ImportExportObject",
                            true,
                            "ExportObjectPLMXML.RevRule",
                            ruleStr);
                }
            }
        });
        revRuleComboBox.setEnabled(true);
        revRuleLabel.setEnabled(true);
    }

    public void createAIObject() {
        new NewAppInterfaceDialog(application, this).run();
    }

    /**
     * Called by the OK button of JTTreeDialog; the map is read at the next JT export.
     */
    public void setJTEditableNodes(HashMap dataMap) {
        jtEditableNodes = dataMap;
    }

    public HashMap getJTEditableNodes() {
        return jtEditableNodes;
    }

    // Methods for Application Interface creation.
    public void setAppInterfaceComponent(IMANComponentAppInterface aiComp) {
        // Hands over a newly created AppInterface; the controls are refreshed as for a creation.
        ai = aiComp;
        updateOnCreateAi();
    }

    public boolean getOpenOnCreateFlag() {
        return openOnCreateCheckBox.isSelected();
    }

    public boolean getIsPartialExportFlag() {
        return isPartialExpCheckBox.isSelected();
    }

    /**
     * Method to catch the event when the property is changed
     * for listening to.
     *
     * @param propertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // A site selection replaces the whole list with the dialog's sites, skipping duplicates.
        // validateButtons runs for any property change, so OK follows the new list.
        if (propertyChangeEvent.getPropertyName().equals("IESiteSelected")) {
            Object newSites = propertyChangeEvent.getNewValue();
            newTargetSites =
                    (IMANComponentSite[]) newSites;
            DefaultListModel model =
                    (DefaultListModel) listSite.getModel();
            // Replace the previously selected sites with the sites
            // selected from the dialog.
            model.removeAllElements();
            for (int i = 0;
                    i <
                    newTargetSites.length;
                    i++) {
                IMANComponentSite newSite =
                        newTargetSites[i];
                // Make sure that the site is not already in the list of
                // sites to export to.
                if (!model.contains(newSite)) {
                    model.addElement(newSite);
                }
            }
        }
        validateButtons();
    }

    /**
     * Returns true only when the structure of the first Item or ItemRevision target, expanded
     * under the export revision rule, has a line without an item revision. For a BOM line
     * selection configurationExists stays false, so the check is not made. Any IMANException
     * is shown and yields true.
     */
    public boolean validateAssemForUnconfigured() {
        AIFComponentContext[] contexts =
                null;
        boolean isLineSelected =
                false;
        boolean configurationExists = false;
        boolean hasUnconfiguredLines = false;
        IMANComponentBOMLine top = null;
        // The first Item, ItemRevision or BOM line target is the one checked.
        for (int i = 0;
                targets !=
                null &&
                i <
                targets.length;
                i++) {
            if ((targets[i] instanceof IMANComponentItem) ||
                    (targets[i] instanceof IMANComponentItemRevision) ||
                    (targets[i] instanceof IMANComponentBOMLine)) {
                selectedComp = targets[i];
                break;
            }
        }
        try {
            if (selectedComp instanceof IMANComponentItem) {
                contexts =
                        ((IMANComponentItem) selectedComp).getLatestItemRevision().getRelated("structure_revisions");
            } else if (selectedComp instanceof IMANComponentItemRevision) {
                contexts =
                        ((IMANComponentItemRevision) selectedComp).getRelated("structure_revisions");
            } else if (selectedComp instanceof IMANComponentBOMLine) {
                isLineSelected = true;
                // Determine top line of the window.

                top = ((IMANComponentBOMLine) selectedComp).window().getTopBOMLine();
            }
            // No structure revisions means there is nothing to check.
            if (!isLineSelected) {
                if (contexts == null || contexts.length <=
                        0) {
                    return false;
                }
                configurationExists = true;
                IMANComponentBOMWindowType bomWinType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
                String revRuleString = getPLMXMLExportRevRule();
                IMANComponentRevisionRule revRule = null;
                // The rule is looked up among all rules by display string; a blank name uses the
                // type's default rule.
                if (revRuleString != null &&
                        revRuleString.trim().length() !=
                        0) {
                    IMANComponentRevisionRule[] rules = IMANComponentRevisionRule.listAllRules(session);
                    for (int i = 0;
                            i <
                            rules.length;
                            i++) {
                        if (revRuleString.equals(rules[i].toString())) {
                            revRule = rules[i];
                            break;
                        }
                    }
                } else {
                    IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
                    revRule = ruleType.getDefaultRule();
                }
                if (revRule != null) {
                    // A new window configured by that rule replaces the window field, with the
                    // first structure revision as its top line; when no rule is found, top stays
                    // null.
                    window = bomWinType.create(revRule);
                    top = window.setWindowTopLine(null, null, null, (IMANComponent) contexts[0].getComponent());
                }
            }
            if (configurationExists) {
                hasUnconfiguredLines =
                        hasUnconfigured(top);
            }
        } catch (IMANException iMANException) {
            MessageBox.post(parentFrame, iMANException);
            hasUnconfiguredLines = true;
        }
        return hasUnconfiguredLines;
    }

    /**
     * Searches depth first, children before the line itself, and stops at the first line without
     * an item revision. Any failure is printed and counts as no unconfigured line.
     */
    public static boolean hasUnconfigured(IMANComponentBOMLine comp) {
        boolean hasUnconfigured = false;
        try {
            AIFComponentContext[] children = null;
            children =
                    comp.getChildren();
            for (int i = 0;
                    i <
                    children.length;
                    i++) {
                IMANComponentBOMLine child = (IMANComponentBOMLine) children[i].getComponent();
                hasUnconfigured =
                        hasUnconfigured(child);
                if (hasUnconfigured) {
                    break;
                }
            }
            if (!hasUnconfigured) {
                if (comp.getItemRevision() == null) {
                    hasUnconfigured = true;
                }
            }
            return hasUnconfigured;
        } catch (IMANException imanException) {
            imanException.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the web service request: request id, source site, a single destination, the first
     * usable target's item id, the operation data, the site message type as subtype and the fixed
     * type bom. If the preference service cannot be got, the error is shown and the site lookups
     * receive null.
     */
    public _BOMTransferRequest getMessageRequest() {
        _BOMTransferRequest bomTransferRequest = null;
        IMANPreferenceService ps = null;
        try {
            ps = session.getPreferenceService();
        } catch (IMANException iMANException) {
            MessageBox.post(parentFrame, iMANException);
            iMANException.printStackTrace();
        }
        bomTransferRequest = new _BOMTransferRequest();
        bomTransferRequest.setRequestId(getRequestId());
        _operation op = new _operation();
        op.setSource(getSourceSiteId(ps));
        String[] destinations = new String[1];
        String dest = getDestinationSiteId(ps);
        destinations[0] = dest;
        op.setDestination(destinations);
        op.setIdentifier(getItemOrRevId("ItemId"));
        op.setOperationData(getOperationData());
        op.setSubtype(plmXMLMessageType);
        op.setType("bom");
        bomTransferRequest.setOperation(op);
        return bomTransferRequest;
    }

    /**
     * This id is the millisecond clock and an underscore, filled up to 16 characters with the tail
     * of the user id. A 13-digit clock gives 14 characters, so only the last 2 characters of the
     * user id are added; user1 adds r1.
     */
    public String getRequestId() {
        String requestID = null;
        String userid = null;
        try {
            userid = session.getUser().getUserId();
        } catch (IMANException iMANException) {
            iMANException.printStackTrace();
        }
        requestID = System.currentTimeMillis() + "_";
        int availableSpace = 16 -
                requestID.length();
        if (availableSpace > 0) {
            if (availableSpace >= userid.length()) {
                requestID += userid;
            } else {
                requestID +=
                        userid.substring(userid.length() - availableSpace);
            }
        }
        return requestID;
    }

    /**
     * Reads the source site preference, using the current site's name when it is blank; failures
     * are printed and leave null.
     */
    public String getSourceSiteId(IMANPreferenceService ps) {
        String source = null;
        try {
            source =
                    ps.getString(IMANPreferenceService.IMAN_preference_site, "PLMXML_tclink_source_site");
            if (source == null || source.trim().length() <=
                    0) {
                try {
                    IMANSiteInfo siteInfo = session.getCurrentSite().getSiteInfo();
                    source =
                            siteInfo.getSiteName() + "";
                } catch (IMANException iMANException) {
                    MessageBox.post(parentFrame, iMANException);
                    iMANException.printStackTrace();
                }
            }

        } catch (IMANException iMANException) {
            iMANException.printStackTrace();
        }
        return source;

    }

    /**
     * Reads the destination site preference, using a fixed default name when it is blank.
     */
    public String getDestinationSiteId(IMANPreferenceService ps) {
        String dest = null;
        try {
            dest = ps.getString(IMANPreferenceService.IMAN_preference_site, "PLMXML_tclink_destination_site");
            if (dest == null || dest.trim().length() <=
                    0) {
                dest = "TcEnt";
            }
        } catch (IMANException iMANException) {
            MessageBox.post(parentFrame, iMANException);
            iMANException.printStackTrace();
        }
        return dest;
    }

    /**
     * Reads the item id and revision id of the first Item, ItemRevision or BOM line target; an
     * item has no revision id. Lookup failures are shown and leave that value null.
     */
    public String getItemOrRevId(String ItemORRevFlag) {
        String itemId = null;
        String revId = null;
        for (int i = 0;
                targets !=
                null &&
                i <
                targets.length;
                i++) {
            if (targets[i] instanceof IMANComponentItem || targets[i] instanceof IMANComponentItemRevision || targets[i] instanceof IMANComponentBOMLine) {
                selectedComp = targets[i];
                break;
            }
        }
        if (selectedComp instanceof IMANComponentItem) {
            try {
                itemId = ((IMANComponentItem) selectedComp).getProperty("item_id");
            } catch (IMANException iMANException) {
                MessageBox.post(parentFrame, iMANException);
                iMANException.printStackTrace();
            }
            revId = null;
        } else if (selectedComp instanceof IMANComponentItemRevision) {
            try {
                revId = ((IMANComponentItemRevision) selectedComp).getProperty("item_revision_id");
                itemId = ((IMANComponentItemRevision) selectedComp).getItem().getProperty("item_id");
            } catch (IMANException iMANException) {
                MessageBox.post(parentFrame, iMANException);
                iMANException.printStackTrace();
            }
        } else if (selectedComp instanceof IMANComponentBOMLine) {
            try {
                itemId = ((IMANComponentBOMLine) selectedComp).getItem().getProperty("item_id");
                revId = ((IMANComponentBOMLine) selectedComp).getItemRevision().getProperty("item_revision_id");
            } catch (IMANException iMANException) {
                MessageBox.post(parentFrame, iMANException);
                iMANException.printStackTrace();
            }
        }

        if (ItemORRevFlag == "ItemId") {
            return itemId;
        } else {
            return revId;
        }
    }

    /**
     * Builds the same comma list as the operation_data part of getPLMXMLExportMessage, without the
     * surrounding tags: the transfer mode, the five yes or no flags, then revId and revRule when
     * known.
     */
    public String getOperationData() {
        String selectedRev;
        String selectedItem = null;
        String plmXmlMessage = null;
        selectedItem = (String) comboContext.getSelectedItem();
        selectedRev = getPLMXMLExportRevRule();
        String revId = getItemOrRevId("RevId");
        plmXmlMessage = "";
        plmXmlMessage += "transfermode=";
        plmXmlMessage += selectedItem;
        if (plmxmlTransferOwnership) {
            plmXmlMessage += ",";
            plmXmlMessage += "transferOwnership=";
            plmXmlMessage += "yes";
        } else {
            plmXmlMessage += ",";
            plmXmlMessage += "transferOwnership=";
            plmXmlMessage += "no";
        }
        if (plmxmlExportCAD) {
            plmXmlMessage += ",";
            plmXmlMessage += "exportCAD=";
            plmXmlMessage += "yes";
        } else {
            plmXmlMessage += ",";
            plmXmlMessage += "exportCAD=";
            plmXmlMessage += "no";
        }
        if (plmxmlExportJT) {
            plmXmlMessage += ",";
            plmXmlMessage += "exportJT=";
            plmXmlMessage += "yes";
        } else {
            plmXmlMessage += ",";
            plmXmlMessage += "exportJT=";
            plmXmlMessage += "no";
        }
        if (plmxmlExportImprecise) {
            plmXmlMessage += ",";
            plmXmlMessage += "exportImprecise=";
            plmXmlMessage += "yes";
        } else {
            plmXmlMessage += ",";
            plmXmlMessage += "exportImprecise=";
            plmXmlMessage += "no";
        }
        if (plmxmlExportONV) {
            plmXmlMessage += ",";
            plmXmlMessage += "exportONV=";
            plmXmlMessage += "yes";
        } else {
            plmXmlMessage += ",";
            plmXmlMessage += "exportONV=";
            plmXmlMessage += "no";
        }
        if (revId != null || selectedRev != null) {
            if (revId != null) {
                plmXmlMessage += ",";
                plmXmlMessage += "revId=";
                plmXmlMessage += revId;
            }
            if (selectedRev != null) {
                plmXmlMessage += ",";
                plmXmlMessage += "revRule=";
                plmXmlMessage += selectedRev;
            }
        }
        plmXmlMessage += "";
        return plmXmlMessage;
    }

    /**
     * Resolves the review package revision for the first usable target: an item gives its latest
     * revision, a revision gives itself. For a BOM line, the packages referencing the line's
     * revision are searched and the last one found is used; when none exists, a new Review_Pckg
     * item is created and pasted into the user's new stuff folder, the line's revision is pasted
     * under its latest revision, and that revision is returned. Failures are shown and give null.
     */
    public IMANComponentItemRevision getLatestItemRev() {
        IMANComponentItemRevision itemRev = null;
        for (int i = 0;
                targets !=
                null &&
                i <
                targets.length;
                i++) {
            if ((targets[i] instanceof IMANComponentItem) || (targets[i] instanceof IMANComponentItemRevision) || (targets[i] instanceof IMANComponentBOMLine)) {
                selectedComp = targets[i];
                break;
            }
        }
        if (selectedComp instanceof IMANComponentItem) {
            try {
                itemRev = ((IMANComponentItem) selectedComp).getLatestItemRevision();
            } catch (IMANException iMANException) {
                MessageBox.post(parentFrame, iMANException);
                iMANException.printStackTrace();
            }
        } else if (selectedComp instanceof IMANComponentItemRevision) {
            try {
                itemRev = (IMANComponentItemRevision) selectedComp;
            } catch (Exception ex) {
                MessageBox.post(parentFrame, ex);
                ex.printStackTrace();
            }
        } else if (selectedComp instanceof IMANComponentBOMLine) {
            try {
                IMANComponentItemRevision tempitemRev = ((IMANComponentBOMLine) selectedComp).getItemRevision();
                AIFComponentContext[] whereRef = tempitemRev.whereReferenced();
                boolean isSet = false;
                for (int cnt = 0;
                        cnt <
                        whereRef.length;
                        cnt++) {
                    if (whereRef[cnt].getComponent().getType().equals("Review_Pckg") || whereRef[cnt].getComponent().getType().equals("Review_Pckg Revision")) {
                        if (whereRef[cnt].getComponent() instanceof IMANComponentItem) {
                            itemRev = ((IMANComponentItem) whereRef[cnt].getComponent()).getLatestItemRevision();
                        } else if (whereRef[cnt].getComponent() instanceof IMANComponentItemRevision) {
                            itemRev = (IMANComponentItemRevision) whereRef[cnt].getComponent();
                        }
                        isSet = true;
                    }
                }
                if (!isSet) {
                    IMANComponentItem itemComp = null;
                    String type = "Review_Pckg";

                    IMANComponentItemType item_Type = (IMANComponentItemType) session.getTypeComponent(type);
                    String id = item_Type.getNewID();
                    String Rev = item_Type.getNewRev(null);
                    // The new item's name and description derive from the generated id; for id
                    // 000123 and revision A they are 000123RP and 000123/A.
                    String name = id + "RP";
                    String desc = id + "/" + Rev;
                    itemComp = item_Type.create(id, Rev, type, name, desc, null, null, null);
                    IMANComponentFolder newStuffFolder = session.getUser().getNewStuffFolder();
                    IMANComponent[] source = {itemComp};
                    InterfaceAIFComponent[] target = {newStuffFolder};
                    AbstractAIFCommand pasteCmd = (AbstractAIFCommand) r.newInstanceForEx("pasteCommand", new Object[]{source,
                                target,
                                session.getCurrentDestkop()});
                    pasteCmd.executeModal();
                    // Now add the found revision as secondary object of the Review Package created
                    IMANComponentItemRevision[] secondNode = {tempitemRev};
                    InterfaceAIFComponent[] target2 = {itemComp.getLatestItemRevision()};
                    AbstractAIFCommand pasteCmd2 = (AbstractAIFCommand) r.newInstanceForEx("pasteCommand", new Object[]{secondNode,
                                target2,
                                session.getCurrentDestkop()});
                    pasteCmd2.executeModal();
                    itemRev = itemComp.getLatestItemRevision();
                }
            } catch (Exception ex) {
                MessageBox.post(parentFrame, ex);
                ex.printStackTrace();
            }
        }
        return itemRev;
    }

    /**
     * Counts datasets and revisions among the revision's children; with none, the nodataset error
     * is shown and false returned. A failure, such as a null revision, is printed and also returns
     * false.
     */
    public boolean findDatasets(IMANComponentItemRevision itemRevision) {
        boolean isdataSet = false;
        int chkDataSet = 0;
        try {
            AIFComponentContext[] contents = itemRevision.getChildren();
            for (int EMC = 0;
                    EMC <
                    itemRevision.getChildrenCount();
                    EMC++) {
                if (contents[EMC].getComponent() instanceof IMANComponentDataset) {
                    chkDataSet = chkDataSet + 1;
                } else if (contents[EMC].getComponent() instanceof IMANComponentItemRevision) {
                    chkDataSet = chkDataSet + 1;
                }
            }
            if (chkDataSet == 0) {
                String msg = r.getString("nodataset.MSG");
                MessageBox.post(parentFrame, msg, r.getString("nodataset.TITLE"), MessageBox.ERROR);
            } else {
                isdataSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isdataSet;
    }

    /**
     * Builds a mailto URL from the send-to text and the registry subject and body, each followed
     * by an ampersand, and appends the attachment wrapped in doubled quote pairs when one is
     * given. For example, send-to TO, subject S, body B and attachment P give
     * mailto:TO?Subject=S&body=B&Attachments=""P"".
     */
    public String getURLtoEmail(String attachemail) {
        String toEmail = sendToAddressText.getText();
        String ccEmail = null;
        String bccEmail = null;
        String subject = r.getString("subject");
        String emailBody = r.getString("emailBody");
        String address = "mailto:";
        String url = null;
        if (toEmail != null) {
            address += toEmail + "?";
            url = address;
        } else {
            url = address + "?";
        }
        if (ccEmail != null) {
            url += "cc=" + ccEmail + "&";
        }
        if (bccEmail != null) {
            url += "bcc=" + bccEmail + "&";
        }
        if (subject != null) {
            url += "Subject=" + subject + "&";
        }
        if (emailBody != null) {
            url += "body=" + emailBody + "&";
        }
        if (attachemail != null && attachemail.length() > 0) {
            url += "Attachments=" + "\"\"" + attachemail + "\"\"";
        }
        return url;
    }

    /**
     * Open-by-name button restricted to AppInterface objects searched by object_name; picking one
     * makes it the dialog's ai.
     */
    public class OpenAIByNameButton extends OpenByNameButton {

        private Registry registry = Registry.getRegistry(this);

        public OpenAIByNameButton(IMANSession session) {
            super(session, "AppInterface", "object_name");
            initializeButton();
            allowTearoff(true);
        }

        public void initPopupWindow() {
            super.initPopupWindow();
            setPopupTitle(registry.getString("openAiByName.TITLE"));
        }

        /**
         * Only an AppInterface selection replaces ai and marks it as existing; the controls are
         * refreshed and the popup closed in every case.
         */
        public void processSelectComponent(SelectComponentEvent se) {
            IMANComponent selectedComp =
                    (IMANComponent) se.getComponent();
            if (selectedComp != null &&
                    selectedComp instanceof IMANComponentAppInterface) {
                ai = (IMANComponentAppInterface) selectedComp;
                newAi = false;
            }
            updateOnSelectAi();
            postDown();
        }

        private void initializeButton() {
            setIcon(registry.getImageIcon("openAiByName.ICON"));
            setToolTipText(registry.getString("openAiByName.TOOLTIP"));
        }
    }

    // Export Settings panel for PLM XML exports.

    class PLMXMLExportSettingPanel extends JPanel {

        /**
         * PLMXMLExportSettingPanel lays out the dialog's five PLM XML check boxes and adds
         * listeners that keep them consistent, and the preference manager loads preferences when
         * the panel is built. Transfer forces CAD and JT on and locks them, CAD forces JT on, and
         * O&V excludes CAD, JT and transfer.
         */
        protected PreferenceSettingsManager settings;

        public PLMXMLExportSettingPanel(IMANSession imanSession) {
            setLayout(new PropertyLayout());
            settings = new PreferenceSettingsManager(imanSession);
            Registry r = Registry.getRegistry(this);
            try {
                JPanel cbPanel = new JPanel(new PropertyLayout(10, 10));
                JLabel ownership = new JLabel(r.getString("transferOwnership"));
                JLabel cad = new JLabel(r.getString("transferCAD"));
                JLabel jt = new JLabel(r.getString("transferJT"));
                JLabel on_v = new JLabel(r.getString("transferO&V"));
                JLabel imp = new JLabel(r.getString("transferImprecise"));
                // O&V starts disabled each time a panel is built.
                onvCheckBox.setEnabled(false);
                // Checking transfer selects and locks CAD and JT and clears and locks O&V.
                // Unchecking it unlocks CAD and JT and clears whichever of them had been locked.
                transferCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (transferCheckBox.isSelected()) {
                            onvCheckBox.setSelected(false);
                            onvCheckBox.setEnabled(false);
                            cadCheckBox.setSelected(true);
                            cadCheckBox.setEnabled(false);
                            jtCheckBox.setSelected(true);
                            jtCheckBox.setEnabled(false);
                        } else {
                            if (!cadCheckBox.isEnabled()) {
                                cadCheckBox.setEnabled(true);
                                cadCheckBox.setSelected(false);
                            }
                            if (!jtCheckBox.isEnabled()) {
                                jtCheckBox.setEnabled(true);
                                jtCheckBox.setSelected(false);
                            }
                            if (cadCheckBox.isSelected() || jtCheckBox.isSelected()) {
                                onvCheckBox.setEnabled(false);
                            }
                        }

                    }
                });

                // Checking CAD also checks JT if needed, recording that in the static jtSelected,
                // locks JT and clears and locks O&V. Unchecking CAD clears JT only when CAD had
                // turned it on, and unlocks it.
                cadCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (cadCheckBox.isSelected()) {
                            if (!jtCheckBox.isSelected()) {
                                jtCheckBox.setSelected(true);
                                jtSelected = true;
                            }
                            jtCheckBox.setEnabled(false);
                            onvCheckBox.setSelected(false);
                            onvCheckBox.setEnabled(false);
                        } else {
                            if (jtSelected) {
                                jtCheckBox.setSelected(false);
                                jtSelected = false;
                            }
                            jtCheckBox.setEnabled(true);
                        }
                    }
                });

                jtCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (jtCheckBox.isSelected()) {
                            onvCheckBox.setSelected(false);
                            onvCheckBox.setEnabled(false);
                        }
                    }
                });

                // Checking O&V clears and locks CAD, JT and transfer; unchecking it unlocks all
                // three.
                onvCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        if (onvCheckBox.isSelected()) {
                            cadCheckBox.setSelected(false);
                            cadCheckBox.setEnabled(false);
                            jtCheckBox.setSelected(false);
                            jtCheckBox.setEnabled(false);
                            transferCheckBox.setSelected(false);
                            transferCheckBox.setEnabled(false);
                        } else {
                            cadCheckBox.setEnabled(true);
                            jtCheckBox.setEnabled(true);
                            transferCheckBox.setEnabled(true);
                        }
                    }
                });
                cbPanel.add("1.1.right.center", transferCheckBox);
                cbPanel.add("1.2.left.center", ownership);
                cbPanel.add("2.1.right.center", cadCheckBox);
                cbPanel.add("2.2.left.center", cad);
                cbPanel.add("3.1.right.center", jtCheckBox);
                cbPanel.add("3.2.left.center", jt);
                cbPanel.add("4.1.right.center", onvCheckBox);
                cbPanel.add("4.2.left.center", on_v);
                cbPanel.add("5.1.right.center", preciseCheckBox);
                cbPanel.add("5.2.left.center", imp);
                setLayout(new VerticalLayout());
                add("top", cbPanel);
            } catch (Exception e) {
                MessageBox.post(e);
            }
            readPreferences();
        }

        /** Read the preferences */
        public void readPreferences() {
            settings.readPreferences();
        }

        /**
         * Save the preferences.
         * Return the list of modified preferences.
         */
        public ArrayList savePreferences() {
            return (settings.savePreferences());
        }
    }

    /** Run the export operation in a separate thread */
    private class ExportObjectsDialogOperation
            extends Thread {

        /**
         * ExportObjectsDialogOperation runs the prepared exportOp off the event thread with a wait
         * cursor. A failure only clears okToDismiss, so the dialog stays open after OK.
         */
        public ExportObjectsDialogOperation() {
        }

        /** Perform the operation */
        public void run() {
            // Show the process is busy...
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                session.performOperation(exportOp);
            } catch (Exception ex) {
                okToDismiss = false;
            }
            // Call endOperation() even if an exception occurs.
            endOperation();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Draws each site with its text and the site icon, using the system highlight colors when
     * selected.
     */
    private class SiteCellRenderer
            extends JLabel
            implements ListCellRenderer {
        // These are default definitions.
        private Color mDefaultForeground = getForeground();
        /**
         * Unselected cells use the window color and the foreground the label had when it was
         * created.
         */
        private Color mDefaultBackground = SystemColor.window;

        public SiteCellRenderer() {
            setOpaque(true);
        }

        /** Method to render the cells in the list of sites */
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            setText(value.toString());
            setIcon(Registry.getRegistry(this).getImageIcon("site.ICON"));
            if (isSelected) {
                setBackground(SystemColor.textHighlight);
                setForeground(SystemColor.textHighlightText);
            } else {
                setBackground(mDefaultBackground);
                setForeground(mDefaultForeground);
            }
            return this;
        }

    }

    /**
     * JTTreeDialog shows the BOM lines in a JTTreeTable so the user can mark lines; OK, or closing
     * the window, copies the table's map into jtEditableNodes, and Clear all empties the map.
     */
    private class JTTreeDialog extends AbstractAIFDialog {

        private JTTreeTable jtTreeTable = null;
        public JTTreeDialog(Frame owner, IMANSession session, InterfaceAIFComponent[] sourceElements) {
            super(owner, true);
            setTitle(r.getString("selectEditTargets.TITLE"));
            JPanel panel = new JPanel(new VerticalLayout());
            JLabel icon =
                    new JLabel(r.getImageIcon("selectEditableTargetsButton.ICON"), SwingConstants.CENTER);
            JPanel infoPanel =
                    new JPanel(new VerticalLayout());
            infoPanel.add("top.nobind.left", icon);
            infoPanel.add("unbound.bind", new Separator());
            panel.add("top.bind", infoPanel);
            // Every source element must be a BOM line.
            IMANComponentBOMLine[] sourceBomLines = new IMANComponentBOMLine[sourceElements.length];
            for (int i = 0;
                    i <
                    sourceElements.length;
                    i++) {
                sourceBomLines[i] = (IMANComponentBOMLine) sourceElements[i];
            }
            jtTreeTable = new JTTreeTable(session, sourceBomLines);
            jtTreeTable.setPreferredScrollableViewportSize(new Dimension(400, 300));
            JScrollPane tableScroller =
                    new JScrollPane(jtTreeTable);
            tableScroller.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
            tableScroller.getViewport().setBackground(jtTreeTable.getBackground());
            tableScroller.setBackground(jtTreeTable.getBackground());
            panel.add("unbound.bind.center.top", tableScroller);
            JPanel buttonPanel =
                    new JPanel(new ButtonLayout());
            JButton clearAllButton = new JButton(r.getString("clearAll.LABEL"));
            clearAllButton.setToolTipText(r.getString("clearAll.TIP"));
            clearAllButton.setMnemonic(r.getString("clearAll.MNEMONIC").charAt(0));
            clearAllButton.setEnabled(true);
            clearAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    jtTreeTable.clearEditMap();
                    repaint();
                }
            });
            final JButton closeButton = new JButton(r.getString("ok.LABEL"));
            closeButton.setToolTipText(r.getString("ok.TIP"));
            closeButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            closeButton.setEnabled(true);
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    saveEditableTargets();
                    closeButton.transferFocus();
                    disposeDialog();
                }
            });
            buttonPanel.add(closeButton);
            buttonPanel.add(clearAllButton);
            panel.add("bottom.bind.center.center", buttonPanel);
            panel.add("bottom.bind", new Separator());
            getContentPane().add("Center", panel);
            // The title bar close is routed through the OK button, so closing the window also
            // saves the marks.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                //
                // Close dialog when the close button in the window
                // manager's title bar is clicked.
                //
                public void windowClosing(WindowEvent windowEvent) {
                    closeButton.doClick();
                }
            });
            pack();
            validate();
            repaint();

            centerToScreen();
        }

        public void saveEditableTargets() {
            HashMap dataMap = jtTreeTable.getEditMap();
            setJTEditableNodes(dataMap);
        }
    }

    /**
     * Asks whether to go on with the email; the buttons set continueMail. The message is shown on
     * one line, or split into two at 125 characters when longer.
     */
    private class ContinueDialog extends AbstractAIFDialog {

        ContinueDialog(Frame owner, String attachFile) {
            super(owner, true);
            setTitle(r.getString("emailErrors.TITLE"));
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            JButton continueButton = new JButton(r.getString("continue"));
            continueButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    continueMail = true;
                    ContinueDialog.this.dispose();
                }
            });
            JButton cancelButton = new JButton(r.getString("cancel"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    continueMail = false;
                    ContinueDialog.this.dispose();
                }
            });
            buttonPanel.add(continueButton);
            buttonPanel.add(cancelButton);
            JPanel panel = new JPanel(new VerticalLayout());

            // Example: a 200-character message shows 125 characters on the first line and 75 on
            // the second.
            if (attachFile.length() > 125) {
                String file1 = attachFile.substring(0, 125);
                String file2 = attachFile.substring(125, attachFile.length());
                panel.add("top.bind", new JLabel(file1));
                panel.add("top.bind", new JLabel(file2));
            } else {
                panel.add("top.bind", new JLabel(attachFile));
            }
            panel.add("top.bind", new Separator());
            panel.add("top.bind", buttonPanel);
            getContentPane().add("Center", panel);
            pack();
            centerToScreen();
        }
    }

    /**
     * FileOptionsDialog moves dataset types between the include list, datasetList, and the exclude
     * list, finalList. The lists are edited live, so Cancel restores the copies taken when the
     * dialog opened, while OK rebuilds datasetListTypes from the include list.
     */
    private class FileOptionsDialog extends AbstractAIFDialog {

        FileOptionsDialog(Frame owner, IMANSession session) {
            super(owner, true);
            setTitle(r.getString("fileOptionsTitle"));
            final Object[] refreshIncludeTypes = includeListModel.toArray();
            final Object[] refreshExcludeTypes = excludeListModel.toArray();
            JButton OkButton = new JButton(r.getString("ok"));
            OkButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            OkButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // For include list A and B the result is ",A,B,".
                    datasetListTypes = ",";
                    for (int i = 0;
                            i <
                            datasetList.getModel().getSize();
                            i++) {
                        datasetListTypes = datasetListTypes + datasetList.getModel().getElementAt(i).toString() + ",";
                    }
                    disposeDialog();
                }
            });
            JButton cancel = new JButton(r.getString("cancel"));
            cancel.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    includeListModel.clear();
                    excludeListModel.clear();
                    for (int i = 0;
                            i <
                            refreshIncludeTypes.length;
                            i++) {
                        includeListModel.addElement(refreshIncludeTypes[i]);
                    }
                    for (int i = 0;
                            i <
                            refreshExcludeTypes.length;
                            i++) {
                        excludeListModel.addElement(refreshExcludeTypes[i]);
                    }
                    disposeDialog();
                }
            });
            JPanel buttonPanel = new JPanel(new ButtonLayout());

            buttonPanel.add(OkButton);
            buttonPanel.add(cancel);
            JPanel panel = new JPanel(new VerticalLayout());
            JPanel panel1 = new JPanel(new VerticalLayout());
            JPanel panel2 = new JPanel(new VerticalLayout());
            datasetTypesPanel = new JPanel(new HorizontalLayout());
            datasetList = new JList(includeListModel);
            datasetList.setVisibleRowCount(8);
            datasetList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent lse) {
                    validateButtons();
                }
            });
            finalList = new JList(excludeListModel);
            finalList.setVisibleRowCount(8);
            finalList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent lse) {
                    validateButtons();
                }
            });
            panel1.add("top ", new JLabel(r.getString("includeFiles.TITLE")));
            JScrollPane scroll1 = new JScrollPane();
            scroll1.getViewport().setView(datasetList);
            panel1.add("top", scroll1);
            addButton = new JButton(r.getString("add.TITLE"));
            removeButton = new JButton(r.getString("remove.TITLE"));
            excludeAllButton = new JButton(r.getString("addAll.TITLE"));
            includeAllButton = new JButton(r.getString("removeAll.TITLE"));
            // The single-move buttons start disabled until a row is selected.
            removeButton.setEnabled(false);
            addButton.setEnabled(false);
            JPanel buttonsPanel = new JPanel(new VerticalLayout());
            buttonsPanel.add("bottom", includeAllButton);
            buttonsPanel.add("bottom", excludeAllButton);
            buttonsPanel.add("bottom", removeButton);
            buttonsPanel.add("bottom", addButton);
            datasetTypesPanel.add("left.bind", panel1);
            datasetTypesPanel.add("left.bind", buttonsPanel);
            JScrollPane scroll2 = new JScrollPane();
            scroll2.getViewport().setView(finalList);
            panel2.add("top", new JLabel(r.getString("excludeFiles.TITLE")));
            panel2.add("top", scroll2);
            panel2.setPreferredSize(new Dimension(170, 158));
            panel1.setPreferredSize(new Dimension(170, 158));
            datasetTypesPanel.add("left.bind", panel2);
            // Moving one type adds it to the other list, removes it from this one and resorts
            // both.
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    excludeListModel.addElement((String) datasetList.getSelectedValue());
                    includeListModel.removeElement((String) datasetList.getSelectedValue());
                    sortDefaultListModel(excludeListModel);
                    sortDefaultListModel(includeListModel);
                }
            });
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    includeListModel.addElement((String) finalList.getSelectedValue());
                    excludeListModel.removeElement((String) finalList.getSelectedValue());
                    sortDefaultListModel(excludeListModel);
                    sortDefaultListModel(includeListModel);
                }
            });
            // Moving all types empties this list and resorts the other.
            excludeAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    for (int i = 0;
                            i <
                            includeListModel.size();
                            i++) {
                        excludeListModel.addElement(includeListModel.getElementAt(i));
                    }
                    includeListModel.removeAllElements();
                    sortDefaultListModel(excludeListModel);
                }
            });
            includeAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    for (int i = 0;
                            i <
                            excludeListModel.size();
                            i++) {
                        includeListModel.addElement(excludeListModel.getElementAt(i));
                    }
                    excludeListModel.removeAllElements();
                    sortDefaultListModel(includeListModel);
                }
            });
            panel.add("top.bind", datasetTypesPanel);
            panel.add("top.bind", new Separator());
            panel.add("bottom.bind", buttonPanel);
            getContentPane().add("Center", panel);
            pack();
            centerToScreen();
        }

        /**
         * Enables the move-all buttons by list size and the single-move buttons by selection; it
         * runs only on selection changes.
         */
        private void validateButtons() {
            DefaultListModel includeModel =
                    (DefaultListModel) datasetList.getModel();
            DefaultListModel excludeModel =
                    (DefaultListModel) finalList.getModel();
            boolean enableFlag = false;
            if (includeModel.getSize() > 0) {
                enableFlag = true;
            }
            excludeAllButton.setEnabled(enableFlag);
            enableFlag = false;
            if (excludeModel.getSize() > 0) {
                enableFlag = true;
            }
            includeAllButton.setEnabled(enableFlag);
            addButton.setEnabled(datasetList.getSelectedIndex() >=
                    0);
            removeButton.setEnabled(finalList.getSelectedIndex() >=
                    0);

        }

        /**
         * Copies the model into a vector, sorts it with ArraySorter and refills the model in that
         * order.
         */
        public void sortDefaultListModel(DefaultListModel model) {
            Vector v = new Vector();
            for (int i = 0;
                    i <
                    model.getSize();
                    i++) {
                v.addElement(model.getElementAt(i));
            }
            ArraySorter.sort(v);
            model.removeAllElements();
            for (int i = 0;
                    i <
                    v.size();
                    i++) {
                model.addElement(v.elementAt(i));
            }
        }
    }

    /**
     * ExportSettings shows PLMXMLExportSettingPanel when the PLM XML button is selected and the
     * shared IEOptionsPanel otherwise. OK copies the chosen values into the dialog; Cancel rereads
     * the options panel's preferences.
     */
    private class ExportSettings extends AbstractAIFDialog {

        private PLMXMLExportSettingPanel plmSettingPanel = null;

        public ExportSettings(Frame owner, IMANSession session) {
            super(owner, true);
            setTitle(r.getString("preference.TITLE"));
            int exportFormat = getExportingFormat();
            if (plmxmlButton.isSelected()) {
                plmSettingPanel = new PLMXMLExportSettingPanel(session);
            } else {
                // A new options panel is built on first use or when the format changed; the format
                // is kept in the static previousSelectedFormat.
                if (prefPanel == null ||
                        previousSelectedFormat != exportFormat) {
                    previousSelectedFormat = exportFormat;
                    prefPanel =
                            new IEOptionsPanel(session, previousSelectedFormat);
                }
            }
            JButton OkButton = new JButton(r.getString("ok"));
            OkButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            OkButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // For PLM XML, OK copies the five boxes into the flags used in the operation
                    // data.
                    if (plmxmlButton.isSelected()) {
                        plmxmlTransferOwnership = transferCheckBox.isSelected();
                        plmxmlExportCAD = cadCheckBox.isSelected();
                        plmxmlExportJT = jtCheckBox.isSelected();
                        plmxmlExportONV = onvCheckBox.isSelected();
                        plmxmlExportImprecise = preciseCheckBox.isSelected();
                    } else {
                        // For other formats, OK records the session choice, saves the panel's
                        // preferences and reapplies background mode to the directory field.
                        useSessionPrefs = prefPanel.useSessionPrefValues();
                        prefPanel.savePreferences();
                        processBackgroundSetting(prefPanel.isBackgroundSet());
                    }
                    disposeDialog();
                }
            });
            JButton cancel = new JButton(r.getString("cancel"));
            cancel.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (!plmxmlButton.isSelected()) {
                        prefPanel.readPreferences();
                    }
                    disposeDialog();
                }
            });
            JPanel buttonPanel = new JPanel(new ButtonLayout());

            buttonPanel.add(OkButton);
            buttonPanel.add(cancel);
            JPanel panel = new JPanel(new VerticalLayout());
            panel.add("top.bind", new Separator());
            if (plmxmlButton.isSelected()) {
                panel.add("top.bind.left", plmSettingPanel);
            } else {
                panel.add("top.bind.left", prefPanel);
                // The panel's change options are turned on only when changeObjectsSelected finds
                // an EngChange target.
                if (changeObjectsSelected()) {
                    prefPanel.setEngChangeOptions(true);
                } else {
                    prefPanel.setEngChangeOptions(false);
                }
            }
            panel.add("top.bind", new Separator());
            panel.add("bottom.bind", buttonPanel);
            getContentPane().add("Center", panel);
            pack();
            centerToScreen();
        }
    }
}
