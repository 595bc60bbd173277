/*
 * Hosts the CAE application's tabbed holder panels (named "Product", "Model" and "Analysis") and
 * routes a component the user opens to the right tab. open() first turns BOM lines, BOM views and
 * BOM view revisions into their item revision or parent item. It then loads the component into its
 * tab, asking first if a different object is already loaded. After that it fills the other tabs by
 * looking up CAE relations through session type components. The constructor creates the panel
 * manager and initAppPanel() must then place its tabbed pane. open() sets the registry and session
 * that the confirmation and sync helpers later read, and most other public methods delegate to the
 * active holder panel.
 */
package com.velnerix.iman.caese;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.InterfacePanelsManager;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.PanelManager;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysis;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevision;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItem;
import com.velnerix.iman.kernel.IMANComponentCAEGeometryItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEResultItem;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.TablePrinter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CAESEApplicationPanel extends JPanel implements SelectComponentListener,
	 InterfaceSignalOnClose
{
/**
 * Application given to the constructor; its desktop is the parent for message boxes, and it is
 * passed into the command that opens analysis items.
 */
private CAESEApplication caeSeApp;
/**
 * Tabbed pane owned by the panel manager; it stays null and is not shown until initAppPanel runs.
 */
private JTabbedPane		allTabHolder;
/**
 * Created once in the constructor and never replaced, so the null checks in open() and close()
 * only guard construction failures.
 */
private InterfacePanelsManager panelsManager;
/**
 * Assigned only in open(); confirmToLoadNewComp and the warning messages read it, so they depend
 * on open() having run at least once.
 */
private Registry reg;
/**
 * Taken from the component handed to open(); the three synchronize methods use it to fetch type
 * components, so they also run only after open() has set it.
 */
private IMANSession session = null;

//constructor
public CAESEApplicationPanel(CAESEApplication capp)
	{
		// BorderLayout lets the tabbed pane added in initAppPanel fill the whole panel through its
		// CENTER slot.
		super(new BorderLayout() );
		caeSeApp = capp;

		// caeSeApp is assigned on the line above, so getApplication() hands the manager the real
		// application rather than null; swapping these two lines would change that.
		panelsManager = new PanelManager(getApplication());
	}

/* This is called from CAESEApplication after it creates this application
   pane.
 */
 void initAppPanel()
 {
	 // Must be called once after construction: until the tabbed pane is added here the panel shows
	 // nothing.
	 allTabHolder = panelsManager.getTabbedPane();
	 add(allTabHolder,BorderLayout.CENTER);
	 panelsManager.setActive("Product"); //this will ensure that the header toolbar
			 												 //is also initialized properly for the Product panel
 }

 /**
  * Returns true whenever a tab handled the request, including when the object was already loaded
  * or the user declined to replace it. It returns false for CAE analysis items, for unknown types
  * and when no manager exists.
  */
 public boolean open(InterfaceAIFComponent component)
 {
	if( panelsManager==null)
		return false;

	session = (IMANSession)component.getSession();
    InterfaceAIFComponent parentComp = null;
     // The registry is fetched again on every open, which also sets the field the helper methods
     // read.
     reg = Registry.getRegistry(this);
     // A CAE analysis item is not loaded into a tab here; a command built from the registry key
     // "OpenAnalysisIR" runs modally, and the method returns false whether or not it succeeded.
     if(component instanceof IMANComponentCAEAnalysis)
     {
	 	AbstractAIFCommand newAction = (AbstractAIFCommand) reg.newInstanceFor("OpenAnalysisIR", new Object[] {caeSeApp,component});
        try
	 	{
			newAction.executeModal();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	 }
     else if( component instanceof IMANComponentBOMLine)
	 {
	 	try
		{
			// A BOM line is replaced by its item revision; if that lookup throws, the error is
			// shown and the BOM line itself goes on to the type dispatch below.
			component = ((IMANComponentBOMLine)component).getItemRevision();
		}
		catch(IMANException e)
		{
			MessageBox.post(e);
		}
	 }
	 else if( component instanceof IMANComponentBOMView)
	 {
		  try
		  {
			  // A BOM view resolves to its owning item through the "parent_item" relation; the
			  // swap into component happens once, after all branches.
			  parentComp = ((IMANComponent)component).getRelatedComponent("parent_item");
		   }
		   catch(Exception e)
		   {
		   	MessageBox.post(e);
		   }
	  }
	  else if(component instanceof IMANComponentBOMViewRevision)
	  {
		  try
		  {
		  	// A BOM view revision needs two hops: first to its "bom_view", then from that view to
		  	// its "parent_item".
		  	InterfaceAIFComponent bomView = ((IMANComponent)component).getRelatedComponent("bom_view");
		  	parentComp = ((IMANComponentBOMView)bomView).getRelatedComponent("parent_item");
		  }
		  catch(IMANException e)
		  {
		  	MessageBox.post(e);
		  }
	  }


	  // Replaced only when a lookup succeeded; on a failed lookup the view or view revision itself
	  // is dispatched below.
	  if( parentComp!=null)
	  {
	  	component = parentComp;
	  }

      //We have either an Item, Item Revision, CAE Model or a CAE model revision
      //We cannot handle Geometry for now.
      if(component instanceof IMANComponentCAEModelItem ||
		 component instanceof IMANComponentCAEModelItemRevision)
      {
		  /* go to the model tab and open it there.
		  */
		  AbstractHolderPanel modelPanel = panelsManager.getHolderPanel("Model");
		  // The Model tab is activated before the busy check, so it becomes the visible tab even
		  // if the user then declines to load.
		  panelsManager.setActive("Model");

		//  F I R S T  check to see whether the model panel is busy.... if yes
         //  ask if we should load the new component or not.

         IMANComponentBOMLine rootLine = (IMANComponentBOMLine)modelPanel.getRoot();

  		  // A null root means the Model panel is empty, so the new component loads without a
  		  // prompt.
  		  if(rootLine!=null)
		  {
			try
			{
				IMANComponent existingComp = rootLine.getUnderlyingComponent();

				if(existingComp !=null)
				{
					// Returning true here keeps the current tree because the same item (and
					// revision) is already loaded.
					if(isNewCompSameAsExistingComp(component,existingComp))
						return true;

					// Only a NO answer keeps the old content; the method still returns true
					// because the request was dealt with.
					boolean doLoad = confirmToLoadNewComp();
					if(!doLoad)
						return true;
				}
			}
			catch(Exception f)
			{
				// If the comparison or prompt throws, the error is only printed and loading
				// proceeds.
				f.printStackTrace();
			}
	     } //end if rootLine!=null



		 // The root is read back after opening rather than trusting the argument, and syncing runs
		 // only when what actually loaded is a model revision.
		 modelPanel.open(component);
		 IMANComponent loadedComponent = null;
		 try
		 {
		 	loadedComponent = (((IMANComponentBOMLine)modelPanel.getRoot()).getUnderlyingComponent());
		 }
		 catch(Exception f)
		 {
		 	f.printStackTrace();
		 }
		 if(loadedComponent !=null && loadedComponent instanceof IMANComponentCAEModelItemRevision)
		 {
			 // Product sync follows the model's secondary "TC_CAE_Target" relation, while analysis
			 // sync follows its primary "TC_CAE_Defining" relation.
			 synchronizeProductTab((IMANComponentCAEModelItemRevision) loadedComponent);
			 synchronizeAnalysisTab((IMANComponentCAEModelItemRevision) loadedComponent);
		 }

		 return true;
       }
       else if( component instanceof IMANComponentCAEAnalysis ||
		 		component instanceof IMANComponentCAEAnalysisRevision)
        {
		  /* go to the analysis tab and open it there.
		  */
			AbstractHolderPanel analysisPanel;
			analysisPanel = panelsManager.getHolderPanel("Analysis");
			panelsManager.setActive("Analysis");

			// The Analysis panel's root is a configured attachment line, not a BOM line, hence the
			// different cast here and when reading it back below.
			IMANComponentCfgAttachmentLine anRootLine = (IMANComponentCfgAttachmentLine)analysisPanel.getRoot();

			if(anRootLine!=null)
			{
				try
				{
					IMANComponent existingComp = anRootLine.getUnderlyingComponent();

					if(existingComp !=null)
					{
						if(isNewCompSameAsExistingComp(component,existingComp))
							return true;

						boolean doLoad = confirmToLoadNewComp();
						if(!doLoad)
							return true;
					}
				}
				catch(Exception f)
				{
					f.printStackTrace();
				}
			}   //end if rootLine!=null



			analysisPanel.open(component);
			IMANComponent loadedComponent = null;
			try
			{
				loadedComponent = (((IMANComponentCfgAttachmentLine)analysisPanel.getRoot()).getUnderlyingComponent());
		    }
		    catch(Exception f)
		    {
		 		f.printStackTrace();
		    }

			if(loadedComponent !=null && loadedComponent instanceof IMANComponentCAEAnalysisRevision)
			{
				IMANComponentCAEModelItemRevision modelRevision = null;

		    	// The model revision found for the analysis is loaded into the Model tab and then
		    	// drives the Product tab; the Analysis tab is not re-synced because it holds the
		    	// source.
		    	modelRevision = synchronizeModelTab((IMANComponentCAEAnalysisRevision)loadedComponent);
				if(modelRevision !=null)
				{
		 			synchronizeProductTab(modelRevision);
				}
		    }

			return true;
       }
	    else if(!(component instanceof IMANComponentCAEResultItem ||
		 	   component instanceof IMANComponentCAEResultItemRevision ||
		 	   component instanceof IMANComponentCAEGeometryItem ||
		 	   component instanceof IMANComponentCAEGeometryItemRevision) &&
	    		(component instanceof IMANComponentItem ||
	    		    component instanceof IMANComponentItemRevision))
	    {
	    	/* go to the Product tab and open it there.
		  	*/
			AbstractHolderPanel productPanel = panelsManager.getHolderPanel("Product");
			// This branch takes plain items and item revisions, excluding CAE result and geometry
			// items; model and analysis objects were already taken by the earlier branches.
			panelsManager.setActive("Product");
			IMANComponentBOMLine PrRootLine = (IMANComponentBOMLine)productPanel.getRoot();

			if(PrRootLine !=null)
			{
				try
				{
					IMANComponent existingComp = PrRootLine.getUnderlyingComponent();

					if(existingComp !=null)
					{
						if(isNewCompSameAsExistingComp(component,existingComp))
							return true;

						boolean doLoad = confirmToLoadNewComp();
						if(!doLoad)
							return true;

					}
				}
				catch(Exception f)
				{
					f.printStackTrace();
				}
			}   //end if PrRootLine !=null


			productPanel.open(component);
			IMANComponent loadedComponent = null;
			try
			{
				loadedComponent = (((IMANComponentBOMLine)productPanel.getRoot()).getUnderlyingComponent());
			}
			catch(Exception f)
			{
			 	f.printStackTrace();
		    }

			if(loadedComponent !=null && loadedComponent instanceof IMANComponentItemRevision)
			{
				IMANComponentCAEModelItemRevision modelRevision = null;

		    	// A product revision finds its model through the model type's primary
		    	// "TC_CAE_Target" relations, and that model then fills the Analysis tab.
		    	modelRevision = synchronizeModelTab((IMANComponentItemRevision)loadedComponent);
				if(modelRevision !=null)
				{
		 			synchronizeAnalysisTab(modelRevision);
				}
		    }


	        return true;
        }
       	else
       	{
		   // Every other type, including CAE result and geometry items, ends here with a warning
		   // and a false result.
		   MessageBox.post(caeSeApp.getDesktop(),reg.getString("openUnknownComponent.MESSAGE"),
		   				   reg.getString("openUnknownComponent.TITLE"),
		   				   MessageBox.WARNING);

    	   return false;
    	}


 }   //end method open


//Methods required by SelectComponentListener
public void processSelectComponent(SelectComponentEvent e)
{
}

public InterfaceAIFComponent getRoot()
{
	// Always null; the real roots live in the holder panels, reachable through getActivePanel() or
	// getPanel().
	return null;
}


public AbstractHolderPanel getActivePanel()
{
	return panelsManager.getActivePanel();
}

public AbstractHolderPanel getPanel(String type)
{
	return panelsManager.getHolderPanel(type);
}

public JTreeTable getTreeTable()
{
	// Calls straight through the active panel without a null check, like the expand, refresh and
	// context methods below.
	return panelsManager.getActivePanel().getTreeTable();
}



/*
 * Called when the user wants to close this application or we want
 * to close this applicatoin due to something else....
 */
public boolean close()
{
	if( panelsManager!=null)
	{
		// Whether closing may proceed is decided entirely by the manager's closeAllPanels result.
		return panelsManager.closeAllPanels();
	}

	return true;
}


/*
 * Called when the user wants to go to a particular panel.
 * this panel is one of the panels that this container has.
 */
public void setActivePanel(String type)
{
	panelsManager.setActive(type);
}

public CAESEMenuBarToolBarElement[] getDefaultMenuBarToolBarElements()
 {
	String[] keys = new String[]{};
	// A single element, for the data panel toggle in the view menu.
	CAESEMenuBarToolBarElement[] elements = new CAESEMenuBarToolBarElement[]
		{
			new CAESEMenuBarToolBarElement(
				"viewMenu", "dataPanelToggleGrp",
				"dataPanelToggle", true, true,-1,-1
				)
		};

	return elements;
 }


public CAESEApplication getApplication()
{
	return caeSeApp;
}

public void expandBelow()
{
	getActivePanel().expandBelow();
}


public void expand()
{
	getActivePanel().expand();
}

public AIFComponentContext[] getTargetContexts()
{
	return getActivePanel().getTargetContexts();
}

public void print( boolean usePrintDialog, Frame f )
{
	JTreeTable jtt = getActivePanel().getTreeTable();
	// With no tree table in the active panel nothing is printed and no message is shown.
	if( jtt!=null )
	{
		if( usePrintDialog )
		{
			// The dialog route builds "printCommand" from the common actions registry with the
			// frame and table and runs it modelessly; the other route prints the table at once
			// through TablePrinter.
			Registry printReg = Registry.getRegistry( "com.velnerix.iman.common.actions.actions" );
			AbstractAIFCommand action = (AbstractAIFCommand)printReg.newInstanceFor( "printCommand", new Object[]{ f, jtt } );
			action.executeModeless();
		}
		else
		{
			TablePrinter.print( jtt );
		}
	}
}

/*
 * Implement close signal from application.
 */
public void closeSignaled()
 {}

public void refreshBOM()
{
	AbstractHolderPanel hPanel = getActivePanel();
	// Only the visible tab is refreshed; the other tabs keep their current trees.
	hPanel.refresh();
}

public void clearContext()
{
	AbstractHolderPanel hPanel = getActivePanel();
	hPanel.clearContext();
}

public void saveBOM() throws IMANException
{
	AbstractHolderPanel hPanel = getActivePanel();

	// Only the Model tab supports saving; on the Product or Analysis tab this call does nothing
	// and throws nothing.
	if(hPanel !=null && hPanel instanceof ModelPanel)
	{
		((ModelPanel)hPanel).saveBOM();
	}
}


 /**
  * Comparisons ignore case. Example: loaded A100/B and a new revision a100/C fail the first test
  * and, being a revision, give false. A new item a100 whose revision id does not match falls to
  * the item id test and gives true. Any exception while reading properties gives false, which
  * leads to the confirmation prompt.
  */
 private boolean isNewCompSameAsExistingComp(InterfaceAIFComponent newComp,
											 IMANComponent existingComp)
 {
 	try
 	{
		if(existingComp.getProperty("item_id").equalsIgnoreCase(newComp.getProperty("item_id")) &&
		   existingComp.getProperty("item_revision_id").equalsIgnoreCase(newComp.getProperty("item_revision_id")))
		{
			return true;
		}
		else if(newComp instanceof IMANComponentItemRevision)
		   return false;
	    else if(existingComp.getProperty("item_id").equalsIgnoreCase(newComp.getProperty("item_id")))
		{
			   return true;
		}
		else
		   return false;

    }
 	catch(Exception e)
 	{
		e.printStackTrace();
		return false;
 	}
 }

 private boolean confirmToLoadNewComp()
 {
	 int askResult = ConfirmationDialog.post(caeSeApp.getDesktop(),
	 										 reg.getString("LoadingNewIR.TITLE"),
	 										 reg.getString("LoadNewIRConfirm.MESSAGE"),
	 										 false);
	 // Only an explicit NO declines; any other result from the dialog counts as yes.
	 if( askResult == ConfirmationDialog.NO )
		  	return false;

	 return true;
 }


 /**
  * Fills the Product tab from a model revision: the type component returns, through output
  * arguments, a related count as text in vNumRelated and parallel id lists. Example: "2" or an
  * empty buffer (read as 0) returns at once, and only "1" loads a target.
  */
 private void synchronizeProductTab(IMANComponentCAEModelItemRevision modelRev)
 {
        String ser_number = null;
		String obj_type = null;
		String src_location = null;
        ArrayList vItemIDList = null;
 		ArrayList vItemRevisionIDList = null;
        String relationType = "TC_CAE_Target";   //should be input...
		StringBuffer vNumRelated = new StringBuffer();

		IMANComponentCAEModelItemRevisionType modelRevType = null;
		String modelTypeID =  "CAEModelRevision";

		IMANComponentItemRevisionType targItemType = null;
		IMANComponentItemRevision targetItem = null;
		String targetItemType = "ItemRevision";

        vItemIDList = new ArrayList();
		vItemRevisionIDList = new ArrayList();

		try
		{
			String modelItemID = modelRev.getProperty("item_id");
			String modelItemRev = modelRev.getProperty("item_revision_id");
			modelRevType = (IMANComponentCAEModelItemRevisionType)session.getTypeComponent(modelTypeID);
			if(modelRevType == null)
				return ;

			modelRevType.getSecondaryRelations(modelItemID, modelItemRev,
										   relationType, vNumRelated,
										   vItemIDList, vItemRevisionIDList);

			String strNumRelated = vNumRelated.toString();
			int related = 0;
			if(strNumRelated.length() > 0)
			{
			    related = Integer.parseInt(strNumRelated);
			}
			if(related != 1)
				return;

			targItemType = (IMANComponentItemRevisionType)session.getTypeComponent(targetItemType);
			if( targItemType != null )
			{
				// The two lists run in parallel, so index 0 of each gives the item id and revision
				// id of the single related object.
				targetItem = targItemType.findRevision(vItemIDList.get(0).toString(), vItemRevisionIDList.get(0).toString());
			}

			// A null targetItem fails the instanceof test and so shows the warning too; any CAE
			// analysis, geometry, result or model revision is also rejected.
			if( targetItem instanceof IMANComponentItemRevision &&
				!(targetItem instanceof IMANComponentCAEAnalysisRevision) &&
				!(targetItem instanceof IMANComponentCAEGeometryItemRevision) &&
				!(targetItem instanceof IMANComponentCAEResultItemRevision) &&
				!(targetItem instanceof IMANComponentCAEModelItemRevision) )

			{
				//load into the product tab
				AbstractHolderPanel pPanel = panelsManager.getHolderPanel("Product");
				// The Product panel is loaded without being activated, so the tab the user is
				// looking at stays in front.
				pPanel.open(targetItem);
				return;
			}
			else
			{
				//throw up a message.
				//The item related to this item revision must be a part
				MessageBox.post(caeSeApp.getDesktop(),
								reg.getString("couldNotSyncProductTab.MESSAGE"),
								reg.getString("openUnknownComponent.TITLE"),
								MessageBox.WARNING);
				return;
			}

       }
       catch(Exception e)
       {
		// Failures, including a non-numeric count from parseInt, are only printed; the Product tab
		// keeps its previous content.
		e.printStackTrace();
		return;
       }

 }

  /**
   * Same lookup pattern as synchronizeProductTab, but over the model's primary "TC_CAE_Defining"
   * relations and with no type check on the target before it is opened.
   */
  private void synchronizeAnalysisTab(IMANComponentCAEModelItemRevision modelRev)
    {
        String ser_number = null;
        String obj_type = null;
        String src_location = null;
        ArrayList vItemIDList = null;
         ArrayList vItemRevisionIDList = null;
        String relationType = "TC_CAE_Defining";   //should be input...
        StringBuffer vNumRelated = new StringBuffer();

        IMANComponentCAEModelItemRevisionType modelRevType = null;
        String modelTypeID =  "CAEModelRevision";

        IMANComponentItemRevisionType targItemType = null;
        IMANComponentItemRevision targetItem = null;
        String targetItemType = "ItemRevision";

        vItemIDList = new ArrayList();
        vItemRevisionIDList = new ArrayList();

        try
        {
            String modelItemID = modelRev.getProperty("item_id");
            String modelItemRev = modelRev.getProperty("item_revision_id");
            modelRevType = (IMANComponentCAEModelItemRevisionType)session.getTypeComponent(modelTypeID);
            if(modelRevType == null)
                return ;

            modelRevType.getPrimaryRelations(modelItemID, modelItemRev,
                                           relationType, vNumRelated,
                                           vItemIDList, vItemRevisionIDList);

            String strNumRelated = vNumRelated.toString();
            int related = 0;
            if(strNumRelated.length() > 0)
            {
                related = Integer.parseInt(strNumRelated);
            }
            if(related != 1)
                return;

            targItemType = (IMANComponentItemRevisionType)session.getTypeComponent(targetItemType);
            if( targItemType != null )
            {
                targetItem = targItemType.findRevision(vItemIDList.get(0).toString(), vItemRevisionIDList.get(0).toString());
            }

            //load into the analysis tab
            AbstractHolderPanel aPanel = panelsManager.getHolderPanel("Analysis");
            // Like the Product sync, this loads the Analysis panel without making it the active
            // tab.
            aPanel.open(targetItem);



       }
       catch(Exception e)
       {
        e.printStackTrace();
        return;
       }

 }


/**
 * Returns the model revision it loaded into the Model tab, or null when none was found; any type
 * other than these two revision kinds returns null without touching the Model panel.
 */
private IMANComponentCAEModelItemRevision synchronizeModelTab(IMANComponent comp)
{
	String ser_number = null;
	String obj_type = null;
	String src_location = null;
	ArrayList vItemIDList = null;
	ArrayList vItemRevisionIDList = null;
    String relationType = "TC_CAE_Defining";   //should be input...
	StringBuffer vNumRelated = new StringBuffer();

	IMANComponentItemRevisionType targetItemType = null;
	String targetTypeID = "ItemRevision";

	IMANComponentCAEModelItemRevision targetModelRevision = null;

	vItemIDList = new ArrayList();
	vItemRevisionIDList = new ArrayList();

    AbstractHolderPanel modelPanel = panelsManager.getHolderPanel("Model");

	// The analysis revision test comes first, so an analysis revision is handled by this branch
	// and never by the product branch below.
	if(comp instanceof IMANComponentCAEAnalysisRevision) //selection from Analysis Panel
	{
		try
		{
			String anItemID = comp.getProperty("item_id");
			String anItemRev = comp.getProperty("item_revision_id");
			IMANComponentCAEAnalysisRevisionType anRevType = null;
			anRevType = (IMANComponentCAEAnalysisRevisionType)session.getTypeComponent("CAEAnalysisRevision");

			if(anRevType == null)
				return null;

			// The analysis type's secondary "TC_CAE_Defining" relations lead to its model, and
			// exactly one match is required.
			anRevType.getSecondaryRelations(anItemID, anItemRev,
											relationType, vNumRelated,
											vItemIDList, vItemRevisionIDList);
			String strNumRelated = vNumRelated.toString();
			int related = 0;
			if(strNumRelated.length() > 0)
			{
			    related = Integer.parseInt(strNumRelated);
			}

			if(related !=1)
				return null;


			targetItemType = (IMANComponentItemRevisionType)session.getTypeComponent(targetTypeID);
			if(targetItemType !=null)
			{
				// If the found revision is not a model revision, the cast throws,
				// targetModelRevision stays null, and the catch below leads to a null result.
				targetModelRevision = (IMANComponentCAEModelItemRevision) (targetItemType.findRevision(vItemIDList.get(0).toString(),
															   	 vItemRevisionIDList.get(0).toString()));
			}

			modelPanel.open(targetModelRevision);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}  // comp is Analysis Rev
	else if(comp instanceof IMANComponentItemRevision) //selection from Product Panel
	{
		try
		{
 			String anItemID = comp.getProperty("item_id");
			String anItemRev = comp.getProperty("item_revision_id");
			IMANComponentCAEModelItemRevisionType anRevType = null;
			anRevType = (IMANComponentCAEModelItemRevisionType)session.getTypeComponent("CAEModelRevision");

			if(anRevType ==null)
				return null;

			// From the product side the lookup runs on the model type's primary "TC_CAE_Target"
			// relations, keyed by the product revision's ids.
			anRevType.getPrimaryRelations(anItemID, anItemRev,
											"TC_CAE_Target", vNumRelated,
											vItemIDList, vItemRevisionIDList);
			String strNumRelated = vNumRelated.toString();
			int related = 0;
			if(strNumRelated.length() > 0)
			{
				related = Integer.parseInt(strNumRelated);
			}

			if(related !=1)
				return null;

			targetItemType = (IMANComponentItemRevisionType)session.getTypeComponent(targetTypeID);
			if(targetItemType !=null)
			{
				targetModelRevision = (IMANComponentCAEModelItemRevision) (targetItemType.findRevision(vItemIDList.get(0).toString(),
															   	 vItemRevisionIDList.get(0).toString()));
			}

			modelPanel.open(targetModelRevision);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} //comp is a product revision

	// The Model tab is filled but not activated; callers use the returned revision to sync the
	// remaining tab.
	return targetModelRevision;


}

public InterfaceConfigurable getCurrentConfigurable()
{
		// Configuration (such as revision rules) comes from whichever holder panel is active when
		// this is called.
		return panelsManager.getActivePanel().getCurrentConfigurable();
}

} //end class
