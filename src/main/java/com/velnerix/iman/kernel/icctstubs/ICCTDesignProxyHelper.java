/*
 * Narrowing with a session only: the class literal, session and object go to
 * ObjectReference._narrow, whose result is returned.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDesignProxy.
 */
public final class ICCTDesignProxyHelper
{
    public static ICCTDesignProxy narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDesignProxy.class, session, obj);
    }

}
