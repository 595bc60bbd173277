package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

import java.io.File;

/**
 * An abstract class for FMSDelegate,  it holds some shared data and common
 * implementation.
 */
public abstract class FMSDelegateCommon implements FMSDelegate {

    // static variables which are shared by all derived class.
    private static String transientRootDir;
    /**
     * These fields are static, so every delegate instance sees the values from the most recent
     * setTransientServerMode call.
     */
    private static int transientServerMode = 0;
    private static final String PORTAL_COMM_PREF = "portalCommunicationTransport";
    private static final String IIOP_TRANSPORT = "iiop";

    /**
     * Turns on the transient server mode.  This mode is set on the server
     * side to indicate where transient files should go.
     *
     * @param rootDir Root Directory
     *
     * @return int 2 for the iiop transport, otherwise 4
     */
    public int setTransientServerMode(String rootDir) {
        transientRootDir = rootDir;

        String proto = Registry.getRegistry("com.velnerix.iman.kernel.kernel").
                       getString(PORTAL_COMM_PREF);

        // The transport name is compared ignoring case; any value other than iiop selects mode 4.
        if(proto.equalsIgnoreCase(IIOP_TRANSPORT))
            transientServerMode = 2;
        else
            transientServerMode = 4;

        return transientServerMode;
    }

    /**
     *
     * Gets the transientServerMode
     */
    public int getTransientServerMode() {
        return transientServerMode;
    }

    /**
     * Gets the transientRootDir
     */
    public String getTransientRootDir() {
        return transientRootDir;
    }

    /**
     * Validates the pathname, ensuring that the directory exists.
     *
     * @param pathname full path name of a file (ex: WNT\MyFile.txt)
     */
    public void validatePathname(String pathname) throws IMANException {
        String filename = null;

        Registry reg = Registry.getRegistry(
                               "com.velnerix.iman.kernel.servicegateway.servicegateway");

        if (pathname == null) {
            // A null path is rejected with the same message as an unusable file name.
            throw new IMANException(reg.getString("invalidFileOrDirectory"));
        }

        File file = new File(pathname);

        //-- Coerce "." and ".."
        pathname = file.getAbsolutePath();
        // After getAbsolutePath the path contains a separator. For example, /tmp/a.txt gives slash
        // 4, directory /tmp and file name a.txt.
        int slash = pathname.lastIndexOf(File.separatorChar);

        //-- Assert the directory
        assertDirectoryExists(pathname.substring(0, slash));

        //-- Cull the filename
        if (slash < pathname.length()) {
            filename = pathname.substring(slash + 1);
        }

        //-- Everything should be OK
        if (filename == null) {
            throw new IMANException(reg.getString("invalidFileOrDirectory"));
        }
    }

    /**
     * Asserts that the directory exists on the local file-system.
     *
     * @param dirname directory path name
     */
    public void assertDirectoryExists(String dirname) throws IMANException {
        Registry reg = Registry.getRegistry(
                               "com.velnerix.iman.kernel.servicegateway.servicegateway");

        File dir = new File(dirname);

        // isDirectory is false both for a missing path and for an ordinary file, so either one is
        // rejected.
        if (!dir.isDirectory()) {
            throw new IMANException(reg.getString("invalidDirectory") + " - " +
                                    dirname);
        }

    }

}
