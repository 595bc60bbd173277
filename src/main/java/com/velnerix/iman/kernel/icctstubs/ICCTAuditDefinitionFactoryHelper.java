/*
 * Narrows object references to ICCTAuditDefinitionFactory proxies via ObjectReference._narrow,
 * with an optional client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAuditDefinitionFactory.
 */
public final class ICCTAuditDefinitionFactoryHelper
{
    /**
     * Supplies null as the session.
     */
    public static ICCTAuditDefinitionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAuditDefinitionFactory.class, null, obj);
    }

    /**
     * Forwards the caller's session unchanged.
     */
    public static ICCTAuditDefinitionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAuditDefinitionFactory.class, session, obj);
    }

}
