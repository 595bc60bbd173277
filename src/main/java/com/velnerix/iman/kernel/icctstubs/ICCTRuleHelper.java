/*
 * The single overload forwards ICCTRule.class, the session and the reference to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRule.
 */
public final class ICCTRuleHelper
{
    public static ICCTRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRule.class, session, obj);
    }

}
