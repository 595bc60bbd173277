/*
 * The single overload requires a session and forwards it with ICCTSearchCriteriaAppearances.class
 * and the reference to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaAppearances.
 */
public final class ICCTSearchCriteriaAppearancesHelper
{
    public static ICCTSearchCriteriaAppearances narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaAppearances.class, session, obj);
    }

}
