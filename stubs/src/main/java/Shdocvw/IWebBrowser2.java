/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available"),
 * but navigating, which hands the URL on to the JDK's JEditorPane the control's container shows.
 */
package Shdocvw;

import com.neva.COMException;
import com.neva.COMIDispatch;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

public class IWebBrowser2 {

    private final COMIDispatch dispatch;

    public IWebBrowser2(COMIDispatch dispatch) {
        this.dispatch = dispatch;
    }

    /** The page the control's container shows, or null for any other COM object. */
    private JEditorPane page() {
        return dispatch != null && dispatch.peer() instanceof JEditorPane ? (JEditorPane) dispatch.peer() : null;
    }

    private COMException unavailable(String call) {
        return new COMException("IWebBrowser2." + call + ": COM is not available on this platform");
    }

    public void Navigate(String url) {
        JEditorPane page = page();
        if (page == null)
            throw unavailable("Navigate " + url);
        SwingUtilities.invokeLater(() -> {
            try {
                page.setPage(url);
            } catch (java.io.IOException e) {
                page.setText(e.toString());
            }
        });
    }

    public void GoBack() {
        throw unavailable("GoBack");
    }

    public void GoForward() {
        throw unavailable("GoForward");
    }

    public void GoHome() {
        throw unavailable("GoHome");
    }

    public void Refresh() {
        throw unavailable("Refresh");
    }

    public void Stop() {
        if (page() == null)
            throw unavailable("Stop");
    }

    /** The page loads on the event thread (Navigate), so the control is never busy to its caller. */
    public boolean GetBusy() {
        if (page() == null)
            throw unavailable("GetBusy");
        return false;
    }

    public COMIDispatch GetDocument() {
        throw unavailable("GetDocument");
    }

    public COMIDispatch GetApplication() {
        throw unavailable("GetApplication");
    }
}
