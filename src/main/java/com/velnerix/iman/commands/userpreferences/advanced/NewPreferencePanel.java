/*
 * Builds a Swing form for defining a new preference (name, description, scope, type, single or
 * array value) and submits it to the preference service. initializePanel assembles the widgets and
 * wires listeners so that each key release, each type or array choice and each change to the array
 * list reruns validateFields, which enables the create button only when there is a name and a
 * non-empty value. Of the three value editors, the visible one decides what getPreferenceValues
 * reads, so the type/array listener and clearAll each leave exactly one editor shown. The create
 * button calls startCreateOperation, which gathers the getters' results, creates the preference,
 * refreshes the owning list panel and resets the form.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iButton;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class NewPreferencePanel extends AbstractPreferenceOperationsPanel
{
  // widgets
  protected iTextField nameTextField = null;
  protected iTextArea descriptionTextArea = null;
  protected JRadioButton userScopeRadioButton = null;
  protected JRadioButton roleScopeRadioButton = null;
  protected JRadioButton groupScopeRadioButton = null;
  protected JRadioButton siteScopeRadioButton = null;
  protected iComboBox typeComboBox = null;
  protected JRadioButton isArrayTrueRadioButton = null;
  protected JRadioButton isArrayFalseRadioButton = null;
  protected iButton createButton = null;

  /**
   * Editor for multi-valued preferences; shown only while the array "true" button is selected, and
   * its list model drives revalidation.
   */
  private PreferenceValueRendererComponent arrayRendererComponent = null;
  /**
   * Single-value text editor, its document given a limit of 128 and the server encoding; shown for
   * every non-array, non-Date type.
   */
  private iTextField valuesTextField = null;
  /**
   * Single-value date editor, shown only for a non-array preference of the Date type.
   */
  private DateButton dateField = null;
  /**
   * Its visibility, set from the user's administrator rights, decides whether getPreferenceScope
   * reads the scope radio buttons at all.
   */
  private JPanel scopePanel = null;

  /**
   * Copied from the list panel's opaque mode before the widgets are built, then applied to every
   * panel, button and viewport.
   */
  private boolean opacity = true;

  public NewPreferencePanel(AbstractPreferenceListPanel panel)
  {
    super(panel);

    // Must be read before initializePanel, because every setOpaque call made while building the
    // form uses this value.
    opacity = preferenceListPanel.isOpaqueMode();

    initializePanel();
  } // end constructor

  public String getPreferenceName()
  {
    return nameTextField.getText().trim();
  }

  public String getPreferenceDescription()
  {
    return descriptionTextArea.getText().trim();
  }

  /**
   * Maps the combo box text, compared without regard to case, to a service type constant; any
   * other text, such as "String", falls back to the string type. The items come from the
   * registry's supportedPrefTypes array, so those entries must use these words for the mapping to
   * pick anything but string.
   */
  public int getPreferenceType()
  {
    int type = IMANPreferenceService.PREF_preference_string;

    String selectedItem = ((String) typeComboBox.getSelectedItem());

    if (selectedItem.equalsIgnoreCase("Integer"))
      type = IMANPreferenceService.PREF_preference_integer;
    else if (selectedItem.equalsIgnoreCase("Double"))
      type = IMANPreferenceService.PREF_preference_double;
    else if (selectedItem.equalsIgnoreCase("Logical"))
      type = IMANPreferenceService.PREF_preference_logical;
    else if (selectedItem.equalsIgnoreCase("Date"))
      type = IMANPreferenceService.PREF_preference_date;

    return type;
  }

  public boolean isMultiValued()
  {
    return isArrayTrueRadioButton.isSelected();
  }

  /**
   * Reads only the visible editor, checked in the order text field, date button, array list. A
   * single-value editor always yields a one-element array, even when its trimmed text is empty;
   * the array editor yields null when its list is empty, and each list value is cast to String.
   */
  public String[] getPreferenceValues()
  {
    String[] preferenceValues = null;

    if (valuesTextField.isVisible())
    {
      preferenceValues = new String[1];
      preferenceValues[0] = valuesTextField.getText().trim();
    }
    else if (dateField.isVisible())
    {
      preferenceValues = new String[1];
      preferenceValues[0] = dateField.getDateString().trim();
    }
    else if (arrayRendererComponent.isVisible())
    {
      Object[] values = arrayRendererComponent.getValues();

      if (values != null && values.length > 0)
      {
        int valuesCount = values.length;

        preferenceValues = new String[valuesCount];

        for (int i = 0; i < valuesCount; i++)
          preferenceValues[i] = (String) values[i];
      } // end if
    } // end if

    return preferenceValues;
  }

  /**
   * Returns 1 whenever the scope panel is hidden, which setScopePanelState does for users who are
   * neither system nor group administrators, so such users can only create user-scoped
   * preferences.
   */
  protected int getPreferenceScope()
  {
    // 1 = user, 2 = role, 3 = group, 4 = site
    int scope = 1;

    if (scopePanel.isVisible())
    {
      if (roleScopeRadioButton.isSelected())
        scope = 2;
      else if (groupScopeRadioButton.isSelected())
        scope = 3;
      else if (siteScopeRadioButton.isSelected())
        scope = 4;
    }

    return scope;
  }

  protected void startCreateOperation()
  {
    try
    {
      // The service is fetched from the session on first use and kept in the inherited field for
      // later calls.
      if (preferenceService == null)
        preferenceService = session.getPreferenceService();

      String preferenceName = getPreferenceName();
      String[] preferenceValues = getPreferenceValues();

      int preferenceScope = getPreferenceScope();
      int preferenceType = getPreferenceType();

      PreferenceObject object = preferenceService.create(preferenceScope, preferenceName, getPreferenceDescription(),
          preferenceType, isMultiValued(), "Teamcenter", preferenceValues);

      // The list is reloaded first and then given the returned object; clearAll runs only after
      // the create call succeeds.
      preferenceListPanel.reloadPreferences();
      preferenceListPanel.load(object);

      clearAll();
    } // end try
    catch (IMANException e)
    {
      // The stack trace is printed only when the "prefsindb" debug flag is on; the error is always
      // posted, and the form keeps its input so the user can correct it.
      if (Debug.isOn("prefsindb"))
        e.printStackTrace();

      MessageBox.post(e);
    } // end catch
  }

  private void initializePanel()
  {
    /* build name panel */
    JPanel namePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    namePanel.setOpaque(opacity);
    namePanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceName.TITLE")));

    // The name document is given a limit of 240 and the server encoding name, matching the text
    // field's own 240 limit.
    FilterDocument nameDocument = new FilterDocument(240, session.getServerEncodingName());
    nameTextField = new iTextField(nameDocument, "", 32, 240, true, null);
    // Revalidates on every key release so the create button follows the name as it is typed.
    nameTextField.addKeyListener(new KeyAdapter()
        {
          public void keyReleased(KeyEvent event)
          {
            validateFields();
          } // end keyReleased
        });
    namePanel.add("left.bind", nameTextField);

    /* build description panel */
    JPanel descriptionPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    descriptionPanel.setOpaque(opacity);
    descriptionPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry
        .getString("preferenceDescription.TITLE")));

    descriptionTextArea = new iTextArea(4, 45);
    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);

    JScrollPane descriptionScrollPane = new JScrollPane(descriptionTextArea);

    descriptionScrollPane.setOpaque(opacity);
    descriptionScrollPane.getViewport().setOpaque(opacity);

    descriptionPanel.add("left.bind", descriptionScrollPane);

    // Non-system-administrators never see the description, so for them it stays empty and an empty
    // description is sent on create.
    if (!isSystemAdministrator())
      descriptionPanel.setVisible(false);

    /* build scope panel */
    scopePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    scopePanel.setOpaque(opacity);
    scopePanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("scopeOptions.TITLE")));

    userScopeRadioButton = new JRadioButton(registry.getString("user.NAME"));
    userScopeRadioButton.setToolTipText(registry.getString("importUserScope.TOOLTIP"));
    userScopeRadioButton.setOpaque(opacity);
    userScopeRadioButton.setSelected(true);

    roleScopeRadioButton = new JRadioButton(registry.getString("role.NAME"));
    roleScopeRadioButton.setToolTipText(registry.getString("importRoleScope.TOOLTIP"));
    roleScopeRadioButton.setOpaque(opacity);

    groupScopeRadioButton = new JRadioButton(registry.getString("group.NAME"));
    groupScopeRadioButton.setToolTipText(registry.getString("importGroupScope.TOOLTIP"));
    groupScopeRadioButton.setOpaque(opacity);

    siteScopeRadioButton = new JRadioButton(registry.getString("site.NAME"));
    siteScopeRadioButton.setToolTipText(registry.getString("importSiteScope.TOOLTIP"));
    siteScopeRadioButton.setOpaque(opacity);

    // add all radio buttons to a button group so only one may be selected at a
    // time
    ButtonGroup scopeButtonGroup = new ButtonGroup();
    scopeButtonGroup.add(userScopeRadioButton);
    scopeButtonGroup.add(roleScopeRadioButton);
    scopeButtonGroup.add(groupScopeRadioButton);
    scopeButtonGroup.add(siteScopeRadioButton);

    // add all radio buttons to the options panel
    scopePanel.add("left.bind", userScopeRadioButton);
    scopePanel.add("left.bind", roleScopeRadioButton);
    scopePanel.add("left.bind", groupScopeRadioButton);
    scopePanel.add("left.bind", siteScopeRadioButton);

    // Called only after all four scope buttons exist, because it enables or disables them.
    setScopePanelState();

    /* build preference type panel */
    ActionListener typeAndArrayListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int preferenceType = getPreferenceType();

        if (isMultiValued())
        {
          arrayRendererComponent.setVisible(true);
          dateField.setVisible(false);
          valuesTextField.setVisible(false);
        } // end if
        else
        {
          arrayRendererComponent.setVisible(false);

          if (preferenceType == IMANPreferenceService.PREF_preference_date)
          {
            dateField.setVisible(true);
            valuesTextField.setVisible(false);
          } // end if
          else
          {
            valuesTextField.setVisible(true);
            dateField.setVisible(false);
          } // end else
        } // end else

        validateFields();
      } // end actionPerformed()
    };

    String[] stringArray = registry.getStringArray("supportedPrefTypes");

    typeComboBox = new iComboBox(stringArray);
    // Index 0 is selected before the listener is attached, so building the combo box does not run
    // the listener; the initial editor comes from the explicit visibility calls further down.
    typeComboBox.setSelectedIndex(0);
    typeComboBox.setOpaque(opacity);
    typeComboBox.setMandatory(true);
    typeComboBox.addActionListener(typeAndArrayListener);

    JPanel typePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    typePanel.setOpaque(opacity);
    typePanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceType.TITLE")));
    typePanel.add("left.bind", typeComboBox);

    /* build isArray panel */
    JPanel isArrayPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    isArrayPanel.setOpaque(opacity);
    isArrayPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceIsArray.TITLE")));

    isArrayTrueRadioButton = new JRadioButton(registry.getString("true.NAME"));
    isArrayTrueRadioButton.setOpaque(opacity);
    isArrayTrueRadioButton.setToolTipText(registry.getString("isArray.TOOLTIP"));
    isArrayTrueRadioButton.addActionListener(typeAndArrayListener);

    isArrayFalseRadioButton = new JRadioButton(registry.getString("false.NAME"));
    isArrayFalseRadioButton.setOpaque(opacity);
    isArrayFalseRadioButton.setToolTipText(registry.getString("isArray.TOOLTIP"));
    isArrayFalseRadioButton.addActionListener(typeAndArrayListener);
    // Selecting "false" programmatically does not fire an action event, so the listener does not
    // run here either.
    isArrayFalseRadioButton.setSelected(true);

    // add all radio buttons to a button group so only one may
    // be selected at a time
    ButtonGroup isArrayButtonGroup = new ButtonGroup();
    isArrayButtonGroup.add(isArrayTrueRadioButton);
    isArrayButtonGroup.add(isArrayFalseRadioButton);

    // add all radio buttons to the options panel
    isArrayPanel.add("left.bind", isArrayTrueRadioButton);
    isArrayPanel.add("left.bind", isArrayFalseRadioButton);

    /* build values panel */
    JPanel valuesPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));
    valuesPanel.setOpaque(opacity);
    valuesPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("values.TITLE")));

    FilterDocument valuesDocument = new FilterDocument(128, session.getServerEncodingName());
    valuesTextField = new iTextField(valuesDocument, "", 32, 128, true, null);
    valuesTextField.setVisible(true);
    valuesTextField.addKeyListener(new KeyAdapter()
        {
          public void keyReleased(KeyEvent event)
          {
            validateFields();
          } // end keyReleased
        });

    dateField = new DateButton();
    dateField.setOpaque(opacity);
    dateField.setVisible(false);

    arrayRendererComponent = new PreferenceValueRendererComponent(session);
    arrayRendererComponent.setVisible(false);
    // Listens on the list model so that adding, removing or changing array values revalidates the
    // create button just as typing does.
    arrayRendererComponent.getListComp().getModel().addListDataListener(new ListDataListener()
    {
      public void contentsChanged(ListDataEvent event)
      {
        validateFields();
      }

      public void intervalAdded(ListDataEvent event)
      {
        validateFields();
      }

      public void intervalRemoved(ListDataEvent event)
      {
        validateFields();
      }
    });

    valuesPanel.add("top.bind", valuesTextField);
    valuesPanel.add("top.bind", dateField);
    valuesPanel.add("top.bind", arrayRendererComponent);

    /* build content panel */
    JPanel contentPanel = new JPanel(new VerticalLayout(2, 2, 2, 0, 0));
    contentPanel.setOpaque(opacity);
    contentPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("newPreference.TITLE")));
    contentPanel.add("top.bind", namePanel);
    contentPanel.add("top.bind", descriptionPanel);
    contentPanel.add("top.bind", scopePanel);
    contentPanel.add("top.bind", typePanel);
    contentPanel.add("top.bind", isArrayPanel);
    contentPanel.add("top.bind", valuesPanel);

    JScrollPane contentScrollPane = new JScrollPane();
    contentScrollPane.setOpaque(opacity);
    contentScrollPane.getViewport().setOpaque(opacity);
    contentScrollPane.getViewport().add(contentPanel);

    /* build bottom panel */
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    buttonPanel.setOpaque(opacity);

    createButton = new iButton(registry.getString("createPreference.NAME"), registry
        .getImageIcon("createButton.ICON"));
    createButton.setToolTipText(registry.getString("createPreference.TOOLTIP"));
    createButton.setOpaque(opacity);
    createButton.setMargin(new Insets(0, 0, 0, 0));
    createButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        startCreateOperation();
      } // end actionPerformed
    });
    buttonPanel.add(createButton);

    // The button panel is bound to the bottom and the scrolling content takes the remaining space.
    setLayout(new VerticalLayout(0, 2, 2, 2, 2));
    setOpaque(opacity);
    add("bottom.bind", buttonPanel);
    add("unbound.bind", contentScrollPane);

    // Runs once after building so the create button starts disabled, since the name is still
    // empty.
    validateFields();
  }

  /**
   * Resets the form after a successful create: only the currently visible value editor is emptied,
   * then type and array choice return to their defaults.
   */
  private void clearAll()
  {
    nameTextField.setText("");
    descriptionTextArea.setText("");

    if (scopePanel.isVisible())
      userScopeRadioButton.setSelected(true);

    if (valuesTextField.isVisible())
      valuesTextField.setText("");
    else if (dateField.isVisible())
      dateField.setDate((Date) null);
    else if (arrayRendererComponent.isVisible())
      arrayRendererComponent.loadPreferenceObject(null);

    // Type goes back to the first registry entry and the array choice back to "false"; editor
    // visibility is then set explicitly instead of relying on the listener.
    typeComboBox.setSelectedIndex(0);
    isArrayFalseRadioButton.setSelected(true);

    // 4 = date type
    arrayRendererComponent.setVisible(false);
    // Shows the date button only when the first combo entry maps to type 4, and the text field
    // otherwise, keeping exactly one editor visible.
    dateField.setVisible(getPreferenceType() == 4);
    valuesTextField.setVisible(getPreferenceType() != 4);

    // Disabled directly because the name was just cleared, the same result validateFields would
    // give.
    createButton.setEnabled(false);
  }

  /**
   * Enables the create button when the trimmed name is non-empty and at least one value is
   * non-empty. Example: name "abc" with array values {"", "x"} enables it; name "   " trims to
   * empty and disables it whatever the values. Single values are trimmed by getPreferenceValues,
   * array values are checked as given.
   */
  private void validateFields()
  {
    boolean valid = false;

    if (getPreferenceName().length() > 0)
    {
      String[] preferenceValues = getPreferenceValues();

      if (preferenceValues != null && preferenceValues.length > 0)
      {
        for (int i = 0; i < preferenceValues.length; i++)
        {
          if (preferenceValues[i].length() > 0)
            valid = true;
        } // end for
      } // end if
    } // end if

    createButton.setEnabled(valid);
  }

  private void setScopePanelState()
  {
    // The system administrator check comes first, so a user who is both kind of administrator gets
    // all four scopes, including site.
    if (isSystemAdministrator()) /* system administrator */
    {
      scopePanel.setVisible(true);

      userScopeRadioButton.setEnabled(true);
      roleScopeRadioButton.setEnabled(true);
      groupScopeRadioButton.setEnabled(true);
      siteScopeRadioButton.setEnabled(true);
    } // end system administrator
    else if (isGroupAdministrator()) /* group administrator */
    {
      scopePanel.setVisible(true);

      userScopeRadioButton.setEnabled(true);
      roleScopeRadioButton.setEnabled(true);
      groupScopeRadioButton.setEnabled(true);
      siteScopeRadioButton.setEnabled(false);
    } // end group administrators
    else
      scopePanel.setVisible(false);
  }

} // end NewPreferencePanel
