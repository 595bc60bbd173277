/*
 * Stand-in for the visualization-distribution client, which no registry serves: the errors
 * that the file access service reports.
 */
package com.teamcenter.visdis;

public class InternalServerException extends DAKException {

    public InternalServerException(String message) {
        super(message);
    }
}
