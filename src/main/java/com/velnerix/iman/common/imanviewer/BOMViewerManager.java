/*
 * Builds and wires the BOM line viewer for a BOM-based application, and decides whether it is
 * shown. The constructor picks a 2D or 3D, GBC or window viewer type from a preference match on
 * the view type. It reads the viewer license level into the menu bar and toolbar, then either
 * builds the viewer at once or delays it while a GBC session is open. displayBomViewer creates the
 * viewer once, connects the tree tables' selection models and load listeners through
 * setViewerTreeTables, and registers this object so fireViewerReady can restrict schematic views.
 * The displayViewer flag is shared by these steps and gates creation.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.av.AVLineNode;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;
import com.velnerix.iman.psebase.productview.ProductViewDialogHolder;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class BOMViewerManager implements ViewerReadyListenerInterface
{
	/**
		The viewer
	*/
	public AbstractBOMTreeViewPanel viewer=null;
	/**
	 * Compared against the TC_Schematic_BOMView_Types preference to choose a 2D viewer type and,
	 * once the viewer is ready, to disable menu options.
	 */
	private String viewType;
	private IMANViewerPanel viewerPanel;
	private  AbstractBOMLineViewerApplication theApp;
	/**
	 * The first table is passed to the viewer constructor, and every entry is wired to the viewer
	 * in setViewerTreeTables.
	 */
	private AbstractViewableTreeTable[] treeTables;
	/**
	 * Gates viewer creation in displayBomViewer; set when a license level is found and cleared
	 * when creation fails or the JT viewer is not enabled.
	 */
	protected boolean displayViewer;
	private MouseEnteredListener mouseEnteredListener = null;
	private JTabbedPane tabPanel;
	private boolean pseApplicationFlag = false;
	private Registry registry;
	protected boolean isGBCViewer = false;
	protected boolean isGBCOpen = false;
    /**
     * True when the constructor skipped building the viewer because a GBC session is open and this
     * manager is not for the GBC viewer.
     */
    public boolean delayDisplayViewer = false;
	protected int bomViewerType = 0;
	
	public BOMViewerManager(String viewType,
	                        IMANViewerPanel viewerPanel,
							AbstractBOMLineViewerApplication theApp,
							AbstractViewableTreeTable[] treeTables,
							JTabbedPane tabPanel,
							boolean isGBCViewer ) 
	{
		this.viewType 	= viewType;
		this.viewerPanel= viewerPanel;
		this.theApp = theApp;
		this.treeTables = treeTables;
		this.tabPanel = tabPanel;
		// set current GBC session status
		isGBCOpen = theApp.isGBCActive;
		this.isGBCViewer = isGBCViewer;
		
		// get BOMLineViewer type.
		bomViewerType = getBOMLineViewerType(viewType, isGBCViewer);
		
		registry= Registry.getRegistry(this);
        theApp.setBOMViewerManager(this);
		
		// check if license available  for PV
		int module = 0;
		try
		{
				// If any of these calls throws, module stays 0 and the no-license path below is
				// taken.
				module = ((IMANSession)theApp.getSession()).getPVViewerService().getPVModuleLevel();
			
				int preferedLEvel = ((IMANSession)theApp.getSession()).getPVViewerService().getPreferLicenseLevel();
				
				JMenuBar menuBar=theApp.getApplicationMenuBar();
				if (menuBar instanceof AbstractBOMLineViewerApplicationMenuBar)
				{
					((AbstractBOMLineViewerApplicationMenuBar)menuBar).updateGraphMenuItems(preferedLEvel,module);
				}
				JToolBar tb = theApp.getApplicationToolBar();
				if (tb instanceof PSEApplicationToolBar)
				{
					((PSEApplicationToolBar)tb).updateToolbarButtons(preferedLEvel,module);
				}
		}
		catch(IMANException ex)
		{
			ex.printStackTrace();
		}
		
		if(module > 0)
		{
			setDisplayViewer(true);
		}
		else
		{
			// there is no valid viewer install, disable the viewer
			viewerPanel.setNoPortalViewerLicense();
		}
		
		if(theApp instanceof PSEApplication)
		{
			pseApplicationFlag = true;
		}
		
		// if current session does not have GBC, start viewer
		if( !(isGBCOpen) || (isGBCViewer) )
		{
		    delayDisplayViewer = false;
			displayBomViewer(theApp.getPanelComponent());
		}
		else
		{  // if current session have GBC, Delay start viewer.
		    delayDisplayViewer = true;
		    setDisplayViewer(false);
		}
	}
	
	public BOMViewerManager(String viewType,
	                        IMANViewerPanel viewerPanel,
							AbstractBOMLineViewerApplication theApp,
							AbstractViewableTreeTable[] treeTables,
							JTabbedPane tabPanel ) 
	{
		this(viewType, viewerPanel, theApp, treeTables, tabPanel, false);
	}
	
	public AbstractBOMTreeViewPanel getViewer()
	{
		return viewer;
	}
	
	public IMANViewerPanel getViewerPanel()
	{
	    return viewerPanel;
	}
	
	private Vector getOptionToDisable()
	{
		// Each comma-separated entry is itself a registry key, and the string it maps to is what
		// gets collected.
		String[] optionNames = registry.getStringArray("SCHEMATIC.ENABLED_OPTIONS",",") ;
		Vector disableViewOptionsVect=new Vector();
		
		for(int i=0;i<optionNames.length;i++)
		{
			disableViewOptionsVect.addElement(registry.getString(optionNames[i]));		
		}
		return disableViewOptionsVect;	
	}
	
	public void displayBomViewer( Component panelComponent )
	{
		// The viewer is created at most once; later calls only put the existing viewer back into
		// the panel.
		if( viewer == null )
		{
			try
			{
				if (displayViewer)
				{
					// In a CME application the markup paste target is the first selected node: a
					// BOMLineNode gives its line's item revision, an AVLineNode gives its
					// component, and anything else, a null BOM line or an error falls back to the
					// default target.
					viewer = new BOMLineViewer(viewerPanel, theApp, panelComponent, treeTables[0], bomViewerType)
					{
						protected IMANComponent getMarkupPasteToComponent() 
						{
							if (BOMViewerManager.this.theApp instanceof AbstractCMEApplication)
							{
								try
								{
									Iterator it = getViewerSelectionModel()[0].iterator();
									Viewable vw = null;
									while (it.hasNext())
									{
										vw = (Viewable) it.next();
										break; // take only the first item
									}
									if (vw != null)	// if any component is selected in AV tree only
									{	
										if (vw instanceof BOMLineNode) // if in select component tree (BOMTreeTable)
										{
											IMANComponentBOMLine bomLine = ((BOMLineNode)vw).getBOMLine();
											
											if (bomLine != null)
											{
												return bomLine.getItemRevision();
											}
										}
										else if (vw instanceof AVLineNode) // if in attachment tree (AVTreeTable)
										{
											AVLineNode avLineNode = ((AVLineNode)vw);
											return avLineNode.getComponent();									
										}
									}
								}
								catch (IMANException e)
								{
									e.printStackTrace();
									MessageBox.post(e);
								}
							}
							
							return super.getMarkupPasteToComponent();
						}
					};
					// Needed so fireViewerReady runs once this viewer reports it is ready.
					viewer.addViewerReadyListenerInterface( this);
					((BOMLineViewer)viewer).setPSEApplicationFlag(pseApplicationFlag);
					// When the JT viewer is not enabled nothing is attached to the panel and
					// displayViewer is cleared, so later calls do not try again.
					if (((BOMLineViewer)viewer).getJTViewerEnable())
				    {
						setViewerTreeTables(treeTables, viewer);
						viewerPanel.setViewPanel(viewer);
						// Only in PSE: entering the tab panel stops the viewer's hover timer.
						if(((BOMLineViewer)viewer).isMouseHoverEnable() && pseApplicationFlag)
						{
							mouseEnteredListener = new MouseEnteredListener();
							if (this.tabPanel!=null)
							{
								tabPanel.addMouseListener(mouseEnteredListener);
							}
						}
					}
                    else
					{
                       displayViewer = false;	
					}					
				
				}
			
			}
			catch ( java.lang.NoClassDefFoundError e ) 
			{
				viewerPanel.checkPortalViewerVersion();
				displayViewer = false;
				if( Debug.isOn( "BOMLineViewer,JTViewer" ) )
				{
                    e.printStackTrace();  				
				}
			}
			catch( java.lang.NullPointerException e ) 
			{
				viewerPanel.checkPortalViewerVersion();
				displayViewer = false;
				Debug.printStackTrace( "BOMLineViewer,JTViewer", e );
			}
		}
		else
		{
		    viewerPanel.setViewPanel(viewer);
		}

	}

	/**
	 * Only schematic view types are affected, by turning rotation off and disabling the options
	 * listed in the registry.
	 */
	public void fireViewerReady(ViewerReadyEvent event)
	{
		if (typeMatching(viewType,"TC_Schematic_BOMView_Types"))
		{
			viewer.setRotation(false);
			Vector disableViewOptionsVect= getOptionToDisable();
			theApp.disableMenuOptions(disableViewOptionsVect);
		}
	}
	
	public class MouseEnteredListener extends MouseAdapter
	{
		MouseEnteredListener()
		{
		}
		
		public void mouseEntered(MouseEvent e)
		{
			//stop the mouse hover timer.
			if ((viewer != null) && (((BOMLineViewer)viewer).isMouseHoverEnable()))
			{
				((BOMLineViewer)viewer).stopMouseHoverTimer();
				if( Debug.isOn(  "BOMPanel" ) )
				{
					Debug.println("BOMPanel: Hover Timer Stop");
				}
			}
		}
	}

	public MouseEnteredListener getMouseEnteredListener()
	{
	   	return mouseEnteredListener;
	}
	
	public boolean getDisplayViewer()
	{
	    return displayViewer;
	}
	
	public void setDisplayViewer(boolean displayViewer)
	{
	    this.displayViewer = displayViewer;
	}

	/**
	 * Returns true only when viewType exactly equals one entry of the named preference. Example: a
	 * preference of A,B with viewType B gives true, but " B" gives false, because trim is used
	 * only for the blank check. Null or blank arguments, no session or preference service, or an
	 * exception all give false.
	 */
	private boolean typeMatching(String viewType, String propertyName){ 
		String  []prefsValue = null;
		IMANSession session = null;
		IMANPreferenceService preferenceService = null;

		if (viewType == null || viewType.trim().length() == 0
			|| propertyName == null || propertyName.trim().length() == 0)
		{
			return false;
		}
		if(theApp != null) 
			session = (IMANSession)theApp.getSession();	
		try 
		{
			if(session != null)
			preferenceService = session.getPreferenceService(); 

			if(preferenceService == null) return false;
			prefsValue = preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, propertyName);

			for(int i = 0;i < prefsValue.length; i++)
			{
				if(viewType.equals(prefsValue[i])) 
				{
					return true;
				}
			}
		} 
		catch (IMANException e) 
		{
			e.printStackTrace();
			return false;
		} 
		return false;
	}
	
	/**
	 * Selection model i is set from table i, and the first table becomes the panel's main table
	 * only if none is set yet. Outside PSE, the holder's delayed tree listeners are added on the
	 * first pass only, because the flag is cleared before addTreeListeners runs.
	 */
	public void setViewerTreeTables(AbstractViewableTreeTable[] absViewableTreeTable, AbstractBOMTreeViewPanel abstractBOMTreeViewPanel)
	{
		if((absViewableTreeTable != null) && (abstractBOMTreeViewPanel != null))
		{ 
		    for(int i = 0; i < absViewableTreeTable.length; i++)
			{
				if(abstractBOMTreeViewPanel.getAbsViewableTreeTable()==null)
				{
					abstractBOMTreeViewPanel.setAbsViewableTreeTable(absViewableTreeTable[i]);
				}
				
			    abstractBOMTreeViewPanel.setSelectionModel(absViewableTreeTable[i].getViewerSelectionModel(), i);
				if(absViewableTreeTable[i] instanceof BOMTreeTable)
				{ 
					((BOMTreeTable)absViewableTreeTable[i]).setLoadListener(abstractBOMTreeViewPanel);
				}
				else if(absViewableTreeTable[i] instanceof AVTreeTable)
				{ 
					((AVTreeTable)absViewableTreeTable[i]).getTreeTableModel().setShowsStateIcons(true,false);
					((AVTreeTable)absViewableTreeTable[i]).setViewer(abstractBOMTreeViewPanel);
			    }
				
				// outside PSE, attach the delayed tree listeners of the product view dialog holder
				if( (abstractBOMTreeViewPanel instanceof BOMLineViewer)
				&& !(theApp instanceof PSEApplication) )
				{ 
					ProductViewDialogHolder productViewDialogHolder = ((BOMLineViewer)abstractBOMTreeViewPanel).getProductViewDialogHolder();
					if ((productViewDialogHolder != null) && (productViewDialogHolder.isDelayAddTreeListener))
					{
					    if ( productViewDialogHolder.getViewableTreeTable() == null )
					    {
						    productViewDialogHolder.setViewableTreeTable(absViewableTreeTable[i]);
					    }
					   productViewDialogHolder.isDelayAddTreeListener = false;
					   productViewDialogHolder.addTreeListeners();
					}
				}
	        }
		}
	}
	
	/**
	 * Four outcomes: GBC with a schematic match gives GBC_BOMViewer_2D, GBC without a match gives
	 * GBC_BOMViewer_3D, and the window viewer gives BOMViewer_2D or BOMViewer_3D in the same way.
	 * The initial value is overwritten in every branch.
	 */
	public int getBOMLineViewerType(String viewType, boolean isGBCViewer)
	{
		int viewerType = AbstractBOMTreeViewPanel.BOMViewer_3D;
		boolean isTypeMatchingforAutomaticforDSV = typeMatching(viewType,"TC_Schematic_BOMView_Types");
		
		if (isGBCViewer) // GBC is started
		{
			if (isTypeMatchingforAutomaticforDSV)
			{
				//This is the GBC Viewer for schmatic
				viewerType = AbstractBOMTreeViewPanel.GBC_BOMViewer_2D;
			}
			else
			{
				//This is the GBC 3D Viewer Viewer
				viewerType = AbstractBOMTreeViewPanel.GBC_BOMViewer_3D;
			}
		}
		else // Window Viewer is started
		{
			if (isTypeMatchingforAutomaticforDSV)
			{
				viewerType = AbstractBOMTreeViewPanel.BOMViewer_2D;
			}
			else
			{
				viewerType = AbstractBOMTreeViewPanel.BOMViewer_3D;
			}
		}
		
		return viewerType;
	}
	
}
