/*
 * Two static overloads narrow an object to an ICCTSearchCriteriaPlaneZoneFactory proxy, and both
 * delegate the work to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaPlaneZoneFactory.
 */
public final class ICCTSearchCriteriaPlaneZoneFactoryHelper
{
    /**
     * Passing null for the session leaves its treatment entirely to _narrow.
     */
    public static ICCTSearchCriteriaPlaneZoneFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaPlaneZoneFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaPlaneZoneFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaPlaneZoneFactory.class, session, obj);
    }

}
