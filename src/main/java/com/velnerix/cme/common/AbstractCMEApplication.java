package com.velnerix.cme.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFlexLMService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class AbstractCMEApplication extends AbstractBOMLineViewerApplication implements InterfaceAIFSessionSuspensionListener, InterfaceBOMEditingApplication
{
	private  AbstractCMEApplicationPanel    appPanel;
	private CMECustomElementManager menuBarController;
	private CMECustomElementManager toolBarController;
	/**
	 * Zero means no numbered license is held, and a null featureName means no named one.
	 */
	private int                     featureNo = 0;
	private String                  featureName;
	
	private CMETabbedPane mostRecentlySelectedTabbedPane;

	/**
	 * Zero until registered in the constructor, and set back to zero by close.
	 */
	private int statefulnessReg;
	
	private  InteropMenuHelper interopMenuHlpr = new InteropMenuHelper(this); 
	/**
	 * Static, so each constructor rebuilds this table for every application instance. Only the
	 * presence of a key matters, not its value.
	 */
	private static Hashtable appHiddenCommands;
	
/**
 * The Constructor for all the CME applications
 * @param theDesktop 
 * @throws Exception 
 */
	public AbstractCMEApplication(AIFDesktop theDesktop) throws Exception
	{
		super(theDesktop);
		AbstractCMEApplicationMenuBar myAppMenuBar = ((AbstractCMEApplicationMenuBar)getApplicationMenuBar());
		this.menuBarController = new CMECustomElementManager(myAppMenuBar);
		
		AbstractCMEApplicationToolBar myToolBar = ((AbstractCMEApplicationToolBar)getApplicationToolBar());
		this.toolBarController = new CMECustomElementManager(myToolBar);
		
		this.appPanel = (AbstractCMEApplicationPanel)getApplicationPanel();
		((IMANSession)getSession()).addAIFSessionSuspensionListener(this);

		//declare and register statefulness in EDIT intent
		synchronized (this)
		{
		    if (statefulnessReg == 0)
		    {
		        statefulnessReg = TcStatefulnessUtil.registerState((IMANSession)getSession(),"Edit");
		    }
		}
		getApplicationHiddenCommands();
	}

	/**
	*  Opens the given target in the application panel, if there is one.
	*/
	public void initialize(InterfaceAIFComponent target)
	{
		// Unlike open, a null target is ignored here.
		if (target != null)
		{
			appPanel.open(target);
		}
	}

	/* (non-Javadoc)
	 * @see com.velnerix.aif.kernel.AbstractAIFApplication#open(com.velnerix.aif.kernel.InterfaceAIFComponent)
	 */
	public boolean open(InterfaceAIFComponent target)
	{
		appPanel.open(target);
		return true;
	}

	/**
	 * @see com.velnerix.aif.kernel.AbstractAIFApplication#needsServerDuringClose()
	 */
	public boolean needsServerDuringClose()
	{
		// Close needs the session: it removes the listener, unregisters statefulness and checks
		// the license in.
		return true;
	}

	/**
	 * @see com.velnerix.aif.kernel.AbstractAIFApplication#close()
	 */
	public boolean close() throws Exception {
		// The panel must agree first; if it refuses, nothing else changes. The license is given up
		// before super.close(), so if the superclass refuses, the license is gone while the
		// listener and the statefulness registration remain.
		if (appPanel.close()) {
			interopMenuHlpr.close(); //interop changes come in here.
			clearApplicationLicense();
			if (super.close()) {
				((IMANSession) getSession())
					.removeAIFSessionSuspensionListener(this);
				synchronized (this) {
					// Zero marks no registration. Resetting it means a second close does not
					// unregister again.
					if (statefulnessReg > 0) {
						TcStatefulnessUtil.unregister(
							((IMANSession) getSession()),
							statefulnessReg);
						statefulnessReg = 0;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Enables the custom menu bar and tool bar elements of the given active panel
	 * and updates the status of the common menu and tool bar items.<br>
	 * 
	 * @param activePanel
	 */
	public void updateItemsAddedToMenuBarToolBar(InterfaceCMEActivePanel activePanel, boolean bForce)
	{
		CustomMenuElement[] menuBarElements = getMenuBarElements(activePanel);
		this.menuBarController.setEnabledElements(activePanel, menuBarElements, bForce);
		// The tool bar is given the same element list as the menu bar.
		this.toolBarController.setEnabledElements(activePanel, menuBarElements, bForce);
		
		// The graphics menu is handled before the single menu and tool bar items.
		this.manuiplateGraphicsMenu(activePanel);

		this.manuiplateMenuBarToolBar(activePanel);
	}
	
	 /**Method to register the  active BOM Panel
	 * The CME application will put this BOM panel under monitoring, this panel's 
	 * context will be relinquished upon closing of application, the icons for this 
	 * panel will be enabled or disabled according to BOM selection change. 
	 * 
	 */
	public void registerActivePanel(InterfaceCMEActivePanel activePanel) 
	{
		this.appPanel.manageActivePanel(activePanel);
	}
	
	 /**Method to de-register the specified BOM Panel which was previously registered.
	 * 
	 */
	public void deRegisterActivePanel(InterfaceCMEActivePanel activePanel)
	{
		this.appPanel.stopManagingActivePanel(activePanel);
	}
	
	/**Method to return the targets contexts under monitoring, this method is used
	* upon closing of the application in order to close all the target contexts.
	 */
	public AIFComponentContext[] getTargetContexts()
	{
		return this.appPanel.getTargetContexts();
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.psebase.InterfaceBOMApplication#getMainPanelSelectedComponents()
	 */
	public InterfaceAIFComponent[] getMainPanelSelectedComponents()
	{
		// Null when no comparable component contains the selection.
		InterfaceComparable view = getActiveComparable();
		if(view == null)
		{
			return null;
		}
		else
		{
			return view.getSelectedComponents();
		}
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#getPanelComponent()
	 */
	public Component getPanelComponent()
	{
		return this.appPanel.getActivePanel();
	}

	/**
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#refresh()
	 */
	public void refresh()
	{
		this.appPanel.refresh();
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#expand()
	 */
	public void expandBelow()
	{
		this.appPanel.expandBelow();
	}

	/**
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#expand()
	 */
	public void expand()
	{
		this.appPanel.expand();
	}
	
	/**
	 * Returns the BOM viewer of the viewer container, or of the GBC dialog
	 * when there is no viewer container.
	 */
	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		AbstractBOMTreeViewPanel bomViewer = null;
		try
		{	
			// A viewer container takes precedence over the GBC dialog. An exception is printed and
			// yields null.
			InterfaceCMEViewerContainer viewerContainer =  appPanel.getViewerContainer();
			if (viewerContainer != null)
			{
				bomViewer = viewerContainer.getAbstractViewer();
			}
			else if (gbcDialog == null)
			{
				return null;
			}
			else
			{
				bomViewer = gbcDialog.getGBCPanel().getViewer();
			}
		    
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bomViewer;
		
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#setSelectionState(boolean)
	 */
	public void setSelectionState(boolean stateOfSelection)
	{
		InterfaceCMEViewerContainer viewerContainer =  appPanel.getViewerContainer();
		if (viewerContainer != null)
		{
			viewerContainer.setSelectionState(stateOfSelection);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#clearSelection()
	 */
	public void clearSelection()
	{
		InterfaceCMEViewerContainer viewerContainer =  appPanel.getViewerContainer();
		if (viewerContainer != null)
		{
			viewerContainer.clearSelection();
		}
	}
	
	public void pasteGraphics()
	{
		InterfaceCMEViewerContainer viewerContainer =  appPanel.getViewerContainer();
		if (viewerContainer != null)
		{
			viewerContainer.pasteGraphics();
		}
	}

	/**
	 * This method is needed as an abstraction to allow for GBC tree viewers that do not
	 * allow attaching a configurable (e.g. Revision Rule) to configurable subclasses (e.g. AbstractBOMTreeViewer).
	 * For example, in a deletion requirements GBC dialog, the tree viewer will not lessen the configuration when
	 * collecting the lines in the GBC list. However, to paste into a Selection Director, we will need a valid rev rule.
	 * This method will return it.
	 * @return InterfaceConfigurable null if the BOM viewer does not contain a configurable item.
	 */
	public InterfaceConfigurable getCurrentConfigurable()
	{
	    return null;
	}
	
	public BOMTreeTable getBOMTreeTable()
	{
		return getViewableTreeTable();
	}

	/**
	 * @return The currently selected BOMLine nodes
	 */
	public IMANComponentBOMLine[] getSelectedBOMLines()
	{
		// All or nothing: null for no selection or when any selected component is not a BOM line,
		// never an empty or partly filled array.
		InterfaceAIFComponent [] selectedComponents = getTargetComponents();
		if(selectedComponents == null || selectedComponents.length == 0)
			return null;
		IMANComponentBOMLine[] selectedLines = new IMANComponentBOMLine[selectedComponents.length];
		for(int i = 0; i < selectedComponents.length; i++)
		{
			if(!(selectedComponents[i] instanceof IMANComponentBOMLine))
				return null;
			selectedLines[i] = (IMANComponentBOMLine)selectedComponents[i];
		}
		return selectedLines;
	}

	/**
	 * @return The top BOM Line
	 */
	public IMANComponentBOMLine getTopBOMLine()
	{
		BOMTreeTable treeTable = getBOMTreeTable();
		if(treeTable != null)
		{
			BOMLineNode topBomLineNode = treeTable.getRootBOMLineNode();
			if(topBomLineNode != null)
			{
				return topBomLineNode.getBOMLine();
			}
		}
		return null;
	}
	
	/**
	 * This method returns the BOMWindow of the main BOMLine.
	 * It returns null if the there is no BOMWindow or
	 * BOMWindow is not open.
	 * 
	 * @return BOMWindow
	 */
	public IMANComponentBOMWindow getBOMWindow()
	{
		//by default returns null. The rules for getting
		//BOM Window differ from application to application.
		return null;
	}
	
	/**
	 * @return The table object on which the browsing operations are performed.
	 */
	public javax.swing.JTable getBrowsingTable()
	{
		return getBOMTreeTable();
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.pse.common.InterfaceBOMApplication#saveBOM()
	 */
	public void saveBOM()
	{
		/**
		 * Saves the BOM window, if the application provides one.
		 */
		IMANComponentBOMWindow bomWindow = getBOMWindow();
		if(bomWindow != null)
		{
			try
			{
				bomWindow.save();
			}
			catch (IMANException ex)
			{
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
	}

	/**
	 * Implements the InterfaceBOMEditingApplication's method
	 * 
	 * @return InteropMenuHelper
	 */
	public InteropMenuHelper getInteropMenuHelper()
	{
		return this.interopMenuHlpr;
	}
	
	/**
	 * Adds or removes the interop menus and buttons according to the interop menu helper.
	 */
	public void drawChangedInteropMenus()
	{
		// Flags and names are fetched on the calling thread, and the Swing update later uses the
		// arrays obtained now.
		final boolean [] flags = interopMenuHlpr.getActionsNeeded();
		final String menuActionNames[] = interopMenuHlpr.getActionNames();
		
		SwingUtilities.invokeLater(new Runnable ()
        {
            public void run()
            {
                AbstractCMEApplicationMenuBar menuBar = (AbstractCMEApplicationMenuBar) getApplicationMenuBar();
                AbstractCMEApplicationToolBar toolBar = (AbstractCMEApplicationToolBar)getApplicationToolBar();
                menuBar.addOrRemoveInteropMenus(flags, menuActionNames);
                toolBar.addOrRemoveInteropButtons(flags, menuActionNames);
    	        
            }
        });
	}


	private void manuiplateGraphicsMenu(InterfaceCMEActivePanel actPanel) 
	{
		final InterfaceCMEActivePanel activePanel = actPanel;
		
		Runnable code = new Runnable()
		{
			public void run()
			{
				JMenuItem topGraphicsMenu = ((AbstractCMEApplicationMenuBar)getApplicationMenuBar()).findMPPMenuItem("graphicsMenu");
				setEnableMenuBar (activePanel, topGraphicsMenu);
			}
		};
		
		// Swing components are touched only on the event thread. When already on it, the change
		// applies at once, before this method returns.
		if (SwingUtilities.isEventDispatchThread())
		{
			code.run();
		}
		else
		{
			 SwingUtilities.invokeLater(code);
		}
	}
	
	private void manuiplateMenuBarToolBar(InterfaceCMEActivePanel activePanel) 
	{
		setMenuOrToolItemStatus(activePanel, "cutAction");
		setMenuOrToolItemStatus(activePanel, "copyAction");
		setMenuOrToolItemStatus(activePanel, "MSEInvokeGBCButton");
		
		setMenuOrToolItemStatus(activePanel, "openInUGAction");//Open in UG
		setMenuOrToolItemStatus(activePanel, "openInPVAction");//Open in PV
		setMenuOrToolItemStatus(activePanel, "openInVMUAction");//Open in VMU
		
		this.updateICmenu();
		if(isIntentsEnabled())
		{
			String newSetMiscFieldsTitle = getRegistry().getString("setMiscFieldsAction.NAMEwithIntents");
			// The default title is kept when the registry has no intents variant.
			if(newSetMiscFieldsTitle != null)
				setMenuItemTitle("setMiscFieldsAction", newSetMiscFieldsTitle);
		}		
		
	}

	private void setMenuOrToolItemStatus(InterfaceCMEActivePanel activePanel, final String action) 
	{
		
		// status 2 means the action is hidden for this panel
		final boolean enable = (activePanel.getActionStatus(action) != 2)? true : false;
		
		Runnable code = new Runnable()
		{
			public void run()
			{
				JMenuItem cutItem = ((AbstractCMEApplicationMenuBar)getApplicationMenuBar()).findMPPMenuItem(action);
				if(cutItem != null)
				{
					cutItem.setEnabled(enable);
				}
				AbstractButton button = ((AbstractCMEApplicationToolBar)getApplicationToolBar()).findButton(action);
				if(button != null)
				{
					button.setEnabled(enable);
				}
			}
		};
		
		if (SwingUtilities.isEventDispatchThread())
		{
			code.run();
		}
		else
		{
			 SwingUtilities.invokeLater(code);
		}
	}
	
	
	private void setMenuItemTitle(final String action, final String title) 
	{
		
		Runnable code = new Runnable()
		{
			public void run()
			{
				JMenuItem cutItem = ((AbstractCMEApplicationMenuBar)getApplicationMenuBar()).findMPPMenuItem(action);
				if(cutItem != null)
					cutItem.setText(title);
			}
		};
		
		if (SwingUtilities.isEventDispatchThread())
		{
			code.run();
		}
		else
		{
			 SwingUtilities.invokeLater(code);
		}
	}
	
	/**
	 * Only JMenu items have children to visit. Components that are not menu items are left as they
	 * are, and hidden items are not descended into.
	 */
	private void setEnableMenuBar(InterfaceCMEActivePanel activePanel, JMenuItem menuItem) 
	{
		if (menuItem == null) 
		{
			return;
		}
		if (!(menuItem instanceof JMenu)) 
		{
			return;
		}
		JMenu childMenu = (JMenu) menuItem;
		Component [] childMenus = childMenu.getMenuComponents();
		if (childMenus == null) {
			return;
		}
		boolean extraProjSep = true;
		for (int xnt = 0; xnt < childMenus.length; ++xnt) 
		{
			if (childMenus[xnt] instanceof JMenuItem) 
			{
				JMenuItem childMenuItem = (JMenuItem) childMenus[xnt];
				// hide the items whose action status is 2, recurse into the visible ones
				boolean visible = activePanel.getActionStatus(childMenuItem.getActionCommand()) != 2 ? true : false;
				childMenuItem.setVisible(visible);
				if (visible) 
				{
					setEnableMenuBar(activePanel, childMenuItem);
				}
			}
		}
	}
	/**
	 * The new module is entered before the old one is released, so when enterModule fails the
	 * license already held is kept. Asking again for the feature already held enters it again but
	 * releases nothing.
	 */
	protected boolean getApplicationLicense(int newFeature)
	{
		try
		{
			IMANFlexLMService flexLMService = ((IMANSession)getSession()).getFlexLMService();
			if (!flexLMService.enterModule(newFeature))
			{
				return false;
			}
			if (featureNo != newFeature)
			{
				clearApplicationLicense();
			}
			
			featureNo = newFeature;
		}
		catch (IMANException imanEx)
		{
		
			if (Debug.isOn())
			{
				Debug.consoleOff();
				Debug.println("------ Unable to get license number : " + newFeature + " ------");
				Debug.consoleOn();
			}

			return false;
		}

		return true;
	}
	
	/**
	 * Same order as the numbered variant. A differing name leads to clearApplicationLicense, which
	 * releases the numbered license first if one is held, not necessarily the previous named one.
	 */
	protected boolean getApplicationLicense(String newFeature)
	{
		try
		{
			IMANFlexLMService flexLMService = ((IMANSession)getSession()).getFlexLMService();
			if (!flexLMService.enterModule(newFeature))
			{
				return false;
			}
			
			if (!newFeature.equals(featureName))
			{
				clearApplicationLicense();
			}
			
			featureName = newFeature;
		}
		catch (IMANException imanEx)
		{		
			if (Debug.isOn())
			{
				Debug.consoleOff();
				Debug.println("------ Unable to get license number : " + newFeature + " ------");
				Debug.consoleOn();
			}

			return false;
		}

		return true;
	}
		
	/**
	 * Releases at most one license per call: the numbered one when featureNo is nonzero, otherwise
	 * the named one. For example, with featureNo 5 and featureName set, one call leaves shared
	 * module 5 and keeps the named license. A field is reset only after its leave call returns, so
	 * a failed check-in keeps the value and the next call retries.
	 */
	protected void clearApplicationLicense()
	{
		if (featureNo == 0 && featureName == null)
		{
			return;
		}
		
		try
		{
			IMANFlexLMService flexLMService = ((IMANSession)getSession()).getFlexLMService();
			if (featureNo == 0)
			{
				flexLMService.leaveModule(featureName);
				featureName = null;
			}
			else
			{							
				flexLMService.leaveModuleShared(featureNo);	
				featureNo = 0;
			}

			
		}
		catch (Exception exception)
		{
			// Debugging is switched on here even if it was off, so a failed check-in is always
			// logged. A failed check-out above is logged only when debugging is already on.
			if(Debug.isOff())
		    	Debug.on();
		    
		    Debug.consoleOff();
		    
		    if(featureNo == 0)
		    {
			    Debug.println("------ Unable to check in license : " + featureName + " ------");
			}
		    else
		    {
				Debug.println("------ Unable to check in license number : " + featureNo + " ------");
			}
			Debug.consoleOn();
		}
	}
	
	public void setToggleMenuToolBarItemStatus(final String actionCommandName, final boolean selected, final boolean enabled)
	{
		// off the event thread, update later on it while the menu bar is showing
		if(!SwingUtilities.isEventDispatchThread()&& getApplicationMenuBar().isShowing())
		{
			SwingUtilities.invokeLater( new Runnable() { 
		 		public void run() { 
		 			doSetToggleMenuToolBarItemStatus(actionCommandName, selected, enabled); 
		 		}
		 	} ); 
		
		}
		else
			doSetToggleMenuToolBarItemStatus(actionCommandName, selected, enabled); 		
	}
	
	private void doSetToggleMenuToolBarItemStatus(final String actionCommandName, final boolean selected, final boolean enabled)
	{
		
		JMenuItem menuItem = getMenuItem(actionCommandName);
		if (menuItem != null) 
		{
			menuItem.setSelected(selected);
			menuItem.setEnabled(enabled);
		}
		
		final AbstractCMEApplicationToolBar cmeApplicationToolBar = (AbstractCMEApplicationToolBar)getApplicationToolBar();
		AbstractButton toolBarMenuItem = cmeApplicationToolBar.getToolBarMenuItem(actionCommandName);
		if (toolBarMenuItem != null) 
		{
			toolBarMenuItem.setSelected(selected);
			toolBarMenuItem.setEnabled(enabled);					
		}
		
	}
	
	
	public InterfaceCMEBrowsingPanel getActiveInterfaceCMEBrowsingPanel() {
		return appPanel.getInterfaceCMEBrowsingPanel();
	}
	

	public boolean getSecondStructurePanelStatus() {
		return false;
	}


	public void setSecondStructurePanelStatus(boolean ssp) {}
	

	public void setSecondStructureSelected(boolean ssp) {}
	
	
	public InterfaceTabController getAssemblyViewTabController() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#isSessionSuspendable()
	 */
	public boolean isSessionSuspendable() {
		return false;
	}

	/*
	 * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#sessionSuspended()
	 */
	public void sessionSuspended() {
		// currently not needed
	}

	/*
	 * @see com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener#sessionResumed()
	 */
	public void sessionResumed() {
		// currently not needed
	}
	
	public void sessionBeingSuspended() {
		// currently not needed
	}

	public EffectivityChangeControl getEffectivityChangeControl()
	{
		if (appPanel != null)
		{
			return appPanel.getEffectivityChangeControl();
		}
		return null;
	}
	
		
	protected void setActiveComponent(InterfaceCMEActivePanel newActivePanel) 
	{
		this.appPanel.setActiveComponent(newActivePanel);		
	}

	/*
	* Given the current active panel this method collects the custom menu items of
	* the active panel and of all its parent components that are active panel containers.
	* Commands listed as hidden for the application are left out.
	* The close and exit items are appended unless they are hidden.
	*/
	private CustomMenuElement[] getMenuBarElements(InterfaceCMEActivePanel activePanel) 
	{
		// The set drops an element offered both by a container and by the panel itself, and the
		// result order is not fixed.
		HashSet customMenuElements = new HashSet();
		
		Component activeChild = (Component)activePanel;
		
		// The walk starts at the active panel itself, so a panel that is also a container is asked
		// for its children's elements too. The active panel must be a Component, or the cast
		// throws.
		for (Component parent = activeChild; parent != null; parent = parent.getParent()) 
		{
			if (parent instanceof InterfaceCMEActivePanelContainer) 
			{
				InterfaceCMEActivePanelContainer viewerContainer = (InterfaceCMEActivePanelContainer)parent;

				CustomMenuElement[] cElements = viewerContainer.getChildCustomMenuBarElements(activePanel);
				 if (cElements != null) 
				 {
					for (int i=0; i<cElements.length; i++) 
					{
						if (cElements[i]!=null)
						{
							if(appHiddenCommands.get(cElements[i].getAction()) == null)
								customMenuElements.add(cElements[i]);
						}
					}
				}		
			}
		}
		
		CustomMenuElement[] cElements = activePanel.getCustomMenuBarElements();
		if (cElements != null) 
		{
			for (int i=0; i<cElements.length; i++) 
			{
				if (cElements[i]!=null)
				{
					if(appHiddenCommands.get(cElements[i].getAction()) == null)
						customMenuElements.add(cElements[i]);
				}
			
		}
		
		}	
		
		CustomMenuElement cmElements[] = new CustomMenuElement[customMenuElements.size()];
		customMenuElements.toArray(cmElements);
		
		// Two extra slots for close and exit. A hidden command leaves its slot null, so callers
		// can get null entries at the end. For example, 3 custom elements give an array of length
		// 5, with close at index 3 and exit at index 4.
		CustomMenuElement cmElements1[] = new CustomMenuElement[cmElements.length+2];
		System.arraycopy(cmElements,0,cmElements1,0,cmElements.length);
			
		// close and exit are added only if they are not hidden
		if(appHiddenCommands.get("closeAction") == null)
			cmElements1[cmElements.length] = new CustomMenuElement("fileMenu","ExitGrp","closeAction");
		
		if(appHiddenCommands.get("exitAction") == null)
			cmElements1[cmElements.length + 1] = new CustomMenuElement("fileMenu","ExitGrp","exitAction");

		return cmElements1;
	}	
	
	/**
	 * The selected component itself is checked first, then each parent in turn.
	 */
	public InterfaceComparable getActiveComparable()
	{	
		// walk up from the selected component to the first comparable one
		Component child = (Component) this.appPanel.getSelectedComponent();
		while(child != null)
		{
			if(child instanceof InterfaceComparable)
			{
				return (InterfaceComparable) child;
			}
			
			child = child.getParent();
		}
		return null;		
	}

	public void setMostRecentlySelectedTabbedPane( CMETabbedPane selectedPane)
	{
		this.mostRecentlySelectedTabbedPane = selectedPane;
	}
	
	public CMETabbedPane getMostRecentlySelectedTabbedPane()
	{
		return this.mostRecentlySelectedTabbedPane;
	}
	
	public boolean isICContextSet() {
		// True only when the panel, its change control and the IC revision are all present.
		if(appPanel != null && appPanel.changeControl!=null && appPanel.changeControl.getICRev() != null)
			return true;
		return false;
	}
	
	private void getApplicationHiddenCommands()
	{
			// The table is replaced before the preference is read, so if reading fails nothing is
			// hidden.
			appHiddenCommands = new Hashtable();
			String[] menuItemHiddenInApp = null;
			try{
				menuItemHiddenInApp = ((IMANSession)getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,
				"TcMfg_application_hidden_commands");			
				if(menuItemHiddenInApp.length>0)
				{
					for (int i=0;i<menuItemHiddenInApp.length;i++)
					{
						appHiddenCommands.put(menuItemHiddenInApp[i], "YES");
					}
				}			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

	}
	
	/**
	 * Keeps the existing manager but points it at the new tool bar, then forces its enabled states
	 * to be refreshed for the current selection.
	 */
	public void updateToolBarController(final AbstractCMEApplicationToolBar toolBar)
	{
		if (this.toolBarController != null)
		{
			this.toolBarController.setCustomActionCollectionObject(toolBar);
			
			InterfaceCMEActivePanel selectedComponent = this.appPanel.getSelectedComponent();
			if (selectedComponent != null)
			{
				CustomMenuElement[] menuElements = getMenuBarElements(selectedComponent);
				this.toolBarController.setEnabledElements(selectedComponent, menuElements, true);
			}
		}
	}
    /**
     * Only a CME menu bar gets a new manager; any other bar leaves the manager tied to the
     * previous menu bar.
     */
    public void setApplicationMenuBar(JMenuBar menuBar)
	{
		super.setApplicationMenuBar(menuBar);
		if (menuBar instanceof AbstractCMEApplicationMenuBar)
		{
			this.menuBarController = new CMECustomElementManager((AbstractCMEApplicationMenuBar)menuBar);
		}
	}
	
	/**
	 * Only a CME tool bar gets a new manager; any other bar leaves the manager tied to the
	 * previous tool bar.
	 */
	public void setApplicationToolBar(JToolBar toolBar)
	{
		super.setApplicationToolBar(toolBar);
		if (toolBar instanceof AbstractCMEApplicationToolBar)
		{
			this.toolBarController = new CMECustomElementManager((AbstractCMEApplicationToolBar)toolBar);
		}
	}


}
