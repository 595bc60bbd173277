package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Panel that keeps a list of managed active panels and makes one of them the selected one, on
 * mouse presses and when it is shown. Menu and tool bar items, the viewer, and tree actions follow
 * the selected panel.
 */
public abstract class AbstractCMEApplicationPanel extends JPanel implements InterfaceBOMLineViewerApplicationPanel {

    private AbstractCMEApplication theApp;
    private InterfaceCMEViewerContainer viewerContainer = null;
    private InterfaceCMEActivePanel selectedComp;
    private AMouseAdapter aMouseAdapter;
    private AncestorListener customizerListener;
    private Vector activePanels;
    
    protected EffectivityChangeControl changeControl = null;
    
    static Border MyBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.darkGray, Color.gray);
    static CompoundBorder anotherBorder = BorderFactory.createCompoundBorder(MyBorder, MyBorder);

    public AbstractCMEApplicationPanel(AbstractAIFUIApplication app) {
    	super(new BorderLayout());
        // app must be an AbstractCMEApplication; any other kind fails this cast.
        theApp = (AbstractCMEApplication) app;
        // One adapter and one ancestor listener are shared by all managed panels, so removing them
        // by identity undoes what manageActivePanel added.
        aMouseAdapter = new AMouseAdapter();
        selectedComp = null;
        customizerListener = new CustomizerListener();
        activePanels = new Vector();
    }
    
	public AbstractCMEApplicationPanel(AbstractAIFUIApplication app, LayoutManager layout) {
		super(layout);
		theApp = (AbstractCMEApplication) app;
		aMouseAdapter = new AMouseAdapter();
		selectedComp = null;
		customizerListener = new CustomizerListener();
		activePanels = new Vector();
	}
    
	public boolean close() {
        
        // Loops until the list is empty, because every stop call removes from activePanels.
        while (activePanels.size() > 0) {
            stopManagingActivePanel((InterfaceCMEActivePanel)activePanels.elementAt(activePanels.size() - 1));
        }
        return true;
    }
    
    private class CustomizerListener implements AncestorListener{
        
        /**
         * Runs when the managed component, or one of its ancestors, becomes visible. Only an exact
         * match is looked up here.
         */
        public void ancestorAdded(AncestorEvent e){
            JComponent component = (JComponent) e.getSource();
            InterfaceCMEActivePanel abc = findActivePanelController(component);
            
            if (abc != null) {
                setActiveComponent(abc);
            }
        }
        
        public void ancestorMoved(AncestorEvent e) {
        }
        
        public void ancestorRemoved(AncestorEvent e) {
            JComponent component = (JComponent) e.getSource();
            
            InterfaceCMEActivePanel abc = recursivelyFindActivePanelController(component);

            if (abc != null) {
            	// Looks upward from the source, then turns the data panel toggle off and disables
            	// it if the selected panel is no longer showing.
            	theApp.updateItemsAddedToMenuBarToolBar(abc, false);
            	
	            if (selectedComp == null || !selectedComp.getComponentToListenTo().isShowing())
	            {
	            	theApp.setToggleMenuToolBarItemStatus("dataPanelToggle", false, false);
	            }
            }
        }

    };

    /**
     * Matches by identity only and returns the first match, or null.
     */
    private InterfaceCMEActivePanel findActivePanelController(JComponent component) {

        InterfaceCMEActivePanel controller = null;
        InterfaceCMEActivePanel candidate = null;
        
        for (int i = 0; i < activePanels.size(); i++) {
            candidate = (InterfaceCMEActivePanel)activePanels.elementAt(i);
            if ( (component == candidate.getComponentToListenTo())) {
                controller = candidate;
                break;
            }
        }
        return controller;
    }

    /**
     * Walks up the parent chain until a managed component is found. The walk stops at a parent
     * that is not a JComponent, so a press on a nested child maps to its owning panel.
     */
    protected InterfaceCMEActivePanel recursivelyFindActivePanelController(JComponent component) {

    	if (component == null)
    		return null;
    	
        InterfaceCMEActivePanel controller = null;
        InterfaceCMEActivePanel candidate = null;
        
        for (int i = 0; i < activePanels.size(); i++) {
            candidate = (InterfaceCMEActivePanel)activePanels.elementAt(i);
            if (candidate.getComponentToListenTo() == component) {
                controller = candidate;
                break;
            }
        }
        
        if (controller == null && component.getParent() instanceof JComponent)
        {
        	controller = recursivelyFindActivePanelController((JComponent)component.getParent());
        }
        return controller;
    }
    
    protected void setExpandedCompAsSelectedComp(InterfaceCMEActivePanel cim) {
        if (cim != null) {
            setActiveComponent(cim);
        }
    }

    /**
     * Not forced, so the panel must be showing to become selected.
     */
    protected void setActiveComponent(InterfaceCMEActivePanel cim) {
        setActiveComponent(cim, false);
    }
    
    protected void setActiveComponent(InterfaceCMEActivePanel cim, boolean forceSet) {

    	//only switch the selected component if the passed component differs from the current one,
    	//is not null, has a component to listen to, and is showing (or the switch is forced).
    	if (cim != selectedComp && cim != null && cim.getComponentToListenTo() != null
    			&& (forceSet || cim.getComponentToListenTo().isShowing()))
		{
            //If there was a previous selected component, disable that panel.
            if (selectedComp != null)
            {
            	// Must run before selectedComp is reassigned, because getAbstractViewer finds the
            	// viewer through selectedComp. This deactivates the old panel's viewer.
            	AbstractBOMTreeViewPanel abtvp = getAbstractViewer();
            	
            	//If the viewer has been created, puts the selectedComp into an inactive state.
            	if (abtvp != null)
            	{
            		abtvp.setViewerActive(false);
            	}
                
                //If the selected Component's component to listen to is showing, disable the panel and set
            	//panel status to "not active."
                if ( selectedComp.getComponentToListenTo().isShowing() )
                {
                	// A previous panel that is no longer showing is left as it is.
                	selectedComp.enablePanel(false);
                	selectedComp.setPanelActiveStatus(false);
                	
                    //disable the items in the menubar added as earlier.
                	theApp.updateItemsAddedToMenuBarToolBar(selectedComp, false);
                }
            }
            
            //set the new selected comp to the passed panel and enable and activate it.
            selectedComp = cim;
            selectedComp.enablePanel(true);
            selectedComp.setPanelActiveStatus(true);
            
            //return the abtvp and set it to active.
            AbstractBOMTreeViewPanel abtvp = getAbstractViewer();
            
            //If the viewer has been created, puts the selectedComp into an active state.
        	if (abtvp != null)
        	{
        		// abtvp now comes from the new selectedComp, so it is the new panel's viewer that
        		// is activated.
        		abtvp.setViewerActive(true);
        	}
        }
    	
    	// Runs even when no switch happened, so repeating a call refreshes the menu, tool bar and
    	// data panel toggle.
    	if (selectedComp != null)
        {
    		AIFComponentContext[] pseselectedcontexts = selectedComp.getTargetContexts();
        	if (pseselectedcontexts != null && pseselectedcontexts.length > 0) {
                
    			theApp.updateItemsAddedToMenuBarToolBar(selectedComp, true);
            }
            else {
            	theApp.updateItemsAddedToMenuBarToolBar(selectedComp, true);
            }
        	
        	// Panels that are not browsing panels get the toggle turned off and disabled.
        	boolean status = false;
        	boolean actionEnabled = false;
        	if (selectedComp instanceof InterfaceCMEBrowsingPanel)
        	{
        		status = ((InterfaceCMEBrowsingPanel)selectedComp).getDataPanelStatus();
            	actionEnabled = true;
        	}
        	
        	theApp.setToggleMenuToolBarItemStatus("dataPanelToggle", status, actionEnabled);
        }
    }

    /**
     * Delegates to the non-forced overload, so a panel pressed with the mouse must still be
     * showing to be selected.
     */
    protected void setActiveComponent(boolean forceSet, InterfaceCMEActivePanel cim) {
        setActiveComponent(cim);
    }
    
	/**
	 * @param component to add the listener to along with any child components of this component.
	 */
	private void recursivelyAddMouseListeners(JComponent component)
	{
		if (component == null)
		{
			return;
		}
		
		// Every JComponent descendant gets the same adapter. Children added after this call get
		// none.
		component.addMouseListener(aMouseAdapter);
		Component[] components = component.getComponents();
		
		//add mouse listener to all JComponents.
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof JComponent)
				recursivelyAddMouseListeners((JComponent) components[i]);
		}
	}
	 
	/**
	 * @param component to remove the listener from along with any child components of this component.
	 */
	private void recursivelyRemoveMouseListeners(JComponent component)
	{
		if (component == null)
		{
			return;
		}
		// Removes the same shared adapter instance that was added.
		component.removeMouseListener(aMouseAdapter);
		
		Component[] components = component.getComponents();
		
		//remove mouse listener from all JComponents.
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof JComponent)
				recursivelyRemoveMouseListeners((JComponent) components[i]);
		}
	}
    
    private class AMouseAdapter extends MouseAdapter {
        
        public void mousePressed(MouseEvent e) {

            // The cast holds because the adapter is only ever added to JComponents.
            JComponent component = (JComponent) e.getSource();
            InterfaceCMEActivePanel abc = recursivelyFindActivePanelController(component) ;
            if(abc != null){
                setActiveComponent(true, abc);
            }
        }
    }

    public void manageActivePanel(InterfaceCMEActivePanel iaap) {
        // The panel is listed even when it has no component to listen to; the listener methods
        // skip null.
        activePanels.add(iaap);
        
        //get all components of the component and call recursively.
        JComponent jcomp = iaap.getComponentToListenTo();
        
        recursivelyAddMouseListeners(jcomp);
        
        if (iaap.getComponentToListenTo() != null)
        {
        	iaap.getComponentToListenTo().addAncestorListener(customizerListener);
        }
    }
    
    public void stopManagingActivePanel(InterfaceCMEActivePanel iaap)
    {
        activePanels.remove(iaap);
        JComponent jcomp = iaap.getComponentToListenTo();
        recursivelyRemoveMouseListeners(jcomp);
        
        if (iaap.getComponentToListenTo() != null)
        {
        	iaap.getComponentToListenTo().removeAncestorListener(customizerListener);
        }
    }
    
    /**
     * Does nothing for the AbstractCMEApplicationPanel.
     */
    public void open(InterfaceAIFComponent aifcomponent) {
    	//nothing in particular to open in this class.
    }

    public AIFComponentContext[] getTargetContexts() {
        // Null unless the selected panel's component is showing.
        if (selectedComp != null && selectedComp.getComponentToListenTo() != null && selectedComp.getComponentToListenTo().isShowing()) {
            return selectedComp.getTargetContexts();
        }
        return null;
    }

    public InterfaceCMEActivePanel getSelectedComponent() {
        return selectedComp;
    }

    public int getIndexSelectedComponent() {
        // -1 when nothing is selected or the selection is not managed.
        return activePanels.indexOf(selectedComp);
    }

    /**
     * Returns the tree table of the selected component.
     */
    public com.velnerix.iman.common.IMANTreeTable getTreeTable() {
        // Needs a selected panel; with none this throws.
        return selectedComp.getTreeTable();
    }

    /**
     * Refreshes the selected component.
     * 
     * @see InterfaceCMEActivePanel#refresh().
     */
    public void refresh() {
        selectedComp.refresh();	
    }

    /**
     * Expands below the selection of the selected component.
     * @see InterfaceCMEActivePanel#expandBelow()
     */
    public void expandBelow() {
        selectedComp.expandBelow();	
    }

    /**
     * Expands the selected lines of the tree table.
     */
    public void expand() {
        // Needs a selected panel, through getTreeTable.
        IMANTreeTable tree = getTreeTable();
        AIFTreeLine[] selectedLines = tree.getSelectedLines();
        if(selectedLines!=null)
        {
            for (int i = 0; i < selectedLines.length; i++)
            {
                tree.expand(selectedLines[i]);
            }
        }
    }

	/**
	 * @param icvc the viewer container to use.
	 */
	public void setViewerContainer(InterfaceCMEViewerContainer icvc) 
	{
		viewerContainer = icvc;
	}
	
	/**
	 * Returns the viewer container holding the selected component.
	 * @return the viewer container, or null if there is none.
	 */
	public InterfaceCMEViewerContainer getViewerContainer() 
	{	
		// Walks up from the selected panel. If the panel itself is a viewer container, it is
		// returned in the first step.
		if (selectedComp instanceof Container)
		{
			Container cont = (Container)selectedComp;
			while(cont != null)
			{
				if (cont instanceof InterfaceCMEViewerContainer)
				{
					return (InterfaceCMEViewerContainer)cont;
				}
				cont = cont.getParent();	
			}
		}
		else if (selectedComp instanceof InterfaceCMEViewerContainer)
		{
			return ((InterfaceCMEViewerContainer)selectedComp);
		}		
		
		return null;
	}
	

	public BOMTreeTable getViewerContainerTreeTable() 
	{
		//The browsing table of the viewer container is returned cast to a BOMTreeTable.
		if(viewerContainer != null) 
		{
			// Uses the container set through setViewerContainer, not the one found from the
			// selection. It must also be a browsing panel whose table is a BOMTreeTable.
			return (BOMTreeTable)((InterfaceCMEBrowsingPanel)viewerContainer).getBrowsingTable();
		} 
		
		return null;
	}
	
	public AbstractBOMLineViewerApplication getBOMLineViewerApplication() 
	{
		return theApp;
	}
	
	/**
	 * Return the Current Viewer from the currently selected Viewer.
	 * 
	 * @return AbstractBOMTreeViewPanel
	 */
	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		// The viewer follows the current selection, so it changes whenever selectedComp changes.
		InterfaceCMEViewerContainer icvc = getViewerContainer();
		
		if(icvc == null)
		{
			return null;
		}
		else
		{
			return icvc.getAbstractViewer();
		}
	}

    public JPanel getActivePanel() {
        // The selected panel must be a JPanel; null is returned as it is.
        return (JPanel)getSelectedComponent();
    }

    public BOMTreeTable getActiveBOMTreeTable() {
		return null;
	}

	public void setPortalViewerStatus(boolean viewerStatus) {}

	public void createWorkingPanel() {}

	public boolean canViewBOMLine() {return false;	}

	public void createOpenWindow(String windowName,	IMANComponentRevisionRule rule, String windowType, String[] keySet,	String[] windowSet) {}

	public InterfaceCMEBrowsingPanel getInterfaceCMEBrowsingPanel() 
	{
		InterfaceCMEActivePanel icap = getSelectedComponent();
		
		if (icap instanceof InterfaceCMEBrowsingPanel)
		{
			return (InterfaceCMEBrowsingPanel)icap;
		}
		
		return null;
	}
	
	/**
	* Returns the effectivity change control object.
	*/
	public EffectivityChangeControl getEffectivityChangeControl() {
		return changeControl;
	}
	   
}
