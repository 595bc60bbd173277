/*
 * Produces an ICCTOccTypeFactory proxy through ObjectReference._narrow; the single-argument
 * overload sends a null session, the two-argument one sends the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccTypeFactory.
 */
public final class ICCTOccTypeFactoryHelper
{
    public static ICCTOccTypeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTOccTypeFactory.class, null, obj);
    }

    public static ICCTOccTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccTypeFactory.class, session, obj);
    }

}
