/*
 * Converts an object reference into an ICCTClosureRuleFactory proxy via ObjectReference._narrow,
 * with the caller's session or with none.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTClosureRuleFactory.
 */
public final class ICCTClosureRuleFactoryHelper
{
    /**
     * Passes null for the session.
     */
    public static ICCTClosureRuleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTClosureRuleFactory.class, null, obj);
    }

    public static ICCTClosureRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTClosureRuleFactory.class, session, obj);
    }

}
