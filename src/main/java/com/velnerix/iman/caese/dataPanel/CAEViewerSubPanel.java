/*
 * Embeds a viewer panel whose content depends on the main panel active when setActive runs. For
 * Model and Product panels, a BOMViewerManager links the viewer to the application's viewable tree
 * table and data tabs. A hierarchy listener then turns the table's state icons on or off as the
 * viewer shows or hides. For an Analysis panel, the viewer is loaded straight from the panel's
 * target contexts on activation and on each selection update, and setInActive hides the state
 * icons.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.SignalOnClose;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.JTabbedPane;

public class CAEViewerSubPanel extends AbstractDataPanelSubPanel
{
    private IMANViewerPanel viewerPanel = null;
    private CAESEApplication app;
    private boolean isActive = false;
    /**
     * Never assigned in this class, so the BOMViewerManager is created with null.
     */
    private String view_type = null;
	private JTabbedPane  tabPanel = null;
    protected BOMViewerManager bomViewerManager  = null;
	protected BOMTreeTable treeTable;
    private BOMPanelHierarchyListener hierarchyListener = null;
    private AbstractBOMTreeViewPanel listenedViewer = null;
    /**
     * Main panel captured by the last constructViewer; updateSelection and setSelectedComponents
     * use it rather than asking the application again.
     */
    AbstractHolderPanel activePanel = null;
    Vector viewerVisibilityListeners = null;
	
    public CAEViewerSubPanel(String name, AbstractIMANApplication theApp)
    {
        super(name, theApp);
        app = (CAESEApplication) theApp;
    }
    
    
	public void setActive() 
    {
        isActive = true;
        constructViewer();
    }
            
    public void setInActive()
    {
        isActive = false;
        if(treeTable != null)
        	treeTable.getTreeTableModel().setShowsStateIcons(false,false);
    }

    public void updateSelection(AIFComponentContext[] contexts)
    {
        if (isActive == false) return;
        
        // Only an Analysis panel is refreshed here; with a Model or Product panel this method
        // changes nothing.
        if(activePanel != null && activePanel instanceof AnalysisPanel) 
		{        	
        	setSelectedComponents();
            
		}
    }

	private void constructViewer() 
	{
		activePanel = app.getActivePanel();
		
		// Model and Product panels drive the viewer through the BOM viewer manager
        if (activePanel instanceof ModelPanel || activePanel instanceof ProductPanel)
        {
			app.getRegistry();
			
    		// Created once and reused, so the same listener object is added to each new viewer.
    		if(hierarchyListener == null)
    			hierarchyListener = new BOMPanelHierarchyListener();
			
			treeTable = app.getViewableTreeTable();

			tabPanel  = app.getActivePanel().getDataPanel();
            
	        // The viewer panel and the manager are built once; the manager gets the single
	        // viewable tree table wrapped in an array.
	        if(viewerPanel == null) 
			{
				viewerPanel = new IMANViewerPanel(theApp);
                add(viewerPanel);
				
				if(bomViewerManager == null)
					bomViewerManager = new BOMViewerManager(view_type, viewerPanel, app,
									new AbstractViewableTreeTable[] { (AbstractViewableTreeTable) treeTable }, tabPanel); 
            }
			
			AbstractBOMTreeViewPanel viewer = bomViewerManager.getViewer();
			// Comparing with listenedViewer keeps the listener from being added twice to the same
			// viewer on repeated activations.
			if(viewer != null && viewer != listenedViewer)
			{
				viewer.addPanelHierarchyListener(hierarchyListener);
				listenedViewer = viewer;
			}
			
			// State icons are shown while this sub-panel is active; setInActive and
			// viewerVisibilityChanged can switch them off again.
			treeTable.getTreeTableModel().setShowsStateIcons(true,false);
			
			treeTable.revalidate();
			treeTable.repaint();
			treeTable.updateViewerVisibility();
        }
        else if (activePanel instanceof AnalysisPanel)
        {
            if(viewerPanel == null) 
			{
				viewerPanel = new IMANViewerPanel(theApp);
                add(viewerPanel);
            }
            setSelectedComponents();
        }
	}
    
    public void closePanel()
    {
        if (viewerPanel != null)
        {
            SignalOnClose.close(viewerPanel);
         
        }
    }
	
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context)
    {
        try
        {
            // A null context gives null, and an IMANException from any lookup below also gives
            // null.
            if(context == null)
                return null;

            IMANComponent o = (IMANComponent) context.getComponent();
            // An application group BOP line is replaced by its bl_me_appgroup reference when that
            // reference is set; otherwise it goes on to the checks below.
            if(o instanceof IMANComponentAppGroupBOPLine)
            {
				IMANComponent ibc = o.getReferenceProperty("bl_me_appgroup");
                if(ibc != null) 
				{
                    return ibc;
                }
            }
            if (o instanceof IMANComponentBOMLine)
            {
                return ((IMANComponentBOMLine) o).getUnderlyingComponent();
            }
			else if (o instanceof IMANComponentCfgAttachmentLine)
            {
                return ((IMANComponentCfgAttachmentLine) o).getUnderlyingComponent();
            }
			else
			{
				return o;
            }
        }
        catch (IMANException e)
        {
            return null;
        }
    }

	/**
	 * Mirrors the viewer's visibility onto the tree table's state icons, then lets the table
	 * update its own viewer state.
	 */
	public void viewerVisibilityChanged(boolean isShowing)
	{
		if(treeTable != null)
		{
			treeTable.getTreeTableModel().setShowsStateIcons(isShowing,false);
			treeTable.updateViewerVisibility();
		}
	}
	
	
	//gets the selected contexts and loads viewer
    private void setSelectedComponents() 
	{		
        // Attachment lines are replaced by their underlying components; if that fails, the error
        // is printed and the line itself is passed on. One component goes to setComponent and
        // several go to setComponents, so three targets give a three-element array. No targets, or
        // a null array, clear the viewer with setComponent(null).
        AIFComponentContext[] targets = activePanel.getTargetContexts();

        	if(targets != null  && targets.length >= 1)
        	{
                InterfaceAIFComponent[] components = new InterfaceAIFComponent[targets.length];
        
                
                for (int i = 0; i < targets.length; i++) {
                    components[i] = targets[i].getComponent();
                    
                    try
					{
                        if (components[i] instanceof IMANComponentCfgAttachmentLine) {
                            components[i] = (InterfaceAIFComponent) ((IMANComponentCfgAttachmentLine) components[i]).getUnderlyingComponent();
                        }

                    }
                    catch (Exception e)
					{                        
                        e.printStackTrace();
                    }
                }

                
                if (components.length == 1)
                {
                    viewerPanel.setComponent(components[0]);

                }
                else
                {
                    viewerPanel.setComponents(components);
                }
            }
            else
            {
               viewerPanel.setComponent(null);
          }
    }
            
    /**
     * Reacts only to events whose change flags include SHOWING_CHANGED, and passes on the manager
     * viewer's current isShowing state.
     */
    class BOMPanelHierarchyListener implements HierarchyListener {
		public void hierarchyChanged(HierarchyEvent he) 
		{
			if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
			{
				viewerVisibilityChanged(bomViewerManager.getViewer().isShowing());				
			}

		}
    }
}
