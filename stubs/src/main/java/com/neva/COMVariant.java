/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available"); a variant holds only the text a browser event hands on.
 */
package com.neva;

public class COMVariant {

    /** The text a browser event hands on (a page's URL). */
    private final String text;

    public COMVariant(String text) {
        this.text = text;
    }

    public String asString() {
        return text;
    }
}
