/*
 * Stand-in for the web-service gateway client, which no registry serves: turns the body of a
 * fault reply into the fault it names (a re-authentication request, an authentication failure,
 * else a server error carrying the body).
 */
package com.teamcenter.presentation.gateway.axisexceptions;

public class ExceptionMapper {

    private ExceptionMapper() {
    }

    public static void parseExceptionString(String fault)
            throws AuthRemoteException, ReauthRemoteException, ServerRemoteException {
        String text = fault == null ? "" : fault;
        if (text.contains("ReauthRemoteException")) {
            throw new ReauthRemoteException(text);
        }
        if (text.contains("AuthRemoteException")) {
            throw new AuthRemoteException(text);
        }
        throw new ServerRemoteException(text);
    }
}
