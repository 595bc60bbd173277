/*
 * Narrows an object reference to an ICCTAuditDefinition proxy through ObjectReference._narrow,
 * always forwarding the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAuditDefinition.
 */
public final class ICCTAuditDefinitionHelper
{
    public static ICCTAuditDefinition narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAuditDefinition.class, session, obj);
    }

}
