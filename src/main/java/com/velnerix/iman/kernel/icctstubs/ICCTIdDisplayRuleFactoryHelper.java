/*
 * Converts a generic reference into an ICCTIdDisplayRuleFactory proxy through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdDisplayRuleFactory.
 */
public final class ICCTIdDisplayRuleFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload below.
     */
    public static ICCTIdDisplayRuleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIdDisplayRuleFactory.class, null, obj);
    }

    public static ICCTIdDisplayRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdDisplayRuleFactory.class, session, obj);
    }

}
