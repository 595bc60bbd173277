/*
 * Obtains an ICCTTaskFactory proxy through ObjectReference._narrow; the one-argument overload
 * passes null instead of a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTaskFactory.
 */
public final class ICCTTaskFactoryHelper
{
    public static ICCTTaskFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTTaskFactory.class, null, obj);
    }

    public static ICCTTaskFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTaskFactory.class, session, obj);
    }

}
