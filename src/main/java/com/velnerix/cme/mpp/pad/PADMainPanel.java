/*
 * Shows the PAD view for a selected process line: a PAD sub panel and a PSD sub panel stacked
 * above an elements sub panel, with an optional tabbed data pane to the right. The data pane holds
 * parts, resources, quality, time and attachments tabs. The UI is built lazily by initComponents
 * on the first BOPLine root or selection, or when the panel becomes visible. Main-panel selection
 * and root changes are forwarded to the three sub panel models, while each data tab is refreshed
 * from the current row selection of the elements table. setDataPanelStatus swaps the panel's
 * content between a plain scroll pane and a split pane. closePanel undoes the listener and
 * active-panel registrations made during initialization.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.cme.mpp.AttachmentsCMESubPanel;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PADMainPanel extends  AbstractSubPanel implements
               InterfaceAIFComponentEventListener,
               InterfaceCMEBrowsingPanel,
               InterfaceCMEActivePanel {
  private PADPADSubPanel mPADSubPanel;
  private PADPSDSubPanel mPSDSubPanel;
  private PADElementsSubPanel mElementsSubPanel;
  private PADPADSubPanelModel mPADSubPanelModel;
  private PADPSDSubPanelModel mPSDSubPanelModel;
  private PADElementsSubPanelModel mElementsSubPanelModel;

  /**
   * Filled at the parts, resources and quality tab indices, which are also the only indices
   * TabPanelListener uses to pick a model.
   */
  private AbstractPADSubPanelModel []  mSubTabsModels = null;
  private AbstractPADSubPanel []  mSubTabsPanels = null;

  /**
   * These two tabs have no model and receive selection contexts directly.
   */
  private PADTimeSubPanel        mTimeSubTabPanel;
  private AttachmentsCMESubPanel mAttachmentsSubTabPanel;

  private Registry mReg;

  /**
   * Created on the first call to setDataPanelStatus(true) and reused afterwards.
   */
  private JTabbedPane dataPane;
  private boolean dataPanelStatus = false;
  /**
   * Whichever component currently fills this panel: the plain scroll pane, or the split pane while
   * the data pane is shown.
   */
  private JComponent normalPane;
  private TabPanelListener tabListener;

  
  private boolean activeStatus = false;
  private boolean mIsUIFInitialized = false;

  /**
   * Captured from the elements table at init so that enablePanel can restore them after greying
   * the selection.
   */
  private Color defaultSelectionForeground;
  private Color defaultSelectionBackground;
  private JPanel mainPanel = null;
  private JScrollPane scrollPanel = null;
  private BOMTreeTable mBOMTree = null;
  private IMANTable mElementsTable = null;

  /**
   * Keeps track of main panel's current selection
   **/
  protected InterfaceAIFComponent mCurrentSelectedComp = null;
  
  // Constants for table tab numbers
  private static final int PARTS_TAB_INDEX = 0;
  private static final int RESOURCES_TAB_INDEX = 1;
  private static final int QUALITY_TAB_INDEX = 2;
  /**
   * Each tab index is also the position passed to insertTab. The tabs are inserted in ascending
   * order, so these values must stay contiguous from 0 and match that order.
   */
  private static final int TIME_TAB_INDEX = 3;
  private static final int ATTACHMENTS_TAB_INDEX = 4;
  /**
   * Stays -1 until the data pane is first shown.
   */
  private int mSelectedTabIndex = -1;

  protected static final String PAD_PART_TAB_ICON = "PAD_Part_Tab.ICON";
  protected static final String PAD_RESOURCE_TAB_ICON = "PAD_Resource_Tab.ICON";
  protected static final String PAD_QUALITY_TAB_ICON = "PAD_Quality_Tab.ICON";

  /**
   * Constructs PADMainPanel
   **/
  public PADMainPanel(AbstractBOMLineViewerApplication theApp,
                      String perspectiveId,
                      IMANComponentBOMWindow component) {
    super(theApp, perspectiveId, component);
  }

  public PADMainPanel(AbstractBOMLineViewerApplication theApp,
                      BOMTreeTable bomTree,
                      String perspectiveId,
                      IMANComponentBOMWindow component) {
    super(theApp, perspectiveId, component);

    mBOMTree = bomTree;

  }

  public PADMainPanel(LayoutManager layoutMgr) {

    super(layoutMgr);
  }

  /**
   * Guarded by mIsUIFInitialized, so repeated calls from root, selection and visibility events
   * build the UI only once. Each model is created before its panel because the panel receives it,
   * and addListener then wires model changes to that panel.
   */
  private void initComponents() {

    if (mIsUIFInitialized)
      return;

    mReg = Registry.getRegistry(this);

    mPADSubPanelModel = new PADPADSubPanelModel((AbstractCMEApplication) theApp);
    mPADSubPanel = new PADPADSubPanel(theApp, context,
                                     mainPanelBomWindow,
                                     mPADSubPanelModel);

    mPSDSubPanelModel = new PADPSDSubPanelModel((AbstractCMEApplication) theApp);
    mPSDSubPanel = new PADPSDSubPanel(theApp, context,
                                     mainPanelBomWindow,
                                     mPSDSubPanelModel);

    mElementsSubPanelModel = new PADElementsSubPanelModel((AbstractCMEApplication) theApp);
    mElementsSubPanel = new PADElementsSubPanel(theApp, context,
                                     mainPanelBomWindow,
                                     mElementsSubPanelModel,
                                     this);

    mElementsSubPanelModel.addListener(mElementsSubPanel);

    mSubTabsModels = new AbstractPADSubPanelModel[3];
    // Only the first three slots are filled here.
    mSubTabsPanels = new AbstractPADSubPanel[6];

    mSubTabsModels[PARTS_TAB_INDEX] = new PADElementPartsSubPanelModel((AbstractCMEApplication) theApp);
    mSubTabsPanels[PARTS_TAB_INDEX] = new PADElementPartsSubPanel(theApp, context,
                                                      mainPanelBomWindow,
                                                      (PADElementPartsSubPanelModel)mSubTabsModels[PARTS_TAB_INDEX]);
    mSubTabsModels[PARTS_TAB_INDEX].addListener(mSubTabsPanels[PARTS_TAB_INDEX]);

    mSubTabsModels[RESOURCES_TAB_INDEX] = new PADElementResourcesSubPanelModel((AbstractCMEApplication) theApp);
    mSubTabsPanels[RESOURCES_TAB_INDEX] = new PADElementResourcesSubPanel(theApp, context,
                                                      mainPanelBomWindow,
                                                      (PADElementResourcesSubPanelModel)mSubTabsModels[RESOURCES_TAB_INDEX]);
    mSubTabsModels[RESOURCES_TAB_INDEX].addListener(mSubTabsPanels[RESOURCES_TAB_INDEX]);

    mSubTabsModels[QUALITY_TAB_INDEX] = new PADElementQualitySubPanelModel((AbstractCMEApplication) theApp);
    mSubTabsPanels[QUALITY_TAB_INDEX] = new PADElementQualitySubPanel(theApp, context,
                                                      mainPanelBomWindow,
                                                      (PADElementQualitySubPanelModel)mSubTabsModels[QUALITY_TAB_INDEX]);
    mSubTabsModels[QUALITY_TAB_INDEX].addListener(mSubTabsPanels[QUALITY_TAB_INDEX]);

    mTimeSubTabPanel = new PADTimeSubPanel((MPPApplication)theApp, "Process", mainPanelBomWindow);
    mAttachmentsSubTabPanel = new AttachmentsCMESubPanel((MPPApplication)theApp, 
                                                         "Process", mainPanelBomWindow);

    mainPanel = new JPanel(new GridBagLayout());
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;

    gbc.gridx = 0;
    gbc.gridy = 0;
    // The PAD and PSD panels get weighty 0, so they keep their preferred height. The elements
    // panel below gets weighty 1 and takes all spare vertical space.
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    mainPanel.add(mPADSubPanel, gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    mainPanel.add(mPSDSubPanel, gbc);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // Set only after the first two adds, because the same constraints object is reused for every
    // add.
    gbc.gridheight = 3;
    mainPanel.add(mElementsSubPanel, gbc);

    mElementsTable = mElementsSubPanel.getPADElementTable();
    if (mElementsTable != null) {
      defaultSelectionBackground= mElementsTable.getSelectionBackground();
      defaultSelectionForeground= mElementsTable.getSelectionForeground();
    }

    scrollPanel = new JScrollPane(mainPanel);
    normalPane = scrollPanel;
    add(normalPane, BorderLayout.CENTER);

    validate();

    IMANSession imanSession = (IMANSession)theApp.getSession();
    // Both models listen for BOM window events; closePanel removes exactly these registrations.
    try{
      ((IMANComponentBOMWindowType) imanSession.getTypeComponent
       ("BOMWindow")).addBOMEventListener(mPADSubPanelModel);
      ((IMANComponentBOMWindowType) imanSession.getTypeComponent
       ("BOMWindow")).addBOMEventListener(mPSDSubPanelModel);
    }catch (IMANException ime){
      ime.printStackTrace();
      MessageBox.post(theApp.getDesktop(),ime);
    }

    ((MPPApplication)theApp).registerActivePanel(this);

    // Set last, so the guard at the top only skips after the whole build has run.
    mIsUIFInitialized = true;
  }

  /**
   * Invoked when the root of the main panel changes. Passes the new root
   * on to the PAD, PSD and elements sub panel models.
   * @param child context of the new root.
   */
  public void processMainPanelRootChange(AIFComponentContext child)
  {
    try {
      AIFComponentContext [] context = new  AIFComponentContext[1];

      // Wraps the subject component in a fresh context with no parent or relation, so the models
      // always receive a single-element array.
      InterfaceAIFComponent comp = getSubjectComponent(child);
      context[0] = new AIFComponentContext(null,
                                           comp,
                                           null);
      // The following line also assumes that the root child and every other
      // bomline should be of the type BOPLine.
      if(comp instanceof IMANComponentBOPLine){
        initComponents();
        // A root change always refreshes all three models and makes the root the tracked
        // selection in mCurrentSelectedComp.
        mCurrentSelectedComp = comp;
        mPADSubPanelModel.processMainPanelSelectionChange(context);
        mPSDSubPanelModel.processMainPanelSelectionChange(context);
        mElementsSubPanelModel.processMainPanelSelectionChange(context);
      }
    } catch(Exception ex){
      ex.printStackTrace();
      MessageBox.post(theApp.getDesktop(),ex);
    }
  }

  /**
   * This method is invoked by the framework when the selection in the main
   * panel changes.
   */
  public void processMainPanelSelectionChange(AIFComponentContext [] context)  {
    try {
      // Only the first context is read. A null or empty array throws, and the exception is caught
      // and posted below.
      InterfaceAIFComponent comp = getSubjectComponent(context[0]);
      // The following line also assumes that the root child and every other
      // bomline should be of the type BOPLine.
      if(comp != null && comp instanceof IMANComponentBOPLine){
        initComponents();

        // The PAD and elements models are refreshed only when the selected line changes, which
        // keeps their tables from reloading when the same line is chosen again. The PSD model is
        // updated on every call.
        if (mCurrentSelectedComp == null || !mCurrentSelectedComp.equals(comp))
        {
          mCurrentSelectedComp = comp;
          mPADSubPanelModel.processMainPanelSelectionChange(context);

          mElementsSubPanelModel.processMainPanelSelectionChange(context);
        }
        
        mPSDSubPanelModel.processMainPanelSelectionChange(context);
      }

    } catch(Exception ex){
      ex.printStackTrace();
      MessageBox.post(theApp.getDesktop(),ex);
    }
  }

  /**
   * When the panel becomes visible, initializes it and processes the
   * current selection.
   */
  public void updateOnVisibilityChange(AIFComponentContext focusContext,
                                      AIFComponentContext [] selectionContexts,
                                      boolean vizibility) {
    // Hiding the panel does nothing; showing it builds the UI if needed and replays the current
    // selection.
    if (vizibility){
      initComponents();
      processMainPanelSelectionChange(selectionContexts);
    }
  }

  public void processComponentEvents(AIFComponentEvent[] events)
  {

  }

  public String [] getStructureDependentPanelKeys(){
    return null;
  }

  public InterfaceAIFComponent [] getSelected(){
    return null;
  }
  
  public JTable getBrowsingTable(){
    
    return null;
  }

  /**
   * Shows the data pane beside the element panels when status is true and goes back to the plain
   * scroll pane when it is false. Calling it with false before the data pane has ever been shown
   * finds dataPane null.
   */
  public void setDataPanelStatus(boolean status){
    JComponent tempPane = null;
    
    if (status){
      if (dataPane == null) {
        dataPane = new JTabbedPane();
        dataPane.setTabPlacement(JTabbedPane.BOTTOM);

        ImageIcon partIcon = mReg.getImageIcon (PAD_PART_TAB_ICON);
        ImageIcon resourceIcon = mReg.getImageIcon (PAD_RESOURCE_TAB_ICON);
        ImageIcon qualityIcon = mReg.getImageIcon (PAD_QUALITY_TAB_ICON);

        dataPane.insertTab(mReg.getString("partsTab.TITLE", "!!!Parts"),
                           partIcon, mSubTabsPanels[PARTS_TAB_INDEX],
                           mReg.getString("partsTab.TITLE", "!!!Parts"),
                           PARTS_TAB_INDEX);

        dataPane.insertTab(mReg.getString("resourcesTab.TITLE", "!!!Resources"),
                           resourceIcon, mSubTabsPanels[RESOURCES_TAB_INDEX],
                           mReg.getString("resourcesTab.TITLE", "!!!Resources"),
                           RESOURCES_TAB_INDEX);

        dataPane.insertTab(mReg.getString("qualityTab.TITLE", "!!!Quality"),
                           qualityIcon, mSubTabsPanels[QUALITY_TAB_INDEX],
                           mReg.getString("qualityTab.TITLE", "!!!Quality"),
                           QUALITY_TAB_INDEX);

        dataPane.insertTab(
          mReg.getString("timeTab.TITLE", "!!!Time"),
          null,
          mTimeSubTabPanel,
          mReg.getString("timeTab.TIP", "!!!Time Analysis"),
          TIME_TAB_INDEX);

        dataPane.insertTab(mReg.getString("ProcessAttachments.TABLABEL", "!!!Attachments"),
                            null,
                            mAttachmentsSubTabPanel,
                            mReg.getString("ProcessAttachments.TOOLTIP",
                                           "!!!Attachments and revisions of the selected process"),
                            ATTACHMENTS_TAB_INDEX);
        // The time and attachments tabs are inserted without icons, and their icons are attached
        // here by index.
        dataPane.setIconAt(TIME_TAB_INDEX, mReg.getImageIcon("Activities.ICON"));
        dataPane.setIconAt(ATTACHMENTS_TAB_INDEX, mReg.getImageIcon("ProcessAttachments.ICON"));
        
        tabListener = new TabPanelListener();
        
        // Set first tab programmatically
        dataPane.setSelectedIndex(PARTS_TAB_INDEX);
        mSelectedTabIndex = PARTS_TAB_INDEX;
        AIFComponentContext [] context = mElementsSubPanel.getPADElementTable().getSelectedContextObjects();
        mSubTabsModels[PARTS_TAB_INDEX].processMainPanelSelectionChange (context);

        // Add change listener now
        dataPane.addChangeListener(tabListener);

      } else {
        // Removing before adding keeps a single registration even if the listener is still
        // attached. The false branch detaches it, so this puts it back when the pane is shown
        // again.
        dataPane.removeChangeListener(tabListener);
        dataPane.addChangeListener(tabListener);
      }

      // A new split pane and scroll pane are built on every switch. The mainPanel is moved into
      // the new scroll pane, and the divider is placed at 60% of the width.
      FixedJSplitPane splitPane = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      scrollPanel = new JScrollPane(mainPanel);
      splitPane.setLeftComponent(scrollPanel);
      splitPane.setRightComponent(dataPane);
      splitPane.setDividerLocation(0.6);
      splitPane.setOneTouchExpandable(true);
      splitPane.setDividerSize(7);
      
      dataPanelStatus = true;
      tempPane = splitPane;

      IMANViewerPanel viewerPanel = mPSDSubPanel.getViewerPanel();
      // The PSD viewer is hidden while the data pane takes up the right side, and shown again when
      // the data pane is closed.
      if (viewerPanel != null) viewerPanel.setVisible(false);
      
    } else {      
      normalPane.remove(dataPane);
      // Detaching the listener keeps hidden tabs from reloading when the tab selection changes
      // while the data pane is not shown.
      dataPane.removeChangeListener(tabListener);
      scrollPanel = new JScrollPane(mainPanel);
      tempPane = scrollPanel;
      dataPanelStatus = false;

      IMANViewerPanel viewerPanel = mPSDSubPanel.getViewerPanel();
      if (viewerPanel != null) viewerPanel.setVisible(true);
    }

    // Swaps the displayed pane and records it, so the next call removes the right component;
    // validate and repaint make the swap visible at once.
    remove (normalPane);
    add (tempPane);
    normalPane = tempPane;
    validate();
    repaint();
  }

  public PADElementsSubPanelModel getElementsSubPanelModel()
  {
    return mElementsSubPanelModel;
  }

  public AbstractPADSubPanelModel [] getSubTabsModels()
  {
    return mSubTabsModels;
  }

  public PADTimeSubPanel getTimeSubTab()
  {
    return mTimeSubTabPanel;
  }

  public AttachmentsCMESubPanel getAttachmentsSubTab()
  {
    return mAttachmentsSubTabPanel;
  }
  
  /**
   * Returns -1 until the data pane has been shown once, and after that the last tab chosen.
   */
  public int getIndexOfSelectedTab()
  {
    return mSelectedTabIndex;
  }

  public int getIndexOfAttachmentsSubTab()
  {
    return ATTACHMENTS_TAB_INDEX;
  }
  public int getIndexOfTimeSubTab()
  {
    return TIME_TAB_INDEX;
  }

  public boolean getDataPanelStatus()
  {
    return dataPanelStatus;
  }

  /**
   * Undoes the registerActivePanel and BOM event listener registrations done in initComponents
   * and by the sub panels it built.
   */
  public void closePanel()
  {
    ((MPPApplication)theApp).deRegisterActivePanel(this);
    // Listeners exist only if initComponents ran. Besides the two models, the elements table and
    // the available and assigned tables of the parts and resources panels are removed from the BOM
    // window type. The failure of any one removal skips the rest and is only printed.
    if (mIsUIFInitialized) {
      try{
        IMANComponentBOMWindowType windowType = (IMANComponentBOMWindowType)
          ((IMANSession)theApp.getSession()).getTypeComponent("BOMWindow");
        windowType.removeBOMEventListener(mPADSubPanelModel);
        windowType.removeBOMEventListener(mPSDSubPanelModel);
        windowType.removeBOMEventListener((PADTable)mElementsTable);
        // Covers the parts and resources indices only, which are cast to the shared
        // parts/resources panel type.
        for (int i = PARTS_TAB_INDEX; i <= RESOURCES_TAB_INDEX; i++) {
          windowType.removeBOMEventListener(((AbstractPADElementPartsResourcesPanel)mSubTabsPanels[i]).mAvailableTable);
          windowType.removeBOMEventListener(((AbstractPADElementPartsResourcesPanel)mSubTabsPanels[i]).mAssignedTable);
        }
      }catch (IMANException ime){
        ime.printStackTrace();
      }
    }
    super.closePanel();
  }

  public PADPSDSubPanel getPSDSubPanel()
  {
    return mPSDSubPanel;
  }
  
  private class TabPanelListener implements ChangeListener {

    /**
     * Uses the current elements-table selection as if it were a main-panel selection. Index 3 goes
     * to the time panel, index 4 to the attachments panel, and indices 0 to 2 index
     * mSubTabsModels.
     */
    public void stateChanged(ChangeEvent event) {

      // Set selected tab index
      mSelectedTabIndex = dataPane.getSelectedIndex();
      AIFComponentContext [] context = mElementsSubPanel.getPADElementTable().getSelectedContextObjects();

      // Process based upon the selected tab/panel
      // Use the context as the main panel selection change event
      if (mSelectedTabIndex == TIME_TAB_INDEX) {
        mTimeSubTabPanel.processMainPanelSelectionChange(context);
      } else if (mSelectedTabIndex == ATTACHMENTS_TAB_INDEX) {
        mAttachmentsSubTabPanel.processMainPanelSelectionChange(context);
      } else {
        mSubTabsModels[mSelectedTabIndex].
                       processMainPanelSelectionChange (context);
      }
    }


  }

  
  /**
   * Update our state based on incoming action
   **/
  public void setPanelActiveStatus(boolean status)
  {
    activeStatus = status;
  }
  
  /**
   * Get our state
   **/
  public boolean getPanelActiveStatus()
  {
    return activeStatus;
  }

  /**
   * Get the action status for the specified action.
   * This panel reports the same status (3) for every action.
   * @param commandID The command id for the action to query.
   * @return int the action status
   */
  public int getActionStatus(String commandID)
  {
    return 3;
  }

  /**
   *   Enable or disable the panel components brought in based on
   * the input parameter(true - enable, false - disable).
   * @param status <code>Boolean</code>.
   */
  public void enablePanel(boolean status){
    // When disabled, the elements table's selection is drawn in system control and
    // inactive-caption colours. When enabled, the colours captured at init are restored. Nothing
    // happens if there is no elements table.
    if (mElementsTable != null) {
      if (status){
        mElementsTable.setSelectionBackground(defaultSelectionBackground);
        mElementsTable.setSelectionForeground(defaultSelectionForeground);
      } else{
        mElementsTable.setSelectionBackground(SystemColor.control );
        mElementsTable.setSelectionForeground(SystemColor.inactiveCaption);
      }
      repaint();
    }
  }

  /**
   * Get the component which wants to listen to component
   * selection changes when this panel is active. Typically,
   * this component is a JTabbedPane, JTree, JTextArea, JTable, etc...
   */
  public JComponent getComponentToListenTo()
  {
    return mElementsTable;
  }

  /**
   * Return the custom menu elements of the this panel.
   */
  public CustomMenuElement[] getCustomMenuBarElements()
  {
    return null;
  }

  /**
   * Return the custom toolbar elements of the this panel.
   */
  public CustomToolBarElement[] getCustomToolBarElements()
  {
    return null;
  }

  /**
   * Return the top level tree table for the panel.
   */
  public IMANTreeTable getTreeTable()
  {
    return null;
  }

  /**
   * Re-reads the first selected line of the application's "Process" BOM tree and pushes it to all
   * three models, bypassing the same-selection check. An empty selection throws, and the exception
   * is caught and posted. mCurrentSelectedComp is not updated here.
   */
  public void refresh()
  {
 
   try {
       MPPApplicationPanel panel = (MPPApplicationPanel) ((MPPApplication) theApp).getApplicationPanel();
       BOMTreeTable table = panel.getBOMTreeTable("Process");
       IMANComponentBOMLine[] bomLines = table.getSelectedBOMLines();            
       AIFComponentContext [] contexts = new AIFComponentContext[1];
       contexts[0] = new AIFComponentContext(null, bomLines[0], null);
  
        // Root panel sub panel
       mPADSubPanelModel.processMainPanelSelectionChange(contexts);

        // PSD panel model
       mPSDSubPanelModel.processMainPanelSelectionChange(contexts);

      // Elements panel model
       mElementsSubPanelModel.processMainPanelSelectionChange(contexts);
   } catch(Exception ex){
       ex.printStackTrace();
       MessageBox.post(theApp.getDesktop(),ex);
     }
  

  }

  /**
   * Returns null when there is no elements table or no row is selected. Otherwise it returns one
   * context per selected row, in selection order.
   */
  public AIFComponentContext [] getTargetContexts()
  {
    AIFComponentContext [] context = null;
    if (mElementsTable != null)
    {
      // Get selected MEElement Instance rows
      InterfaceAIFComponent [] selectedComponents =
        mElementsTable.getSelectedComponents();

      // Build an MEView Line context for each selected row
      if ((selectedComponents != null) && (selectedComponents.length > 0))
      {
        context = new AIFComponentContext[selectedComponents.length];
        IMANComponent underlyingComp = null;
        for (int i = 0; i < selectedComponents.length; i++)
        {
          try {
            underlyingComp = null;
            // Only attachment lines get a parent, their "me_cl_parent" related component; other
            // rows get a null parent. If a lookup fails, the error is posted and that slot stays
            // null while the loop goes on to the next row.
            if (selectedComponents[i] instanceof IMANComponentCfgAttachmentLine)
            {
              underlyingComp =
              ((IMANComponentCfgAttachmentLine)selectedComponents[i])
              .getRelatedComponent("me_cl_parent");
            }
            context[i] = new AIFComponentContext(underlyingComp,
                                                 selectedComponents[i],
                                                 "MEView Line");
          }catch (IMANException ex) {
            ex.printStackTrace();
            MessageBox.post(theApp.getDesktop(),ex);
          }
        }
      }
    }
    return context;
  }
  public void expandBelow(){
  }

  /**
   * Assumes a non-null context; both selection and root handlers pass their input straight through
   * this method.
   */
  public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context) {
    return context.getComponent();
  }  
}
