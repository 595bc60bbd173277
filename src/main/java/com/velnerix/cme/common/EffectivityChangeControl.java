package com.velnerix.cme.common;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElementType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Holds the active change order for the application and passes it to every registered incremental
 * change panel. It also keeps the icon level and the hide-removes setting in step with their check
 * box menu items.
 */
public class EffectivityChangeControl extends AbstractICSelectorPanel implements SelectComponentListener  {

	/**
	 * Incremental Change icon levels
	 */
	public static final int ICONS_NONE	 = 0;
	public static final int ICONS_CURRENT_IC = 1;
	public static final int ICONS_ALL_IC	 = 2;

	/**
	 * Menu items to set icon levels, and hide/show remove icons
	 */
	private javax.swing.JCheckBoxMenuItem[] menuItems;

	/**
	 * Session instance.
	 */
	private IMANSession session;

	/**
	 *  Current active change order.
	 */
	protected IMANComponent activeChangeComp = null;

	/**
	 * List of change order panels
	 */
	private java.util.Vector changePanelList;

	/**
	 * Current settings of incremental change panel icon levels.
	 */
	private int iconLevel  = ICONS_ALL_IC;
	private boolean hideRemoves = false;
  
	/**
	 *  Constructor.
	 */
	public EffectivityChangeControl(AbstractAIFUIApplication app) {
		
		super(app);
		
		initialize(app);
	}

  /**
   * Initialization
   * 
   * @param app application instance
   */
  private void initialize(AbstractAIFUIApplication app) {
  	
	reg = Registry.getRegistry(this);
	session = (IMANSession)app.getSession();
  
	changeIDLabel.setText(reg.getString("ChangeID"));
	changeIDLabel.setToolTipText(reg.getString("ChangeID.TOOLTIP",null));
	
    icRevLabel.setComponent(null);
	changePanelList = new Vector();
	// Slots 0 to 2 are indexed by the ICONS_* constants, and slot 3 is the hide-removes toggle.
	// Renumbering the constants breaks setLevelMenuItemCheck.
	menuItems       = new javax.swing.JCheckBoxMenuItem[4];
	
	// get the level and status of effectively remove icons
	String appPrefFilter = "";
	// Preference keys are prefixed with the application class name, for example "<app
	// class>.ic_icon_level", so each application keeps its own settings.
	if (app != null) {
	  appPrefFilter = app.getClass().getName()+".";
	} else if (session != null) {
	  appPrefFilter = session.getClass().getName()+".";
	}
	String hideKey = appPrefFilter + "ic_hide_remove_icons";
	String levelKey = appPrefFilter + "ic_icon_level";
	// A missing preference or any read error leaves the defaults in place: all IC icons, removes
	// shown. An unrecognised value also keeps the default level.
	try {
		IMANPreferenceService prefSvc = session.getPreferenceService();
		String prefValue = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, levelKey);
		String hideValue = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, hideKey);
		
		if (prefValue.equals("None")) {
			iconLevel = ICONS_NONE;
		} else if (prefValue.equals("All")) {
			iconLevel = ICONS_ALL_IC;
		} else if (prefValue.equals("Current")) {
			iconLevel = ICONS_CURRENT_IC;
		}
		
