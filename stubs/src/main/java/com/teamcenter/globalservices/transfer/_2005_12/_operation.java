/*
 * Stand-in for the global-services transfer client, which no registry serves: one transfer
 * operation of a request (source and destination sites, object, data and kind).
 */
package com.teamcenter.globalservices.transfer._2005_12;

public class _operation {

    private String source;
    private String[] destination;
    private String identifier;
    private String operationData;
    private String subtype;
    private String type;

    public void setSource(String source) {
        this.source = source;
    }

    public void setDestination(String[] destination) {
        this.destination = destination;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setOperationData(String operationData) {
        this.operationData = operationData;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }
}
