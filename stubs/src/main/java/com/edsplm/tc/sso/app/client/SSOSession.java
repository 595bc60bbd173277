/*
 * Stand-in for the single sign-on client, which no registry serves. Sign-in services are not
 * rebuilt here: there is no single sign-on server, so a session is never granted.
 */
package com.edsplm.tc.sso.app.client;

import com.edsplm.tc.sso.SSOAppToken;
import com.edsplm.tc.sso.SSOAuthorizationException;
import com.edsplm.tc.sso.SSOException;

public class SSOSession {

    private SSOSession() {
    }

    public SSOAppToken generateSSOAppToken(String appID) throws SSOException {
        throw new SSOAuthorizationException("no single sign-on session for " + appID);
    }
}
