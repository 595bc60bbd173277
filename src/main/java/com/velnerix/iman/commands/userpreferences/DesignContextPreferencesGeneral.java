/*
 * Shows a preferences panel for design-context settings and moves their values between the
 * preference service and Swing controls. The constructor builds the controls first and then loads
 * the stored values into them. Loading records each key with its stored value in
 * `initialPreferences`. Saving rebuilds a key/value pair from each control's current state and
 * asks `validateSavePreferences` whether to add it to `vectorToSave`. Checkbox listeners keep
 * suppress and hide from both being selected, and allow either only while the matching prune box
 * is checked, separately for the CAD row and the VIS row.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel with text fields for four numeric limits, two rows of prune/suppress/hide checkboxes, a
 * show-open-in-PSE checkbox, a three-way search-engine choice, an add-sub checkbox and a sync
 * checkbox; `r`, `session`, `initialPreferences` and `vectorToSave` are not declared here and come
 * from `AbstractPreferencesPanel`.
 */
public class DesignContextPreferencesGeneral extends AbstractPreferencesPanel
{

    // UI components and state flags.
    private JTextField targetAppearanceTextField;
    /**
     * Holds the value for PortalDesignContextSetVariantRulesMaxVariantRules, read and written as
     * raw text with no parsing in this class.
     */
    private JTextField permutationsTextField;
    /**
     * Holds the value for PortalDesignContextMaxMatchingObjects.
     */
    private JTextField firstScreenMatchesTextField;
    /**
     * Holds the value for PortalDesignContextMaxMatchingBOMLines.
     */
    private JTextField secondScreenMatchesTextField;
    /**
     * The CAD prune box gates the two CAD boxes below it: they are enabled only while it is
     * checked.
     */
    private final JCheckBox cadPruneTreeCheckBox = new JCheckBox();
    private final JCheckBox cadSupprCompCheckBox = new JCheckBox();
    private final JCheckBox cadHideCompCheckBox = new JCheckBox();
    /**
     * The VIS row repeats the CAD row's rules with its own boxes and flags, so the two rows never
     * affect each other.
     */
    private final JCheckBox visPruneTreeCheckBox = new JCheckBox();
    private final JCheckBox visSupprCompCheckBox = new JCheckBox();
    private final JCheckBox visHideCompCheckBox = new JCheckBox();
    /**
     * Set in readPreferences from the session; it stays null until that method runs.
     */
    private IMANPreferenceService prefs;
    /**
     * Re-entry guards that are only 0 or 1; a flag is 1 only while its own box's listener is
     * running, so a box that listener clicks can tell it was clicked from inside a listener and
     * does not click back.
     */
    private int cadSupprCompCheckBoxIsActive = 0;
    private int cadHideCompCheckBoxIsActive = 0;
    private int visSupprCompCheckBoxIsActive = 0;
    private int visHideCompCheckBoxIsActive = 0;

    //constants
    private static final String IMAN_SHOW_OPEN_IN_PSE_BUTTON = "IMAN_show_open_in_pse_button";

    /**
     * Created in setPropertyPanel, not at declaration, so it is null until the constructor has
     * built the panel.
     */
    protected JCheckBox openInPSECheckbox;
    /**
     * Three radio buttons whose selection is saved as PortalDesignContextSearchEnginePreference;
     * see the ButtonGroup in setPropertyPanel.
     */
    protected JRadioButton qplUGSearchEngineRadioButton;
    protected JRadioButton qplJTSearchEngineRadioButton;
    protected JRadioButton appearanceSearchEngineRadioButton;
    /**
     * The instance made here is replaced in setPropertyPanel, and only that second instance is
     * placed on the panel and read.
     */
    protected JCheckBox addSubCheckbox = new JCheckBox();

    /**
     * Maps to DesignContext_PSE_Synchronization, stored as "1" or "0".
     */
    private final JCheckBox syncDCPSECheckBox = new JCheckBox();

    /**
     * The session is passed to the superclass, and readPreferences later gets the preference
     * service from it.
     */
    public DesignContextPreferencesGeneral(IMANSession mySession)
    {
        super(mySession);
        // Must run before readPreferences, which writes into the text fields and radio buttons
        // created here; reversing the order would leave those fields null.
        setPropertyPanel();
        readPreferences();

    }

