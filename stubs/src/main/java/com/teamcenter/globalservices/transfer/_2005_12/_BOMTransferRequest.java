/*
 * Stand-in for the global-services transfer client, which no registry serves: the request that
 * asks the transfer service to move a structure between sites.
 */
package com.teamcenter.globalservices.transfer._2005_12;

public class _BOMTransferRequest {

    private String requestId;
    private _operation operation;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOperation(_operation operation) {
        this.operation = operation;
    }
}
