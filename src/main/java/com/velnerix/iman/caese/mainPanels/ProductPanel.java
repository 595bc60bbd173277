/*
 * Shows a product structure as a BOM tree through the inherited browser and keeps the
 * application's menus in step with it. open hands the new root to updateOnRootSelectionChange.
 * That passes through invokeAVBrowser and reaches updatePanel only when the component is not
 * already the tree's top. updatePanel reloads the browser, reapplies the variant rule and fires
 * "tree selection changed". That event, also fired on tree selection and by clearContext, is
 * answered by two private helpers, which build mirror-image enable and disable lists of action
 * names from the selected BOM lines and the data panel's active sub-panel.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.AnalysisBOMTreeTable;
import com.velnerix.iman.caese.dataPanel.CAEAnalysisBOMPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ProductPanel extends AbstractBOMLineViewerApplicationPanel implements DropTargetListener,TreeSelectionListener
{
    /**
     * getDataPanelKeys returns this array as-is, so callers receive this same array rather than a
     * copy.
     */
    private String[] dataPanelKeys = {"Attachments","Referencers","Composite","Target References","Viewer"};

	/**
	 * The drop target uses this panel as its listener, and the listener methods below reject every
	 * drag and drop, so the base tree table refuses drops. Selection changes in that table reach
	 * valueChanged.
	 */
	public ProductPanel(String panelTitle,AbstractIMANApplication app)
	{
		super(panelTitle,app);
                
                  DropTarget dt = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		theBrowser.getBaseBOMTreeTable().setDropTarget(dt);
		theBrowser.getBaseBOMTreeTable().addTreeSelectionListener(this);
		theBrowser.getBaseBOMTreeTable().setBOMTreeTableCellEditListener(null);

	}

	public boolean open(InterfaceAIFComponent ifc)
	{
		// The component returned by setRoot goes into a context whose context value is this
		// panel's own title, so updateOnRootSelectionChange accepts it. The result is always true.
		IMANComponent imc = super.setRoot((IMANComponent)ifc);

		AIFComponentContext changeEvent = new AIFComponentContext(null,imc,panelTitle);
		updateOnRootSelectionChange(changeEvent);

		return true;
	}

	// Called when there is a notification from browser thats a new element in
	// the tree was selected.
	public void updateOnRootSelectionChange(AIFComponentContext event)
	{
		// The title is compared by reference, so only contexts that carry this panel's own title
		// object, as built in open, trigger a reload.
		if (event != null && event.getContext() == panelTitle)
		{
			invokeAVBrowser(event.getComponent());
		}

	}

	protected void invokeAVBrowser(InterfaceAIFComponent comp)
	{
		{
			//Check whether the comp to be set as new Top has been already
			//set as new Top, if yes then return
			IMANComponentBOMLine curTop = theBrowser.getEndItemBOMLine();
			// Without a current top line, the component is always loaded. With one, a component
			// that matches the top by item, revision, BOM view or BOM view revision returns early.
			// Any other kind of component also returns without loading.
			if(curTop != null)
			{
				try
				{
					if(comp instanceof IMANComponentItem)
					{
						if( curTop.getItem() == comp)
							 return;
					}
					else if(comp instanceof IMANComponentItemRevision)
					{
						if( curTop.getItemRevision() == comp)
							return;
					}
					else if(comp instanceof IMANComponentBOMLine)
					{
						// A BOM line counts as already shown when its revision is the same object
						// as the top line's revision.
						if( ((IMANComponentBOMLine)comp).getItemRevision() == curTop.getItemRevision())
							return;
					}
					else if(comp instanceof IMANComponentBOMView)
					{
						if( ((IMANComponentBOMView)(curTop.getRelatedComponent("bl_bomview"))) == comp)
							return;
					}
					else if(comp instanceof IMANComponentBOMViewRevision)
					{
						if( ((IMANComponentBOMViewRevision)(curTop.getRelatedComponent("bl_bomview_rev"))) == comp)
							return;
					}
					else
						return;

				}
				catch(Exception ime)
				{
					 // A failed lookup is reported but does not stop the load; control falls
					 // through to updatePanel.
					 ime.printStackTrace();
					 MessageBox.post(theApp.getDesktop(),ime);
				}

			}
		}
		updatePanel(comp);
	}

    /**
     * These BOM window hooks do nothing here, so bomWindowChanged notifications are ignored by
     * this panel.
     */
    protected void closeBOMWindow(){}
	public void bomWindowChanged(IMANComponentBOMWindow impBOMW){}
	protected void openBOMWindow(InterfaceAIFComponent unitItemRevision){}
	protected void initializeBOM(){}

	protected void updatePanel(InterfaceAIFComponent comp)
	{
		try
		{
			// The rule is copied before the browser is cleared. The copy is applied to
			// imanComponentBOMWindow only after the new views are added.
			IMANComponentVariantRule imcVariantRule = originalVariantRule.copy();
			theBrowser.clearBrowser();

			IMANComponent itemRevision = null;
			// A null component leaves the browser cleared with no views, because loadItem is
			// skipped and neither type test below matches.
			if (comp != null)
			{
			   	itemRevision = theBrowser.loadItem(comp);
			}

			// An appearance group gets a single view for itself, and an item revision gets the
			// full set of views. Any other loaded result adds no view.
			if (itemRevision instanceof IMANComponentAppearanceGroup)
			{
				theBrowser.addView((IMANComponentAppearanceGroup)itemRevision);
			}
			else if (itemRevision instanceof IMANComponentItemRevision)
			{
				theBrowser.addViews(true);
			}
			imcVariantRule.apply(imanComponentBOMWindow);
		}
		catch (IMANException ime)
		{
			ime.printStackTrace();
			MessageBox.post(theApp.getDesktop(),ime);
		}

		// These steps run even after an exception, so the tree table and the menus are refreshed
		// from whatever the browser now holds.
		setTreeTable(theBrowser.getSelectedTreeTable());
		fireEvent(new CAEPanelEvent(this,"tree selection changed"));
	}

    public String[] getDataPanelKeys()
    {
      return dataPanelKeys;
    }

	/**
	 * Activation and deactivation change nothing in this panel.
	 */
	public void setActive()
	{
	}

	public void setInActive()
	{
	}

	/**
	 * Returns null, not an empty array, when no viewable line is selected. Otherwise it returns
	 * one context per line, in the order the browser gives them, each with no parent and no
	 * context value.
	 */
	public AIFComponentContext[] getTargetContexts()
	{
	    InterfaceAIFComponent[] ifcs = theBrowser.getSelectedViewableLines();
	    AIFComponentContext[] targetContexts = null;
	    if (ifcs != null && ifcs.length > 0)
	    {
	        targetContexts = new AIFComponentContext[ifcs.length];
	        for (int ii=0; ii<ifcs.length; ii++)
	        {
	            targetContexts[ii] = new AIFComponentContext(null,ifcs[ii],null);
	        }
	    }
		return targetContexts;
	}

	/**
	 * Component events are ignored by this panel.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
	}

	/**
	 * A new array is built on each call. Each entry names a parent menu, a group and an action or
	 * sub-menu. "fileNewMenu", "idDisplayRuleMenu", "RevisionRule" and "showRelatedAnalyses" are
	 * each added as an item and then used as the parent of the entries after them.
	 */
	public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements()
	{
		CAESEMenuBarToolBarElement[] menuBarToolBarElements =
				{
				  new CAESEMenuBarToolBarElement("fileMenu","NewItemGrp","fileNewMenu",1,0),
				  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","DataMapExecAction",true,false),
				  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","StructMapExecAction",true,false),

                  new CAESEMenuBarToolBarElement("fileMenu","openGrp","openAction",true,false,2,1),
                  new CAESEMenuBarToolBarElement("fileMenu","printGrp","printAction",false,false,7,1),
                  new CAESEMenuBarToolBarElement("fileMenu","printGrp","printAsAction",false,false,8,1),

				  new CAESEMenuBarToolBarElement("viewMenu","","refreshAction",true,false,0,-1),

                  new CAESEMenuBarToolBarElement("viewMenu","","expandAction",false,false,3,-1),
                  new CAESEMenuBarToolBarElement("viewMenu","","expandBelowAction",false,false,4,-1),

				  new CAESEMenuBarToolBarElement("viewMenu","packgrp","packAction",true,false,6,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","packgrp","unpackAction",true,false,7,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","packgrp","packAllAction",false,false,8,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","packgrp","unpackAllAction",false,false,9,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","packgrp","showUnconfiguredItemsAction",false,true,10,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","propgrp","propertiesAction",true,false,12,-1),
				  new CAESEMenuBarToolBarElement("viewMenu","propgrp","notesAction",true,false,13,-1),
				  new CAESEMenuBarToolBarElement("editMenu","","copyAction",true,false, 0,-1),
				  new CAESEMenuBarToolBarElement("toolsMenu","","idDisplayRuleMenu",1,0),
			      new CAESEMenuBarToolBarElement("toolsMenu","","batchMeshAction",false,false),
				  new CAESEMenuBarToolBarElement("idDisplayRuleMenu","","viewIdDisplayRuleAction",false,false,0,-1),
				  new CAESEMenuBarToolBarElement("idDisplayRuleMenu","","modifyIdDisplayRuleAction",false,false,1,-1),
				  new CAESEMenuBarToolBarElement("idDisplayRuleMenu","","createIdDisplayRuleAction",false,false,2,-1),
				  new CAESEMenuBarToolBarElement("toolsMenu","","configureVariantAction",true,false),
				  new CAESEMenuBarToolBarElement("toolsMenu","","RevisionRule",1,-1),
				  new CAESEMenuBarToolBarElement("RevisionRule","","viewSetRevRuleAction",false,false),

			      new CAESEMenuBarToolBarElement("toolsMenu","caegrp","GenerateNodeXMLAction",true,false),
			      new CAESEMenuBarToolBarElement("toolsMenu","caegrp","clearContextAction",true,false),
			      new CAESEMenuBarToolBarElement("toolsMenu","caegrp","checkforLaterRevisionsAction",false,true),
			      new CAESEMenuBarToolBarElement("toolsMenu","caegrp","compareWithProductAction",false,true),

			      new CAESEMenuBarToolBarElement("toolsMenu","caegrp","showRelatedAnalyses",1,0),
			      new CAESEMenuBarToolBarElement("showRelatedAnalyses","","showRelatedAnalysesRootAction",false,true),
			      new CAESEMenuBarToolBarElement("showRelatedAnalyses","","showRelatedAnalysesAction",false,true)

			   };

        return menuBarToolBarElements;
	}

    /**
     * Resets the panel to an empty tree. The current pane is removed and the browser's base BOM
     * window is closed, with any failure only printed. A fresh tree table panel is then installed
     * and the data panel is dropped.
     */
    public void clearContext()
    {
        remove(normalPane);
        
        try
        {
        	theBrowser.getBaseBOMWindow().close();
        }
        catch (IMANException ime)
        {
        	ime.printStackTrace();
        }
        
		initializeTreeTable();
        dataPanel = null;

        normalPane = treeTablePanel;
        session.addAIFComponentEventListener(this);        
        
        add(normalPane);        
        new AbstractHolderPanel.MainPanelSelectionListener();
        // If the data panel was showing, its status is switched off and the "dataPanelToggle"
        // check box is unchecked to match.
        if (getDataPanelStatus())
        {    
           setDataPanelStatus(false);
           CAESEAppMenuBar appMenuBar = (CAESEAppMenuBar)theApp.getApplicationMenuBar();
		   JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)appMenuBar.findMenuItem("dataPanelToggle");
           menuItem.setState(false);
        }
		// This event is fired last so that menu states are recomputed for the cleared tree.
		fireEvent(new CAEPanelEvent(this,"tree selection changed"));
    }
	/**
	 * Every drag over the tree is rejected on entry and while it moves, and drop rejects anything
	 * that still arrives.
	 */
	public void dragEnter(DropTargetDragEvent dtde)
	{
		dtde.rejectDrag();
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
		dtde.rejectDrag();
	}

	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}

	public void drop(DropTargetDropEvent dtde)
	{
		dtde.rejectDrop();
	}

	public void dragExit(DropTargetEvent dte)
	{
	}

	/**
	 * Any selection change in the base tree table triggers a menu recomputation, using the same
	 * event that follows a load.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		fireEvent(new CAEPanelEvent(this,"tree selection changed"));
	}

	/**
	 * Only "tree selection changed" and "Data Panel InActivated" produce a list; every other event
	 * type returns null.
	 */
	public Collection getActivatingMenuAndToolBarItems(CAEPanelEvent event)
	{
		String evType = event.getEventType();
		if (evType.equals("tree selection changed") || evType.equals("Data Panel InActivated"))
		{
			return treeSelectionActivatingMenuTools();
		}
		return null;
	}

	/**
	 * This side also answers "Current Panel Activated", which the activating side does not, so on
	 * panel activation this panel supplies only the list of actions to disable.
	 */
	public Collection getInactivatingMenuAndToolBarItems(CAEPanelEvent event)
	{
		String evType = event.getEventType();
		if (evType.equals("tree selection changed") || evType.equals("Current Panel Activated")
			|| evType.equals("Data Panel InActivated"))
		{
			return treeSelectionInactivatingMenuTools();
		}
		return null;
	}

	// Active compare for analysis data panel..
	public void refresh()
	{
		// Before the inherited refresh runs, an active analysis BOM sub-panel is compared again
		// with the product structure, but only while the "compareWithProductAction" check box is
		// selected.
		if (getDataPanel() != null)
		{
		   AbstractDataPanelSubPanel activeSubPanel = getDataPanel().getActiveDataSubPanel();
           if (activeSubPanel instanceof CAEAnalysisBOMPanel)
           {
               CAESEAppMenuBar appMenuBar = (CAESEAppMenuBar)theApp.getApplicationMenuBar();
		       JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)appMenuBar.findMenuItem("compareWithProductAction");
               if (menuItem.getState())
               {
         	      ((CAEAnalysisBOMPanel)activeSubPanel).compareStructures();
               }
           }
		}
		super.refresh();
	}
		
    /**
     * Builds the names of the actions to enable. pack, unpack and editNotes start true only when
     * something is selected. A selected line with no parent clears all three and stops the scan. A
     * failed parent lookup clears them but the scan goes on, and any unpacked line clears unpack.
     * Example: two selected child lines, one packed and one not, give packAction but neither
     * unpackAction nor notesAction, because notes need exactly one line.
     */
    private Collection treeSelectionActivatingMenuTools()
	{
		Collection menuTools = new ArrayList();
		BOMTreeTable treeTable = null;

		treeTable = (BOMTreeTable)theBrowser.getSelectedTreeTable();
	
		IMANComponentBOMLine[] bomLines = treeTable.getSelectedBOMLines();

		boolean atLeastOne = bomLines != null && bomLines.length > 0;
		boolean multiSelection = atLeastOne;
		boolean pack = multiSelection;
		boolean unpack = multiSelection;
		boolean editNotes = multiSelection;

		if (atLeastOne == true)
		{
			menuTools.add("propertiesAction");
			menuTools.add("expandAction");
			menuTools.add("expandBelowAction");
			menuTools.add("copyAction");
		}

		// GenerateNodeXMLAction, configureVariantAction and clearContextAction are offered only
		// when the active sub-panel is an attachments panel that is not in scope.
		if ( getDataPanel() != null)
		{
	   	   AbstractDataPanelSubPanel activeSubPanel = getDataPanel().getActiveDataSubPanel();
		   if ((activeSubPanel instanceof CAEAttachmentsSubPanel) && (!((CAEAttachmentsSubPanel)activeSubPanel).isInScope()) )
		   {
				menuTools.add("GenerateNodeXMLAction");
				menuTools.add("configureVariantAction");
				menuTools.add("clearContextAction");
		   }
		}
		
		if (multiSelection == true)
		{
			for (int ii=0;ii<bomLines.length;ii++)
			{
				try
				{
			      if (bomLines[ii].parent() == null)
			      {
			   	     pack = false;
			   	     unpack = false;
			   	     editNotes = false;
			   	     break;
			      }
				}
				catch (IMANException ime)
				{
				   pack = false;
			   	   unpack = false;
			   	   editNotes = false;
				}

				if ( !bomLines[ii].isPacked() )
				{
	                unpack = false;
				}
			}
		}

		if (atLeastOne && bomLines.length == 1 && editNotes == true)
		{
			menuTools.add("notesAction");
		}

		if (multiSelection == true && pack == true)
		{
			menuTools.add("packAction");
		}

		if (multiSelection == true && unpack == true)
		{
			menuTools.add("unpackAction");
		}

		// The actions below need a loaded top line. They are variant configuration, the two
		// analysis comparisons when the active analysis sub-panel has a tree table, and
		// "openInUGAction" when the base window can interoperate with UG.
		if (theBrowser.getEndItemBOMLine() != null)
		{
		   menuTools.add("configureVariantAction");

		   if ( getDataPanel() != null)
		   {
		   	 AbstractDataPanelSubPanel activeSubPanel = getDataPanel().getActiveDataSubPanel();
		     if (activeSubPanel instanceof CAEAnalysisBOMPanel)
		     {
		   	   AnalysisBOMTreeTable theAnalysisBOMTT = ((CAEAnalysisBOMPanel)activeSubPanel).getTreeTable();
		   	   if (theAnalysisBOMTT != null)
			   {
		      	 menuTools.add("compareWithProductAction");
		      	 menuTools.add("checkforLaterRevisionsAction");
			   }
             }
		   }
	       if (theBrowser.getBaseBOMWindow().canInteroperateWithUG())
	         menuTools.add("openInUGAction");
		}
		
		return menuTools;
    }

    /**
     * Builds the names of the actions to disable. It runs the same selection scan as the enable
     * list and adds each action whose enabling condition fails. GenerateNodeXMLAction and
     * clearContextAction never appear in this list.
     */
    private Collection treeSelectionInactivatingMenuTools()
	{
		Collection menuTools = new ArrayList();
		BOMTreeTable treeTable = null;

		treeTable = (BOMTreeTable)theBrowser.getSelectedTreeTable();
	
		IMANComponentBOMLine[] bomLines = treeTable.getSelectedBOMLines();

		boolean atLeastOne = bomLines != null && bomLines.length > 0;
		boolean multiSelection = atLeastOne;
		boolean pack = multiSelection;
		boolean unpack = multiSelection;
		boolean editNotes = multiSelection;

		if (atLeastOne == false)
		{
			menuTools.add("propertiesAction");
			menuTools.add("expandAction");
			menuTools.add("expandBelowAction");
			menuTools.add("copyAction");
		}

		if (multiSelection == true)
		{
			for (int ii=0;ii<bomLines.length;ii++)
			{
				try
				{
			      if (bomLines[ii].parent() == null)
			      {
			   	     pack = false;
			   	     unpack = false;
			   	     editNotes = false;
			   	     break;
			      }
				}
				catch (IMANException ime)
				{
				   pack = false;
			   	   unpack = false;
			   	   editNotes = false;
				}

				if ( !bomLines[ii].isPacked() )
				{
	                unpack = false;
				}
			}
		}

		if (!(atLeastOne && bomLines.length == 1 && editNotes == true))
		{
			menuTools.add("notesAction");
		}

		if ( !(multiSelection == true && pack == true))
		{
			menuTools.add("packAction");
		}

		if ( !(multiSelection == true && unpack == true))
		{
			menuTools.add("unpackAction");
		}

		// With a top line loaded, the two comparison actions are disabled unless the active
		// sub-panel is an analysis panel whose tree table exists and has a root. Without a top
		// line, all four top-line actions are disabled.
		if (theBrowser.getEndItemBOMLine() != null)
		{
           if (!theBrowser.getBaseBOMWindow().canInteroperateWithUG())
              menuTools.add("openInUGAction");

		   if ( getDataPanel() != null)
		   {
		   	 AbstractDataPanelSubPanel activeSubPanel = getDataPanel().getActiveDataSubPanel();
		   	 if (activeSubPanel instanceof CAEAnalysisBOMPanel)
		   	 {
		   	   AnalysisBOMTreeTable theAnalysisBOMTT = ((CAEAnalysisBOMPanel)activeSubPanel).getTreeTable();
		   	   if (theAnalysisBOMTT == null || theAnalysisBOMTT.getRoot() == null)
			   {
		      	 menuTools.add("compareWithProductAction");
		      	 menuTools.add("checkforLaterRevisionsAction");
			   }
		   	 }
		   	 else
		   	 {
		   	 	menuTools.add("compareWithProductAction");
		      	menuTools.add("checkforLaterRevisionsAction");
		   	 }
		   }
		   else
		   {
		   	  menuTools.add("compareWithProductAction");
		   	  menuTools.add("checkforLaterRevisionsAction");

		   }
		   
		}
		else
		{
		   menuTools.add("configureVariantAction");
			menuTools.add("compareWithProductAction");
		   menuTools.add("checkforLaterRevisionsAction");
		   menuTools.add("openInUGAction");
		}
		
		return menuTools;
    }
	
	/**
	 * Replaces the contents of the inherited togglePositive list with the elements of listData, in
	 * their order. An empty listData leaves the list empty.
	 */
	public void addTooglePositive(java.util.ArrayList listData)
	{
		togglePositive.clear();
		
		for(int i=0;i<listData.size();i++)
			togglePositive.add(listData.get(i));
	}
	
	/**
	 * Returns the live list itself, so any change a caller makes alters this panel's state.
	 */
	public java.util.ArrayList getTogglePositive()
	{
		return togglePositive;
	}
    
}
