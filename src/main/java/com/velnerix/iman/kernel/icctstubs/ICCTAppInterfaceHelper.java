/*
 * Only a session-taking form exists; it forwards both arguments to ObjectReference._narrow with
 * ICCTAppInterface.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppInterface.
 */
public final class ICCTAppInterfaceHelper
{
    public static ICCTAppInterface narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppInterface.class, session, obj);
    }

}
