/*
 * Builds a three-tab Swing preferences page for the STEP command and moves values between its
 * widgets and the session's preference service. The constructor calls setPropertyPanel, which
 * builds the tabs, and then readPreferences, which fills them, so every widget field exists before
 * a value is written into it. Each value read is recorded in the inherited initialPreferences
 * vector as a two-element array holding the preference name and then the value. savePreferences
 * builds the same kind of pair from the current widget state and appends it to the inherited
 * vectorToSave only when validateSavePreferences accepts it. For users who are not system
 * administrators, the third tab is disabled.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This class represents the preferences page for the STEP command.
 */
public class StepPanel extends AbstractPreferencesPanel
{
  /**
   * Taken from the session in readPreferences and null until that call; only the two read helpers
   * use it.
   */
  private IMANPreferenceService prefs;
  /**
   * seqTotal shows the fixed choices from seqTotalArray; seqShown shows the chosen name sequence
   * through seqShownModel.
   */
  private JList seqTotal,seqShown;
  /**
   * Holds the ordered name sequence. It is filled from the stored preference array, changed by the
   * add, remove, up and down controls, and copied into a String array on save. Whether it is empty
   * decides if the remove, up and down buttons are enabled.
   */
  private DefaultListModel seqShownModel;
  /**
   * Editable combo boxes that each start with one default entry but accept any stored or typed
   * value.
   */
  private JComboBox part,approved,notApproved;
  private JButton addButton,removeButton,upButton,downButton;
  private JComboBox material,process,surface,design,drawing,cadFn;
  /**
   * Plain text fields; the two directory fields can also be filled from a directory chooser opened
   * by exportButton or importButton.
   */
  private JTextField makeOrBuy,exportDir,importDir;
  private JComboBox exportFormat;
  private JButton exportButton,importButton;
  private JTextField orgId,delimiter;
  /**
   * Preference names used as the first element of every pair. The read and save code use the same
   * constant for each widget, so a widget's pair has the same key in initialPreferences and in
   * vectorToSave.
   */
  private static final String IMAN_ORGANIZATION_ID       = "IMAN_organization_id";
  private static final String IMAN_NAME_DELIMITER        = "IMAN_name_delimiter";
  private static final String IMAN_NAME_SEQUENCE         = "IMAN_name_sequence";
  private static final String STEP_PART_ITEMS            = "STEP_part_items";
  private static final String STEP_APPROVED_STATUS       = "STEP_approved_status";
  private static final String STEP_NOT_APPROVED_STATUS   = "STEP_not_yet_approved_status";
  private static final String STEP_MATERIAL_SPECIFICATION= "STEP_material_specification_pref";
  private static final String STEP_PROCESS_SPECIFICATION= "STEP_process_specification_pref";
  private static final String STEP_SURFACE_FINISH_SPECIFICATION= "STEP_surface_finish_specification_pref";
  private static final String STEP_DESIGN_SPECIFICATION  = "STEP_design_specification_pref";
  private static final String STEP_DRAWING               = "STEP_drawing_pref";
  private static final String STEP_CAD_FILENAME          = "STEP_cad_filename_pref";
  private static final String STEP_MAKE_OR_BUY           = "STEP_make_or_buy_attr";
  private static final String STEP_IMPORT_DIR            = "STEP_import_directory";
  private static final String STEP_EXPORT_DIR            = "STEP_export_directory";
  private static final String STEP_EXPORT_DATA_FORMAT    = "STEP_export_data_format";
  /**
   * Fixed choices offered in the available list. The shown list can also hold stored values
   * outside this set, because readPrefForTab1 adds stored entries directly.
   */
  private static final String[] seqTotalArray = new String[] {"last",
                                                              "delimiter",
                                                              "space",
                                                              "first",
                                                              "middle",
                                                              "prefix_titles",
                                                              "suffix_titles"};
  /**
   * Set in the constructor before setPropertyPanel runs, because setPropertyPanel reads it to
   * decide whether the third tab is enabled.
   */
  private boolean sysAdminFlag = false;

  /**
   * The order of the two calls matters: readPreferences writes into widgets that setPropertyPanel
   * creates, so reading first would dereference null fields.
   */
  public StepPanel(IMANSession session)
  {
    super(session);
    try
    {
      if (session.isUserSystemAdmin())
      {
        sysAdminFlag = true;
        setPropertyPanel();
        readPreferences();
      }
      else
      {
        sysAdminFlag = false;
        setPropertyPanel();
        readPreferences();
      }
    }
    catch (Exception iex)
    {
      // An exception from the admin check or from building the tabs is posted here, and the panel
      // may be left partly built. An IMANException raised while reading preferences is handled
      // inside readPreferences and does not reach this catch.
      MessageBox.post(iex);
    }
  }

