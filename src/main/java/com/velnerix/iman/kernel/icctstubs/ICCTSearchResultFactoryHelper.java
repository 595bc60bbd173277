/*
 * Two static overloads narrow an object to an ICCTSearchResultFactory proxy, and both delegate to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchResultFactory.
 */
public final class ICCTSearchResultFactoryHelper
{
    /**
     * Null is passed as the session, so _narrow decides how this case is handled.
     */
    public static ICCTSearchResultFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchResultFactory.class, null, obj);
    }

    public static ICCTSearchResultFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchResultFactory.class, session, obj);
    }

}
