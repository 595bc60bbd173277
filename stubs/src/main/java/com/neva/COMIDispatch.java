/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

public class COMIDispatch {

    private int ifPtr;
    /** The Java widget a control's object hands on to (the web-browser control's page), or null. */
    private final Object peer;

    public COMIDispatch(Object peer) {
        this.peer = peer;
    }

    public Object peer() {
        return peer;
    }

    public HResult QueryInterface(COMIOleCommandTarget target) {
        throw COMException.unavailable("QueryInterface");
    }

    public HResult QueryInterface(String iid, COMIUnknown target) {
        throw COMException.unavailable("QueryInterface " + iid);
    }

    public void Release() {
        ifPtr = 0;
    }

    public int ifPtr() {
        return ifPtr;
    }

    public void setIfPtr(int ifPtr) {
        this.ifPtr = ifPtr;
    }
}
