/*
 * Checks that the user is in a BOM window whose top line's item is an IMANComponentArchitecture,
 * then opens BrowseNamedVariantDialog on that BOM panel and window. run follows the chain
 * application panel, PSE panel, current BOM panel, BOM window, top line item. At the first link
 * that is missing it posts an error box, titled from the registry, and returns. Both constructors
 * take the application panel, registry and desktop from the application passed in.
 */
package com.velnerix.iman.architecturemodeler.variants;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Action that opens the Browse Named Variant Dialog.
 */
public  class BrowseNamedVariantAction extends AbstractAIFAction
{
	private ArchitectureModelerApplication app;
	protected ArchitectureModelerApplicationPanel appPanel;
    protected Registry reg;
    private AIFDesktop desktop;	
    
	/**
	 * Both are reassigned on each run from the current PSE panel, so they hold the context of the
	 * last invocation.
	 */
	private BOMPanel bomPanel = null;
    private IMANComponentBOMWindow bomWindow = null;
    
    
    /**
     * Constructor  
     * @param app this Application
     * @param parent the frame
     * @param name the name of the action
     */
    public BrowseNamedVariantAction( ArchitectureModelerApplication app, Frame parent, String name )
    {
        super( app, parent, name );
        this.app = app;
        // The cast throws ClassCastException unless the application's panel is an
        // ArchitectureModelerApplicationPanel.
        this.appPanel = (ArchitectureModelerApplicationPanel)this.app.getApplicationPanel();        
        // Messages and titles come from this named registry, each with a default used when a key
        // is absent.
        this.reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
        this.desktop = this.app.getDesktop();
                
    }   

    /**
     * Constructor  
     * @param app this Application
     * @param name the name of the action
     */
    public BrowseNamedVariantAction(ArchitectureModelerApplication app, String name)
    {
        super(app, name);
        this.app = app;
        this.appPanel = (ArchitectureModelerApplicationPanel)this.app.getApplicationPanel();
        this.reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
        this.desktop = this.app.getDesktop();       
    }



    /**
     * method for the run
     * Overrode from the Abstract Interface To verify that 
     * the user is in a context for
     * starting the Browse Named Variant Dialog ....
     */ 
    public void run()
    {
		// A tab count of exactly 1 is treated as no BOM context, the same as a missing PSE panel.
		int tabCount = appPanel.getTabbedPane().getTabCount();
        PSEApplicationPanel pseApplicationPanel = appPanel.getPSEApplicationPanel();
        
        if(pseApplicationPanel == null || tabCount == 1)
        {
    	    //NOT A PROPER CONTEXT ... POST A MESSAGE
            String msg = reg.getString("noProperContextFound", "No appropriate context found for invoking Named Variant Expression Dialog.\nPlease make sure that you are in the context of a BOMWindow.");
    	    // The title joins the application title and the action label with " : ", and posting
    	    // as ERROR shows an error box over the desktop.
    	    MessageBox.post(desktop, 
            msg,
            reg.getString("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE", "ArchitectureModeler Application")+" : "+reg.getString("editNamedVariantExpressionActionLabel.TITLE", "Edit Named Variant Expression Action"), 
            MessageBox.ERROR);
            return;
    		
        }
        else
        { 		
    	    // The current BOM panel is the one the dialog will operate on.
    	    bomPanel = pseApplicationPanel.getCurrentBOMPanel();
	        if (bomPanel == null)
	        {
        	   //UNABLE TO FIND THE BOMPANEL
               String msg = reg.getString("noBOMPanelFound", "No BOMPanel Found.\nPlease make sure that you are in the context of a BOMWindow.");
	           MessageBox.post(desktop, 
     		   msg,
	         reg.getString("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE", "ArchitectureModeler Application")+" : "+reg.getString("editNamedVariantExpressionActionLabel.TITLE", "Edit Named Variant Expression Action"), 
	         MessageBox.ERROR);
            return;        
        	}
        	else
        	{
        	    // A BOM panel with no window is rejected, since the dialog needs the window's top
        	    // line.
        	    bomWindow = bomPanel.getBOMWindow();
        	    if (bomWindow == null)
        	    {
    	    	    //NO BOMWINDOW ... POST A MESSAGE
    	            String msg = reg.getString("noBOMWindowFound", "No BOMWindow Found.\nPlease make sure that you are in the context of a BOMWindow.");
        	        MessageBox.post(desktop,
        	         msg, 
        	         reg.getString("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE", "ArchitectureModeler Application")+" : "+reg.getString("editNamedVariantExpressionActionLabel.TITLE", "Edit Named Variant Expression Action"), 
        	         MessageBox.ERROR);
                	return;    	    	
        	    }
        	    else
        	    {
        	        //WE HAVE THE BOMPANEL AND THE BOMWINDOW ... CONTINUE ON
        	        IMANComponentItem archItem = null;

        	        // Any exception while reading the top line or its item is printed and leaves
        	        // archItem null, so the check below reports it as a missing architecture item.
        	        try
            	    {
        	            IMANComponentBOMLine archLine = bomWindow.getTopBOMLine();
        	            archItem = archLine.getItem();
            	    }
        	        catch(Exception e)
            	    {
        	            e.printStackTrace();
            	    }  
        	        
					// The top item must be an architecture; any other item type gets the same
					// message as a null one.
					if((archItem == null) || (!(archItem instanceof IMANComponentArchitecture)))
        	        {
            	        String msg = reg.getString("noTopArchitectureItemFound", "No Top Level Architecture Item Found");
        	            MessageBox.post(desktop,
        	            msg, 
        	            reg.getString("com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE", "ArchitectureModeler Application")+":"+reg.getString("editNamedVariantExpressionActionLabel.TITLE", "Edit Named Variant Expression Action"), 
        	            MessageBox.ERROR);
        	            return;    	            
        	        }
        	        
        	        if (bomWindow != null)
        	        {
        	            // The dialog repeats the architecture check in its constructor, then run
        	            // shows it.
        	            new BrowseNamedVariantDialog(app, bomPanel, bomWindow).run();
        	        }
        	    }
        	}
        }
    }
}
