/*
 * Both static overloads pass ICCTSearchCriteriaGroupingFactory.class, a session or null, and the
 * raw reference to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaGroupingFactory.
 */
public final class ICCTSearchCriteriaGroupingFactoryHelper
{
    public static ICCTSearchCriteriaGroupingFactory narrow(Object obj)
    {
        // With null as the session, this overload behaves like the two-argument form called with
        // null.
        return ObjectReference._narrow(ICCTSearchCriteriaGroupingFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaGroupingFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaGroupingFactory.class, session, obj);
    }

}
