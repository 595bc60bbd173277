package com.velnerix.iman.pse;

import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;

import java.util.Vector;

public class ExpressPSEApplicationPanel extends PSEApplicationPanel
{  
    protected  ApplicationTaskPaneSection mruHistory;

    protected  ApplicationTaskPaneSection openItems;
    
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
     * Closes/removes the last open item and moves it into the history section.
     */
    public void closeOpenItem(){
	
	
	// Any failure here is printed and swallowed, so closeBOMPanel still goes on to close the
	// panel.
	try{
               ApplicationTaskPane panelBar = this.pseApp.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
               openItems = panelBar.getSection("OpenItemsSection");
               mruHistory = panelBar.getSection("HistorySection");
	       Vector openItemsList  = ((TCApplicationOpenItems)openItems).getOpenItemList();
	       
	       if(openItemsList!=null && openItemsList.size()>0)
	       {
                    // The last open item is taken as the one being closed and is recorded in
                    // history under "PSE".
                    IMANComponent revComponent = (IMANComponent)openItemsList.elementAt(openItemsList.size()-1);
                    
                    ((TCApplicationHistory)mruHistory).insertMRUComponent(revComponent,"PSE");
		    
	       }
	       
	        ((TCApplicationOpenItems)openItems).removePSEOpenItem();
                this.pseApp.getDesktop().getApplicationDispatcher().reload((IMANSession)this.pseApp.getSession(),this.pseApp);
			
	    }catch(Exception e){
		    e.printStackTrace();		    
	    }

        }
	    public void closeBOMPanel(BOMPanel aBOMPanel){
		
                // The open-items bookkeeping runs before the panel itself is closed by super.
                this.closeOpenItem();
                super.closeBOMPanel(aBOMPanel);
        }
			
	
}
