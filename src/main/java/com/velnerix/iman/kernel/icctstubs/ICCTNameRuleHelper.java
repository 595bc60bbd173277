/*
 * Turns a plain object into an ICCTNameRule proxy through ObjectReference._narrow, using the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNameRule.
 */
public final class ICCTNameRuleHelper
{
    public static ICCTNameRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNameRule.class, session, obj);
    }

}
