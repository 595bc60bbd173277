/*
 * Stand-in for a COM wrapper of an office application, which no registry serves and which needs
 * Windows COM (see com.neva): calls on the document throw COMException ("not available").
 */
package Excel;

import com.neva.COMException;
import com.neva.COMIUnknown;

public class _Workbook {

    private final COMIUnknown unknown;

    public _Workbook(COMIUnknown unknown) {
        this.unknown = unknown;
    }

    /** The interface identifier asked for through QueryInterface. */
    public static String _TypeGUID() {
        return "Excel._Workbook";
    }

    public void SetSaved(boolean saved) {
        throw new COMException("_Workbook.SetSaved: COM is not available on this platform");
    }

    public _Application GetApplication() {
        throw new COMException("_Workbook.GetApplication: COM is not available on this platform");
    }

    public void Close() {
        throw new COMException("_Workbook.Close: COM is not available on this platform");
    }

    public void Release() {
        throw new COMException("_Workbook.Release: COM is not available on this platform");
    }
}
