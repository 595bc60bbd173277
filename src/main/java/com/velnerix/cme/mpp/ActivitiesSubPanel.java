/*
 * Shows the activity tree of the operation revision picked in the main panel, and can show a
 * tabbed data pane beside it. The root, selection and visibility callbacks each call createPanels
 * first. On the first call it builds the tree table, an attachment window configured from the main
 * window's revision rule and a site preference, and registers the panel with the application.
 * updateActivityTree then swaps the tree root for a top line made from the revision's root
 * activity, but only when the resolved revision differs from the one last shown. closePanel undoes
 * the listener and the registrations made in createPanels.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.ActivityTreeTable;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * This panel implements the Activity subpanel of the MPP Application.
 */

public class ActivitiesSubPanel extends AbstractSubPanel implements
		InterfaceCMEActivePanel, 
		InterfaceCMEBrowsingPanel, 
		InterfaceCMEBOMTreePanel,
		InterfaceIncrementalChangePanel {   	

	/**
	 * Last MEOP revision whose activity tree was shown; callbacks compare it by reference to skip
	 * rebuilding, and only a completed MEOP update in updateActivityTree assigns it.
	 */
	protected IMANComponentMEOPRevision currentSelection;
	protected IMANComponent rootComponent = null;
	protected IMANSession session;
	protected JScrollPane treePane;
	protected MPPApplication activitiesApp;
	protected ActivityTreeTable activitiesTree;
	protected Registry appReg;
	private String theContext;
	private CMETabbedPane dataPane;
	/**
	 * activeStatus is only stored and returned; dataPanelStatus is true while the split pane with
	 * the data pane is shown.
	 */
	private boolean activeStatus = false, dataPanelStatus = false;
	/**
	 * The component currently added to this panel, either treeTablePanel or a split pane;
	 * setDataPanelStatus swaps it.
	 */
	protected JComponent normalPane;
	protected JPanel treeTablePanel;
	/**
	 * Selection colours captured in createPanels so that enablePanel(true) can restore them after
	 * a disable.
	 */
	protected Color defaultSelectionForeground, defaultSelectionBackground;
	/**
	 * Looked up once in the constructor and stays null if the lookup fails; createPanels then
	 * reports the resulting failure from its catch block.
	 */
	protected IMANComponentCfgAttachmentWindowType attachWinType;
	/**
	 * Created once per panel in createPanels; it makes the tree's top lines and holds the ICM
	 * mode, change order and unconfigured-changes settings.
	 */
	protected IMANComponentCfgAttachmentWindow attachmentWindow;
    
    /**
     * Constructor
     * @param 
     * 		app	:	The application object
     * @param
     * 		inContext : The context for this panel		
     * @param
     * 		curWin : The BOM window of the main panel
     */                
    public ActivitiesSubPanel(MPPApplication app,
			String inContext, IMANComponentBOMWindow curWin) {
		super(app, inContext, curWin);
		theContext = inContext;
		activitiesApp = app;
		session = (IMANSession) activitiesApp.getSession();
		appReg = Registry.getRegistry(this);
		try {
			attachWinType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
		} catch (IMANException e) {
			// A failed type lookup is only printed, so the panel is still built.
			e.printStackTrace();
		}

	}

    /**
     * Method processMainPanelSelectionChange
     * 
     * @param targets (for this panel we only consider target[0] if it exists)
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] targets) {
    	// We assume here that the targets array contains exactly one thing which happens
    	// to be a MEOP (or MEOP revision?)
    	if (targets == null)return;
		// to save time we first check whether the actual IMAN Component is the same as
    	// that we already have
    	createPanels();
		// Only targets[0] is read, so an empty array throws ArrayIndexOutOfBoundsException. A null
		// result also differs from a shown revision, but updateActivityTree ignores it because
		// null is not an MEOP revision.
		IMANComponentItemRevision rev = (IMANComponentItemRevision)getSubjectComponent(targets[0]);
		if (currentSelection != rev) updateActivityTree(targets[0]);
    }
    
	/**
	 * Method getSubjectComponent The main panel BOM window selection should be
	 * one of these three types. We need to consider only the ItemRevision type
	 * as these have the activity revision information inside...
	 * 
	 * @param target
	 *            type = AIFComponentContext
	 * @return InterfaceAIFComponent
	 */
	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext target) {
		// Checks in order: a BOM line yields its item revision, an MEOP revision is returned as
		// is, an MEOP yields its latest item revision, and anything else yields null. Any
		// exception is printed and also yields null.
		try {

			InterfaceAIFComponent value = target.getComponent();
			if (value instanceof IMANComponentBOMLine)
				return ((IMANComponentBOMLine) target.getComponent())
						.getItemRevision();
			if (value instanceof IMANComponentMEOPRevision)
				return value;
			if (value instanceof IMANComponentMEOP)
				return ((IMANComponentItem) value).getLatestItemRevision();
			return null;
		} catch (Exception e) {
			System.out
					.println("Exception in ActivitiesSubPanel::getSubjectComponent");
			return null;
		}
	}
    /**
     * Method processMainPanelRootChange
     * 
     * @param target
     */
    public void processMainPanelRootChange(AIFComponentContext target) {
    	// to save time we first check whether the actual IMAN Component is the same as
    	// that we already have
    	if (target == null)return;
    	createPanels();
		// Same steps as the selection callback, applied to the single root context.
		IMANComponentItemRevision rev = (IMANComponentItemRevision)getSubjectComponent(target);
		if (currentSelection != rev) updateActivityTree(target);
    }

    /**
     * Method updateOnVisibilityChange
     * 
     * If the panel is on top and we did not change off it...refresh it
     * @param root
     * @param targets
     * @param visible
     */
    public void updateOnVisibilityChange(AIFComponentContext root, AIFComponentContext [] targets, boolean visible) {
    	
    	//If the panel is on top and we did not change off it...refresh it
    	if (visible){ 
    		// Only a visible panel is refreshed. targets is read without a null check here, so
    		// callers must pass at least one context.
    		createPanels();
    		IMANComponentItemRevision rev = (IMANComponentItemRevision)getSubjectComponent(targets[0]);
    		if (currentSelection != rev) updateActivityTree(targets[0]);
    		try {
    			// check if the show unconfigured
    			boolean show = mainPanelBomWindow.getLogicalProperty("show_unconfigured_changes");
    			if (show != attachmentWindow.getLogicalProperty("me_cfg_show_ic_unconfigured"))
    				showUnconfiguredChanges(show);
    		} catch (IMANException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public JComponent getComponentToListenTo() {
        // Null until createPanels has run.
        return treePane;
    }
    
	public CustomMenuElement[] getCustomMenuBarElements() {

		// Each element names a menu, a group within it (null for the incremental change menus) and
		// an action key.
		return new CustomMenuElement[] {						
			new CustomMenuElement("insertMenu", "NewItemGrp","newMEActivityAction"),
			new CustomMenuElement("insertMenu", "NewItemGrp","newDatasetAction"), 
			new CustomMenuElement("insertMenu", "NewItemGrp","newFormAction"), 
			new CustomMenuElement("insertMenu", "NewItemGrp","newFolderAction"), 
			
			new CustomMenuElement("fileMenu", "FileActionGrp","openAction"),			
			new CustomMenuElement("insertMenu", "ProcessChangeGrp","newProcessAction"), 
			new CustomMenuElement("fileMenu", "ExitGrp","closeAction"),
			new CustomMenuElement("fileMenu", "ExitGrp","exitAction"),

			new CustomMenuElement("editMenu", "CutCopyPasteGrp","pasteMPPAction"),	
			new CustomMenuElement("editMenu", "DeleteRemoveGrp","deleteAction"),
			new CustomMenuElement("editMenu", "AssignResourceGrp","editResourceAction"),	
			new CustomMenuElement("viewMenu", "RefreshExpandGrp","refreshAction"),	
			new CustomMenuElement("editMenu", "AssignGrp","assignModeToggle"),	

			new CustomMenuElement("editMenu", "editCommonGrp","userSettingAction"),			
			new CustomMenuElement("editMenu", "editCommonGrp","preferencesAction"),

			// Incremental Change Menu
			new CustomMenuElement("incrementalChangeMenu", null,"incrementalAddAction"), 
			new CustomMenuElement("incrementalChangeMenu", null,"incrementalRemoveAction"), 
			new CustomMenuElement("incrementalChangeMenu", null,"incrementalCreateAction"), 
			new CustomMenuElement("incrementalChangeMenu", null,"incrementalDeleteAction"), 

			new CustomMenuElement("incrementalChangeMenu", null,"icChangeAction"), 
			new CustomMenuElement("incrementalChangeMenu", null,"removeIncrementalChangesAction"),
			new CustomMenuElement("incrementalChangeMenu", null,"icBaselineAction"), 
			new CustomMenuElement("incrementalChangeMenu", null,"icSplitAction"), 
				
			new CustomMenuElement("icIconDisplayMenu", null,"icNoIconsAction"), 
			
			new CustomMenuElement("icIconDisplayMenu", null,"icCurrentIcIconsAction"), 
			new CustomMenuElement("icIconDisplayMenu", null,"icAllIcIconsAction"), 
			new CustomMenuElement("icIconDisplayMenu", null,"icHideRemoveIconsAction"),					
		};
	}
	
	public CustomToolBarElement[] getCustomToolBarElements() {
	    // Each element names a toolbar group and an action key, with the flag set to false for all
	    // of them.
	    return new CustomToolBarElement[]{	
			new CustomToolBarElement("FileActionGrp", "openAction", false),
	    	new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction", false),
			new CustomToolBarElement("DeleteRemoveGrp", "deleteAction", false),
			new CustomToolBarElement("NewItemGrp", "newMEActivityAction", false),
			
			new CustomToolBarElement("AssignResourceGrp", "editResourceAction", false),
			new CustomToolBarElement("assignToggle", "assignModeToggle", false),
			
	    };
	}
    
    //-------------------------------------------------------
	//InterfaceCMEActivePanel
    //------------------------------------------------------ 
    public void enablePanel(boolean status)  {
    	
        // Only the selection colours change: active uses the captured defaults, and inactive uses
        // the system control and inactive-caption colours.
        if (status){
        	activitiesTree.setSelectionBackground(defaultSelectionBackground);
        	activitiesTree.setSelectionForeground(defaultSelectionForeground);
        }
        else{
        	activitiesTree.setSelectionBackground(SystemColor.control);
        	activitiesTree.setSelectionForeground(SystemColor.inactiveCaption);
        }
        
        repaint();
    }

	/**
	 * Set the activePane status according to the status provided.
	 */
	public void setPanelActiveStatus(boolean panelStatusFlag) {
		activeStatus = panelStatusFlag;
	}

	public boolean getPanelActiveStatus() {
		return activeStatus;
	}

	public int getActionStatus(String actionKey) {
		// Returns 3 for every action key.
		return 3;
	}
    
  	/**
	 * Get the selected target components
	 * 
	 * @return the selected components
	 */

	public AIFComponentContext[] getTargetContexts() {

		// Returns null if the tree is not built yet or nothing is selected. Otherwise it builds
		// one context per selected attachment line, with the line's me_cl_parent component as
		// parent and the label "MEView Line".
		AIFComponentContext[] contexts = null;
		if (activitiesTree != null) {
			IMANComponentCfgAttachmentLine[] currentSelection = null;
			currentSelection = activitiesTree.getSelectedIMANComponents(); // the selected MEView lines
			if ((currentSelection != null) && (currentSelection.length > 0)) {
				contexts = new AIFComponentContext[currentSelection.length];
				for (int i = 0; i < currentSelection.length; i++) {
					try {						
						IMANComponent part = null;
						// A null element skips the lookup and gets a context with a null parent.
						if (currentSelection[i] instanceof IMANComponentCfgAttachmentLine)
							part = currentSelection[i].getRelatedComponent("me_cl_parent");						
						contexts[i] = new AIFComponentContext(part,
								currentSelection[i], "MEView Line");
					} catch (IMANException e) {
						// The error is posted and that slot of the array stays null, while the
						// remaining lines are still processed.
						MessageBox.post(e);
					}

				}
			}

		}
		return contexts;
	}

	public IMANTreeTable getTreeTable() {

		// No IMAN tree table is exposed for this panel.
		return null;
	}

	// ===============================================================================
	//Miscellaneous.
    public void refresh(){

    }
    
    public void expandBelow(){
        
    }
    
    public void closePanel(){
    	// Guarded because the listener is added only after createPanels has built the tree;
    	// removing it from the shared window type stops events reaching a closed tree.
    	if (activitiesTree != null)
    		attachWinType.removeMEEventListener(activitiesTree);
	    if (dataPane != null)
	    	dataPane.closePanel();
	    activitiesApp.deRegisterActivePanel(this);
	    if (activitiesApp.getEffectivityChangeControl() != null)
	    	activitiesApp.getEffectivityChangeControl().deRegisterIncrementalChangePanel(this);
        // Runs last, after every deregistration, so the children are removed only once nothing
        // else refers to the panel.
        super.closePanel();
	}
    	
	// ===============================================================================
	/**
	 * Builds the activity tree table, its attachment window and the panel
	 * holding them, once.
	 */
	protected void createPanels() {

		// treeTablePanel marks a finished build. Failures inside the try are posted and the build
		// goes on, so the panel can exist with attachmentWindow null.
		if (treeTablePanel == null){
			Dimension d = new Dimension(100, 50);		
			activitiesTree = new ActivityTreeTable(session);
			try {
				IMANComponentRevisionRule curRule = null;
				if (mainPanelBomWindow != null)
				curRule = (IMANComponentRevisionRule)mainPanelBomWindow.getReferenceProperty("revision_rule");
				attachmentWindow = attachWinType.createAttachmentWindow(curRule, mainPanelBomWindow);
				String icmMode = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, 
						"Incremental_Change_Management"); 
				IMANProperty prop = attachmentWindow.getIMANProperty("me_cfg_icm_mode"); 
				// Only the exact values "true" and "True" switch the mode on; "TRUE" or any other
				// value switches it off. A null preference throws, which skips the listener and
				// the registration below.
				if (icmMode.equals("true") || icmMode.equals("True")) 
					prop.setLogicalValue(true);
				else
					prop.setLogicalValue(false);
				// Added on the shared window type; closePanel removes it.
				attachWinType.addMEEventListener(activitiesTree);
				if (activitiesApp.getEffectivityChangeControl() != null){
					activitiesApp.getEffectivityChangeControl().registerIncrementalChangePanel(this);
				}
			} catch (Exception e) {
				MessageBox.post(e);
			}
			treePane = new JScrollPane(activitiesTree);
			// Asks the viewport for blit scrolling.
			treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
			treePane.getViewport().setBackground(activitiesTree.getBackground());
			treePane.setBackground(activitiesTree.getBackground());
			
			treeTablePanel = new JPanel();
			treeTablePanel.setLayout(new BorderLayout());
			treeTablePanel.add(treePane,BorderLayout.CENTER);
			treeTablePanel.setBackground(activitiesTree.getBackground());
			
			// Captured before any enablePanel(false) call can recolour the selection.
			defaultSelectionBackground = activitiesTree.getSelectionBackground();
			defaultSelectionForeground = activitiesTree.getSelectionForeground();
			
			// Opening a node creates the registry's "openCommand" for the desktop and that
			// component and runs it modelessly.
			activitiesTree.addTreeOpenListener(new IMANTreeOpenListener() {
				public void openTreeNode(IMANTreeOpenEvent evt) {
					IMANComponent componentToOpen = evt.getComponentToOpen();
					AbstractAIFCommand openCommand =
						(AbstractAIFCommand) appReg.newInstanceFor("openCommand", new Object[] {
								activitiesApp.getDesktop(), componentToOpen
							});
					openCommand.executeModeless();
				}
			});

			// Reads comma-separated open rules from the "activity.OPEN" registry key; if the key
			// is missing, no rules are added.
			String[] openRules = appReg.getStringArray("activity.OPEN", ",");
			if (openRules != null){
				for (int i = 0; i < openRules.length; i++)
					activitiesTree.addOpenRule(openRules[i]);
			}
			treePane.setMinimumSize(d);
			normalPane = treeTablePanel;
			add(normalPane);
			// Registration happens once, on the first build only.
			activitiesApp.registerActivePanel(this);
		}
	}

	/**
	 * Create the activity tree in the work panel from the selection in the
	 * main window. 
	 * 
	 * @param target
	 */
	private void updateActivityTree(AIFComponentContext target) {
		try {
			// Copied into final locals so the Runnables below can use them.
			final ActivityTreeTable theTreeTable = activitiesTree;
			final IMANComponentCfgAttachmentLine topLine;
			IMANComponentItemRevision rev = (IMANComponentItemRevision)getSubjectComponent(target);
			Registry appReg = Registry.getRegistry(this);
			// Revisions that are not MEOP revisions, including null, leave both the tree and
			// currentSelection unchanged.
			if (rev instanceof IMANComponentMEOPRevision){
				IMANComponentMEActivity rootActivity = (IMANComponentMEActivity) ((IMANComponentMEOPRevision) rev)
					.getRelatedComponent("root_activity");
				if (rootActivity == null) {
					// currentSelection is not updated, so the next callback with the same revision
					// retries and posts this message again.
					MessageBox.post(appReg.getString("noActivityRoot.MESSAGE"), appReg.getString("noActivityRoot.TITLE"), MessageBox.ERROR);
					return;
				}
				final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
				if (prevRoot != null){
					// The old root is removed first, so the tree never holds two roots; both this
					// step and setRoot run through Utilities.invokeNow.
					Utilities.invokeNow(new Runnable(){ public void run() {
						theTreeTable.removeRootNode(prevRoot);
					}});
					
				}
			    // The new top line comes from this panel's attachment window, so it carries that
			    // window's revision rule and ICM settings.
			    topLine = (IMANComponentCfgAttachmentLine) attachmentWindow.createTopLine(rootActivity);
				if (topLine != null){
					IMANComponent value = (IMANComponent)target.getComponent();
					Debug.println("PAD","topLine.setReferenceProperty(\"al_activity_oper_bl\", value)");
					Debug.println("PAD","topLine: " + topLine.toString() + "   UID: " + topLine.getUid() + "   Type: " + topLine.getType());
					Debug.println("PAD","value:   " + value.toString() + "   UID: " + value.getUid() + "   Type: " + value.getType());				
					try{
						// Links the top line to the main panel component that was picked (a BOM
						// line, an MEOP revision or an MEOP). A failure here is only logged, and
						// the tree is still shown.
						topLine.setReferenceProperty("al_activity_oper_bl", value);
					}catch(Exception e){
						System.err.println("Exception in ActivitiesSubPanel::updateActivityTree-->topLine.setReferenceProperty");
						e.printStackTrace();
					}
					Utilities.invokeNow(new Runnable(){ public void run() {
						theTreeTable.setRoot(topLine);						
						theTreeTable.revalidate();
					}});
				}
				// Assigned even when createTopLine returned null, in which case the previous root
				// has already been removed and the tree has no root.
				currentSelection = (IMANComponentMEOPRevision) rev;
				treePane.setViewportView(activitiesTree);
				
				// Sorting is applied after the new root is in place.
				theTreeTable.setSortingStatus();				
			}
			
		} catch (Exception e) {
			// Any other failure is shown to the user. currentSelection keeps its old value if the
			// failure comes before it is assigned.
			MessageBox.post(e);
		}
	}
	
	/**
	 * This method returns the array of property keys for properties that are displayed in subpanels
	 * that depend upon what BOMline or MEView line is selected
	 * @return - the array of property keys for properties that depend upone the BOMLine selection
	 */
	public String[] getStructureDependentPanelKeys(){
		// No property keys depend on the selected line in this panel.
		return null;
	}

	public String getPanelContextKey() {
		return theContext;
	}	
	
	public InterfaceAIFComponent[] getSelected() {
		// Returns the selected attachment lines directly, without wrapping them in contexts as
		// getTargetContexts does.
		InterfaceAIFComponent currentSelection[] = null;
		currentSelection = activitiesTree
				.getSelectedIMANComponents();
		return currentSelection;
	}

	public JTable getBrowsingTable() {
		return null;
	}	
	public void setDataPanelStatus(boolean status) {
		JComponent tempPane = null;

		// Turning the data pane off needs an earlier call with true, because dataPane is created
		// only on that branch.
		if (status == true) {
			if (dataPane == null) {
				// The data pane is created once and reused on later toggles.
				dataPane = new CMETabbedPane(activitiesApp, this, mainPanelBomWindow,
						2);
				dataPane.setMinimumSize(new Dimension(0,0));
			}	
			// Fills the data pane with the current selection before it starts listening to
			// selection changes.
			dataPane.updateSelection(getTargetContexts());
			activitiesTree.addTreeSelectionListener(dataPane);												
			FixedJSplitPane pane = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			pane.setLeftComponent(treeTablePanel);
			pane.setRightComponent(dataPane);
			// Gives 60 percent of the width to the tree on the left and the rest to the data pane.
			pane.setDividerLocation(.60);
			pane.setOneTouchExpandable(true);
			pane.setDividerSize(7);
			tempPane = pane;
			dataPanelStatus = true;
		} else {
			dataPane.UpdateOnDataTabToggleChange(false);
			// Takes the data pane out of the split pane so that a later call with true can put it
			// into a new split pane.
			normalPane.remove(dataPane);
			activitiesTree.removeTreeSelectionListener(dataPane);
			tempPane = treeTablePanel;
			dataPanelStatus = false;
		}
		// Swaps whichever component is shown for the new one and records it, so the next toggle
		// removes the right one.
		remove(normalPane);
		add(tempPane);
		normalPane = tempPane;
		validate();
		repaint();
	}
	public boolean getDataPanelStatus() {
		return dataPanelStatus;
	}
	
	// ===============================================================================
	
	public IMANComponentMEOPRevision getCurrentOp() {
		// Null until the first completed update of the activity tree.
		return currentSelection;
	}
	
	public boolean setActiveChangeOrder(IMANComponent activeChangeItemRev) {
		try {
			// Sets the change order on this panel's attachment window only; on failure the error
			// is posted and false is returned.
			attachmentWindow.setReferenceProperty("me_cfg_change_order", activeChangeItemRev);
		} catch (IMANException e) {
			MessageBox.post(activitiesApp.getDesktop(),e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean isSaveNeeded() throws IMANException {
		// The panel holds no unsaved state, so saving is never needed and confirmation always
		// succeeds.
		return false;
	}
	
	public boolean confirmSaved() {
		return true;
	}

	public IMANComponentBOMWindow getActiveBOMWindow() {
		return this.mainPanelBomWindow;
	}

	// Incremental Change
	public IMANComponentRevisionRule getRevisionRule() {
		// No rule is kept here and setRevisionRule ignores its argument; the attachment window
		// took its rule from the main window in createPanels.
		return null;
	}

	public void setRevisionRule(IMANComponentRevisionRule rule) {
		// empty here
	}	
	
	public void showUnconfiguredChanges(boolean show) {
		try {
			IMANComponentMECfgWindow mecWin = attachmentWindow;
			// Sets the flag on the attachment window and then fires a change event so that
			// listeners see it; any failure is printed and posted.
			mecWin.showUnconfiguredChanges(show);
			mecWin.fireChangeEvent();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(theApp.getDesktop(),e);
		}
	}
	
	public void showUnconfiguredVariants(boolean show) {
		// nothing to do here
	}
	
	public void refreshIncrementalChangeIcons() {
		// nothing to do here
	}

}
