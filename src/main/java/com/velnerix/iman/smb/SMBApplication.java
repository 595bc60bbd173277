package com.velnerix.iman.smb;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * SMB client application. Wires the menu bar and tool bar controller to
 * the application panels when the required license is available.
 */
public class SMBApplication extends AbstractIMANApplication
{
    private SMBApplicationPanel appPanel;
    private SMBMenuBarToolBarController menubarToolbarController;
	private boolean isLicenseAvailable;

    /**
     * Constructor for the SMBApplication class.
     *
     * @param AIFDesktop desktop The desktop in which the client application will reside.
     * @exception Exception when this client application fails to instantiate.
     */
    public SMBApplication(AIFDesktop desktop) throws Exception
    {
        super(desktop);

		// The flag starts true and is cleared only when the license check fails.
		isLicenseAvailable = true;

        appPanel = (SMBApplicationPanel) getApplicationPanel();

        SMBAppToolBar smbAppToolBar = (SMBAppToolBar)getApplicationToolBar();
        SMBAppMenuBar smbAppMenuBar = (SMBAppMenuBar)getApplicationMenuBar();

		// Without the license no controller is created, so getMenuBarToolBarController returns
		// null and no selection listeners are registered.
		if (getApplicationLicense("cae_struct_editor"))
		{
			menubarToolbarController = new SMBMenuBarToolBarController(this, smbAppMenuBar, smbAppToolBar);
    		// The controller listens to the Attachments data panel, the SMIR tree and the rule
    		// list, so selection changes there reach the menu and tool bar.
    		appPanel.getDataPanel().getPanelManager().getDataPanel("Attachments").addCAEDataPanelEventListeners(menubarToolbarController);
			appPanel.getSMIRPanel().addTreeSelectionListener(menubarToolbarController);
			appPanel.getSMRulePanel().addListSelectionListener(menubarToolbarController);
		}
		else
		{
			isLicenseAvailable = false;
			displayNoLicenseMessage();
		}
    }

    /**
     * Method getSelected gets the selected objects in the
     * application panel. If there is no application panel it will
     * return a null.
     *
     * @return The InterfaceAIFComponent[] the array of selected objects.
     * @see com.velnerix.aif.kernel.InterfaceAIFComponent
     */
    public InterfaceAIFComponent[] getSelected()
    {
        SMBApplicationPanel applicationPanel = (SMBApplicationPanel) getApplicationPanel();

        if (applicationPanel != null)
        {
            return applicationPanel.getSelected();
        }
        else
        {
            return null;
        }
    }

    /**
     * Opens the component in the application panel. Without a license
     * the no-license message is shown and false is returned.
     *
     * @param component An component that represents the exposed part of an application.
     */
    public boolean open(InterfaceAIFComponent component)
    {
		if (!isLicenseAvailable)
		{
			displayNoLicenseMessage();
			return false;
		}

   		return appPanel.open(component);
    }

    /**
     * Initializes the application and opens the specified
     * component in this application.
     *
     * @param component An component that represents the exposed part of an application.
     */
    public void initialize(InterfaceAIFComponent component)
    {
        // Unlicensed initialization skips open, so the no-license message shown by the constructor
        // is not posted a second time.
        if (component != null && isLicenseAvailable)
        {
            open(component);
        }
    }

    /**
     * Closes the application panel first; the application is only
     * closed when the panel closed successfully.
     *
     * @return boolean true if close successful.
     */
    public boolean close() throws Exception
    {
        // If the panel refuses to close, super.close is not called and the application stays open.
        if( !appPanel.close())
			return false;
        return super.close();
    }

    /**
     * getTargetContexts method override of AIFUIApplication class.
     *
     * @return AIFComponent array of context.
     */
    public AIFComponentContext[] getTargetContexts()
    {
        return (appPanel.getTargetContexts());
    }

    /**
     * Returns the controller of the menu bar and tool bar.
     *
     * @return the menu bar and tool bar controller, null without a license.
     */
    public SMBMenuBarToolBarController getMenuBarToolBarController()
    {
        return menubarToolbarController;
    }

    public void closeAllSMIR()
    {
        appPanel.closeAllSMIR();
    }

	/**
	 * True only when checkModule says so. An IMANException yields false and is logged only when
	 * debugging is on; other exceptions propagate.
	 */
	protected boolean getApplicationLicense(String license)
	{
		try
			{
			if(((IMANSession) getSession()).getFlexLMService().checkModule(license))
				return true;
			}
			catch(IMANException e)
			{
			if(Debug.isOn())
				{
				Debug.consoleOff();
				Debug.println("------ Unable to get license : " + license + " ------");
				Debug.consoleOn();
				}
			}
		return false;
	}

	private void displayNoLicenseMessage()
	{
		Registry r = Registry.getRegistry(this);
		MessageBox.post(getDesktop(), r.getString("noLicense.MESSAGE"), r.getString("noLicense.TITLE"), MessageBox.ERROR);
	}

    public void closeSMIR()
    {
        appPanel.closeSMIR();
	}
}
