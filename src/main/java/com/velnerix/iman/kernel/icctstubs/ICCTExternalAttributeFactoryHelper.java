/*
 * Produces ICCTExternalAttributeFactory proxies from object references by calling
 * ObjectReference._narrow with that class and an optional session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTExternalAttributeFactory.
 */
public final class ICCTExternalAttributeFactoryHelper
{
    public static ICCTExternalAttributeFactory narrow(Object obj)
    {
        // No session is given here; null goes in its place.
        return ObjectReference._narrow(ICCTExternalAttributeFactory.class, null, obj);
    }

    public static ICCTExternalAttributeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTExternalAttributeFactory.class, session, obj);
    }

}
