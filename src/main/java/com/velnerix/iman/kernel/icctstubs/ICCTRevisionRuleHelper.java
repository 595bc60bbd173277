/*
 * Hands ObjectReference._narrow the target class, the caller's session and the reference; there is
 * no session-free overload.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRevisionRule.
 */
public final class ICCTRevisionRuleHelper
{
    public static ICCTRevisionRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRevisionRule.class, session, obj);
    }

}
