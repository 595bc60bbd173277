/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

public class COMException extends RuntimeException {

    public COMException(String message) {
        super(message);
    }

    static COMException unavailable(String what) {
        return new COMException(what + ": COM is not available on this platform");
    }
}
