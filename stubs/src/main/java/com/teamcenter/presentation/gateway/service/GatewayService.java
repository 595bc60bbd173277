/*
 * Stand-in for the web-service gateway client, which no registry serves: the gateway's calls,
 * as the HTTP POST stub of the kernel implements them.
 */
package com.teamcenter.presentation.gateway.service;

import java.rmi.RemoteException;

public interface GatewayService {

    String invokeMethod(String targetObject, String method, String inXML) throws RemoteException;

    boolean login(String username, String password, String group, String role, String vmid, boolean useSSO)
            throws RemoteException;
}
