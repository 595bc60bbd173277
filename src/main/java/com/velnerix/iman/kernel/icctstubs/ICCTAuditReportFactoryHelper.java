/*
 * Narrows object references to ICCTAuditReportFactory proxies through ObjectReference._narrow,
 * passing null for the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAuditReportFactory.
 */
public final class ICCTAuditReportFactoryHelper
{
    public static ICCTAuditReportFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAuditReportFactory.class, null, obj);
    }

}
