/*
 * The only overload needs a session, which it forwards with ICCTSearchCriteriaAttribute.class and
 * the reference to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaAttribute.
 */
public final class ICCTSearchCriteriaAttributeHelper
{
    public static ICCTSearchCriteriaAttribute narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaAttribute.class, session, obj);
    }

}
