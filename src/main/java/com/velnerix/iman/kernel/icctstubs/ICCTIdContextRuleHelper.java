/*
 * Narrows references to the ICCTIdContextRule proxy; a session argument is required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdContextRule.
 */
public final class ICCTIdContextRuleHelper
{
    public static ICCTIdContextRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdContextRule.class, session, obj);
    }

}
