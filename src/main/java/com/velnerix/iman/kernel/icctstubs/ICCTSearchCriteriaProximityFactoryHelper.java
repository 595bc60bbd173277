/*
 * Two static overloads narrow an object to an ICCTSearchCriteriaProximityFactory proxy, and both
 * delegate the work to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaProximityFactory.
 */
public final class ICCTSearchCriteriaProximityFactoryHelper
{
    /**
     * The session is passed as null, so how a reference without a session is treated depends on
     * _narrow.
     */
    public static ICCTSearchCriteriaProximityFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaProximityFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaProximityFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaProximityFactory.class, session, obj);
    }

}
