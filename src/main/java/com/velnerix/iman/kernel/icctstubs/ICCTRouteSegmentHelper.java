/*
 * A single session-taking overload forwards ICCTRouteSegment.class, the session and the reference
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteSegment.
 */
public final class ICCTRouteSegmentHelper
{
    public static ICCTRouteSegment narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteSegment.class, session, obj);
    }

}
