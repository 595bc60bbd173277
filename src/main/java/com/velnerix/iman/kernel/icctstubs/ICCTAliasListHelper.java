/*
 * Narrows an object to an ICCTAliasList proxy through ObjectReference._narrow within the given
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAliasList.
 */
public final class ICCTAliasListHelper
{
    public static ICCTAliasList narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAliasList.class, session, obj);
    }

}
