/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available").
 */
package com.neva;

import java.io.PrintStream;

import javax.swing.JPanel;

/** The panel an ActiveX control would be embedded in; the control never loads here, so OnLoad is not called. */
public class AXContainer extends JPanel {

    private final String progId;
    private PrintStream errorStream = System.err;

    public AXContainer(String progId) {
        this.progId = progId;
    }

    public AXContainer(String progId, Shdocvw.DWebBrowserEvents2 events, Object sink) {
        this(progId);
    }

    /** Called once the control has loaded. */
    protected void OnLoad() {
    }

    public COMIDispatch GetEmbeddedObject() {
        COMException e = COMException.unavailable("ActiveX control " + progId);
        errorStream.println(e.getMessage());
        throw e;
    }

    public void setErrorPrintStream(PrintStream errorStream) {
        this.errorStream = errorStream;
    }
}
