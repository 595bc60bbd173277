/*
 * Builds a three-tab Swing panel of import and export options, loads each control's state from the
 * session's preference service, keeps the controls consistent with one another and writes their
 * values back. Each option section registers its controls in its own Hashtable, mapping the
 * control to a short key. refKeyTable maps that short key to a preference name, so
 * loadPanelPreferences and setPanelPreferences can walk any section the same way. The constructor
 * must build the widgets, fill refKeyTable, read the preferences and only then call
 * checkPreferences, which applies the per-mode rules and attaches the listeners. Saving always
 * writes a session copy, named with TEMP_PREF_PREFIX, and also writes the plain preference when
 * the save-as-default box is ticked; several static fields carry state from one panel instance to
 * the next.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel whose export format, fixed at construction, decides which remote-operation flags are set,
 * and through them which controls are shown, enabled or forced. The include and exclude relation
 * lists, the revision check boxes and the transfer and BOM check boxes are linked by listeners and
 * by setTransferOptions and setBOMOptions, so a change to one of them can move relations between
 * the lists or lock other boxes.
 */
public class IEOptionsPanel extends AbstractPreferencesPanel{

    /**
     * Prepended to a preference name to form its session copy. savePreferences always writes these
     * copies, and once useSessionPrefs is true the load methods read them instead of the plain
     * names.
     */
    public static final String TEMP_PREF_PREFIX   = "PORTAL_SESSION_";
    /**
     * Stored codes for the four part-family BOM radio buttons. loadPFMPanelPreferences maps a
     * stored code to a selected button, and setPFMPanelPreferences maps the selected button back
     * to a code.
     */
    public static final String MEMBER_PFBOM_OPTION = "0";
    public static final String TEMPLATE_PFBOM_OPTION = "1";
    public static final String BOTH_PFBOM_OPTION = "2";
    public static final String NONE_PFBOM_OPTION = "3";
    
    /**
     * The constructor sets isRemoteImport for 3, 7 and 8, isRemoteExport for 4, isRemoteCheckout
     * for 5 and isRemoteCheckin for 6. 0, 1 and 2 set no remote flag, and 1 and 2 make
     * checkPreferences call setSTEPSettings.
     */
    public interface IEFormat {
        int IMAN        = 0;
        int AP203       = 1;
        int AP214       = 2;
        int REMOTEIMPORT = 3;
        int REMOTEEXPORT = 4;
        int REMOTECHECKOUT = 5;
        int REMOTECHECKIN  = 6;
        int ASSEMBLYSYNC   = 7;
        int COMPONENTSYNC  = 8;
        int END_OF_LIST    = 9;
    }

    /**
     * Preference names this class uses directly. Many other names appear only as literals in
     * initialRefKeyTable and readPreferences.
     */
    public interface PrefKey {
        String INCLUDE_REL     = "IMAN_relation_export";
        String RELEASE_STATUS  = "IMAN_release_status_type_export";
        String OWNING_USER     = "IMAN_remote_owning_user";
        String OWNING_GROUP    = "IMAN_remote_owning_group";
        String SPECIFIC_STATUS = "IMAN_item_specific_status_export";
        String TRANSFER        = "IMAN_ownership_export";
        String PREVIEW         = "IMAN_ie_preview";
        String REPORT          = "IMAN_ie_completion_report";
        String CONTINUE        = "IMAN_ie_continue_on_error";
        String HIDDEN_RELATIONTYPE = "IMAN_relation_export_hidden";
        String BACKGROUND_MODE     = "IMAN_run_ie_in_background";
        String INCLUDE_BOMCHANGES	= "IMAN_bomchange_export";
        String INCLUDE_SUPERCEDURES = "IMAN_supercedure_export";
        String REQUIRED_ON_EXPORT	= "IMAN_relation_required_on_export";
        String REQUIRED_ON_TRANSFER	= "IMAN_relation_required_on_transfer";
        String IMPORT_EXPORT_ERROR	= "IMAN_ie_error_report";
    }

    /**
     * Static, so it is shared by every instance in the JVM. The first savePreferences sets it to
     * true, and from then on every later panel reads the TEMP_PREF_PREFIX copies instead of the
     * plain preferences.
     */
    private static boolean useSessionPrefs              = false;
    /**
     * Static lock flags. readPreferences sets them when a role-level preference fixes a box's
     * value, and setTransferOptions reads them to restore the fixed value whenever it re-enables
     * the other boxes.
     */
    private static boolean alwaysDisableTransferBox     = false;
    private static boolean alwaysDisableIncludeBomBox   = false;
    private static boolean alwaysDisableAllDsVersionsBox    = false;
    private static boolean alwaysDisableModifiedOnlyBox     = false;
    private static boolean alwaysDisableAutoSyncBox         = false;
    /**
     * Set when the role BOM-level preference equals "9999" and transfer is not locked.
     * setTransferOptions then clears the include-entire-BOM box.
     */
    private static boolean disableIncludeBomWhenTransferring = false;
    /**
     * Holds -1 while the specific-release-status box has not been loaded yet, 1 once it has loaded
     * checked and 0 once it has loaded unchecked. This is needed because itemTable is a Hashtable
     * whose enumeration order is not fixed, so the status combo may be visited before its check
     * box.
     */
    private static int isSpecificReleaseStatus          = -1;
    /**
     * Together with savedReleaseStatusValue, keeps a release-status value read before the check
     * box was resolved, so that it can be applied once the box turns out checked.
     */
    private static boolean isReleaseStatusSaved         = false;
    private static String  savedReleaseStatusValue      = null;
    private String releaseStatus;
    private String owningUser;
    private String owningGroup;
    /**
     * Each section table maps a Swing control to a short key, and refKeyTable turns that key into
     * a preference name. A control whose key has no refKeyTable entry is never loaded or saved.
     */
    private Hashtable transferTable;
    private Hashtable itemTable;
    private Hashtable datasetTable;
    private Hashtable generalWorkspaceTable;
    private Hashtable ieSessionTable;
    private Hashtable synchronizationTable;
    private Hashtable pseTable;
    private Hashtable sendOptionsTable;
    private Hashtable refKeyTable;
    private Hashtable engChangeTable;
    /**
     * Static cache from preference name to its last known string value, replaced with an empty
     * table by each constructor. setPanelPreferences reads the cached value as the old value when
     * deciding whether to write the default preference.
     */
    private static Hashtable currentPrefSettings;

    private JCheckBox transferOwnerBox;
    private JCheckBox backgroundImportBox;
    private JCheckBox allRevisionsBox;
    private JCheckBox latestRevBox;
    private JCheckBox latestWrkRevBox;
    private JCheckBox latestWrkAnyRelStatBox;
    private JCheckBox latestAnyRelStatBox;
    private JCheckBox selectedRevBox;
    private JCheckBox specificRelStatBox;
    private JCheckBox dsIncAllVerBox;
    private JCheckBox dsIncAllFilesBox;
    private JCheckBox incModObjOnlyBox;
    private JCheckBox exclExpProObjBox;
    private JCheckBox exclFolderBox;
    private JCheckBox incEntireBomBox;
    private JCheckBox transTopLevelBox;
    private JCheckBox exclTransProtectedBox;
    private JCheckBox exclExportProtectedBox;
    private JCheckBox inclDistributedCompBox;
    private JCheckBox previewBox;
    private JCheckBox reportBox;
    private JCheckBox contOnErrBox;
    private JCheckBox autoSyncBox;
    private JCheckBox batchSyncBox;
    private JCheckBox emailNotifyBox;
    private JCheckBox bomChangesCheckBox;
    private JCheckBox superceduresCheckBox;
    private JCheckBox errorReportBox;
    /**
     * This box is not registered in any table, so it is never loaded from preferences.
     * saveAllOptionsAsDefault reads its state for every default write.
     */
    private JCheckBox saveOptionsBox;

    /** NX PART FAMILY ADDITION START */
    private JCheckBox pftWithPFMCheckbox;
    private JCheckBox pfmWithPFTCheckbox;
    private JRadioButton pfmWithAsyButton;
    private JRadioButton pftWithAsyButton;
    private JRadioButton allPFWithAsyButton;
    private JRadioButton noPFWithAsyButton;
    /**
     * Besides the two part-family check boxes, holds a String key "partFamilyBOMOptionValue" whose
     * value is the selected BOM code. The generic loops skip that entry: refKeyTable has no entry
     * for the code, and the choice builders only handle JCheckBox keys.
     */
    private Hashtable nxPartFamTable;
    // NX PART FAMILY ADDITION END

    private JComboBox statusComboBox;
    private JComboBox userComboBox;
    private JComboBox groupComboBox;

    /**
     * Release-status instances read in readPreferences; their string forms fill statusComboBox
     * after a blank first entry.
     */
    private IMANComponent[] statusTypeList;

    private IMANSession session;
    private JList includeList;
    private JList excludeList;
    private JButton addOne;
    private JButton addAll;
    private JButton removeOne;
    private JButton removeAll;
    private Registry r;

    /**
     * Fetched from the session on the first readPreferences call. setTransferOptions fetches it
     * again if it is still null.
     */
    private IMANPreferenceService prefs=null;
    private boolean isRemoteOperation=false;
    private boolean isRemoteImport=false;
    private boolean isRemoteExport=false;
    private boolean isRemoteCheckout=false;
    private boolean isRemoteCheckin=false;
    /**
     * While true, a default preference is written only when its value differs from the cached one.
     * savePreferences clears it at its end, so every later save writes every default again.
     */
    private boolean firstTimeSavePref=true;
    /**
     * Set only by enableAllRevsMode. It keeps selectedRevBox enabled during remote operations when
     * options are reset.
     */
    private boolean isAllCompsRevs=false;
    /**
     * Set in readPreferences from IMAN_use_motif_ieoptions_behavior: any value other than FALSE,
     * ignoring case, keeps it true. When true, transfer starts cleared in checkPreferences and
     * savePreferences uses its split write.
     */
    private boolean useMotifStyle = true;

    private int exportFormat;

    /**
     * Created hidden by getChangeObjectsPanel. Only setEngChangeOptions(true) shows it, and its
     * visibility decides whether the change boxes are saved and shown in the summary.
     */
    private JPanel changeObjectsPanel            = null;

    /**
     * Required relations for export and for transfer, built in readPreferences. A count of zero
     * makes callers fall back to defExportRels or defTransferRels. The export list may still
     * contain "NONE", which the include logic skips.
     */
    private String[] userExportRels              = null;
    private String[] userTransferRels            = null;
    /**
     * Raw plain INCLUDE_REL list. Relations on it are merged into the include list and restored
     * when transfer is toggled.
     */
    private String[] relationsExportList         = null;
    private int      userExportCount             = 0;
    private int      userTransferCount           = 0;

    /**
     * Fallback required export relations. moveElementsToExclude refuses to exclude any of them
     * when transfer is off and no user list exists.
     */
    private final String[] defExportRels         =
    {"IMAN_master_form", "IMAN_requirement", "IMAN_specification", "IMAN_ic_intent"};
    /**
     * The transfer fallback adds IMAN_RES_audit to the export fallback.
     */
    private final String[] defTransferRels       =
    {"IMAN_master_form", "IMAN_requirement", "IMAN_specification", "IMAN_RES_audit", "IMAN_ic_intent"};

    /**
     * Classifies the format into remote flags first, because both addComponentToPanel and the
     * preference code branch on them. For example, format 6 sets isRemoteCheckin, which changes
     * the labels and keys of the background and top-level boxes.
     */
    public IEOptionsPanel(IMANSession session,int exportFormat) {
        super(session);
        this.session=session;
        this.exportFormat=exportFormat;
        if (exportFormat == IEFormat.REMOTEIMPORT ||
         exportFormat == IEFormat.ASSEMBLYSYNC  ||
         exportFormat == IEFormat.COMPONENTSYNC) {
            isRemoteOperation=true;
            isRemoteImport=true;
        } else if(exportFormat == IEFormat.REMOTEEXPORT){
            isRemoteOperation=true;
            isRemoteExport=true;
        } else if(exportFormat == IEFormat.REMOTECHECKOUT){
            isRemoteOperation=true;
            isRemoteCheckout=true;
        } else if(exportFormat == IEFormat.REMOTECHECKIN ){
            isRemoteOperation=true;
            isRemoteCheckin=true;
        }

        // Every table must exist before addComponentToPanel registers controls in it.
        transferTable           = new Hashtable();
        itemTable               = new Hashtable();
        datasetTable            = new Hashtable();
        generalWorkspaceTable   = new Hashtable();
        pseTable                = new Hashtable();
        ieSessionTable          = new Hashtable();
        synchronizationTable    = new Hashtable();
        sendOptionsTable        = new Hashtable();
        engChangeTable          = new Hashtable();
        // NX PART FAMILY ADDITION START
        nxPartFamTable          = new Hashtable();
        // NX PART FAMILY ADDITION END

        currentPrefSettings     = new Hashtable();
        // Resource lookup for every label, title and message. The blank owner labels read from it
        // also serve as comparison values when saving.
        r                       = Registry.getRegistry(this);

        // Widgets must exist before initialRefKeyTable and readPreferences, since readPreferences
        // sets their state through the section tables.
        addComponentToPanel();
        initialRefKeyTable();
        readPreferences();
        // Runs last so that the mode rules act on loaded values and the listeners attach only
        // after the initial state is set.
        checkPreferences();
    }

