package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.ActivityTreeTable;
import com.velnerix.cme.common.ActivityTreeTableModel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.mpp.ActivitiesSubPanel;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class PADTimeSubPanel extends ActivitiesSubPanel implements
    InterfaceCMEActivePanel, InterfaceCMEBrowsingPanel,
    InterfaceCMEBOMTreePanel, InterfaceIncrementalChangePanel
{

  protected javax.swing.JPanel buttonPanel;
  protected javax.swing.JButton addButton;
  protected javax.swing.JButton removeButton;
  /**
   * Number of retries after the first attempt to attach the top line. Starting at 5, attempts run
   * with 5, 4, 3, 2, 1 and 0 trials left, which gives up to six attempts in all.
   */
  protected static final int MAX_TRIALS = 5;

  /**
   * PADTimeSubPanel class constructor
   * 
   * @param app
   * @param mainPanelAttachName
   * @param mainPanelBomWindow
   */
  public PADTimeSubPanel(
      MPPApplication app,
      String mainPanelAttachName,
      IMANComponentBOMWindow mainPanelBomWindow)
  {
    super(app, mainPanelAttachName, mainPanelBomWindow);
  }

  /**
   * Create the appropriate panels that must be contained to the class to be
   * attached to the main panel.
   */
  protected void createPanels()
  {
    // Builds the panel only once; later calls, such as those made on each selection change, do
    // nothing.
    if (this.treeTablePanel == null)
    {

      Dimension treePaneSize = new Dimension(100, 50);

      this.activitiesTree = new ActivityTreeTable(
          session,
          new ActivityTreeTableModel(session),
          "PADElementTimeAnalysisColumnsShownPref",
          "PADElementTimeAnalysisColumnWidthsPref");

      try
      {

        // Get the Current revision rule
        IMANComponentRevisionRule revRule = null;
        // Without a main panel window, the attachment window is created with a null revision rule.
        if (this.mainPanelBomWindow != null)
          revRule = (IMANComponentRevisionRule) this.mainPanelBomWindow
              .getReferenceProperty("revision_rule");

        // Get the attachment window based on the current revision rule.
        this.attachmentWindow = this.attachWinType
            .createAttachmentWindow(revRule, this.mainPanelBomWindow);

        // Set the incremental change mode of the attachment window from the
        // preference
        String icmMode = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
            "Incremental_Change_Management");

        IMANProperty meCfgIcmProp = this.attachmentWindow
            .getIMANProperty("me_cfg_icm_mode");

        // Only "true" or "True" turns the mode on; any other value, for example "TRUE", turns it
        // off.
        if (icmMode.equals("true") || icmMode.equals("True"))
          meCfgIcmProp.setLogicalValue(true);
        else
          meCfgIcmProp.setLogicalValue(false);

        // Register the tree with the event listener of the attached config
        // window.
        attachWinType.addMEEventListener(activitiesTree);

        // Now register the incremental change panel from which you can get the
        // effectivity change control.
        if (activitiesApp.getEffectivityChangeControl() != null)
          activitiesApp.getEffectivityChangeControl()
              .registerIncrementalChangePanel(this);

      } catch (Exception e)
      {
        // A failure in any step above skips the remaining steps in this block, but the rest of the
        // panel is still built.
        MessageBox.post(e);
      }

      this.treePane = new javax.swing.JScrollPane(activitiesTree);

      // Swing client property that asks the viewport to scroll by blitting the window contents.
      this.treePane.getViewport().putClientProperty("EnableWindowBlit",
          new Boolean(true));
      this.treePane.getViewport().setBackground(activitiesTree.getBackground());
      this.treePane.setBackground(activitiesTree.getBackground());

      buttonPanel = new javax.swing.JPanel(new FlowLayout(FlowLayout.LEFT));
      addButton = new javax.swing.JButton(appReg
          .getImageIcon("newMEActivityAction.ICON"));
      addButton.setToolTipText(appReg.getString("addActivity.TIP",
          "Create a new activity"));
      // Both buttons start disabled; the selection listener below enables them only when exactly
      // one row is selected.
      addButton.setEnabled(false);
      addButton.addActionListener(new ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          try
          {
            InterfaceAIFComponent[] targetComps = activitiesApp
                .getTargetComponents();

            String commandID = "newPADMEActivityCommand";
            AbstractAIFCommand command = null;

            AIFDesktop desktop = activitiesApp.getDesktop();

            // With no target, the command receives the session; otherwise only the first target is
            // passed.
            if (targetComps == null)
              command = (AbstractAIFCommand) appReg.newInstanceFor(commandID,
                  new Object[]
                  { desktop, session });
            else
            {
              InterfaceAIFComponent targetObj = targetComps[0];
              command = (AbstractAIFCommand) appReg.newInstanceFor(commandID,
                  new Object[]
                  { desktop, targetObj });
            }
            command.executeModal();
          } catch (Exception el)
          {
            MessageBox mb = new MessageBox(el);
            mb.setModal(true);
            mb.setVisible(true);
          }
        }
      });

      removeButton = new javax.swing.JButton(appReg
          .getImageIcon("meActivityRemove.ICON"));
      removeButton.setToolTipText(appReg.getString("removeActivity.TIP",
          "!!!Remove an activity"));
      removeButton.setEnabled(false);
      removeButton.addActionListener(new ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          try
          {
            // The remove action is instantiated by name so that it is only
            // loaded when needed
            String commandID = "com.velnerix.cme.actions.MPPremoveAction";
            Object[] commandArgs =
            { theApp, "" };

            AbstractAIFAction action = (AbstractAIFAction) Instancer
                .newInstanceEx(commandID, commandArgs);

            action.run();
          } catch (Exception ee)
          {
            ee.printStackTrace();
            MessageBox.post(theApp.getDesktop(), ee);
          }
        }
      });

      // add the add and delete buttons to the button panel
      buttonPanel.add(addButton);
      buttonPanel.add(removeButton);

      // setup the panel in which the tree will be displayed
      treeTablePanel = new JPanel();
      treeTablePanel.setLayout(new BorderLayout());

      // add the button panel and the tree to the bottom panel
      treeTablePanel.add(buttonPanel, BorderLayout.NORTH);
      treeTablePanel.add(treePane, BorderLayout.CENTER);

      treeTablePanel.setBackground(activitiesTree.getBackground());

      // also save the default selection background of the tree for use
      // in setBackgroundSelectionColor and setForegroundSelectionColor
      defaultSelectionBackground = activitiesTree.getSelectionBackground();
      defaultSelectionForeground = activitiesTree.getSelectionForeground();

      activitiesTree.addTreeSelectionListener(new TreeSelectionListener()
      {

        // Required for TreeSelectionListener interface
        public void valueChanged(TreeSelectionEvent e)
        {
          // The add and remove buttons are enabled only when exactly one
          // row is selected in the tree
          int numberSelected = activitiesTree.getSelectedRowCount();
          addButton.setEnabled(numberSelected == 1);
          removeButton.setEnabled(numberSelected == 1);
        }
      });

      activitiesTree.addTreeOpenListener(new IMANTreeOpenListener()
      {

        // Respond to TreeOpenEvents
        public void openTreeNode(IMANTreeOpenEvent ev)
        {
          IMANComponent toOpen = ev.getComponentToOpen();

          String commandID = "openCommand";
          AIFDesktop desktop = activitiesApp.getDesktop();

          AbstractAIFCommand command = (AbstractAIFCommand) appReg
              .newInstanceFor(commandID, new Object[]
              { desktop, toOpen });

          command.executeModeless();

        }
      });

      // Add open rules
      String[] openRules = appReg.getStringArray("activity.OPEN", ",");
      // A missing registry entry means no open rules are added.
      if (openRules != null)
      {
        for (int i = 0; i < openRules.length; i++)
        {
          activitiesTree.addOpenRule(openRules[i]);
        }
      }
      // Set this minimum size of the tree
      treePane.setMinimumSize(treePaneSize);

      this.normalPane = this.treeTablePanel;
      this.add(this.normalPane);
      this.activitiesApp.registerActivePanel(this);

    }
  }

  /**
   * Background step that creates the top line and links it to the selected operation line.
   * Exceptions are caught here, so the operation still completes, and AfterRootUpdater decides
   * from mRetry whether to try again.
   */
  private class RootUpdater extends AbstractAIFOperation
  {

    public AIFComponentContext mSelection = null;
    public IMANComponentCfgAttachmentLine mTopLine = null;
    public boolean mRetry = false;
    public IMANComponentMEActivity mRootAct = null;
    public int mTrialsLeft = 0;

    public RootUpdater(AIFComponentContext selection, IMANComponentMEActivity act,
        int trialsLeft)
    {
      mSelection = selection;
      mRootAct = act;
      mTrialsLeft = trialsLeft;
    }

    public void executeOperation() throws Exception
    {
      try
      {
        // With no selection, no top line is created and no retry is requested.
        if (mSelection == null)
        {
          return;
        }
        // Each attempt creates its own top line.
        mTopLine = (IMANComponentCfgAttachmentLine) attachmentWindow
            .createTopLine(mRootAct);
        IMANComponent theComp = (IMANComponent) mSelection.getComponent();
        // This can cause a run-time exception
        // occasionally BOMLine is not loaded
        mTopLine.setReferenceProperty("al_activity_oper_bl", theComp);
      } catch (Exception e)
      {
        Debug.println("Exception in PADTimeSubPanel::updateActivityTree-->topLine.setReferenceProperty");
        Debug.printStackTrace(e);

        // Wait briefly and mark the operation for a retry
        Thread.currentThread().sleep(100);
        mRetry = true;
      }
    }
  }

  private class AfterRootUpdater implements Runnable
  {
    IMANComponentMEOPRevision mComp = null;
    UIOperation mOperation = null;
    RootUpdater mUpdater = null;
    ActivityTreeTable mTheTreeTable = null;

    public AfterRootUpdater(UIOperation op, RootUpdater updater, IMANComponentMEOPRevision comp,
        ActivityTreeTable theTable)
    {
      mComp = comp;
      mOperation = op;
      mTheTreeTable = theTable;
      mUpdater = updater;
    }

    public void run()
    {
      // If the operation itself failed, the tree is left as it was and no retry is made.
      if (mOperation.successful())
      {
        // A new RootUpdater will be created if a retry is necessary
        // in the event that another exception occurrs we will
        // continue in that manner until there are no trials left.
        if (mUpdater.mRetry && mUpdater.mTrialsLeft > 0)
        {
          try
          {
            // Each retry gets one trial fewer; retries stop once an attempt has run with 0 trials
            // left.
            int trialsLeft = mUpdater.mTrialsLeft - 1;
            CreateUpdateOperation(mUpdater.mSelection, mUpdater.mRootAct, mComp, trialsLeft);
          } catch (Exception e)
          {
            e.printStackTrace();
          }
          return;
        }
        // Remove the previous root node if there is one
        ActivityTreeTable theTreeTable = activitiesTree;
        // Also reached when an attempt fails with no trials left, in which case that attempt's top
        // line is installed as it is. A failure to remove the old root is only logged, and the new
        // root is still set.
        IMANComponentCfgAttachmentLine topLine = theTreeTable.getRoot();
        if (topLine != null)
        {
          try
          {
            theTreeTable.removeRootNode(topLine);
          } catch (Exception e)
          {
            Debug.printStackTrace(e);
          }

        }
        // Set the root of the tree-table to the newly created top line
        mTheTreeTable.setRoot(mUpdater.mTopLine);
        mTheTreeTable.revalidate();

        // currentSelection is updated only here, after the tree is rebuilt. Selecting the same
        // operation again before this runs therefore starts another update.
        currentSelection = mComp;

        rootComponent = (IMANComponent) mUpdater.mSelection.getComponent();

        treePane.setViewportView(activitiesTree);
        mTheTreeTable.setSortingStatus();

      }
    }
  }

  /**
   * Each call runs a new UIOperation; AfterRootUpdater calls this again to retry.
   */
  private void CreateUpdateOperation(
      AIFComponentContext mSelection,
      IMANComponentMEActivity rootAct,
      IMANComponentItemRevision opCompToUpdate,
      int trialsLeft)
  {

    UIOperation op;
    try
    {
      op = new UIOperation(theApp, theApp.getDesktop());
      ActivityTreeTable theTable = activitiesTree;
      RootUpdater updater = new RootUpdater(mSelection, rootAct, trialsLeft);
      op.setOperation(updater);
      String progMessage = Registry.getRegistry(this)
          .getString("buildTime.NAME", "Building Time Tree");
      op.setOperationParameters(progMessage, new AfterRootUpdater(op, updater,
          (IMANComponentMEOPRevision) opCompToUpdate, theTable));
      op.start();
    } catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }

  /**
   * This method does the actions required to display the activity tree for the
   * included attachment window.
   * 
   */
  private void updateActivityTree(AIFComponentContext contextComp)
  {

    try
    {
      IMANComponentItemRevision opCompToUpdate = (IMANComponentItemRevision) getSubjectComponent(contextComp);
      Registry reg = Registry.getRegistry(this);

      // Revisions that are not operations, and a null subject, leave the tree unchanged.
      if (!(opCompToUpdate instanceof IMANComponentMEOPRevision))
      {
        return;
      }

      // Get the root activity of the operation revision
      IMANComponentMEActivity rootAct = (IMANComponentMEActivity) ((IMANComponentMEOPRevision) opCompToUpdate)
          .getRelatedComponent("root_activity");
      // An operation without a root activity only produces a message, and the tree keeps its
      // previous root.
      if (rootAct == null)
      {

        MessageBox.post(reg.getString("noActivityRoot.MESSAGE"), reg
            .getString("noActivityRoot.TITLE"), MessageBox.ERROR);
        return;
      }

      CreateUpdateOperation(contextComp, rootAct, opCompToUpdate, MAX_TRIALS);

    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Process a MainPanel Selection Change.
   */
  public void processMainPanelSelectionChange(AIFComponentContext[] selection)
  {
    // Nothing to do without a selection
    if (selection == null)
    {
      return;
    }
    // Builds the panels on the first selection only.
    this.createPanels();
    // Get the selection
    IMANComponentItemRevision compC = (IMANComponentItemRevision) getSubjectComponent(selection[0]);
    // If this selection is the same as the current selection don't do anything
    // otherwise update top line to the new selection
    if (currentSelection != compC)
    {
      // Reached only when the subject is a different object by reference. Only the first selected
      // element is used.
      updateActivityTree(selection[0]);
    }

  }

}
