/*
 * Narrows an object to an ICCTAlias proxy through ObjectReference._narrow within the given
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAlias.
 */
public final class ICCTAliasHelper
{
    public static ICCTAlias narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAlias.class, session, obj);
    }

}
