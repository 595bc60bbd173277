package com.velnerix.iman.pse;

import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;

import java.util.Hashtable;
import java.util.Vector;

public class ExpressPSEApplicationPanel extends PSEApplicationPanel
{  
    protected  ApplicationTaskPaneSection mruHistory;

    protected  ApplicationTaskPaneSection openItems;

    // The component each panel was opened with, so that closing a panel moves its own entry.
    private Hashtable openComponents = new Hashtable();
    
    /**
     * Create a new instance.
     */
    public ExpressPSEApplicationPanel(PSEApplication application) {        
        super(application);
        
        // Reloads the application dispatcher so the navigation pane reflects this application once
        // it is built.
        pseApp.getDesktop().getApplicationDispatcher().reload((IMANSession)pseApp.getSession(),pseApp);
    }

    /**
     * Opens the BOM and records it in the open items and history sections.
     */
    public boolean open(IMANComponent bom,IMANComponentRevisionRule rule, IMANComponent baseComponent, boolean add)
    {  
      // The open-items and history sections are updated only when super.open succeeds.
      boolean bomOpen =super.open(bom,rule,baseComponent,add);    
      if(!bomOpen)
          return bomOpen;
      IMANSession session =(IMANSession)pseApp.getSession();
      openComponents.put(getCurrentBOMPanel(), bom);

      // The sections are looked up by name on every call. They must be TCApplicationOpenItems and
      // TCApplicationHistory for the casts below.
      ApplicationTaskPane panelBar = this.pseApp.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
      openItems = panelBar.getSection("OpenItemsSection");
      mruHistory = panelBar.getSection("HistorySection");
      
      ((TCApplicationOpenItems) openItems).insertOpenItemComponent(bom);  
      ((TCApplicationHistory)mruHistory).removeHistoryItem(bom,session);
      
      // Reloads again so the pane shows the changed open-items and history sections.
      this.pseApp.getDesktop().getApplicationDispatcher().reload((IMANSession)this.pseApp.getSession(),this.pseApp);

       return bomOpen;
    }
    
    /**
     * Closes/removes the open item of the given panel and moves it into the history section.
     */
    public void closeOpenItem(BOMPanel aBOMPanel){
	
	
	// Any failure here is printed and swallowed, so closeBOMPanel still goes on to close the
	// panel.
	try{
               ApplicationTaskPane panelBar = this.pseApp.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
               openItems = panelBar.getSection("OpenItemsSection");
               mruHistory = panelBar.getSection("HistorySection");
	       Vector openItemsList  = ((TCApplicationOpenItems)openItems).getOpenItemList();
	       IMANComponent revComponent = (IMANComponent)openComponents.remove(aBOMPanel);
	       
	       if(openItemsList!=null && openItemsList.contains(revComponent))
	       {
                    // The panel's own open item is recorded in history under "PSE".
                    ((TCApplicationHistory)mruHistory).insertMRUComponent(revComponent,"PSE");
		    
	        ((TCApplicationOpenItems)openItems).removeOpenItem(revComponent);
	       }
	       
                this.pseApp.getDesktop().getApplicationDispatcher().reload((IMANSession)this.pseApp.getSession(),this.pseApp);
			
	    }catch(Exception e){
		    e.printStackTrace();		    
	    }

        }
	    public void closeBOMPanel(BOMPanel aBOMPanel){
		
                // The open-items bookkeeping runs before the panel itself is closed by super.
                this.closeOpenItem(aBOMPanel);
                super.closeBOMPanel(aBOMPanel);
        }
			
	
}
