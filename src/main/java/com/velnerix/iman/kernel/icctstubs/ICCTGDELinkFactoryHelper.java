/*
 * Narrows a generic reference to the ICCTGDELinkFactory proxy, with or without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGDELinkFactory.
 */
public final class ICCTGDELinkFactoryHelper
{
    public static ICCTGDELinkFactory narrow(Object obj)
    {
        // Passes null as the session argument and leaves its handling to _narrow.
        return ObjectReference._narrow(ICCTGDELinkFactory.class, null, obj);
    }

    public static ICCTGDELinkFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGDELinkFactory.class, session, obj);
    }

}
