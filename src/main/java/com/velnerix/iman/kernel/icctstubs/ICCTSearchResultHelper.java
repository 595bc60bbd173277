/*
 * The single overload passes a session, the class and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchResult.
 */
public final class ICCTSearchResultHelper
{
    public static ICCTSearchResult narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchResult.class, session, obj);
    }

}
