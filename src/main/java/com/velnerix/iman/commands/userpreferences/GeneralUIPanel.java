/*
 * Builds a two-tab preferences page that moves five string preferences between the preference
 * service and Swing controls, plus a tree display order handled by its own renderer. The
 * constructor builds the controls in setPropertyPanel and then fills them in readPreferences. That
 * order is required, because reading selects buttons and moves a slider that only exist once the
 * panel is built. readPreferences records each name and its stored value as a two-element array in
 * initialPreferences. savePreferences turns the current control state back into the same string
 * codes and appends a pair to vectorToSave only when validateSavePreferences accepts it against
 * those recorded pairs. The second tab is enabled only when sysAdminFlag is true.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.common.PreferenceSettingRenderer;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralUIPanel extends AbstractPreferencesPanel {

     // Preference service variables
    protected IMANPreferenceService prefs;

    // Preference names to be used
    protected static final String WSOINSERTSELECTIONSPREF= "WsoInsertSelectionsPref";
    /**
     * Stored values are "1" to "3", one per button in the no-selection group; the key above takes
     * "1" to "4".
     */
    protected static final String WSOINSERTNOSELECTIONSPREF= "WsoInsertNoSelectionsPref";
    /**
     * Stored as "0" for the first button and "1" for the second.
     */
    protected static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";
    /**
     * Stored as "0" for the display-name button and "1" for the real-name button.
     */
    protected static final String DISPLAY_REAL_PROP_NAME = "IMAN_display_real_prop_names";
    /**
     * Stored as a decimal integer that is edited on a slider limited to 0 to 10.
     */
    protected static final String AE_DATASET_DEFAULT_KEEP_LIMIT = "AE_dataset_default_keep_limit";
    protected static final String AUDITPREF = "IMAN_audit_manager";
	protected static final String SUBSCRIBEPREF="IMAN_subscription";

    /**
     * Buttons for WSOINSERTSELECTIONSPREF, in the order of their stored codes "1" to "4".
     */
    protected JRadioButton insertSelectionPrefButton1;
    protected JRadioButton insertSelectionPrefButton2;
    protected JRadioButton insertSelectionPrefButton3;
    protected JRadioButton insertSelectionPrefButton4;

    /**
     * Buttons for WSOINSERTNOSELECTIONSPREF, in the order of their stored codes "1" to "3".
     */
    protected JRadioButton insertNoSelectionPrefButton1;
    protected JRadioButton insertNoSelectionPrefButton2;
    protected JRadioButton insertNoSelectionPrefButton3;

    protected JRadioButton openAfterCreateButton1;
    protected JRadioButton openAfterCreateButton2;

    /**
     * Scratch holder for the pair being built. Each step assigns a fresh array before filling it,
     * because the previous array may already sit in initialPreferences or vectorToSave and must
     * not change.
     */
    protected Object[] node;

    /**
     * savePreferences reads the selected button model's action command from these groups to decide
     * which code to store.
     */
    protected ButtonGroup insertSelectionGroup;
    protected ButtonGroup insertNoSelectionGroup;
    protected ButtonGroup openAfterCreateGroup;
    protected ButtonGroup wsoFolderSavePrefGroup;
    protected ButtonGroup nameGroup;

    /**
     * The slider holds the keep limit. The text field only mirrors it and is never read on save.
     */
    protected JSlider datasetLimitSlider;
    protected JTextField datasetField;

    protected JRadioButton displayNameButton;
    protected JRadioButton realNameButton;

    /**
     * Must be set before setPropertyPanel runs, since that method disables the data tab when this
     * flag is false.
     */
    protected boolean sysAdminFlag = false;

	/**
	 * Assigned only by getAuditSubPanel and null until that method is called.
	 */
	protected JCheckBox auditCheckBox;
	protected JCheckBox subscribeCheckBox;

    /**
     * Created in setPropertyPanel. readPreferences and savePreferences call loadValue and
     * saveValue on it, so neither may run before the panel is built.
     */
    protected PreferenceSettingRenderer treeOrder = null;

    /**
     * Constructor.
     */
    public GeneralUIPanel(final IMANSession session) {
		super(session);

        try {

            // prefs must be set before setPropertyPanel, because the tree order renderer is
            // constructed with it.
            prefs = this.session.getPreferenceService();

            // Only a SysAdmin gets the data tab enabled
            if (session.isUserSystemAdmin()) {
                sysAdminFlag = true;
                setPropertyPanel();
                readPreferences();
            }
            else {
                sysAdminFlag = false;
                setPropertyPanel();
                readPreferences();
            }

        }
        catch (final Exception e) {
            // Any failure in the session calls or in either step is shown in a message box. The
            // panel keeps whatever controls were built before the failure.
            MessageBox.post(e);
        }
	}

    /**
     * Builds both tabs, every control, the button groups and the renderer used by the read and
     * save methods. No values are loaded here, so all radio buttons start unselected and the
     * slider starts at 2.
     */
    protected void setPropertyPanel() {

        setLayout(new java.awt.BorderLayout());

        final JTabbedPane tabbedPane = new JTabbedPane();
        final JPanel generalTab = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));

        final JPanel dataTab = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));

        // Tab order matters: the data tab is index 1, which is the index disabled below for
        // non-administrators.
        tabbedPane.add(r.getString("generalUI.TAB1.TITLE"), generalTab);
        tabbedPane.add(r.getString("generalUI.TAB3.TITLE"), dataTab);

        add("Center", tabbedPane);

        if (!sysAdminFlag) {
            tabbedPane.setEnabledAt(1, false);
        }


        final JPanel insertSelectionPanel = new JPanel(new VerticalLayout());
        insertSelectionPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            r.getString("wsoInsertSelectionsPref.LABEL")));

        insertSelectionGroup = new ButtonGroup();

        // The action command is set to the same registry text as the label. savePreferences
        // identifies the chosen option by comparing the selected model's action command with these
        // registry strings.
        insertSelectionPrefButton1 = new JRadioButton(r.getString("wsoInsertSelectionsPref.1"));
        insertSelectionPrefButton1.setActionCommand(r.getString("wsoInsertSelectionsPref.1"));

        insertSelectionPrefButton2 = new JRadioButton(r.getString("wsoInsertSelectionsPref.2"));
        insertSelectionPrefButton2.setActionCommand(r.getString("wsoInsertSelectionsPref.2"));

        insertSelectionPrefButton3 = new JRadioButton(r.getString("wsoInsertSelectionsPref.3"));
        insertSelectionPrefButton3.setActionCommand(r.getString("wsoInsertSelectionsPref.3"));

        insertSelectionPrefButton4 = new JRadioButton(r.getString("wsoInsertSelectionsPref.4"));
        insertSelectionPrefButton4.setActionCommand(r.getString("wsoInsertSelectionsPref.4"));

        // Grouping makes the choice exclusive. getSelection stays null until readPreferences or
        // the user selects a button, and savePreferences turns null into an empty value.
        insertSelectionGroup.add(insertSelectionPrefButton1);
        insertSelectionGroup.add(insertSelectionPrefButton2);
        insertSelectionGroup.add(insertSelectionPrefButton3);
        insertSelectionGroup.add(insertSelectionPrefButton4);

        insertSelectionPanel.add("top.bind.left.top", insertSelectionPrefButton1);
        insertSelectionPanel.add("top.bind.left.top", insertSelectionPrefButton2);
        insertSelectionPanel.add("top.bind.left.top", insertSelectionPrefButton3);
        insertSelectionPanel.add("top.bind.left.top", insertSelectionPrefButton4);

        final JPanel insertNoSelectionPanel = new JPanel(new VerticalLayout());
        insertNoSelectionPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            r.getString("wsoInsertNoSelectionsPref.LABEL")));

        insertNoSelectionGroup = new ButtonGroup();

        insertNoSelectionPrefButton1 = new JRadioButton(r.getString("wsoInsertNoSelectionsPref.1"));
        insertNoSelectionPrefButton1.setActionCommand(r.getString("wsoInsertNoSelectionsPref.1"));

        insertNoSelectionPrefButton2 = new JRadioButton(r.getString("wsoInsertNoSelectionsPref.2"));
        insertNoSelectionPrefButton2.setActionCommand(r.getString("wsoInsertNoSelectionsPref.2"));

        insertNoSelectionPrefButton3 = new JRadioButton(r.getString("wsoInsertNoSelectionsPref.3"));
        insertNoSelectionPrefButton3.setActionCommand(r.getString("wsoInsertNoSelectionsPref.3"));

        insertNoSelectionGroup.add(insertNoSelectionPrefButton1);
        insertNoSelectionGroup.add(insertNoSelectionPrefButton2);
        insertNoSelectionGroup.add(insertNoSelectionPrefButton3);

        insertNoSelectionPanel.add("top.nobind.left.top", insertNoSelectionPrefButton1);
        insertNoSelectionPanel.add("top.nobind.left.top", insertNoSelectionPrefButton2);
        insertNoSelectionPanel.add("top.nobind.left.top", insertNoSelectionPrefButton3);

        final JPanel openAfterCreatePanel = new JPanel(new VerticalLayout());
        openAfterCreatePanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            r.getString("openAfterCreatePref.LABEL")));

        openAfterCreateGroup = new ButtonGroup();

        // Option "0" is the first button and "1" the second; on save, each button's action command
        // maps it back to its code.
        openAfterCreateButton1 = new JRadioButton(r.getString("openAfterCreatePref.0"));
        openAfterCreateButton1.setActionCommand(r.getString("openAfterCreatePref.0"));

        openAfterCreateButton2 = new JRadioButton(r.getString("openAfterCreatePref.1"));
        openAfterCreateButton2.setActionCommand(r.getString("openAfterCreatePref.1"));

        openAfterCreateGroup.add(openAfterCreateButton1);
        openAfterCreateGroup.add(openAfterCreateButton2);

        openAfterCreatePanel.add("top.nobind.left.top", openAfterCreateButton1);
        openAfterCreatePanel.add("top.nobind.left.top", openAfterCreateButton2);


        // Values the tree order renderer stores, paired by position with the display names from
        // the treeOrderDisplayName registry array.
        String[] prefNames = {"ascending","descending",""};
        treeOrder = new PreferenceSettingRenderer(prefs, "treeDisplayOrder",
         r.getString("treeDisplayOrder"), prefNames, r.getStringArray("treeOrderDisplayName"), false, PreferenceSettingRenderer.VERTICAL);

        final JPanel selectionsRow = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        selectionsRow.add("unbound.bind.left.top", insertSelectionPanel);
        selectionsRow.add("unbound.bind.left.top", insertNoSelectionPanel);
        
        
        final JPanel treeOrderRow = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        treeOrderRow.add("unbound.bind.left.top", treeOrder);


        final JPanel displayNamePanel = new JPanel(new VerticalLayout());
        displayNamePanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            r.getString("displayName.LABEL")));

        nameGroup = new ButtonGroup();

        // The first button stands for code "0" and the second for "1", as mapped in
        // readPreferences and savePreferences.
        displayNameButton = new JRadioButton(r.getString("display_real_prop_name.0"));
        displayNameButton.setActionCommand(r.getString("display_real_prop_name.0"));

        realNameButton = new JRadioButton(r.getString("display_real_prop_name.1"));
        realNameButton.setActionCommand(r.getString("display_real_prop_name.1"));

        nameGroup.add(displayNameButton);
        nameGroup.add(realNameButton);

        displayNamePanel.add("top.bind.left.top", displayNameButton);
        displayNamePanel.add("top.bind.left.top", realNameButton);

        datasetField = new JTextField(3);
        // The field is not editable and only mirrors the slider. Its text is set once the slider
        // is built and then by the change listener below.
        datasetField.setEnabled(false);

        // Range 0 to 10 with an initial value of 2. When readPreferences later calls setValue,
        // JSlider clamps out-of-range values, so a stored "15" shows as 10.
        datasetLimitSlider = new JSlider(0, 10, 2);
        datasetLimitSlider.setMajorTickSpacing(2);
        datasetLimitSlider.setMinorTickSpacing(1);
        datasetLimitSlider.setPaintLabels(true);
        datasetLimitSlider.setPaintTicks(true);
        datasetLimitSlider.setPaintTrack(true);
        // Every setValue, including the one in readPreferences, fires this listener, so the field
        // follows both user drags and loaded values.
        datasetLimitSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(final ChangeEvent event) {
                final String text = String.valueOf(datasetLimitSlider.getValue());
                datasetField.setText(text);
            }
        });
        datasetField.setText(String.valueOf(datasetLimitSlider.getValue()));

        final JPanel datasetPanel = new JPanel(new HorizontalLayout());
        datasetPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(),
            r.getString("dataset.LABEL")));

        datasetPanel.add("left.bind.left.top", datasetLimitSlider);
        datasetPanel.add("left.nobind.left.top", datasetField);

        // The general tab gets the two insert panels and the tree order; the data tab, which may
        // be disabled, gets the property name choice and the dataset limit.
        generalTab.add("top.bind.left.top", selectionsRow);
        generalTab.add("top.bind.left.top", treeOrderRow);
        dataTab.add("top.bind.left.top", displayNamePanel);
        dataTab.add("top.bind.left.top", datasetPanel);

    }

    /**
     * Reads in the existing preference settings.
     */
    @Override
	public void readPreferences() {


        try {

            // Requires setPropertyPanel to have created treeOrder. The renderer loads its own
            // value, and no pair for it is recorded here.
            treeOrder.loadValue();
            prefs = session.getPreferenceService();

            // Each value is looked up in IMAN_preference_all scope and compared as an exact
            // string. A value outside "1" to "4" selects no button, and savePreferences later
            // reports that as an empty string.
            String prefSetting = prefs.getString(IMANPreferenceService.IMAN_preference_all, WSOINSERTSELECTIONSPREF);

            if (prefSetting.equals("1")) {
                insertSelectionPrefButton1.setSelected(true);
            }
            else if (prefSetting.equals("2")) {
                insertSelectionPrefButton2.setSelected(true);
            }
            else if (prefSetting.equals("3")) {
                insertSelectionPrefButton3.setSelected(true);
            }
            else if (prefSetting.equals("4")) {
                insertSelectionPrefButton4.setSelected(true);
            }

            // The raw stored value is recorded even when no button matched, so
            // validateSavePreferences sees what was read rather than what the buttons show.
            node = new Object[2];
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = prefSetting;
            initialPreferences.addElement(node);

            prefSetting = prefs.getString(IMANPreferenceService.IMAN_preference_all, WSOINSERTNOSELECTIONSPREF);

            if (prefSetting.equals("1")) {
                insertNoSelectionPrefButton1.setSelected(true);
            }
            else if (prefSetting.equals("2")) {
                insertNoSelectionPrefButton2.setSelected(true);
            }
            else if (prefSetting.equals("3")) {
                insertNoSelectionPrefButton3.setSelected(true);
            }

            node = new Object[2];
            node[0] = WSOINSERTNOSELECTIONSPREF;
            node[1] = prefSetting;
            initialPreferences.addElement(node);

            // Same pattern with codes "0" and "1"; any other stored value leaves both buttons
            // unselected.
            prefSetting = prefs.getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF);

            if (prefSetting.equals("0")) {
                openAfterCreateButton1.setSelected(true);
            }
            else if (prefSetting.equals("1")) {
                openAfterCreateButton2.setSelected(true);
            }

            node = new Object[2];
            node[0] = OPENAFTERCREATEPREF;
            node[1] = prefSetting;
            initialPreferences.addElement(node);


            prefSetting = prefs.getString(IMANPreferenceService.IMAN_preference_all, DISPLAY_REAL_PROP_NAME);

            if (prefSetting.equals("0")) {
                displayNameButton.setSelected(true);
            }
            else if (prefSetting.equals("1")) {
                realNameButton.setSelected(true);
            }

            node = new Object[2];
            node[0] = DISPLAY_REAL_PROP_NAME;
            node[1] = prefSetting;
            initialPreferences.addElement(node);

            final String datasetLimit = prefs.getString(IMANPreferenceService.IMAN_preference_all, AE_DATASET_DEFAULT_KEEP_LIMIT);
            // A non-numeric stored value makes Integer.valueOf throw. The catch then posts the
            // error, and no pair for the limit is recorded.
            final int datasetLimitValue = Integer.valueOf(datasetLimit).intValue();

            // Fires the change listener, so the text field updates too. For example, a stored "4"
            // moves the slider to 4 and the field shows "4".
            datasetLimitSlider.setValue(datasetLimitValue);

            node = new Object[2];
            node[0] = AE_DATASET_DEFAULT_KEEP_LIMIT;
            node[1] = datasetLimit;
            initialPreferences.addElement(node);

        }
        catch (final Exception e) {
            // An exception here stops the remaining lookups. Later keys get no initial pair and
            // keep their unselected defaults.
            MessageBox.post(e);
        }
    }

    /**
     * Save the preferences.
     */
    @Override
	public Vector savePreferences() {
        try {
            // The tree order renderer saves itself. Any exception from it is discarded, and its
            // value is not added to the returned vector.
            treeOrder.saveValue();
        }
        catch(Exception ex){}
        node = new Object[2];

        // No selected button yields an empty value. Otherwise the selected action command is
        // matched against the registry strings used when building: for example, the third option's
        // text gives "3".
        if (insertSelectionGroup.getSelection() == null) {
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = "";
        }
        else if (insertSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertSelectionsPref.1"))) {
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = "1";
        }
        else if (insertSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertSelectionsPref.2"))) {
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = "2";
        }
        else if (insertSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertSelectionsPref.3"))) {
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = "3";
        }
        else if (insertSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertSelectionsPref.4"))) {
            node[0] = WSOINSERTSELECTIONSPREF;
            node[1] = "4";
        }
        // Appended only when validateSavePreferences returns true for this pair against the pairs
        // recorded at read time.
        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        node = new Object[2];

        if (insertNoSelectionGroup.getSelection() == null) {
            node[0] = WSOINSERTNOSELECTIONSPREF;
            node[1] = "";
        }
        else if (insertNoSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertNoSelectionsPref.1"))) {
            node[0] = WSOINSERTNOSELECTIONSPREF;
            node[1] = "1";
        }
        else if (insertNoSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertNoSelectionsPref.2"))) {
            node[0] = WSOINSERTNOSELECTIONSPREF;
            node[1] = "2";
        }
        else if (insertNoSelectionGroup.getSelection().getActionCommand().equals(r.getString("wsoInsertNoSelectionsPref.3"))) {
            node[0] = WSOINSERTNOSELECTIONSPREF;
            node[1] = "3";
        }

       if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        node = new Object[2];

        if (openAfterCreateGroup.getSelection() == null) {
            node[0] = OPENAFTERCREATEPREF;
            node[1] = "";
        }
        else if (openAfterCreateGroup.getSelection().getActionCommand().equals(r.getString("openAfterCreatePref.0"))) {
            node[0] = OPENAFTERCREATEPREF;
            node[1] = "0";
        }
        else if (openAfterCreateGroup.getSelection().getActionCommand().equals(r.getString("openAfterCreatePref.1"))) {
            node[0] = OPENAFTERCREATEPREF;
            node[1] = "1";
        }

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        node = new Object[2];

        if (nameGroup.getSelection() == null) {
            node[0] = DISPLAY_REAL_PROP_NAME;
            node[1] = "";
        }
        else if (nameGroup.getSelection().getActionCommand().equals(r.getString("display_real_prop_name.0"))) {
            node[0] = DISPLAY_REAL_PROP_NAME;
            node[1] = "0";
        }
        else if (nameGroup.getSelection().getActionCommand().equals(r.getString("display_real_prop_name.1"))) {
            node[0] = DISPLAY_REAL_PROP_NAME;
            node[1] = "1";
        }
        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        // The slider, not the text field, supplies the saved value, so it is always within 0 to
        // 10. A stored "15" that was shown as 10 is saved as "10".
        final String datasetLimitText = String.valueOf(datasetLimitSlider.getValue());

        node = new Object[2];
        node[0] = AE_DATASET_DEFAULT_KEEP_LIMIT;
        node[1] = datasetLimitText;

        if (validateSavePreferences(initialPreferences, node)) {
            vectorToSave.addElement(node);
        }

        // Returns the inherited vectorToSave field rather than a new vector, so these pairs join
        // whatever it already held.
        return vectorToSave;

    }
    /**
     * Builds a separate two-row label-and-checkbox panel for audit and subscription and assigns
     * the two checkbox fields as a side effect. It reads labels through Registry.getRegistry(this)
     * rather than r, with "ON" as the fallback checkbox text, and reads or writes no preference.
     */
    protected JPanel getAuditSubPanel() {

        Registry registry = Registry.getRegistry(this);
        JPanel panel = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
        JLabel auditLabel = new JLabel(registry.getString("audit.LABEL"));
        auditCheckBox = new JCheckBox(registry.getString("audit.ON.LABEL", "ON"));
        JLabel subscribeLabel = new JLabel(registry.getString("subscribe.LABEL"));
        subscribeCheckBox = new JCheckBox(registry.getString("subscribe.ON.LABEL", "ON"));

        panel.add("1.1.right.top.preferred.preferred", auditLabel);
        panel.add("1.2.left.top.preferred.preferred", auditCheckBox);
        panel.add("2.1.right.top.preferred.preferred", subscribeLabel);
        panel.add("2.2.left.top.preferred.preferred", subscribeCheckBox);
        return panel;
    }
  
}
