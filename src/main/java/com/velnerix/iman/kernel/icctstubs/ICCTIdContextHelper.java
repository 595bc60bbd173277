/*
 * Narrows references to the ICCTIdContext proxy; only a session-taking form is offered.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdContext.
 */
public final class ICCTIdContextHelper
{
    public static ICCTIdContext narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdContext.class, session, obj);
    }

}
