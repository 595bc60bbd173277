/*
 * Narrows references to the base ICCT proxy, either with a null session or with the session
 * supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCT.
 */
public final class ICCTHelper
{
    public static ICCT narrow(Object obj)
    {
        return ObjectReference._narrow(ICCT.class, null, obj);
    }

    public static ICCT narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCT.class, session, obj);
    }

}
