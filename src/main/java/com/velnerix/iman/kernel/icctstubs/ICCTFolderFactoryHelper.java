/*
 * Converts object references to ICCTFolderFactory proxies by calling ObjectReference._narrow with
 * the class and an optional session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTFolderFactory.
 */
public final class ICCTFolderFactoryHelper
{
    public static ICCTFolderFactory narrow(Object obj)
    {
        // Null stands in for the session.
        return ObjectReference._narrow(ICCTFolderFactory.class, null, obj);
    }

    public static ICCTFolderFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTFolderFactory.class, session, obj);
    }

}
