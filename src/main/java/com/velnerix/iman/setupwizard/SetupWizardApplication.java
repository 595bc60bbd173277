package com.velnerix.iman.setupwizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

/**
 * Class to present the Setup Wizard Application to the user
 */

public class SetupWizardApplication extends AbstractIMANAdminApplication
{
	/**
     * Application Panel Reference
     */
    private SetupWizardApplicationPanel  panel = (SetupWizardApplicationPanel)getApplicationPanel ();

    /**
     * SetupWizardApplication constructor.
     * @param desktop Instance of AIFDesktop for launching an application
     */
    public SetupWizardApplication(AIFDesktop desktop) throws Exception
    {

        super(desktop);

    }

    /**
     * Overriden Initialize method
     */
    public void initialize()
    {
        panel.startInitializeOperation();
    }

    /**
     * Called when the session changes; updates the read-only state of the panel
     */
    public void sessionChanged (SessionChangedEvent evt)
    {

        super.sessionChanged (evt);

        // Users without DBA privilege get a read-only panel. This is checked again on every
        // session change.
        panel.setReadOnlyFlag(isDBAPrivileged () == false);

    }
}
