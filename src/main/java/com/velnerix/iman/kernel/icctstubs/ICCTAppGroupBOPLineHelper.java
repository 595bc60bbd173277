/*
 * A single session-taking entry forwards the session and the reference to ObjectReference._narrow
 * with ICCTAppGroupBOPLine.class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppGroupBOPLine.
 */
public final class ICCTAppGroupBOPLineHelper
{
    public static ICCTAppGroupBOPLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppGroupBOPLine.class, session, obj);
    }

}
