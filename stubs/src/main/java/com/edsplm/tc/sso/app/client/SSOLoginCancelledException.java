/*
 * Stand-in for the single sign-on client, which no registry serves. Sign-in services are not
 * rebuilt here: there is no single sign-on server, so a session is never granted.
 */
package com.edsplm.tc.sso.app.client;

import com.edsplm.tc.sso.SSOException;

public class SSOLoginCancelledException extends SSOException {

    public SSOLoginCancelledException(String message) {
        super(message);
    }
}