    /**
     * Builds the general, advanced and part-family tabs, creates every check box, combo and list,
     * and registers each control in its section table under the short key that initialRefKeyTable
     * maps to a preference. Listeners added here only handle the relation lists and the
     * change-object boxes; the rest are added in checkPreferences.
     */
    protected void addComponentToPanel() {
        setLayout(new VerticalLayout());

// tabed pan layout ==============================================

        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel generalTab = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));

        JPanel advancedTab = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));

        /** NX PART FAMILY ADDITION START */
        JPanel partfamTab = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        /** NX PART FAMILY ADDITION END */

        tabbedPane.add(r.getString( "IEOptions.generalTab.TITLE"),  generalTab);
        tabbedPane.add(r.getString( "IEOptions.advancedTab.TITLE"), advancedTab);

        /** NX PART FAMILY ADDITION START */
        tabbedPane.add(r.getString( "IEOptions.partfamTab.TITLE"),  partfamTab);
        /** NX PART FAMILY ADDITION END */

        this.add("Center", tabbedPane);

        JPanel bigTransferPanel = createTitlePanel(r.getString("transfer.TITLE"),
            new VerticalLayout());

        transferOwnerBox = new JCheckBox(r.getString("transferOwnership"));
        transferTable.put(transferOwnerBox, "transferOwnership");
        bigTransferPanel.add("top", transferOwnerBox);

        // In remote check-in the same field holds a different box whose key maps to
        // RCICO_background_checkin instead of BACKGROUND_MODE, so the two modes save to different
        // preferences.
        if(isRemoteCheckin){
            backgroundImportBox = new JCheckBox(r.getString("backgroundRemoteCheckin"));
            transferTable.put(backgroundImportBox, "backgroundRemoteCheckin");
        } else {
            backgroundImportBox = new JCheckBox(r.getString("performImportExport"));
            transferTable.put(backgroundImportBox, "performImportExport");
        }

        bigTransferPanel.add("top", backgroundImportBox);

        JPanel saveOptionsPanel = createTitlePanel(r.getString("IEOption.saveOptions.TITLE"),
            new VerticalLayout());
        saveOptionsBox = new JCheckBox(r.getString("IEOption.saveOptionsBox"));
        saveOptionsPanel.add("top", saveOptionsBox);
        // Gives the save-options panel the transfer panel's preferred height, so the top boxes of
        // the two columns line up.
        saveOptionsPanel.setPreferredSize(bigTransferPanel.getPreferredSize());

        JPanel relationPanel = createTitlePanel(r.getString("relationship.TITLE"), new HorizontalLayout());

        /* add to the Advanced Tab Panel */
        advancedTab.add("top", relationPanel);

        JPanel includePanel = new JPanel(new VerticalLayout());
        relationPanel.add("left.unbound", includePanel);

        // Relations to be included. A change of selection re-evaluates the arrow buttons, and a
        // double click acts as the ">" button.
        DefaultListModel includeListModel = new DefaultListModel();
        includeList = new JList(includeListModel);
        includeList.setVisibleRowCount(12);
        includeList.addListSelectionListener(
        new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                validateButtons();
            }
        });
        includeList.addMouseListener(
        new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount()==2) {
                    addOne.doClick();
                }
            }
        });

        includePanel.add("top.bind", new JLabel(r.getString("includeReference")));
        includePanel.add("unbound",  new JScrollPane(includeList));

        JPanel arrowPanel = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
        Insets editingInsets = new Insets(0, 0, 0, 0);

        // ">" and ">>" move relations from the include list to the exclude list, despite the add
        // names. moveElementsToExclude refuses any relation in the current required set.
        addOne = new JButton(">");
        addOne.setMargin(editingInsets);
        addOne.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveElementsToExclude(includeList.getSelectedValues(),includeList,excludeList);
            }
        });
        addAll = new JButton(">>");
        addAll.setMargin(editingInsets);
        addAll.addActionListener(
        new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Passes every element of the include list. The clearSelection call follows
                // because addElement selects each relation it moves into the exclude list.
                moveElementsToExclude
                ( ( (DefaultListModel) includeList.getModel() ).toArray(),
                includeList, excludeList);
                excludeList.clearSelection();
            }
        });

        // "<" and "<<" move relations from the exclude list back to the include list through
        // moveElementsToInclude, which refuses IMAN_RES_checkout and, when transfer is off,
        // IMAN_RES_audit.
        removeOne = new JButton("<");
        removeOne.setMargin(editingInsets);
        removeOne.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveElementsToInclude(excludeList.getSelectedValues(),excludeList,includeList);
            }
        });
        removeAll = new JButton("<<");
        removeAll.setMargin(editingInsets);
        removeAll.addActionListener(
        new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                moveElementsToInclude
                ( ( (DefaultListModel) excludeList.getModel() ).toArray(),
                excludeList, includeList);
                includeList.clearSelection();
            }
        });

        arrowPanel.add("bottom",removeAll);
        arrowPanel.add("bottom",addAll);
        arrowPanel.add("bottom",removeOne);
        arrowPanel.add("bottom",addOne);

        relationPanel.add("left.bind", arrowPanel);

        JPanel excludePanel = new JPanel(new VerticalLayout());
        relationPanel.add("left.unbound", excludePanel);

        DefaultListModel excludeListModel = new DefaultListModel();
        excludeList = new JList(excludeListModel);
        excludeList.setVisibleRowCount(7);
        excludeList.addListSelectionListener(
        new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                validateButtons();
            }
        });
        excludeList.addMouseListener(
        new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount()==2) {
                    removeOne.doClick();
                }
            }
        });
        excludePanel.add("top.bind",    new JLabel(r.getString("excludeReference")));
        excludePanel.add("unbound",     new JScrollPane(excludeList));

        // Both list panels get one shared preferred size: the larger width and the larger height,
        // each scaled by 4/5. For example, 300x250 and 280x180 give 240x200.
        Dimension ndPrf=includePanel.getPreferredSize();
        Dimension edPrf=excludePanel.getPreferredSize();
        Dimension maxPrf=new Dimension(((ndPrf.width>edPrf.width) ?
                                       ndPrf.width : edPrf.width) * 4 / 5,
                                       ((ndPrf.height>edPrf.height) ?
                                       ndPrf.height : edPrf.height) * 4 / 5);
        includePanel.setPreferredSize(maxPrf);
        excludePanel.setPreferredSize(maxPrf);

        JPanel itemPanel = createTitlePanel(r.getString("itemOption.TITLE"),
            new VerticalLayout(2, 2, 2, 2, 2));
        // The seven revision boxes below act like a radio group through listeners in
        // checkPreferences, and each listener clears the others when its own box is checked.
        allRevisionsBox = new JCheckBox(r.getString("includeAllRevisitions"));
        itemTable.put(allRevisionsBox,"includeAllRevisitions");

        latestRevBox = new JCheckBox(r.getString("latestRevisionOnly"));
        itemTable.put(latestRevBox,"latestRevisionOnly");

        latestWrkRevBox = new JCheckBox(r.getString("latestWorkingRevisionOnly"));
        itemTable.put(latestWrkRevBox,"latestWorkingRevisionOnly");

        latestWrkAnyRelStatBox = new JCheckBox(r.getString("latestWorkingAnyReleaseStatus"));
        itemTable.put(latestWrkAnyRelStatBox,"latestWorkingAnyReleaseStatus");

        latestAnyRelStatBox = new JCheckBox(r.getString("latestAnyReleaseStatus"));
        itemTable.put(latestAnyRelStatBox,"latestAnyReleaseStatus");

        selectedRevBox = new JCheckBox(r.getString("selectedRevisionOnly"));
        itemTable.put(selectedRevBox,"selectedRevisionOnly");

        specificRelStatBox = new JCheckBox(r.getString("specificReleaseStatus"));
        itemTable.put(specificRelStatBox,"specificReleaseStatus");

        itemPanel.add("top", allRevisionsBox);
        itemPanel.add("top", latestRevBox);
        itemPanel.add("top", latestWrkRevBox);
        itemPanel.add("top", latestWrkAnyRelStatBox);
        itemPanel.add("top", latestAnyRelStatBox);
        itemPanel.add("top", selectedRevBox);
        itemPanel.add("top", specificRelStatBox);

        // Editable, with a blank first entry added in readPreferences. It is enabled only while
        // specificRelStatBox is checked, and its saved value is the selected text.
        statusComboBox = new JComboBox();
        statusComboBox.setEditable(true);
        itemTable.put(statusComboBox,"releaseStatusType");
        itemPanel.add("top", statusComboBox);

        JPanel datasetPanel = createTitlePanel(r.getString("datasetOption.TITLE"), new VerticalLayout());
        dsIncAllVerBox = new JCheckBox(r.getString("includeAllRevision"));
        datasetTable.put(dsIncAllVerBox,"includeAllRevision");
        datasetPanel.add("top", dsIncAllVerBox);

        dsIncAllFilesBox = new JCheckBox(r.getString("includeAllFiles"));
        datasetTable.put(dsIncAllFilesBox,"includeAllFiles");
        datasetPanel.add("top", dsIncAllFilesBox);

        /* === General Workspace Object Panel ==== */
        JPanel gwoPanel = createTitlePanel(r.getString("generalWorkspaceObject.TITLE"), new VerticalLayout());
        // The role preference IMAN_modified_only_export can lock this box checked; readPreferences
        // records that in alwaysDisableModifiedOnlyBox.
        incModObjOnlyBox = new JCheckBox(r.getString("includesModifiedObjectOnly"));
        generalWorkspaceTable.put(incModObjOnlyBox,"includesModifiedObjectOnly");
        gwoPanel.add("top", incModObjOnlyBox);

        exclExpProObjBox = new JCheckBox(r.getString("excludeExportProtectedObjects"));
        generalWorkspaceTable.put(exclExpProObjBox,"excludeExportProtectedObjects");
        gwoPanel.add("top", exclExpProObjBox);

        exclFolderBox = new JCheckBox(r.getString("excludeFolderContents"));
        generalWorkspaceTable.put(exclFolderBox,"excludeFolderContents");
        gwoPanel.add("top", exclFolderBox);

/* ======================================================================= */

        JPanel psePanel = createTitlePanel(r.getString("pse.TITLE"), new VerticalLayout());
        // Its state drives setBOMOptions, which enables or clears the four component boxes below
        // and the part-family radio buttons.
        incEntireBomBox = new JCheckBox(r.getString("includeEntireBOM"));
        pseTable.put(incEntireBomBox,"includeEntireBOM");
        psePanel.add("top", incEntireBomBox);

        // In remote check-in this box is keyed sendComponentsAsReplicas, mapped to an RCICO
        // preference, instead of transferTopLevelItem.
        if (isRemoteCheckin) {
            transTopLevelBox = new JCheckBox(r.getString("sendComponentsAsReplicas"));
            pseTable.put(transTopLevelBox,"sendComponentsAsReplicas");
        } else {
            transTopLevelBox = new JCheckBox(r.getString("transferTopLevelItem"));
            pseTable.put(transTopLevelBox,"transferTopLevelItem");
        }
        psePanel.add("top", transTopLevelBox);

        exclTransProtectedBox = new JCheckBox(r.getString("excludeTransferProtectedComponents"));
        pseTable.put(exclTransProtectedBox,"excludeTransferProtectedComponents");
        psePanel.add("top", exclTransProtectedBox);

        // The key is spelled the same way here as in initialRefKeyTable; the two spellings must
        // match for the control to be loaded and saved.
        exclExportProtectedBox = new JCheckBox(r.getString("excludeExportProctedComponents"));
        pseTable.put(exclExportProtectedBox,"excludeExportProctedComponents");
        psePanel.add("top", exclExportProtectedBox);

        inclDistributedCompBox = new JCheckBox(r.getString("includeDistributedComponents"));
        pseTable.put(inclDistributedCompBox,"includeDistributedComponents");
        psePanel.add("top", inclDistributedCompBox);

/* ======================================================================= */

        JPanel ieSessionPanel = createTitlePanel(r.getString("ieSession.TITLE"), new VerticalLayout());

        previewBox = new JCheckBox(r.getString("previewMode"));
        ieSessionTable.put(previewBox,"previewMode");
        ieSessionPanel.add("top", previewBox);

        reportBox = new JCheckBox(r.getString("completionReport"));
        ieSessionTable.put(reportBox,"completionReport");
        ieSessionPanel.add("top", reportBox);

        contOnErrBox = new JCheckBox(r.getString("continueOnError"));
        ieSessionTable.put(contOnErrBox,"continueOnError");
        ieSessionPanel.add("top", contOnErrBox);

        // Registered in ieSessionTable for every format, so it is loaded and saved even when it is
        // not shown. It is added to the panel only for the two sync formats.
        errorReportBox = new JCheckBox(r.getString("SyncOptions.sessionOptions.genFailRep"));
        ieSessionTable.put(errorReportBox,"impExpFailReport");
        if (exportFormat == IEFormat.ASSEMBLYSYNC ||
            exportFormat == IEFormat.COMPONENTSYNC)
        {
            ieSessionPanel.add("top", errorReportBox);
        }

/* ======================================================================= */

        JPanel syncPanel = createTitlePanel(r.getString("synchronization.TITLE"), new VerticalLayout());

        // Used only for remote import; checkPreferences clears and disables these three boxes for
        // all other formats.
        autoSyncBox = new JCheckBox(r.getString("synchronizeAutomatically"));
        synchronizationTable.put(autoSyncBox,"synchronizeAutomatically");
        syncPanel.add("top", autoSyncBox);

        batchSyncBox = new JCheckBox(r.getString("synchronizeInBatchMode"));
        synchronizationTable.put(batchSyncBox,"synchronizeInBatchMode");
        syncPanel.add("top", batchSyncBox);

        emailNotifyBox = new JCheckBox(r.getString("notify"));
        synchronizationTable.put(emailNotifyBox, "notify");
        syncPanel.add("top", emailNotifyBox);

/* ======================================================================= */

        JPanel sendOptionsPanel = createTitlePanel(r.getString("sendOptions.TITLE"), new VerticalLayout());
        JPanel userPanel = new JPanel(new HorizontalLayout());
        userPanel.add("left.bind", new JLabel(r.getString("owningUser")));
        // Editable owner combos, filled with users and groups only for remote operations. Saving
        // turns the blank labels into the __USE_DEFAULT_ sentinels.
        userComboBox = new JComboBox();
        userComboBox.setEditable(true);
        userPanel.add("unbound.bind", userComboBox);
        sendOptionsPanel.add("top", userPanel);
        sendOptionsTable.put(userComboBox,"owningUser");
        JPanel groupPanel = new JPanel(new HorizontalLayout());
        groupPanel.add("left.bind", new JLabel(r.getString("owningGroup")));
        groupComboBox = new JComboBox();
        groupComboBox.setEditable(true);
        groupPanel.add("unbound.bind",groupComboBox);
        sendOptionsPanel.add("top", groupPanel);
        sendOptionsTable.put(groupComboBox,"owningGroup");

//====================================================================
// Engineering Changes Objects Panel
//====================================================================

        JPanel generalOuterPanel   = new JPanel(new HorizontalLayout());
        JPanel generalLeftPanel    = new JPanel(new VerticalLayout());
        JPanel generalRightPanel   = new JPanel(new VerticalLayout());

        generalLeftPanel.add("top", bigTransferPanel);
        generalLeftPanel.add("top", itemPanel);
        generalLeftPanel.add("top", gwoPanel);

        generalRightPanel.add("top", saveOptionsPanel);
        generalRightPanel.add("top", datasetPanel);
        generalRightPanel.add("top", psePanel);
        generalRightPanel.add("top", ieSessionPanel);
//================================================================

        generalOuterPanel.add("left.bind", generalLeftPanel);
        generalOuterPanel.add("left.bind", generalRightPanel);

        generalTab.add("top", generalOuterPanel);
        advancedTab.add("top", syncPanel);
        advancedTab.add("top", sendOptionsPanel);
//================================================================
        advancedTab.add("top", getChangeObjectsPanel());
