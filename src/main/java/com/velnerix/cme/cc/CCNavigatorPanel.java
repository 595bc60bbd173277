/*
 * Shows an opened object as a tree of configured attachment lines inside a scroll pane. The tree
 * is configured by a linked BOM window, whose revision rule comes from the object's configuration
 * context or the session default. open records the object and calls updatePanel. On the first
 * visible update, updatePanel has constructPanel build the windows, listeners and scroll pane,
 * then swaps the tree's root on the Swing event thread. Session component events reach
 * processComponentEvents, which rechecks whether the BOM window's rule still matches the
 * configured one; that flag drives the save and restore states that getActionStatus reports.
 * closePanel undoes every registration and closes both windows.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CCNavigatorPanel extends JPanel implements InterfaceCMEActivePanel,
	InterfaceIncrementalChangePanel, 
	InterfaceCMEBrowsingPanel, 
	TreeSelectionListener, 
	InterfaceCMEBOMTreePanel, 
	InterfaceAIFComponentEventListener,
	InterfaceConfigurationContextViewer	
{

	
	/**
	 * Owning application; supplies the session, desktop, menu helper and application panel, and
	 * receives this panel's active and incremental-change registrations.
	 */
	private CCApplication ccApp;
	private Registry reg;
	protected IMANSession session;
	/**
	 * Last object accepted by open: either an IMANComponentCCObject or null.
	 * getConfigurationContext reads it, so it decides which revision rule is used.
	 */
	private IMANComponent componentToOpen;
	private JScrollPane scrollPane;
	/**
	 * Created in the constructor, so it is non-null for the panel's whole life, even before
	 * constructPanel has run.
	 */
	private CCAttachmentsTreeTable attTreeTable;
	/**
	 * Built by constructPanel from the chosen rule and the linked BOM window; it creates top lines
	 * and handles refresh, unconfigured changes and the change order.
	 */
	private IMANComponentCfgAttachmentWindow attachmentWindow;
	/**
	 * Also acts as the "constructed" flag: constructPanel sets it back to null whenever either of
	 * its try blocks fails, so the next call starts construction again.
	 */
	private IMANComponentCfgAttachmentWindowType attachWinType;
	/**
	 * Holds the revision rule that configures the attachment window; refreshRevRule compares its
	 * rule with the configuration context's rule.
	 */
	private IMANComponentBOMWindow linkedBomWindow;
	/**
	 * Component whose top line was last requested; updatePanel compares it by reference to skip
	 * rebuilding the same root.
	 */
	private IMANComponent displayedRoot;
	/**
	 * The table's own selection colours, captured once in constructPanel; enablePanel(true) puts
	 * them back after a disable.
	 */
	private Color defaultSelectionForeground;
	private Color defaultSelectionBackground;
	/**
	 * Passed to updateItemsAddedToMenuBarToolBar when the revision-rule flag changes.
	 */
	private boolean panelIsActive = false;
	private CMETabbedPane dataPanel;
	/**
	 * True while the BOM window's rule differs from the configured one or has been edited; with
	 * closureRuleModified it decides whether save and restore config are enabled.
	 */
	private boolean revRuleModified;
	private boolean closureRuleModified;
	/**
	 * Starts true; it is also the initial check state of the menu item and is reapplied to that
	 * item by enablePanel(true).
	 */
	private boolean showingUnconfiguredChanges = true;

	private IMANTreeOpenListener treeOpenListener;
	
	public CCNavigatorPanel(CCApplication ccApp) {
		
		// The scroll pane is added later under the "unbound" constraint of this layout.
		super(new HorizontalLayout() );		
		this.ccApp = ccApp;
		reg = Registry.getRegistry(this);
		
		session = (IMANSession)ccApp.getSession();
		// Only the tree table is built here. The windows, listeners and scroll pane wait for the
		// first visible update, or for the data panel to be turned on.
		attTreeTable = new CCAttachmentsTreeTable(session);		
		
	}

	/**
	 * Returns {accepted, changed}. For example, reopening the shown object gives {true, false}
	 * with no update, an object of another type gives {false, false} and leaves state alone, and
	 * null after an object gives {true, true}.
	 */
	public boolean[] open (IMANComponent componentToOpen) {
		boolean componentChanged = false;
		boolean openAccepted = false;
		if (componentToOpen instanceof IMANComponentCCObject) {
			// Identity comparison, so only a different object reference counts as a change.
			componentChanged = componentToOpen != this.componentToOpen; 
			this.componentToOpen = componentToOpen;
			openAccepted= true;
		} else if (componentToOpen == null) {
			componentChanged = componentToOpen != this.componentToOpen; 
			this.componentToOpen = null;
			openAccepted= true;
		}
		
		if (!openAccepted) return new boolean[] { false, false };
		// The panel is rebuilt only when the reference actually changed.
		if (componentChanged) updatePanel();
		return (new boolean[] { true, componentChanged });
	}	
	 
	 /**
	  * When hidden, it returns before recording displayedRoot, so a later call made while visible
	  * still sees the change and does the work.
	  */
	 private void updatePanel() {

		if (!isVisible()) return;
		constructPanel();
		// A failed constructPanel leaves no windows to work with.
		if (attachWinType == null) return;
		if (componentToOpen ==displayedRoot) return;
		// Recorded before the work, so a failure below still counts this component as displayed.
		displayedRoot = componentToOpen;
		try {
			// Final copies let the anonymous Runnable use them; the removal is queued before the
			// setRoot call below, and invokeLater runs them in that order.
			final AttachmentsTreeTable theTreeTable = attTreeTable;
			final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
			if (prevRoot!=null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						theTreeTable.removeRootNode(prevRoot);
					}
				});
			}
			
			
			// Rule choice: the configuration context's "revision_rule" if there is one, otherwise
			// the session's default rule.
			IMANComponentConfigurationContext configurationContext = getConfigurationContext();
			IMANComponentRevisionRule rule = null;
			if (configurationContext != null) {
				rule = (IMANComponentRevisionRule) configurationContext.getReferenceProperty("revision_rule");
			}
			if (rule ==null) {
				rule = ((IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule")).getDefaultRule();
			}

			// Applied to the BOM window before the top line is created, so the new line is
			// configured by this rule.
			linkedBomWindow.setRevisionRule(rule );
			
			try {
				// Has its own catch, so a top-line failure is posted by itself after the rule has
				// already been set.
				final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) attachmentWindow.createTopLine(componentToOpen);
				if (topLine != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							attTreeTable.setRoot(topLine);
						}
					});
				}
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	 }
	 
	 /**
	  * Does its work only while attachWinType is null. Order matters: first the types, then a BOM
	  * window set to the context rule, then the attachment window built on that rule and window,
	  * then the ICM mode, the event listeners, the UI and the registrations.
	  */
	 private void constructPanel() {
		
		IMANComponentBOMWindowType bomWindowType;
		IMANComponentRevisionRuleType revRuleType;
		
		if (attachWinType==null) {
			try {
				attachWinType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
				bomWindowType = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
				revRuleType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");		
			} catch (IMANException e) {
				e.printStackTrace();
				attachWinType = null;
				MessageBox.post(e);
				return;
			}
			try {
				// Created with the default rule, then switched to the context rule, which is also
				// handed to createAttachmentWindow.
				linkedBomWindow = bomWindowType.create(revRuleType.getDefaultRule());
				IMANComponentConfigurationContext configurationContext = getConfigurationContext();
				IMANComponentRevisionRule rule = null;
				if (configurationContext != null) {
					rule = (IMANComponentRevisionRule) configurationContext.getReferenceProperty("revision_rule");
				}
				if (rule ==null) {
					rule = revRuleType.getDefaultRule();
				}
				linkedBomWindow.setRevisionRule(rule);
				attachmentWindow = attachWinType.createAttachmentWindow(rule,linkedBomWindow);
				// Site preference read on each construction; the panel's ICM mode is on only for
				// the exact strings "true" or "True", so "TRUE" gives false.
				String icmPreference = ((IMANSession)ccApp.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
						"Incremental_Change_Management");
				IMANProperty imanProperty = attachmentWindow.getIMANProperty("me_cfg_icm_mode");				
				boolean icmMode = icmPreference.equals("true") || icmPreference.equals("True");
				// The same flag goes to both the attachment window property and the BOM window,
				// keeping the two in step.
				imanProperty.setLogicalValue(icmMode);
				linkedBomWindow.setICMFlag(icmMode);
				
				// Lets the tree table receive ME events from the attachment window type;
				// closePanel removes it.
				attachWinType.addMEEventListener(attTreeTable);

			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
				attachWinType = null;
				return;
			}
					
			// From here on, the code runs only after both windows exist.
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(attTreeTable);
			scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
			scrollPane.getViewport().setBackground(attTreeTable.getBackground());		
			scrollPane.setBackground(attTreeTable.getBackground());
			// This adds the scroll pane, not the table itself, which is why getComponentToListenTo
			// returns the scroll pane.
			add("unbound", scrollPane);
			// Captured after the table is in place; enablePanel swaps these back in.
			defaultSelectionBackground = attTreeTable.getSelectionBackground();
			defaultSelectionForeground = attTreeTable.getSelectionForeground();

			this.validate();
			
			// Registrations that closePanel undoes in turn; the session listener feeds
			// processComponentEvents.
			ccApp.registerActivePanel(this);
			if (ccApp.getEffectivityChangeControl()  != null) {
				ccApp.getEffectivityChangeControl().registerIncrementalChangePanel(this);
			}
			session.addAIFComponentEventListener(this);			

	         // When the tree asks to open a node, the session's open command runs modelessly on
	         // the desktop; errors are posted there instead of thrown.
	         treeOpenListener = new IMANTreeOpenListener() {
	                public void openTreeNode(IMANTreeOpenEvent event) {
	                    try {
	                        IMANComponent componentToOpen = event.getComponentToOpen();
	                        session.getOpenCommand(new Object[] { ccApp.getDesktop(), componentToOpen}).executeModeless();
	                    } catch (Exception e) {
	                        MessageBox.post(ccApp.getDesktop(), e);
	                   } 
	                }
			};

			attTreeTable.addTreeOpenListener(treeOpenListener);	

		    // Open rules come from the registry entry "attachment.OPEN" as a comma-separated list;
		    // each entry is added to the table in order, and a missing entry adds none.
		    String[] stringArray = reg.getStringArray("attachment.OPEN", ",");
		    if(stringArray != null)
		    {
		      for(int i = 0; i < stringArray.length; i++)
		        this.attTreeTable.addOpenRule(stringArray[i]);
		    }			
		}
	 }
	 /**
	  * The attTreeTable check always passes, so closePanel always unregisters; the window closes
	  * are guarded for a panel that was never constructed. Any IMANException is only printed and
	  * skips the steps after it.
	  */
	 public void closePanel() {
		 if (attTreeTable!=null) {
			 
			 session.removeAIFComponentEventListener(this);
			 ccApp.deRegisterActivePanel(this);
			 			 
			 attTreeTable.removeTreeOpenListener(treeOpenListener);
			 try {
				 
				 
				if (ccApp.getEffectivityChangeControl()  !=null) {
					ccApp.getEffectivityChangeControl().deRegisterIncrementalChangePanel(this);
				}
				if (dataPanel != null) {
					// The selection listener is removed only when the data panel is on, mirroring
					// where setDataPanelStatus added it.
					if (getDataPanelStatus()) {
						attTreeTable.removeTreeSelectionListener(this);
					}
					dataPanel.closePanel();
				}
				
			 	if (attachWinType !=null) {
					attachWinType.removeMEEventListener(attTreeTable);
			 
			 	}
				if (linkedBomWindow !=null) {
					linkedBomWindow.close();
				}
				if (attachmentWindow !=null) {
					attachmentWindow.closeWindow();
				}
			} catch (IMANException e) {
				e.printStackTrace();
			}
			
		 }  
	 }

	/**
	 * Each selected node is passed to the table's expandNode; with no selection nothing happens.
	 */
	public void expand() {
		 TreeTableNode[] nodes = attTreeTable.getSelectedNodes();
		 if (nodes != null) {
			for (int i=0;i<nodes.length;++i) {
				attTreeTable.expandNode(nodes[i]);			 
			}
		 }
	 }

	public CMETabbedPane getDataPanel() {
		return dataPanel;
	}
	
	/**
	 * Builds one context per selected line, with the parent from "me_cl_parent" and the context
	 * string from "al_context". If a line throws, its slot stays null and the loop goes on; with
	 * three lines where the second fails, the result is [ctx, null, ctx].
	 */
	public AIFComponentContext[] getTargetContexts() {
		
		AIFComponentContext [] contexts=null;
		
		if (attTreeTable==null) return null;
		
		IMANComponentCfgAttachmentLine[] selectedLines = attTreeTable.getSelectedIMANComponents();
        
        // No selection gives null rather than an empty array.
        if (selectedLines ==null || selectedLines.length < 1) return null;
        
        contexts = new AIFComponentContext[selectedLines.length];		
		
        for (int i=0;i<selectedLines.length;++i) {
	        try {
	        	IMANComponent parentComp = null;
	        	String context = null;
	        	if (selectedLines[i] instanceof IMANComponentCfgAttachmentLine) {
	        		parentComp = selectedLines[i].getRelatedComponent("me_cl_parent");
	        	}
	        	context = ((IMANComponent)selectedLines[i]).getIMANProperty("al_context").getStringValue();
	        	contexts[i] = new AIFComponentContext(parentComp, selectedLines[i] , context);
	        } catch (IMANException e) {
	        	MessageBox.post(e);
	        }
        }
	 
	    return contexts;
	}

	/**
	 * @return A JComponent to receive the mouse events for this panel.
	 */
	public JComponent getComponentToListenTo() {
		// Null until constructPanel has added the scroll pane.
		return scrollPane;
	}

	/**
	 * The interop helper receives this list and builds the result from it. Two entries carry a
	 * live check state: dataPanelToggle from the application panel and
	 * showUnconfiguredChangesAction from this panel's field. Entries naming a menu in their third
	 * argument, such as archiveMenu, cicoMenu, dimanMenu and publishMenu, are followed by entries
	 * that use that name as their parent.
	 */
	public CustomMenuElement[] getCustomMenuBarElements() {
	
		return (ccApp.getInteropMenuHelper().addCustomMenuBarElements(
			new CustomMenuElement[] {
				
				new CustomMenuElement("insertMenu","NewItemGrp","newItemAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newItemMPPAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newFolderAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newDatasetAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newFormAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newBVRAction"),
				new CustomMenuElement("insertMenu","NewItemGrp","newURLAction"),
				new CustomMenuElement("insertMenu","ProcessChangeGrp","newProcessAction"),
				new CustomMenuElement("insertMenu","EnvelopeGrp","newEnvelopeAction"),
				new CustomMenuElement("insertMenu","ProcessChangeGrp","newProcessAction"),

				new CustomMenuElement("fileMenu","OpenActionGrp","openAction"),
				new CustomMenuElement("fileMenu","OpenActionGrp","openAsAction"),				
				new CustomMenuElement("fileMenu","ExitGrp","closeAction"),
				new CustomMenuElement("fileMenu","ExitGrp","exitAction"),

				new CustomMenuElement("editMenu","CutCopyPasteGrp","cutAction"),
				new CustomMenuElement("editMenu","CutCopyPasteGrp","copyAction"),
				new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteMPPAction"),
				new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteAsAction"),
				new CustomMenuElement("editMenu","DeleteRemoveGrp","purgeAction"),
				new CustomMenuElement("editMenu","DeleteRemoveGrp","latestAction"),
				new CustomMenuElement("editMenu","SettingGrp","changeOwnershipAction"),
				new CustomMenuElement("editMenu","editCommonGrp","userSettingAction"),
				new CustomMenuElement("editMenu","editCommonGrp","preferencesAction"),

				new CustomMenuElement("viewMenu","RefreshExpandGrp","refreshAction"),
				new CustomMenuElement("viewMenu","RefreshExpandGrp","refreshWindowAction"),
				new CustomMenuElement("viewMenu","RefreshExpandGrp","expandAction"),
				new CustomMenuElement("viewMenu","RefreshExpandGrp","expandBelowAction"),
				
				new CustomMenuElement("viewMenu","dataPanelToggleGrp","dataPanelToggle", true,  ((CCApplicationPanel) ccApp.getApplicationPanel()).getDataPanelShowing()),
				new CustomMenuElement("viewMenu","ViewAuditGrp","propertiesAction"),
				new CustomMenuElement("viewMenu","ViewAuditGrp","accessAction"),
				new CustomMenuElement("viewMenu","ViewAuditGrp","namedReferencesAction"),
				new CustomMenuElement("viewMenu","OrganizationGrp","organizationAction"),

				new CustomMenuElement("importMenu",null,"importRemoteAction"),
				new CustomMenuElement("importMenu",null,"importFromConnectionAction"),
				new CustomMenuElement("exportMenu",null,"exportToConnectionAction"),
				
				new CustomMenuElement("toolsMenu","CheckPublishGrp","archiveMenu",1),
				new CustomMenuElement("archiveMenu",null,"rulesBasedMarkForArchiveAction"),
				new CustomMenuElement("archiveMenu",null,"rulesBasedMarkForRestoreAction"),
				new CustomMenuElement("toolsMenu","AddListGrp","addressListAction"),

				new CustomMenuElement("idDisplayRuleMenu","idDisplayGrp","viewIdDisplayRuleAction"),
				new CustomMenuElement("idDisplayRuleMenu","idDisplayGrp","modifyIdDisplayRuleAction"),
				new CustomMenuElement("idDisplayRuleMenu","idDisplayGrp","createIdDisplayRuleAction"),
				new CustomMenuElement("projectAction",null,"assignToProjectAction"),
				new CustomMenuElement("projectAction",null,"removeFromProjectAction"),
				new CustomMenuElement("toolsMenu","CheckPublishGrp","cicoMenu",1),
				new CustomMenuElement("cicoMenu",null,"checkOutAction"),
				new CustomMenuElement("cicoMenu",null,"checkInAction"),
				new CustomMenuElement("cicoMenu",null,"cancelCheckOutAction"),
				new CustomMenuElement("cicoMenu",null,"transferCheckOutAction"),
				new CustomMenuElement("cicoMenu",null,"notifyListAction"),
				new CustomMenuElement("cicoMenu",null,"checkOutHistoryAction"),
			
				new CustomMenuElement("toolsMenu","CheckPublishGrp","dimanMenu", 1),
				new CustomMenuElement("dimanMenu",null,"publishMenu", 1),
				new CustomMenuElement("publishMenu",null,"publishToDefaultOdsAction"),
				new CustomMenuElement("publishMenu",null,"publishToDefaultOdsDotDotDotAction"),
				new CustomMenuElement("publishMenu",null,"publishToPublicationListAction"),
				new CustomMenuElement("dimanMenu",null,"unpublishMenu", 1),
				new CustomMenuElement("unpublishMenu",null,"unpublishFromDefaultOdsAction"),
				new CustomMenuElement("unpublishMenu",null,"unpublishFromDefaultOdsDotDotDotAction"),
				new CustomMenuElement("unpublishMenu",null,"unpublishFromPublishedToSitesAction"),				
				new CustomMenuElement("unpublishMenu",null,"unpublishFromSpecificSitesAction"),	
				
				new CustomMenuElement("toolsMenu","AddListGrp","addressListAction"),
				new CustomMenuElement("importMenu","importExportGrp","importObjectsAction"), 
				new CustomMenuElement("importMenu","importExportGrp","importRemoteAction"),
				new CustomMenuElement("exportMenu","importExportGrp","exportObjectsAction"),		
				new CustomMenuElement("incrementalChangeMenu",null,"incrementalAddAction"),
				new CustomMenuElement("incrementalChangeMenu",null,"incrementalRemoveAction"),
				new CustomMenuElement("incrementalChangeMenu",null,"incrementalCreateAction"),
				new CustomMenuElement("incrementalChangeMenu",null,"incrementalDeleteAction"),
				new CustomMenuElement("incrementalChangeMenu",null,"icChangeAction"),  
				new CustomMenuElement("incrementalChangeMenu",null,"removeIncrementalChangesAction"),  
				new CustomMenuElement("incrementalChangeMenu",null,"icBaselineAction"),
				new CustomMenuElement("incrementalChangeMenu",null,"icSplitAction"),
				new CustomMenuElement("icIconDisplayMenu",null,"icNoIconsAction"),
				new CustomMenuElement("icIconDisplayMenu",null,"icCurrentIcIconsAction"),
				new CustomMenuElement("icIconDisplayMenu",null,"icAllIcIconsAction"),
				new CustomMenuElement("icIconDisplayMenu",null,"icHideRemoveIconsAction"),
				new CustomMenuElement("revRuleMenu","revisionRule","viewSetRevRuleAction"),
				new CustomMenuElement("revRuleMenu","revisionRule","setMiscFieldsAction"),
				new CustomMenuElement("revRuleMenu","revisionRule","endItemEffectAction"),				
				new CustomMenuElement("revRuleMenu","revisionRule","setOverrideAction"),				
				new CustomMenuElement("revRuleMenu","revisionRule","modifyRevRuleAction"),
				new CustomMenuElement("revRuleMenu","revisionRule","createRevRuleAction"),	
				new CustomMenuElement("toolsMenu","ReportGrp","reportAction"),		
				new CustomMenuElement("toolsMenu","ConfigContextGrp","setConfigClosureRuleAction"),
				new CustomMenuElement("toolsMenu","ConfigContextGrp","saveConfigAction"),
				new CustomMenuElement("toolsMenu","ConfigContextGrp","saveConfigAsAction"),
				new CustomMenuElement("toolsMenu","ConfigContextGrp","setConfigAction"),
				new CustomMenuElement("toolsMenu","ConfigContextGrp","restoreConfigAction"),

				new CustomMenuElement("viewMenu", "VariantGrp","showUnconfiguredChangesAction", true, showingUnconfiguredChanges),
				
				new CustomMenuElement("fileNewMenu",null,"newCCAction"),
				new CustomMenuElement("fileNewMenu",null,"newSCAction"),
				new CustomMenuElement("fileNewMenu",null,"newConfigContextAction"),	
				new CustomMenuElement("viewMenu", "dataPanelToggleGroup", "toggleCCNavigatorAction")			

			}));
 
	}
	 /**
	  * Of the six toolbar entries, only dataPanelToggle passes true as its third argument.
	  */
	 public CustomToolBarElement[] getCustomToolBarElements() {

		 return (ccApp.getInteropMenuHelper().addCustomToolBarElements(
					new CustomToolBarElement[] {
				
							
					new CustomToolBarElement("CutCopyPasteGrp","copyAction",false),
					new CustomToolBarElement("CutCopyPasteGrp","cutAction",false),					
					new CustomToolBarElement("CutCopyPasteGrp","pasteAction",false),	
					new CustomToolBarElement("DeleteRemoveGrp","deleteAction",false),		
					new CustomToolBarElement("FileActionGrp","openAction",false),
					new CustomToolBarElement("dataPanelToggleGroup","dataPanelToggle"	,true	),
				}));		  
		  
	 }
	 
	 /**
	 * @param actionName Name of the action to determine the status of.
	 */
	public int getActionStatus(String actionName) {
	 

		// Whenever this panel is not the application panel's selected component, every action gets
		// 3, before any name is checked.
		if (((AbstractCMEApplicationPanel) ccApp.getApplicationPanel()).getSelectedComponent() != this) {
			return 3;
		}
		// These actions always return 1 while this panel is selected.
		if (actionName.equals("dataPanelToggle") || 
				actionName.equals("viewSetRevRuleAction") ||
				actionName.equals("setMiscFieldsAction") ||
				actionName.equals("modifyRevRuleAction") ||
				actionName.equals("createRevRuleAction") ||
				actionName.equals("saveConfigAsAction") ||
				actionName.equals("setConfigAction") ||
				actionName.equals("userSettingAction") || 
				actionName.equals("preferencesAction")
				) {
			return 1;			
		} else if (actionName.equals("saveConfigAction") || actionName.equals("restoreConfigAction")) {
			// Save and restore depend on the modification flags; for example, both flags false
			// gives 2.
			return (revRuleModified || closureRuleModified) ? 1 : 2;
		} else if ((actionName.equals("purgeAction") || actionName.equals("latestAction")) ){
			// An attachment line is resolved to its underlying component; only a dataset gives 1.
			// If resolving fails, the target stays the line itself and the result is 2.
			InterfaceAIFComponent targetComponent = ccApp.getTargetComponent();
			if (targetComponent instanceof IMANComponentCfgAttachmentLine) {
				try {
					targetComponent = ((IMANComponentCfgAttachmentLine)targetComponent).getUnderlyingComponent();
				} catch (IMANException e) {
					e.printStackTrace();
			         MessageBox.post(ccApp.getDesktop(), e);
				}
			} 
			if (targetComponent instanceof IMANComponentDataset)  {
				return 1;
			} else {
				return 2;				
			}
		} else if (actionName.equals("setConfigClosureRuleAction")) {
			// Same resolution as above, but 1 only when the underlying component is a
			// configuration context.
			InterfaceAIFComponent targetComponent = ccApp.getTargetComponent();
			if (targetComponent instanceof IMANComponentCfgAttachmentLine) {
				try {
					targetComponent = ((IMANComponentCfgAttachmentLine)targetComponent).getUnderlyingComponent();
				} catch (IMANException e) {
					e.printStackTrace();
			         MessageBox.post(ccApp.getDesktop(), e);
				}
			} 
			if (targetComponent instanceof IMANComponentConfigurationContext)  {
				return 1;
			} else {
				return 2;				
			}	
		} else {

			// Every other action name is left to the interop helper.
			return( ccApp.getInteropMenuHelper().getActionStatus(actionName) );
		}
	}
	 
	 /**
	 * Used to enable (grayed/ungrayed) the panel.
	 * @param pl true = enable, false = disable
	 */
	public void enablePanel(boolean pl) {
		 // When disabled, the selection takes system control colours instead of its own; enabling
		 // restores the colours captured in constructPanel.
		 if (pl) {
			 attTreeTable.setSelectionBackground(defaultSelectionBackground);		 
			 attTreeTable.setSelectionForeground(defaultSelectionForeground);		 
		 } else {
			 attTreeTable.setSelectionBackground(SystemColor.control);		 
			 attTreeTable.setSelectionForeground(SystemColor.inactiveCaption);		 
		 }
		 
		 this.repaint();
		 
		 // Only on enable is the application menu bar's check item set to this panel's
		 // unconfigured-changes setting.
		 if (pl==true) {
			 AbstractCMEApplicationMenuBar theMenuBar = (AbstractCMEApplicationMenuBar) ccApp.getApplicationMenuBar();
			 AbstractButton showHide = theMenuBar.findMPPMenuItem("showUnconfiguredChangesAction");
			 if (showHide != null) {
				 showHide.setSelected(showingUnconfiguredChanges);	
			 }			 
		 }

	 } 

	 /**
	 * @return Always null; this panel has no IMANTreeTable.
	 */
	public IMANTreeTable getTreeTable() {
		return null;
	}

	/**
	 * Reloads the attachment window; processComponentEvents also calls it for each delete event.
	 * Failures are posted, not thrown.
	 */
	public void refresh() {
		 try {
			attachmentWindow.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	 }

	/**
	 * Each selected node is handed to the table's expandBelow; with no selection nothing happens.
	 */
	public void expandBelow(){
		 TreeTableNode[] nodes = attTreeTable.getSelectedNodes();
		 if (nodes != null) {
			for (int i=0;i<nodes.length;++i) {
				attTreeTable.expandBelow(nodes[i]);			 
			}
		 }
	 }

	 public void setPanelActiveStatus(boolean pl) {
		  panelIsActive = pl;
	 }
	 public boolean getPanelActiveStatus() {
		 return panelIsActive ;
	 }

	 /**
	  * With no configuration context, the flag is cleared. Otherwise the rule counts as modified
	  * if the BOM window's rule is a different object from the configured one, or if
	  * RevisionRuleManager reports it as edited. For example, the flag is false and another rule
	  * is set on the BOM window: configured != current, so the flag becomes true and the menus are
	  * refreshed.
	  */
	 private void refreshRevRule(){
		 try {			 
			IMANComponentConfigurationContext configurationContext = getConfigurationContext();
			if (configurationContext==null) {
				revRuleModified = false;
				return;
			}
			IMANComponentRevisionRule configuredRevRule = (IMANComponentRevisionRule)configurationContext.getReferenceProperty("revision_rule");
			IMANComponentRevisionRule currentRevisionRule = null;
			if (configuredRevRule != null) {
				currentRevisionRule = (IMANComponentRevisionRule)linkedBomWindow.getReferenceProperty("revision_rule");								
			}
			boolean isModified = ( configuredRevRule != currentRevisionRule  || 
						RevisionRuleManager.instance(ccApp).isModifiedRule(currentRevisionRule) 
					);
			// The application refreshes the menus and toolbar only when the flag actually flips,
			// not on every event.
			if (isModified != revRuleModified) {
				revRuleModified = isModified;
				ccApp.updateItemsAddedToMenuBarToolBar(this, getPanelActiveStatus());
			}	
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(ccApp.getDesktop(), e);
		}
	 }
	
	/**
	 * Applied first to the BOM window, then to the attachment window; if the second step throws,
	 * the first has already taken effect and false is returned.
	 */
	public boolean setActiveChangeOrder(IMANComponent chgOrder){
		try {
			if (linkedBomWindow != null) {
				linkedBomWindow.setIncrementalChangeRev(chgOrder);
			}
			if (attachmentWindow != null) {
				attachmentWindow.setReferenceProperty("me_cfg_change_order", chgOrder);
			}
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(ccApp.getDesktop(), e);
			return false;
		}
		return true;
	}
	 
	/**
	 * The panel keeps no unsaved state of its own, so this reports nothing to save and
	 * confirmSaved always agrees.
	 */
	public boolean isSaveNeeded() throws IMANException{
		return false;
	}
	public boolean confirmSaved(){
		return true;
	}
	public void refreshIncrementalChangeIcons(){};
	/**
	 * Used to specify which ViewPanels in the Application that are dependent on the selections in this panel.
	 * @return A list of ViewPanel keys or null if there are no dependent panels.
	 */
	public String[] getStructureDependentPanelKeys(){ return null; }

	/**
	 * @return Returns the seleted components. Return null if there is no selection.
	 */
	public InterfaceAIFComponent[] getSelected(){
		// Each context maps to its component; null slots from getTargetContexts stay null at the
		// same positions.
		AIFComponentContext[] targetContexts= getTargetContexts();
		if (targetContexts==null || targetContexts.length<1) return null;
		InterfaceAIFComponent[] components = new InterfaceAIFComponent[targetContexts.length];
		for (int i = 0; i < targetContexts.length; ++i) {
			components[i] = targetContexts[i] == null ? null : targetContexts[i].getComponent();
		}
		return components;
	
	}    

	public JTable getBrowsingTable(){
		return (JTable) attTreeTable;
	}
	
	public void setDataPanelStatus( boolean status ) {
		if ( status == true ) { // turning data panel on
			// The data panel is created once, and only after the BOM window exists; turned on
			// before the first visible update, the panel builds its windows here.
			constructPanel();
			// Skipped if the data panel already exists or the BOM window could not be built.
			if ( dataPanel == null && linkedBomWindow != null ) {
				dataPanel = new CMETabbedPane(ccApp, this, linkedBomWindow);
				dataPanel.setMinimumSize( new Dimension(0, 0) );
			}
			// The data panel is synced to the current selection at once; the listener added next
			// keeps it synced through valueChanged.
			dataPanel.updateSelection( getTargetContexts() );
			attTreeTable.addTreeSelectionListener( this );
		}
		else {
			// Turning off only stops the selection updates; the data panel object is kept for a
			// later turn-on.
			attTreeTable.removeTreeSelectionListener(this);
		}
		
		((CCApplicationPanel)ccApp.getApplicationPanel()).setDataPanelStatus( status );
	}
	/**
	 * The status lives in the application panel, not in this panel.
	 */
	public boolean getDataPanelStatus(){
		return ((CCApplicationPanel)ccApp.getApplicationPanel()).getDataPanelStatus();
	}
	
	public void valueChanged(TreeSelectionEvent event){
	    
	    // get selected components
	    AIFComponentContext[] targetContexts = getTargetContexts();
	    // updates the data panel
	    dataPanel.updateSelection( targetContexts );
	}     
	
	/**
	 * Sets one flag from three cases: an "_update_all_" change on the configuration context, and a
	 * rule-change event or "revision_rule" property change on the BOM window. The rule check then
	 * runs once after the loop, however many events matched. Each delete event, whatever its
	 * component, causes a refresh on its own.
	 */
	public void processComponentEvents(AIFComponentEvent[] events){
		boolean refreshrevRule = false;
		
		
		IMANComponentConfigurationContext configurationContext = getConfigurationContext();
	  	for (int i=0;i<events.length;++i) {
	    		if (events[i].getComponent()==configurationContext) {
	    			if (events[i] instanceof AIFComponentChangeEvent) {		    			
		    			String[] propNames = ((AIFComponentChangeEvent) events[i]).getEventStrings();
		    			for ( int j = 0; j < propNames.length; j++) {
		    				if (propNames[j].equals("_update_all_")) {
		    					refreshrevRule = true;
		    				} 
		    			}
	    			}
	    		}
	    		// Compared by reference with the BOM window; before construction it is null and
	    		// matches only events whose component is null.
	    		if (events[i].getComponent()==linkedBomWindow) {
	    			if (events[i] instanceof BOMEvent.BOMRevisionRuleChangeEvent ) {
	    				refreshrevRule = true;
	    			} else if (events[i] instanceof AIFComponentChangeEvent) {		    			
		    			String[] propNames = ((AIFComponentChangeEvent) events[i]).getEventStrings();
		    			for ( int j = 0; j < propNames.length; j++) {
		    				if (propNames[j].equals("revision_rule")) {
		    					refreshrevRule = true;
		    				} 
		    			}
	    			}
	    		}
	        	if  (events[i] instanceof AIFComponentDeleteEvent) {
	        		refresh();
	        	}
	    		
			}
		if (refreshrevRule) refreshRevRule();
		
	}

	/**
	 * Reads the BOM window's current rule; returns null before construction or after a posted
	 * error.
	 */
	public IMANComponentRevisionRule getRevisionRule() {
		if (linkedBomWindow ==null) return null;
		IMANComponentRevisionRule rule = null;
		try {
			rule = (IMANComponentRevisionRule) linkedBomWindow.getReferenceProperty("revision_rule");
		} catch (IMANException e) {
			e.printStackTrace();
	        MessageBox.post(ccApp.getDesktop(), e);
		}
		return rule;
	}

	
	/**
	 * Before construction, a rule given here is silently ignored.
	 */
	public void setRevisionRule(IMANComponentRevisionRule rule) {
		if (linkedBomWindow !=null){
			try {
				linkedBomWindow.setRevisionRule(rule);
			} catch (Exception e) {
				e.printStackTrace();
		        MessageBox.post(ccApp.getDesktop(), e);
			}
		}

	}

	public IMANComponentBOMWindow getActiveBOMWindow() {
		return null;
	}
	
	/**
	 * The field is set before the window call, so the menu's check state follows the request even
	 * if the window then fails; fireChangeEvent tells listeners the display changed.
	 */
	public void showUnconfiguredChanges(boolean show) {
		try {
			showingUnconfiguredChanges  =show;
			attachmentWindow.showUnconfiguredChanges(show);
			attachmentWindow.fireChangeEvent();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(ccApp.getDesktop(), e);
		}
	}

	// Intentionally does nothing.
	public void showUnconfiguredVariants(boolean show) {	
	}
	
	/**
	 * Structure contexts are tested first and asked directly; CC objects give their
	 * "config_context" reference, while null or any other type gives null. An IMANException is
	 * posted and also gives null.
	 */
	public IMANComponentConfigurationContext getConfigurationContext() {
		IMANComponentConfigurationContext cfgContext = null;
		try {
			if(componentToOpen instanceof IMANComponentStructureContext)
		      {
		        cfgContext = ((IMANComponentStructureContext)componentToOpen).askConfigContext();
		      }else if(componentToOpen instanceof IMANComponentCCObject)
		      {
		        cfgContext = (IMANComponentConfigurationContext)componentToOpen.getReferenceProperty("config_context");
		      }
		} catch (IMANException e) {
			e.printStackTrace();
	        MessageBox.post(ccApp.getDesktop(), e);
	        cfgContext = null;
		}
	    return cfgContext;	
	}
	
	/**
	 * Only the context's revision rule is applied; a null rule leaves the BOM window unchanged.
	 * The BOM window must already exist, and exceptions go to the caller.
	 */
	public void setViewConfiguration(IMANComponentConfigurationContext cfgCtx) throws IMANException{
		
		IMANComponentRevisionRule revisionRule;
		revisionRule = (IMANComponentRevisionRule)cfgCtx.getReferenceProperty("revision_rule");
		if (revisionRule != null) {
			linkedBomWindow.setRevisionRule(revisionRule);
		} 
	}

	public boolean isAttachmentWindow() {
		return true;
	}
	
	public IMANComponent getConfiguredComponent() {
		return componentToOpen;
	}

	/**
	 * Null until constructPanel has created the window.
	 */
	public IMANComponentBOMWindow getViewBOMWindow() {
		return linkedBomWindow;
	}
	public IMANComponentClosureRule getViewClosureRule() {
		return null;
	}

	
}
