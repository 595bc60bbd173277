/*
 * Both static overloads send ICCTRouteSegmentFactory.class, a session or null, and the raw
 * reference to ObjectReference._narrow, and return the typed proxy it gives back.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteSegmentFactory.
 */
public final class ICCTRouteSegmentFactoryHelper
{
    public static ICCTRouteSegmentFactory narrow(Object obj)
    {
        // With null as the session, this overload is the two-argument form called without a
        // session.
        return ObjectReference._narrow(ICCTRouteSegmentFactory.class, null, obj);
    }

    public static ICCTRouteSegmentFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteSegmentFactory.class, session, obj);
    }

}
