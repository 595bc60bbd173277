/*
 * Converts a reference into an ICCTIdDisplayRule proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIdDisplayRule.
 */
public final class ICCTIdDisplayRuleHelper
{
    public static ICCTIdDisplayRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIdDisplayRule.class, session, obj);
    }

}
