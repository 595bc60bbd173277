package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.ecmanagement.sorttable.JSortTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * This class is used to display the report of a clearance analysis check. It
 * displays the DC targets, the DC backgrounds and the remaining appearances,
 * each against the corresponding clearance db appearances and the issues found
 * for them.
 */
public class DesignContextShowReportsDialog extends AbstractAIFDialog
        implements
            InterfaceDesignContext

{
    // max strLength of each of the issue column attribute to be 240 characters
    private static final int MAX_FORM_STR_LENGTH = 240;

    /**
     * Registry of the design context package. It supplies labels, messages, the header icon and
     * the debug level, and createDialog loads it again before use.
     */
    private Registry reg;

    /**
     * Reads the preference string arrays that define the bomline columns, their widths and the
     * issue columns. It is created in the constructor before createDialog, which depends on it.
     */
    private RDVUtilities rdvUtil;

    /*
     * Action Buttons and its Labels should be declared here
     */
    private JButton okButt;

    /**
     * Shares IC_DisposeActionListener with okButt and is the first button placed in the button
     * panel.
     */
    private JButton cancelButt;

    // this button adds the selected remaining bomlines to the background
    // appearances of the current filter panel
    private JButton commuteToDCButt;

    /**
     * Runs the listener from startWorkflowPressed, which turns the bomlines selected in any of the
     * six bomline tables into item revisions for a CreateECDialog.
     */
    private JButton startWorkFlow;

    private JLabel firstTargetAppearanceTableLabel;

    private JLabel secondTargetAppearanceTableLabel;

    private JLabel targetAppearanceAssociatedIssuesLabel;

    // tabbed pane which shows all the three tabs - Target Appearances,
    // Background Appearances, Remaining Appearances
    private JTabbedPane appearancesTab;

    /**
     * Target tab, left side: the partner of each pair whose other line is a DC target. Its row i
     * belongs to row i of designContextTargetAppearanceTable and of
     * targetAppearanceAssociatedIssuesTable1.
     */
    private IMANTable clearanceDBTargetAppearancesTable1;

    /**
     * Target tab, right side: the line of each pair that isComponentDCTarget accepted. When both
     * lines are targets, the comparable line goes here.
     */
    private IMANTable designContextTargetAppearanceTable;

    // this table displays the issues found for the DC targets tables
    private JSortTable targetAppearanceAssociatedIssuesTable1;

    /**
     * Background tab, left side: the partner of each pair placed in that tab, row-aligned with
     * designContextBackgroundAppearanceTable and targetAppearanceAssociatedIssuesTable2.
     */
    private IMANTable clearanceDBTargetAppearancesTable2;

    /**
     * Background tab, right side: the line of each pair that isComponentDCBackground accepted,
     * preferring the comparable line when both qualify.
     */
    private IMANTable designContextBackgroundAppearanceTable;

    // this table displays the issues found for the DC backgrounds tables
    private JSortTable targetAppearanceAssociatedIssuesTable2;

    /**
     * Remaining tab, left side: always the selected line of the pair, whatever its role. The
     * comparable line goes into remainingAppearancesTable at the same row.
     */
    private IMANTable clearanceDBTargetAppearancesTable3;

    // this table displays the remaining appearances
    private IMANTable remainingAppearancesTable;

    // this table displays the issues found for the remaining tables
    private JSortTable targetAppearanceAssociatedIssuesTable3;

    /**
     * Application that supplies the desktop, the session, the filter configuration panel, the menu
     * bar, the current structure context object and the installation assemblies for the commute
     * button.
     */
    private DesignContextApplication currentApp;

    /**
     * Session cast from currentApp. It sets status text and provides the RDV service.
     */
    private IMANSession session;

    /**
     * Fetched from the session only when needed in createDialog. It converts UIDs to bomlines,
     * reads the ad-hoc process status or returns the live analysis results.
     */
    private IMANRDVService rdvService;

    /**
     * Set to 1 while a listener of any of the three clearance db scroll bars is pushing its value
     * to the partner bars, and back to 0 after. The partner listeners test it so that the setValue
     * calls they receive do not echo back. One flag is shared by all three tabs.
     */
    private int EventForClearanceDBTargetAppearanceScrollBar;

    /**
     * Set to 1 only while the design context target bar listener runs. It is tested only by the
     * first clearance db bar listener.
     */
    private int EventForDesignContextTargetAppearanceScrollBar;

    /**
     * Set to 1 only while the design context background bar listener runs. It is tested only by
     * the second clearance db bar listener.
     */
    private int EventForDesignContextBackgroundAppearanceScrollBar;

    /**
     * Set to 1 while any issue bar listener or the remaining appearances bar listener runs. It is
     * tested only by the third clearance db bar listener, so in the remaining tab it is the guard
     * against echoes.
     */
    private int EventForIssueScrollBar;

    /**
     * The nine scroll panes and their vertical bars stay null until createDialog has filled the
     * tables. The bars are then taken from the panes and wired together for synchronized
     * scrolling.
     */
    private JScrollPane clearanceDBTargetAppearancesTableScrollPane1;

    private JScrollPane clearanceDBTargetAppearancesTableScrollPane2;

    private JScrollPane clearanceDBTargetAppearancesTableScrollPane3;

    private JScrollPane designContextTargetAppearanceTableScrollPane;

    private JScrollPane designContextBackgroundAppearanceTableScrollPane;

    private JScrollPane targetAppearanceAssociatedIssuesScrollPane1;

    private JScrollPane targetAppearanceAssociatedIssuesScrollPane2;

    private JScrollPane targetAppearanceAssociatedIssuesScrollPane3;

    private JScrollPane remainingAppearancesTableScrollPane;

    // Vertical Scroll Bars for the different Tables

    private JScrollBar clearanceDBTargetAppearancesVerticalScrollBar1;

    private JScrollBar clearanceDBTargetAppearancesVerticalScrollBar2;

    private JScrollBar clearanceDBTargetAppearancesVerticalScrollBar3;

    private JScrollBar designContextTargetAppearanceVerticalScrollBar;

    private JScrollBar designContextBackgroundAppearanceVerticalScrollBar;

    private JScrollBar targetAppearanceAssociatedIssuesVerticalScrollBar1;

    private JScrollBar targetAppearanceAssociatedIssuesVerticalScrollBar2;

    private JScrollBar targetAppearanceAssociatedIssuesVerticalScrollBar3;

    private JScrollBar remainingAppearancesVerticalScrollBar;

    /**
     * Source of the selected menu index, which decides between the stored form results (index 1)
     * and a live service query in which the index is passed as the mode.
     */
    private DesignContextApplicationMenuBar applicationMenuBar;

    /**
     * Filter tab that is current when the dialog is built. It gives the target and background
     * appearances, the clearance db targets and the BOM window, and it receives lines from the
     * commute button.
     */
    private FilterConfigurationPanel currentFilterPanel;

    private FilterTabbedPanel filterTabbedPanel;

    /**
     * Last CreateECDialog opened by the start workflow button. Each press replaces it with a new
     * dialog.
     */
    private CreateECDialog ecDialog;

    /**
     * It is only read in run, so the false values set by listeners after the dialog is already
     * showing do not close it.
     */
    private boolean displayDialog = true;// this is set to false once the

    // dialog must not be shown

    private MessageBox mb;

    /**
     * Creates the dialog modal through the superclass and switches it to non-modal after the UI is
     * built. Nothing is shown until run is called.
     */
    public DesignContextShowReportsDialog(DesignContextApplication app)
    {
        super(app.getDesktop(), true);
        // Must exist before createDialog, which reads every column preference through it.
        this.rdvUtil = new RDVUtilities(app, (IMANSession) app.getSession());
        // Clears all scroll flags so no synchronization is blocked at the start. The panes and
        // bars below are rebuilt in createDialog.
        EventForClearanceDBTargetAppearanceScrollBar = 0;
        EventForDesignContextTargetAppearanceScrollBar = 0;
        EventForDesignContextBackgroundAppearanceScrollBar = 0;
        EventForIssueScrollBar = 0;
        clearanceDBTargetAppearancesTableScrollPane1 = null;
        clearanceDBTargetAppearancesTableScrollPane2 = null;
        clearanceDBTargetAppearancesTableScrollPane3 = null;
        designContextTargetAppearanceTableScrollPane = null;
        designContextBackgroundAppearanceTableScrollPane = null;
        targetAppearanceAssociatedIssuesScrollPane1 = null;
        targetAppearanceAssociatedIssuesScrollPane2 = null;
        targetAppearanceAssociatedIssuesScrollPane3 = null;
        remainingAppearancesTableScrollPane = null;
        clearanceDBTargetAppearancesVerticalScrollBar1 = null;
        clearanceDBTargetAppearancesVerticalScrollBar2 = null;
        clearanceDBTargetAppearancesVerticalScrollBar3 = null;
        designContextTargetAppearanceVerticalScrollBar = null;
        designContextBackgroundAppearanceVerticalScrollBar = null;
        targetAppearanceAssociatedIssuesVerticalScrollBar1 = null;
        targetAppearanceAssociatedIssuesVerticalScrollBar2 = null;
        targetAppearanceAssociatedIssuesVerticalScrollBar3 = null;
        remainingAppearancesVerticalScrollBar = null;
        currentApp = app;
        // Loaded here for the debug level and status text, before createDialog loads it again.
        reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // A negative level works like its positive value. Level 1 turns on the error, base and
        // warn categories, 2 adds info, 3 adds debug, and any other value leaves the Debug
        // settings unchanged.
        switch (reg.getInt("designContextDebug", 0))
        {
            case -1:
            case 1:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                break;
            case -2:
            case 2:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
                break;
            case -3:
            case 3:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                break;
            default:
                break;
        }
        session = (IMANSession) currentApp.getSession();
        // Wait cursor and loading status cover the whole build. Because createDialog only returns
        // early and posts its errors, the cursor and ready status below are always restored.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        session.setStatus(reg.getString("LoadingReportsDialog"));
        // May clear displayDialog on missing preferences, a missing structure context object,
        // missing forms, an unfinished ad-hoc process, no issues or any caught exception.
        createDialog(); // create GUI
        requestFocus();
        // Made non-modal after the build, so run does not block the caller on this dialog.
        setModal(false);
        setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
    } 

    /**
     * This method displays the dialog unless displayDialog has been set to
     * false. A still showing direct model message box is disposed first.
     */
    public void run()
    {
        // False after any failure while building, in which case nothing is shown and only the
        // posted error messages appear.
        if (displayDialog)
        {
            // mb holds the NO DirectModel box that createDialog may have posted. Closing it first
            // keeps it from staying open over the report.
            if (mb != null)
            {
                if (mb.isShowing())
                {
                    mb.dispose();
                } 
            } 
            super.run();
        } 
    } 

    /**
     * This method creates the entire dialog. It gets the clearance analysis
     * results, either from the RDVClearanceAnalysis forms of the current
     * structure context or from the RDV service, and places the comparable and
     * selected bomlines with their issues in the three tabs:
     * 
     * <pre>
     *    Target Appearances Tab
     *    Background Appearances Tab
     *    Remaining Appearances Tab
     * </pre>
     */
    private void createDialog()
    {
        // Both UID arrays come either from a complete form's comma lists or from the ad-hoc
        // process status, and they are written back to the forms later.
        String[] comparableSelectedUids = null; // comparable appearance path
        // node uids
        String[] selectedSelectedUids = null; // selected appearance path node
        // uids
        String[] multipleIssueProperties = null; // the issue attributes
        // Every RDV form found, sorted by name through sortformsArray. forms[0] gets the first
        // issue pieces and donates its SESSIONID to new forms.
        IMANComponentForm[] forms = null;
        // Set to forms in the branches that read the issue pieces back.
        IMANComponentForm[] forms1 = null;
        // One vector of issue pieces per form. Entry i of every vector is a piece of issue i, and
        // the join step concatenates them across vectors.
        Vector[] clearance_Form_Type_Issue_Props = null;
        // Number of extra forms to create, derived from the longest issue. It stays 0 on the
        // service path.
        int numberOfFormsneeded = 0;
        // Once cleared, it also decides later that the issue pieces are read back from the forms
        // instead of split anew.
        boolean conversionPending = true; // true until the uids of a complete form have
        // been converted to bomlines
        reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Title from the registry key ClearanceDBReport. The rest of the method fills the content
        // pane: header north, tabs center, buttons south.
        setTitle(reg.getString("ClearanceDBReport"));
        // get the filterTabbedPanel created on top of the main Application
        filterTabbedPanel = currentApp.filterConfigurationPanel.filterTabbedPanel;
        // Every later appearance lookup goes through this panel, so the report reflects the filter
        // tab that was current when the dialog was built.
        currentFilterPanel = (FilterConfigurationPanel) filterTabbedPanel.getCurrentFilterConfPanel();
        BorderLayout bdLY = new BorderLayout();
        getContentPane().setLayout(bdLY);
        JLabel header = new JLabel(reg.getImageIcon("designcontextapplication.ICON"));
        getContentPane().add(BorderLayout.NORTH, header);
        JPanel labelPanel = new JPanel(new HorizontalLayout());
        // Each of these three panels becomes one tab and holds a single nested split pane.
        JPanel targetAppearancePanel = new JPanel(new HorizontalLayout());
        JPanel backgroundAppearancePanel = new JPanel(new HorizontalLayout());
        JPanel remainingAppearancePanel = new JPanel(new HorizontalLayout());
        // text declarations
        firstTargetAppearanceTableLabel = new JLabel();
        secondTargetAppearanceTableLabel = new JLabel();
        targetAppearanceAssociatedIssuesLabel = new JLabel();
        String txt = new String();
        // set the label
        Color rd = Color.red;
        Color cy = Color.cyan;
        firstTargetAppearanceTableLabel.setBackground(cy);
        firstTargetAppearanceTableLabel.setForeground(rd);
        firstTargetAppearanceTableLabel.setText("targetAppearances");
        secondTargetAppearanceTableLabel.setBackground(cy);
        secondTargetAppearanceTableLabel.setForeground(rd);
        secondTargetAppearanceTableLabel.setText("targetBackgroundAppearances");
        targetAppearanceAssociatedIssuesLabel.setText("targetAppearanceAssociatedIssues");
        targetAppearanceAssociatedIssuesLabel.setBackground(cy);
        targetAppearanceAssociatedIssuesLabel.setForeground(rd);
        labelPanel.add("left", firstTargetAppearanceTableLabel);
        labelPanel.add("center", secondTargetAppearanceTableLabel);
        labelPanel.add("right", targetAppearanceAssociatedIssuesLabel);
        // get the values for all the preferences for the bomline tables
        String[] columnAttributes = rdvUtil.getPreferenceStringArray("PortalPSEColumnsShownPref");
        // The Portal preference wins. The PSE preference is used only when the Portal one is null
        // or empty, and the same fallback is used for the widths below.
        if (null == columnAttributes || 0 >= columnAttributes.length)
        {
            columnAttributes = rdvUtil.getPreferenceStringArray("PSEColumnsShownPref");
        } 
        String[] columnWidths1 = rdvUtil.getPreferenceStringArray("PortalPSEShownColumnWidthsPref");
        if (null == columnWidths1 || 0 >= columnWidths1.length)
        {
            columnWidths1 = rdvUtil.getPreferenceStringArray("PSEShownColumnWidthsPref");
        } 
        // Widths are matched to columns by position. The first loop copies up to the shorter
        // length and the second fills the rest with "10". With 5 columns and 3 widths, slots 0 to
        // 2 are copied and slots 3 and 4 become "10". Extra widths beyond the column count are
        // ignored.
        String[] _columnWidths = new String[columnAttributes.length];
        for (int i = 0; i < columnAttributes.length
                && i < columnWidths1.length; i++)
        {
            _columnWidths[i] = columnWidths1[i];
        } 
        // missing widths default to 10
        for (int i = columnWidths1.length; i < columnAttributes.length; i++)
        {
            _columnWidths[i] = "10";
        } 
        // Column names without a dot get the BOMLine prefix, so a plain name becomes
        // "BOMLine.name" while a name that already has a type prefix is kept.
        int size = columnAttributes.length;
        for (int i = 0; i < size; i++)
        {
            int indx = columnAttributes[i].indexOf(".");
            if (indx < 0)
            {
                columnAttributes[i] = "BOMLine." + columnAttributes[i];
            } 
        } 
        // construct the bomline tables
        designContextTargetAppearanceTable = new IMANTable(session,
                columnAttributes);
        // All six bomline tables get the same columns and widths, so the paired tables of a tab
        // show their rows side by side in the same layout.
        designContextTargetAppearanceTable.setColumnWidths(_columnWidths);
        designContextBackgroundAppearanceTable = new IMANTable(session,
                columnAttributes);
        designContextBackgroundAppearanceTable.setColumnWidths(_columnWidths);
        remainingAppearancesTable = new IMANTable(session, columnAttributes);
        remainingAppearancesTable.setColumnWidths(_columnWidths);
        // corresponding clearance db tables
        clearanceDBTargetAppearancesTable1 = new IMANTable(session,
                columnAttributes);
        clearanceDBTargetAppearancesTable1.setColumnWidths(_columnWidths);
        clearanceDBTargetAppearancesTable2 = new IMANTable(session,
                columnAttributes);
        clearanceDBTargetAppearancesTable2.setColumnWidths(_columnWidths);
        clearanceDBTargetAppearancesTable3 = new IMANTable(session,
                columnAttributes);
        clearanceDBTargetAppearancesTable3.setColumnWidths(_columnWidths);
        // now construct the three issue tables
        String[] clearanceDBColumnAttributes = rdvUtil.getPreferenceStringArray("ClearanceDBShownColumns");
        // The issue columns are required. Their names are also the markers searched for in the
        // flat issue list further down, and without them the dialog is not shown.
        if ((clearanceDBColumnAttributes != null)
                && clearanceDBColumnAttributes.length > 0)
        {
            targetAppearanceAssociatedIssuesTable1 = new JSortTable(clearanceDBColumnAttributes,
                    0);
            targetAppearanceAssociatedIssuesTable2 = new JSortTable(clearanceDBColumnAttributes,
                    0);
            targetAppearanceAssociatedIssuesTable3 = new JSortTable(clearanceDBColumnAttributes,
                    0);
            // Same row height and no auto resize on all three issue tables. Wide columns are then
            // reached through the horizontal scroll bars that are forced on further down.
            targetAppearanceAssociatedIssuesTable1.setRowHeight(17);
            targetAppearanceAssociatedIssuesTable2.setRowHeight(17);
            targetAppearanceAssociatedIssuesTable3.setRowHeight(17);
            targetAppearanceAssociatedIssuesTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            targetAppearanceAssociatedIssuesTable2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            targetAppearanceAssociatedIssuesTable3.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } 
        else
        {
            // Hides the dialog and stops building. The constructor still restores the cursor and
            // status afterwards.
            displayDialog = false;
            MessageBox.post(reg.getString("ClearanceDBShownColumnsPreference",
                    " Preference ClearanceDBShownColumns not defined "),
                    " Undefined Preference ", MessageBox.ERROR);
            return;
        } 
        // check whether the clearance db targets have a direct model
        IMANComponentBOMLine[] bL = currentFilterPanel.getAllTargetAndBackgroundAppearances();
        // The clearance db targets serve twice: they are checked for a DirectModel rendering here,
        // and they are the initial selectedLines passed to the service.
        IMANComponentBOMLine[] directModelBoolineArray = currentFilterPanel.identifyClearanceDBTargets();
        try
        {
            boolean flagDM = false;
            // Names of the failing item revisions are appended, each followed by a comma. Two
            // failures named A and B give the default text followed by "A,B,".
            String warningText = reg.getString("noDirectModelDataset",
                    " The following Bomlines have no valid DirectModel Dataset");
            if (directModelBoolineArray != null)
            {
                for (int q = 0; q < directModelBoolineArray.length; q++)
                {
                    if (directModelBoolineArray[q] != null)
                    {
                        // True only when the line's item revision has a DirectModel rendering that
                        // is also a secondary object and holds a JTPART named reference.
                        boolean isDMExists = validDirectModelExists(directModelBoolineArray[q]);
                        if (!isDMExists)
                        {
                            flagDM = true;
                            warningText = warningText.concat(directModelBoolineArray[q].getItemRevision().getProperty("object_name")).concat(",");
                        } 
                    } 
                } 
                if (flagDM)
                {
                    // Kept in mb so that run can close the box before showing the report.
                    mb = MessageBox.post(warningText, "NO DirectModel", MessageBox.INFORMATION);
                } 
            } 
        } 
        catch (IMANException exception)
        {
            // A failure here is only reported. Unlike most other failures, it does not hide the
            // dialog.
            MessageBox.post(exception);
        } 
        applicationMenuBar = (DesignContextApplicationMenuBar) currentApp.getApplicationMenuBar();
        // get the index of the selected menu
        int selectedIndex = applicationMenuBar.getSelectedMenu();
        // Filled by one of the two result paths. While null, no rows are paired and no issue
        // values are collected.
        IMANComponentBOMLine[] comparableLines = null;
        // holds the clearance db targets until the analysis supplies the
        // selected lines
        IMANComponentBOMLine[] selectedLines = directModelBoolineArray;
        // Only getClearanceAnalysisStatus fills this vector, so it stays empty unless an
        // incomplete form sent the code to the ad-hoc process. In that case nnmaxval stays 0 and
        // no extra forms are needed.
        Vector issues = new Vector();
        // BOM window of the filter panel. The UIDs are converted to bomlines inside it, and the
        // service query runs against it.
        IMANComponentBOMWindow bomWindow = currentFilterPanel.getBOMWindow();
        // Menu index 1 reads the analysis stored on forms of the structure context object. Every
        // other index asks the RDV service, passing the index as the mode.
        if (selectedIndex == 1)
        {
            // find the StructureContextObject
            try
            {
                // Without a current structure context object there is nowhere to read forms from,
                // so the dialog is hidden.
                IMANComponentStructureContext mainSCObject = currentApp.appPanel.getCurrentSCObject();
                if (mainSCObject == null)
                {
                    displayDialog = false;
                    MessageBox.post(reg.getString("missingSCO",
                            " SCO is not found "), "NO SCO", MessageBox.INFORMATION);
                    return;
                } 
                // Name of the structure context object, used as the base of new form names: a
                // context named ctx gives ctx_1, ctx_2 and so on.
                String strMDL = mainSCObject.getStringProperty("object_name");
                IMANComponent[] mainSCOComponents = mainSCObject.getRelatedComponents("IMAN_reference");
                // Collects every RDV form, complete or not. An empty vector after the loop means
                // there is no analysis to show.
                Vector clearanceFormNode = new Vector();
                for (int cntNode = 0; mainSCOComponents != null
                        && cntNode < mainSCOComponents.length; cntNode++)
                {
                    if (mainSCOComponents[cntNode] != null
                            && mainSCOComponents[cntNode] instanceof IMANComponentForm)
                    {
                        try
                        {
                            String formType = mainSCOComponents[cntNode].getProperty("object_type");
                            // The type is compared without regard to case. Other forms referenced
                            // from the structure context object are ignored.
                            if (formType.equalsIgnoreCase("RDVClearanceAnalysisFormType"))
                            {
                                // Refreshes the form before reading, so the values come from the
                                // server and not from an older cached copy.
                                mainSCOComponents[cntNode].refresh();
                                String[] formProperties = {"SESSIONID",
                                        "ComparableApprPathNodeUID",
                                        "SelectedApprPathNodeUID",
                                        "IssueAttributes"};
                                // The values come back in the order of formProperties: session id,
                                // comparable UIDs, selected UIDs, issues.
                                String[] formPropertiesValues = mainSCOComponents[cntNode].getProperties(formProperties);
                                clearanceFormNode.addElement(mainSCOComponents[cntNode]);
                                String sesnID = formPropertiesValues[0];
                                String compUID = formPropertiesValues[1];
                                String selUID = formPropertiesValues[2];
                                String strIS = formPropertiesValues[3];
                                // A form is complete only when the two UID lists and the issue
                                // attribute are all non-empty. Then the UIDs are read from the
                                // form itself.
                                if (compUID != null && selUID != null
                                        && strIS != null
                                        && compUID.length() > 0
                                        && selUID.length() > 0
                                        && strIS.length() > 0)
                                {
                                    // Splits the comma lists and trims each UID. Empty entries
                                    // between commas are dropped.
                                    comparableSelectedUids = convertToArray(compUID,
                                            ",");
                                    selectedSelectedUids = convertToArray(selUID,
                                            ",");
                                    // The issue list is taken from the multi-valued property as an
                                    // array, not from the joined string strIS.
                                    multipleIssueProperties = mainSCOComponents[cntNode].getIMANProperty("IssueAttributes").getStringValueArray();
                                    // Only the first complete form converts UIDs into bomlines.
                                    // Later complete forms still overwrite the UID arrays and the
                                    // issue list, but not the bomlines.
                                    if (conversionPending)
                                    {// this is a one-time operation
                                        try
                                        {
                                            // get the service
                                            rdvService = session.getRDVService();
                                            // get the comparable and the
                                            // selected bomlines
                                            comparableLines = rdvService.convertUIDToBomline(bomWindow,
                                                    comparableSelectedUids);
                                            selectedLines = rdvService.convertUIDToBomline(bomWindow,
                                                    selectedSelectedUids);
                                        } 
                                        catch (IMANException imanException)
                                        {
                                            // A failed conversion hides the dialog. conversionPending is still
                                            // cleared, so no later form retries the conversion.
                                            displayDialog = false;
                                            MessageBox.post(imanException);
                                        } 
                                        // Cleared whether or not the conversion succeeded. This
                                        // also sends the issue handling below into the read-back
                                        // branch.
                                        conversionPending = false;
                                    } 
                                } 
                                // the form is incomplete, ask the ad-hoc
                                // process again for the SESSIONID
                                else if (sesnID != null && (compUID == null
                                        || selUID == null || strIS == null || compUID.length() == 0
                                        || selUID.length() == 0 || strIS.length() == 0))
                                {
                                    // Incomplete form with a session id: asks the ad-hoc process
                                    // for its status and lets it fill the selected UIDs, the
                                    // comparable UIDs and the issues. A form without a session id
                                    // is only collected.
                                    rdvService = session.getRDVService();
                                    Vector selectedReturn = new Vector();
                                    Vector comparableReturn = new Vector();
                                    String status = rdvService.getClearanceAnalysisStatus(sesnID,
                                            selectedReturn, comparableReturn,
                                            issues);
                                    // Any status other than "Process Completed", in any case, is
                                    // shown to the user as is, and building stops with the dialog
                                    // hidden.
                                    if (status == null
                                            || !status.equalsIgnoreCase("Process Completed"))
                                    {
                                        displayDialog = false;
                                        MessageBox.post(status,
                                                "Ad-hoc process State",
                                                MessageBox.INFORMATION);
                                        return;
                                    } 
                                    // Copies the three vectors into arrays of the same size,
                                    // keeping their order. The position of a UID has to stay
                                    // aligned with the position of its partner.
                                    selectedSelectedUids = new String[selectedReturn.size()];
                                    comparableSelectedUids = new String[comparableReturn.size()];
                                    multipleIssueProperties = new String[issues.size()];
                                    for (int ctr1 = 0; ctr1 < selectedReturn.size(); ctr1++)
                                    {
                                        selectedSelectedUids[ctr1] = (String) selectedReturn.elementAt(ctr1);
                                    } 
                                    for (int ctr1 = 0; ctr1 < comparableReturn.size(); ctr1++)
                                    {
                                        comparableSelectedUids[ctr1] = (String) comparableReturn.elementAt(ctr1);
                                    } 
                                    for (int ctr1 = 0; ctr1 < issues.size(); ctr1++)
                                    {
                                        multipleIssueProperties[ctr1] = (String) issues.elementAt(ctr1);
                                    } 
                                    // Stores the UID lists on the form. Its IssueAttributes are
                                    // written further down, in the splitting or storing branch.
                                    if (selectedSelectedUids != null
                                            && comparableSelectedUids != null)
                                    {
                                        mainSCOComponents[cntNode].getIMANProperty("ComparableApprPathNodeUID").setStringValueArray(comparableSelectedUids);
                                        mainSCOComponents[cntNode].getIMANProperty("SelectedApprPathNodeUID").setStringValueArray(selectedSelectedUids);
                                    } 
                                    try
                                    {
                                        // get the comparable and the selected
                                        // bomlines
                                        comparableLines = rdvService.convertUIDToBomline(bomWindow,
                                                comparableSelectedUids);
                                        // A failed conversion is only posted here. The dialog
                                        // stays enabled, and the lines keep whatever value they
                                        // had before.
                                        selectedLines = rdvService.convertUIDToBomline(bomWindow,
                                                selectedSelectedUids);
                                    } 
                                    catch (IMANException imanException)
                                    {
                                        MessageBox.post(imanException);
                                    } 
                                } 
                            } 
                        } 
                        catch (IMANException iex)
                        {
                            // Any server error on a form hides the dialog, but the loop goes on
                            // with the remaining referenced components.
                            displayDialog = false;
                            MessageBox.post(iex);
                        } 
                    } 
                } 
                // When no RDVClearanceAnalysis form is found among the IMAN_references, the
                // missing-form message is posted and the dialog stays hidden.
                if (clearanceFormNode.isEmpty())
                {
                    displayDialog = false;
                    MessageBox.post(reg.getString("missingForm",
                            " RDVClearanceAnalysis form is not found "),
                            "NO FORM", MessageBox.INFORMATION);
                    return;
                } 
                // Sorted by display string without regard to case. The pieces in later steps go to
                // the forms in this order.
                forms = sortformsArray(clearanceFormNode);
                int indexForm = 0;
                // find out the issue with the max number of characters, it
                // decides the number of forms needed
                int mmaxCntr = 0;
                // Length of the longest issue. It alone decides how many extra forms are needed.
                int nnmaxval = 0;
                for (mmaxCntr = 0; mmaxCntr < issues.size(); mmaxCntr++)
                {
                    if (issues.elementAt(mmaxCntr).toString().length() > nnmaxval)
                    {
                        nnmaxval = issues.elementAt(mmaxCntr).toString().length();
                    } 
                } 
                // The remainder test picks the divisor. A longest issue of 500 gives 500 % 240 =
                // 20, so 500 / 240 = 2 forms. 480 gives remainder 0, so 480 / 239 = 2. 100 gives
                // 0, and an empty issue list gives 0 / 239 = 0.
                if ((nnmaxval % MAX_FORM_STR_LENGTH) == 0)
                {
                    numberOfFormsneeded = ((nnmaxval) / (MAX_FORM_STR_LENGTH - 1));
                } 
                else
                {
                    numberOfFormsneeded = (nnmaxval / MAX_FORM_STR_LENGTH);
                } 
                // conversionPending is false once a complete form has been converted. In that case the issue
                // pieces are read back from the stored forms as they are.
                if (!conversionPending)
                {
                    // the issues are read back from the forms
                    forms1 = forms;
                    // One vector per stored form, filled in sorted form order. The pieces of each
                    // issue therefore join back in the same order they were written.
                    clearance_Form_Type_Issue_Props = new Vector[forms1.length];
                    for (int atCntr = 0; atCntr < forms1.length; atCntr++)
                    {
                        clearance_Form_Type_Issue_Props[atCntr] = new Vector();
                    } 
                    try
                    {
                        for (int frmCntr = 0; frmCntr < forms1.length; frmCntr++)
                        {
                            // Read back as an array of pieces, one entry per issue.
                            String[] tempIs = forms1[frmCntr].getIMANProperty("IssueAttributes").getStringValueArray();
                            if (tempIs != null)
                            {
                                for (int tpCntr = 0; tpCntr < tempIs.length; tpCntr++)
                                {
                                    clearance_Form_Type_Issue_Props[frmCntr].add(tempIs[tpCntr].toString());
                                } 
                            } 
                        } 
                    } 
                    catch (Exception dddd)
                    {
                        MessageBox.post(dddd);
                    } 
                } 
                else if (numberOfFormsneeded > 0)
                {
                    // typeStr and descStr are passed as the second and third arguments of
                    // createForm, which hands them to the form type's create call.
                    String typeStr = "IssueForm";
                    String descStr = reg.getString("RDVClearanceAnalysisFormType",
                            "RDVClearanceAnalysisFormType");
                    // One slot per extra form. A slot stays null when createForm fails.
                    IMANComponentForm[] arrNewForms = new IMANComponentForm[numberOfFormsneeded];
                    String numberStr = "";
                    for (int forminsert = 0; forminsert < numberOfFormsneeded; forminsert++)
                    {
                        // Numbering starts at 1: with two extra forms and a context named ctx, the
                        // names are ctx_1 and ctx_2.
                        numberStr = strMDL + "_" + (forminsert + 1);
                        arrNewForms[forminsert] = createForm(numberStr,
                                typeStr, descStr);
                        // A form that could not be created is skipped here. Its pieces are skipped
                        // again when the forms are written.
                        if (arrNewForms[forminsert] != null)
                        {
                            IMANComponent[] compNew = new IMANComponent[1];
                            compNew[0] = arrNewForms[forminsert];
                            // Attaches the new form to the structure context object under
                            // IMAN_reference, the same relation the forms were read from.
                            mainSCObject.add("IMAN_reference", compNew);
                            // The new forms carry the session id of the first sorted form.
                            arrNewForms[forminsert].setStringProperty("SESSIONID",
                                    forms[0].getProperty("SESSIONID"));
                        } 
                    } 
                    // One more vector than new forms: slot 0 for the first piece of every issue,
                    // and one slot per later piece.
                    clearance_Form_Type_Issue_Props = new Vector[numberOfFormsneeded + 1];
                    for (int atCntr = 0; atCntr < numberOfFormsneeded + 1; atCntr++)
                    {
                        clearance_Form_Type_Issue_Props[atCntr] = new Vector();
                    } 
                    // divide the issues among the existing and the new forms
                    IMANComponentForm[] reportForms1 = null;
                    // Existing forms come first, then the new ones. Vector k is written to
                    // reportForms1[k], so the pieces go to the existing forms in sorted order
                    // before any new form.
                    reportForms1 = new IMANComponentForm[forms.length
                            + numberOfFormsneeded];
                    int incForm = 0;
                    // incForm ends at forms.length, which becomes the offset where the new forms
                    // begin.
                    for (incForm = 0; incForm < forms.length; incForm++)
                    {
                        reportForms1[incForm] = forms[incForm];
                    } 
                    for (int incForm1 = 0; incForm1 < arrNewForms.length; incForm1++)
                    {
                        reportForms1[incForm + incForm1] = arrNewForms[incForm1];
                    } 
                    // This is for all the issues
                    for (int atCntr = 0; atCntr < issues.size(); atCntr++)
                    {
                        // Each issue is cut into exactly one entry per piece vector, so entry i of
                        // every vector belongs to issue i; the join further down depends on this.
                        // Form 0 gets the first 240 characters. Each later form gets the next
                        // slice while the issue is longer than the running limit, and "Default
                        // String" once it is not. For a 500 character issue, form 0 gets 0..240,
                        // form 1 gets 240..480 and the limit becomes 480, and form 2 gets
                        // 480..500. For 300 characters the pieces are 0..240, then 240..300, then
                        // "Default String". For 100 characters form 0 gets the whole issue and
                        // every other form gets "Default String".
                        int growth = MAX_FORM_STR_LENGTH;
                        int iden = 0;
                        String strstr = issues.elementAt(atCntr).toString();
                        int lenstr = strstr.length();
                        int mulfac = 2;
                        // Every vector gets exactly one entry for each issue: a slice, the whole
                        // issue or "Default String". This keeps all vectors the same length as the
                        // number of issues.
                        for (int tpCntr = 0; tpCntr < clearance_Form_Type_Issue_Props.length; tpCntr++)
                        {
                            if (lenstr > growth)
                            {
                                if (tpCntr == 0)
                                {
                                    // First slice, the first 240 characters of an issue that is
                                    // longer than that.
                                    String st = strstr.substring(0, growth);
                                    if (st != null)
                                    {
                                        clearance_Form_Type_Issue_Props[tpCntr].add(st);
                                    } 
                                } 
                                else
                                {
                                    // The slice ends at the end of the issue when the issue is
                                    // less than mulfac times the current limit long, otherwise at
                                    // mulfac times the limit. After each later slice the limit is multiplied by
                                    // mulfac, which starts at 2 and grows by one each time, so
                                    // from 240 the limit runs 480, 1440, 5760.
                                    String st = strstr.substring(
                                            growth,
                                            (((lenstr / growth) < mulfac)
                                                    ? lenstr
                                                            : (mulfac * growth)));
                                    if (st != null)
                                    {
                                        clearance_Form_Type_Issue_Props[tpCntr].add(st);
                                    } 
                                    growth = (mulfac * growth);
                                    mulfac = mulfac + 1;
                                } 
                            } 
                            else
                            {
                                // Short issue: form 0 gets it whole and every later vector gets
                                // the placeholder.
                                if (strstr != null && tpCntr == 0)
                                {
                                    clearance_Form_Type_Issue_Props[tpCntr].add(strstr);
                                } 
                                else
                                {
                                    // Placeholder that the join step skips, so it never appears in
                                    // an issue value.
                                    clearance_Form_Type_Issue_Props[tpCntr].add("Default String");
                                } 
                            } 
                        } 
                    } 
                    // store the issues and the uids in the forms
                    for (int atCntr = 0; atCntr < clearance_Form_Type_Issue_Props.length; atCntr++)
                    {
                        // Turns each piece vector into the array stored on its form.
                        String[] tempIs = new String[clearance_Form_Type_Issue_Props[atCntr].size()];
                        for (int tpCntr = 0; tpCntr < clearance_Form_Type_Issue_Props[atCntr].size(); tpCntr++)
                        {
                            tempIs[tpCntr] = clearance_Form_Type_Issue_Props[atCntr].elementAt(tpCntr).toString();
                        } 
                        // Skips slots whose form could not be created. Their pieces are lost from
                        // the stored forms, but they still take part in the join below.
                        if (reportForms1[atCntr] == null)
                        {
                            continue;
                        } 
                        // Each form gets its own pieces but the full UID lists, so any single form
                        // can rebuild the pairing.
                        reportForms1[atCntr].getIMANProperty("IssueAttributes").setStringValueArray(tempIs);
                        reportForms1[atCntr].getIMANProperty("ComparableApprPathNodeUID").setStringValueArray(comparableSelectedUids);
                        reportForms1[atCntr].getIMANProperty("SelectedApprPathNodeUID").setStringValueArray(selectedSelectedUids);
                    } 
                } 
                else
                {
                    // Reached when no complete form was found and the longest issue needed no
                    // extra forms. The whole issue list goes onto the first sorted form and is
                    // then read back from every form.
                    forms1 = forms;
                    clearance_Form_Type_Issue_Props = new Vector[forms1.length];
                    for (int atCntr = 0; atCntr < forms1.length; atCntr++)
                    {
                        clearance_Form_Type_Issue_Props[atCntr] = new Vector();
                    } 
                    // Writes the list from the ad-hoc process to forms[0] before reading back, so
                    // the read below sees it.
                    forms1[0].getIMANProperty("IssueAttributes").setStringValueArray(multipleIssueProperties);
                    try
                    {
                        for (int frmCntr = 0; frmCntr < forms1.length; frmCntr++)
                        {
                            String[] tempIs = forms1[frmCntr].getIMANProperty("IssueAttributes").getStringValueArray();
                            if (tempIs != null)
                            {
                                for (int tpCntr = 0; tpCntr < tempIs.length; tpCntr++)
                                {
                                    clearance_Form_Type_Issue_Props[frmCntr].add(tempIs[tpCntr].toString());
                                } 
                            } 
                        } 
                    } 
                    catch (Exception dddd)
                    {
                        MessageBox.post(dddd);
                    } 
                } 
            } 
            catch (Exception ex)
            {
                // Any other failure while handling the forms hides the dialog. The code after the
                // try still runs with whatever was collected.
                displayDialog = false;
                MessageBox.post(ex);
            } 
        } 
        else
        {
            try
            {
                // Live query: the service fills the three vectors for the chosen mode.
                rdvService = session.getRDVService();
                // for each mode get the comparable and the selected bomlines.
                Vector selectedBOMLines = new Vector();
                Vector comparableBOMLines = new Vector();
                Vector responseIssues = new Vector();
                // bL holds all target and background appearances. selectedLines still holds the
                // clearance db targets at this point.
                rdvService.getClearanceAnalysisResults(selectedIndex,
                        bL, selectedLines, bomWindow, comparableBOMLines,
                        selectedBOMLines, responseIssues);
                // An empty result of any of the three kinds means there is nothing to report. The
                // user is told so, and the dialog is hidden.
                if (selectedBOMLines == null || comparableBOMLines == null
                        || responseIssues == null
                        || selectedBOMLines.size() == 0
                        || comparableBOMLines.size() == 0
                        || responseIssues.size() == 0)
                {
                    displayDialog = false;
                    MessageBox.post("There are no issues for this context",
                            " NO ISSUES ", MessageBox.INFORMATION);
                    return;
                } 
                // transfer the vector elements into arrays
                if (comparableBOMLines != null && comparableBOMLines.size() > 0)
                {
                    // Copies keep nulls at their positions. Pair i is comparableLines[i] with
                    // selectedLines[i], so indexes must not shift.
                    comparableLines = new IMANComponentBOMLine[comparableBOMLines.size()];
                    selectedLines = new IMANComponentBOMLine[selectedBOMLines.size()];
                    multipleIssueProperties = new String[responseIssues.size()];
                    for (int ty = 0; ty < comparableBOMLines.size(); ty++)
                    {
                        if (comparableBOMLines.elementAt(ty) != null)
                        {
                            comparableLines[ty] = (IMANComponentBOMLine) comparableBOMLines.elementAt(ty);
                        } 
                        else
                        {
                            comparableLines[ty] = null;
                        } 
                    } 
                    for (int ty2 = 0; ty2 < selectedBOMLines.size(); ty2++)
                    {
                        if (selectedBOMLines.elementAt(ty2) != null)
                        {
                            selectedLines[ty2] = (IMANComponentBOMLine) selectedBOMLines.elementAt(ty2);
                        } 
                        else
                        {
                            selectedLines[ty2] = null;
                        } 
                    } 
                    for (int ty1 = 0; ty1 < responseIssues.size(); ty1++)
                    {
                        if (responseIssues.elementAt(ty1) != null)
                        {
                            multipleIssueProperties[ty1] = (String) responseIssues.elementAt(ty1);
                        } 
                        else
                        {
                            multipleIssueProperties[ty1] = null;
                        } 
                    } 
                } 
            } 
            catch (Exception exception)
            {
                displayDialog = false;
                MessageBox.post(exception);
            } 
        } 
        int targetCounttty = 0;
        int backCount = 0;
        int counter = 0;
        // to hold the target issue properties
        Vector targetVectProps = new Vector();
        // To hold the Back ground issue properties
        Vector backVectProps = new Vector();
        // to hold the remaining apearance bolines
        Vector remainVectProps = new Vector();
        // Joins the issue pieces only on the form path. On the service path the vectors stay null
        // and multipleIssueProperties keeps the service result.
        try
        {
            // join the issue parts spread over the forms
            if (clearance_Form_Type_Issue_Props != null
                    && clearance_Form_Type_Issue_Props.length > 0)
            {
                // For each issue i, entry i of every vector is appended in vector order and the
                // placeholders are skipped. A 500 character issue stored as 0..240, 240..480 and
                // 480..500 comes back as the original 500 characters. If a later vector is shorter
                // than vector 0, elementAt throws and the exception is only posted.
                if (clearance_Form_Type_Issue_Props[0] != null
                        && !clearance_Form_Type_Issue_Props[0].isEmpty())
                {
                    multipleIssueProperties = new String[clearance_Form_Type_Issue_Props[0].size()];
                    for (int inc = 0; inc < clearance_Form_Type_Issue_Props[0].size(); inc++)
                    {
                        for (int inc1 = 0; inc1 < clearance_Form_Type_Issue_Props.length; inc1++)
                        {
                            if (clearance_Form_Type_Issue_Props[inc1].elementAt(inc).toString().compareTo("Default String") != 0)
                            {
                                multipleIssueProperties[inc] = (multipleIssueProperties[inc] == null
                                        ? (String) clearance_Form_Type_Issue_Props[inc1].elementAt(inc)
                                                : multipleIssueProperties[inc]
                                                        + (String) clearance_Form_Type_Issue_Props[inc1].elementAt(inc));
                            } 
                        } 
                    } 
                } 
            } 
        } 
        catch (Exception exTrial)
        {
            MessageBox.post(exTrial);
        } 
        // collect the issues following each of the clearanceDBColumnAttributes
        Vector tempVtr = new Vector(comparableLines != null ? comparableLines.length : 0);
        if (multipleIssueProperties != null && clearanceDBColumnAttributes != null)
        {
            for (int strCnt = 0; strCnt < clearanceDBColumnAttributes.length; strCnt++)
            {
                int posCtr = 0;
                while (posCtr < multipleIssueProperties.length)
                {
                    if (multipleIssueProperties[posCtr] != null)
                    {
                        if ((multipleIssueProperties[posCtr].equals(
                                clearanceDBColumnAttributes[strCnt]))
                                && comparableLines != null)
                        {
                            int ik = 1;
                            while (ik < comparableLines.length)
                            {
                                posCtr = posCtr + 1;
                                tempVtr.add(multipleIssueProperties[posCtr]);
                                ik = ik + 1;
                            } 
                            break;
                        } 
                        posCtr = posCtr + 1;
                    } 
                    else
                    {
                        posCtr = posCtr + 1;
                    } 
                } 
            } 
        } 
        // At this point the tempVtr contains the issue strings
        String[] finalIssueStringsforPSE = new String[tempVtr.size()];
        for (int cCtr = 0; cCtr < tempVtr.size(); cCtr++)
        {
            finalIssueStringsforPSE[cCtr] = (String) tempVtr.elementAt(cCtr);
        } 
        int bllen = 0;
        // One slot per issue column. The same array is refilled for every row before it is added
        // to an issue table.
        String[] finaltarBomlineIssues = new String[clearanceDBColumnAttributes.length];
        if (finalIssueStringsforPSE != null && clearanceDBColumnAttributes != null)
        {
            // Number of values per column. With the example above, 4 values and 2 columns give 2,
            // the step used to jump from one column's value to the next.
            bllen = finalIssueStringsforPSE.length / clearanceDBColumnAttributes.length;
        } 
        // now store the comparable lines and the selected lines
        if (comparableLines != null && selectedLines != null)
        {
            // tempRest holds all target and background appearances of the filter, and targVec
            // holds only the clearance db targets. Both are used to classify each pair.
            Vector tempRest = new Vector();
            // to hold only the targets
            Vector targVec = new Vector();
            IMANComponentBOMLine[] targetAppearances = currentFilterPanel.identifyClearanceDBTargets();
            for (int i1 = 0; targetAppearances != null
                    && i1 < targetAppearances.length; i1++)
            {
                if (targetAppearances[i1] != null)
                {
                    targVec.add(targetAppearances[i1]);
                } 
            } 
            // vector containing the Target and the background appearances
            IMANComponentBOMLine[] allTargetsAndBacks = currentFilterPanel.getAllTargetAndBackgroundAppearances();
            for (int i1 = 0; allTargetsAndBacks != null
                    && i1 < allTargetsAndBacks.length; i1++)
            {
                if (allTargetsAndBacks[i1] != null)
                {
                    tempRest.add(allTargetsAndBacks[i1]);
                } 
            } 
            // Counts pairs with a null line. Those pairs produce no row in any table.
            int countSkip = 0;
            // Pairing starts at index 1, matching the value blocks above that also start after the
            // first line. For pair uy, column k takes the value at uy - 1 + k * bllen: with bllen
            // 2, pair 2 gets a2 for column A and b2 for column B.
            for (int uy = 1; uy < comparableLines.length; uy++)
            {
                int ty = uy;
                try
                {
                    // Both lines must be present. A null on either side skips the pair, so all
                    // three tables of a tab keep the same row count.
                    if (comparableLines[uy] != null && selectedLines[uy] != null)
                    {
                        // Target tab: one line of the pair is a DC target, one is a clearance db
                        // target, and both belong to the filter's targets or backgrounds. Pairs
                        // that fail this test are tried against the background rule next.
                        if ((isComponentDCTarget(comparableLines[uy])
                                || isComponentDCTarget(selectedLines[uy]))
                                && (targVec.contains(comparableLines[uy])
                                        || targVec.contains(selectedLines[uy]))
                                && tempRest.contains(comparableLines[uy])
                                && tempRest.contains(selectedLines[uy]))
                        {
                            // The line that is the DC target goes to the design context table and
                            // its partner to the clearance db table. When both qualify, the
                            // comparable line is shown as the target.
                            if (isComponentDCTarget(comparableLines[uy]))
                            {
                                designContextTargetAppearanceTable.addRow(comparableLines[uy]);
                                clearanceDBTargetAppearancesTable1.addRow(selectedLines[uy]);
                            } 
                            else
                            {
                                designContextTargetAppearanceTable.addRow(selectedLines[uy]);
                                clearanceDBTargetAppearancesTable1.addRow(comparableLines[uy]);
                            } 
                            // ty walks the value array one column block at a time. When ty passes
                            // the end, the slot keeps the value from the previous row.
                            for (int loo2 = 0; loo2 < clearanceDBColumnAttributes.length; loo2++)
                            {
                                try
                                {
                                    if (ty <= finalIssueStringsforPSE.length)
                                    {
                                        finaltarBomlineIssues[loo2] = finalIssueStringsforPSE[ty
                                                - 1];
                                        ty = ty + bllen;
                                    } 
                                } 
                                catch (Exception ex)
                                {
                                    displayDialog = false;
                                    ex.printStackTrace();
                                    disposeDialog();
                                } 
                            } 
                            try
                            {
                                // Adds the issue row in the same branch as the two bomline rows,
                                // which keeps row i of all three tables on the same pair.
                                targetAppearanceAssociatedIssuesTable1.addRow(finaltarBomlineIssues);
                            } 
                            catch (Exception exw)
                            {
                                displayDialog = false;
                                exw.printStackTrace();
                                disposeDialog();
                            } 
                            targetCounttty = targetCounttty + 1;
                            targetVectProps.clear();
                        } 
                        else if ((isComponentDCBackground(comparableLines[uy])
                                || isComponentDCBackground(selectedLines[uy]))
                                && (targVec.contains(comparableLines[uy])
                                        || targVec.contains(selectedLines[uy]))
                                && tempRest.contains(comparableLines[uy])
                                && tempRest.contains(selectedLines[uy]))
                        {
                            // Same placement rule as the target tab: the DC background line goes
                            // right and its partner left, with the comparable line preferred when
                            // both qualify.
                            if (isComponentDCBackground(comparableLines[uy]))
                            {
                                designContextBackgroundAppearanceTable.addRow(comparableLines[uy]);
                                clearanceDBTargetAppearancesTable2.addRow(selectedLines[uy]);
                            } 
                            else
                            {
                                designContextBackgroundAppearanceTable.addRow(selectedLines[uy]);
                                clearanceDBTargetAppearancesTable2.addRow(comparableLines[uy]);
                            } 
                            for (int loo2 = 0; loo2 < clearanceDBColumnAttributes.length; loo2++)
                            {
                                try
                                {
                                    if (ty <= finalIssueStringsforPSE.length)
                                    {
                                        finaltarBomlineIssues[loo2] = finalIssueStringsforPSE[ty
                                                - 1];
                                        ty = ty + bllen;
                                    } 
                                } 
                                catch (Exception ex)
                                {
                                    displayDialog = false;
                                    ex.printStackTrace();
                                    disposeDialog();
                                } 
                            } 
                            try
                            {
                                targetAppearanceAssociatedIssuesTable2.addRow(finaltarBomlineIssues);
                            } 
                            catch (Exception exw)
                            {
                                displayDialog = false;
                                exw.printStackTrace();
                                disposeDialog();
                            } 
                            backCount = backCount + 1;
                            backVectProps.clear();
                        } 
                        else if (!(tempRest.contains(comparableLines[uy])
                                || tempRest.contains(selectedLines[uy]))
                                || targVec.contains(comparableLines[uy])
                                || targVec.contains(selectedLines[uy]))
                        {
                            // A pair reaches this tab when neither line is in the filter's targets
                            // or backgrounds, or when a line is a clearance db target that failed
                            // the two rules above. Pairs that match none of the three rules get no
                            // row at all.
                            clearanceDBTargetAppearancesTable3.addRow(selectedLines[uy]);
                            remainingAppearancesTable.addRow(comparableLines[uy]);
                            // get the issue properties and store them
                            for (int loo2 = 0; loo2 < clearanceDBColumnAttributes.length; loo2++)
                            {
                                try
                                {
                                    if (ty <= finalIssueStringsforPSE.length)
                                    {
                                        finaltarBomlineIssues[loo2] = finalIssueStringsforPSE[ty
                                                - 1];
                                        ty = ty + bllen;
                                    } 
                                } 
                                catch (Exception ex)
                                {
                                    displayDialog = false;
                                    ex.printStackTrace();
                                    disposeDialog();
                                } 
                            } 
                            try
                            {
                                targetAppearanceAssociatedIssuesTable3.addRow(finaltarBomlineIssues);
                            } 
                            catch (Exception exw)
                            {
                                displayDialog = false;
                                exw.printStackTrace();
                                disposeDialog();
                            } 
                            counter = counter + 1;
                            remainVectProps.clear();
                        } 
                    } 
                    else // one of the bomlines is null, skip to next bomline
                    {
                        // Skipped pairs still took part in the value layout, so the values of
                        // later pairs stay at their own index.
                        countSkip++;
                    } 
                } 
                catch (Exception e)
                {
                    // A failure on one pair hides the dialog, but the loop continues with the next
                    // pair.
                    displayDialog = false;
                    MessageBox.post(e);
                } 
            } 
        } 
        // The scroll panes are built only after all rows are added. Their vertical bars are then
        // linked so that each tab scrolls as one.
        clearanceDBTargetAppearancesTableScrollPane1 = new JScrollPane(
                clearanceDBTargetAppearancesTable1);
        clearanceDBTargetAppearancesTableScrollPane2 = new JScrollPane(
                clearanceDBTargetAppearancesTable2);
        clearanceDBTargetAppearancesTableScrollPane3 = new JScrollPane(
                clearanceDBTargetAppearancesTable3);
        designContextTargetAppearanceTableScrollPane = new JScrollPane(
                designContextTargetAppearanceTable);
        designContextBackgroundAppearanceTableScrollPane = new JScrollPane(
                designContextBackgroundAppearanceTable);
        targetAppearanceAssociatedIssuesScrollPane1 = new JScrollPane(
                targetAppearanceAssociatedIssuesTable1);
        targetAppearanceAssociatedIssuesScrollPane2 = new JScrollPane(
                targetAppearanceAssociatedIssuesTable2);
        targetAppearanceAssociatedIssuesScrollPane3 = new JScrollPane(
                targetAppearanceAssociatedIssuesTable3);
        remainingAppearancesTableScrollPane = new JScrollPane(
                remainingAppearancesTable);
        clearanceDBTargetAppearancesVerticalScrollBar1 = clearanceDBTargetAppearancesTableScrollPane1.getVerticalScrollBar();
        clearanceDBTargetAppearancesVerticalScrollBar2 = clearanceDBTargetAppearancesTableScrollPane2.getVerticalScrollBar();
        clearanceDBTargetAppearancesVerticalScrollBar3 = clearanceDBTargetAppearancesTableScrollPane3.getVerticalScrollBar();
        designContextTargetAppearanceVerticalScrollBar = designContextTargetAppearanceTableScrollPane.getVerticalScrollBar();
        designContextBackgroundAppearanceVerticalScrollBar = designContextBackgroundAppearanceTableScrollPane.getVerticalScrollBar();
        targetAppearanceAssociatedIssuesVerticalScrollBar1 = targetAppearanceAssociatedIssuesScrollPane1.getVerticalScrollBar();
        targetAppearanceAssociatedIssuesVerticalScrollBar2 = targetAppearanceAssociatedIssuesScrollPane2.getVerticalScrollBar();
        targetAppearanceAssociatedIssuesVerticalScrollBar3 = targetAppearanceAssociatedIssuesScrollPane3.getVerticalScrollBar();
        remainingAppearancesVerticalScrollBar = remainingAppearancesTableScrollPane.getVerticalScrollBar();
        // The issue tables do not auto resize, so an always visible horizontal bar gives access to
        // wide issue text.
        targetAppearanceAssociatedIssuesScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        targetAppearanceAssociatedIssuesScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        targetAppearanceAssociatedIssuesScrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // each tab holds the clearance db table and the design context table,
        // split against the issue table
        SplitPane splitGrid1 = new SplitPane(SwingConstants.HORIZONTAL);
        // Each tab nests two splits: the clearance db table and the design context or remaining
        // table share the inner split half and half, and that pair takes 0.6 of the outer split
        // beside the issue table.
        SplitPane splitGrid2 = new SplitPane(SwingConstants.HORIZONTAL);
        SplitPane splitGrid3 = new SplitPane(SwingConstants.HORIZONTAL);
        SplitPane splitGrid4 = new SplitPane(SwingConstants.HORIZONTAL);
        SplitPane splitGrid5 = new SplitPane(SwingConstants.HORIZONTAL);
        SplitPane splitGrid6 = new SplitPane(SwingConstants.HORIZONTAL);
        splitGrid1.setLeftComponent(clearanceDBTargetAppearancesTableScrollPane1);
        splitGrid1.setRightComponent(designContextTargetAppearanceTableScrollPane);
        splitGrid1.setDividerLocation(0.5);
        splitGrid1.setDividerSize(5);
        splitGrid2.setLeftComponent(splitGrid1);
        splitGrid2.setRightComponent(targetAppearanceAssociatedIssuesScrollPane1);
        splitGrid2.setDividerLocation(0.6);
        splitGrid2.setDividerSize(5);
        // the second split Pane for the Backgroud Appearances Table
        splitGrid3.setLeftComponent(clearanceDBTargetAppearancesTableScrollPane2);
        splitGrid3.setRightComponent(designContextBackgroundAppearanceTableScrollPane);
        splitGrid3.setDividerLocation(0.5);
        splitGrid3.setDividerSize(5);
        splitGrid4.setLeftComponent(splitGrid3);
        splitGrid4.setRightComponent(targetAppearanceAssociatedIssuesScrollPane2);
        splitGrid4.setDividerLocation(0.6);
        splitGrid4.setDividerSize(5);
        // the third split Pane for the Remaining Appearances Table
        splitGrid5.setLeftComponent(clearanceDBTargetAppearancesTableScrollPane3);
        splitGrid5.setRightComponent(remainingAppearancesTableScrollPane);
        splitGrid5.setDividerLocation(0.5);
        splitGrid5.setDividerSize(5);
        splitGrid6.setLeftComponent(splitGrid5);
        splitGrid6.setRightComponent(targetAppearanceAssociatedIssuesScrollPane3);
        splitGrid6.setDividerLocation(0.6);
        splitGrid6.setDividerSize(5);
        targetAppearancePanel.add("unbound", splitGrid2);
        backgroundAppearancePanel.add("unbound", splitGrid4);
        remainingAppearancePanel.add("unbound", splitGrid6);
        appearancesTab = new JTabbedPane();
        // Only mouseReleased acts. Selecting issue rows selects the rows with the same indexes in
        // both bomline tables of the tab, which relies on the one-row-per-pair alignment built
        // above.
        targetAppearanceAssociatedIssuesTable1.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            } 

            public void mouseExited(MouseEvent e)
            {
            } 

            public void mouseEntered(MouseEvent e)
            {
            } 

            public void mousePressed(MouseEvent e)
            {
            } 

            public void mouseReleased(MouseEvent e)
            {
                if (targetAppearanceAssociatedIssuesTable1.getSelectedRowCount() > 0)
                {
                    // select the same rows in the two bomline tables
                    designContextTargetAppearanceTable.clearSelection();
                    clearanceDBTargetAppearancesTable1.clearSelection();
					int[] sel = targetAppearanceAssociatedIssuesTable1.getSelectedRows();
					designContextTargetAppearanceTable.setSelected(designContextTargetAppearanceTable.getRowLines(sel));
                    clearanceDBTargetAppearancesTable1.setSelected(clearanceDBTargetAppearancesTable1.getRowLines(sel));
                } 
            } 
        });
        targetAppearanceAssociatedIssuesTable2.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            } 

            public void mouseExited(MouseEvent e)
            {
            } 

            public void mouseEntered(MouseEvent e)
            {
            } 

            public void mousePressed(MouseEvent e)
            {
            } 

            public void mouseReleased(MouseEvent e)
            {
                if (targetAppearanceAssociatedIssuesTable2.getSelectedRowCount() > 0)
                {
                    // select the same rows in the two bomline tables
                    designContextBackgroundAppearanceTable.clearSelection();
                    clearanceDBTargetAppearancesTable2.clearSelection();
                    int[] sel = targetAppearanceAssociatedIssuesTable2.getSelectedRows();
                    designContextBackgroundAppearanceTable.setSelected(designContextBackgroundAppearanceTable.getRowLines(sel));
                    clearanceDBTargetAppearancesTable2.setSelected(clearanceDBTargetAppearancesTable2.getRowLines(sel));
                } 
            } 
        });
        targetAppearanceAssociatedIssuesTable3.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            } 

            public void mouseExited(MouseEvent e)
            {
            } 

            public void mouseEntered(MouseEvent e)
            {
            } 

            public void mousePressed(MouseEvent e)
            {
            } 

            public void mouseReleased(MouseEvent e)
            {
                if (targetAppearanceAssociatedIssuesTable3.getSelectedRowCount() > 0)
                {
                    // select the same rows in the two bomline tables
                    remainingAppearancesTable.clearSelection();
                    clearanceDBTargetAppearancesTable3.clearSelection();
                    int[] sel = targetAppearanceAssociatedIssuesTable3.getSelectedRows();
                    remainingAppearancesTable.setSelected(remainingAppearancesTable.getRowLines(sel));
                    clearanceDBTargetAppearancesTable3.setSelected(clearanceDBTargetAppearancesTable3.getRowLines(sel));
                } 
            } 
        });
        // Target tab scroll sync. When the clearance db bar moves, its flag is set and the other
        // two bars are moved. Their listeners then see the flag set and do not push back, and the
        // flag is cleared at the end. Swing calls these listeners synchronously inside setValue,
        // which is what makes the flag guard work.
        clearanceDBTargetAppearancesVerticalScrollBar1.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForClearanceDBTargetAppearanceScrollBar = 1;
                if (EventForDesignContextTargetAppearanceScrollBar == 0)
                {
                    designContextTargetAppearanceVerticalScrollBar.setValue(clearanceDBTargetAppearancesVerticalScrollBar1.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar1.setValue(clearanceDBTargetAppearancesVerticalScrollBar1.getValue());
                } 
                EventForClearanceDBTargetAppearanceScrollBar = 0;
            } 
        });
        // Moving the design context bar pushes its value to the clearance db and issue bars,
        // unless a clearance db listener is already running.
        designContextTargetAppearanceVerticalScrollBar.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForDesignContextTargetAppearanceScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar1.setValue(designContextTargetAppearanceVerticalScrollBar.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar1.setValue(designContextTargetAppearanceVerticalScrollBar.getValue());
                } 
                EventForDesignContextTargetAppearanceScrollBar = 0;
            } 
        });
        // The issue bar is guarded by the clearance db flag, not by its own flag, so a move
        // started on the design context bar can still reach it.
        targetAppearanceAssociatedIssuesVerticalScrollBar1.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForIssueScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar1.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar1.getValue());
                    designContextTargetAppearanceVerticalScrollBar.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar1.getValue());
                } 
                EventForIssueScrollBar = 0;
            } 
        });
        // Background tab: same pattern as the target tab, using the shared clearance db flag and
        // the background flag.
        clearanceDBTargetAppearancesVerticalScrollBar2.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForClearanceDBTargetAppearanceScrollBar = 1;
                if (EventForDesignContextBackgroundAppearanceScrollBar == 0)
                {
                    designContextBackgroundAppearanceVerticalScrollBar.setValue(clearanceDBTargetAppearancesVerticalScrollBar2.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar2.setValue(clearanceDBTargetAppearancesVerticalScrollBar2.getValue());
                } 
                EventForClearanceDBTargetAppearanceScrollBar = 0;
            } 
        });
        designContextBackgroundAppearanceVerticalScrollBar.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForDesignContextBackgroundAppearanceScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar2.setValue(designContextBackgroundAppearanceVerticalScrollBar.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar2.setValue(designContextBackgroundAppearanceVerticalScrollBar.getValue());
                } 
                EventForDesignContextBackgroundAppearanceScrollBar = 0;
            } 
        });
        targetAppearanceAssociatedIssuesVerticalScrollBar2.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForIssueScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar2.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar2.getValue());
                    designContextBackgroundAppearanceVerticalScrollBar.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar2.getValue());
                } 
                EventForIssueScrollBar = 0;
            } 
        });
        // Remaining tab: the clearance db bar is guarded by EventForIssueScrollBar, which both the
        // remaining bar and the issue bar listeners set while they run.
        clearanceDBTargetAppearancesVerticalScrollBar3.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForClearanceDBTargetAppearanceScrollBar = 1;
                if (EventForIssueScrollBar == 0)
                {
                    remainingAppearancesVerticalScrollBar.setValue(clearanceDBTargetAppearancesVerticalScrollBar3.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar3.setValue(clearanceDBTargetAppearancesVerticalScrollBar3.getValue());
                } 
                EventForClearanceDBTargetAppearanceScrollBar = 0;
            } 
        });
        // The remaining bar sets EventForIssueScrollBar rather than a flag of its own, which is
        // what lets the guard above stop the echo from this bar.
        remainingAppearancesVerticalScrollBar.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForIssueScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar3.setValue(remainingAppearancesVerticalScrollBar.getValue());
                    targetAppearanceAssociatedIssuesVerticalScrollBar3.setValue(remainingAppearancesVerticalScrollBar.getValue());
                } 
                EventForIssueScrollBar = 0;
            } 
        });
        targetAppearanceAssociatedIssuesVerticalScrollBar3.addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(final AdjustmentEvent event)
            {
                EventForIssueScrollBar = 1;
                if (EventForClearanceDBTargetAppearanceScrollBar == 0)
                {
                    clearanceDBTargetAppearancesVerticalScrollBar3.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar3.getValue());
                    remainingAppearancesVerticalScrollBar.setValue(targetAppearanceAssociatedIssuesVerticalScrollBar3.getValue());
                } 
                EventForIssueScrollBar = 0;
            } 
        });
        appearancesTab.addTab("DCTargetsVsthirdScreenDCTargets",
                targetAppearancePanel);
        appearancesTab.addTab("DCTargetsVsthirdScreenDCBackground",
                backgroundAppearancePanel);
        appearancesTab.addTab("DCTargetsVsRestOfTheAssembly",
                remainingAppearancePanel);
        getContentPane().add(BorderLayout.CENTER, appearancesTab);
        // The bomline tables take no direct input. Their selection is set only from the issue
        // tables and read by the two action buttons.
        clearanceDBTargetAppearancesTable1.setEnabled(false);
        clearanceDBTargetAppearancesTable2.setEnabled(false);
        clearanceDBTargetAppearancesTable3.setEnabled(false);
        designContextTargetAppearanceTable.setEnabled(false);
        designContextBackgroundAppearanceTable.setEnabled(false);
        remainingAppearancesTable.setEnabled(false);
        // The issue tables get no keyboard focus but keep row selection, so rows are picked with
        // the mouse, which drives the listeners above.
        targetAppearanceAssociatedIssuesTable1.setFocusable(false);
        targetAppearanceAssociatedIssuesTable2.setFocusable(false);
        targetAppearanceAssociatedIssuesTable3.setFocusable(false);
        targetAppearanceAssociatedIssuesTable1.setRowSelectionAllowed(true);
        targetAppearanceAssociatedIssuesTable2.setRowSelectionAllowed(true);
        targetAppearanceAssociatedIssuesTable3.setRowSelectionAllowed(true);
        HorizontalLayout hl = new HorizontalLayout(2, 2, 2, 2, 2);
        JPanel butPanel = new JPanel(hl);
        // Buttons are added in order: cancel, then commute, then start workflow with the bind
        // constraint.
        JPanel buttPanf = new JPanel(new ButtonLayout(1));
        okButt = new JButton(reg.getString("OK"));
        okButt.addActionListener(new IC_DisposeActionListener());
        okButt.setEnabled(true);
        // Shares IC_DisposeActionListener with okButt.
        cancelButt = new JButton(reg.getString("cancel"));
        cancelButt.addActionListener(new IC_DisposeActionListener());
        buttPanf.add("right", cancelButt);
        commuteToDCButt = new JButton(reg.getString("CommunicateToDC"));
        // Copies selected remaining lines into the filter panel's background and highlights the
        // selected report lines there.
        ActionListener tc = commuteButtPresssed();
        commuteToDCButt.addActionListener(tc);
        commuteToDCButt.setEnabled(true);
        buttPanf.add("right", commuteToDCButt);
        startWorkFlow = new JButton(reg.getString("startWorkFlow"));
        // Opens a CreateECDialog for the item revisions of all selected report lines.
        ActionListener trt = startWorkflowPressed();
        startWorkFlow.addActionListener(trt);
        startWorkFlow.setEnabled(true);
        buttPanf.add("right.bind", startWorkFlow);
        getContentPane().add(BorderLayout.SOUTH, buttPanf);
        // Sizes the dialog to its contents and centers it. run shows it later.
        pack();
        centerToScreen();
    } 

    /**
     * This method creates the listener of the CommunicateToDC button. It adds
     * the selected bomlines of the remaining tables, with their installation
     * assemblies, to the background appearances of the current filter panel,
     * and highlights the selected rows in the target and background tables of
     * the filter panel.
     * 
     * @return ActionListener.
     */
    private ActionListener commuteButtPresssed()
    {
        ActionListener actLis = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Remaining tab, right table: the comparable lines the user has selected through
                // the issue table.
                InterfaceAIFComponent[] remainingSelectedLines = remainingAppearancesTable.getSelectedComponents();
                IMANComponentBOMLine[] bomLines1 = null;
                IMANComponentBOMLine[] bomLines2 = null;
                if (remainingSelectedLines != null)
                {
                    bomLines1 = new IMANComponentBOMLine[remainingSelectedLines.length];
                    bomLines2 = new IMANComponentBOMLine[remainingSelectedLines.length];
                    for (int incc = 0; remainingSelectedLines != null
                            && incc < remainingSelectedLines.length; incc++)
                    {
                        bomLines1[incc] = (IMANComponentBOMLine) remainingSelectedLines[incc];
                    } 
                    // get the installation assemblies of the selected bomlines
                    Vector retVect = currentApp.getInstallationAssemblies(bomLines1);
                    // Entry jk of bomLines2 is used as the installation assembly of bomLines1[jk],
                    // so both arrays are walked with the same index.
                    bomLines2 = (IMANComponentBOMLine[]) retVect.toArray(new IMANComponentBOMLine[retVect.size()]);
                    // Lines already in the background list are skipped. A new line is added in
                    // four places: background list, installation list, background table and
                    // installation table.
                    for (int jk = 0; jk < remainingAppearancesTable.getSelectedRowCount(); jk++)
                    {
                        // add only bomlines not yet in the background list
                        if (!currentFilterPanel.getBackGroundBOMLines().contains(
                                bomLines1[jk]))
                        {
                            currentFilterPanel.getBackGroundBOMLines().add(
                                    bomLines1[jk]);
                            currentFilterPanel.getBackGroundInstallationBOMLines().add(
                                    bomLines2[jk]);
                            // The row added to the filter panel's background table is the jk-th
                            // selected row of this table.
                            currentFilterPanel.getBackgroundAppearanceTable().addRow(
                                    remainingAppearancesTable.getSelected()[jk]);
                            try
                            {
                                currentFilterPanel.getBackgroundAppearanceInstallationTable().addRow(
                                        bomLines2[jk]);
                            } 
                            catch (Exception exz)
                            {
                                // A failure to add the installation row is posted, and the other
                                // three additions for that line stay in place.
                                displayDialog = false;
                                MessageBox.post(exz);
                            } 
                        } 
                    } 
                } 
                // The same process for the selected clearance db lines of the remaining tab, so
                // both sides of a remaining pair can be moved into the background.
                InterfaceAIFComponent[] clearanceRemainingSelectedLines = clearanceDBTargetAppearancesTable3.getSelectedComponents();
                IMANComponentBOMLine[] bomLines5 = null;
                IMANComponentBOMLine[] bomLines6 = null;
                if (clearanceRemainingSelectedLines != null)
                {
                    bomLines5 = new IMANComponentBOMLine[clearanceRemainingSelectedLines.length];
                    bomLines6 = new IMANComponentBOMLine[clearanceRemainingSelectedLines.length];
                    for (int incc = 0; clearanceRemainingSelectedLines != null
                            && incc < clearanceRemainingSelectedLines.length; incc++)
                    {
                        bomLines5[incc] = (IMANComponentBOMLine) clearanceRemainingSelectedLines[incc];
                    } 
                    // get the installation assemblies of the selected bomlines
                    Vector retVect = currentApp.getInstallationAssemblies(bomLines5);
                    bomLines6 = (IMANComponentBOMLine[]) retVect.toArray(new IMANComponentBOMLine[retVect.size()]);
                    for (int jk = 0; jk < clearanceDBTargetAppearancesTable3.getSelectedRowCount(); jk++)
                    {
                        // add only bomlines not yet in the background list
                        if (!currentFilterPanel.getBackGroundBOMLines().contains(
                                bomLines5[jk]))
                        {
                            currentFilterPanel.getBackGroundBOMLines().add(
                                    bomLines5[jk]);
                            currentFilterPanel.getBackGroundInstallationBOMLines().add(
                                    bomLines6[jk]);
                            currentFilterPanel.getBackgroundAppearanceTable().addRow(
                                    clearanceDBTargetAppearancesTable3.getSelected()[jk]);
                            try
                            {
                                currentFilterPanel.getBackgroundAppearanceInstallationTable().addRow(
                                        bomLines6[jk]);
                            } 
                            catch (Exception exz)
                            {
                                displayDialog = false;
                                MessageBox.post(exz);
                            } 
                        } 
                    } 
                } 
                // 1). DesignContext Table to the Target and Background tables
                highlightRowsFromTableToTable(designContextTargetAppearanceTable,
                        currentFilterPanel.getTargetAppearanceTable());
                highlightRowsFromTableToTable(designContextTargetAppearanceTable,
                        currentFilterPanel.getBackgroundAppearanceTable());
                // 2). ClearanceDbTargetAppearanceTable to the TargetAppearance
                // Panel
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable1,
                        currentFilterPanel.getTargetAppearanceTable());
                // 3). ClearanceDbTargetAppearanceTable to the
                // BackgroundAppearance Panel
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable1,
                        currentFilterPanel.getBackgroundAppearanceTable());
                // 4) DesignContext Background Table to the Background Table
                highlightRowsFromTableToTable(designContextBackgroundAppearanceTable,
                        currentFilterPanel.getBackgroundAppearanceTable());
                // 5). Clearance Background Table to the Target Table
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable2,
                        currentFilterPanel.getTargetAppearanceTable());
                // 6). Clearance Background Table to the Background Table
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable2,
                        currentFilterPanel.getBackgroundAppearanceTable());
                // 7). Remaining Table to the Background Table
                highlightRowsFromTableToTable(remainingAppearancesTable,
                        currentFilterPanel.getBackgroundAppearanceTable());
                // 8). Clearance Remaining Table to the Target Table
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable3,
                        currentFilterPanel.getTargetAppearanceTable());
                // 9). Clearance Remaining Table to the Background Table
                highlightRowsFromTableToTable(clearanceDBTargetAppearancesTable3,
                        currentFilterPanel.getBackgroundAppearanceTable());
            } 
        };
        return actLis;
    } 

    /**
     * This method creates the listener of the start workflow button. It
     * collects the item revisions of the bomlines selected in all the bomline
     * tables and opens a CreateECDialog for them.
     * 
     * @return ActionListener.
     */
    private ActionListener startWorkflowPressed()
    {
        ActionListener actLis = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Vector takes in the selected BomLines
                Vector setts = new Vector();
                // Collects selected lines from all six bomline tables in a fixed order. A line
                // selected in two tables is collected twice.
                InterfaceAIFComponent[] selectedTarget1 = designContextTargetAppearanceTable.getSelectedComponents();
                for (int incc = 0; selectedTarget1 != null
                        && incc < selectedTarget1.length; incc++)
                {
                    setts.add(selectedTarget1[incc]);
                } 
                InterfaceAIFComponent[] selectedTarget2 = clearanceDBTargetAppearancesTable1.getSelectedComponents();
                for (int incc = 0; selectedTarget2 != null
                        && incc < selectedTarget2.length; incc++)
                {
                    setts.add(selectedTarget2[incc]);
                } 
                InterfaceAIFComponent[] selectedTarget3 = clearanceDBTargetAppearancesTable2.getSelectedComponents();
                for (int incc = 0; selectedTarget3 != null
                        && incc < selectedTarget3.length; incc++)
                {
                    setts.add(selectedTarget3[incc]);
                } 
                InterfaceAIFComponent[] selectedTarget4 = designContextBackgroundAppearanceTable.getSelectedComponents();
                for (int incc = 0; selectedTarget4 != null
                        && incc < selectedTarget4.length; incc++)
                {
                    setts.add(selectedTarget4[incc]);
                } 
                InterfaceAIFComponent[] selectedTarget5 = clearanceDBTargetAppearancesTable3.getSelectedComponents();
                for (int incc = 0; selectedTarget5 != null
                        && incc < selectedTarget5.length; incc++)
                {
                    setts.add(selectedTarget5[incc]);
                } 
                InterfaceAIFComponent[] selectedTarget6 = remainingAppearancesTable.getSelectedComponents();
                for (int incc = 0; selectedTarget6 != null
                        && incc < selectedTarget6.length; incc++)
                {
                    setts.add(selectedTarget6[incc]);
                } 
                IMANComponentBOMLine[] b = null;
                IMANComponentItemRevision[] m = null;
                // With nothing selected, m stays null and createECItem returns without opening a
                // dialog.
                if (setts.size() > 0)
                {
                    b = new IMANComponentBOMLine[setts.size()];
                    m = new IMANComponentItemRevision[setts.size()];
                    for (int incc = 0; setts != null && incc < setts.size(); incc++)
                    {
                        b[incc] = (IMANComponentBOMLine) setts.elementAt(incc);
                        try
                        {
                            // A line whose item revision cannot be read leaves a null slot in m,
                            // next to the other revisions.
                            m[incc] = b[incc].getItemRevision();
                        } 
                        catch (IMANException mx)
                        {
                            displayDialog = false;
                            MessageBox.post(mx);
                        } 
                    } 
                } 
                createECItem(m);
            } 
        };
        return actLis;
    } 

    /**
     * This method creates the CreateECDialog, and displays the given item
     * revisions as problem items in its tree.
     */
    private void createECItem(IMANComponentItemRevision[] m)
    {
        // No selection means no EC dialog.
        if (m == null)
        {
            return;
        } 
        // Anonymous subclass whose populateTree puts the given revisions under "Problem Items". It
        // is called right after construction.
        ecDialog = new CreateECDialog(currentApp.getDesktop(), session, false)
        {
            public void populateTree()
            {
                tree.fillNodes("Problem Items", m);
            } 
        };
        ecDialog.populateTree();
        UIUtilities.centerToScreen(ecDialog);
        ecDialog.pack();
        ecDialog.setVisible(true);
        ecDialog.requestFocus();
        // The EC dialog is left non-modal, so the report stays usable beside it.
        ecDialog.setModal(false);
    } 

    /**
     * Adds the rows of table2 holding the bomlines selected in table1 to the
     * current selection of table2.
     */
    public void highlightRowsFromTableToTable(IMANTable table1,
            IMANTable table2)
    {
        // Does nothing unless both tables exist and table1 has a selection.
        if (table1 != null && table2 != null && table1.getSelectedRowCount() > 0)
        {
            InterfaceAIFComponent[] selectedComponents = table1.getSelectedComponents();
            IMANComponentBOMLine[] targetBomLine = new IMANComponentBOMLine[selectedComponents.length];
            for (int incc = 0; selectedComponents != null && incc < selectedComponents.length; incc++)
            {
                targetBomLine[incc] = (IMANComponentBOMLine) selectedComponents[incc];
            } 
            int[] rowIndices = new int[selectedComponents.length];
            // The current selection of table2 is kept, and the matching rows are appended to it.
            // With row 1 selected in table2 and a selected line of table1 sitting at row 3 of
            // table2, the result is rows 1 and 3.
            int[] initialSelectedIndex = table2.getSelectedRows();
            int incc3 = 0;
            // For each selected line, scans every row of table2 and compares the row's component
            // with equals.
            for (int incc = 0; selectedComponents != null && incc < selectedComponents.length; incc++)
            {
                for (int jk = 0; jk < table2.getRowCount(); jk++)
                {
                    IMANComponentBOMLine comp = (IMANComponentBOMLine) table2.getRowComponent(jk);
                    if (comp.equals(targetBomLine[incc]))
                    {
                        rowIndices[incc3] = jk;
                        incc3++;
                    } 
                } 
            } 
            // Builds the new selection as the old indexes followed by the incc3 matched ones. A
            // row already selected may appear twice.
            int lengthBOMArray = initialSelectedIndex.length;
            int[] storeIndices = new int[lengthBOMArray + incc3];
            for (int jk = 0; jk < lengthBOMArray; jk++)
            {
                storeIndices[jk] = initialSelectedIndex[jk];
            } 
            for (int jk = 0; jk < incc3; jk++)
            {
                storeIndices[lengthBOMArray] = rowIndices[jk];
                lengthBOMArray = lengthBOMArray + 1;
            } 
            if (storeIndices != null && storeIndices.length > 0)
            {
                // set the selection for these indices
                table2.setSelected(table2.getRowLines(storeIndices));
            } 
        } 
    } 

    /**
     * This method checks whether the bomline is a DC Target, that is, it is a
     * target bomline for this DC.
     * 
     * @param a
     *            the bomline to check
     * @return boolean Returns true if the bomline is a DC target, otherwise
     *         false
     */
    public boolean isComponentDCTarget(IMANComponentBOMLine a)
    {
        // Linear search by equals over the filter panel's target appearances, fetched again for
        // each step. The argument must not be null.
        boolean isTarget = false;
        if (currentFilterPanel.getAllTargetAppearances() != null)
        {
            for (int jk = 0; jk < currentFilterPanel.getAllTargetAppearances().length; jk++)
            {
                if (a.equals(currentFilterPanel.getAllTargetAppearances()[jk]))
                {
                    isTarget = true;
                    return isTarget;
                } 
            } 
        } 
        return isTarget;
    } 

    /**
     * This method checks whether the bomline is a DC background, that is, it is
     * a back ground appearanace.
     * 
     * @return boolean Returns true if its a DC Background BomLine, otherwise
     *         false
     */
    public boolean isComponentDCBackground(IMANComponentBOMLine a)
    {
        // Same search over the background appearances. createDialog only passes lines it has
        // already checked for null.
        boolean isBackground = false;
        if (currentFilterPanel.getAllBackgroundAppearances() != null)
        {
            for (int jk = 0; jk < currentFilterPanel.getAllBackgroundAppearances().length; jk++)
            {
                if (a.equals(currentFilterPanel.getAllBackgroundAppearances()[jk]))
                {
                    isBackground = true;
                    return isBackground;
                } 
            } 
        } 
        return isBackground;
    } 

    public void parsePLMXML(String jsonStr, IMANComponentBOMLine[] targetBomLines2,
            IMANComponentBOMLine[] directModelBoolineArray, String[] UidUdmb)
    {
    } 

    /**
     * Splits text at any character of delimiter and trims each piece; runs of delimiters give no
     * empty pieces. "u1, u2,,u3" gives {"u1", "u2", "u3"}. A string with no tokens gives a
     * one-element array holding null. text must not be null.
     */
    public String[] convertToArray(String text, String delimiter)
    {
        StringTokenizer st = new StringTokenizer(text, delimiter);
        int cntr = st.countTokens();
        String[] innerStrs = null;
        if (cntr > 0)
        {
            innerStrs = new String[cntr];
        } 
        else
        {
            innerStrs = new String[1];
        } 
        int inc = 0;
        while (st.hasMoreTokens())
        {
            // Tokens are trimmed, so a space after a comma is not part of the UID.
            innerStrs[inc] = st.nextToken().trim();
            inc++;
        } 
        return innerStrs;
    } 

    /**
     * This method is called for each bomline selected to check whether there
     * exists a valid DirectModel dataset with a JTPART file or not
     * 
     * @returns boolean
     */
    public boolean validDirectModelExists(IMANComponentBOMLine bolene)
    {
        // Stays false on every path except finding a JTPART reference. A server error is posted
        // and also gives false.
        boolean valid = false;
        try
        {
            if (bolene != null)
            {
                IMANComponentItemRevision item = bolene.getItemRevision();
                AIFComponentContext[] secCont = item.getSecondary();
                // Only IMAN_Rendering components are considered. The first one whose type equals
                // DirectModel, in any case, is used.
                IMANComponent[] renCont = item.getRelatedComponents("IMAN_Rendering");
                IMANComponentDataset compDataset = null;
                boolean flagRDS = false;
                for (int tk = 0; tk < renCont.length; tk++)
                {
                    if (renCont[tk].getType().equalsIgnoreCase(
                            "DirectModel"))
                    {
                        compDataset = (IMANComponentDataset) renCont[tk];
                        flagRDS = true;
                        break;
                    } 
                } 
                if (flagRDS)
                {
                    if (compDataset != null)
                    {
                        // the dataset must also be a secondary object of the
                        // item revision
                        for (int k = 0; k < secCont.length; k++)
                        {
                            if (compDataset.equals(secCont[k].getComponent()))
                            {
                                // check for the JTPart file, which is the real
                                // data
                                IMANComponent[] cmp = compDataset.getNamedRefComponents("JTPART");
                                // At least one JTPART named reference on the dataset makes the
                                // line valid.
                                if (cmp.length > 0)
                                {
                                    return true;
                                } 
                                else
                                {
                                    return false;
                                } 
                            } 
                        } 
                    } 
                    else
                    {
                        return valid;
                    } 
                } 
                else
                {
                    return valid;
                } 
            } 
            else
            {
                return valid;
            } 
        } 
        catch (IMANException ie)
        {
            MessageBox.post(ie);
        } 
        return valid;
    } 

    private IMANComponentForm createForm(String formName, String formType,
            String descrip)
    {
        IMANComponentForm form = null;
        try
        {
            IMANSession session = (IMANSession) currentApp.getSession();
            // New forms are created through the session's Form type component. formType and
            // descrip are passed on unchanged.
            IMANComponentFormType formTypeObject = (IMANComponentFormType) session.getTypeComponent("Form");
            session.setStatus(reg.getString("creatingNewForm") + " "
                    + formName + "  ...");
            form = formTypeObject.create(formName, formType, descrip);
        } 
        catch (IMANException imanException)
        {
            // Failure returns null after telling the user: a message box and the posted exception
            // when a desktop exists, standard output otherwise. The caller skips null forms.
            String errorMessage = reg.getString("failToCreate") + " "
                    + formName + " - " + imanException.toString();
            if (currentApp.getDesktop() != null)
            {
                MessageBox messageDialog = new MessageBox(
                        currentApp.getDesktop(), errorMessage, null,
                        reg.getString("error.TITLE"), MessageBox.ERROR, true);
                messageDialog.setVisible(true);
                MessageBox.post(imanException);
            } 
            else
            {
                System.out.println(errorMessage);
            } 
        } 
        return form;
    } 

    private IMANComponentForm[] sortformsArray(Vector formsVector)
    {
        IMANComponentForm[] lstForms = null;
        lstForms = new IMANComponentForm[formsVector.size()];
        // Sorts the display strings of the forms without regard to case, then puts each form into
        // the slot of its string.
        String[] stringNames = new String[formsVector.size()];
        for (int i = 0; i < formsVector.size(); i++)
        {
            stringNames[i] = formsVector.elementAt(i).toString();
        } 
        Arrays.sort(stringNames, String.CASE_INSENSITIVE_ORDER);
        for (int jkg = 0; jkg < stringNames.length; jkg++)
        {
            // Matching is exact on the display string. When two forms have the same string, the
            // last of them in the vector fills both slots.
            for (int jk = 0; jk < lstForms.length; jk++)
            {
                if (stringNames[jkg].equals(formsVector.elementAt(jk).toString()))
                {
                    lstForms[jkg] = (IMANComponentForm) formsVector.elementAt(jk);
                } 
            } 
        } 
        return lstForms;
    } 
}
