/*
 * Builds a three-tab Swing panel of import and export options and moves its settings to and from
 * the session's preference service. Each checkbox is registered in a group table under an option
 * key, and refKeyTable turns that key into a preference name; load, save and the confirmation
 * summary all walk these tables. Reads go through the currentPrefSettings cache. Saves go to the
 * permanent names when save_options_box is ticked, and to names carrying TEMP_PREF_PREFIX
 * otherwise. The constructor must build the widgets, fill refKeyTable and load values, in that
 * order, before checkPreferences applies the format rules and attaches the listeners that keep
 * related boxes consistent.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentStatusTypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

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
 * Each instance serves one session and one format; exportFormat and isRemoteOperation are set only
 * in the constructor, so the enable rules chosen by checkPreferences never change later.
 */
public class DIMANImportRemotePanel extends AbstractPreferencesPanel {

    /**
     * Set true by savePreferences when save_options_box is unticked, meaning the values were
     * written under the prefixed session names; readPreferences clears it again, and callers read
     * it through useSessionPrefValues.
     */
    private boolean useSessionPrefs;

    /**
     * Holds the same four codes as the _FORMAT constants below, so a caller may pass either to the
     * constructor, which compares against the _FORMAT constants.
     */
    public static interface IEFormat {
        public static final int IMAN = 0;
        public static final int AP203 = 1;
        public static final int AP214 = 2;
        public static final int REMOTEIMPORT = 3;
    }

	/**
	 * Preference holding the string array of relation type names shown in includeList; it is read
	 * and written directly, not through refKeyTable, and its value is not cached.
	 */
	public static final String INCLUDE_KEY = "IMAN_relation_export";

   /**
    * Preference holding the release status text from statusComboBox; like INCLUDE_KEY it is
    * handled directly and is not cached.
    */
   public static final String STATUS_KEY = "IMAN_release_status_type_export";

   /**
    * These three constants repeat the names that refKeyTable gives to previewMode,
    * completionReport and continueOnError; the load and save code here reaches those preferences
    * through refKeyTable.
    */
   public static final String PREVIEW_KEY = "IMAN_ie_preview";

   public static final String REPORT_KEY = "IMAN_ie_completion_report";

    public static final String CONTINUE_KEY = "IMAN_ie_continue_on_error";

    /**
     * Prepended to a permanent preference name to form the session name, so IMAN_ie_preview is
     * written as PORTAL_SESSION_IMAN_ie_preview when values are not saved as defaults.
     */
    public static final String TEMP_PREF_PREFIX = "PORTAL_SESSION_";
    
    
    /**
     * Format codes for the constructor: only REMOTEIMPORT_FORMAT sets isRemoteOperation,
     * IMAN_FORMAT and REMOTEIMPORT_FORMAT get the transfer rules, and AP203_FORMAT and
     * AP214_FORMAT get setSTEPSettings.
     */
    public static final int IMAN_FORMAT = 0;

    public static final int AP203_FORMAT = 1;

    public static final int AP214_FORMAT = 2;

    public static final int REMOTEIMPORT_FORMAT = 3;
    
    /**
     * Stored values of the part family BOM preference, one per radio button: member, template,
     * both and none in that order. Both PFM methods convert between these strings and the buttons
     * by exact string match.
     */
    public static final String MEMBER_PFBOM_OPTION = "0";
    
    public static final String TEMPLATE_PFBOM_OPTION = "1";
    
    public static final String BOTH_PFBOM_OPTION = "2";
    
    public static final String NONE_PFBOM_OPTION = "3";

    /**
     * Maps each checkbox of the transfer group to its option key, which refKeyTable turns into a
     * preference name. The other group tables below have the same shape.
     */
    private Hashtable transferTable;

    /**
     * Item revision group, including specific_rstat_box; the status text itself is stored
     * separately under STATUS_KEY.
     */
    private Hashtable itemTable;

    private Hashtable datasetTable;

    private Hashtable generalWorkspaceTable;

    private Hashtable ieSessionTable;

    private Hashtable synchronizationTable;

    /**
     * PSE group; include_bom_box drives the enabled state of the other three boxes through
     * setBOMOptions and setTransferOptions.
     */
    private Hashtable pseTable;

    /**
     * Filled by initialRefKeyTable. It must exist before readPreferences runs, because
     * loadPanelPreferences looks keys up in it outside its try block.
     */
    private Hashtable refKeyTable;

    /**
     * Cache of preference name to stored string. It is filled on the first read of each name, so
     * later loads reuse it instead of asking the preference service again. It is updated when
     * values are saved as defaults.
     */
    private Hashtable currentPrefSettings;

    /**
     * Every box except save_options_box is registered in one group table; save_options_box only
     * decides, at save time, whether values go to permanent or session names.
     */
    private JCheckBox transfer_box, background_box, all_revs_box, latest_rev_box, latest_wrev_box, latest_warev_box, latest_larrev_box, selected_rev_box, specific_rstat_box, ds_allvers_box, ds_refs_box, mod_only_box, noexp_obj_box, folder_contents_box, include_bom_box, xfer_top_box,
            noxfer_comp_box, noexp_comp_box, preview_box, report_box, coe_box, auto_sync_box, batch_sync_box, notify_box, save_options_box;
    
    /**
     * Kept in nxPartFamTable, so they load and save through the same checkbox path as the other
     * groups.
     */
    private JCheckBox pftWithPFMCheckbox, pfmWithPFTCheckbox;
    
    /**
     * One ButtonGroup holds these four. noPFWithAsyButton starts selected and the code only ever
     * selects buttons, so one of them is always selected.
     */
    private JRadioButton pfmWithAsyButton, pftWithAsyButton, allPFWithAsyButton, noPFWithAsyButton;

    /**
     * Holds the two part family checkboxes and the ButtonGroup. The checkbox-only paths skip the
     * group because it is not a JCheckBox, and the PFM methods apply its value.
     */
    private Hashtable nxPartFamTable;
    
    /**
     * Editable, so a stored status that is not among the listed types can still be shown and
     * saved.
     */
    private JComboBox statusComboBox;

    /**
     * Status types fetched when the combo box is filled for the first time.
     */
    private IMANComponent[] statusTypeList;

    private IMANSession session;

    private JList includeList;

    private JList excludeList;

    private JButton addOne;

    private JButton addAll;

    private JButton removeOne;

    private JButton removeAll;

    /**
     * Supplies every label and title by key; the option keys double as label keys for the
     * checkboxes.
     */
    private Registry r;

    /**
     * Looked up lazily by readPreferences. If the lookup fails it stays null, and the later reads
     * and writes fail inside their try blocks.
     */
    private IMANPreferenceService prefs = null;

    /**
     * Last status read from the service or taken from the combo box on save.
     */
    private String releaseStatus;

    private boolean isRemoteOperation;

    private int exportFormat;

   
   /**
    * Starts false. loadPanelPreferences clears it whenever it fetches a stored value equal to
    * TRUE, and only the untransfer branch of setTransferOptions sets it, using it to choose
    * between reloading stored values and applying fixed defaults.
    */
   public boolean prefnotset ;
   
   public DIMANImportRemotePanel(IMANSession session) {
        // Defaults to the native IMAN format, which counts as a local operation.
        this(session, IMAN_FORMAT);

    }

