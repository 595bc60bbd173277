/*
 * Stand-in for the single sign-on client, which no registry serves. Sign-in services are not
 * rebuilt here: there is no single sign-on server, so a session is never granted.
 */
package com.edsplm.tc.sso;

public class SSOLoginFailureException extends SSOException {

    public SSOLoginFailureException(String message) {
        super(message);
    }
}
