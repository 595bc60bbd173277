/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

public class COMVariant {

    public String asString() {
        throw COMException.unavailable("VARIANT");
    }
}
