package com.velnerix.aif;

/**
 * The AIFAuthenticatorSilent class logs users in without a login dialog.
 *
 */
public class AIFAuthenticatorSilent extends AIFAuthenticator
{


    // ##################################################
    // Public
    // ##################################################


    /**
     * Authenticates the user with an empty user name and password
     */
    public void authenticate()
    {
        // Both values are non-null, so isAuthorized returns true without showing any dialog.
        setUserName("");
        setPassword("");
    }


}
