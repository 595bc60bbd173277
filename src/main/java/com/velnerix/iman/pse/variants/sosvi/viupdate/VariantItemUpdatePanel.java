package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Wizard panel for updating variant items.
 * 
 */
public class VariantItemUpdatePanel extends AbstractControlWizardPanel
{
 /**
  * The frame to parent message dialogs.
  */
 public Frame parentFrame;

 /**
  * The session through which Teamcenter is accessed.
  */
 public IMANSession session = null;

 /**
  * The variant item update dialog.
  */
 public VariantItemUpdateDialog dialog;

 /**
  * The selected BOM line.
  */
 public IMANComponentBOMLine selectedBOMLine;

 /**
  * The item revision selection panel.
  */
 public ItemRevSelectionPanel itemRevisionsPanel = null;

 /**
  * The variant item configuration selection panel.
  */
 public VariantItemConfigSelectionPanel viConfigSelectionPanel = null;

 /**
  * The variant item selection and update panel.
  */
 public VariantItemSelectAndUpdatePanel viSelectAndUpdatePanel = null;

 /**
  * The additional item revision selection panel.
  */
 public AdditionalItemRevSelectionPanel additionalAltIdInfoPanel = null;

 /**
  * The total number of steps.
  */
 private final static int TOTAL_STEPS = 4;

 /**
  * The ordinal panel number for the item revision selection.
  */
 private final static int ITEM_REV_SELECT_STEP = 0;

 /**
  * The ordinal panel number for the variant item configuration selection.
  */
 private final static int VI_CONFIG_SELECT_STEP = 1;

 /**
  * The ordinal panel number for the variant item selection and update.
  */
 private final static int VI_SELECT_UPDATE_STEP = 2;

 /**
  * The ordinal panel number for the additional variant item information
  * selection.
  */
 private final static int ADDITIONAL_ITEM_REV_SELECT_STEP = 3;

 /**
  * Option which indicates that wizard dialog should be disposed on finish.
  */
 protected Boolean closeOnFinish = null;

 /**
  * 
  * The constructor.
  * 
  * @param frame
  *            The parent frame.
  * @param session
  *            The TC session.
  * @param dialog
  *            The update wizard dialog.
  */
 public VariantItemUpdatePanel(Frame frame, IMANSession session,
   VariantItemUpdateDialog dialog)
 {
  this(frame, session, dialog, new Boolean(false));
 }

 /**
  * The constructor.
  * 
  * @param frame
  *            The parent frame.
  * @param session
  *            The TC session.
  * @param dialog
  *            The update wizard dialog.
  * @param closeOnFinish
  *            The option to dispose wizard dialog upon completion.
  */
 public VariantItemUpdatePanel(Frame frame, IMANSession session,
   VariantItemUpdateDialog dialog, Boolean closeOnFinish)
 {
  super(new Boolean(true));
  this.parentFrame = frame;
  this.session = session;
  this.dialog = dialog;
  this.closeOnFinish = closeOnFinish;

  /*
   * Get the selected BOM line.
   */
  this.selectedBOMLine = dialog.getSelectedBOMLine();

  // The fields above must be assigned before this call, because the child panels built in
  // loadPanels() are given parentFrame, session and this panel, and they read the BOM line
  // selected here.
  this.loadControlPanels();
 }

