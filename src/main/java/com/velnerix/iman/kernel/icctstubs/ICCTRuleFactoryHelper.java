/*
 * Both static overloads pass ICCTRuleFactory.class, a session or null, and the reference to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRuleFactory.
 */
public final class ICCTRuleFactoryHelper
{
    public static ICCTRuleFactory narrow(Object obj)
    {
        // A null session makes this overload equal to the two-argument form called with null.
        return ObjectReference._narrow(ICCTRuleFactory.class, null, obj);
    }

    public static ICCTRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRuleFactory.class, session, obj);
    }

}
