/*
 * Two static overloads turn an object into an ICCTSearchCriteriaInClassFactory proxy, and both
 * delegate to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaInClassFactory.
 */
public final class ICCTSearchCriteriaInClassFactoryHelper
{
    /**
     * This overload passes null as the session, so how a missing session is treated is decided
     * inside _narrow.
     */
    public static ICCTSearchCriteriaInClassFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaInClassFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaInClassFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaInClassFactory.class, session, obj);
    }

}
