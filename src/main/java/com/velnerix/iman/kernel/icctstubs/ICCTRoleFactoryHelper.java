/*
 * Casts object references to the ICCTRoleFactory proxy, optionally within a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRoleFactory.
 */
public final class ICCTRoleFactoryHelper
{
    /**
     * Supplies null where the session would go.
     */
    public static ICCTRoleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRoleFactory.class, null, obj);
    }

    public static ICCTRoleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRoleFactory.class, session, obj);
    }

}
