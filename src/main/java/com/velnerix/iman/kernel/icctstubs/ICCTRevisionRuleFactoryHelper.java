/*
 * Casts object references to the ICCTRevisionRuleFactory proxy, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRevisionRuleFactory.
 */
public final class ICCTRevisionRuleFactoryHelper
{
    /**
     * Passes null as the session and is otherwise the same as the overload below.
     */
    public static ICCTRevisionRuleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRevisionRuleFactory.class, null, obj);
    }

    public static ICCTRevisionRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRevisionRuleFactory.class, session, obj);
    }

}
