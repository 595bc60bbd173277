/*
 * Casts object references to the ICCTReportService proxy by delegating to ObjectReference._narrow
 * with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReportService.
 */
public final class ICCTReportServiceHelper
{
    /**
     * Supplies null where the session would go.
     */
    public static ICCTReportService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTReportService.class, null, obj);
    }

    public static ICCTReportService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReportService.class, session, obj);
    }

}
