/*
 * Passes the ICCTPrivilege class and the caller's session to ObjectReference._narrow and returns
 * its result directly.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPrivilege.
 */
public final class ICCTPrivilegeHelper
{
    public static ICCTPrivilege narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPrivilege.class, session, obj);
    }

}
