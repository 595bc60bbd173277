/*
 * Both overloads delegate to ObjectReference._narrow with the ICCTDeepCopyRuleService class
 * literal. The overload without a session argument substitutes null.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDeepCopyRuleService.
 */
public final class ICCTDeepCopyRuleServiceHelper
{
    public static ICCTDeepCopyRuleService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTDeepCopyRuleService.class, null, obj);
    }

    public static ICCTDeepCopyRuleService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDeepCopyRuleService.class, session, obj);
    }

}
