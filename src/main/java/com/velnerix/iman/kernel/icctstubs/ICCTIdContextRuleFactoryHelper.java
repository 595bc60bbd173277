/*
 * Narrows references to the ICCTIdContextRuleFactory proxy; narrow(obj) supplies a null session
 * and narrow(session, obj) forwards the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdContextRuleFactory.
 */
public final class ICCTIdContextRuleFactoryHelper
{
    public static ICCTIdContextRuleFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTIdContextRuleFactory.class, null, obj);
    }

    public static ICCTIdContextRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdContextRuleFactory.class, session, obj);
    }

}
