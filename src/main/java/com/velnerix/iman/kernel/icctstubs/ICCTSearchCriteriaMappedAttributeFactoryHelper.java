/*
 * Two static overloads narrow an object to an ICCTSearchCriteriaMappedAttributeFactory proxy, and
 * both of them delegate the work to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaMappedAttributeFactory.
 */
public final class ICCTSearchCriteriaMappedAttributeFactoryHelper
{
    /**
     * Passing null for the session leaves it to _narrow to decide what a reference without a
     * session means.
     */
    public static ICCTSearchCriteriaMappedAttributeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaMappedAttributeFactory.class, null, obj);
    }

    public static ICCTSearchCriteriaMappedAttributeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaMappedAttributeFactory.class, session, obj);
    }

}
