/*
 * Both static overloads pass ICCTSearchCriteriaBoxZoneFactory.class, a session or null, and the
 * raw reference to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaBoxZoneFactory.
 */
public final class ICCTSearchCriteriaBoxZoneFactoryHelper
{
    public static ICCTSearchCriteriaBoxZoneFactory narrow(Object obj)
    {
        // Passing null as the session makes this overload the same as the two-argument form called
        // with null.
        return ObjectReference._narrow(ICCTSearchCriteriaBoxZoneFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaBoxZoneFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaBoxZoneFactory.class, session, obj);
    }

}
