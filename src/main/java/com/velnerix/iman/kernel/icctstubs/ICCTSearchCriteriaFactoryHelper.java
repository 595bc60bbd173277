/*
 * Both static overloads hand ICCTSearchCriteriaFactory.class, a session or null, and the raw
 * reference to ObjectReference._narrow, and return the typed proxy it gives back.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaFactory.
 */
public final class ICCTSearchCriteriaFactoryHelper
{
    public static ICCTSearchCriteriaFactory narrow(Object obj)
    {
        // A null session here makes this overload equal to the two-argument form called with null.
        return ObjectReference._narrow(ICCTSearchCriteriaFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaFactory.class, session, obj);
    }

}
