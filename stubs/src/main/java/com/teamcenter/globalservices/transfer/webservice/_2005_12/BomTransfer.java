/*
 * Stand-in for the global-services transfer client, which no registry serves: the port of the
 * transfer web service.
 */
package com.teamcenter.globalservices.transfer.webservice._2005_12;

import com.teamcenter.globalservices.transfer._2005_12._BOMTransferRequest;

import java.rmi.RemoteException;

public interface BomTransfer {

    void bomTransferOp(_BOMTransferRequest request) throws RemoteException;
}
