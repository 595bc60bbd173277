/*
 * Stand-in for the web-service gateway client, which no registry serves. The SOAP binding of
 * the gateway is not here (the gateway is a server): asking for it answers that the service is
 * not available, and the kernel's HTTP POST binding is the one that works.
 */
package com.teamcenter.presentation.gateway.service;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class GatewayServiceServiceLocator {

    public GatewayService getPLMGatewayService(URL portAddress) throws ServiceException {
        throw new ServiceException("the SOAP binding of the gateway service at " + portAddress + " is not available");
    }
}
