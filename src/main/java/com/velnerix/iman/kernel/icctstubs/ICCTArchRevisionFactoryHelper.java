/*
 * Narrows object references to ICCTArchRevisionFactory proxies by delegating to
 * ObjectReference._narrow, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTArchRevisionFactory.
 */
public final class ICCTArchRevisionFactoryHelper
{
    /**
     * Passes null in the session position of _narrow.
     */
    public static ICCTArchRevisionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTArchRevisionFactory.class, null, obj);
    }

    public static ICCTArchRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTArchRevisionFactory.class, session, obj);
    }

}
