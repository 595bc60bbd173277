/*
 * Stand-in for the single sign-on client, which no registry serves. Sign-in services are not
 * rebuilt here: there is no single sign-on server, so a session is never granted.
 */
package com.edsplm.tc.sso;

public class SSOAppToken {

    private final String appUserId;
    private final String ssoSessionKey;

    private SSOAppToken(String appUserId, String ssoSessionKey) {
        this.appUserId = appUserId;
        this.ssoSessionKey = ssoSessionKey;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getSSOSessionKey() {
        return ssoSessionKey;
    }
}
