/*
 * Builds and drives a Swing options panel for a multisite sync command, in one of three modes
 * (object, component or assembly) chosen at construction. A general tab holds check boxes and two
 * combo boxes, and an advanced tab holds two relation lists with buttons that move entries between
 * them. Each constructor builds the category tables, then the components, then the
 * option-to-preference map, and then runs readPreferences and checkPreferences; each step needs
 * the ones before it. savePreferences writes the current state back through the preference
 * service, and getConfirmationPanel builds a read-only summary. The static preference cache and
 * the static useSessionPrefs flag are shared by all instances, so one panel's save changes which
 * keys later panels read.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel contains GUI objects related to a sync operation.
 *
 */
public class SyncOptionsPanel extends AbstractPreferencesPanel {

    /**
     * Mode codes for the int constructor. A value that matches none of the three modes,
     * END_OF_LIST included, leaves every mode flag false.
     */
    public static interface SyncType {
        public static final int OBJECT = 0;

        public static final int COMPONENT = 1;

        public static final int ASSEMBLY = 2;

        public static final int END_OF_LIST = 3;
    }
    
    /**
     * Preference names read or written directly by this panel. The check-box preferences go
     * through refKeyTable instead, though several of its names equal these values, such as
     * BACKGROUND_MODE and BOM_EXPORT.
     */
    public static interface PrefKey {
        public final static String INCLUDE_REL = "IMAN_relation_export";

        public final static String HIDDEN_RELATIONTYPE = "IMAN_relation_export_hidden";

        public final static String BACKGROUND_MODE = "IMAN_run_ie_in_background";

        public final static String REQUIRED_ON_EXPORT = "IMAN_relation_required_on_export";

        public final static String MAX_LEVELS = "IMAN_sync_max_assy_level";

        public final static String REVISION_RULE = "IMAN_rev_rule_name_export";

        public final static String IMPORT_EXPORT_ERROR = "IMAN_ie_error_report";

        public final static String BOM_EXPORT = "IMAN_bom_level_export";

        public final static String REVISION_RULE_LIST = "TC_sync_revision_rules";

        public final static String REPORT_MODE = "IMAN_sync_report_only";
    }
    

    //these hashtables map the check boxes of each
    //category to their option keys
    private Hashtable syncTable = null;
    /**
     * Like syncTable, each category table maps a JCheckBox to an option name, and refKeyTable
     * turns that option name into a preference name. Only boxes placed in a table are loaded,
     * saved and summarized.
     */
    private Hashtable revRuleTable = null;
    private Hashtable generalWorkspaceTable = null;
    private Hashtable syncSessionTable=null;
    private Hashtable assemblyTable=null;
    /**
     * Static cache from preference name to its last known string value, shared by every instance.
     * Each constructor replaces it through initializeHashTables, so a new panel starts with an
     * empty cache.
     */
    private static Hashtable currentPrefSettings = null;

	private JCheckBox reportOnlyBox=null;
	private JCheckBox syncBox = null;
    private JCheckBox backgroundSyncBox = null;
    private JCheckBox revRuleBox = null;
    private JCheckBox exclFolderBox = null;
    private JCheckBox exclExpProObjBox = null;
    private JCheckBox dsIncAllVerBox = null;
    private JCheckBox dsIncAllFilesBox = null;
    private JCheckBox saveOptionsBox=null;
	private JCheckBox genFailRepBox=null;
	private JCheckBox includeBomBox=null;
	private JCheckBox exclExpProCompBox=null;
	private JCheckBox maxLevelLabelBox=null;

    private JComboBox revRuleComboBox=null; //list of revision rule
    private JComboBox maxLevelComboBox=null; //list of assembly levels

    private IMANSession session = null;
    private JList includeList = null;
    private JList excludeList = null;
    private JButton addOneButton = null;
    private JButton addAllButton = null;
    private JButton removeOneButton = null;
    private JButton removeAllButton = null;

    /**
     * Resource registry for this class; every label, title and status text is looked up in it by
     * key.
     */
    private Registry r = null;

    /**
     * Fetched on the first readPreferences call. Each later read or write through it sits in a try
     * block that logs the exception and carries on.
     */
    private IMANPreferenceService prefs = null;
    /**
     * Cleared by the first savePreferences call; setPanelPreferences then writes default keys even
     * when a value has not changed.
     */
    private boolean firstTimeSavePref = true;
    /**
     * Set only by the String constructor; the int constructor leaves it null.
     */
    private String commandKey=null;
    /**
     * Static and false until any panel calls savePreferences. From then on, the check-box and
     * relation reads of every panel use the TEMP_PREF_PREFIX keys.
     */
    private static boolean useSessionPrefs;
    private Hashtable refKeyTable = null;

    /**
     * Prepended to a preference name to form the session copy. savePreferences always writes this
     * copy and writes the unprefixed default only when the save-options box is checked.
     */
    public final static String TEMP_PREF_PREFIX = "PORTAL_SESSION_";

    /**
     * Level held as a string. "-1" pairs with the blank first entry of the level combo; any other
     * value is the text of a numeric entry.
     */
    private String assemblyLevel = null;
    /**
     * Required-on-export relations from the last readPreferences call that found a non-empty list,
     * always with IMAN_master_form and IMAN_ic_intent added. It stays null until such a list is
     * read.
     */
    private String[] userExportRels = null;
    private int userExportCount = 0;

    /**
     * Relations that moveElementsToExclude refuses to move out of the include list. They are also
     * the fallback required set when no required-on-export list was read.
     */
    private final String[] defExportRels = { "IMAN_master_form", "IMAN_requirement", "IMAN_specification", "IMAN_ic_intent" };

    /**
     * Exactly one of the three mode flags is set when the command key or sync type matches a mode;
     * otherwise all stay false.
     */
    protected boolean isAssemblySync = false;
    protected boolean isCompSync = false;
    protected boolean isObjSync = false;
    private String specificRevRule = null;
    /**
     * The String constructor never assigns this, so it stays OBJECT there even when the command
     * key selects another mode.
     */
    private int syncType = SyncType.OBJECT;
    
    /**
     * Picks the mode by comparing commandKey ignoring case with three command names. An unmatched
     * key leaves all three mode flags false, and a null key throws at the first comparison.
     */
    public SyncOptionsPanel(IMANSession session, String commandKey) {
        super(session);
        this.session = session;
        this.commandKey=commandKey;
        r = Registry.getRegistry(this);

        if (this.commandKey.equalsIgnoreCase("multisiteSyncAssemblyCommand")) {
            isAssemblySync = true;
        }
        if (this.commandKey.equalsIgnoreCase("multisiteSyncObjectCommand")) {
            isObjSync = true;
        }
        if (this.commandKey.equalsIgnoreCase("multisiteSyncComponentCommand")) {
            isCompSync = true;
        }
        
        // Order matters: the tables must exist before addComponentToPanel registers boxes in them,
        // and refKeyTable must be filled before readPreferences looks option names up in it.
        initializeHashTables();

        addComponentToPanel();
        
        initialRefKeyTable();
        
        readPreferences();

        // Runs after the load so the mode rules override loaded values, for example forcing
        // report-only on for object sync.
        checkPreferences();
    }