		if (hideValue.equals("True")) {
			hideRemoves = true;
		}
	} catch (Exception notset) {
	}
	// The menu items do not exist yet, so their check states are applied only when
	// createIncrementalChangeMenu runs.
	setIconLevel(iconLevel);

	setHideMenuItemCheck();
	setHideToolbarBtnCheck();
  }
  
  /**
   * Set the incremental change revision
   *
   * @param changeOrder the change order to set as current in all registered
   *                    panels.
   */
  public void setICRev(IMANComponent changeOrder) {
  		// The menu is updated only when moving between no change order and some change order.
  		// Switching from one order to another does not update it.
  		boolean notifyChange = false;
	  	if (getICRev() == null) {
	  		if (changeOrder != null) {
	  			notifyChange = true;
	  		}
  		} else if (changeOrder == null) {
  			notifyChange = true;
  		}
	  	
  		setActiveChangeComponent(changeOrder);
  		
  		if (notifyChange && app instanceof AbstractCMEApplication) {
	  		((AbstractCMEApplication)app).updateICmenu();
	  	}
  }
  
  /**
   * Gets incremental change revision
   * @return the active change order as an IMANComponent.
   */
  public IMANComponent getICRev() {
  	return activeChangeComp;
  }
  
  /**
   * Process the selection of an Incremental change revision
   *
   * @param selCompEvent the select component event
   */
  public void processSelectComponent(SelectComponentEvent selCompEvent) {
	setActiveChangeComponent( (IMANComponent)selCompEvent.getComponent());
  }
 
  /**
   * Sets the active change component then attempts to save the new active 
   * changer order to any change order aware panels.  If the save fails, the
   * change order is not updated.  
   * 
   * @param comp component to be set as the active change order.
   */
  public void setActiveChangeComponent(IMANComponent comp) {
  	try {
  		IMANComponent refreshedComp = null;
  		
  		// For an item, use its latest revision
  		if (comp instanceof IMANComponentItem) {
  			refreshedComp = ((IMANComponentItem)comp).getLatestItemRevision();
  		} else {
  			refreshedComp = comp;
  		}
  	
  		// If changing the Active change order fails, don't change the reference
  		// to the activeChangeComp.
  		if (this.setChangeOrderOnICPanels(refreshedComp)) {
  			activeChangeComp = refreshedComp;
  		}
  			
  		// Post a message if the changeID has no write privilege.
  		IMANAccessControlService acs = session.getIMANAccessControlService();
  		// This checks whichever order is active after the attempt. It only warns; an order without
  		// write access still becomes active.
  		if (activeChangeComp != null && acs != null) {

  			if (!acs.checkPrivilege(activeChangeComp, "WRITE")) {
  				MessageBox.post(reg.getString("icRevNoWriteAccess.DESC"),
  						reg.getString("icWarning.TITLE"),
  						MessageBox.WARNING);
  					}
  		}
  	} catch (Exception err) {
  		MessageBox mb = new MessageBox(err);
  		mb.setModal(true); mb.setVisible(true);
  	}
  } 
  
  /**
   * Call back method to "guarantee" the revision can get the active change order
   * from this class.
   *
   * @return the active change order as an IMANComponent
   */
  public IMANComponent getActiveChangeComponent() {
    return activeChangeComp;
  }

  /**
   * Get the text for the "Change ID" display.
   * @return the text for the ICRevnameLabel
   */
  public String getChangeIDText() {
  	// Callers must make sure an active change order is set; with none, this throws
  	// NullPointerException.
  	return activeChangeComp.toString();
  }
  
  /**
   * Change the "selected" attribute of the defaultChange button.  This is 
   * needed because we don't want to do a "doClick" on the button.
   * @param setSelected if true, the button will be drawn as depressed.
   */
  public void setNewChangeButtonStatus(boolean setSelected) {
  	newChangeButton.setSelected(setSelected);
  }
  
  /**
   * Change the "selected" attribute of the showIC button.  This is 
   * needed because we don't want to do a "doClick" on the button.
   * @param setSelected if true, the button will be drawn as depressed.
   */
  public void setInfoChangeButtonStatus(boolean setSelected) {
  	infoChangeButton.setSelected(setSelected);
  }
  
  
  /**
   * Adds a incremental change menu to the app menu bar.  If menuName is not
   * NULL, it will look for the menu in the app menu bar and place the 
   * incremental change menu as the last menu item in that menu.  If this
   * method cant find the menuName menu, it will add the ic menu to the
   * app menu bar at position 5.
   *
   * @param menuName the name of menu to attach the ic menu to.  If this
   *		menu doesnt exist, the ic menu is added to the menu bar.
   */
  public void createIncrementalChangeMenu(String menuName) {
  	  JMenuBar appMenuBar = app.getApplicationMenuBar();

	  JMenu incrementalChangeMenu = new JMenu(reg.getString("incrementalChangeMenu.NAME"));
	  incrementalChangeMenu.setActionCommand("incrementalChangeMenu");
	  // The application menu bar must be an AIFUIApplicationMenuBar, or this cast throws
	  // ClassCastException.
	  JMenuItem mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "incrementalAddAction");
	// Every action item starts disabled.
	if (mi != null) {
	  mi.setEnabled(false);
	}
 	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "incrementalRemoveAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "incrementalCreateAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "incrementalDeleteAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "icChangeAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "removeIncrementalChangesAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "icBaselineAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	  mi = ((AIFUIApplicationMenuBar)appMenuBar).addMenuItem(incrementalChangeMenu, "icSplitAction");
	if (mi != null) {
	  mi.setEnabled(false);
	}
	
	JMenu iconDisplayMenu = new JMenu(reg.getString("icIconDisplayMenu.NAME"));
	iconDisplayMenu.setActionCommand("icIconDisplayMenu");
	// Add Check Box menu items
	menuItems[ICONS_NONE] = ((AIFUIApplicationMenuBar)appMenuBar).addCheckBoxMenuItem(iconDisplayMenu, "icNoIconsAction");
	menuItems[ICONS_CURRENT_IC] = ((AIFUIApplicationMenuBar)appMenuBar).addCheckBoxMenuItem(iconDisplayMenu, "icCurrentIcIconsAction");
	menuItems[ICONS_ALL_IC] =((AIFUIApplicationMenuBar)appMenuBar).addCheckBoxMenuItem(iconDisplayMenu, "icAllIcIconsAction");
	iconDisplayMenu.addSeparator();
	menuItems[3] = ((AIFUIApplicationMenuBar)appMenuBar).addCheckBoxMenuItem(iconDisplayMenu, "icHideRemoveIconsAction");

	
	incrementalChangeMenu.addSeparator();
	incrementalChangeMenu.add(iconDisplayMenu);
	
	// The fallback inserts at Swing position 5, so the menu bar must already hold at least five
	// components. Otherwise Container.add throws IllegalArgumentException.
	if (menuName != null) {
	  JMenu rootMenu = app.getMenu(menuName);
	  if (rootMenu != null) {
		  rootMenu.add(incrementalChangeMenu);
	  } else {
		// Failed to find menuName.  Add the menu to the menu bar
		appMenuBar.add(incrementalChangeMenu, 5);
	  }
	} else {
	  appMenuBar.add(incrementalChangeMenu, 5);
	}

	// The check items exist only from this point, so their states are synced again here.
	setLevelMenuItemCheck();
	setHideMenuItemCheck();
  }
  
  /**
   * Creates Incremental change elements on the context structure.  
   *
   * @param compContext array of component context to create ICE's on.
   * @param pcType the type of change\, 1 : Add\, 2 : Remove
   */
  public void createIncrementalChangeElement(AIFComponentContext[] compContext,
		  									int pcType) {
		// Creating elements needs an active change order. Without one, a warning is posted and
		// nothing is queued.
		if (activeChangeComp == null) {
		  MessageBox.post(reg.getString("noActiveChange"), 
    								reg.getString("ICNoSelection.TITLE"),
		    						MessageBox.WARNING);
		    return;
		}

		try {
			IncrementalChangeOperation changeOp = new IncrementalChangeOperation(this.activeChangeComp,
					compContext, pcType);
			// The session runs the operation later. Errors raised inside it are reported by the
			// operation, not caught here.
			session.queueOperation(changeOp);
		} catch (Exception ex) {
			MessageBox.post(ex);
		}
  }

  /**
   * Register panels that use the active change order.
   *
   * @param changePanel a component context panel that will be given the active 
   *	change order when the active change order is changed.
   */
  public void registerIncrementalChangePanel(InterfaceIncrementalChangePanel changePanel) {
  	// A panel registered twice is stored once, but each call still pushes the active order and
  	// refreshes its icons.
  	if (!changePanelList.contains(changePanel)) {
  		changePanelList.add(changePanel);
  	}
	if (activeChangeComp != null) {
  		changePanel.setActiveChangeOrder(this.activeChangeComp);
  	}
	setIconLevelOnPanel(changePanel);
  }
  
  /**
   * Deregister panels that use the active change order.
   * 
   * @param changePanel a component context panel that will be given the active 
   *	change order when the active change order is changed.
   */
  public void deRegisterIncrementalChangePanel(InterfaceIncrementalChangePanel changePanel) {
  	changePanelList.remove(changePanel);
  }
  
  /**
   * Loops over the InterfaceIncrementalChangePanels to set them to given change order.
   * <p>
   * If all the panels accept the change order, it returns true.  Failure of
   * any panel to accept the change order causes the panels already set to be
   * reset to the current active change order and this method to return false.
   * 
   * @param newComp the active change order to set on the panel.
   * @return true if all panels accepted the change order
   */
  protected boolean setChangeOrderOnICPanels(IMANComponent newComp) {
  	// Stops at the first panel that rejects the order. Panels before it are reset to the current
  	// active order. The rejecting panel is not reset, and reset panels do not get their icons
  	// refreshed. An empty list returns true.
  	InterfaceIncrementalChangePanel currentPanel = null;
  	boolean rollback = false;
  	
  	int i = 0;
	while (i<changePanelList.size()) {
		currentPanel = (InterfaceIncrementalChangePanel)changePanelList.elementAt(i);
		if (!currentPanel.setActiveChangeOrder(newComp)) {
			rollback = true;
			break;
		}  			
		currentPanel.refreshIncrementalChangeIcons();
		i++;
	}
	
	// If any set fails, we must "roll back" to reset all the panels to the current 
	// active change order.  By doing this, we are assured if the new revision
	// fails to become the active change order, all panels have the original 
	// active change order.
	if (rollback) {
		for ( int j=0; j < i; j++) {
			currentPanel = (InterfaceIncrementalChangePanel)changePanelList.elementAt(j);
	  		currentPanel.setActiveChangeOrder(activeChangeComp);
		}		    			
	}
	
	// No rollback needed? We are done!
	return  (!rollback);
  }
  
  /**
   * Asks each registered panel whether it has pending data to save and, for
   * those that do, whether that data has been saved.  Posts a message if any
   * panel still needs saving.
   * 
   * @return true if no panel has unsaved data
   */
  protected boolean saveChangesToICPanels() {
  	// A panel whose isSaveNeeded throws is treated as having nothing to save.
  	InterfaceIncrementalChangePanel currentPanel = null;
  	java.util.Vector savePanelList = new java.util.Vector();
  	
  	// Ask each panel if its pending data needs to be saved.
  	for (int i=0; i < changePanelList.size(); i++) {
		currentPanel = (InterfaceIncrementalChangePanel)changePanelList.elementAt(i);
		try {
			if (currentPanel.isSaveNeeded()) {
				savePanelList.add(currentPanel);
			}  			
		} catch (IMANException imanErr) {
			// We dont need to handle any exceptions raised here.
		}
	}

  	// Query each panel in the "needSave" list if their data has been saved.
	boolean okToChange = true;
  	// Stops at the first panel that does not confirm its data was saved.
  	for (int i = 0; i < savePanelList.size() && okToChange; i++) {
  			currentPanel = (InterfaceIncrementalChangePanel)savePanelList.elementAt(i);
	  		okToChange = currentPanel.confirmSaved();
		  }

  	if (!okToChange) {
		MessageBox.post(reg.getString("needSave.MSG"),
				reg.getString("needSave.TITLE"),
				MessageBox.INFORMATION);
  	}

  	return okToChange;
  }
  
