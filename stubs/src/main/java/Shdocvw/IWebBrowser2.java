/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available"),
 * but navigating, which hands the URL on to the JDK's JEditorPane the control's container shows,
 * and going back and forward through the pages shown there.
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

    /** The pages a control's page has shown, kept with it, and the one it shows. */
    private static final class History {
        final java.util.List<String> urls = new java.util.ArrayList<>();
        int at = -1;
    }

    private static History history(JEditorPane page) {
        History h = (History) page.getClientProperty(History.class);
        if (h == null) {
            h = new History();
            page.putClientProperty(History.class, h);
        }
        return h;
    }

    public void Navigate(String url) {
        JEditorPane page = page();
        if (page == null)
            throw unavailable("Navigate " + url);
        History h = history(page);
        h.urls.subList(h.at + 1, h.urls.size()).clear();
        h.urls.add(url);
        h.at++;
        show(page, url);
    }

    private static void show(JEditorPane page, String url) {
        SwingUtilities.invokeLater(() -> {
            try {
                // forgets the page loaded, so one shown again after another's error text loads anew
                page.getDocument().putProperty(javax.swing.text.Document.StreamDescriptionProperty, null);
                page.setPage(url);
            } catch (java.io.IOException e) {
                page.setText(e.toString());
            }
        });
    }

    public void GoBack() {
        JEditorPane page = page();
        if (page == null || history(page).at < 1)
            throw unavailable("GoBack");
        History h = history(page);
        show(page, h.urls.get(--h.at));
    }

    public void GoForward() {
        JEditorPane page = page();
        if (page == null || history(page).at + 1 >= history(page).urls.size())
            throw unavailable("GoForward");
        History h = history(page);
        show(page, h.urls.get(++h.at));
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
