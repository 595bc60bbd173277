/*
 * Turns a plain object into an ICCTNameRuleFactory proxy; both overloads hand the class token to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNameRuleFactory.
 */
public final class ICCTNameRuleFactoryHelper
{
    /**
     * The overload without a session passes null as the session argument.
     */
    public static ICCTNameRuleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTNameRuleFactory.class, null, obj);
    }

    public static ICCTNameRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNameRuleFactory.class, session, obj);
    }

}
