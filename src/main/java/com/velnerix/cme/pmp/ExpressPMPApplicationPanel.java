package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

/**
 * Keeps the navigation pane's open-items and history sections in step with what this panel opens
 * and closes.
 */
public class ExpressPMPApplicationPanel extends PMPApplicationPanel {
	
    protected ApplicationTaskPaneSection mruHistory; 
    protected ApplicationTaskPaneSection openItems;
    /** the application */
	private AbstractAIFUIApplication app = null;
	
	/** the imanSession */
	private IMANSession session = null;


    /**
	 * The Constructor.
	 *
     * @param app AbstractAIFUIApplication
     */
    public ExpressPMPApplicationPanel(AbstractAIFUIApplication app) {
        super(app);
		session = (IMANSession) app.getSession();
		this.app = app;       
        app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app); 
    }


   /**
	 * This method opens item specified in InterfaceComponent.
	 *
	 * @param ifc the infComp for the item to open.
	 */
    public void open(InterfaceAIFComponent ifc )
    {
    	super.open(ifc);
    	   
    	ApplicationTaskPane taskPane = 
        app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
        
    	// Sections come from whichever task pane is current at call time, and the casts below
    	// require these names to return those section types.
    	openItems = taskPane.getSection("OpenItemsSection");
        mruHistory = taskPane.getSection("HistorySection");

        ((TCApplicationOpenItems)openItems).insertPMPOpenItemComponent(ifc);
    	((TCApplicationHistory)mruHistory).removeHistoryItem(ifc,session); 
        // Reload only after both sections have changed, so the pane shows the item as open and not
        // in history.
        app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app); 
    }
    
    
    /**
	 * This method opens the given component and adds it to the open items.
	 *
	 * @param ifc the component for the item to open.
	 * @param action the action.
	 */
    public void PopupOpen(IMANComponent ifc, String action)
    {
        super.PopupOpen(ifc, action);
			 		                
			// The parameter is already typed IMANComponent, so this test only excludes null.
			if(ifc instanceof IMANComponent)
           {
               		ApplicationTaskPane taskPane = app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
               		openItems = taskPane.getSection("OpenItemsSection");
        			mruHistory = taskPane.getSection("HistorySection");

               		((TCApplicationOpenItems)openItems).insertPMPOpenItemComponent(ifc);
               		((TCApplicationHistory)mruHistory).removeHistoryItem(ifc,session);
               
               	app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app); 
           	
           }
    }
    
    /**
	 * This method closes the Open Item and updates the History.
	 */
    public void closeOpenItem() {
    	
    	// Any exception is printed and swallowed, so close() never sees it; a failure before the
    	// reload skips the reload.
    	try {
    	
    	ApplicationTaskPane taskPane = 
        app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane() ;

        openItems = taskPane.getSection("OpenItemsSection");
        mruHistory = taskPane.getSection("HistorySection");
                
        Vector openItemsList = ((TCApplicationOpenItems)openItems).getOpenItemList();
        
		// Only the last element goes into history, and removeAllOpenItems drops the rest. Example:
		// with [A, B, C] open, only C is recorded under "PMP".
		if (openItemsList != null && openItemsList.size() > 0) {
			
			// the last open item goes into the history
			IMANComponent ic = (IMANComponent) openItemsList.elementAt(openItemsList.size()-1);
			((TCApplicationHistory)mruHistory).insertMRUComponent(ic, "PMP");
		}
		((TCApplicationOpenItems)openItems).removeAllOpenItems();         
        app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app); 
    	
    	} catch (Exception e)
		{
			e.printStackTrace();
		}
        
    }

	/**
	 * This method closes the app panel connected to the current application.
	 *
	 * @return always <code>true</code>.
	 */
    public boolean close() {
    	
    	// The superclass close runs first, then open items are cleared and history updated; true
    	// is returned whatever happens.
    	super.close();
      	closeOpenItem();
       	return true;
    }
    
	
}
