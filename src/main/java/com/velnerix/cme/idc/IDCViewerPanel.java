/*
 * Shows a BOM line viewer beside a viewable tree table. The constructor creates an
 * IMANViewerPanel. displayViewer, run through Utilities.invokeNow, builds a BOMLineViewer once per
 * table (only while the table has no viewer) and adds the viewer panel. The viewer's hierarchy
 * listener sends showing changes to viewerVisibilityChanged, which builds the viewer when it is
 * shown and switches the table's state icons. Once the viewer is reported disabled or its classes
 * fail to load, showViewer stays false and no further viewer is built.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Panel hosting the BOM line viewer for an IDC tree table.
 */

public class IDCViewerPanel extends JPanel
{
    private AbstractAIFUIApplication theApp;
    /**
     * Once false, constructViewer does nothing for the rest of this panel's life.
     */
    private boolean showViewer = true;

    private AbstractViewableTreeTable 		targetTreeTable = null;
    private AbstractBOMTreeViewPanel bomViewer = null;
	private IDCPanelHierarchyListener	hierarchyListener = null;
	
	private IMANViewerPanel			viewerPanel	= null;
       	
    public IDCViewerPanel(AbstractAIFUIApplication app) {
        super(new BorderLayout());
        theApp = app;
		viewerPanel = new IMANViewerPanel((AbstractIMANApplication) theApp);
	}

	/**
	 * displayViewer and viewerVisibilityChanged dereference targetTreeTable, so only this
	 * constructor leaves the panel ready for them.
	 */
	public IDCViewerPanel( AbstractAIFUIApplication app, AbstractViewableTreeTable table ) {
    	this(app);
    	targetTreeTable = table;
	}

	public void displayViewer() {
    	try {
    		Utilities.invokeNow(new Runnable() {
				public void run() {
		        	// Skipped when the table already has a viewer, so repeated calls do not add a
		        	// second viewer panel.
		        	if(targetTreeTable.getViewer() == null) {
						constructViewer(targetTreeTable);
						add(viewerPanel);
					}					
    			}
    		});
    	}
    	catch (Exception exception) {
			exception.printStackTrace();
		    MessageBox.post(exception);
		}
    }

    void constructViewer(AbstractViewableTreeTable theTreeTable) {
		if (showViewer)
		{
			try
			{
			    bomViewer = new BOMLineViewer(viewerPanel, theApp, this, theTreeTable)
                {
				    // Markup paste goes to the IDC line of the first selected viewable when it is
				    // an IDCBOMLineNode; otherwise the superclass target is used.
				    protected IMANComponent getMarkupPasteToComponent() {
				        Iterator iter = getViewerSelectionModel()[0].iterator();
				        Viewable v = null;
				        if (iter.hasNext()) {
				            v = (Viewable) iter.next();
				        }
				        if(v != null && v instanceof IDCBOMLineNode)
				        {
				            return ((IDCBOMLineNode)v).getIDCLine();
				        }
				        return super.getMarkupPasteToComponent();
				    }
				};
				
				// The selection model, table viewer, view panel and hierarchy listener are wired
				// only when the viewer reports itself enabled.
				if (((BOMLineViewer) bomViewer).getJTViewerEnable()) 
				{    
				    bomViewer.setSelectionModel(theTreeTable.getViewerSelectionModel());  
				    theTreeTable.setViewer(bomViewer);
		            viewerPanel.setViewPanel(bomViewer);
		            
					hierarchyListener = new IDCPanelHierarchyListener();
					bomViewer.addPanelHierarchyListener(hierarchyListener);		
				}
			    else
					showViewer = false;
			}
			catch (NoClassDefFoundError ex)
			{
				// A missing class or a null reference while building the viewer leads to a version
				// check and turns the viewer off.
				viewerPanel.checkPortalViewerVersion();				
				showViewer = false;
			}
			catch (NullPointerException ex)
			{
				viewerPanel.checkPortalViewerVersion();				
				showViewer = false;
			}
		}
    }
  
    public void viewerVisibilityChanged(boolean visible) {
	    if(visible) {
	        AIFDesktop desktop = theApp.getDesktop();
	        // Wait cursor is shown while the viewer may be built, then reset before the state
	        // icons take effect.
	        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        displayViewer();
	        targetTreeTable.getTreeTableModel().setShowsStateIcons(true);
	        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    } else {
	        targetTreeTable.getTreeTableModel().setShowsStateIcons(false);
	        targetTreeTable.revalidate();
	        targetTreeTable.repaint();
	    }
	}

    
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext ctx)
    {
		try 
	    {
				InterfaceAIFComponent component = ctx.getComponent ();
	
				// Only IDC lines are subjects; any other component, or an exception, yields null.
				if (!(component instanceof IMANComponentIDCLine))
					return null;
				else
					return component;
	    }
	    catch (Exception ex)
	    {
             System.out.println ("Exception in AVViewerPanel::updateOnVisibilityChange");
             return null;
	    }
   	}
   	
	public void closePanel() {
		if(targetTreeTable != null)
		{
			targetTreeTable.getTreeTableModel().setShowsStateIcons(false);			
		}
		removeAll();
	}
	
	class IDCPanelHierarchyListener implements HierarchyListener {
		public void hierarchyChanged (HierarchyEvent e)
        {
            // Reacts only to showing changes, passing whether the viewer is now showing.
            if ((e.getChangeFlags () & HierarchyEvent.SHOWING_CHANGED) != 0)
            {
                viewerVisibilityChanged (bomViewer.isShowing ());
            }
        }
	}
	
}
