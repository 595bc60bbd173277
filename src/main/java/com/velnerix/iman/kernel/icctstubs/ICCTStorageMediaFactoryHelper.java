/*
 * Turns a generic object reference into an ICCTStorageMediaFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStorageMediaFactory.
 */
public final class ICCTStorageMediaFactoryHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTStorageMediaFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTStorageMediaFactory.class, null, obj);
    }

    public static ICCTStorageMediaFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStorageMediaFactory.class, session, obj);
    }

}
