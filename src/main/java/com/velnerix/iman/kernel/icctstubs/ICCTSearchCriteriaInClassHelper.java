/*
 * The one static method passes the class, the session and the object to ObjectReference._narrow,
 * so the component proxy is always session-bound.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaInClass.
 */
public final class ICCTSearchCriteriaInClassHelper
{
    public static ICCTSearchCriteriaInClass narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaInClass.class, session, obj);
    }

}