  /**
   * Tab indexes 0, 1 and 2 follow the order of the add calls below, so index 2 is the tab holding
   * the organization id and delimiter fields.
   */
  protected void setPropertyPanel()
  {
    setLayout (new BorderLayout());
    JTabbedPane t = new JTabbedPane();

    JPanel jp1 = createTab1 ();
    JPanel jp2 = createTab2 ();
    JPanel jp3 = createTab3 ();
    t.add (r.getString ( "step.TAB1.TITLE" ), jp1);
    t.add (r.getString ( "step.TAB2.TITLE" ), jp2);
    t.add (r.getString ( "step.TAB3.TITLE" ), jp3);
    // A disabled tab stays visible but cannot be selected, so non-administrators cannot edit its
    // fields. Their values are still read and saved.
    if (!sysAdminFlag) t.setEnabledAt(2,false);
    add (BorderLayout.CENTER, t);
  }

  /**
   * Builds the first tab: a name-sequence editor made of an available list, a shown list and add,
   * remove, up and down buttons, plus three editable combos. The listeners registered here act on
   * shared fields that readPreferences also updates.
   */
  private JPanel createTab1()
  {
    JPanel tab1 = new JPanel (new VerticalLayout (5, 10, 10, 10, 10));

    JLabel part1 = new JLabel ( r.getString ( "stepPartItems.LABEL" ) );
    part = new JComboBox ();
    // Because the combo is editable, setSelectedItem in readPrefForTab1 can show a stored value
    // that is not in the list, and any text the user types can be saved.
    part.setEditable (true);
    part.addItem ("Item");
    JLabel approved1 = new JLabel ( r.getString ( "stepApprovedStatus.LABEL" ) );
    approved = new JComboBox ();
    approved.setEditable (true);
    approved.addItem ("approved");
    JLabel notApproved1 = new JLabel ( r.getString ( "stepNotApprovedStatus.LABEL" ) );
    notApproved = new JComboBox ();
    notApproved.setEditable (true);
    notApproved.addItem ("not_yet_approved");

    JPanel partPanel = new JPanel (new PropertyLayout ());
    partPanel.add ("1.1.right.top.preferred.preferred", part1);
    partPanel.add ("1.2.left.top.preferred.preferred", part);
    partPanel.add ("2.1.right.top.preferred.preferred", approved1);
    partPanel.add ("2.2.left.top.preferred.preferred", approved);
    partPanel.add ("3.1.right.top.preferred.preferred", notApproved1);
    partPanel.add ("3.2.left.top.preferred.preferred", notApproved);

    JPanel seqPanel = new JPanel (new HorizontalLayout ());
    seqPanel.setBorder (new TitledBorder (BorderFactory.createEtchedBorder (),
                                          r.getString ("stepNameSequence.LABEL")));

    JPanel seqLeftPanel = new JPanel (new VerticalLayout());
    seqLeftPanel.setBorder (new TitledBorder (BorderFactory.createEtchedBorder(),
                                              r.getString("stepNameSequenceAvailable.LABEL")));

    // A JList built from an array gets a model with no mutators, so this list keeps its seven
    // entries while the user builds the shown list.
    seqTotal = new JList (seqTotalArray);
    JScrollPane seqScroller = new JScrollPane (seqTotal);
    seqLeftPanel.add ("unbound.bind.left.top" , seqScroller);
    seqScroller.setPreferredSize (new Dimension(100,150));

    JPanel seqRightPanel = new JPanel (new VerticalLayout());
    seqRightPanel.setBorder (new TitledBorder (BorderFactory.createEtchedBorder(),
                                               r.getString("stepNameSequenceShown.LABEL")));

    // A mutable model is needed here because entries are added, removed and reordered at run time.
    seqShownModel = new DefaultListModel();
    seqShown = new JList (seqShownModel);
    JScrollPane seqShownScroller = new JScrollPane (seqShown);
    seqRightPanel.add ("unbound.bind.left.top" , seqShownScroller);

    JPanel buttonPanel1 = new JPanel (new VerticalLayout ());
    addButton = new JButton (r.getImageIcon("addButton.ICON"));
    addButton.setFocusPainted (false);
    addButton.setMargin (new Insets(0,0,0,0));
    removeButton = new JButton (r.getImageIcon("removeButton.ICON"));
    // Remove, up and down start disabled because the shown list starts empty. They are enabled by
    // the listeners below or by the read code once the list has entries.
    removeButton.setEnabled (false);
    removeButton.setFocusPainted (false);
    removeButton.setMargin (new Insets(0,0,0,0));
    buttonPanel1.add ("top.bind.center.center", addButton);
    buttonPanel1.add ("top.bind.center.center", removeButton);

    JPanel buttonPanel2 = new JPanel (new VerticalLayout ());
    upButton = new JButton (r.getImageIcon("upButton.ICON"));
    upButton.setEnabled (false);
    upButton.setFocusPainted (false);
    upButton.setMargin (new Insets(0,0,0,0));
    downButton = new JButton (r.getImageIcon("downButton.ICON"));
    downButton.setEnabled (false);
    downButton.setFocusPainted (false);
    downButton.setMargin (new Insets(0,0,0,0));
    buttonPanel2.add ("top.bind.center.center", upButton);
    buttonPanel2.add ("top.bind.center.center", downButton);

    seqPanel.add ("left.bind.left.top", seqLeftPanel);
    seqPanel.add ("left.nobind.center.center", buttonPanel1);
    seqPanel.add ("right.nobind.center.center", buttonPanel2);
    seqPanel.add ("unbound.bind.left.top", seqRightPanel);

    tab1.add ("top.bind.left.top", seqPanel);
    tab1.add ("top.bind.left.top", partPanel);

    // A double-click on the available list does the same as the add button: it appends the
    // selection to the shown list and enables the edit buttons if the list is now non-empty.
    MouseAdapter seqListener1 = new MouseAdapter()
                                    {
                                      public void mouseClicked(MouseEvent me)
                                      {
                                        // Only a click count of exactly 2 acts, so single clicks
                                        // just change the selection and a third rapid click does
                                        // nothing.
                                        if (me.getClickCount() == 2)
                                        {
                                          addToShownList(seqTotal, seqShown, seqShownModel);
                                          // The check comes after the add because the add may have
                                          // added nothing, for example when no entry was selected;
                                          // in that case the buttons keep their state.
                                          if (!(seqShownModel.isEmpty()))
                                          {
                                            removeButton.setEnabled(true);
                                            upButton.setEnabled(true);
                                            downButton.setEnabled(true);
                                          }
                                        }
                                      }
                                    };
    seqTotal.addMouseListener (seqListener1);

    // A double-click on the shown list mirrors the remove button. Once the list is empty, the
    // three buttons are disabled again so up and down never act on an empty list.
    MouseAdapter seqListener2 = new MouseAdapter()
                                    {
                                      public void mouseClicked(MouseEvent me)
                                      {
                                        if (me.getClickCount() == 2)
                                        {
                                          removeFromShownList(seqShown, seqShownModel);
                                          if (seqShownModel.isEmpty())
                                          {
                                            removeButton.setEnabled(false);
                                            upButton.setEnabled(false);
                                            downButton.setEnabled(false);
                                          }
                                        }
                                      }
                                    };
    seqShown.addMouseListener (seqListener2);

    // The add button runs the same steps as a double-click on the available list. It is the only
    // one of the four buttons this class never disables.
    ActionListener butListener1 = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          addToShownList(seqTotal, seqShown, seqShownModel);
                                          if (!(seqShownModel.isEmpty()))
                                          {
                                            removeButton.setEnabled(true);
                                            upButton.setEnabled(true);
                                            downButton.setEnabled(true);
                                          }
                                        }
                                      };
    addButton.addActionListener (butListener1);

    // The remove button mirrors a double-click on the shown list, including disabling the buttons
    // when the model becomes empty.
    ActionListener butListener2 = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          removeFromShownList(seqShown, seqShownModel);
                                          if (seqShownModel.isEmpty())
                                          {
                                            removeButton.setEnabled(false);
                                            upButton.setEnabled(false);
                                            downButton.setEnabled(false);
                                          }
                                        }
                                      };
    removeButton.addActionListener (butListener2);

    // The up and down listeners differ only in the third argument they pass to Utilities.move.
    ActionListener butListener3 = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          Utilities.move(seqShown, null, -2, true);
                                        }
                                      };
    upButton.addActionListener (butListener3);

    ActionListener butListener4 = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          Utilities.move (seqShown, null, -1, true);
                                        }
                                      };
    downButton.addActionListener (butListener4);

    return (tab1);
  }

  /**
   * Builds the second tab in this order: six editable combos, a make-or-buy text field, two
   * directory fields each paired with a browse button, and a non-editable export format combo.
   * readPrefForTab2 and savePrefForTab2 handle the rows in the same order.
   */
  private JPanel createTab2 ()
  {
    JPanel tab2 = new JPanel (new PropertyLayout (5, 5, 10, 10, 10, 10));

    JLabel materialSpec = new JLabel ( r.getString ( "stepMaterialSpec.LABEL" ) );
    material = new JComboBox ();
    material.setEditable (true);
    material.addItem ("Text");
    JLabel processSpec = new JLabel ( r.getString ( "stepProcessSpec.LABEL" ) );
    process = new JComboBox ();
    process.setEditable(true);
    process.addItem ("Text");
    JLabel surfaceSpec = new JLabel ( r.getString ( "stepSurfaceSpec.LABEL" ) );
    surface = new JComboBox ();
    surface.setEditable (true);
    surface.addItem ("Text");
    JLabel designSpec = new JLabel ( r.getString ( "stepDesignSpec.LABEL" ) );
    design = new JComboBox ();
    design.setEditable (true);
    design.addItem ("Text");
    JLabel drawing1 = new JLabel ( r.getString ( "stepDrawing.LABEL" ) );
    drawing = new JComboBox ();
    drawing.setEditable (true);
    drawing.addItem ("UGPart");
    JLabel cadFn1 = new JLabel ( r.getString ( "stepCadFilename.LABEL" ) );
    cadFn = new JComboBox ();
    cadFn.setEditable (true);
    cadFn.addItem ("UGMaster");
    JLabel makeOrBuy1 = new JLabel ( r.getString ( "stepMakeOrBuy.LABEL" ) );
    makeOrBuy = new JTextField (20);
    JLabel importDir1 = new JLabel ( r.getString ( "stepImportDir.LABEL" ) );
    importDir = new JTextField (20);
    importButton = new JButton (r.getImageIcon("browseButton.ICON"));
    importButton.setFocusPainted(false);
    importButton.setMargin (new Insets(0,0,0,0));
    JPanel importPanel1 = new JPanel (new HorizontalLayout());
    importPanel1.add ("right.nobind.center.center", importButton);
    importPanel1.add ("unbound.bind.center.center", importDir);
    JLabel exportDir1 = new JLabel ( r.getString ( "stepExportDir.LABEL" ) );
    exportDir = new JTextField (20);
    exportButton = new JButton (r.getImageIcon("browseButton.ICON"));
    exportButton.setFocusPainted(false);
    exportButton.setMargin (new Insets(0,0,0,0));
    JPanel exportPanel = new JPanel (new HorizontalLayout());
    exportPanel.add ("right.nobind.center.center", exportButton);
    exportPanel.add ("unbound.bind.center.center", exportDir);
    JLabel exportFormat1 = new JLabel ( r.getString ( "stepExportDataFormat.LABEL" ) );
    // Not editable, unlike the other combos; its two choices come from resource strings. Adding
    // the first item to the empty combo selects it.
    exportFormat = new JComboBox ();
    exportFormat.addItem (r.getString("stepExportDataFormat.1"));
    exportFormat.addItem (r.getString("stepExportDataFormat.2"));

    tab2.add ("1.1.right.top.preferred.preferred", materialSpec);
    tab2.add ("1.2.left.top.preferred.preferred", material);
    tab2.add ("2.1.right.top.preferred.preferred", processSpec);
    tab2.add ("2.2.left.top.preferred.preferred", process);
    tab2.add ("3.1.right.top.preferred.preferred", surfaceSpec);
    tab2.add ("3.2.left.top.preferred.preferred", surface);
    tab2.add ("4.1.right.top.preferred.preferred", designSpec);
    tab2.add ("4.2.left.top.preferred.preferred", design);
    tab2.add ("5.1.right.top.preferred.preferred", drawing1);
    tab2.add ("5.2.left.top.preferred.preferred", drawing);
    tab2.add ("6.1.right.top.preferred.preferred", cadFn1);
    tab2.add ("6.2.left.top.preferred.preferred", cadFn);
    tab2.add ("7.1.right.top.preferred.preferred", makeOrBuy1);
    tab2.add ("7.2.left.top.preferred.preferred", makeOrBuy);
    tab2.add ("8.1.right.top.preferred.preferred", importDir1);
    tab2.add ("8.2.left.top.resizable.preferred", importPanel1);
    tab2.add ("9.1.right.top.preferred.preferred", exportDir1);
    tab2.add ("9.2.left.top.resizable.preferred", exportPanel);
    tab2.add ("10.1.right.top.preferred.preferred", exportFormat1);
    tab2.add ("10.2.left.top.preferred.preferred", exportFormat);

    // Opens a new directory chooser on each click and writes the absolute path of the returned
    // file into the import field. A null result leaves the field unchanged.
    ActionListener importListener = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          DirectoryChooser dc = new DirectoryChooser();
                                          dc.setDialogTitle(r.getString( "stepImportDlg.TITLE"));
                                          dc.setApproveButtonText(r.getString( "ok"));
                                          File f = dc.showDialog(null, null);
                                          if (f != null)
                                            importDir.setText(f.getAbsolutePath());
                                        }
                                      };
    importButton.addActionListener(importListener);

    // Same steps as the import listener, with its own dialog title and the export field as target.
    ActionListener exportListener = new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent ae)
                                        {
                                          DirectoryChooser dc = new DirectoryChooser();
                                          dc.setDialogTitle(r.getString( "stepExportDlg.TITLE"));
                                          dc.setApproveButtonText(r.getString( "ok"));
                                          File f = dc.showDialog(null, null);
                                          if (f != null)
                                            exportDir.setText(f.getAbsolutePath());
                                        }
                                      };
    exportButton.addActionListener(exportListener);

    return (tab2);
  }

  /**
   * Builds the third tab with the organization id and delimiter fields. readPrefForTab1 fills
   * these fields, and both savePrefForTab1 and savePrefForTab3 build pairs from them.
   */
  private JPanel createTab3 ()
  {
    JPanel tab3 = new JPanel (new VerticalLayout (5, 10, 10, 10, 10));

    JLabel organizationId = new JLabel ( r.getString ( "stepOrgId.LABEL" ) );
    orgId = new JTextField (10);
    JLabel nameSeparator = new JLabel ( r.getString ( "stepNameDelimiter.LABEL" ) );
    delimiter = new JTextField (5);

    JPanel advisoryPanel = new JPanel (new PropertyLayout ());
    advisoryPanel.add ("1.1.right.top.preferred.preferred", organizationId);
    advisoryPanel.add ("1.2.left.top.preferred.preferred", orgId);
    advisoryPanel.add ("2.1.right.top.preferred.preferred", nameSeparator);
    advisoryPanel.add ("2.2.left.top.preferred.preferred", delimiter);

    tab3.add ("top.bind.left.top", advisoryPanel);
    return (tab3);
  }

  /**
   * Passes the available list's current selection to Utilities.addElements for the shown list;
   * with nothing selected, getSelectedValues gives an empty array. Callers check seqShownModel
   * afterwards to update the buttons.
   */
  private void addToShownList(JList lSource, JList lTarget, DefaultListModel dlmTarget)
  {
    Utilities.addElements (lTarget, lSource.getSelectedValues (), true, true);
  }

  /**
   * Leaves the removal from the shown list to Utilities.removeElements; callers then disable the
   * edit buttons if the model has become empty.
   */
  private void removeFromShownList (JList lTarget, DefaultListModel dlmTarget)
  {
    Utilities.removeElements (lTarget, null, true);
  }

  /**
   * Loads stored values into the widgets and records each as a name/value pair, so it needs the
   * widgets that setPropertyPanel creates. On IMANException it shows a modal message box that
   * blocks until dismissed. Pairs recorded before the failure stay in initialPreferences, and
   * widgets not yet reached keep their defaults.
   */
  public void readPreferences()
  {
    // On the constructor path the shown model is still empty here, so this block only acts if the
    // model already holds entries. readPrefForTab1 repeats the check after loading the stored
    // sequence.
    if (!(seqShownModel.isEmpty()))
    {
      removeButton.setEnabled (true);
      upButton.setEnabled (true);
      downButton.setEnabled (true);
    }

    try
    {
      // Created when absent so that the read helpers have a vector to append to.
      if (initialPreferences == null)
        initialPreferences = new Vector();

      // The tab-1 reader runs first, and an exception in it skips the tab-2 reader entirely,
      // because both share one try block.
      prefs = session.getPreferenceService();
      readPrefForTab1 ();
      readPrefForTab2 ();
    }
    catch (IMANException iex)
    {
      MessageBox mbox = new MessageBox (iex);
      mbox.setModal (true);
      mbox.setVisible (true);
    }
  }

  /**
   * Reads the organization id, name delimiter, name sequence, part items and the two status names,
   * in that order, and records each value read in initialPreferences. The first two values go into
   * the fields on the third tab.
   */
  private void readPrefForTab1() throws IMANException
  {
    String orname = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                     IMAN_ORGANIZATION_ID);
    orgId.setText (orname);
    // Each pair is a new Object[2] holding the name and then the value as the service returned it,
    // null included.
    Object [] orgPref = new Object [2];
    orgPref [0] = IMAN_ORGANIZATION_ID;
    orgPref [1] = orname;
    initialPreferences.addElement (orgPref);

    String delim = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                    IMAN_NAME_DELIMITER);
    delimiter.setText (delim);
    Object [] delimPref = new Object [2];
    delimPref [0] = IMAN_NAME_DELIMITER;
    delimPref [1] = delim;
    initialPreferences.addElement (delimPref);

    // The sequence is read as an array. A null result counts as length 0, so no entries are added,
    // but null itself is still recorded as the initial value below.
    String[] namesequence = prefs.getStringArray (IMANPreferenceService.IMAN_preference_all,
                                                  IMAN_NAME_SEQUENCE);
    int slen;
    if (namesequence != null)
      slen = namesequence.length;
    else
      slen = 0;
    if (slen > 0)
    {
      // Entries are appended in stored order. For example, stored {"first", "space", "last"}
      // appears as those three rows from top to bottom, after any entries the model already holds.
      for (int i = 0; i < slen; i++)
        seqShownModel.addElement (namesequence [i]);
      if (!(seqShownModel.isEmpty()))
      {
        removeButton.setEnabled (true);
        upButton.setEnabled (true);
        downButton.setEnabled (true);
      }
    }
    // The recorded value is the array the service returned, not the model, so later edits to the
    // shown list do not change it.
    Object [] nSequence = new Object [2];
    nSequence [0] = IMAN_NAME_SEQUENCE;
    nSequence [1] = namesequence;
    initialPreferences.addElement (nSequence);

    String pi = prefs.getString (IMANPreferenceService.IMAN_preference_all, STEP_PART_ITEMS);
    // With an editable combo, a null stored value clears the selection, and getSelectedItem then
    // gives null on save unless the user picks or types a value.
    part.setSelectedItem (pi);
    Object [] part_part = new Object [2];
    part_part [0] = STEP_PART_ITEMS;
    part_part [1] = pi;
    initialPreferences.addElement (part_part);

    String apprStatus = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                         STEP_APPROVED_STATUS);
    approved.setSelectedItem (apprStatus);
    Object [] appr_pref = new Object [2];
    appr_pref [0] = STEP_APPROVED_STATUS;
    appr_pref [1] = apprStatus;
    initialPreferences.addElement (appr_pref);

    String notApprStatus = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                            STEP_NOT_APPROVED_STATUS);
    notApproved.setSelectedItem (notApprStatus);
    Object [] not_appr_pref = new Object [2];
    not_appr_pref [0] = STEP_NOT_APPROVED_STATUS;
    not_appr_pref [1] = notApprStatus;
    initialPreferences.addElement (not_appr_pref);
  }

  /**
   * Reads the ten tab-2 preferences in row order. Combo values are set with setSelectedItem and
   * text values with setText, and each is recorded as a name/value pair in initialPreferences.
   */
  private void readPrefForTab2() throws IMANException
  {
    String materialSpec = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                           STEP_MATERIAL_SPECIFICATION);
    material.setSelectedItem (materialSpec);
    Object [] material_pref = new Object [2];
    material_pref [0] = STEP_MATERIAL_SPECIFICATION;
    material_pref [1] = materialSpec;
    initialPreferences.addElement (material_pref);

    String processSpec = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                          STEP_PROCESS_SPECIFICATION);
    process.setSelectedItem (processSpec);
    Object [] process_pref = new Object [2];
    process_pref [0] = STEP_PROCESS_SPECIFICATION;
    process_pref [1] = processSpec;
    initialPreferences.addElement (process_pref);

    String surfaceSpec = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                          STEP_SURFACE_FINISH_SPECIFICATION);
    surface.setSelectedItem (surfaceSpec);
    Object [] surface_pref = new Object [2];
    surface_pref [0] = STEP_SURFACE_FINISH_SPECIFICATION;
    surface_pref [1] = surfaceSpec;
    initialPreferences.addElement (surface_pref);

    String designSpec = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                         STEP_DESIGN_SPECIFICATION);
    design.setSelectedItem (designSpec);
    Object [] design_pref = new Object [2];
    design_pref [0] = STEP_DESIGN_SPECIFICATION;
    design_pref [1] = designSpec;
    initialPreferences.addElement (design_pref);

    String drawing1 = prefs.getString (IMANPreferenceService.IMAN_preference_all, STEP_DRAWING);
    drawing.setSelectedItem (drawing1);
    Object [] drawing_pref = new Object [2];
    drawing_pref [0] = STEP_DRAWING;
    drawing_pref [1] = drawing1;
    initialPreferences.addElement (drawing_pref);

    String cadFn1 = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                     STEP_CAD_FILENAME);
    cadFn.setSelectedItem (cadFn1);
    Object [] cadFn_pref = new Object [2];
    cadFn_pref [0] = STEP_CAD_FILENAME;
    cadFn_pref [1] = cadFn1;
    initialPreferences.addElement (cadFn_pref);

    String makeOrBuy1 = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                         STEP_MAKE_OR_BUY);
    // setText with null leaves the field blank while the recorded initial value stays null; on
    // save, getText returns an empty string rather than null.
    makeOrBuy.setText (makeOrBuy1);
    Object [] makeOrBuy_pref = new Object [2];
    makeOrBuy_pref [0] = STEP_MAKE_OR_BUY;
    makeOrBuy_pref [1] = makeOrBuy1;
    initialPreferences.addElement (makeOrBuy_pref);

    String importDir1 = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                         STEP_IMPORT_DIR);
    importDir.setText (importDir1);
    Object [] importDir_pref = new Object [2];
    importDir_pref [0] = STEP_IMPORT_DIR;
    importDir_pref [1] = importDir1;
    initialPreferences.addElement (importDir_pref);

    String exportDir1 = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                         STEP_EXPORT_DIR);
    exportDir.setText (exportDir1);
    Object [] exportDir_pref = new Object [2];
    exportDir_pref [0] = STEP_EXPORT_DIR;
    exportDir_pref [1] = exportDir1;
    initialPreferences.addElement (exportDir_pref);

    String exportFormat1 = prefs.getString (IMANPreferenceService.IMAN_preference_all,
                                            STEP_EXPORT_DATA_FORMAT);
    // Because this combo is not editable, a stored value that matches neither resource choice
    // leaves the first choice selected. The recorded initial value is still the stored string.
    exportFormat.setSelectedItem (exportFormat1);
    Object [] exportFormat_pref = new Object [2];
    exportFormat_pref [0] = STEP_EXPORT_DATA_FORMAT;
    exportFormat_pref [1] = exportFormat1;
    initialPreferences.addElement (exportFormat_pref);
  }

  /**
   * Fills the inherited vectorToSave from the tab helpers in order 1, 2, 3 and returns that same
   * vector, not a copy.
   */
  public Vector savePreferences()
  {
    savePrefForTab1 ();
    savePrefForTab2 ();
    savePrefForTab3 ();

    return vectorToSave;
  }

  /**
   * Builds a name/value pair from each widget this helper reads and adds it only when
   * validateSavePreferences, given initialPreferences and the pair, returns true. Text fields give
   * strings; each combo gives whatever getSelectedItem returns, which for the editable combos can
   * be typed text.
   */
  private void savePrefForTab1 ()
  {
    Object [] orId = new Object [2];
    orId [0] = IMAN_ORGANIZATION_ID;
    orId [1] = orgId.getText();
    if (validateSavePreferences(initialPreferences, orId))
      vectorToSave.addElement (orId);

    Object [] delim = new Object [2];
    delim [0] = IMAN_NAME_DELIMITER;
    delim [1] = delimiter.getText();
    if (validateSavePreferences(initialPreferences, delim))
      vectorToSave.addElement (delim);

    // The model's entries are copied into a String array, the same type as the stored sequence
    // read from the service. An empty list gives a zero-length array, whereas a missing stored
    // sequence was recorded as null.
    Object [] seq = new Object [2];
    seq [0] = IMAN_NAME_SEQUENCE;
    Object[] seqObj = seqShownModel.toArray();
    int slen = seqObj.length;
    String[] seqStr = new String [slen];
    // Each entry is cast to String; an entry of another type would throw ClassCastException here
    // and end the whole save.
    for (int i = 0; i < slen; i++)
      seqStr [i] = (String)seqObj [i];
    seq [1] = seqStr;
    if (validateSavePreferences(initialPreferences, seq))
      vectorToSave.addElement (seq);

    Object [] part_items = new Object [2];
    part_items [0] = STEP_PART_ITEMS;
    part_items [1] = part.getSelectedItem();
    if (validateSavePreferences(initialPreferences, part_items))
      vectorToSave.addElement (part_items);

    Object [] appr_stat = new Object [2];
    appr_stat [0] = STEP_APPROVED_STATUS;
    appr_stat [1] = approved.getSelectedItem();
    if (validateSavePreferences(initialPreferences, appr_stat))
      vectorToSave.addElement (appr_stat);

    Object [] not_appr_stat = new Object [2];
    not_appr_stat [0] = STEP_NOT_APPROVED_STATUS;
    not_appr_stat [1] = notApproved.getSelectedItem();
    if (validateSavePreferences(initialPreferences, not_appr_stat))
      vectorToSave.addElement (not_appr_stat);
  }

  /**
   * Builds pairs for the ten tab-2 widgets in the order they were read and keeps each one that
   * validateSavePreferences accepts.
   */
  private void savePrefForTab2 ()
  {
    Object [] material1 = new Object [2];
    material1 [0] = STEP_MATERIAL_SPECIFICATION;
    material1 [1] = material.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, material1))
      vectorToSave.addElement (material1);

    Object [] process1 = new Object [2];
    process1 [0] = STEP_PROCESS_SPECIFICATION;
    process1 [1] = process.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, process1))
      vectorToSave.addElement (process1);

    Object [] surface1 = new Object [2];
    surface1 [0] = STEP_SURFACE_FINISH_SPECIFICATION;
    surface1 [1] = surface.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, surface1))
      vectorToSave.addElement (surface1);

    Object [] design1 = new Object [2];
    design1 [0] = STEP_DESIGN_SPECIFICATION;
    design1 [1] = design.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, design1))
      vectorToSave.addElement (design1);

    Object [] drawing1 = new Object [2];
    drawing1 [0] = STEP_DRAWING;
    drawing1 [1] = drawing.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, drawing1))
      vectorToSave.addElement (drawing1);

    Object [] cadFn1 = new Object [2];
    cadFn1 [0] = STEP_CAD_FILENAME;
    cadFn1 [1] = cadFn.getSelectedItem ();
    if (validateSavePreferences(initialPreferences, cadFn1))
      vectorToSave.addElement (cadFn1);

    Object [] mkBy = new Object [2];
    mkBy [0] = STEP_MAKE_OR_BUY;
    // getText never returns null, so a blank field is saved as an empty string.
    mkBy [1] = makeOrBuy.getText();
    if (validateSavePreferences(initialPreferences, mkBy))
      vectorToSave.addElement (mkBy);

    Object [] iDir = new Object [2];
    iDir [0] = STEP_IMPORT_DIR;
    iDir [1] = importDir.getText();
    if (validateSavePreferences(initialPreferences, iDir))
      vectorToSave.addElement (iDir);

    Object [] eDir = new Object [2];
    eDir [0] = STEP_EXPORT_DIR;
    eDir [1] = exportDir.getText();
    if (validateSavePreferences(initialPreferences, eDir))
      vectorToSave.addElement (eDir);

    Object [] expf = new Object [2];
    expf [0] = STEP_EXPORT_DATA_FORMAT;
    // After an unmatched stored value, this returns the first resource choice rather than the
    // stored string.
    expf [1] = exportFormat.getSelectedItem();
    if (validateSavePreferences(initialPreferences, expf))
      vectorToSave.addElement (expf);
  }

  /**
   * Builds pairs for the organization id and delimiter fields on the third tab and adds each one
   * that validateSavePreferences accepts against initialPreferences.
   */
  private void savePrefForTab3 ()
  {
    Object [] orId = new Object [2];
    orId [0] = IMAN_ORGANIZATION_ID;
    orId [1] = orgId.getText();
    if (validateSavePreferences(initialPreferences, orId))
      vectorToSave.addElement (orId);

    Object [] delim = new Object [2];
    delim [0] = IMAN_NAME_DELIMITER;
    delim [1] = delimiter.getText();
    if (validateSavePreferences(initialPreferences, delim))
      vectorToSave.addElement (delim);
  }
}