    public DIMANImportRemotePanel(IMANSession session, int format) {
        super(session);
        this.session = session;
        this.exportFormat = format;
        // Only remote import is a remote operation; every other code leaves isRemoteOperation
        // false, which setOperationOptions turns into disabled background and sync boxes.
        if (format == REMOTEIMPORT_FORMAT) {
            isRemoteOperation = true;
        }
        transferTable = new Hashtable();
        itemTable = new Hashtable();
        datasetTable = new Hashtable();
        generalWorkspaceTable = new Hashtable();
        pseTable = new Hashtable();
        ieSessionTable = new Hashtable();
        synchronizationTable = new Hashtable();
        currentPrefSettings = new Hashtable();
        nxPartFamTable = new Hashtable();
        // Must be fetched before addComponentToPanel, which reads every label from it.
        r = Registry.getRegistry(this);
        // The order matters: the widgets must exist before loading, refKeyTable must exist before
        // loadPanelPreferences, and checkPreferences runs last so its enable rules start from the
        // loaded selections.
        addComponentToPanel();
        initialRefKeyTable();
        readPreferences();
        checkPreferences();
    }

    protected void addComponentToPanel() {

        // Each checkbox is put in its group table under the same key that names its label; that
        // key must also have a refKeyTable entry, or the box is neither loaded nor saved.
        setLayout(new VerticalLayout());
        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel generalTabPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        JPanel advancedTabPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        JPanel partFamTabPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        tabbedPane.add(r.getString("IEOptions.generalTab.TITLE"), generalTabPanel);
        tabbedPane.add(r.getString("IEOptions.advancedTab.TITLE"), advancedTabPanel);
        tabbedPane.add(r.getString("IEOptions.partfamTab.TITLE"), partFamTabPanel);
     
        add("Center", tabbedPane);

        // This is for transfer panel
        JPanel transferPanel = createTitlePanel(r.getString("transfer.TITLE"), new VerticalLayout());
        transfer_box = new JCheckBox(r.getString("transferOwnership"));
        transferTable.put(transfer_box, "transferOwnership");
        transferPanel.add("top", transfer_box);
        background_box = new JCheckBox(r.getString("performImportExport"));
        transferTable.put(background_box, "performImportExport");
        transferPanel.add("top", background_box);

        // this is for save option panel
        JPanel saveOptionsPanel = createTitlePanel(r.getString("IEOption.saveOptions.TITLE"), new VerticalLayout());
        save_options_box = new JCheckBox(r.getString("IEOption.saveOptionsBox"));
        saveOptionsPanel.add("top", save_options_box);
        // Gets the transfer panel's preferred size so the top boxes of the two general-tab columns
        // match.
        saveOptionsPanel.setPreferredSize(transferPanel.getPreferredSize());

        JPanel relationshipPanel = createTitlePanel(r.getString("relationship.TITLE"), new HorizontalLayout());
        advancedTabPanel.add("top", relationshipPanel);

        JPanel listPanel = new JPanel(new VerticalLayout());
        relationshipPanel.add("left.unbound", listPanel);
        DefaultListModel model = new DefaultListModel();
        includeList = new JList(model);
        includeList.setVisibleRowCount(12);
        // Any selection change re-enables or disables the four move buttons.
        includeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });

        // A double click runs the single-move button; the clicked row is already selected when
        // mouseClicked arrives, so that row moves to excludeList.
        includeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    addOne.doClick();
                }
            }
        });

        listPanel.add("top.bind", new JLabel(r.getString("includeReference")));
        listPanel.add("unbound", new JScrollPane(includeList));
        JPanel buttonPanel = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
        Insets margin = new Insets(0, 0, 0, 0);
        addOne = new JButton(">");
        addOne.setMargin(margin);
        addOne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedValues returns a new array, so moveElements can remove entries from
                // the source list while walking it.
                moveElements(includeList.getSelectedValues(), includeList, excludeList);
            }
        });
        addAll = new JButton(">>");
        addAll.setMargin(margin);
        addAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moves every entry out of includeList. Clearing the selection afterwards stops
                // the whole moved set from staying highlighted, and the clear fires the list
                // listener that updates the buttons.
                moveElements(((DefaultListModel) includeList.getModel()).toArray(), includeList, excludeList);
                excludeList.clearSelection();
            }
        });
        removeOne = new JButton("<");
        removeOne.setMargin(margin);
        removeOne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveElements(excludeList.getSelectedValues(), excludeList, includeList);
            }
        });
        removeAll = new JButton("<<");
        removeAll.setMargin(margin);
        removeAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Mirror of addAll in the other direction.
                moveElements(((DefaultListModel) excludeList.getModel()).toArray(), excludeList, includeList);
                includeList.clearSelection();
            }
        });
        buttonPanel.add("bottom", removeAll);
        buttonPanel.add("bottom", addAll);
        buttonPanel.add("bottom", removeOne);
        buttonPanel.add("bottom", addOne);
        relationshipPanel.add("left.bind", buttonPanel);

        JPanel excludeListPanel = new JPanel(new VerticalLayout());
        relationshipPanel.add("left.unbound", excludeListPanel);
        model = new DefaultListModel();
        excludeList = new JList(model);
        excludeList.setVisibleRowCount(7);
        excludeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });
        excludeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    removeOne.doClick();
                }
            }
        });

        excludeListPanel.add("top.bind", new JLabel(r.getString("excludeReference")));
        excludeListPanel.add("unbound", new JScrollPane(excludeList));

        // make the included and excluded panels the same size
        Dimension includeDimension = listPanel.getPreferredSize();
        Dimension excludeDimension = excludeListPanel.getPreferredSize();
        // Both list panels get 4/5 of the larger width and height, with integer division:
        // preferred sizes of 300x240 and 280x150 give 240x192 for each.
        int maxWidth = includeDimension.width > excludeDimension.width ? includeDimension.width : excludeDimension.width;
        int maxHeight = includeDimension.height > excludeDimension.height ? includeDimension.height : excludeDimension.height;
        Dimension panelDimension = new Dimension(maxWidth * 4 / 5, maxHeight * 4 / 5);
        listPanel.setPreferredSize(panelDimension);
        excludeListPanel.setPreferredSize(panelDimension);

        // this is for item panel
        JPanel itemPanel = createTitlePanel(r.getString("itemOption.TITLE"), new VerticalLayout(2, 2, 2, 2, 2));

        all_revs_box = new JCheckBox(r.getString("includeAllRevisitions"));
        itemTable.put(all_revs_box, "includeAllRevisitions");
        itemPanel.add("top", all_revs_box);

        latest_rev_box = new JCheckBox(r.getString("latestRevisionOnly"));
        itemTable.put(latest_rev_box, "latestRevisionOnly");
        itemPanel.add("top", latest_rev_box);

        latest_wrev_box = new JCheckBox(r.getString("latestWorkingRevisionOnly"));
        itemTable.put(latest_wrev_box, "latestWorkingRevisionOnly");
        itemPanel.add("top", latest_wrev_box);

        latest_warev_box = new JCheckBox(r.getString("latestWorkingAnyReleaseStatus"));
        itemTable.put(latest_warev_box, "latestWorkingAnyReleaseStatus");
        itemPanel.add("top", latest_warev_box);

        latest_larrev_box = new JCheckBox(r.getString("latestAnyReleaseStatus"));
        itemTable.put(latest_larrev_box, "latestAnyReleaseStatus");
        itemPanel.add("top", latest_larrev_box);

        selected_rev_box = new JCheckBox(r.getString("selectedRevisionOnly"));
        itemTable.put(selected_rev_box, "selectedRevisionOnly");
        itemPanel.add("top", selected_rev_box);

        specific_rstat_box = new JCheckBox(r.getString("specificReleaseStatus"));
        itemTable.put(specific_rstat_box, "specificReleaseStatus");
        itemPanel.add("top", specific_rstat_box);
        // Left empty here; readPreferences adds the items on its first run.
        statusComboBox = new JComboBox();
        statusComboBox.setEditable(true);
        itemPanel.add("top", statusComboBox);

        // this is for dataset panel
        JPanel datasetPanel = createTitlePanel(r.getString("datasetOption.TITLE"), new VerticalLayout());
        ds_allvers_box = new JCheckBox(r.getString("includeAllRevision"));
        datasetTable.put(ds_allvers_box, "includeAllRevision");
        datasetPanel.add("top", ds_allvers_box);
        ds_refs_box = new JCheckBox(r.getString("includeAllFiles"));
        datasetTable.put(ds_refs_box, "includeAllFiles");
        datasetPanel.add("top", ds_refs_box);

        // this is for general workspace panel

        JPanel generalWorkspacePanel = createTitlePanel(r.getString("generalWorkspaceObject.TITLE"), new VerticalLayout());
        mod_only_box = new JCheckBox(r.getString("includesModifiedObjectOnly"));
        generalWorkspaceTable.put(mod_only_box, "includesModifiedObjectOnly");
        generalWorkspacePanel.add("top", mod_only_box);
        noexp_obj_box = new JCheckBox(r.getString("excludeExportProtectedObjects"));
        generalWorkspaceTable.put(noexp_obj_box, "excludeExportProtectedObjects");
        generalWorkspacePanel.add("top", noexp_obj_box);
        folder_contents_box = new JCheckBox(r.getString("excludeFolderContents"));
        generalWorkspaceTable.put(folder_contents_box, "excludeFolderContents");
        generalWorkspacePanel.add("top", folder_contents_box);

        // this is for PSE panel

        JPanel psePanel = createTitlePanel(r.getString("pse.TITLE"), new VerticalLayout());
        include_bom_box = new JCheckBox(r.getString("includeEntireBOM"));
        pseTable.put(include_bom_box, "includeEntireBOM");
        psePanel.add("top", include_bom_box);
        xfer_top_box = new JCheckBox(r.getString("transferTopLevelItem"));
        pseTable.put(xfer_top_box, "transferTopLevelItem");
        psePanel.add("top", xfer_top_box);
        noxfer_comp_box = new JCheckBox(r.getString("excludeTransferProtectedComponents"));
        pseTable.put(noxfer_comp_box, "excludeTransferProtectedComponents");
        psePanel.add("top", noxfer_comp_box);

        noexp_comp_box = new JCheckBox(r.getString("excludeExportProctedComponents"));
        pseTable.put(noexp_comp_box, "excludeExportProctedComponents");
        psePanel.add("top", noexp_comp_box);

        // this is for ie session panel

        JPanel ieSessionPanel = createTitlePanel(r.getString("ieSession.TITLE"), new VerticalLayout());
        preview_box = new JCheckBox(r.getString("previewMode"));
        ieSessionTable.put(preview_box, "previewMode");
        ieSessionPanel.add("top", preview_box);
        report_box = new JCheckBox(r.getString("completionReport"));
        ieSessionTable.put(report_box, "completionReport");
        ieSessionPanel.add("top", report_box);
        coe_box = new JCheckBox(r.getString("continueOnError"));
        ieSessionTable.put(coe_box, "continueOnError");
        ieSessionPanel.add("top", coe_box);

        // this is for synchronization panel

        JPanel synchronizationPanel = createTitlePanel(r.getString("synchronization.TITLE"), new VerticalLayout());
        auto_sync_box = new JCheckBox(r.getString("synchronizeAutomatically"));
        synchronizationTable.put(auto_sync_box, "synchronizeAutomatically");
        synchronizationPanel.add("top", auto_sync_box);
        batch_sync_box = new JCheckBox(r.getString("synchronizeInBatchMode"));
        synchronizationTable.put(batch_sync_box, "synchronizeInBatchMode");
        synchronizationPanel.add("top", batch_sync_box);
        notify_box = new JCheckBox(r.getString("notify"));
        synchronizationTable.put(notify_box, "notify");
        synchronizationPanel.add("top", notify_box);

        JPanel localNorthBaselinePanel = new JPanel(new HorizontalLayout());
        JPanel local1 = new JPanel(new VerticalLayout());
        JPanel local2 = new JPanel(new VerticalLayout());

        local1.add("top", transferPanel);
        local1.add("top", itemPanel);
        local1.add("top", generalWorkspacePanel);
        local2.add("top", saveOptionsPanel);
        local2.add("top", datasetPanel);
        local2.add("top", psePanel);
        local2.add("top", ieSessionPanel);

        localNorthBaselinePanel.add("left.bind", local1);
        localNorthBaselinePanel.add("left.bind", local2);

        generalTabPanel.add("top", localNorthBaselinePanel);
        advancedTabPanel.add("top", synchronizationPanel);

        // start of PF panels
        JPanel pfmWithAsyPanel = new JPanel(new GridLayout(4,1));
        pfmWithAsyPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("pfWithAsy.LABEL")));
        pfmWithAsyButton = new JRadioButton(r.getString("pfmWithAsy"));
        pfmWithAsyButton.setActionCommand(r.getString("pfmWithAsy"));
        pftWithAsyButton = new JRadioButton(r.getString("pftWithAsy"));
        pftWithAsyButton.setActionCommand(r.getString("pftWithAsy"));
        allPFWithAsyButton = new JRadioButton(r.getString("allPfWithAsy"));
        allPFWithAsyButton.setActionCommand(r.getString("allPfWithAsy"));
        noPFWithAsyButton = new JRadioButton(r.getString("noPfWithAsy"));
        noPFWithAsyButton.setActionCommand(r.getString("noPfWithAsy"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(pfmWithAsyButton);
        bg.add(pftWithAsyButton);
        bg.add(allPFWithAsyButton);
        bg.add(noPFWithAsyButton);
       
        // Default choice, kept when no stored BOM option matches one of the four codes.
        noPFWithAsyButton.setSelected(true);
        pfmWithAsyPanel.add(pfmWithAsyButton);
        pfmWithAsyPanel.add(pftWithAsyButton);
        pfmWithAsyPanel.add(allPFWithAsyButton);
        pfmWithAsyPanel.add(noPFWithAsyButton);
        // Registered so loadPanelPreferences fetches and caches the BOM preference along with the
        // boxes; only loadPFMPanelPreferences applies it to the buttons.
        nxPartFamTable.put(bg, "partFamilyBOMOption");
        
        // start of PFM with PFT panels
        JPanel pfmWithPftPanel = new JPanel(new HorizontalLayout());
        pfmWithPftPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("pfmWithPFTPanel.LABEL")));
               
        pfmWithPFTCheckbox = new JCheckBox(r.getString("pfmWithPFT"));
        pfmWithPftPanel.add("1.1.right.top.preferred.preferred",pfmWithPFTCheckbox);
        nxPartFamTable.put(pfmWithPFTCheckbox, "includePartFamilyMembers");
        
        // start of PFT with PFM panels
        JPanel pftWithPfmPanel = new JPanel(new HorizontalLayout());
        pftWithPfmPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("pftWithPFMPanel.LABEL")));
           
        pftWithPFMCheckbox = new JCheckBox(r.getString("pftWithPFM"));
        pftWithPfmPanel.add("1.1.right.top.preferred.preferred",pftWithPFMCheckbox);
        nxPartFamTable.put(pftWithPFMCheckbox, "includePartFamilyTemplates");
              
        partFamTabPanel.add("top.nobind.left.top",pfmWithAsyPanel);
        partFamTabPanel.add("top.nobind.left.top",pfmWithPftPanel);
        partFamTabPanel.add("top.nobind.left.top",pftWithPfmPanel);
        
        // Runs after all four buttons and both lists exist. Both lists are still empty and
        // unselected, so every move button starts disabled.
        validateButtons();
    }

    public void readPreferences() {
        // The service is looked up once and kept. A failed lookup leaves prefs null, and the loads
        // below then go ahead without a service.
        if (prefs == null) {
            try {
                prefs = this.session.getPreferenceService();
            } catch (Exception e) {
            }
        }
        session.setStatus(r.getString("loadCurrentPref"));
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Loads always read the permanent names. Clearing the flag also makes
        // loadPFMPanelPreferences take the BOM option from the cache rather than the session name.
        useSessionPrefs = false;
        // Each group is filled from currentPrefSettings where a name is cached, otherwise from the
        // service.
        loadPanelPreferences(transferTable, prefs);
        loadPanelPreferences(itemTable, prefs);
        loadPanelPreferences(datasetTable, prefs);
        loadPanelPreferences(generalWorkspaceTable, prefs);
        loadPanelPreferences(pseTable, prefs);
        loadPanelPreferences(ieSessionTable, prefs);
        loadPanelPreferences(synchronizationTable, prefs);
        loadPFMPanelPreferences(nxPartFamTable, prefs);
        
        IMANComponentType[] types = null;
        try {
            // Every relation type name starts in the excluded vector; the included preference
            // below decides which of them move to includeList.
            types = session.getTypeService().getTypes("ImanRelation");
        } catch (Exception e) {
        }
        String[] included = null;
        Vector excluded = new Vector();

        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                excluded.add(types[i].toString());
            }

            ArraySorter.sort(excluded);
        }
        try {
            // A missing service or preference leaves included null, so ni stays 0 and every type
            // goes to excludeList.
            included = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, INCLUDE_KEY);
        } catch (Exception e) {
        }
        int ni = 0;
        if (included != null) {
            ni = included.length;
        }
        int ne = excluded.size();
        // Both lists are rebuilt from scratch on each load.
        DefaultListModel iincluded = (DefaultListModel) includeList.getModel();
        iincluded.removeAllElements();
        DefaultListModel iexcluded = (DefaultListModel) excludeList.getModel();
        iexcluded.removeAllElements();
        // Each type name is searched for in the stored array, ignoring case: types A, B and C with
        // stored ["b"] put B in includeList and A and C in excludeList. Stored names that match no
        // type are dropped, and both lists follow the order of the sorted type vector.
        for (int i = 0; i < ne; i++) {
            String excludedString = excluded.elementAt(i).toString();
            int j = 0;
            for (j = 0; j < ni && !excludedString.equalsIgnoreCase(included[j]); j++) {
            }
            if (j >= ni) {
                iexcluded.addElement(excludedString);
            } else {
                iincluded.addElement(excludedString);
            }
        }
        try {
            releaseStatus = prefs.getString(IMANPreferenceService.IMAN_preference_all, STATUS_KEY);
        } catch (Exception e) {
        }
        // Because the combo box is editable, the stored text is shown even when it is not one of
        // the listed items.
        if (releaseStatus != null && !releaseStatus.equals(""))
            statusComboBox.setSelectedItem(releaseStatus);
         
        // The list is filled only on the first load, and the leading empty item stands for no
        // status. If no status was selected above, the default combo box model makes this first
        // added item the selection.
        if (statusComboBox.getItemCount() == 0) {
            statusComboBox.addItem("");
            try {
                // Every status type of the TaskType component is listed by its string form. A
                // failure shows the exception in a modal box and keeps whatever items were added
                // before it.
                statusTypeList = ((IMANComponentStatusTypeType) session.getTypeComponent("TaskType")).extent();
                if (statusTypeList != null && statusTypeList.length > 0) {
                    for (int i = 0; i < statusTypeList.length; i++) {
                        statusComboBox.addItem(statusTypeList[i].toString());
                    }
                }
            } catch (Exception e) {
                MessageBox dialog = new MessageBox(e);
                dialog.setModal(true);
                dialog.setVisible(true);
            }
        }
        statusComboBox.repaint();
        validateButtons();
        setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();

    }

    public Vector savePreferences() {
        // The mode is read from save_options_box at save time. In session mode the flag records
        // that the values now sit under the prefixed names; default mode leaves the flag
        // unchanged.
        if(!saveAllOptionsAsDefault()) {
            useSessionPrefs = true;
        }
        
        // Each group writes only changed values permanently in default mode, or every value under
        // its session name otherwise.
        setPanelPreferences(transferTable, prefs);
        setPanelPreferences(itemTable, prefs);
        setPanelPreferences(datasetTable, prefs);
        setPanelPreferences(generalWorkspaceTable, prefs);
        setPanelPreferences(pseTable, prefs);
        setPanelPreferences(ieSessionTable, prefs);
        setPanelPreferences(synchronizationTable, prefs);
        setPFMPanelPreferences(nxPartFamTable, prefs);

        int length = includeList.getModel().getSize();
        String[] includeOption = null;
        // An empty include list is saved as one empty string rather than a zero-length array.
        if (length == 0) {
            includeOption = new String[1];
            includeOption[0] = "";
        } else {
            includeOption = new String[length];
            for (int k = 0; k < length; k++)
                includeOption[k] = includeList.getModel().getElementAt(k).toString();
        }
        try {
            // The include list and status are written in full in either mode, with no check
            // against the cache, and the cache is not updated for them.
            if(saveAllOptionsAsDefault()) {
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, INCLUDE_KEY, includeOption);
            } else {
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+INCLUDE_KEY, includeOption);
            }
        } catch (Exception e) {
        }
        // Taken from the combo box as shown; the leading empty item saves an empty string.
        releaseStatus = (String) statusComboBox.getSelectedItem();
        try {
            if(saveAllOptionsAsDefault()) {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, STATUS_KEY, releaseStatus);
            } else {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+STATUS_KEY, releaseStatus);
            }
        } catch (Exception e) {
        }
        // Always returns an empty vector; failures above are swallowed or printed, not reported
        // through the result.
        return new Vector();
    }
    public JScrollPane getConfirmationScrollPane() {
        JScrollPane confirmScrollPane;
        // Builds a fresh summary panel on each call, so it shows the widget states at that moment.
        confirmScrollPane = new JScrollPane(getConfirmationPanel());
        confirmScrollPane.getVerticalScrollBar().setVisibleAmount(10);
        return confirmScrollPane;
    }

    
    public JPanel getConfirmationPanel() {

        JPanel titlePanel = null;
        // Shows the current widget states in two columns: the include list on the left, and the
        // seven checkbox groups that getChoices reads on the right.
        JPanel confirmPanel = new JPanel(new HorizontalLayout());

        JPanel local1 = new JPanel(new VerticalLayout());
        JPanel local2 = new JPanel(new VerticalLayout());
        confirmPanel.add("left.bind.left.top", local1);
        confirmPanel.add("left.bind.left.top", local2);

        // getChoices and getListString fall back to a padded none label and never return null, so
        // each of these null checks passes and every section is shown.
        titlePanel = createResultPanel(getChoices(transferTable), r.getString("transfer.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getListString(includeList), r.getString("includeReference"), 1);
        if (titlePanel != null)
            local1.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(itemTable), r.getString("itemOption.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(datasetTable), r.getString("datasetOption.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(generalWorkspaceTable), r.getString("generalWorkspaceObject.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(pseTable), r.getString("pse.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(ieSessionTable), r.getString("ieSession.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);
        titlePanel = createResultPanel(getChoices(synchronizationTable), r.getString("synchronization.TITLE"), 1);
        if (titlePanel != null)
            local2.add("top.bind", titlePanel);

        return confirmPanel;
    }

    private void loadPanelPreferences(Hashtable table, IMANPreferenceService prefService) {
        // Walks one group table: widget to option key, option key to preference name, then name to
        // stored string through the cache. Keys with no refKeyTable entry are skipped.
        if (table != null && !table.isEmpty()) {
            Object key;
            Enumeration tableElements = table.keys();
            String storedValue, prefLabel;
            while (tableElements.hasMoreElements()) {
                key = tableElements.nextElement();
                prefLabel = (String) table.get(key);
                prefLabel = (String) refKeyTable.get(prefLabel);
                if (prefLabel != null) {
                    try {
                        storedValue = null;
                     
                        
                        // Only names missing from the cache cause a service call, and every
                        // fetched value is cached, so a second readPreferences, as
                        // setTransferOptions can trigger, reuses the first results.
                        if((storedValue = (String)currentPrefSettings.get(prefLabel)) == null) {
                            if (prefService != null) {
                            storedValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, prefLabel);
                            // Any fetched TRUE clears prefnotset, which then steers
                            // setTransferOptions when transfer is unticked.
                            if (storedValue.equalsIgnoreCase("TRUE"))
                                prefnotset = false;

                            currentPrefSettings.put(prefLabel, storedValue);
                        } else {
                            System.out.println("Preference server is null");
                            storedValue = null;
                        }
                    }
                     
                        // Only checkboxes are set; the ButtonGroup entry of the part family table
                        // gets its value cached here but applied by loadPFMPanelPreferences.
                        // Conversion goes through getBooleanValue, so IMAN_bom_level_export is
                        // ticked only by -1.
                        if (storedValue != null && key instanceof JCheckBox) {
                            ((JCheckBox) key).setSelected(getBooleanValue(prefLabel, storedValue));
                        }
                    } 
                    catch (Exception e) {}
                }
            }
        }
    }

    
    /**
     * This method is used to store the possible selected component settings in
     * each panel
     * 
     * @param table
     * @param prefService
     */
    private void setPanelPreferences(Hashtable table, IMANPreferenceService prefService) {
        // Walks the same tables as loadPanelPreferences; keys that are not checkboxes are skipped.
        if (table != null && !table.isEmpty()) {
            Object key;

            Enumeration tableElements = table.keys();
            String prefLabel;
            String prevValueString;
            String valueString;
            boolean presetValue;

            while (tableElements.hasMoreElements()) {
                key = tableElements.nextElement();
                prefLabel = (String) table.get(key);

                prefLabel = (String) refKeyTable.get(prefLabel);
                if (prefLabel != null) {
                    try {

                        // The cached string is the baseline for change detection in default mode.
                        prevValueString = (String) currentPrefSettings.get(prefLabel);
                        if (key instanceof JCheckBox) {
                            presetValue = ((JCheckBox) key).isSelected();

                            if(saveAllOptionsAsDefault()) {
                               
                                // Compared as booleans, so a missing cached value counts as false:
                                // an unticked box with nothing cached writes nothing, while a
                                // cached -1 for IMAN_bom_level_export with an unticked box writes
                                // 0.
                                if (getBooleanValue(prefLabel, prevValueString) != presetValue) {
                                    valueString = getBooleanString(prefLabel, presetValue);
//                                  Write the value permanently
                                    prefService.setString(IMANPreferenceService.IMAN_preference_all, prefLabel, valueString);
                                    // Updating the cache keeps the next comparison and the next
                                    // load in step with what was written.
                                    currentPrefSettings.put(prefLabel, valueString);
                               }
                            } else {
                                // Session mode writes every box and leaves the cache alone, so a
                                // later load still shows the permanent values.
                                valueString = getBooleanString(prefLabel, presetValue);
//                              Write a temporary pref to be used for generating a confirmation page
                                prefService.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX+prefLabel, valueString);
                            }
                        }
                    } catch (Exception e) {
                        // A failed write is printed and the loop moves on to the next box.
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Loads the two part family boxes through the shared checkbox path, then maps the stored BOM
     * option string to one radio button.
     */
    private void loadPFMPanelPreferences(Hashtable table, IMANPreferenceService prefService) {
        
        // load the part family check box values.
        loadPanelPreferences(nxPartFamTable, prefService);
        
        // load the part family BOM option
        String prefLabel = (String) refKeyTable.get("partFamilyBOMOption");
        if (prefLabel != null) {
            String tempPrefLabel = null;
            // With useSessionPrefs set, the session name is read directly from the service;
            // readPreferences clears the flag before calling, so on that path the permanent name
            // is used.
            if(useSessionPrefs) {
                tempPrefLabel = TEMP_PREF_PREFIX+prefLabel;
            }
            try {
                String storedValue = null;
                if (useSessionPrefs) {
                    storedValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, tempPrefLabel);
                } else {
                    // Usually already cached, because loadPanelPreferences above fetched the same
                    // name for the ButtonGroup entry.
                    storedValue = (String)currentPrefSettings.get(prefLabel);
                }
                if (storedValue == null) {
                    if (prefService != null) {
                        if (useSessionPrefs) {
                            storedValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, tempPrefLabel);
                        } else {
                            storedValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, prefLabel);
                        }
                        currentPrefSettings.put(prefLabel, storedValue);
                    } else {
                        System.out.println("Preference server is null");
                        storedValue = null;
                    }
                }
               
                // An exact match against the four codes picks the button; any other value keeps
                // the current selection, which is noPFWithAsyButton on a fresh panel. A null value
                // throws here and is printed by the catch, leaving the buttons unchanged.
                if (storedValue.equals(MEMBER_PFBOM_OPTION)) {
                    pfmWithAsyButton.setSelected(true);
                } else if (storedValue.equals(TEMPLATE_PFBOM_OPTION)) {
                    pftWithAsyButton.setSelected(true);
                } else if (storedValue.equals(BOTH_PFBOM_OPTION)) {
                    allPFWithAsyButton.setSelected(true);
                } else if (storedValue.equals(NONE_PFBOM_OPTION)) {
                    noPFWithAsyButton.setSelected(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the checkbox groups, the BOM choice is always written under the session name. The
     * permanent name and the cache are written only in default mode and only when the value
     * changed.
     */
    private void setPFMPanelPreferences(Hashtable table, IMANPreferenceService prefService) {
        
        // The part family checkboxes follow the same change and mode rules as the other groups.
        setPanelPreferences(nxPartFamTable, prefService);
        
        String prefLabel = (String) refKeyTable.get("partFamilyBOMOption");
        
        if (prefLabel != null) {
            try {
                String prevValueString = (String) currentPrefSettings.get(prefLabel);
                String valueString = null;
                
                // Maps the selected radio button to its stored code; for example pftWithAsyButton
                // gives 1.
                if (pfmWithAsyButton.isSelected()) {
                    valueString = MEMBER_PFBOM_OPTION;
                } else if (pftWithAsyButton.isSelected()) {
                    valueString = TEMPLATE_PFBOM_OPTION;
                } else if (allPFWithAsyButton.isSelected()) {
                    valueString = BOTH_PFBOM_OPTION;
                } else if (noPFWithAsyButton.isSelected()) {
                    valueString = NONE_PFBOM_OPTION;
                }
               
                // set a temp session preference value
                prefService.setString(IMANPreferenceService.IMAN_preference_all, (TEMP_PREF_PREFIX+prefLabel), valueString);
               
                if(saveAllOptionsAsDefault()) {
                    // Compared as strings, ignoring case, against the cached value, so an
                    // unchanged choice causes no permanent write.
                    if(!valueString.equalsIgnoreCase(prevValueString)) {
                        prefService.setString(IMANPreferenceService.IMAN_preference_all, prefLabel, valueString);
                        currentPrefSettings.put(prefLabel, valueString);
                    }
                }
                          
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    // maps panel option keys to preference names
    private void initialRefKeyTable() {
        // Creates the table on the first call; a later call overwrites the same keys in the
        // existing table.
        if (refKeyTable == null)
            refKeyTable = new Hashtable();
        // Keys here match the option keys in the group tables, which are also their label keys.
        refKeyTable.put("transferOwnership", "IMAN_ownership_export");
        refKeyTable.put("performImportExport", "IMAN_run_ie_in_background");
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
        // This name stores -1 or 0 rather than TRUE or FALSE; getBooleanString and getBooleanValue
        // handle it specially.
        refKeyTable.put("includeEntireBOM", "IMAN_bom_level_export");
        refKeyTable.put("transferTopLevelItem", "IMAN_assy_xfer_top_only");
        refKeyTable.put("excludeTransferProtectedComponents", "IMAN_assy_no_xfer_comp");
        refKeyTable.put("excludeExportProctedComponents", "IMAN_assy_no_export_comp");
        refKeyTable.put("specificReleaseStatus", "IMAN_item_specific_status_export");
        refKeyTable.put("releaseStatusType", "IMAN_release_status_type_export");
        refKeyTable.put("previewMode", "IMAN_ie_preview");
        refKeyTable.put("completionReport", "IMAN_ie_completion_report");
        refKeyTable.put("continueOnError", "IMAN_ie_continue_on_error");
        refKeyTable.put("synchronizeAutomatically", "IMAN_sync_auto_synchronize");
        refKeyTable.put("synchronizeInBatchMode", "IMAN_sync_batch_synchronize");
        refKeyTable.put("notify", "IMAN_sync_notify");
        
        refKeyTable.put("includePartFamilyTemplates", "IMAN_ie_include_pftemplates");
        refKeyTable.put("includePartFamilyMembers", "IMAN_ie_include_pfmembers");
        // Also looked up by name in both PFM methods, apart from the nxPartFamTable entry.
        refKeyTable.put("partFamilyBOMOption", "IMAN_ie_pfbom_option");
    }

    private JPanel createTitlePanel(String title, LayoutManager layout) {
        JPanel aPanel = null;
        // A null layout falls back to the JPanel default layout.
        if (layout == null) {
            aPanel = new JPanel();
        } else {
            aPanel = new JPanel(layout);
        }
        aPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), title));
        return aPanel;
    }

    private JPanel createTitlePanel(String title, LayoutManager layout, int justification) {
        JPanel aPanel = null;

        if (layout == null) {
            aPanel = new JPanel();
        } else {
            aPanel = new JPanel(layout);
        }
        // The justification and the fixed position 2 are TitledBorder codes: the shown callers
        // pass 1, which is TitledBorder.LEFT, and 2 is TitledBorder.TOP.
        aPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), title, justification, 2));

        return aPanel;
    }

    private JPanel createResultPanel(String resultString, String title, int TitleJustification) {
        JPanel aPanel = null;
        // Returns null only for a null string, which the shown callers never pass.
        if (resultString != null) {
            aPanel = createTitlePanel(title, new HorizontalLayout(), TitleJustification);
            MLabel hollaLabel = new MLabel(resultString, MLabel.LEFT);
            int existingWidth = hollaLabel.getMarginWidth();
            // Raises the label margin to 10 when it is smaller and keeps it otherwise.
            hollaLabel.setMarginWidth(existingWidth > 10 ? existingWidth : 10);
            aPanel.add("left", hollaLabel);
        }

        return aPanel;
    }

    private void checkPreferences() {
        // The initial enable rules depend on the format: transfer rules for IMAN and remote
        // import, operation lockouts for every format, and STEP rules for AP203 and AP214.
        if ((exportFormat == IMAN_FORMAT) || (exportFormat == REMOTEIMPORT_FORMAT)) {
            setTransferOptions(transfer_box.isSelected());
        }
        setOperationOptions();
        // A background run cannot preview or report, the same rule the background listener below
        // applies.
        if (background_box.isSelected()) {
            preview_box.setSelected(false);
            preview_box.setEnabled(false);
            report_box.setSelected(false);
            report_box.setEnabled(false);
        }

        if ((exportFormat == AP203_FORMAT) || (exportFormat == AP214_FORMAT)) {
            setSTEPSettings();
        }
        // event handling
        transfer_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTransferOptions(transfer_box.isSelected());
            }
        });

        include_bom_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBOMOptions(include_bom_box.isSelected());
            }
        });
        // The seven item revision boxes act like radio buttons when one is ticked, but unticking
        // the ticked box leaves none selected.
        all_revs_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (all_revs_box.isSelected()) {
                    latest_rev_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        latest_rev_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (latest_rev_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        latest_wrev_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (latest_wrev_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_rev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        latest_warev_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (latest_warev_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_rev_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        latest_larrev_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (latest_larrev_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_rev_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        selected_rev_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selected_rev_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_rev_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    specific_rstat_box.setSelected(false);
                }
            }
        });
        specific_rstat_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (specific_rstat_box.isSelected()) {
                    all_revs_box.setSelected(false);
                    latest_rev_box.setSelected(false);
                    latest_wrev_box.setSelected(false);
                    latest_warev_box.setSelected(false);
                    latest_larrev_box.setSelected(false);
                    selected_rev_box.setSelected(false);
                }
            }
        });
        // Both boxes are cleared in either direction; only turning background off enables them
        // again.
        background_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (background_box.isSelected()) {
                    preview_box.setSelected(false);
                    preview_box.setEnabled(false);
                    report_box.setSelected(false);
                    report_box.setEnabled(false);
                } else {
                    preview_box.setSelected(false);
                    preview_box.setEnabled(true);
                    report_box.setSelected(false);
                    report_box.setEnabled(true);
                }
            }
        });
        // Preview and report exclude each other, as do automatic and batch synchronization below.
        preview_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (preview_box.isSelected()) {
                    report_box.setSelected(false);
                }
            }
        });
        report_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (report_box.isSelected()) {
                    preview_box.setSelected(false);
                }
            }
        });
        auto_sync_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (auto_sync_box.isSelected()) {
                    batch_sync_box.setSelected(false);
                }
            }
        });
        batch_sync_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (batch_sync_box.isSelected()) {
                    auto_sync_box.setSelected(false);
                }
            }
        });
        // Top-level-only transfer and excluding transfer-protected components are kept opposite;
        // excluding export-protected components follows xfer_top_box and is disabled while it is
        // off.
        xfer_top_box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (xfer_top_box.isSelected()) {
                    noxfer_comp_box.setSelected(false);
                    noexp_comp_box.setEnabled(true);
                    noexp_comp_box.setSelected(true);
                } else {
                    noxfer_comp_box.setSelected(true);
                    noexp_comp_box.setSelected(false);
                    noexp_comp_box.setEnabled(false);
                }
            }
        });
    }

    /**
     * Local operations lock out background running and synchronization. Remote operations lock
     * out selected-revision-only.
     */
    private void setOperationOptions() {
        // Nothing here enables a box again; setTransferOptions re-enables the sync boxes only for
        // remote operations.
        if (isRemoteOperation == false) {
            background_box.setSelected(false);
            background_box.setEnabled(false);
            auto_sync_box.setSelected(false);
            auto_sync_box.setEnabled(false);
            batch_sync_box.setSelected(false);
            batch_sync_box.setEnabled(false);
            notify_box.setSelected(false);
            notify_box.setEnabled(false);
        }

        if (isRemoteOperation == true) {
            selected_rev_box.setSelected(false);
            selected_rev_box.setEnabled(false);
        }
    }

    /**
     * Transfer forces all item revisions, all dataset versions and files, locks them, and disables
     * the options that conflict with transfer. The BOM sub-options then follow include_bom_box as
     * in setBOMOptions. selected_rev_box is left alone for remote operations, because
     * setOperationOptions disables it.
     */
    private void setTransferOptions(boolean isTransfer) {

        if (isTransfer) {
            all_revs_box.setSelected(true);
            all_revs_box.setEnabled(false);
            latest_rev_box.setSelected(false);
            latest_rev_box.setEnabled(false);
            latest_wrev_box.setSelected(false);
            latest_wrev_box.setEnabled(false);
            latest_warev_box.setSelected(false);
            latest_warev_box.setEnabled(false);
            latest_larrev_box.setSelected(false);
            latest_larrev_box.setEnabled(false);
            if (isRemoteOperation == false) {
                selected_rev_box.setSelected(false);
                selected_rev_box.setEnabled(false);
            }
            specific_rstat_box.setSelected(false);
            specific_rstat_box.setEnabled(false);
            ds_allvers_box.setSelected(true);
            ds_allvers_box.setEnabled(false);
            ds_refs_box.setSelected(true);
            ds_refs_box.setEnabled(false);
            mod_only_box.setSelected(false);
            mod_only_box.setEnabled(false);
            noexp_obj_box.setSelected(false);
            noexp_obj_box.setEnabled(false);
            coe_box.setSelected(false);
            coe_box.setEnabled(false);
            if (include_bom_box.isSelected()) {
                noexp_comp_box.setSelected(false);
                noexp_comp_box.setEnabled(false);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(true);
                noxfer_comp_box.setSelected(true);
                noxfer_comp_box.setEnabled(true);
            } else {
                noexp_comp_box.setSelected(false);
                noexp_comp_box.setEnabled(false);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(false);
                noxfer_comp_box.setSelected(false);
                noxfer_comp_box.setEnabled(false);
            }
            auto_sync_box.setSelected(false);
            auto_sync_box.setEnabled(false);
            batch_sync_box.setSelected(false);
            batch_sync_box.setEnabled(false);
            notify_box.setSelected(false);
            notify_box.setEnabled(false);
        } else {
            // Unticking transfer takes one of two paths chosen by prefnotset. When it is set,
            // every box gets a fixed default and is enabled; when it is clear, the stored values
            // are reloaded instead and prefnotset is then set, so the next untick applies the
            // defaults.
            if(prefnotset) { 
            // Defaults: all revisions, all dataset files and export-protected exclusion are
            // ticked; the other item, dataset, workspace and session boxes are cleared.
            all_revs_box.setSelected(true);
            all_revs_box.setEnabled(true);
            latest_rev_box.setSelected(false);
            latest_rev_box.setEnabled(true);
            latest_wrev_box.setSelected(false);
            latest_wrev_box.setEnabled(true);
            latest_warev_box.setSelected(false);
            latest_warev_box.setEnabled(true);
            latest_larrev_box.setSelected(false);
            latest_larrev_box.setEnabled(true);
            if (isRemoteOperation == false) {
                selected_rev_box.setSelected(false);
                selected_rev_box.setEnabled(true);
            }
            specific_rstat_box.setSelected(false);
            specific_rstat_box.setEnabled(true);
            ds_allvers_box.setSelected(false);
            ds_allvers_box.setEnabled(true);
            ds_refs_box.setSelected(true);
            ds_refs_box.setEnabled(true);
            mod_only_box.setSelected(false);
            mod_only_box.setEnabled(true);
            noexp_obj_box.setSelected(true);
            noexp_obj_box.setEnabled(true);
            coe_box.setSelected(false);
            coe_box.setEnabled(true);
            // The BOM sub-options match setBOMOptions without transfer.
            if (include_bom_box.isSelected()) {
                noexp_comp_box.setSelected(true);
                noexp_comp_box.setEnabled(true);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(false);
                noxfer_comp_box.setSelected(false);
                noxfer_comp_box.setEnabled(false);
            } else {
                noexp_comp_box.setSelected(false);
                noexp_comp_box.setEnabled(false);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(false);
                noxfer_comp_box.setSelected(false);
                noxfer_comp_box.setEnabled(false);
            }

            // The sync boxes are re-enabled only for remote operations; for local ones
            // setOperationOptions keeps them disabled.
            if (isRemoteOperation == true) {
                auto_sync_box.setSelected(false);
                auto_sync_box.setEnabled(true);
                batch_sync_box.setSelected(false);
                batch_sync_box.setEnabled(true);
                notify_box.setSelected(false);
                notify_box.setEnabled(true);
            }
            } else {
            	// readPreferences restores the selections, mostly from the cache, and
            	// setOperationOptions then applies the local or remote lockouts on top.
            	readPreferences();
            	setOperationOptions();
            	prefnotset = true;
            }
        }
    }

    private void setBOMOptions(boolean isAssyChecked) {
        // Three states: BOM with transfer enables top-only and ticks exclusion of
        // transfer-protected components; BOM without transfer ticks and enables only
        // export-protected exclusion; no BOM clears and disables all three.
        if (isAssyChecked) {
            if (transfer_box.isSelected()) // transfer
            {
                noexp_comp_box.setSelected(false);
                noexp_comp_box.setEnabled(false);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(true);
                noxfer_comp_box.setSelected(true);
                noxfer_comp_box.setEnabled(true);
            } else {
                noexp_comp_box.setSelected(true);
                noexp_comp_box.setEnabled(true);
                xfer_top_box.setSelected(false);
                xfer_top_box.setEnabled(false);
                noxfer_comp_box.setSelected(false);
                noxfer_comp_box.setEnabled(false);
            }
        } else {
            noexp_comp_box.setSelected(false);
            noexp_comp_box.setEnabled(false);
            xfer_top_box.setSelected(false);
            xfer_top_box.setEnabled(false);
            noxfer_comp_box.setSelected(false);
            noxfer_comp_box.setEnabled(false);
        }
    }

    private void validateButtons() {
        DefaultListModel iincluded = (DefaultListModel) includeList.getModel();
        DefaultListModel iexcluded = (DefaultListModel) excludeList.getModel();

        // Bulk moves need a non-empty source list, and single moves need a selection in their
        // source list.
        addAll.setEnabled(iincluded.getSize() > 0);
        removeAll.setEnabled(iexcluded.getSize() > 0);
        addOne.setEnabled(includeList.getSelectedIndex() >= 0);
        removeOne.setEnabled(excludeList.getSelectedIndex() >= 0);
    }

    private void moveElements(Object[] objects, JList from, JList to) {
        if (objects != null && objects.length > 0) {
            // The target selection is cleared first so that, after addElement selects each
            // arrival, only the moved entries stay highlighted.
            to.clearSelection();
            for (int i = 0; i < objects.length; i++) {
                addElement(objects[i], to);
            }
            // An entry already in the target, compared ignoring case, is still removed from the
            // source, so the two lists stay disjoint.
            removeElements(objects, from);
            validateButtons();
        }
    }

    private void removeElements(Object[] objects, JList aList) {
        if (objects != null && objects.length > 0) {
            DefaultListModel model = (DefaultListModel) aList.getModel();
            for (int i = 0; i < objects.length; i++) {
                // DefaultListModel.removeElement removes the first equal element and ignores
                // objects that are not present.
                model.removeElement(objects[i]);
            }
            aList.validate();
        }
    }

    private void addElement(Object object, JList list) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        int j = 0;
        int k = model.getSize();
        int difference = -1;
        // Linear search for the first entry not less than the new one, ignoring case, which keeps
        // an ascending list ascending: with [Alpha, Delta], charlie stops at Delta, so j is 1 and
        // the result is [Alpha, charlie, Delta].
        while (j < k && difference != 0) {
            difference = model.getElementAt(j).toString().compareToIgnoreCase(object.toString());
            if (difference < 0) {
                j++;
            } else {
                break;
            }
        }
        // A match ignoring case is only selected and scrolled to, not inserted again.
        if (difference == 0) {

            list.addSelectionInterval(j, j);
            list.ensureIndexIsVisible(j);
            return;
        }

        // When the loop ran past the end, j equals the size and the entry is appended; an empty
        // list gives j of 0.
        model.insertElementAt(object, j);
        list.addSelectionInterval(j, j);
        list.ensureIndexIsVisible(j);
        list.repaint();

    }

    private String getChoices(Hashtable table) {
        String resultString = null;
        if (table != null) {
            Enumeration tableenum = table.keys();
            JCheckBox chkBox = null;
            // The order follows the Hashtable enumeration, not the order on screen. Every key must
            // be a JCheckBox, which rules out nxPartFamTable with its ButtonGroup entry.
            while ((tableenum != null) && tableenum.hasMoreElements()) {
                chkBox = (JCheckBox) tableenum.nextElement();
                String aString = chkBox.getText();
                if ((chkBox != null) && (chkBox.isSelected()) && (aString != null) && (aString.length() > 0)) {
                    if (resultString != null) {
                        resultString += ("\n" + aString);
                    } else {
                        resultString = aString;
                    }
                }
            }

        }
        if (resultString == null) {
            // A padded none label stands in for an empty group, so the result is never null.
            resultString = "       " + r.getString("none") + "       ";
        }
        return resultString;
    }

    private String getListString(JList aList) {
        String ResultString = null;
        DefaultListModel model = (DefaultListModel) aList.getModel();
        int aLength = model.getSize();
        String appendString;
        // Entries come out in list order, one per line; empty strings are skipped.
        for (int j = 0; j < aLength; j++) {
            appendString = model.getElementAt(j).toString();
            if (appendString != null && appendString.length() > 0) {
                if (ResultString != null) {
                    ResultString += ("\n" + appendString);
                } else {
                    ResultString = appendString;
                }

            }

        }
        if (ResultString == null) {
            ResultString = "       " + r.getString("none") + "       ";
        }
        return ResultString;
    }

    private String getBooleanString(String propKey, boolean booleanValue) {
        // The BOM level preference is numeric, -1 for ticked and 0 for unticked; every other name
        // stores TRUE or FALSE.
        if (propKey.equalsIgnoreCase("IMAN_bom_level_export")) {
            if (booleanValue) {
                return "-1";
            }
            return "0";
        }
        if (booleanValue) {
            return "TRUE";
        }
        return "FALSE";
    }

    private boolean getBooleanValue(String propKey, String propValue) {

        // A missing value reads as false. For the BOM level only the exact string -1 counts as
        // ticked; other names accept TRUE in any case.
        if (propValue == null) {
            return false;
        }
        if (propKey.equalsIgnoreCase("IMAN_bom_level_export")) {
            return (propValue.equals("-1"));
        }
        return (propValue.equalsIgnoreCase("TRUE"));
    }

    private boolean saveAllOptionsAsDefault() {
        // Read at each use, so changing the box affects only the next save.
        return save_options_box.isSelected();
    }
    
    public boolean useSessionPrefValues() {
        // True after a session-mode save until the next readPreferences, telling callers that the
        // prefixed names hold the latest values.
        return useSessionPrefs;
    }
    
    private void setSTEPSettings() {
        // STEP formats cannot transfer ownership; setPSEPanel(true) enables the BOM box but
        // disables its three sub-options.
        transfer_box.setEnabled(false);
        setPSEPanel(true);
        setItemPanel(false);
        setWorkspacePanel(false);
        ds_refs_box.setEnabled(false);
        ds_allvers_box.setEnabled(true);
        preview_box.setEnabled(false);
        report_box.setEnabled(false);
        coe_box.setEnabled(false);
        // Saving as default is forced and locked, so savePreferences always writes permanent names
        // and never sets useSessionPrefs.
        save_options_box.setEnabled(false);
        save_options_box.setSelected(true);
    }

    private void setItemPanel(boolean enabled) {
        // Changes only the enabled state; the selections stay as loaded.
        all_revs_box.setEnabled(enabled);
        latest_rev_box.setEnabled(enabled);
        latest_wrev_box.setEnabled(enabled);
        latest_warev_box.setEnabled(enabled);
        latest_larrev_box.setEnabled(enabled);
        selected_rev_box.setEnabled(enabled);
        specific_rstat_box.setEnabled(enabled);
    }

    private void setPSEPanel(boolean enabled) {
        include_bom_box.setEnabled(enabled);
        // The sub-options take the opposite enabled state to the BOM box.
        xfer_top_box.setEnabled(!enabled);
        noxfer_comp_box.setEnabled(!enabled);
        noexp_comp_box.setEnabled(!enabled);
    }

    private void setWorkspacePanel(boolean enabled) {
        // Changes only the enabled state; the selections stay as loaded.
        mod_only_box.setEnabled(enabled);
        noexp_obj_box.setEnabled(enabled);
        folder_contents_box.setEnabled(enabled);
    }

}
