/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

public class COMIOleCommandTarget {

    /** The Windows value of OLECMDEXECOPT_DODEFAULT. */
    public static final int OLECMDEXECOPT_DODEFAULT = 0;

    public void QueryStatus(Object group, int command, int[] flags) {
        throw COMException.unavailable("QueryStatus");
    }

    public void Exec(Object group, int command, int option, Object in, Object out) {
        throw COMException.unavailable("Exec");
    }
}
