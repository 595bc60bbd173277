/*
 * Both static overloads hand ICCTRuleHandlerFactory.class, a session or null, and the raw
 * reference to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRuleHandlerFactory.
 */
public final class ICCTRuleHandlerFactoryHelper
{
    public static ICCTRuleHandlerFactory narrow(Object obj)
    {
        // The null session means this overload behaves like the two-argument one given null.
        return ObjectReference._narrow(ICCTRuleHandlerFactory.class, null, obj);
    }

    public static ICCTRuleHandlerFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRuleHandlerFactory.class, session, obj);
    }

}
