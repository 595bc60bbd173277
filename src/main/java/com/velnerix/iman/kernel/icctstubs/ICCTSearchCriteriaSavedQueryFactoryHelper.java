/*
 * Two static overloads narrow an object to an ICCTSearchCriteriaSavedQueryFactory proxy, and both
 * delegate the work to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaSavedQueryFactory.
 */
public final class ICCTSearchCriteriaSavedQueryFactoryHelper
{
    /**
     * The session is passed as null, which leaves all handling of the missing session to _narrow.
     */
    public static ICCTSearchCriteriaSavedQueryFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaSavedQueryFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaSavedQueryFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaSavedQueryFactory.class, session, obj);
    }

}
