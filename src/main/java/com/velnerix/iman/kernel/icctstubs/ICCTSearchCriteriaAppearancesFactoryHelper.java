/*
 * Both static overloads pass ICCTSearchCriteriaAppearancesFactory.class, a session or null, and
 * the raw reference to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaAppearancesFactory.
 */
public final class ICCTSearchCriteriaAppearancesFactoryHelper
{
    public static ICCTSearchCriteriaAppearancesFactory narrow(Object obj)
    {
        // Passing null as the session makes this overload the same as the two-argument form called
        // with null.
        return ObjectReference._narrow(ICCTSearchCriteriaAppearancesFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaAppearancesFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaAppearancesFactory.class, session, obj);
    }

}
