/*
 * The one overload takes a session and hands it with the object to ObjectReference._narrow for a
 * session-bound saved-query proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaSavedQuery.
 */
public final class ICCTSearchCriteriaSavedQueryHelper
{
    public static ICCTSearchCriteriaSavedQuery narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaSavedQuery.class, session, obj);
    }

}
