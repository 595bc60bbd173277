/*
 * The single overload takes a session and passes it with the object to ObjectReference._narrow,
 * returning a session-bound proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaProximity.
 */
public final class ICCTSearchCriteriaProximityHelper
{
    public static ICCTSearchCriteriaProximity narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaProximity.class, session, obj);
    }

}
