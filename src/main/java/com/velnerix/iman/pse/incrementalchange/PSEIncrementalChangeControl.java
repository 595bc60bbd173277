/*
 * Tracks which change revision is active for each registered BOM panel and keeps the panels
 * attached to that BOM panel in step with it. BOM panels get their own entry in the context list,
 * and any other registering panel is attached to the entry of the application's current BOM panel.
 * Switching the change context runs in a fixed order: pending BOM edits are confirmed first, then
 * every panel of the entry takes the new context or all are rolled back, then the BOM is refreshed
 * if icons depend on it, warnings are shown, and change icons are redrawn. refresh re-reads the
 * active context from the current BOM panel's entry and enables or disables the control to match.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

public class PSEIncrementalChangeControl extends EffectivityChangeControl 
				implements SelectComponentListener
{

	/**
	 * Each entry pairs one BOM panel with its active change context and the panels attached to it;
	 * lookups match the panel by identity.
	 */
	private ICPanelContextList changePanelContextList;
	private PSEApplication PSEApp;
	
	public PSEIncrementalChangeControl(PSEApplication theApp) {
		super(theApp);
		PSEApp = theApp;
		changePanelContextList = new ICPanelContextList();
		reg = Registry.getRegistry("com.velnerix.cme.common.common");
		
		changeIDLabel.setText(reg.getString("ChangeID"));
		changeIDLabel.setToolTipText(reg.getString("ChangeID.TOOLTIP",null));
		
		icRevLabel.setComponent(null);
	}
	
	/**
	 * Does nothing when there is no BOM panel, when it is not registered, or when the user
	 * declines to save pending edits; activeChangeComp changes only if every panel of the entry
	 * accepted the new context.
	 */
	public void setActiveChangeComponent(IMANComponent changeCtxt) {
		IMANComponent ctxt = changeCtxt;
		BOMPanel bomPanel = PSEApp.getBOMPanel();		
		if (bomPanel != null) {
			if(saveChangesToICPanel(bomPanel)) {
				try{
					if(ctxt instanceof IMANComponentItem ) {
						// An item is never used as the context itself; passing an item makes its
						// latest revision the context.
						ctxt = ((IMANComponentItem)ctxt).getLatestItemRevision();
					}
					if(setChangeOrderOnBOMPanel(bomPanel,ctxt))
						activeChangeComp = ctxt;
				}catch(Exception e) {
					MessageBox.post(e);
					return;
				}			
			}
		}
	}
	
	/**
	 * A BOM panel is added once with a null context, while another panel joins the current BOM
	 * panel's entry and at once takes its context; if that BOM panel is not registered, the other
	 * panel is not tracked at all.
	 */
	public void registerIncrementalChangePanel(InterfaceIncrementalChangePanel panel) {
		if(panel instanceof BOMPanel) {
			if(!changePanelContextList.contains(panel))
				changePanelContextList.add(panel,null);
		} else {
			BOMPanel bomPanel = PSEApp.getBOMPanel();
			int index = changePanelContextList.indexOf(bomPanel);
			if( index != -1) {
				changePanelContextList.pairAt(index).addAssociatedPanel(panel);
			}
		}
			
		//When a new panel registers itself with the Change Control panel
		//  we should refresh change icons in it.	
		setIconLevelOnPanel(panel);
	}


	/**
	 * Works for either kind of panel: a BOM panel loses its own entry, and any panel is dropped
	 * from every entry's attached list.
	 */
	public void deRegisterIncrementalChangePanel(InterfaceIncrementalChangePanel panel) {
		changePanelContextList.remove(panel);
		for(int i=0; i < changePanelContextList.size(); i++) {
			if(changePanelContextList.pairAt(i)!=null)
				changePanelContextList.pairAt(i).associatedPanels.remove(panel);
		}
	}
	
	/**
	 * Returns true only when the BOM panel has an entry and all its panels accepted the context;
	 * the two warnings below do not undo the switch, and an IMANException there is printed while
	 * icons are still refreshed.
	 */
	private boolean setChangeOrderOnBOMPanel(BOMPanel bomPanel, IMANComponent changeOrder) {
		int i = changePanelContextList.indexOf(bomPanel);
		if(i!=-1) {
			ICPanelContextPair pair = changePanelContextList.pairAt(i);
			if(pair.setActiveChangeContext(changeOrder)) {
				try{
					if(refreshNeededOnCtxtChange())
						bomPanel.refreshBOM();
					
					//Warn when the change revision is not the one configured by the revision rule
					IMANComponentRevisionRule rule = bomPanel.getRevisionRule();
					// A non-null context is cast to an item revision here; the warning shows when
					// the revision rule configures a different revision of the same item.
					if(changeOrder!=null && rule.configuredRevision(((IMANComponentItemRevision)changeOrder).getItem()).rev!=changeOrder) {	
						MessageBox.post(reg.getString("icRevNotConfigured.DESC"),reg.getString("icWarning.TITLE"),MessageBox.WARNING);
					}
					IMANAccessControlService acc = ((IMANSession)PSEApp.getSession()).getIMANAccessControlService();
					// The write check is skipped when the session has no access control service.
					if(changeOrder!=null && (acc != null) && !acc.checkPrivilege(changeOrder,"WRITE")) {
						MessageBox.post(reg.getString("icRevNoWriteAccess.DESC"),reg.getString("icWarning.TITLE"),MessageBox.WARNING);
					}
				}catch(IMANException exp) {
					exp.printStackTrace();
				}
				
				pair.refreshIcons();
				return true;		
			} 			
		}
		return false;
	}	

	/**
	 * Returns false for an unregistered panel and true when nothing needs saving; otherwise the
	 * user's confirmation decides, and a failing check counts as true so the switch still goes
	 * ahead.
	 */
	private boolean saveChangesToICPanel(BOMPanel bomPanel) {
		int i = changePanelContextList.indexOf(bomPanel);
		boolean returnValue = false;
		if(i != -1) {
			try{
				if(bomPanel.isSaveNeeded()) {
					returnValue = bomPanel.confirmSaved();	
				} else {
					returnValue = true;
				}
			}catch(IMANException e)
			{
				returnValue = true;
			}	
		} 			
		return returnValue;
	}	

	public void refresh() {
		BOMPanel bomPanel = PSEApp.getBOMPanel();
		if(bomPanel == null) {
			activeChangeComp  = null;
			this.setEnabled(false);
			return;
		} else {
			int i = changePanelContextList.indexOf(bomPanel);
			if(i != -1) {
				if(!this.isEnabled())
					this.setEnabled(true);
				// Set before super.refresh so the inherited refresh sees the context of the
				// current BOM panel.
				activeChangeComp = changePanelContextList.pairAt(i).context;
			} else {
				activeChangeComp = null;
				this.setEnabled(false);
			}
		} 			
		
		super.refresh(); 		
	}	
	
	//Returns the display form of the current ic revision that is assigned to a registered panel
	public String getIcContextName(InterfaceIncrementalChangePanel panel) {
		// Only BOM panels own entries, so an attached panel always gets the NoChangeText string.
		int i = changePanelContextList.indexOf(panel);
		String theName = reg.getString("NoChangeText");
		if(i != -1) {
			IMANComponent theChangeOrder = changePanelContextList.pairAt(i).context;
			if(theChangeOrder!=null) {
				try {
					theName = theChangeOrder.getStringProperty("object_string");
				}catch(IMANException e) {
					e.printStackTrace();
				}
			}
		}
		return theName;
	}		
	
	/**
	 * Uses the pair overload, so each entry redraws icons on its BOM panel and then on every
	 * attached panel.
	 */
	public void setIconLevelOnPanels() {
		if(changePanelContextList != null) {
			for(int i=0; i < changePanelContextList.size(); i++)
			{
				setIconLevelOnPanel(changePanelContextList.pairAt(i));
			}
		}
	}

	/**
	 * The array position doubles as the icon level: at level 1 only the icCurrentIcIconsAction
	 * item is checked and the other two are cleared; items the application lacks are skipped.
	 */
	protected void setLevelMenuItemCheck() {
		//Get menu items
		JCheckBoxMenuItem noICItem = (JCheckBoxMenuItem)app.getMenuItem("icNoIconsAction");
		JCheckBoxMenuItem currentICItem = (JCheckBoxMenuItem)app.getMenuItem("icCurrentIcIconsAction");
		JCheckBoxMenuItem allICItem = (JCheckBoxMenuItem)app.getMenuItem("icAllIcIconsAction");
		JCheckBoxMenuItem[] theItems = { noICItem, currentICItem, allICItem };
		for (int i = 0; i < 3; i++) {
			if (theItems[i] != null) {
				if (i == getIconLevel()) {
					theItems[i].setState(true);
				} else {
					theItems[i].setState(false);
				}
			}
		}
	}
	
	/**
	 * Same rule as the menu items, applied to the toolbar toggle buttons.
	 */
	protected void setLevelToolbarBtnCheck() {
		//Get toolbar buttons
		JToggleButton noICButton = (JToggleButton)app.getToolBarItem("icNoIconsAction");
		JToggleButton currentICButton = (JToggleButton)app.getToolBarItem("icCurrentIcIconsAction");
		JToggleButton allICButton = (JToggleButton)app.getToolBarItem("icAllIcIconsAction");
		JToggleButton[] theItems = { noICButton, currentICButton, allICButton };
		for (int i = 0; i < 3; i++) {
			if (theItems[i] != null) {
				if (i == getIconLevel()) {
					theItems[i].setSelected(true);
				} else {
					theItems[i].setSelected(false);
				}
			}
		}
	}
	
	public void setIconLevelOnPanel(ICPanelContextPair theChangePair) {
		theChangePair.refreshIcons();
	}

	/**
	 * Keeps the menu check in step with hideRemoveIcons.
	 */
	protected void setHideMenuItemCheck() {
		JCheckBoxMenuItem hideICItem = (JCheckBoxMenuItem)app.getMenuItem("icHideRemoveIconsAction");
		if (hideICItem != null) {
			hideICItem.setState(hideRemoveIcons());
		}
	}

	/**
	 * Keeps the toolbar toggle in step with hideRemoveIcons.
	 */
	protected void setHideToolbarBtnCheck() {
		JToggleButton hideICButton = (JToggleButton)app.getToolBarItem("icHideRemoveIconsAction");
		if (hideICButton != null) {
			hideICButton.setSelected(hideRemoveIcons());
		}
	}
	
	/**
	 * At icon level 1 the answer is true; otherwise it is true only if some value of
	 * PortalPSEColumnsShownPref ends with "current_ic", and a preference failure yields false.
	 */
	private boolean refreshNeededOnCtxtChange() {
		boolean returnValue = false;
		
		//If display option is set as current_ic irrespective of the column set, then refresh is needed
		// for change icons to be reloaded while changing the in-context revision
		if(getIconLevel() == 1) {			
			 returnValue = true;
		} else {
			//If the display option is not set as current_ic then check the current BOM display column set
			//preference to see if current_ic column has been selected, if so then refresh is needed.
			try {
				String pref = "PortalPSEColumnsShownPref";	
				String assyRevPrefVal[] = ((IMANSession)PSEApp.getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, pref);
				for (int i=0;i<assyRevPrefVal.length;i++) {
					if (assyRevPrefVal[i].endsWith("current_ic")) {
						returnValue = true;
						break;
					}
				}						
			} catch (IMANException e) {
				e.printStackTrace();
			}	
		}
		
		return returnValue;
	}	
		
	/**
	 * These contains, indexOf and remove overloads take a panel and compare it to each pair's
	 * panel, not to the stored element; elements that are not pairs are skipped because pairAt
	 * returns null for them.
	 */
	private class ICPanelContextList extends Vector{
	
		public boolean contains(InterfaceIncrementalChangePanel panel) {
			for(int i=0; i < size(); i++) {
				if(pairAt(i)!=null && pairAt(i).panel==panel) {
					return true;
				}
			}
			return false;
		}
		
		public int indexOf(InterfaceIncrementalChangePanel panel) {
			for(int i=0; i < size(); i++) {
				if(pairAt(i)!=null && pairAt(i).panel==panel) {
					return i;
				}
			}
			return -1;
		}

		public boolean add(InterfaceIncrementalChangePanel panel, IMANComponent ctxt){
			return add( new ICPanelContextPair(panel,ctxt) );
		}
		
		public boolean remove(InterfaceIncrementalChangePanel panel) {
			int i = indexOf(panel);
			if( i != -1) {
				return remove(elementAt(i));
			} 
			return false;
		}
		
		public ICPanelContextPair pairAt(int i) {
			if(elementAt(i) instanceof ICPanelContextPair)
				return (ICPanelContextPair)elementAt(i);
			return null;
			}
	}

	/**
	 * The context stays null until the first switch that every panel accepts.
	 */
	private class ICPanelContextPair {
		public InterfaceIncrementalChangePanel panel;
		private IMANComponent context;
		private Vector associatedPanels;

		public ICPanelContextPair(InterfaceIncrementalChangePanel panel, IMANComponent ctxt) {
			this.panel = panel;
			context = ctxt;
			associatedPanels = new Vector();
		}

		//If setActiveChangeOrder fails on any of the associated panels then all panels are returned to the 
		//original context.
		public boolean setActiveChangeContext(IMANComponent ctxt) {
			// If the BOM panel itself refuses, no attached panel is touched and false is returned
			// with the context unchanged.
			boolean returnValue = panel.setActiveChangeOrder(ctxt);
			if (returnValue) {
				int i = 0;
				for (i = 0; i < associatedPanels.size(); i++) {
					if (!((InterfaceIncrementalChangePanel) associatedPanels.elementAt(i)).setActiveChangeOrder(ctxt)) {
						returnValue = false;
						break;
					}
				}
				if (!returnValue) {
					// Stops before index i because the panel that refused never took the new
					// context; with three attached panels and the second refusing, only the first
					// is reset, then the BOM panel.
					for (int j=0;j < i; j++) {
						((InterfaceIncrementalChangePanel) associatedPanels.elementAt(j)).setActiveChangeOrder(context);
					}
					panel.setActiveChangeOrder(context);
				} else //If operation succeeded on all the panels, then set up context
					context = ctxt;
				
			}
			return returnValue;
		}

		/**
		 * The BOM panel redraws first, then each attached panel in the order it was added.
		 */
		public void refreshIcons() {
			panel.refreshIncrementalChangeIcons();

			for (int i = 0; i < associatedPanels.size(); i++) {
				((InterfaceIncrementalChangePanel) associatedPanels.elementAt(i)).refreshIncrementalChangeIcons();
			}
		}
		
		/**
		 * A duplicate is ignored; a new panel at once takes the current context, which can be
		 * null.
		 */
		public void addAssociatedPanel(InterfaceIncrementalChangePanel panel) {
			if(!associatedPanels.contains(panel)) {
				associatedPanels.add(panel);
				panel.setActiveChangeOrder(context);
			}
		}
	}

}
