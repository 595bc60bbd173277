/*
 * Builds a Swing panel for query-related user preferences and moves their values between the
 * session's preference service and its widgets. The constructor first lays out every widget in
 * setPropertyPanel and then fills them in readPreferences. As it reads, readPreferences records
 * each preference as a starting [name, value] pair in initialPreferences. savePreferences rebuilds
 * the same pairs from the widgets and adds to vectorToSave only those that validateSavePreferences
 * accepts against the recorded ones. Favorite query columns are chosen by moving names from a list
 * of ImanQuery components into a second list backed by columnModel.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel contains the user preference options for query settings.
 */
public class QueryPanel extends AbstractPreferencesPanel {

  /**
   * Variable representing the preference service of the session.
   */
  private IMANPreferenceService prefs;

  // static variables for the preferences
  /** the preference name */
  private static final String IMAN_IGNORE_CASE_ON_SEARCH
      = "IMAN_ignore_case_on_search";
  /** the preference name */
  private static final String FAVORITE_QUERY_PREF = "QRYColumnsShownPref";
  /** the preference name */
  protected static String SEARCH_LIMIT_PREF = "WSOM_find_set_search_limit";

  /**
   * Preference Name constant for Wildcard character support.
   */
  public static final String PATTERN_MATCH_STYLE_PREF =
      "IMAN_pattern_match_style";
  /**
   * Query Wildcard Seperator Preference .
   */
  public static final String FIND_LIST_SEPERATOR = "WSOM_find_list_separator";
  /**
   * Query Preference Name constant for escape character.
   */
  public static final String ESCAPE_CHAR_PREF = "IMAN_escape_character";

  /**
   * Checkbox for case ignoring preference.
   */
  private JCheckBox caseCheckBox;
  /**
   * List of the available Query objects.
   */
  protected JList completeList;
  /**
   * List of the currently selected (favorite) column components.
   */
  protected JList selectedList;
  /**
   * Button to add an item to the favorite query components.
   */
  protected JButton addButton;
  /**
   * Button to remove an item from the favorite query components.
   */
  protected JButton removeButton;
  /**
   * List model containing the currently selected (favorite) components.
   */
  protected DefaultListModel columnModel;
  /**
   * Query components used in column selection list.
   */
  private IMANComponent[] queryComponents = null;
  /**
   * Names of all available query components.
   */
  private String[] availableColList = null;
  /**
   * The slider for choosing a new value for search limit.
   */
  private JSlider limitSlider;
  /**
   * A text showing slider's value.
   */
  private JTextField limitField;
  /**
   * Button Group for wild card character preference buttons.
   */
  protected ButtonGroup wildcardPrefGroup;
  /**
   * Radio Button for Wildcard behavior.
   */
  private JRadioButton wildcardPrefButton1;
  /**
   * Radio Button for Wildcard behavior.
   */
  private JRadioButton wildcardPrefButton2;
  /**
   * Radio Button for Wildcard behavior.
   */
  private JRadioButton wildcardPrefButton3;
  /**
   * Prompt field for preferred list seperator.
   */
  private JTextField listSeperatorToken;
  /**
   * Message telling whether a list seperator can be used.
   */
  private JLabel canUseMsg;
  /**
   * Escape character.
   */
  private JTextField escapeCharField;

