/*
 * Converts an object into an ICCTTextService proxy through ObjectReference._narrow, either bound
 * to a given client session or with null passed in its place.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTextService.
 */
public final class ICCTTextServiceHelper
{
    public static ICCTTextService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTTextService.class, null, obj);
    }

    public static ICCTTextService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTextService.class, session, obj);
    }

}