/**
 * This inner class uses the outer session and registry. It keeps the change order captured when it
 * was built, so changing the active order later does not affect an operation already queued.
 */
public class IncrementalChangeOperation extends AbstractAIFOperation 
{
	/**
	 *  Current active change order.
	 */
	private IMANComponent activeChangeComp = null;

	/**
	 * array of component context to create ICE's on. 
	 */
	private AIFComponentContext [] compContext;
	
	/**
	 * the type of change, 1 : Add, 2 : Remove
	 */
	private int  pcType = 0;
	
	private boolean successFlag = true;
	
	public IncrementalChangeOperation(IMANComponent activeChangeComp,
			AIFComponentContext [] compContext,
			int  pcType){
		this.compContext = compContext;
		this.activeChangeComp = activeChangeComp;
		this.pcType = pcType;
	}
	
	/**
	 * The first IMANException stops the loop. Elements created for earlier contexts are kept.
	 */
	public synchronized void executeOperation() throws IMANException
	{
		try {	
			IMANComponentIncrementalChangeElementType changeTypeComp = (IMANComponentIncrementalChangeElementType)session.getTypeComponent("IncrementalChangeElement");
			 for (int i=0 ; i < compContext.length; i++) {
				 IMANComponent currentComp = (IMANComponent)compContext[i].getComponent();
		 			
				IMANComponent parentComp = (IMANComponent)compContext[i].getParentComponent();
				String occPath= (String)compContext[i].getContext();
				if (currentComp instanceof IMANComponentBOMLine) {
					IMANComponentBOMLine componentToChange = (IMANComponentBOMLine)currentComp;

					// BOM lines only accept 1 (add) or 2 (remove). Any other value posts a message
					// once for each BOM line.
					switch (pcType){
			      	case 1:
			      		componentToChange.createAddIce();
		         	  break;	          
		        	case 2:   	         	 
		      	      	componentToChange.createRemoveIce();
		       	 	  break;
		        	default:
		         		MessageBox.post(reg.getString("invalidOnStructure"),
		    								reg.getString("ICNoSelection.TITLE"),
		    						MessageBox.WARNING);
					break;
			     	}      	
				}
	        	else {
					// A non-BOM context must hold its occurrence path as a String. The raw pcType
					// is passed through without checking.
					changeTypeComp.create(activeChangeComp, currentComp, parentComp,
										  occPath, pcType);
	         	}
			}
		} catch (IMANException kernelEx) {
			successFlag = false;
			MessageBox mb = new MessageBox(kernelEx);
			mb.setModal(true); mb.setVisible(true);
		}
	}
	
