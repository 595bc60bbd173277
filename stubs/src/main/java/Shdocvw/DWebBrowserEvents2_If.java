/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available").
 */
package Shdocvw;

import com.neva.COMIDispatch;
import com.neva.COMVariant;

/** The browser's events; a sink handles those it needs, the others are ignored. */
public interface DWebBrowserEvents2_If {

    default void StatusTextChange(String text) {
    }

    default void ProgressChange(int progress, int progressMax) {
    }

    default void CommandStateChange(int command, boolean enable) {
    }

    default void DownloadBegin() {
    }

    default void DownloadComplete() {
    }

    default void TitleChange(String text) {
    }

    default void PropertyChange(String property) {
    }

    default void BeforeNavigate2(COMIDispatch pDisp, COMVariant url, COMVariant flags, COMVariant targetFrameName, COMVariant postData, COMVariant headers, boolean[] cancel) {
    }

    default void NewWindow2(COMIDispatch[] ppDisp, boolean[] cancel) {
    }

    default void NavigateComplete2(COMIDispatch pDisp, COMVariant url) {
    }

    default void DocumentComplete(COMIDispatch pDisp, COMVariant url) {
    }

    default void OnQuit() {
    }

    default void OnVisible(boolean visible) {
    }

    default void OnToolBar(boolean toolBar) {
    }

    default void OnMenuBar(boolean menuBar) {
    }

    default void OnStatusBar(boolean statusBar) {
    }

    default void OnFullScreen(boolean fullScreen) {
    }

    default void OnTheaterMode(boolean theaterMode) {
    }

    default void WindowSetResizable(boolean resizable) {
    }

    default void WindowSetLeft(int left) {
    }

    default void WindowSetTop(int top) {
    }

    default void WindowSetWidth(int width) {
    }

    default void WindowSetHeight(int height) {
    }

    default void WindowClosing(boolean isChildWindow, boolean[] cancel) {
    }

    default void ClientToHostWindow(int[] cx, int[] cy) {
    }

    default void SetSecureLockIcon(int secureLockIcon) {
    }

    default void FileDownload(boolean[] cancel) {
    }
}