//================================================================
// end engineering changes

        /** NX PART FAMILY ADDITION START */
        JPanel pfmWithAsyModPanel = new JPanel( new GridLayout(4,1) );
        pfmWithAsyModPanel.setBorder(new TitledBorder(BorderFactory.
                                      createEtchedBorder(), r.getString("pfWithAsy.LABEL")));

        pfmWithAsyButton = new JRadioButton( r.getString("pfmWithAsy") );
        pfmWithAsyButton.setActionCommand( r.getString("pfmWithAsy") );

        pftWithAsyButton = new JRadioButton( r.getString("pftWithAsy") );
        pftWithAsyButton.setActionCommand( r.getString("pftWithAsy") );

        allPFWithAsyButton = new JRadioButton( r.getString("allPfWithAsy") );
        allPFWithAsyButton.setActionCommand( r.getString("allPfWithAsy") );

        noPFWithAsyButton = new JRadioButton( r.getString("noPfWithAsy") );
        noPFWithAsyButton.setActionCommand( r.getString("noPfWithAsy") );
                
        ButtonGroup pfGroup = new ButtonGroup();
        pfGroup.add(pfmWithAsyButton);
        pfGroup.add(pftWithAsyButton);
        pfGroup.add(allPFWithAsyButton);
        pfGroup.add(noPFWithAsyButton);

        noPFWithAsyButton.setSelected(true);
        pfmWithAsyModPanel.add( pfmWithAsyButton );
        pfmWithAsyModPanel.add( pftWithAsyButton );
        pfmWithAsyModPanel.add( allPFWithAsyButton );
        pfmWithAsyModPanel.add( noPFWithAsyButton );
        nxPartFamTable.put("partFamilyBOMOptionValue", NONE_PFBOM_OPTION);
        
        /** create the pfmwithpft panel */
        JPanel pfmWithPftModPanel = new JPanel( new HorizontalLayout() );
        pfmWithPftModPanel.setBorder(new
                                     TitledBorder(BorderFactory.createEtchedBorder(),
                                                  r.getString("pfmWithPFTPanel.LABEL")));
        pfmWithPFTCheckbox = new JCheckBox( r.getString("pfmWithPFT") );
        pfmWithPftModPanel.add("1.1.right.top.preferred.preferred", pfmWithPFTCheckbox );
        // The two part-family boxes sit in nxPartFamTable beside the String option entry, which
        // the generic load and save skip because no refKeyTable entry exists for a code value.
        nxPartFamTable.put(pfmWithPFTCheckbox,"includePartFamilyMembers");

        /** create the pftwithpfm panel */
        JPanel pftWithPfmModPanel = new JPanel( new HorizontalLayout() );
        pftWithPfmModPanel.setBorder(new
                                     TitledBorder(BorderFactory.createEtchedBorder(),
                                                  r.getString("pftWithPFMPanel.LABEL")));
        pftWithPFMCheckbox  = new JCheckBox( r.getString("pftWithPFM") );
        pftWithPfmModPanel.add("1.1.right.top.preferred.preferred", pftWithPFMCheckbox );
        nxPartFamTable.put(pftWithPFMCheckbox,"includePartFamilyTemplates");

        partfamTab.add("top.nobind.left.top", pfmWithAsyModPanel );
        partfamTab.add("top.nobind.left.top", pfmWithPftModPanel );
        partfamTab.add("top.nobind.left.top", pftWithPfmModPanel );

        /** NX PART FAMILY ADDITION END */

        validateButtons();
    }

    /**
     * Loads every section from preferences, rebuilds both relation lists from the relation types,
     * user preferences and required sets, fills the status, user and group combos, and applies
     * role-level locks. Each step catches and logs its own exceptions, so a failure leaves that
     * step's controls as they were.
     */
    public void readPreferences() {
        if(prefs==null) {
            try {
                prefs=session.getPreferenceService();
            } catch(Exception e) {
                Debug.printStackTrace("giman",e);
            }
        }

        // Read the current saved preference settings from preference table(s).
        session.setStatus( r.getString("loadCurrentPref") );
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Every section except part family goes through the generic loader. Part family also needs
        // its radio option read, so it has its own loader.
        loadPanelPreferences(transferTable, prefs);
        loadPanelPreferences(itemTable, prefs);
        loadPanelPreferences(datasetTable, prefs);
        loadPanelPreferences(generalWorkspaceTable, prefs);
        loadPanelPreferences(pseTable, prefs);
        loadPanelPreferences(ieSessionTable, prefs);
        loadPanelPreferences(synchronizationTable, prefs);
        loadPanelPreferences(sendOptionsTable, prefs);
        loadPanelPreferences(engChangeTable, prefs);
        loadPFMPanelPreferences(nxPartFamTable, prefs);

        IMANComponentType[] exportList=null;
        try {
            // All relation type names from the type service become candidates. Names on the
            // hidden-relations role preference are dropped, and the rest are sorted.
            exportList=session.getTypeService().getTypes("ImanRelation");
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
        }

        // List of IMAN_relations that are not displayed.
        String[] hiddenList=null;
        try {
            hiddenList=prefs.getStringArray(IMANPreferenceService.IMAN_preference_role,PrefKey.HIDDEN_RELATIONTYPE);
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
        }

        int lengthOfHiddenList=0;
        if(hiddenList!=null) {
            lengthOfHiddenList=hiddenList.length;
        }

        Vector exportVector=new Vector();
        if(exportList!=null) {
            for(int i=0;i<exportList.length;i++) {
                boolean isHidden=false;
                // Exact, case-sensitive comparison against each hidden name.
                for(int hidden=0; hidden<lengthOfHiddenList; hidden++) {
                    if(exportList[i].toString().equals(hiddenList[hidden])) {
                        isHidden=true;
                        break;
                    }
                }
                if(!isHidden) {
                    exportVector.add(exportList[i].toString());
                }
            }
            ArraySorter.sort(exportVector);
        }

        // The user's include list comes from the session copy once a save has happened in this
        // JVM, and from the plain preference before that.
        String[] userRelations=null;
        try {
            String key;
            if (useSessionPrefs) {
                key = TEMP_PREF_PREFIX+ PrefKey.INCLUDE_REL;
            } else {
                key = PrefKey.INCLUDE_REL;
            }
            userRelations = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, key);
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
        }

        int lengthOfUserRelations=0;
        if(userRelations!=null) {
            lengthOfUserRelations=userRelations.length;
        }

        // Both lists are cleared so that each call rebuilds them from scratch.
        DefaultListModel includeListModel=(DefaultListModel) includeList.getModel();
        includeListModel.removeAllElements();

        DefaultListModel excludeListModel=(DefaultListModel) excludeList.getModel();
        excludeListModel.removeAllElements();

        Vector defaultRelations=new Vector();
        // With no stored include list, four built-in relations stand in for it.
        if (lengthOfUserRelations== 0) {
            defaultRelations.addElement("IMAN_specification");
            defaultRelations.addElement("IMAN_requirement");
            defaultRelations.addElement("IMAN_master_form");
            defaultRelations.addElement("IMAN_ic_intent");

            userRelations=(String[])defaultRelations.toArray(new String[defaultRelations.size()]);
            lengthOfUserRelations=userRelations.length;
        }

        int lengthOfExportList=exportVector.size();
        // Case-insensitive split: a candidate matching any user relation goes to the include list,
        // and every other candidate goes to the exclude list. addElement2 keeps both lists sorted
        // and free of duplicates.
        for (int i=0; i<lengthOfExportList; i++) {
            String itemRelation=exportVector.elementAt(i).toString();
            boolean match=false;
            for(int user=0; user<lengthOfUserRelations; user++) {
                if(itemRelation.equalsIgnoreCase(userRelations[user])) {
                    match=true;
                    break;
                }
            }
            if(!match) {
                addElement2(itemRelation, excludeList);
            } else {
                addElement2(itemRelation, includeList);
            }
        }

