/*
 * Stand-in for the file-management server-cache client, which no registry serves:
 * the error a whole-file transfer reports.
 */
package com.teamcenter.fms.servercache;

public class FSCException extends Exception {

    public FSCException(String message) {
        super(message);
    }

    public FSCException(String message, Throwable cause) {
        super(message, cause);
    }
}
