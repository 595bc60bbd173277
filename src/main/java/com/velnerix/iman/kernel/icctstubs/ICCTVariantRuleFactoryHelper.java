/*
 * Turns a generic reference into an ICCTVariantRuleFactory proxy by handing the target class to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantRuleFactory.
 */
public final class ICCTVariantRuleFactoryHelper
{
    public static ICCTVariantRuleFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload forwards a caller's session
        // instead.
        return ObjectReference._narrow(ICCTVariantRuleFactory.class, null, obj);
    }

    public static ICCTVariantRuleFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantRuleFactory.class, session, obj);
    }

}
