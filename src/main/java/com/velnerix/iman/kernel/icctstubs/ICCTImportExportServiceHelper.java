/*
 * Converts a generic reference into an ICCTImportExportService proxy through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImportExportService.
 */
public final class ICCTImportExportServiceHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload below.
     */
    public static ICCTImportExportService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTImportExportService.class, null, obj);
    }

    public static ICCTImportExportService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImportExportService.class, session, obj);
    }

}
