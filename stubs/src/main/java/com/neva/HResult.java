/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

/** The outcome of a COM call. */
public final class HResult {

    private final boolean success;

    HResult(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