  /** Constructs the panel */
  public QueryPanel(IMANSession imanSession) {
    super(imanSession);
    // The order of these two calls matters: readPreferences writes into caseCheckBox, the slider,
    // the text fields, the radio buttons, columnModel and removeButton, which are all created
    // here, so reading first would dereference null fields.
    setPropertyPanel();
    readPreferences();
  }
  /**
   * Creates the property panel.
   */
  protected void setPropertyPanel() {
    setLayout(new VerticalLayout());
    JLabel cLabel = new JLabel(r.getString("case.LABEL"));
    caseCheckBox = new JCheckBox(r.getString("query.ON.LABEL", "ON"));
    JPanel p1 = new JPanel(new PropertyLayout());
    p1.add("1.1.left.top.preferred.preferred", cLabel);
    p1.add("1.2.left.top.preferred.preferred", caseCheckBox);
    // search limit preference panel 
    limitField = new JTextField(3);
    // The field only mirrors the slider and cannot be edited; savePreferences takes the limit from
    // the slider, never from this text.
    limitField.setEnabled(false);
    // Values run from 0 to 50 and start at 5 until readPreferences sets the stored limit. JSlider
    // keeps its value inside its bounds, so the limit this panel can save always lies in 0..50.
    limitSlider = new JSlider(0, 50, 5);
    limitSlider.setMajorTickSpacing(10);
    limitSlider.setMinorTickSpacing(5);
    limitSlider.setPaintLabels(true);
    limitSlider.setPaintTicks(true);
    limitSlider.setPaintTrack(true);

    // Keeps limitField in step with the slider; dragging it to 20, for example, makes the field
    // show "20".
    limitSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        String val = String.valueOf(limitSlider.getValue());
        limitField.setText(val);
      }
    });
    JPanel limit = new JPanel(new HorizontalLayout());
    limit.setBorder(new TitledBorder
        (BorderFactory.createEtchedBorder(),
        r.getString("searchLimit.LABEL")));
    limit.add("left.nobind.left.top", limitSlider);
    limit.add("left.nobind.left.top", limitField);

    // Wildcard pattern match behavior preferences panel    
    JPanel wcPane1 = new JPanel(new VerticalLayout());
    wcPane1.setBorder(new TitledBorder
        (BorderFactory.createEtchedBorder(), r.getString("wildcard.LABEL")));
    // The group makes the three buttons mutually exclusive. None is selected until readPreferences
    // finds a stored value of "1", "2" or "3".
    wildcardPrefGroup = new ButtonGroup();
    wildcardPrefButton1 = new JRadioButton(
        r.getString("wildcard.1"));
    wildcardPrefButton1.setActionCommand(
        r.getString("wildcard.1"));
    wildcardPrefButton1.setToolTipText(
        r.getString("wildcard.1.TIP"));
    wildcardPrefButton2 = new JRadioButton(
        r.getString("wildcard.2"));
    wildcardPrefButton2.setActionCommand(
        r.getString("wildcard.2"));
    wildcardPrefButton2.setToolTipText(
        r.getString("wildcard.2.TIP"));
    wildcardPrefButton3 = new JRadioButton(
        r.getString("wildcard.3"));
    wildcardPrefButton3.setActionCommand(
        r.getString("wildcard.3"));
    wildcardPrefButton3.setToolTipText(
        r.getString("wildcard.3.TIP"));

    wildcardPrefGroup.add(wildcardPrefButton1);
    wildcardPrefGroup.add(wildcardPrefButton2);
    wildcardPrefGroup.add(wildcardPrefButton3);

    wcPane1.add("top.bind.left.top", wildcardPrefButton1);
    wcPane1.add("top.bind.left.top", wildcardPrefButton2);
    wcPane1.add("top.bind.left.top", wildcardPrefButton3);

    // List Seperator Token     
    canUseMsg = new JLabel(r.getString("multiEntry.canuse"));
    JLabel msgLabel = new JLabel(r.getString("multiEntry.SepLabel"));
    // The separator field gets its own filtering document, which is given space, newline, tab,
    // backspace, carriage return and form feed as unaccepted characters.
    FilterDocument filterDoc = new FilterDocument(1);
    filterDoc.setUnacceptedChars(" \n\t\b\r\f");
    listSeperatorToken = new JTextField(filterDoc, "", 3);
    listSeperatorToken.setAlignmentX(Component.LEFT_ALIGNMENT);
    listSeperatorToken.setToolTipText(r.getString("multiEntry.TIP"));
    listSeperatorToken.setHorizontalAlignment(SwingConstants.CENTER);
    // The action listener fires when Enter is pressed, so the can-use message changes only then,
    // in readPreferences and in savePreferences, and not on every keystroke. A non-empty token
    // shows the "canuse" text and an empty one shows "cannotuse".
    listSeperatorToken.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            if (listSeperatorToken.getText().length() > 0) {
              canUseMsg.setText(r.getString("multiEntry.canuse"));
            } else {
              canUseMsg.setText(r.getString("multiEntry.cannotuse"));
            }
          }
        });
    JPanel msgPanel = new JPanel(new HorizontalLayout());
    msgPanel.add("left", msgLabel);
    msgPanel.add("center", listSeperatorToken);
    JPanel patternPanel = new JPanel(new VerticalLayout());
    patternPanel.setBorder(new TitledBorder
        (BorderFactory.createEtchedBorder(), r.getString("multiEntry.LABEL")));
    patternPanel.setToolTipText(r.getString("multiEntry.1.TIP"));
    patternPanel.add("top.bind.left.top", msgPanel);
    patternPanel.add("top.bind.left.top", canUseMsg);

    // Escape Character 
    JLabel escapeLabel =
        new JLabel(r.getString("escapeCharEntry.LABEL"));
    // A new FilterDocument is created rather than reusing the separator's, because two Swing text
    // fields that share one Document always show the same text.
    filterDoc = new FilterDocument(1);
    filterDoc.setUnacceptedChars(" \n\t\b\r\f");
    escapeCharField = new JTextField(filterDoc, "", 3);
    escapeCharField.setAlignmentX(Component.LEFT_ALIGNMENT);
    escapeCharField.setToolTipText(r.getString("escapeCharPanel.TIP"));
    escapeCharField.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel escapeCharPanel = new JPanel(new HorizontalLayout());
    escapeCharPanel.add("left", escapeLabel);
    escapeCharPanel.add("center", escapeCharField);
    JPanel escapePanel = new JPanel(new VerticalLayout());
    escapePanel.setBorder(new TitledBorder
        (BorderFactory.createEtchedBorder(),
        r.getString("escapeCharPanel.LABEL")));
    escapePanel.setToolTipText(r.getString("escapeCharPanel.TIP"));
    escapePanel.add("top.bind.left.top", escapeCharPanel);

    // Assemble the three panels in a horizontal layout
    JPanel wcPanel = new JPanel(new HorizontalLayout());
    wcPanel.add("bound.bind.left.top", wcPane1);
    wcPanel.add("bound.bind.left.top", patternPanel);
    wcPanel.add("bound.bind.right.top", escapePanel);

    JPanel p3 = new JPanel(new HorizontalLayout());
    p3.setBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(), r.getString("queryColumns.LABEL")));
    JPanel left = new JPanel(new VerticalLayout());
    left.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        r.getString("columns.available")));
    JPanel right = new JPanel(new VerticalLayout());
    right.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        r.getString("columns.selected")));
    // Names for the available-columns list come from the components returned by extent() of the
    // ImanQuery type. If the lookup or the cast throws, the error is posted and availableColList
    // stays null, so the list below is built empty.
    try {
      IMANComponentQueryType queryType = (IMANComponentQueryType) session.
          getTypeComponent("ImanQuery");
      queryComponents = queryType.extent();
      if (queryComponents != null) {
        int qSize = queryComponents.length;
        availableColList = new String[qSize];
        for (int i = 0; i < qSize; i++) {
          // Each component's toString() is its entry, and these strings are what the favorites
          // list holds and savePreferences stores.
          availableColList[i] = queryComponents[i].toString();
        }
      }
    } catch (Exception ex) {
      MessageBox.post(ex);
    }
    // create and set Available List
    completeList = new JList(availableColList != null ? availableColList : new String[0]);
    JScrollPane completeListScroller = new JScrollPane(this.completeList);
    completeListScroller.setPreferredSize(new Dimension(150, 200));
    left.add("unbound.bind.left.top", completeListScroller);
    // A double click on an available entry does the same as addButton. The listener refers to
    // selectedList, columnModel and removeButton, which are assigned only further down; this works
    // because clicks can only arrive after the constructor has finished.
    MouseAdapter mouseAdapter = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          addToShownList(completeList, selectedList, columnModel);
          if (!columnModel.isEmpty()) {
            removeButton.setEnabled(true);
          }
        }
      }
    };
    completeList.addMouseListener(mouseAdapter);

    // create and set Selected List
    columnModel = new DefaultListModel();
    selectedList = new JList(columnModel);
    JScrollPane selectedListScroller = new JScrollPane(this.selectedList);
    selectedListScroller.setPreferredSize(new Dimension(150, 150));
    right.add("unbound.bind.left.top", selectedListScroller);
    mouseAdapter = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click behaves like the remove button.
        if (e.getClickCount() == 2) {
          removeFromShownList(selectedList, columnModel);
          if (columnModel.isEmpty()) {
            removeButton.setEnabled(false);
          }
        }
      }
    };
    selectedList.addMouseListener(mouseAdapter);

    JPanel middle = new JPanel(new VerticalLayout());
    addButton = new JButton(r.getImageIcon("addButton.ICON"));
    addButton.setFocusPainted(false);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
    // The remove button starts disabled and is enabled only while columnModel has entries, whether
    // they were added by the user or by readPreferences.
    removeButton.setEnabled(false);
    removeButton.setFocusPainted(false);
    removeButton.setMargin(new Insets(0, 0, 0, 0));

    middle.add("top.nobind.center.center", addButton);
    middle.add("top.nobind.center.center", removeButton);

    p3.add("left.bind.left.top", left);
    p3.add("left.nobind.center.center", middle);
    p3.add("unbound.bind.left.top", right);

    add("bound.bind.left.top", p1);
    add("bound.bind.left.top", limit);
    add("bound.bind.left.top", wcPanel);
    add("bound.bind.left.top", p3);

    // The add and remove buttons are wired after layout; both re-check columnModel afterwards to
    // keep removeButton's enabled state consistent with the list contents.
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addToShownList(completeList, selectedList, columnModel);
        if (!columnModel.isEmpty()) {
          removeButton.setEnabled(true);
        }
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeFromShownList(selectedList, columnModel);
        if (columnModel.isEmpty()) {
          removeButton.setEnabled(false);
        }
      }
    });
  }
  /**
   * Removes the selected object(s) from the <CODE>selectedList</CODE>
   *
   * @param theList <CODE>JList</CODE> the selected list
   * @param theListModel <CODE>DefaultListModel</CODE> the selected list model
   */
  private void removeFromShownList(JList theList,
      DefaultListModel theListModel) {
    // Removal of the entries selected in theList is delegated to Utilities.removeElements; callers
    // then inspect columnModel to decide whether removeButton stays enabled.
    Utilities.removeElements(theList, null, true);
  }
  /**
   * Adds the selected object(s) to the <CODE>selectedList</CODE>
   *
   * @param theList <CODE>JList</CODE> the complete list
   * @param theSelectedList <CODE>JList</CODE> the selected list
   * @param theListModel <CODE>DefaultListModel</CODE> the selected list model
   */
  private void addToShownList(JList theList, JList theSelectedList,
      DefaultListModel theListModel) {
    Object[] flavors = theList.getSelectedValues();
    // With nothing selected in the source list the method returns without touching the target
    // list.
    if (flavors == null || flavors.length == 0) {
      return;
    }
    // The selected names are handed to Utilities.addElements for the target list, with both of its
    // flag arguments passed as true.
    Utilities.addElements(theSelectedList, flavors, true, true);
  }
  /**
   * Reads the user preferences and initializes the property panels so
   * that user can see their settings.
   */
  public void readPreferences() {
    try {
      prefs = session.getPreferenceService();
      String caseVal = prefs.getString(IMANPreferenceService.IMAN_preference_all,
          IMAN_IGNORE_CASE_ON_SEARCH);
      // The stored value is inverted for display: "0" checks the box and "1" clears it, and any
      // other value leaves the box in its current state. A null value throws here, and the catch
      // then skips every preference after this one.
      if (caseVal.equals("0")) {
        caseCheckBox.setSelected(true);
      } else if (caseVal.equals("1")) {
        caseCheckBox.setSelected(false);
      }
      // The raw stored value is recorded even when it is neither "0" nor "1", so savePreferences
      // compares its rebuilt "0" or "1" with exactly what was stored.
      Object[] oCase = new Object[2];
      oCase[0] = IMAN_IGNORE_CASE_ON_SEARCH;
      oCase[1] = caseVal;
      initialPreferences.addElement(oCase);

      String wildCardPreference = prefs.getString(
          IMANPreferenceService.IMAN_preference_all,
          PATTERN_MATCH_STYLE_PREF);
      // A value outside "1", "2" and "3" selects no button, and savePreferences then leaves that
      // pair's value null.
      if (wildCardPreference.equals("1")) {
        wildcardPrefButton1.setSelected(true);
      } else if (wildCardPreference.equals("2")) {
        wildcardPrefButton2.setSelected(true);
      } else if (wildCardPreference.equals("3")) {
        wildcardPrefButton3.setSelected(true);
      }
      Object[] wcbehaviorPref = new Object[2];
      wcbehaviorPref[0] = PATTERN_MATCH_STYLE_PREF;
      wcbehaviorPref[1] = wildCardPreference;
      initialPreferences.addElement(wcbehaviorPref);

      // Reading List Seperator Preference        
      String lSepValue = prefs.getString(
          IMANPreferenceService.IMAN_preference_all,
          FIND_LIST_SEPERATOR);
      listSeperatorToken.setText(lSepValue);
      Object[] oListSepVal = new Object[2];
      oListSepVal[0] = FIND_LIST_SEPERATOR;
      oListSepVal[1] = lSepValue;
      initialPreferences.addElement(oListSepVal);
      // The can-use message reflects the stored separator; an empty stored value shows the
      // "cannotuse" text.
      if (lSepValue.length() > 0) {
        canUseMsg.setText(r.getString("multiEntry.canuse"));
      } else {
        canUseMsg.setText(r.getString("multiEntry.cannotuse"));
      }

      // get the Favorite Columns preference
      String[] colList = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, FAVORITE_QUERY_PREF);
  
      // add the Favorite Columns list, if not null, to selectedList 
      if (colList != null && colList.length > 0) {
        int len = colList.length;
        for (int i = 0; i < len; i++) {
          // Entries are appended in stored order and without filtering against the available list,
          // so a stored name with no matching query still appears.
          this.columnModel.addElement(colList[i]);
        }
        // enable 'removeButton'
        if (!columnModel.isEmpty()) {
          this.removeButton.setEnabled(true);
        }
      }
      // remember the initial Favorite Columns preference
      Object[] fcolumns = new Object[2];
      fcolumns[0] = FAVORITE_QUERY_PREF;
      fcolumns[1] = colList;

      initialPreferences.addElement(fcolumns);
      // get the search limit (SEARCH_LIMIT_PREF) preference 
      String lmtval = prefs.getString(IMANPreferenceService.IMAN_preference_user,
          SEARCH_LIMIT_PREF);
      // A stored "12", for example, moves the slider to 12 and shows "12" in the field. A
      // non-numeric or null value throws NumberFormatException, which jumps to the catch, so the
      // escape character is then neither shown nor recorded.
      int lmtInt = Integer.valueOf(lmtval).intValue();
      limitSlider.setValue(lmtInt);
      limitField.setText(lmtval);
      Object[] lmt = new Object[2];
      lmt[0] = SEARCH_LIMIT_PREF;
      lmt[1] = lmtval;
      initialPreferences.addElement(lmt);

      // get the Escape Character Preference
      String escapeCharPref = prefs.getString(
          IMANPreferenceService.IMAN_preference_all,
          ESCAPE_CHAR_PREF);
      // A null or empty stored escape character is replaced by "~" both in the field and in the
      // recorded pair, so an unchanged default compares as "~" when saving.
      if (escapeCharPref == null || escapeCharPref.length() == 0) {
        escapeCharPref = "~";
      }
      escapeCharField.setText(escapeCharPref);
      Object[] oescapeChar = new Object[2];
      oescapeChar[0] = ESCAPE_CHAR_PREF;
      oescapeChar[1] = escapeCharPref;
      initialPreferences.addElement(oescapeChar);

    } catch (Exception ex) {
      MessageBox.post(ex);
    }
  }
  /**
   * Retrieves the values of modified preferences and fills the vector with
   * pairs of preference names and values.
   *
   * @return java.util.Vector the vector containing the modified preference
   * names and their values
   */
  public Vector savePreferences() {
    // The can-use message is refreshed here because it otherwise changes only when Enter is
    // pressed in the separator field.
    if (listSeperatorToken.getText().length() > 0) {
      canUseMsg.setText(r.getString("multiEntry.canuse"));
    } else {
      canUseMsg.setText(r.getString("multiEntry.cannotuse"));
    }

    // favorite columns
    Object[] value = columnModel.toArray();
    int size = value.length;
    String[] classes = new String[size];
    for (int i = 0; i < size; i++) {
      // Each entry is cast to String; entries come either from stored preference strings or from
      // completeList's String names.
      classes[i] = (String) value[i];
    }
    Object[] fColumns = new Object[2];
    fColumns[0] = FAVORITE_QUERY_PREF;
    fColumns[1] = classes;
    // Each pair is added to vectorToSave only when validateSavePreferences accepts it against the
    // starting pairs in initialPreferences.
    if (validateSavePreferences(initialPreferences, fColumns)) {
      vectorToSave.addElement(fColumns);
    }
    // case ignore
    Object[] cObj = new Object[2];
    cObj[0] = IMAN_IGNORE_CASE_ON_SEARCH;
    // The mapping is the inverse of readPreferences: checked saves "0" and unchecked saves "1".
    if (caseCheckBox.isSelected()) {
      cObj[1] = "0";
    } else {
      cObj[1] = "1";
    }
    if (validateSavePreferences(initialPreferences, cObj)) {
      vectorToSave.addElement(cObj);
    }
    // Search Limit preference
    String limit = String.valueOf(limitSlider.getValue());
    Object[] oLimit = new Object[2];
    oLimit[1] = limit;
    oLimit[0] = SEARCH_LIMIT_PREF;
    if (validateSavePreferences(initialPreferences, oLimit)) {
      vectorToSave.addElement(oLimit);
    }
    // WildCard behavior preference    
    Object[] wildCardPreference = new Object[2];
    wildCardPreference[0] = PATTERN_MATCH_STYLE_PREF;

    // When no wildcard button is selected, none of these branches runs and the value stays null.
    if (wildcardPrefButton1.isSelected()) {
      wildCardPreference[1] = "1";
    } else if (wildcardPrefButton2.isSelected()) {
      wildCardPreference[1] = "2";
    } else if (wildcardPrefButton3.isSelected()) {
      wildCardPreference[1] = "3";
    }
    if (validateSavePreferences(initialPreferences, wildCardPreference)) {
      vectorToSave.addElement(wildCardPreference);
    }
    // List Seperator Preference    
    Object[] listSepToken = new Object[2];
    listSepToken[0] = FIND_LIST_SEPERATOR;
    listSepToken[1] = listSeperatorToken.getText();
    // An empty separator is saved as a single space. If the stored value was empty, the rebuilt
    // pair therefore holds " " while the recorded pair holds the empty string.
    if (listSeperatorToken.getText().length() == 0) {
      listSepToken[1] = " ";
    }
    if (validateSavePreferences(initialPreferences, listSepToken)) {
      vectorToSave.addElement(listSepToken);
    }
    // escape character preference
    Object[] oescapeChar = new Object[2];
    oescapeChar[0] = ESCAPE_CHAR_PREF;
    oescapeChar[1] = escapeCharField.getText();

    // An empty escape field falls back to "~", the same default readPreferences applies, so
    // clearing the field and keeping the default produce the same pair.
    if (escapeCharField.getText().length() == 0) {
      oescapeChar[1] = "~";
    }
    if (validateSavePreferences(initialPreferences, oescapeChar)) {
      vectorToSave.addElement(oescapeChar);
    }
    // Accepted pairs are appended in a fixed order: favorites, case, limit, wildcard, separator,
    // escape character.
    return vectorToSave;
  }
}
