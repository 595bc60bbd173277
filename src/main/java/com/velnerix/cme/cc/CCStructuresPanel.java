/*
 * Shows the structures of a collaboration context as tabs, with an optional vertical split whose
 * lower half holds one second structure. open() records which context to load or which structure
 * to select, and updatePanel() applies that only while the panel is visible. refreshChildren()
 * runs on the session operation thread, queueing itself when called elsewhere; it matches the
 * current structure list against existing panels, reuses, creates or closes panels and keeps BOP
 * reference windows in step. refreshUI() then rebuilds the tabs and split on the event thread.
 * Attachment-window and session events trigger refreshes or title updates, and closePanels()
 * removes both listeners.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEActivePanelContainer;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.cme.common.TabPopupMenu;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.cme.idc.IDCContextPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCSearchContext;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Also listens to ME events from the CfgAttachmentWindow type and to session component events, so
 * tabs follow edits made elsewhere in the attachment tree.
 */
public class CCStructuresPanel extends JPanel implements InterfaceCMEActivePanelContainer, 
		MEEventListener, InterfaceAIFComponentEventListener {

	CCApplication ccApp;
	CCAttachmentsTreeTable attTreeTable;
	private AIFDesktop desktop;
	private Registry reg;
	private StructuresTabbedPane tabbedPane;
	/**
	 * ccToOpen is the requested collaboration context; displayedCC is the one whose structures are
	 * currently built into tabs, and updatePanel copies the first into the second when visible.
	 */
	private IMANComponentCCObject ccToOpen = null,
							displayedCC = null;
	/**
	 * Structure whose tab should end up selected; refreshUI prefers it, and tabSelected overwrites
	 * it with each user selection so later rebuilds keep that tab.
	 */
	private IMANComponentAbstractCCStructure tabbedStructureToSelect = null;
	/**
	 * selectedTabPanel is the panel of the selected tab; selectedPanel is whichever of that panel
	 * or the second structure panel carries the focus border.
	 */
	private StructureContextPanel selectedTabPanel, selectedPanel;
	StructureTabPopupMenu tabPopup;
	/**
	 * secondStructureNeeded is the requested split state; secondStructureShowing is the state
	 * refreshUI last applied, and a difference between them is what makes refreshUI rebuild the
	 * layout.
	 */
	private boolean secondStructureNeeded = false,
					secondStructureShowing = false;
	/**
	 * desiredSecondStructure is what the lower pane should show; displayedSecondStructure is what
	 * refreshUI last put there, and it is reset to null when the split is hidden.
	 */
	private IMANComponentAbstractCCStructure desiredSecondStructure = null,
											  displayedSecondStructure = null;
	private JSplitPane splitPane;
	private StructureContextPanel secondStructurePanel = null;
	/**
	 * Pixel divider position saved when the split is hidden and restored the next time it is
	 * shown.
	 */
	private int secondStructureDividerLocation;
	private IMANComponentCfgAttachmentWindowType attachWinType = null;
	IMANSession session = null;
	/**
	 * Structures shown as tabs although they are not attached to the context; created on first
	 * registration and emptied when another context is opened.
	 */
	private HashSet guestCCStructures = null;
	
	/**
	 * If the attachment window type lookup throws, neither listener is registered and
	 * attachWinType stays null, which closePanels checks for.
	 */
	public CCStructuresPanel(CCApplication ccApp, CCAttachmentsTreeTable attTreeTable) {
		super(new HorizontalLayout());
		this.ccApp = ccApp;
		this.attTreeTable = attTreeTable;
		desktop = ccApp.getDesktop();
		reg = Registry.getRegistry(this);
		session = (IMANSession)ccApp.getSession();
		tabbedPane = new StructuresTabbedPane();
		add("unbound", tabbedPane);
		// The tabbed pane is passed twice because StructuresTabbedPane is also the
		// InterfaceTabController that performs tab add and remove.
		tabPopup = new StructureTabPopupMenu(tabbedPane, tabbedPane);

		try {
			attachWinType = (IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow");
			attachWinType.addMEEventListener(this);
			session.addAIFComponentEventListener(this);
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(desktop, e);
		}
	}

	
	/**
	 * Returns two flags: whether the component was handled, and whether the context or selected
	 * structure changed. Decisions are made on local copies of the two fields, so an unsupported
	 * component returns {false, false} without touching state.
	 */
	public boolean[] open(final IMANComponent component) {
		boolean propertiesChanged = false;
		
		IMANComponentCCObject ccToOpen = this.ccToOpen;
		IMANComponentAbstractCCStructure tabbedStructureToSelect = this.tabbedStructureToSelect;
		
		// A SnapShotViewData dataset is replaced by its RootContext named reference when its root
		// line type is a CC object or structure context; lookup errors only print, leaving the
		// dataset as target.
		IMANComponent target = component;
		// check if the input component is a product view dataset; if so, get its root context
		try {
			if (component instanceof IMANComponentDataset &&
					((IMANComponentDataset) component).getIMANClass().getClassName().
					equals("SnapShotViewData")) {
				int rootType = ProductViewDatasetHelper.getRootContextLineType(component);
				if (rootType == ProductViewDatasetHelper.TYPE_CC_OBJECT ||
						rootType == ProductViewDatasetHelper.TYPE_STRUCTURE_CONTEXT)
					target = ProductViewDatasetHelper.getNamedRefComponent((IMANComponentDataset) component, "RootContext");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// determine whether we need to load a new collaboration context,
		// or to select a context within the currently displayed collaboration context
		if (target instanceof IMANComponentCCObject)
			ccToOpen = (IMANComponentCCObject) target;
		else if (target instanceof IMANComponentAbstractCCStructure && 
				structureInCC((IMANComponentAbstractCCStructure) target, ccToOpen))
			tabbedStructureToSelect = (IMANComponentAbstractCCStructure) target;
		else if (target instanceof IMANComponentAbstractCCStructure) {
			tabbedStructureToSelect = (IMANComponentAbstractCCStructure) target;
			registerGuestCCStructure(tabbedStructureToSelect);
		}
		else if (target != null)
			return new boolean[] {false, false};
		else {
			ccToOpen = null;
			tabbedStructureToSelect = null;
		}

		// && binds tighter than ||, so a change is reported when the context differs, or when the
		// structure differs from the pending selection and is not already the displayed second
		// structure.
		if (ccToOpen != this.ccToOpen || 
				tabbedStructureToSelect != this.tabbedStructureToSelect &&
				tabbedStructureToSelect != displayedSecondStructure)
			propertiesChanged = true;
		
		this.ccToOpen = ccToOpen;
		// When the lower pane has focus, or the split is requested but no second panel exists yet,
		// the opened structure goes to the lower pane instead of becoming the tab selection.
		if (selectedPanel != null && selectedPanel == secondStructurePanel || 
				secondStructurePanel == null && secondStructureNeeded)
			desiredSecondStructure = tabbedStructureToSelect;
		else
			this.tabbedStructureToSelect = tabbedStructureToSelect;

		updatePanel();
		
		return new boolean[] {true, propertiesChanged};
	}
	
	
	/**
	 * Does nothing while hidden; the recorded state is applied later when
	 * updateOnVisibilityChange(true) calls back here.
	 */
	private void updatePanel() {
		if (isVisible()) {
			// if ccToOpen != displayedCC, the user has switched to a different collaboration context,
			// in which case we must now unregister all temporarily displayed structures from the old CC
			if (ccToOpen != (displayedCC)) {
				IMANComponentAbstractCCStructure[] structures = askGuestCCStructures();
				for (int x = 0; x < structures.length; x++)
					deregisterGuestCCStructure(structures[x]);
				displayedCC = ccToOpen;
			}
			refreshChildren();
			
			// The nested invokeLater posts the tab selection behind events already queued on the
			// event thread, such as a refreshUI posted by a refresh that ran just before.
			Runnable r = new Runnable() {
				public void run() {
					if (displayedCC != null && tabbedStructureToSelect != getSelectedTabStructure())
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								int i = tabbedPane.indexOfStructure(tabbedStructureToSelect);
								// If the structure has no tab the selection is left alone, but the
								// view still scrolls to the current tab.
								if (i != -1)
									tabbedPane.setSelectedIndex(i);
								tabbedPane.scrollToTab(tabbedPane.getCurrentSelectedTab());
							}
						});
				}
			};
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);
		}
	}
	
	private void refreshChildren() {
		// Off the operation thread, a copy of this method is queued and the call returns at once,
		// so callers cannot rely on tabs being rebuilt on return.
		if (!(session.isOperationThread(Thread.currentThread()))) {
			final AbstractAIFOperation op = new AbstractAIFOperation() {
				public void executeOperation() {
					refreshChildren();
				}
			};
			session.queueOperation(op);
			return;
		}
		// create a hash map containing the current structure panels
		HashMap oldPanels = new HashMap();
		for (int x = 0; x < tabbedPane.getTabCount(); x++) {
			StructureContextPanel panel = (StructureContextPanel) tabbedPane.getComponentAt(x);
			IMANComponentAbstractCCStructure structure = panel.getStructure();
			if (structure == null)
				panel.closePanel();
			else
				oldPanels.put(structure, panel);
		}
		// getAllStructures builds a new array on every call, so this is non-null even with no
		// context and no guests.
		IMANComponent[] structures = getAllStructures();
		// the loaded second structure is obsolete unless it is found among the current structures
		boolean secondStructureObsolete = secondStructurePanel != null && 
				secondStructurePanel.getStructure() != null;
		// reuseStructures and newStructures map structures to kept and newly built panels; the BOP
		// reference steps below read them.
		HashMap reuseStructures = new HashMap();
		HashMap newStructures = new HashMap();
		if (structures != null) {
			// find all the structures that have existing panels 
			for (int x = 0; x < structures.length; x++) {
				StructureContextPanel panel;
				if (structures[x] instanceof IMANComponentAbstractCCStructure) {
					panel = null;
					if (oldPanels.containsKey(structures[x])) {
						panel = (StructureContextPanel) oldPanels.get(structures[x]);
						oldPanels.remove(structures[x]);
						reuseStructures.put(structures[x], panel);
						// the second structure is still part of the current structures
						if (secondStructurePanel != null && secondStructurePanel.getStructure() == structures[x])
							secondStructureObsolete = false;
					} else {						
						// Panel type follows the structure type: application interfaces get
						// CCIDCContextPanel, search contexts get CCSearchResultsPanel, everything
						// else CCStructureContextPanel, all bound to displayedCC.
						if (structures[x] instanceof IMANComponentAppInterface)
							panel = new CCIDCContextPanel(ccApp, displayedCC, 
									(IMANComponentAbstractCCStructure) structures[x], attTreeTable);
						else if (structures[x] instanceof IMANComponentCCSearchContext) 
							panel = new CCSearchResultsPanel(ccApp, displayedCC, 
									(IMANComponentAbstractCCStructure) structures[x], attTreeTable);
						else
							panel = new CCStructureContextPanel(ccApp, displayedCC, 
									(IMANComponentAbstractCCStructure) structures[x], attTreeTable);
						newStructures.put(structures[x], panel);							
					}
				}
			}
		}
		// Loop through the old panels to be reused: check whether they had any BOP references 
		// that need to be updated
		Iterator j = reuseStructures.values().iterator();						
		while (j.hasNext()) {
			StructureContextPanel panel = (StructureContextPanel) j.next();
			removeObsoleteReferences(panel, oldPanels);
			addNewReferences(panel, newStructures);
		}
		// Loop through all new panels: reference the other new and reused panels
		j = newStructures.values().iterator();						
		while (j.hasNext()) {
			StructureContextPanel panel = (StructureContextPanel) j.next();
			addNewReferences(panel, newStructures);
			addNewReferences(panel, reuseStructures);
		}
		// A desired second structure that is no longer in the list is forgotten, which makes the
		// replacement step below close the lower panel.
		if (desiredSecondStructure != null && structures != null) {
			boolean found = false;
			for (int x = 0; x < structures.length; x++)
				if (structures[x] == desiredSecondStructure) {
					found = true;
					break;
				}
			if (!found)
				desiredSecondStructure = null;
		}
		// A second panel that will be kept gets the same reference delta as kept tab panels.
		if (secondStructurePanel != null && secondStructurePanel.getStructure() != null &&
				desiredSecondStructure == secondStructurePanel.getStructure()) {
			removeObsoleteReferences(secondStructurePanel, oldPanels);	
			addNewReferences(secondStructurePanel, newStructures);
		}
		// Decide whether to keep the old second structure panel or create a new one
		if (secondStructureObsolete || desiredSecondStructure != getLoadedSecondStructure()) {
			if (secondStructurePanel != null) {
				secondStructurePanel.closePanel();
				secondStructurePanel = null;
			}
			if (desiredSecondStructure != null) {
				if (desiredSecondStructure instanceof IMANComponentAppInterface)
					secondStructurePanel = new CCIDCContextPanel(ccApp, displayedCC, 
							desiredSecondStructure, attTreeTable);
				else if (desiredSecondStructure instanceof IMANComponentCCSearchContext) 
					secondStructurePanel = new CCSearchResultsPanel(ccApp, displayedCC, 
							desiredSecondStructure, attTreeTable);
				else
					secondStructurePanel = new CCStructureContextPanel(ccApp, displayedCC, 
							desiredSecondStructure, attTreeTable);
				addNewReferences(secondStructurePanel, newStructures);
				addNewReferences(secondStructurePanel, reuseStructures);
			}
		}
		// dispose of all the obsolete structure panels
		j = oldPanels.values().iterator();
		while (j.hasNext()) {
			StructureContextPanel panel = (StructureContextPanel) j.next();
			panel.closePanel();
		}
		// One slot per listed structure in list order; entries that are not CC structures stay
		// null and refreshUI skips them.
		StructureContextPanel[] newPanels = new StructureContextPanel[structures.length];
		if (structures != null) {
			for (int x = 0; x < structures.length; x++) {
				StructureContextPanel panel;
				if (structures[x] instanceof IMANComponentAbstractCCStructure) {
					// prefer the reused panel, otherwise the newly created one
					panel = (StructureContextPanel) reuseStructures.get(structures[x]);
					if (panel == null)
						panel = (StructureContextPanel) newStructures.get(structures[x]);
					newPanels[x] = panel;
				}
			}
		}
		refreshUI(newPanels);
	}
	

	/**
	 * Runs on the event thread, immediately when already there, otherwise via invokeLater.
	 */
	private void refreshUI(final StructureContextPanel[] newPanels) {
		Runnable r = new Runnable() {
			public void run() {
				// Captured before removeAllViews, since the selection is lost once the tabs are
				// removed.
				IMANComponentAbstractCCStructure currentlySelectedStructure = getSelectedTabStructure();
				
				tabbedPane.removeAllViews();
				for (int x = 0; x < newPanels.length; x++) {
					if (newPanels[x] != null)
						tabbedPane.addStructurePanel(newPanels[x]); 
				}
				// Selection priority: the requested structure, then the previously selected one,
				// then the first tab.
				int tabToSelect = -1;
				if (tabbedPane.getTabCount() > 0) {
					if (tabbedStructureToSelect != null)
						tabToSelect = tabbedPane.indexOfStructure(tabbedStructureToSelect);
					if (tabToSelect == -1)
						tabToSelect = tabbedPane.indexOfStructure(currentlySelectedStructure);
					if (tabToSelect == -1)
						tabToSelect = 0;
					tabbedPane.setSelectedIndex(tabToSelect);
				}
				
				IMANComponentAbstractCCStructure loadedSecondStructure = getLoadedSecondStructure();
				// is split screen variable changing?
				if (secondStructureNeeded != secondStructureShowing) {
					secondStructureShowing = secondStructureNeeded;
					boolean firstTimeSetup = false;
					if (secondStructureNeeded) {
						remove(tabbedPane);
						if (splitPane == null)
							firstTimeSetup = true;
						if (firstTimeSetup) {
							splitPane = new FixedJSplitPane(JSplitPane.VERTICAL_SPLIT);
							splitPane.setDividerLocation(.6);
						}
						splitPane.setLeftComponent(tabbedPane);
						if (secondStructurePanel == null)
							splitPane.setRightComponent(getSecondStructureStub());
						else {
							splitPane.setRightComponent(secondStructurePanel);
							secondStructurePanel.setCompanion(selectedTabPanel);
							selectedTabPanel.setCompanion(secondStructurePanel);
						}
						// The proportional location is only used on first creation; later shows
						// restore the saved pixel position.
						if (!firstTimeSetup)
							splitPane.setDividerLocation(secondStructureDividerLocation);
						add("unbound", splitPane);
					} else {
						secondStructureDividerLocation = splitPane.getDividerLocation();
						remove(splitPane);
						splitPane.setLeftComponent(null);
						splitPane.setRightComponent(null);
						add("unbound", tabbedPane);
						if (secondStructurePanel != null) {
							updateChildrenOnVisibilityChange(secondStructurePanel, false);
							secondStructurePanel.setCompanion(selectedTabPanel);
							selectedTabPanel.setCompanion(secondStructurePanel);
						}
						displayedSecondStructure = null;
					}
				}
				else if (secondStructureShowing && displayedSecondStructure != loadedSecondStructure) {
					int loc = splitPane.getDividerLocation();
					if (loadedSecondStructure == null)
						splitPane.setBottomComponent(getSecondStructureStub());
					else
						splitPane.setBottomComponent(secondStructurePanel);
					if (secondStructurePanel != null) {
						secondStructurePanel.setCompanion(selectedTabPanel);
						selectedTabPanel.setCompanion(secondStructurePanel);
					}
					splitPane.setDividerLocation(loc);
				}
				// Also runs after the split was just shown, since displayedSecondStructure is null
				// then; the lower panel is told it is visible and linked with the selected tab as
				// companions.
				if (secondStructureShowing && displayedSecondStructure != loadedSecondStructure) {
					displayedSecondStructure = loadedSecondStructure;
					if (secondStructurePanel != null) {
						updateChildrenOnVisibilityChange(secondStructurePanel, true);
						secondStructurePanel.setCompanion(selectedTabPanel);
						selectedTabPanel.setCompanion(secondStructurePanel);
					}
				}
				revalidate();
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
	
	
	/**
	 * Acts only when the panel holds a structure context whose base BOM window is a BOP window; it
	 * then detaches the window of each obsolete structure-context panel, reporting failures per
	 * window and continuing.
	 */
	private void removeObsoleteReferences(StructureContextPanel panel, HashMap oldPanels) {
		if (!(panel.getStructure() instanceof IMANComponentStructureContext))
			return;
		IMANComponentBOMWindow existingBOMWindow = panel.getAVBrowser().getBaseBOMWindow();
		if (!(existingBOMWindow instanceof IMANComponentBOPWindow))
			return;
		Iterator j = oldPanels.values().iterator();						
		while (j.hasNext()) {
			StructureContextPanel obsoletePanel = (StructureContextPanel) j.next();
			if (!(obsoletePanel.getStructure() instanceof IMANComponentStructureContext))
				continue;
			IMANComponentBOMWindow obsoleteBOMWindow = obsoletePanel.getAVBrowser().getBaseBOMWindow();
			try {
				((IMANComponentBOPWindow) existingBOMWindow).removeReferenceWindow(obsoleteBOMWindow);
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(desktop, e);
			}
		}
	}
	
	
	/**
	 * Notifies the target panel of other panels which need to be added
	 * @param panel - the target panel to notify
	 * @param newPanels - the other panels
	 */
	private void addNewReferences(StructureContextPanel panel, HashMap newPanels) {
		if (!(panel.getStructure() instanceof IMANComponentStructureContext))
			return;
		IMANComponentBOMWindow existingBOMWindow = panel.getAVBrowser().getBaseBOMWindow();
		if (!(existingBOMWindow instanceof IMANComponentBOPWindow))
			return;
		Iterator j = newPanels.values().iterator();
		while (j.hasNext()) {
			StructureContextPanel nextPanel = (StructureContextPanel) j.next();
			if (nextPanel == panel || !(nextPanel.getStructure() instanceof IMANComponentStructureContext))
				continue;
			String contextType = nextPanel.getStructure().getType();
			IMANComponentBOMWindow newBOMWindow = nextPanel.getAVBrowser().getBaseBOMWindow();
			try {
				((IMANComponentBOPWindow) existingBOMWindow).addReferenceWindow(newBOMWindow, contextType);
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(desktop, e);
			}
		}
	}
	
	
	/**
	 * Null when no tab is selected or the selected component is not a structure panel.
	 */
	private IMANComponentAbstractCCStructure getSelectedTabStructure() {
		Component c = tabbedPane.getSelectedComponent();
		if (c instanceof StructureContextPanel)
			return ((StructureContextPanel)c).getStructure();
		return null;
	}
	

	private IMANComponentAbstractCCStructure getLoadedSecondStructure() {
		if (secondStructurePanel == null)
			return null;
		return secondStructurePanel.getStructure();
	}

	
	/**
	 * Compares by identity against the context's structure list; false when that list cannot be
	 * read.
	 */
	private boolean structureInCC(IMANComponentAbstractCCStructure structure, IMANComponentCCObject ccObject) {
		IMANComponent[] ccStructures = getCCStructures(ccObject);
		if (ccStructures == null)
			return false;
		for (int x = 0; x < ccStructures.length; x++)
			if (structure == ccStructures[x])
				return true;
		return false;
	}

	/**
	 * Attached structures come first, then guests in HashSet order. Example: 3 attached and 2
	 * guests give an array of 5 with guests at indices 3 and 4.
	 */
	private IMANComponent[] getAllStructures() {
		// first get the actual attached structures, and then the "temporary" ones
		IMANComponent[] ccStructures = null;
		int structuresSize = 0;
		if (displayedCC != null) {
			ccStructures = getCCStructures(displayedCC);
			if (ccStructures != null)
				structuresSize = ccStructures.length;
		}
		IMANComponentAbstractCCStructure[] guestStructures = askGuestCCStructures();
		int guestSize = 0;
		if (guestStructures != null)
			guestSize = guestStructures.length;
		IMANComponent[] structures = new IMANComponent[structuresSize + guestSize];
		for (int x = 0; x < structuresSize; x++)
			structures[x] = ccStructures[x];
		for (int x = 0; x < guestSize; x++)
			structures[x + structuresSize] = guestStructures[x];
		return structures;
	}
	
	/**
	 * Reads from the attachment tree when its root line wraps this context, otherwise from the
	 * context's structure_contexts relation. Returns null for a null context or when the read
	 * throws.
	 */
	private IMANComponent[] getCCStructures(IMANComponentCCObject ccObject) {
		IMANComponent[] structures = null;
		IMANComponentCfgAttachmentLine parentLine = null;
		if (attTreeTable != null)
			parentLine = attTreeTable.getRoot();
		IMANComponent obj = null;
		try {
			if (parentLine != null)
				obj = parentLine.getUnderlyingComponent();
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		if (parentLine != null && obj == ccObject) {
			try {
				// The root line is refreshed first so its child lines reflect the latest data.
				parentLine.refresh();
				IMANComponent[] items = parentLine.getRelatedComponents("me_cl_child_lines");
				Vector sa = new Vector();
				for (int a = 0; a < items.length; a++) {
					if (items[a] instanceof IMANComponentCfgAttachmentLine) {
						IMANComponentCfgAttachmentLine l = (IMANComponentCfgAttachmentLine) items[a];
						IMANComponent component = l.getUnderlyingComponent();
						if (component instanceof IMANComponentAbstractCCStructure) {
							String context = l.getStringProperty("al_context");
							// Only child lines whose al_context is IMAN_CCContext count as the
							// context's tabs; other attachments under the root are skipped.
							if (context.equals("IMAN_CCContext"))
								sa.add(component);
						}
					}
				}
				structures = (IMANComponent[]) sa.toArray(new IMANComponent[sa.size()]);
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(desktop, e);
			}
		} else if (ccObject != null) {
			try {
				structures = ccObject.getRelatedComponents("structure_contexts");
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(desktop, e);
			}
		}
		return structures;	
	}
	
	/**
	 * The first event that changes the set of tabs triggers refreshChildren and returns, skipping
	 * the remaining events and any pending title update. Property changes only set a flag, so
	 * titles are refreshed once after the loop.
	 */
	public void processMEEvents(AIFComponentEvent [] events) {
		boolean updateName = false;
		for (int x=0; x < events.length; x++) {
			if (events[x] == null)
				continue;
			AIFComponentEvent event = events[x];
			if (!(event.getComponent() instanceof IMANComponentCfgAttachmentLine))
				continue;
			
			IMANComponentCfgAttachmentLine attachmentLine = (IMANComponentCfgAttachmentLine)
				event.getComponent();
			IMANComponentAbstractCCStructure structure = null;
			try {
				// Get hide events so we can respond to removal of items that are tabbed structures.
				if (event instanceof MEEvent.MEHideEvent && attTreeTable != null) {
					IMANComponent o = attachmentLine.getUnderlyingComponent();
					if (o instanceof IMANComponentAbstractCCStructure)
						structure = (IMANComponentAbstractCCStructure) o;
					if (structure != null && tabbedPane.indexOfStructure(structure) != -1) {
						refreshChildren();
						return;
					}
				}
				// Refresh when a child of the root line has been deleted
				if (event instanceof MEEvent.MEDeleteEvent) {
					if (attTreeTable != null &&
							(IMANComponentCfgAttachmentLine) 
							((MEEvent.MEDeleteEvent)event).getParent() == 
							attTreeTable.getRoot()) {
						refreshChildren();
						return;
					}
				}
				else if ((event instanceof AIFComponentAddChildEvent  
						|| event instanceof MEEvent.MEShowEvent)
						&& attTreeTable != null
						&& attachmentLine == attTreeTable.getRoot()) {					
					InterfaceAIFComponent child = null;
					if (event instanceof AIFComponentAddChildEvent)
						child = ((AIFComponentAddChildEvent)event).getAddedChild();
					else
						child = ((MEEvent.MEShowEvent)event).getAddedChild();
						
					// See if it was a tab structure that was added.
					if (child instanceof IMANComponentCfgAttachmentLine
							&& ((IMANComponentCfgAttachmentLine)child).getUnderlyingComponent() instanceof IMANComponentAbstractCCStructure) {
						refreshChildren();						
						return;
					}
				}					
				// Only update the tab titles when a structure directly below the root line changes
				else if (event instanceof AIFComponentPropertyChangeEvent) {
					if (attachmentLine.getUnderlyingComponent() instanceof IMANComponentAbstractCCStructure &&
							attTreeTable != null) {
						IMANComponentCfgAttachmentLine rootCfgLine = attTreeTable.getRoot(); 
						// Only structures directly under the root line are tabs, so deeper
						// property changes are ignored.
						if (attachmentLine.parent() == rootCfgLine)
							updateName = true;
					}
				}
			}
			catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(e);				
			}
		}
		if (updateName) {
			tabbedPane.refreshProperties();
		}
	}
   
    /**
     * A property change on a tabbed structure refreshes all titles, once per such event. Deleting
     * an application interface removes the tab of each IDC panel bound to it through removeTab,
     * which refreshes the panels.
     */
    public void processComponentEvents(AIFComponentEvent[] list) {
        for(int i = 0; i < list.length; i++)
            if((list[i] instanceof AIFComponentPropertyChangeEvent) && (list[i].getComponent() instanceof IMANComponentAbstractCCStructure))
            {
                IMANComponentAbstractCCStructure structure = (IMANComponentAbstractCCStructure)list[i].getComponent();
                if(tabbedPane.indexOfStructure(structure) != -1)
                    tabbedPane.refreshProperties();
            } else 
            if((list[i] instanceof AIFComponentDeleteEvent) && (list[i].getComponent() instanceof IMANComponentAppInterface))
            {
                IMANComponentAppInterface idc = (IMANComponentAppInterface)list[i].getComponent();
                for(int j = 0; j < tabbedPane.getTabCount(); j++)
                {
                    StructureContextPanel panel = (StructureContextPanel)tabbedPane.getComponentAt(j);
                    if((panel instanceof IDCContextPanel) && ((IDCContextPanel)panel).IDC() == idc)
                        tabbedPane.removeTab(panel.getStructure());
                }
            }
    }   

	private void updateChildrenOnVisibilityChange(StructureContextPanel panel, boolean visible) {
		try {
			// The cursor reset sits after the catch, so it is restored whether or not the call
			// throws an Exception.
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			panel.updateOnVisibilityChange(visible);
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
	}

	/**
	 * On show, deferred state is applied first; the selected tab and, if the split is showing, the
	 * second panel are then told about the change.
	 */
	public void updateOnVisibilityChange(boolean visible) {
		// If this panel is now being displaced, or has an active tab which is being hidden
		// inform its children, so that they have the opportunity to hide themselves
		if (visible) {
			updatePanel();
		}
		if (selectedTabPanel != null)
			updateChildrenOnVisibilityChange(selectedTabPanel, visible);
		if (secondStructurePanel != null && secondStructureShowing)
			updateChildrenOnVisibilityChange(secondStructurePanel, visible);
	}
	
	
	/**
	 * The session and attachment window listeners are removed here.
	 */
	public void closePanels() {
		tabbedPane.closePanels();
		session.removeAIFComponentEventListener(this);
		if (attachWinType != null)
			attachWinType.removeMEEventListener(this);
	}

	
	public StructureContextPanel getSelectedTabPanel() {
		return selectedTabPanel;
	}
	
	public StructureContextPanel getSelectedPanel() {
		return selectedPanel;
	}
	
	public iTabbedPane getTabPane() {
		return tabbedPane;
	}

	/**
	 * Requires a tab to have been selected at least once, since selectedTabPanel starts as null.
	 */
	public Component getSelectedTabPane() {
		return selectedTabPanel.getTabbedPane().getSelectedComponent();
	}

	/**
	 * Only when NX_CC_INTEGRATION_ENABLED equals YES, ignoring case, does the list get a fifth
	 * entry for sendToNXAction in the tool menu; the other four entries are the same in both
	 * branches.
	 */
	public CustomMenuElement[] getChildCustomMenuBarElements(
			InterfaceCMEActivePanel activePanel) {
		String ccIntegEnabled = new String();
		try {
			ccIntegEnabled = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all,"NX_CC_INTEGRATION_ENABLED");
		} catch (IMANException e) {
			e.printStackTrace();
		}
	
		if(ccIntegEnabled.equalsIgnoreCase("YES"))
		{
			
		return new CustomMenuElement[] {
				// triple card toggle
				new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
						"toggleCCStructuresAction", true, secondStructureShowing),
				// data panel toggle
				new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
						"dataPanelToggle", true, ((CCApplicationPanel)ccApp.getApplicationPanel())
						.getDataPanelShowing()),
				// properties action
				new CustomMenuElement("viewMenu", "ViewAuditGrp", 
						"propertiesAction"),
				// toggle CCNavigator Toggle
				new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
						"toggleCCNavigatorAction"),
				new CustomMenuElement("toolMenu", "externalToolsGrp",
						"sendToNXAction")
		};
		}
		
		else
		{	
			return new CustomMenuElement[] {
					// triple card toggle
					new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
							"toggleCCStructuresAction", true, secondStructureShowing),
					// data panel toggle
					new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
							"dataPanelToggle", true, ((CCApplicationPanel)ccApp.getApplicationPanel())
							.getDataPanelShowing()),
					// properties action
					new CustomMenuElement("viewMenu", "ViewAuditGrp", 
							"propertiesAction"),
					// toggle CCNavigator Toggle
					new CustomMenuElement("viewMenu", "dataPanelToggleGroup", 
							"toggleCCNavigatorAction"),
			};
		}

	}

	/**
	 * The split toggle action gets one status value and every other action another.
	 */
	public int getChildActionStatus(InterfaceCustomElementSelectionStatus selectedItemInfo,
			String action) {
		if (action.equals("toggleCCStructuresAction"))
			return 1;
		else
			return 3;
	}

	public boolean getSecondStructureToggleState() {
		return secondStructureNeeded;
	}
	/**
	 * Refreshes only when the request differs from what is shown, or the split is wanted with a
	 * different lower structure. The focus border moves right after updatePanel returns, which can
	 * be before queued refresh work has finished.
	 */
	public void setSecondStructureToggleState(boolean needed) {
		secondStructureNeeded = needed;
		if (secondStructureNeeded != secondStructureShowing
				|| (secondStructureNeeded && desiredSecondStructure != displayedSecondStructure)) {
			updatePanel();
			setSecondStructureSelected(needed);
		}
	}
	
	/**
	 * Ignored unless the split is showing. Walks up the parent chain from the activated panel
	 * until reaching this panel, and moves focus to whichever split half it passes through.
	 */
	public void setActiveStructurePanel(InterfaceCMEActivePanel panel) {
		if (!(panel instanceof Container))
			return;
		if (!secondStructureShowing)
			return;
		Container c = (Container) panel;
		while (c != null && c != this) {
			if (c == splitPane.getLeftComponent()) {
				setSecondStructureSelected(false);
				break;
			} else if (c == splitPane.getRightComponent()) {
				setSecondStructureSelected(true);
				break;
			}
			c = c.getParent();
		}
	}
	
	/**
	 * Focus goes to the second panel only when requested, the split is showing and that panel
	 * exists; otherwise to the selected tab panel.
	 */
	private void setSecondStructureSelected(boolean set) {
		StructureContextPanel oldSelectedPanel = selectedPanel;
		
		if (set && secondStructureShowing && secondStructurePanel != null)
			selectedPanel = secondStructurePanel;
		else
			selectedPanel = selectedTabPanel;
		if (oldSelectedPanel != selectedPanel) {
			if (oldSelectedPanel != null)
				oldSelectedPanel.setBorder(BorderFactory.createLineBorder(oldSelectedPanel.getBackground()));
			if (selectedPanel != null)
				selectedPanel.setBorder(BorderFactory.createLineBorder(null));
		}
	}
	
	/**
	 * Placeholder for the lower pane when no second structure is loaded; its tooltip joins two
	 * registry strings with a newline.
	 */
	private JPanel getSecondStructureStub() {
		JPanel result = new JPanel();
		result.setToolTipText(Utilities.getToolTipHTML(new StringBuffer()
				.append(reg.getString("noSecondStructure1.TOOLTIP")).append("\n")
				.append(reg.getString("noSecondStructure2.TOOLTIP")).toString(),
				2));
		return result;
	}
	
	/**
	 * Returns the split panel opposite the focused one: the tab panel when the second panel has
	 * focus, else the second panel. Null without a visible second panel.
	 */
	protected InterfaceCMEBrowsingPanel getFindComparePanel() {
		if (secondStructureShowing && secondStructurePanel != null) {
			if (selectedPanel == secondStructurePanel)
				return selectedTabPanel;
			return secondStructurePanel;
		}
		return null;
	}
	
	public InterfaceTabController getAssemblyViewTabController() {
		if (selectedTabPanel == null)
			return null;
		return selectedTabPanel.getAssemblyViewTabController();
	}
	
	/**
	 * Backed by a set, so registering the same structure twice keeps one entry.
	 */
	public void registerGuestCCStructure(IMANComponentAbstractCCStructure structure) {
		if (guestCCStructures == null)
			guestCCStructures = new HashSet();
		guestCCStructures.add(structure);
	}

	public boolean deregisterGuestCCStructure(IMANComponentAbstractCCStructure structure) {
		if (guestCCStructures == null)
			return false;
		return guestCCStructures.remove(structure);
	}
	
	/**
	 * Returns a fresh array, empty when no guest was ever registered, so callers can alter the set
	 * while looping over the result.
	 */
	public IMANComponentAbstractCCStructure[] askGuestCCStructures() {
		if (guestCCStructures == null)
			return new IMANComponentAbstractCCStructure[0];
		IMANComponentAbstractCCStructure[] result = new IMANComponentAbstractCCStructure[guestCCStructures.size()];
		guestCCStructures.toArray(result);
		return result;		
	}
	

	// IDCContextPanel subclass whose assign popup menu follows the second structure state
	private class CCIDCContextPanel extends IDCContextPanel {
		public CCIDCContextPanel(AbstractCMEApplication application, IMANComponentCCObject collaborationContext, IMANComponentAbstractCCStructure targetStructure) {
			super(application, collaborationContext, targetStructure);
		}
		public CCIDCContextPanel(AbstractCMEApplication application, IMANComponentCCObject collaborationContext, IMANComponentAbstractCCStructure targetStructure, CCAttachmentsTreeTable table) {
			super(application, collaborationContext, targetStructure, table);
		}
		public CCIDCContextPanel(AbstractCMEApplication application, IMANComponentAbstractCCStructure targetStructure, CCAttachmentsTreeTable table) {
			super(application, targetStructure, table);
		}
		
		protected boolean showAssignPopupMenu() {
			return secondStructureShowing;
		}
	}

	// StructureContextPanel subclass whose assign popup menu follows the second structure state
		private class CCStructureContextPanel extends StructureContextPanel {
			public CCStructureContextPanel(AbstractCMEApplication application, IMANComponentCCObject collaborationContext, IMANComponentAbstractCCStructure targetStructure) {
				super(application, collaborationContext, targetStructure);
			}
			public CCStructureContextPanel(AbstractCMEApplication application, IMANComponentCCObject collaborationContext, IMANComponentAbstractCCStructure targetStructure, CCAttachmentsTreeTable table) {
				super(application, collaborationContext, targetStructure, table);
			}
			public CCStructureContextPanel(AbstractCMEApplication application, IMANComponentAbstractCCStructure targetStructure, CCAttachmentsTreeTable table) {
				super(application, targetStructure, table);
			}
			
			protected boolean showAssignPopupMenu() {
				return secondStructureShowing;
			}
		}
	
		/**
		 * Tab popup menu with remove and open-second-structure entries.
		 */
		protected class StructureTabPopupMenu extends TabPopupMenu {
			
			private JMenuItem openSecondStructureMenuItem;

			public StructureTabPopupMenu(iTabbedPane tabbedPane, InterfaceTabController tabController) {
				super(tabbedPane, tabController);
			}
			
			public void addMenuItems() {
				removeMenuItem = addMenuItem(this, "remove");
				openSecondStructureMenuItem = addMenuItem(this, "openSecondStructure");
			}
			
			/**
			 * After the base handling, the open-second-structure entry on a real tab makes that
			 * tab's structure the desired lower structure, clears secondStructureNeeded and fires
			 * the split toggle action through the application. The menu is hidden for every
			 * action.
			 */
			public void performAction(ActionEvent e) {
				super.performAction(e);
				if ((JMenuItem) e.getSource() == openSecondStructureMenuItem && whichTab > -1) {
					desiredSecondStructure = (IMANComponentAbstractCCStructure) CCStructuresPanel.this.tabbedPane.tabAtIndex(whichTab);
					secondStructureNeeded = false;
					ccApp.performAction("toggleCCStructuresAction");
				}
				setVisible(false);
			}
			
		}
		
		protected class StructuresTabbedPane extends iTabbedPane implements InterfaceTabController {
			
			/**
			 * Tabs for structures not in ccToOpen are labelled in parentheses, so a guest named
			 * Plant shows as (Plant). The first tab added is told it is visible at once.
			 */
			public void addStructurePanel(StructureContextPanel panel) {
				IMANComponentAbstractCCStructure structure = panel.getStructure();
				String label = structure.toString();
				// Don't enclose the structure's name in braces if its in the CC
				boolean isInCC = ccToOpen != null && structureInCC(structure, ccToOpen);
				if (!isInCC)
					label = new StringBuffer().append("(").append(label).append(")").toString();
				String tip = reg.getString("structureContextTab.TIP");
				Icon icon = structure.getIcon();
				tabbedPane.addTab(label, icon, panel, tip);	
				// the first tab is made visible right away
				if (tabbedPane.getTabCount() == 1)
					updateChildrenOnVisibilityChange(panel, true);
			}
			
			/**
			 * Uses the outer tabbedPane field, which is this same instance.
			 */
			public void closePanels() {
				// BOP windows are closed first, all other panels after the second structure panel
				Vector unclosedPanels = new Vector();
				for(int i = 0; i < tabbedPane.getTabCount(); i++) {
					StructureContextPanel contextPanel = (StructureContextPanel) tabbedPane.getComponentAt(i);
					if((contextPanel instanceof IDCContextPanel) || (contextPanel instanceof CCSearchResultsPanel)) {
						unclosedPanels.add(contextPanel);
					}
					else {
						IMANComponentBOMWindow bw = contextPanel.getAVBrowser().getBaseBOMWindow();
						if (bw instanceof IMANComponentBOPWindow) 
							contextPanel.closePanel();
						else
							unclosedPanels.add(contextPanel);
					}
				}
					
				if (secondStructurePanel != null)
					secondStructurePanel.closePanel();
				
				for (int a=0; a<unclosedPanels.size(); a++)
					((StructureContextPanel) unclosedPanels.get(a)).closePanel();
			}
			
			/**
			 * Linear search by identity; -1 for null or for a structure without a tab.
			 */
			public int indexOfStructure(IMANComponentAbstractCCStructure structure) {
				int i = -1;
				if (structure != null) {
					for (int x = 0; x < tabbedPane.getTabCount(); x++) {
						StructureContextPanel panel = (StructureContextPanel) tabbedPane.getComponentAt(x);
						if (panel.getStructure() == structure) {
							i = x;
							break;
						}
					}
				}
				return i;
			}
			public StructureContextPanel getPanelForStructure(IMANComponentAbstractCCStructure structure) {
				int index = indexOfStructure(structure);
				if (index == -1)
					return null;
				else
					return (StructureContextPanel) getComponentAt(index);
			}

			
			/**
			 * Only structure contexts can be compositions; any other structure type gives false.
			 */
			public boolean getTabIsComposition(StructureContextPanel sCP) {
				IMANComponentAbstractCCStructure structure = sCP.getStructure();
				if (structure != null && structure instanceof IMANComponentStructureContext) 
					return ((IMANComponentStructureContext) structure).askIsComposition();
				return false;
			}

			
			/**
			 * On switching to a different panel: if it is a composition and the site preference
			 * asks for loading sources, uninitialized non-composition structure tabs are loaded by
			 * a quick show and hide. Then the old panel is hidden, the new one shown and recorded,
			 * and companions are linked while the split is in use.
			 */
			public void tabSelected(Tab tab) {
				super.tabSelected(tab);
				StructureContextPanel panel = (StructureContextPanel) getTabComponent(tab);
				if (panel != null) {
					if (panel != selectedTabPanel) {						
						if (getTabIsComposition(panel)) {
							try {
								String needsLoadingPreferenceValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, 
				        		"CollaborationContext_load_source_for_composition");
				        		// Only the exact strings true and True enable loading.
				        		if (needsLoadingPreferenceValue.equals("true") || needsLoadingPreferenceValue.equals("True")) {
				        			Object[] structures = getAllTabs();
									if (structures != null) {
					        			for (int x = 0; x < structures.length; x++) {
					        				if (structures[x] instanceof IMANComponentStructureContext) {
					        					try {
					        						StructureContextPanel possibleUnloadedSource = getPanelForStructure((IMANComponentStructureContext) structures[x]);
					        						if (getTabIsComposition(possibleUnloadedSource)) {
					        							// do nothing -- we can ignore bop windows
					        						}
					        						else if (!possibleUnloadedSource.isInitialized()) { // have we loaded this source yet?
					        							// force the source to load, by a quick hide and show
					        							updateChildrenOnVisibilityChange(possibleUnloadedSource, true);
					        							updateChildrenOnVisibilityChange(possibleUnloadedSource, false);
					        						}
					        					} catch (Exception e) {
					        						e.printStackTrace();
					        						MessageBox.post(desktop, e);
					        					}
					        				}
					        			}
					        		}
				        		}
							} catch (IMANException e) {
								e.printStackTrace();
								MessageBox.post(desktop, e);
							}
						}

						if (selectedTabPanel != null)
							updateChildrenOnVisibilityChange(selectedTabPanel, false);
					}
					// Also runs when the same tab is reselected, so its panel gets another visible
					// notification.
					updateChildrenOnVisibilityChange(panel, true);
					selectedTabPanel = panel;
					tabbedStructureToSelect = selectedTabPanel.getStructure();
					if (secondStructureShowing && secondStructureNeeded) {
						panel.setCompanion(secondStructurePanel);
						if (secondStructurePanel != null)
							secondStructurePanel.setCompanion(panel);
					}
				}
			}

			public Object[] getAllTabs() {
				return getAllStructures();				
			}

			/**
			 * No-op without a displayed context. With no attachment line for the context, the
			 * structure is added to the structure_contexts relation directly; otherwise the
			 * registry's pasteCommand runs modally into that line. Panels are refreshed in both
			 * cases.
			 */
			public void addTab(Object structure) {
				if (displayedCC == null)
					return;
				IMANComponentCfgAttachmentLine parentAttachmentLine = null;
				if (attTreeTable != null)
					parentAttachmentLine = attTreeTable.getLineFor(displayedCC);
				if (parentAttachmentLine == null) {
					try {
						displayedCC.add("structure_contexts", (IMANComponentAbstractCCStructure) structure);
					} catch (IMANException e) {
						e.printStackTrace();
						MessageBox.post(desktop, e);							
					}
				}
				else {
					IMANComponent[] objectToPaste = {(IMANComponent)structure};
					InterfaceAIFComponent[] container = {parentAttachmentLine};
					try {
						AbstractAIFCommand pasteCommand = (com.velnerix.aif.AbstractAIFCommand)(reg.newInstanceForEx("pasteCommand", new Object[] { objectToPaste,
                                container, "structure_contexts",
                                desktop}));
						pasteCommand.executeModal();
					} catch (Exception e) {
						e.printStackTrace();
						MessageBox.post(desktop, e);
					}					
				}
				refreshChildren();
			}

			/**
			 * Guests are found by identity and only deregistered, with nothing changed on the
			 * server. Attached structures are cut through the attachment tree when both lines are
			 * found, otherwise removed from the IMAN_CCContext relation; only structure contexts
			 * are looked up as child lines.
			 */
			public void removeTab(Object structure) {
				IMANComponentAbstractCCStructure guestStructure = null;
				// remove panel from all panels and guest structures
				if (guestCCStructures != null) {
					Iterator i = guestCCStructures.iterator();
					while (i.hasNext()) {
						IMANComponentAbstractCCStructure next = (IMANComponentAbstractCCStructure) i.next();
						if (structure == next) {
							guestStructure = next;
							break;
						}
					}
					if (guestStructure != null) {
						guestCCStructures.remove(guestStructure);
						refreshChildren();
						return;
					}
				}
				if (displayedCC == null)
					return;
				
				IMANComponentCfgAttachmentLine parentAttachmentLine = null,
						childAttachmentLine = null;
				if (attTreeTable != null) {
					parentAttachmentLine = attTreeTable.getLineFor(displayedCC);
					if (structure instanceof IMANComponentStructureContext)
						childAttachmentLine = attTreeTable.getLineFor((IMANComponentStructureContext) structure);
				}
				if (parentAttachmentLine == null || childAttachmentLine == null) {
					try {
						displayedCC.remove("IMAN_CCContext", (IMANComponentAbstractCCStructure) structure);
					} catch (IMANException e) {
						e.printStackTrace();
						MessageBox.post(desktop, e);
					}
				}
				else {
					AIFComponentContext objectToCut[] = {
							new AIFComponentContext(parentAttachmentLine, 
									childAttachmentLine, null)};
					try {
						// The two false flags are passed as the command's last two constructor
						// arguments from the registry entry.
						AbstractAIFCommand cutCommand = (com.velnerix.aif.AbstractAIFCommand)(reg.newInstanceForEx("cutCommand", new Object[] { objectToCut,
                                desktop, Boolean.valueOf(false), Boolean.valueOf(false)}));
						cutCommand.executeModal();
					} catch (Exception e) {
						e.printStackTrace();
						MessageBox.post(desktop, e);
					}
				}
				refreshChildren();
			}

			public int indexForTab(Object structure) {
				return indexOfStructure((IMANComponentAbstractCCStructure)structure);
			}

			public Object tabAtIndex(int index) {
				return ((StructureContextPanel) getComponentAt(index)).getStructure();
			}

			/**
			 * Compares each tab's object_name with its title and schedules setTitleAt on the event
			 * thread only for changed titles; y is a final copy of the index for the anonymous
			 * runnable.
			 */
			public void refreshProperties() {
				for(int x = 0; x < getTotalComponents(); x++)
				{
					IMANComponentAbstractCCStructure structure = (IMANComponentAbstractCCStructure)tabAtIndex(x);
					try
					{
						final String tabName = structure.getStringProperty("object_name");
						if(!tabName.equals(getTitleAt(x)))
						{
							final int y = x;
							Runnable r = new Runnable() {
								public void run() {
									setTitleAt(y, tabName);	
								}
							};
							if (SwingUtilities.isEventDispatchThread())
								r.run();
							else
								SwingUtilities.invokeLater(r);
							
						}
					}
					catch(IMANException e)
					{
						e.printStackTrace();
						MessageBox.post(desktop, e);
					}
				}
			}
		}

}
