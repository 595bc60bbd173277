package com.velnerix.aif;

import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * The AIFAuthenticator class authenticates users for login.
 *
 */
public class AIFAuthenticator
{

    //##################################################
    // Class Variables
    //##################################################
 	private static boolean pvLicense = false;
    /**
     * These three flags are static, so setting them through any instance changes licensing and
     * restricted mode for every AIFAuthenticator, including AIFAuthenticatorSilent.
     */
    private static boolean tcaeLicense = false;
    private static boolean restrictedMode = false;
    /**
     * Unlike the flags above, the allowed action list belongs to each instance and only ever
     * grows; entries are matched by equals, so case matters.
     */
    private Vector restrictedModeActions = new Vector();

    private String mode = null;
    private String userName = null;
    private String password = null;

    //##################################################
    // Constructors
    //##################################################

    public AIFAuthenticator()
    {
        // Preloads the actions allowed in restricted mode from the ugmgr.COMMANDS key; a missing
        // key leaves the list empty.
        Registry registry = Registry.getRegistry("com.velnerix.aif.aif");
        String list[] = registry.getStringArray("ugmgr.COMMANDS");
        if (list != null)
		{
            for (int i = 0; i < list.length; i++)
    		{
                restrictedModeActions.addElement(list[i]);
    		}
		}

    }


    // ##################################################
    // Public
    // ##################################################


    /**
     * Authenticates the user
     */
    public void authenticate() throws Exception
    {
        AIFPortalLogin loginDialog = new AIFPortalLogin();

        // The dialog is modal, so setVisible blocks until it closes; only then are the user name
        // and password read back.
        loginDialog.setModal(true);
        loginDialog.setVisible(true);
        
        userName = loginDialog.getUserName();
        password = loginDialog.getPassword();
    }


    /**
     * Checks if the user that has been validated has been
     * granted access to Portal and aif.
     *
     * @return true if the user has been granted access, else false is returned
     */
    public boolean isAuthorized()
    {
        // Only checks that a user name is present; the password is not looked at.
        return (userName != null);
    }


    /**
     * Checks if the user that has been validated has been
     * granted access to the specified application group. An application
     * group consists of a package containing one or more applications.
     *
     * @param groupKey the group key
     * @return true if the user has been granted access, else false is returned
     */
    public boolean isApplicationGroupAuthorized(String groupKey)
    {
        return validateGroupKey(groupKey);
    }


    /**
     * Checks if the user that has been validated has been
     * granted access to the application specified
     *
     * @param desktop the source desktop
     * @param application the full class name of the application
     * @return true if the user has been granted access, else false is returned
     */
    public boolean isApplicationAuthorized(AIFDesktop desktop, String application)
    {
        return isLicensed(application);
    }


    /**
     * Checks if the current authenticated user has the privlege to
     * execute the specified action
     * 
     * @param action
     * @return true if the user has the privilege, else false is returned
     */
    public boolean isActionAuthorized(String action)
    {
        // Outside restricted mode every action is allowed; inside it, only actions in the list are
        // allowed.
        if (isRestrictedMode())
		{
            if (!restrictedModeActions.contains(action))
			{
                return false;	
			}
		}
        return true;
    }


    /**
     * Returns the user name for the current user
     *
     * @return the name of the user
     */
    public String getUserName()
    {
        return userName;
    }


    /**
     * Sets the user name
     *
     * @param userName the user name
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }


    /**
     * Returns the password for the current user
     *
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }


    /**
     * Sets the password
     *
     * @param password the password
     */
    public void setPassword(String password)
    {
        this.password = password;
    }


    //##################################################
    // Private
    //##################################################


    /**
     * Checks if the application is licensed. In restricted mode only the
     * Explorer application is licensed.
     *
     * @param application the full class name of the application
     * @return true if the application is licensed, else false is returned
     */
    private boolean isLicensed(String application)
    {
        boolean licensed = false;
        // The application name must not be null, or equals throws NullPointerException. In
        // restricted mode only the Explorer application is licensed, and the two licence flags are
        // ignored.
        if (isRestrictedMode())
		{
			if (application.equals("com.velnerix.iman.explorer.ExplorerApplication")) licensed = true;
		}
		else
        if (application.equals("com.velnerix.iman.appearanceconfiguration.AppearanceConfigurationApplication")) licensed = pvLicense;
		else
        if (application.equals("com.velnerix.iman.databaseutilities.DatabaseUtilitiesApplication")) licensed = tcaeLicense;
		else
		licensed = true;
        
        // Outside restricted mode, any application other than the two gated by a licence flag
        // counts as licensed.
        return licensed;
    }

    public final void setPVLicense(boolean isPV)
    {
        pvLicense = isPV;
    }

    public final void setTcAELicense(boolean isTcAE)
    {
        tcaeLicense = isTcAE;
    }

    public void setRestrictedMode(boolean mode)
    {
        restrictedMode = mode;
    }

    public void setRestrictedMode(String mode, boolean restrictedMode)
    {
        // A null mode is stored as an empty string, so getMode returns null only if this overload
        // was never called.
        this.mode = mode == null? "": mode;
        AIFAuthenticator.restrictedMode = restrictedMode;
    }

    public boolean isRestrictedMode()
    {
        return restrictedMode;
    }

    public String getMode()
    {
        return mode;
    }


    private boolean validateGroupKey(String groupKey)
    {
        boolean groupValidation = false;

        // The group key is only read in restricted mode, where it must match TeamCenter exactly
        // and must not be null.
        if (!isRestrictedMode())
            groupValidation = true;
        else
			if (groupKey.equals("TeamCenter"))
				groupValidation = true;       
         
        return groupValidation;        
    }

    public void setValidActionsInRestrictedMode(String[] actions)
    {
        // Appends to the preloaded list without removing duplicates; a null array throws
        // NullPointerException.
        for (int i = 0; i < actions.length; i++)
            restrictedModeActions.addElement(actions[i]);
    }

}
