/*
 * Stand-in for the global-services transfer client, which no registry serves. The transfer
 * service is a server that is not here: asking for its port answers that it is not available.
 */
package com.teamcenter.globalservices.transfer.webservice._2005_12;

import java.net.URL;

import javax.xml.rpc.ServiceException;

public class BomTransferServiceLocator {

    public BomTransfer getBomTransfer(URL portAddress) throws ServiceException {
        throw new ServiceException("the structure transfer service at " + portAddress + " is not available");
    }
}
