/*
 * Narrows object references to ICCTAliasListFactory proxies with ObjectReference._narrow; the
 * one-argument overload passes a null session, and the other passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAliasListFactory.
 */
public final class ICCTAliasListFactoryHelper
{
    public static ICCTAliasListFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAliasListFactory.class, null, obj);
    }

    public static ICCTAliasListFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAliasListFactory.class, session, obj);
    }

}
