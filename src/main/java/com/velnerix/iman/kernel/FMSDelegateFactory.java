package com.velnerix.iman.kernel;

/**
 * The factory class that creates the FMS delegate classes.
 * See: FMSDelegate.java.
 */

public final class FMSDelegateFactory {

    /**
     *  Hide the default constructor
     */
    private FMSDelegateFactory() {
        // Throwing here also blocks reflective instantiation; the class offers only static factory
        // methods.
        throw new UnsupportedOperationException();
    }

    /**
     * This funciton create File Client Cache Delegate class
     * @return file client cache delegate to hand the underline file transfer
     */
    public static FMSDelegate createFCCDelegate() {
        // Each call returns a new delegate whose proxy is null until Init runs, so Init must
        // precede any transfer call.
        return new FCCDelegate();
    }

    /**
     * This funciton create the File Server Cache Delegate class
     * @return file server cache delegate to hand the underline file transfer
     */
    public static FMSDelegate createFSCDelegate(String fileCacheUrl,
            String[] fileServerCacheUrls,
            String[] parameterKeys,
            String parameter) throws IMANException {
        // Construction itself may fail, which surfaces here as IMANException.
        return new FSCDelegate(fileCacheUrl, fileServerCacheUrls, parameterKeys, parameter);
    }
}
