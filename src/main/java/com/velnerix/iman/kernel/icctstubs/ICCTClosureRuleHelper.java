/*
 * Converts an object reference into an ICCTClosureRule proxy via ObjectReference._narrow, using
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTClosureRule.
 */
public final class ICCTClosureRuleHelper
{
    public static ICCTClosureRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTClosureRule.class, session, obj);
    }

}
