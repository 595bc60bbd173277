/*
 * Passes the ICCTPositionDesignatorProxy class and the caller's session to ObjectReference._narrow
 * and returns whatever it yields.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPositionDesignatorProxy.
 */
public final class ICCTPositionDesignatorProxyHelper
{
    public static ICCTPositionDesignatorProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPositionDesignatorProxy.class, session, obj);
    }

}