    /**     Creates the preference panel
     *
     */
    protected void setPropertyPanel()
    {
        // Stacks each group vertically in the order of the this.add calls at the end of this
        // method.
        this.setLayout(new VerticalLayout(10, 10, 10, 10, 10));
        JPanel panel1 = new JPanel( new PropertyLayout(30, 10, 35, 10, 10, 10) );
        JLabel variantRuleLabel = new JLabel( r.getString("variantRuleLabel.LABEL") );
        // MaxTargetAppearances
        targetAppearanceTextField = new JTextField(5);
        JLabel targetAppearanceLabel = new JLabel( r.getString("targetAppearanceTextFieldLabel.LABEL") );
        // MaxVariantRules
        permutationsTextField = new JTextField(5);
        JLabel permutationsLabel = new JLabel( r.getString("permutationsTextFieldLabel.LABEL") );
        panel1.add( "1.1.center.center.preferred.resizable", targetAppearanceTextField );
        panel1.add( "1.2.right.center.preferred.resizable", targetAppearanceLabel );
        panel1.add( "2.1.center.center.preferred.resizable", permutationsTextField );
        panel1.add( "2.2.right.center.preferred.resizable", permutationsLabel );
        JLabel maxNoOfMatchesLabel = new JLabel( r.getString("maxNoOfMatchesLabel.LABEL") );
        JPanel panel2 = new JPanel( new PropertyLayout(30, 10, 35, 10, 10, 10) );
        // PortalDesignContextMaxMatchingObjects
        firstScreenMatchesTextField = new JTextField(5);
        JLabel firstScreenMatchesLabel = new JLabel( r.getString("firstScreenMatchesTextFieldLabel.LABEL") );
        // PortalDesignContextMaxMatchingBOMLines
        secondScreenMatchesTextField = new JTextField(5);
        JLabel secondScreenMatchesLabel = new JLabel( r.getString("secondScreenMatchesTextFieldLabel.LABEL") );
        panel2.add( "1.1.center.center.preferred.resizable", firstScreenMatchesTextField );
        panel2.add( "1.2.right.center.preferred.resizable", firstScreenMatchesLabel );
        panel2.add( "2.1.center.preferred.resizable", secondScreenMatchesTextField );
        panel2.add( "2.2.right.preferred.resizable", secondScreenMatchesLabel );
        JLabel psInteroperabilityLabel = new JLabel(r.getString("psInteroperoperabilityLabel.LABEL"));
        JPanel cadVisLabelPanel = new JPanel( new VerticalLayout(10, 10, 10, 10, 10) );
        JLabel cadLabel = new JLabel(r.getString("cadLabel.LABEL"));
        JLabel visLabel = new JLabel(r.getString("visLabel.LABEL"));
        cadVisLabelPanel.add("top.bind",cadLabel);
        cadVisLabelPanel.add("bottom.bind",visLabel);
        JLabel pruneTreeLabel = new JLabel(r.getString("pruneTreeLabel.LABEL"));
        JLabel supprCompLabel = new JLabel(r.getString("supprCompLabel.LABEL"));
        JLabel hideCompLabel = new JLabel(r.getString("hideCompLabel.LABEL"));
        JPanel pruneTreePanel = new JPanel( new VerticalLayout(10, 10, 10, 10, 10) );
        pruneTreePanel.add("top.bind",cadPruneTreeCheckBox);
        pruneTreePanel.add("top.bind",pruneTreeLabel);
        pruneTreePanel.add("top.bind",visPruneTreeCheckBox);
        JPanel supprCompPanel = new JPanel( new VerticalLayout(10, 10, 10, 10, 10) );
        supprCompPanel.add("top.bind",cadSupprCompCheckBox);
        supprCompPanel.add("top.bind",supprCompLabel);
        supprCompPanel.add("top.bind",visSupprCompCheckBox);
        JPanel hideCompPanel = new JPanel( new VerticalLayout(10, 10, 10, 10, 10) );
        hideCompPanel.add("top.bind",cadHideCompCheckBox);
        hideCompPanel.add("top.bind",hideCompLabel);
        hideCompPanel.add("top.bind",visHideCompCheckBox);
        JPanel checkBoxGridPanel = new JPanel( new HorizontalLayout(30, 12, 10, 2, 5) );
        checkBoxGridPanel.add("left.bind.left.center",cadVisLabelPanel);
        checkBoxGridPanel.add("left.bind.center.center",pruneTreePanel);
        checkBoxGridPanel.add("left.bind.center.center",supprCompPanel);
        checkBoxGridPanel.add("left.bind.center.center",hideCompPanel);
        // The suppress and hide boxes start disabled because no prune box is checked yet; they
        // become enabled only through the prune listeners.
        cadSupprCompCheckBox.setEnabled(false);
        cadHideCompCheckBox.setEnabled(false);
        visSupprCompCheckBox.setEnabled(false);
        visHideCompCheckBox.setEnabled(false);
        // Suppress and hide are mutually exclusive; the IsActive flags stop the listeners from re-triggering each other.
        cadSupprCompCheckBox.addActionListener(new ActionListener() {
            // Trace: hide is checked and the user checks suppress. This sets its flag to 1, sees
            // hide checked with hide's flag 0, and clicks hide off. Hide's listener then sees
            // suppress's flag at 1 and does not click suppress back, so the result is suppress on
            // and hide off.
            public void actionPerformed(ActionEvent evt)
            {
                cadSupprCompCheckBoxIsActive = 1;
                if(cadHideCompCheckBoxIsActive == 0 && cadHideCompCheckBox.isSelected()){
                   cadHideCompCheckBox.doClick();
                }
                // The flag is reset even when no click happened, so the next user click on hide
                // can again clear suppress.
                cadSupprCompCheckBoxIsActive = 0;
             }
         });
        cadHideCompCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
               // Mirror of the suppress listener: checking hide unchecks suppress, using the flags
               // so the two listeners do not bounce each other.
               cadHideCompCheckBoxIsActive = 1;
               if(cadSupprCompCheckBoxIsActive == 0 && cadSupprCompCheckBox.isSelected()){
                   cadSupprCompCheckBox.doClick();
               }
               cadHideCompCheckBoxIsActive = 0;
            }
        });
        cadPruneTreeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
               // Unchecking prune clears suppress and hide before disabling them, so a disabled
               // box can never stay checked.
               if(!cadPruneTreeCheckBox.isSelected()){
                   if(cadSupprCompCheckBox.isSelected()){
                       cadSupprCompCheckBox.doClick();
                   }
                   if(cadHideCompCheckBox.isSelected()){
                       cadHideCompCheckBox.doClick();
                   }
                   // Disabling must come after the doClick calls, because Swing's default button
                   // model ignores clicks on a disabled button, so a box disabled first would stay
                   // checked.
                   cadSupprCompCheckBox.setEnabled(false);
                   cadHideCompCheckBox.setEnabled(false);
               }else{
                   // Re-checking prune only enables the two boxes and does not restore their
                   // earlier state, so both start unchecked.
                   cadSupprCompCheckBox.setEnabled(true);
                   cadHideCompCheckBox.setEnabled(true);
               }
            }
        });
        visSupprCompCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                // Same exclusion as the CAD suppress listener, using the VIS flags.
                visSupprCompCheckBoxIsActive = 1;
                if(visHideCompCheckBoxIsActive == 0 && visHideCompCheckBox.isSelected()){
                   visHideCompCheckBox.doClick();
                }
                visSupprCompCheckBoxIsActive = 0;
             }
         });
        visHideCompCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
               // Same exclusion as the CAD hide listener, using the VIS flags.
               visHideCompCheckBoxIsActive = 1;
               if(visSupprCompCheckBoxIsActive == 0 && visSupprCompCheckBox.isSelected()){
                   visSupprCompCheckBox.doClick();
               }
               visHideCompCheckBoxIsActive = 0;
            }
        });
        visPruneTreeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
               // Same gating as the CAD prune listener: clear the dependent boxes first, then
               // disable them.
               if(!visPruneTreeCheckBox.isSelected()){
                   if(visSupprCompCheckBox.isSelected()){
                       visSupprCompCheckBox.doClick();
                   }
                   if(visHideCompCheckBox.isSelected()){
                       visHideCompCheckBox.doClick();
                   }
                   visSupprCompCheckBox.setEnabled(false);
                   visHideCompCheckBox.setEnabled(false);
               }else{
                   visSupprCompCheckBox.setEnabled(true);
                   visHideCompCheckBox.setEnabled(true);
               }
            }
        });

        // Open in PSE Button
        JPanel openInPSEPanel = new JPanel( new HorizontalLayout() );
        // Maps to the IMAN_show_open_in_pse_button preference, stored as "true" or "false".
        openInPSECheckbox = new JCheckBox();
        JLabel openInPSELabel= new JLabel(r.getString("pseCommandLabel.LABEL", "Show Open in PSE Command"));
        openInPSEPanel.add( "left.bind.left.center", openInPSECheckbox );
        openInPSEPanel.add( "left.bind.right.center", openInPSELabel );
        // Add-Sub Setting panel
        JPanel addSubPanel = new JPanel( new HorizontalLayout() );
        JLabel addSubLabel= new JLabel(r.getString("includeCompInstLabel.LABEL", "Include newly added Component Instances"));
        // This assignment replaces the checkbox made in the field initializer, so the
        // listener-free instance created here is the one shown and saved.
        addSubCheckbox  = new JCheckBox();
        addSubPanel.add( "left.bind.left.center", addSubCheckbox );
        addSubPanel.add( "left.bind.right.center", addSubLabel );

        // StructureContext Objects box
        JPanel structureContextPanel = new JPanel(new VerticalLayout());

        structureContextPanel.add("top.bind.left.top",
                new JLabel(r.getString("structureContextObjectEntriesLabel.LABEL", "Structure Context Object entries...")));
        structureContextPanel.add("top.bind.left.center",addSubPanel);
        // Search Engine preference panel
        JPanel searchEnginePanel = new JPanel(new VerticalLayout());
        JLabel searchEngineLabel = new JLabel(r.getString("searchEnginePreferenceLabel.LABEL",
            "Select Search Engine for Product Structure Searches..."));
        JPanel searchEngineRadioPanel = new JPanel(new HorizontalLayout());
        qplUGSearchEngineRadioButton = new JRadioButton(r.getString("qplUGSearchEngine", "UG/NX based QPL Search Engine"));
        qplJTSearchEngineRadioButton = new JRadioButton(r.getString("qplJTSearchEngine", "JT based QPL Search Engine"));
        appearanceSearchEngineRadioButton = new JRadioButton(r.getString("appearanceSearchEngine", "Appearance based Search Engine"));
        searchEngineRadioPanel.add("left.bind.left.center", qplUGSearchEngineRadioButton);
        searchEngineRadioPanel.add("left.bind.center.center", qplJTSearchEngineRadioButton);
        searchEngineRadioPanel.add("left.bind.right.center", appearanceSearchEngineRadioButton);
        // The ButtonGroup allows at most one of the three engines to be selected; before
        // readPreferences clicks one, none is selected.
        ButtonGroup group = new ButtonGroup();
        group.add(qplUGSearchEngineRadioButton);
        group.add(qplJTSearchEngineRadioButton);
        group.add(appearanceSearchEngineRadioButton);

        searchEnginePanel.add("top.bind.left.top", searchEngineLabel);
        searchEnginePanel.add("top.bind.left.center", searchEngineRadioPanel);
        // Add DesignContext/PSE synchronization panel
        JPanel syncPanel = new JPanel(new HorizontalLayout());
        syncPanel.add("left.bind.left.center", syncDCPSECheckBox);
        syncPanel.add("left.bind.right.center", new JLabel(r.getString("syncWithPSE.LABEL",
        "Synchronise DesignContext selections with PSE")));

        // Add objects:
        this.add("top.bind.left.top", variantRuleLabel);
        // Everything is laid out in one vertical column in the order of these calls: variant-rule
        // limits, match limits, the interoperability grid, open in PSE, search engine, structure
        // context and sync.
        this.add("top.bind.right.center", panel1);
        this.add("top.bind.left.top", maxNoOfMatchesLabel);
        this.add("top.bind.right.center", panel2);
        this.add("top.bind.left.center", psInteroperabilityLabel);
        this.add("top.bind.left.center", checkBoxGridPanel);
        this.add("top.bind.left.center", openInPSEPanel);
        this.add("top.bind.left.center", searchEnginePanel);
        this.add("top.bind.left.center", structureContextPanel);
        this.add("top.bind.left.center", syncPanel);
    }

    /** Gets the preference values from Teamcenter and writes them to the panel.
     */
    public void readPreferences()
    {
        // Each Object[2] built below is a {preference key, value} pair, the same shape
        // savePreferences builds, so the two can be compared by key.
        Object vecVal[] = null;
        Object vecVal2[] = null;
        Object vecVal3[] = null;
        Object vecVal4[] = null;
        Object vecVal5[] = null;
        Object vecVal6[] = null;
        String maxTargetAppearances = null;
        String maxVariantRules = null;
        String maxMatchingObjects = null;
        String maxMatchingBOMLines = null;
        String cadBookmarkType = null;
        String visBookmarkType = null;
        String searchEngine = null;
        // The bookmark codes default to 0 when the stored value is null or empty, so no branch
        // below matches and every box in that row stays unchecked.
        int cadBoBo = 0;
        int visBoBo = 0;

        try
        {
            // The initial values are remembered so that only changed
            // preferences are saved later.
            // The key is the Teamcenter level preference in the database.

            if (initialPreferences == null)
                initialPreferences = new Vector();

            // All reads use the IMAN_preference_all scope, and each read fills a local that is
            // recorded as found, including null.
            prefs = session.getPreferenceService();
            maxTargetAppearances = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSetVariantRulesMaxTargetAppearances");
            maxVariantRules = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSetVariantRulesMaxVariantRules");
            maxMatchingObjects = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextMaxMatchingObjects");
            maxMatchingBOMLines = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextMaxMatchingBOMLines");
            cadBookmarkType = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextCADbookmarkType");
            visBookmarkType = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextVISbookmarkType");
            searchEngine = prefs.getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSearchEnginePreference");

            // A text field is written only for a non-empty value, but the pair is recorded either
            // way, so a null stored value is remembered as null.
            if( maxTargetAppearances != null && maxTargetAppearances.length() > 0 )
                targetAppearanceTextField.setText(maxTargetAppearances);
            vecVal = new Object[2];
            vecVal[0] = "PortalDesignContextSetVariantRulesMaxTargetAppearances";
            vecVal[1] = maxTargetAppearances;
            initialPreferences.addElement(vecVal);

            if( maxVariantRules != null && maxVariantRules.length() > 0 )
                permutationsTextField.setText(maxVariantRules);
            vecVal2 = new Object[2];
            vecVal2[0] = "PortalDesignContextSetVariantRulesMaxVariantRules";
            vecVal2[1] = maxVariantRules;
            initialPreferences.addElement(vecVal2);

            if( maxMatchingObjects != null && maxMatchingObjects.length() > 0 )
                firstScreenMatchesTextField.setText(maxMatchingObjects);
            vecVal3 = new Object[2];
            vecVal3[0] = "PortalDesignContextMaxMatchingObjects";
            vecVal3[1] = maxMatchingObjects;
            initialPreferences.addElement(vecVal3);

            if( maxMatchingBOMLines != null && maxMatchingBOMLines.length() > 0 )
                secondScreenMatchesTextField.setText(maxMatchingBOMLines);
            vecVal4 = new Object[2];
            vecVal4[0] = "PortalDesignContextMaxMatchingBOMLines";
            vecVal4[1] = maxMatchingBOMLines;
            initialPreferences.addElement(vecVal4);

            // A non-numeric value throws NumberFormatException here, which jumps to the catch
            // block and skips every preference read after it.
            if( cadBookmarkType != null && cadBookmarkType.length() > 0 ){
                cadBoBo = Integer.parseInt(cadBookmarkType);
            }
            // Codes map as 18 → prune only, 50 → prune and suppress, 82 → prune and hide, and any
            // other code leaves the row unchecked. Prune is clicked first because its listener
            // enables the other two boxes; otherwise the second doClick would hit a disabled
            // button and do nothing.
            if(cadBoBo == 18){
                cadPruneTreeCheckBox.doClick();
            }else if(cadBoBo == 50){
                cadPruneTreeCheckBox.doClick();
                cadSupprCompCheckBox.doClick();

            }else if(cadBoBo == 82){
                cadPruneTreeCheckBox.doClick();
                cadHideCompCheckBox.doClick();
            }
            // The recorded value is the raw stored string, not the parsed code, so "18" is kept as
            // text.
            vecVal5 = new Object[2];
            vecVal5[0] = "PortalDesignContextCADbookmarkType";
            vecVal5[1] = cadBookmarkType;
            initialPreferences.addElement(vecVal5);

            if( visBookmarkType != null && visBookmarkType.length() > 0 ){
                visBoBo = Integer.parseInt(visBookmarkType);
            }
            // Same code table as the CAD row, applied to the VIS boxes.
            if(visBoBo == 18){
                visPruneTreeCheckBox.doClick();
            }else if(visBoBo == 50){
                visPruneTreeCheckBox.doClick();
                visSupprCompCheckBox.doClick();

            }else if(visBoBo == 82){
                visPruneTreeCheckBox.doClick();
                visHideCompCheckBox.doClick();
            }
            vecVal6 = new Object[2];
            vecVal6[0] = "PortalDesignContextVISbookmarkType";
            vecVal6[1] = visBookmarkType;
            initialPreferences.addElement(vecVal6);

            // Read Open In PSE preference and set the checkbox accordingly.
            String openInPSEValue = prefs.getString(IMANPreferenceService.IMAN_preference_all, DesignContextPreferencesGeneral.IMAN_SHOW_OPEN_IN_PSE_BUTTON);
            // The match is exact and case-sensitive, so only "true" checks the box; "TRUE" or an
            // empty value leaves it unchecked.
            if (openInPSEValue.equals("true"))
                openInPSECheckbox.setSelected(true);
            vecVal = new Object[2];
            vecVal[0] = DesignContextPreferencesGeneral.IMAN_SHOW_OPEN_IN_PSE_BUTTON;
            vecVal[1] = openInPSEValue;
            initialPreferences.addElement(vecVal);

            // Search Engine preference read
            String searchEngineLabel = null;
            // doClick selects the radio button through its group, so the other two are deselected.
            if (searchEngine.equals("QPLSearchEngineFactory"))
            {
                qplUGSearchEngineRadioButton.doClick();
                searchEngineLabel = "QPLSearchEngineFactory";
            }else if (searchEngine.equals("QPLJTSearchEngineFactory"))
            {
                qplJTSearchEngineRadioButton.doClick();
                searchEngineLabel = "QPLJTSearchEngineFactory";
            }else if (searchEngine.equals("AppearanceSearchEngineFactory"))
            {
                appearanceSearchEngineRadioButton.doClick();
                searchEngineLabel = "AppearanceSearchEngineFactory";
             }else // If the preference is set wrong then make QPL Engine
            {
                // Any unrecognised engine name selects the UG/NX QPL engine, and the recorded
                // initial value is "QPLSearchEngineFactory" rather than the raw stored string.
                qplUGSearchEngineRadioButton.doClick();
                searchEngineLabel = "QPLSearchEngineFactory";
           }
            vecVal6 = new Object[2];
            vecVal6[0] = "PortalDesignContextSearchEnginePreference";
            vecVal6[1] = searchEngineLabel;
            initialPreferences.addElement(vecVal6);

            // Read AddSub preference
            String addSubValue = prefs.getString(IMANPreferenceService.IMAN_preference_all,"DesignContextLoadRDVContextObjectMode");
            // Only "1" leaves the box unchecked, and every other value checks it. For example, a
            // stored "2" or "0" checks it, and on save a checked box becomes "2".
            if (!addSubValue.equals("1"))
            {
                addSubCheckbox.setSelected(true);
            }
            else
            {
                addSubCheckbox.setSelected(false);
            }
            Object[] vecValTwo = new Object[2];
            vecValTwo[0] = "DesignContextLoadRDVContextObjectMode";
            vecValTwo[1] = addSubValue;
            initialPreferences.addElement(vecValTwo);

            // Synchronization preference
            String syncVal = null;
            syncVal = prefs.getString(IMANPreferenceService.IMAN_preference_all, "DesignContext_PSE_Synchronization");
            // "1", or "true" in any letter case, checks the box; the raw string such as "TRUE" is
            // what gets recorded.
            if(syncVal.equals("1") || syncVal.equalsIgnoreCase("true")){
                syncDCPSECheckBox.setSelected(true);
            }
            vecVal6 = new Object[2];
            vecVal6[0] = "DesignContext_PSE_Synchronization";
            vecVal6[1] = syncVal;
            initialPreferences.addElement(vecVal6);

        }
        catch (Exception e)
        {
            // Any failure is printed and shown in a message box, and the panel keeps whatever
            // values were loaded before it.
            e.printStackTrace();
            MessageBox.post(e);
        }

    }

    /**
     * Collects the changed preference values from the panel.
     *
     * @return the preferences to save
     */
    public Vector savePreferences()
    {
        // Each block rebuilds a {key, value} pair from the current controls in the same format
        // readPreferences recorded.
        Object vecVal[] = null;
        Object vecVal2[] = null;
        Object vecVal3[] = null;
        Object vecVal4[] = null;
        Object vecVal5[] = null;
        Object vecVal6[] = null;

        // MaxTargetAppearances
        vecVal = new Object[2];
        // The text is taken as typed, with no trimming or numeric check in this class.
        vecVal[0] = "PortalDesignContextSetVariantRulesMaxTargetAppearances";
        vecVal[1] = targetAppearanceTextField.getText();
        // validateSavePreferences receives the initial snapshot and the new pair, and the pair is
        // appended to vectorToSave only when it returns true.
        if( validateSavePreferences( initialPreferences, vecVal ) )
            vectorToSave.addElement(vecVal);

        // MaxVariantRules
        vecVal2 = new Object[2];
        vecVal2[0] = "PortalDesignContextSetVariantRulesMaxVariantRules";
        vecVal2[1] = permutationsTextField.getText();
        if( validateSavePreferences( initialPreferences, vecVal2 ) )
            vectorToSave.addElement(vecVal2);

        // MaxMatchingObjects
        vecVal3 = new Object[2];
        vecVal3[0] = "PortalDesignContextMaxMatchingObjects";
        vecVal3[1] = firstScreenMatchesTextField.getText();
        if( validateSavePreferences( initialPreferences, vecVal3 ) )
            vectorToSave.addElement(vecVal3);

        // MaxMatchingBomlines
        vecVal4 = new Object[2];
        vecVal4[0] = "PortalDesignContextMaxMatchingBOMLines";
        vecVal4[1] = secondScreenMatchesTextField.getText();
        if( validateSavePreferences( initialPreferences, vecVal4 ) )
            vectorToSave.addElement(vecVal4);

        //CADbookmarkType
        vecVal5 = new Object[2];
        vecVal5[0] = "PortalDesignContextCADbookmarkType";
        // Inverse of the code table in readPreferences. For example, prune and hide checked gives
        // "82". Suppress and hide cannot both be checked because of the listeners, so the first
        // two branches never compete.
        if(cadPruneTreeCheckBox.isSelected() && cadSupprCompCheckBox.isSelected()){
            vecVal5[1] = "50";
        }else if(cadPruneTreeCheckBox.isSelected() && cadHideCompCheckBox.isSelected()){
            vecVal5[1] = "82";
        }else if(cadPruneTreeCheckBox.isSelected() && !cadSupprCompCheckBox.isSelected() && !cadHideCompCheckBox.isSelected()){
            vecVal5[1] = "18";
        }else{
            // Reached only when prune is unchecked, because the listeners keep suppress and hide
            // cleared then; the CAD row saves "1" in that case.
            vecVal5[1] = "1";
        }
        if( validateSavePreferences( initialPreferences, vecVal5 ) )
            vectorToSave.addElement(vecVal5);

        //VISbookmarkType
        vecVal6 = new Object[2];
        vecVal6[0] = "PortalDesignContextVISbookmarkType";
        // Same table as the CAD row, except that the unchecked-prune fallback below is "2" instead
        // of "1".
        if(visPruneTreeCheckBox.isSelected() && visSupprCompCheckBox.isSelected()){
            vecVal6[1] = "50";
        }else if(visPruneTreeCheckBox.isSelected() && visHideCompCheckBox.isSelected()){
            vecVal6[1] = "82";
        }else if(visPruneTreeCheckBox.isSelected() && !visSupprCompCheckBox.isSelected() && !visHideCompCheckBox.isSelected()){
            vecVal6[1] = "18";
        }else{
            vecVal6[1] = "2";
        }
        if( validateSavePreferences( initialPreferences, vecVal6 ) )
            vectorToSave.addElement(vecVal6);

        // ShowOpenInPSECommand
        String sValue = null;
        // Always writes lowercase "true" or "false", matching the exact comparison used when
        // reading.
        if (openInPSECheckbox.isSelected())
        {
            sValue = "true";
        }
        else
        {
            sValue = "false";
        }
        vecVal6 = new Object[2];
        vecVal6[0] = DesignContextPreferencesGeneral.IMAN_SHOW_OPEN_IN_PSE_BUTTON;
        vecVal6[1] = sValue;
        if( validateSavePreferences( initialPreferences, vecVal6 ) )
        vectorToSave.addElement(vecVal6);

        // Search engine Preference
        String searchEnginePref = null;
        // The final else is reached only if no radio button is selected, which happens when
        // readPreferences did not get as far as clicking one.
        if(qplUGSearchEngineRadioButton.isSelected())
        {
            searchEnginePref = "QPLSearchEngineFactory";
        }else if(qplJTSearchEngineRadioButton.isSelected())
        {
            searchEnginePref = "QPLJTSearchEngineFactory";
        }else if(appearanceSearchEngineRadioButton.isSelected())
        {
            searchEnginePref = "AppearanceSearchEngineFactory";
        }else // If none of them is selected
        {
            searchEnginePref = "QPLSearchEngineFactory";
        }
        vecVal6 = new Object[2];
        vecVal6[0] = "PortalDesignContextSearchEnginePreference";
        vecVal6[1] = searchEnginePref;
        if( validateSavePreferences( initialPreferences, vecVal6 ) )
        vectorToSave.addElement(vecVal6);

        // AddSub mode preferences save
        String addSubValue;
        // Checked maps to "2" and unchecked to "1", while reading treats every value other than
        // "1" as checked.
        if (addSubCheckbox.isSelected())
        {
            addSubValue = "2";
        }
        else
        {
            addSubValue = "1";
        }

         vecVal6 = new Object[2];
         vecVal6[0] = "DesignContextLoadRDVContextObjectMode";
         vecVal6[1] = addSubValue;
         // This pair is appended to initialPreferences before validateSavePreferences sees it, so
         // the snapshot passed in holds both the value recorded at load time and this new value
         // under the same key.
         initialPreferences.addElement(vecVal6);
         if(validateSavePreferences(initialPreferences,vecVal6))
             vectorToSave.addElement(vecVal6);

         // Add Synchronization Preference to the list of save preferences
         String synchronizePref = null;
         // Always saves "1" or "0", even if the stored value that checked the box was "true".
         if(syncDCPSECheckBox.isSelected())
         {
             synchronizePref = new  String("1");
         }else
         {
             synchronizePref = new  String("0");
         }

          vecVal6 = new Object[2];
          vecVal6[0] ="DesignContext_PSE_Synchronization";
          vecVal6[1] = synchronizePref;

          if( validateSavePreferences( initialPreferences, vecVal6 ) )
              vectorToSave.addElement(vecVal6);
        // Returns the inherited vectorToSave, and this method only appends to it.
        return vectorToSave;
     }

}
