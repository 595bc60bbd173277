package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This is the ECM Viewer Application window.
 */
public class ECMViewerApplication extends AbstractIMANApplication
{
    private ECMViewerApplicationPanel ecAppPanel;
    private Registry registry;

    private AIFDisplayApplicationListener displayedListener = null;
    private AIFDesktop desktop = null;

    /**
     * ECM Viewer constructor
     * @param desktop - The AIFDesktop object
     * @exception Exception - Any exception
     */
    public ECMViewerApplication(AIFDesktop desktop)
        throws Exception
    {
        super(desktop);
        this.desktop = desktop;
        // Get the ECM Viewer Application panel
        ecAppPanel = (ECMViewerApplicationPanel) getApplicationPanel();

        // Get the registry for this class
        registry = Registry.getRegistry(this);
    }

    /**
     * Gets the target component contexts
     * @return AIFComponentContext[] - The target component contexts
     */
    public AIFComponentContext[] getTargetContexts()
    {
        return ecAppPanel.getTargetContexts();
    }

    /**
     * Refresh the application.
     */
    public void refresh()
    {
        ecAppPanel.refresh();
    }

    /**
     * Initialize the application panel
     */
    public void initialize()
    {
        // A null component starts initialization with no target component.
        ecAppPanel.startInitializeOperation(null);
    }
    
    public void initialize(InterfaceAIFComponent comp)
    {
    	ecAppPanel.startInitializeOperation(comp);    	
    }
    
	public void setRomoveListenerOnClose(AIFDisplayApplicationListener appListener)
	{
		// Only one listener is kept; a later call replaces the earlier one. It is removed from the
		// desktop in close.
		displayedListener = appListener;
	}
    
	/**
	 * Closes the application
	 * @return boolean - True if the operation is a success
	 * @throws Exception - Any exception
	 */
	public boolean close() throws Exception
	{
	    // The panel is closed and the listener removed before the superclass close decides the
	    // result.
	    ecAppPanel.close();
	    if(displayedListener != null)
	    {
	    	desktop.removeDisplayApplicationListener(displayedListener);
	    }
	    return super.close();	    
	}

	/**
	 * Open an EC object
	 * @param comp - AIFComponent to open
	 * @return boolean - True if the operation is a success
	 */
	public boolean open(InterfaceAIFComponent comp)
	{		
	    // Check for null
	    if (comp == null)
	    {
	        // Only a null component returns false. An unsupported type still returns true after
	        // the message box is shown.
	        return false;
	    }

	    // Open the EC
	    if (comp instanceof IMANComponent)
	    {
	        // Opening runs through the panel's open operation rather than completing here.
	        ecAppPanel.startECOpenOperation((IMANComponent) comp);
	    }
	    else
	    {
	        MessageBox mb =
	            new MessageBox(
	                getDesktop(),
	                registry.getString("invalidComponentType.MESSAGE"),
	                registry.getString("invalidComponentType.TITLE"),
	                MessageBox.WARNING);
	        mb.setVisible(true);
	    }

	    return true;
	}
    
    public void expand()
    {
        ecAppPanel.expand();
    }
    
    public void expandBelow()
    {
        ecAppPanel.expandBelow();
    }
    
}
