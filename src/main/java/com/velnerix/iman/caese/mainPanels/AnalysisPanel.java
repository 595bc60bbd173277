/*
 * Shows the configured attachment structure of one component in an attachment tree table and turns
 * the table's selection into menu and data-panel state for the application. initializeTreeTable
 * builds the BOM window, the attachment window and the table, and open, refresh and clearContext
 * all depend on what it creates. open puts a new top line at the root for a target, refresh
 * rebuilds the root from the component it already shows, and clearContext empties the tree.
 * Selection flows through getSelected and getTargetContexts into the activating and inactivating
 * item lists, which are requested after this panel fires "tree selection changed" events.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AnalysisPanel extends AbstractHolderPanel
{
	/**
	 * The two data panel keys handed out by getDataPanelKeys; the array itself is returned, so
	 * every caller shares it.
	 */
	private String dataPanelKeys[] =
	{
		"Referencers", "Viewer"
	};
	private Registry appReg;
	private AnalysisTreeTable analysisTreeTable;
	/**
	 * Created once in initializeTreeTable and reused by open and refresh to build each new top
	 * line; it stays null if creating it threw there.
	 */
	private IMANComponentCfgAttachmentWindow attachmentWindow;
	/**
	 * Kept alongside the inherited application reference so the desktop can be reached for message
	 * boxes and open commands.
	 */
	private AbstractIMANApplication app;
	
	/**
	 * Create a new AnalysisPanel.
	 * 
	 *
	 */
	public AnalysisPanel(String id, AbstractIMANApplication app)
	{	
		super(id, app);
		this.app = app;
	}

	/**
	 * Activation control for accessing panels
	 */
	public boolean open(InterfaceAIFComponent target)
	{
		AIFComponentContext[] targetContexts = new AIFComponentContext[]
		{
			new AIFComponentContext(null,target,(String)null)
		};
		
		AttachmentTreeTableModel treeTableModel = (AttachmentTreeTableModel)this.analysisTreeTable.getTreeTableModel();
		final AnalysisTreeTable theTreeTable = this.analysisTreeTable;
		// The current root is captured before anything changes so it can be removed ahead of the
		// new top line; a null root means nothing has been shown yet.
		final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot(); 
		
		try
		{
			if (prevRoot != null)
			{
                // Changes to the tree are wrapped in Runnables for Utilities.invokeNow, while
                // createTopLine below runs on the calling thread.
                Utilities.invokeNow(new Runnable(){
                	
                    public void run()
                    {				
                    	theTreeTable.removeRootNode(prevRoot); 
                    }
                });
			}

			// The target must be an IMANComponent, or the cast throws and open returns false; a
			// null top line leaves the tree empty but open still returns true.
			final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) this.attachmentWindow.createTopLine((IMANComponent) target);
			if (topLine != null)
			{
                Utilities.invokeNow(new Runnable(){
                	
                    public void run()			
                    {				
						theTreeTable.setRoot(topLine);
						theTreeTable.revalidate();
                    }
                });
			}
		}

		catch (Exception e)
		{
			// Any failure, including a bad cast, is printed and shown on the desktop instead of
			// being passed to the caller.
			e.printStackTrace();
			MessageBox.post(app.getDesktop(), e);
			return false;
		}

		// Reports success unless an exception occurred above.
		return true;
	}
	
	public InterfaceAIFComponent getRoot()
	{
		// This is the current top attachment line, or null before the first open or after
		// clearContext.
		return this.analysisTreeTable.getRoot();		
	}

	protected void initializeTreeTable()	
	{
		try {
			// The BOM window and the attachment window both use the session's default revision
			// rule, and the attachment window is built on top of the BOM window.
			IMANComponentBOMWindow window =
				((IMANComponentBOMWindowType) this.session.getTypeComponent("BOMWindow")).create(getDefaultRevRule(this.session));
			IMANComponentRevisionRule defaultRevRule = getDefaultRevRule(this.session);
			this.attachmentWindow =
				((IMANComponentCfgAttachmentWindowType) this.session.getTypeComponent("CfgAttachmentWindow"))
				.createAttachmentWindow(defaultRevRule, window);
			
		} catch (IMANException e) {
			// Setup goes on after a failure here, which leaves attachmentWindow null for later
			// calls to open and refresh.
			e.printStackTrace();
		}
		
		this.analysisTreeTable = new AnalysisTreeTable(this.session);
		this.treePane = new JScrollPane();
		this.treePane.setViewportView(this.analysisTreeTable);

		// Swing client property asking the viewport to use blit scrolling; the background colors
		// below match the table so the empty area looks the same.
		this.treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		this.treePane.getViewport().setBackground(this.analysisTreeTable.getBackground());
		this.treePane.setBackground(analysisTreeTable.getBackground());
		this.treeTablePanel = new JPanel(new BorderLayout());
		this.treeTablePanel.setBackground(this.analysisTreeTable.getBackground());		
		this.treeTablePanel.add(this.treePane, BorderLayout.CENTER);
		this.theApp.getDesktop().refreshApplicationDisplay();
		
		// Registers the table with the holder panel base class, which the inherited panel
		// behaviour then works with.
		this.setTreeTable(this.analysisTreeTable);
		
        
		
		// Opening a tree node runs the session's open command for that component without blocking,
		// with the desktop as its parent; failures appear in a message box instead of being
		// thrown.
		IMANTreeOpenListener o = new IMANTreeOpenListener()
		{

			public void openTreeNode(IMANTreeOpenEvent event)
			{
				try
				{
					IMANComponent componentToOpen = event.getComponentToOpen();
					IMANSession session = AnalysisPanel.this.session;
					session.getOpenCommand(new Object[]
					{
					AnalysisPanel.this.app.getDesktop(), componentToOpen
					}).executeModeless();
				}
				catch (Exception e)
				{
					MessageBox.post(AnalysisPanel.this.app.getDesktop(), e);
				}
			}
		};
		this.analysisTreeTable.addTreeOpenListener(o);	
	
		
	
		this.appReg = Registry.getRegistry("com.velnerix.iman.caese.caese");
		// Open rules come from the comma-separated "attachment.OPEN" registry entry, so a value of
		// "a,b" makes two addOpenRule calls; a missing entry gives null and adds no rules.
		String OpenRules[] = this.appReg.getStringArray("attachment.OPEN", ",");
		if (OpenRules != null)
		{
			for (int i = 0; i < OpenRules.length; i++)
			{
				this.analysisTreeTable.addOpenRule(OpenRules[i]);
			}
			
		}    
		
	}
	
	private IMANComponentRevisionRule getDefaultRevRule(IMANSession session) throws IMANException
    {
    	// Looks up the RevisionRule type component and returns its default rule; any IMANException
    	// goes to the caller, which is initializeTreeTable.
    	IMANComponentRevisionRuleType revRuleType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
        return revRuleType.getDefaultRule();        
    }
	
	
	/**
	 * To be called when the Data Panels are
	 * requesting an array of Strings to access a specific data panel.
	 *
	 */
	public String[] getDataPanelKeys()
	{
		return this.dataPanelKeys;
	}
	
	
	/**
	 * To be called when a Data Panel Activation Event occurs
	 * requesting an array of AIFComponentContexts to be activated.
	 *
	 */
	public AIFComponentContext[] getTargetContexts()
	{
		InterfaceAIFComponent targets[] = this.analysisTreeTable.getSelectedComponents();
		AIFComponentContext targetContexts[] = null;
		// Returns null rather than an empty array when nothing is selected.
		if ((targets != null) && (targets.length > 0))
		{
			targetContexts = new AIFComponentContext[targets.length];
			for (int i = 0; i < targets.length; i++)
			{
				try
				{
					// Each selected item is cast to an attachment line, and its context pairs the
					// parent line with the line under the "MEView Line" tag; if parent() throws,
					// that slot stays null.
					IMANComponentCfgAttachmentLine parent = (IMANComponentCfgAttachmentLine) ((IMANComponentCfgAttachmentLine)targets[i]).parent();   
					targetContexts[i] = new AIFComponentContext(parent,targets[i],"MEView Line");
				}
				catch (IMANException e)
				{
					e.printStackTrace();
				}     
			}
		}
		return targetContexts;
	}
	
	
	/**
	 * To be called when a user invoked command (cut, copy, paste, etc.)
	 * requesting an array of AIFComponent to be acted upon.
	 *
	 */
	public InterfaceAIFComponent[] getSelected()
	{
		InterfaceAIFComponent targets[] = this.analysisTreeTable.getSelectedComponents();
		for (int i = 0; i < targets.length; i++)
		{
			try
			{
				// Each selected line is replaced in place by its underlying component; if that
				// lookup throws, the entry keeps the attachment line itself.
				targets[i] = ((IMANComponentCfgAttachmentLine)targets[i]).getUnderlyingComponent();
			}
			catch (IMANException e)
			{
				e.printStackTrace();
			}    
		}
		return targets;
	}
	
	
	/**
	 * To be called when an AIFComponentEvent occurs
	 * that may require some updates from the controlling frame
	 *
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
	}

	/**
	 * Returns the custom menu and tool bar elements of this panel.
	 */
	
	public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements()
	{
		// Each entry names a parent menu key, a group key and an item key; the entries that create
		// a submenu (fileNewMenu, cicoMenu, project) come before the entries that use that key as
		// their parent.
		CAESEMenuBarToolBarElement[] fme= new CAESEMenuBarToolBarElement[]
		        {
		        		
		        		new CAESEMenuBarToolBarElement("fileMenu", "NewItemGrp", "fileNewMenu", 1, 0),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newCAEItemAction", true, false, 0, 1),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newProcessAction", false, false),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFolderAction", false, false),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newDatasetAction", false, false),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newFormAction", false, false),
				    new CAESEMenuBarToolBarElement("fileNewMenu", "NewItemGrp", "newURLAction", false, false),
				    new CAESEMenuBarToolBarElement("fileMenu", "openGrp", "openAction", true, false, 2, 1),
				    new CAESEMenuBarToolBarElement("fileMenu", "SaveGrp", "saveAsAction", true, false, 6, 1),
				    new CAESEMenuBarToolBarElement("fileMenu", "SaveGrp", "reviseAction", false, false, 7, 1),
				    new CAESEMenuBarToolBarElement("fileMenu", "printGrp", "printAction", false, false, 9, 1),
				    new CAESEMenuBarToolBarElement("fileMenu", "printGrp", "printAsAction", false, false, 10, 1),
				    new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "cutAction", true, false, 0, -1),
				    new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "copyAction", true, false),
				    new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "pasteAction", true, false),
				    new CAESEMenuBarToolBarElement("editMenu", "CutCopyPasteGrp", "pasteAsAction", false, false),
				    new CAESEMenuBarToolBarElement("viewMenu", "", "refreshAction", true, false, 0, -1),
				    new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "expandAction", false, false, 2, -1),
				    new CAESEMenuBarToolBarElement("viewMenu", "expGrp", "expandBelowAction", false, false, 3, -1),
				    new CAESEMenuBarToolBarElement("viewMenu", "propGrp", "propertiesAction", true, false, 10, -1),
				 
				    
				    new CAESEMenuBarToolBarElement("toolsMenu", "", "cicoMenu", 1, 0),
				    
				    new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "checkOutAction", false, false, 0, -1),
				    new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "checkInAction", false, false, 1, -1),
				    new CAESEMenuBarToolBarElement("cicoMenu", "chichoGrp", "cancelCheckOutAction", false, false, 2, -1),
				    new CAESEMenuBarToolBarElement("cicoMenu", "trNotGrp", "transferCheckOutAction", false, false, 4, -1),
				    new CAESEMenuBarToolBarElement("cicoMenu", "trNotGrp", "notifyListAction", false, false, 5, -1),
				    new CAESEMenuBarToolBarElement("cicoMenu", "chohGrp", "checkOutHistoryAction", false, false, 7, -1),
				    
				    
				    new CAESEMenuBarToolBarElement("toolsMenu", "", "ProcessAndChangeConfiguratorAction", false, false),
				    new CAESEMenuBarToolBarElement("toolsMenu", "", "project", 1, 3),
				    new CAESEMenuBarToolBarElement("project", "asgRemGrp", "assignToProjectAction", false, false, 0, -1),
				    new CAESEMenuBarToolBarElement("project", "asgRemGrp", "removeFromProjectAction", false, false, 0, -1),
				    new CAESEMenuBarToolBarElement("toolsMenu", "refgrp", "clearContextAction", true, false, 4, -1),
				    new CAESEMenuBarToolBarElement("toolsMenu", "refgrp", "editRefAction", true, false),
				    new CAESEMenuBarToolBarElement("toolsMenu", "refgrp", "ManageSolverParametersAction", false, false),
				    


                                                

                                                };
    
		return fme;
	}
	
    public java.util.Collection getActivatingMenuAndToolBarItems(CAEPanelEvent event) 
    {
        String eventType = event.getEventType();
        // Only "tree selection changed" and "Data Panel InActivated" produce a list; every other
        // event type returns null.
        if (eventType.equals("tree selection changed")||eventType.equals("Data Panel InActivated"))
        {
            return treeSelectionActivatingMenuTools();
        }
        else
        {
            return null;
        }
    }
    
    private java.util.Collection treeSelectionActivatingMenuTools()
    {
        java.util.ArrayList results = new java.util.ArrayList();  

        /*
         * Get a list of the current target selections.
         */
        InterfaceAIFComponent[] targets = this.getSelected();
        // With one selected row the result holds the five selection actions plus "openInUGAction",
        // six entries; with no selection it holds only "openInUGAction".
        boolean isSelection = targets != null && targets.length > 0;

        if (isSelection)
        {
            results.add("propertiesAction");        
            results.add("expandAction");
            results.add("expandBelowAction");       
            results.add("editRefAction");
            results.add("ManageSolverParametersAction");
        }
		// Added whatever the selection is, and it never appears in the inactivating list.
		results.add("openInUGAction");   
        
        return results;
    }
    
    public java.util.Collection getInactivatingMenuAndToolBarItems(CAEPanelEvent event) 
    {
        String eventType = event.getEventType();
        // Unlike the activating side, this also reacts to "Current Panel Activated", so when the
        // panel becomes current its selection actions are switched off if nothing is selected.
        if (eventType.equals("tree selection changed")||eventType.equals("Current Panel Activated")||eventType.equals("Data Panel InActivated"))
        {
            return treeSelectionInactivatingMenuTools();
        }
        else
        {
            return null;
        }
    }
    
    private java.util.Collection treeSelectionInactivatingMenuTools()
    {
        java.util.ArrayList results = new java.util.ArrayList();   

        /*
         * Get a list of the current target selections.
         */
        InterfaceAIFComponent[] targets = this.getSelected();
        boolean isSelection = targets != null && targets.length > 0;
        // This mirrors the activating list: the same five actions are returned when nothing is
        // selected and an empty list otherwise, so each of them appears in exactly one of the two
        // lists for a given selection.
        if (!isSelection)
        {
			results.add("propertiesAction");        
			results.add("expandAction");
			results.add("expandBelowAction");       
        		results.add("editRefAction");
        	results.add("ManageSolverParametersAction");
        }
        
		
		
		
        return results;
    }
    
    public void refresh()
    {
		


		AttachmentTreeTableModel treeTableModel = (AttachmentTreeTableModel)this.analysisTreeTable.getTreeTableModel();
		final AnalysisTreeTable theTreeTable = this.analysisTreeTable;
		// The previous root is the only source for the rebuild, so refresh does nothing to the
		// tree when no root is shown.
		final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot(); 

	
		try
		{
			if (prevRoot != null)
			{
                Utilities.invokeNow(new Runnable(){
                	
                    public void run()
                    {			
                    	
                    	theTreeTable.removeRootNode(prevRoot); 
                    	
                    }
                });
			}
			
			if (prevRoot != null)
			{

				// A new top line is built from the old root's underlying component, so it reflects
				// the attachment window's current configuration.
				final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) this.attachmentWindow.createTopLine(prevRoot.getUnderlyingComponent());
				if (topLine != null)
				{
					
	                Utilities.invokeNow(new Runnable(){
	                	
	                    public void run()			
	                    {				
							theTreeTable.setRoot(topLine);
							theTreeTable.revalidate();
	                    }
	                });
				}
			}
		}
	
		catch (Exception e)
		{
			// Errors are only printed here, and no message box is shown as open does.
			e.printStackTrace();
		}
		

        // Fired after the try block, so the menus are recomputed even when the rebuild failed.
        this.fireEvent(new CAEPanelEvent(this,"tree selection changed"));
     
		
    }
    
    public void expandBelow()
    {
        TreeTableNode[] tNodes = this.analysisTreeTable.getSelectedNodes();
        // A null selection means there is nothing to expand; otherwise each selected node is
        // passed to the table's expandBelow.
        if (tNodes != null)
        {
            for (int i = 0; i < tNodes.length; i++)
            {
                this.analysisTreeTable.expandBelow(tNodes[i]);
            }
        }
    }
    
    public void expand()
    {
        // Same loop as expandBelow, but each node goes to expandNode.
        TreeTableNode[] tNodes = this.analysisTreeTable.getSelectedNodes();
        if (tNodes != null)
        {
            for (int i = 0; i < tNodes.length; i++)
            {
                this.analysisTreeTable.expandNode(tNodes[i]);
            }
        }
    }
  
    
    public void clearContext()
    {
		
		final AnalysisTreeTable theTreeTable = this.analysisTreeTable;
		
		final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot(); 

		
		
		try
		{
			if (prevRoot != null)
			{
                Utilities.invokeNow(new Runnable(){
                	
                    public void run()
                    {				
                    	// Only the root is removed; the attachment window stays in place for the
                    	// next open.
                    	theTreeTable.removeRootNode(prevRoot);
                    	theTreeTable.revalidate();
                    }
                });
			}
			
			// If the data panel is showing, it is switched off and the "dataPanelToggle" check
			// item is cleared so the menu matches the panel state.
			if(super.getDataPanelStatus())
            {
                super.setDataPanelStatus(false);
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)(((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("dataPanelToggle"));
                item.setState(false);
            }

    		// Fired inside the try block, so an exception above skips this event.
    		this.fireEvent(new CAEPanelEvent(this, "tree selection changed"));
    			
				
		 }

		  catch (Exception e)
		  {
		   e.printStackTrace();
		  }	
    	
    }
    
	public void addTooglePositive(ArrayList toggle)
	{
		// The contents are replaced rather than the list itself, so anyone holding the list from
		// getTogglePositive sees the new values.
		this.togglePositive.clear();
		for(int i=0; i<toggle.size(); i++)
		{
			this.togglePositive.add(toggle.get(i));	
		}
				
	}
	
	public ArrayList getTogglePositive()
	{
		// Returns the live inherited list, not a copy.
		return this.togglePositive;
	} 
	
	
}
