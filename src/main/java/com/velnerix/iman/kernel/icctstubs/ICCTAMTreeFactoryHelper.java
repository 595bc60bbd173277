/*
 * Narrows a generic object reference to an ICCTAMTreeFactory proxy through
 * ObjectReference._narrow, either with a null session or with the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAMTreeFactory.
 */
public final class ICCTAMTreeFactoryHelper
{
    public static ICCTAMTreeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAMTreeFactory.class, null, obj);
    }

    public static ICCTAMTreeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAMTreeFactory.class, session, obj);
    }

}
