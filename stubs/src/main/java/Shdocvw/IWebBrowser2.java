/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available"),
 * but navigating, which hands the URL on to the JDK's JEditorPane the control's container shows
 * and tells the container's events sink of each page shown, and going back and forward through
 * the pages shown there.
 */
package Shdocvw;

import com.neva.COMException;
import com.neva.COMIDispatch;
import com.neva.COMVariant;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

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

    /** The pages a control's page has shown, kept with it, the one it shows, and the one it loads. */
    private static final class History {
        final java.util.List<String> urls = new java.util.ArrayList<>();
        int at = -1;
        volatile Loading loading;
    }

    /** A page being loaded (its URL once opened). */
    private static final class Loading {
        String url;
    }

    private static History history(JEditorPane page) {
        History h = (History) page.getClientProperty(History.class);
        if (h == null) {
            History history = h = new History();
            page.putClientProperty(History.class, h);
            page.addPropertyChangeListener("page", e -> {      // a page loaded is shown
                Loading loading = history.loading;
                if (loading != null && String.valueOf(e.getNewValue()).equals(loading.url))
                    history.loading = null;
            });
        }
        return h;
    }

    public void Navigate(String url) {
        JEditorPane page = page();
        if (page == null)
            throw unavailable("Navigate " + url);
        show(page, url, h -> {
            h.urls.subList(h.at + 1, h.urls.size()).clear();
            h.urls.add(url);
            h.at++;
        });
    }

    /**
     * Loads the url into the page on the event thread (an HTML page is read on in the background);
     * once it is opened and set in the page, before any of it is seen, it is recorded in the history
     * and the events sink the control's container was given is told (NavigateComplete2). A url that
     * cannot be opened leaves the page and the history as they were; its error is shown only where
     * no page was shown yet.
     */
    private void show(JEditorPane page, String url, java.util.function.Consumer<History> record) {
        History h = history(page);
        Loading loading = new Loading();
        h.loading = loading;
        SwingUtilities.invokeLater(() -> {
            if (h.loading != loading)                                   // another navigation was asked since
                return;
            Document shown = page.getDocument();
            Object at = shown.getProperty(Document.StreamDescriptionProperty);
            try {
                java.net.URL target = new java.net.URL(url);
                loading.url = target.toString();
                // forgets the page loaded, so the same page navigated to again loads anew, and opens
                // the new one here rather than in the background, so that one that can't be is known
                shown.putProperty(Document.StreamDescriptionProperty, null);
                if (shown instanceof AbstractDocument)
                    ((AbstractDocument) shown).setAsynchronousLoadPriority(-1);
                page.setPage(target);
                record.accept(h);
                Object sink = page.getClientProperty(DWebBrowserEvents2_If.class);
                if (sink != null)
                    ((DWebBrowserEvents2_If) sink).NavigateComplete2(dispatch, new COMVariant(url));
            } catch (java.io.IOException e) {
                shown.putProperty(Document.StreamDescriptionProperty, at);
                if (h.loading == loading)
                    h.loading = null;
                if (h.at < 0)
                    page.setText(e.toString());
            }
        });
    }

    public void GoBack() {
        JEditorPane page = page();
        if (page == null || history(page).at < 1)
            throw unavailable("GoBack");
        int to = history(page).at - 1;
        show(page, history(page).urls.get(to), h -> h.at = to);
    }

    public void GoForward() {
        JEditorPane page = page();
        if (page == null || history(page).at + 1 >= history(page).urls.size())
            throw unavailable("GoForward");
        int to = history(page).at + 1;
        show(page, history(page).urls.get(to), h -> h.at = to);
    }

    public void GoHome() {
        throw unavailable("GoHome");
    }

    public void Refresh() {
        throw unavailable("Refresh");
    }

    /** The page being loaded is no longer waited for. */
    public void Stop() {
        if (page() == null)
            throw unavailable("Stop");
        history(page()).loading = null;
    }

    /** Busy from a navigation asked until its page is shown, or can't be opened, or Stop. */
    public boolean GetBusy() {
        if (page() == null)
            throw unavailable("GetBusy");
        return history(page()).loading != null;
    }

    public COMIDispatch GetDocument() {
        throw unavailable("GetDocument");
    }

    public COMIDispatch GetApplication() {
        throw unavailable("GetApplication");
    }
}
