/*
 * Narrows references to the ICCTGroupMemberFactory proxy; narrow(obj) passes a null session and
 * narrow(session, obj) forwards the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGroupMemberFactory.
 */
public final class ICCTGroupMemberFactoryHelper
{
    public static ICCTGroupMemberFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTGroupMemberFactory.class, null, obj);
    }

    public static ICCTGroupMemberFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGroupMemberFactory.class, session, obj);
    }

}
