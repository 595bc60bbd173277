/*
 * Stand-in for the COM wrapper of the embedded web-browser control, which no registry serves and
 * which needs Windows COM (see com.neva): calls on the browser throw COMException ("not available").
 */
package Shdocvw;

/** The Windows OLECMDID command numbers used here. */
public final class OLECMDID {

    public static final int OLECMDID_SAVE = 3;
    public static final int OLECMDID_PRINT = 6;
    public static final int OLECMDID_HIDETOOLBARS = 24;
    public static final int OLECMDID_CLOSE = 45;

    private OLECMDID() {
    }
}
