/*
 * Both overloads delegate to ObjectReference._narrow with the ICCTDatasetFactory class literal.
 * The form without a session passes null in its place, and the other passes the caller's session
 * through.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDatasetFactory.
 */
public final class ICCTDatasetFactoryHelper
{
    public static ICCTDatasetFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTDatasetFactory.class, null, obj);
    }

    public static ICCTDatasetFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDatasetFactory.class, session, obj);
    }

}
