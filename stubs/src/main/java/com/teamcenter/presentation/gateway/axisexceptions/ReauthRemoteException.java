/*
 * Stand-in for the web-service gateway client, which no registry serves: the faults the
 * gateway reports.
 */
package com.teamcenter.presentation.gateway.axisexceptions;

import java.rmi.RemoteException;

public class ReauthRemoteException extends RemoteException {

    public ReauthRemoteException(String message) {
        super(message);
    }
}