// Required export/transfer relations cannot be unchecked for export/transfer.
        try
        {
            // The required-on-export set drops IMAN_RES_checkout and IMAN_RES_audit, then adds
            // IMAN_master_form and IMAN_ic_intent if they are missing. For example,
            // [IMAN_RES_checkout, IMAN_specification] becomes [IMAN_specification,
            // IMAN_master_form, IMAN_ic_intent].
            String allReq[] = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.REQUIRED_ON_EXPORT);
            Vector newReq = new Vector();
            for(int i =0; i<allReq.length;i++)
            {
                if(!allReq[i].equals("IMAN_RES_checkout") && !allReq[i].equals("IMAN_RES_audit"))
                    newReq.addElement(allReq[i]);
            }

            // An empty required list leaves userExportRels unchanged, so the count stays at zero
            // and defExportRels is used.
            if(allReq.length > 0)
            {
                String reqName = "IMAN_master_form";
                if(newReq.indexOf(reqName) < 0)
                    newReq.addElement(reqName);
                reqName = "IMAN_ic_intent";
                if(newReq.indexOf(reqName) < 0)
                    newReq.addElement(reqName);
                userExportRels = (String[]) newReq.toArray(new String[newReq.size()]);
                // The session include list is written from a copy without "NONE", while
                // userExportRels keeps that entry. Include logic elsewhere skips "NONE"
                // explicitly.
                newReq = (Vector)newReq.clone();
                if(newReq.contains("NONE"))
                    newReq.removeElement("NONE");
                String selCopy[] = (String[])newReq.toArray(new String[newReq.size()]);
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all,
                                     TEMP_PREF_PREFIX + PrefKey.INCLUDE_REL, selCopy);
            }
            // The transfer set drops only IMAN_RES_checkout, then ensures IMAN_master_form,
            // IMAN_RES_audit and IMAN_ic_intent are present.
            allReq = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all,  PrefKey.REQUIRED_ON_TRANSFER);
            newReq = new Vector();
            for(int i =0; i<allReq.length;i++)
            {
                if(!allReq[i].equals("IMAN_RES_checkout"))
                    newReq.addElement(allReq[i]);
            }

            if(allReq.length > 0)
            {
                String reqName = "IMAN_master_form";
                if(newReq.indexOf(reqName) < 0)
                    newReq.addElement(reqName);
                reqName = "IMAN_RES_audit";
                if(newReq.indexOf(reqName) < 0)
                    newReq.addElement(reqName);
		reqName = "IMAN_ic_intent";
                if(newReq.indexOf(reqName) < 0)
                    newReq.addElement(reqName);
                userTransferRels = (String[]) newReq.toArray(new String[newReq.size()]);
            }
            // Any exception earlier in this block skips this read, leaving relationsExportList at
            // its previous value.
            relationsExportList = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.INCLUDE_REL);
        }catch(Exception e)
        {
            Debug.printStackTrace("giman",e);
        }

        if (userExportRels != null) {
            userExportCount = userExportRels.length;
        }
        if (userTransferRels != null) {
            userTransferCount = userTransferRels.length;
        }
        String relations[] = null;
        int size = 0;
        // Picks the required set for the current transfer state, using the user list if one exists
        // and otherwise the built-in fallback.
        if (transferOwnerBox.isSelected()) {
            if (userTransferCount == 0) {
                relations = defTransferRels;
                size = defTransferRels.length;
            } else {
                relations = userTransferRels;
                size = userTransferRels.length;
            }
        } else {
            if (userExportCount == 0) {
                relations = defExportRels;
                size = defExportRels.length;
            } else {
                relations = userExportRels;
                size = userExportRels.length;
            }
        }

        if(size > 0)
        {
            // Merges the required set with the stored include list without duplicates. For
            // example, required [A, B] and stored [B, C] give [A, B, C].
            Vector chk = new Vector();
            for(int i = 0; i<size; i++)
                chk.addElement(relations[i]);
            if(relationsExportList != null)
            {
                for(int i = 0; i<relationsExportList.length; i++)
                    if(chk.indexOf(relationsExportList[i]) < 0)
                        chk.addElement(relationsExportList[i]);
            }
            relations = (String[]) chk.toArray(new String[chk.size()]);
            size = relations.length;
            boolean unmatched = false;
            // The exclude list is rebuilt, but the include list keeps what the first split put
            // there. A candidate goes to the include list when it is in the merged set, and to the
            // exclude list otherwise, unless it is already included.
            excludeListModel.removeAllElements();
            for(int i = 0; i<lengthOfExportList; i++)
            {
                String name = exportVector.elementAt(i).toString();
                unmatched = false;
                // unmatched ends true only when the name matches no entry, ignoring case. size is above
                // zero here, so the loop always sets it.
                for(int j = 0; j<size; j++)
                {
                    if(name.equalsIgnoreCase(relations[j]))
                    {
                        unmatched = false;
                        break;
                    } else
                    {
                        unmatched = true;
                    }
                }

                if(unmatched)
                {
                    if(!includeListModel.contains(name))
                        addElement2(name, excludeList);
                } else if(!includeListModel.contains(name))
                    addElement2(name, includeList);
            }

        }

        // The blank first entry lets the combo show no status; the revision listeners select "" to
        // clear it.
        statusComboBox.addItem("");
        try {
            // The TaskType component is cast to the status type, and extent lists its instances.
            // Any failure is logged and also shown in a modal message box.
            IMANComponentType ct=session.getTypeComponent("TaskType");
            IMANComponentStatusTypeType st=(IMANComponentStatusTypeType) ct;
            statusTypeList=st.extent();
            if(statusTypeList!=null && statusTypeList.length>0) {
                for(int i=0; i<statusTypeList.length; i++) {
                    statusComboBox.addItem( statusTypeList[i].toString() );
                }
            }
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
            MessageBox mb=new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
        statusComboBox.repaint();

        // The blank label is always the first entry. Users are listed only for remote operations;
        // otherwise the combo holds just the blank label.
        userComboBox.addItem(r.getString("blankOwningUser"));
        try {
            if(isRemoteOperation) {
                IMANComponentType ct=session.getTypeComponent("User");
                IMANComponentUserType st=(IMANComponentUserType) ct;
                IMANComponent[] userList=st.extent();
                if(userList!=null && userList.length>0) {
                    for(int i=0; i<userList.length; i++) {
                        userComboBox.addItem( userList[i].toString() );
                    }
                }
            }
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
            MessageBox mb = new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
        userComboBox.repaint();

        groupComboBox.addItem(r.getString("blankOwningGroup"));
        try {
            if(isRemoteOperation) {
                IMANComponentType ct=session.getTypeComponent("Group");
                IMANComponentGroupType st=(IMANComponentGroupType) ct;
                IMANComponent[] groupList=st.extent();
                if(groupList!=null && groupList.length>0) {
                    for(int i=0; i<groupList.length; i++) {
                        groupComboBox.addItem( groupList[i].toString() );
                    }
                }
            }
        } catch (Exception e) {
            Debug.printStackTrace("giman",e);
            MessageBox mb=new MessageBox(e);
            mb.setModal(true);
            mb.setVisible(true);
        }
        groupComboBox.repaint();

        // Disable (unsettable) preferences buttons and save its values in a Hashtable
        try {
            String value;
            // Each role-level value listed here locks its box: the box is forced and disabled, the
            // value is cached in currentPrefSettings for later loads and saves, and a static flag
            // lets setTransferOptions restore the lock. For example, a role TRANSFER of FALSE
            // leaves transfer cleared and disabled.
            value = prefs.getString(IMANPreferenceService.IMAN_preference_role, PrefKey.TRANSFER);
            if (value.equals("FALSE")) {
                transferOwnerBox.setEnabled(true);
                transferOwnerBox.setSelected(false);
                transferOwnerBox.setEnabled(false);
                currentPrefSettings.put(PrefKey.TRANSFER, value);
                alwaysDisableTransferBox = true;
            }

            value = prefs.getString(IMANPreferenceService.IMAN_preference_role, "IMAN_dataset_vers_export");
            if (value.equals("FALSE")) {
                dsIncAllVerBox.setEnabled(true);
                dsIncAllVerBox.setSelected(false);
                dsIncAllVerBox.setEnabled(false);
                currentPrefSettings.put("IMAN_dataset_vers_export", value);
                alwaysDisableAllDsVersionsBox = true;
            }

            value = prefs.getString(IMANPreferenceService.IMAN_preference_role, "IMAN_modified_only_export");
            if (value.equals("TRUE")) {
                incModObjOnlyBox.setEnabled(true);
                incModObjOnlyBox.setSelected(true);
                incModObjOnlyBox.setEnabled(false);
                currentPrefSettings.put("IMAN_modified_only_export", value);
                alwaysDisableModifiedOnlyBox = true;
            }

            // The BOM box is locked cleared when the role value is "0". The other tested value
            // only arms disableIncludeBomWhenTransferring, and only when transfer itself is not
            // locked.
            value = prefs.getString(IMANPreferenceService.IMAN_preference_role, "IMAN_bom_level_export");
            if (value.equals("0")) {
                incEntireBomBox.setSelected(false);
                incEntireBomBox.setEnabled(false);
                currentPrefSettings.put("IMAN_bom_level_export", value);
                alwaysDisableIncludeBomBox = true;
            } else if (!alwaysDisableTransferBox && value.equals("9999")) {
                disableIncludeBomWhenTransferring = true;
            }

            // Either explicit value locks the auto-sync box, checked for TRUE or cleared for
            // FALSE; any other value leaves it free.
            value = prefs.getString(IMANPreferenceService.IMAN_preference_role, "IMAN_sync_auto_synchronize");
            if (value.equals("TRUE")) {
                autoSyncBox.setEnabled(true);
                autoSyncBox.setSelected(true);
                autoSyncBox.setEnabled(false);
                currentPrefSettings.put("IMAN_sync_auto_synchronize", value);
                alwaysDisableAutoSyncBox = true;
            } else if (value.equals("FALSE")) {
                autoSyncBox.setEnabled(true);
                autoSyncBox.setSelected(false);
                autoSyncBox.setEnabled(false);
                currentPrefSettings.put("IMAN_sync_auto_synchronize", value);
                alwaysDisableAutoSyncBox = true;
            }

            // If any read in this block throws, the remaining locks and this flag keep their
            // earlier values.
            if ( prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_use_motif_ieoptions_behavior").equalsIgnoreCase("FALSE") )
                useMotifStyle = false;
            else
                useMotifStyle = true;

        } catch (Exception e) {
            Debug.printStackTrace("giman", e);
        }

        // The list contents changed above, so the arrow buttons are re-evaluated.
        validateButtons();
        this.setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
    }

    /**
     * Writes every section to its session copy and, when save-as-default is ticked, to the plain
     * preferences as well. It then stores the include list, the release status and, for remote
     * export or checkout, the owners. The static useSessionPrefs is set first, so every panel
     * built later reads the session copies. It always returns an empty Vector.
     */
    public Vector savePreferences()
    {
        useSessionPrefs = true;

        // Split write. Transfer is first written cleared while save-as-default is on, so the plain
        // preference gets the cleared value. It is then written checked with save-as-default
        // turned off, so only the session copy gets the checked value. Afterwards both boxes are
        // restored.
        if ( saveAllOptionsAsDefault() && transferOwnerBox.isSelected() && useMotifStyle )
        {
            transferOwnerBox.setSelected(false);
            setPanelPreferences(transferTable, prefs);
            transferOwnerBox.setSelected(true);
            saveOptionsBox.setSelected(false);
            setPanelPreferences(transferTable, prefs);
            saveOptionsBox.setSelected(true);
            // Each of these two boxes, when checked, is first written cleared with save-as-default
            // still on, before the full pseTable write below writes every box again with its
            // restored state.
            if (transTopLevelBox.isSelected()) {
                transTopLevelBox.setSelected(false);
                setPanelPreferences(pseTable, prefs);
                transTopLevelBox.setSelected(true);
            }
            if (exclTransProtectedBox.isSelected()) {
                exclTransProtectedBox.setSelected(false);
                setPanelPreferences(pseTable, prefs);
                exclTransProtectedBox.setSelected(true);
            }
        }
        else
            setPanelPreferences(transferTable, prefs);

        setPanelPreferences(itemTable, prefs);
        setPanelPreferences(datasetTable, prefs);
        setPanelPreferences(generalWorkspaceTable, prefs);
        setPanelPreferences(pseTable, prefs);
        setPanelPreferences(ieSessionTable, prefs);
        setPanelPreferences(synchronizationTable, prefs);
        setPanelPreferences(sendOptionsTable, prefs);
        // With the change-object panel hidden, both change boxes are cleared so that FALSE is
        // saved for them.
        if(!changeObjectsPanel.isVisible())
        {
            bomChangesCheckBox.setSelected(false);
            superceduresCheckBox.setSelected(false);
        }
        setPanelPreferences(engChangeTable, prefs);
        setPFMPanelPreferences(nxPartFamTable, prefs);

        // Save user selected include list
        int size=includeList.getModel().getSize();
        String[] selectedRelations=null;
        if(size==0) {
            selectedRelations=new String[1];
            selectedRelations[0]="";
        } else {
            selectedRelations=new String[size];
            for(int i=0; i<size; i++) {
                selectedRelations[i]=includeList.getModel().getElementAt(i).toString();
            }
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The session copy is written first, and the plain preference is written only when
            // saving defaults.
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+PrefKey.INCLUDE_REL, selectedRelations);
            if ( saveAllOptionsAsDefault() ) {
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.INCLUDE_REL, selectedRelations );
            }
        } catch(Exception e) {
            Debug.printStackTrace("giman", e);
        }

        // Save user selected release status
        releaseStatus=(String) statusComboBox.getSelectedItem();
        try {
            prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+PrefKey.RELEASE_STATUS,
                       releaseStatus);
            if ( saveAllOptionsAsDefault() ) {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.RELEASE_STATUS,
                           releaseStatus);
            }
        } catch(Exception e) {
            Debug.printStackTrace("giman", e);
        }

        // Save user selected owning user and owning group.
        if(isRemoteExport || isRemoteCheckout) {
            owningUser=(String) userComboBox.getSelectedItem();
            String saveUser=owningUser;
            if(owningUser.equals(r.getString("blankOwningUser"))) {
                saveUser="__USE_DEFAULT_USER_OWNERSHIP_RULES";
            }
            owningGroup=(String) groupComboBox.getSelectedItem();
            String saveGroup=owningGroup;
            if(owningGroup.equals(r.getString("blankOwningGroup"))) {
                saveGroup="__USE_DEFAULT_GROUP_OWNERSHIP_RULES";
            }

            try {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+PrefKey.OWNING_USER,
                           saveUser);
                if( saveAllOptionsAsDefault() ) {
                    prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.OWNING_USER,
                               saveUser);
                }
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+PrefKey.OWNING_GROUP,
                           saveGroup);
                if( saveAllOptionsAsDefault() ) {
                    prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.OWNING_GROUP,
                                saveGroup);
                }
            } catch(Exception e) {
                Debug.printStackTrace("giman", e);
            }

        }
        this.setCursor(Cursor.getDefaultCursor());
        // From now on every save writes all defaults, not just the changed ones.
        firstTimeSavePref = false;
        return new Vector();

    }
	
    /**
     * Wraps the summary panel in a scroll pane and sets the vertical scroll bar's visible amount
     * to ten.
     */
    public JScrollPane getConfirmationScrollPane() {
        JScrollPane jsp=new JScrollPane(getConfirmationPanel());

        int visibleRows=10;
        jsp.getVerticalScrollBar().setVisibleAmount(visibleRows);
        return jsp;
    }

    /**
     * Builds a read-only summary of the current choices. Column one holds the include list in a
     * scroll pane; column two holds the transfer options, shown in red, and one titled panel per
     * section. The change-object section appears only when its panel is visible, and the owners
     * only for remote export or checkout.
     */
    public JPanel getConfirmationPanel() {
        JPanel panel=new JPanel(new HorizontalLayout());
        JPanel columnOnePanel=new JPanel(new VerticalLayout());
        JPanel columnTwoPanel=new JPanel(new VerticalLayout());
        Dimension columnTwoDimension = new Dimension(230, 520);
        columnTwoPanel.setPreferredSize(columnTwoDimension);
        panel.add("left.bind.left.top", columnOnePanel);
        panel.add("left.bind.left.top", columnTwoPanel);

        // Settings for the transfer preferences
        String result = getChoices(transferTable);

        JPanel rinsePanel = createResultPanelColor(result, r.getString("transfer.TITLE"),
          TitledBorder.LEFT, Color.red);
        if (rinsePanel!=null) {
            columnTwoPanel.add("top.bind", rinsePanel);
        }

        

        // Settings for the include relation list
        result=getListString(includeList);
        JPanel includeRelPanel=createResultPanel(result, r.getString("includeReference"), TitledBorder.LEFT);
        if(includeRelPanel!=null) {
            JScrollPane jsp=new JScrollPane(includeRelPanel);
            if(jsp!=null) {
                // The include-list scroll pane takes column two's fixed 230x520 size.
                jsp.setPreferredSize(columnTwoDimension);
               // Add the panel at the top, make it bind to the container and align-left
                columnOnePanel.add("top.bind", jsp);
                jsp.revalidate();
            }
        }

        // Settings for the item preferences
        result=getChoices(itemTable);
        JPanel itemPanel=createResultPanel(result, r.getString("itemOption.TITLE"), TitledBorder.LEFT);
        if(itemPanel!=null) {
            columnTwoPanel.add("top.bind", itemPanel);
        }
        // Settings for the data set preferences
        result=getChoices(datasetTable);
        JPanel datasetPanel=createResultPanel(result, r.getString("datasetOption.TITLE"), TitledBorder.LEFT);
        if(datasetPanel!=null) {
            columnTwoPanel.add("top.bind", datasetPanel);
        }
        result=getChoices(generalWorkspaceTable);
        JPanel gwoPanel=createResultPanel(result, r.getString("generalWorkspaceObject.TITLE"), TitledBorder.LEFT);
        if(gwoPanel!=null) {
            columnTwoPanel.add("top.bind", gwoPanel);
        }
// PSE Options
        result=getChoices(pseTable);
        JPanel psePanel=createResultPanel(result, r.getString("pse.TITLE"), TitledBorder.LEFT);
        if(psePanel!=null) {
            columnTwoPanel.add("top.bind", psePanel);
        }

// IE Session Options
        result=getChoices(ieSessionTable);
        JPanel ieSessionPanel=createResultPanel(result, r.getString("ieSession.TITLE"), TitledBorder.LEFT);
        if(ieSessionPanel!=null) {
            columnTwoPanel.add("top.bind", ieSessionPanel);
        }

// Synchronization Options
        result=getChoices(synchronizationTable);
        JPanel synPanel=createResultPanel(result, r.getString("synchronization.TITLE"), TitledBorder.LEFT);
        if(synPanel!=null) {
            columnTwoPanel.add("top.bind", synPanel);
        }
        //====================================================================
        // Engineering Changes Objects Panel
        //====================================================================
        if(changeObjectsPanel.isVisible())
        {
            result=getChoices(engChangeTable);
            JPanel engPanel=createResultPanel(result, r.getString("changeObjects.TITLE"), TitledBorder.LEFT);
            if(engPanel!=null) {
                columnTwoPanel.add("top.bind", engPanel);
            }
        }
        // NX PART FAMILY ADDITION START
        result = getNXPartFamChoices(nxPartFamTable);
        JPanel nxPartFamPanel = createResultPanel(result, r.getString("nxPartFam.TITLE"),TitledBorder.LEFT);
        if(nxPartFamPanel != null){
            columnTwoPanel.add("top.bind", nxPartFamPanel);
        }
        // NX PART FAMILY ADDITION END

        // Settings for the issue remote checkout preferences
        if (isRemoteExport || isRemoteCheckout) {
            String user=(String) userComboBox.getSelectedItem();
            // An empty selection is shown with the blank owner label text.
            if (user.equals("")) {
                user = r.getString("blankOwningUser");
            }
            String group=(String) groupComboBox.getSelectedItem();
            if (group.equals("")) {
                group = r.getString("blankOwningGroup");
            }
            JPanel sendOptionsPanel = createResultPanel(user+"\n"+group,
                                        r.getString("sendOptions.TITLE"), TitledBorder.LEFT);
            if (sendOptionsPanel!=null) {
                columnTwoPanel.add("top.bind", sendOptionsPanel);
            }
        }
       return panel;
    }

    //====================================================================
    // Engineering Change Objects Panels
    //====================================================================
    public JPanel getChangeObjectsPanel()
    {
        changeObjectsPanel = createTitlePanel(r.getString("changeObjects.TITLE"), new VerticalLayout() );
        bomChangesCheckBox    = new JCheckBox(r.getString("bomchanges.LABEL"));
        engChangeTable.put(bomChangesCheckBox, "includeBomchange");
        bomChangesCheckBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        boolean flagChangeBox = bomChangesCheckBox.isSelected();
                        if((superceduresCheckBox.isSelected()) && !(flagChangeBox))
                        {
                            superceduresCheckBox.setSelected(false);
                        }
                    }
                });

        superceduresCheckBox  = new JCheckBox(r.getString("supercedures.LABEL"));
        engChangeTable.put(superceduresCheckBox, "includeSupercedure");
        superceduresCheckBox.addActionListener(new ActionListener()
               {
                   public void actionPerformed(ActionEvent e)
                   {
                       boolean flagSupercedure = superceduresCheckBox.isSelected();
                       boolean flagChangeBox = bomChangesCheckBox.isSelected();
                       if(flagSupercedure && !(flagChangeBox))
                       {
                           bomChangesCheckBox.setSelected(true);
                       }
                   }
               });

        changeObjectsPanel.add("top.bind",  bomChangesCheckBox);
        changeObjectsPanel.add("top.bind",  superceduresCheckBox);
        // Stays hidden until setEngChangeOptions(true); while hidden, savePreferences clears both
        // boxes and the summary leaves them out.
        changeObjectsPanel.setVisible(false);

        return changeObjectsPanel;
    }

    /**
     * Sets each control of a section from its preference. In session mode it reads the
     * TEMP_PREF_PREFIX copy and turns the owner sentinels back into blank labels. Otherwise it
     * uses the cached value and reads the plain preference only on a cache miss, caching the
     * result. A missing refKeyTable entry skips the control, and an exception skips only the
     * current control.
     */
    private void loadPanelPreferences(Hashtable list, IMANPreferenceService prefs) {
        if(list==null || list.isEmpty()) {
            return;
        }

        Enumeration enumer=list.keys();
        while(enumer.hasMoreElements()) {
            Object panelComponent=enumer.nextElement();
            String kitImanRefKey=(String) list.get(panelComponent);
            String prefImanRefKey=(String) refKeyTable.get(kitImanRefKey);
            if(prefImanRefKey!=null) {
                String userPrefKey=null;
                if(useSessionPrefs) {
                    userPrefKey=TEMP_PREF_PREFIX+prefImanRefKey;
                }
                try {
                    String value=null;
                    // Sessions preferences are being used
                    // so don't change value.
                    if(useSessionPrefs) {
                        // If this read returns null, the equals call throws and the catch below
                        // leaves this control unchanged.
                        value = prefs.getString(IMANPreferenceService.IMAN_preference_all, userPrefKey);
                        if( value.equals("__USE_DEFAULT_USER_OWNERSHIP_RULES") ) {
                            value = r.getString("blankOwningUser");
                        }
                        else if( value.equals("__USE_DEFAULT_GROUP_OWNERSHIP_RULES") ) {
                            value = r.getString("blankOwningGroup");
                        }
                    } else {
                        value= (String) currentPrefSettings.get(prefImanRefKey);
                    }
                    // Retrieve preferences
                    if(value==null) {
                        if(prefs!=null) {
                            if(useSessionPrefs) {
                                value=prefs.getString(IMANPreferenceService.IMAN_preference_all, userPrefKey);
                            } else {
                                value=prefs.getString(IMANPreferenceService.IMAN_preference_all, prefImanRefKey);
                                // Reading the owning user in non-session mode for remote export or
                                // checkout presets both combos to the session's user and group.
                                // The combo branch below can still replace them with the stored
                                // values.
                                if(prefImanRefKey.equals(PrefKey.OWNING_USER) &&
                                 (isRemoteExport || isRemoteCheckout)) {
                                    userComboBox.setSelectedItem( session.getUser().toString() );
                                    groupComboBox.setSelectedItem(session.getGroup().getFullName());
                                }
                            }

                            // Convert the preference encodes into displayable text.
                            if( value.equals("__USE_DEFAULT_USER_OWNERSHIP_RULES") ) {
                                value = r.getString("blankOwningUser");
                            }
                            else if( value.equals("__USE_DEFAULT_GROUP_OWNERSHIP_RULES") ) {
                                value = r.getString("blankOwningGroup");
                            }
                            currentPrefSettings.put(prefImanRefKey, value);
                        }
                        else {
                            System.out.println("Preference server is null");
                        }
                    }
                    // Tag and check on the approriate part in the gui.
                    if(value!=null) {
                        if(panelComponent instanceof JCheckBox) {
                            JCheckBox checkBox=(JCheckBox) panelComponent;
                            // The BOM-level preference compares as "-1", and all other preferences
                            // as TRUE ignoring case.
                            boolean checked=getBooleanValue(prefImanRefKey, value);
                            checkBox.setSelected( checked );

                            // Release status was saved before the status combo box was display.
                            if(prefImanRefKey.equals("IMAN_item_specific_status_export") ) {
                                if(checked) {
                                    isSpecificReleaseStatus=1;
                                    if(isReleaseStatusSaved) {
                                        statusComboBox.setSelectedItem(savedReleaseStatusValue);
                                    }
                                } else {
                                    isSpecificReleaseStatus=0;
                                }
                            }
                        }
                        else if(panelComponent instanceof JComboBox) {
                            JComboBox comboBox=(JComboBox) panelComponent;
                            // The combo is set at once if the box is already resolved: to the
                            // value when checked, or to blank when unchecked. Otherwise the value
                            // is held until the box is visited.
                            if(comboBox==statusComboBox) {
                                // Release status combo box is not displayed yet;
                                // so save its value until is display.
                                if(isSpecificReleaseStatus==1) {
                                    comboBox.setSelectedItem(value);
                                } else if( isSpecificReleaseStatus == 0) {
                                    comboBox.setSelectedItem("");
                                } else {
                                    savedReleaseStatusValue = value;
                                    isReleaseStatusSaved = true;
                                }
                            }
                            else if(comboBox==userComboBox || comboBox==groupComboBox) {
                                if(!(isRemoteExport || isRemoteCheckout)) {
                                    // Dont have a remote operation set as other combo boxes
                                    comboBox.setSelectedItem("");
                                }
                                else if(value.equals("")) {
                                    // Probably reached here because a remote operation was just selected
                                    if(comboBox==userComboBox) {
                                        comboBox.setSelectedItem(session.getUser().toString());
                                    } else if(comboBox==groupComboBox) {
                                        comboBox.setSelectedItem(session.getGroup().getFullName());
                                    }
                                } else {
                                    comboBox.setSelectedItem(value);
                                }
                            }
                        }
                    }
                } catch(Exception e) {
                    Debug.printStackTrace("giman",e);
                }
            }
        }
    }

    /** NX PART FAMILY ADDITION START */
    private void loadPFMPanelPreferences(Hashtable list, IMANPreferenceService prefs) {
        loadPanelPreferences(nxPartFamTable, prefs );
        
        String kitImanRefKey=(String) refKeyTable.get("partFamilyBOMOption");
        if(kitImanRefKey!=null) {

            String userPrefKey=null;
            if(useSessionPrefs) {
                userPrefKey=TEMP_PREF_PREFIX+kitImanRefKey;
            }
                    
            try {
                String value=null;
                // Sessions preferences are being used
                // so don't change value.
                if(useSessionPrefs) {
                    value = prefs.getString(IMANPreferenceService.IMAN_preference_all, userPrefKey);
                } else {
                    value= (String) currentPrefSettings.get(kitImanRefKey);
                }
                // Retrieve preferences
                if(value==null) {
                    if(prefs!=null) {
                        if(useSessionPrefs) {
                            value=prefs.getString(IMANPreferenceService.IMAN_preference_all, userPrefKey);
                        } else {
                            value=prefs.getString(IMANPreferenceService.IMAN_preference_all, kitImanRefKey);
                        }    
                        // A non-session value read from the service is cached; a session value is
                        // not.
                        currentPrefSettings.put(kitImanRefKey, value);
                    }
                    else {
                        System.out.println("Preference server is null");
                    }
                }
                 
                // If the value is still null here, equals throws, the catch logs it and the radio
                // selection stays as it was.
                if( value.equals(MEMBER_PFBOM_OPTION) ){
                    pfmWithAsyButton.setSelected(true);
                    nxPartFamTable.put("partFamilyBOMOptionValue", MEMBER_PFBOM_OPTION );
                    
                }else if( value.equals(TEMPLATE_PFBOM_OPTION) ){
                    pftWithAsyButton.setSelected(true);
                    nxPartFamTable.put("partFamilyBOMOptionValue", TEMPLATE_PFBOM_OPTION);
                }else if( value.equals(BOTH_PFBOM_OPTION) ){
                    allPFWithAsyButton.setSelected(true);
                    nxPartFamTable.put("partFamilyBOMOptionValue", BOTH_PFBOM_OPTION);
                }else if( value.equals(NONE_PFBOM_OPTION) ){
                    noPFWithAsyButton.setSelected(true);
                    nxPartFamTable.put("partFamilyBOMOptionValue", NONE_PFBOM_OPTION);
                }
            }catch(Exception e){
                Debug.printStackTrace("giman",e);
            }
        }
    }
    
    /**
     * Saves the two part-family boxes through the generic saver, then turns the selected radio
     * button into its code and writes the session copy. The default is written when saving
     * defaults and either the code changed or this is not the first save. For example, a cached
     * "3" and the templates button give "1", which differs, so the default is written.
     */
    private void setPFMPanelPreferences(Hashtable list, IMANPreferenceService prefs) {
        
        setPanelPreferences(nxPartFamTable, prefs);
        
        String kitImanRefKey=(String) refKeyTable.get("partFamilyBOMOption");
        if(kitImanRefKey!=null) {
            try {
                String oldValue= (String) currentPrefSettings.get(kitImanRefKey);
                String newValue = null;
                if( pfmWithAsyButton.isSelected() ){
                    newValue = MEMBER_PFBOM_OPTION;
                    nxPartFamTable.put("partFamilyBOMOptionValue",MEMBER_PFBOM_OPTION );
                }else if( pftWithAsyButton.isSelected() ){
                    newValue = TEMPLATE_PFBOM_OPTION;
                    nxPartFamTable.put("partFamilyBOMOptionValue",TEMPLATE_PFBOM_OPTION);
                }else if( allPFWithAsyButton.isSelected() ){
                     newValue = BOTH_PFBOM_OPTION;
                    nxPartFamTable.put("partFamilyBOMOptionValue",BOTH_PFBOM_OPTION);
                }else if( noPFWithAsyButton.isSelected() ){
                    newValue = NONE_PFBOM_OPTION;
                    nxPartFamTable.put("partFamilyBOMOptionValue", NONE_PFBOM_OPTION);
                }
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+kitImanRefKey, newValue);
                currentPrefSettings.put(kitImanRefKey, newValue);
                if ( saveAllOptionsAsDefault() && (!newValue.equalsIgnoreCase(oldValue) || !firstTimeSavePref)) {
                    prefs.setString(IMANPreferenceService.IMAN_preference_all, kitImanRefKey, newValue );
                }               
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /** NX PART FAMILY ADDITION END */

    private void setPanelPreferences(Hashtable list, IMANPreferenceService prefs) {
        if(list==null || list.isEmpty()) {
            return;
        }

        // Prevent sending remote check out jobs to users without the blanks.
        if(list==sendOptionsTable && (isRemoteCheckout || isRemoteExport)) {
            if(userComboBox.getSelectedItem().equals( r.getString("blankOwningUser")) ) {
                groupComboBox.setSelectedItem(r.getString("blankOwningGroup"));
            } else if(groupComboBox.getSelectedItem().equals(r.getString("blankOwningGroup"))) {
                userComboBox.setSelectedItem(r.getString("blankOwningUser"));
            }
        }

        Enumeration enumer=list.keys();
        while(enumer.hasMoreElements()) {
            Object panelComponent=enumer.nextElement();
            String kitImanRefKey=(String) list.get(panelComponent);
            String prefImanRefKey=(String) refKeyTable.get(kitImanRefKey);
            if(prefImanRefKey!=null) {
                try {
                    // The old value is read before the cache is updated, so the comparison below
                    // sees the value from before this save.
                    String oldValue= (String) currentPrefSettings.get(prefImanRefKey);
                    if(panelComponent instanceof JCheckBox) {
                        JCheckBox checkBox=(JCheckBox) panelComponent;
                        boolean checked=checkBox.isSelected();
                        // For example, a checked BOM box gives "-1" and a cleared one "0"; every
                        // other box gives TRUE or FALSE.
                        String newValue = getBooleanString(prefImanRefKey,checked);
                        prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+prefImanRefKey, newValue);
                        currentPrefSettings.put(prefImanRefKey, newValue);
                        if ( saveAllOptionsAsDefault() &&
                           (getBooleanValue(prefImanRefKey,oldValue)!=checked ||
                           !firstTimeSavePref) ) {
                            if ( !checked ) {
                                prefs.setString(IMANPreferenceService.IMAN_preference_all, prefImanRefKey, null );
                            } else {
                                prefs.setString(IMANPreferenceService.IMAN_preference_all, prefImanRefKey, newValue );
                            }
                        }				
                    }
                    else if(panelComponent instanceof JComboBox) {
                        String value=(String) ((JComboBox) panelComponent).getSelectedItem();
                        // The cache keeps the displayed text, such as a blank label, while the
                        // service receives the sentinel.
                        currentPrefSettings.put(prefImanRefKey, value);
                        if( value.equals(r.getString("blankOwningUser") ) ) {
                            value = "__USE_DEFAULT_USER_OWNERSHIP_RULES";
                        }
                        else if( value.equals(r.getString("blankOwningGroup") ) ) {
                            value = "__USE_DEFAULT_GROUP_OWNERSHIP_RULES";
                        }
                        prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+prefImanRefKey, value);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each short control key to its preference name. Any key missing here makes its control
     * invisible to the generic load and save. "partFamilyBOMOption" is not a control key; the
     * part-family methods look it up directly.
     */
    private void initialRefKeyTable() {
        if(refKeyTable==null) {
            refKeyTable=new Hashtable();
        }
        // Initializing transfer section field ref keys
        refKeyTable.put("transferOwnership", PrefKey.TRANSFER);
        refKeyTable.put("performImportExport", PrefKey.BACKGROUND_MODE);
        refKeyTable.put("backgroundRemoteCheckin", "RCICO_background_checkin");

        refKeyTable.put("includeAllRevisitions", "IMAN_item_revs_export");
        refKeyTable.put("latestRevisionOnly", "IMAN_item_latest_rev_export");
        refKeyTable.put("latestWorkingRevisionOnly", "IMAN_item_latest_working_rev_export");
        refKeyTable.put("latestWorkingAnyReleaseStatus", "IMAN_item_latest_working_or_any_rs_export");
        refKeyTable.put("latestAnyReleaseStatus", "IMAN_item_latest_released_rev_export");
        refKeyTable.put("selectedRevisionOnly", "IMAN_item_selected_revs_export");

        refKeyTable.put("includeAllRevision", "IMAN_dataset_vers_export");
        refKeyTable.put("includeAllFiles", "IMAN_dataset_refs_export");

        refKeyTable.put("includesModifiedObjectOnly", "IMAN_modified_only_export");
        refKeyTable.put("excludeExportProtectedObjects", "IMAN_protected_object_export");
        refKeyTable.put("excludeFolderContents", "IMAN_exclude_folder_contents");

        refKeyTable.put("includeEntireBOM", "IMAN_bom_level_export");
        refKeyTable.put("transferTopLevelItem", "IMAN_assy_xfer_top_only");
        refKeyTable.put("sendComponentsAsReplicas", "RCICO_send_components_as_replicas");
        refKeyTable.put("excludeTransferProtectedComponents", "IMAN_assy_no_xfer_comp");
        refKeyTable.put("excludeExportProctedComponents", "IMAN_assy_no_export_comp");
        refKeyTable.put("includeDistributedComponents", "IMAN_assy_retrieve_distrib_comp");


        refKeyTable.put("specificReleaseStatus", PrefKey.SPECIFIC_STATUS);
        refKeyTable.put("releaseStatusType", PrefKey.RELEASE_STATUS);

        refKeyTable.put("previewMode", PrefKey.PREVIEW);
        refKeyTable.put("completionReport", PrefKey.REPORT);
        refKeyTable.put("continueOnError", PrefKey.CONTINUE);

        refKeyTable.put("synchronizeAutomatically", "IMAN_sync_auto_synchronize");
        refKeyTable.put("synchronizeInBatchMode", "IMAN_sync_batch_synchronize");
        refKeyTable.put("notify","IMAN_sync_notify");

        refKeyTable.put("includeBomchange",PrefKey.INCLUDE_BOMCHANGES);
        refKeyTable.put("includeSupercedure",PrefKey.INCLUDE_SUPERCEDURES);

        refKeyTable.put("owningUser",PrefKey.OWNING_USER);
        refKeyTable.put("owningGroup",PrefKey.OWNING_GROUP);

        /** NX PART FAMILY ADDITION START */
        refKeyTable.put("includePartFamilyTemplates", "IMAN_ie_include_pftemplates");
        refKeyTable.put("includePartFamilyMembers", "IMAN_ie_include_pfmembers");
        refKeyTable.put("partFamilyBOMOption", "IMAN_ie_pfbom_option");
                
        // Error report for Imp/Exp in native format
        refKeyTable.put("impExpFailReport",PrefKey.IMPORT_EXPORT_ERROR);

        /** NX PART FAMILY ADDITION END */
    }


    /**
     * A null layout yields a JPanel with its default layout; either way the panel gets an etched
     * titled border.
     */
    private JPanel createTitlePanel( String panelTitle, LayoutManager lm ) {
        JPanel titlePanel = null;
        if ( lm == null ) {
            titlePanel = new JPanel();
        }
        else {
            titlePanel = new JPanel( lm );
        }
        titlePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), panelTitle));
        return titlePanel;
    }

    /**
     * Same as the two-argument form, but the title is placed with the given justification and
     * centred vertically on the border.
     */
    private JPanel createTitlePanel( String panelTitle, LayoutManager lm, int location ) {
        JPanel titlePanel = null;
        if ( lm == null ) {
            titlePanel = new JPanel();
        }
        else {
            titlePanel = new JPanel( lm );
        }
        titlePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
          panelTitle, location, TitledBorder.CENTER));
        return titlePanel;
    }

    /**
     * Returns null for a null result; otherwise a titled panel with one left-aligned label whose
     * margin is at least 10. For example, a margin of 4 becomes 10.
     */
    private JPanel createResultPanel(String result, String panelTitle, int location) {
        JPanel rinsePanel = null;
        if (result != null) {
            rinsePanel = createTitlePanel(panelTitle,
              new VerticalLayout(), location);
            MLabel resultLabel = new MLabel(result, MLabel.LEFT);
            resultLabel.setMarginWidth( (resultLabel.getMarginWidth() > 10) ?
              resultLabel.getMarginWidth() : 10);
            rinsePanel.add("top.bind.left", resultLabel);
        }
        return rinsePanel;
    }

    /**
     * Same as createResultPanel, but uses a horizontal layout and draws the label text in the
     * given colour.
     */
    private JPanel createResultPanelColor(String result, String panelTitle, int location, Color fontColor) {
        JPanel rinsePanel = null;
        if (result != null) {
            rinsePanel = createTitlePanel(panelTitle,
              new HorizontalLayout(), location);
            MLabel resultLabel = new MLabel(result, MLabel.LEFT);
            resultLabel.setMarginWidth( (resultLabel.getMarginWidth() > 10) ?
              resultLabel.getMarginWidth() : 10);
            resultLabel.setForeground(fontColor);
            rinsePanel.add("left", resultLabel);
        }
        return rinsePanel;
    }

    /**
     * Applies the per-mode enable and disable rules to the loaded values, then attaches the
     * listeners that keep linked boxes consistent. Called once, from the constructor; a second
     * call would add every listener again.
     */
    private void checkPreferences() {
        if(!isRemoteImport) {
            autoSyncBox.setSelected(false);
            autoSyncBox.setEnabled(false);
            batchSyncBox.setSelected(false);
            batchSyncBox.setEnabled(false);
            emailNotifyBox.setSelected(false);
            emailNotifyBox.setEnabled(false);
        }
        if (!isRemoteExport && !isRemoteCheckout) {
            userComboBox.setSelectedItem("");
            groupComboBox.setSelectedItem("");
            userComboBox.setEnabled(false);
            groupComboBox.setEnabled(false);
        }
        if (isRemoteCheckout) {
            transferOwnerBox.setSelected(false);
            transferOwnerBox.setEnabled(false);
        }

        // In useMotifStyle, a loaded transfer value is cleared along with its two dependent boxes,
        // and IMAN_RES_audit leaves the include list. In session mode the cleared state is saved
        // first. The relation is appended to the end of the exclude list, not inserted in sorted
        // order.
        if ( useMotifStyle && transferOwnerBox.isSelected() ) {
            transferOwnerBox.setSelected(false);
            transTopLevelBox.setSelected(false);
            transTopLevelBox.setEnabled(false);
            exclTransProtectedBox.setSelected(false);
            exclTransProtectedBox.setEnabled(false);
            if ( useSessionPrefs ) {
                setPanelPreferences(transferTable, prefs);
                setPanelPreferences(pseTable, prefs);
            }

            DefaultListModel includeListModel = (DefaultListModel)includeList.getModel();
            DefaultListModel excludeListModel = (DefaultListModel)excludeList.getModel();
            String source = "IMAN_RES_audit";
            if(includeListModel.contains(source)) {
                includeListModel.removeElement(source);
                excludeListModel.addElement(source);
                includeList.validate();
                excludeList.validate();
            }
            // The include list is saved to its session copy, with an empty list saved as one empty
            // string, as in savePreferences.
            int size = includeList.getModel().getSize();
            String[] selectedRelations=null;
            if(size==0) {
                selectedRelations=new String[1];
                selectedRelations[0]="";
            } else {
                selectedRelations=new String[size];
                for(int i=0;i<size; i++) {
                    selectedRelations[i]=includeList.getModel().getElementAt(i).toString();
                }
            }

            try
            {
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.INCLUDE_REL, selectedRelations);
            }
            catch(Exception e)
            {
                Debug.printStackTrace("giman", e);
            }
        }
        // A remote operation disables selected-revision-only unless enableAllRevsMode has already
        // run.
        if ( (isRemoteOperation && !isAllCompsRevs)  ) {
            selectedRevBox.setEnabled(false);
        }
        if ( isRemoteCheckin ) {
            setInitialRemoteCheckinOptions();
        }

        // note: for remote operations, default Motif behavior to set the default
        // setting of the panel is not followed
        if ( exportFormat == IEFormat.IMAN || isRemoteOperation ||
             exportFormat == IEFormat.ASSEMBLYSYNC ||
             exportFormat == IEFormat.COMPONENTSYNC)
        {
            if (transferOwnerBox.isSelected()) {
                setTransferOptions(transferOwnerBox.isSelected());
            }
            if (!incEntireBomBox.isSelected()) {
                setBOMOptions(incEntireBomBox.isSelected());
            }
        }
        if (!specificRelStatBox.isSelected()) {
            statusComboBox.setEnabled(false);
        }
