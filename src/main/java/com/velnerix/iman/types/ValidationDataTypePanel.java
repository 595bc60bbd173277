package com.velnerix.iman.types;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.ClosureRule;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentValidationDataType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Type panel for validation data.
 */
public class ValidationDataTypePanel extends AbstractTypePanel implements ClipboardOwner
{
  /** the description TextArea */
  private JTextArea descTextArea;

  /** the utility name TextArea */
  private JTextArea utilityNameTextArea;

  /** the function-to-call TextArea */
  private JTextArea appTextArea;

  /** the arguments TextArea */
  private JTextArea argsTextArea;

  /** the closure rule combo box */
  private JComboBox closureRuleComboBox;

  /** the name TextArea */
  private JTextArea nameTextArea;

  /** whether or not the data can be grouped */
  private JRadioButton butCanGroupTrue;
  private JRadioButton butCanGroupFalse;

  /** the utility cmd TextArea */
  private JTextArea utilityCmdTextArea;

  /** the external rule File name TextField */
  private JTextField extRuleFileNameTextField;

  /** the paste dataset button */
  private JButton extRuleDatasetPasteButton;

  /** the cut dataset button */
  private JButton extRuleDatasetCutButton;

  /** the external rule panel */
  private JPanel extRuleDatasetPanel;

  // the following data structure has details of external rule File
  // {dataset type, reference_name, File name extension}
  private List externalRuleFileTypes;

  // the following string has details of external rule File
  private String configuredDatasetMessage;

  /** the external rule dataset */
  private IMANComponentDataset extRuleDataset;

  /**
   * Vector is Serializable, so the default DataFlavor would report a serialized-object type. This
   * flavor reports false instead. pasteDataset reads the clipboard Vector through it.
   */
  public static DataFlavor componentVectorFlavor = new DataFlavor(
      Vector.class, "AIF Components")
  {
    public boolean isFlavorSerializedObjectType()
    {
      return false;
    }
  };

