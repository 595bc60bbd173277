/*
 * Builds a four-tab Swing panel for AIE export and import preferences, fills it from the session's
 * preference service, and reports the changed values when the preferences dialog saves. The
 * constructor builds the widgets and reads the stored values only when IMANComponentConnection
 * reports AIE as installed. readPreferences must run after setPropertyPanel because it writes into
 * the widgets that method creates. readPreferences records each preference as a key/value pair in
 * initialPreferences. savePreferences builds a fresh pair from the widgets for each key and queues
 * it in the inherited vectorToSave only when validateSavePreferences finds that it differs from
 * the recorded pair.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AIEPreferencesPanel extends AbstractPreferencesPanel
{
  private JTextField exportDir;
  private JButton dirButton;
  private IMANPreferenceService prefs;
  private JLabel ignoreFilesLabel;
  private JTextField ignoreFilesBox;
  private JLabel exportReadOnlyLabel;
  private JCheckBox exportReadOnlyFlag;
  private JLabel saveTransactionLogLabel;
  private JCheckBox saveTransactionLogFlag;
  private JRadioButton primaryRefButton;
  private JRadioButton allRefButton;
  private JRadioButton selectRefButton;
  private JRadioButton masterAppButton;
  private JRadioButton masterBothButton;
  private JRadioButton errorButton;
  private JRadioButton loseButton;
  private JRadioButton stripStatusButton;
  private JRadioButton defaultButton;
  private JRadioButton legacyButton;
  private JLabel copyNonMasterLabel;
  private JCheckBox copyNonMasterFlag;
  private MLabel refreshAsCheckoutLabel;
  private JCheckBox refreshAsCheckoutFlag;
  /**
   * One two-element Object array per preference, indexed by KEY and VALUE, in the order
   * readPreferences reads them; savePreferences passes this field, not the base class field, to
   * validateSavePreferences.
   */
  private Vector initialPreferences;
  /**
   * Scratch pair shared by readPreferences and savePreferences; a new array is created before each
   * preference is filled, so a pair already added to a vector is never overwritten afterwards.
   */
  private Object[] node;
  /**
   * Static, so every instance sees the session of the most recently constructed panel;
   * savePreferences uses it for its install check.
   */
  private static IMANSession session = null;

  // preference names
  private static final String AIE_EXPORT_DIR = "AIE_export_dir";
  private static final String AIE_FILE_TYPES_TO_IGNORE = "AIE_file_types_to_ignore";
  private static final String AIE_EXPORT_READ_ONLY = "AIE_export_read_only";
  private static final String AIE_SAVE_TRANSACTION_LOG = "AIE_save_transaction_log";
  private static final String AIE_NAMED_REFS_TO_EXPORT = "AIE_named_refs_to_export";
  private static final String AIE_IMPORT_MASTER = "AIE_import_master";
  private static final String AIE_PART_FAMILY_MEMBERS = "AIE_part_family_members";
  private static final String AIE_AUTOTRANSLATE_MODE = "AIE_autotranslate_mode";
  private static final String AIE_COPY_NONMASTER = "AIE_copy_nonmaster";
  private static final String AIE_REFRESH_AS_CHECKOUT = "AIE_checkout_new_components_during_refresh";



  // the panel content is only built if AIE is installed on the site
  public AIEPreferencesPanel(IMANSession session)
  {
    super(session);
    // Kept in the static field as well as by the base constructor, because savePreferences reads
    // the static copy.
    AIEPreferencesPanel.session = session;
    // the installation check is delegated to IMANComponentConnection
    if (IMANComponentConnection.isAIEInstalled(session)) {
      // The widgets must exist before readPreferences fills them; when AIE is absent both steps
      // are skipped and every widget field stays null.
      setPropertyPanel();
      readPreferences();
    }
  }

  protected void setPropertyPanel()
  {
    setLayout(new BorderLayout());
    // General, export, import and UG tabs; tab titles come from the registry inherited from the
    // base class.
    JTabbedPane jtab = new JTabbedPane();
    //------------TAB 1-----------------------
    JPanel pu1 = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
    //------------TAB 2-----------------------
    JPanel pu2 = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
    //------------TAB 3-----------------------
    JPanel pu3 = new JPanel(new VerticalLayout(5, 10, 10, 10, 10));
    //------------TAB 4-----------------------
    JPanel pu4 = new JPanel(new PropertyLayout(5, 5, 10, 10, 10, 10));
    jtab.add(r.getString("aieGeneral.TAB1.TITLE"), pu1);
    jtab.add(r.getString("aieExport.TAB2.TITLE"), pu2);
    jtab.add(r.getString("aieImport.TAB3.TITLE"), pu3);
    jtab.add(r.getString("aieUG.TAB4.TITLE"), pu4);
    // "Center" is the same string as BorderLayout.CENTER, so the tabbed pane fills the panel.
    add("Center", jtab);

    //----------------------------------

    saveTransactionLogLabel = new JLabel(r.getString("saveLog.LABEL"));

    saveTransactionLogFlag = new JCheckBox(r.getString("aieYES.LABEL"));

    JLabel exportDirLabel = new JLabel(r.getString("exportDir.LABEL"));
    exportDir = new JTextField(18);

    dirButton = new JButton(r.getImageIcon("browseButton.ICON"));
    dirButton.setFocusPainted(false);
    dirButton.setMargin(new Insets(0, 0, 0, 0));
    // Lets the user pick the export directory with a chooser instead of typing it.
    dirButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ignored)
      {
        // using standard Swing components
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(r.getString("exportDir.LABEL"));
        jfc.setApproveButtonText(r.getString("ok"));
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // A null approve text keeps the OK text set just above, and a null parent leaves the
        // dialog untied to this panel's window.
        int res = jfc.showDialog(null, null);
        if (res == JFileChooser.APPROVE_OPTION){
          // The field changes only on approval; cancelling or closing the chooser keeps whatever
          // text was there.
          exportDir.setText(jfc.getSelectedFile().getAbsolutePath());
        }
      }
    });

    JPanel pp = new JPanel(new HorizontalLayout());
    pp.add("right.nobind.center.center", dirButton);
    pp.add("unbound.bind.center.center", exportDir);

    exportReadOnlyLabel = new JLabel(r.getString("exportProt.LABEL"));

    exportReadOnlyFlag = new JCheckBox(r.getString("aieYES.LABEL"));

    refreshAsCheckoutLabel = new MLabel(r.getString("refreshAsCheckout.LABEL"), MLabel.LEFT);
    refreshAsCheckoutFlag = new JCheckBox(r.getString("aieYES.LABEL"));

    JPanel namedRefPanel = new JPanel(new HorizontalLayout());
    namedRefPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("namedRefsToExport.LABEL")));

    // The group keeps at most one of the three choices selected; none is selected until
    // readPreferences picks one.
    ButtonGroup bgNamedRef = new ButtonGroup();
    primaryRefButton = new JRadioButton(r.getString("primaryRef.LABEL"));
    allRefButton = new JRadioButton(r.getString("allRef.LABEL"));
    selectRefButton = new JRadioButton(r.getString("selectRef.LABEL"));
    bgNamedRef.add(primaryRefButton);
    bgNamedRef.add(allRefButton);
    bgNamedRef.add(selectRefButton);

    namedRefPanel.add("left.bind.top.center", primaryRefButton);
    namedRefPanel.add("left.bind.top.center", allRefButton);
    namedRefPanel.add("left.bind.top.center", selectRefButton);

    JPanel ignoreFilesPanel = new JPanel(new PropertyLayout());
    ignoreFilesLabel = new JLabel(r.getString("ignoreFileExtensions.LABEL"));
    // Free text of extensions; savePreferences splits it into tokens, so the user may separate
    // them with blanks, commas and similar characters.
    ignoreFilesBox = new JTextField(18);
    ignoreFilesPanel.add("1.1.right.center.preferred.preferred", ignoreFilesLabel);
    ignoreFilesPanel.add("1.2.left.center.preferred.preferred", ignoreFilesBox);


    JPanel masterPanel = new JPanel(new HorizontalLayout());
    masterPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("importMaster.LABEL")));

    ButtonGroup bgMaster = new ButtonGroup();
    masterAppButton = new JRadioButton(r.getString("masterApp.LABEL"));
    masterBothButton = new JRadioButton(r.getString("masterBoth.LABEL"));
    bgMaster.add(masterAppButton);
    bgMaster.add(masterBothButton);

    masterPanel.add("left.bind.top.center", masterAppButton);
    masterPanel.add("left.bind.top.center", masterBothButton);

    JPanel partFamilyMembersPanel = new JPanel(new HorizontalLayout());
    partFamilyMembersPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("partFamilyMembers.LABEL")));

    ButtonGroup bgPartFamilyMembers = new ButtonGroup();
    loseButton = new JRadioButton(r.getString("aieLose.LABEL"));
    stripStatusButton = new JRadioButton(r.getString("aieStripStatus.LABEL"));
    errorButton = new JRadioButton(r.getString("aieError.LABEL"));
    bgPartFamilyMembers.add(loseButton);
    bgPartFamilyMembers.add(stripStatusButton);
    bgPartFamilyMembers.add(errorButton);
    partFamilyMembersPanel.add("left.bind.top.center", loseButton);
    partFamilyMembersPanel.add("left.bind.top.center", stripStatusButton);
    partFamilyMembersPanel.add("left.bind.top.center", errorButton);

    JPanel autotranslateModePanel = new JPanel(new HorizontalLayout());
    autotranslateModePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("autotranslateMode.LABEL")));
    ButtonGroup bgAutotranslateMode = new ButtonGroup();
    defaultButton = new JRadioButton(r.getString("aieDefault.LABEL"));
    legacyButton = new JRadioButton(r.getString("aieLegacy.LABEL"));
    bgAutotranslateMode.add(defaultButton);
    bgAutotranslateMode.add(legacyButton);
    autotranslateModePanel.add("left.bind.top.center", defaultButton);
    autotranslateModePanel.add("left.bind.top.center", legacyButton);

    copyNonMasterLabel = new JLabel(r.getString("aieCopyNonMaster.LABEL"));
    copyNonMasterFlag = new JCheckBox(r.getString("aieYES.LABEL"));

    //-------------------------------------------------------

    pu1.add("1.1.right.center.preferred.preferred", saveTransactionLogLabel);
    pu1.add("1.2.left.center.preferred.preferred", saveTransactionLogFlag);
    pu2.add("1.1.left.center.preferred.preferred", exportDirLabel);
    pu2.add("1.2.left.center.preferred.preferred", pp);
    pu2.add("2.1.left.center.preferred.preferred", exportReadOnlyLabel);
    pu2.add("2.2.left.center.preferred.preferred", exportReadOnlyFlag);
    pu2.add("3.1.left.center.preferred.preferred", namedRefPanel);
    pu2.add("4.1.left.center.preferred.preferred", refreshAsCheckoutLabel);
    pu2.add("4.2.left.center.preferred.preferred", refreshAsCheckoutFlag);

    // The import tab holds only the ignore list and the master choice; the part family and
    // autotranslate groups sit on the UG tab.
    pu3.add("top.bind.left.top", ignoreFilesPanel);
    pu3.add("top.bind.left.top", masterPanel);

    pu4.add("1.1.right.center.preferred.preferred", copyNonMasterLabel);
    pu4.add("1.2.left.center.preferred.preferred", copyNonMasterFlag);
    pu4.add("2.1.left.center.preferred.preferred", partFamilyMembersPanel);
    pu4.add("3.1.left.center.preferred.preferred", autotranslateModePanel);

  }

  public void readPreferences()
  {
    try {
      // The base constructor fills the inherited vector, while this class's own field starts null
      // and is created here; a second call appends another full set of pairs to it.
      if (initialPreferences == null) {
        initialPreferences = new Vector();
      }

      prefs = session.getPreferenceService();

      String exportDirPref = prefs.getString(IMANPreferenceService.IMAN_preference_all, AIE_EXPORT_DIR);
      // fall back to the registry value when the preference is empty
      if (exportDirPref.equals("")) {
        // An empty preference falls back to the registry's IMANExportDir entry, which itself
        // defaults to an empty string.
        exportDirPref=Registry.getRegistry(session).getString("IMANExportDir", "");
      }
      if (!exportDirPref.equals("")) {
        File f = new File(exportDirPref);
        try {
          // Resolves relative parts, so for example /data/aie/../out becomes /data/out on a Unix
          // file system.
          exportDirPref = f.getCanonicalPath();
        }
        catch (IOException e) {
          // keep the path as it was read
        }
      }
      exportDir.setText(exportDirPref);

      // The recorded value is the canonical path shown in the field, so an unedited field compares
      // equal to it at save time.
      node = new Object[2];
      node[KEY] = AIE_EXPORT_DIR;
      node[VALUE] = exportDirPref;
      initialPreferences.addElement(node);

      // In AIE_file_types_to_ignore preference, items do not have '.'
      // in front of them.
      String[] stringValues = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all,
                                                   AIE_FILE_TYPES_TO_IGNORE);
      if (stringValues != null) {
        for (int i = 0; i < stringValues.length; i++) {
          // Each stored item gets a blank and a dot, so ["prt","jt"] shows as " .prt .jt" with a
          // leading blank.
          ignoreFilesBox.setText(ignoreFilesBox.getText() + " ." + stringValues[i]);
        }
      }
      node  = new Object[2];
      node[KEY] = AIE_FILE_TYPES_TO_IGNORE;
      // The raw array, possibly null, is recorded, not the display text.
      node[VALUE] = stringValues;
      initialPreferences.addElement(node);

      String strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                                      AIE_EXPORT_READ_ONLY);
      node  = new Object[2];
      node[KEY] = AIE_EXPORT_READ_ONLY;
      // Only the exact string "true" checks the box; the initial value is recorded as a Boolean,
      // while savePreferences builds the string "true" or "false".
      if (strVal.equals("true")) {
        exportReadOnlyFlag.setSelected(true);
        node[VALUE] = Boolean.TRUE;
      } else {
        exportReadOnlyFlag.setSelected(false);
        node[VALUE] = Boolean.FALSE;
      }
      initialPreferences.addElement(node);

      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_SAVE_TRANSACTION_LOG);

      node  = new Object[2];
      node[KEY] = AIE_SAVE_TRANSACTION_LOG;
      if (strVal.equals("true")) {
        saveTransactionLogFlag.setSelected(true);
        node[VALUE] = Boolean.TRUE;
      } else {
        saveTransactionLogFlag.setSelected(false);
        node[VALUE] = Boolean.FALSE;
      }
      initialPreferences.addElement(node);

      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_NAMED_REFS_TO_EXPORT);

      node  = new Object[2];
      node[KEY] = AIE_NAMED_REFS_TO_EXPORT;
      node[VALUE] = strVal;
      // The stored value is compared case-insensitively with the localized label text; an empty or
      // unknown value selects the primary option, and the raw string is what gets recorded.
      if (strVal.equalsIgnoreCase(r.getString("selectRef.LABEL"))) {
        selectRefButton.setSelected(true);
      } else if (strVal.equalsIgnoreCase(r.getString("allRef.LABEL"))) {
        allRefButton.setSelected(true);
      } else {
        primaryRefButton.setSelected(true);
      }

      initialPreferences.addElement(node);

      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_IMPORT_MASTER);
      node  = new Object[2];
      node[KEY] = AIE_IMPORT_MASTER;
      node[VALUE] = strVal;
      // Any value other than the applications label selects the both option.
      if (strVal.equalsIgnoreCase(r.getString("masterApp.LABEL"))) {
        masterAppButton.setSelected(true);
      } else {
        masterBothButton.setSelected(true);
      }

      initialPreferences.addElement(node);

      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_PART_FAMILY_MEMBERS);
      node  = new Object[2];
      node[KEY] = AIE_PART_FAMILY_MEMBERS;
      node[VALUE] = strVal;
      // Values matching neither the strip status nor the error label select the lose option.
      if (strVal.equalsIgnoreCase(r.getString("aieStripStatus.LABEL"))) {
        stripStatusButton.setSelected(true);
      } else if (strVal.equalsIgnoreCase(r.getString("aieError.LABEL"))) {
        errorButton.setSelected(true);
      } else {
        loseButton.setSelected(true);
      }

      initialPreferences.addElement(node);
      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_AUTOTRANSLATE_MODE);
      node = new Object[2];
      node[KEY] = AIE_AUTOTRANSLATE_MODE;
      node[VALUE] = strVal;
      // Only the legacy label selects legacy; everything else shows as default.
      if (strVal.equalsIgnoreCase(r.getString("aieLegacy.LABEL"))) {
        legacyButton.setSelected(true);
      } else {
        defaultButton.setSelected(true);
      }
      initialPreferences.addElement(node);

      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
                               AIE_COPY_NONMASTER);

      node = new Object[2];
      node[KEY] = AIE_COPY_NONMASTER;
      if (strVal.equals("true")) {
        copyNonMasterFlag.setSelected(true);
        node[VALUE] = Boolean.TRUE;
      } else {
        copyNonMasterFlag.setSelected(false);
        node[VALUE] = Boolean.FALSE;
      }

      initialPreferences.addElement(node);
      // this one is read from a different preference location
      strVal = prefs.getString(IMANPreferenceService.IMAN_preference_user,
                               AIE_REFRESH_AS_CHECKOUT);

      node = new Object[2];
      node[KEY] = AIE_REFRESH_AS_CHECKOUT;
      if (strVal.equalsIgnoreCase("true")) {
        refreshAsCheckoutFlag.setSelected(true);
        node[VALUE] = Boolean.TRUE;
      } else {
        refreshAsCheckoutFlag.setSelected(false);
        node[VALUE] = Boolean.FALSE;
      }

      initialPreferences.addElement(node);

    } catch (IMANException e) {
      // Reading stops at the first failure: keys not reached get no initial pair, so
      // validateSavePreferences returns false for them and savePreferences never queues them.
      MessageBox mb = new MessageBox(e);
      mb.setModal(true);
      mb.setVisible(true);
    }
  }

  public Vector savePreferences()
  {
    // The widgets are null when AIE is absent, so the inherited vector is returned without
    // touching any widget.
    if (!IMANComponentConnection.isAIEInstalled(session)) {
      return vectorToSave;
    }
    node = new Object[2];
    node[KEY] = AIE_EXPORT_DIR;
    // The text is taken as typed, not canonicalized, so editing it to an equivalent path still
    // counts as a change.
    node[VALUE] = exportDir.getText();
    // only preferences whose value changed are queued for saving
    if (validateSavePreferences(initialPreferences, node)) {
      // Pairs are appended to the inherited vector; this method does not clear it, so pairs from
      // earlier calls stay in it.
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_FILE_TYPES_TO_IGNORE;
    // split the extensions on blanks, quotes, dots, separators and wildcards
    ArrayList list = new ArrayList(10);
    String tmp = ignoreFilesBox.getText();
    // Blanks, both quote marks, tabs, dots, commas, semicolons, colons and asterisks all split
    // tokens, so " .prt, *.jt" yields ["prt","jt"], matching the dot-free form the preference
    // stores.
    StringTokenizer stringTokenizer = new StringTokenizer(tmp," \"'\t."+",;:"+"*");
    while (stringTokenizer.hasMoreElements()) {
      list.add(stringTokenizer.nextToken());
    }
    // An empty or all-separator box gives a zero-length array.
    node[VALUE] =  list.toArray(new String[0]);
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_EXPORT_READ_ONLY;
    // Stored as the string "true" or "false".
    node[VALUE] = String.valueOf(exportReadOnlyFlag.isSelected());
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_SAVE_TRANSACTION_LOG;
    node[VALUE] = String.valueOf(saveTransactionLogFlag.isSelected());
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_NAMED_REFS_TO_EXPORT;
    // The value written is the localized label text, which readPreferences maps back to the same
    // button; primary is used when neither of the other two buttons is selected.
    if (selectRefButton.isSelected()) {
      node[VALUE] = r.getString("selectRef.LABEL");
    } else if (allRefButton.isSelected()) {
      node[VALUE] = r.getString("allRef.LABEL");
    } else {
      node[VALUE] = r.getString("primaryRef.LABEL");
    }
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_IMPORT_MASTER;
    // Writes the applications label only when that button is selected, otherwise the both label.
    if (masterAppButton.isSelected()) {
      node[VALUE] = r.getString("masterApp.LABEL");
    } else {
      node[VALUE] = r.getString("masterBoth.LABEL");
    }

    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_PART_FAMILY_MEMBERS;
    // Error and lose are checked first, and strip status is written when neither is selected.
    if (errorButton.isSelected()) {
      node[VALUE] = r.getString("aieError.LABEL");
    } else if (loseButton.isSelected()) {
      node[VALUE] = r.getString("aieLose.LABEL");
    } else {
      node[VALUE] = r.getString("aieStripStatus.LABEL");
    }
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_AUTOTRANSLATE_MODE;
    // Default is written when its button is selected, otherwise legacy.
    if (defaultButton.isSelected()) {
      node[VALUE] = r.getString("aieDefault.LABEL");
    } else {
      node[VALUE] = r.getString("aieLegacy.LABEL");
    }
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_COPY_NONMASTER;
    node[VALUE] = String.valueOf(copyNonMasterFlag.isSelected());
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    node  = new Object[2];
    node[KEY] = AIE_REFRESH_AS_CHECKOUT;
    // Saved under the same key that readPreferences read from the user scope.
    node[VALUE] = String.valueOf(refreshAsCheckoutFlag.isSelected());
    if (validateSavePreferences(initialPreferences, node)) {
      vectorToSave.addElement(node);
    }

    // Returns the inherited vector itself, so the caller sees the same object that
    // afterSavePreferences later walks.
    return vectorToSave;
  }
}