//start: to add default prefernces for STEP
        if (exportFormat == IEFormat.AP203 || exportFormat == IEFormat.AP214) {
            setSTEPSettings();
        }
//end: to add default prefernces for STEP



        //Logic check points
        transferOwnerBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent exportEvent) {
                setTransferOptions(transferOwnerBox.isSelected());
            }
        } );

        incEntireBomBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent bomTriggerEvent) {
                setBOMOptions(incEntireBomBox.isSelected());
            }
        });

        // If no revision box was loaded checked, include-all-revisions becomes the default.
        if (!allRevisionsBox.isSelected() && !latestRevBox.isSelected() && !latestWrkRevBox.isSelected() &&
            !latestWrkAnyRelStatBox.isSelected() && !latestAnyRelStatBox.isSelected() && !selectedRevBox.isSelected() && !specificRelStatBox.isSelected()) {
            allRevisionsBox.setSelected(true);
        }

        // Each revision listener acts only when its own box becomes checked, and then clears all
        // the others, so clearing a box can leave none checked. Only the specific-status box
        // enables the status combo; every other box disables and blanks it.
        allRevisionsBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (allRevisionsBox.isSelected()) {
                    latestRevBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        latestRevBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (latestRevBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        latestWrkRevBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (latestWrkRevBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        latestWrkAnyRelStatBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (latestWrkAnyRelStatBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestRevBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        latestAnyRelStatBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (latestAnyRelStatBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestRevBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        selectedRevBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (selectedRevBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestRevBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    specificRelStatBox.setSelected(false);
                    statusComboBox.setEnabled(false);
                    statusComboBox.setSelectedItem("");
                }
            }
        });
        specificRelStatBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (specificRelStatBox.isSelected()) {
                    allRevisionsBox.setSelected(false);
                    latestRevBox.setSelected(false);
                    latestWrkRevBox.setSelected(false);
                    latestWrkAnyRelStatBox.setSelected(false);
                    latestAnyRelStatBox.setSelected(false);
                    selectedRevBox.setSelected(false);
                    statusComboBox.setEnabled(true);
                }
            }
        });
        // In remote check-in, choosing background mode clears and disables preview and report;
        // clearing it again does not re-enable them here.
        backgroundImportBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (backgroundImportBox.isSelected() && isRemoteCheckin ) {
                    previewBox.setSelected(false);
                    previewBox.setEnabled(false);
                    reportBox.setSelected(false);
                    reportBox.setEnabled(false);
                }
            }
        });
        // Preview and completion report exclude each other, and checking the error report clears
        // both.
        previewBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (previewBox.isSelected()) {
                    reportBox.setSelected(false);
                }
            }
        });
        reportBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (reportBox.isSelected()) {
                    previewBox.setSelected(false);
                }
            }
        });
         errorReportBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (errorReportBox.isSelected()) {
                    reportBox.setSelected(false);
                    previewBox.setSelected(false);
                }
            }
        });
        // Automatic and batch synchronization exclude each other.
        autoSyncBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (autoSyncBox.isSelected() ) {
                    batchSyncBox.setSelected(false);
                }
            }
        });
        batchSyncBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (batchSyncBox.isSelected()) {
                    autoSyncBox.setSelected(false);
                }
            }
        });
        // Checking top-level transfer in check-in clears transfer-protected exclusion and clears
        // and disables export-protected exclusion. Outside check-in it disables transfer-protected
        // exclusion and forces export-protected exclusion on. Clearing it does the reverse. In
        // every case distributed components end cleared and disabled.
        transTopLevelBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                        if ( transTopLevelBox.isSelected() ) {
                            if ( isRemoteCheckin ) {
                                exclTransProtectedBox.setSelected(false);
                                exclExportProtectedBox.setEnabled(false);
                                exclExportProtectedBox.setSelected(false);
                            }
                            else {
                                exclTransProtectedBox.setSelected(false);
                                exclTransProtectedBox.setEnabled(false);
                                exclExportProtectedBox.setEnabled(true);
                                exclExportProtectedBox.setSelected(true);
                            }
                        }
                        else {
                            exclTransProtectedBox.setSelected(true);
                            exclTransProtectedBox.setEnabled(true);
                            exclExportProtectedBox.setSelected(false);
                            exclExportProtectedBox.setEnabled(false);
                        }
                        inclDistributedCompBox.setEnabled(true);
                        inclDistributedCompBox.setSelected(false);
                        inclDistributedCompBox.setEnabled(false);
            }
        });
        // A blank user blanks the group and a blank group blanks the user, so owners are never
        // half set.
        userComboBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (userComboBox.getSelectedItem().equals(r.getString("blankOwningUser"))) {
                    groupComboBox.setSelectedItem(r.getString("blankOwningGroup"));
                }
            }
        });
        groupComboBox.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent triggerEvent) {
                if (groupComboBox.getSelectedItem().equals(r.getString("blankOwningGroup"))) {
                    userComboBox.setSelectedItem(r.getString("blankOwningUser"));
                }
            }
        });
    } // end checkPreferences method

    /**
     * Moves every included relation to the exclude list, then rebuilds the include list for the
     * new mode and forces the matching option states. The required relations for the new mode go
     * back in first. Then each relation that was included before returns if it is on the stored
     * include list or is not required by the other mode. The parameter only chooses the branch.
     */
    private void setTransferOptions(boolean isTransferSelected)
    {
        DefaultListModel includeListModel = (DefaultListModel)includeList.getModel();
        DefaultListModel excludeListModel = (DefaultListModel)excludeList.getModel();
        // A snapshot of the include list taken before it is emptied; both branches use it to
        // decide what to restore.
        Object incAr[] = includeListModel.toArray();
        for(int i =0; i<incAr.length; i++)
        {
            includeListModel.removeElement(incAr[i]);
            addElement2(incAr[i], excludeList);
        }
        Vector chkEx = new Vector();
        if(relationsExportList != null)
        {
            for(int i = 0; i<relationsExportList.length; i++)
                chkEx.addElement(relationsExportList[i]);
        }

        if(isTransferSelected)
        {
            // In transfer mode revisions, dataset versions and files are forced to "all", the
            // filtering boxes are cleared, and every one of these boxes is disabled.
            allRevisionsBox.setSelected(true);
            allRevisionsBox.setEnabled(false);
            latestRevBox.setSelected(false);
            latestRevBox.setEnabled(false);
            latestWrkRevBox.setSelected(false);
            latestWrkRevBox.setEnabled(false);
            latestWrkAnyRelStatBox.setSelected(false);
            latestWrkAnyRelStatBox.setEnabled(false);
            latestAnyRelStatBox.setSelected(false);
            latestAnyRelStatBox.setEnabled(false);
            selectedRevBox.setSelected(false);
            selectedRevBox.setEnabled(false);
            specificRelStatBox.setSelected(false);
            specificRelStatBox.setEnabled(false);
            dsIncAllVerBox.setSelected(true);
            dsIncAllVerBox.setEnabled(false);
            dsIncAllFilesBox.setSelected(true);
            dsIncAllFilesBox.setEnabled(false);
            incModObjOnlyBox.setSelected(false);
            incModObjOnlyBox.setEnabled(false);
            exclExpProObjBox.setSelected(false);
            exclExpProObjBox.setEnabled(false);
            contOnErrBox.setSelected(false);
            contOnErrBox.setEnabled(false);
            // When armed, the include-entire-BOM box is cleared and disabled while transferring.
            if ( disableIncludeBomWhenTransferring ) {
                incEntireBomBox.setEnabled(true);
                incEntireBomBox.setSelected(false);
                incEntireBomBox.setEnabled(false);
            }
            // With the whole BOM included, top-level transfer becomes available and, except in
            // check-in, transfer-protected components are excluded by default. Export-protected
            // exclusion is cleared.
            if (incEntireBomBox.isSelected())
            {
                exclExportProtectedBox.setSelected(false);
                exclExportProtectedBox.setEnabled(false);
				 inclDistributedCompBox.setSelected(false);

                if (isRemoteImport) {
                    inclDistributedCompBox.setEnabled(true);
                }
                else {
                    inclDistributedCompBox.setEnabled(false);
                }

                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(true);
                if(!isRemoteCheckin) {
                    exclTransProtectedBox.setSelected(true);
                    exclTransProtectedBox.setEnabled(true);
                }

                /** NX PART FAMILY ADDITION START */
                pfmWithAsyButton.setEnabled(true);
                pftWithAsyButton.setEnabled(true);
                allPFWithAsyButton.setEnabled(true);
                noPFWithAsyButton.setEnabled(true);
                /** NX PART FAMILY ADDITION END */
            }
            else
            {
                exclExportProtectedBox.setSelected(false);
                exclExportProtectedBox.setEnabled(false);
                inclDistributedCompBox.setSelected(false);
                inclDistributedCompBox.setEnabled(false);

                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(false);
                exclTransProtectedBox.setSelected(false);
                exclTransProtectedBox.setEnabled(false);
                
                /** NX PART FAMILY ADDITION START */
                pfmWithAsyButton.setEnabled(false);
                pftWithAsyButton.setEnabled(false);
                allPFWithAsyButton.setEnabled(false);
                noPFWithAsyButton.setEnabled(false);
                /** NX PART FAMILY ADDITION END */
            }
            autoSyncBox.setSelected(false);
            autoSyncBox.setEnabled(false);
            batchSyncBox.setSelected(false);
            batchSyncBox.setEnabled(false);
            emailNotifyBox.setSelected(false);
            emailNotifyBox.setEnabled(false);

            String source[] = null;
            if ( userTransferCount == 0 )
            {
                source = defTransferRels;
            }
            else
            {
                source = userTransferRels;
            }
            // Transfer-required relations go into the include list, except "NONE" and those
            // already present.
            for(int i =0; i<source.length; i++)
                if(!source[i].equals("NONE") && includeListModel.indexOf(source[i]) < 0)
                {
                    excludeListModel.removeElement(source[i]);
                    addElement2(source[i], includeList);
                }
            source = null;
            if(userExportCount == 0)
            {
			source = defExportRels;
            }
            else
			source = userExportRels;															
	
            Vector vRef = new Vector();
            for(int i =0; i<source.length; i++)
                vRef.addElement(source[i]);

            // For example, if a user export-required relation Y was included before and is neither
            // on the stored include list nor in the transfer set, Y stays excluded. Every other
            // relation from the snapshot returns.
            for(int i =0; i<incAr.length;i++)
            {
                String a = incAr[i].toString();
                if(chkEx.indexOf(a) >= 0 && includeListModel.indexOf(incAr[i]) < 0)
                {
                    addElement2(incAr[i], includeList);
                    excludeListModel.removeElement(incAr[i]);
                }
                if(vRef.indexOf(a) < 0 && includeListModel.indexOf(incAr[i]) < 0)
                {
                    addElement2(incAr[i], includeList);
                    excludeListModel.removeElement(incAr[i]);
                }
            }
        } else
	{
	    transferOwnerBox.setSelected(false);
            // In session mode the sections are reloaded from the session copies, and the locks
            // recorded by readPreferences are reapplied. Otherwise the boxes are reset to the
            // fixed values of the next branch.
            if ( useSessionPrefs )
            {
                // Connect to pref server if you have to
                if(prefs==null) {
                    try {
                        prefs=session.getPreferenceService();
                    } catch(Exception e) {
                        Debug.printStackTrace("giman",e);
                    }
                }

                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                loadPanelPreferences(itemTable, prefs);
                loadPanelPreferences(datasetTable, prefs);
                loadPanelPreferences(generalWorkspaceTable, prefs);
                loadPanelPreferences(pseTable, prefs);
                loadPanelPreferences(ieSessionTable, prefs);
                loadPanelPreferences(synchronizationTable, prefs);
                loadPanelPreferences(sendOptionsTable, prefs);

                if (isAllCompsRevs)
                {
                    selectedRevBox.setSelected(false);
                    selectedRevBox.setEnabled(true);
                }
                if ( alwaysDisableAllDsVersionsBox ) {
                    dsIncAllVerBox.setEnabled(true);
                    dsIncAllVerBox.setSelected(false);
                    dsIncAllVerBox.setEnabled(false);
                }
                else {
                    dsIncAllVerBox.setEnabled(true);
                }
                if ( alwaysDisableModifiedOnlyBox ) {
                    incModObjOnlyBox.setEnabled(true);
                    incModObjOnlyBox.setSelected(true);
                    incModObjOnlyBox.setEnabled(false);
                }
                else {
                    incModObjOnlyBox.setEnabled(true);
                }
                if ( alwaysDisableIncludeBomBox ) {
                    incEntireBomBox.setEnabled(true);
                    incEntireBomBox.setSelected(false);
                    incEntireBomBox.setEnabled(false);
                }
                else {
                    incEntireBomBox.setEnabled(true);
                }
				
								
                // Unlike the transfer branch, this leaves the BOM box enabled but still clears it.
                if ( disableIncludeBomWhenTransferring ) {
                    incEntireBomBox.setEnabled(true);
                    incEntireBomBox.setSelected(false);
                }

                if (incEntireBomBox.isSelected()) {
                    exclExportProtectedBox.setEnabled(true);
                    exclExportProtectedBox.setSelected(true);

                    if (isRemoteImport) {
                        inclDistributedCompBox.setEnabled(true);
                    }
                    else {
                        inclDistributedCompBox.setSelected(false);
                        inclDistributedCompBox.setEnabled(false);
                    }

                    /** NX PART FAMILY ADDITION START */
                    pfmWithAsyButton.setEnabled(true);
                    pftWithAsyButton.setEnabled(true);
                    allPFWithAsyButton.setEnabled(true);
                    noPFWithAsyButton.setEnabled(true);
                    /** NX PART FAMILY ADDITION END */
                    
                }
                else {
                    exclExportProtectedBox.setEnabled(true);
                    exclExportProtectedBox.setSelected(false);
                    exclExportProtectedBox.setEnabled(false);
                    inclDistributedCompBox.setEnabled(true);
                    inclDistributedCompBox.setSelected(false);
                    inclDistributedCompBox.setEnabled(false);
                    
                    /** NX PART FAMILY ADDITION START */
                    pfmWithAsyButton.setEnabled(false);
                    pftWithAsyButton.setEnabled(false);
                    allPFWithAsyButton.setEnabled(false);
                    noPFWithAsyButton.setEnabled(false);
                    /** NX PART FAMILY ADDITION END */
                }

                allRevisionsBox.setEnabled(true);
                latestRevBox.setEnabled(true);
                latestWrkRevBox.setEnabled(true);
                latestWrkAnyRelStatBox.setEnabled(true);
                latestAnyRelStatBox.setEnabled(true);
                specificRelStatBox.setEnabled(true);
                dsIncAllFilesBox.setEnabled(true);
                exclExpProObjBox.setEnabled(true);
                contOnErrBox.setEnabled(true);
                //First check boxes, then dependants

                transTopLevelBox.setEnabled(true);
                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(false);
                exclTransProtectedBox.setEnabled(true);
                exclTransProtectedBox.setSelected(false);
                exclTransProtectedBox.setEnabled(false);
                // With auto-sync locked, batch sync is checked instead, so one sync mode is always
                // chosen.
                if(isRemoteImport) {
                    if ( alwaysDisableAutoSyncBox ) {
                        autoSyncBox.setSelected(false);
                        autoSyncBox.setEnabled(false);
                        batchSyncBox.setEnabled(true);
                        batchSyncBox.setSelected(true);
                    }
                    else {
                        autoSyncBox.setEnabled(true);
                        batchSyncBox.setEnabled(true);
                    }
                    emailNotifyBox.setEnabled(true);
                }
                this.setCursor(Cursor.getDefaultCursor());
            }
            else
            {
                allRevisionsBox.setSelected(true);
                allRevisionsBox.setEnabled(true);
                latestRevBox.setSelected(false);
                latestRevBox.setEnabled(true);
                latestWrkRevBox.setSelected(false);
                latestWrkRevBox.setEnabled(true);
                latestWrkAnyRelStatBox.setSelected(false);
                latestWrkAnyRelStatBox.setEnabled(true);
                latestAnyRelStatBox.setSelected(false);
                latestAnyRelStatBox.setEnabled(true);
                // Selected-revision-only is reset only when it is allowed: a non-remote operation,
                // or all-revisions mode.
                if (!isRemoteOperation || isAllCompsRevs) {
                    selectedRevBox.setSelected(false);
                    selectedRevBox.setEnabled(true);
                }
                specificRelStatBox.setSelected(false);
                specificRelStatBox.setEnabled(true);
                dsIncAllVerBox.setSelected(false);
                dsIncAllVerBox.setEnabled(true);
                dsIncAllFilesBox.setSelected(true);
                dsIncAllFilesBox.setEnabled(true);

                incModObjOnlyBox.setSelected(false);
                incModObjOnlyBox.setEnabled(true);

                exclExpProObjBox.setSelected(true);
                exclExpProObjBox.setEnabled(true);
                contOnErrBox.setSelected(false);
                contOnErrBox.setEnabled(true);
                if ( alwaysDisableAllDsVersionsBox ) {
                    dsIncAllVerBox.setEnabled(true);
                    dsIncAllVerBox.setSelected(false);
                    dsIncAllVerBox.setEnabled(false);
                }
                if ( alwaysDisableModifiedOnlyBox ) {
                    incModObjOnlyBox.setEnabled(true);
                    incModObjOnlyBox.setSelected(true);
                    incModObjOnlyBox.setEnabled(false);
                }
                if ( alwaysDisableIncludeBomBox ) {
                    incEntireBomBox.setEnabled(true);
                    incEntireBomBox.setSelected(false);
                    incEntireBomBox.setEnabled(false);
                }
                if ( disableIncludeBomWhenTransferring ) {
                    incEntireBomBox.setEnabled(true);
                    incEntireBomBox.setSelected(false);
                }

                if (incEntireBomBox.isSelected()) {
                    exclExportProtectedBox.setEnabled(true);
                    exclExportProtectedBox.setSelected(true);
                    if (isRemoteImport) {
                        inclDistributedCompBox.setEnabled(true);
                    }
                    else {
                        inclDistributedCompBox.setEnabled(false);
                        inclDistributedCompBox.setSelected(false);
                    }
                    /** NX PART FAMILY ADDITION START */
                    pfmWithAsyButton.setEnabled(true);
                    pftWithAsyButton.setEnabled(true);
                    allPFWithAsyButton.setEnabled(true);
                    noPFWithAsyButton.setEnabled(true);
                    /** NX PART FAMILY ADDITION END */
                    
                }
                else {
                    exclExportProtectedBox.setEnabled(true);
                    exclExportProtectedBox.setSelected(false);
                    exclExportProtectedBox.setEnabled(false);
                    inclDistributedCompBox.setEnabled(true);
                    inclDistributedCompBox.setSelected(false);
                    inclDistributedCompBox.setEnabled(false);
                    /** NX PART FAMILY ADDITION START */
                    pfmWithAsyButton.setEnabled(false);
                    pftWithAsyButton.setEnabled(false);
                    allPFWithAsyButton.setEnabled(false);
                    noPFWithAsyButton.setEnabled(false);
                    /** NX PART FAMILY ADDITION END */
                }

                transTopLevelBox.setEnabled(true);
                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(false);
                exclTransProtectedBox.setEnabled(true);
                exclTransProtectedBox.setSelected(false);
                exclTransProtectedBox.setEnabled(false);
                if(isRemoteImport) {
                    autoSyncBox.setSelected(false);
                    autoSyncBox.setEnabled(true);
                    batchSyncBox.setSelected(false);
                    batchSyncBox.setEnabled(true);
                    emailNotifyBox.setSelected(false);
                    emailNotifyBox.setEnabled(true);
                }
            }
            // Mirror of the transfer branch: export-required relations are added, and each
            // relation from the snapshot returns unless it is required only for transfer and is
            // not on the stored include list.
            String source[] = null;
            if ( userExportCount == 0 )
            {
                source = defExportRels;
            }
            else
            {
                source = userExportRels;
            }
            for(int i =0; i<source.length; i++)
                if(!source[i].equals("NONE") && includeListModel.indexOf(source[i]) < 0)
                {
                    excludeListModel.removeElement(source[i]);
                    addElement2(source[i], includeList);
                }
            source = null;
            if(userTransferCount == 0)
                source = defTransferRels;
            else
                source = userTransferRels;

            Vector vRef = new Vector();
            for(int i =0; i<source.length; i++)
                vRef.addElement(source[i]);

            for(int i =0; i<incAr.length;i++)
            {
                String a = incAr[i].toString();
                if(chkEx.indexOf(a) >= 0 && includeListModel.indexOf(incAr[i]) < 0)
                {
                    addElement2(incAr[i], includeList);
                    excludeListModel.removeElement(incAr[i]);
                }
                if(vRef.indexOf(a) < 0 && includeListModel.indexOf(incAr[i]) < 0)
                {
                    addElement2(incAr[i], includeList);
                    excludeListModel.removeElement(incAr[i]);
                }
            }
        }
        includeList.validate();
        excludeList.validate();
    }

    /**
     * isTransferSelected carries the include-entire-BOM state, since both callers pass
     * incEntireBomBox.isSelected(). With the BOM included, check-in and transfer enable top-level
     * transfer; transfer also defaults transfer-protected exclusion on; export defaults
     * export-protected exclusion on. The part-family buttons follow the BOM box.
     */
    private void setBOMOptions(boolean isTransferSelected)
    {
        if (isTransferSelected) {
            if(isRemoteCheckin) {
                exclExportProtectedBox.setSelected(false);
                exclExportProtectedBox.setEnabled(false);
                inclDistributedCompBox.setSelected(false);
                inclDistributedCompBox.setEnabled(false);
                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(true);
                exclTransProtectedBox.setSelected(false);
                exclTransProtectedBox.setEnabled(false);
            }
            else if (transferOwnerBox.isSelected()) {
                exclExportProtectedBox.setSelected(false);
                exclExportProtectedBox.setEnabled(false);
                inclDistributedCompBox.setSelected(false);
                inclDistributedCompBox.setEnabled(false);
                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(true);
                exclTransProtectedBox.setSelected(true);
                exclTransProtectedBox.setEnabled(true);
            }
            else {
                exclExportProtectedBox.setSelected(true);
                exclExportProtectedBox.setEnabled(true);
                inclDistributedCompBox.setSelected(false);

                // Distributed components can be chosen only for remote import; in every case the
                // box starts cleared.
                if (isRemoteImport) {
                    inclDistributedCompBox.setEnabled(true);
                }
                else {
                    inclDistributedCompBox.setEnabled(false);
                }

                transTopLevelBox.setSelected(false);
                transTopLevelBox.setEnabled(false);
                exclTransProtectedBox.setSelected(false);
                exclTransProtectedBox.setEnabled(false);
            }
            /** NX PART FAMILY ADDITION START */
            pfmWithAsyButton.setEnabled(true);
            pftWithAsyButton.setEnabled(true);
            allPFWithAsyButton.setEnabled(true);
            noPFWithAsyButton.setEnabled(true);
            /** NX PART FAMILY ADDITION END */
         }
        else {
            exclExportProtectedBox.setSelected(false);
            exclExportProtectedBox.setEnabled(false);
            inclDistributedCompBox.setSelected(false);
            inclDistributedCompBox.setEnabled(false);
            transTopLevelBox.setSelected(false);
            transTopLevelBox.setEnabled(false);
            exclTransProtectedBox.setSelected(false);
            exclTransProtectedBox.setEnabled(false);
            pfmWithAsyButton.setEnabled(false);
            pftWithAsyButton.setEnabled(false);
            allPFWithAsyButton.setEnabled(false);
            noPFWithAsyButton.setEnabled(false);
        }
    }

    /**
     * With false, writes FALSE to both change-object preferences, choosing the session copy or the
     * plain name by useSessionPrefs, and returns without hiding the panel. With true, shows the
     * panel, adds the change relations when no include list is stored, forces all revisions and
     * makes sure the whole BOM is included.
     */
    public void setEngChangeOptions(boolean selected)
    {
        if(!selected)
        {
            String modName1		= null;
            String modName2		= null;
            try
            {
                if( useSessionPrefs )
                {
                    modName1 = TEMP_PREF_PREFIX + PrefKey.INCLUDE_BOMCHANGES;
                    modName2 = TEMP_PREF_PREFIX + PrefKey.INCLUDE_SUPERCEDURES;
                }
                else
                {
                    modName1 = PrefKey.INCLUDE_BOMCHANGES;
                    modName2 = PrefKey.INCLUDE_SUPERCEDURES;
                }
                prefs.setString(IMANPreferenceService.IMAN_preference_all, modName1, "FALSE");
                prefs.setString(IMANPreferenceService.IMAN_preference_all, modName2, "FALSE");
            } catch(Exception e) {
                Debug.printStackTrace("giman",e);
            }
            return;
        }
        changeObjectsPanel.setVisible(true);

        try
        {
            String key;
            if (useSessionPrefs)
                key = TEMP_PREF_PREFIX+ PrefKey.INCLUDE_REL;
            else
                key = PrefKey.INCLUDE_REL;
            String[] inclRels = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, key);
            // The five relations are appended with DefaultListModel.addElement, which does not
            // keep the list sorted and does not check for duplicates the way addElement2 does.
            if((inclRels==null)||(inclRels.length==0))
            {
                DefaultListModel includeListModel = (DefaultListModel)includeList.getModel();
                DefaultListModel excludeListModel = (DefaultListModel)excludeList.getModel();

                includeListModel.addElement("EC_affected_item_rel");
                excludeListModel.removeElement("EC_affected_item_rel");
                includeListModel.addElement("EC_solution_item_rel");
                excludeListModel.removeElement("EC_solution_item_rel");
                includeListModel.addElement("EC_problem_item_rel");
                excludeListModel.removeElement("EC_problem_item_rel");
                includeListModel.addElement("EC_reference_item_rel");
                excludeListModel.removeElement("EC_reference_item_rel");
                includeListModel.addElement("EC_addressed_by_rel");
                excludeListModel.removeElement("EC_addressed_by_rel");
            }
        } catch(Exception e) {
            Debug.printStackTrace("giman",e);
        }

        if (!allRevisionsBox.isSelected()) {
            allRevisionsBox.setEnabled(true);
            allRevisionsBox.setSelected(true);
        }

        latestRevBox.setSelected(false);
        latestRevBox.setEnabled(false);
        latestWrkRevBox.setSelected(false);
        latestWrkRevBox.setEnabled(false);
        latestWrkAnyRelStatBox.setSelected(false);
        latestWrkAnyRelStatBox.setEnabled(false);
        latestAnyRelStatBox.setSelected(false);
        latestAnyRelStatBox.setEnabled(false);
        selectedRevBox.setSelected(false);
        selectedRevBox.setEnabled(false);
        specificRelStatBox.setSelected(false);
        specificRelStatBox.setEnabled(false);
        // The box is enabled before doClick because a click on a disabled button does nothing. The
        // click checks the box and fires its listener, which runs setBOMOptions(true).
        if (!incEntireBomBox.isSelected())
        {
            incEntireBomBox.setEnabled(true);
            incEntireBomBox.setSelected(false);
            incEntireBomBox.doClick();
        }
    }
    /**
     * The bulk buttons need a non-empty source list, and the single buttons need a selected entry.
     * Called after each list change.
     */
    private void validateButtons(){
        DefaultListModel includeListModel=(DefaultListModel) includeList.getModel();
        DefaultListModel excludeListModel=(DefaultListModel) excludeList.getModel();

        addAll.setEnabled(includeListModel.getSize()>0);
        removeAll.setEnabled(excludeListModel.getSize()>0);

        addOne.setEnabled(includeList.getSelectedIndex()>=0);
        removeOne.setEnabled(excludeList.getSelectedIndex()>=0);
    }

    /**
     * Adds each element to the target in sorted order, selecting it, then removes all of them from
     * the source. Unlike the two filtered movers below, it refuses nothing.
     */
    protected void moveElements(Object[] list, JList leftPanel, JList rightPanel){
        if(list==null || list.length<=0) {
            return;
        }

        // Unselect the previously selected elements
        rightPanel.clearSelection();
        for(int i=0; i<list.length; i++) {
            addElement(list[i], rightPanel);
        }
        removeElements(list, leftPanel);

        validateButtons();
    }

    /**
     * Moves the given relations from the exclude list to the include list. IMAN_RES_checkout is
     * always refused, and IMAN_RES_audit is refused unless transfer is checked; each refusal shows
     * a modal warning. Only the relations that were moved leave the source list.
     */
    private void moveElementsToInclude(Object[] list, JList leftPanel, JList rightPanel){
        if(list==null || list.length<=0) {
            return;
        }

        // Unselect the previously selected elements
        rightPanel.clearSelection();
        DefaultListModel removeList=new DefaultListModel();
        for(int i=0; i<list.length; i++) {
            String source=list[i].toString();
            if (source.equals("IMAN_RES_checkout") ||
                (!transferOwnerBox.isSelected() && source.equals("IMAN_RES_audit"))
               )
            {
                String message;
                if(source.equals("IMAN_RES_checkout")) {
                    message = r.getString("IEOption.relationInclude");
                }
                else{
                    message = r.getString("IEOption.relationIncludeXfer");
                }
                MessageBox warnBox = new MessageBox( source + " " + message,
                                                     r.getString("IEOption.relationInclude.TITLE") , MessageBox.WARNING);
                warnBox.setModal(true);
                warnBox.setVisible(true);
            }
            else{
                addElement(list[i], rightPanel);
                removeList.addElement(list[i]);
            }
        }
        removeElements(removeList, leftPanel);

        validateButtons();
    }

    /**
     * Moves the given relations from the include list to the exclude list, refusing each relation
     * in the required set for the current mode with a modal warning. That set is the user's
     * transfer or export list, or its fallback when the user list is empty. The comparison is
     * exact and case-sensitive.
     */
    private void moveElementsToExclude(Object[] list, JList leftPanel, JList rightPanel){
        if(list==null || list.length<=0) {
            return;
        }

        // Unselect the previously selected elements
        rightPanel.clearSelection();
        DefaultListModel removeList = new DefaultListModel();
        for(int i=0; i<list.length; i++) {
            String source=list[i].toString();
            String[] exclusionList = null;
            if (transferOwnerBox.isSelected())
            {
                if(userTransferCount> 0)
                {
                    exclusionList = userTransferRels;
                }
                else
                {
                    exclusionList = defTransferRels;
                }
            }
            else
            {
                if(userExportCount> 0)
                {
                    exclusionList = userExportRels;
                }
                else
                {
                    exclusionList = defExportRels;
                }
            }
            boolean excluded = false;
            for(int j=0; j<exclusionList.length; j++)
            {
                if(exclusionList[j].equals(source))
                {
                    excluded = true;
                    break;
                }
            }
            if(excluded)
            {
                String message = r.getString("IEOption.relationExclude");
                MessageBox warnBox = new MessageBox( source + " " + message,
                                                     r.getString("IEOption.relationExclude.TITLE") , MessageBox.WARNING);
                warnBox.setModal(true);
                warnBox.setVisible(true);
            }
            else
            {
                addElement(list[i], rightPanel);
                removeList.addElement(list[i]);
            }
        }
        removeElements(removeList, leftPanel);

        validateButtons();
    }

    /**
     * Removes each given element from the list's model by equality.
     */
    private void removeElements(Object[] list, JList object){
        if(list==null || list.length<=0) {
            return;
        }
        DefaultListModel listModel=(DefaultListModel) object.getModel();
        for(int i=0; i<list.length; i++) {
            listModel.removeElement(list[i]);
        }
        object.validate();
    }

    /**
     * Same as the array form, for elements collected in a DefaultListModel.
     */
    private void removeElements(DefaultListModel list, JList object){
        if(list==null || list.size()<=0) {
            return;
        }
        DefaultListModel listModel=(DefaultListModel) object.getModel();
        for(int i=0; i<list.size(); i++) {
            listModel.removeElement(list.getElementAt(i));
        }
        object.validate();
    }

    /**
     * Inserts into a list kept sorted ignoring case, and selects and scrolls to the entry. An
     * equal entry is only selected, not duplicated. For example, adding "B" to [a, c] stops at "c"
     * and inserts at index 1.
     */
    private void addElement(Object element, JList object) {
        // Add element into the list.
        DefaultListModel defaultListModel=(DefaultListModel) object.getModel();
        int size = defaultListModel.getSize();
        int compare=0;
        int index=0;
        for(index=0; index<size; index++)
        {
            compare = defaultListModel.getElementAt(index).toString().compareToIgnoreCase(element.toString());
            if(compare<0) {
                continue;
            }
            else if(compare == 0)
            {
                object.addSelectionInterval(index,index);
                object.ensureIndexIsVisible(index);

                return;
            }
            else
            {
                break;
            }
        }
        defaultListModel.insertElementAt(element, index);
        object.addSelectionInterval(index, index);
        object.ensureIndexIsVisible(index);
        object.repaint();
    }

    /**
     * Same sorted, duplicate-free insert as addElement, but it leaves the selection and scroll
     * position alone; used while lists are rebuilt.
     */
    private void addElement2(Object element, JList object) {
        // Add element into the list.
        DefaultListModel defaultListModel=(DefaultListModel) object.getModel();
        int size = defaultListModel.getSize();
        int compare=0;
        int index=0;

        for(index=0; index<size; index++)
        {
            compare = defaultListModel.getElementAt(index).toString().compareToIgnoreCase(element.toString());
            if(compare<0) {
                continue;
            }
            else if(compare == 0) {
                return;
            }
            else {
                break;
            }
        }

        defaultListModel.insertElementAt(element, index);
        object.repaint();
    }

    /**
     * Returns the text of every checked box in the table, one per line, in Hashtable enumeration
     * order, which need not match panel order. Combos and String keys are skipped, and a padded
     * "none" is returned when no box is checked.
     */
    private String getChoices(Hashtable list) {
        String result=null;

        if(list!=null) {
            Enumeration enumer=list.keys();
            while(enumer!=null && enumer.hasMoreElements()) {
                Object panelComponent=enumer.nextElement();
                if(panelComponent instanceof JCheckBox) {
                    JCheckBox checkBox=(JCheckBox) panelComponent;
                    String text=checkBox.getText();

                    if(checkBox!=null && checkBox.isSelected() && text!=null && text.length()>0) {
                        if(result!=null) result+="\n"+text;
                        else result=text;
                    }
                }
            }
        }
        if (result == null) {
            result = "       " + r.getString("none") + "       ";
        }
        return result;
    }

    /** NX PART FAMILY ADDITION START */
    private String getNXPartFamChoices(Hashtable list) {
        String result=null;

        if(list!=null) {
            Enumeration enumer=list.keys();
            while(enumer!=null && enumer.hasMoreElements()) {
                Object panelComponent=enumer.nextElement();
                if(panelComponent instanceof JCheckBox) {
                    JCheckBox checkBox=(JCheckBox) panelComponent;
                    String text=checkBox.getText();

                    if(checkBox!=null && checkBox.isSelected() && text!=null && text.length()>0) {
                        if(result!=null) result+="\n"+text;
                        else result=text;
                    }
                }
            }
            if( incEntireBomBox.isSelected() ) {
                String choice = (String)list.get("partFamilyBOMOptionValue");
                String pfWithAsyTitle = r.getString("pfWithAsyTitle");
                if( choice.equals( MEMBER_PFBOM_OPTION ) ){
                    pfWithAsyTitle += "\n  " + r.getString("pfmWithAsyNote");
                }else if( choice.equals( TEMPLATE_PFBOM_OPTION) ){
                    pfWithAsyTitle += "\n  " + r.getString("pftWithAsyNote");
                }else if(choice.equals( BOTH_PFBOM_OPTION)){
                   pfWithAsyTitle += "\n  " +  r.getString("allPfWithAsyNote");
                }else if( choice.equals( NONE_PFBOM_OPTION ) ){
                    pfWithAsyTitle += "\n  " +  r.getString("noPfWithAsyNote");
                }

                if(result != null ) result += "\n" + pfWithAsyTitle;
                    else result = pfWithAsyTitle ;
            }
        }
        if (result == null) {
            result = "       " + r.getString("none") + "       ";
        }
        return result;
    }
    /** NX PART FAMILY ADDITION END */

    private String getListString(JList object) {
        String result=null;

        DefaultListModel listModel=(DefaultListModel) object.getModel();
        int size=listModel.getSize();
        for(int i=0; i<size; i++) {
            String value=listModel.getElementAt(i).toString();
            if(value!=null && value.length()>0) {
                if(result!=null) result+="\n"+value;
                else result=value;
            }
        }
        if (result == null) {
            result = "       " + r.getString("none") + "       ";
        }
        return result;
    }

    /**
     * Inverse of getBooleanValue; the BOM preference uses its own pair of values.
     */
    private String getBooleanString(String prefImanRefKey, boolean checked) {
        if (prefImanRefKey.equalsIgnoreCase("IMAN_bom_level_export")) {
            if (checked)
                return "-1";
                else
                return "0";
        }
        if (checked)
            return "TRUE";
            else
            return "FALSE";
    }

    /**
     * For example, "true" gives true; for the BOM preference only "-1" gives true, so "9999" gives
     * false. A null value gives false.
     */
    private boolean getBooleanValue(String prefImanRefKey, String value) {
        if (value == null) {
            return false;
        }
        if (prefImanRefKey.equalsIgnoreCase("IMAN_bom_level_export")) {
            return (value.equals("-1"));
        }
        return value.equalsIgnoreCase("TRUE");
    }

    /**
     * Every default write checks this; setSTEPSettings forces it checked and disabled.
     */
    private boolean saveAllOptionsAsDefault()
    {
        return saveOptionsBox.isSelected();
    }

    /**
     * True once any panel in this JVM has saved, since the field is static.
     */
    public boolean useSessionPrefValues()
    {
        return useSessionPrefs;
    }

    public boolean isReportSet()
    {
        return reportBox.isSelected();
    }

    public boolean isPreviewSet()
    {
        return previewBox.isSelected();
    }

    public boolean isContOnErrorSet()
    {
        return contOnErrBox.isSelected();
    }

    public boolean isErrorReportSet()
    {
        return errorReportBox.isSelected();
    }

    public boolean isBackgroundSet()
    {
        return backgroundImportBox.isSelected();
    }

    public boolean isTransferSet()
    {
        return transferOwnerBox.isSelected();
    }

    /**
     * Re-enables the box that checkPreferences disabled for remote operations. The flag also keeps
     * it enabled when setTransferOptions resets options and makes setOnDemandSyncChanges choose
     * selected revisions.
     */
    public void enableAllRevsMode()
    {
        selectedRevBox.setEnabled(true);
        isAllCompsRevs = true;
    }

    /**
     * For the two STEP formats, transfer is disabled, the BOM box is enabled while its dependants
     * are disabled, the item and workspace boxes are disabled, and all-versions stays enabled.
     * Save-as-default is forced checked and disabled, so every save writes defaults.
     */
    private void setSTEPSettings() {
    transferOwnerBox.setEnabled(false);
    setPSEPanel(true);
    setItemPanel(false);

    setWorkspacePanel(false);
    dsIncAllFilesBox.setEnabled(false);
    dsIncAllVerBox.setEnabled(true);

    previewBox.setEnabled(false);
    reportBox.setEnabled(false);
    contOnErrBox.setEnabled(false);

    saveOptionsBox.setEnabled(false);
    saveOptionsBox.setSelected(true);

    }

    private void setItemPanel(boolean status) {
        allRevisionsBox.setEnabled(status);
        latestRevBox.setEnabled(status);
        latestWrkRevBox.setEnabled(status);
        latestWrkAnyRelStatBox.setEnabled(status);
        latestAnyRelStatBox.setEnabled(status);
        selectedRevBox.setEnabled(status);
        specificRelStatBox.setEnabled(status);
    }

    /**
     * true enables the BOM box and disables its four dependants; false does the reverse.
     */
    private void setPSEPanel(boolean status) {
        incEntireBomBox.setEnabled(status);
        transTopLevelBox.setEnabled(!status);
        exclTransProtectedBox.setEnabled(!status);
        exclExportProtectedBox.setEnabled(!status);
        inclDistributedCompBox.setEnabled(!status);
    }

    private void setWorkspacePanel(boolean status) {
        incModObjOnlyBox.setEnabled(status);
        exclExpProObjBox.setEnabled(status);
        exclFolderBox.setEnabled(status);
    }

    /**
     * Remote check-in always transfers, so transfer is forced checked and disabled. Preview,
     * report and continue-on-error are cleared and disabled, and folder and sync options are
     * disabled.
     */
    private void setInitialRemoteCheckinOptions() {
       // Check and Disable some check boxes for remote check-in
        transferOwnerBox.setSelected(true);
        transferOwnerBox.setEnabled(false);

        backgroundImportBox.setEnabled(true);

        exclFolderBox.setEnabled(false);

        incEntireBomBox.setEnabled(true);
        transTopLevelBox.setEnabled(true);

        previewBox.setEnabled(false);
        previewBox.setSelected(false);
        reportBox.setEnabled(false);
        reportBox.setSelected(false);
        contOnErrBox.setEnabled(false);
        contOnErrBox.setSelected(false);

        autoSyncBox.setEnabled(false);
        batchSyncBox.setEnabled(false);
        emailNotifyBox.setEnabled(false);
    }

    /**
     * Locks the options shared by both on-demand sync modes. The chosen revision box is enabled
     * and cleared before doClick, because a disabled button ignores the click. The click checks it
     * and runs its listener to clear the other revision boxes, and the item panel is then locked.
     * For example, with isAllCompsRevs set, selected-revision-only ends up checked.
     */
    private void setOnDemandSyncChanges() {
        incModObjOnlyBox.setSelected(true);
        incModObjOnlyBox.setEnabled(false);
        dsIncAllVerBox.setSelected(false);
        dsIncAllVerBox.setEnabled(false);
        dsIncAllFilesBox.setSelected(true);
        dsIncAllFilesBox.setEnabled(false);
        selectedRevBox.setEnabled(true);
        selectedRevBox.setSelected(false);
        allRevisionsBox.setEnabled(true);
        allRevisionsBox.setSelected(false);
        if ( isAllCompsRevs ) {
            selectedRevBox.doClick();
            setItemPanel(false);
        }
        else {
            allRevisionsBox.doClick();
            setItemPanel(false);
        }

        transferOwnerBox.setSelected(false);
        transferOwnerBox.setEnabled(false);
        transTopLevelBox.setSelected(false);
        transTopLevelBox.setEnabled(false);
        exclTransProtectedBox.setSelected(false);
        exclTransProtectedBox.setEnabled(false);
    }

    /**
     * Assembly sync also forces distributed components on.
     */
    public void setOnDemandAssySyncChanges() {
        setOnDemandSyncChanges();
        inclDistributedCompBox.setSelected(true);
        inclDistributedCompBox.setEnabled(false);
    }

    /**
     * Component sync also clears and locks the whole-BOM box and its two component exclusion
     * boxes.
     */
    public void setOnDemandCompSyncChanges() {
        setOnDemandSyncChanges();
        incEntireBomBox.setSelected(false);
        incEntireBomBox.setEnabled(false);
        exclExportProtectedBox.setSelected(false);
        exclExportProtectedBox.setEnabled(false);
        inclDistributedCompBox.setSelected(false);
        inclDistributedCompBox.setEnabled(false);
    }
}