  /**
   * Creates a new instance of ValidationDataTypePanel.
   * 
   * @param panel
   *          the types application panel
   */
  public ValidationDataTypePanel(TypesApplicationPanel panel)
  {
    super(panel);

    JPanel typePanel = createPanel("ValidationData.ICON", null);

    extRuleDatasetPanel = new JPanel(new HorizontalLayout());
    externalRuleFileTypes = new ArrayList();

    String encoding = IMANSession.getServerEncodingName(getSession());

    nameTextArea = createTextArea(encoding, 2, 50, 240, true);
    descTextArea = createTextArea(encoding, 2, 50, 240, true);
    appTextArea = createTextArea(encoding, 2, 50, 240, true);
    argsTextArea = createTextArea(encoding, 3, 30, 240, true);

    // this combo box must be populated with the closure rules
    closureRuleComboBox = this.createComboBox(true);
    try
    {
      IMANPIEService piec = appPanel.session.getPIEService();
      ClosureRule rules[] = piec
          .getClosureRuleByScope(0);
      ClosureRule rules2[] = piec
          .getClosureRuleByScope(1);
      // Scope 0 rules are listed before scope 1 rules, and a null array from either call is
      // skipped.
      for (int i = 0; rules != null && i < rules.length; i++)
        closureRuleComboBox.addItem(rules[i].getName());
      for (int i = 0; rules2 != null && i < rules2.length; i++)
        closureRuleComboBox.addItem(rules2[i].getName());
    }
    catch (Exception ex)
    {
      MessageBox.post(ex);
      // Construction continues so the remaining widgets are still built and the preference is
      // still read; the combo box simply lists no rules.
    }

    utilityCmdTextArea = createTextArea(encoding, 2, 50, 240, true);
    utilityNameTextArea = createTextArea(encoding, 2, 50, 240, true);
    extRuleFileNameTextField = createTextField(encoding, 40, 32, false, false);

    extRuleDatasetPasteButton = new JButton(r
        .getImageIcon("ValidationData.PasteDataset.ICON"));
    extRuleDatasetPasteButton.setToolTipText(r
        .getString("validationExternalRulePasteDatasetButtonText"));
    extRuleDatasetPasteButton.setMargin(new Insets(0, 0, 0, 0));
    extRuleDatasetPasteButton.setFocusPainted(false);
    extRuleDatasetPasteButton.setEnabled(true);
    extRuleDatasetPasteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          pasteDataset();
        }
        catch (Exception exc)
        {
          MessageBox.post(exc);
        }
      }
    });

    extRuleDatasetCutButton = new JButton(r.getImageIcon("cut.ICON"));
    extRuleDatasetCutButton.setMargin(new Insets(0, 0, 0, 0));
    extRuleDatasetCutButton.setFocusPainted(false);
    extRuleDatasetCutButton.setEnabled(true);
    extRuleDatasetCutButton.setToolTipText(r
        .getString("validationExternalRuleCutDatasetButtonText"));
    extRuleDatasetCutButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // nothing to cut when no external rule dataset is set
        if (extRuleDataset == null)
          return;
        // The dataset is wrapped in a one-element Vector, the same shape pasteDataset accepts, so
        // a cut dataset can be pasted back.
        Vector vector = new Vector();
        vector.add(extRuleDataset);
        AIFTransferable transferable = new AIFTransferable(vector);
        ValidationDataTypePanel caller = ValidationDataTypePanel.this;
        // This panel becomes the clipboard owner; lostOwnership does nothing when another owner
        // takes over.
        AIFPortal.getClipboard().setContents(transferable, caller);
        // Clearing the reference and enabling Modify lets the removal of the external rule be
        // saved.
        extRuleDataset = null;
        extRuleFileNameTextField.setText("");
        appPanel.modifyButton.setEnabled(true);
      }
    });

    extRuleDatasetPanel.add("1.1.left.center", extRuleFileNameTextField);
    extRuleDatasetPanel.add("1.2.left.center", extRuleDatasetPasteButton);
    extRuleDatasetPanel.add("1.3.left.center", extRuleDatasetCutButton);

    JPanel canGroupPanel = new JPanel(new FlowLayout());
    ButtonGroup btngrp = new ButtonGroup();
    butCanGroupTrue = new JRadioButton(r
        .getString("validationCanGroupTrueLabelText"));
    butCanGroupFalse = new JRadioButton(r
        .getString("validationCanGroupFalseLabelText"));

    butCanGroupTrue.setSelected(true);
    canGroupPanel.add(butCanGroupTrue);
    canGroupPanel.add(butCanGroupFalse);
    btngrp.add(butCanGroupTrue);
    btngrp.add(butCanGroupFalse);

    typePanel
        .add("1.1.right.center", new JLabel(r.getString("validationNameLabelText")));
    typePanel.add("1.2.left.center", new JScrollPane(nameTextArea));
    typePanel.add("2.1.right.top", new JLabel(r
        .getString("validationDescriptionLabelText")));
    typePanel.add("2.2.left.center", new JScrollPane(descTextArea));
    typePanel.add("3.1.right.center", new JLabel(r
        .getString("validationApplicationLabelText")));
    typePanel.add("3.2.left.center", new JScrollPane(appTextArea));
    typePanel.add("4.1.right.center", new JLabel(r
        .getString("validationCanGroupLabelText")));
    typePanel.add("4.2.left.center", canGroupPanel);
    typePanel.add("5.1.right.center", new JLabel(r
        .getString("validationUtilityNameLabelText")));
    typePanel.add("5.2.left.center", new JScrollPane(utilityNameTextArea));
    typePanel.add("6.1.right.center", new JLabel(r
        .getString("validationUtilityCommandLabelText")));
    typePanel.add("6.2.left.center", new JScrollPane(utilityCmdTextArea));
    typePanel.add("7.1.right.center", new JLabel(r
        .getString("validationClosureRuleLabelText")));
    typePanel.add("7.2.left.center", new JScrollPane(closureRuleComboBox));
    typePanel.add("8.1.right.center", new JLabel(r
        .getString("validationArgumentsLabelText")));
    typePanel.add("8.2.left.center", new JScrollPane(argsTextArea));
    typePanel.add("9.1.right.center", new JLabel(r
        .getString("validationExternalRuleDatasetLabelText")));
    typePanel.add("9.2.left.center", extRuleDatasetPanel);

    // just make the extRuleFileNameTextField disabled.
    extRuleFileNameTextField.setEnabled(false);

    appTextArea.requestFocus();

    try
    {
      // get the configured DataSets for external rule from preferences
      String datasetTypePrefs[] = getSession().getPreferenceService()
          .getStringArray(IMANPreferenceService.IMAN_preference_all,
              "TC_VALIDATION_FILE_TYPES");
      // Header of the table shown in mismatch messages; each configured entry adds one line below
      // it.
      configuredDatasetMessage = "DSType RefName  referencers \n"
          + "-------------------------------------------\n";
      if (datasetTypePrefs == null || datasetTypePrefs.length == 0)
      {
        MessageBox.post(
            r.getString("validationExternalRuleVariableStatus.MSG"),
            r.getString("validationExternalRuleVariableStatus.TITLE"),
            MessageBox.INFORMATION);
        // Returning leaves externalRuleFileTypes empty, and pasteDataset checks for that before
        // touching the clipboard.
        return;
      }
      for (int i = 0; i < datasetTypePrefs.length; i++)
      {
        // Each preference entry is split at runs of spaces into at most three fields, and any
        // later spaces stay in the third field. For example "Text  text_ref  rules.xml" gives
        // {"Text", "text_ref", "rules.xml"}. An entry with fewer than three fields throws here;
        // the catch below posts it, and no later entries are read.
        String[] strs = datasetTypePrefs[i].split(" +", 3);
        String datasetType = strs[0];
        String referenceName = strs[1];
        String referencers = strs[2];
        configuredDatasetMessage = configuredDatasetMessage + datasetType
            + " " + referenceName + " " + referencers + "\n";
        String externalRuleFileType[] =
          { datasetType, referenceName, referencers };
        externalRuleFileTypes.add(externalRuleFileType);
      }
    }
    catch (Exception error)
    {
      MessageBox.post(error);
    }
  }

  /**
   * Pastes a dataset from the clipboard as the external rule.
   */
  private void pasteDataset() throws Exception
  {
    // Without configured file types no dataset could ever match, so the paste is refused up front.
    if (externalRuleFileTypes.isEmpty())
    {
      MessageBox.post(r.getString("validationExternalRuleVariableStatus.MSG"),
          r.getString("validationExternalRuleVariableStatus.TITLE"), MessageBox.INFORMATION);
      return;
    }
    AIFClipboard clipboard = AIFPortal.getClipboard();
    // This panel is passed as the requestor of the clipboard contents.
    Transferable contents = clipboard.getContents(this);
    if (contents == null)
    {
      MessageBox.post(r.getString("validationExternalRulePasteDataset.MSG"),
          r.getString("validationExternalRulePasteDataset.TITLE"),
          MessageBox.INFORMATION);
      return;
    }
    Object value = null;
    try
    {
      // A transfer that cannot supply this flavor throws here and is reported instead of pasted.
      value = (Vector) contents.getTransferData(componentVectorFlavor);
    }
    catch (Exception exception)
    {
      MessageBox.post(exception);
      return;
    }

    List components = null;
    components = (Vector) value;
    // Anything other than exactly one component, whether zero or several, gets the same message.
    if (components == null || components.size() != 1)
    {
      MessageBox.post(r.getString("validationExternalRuleMoreThanOneDataset.MSG"),
          r.getString("validationExternalRuleMoreThanOneDataset.TITLE"),
          MessageBox.INFORMATION);
    }
    else
    {
      if (components.get(0) instanceof IMANComponentDataset)
      {
        // Only a dataset reaches this cast, which the instanceof check above guarantees.
        IMANComponentDataset dataset = (IMANComponentDataset) (InterfaceAIFComponent) components.get(0);
        String datasetType = dataset.getProperty("dataset_type");
        // The cache is cleared before ref_names and ref_list are read, so both arrays come from
        // the same current server state rather than earlier cached values.
        dataset.clearCache();
        String names[] = dataset.getIMANProperty("ref_names")
            .getStringValueArray();
        IMANComponent refArray[] = dataset.getIMANProperty("ref_list")
            .getReferenceValueArray();
        // datasetMatched flag is used to set a check if the datasetType and the
        // extension of referenced File matches a configured one
        boolean datasetMatched = false;
        for (int i = 0; i < refArray.length; i++)
        {
          if (!(refArray[i] instanceof IMANComponentImanFile))
          {
            // reference is not a File object
            MessageBox.post(r.getString("validationExternalRuleConfiguredDataset.MSG.PART1")
                + "\n"
                + refArray[i].toString()
                + r.getString("validationExternalRuleConfiguredDataset.MSG.PART2")
                + "\n" + configuredDatasetMessage,
                r.getString("validationExternalRuleConfiguredDataset.TITLE"),
                MessageBox.INFORMATION);
            // A reference that is not a file aborts the paste without clearing the clipboard.
            return;
          }
          // get the original File name associated with referenced Dataset
          String file_name = refArray[i]
              .getStringProperty("original_file_name");
          for (int j = 0; j < externalRuleFileTypes.size(); j++)
          {
            String[] configuredExtRuleFile = (String[]) externalRuleFileTypes
                .get(j);
            // The greedy pattern ".*\." matches everything up to the last dot, so splitting leaves
            // an empty first element and the extension at index 1. For example "check.rules.xml"
            // gives {"", "xml"}. Both the configured third field and the file name need a dot for
            // index 1 to exist.
            String configuredExtRuleFileNameSuffix[] = configuredExtRuleFile[2].split(".*\\.");
            String fileNameSuffix[] = file_name.split(".*\\.");
            // datasetType is same as the configured one
            // and dataReference name also same
            // the original file name is scanned for extension
            // and it can be compared with the one configured
            if (configuredExtRuleFile[0].equals(datasetType)
                && configuredExtRuleFile[1].equals(names[i])
                && configuredExtRuleFileNameSuffix[1].equals(fileNameSuffix[1]))
            {
              datasetMatched = true;
              break;
            }
            // The flag is reset on every configured entry that does not match, and the outer loop
            // keeps running after a break. So the value left after the loops reflects only the
            // last reference in ref_list. An empty ref_list leaves it false.
            datasetMatched = false;
          }
        }

        // On a match the dataset becomes the external rule, and Modify is enabled so the change
        // can be saved.
        if (datasetMatched)
        {
          extRuleDataset = dataset;
          extRuleFileNameTextField.setText(extRuleDataset
              .getProperty("object_name")
              + " " + extRuleDataset.getProperty("dataset_type"));
          appPanel.modifyButton.setEnabled(true);
        }
        else
        // datasetMatched is false
        {
          // DataSet type refName is not defined in preference
          MessageBox.post(
              r.getString("validationExternalRuleConfiguredDataset.MSG.PART2")
                  + "\n" + configuredDatasetMessage,
              r.getString("validationExternalRuleConfiguredDataset.TITLE"),
              MessageBox.INFORMATION);
        }
        // The clipboard is cleared once a dataset has been examined, whether or not it matched. A
        // non-dataset component is left on the clipboard.
        clipboard.clearClipboard();
      }// end of component is dataset
      else
      // component is not dataset
      {
        MessageBox.post(r.getString("validationExternalRuleNotDataset.MSG"),
            r.getString("validationExternalRuleNotDataset.TITLE"),
            MessageBox.INFORMATION);
      }
    }
  }// end of paste dataset

  /**
   * A new owner is taking the data.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }

  //
  // private methods
  //

  /**
   * Gets the app attribute.
   */
  private String getApp()
  {
    return appTextArea.getText();
  }

  /**
   * Gets the args attribute.
   */
  private String getArgs()
  {
    return argsTextArea.getText();
  }

  /**
   * Gets the canGroup attribute.
   * 
   * @return The canGroup value.
   */
  private boolean getCanGroupFlag()
  {
    return butCanGroupTrue.isSelected();
  }

  /**
   * Gets the closureRule attribute.
   */
  private String getClosureRule()
  {
    return closureRuleComboBox.getSelectedItem().toString();
  }

  /**
   * Gets the description attribute.
   */
  private String getDescription()
  {
    return descTextArea.getText();
  }

  /**
   * Gets the name attribute.
   */
  public String getName()
  {
    return nameTextArea.getText();
  }

  /**
   * Gets the utilityCmd attribute.
   */
  private String getUtilityCmd()
  {
    return utilityCmdTextArea.getText();
  }

  /**
   * Gets the utilityName attribute.
   */
  private String getUtilityName()
  {
    return utilityNameTextArea.getText();
  }

  /**
   * Gets the externalRule attribute.
   */
  private IMANComponent getExtRule()
  {
    return extRuleDataset;
  }

  /**
   * Override to handle enabling/disabling fields in read-only mode.
   * 
   * @return boolean
   */
  protected boolean validateFields()
  {

    boolean readOnly = appPanel.getReadOnlyFlag();

    appTextArea.setEnabled(!readOnly);
    argsTextArea.setEnabled(!readOnly);
    butCanGroupTrue.setEnabled(!readOnly);
    butCanGroupFalse.setEnabled(!readOnly);
    descTextArea.setEnabled(!readOnly);
    utilityCmdTextArea.setEnabled(!readOnly);
    utilityNameTextArea.setEnabled(!readOnly);
    extRuleDatasetPasteButton.setEnabled(!readOnly);
    extRuleDatasetCutButton.setEnabled(!readOnly);

    return super.validateFields();
  }

  /**
   * Determines if the required fields are set.
   * 
   * @return boolean
   */
  protected boolean areRequiredFieldsSet()
  {

    // Only these five text areas are required. The name, closure rule and external rule are not
    // checked here.
    if ((appTextArea.getText().length() > 0)
        && (argsTextArea.getText().length() > 0)
        && (descTextArea.getText().length() > 0)
        && (utilityCmdTextArea.getText().length() > 0)
        && (utilityNameTextArea.getText().length() > 0))
      return true;
    else
      return false;
  }

  /**
   * Loads the data of the component to be displayed.
   * 
   * @param comp
   *          The component to be loaded.
   */
  protected void loadData(IMANComponent comp) throws IMANException
  {
    // The component is refreshed first so the fields show current server values.
    comp.refresh();
    String app = comp.getProperty("validation_application");
    appTextArea.setText(app);
    String args = comp.getProperty("validation_arguments");
    argsTextArea.setText(args);
    boolean canGroup = comp.getIMANProperty("validation_can_group")
        .getLogicalValue();
    // Both buttons are set because, inside a ButtonGroup, setSelected(false) has no effect. Only
    // the call passing true actually changes the selection.
    butCanGroupTrue.setSelected(canGroup);
    butCanGroupFalse.setSelected(!canGroup);
    String closureRule = comp.getReferenceProperty("validation_closure_rule")
        .getProperty("name");
    closureRuleComboBox.setSelectedItem(closureRule);
    String desc = comp.getProperty("validation_description");
    descTextArea.setText(desc);
    String name = comp.getProperty("validation_name");
    nameTextArea.setText(name);
    String utilityCmd = comp.getProperty("validation_utility_command");
    utilityCmdTextArea.setText(utilityCmd);
    String utilityName = comp.getProperty("validation_utility_name");
    utilityNameTextArea.setText(utilityName);

    // The external rule may be unset.
    IMANComponent extRuleComponent = comp
        .getReferenceProperty("validation_ext_rule");
    // The cast of a null reference yields null, which clears any previously loaded external rule.
    extRuleDataset = (IMANComponentDataset) extRuleComponent;
    if (extRuleComponent != null)
    {
      String extFile = comp.getReferenceProperty("validation_ext_rule")
          .getProperty("object_name");
      String extFile1 = comp.getReferenceProperty("validation_ext_rule")
          .getProperty("dataset_type");
      String extFile2 = extFile + " " + extFile1;
      extRuleFileNameTextField.setText(extFile2);
    }
    else
    {
      extRuleFileNameTextField.setText("");
    }
  }

  /**
   * Creates the validation data on the server.
   * 
   * @return newType
   * @exception IMANException
   *              Exception on RPC call.
   */
  protected IMANComponent createType() throws IMANException
  {
    return getValidationDataType().createValidationData(getName(),
        getDescription(), getApp(), getCanGroupFlag(), getClosureRule(),
        getUtilityName(), getUtilityCmd(), getArgs(), getExtRule());
  }

  /**
   * Save the validation data to the server.
   * 
   * @param comp
   *          the validation data component
   * @exception IMANException
   *              Exception on RPC call.
   */
  protected void saveType(IMANComponent comp) throws IMANException
  {
    IMANComponentValidationDataType data = getValidationDataType();
    // Only description, grouping, utility name, utility command, arguments and external rule are
    // sent. Edits to the name, application or closure rule of an existing entry are not saved by
    // this path.
    data.modifyValidationData(comp, getDescription(), getCanGroupFlag(),
        getUtilityName(), getUtilityCmd(), getArgs(), getExtRule());
    // The type component is locked only around the save, after the modification has been applied.
    data.lock();
    try
    {
      data.save();
    }
    finally
    {
      data.unlock();
    }
  }

  /**
   * delete the validation data on the server.
   * 
   * @param comp
   *          the validation data component
   * @exception IMANException
   *              Exception on RPC call.
   */
  protected void deleteType(IMANComponent comp) throws IMANException
  {
    // A referenced entry is deleted only after the user answers Yes, using the flag pair (true,
    // false); answering No leaves it in place. An unreferenced entry is deleted without asking,
    // using (false, true).
    if (comp.getWhereReferencedCount() > 0)
    {
      if (JOptionPane.showConfirmDialog(null, r
          .getString("deleteValidationTypeConfirmMsg"), r
          .getString("confirmDeactivateMsg"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {
        getValidationDataType().deleteValidationData(comp, true, false);
      }
    }
    else
    {
      getValidationDataType().deleteValidationData(comp, false, true);
    }

  }

  private IMANComponentValidationDataType getValidationDataType()
      throws IMANException
  {
    // The type component is looked up by name on every call, with no cached copy.
    return (IMANComponentValidationDataType) getSession().getTypeComponent(
        "ValidationData");
  }
}
