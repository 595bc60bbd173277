/*
 * Both overloads pass the ICCTPrivilegeFactory class to ObjectReference._narrow; the one-argument
 * form sends null where the other sends the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTPrivilegeFactory.
 */
public final class ICCTPrivilegeFactoryHelper
{
    public static ICCTPrivilegeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTPrivilegeFactory.class, null, obj);
    }

    public static ICCTPrivilegeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTPrivilegeFactory.class, session, obj);
    }

}