    /**
     * Same build sequence as the String constructor, with the mode taken from a SyncType code
     * instead of a command name.
     */
    public SyncOptionsPanel(IMANSession session, int syncType) {
        super(session);
        this.session = session;
        this.syncType=syncType;
        r = Registry.getRegistry(this);

        if (this.syncType==SyncType.ASSEMBLY) {
            isAssemblySync = true;
        }
        if (this.syncType==SyncType.OBJECT) {
            isObjSync = true;
        }
        if (this.syncType==SyncType.COMPONENT) {
            isCompSync = true;
        }
        
        initializeHashTables();

        addComponentToPanel();
        
        initialRefKeyTable();
        
        readPreferences();

        checkPreferences();
    }

	/**
	 * create the category tables
	 */
    private void initializeHashTables() {        
        // Fresh tables on each construction, so boxes from another panel never leak into this one.
        syncTable = new Hashtable();
        revRuleTable = new Hashtable();
        generalWorkspaceTable = new Hashtable();
        syncSessionTable=new Hashtable();
        assemblyTable=new Hashtable();
        // Replaces the shared static cache, dropping values cached by panels built earlier.
        currentPrefSettings = new Hashtable();
    }
	
    /**
     * Builds both tabs. Each check box that persists is registered in its category table with an
     * option name, the list models are empty here, and readPreferences fills them later.
     */
    protected void addComponentToPanel() {
    	setLayout(new VerticalLayout());

    	JTabbedPane tabbedPane = new JTabbedPane();
    	JPanel optionsPanel = new JPanel(new VerticalLayout(5,2,2,5,5));
    	//it is used for relationship options panel
        JPanel relPanelContainer = new JPanel(new VerticalLayout(5,2,2,5,5));
    	tabbedPane.add(r.getString("SyncOptions.generalTab.TITLE"),optionsPanel);
    	tabbedPane.add(r.getString("SyncOptions.advancedTab.TITLE"),relPanelContainer);
        // The "Center" constraint is handed to the VerticalLayout set just above.
        add("Center", tabbedPane);


        //sync panel
        JPanel syncPanel=createTitlePanel(r.getString("sync.TITLE"), new VerticalLayout());
        reportOnlyBox = new JCheckBox(r.getString("SyncReportOnly"));
        // "ReportOnly" is the option name, not the preference name; refKeyTable maps it to the
        // stored key.
        syncTable.put(reportOnlyBox, "ReportOnly");        
	    syncPanel.add("top", reportOnlyBox);

	    syncBox = new JCheckBox(r.getString("SyncOnly"));
        syncTable.put(syncBox, "SyncOnly");
        syncPanel.add("top", syncBox);

        backgroundSyncBox = new JCheckBox(r.getString("BackgroundSync"));
        syncTable.put(backgroundSyncBox, "BackgroundSync");
        syncPanel.add("top", backgroundSyncBox);


        //Save options panel
        JPanel saveOptionsPanel=createTitlePanel(r.getString("SyncOptions.saveOptions.TITLE"), new VerticalLayout());
        // Not placed in any table, so it is never stored as a preference. Its state only decides,
        // through saveAllOptionsAsDefault, whether unprefixed default keys are written too.
        saveOptionsBox=new JCheckBox(r.getString("SyncOptions.saveOptionsBox"));
        saveOptionsPanel.add("top", saveOptionsBox);


		//revision rule panel
        JPanel revRulePanel=createTitlePanel(r.getString("SyncOptions.revRuleOptions.TITLE"), new VerticalLayout());
    	revRuleBox = new JCheckBox(r.getString("SyncOptions.revRuleOptionsBox"));
        revRuleTable.put(revRuleBox,"specificRevisionRule");
        revRulePanel.add("top", revRuleBox);
        JPanel dsOptionsPanel=createTitlePanel(r.getString("SyncOptions.dsOptions.TITLE"), new VerticalLayout());
        // The two dataset boxes sit in no category table, so the load, save and summary passes
        // skip them; only clearAllSelections touches them.
        dsIncAllVerBox = new JCheckBox(r.getString("SyncOptions.dsOptions.includeAllVersions"));
        dsIncAllFilesBox = new JCheckBox(r.getString("SyncOptions.dsOptions.allFiles"));
        dsOptionsPanel.add("top", dsIncAllVerBox);
        dsOptionsPanel.add("top", dsIncAllFilesBox);
        revRuleComboBox = new JComboBox();
        revRuleComboBox.setEditable(false);
        // Starts disabled. The listener below and checkPreferences enable it only while revRuleBox
        // is checked.
        revRuleComboBox.setEnabled(false);
        revRuleBox.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
                if (revRuleBox.isSelected()) {
                	revRuleComboBox.setEnabled(true);        		
                } else {
                	revRuleComboBox.setEnabled(false);
                }
        	}        	
        });

        revRulePanel.add("top", revRuleComboBox);


        //general workspace object options panel
        JPanel generalWsPanel=createTitlePanel(r.getString("SyncOptions.generalWSOptions.TITLE"), new VerticalLayout());
        exclFolderBox = new JCheckBox(r.getString("SyncOptions.generalWSOptions.excludeFolder"));
        generalWorkspaceTable.put(exclFolderBox, "excludeFolderContents");
        generalWsPanel.add("top", exclFolderBox);
        exclExpProObjBox = new JCheckBox(r.getString("SyncOptions.generalWSOptions.excludeExpProtected"));
        generalWorkspaceTable.put(exclExpProObjBox, "excludeExportProtectedObjects");
        generalWsPanel.add("top", exclExpProObjBox);


        //session options panel
        JPanel sessionPanel=createTitlePanel(r.getString("SyncOptions.sessionOptions.TITLE"), new VerticalLayout());
        genFailRepBox = new JCheckBox(r.getString("SyncOptions.sessionOptions.genFailRep"));
        syncSessionTable.put(genFailRepBox, "impExpFailReport");
        sessionPanel.add("top", genFailRepBox);


    	//assembly options panel
    	JPanel assemblyPanel=createTitlePanel(r.getString("SyncOptions.assemblyOptions.TITLE"), new VerticalLayout());
    	includeBomBox = new JCheckBox(r.getString("SyncOptions.assemblyOptions.includeBom"));
    	assemblyTable.put(includeBomBox, "includeEntireBOM");
    	exclExpProCompBox = new JCheckBox(r.getString("SyncOptions.assemblyOptions.excludeExpProComp"));
    	assemblyTable.put(exclExpProCompBox, "excludeExportProctedComponents");
    	maxLevelLabelBox = new JCheckBox(r.getString("SyncOptions.assemblyOptions.maxLevelLabel"));
    	// This box, not the combo, is what gets stored. savePreferences also reads it to decide
    	// whether the chosen level counts.
    	assemblyTable.put(maxLevelLabelBox,"maxLevelSync");
        maxLevelComboBox = new JComboBox();
        maxLevelComboBox.setEditable(false);
        // Blank entry at index 0 means no level; Integers 0 to 20 follow at indexes 1 to 21. For
        // example, level 3 sits at index 4.
        maxLevelComboBox.addItem("");
        for (int i = 0; i < 21; i++) {
        	maxLevelComboBox.addItem(Integer.valueOf(i));
        }
        assemblyPanel.add("top", includeBomBox);
        assemblyPanel.add("top", exclExpProCompBox);
        assemblyPanel.add("top", maxLevelLabelBox);
        assemblyPanel.add("top", maxLevelComboBox);
        

        // The three sync boxes act as a radio group that can also be fully cleared. Report-only
        // also clears and disables the failure-report box, and only checking syncBox enables that
        // box again.
        reportOnlyBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (reportOnlyBox.isSelected()) {
                    syncBox.setSelected(false);
                    backgroundSyncBox.setSelected(false);
                    genFailRepBox.setSelected(false);
                    genFailRepBox.setEnabled(false);
                }
            }
         });
         
         syncBox.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
        	     if (syncBox.isSelected()) {
        	     	reportOnlyBox.setSelected(false);
        	     	backgroundSyncBox.setSelected(false);
        	     	genFailRepBox.setEnabled(true);
        	     }
        	   }
         });

         // Unlike the other two listeners, this one leaves the failure-report box's state and
         // enablement as they are.
         backgroundSyncBox.addActionListener(new ActionListener(){
        	 public void actionPerformed(ActionEvent e) {
        	 	if (backgroundSyncBox.isSelected()) {
					syncBox.setSelected(false);
					reportOnlyBox.setSelected(false);
        	 	}
			}
         });

        //main panel containing the two columns
        JPanel columnsPanel=new JPanel(new HorizontalLayout());
        //panels for two columns
        JPanel leftColumnPanel=new JPanel(new VerticalLayout());
        JPanel rightColumnPanel=new JPanel(new VerticalLayout());
        //add dialog panels to left and right columns
        leftColumnPanel.add("top", syncPanel);
        leftColumnPanel.add("top", revRulePanel);
        leftColumnPanel.add("top", generalWsPanel);
        rightColumnPanel.add("top", saveOptionsPanel);
        rightColumnPanel.add("top", assemblyPanel);
        rightColumnPanel.add("top", sessionPanel);
        //add dialog columns to the main panel
        columnsPanel.add("left.bind", leftColumnPanel);
        columnsPanel.add("left.bind", rightColumnPanel);
        optionsPanel.add("top", columnsPanel);

        //relationship panel
        JPanel relationPanel = createTitlePanel(r.getString("relationship.TITLE"),
                new HorizontalLayout());
        relPanelContainer.add("top", relationPanel);

        JPanel includePanel = new JPanel(new VerticalLayout());

        relationPanel.add("left.unbound", includePanel);
        // Include and exclude lists use DefaultListModel; the move, button-state and save code all
        // cast list models to it.
        DefaultListModel includeModel = new DefaultListModel();
        includeList = new JList(includeModel);
        includeList.setVisibleRowCount(12);
        includeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });
        // A double click on an included relation behaves like the ">" button and moves the
        // selection to the exclude list.
        includeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    addOneButton.doClick();
                }
            }
        });
        includePanel.add("top.bind", new JLabel(r.getString("includeReference")));
        includePanel.add("unbound", new JScrollPane(includeList));
        
        JPanel buttonPanel = new JPanel(new VerticalLayout(1, 1, 1, 1, 1));
        Insets insets = new Insets(0, 0, 0, 0);
        // ">" moves from include to exclude, and "<" moves back; the "All" buttons do the same for
        // every entry of the source list.
        addOneButton = new JButton(">");
        addOneButton.setMargin(insets);
        addOneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                moveElementsToExclude(includeList.getSelectedValues(), includeList, excludeList);
            }
        });
        addAllButton = new JButton(">>");
        addAllButton.setMargin(insets);
        addAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                DefaultListModel model = (DefaultListModel) includeList.getModel();
                // Default relations stay included even here, because moveElementsToExclude shows a
                // warning for each one and keeps it.
                moveElementsToExclude(model.toArray(), includeList, excludeList);
                // addElement selects every entry it inserts, so the selection is cleared after a
                // bulk move.
                excludeList.clearSelection();
            }
        });
        removeOneButton = new JButton("<");
        removeOneButton.setMargin(insets);
        removeOneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                moveElementsToInclude(excludeList.getSelectedValues(), excludeList, includeList);
            }
        });

        removeAllButton = new JButton("<<");
        removeAllButton.setMargin(insets);
        removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                DefaultListModel model = (DefaultListModel) excludeList.getModel();
                moveElementsToInclude(model.toArray(), excludeList, includeList);
                includeList.clearSelection();
            }
        });

        // With "bottom" constraints the buttons stack from the bottom up in the order added.
        buttonPanel.add("bottom", removeAllButton);
        buttonPanel.add("bottom", addAllButton);
        buttonPanel.add("bottom", removeOneButton);
        buttonPanel.add("bottom", addOneButton);
        relationPanel.add("left.bind", buttonPanel);

        JPanel excludePanel = new JPanel(new VerticalLayout());
        relationPanel.add("left.unbound", excludePanel);
        DefaultListModel excludeModel = new DefaultListModel();
        excludeList = new JList(excludeModel);
        // Fewer visible rows than the include list, but the preferred size is made equal for both
        // panels below.
        excludeList.setVisibleRowCount(7);
        excludeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });
        excludeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    removeOneButton.doClick();
                }
            }
        });
        excludePanel.add("top.bind", new JLabel(r.getString("excludeReference")));
        excludePanel.add("unbound", new JScrollPane(excludeList));

        //set preferred size for include and exclude list 
        Dimension size1 = includePanel.getPreferredSize();
        Dimension size2 = excludePanel.getPreferredSize();
        // Both panels get the larger width and larger height, scaled to four fifths with integer
        // division after the multiply. Example: widths 200 and 250 and heights 300 and 280 give
        // 200 by 240.
        Dimension size = new Dimension(((size1.width > size2.width) ? size1.width : size2.width) * 4 / 5,
                                       ((size1.height > size2.height) ? size1.height : size2.height) * 4 / 5);
        includePanel.setPreferredSize(size);
        excludePanel.setPreferredSize(size);
    }

    /**
     * Loads preference values into every control: revision rules into the combo, stored values
     * into the check boxes, the assembly level and revision rule for the matching modes, and then
     * splits the relation types between the two lists. The wait cursor and the status text are
     * reset at the end.
     */
    public void readPreferences() {


        if (prefs == null) {
            try {
                prefs = session.getPreferenceService();
            } catch (Exception e) {
				Debug.printStackTrace("giman", e);
            }
        }

        session.setStatus(r.getString("loadCurrentPref"));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        
        //add the blank item to the list
        revRuleComboBox.addItem("");
        //read revision rule
        String[] allRevisionRules = null;
        try {
            allRevisionRules = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.REVISION_RULE_LIST);
        } catch (Exception e) {Debug.printStackTrace("giman", e);}
        if (allRevisionRules != null && allRevisionRules.length > 0) {
            revRuleComboBox.removeAllItems();
            for (int i = 0; i < allRevisionRules.length; i++) {
                revRuleComboBox.addItem(allRevisionRules[i]);
            }
        } else {
            try {
                // Used only when the preference list is missing or empty; each rule is shown by
                // its toString text.
                IMANComponentRevisionRule[] revRules = IMANComponentRevisionRule.listAllRules(session);
                for (int i = 0; i < revRules.length; i++) {
                    String ruleName= revRules[i].toString();
                    revRuleComboBox.addItem(ruleName);
                }
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
        }
        
        //load sync panel options
        loadPanelPreferences(syncTable, prefs);
        // Stored values can mark several sync boxes TRUE; this keeps one of them before the other
        // tables load.
        checkSyncPreferences();

        loadPanelPreferences(generalWorkspaceTable, prefs);
        loadPanelPreferences(assemblyTable, prefs);
        loadPanelPreferences(syncSessionTable, prefs);
        loadPanelPreferences(revRuleTable, prefs);
        
        if (isAssemblySync) {
            try {
                // Always read from the session key, whatever useSessionPrefs says. Example: "5"
                // becomes Integer 5 and selects index 6. JComboBox leaves the selection unchanged
                // for a value not among 0 to 20.
                assemblyLevel = prefs.getString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.MAX_LEVELS);
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
            if (assemblyLevel != null) {
                if (assemblyLevel.equals("-1")) {
                    maxLevelComboBox.setSelectedIndex(0);
                } else if (assemblyLevel.length() > 0) {
                    Integer level = new Integer(assemblyLevel);
                    maxLevelComboBox.setSelectedItem(level);
                }
            }
        }

        if (isCompSync || isAssemblySync) {
            try {
                // Also read from the session key only. An empty string, which savePreferences
                // writes for the blank entry, leaves the combo untouched.
                specificRevRule = prefs.getString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.REVISION_RULE);
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
            if (specificRevRule != null && !specificRevRule.equals("")) {
                revRuleComboBox.setSelectedItem(specificRevRule);
            }
        }

        IMANComponentType[] exportTypes = null;
        try {
            // All relation types known to the session; a failure leaves exportTypes null, and both
            // lists then end up empty.
            exportTypes = this.session.getTypeService().getTypes("ImanRelation");
        } catch (Exception e) {
        	Debug.printStackTrace("giman", e);
        }

        String[] hiddenRels = null;
        try {
            // Hidden relations are read at role scope, unlike the other preferences, which use
            // IMAN_preference_all.
            hiddenRels = prefs.getStringArray(IMANPreferenceService.IMAN_preference_role, PrefKey.HIDDEN_RELATIONTYPE);
        } catch (Exception e) {Debug.printStackTrace("giman", e);}
        int hiddenRelSize = 0;
        if (hiddenRels != null)
            hiddenRelSize = hiddenRels.length;
        Vector exportArray = new Vector();
        if (exportTypes != null) {
            for (int i = 0; i < exportTypes.length; i++) {
                boolean needAdd = true;
                // Hidden names must match exactly, while the audit and checkout types are dropped
                // whatever their case.
                for (int j = 0; j < hiddenRelSize; j++) {
                    if (exportTypes[i].toString().equals(hiddenRels[j])) {
                        needAdd = false;
                        break;
                    }
                }
                if (needAdd  && 
                	!exportTypes[i].toString().equalsIgnoreCase("IMAN_RES_audit") &&
                	!exportTypes[i].toString().equalsIgnoreCase("IMAN_RES_checkout")) {
					exportArray.add(exportTypes[i].toString());
				}
            }
            // Sorted so the lists start in the order addElement relies on when inserting.
            ArraySorter.sort(exportArray);
        }
        String[] exportStrings = null;
        try {
            String relationExport = null;
            // Before any save this reads the stored default list; after a save it reads the
            // session list written by savePreferences.
            if (useSessionPrefs)
                relationExport = TEMP_PREF_PREFIX + PrefKey.INCLUDE_REL;
            else
                relationExport = PrefKey.INCLUDE_REL;
            
            exportStrings = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, relationExport);
        } catch (Exception e) {Debug.printStackTrace("giman", e);}
        int exportSize = 0;
        if (exportStrings != null)
            exportSize = exportStrings.length;

        DefaultListModel includeModel = (DefaultListModel) includeList.getModel();
        includeModel.removeAllElements();
        DefaultListModel excludeModel = (DefaultListModel) excludeList.getModel();
        excludeModel.removeAllElements();

        //default relations when the preference list is empty
        Vector defaultRelations = new Vector();
        // A saved empty include list is stored as one empty string, so it does not reach this
        // branch and the defaults are not added.
        if(exportSize == 0)
		{
        	defaultRelations.addElement("IMAN_specification");
        	defaultRelations.addElement("IMAN_requirement");
        	defaultRelations.addElement("IMAN_master_form");
        	defaultRelations.addElement("IMAN_ic_intent");        	
        	exportStrings = (String[])defaultRelations.toArray(new String[defaultRelations.size()]);
        	exportSize =  exportStrings.length;
		}
        
        // First split: a relation is included when the stored list names it, compared ignoring
        // case.
        int size = exportArray.size();
        for (int i = 0; i < size; i++) {
            String rel = exportArray.elementAt(i).toString();
            int j;
            for (j = 0; j < exportSize; j++) {
                if (rel.equalsIgnoreCase(exportStrings[j]))
                    break;
            }
            if (j >= exportSize)
            	excludeModel.addElement(rel);
            else
            	includeModel.addElement(rel);

        }

        try {
            Vector implicitInclude = new Vector();
            // A null result throws inside this try block and is logged, which leaves
            // userExportRels as it was.
            String[] implicitString = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.REQUIRED_ON_EXPORT);
                       
            for (int i = 0; i < implicitString.length; i++) {
                if (!implicitString[i].equals("IMAN_RES_checkout") && 
                	!implicitString[i].equals("IMAN_RES_audit")) {
                    implicitInclude.addElement(implicitString[i]);
                }
            }
            // For an empty required list, userExportRels keeps its earlier value, which is null on
            // the first load.
            if (implicitString.length > 0) {
                //master form and intent relations are always required
                String masterForm = "IMAN_master_form";
                if (implicitInclude.indexOf(masterForm) < 0)
                	implicitInclude.addElement(masterForm);

                String icIntent = "IMAN_ic_intent";
                if (implicitInclude.indexOf(icIntent) < 0)
                	implicitInclude.addElement(icIntent);
                
                userExportRels = (String[]) implicitInclude.toArray(new String[implicitInclude.size()]);
            }
        } catch (Exception e) {Debug.printStackTrace("giman", e);
        }


        if (userExportRels != null)
            userExportCount = userExportRels.length;

        String[] exportRels = null;
        int exportRelCount = 0;
        if (userExportCount == 0) {
            exportRels = defExportRels;
            exportRelCount = defExportRels.length;
        } else {
            exportRels = userExportRels;
            exportRelCount = userExportRels.length;
        }
        // defExportRels has four entries, so exportRelCount is always positive and this pass
        // always runs. It clears both lists and splits the relations again, keeping the stored
        // relations read above included and adding the required-on-export list or, when that is
        // empty, the four defaults.
        if (exportRelCount > 0) {
            Vector exportRelVector = new Vector();
            for (int i = 0; i < exportRelCount; i++) {
                exportRelVector.addElement(exportRels[i]);
            }
            exportRels = (String[]) exportRelVector.toArray(new String[exportRelVector.size()]);
            exportRelCount = exportRels.length;
            includeModel.removeAllElements();
            excludeModel.removeAllElements();
            // A relation is included when either the required list or the stored list names it.
            // Example: IMAN_master_form stays included even if the stored list omits it, and a
            // type named by neither goes to the exclude list.
            for (int i = 0; i < size; i++) {
                String rel = exportArray.elementAt(i).toString();
                int j;
                for (j = 0; j < exportRelCount; j++) {
                    if (rel.equalsIgnoreCase(exportRels[j])) {
                        break;
                    }
                }
                int k;
                for (k = 0; k < exportSize; k++) {
                    if (rel.equalsIgnoreCase(exportStrings[k]))
                        break;
                }
                if (j >= exportRelCount && k >= exportSize)
                    excludeModel.addElement(rel);
                else
                    includeModel.addElement(rel);
            }
        }
        // Button states must follow the newly filled lists, since filling models does not fire
        // list selection events.
        validateButtons();
        // Object and component sync clear and disable the assembly boxes, overriding the values
        // just loaded.
        if (isObjSync || isCompSync)
        	setAssemblyPrefs(false);
        this.setCursor(Cursor.getDefaultCursor());

        session.setReadyStatus();

    }

	/**
	 * Writes every control to the session keys and, when the save-options box is checked, to the
	 * default keys too. Setting useSessionPrefs first makes later reads by any panel use the
	 * session copies. The Vector returned is always empty.
	 */
	public Vector savePreferences() {
		useSessionPrefs = true;
		
        // The sync boxes use the variant that writes defaults whenever the save-options box is
        // checked; the other tables skip defaults that have not changed on a first save.
        setSyncPanelPreferences(syncTable, prefs);
        
        setPanelPreferences(revRuleTable, prefs);
        setPanelPreferences(generalWorkspaceTable, prefs);
        setPanelPreferences(syncSessionTable, prefs);
        setPanelPreferences(assemblyTable, prefs);
        
        //save relation list
        int size = includeList.getModel().getSize();
        String[] exportRels =null;
        // An empty list is stored as a single empty string. On the next load that one entry
        // matches no relation, so only the required relations come back included.
        if(size==0) {
        	exportRels =new String[1];
        	exportRels[0]="";
        }
        else {
            exportRels = new String[size];
            for (int i = 0; i < size; i++) {
                exportRels[i] = includeList.getModel().getElementAt(i).toString();
            }
        }
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.INCLUDE_REL, exportRels);
            if (saveAllOptionsAsDefault()){
                prefs.setStringArray(IMANPreferenceService.IMAN_preference_all, PrefKey.INCLUDE_REL, exportRels);
            }
        } catch (Exception e) {Debug.printStackTrace("giman", e);}

        //save assembly level preference
        if (isAssemblySync) {
            // "-1" is stored when the blank entry is chosen or the limit box is unchecked.
            // Otherwise the item text is stored, for example "7".
            if ((maxLevelComboBox.getSelectedIndex() == 0) || (!maxLevelLabelBox.isSelected()))
                assemblyLevel = "-1";
            else
                assemblyLevel = maxLevelComboBox.getSelectedItem().toString();
            try {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.MAX_LEVELS, assemblyLevel);
                if (saveAllOptionsAsDefault())
                	prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.MAX_LEVELS, assemblyLevel);
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
        } else {
            // Other modes always store "-1", so an assembly level from an earlier assembly sync
            // does not carry over.
            try {
            	prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.MAX_LEVELS, "-1");
                if (saveAllOptionsAsDefault())
                    prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.MAX_LEVELS, "-1");
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
        }
        
        //save revision rule option
        if (isCompSync || isAssemblySync) {
            // The blank entry is stored as "", which readPreferences skips on the next load.
            specificRevRule = revRuleComboBox.getSelectedItem().toString();
            try {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + PrefKey.REVISION_RULE, specificRevRule);
                if (saveAllOptionsAsDefault())
                    prefs.setString(IMANPreferenceService.IMAN_preference_all, PrefKey.REVISION_RULE, specificRevRule);
            } catch (Exception e) {Debug.printStackTrace("giman", e);}
        }

        this.setCursor(Cursor.getDefaultCursor());

        firstTimeSavePref = false;
        return new Vector();
	}
	
	private boolean saveAllOptionsAsDefault() {
		return saveOptionsBox.isSelected();
	}


    /**
     * For each registered box, looks up its preference name and skips unmapped options. In session
     * mode it reads the prefixed key; otherwise it takes the cached value and reads and caches the
     * plain key on a miss. A null value leaves the box unchanged, and an exception for one box is
     * logged before moving to the next.
     */
    private void loadPanelPreferences(Hashtable hashtable, IMANPreferenceService prefs) {
        if (hashtable == null || hashtable.isEmpty())
            return;
        Enumeration enumeration = hashtable.keys();
        while (enumeration.hasMoreElements()) {
            Object option = enumeration.nextElement();
            String optionName = (String) hashtable.get(option);
            String key = (String) refKeyTable.get(optionName);

            if (key == null)
                continue;

            String prefKey = null;
            // prefKey stays null outside session mode; it is used only on the session branches
            // below.
            if (useSessionPrefs)
                prefKey = TEMP_PREF_PREFIX + key;

            try {
				Object value = null;
                if (useSessionPrefs)
                    value = prefs.getString(IMANPreferenceService.IMAN_preference_all, prefKey);
                else
                	value=currentPrefSettings.get(key);
                
				if (value==null){
                    if (prefs != null) {
                        if (useSessionPrefs)
                            value = prefs.getString(IMANPreferenceService.IMAN_preference_all, prefKey);
                        else
                            value = prefs.getString(IMANPreferenceService.IMAN_preference_all, key);
						// On the session branch this caches the session value under the plain key.
						currentPrefSettings.put(key, value);
                    } else {
                        System.out.println("Preference server is null");
                    }
                }
                if (value != null) {
                    if (option instanceof JCheckBox) {
                        JCheckBox box = (JCheckBox) option;
                        box.setSelected(getBooleanValue(key, (String) value));
                    }
                }
            } catch (Exception e) {
            	Debug.printStackTrace("giman", e);
            }
        }

    }

    /**
     * Writes each mapped box to its session key and refreshes the cache. The default key is
     * written only when the save-options box is checked and either the value changed from the
     * cached one or a save has already happened. Example: on the first save, cached "TRUE" with
     * the box still checked skips the default; on a later save it is written.
     */
    private void setPanelPreferences(Hashtable hashTable, IMANPreferenceService prefs) {
        if (hashTable == null || hashTable.isEmpty())
            return;
        Enumeration enumeration = hashTable.keys();
        while (enumeration.hasMoreElements()) {
            Object option = enumeration.nextElement();
            String optionName = (String) hashTable.get(option);
            String key = (String) refKeyTable.get(optionName);

            if (key == null)
                continue;

            try {
                // Read before the cache update below, so the comparison uses the value from before
                // this save.
                String currentValue = (String) currentPrefSettings.get(key);
                if (option instanceof JCheckBox) {
                    JCheckBox box = (JCheckBox) option;
                    boolean selected = box.isSelected();
                    String sSelected = getBooleanString(key, selected);

                    prefs.setString(IMANPreferenceService.IMAN_preference_all, TEMP_PREF_PREFIX + key, sSelected);
                    //set the in memory cache of settings
                    currentPrefSettings.put(key, sSelected);
                    if (saveAllOptionsAsDefault() && (getBooleanValue(key,currentValue) != selected || !firstTimeSavePref)) {
						prefs.setString(IMANPreferenceService.IMAN_preference_all, key, sSelected);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Same as setPanelPreferences, except the default key is written whenever the save-options box
     * is checked, changed or not.
     */
    private void setSyncPanelPreferences(Hashtable hashTable, IMANPreferenceService prefs) {
        if (hashTable == null || hashTable.isEmpty())
            return;
        Enumeration enumeration = hashTable.keys();
        while (enumeration.hasMoreElements()) {
            Object option = enumeration.nextElement();
            String optionName = (String) hashTable.get(option);
            String key = (String) refKeyTable.get(optionName);

            if (key == null)
                continue;

            try {
                if (option instanceof JCheckBox) {
                    JCheckBox box = (JCheckBox) option;
                    boolean selected = box.isSelected();
                    String sSelected = getBooleanString(key, selected);

                    prefs.setString(IMANPreferenceService.IMAN_preference_all,TEMP_PREF_PREFIX + key, sSelected);
                    //set the in memory cache of settings
                    currentPrefSettings.put(key, sSelected);
                    
                    if (saveAllOptionsAsDefault()) {
						prefs.setString(IMANPreferenceService.IMAN_preference_all, key, sSelected);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


	/**
	 * The BOM and max-level keys store a checked box as "-1" and an unchecked one as "0"; every
	 * other key stores "TRUE" or "FALSE". Example: includeBomBox maps to IMAN_bom_level_export and
	 * saves "-1" when checked.
	 */
	private String getBooleanString(String key, boolean selected) {
		if (key.equalsIgnoreCase(PrefKey.BOM_EXPORT) ||
		    key.equalsIgnoreCase(PrefKey.MAX_LEVELS)) {
		    return selected ? "-1" : "0";
		} else if (selected){
			return "TRUE";
		} else {
			return "FALSE";
		}
	}

    /**
     * Inverse of getBooleanString. Null is false; for the BOM and max-level keys only "-1" is
     * true, so "0" or "3" are false; for the rest only "TRUE", ignoring case, is true.
     */
    private boolean getBooleanValue(String key, String selected) {
        if (selected == null)
            return false;
        if (key.equalsIgnoreCase(PrefKey.BOM_EXPORT) ||
        	key.equalsIgnoreCase(PrefKey.MAX_LEVELS)) {
            return selected.equals("-1");
        } else if (selected.equalsIgnoreCase("TRUE")) {
            return true;
        } else {
            return false;
        }
	}



    /**
     * Moves each given relation into toList in sorted position, except the four default relations,
     * which raise one modal warning each and stay where they are. Only entries actually moved are
     * removed from fromList. Example: moving IMAN_master_form and IMAN_reference warns for the
     * first and moves the second.
     */
    private void moveElementsToExclude(Object[] removeObjects, JList fromList, JList toList) {
        if (removeObjects == null || removeObjects.length <= 0) {
            return;
        }
        // Cleared first so that, after the move, only the entries just inserted are selected in
        // the target.
        toList.clearSelection();
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < removeObjects.length; i++) {
            String relationName = removeObjects[i].toString();
            boolean needAdd = true;
            for (int j = 0; j < this.defExportRels.length; j++) {
                if (defExportRels[j].equals(relationName)) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                addElement(removeObjects[i], toList);
                model.addElement(removeObjects[i]);
            } else {
                MessageBox messageBox = null;
                messageBox = new MessageBox(relationName +" "+ r.getString("SyncOption.relationExclude"),
                                            r.getString("SyncOption.relationExclude.TITLE"), MessageBox.WARNING);
                messageBox.setModal(true);
                messageBox.setVisible(true);

            }
        }
        removeElements(model, fromList);
        validateButtons();

    }

    /**
     * Inserts element so the list stays in ascending order ignoring case, then selects it and scrolls
     * to it. Example: inserting "b" into [A, C] puts it at index 1. If an entry equal ignoring
     * case already exists, that entry is selected and nothing is inserted. Relies on the list
     * already being in that order.
     */
    private void addElement(Object element, JList theList) {
        DefaultListModel model = (DefaultListModel) theList.getModel();
        int elementNumber = model.getSize();
        int i = 0;
        for (i = 0; i < elementNumber; i++) {
            int value = model.getElementAt(i).toString().compareToIgnoreCase(element.toString());
            if (value < 0) {
                continue;
            } else if (value == 0) {
                theList.addSelectionInterval(i, i);
                theList.ensureIndexIsVisible(i);
                return;
            } else {
                break;
            }
        }
        // When every entry compares smaller, i equals the size here and the element is appended at
        // the end.
        model.insertElementAt(element, i);
        theList.addSelectionInterval(i, i);
        theList.ensureIndexIsVisible(i);
        theList.repaint();
    }

    /**
     * Removes each entry of model from theList's model by equals, taking the first match each
     * time; entries not present are ignored.
     */
    private void removeElements(DefaultListModel model, JList theList) {
        if (model == null || model.size() <= 0)
            return;
        DefaultListModel theModel = (DefaultListModel) theList.getModel();
        for (int i = 0; i < model.size(); i++) {
            theModel.removeElement(model.getElementAt(i));
        }
        theList.validate();
    }


    /**
     * The "All" buttons follow whether their source list has entries, and the single-move buttons
     * follow whether their source list has a selection.
     */
    private void validateButtons() {
        DefaultListModel theModel = (DefaultListModel) includeList.getModel();
        DefaultListModel theOtherModel = (DefaultListModel) excludeList.getModel();
        if (theModel.getSize() > 0) {
            addAllButton.setEnabled(true);
        } else {
            addAllButton.setEnabled(false);
        }
        if (theOtherModel.getSize() > 0) {
            removeAllButton.setEnabled(true);
        } else {
            removeAllButton.setEnabled(false);
        }
        if (includeList.getSelectedIndex() >= 0) {
            addOneButton.setEnabled(true);
        } else {
            addOneButton.setEnabled(false);
        }
        if (excludeList.getSelectedIndex() >= 0) {
            removeOneButton.setEnabled(true);
        } else {
            removeOneButton.setEnabled(false);
        }
    }

    /**
     * Mirror of moveElementsToExclude without the default-relation check, so every given entry
     * moves.
     */
    private void moveElementsToInclude(Object[] removeObjects, JList fromList, JList toList) {
        if (removeObjects == null || removeObjects.length <= 0) {
            return;
        }
        toList.clearSelection();
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < removeObjects.length; i++) {
            addElement(removeObjects[i], toList);
            model.addElement(removeObjects[i]);
        }
        removeElements(model, fromList);
        validateButtons();

    }

	/**
	 * Wraps the summary panel so it can scroll in a confirmation dialog.
	 */
	public JScrollPane getConfirmationScrollPane() {
	    JScrollPane sp = new JScrollPane(getConfirmationPanel());
	    sp.getVerticalScrollBar().setVisibleAmount(10);
		return sp;
	}
	
	
	/**
	 * builds a summary of the selected options
	 */
    public JPanel getConfirmationPanel() {
        JPanel panelContainer=null;
        JPanel panelLeft=null;
        JPanel panelRight=null;

        panelContainer=new JPanel(new HorizontalLayout());
        panelLeft=new JPanel(new VerticalLayout());
        panelRight=new JPanel(new VerticalLayout());
        panelRight.setPreferredSize(new Dimension(230, 520));
        panelContainer.add("left.bind.left.top",panelLeft);
        panelContainer.add("left.bind.left.top",panelRight);

        //get sync panel preferences
        JPanel panel = createResultPanel(getChoices(syncTable), 
        									r.getString("sync.TITLE"),1);        
        // getChoices never returns null, so each category section is always added, showing the
        // padded "none" text when nothing is checked.
        if (panel != null)
        	panelRight.add("top.bind", panel); // add the panel to parent

        //get include reference
        panel = createResultPanel(getListString(includeList), r.getString("includeReference"),1);
        if (panel != null)
        {
            JScrollPane sp = new JScrollPane(panel);
	        if (sp != null){
	            sp.setPreferredSize(new Dimension(230, 520));
	            panelLeft.add("top.bind", sp);
	            sp.revalidate();
	        }
        }

        //get revision rule preferences
        panel = createResultPanel(getChoices(revRuleTable),
        									r.getString("SyncOptions.revRuleOptions.TITLE"),1);
        if (panel != null)
        	panelRight.add("top.bind", panel);

        //get general workspace preferences
        panel = createResultPanel(getChoices(generalWorkspaceTable), 
        									r.getString("generalWorkspaceObject.TITLE"),1);
        if (panel != null)
            panelRight.add("top.bind", panel);

        //get sync session preferences
        panel = createResultPanel(getChoices(syncSessionTable), 
        									r.getString("SyncSession.TITLE"),1);
        if (panel != null)
            panelRight.add("top.bind", panel);

        
        //get assembly preferences
        panel = createResultPanel(getChoices(assemblyTable), 
        									r.getString("SyncOptions.assemblyOptions.TITLE"),1);
        if (panel != null)
            panelRight.add("top.bind", panel);


        return panelContainer;
    }
    
    /**
     * Joins the non-empty entries with newlines in list order, which is the sorted order kept by
     * addElement.
     */
    private String getListString(JList listComponent) {
        String listText = null;
        DefaultListModel model = (DefaultListModel) listComponent.getModel();
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            String item = model.getElementAt(i).toString();
            if (item != null && item.length() > 0) {
                if (listText != null)
                    listText = listText + "\n" + item;
                else
                    listText = item;
            }
        }
        //an empty list is shown as a none string
        return (listText==null?"       "+r.getString("none")+"       ":listText);
    }

    /**
     * Returns null only for a null string. The label margin is raised to at least 10.
     */
    private JPanel createResultPanel(String resultString, String title,int justify) {
        JPanel parentPanel = null;
        if (resultString != null) {
            parentPanel = createTitlePanel(title, new VerticalLayout(),justify);
        	MLabel label=new MLabel(resultString,MLabel.LEFT);
        	label.setMarginWidth(label.getMarginWidth()>10?label.getMarginWidth():10);
            parentPanel.add("top.bind.left", label);
        }
        return parentPanel;
    }
    
    /**
     * @param title: panel title
     * @param layoutObject: layout to be used
     */
    private JPanel createTitlePanel(String title, LayoutManager layoutObject) {

        JPanel parentPanel = null;
        if (layoutObject == null)
            parentPanel = new JPanel();
        else
            parentPanel = new JPanel(layoutObject);
        parentPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                title));
        return parentPanel;
    }

    /**
     * @param title: Panel title
     * @param layoutObject: Layout to be used
     * @param justify: Panel justification type i.e. center, left, right
     */
    private JPanel createTitlePanel(String title, LayoutManager layoutObject, int justify) {

        JPanel parentPanel = null;
        if (layoutObject == null)
            parentPanel = new JPanel();
        else
            parentPanel = new JPanel(layoutObject);
        // Same as the two-argument version, except that the caller chooses the title
        // justification.
        parentPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                title, justify, TitledBorder.CENTER));
        return parentPanel;
    }
    
    /**
     * Joins the labels of the checked boxes with newlines. Hashtable enumeration fixes no order,
     * so the lines may come in any order. Every key must be a JCheckBox because of the cast.
     */
    private String getChoices(Hashtable optionTable) {
        String choices = null;

        if(optionTable != null ) {
        	Enumeration enumeration = optionTable.keys();
	        JCheckBox box = null;
	        String item = null;
	        while (enumeration != null && enumeration.hasMoreElements()) {
	            box = (JCheckBox) enumeration.nextElement();
	            item = box.getText();
	            if (box != null && box.isSelected() && item != null && item.length() > 0) {
	                if (choices != null)
	                    choices = choices + "\n" + item;
	                else
	                    choices = item;
	            }
	        }
        }
        return (choices==null?"       "+r.getString("none")+"       ":choices);
    }
    
    /**
     * Applies the mode rules on top of the loaded state. Object sync disables the revision-rule
     * and assembly options and forces report-only. Component sync enables the revision-rule box
     * and turns the assembly options off. Assembly sync checks the assembly options and locks the
     * BOM box checked. The combos and the failure-report box are then aligned with the boxes that
     * control them.
     */
    private void checkPreferences() {
        if (isObjSync) {
            revRuleBox.setEnabled(false);
        	setAssemblyPrefs(false);
        	syncBox.setSelected(false);
        	syncBox.setEnabled(false);
        	backgroundSyncBox.setSelected(false);
        	backgroundSyncBox.setEnabled(false);
        	reportOnlyBox.setSelected(true);
        }
        if(isCompSync) {
            revRuleBox.setEnabled(true);
            setAssemblyPrefs(false);
        }
        if (isAssemblySync) {
        	revRuleBox.setEnabled(true);
        	setAssemblyPrefs(true);
        	includeBomBox.setEnabled(false);
        }
    	// Registered here rather than with the other listeners, so the level combo follows the
    	// limit box only from this point on.
    	maxLevelLabelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (maxLevelLabelBox.isSelected())
                    maxLevelComboBox.setEnabled(true);
                else{
                	maxLevelComboBox.setEnabled(false);
                }
            }
    	});

    	if(revRuleBox.isSelected())
    		revRuleComboBox.setEnabled(true);
    	
    	// setAssemblyPrefs always disables the combo, so this re-enables it when the limit box was
    	// loaded checked.
    	if(maxLevelLabelBox.isSelected())
    		maxLevelComboBox.setEnabled(true);

    	if(reportOnlyBox.isSelected()) {
    		genFailRepBox.setSelected(false);
    		genFailRepBox.setEnabled(false);
    	}
    }
    
    
    /**
     * Checks and enables, or clears and disables, the BOM and protected-component boxes, and sets
     * the limit box's enablement without changing its check state. The level combo is always
     * disabled here.
     */
    private void setAssemblyPrefs(boolean checked) {
    	includeBomBox.setEnabled(checked);
    	includeBomBox.setSelected(checked);
    	exclExpProCompBox.setSelected(checked);
    	exclExpProCompBox.setEnabled(checked);
    	maxLevelComboBox.setEnabled(false);
    	maxLevelLabelBox.setEnabled(checked);
    }
    
    /**
     * Clear out all selections in the dialog
     */
    public void clearAllSelections() {
		reportOnlyBox.setSelected(false);
		syncBox.setSelected(false);
		backgroundSyncBox.setSelected(false);
		revRuleBox.setSelected(false);
	    exclFolderBox.setSelected(false);
	    exclExpProObjBox.setSelected(false);
	    dsIncAllVerBox.setSelected(false);
	    dsIncAllFilesBox.setSelected(false);
	    saveOptionsBox.setSelected(false);
		genFailRepBox.setSelected(false);
		exclExpProCompBox.setSelected(false);
		maxLevelLabelBox.setSelected(false);

		maxLevelComboBox.setSelectedIndex(0);
		maxLevelComboBox.setEnabled(false);		
		revRuleComboBox.setSelectedIndex(0);
		revRuleComboBox.setEnabled(false);
    }
    
    
    /**
     * Maps the option names used in the category tables to stored preference names. Any option
     * name missing here is skipped by both the load and the save passes.
     */
    private void initialRefKeyTable() {
        if (refKeyTable==null)
            refKeyTable=new Hashtable();

        refKeyTable.put("ReportOnly", "IMAN_sync_report_only");
        refKeyTable.put("SyncOnly", "IMAN_sync_sync_only");
        refKeyTable.put("BackgroundSync", "IMAN_run_ie_in_background");
        refKeyTable.put("excludeExportProtectedObjects", "IMAN_protected_object_export");
        refKeyTable.put("excludeFolderContents", "IMAN_exclude_folder_contents");
        refKeyTable.put("includeEntireBOM", "IMAN_bom_level_export");
        refKeyTable.put("excludeExportProctedComponents", "IMAN_assy_no_export_comp");
        refKeyTable.put("impExpFailReport", "IMAN_ie_error_report");
        refKeyTable.put("maxLevelSync", "IMAN_sync_assembly_max_levels");
        refKeyTable.put("maxLevels", "IMAN_sync_max_assy_level");
        refKeyTable.put("specificRevisionRule", "IMAN_item_specific_rev_rule_export");
    }
    
    /**
     * When several sync boxes load checked, the first in the order report-only, sync-only,
     * background is kept. Example: sync-only and background both TRUE leaves only sync-only
     * checked.
     */
    private void checkSyncPreferences() {

        if (reportOnlyBox.isSelected()) {
	    	syncBox.setSelected(false);
	    	backgroundSyncBox.setSelected(false);
	    
        } else if (syncBox.isSelected()) {
	    	reportOnlyBox.setSelected(false);
	    	backgroundSyncBox.setSelected(false);

        } else if (backgroundSyncBox.isSelected()) {
	    	syncBox.setSelected(false);
	    	reportOnlyBox.setSelected(false);
	    	
        }
    }
    
    /**
     * Index 0, the blank entry, gives -1; otherwise the Integer item, for example index 4 gives 3.
     * Unlike savePreferences, this ignores whether the limit box is checked.
     */
    public int getAssemblyLevel() {
        int level = -1;
        if (maxLevelComboBox.getSelectedIndex() == 0)
            level = -1;
        else {
            Integer theLevel = (Integer) maxLevelComboBox.getSelectedItem();
            level = theLevel.intValue();
        }
        return level;
    }
    
	/**
	 * Static state, so this is true once any panel has saved, not only this one.
	 */
	public boolean useSessionPrefValues() {
		return useSessionPrefs;
	}

	/**
	 * Returns the selected text, which may be the blank "", or null when nothing is selected. It
	 * does not look at revRuleBox.
	 */
	public String getRevRule(){
		String retVal = null;
		if(revRuleComboBox.getSelectedIndex() >= 0)
			retVal = revRuleComboBox.getSelectedItem().toString();
		
		return retVal;
	}

	/**
	 * True only when the box is checked and a non-blank entry is chosen; the blank entry counts as
	 * no rule.
	 */
	public boolean isRevRuleSelected(){
		if( revRuleBox.isSelected() && revRuleComboBox.getSelectedIndex()>=0 && revRuleComboBox.getSelectedItem().toString().length()>0) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	/**
	 * If at least one of the sync options is selected
	 * defined as report mode, sync only and background sync only
	 */
	public boolean isSyncOptionSet(){		
		if(reportOnlyBox.isSelected() || syncBox.isSelected() || backgroundSyncBox.isSelected())
			return true;
		else 
			return false;
	}
	
	/**
	 * The mode flags are fixed at construction and never change afterwards.
	 */
	public boolean isAssySync(){		
		return isAssemblySync;
	}
	
	public boolean isCompSync(){		
		return isCompSync;
	}
	
	public boolean isObjSync(){		
		return isObjSync;
	}
	
	/**
	 * Reflects the box directly; report-only mode keeps it cleared and disabled.
	 */
	public boolean isIeErrorCaptureSet(){
		return genFailRepBox.isSelected();
	}
	
	public boolean isReportMode(){
		return reportOnlyBox.isSelected();
	}
	
	public boolean isBackgroundSet(){
		return backgroundSyncBox.isSelected();
	}
	
}
