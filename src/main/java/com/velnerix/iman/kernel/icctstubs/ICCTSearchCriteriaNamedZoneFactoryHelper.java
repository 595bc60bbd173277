/*
 * Two static overloads narrow an object to an ICCTSearchCriteriaNamedZoneFactory proxy, and both
 * delegate the work to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaNamedZoneFactory.
 */
public final class ICCTSearchCriteriaNamedZoneFactoryHelper
{
    /**
     * The session argument is passed as null, so its handling is decided entirely inside _narrow.
     */
    public static ICCTSearchCriteriaNamedZoneFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaNamedZoneFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaNamedZoneFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaNamedZoneFactory.class, session, obj);
    }

}
