/*
 * Converts a reference into an ICCTIncrementalChangeElement proxy by handing the class, session
 * and object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIncrementalChangeElement.
 */
public final class ICCTIncrementalChangeElementHelper
{
    public static ICCTIncrementalChangeElement narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIncrementalChangeElement.class, session, obj);
    }

}
