/*
 * Both static overloads hand ICCTSearchCriteriaAttributeFactory.class, a session or null, and the
 * raw reference to ObjectReference._narrow, and return its typed result.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaAttributeFactory.
 */
public final class ICCTSearchCriteriaAttributeFactoryHelper
{
    public static ICCTSearchCriteriaAttributeFactory narrow(Object obj)
    {
        // A null session makes this overload equal to the two-argument form called with null.
        return ObjectReference._narrow(ICCTSearchCriteriaAttributeFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaAttributeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaAttributeFactory.class, session, obj);
    }

}
