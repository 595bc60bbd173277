/*
 * Stand-in for the single sign-on client, which no registry serves. Sign-in services are not
 * rebuilt here: there is no single sign-on server, so a session is never granted.
 */
package com.edsplm.tc.sso.app.client;

import com.edsplm.tc.sso.SSOConfigurationException;
import com.edsplm.tc.sso.SSOException;
import com.edsplm.tc.sso.SSOLoginFailureException;

import java.net.MalformedURLException;
import java.net.URL;

public class SSOClient {

    private final URL loginServiceURL;

    public SSOClient(String loginServiceURL) throws SSOConfigurationException {
        try {
            this.loginServiceURL = new URL(loginServiceURL);
        } catch (MalformedURLException e) {
            throw new SSOConfigurationException("malformed login service URL: " + loginServiceURL);
        }
    }

    public SSOSession getSSOSession(boolean interactive) throws SSOException {
        throw new SSOLoginFailureException("no single sign-on service is available at " + loginServiceURL);
    }
}
