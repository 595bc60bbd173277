/*
 * Stand-in for the visualization-distribution client, which no registry serves: the errors
 * that the file access service reports.
 */
package com.teamcenter.visdis;

public class InvalidUser extends DAKException {

    public InvalidUser(String message) {
        super(message);
    }
}
