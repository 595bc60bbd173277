/*
 * Converts an object reference into an ICCTEngineeringChange proxy through
 * ObjectReference._narrow; only a session-taking overload exists here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEngineeringChange.
 */
public final class ICCTEngineeringChangeHelper
{
    public static ICCTEngineeringChange narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEngineeringChange.class, session, obj);
    }

}