 /**
  * This method is called first just before the first panel is set on the
  * wizard cards. Child panels will be added on the wizard cards here.
  */
 public void loadControlPanels()
 {
  if (Debug.isOn("VariantItemUpdate"))
   System.out.println("VariantItemUpdatePanel::loadControlPanels()");

  final Registry registry = Registry.getRegistry(this);

  // Loading is queued on the session instead of being run here, so the constructor returns before
  // the child panels exist; nothing may reach stepPanels until this operation has run.
  session.queueOperation(new AbstractAIFOperation(registry
    .getString("loadingPanels"))
  {
   // Runs when the session reaches this queued operation; the wait cursor is shown only for the
   // duration of the superclass load.
   public void executeOperation()
   {
    /*
     * Display the wait cursor on the panel.
     */
    VariantItemUpdatePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Call for loading the panels for the wizard.
    VariantItemUpdatePanel.super.loadControlPanels();

    /*
     * Set the cursor back on the panel.
     */
    VariantItemUpdatePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
  });
 }

 /**
  * This method is called just after the loadControlPanels() is called. Add
  * the child panels to the stepPanels vector and configure.
  * 
  * @see com.velnerix.util.wizard.AbstractControlWizardPanel#loadPanels()
  */
 public void loadPanels()
 {
  if (Debug.isOn("VariantItemUpadte"))
   System.out.println("VariantItemUpdatePanel::loadPanels()");

  // The list is created only when the superclass has not already supplied one.
  if (stepPanels == null)
  {
   stepPanels = new ArrayList();
  }

  /*
   * Add the item revision selection panel.
   */
  itemRevisionsPanel = new ItemRevSelectionPanel(parentFrame, session, this);

  // The add order is the step order: list index 0 to 3 must match the *_STEP constants, because
  // the other methods fetch and cast panels by those indexes.
  stepPanels.add(itemRevisionsPanel);

  /*
   * Add the variant item configuration selection panel.
   */
  viConfigSelectionPanel = new VariantItemConfigSelectionPanel(parentFrame,
    session, this);

  stepPanels.add(viConfigSelectionPanel);

  /*
   * Add the variant item selection and update panel.
   */
  viSelectAndUpdatePanel = new VariantItemSelectAndUpdatePanel(parentFrame,
    session, this);

  stepPanels.add(viSelectAndUpdatePanel);

  /*
   * Add the additional item revision selection panel.
   */
  additionalAltIdInfoPanel = new AdditionalItemRevSelectionPanel(parentFrame,
    session, this);

  // Four panels are added here, which must stay equal to TOTAL_STEPS.
  stepPanels.add(additionalAltIdInfoPanel);
 }

 /**
  * This method is called after the panels are loaded. Use this method to set
  * the initial settings for the first step of the wizard.
  * 
  * @see com.velnerix.util.wizard.AbstractControlWizardPanel#afterLoadControlPanels()
  */
 public void afterLoadControlPanels()
 {
  if (Debug.isOn("VariantItemUpadte"))
   System.out.println("VariantItemUpdatePanel::afterLoadControlPanels()");

  // This cast holds only while index ITEM_REV_SELECT_STEP holds the ItemRevSelectionPanel added in
  // loadPanels().
  ItemRevSelectionPanel irSelPanel = (ItemRevSelectionPanel) stepPanels
    .get(this.getItemRevSelectStep());

  JComboBox revisionsComboBox = irSelPanel.itemRevComboBox;

  // With no combo box or no selected revision, the step labels are left as the superclass set
  // them.
  if (revisionsComboBox == null || revisionsComboBox.getSelectedItem() == null)
  {
   return;
  }

  /*
   * Enable the first two steps and disable the 'Variant Item Select and
   * Update' step.
   */
  this.getControlLabel(this.getItemRevSelectStep()).setEnabled(true);
  this.getControlLabel(this.getVariantItemConfigSelectStep()).setEnabled(true);
  this.getControlLabel(this.getVariantItemSelectUpdateStep())
    .setEnabled(false);

 }

 /**
  * This method is the callback method called just before setting the panel
  * for a particular step number.
  * 
  * @see com.velnerix.util.wizard.AbstractControlWizardPanel#beforeSetPanel(int)
  */
 public boolean beforeSetPanel(int stepNumber)
 {
  /*
   * If the current panel in the cards is item revision selection panel then
   * disable the later step control buttons.
   */
  if (step == this.getItemRevSelectStep())
  {
   /*
    * Disable the 'Variant Item Select and Update' step control button.
    */
   this.getControlLabel(this.getVariantItemSelectUpdateStep()).setEnabled(
     false);

   /*
    * Disable the 'Additional Item Info' step control button.
    */
   this.getControlLabel(this.getAdditionalItemRevStep()).setEnabled(false);
  }

  /*
   * If the panel to be set on the cards is variant item configuration then
   * first clear up the old values from the variant item requirement created
   * during the last selection and then check the MVL of the selected item
   * revision.
   */
  if (stepNumber == this.getVariantItemConfigSelectStep())
  {
   /*
    * Remove all the earlier added values from the variant item
    * requirement.
    */
   this.getVariantItemConfigSelectPanel().clearVIRequirementValues();

   /*
    * check if the selected object for update and base object have same
    * MVL.
    */
   if (!validateForMVL())
   {
    /*
     * Disable the 'Variant Item Select and Update' step control button.
     */
    this.getControlLabel(this.getVariantItemSelectUpdateStep()).setEnabled(
      false);

    /*
     * Disable the 'Additional Item Info' step control button.
     */
    this.getControlLabel(this.getAdditionalItemRevStep()).setEnabled(false);

    // By this point the requirement values are already cleared, so a failed MVL check still
    // discards the earlier selection.
    return false;
   }

   /*
    * Enable the 'Variant Item Select and Update' step control button.
    */
   this.getControlLabel(this.getVariantItemSelectUpdateStep()).setEnabled(
     true);

   /*
    * Enable the 'Additional Item Info' step control button.
    */
   this.getControlLabel(this.getAdditionalItemRevStep()).setEnabled(true);
  }

  /*
   * Prior to loading the variant item select and update panel, first set
   * the new Variant Item Requirement and then load the new variant item
   * revisions for the selected item revision and variant item requirement.
   */
  if (stepNumber == this.getVariantItemSelectUpdateStep())
  {
   /*
    * Set the variant item requirement for the object to be updated.
    */
   if (this.getVariantItemConfigSelectPanel() != null)
   {
    // The requirement must be handed over before the revisions are loaded below, since the load is
    // skipped when the requirement is null.
    this.getVariantItemSelectUpdatePanel()
      .setVariantItemRequirement(
        this.getVariantItemConfigSelectPanel().viRequirement);
   }

   VariantItemSelectAndUpdatePanel panel = (VariantItemSelectAndUpdatePanel) stepPanels
     .get(this.getVariantItemSelectUpdateStep());

   // This may be null when no revision is selected; it is passed on unchanged.
   IMANComponentItemRevision selItemRev = ((ItemRevSelectionPanel) stepPanels
     .get(this.getItemRevSelectStep())).getSelectedItemRevision();

   // When the requirement is null, no revisions are loaded and the move is still allowed; false is
   // returned only when a load was attempted and failed.
   if (panel.viRequirement != null && !panel.loadVariantItemRevisions(selItemRev))
   {
    final Registry registry = Registry.getRegistry(this);
    MessageBox.post(this.parentFrame, registry.getString("noVIRevsFound"),
      registry.getString("info.TITLE"), MessageBox.INFORMATION);

    return false;
   }
  }

  // Any step other than the two checked above is always accepted.
  return true;
 }

 /**
  * This method checks if the base object and selected object for updating the
  * variant item have the same MVL list.The selection of object for updating
  * the Variant Item should be allowed only if the selected object MVL is
  * same as the base object MVL.
  * 
  */
 public boolean validateForMVL()
 {
  /*
   * Get the selected item revision.
   */
  IMANComponentItemRevision selItemRev = ((ItemRevSelectionPanel) stepPanels
    .get(this.getItemRevSelectStep())).getSelectedItemRevision();

  VariantItemConditionInfo selectedVICondInfo = null;
  IMANComponentItemRevision selectedITemRevision = null;

  // With no revision selected the check passes, so the MVL gate only applies once a revision is
  // chosen.
  if (selItemRev != null)
  {
   try
   {
    // The base revision always comes from the BOM line captured when the wizard was constructed,
    // not from the current selection.
    IMANComponentItemRevision itemRev = selectedBOMLine.getItemRevision();

    // Both caches are cleared so that mvl_text is read fresh and not from earlier cached values.
    itemRev.clearCache();
    selItemRev.clearCache();

    String itemRevMVLText = itemRev.getProperty("mvl_text");
    String selItemRevMVLText = selItemRev.getProperty("mvl_text");

    // This is an exact string comparison, so any textual difference, including whitespace, counts
    // as a mismatch.
    if (itemRevMVLText.equals(selItemRevMVLText))
    {
     return true;
    }
    else
    {
     final Registry registry = Registry.getRegistry(this);
     MessageBox.post(this.parentFrame, registry.getString("mismatchInMVLDefinations"),
       registry.getString("error.TITLE"), MessageBox.ERROR);

     return false;
    }
   }
   catch (IMANException e)
   {
    // A failure to read either property is treated as a mismatch, and the error is shown to the
    // user.
    final Registry registry = Registry.getRegistry(this);
    MessageBox.post(this.parentFrame, e.getMessage(),
      registry.getString("error.TITLE"), MessageBox.ERROR);
    return false;

   }
  }

  return true;

 }

 /**
  * This method is called just after setting the panel for a particular step
  * number.
  * 
  * @see com.velnerix.util.wizard.AbstractControlWizardPanel#afterSetPanel(int)
  */
 public void afterSetPanel(int stepNumber)
 {
  /*
   * If the current panel on the cards is the item revision selection panel
   * then disable the later step control buttons.
   */
  if (stepNumber == this.getItemRevSelectStep())
  {
   // Returning to the first step always locks the last two steps, so they must be unlocked again
   // through the MVL check when moving to step 1.
   this.getControlLabel(this.getVariantItemSelectUpdateStep())
     .setEnabled(false);

   this.getControlLabel(this.getAdditionalItemRevStep()).setEnabled(false);
  }

  /*
   * If the panel is of additional item revision selection then update the
   * labels of the dialog buttons.
   */
  else if (stepNumber == this.getAdditionalItemRevStep())
  {
   // This is the last step, index TOTAL_STEPS - 1 = 3.
   this.getAdditionalItemRevPanel().setNextButton();
  }
 }

 /**
  * This method is called when any of the step control buttons is clicked.
  * 
  */
 public void controlLinkClicked(final int goTo)
 {
  // goTo is final so the anonymous Runnable can capture it.
  Runnable r = new Runnable()
  {
   public void run()
   {
    VariantItemUpdatePanel.super.controlLinkClicked(goTo);
   }
  };
  // The superclass navigation is deferred to the Swing event thread, after the current event has
  // been handled, rather than running inside the click handler.
  SwingUtilities.invokeLater(r);
 }

 /**
  * This method is called by the top-level container which houses the wizard
  * panel when the finish button on the container is pressed.
  * 
  */
 public void finish()
 {
  // The dialog is hidden and disposed before the superclass close; a null dialog is skipped.
  if (dialog != null)
  {
   dialog.setVisible(false);
   dialog.dispose();
  }

  super.close();
 }

 /**
  * Called when the top-level container closes the wizard panel.
  */
 public void close()
 {
  // This does the same as finish(), so both exit paths dispose the dialog the same way.
  if (dialog != null)
  {
   dialog.setVisible(false);
   dialog.dispose();
  }

  super.close();
 }

 /**
  * Returns the total number of steps.
  * 
  * @return The total number of steps.
  */
 public int getTotalStep()
 {
  return TOTAL_STEPS;
 }

 /**
  * Returns the ordinal number of item revision selection panel.
  * 
  * @return The ordinal number of item revision selection panel.
  */
 public int getItemRevSelectStep()
 {
  return ITEM_REV_SELECT_STEP;
 }

 /**
  * Returns the ordinal number of variant item configuration selection panel.
  * 
  * @return The ordinal number of variant item configuration selection panel.
  */
 public int getVariantItemConfigSelectStep()
 {
  return VI_CONFIG_SELECT_STEP;
 }

 /**
  * Returns the variant item configuration selection panel.
  * 
  * @return The variant item configuration selection panel.
  */
 public VariantItemConfigSelectionPanel getVariantItemConfigSelectPanel()
 {
  return this.viConfigSelectionPanel;
 }

 /**
  * Returns the ordinal number of the variant item selection and update panel.
  * 
  * @return The ordinal number of the variant item selection and update panel.
  */
 public int getVariantItemSelectUpdateStep()
 {
  return VI_SELECT_UPDATE_STEP;
 }

 /**
  * Returns the variant item selection and update panel.
  * 
  * @return The variant item selection and update panel.
  */
 public VariantItemSelectAndUpdatePanel getVariantItemSelectUpdatePanel()
 {
  return this.viSelectAndUpdatePanel;
 }

 /**
  * Returns the ordinal number of the additional alternate ID info panel.
  * 
  * @return The ordinal number of the additional alternate ID info panel.
  */
 public int getAdditionalItemRevStep()
 {
  return ADDITIONAL_ITEM_REV_SELECT_STEP;
 }

 /**
  * Returns the panel for the selection of additional variant item info
  * selection.
  * 
  * @return The panel for the selection of additional variant item info
  *         selection.
  */
 public AdditionalItemRevSelectionPanel getAdditionalItemRevPanel()
 {
  return this.additionalAltIdInfoPanel;
 }

 public void setCloseOnFinish(Boolean close)
 {
  this.closeOnFinish = close;
 }

}
