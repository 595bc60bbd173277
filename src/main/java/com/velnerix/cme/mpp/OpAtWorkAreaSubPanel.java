/*
 * Shows, for a work area selected in the main panel, a tree of the operation revisions where that
 * work area is used, with an optional data pane beside it. The panel is built lazily: the first
 * selection or visibility change calls constructPanel, which creates the tree table, registers the
 * table and the panel as session listeners, registers for BOM window events and registers the
 * panel as active. checkMainSelection keeps the first selected component in rootComponent and
 * calls updatePanel only when that component changes. updatePanel then asks for the where-used
 * parents of the work-area revision and puts the operation revisions among them under a new root
 * line. Add-child BOM events that touch the current work area, and changes to the main BOM
 * window's revision rule or unconfigured display settings, rebuild the tree from rootComponent.
 * setDataPanelStatus swaps between the plain tree panel and a split pane holding the tree and a
 * CMETabbedPane.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.CMETreeTable;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class OpAtWorkAreaSubPanel extends AbstractSubPanel
                 implements                          
                        TreeSelectionListener,                          
                        InterfaceCMEActivePanel,
                        InterfaceCMEBrowsingPanel,
                        BOMEventListener,                   // Add delete listner.
                        InterfaceAIFComponentEventListener  // Element propery modified.
{
                                
    /**
     * Application the panel was built for; supplies the session for listener registration and
     * tracks active panels.
     */
    private AbstractCMEApplication app;
    
	/**
	 * Stays null until constructPanel runs, so the methods that use it directly must not be called
	 * before the first selection or visibility change.
	 */
	private CMETreeTable treeTable = null;
	private JScrollPane tableScroll = null;  
    private CMETabbedPane dataPane;
    private boolean activeStatus = false;
    
    /**
     * Component last taken from the main selection, compared by identity in checkMainSelection;
     * updatePanel and the event handlers derive the work-area revision from it.
     */
    IMANComponent rootComponent = null;
    /**
     * BOM window type the panel registered with, kept so closePanel can unregister; stays null if
     * the lookup failed.
     */
    IMANComponentBOMWindowType bwt = null;
    private boolean dataPanelStatus = false; 
    
                                      
    /**
     * Component currently added to this panel: treeTablePanel, or the split pane while the data
     * pane is shown.
     */
    private JComponent normalPane;                           
 	private JPanel treeTablePanel;                                


    public OpAtWorkAreaSubPanel(               
		AbstractCMEApplication app,
        String panelName,
        IMANComponentBOMWindow mainPanelBomWindow
	)   
    {                                        
		super(app, panelName, mainPanelBomWindow);
        this.app = app;
    }
    
	/**
	 * Returns null before the tree table exists, otherwise whatever the tree table reports as
	 * selected.
	 */
	public AIFComponentContext[] getTargetContexts(){
    	AIFComponentContext[] objectContexts = null;
		
    	if(treeTable != null)
    		objectContexts = treeTable.getSelected();
    						
            
		return objectContexts;
					
    }
    
    public IMANTreeTable getTreeTable(){
            return treeTable;
    }
    
    /**
     * Rebuilds from the item revision of the root BOM line; any exception, for example a null or
     * non-BOM-line root, is ignored and the tree is left as it is.
     */
    public void refresh(){
        try{
            this.updatePanel(((IMANComponentBOMLine)rootComponent).getItemRevision());
        }catch(Exception iman){
            
        }
    }

    /**
     * Expands the subtree under each selected line in turn; does nothing when the tree table
     * reports no selection.
     */
    public void expandBelow(){
        AIFTreeLine[] selected = treeTable.getSelectedLines();
        if(selected != null){
            for(int i=0;i<selected.length;i++){
                treeTable.expandBelow(selected[i]);
            }
        }
    }         
    
    public JComponent getComponentToListenTo() {
        return treeTable;
    }
    
    
    /**
     * Lists, as menu, group and action names, the actions this panel contributes to the menu bar
     * while it is active.
     */
    public CustomMenuElement[] getCustomMenuBarElements(){

        CustomMenuElement[] allMenuActionElement = {
            new CustomMenuElement(	
                "insertMenu", 				
                "NewItemGrp", 			
                "newDatasetAction"),	
        
            new CustomMenuElement(	
                "fileMenu", 				
                "NewItemGrp", 			
                "reviseAction"),
            
            new CustomMenuElement(	
                "editMenu", 				
                "CutCopyPasteGrp", 			
                "pasteMPPAction"),

            new CustomMenuElement(	
                "editMenu", 				
                "CutCopyPasteGrp", 			
                "pasteAlternateAction"),
            
            new CustomMenuElement(	
                "editMenu", 				
                "CutCopyPasteGrp", 			
                "pasteAsAction"),   
            
            new CustomMenuElement(	
                "editMenu", 				
                "CutCopyPasteGrp", 			
                "deleteAction"),                             

            new CustomMenuElement(	
                "viewMenu", 				
                "RefreshExpandGrp", 			
                "refreshWindowAction"),  

            new CustomMenuElement(	
                "viewMenu", 				
                "RefreshExpandGrp", 			
                "expandBelowAction"),
                                                
            new CustomMenuElement(	
                "fileMenu", 				
                "OpenActionGrp", 			
                "openAction"),
                
            new CustomMenuElement(	
                "fileMenu", 				
                "OpenActionGrp", 			
                "openAsAction"),            
                
            new CustomMenuElement(	
                "fileMenu", 				
                "ExitGrp", 			
                "closeAction"),  

            new CustomMenuElement(
                "fileMenu",
                "ExitGrp",
                "exitAction"),
                
            new CustomMenuElement(
                "editMenu",
                "AssignGrp",
                "assignModeToggle")    
        };     
       
    
        return allMenuActionElement;  
        
	}
        
    
    /**
     * Lists the toolbar actions the panel contributes; each entry passes false as its flag.
     */
    public CustomToolBarElement[] getCustomToolBarElements(){
        
        CustomToolBarElement[] allToolBarActionElement = {
            new CustomToolBarElement("CutCopyPasteGrp",
                "pasteMPPAction", false),
                
            new CustomToolBarElement("DeleteRemoveGrp",
                "deleteAction", false),
                                
            new CustomToolBarElement("FileActionGrp",
                "openAction", false),
                
            new CustomToolBarElement(
                "assignToggle",
                "assignModeToggle", false) 
        };

        return allToolBarActionElement;
        
	}
        
        
    public void enablePanel(boolean enable){
        
        /* Disables only the tree table selection. */
        treeTable.setTreeSelectionStatus(enable);
        treeTable.validate();
        treeTable.repaint();
            
    }
    
    public void setPanelActiveStatus(boolean status){
        activeStatus = status;
    }

    public boolean getPanelActiveStatus(){
        return activeStatus;
    }

    /**
     * Only the refresh action gets a status other than the one given to every other action name.
     */
    public int getActionStatus(String actionName){
        
        if(actionName.equals("refreshWindowAction")){
            return 1;
        }else{
            return 3;
        }
        
    }
        
    /**
     * Runs once, because treeTablePanel is set on the first successful pass; later calls do
     * nothing.
     */
    private void constructPanel(){
        if(treeTablePanel == null){
			try{
				treeTable = new CMETreeTable((IMANSession)app.getSession());

				
                // The panel, viewport, scroll pane and wrapper all take the tree table's
                // background so that areas the rows do not cover match it.
                setBackground(treeTable.getBackground());
								
				tableScroll = new JScrollPane(treeTable);
				tableScroll.getViewport().setBackground(treeTable.getBackground());
				// Asks the viewport for blit scrolling, which copies already painted pixels rather
				// than repainting the whole view.
				tableScroll.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
				tableScroll.setBackground(treeTable.getBackground()); 
				
				treeTable.setBOMWindow(mainPanelBomWindow);				
				
			
				treeTablePanel = new JPanel(new BorderLayout());
				treeTablePanel.add(tableScroll, "Center");
				treeTablePanel.setBackground(treeTable.getBackground());

                // The tree table listens to session events for itself, and this panel listens for
                // property changes on the main BOM window.
                app.getSession().addAIFComponentEventListener(treeTable);
                app.getSession().addAIFComponentEventListener(this);
				
			}catch(Exception e){
				MessageBox.post(e);
			}  
		
			normalPane = treeTablePanel;
            add(normalPane);
	        this.validate();

            // A failed type lookup is ignored, which leaves bwt null so closePanel skips
            // unregistering.
            try{
                bwt = (IMANComponentBOMWindowType)((IMANSession)app.getSession())
                                        .getTypeComponent("BOMWindow");
                
                /** Register for BOM delete and add events. */
                bwt.addBOMEventListener(this);
            }catch(IMANException imae){
                
            }                       
                    
            app.registerActivePanel(this);        
		}
	}
    
    /**
     * Delete events are ignored. For an add-child event on a process or operation line, the panel
     * scans that line's children, and if any child's item revision is the same object as the
     * current work-area revision, it rebuilds the tree.
     */
    public void processBOMEvents(AIFComponentEvent [] ev){
        
        for(int i=0;i<ev.length;i++){
            
            try{
            if(ev[i] instanceof AIFComponentAddChildEvent){
			
                IMANComponentBOMLine compBL = 
                        (IMANComponentBOMLine)ev[i].getComponent();
            
                if(compBL != null){
                    IMANComponentItemRevision worksiteRev = compBL.getItemRevision();
                    if(
						(worksiteRev instanceof IMANComponentMEProcessRevision)
                        || (worksiteRev instanceof IMANComponentMEOPRevision)
                    ){
                    
                        // Check if the affected work area revision is inside the affected work site revision.
                        AIFComponentContext[] childLines = compBL.getChildren();

                        for(int j=0; j<childLines.length; j++){
                        
                            IMANComponentItemRevision workAreaRev =  
                                ((IMANComponentBOMLine)childLines[j].getComponent()).getItemRevision();
                            // Compares by identity against the revision derived from
                            // rootComponent, so only the exact component instance shown matches.
                            if( workAreaRev != null && workAreaRev == getSubjectComponent(
                                    new AIFComponentContext(null, rootComponent, null)) ){
                            
                                /* Work area added inside the worksite. Update the tree table. */
                                this.updatePanel(workAreaRev);

                            }

                        }                        
                    }
                }
            }else if(ev[i] instanceof AIFComponentDeleteEvent){
            }

            }catch(IMANException iae){
                // If there is some problem, then ignore.
            }

        }
    }
	
	/**
	 * Reacts only to change events on the main BOM window that name revision_rule,
	 * show_unconfigured_changes or show_unconfigured_variants, since these can change which
	 * revisions are configured; one matching name per event is enough.
	 */
	public void processComponentEvents(AIFComponentEvent [] ev){
        
        for(int i=0;i<ev.length;i++){
            
            if(ev[i] instanceof AIFComponentChangeEvent){

                if((IMANComponent)ev[i].getComponent() == mainPanelBomWindow){
        
                    String[] propName = ev[i].getEventStrings();
                    boolean reload = false;
                    for(int j=0;j<propName.length;j++){
                        if(propName[j].equals("revision_rule") ||
                            propName[j].equals("show_unconfigured_changes") ||
                            propName[j].equals("show_unconfigured_variants")){
                            reload = true;
                            break;
                        }
                    }
        
                    if(reload){
                        try{
                            this.updatePanel((IMANComponent)getSubjectComponent(
                                new AIFComponentContext(null, rootComponent, null)));
                        }catch(Exception svce){
                            svce.printStackTrace();
                        }
                    }	
                }
            }
        }
    }
        
    /**
     * Takes the first context's component; a null or empty array sets rootComponent to null but
     * does not call updatePanel, so the tree keeps its previous content.
     */
    private void checkMainSelection(AIFComponentContext[] objcAIFComponentContextA) {
        IMANComponent lAIFComponent = null;

        if ( objcAIFComponentContextA != null && objcAIFComponentContextA.length != 0 ) {
            lAIFComponent = (IMANComponent)objcAIFComponentContextA[0].getComponent();
        }
        
        if(lAIFComponent != rootComponent){
            rootComponent = lAIFComponent;
            if(objcAIFComponentContextA != null && objcAIFComponentContextA.length != 0){
                    updatePanel((IMANComponent)getSubjectComponent(objcAIFComponentContextA[0]));
            }
        }        
    }

    /**
     * A null component clears the tree, a work-area revision rebuilds it, and any other component,
     * such as a non-work-area item revision from a BOM line, leaves the tree unchanged.
     */
    private void updatePanel(IMANComponent lIMANComponent){
		
        if(lIMANComponent == null)
		{
			// Clear the tree table when there is nothing to show.
        	AIFTreeLine loTreeRoot;
            
        	loTreeRoot = treeTable.getRoot();
			
        	// Removes the current root only when it carries a component, so a tree that is already
        	// empty is not touched.
        	if (loTreeRoot.getComponent() != null )
        		treeTable.removeNode(loTreeRoot);
		}
		else if(
			(lIMANComponent instanceof IMANComponentMEWorkareaRevision)
		)
		{
			try
			{
                // Where used Operation for the selected work area
			    IMANComponentMEWorkareaRevision  theWorkarea   = (IMANComponentMEWorkareaRevision) lIMANComponent;
			    IMANComponentMEOPRevision        theOperation  = null;
				IMANComponent[]                  parents       = theWorkarea.whereUsed((short) 0);
                IMANTreeLine                     rootTreeNode  = new IMANTreeLine ( "Operations at: " + theWorkarea.toString(), mainPanelBomWindow );
                        
				// When there are no where-used parents, the root line is still installed with no
				// children, showing an empty list for that work area.
				if(parents.length > 0)
				{
					for(int i = 0; i <parents.length; i++)
                    {
						// Keeps only operation revisions; other parents returned by whereUsed are
						// skipped.
						if(parents[i] instanceof IMANComponentMEOPRevision)
                        {
                        	theOperation  = (IMANComponentMEOPRevision) parents[i];
                            rootTreeNode.add( new IMANTreeLine (theOperation, mainPanelBomWindow) );
                        }
                    }
				}
                treeTable.setRoot(rootTreeNode);
			}
            catch(IMANException iae) 
            {                
            	MessageBox mb = new MessageBox(iae);
                mb.setVisible(true);
            }
		}
    }
        

    public void valueChanged(TreeSelectionEvent e) {
       		checkMainSelection(treeTable.getSelected());
	}                                          

    /**
     * Root changes in the main panel are ignored; only selection changes rebuild this panel.
     */
    public void processMainPanelRootChange(AIFComponentContext objectContext){
    }


    /**
     * Builds the panel on first use before applying the main selection, since checkMainSelection
     * needs the tree table.
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] objectContexts) 
	{ 
        constructPanel();   
		checkMainSelection(objectContexts);
    }

    public void updateOnVisibilityChange
    (
		AIFComponentContext addedComponent, 
        AIFComponentContext[] objectContexts, 
        boolean isVisible
	)
    {
        if(isVisible) {
            constructPanel();
            checkMainSelection(objectContexts);
        }

    }

    /**
     * Listener removal for the tree table and session is tied to treeTable existing, and BOM
     * removal to bwt, matching what constructPanel managed to register.
     */
    public void closePanel(){
        
        if(treeTable != null){
            treeTable.removeTreeTableSelectionListener(this);            
            app.deRegisterActivePanel(this);
            app.getSession().removeAIFComponentEventListener(treeTable);
            app.getSession().removeAIFComponentEventListener(this);
        }
                
        if(bwt != null){
            bwt.removeBOMEventListener(this);
        }
        
        if(dataPane != null){
            dataPane.closePanel();
        }
        app.deRegisterActivePanel(this);
                                
    }

    /**
     * Maps a BOM line to its item revision, passes a work-area revision through and returns null
     * for anything else, for a null context, or when the lookup throws.
     */
    public InterfaceAIFComponent getSubjectComponent
    (
		AIFComponentContext context 
    ) 
    {
    	if(context == null)
    		return null;
	
    	InterfaceAIFComponent comp = null;
    	
    	try{
    		if((comp = context.getComponent()) != null){
        		if(comp instanceof IMANComponentBOMLine){
        			comp = ((IMANComponentBOMLine)context.getComponent()).getItemRevision();
        		}else if(comp instanceof IMANComponentMEWorkareaRevision){
                    comp = comp;
        		}else{
                    comp = null;
                }
        	}
        }catch (Exception csce){
        	System.out.println("Exception in getting subject component");
        	comp = null;
        }
    	
    	return comp;
	}
  
  public String[] getStructureDependentPanelKeys() {
    return null;
  }
  
    public String getPanelContextKey() 
    { 
		return context; 
    }
    
    /**
     * Returns null rather than an empty array when nothing is selected; otherwise one component
     * per selected context, in the same order.
     */
    public InterfaceAIFComponent[] getSelected()
    {
        AIFComponentContext[] objectContexts = treeTable.getSelected();      
        InterfaceAIFComponent[] selectedComps = null;

        if(objectContexts != null && objectContexts.length > 0)
        {
            selectedComps = new InterfaceAIFComponent[objectContexts.length];
        
            for(int i=0; i<objectContexts.length; i++)
            {
                selectedComps[i] = objectContexts[i].getComponent();
            }
        }

        return selectedComps;
    }
 
    public JTable getBrowsingTable(){
        return treeTable;
    }
     
    /**
     * True creates the data pane on first use, syncs it to the current selection and places it
     * right of the tree; a divider at 0.33 gives the tree about a third of the width. False
     * assumes an earlier true call created dataPane; it tells the pane the tab was turned off and
     * stops feeding it tree selections.
     */
    public void setDataPanelStatus(boolean toggleStatus){
        JComponent newPane;
        	
        if(toggleStatus == true){
            
            if(dataPane == null){
                dataPane = new CMETabbedPane(app, this, mainPanelBomWindow);            
            }
			
			dataPane.updateSelection(getTargetContexts());
            
            treeTable.addTreeTableSelectionListener(dataPane);
			
			//default size of the data pane
			FixedJSplitPane secondPanel = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			secondPanel.setLeftComponent(treeTablePanel);
			
			secondPanel.setRightComponent(dataPane);
			secondPanel.setDividerLocation(0.33);
			
			secondPanel.setOneTouchExpandable(true);
			secondPanel.setDividerSize(7);
			
			dataPanelStatus = true;
			newPane = secondPanel;
            
		}else{
			dataPane.UpdateOnDataTabToggleChange(false);
			normalPane.remove(dataPane);
            treeTable.removeTreeTableSelectionListener(dataPane);
			newPane = treeTablePanel;
			dataPanelStatus = false;
		}
		
		// Swaps whichever pane is shown for the new one and records it, so the next toggle removes
		// the correct component.
		this.remove(normalPane);
		this.add(newPane);
		normalPane = newPane;
		
		this.validate();
		this.repaint();
        
	}
	
	public boolean getDataPanelStatus(){
        return dataPanelStatus;
    }

}
