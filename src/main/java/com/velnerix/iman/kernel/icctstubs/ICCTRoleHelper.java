/*
 * Hands _narrow the target class, the caller's session and the reference; a session is always
 * required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRole.
 */
public final class ICCTRoleHelper
{
    public static ICCTRole narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRole.class, session, obj);
    }

}