	public boolean getSuccessFlag() {
		return successFlag;
	}
}

  /**
   * Return the incremental change icon display level selection.
   *
   * @return the icon level
   *
   * @see ICONS_NONE
   * @see ICONS_CURRENT_IC
   * @see ICONS_ALL_IC
   */
  public int getIconLevel() {
    return iconLevel;
  }

  /**
   * Set the incremental change icon level display.
   *
   * @param newLevel	the level of icons to display
   *
   * @see ICONS_NONE
   * @see ICONS_CURRENT_IC
   * @see ICONS_ALL_IC
   */
  public void setIconLevel(int newLevel)  {
  	iconLevel = newLevel;
  	setIconLevelOnPanels();
	setLevelMenuItemCheck();
	setLevelToolbarBtnCheck();
  }

  /**
   * Update the incremental change icon display level.
   * 
   */
  protected void setLevelMenuItemCheck()  {
  	// Only the three level items are handled here; slot 3 is handled by setHideMenuItemCheck.
  	for (int i=0; i < 3; i++) {
  		if (menuItems[i] != null) {
  			if (i == iconLevel) {
  				menuItems[i].setState(true);
  			} else {
  				menuItems[i].setState(false);
  			}
  		}
  	}
  }
  
  /**
   * Process changes from the toggle buttons for incremental change icon display
   * level.
   */
  protected void setLevelToolbarBtnCheck()  {
  	// do nothing. not supported yet
  }
  
  
  /**
   * Sets the icon level display on all registered panels.  Each panel
   * ignores the request if unsupported.
   */
  public void setIconLevelOnPanels() {
 	for (int i=0; i <changePanelList.size(); i++) {
  		InterfaceIncrementalChangePanel currentPanel = (InterfaceIncrementalChangePanel)changePanelList.elementAt(i);
		setIconLevelOnPanel(currentPanel);
  	}
  }
  
  /**
   * Sets the icon level display single panels.  
   * 
   * @param	panel the incremental change panel to sets the level for.
   */
  public void setIconLevelOnPanel(InterfaceIncrementalChangePanel panel) {
	// The panel is only asked to refresh; the level is not passed to it.
	panel.refreshIncrementalChangeIcons();
  }
  
  /**
   * Toggles the hide remove icons preference setting.
   */
  public void toggleHideRemoveIcons() {
  	// The toggled value is not written back to the preference read in initialize.
  	hideRemoves = !hideRemoves;
  	setIconLevelOnPanels();
	setHideMenuItemCheck();
	setHideToolbarBtnCheck();
  }
  
  
  protected void setHideMenuItemCheck()  {
  	javax.swing.JCheckBoxMenuItem mi = menuItems[3];
  	if (mi != null) {
  		mi.setState(hideRemoves);
  	}
  }
  
  protected void setHideToolbarBtnCheck()  {
  	// do nothing. not supported yet
  }
  
  /**
   * Returns true if incremental remove icons should not be shown.
   * @return true if effectively removed icons should not be shown
   */
  public boolean hideRemoveIcons() {
    return hideRemoves;
  }
  
}
