/*
 * Admin application that holds the process designer panel and forwards selection queries,
 * initialisation, opening and expansion to it. Components given to initialize or open must be task
 * templates; any other kind shows a warning box with registry text instead. setMode pushes one
 * mode value to the panel, the menu bar and the toolbar so all three agree.
 */
package com.velnerix.iman.workflow.processdesigner;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ProcessDesignerApplication extends AbstractIMANAdminApplication
{
	/**
	 * Mode values passed to setMode; the menu bar treats BROWSE_MODE as browsing and any other
	 * value as editing.
	 */
	public static final int BROWSE_MODE = 1;
	public static final int EDIT_MODE = 2;
	public static final int EDIT_OFFLINE_MODE = 3;

	public static  final String TEMPLATE_KEY_NAMES_REGISTRY_STRING = "newProcessAction";

	private ProcessDesignerApplicationPanel appPanel;
	private Registry registry;

	public AIFComponentContext[] getTargetContexts()
	{
		return appPanel.getSelectedContextObjects();
	}

	public InterfaceAIFComponent[] getTargetComponents()
	{
		return appPanel.getSelectedComponentObjects();
	}

	
	public void initializeDisplay()
	{
		appPanel.initializeDisplay();				
	}


	public void initialize()
	{
		appPanel.initialize();
	}			

	public void initialize(InterfaceAIFComponent component) 
	{
		if (component instanceof IMANComponentTaskTemplate)
		{
			appPanel.initialize((IMANComponent)component);
		}
		else
		{
			new MessageBox(getDesktop(), 
			registry.getString("invalidComponentType.MESSAGE"), 
			registry.getString("invalidComponentType.TITLE"), 
			MessageBox.WARNING).setVisible(true);
		}
	}

	public boolean open(InterfaceAIFComponent component) 
	{
		if (component instanceof IMANComponentTaskTemplate)
		{
			appPanel.open((IMANComponent)component);
		}
		else
		{
			new MessageBox(getDesktop(), 
			registry.getString("invalidComponentType.MESSAGE"), 
			registry.getString("invalidComponentType.TITLE"), 
			MessageBox.WARNING).setVisible(true);
		}
		// Returns false in both branches, whether or not the component was a template handed to
		// the panel.
		return(false);
	}
	
	public void setMode(int mode)
	{
		// The panel switches at once, while the menu bar's setMode defers its own update to the
		// Swing event queue.
		appPanel.setMode(mode);
		((ProcessDesignerApplicationMenuBar) getApplicationMenuBar()).setMode(mode);				
		((ProcessDesignerApplicationToolBar) getApplicationToolBar()).setMode(mode);				
	}
	
	public ProcessDesignerApplication(AIFDesktop paramDesktop) throws Exception
	{
		super(paramDesktop);

		// Always null here because only this class assigns it; initialize and open need it for
		// their warning text.
		if(registry == null)
		{
			registry = Registry.getRegistry(this);
		}		
		appPanel = (ProcessDesignerApplicationPanel) getApplicationPanel();
	}


	public void expand()
	{
		// expand and expandBelow skip the call when no panel was obtained, unlike the other
		// forwarding methods.
		if(appPanel != null)
		{
			appPanel.expand();
		}
	}


	public void expandBelow()
	{
		if(appPanel != null)
		{
			appPanel.expandBelow();
		}
	}

	

}
