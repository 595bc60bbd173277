/*
 * Stand-in for a COM wrapper of an office application, which no registry serves and which needs
 * Windows COM (see com.neva): calls on the document throw COMException ("not available").
 */
package Msword;

import com.neva.COMException;
import com.neva.COMIUnknown;

public class _Document {

    private final COMIUnknown unknown;

    public _Document(COMIUnknown unknown) {
        this.unknown = unknown;
    }

    /** The interface identifier asked for through QueryInterface. */
    public static String _TypeGUID() {
        return "Msword._Document";
    }

    public void SetSaved(boolean saved) {
        throw new COMException("_Document.SetSaved: COM is not available on this platform");
    }

    public void Release() {
        throw new COMException("_Document.Release: COM is not available on this platform");
    }
}
