/*
 * Shows three search checkboxes and a digits-only load-limit field, and keeps them in step with
 * the user's preferences. loadPreferences runs a session operation that reads the stored
 * preferences into the widgets and then records a snapshot of the widgets in the original* fields.
 * savingPreferences queues an operation that compares each widget with its snapshot, writes only
 * the preferences that differ, and moves the snapshot forward. The protected setters change a
 * widget and its snapshot together, so a value set in code is not later written back as if the
 * user had edited it.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QueryOptionPanel extends AbstractOptionPanel
{
  protected JCheckBox caseSensitiveCB;

  protected JCheckBox latestDatasetCB;

  protected JCheckBox searchHierarchyCB;

  /**
   * Snapshot fields that hold the values last loaded, saved or set in code; savingPreferences
   * writes a preference only when its widget no longer matches the matching snapshot.
   */
  protected boolean originalCaseSensitiveFlag;

  protected boolean originalLatestDatasetFlag;

  protected boolean originalSearchHierarchyFlag;

  protected JTextField loadLimitTextField;

  protected String originalLoadLimitValue;

  public QueryOptionPanel(IMANSession s)
  {
    super(s, "queryOptions");
  }

  protected void initializePanel()
  {
    setLayout(new VerticalLayout());
    //Case sensitive
    caseSensitiveCB = this.createCheckBox(appReg
        .getString("caseSensitiveButton"), appReg
        .getString("caseSensitiveButton.TIP"));
    //Latest dataset only
    latestDatasetCB = this.createCheckBox(appReg
        .getString("showLatestDatasetButton"), appReg
        .getString("showLatestDatasetButton.TIP"));
    //Search class hierarchy
    searchHierarchyCB = this.createCheckBox(appReg
        .getString("searchClassificationHierarchyButton"), appReg
        .getString("searchClassificationHierarchyButton.TIP"));
    //To only allow 0-9 in number format for limit load
    FilterDocument d = new FilterDocument("0123456789");
    //Maximum for loading
    JLabel loadLimitLabel = new JLabel(appReg.getString("loadLimit"));
    // The filter document is the field's model, so typed input goes through the digits-only
    // filter; the field is three columns wide and starts empty until loadPreferences fills it.
    loadLimitTextField = new JTextField(d, "", 3);
    loadLimitTextField.setToolTipText(appReg.getString("loadLimit.TIP"));
    //Loading limits
    JPanel loadLimitPanel = new JPanel(new PropertyLayout());
    loadLimitPanel.add("1.1.right", loadLimitLabel);
    loadLimitPanel.add("1.2.left", loadLimitTextField);
    //Put them all in
    this.add("top", caseSensitiveCB);
    this.add("top", latestDatasetCB);
    this.add("top", searchHierarchyCB);
    this.add("top", new Separator());
    this.add("top", loadLimitPanel);
  }

  /**
   * Must run after the widgets are filled; otherwise the next save would compare against stale
   * values and rewrite or skip preferences wrongly.
   */
  protected void saveOriginalValues()
  {
    this.originalCaseSensitiveFlag = this.caseSensitiveCB.isSelected();
    this.originalLatestDatasetFlag = this.latestDatasetCB.isSelected();
    this.originalSearchHierarchyFlag = this.searchHierarchyCB.isSelected();
    this.originalLoadLimitValue = this.loadLimitTextField.getText();
  }

  public void loadPreferences()
  {
    // After a successful load the operation clears bReload, so later calls do nothing until a
    // failed load-limit save sets it again.
    if (!bReload) return;
    try
    {
      AbstractAIFOperation operation = new AbstractAIFOperation(appReg
          .getString("gatheringUserPref.MESSAGE"))
      {
        public void executeOperation() throws Exception
        {
          // Each checkbox is selected when isPreferenceTrue reports the preference matches the
          // given value, such as "0" for the case-sensitive option.
          boolean bCaseSensitive = AbstractOptionPanel.isPreferenceTrue(
              session, "IMAN_ignore_case_on_search", "0");
          caseSensitiveCB.setSelected(bCaseSensitive);
          boolean bLatestDataset = AbstractOptionPanel.isPreferenceTrue(
              session, "QRY_dataset_display_option", "2");
          latestDatasetCB.setSelected(bLatestDataset);
          boolean bHierarchy = AbstractOptionPanel.isPreferenceTrue(session,
              "QRY_search_classification_hierarchy", "true");
          searchHierarchyCB.setSelected(bHierarchy);
          // The load limit is copied as a raw user-preference string rather than tested against a
          // value.
          originalLoadLimitValue = prefService.getString(IMANPreferenceService.IMAN_preference_user,
              AbstractOptionPanel.SEARCH_LIMIT_PREF);
          loadLimitTextField.setText(originalLoadLimitValue);
          // Runs after every widget is set, so the snapshot matches exactly what is shown.
          saveOriginalValues();
          bReload = false;
        } //end of executeOperation()
      };
      session.performOperation(operation);
    }
    catch (Exception e)
    {
      MessageBox.post(e);
    }
  }

  public void savingPreferences()
  {
    AbstractAIFOperation operation = new AbstractAIFOperation(appReg
        .getString("savingUserPref.MESSAGE"))
    {
      public void executeOperation() throws Exception
      {
        // Reused for each changed preference; it holds the string last written.
        String newValue = "";
        try
        {
          if (originalCaseSensitiveFlag != caseSensitiveCB.isSelected())
          {
            originalCaseSensitiveFlag = caseSensitiveCB.isSelected();
            newValue = (originalCaseSensitiveFlag) ? "0" : "1";
            prefService.setString(IMANPreferenceService.IMAN_preference_user, "IMAN_ignore_case_on_search", newValue);
          }
          if (originalLatestDatasetFlag != latestDatasetCB.isSelected())
          {
            originalLatestDatasetFlag = latestDatasetCB.isSelected();
            newValue = (originalLatestDatasetFlag) ? "2" : "1";
            prefService.setString(IMANPreferenceService.IMAN_preference_user, "QRY_dataset_display_option", newValue);
          }
          if (originalSearchHierarchyFlag != searchHierarchyCB.isSelected())
          {
            originalSearchHierarchyFlag = searchHierarchyCB.isSelected();
            newValue = (originalSearchHierarchyFlag) ? "true" : "false";
            prefService.setString(IMANPreferenceService.IMAN_preference_user, "QRY_search_classification_hierarchy",
                newValue);
          }
          // True when the text differs from the snapshot, or when no snapshot exists and the field
          // has text; for example, snapshot "30" and text "50" leads to a write of "50".
          if ((originalLoadLimitValue != null && !originalLoadLimitValue
              .equals(loadLimitTextField.getText()))
              || (originalLoadLimitValue == null && loadLimitTextField
                  .getText() != null))
          {
            try
            {
              String newLoadLimitValue = loadLimitTextField.getText();
              // A blank or whitespace-only field falls back to "30", which is written and also
              // shown in the field.
              newValue = (newLoadLimitValue == null || newLoadLimitValue.trim()
                  .length() <= 0) ? "30" : newLoadLimitValue;
              loadLimitTextField.setText(newValue);
              prefService.setString(IMANPreferenceService.IMAN_preference_user,
                  AbstractOptionPanel.SEARCH_LIMIT_PREF, newValue);
              // Taken back from the field after setText, so the snapshot holds the value that was
              // actually stored.
              originalLoadLimitValue = loadLimitTextField.getText();
            }
            catch (Exception e)
            {
              // On any failure here the widgets are reloaded from the stored preferences, which
              // undoes the rejected edit, and the user sees the loadLimit.INFO text.
              bReload = true;
              loadPreferences();
              MessageBox.post(new NumberFormatException(appReg
                  .getString("loadLimit.INFO")));
            }
          }
        }
        catch (IMANException e)
        {
          // An IMANException from an earlier write ends the operation, so the checks after it are
          // skipped for this save.
          MessageBox.post(e);
        }
      } //end of executeOperation()
    };
    session.queueOperation(operation);
  }

  /**
   * Updating the snapshot too keeps savingPreferences from treating this value as a user change.
   */
  protected void setLatestDataset(boolean latestDatasetFlag)
  {
    this.latestDatasetCB.setSelected(latestDatasetFlag);
    this.originalLatestDatasetFlag = latestDatasetFlag;
  }

  protected void setCaseSensitive(boolean caseSensitiveFlag)
  {
    this.caseSensitiveCB.setSelected(caseSensitiveFlag);
    this.originalCaseSensitiveFlag = caseSensitiveFlag;
  }

  /**
   * @param limitLoad String maximum number of instances to load, numeric value
   */
  protected void setLoadingLimit(String limitLoad)
  {
    // Any non-null string passes this test, including an empty one; null leaves both the field and
    // the snapshot unchanged.
    if (limitLoad != null && limitLoad.trim().length() >= 0)
    {
      this.loadLimitTextField.setText(limitLoad);
      this.originalLoadLimitValue = limitLoad;
    }
  }
}
