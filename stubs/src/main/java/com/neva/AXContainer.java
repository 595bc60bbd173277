/*
 * Stand-in for the Java-COM/ActiveX bridge, which no registry serves and which needs Windows COM.
 * There is no COM here: a container is an empty panel and every call that would reach a COM
 * object throws COMException ("not available"), but for the web-browser control ("Shell.Explorer"),
 * whose container hands on to the JDK's JEditorPane: it loads once shown, and shows the pages it
 * is navigated to, a link clicked on one among them, and tells the events sink it is given of each.
 */
package com.neva;

import java.awt.BorderLayout;
import java.io.PrintStream;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/** The panel an ActiveX control would be embedded in; only the web-browser control loads here (OnLoad once shown). */
public class AXContainer extends JPanel {

    private final String progId;
    private PrintStream errorStream = System.err;
    private final JEditorPane page;
    private boolean loaded;

    public AXContainer(String progId) {
        this.progId = progId;
        page = progId.startsWith("Shell.Explorer") ? new JEditorPane() : null;
        if (page != null) {
            page.setEditable(false);
            // a link clicked goes through the control's navigation, as an address typed does
            page.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                    new Shdocvw.IWebBrowser2(GetEmbeddedObject()).Navigate(e.getURL() != null ? e.getURL().toString() : e.getDescription());
            });
            setLayout(new BorderLayout());
            add(new JScrollPane(page), BorderLayout.CENTER);
        }
    }

    /** The sink is told of the control's events (the pages the web-browser control shows). */
    public AXContainer(String progId, Shdocvw.DWebBrowserEvents2 events, Object sink) {
        this(progId);
        if (page != null && sink instanceof Shdocvw.DWebBrowserEvents2_If)
            page.putClientProperty(Shdocvw.DWebBrowserEvents2_If.class, sink);
    }

    /** Called once the control has loaded. */
    protected void OnLoad() {
    }

    public void addNotify() {
        super.addNotify();
        if (page != null && !loaded) {
            loaded = true;
            OnLoad();
        }
    }

    public COMIDispatch GetEmbeddedObject() {
        if (page != null)
            return new COMIDispatch(page);
        COMException e = COMException.unavailable("ActiveX control " + progId);
        errorStream.println(e.getMessage());
        throw e;
    }

    public void setErrorPrintStream(PrintStream errorStream) {
        this.errorStream = errorStream;
    }
}
