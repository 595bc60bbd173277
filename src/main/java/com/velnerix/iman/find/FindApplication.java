package com.velnerix.iman.find;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Application for find  functionality
 */
public class FindApplication extends AbstractIMANApplication 
{
	private FindApplicationPanel appPanel;

 	/**
	 * Constructor
	 */
	public FindApplication(AIFDesktop theDesktop) throws Exception 
	{
	    super(theDesktop);
		// Every other method delegates to this panel, so getApplicationPanel must return a
		// FindApplicationPanel or construction fails here.
		appPanel = (FindApplicationPanel)getApplicationPanel();	
	}
	
	/**
	 * Get the target contexts supported by find application.
	 */
	public AIFComponentContext[] getTargetContexts()
	{
    	return appPanel.getTargetContexts();
	}

	/**
	 * Initializes the display.
	 */
	public void initializeDisplay()
	{
		appPanel.initializeDisplay();
 	}

	/**
	 * Initializes the target of the application
	 */
	public void initialize()
	{
		// With no argument the panel is initialized with a null target.
		appPanel.initialize(null);
	}

	/**
	 * Initializes the target of the application
	 */
	public void initialize(InterfaceAIFComponent arg)
	{
		appPanel.initialize(arg);
	}	

	/**
	 * The expand method is called when a query result object is selected.
	 * For non leaf objects the query result list will be expanded and 
	 * leaf objects will be selected as target for the application and a new app will be opened 
	 */
	public void expand()
	{
		appPanel.expand();
	}

	/**
	 * The expand method is called when a query result object is selected.
	 * For non leaf objects the next level will be expanded.
	 */
	public void expandBelow()
	{
		appPanel.expandBelow();
 	}

	/**
	 * Close down the application and releases all resources
	 */
  	public boolean close() throws Exception
	{
		// The panel is closed first; the returned result comes only from the superclass close.
		appPanel.close();
		return super.close();
	}

	/**
	 * Open the specified component
	 */  	
	public boolean open(InterfaceAIFComponent theTarget)
	{
        Registry reg = Registry.getRegistry(this);

		// A null target does nothing; only query components start an open operation, and any other
		// type gets a modal message. True is returned in every case.
		if (theTarget != null)
		{
			if (theTarget instanceof IMANComponentQuery)
				appPanel.startOpenOperation((IMANComponentQuery)theTarget , null);
			else
			{
	    		MessageBox amb = new MessageBox(getDesktop(),
										reg.getString("invalidComponentType.MESSAGE"),
										reg.getString("invalidComponentType.TITLE"),
										MessageBox.WARNING);
				amb.setModal(true);
				amb.setVisible(true);
			}
		}
      	return true;
	}

	/**
	 * Refresh target component
	 */ 	
	public void refresh()
	{            
		appPanel.refresh();
	}

	/**
	 * Print the application
	 */		     
    public void print(boolean theMode)
    {
        appPanel.print(theMode , getDesktop());
    }

   /**
    * Can this application be printed?
    */ 
	public boolean isPrintSupported()
	{
   		return true;
	}
}
