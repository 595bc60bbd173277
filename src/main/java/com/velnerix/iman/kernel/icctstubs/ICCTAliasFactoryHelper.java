/*
 * Narrows object references to ICCTAliasFactory proxies with ObjectReference._narrow; the
 * one-argument overload passes a null session, and the other passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAliasFactory.
 */
public final class ICCTAliasFactoryHelper
{
    public static ICCTAliasFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAliasFactory.class, null, obj);
    }

    public static ICCTAliasFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAliasFactory.class, session, obj);
    }

}
