/*
 * Shows a modal dialog for viewing and editing an incremental change revision, with tabs for its
 * attributes, a change viewer, effectivity and, when the application enables intents, the intents
 * related to the change item. Both constructors call initializeDialog, which builds the tabs and
 * loads the name, description and type; if that fails the dialog is disposed and run does nothing.
 * Pressing OK first applies pending intent edits, then writes the description back if it changed,
 * then closes. Intent changes are saved by queuing SetIntentOp on the session; the Apply button
 * stays disabled until ApplyDone sees the operation end.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.IncrementalChangeViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ViewEditChangeDialog
  extends AbstractAIFDialog
{
  private IMANSession session;
  private Registry appReg;
  /**
   * Set to true when initialization fails, so that run skips showing a dialog that is already
   * disposed.
   */
  private boolean disposable;

  private JTextField nameText;
  private JTextField icTypeText;
  private JTextArea descText;
  /**
   * The description as loaded by populateData; OK compares the text area against it to decide
   * whether to write object_desc.
   */
  private String oldDesc;

  private JPanel attrPanel;
  private JPanel intentPanel;

  private IntentListPanel intentList;
  private JButton intentApplyButt;
  private ICEffectivityPanel effectivityPanel;

  private IncrementalChangeViewer icViewer;
  private JTabbedPane tabPane;

  private JButton okButton;
  private JButton cancelButton;

  protected boolean okClicked = false;
  protected boolean error_occured = false;

  private IMANComponentItemRevision ecRev;
  private AbstractAIFUIApplication theApp;
  /**
   * Only set by the second constructor; when present, dispose resets its info-change button
   * status.
   */
  private EffectivityChangeControl effController;

  /**
   * Expects the component to be an item revision, since it is cast directly; effController stays
   * null on this path.
   */
  public ViewEditChangeDialog(AbstractAIFUIApplication theApp, IMANComponent component)
  {
    super(theApp.getDesktop(), true);
    this.theApp = theApp;
    this.session = (IMANSession) this.theApp.getSession();
    this.ecRev = (IMANComponentItemRevision) component;
    this.setModal(true);
    disposable = false;
    if (!initializeDialog())
    {
      disposable = true;
      disposeDialog();
    }
  }

  /**
   * Takes the revision from the controller's active change component, so the controller must
   * already have one.
   */
  public ViewEditChangeDialog(AbstractAIFUIApplication theApp, EffectivityChangeControl effController)
  {
    super(theApp.getDesktop(), true);
    this.theApp = theApp;
    this.session = (IMANSession) this.theApp.getSession();
    this.effController = effController;
    this.ecRev = (IMANComponentItemRevision) this.effController.getActiveChangeComponent();
    this.setModal(true);
    disposable = false;
    if (!initializeDialog())
    {
      disposable = true;
      disposeDialog();
    }
  }

  private JPanel createButtonPanel()
  {
    JPanel buttPanel = new JPanel(new FlowLayout());
    okButton = new JButton(appReg.getString("ok"));
    okButton.setMnemonic((appReg.getString("ok.MNEMONIC")).charAt(0));
    okButton.addActionListener(
      new ActionListener()
      {
        // Intents are applied before the description, and that step only queues an operation, so
        // the dialog may close before the intent save completes. Example: with oldDesc "A", a text
        // of "A" writes nothing and a text of "B" sets object_desc to "B".
        public void actionPerformed(ActionEvent e)
        {
          if(theApp.isIntentsEnabled())
          {  
            intentApplyPressed();
          }  
          
          try
          {
                    String newDesc = null;
                    if (descText != null)
                    {
                              newDesc = descText.getText();
                    }
                    if (oldDesc == null && newDesc != null)
                    {
                              ecRev.setStringProperty("object_desc", newDesc);
                    }
                    else if (!oldDesc.equals(newDesc))
            {
                              ecRev.setStringProperty("object_desc", newDesc);
            }
          }
          catch (IMANException ex)
          {
            // A failed description write is reported but does not stop the dialog from closing
            // with okClicked set.
            MessageBox.post(appReg.getString("failToSetDesc") +
              " - " + ex.toString(), appReg.getString("error.TITLE"),
              MessageBox.ERROR);
          }
          okClicked = true;
          disposeDialog();
        }
      }
    );
    cancelButton = new JButton(appReg.getString("cancel"));
    cancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC")).charAt(0));
    cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    buttPanel.add(okButton);
    buttPanel.add(cancelButton);
    buttPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    return buttPanel;
  }

  private JPanel createIntentPanel()
  {
    // A tree table is only available when the application is a BOM line viewer; otherwise the
    // intent list is built with a null table.
    AbstractBOMLineViewerApplication bomApp = null;
    if (theApp instanceof AbstractBOMLineViewerApplication && ecRev != null)
    {
      bomApp = (AbstractBOMLineViewerApplication) theApp;
    }

    AIFDesktop aifDesktop = theApp.getDesktop();
    IMANComponentItem item = null;
    try
    {
      item = ecRev.getItem();
    }
    catch (IMANException ex)
    {
      MessageBox.post(aifDesktop, ex);
      return new JPanel();
    }
    JPanel intentPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));

    JPanel attrApplyButtPanel = new JPanel(new ButtonLayout());

    intentApplyButt = new JButton(appReg.getString("apply.TEXT"));
    intentApplyButt.setDefaultCapable(true);
    intentApplyButt.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          intentApplyPressed();
        }
      }
    );
    attrApplyButtPanel.add("horizontal.left", intentApplyButt);
    intentPanel.add("bottom", attrApplyButtPanel);
    String strIntentLable = appReg.getString("intentsForIc.TEXT") + " " + item.toString();
    intentPanel.add("top",
      new JLabel(strIntentLable, appReg.getImageIcon("Intent.ICON"), JLabel.LEFT));
    BOMTreeTable treeTable = null;
    if (bomApp != null)
    {
      treeTable = bomApp.getViewableTreeTable();
    }
    intentList = new IntentListPanel(aifDesktop, session, treeTable, false);
    try
    {
      // Loads the current intents through the same relation that SetIntentOp writes, then marks
      // the list saved so it starts out unmodified.
      IMANComponent[] intentItems = item.getRelatedComponents("IMAN_ic_intent");
      intentList.setIntentList(intentItems);
      intentList.setSaved();
    }
    catch (IMANException ex2)
    {
      MessageBox.post(aifDesktop, ex2);
    }
    intentPanel.add("unbound.bind", intentList);

    return intentPanel;
  }

  /**
   * Returns at once when there is no list or nothing changed. Text typed into the intent box but
   * not yet added is checked against the names in the list; example: with intents "X" and "Y",
   * typing "Z" asks whether to add it, while typing "X" skips the prompt. The whole current list
   * is then sent in one operation.
   */
  private void intentApplyPressed()
  {

    if (intentList == null || !intentList.isIntentModified())
    {
      return;
    }
    try
    {
      IMANComponentItem item = ecRev.getItem();
      Object strName = intentList.getIntentTextBoxText();

      if (!(strName.equals("")))
      {

        boolean bAdd = true;
        IMANComponent[] currentList = intentList.getIntentList();
        for (int i = 0; i < currentList.length; i++)
        {
          if ((currentList[i].toString()).equals(strName))
          {
            bAdd = false;
          }
        }
        if (bAdd == true)
        {
          int intentResult = ConfirmationDialog.post(theApp.getDesktop(),
            appReg.getString("addIntentToListBox.TITLE"), appReg.getString(
            "addIntentToListBox.MESSAGE"), false);

          if (intentResult == ConfirmationDialog.YES)
          {
            intentList.addIntentNameToIntentListBox();
          }

        }
      }

      IMANComponent[] intentItems = intentList.getIntentList();

      SetIntentOp op = new SetIntentOp(item, intentItems);
      op.addOperationListener(new ApplyDone(op));
      // Re-enabled by ApplyDone.endOperation once the queued operation finishes.
      intentApplyButt.setEnabled(false);
      this.session.queueOperation(op);
      // The list is marked saved as soon as the operation is queued, not when it succeeds, so a
      // failed save leaves it looking unmodified.
      intentList.setSaved();
    }
    catch (IMANException ex)
    {
      MessageBox.post(theApp.getDesktop(), ex);
    }
  }

  private JPanel createICAttributesPanel()
  {
    JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

    JPanel namePanel = new JPanel(new HorizontalLayout());

    JPanel attrPanel = new JPanel(new VerticalLayout());
    JPanel mainPanel2 = new JPanel(new PropertyLayout());
    JLabel nameLabel = new JLabel(appReg.getString("icname"));
    // The name and type fields are disabled, so they are display-only, and each paints a
    // required-field marker over its normal drawing.
    nameText = new JTextField(10)
      {

        public void paint(Graphics g)
        {
          super.paint(g);
          Painter.paintIsRequired(this, g);
        }
      };
    nameText.setEnabled(false);
    JLabel descLabel = new JLabel(appReg.getString("icdescription"));
    descText = new JTextArea(3, 30);
    descText.setLineWrap(true);
    descText.setWrapStyleWord(true);
    JScrollPane scrollPanePlaneTemp = new JScrollPane();
    scrollPanePlaneTemp.getViewport().add(descText);
    icTypeText = new JTextField(10)
      {

        public void paint(Graphics g)
        {
          super.paint(g);
          Painter.paintIsRequired(this, g);
        }
      };
    icTypeText.setEnabled(false);

    JLabel icTypeLabel = new JLabel(appReg.getString("ictype"));

    namePanel.add("left", nameLabel);
    namePanel.add("left", nameText);

    attrPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      appReg.getString("icInformation")));
    attrPanel.add("top", namePanel);
    // The PropertyLayout keys give row.column placement: description in row 1 and type in row 2,
    // with labels in column 1 and values in column 2.
    mainPanel2.add("1.1.right.top", descLabel);
    mainPanel2.add("1.2.center.center.resizable.resizable", scrollPanePlaneTemp);
    mainPanel2.add("2.1.right.top", icTypeLabel);
    mainPanel2.add("2.2", icTypeText);
    mainPanel.add("top.bind.resizable.resizeable", attrPanel);
    mainPanel.add("top.bind.resizable.resizable", mainPanel2);

    return mainPanel;
  }

  /**
   * Returns null when there is no revision. Any exception while reading release_status_list is
   * ignored, so the result can also be null, or partly filled if a cast fails part way.
   */
  private IMANComponentReleaseStatus[] getECRevReleaseStatus()
  {
    IMANComponentReleaseStatus[] statuses = null;
    if (ecRev == null)
    {
      return statuses;
    }
    try
    {
      IMANComponent[] statusValues = ecRev.getIMANProperty("release_status_list").getReferenceValueArray();
      int size = statusValues.length;
      statuses = new IMANComponentReleaseStatus[size];
      for (int i = 0; i < size; i++)
      {
        statuses[i] = (IMANComponentReleaseStatus) statusValues[i];
      }
    }
    catch (Exception ex)
    {
    }
    return statuses;
  }

  private boolean populateData()
  {
    try
    {
      String sDummyName = ecRev.getProperty("object_string");
      nameText.setText(sDummyName);

      oldDesc = ecRev.getProperty("object_desc");
      descText.setText(oldDesc);

      // The field is left empty when the change has no type component.
      IMANComponent icType = ecRev.getECComponent().getECTypeComp();
      IMANComponentChangeType typeComp = (IMANComponentChangeType) icType;
      if (icType != null)
      {
        icTypeText.setText(typeComp.askName());
      }
    }
    catch (Exception ex3)
    {
      // Any failure here is shown to the user and makes initializeDialog return false, which
      // disposes the dialog.
      MessageBox.post(ex3);
      return false;
    }

    return true;
  }

  /**
   * The registry must be loaded first because every label, title and icon below is read from it.
   * The intent panel is only built when intents are enabled, and the same check guards its tab, so
   * a null panel is never added.
   */
  private boolean initializeDialog()
  {
    appReg = Registry.getRegistry(this);
    this.setTitle(appReg.getString("ViewEditDialog.TITLE") + ecRev.toString());
    JPanel contentPane = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    JLabel label = new JLabel(appReg.getImageIcon("icItem.ICON"));
    tabPane = new JTabbedPane();

    attrPanel = createICAttributesPanel();
    if (attrPanel == null)
    {
      return false;
    }

    if(theApp.isIntentsEnabled())
    { 
      intentPanel = createIntentPanel();
    }  
    
    // The effectivity panel receives the revision's release statuses, which may be null.
    effectivityPanel = new ICEffectivityPanel(this, theApp, getECRevReleaseStatus());

    icViewer = new IncrementalChangeViewer(theApp);
    icViewer.setRoot(ecRev);

    contentPane.add("top.nobind.left", label);
    contentPane.add("top.bind", new Separator());
    contentPane.add("unbound.bind.center.top", tabPane);
    contentPane.add("bottom.bind.center.top", createButtonPanel());
    contentPane.add("bottom.bind", new Separator());

    // Each tab is added only if its component is not already in the tab pane, which keeps each
    // component from appearing in two tabs.
    if (tabPane.indexOfComponent(this.attrPanel) == -1)
    {
      tabPane.addTab(appReg.getString("ICAttributes"), null, this.attrPanel);
    }
    if (tabPane.indexOfComponent(this.icViewer) == -1)
    {
      tabPane.addTab(appReg.getString("ICViewer"), null, this.icViewer);
    }
    if (tabPane.indexOfComponent(this.effectivityPanel) == -1)
    {
      tabPane.addTab(appReg.getString("ICEffectivity"), null, this.effectivityPanel);
    }
    
    if((theApp.isIntentsEnabled()) && (tabPane.indexOfComponent(this.intentPanel) == -1))
    {
      tabPane.addTab(appReg.getString("ICIntent"), null, this.intentPanel);
    }  

    getContentPane().add(contentPane);

    // Data is loaded after the panels exist because it writes into the text fields they create.
    if (!populateData())
    {
      return false;
    }

    return true;
  }

  public void run()
  {
    if (!disposable)
    {
      pack();
      validate();
      centerToScreen();
      setVisible(true);
    }
  }

  /**
   * Behaves like run, except the caller decides whether the packed and centered dialog is made
   * visible.
   */
  public void run(boolean isExtended)
  {
    if (!disposable)
    {
      pack();
      validate();
      centerToScreen();
      setVisible(isExtended);
    }
  }

  /**
   * When the dialog was opened from an effectivity controller, closing it in any way sets the
   * controller's info-change button status to false.
   */
  public void dispose()
  {
    super.dispose();
    if (effController != null)
    {
      effController.setInfoChangeButtonStatus(false);
    }
  }

  /**
   * Runs through the session's operation queue and replaces the intent relation on the change item
   * with the given list.
   */
  private class SetIntentOp
    extends AbstractAIFOperation
  {
    private IMANComponent incChange;
    private IMANComponent[] list;
    public boolean success;

    public SetIntentOp(IMANComponent incChange, IMANComponent[] list)
    {
      success = false;
      this.incChange = incChange;
      this.list = list;
    }

    public void executeOperation()
      throws Exception
    {
      try
      {
        // success is set only if the relation write does not throw; BOM events are then fired on
        // the BOMWindow type component, presumably so open BOM views pick up the change.
        incChange.setRelated("IMAN_ic_intent", list);
        success = true;

        IMANComponentBOMWindowType bomWindowTypeComp = (IMANComponentBOMWindowType)
          session.getTypeComponent("BOMWindow");
        bomWindowTypeComp.fireBOMEvents();
      }
      catch (IMANException ex)
      {
        MessageBox.post(theApp.getDesktop(), ex);
      }
    }
  }

  /**
   * Only used to re-enable the Apply button when the intent operation ends; the operation passed
   * in is not kept.
   */
  private class ApplyDone
    implements InterfaceAIFOperationListener
  {
    public ApplyDone(SetIntentOp operation)
    {
    }

    public void startOperation(String string)
    {
    }

    /**
     * Called whether or not the save succeeded, since SetIntentOp catches its own errors.
     */
    public void endOperation()
    {
      intentApplyButt.setEnabled(true);
    }
  }
}
