/*
 * The only overload requires a session, which is passed with the class and the object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaPlaneZone.
 */
public final class ICCTSearchCriteriaPlaneZoneHelper
{
    public static ICCTSearchCriteriaPlaneZone narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaPlaneZone.class, session, obj);
    }

}
