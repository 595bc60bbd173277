/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available").
 */
package Shdocvw;

/** Names the browser event interface a container connects its sink to. */
public class DWebBrowserEvents2 {
}
