package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.av.AVLineNode;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class provides a panel that contains the interactive graphics component.
 */
public class ViewerSubPanel extends AbstractSubPanel
{
    private Registry appReg;

    /** This is the viewer object */
    protected AbstractBOMTreeViewPanel abstractViewer = null;

    /**
     * Null until constructViewer first runs; from then on it stays set, so the viewer is built at
     * most once.
     */
    private IMANViewerPanel viewerPanel = null;

    /** if true, then the viewer layout will be constructed */
    private boolean displayViewer = true;

    /**
     * Set only when the second constructor receives an AbstractViewableTreeTable; while it is null
     * the viewer is never attached to the panel.
     */
    private AbstractViewableTreeTable vuTreeTable = null;

    /**
     * The constructor of this class takes the following parameters: theApp - the application reference, name - the
     * name of the subpanel, bomWindow - the current BOM window
     */
    public ViewerSubPanel(AbstractCMEApplication theApp, String name, IMANComponentBOMWindow bomWindow)
    {
        super(theApp, name, bomWindow);

        appReg = Registry.getRegistry(this);
        
        //set the tree table to null because it is not constructed yet
        vuTreeTable = null;
    }
    
    /**
     * The constructor of this class takes the following parameters: theApp - the application reference, treeTable -
     * used for registering the table with the viewer, name - the name of the subpanel, bomWindow - the current BOM
     * window
     */
    public ViewerSubPanel(AbstractCMEApplication theApp, JTable treeTable, String name, IMANComponentBOMWindow bomWindow)
    {
        this(theApp, name, bomWindow);

        // A table of any other type is ignored, which leaves vuTreeTable null and turns the viewer
        // off the first time constructViewer runs.
        if ( treeTable instanceof AbstractViewableTreeTable )
        {
            vuTreeTable = (AbstractViewableTreeTable)treeTable;
        }
    }

    /**
     * Perform the operations required to close the panel.
     */
    public void closePanel()
    {
        super.closePanel();
    }

    /**
     * This method constructs the viewer panel based on the BOMLineViewer class.
     */
    private void constructViewer()
    {
        //
        // construct a viewer and cast to the more generic
        //

        if ((viewerPanel == null) && (displayViewer == true))
        {
        	
        	// Assigned before the try, so a failed viewer creation still leaves viewerPanel
        	// non-null and later calls do not retry.
        	viewerPanel = new IMANViewerPanel(theApp);

        	
            try
            {
            	// Anonymous subclass so that markup is pasted onto the selected line's object
            	// instead of the default target.
            	abstractViewer = new BOMLineViewer(viewerPanel,theApp,this,vuTreeTable)
            	{
                    //
                    // Add markup paste reference for the viewer part
                    //
                    protected IMANComponent getMarkupPasteToComponent()
                    {
                    	try
                        {
                    	    // Only the first viewable of the first selection model is used.
                    	    Iterator selectedViewableList = getViewerSelectionModel()[0].iterator();
                        	Viewable selectedViewable = null;
                    	    
                    	    if ( selectedViewableList.hasNext() )
                    	    {
                    	        selectedViewable = (Viewable)selectedViewableList.next();
                    	    }
                    	    
                        	if (null != selectedViewable)
                        	{
                        		// A BOMLineNode yields its line's item revision and an AVLineNode
                        		// yields its component; any other type, a null line or an
                        		// exception falls through to the superclass result.
                        		if (selectedViewable instanceof BOMLineNode)
                        		{
                        			IMANComponentBOMLine thisBOMLine = ((BOMLineNode)selectedViewable).getBOMLine();
                        	
                        			if (null != thisBOMLine)
                        			{
                        				return thisBOMLine.getItemRevision(); 
                        			}
                        			
                        		}
                        		else if (selectedViewable instanceof AVLineNode)
                        		{
                        			return ((AVLineNode)selectedViewable).getComponent();
                        		}
                        	}
                        }
                        catch (IMANException iex)
                        {
                        	MessageBox.post(iex);
                        	iex.printStackTrace();
                        } //end try
                    	
                    	return super.getMarkupPasteToComponent(); 

                    } //end  getMarkupPasteToComponent

            	};
            	
                // The viewer is shared with the tree table only when a table exists and the JT
                // viewer is enabled. Otherwise displayViewer goes false and all later calls skip
                // construction.
                if (vuTreeTable != null && ((BOMLineViewer) abstractViewer).getJTViewerEnable())
                {
                	/** Get Table Viewer Selection model into viewer selection model*/
                	abstractViewer.setSelectionModel(vuTreeTable.getViewerSelectionModel());
                	
                	vuTreeTable.setViewer(abstractViewer);
                	viewerPanel.setViewPanel(abstractViewer);
                	add(viewerPanel);
                }else
                {
                	displayViewer = false;
                }

                
            } 
            catch(NoClassDefFoundError error)
    		{
    			//
    			// the viewer classes are not available. Continue without
    			// the viewer.
    			//
    				displayViewer = false; 
    				MessageBox.post(theApp.getDesktop(),  
    						    appReg.getString("viewerWontLoad.MESSAGE"), 
    						    appReg.getString("viewerWontLoad.TITLE"), 
    						    MessageBox.WARNING);
    		} //end NoClassDefFoundError
            catch (NullPointerException npe)
    		{
    			//
    			// the viewer could not be created. Continue without
    			// the viewer.
    			//
    				displayViewer = false; 
    				MessageBox.post(theApp.getDesktop(), 
    								appReg.getString("viewerWontLoad.MESSAGE"),
    								appReg.getString("viewerWontLoad.TITLE"), 
    								MessageBox.WARNING);
    		} //end NullPointerException 

           

        } //end if true

    } //end constructViewer()

