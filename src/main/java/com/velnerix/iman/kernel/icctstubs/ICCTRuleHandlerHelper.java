/*
 * The only overload takes a session and passes it, ICCTRuleHandler.class and the reference to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRuleHandler.
 */
public final class ICCTRuleHandlerHelper
{
    public static ICCTRuleHandler narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRuleHandler.class, session, obj);
    }

}
