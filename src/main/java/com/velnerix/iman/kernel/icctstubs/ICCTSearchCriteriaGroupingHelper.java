/*
 * The only overload requires a session and forwards it with ICCTSearchCriteriaGrouping.class and
 * the reference to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaGrouping.
 */
public final class ICCTSearchCriteriaGroupingHelper
{
    public static ICCTSearchCriteriaGrouping narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaGrouping.class, session, obj);
    }

}