    public void processMainPanelRootChange(AIFComponentContext rootLine)
    {
   
    	// Queued on the event thread. Old parts are unloaded before constructViewer, which does
    	// nothing once the viewer exists, so a root change only clears what is loaded.
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    			//clear the old data
                if (abstractViewer != null)
                {
                    abstractViewer.unloadAllParts();
                }
                constructViewer();
                
                if (vuTreeTable != null)
                {
                	vuTreeTable.getTreeTableModel().setShowsStateIcons(true);
                }
    		}
    	});
        
    } //end processMainPanelRootChange()

    public void processMainPanelSelectionChange(AIFComponentContext[] selection)
    {
    	
    } //end processMainPanelSelectionChange()

    public void updateOnVisibilityChange(AIFComponentContext rootLine, final AIFComponentContext[] selection, final boolean isVisible)
    {

    	// Becoming visible builds the viewer lazily on the event thread and shows the graphics
    	// menu. Hiding turns off state icons and the menu at once on the calling thread.
    	if (isVisible)
    	{
    		SwingUtilities.invokeLater( new Runnable()
    		{
    			public void run()
    			{
    				constructViewer(); 

    				if (vuTreeTable != null)
    				{
    					vuTreeTable.getTreeTableModel().setShowsStateIcons(true);
    				}

    				//allow the graphics menu to show
    				((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).setGraphicsMenuVisibility(true);
    			}
    		});
    	} 
    	else 
    	{
    		if (vuTreeTable != null)
    		{
    			vuTreeTable.getTreeTableModel().setShowsStateIcons(false);
    		}

    		//hide the the graphics menu when viewer tab is not active
    		((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).setGraphicsMenuVisibility(false);

    	}
            
    } //end updateOnVisibilityChange

    /**
     * Returns the root only when it is a BOM line; any other component, or any exception, gives
     * null.
     */
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext rootLineCC)
    {
        try
        {
            InterfaceAIFComponent rootLine = rootLineCC.getComponent();
            if ( !(rootLine instanceof IMANComponentBOMLine ) )
            {
                return null;
            }
      
            return rootLine;

        } 
        catch (Exception ex)
        {
            System.out.println("Exception in ActivitiesSubPanel::updateOnVisibilityChange");
            return null;
        }
    } //getSubjectComponent()

	/**
	 * @return the abstractViewer
	 */
	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		// Null before the panel is first shown or after viewer creation fails.
		return this.abstractViewer;
	} //end getAbstractViewer()

} //ViewerSubPanel
