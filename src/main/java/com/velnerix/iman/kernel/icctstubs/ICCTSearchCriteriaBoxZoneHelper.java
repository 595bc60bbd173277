/*
 * The single session-taking overload forwards ICCTSearchCriteriaBoxZone.class, the session and the
 * reference to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaBoxZone.
 */
public final class ICCTSearchCriteriaBoxZoneHelper
{
    public static ICCTSearchCriteriaBoxZone narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaBoxZone.class, session, obj);
    }

}
