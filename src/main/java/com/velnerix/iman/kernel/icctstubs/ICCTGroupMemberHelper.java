/*
 * Narrows references to the ICCTGroupMember proxy; unlike the factory helper, it has no overload
 * without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGroupMember.
 */
public final class ICCTGroupMemberHelper
{
    public static ICCTGroupMember narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGroupMember.class, session, obj);
    }

}
