package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.iButton;

import javax.swing.JToolBar;

/**
 * This class represents the tool bar of the ECM Viewer It uses
 * AbstractAIFUIApplicationToolBar as well as CommandSuppression to determine
 * what buttons to display
 * 
 * +--- Open
 * +--- ---
 * +--- Cut
 * +--- Copy
 * +--- Paste
 * +--- ---
 * +--- Delete
 * +--- ---
 * +--- Properties
 * +--- Access
 * +--- ---
 * +--- Affected to Problem (if BOM change tracking is enabled)
 * +--- Supercedure (if BOM change tracking is enabled)
 * +--- ---
 * +--- Multiple Jobs
 * +--- Open in UG
 * +--- Open in PV
 * +--- Open in VMU
 * +--- Perform Action
 * +--- BOM Change Details
 */
public class ECMViewerApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
	// Reference to the ECM Viewer Application
	private ECMViewerApplication viewerApplication;

	// The Tree
	public IMANTree theTree;

	// Perform Action and BOM Change Details buttons
	private iButton performActionButton;
	private iButton bomChangeDetailsButton;

	/**
	 * Constructor for the ECM tool bar. Initializes the tool bar.
	 * 
	 * @param theApplication - The application this panel is attached to
	 */
	public ECMViewerApplicationToolBar(AbstractAIFUIApplication theApplication)
	{
		super(theApplication);

		// Set the application
		viewerApplication = (ECMViewerApplication) theApplication;

		// Add the buttons
		
		addSeparator();
		// Open Button
		addToolBarButton("openAction");
		
		addSeparator();	
		// Cut Button
		addToolBarButton("cutAction");

		// Copy Button
		addToolBarButton("copyAction");

		// Paste Button
		addToolBarButton("pasteAction");
				
		// Delete Button
		addSeparator();	
		addToolBarButton("deleteAction");

		// Properties Button
		addSeparator();	
		addToolBarButton("propertiesAction");
		
		// Access Button
		addToolBarButton("accessAction");
		
		// BOM change tracking buttons
		IMANSession session = (IMANSession) viewerApplication.getSession();
        IMANComponentEngineeringChangeType formType = null;
		try
		{
			// If the lookup fails, formType stays null and the two BOM change tracking buttons are
			// left out.
			formType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");
		}
		catch(IMANException anyEx){ }            
        if ( formType != null && formType.bomChangeTrackingEnabled() )
        {
			addSeparator();
			
			addToolBarButton("affToProbAction");
            addSeparator();
			
			addToolBarButton("pseSupercedure");                    
        }
        
        addSeparator();
        addToolBarButton("multipleJobs");

        //Open In UG, PV, and VMU
        String showUG = "false";
        String showPV = "false";
        String showVMU = "false";
        boolean validVMUInterop = false;
        try
        {
            IMANPreferenceService prefService = session.getPreferenceService();
            IMANInteropService intService = session.getInteropService();
            showUG = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_ug_button");
            showPV = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_pv_button");
            showVMU = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_vmu_button");
            validVMUInterop = intService.isValidInteropVersion("VMU");
        }
        catch(Exception e) 
        {
            // Use default settings for UG, PV, and VMU visibility since an error ocurred.
        }
    
        // Each enabled button gets its own separator in front of it. As in the menu bar, VMU also
        // needs a valid interop version.
        if (showUG.equalsIgnoreCase("true"))
        {
            addSeparator();
            addToolBarButton("openInUGAction");
        }
        if (showPV.equalsIgnoreCase("true"))
        {
            addSeparator();
            addToolBarButton("openInPVAction");
        }
        if (showVMU.equalsIgnoreCase("true") && validVMUInterop )
        {
            addSeparator();
            addToolBarButton("openInVMUAction");
        }

		// If the application already has an ECM tool bar, its Perform Action button is reused.
		// Otherwise a new one is built from the registry.
		JToolBar parentToolBar = application.getApplicationToolBar();
		if (parentToolBar instanceof ECMViewerApplicationToolBar)
		{
			performActionButton = ((ECMViewerApplicationToolBar) parentToolBar)
					.getPerformActionButton();
		}

		if (performActionButton == null)
		{
			performActionButton = new iButton(application.getRegistry()
					.getImageIcon("performAction.ICON"));
			performActionButton.setToolTipText(application.getRegistry().getString("performAction.TIP"));
		}

		add(performActionButton);

		// The field is always null at this point in the constructor, so a new button is always
		// created, starting disabled, and it is never shared.
		if (bomChangeDetailsButton == null)
		{
			bomChangeDetailsButton = new iButton(application.getRegistry()
					.getImageIcon("bomChangeDetails.ICON"));
			bomChangeDetailsButton.setToolTipText(application.getRegistry().getString("bomChangeDetails.TIP"));
			bomChangeDetailsButton.setEnabled(false);
		}

		add(bomChangeDetailsButton);
	}

	/**
	 * Ovderridden to call the applet command suppression at the right moment
	 * (when the toobar is added to the frame)
	 */
	public void addNotify()
	{
		// The superclass runs first so the tool bar is attached before command suppression is
		// applied. Suppression runs again each time the tool bar is added.
		super.addNotify();

		// Apply the applet command suppression
		CommandSuppressionSuppressor.suppressCommands( (AbstractIMANApplication) application,this);
	}

	/**
	 * Gets the PerformAction button
	 * 
	 * @return The Perform Action button
	 */
	public iButton getPerformActionButton()
	{
		return performActionButton;
	}

	/**
	 * Gets the BOMChangeDetails button
	 * 
	 * @return The BOM Change Details button
	 */
	public iButton getBomChangeDetailsButton()
	{
		return bomChangeDetailsButton;
	}
}
