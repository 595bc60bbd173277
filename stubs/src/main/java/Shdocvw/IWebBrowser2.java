/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available").
 */
package Shdocvw;

import com.neva.COMException;
import com.neva.COMIDispatch;

public class IWebBrowser2 {

    private final COMIDispatch dispatch;

    public IWebBrowser2(COMIDispatch dispatch) {
        this.dispatch = dispatch;
    }

    private COMException unavailable(String call) {
        return new COMException("IWebBrowser2." + call + ": COM is not available on this platform");
    }

    public void Navigate(String url) {
        throw unavailable("Navigate " + url);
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
        throw unavailable("Stop");
    }

    public boolean GetBusy() {
        throw unavailable("GetBusy");
    }

    public COMIDispatch GetDocument() {
        throw unavailable("GetDocument");
    }

    public COMIDispatch GetApplication() {
        throw unavailable("GetApplication");
    }
}
