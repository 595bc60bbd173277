/*
 * Narrowing always needs a session here, because this helper has no session-free overload, unlike
 * the factory helpers.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaMappedAttribute.
 */
public final class ICCTSearchCriteriaMappedAttributeHelper
{
    public static ICCTSearchCriteriaMappedAttribute narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaMappedAttribute.class, session, obj);
    }

}
