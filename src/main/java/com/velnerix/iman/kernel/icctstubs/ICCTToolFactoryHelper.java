/*
 * Converts an object into an ICCTToolFactory proxy through ObjectReference._narrow, with an
 * explicit client session or with null passed instead.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTToolFactory.
 */
public final class ICCTToolFactoryHelper
{
    public static ICCTToolFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTToolFactory.class, null, obj);
    }

    public static ICCTToolFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTToolFactory.class, session, obj);
    }

}
