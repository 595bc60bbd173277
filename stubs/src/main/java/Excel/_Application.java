/*
 * Stand-in for a COM wrapper of an office application, which no registry serves and which needs
 * Windows COM (see com.neva): calls on the document throw COMException ("not available").
 */
package Excel;

import com.neva.COMException;

public class _Application {

    public void SetIgnoreRemoteRequests(boolean ignore) {
        throw new COMException("_Application.SetIgnoreRemoteRequests: COM is not available on this platform");
    }

    public void Release() {
        throw new COMException("_Application.Release: COM is not available on this platform");
    }
}
